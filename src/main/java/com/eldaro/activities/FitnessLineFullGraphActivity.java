/*
 * Shows one health metric, picked by the "title" extra, as a full-screen line chart over five
 * ranges: today by hour, the last 7 days, the last 30 days, weekly buckets and monthly buckets.
 * Daily values arrive in the launching intent with index 0 treated as the newest day. They are
 * padded with zero days back to one year, and each filter method turns them into its own
 * oldest-first cached list. Only the method matching selectedFilter draws, through
 * setValueToGraph, which also sets the summary text, the axis labels and a goal line read from a
 * stored JSON preference. Today's hourly values come from Realm on a background task.
 */
package com.eldaro.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.eldaro.Bean.BMITable;
import com.eldaro.Bean.BloodGlucoseTable;
import com.eldaro.Bean.BloodPressureTable;
import com.eldaro.Bean.CholesterolTable;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.HeightTable;
import com.eldaro.Bean.MyHealthTable;
import com.eldaro.Bean.SleepTable;
import com.eldaro.Bean.TemperatureTable;
import com.eldaro.Bean.WaistTable;
import com.eldaro.Bean.WeightTable;
import com.eldaro.R;
import com.eldaro.customviews.customfitnessgraph.DayAxisValueFormatter;
import com.eldaro.customviews.customfitnessgraph.MyAxisValueFormatter;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;

import io.realm.Realm;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the one click listener for the back button, the help icon and the five range
 * tabs. onClick tells them apart by view id, so a new clickable view needs both a registration in
 * setListeners and a case there.
 */
public class FitnessLineFullGraphActivity extends AppCompatActivity implements View.OnClickListener {
    private LineChart mLineChart;
    private TextView tvActionBarTitle;
    /**
     * Drives every per-metric switch in the class: unit text, summary format, goal key, Realm
     * table and field, and whether buckets sum or average. A title that matches no case leaves the
     * defaults, so the unit is empty, the goal is 0, the summary is unchanged and the converted
     * values are 0.
     */
    private String mTitle = "";
    /**
     * Matched exactly against the "source" column in every hourly Realm query. An empty
     * "default_source" extra becomes "manual"; with no extra at all it stays empty.
     */
    private String source = "";
    /**
     * Day timestamps that share indexes with dataGraphValueList. The last element is read as the
     * earliest day when deciding how much zero padding to add.
     */
    private ArrayList<Long> datesList;
    /**
     * Daily values from the intent, newest first, after padding to a year. Every range except
     * today is derived from this list; none of the filter methods modify it.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    /**
     * Hourly points for today. The background task fills this list and returns the same list, so
     * onClick can tell from its size whether the query has already produced data.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneDayList;
    /**
     * Up to the 7 newest days, copied into fresh beans and stored oldest first. It stays cached,
     * so switching back to the week tab redraws without recomputing.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneWeekList;
    /**
     * Up to the 30 newest days, oldest first, cached for the month tab the same way as the week
     * list.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneMonthList;
    /**
     * One bucket per calendar month, oldest first, shown by the one-year tab (filter 5).
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempMonthsList;
    /**
     * One bucket per Sunday-anchored week, oldest first, shown by the three-month tab (filter 4).
     */
    private ArrayList<FitnessGraphDataBean> dataGraphTempWeeksList;
    /**
     * 1 = today, 2 = week, 3 = month, 4 = three months, 5 = year. It decides which filter method
     * draws, which tab underline is visible, and whether the sleep and wakeup goals are scaled by
     * 7 or 30.
     */
    private int selectedFilter = 2;
    /**
     * Count of hours today with a positive value. getOneDayValueFromDB resets it and counts it on
     * each run.
     */
    private int oneDayCount;
    /**
     * Count of positive days among the 7 newest. filterOneWeekData resets and recomputes it, and
     * most draw calls pass it as the last argument of setValueToGraph.
     */
    private int oneWeekCount;
    private int oneMonthCount;
    private int oneYearCount;
    private int threeMonthCount;
    /**
     * The most recent hourly query. filterOneDayData checks its status and refuses to start a
     * second query while this one is pending or running.
     */
    private GraphValueAsyncTask oneDayTask;

    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11, so index 0 gives "Jan". The labels stay
     * English whatever the device locale.
     */
    private String[] mMonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Tab underline indicators. onClick keeps exactly one visible, while
     * filterGraphDataAccordingToFilters only turns on the selected one at startup and relies on
     * the layout for the others.
     */
    private View viewOneWeek;
    private View viewOneDay;
    private View viewOneMonth;
    private View viewThreeMonth;
    private View viewOneYear;
    private TextView tvOneWeek;
    private TextView tvOneMonth;
    private TextView tvThreeMonth;
    private TextView tvOneYear;
    private TextView tvTotalValue;
    private TextView tvUnit;
    private TextView tvGoal;
    private TextView tvRange;

    /**
     * The order matters. findAllViews must run before initializeVariables, which writes into
     * tvActionBarTitle. The intent data must be loaded before filterGraphDataAccordingToFilters
     * reads dataGraphValueList, and listeners are attached before the first draw so the tabs work
     * as soon as the screen shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_line_full_graph);
        findAllViews();
        initializeVariables();
        setListeners();
        // The help icon is made visible here; its click opens the WebView dialog in onClick.
        findViewById(R.id.iv_help).setVisibility(View.VISIBLE);
        filterGraphDataAccordingToFilters();
    }

    /**
     * Builds every range's cached list, starting with the selected one so the visible chart is
     * drawn first. Each filter method draws only when its own number equals selectedFilter, so the
     * other calls just fill caches for later tab taps. Today's list fills later on a background
     * thread. A selectedFilter outside 1 to 5, such as 0 from the intent, matches no case, so
     * nothing is built or drawn.
     */
    private void filterGraphDataAccordingToFilters() {
        switch (selectedFilter) {
            case 1:
                viewOneDay.setVisibility(View.VISIBLE);
                filterOneDayData();
                filterOneWeekData();
                filterOneMonthData();
                filterThreeMonthsData();
                filterOneYearData();
                break;
            case 2:
                viewOneWeek.setVisibility(View.VISIBLE);
                filterOneWeekData();
                filterOneDayData();
                filterOneMonthData();
                filterThreeMonthsData();
                filterOneYearData();
                break;
            case 3:
                viewOneMonth.setVisibility(View.VISIBLE);
                filterOneMonthData();
                filterOneWeekData();
                filterOneDayData();
                filterThreeMonthsData();
                filterOneYearData();
                break;
            case 4:
                viewThreeMonth.setVisibility(View.VISIBLE);
                filterThreeMonthsData();
                filterOneMonthData();
                filterOneWeekData();
                filterOneDayData();
                filterOneYearData();
                break;
            case 5:
                viewOneYear.setVisibility(View.VISIBLE);
                filterOneYearData();
                filterThreeMonthsData();
                filterOneMonthData();
                filterOneWeekData();
                filterOneDayData();
                break;
        }
    }

