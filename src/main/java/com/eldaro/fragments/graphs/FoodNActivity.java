/*
 * Draws a graph with three series (duration, distance and calories burned) from a JSON response
 * cached in App preferences under FOODGRAPHWEIGHT. onResume renders the cached copy. When no copy
 * is cached, it asks for data either through the host messenger (message 8, passing the filter) or
 * by restarting loader 1004. onLoadFinished and the RENDER_GRAPH message both end in renderGraph.
 * renderGraph replaces every series and stores the filter and source, which onClick then passes to
 * FullGraphActivity.
 */
package com.eldaro.fragments.graphs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.androidplot.xy.XYSeries;
import com.eldaro.R;
import com.eldaro.activities.FullGraphActivity;
import com.eldaro.fragments.FoodWeightFrag;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodNActivity extends GraphFragment {

	/**
	 * Starts as "oneweek" and is replaced by the "filter" value of each successful response.
	 */
	private String filter = "oneweek";

	@Override
	protected String getFilter() {
		return filter;
	}

	@Override
	protected void setFilter(String filter) {
		this.filter = filter;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			String jstring = App.getString(App.PREF.FOODGRAPHWEIGHT, null);
			if (jstring != null) {
				renderGraph(new JSONObject(jstring));
				noData(false);

			} else {
				loadNetworkData();
				// The no-data state stays until a response is rendered.
				noData(true);
			}
		} catch (JSONException e) {
			noData(true);
			e.printStackTrace();
		}
	}

	@Override
	protected void renderGraph(JSONObject jdata) {
		try {
			

			maxima = 8;
			if (jdata.getString("success").equals("1")) {
				// Series are removed from the plot before the list is cleared; otherwise the old
				// series would stay drawn next to the new ones.
				for (XYSeries itm : xySerieses) {

					plot.removeSeries(itm);
				}
				xySerieses.clear();
				App.putString(App.PREF.FOODGRAPHWEIGHT, jdata.toString());
				setFilter(jdata.getString("filter"));
				source = jdata.getString("source");
				initGrapgFormater();
				xySerieses.add(getSeriese(jdata
						.getString("yaxisData_duration"), "Duration"));
				xySerieses.add(getSeriese(jdata
						.getString("yaxisData_distance"), "Distance"));
				xySerieses.add(getSeriese(jdata

				.getString("yaxisData_cb"), "Cal Burned"));
				// The series and formatters are paired by index: duration with formatter1,
				// distance with formatter2, calories burned with formatter3.
				plot.addSeries(xySerieses.get(0), formatter1);
				plot.addSeries(xySerieses.get(1), formatter2);
				plot.addSeries(xySerieses.get(2), formatter3);

				updatePlot();
				noData(false);

			} else {
				// On failure the response's errstr is shown, and the previous series and cache are
				// kept.
				Toast.makeText(getActivity(), jdata.getString("errstr"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			noData(true);
			e.printStackTrace();
		}
	}

	@Override
	public void loadNetworkData() {

		smoothProgressBar.setVisibility(View.VISIBLE);
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			// iMessenger is null only when onAttach could not cast the host, so the fragment then
			// loads the data itself through loader 1004.
			if (iMessenger != null)
				iMessenger.onMessage(8,
						null, 0, filter, null);
			else
				try {
					getActivity()
							.getSupportLoaderManager()
							.restartLoader(
									1004,
									loadData("weightmanage", filter), this);
				} catch (JSONException e) {
					// The request could not be built, so the progress bar is hidden here because
					// no load will finish.
					smoothProgressBar.setVisibility(View.GONE);
					e.printStackTrace();
				}
		} else {
			smoothProgressBar.setVisibility(View.GONE);
			Toast.makeText(getActivity(),
					getResources()
					.getString(R.string.connection_error), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Only the weightmanage load (1004) is graph data; GraphFragment handles its own loads.
		if (loader.getId() != 1004) {
			super.onLoadFinished(loader, data);
			return;
		}
		smoothProgressBar.setVisibility(View.GONE);
		// optString is used, so a missing "success" key does not throw; renderGraph still runs and
		// shows errstr.
		if ("1".equals(data.optString("success")))
			App.putString(App.PREF.FOODGRAPHWEIGHT, data.toString());
		renderGraph(data);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			iMessenger = (IMessenger) activity;
			iMessenger.onMessage(
					FoodWeightFrag.REGISTER_CLIENTFRAG, null,
					FragIDs.FOOD_ACT_ID, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg,
			String strngarg, Object obj) {
		switch (id) {
		case FoodWeightFrag.RENDER_GRAPH:
			try {
				// Re-renders from the cache. A missing cache throws a JSONException, which is
				// caught; the progress bar is hidden in either case.
				renderGraph(new JSONObject(App.getString(
						App.PREF.FOODGRAPHWEIGHT, "")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			smoothProgressBar.setVisibility(View.GONE);
			break;

		default:
			return super.onMessage(id, data, intarg, strngarg, obj);
		}
		return false;

	}
	
	@Override
	public void onClick(View v) {
		Intent in = new Intent(getActivity(), FullGraphActivity.class);
		// The full-screen graph receives this fragment's id, the source and the filter of the last
		// successful response.
		in.putExtra("fragments_id_key",
				FragIDs.FOOD_ACT_ID);
		in.putExtra("source", source);
		in.putExtra("filter", filter);
		startActivity(in);
	}
}
