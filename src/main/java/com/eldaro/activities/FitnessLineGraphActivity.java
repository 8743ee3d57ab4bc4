package com.eldaro.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldaro.Bean.BMITable;
import com.eldaro.Bean.BloodGlucoseTable;
import com.eldaro.Bean.BloodPressureTable;
import com.eldaro.Bean.CholesterolTable;
import com.eldaro.Bean.FitnessDashboardSubCategoryBean;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphSourceBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.FitnessGraphVaribaleBean;
import com.eldaro.Bean.HeightTable;
import com.eldaro.Bean.MyHealthTable;
import com.eldaro.Bean.SleepTable;
import com.eldaro.Bean.TemperatureTable;
import com.eldaro.Bean.WaistTable;
import com.eldaro.Bean.WeightTable;
import com.eldaro.R;
import com.eldaro.adapters.FitnessGraphSourceAdapter;
import com.eldaro.adapters.FitnessGraphVariableAdapter;
import com.eldaro.adapters.GraphVariableValueAdapter;
import com.eldaro.customviews.customfitnessgraph.DayAxisValueFormatter;
import com.eldaro.customviews.customfitnessgraph.MyAxisValueFormatter;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one fitness variable as a line chart with a goal line, plus a list of its values below the
 * chart. The values are read from Realm off the UI thread and grouped into week header rows and
 * day rows, with one graph point per day row. The activity is its own loader callback (for the
 * source list) and its own click listener. Every per-metric switch matches the exact English
 * titles, so an unmatched title falls back to 0, 0.0 or "".
 */
