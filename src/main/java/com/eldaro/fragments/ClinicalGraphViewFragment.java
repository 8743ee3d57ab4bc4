/*
 * Fetches one clinical test's values for a chosen time filter and draws them as a single series,
 * as a spline line for the first filter id and as bars for every other filter. onCreateView,
 * onResume and timeline taps all call loadNetworkData, which restarts the loader; onLoadFinished
 * screens the values and hands them to renderGraph. renderGraph builds the series through
 * getSeriese, which also raises maxima, and then calls updatePlot to set padding, axis labels and
 * range steps from filter and maxima. filter and weekdaysids are shared by almost every method, so
 * weekdaysids must be loaded before any filter lookup.
 */
package com.eldaro.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.eldaro.Bean.ClinicalBean;
import com.eldaro.Bean.GlucoseBean;
import com.eldaro.R;
import com.eldaro.activities.ClinicalFullGraphActivity;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.SplineLineAndPointFormatter;
import com.eldaro.utils.WebUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own timeline listener, plot click handler and loader callback, so every data request
 * and its result pass through this class.
 */
public class ClinicalGraphViewFragment extends BaseFragment implements IMessenger, TimeLine.OnTimeLineClildClick,
		View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject> {

	private TextView title;
	private boolean editable_from_parent;
	private ImageLoader imageLoader;
	private XYPlot plot;
	private LineAndPointFormatter formatter1, formatter2, formatter3, formatter4;
	private Spinner datatype;
	private boolean clicable = true;
	/**
	 * Largest y-value seen while building series; renderGraph resets it to 8 before each render,
	 * so a render never sees a value below 8, and updatePlot derives the range step and upper
	 * bound from it.
	 */
	private double maxima = 8;
	private String source = "";
	private String source_name = "";
	private IMessenger iMessenger;
	/**
	 * Series currently attached to the plot; renderGraph removes each one from the plot before
	 * clearing the list, so old data never stays drawn.
	 */
	private ArrayList<XYSeries> xySerieses = new ArrayList<XYSeries>();
	private String fragment_seriese = "";
	private SmoothProgressBar smoothProgressBar;
	private TimeLine timeLine;
	private TextView txtNodata;
	/**
	 * One flag per built series, true when it has nothing to draw; cleared by initGraphFormater
	 * and appended by getSeriese.
	 */
	private ArrayList<Boolean> nodatas = new ArrayList<Boolean>();
	private boolean reload_at_start = true;
	/**
	 * Must equal one of weekdaysids to pick layout, labels and line or bar style;
	 * getFilterposition maps any other value to position 0.
	 */
	private String filter = "oneweek";
	/**
	 * Filled from a resource array in onCreateView; the branches in updatePlot may read indices up
	 * to 6.
	 */
	private String[] weekdaysids;
	private LinearLayout moodBar;
	private TextView sourceView;
	private ArrayList<GlucoseBean> graphList = new ArrayList<GlucoseBean>();
	private boolean valueChar = false;
	private boolean valueNull = false;
	private String testName;
	/**
	 * Loader id passed to restartLoader and checked again in onLoadFinished.
	 */
	private static final int GET_GRAPH_DATA = 200;
	/**
	 * Parent fragment; it receives the result object only when type is 1.
	 */
	private ClinicalGraphFragment context;
	private int type;
	private ArrayList<ClinicalBean> sourceMap;
	private static int sPosition;
	private static int mPosition;

	/**
	 * Empty constructor that Android needs when it re-creates the fragment; the fields then come
	 * from the arguments bundle.
	 */
	public ClinicalGraphViewFragment() {

	}

	public ClinicalGraphViewFragment(String testName, int type) {
		this.testName = testName;
		this.type = type;
	}

	/**
	 * Values given here are replaced in onCreateView by the arguments bundle whenever one is set.
	 */
	public ClinicalGraphViewFragment(String testName, String filter, ClinicalGraphFragment context, int type) {
		this.testName = testName;
		this.context = context;
		this.type = type;
		this.filter = filter;
	}

	/**
	 * On first creation the bundle is null and the lookup throws; the exception is caught, so the
	 * current filter stays.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		try {
			filter = savedInstanceState.getString("filter");
			timeLine.setSelectedtime(getFilterposition());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Saves the filter so onViewStateRestored can reselect the same timeline entry.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
		state.putString("filter", filter);
		super.onSaveInstanceState(state);
	}

	/**
	 * Links the formatter to MyBarRenderer, so plot.getRenderer(MyBarRenderer.class) in updatePlot
	 * finds the renderer that draws these bars.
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

	private Pair<Integer, XYSeries> selection;
	private TextLabelWidget selectionWidget;
	private MyBarFormatter selectionFormatter;

	class MyBarRenderer extends BarRenderer<MyBarFormatter> {

		public MyBarRenderer(XYPlot plot) {
			super(plot);
		}

		/**
		 * Uses selectionFormatter only for the bar whose index and series object both match
		 * selection; every other bar gets its series' own formatter.
		 */
		@Override
		public MyBarFormatter getFormatter(int index, XYSeries series) {
			return (selection != null && selection.second == series && selection.first.intValue() == index) ? selectionFormatter
					: getFormatter(series);
		}
	}

	/**
	 * Subtracts fraction times 255 from each channel, clamps at 0 and keeps alpha; a red of 200
	 * with fraction 0.5 gives round(72.5) = 73.
	 */
	public static int darken(int color, double fraction) {
		int red = (int) Math.round(Math.max(0, Color.red(color) - 255 * fraction));
		int green = (int) Math.round(Math.max(0, Color.green(color) - 255 * fraction));
		int blue = (int) Math.round(Math.max(0, Color.blue(color) - 255 * fraction));
		int alpha = Color.alpha(color);

		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Reloads on every resume, so data is refreshed each time the fragment comes back to the
	 * screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			loadNetworkData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends method clinicalgraph with the user id, the filter and the test name; offline it shows
	 * a toast and starts no request.
	 */
	private void loadNetworkData() throws JSONException {
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("method", "clinicalgraph");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("filter_select", filter);
			params.put("category", testName);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.DATA_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			// restartLoader with the same id drops any earlier request, so a new filter is fetched
			// instead of reusing a cached result.
			getActivity().getSupportLoaderManager().restartLoader(GET_GRAPH_DATA, bundle, this);
		} else {
			Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View v = inflater.inflate(R.layout.fragment_graph, container, false);
		sourceView = v.findViewById(R.id.source);
		title = v.findViewById(R.id.title);
		txtNodata = v.findViewById(R.id.nodata);
		plot = v.findViewById(R.id.mySimpleXYPlot);
		imageLoader = new ImageLoader(getActivity());
		smoothProgressBar = v.findViewById(R.id.google_now);
		timeLine = v.findViewById(R.id.timeline);
		// Must run before getFilterposition on the next line, which reads this array.
		weekdaysids = getResources().getStringArray(R.array.week_range_ids);
		timeLine.setSelectedtime(getFilterposition());
		timeLine.setChildclick(this);
		noData(false);

		try {
			// Without arguments getArguments() is null and the call throws; the catch keeps the
			// plot clickable.
			clicable = getArguments().getBoolean("clicable", true);
		} catch (Exception e) {
			clicable = true;
		}
		try {
			reload_at_start = getArguments().getBoolean("reload", true);
		} catch (Exception e) {
			clicable = true;
		}
		if (reload_at_start) {
			try {
				filter = getArguments().getString("filter", "");
			} catch (Exception e) {
				clicable = true;
			}
		}

		// When arguments exist, filter and testName from the bundle win over the constructor
		// values, and a missing filter becomes "".
		if (getArguments() != null) {
			context = (ClinicalGraphFragment) getArguments().getSerializable("context");
			filter = getArguments().getString("filter", "");
			testName = getArguments().getString("testName", "");
		}
		title.setText(testName);
		// A clickable plot opens the full-screen graph; otherwise a series key is read from the
		// arguments.
		if (clicable) {
			plot.setOnClickListener(this);
		} else {
			try {
				fragment_seriese = getArguments().getString("fragments_seriese_key", "");
			} catch (Exception e1) {
				fragment_seriese = "";
			}
		}
		plot.setTicksPerRangeLabel(1);
		plot.setTicksPerDomainLabel(1);
		plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
		// Shortens range labels to one decimal: above a million divides and adds M, above a
		// thousand adds K, so 2500.0 shows as 2.5K while exactly 1000 stays 1000.
		plot.setRangeValueFormat(new DecimalFormat("#.#") {

			@Override
			public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
				StringBuffer sb;
				if (value > 1000000) {
					sb = super.format(value / 1000000, buffer, field);
					sb.append("M");
				} else if (value > 1000) {
					sb = super.format(value / 1000, buffer, field);
					sb.append("K");
				} else {
					sb = super.format(value, buffer, field);
				}
				return sb;
			}

			@Override
			public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
				StringBuffer sb;
				if (value > 1000000) {
					sb = super.format(value / 1000000, buffer, field);
					sb.append("M");
				} else if (value > 1000) {
					sb = super.format(value / 1000, buffer, field);
					sb.append("K");
				} else {
					sb = super.format(value, buffer, field);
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
		plot.setPlotMargins(0, 0, 0, 0);
		plot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);
		plot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);
		// Turns domain labels to vertical so month and weekday names fit.
		plot.getGraphWidget().setDomainLabelOrientation(-90);

		// The request runs through the loader, and the plot fills in later in onLoadFinished.
		try {
			loadNetworkData();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Passes fix 0, so zero end points stay 0 instead of becoming -1.
	 */
	protected XYSeries getSeriese(String s, String title) {
		return getSeriese(s, title, 0);
	}

	/**
	 * true shows the no-data text for testName and hides plot and moodBar; if building that text
	 * throws, it falls back to showing the plot.
	 */
	protected void noData(boolean b) {
		if (b) {
			try {
				txtNodata.setVisibility(View.VISIBLE);
				txtNodata.setText(String.format(getString(R.string.no_data), testName));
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

	/**
	 * The first filter id gets four blue spline formatters, every other filter gets bar
	 * formatters; renderGraph only attaches formatter1.
	 */
	protected void initGraphFormater() {
		nodatas.clear();
		// The same comparison picks line or bar in renderGraph and updatePlot, and they must agree
		// because both cast formatter1 to MyBarFormatter when it fails.
		if (!filter.equals(weekdaysids[0])) {
			formatter1 = new MyBarFormatter(Color.parseColor("#3366FF"), Color.parseColor("#3366FF"));
			formatter1.setPointLabelFormatter(new PointLabelFormatter(Color.parseColor("#3366FF")));
			formatter4 = new MyBarFormatter(Color.parseColor("#FF0000"), Color.parseColor("#AAFF0000"));
			formatter4.setPointLabelFormatter(new PointLabelFormatter(Color.parseColor("#3366FF")));
			formatter2 = new MyBarFormatter(Color.parseColor("#FF9933"), Color.parseColor("#FF9933"));
			formatter2.setPointLabelFormatter(new PointLabelFormatter(Color.parseColor("#3366FF")));
			formatter3 = new MyBarFormatter(Color.RED, Color.RED);
			formatter3.setPointLabelFormatter(new PointLabelFormatter(Color.parseColor("#3366FF")));
		} else {
			formatter1 = new SplineLineAndPointFormatter(Color.parseColor("#3366FF"), Color.parseColor("#3366FF"), null);
			formatter4 = new SplineLineAndPointFormatter(Color.parseColor("#3366FF"), Color.parseColor("#3366FF"), null);
			formatter2 = new SplineLineAndPointFormatter(Color.parseColor("#3366FF"), Color.parseColor("#3366FF"), null);
			formatter3 = new SplineLineAndPointFormatter(Color.parseColor("#3366FF"), Color.parseColor("#3366FF"), null);
		}
		formatter1.getPointLabelFormatter().getTextPaint().setColor(Color.parseColor("#FFFFFF"));
		formatter2.getPointLabelFormatter().getTextPaint().setColor(Color.parseColor("#FFFFFF"));
		formatter3.getPointLabelFormatter().getTextPaint().setColor(Color.parseColor("#FFFFFF"));
		formatter4.getPointLabelFormatter().getTextPaint().setColor(Color.parseColor("#FFFFFF"));
	}

	/**
	 * Any missing key, unparsable number or bad colour ends in the catch, which shows the no-data
	 * text.
	 */
	private void renderGraph(JSONObject jdata) {
		maxima = 8;
		try {

			for (XYSeries itm : xySerieses) {
				plot.removeSeries(itm);
			}
			xySerieses.clear();
			// The filter echoed in the response replaces the local one, so labels and layout
			// follow what the server returned.
			filter = jdata.getString("filter_select");

			initGraphFormater();

			xySerieses.add(getSeriese(jdata.getString("yaxisdata"), "yAxisData"));

			formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("color1")));
			// Inserting bb after # adds an alpha byte, so #3366FF becomes #bb3366FF, a partly
			// transparent line over the solid vertex colour.
			formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("color1").replace("#", "#bb")));

			// The cast holds only because initGraphFormater made bar formatters for this same
			// filter test.
			if (!filter.equals(weekdaysids[0])) {
				((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("color1")));
			}

			// The spline formatters are built with a null fill, so the fill colour is set only
			// when a fill paint exists.
			if (formatter1.getFillPaint() != null) {
				formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("color1")));
			}
			plot.addSeries(xySerieses.get(0), formatter1);
			updatePlot();
			noData(false);
		} catch (Exception e) {
			noData(true);
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the full graph with the current filter and test name.
		Intent intent = new Intent(getActivity(), ClinicalFullGraphActivity.class);
		intent.putExtra("fragments_id_key", 65);
		intent.putExtra("filter", filter);
		intent.putExtra("testName", testName);
		startActivity(intent);

	}

	/**
	 * Parses comma-separated values; interior values that are not positive become null gaps. For
	 * example, "0,3,0,5" gives [0,3,null,5], while "0,0,0" gives all nulls with its no-data flag
	 * true. Non-numeric text throws NumberFormatException to the caller.
	 */
	protected XYSeries getSeriese(String s, String title, float fix) {
		boolean clear = true;
		String[] s1 = s.split(",");
		Number[] sn1 = new Number[s1.length];
		boolean nd = true;
		for (int j = 0; j < s1.length; j++) {
			double v = Double.parseDouble(s1[j]);
			if (v > 0) {
				clear = false;
			}
			// Zero values inside the range are left as gaps; the end points are always kept
			if (v > 0 || j == 0 || j == s1.length - 1) {
				nd = false;
				// With fix 0.1 a zero end point becomes -1; maxima is compared after that change.
				if (v == 0 && fix == 0.1f) {
					v = -1;
				}
				sn1[j] = v;
			} else {
				sn1[j] = null;
			}
			if (maxima < v) {
				maxima = v;
			}
		}
		// When no value is above zero the whole series is emptied, ends included.
		if (clear) {
			Arrays.fill(sn1, null);
			nd = true;
		}
		nodatas.add(nd);

		// Y values only, so x is the index 0..n-1, which the domain format turns into weekday or
		// month labels.
		return new SimpleXYSeries(Arrays.asList(sn1), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, title);
	}

	/**
	 * Band j is darkened by (j+1)/bands; with 4 bands the fractions are 0.25, 0.5, 0.75 and 1, so
	 * the last band has all colour channels at 0 and keeps its alpha.
	 */
	public int[] getColorBands(int color, int bands) {
		int[] colors = new int[bands];
		for (int j = 0; j < bands; j++) {
			colors[j] = darken(color, (double) (j + 1) / bands);
		}
		return colors;
	}

	/**
	 * Returns the filter's index in weekdaysids, or 0 when it matches none.
	 */
	protected int getFilterposition() {
		for (int i = 0; i < weekdaysids.length; i++) {
			if (filter.equals(weekdaysids[i])) {
				return i;
			}
		}
		return 0;
	}

	public void updatePlot() {
		if (source.equals("")) {
			source = "Manual";
		}
		sourceView.setText(source_name);
		timeLine.setSelectedtime(getFilterposition());
		// The first filter labels every third x step; other filters label every step.
		if (filter.equals(weekdaysids[0])) {
			plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 3);
		} else {
			plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
		}

		// Landscape uses wider side padding than portrait for each filter.
		boolean ori = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		plot.getGraphWidget().setGridPadding(0, 0, 0, 0);
		if (ori) {
			if (filter.equals(weekdaysids[1]) || filter.equals(weekdaysids[2])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(40), 0, PixelUtils.dpToPix(40), 0);
			} else if (filter.equals(weekdaysids[3]) || filter.equals(weekdaysids[6])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(30), 0, PixelUtils.dpToPix(30), 0);
			} else if (filter.equals(weekdaysids[4])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(100 + 5), 0, PixelUtils.dpToPix(100 + 5), 0);
			} else if (filter.equals(weekdaysids[5])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(65 + 5), 0, PixelUtils.dpToPix(65 + 5), 0);
			} else if (filter.equals(weekdaysids[0])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(10), 0, PixelUtils.dpToPix(10), 0);
			}
		} else {
			if (filter.equals(weekdaysids[1]) || filter.equals(weekdaysids[2])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(20), 0, PixelUtils.dpToPix(20), 0);
			} else if (filter.equals(weekdaysids[3]) || filter.equals(weekdaysids[6])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(10), 0, PixelUtils.dpToPix(10), 0);
			} else if (filter.equals(weekdaysids[4])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(60), 0, PixelUtils.dpToPix(60), 0);
			} else if (filter.equals(weekdaysids[5])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(40), 0, PixelUtils.dpToPix(40), 0);
			} else if (filter.equals(weekdaysids[0])) {
				plot.getGraphWidget().setGridPadding(PixelUtils.dpToPix(10), 0, PixelUtils.dpToPix(10), 0);
			}
		}

		// Domain labels start from today's weekday or month and count forward by the x index.
		plot.setDomainValueFormat(new NumberFormat() {
			@Override
			@SuppressLint("NewApi")
			public StringBuffer format(double value, StringBuffer buffer, FieldPosition field) {
				StringBuffer buffer2;
				@SuppressWarnings("deprecation")
				Date date = new Date();
				// getDay is 0 for Sunday, while getShortWeekdays starts at index 1 for Sunday,
				// hence day + 1; on a Wednesday (3) with x 5, (3+5)%7 = 1 gives index 2, Monday.
				int daypref = date.getDay();
				if (filter.equals(weekdaysids[1])) {
					int day = ((int) (daypref + value)) % 7;
					String label = DateFormatSymbols.getInstance().getShortWeekdays()[day + 1] + "    ";
					buffer2 = new StringBuffer(label);
				} else if (filter.equals(weekdaysids[2]) || filter.equals(weekdaysids[3])) {

					// These two filters advance two days per x step.
					int day = ((int) (daypref + value * 2)) % 7;
					String label = DateFormatSymbols.getInstance().getShortWeekdays()[day + 1];
					buffer2 = new StringBuffer(label);
				} else if (filter.equals(weekdaysids[4])) {
					int monthpref = date.getMonth();
					// getShortMonths is zero-based; in April (3) with x 0, (3+0+10)%12 = 1 gives
					// the second month name.
					int month = ((int) (monthpref + value + 10)) % 12;
					String label = DateFormatSymbols.getInstance().getShortMonths()[month] + "    ";
					buffer2 = new StringBuffer(label);
				} else if (filter.equals(weekdaysids[5])) {
					int monthpref = date.getMonth();
					int month = ((int) (monthpref + value + 7)) % 12;
					String label = DateFormatSymbols.getInstance().getShortMonths()[month] + "    ";
					buffer2 = new StringBuffer(label);
				} else if (filter.equals(weekdaysids[6])) {
					int monthpref = date.getMonth();
					int month = ((int) (monthpref + value)) % 12;
					String label = DateFormatSymbols.getInstance().getShortMonths()[month];
					buffer2 = new StringBuffer(label + "  ");
				} else {
					// The first filter, or any unmatched one, shows the raw index.
					buffer2 = new StringBuffer((int) value + "  ");
				}
				return buffer2;
			}

			@Override
			public StringBuffer format(long value, StringBuffer buffer, FieldPosition field) {
				throw new UnsupportedOperationException("Not yet implemented.");
			}

			@Override
			public Number parse(String string, ParsePosition position) {
				throw new UnsupportedOperationException("Not yet implemented.");
			}
		});

		// Bar layout is set only for bar filters; for the line filter no MyBarRenderer exists.
		if (!filter.equals(weekdaysids[0])) {
			MyBarRenderer renderer = ((MyBarRenderer) plot.getRenderer(MyBarRenderer.class));
			renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
			renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.VARIABLE_WIDTH);
			renderer.setBarGap(PixelUtils.dpToPix(10));
		}
		long roundval = 1;
		// Small maxima use step 1 with an upper bound of maxima+1; at 6 or less the lower bound is
		// fixed at -1.
		if (maxima <= 10) {
			plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 1);
			if (maxima <= 6) {
				plot.setRangeBoundaries(-1, BoundaryMode.FIXED, maxima + roundval, BoundaryMode.FIXED);
			} else {
				plot.setRangeBoundaries(0, BoundaryMode.AUTO, maxima + roundval, BoundaryMode.FIXED);
			}
		} else {
			// Aim for about ten range steps
			roundval = Math.round((maxima / 10) + 0.5);
			plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, roundval);
			plot.setRangeBoundaries(0, BoundaryMode.AUTO, maxima + roundval, BoundaryMode.FIXED);
		}
		plot.getLegendWidget().setSize(
				new SizeMetrics(PixelUtils.dpToPix(15), SizeLayoutType.ABSOLUTE, PixelUtils.dpToPix(90),
						SizeLayoutType.FILL));
		// Centres the legend horizontally, 3dp below the top edge.
		plot.getLegendWidget().position(PixelUtils.dpToPix(0), XLayoutStyle.RELATIVE_TO_CENTER,
				PixelUtils.dpToPix(3), YLayoutStyle.ABSOLUTE_FROM_TOP, AnchorPosition.TOP_MIDDLE);
		plot.getLegendWidget().setPadding(1f, 1f, 1f, 1f);
		plot.getLegendWidget().getTextPaint().setColor(Color.parseColor("#333388"));
		plot.redraw();

		// After each redraw the listener, if one is set, gets action 4689 with the current source.
		if (iMessenger != null) {
			iMessenger.onMessage(4689, null, 0, source, this);
		}
	}

	@Override
	public void onDetach() {
		// Clears the listener so no message reaches a host that is gone.
		iMessenger = null;
		super.onDetach();
	}

	@Override
	public boolean onMessage(int action, Bundle data, int intarg, String strngarg, Object obj) {
		switch (action) {
		case 1200:
			source = (String) ((HashMap) obj).get("source");
			break;
		}
		return false;
	}

	@Override
	public void onClildClick(View v, int position) {
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			filter = weekdaysids[position];
			try {
				loadNetworkData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			smoothProgressBar.setVisibility(View.GONE);
			Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		smoothProgressBar.setVisibility(View.VISIBLE);
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	/**
	 * Hides the progress bar first, then acts only on the GET_GRAPH_DATA loader.
	 */
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		smoothProgressBar.setVisibility(View.GONE);
		if (data != null) {
			int id = loader.getId();
			try {
				if (id == GET_GRAPH_DATA) {
					if (data.getInt("success") == 1) {
						JSONObject object = data.getJSONObject("result");

						if (!object.getString("yaxisdata").equals("")) {
							String[] serise2Values = object.getString("yaxisdata").split(",");
							for (int i = 0; i < serise2Values.length; i++) {
								// Only all-upper or all-lower letter items count as text, so
								// "4,NA" shows no data here; "4,n/a" passes, and its parse failure
								// in renderGraph shows no data through the catch there.
								if (serise2Values[i].matches("[A-Z]+") || serise2Values[i].matches("[a-z]+")) {
									valueChar = true;
									break;
								} else {
									valueChar = false;
								}
							}
							if (valueChar || valueNull) {
								noData(true);
							} else {
								renderGraph(data.getJSONObject("result"));
							}
						} else {
							noData(true);
						}

						// For type 1 the result object goes to the parent even when no graph is
						// drawn.
						if (type == 1) {
							context.setDetailView(object);
						}
					} else {
						// Any success value other than 1 shows the server's errstr as a toast.
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The loader's result is used only inside onLoadFinished and renderGraph, so there is nothing
	 * to release when it resets.
	 */
	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}
}
