/*
 * Shows one fitness measure for one data source. The measure is steps, distance, duration,
 * calories or one of five minute-based activity measures. It appears as a list of weekly sections
 * and a seven-bar chart of the latest days, with dialogs to switch measure or source and buttons
 * that open a larger graph at a chosen range. onCreate reads the launch extras and styles the
 * chart, then getDataFromDataBase starts GraphValueAsyncTask, whose background step runs
 * getDataForStepsAndActivity: it walks datesList in blocks of days, queries Realm per day, builds
 * header and day rows and appends one bar value per day to dataGraphValueList. onPostExecute moves
 * the rows into dataList for the list adapter, and filterOneWeekData passes the first seven day
 * values, reversed, to setValueToGraph. mTitle and source pick the Realm field, unit conversions,
 * goal line and labels, so every change to them is followed by a reload, and the two task flags
 * serialize those reloads.
 */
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.eldaro.Bean.FitnessDashboardSubCategoryBean;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphSourceBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.FitnessGraphVaribaleBean;
import com.eldaro.Bean.PhysicalActivityTable;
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
 * Serves as the LoaderCallbacks for its one network request, the connected-source list. It is also
 * the OnClickListener for the back, help, range, variable and source views registered in
 * setListeners, and onClick dispatches on the view id.
 */