    /**
     * Starts every list empty, so a missing extra leaves empty data and the filter methods then
     * draw nothing instead of failing on a null list. Extras that are present replace these
     * defaults.
     */
    private void initializeVariables() {
        dataGraphValueList = new ArrayList<>();
        dataGraphTempOneDayList = new ArrayList<>();
        dataGraphTempOneWeekList = new ArrayList<>();
        dataGraphTempOneMonthList = new ArrayList<>();
        dataGraphTempMonthsList = new ArrayList<>();
        dataGraphTempWeeksList = new ArrayList<>();
        datesList = new ArrayList<>();
        if (getIntent() != null) {
            if (getIntent().hasExtra("title")) {
                tvActionBarTitle.setText(getIntent().getStringExtra("title"));
                mTitle = getIntent().getStringExtra("title");
            }
            if (getIntent().hasExtra("default_source")) {
                source = getIntent().getStringExtra("default_source");
                // An empty "default_source" extra falls back to "manual", so the hourly Realm
                // queries always filter on some source text.
                if (source.equals(""))
                    source = "manual";
            }
            if (getIntent().hasExtra("selected_filter")) {
                // The fallback of 2 (one week) only applies when the extra exists but holds a
                // different type; without the extra, the field default is also 2.
                selectedFilter = getIntent().getIntExtra("selected_filter", 2);
            }
            if (getIntent().hasExtra("dates_list")) {
                datesList = (ArrayList<Long>) getIntent().getSerializableExtra("dates_list");
            }
            if (getIntent().hasExtra("graph_value_list")) {
                // Padding happens only when a dates list came along; otherwise the value list is
                // used exactly as sent.
                dataGraphValueList = (ArrayList<FitnessGraphDataBean>) getIntent().getSerializableExtra("graph_value_list");
                if (datesList != null && datesList.size() > 0) {
                    Calendar calendarEndDate = Calendar.getInstance();
                    Calendar calendarStartDate = Calendar.getInstance();
                    // The last date is taken as the earliest day because both lists run newest
                    // first.
                    calendarStartDate.setTimeInMillis(datesList.get(datesList.size() - 1));
                    // pad the data with empty days so that it covers a full year
                    Calendar calendarYearBack = Calendar.getInstance();
                    // Padding only happens when the earliest date is less than a year old. For
                    // example, data starting 40 days ago is extended with the dates Utils returns
                    // between that start and the same moment one year back, so the year view
                    // always spans twelve months.
                    calendarYearBack.add(Calendar.YEAR, -1);
                    if (calendarStartDate.after(calendarYearBack)) {
                        calendarEndDate.add(Calendar.YEAR, -1);
                        datesList.addAll(Utils.getDatesBetweenTwoDatesWithoutStartDate(calendarStartDate.getTimeInMillis(), calendarEndDate.getTimeInMillis()));
                        if (dataGraphValueList != null) {
                            // The loop starts at the value list's old size, so each zero bean gets
                            // the newly appended date at the same index. This only lines up if
                            // both lists had the same length before padding. For example, 40
                            // values and 40 dates plus 325 new dates give zero beans at indexes 40
                            // to 364.
                            for (int i = dataGraphValueList.size(); i < datesList.size(); i++) {
                                FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                                dataBean.setCreationData(datesList.get(i));
                                dataBean.setValue(0);
                                dataGraphValueList.add(dataBean);
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * Every clickable view routes to this activity's onClick, which switches on the view id.
     */
    private void setListeners() {
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.rl_one_day).setOnClickListener(this);
        findViewById(R.id.rl_one_week).setOnClickListener(this);
        findViewById(R.id.rl_one_month).setOnClickListener(this);
        findViewById(R.id.rl_three_month).setOnClickListener(this);
        findViewById(R.id.rl_one_year).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
    }

    /**
     * Looks up all views and sets up chart styling once, before any data is set. setValueToGraph
     * later changes only the label counts, formatters, limit line and dataset.
     */
    private void findAllViews() {
        mLineChart = findViewById(R.id.line_chart);
        tvActionBarTitle = findViewById(R.id.tv_title);
        tvOneWeek = findViewById(R.id.tv_one_week);
        tvOneMonth = findViewById(R.id.tv_one_month);
        tvUnit = findViewById(R.id.tv_unit);
        tvGoal = findViewById(R.id.tv_goal);
        tvThreeMonth = findViewById(R.id.tv_three_month);
        tvTotalValue = findViewById(R.id.tv_total_value);
        tvRange = findViewById(R.id.tv_range);
        tvOneYear = findViewById(R.id.tv_one_year);
        viewOneWeek = findViewById(R.id.view_one_week);
        viewOneDay = findViewById(R.id.view_one_day);
        viewOneMonth = findViewById(R.id.view_one_month);
        viewThreeMonth = findViewById(R.id.view_three_month);
        viewOneYear = findViewById(R.id.view_one_year);

        // Fixed offsets in pixels (left, top, right, bottom), with the wide left margin leaving
        // room for the y labels drawn outside the chart area.
        mLineChart.setViewPortOffsets(100f, 50f, 30f, 50f);
        mLineChart.setBackground(ContextCompat.getDrawable(this, R.drawable.toolbar_background));

        // no description text
        mLineChart.getDescription().setEnabled(false);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);

        // disable pinch and double-tap zoom
        mLineChart.setPinchZoom(false);
        mLineChart.setDoubleTapToZoomEnabled(false);

        mLineChart.setDrawGridBackground(false);
        // Touches farther than this many dp from a point highlight nothing. Highlight lines are
        // turned off on the dataset, so a highlight shows only as the touched circle.
        mLineChart.setMaxHighlightDistance(300);
        XAxis x = mLineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        x.setDrawGridLines(false);
        x.setTextColor(Color.WHITE);
        // Granularity 1 keeps x labels on whole numbers, which matches the integer indexes the x
        // formatter in setValueToGraph looks up. The label count of 7 is replaced on each draw
        // according to the range.
        x.setGranularity(1f);
        x.setLabelCount(7);
        x.setAxisLineColor(Color.WHITE);

        YAxis y = mLineChart.getAxisLeft();
        y.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        // Five y labels, not forced, so the library may choose rounder steps.
        y.setLabelCount(5, false);
        y.setTextColor(Color.WHITE);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        y.setDrawGridLines(true);
        y.enableGridDashedLine(5f, 3f, 0f);
        y.setGridColor(Color.WHITE);
        y.setGridLineWidth(0.5f);
        // The y axis always starts at 0. Its maximum is recomputed on each draw and may be raised
        // to the goal value.
        y.setAxisMinimum(0f);
        y.setAxisLineColor(Color.WHITE);

        // Only the left axis is used; the goal limit line is added to it as well.
        mLineChart.getAxisRight().setEnabled(false);

        // The legend is styled here, but setValueToGraph disables it on every draw, so these
        // settings only matter if that call is removed.
        Legend l = mLineChart.getLegend();

        // modify the legend ...
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, help opens a dialog, and each tab switches the range. A tab tap
        // on the range already selected does nothing.
        switch (v.getId()) {
            case R.id.rel_back:
                finish();
                break;
            case R.id.iv_help:
                // The help dialog inflates a layout whose WebView shows the bundled
                // fitnessgraph.html asset. Because the dialog is cancelable it also closes with
                // the back key, besides the cross button.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout,
                        null);
                WebView webView = layout.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/fitnessgraph.html");
                ImageButton crossButton = layout.findViewById(R.id.cross_button);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this).
                        setCancelable(true);
                final AlertDialog alert = alertBuilder.create();
                alert.setView(layout);
                alert.show();
                // The listener captures the final dialog reference, which is why alert is declared
                // final.
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.cancel();
                    }
                });
                break;
            case R.id.rl_one_day:
                // selectedFilter is updated before anything is built, because every filter method
                // draws only when its number matches. After this assignment, a fresh build draws
                // immediately.
                if (selectedFilter != 1) {
                    selectedFilter = 1;
                    viewOneDay.setVisibility(View.VISIBLE);
                    viewOneWeek.setVisibility(View.INVISIBLE);
                    viewOneMonth.setVisibility(View.INVISIBLE);
                    viewThreeMonth.setVisibility(View.INVISIBLE);
                    viewOneYear.setVisibility(View.INVISIBLE);
                    // The cached list is reused when it is not empty. An empty list means either
                    // the hourly query has not finished or it produced nothing, so the query is
                    // tried again.
                    if (dataGraphTempOneDayList.size() > 0) {
                        setValueToGraph(dataGraphTempOneDayList, 1, oneDayCount);
                    } else {
                        // If the earlier task is still running, this returns at once. That task's
                        // onPostExecute then draws, because selectedFilter is already 1.
                        filterOneDayData();
                    }
                }

                break;
            case R.id.rl_one_week:
                if (selectedFilter != 2) {
                    selectedFilter = 2;
                    viewOneWeek.setVisibility(View.VISIBLE);
                    viewOneDay.setVisibility(View.INVISIBLE);
                    viewOneMonth.setVisibility(View.INVISIBLE);
                    viewThreeMonth.setVisibility(View.INVISIBLE);
                    viewOneYear.setVisibility(View.INVISIBLE);
                    // Week data is redrawn from the cache; an empty cache means the value list was
                    // empty, so rebuilding also yields nothing to draw.
                    if (dataGraphTempOneWeekList.size() > 0) {
                        setValueToGraph(dataGraphTempOneWeekList, 2, oneWeekCount);
                    } else {
                        filterOneWeekData();
                    }
                }


                break;
            case R.id.rl_one_month:
                if (selectedFilter != 3) {
                    selectedFilter = 3;
                    viewOneWeek.setVisibility(View.INVISIBLE);
                    viewOneDay.setVisibility(View.INVISIBLE);
                    viewOneMonth.setVisibility(View.VISIBLE);
                    viewThreeMonth.setVisibility(View.INVISIBLE);
                    viewOneYear.setVisibility(View.INVISIBLE);
                    // Month tab: same reuse-or-build rule as the week tab, using the 30-day list.
                    if (dataGraphTempOneMonthList.size() > 0) {
                        setValueToGraph(dataGraphTempOneMonthList, 3, oneMonthCount);
                    } else {
                        filterOneMonthData();
                    }
                }

                break;
            case R.id.rl_three_month:
                if (selectedFilter != 4) {
                    selectedFilter = 4;
                    viewOneWeek.setVisibility(View.INVISIBLE);
                    viewOneDay.setVisibility(View.INVISIBLE);
                    viewOneMonth.setVisibility(View.INVISIBLE);
                    viewThreeMonth.setVisibility(View.VISIBLE);
                    viewOneYear.setVisibility(View.INVISIBLE);
                    // The three-month tab shows the weekly bucket list, not raw days.
                    if (dataGraphTempWeeksList.size() > 0) {
                        setValueToGraph(dataGraphTempWeeksList, 4, threeMonthCount);
                    } else {
                        filterThreeMonthsData();
                    }
                }

                break;
            case R.id.rl_one_year:
                if (selectedFilter != 5) {
                    selectedFilter = 5;
                    viewOneWeek.setVisibility(View.INVISIBLE);
                    viewOneDay.setVisibility(View.INVISIBLE);
                    viewOneMonth.setVisibility(View.INVISIBLE);
                    viewThreeMonth.setVisibility(View.INVISIBLE);
                    viewOneYear.setVisibility(View.VISIBLE);
                    // The one-year tab shows the monthly bucket list.
                    if (dataGraphTempMonthsList.size() > 0) {
                        setValueToGraph(dataGraphTempMonthsList, 5, oneYearCount);
                    } else {
                        filterOneYearData();
                    }
                }

                break;
            default:
                break;
        }
    }

