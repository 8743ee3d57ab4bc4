/*
 * Shows step data (duration, distance and total steps) as a graph and follows the same flow as the
 * sleep graph: getInstance resolves a "default" source from the stored Steps defaults, onResume
 * draws the STEPS cache and then reloads, and onLoadFinished passes results to renderGraph.
 * onResume also sends message 4689 with the current source to the host whenever iMessenger is set.
 * Requests use the "stepsnew" key. renderGraph caches each payload, rebuilds up to three series
 * with their formatter colours and shows the no-data state on any failure.
 */
package com.eldaro.fragments.graphs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.androidplot.xy.XYSeries;
import com.eldaro.R;
import com.eldaro.activities.FullGraphActivity;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;
import com.eldaro.widget.GenericDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Steps extends GraphFragment {

	/**
	 * Loader id checked in onLoadFinished; it differs from Sleep's 1008 so the two fragments'
	 * results stay apart.
	 */
	protected final int GET_GRAPH_DATA  = 1002;
	private static final int SHOW_DIALOG = 1;
	private String filter = "oneweek";

	/**
	 * Shows a GenericDialog built from the message Bundle, only while attached to an activity, and
	 * tolerates a host that has already saved its state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager().beginTransaction()
							.add(df, "Msg").commitAllowingStateLoss();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Changes the static graphType and sourceType shared by all graph fragments. map must hold a
	 * "source" key, or equals throws NullPointerException.
	 */
	public static Steps getInstance(HashMap<String, String> map, int position) {
		
		GraphFragment.graphType = position;
		GraphFragment.sourceType = 0;
		
		// Replaces "default" with the Steps entries from the stored list; an empty or malformed
		// list is only printed, and the map keeps its values.
		if (map.get("source").equals("default")) {
			JSONObject jObject;
			try {
				jObject = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, ""));
				JSONObject defaultSource = jObject
						.getJSONObject("default_source");
				map.put("source", defaultSource.getString("Steps"));
				JSONObject defaultSourceName = jObject
						.getJSONObject("default_source_name");
				map.put("source_name", defaultSourceName.getString("Steps"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("map", map);

		Steps frag = new Steps();
		frag.setArguments(bundle);

		return frag;
	}

	protected String getFilter() {
		return filter;
	};
	protected void setFilter(String filter) {
		this.filter = filter.equals("") ? "oneweek" : filter;
	};

	@Override
	public void onResume() {
		super.onResume();

		title.setText(getString(R.string.detailed_steps));

		// Skipped while iMessenger is null, for example when the host did not implement IMessenger
		// in onAttach.
		if (iMessenger != null) {
			// ask the host to reload the graph's source data
			iMessenger.onMessage(4689, null, 0,
					source, this);
		}

		// A parse failure of the cache skips the network load and shows no data; a successful
		// render sets the no-data state itself.
		try {
			String jstring = App.getString(App.PREF.STEPS, null);
			if (jstring != null) {
				renderGraph(new JSONObject(jstring));
				loadNetworkData();
			} else {
				loadNetworkData();
				noData(true);
			}
		} catch (JSONException e) {
			noData(true);
			e.printStackTrace();
		}
	}

	protected void renderGraph(JSONObject jdata) {

		// Fixed value set on every render, before any payload field is read.
		maxima = 8;

		try {
			
			for(XYSeries itm : xySerieses)
			{
				plot.removeSeries(itm);
			}
			
			xySerieses.clear();
			
			// The cache is written after the old series are removed but before any field is
			// parsed, so even a payload that fails to render becomes the next cached copy.
			App.putString(App.PREF.STEPS, jdata.toString());
			setFilter(jdata.getString("filter"));
			source = jdata.getString("source");
			
			// Called after setFilter, so the filter is already current when the formatters are
			// prepared and coloured below.
			initGrapgFormater();
			// Y1-> duration, Y2-> distance, Y3-> total steps

			if (fragment_seriese.equals("")) {
				// With no selector, all three series are added in a fixed order and later paired
				// by index with formatter1 to formatter3.
				xySerieses.add(getSeriese(jdata
						.getString("yaxisData_duration"), "Duration"));
				xySerieses.add(getSeriese(jdata
						.getString("yaxisData_distance"), "Distance"));
				xySerieses.add(getSeriese(jdata.getString("yaxisData_steps"),
						"Total Steps"));

				formatter1.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("time_color1")));
				// "#bb" inserted after "#" adds an alpha byte: "#00aa00" becomes "#bb00aa00", so
				// lines are partly transparent while vertices stay opaque.
				formatter1.getLinePaint().setColor(
						Color.parseColor(jdata.getString("time_color1")
								.replace("#", "#bb")));

				formatter2.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("distance_color1")));
				formatter2.getLinePaint().setColor(
						Color.parseColor(jdata.getString("distance_color1")
								.replace("#", "#bb")));

				formatter3.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("steps_color")));
				formatter3.getLinePaint().setColor(
						Color.parseColor(jdata.getString("steps_color")
								.replace("#", "#bb")));

				// Outside the weekdaysids[0] filter the formatters must be MyBarFormatter; a
				// failed cast ends in the catch below with no data shown.
				if (!getFilter().equals(weekdaysids[0])) {
					((MyBarFormatter) formatter1).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("time_color1")));
					((MyBarFormatter) formatter2).getBorderPaint().setColor(
							Color.parseColor(jdata
									.getString("distance_color1")));
					((MyBarFormatter) formatter3).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("steps_color")));
				}

				if (formatter1.getFillPaint() != null) {
					formatter1.getFillPaint().setColor(
							Color.parseColor(jdata.getString("time_color1")));
				}
				if (formatter2.getFillPaint() != null) {
					formatter2.getFillPaint().setColor(
							Color.parseColor(jdata
									.getString("distance_color1")));
				}
				// Fill colour is applied only to formatters that have a fill paint.
				if (formatter3.getFillPaint() != null)
					formatter3.getFillPaint().setColor(
							Color.parseColor(jdata.getString("steps_color")));

				plot.addSeries(xySerieses.get(0), formatter1);
				plot.addSeries(xySerieses.get(1), formatter2);
				plot.addSeries(xySerieses.get(2), formatter3);

			} else {

				// Only an exact label match draws a single series; an unknown selector leaves the
				// plot empty but still calls updatePlot.
				if (fragment_seriese.equals("Duration")) {
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_duration"), "Duration"));

					formatter1.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("time_color1")));
					formatter1.getLinePaint().setColor(
							Color.parseColor(jdata.getString("time_color1")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter1).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("time_color1")));
					}

					if (formatter1.getFillPaint() != null) {
						formatter1.getFillPaint().setColor(
								Color.parseColor(jdata
										.getString("time_color1")));
					}
					// Index 0 is the only entry, because the list was cleared above.
					plot.addSeries(xySerieses.get(0), formatter1);
				} else if (fragment_seriese.equals("Distance")) {
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_distance"), "Distance"));

					formatter2.getVertexPaint().setColor(
							Color.parseColor(jdata
									.getString("distance_color1")));
					formatter2.getLinePaint().setColor(
							Color.parseColor(jdata
									.getString("distance_color1").replace("#",
											"#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter2).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("distance_color1")));
					}

					if (formatter2.getFillPaint() != null) {
						formatter2.getFillPaint().setColor(
								Color.parseColor(jdata
										.getString("distance_color1")));
					}

					plot.addSeries(xySerieses.get(0), formatter2);
				} else if (fragment_seriese.equals("Total Steps")) {
					xySerieses.add(getSeriese(jdata.getString("yaxisData_steps"), "Total Steps"));

					formatter3.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("steps_color")));
					formatter3.getLinePaint().setColor(
							Color.parseColor(jdata.getString("steps_color")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter3).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("steps_color")));
					}

					if (formatter3.getFillPaint() != null) {
						formatter3.getFillPaint().setColor(
								Color.parseColor(jdata.getString("steps_color")));
					}
					
					plot.addSeries(xySerieses.get(0), formatter3);
				}
			}
			
			// Sets the same payload value as the earlier call; the earlier call is the one the
			// weekdaysids[0] checks above read.
			setFilter(jdata.getString("filter"));
			
			updatePlot();
			noData(false);

		} catch (Exception e) {
			// Any missing key, bad colour or failed cast ends here and shows the no-data state.
			noData(true);
			e.printStackTrace();
		}

	}

	public void loadNetworkData() {

		String sourceValue;

		// Offline, only a toast is shown and the cached graph stays as it is.
		if (ConstantUtil.isNetworkAvailable(getActivity())) {

			try {
				// "Moves App" is cut to its first word before it is compared with source.
				if (sourceView.getText().toString().equals("Moves App")) {
					String[] separated = sourceView.getText().toString().split(" ");
					sourceValue = separated[0]; // this will contain "Moves"
				} else {
					sourceValue = sourceView.getText().toString();
				}

				// Taken whenever sourceType is 0 or the label is empty, which resets source and
				// source_name to the stored Steps defaults.
				if ((!sourceValue.trim().equalsIgnoreCase(source.trim())
						&& sourceType == 0)
						|| sourceView.getText().toString().equals("") || sourceType == 0) {

					JSONObject jObject;

					jObject = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, ""));
					JSONObject defaultSource = jObject
							.getJSONObject("default_source");
					source = defaultSource.getString("Steps");

					JSONObject defaultSourceName = jObject
							.getJSONObject("default_source_name");
					source_name = defaultSourceName.getString("Steps");
				}

				// restartLoader discards an earlier loader with this id, so a stale response
				// cannot overwrite a newer one.
				getActivity().getSupportLoaderManager().restartLoader(
						GET_GRAPH_DATA, loadData("stepsnew", filter), this);

			} catch (JSONException e) {
				// A missing default-source list cancels the request and shows the alert dialog.
				e.printStackTrace();
				handler.sendMessage(App.createMessage(SHOW_DIALOG,
						R.string.aleart_title, R.string.alert_message, false,
						false, true, 0, 0));
			}
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.connection_error),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		super.onLoadFinished(loader, data);

		// Only a non-null result from this fragment's own loader id is rendered; a null result
		// posts the alert dialog.
		if (data != null) {
			if(loader.getId() == GET_GRAPH_DATA)
			{
				renderGraph(data);
			}
		} else {
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// If the host is not an IMessenger, the exception is printed and the fragment is not
		// registered.
		type = "Steps";
		try {
			iMessenger = (IMessenger) activity;
			// register this fragment as the steps graph (id 4)
			iMessenger.onMessage(3, null,
					FragIDs.STEPS_ID, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {

		// The full-screen graph receives the same source, name and filter as this fragment.
		Intent i = new Intent(getActivity(), FullGraphActivity.class);
		i.putExtra("fragments_id_key", FragIDs.STEPS_ID);
		i.putExtra("source", source);
		i.putExtra("source_name", source_name);
		i.putExtra("filter", filter);
		startActivity(i);
	}
}