public class FitnessBarGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>,
        View.OnClickListener {

    /**
     * Loader id of the connected-sources request started by getConnectedSources; onCreateLoader
     * checks it before showing the source dialog's progress bar, and onLoadFinished checks it
     * before parsing the response into sourceList.
     */
    public static final int GET_SOURCE = 201;
    private BarChart mBarChart;
    /**
     * Day instants covered by the list and the full graph. Each load replaces it through
     * Utils.getDatesBetweenTwoDates, and the code treats index 0 as today and higher indices as
     * earlier days: index 0 is labelled today and the current week is read from the front.
     */
    private ArrayList<Long> datesList;
    /**
     * Rows shown by GraphVariableValueAdapter: for each block of days, a header bean with the
     * block total, then one bean per day. This is the list object handed to the adapter in
     * setAdapter; it is cleared and refilled in place, never reassigned.
     */
    private ArrayList<FitnessGraphValueBean> dataList;
    /**
     * Week-day slots, reset to 1..7 before each load. The load removes slots while it builds rows
     * of the current week and of the following block, and the remaining count decides whether a
     * later block gets the last-week header and whether a day row gets a weekday name or a
     * formatted date.
     */
    private ArrayList<Integer> weekDayList;
    /**
     * One bar value per day row, appended in the order the rows are built, so entry k belongs to
     * datesList index k; filterOneWeekData reads the first seven and openFullGraphView passes the
     * whole list on.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    /**
     * The bar beans that filterOneWeekData builds and reverses for setValueToGraph; seven are
     * appended on each load, and only the front seven after the reversal are drawn.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneWeekList;
    /**
     * Measures offered by the variable dialog, built once from the variable_list extra; the
     * selected flag on each entry is what the dialog's adapter receives to mark the current
     * measure.
     */
    private ArrayList<FitnessGraphVaribaleBean> variableList;
    /**
     * Sources offered by the source dialog; onLoadFinished clears and refills it from the server
     * response, so between requests it keeps the last response.
     */
    private ArrayList<FitnessGraphSourceBean> sourceList;
    private TextView tvActionBarTitle, tvVariable, tvSource, tvNoResult, tvUnit, tvGoal;
    private ProgressBar mGraphProgressBar;
    private RecyclerView rvGraphValue;
    private GraphVariableValueAdapter mGraphVariableValueAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private FitnessGraphSourceAdapter mFitnessGraphSourceAdapter;
    /**
     * Progress bar inside the currently open source dialog, reassigned by selectSource each time
     * the dialog is built; it must be set before getConnectedSources runs, because onCreateLoader
     * shows it and onLoadFinished hides it.
     */
    private ProgressBar mProgressBar;
    /**
     * mTitle selects the Realm field, unit conversions, goal and labels. source is the value every
     * Realm query filters on; setData and the source dialog replace an empty source with manual.
     * type is only sent as a parameter of the source request.
     */
    private String mTitle, source = "", type = "";
    /**
     * isGraphTaskRunning is true from the moment a task is started until its onPostExecute;
     * isGraphReloadPending records that at least one reload was asked for in that window, and it
     * turns into a single further load.
     */
    private boolean isGraphTaskRunning, isGraphReloadPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_bar_graph);
        // The lists are allocated first because setData adds to variableList; the views are found
        // before setData writes the titles and styles mBarChart; setAdapter follows setData so the
        // adapter receives the title read from the intent.
        initializeVariables();
        findAllViews();
        setData();
        setAdapter();
        setListeners();
        // The help icon is made visible here; its click handler in onClick opens a dialog that
        // shows a bundled HTML page.
        findViewById(R.id.iv_help).setVisibility(View.VISIBLE);
        // The first load is started last, once the chart is styled and the adapter exists, because
        // onPostExecute notifies the adapter and draws the bars through setValueToGraph.
        getDataFromDataBase();
    }

    // fill the week day slots 1..7
    private void getDayList() {
        // While a load runs, its thread owns weekDayList; the reload that follows resets it.
        if (isGraphTaskRunning) {
            return;
        }
        // Clearing before refilling leaves exactly seven slots, however many the previous load
        // removed.
        weekDayList.clear();
        for (int i = 0; i < 7; i++) {
            weekDayList.add(i + 1);
        }
    }

    private void setData() {
        // Each extra is read only when present, so a missing one keeps the field's initial value:
        // the empty source and type strings, an empty variableList, and unchanged title and source
        // views.
        if (getIntent() != null) {
            if (getIntent().hasExtra("title")) {
                mTitle = getIntent().getStringExtra("title");
                // The dashboard's Total Steps is shown and stored as Steps, because every switch
                // and comparison on mTitle in this class matches Steps: the Realm field, units,
                // goal and number formatting.
                if (mTitle.equals("Total Steps")) {
                    mTitle = "Steps";
                }
                tvActionBarTitle.setText(mTitle);
                tvVariable.setText(mTitle);
            }
            if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }
            if (getIntent().hasExtra("default_source")) {
                source = getIntent().getStringExtra("default_source");
                // An empty default source is replaced by manual, the same substitution the source
                // dialog makes on a chosen entry, so both paths put the same value into the Realm
                // queries.
                if (source.equals("")) {
                    source = "manual";
                }
            }
            if (getIntent().hasExtra("source_name")) {
                tvSource.setText(getIntent().getStringExtra("source_name"));
            }
            if (getIntent().hasExtra("variable_list")) {
                // The extra is a serialized list of dashboard sub-categories, cast back to
                // ArrayList. Each entry becomes a measure in the variable dialog, renamed from
                // Total Steps to Steps like the title, so selectVariable's comparison with mTitle
                // matches.
                ArrayList<FitnessDashboardSubCategoryBean> arrayList = (ArrayList<FitnessDashboardSubCategoryBean>) getIntent().getSerializableExtra("variable_list");
                // Without a selected_position extra this stays -1, which matches no index, so no
                // entry starts selected.
                int selectedPosition = -1;
                if (getIntent().hasExtra("selected_position")) {
                    selectedPosition = getIntent().getIntExtra("selected_position", -1);
                }
                if (arrayList != null && arrayList.size() > 0) {
                    FitnessGraphVaribaleBean bean;
                    for (int i = 0; i < arrayList.size(); i++) {
                        bean = new FitnessGraphVaribaleBean();
                        if (arrayList.get(i).getSubCategoryName().equals("Total Steps")) {
                            bean.setVariableName("Steps");
                        } else {
                            bean.setVariableName(arrayList.get(i).getSubCategoryName());
                        }
                        if (i == selectedPosition) {
                            bean.setSelected(true);
                        } else {
                            bean.setSelected(false);
                        }
                        variableList.add(bean);
                    }
                }
            }
        }
        // set graph property
        mBarChart.setViewPortOffsets(100.f, 50.f, 30.f, 50.f);
        mBarChart.getDescription().setEnabled(false);
        // Touch must stay enabled for the value-selected listener to fire when a bar is tapped;
        // pinch and double-tap zoom are turned off, so the seven bars stay at their fitted scale.
        mBarChart.setTouchEnabled(true);
        mBarChart.setClickable(true);
        mBarChart.setPinchZoom(false);
        mBarChart.setDoubleTapToZoomEnabled(false);
        // The y range does not rescale to the visible entries; setValueToGraph sets it from the
        // data and the goal.
        mBarChart.setAutoScaleMinMaxEnabled(false);
        mBarChart.setDrawGridBackground(false);
        // A tap within a distance of 300 of a bar still highlights it, which fires the selection
        // listener set in setListeners and opens the full graph.
        mBarChart.setMaxHighlightDistance(300.f);
        mBarChart.setNoDataTextColor(Color.WHITE);
        mBarChart.setNoDataTextTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        // set x-axis of graph
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        // Granularity 1 keeps x labels on whole bar positions, which the formatter in
        // setValueToGraph rounds to indexes into the bar list.
        xAxis.setGranularity(1f);
        // one label per day of the week
        xAxis.setLabelCount(7);
        // set y-axis start from 0
        YAxis y = mBarChart.getAxisLeft();
        y.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        // Five y labels, not forced to exactly five; the axis minimum of 0 set below gives the
        // bars and the goal line a common zero baseline.
        y.setLabelCount(5, false);
        y.setTextColor(Color.WHITE);
        y.setAxisMinimum(0f);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(true);
        // Horizontal grid lines are dashed, with dashes of length 5 and gaps of length 3 starting
        // at phase 0, drawn thin and white like the axis.
        y.enableGridDashedLine(5f, 3f, 0f);
        y.setGridColor(Color.WHITE);
        y.setGridLineWidth(0.5f);
        y.setAxisLineColor(Color.WHITE);
        // Only the left axis carries labels; the right axis is switched off.
        mBarChart.getAxisRight().setEnabled(false);
    }

    // reload graph values from the local database
    private void getDataFromDataBase() {
        // Only one load runs at a time; a request made during a load runs once it finishes.
        if (isGraphTaskRunning) {
            isGraphReloadPending = true;
            return;
        }
        // The rows on screen are emptied and the adapter notified at once, so the list does not
        // keep showing the previous measure or source while the new load runs.
        dataList.clear();
        if (mGraphVariableValueAdapter != null) {
            mGraphVariableValueAdapter.notifyDataSetChanged();
        }
        // The bar values and week slots are reset here, on the main thread, before the task
        // starts. getDataForStepsAndActivity only appends to dataGraphValueList and only removes
        // from weekDayList, so without this reset the previous load's values would stay at the
        // front of the bar list.
        dataGraphValueList.clear();
        weekDayList.clear();
        // Refills the seven slots in place, the same as getDayList, which would return early only
        // if a task were running.
        for (int i = 0; i < 7; i++) {
            weekDayList.add(i + 1);
        }
        GraphValueAsyncTask task = new GraphValueAsyncTask();
        // The task runs on the shared thread pool, and the rows are refilled only in onPostExecute
        // on the main thread.
        isGraphTaskRunning = true;
        // The flag is raised before execute, still on the main thread, so any reload requested
        // before onPostExecute is deferred rather than starting a second task over the same lists.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initializeVariables() {
        // All lists start empty. Later code only clears them, appends or removes, except
        // datesList, which each load and filterOneWeekData may replace with a new list.
        dataList = new ArrayList<>();
        dataGraphValueList = new ArrayList<>();
        dataGraphTempOneWeekList = new ArrayList<>();
        weekDayList = new ArrayList<>();
        variableList = new ArrayList<>();
        sourceList = new ArrayList<>();
        datesList = new ArrayList<>();
        // get day list
        getDayList();
    }

    private void setAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvGraphValue.setLayoutManager(mLinearLayoutManager);
        // mTitle here is the title taken from the intent, which is why setData must run before
        // this method.
        mGraphVariableValueAdapter = new GraphVariableValueAdapter(this, mTitle, dataList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                // Only rows carrying a per-record list open the one-day screen.
                // getDataForStepsAndActivity attaches such a list only to the today row, and only
                // when today has more than one record, so taps on other rows do nothing.
                if (dataList.get(position).getDayDataList() != null && dataList.get(position).getDayDataList().size() > 0) {
                    Intent intent = new Intent(FitnessBarGraphActivity.this, FitnessGraphOneDayDataActivity.class);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("one_day_list", dataList.get(position).getDayDataList());
                    startActivity(intent);
                }
            }
        });
        rvGraphValue.setAdapter(mGraphVariableValueAdapter);
    }

    private void setListeners() {
        // Every registered view routes to onClick, which dispatches on the view id.
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.rl_one_day).setOnClickListener(this);
        findViewById(R.id.rl_one_week).setOnClickListener(this);
        findViewById(R.id.rl_one_month).setOnClickListener(this);
        findViewById(R.id.rl_three_month).setOnClickListener(this);
        findViewById(R.id.rl_one_year).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        tvVariable.setOnClickListener(this);
        tvSource.setOnClickListener(this);
        // handle click event of graph
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Tapping any bar opens the full graph with filter 2, the code the one-week range
                // button sends, whichever bar was hit.
                openFullGraphView(2);
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    private void findAllViews() {
        mBarChart = findViewById(R.id.bar_chart);
        tvActionBarTitle = findViewById(R.id.tv_title);
        tvSource = findViewById(R.id.tv_source);
        tvVariable = findViewById(R.id.tv_variable_name);
        tvNoResult = findViewById(R.id.tv_no_result);
        tvUnit = findViewById(R.id.tv_unit);
        tvGoal = findViewById(R.id.tv_goal);
        rvGraphValue = findViewById(R.id.rv_variable_value);
        mGraphProgressBar = findViewById(R.id.progressbar);
    }

    // return day name for milliseconds
    private String getWeekDayForGraph(long creationDate) {
        // Short day name for the x-axis labels; getDayFromMilliseconds gives the long form used in
        // list rows. The day is taken in the device's default time zone, and the result stays
        // empty only if DAY_OF_WEEK matched no case.
        String weekDayName = "";
        Calendar weekdayCalendar = Calendar.getInstance();
        weekdayCalendar.setTimeInMillis(creationDate);
        int weekDay = weekdayCalendar.get(Calendar.DAY_OF_WEEK);
        switch (weekDay) {
            case Calendar.SUNDAY:
                weekDayName = getString(R.string.text_sun);
                break;
            case Calendar.MONDAY:
                weekDayName = getString(R.string.text_mon);
                break;
            case Calendar.TUESDAY:
                weekDayName = getString(R.string.text_tue);
                break;
            case Calendar.WEDNESDAY:
                weekDayName = getString(R.string.text_wed);
                break;
            case Calendar.THURSDAY:
                weekDayName = getString(R.string.text_thu);
                break;
            case Calendar.FRIDAY:
                weekDayName = getString(R.string.text_fri);
                break;
            case Calendar.SATURDAY:
                weekDayName = getString(R.string.text_sat);
                break;
            default:
                break;
        }
        return weekDayName;
    }

    // Add values to graph
    private void setValueToGraph(final ArrayList<FitnessGraphDataBean> dataList, final int count) {
        // reset max limit from graph
        mBarChart.getAxisLeft().resetAxisMaximum();
        // Draws bars for the first count entries of dataList, sets the unit and goal labels and
        // the goal limit line, and sizes the y axis so the goal stays visible. The axis maximum
        // was reset just above, so a maximum forced by an earlier, higher goal does not carry
        // over.
        if (dataList != null) {
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            // The bar at x = i takes the value of entry i, so count must not exceed
            // dataList.size(); filterOneWeekData passes 7 after adding at least seven beans.
            for (int i = 0; i < count; i++) {
                yVals1.add(new BarEntry(i, dataList.get(i).getValue()));
            }
            // set weekname for X Axis
            mBarChart.getXAxis().setLabelCount(7);
            // The anonymous formatter captures this call's dataList, so the axis labels keep
            // reading the list that was passed here.
            mBarChart.getXAxis().setValueFormatter(new DayAxisValueFormatter(mBarChart) {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The axis value is rounded to a bar index and labelled with the short day of
                    // that entry's creation date. For example, 2.9 rounds to 3 and reads entry 3,
                    // while a value at or past the list size gets an empty label.
                    return (Math.round(value) < dataList.size()) ? getWeekDayForGraph(dataList.get(Math.round(value)).getCreationData()) : "";
                }
            });
            // set unit
            tvUnit.setText(getUnitText());
            // The y labels shorten thousands with a K suffix and keep one decimal only near the
            // low end of each range, all formatted with Locale.US.
            mBarChart.getAxisLeft().setValueFormatter(new MyAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String newText = "";
                    // if bar value is greater than 999 convert to "K" like 1.2K or 5K
                    if (value > 999) {
                        // round the value
                        float devidedValue = (value / 1000);
                        // Above 999 the value is divided by 1000. 2400 gives 2.4, which rounds to
                        // 2 and shows 2K, and 1600 rounds to 2 and also shows 2K. 1200 rounds to
                        // 1, which is not above 1, so it keeps one decimal and shows 1.2K.
                        if (Math.round(devidedValue) > 1) {
                            newText = NumberFormat.getNumberInstance(Locale.US).format(Math.round(devidedValue)) + "K";
                        } else {
                            float f = Float.parseFloat(String.format(Locale.US, "%.1f", devidedValue));
                            newText = NumberFormat.getNumberInstance(Locale.US).format(f) + "K";
                        }
                    } else {
                        // At 999 or below, values that round above 1 show as whole numbers with
                        // grouping, e.g. 250.4 as 250. Values that round to 1 or less keep one
                        // decimal: 0.75 shows as 0.8, 1.4 stays 1.4, and 0 shows as 0.
                        if (Math.round(value) > 1) {
                            newText = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value));
                        } else {
                            float f = Float.parseFloat(String.format(Locale.US, "%.1f", value).replace(",", ""));
                            newText = NumberFormat.getNumberInstance(Locale.US).format(f);
                        }
                    }
                    return newText;
                }
            });
            // set limit line for goal
            mBarChart.getAxisLeft().removeAllLimitLines();
            // Earlier limit lines are removed first, so repeated loads do not stack goal lines.
            // The new line sits at getGoal(), which is 0 when no goal is stored, and carries no
            // text label.
            LimitLine limitLine = new LimitLine(getGoal(), "");
            limitLine.setLineColor(ContextCompat.getColor(this, R.color.white));
            limitLine.setLineWidth(2f);
            limitLine.disableDashedLine();
            mBarChart.getAxisLeft().addLimitLine(limitLine);
            // get unit value for goal
            if (getUnitValueForGoal().length() > 0) {
                // The goal caption uses the display text from getUnitValueForGoal; when that text
                // is empty because no goal is stored for this measure, the caption is cleared
                // instead.
                tvGoal.setText(getString(R.string.text_goal_perday) + " " + getUnitValueForGoal());
            } else {
                tvGoal.setText("");
            }
            // add data to graph
            if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
                // When the chart already holds a dataset, as after any earlier load, its entries
                // are swapped in place and both the data and the chart are told to recompute their
                // ranges.
                BarDataSet set1 = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);
                mBarChart.getData().notifyDataChanged();
                mBarChart.notifyDataSetChanged();
            } else {
                BarDataSet set1;
                // The first load builds a single white dataset. Its label is never shown because
                // the legend is disabled below, and value labels over the bars are turned off in
                // the BarData.
                set1 = new BarDataSet(yVals1, "The year 2017");
                set1.setDrawIcons(false);
                set1.setHighLightColor(Color.WHITE);

                set1.setColor(Color.WHITE);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                data.setDrawValues(false);
                data.setValueTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-REGULAR.TTF"));
                // A bar width of 0.7 of the one-unit spacing between x positions leaves a gap
                // between neighbouring bars.
                data.setBarWidth(0.7f);
                mBarChart.setData(data);
            }
            // After the data change the axis maximum reflects the new entries. If the largest bar
            // lies below the goal, the maximum is raised to the goal: bars up to 6,000 with a goal
            // of 10,000 give an axis top of 10,000, so the goal line stays on screen.
            if (mBarChart.getAxisLeft().getAxisMaximum() < getGoal()) {
                mBarChart.getAxisLeft().setAxisMaximum(getGoal());
            }
            mBarChart.notifyDataSetChanged();
            // The single dataset needs no legend. The chart is then animated on both axes over
            // 2000 ms and redrawn.
            mBarChart.getLegend().setEnabled(false);
            // animate graph
            mBarChart.animateXY(2000, 2000);
            // redraw the graph
            mBarChart.invalidate();
        }
    }

    // open dialog for select variable
    private void selectVariable() {
        // Builds a dialog listing variableList. Picking a different measure updates mTitle, the
        // two title views and the selected flags, then reloads; picking the measure already shown
        // only closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.fitness_graph_source_varibale_dialog, null);
        TextView tvHeader = view.findViewById(R.id.tv_header);
        RecyclerView rvVaribale = view.findViewById(R.id.rv_source_varibale);
        rvVaribale.setLayoutManager(new LinearLayoutManager(this));
        rvVaribale.setAdapter(new FitnessGraphVariableAdapter(this, variableList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                dialog.dismiss();
                if (!variableList.get(position).getVariableName().equals(mTitle)) {
                    mTitle = variableList.get(position).getVariableName();
                    tvActionBarTitle.setText(mTitle);
                    tvVariable.setText(mTitle);
                    // Only the picked entry keeps the selected flag, so the list given to
                    // FitnessGraphVariableAdapter marks exactly one measure the next time the
                    // dialog opens.
                    for (int i = 0; i < variableList.size(); i++) {
                        if (i == position) {
                            variableList.get(i).setSelected(true);
                        } else {
                            variableList.get(i).setSelected(false);
                        }
                    }
                    // getDayList does nothing while a load is running; getDataFromDataBase then
                    // either starts a load with fresh slots or marks a reload as pending.
                    getDayList();
                    getDataFromDataBase();
                }
            }
        }));
        dialog.setContentView(view);
        // The header text is set after the content view, on the header found in the inflated
        // layout, so this dialog reuses the layout shared with the source dialog.
        tvHeader.setText(getResources().getString(R.string.text_select_variable));
        dialog.show();
    }

    // open dialog for select source
    private void selectSource() {
        // Builds the source dialog, shows it, and then requests the connected sources; its list is
        // refilled when onLoadFinished parses the response.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.fitness_graph_source_varibale_dialog, null);
        // The dialog's progress bar goes into the field before getConnectedSources runs, because
        // onCreateLoader makes it visible and onLoadFinished hides it.
        mProgressBar = view.findViewById(R.id.progressbar);
        TextView tvHeader = view.findViewById(R.id.tv_header);
        RecyclerView rvSource = view.findViewById(R.id.rv_source_varibale);
        rvSource.setLayoutManager(new LinearLayoutManager(this));
        mFitnessGraphSourceAdapter = new FitnessGraphSourceAdapter(this, sourceList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                dialog.dismiss();
                // An entry with an empty source is rewritten to manual inside sourceList itself,
                // matching the default applied in setData, before it is compared with the current
                // source.
                if (sourceList.get(position).getSource().equals("")) {
                    sourceList.get(position).setSource("manual");
                }
                // Only a different source triggers a reload. The source label shows the entry's
                // display name, while the field keeps the source key used by the Realm queries.
                if (!sourceList.get(position).getSource().equals(source)) {
                    source = sourceList.get(position).getSource();
                    tvSource.setText(sourceList.get(position).getSourceName());
                    getDayList();
                    getDataFromDataBase();
                }
            }
        });
        rvSource.setAdapter(mFitnessGraphSourceAdapter);
        dialog.setContentView(view);
        tvHeader.setText(getResources().getString(R.string.text_select_source));
        dialog.show();
        // The request runs after show, so the dialog first lists whatever sourceList held from the
        // previous response, which is empty the first time.
        getConnectedSources();
    }

    // getting connected sources from API
    private void getConnectedSources() {
        try {
            // The body names the server method and carries the stored service key. The user id and
            // the measurement type from the launch intent go in as parameters.
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("method", "getmeasurementsources");
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("type", type);
            jsonobj.put("params", params);

            // The URL and the JSON text reach onCreateLoader in the bundle, under
            // WebUtils.URL_PARAM and json_req_str.
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            // restartLoader discards any earlier loader with this id and starts a new one, so each
            // opening of the dialog fetches the list again instead of receiving a cached result.
            getSupportLoaderManager().restartLoader(GET_SOURCE, bundle, FitnessBarGraphActivity.this);
        } catch (JSONException e) {
            // A JSONException while building the body is only printed; no request is made and the
            // dialog keeps its old list.
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Shows the dialog's progress bar only for the source request, then builds a NetworkLoader
        // from the URL and JSON body that getConnectedSources put in the bundle.
        if (id == GET_SOURCE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The progress bar is hidden for any finished loader, before the id check; a null response
        // leaves sourceList and the dialog unchanged.
        mProgressBar.setVisibility(View.GONE);
        if (loader.getId() == GET_SOURCE) {
            if (data != null) {
                try {
                    // The list is cleared before parsing, so a missing "sourcelist" key leaves it
                    // empty, because getJSONArray throws. The adapter is notified after parsing in
                    // every case.
                    sourceList.clear();
                    JSONArray jsonArray = data.getJSONArray("sourcelist");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            FitnessGraphSourceBean bean = new FitnessGraphSourceBean();
                            // Each array item needs source, source_name and source_image strings.
                            // getString throws on a missing one, which ends parsing in the catch
                            // below and keeps the items added before it. The id is set to the same
                            // value as source.
                            bean.setSource(jsonArray.getJSONObject(i).getString("source"));
                            bean.setId(jsonArray.getJSONObject(i).getString("source"));
                            bean.setSourceName(jsonArray.getJSONObject(i).getString("source_name"));
                            bean.setSourceImage(jsonArray.getJSONObject(i).getString("source_image"));
                            sourceList.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog's adapter is notified even after a parse failure, so it shows
                // whatever sourceList now holds.
                mFitnessGraphSourceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, the five range buttons open the full graph with filter codes 1
        // to 5, and the source and title labels open their selection dialogs.
        switch (v.getId()) {
            case R.id.rel_back:
                finish();
                break;
            case R.id.iv_help:
                // The help dialog shows the bundled fitnessgraph.html asset in a WebView. The
                // cross button cancels it, and because it is cancelable, back or an outside touch
                // also dismisses it.
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.help_layout, null);
                WebView web = popupView.findViewById(R.id.webView);
                web.loadUrl("file:///android_asset/fitnessgraph.html");
                ImageButton cross_ib = popupView.findViewById(R.id.cross_button);
                AlertDialog.Builder builder = new AlertDialog.Builder(FitnessBarGraphActivity.this).setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(popupView);
                alertDialog.show();
                cross_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                break;
            case R.id.rl_one_day:
                // Filter codes sent to the full graph follow the range button ids: 1 for one day,
                // 2 for one week, 3 for one month, 4 for three months and 5 for one year.
                openFullGraphView(1);
                break;
            case R.id.rl_one_week:
                openFullGraphView(2);
                break;
            case R.id.rl_one_month:
                openFullGraphView(3);
                break;
            case R.id.rl_three_month:
                openFullGraphView(4);
                break;
            case R.id.rl_one_year:
                openFullGraphView(5);
                break;
            case R.id.tv_source:
                selectSource();
                break;
            case R.id.tv_variable_name:
                selectVariable();
                break;
        }
    }

    private void openFullGraphView(int selectedFilter) {
        // Opens the larger graph for the current measure and source. It passes the title from
        // tvVariable, which setData and selectVariable keep equal to mTitle, along with the bar
        // values, the date list and the chosen range code.
        Intent intent = new Intent(this, FitnessBarFullGraphActivity.class);
        intent.putExtra("title", tvVariable.getText().toString());
        intent.putExtra("default_source", source);
        // Both lists go as serializable extras, where dataGraphValueList entry k and datesList
        // index k describe the same day.
        intent.putExtra("graph_value_list", dataGraphValueList);
        intent.putExtra("dates_list", datesList);
        intent.putExtra("selected_filter", selectedFilter);
        startActivity(intent);
    }

    // return bar graph value list
    private ArrayList<FitnessGraphValueBean> getDataForStepsAndActivity(String keyType, Realm realm) {
        // Runs on the task's background thread with the task's Realm instance. It sets datesList,
        // then walks it in blocks: the current week from today back to Monday under a this-week
        // header, the next block under a last-week header, and each later block of up to seven
        // days under a date-range header. Each block gets a header bean with the block total, then
        // one bean per day, and each day also appends its bar value to dataGraphValueList. keyType
        // names the PhysicalActivityTable field that is filtered and summed.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        RealmResults<PhysicalActivityTable> realmResults;
        // Steps compare against an integer 0 and later cast sums to Long; the other fields compare
        // against 0.0 and use Double sums. The same split repeats in every query of this method.
        // Only records above zero count, and results are newest first, so last() is the oldest.
        if (mTitle.equals("Steps")) {
            realmResults = realm.where(PhysicalActivityTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).
                    equalTo("source", source).greaterThan(keyType, 0).findAllSorted("creationDate", Sort.DESCENDING);
        } else {
            realmResults = realm.where(PhysicalActivityTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).
                    equalTo("source", source).greaterThan(keyType, 0.0).
                    findAllSorted("creationDate", Sort.DESCENDING);
        }
        // Logs the number of matching records at error level with the tag realm_size.
        Log.e("realm_size", realmResults.size() + "");
        // get dates between last date and current date of db
        if (realmResults != null && realmResults.size() > 0) {
            // With records present, the date range runs from now back to the oldest record's
            // creationDate. With no records, or an oldest creationDate of 0 or less, it runs from
            // now back one year.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            } else {
                Calendar yearCalendar = Calendar.getInstance();
                yearCalendar.add(Calendar.YEAR, -1);
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), yearCalendar.getTimeInMillis());
            }
        } else {
            Calendar yearCalendar = Calendar.getInstance();
            yearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), yearCalendar.getTimeInMillis());
        }
        // If the range is null or empty, no rows are built and an empty list is returned;
        // onPostExecute then shows the no-result text.
        if (datesList != null && datesList.size() > 0) {
            Calendar dayValueCalendar, lastsumCalendar;
            // The loop does not advance one day per pass. Each block loop moves i to the day after
            // its last row, and the i-- after it undoes the extra step, so the outer i++ starts
            // the next block.
            for (int i = 0; i < datesList.size(); i++) {
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // weekDay is today's day of week, Sunday 1 to Saturday 7, not the day at index i;
                // it is read only when i is 0, to size the current week.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // i is 0 only on the first pass, which builds the current week. Later passes use
                // the last-week header while weekDayList still has slots, and date-range headers
                // once it is empty.
                if (i != 0) {
                    if (weekDayList.size() > 0) {
                        FitnessGraphValueBean dataBean, headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        // The block covers up to seven days, i through lastDayIndex, clipped at
                        // the end of the list: with 40 dates and i = 3 it ends at 9, and with 10
                        // dates and i = 5 it also ends at 9.
                        int lastDayIndex = (datesList.size() - 1) >= i + 6 ? i + 6 : datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get((datesList.size() - 1) >= (i + 6) ? (i + 6) : datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get((datesList.size() - 1) >= (i + 6) ? (i + 6) : datesList.size() - 1));
                        String headerTotal = "";
                        // The header total sums the block's days. Each day is read as the Realm
                        // sum of keyType over the user's records for this source whose
                        // summariesDate matches that day.
                        if (mTitle.equals("Steps")) {
                            long sum = 0;
                            for (int m = i; m <= lastDayIndex; m++) {
                                lastSumValueCalendar.setTimeInMillis(datesList.get(m));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                lastSumValueCalendar.set(Calendar.MINUTE, 0);
                                lastSumValueCalendar.set(Calendar.SECOND, 0);
                                lastSumValueCalendar.set(Calendar.MILLISECOND, 0);
                                // The day key is App.returnSummaryDateForGraph of a year-month-day
                                // string built from the local calendar, with one added to
                                // Calendar's zero-based month; the time fields cleared just above
                                // do not enter the string.
                                sum += (Long) realm.where(PhysicalActivityTable.class).
                                        equalTo("summariesDate", App.returnSummaryDateForGraph(lastSumValueCalendar.get(Calendar.YEAR) + "-" + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + "-" + lastSumValueCalendar.get(Calendar.DAY_OF_MONTH))).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        sum(keyType);
                            }
                            // A positive total is shown with US grouping, e.g. 52340 as 52,340; a
                            // total of zero becomes N/A.
                            if(sum>0) {
                                headerTotal = NumberFormat.getNumberInstance(Locale.US).format(sum);
                            } else {
                                headerTotal = "N/A";
                            }
                        } else {
                            double sum = 0;
                            for (int m = i; m <= lastDayIndex; m++) {
                                lastSumValueCalendar.setTimeInMillis(datesList.get(m));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                lastSumValueCalendar.set(Calendar.MINUTE, 0);
                                lastSumValueCalendar.set(Calendar.SECOND, 0);
                                lastSumValueCalendar.set(Calendar.MILLISECOND, 0);
                                sum += (Double) realm.where(PhysicalActivityTable.class).
                                        equalTo("summariesDate", App.returnSummaryDateForGraph(lastSumValueCalendar.get(Calendar.YEAR) + "-" + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + "-" + lastSumValueCalendar.get(Calendar.DAY_OF_MONTH))).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        sum(keyType);
                            }
                            if(sum>0) {
                                // Other measures format their block total through getUnit, so the
                                // header uses the same units as the day rows.
                                headerTotal = getUnit(sum);
                            } else {
                                headerTotal = "N/A";
                            }
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // Each day of the block gets a row bean and a bar bean, read from
                        // datesList at m, while i is advanced alongside m.
                        for (int m = i; m <= lastDayIndex; m++) {
                            dayValueCalendar.setTimeInMillis(datesList.get(m));
                            Calendar summaryCalendar = Calendar.getInstance();
                            summaryCalendar.setTimeInMillis(datesList.get(m));
                            dataBean = new FitnessGraphValueBean();
                            // A day gets a weekday name only while slots remain, and each row
                            // removes one. On a Wednesday the current week leaves four slots, so
                            // the first four rows here are named and the other three carry
                            // formatted dates.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(m)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(m));
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<PhysicalActivityTable> oneDayResult = null;
                            // i equals m throughout this loop, since both start at the block's
                            // first index and step together, so this check holds for every day and
                            // oneDayResult is queried each time.
                            if (i < datesList.size()) {
                                if (mTitle.equals("Steps")) {
                                    oneDayResult = realm.where(PhysicalActivityTable.class).
                                            equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).
                                            equalTo("source", source).
                                            greaterThan(keyType, 0).
                                            findAll();
                                } else {
                                    oneDayResult = realm.where(PhysicalActivityTable.class).
                                            equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).
                                            equalTo("source", source).
                                            greaterThan(keyType, 0.0).
                                            findAll();
                                }
                            }
                            // The bar bean records the day's instant, so the x-axis formatter and
                            // the full graph can label it.
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(m));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    // With one record, the bar is that value passed through
                                    // convertValueInRequiredUnitForGraph, and the row shows it
                                    // formatted: steps with grouping, other measures through
                                    // getUnit. Several records go to setOneDaySum, and a day with
                                    // none gets a zero bar and N/A.
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                        if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))>0) {
                                            if (mTitle.equals("Steps")) {
                                                dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                            } else {
                                                dataBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                            }
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        setOneDaySum(oneDayResult, graphDataBean, dataBean);
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            // Every day row adds exactly one bar value, which keeps
                            // dataGraphValueList aligned with datesList.
                            dataGraphValueList.add(graphDataBean);
                            if (weekDayList.size() > 0) {
                                // remove(0) drops the first remaining slot; once none are left,
                                // later blocks get date-range headers.
                                weekDayList.remove(0);
                            }
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        // Steps i back by one, so the outer loop's i++ lands on the first day
                        // after this block.
                        i--;
                    } else {
                        // Date-range block: the header names the block's first and last day as
                        // formatted dates, the rows carry formatted dates too, and weekDayList is
                        // not touched.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        FitnessGraphValueBean dataBean, headerBean = new FitnessGraphValueBean();
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        headerBean.setHeader(true);
                        // Only the hour is cleared here; the header reads day, month and year,
                        // which do not depend on it.
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int lastDayIndex;
                        // There are three cases. If seven days remain, the block is i to i + 6. If
                        // i is the last date, the block is that one day, with a single date as
                        // header. Otherwise it runs from i to the last index. With 30 dates, i =
                        // 28 covers 28 and 29, and i = 29 covers only 29.
                        if ((datesList.size() - 1) >= (i + 6)) {
                            lastDayIndex = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get((i + 6)));
                            lastSumValueCalendar.setTimeInMillis(datesList.get((i + 6)));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " +
                                    App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            lastDayIndex = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get((datesList.size() - 1)));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            lastDayIndex = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get((datesList.size() - 1)));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " +
                                    App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                        String headerTotal = "";
                        // The block total is computed as for the last-week block, by summing each
                        // day's summariesDate total.
                        if (mTitle.equals("Steps")) {
                            long sum = 0;
                            for (int m = i; m <= lastDayIndex; m++) {
                                lastSumValueCalendar.setTimeInMillis(datesList.get(m));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                lastSumValueCalendar.set(Calendar.MINUTE, 0);
                                lastSumValueCalendar.set(Calendar.SECOND, 0);
                                lastSumValueCalendar.set(Calendar.MILLISECOND, 0);
                                sum += (Long) realm.where(PhysicalActivityTable.class).
                                        equalTo("summariesDate", App.returnSummaryDateForGraph(lastSumValueCalendar.get(Calendar.YEAR) + "-" + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + "-" + lastSumValueCalendar.get(Calendar.DAY_OF_MONTH))).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        sum(keyType);
                            }
                            if (sum>0) {
                                headerTotal = NumberFormat.getNumberInstance(Locale.US).format(sum);
                            } else {
                                headerTotal = "N/A";
                            }
                        } else {
                            double sum = 0;
                            for (int m = i; m <= lastDayIndex; m++) {
                                lastSumValueCalendar.setTimeInMillis(datesList.get(m));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                lastSumValueCalendar.set(Calendar.MINUTE, 0);
                                lastSumValueCalendar.set(Calendar.SECOND, 0);
                                lastSumValueCalendar.set(Calendar.MILLISECOND, 0);
                                sum += (Double) realm.where(PhysicalActivityTable.class).
                                        equalTo("summariesDate", App.returnSummaryDateForGraph(lastSumValueCalendar.get(Calendar.YEAR) + "-" + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + "-" + lastSumValueCalendar.get(Calendar.DAY_OF_MONTH))).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        sum(keyType);
                            }
                            if (sum>0) {
                                headerTotal = getUnit(sum);
                            } else {
                                headerTotal = "N/A";
                            }
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // Rows follow the same one, several or no record rules as the last-week
                        // block, always with a formatted date as label.
                        for (int m = i; m <= lastDayIndex; m++) {
                            dayValueCalendar.setTimeInMillis(datesList.get(m));
                            Calendar summaryCalendar = Calendar.getInstance();
                            summaryCalendar.setTimeInMillis(datesList.get(m));
                            dataBean = new FitnessGraphValueBean();
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(m));
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<PhysicalActivityTable> oneDayResult;
                            if (mTitle.equals("Steps")) {
                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0).
                                        findAll();
                            } else {
                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        findAll();
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(m));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                        if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))>0) {
                                            if (mTitle.equals("Steps")) {
                                                dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                            } else {
                                                dataBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                            }
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        setOneDaySum(oneDayResult, graphDataBean, dataBean);
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            // One bar value per row keeps the alignment with datesList; i advances
                            // with m and is stepped back once after the loop.
                            dataGraphValueList.add(graphDataBean);
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    }
                } else {
                    // First pass: the current week under the this-week header, its length taken
                    // from weekDay so that it runs from today back to Monday.
                    FitnessGraphValueBean dataBean, headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    int lastDayIndex;
                    // From Monday to Saturday the week covers indices 0 to weekDay - 2, clipped at
                    // the end of the list; Wednesday (4) gives indices 0 to 2, three days.
                    if (weekDay > 1) {
                        if ((weekDay - 2) <= (datesList.size() - 1)) {
                            lastsumCalendar.setTimeInMillis(datesList.get((weekDay - 2)));
                            lastDayIndex = weekDay - 2;
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastDayIndex = datesList.size() - 1;
                        }
                        String headerTotal = "";
                        long weeklyStepsSum = 0;
                        double weeklySum = 0;
                        // For today (m = 0) with one of the four sources listed in the condition,
                        // the total sums raw records whose creationDate is at or after datesList
                        // at 0; the GMT calendar leaves that millisecond value as it is. Other
                        // sources, and every earlier day, use the summariesDate total.
                        for (int m = 0; m <= lastDayIndex; m++) {
                            if (mTitle.equals("Steps")) {
                                if (m == 0) {
                                    if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                        Calendar oneDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayCalendar.setTimeInMillis(datesList.get(m));
                                        weeklyStepsSum += (Long) realm.where(PhysicalActivityTable.class).
                                                greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0).
                                                sum(keyType);
                                    } else {
                                        Calendar summaryCalendarValue = Calendar.getInstance();
                                        summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                        weeklyStepsSum += (Long) realm.where(PhysicalActivityTable.class).
                                                equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0).
                                                sum(keyType);
                                    }
                                } else {
                                    Calendar summaryCalendarValue = Calendar.getInstance();
                                    summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                    weeklyStepsSum += (Long) realm.where(PhysicalActivityTable.class).
                                            equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).
                                            equalTo("source", source).
                                            greaterThan(keyType, 0).
                                            sum(keyType);
                                }
                            } else {
                                if (m == 0) {
                                    if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                        Calendar oneDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayCalendar.setTimeInMillis(datesList.get(m));
                                        weeklySum += (Double) realm.where(PhysicalActivityTable.class).
                                                greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0.0).
                                                sum(keyType);
                                    } else {
                                        Calendar summaryCalendarValue = Calendar.getInstance();
                                        summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                        weeklySum += (Double) realm.where(PhysicalActivityTable.class).
                                                equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0.0).
                                                sum(keyType);
                                    }
                                } else {
                                    Calendar summaryCalendarValue = Calendar.getInstance();
                                    summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                    weeklySum += (Double) realm.where(PhysicalActivityTable.class).
                                            equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).
                                            equalTo("source", source).
                                            greaterThan(keyType, 0.0).
                                            sum(keyType);
                                }
                            }
                        }
                        // A positive week total is shown with US grouping for steps, or through
                        // getUnit for other measures; zero becomes N/A.
                        if (mTitle.equals("Steps")) {
                            if(weeklyStepsSum>0) {
                                headerTotal = NumberFormat.getNumberInstance(Locale.US).format(weeklyStepsSum);
                            } else {
                                headerTotal = "N/A";
                            }
                        } else {
                            if (weeklySum>0) {
                                headerTotal = getUnit(weeklySum);
                            } else {
                                headerTotal = "N/A";
                            }
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // m counts weekDay - 1 rows downward while i walks the dates up from 0. On
                        // a Wednesday m runs 3, 2, 1 for indices 0, 1, 2, matching lastDayIndex,
                        // and m is also the slot position removed from weekDayList.
                        for (int m = weekDay - 1; m > 0; m--) {
                            if (i < datesList.size()) {
                                Calendar summaryCalendar = Calendar.getInstance();
                                summaryCalendar.setTimeInMillis(datesList.get(i));
                                dataBean = new FitnessGraphValueBean();
                                // Index 0 is labelled as today; the other rows get their full
                                // weekday name.
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<PhysicalActivityTable> oneDayResult = null;
                                // Earlier days of the week use the summariesDate query and the
                                // same one, several or no record rules as the other blocks.
                                if (i != 0) {
                                    if (i < datesList.size()) {
                                        if (mTitle.equals("Steps")) {
                                            oneDayResult = realm.where(PhysicalActivityTable.class).
                                                    equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                                    equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                    equalTo("source", source).
                                                    greaterThan(keyType, 0).
                                                    findAll();
                                        } else {
                                            oneDayResult = realm.where(PhysicalActivityTable.class).
                                                    equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                                    equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                    equalTo("source", source).
                                                    greaterThan(keyType, 0.0).
                                                    findAll();
                                        }
                                    }
                                    FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));
                                    if (oneDayResult != null) {
                                        if (oneDayResult.size() > 0) {
                                            if (oneDayResult.size() == 1) {
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))>0) {
                                                    if (mTitle.equals("Steps")) {
                                                        dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    } else {
                                                        dataBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    }
                                                } else {
                                                    dataBean.setValue("N/A");
                                                }
                                            } else {
                                                setOneDaySum(oneDayResult, graphDataBean, dataBean);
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
                                    // remove(m) uses the int overload and deletes by position. On
                                    // a Wednesday it removes positions 3, 2 and 1, leaving four
                                    // slots to name the first four rows of the next block.
                                    if (weekDayList.size() > m) {
                                        weekDayList.remove(m);
                                    }
                                    tempArrayList.add(dataBean);
                                } else {
                                    // Today's row queries both the records and their total under
                                    // the same filter: raw records from datesList at 0 onward for
                                    // the four listed sources, the summariesDate match for the
                                    // others.
                                    String sum = "";
                                    if (i < datesList.size()) {
                                        Calendar oneDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayCalendar.setTimeInMillis(datesList.get(i));
                                        if (mTitle.equals("Steps")) {
                                            if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        findAllSorted("creationDate", Sort.DESCENDING);
                                                // The Realm sum is kept as text through
                                                // String.valueOf, e.g. a Long of 8421 as 8421, and
                                                // parsed again below for the row text and the bar.
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        sum(keyType));
                                            } else {
                                                Calendar summaryCalendarValue = Calendar.getInstance();
                                                summaryCalendarValue.setTimeInMillis(datesList.get(i));
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        findAll();
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        sum(keyType));
                                            }
                                        } else {
                                            if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        findAllSorted("creationDate", Sort.DESCENDING);
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        sum(keyType));
                                            } else {
                                                Calendar summaryCalendarValue = Calendar.getInstance();
                                                summaryCalendarValue.setTimeInMillis(datesList.get(i));
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        findAll();
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        sum(keyType));
                                            }
                                        }
                                    }
                                    FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));
                                    if (oneDayResult != null) {
                                        if (oneDayResult.size() > 0) {
                                            // With one record, today is handled like any other
                                            // day. With several, the row and the bar use the
                                            // queried total, and the row also receives a
                                            // per-record list.
                                            if (oneDayResult.size() == 1) {
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))>0) {
                                                    if (mTitle.equals("Steps")) {
                                                        dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    } else {
                                                        dataBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    }
                                                } else {
                                                    dataBean.setValue("N/A");
                                                }
                                            } else {
                                                if(Double.parseDouble(sum)>0) {
                                                    if (mTitle.equals("Steps")) {
                                                        dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(sum)));
                                                    } else {
                                                        dataBean.setValue(getUnit(Double.parseDouble(sum)));
                                                    }
                                                } else {
                                                    dataBean.setValue("N/A");
                                                }
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(sum)));
                                                // The per-record list pairs each record's time of
                                                // day, from Utils.getTimeFromMilliseconds, with its
                                                // formatted value; it is what lets a tap on the
                                                // today row open FitnessGraphOneDayDataActivity.
                                                ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                                FitnessGraphOneDayBean oneDayBean;
                                                for (int k = 0; k < oneDayResult.size(); k++) {
                                                    oneDayBean = new FitnessGraphOneDayBean();
                                                    oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                    if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)))>0) {
                                                        if (mTitle.equals("Steps")) {
                                                            oneDayBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)))));
                                                        } else {
                                                            oneDayBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)))));
                                                        }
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
                                    // Today's bar value is appended first, so it becomes entry 0
                                    // of dataGraphValueList.
                                    dataGraphValueList.add(graphDataBean);
                                    i++;
                                    if (weekDayList.size() > m) {
                                        weekDayList.remove(m);
                                    }
                                    tempArrayList.add(dataBean);
                                }
                            }
                        }
                        // Steps back so the outer i++ starts the next block at the first day after
                        // the current week.
                        i--;
                    } else {
                        // On Sunday (weekDay 1) the week runs from today back through the previous
                        // Monday: indices 0 to 6, clipped at the end of the list.
                        if ((weekDay + 5) <= (datesList.size() - 1)) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                            lastDayIndex = weekDay + 5;
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastDayIndex = datesList.size() - 1;
                        }
                        lastsumCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        lastsumCalendar.set(Calendar.MINUTE, 0);
                        lastsumCalendar.set(Calendar.SECOND, 0);
                        lastsumCalendar.set(Calendar.MILLISECOND, 0);
                        String headerTotal = "";
                        long weeklyStepsSum = 0;
                        double weeklySum = 0;
                        // The week total is summed as on other days of the week: raw records for
                        // today with the four listed sources, summariesDate totals otherwise.
                        for (int m = 0; m <= lastDayIndex; m++) {
                            if (mTitle.equals("Steps")) {
                                if (m == 0) {
                                    if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                        Calendar oneDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayCalendar.setTimeInMillis(datesList.get(m));
                                        weeklyStepsSum += (Long) realm.where(PhysicalActivityTable.class).
                                                greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0).
                                                sum(keyType);
                                    } else {
                                        Calendar summaryCalendarValue = Calendar.getInstance();
                                        summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                        weeklyStepsSum += (Long) realm.where(PhysicalActivityTable.class).
                                                equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0).
                                                sum(keyType);
                                    }
                                } else {
                                    Calendar summaryCalendarValue = Calendar.getInstance();
                                    summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                    weeklyStepsSum += (Long) realm.where(PhysicalActivityTable.class).
                                            equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).
                                            equalTo("source", source).
                                            greaterThan(keyType, 0).
                                            sum(keyType);
                                }
                            } else {
                                if (m == 0) {
                                    if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                        Calendar oneDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayCalendar.setTimeInMillis(datesList.get(m));
                                        weeklySum += (Double) realm.where(PhysicalActivityTable.class).
                                                greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0.0).
                                                sum(keyType);
                                    } else {
                                        Calendar summaryCalendarValue = Calendar.getInstance();
                                        summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                        weeklySum += (Double) realm.where(PhysicalActivityTable.class).
                                                equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                equalTo("source", source).
                                                greaterThan(keyType, 0.0).
                                                sum(keyType);
                                    }
                                } else {
                                    Calendar summaryCalendarValue = Calendar.getInstance();
                                    summaryCalendarValue.setTimeInMillis(datesList.get(m));
                                    weeklySum += (Double) realm.where(PhysicalActivityTable.class).
                                            equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).
                                            equalTo("source", source).
                                            greaterThan(keyType, 0.0).
                                            sum(keyType);
                                }
                            }
                        }
                        if (mTitle.equals("Steps")) {
                            if(weeklyStepsSum>0) {
                                headerTotal = NumberFormat.getNumberInstance(Locale.US).format(weeklyStepsSum);
                            } else {
                                headerTotal = "N/A";
                            }
                        } else {
                            if(weeklySum>0) {
                                headerTotal = getUnit(weeklySum);
                            } else {
                                headerTotal = "N/A";
                            }
                        }
                        headerBean.setTotal(headerTotal);
                        tempArrayList.add(headerBean);
                        // Up to seven rows, today first, each built as in the Monday-to-Saturday
                        // case.
                        for (int m = 0; m < 7; m++) {
                            if (i < datesList.size()) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                Calendar summaryCalendar = Calendar.getInstance();
                                summaryCalendar.setTimeInMillis(datesList.get(i));
                                dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<PhysicalActivityTable> oneDayResult = null;
                                if (i != 0) {
                                    if (i < datesList.size()) {
                                        if (mTitle.equals("Steps")) {
                                            oneDayResult = realm.where(PhysicalActivityTable.class).
                                                    equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                                    equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                    equalTo("source", source).
                                                    greaterThan(keyType, 0).
                                                    findAll();
                                        } else {
                                            oneDayResult = realm.where(PhysicalActivityTable.class).
                                                    equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendar.get(Calendar.YEAR) + "-" + (summaryCalendar.get(Calendar.MONTH) + 1) + "-" + summaryCalendar.get(Calendar.DAY_OF_MONTH))).
                                                    equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                    equalTo("source", source).
                                                    greaterThan(keyType, 0.0).
                                                    findAll();
                                        }
                                    }
                                    FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));
                                    if (oneDayResult != null) {
                                        if (oneDayResult.size() > 0) {
                                            if (oneDayResult.size() == 1) {
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))>0) {
                                                    if (mTitle.equals("Steps")) {
                                                        dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    } else {
                                                        dataBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    }
                                                } else {
                                                    dataBean.setValue("N/A");
                                                }
                                            } else {
                                                setOneDaySum(oneDayResult, graphDataBean, dataBean);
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
                                    // Clearing weekDayList after each row leaves no slots, so on a
                                    // Sunday the block after the current week already gets a
                                    // date-range header instead of the last-week one.
                                    weekDayList.clear();
                                    tempArrayList.add(dataBean);
                                } else {
                                    String sum = "";
                                    if (i < datesList.size()) {
                                        Calendar oneDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayCalendar.setTimeInMillis(datesList.get(i));
                                        if (mTitle.equals("Steps")) {
                                            if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        findAllSorted("creationDate", Sort.DESCENDING);
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        sum(keyType));
                                            } else {
                                                Calendar summaryCalendarValue = Calendar.getInstance();
                                                summaryCalendarValue.setTimeInMillis(datesList.get(i));
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        findAll();
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0).
                                                        sum(keyType));
                                            }
                                        } else {
                                            if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        findAllSorted("creationDate", Sort.DESCENDING);
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        greaterThanOrEqualTo("creationDate", oneDayCalendar.getTimeInMillis()).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        sum(keyType));
                                            } else {
                                                Calendar summaryCalendarValue = Calendar.getInstance();
                                                summaryCalendarValue.setTimeInMillis(datesList.get(i));
                                                oneDayResult = realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        findAll();
                                                sum = String.valueOf(realm.where(PhysicalActivityTable.class).
                                                        equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).
                                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                                        equalTo("source", source).
                                                        greaterThan(keyType, 0.0).
                                                        sum(keyType));
                                            }
                                        }
                                    }
                                    FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));
                                    if (oneDayResult != null) {
                                        if (oneDayResult.size() > 0) {
                                            if (oneDayResult.size() == 1) {
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))>0) {
                                                    if (mTitle.equals("Steps")) {
                                                        dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    } else {
                                                        dataBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(0)))));
                                                    }
                                                } else {
                                                    dataBean.setValue("N/A");
                                                }
                                            } else {
                                                if(Double.parseDouble(sum)>0) {
                                                    if (mTitle.equals("Steps")) {
                                                        dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(sum)));
                                                    } else {
                                                        dataBean.setValue(getUnit(Double.parseDouble(sum)));
                                                    }
                                                } else {
                                                    dataBean.setValue("N/A");
                                                }
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(sum)));
                                                ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                                FitnessGraphOneDayBean oneDayBean;
                                                for (int k = 0; k < oneDayResult.size(); k++) {
                                                    oneDayBean = new FitnessGraphOneDayBean();
                                                    oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                    if(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)))>0) {
                                                        if (mTitle.equals("Steps")) {
                                                            oneDayBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)))));
                                                        } else {
                                                            oneDayBean.setValue(getUnit(Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)))));
                                                        }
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
                                    weekDayList.clear();
                                    tempArrayList.add(dataBean);
                                }
                            }
                        }
                        // The same step back as in the other blocks, so the next block starts
                        // right after this one.
                        i--;
                    }
                }
            }
        }
        // Blocks follow datesList from index 0, so the list ends with the oldest block.
        return tempArrayList;
    }

    /**
     * Reads the record field that matches mTitle as text for callers to parse; MVPA reads
     * exerciseMinute. Any other title yields an empty string, but doInBackground only runs a load
     * for these nine titles.
     */
    private String getValueFromPhysicalActivityResult(PhysicalActivityTable physicalActivityTable) {
        String value = "";
        switch (mTitle) {
            case "Steps":
                value = physicalActivityTable.realmGet$numberOfSteps() + "";
                break;
            case "Distance":
                value = physicalActivityTable.realmGet$Distance() + "";
                break;
            case "Duration":
                value = physicalActivityTable.realmGet$Duration() + "";
                break;
            case "Calories":
                value = physicalActivityTable.realmGet$caloriesBurned() + "";
                break;
            case "Sedentary":
                value = physicalActivityTable.realmGet$sedentary() + "";
                break;
            case "Light":
                value = physicalActivityTable.realmGet$light() + "";
                break;
            case "MVPA":
                value = physicalActivityTable.realmGet$exerciseMinute() + "";
                break;
            case "Moderate":
                value = physicalActivityTable.realmGet$moderate() + "";
                break;
            case "Vigorous":
                value = physicalActivityTable.realmGet$vigorous() + "";
                break;
        }
        return value;
    }

    // fills the bar and row value of a day that has several stored records
    private void setOneDaySum(RealmResults<PhysicalActivityTable> oneDayResult, FitnessGraphDataBean graphDataBean, FitnessGraphValueBean dataBean) {
        // Adds the field value of every record of the day: records of 1200 and 800 steps give
        // 2000, a bar of 2000 and a row of 2,000. Other measures format the row through getUnit.
        // No per-record list is attached, so such rows do not open the one-day screen.
        double daySum = 0;
        for (int k = 0; k < oneDayResult.size(); k++) {
            daySum += Double.parseDouble(getValueFromPhysicalActivityResult(oneDayResult.get(k)));
        }
        graphDataBean.setValue(convertValueInRequiredUnitForGraph((float) daySum));
        if (daySum <= 0) {
            dataBean.setValue("N/A");
        } else if (mTitle.equals("Steps")) {
            dataBean.setValue(NumberFormat.getNumberInstance(Locale.US).format(daySum));
        } else {
            dataBean.setValue(getUnit(daySum));
        }
    }

    // get week day name from milliseonds
    private String getDayFromMilliseconds(long creationDate) {
        // Full weekday name for list rows, taken in the device's default time zone;
        // getWeekDayForGraph gives the short form for the chart.
        String weekDayName = "";
        Calendar weekdayCalendar = Calendar.getInstance();
        weekdayCalendar.setTimeInMillis(creationDate);
        int weekDay = weekdayCalendar.get(Calendar.DAY_OF_WEEK);
        switch (weekDay) {
            case Calendar.SUNDAY:
                weekDayName = getString(R.string.text_sunday);
                break;
            case Calendar.MONDAY:
                weekDayName = getString(R.string.text_monday);
                break;
            case Calendar.TUESDAY:
                weekDayName = getString(R.string.text_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDayName = getString(R.string.text_wednesday);
                break;
            case Calendar.THURSDAY:
                weekDayName = getString(R.string.text_thursday);
                break;
            case Calendar.FRIDAY:
                weekDayName = getString(R.string.text_friday);
                break;
            case Calendar.SATURDAY:
                weekDayName = getString(R.string.text_saturday);
                break;
            default:
                break;
        }
        return weekDayName;
    }

    // last 7 Days data
    private void filterOneWeekData() {
        // With fewer than seven dates, datesList is replaced by the range from now back seven
        // days, so the padding below can read dates for indices 0 to 6.
        if (datesList.size() < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            datesList.clear();
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), calendar.getTimeInMillis());
        }
        // Builds seven beans from dataGraphValueList entries 0 to 6. Positions without a value,
        // e.g. 3 to 6 when only three days were loaded, take their date from datesList and get a
        // zero bar.
        for (int i = 0; i < 7; i++) {
            FitnessGraphDataBean bean = new FitnessGraphDataBean();
            if (i >= dataGraphValueList.size()) {
                bean.setCreationData(datesList.get(i));
                bean.setValue(0);
            } else {
                bean.setCreationData(dataGraphValueList.get(i).getCreationData());
                bean.setValue(dataGraphValueList.get(i).getValue());
            }
            // The beans are appended to the field list, behind any entries from earlier loads.
            dataGraphTempOneWeekList.add(bean);
        }
        // The reversal puts the seven beans just added at the front, oldest first, so today, entry
        // 0 before the reversal, becomes the rightmost bar when setValueToGraph reads the first
        // seven.
        Collections.reverse(dataGraphTempOneWeekList);
        setValueToGraph(dataGraphTempOneWeekList, 7);
    }

    /**
     * Formats a value for row and header text by measure. Distance goes through
     * Utils.conertDistancetoMilesAndYard; duration is divided by 60 and truncated before
     * Utils.convertMinuteToDayAndHours, so 5400 gives 90; activity minutes are truncated and
     * formatted the same way. Steps get an empty string, since callers format steps themselves.
     */
    private String getUnit(double value) {
        String unit = "";
        switch (mTitle) {
            case "Distance":
                unit = Utils.conertDistancetoMilesAndYard(value);
                break;
            case "Duration":
                unit = Utils.convertMinuteToDayAndHours((int) (value / 60));
                break;
            case "Calories":
                // Calories from the two sources in the condition are scaled by 0.001 and rounded
                // up, so 245300 gives 246 Cal; other sources are only rounded up, so 312.2 gives
                // 313 Cal.
                if (source.equals("healthkit") || source.equals("googlefit")) {
                    unit = NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(0.001 * value)) + " Cal";
                } else {
                    unit = NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(value)) + " Cal";
                }
                break;
            case "Sedentary":
            case "Light":
            case "MVPA":
            case "Moderate":
            case "Vigorous":
                unit = Utils.convertMinuteToDayAndHours((int) value);
                break;
        }
        return unit;
    }

    /**
     * Converts a raw field value to the scale of the bars and of getUnitText's label. Distance is
     * multiplied by 1.09361 to match the yd label, so 1000 gives about 1093.6; duration is divided
     * by 60, so 1800 gives 30. Calories are scaled by 0.001 for the two listed sources. Steps and
     * activity minutes are unchanged, and an unmatched title gives 0.
     */
    private float convertValueInRequiredUnitForGraph(float value) {
        float convertedValue = 0;
        switch (mTitle) {
            case "Steps":
                convertedValue = value;
                break;
            case "Sedentary":
            case "Light":
            case "MVPA":
            case "Moderate":
            case "Vigorous":
                convertedValue = value;
                break;
            case "Distance":
                convertedValue = (float) (value * 1.09361);
                break;
            case "Duration":
                convertedValue = (value / 60);
                break;
            case "Calories":
                if (source.equals("healthkit") || source.equals("googlefit")) {
                    convertedValue = (float) (value * 0.001);
                } else {
                    convertedValue = value;
                }
                break;
        }
        return convertedValue;
    }

    /**
     * Unit label beside the y axis, matching the scale produced by
     * convertValueInRequiredUnitForGraph; steps have no unit.
     */
    private String getUnitText() {
        String unit = "";
        switch (mTitle) {
            case "Steps":
                unit = "";
                break;
            case "Distance":
                unit = "yd";
                break;
            case "Duration":
                unit = "min";
                break;
            case "Calories":
                unit = "Cal";
                break;
            case "Sedentary":
            case "Light":
            case "MVPA":
            case "Moderate":
            case "Vigorous":
                unit = "min";
                break;
        }
        return unit;
    }

    private float getGoal() {
        float goalValue = 0;
        // The goals are read as a JSON object from the FITNESS_GOALS_GRAPH preference; with none
        // stored the goal is 0 and the limit line sits on the axis base.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject goalObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                int position = -1;
                // mTitle is mapped to a position, and the position to the goal's JSON key; an
                // unmatched title stays at -1, matches no case and returns 0.
                switch (mTitle) {
                    case "Steps":
                        position = 0;
                        break;
                    case "Distance":
                        position = 1;
                        break;
                    case "Calories":
                        position = 2;
                        break;
                    case "Duration":
                        position = 3;
                        break;
                    case "Sedentary":
                        position = 4;
                        break;
                    case "Light":
                        position = 5;
                        break;
                    case "MVPA":
                        position = 6;
                        break;
                    case "Moderate":
                        position = 7;
                        break;
                    case "Vigorous":
                        position = 8;
                        break;
                }
                switch (position) {
                    case 0:
                        // Each goal is the name of the first key inside its object, parsed as a
                        // number: a steps object whose first key is 8000 gives a goal of 8000.
                        JSONObject steps = goalObject.optJSONObject("steps");
                        if (steps != null && steps.names() != null && steps.names().length() > 0) {
                            goalValue = Float.parseFloat(steps.names().getString(0));
                        }
                        break;
                    case 1:
                        JSONObject distance = goalObject.optJSONObject("distance");
                        if (distance != null && distance.names() != null && distance.names().length() > 0) {
                            // Distance and duration goals are scaled like the bars, multiplied by
                            // 1.09361 and divided by 60, so the limit line and the bars share a
                            // scale.
                            goalValue = Float.parseFloat(String.valueOf(Float.parseFloat(distance.names().getString(0)) * 1.09361));
                        }
                        break;
                    case 2:
                        JSONObject calories = goalObject.optJSONObject("calories");
                        if (calories != null && calories.names() != null && calories.names().length() > 0) {
                            goalValue = Float.parseFloat(calories.names().getString(0));
                        }
                        break;
                    case 3:
                        JSONObject duration = goalObject.optJSONObject("duration");
                        if (duration != null && duration.names() != null && duration.names().length() > 0) {
                            goalValue = Float.parseFloat(String.valueOf(Float.parseFloat(duration.names().getString(0)) / 60));
                        }
                        break;
                    case 4:
                        JSONObject sedentary = goalObject.optJSONObject("sedentary");
                        if (sedentary != null && sedentary.names() != null && sedentary.names().length() > 0) {
                            goalValue = Float.parseFloat(sedentary.names().getString(0));
                        }
                        break;
                    case 5:
                        JSONObject light = goalObject.optJSONObject("light");
                        if (light != null && light.names() != null && light.names().length() > 0) {
                            goalValue = Float.parseFloat(light.names().getString(0));
                        }
                        break;
                    case 6:
                        JSONObject mavpa = goalObject.optJSONObject("exerciseMinute");
                        if (mavpa != null && mavpa.names() != null && mavpa.names().length() > 0) {
                            goalValue = Float.parseFloat(mavpa.names().getString(0));
                        }
                        break;
                    case 7:
                        JSONObject moderate = goalObject.optJSONObject("moderate");
                        if (moderate != null && moderate.names() != null && moderate.names().length() > 0) {
                            goalValue = Float.parseFloat(moderate.names().getString(0));
                        }
                        break;
                    case 8:
                        JSONObject vigorous = goalObject.optJSONObject("vigorous");
                        if (vigorous != null && vigorous.names() != null && vigorous.names().length() > 0) {
                            goalValue = Float.parseFloat(vigorous.names().getString(0));
                        }
                        break;
                }
            } catch (JSONException e) {
                // A malformed preference is printed and the goal stays 0.
                e.printStackTrace();
            }
        }
        return goalValue;
    }

    private String getUnitValueForGoal() {
        // Gives the goal as text for the caption under the graph, read from the same preference
        // and keys as getGoal. It returns an empty string when no goal is found, which clears the
        // caption.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject goalObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                int position = -1;
                switch (mTitle) {
                    case "Steps":
                        position = 0;
                        break;
                    case "Distance":
                        position = 1;
                        break;
                    case "Calories":
                        position = 2;
                        break;
                    case "Duration":
                        position = 3;
                        break;
                    case "Sedentary":
                        position = 4;
                        break;
                    case "Light":
                        position = 5;
                        break;
                    case "MVPA":
                        position = 6;
                        break;
                    case "Moderate":
                        position = 7;
                        break;
                    case "Vigorous":
                        position = 8;
                        break;
                }
                switch (position) {
                    case 0:
                        JSONObject steps = goalObject.optJSONObject("steps");
                        if (steps != null && steps.names() != null && steps.names().length() > 0) {
                            return steps.names().getString(0);
                        }
                        break;
                    case 1:
                        JSONObject distance = goalObject.optJSONObject("distance");
                        if (distance != null && distance.names() != null && distance.names().length() > 0) {
                            return Utils.conertDistancetoMilesAndYard(Double.parseDouble(distance.names().getString(0)));
                        }
                        break;
                    case 2:
                        JSONObject calories = goalObject.optJSONObject("calories");
                        if (calories != null && calories.names() != null && calories.names().length() > 0) {
                            // The calories goal is only rounded up and given the Cal suffix;
                            // unlike the bars, it is not scaled by source.
                            return NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(Double.parseDouble(calories.names().getString(0)))) + " Cal";
                        }
                        break;
                    case 3:
                        JSONObject duration = goalObject.optJSONObject("duration");
                        if (duration != null && duration.names() != null && duration.names().length() > 0) {
                            // The duration goal is divided by 60 with integer division before
                            // formatting, so 5400 gives 90; the minute-based goals are formatted
                            // as stored.
                            return Utils.convertMinuteToDayAndHours(Integer.parseInt(duration.names().getString(0)) / 60);
                        }
                        break;
                    case 4:
                        JSONObject sedentary = goalObject.optJSONObject("sedentary");
                        if (sedentary != null && sedentary.names() != null && sedentary.names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours(Integer.parseInt(sedentary.names().getString(0)));
                        }
                        break;
                    case 5:
                        JSONObject light = goalObject.optJSONObject("light");
                        if (light != null && light.names() != null && light.names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours(Integer.parseInt(light.names().getString(0)));
                        }
                        break;
                    case 6:
                        JSONObject mavpa = goalObject.optJSONObject("exerciseMinute");
                        if (mavpa != null && mavpa.names() != null && mavpa.names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours(Integer.parseInt(mavpa.names().getString(0)));
                        }
                        break;
                    case 7:
                        JSONObject moderate = goalObject.optJSONObject("moderate");
                        if (moderate != null && moderate.names() != null && moderate.names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours(Integer.parseInt(moderate.names().getString(0)));
                        }
                        break;
                    case 8:
                        JSONObject vigorous = goalObject.optJSONObject("vigorous");
                        if (vigorous != null && vigorous.names() != null && vigorous.names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours(Integer.parseInt(vigorous.names().getString(0)));
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // get data for graph from local DB
    private class GraphValueAsyncTask extends AsyncTask<ArrayList<FitnessGraphValueBean>, Void, ArrayList<FitnessGraphValueBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The graph progress bar stays visible until the onPostExecute that draws; when a
            // reload is pending, it stays shown through the next task as well.
            mGraphProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<FitnessGraphValueBean> doInBackground(ArrayList<FitnessGraphValueBean>... params) {
            // A Realm instance belongs to the thread that opened it, so the background step opens
            // its own and passes it to getDataForStepsAndActivity.
            Realm realm = Realm.getDefaultInstance();
            // Rows are collected in a local list and handed to the field on the main thread.
            ArrayList<FitnessGraphValueBean> dataList = new ArrayList<>();
            // The title selects the PhysicalActivityTable field that is filtered and summed; a
            // title outside these nine cases leaves the list empty.
            switch (mTitle) {
                case "Steps":
                    dataList.addAll(getDataForStepsAndActivity("numberOfSteps", realm));
                    break;
                case "Distance":
                    dataList.addAll(getDataForStepsAndActivity("Distance", realm));
                    break;
                case "Duration":
                    dataList.addAll(getDataForStepsAndActivity("Duration", realm));
                    break;
                case "Calories":
                    dataList.addAll(getDataForStepsAndActivity("caloriesBurned", realm));
                    break;
                case "Sedentary":
                    dataList.addAll(getDataForStepsAndActivity("sedentary", realm));
                    break;
                case "Light":
                    dataList.addAll(getDataForStepsAndActivity("light", realm));
                    break;
                case "MVPA":
                    dataList.addAll(getDataForStepsAndActivity("exerciseMinute", realm));
                    break;
                case "Moderate":
                    dataList.addAll(getDataForStepsAndActivity("moderate", realm));
                    break;
                case "Vigorous":
                    dataList.addAll(getDataForStepsAndActivity("vigorous", realm));
                    break;
            }
            // Closed once the load is done. By then every value has been copied into beans as
            // text, floats or longs, so nothing returned still reads from this instance.
            realm.close();
            // This returns the local list, which onPostExecute copies into the field.
            return dataList;
        }

        @Override
        protected void onPostExecute(ArrayList<FitnessGraphValueBean> dataList) {
            super.onPostExecute(dataList);
            // The flag is cleared first, so the pending reload below is allowed to start.
            isGraphTaskRunning = false;
            if (isGraphReloadPending) {
                isGraphReloadPending = false;
                // A pending reload discards this result: the new task clears the lists and starts
                // over, and the progress bar stays visible.
                getDataFromDataBase();
                return;
            }
            mGraphProgressBar.setVisibility(View.GONE);
            // The rows are appended to the field list the adapter was given, which
            // getDataFromDataBase emptied before the task started; the parameter shadows that
            // field, hence the qualified name.
            FitnessBarGraphActivity.this.dataList.addAll(dataList);
            // An empty result swaps the list for the no-result text. The bars are drawn in either
            // case, and with no data they are seven zero bars.
            if (dataList != null && dataList.size() > 0) {
                tvNoResult.setVisibility(View.GONE);
                rvGraphValue.setVisibility(View.VISIBLE);
                if (mGraphVariableValueAdapter != null) {
                    mGraphVariableValueAdapter.notifyDataSetChanged();
                }
            } else {
                tvNoResult.setVisibility(View.VISIBLE);
                rvGraphValue.setVisibility(View.GONE);
            }
            // get last 7 days data
            filterOneWeekData();
        }
    }
}