    // groups the daily values into weeks ending on Sunday
    private void filterThreeMonthsData() {
        // Walks the daily list newest first. A Wednesday start gathers Wed, Tue and Mon and closes
        // the bucket at the Sunday, so each bucket holds a Sunday and the days after it and
        // carries that Sunday's date. Buckets are appended to the list without clearing it, which
        // is why onClick rebuilds only when it is empty.
        if (dataGraphValueList != null) {
            // The cutoff is local midnight three months ago. The walk stops only at an entry whose
            // timestamp equals this instant exactly; if none does, it goes on to the end of the
            // list.
            Calendar threeMonthsBackCalendar = Calendar.getInstance();
            threeMonthsBackCalendar.add(Calendar.MONTH, -3);
            threeMonthsBackCalendar.set(Calendar.HOUR_OF_DAY, 0);
            threeMonthsBackCalendar.set(Calendar.MINUTE, 0);
            threeMonthsBackCalendar.set(Calendar.SECOND, 0);
            threeMonthsBackCalendar.set(Calendar.MILLISECOND, 0);
            // Running sum and count of positive days for the bucket being built. Both reset after
            // each bucket is emitted, so zero-padded days add nothing to an average.
            float addValue = 0;
            int used_day = 0;
            for (int i = 0; i < dataGraphValueList.size(); i++) {
                if (dataGraphValueList.get(i).getCreationData() != threeMonthsBackCalendar.getTimeInMillis()) {
                    Calendar dateCalendar = Calendar.getInstance();
                    dateCalendar.setTimeInMillis(dataGraphValueList.get(i).getCreationData());
                    // On a day other than Sunday the value is added to the bucket, and the bucket
                    // is emitted only if this is the last entry.
                    if (dateCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {

                        if (i + 1 < dataGraphValueList.size()) {
                            addValue = addValue + dataGraphValueList.get(i).getValue();
                            if (dataGraphValueList.get(i).getValue() > 0) {
                                used_day++;
                            }
                        } else {
                            addValue = addValue + dataGraphValueList.get(i).getValue();
                            if (dataGraphValueList.get(i).getValue() > 0) {
                                used_day++;
                            }
                            FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                            dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                            // The sleep durations and wakeups sum over the bucket, and every other
                            // metric averages only the days above 0. For example, days of 60, 0
                            // and 90 give 150 for Total Sleep and 75 (two used days) for Weight.
                            // With no positive day the sum is used, which is normally 0.
                            if (mTitle.equals("Total Sleep") || mTitle.equals("Awake") || mTitle.equals("Time In Bed") || mTitle.equals("Wakeups")) {
                                dataBean.setValue(addValue);
                            } else {
                                if (used_day > 0) {
                                    dataBean.setValue(addValue / used_day);
                                } else {
                                    dataBean.setValue(addValue);
                                }
                            }
                            dataGraphTempWeeksList.add(dataBean);
                            addValue = 0;
                            used_day = 0;
                        }
                    } else {
                        addValue = addValue + dataGraphValueList.get(i).getValue();
                        if (dataGraphValueList.get(i).getValue() > 0) {
                            used_day++;
                        }
                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                        if (mTitle.equals("Total Sleep") || mTitle.equals("Awake") || mTitle.equals("Time In Bed") || mTitle.equals("Wakeups")) {
                            dataBean.setValue(addValue);
                        } else {
                            if (used_day > 0) {
                                dataBean.setValue(addValue / used_day);
                            } else {
                                dataBean.setValue(addValue);
                            }
                        }
                        dataGraphTempWeeksList.add(dataBean);
                        addValue = 0;
                        used_day = 0;
                    }
                } else {
                    addValue = addValue + dataGraphValueList.get(i).getValue();
                    if (dataGraphValueList.get(i).getValue() > 0) {
                        used_day++;
                    }
                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    if (mTitle.equals("Total Sleep") || mTitle.equals("Awake") || mTitle.equals("Time In Bed") || mTitle.equals("Wakeups")) {
                        dataBean.setValue(addValue);
                    } else {
                        if (used_day > 0) {
                            dataBean.setValue(addValue / used_day);
                        } else {
                            dataBean.setValue(addValue);
                        }
                    }
                    dataGraphTempWeeksList.add(dataBean);
                    break;
                }

            }
        }
        // Reversal puts the buckets oldest first, so the chart reads left to right and
        // setValueToGraph takes index 0 as the range start shown in tvRange.
        Collections.reverse(dataGraphTempWeeksList);
        // It draws only when three months is the selected range; otherwise the list just waits in
        // the cache for a tab tap.
        if (selectedFilter == 4)
            setValueToGraph(dataGraphTempWeeksList, 4, oneWeekCount);
    }

    /**
     * At most one hourly query runs at a time. A task that has finished is replaced by a new one.
     */
    private void filterOneDayData() {
        if (oneDayTask != null && oneDayTask.getStatus() != AsyncTask.Status.FINISHED)
            return;
        oneDayTask = new GraphValueAsyncTask();
        // THREAD_POOL_EXECUTOR lets the query run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor. The empty list argument is only there to
        // satisfy the parameter type.
        oneDayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<FitnessGraphDataBean>());
    }

