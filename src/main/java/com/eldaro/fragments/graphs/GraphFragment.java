/*
 * Base screen for health-measurement charts. It builds JSON requests for a body-data service, runs
 * them through loaders on the host activity's LoaderManager, turns comma-separated value strings
 * into androidplot series, and styles the XYPlot for the selected time filter. Subclasses supply
 * the filter, the data request and the rendering. Their series are built with getSeriese after
 * initGrapgFormater has cleared the per-series no-data flags, and updatePlot then sets the axes,
 * labels, padding and range from the shared maxima. The chosen source lives in source and
 * source_name and goes into every request. It is set from arguments, stored defaults, the source
 * picker or messages, and the timeline, menu and picker reload the data after changing the filter
 * or source.
 */
package com.eldaro.fragments.graphs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.SeriesRenderer;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.ui.widget.TextLabelWidget;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.eldaro.AsynkTask.GoogleFitAsyncTask;
import com.eldaro.R;
import com.eldaro.activities.BloodPressureActivity;
import com.eldaro.activities.BodyWeightActivity;
import com.eldaro.activities.CholestrolActivity;
import com.eldaro.activities.FastingGlucoseActivity;
import com.eldaro.activities.MyMoodManEntryActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.PhycalActActivity;
import com.eldaro.activities.SleepActivity;
import com.eldaro.activities.StepCommunicationActivity;
import com.eldaro.activities.TemperatureActivity;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.App.PREF;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.FragIDs;
import com.eldaro.utils.SplineLineAndPointFormatter;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.TimeLine;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GraphFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<JSONObject>, IMessenger,
		TimeLine.OnTimeLineClildClick, View.OnClickListener {

	public static final int HEIGHTWEIGHT = 0;
	/**
	 * Loader IDs are registered on the activity's loader manager, not the fragment's, so they must
	 * not clash with other loaders run on the same activity; onLoadFinished uses them to tell the
	 * source-list and sync results apart.
	 */
	protected final int GET_SOURCE = 10250;
	protected final int HIT_SYNC_SERVICE = 196;
	/**
	 * Static, so every instance shares it; onActivityCreated uses it to pick which key of the
	 * stored default-source JSON becomes this graph's source.
	 */
	public static int graphType;
	protected XYPlot plot;
	protected LineAndPointFormatter formatter1;
	protected LineAndPointFormatter formatter2;
	protected LineAndPointFormatter formatter3;
	protected LineAndPointFormatter formatter4;
	protected LineAndPointFormatter formatter5;
	protected LineAndPointFormatter formatter6;
	IMessenger iMessenger;
	LinearLayout moodBar;
	/**
	 * Not read or written anywhere in this class.
	 */
	ArrayList<XYSeries> xySerieses = new ArrayList<XYSeries>();
	TextView txtNodata;
	protected boolean clicable = true;
	String fragment_seriese = "";
	/**
	 * True while every series built so far has no points; getSeriese recomputes it from nodatas,
	 * and noData can only raise it.
	 */
	boolean nodata = true;
	private static final int SHOW_DIALOG = 5;
	SmoothProgressBar smoothProgressBar;
	/**
	 * Largest value seen by getSeriese, starting at 8; this class only ever raises it, and
	 * updatePlot derives the range step and upper bound from it.
	 */
	protected double maxima = 8;
	private TimeLine timeLine;
	/**
	 * Pair of bar index and series that MyBarRenderer draws with selectionFormatter instead of the
	 * series formatter.
	 */
	private Pair<Integer, XYSeries> selection;
	private MyBarFormatter selectionFormatter;
	private TextLabelWidget selectionWidget;
	/**
	 * Set when the user taps the source label, so the source-list response opens the picker; the
	 * silent fetch from onActivityCreated only fills list.
	 */
	private boolean sourceClicked = false;
	/**
	 * Static and shared across instances; set to 1 when the user picks a source in the dialog.
	 */
	public static int sourceType = 0;

	public TimeLine getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(TimeLine timeLine) {
		this.timeLine = timeLine;
	}

	/**
	 * One flag per series built since the last initGrapgFormater, true when that series has no
	 * points.
	 */
	ArrayList<Boolean> nodatas = new ArrayList<Boolean>();
	String type = "";
	public TextView sourceView;
	public String source = "";
	Spinner datatype;
	HashMap<String, String> sourceMap;
	public String source_name = "";
	ImageLoader imageLoader;
	boolean reload_at_start = true;
	/**
	 * Filter ids from R.array.week_range_ids; an index here matches a timeline child position, and
	 * index 0 is the filter that switches the graph from bars to spline lines.
	 */
	String[] weekdaysids;
	TextView title;
	boolean editable_from_parent;
	/**
	 * Source-picker rows, each a map with the keys source, id, source_image and source_name,
	 * filled from the GET_SOURCE response.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Runs on the main thread, so dialogs requested from menu or picker code are shown through the
	 * fragment manager here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_DIALOG:

				// Create the fragment and show it as a dialog.
				DialogFragment newFragment = GenericDialog.newInstance(msg
						.getData());
				getActivity().getSupportFragmentManager().beginTransaction()
						.add(newFragment, "Msg").commitAllowingStateLoss();

				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	protected void setFilter(String filter) {
		if (source.equals("movesapp")
				&& (TextUtils.isEmpty(filter) || filter.equals("oneday"))) {
			setFilter("oneweek");
		} else {
			setFilter(filter);
		}
	}

	/**
	 * Shorthand with fix 0, so zero end values stay at 0 instead of being moved to -1.
	 */
	protected XYSeries getSeriese(String s, String title) {
		return getSeriese(s, title, 0F);
	}

	/**
	 * Returns true only when every flag in nodatas is true, and also when the list is empty; a
	 * single series with points makes the whole graph count as having data.
	 */
	private boolean checkNoData() {
		boolean no = true;
		for (Boolean itm : nodatas) {
			if (itm == false) {
				no = itm;
			}
		}
		return no;
	}

	/**
	 * Each comma-separated item becomes one y value at its own x index; a non-numeric item makes
	 * Double.parseDouble throw NumberFormatException. For example, "0,5,0,0,3,0" gives 0, 5, null,
	 * null, 3, 0, and with fix .1f the two end zeros become -1. A string with no positive item,
	 * such as "0,0,0", yields all nulls and a no-data flag.
	 */
	protected XYSeries getSeriese(String s, String title, float fix) {
		boolean clear = true;

		String[] rang = s.split(",");
		Number[] valueAty = new Number[rang.length];
		boolean nd = true;

		for (int i = 0; i < rang.length; i++) {
			double v = Double.parseDouble(rang[i]);
			// A negative value also leaves clear set, so a series with no positive value is
			// blanked below even if its ends hold numbers.
			if (v > 0) {
				clear = false;
			}

			// Zero values are left out, except at both ends of the series
			if (v > 0 || i == 0 || i == rang.length - 1) {
				nd = false;
				if (v == 0f && fix == .1f) {
					v = -1;
				}
				valueAty[i] = v;
			} else {
				valueAty[i] = null;
			}
			// maxima is compared against the adjusted value, so a -1 end point never raises it.
			if (maxima < v) {
				maxima = v;
			}
		}

		// Blanking all points keeps the series length and x positions while drawing nothing.
		if (clear) {
			Arrays.fill(valueAty, null);
			nd = true;
		}

		// This series' flag is appended before nodata is recomputed over all series of the current
		// render.
		nodatas.add(nd);

		nodata = checkNoData();

		return new SimpleXYSeries(Arrays.asList(valueAty),
				SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, title);

	}

	/**
	 * Returns bands shades of color, each darker than the last by an equal step. For bands 4 the
	 * fractions are 0.25, 0.5, 0.75 and 1.0, and the last band always has every RGB channel at 0.
	 */
	public int[] getColorBands(int color, int bands) {
		int[] colorBands = new int[bands];
		for (int index = 0; index < colorBands.length; index++) {
			colorBands[index] = darken(color, (double) (index + 1) / bands);
		}
		return colorBands;
	}

	/**
	 * Subtracts 255 times fraction from each RGB channel and clamps at 0, keeping alpha. For
	 * 0xFF3366FF and 0.25 the step is 63.75, so red 51 becomes 0, green 102 becomes 38 and blue
	 * 255 becomes 191.
	 */
	public static int darken(int color, double fraction) {

		int red = (int) Math
				.round(Math.max(0, Color.red(color) - 255 * fraction));
		int green = (int) Math.round(Math.max(0, Color.green(color) - 255
				* fraction));
		int blue = (int) Math.round(Math.max(0, Color.blue(color) - 255
				* fraction));
		int alpha = Color.alpha(color);

		return Color.argb(alpha, red, green, blue);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the filter is kept across recreation; the source is rebuilt from the arguments in
		// onActivityCreated.
		outState.putString("filter", getFilter());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Any failure here, such as weekdaysids or the timeline not yet being set, is printed and
		// ignored so that super still runs.
		try {
			if (savedInstanceState != null) {
				setFilter(savedInstanceState.getString("filter"));
			}
			timeLine.setSelectedtime(getFilterposition());

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewStateRestored(savedInstanceState);
	}

	protected Bundle loadData(String method) throws JSONException {
		return loadData(WebUtils.BODY_URL, method, getFilter());
	}

	protected Bundle loadData(String method, String filter)
			throws JSONException {
		return loadData(WebUtils.BODY_URL, method, filter);
	}

	/**
	 * Builds the Bundle that onCreateLoader reads: the URL under WebUtils.URL_PARAM and the
	 * request text under json_req_str, shaped as {"method": ..., "params": {userid, time_zone,
	 * filter_select, source}}.
	 */
	protected Bundle loadData(String url, String method, String filter)
			throws JSONException {

		// "Manual" is sent as an empty source, and the field itself is cleared; updatePlot and
		// onActivityCreated turn an empty source back into "Manual".
		if (source.equals("Manual")) {
			source = "";
		}
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("method", method);
		JSONObject params = new JSONObject();
		params.put("userid", App.getString(PREF.USERID, ""));
		params.put("time_zone", TimeZone.getDefault().getID());
		params.put("filter_select", filter);
		params.put("source", source);

		jsonobj.put("params", params);

		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, url);
		bundle.putString("json_req_str", jsonobj.toString());
		return bundle;

	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Every loader shows the progress bar, and onLoadFinished hides it again for every loader.
		smoothProgressBar.setVisibility(View.VISIBLE);
		// The sync request passes an extra tag and mode to NetworkLoader, and its body may be
		// empty, so a missing json_req_str defaults to "".
		if (id == HIT_SYNC_SERVICE)
			return new NetworkLoader(getActivity(),
					bundle.getString(WebUtils.URL_PARAM),
					bundle.getString("json_req_str", ""),
					2, "fitness_sync");

		return new NetworkLoader(getActivity(),
				bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);
	}

	/**
	 * Returns the index of the current filter in weekdaysids, or 0 when it is not there;
	 * weekdaysids must already be loaded.
	 */
	protected int getFilterposition() {
		for (int i = 0; i < weekdaysids.length; i++) {

			if (getFilter().equals(weekdaysids[i])) {
				return i;
			}
		}

		return 0;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first stops items added by the activity or an earlier inflate from appearing
		// twice.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
		try {
			// Without arguments this throws, the error is printed, and the edit item keeps its
			// inflated visibility.
			menu.findItem(R.id.action_edit).setVisible(
					getArguments().getBoolean("editable", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (getArguments() != null) {
				Bundle b = getArguments();
				// The flag is only ever set to true here; a false argument leaves an earlier value
				// in place.
				if (b.getBoolean("editable_from_parent", false)) {
					editable_from_parent = b.getBoolean("editable_from_parent",
							false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_help:

			final LayoutInflater inflater_new = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater_new.inflate(R.layout.help_layout, null);
			ImageButton crossButton = layout
					.findViewById(R.id.cross_button);
			WebView webView = layout.findViewById(R.id.webView);
			webView.loadUrl("file:///android_asset/Body_Measurements.html");
			// Not cancelable, so only the cross button inside the layout closes the help dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setCancelable(false);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setView(layout);
			crossButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
			break;

		case R.id.action_refresh:
			if (ConstantUtil.isNetworkAvailable(getActivity())) {
				// Any source other than Google Fit asks the server to sync through the
				// HIT_SYNC_SERVICE loader, and onLoadFinished reloads the graph when the reply has
				// success 1.
				if (!sourceView
						.getText()
						.toString()
						.equalsIgnoreCase("Google Fit")) {
					Bundle bundle = new Bundle();
					bundle.putString(
							WebUtils.URL_PARAM,
							WebUtils.BODY_VALIDIC
									+ "?method=synchumanapi&validic_id="
									+ App.getString(PREF.HUMAN_API_TOKEN, ""));
					bundle.putString("json_req_str", "");
					smoothProgressBar.setVisibility(View.VISIBLE);
					getActivity().getSupportLoaderManager().restartLoader(
							HIT_SYNC_SERVICE, bundle, GraphFragment.this);

				} else {
					// Google Fit sync runs only when its flag is set
					if ((App.getInt(PREF.DEFAULT_VALUE, 585) & DeviceConstants.FIT_SYNCABLE) == DeviceConstants.FIT_SYNCABLE) {
						// Sync runs on a GoogleFitAsyncTask that is given this fragment and the
						// progress bar.
						new GoogleFitAsyncTask(this, smoothProgressBar)
								.execute();
					} else {
						handler.sendMessage(App.createMessage(SHOW_DIALOG,
								R.string.popup_title,
								R.string.google_fit_alert, false, false, true,
								0, 0));
					}
				}

			}
			break;
		case R.id.action_edit:
			Intent intent = null;
			// An entry screen is chosen only when the fragment was not opened as editable from a
			// parent; an unknown CURRENT_FRAG_ID leaves intent null and nothing starts.
			if (!editable_from_parent)
				switch (DashBoardDetails.CURRENT_FRAG_ID) {

				case FragIDs.MOOD_ID:// My Mood

					intent = new Intent(getActivity(),

					MyMoodManEntryActivity.class);

					break;
				case FragIDs.STEPS_ID:// Steps Activity

					intent = new Intent(getActivity(),

					StepCommunicationActivity.class);

					break;
				case FragIDs.SLEEP_ID:// Sleep Activity

					intent = new Intent(getActivity(),

					SleepActivity.class);

					break;
				case FragIDs.BLOOD_PRESSURE_ID: // blood pressure Activity
					intent = new Intent(getActivity(),
							BloodPressureActivity.class);
					break;
				case FragIDs.BLOOD_GLUCOSE_ID: // glucose Activity
					intent = new Intent(getActivity(),
							FastingGlucoseActivity.class);
					break;
				case FragIDs.HEIGHT_WEIGHT_ID: // weight and height Activity
					intent = new Intent(getActivity(),
							BodyWeightActivity.class);
					break;
				case FragIDs.TEMPRATURE_ID:
					intent = new Intent(getActivity(),
							TemperatureActivity.class);
					break;
				case FragIDs.CHOLESTROL_ID:
					intent = new Intent(getActivity(),
							CholestrolActivity.class);
					break;
				case FragIDs.PHYSICAL_ACTIVITY_ID:
					intent = new Intent(getActivity(),
							PhycalActActivity.class);
					break;
				}
			if (intent != null) {
				// A reading, not a goal: the entry screens save a goal for any other entry_type.
				intent.putExtra("entry_type", 1);
				try {
					// Started from the activity with the fragment ID as request code, so the
					// result comes back to the activity rather than to this fragment.
					getActivity().startActivityForResult(intent,
							DashBoardDetails.CURRENT_FRAG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract String getFilter();

	/**
	 * Because of the OR, a false argument cannot clear nodata; only getSeriese does that when it
	 * recomputes the flag.
	 */
	protected void noData(boolean b) {
		nodata |= b;
		if (nodata) {
			try {
				txtNodata.setVisibility(View.VISIBLE);
				String title = "";

				// A host activity that is not a NavigationActivity throws here, and the catch
				// below then shows the plot instead of the message.
				if (((NavigationActivity) getActivity()).getActionBarInstance() != null) {
					title = getClass().getSimpleName();
				}

				// The class-name title is replaced by a readable name for the known subclasses;
				// WeightNFood and HeightNWeight are checked first, so both read "BMI".
				if ((this instanceof WeightNFood)
						|| (this instanceof HeightNWeight)) {
					title = "BMI";

				} else if (this instanceof FoodNActivity) {
					title = "Activity & Calorie";
				} else if (this instanceof FoodNCalories) {
					title = "Food & Calorie";
				} else if (this instanceof BloodGlucose) {
					title = "Glucose";
				} else if (this instanceof BloodPressure) {
					title = "Blood Pressure";
				} else if (this instanceof Physicalactivity) {
					title = "Activity";
				} else if (this instanceof MyMood) {
					title = "My Health";
				}
				title = String.format(getString(R.string.no_data), title);

				txtNodata.setText(title);

				plot.setVisibility(View.GONE);
				if (moodBar != null) {
					moodBar.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				txtNodata.setVisibility(View.GONE);
				plot.setVisibility(View.VISIBLE);
				if (moodBar != null) {
					moodBar.setVisibility(View.VISIBLE);
				}
			}
		} else {
			txtNodata.setVisibility(View.GONE);
			plot.setVisibility(View.VISIBLE);
			if (moodBar != null) {
				moodBar.setVisibility(View.VISIBLE);
			}
		}
	}

	public abstract void loadNetworkData();

	protected abstract void renderGraph(JSONObject data);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calls BaseFragment with this fragment before inflating the layout.
		super.onViewCreated(this);
		View v = inflater.inflate(R.layout.fragment_graph, container, false);
		sourceView = v.findViewById(R.id.source);
		title = v.findViewById(R.id.title);

		imageLoader = new ImageLoader(getActivity());
		// The three combined graphs hide the source panel, so only single-measure graphs let the
		// user change the source.
		if (!(this instanceof FoodNCalories) && !(this instanceof FoodNActivity) && !(this instanceof WeightNFood)) {
			sourceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sourceClicked = true;
					if (ConstantUtil.isNetworkAvailable(getActivity())) {
						getConnectedSources();
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			v.findViewById(R.id.pan).setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Requests the connected sources for the current type; the reply comes back in onLoadFinished
	 * as the GET_SOURCE loader.
	 */
	private void getConnectedSources() {
		// The progress bar is shown only for a user-started fetch, so the silent fetch at startup
		// shows no spinner.
		if (sourceClicked) {
			smoothProgressBar.setVisibility(View.VISIBLE);
		}
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("method", "getmeasurementsources");
			jsonobj.put("service_key", App.getString(PREF.SERVICE_KEY, ""));

			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(PREF.USERID, ""));
			params.put("domain_id", App.getString(PREF.DOMAIN_CODE, ""));
			params.put("type", type);
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GET_SOURCE,
					bundle, GraphFragment.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void showSource() {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(getActivity());
			// The dialog title comes from the "Data Source" argument, so the fragment needs
			// arguments before a source can be picked.
			builder.setIcon(R.drawable.app_icon)
					.setTitle(
							getArguments().getString("Data Source"));

			SimpleAdapter adapter = new SimpleAdapter(getActivity(), list,
					R.layout.sourcedata_list, new String[] { "source_name" },
					new int[] { R.id.name }) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					// The adapter binds source_name to the row text itself, and each row's
					// source_image is loaded into its icon by ImageLoader.
					View v = super.getView(position, convertView, parent);
					imageLoader.DisplayImage(list.get(position).get(
							"source_image"), v
							.findViewById(R.id.source));
					return v;
				}
			};
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sourceType = 1;
					// which is the row index, so it indexes list directly; list must not change
					// while the dialog is open.
					HashMap<String, String> map = list.get(which);
					source = map.get("source");
					source_name = map.get("source_name");
					sourceView.setText(source_name);
					// Choosing Google Fit while the sync bit is off still selects it, but also
					// shows the alert explaining that it will not sync.
					if (sourceView
							.getText()
							.toString()
							.equalsIgnoreCase("Google Fit")
							&& (App.getInt(PREF.DEFAULT_VALUE, 585) & DeviceConstants.FIT_SYNCABLE) != DeviceConstants.FIT_SYNCABLE) {
						handler.sendMessage(App
								.createMessage(SHOW_DIALOG, R.string.popup_title,
										R.string.google_fit_alert, false,
										false, true, 0, 0));
					}
					// The movesapp source is never left on the oneday filter and is moved to
					// oneweek before the reload.
					if (source.equals("movesapp") && getFilter().equals("oneday")) {
						setFilter("oneweek");
					}

					loadNetworkData();
				}
			});
			builder.setCancelable(true);
			AlertDialog alert = builder.create();
			alert.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		smoothProgressBar.setVisibility(View.GONE);
		// The two IDs are handled separately; responses from other loaders only hide the progress
		// bar here.
		if (loader.getId() == GET_SOURCE) {
			if (data != null) {
				try {
					// The list is rebuilt from scratch on every response; an entry missing any of
					// the four keys throws, which stops the loop and keeps the entries read before
					// it.
					list.clear();
					JSONArray jsonArray = data.getJSONArray("sourcelist");
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("source", jsonArray.getJSONObject(i).getString(
								"source"));
						map.put("id", jsonArray.getJSONObject(i).getString("id"));
						map.put("source_image", jsonArray.getJSONObject(i)
								.getString("source_image"));
						map.put("source_name",
								jsonArray.getJSONObject(i).getString(
										"source_name"));

						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (sourceClicked) {
					showSource();
				}
			}
		}
		if (loader.getId() == HIT_SYNC_SERVICE) {
            if (data != null) {
                try {
                    // A reply without success throws JSONException, which is printed, and the
                    // graph is not reloaded.
                    if (data.getInt("success") == 1) {
                        loadNetworkData();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
			
	}

	/**
	 * Must run before the series of a render are built: it resets nodatas, and the formatter type
	 * it picks decides whether updatePlot configures a bar renderer.
	 */
	protected void initGrapgFormater() {
		nodatas.clear();
		// Every filter but the first gets bar formatters, which tie their series to MyBarRenderer;
		// the first filter gets spline lines, all in one blue.
		if (!getFilter().equals(weekdaysids[0])) {
			formatter1 = new MyBarFormatter(
					0xFF3366FF,
					0xFF3366FF);
			formatter1.setPointLabelFormatter(new PointLabelFormatter(
					0xFF3366FF));
			formatter2 = new MyBarFormatter(
					0xFFFF9933,
					0xFFFF9933);
			formatter2.setPointLabelFormatter(new PointLabelFormatter(
					0xFF3366FF));

			formatter3 = new MyBarFormatter(
					0xFFFF0000,
					0xFFFF0000);
			formatter3.setPointLabelFormatter(new PointLabelFormatter(
					0xFF3366FF));
			formatter4 = new MyBarFormatter(
                0xFFFF0000,
                0xAAFF0000);
			formatter4.setPointLabelFormatter(new PointLabelFormatter(
					0xFF3366FF));
			formatter5 = new MyBarFormatter(
                0xFFFF0000,
                0xAAFF0000);
			formatter5.setPointLabelFormatter(new PointLabelFormatter(
					0xFF3366FF));
			formatter6 = new MyBarFormatter(
                0xFFFF0000,
                0xAAFF0000);
			formatter6.setPointLabelFormatter(new PointLabelFormatter(
					0xFF3366FF));

		} else {

			formatter1 = new SplineLineAndPointFormatter(0xFF3366FF,
					0xFF3366FF, null);
			formatter2 = new SplineLineAndPointFormatter(0xFF3366FF,
					0xFF3366FF, null);
			formatter3 = new SplineLineAndPointFormatter(0xFF3366FF,
					0xFF3366FF, null);
			formatter4 = new SplineLineAndPointFormatter(0xFF3366FF,
					0xFF3366FF, null);
			formatter5 = new SplineLineAndPointFormatter(0xFF3366FF,
					0xFF3366FF, null);
			formatter6 = new SplineLineAndPointFormatter(0xFF3366FF,
					0xFF3366FF, null);

		}
		// Point labels are drawn in white on both formatter kinds.
		formatter1.getPointLabelFormatter().getTextPaint()
				.setColor(Color.parseColor("#FFFFFF"));
		formatter2.getPointLabelFormatter().getTextPaint()
				.setColor(Color.parseColor("#FFFFFF"));
		formatter3.getPointLabelFormatter().getTextPaint()
				.setColor(Color.parseColor("#FFFFFF"));
		formatter4.getPointLabelFormatter().getTextPaint()
				.setColor(Color.parseColor("#FFFFFF"));
		formatter5.getPointLabelFormatter().getTextPaint()
				.setColor(Color.parseColor("#FFFFFF"));
		formatter6.getPointLabelFormatter().getTextPaint()
				.setColor(Color.parseColor("#FFFFFF"));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		View v = getView();
		// Views are found here instead of in onCreateView, so smoothProgressBar, plot and timeLine
		// are null before this point.
		smoothProgressBar = v
				.findViewById(R.id.google_now);
		timeLine = v.findViewById(R.id.timeline);

		timeLine.setChildclick(GraphFragment.this);

		plot = v.findViewById(R.id.mySimpleXYPlot);
		txtNodata = v.findViewById(R.id.nodata);
		// Starts the silent source-list fetch so that updatePlot can later turn the source id into
		// its display name.
		getConnectedSources();

		try {
			clicable = getArguments().getBoolean("clicable", true);
		} catch (Exception e) {
			clicable = true;
		}

		try {
			reload_at_start = getArguments().getBoolean("reload", true);
		} catch (Exception e) {
			clicable = true;
		}

		// On a reload the filter comes from the arguments, the source is resolved and the data is
		// requested before the layout of the plot is styled below.
		if (reload_at_start) {
			try {

				setFilter(getArguments().getString("filter", ""));
			} catch (Exception e) {
				clicable = true;
			}

			try {
				sourceMap = (HashMap<String, String>) getArguments()
						.getSerializable("map");
				// When a "map" argument is present, the static graphType chooses which
				// measurement's default source and name to read from the stored
				// DEFAULT_SOURCE_LIST JSON; types outside 0 to 7 use the map's own source and
				// source_name.
				if (sourceMap != null) {
					if (graphType == 0) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("Height/Weight");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("Height/Weight");

					} else if (graphType == 1) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("Steps");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("Steps");

					} else if (graphType == 2) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("PhysicalData");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("PhysicalData");

					} else if (graphType == 3) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("Cholesterol");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("Cholesterol");

					} else if (graphType == 4) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("Pressure");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("Pressure");

					} else if (graphType == 5) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("Glucose");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("Glucose");

					} else if (graphType == 6) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("Temperature");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("Temperature");
					} else if (graphType == 7) {
						JSONObject jsonObj = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source");
						source = jsonObj.getString("SleepRecord");

						JSONObject jsonObj1 = (new JSONObject(App.getString(
								PREF.DEFAULT_SOURCE_LIST, "")))
								.getJSONObject("default_source_name");
						source_name = jsonObj1.getString("SleepRecord");
					} else {
						source = (sourceMap.get("source"));
						source_name = sourceMap.get("source_name");

					}
				}

				// An empty source is shown and kept as "Manual"; loadData sends it as empty again.
				if (source.equals("")) {
					source = "Manual";
				}

				sourceView.setText(source_name);
				if (source.equals("movesapp") && getFilter().equals("oneday")) {
					setFilter("oneweek");
				}

			} catch (Exception e) {
			}

			loadNetworkData();
		}
		// A non-clickable graph takes its source from the arguments, but only when that argument
		// is not empty.
		if (getArguments() != null && !clicable) {
			if (!getArguments().getString("source").equals("")) {
				source_name = getArguments().getString("source_name");
				source = getArguments().getString("source");
			}
		}
		if (clicable) {
			plot.setOnClickListener(this);
		} else {
			try {
				fragment_seriese = getArguments().getString(
						"fragments_seriese_key", "");
			} catch (Exception e) {
				fragment_seriese = "";
			}
		}

		// Loaded after the first loadNetworkData call above, so anything that reads weekdaysids
		// must run after this point.
		weekdaysids = getResources().getStringArray(R.array.week_range_ids);
		// The filter falls back to oneweek when there is no reload or no filter argument.
		if (!reload_at_start || getArguments() == null
				|| TextUtils.isEmpty(getArguments().getString("filter"))) {
			setFilter("oneweek");
		}

		plot.setTicksPerRangeLabel(1);
		plot.setTicksPerDomainLabel(1);
		plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);

		// Range labels are shortened to millions and thousands. For example, 2500.0 gives "2.5K"
		// and 1000.0 stays "1000", since each test needs a value strictly above its limit.
		plot.setRangeValueFormat(new DecimalFormat("#.#") {

			@Override
			public StringBuffer format(double value, StringBuffer buffer,
					FieldPosition position) {
				StringBuffer sb = buffer;
				if (value > 1000000) {
					sb = super.format((value / 1000000), buffer, position);
					sb.append("M");
				} else if (value > 1000) {
					sb = super.format((value / 1000), buffer, position);
					sb.append("K");
				} else {
					sb = super.format(value, buffer, position);
				}

				return sb;
			}

			@Override
			public StringBuffer format(long value, StringBuffer buffer,
					FieldPosition position) {
				StringBuffer sb = buffer;
				// In the long overload the division is an integer one, so 2500 gives "2K" here.
				if (value > 1000000) {
					sb = super.format((value / 1000000), buffer, position);
					sb.append("M");
				} else if (value > 1000) {
					sb = super.format((value / 1000), buffer, position);
					sb.append("K");
				} else {
					sb = super.format(value, buffer, position);
				}

				return sb;
			}

		});

		plot.setBackgroundColor(Color.WHITE);
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.WHITE);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		plot.setBackgroundPaint(paint);
		plot.setBorderPaint(null);

		plot.setPlotMargins(0f, 0f, 0f, 0f);
		plot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);
		plot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);
		// Domain labels are turned 90 degrees, which is why the domain formatter below adds
		// trailing spaces to them.
		plot.getGraphWidget().setDomainLabelOrientation(-90);

	}

	/**
	 * Call after the series are added; it reads maxima, the filter and the series renderer, so the
	 * data for the current filter must already be in the plot.
	 */
	protected void updatePlot() {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, String> map = list.get(i);
				// Matches ignore case and the last matching row wins; when nothing matches,
				// source_name keeps its earlier value.
				if (map.get("source").equalsIgnoreCase(source)) {
					source_name = map.get("source_name");
				}
			}
		}

		if (source.equals("")) {
			source = "Manual";
		}

		sourceView.setText(((source_name)));

		getTimeLine().setSelectedtime(getFilterposition());
		// The first filter gets a label on every third x step; all other filters get one per step.
		if (getFilter().equals(weekdaysids[0])) {
			plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 3);
		} else {
			plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
		}
		boolean isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// Padding is reset to zero first, so a filter not listed below ends with no side padding.
		plot.getGraphWidget().setGridPadding(0f, 0f, 0f, 0f);
		// Side padding in dp by filter index: in landscape 40 for 1 and 2, 30 for 3 and 6, 105 for
		// 4, 70 for 5 and 10 for 0; in portrait 20, 10, 60, 40 and 10 in the same order.
		if (isLandscape) {
			if (getFilter().equals(weekdaysids[1])
					|| getFilter().equals(weekdaysids[2])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(40f),
						0f, PixelUtils.dpToPix(40f), 0f);

			} else if (getFilter().equals(weekdaysids[3])
					|| getFilter().equals(weekdaysids[6])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(30f),
						0f, PixelUtils.dpToPix(30f), 0f);
			}

			else if (getFilter().equals(weekdaysids[4])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(105f),
						0f, PixelUtils.dpToPix(105f), 0f);

			} else if (getFilter().equals(weekdaysids[5])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(70f),
						0f, PixelUtils.dpToPix(70f), 0f);

			} else if (getFilter().equals(weekdaysids[0])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(10f),
						0f, PixelUtils.dpToPix(10f), 0f);

			}
		} else {
			if (getFilter().equals(weekdaysids[1])
					|| getFilter().equals(weekdaysids[2])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(20f),
						0f, PixelUtils.dpToPix(20f), 0f);

			} else if (getFilter().equals(weekdaysids[3])
					|| getFilter().equals(weekdaysids[6])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(10f),
						0f, PixelUtils.dpToPix(10f), 0f);
			}

			else if (getFilter().equals(weekdaysids[4])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(60f),
						0f, PixelUtils.dpToPix(60f), 0f);

			} else if (getFilter().equals(weekdaysids[5])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(40f),
						0f, PixelUtils.dpToPix(40f), 0f);

			} else if (getFilter().equals(weekdaysids[0])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(10f),
						0f, PixelUtils.dpToPix(10f), 0f);

			}
		}

		plot.setDomainValueFormat(new NumberFormat() {

			@SuppressLint("NewApi")
			@Override
			public StringBuffer format(double value, StringBuffer buffer,
					FieldPosition field) {

				StringBuffer label;
				// Labels count from today's weekday or month, so the same x index reads
				// differently on different days.
				Date date = new Date();
				int daypref = date.getDay();
				if (getFilter().equals(weekdaysids[1])) {
					// Date.getDay gives 0 for Sunday, and getShortWeekdays starts at index 1 for
					// Sunday, hence day + 1. For example, on a Wednesday (3), x 2 gives 5, read as
					// index 6.
					int day = (int) (daypref + (value)) % 7;
					label = new StringBuffer(DateFormatSymbols.getInstance()
							.getShortWeekdays()[day + 1] + "    ");

				} else if (getFilter().equals(weekdaysids[2])
						|| getFilter().equals(weekdaysids[3])) {

					// Here each x step moves the label two days on.
					int day = (int) (daypref + 2 * (value)) % 7;

					label = new StringBuffer(DateFormatSymbols.getInstance()
							.getShortWeekdays()[day + 1]);

				} else if (getFilter().equals(weekdaysids[4])) {
					int monthpref = date.getMonth();
					// Month label offset by 10 from the current month. For example, in January (0)
					// x 0 gives (10 + 0 + 0) % 12 = 10, the eleventh month; x 3 wraps to 1.
					int months = (int) (10 + (value) + monthpref) % 12;

					label = new StringBuffer(DateFormatSymbols.getInstance()
							.getShortMonths()[months] + "    ");

				} else if (getFilter().equals(weekdaysids[5])) {
					int monthpref = date.getMonth();
					// Same as above with an offset of 7. For example, in March (2) x 1 gives (7 +
					// 1 + 2) % 12 = 10.
					int months = (int) (7 + (value) + monthpref) % 12;

					label = new StringBuffer(DateFormatSymbols.getInstance()
							.getShortMonths()[months] + "    ");

				} else if (getFilter().equals(weekdaysids[6])) {
					int monthpref = date.getMonth();
					int months = (int) (monthpref + (value)) % 12;
					String m = DateFormatSymbols.getInstance()
							.getShortMonths()[months];
					label = new StringBuffer(m+"  ");

				} else {

					// Filters with no date rule label each x with its whole-number index.
					label = new StringBuffer((int) value + "  ");
				}
				return label;
			}

			@Override
			public StringBuffer format(long value, StringBuffer buffer,
					FieldPosition field) {
				throw new UnsupportedOperationException("Not yet implemented.");
			}

			@Override
			public Number parse(String string, ParsePosition position) {
				throw new UnsupportedOperationException("Not yet implemented.");
			}
		});

		// Bar settings apply only when initGrapgFormater chose bar formatters; the cast needs a
		// MyBarRenderer in the plot, so at least one series must have been added with a
		// MyBarFormatter.
		if (!getFilter().equals(weekdaysids[0])) {
			MyBarRenderer renderer = (MyBarRenderer) plot.getRenderer(MyBarRenderer.class);
			renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
			renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
			renderer.setBarGap(PixelUtils.dpToPix(10));
		}

		long rangeStep = 1;
		// Up to 10 the step is 1; up to 6 the range is fixed from -1 so that end points moved to
		// -1 by getSeriese still show, and the top is maxima + 1.
		if(maxima<=10){
			plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 1);
			if(maxima<=6){
				plot.setRangeBoundaries(-1, BoundaryMode.FIXED,
					maxima + rangeStep, BoundaryMode.FIXED);	}
			else{
				plot.setRangeBoundaries(0, BoundaryMode.AUTO,
						maxima + rangeStep, BoundaryMode.FIXED);
				
			}
		}
		else{
			// Above 10 the step is about a tenth of maxima, rounded up. For example, maxima 73
			// gives round(7.3 + 0.5) = 8, so the top is 81.
			rangeStep = Math.round(((maxima) / 10) + .5);
			plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, rangeStep);
			plot.setRangeBoundaries(0, BoundaryMode.AUTO,
					maxima + rangeStep, BoundaryMode.FIXED);

		}
		plot.getLegendWidget()
				.setSize(
						new SizeMetrics(PixelUtils.dpToPix(15),
								SizeLayoutType.ABSOLUTE, PixelUtils
										.dpToPix(90), SizeLayoutType.FILL));

		// The legend is centred horizontally, 3dp below the top edge.
		plot.getLegendWidget().position(PixelUtils.dpToPix(0),
				XLayoutStyle.RELATIVE_TO_CENTER, PixelUtils.dpToPix(3),
				YLayoutStyle.ABSOLUTE_FROM_TOP,
				AnchorPosition.TOP_MIDDLE);

		plot.getLegendWidget().setPadding(1, 1, 1, 1);
		plot.getLegendWidget().getTextPaint()
				.setColor(Color.parseColor("#333388"));
		plot.redraw();

		// Reports the current source to the attached messenger, if there is one, once the plot is
		// redrawn.
		if (iMessenger != null) {
			iMessenger.onMessage(4689, null, 0,
					source, this);
		}
	}

	/**
	 * Completion callback: a true result reloads the graph, and false does nothing.
	 */
	public void sendResponse(Boolean response) {
		if (response) {
			loadNetworkData();
		}
	}

	public void showToast() {
		Toast.makeText(getActivity(),
				R.string.google_fit_syncing,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDetach() {
		// Cleared so that updatePlot does not report to a messenger after the fragment has left
		// its activity.
		iMessenger = null;
		super.onDetach();
	}

	@Override
	public boolean onMessage(int msgTag, Bundle data, int arg,
			String str, Object thrObj) {

		// Tag 1200 expects thrObj to be a HashMap<String, String> holding "source" and reloads
		// with that source; tag 4 only reloads. The return value is false in every case.
		switch (msgTag) {

		case 1200:
			HashMap<String, String> map = (HashMap<String, String>) thrObj;
			source = map.get("source");
			loadNetworkData();
			break;
		case 4:
			loadNetworkData();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Tells androidplot to draw series with this formatter through MyBarRenderer, which is what
	 * makes the renderer lookup in updatePlot work.
	 */
	class MyBarFormatter extends BarFormatter {

		public MyBarFormatter(int fillColor, int borderColor) {
			super(fillColor, borderColor);
		}

		@Override
		public Class<? extends SeriesRenderer> getRendererClass() {
			return MyBarRenderer.class;
		}

		@Override
		public SeriesRenderer getRendererInstance(XYPlot plot) {
			return new MyBarRenderer(plot);
		}
	}

	class MyBarRenderer extends BarRenderer<MyBarFormatter> {

		public MyBarRenderer(XYPlot plot) {
			super(plot);
		}

		/**
		 * Implementing this method allows us to inspect the x/y indices of each
		 * point in the DataSeries being drawn as well as the corresponding
		 * formatter.
		 * 
		 * @param index
		 *            index position in the DataSeries passed to the current
		 *            draw() call.
		 * @param series
		 *            the current {@link com.androidplot.xy.XYSeries} being
		 *            drawn by draw().
		 * @return the selection formatter for the selected bar, otherwise the
		 *         series formatter
		 */
		@Override
		public MyBarFormatter getFormatter(int index, XYSeries series) {
			// The series is matched by reference, so the selection must hold the same series
			// object that was added to the plot.
			if (selection != null && selection.second == series
					&& selection.first == index) {
				return selectionFormatter;
			} else {
				return getFormatter(series);
			}
		}
	}

	@Override
	public void onClildClick(View view, int position) {

		// Offline taps do not change the filter at all; they only hide the progress bar and show a
		// toast.
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			// As in the source picker, movesapp is moved from oneday to oneweek.
			if (source.equals("movesapp")
					&& weekdaysids[position].equals("oneday")) {
				setFilter("oneweek");
			} else {
				setFilter(weekdaysids[position]);
			}
			loadNetworkData();
		} else {
			smoothProgressBar.setVisibility(View.GONE);
			Toast.makeText(getActivity(),
					getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}

}