@SuppressWarnings("deprecation")
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {
    public static final int GET_SOURCE = 201;
    private RecyclerView rvGraphValue;
    private LinearLayoutManager mLinearLayoutManager;
    private GraphVariableValueAdapter mGraphVariableValueAdapter;
    private FitnessGraphSourceAdapter mFitnessGraphSourceAdapter;
    private LineChart mLineChart;
    private TextView tvActionBarTitle, tvUnit, tvVariable, tvGoal, tvSource, tvNoResult;
    private ProgressBar mProgressBar, mGraphProgressBar;
    /**
     * mTitle: when this equals "Efficiency", the sleep totals are averages instead of sums. equals
     * is called on it, so it must be non-null before getDataForSleep runs.
     * source: filter value for the "source" column. Every query in this class matches on it
     * together with the current user id.
     */
    private String mTitle, source = "", type = "";
    /**
     * dataGraphValueList receives exactly one point per day row, in the same order as the day rows
     * of the returned list, with 0 for days without a value. The getDataFor methods append to it
     * without clearing, so it must be non-null.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneWeekList, dataGraphValueList;
    private ArrayList<FitnessGraphSourceBean> sourceList;
    private ArrayList<FitnessGraphValueBean> dataList;
    private ArrayList<FitnessGraphVaribaleBean> variableList;
    /**
     * Holds day-start timestamps. The queries treat index 0 as today and each later index as one
     * day older, so day i spans [datesList[i], datesList[i - 1]). The getDataFor methods reassign
     * it, except when the oldest stored row has no positive creation date.
     */
    private ArrayList<Long> datesList;
    /**
     * While this list has entries, the block after the current week is headed "last week" and its
     * rows use day names. Each such row removes one entry, and the current-week rows also remove
     * or clear entries. Once it is empty, older blocks get date-range headers and date labels. It
     * must be non-null before the getDataFor methods run.
     */
    private ArrayList<Integer> weekDayList;
    private boolean isGraphTaskRunning, isGraphReloadPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The steps below run in a fixed order: views must be found before setData writes to them,
        // and mTitle must be set before setAdapter and setListeners read it.
        setContentView(R.layout.activity_fitness_line_graph);

        initializeVariables();
        findAllViews();
        setData();
        setAdapter();
        setListeners();
        findViewById(R.id.iv_help).setVisibility(View.VISIBLE);

        getDataFromDataBase();
    }

    private void initializeVariables() {
        dataGraphTempOneWeekList = new ArrayList<>();
        dataList = new ArrayList<>();
        dataGraphValueList = new ArrayList<>();
        weekDayList = new ArrayList<>();
        variableList = new ArrayList<>();
        datesList = new ArrayList<>();
        sourceList = new ArrayList<>();

        getDayList();
    }

    /**
     * Reads the launching intent and applies the fixed chart, axis and legend styling. The intent
     * must carry "title": mTitle has no default, and setListeners calls mTitle.equals, which
     * throws on null.
     */
    private void setData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("title")) {
                mTitle = getIntent().getStringExtra("title");
                tvActionBarTitle.setText(mTitle);
                tvVariable.setText(mTitle);
            }

            if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }

            if (getIntent().hasExtra("default_source")) {
                source = getIntent().getStringExtra("default_source");
                // An empty default source becomes "manual"; if the extra is absent, source stays
                // "".
                if (source.equals("")) {
                    source = "manual";
                }
            }

            if (getIntent().hasExtra("source_name")) {
                tvSource.setText(getIntent().getStringExtra("source_name"));
            }

            if (getIntent().hasExtra("variable_list")) {
                ArrayList<FitnessDashboardSubCategoryBean> arrayList =
                        (ArrayList<FitnessDashboardSubCategoryBean>) getIntent().getSerializableExtra("variable_list");
                // A position of -1, or any index outside the list, leaves every variable
                // unselected.
                int selectedPosition = -1;

                if (getIntent().hasExtra("selected_position")) {
                    selectedPosition = getIntent().getIntExtra("selected_position", -1);
                }

                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        FitnessGraphVaribaleBean graphVaribaleBean = new FitnessGraphVaribaleBean();
                        graphVaribaleBean.setVariableName(arrayList.get(i).getSubCategoryName());

                        if (i == selectedPosition) {
                            graphVaribaleBean.setSelected(true);
                        } else {
                            graphVaribaleBean.setSelected(false);
                        }

                        variableList.add(graphVaribaleBean);
                    }
                }
            }
        }

        // The wide left offset leaves room for the Y labels, which are drawn outside the chart.
        mLineChart.setViewPortOffsets(100f, 50, 30f, 50f);
        mLineChart.setBackground(ContextCompat.getDrawable(this, R.drawable.toolbar_background));
        mLineChart.getDescription().setEnabled(false);
        mLineChart.setTouchEnabled(true);
        mLineChart.setClickable(true);
        mLineChart.setPinchZoom(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setMaxHighlightDistance(300f);
        mLineChart.setNoDataTextColor(Color.WHITE);
        mLineChart.setNoDataTextTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setGranularity(1f); // only intervals of 1 day
        xAxis.setLabelCount(7);
        xAxis.setAxisLineColor(Color.WHITE);

        YAxis y;

        y = mLineChart.getAxisLeft();
        y.setTypeface(Typeface.createFromAsset(getAssets(),"OPENSANS-SEMIBOLD.TTF"));

        y.setLabelCount(5, false);
        y.setTextColor(Color.WHITE);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(true);
        y.enableGridDashedLine(5f, 3f, 0f);

        y.setGridColor(Color.WHITE);
        y.setGridLineWidth(0.5f);
        // The Y axis always starts at zero; only its maximum is recalculated per refresh.
        y.setAxisMinimum(0f);
        y.setAxisLineColor(Color.WHITE);

        mLineChart.getAxisRight().setEnabled(false);

        Legend l = mLineChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
    }

    /**
     * The lists are emptied before the task refills them. The thread-pool executor runs this task
     * alongside other AsyncTasks instead of queueing it behind them on the serial default.
     */
    private void getDataFromDataBase() {
        // Only one load runs at a time; a request made during a load runs once it finishes.
        if (isGraphTaskRunning) {
            isGraphReloadPending = true;
            return;
        }
        dataList.clear();
        if (mGraphVariableValueAdapter != null) {
            mGraphVariableValueAdapter.notifyDataSetChanged();
        }

        dataGraphValueList.clear();

        isGraphTaskRunning = true;
        new GraphValueAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvGraphValue.setLayoutManager(mLinearLayoutManager);
        mGraphVariableValueAdapter = new GraphVariableValueAdapter(this, mTitle, dataList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                // A row opens the one-day detail screen only when it has per-day data; taps on
                // other rows do nothing.
                if (dataList.get(position).getDayDataList() != null && dataList.get(position).getDayDataList().size() > 0) {
                    Intent intent = new Intent(FitnessLineGraphActivity.this, FitnessGraphOneDayDataActivity.class);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("one_day_list", dataList.get(position).getDayDataList());
                    startActivity(intent);
                }
            }
        });
        rvGraphValue.setAdapter(mGraphVariableValueAdapter);
    }

    private void setListeners() {
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.rl_one_day).setOnClickListener(this);
        findViewById(R.id.rl_one_week).setOnClickListener(this);
        findViewById(R.id.rl_one_month).setOnClickListener(this);
        findViewById(R.id.rl_three_month).setOnClickListener(this);
        findViewById(R.id.rl_one_year).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        tvVariable.setOnClickListener(this);

        // The aggregate scores Physical, Mental and Overall have no source to pick, so the
        // dropdown arrow and the click handler are removed.
        if (!(mTitle.equals("Physical") || mTitle.equals("Mental") || mTitle.equals("Overall"))) {
            tvSource.setOnClickListener(this);
            tvSource.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_graph_down_arrow, 0);
        } else {
            tvSource.setOnClickListener(null);
            tvSource.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                openFullGraphView(2);
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void findAllViews() {
        mLineChart = findViewById(R.id.line_chart);
        tvActionBarTitle = findViewById(R.id.tv_title);
        tvSource = findViewById(R.id.tv_source);
        tvUnit = findViewById(R.id.tv_unit);
        tvGoal = findViewById(R.id.tv_goal);
        tvVariable = findViewById(R.id.tv_variable_name);
        tvNoResult = findViewById(R.id.tv_no_result);
        rvGraphValue = findViewById(R.id.rv_variable_value);
        mGraphProgressBar = findViewById(R.id.progressbar);
    }


    /**
     * Plots the first count entries of dataList. count must not exceed dataList.size(). A null
     * list leaves the chart unchanged. X values are list indices, not dates.
     */
    private void setValueToGraph(final ArrayList<FitnessGraphDataBean> dataList, int count) {
        // Clears any maximum raised to the goal on a previous call, so the axis can shrink again
        // for smaller data.
        mLineChart.getAxisLeft().resetAxisMaximum();



        if(dataList!=null){
            ArrayList<Entry> yVals = new ArrayList<Entry>();

            for (int i = 0; i < count; i++) {
                yVals.add(new Entry(i, dataList.get(i).getValue()));
            }


            mLineChart.getXAxis().setLabelCount(7);

            mLineChart.getXAxis().setValueFormatter(new DayAxisValueFormatter(mLineChart) {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // Maps the rounded X index back to its list item. Indices past the end of the
                    // list get an empty label.
                    return Math.round(value) < dataList.size() ? getWeekDayForGraph(dataList.get(Math.round(value)).getCreationData()) : "";
                }
            });

            tvUnit.setText(getUnitText());

            mLineChart.getAxisLeft().setValueFormatter(new MyAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    String s = "";

                    // Values above 999 are shown in thousands. A rounded value above 1 drops its
                    // decimals, and a smaller one keeps one decimal: 1400 gives "1.4K", 1500 gives
                    // "2K", 0.46 gives "0.5", 250.4 gives "250". Locale.US keeps "." as the
                    // decimal mark, so the formatted text parses back with Float.parseFloat.
                    if(value > 999){

                        final float devidedValue = value / 1000.0f;
                        if(Math.round(devidedValue) > 1){
                            s = NumberFormat.getNumberInstance(Locale.US).format(Math.round(devidedValue)) + "K";
                        }else{
                            s = NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f", devidedValue))) + "K";
                        }
                    }else{
                        if(Math.round(value) > 1)
                            s = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value));
                        else
                         s = NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f", value).replace(",", "")));
                    }

                  return  s;
                }
            });

            // Old goal lines are removed first so repeated refreshes do not stack them.
            mLineChart.getAxisLeft().removeAllLimitLines();
            LimitLine goalLimitLine = new LimitLine(getGoal(), "");
            goalLimitLine.setLineColor(ContextCompat.getColor(this, R.color.white));
            goalLimitLine.setLineWidth(2f);
            goalLimitLine.disableDashedLine();
            mLineChart.getAxisLeft().addLimitLine(goalLimitLine);

            if (getUnitValueForGoal().length() > 0) {

                mLineChart.getAxisLeft().getAxisMaximum();
                // Total Sleep uses the per-day goal wording; every other variable uses "Goal:".
                if (mTitle.equals("Total Sleep")) {
                    tvGoal.setText(getString(R.string.text_goal_perday) + " " + getUnitValueForGoal());
                } else {
                    tvGoal.setText("Goal: " + getUnitValueForGoal());
                }
            } else {
                tvGoal.setText("");
            }

            // An existing data set is reused and only its values are swapped, so the styling in
            // the else branch is applied once, on the first plot.
            if (mLineChart.getData() != null &&
                    mLineChart.getData().getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals);
                mLineChart.getData().notifyDataChanged();
                mLineChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");

                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setCubicIntensity(0.2f);
                set1.setDrawCircles(true);
                set1.setLineWidth(3.5f);
                set1.setCircleRadius(6f);
                set1.setCircleColor(Color.WHITE);
                set1.setColor(Color.WHITE);
                set1.setFillColor(Color.WHITE);
                set1.setFillAlpha(100);
                set1.setDrawVerticalHighlightIndicator(false);
                set1.setDrawHorizontalHighlightIndicator(false);

                LineData data = new LineData(set1);

                data.setValueTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-REGULAR.TTF"));
                data.setValueTextSize(9f);
                data.setDrawValues(false);
                mLineChart.setData(data);
            }

            // This runs after the data update, once the axis range has been recalculated from the
            // new values. If every value is below the goal, the maximum is raised so the goal line
            // stays visible.
            if (mLineChart.getAxisLeft().getAxisMaximum() < getGoal()) {
                mLineChart.getAxisLeft().setAxisMaximum(getGoal());
            }

            mLineChart.notifyDataSetChanged();
            // There is only one data set, so the legend configured in setData is hidden here.
            mLineChart.getLegend().setEnabled(false);
            // The animation replays on every refresh, not only the first.
            mLineChart.animateXY(1000, 1000);
            mLineChart.invalidate();
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the device's default time
     * zone. For example, a timestamp falling on a Wednesday yields 4, giving text_wed. Any other
     * value returns "".
     */
    private String getWeekDayForGraph(long creationDateTime){
        String weekDay = "";
        Calendar weekDayCalendar = Calendar.getInstance();
        weekDayCalendar.setTimeInMillis(creationDateTime);
        switch (weekDayCalendar.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                weekDay = getString(R.string.text_sun);
                break;
            case Calendar.MONDAY:
                weekDay = getString(R.string.text_mon);
                break;
            case Calendar.TUESDAY:
                weekDay = getString(R.string.text_tue);
                break;
            case Calendar.WEDNESDAY:
                weekDay = getString(R.string.text_wed);
                break;
            case Calendar.THURSDAY:
                weekDay = getString(R.string.text_thu);
                break;
            case Calendar.FRIDAY:
                weekDay = getString(R.string.text_fri);
                break;
            case Calendar.SATURDAY:
                weekDay = getString(R.string.text_sat);
                break;
        }

        return weekDay;
    }
    private void selectVariable() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        // A null parent is passed because the dialog provides the container through
        // setContentView.
        View dialogLayout = getLayoutInflater().inflate(R.layout.fitness_graph_source_varibale_dialog, null);
        TextView tvHeader = dialogLayout.findViewById(R.id.tv_header);
        RecyclerView rvVaribale = dialogLayout.findViewById(R.id.rv_source_varibale);
        rvVaribale.setLayoutManager(new LinearLayoutManager(this));
        rvVaribale.setAdapter(new FitnessGraphVariableAdapter(this, variableList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                dialog.dismiss();
                // Picking the variable already shown changes nothing, including the selection
                // flags.
                if (!variableList.get(position).getVariableName().equals(mTitle)) {
                    mTitle = variableList.get(position).getVariableName();
                    tvActionBarTitle.setText(mTitle);
                    tvVariable.setText(mTitle);
                    getDayList();
                    getDataFromDataBase();

                    // Leaves exactly one variable marked selected: the one just picked.
                    for (int i = 0; i < variableList.size(); i++) {
                        if (i == position) {
                            variableList.get(i).setSelected(true);
                        } else {
                            variableList.get(i).setSelected(false);
                        }
                    }

                }
            }
        }));
        dialog.setContentView(dialogLayout);
        tvHeader.setText(getResources().getString(R.string.text_select_variable));
        dialog.show();
    }


    /**
     * Refilled on every call, so the list always holds exactly 1 to 7 once, matching the
     * DAY_OF_WEEK numbering above.
     */
    private void getDayList() {
        // While a load runs, its thread owns weekDayList; the reload that follows resets it.
        if (isGraphTaskRunning) {
            return;
        }
        weekDayList.clear();
        for (int i = 0; i < 7; i++) {
            weekDayList.add(i+1);
        }
    }
    private void selectSource() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        View dialogLayout = getLayoutInflater().inflate(R.layout.fitness_graph_source_varibale_dialog, null);
        // mProgressBar must be assigned here, before getConnectedSources() starts loader GET_SOURCE,
        // because onCreateLoader and onLoadFinished use it without a null check.
        mProgressBar = dialogLayout.findViewById(R.id.progressbar);
        TextView tvHeader = dialogLayout.findViewById(R.id.tv_header);
        RecyclerView rvSource = dialogLayout.findViewById(R.id.rv_source_varibale);
        rvSource.setLayoutManager(new LinearLayoutManager(this));
        mFitnessGraphSourceAdapter = new FitnessGraphSourceAdapter(this, sourceList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                dialog.dismiss();
                // An empty source is rewritten to "manual" in the list itself, so later
                // comparisons and reopened dialogs see "manual" rather than an empty string.
                if (sourceList.get(position).getSource().equals("")) {
                    sourceList.get(position).setSource("manual");
                }

                // Reselecting the current source does nothing: the title, day list and data reload
                // only when the source value changes.
                if (!sourceList.get(position).getSource().equals(source)) {
                    source = sourceList.get(position).getSource();
                    tvSource.setText(sourceList.get(position).getSourceName());
                    getDayList();
                    getDataFromDataBase();

                }

            }
        });

        rvSource.setAdapter(mFitnessGraphSourceAdapter);
        dialog.setContentView(dialogLayout);
        tvHeader.setText(getResources().getString(R.string.text_select_source));
        dialog.show();
        // Called after show() so the request runs while the dialog is visible. The list fills in
        // when the load finishes.
        getConnectedSources();
    }


    private void getConnectedSources() {

        try {
            JSONObject jmainObject = new JSONObject();
            jmainObject.put("method", "getmeasurementsources");
            // Missing preferences are sent as empty strings rather than omitted.
            jmainObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
            JSONObject param = new JSONObject();
            param.put("user_id", App.getString(App.PREF.USERID, ""));
            param.put("type", type);
            jmainObject.put("params", param);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", jmainObject.toString());
            // restartLoader rather than initLoader, so each time the dialog opens a new request is
            // sent instead of reusing a finished result.
            getSupportLoaderManager().restartLoader(GET_SOURCE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        if (id == GET_SOURCE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        return new NetworkLoader(this, args.getString(WebUtils.URL_PARAM),
                args.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The bar is hidden for every finished load, whatever its id or result, including a null
        // response.
        mProgressBar.setVisibility(View.GONE);
        if (loader.getId() == GET_SOURCE) {
            if (data != null) {


                try {
                    // The old sources are cleared before parsing. getJSONArray throws if
                    // "sourcelist" is absent, which is caught below. The adapter is notified
                    // after parsing in every case.
                    sourceList.clear();
                    JSONArray array = data.getJSONArray("sourcelist");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            FitnessGraphSourceBean infoBean = new FitnessGraphSourceBean();
                            infoBean.setSource(array.getJSONObject(i).getString("source"));
                            // The source value doubles as the id, so two entries with the same
                            // source get the same id.
                            infoBean.setId(array.getJSONObject(i).getString("source"));
                            infoBean.setSourceName(array.getJSONObject(i).getString("source_name"));
                            infoBean.setSourceImage(array.getJSONObject(i).getString("source_image"));
                            sourceList.add(infoBean);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mFitnessGraphSourceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rel_back: {
                finish();
                break;
            }
            case R.id.iv_help: {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout, null);
                WebView view = layout.findViewById(R.id.webView);
                view.loadUrl("file:///android_asset/fitnessgraph.html");
                ImageButton crossButton = layout
                        .findViewById(R.id.cross_button);
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(layout);
                alertDialog.show();
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                break;
            }
            // Period codes run 1 to 5, from one day up to one year, in that order.
            case R.id.rl_one_day: {
                openFullGraphView(1);
                break;
            }
            case R.id.rl_one_week: {
                openFullGraphView(2);
                break;
            }
            case R.id.rl_one_month: {
                openFullGraphView(3);
                break;
            }
            case R.id.rl_three_month: {
                openFullGraphView(4);
                break;
            }
            case R.id.rl_one_year: {
                openFullGraphView(5);
                break;
            }
            case R.id.tv_source: {
                selectSource();
                break;
            }
            case R.id.tv_variable_name: {
                selectVariable();
                break;
            }

        }
    }

    /**
     * Builds the list of height-based graph entries, grouping the readings
     * into week headers and per-day rows.
     */
    private ArrayList<FitnessGraphValueBean> getDataForHeight(Realm realm) {
        // The result lists one header row followed by its day rows, for each group from the newest
        // group to the oldest.
        RealmResults<HeightTable> realmResults;
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // The results are sorted newest first, so last() below is the oldest matching reading, and
        // the date range is built back to it.
        realmResults = realm.where(HeightTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        if (realmResults != null && realmResults.size() > 0) {

            // datesList is rebuilt only when the oldest creationDate is positive. Otherwise the
            // field keeps whatever value it already held.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no readings, one year of days is still listed, so every row shows "N/A" and
            // every graph point is 0.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }

        // A null or empty date list yields an empty result and adds no graph points.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // These GMT calendars only carry millisecond values between date entries and the
                // query bounds. No calendar fields are read from them, so the zone does not move
                // any bound.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // This uses the device's zone: 1 is Sunday and 7 is Saturday. It is read on every
                // pass but used only when i is 0.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // The outer loop only lands on the first day of each group. The inner loops
                // advance i themselves, and the i-- after each one steps back so the outer i++
                // reaches the next unbuilt day. Rebuilding rows here without that pairing would
                // skip or repeat days.
                if (i == 0) {// today
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    // Monday to Saturday: this week runs from Monday up to today. For example, on
                    // Wednesday weekDay is 4, so the header average starts at index 2 (two days
                    // back) and three rows are built.
                    if (weekDay > 1) {
                        // The start index is clamped to the last date when the range holds fewer
                        // days than have passed this week. The inner loop still stops when the
                        // dates run out.
                        if (weekDay - 2 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String headerTotal;
                        if (average > 0.0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);

                        // j counts down from weekDay - 1 to 1, giving one row per day from today
                        // back to Monday. j also serves as the position removed from weekDayList.
                        for (int j = weekDay - 1; j > 0; j--) {
                            // This stops the group early when the date list is shorter than the
                            // week so far.
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<HeightTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    // Today's window has only a lower bound, so every reading
                                    // stamped at or after datesList[0] lands in today's row.
                                    oneDayResult = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // A day's window is half-open, [datesList[i],
                                        // datesList[i-1]). A reading stamped exactly at
                                        // datesList[i-1] belongs to the newer day, not this one.
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    }
                                }
                                // Every day gets a graph point, even an empty one, so
                                // dataGraphValueList stays aligned one-to-one with the non-header
                                // rows. Points are added newest first.
                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        // A single reading is plotted as stored; String.valueOf
                                        // and Float.valueOf only narrow it to float, with no
                                        // one-decimal rounding.
                                        if (oneDayResult.size() == 1) {


                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                            if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            // Locale.US makes the format use a '.' decimal, which
                                            // Float.valueOf can parse; a comma decimal would make
                                            // the parse throw. For example, an average of 170.46
                                            // becomes "170.5" and is plotted as 170.5f, while the
                                            // row text gets the unrounded average through getUnit.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            // The per-reading breakdown is attached only when a
                                            // day has two or more readings. It follows the query's
                                            // newest-first order.
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);

                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        // An empty day is plotted as 0 and shown as "N/A".
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                // This advances the outer loop's index as well, so each pass
                                // consumes one date.
                                i++;
                                // j is an int, so remove(j) removes by position, not by value. The
                                // size check skips the removal when the list is shorter than j +
                                // 1.
                                if (weekDayList.size() > j) {
                                    weekDayList.remove(j);
                                }
                                tempArrayList.add(dataBean);
                            }
                        }
                        // This undoes the final increment from the inner loop; see the note at the
                        // top of the outer loop.
                        i--;
                    } else {// sunday
                        // On Sunday, index weekDay + 5 = 6 gives seven dates, from today back to
                        // Monday.
                        if (weekDay + 5 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String headerTotal;
                        if (average > 0.0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                // In the Sunday branch, today's row gets a day name rather than
                                // the today label.
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<HeightTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    }
                                }
                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {


                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                            if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);

                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                i++;
                                // Clearing weekDayList sends every later group to the date-range
                                // header branch instead of "last week".
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }
                } else {
                    // While weekDayList still holds entries, the next group is labelled as last
                    // week. Its rows use day names until the list empties.
                    if (weekDayList.size() > 0) {
                        int previousI = i;
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        int size;
                        // A group spans up to seven dates, i through i + 6, clamped to the last
                        // index. size is the inclusive end.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // The header average uses the newer neighbour datesList[i-1] as an
                        // exclusive upper bound and datesList[size] as the inclusive lower bound,
                        // so it covers exactly this group's days. For example, with i = 3 the
                        // range runs from datesList[9] up to, but not including, datesList[2].
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        double average = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String headerTotal;
                        if (average > 0.0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // j only counts iterations; i is the index actually read, giving size -
                        // previousI + 1 rows.
                        for (int j = previousI; j <= size; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // Once weekDayList empties partway through a group, the remaining rows
                            // switch from day names to formatted dates.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                // Calendar.MONTH is zero-based, so 1 is added before the "day
                                // month year" string is passed for formatting.
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<HeightTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {


                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                        if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }

                                    } else {

                                        if (totalAverage > 0.0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }

                                            oneDayList.add(oneDayBean);

                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            // Entries are taken from the front, one per row, so the day-name
                            // labelling ends after as many rows as the list held.
                            if (weekDayList.size() > 0) {
                                weekDayList.remove(0);
                            }
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    } else {
                        // This is a device-zone calendar because its day, month and year fields
                        // are read for the header label, unlike the GMT calendars used only for
                        // their millisecond values.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        int previousI = i;
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int size;
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                        // The order matters here. dayValueCalendar has already supplied the
                        // group's start date for the label, and only now is it moved to
                        // datesList[i-1] to act as the exclusive upper bound of the average.
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        double average = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String headerTotal;
                        if (average > 0.0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        for (int j = previousI; j <= size; j++) {
                            // dayValueCalendar is reset on every row to the newer neighbour, which
                            // is the exclusive upper bound of this day's window.
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<HeightTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            } else if (i == datesList.size() - 1) {
                                // The final index again has no lower bound, so it also takes
                                // readings older than the listed range.
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {


                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                        if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }

                                    } else {

                                        if (totalAverage > 0.0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }

                                            oneDayList.add(oneDayBean);

                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    }
                }
            }
        }
        // Headers and day rows are interleaved here, while dataGraphValueList has received one
        // point per day row in the same order.
        return tempArrayList;
    }

    /**
     * Builds the list rows for the weight screen, newest first. It starts with a "this week"
     * header and its day rows. Next come "last week" sections while weekDayList has entries, then
     * date-range sections of up to seven days until the oldest date. It also appends one graph
     * point per day row to dataGraphValueList. Every day query keeps only the current user id, the
     * current source and weights above 0.
     */
    private ArrayList<FitnessGraphValueBean> getDataForWeight(Realm realm) {
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        RealmResults<WeightTable> realmResults = realm.where(WeightTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // Results are sorted newest first, so last() is the oldest entry, and the date range
            // runs from now back to it. If that entry has no positive creationDate, datesList is
            // left as it was.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no matching entries the graph still spans one year back from now.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -1); // one year back
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), cal.getTimeInMillis());

        }

        // The code treats index 0 as today and each later index as one day further back. Every
        // query range below depends on that order.
        if (datesList != null && datesList.size() > 0) {
            Calendar dayValueCalendar = null, lastsumCalendar = null;
            for (int i = 0; i < datesList.size(); i++) {
                // Only the millisecond value of these calendars feeds the queries, so their GMT
                // zone does not shift the ranges.
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));


                // This comes from today's clock, not from the date at index i, and it is only read
                // in the i == 0 branch.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    if (weekDay > 1) {
                        if (weekDay - 2 <= datesList.size() - 1) {
                            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDay - 2 is
                            // the index of Monday counting back from today. On a Wednesday (4)
                            // that is index 2. When the list is shorter than that, the oldest date
                            // is used instead.
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        // The header holds the average weight from Monday onward with no upper
                        // bound, so today's entries count. Only a positive average is shown;
                        // otherwise the total reads "N/A".
                        double averageWeight = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String averageWeightText = "N/A";
                        if (averageWeight > 0) {
                            averageWeightText = getUnit(averageWeight);
                        }
                        headerBean.setTotal(averageWeightText);
                        tempArrayList.add(headerBean);


                        // Builds one row per day from today back to Monday, weekDay - 1 rows in
                        // all, which is three on a Wednesday. i advances with every row, and the i
                        // < size guard stops early when fewer dates exist.
                        for (int j = weekDay - 1; j > 0; j--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }


                                dataBean.setHeader(false);
                                RealmResults<WeightTable> oneDayResult = null;
                                double totalAverage = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    // Today's row takes every entry at or after datesList[0], with
                                    // no upper bound.
                                    oneDayResult = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // A middle day covers datesList[i] inclusive up to
                                        // datesList[i-1] exclusive. Because the newer date is the
                                        // exclusive bound, each entry lands in exactly one row.
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    } else if (i == datesList.size() - 1) {
                                        // The oldest date has no lower bound, so every entry older
                                        // than the previous date is collected into this last row.
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        // A single entry is shown and plotted as it is. Several
                                        // entries show their average and carry a per-entry list
                                        // with the time of each one.
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                            if (oneDayResult.get(0).realmGet$weight() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");

                                            }
                                            // Locale.US forces a '.' decimal point so
                                            // Float.valueOf can parse the text in any device
                                            // locale. The round trip also rounds to one decimal,
                                            // so an average of 72.46 is plotted as 72.5f.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        // A day with no entries plots 0 and shows "N/A".
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                // dataGraphValueList gets exactly one point per day row and none
                                // per header, in the same order as the day rows.
                                dataGraphValueList.add(graphDataBean);

                                i += 1;
                                if (weekDayList.size() > j) {
                                    // Each row of this week drops the weekDayList entry at index
                                    // j. Whatever remains decides whether "last week" sections are
                                    // built later.
                                    weekDayList.remove(j);
                                }
                                tempArrayList.add(dataBean);
                            }
                        }
                        // The rows moved i one step past the last date they used. Stepping back
                        // lets the outer loop's i++ land on the first unused date. On a Wednesday
                        // (weekDay 4) the rows use indexes 0, 1 and 2, i ends at 3, drops to 2,
                        // and the outer loop resumes at 3.
                        i -= 1;
                    } else {

                        if (weekDay + 5 <= datesList.size() - 1) {
                            // On Sunday the week began six days earlier, so index weekDay + 5 = 6
                            // is Monday. It falls back to the oldest date when the list is
                            // shorter.
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double averageWeight = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String averageWeightText = "N/A";
                        if (averageWeight > 0) {
                            averageWeightText = getUnit(averageWeight);
                        }
                        headerBean.setTotal(averageWeightText);
                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<WeightTable> oneDayResult = null;
                                double totalAverage = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                            if (oneDayResult.get(0).realmGet$weight() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");

                                            }
                                            // Same rounding as the first section: Locale.US keeps
                                            // the '.' decimal point so Float.valueOf can parse it.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                i += 1;
                                // On Sunday the whole week is shown here, so weekDayList is
                                // emptied and no "last week" section follows.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        // After seven Sunday rows i is 7, drops to 6, and the outer loop resumes
                        // at 7.
                        i -= 1;
                    }

                } else {


                    // A "last week" section is built only while weekDayList still has entries.
                    // Otherwise the section header is a date range.
                    if(weekDayList.size()>0){
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        int positionValue;
                        // A section covers up to seven dates starting at i, cut off at the oldest
                        // date; positionValue is the index of its last row.
                        if (i + 6 <= datesList.size() - 1) {
                            positionValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            positionValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        // Header average for the section: entries from its oldest date up to, but
                        // not including, the date just before index i.
                        double averageWeight = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String averageWeightText = "N/A";
                        if (averageWeight > 0) {
                            averageWeightText = getUnit(averageWeight);
                        }
                        headerBean.setTotal(averageWeightText);
                        tempArrayList.add(headerBean);

                        // j and i advance together, so the rows cover indexes i through
                        // positionValue inclusive.
                        for (int j = i; j <=positionValue; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // Rows use day names while weekDayList has entries. Once the removals
                            // empty it mid-section, the remaining rows show full dates.
                            if(weekDayList.size()>0){
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            }
                            else {
                                Calendar cal=Calendar.getInstance();
                                cal.setTimeInMillis(datesList.get(i));
                                // Calendar.MONTH is zero-based, hence the + 1 before the "day
                                // month year" text is passed for formatting.
                                dataBean.setDay(App.returnFormatedDate(cal.get(Calendar.DAY_OF_MONTH) + " " + (cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<WeightTable> oneDayResult = null;
                            double totalAverage = 0;
                            if (i < datesList.size() - 1) {
                                // This calendar only supplies the inclusive lower bound of the day
                                // at index i.
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            } else if (i == datesList.size() - 1) {
                                // The oldest date in the list collects all earlier entries, as in
                                // the first section.
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            }

                            FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if(oneDayResult!=null){
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                        if (oneDayResult.get(0).realmGet$weight() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");

                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }

                            }
                            else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);
                            // Each row in a "last week" section removes one entry, so the list
                            // empties after as many rows as it held.
                            if(weekDayList.size()>0){
                                weekDayList.remove(0);
                            }

                            i += 1;
                            tempArrayList.add(dataBean);
                        }
                        // Steps back one so the outer i++ resumes at positionValue + 1.
                        i -= 1;

                    }
                    else {

                        // This calendar uses the default time zone so the header label shows the
                        // local day, month and year. It is moved to the previous date before the
                        // average query.
                        dayValueCalendar=Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        Calendar lastSumValueCalendar = Calendar.getInstance();

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);

                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int positionValue;
                        if (i + 6 <= datesList.size() - 1) {
                            positionValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            // The label runs from the newest date of the section to the oldest,
                            // covering indexes i and i + 6.
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            positionValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // Fewer than seven dates remain, so the range ends at the oldest date.
                            positionValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        double averageWeight = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String averageWeightText = "N/A";
                        if (averageWeight > 0) {
                            averageWeightText = getUnit(averageWeight);
                        }
                        headerBean.setTotal(averageWeightText);
                        tempArrayList.add(headerBean);

                        // Same row pattern as the "last week" section, but every row shows a full
                        // date.
                        for (int j = i; j <=positionValue; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            Calendar cal=Calendar.getInstance();
                            cal.setTimeInMillis(datesList.get(i));
                            dataBean.setDay(App.returnFormatedDate(cal.get(Calendar.DAY_OF_MONTH) + " " + (cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<WeightTable> oneDayResult = null;
                            double totalAverage = 0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            }

                            FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if(oneDayResult!=null){
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                        if (oneDayResult.get(0).realmGet$weight() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");

                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }

                            }
                            else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            i += 1;
                            tempArrayList.add(dataBean);
                        }
                        // Steps back one so the outer i++ resumes at positionValue + 1, the first
                        // date of the next section.
                        i -= 1;

                    }
                }
            }
        }
        return tempArrayList;
    }

    // Builds the list rows (week headers with their average and one row per day) and the graph points
    // for the stored waist measurements.
    private ArrayList<FitnessGraphValueBean> getDataForWaist(Realm realm) {

        // Rows are appended in display order: a header followed by its day rows, block by block
        // from today backwards.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        // Getting data from database order by creation date
        RealmResults<WaistTable> realmResults = realm.where(WaistTable.class).equalTo("userId", App
                .getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                .findAllSorted("creationDate", Sort.DESCENDING);

        // With the descending sort, last() is the oldest matching row, so the date range runs from
        // now back to the first measurement.
        if ((realmResults != null) && (realmResults.size() > 0))
        {
            // A non-positive oldest date leaves datesList as it was. That may be null, in which
            // case the check below yields an empty result.
            if (realmResults.last().realmGet$creationDate() > 0)
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults
                        .last().realmGet$creationDate());
        } else
        {
            // With no measurements the list still covers the past year. Every day then shows N/A
            // and every graph point is 0.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar
                    .getTimeInMillis());
        }

        // Null or empty dates give an empty row list and add no graph points.
        if ((datesList != null) && (datesList.size() > 0))
        {
            // i is also advanced inside each block's row loop. The i-- after each block makes this
            // loop's own i++ land on the first day not yet shown.
            for (int i = 0; i < datesList.size(); i++)
            {
                // Only getTimeInMillis is read from these calendars for query bounds, so the GMT
                // zone does not change any bound.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));

                // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7 in the default zone. The
                // value is the same on every pass, and only the i == 0 branch uses it.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                // i == 0 builds the current week. Every later pass builds one older block of up to
                // seven days.
                if (i != 0)
                {
                    if (weekDayList.size() > 0)
                    {
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);

                        // j only counts rows. i moves in step with it and is what indexes
                        // datesList.
                        int j = i;
                        int lastValue;

                        // A block covers i to i + 6, cut short at the oldest date. For example, i
                        // = 5 with 9 dates gives rows 5 to 8.
                        if ((i + 6) <= (datesList.size() - 1))
                        {
                            lastValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(lastValue));
                        } else
                        {
                            lastValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // i is at least 1 here, so the header range is [datesList[lastValue],
                        // datesList[i - 1]): from the block's oldest day up to the start of the
                        // day after its newest.
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                        // Averages every row in the block's range. A non-positive result is shown
                        // as N/A.
                        double averageWaist = realm.where(WaistTable.class).
                                lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar
                                        .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                        .USERID, "")).equalTo("source", source).average("waist");


                        String totalValue;
                        if (averageWaist > 0)
                            totalValue = getUnit(averageWaist);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);


                        tempArrayList.add(headerBean);

                        // Runs lastValue - i + 1 times, once per day in the block.
                        for (j = i; j <= lastValue; j++)
                        {

                            // Resets the upper bound for the current i, since the per-day queries
                            // need the start of the next newer day.
                            if (i > 0)
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // Day names are used only while weekDayList has entries. Otherwise the
                            // label is built from day, month and year in the default time zone.
                            if (weekDayList.size() > 0)
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            else
                            {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));

                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar
                                        .DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1)
                                        + " " + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);

                            {
                                RealmResults<WaistTable> oneDayResult = null;
                                double totalAverage = 0;

                                // Every day except the oldest uses the one-day window
                                // [datesList[i], datesList[i - 1]).
                                if (i < (datesList.size() - 1))
                                {
                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                    // Sorted newest first, which is also the order of the
                                    // per-entry list built below.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    // Uses the same filter as the rows above, so this is the mean
                                    // of exactly the listed entries.
                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .average
                                                    ("waist");


                                } else if (i == (datesList.size() - 1))
                                {

                                    // The oldest day has no lower bound, so anything older than
                                    // the following day is counted in this row as well.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).
                                                    greaterThan("waist", 0.0).average
                                                    ("waist");

                                }


                                FitnessGraphDataBean graphDataBean;

                                graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                // A null or empty result charts 0 and shows N/A.
                                if (oneDayResult != null)
                                {
                                    if (oneDayResult.size() > 0)
                                    {

                                        // A single entry shows its own value. Several entries show
                                        // their average, and the row keeps each entry with its
                                        // time in its day list.
                                        if (oneDayResult.size() == 1)
                                        {
                                            // A single entry is passed to the graph without the
                                            // one-decimal rounding that averages get.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf
                                                    (String.valueOf(oneDayResult.get(0).realmGet$waist()))));

                                            if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                            else
                                                dataBean.setValue("N/A");
                                        } else
                                        {

                                            if (totalAverage > 0.0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            // Formatting with "%.1f" rounds the average to one
                                            // decimal for the graph; for example, 81.27 becomes
                                            // 81.3. Locale.US keeps a decimal point, so
                                            // Float.valueOf can parse the text even where the
                                            // default locale uses a comma.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                    .format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++)
                                            {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                        .realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                else
                                                    oneDayBean.setValue("N/A");

                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                } else
                                {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }

                                // Added for every day row, including empty ones, so the graph
                                // stays aligned with the list.
                                dataGraphValueList.add(graphDataBean);
                            }

                            // Uses up one weekDayList entry per row. Once it is empty, later
                            // blocks switch to date labels.
                            if (weekDayList.size() > 0)
                                weekDayList.remove(0);

                            // Moves to the next, older day.
                            i++;

                            tempArrayList.add(dataBean);

                        }

                        // Undoes the last increment so the outer i++ resumes at the first day not
                        // yet shown. For example, a block of rows 1 to 7 leaves i at 8; it drops
                        // to 7 here and becomes 8 again.
                        i--;
                    } else
                    {
                        // The date-range header is built in the default time zone, unlike the GMT
                        // calendars used for query bounds.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                        Calendar lastSumValueCalendar = Calendar.getInstance();

                        int j = i;
                        int lastValue;

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);
                        // Setting the hour affects only the header label. The calendar is reset to
                        // datesList[i - 1] before any query.
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        if ((i + 6) <= (datesList.size() - 1))
                        {
                            lastValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(lastValue));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(lastValue));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            // The header reads from the newer date to the older one, i.e. day i
                            // "to" day i + 6.
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                    + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar
                                    .YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar
                                    .DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                    lastSumValueCalendar.get(Calendar.YEAR)));

                        } else if (i == (datesList.size() - 1))
                        {
                            // A block made only of the oldest day gets a single date instead of a
                            // range.
                            lastValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                    + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar
                                    .YEAR)));

                        } else
                        {
                            // Fewer than seven days remain, so the range ends at the oldest date.
                            lastValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                    + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar
                                    .YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar
                                    .DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                    lastSumValueCalendar.get(Calendar.YEAR)));

                        }

                        // i is at least 1 here. This overwrites the midnight value set for the
                        // label with the start of the next newer day.
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                        // Averages every row in the block's range. A non-positive result is shown
                        // as N/A.
                        double averageWaist = realm.where(WaistTable.class).
                                lessThan("creationDate", dayValueCalendar
                                        .getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar
                                        .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                        .USERID, "")).equalTo("source", source).average("waist");

                        String totalValue;
                        if (averageWaist > 0)
                            totalValue = getUnit(averageWaist);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);


                        tempArrayList.add(headerBean);

                        // Builds the same per-day rows as the block above, but always with date
                        // labels and without touching weekDayList.
                        for (j = i; j <= lastValue; j++)
                        {

                            // Resets the upper bound for the current i.
                            if (i > 0)
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));

                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                    (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));

                            dataBean.setHeader(false);

                            {
                                RealmResults<WaistTable> oneDayResult = null;

                                double totalAverage = 0;

                                // Every day except the oldest uses the one-day window
                                // [datesList[i], datesList[i - 1]).
                                if (i < (datesList.size() - 1))
                                {

                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                    // Sorted newest first, matching the order of the per-entry
                                    // list.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .average
                                                    ("waist");


                                } else if (i == (datesList.size() - 1))
                                {

                                    // The oldest day has no lower bound, so older rows are counted
                                    // here too.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).
                                                    greaterThan("waist", 0.0).average
                                                    ("waist");

                                }


                                FitnessGraphDataBean graphDataBean;

                                graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null)
                                {
                                    if (oneDayResult.size() > 0)
                                    {

                                        // One entry shows its own value. Several entries show
                                        // their average plus each entry with its time.
                                        if (oneDayResult.size() == 1)
                                        {

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                    .valueOf(oneDayResult.get(0).realmGet$waist()))));

                                            if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                            else
                                                dataBean.setValue("N/A");
                                        } else
                                        {

                                            if (totalAverage > 0.0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            // Rounds to one decimal. Locale.US keeps the text
                                            // parseable by Float.valueOf.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                    .format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++)
                                            {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                        .realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                else
                                                    oneDayBean.setValue("N/A");
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                } else
                                {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }

                                // One point per day row, empty days included.
                                dataGraphValueList.add(graphDataBean);

                            }

                            i++;

                            tempArrayList.add(dataBean);

                        }
                        // Lets the outer i++ resume at the first day not yet shown.
                        i--;

                    }
                } else
                {

                    // The current week runs from Monday through today.
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);

                    // From Monday to Saturday the week so far has weekDay - 1 days. On Sunday it
                    // has all seven.
                    if (weekDay > 1)
                    {
                        // Index weekDay - 2 is this week's Monday. For example, Wednesday gives
                        // DAY_OF_WEEK 4 and index 2, covering today, yesterday and Monday. The
                        // index is clamped when fewer dates exist.
                        if ((weekDay - 2) <= (datesList.size() - 1))
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));

                        // There is no upper bound, so everything from the start of Monday onward
                        // is averaged.
                        double averageWaist = realm.where(WaistTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar
                                .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                .USERID, "")).equalTo("source", source).average
                                ("waist");

                        String totalValue;
                        if (averageWaist > 0)
                            totalValue = getUnit(averageWaist);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);

                        tempArrayList.add(headerBean);

                        // Adds one row per day so far this week, newest first. j counts down from
                        // weekDay - 1 to 1.
                        for (int j = weekDay - 1; j > 0; j--)
                        {

                            // Stops adding rows once the dates run out, for example when the first
                            // measurement is from yesterday.
                            if (i < (datesList.size()))
                            {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                // Today gets a fixed label; older days get their day name.
                                if (i != 0)
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                else
                                    dataBean.setDay(getString(R.string.text_today));

                                dataBean.setHeader(false);

                                {
                                    RealmResults<WaistTable> oneDayResult = null;
                                    double totalAverage = 0;

                                    // Today's window has no upper bound, so every entry from the
                                    // start of today lands here.
                                    if (i == 0)
                                    {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF
                                                        .USERID, "")).equalTo("source", source).greaterThan
                                                        ("waist", 0.0)
                                                .findAllSorted
                                                        ("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF
                                                        .USERID, "")).equalTo("source", source).greaterThan
                                                        ("waist", 0.0).average
                                                        ("waist");


                                    } else
                                    {
                                        // i is at least 1 here, so the upper bound is the start of
                                        // the next newer day.
                                        if (i > 0)
                                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                                        // Every day except the oldest uses the one-day window
                                        // [datesList[i], datesList[i - 1]).
                                        if (i < (datesList.size() - 1))
                                        {

                                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");


                                        } else if (i == (datesList.size() - 1))
                                        {

                                            // The oldest day has no lower bound, so older rows are
                                            // counted here too.
                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");

                                        }
                                    }


                                    FitnessGraphDataBean graphDataBean;

                                    graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));

                                    if (oneDayResult != null)
                                    {
                                        if (oneDayResult.size() > 0)
                                        {

                                            // One entry shows its own value. Several entries show
                                            // their average plus each entry with its time.
                                            if (oneDayResult.size() == 1)
                                            {

                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .valueOf(oneDayResult.get(0).realmGet$waist()))));
                                                if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                    dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                                else
                                                    dataBean.setValue("N/A");
                                            } else
                                            {

                                                if (totalAverage > 0.0)
                                                    dataBean.setValue(getUnit(totalAverage));
                                                else
                                                    dataBean.setValue("N/A");

                                                // Rounds to one decimal. Locale.US keeps the text
                                                // parseable by Float.valueOf.
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .format(Locale.US, "%.1f", totalAverage))));

                                                ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                                for (int k = 0; k < oneDayResult.size(); k++)
                                                {
                                                    FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                    oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                            .realmGet$creationDate()));
                                                    if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                        oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                    else
                                                        oneDayBean.setValue("N/A");
                                                    oneDayList.add(oneDayBean);
                                                }

                                                dataBean.setDayDataList(oneDayList);
                                            }
                                        } else
                                        {
                                            graphDataBean.setValue(0.0f);
                                            dataBean.setValue("N/A");
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                    // One point per day row, empty days included.
                                    dataGraphValueList.add(graphDataBean);

                                }

                                i++;

                                // Removes the entry at position j, counting down, when that
                                // position exists.
                                if (weekDayList.size() > j)
                                    weekDayList.remove(j);

                                tempArrayList.add(dataBean);

                            }
                        }
                        // Lets the outer i++ resume at the first day not yet shown. For example,
                        // on Wednesday rows 0 to 2 leave i at 3, it drops to 2 here, and the loop
                        // continues at 3.
                        i--;
                    } else
                    {
                        // On Sunday, index 6 is this week's Monday, so the header averages all
                        // seven days.
                        if ((weekDay + 5) <= (datesList.size() - 1))
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));

                        // There is no upper bound, so everything from the start of Monday onward
                        // is averaged.
                        double averageWaist = realm.where(WaistTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar
                                .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                .USERID, "")).equalTo("source", source)
                                .average("waist");

                        String totalValue;
                        if (averageWaist > 0)
                            totalValue = getUnit(averageWaist);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);

                        tempArrayList.add(headerBean);

                        // Adds seven rows, today included. Unlike the weekday case, today is
                        // labelled by its day name.
                        for (int j = 0; j < 7; j++)
                        {
                            if (i < (datesList.size()))
                            {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);

                                {
                                    RealmResults<WaistTable> oneDayResult = null;
                                    double totalAverage = 0;

                                    // Today's window has no upper bound, so every entry from the
                                    // start of today lands here.
                                    if (i == 0)
                                    {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where
                                                (WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo
                                                        ("userId", App.getString(App.PREF
                                                                .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                .findAllSorted
                                                        ("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF
                                                        .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                .average
                                                        ("waist");


                                    } else
                                    {
                                        // i is at least 1 here, so the upper bound is the start of
                                        // the next newer day.
                                        if (i > 0)
                                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                                        // Every day except the oldest uses the one-day window
                                        // [datesList[i], datesList[i - 1]).
                                        if (i < (datesList.size() - 1))
                                        {

                                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");

                                        } else if (i == (datesList.size() - 1))
                                        {

                                            // The oldest day has no lower bound, so older rows are
                                            // counted here too.
                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");

                                        }

                                    }

                                    FitnessGraphDataBean graphDataBean;

                                    graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));

                                    if (oneDayResult != null)
                                    {
                                        if (oneDayResult.size() > 0)
                                        {

                                            // One entry shows its own value. Several entries show
                                            // their average plus each entry with its time.
                                            if (oneDayResult.size() == 1)
                                            {

                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .valueOf(oneDayResult.get(0).realmGet$waist()))));
                                                if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                    dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                                else
                                                    dataBean.setValue("N/A");
                                            } else
                                            {

                                                if (totalAverage > 0.0)
                                                    dataBean.setValue(getUnit(totalAverage));
                                                else
                                                    dataBean.setValue("N/A");

                                                // Rounds to one decimal. Locale.US keeps the text
                                                // parseable by Float.valueOf.
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .format(Locale.US, "%.1f", totalAverage))));

                                                ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                                for (int k = 0; k < oneDayResult.size(); k++)
                                                {
                                                    FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                    oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                            .realmGet$creationDate()));
                                                    if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                        oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                    else
                                                        oneDayBean.setValue("N/A");

                                                    oneDayList.add(oneDayBean);
                                                }
                                                dataBean.setDayDataList(oneDayList);
                                            }
                                        } else
                                        {
                                            graphDataBean.setValue(0.0f);
                                            dataBean.setValue("N/A");
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                    // One point per day row, empty days included.
                                    dataGraphValueList.add(graphDataBean);

                                }

                                i++;

                                // After a full Monday-to-Sunday week no "last week" labelling
                                // remains, so older blocks get date-range headers.
                                weekDayList.clear();

                                tempArrayList.add(dataBean);
                            }
                        }
                        // Lets the outer i++ resume at the first day not yet shown.
                        i--;
                    }

                }
            }
        }

        // Day rows and graph points come out in the same order, so the n-th day row here matches
        // the n-th point this call added.
        return tempArrayList;
    }

    /**
     * Builds the BMI entries for the fitness line graph from the stored Realm records,
     * grouped into the current week followed by earlier weeks, each with a header row.
     */
    private ArrayList<FitnessGraphValueBean> getDataForBMI(Realm realm) {
        final ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // Only positive BMI readings of the current user and source are taken, newest first.
        final RealmResults<BMITable> realmResults = realm.where(BMITable.class)
                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source)
                .greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        if (realmResults != null && realmResults.size() > 0) {
            // Results are sorted newest first, so last() is the oldest reading and the date range
            // reaches back to it. If its creationDate is 0 or less, datesList keeps its previous
            // value.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no stored readings, a one-year range is still built. Every per-day query then
            // finds nothing, so each row shows N/A.
            final Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(),
                    oneYearCalendar.getTimeInMillis());
        }

        // If datesList is null or empty, nothing is built and an empty list is returned.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // In the query branches these calendars only carry millisecond values, so their
                // GMT zone does not change which rows match.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // This is the device-local weekday of now. It is only used on the first pass, to
                // size the current week.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if (i == 0) {
                    final FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    // DAY_OF_WEEK is 1 for Sunday, so this branch covers Monday to Saturday.
                    // Sunday is handled below as the seventh day of a full week.
                    if (weekDay > 1) {
                        // This is the index of this week's Monday when index 0 is today. Wednesday
                        // (DAY_OF_WEEK 4) gives 4 - 2 = 2. If the list is shorter than that, the
                        // oldest date is used instead.
                        int size = weekDay - 2;
                        if (size <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(size));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // This header total is the average of everything from this week's Monday
                        // onward. Unlike the per-day queries, it has no bmi > 0 condition. An
                        // average of 0 or less shows N/A.
                        double average = realm.where(BMITable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String headerTotal;
                        if (average > 0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // This runs weekDay - 1 times, one row per day from today back to Monday.
                        // On a Wednesday that is today, Tuesday and Monday.
                        for (int j = weekDay - 1; j > 0; j--) {
                            if (i < datesList.size()) {
                                final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<BMITable> oneDayResult = null;
                                double totalAverage = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    // Today's row has no upper bound and takes every reading from
                                    // datesList[0] onwards.
                                    oneDayResult = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // A day spans [datesList[i], datesList[i - 1]). The list
                                        // is read newest first, so the previous index holds the
                                        // next newer day's start. A reading exactly at a day start
                                        // belongs to that day.
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    } else if (i == datesList.size() - 1) {
                                        // The oldest date has no lower bound, so every reading
                                        // older than the next newer day falls into this last row.
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    }
                                }
                                final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            // A single reading is plotted as stored, without the
                                            // one-decimal rounding used for averages.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                            if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            // With several readings on one day, the row shows
                                            // their average and lists each reading with its time,
                                            // newest first.
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                            final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                                final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                                if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        // A day without readings is plotted at 0 and listed as
                                        // N/A.
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                // One graph point is added per non-header row, in the same order
                                // as the rows in tempArrayList.
                                dataGraphValueList.add(graphDataBean);
                                // i advances with each row, so the outer loop does not revisit
                                // these days.
                                i++;
                                if (weekDayList.size() > j) {
                                    // Removal is by position, not by value, because j is an int.
                                    // Since j walks downward, higher positions go first, and the
                                    // lower positions still to be visited keep their place.
                                    weekDayList.remove(j);
                                }
                                tempArrayList.add(dataBean);
                            }
                        }
                        // The inner loop leaves i one past the last row it built. Stepping back
                        // lets the outer for's i++ land on the first day of the next block. On a
                        // Wednesday, rows use i = 0, 1 and 2, i ends at 3, drops to 2, and the
                        // next block starts at 3.
                        i--;
                    } else {
                        // On a Sunday weekDay is 1, so weekDay + 5 = 6 reaches back six days to
                        // Monday, giving a seven-day week.
                        if (weekDay + 5 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // This is the same header total for a Sunday, taken from six days back
                        // onward.
                        double average = realm.where(BMITable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String headerTotal;
                        if (average > 0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // This builds seven rows, today included. Day names come from
                        // getDayFromMilliseconds here, so today is not labelled text_today in this
                        // branch.
                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<BMITable> oneDayResult = null;
                                double totalAverage = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    }
                                }
                                final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                            if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                            final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                                final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                                if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                i++;
                                // Emptying the list means no "last week" block follows. Every
                                // older block then gets a date-range header.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }
                } else {
                    // While weekDayList still has entries, the next seven days are headed as last
                    // week. The Sunday branch clears the list, so after a Sunday this branch is
                    // skipped.
                    if (weekDayList.size() > 0) {
                        final FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);

                        int size;
                        // The block ends seven days after i, or at the oldest date if fewer
                        // remain. Starting at i = 3, the block covers indices 3 to 9.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        // The last-week total covers [datesList[size], datesList[i - 1]), the same
                        // days as the rows below.
                        double average = realm.where(BMITable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String headerTotal;
                        if (average > 0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // The bound is fixed from the starting index because i itself advances
                        // inside the loop.
                        final int previousI = i;
                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // Rows keep weekday names while weekDayList has entries. Once the
                            // removals below empty it, rows show formatted dates instead.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                final Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                // Calendar.MONTH is zero-based, hence the + 1.
                                // App.returnFormatedDate receives day, month and year separated by
                                // spaces.
                                dataBean.setDay(App.returnFormatedDate(
                                        valueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                                + (valueCalendar.get(Calendar.MONTH) + 1) + " "
                                                + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<BMITable> oneDayResult = null;
                            double totalAverage = 0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            }
                            final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                        if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                        final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                            final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                            if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            // One entry is taken off the front per row, which counts down how many
                            // more rows keep weekday names.
                            if (weekDayList.size() > 0) {
                                weekDayList.remove(0);
                            }
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    } else {
                        // This is a local-time calendar, because its day, month and year fields
                        // become the header label.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        final Calendar lastSumValueCalendar = Calendar.getInstance();
                        final FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int size;
                        // This uses the same seven-day block end as the last-week block, with the
                        // oldest date as fallback.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            // The label is the newest day of the block, then "to", then the oldest
                            // day.
                            headerBean.setDay(App.returnFormatedDate(
                                    dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (dayValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + dayValueCalendar.get(Calendar.YEAR))
                                    + " to " + App.returnFormatedDate(
                                    lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + lastSumValueCalendar.get(Calendar.YEAR)));

                        } else if (i == datesList.size() - 1) {
                            // A block holding only the oldest date gets a single-date label.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(
                                    dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (dayValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // Fewer than seven days remain, so the range runs to the oldest date.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(
                                    dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (dayValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + dayValueCalendar.get(Calendar.YEAR))
                                    + " to " + App.returnFormatedDate(
                                    lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + lastSumValueCalendar.get(Calendar.YEAR)));

                        }

                        // dayValueCalendar moves from the label date to the block's upper bound,
                        // the start of the next newer day.
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average = realm.where(BMITable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String headerTotal;
                        if (average > 0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        final int previousI = i;
                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            final Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            // Older blocks always label rows with dates, never weekday names.
                            dataBean.setDay(App.returnFormatedDate(
                                    valueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (valueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<BMITable> oneDayResult = null;
                            double totalAverage = 0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            }
                            final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                        if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                        final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                            final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                            if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    }
                }
            }
        }
        return tempArrayList;
    }

    /*
     * Builds the collapsible list values for the blood pressure graph, grouped by week,
     * and fills dataGraphValueList with one graph point per day.
     */

    private ArrayList<FitnessGraphValueBean> getDataForBloodPressure(String keyType, Realm realm) {
        // keyType names the numeric BloodPressureTable field being graphed. Rows where that field
        // is zero or less are left out of every per-day value.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // Results are sorted newest first, so last() is the oldest matching reading for this user,
        // source and measure. Its date sets how far back the date list reaches.
        final RealmResults<BloodPressureTable> realmResults = realm.where(BloodPressureTable.class).
                equalTo("userId", App.getString(App.PREF.USERID, ""))
                .equalTo("source", source)
                .greaterThan(keyType, 0d)
                .findAllSorted("creationDate", Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // datesList is only replaced when the oldest reading has a positive date. Otherwise it
            // keeps whatever it held before this call.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no readings, dates from one year back up to now are listed, so the list still
            // shows empty weeks.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }

        // With a null or empty date list nothing is added, and an empty list is returned.
        if (datesList != null && datesList.size() > 0) {
            Calendar dayValueCalendar = null;
            Calendar lastsumCalendar = null;
            Calendar lastSumValueCalendar = null;
            for (int i = 0; i < datesList.size(); i++) {

                // These calendars only carry instants for the queries. The GMT zone does not
                // change getTimeInMillis.
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the device's default
                // time zone. Weeks here run Monday to Sunday. On Wednesday (4) this week shows 3
                // days, today back to Monday; on Sunday (1) it shows all 7.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    if (weekDay > 1) {
                        // Index weekDay-2 is this week's Monday, e.g. 2 on Wednesday. When the
                        // date list is shorter than that, the oldest date is used instead.
                        if (weekDay - 2 <= datesList.size() - 1)
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));

                        // The header value is the average over readings from the start of this
                        // week's Monday onward.
                        double average = realm.where(BloodPressureTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                .equalTo("source", source)
                                .average(keyType);

                        // A non-positive average is shown as N/A rather than as a number.
                        String headerTotal = average > 0 ? getUnit(average) : "N/A";
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);

                        // This counts down weekDay-1 days, adding one row and one graph point per
                        // day. The i < size check ends it early when datesList holds fewer dates
                        // than this week has days.
                        for (int j = (weekDay - 1); j > 0; j--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                // On the first pass i is still 0, and that row is labelled today
                                // instead of with its week day name.
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<BloodPressureTable> oneDayResult = null;
                                double totalAverage = 0d;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));

                                    // Today's bucket has only a lower bound, so it counts every
                                    // reading from the start of today onward.
                                    oneDayResult = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .findAllSorted("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .average(keyType);


                                } else {
                                    if (i > 0)
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // The bucket for date i is the half-open range from
                                        // datesList[i] up to, but not including, datesList[i-1].
                                        // Dates are walked newest first, so datesList[i-1] is the
                                        // start of the next newer day. Each reading falls into
                                        // exactly one day.
                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {

                                        // The oldest date has only an upper bound. Its bucket
                                        // therefore also takes every reading older than
                                        // datesList[i], not just that one day.
                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                // With one reading, its own value is shown and plotted. With
                                // several, the day's average is shown and plotted, and each
                                // reading is listed with its time, newest first.
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            // Locale.US keeps '.' as the decimal separator, so
                                            // Float.parseFloat reads the string back in any device
                                            // locale. The round trip rounds to one decimal, e.g.
                                            // 120.46 becomes 120.5.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                            if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                                dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                            else
                                                dataBean.setValue("N/A");
                                        } else {

                                            // A non-positive day average is shown as N/A, but it
                                            // is still plotted.
                                            if (totalAverage > 0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            // The per-reading breakdown is attached only when a
                                            // day has two or more readings.
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                                    oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                                else
                                                    oneDayBean.setValue("N/A");
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);

                                        }
                                    } else {
                                        // A day with no readings still gets a graph point at 0 and
                                        // an N/A row. This keeps one graph point per listed date.
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }
                                // Points are appended in the same newest-first order as the day
                                // rows. This method never clears dataGraphValueList, so any points
                                // already in it stay ahead of these.
                                dataGraphValueList.add(graphDataBean);
                                // Each inner loop moves i forward itself, one step per day it
                                // emits. The i-- after the loop takes back the last step, so the
                                // outer for's own i++ lands on the first date not yet handled.
                                i++;
                                // One entry is removed per day of this week. Whatever is left in
                                // weekDayList afterwards decides whether a last-week group
                                // follows.
                                if (weekDayList.size() > j)
                                    weekDayList.remove(j);
                                tempArrayList.add(dataBean);
                            }
                        }
                        // This steps i back by one because the outer for adds one again. Without
                        // it, one date would be skipped between this week and the next group.
                        i--;
                    } else {
                        // On Sunday, Monday is six days back, so index weekDay+5 = 6. It is
                        // clamped to the oldest date when the list is shorter.
                        if (weekDay + 5 <= datesList.size() - 1)
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        double average = realm.where(BloodPressureTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                .equalTo("source", source)
                                .average(keyType);


                        String headerTotal = average > 0 ? getUnit(average) : "N/A";
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<BloodPressureTable> oneDayResult = null;
                                double totalAverage = 0d;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));

                                    oneDayResult = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .findAllSorted("creationDate", Sort.DESCENDING);


                                    totalAverage = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .average(keyType);

                                } else {
                                    if (i > 0)
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {

                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);


                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);


                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                            if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                                dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                            else
                                                dataBean.setValue("N/A");
                                        } else {
                                            if (totalAverage > 0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                                    oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                                else
                                                    oneDayBean.setValue("N/A");
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);

                                        }
                                    } else {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                i++;
                                // After a full Sunday week the list is emptied, so the next group
                                // is labelled by date range rather than as last week.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        // This is the same step back as in the weekday branch, so the outer i++
                        // lands on the first date after this Sunday week.
                        i--;
                    }

                } else if (weekDayList.size() > 0) {
                    // Week days remain: the group is labelled as last week, days by week day name
                    int previousI = i;
                    // Lines up the last-week group's header, average and day rows with the same
                    // date indexes.
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_last_week));
                    headerBean.setHeader(true);
                    int size;
                    // The group spans at most seven dates, i to i+6, and stops at the last index
                    // near the end of the list. size is an inclusive index, not a count. For
                    // example, i = 3 gives dates 3 to 9.
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                    } else {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                    }
                    if (i > 0)
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                    // The header average covers the group's dates. It runs from the start of its
                    // oldest date up to, but not including, the start of the day newer than date
                    // i.
                    double average = realm.where(BloodPressureTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("source", source)
                            .average(keyType);

                    String headerTotal = average > 0 ? getUnit(average) : "N/A";
                    headerBean.setTotal(headerTotal);
                    tempArrayList.add(headerBean);

                    for (int j = previousI; j <= size; j++) {
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                        // Rows are named by week day while weekDayList still has entries. Once it
                        // empties partway through the group, the remaining rows are labelled with
                        // their full date.
                        if (weekDayList.size() > 0) {
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                        } else {
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            // Calendar.MONTH is zero-based, hence the +1. The string passed to
                            // App.returnFormatedDate holds day, month and year separated by
                            // spaces.
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        }
                        dataBean.setHeader(false);
                        RealmResults<BloodPressureTable> oneDayResult = null;
                        double totalAverage = 0d;
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        } else if (i == datesList.size() - 1) {

                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                    if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                        dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                    else
                                        dataBean.setValue("N/A");
                                } else {

                                    if (totalAverage > 0)
                                        dataBean.setValue(getUnit(totalAverage));
                                    else
                                        dataBean.setValue("N/A");

                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                        if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                            oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                        else
                                            oneDayBean.setValue("N/A");
                                        oneDayList.add(oneDayBean);
                                    }
                                    dataBean.setDayDataList(oneDayList);

                                }
                            } else {
                                graphDataBean.setValue(0.0f);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0f);
                            dataBean.setValue("N/A");
                        }
                        dataGraphValueList.add(graphDataBean);
                        // Each day in the last-week group takes one entry off the front of
                        // weekDayList.
                        if (weekDayList.size() > 0)
                            weekDayList.remove(0);
                        i++;
                        tempArrayList.add(dataBean);
                    }
                    // This steps i back so the outer i++ resumes at the first date after the
                    // last-week group.
                    i--;
                } else {
                    // Older weeks: the group is labelled with its date range
                    dayValueCalendar = Calendar.getInstance();
                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                    lastSumValueCalendar = Calendar.getInstance();
                    int previousI = i;
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setHeader(true);
                    // Zeroing the hour only affects the date fields used for the label. The millis
                    // used by the queries are set again from datesList before any query runs.
                    dayValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                    int size;
                    // Older dates are cut into blocks of seven. A full block is labelled "first to
                    // last". A lone final date shows only that date. A shorter final block is
                    // labelled as a range to the oldest date, e.g. i = 14 with 18 dates covers 14
                    // to 17.
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    } else if (i == datesList.size() - 1) {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                    } else {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    }
                    // This restores the upper bound for the header query to the start of the day
                    // newer than date i, replacing the label value set above.
                    if (i > 0)
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                    double average = realm.where(BloodPressureTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("source", source)
                            .average(keyType);

                    String headerTotal = average > 0 ? getUnit(average) : "N/A";
                    headerBean.setTotal(headerTotal);
                    tempArrayList.add(headerBean);

                    // Walks the dates of this block from previousI to size inclusive, adding one
                    // row and one graph point for each.
                    for (int j = previousI; j <= size; j++) {
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                        Calendar valueCalendar = Calendar.getInstance();
                        valueCalendar.setTimeInMillis(datesList.get(i));
                        dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        dataBean.setHeader(false);
                        RealmResults<BloodPressureTable> oneDayResult = null;
                        double totalAverage = 0d;
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        } else if (i == datesList.size() - 1) {

                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);


                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                    if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                        dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                    else
                                        dataBean.setValue("N/A");
                                } else {

                                    if (totalAverage > 0)
                                        dataBean.setValue(getUnit(totalAverage));
                                    else
                                        dataBean.setValue("N/A");

                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                        if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                            oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                        else
                                            oneDayBean.setValue("N/A");
                                        oneDayList.add(oneDayBean);
                                    }
                                    dataBean.setDayDataList(oneDayList);

                                }
                            } else {
                                graphDataBean.setValue(0.0f);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0f);
                            dataBean.setValue("N/A");
                        }
                        dataGraphValueList.add(graphDataBean);

                        i++;
                        tempArrayList.add(dataBean);
                    }
                    // This steps i back so the outer i++ resumes at the first date after this
                    // block of seven.
                    i--;
                }
            }
        }
        return tempArrayList;
    }

    /**
     * Builds the list rows for the cholesterol field named by keyType. Each week gets a header row
     * carrying that week's average, followed by one row per day, newest first. As a side effect it
     * sets datesList, trims weekDayList and appends one graph point per day to dataGraphValueList.
     * Day rows only read records of the current user and source whose keyType value is above 0.
     */
    private ArrayList<FitnessGraphValueBean> getDataForCholesterol(String keyType, Realm realm) {

        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        // Only records with a positive keyType value decide the date span. Records with 0 there do
        // not extend it.
        RealmResults<CholesterolTable> realmResults = realm.where(CholesterolTable.class)
                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                .findAllSorted("creationDate",Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // The results are sorted newest first, so last() is the oldest reading and its date
            // sets how far back the rows go. If that date is not positive, datesList keeps
            // whatever it held before this call.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(),
                        realmResults.last().realmGet$creationDate());
            }

        } else {
            // With no readings at all, one year of days is still laid out, so every row shows N/A
            // and every graph point is 0.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);

            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(),
                    oneYearCalendar.getTimeInMillis());
        }
        // A null or empty datesList yields an empty list and adds no graph points.
        if (datesList != null && datesList.size() > 0) {


            // Each pass of this loop builds one whole week block, not one day. The inner loops
            // advance i once per row and end with i--, so the outer i++ lands on the first date of
            // the next block.
            for (int i = 0; i < datesList.size(); i++) {
                // The GMT zone does not shift any query bound. These calendars only carry a
                // timestamp from datesList and hand it back through getTimeInMillis.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));


                // DAY_OF_WEEK is read in the default zone, 1 for Sunday through 7 for Saturday. It
                // decides how many of the newest dates belong to "this week", counting back to
                // Monday.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                // The first pass builds the "this week" block. Later passes each build one block
                // of up to seven dates.
                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);

                    // This finds the index of this week's Monday in datesList, clamped to the
                    // oldest date when the list is shorter. Wednesday gives weekDay 4 and index 2,
                    // covering today, Tuesday and Monday. Sunday gives 1 + 5 = 6, which reaches
                    // seven dates back to Monday.
                    if (weekDay > 1) {
                        if ((weekDay - 2) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                    } else {
                        if ((weekDay + 5) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                    }
                    // The "this week" average runs from Monday's date onward with no upper bound.
                    // Realm returns 0 when no record matches, so an empty week shows N/A.
                    double average;
                    average = realm.where(CholesterolTable.class)
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                    String headerTotal;
                    if (average > 0) {
                        headerTotal = this.getUnit(average);
                    } else {
                        headerTotal = "N/A";
                    }

                    headerBean.setTotal(headerTotal);
                    tempArrayList.add(headerBean);

                    if (weekDay > 1) {

                        // On Monday to Saturday there is one row per day from today back to
                        // Monday, weekDay - 1 rows in all. If datesList runs out first, the
                        // remaining passes add nothing and leave i alone. The i-- below then still
                        // leaves i on the last date used.
                        for (int j = weekDay - 1; j > 0; j--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<CholesterolTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                // Today's row has no upper bound. It takes every reading dated
                                // from datesList[0] onward.
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .findAllSorted("creationDate",Sort.DESCENDING);


                                    totalAverage = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .average(keyType);

                                } else {
                                    // Other rows take readings in [datesList[i], datesList[i -
                                    // 1]), that is, from this date up to the start of the next
                                    // newer one.
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);


                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {
                                        // The oldest date has no lower bound, so its row also
                                        // gathers every reading dated before it.
                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);


                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);
                                    }

                                }


                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                // A day with exactly one reading shows that value and gets no
                                // per-reading list. Several readings show their average plus one
                                // sub-row per reading, labelled with its time. No readings give a
                                // graph point of 0 and "N/A".
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {

                                            // The reading is rounded to one decimal through text
                                            // before unit conversion, e.g. 187.46 becomes "187.5"
                                            // and then 187.5f. Locale.US keeps the decimal
                                            // separator a dot, so parseFloat does not throw under
                                            // locales that write a comma.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));


                                            if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                                dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {

                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }


                                            // The average gets the same one-decimal rounding as
                                            // the single-reading case, with Locale.US for the same
                                            // reason.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                                // A reading that is not positive shows N/A in its
                                                // sub-row instead of a formatted value.
                                                if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                    oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {


                                        graphDataBean.setValue(0.0f);

                                        dataBean.setValue("N/A");
                                    }
                                } else {

                                    graphDataBean.setValue(0.0f);

                                    dataBean.setValue("N/A");
                                }

                                // One graph point is added for every day row, with or without
                                // readings. This keeps dataGraphValueList in step with the day
                                // rows. The list is only appended to here, never cleared.
                                dataGraphValueList.add(graphDataBean);

                                // This removes by index j, not by value. One entry goes per row,
                                // so fewer remain for the "last week" block that follows.
                                if (weekDayList.size() > j) {
                                    weekDayList.remove(j);
                                }
                                // i moves with each row; the i-- after the loop undoes the last
                                // step so the outer i++ does not skip a date.
                                i++;
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    } else {
                        // On Sunday the week is the seven newest dates, Sunday back to Monday.
                        // Unlike the branch above, today's row takes a weekday name here, not the
                        // "today" text.
                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<CholesterolTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .findAllSorted("creationDate",Sort.DESCENDING);

                                    totalAverage = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .average(keyType);

                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);

                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);

                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);
                                    }

                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));
                                            if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                                dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                                if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                    oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {


                                        graphDataBean.setValue(0.0f);

                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0f);

                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);


                                i++;

                                // Clearing here leaves weekDayList empty. The next block is then
                                // titled with a date range instead of "last week", and its rows
                                // show full dates.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }


                } else {


                    // While weekDayList still has entries, this block is titled "last week". Its
                    // rows keep weekday names until the list empties, losing one entry per row.
                    if (weekDayList.size() > 0) {

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();

                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);

                        int size;
                        // A block spans dates i to i + 6, cut at the oldest date. size is the last
                        // index included, not a count. With i = 8 and 30 dates, size is 14 and the
                        // block has seven rows. With i = 26, size is 29 and the block has four
                        // rows.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // i is always above 0 outside the first block. The upper bound is
                        // therefore the start of the date just newer than this block.
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average;
                        // The header averages readings in [datesList[size], datesList[i - 1]),
                        // which covers the same dates as the rows below it. Realm returns 0 when
                        // nothing matches, and that shows as N/A.
                        average = realm.where(CholesterolTable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                        String headerTotal;
                        if (average > 0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }

                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);

                        // j only counts rows. i moves in step with it and is what indexes
                        // datesList.
                        for (int j = i; j <= size; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // Once weekDayList empties partway through the block, the remaining
                            // rows switch to "day month year" text. The month is made 1-based
                            // before formatting.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }

                            dataBean.setHeader(false);
                            RealmResults<CholesterolTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);

                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));

                                        if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                            dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                            if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {

                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }
                            } else {

                                graphDataBean.setValue(0.0f);

                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);

                            // One entry is removed per row, so the weekday-name budget shrinks as
                            // the block is built.
                            if (weekDayList.size() > 0) {
                                weekDayList.remove(0);
                            }

                            i++;

                            tempArrayList.add(dataBean);
                        }
                        i--;

                    } else {
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();

                        headerBean.setHeader(true);

                        // This calendar uses the default zone, and its hour is zeroed only for the
                        // title text. It is reset from datesList[i - 1] before any query reads it.
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int size;
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                            // The title reads from the newer date to the older one, since
                            // datesList runs newest first.
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH)
                                    + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR))
                                    + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH)
                                    + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // A block holding only the last date gets a single date as its title
                            // instead of a range.
                            if (i == datesList.size() - 1) {
                                size = datesList.size() - 1;
                                lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                                headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                            } else {
                                size = datesList.size() - 1;
                                lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                                headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR))
                                        + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                            }
                        }

                        if (i > 0) {
                            // The query bound comes from the date just newer than this block. The
                            // zeroed hour set above affects only the title.
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average;
                        average = realm.where(CholesterolTable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                        String headerTotal;
                        if (average > 0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }

                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);

                        // As in the block above, j only counts rows and i indexes datesList. The
                        // block always ends at index size.
                        for (int j = i; j <= size; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // The default zone is used here because this calendar only builds the
                            // row's date label.
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));

                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH)
                                    + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<CholesterolTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);

                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));

                                        if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                            dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                            if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {

                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }
                            } else {

                                graphDataBean.setValue(0.0f);

                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);

                            i++;

                            tempArrayList.add(dataBean);
                        }
                        i--;

                    }
                }

            }


        }
        // Header rows and day rows are interleaved in display order. Graph points are kept
        // separately in dataGraphValueList.
        return tempArrayList;
    }

    /**
     * Builds the blood glucose list entries grouped by week (this week, last week, then
     * date ranges) and fills the graph values for each day.
     */
    private ArrayList<FitnessGraphValueBean> getDataForBloodGlucose(Realm realm) {
        // Day points are appended to dataGraphValueList and entries are removed from weekDayList,
        // so both must be set before the call. Neither is cleared here, so a second call adds a
        // second set of points.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        // Readings of 0 or less are left out here, so they never decide how far back the date list
        // reaches.
        RealmResults<BloodGlucoseTable> realmResults = realm.where(BloodGlucoseTable
                .class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                ("source", source).greaterThan("measurement", 0.0)
                .findAllSorted("creationDate", Sort.DESCENDING);

        // realmResults is sorted newest first, so last() is the oldest reading. The date list then
        // spans from now back to that reading.
        if (realmResults != null && realmResults.size() > 0) {
            // A creation date of 0 or less leaves datesList as any earlier call left it. If it was
            // never set, nothing is built and an empty list is returned.
            if (realmResults.last().realmGet$creationDate() > 0L) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance()
                        .getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no readings, a year of days is still listed, so the rows show N/A instead of
            // vanishing.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance()
                    .getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }

        if (datesList != null && datesList.size() > 0) {

            Calendar dayValueCalendar;
            Calendar lastsumCalendar;

            int weekDay;
            for (int i = 0; i < datesList.size(); i++) {
                // These calendars only carry millisecond values into queries. After
                // setTimeInMillis, the GMT zone has no effect on getTimeInMillis.
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // Only read when i is 0; later passes recompute it without using it.
                weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                FitnessGraphValueBean dataBean;
                FitnessGraphValueBean headerBean;
                if (i == 0) {
                    headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    if ((weekDay > 1)) {

                        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so weekDay - 2 is the
                        // number of days since Monday. With index 0 being today, that is also the
                        // index of this week's Monday: a Wednesday (4) gives index 2. When the
                        // list is shorter than that, the oldest entry is used instead.
                        if ((weekDay - 2) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (datesList.size() - 1));
                        }

                        // Averages every stored reading from the start of this week's Monday
                        // onward. Realm averages to 0 when nothing matches, and that shows as N/A.
                        double average = realm.where(BloodGlucoseTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                        ("source", source)
                                .average("measurement");

                        String headerTotal;
                        if (average > 0.0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }

                        headerBean.setTotal(headerTotal);

                        tempArrayList.add(headerBean);


                        // Runs weekDay - 1 times, giving one row per day from today back to Monday
                        // (three rows on a Wednesday). j only counts rows and picks the
                        // weekDayList slot; the day itself comes from i.
                        for (int j = (weekDay - 1); j > 0; j--) {
                            // Stops adding rows when the list runs out before Monday, for example
                            // when the oldest reading is from today.
                            if (i < datesList.size()) {
                                dataBean = new FitnessGraphValueBean();

                                // i is 0 only on the first pass, so only the newest row is
                                // labelled as today.
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds
                                            (datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }

                                dataBean.setHeader(false);
                                RealmResults<BloodGlucoseTable> oneDayResult = null;


                                double totalAverage = 0.0;
                                // Today has no newer boundary, so this query takes every reading
                                // from the start of index 0 onward.
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get
                                            (i));

                                    oneDayResult = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate",
                                                    dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement", 0.0)
                                            .findAllSorted("creationDate",
                                                    Sort.DESCENDING);

                                    totalAverage = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement", 0.0)
                                            .average("measurement");


                                } else {
                                    // A day row takes readings at or after datesList[i] and before
                                    // datesList[i - 1]. This relies on datesList running newest
                                    // first, so entry i - 1 is the start of the next newer day.
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get
                                                (i - 1));

                                    }

                                    // Every entry except the oldest has both bounds. The oldest
                                    // entry has no lower bound, so it also collects any reading
                                    // older than itself.
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar
                                                .getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get
                                                (i));

                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                // A single reading puts its raw measurement on the graph and gets
                                // no per-reading list. Several readings show their average, and
                                // each reading is listed with its time. No reading, or no query at
                                // all, gives 0 on the graph and N/A in the row.
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            // Going through String.valueOf and Float.valueOf
                                            // narrows the double to a float, so 5.6 becomes 5.6f.
                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.valueOf
                                                                    (oneDayResult.get(0)
                                                                            .realmGet$measurement()))));
                                            if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get
                                                        (0).realmGet$measurement()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                            // Locale.US keeps a dot as the decimal separator so
                                            // Float.valueOf can parse the text. Under a locale
                                            // that formats with a comma, the parse would throw
                                            // NumberFormatException. Rounds to one decimal, so
                                            // 5.66 becomes 5.7.
                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.format
                                                                    (Locale.US, "%.1f", totalAverage))));
                                            ArrayList<FitnessGraphOneDayBean>
                                                    oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new
                                                        FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils
                                                        .getTimeFromMilliseconds
                                                                (oneDayResult
                                                                        .get(k).realmGet$creationDate()));

                                                if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                                    oneDayBean.setValue
                                                            (getUnit
                                                                    (oneDayResult.get(k).realmGet$measurement()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }

                                // Exactly one graph point is added per day row, in the same order
                                // as the non-header rows of tempArrayList. Header rows get no
                                // graph point.
                                dataGraphValueList.add(graphDataBean);

                                // Moving through datesList happens here, inside the inner loop,
                                // one day per row. The i-- after the loop cancels the outer for
                                // statement's own increment, so the next group starts on the first
                                // day not yet listed.
                                i++;

                                if (weekDayList.size() > j) {
                                    // remove(int) on an ArrayList<Integer> removes by position,
                                    // not by value, so slot j goes, not the element equal to j.
                                    // The size check stops a short list from throwing.
                                    weekDayList.remove(j);
                                }

                                tempArrayList.add(dataBean);
                            }
                        }
                        // Undoes the outer loop's i++. On a Wednesday this group adds indices 0..2
                        // and leaves i at 3. It drops to 2 here, and the for statement brings it
                        // back to 3.
                        i--;

                    } else {


                        // Sunday is 1, so the current week began six days earlier. Index weekDay +
                        // 5 = 6 is that Monday, and the loop below then covers seven rows.
                        if ((weekDay + 5) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (datesList.size() - 1));
                        }

                        // Same header average as on other days, but measured from the Monday six
                        // days back.
                        double average = realm.where(BloodGlucoseTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                        ("source", source)
                                .average("measurement");

                        String headerTotal;
                        if (average > 0.0) {
                            headerTotal = getUnit(average);
                        } else {
                            headerTotal = "N/A";
                        }

                        headerBean.setTotal(headerTotal);

                        tempArrayList.add(headerBean);


                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<BloodGlucoseTable> oneDayResult = null;


                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get
                                            (i));

                                    oneDayResult = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate",
                                                    dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement",
                                                    0.0).findAllSorted
                                                    ("creationDate",
                                                            Sort.DESCENDING);

                                    totalAverage = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement", 0.0)
                                            .average("measurement");


                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get
                                                (i - 1));

                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar
                                                .getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get
                                                (i));

                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.valueOf
                                                                    (oneDayResult.get(0)
                                                                            .realmGet$measurement()))));
                                            if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get
                                                        (0).realmGet$measurement()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.format
                                                                    (Locale.US, "%.1f", totalAverage))));
                                            ArrayList<FitnessGraphOneDayBean>
                                                    oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new
                                                        FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils
                                                        .getTimeFromMilliseconds
                                                                (oneDayResult
                                                                        .get(k).realmGet$creationDate()));

                                                if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                                    oneDayBean.setValue
                                                            (getUnit
                                                                    (oneDayResult.get(k).realmGet$measurement()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);

                                i++;

                                // Emptying weekDayList on a Sunday means the last-week branch
                                // never runs. Every later group falls through to the dated ranges.
                                weekDayList.clear();

                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }

                } else if (weekDayList.size() > 0) {
                    // Remaining days of the previous week
                    headerBean = new FitnessGraphValueBean();
                    // Reached for the group right after this week, and only while weekDayList
                    // still holds entries. It covers at most seven rows.
                    headerBean.setDay(getString(R.string.text_last_week));
                    headerBean.setHeader(true);
                    int end;
                    // end is inclusive, so i + 6 gives seven days. Near the end of the list it is
                    // clamped to the oldest entry.
                    if ((i + 6) <= datesList.size() - 1) {
                        end = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                    } else {
                        end = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList
                                .size() - 1));
                    }

                    // i is never 0 outside the first branch, because index 0 always opens the
                    // this-week group. So this always sets the exclusive upper bound to the start
                    // of the next newer day.
                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }

                    // Group total: readings from the start of the oldest day in the group, up to
                    // but not including the start of the day just newer than the group.
                    double average = realm.where(BloodGlucoseTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                    ("source", source)
                            .average("measurement");

                    String headerTotal;
                    if (average > 0.0) {
                        headerTotal = getUnit(average);
                    } else {
                        headerTotal = "N/A";
                    }

                    headerBean.setTotal(headerTotal);

                    tempArrayList.add(headerBean);
                    // j and i step together, so the loop runs end - i + 1 times, at most seven.
                    for (int j = i; j <= end; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        dataBean = new FitnessGraphValueBean();
                        // Once weekDayList is used up, the remaining rows of this group are
                        // labelled with a date instead of a day name.
                        if (weekDayList.size() > 0) {
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                        } else {
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            // Calendar.MONTH is zero-based, hence the + 1: January is passed as 1.
                            // The text handed to App.returnFormatedDate is day, month and year
                            // separated by spaces.
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get
                                    (Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get
                                    (Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        }
                        dataBean.setHeader(false);


                        RealmResults<BloodGlucoseTable> oneDayResult = null;

                        double totalAverage = 0.0;
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar
                                    .getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar
                                    .setTimeInMillis(datesList.get(i));

                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");

                        } else if (i == datesList.size() - 1) {
                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");
                        }


                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.valueOf
                                                            (oneDayResult.get(0).realmGet$measurement()))));
                                    if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                        dataBean.setValue(getUnit(oneDayResult.get
                                                (0).realmGet$measurement()));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }
                                } else {

                                    if (totalAverage > 0.0) {
                                        dataBean.setValue(getUnit(totalAverage));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }

                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.format
                                                            (Locale.US, "%.1f", totalAverage))));
                                    ArrayList<FitnessGraphOneDayBean>
                                            oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new
                                                FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils
                                                .getTimeFromMilliseconds
                                                        (oneDayResult
                                                                .get(k).realmGet$creationDate()));

                                        if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                            oneDayBean.setValue
                                                    (getUnit
                                                            (oneDayResult.get(k).realmGet$measurement()));
                                        } else {
                                            oneDayBean.setValue("N/A");
                                        }

                                        oneDayList.add(oneDayBean);
                                    }

                                    dataBean.setDayDataList(oneDayList);
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0F);
                            dataBean.setValue("N/A");
                        }

                        dataGraphValueList.add(graphDataBean);

                        // One entry is used per day row, so the length of weekDayList decides how
                        // many rows get a day name.
                        if (weekDayList.size() > 0) {
                            weekDayList.remove(0);
                        }

                        i++;

                        tempArrayList.add(dataBean);

                    }
                    // Same undo of the outer increment as in the this-week branch, so the next
                    // group starts at end + 1.
                    i--;

                } else {
                    // Uses the default zone here because its fields are read to build the header
                    // label.
                    dayValueCalendar = Calendar.getInstance();
                    dayValueCalendar.setTimeInMillis(datesList.get(i));

                    headerBean = new FitnessGraphValueBean();
                    headerBean.setHeader(true);

                    // Only the label is built from this value. dayValueCalendar is reset to the
                    // next newer day below, before any query uses it.
                    dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    int end;
                    // Groups hold seven days, from i to i + 6 inclusive. The last group takes
                    // whatever remains.
                    if ((i + 6) <= datesList.size() - 1) {
                        end = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        // The label runs from the newest day of the group (index i) to the oldest
                        // (index i + 6).
                        headerBean.setDay(App.returnFormatedDate
                                (dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                        (dayValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                        dayValueCalendar.get(Calendar.YEAR)) + " to " + App
                                .returnFormatedDate(lastSumValueCalendar.get(Calendar
                                        .DAY_OF_MONTH) + " " +
                                        (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                        lastSumValueCalendar.get(Calendar.YEAR)));
                    } else {
                        // A group that holds only the oldest entry gets a single date in its
                        // label.
                        if (i == datesList.size() - 1) {
                            end = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));

                            Calendar lastSumValueCalendar = Calendar.getInstance();
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate
                                    (dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                            (dayValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                            dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // A short final group still gets a range label, ending at the oldest
                            // entry.
                            end = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));

                            Calendar lastSumValueCalendar = Calendar.getInstance();
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                            headerBean.setDay(App.returnFormatedDate
                                    (dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                            (dayValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                            dayValueCalendar.get(Calendar.YEAR)) + " to " + App
                                    .returnFormatedDate(lastSumValueCalendar.get(Calendar
                                            .DAY_OF_MONTH) + " " +
                                            (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                            lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                    }


                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }

                    // Group total over the same span as the rows below: from the start of the
                    // oldest day in the group, up to but not including the start of the day just
                    // newer than the group.
                    double average = realm.where(BloodGlucoseTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                    ("source", source)
                            .average("measurement");

                    String headerTotal;
                    if (average > 0.0) {
                        headerTotal = getUnit(average);
                    } else {
                        headerTotal = "N/A";
                    }

                    headerBean.setTotal(headerTotal);

                    tempArrayList.add(headerBean);
                    // Runs end - i + 1 times, at most seven. Every row here is labelled with its
                    // date, never a day name.
                    for (int j = i; j <= end; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        dataBean = new FitnessGraphValueBean();
                        Calendar valueCalendar = Calendar.getInstance();
                        valueCalendar.setTimeInMillis(datesList.get(i));
                        dataBean.setDay(App.returnFormatedDate(valueCalendar.get
                                (Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get
                                (Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        dataBean.setHeader(false);


                        RealmResults<BloodGlucoseTable> oneDayResult = null;

                        double totalAverage = 0.0;
                        // The same per-day bounds as in the other branches. The last entry keeps
                        // only its upper bound.
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar
                                    .getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar
                                    .setTimeInMillis(datesList.get(i));

                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");

                        } else if (i == datesList.size() - 1) {
                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");
                        }


                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.valueOf
                                                            (oneDayResult.get(0).realmGet$measurement()))));
                                    if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                        dataBean.setValue(getUnit(oneDayResult.get
                                                (0).realmGet$measurement()));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }
                                } else {

                                    if (totalAverage > 0.0) {
                                        dataBean.setValue(getUnit(totalAverage));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }

                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.format
                                                            (Locale.US, "%.1f", totalAverage))));
                                    ArrayList<FitnessGraphOneDayBean>
                                            oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new
                                                FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils
                                                .getTimeFromMilliseconds
                                                        (oneDayResult
                                                                .get(k).realmGet$creationDate()));

                                        if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                            oneDayBean.setValue
                                                    (getUnit
                                                            (oneDayResult.get(k).realmGet$measurement()));
                                        } else {
                                            oneDayBean.setValue("N/A");
                                        }

                                        oneDayList.add(oneDayBean);
                                    }

                                    dataBean.setDayDataList(oneDayList);
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0F);
                            dataBean.setValue("N/A");
                        }

                        dataGraphValueList.add(graphDataBean);

                        i++;

                        tempArrayList.add(dataBean);

                    }
                    // Cancels the outer increment, so the next group starts on the day after end.
                    i--;


                }
            }
        }

        // Each header row is followed by its day rows. The graph values are kept in
        // dataGraphValueList, not in this list.
        return tempArrayList;
    }

    // Builds the list of temperature graph entries for the days and weeks in the selected range.
    private ArrayList<FitnessGraphValueBean> getDataForTemperature(Realm realm) {
        // Requires dataGraphValueList and weekDayList to be non-null, since both are used without
        // checks. Each day adds one row here and one point to dataGraphValueList, but headers go
        // only here, so indexes in the two lists differ.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // Sorted newest first, so last() below is the oldest reading and sets how far back the
        // date range reaches.
        RealmResults<TemperatureTable> realmResults = realm.where(TemperatureTable.class).
                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                greaterThan("temperature", 0.0).
                findAllSorted("creationDate", Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // If the oldest reading has no positive creationDate, datesList keeps whatever value
            // it already had.
            if ((realmResults.last()).realmGet$creationDate() > 0)
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), (realmResults.last()).realmGet$creationDate());
        } else {
            // With no readings at all, a one-year range is still built so the list shows empty
            // days.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }


        // The outer loop handles one week block per pass. The inner loops advance i themselves and
        // step it back by one at the end, so the outer i++ lands on the first date not yet shown.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // These calendars only carry millisecond values into queries, so the GMT zone does
                // not shift any bound.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is read from the
                // current time, not from the date at index i.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                if (i != 0) {
                    if (weekDayList.size() > 0) {
                        int previousI = i;
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        int size;

                        // Blocks span seven dates, clamped at the oldest. For example, with 10
                        // dates and i = 7, i + 6 = 13 is past index 9, so the block covers indexes
                        // 7 to 9.
                        if ((i + 6) <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        if (i > 0) {
                            // The block's upper bound is exclusive and is the start of the newer
                            // day at i - 1. For i = 3, the header average covers creationDate from
                            // datesList[9] up to datesList[2].
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        // A non-positive average is shown as N/A rather than as a number.
                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        // j and i move together, so this runs size - previousI + 1 times, at most
                        // seven.
                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                // i changes every pass, so the upper bound is reset to the start
                                // of the day just after the current one.
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }

                            dataBean.setHeader(false);

                            RealmResults<TemperatureTable> oneDayResult = null;
                            double totalAverage = 0.0;

                            // All but the oldest date use a one-day window.
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            } else if (i == datesList.size() - 1) {
                                // The oldest date has no lower bound, so it collects every reading
                                // earlier than the day after it.
                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {


                                    // A single reading is shown as is. Several readings show their
                                    // average and also get a per-reading list.
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                        dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                    } else {
                                        dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");
                                        // Locale.US keeps the decimal separator a point, so
                                        // Float.valueOf can parse the rounded text in any device
                                        // locale. For example, an average of 36.66 becomes "36.7".
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                        // Follows the query's descending order, so the newest
                                        // reading of the day comes first.
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                            oneDayList.add(oneDayBean);
                                        }

                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    // An empty day still gets a graph point at 0, so every date
                                    // has one.
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0);
                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);

                            if (weekDayList.size() > 0) {
                                // One weekday entry is consumed per day shown. When the list runs
                                // out, the next block switches to date-range headers.
                                weekDayList.remove(0);
                            }

                            i++;
                            tempArrayList.add(dataBean);
                        }

                        // Undo the last i++ so the outer loop's increment resumes at the next
                        // unshown date.
                        i--;
                    } else {


                        // This local-time calendar only feeds the header label. It is repointed at
                        // the query bound below.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        int previousI = i;

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);

                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);


                        int size;

                        if ((i + 6) <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            // A block that starts at the oldest date shows a single date in its
                            // header instead of a range.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // Fewer than seven dates remain, so the block and its header end at
                            // the oldest date.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }

                        if (i > 0) {
                            // After the label, the calendar becomes the exclusive upper bound, the
                            // start of the day at i - 1.
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));

                            dataBean.setHeader(false);

                            RealmResults<TemperatureTable> oneDayResult = null;
                            double totalAverage = 0.0;

                            // Same windows as in the last-week block: one day normally, open-ended
                            // for the oldest date.
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {

                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                        dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                    } else {
                                        dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                            oneDayList.add(oneDayBean);
                                        }

                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0);
                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);

                            i++;
                            tempArrayList.add(dataBean);
                        }

                        // Same step back as after the last-week block.
                        i--;
                    }
                } else {

                    // Runs only for i == 0 and covers the current week back to Monday.
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);


                    // Monday to Saturday. On a Wednesday, weekDay is 4. The header average starts
                    // at datesList[2], and the loop below runs for j = 3, 2, 1, giving today,
                    // yesterday and the day before.
                    if (weekDay > 1) {

                        // If fewer dates exist than days elapsed this week, the average starts at
                        // the oldest date.
                        if ((weekDay - 2) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        for (int j = (weekDay - 1); j > 0; j--) {
                            // Stops adding rows once dates run out. The loop still counts j down
                            // to 0.
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                if (i != 0)
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                else
                                    dataBean.setDay(getString(R.string.text_today));

                                dataBean.setHeader(false);

                                RealmResults<TemperatureTable> oneDayResult = null;
                                double totalAverage = 0.0;

                                // Today has only a lower bound, so readings stamped after now are
                                // counted too.
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            findAllSorted("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            average("temperature");
                                } else {

                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {

                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                            dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                        } else {


                                            dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);

                                i++;

                                // Removes by index j, not by value, and only when the list is long
                                // enough.
                                if (weekDayList.size() > j) {
                                    weekDayList.remove(j);
                                }

                                tempArrayList.add(dataBean);
                            }
                        }

                        // Same step back, so the next outer pass starts after the last day of this
                        // week.
                        i--;
                    } else {

                        // Sunday. weekDay is 1, so index 6 is the Monday six days back, and up to
                        // seven rows follow.
                        if ((weekDay + 5) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);

                                RealmResults<TemperatureTable> oneDayResult = null;
                                double totalAverage = 0.0;

                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            findAllSorted("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            average("temperature");
                                } else {

                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {

                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                            dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                        } else {
                                            dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);

                                i++;

                                // On Sunday the whole list is cleared, so no last-week block
                                // follows and the next block gets a date-range header.
                                weekDayList.clear();

                                tempArrayList.add(dataBean);
                            }
                        }

                        i--;
                    }

                }
            }
        }

        return tempArrayList;
    }

    /*builds the sleep rows grouped by week and fills dataGraphValueList with one graph point per day*/
    private ArrayList<FitnessGraphValueBean> getDataForSleep(String key, Realm realm) {
        // Produces a header row per week followed by one row per day. The current week runs from
        // today back to Monday, or covers 7 days when today is Sunday. Later weeks hold 7 days
        // each, and the oldest may be shorter. key must name a floating-point column, because it
        // is compared with 0.0 and every sum() result is cast to Double.
        ArrayList<FitnessGraphValueBean> dataListTemp = new ArrayList<>();
        // Rows with key <= 0 are ignored. The results are sorted newest first, so last() is the
        // oldest record.
        RealmResults<SleepTable> calendarRealmResults = realm.where(SleepTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        Calendar calendar;
        if (calendarRealmResults != null && calendarRealmResults.size() > 0) {
            calendar = Calendar.getInstance();
            // The day range runs from now back to the oldest record. If that record's date is not
            // positive, datesList is left as it was.
            if (calendarRealmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(calendar.getTimeInMillis(), calendarRealmResults.last().realmGet$creationDate());
            }
        } else {
            // With no records, a year of days is still shown, each reading "N/A" with a graph
            // value of 0.
            calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), calendar.getTimeInMillis());
        }
        // A null or empty datesList yields an empty list and adds no graph points.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // The GMT zone has no effect on the queries, because these calendars are only used
                // through setTimeInMillis and getTimeInMillis.
                Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar1.setTimeInMillis(datesList.get(i));
                // Calendar.SUNDAY is 1 and SATURDAY is 7. Only the i == 0 branch reads this value.
                int dayofweek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if (i != 0) {
                    // This block handles a whole earlier week. Its rows advance i up to j, and the
                    // i-- at the end lets the outer i++ land on j + 1.
                    if (weekDayList.size() > 0) {
                        /*add header and a room data after it start*/
                        FitnessGraphValueBean sleepHeaderDataBean = new FitnessGraphValueBean();
                        sleepHeaderDataBean.setDay(getString(R.string.text_last_week));
                        sleepHeaderDataBean.setHeader(true);
                        int j;
                        // j is the oldest index of the 7-day block, clamped to the list end. For
                        // example, i = 3 gives j = 9, covering indices 3 to 9.
                        if (i + 6 <= datesList.size() - 1) {
                            j = i + 6;
                            calendar2.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            j = datesList.size() - 1;
                            calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        if (i > 0) {
                            calendar1.setTimeInMillis(datesList.get(i - 1));
                        }
                        double valueofSleep;
                        // The header total spans [datesList[j], datesList[i - 1]), i.e. days i to
                        // j, because datesList[i - 1] is the day after day i. Unlike the per-day
                        // queries, it has no key > 0 filter, so rows holding 0 count toward the
                        // average.
                        if (mTitle.equals("Efficiency")) {
                            valueofSleep = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
                        } else {
                            valueofSleep = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
                        }
                        String sleepValue;
                        if (valueofSleep > 0) {
                            /*to convert value to required format*/
                            sleepValue = getUnit(valueofSleep);
                        } else {
                            sleepValue = "N/A";
                        }
                        /*set total value to the header*/
                        sleepHeaderDataBean.setTotal(sleepValue);
                        /*add header to the list*/
                        dataListTemp.add(sleepHeaderDataBean);
                        // k only counts iterations. The day index is i itself, which is advanced
                        // at the end of each pass.
                        int count = i;
                        for (int k = count; k <= j; k++) {
                            // Resets the exclusive upper bound to the next newer day, because i
                            // has moved on.
                            if (i > 0) {
                                calendar1.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean sleepDataBean = new FitnessGraphValueBean();
                            if (weekDayList.size() > 0) {
                                sleepDataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar calendar4 = Calendar.getInstance();
                                calendar4.setTimeInMillis(datesList.get(i));
                                String date = calendar4.get(Calendar.DATE) + " " + (calendar4.get(Calendar.MONTH) + 1) + " " + calendar4.get(Calendar.YEAR);
                                sleepDataBean.setDay(App.returnFormatedDate(date));
                            }
                            /*set is header false here so that we can show data of this model in row*/
                            sleepDataBean.setHeader(false);
                            RealmResults<SleepTable> daySleepRecords = null;
                            double daySleepSum = 0;
                            // Day i covers [datesList[i], datesList[i - 1]).
                            if (i < datesList.size() - 1) {
                                Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                calendar3.setTimeInMillis(datesList.get(i));
                                daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                if (mTitle.equals("Efficiency")) {
                                    daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                } else {
                                    daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                }
                            } else if (i == datesList.size() - 1) {
                                daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                if (mTitle.equals("Efficiency")) {
                                    daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                } else {
                                    daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                }
                            }
                            FitnessGraphDataBean sleepGraphDataBean = new FitnessGraphDataBean();
                            sleepGraphDataBean.setCreationData(datesList.get(i));
                            /*add value and per-entry details*/
                            if (daySleepRecords != null) {
                                // With one record, the row shows that record's value. With
                                // several, it shows the aggregate plus a detail list of each
                                // record's time and value, newest first.
                                if (daySleepRecords.size() > 0) {
                                    if (daySleepRecords.size() == 1) {
                                        // Locale.US keeps a dot as the decimal separator, so
                                        // Float.valueOf can parse the text. For example, 7.46
                                        // becomes "7.5" and then 7.5f.
                                        sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(daySleepRecords.get(0))))))); // This has the Value to set for the graph
                                        if (getValueFromSleepResult(daySleepRecords.get(0)) > 0) {
                                            sleepDataBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(0))));
                                        } else {
                                            sleepDataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (daySleepSum > 0) {
                                            sleepDataBean.setValue(getUnit(daySleepSum));
                                        } else {
                                            sleepDataBean.setValue("N/A");
                                        }
                                        sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", daySleepSum)))); // This has the Value to set for the graph
                                        ArrayList<FitnessGraphOneDayBean> sleepDetailDataBeanArrayList = new ArrayList<>();
                                        for (int l = 0; l < daySleepRecords.size(); l++) {
                                            FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
                                            fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(daySleepRecords.get(l).realmGet$creationDate()));
                                            if (getValueFromSleepResult(daySleepRecords.get(l)) > 0) {
                                                fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(l))));
                                            } else {
                                                fitnessGraphOneDayBean.setValue("N/A");
                                            }
                                            sleepDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
                                        }
                                        sleepDataBean.setDayDataList(sleepDetailDataBeanArrayList);
                                    }
                                } else {
                                    // When the day has no records, the row reads "N/A" and the
                                    // graph gets 0 for it.
                                    sleepGraphDataBean.setValue(0);
                                    sleepDataBean.setValue("N/A");
                                }
                            } else {
                                sleepGraphDataBean.setValue(0);
                                sleepDataBean.setValue("N/A");
                            }
                            // A point is added for every row, so graph points stay aligned
                            // one-to-one with day rows.
                            dataGraphValueList.add(sleepGraphDataBean);
                            if (weekDayList.size() > 0) {
                                // One entry is consumed per day row, so "last week" labelling ends
                                // once the list runs out.
                                weekDayList.remove(0);
                            }
                            i++;
                            dataListTemp.add(sleepDataBean);
                        }

                        /*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
                        i--;
                    } else {
                        // A default-zone calendar is used here only to build the header label.
                        // calendar1 is set back to datesList[i - 1] before any query, so zeroing
                        // the hour does not shift the query bounds.
                        calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(datesList.get(i));
                        Calendar calendar5 = Calendar.getInstance();
                        /*add header and a room data after it start*/
                        FitnessGraphValueBean sleepHeaderDataBean = new FitnessGraphValueBean();
                        sleepHeaderDataBean.setHeader(true);
                        calendar1.set(Calendar.HOUR_OF_DAY, 0);
                        int j;
                        if (i + 6 <= datesList.size() - 1) {
                            j = i + 6;
                            calendar2.setTimeInMillis(datesList.get(i + 6));
                            calendar5.setTimeInMillis(datesList.get(i + 6));
                            calendar5.set(Calendar.HOUR_OF_DAY, 0);
                            String firstdate = calendar1.get(Calendar.DATE) + " " + (calendar1.get(Calendar.MONTH) + 1) + " " + calendar1.get(Calendar.YEAR);
                            String lastdate = calendar5.get(Calendar.DATE) + " " + (calendar5.get(Calendar.MONTH) + 1) + " " + calendar5.get(Calendar.YEAR);
                            // The label runs newest to oldest, because datesList[i] is newer than
                            // datesList[i + 6].
                            sleepHeaderDataBean.setDay(App.returnFormatedDate(firstdate) + " to " + App.returnFormatedDate(lastdate));
                        } else if (i == datesList.size() - 1) {
                            j = datesList.size() - 1;
                            calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
                            calendar5.setTimeInMillis(datesList.get(datesList.size() - 1));
                            calendar5.set(Calendar.HOUR_OF_DAY, 0);
                            String date = calendar1.get(Calendar.DATE) + " " + (calendar1.get(Calendar.MONTH) + 1) + " " + calendar1.get(Calendar.YEAR);
                            sleepHeaderDataBean.setDay(App.returnFormatedDate(date));
                        } else {
                            j = datesList.size() - 1;
                            calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
                            calendar5.setTimeInMillis(datesList.get(datesList.size() - 1));
                            calendar5.set(Calendar.HOUR_OF_DAY, 0);
                            String firstdate = calendar1.get(Calendar.DATE) + " " + (calendar1.get(Calendar.MONTH) + 1) + " " + calendar1.get(Calendar.YEAR);
                            String lastdate = calendar5.get(Calendar.DATE) + " " + (calendar5.get(Calendar.MONTH) + 1) + " " + calendar5.get(Calendar.YEAR);
                            sleepHeaderDataBean.setDay(App.returnFormatedDate(firstdate) + " to " + App.returnFormatedDate(lastdate));
                        }
                        if (i > 0) {
                            calendar1.setTimeInMillis(datesList.get(i - 1));
                        }
                        double valueofSleep;
                        if (mTitle.equals("Efficiency")) {
                            valueofSleep = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
                        } else {
                            valueofSleep = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
                        }
                        String sleepTotal;
                        if (valueofSleep > 0) {
                            /*to convert value to required format*/
                            sleepTotal = getUnit(valueofSleep);
                        } else {
                            sleepTotal = "N/A";
                        }
                        /*set total value to the header*/
                        sleepHeaderDataBean.setTotal(sleepTotal);
                        /*add header to the list*/
                        dataListTemp.add(sleepHeaderDataBean);
                        int count = i;
                        for (int k = count; k <= j; k++) {
                            if (i > 0) {
                                calendar1.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean sleepDataBean = new FitnessGraphValueBean();
                            Calendar calendar4 = Calendar.getInstance();
                            calendar4.setTimeInMillis(datesList.get(i));
                            String date = calendar4.get(Calendar.DATE) + " " + (calendar4.get(Calendar.MONTH) + 1) + " " + calendar4.get(Calendar.YEAR);
                            sleepDataBean.setDay(App.returnFormatedDate(date));
                            /*set is header false here so that we can show data of this model in row*/
                            sleepDataBean.setHeader(false);
                            RealmResults<SleepTable> daySleepRecords = null;
                            double daySleepSum = 0;
                            if (i < datesList.size() - 1) {
                                Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                calendar3.setTimeInMillis(datesList.get(i));
                                daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                if (mTitle.equals("Efficiency")) {
                                    daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                } else {
                                    daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                }
                            } else if (i == datesList.size() - 1) {
                                daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                if (mTitle.equals("Efficiency")) {
                                    daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                } else {
                                    daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                }
                            }
                            FitnessGraphDataBean sleepGraphDataBean = new FitnessGraphDataBean();
                            sleepGraphDataBean.setCreationData(datesList.get(i));

                            /*add value and per-entry details*/
                            if (daySleepRecords != null) {
                                if (daySleepRecords.size() > 0) {
                                    if (daySleepRecords.size() == 1) {
                                        sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(daySleepRecords.get(0))))))); // This has the Value to set for the graph
                                        if (getValueFromSleepResult(daySleepRecords.get(0)) > 0) {
                                            sleepDataBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(0))));
                                        } else {
                                            sleepDataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (daySleepSum > 0) {
                                            sleepDataBean.setValue(getUnit(daySleepSum));
                                        } else {
                                            sleepDataBean.setValue("N/A");
                                        }
                                        sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", daySleepSum)))); // This has the Value to set for the graph
                                        ArrayList<FitnessGraphOneDayBean> sleepDetailDataBeanArrayList = new ArrayList<>();
                                        for (int l = 0; l < daySleepRecords.size(); l++) {
                                            FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
                                            fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(daySleepRecords.get(l).realmGet$creationDate()));
                                            if (getValueFromSleepResult(daySleepRecords.get(l)) > 0) {
                                                fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(l))));
                                            } else {
                                                fitnessGraphOneDayBean.setValue("N/A");
                                            }
                                            sleepDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
                                        }
                                        sleepDataBean.setDayDataList(sleepDetailDataBeanArrayList);
                                    }
                                } else {
                                    sleepGraphDataBean.setValue(0);
                                    sleepDataBean.setValue("N/A");
                                }
                            } else {
                                sleepGraphDataBean.setValue(0);
                                sleepDataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(sleepGraphDataBean);
                            i++;
                            dataListTemp.add(sleepDataBean);
                        }

                        /*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
                        i--;
                    }
                } else {
                    /*add header and a room data after it start*/
                    FitnessGraphValueBean sleepHeaderDataBean = new FitnessGraphValueBean();
                    sleepHeaderDataBean.setDay(getString(R.string.text_this_week));
                    sleepHeaderDataBean.setHeader(true);
                    // On any day but Sunday, the week started on Monday, dayofweek - 2 entries
                    // back. For example, Wednesday (4) gives index 2.
                    if (dayofweek > 1) {
                        if (dayofweek - 2 <= datesList.size() - 1) {
                            calendar2.setTimeInMillis(datesList.get(dayofweek - 2));
                        } else {
                            calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        // This total starts at this week's Monday and has no upper bound and no
                        // key > 0 filter.
                        double sleepCurrentWeekSum;
                        if (mTitle.equals("Efficiency")) {
                            sleepCurrentWeekSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
                        } else {
                            sleepCurrentWeekSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
                        }
                        String sleepTotal;
                        if (sleepCurrentWeekSum > 0) {
                            /*to convert value to required format*/
                            sleepTotal = getUnit(sleepCurrentWeekSum);
                        } else {
                            sleepTotal = "N/A";
                        }
                        /*set total value to the header*/
                        sleepHeaderDataBean.setTotal(sleepTotal);
                        /*add header to the list*/
                        dataListTemp.add(sleepHeaderDataBean);
                        // This is the number of days from Monday through today; Wednesday gives 3
                        // rows, for indices 0 to 2. If datesList is shorter, the i < size check
                        // stops the loop early.
                        int currentWeekTotalVal = dayofweek - 1;
                        for (int k = currentWeekTotalVal; k > 0; k--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean sleepDataBean = new FitnessGraphValueBean();
                                if (i != 0) { /*i==0 means today so no need to add day of week */
                                    sleepDataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    sleepDataBean.setDay(getString(R.string.text_today));
                                }
                                /*set is header false here so that we can show data of this model in row*/
                                sleepDataBean.setHeader(false);
                                RealmResults<SleepTable> daySleepRecords = null;
                                double daySleepSum = 0;
                                // Today has no upper bound, so records dated after today are
                                // counted here as well.
                                if (i == 0) {
                                    calendar1.setTimeInMillis(datesList.get(i));
                                    daySleepRecords = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    if (mTitle.equals("Efficiency")) {
                                        daySleepSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                    } else {
                                        daySleepSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                    }
                                } else {
                                    if (i > 0) {
                                        calendar1.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        calendar3.setTimeInMillis(datesList.get(i));
                                        daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        if (mTitle.equals("Efficiency")) {
                                            daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                        } else {
                                            daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                        }
                                    } else if (i == datesList.size() - 1) {
                                        daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        if (mTitle.equals("Efficiency")) {
                                            daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                        } else {
                                            daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                        }
                                    }
                                }
                                FitnessGraphDataBean sleepGraphDataBean = new FitnessGraphDataBean();
                                sleepGraphDataBean.setCreationData(datesList.get(i));
                                /*add value and per-entry details*/
                                if (daySleepRecords != null) {
                                    if (daySleepRecords.size() > 0) {
                                        if (daySleepRecords.size() == 1) {
                                            sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(daySleepRecords.get(0))))))); // This has the Value to set for the graph
                                            if (getValueFromSleepResult(daySleepRecords.get(0)) > 0) {
                                                sleepDataBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(0))));
                                            } else {
                                                sleepDataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (daySleepSum > 0) {
                                                sleepDataBean.setValue(getUnit(daySleepSum));
                                            } else {
                                                sleepDataBean.setValue("N/A");
                                            }
                                            sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", daySleepSum)))); // This has the Value to set for the graph
                                            ArrayList<FitnessGraphOneDayBean> sleepDetailDataBeanArrayList = new ArrayList<>();
                                            for (int l = 0; l < daySleepRecords.size(); l++) {
                                                FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
                                                fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(daySleepRecords.get(l).realmGet$creationDate()));
                                                if (getValueFromSleepResult(daySleepRecords.get(l)) > 0) {
                                                    fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(l))));
                                                } else {
                                                    fitnessGraphOneDayBean.setValue("N/A");
                                                }
                                                sleepDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
                                            }
                                            sleepDataBean.setDayDataList(sleepDetailDataBeanArrayList);
                                        }
                                    } else {
                                        sleepGraphDataBean.setValue(0);
                                        sleepDataBean.setValue("N/A");
                                    }
                                } else {
                                    sleepGraphDataBean.setValue(0);
                                    sleepDataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(sleepGraphDataBean);
                                i++;
                                // remove(int) removes by position, not by value. Positions
                                // dayofweek - 1 down to 1 are removed, each only when present.
                                if (weekDayList.size() > k) {
                                    weekDayList.remove(k);
                                }
                                dataListTemp.add(sleepDataBean);
                            }
                        }
                        /*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
                        i--;
                    } else {
                        // On Sunday, the week is today plus the six days before it, indices 0 to
                        // 6.
                        if (dayofweek + 5 <= datesList.size() - 1) {
                            calendar2.setTimeInMillis(datesList.get(dayofweek + 5));
                        } else {
                            calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double sleepCurrentWeekSum;
                        if (mTitle.equals("Efficiency")) {
                            sleepCurrentWeekSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
                        } else {
                            sleepCurrentWeekSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
                        }
                        String sleepTotal;
                        if (sleepCurrentWeekSum > 0) {
                            /*to convert value to required format*/
                            sleepTotal = getUnit(sleepCurrentWeekSum);
                        } else {
                            sleepTotal = "N/A";
                        }
                        /*set total value to the header*/
                        sleepHeaderDataBean.setTotal(sleepTotal);
                        /*add header to the list*/
                        dataListTemp.add(sleepHeaderDataBean);
                        int daysinweek = 7;
                        for (int k = 0; k < daysinweek; k++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean sleepDataBean = new FitnessGraphValueBean();
                                sleepDataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                /*set is header false here so that we can show data of this model in row*/
                                sleepDataBean.setHeader(false);
                                RealmResults<SleepTable> daySleepRecords = null;
                                double daySleepSum = 0;
                                if (i == 0) {
                                    calendar1.setTimeInMillis(datesList.get(i));
                                    daySleepRecords = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    if (mTitle.equals("Efficiency")) {
                                        daySleepSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                    } else {
                                        daySleepSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                    }
                                } else {
                                    if (i > 0) {
                                        calendar1.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        calendar3.setTimeInMillis(datesList.get(i));
                                        daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        if (mTitle.equals("Efficiency")) {
                                            daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                        } else {
                                            daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                        }
                                    } else if (i == datesList.size() - 1) {
                                        daySleepRecords = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        if (mTitle.equals("Efficiency")) {
                                            daySleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
                                        } else {
                                            daySleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
                                        }
                                    }
                                }
                                FitnessGraphDataBean sleepGraphDataBean = new FitnessGraphDataBean();
                                sleepGraphDataBean.setCreationData(datesList.get(i));
                                /*add value and per-entry details*/
                                if (daySleepRecords != null) {
                                    if (daySleepRecords.size() > 0) {
                                        if (daySleepRecords.size() == 1) {
                                            sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(daySleepRecords.get(0))))))); // This has the Value to set for the graph
                                            if (getValueFromSleepResult(daySleepRecords.get(0)) > 0) {
                                                sleepDataBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(0))));
                                            } else {
                                                sleepDataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (daySleepSum > 0) {
                                                sleepDataBean.setValue(getUnit(daySleepSum));
                                            } else {
                                                sleepDataBean.setValue("N/A");
                                            }
                                            sleepGraphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", daySleepSum)))); // This has the Value to set for the graph
                                            ArrayList<FitnessGraphOneDayBean> sleepDetailDataBeanArrayList = new ArrayList<>();
                                            for (int l = 0; l < daySleepRecords.size(); l++) {
                                                FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
                                                fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(daySleepRecords.get(l).realmGet$creationDate()));
                                                if (getValueFromSleepResult(daySleepRecords.get(l)) > 0) {
                                                    fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(daySleepRecords.get(l))));
                                                } else {
                                                    fitnessGraphOneDayBean.setValue("N/A");
                                                }
                                                sleepDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
                                            }
                                            sleepDataBean.setDayDataList(sleepDetailDataBeanArrayList);
                                        }
                                    } else {
                                        sleepGraphDataBean.setValue(0);
                                        sleepDataBean.setValue("N/A");
                                    }
                                } else {
                                    sleepGraphDataBean.setValue(0);
                                    sleepDataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(sleepGraphDataBean);
                                i++;
                                // Emptying the list here means every later week is headed by its
                                // date range rather than "last week".
                                weekDayList.clear();
                                dataListTemp.add(sleepDataBean);
                            }
                        }
                        /*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
                        i--;
                    }
                }
            }
        }
        // Headers and day rows are interleaved, newest first; dataGraphValueList has already been
        // filled alongside them.
        return dataListTemp;
    }

    /**
     * Returns display rows grouped as a header bean followed by its day beans: this week, then
     * last week, then seven-day date ranges. keyType names the MyHealthTable field to read. The
     * outer loop counter i is advanced inside each group, so one outer pass handles a whole group.
     */
    private ArrayList<FitnessGraphValueBean> getDataForMyHealth(String keyType, Realm realm)
    {
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        Calendar dayValueCalendar, lastsumCalendar;

        // Descending order makes last() the oldest record with a positive value for keyType.
        RealmResults<MyHealthTable> realmResults = realm.where(MyHealthTable.class).equalTo("userId", App.getString(App.PREF.USERID, ""))
                .equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        if (realmResults != null && realmResults.size() > 0) {
            if (realmResults.last().realmGet$creationDate() > 0) {
                // The date range runs from now back to the day of the oldest stored value.
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // Without stored values fall back to the last year
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // This is read from local "now", not from datesList.get(i), so it is the same on
                // every pass. Only the i == 0 branch uses it.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // weekDay 1 for sunday and 7 for saturday
                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    int dayCount;
                    // Monday to Saturday. Counting back from today at index 0, this week's Monday
                    // sits at index weekDay - 2; for a Thursday (5) that is index 3.
                    if (weekDay > 1) {
                        // Clamp to the oldest date when the history is shorter than the part of
                        // the week already gone.
                        if (weekDay - 2 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                .equalTo("source", source).average(keyType);


                        // A zero average, which includes the case where no rows match, is shown as
                        // N/A.
                        if (average > 0) {
                            // Locale.US keeps '.' as the decimal separator, so Double.parseDouble
                            // accepts the string. For example, 72.46 becomes "72.5"; a comma
                            // locale would give "72,5", which does not parse.
                            String roundedAverage = String.format(Locale.US, "%.1f", average);
                            headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                        } else {
                            headerBean.setTotal("N/A");
                        }


                        tempArrayList.add(headerBean);
                        // The number of days from Monday to today inclusive; for a Thursday, 4
                        // rows.
                        dayCount = weekDay - 1;

                        // j only counts rows and picks the weekDayList entry to drop; the date
                        // always comes from i.
                        for (int j = dayCount; j > 0; j--) {
                            // Once the dates run out, the remaining iterations do nothing and i is
                            // not advanced.
                            if (i >= datesList.size())
                                continue;
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // The first row of the group is always today.
                            if (i != 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                dataBean.setDay(getString(R.string.text_today));
                            }
                            dataBean.setHeader(false);
                            RealmResults<MyHealthTable> oneDayResult = null;
                            String totalSum = "";
                            // Today's bucket has no upper bound, so anything stamped after today's
                            // boundary also lands here.
                            if (i == 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);

                                // This average is used only when the day has more than one record;
                                // a single record is shown as stored.
                                totalSum = String.valueOf(realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                            } else {
                                if (i > 0) {
                                    // Day i covers [datesList.get(i), datesList.get(i - 1)), so
                                    // adjacent days never share a record.
                                    dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                }
                                if (i < datesList.size() - 1) {
                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));

                                } else if (i == datesList.size() - 1) {

                                    // The oldest date has no lower bound and collects every
                                    // earlier record.
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                                }
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {

                                if (oneDayResult.size() > 0) {
                                    // One record is shown directly. Several records show their
                                    // average, plus a per-entry list labelled by time.
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                    } else {
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                        graphDataBean.setValue(Float.valueOf(totalSum));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(k))), FitnessLineGraphActivity.this));
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);

                                    }
                                } else {
                                    // A day with no positive values still adds a point, at 0, so
                                    // the graph keeps one point per day.
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            if (weekDayList.size() > j) {
                                // j is an int, so this removes by position, not by the Integer
                                // value j.
                                weekDayList.remove(j);
                            }
                            // Move to the next date while staying in this group.
                            i = i + 1;
                            tempArrayList.add(dataBean);
                        }
                        // Step back one so the outer loop's i++ lands on the first unhandled date.
                        // For a Thursday, i runs 0..3, ends at 4, becomes 3, and the outer loop
                        // resumes at 4.
                        i = i - 1;
                    } else {
                        // Sunday is the seventh day of a Monday-start week, so Monday is index 6.
                        if (weekDay + 5 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);


                        if (average > 0) {
                            String roundedAverage = String.format(Locale.US, "%.1f", average);
                            headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                        } else {
                            headerBean.setTotal("N/A");
                        }


                        tempArrayList.add(headerBean);

                        // Seven rows, today back to Monday.
                        for (int j = 0; j < 7; j++) {
                            if (i >= datesList.size())
                                continue;
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // In this branch today is labelled with its day name, not text_today.
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));

                            dataBean.setHeader(false);
                            RealmResults<MyHealthTable> oneDayResult = null;
                            String totalSum = "";
                            if (i == 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);

                                totalSum = String.valueOf(realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                            } else {
                                if (i > 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                }
                                if (i < datesList.size() - 1) {
                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);

                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                                } else if (i == datesList.size() - 1) {
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                                }
                            }


                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                    } else {
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                        graphDataBean.setValue(Float.valueOf(totalSum));
                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(k))), FitnessLineGraphActivity.this));
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);

                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            i = i + 1;
                            dataGraphValueList.add(graphDataBean);
                            // On Sunday the whole week is already shown, so emptying the list
                            // sends the next group to the date-range branch instead of "Last
                            // week".
                            weekDayList.clear();
                            tempArrayList.add(dataBean);
                        }
                        // Same step back as in the weekday branch, so the outer i++ reaches the
                        // next unhandled date.
                        i = i - 1;
                    }
                } else if (weekDayList.size() > 0) {
                    // Remaining days of the previous week
                    int previousI = i;
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_last_week));
                    headerBean.setHeader(true);
                    int size;
                    // A week is seven dates, i through i + 6, clamped to the oldest date
                    // available.
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                    } else {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                    }
                    // i is always above 0 here, because index 0 is handled by the first branch.
                    // The header range is [datesList.get(size), datesList.get(i - 1)).
                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }
                    double average = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                    if (average > 0) {
                        String roundedAverage = String.format(Locale.US, "%.1f", average);
                        headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                    } else {
                        headerBean.setTotal("N/A");
                    }
                    tempArrayList.add(headerBean);

                    // i advances in step with j, so the clamp on size keeps datesList.get(i) in
                    // range.
                    for (int j = previousI; j <= size; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                        // Rows get day names only while weekDayList still has entries; each row
                        // uses up one, and later rows show the full date.
                        if (weekDayList.size() > 0) {
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(datesList.get(i));
                            // Calendar.MONTH is zero-based, hence the + 1 in the "day month year"
                            // string passed to returnFormatedDate.
                            dataBean.setDay(App.returnFormatedDate(calendar.get(Calendar.DATE) + " " + (calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR)));
                        }
                        dataBean.setHeader(false);
                        RealmResults<MyHealthTable> oneDayResult = null;
                        String totalSum = "";
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));

                        } else if (i == datesList.size() - 1) {
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                } else {
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                    graphDataBean.setValue(Float.valueOf(totalSum));
                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                        oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(k))), FitnessLineGraphActivity.this));
                                        oneDayList.add(oneDayBean);
                                    }
                                    dataBean.setDayDataList(oneDayList);

                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0F);
                            dataBean.setValue("N/A");
                        }
                        dataGraphValueList.add(graphDataBean);
                        if (weekDayList.size() > 0) {
                            // Each row of this group consumes one remaining entry.
                            weekDayList.remove(0);
                        }
                        i = i + 1;
                        tempArrayList.add(dataBean);
                    }
                    // Step back one so the outer loop resumes at the first date after this week.
                    i = i - 1;
                } else {
                    // Older weeks, grouped by date range
                    dayValueCalendar = Calendar.getInstance();
                    // This local-time calendar only builds the header label. It is repointed to
                    // datesList.get(i - 1) before the queries.
                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                    Calendar lastSumValueCalendar = Calendar.getInstance();
                    int previousI = i;
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();

                    headerBean.setHeader(true);
                    int size;
                    dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        // The label reads from the newest date of the group to the oldest; for
                        // example, i = 11 covers indices 11 through 17.
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DATE) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DATE) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    } else if (i == datesList.size() - 1) {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        // Single-date label for the last remaining day.
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DATE) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                    } else {
                        // Fewer than seven dates remain: the range ends at the oldest date.
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DATE) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DATE) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    }
                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }
                    // Same [oldest in group, newest in group) bounds the day rows use. i is above
                    // 0 here, so the upper bound is the date before this group.
                    double average = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                    if (average > 0) {
                        String roundedAverage = String.format(Locale.US, "%.1f", average);
                        headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                    } else {
                        headerBean.setTotal("N/A");
                    }
                    tempArrayList.add(headerBean);

                    // As in "Last week", i moves with j and stays within the clamped size.
                    for (int j = previousI; j <= size; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(datesList.get(i));
                        dataBean.setDay(App.returnFormatedDate(calendar.get(Calendar.DATE) + " " + (calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR)));
                        dataBean.setHeader(false);
                        RealmResults<MyHealthTable> oneDayResult = null;
                        String totalSum = "";
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));

                        } else if (i == datesList.size() - 1) {
                            // The oldest date again takes every earlier record.
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                } else {
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                    graphDataBean.setValue(Float.valueOf(totalSum));
                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int s = 0; s < oneDayResult.size(); s++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(s).realmGet$creationDate()));
                                        oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(s))), FitnessLineGraphActivity.this));
                                        oneDayList.add(oneDayBean);
                                    }
                                    dataBean.setDayDataList(oneDayList);

                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0F);
                            dataBean.setValue("N/A");
                        }
                        dataGraphValueList.add(graphDataBean);
                        i = i + 1;
                        tempArrayList.add(dataBean);
                    }
                    // Step back one so the outer loop's i++ moves to the next group.
                    i = i - 1;
                }
            }
        }
        // An empty list is returned only when datesList is null or empty.
        return tempArrayList;
    }

    /**
     * Method for getting day from milliseconds
     *
     * @param creationDate long
     * @return String
     */
    private String getDayFromMilliseconds(long creationDate) {
        String title = "";
        // Uses the device's default time zone, so a timestamp near midnight can name different
        // days on different devices.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                title = getString(R.string.text_sunday);
                break;

            case Calendar.MONDAY:
                title = getString(R.string.text_monday);
                break;

            case Calendar.TUESDAY:
                title = getString(R.string.text_tuesday);
                break;

            case Calendar.WEDNESDAY:
                title = getString(R.string.text_wednesday);
                break;

            case Calendar.THURSDAY:
                title = getString(R.string.text_thursday);
                break;

            case Calendar.FRIDAY:
                title = getString(R.string.text_friday);
                break;

            case Calendar.SATURDAY:
                title = getString(R.string.text_saturday);
                break;
        }
        return title;
    }

    /**
     * Method for getting value from the blood pressure result
     *
     * @param bloodPressureTable BloodPressureTable
     * @return Double
     */
    private Double getValueFromBloodPressureResult(BloodPressureTable bloodPressureTable) {
        // Any other title returns 0.0.
        Double result = 0.0;
        switch (mTitle) {
            case "Systolic":
                result = bloodPressureTable.realmGet$systolic();
                break;

            case "Diastolic":
                result = bloodPressureTable.realmGet$diastolic();
                break;

            case "Pulse":
                result = bloodPressureTable.realmGet$pulse();
                break;
        }
        return result;
    }

    /**
     * Method for getting value from the cholesterol result
     *
     * @param cholesterolTable CholesterolTable
     * @return double
     */
    private double getValueFromCholesterolResult(CholesterolTable cholesterolTable) {
        double result = 0.0;
        switch (mTitle) {
            case "LDL":
                result = cholesterolTable.realmGet$ldl();
                break;

            case "HDL":
                result = cholesterolTable.realmGet$hdl();
                break;

            case "Triglycerides":
                result = cholesterolTable.realmGet$triglycerides();
                break;
        }
        return result;
    }

    /**
     * Method for getting value from the sleeptable result
     *
     * @param sleepTable SleepTable
     * @return double
     */
    private double getValueFromSleepResult(SleepTable sleepTable) {
        double result = 0.0;
        switch (mTitle) {
            case "Total Sleep":
                result = sleepTable.realmGet$timeAsleep();
                break;

            case "Awake":
                result = sleepTable.realmGet$awake();
                break;

            case "Time In Bed":
                result = sleepTable.realmGet$timeInBed();
                break;

            case "Efficiency":
                result = sleepTable.realmGet$efficiency();
                break;

            case "Wakeups":
                result = sleepTable.realmGet$numberOfWakeups();
                break;
        }
        return result;
    }

    /**
     * Returns "" rather than "0" for any other title, so a caller parsing the result as a number
     * must handle the empty string.
     */
    private String getValueFromMyHealthResult(MyHealthTable myHealthTable) {
        String value = "";
        switch (mTitle) {
            case "Physical":
                value = myHealthTable.realmGet$physicalMoodValue() + "";
                break;

            case "Overall":
                value = myHealthTable.realmGet$generalMoodValue() + "";
                break;

            case "Mental":
                value = myHealthTable.realmGet$mentalMoodValue() + "";
                break;
        }
        return value;
    }

    /**
     * Method for filtering the one week data
     */
    private void filterOneWeekData() {
        // With fewer than seven dates, the list is replaced by the dates between now and seven
        // days back. The padding below reads datesList by index up to 6, so it needs seven entries
        // whenever dataGraphValueList has fewer than seven.
        if (datesList.size() < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            datesList.clear();
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), calendar.getTimeInMillis());
        }
        // Copies the first seven values and pads the rest with zero-valued entries dated from
        // datesList at the same index. With 3 values, indices 0-2 copy them and indices 3-6 take
        // datesList[3..6] with value 0.
        for (int index = 0; index < 7; index++) {
            FitnessGraphDataBean bean = new FitnessGraphDataBean();
            if (index >= dataGraphValueList.size()) {
                bean.setCreationData(datesList.get(index));
                bean.setValue(0.0f);
            } else {
                bean.setCreationData(dataGraphValueList.get(index).getCreationData());
                bean.setValue(dataGraphValueList.get(index).getValue());
            }
            // Appends without clearing, so the list must start empty for the graph to get exactly
            // seven points.
            dataGraphTempOneWeekList.add(bean);
        }
        // The reversal moves the padded zero days to the start of the graph.
        Collections.reverse(dataGraphTempOneWeekList);
        setValueToGraph(dataGraphTempOneWeekList, 7);
    }

    /**
     * Method for getting the formatted value with its unit on the basis of the selected variable
     *
     * @param value graph value of the selected variable
     * @return String
     */
    private String getUnit(double value) {
        String valueWithUnit = "";
        switch (mTitle) {

            case "Height":
                valueWithUnit = Utils.convertCMToFitAndInch(value);
                break;

            case "Weight":
                // Convert to lbs
                double weight = Double.parseDouble(String.format(Locale.US, "%.1f",
                        (0.00220462 * value)));
                // The factor converts grams to pounds: 70000 becomes 154.32, then "154.3 lbs".
                // Formatting with Locale.US keeps '.' as the separator, so parseDouble accepts the
                // rounded text under any device locale. NumberFormat adds grouping and drops a
                // trailing zero, so 1234.0 becomes "1,234".
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(weight) + " lbs";
                break;

            case "Waist":
                // Convert cm to inch
                double waist = Double.parseDouble(String.format(Locale.US, "%.1f", (0.393701 * value)));
                // 80 cm becomes 31.496, which rounds to 31.5 and is shown as 31.5".
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(waist) + "\"";
                break;

            case "BMI":
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " kg/m\u00B2";
                break;

            case "Systolic":

            case "Diastolic":
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " mm Hg";
                break;

            case "Pulse":
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " bpm";
                break;

            case "LDL":

            case "HDL":

            case "Triglycerides":

            case "Glucose":
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " mg/dL";
                break;

            case "Temperature":
                // The ℉ sign is appended with no conversion, so the value is shown as stored.
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " \u2109";
                break;

            case "Total Sleep":

            case "Awake":

            case "Time In Bed":
                // The cast drops fractional minutes before formatting, so 420.9 becomes 420.
                valueWithUnit = Utils.convertMinuteToDayAndHours((int) value);
                break;

            case "Efficiency":
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + "%";
                break;
            case "Wakeups":
                // Rounds partial counts up, so 2.1 is shown as "3".
                valueWithUnit = NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(value));
                break;
        }
        return valueWithUnit;
    }

    /**
     * Method for open full graph view
     *
     * @param selectedFilter int
     */
    private void openFullGraphView(int selectedFilter) {
        Intent intent = new Intent(this, FitnessLineFullGraphActivity.class);
        // Passes the label shown on screen, not mTitle.
        intent.putExtra("title", tvVariable.getText().toString());
        intent.putExtra("default_source", source);
        // The lists travel as Serializable extras, so FitnessGraphDataBean must stay serializable,
        // and long lists enlarge the Intent.
        intent.putExtra("graph_value_list", dataGraphValueList);
        intent.putExtra("selected_filter", selectedFilter);
        intent.putExtra("dates_list", datesList);
        startActivity(intent);
    }

    /**
     * Only Weight and Waist are converted, using the same factors and one-decimal rounding as
     * getUnit and getGoal so points, labels and the goal line share units. A title with no case
     * returns 0.
     */
    private float convertValueInRequiredUnitForGraph(float value) {
        float convertedValue = 0;
        switch (mTitle) {

            case "Height":
                convertedValue = value;
                break;

            case "Weight":
                // Convert to lbs

                value = (float) Double.parseDouble(String.format(Locale.US, "%.1f",
                        (0.00220462 * value)));
                convertedValue = value;
                break;

            case "Waist":
                // Convert cm to inch
                value = (float) Double.parseDouble(String.format(Locale.US, "%.1f", (0.393701 * value)));
                convertedValue = value;
                break;

            case "BMI":
                convertedValue = value;
                break;

            case "Systolic":

            case "Diastolic":

                convertedValue = value;
                break;

            case "Pulse":
                convertedValue = value;
                break;

            case "LDL":

            case "HDL":

            case "Triglycerides":

            case "Glucose":

                convertedValue = value;
                break;

            case "Temperature":

                convertedValue = value;
                break;

            case "Total Sleep":

            case "Awake":

            case "Time In Bed":
                convertedValue = value;
                break;

            case "Efficiency":

                convertedValue = value;
                break;
            case "Wakeups":

                convertedValue = value;
                break;
        }
        return convertedValue;
    }


    /**
     * Method for getting the unit text of the selected variable
     *
     * @return String
     */
    private String getUnitText() {
        // Wakeups and unknown titles get no unit text and return "".
        String provideUnit = "";
        switch (mTitle) {

            case "Height":
                provideUnit = "cm";
                break;

            case "Weight":

                provideUnit = "lbs";
                break;

            case "Waist":
                provideUnit = "inch";
                break;

            case "BMI":
                provideUnit = "kg/m" + '\u00B2';
                break;

            case "Systolic":

            case "Diastolic":

                provideUnit = "mm Hg";
                break;

            case "Pulse":

                provideUnit = "bpm";
                break;

            case "LDL":

            case "HDL":

            case "Triglycerides":

            case "Glucose":

                provideUnit = "mg/dL";
                break;

            case "Temperature":

                provideUnit = '\u2109' + "";
                break;

            case "Total Sleep":

            case "Awake":

            case "Time In Bed":
                // Sleep values are graphed as raw minutes because
                // convertValueInRequiredUnitForGraph passes them through.
                provideUnit = "min";
                break;

            case "Efficiency":

                provideUnit = "%";
                break;
        }
        return provideUnit;
    }

    /**
     * Method for get fitness goal value stored in preferences
     *
     * @return float
     */
    private float getGoal() {
        float fitnessGoalValue = 0f;
        // An empty preference skips parsing and returns 0.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject fitnessGoalsObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                JSONObject valueObject = null;
                switch (mTitle) {
                    case "Height":
                        valueObject = fitnessGoalsObject.optJSONObject("height");
                        // Each goal is stored as the first key name of the metric's object, not as
                        // its value. For example {"height":{"170":…}} gives 170. A missing object
                        // or one with no keys leaves the goal at 0.
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Weight":
                        valueObject = fitnessGoalsObject.optJSONObject("weight");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0) {
                            // Convert to lbs
                            float value = Float.parseFloat(valueObject.names().getString(0));
                            // Uses the same factor and rounding as the plotted weights, so the
                            // goal line lines up with the points.
                            fitnessGoalValue = (float) Double.parseDouble(String.format(Locale.US, "%.1f",
                                    (0.00220462 * value)));
                        }
                        break;
                    case "Waist":
                        valueObject = fitnessGoalsObject.optJSONObject("waist");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0) {
                            // Convert cm to inch
                            float value = Float.parseFloat(valueObject.names().getString(0));
                            fitnessGoalValue = (float) Double.parseDouble(String.format(Locale.US, "%.1f", (0.393701 * value)));
                        }
                        break;
                    case "BMI":
                        // Not converting any goal unit.
                        valueObject = fitnessGoalsObject.optJSONObject("bmi");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0) {
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        }
                        break;
                    case "Systolic":
                        valueObject = fitnessGoalsObject.optJSONObject("systolic");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Diastolic":
                        valueObject = fitnessGoalsObject.optJSONObject("diastolic");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Pulse":
                        valueObject = fitnessGoalsObject.optJSONObject("pulse");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "LDL":
                        valueObject = fitnessGoalsObject.optJSONObject("ldl");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "HDL":
                        valueObject = fitnessGoalsObject.optJSONObject("hdl");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Triglycerides":
                        valueObject = fitnessGoalsObject.optJSONObject("triglycerides");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Glucose":
                        // The glucose goal is stored under the key "bg".
                        valueObject = fitnessGoalsObject.optJSONObject("bg");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Temperature":
                        valueObject = fitnessGoalsObject.optJSONObject("temperature");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Total Sleep":
                        valueObject = fitnessGoalsObject.optJSONObject("sleep");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Awake":
                        valueObject = fitnessGoalsObject.optJSONObject("awake");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Time In Bed":
                        valueObject = fitnessGoalsObject.optJSONObject("timeinbed");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Efficiency":
                        valueObject = fitnessGoalsObject.optJSONObject("efficiency");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Wakeups":
                        valueObject = fitnessGoalsObject.optJSONObject("wakeups");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                }
            } catch (JSONException exception) {
                // Malformed goal JSON is only logged, and the goal stays 0.
                exception.printStackTrace();
            }
        }
        return fitnessGoalValue;
    }

    // The goal value for each variable is stored as the first key name of its JSON object.
    private String getUnitValueForGoal() {
        // With no goals saved under FITNESS_GOALS_GRAPH the method returns "", the same as when
        // the variable has no goal.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                // Malformed JSON is caught below and also ends in "", so callers cannot tell a bad
                // preference from a missing goal.
                JSONObject mJsonObjectUnitValue = new JSONObject(App
                        .getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                JSONObject mJsonObjectValue = null;
                // mTitle must be set before this runs, since switching on a null String throws.
                // Titles with no case here, such as "Physical", "Overall" and "Mental", get "".
                switch (mTitle) {
                    case "Weight":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("weight");
                        // The value is rounded to one decimal with String.format, parsed back and
                        // formatted again with NumberFormat. This adds grouping and drops a
                        // trailing ".0". For example, 70000 * 0.00220462 = 154.3234 gives "154.3
                        // lbs", and 1234.56 would show as "1,234.6".
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            // grams to pounds
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0)) *
                                                    0.00220462))) + " lbs";
                        }
                        break;
                    // Locale.US keeps "." as the decimal mark in the formatted string, which
                    // Double.parseDouble needs on devices whose locale uses a comma. For example,
                    // 80 * 0.393701 = 31.49608 gives "31.5\"".
                    case "Waist":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("waist");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            // centimetres to inches
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0)) *
                                                    0.393701))) + "\"";
                        }
                        break;
                    // BMI and the later numeric goals are shown as stored apart from the
                    // one-decimal rounding. For example, "120" gives "120 mm Hg".
                    case "BMI":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("bmi");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " kg/m²";
                        }
                        break;
                    case "Systolic":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("systolic");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mm Hg";
                        }
                        break;
                    case "Diastolic":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("diastolic");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mm Hg";
                        }
                        break;

                    case "Pulse":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("pulse");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " bpm";
                        }
                        break;

                    case "LDL":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("ldl");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "HDL":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("hdl");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "Triglycerides":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("triglycerides");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "Glucose":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("bg");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "Temperature":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("temperature");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " ℉";
                        }
                        break;

                    // The minutes are cut to an int before conversion, so "450.7" is passed as
                    // 450.
                    case "Total Sleep":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("sleep");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours((int) Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;

                    // Height goes to Utils as the full double, with no rounding here.
                    case "Height":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("height");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertCMToFitAndInch(Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;
                    case "Awake":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("awake");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours((int) Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;
                    case "Time In Bed":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("timeinbed");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours((int) Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;
                    // The key is shown as it is stored, with no rounding, so "85" gives "85%" and
                    // "85.25" gives "85.25%".
                    case "Efficiency":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("efficiency");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return mJsonObjectValue.names().getString(0) + "%";
                        }
                        break;
                    // Wakeups is the only goal returned with no unit.
                    case "Wakeups":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("wakeups");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return mJsonObjectValue.names().getString(0);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The params argument is never read; the task works on the fields of the enclosing activity.
     */
    private class GraphValueAsyncTask extends AsyncTask<ArrayList<FitnessGraphValueBean>, Void,
            ArrayList<FitnessGraphValueBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is shown before the query starts and hidden again in onPostExecute.
            mGraphProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<FitnessGraphValueBean> doInBackground(ArrayList<FitnessGraphValueBean>... params) {
            // A Realm instance may only be used on the thread that opened it, so this task opens
            // its own instance and closes it below on the same thread.
            Realm mRealm = Realm.getDefaultInstance();
            // Rows are collected in a local list and handed to the field on the main thread.
            ArrayList<FitnessGraphValueBean> dataList = new ArrayList<>();

            // A title with no case here leaves the list empty.
            switch (mTitle) {
                case "Weight":
                    dataList.addAll(getDataForWeight(mRealm));
                    break;
                case "Waist":
                    dataList.addAll(getDataForWaist(mRealm));
                    break;
                case "BMI":
                    dataList.addAll(getDataForBMI(mRealm));
                    break;
                case "Systolic":
                    // Systolic, diastolic and pulse share one query and are told apart by the
                    // field name passed in.
                    dataList.addAll(getDataForBloodPressure("systolic", mRealm));
                    break;
                case "Diastolic":
                    dataList.addAll(getDataForBloodPressure("diastolic", mRealm));
                    break;
                case "Pulse":
                    dataList.addAll(getDataForBloodPressure("pulse", mRealm));
                    break;
                case "LDL":
                    dataList.addAll(getDataForCholesterol("ldl", mRealm));
                    break;
                case "HDL":
                    dataList.addAll(getDataForCholesterol("hdl", mRealm));
                    break;
                case "Triglycerides":
                    dataList.addAll(getDataForCholesterol("triglycerides", mRealm));
                    break;
                case "Glucose":
                    dataList.addAll(getDataForBloodGlucose(mRealm));
                    break;
                case "Temperature":
                    dataList.addAll(getDataForTemperature(mRealm));
                    break;
                case "Total Sleep":
                    // The sleep titles map to different field names: "Total Sleep" reads
                    // "timeAsleep" and "Wakeups" reads "numberOfWakeups".
                    dataList.addAll(getDataForSleep("timeAsleep", mRealm));
                    break;
                case "Height":
                    dataList.addAll(getDataForHeight(mRealm));
                    break;
                case "Awake":
                    dataList.addAll(getDataForSleep("awake", mRealm));
                    break;
                case "Time In Bed":
                    dataList.addAll(getDataForSleep("timeInBed", mRealm));
                    break;
                case "Efficiency":
                    dataList.addAll(getDataForSleep("efficiency", mRealm));
                    break;
                case "Wakeups":
                    dataList.addAll(getDataForSleep("numberOfWakeups", mRealm));
                    break;
                // The three mood titles have graph data but no goal in getUnitValueForGoal.
                case "Physical":
                    dataList.addAll(getDataForMyHealth("physicalMoodValue", mRealm));
                    break;
                case "Overall":
                    dataList.addAll(getDataForMyHealth("generalMoodValue", mRealm));
                    break;
                case "Mental":
                    dataList.addAll(getDataForMyHealth("mentalMoodValue", mRealm));
                    break;
            }
            // The instance is closed before the list is returned. The beans added to dataList are
            // read after this point.
            mRealm.close();
            // This returns the local list, which onPostExecute copies into the field.
            return dataList;
        }


        @Override
        protected void onPostExecute(ArrayList<FitnessGraphValueBean> data) {
            super.onPostExecute(data);
            isGraphTaskRunning = false;
            if (isGraphReloadPending) {
                isGraphReloadPending = false;
                getDayList();
                getDataFromDataBase();
                return;
            }
            // The bar is hidden whether or not any rows were found.
            mGraphProgressBar.setVisibility(View.GONE);
            dataList.addAll(data);
            // A null or empty result shows the no-result text and hides the list.
            if (data != null && data.size() > 0) {
                tvNoResult.setVisibility(View.GONE);
                rvGraphValue.setVisibility(View.VISIBLE);
                // With no adapter set yet, the list is made visible but nothing tells it to
                // redraw.
                if (mGraphVariableValueAdapter != null) {
                    mGraphVariableValueAdapter.notifyDataSetChanged();
                }
            } else {
                tvNoResult.setVisibility(View.VISIBLE);
                rvGraphValue.setVisibility(View.GONE);
            }
            // This runs in both branches, after visibility is set, so it also runs when the list
            // is empty.
            filterOneWeekData();
        }
    }
}
