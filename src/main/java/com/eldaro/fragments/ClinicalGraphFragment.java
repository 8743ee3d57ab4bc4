/*
 * Shows one clinical test as a graph child fragment above a detail child fragment holding min, max
 * and average. The test name and filter arrive as arguments and are read in onCreate. The graph
 * child receives this fragment so it can call setDetailView. The detail pane starts from zero
 * values and default colors until setDetailView replaces it. The host must be a NavigationActivity
 * that implements OnNavigationCallBack, which sets the title and selects the navigation item.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.interfaces.OnNavigationCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalGraphFragment extends ABSFragment {

	public static final int ID = 514;
	FrameLayout mGraphViewFragment, detaileFragment;
	private JSONObject object;
	int pos = 0;
	String[] subtitles;
	OnNavigationCallBack navigationCallBack;
	private String testName;
	private String filter;

	public ClinicalGraphFragment() {
	}

	public ClinicalGraphFragment(String testname,String filter){
		Bundle args = new Bundle();
		args.putString("testName", testname);
		args.putString("filter", filter);
		setArguments(args);
	}

	/**
	 * If the host does not implement OnNavigationCallBack, the failed cast is only printed and
	 * navigationCallBack stays null, so onResume then throws.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			navigationCallBack = (OnNavigationCallBack) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Requires the two-argument constructor; after the no-argument one getArguments() is null.
		testName = getArguments().getString("testName");
		filter = getArguments().getString("filter");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_clinical_graph, container, false);
		// Must run before the detail child is created below, since that child is built from
		// object.
		prepareJsonDefaultValues();

		// Passing this lets the graph fragment call setDetailView. Both children are made again on
		// each view creation and replace those kept from before, so they do not stack.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.graph_frag, new ClinicalGraphViewFragment(testName,filter,this,1), ClinicalGraphViewFragment.class.toString())
				.commit();

		getChildFragmentManager().beginTransaction()
				.replace(R.id.detail_frag, new ClinicalGraphDetailViewFragment(object),ClinicalGraphDetailViewFragment.class.toString())
				.commit();

		// The title is set only when the action bar exists; the cast needs a NavigationActivity
		// host.
		if(((NavigationActivity)getActivity()).getActionBarInstance()!=null){
			((NavigationActivity)getActivity()).setTitleText(testName);
		}

		return rootView;
	}
	/**
	 * Builds the initial detail JSON with "0.0" values, an empty unit so no unit is printed, and a
	 * fixed colour pair for each of min, max and average.
	 */
	private void prepareJsonDefaultValues(){
		 	object = new JSONObject();
			try {
				object.put("unit", "");
				object.put("max_value", "0.0");
				object.put("min_value", "0.0");
				object.put("avg_value", "0.0");
				object.put("mincolor1", "#0066CC");
				object.put("mincolor2", "#4D94DB");
				object.put("maxcolor1", "#5200A3");
				object.put("maxcolor2", "#7533B5");
				object.put("avgcolor1", "#006600");
				object.put("avgcolor2", "#4D944D");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	/**
	 * Each return to the foreground re-selects navigation item 0 and sets the title to the test
	 * name again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		navigationCallBack.selectNavigationItem(0);
		if(((NavigationActivity)getActivity()).getActionBarInstance()!=null){
			((NavigationActivity)getActivity()).setTitleText(testName);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onBackPress() {
		return false;
	}

	/**
	 * Replaces the detail fragment in its container with a new one.
	 * commitAllowingStateLoss avoids an IllegalStateException if this arrives after the state was
	 * saved.
	 */
	public void setDetailView(JSONObject jsonObject) {
		// The JSON must carry every key the detail fragment reads, such as unit, the three values
		// and the six color fields, or it shows fewer than three cells.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.detail_frag, new ClinicalGraphDetailViewFragment(jsonObject),ClinicalGraphDetailViewFragment.class.toString())
				.commitAllowingStateLoss();
	}
}
