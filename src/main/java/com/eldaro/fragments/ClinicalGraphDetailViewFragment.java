/*
 * Shows the minimum, maximum and average of a test's values as three grid cells with colors, built
 * from JSON handed to the constructor. The JSON is kept as a string in the arguments bundle, so
 * onCreateView reads it back even after the fragment is re-created through the no-argument
 * constructor.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.adapters.CurrentDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalGraphDetailViewFragment extends BaseFragment {
	
	private GridView gridView;
	private JSONObject detailData;
	private SimpleAdapter adapter;
	private TextView date;
	private ArrayList<HashMap<String, String>> data= new ArrayList<HashMap<String,String>>();
	private String avgValue;

	public ClinicalGraphDetailViewFragment() {
	}

	/**
	 * Without these arguments, getArguments() in onCreateView returns null and the fragment fails
	 * when its view is built.
	 */
	public ClinicalGraphDetailViewFragment(JSONObject detailData) {
		Bundle args = new Bundle();
		args.putString("detailData", detailData.toString());
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onViewCreated(this);
		View v = inflater.inflate(R.layout.layout_detail_view_clinical_graph, container, false);
		gridView = v.findViewById(R.id.gv_detailed_list);
		date = v.findViewById(R.id.tv_date);
		date.setVisibility(View.GONE);
		// data is a field that outlives the view, so without the clear each new view would append
		// three more cells.
		data.clear();
		try {
			detailData = new JSONObject(getArguments().getString("detailData"));
			// Cuts the average to its first six characters without rounding, so "12.345678"
			// becomes "12.345".
			if(detailData.getString("avg_value").length() > 6){
				avgValue  = detailData.getString("avg_value").substring(0, 6);
			} else {
				avgValue = detailData.getString("avg_value");
			}
			// A unit is shown in parentheses, such as "mg" becoming "(mg)", unless it is empty or
			// "1". A missing key throws JSONException, and the grid then shows only the cells
			// added before it.
			if(!detailData.getString("unit").equals("")&& !detailData.getString("unit").equals("1")) {
				data.add(creatItem(detailData.getString("min_value"), "(" + detailData.getString("unit") + ")", "Min", "",detailData.getString("mincolor1"),detailData.getString("mincolor2")));
				data.add(creatItem(detailData.getString("max_value"), "(" + detailData.getString("unit") + ")", "Max", "",detailData.getString("maxcolor1"),detailData.getString("maxcolor2")));
				data.add(creatItem(avgValue, "("+detailData.getString("unit")+")", "Avg", "",detailData.getString("avgcolor1"),detailData.getString("avgcolor2")));
			} else {
				data.add(creatItem(detailData.getString("min_value"), "", "Min", "",detailData.getString("mincolor1"),detailData.getString("mincolor2")));
				data.add(creatItem(detailData.getString("max_value"), "", "Max", "",detailData.getString("maxcolor1"),detailData.getString("maxcolor2")));
				data.add(creatItem(avgValue,"","Avg","",detailData.getString("avgcolor1"),detailData.getString("avgcolor2")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new CurrentDetailAdapter(getActivity(), data, R.layout.detailed_list_item, new String[] {"title","value","unit","intencity"},
				new int[] {R.id.title, R.id.value, R.id.unit,R.id.intencity});
		gridView.setAdapter(adapter);
		return v;
	}
	/**
	 * Takes value, unit, title, intensity and colour arguments by position. color2 is derived from
	 * the fifth argument by turning "#" into "#bb", so "#006600" becomes "#bb006600", an ARGB
	 * colour with alpha bb. An empty fifth argument falls back to "#006600" and "#bb4D944D".
	 */
	private HashMap<String, String> creatItem(String... data){
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("value", data[0]);
		item.put("unit", data[1]);
		item.put("title", data[2]);
		item.put("intencity", data[3]);
		item.put("color1", data[4].equals("")?"#006600":data[4]);

		String colorStr = data[4].equals("")? "#4D944D" : data[4];
		item.put("color2", colorStr.replace("#", "#bb"));

		// An empty value becomes "No Data", and its unit and intensity are blanked to match.
		if(item.get("value").equals("")){
			item.put("value", "No Data");
			item.put("unit", "");
			item.put("intencity", "");
		}

		return item;
	}

}