    /**
     * Copies up to the 7 newest days into new beans and counts those above 0. For example, a 3-day
     * list yields 3 points with range text starting at the oldest of them.
     */
    private void filterOneWeekData() {
        oneWeekCount = 0;
        if (dataGraphValueList.size() > 0) {
            for (int i = 0; i < 7; i++) {
                if (i < dataGraphValueList.size()) {
                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    dataBean.setValue(dataGraphValueList.get(i).getValue());
                    if (dataBean.getValue() > 0) {
                        oneWeekCount++;
                    }
                    dataGraphTempOneWeekList.add(dataBean);
                }
            }
            // Reversal to oldest first, for left-to-right plotting and for the start date in the
            // range text.
            Collections.reverse(dataGraphTempOneWeekList);
            if (selectedFilter == 2)
                setValueToGraph(dataGraphTempOneWeekList, 2, oneWeekCount);
        }
    }

    /**
     * Same copy as the week list but up to 30 days. No count is kept for this range.
     */
    private void filterOneMonthData() {
        if (dataGraphValueList.size() > 0) {
            for (int i = 0; i < 30; i++) {
                if (i < dataGraphValueList.size()) {
                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    dataBean.setValue(dataGraphValueList.get(i).getValue());
                    dataGraphTempOneMonthList.add(dataBean);
                }
            }
            Collections.reverse(dataGraphTempOneMonthList);
            if (selectedFilter == 3)
                setValueToGraph(dataGraphTempOneMonthList, 3, oneWeekCount);
        }
    }

    // groups the daily values into calendar months
    private void filterOneYearData() {
        // Groups by comparing each day with the next, older one. In newest-first order "Mar 2, Mar
        // 1, Feb 28", the bucket closes at Mar 1 when the next day is in February, so each month
        // bucket carries the date of its oldest day in the list.
        if (dataGraphValueList != null) {
            float addValue = 0;
            int used_day = 0;
            for (int i = 0; i < dataGraphValueList.size(); i++) {

                // When entries remain, the current day is always added, and the month check then
                // decides whether the bucket ends here.
                if (i + 1 < dataGraphValueList.size()) {
                    addValue = addValue + dataGraphValueList.get(i).getValue();
                    if (dataGraphValueList.get(i).getValue() > 0) {
                        used_day++;
                    }
                    Calendar calendarFirst = Calendar.getInstance();
                    Calendar calendarSecond = Calendar.getInstance();
                    calendarFirst.setTimeInMillis(dataGraphValueList.get(i).getCreationData());
                    calendarSecond.setTimeInMillis(dataGraphValueList.get(i + 1).getCreationData());

                    if (calendarFirst.get(Calendar.MONTH) != calendarSecond.get(Calendar.MONTH)) {
                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                        // Sum for the sleep durations and wakeups, and the average of positive
                        // days for everything else, the same rule as the weekly buckets.
                        if (mTitle.equals("Total Sleep") || mTitle.equals("Awake") || mTitle.equals("Time In Bed") || mTitle.equals("Wakeups")) {
                            dataBean.setValue(addValue);
                        } else {
                            if (used_day > 0) {
                                dataBean.setValue(addValue / used_day);
                            } else {
                                dataBean.setValue(addValue);
                            }
                        }
                        dataGraphTempMonthsList.add(dataBean);
                        addValue = 0;
                        used_day = 0;
                    }
                } else {
                    addValue = addValue + dataGraphValueList.get(i).getValue();
                    if (dataGraphValueList.get(i).getValue() > 0) {
                        used_day++;
                    }
                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    if (mTitle.equals("Total Sleep") || mTitle.equals("Awake") || mTitle.equals("Time In Bed") || mTitle.equals("Wakeups")) {
                        dataBean.setValue(addValue);
                    } else {
                        if (used_day > 0) {
                            dataBean.setValue(addValue / used_day);
                        } else {
                            dataBean.setValue(addValue);
                        }
                    }
                    dataGraphTempMonthsList.add(dataBean);
                    addValue = 0;
                    used_day = 0;
                }

            }
        }
        // Buckets are reversed to oldest first before drawing, as in the other range builders.
        Collections.reverse(dataGraphTempMonthsList);
        if (selectedFilter == 5)
            setValueToGraph(dataGraphTempMonthsList, 5, oneWeekCount);
    }

    /**
     * Returns localized short day names from string resources for the week range's x labels. The
     * default branch is never reached for a real DAY_OF_WEEK value.
     */
    private String getWeekDayForGraph(long creationData) {
        String weekDay = "";
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(creationData);
        switch (dateCalendar.get(Calendar.DAY_OF_WEEK)) {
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
            default:
                weekDay = "";
        }
        return weekDay;
    }

