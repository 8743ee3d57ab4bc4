/*
 * Shows sleep records as a graph on top of GraphFragment. getInstance turns a "default" source
 * into the stored SleepRecord default and packs the map into the fragment arguments. onResume
 * draws any cached JSON from the SLEEP preference at once and then starts a loader for fresh data,
 * and onLoadFinished passes the loader result to renderGraph. renderGraph saves each payload as
 * the new cache, swaps the plot's series and colours up to five formatters from colour strings in
 * the payload. Failures switch the view to its no-data state or post an alert dialog through the
 * handler, and a click opens FullGraphActivity with the current source and filter.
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

public class Sleep extends GraphFragment {

	/**
	 * Loader id passed to restartLoader and checked in onLoadFinished; it differs from the 1002
	 * that Steps uses, so each fragment only renders results from its own loader.
	 */
	protected final int GET_GRAPH_DATA  = 1008;
	private static final int SHOW_DIALOG = 1;
	/**
	 * Time-range key sent with every request and forwarded to the full-screen graph; setFilter
	 * turns an empty payload value back into "oneweek".
	 */
	private String filter = "oneweek";

	/**
	 * Builds a GenericDialog from the message Bundle. The getActivity check drops the dialog when
	 * the fragment is detached, and commitAllowingStateLoss lets the transaction run even after
	 * the host has saved its state.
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
	 * graphType and sourceType are static on GraphFragment, so they are shared by every graph
	 * fragment and the last getInstance call sets them. The map must contain a "source" key, or
	 * the equals call throws NullPointerException.
	 */
	public static Sleep getInstance(HashMap<String, String> map, int position) {

		GraphFragment.graphType = position;
		GraphFragment.sourceType = 0;

		// With {"default_source":{"SleepRecord":"X"}} stored, "default" becomes X. An empty or
		// malformed preference throws JSONException, which is only printed, so the map keeps
		// "default". If the name entry is missing, source is already replaced but source_name is
		// left as it was.
		if (map.get("source").equals("default")) {
			JSONObject jObject;
			try {
				jObject = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, ""));
				JSONObject defaultSource = jObject
						.getJSONObject("default_source");
				map.put("source", defaultSource.getString("SleepRecord"));
				JSONObject defaultSourceName = jObject
						.getJSONObject("default_source_name");
				map.put("source_name", defaultSourceName.getString("SleepRecord"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		Bundle bundle = new Bundle();
		// Accepted by putSerializable because HashMap implements Serializable.
		bundle.putSerializable("map", map);

		Sleep frag = new Sleep();
		frag.setArguments(bundle);

		return frag;
	}

	protected String getFilter() {
		return filter;
	};
	protected void setFilter(String filter) {
		// An empty string maps to "oneweek"; a null argument would throw NullPointerException at
		// equals.
		this.filter = filter.equals("") ? "oneweek" : filter;
	};

	@Override
	public void onResume() {
		super.onResume();

		title.setText(getString(R.string.detailed_sleep));

		// The cached graph is drawn before the network request so the last known data shows while
		// the loader runs. If the cached JSON cannot be parsed, the JSONException skips
		// loadNetworkData entirely and only the no-data state is shown.
		try {
			String jstring = App.getString(App.PREF.SLEEP, null);
			if (jstring != null) {
				renderGraph(new JSONObject(jstring));
				noData(false);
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

		maxima = 8;

		try {
			// The payload is stored before any field is read, so whatever reaches this method,
			// cache or loader result, is what the next onResume draws.
			App.putString(App.PREF.SLEEP, jdata.toString());
			
			// Series from the previous render are detached from the plot before the list is
			// cleared; otherwise the old lines would stay next to the new ones.
			for(XYSeries itm : xySerieses)
			{
				plot.removeSeries(itm);
			}
			
			xySerieses.clear();
			setFilter(jdata.getString("filter"));
			source = jdata.getString("source");
			initGrapgFormater();

			// An empty fragment_seriese draws all five series; any other value draws only the
			// series whose label matches exactly, and a value matching no branch adds nothing. The
			// payload keys and labels pair as awake→"Awake", deep→"Number Of Wakeups", light→"Time
			// In Bed", rem→"Efficiency", total_sleep→"Total".
			if (fragment_seriese.equals("")) {
				xySerieses.add(getSeriese(
						jdata.getString("yaxisData_awake"), "Awake"));
				xySerieses.add(getSeriese(
						jdata.getString("yaxisData_deep"), "Number Of Wakeups"));
				xySerieses.add(getSeriese(
						jdata.getString("yaxisData_light"), "Time In Bed"));
				xySerieses.add(getSeriese(jdata.getString("yaxisData_rem"),
						"Efficiency"));
				xySerieses.add(getSeriese(
						jdata.getString("yaxisData_total_sleep"), "Total"));

				// awake_color1`, `deep_color1`, `light_color1`, `rem_color1`,
				// `sleep_color1`
				formatter1.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("awake_color1")));
				// Replacing "#" with "#bb" adds an alpha byte, so "#3366ff" becomes "#bb3366ff":
				// the line is drawn at alpha 0xbb (187 of 255) while the vertices stay opaque. A
				// colour that already has eight hex digits would become ten, and parseColor's
				// IllegalArgumentException lands in the catch below.
				formatter1.getLinePaint().setColor(
						Color.parseColor(jdata.getString("awake_color1")
								.replace("#", "#bb")));

				formatter2.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("deep_color1")));
				formatter2.getLinePaint().setColor(
						Color.parseColor(jdata.getString("deep_color1")
								.replace("#", "#bb")));

				formatter3.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("light_color1")));
				formatter3.getLinePaint().setColor(
						Color.parseColor(jdata.getString("light_color1")
								.replace("#", "#bb")));

				formatter4.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("rem_color1")));
				formatter4.getLinePaint().setColor(
						Color.parseColor(jdata.getString("rem_color1").replace(
								"#", "#bb")));

				formatter5.getVertexPaint().setColor(
						Color.parseColor(jdata.getString("sleep_color1")));
				formatter5.getLinePaint().setColor(
						Color.parseColor(jdata.getString("sleep_color1")
								.replace("#", "#bb")));

				// Outside the weekdaysids[0] filter the formatters must be MyBarFormatter
				// instances; otherwise the cast throws ClassCastException and the catch below
				// shows no data.
				if (!getFilter().equals(weekdaysids[0])) {
					((MyBarFormatter) formatter1).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("awake_color1")));
					((MyBarFormatter) formatter2).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("deep_color1")));
					((MyBarFormatter) formatter3).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("light_color1")));
					((MyBarFormatter) formatter4).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("rem_color1")));
					((MyBarFormatter) formatter5).getBorderPaint().setColor(
							Color.parseColor(jdata.getString("sleep_color1")));
				}

				// Only formatters that have a fill paint get a fill colour; the null check keeps
				// the others from throwing.
				if (formatter1.getFillPaint() != null)
					formatter1.getFillPaint().setColor(
							Color.parseColor(jdata.getString("awake_color1")));
				if (formatter2.getFillPaint() != null)
					formatter2.getFillPaint().setColor(
							Color.parseColor(jdata.getString("deep_color1")));
				if (formatter3.getFillPaint() != null)
					formatter3.getFillPaint()
							.setColor(
									Color.parseColor(jdata
											.getString("light_color1")));
				if (formatter4.getFillPaint() != null)
					formatter4.getFillPaint().setColor(
							Color.parseColor(jdata.getString("rem_color1")));
				if (formatter5.getFillPaint() != null)
					formatter5.getFillPaint()
							.setColor(
									Color.parseColor(jdata
											.getString("sleep_color1")));

				// Index order matches the add order above, so series N is always drawn with
				// formatterN.
				plot.addSeries(xySerieses.get(0), formatter1);
				plot.addSeries(xySerieses.get(1), formatter2);
				plot.addSeries(xySerieses.get(2), formatter3);
				plot.addSeries(xySerieses.get(3), formatter4);
				plot.addSeries(xySerieses.get(4), formatter5);
			} else {
				if (fragment_seriese.equals("Awake")) {
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_awake"), "Awake"));
					formatter1.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("awake_color1")));
					formatter1.getLinePaint().setColor(
							Color.parseColor(jdata.getString("awake_color1")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter1).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("awake_color1")));
					}

					if (formatter1.getFillPaint() != null) {
						formatter1.getFillPaint().setColor(
								Color.parseColor(jdata
										.getString("awake_color1")));
					}
					// The list was cleared above, so the single series is always at index 0
					// whichever branch runs.
					plot.addSeries(xySerieses.get(0), formatter1);
				} else if (fragment_seriese.equals("Number Of Wakeups")) {
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_deep"), "Number Of Wakeups"));
					formatter2.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("deep_color1")));
					formatter2.getLinePaint().setColor(
							Color.parseColor(jdata.getString("deep_color1")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter2).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("deep_color1")));
					}

					if (formatter2.getFillPaint() != null) {
						formatter2.getFillPaint().setColor(
								Color.parseColor(jdata
										.getString("deep_color1")));
					}

					plot.addSeries(xySerieses.get(0), formatter2);
				} else if (fragment_seriese.equals("Time In Bed")) {
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_light"), "Time In Bed"));
					formatter3.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("light_color1")));
					formatter3.getLinePaint().setColor(
							Color.parseColor(jdata.getString("light_color1")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter3).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("light_color1")));
					}

					if (formatter3.getFillPaint() != null) {
						formatter3.getFillPaint().setColor(
								Color.parseColor(jdata
										.getString("light_color1")));
					}

					plot.addSeries(xySerieses.get(0), formatter3);
				} else if (fragment_seriese.equals("Efficiency")) {
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_rem"), "Efficiency"));
					formatter4.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("rem_color1")));
					formatter4.getLinePaint().setColor(
							Color.parseColor(jdata.getString("rem_color1")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter4).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("rem_color1")));
					}

					if (formatter4.getFillPaint() != null) {
						formatter4.getFillPaint().setColor(
								Color.parseColor(jdata.getString("rem_color1")));
					}

					plot.addSeries(xySerieses.get(0), formatter4);
				} else if (fragment_seriese.equals("Total")) {
					// The selector value is "Total" but the series is labelled "Total Sleep".
					xySerieses.add(getSeriese(jdata
							.getString("yaxisData_total_sleep"), "Total Sleep"));
					formatter5.getVertexPaint().setColor(
							Color.parseColor(jdata.getString("sleep_color1")));
					formatter5.getLinePaint().setColor(
							Color.parseColor(jdata.getString("sleep_color1")
									.replace("#", "#bb")));

					if (!getFilter().equals(weekdaysids[0])) {
						((MyBarFormatter) formatter5).getBorderPaint()
								.setColor(
										Color.parseColor(jdata
												.getString("sleep_color1")));
					}

					if (formatter5.getFillPaint() != null) {
						formatter5.getFillPaint().setColor(
								Color.parseColor(jdata
										.getString("sleep_color1")));
					}

					plot.addSeries(xySerieses.get(0), formatter5);
				}
			}
			updatePlot();
			noData(false);

		} catch (Exception e) {
			noData(true);
			e.printStackTrace();
		}

	}

	public void loadNetworkData() {

		String sourceValue;

		// Without a network connection only a toast appears; no loader starts and the current
		// graph stays.
		if (ConstantUtil.isNetworkAvailable(getActivity())) {

			try {
				if (sourceView.getText().toString().equals("Moves App")) {
					String[] separated = sourceView.getText().toString().split(" ");
					sourceValue = separated[0]; // this will contain "Moves"
				} else {
					sourceValue = sourceView.getText().toString();
				}

				// This branch runs whenever sourceType is 0 or the source label is empty; the
				// label comparison only counts together with sourceType 0. In that case source and
				// source_name are reset to the stored SleepRecord defaults.
				if ((!sourceValue.trim().equalsIgnoreCase(source.trim())
						&& sourceType == 0)
						|| sourceView.getText().toString().equals("") || sourceType == 0) {

					JSONObject jObject;

					jObject = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, ""));
					JSONObject defaultSource = jObject
							.getJSONObject("default_source");
					source = defaultSource.getString("SleepRecord");

					JSONObject defaultSourceName = jObject
							.getJSONObject("default_source_name");
					source_name = defaultSourceName.getString("SleepRecord");
				}

				// restartLoader replaces any running loader with the same id, so only the newest
				// request reaches onLoadFinished.
				getActivity().getSupportLoaderManager().restartLoader(
						GET_GRAPH_DATA, loadData("sleep", filter), this);

			} catch (JSONException e) {
				// A missing or malformed default-source list skips the request and shows the alert
				// dialog instead.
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
		// A null result shows the alert dialog; non-null results from loaders with other ids are
		// ignored here.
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
		// type is set before super.onAttach runs. If the activity does not implement IMessenger,
		// the ClassCastException is printed and registration is skipped.
		type = "SleepRecord";
		try {
			iMessenger = (IMessenger) activity;
			// register this fragment as the sleep graph (id 19)
			iMessenger.onMessage(3, null,
					FragIDs.SLEEP_ID, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public void onClick(View view) {

		// Passes the current source, source_name and filter so the full-screen graph asks for the
		// same data that is shown here.
		Intent i = new Intent(getActivity(), FullGraphActivity.class);
		i.putExtra("fragments_id_key", FragIDs.SLEEP_ID);
		i.putExtra("source", source);
		i.putExtra("source_name", source_name);
		i.putExtra("filter", filter);
		startActivity(i);
	}

}
