/*
 * Hosts two child fragments, OnSiteTrialCat and VirtualTrial, as pages of a ViewPager tied to a
 * tab strip; each title in TITLES pairs by index with the fragment at the same position. The
 * options menu adds a help entry that opens a dialog with a bundled HTML page and a close button.
 * The loader callbacks build a NetworkLoader from the URL and request string in the bundle, and a
 * finished load is only checked for success.
 */
package com.eldaro.fragments.studyntrial;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudynTrial extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>{
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    private GraphPagerAdapter adapter;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		// Titles pair with the fragments list by index, so "Onsite Trials" labels OnSiteTrialCat
		// and "Virtual Trials" labels VirtualTrial.
		final String[] TITLES =new String[]{"Onsite Trials","Virtual Trials"};
		/* Inflate the fragment layout */
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		tabs = view
				.findViewById(R.id.tabs_history);

		tabs
				.setIndicatorHeight(5);
		tabs
				.setIndicatorColor(0xff5599db);
        // The list is a field that outlives the view, so clearing it stops a recreated view from
        // holding four pages instead of two.
        fragments.clear();
		fragments.add(new OnSiteTrialCat());
		fragments.add(new VirtualTrial());
		pager = view
				.findViewById(R.id.pager_history);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		adapter = new GraphPagerAdapter(
				getChildFragmentManager(), fragments, TITLES);
		pager.setAdapter(adapter);


		// Converts 4 dp to pixels for the gap between pages. At density 2.0 this gives 8, and the
		// cast drops any fraction.
		final int pageMargin = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
								.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);

		return view;
	}

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    

	  @Override
	  public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
	    return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	  }
	  
	  @Override
	  public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
			 try{
				 // A null result is skipped before any field is read. A missing success field
				 // throws a JSONException, which is printed and then ignored.
				 if (data!=null && data.getString("success").equalsIgnoreCase("1"))
		  	 {
		  		 switch(loader.getId()) {
		  		 // Evaluates to loader id 1241.
		  		 case (1234+5+2):
		  			 break;

				  		 }
				  	 }
			 }catch(JSONException e)
				 {
				 e.printStackTrace();
				 }
	 	 

	  }

	  @Override
	  public void onLoaderReset(Loader<JSONObject> loader) {

	  }


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never calls onCreateOptionsMenu for this fragment, so
		// the help item would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.history_menu,menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_help:
				// Inflated with no parent because the view is placed in a dialog, not in a layout.
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.help_layout,
						null);

				ImageButton crossButton = layout.findViewById(R.id.cross_button);

				// the custom dialog
				WebView webView = layout.findViewById(R.id.webView);
				webView.loadUrl("file:///android_asset/OnsiteTrials.html");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity()).setCancelable(true);

				final AlertDialog alertDialog = builder.create();

				alertDialog.setView(layout);

				crossButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alertDialog.cancel();
					}
				});
				alertDialog.show();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		// The help case breaks out to here and returns false, while any other item is passed to
		// the superclass.
		return false;

	}
}