    /**
     * Label for the month range in day-first form, e.g. "5 Mar", using the English month array.
     */
    private String getMonthDate(long creationData) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(creationData);
        return dateCalendar.get(Calendar.DAY_OF_MONTH) + " " + mMonths[dateCalendar.get(Calendar.MONTH)];
    }

    /**
     * Month label used by both the weekly and monthly bucket ranges, so neighbouring weekly points
     * can share the same text.
     */
    private String getMonth(long creationData) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(creationData);
        return mMonths[dateCalendar.get(Calendar.MONTH)];
    }

    /**
     * Hour 0 to 23 in the device's default time zone, used as the x label for today's points.
     */
    private String getHourOfDay(long creationData) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(creationData);
        return String.valueOf(dateCalendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Draws one range: dataList must be oldest first and mType (1 to 5) picks label density, range
     * text and x labels. It also writes the unit, the summary text and the goal text and line. A
     * null or empty list leaves the chart and the texts exactly as they were.
     */
    private void setValueToGraph(final ArrayList<FitnessGraphDataBean> dataList, final int mType, int avaCount) {
        // Clears any maximum set by an earlier draw, so a goal that raised the axis before does
        // not hold it up for a new range or metric.
        mLineChart.getAxisLeft().resetAxisMaximum();
        if (dataList != null && dataList.size() > 0) {
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            // Index 0 is the oldest point and gives the start date in the range text, e.g. "Mar 5
            // - Today".
            startCalendar.setTimeInMillis(dataList.get(0).getCreationData());
            endCalendar.setTimeInMillis(dataList.get(dataList.size() - 1).getCreationData());
            tvUnit.setText(getUnitText());
            switch (mType) {
                case 1:
                    // Label counts scale with the point count: 24 hourly points give 8 labels, 30
                    // days give 5, and 13 monthly buckets give 6 (integer division). Three months
                    // is fixed at 3.
                    mLineChart.getXAxis().setLabelCount(dataList.size() / 3);
                    tvRange.setText("Today");
                    break;
                case 2:
                    mLineChart.getXAxis().setLabelCount(dataList.size());
                    tvRange.setText(mMonths[startCalendar.get(Calendar.MONTH)] + " " + startCalendar.get(Calendar.DAY_OF_MONTH) + " - Today");
                    break;
                case 3:
                    mLineChart.getXAxis().setLabelCount(dataList.size() / 6);
                    tvRange.setText(mMonths[startCalendar.get(Calendar.MONTH)] + " " + startCalendar.get(Calendar.DAY_OF_MONTH) + " - Today");
                    break;
                case 4:
                    mLineChart.getXAxis().setLabelCount(3);
                    tvRange.setText(mMonths[startCalendar.get(Calendar.MONTH)] + " " + startCalendar.get(Calendar.DAY_OF_MONTH) + " - Today");
                    break;
                case 5:
                    mLineChart.getXAxis().setLabelCount(dataList.size() / 2);
                    tvRange.setText(mMonths[startCalendar.get(Calendar.MONTH)] + " " + startCalendar.get(Calendar.DAY_OF_MONTH) + " " + startCalendar.get(Calendar.YEAR) + " - Today");
                    break;
            }
            // Sums every value and counts those above 0. A total above 0 implies at least one
            // positive value, so the averages below never divide by zero.
            float total_value = 0;
            int used_days = 0;

            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    total_value = dataList.get(i).getValue();
                    if (dataList.get(i).getValue() > 0) {
                        used_days++;
                    }
                } else {
                    total_value = total_value + dataList.get(i).getValue();
                    if (dataList.get(i).getValue() > 0) {
                        used_days++;
                    }
                }
            }

            // Summary text per metric. Averages use only the positive points, so zero-padded days
            // do not pull the average down. A total of 0 or less shows "N/A".
            switch (mTitle) {
                case "Height":
                    if (total_value > 0) {
                        // Height is averaged in its stored unit and turned into feet-and-inches
                        // text by Utils.
                        tvTotalValue.setText("Average - " + Utils.convertCMToFitAndInch(total_value / used_days));
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Weight":
                    if (total_value > 0) {
                        // "%.1f" rounds first, and the US NumberFormat then adds grouping and
                        // drops a trailing zero. For example, 1234.56 becomes "1,234.6" and 150.0
                        // becomes "150".
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + " lbs");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Waist":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + "\"");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "BMI":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + " kg/m²");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Systolic":
                case "Diastolic":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + " mm Hg");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Pulse":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + " bpm");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "LDL":
                case "HDL":
                case "Triglycerides":
                case "Glucose":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + " mg/dL");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Temperature":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + " ℉");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Total Sleep":
                case "Awake":
                case "Time In Bed":
                    if (total_value > 0) {
                        // The sleep durations show a total of minutes, truncated to int and
                        // rendered by Utils, rather than an average.
                        tvTotalValue.setText("Total - " + Utils.convertMinuteToDayAndHours((int) total_value));
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Efficiency":
                    if (total_value > 0) {
                        tvTotalValue.setText("Average - " + NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (total_value / used_days)))) + "%");
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Wakeups":
                    if (total_value > 0) {
                        // Wakeups total rounded up, e.g. 4.2 becomes "5".
                        tvTotalValue.setText("Total - " + NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(total_value)));
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;
                case "Overall":
                case "Physical":
                case "Mental":
                    if (total_value > 0) {
                        // Mood metrics turn their average score into text through Utils.
                        tvTotalValue.setText("Average - " + Utils.getMyHealthCondition(total_value / used_days, FitnessLineFullGraphActivity.this));
                    } else {
                        tvTotalValue.setText("N/A");
                    }
                    break;

            }
            // x is the list index, not a timestamp, so points are evenly spaced whatever the gaps
            // in time. The formatter maps each index back to its date.
            ArrayList<Entry> values = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                values.add(new Entry(i, dataList.get(i).getValue()));
            }

            mLineChart.getXAxis().setValueFormatter(new DayAxisValueFormatter(mLineChart) {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Indexes at or beyond the list size give an empty label. The week range
                    // rounds the value, so 2.6 picks index 3, while the others truncate it to
                    // index 2.
                    if ((int) value < dataList.size()) {
                        switch (mType) {
                            case 1:
                                return getHourOfDay(dataList.get((int) value).getCreationData());
                            case 2:
                                return getWeekDayForGraph(dataList.get(Math.round(value)).getCreationData());
                            case 3:
                                return getMonthDate(dataList.get((int) value).getCreationData());
                            case 4:
                                return getMonth(dataList.get((int) value).getCreationData());
                            case 5:
                                return getMonth(dataList.get((int) value).getCreationData());
                        }
                    }
                    return "";
                }
            });

            // Y labels shorten thousands. For example, 2500 becomes 2.5, which rounds to 3 and
            // shows "3K", while 1200 rounds to 1 and so keeps one decimal as "1.2K". Below 1000,
            // 12.6 shows "13" and 1.4 shows "1.4".
            mLineChart.getAxisLeft().setValueFormatter(new MyAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String stringValue = "";
                    if (value > 999) {
                        value = value / 1000;
                        if (Math.round(value) > 1) {
                            stringValue = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value)) + "K";
                        } else {
                            stringValue = NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f", (value)))) + "K";
                        }
                    } else {
                        if (Math.round(value) > 1) {
                            stringValue = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value));
                        } else {
                            stringValue = NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f", (value)).replace(",", "")));
                        }
                    }
                    return stringValue;
                }
            });

            // Old limit lines are removed so exactly one goal line shows. With no stored goal,
            // getGoal returns 0 and the line sits on the axis floor.
            mLineChart.getAxisLeft().removeAllLimitLines();
            LimitLine goalLimitLine = new LimitLine(getGoal(), "");
            goalLimitLine.setLineColor(ContextCompat.getColor(this, R.color.white));
            goalLimitLine.setLineWidth(2f);
            goalLimitLine.disableDashedLine();
            mLineChart.getAxisLeft().addLimitLine(goalLimitLine);
            // The goal text appears only when a goal string exists. Total Sleep names the period
            // (per day, week or month) to match the ×7 and ×30 scaling of the goal in those
            // ranges.
            if (getUnitValueForGoal().length() > 0) {
                float maxValue = mLineChart.getAxisLeft().getAxisMaximum();
                if (mTitle.equals("Total Sleep")) {
                    switch (mType) {
                        case 1:
                        case 2:
                        case 3:
                            tvGoal.setText(getString(R.string.text_goal_perday) + " " + getUnitValueForGoal());
                            break;
                        case 4:
                            tvGoal.setText(getString(R.string.text_goal_perweek) + " " + getUnitValueForGoal());
                            break;
                        case 5:
                            tvGoal.setText(getString(R.string.text_goal_permonth) + " " + getUnitValueForGoal());
                            break;
                    }
                } else {
                    tvGoal.setText("Goal: " + getUnitValueForGoal());
                }

            } else {
                // An empty goal string clears any goal text left from a previous draw.
                tvGoal.setText("");
            }
            LineDataSet set1;

            // Reusing the first dataset keeps its styling and only swaps the entries, followed by
            // a notify so the chart recomputes its bounds.
            if (mLineChart.getData() != null &&
                    mLineChart.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                mLineChart.getData().notifyDataChanged();
                mLineChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                set1 = new LineDataSet(values, "DataSet 1");

                // The first draw creates a smoothed white line with filled circles. The value
                // labels and the legend are turned off, so the dataset's label text never shows.
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setCubicIntensity(0.1f);
                set1.setDrawCircles(true);
                set1.setLineWidth(3.5f);
                set1.setCircleRadius(6f);
                set1.setCircleColor(Color.WHITE);
                set1.setColor(Color.WHITE);
                set1.setFillColor(Color.WHITE);
                set1.setFillAlpha(100);
                set1.setDrawVerticalHighlightIndicator(false);
                set1.setDrawHorizontalHighlightIndicator(false);

                // create a data object with the data sets
                LineData data = new LineData(set1);
                // The value typeface and size only matter if drawing values is turned back on
                // below.
                data.setValueTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-REGULAR.TTF"));
                data.setValueTextSize(9f);
                data.setDrawValues(false);

                // set data
                mLineChart.setData(data);
            }
            // This check runs after the chart has recomputed its bounds from the new entries. If
            // the data peaks at 6000 and the goal is 8000, the axis is raised to 8000 so the goal
            // line stays inside the chart.
            if (mLineChart.getAxisLeft().getAxisMaximum() < getGoal()) {
                mLineChart.getAxisLeft().setAxisMaximum(getGoal());
            }
            mLineChart.notifyDataSetChanged();
            mLineChart.getLegend().setEnabled(false);
            // Each draw replays a one-second animation on both axes, including tab switches that
            // reuse a cached list.
            mLineChart.animateXY(1000, 1000);
            mLineChart.invalidate();
        }
    }

    /**
     * Returns a queried hourly value in display units. Weight is scaled by 0.00220462 and waist by
     * 0.393701, both rounded to one decimal, matching the "lbs" and "inch" units from getUnitText;
     * every other listed metric passes through unchanged. For example, 70000 gives 154.3 and 80
     * gives 31.5.
     */
    private float convertValueInRequiredUnitForGraph(float value) {
        switch (mTitle) {
            case "Height":
            case "BMI":
            case "Systolic":
            case "Diastolic":
            case "Pulse":
            case "LDL":
            case "HDL":
            case "Triglycerides":
            case "Glucose":
            case "Temperature":
            case "Total Sleep":
            case "Awake":
            case "Time In Bed":
            case "Efficiency":
            case "Wakeups":
            case "Physical":
            case "Overall":
            case "Mental":
                return value;
            case "Weight":
                return (float) Double.parseDouble(String.format(Locale.US, "%.1f", (value * 0.00220462)));
            case "Waist":
                return (float) Double.parseDouble(String.format(Locale.US, "%.1f", (value * 0.393701)));
        }
        // Titles not listed, including any new metric, map to 0, so their hourly points would all
        // plot at the floor.
        return 0;
    }

    /**
     * Unit shown in tvUnit. Wakeups, the mood metrics and unknown titles show an empty unit.
     */
    private String getUnitText() {
        switch (mTitle) {
            case "Height":
                return "cm";
            case "Weight":
                return "lbs";
            case "Waist":
                return "inch";
            case "BMI":
                return "kg/m²";
            case "Systolic":
            case "Diastolic":
                return "mm Hg";
            case "Pulse":
                return "bpm";
            case "LDL":
            case "HDL":
            case "Triglycerides":
            case "Glucose":
                return "mg/dL";
            case "Temperature":
                return "℉";
            case "Total Sleep":
            case "Awake":
            case "Time In Bed":
                return "min";
            case "Efficiency":
                return "%";
            case "Wakeups":
                return "";
        }
        return "";
    }

    /**
     * Reads the goals JSON preference and returns the goal in the same units the chart plots. The
     * result is 0 when the preference is empty, the metric has no key, the key object is empty, or
     * the JSON fails to parse.
     */
    private float getGoal() {
        float unitValue = 0;
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                // index is only a local selector between the two switches. Titles with no case,
                // such as the mood metrics, keep -1 and return 0.
                int index = -1;
                switch (mTitle) {
                    case "Height":
                        index = 0;
                        break;
                    case "Weight":
                        index = 1;
                        break;
                    case "Waist":
                        index = 2;
                        break;
                    case "LDL":
                        index = 7;
                        break;
                    case "HDL":
                        index = 8;
                        break;
                    case "BMI":
                        index = 3;
                        break;
                    case "Systolic":
                        index = 4;
                        break;
                    case "Pulse":
                        index = 6;
                        break;
                    case "Diastolic":
                        index = 5;
                        break;
                    case "Triglycerides":
                        index = 9;
                        break;
                    case "Glucose":
                        index = 10;
                        break;
                    case "Temperature":
                        index = 11;
                        break;
                    case "Total Sleep":
                        index = 12;
                        break;
                    case "Awake":
                        index = 13;
                        break;
                    case "Time In Bed":
                        index = 14;
                        break;
                    case "Efficiency":
                        index = 15;
                        break;
                    case "Wakeups":
                        index = 16;
                        break;

                }
                // the goal value is stored as the first key of each goal object
                switch (index) {
                    case 0:
                        JSONObject heightJsonObject = jsonObject.optJSONObject("height");
                        if (heightJsonObject != null && heightJsonObject.names() != null && heightJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(heightJsonObject.names().getString(0));
                        }
                        break;
                    case 1:
                        JSONObject weightJsonObject = jsonObject.optJSONObject("weight");
                        if (weightJsonObject != null && weightJsonObject.names() != null && weightJsonObject.names().length() > 0) {
                            // Weight and waist goals use the same factors and rounding as
                            // convertValueInRequiredUnitForGraph, so the goal line sits on the
                            // same scale as the plotted points.
                            unitValue = (float) Double.parseDouble(String.format(Locale.US, "%.1f", (Float.parseFloat(weightJsonObject.names().getString(0)) * 0.00220462)));

                        }
                        break;
                    case 2:
                        JSONObject waistJsonObject = jsonObject.optJSONObject("waist");
                        if (waistJsonObject != null && waistJsonObject.names() != null && waistJsonObject.names().length() > 0) {
                            unitValue = (float) Double.parseDouble(String.format(Locale.US, "%.1f", (Float.parseFloat(waistJsonObject.names().getString(0)) * 0.393701)));

                        }
                        break;
                    case 3:
                        JSONObject bmiJsonObject = jsonObject.optJSONObject("bmi");
                        if (bmiJsonObject != null && bmiJsonObject.names() != null && bmiJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(bmiJsonObject.names().getString(0));

                        }
                        break;
                    case 4:
                        JSONObject systolicJsonObject = jsonObject.optJSONObject("systolic");
                        if (systolicJsonObject != null && systolicJsonObject.names() != null && systolicJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(systolicJsonObject.names().getString(0));

                        }
                        break;
                    case 5:
                        JSONObject diastolicJsonObject = jsonObject.optJSONObject("diastolic");
                        if (diastolicJsonObject != null && diastolicJsonObject.names() != null && diastolicJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(diastolicJsonObject.names().getString(0));

                        }
                        break;
                    case 6:
                        JSONObject pulseJsonObject = jsonObject.optJSONObject("pulse");
                        if (pulseJsonObject != null && pulseJsonObject.names() != null && pulseJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(pulseJsonObject.names().getString(0));

                        }
                        break;

                    case 7:
                        JSONObject ldlJsonObject = jsonObject.optJSONObject("ldl");
                        if (ldlJsonObject != null && ldlJsonObject.names() != null && ldlJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(ldlJsonObject.names().getString(0));

                        }
                        break;
                    case 8:
                        JSONObject hdlJsonObject = jsonObject.optJSONObject("hdl");
                        if (hdlJsonObject != null && hdlJsonObject.names() != null && hdlJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(hdlJsonObject.names().getString(0));

                        }
                        break;
                    case 9:
                        JSONObject triglyceridesJsonObject = jsonObject.optJSONObject("triglycerides");
                        if (triglyceridesJsonObject != null && triglyceridesJsonObject.names() != null && triglyceridesJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(triglyceridesJsonObject.names().getString(0));

                        }
                        break;
                    case 10:
                        // The glucose goal is stored under the "bg" key, not under "glucose".
                        JSONObject glucoseJsonObject = jsonObject.optJSONObject("bg");
                        if (glucoseJsonObject != null && glucoseJsonObject.names() != null && glucoseJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(glucoseJsonObject.names().getString(0));

                        }
                        break;
                    case 11:
                        JSONObject temperatureJsonObject = jsonObject.optJSONObject("temperature");
                        if (temperatureJsonObject != null && temperatureJsonObject.names() != null && temperatureJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(temperatureJsonObject.names().getString(0));

                        }
                        break;
                    case 12:
                        JSONObject sleepJsonObject = jsonObject.optJSONObject("sleep");
                        if (sleepJsonObject != null && sleepJsonObject.names() != null && sleepJsonObject.names().length() > 0) {
                            // Sleep durations and wakeups are summed per bucket, so their goal is
                            // multiplied by 7 for weekly buckets and 30 for monthly ones. A
                            // 480-minute goal becomes 3360 or 14400. Efficiency is averaged, so it
                            // is never scaled.
                            if (selectedFilter == 4) {
                                unitValue = Float.parseFloat(sleepJsonObject.names().getString(0)) * 7;
                            } else if (selectedFilter == 5) {
                                unitValue = Float.parseFloat(sleepJsonObject.names().getString(0)) * 30;
                            } else {
                                unitValue = Float.parseFloat(sleepJsonObject.names().getString(0));
                            }
                        }
                        break;
                    case 13:
                        JSONObject awakeJsonObject = jsonObject.optJSONObject("awake");
                        if (awakeJsonObject != null && awakeJsonObject.names() != null && awakeJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                unitValue = Float.parseFloat(awakeJsonObject.names().getString(0)) * 7;
                            } else if (selectedFilter == 5) {
                                unitValue = Float.parseFloat(awakeJsonObject.names().getString(0)) * 30;
                            } else {
                                unitValue = Float.parseFloat(awakeJsonObject.names().getString(0));
                            }
                        }
                        break;
                    case 14:
                        JSONObject timeInBedJsonObject = jsonObject.optJSONObject("timeinbed");
                        if (timeInBedJsonObject != null && timeInBedJsonObject.names() != null && timeInBedJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                unitValue = Float.parseFloat(timeInBedJsonObject.names().getString(0)) * 7;
                            } else if (selectedFilter == 5) {
                                unitValue = Float.parseFloat(timeInBedJsonObject.names().getString(0)) * 30;
                            } else {
                                unitValue = Float.parseFloat(timeInBedJsonObject.names().getString(0));
                            }
                        }
                        break;
                    case 15:
                        JSONObject efficiencyJsonObject = jsonObject.optJSONObject("efficiency");
                        if (efficiencyJsonObject != null && efficiencyJsonObject.names() != null && efficiencyJsonObject.names().length() > 0) {
                            unitValue = Float.parseFloat(efficiencyJsonObject.names().getString(0));
                        }
                        break;
                    case 16:
                        JSONObject wakeupsJsonObject = jsonObject.optJSONObject("wakeups");
                        if (wakeupsJsonObject != null && wakeupsJsonObject.names() != null && wakeupsJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                unitValue = Float.parseFloat(wakeupsJsonObject.names().getString(0)) * 7;
                            } else if (selectedFilter == 5) {
                                unitValue = Float.parseFloat(wakeupsJsonObject.names().getString(0)) * 30;
                            } else {
                                unitValue = Float.parseFloat(wakeupsJsonObject.names().getString(0));
                            }
                        }
                        break;
                }
            } catch (JSONException e) {
                // A parse failure is only logged; unitValue keeps 0 or any value set before the
                // exception.
                e.printStackTrace();
            }
        }

        return unitValue;
    }

    /**
     * Same preference and key lookup as getGoal, but returns display text. An empty result tells
     * setValueToGraph to clear the goal text, so the two methods must stay in step when a metric
     * is added.
     */
    private String getUnitValueForGoal() {
        String goal = "";
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                int index = -1;
                switch (mTitle) {
                    case "Height":
                        index = 0;
                        break;
                    case "Weight":
                        index = 1;
                        break;
                    case "Waist":
                        index = 2;
                        break;
                    case "BMI":
                        index = 3;
                        break;
                    case "Systolic":
                        index = 4;
                        break;
                    case "Pulse":
                        index = 6;
                        break;
                    case "Diastolic":
                        index = 5;
                        break;
                    case "LDL":
                        index = 7;
                        break;

                    case "HDL":
                        index = 8;
                        break;
                    case "Triglycerides":
                        index = 9;
                        break;
                    case "Glucose":
                        index = 10;
                        break;
                    case "Temperature":
                        index = 11;
                        break;
                    case "Total Sleep":
                        index = 12;
                        break;
                    case "Awake":
                        index = 13;
                        break;
                    case "Time In Bed":
                        index = 14;
                        break;
                    case "Efficiency":
                        index = 15;
                        break;
                    case "Wakeups":
                        index = 16;
                        break;

                }
                switch (index) {
                    case 0:
                        JSONObject heightJsonObject = jsonObject.optJSONObject("height");
                        if (heightJsonObject != null && heightJsonObject.names() != null && heightJsonObject.names().length() > 0) {
                            // Height goal text comes from Utils in feet and inches, matching the
                            // height summary rather than the "cm" unit label.
                            goal = Utils.convertCMToFitAndInch(Double.parseDouble(heightJsonObject.names().getString(0)));
                        }
                        break;
                    case 1:
                        JSONObject weightJsonObject = jsonObject.optJSONObject("weight");
                        if (weightJsonObject != null && weightJsonObject.names() != null && weightJsonObject.names().length() > 0) {
                            // Weight goal text: for example, a key of "70000" gives 154.3234,
                            // which is rounded to "154.3" and shown as "154.3 lbs".
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(weightJsonObject.names().getString(0)) * 0.00220462)))) + " lbs";

                        }
                        break;
                    case 2:
                        JSONObject waistJsonObject = jsonObject.optJSONObject("waist");
                        if (waistJsonObject != null && waistJsonObject.names() != null && waistJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(waistJsonObject.names().getString(0)) * 0.393701)))) + "\"";

                        }
                        break;
                    case 3:
                        JSONObject bmiJsonObject = jsonObject.optJSONObject("bmi");
                        if (bmiJsonObject != null && bmiJsonObject.names() != null && bmiJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(bmiJsonObject.names().getString(0)))))) + " kg/m²";

                        }
                        break;
                    case 4:
                        JSONObject systolicJsonObject = jsonObject.optJSONObject("systolic");
                        if (systolicJsonObject != null && systolicJsonObject.names() != null && systolicJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(systolicJsonObject.names().getString(0)))))) + " mm Hg";

                        }
                        break;
                    case 5:
                        JSONObject diastolicJsonObject = jsonObject.optJSONObject("diastolic");
                        if (diastolicJsonObject != null && diastolicJsonObject.names() != null && diastolicJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(diastolicJsonObject.names().getString(0)))))) + " mm Hg";

                        }
                        break;
                    case 6:
                        JSONObject pulseJsonObject = jsonObject.optJSONObject("pulse");
                        if (pulseJsonObject != null && pulseJsonObject.names() != null && pulseJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(pulseJsonObject.names().getString(0)))))) + " bpm";

                        }
                        break;

                    case 7:
                        JSONObject ldlJsonObject = jsonObject.optJSONObject("ldl");
                        if (ldlJsonObject != null && ldlJsonObject.names() != null && ldlJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(ldlJsonObject.names().getString(0)))))) + " mg/dL";

                        }
                        break;
                    case 8:
                        JSONObject hdlJsonObject = jsonObject.optJSONObject("hdl");
                        if (hdlJsonObject != null && hdlJsonObject.names() != null && hdlJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(hdlJsonObject.names().getString(0)))))) + " mg/dL";

                        }
                        break;
                    case 9:
                        JSONObject triglyceridesJsonObject = jsonObject.optJSONObject("triglycerides");
                        if (triglyceridesJsonObject != null && triglyceridesJsonObject.names() != null && triglyceridesJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(triglyceridesJsonObject.names().getString(0)))))) + " mg/dL";

                        }
                        break;
                    case 10:
                        JSONObject glucoseJsonObject = jsonObject.optJSONObject("bg");
                        if (glucoseJsonObject != null && glucoseJsonObject.names() != null && glucoseJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(glucoseJsonObject.names().getString(0)))))) + " mg/dL";

                        }
                        break;
                    case 11:
                        JSONObject temperatureJsonObject = jsonObject.optJSONObject("temperature");
                        if (temperatureJsonObject != null && temperatureJsonObject.names() != null && temperatureJsonObject.names().length() > 0) {
                            goal = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", (Double.parseDouble(temperatureJsonObject.names().getString(0)))))) + " ℉";

                        }
                        break;
                    case 12:
                        JSONObject sleepJsonObject = jsonObject.optJSONObject("sleep");
                        if (sleepJsonObject != null && sleepJsonObject.names() != null && sleepJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                // Sleep goal text uses the same ×7 and ×30 scaling as getGoal,
                                // truncated to whole minutes before Utils formats it.
                                goal = Utils.convertMinuteToDayAndHours((int) (Double.parseDouble(sleepJsonObject.names().getString(0)) * 7));
                            } else if (selectedFilter == 5) {
                                goal = Utils.convertMinuteToDayAndHours((int) (Double.parseDouble(sleepJsonObject.names().getString(0)) * 30));
                            } else {
                                goal = Utils.convertMinuteToDayAndHours((int) Double.parseDouble(sleepJsonObject.names().getString(0)));
                            }

                        }
                        break;
                    case 13:
                        JSONObject awakeJsonObject = jsonObject.optJSONObject("awake");
                        if (awakeJsonObject != null && awakeJsonObject.names() != null && awakeJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                goal = Utils.convertMinuteToDayAndHours((int) (Double.parseDouble(awakeJsonObject.names().getString(0)) * 7));
                            } else if (selectedFilter == 5) {
                                goal = Utils.convertMinuteToDayAndHours((int) (Double.parseDouble(awakeJsonObject.names().getString(0)) * 30));
                            } else {
                                goal = Utils.convertMinuteToDayAndHours((int) Double.parseDouble(awakeJsonObject.names().getString(0)));
                            }

                        }
                        break;
                    case 14:
                        JSONObject timeInBedJsonObject = jsonObject.optJSONObject("timeinbed");
                        if (timeInBedJsonObject != null && timeInBedJsonObject.names() != null && timeInBedJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                goal = Utils.convertMinuteToDayAndHours((int) (Double.parseDouble(timeInBedJsonObject.names().getString(0)) * 7));
                            } else if (selectedFilter == 5) {
                                goal = Utils.convertMinuteToDayAndHours((int) (Double.parseDouble(timeInBedJsonObject.names().getString(0)) * 30));
                            } else {
                                goal = Utils.convertMinuteToDayAndHours((int) Double.parseDouble(timeInBedJsonObject.names().getString(0)));
                            }

                        }
                        break;
                    case 15:
                        JSONObject efficiencyJsonObject = jsonObject.optJSONObject("efficiency");
                        if (efficiencyJsonObject != null && efficiencyJsonObject.names() != null && efficiencyJsonObject.names().length() > 0) {
                            // Efficiency shows the raw key text with "%", without numeric parsing
                            // or rounding.
                            goal = efficiencyJsonObject.names().getString(0) + "%";
                        }

                        break;
                    case 16:
                        JSONObject wakeupsJsonObject = jsonObject.optJSONObject("wakeups");
                        if (wakeupsJsonObject != null && wakeupsJsonObject.names() != null && wakeupsJsonObject.names().length() > 0) {
                            if (selectedFilter == 4) {
                                // A scaled wakeups goal prints as a float, so a key of "2" shows
                                // "14.0" for three months, while the unscaled case shows the raw
                                // key text "2".
                                goal = String.valueOf(Float.parseFloat(wakeupsJsonObject.names().getString(0)) * 7);
                            } else if (selectedFilter == 5) {
                                goal = String.valueOf(Float.parseFloat(wakeupsJsonObject.names().getString(0)) * 30);
                            } else {
                                goal = wakeupsJsonObject.names().getString(0);
                            }
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return goal;
    }

    /**
     * Loads today's hourly values off the main thread and draws them on the main thread when done.
     * It shares dataGraphTempOneDayList and oneDayCount with the activity.
     */
    private class GraphValueAsyncTask extends AsyncTask<ArrayList<FitnessGraphDataBean>, Void, ArrayList<FitnessGraphDataBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FitnessGraphDataBean> doInBackground(ArrayList<FitnessGraphDataBean>... params) {
            // The Realm instance is opened and closed inside doInBackground because Realm
            // instances may only be used on the thread that opened them.
            Realm realm = Realm.getDefaultInstance();
            // Maps the title to the field to query; getOneDayValueFromDB picks the table from the
            // same title. Glucose reads "measurement" and the mood metrics read their mood value
            // fields.
            switch (mTitle) {
                case "Height":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("height", realm));
                    break;
                case "Weight":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("weight", realm));
                    break;
                case "Waist":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("waist", realm));
                    break;

                case "BMI":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("bmi", realm));
                    break;
                case "Systolic":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("systolic", realm));
                    break;
                case "Diastolic":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("diastolic", realm));
                    break;

                case "Pulse":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("pulse", realm));
                    break;
                case "LDL":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("ldl", realm));
                    break;
                case "HDL":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("hdl", realm));
                    break;
                case "Triglycerides":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("triglycerides", realm));
                    break;
                case "Glucose":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("measurement", realm));
                    break;
                case "Temperature":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("temperature", realm));
                    break;

                case "Total Sleep":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("timeAsleep", realm));
                    break;
                case "Awake":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("awake", realm));
                    break;
                case "Time In Bed":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("timeInBed", realm));
                    break;
                case "Efficiency":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("efficiency", realm));
                    break;
                case "Wakeups":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("numberOfWakeups", realm));
                    break;
                case "Physical":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("physicalMoodValue", realm));
                    break;
                case "Overall":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("generalMoodValue", realm));
                    break;
                case "Mental":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("mentalMoodValue", realm));
                    break;
            }


            realm.close();
            // Returns the shared list itself, filled on the worker thread. onClick checks its size
            // to decide between redrawing and querying again.
            return dataGraphTempOneDayList;
        }

        /**
         * Runs on the main thread. It draws only if today is still the selected range; otherwise
         * the points just stay cached for a later tap on the today tab.
         */
        @Override
        protected void onPostExecute(ArrayList<FitnessGraphDataBean> dataList) {
            super.onPostExecute(dataList);
            if (dataList != null && dataList.size() > 0) {
                if (selectedFilter == 1)
                    setValueToGraph(dataList, 1, oneWeekCount);
            }

        }

        // one value per hour of the current day
        private ArrayList<FitnessGraphDataBean> getOneDayValueFromDB(String keyType, Realm realm) {
            // The count is reset on every run because each run rebuilds today's points from
            // scratch.
            oneDayCount = 0;
            ArrayList<FitnessGraphDataBean> tempArrayList = new ArrayList<>();
            Calendar endOfTodayCalendar = Calendar.getInstance();
            // Setting hour 24 on the lenient Calendar rolls over to the next midnight, which is
            // the end of today.
            endOfTodayCalendar.set(Calendar.HOUR_OF_DAY, 24);
            endOfTodayCalendar.set(Calendar.MINUTE, 0);
            endOfTodayCalendar.set(Calendar.SECOND, 0);
            endOfTodayCalendar.set(Calendar.MILLISECOND, 0);

            // Utils supplies the hour timestamps between the end of today and now. Each adjacent
            // pair becomes one window, so n timestamps give n−1 points.
            ArrayList<Long> hoursList = Utils.getHoursBetweenTwoDates(endOfTodayCalendar.getTimeInMillis(),
                    Calendar.getInstance().getTimeInMillis());
            if (hoursList != null && hoursList.size() > 0) {
                for (int i = 0; i < hoursList.size(); i++) {
                    if (i < hoursList.size() - 1) {
                        // These calendars only pass milliseconds in and out, so the GMT zone does
                        // not shift the window edges.
                        Calendar startHour = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        Calendar endHour = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        startHour.setTimeInMillis(hoursList.get(i));
                        endHour.setTimeInMillis(hoursList.get(i + 1));

                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        // Each point carries the second timestamp of its window, and getHourOfDay
                        // later turns that into the x label.
                        dataBean.setCreationData(hoursList.get(i + 1));

                        switch (mTitle) {
                            case "Height":
                                // Each query keeps rows in [start, end) for the stored user id and
                                // source with the field above 0, then averages them. Realm returns
                                // 0 for an hour with no rows. The Number result goes through text
                                // into a float and is then converted to display units.
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(HeightTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Weight":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(WeightTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Waist":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(WaistTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "BMI":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(BMITable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Systolic":
                                // Systolic, diastolic and pulse all live in the blood pressure
                                // table and differ only by the field name passed in keyType.
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(BloodPressureTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Diastolic":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(BloodPressureTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Pulse":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(BloodPressureTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "LDL":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(CholesterolTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "HDL":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(CholesterolTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Triglycerides":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(CholesterolTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Glucose":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(BloodGlucoseTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Temperature":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(TemperatureTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Total Sleep":
                                // Sleep durations are summed per hour, matching the summed buckets
                                // and totals used elsewhere for these metrics.
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(SleepTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        sum(keyType)))));
                                break;
                            case "Awake":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(SleepTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        sum(keyType)))));
                                break;
                            case "Time In Bed":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(SleepTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        sum(keyType)))));
                                break;
                            case "Efficiency":
                                // Efficiency is averaged like the body metrics, because a sum of
                                // percentages would be meaningless.
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(SleepTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Wakeups":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(SleepTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        sum(keyType)))));
                                break;
                            case "Physical":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(MyHealthTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Overall":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(MyHealthTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                            case "Mental":
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(MyHealthTable.class).
                                        greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).
                                        lessThan("creationDate", endHour.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).
                                        equalTo("source", source).
                                        greaterThan(keyType, 0.0).
                                        average(keyType)))));
                                break;
                        }
                        // Hours above 0 are counted so oneDayCount reflects how many hours had
                        // data.
                        if (dataBean.getValue() > 0) {
                            oneDayCount++;
                        }
                        tempArrayList.add(dataBean);
                    }
                }
            }

            return tempArrayList;

        }
    }
}
