/*
 * Shows one fitness metric as a full-screen bar chart with five range tabs: today by hour, the
 * last 7 days, the last 30 days, three months summed by week, and a year summed by month. The
 * daily values, their dates, the metric title, the data source and the starting tab come in as
 * intent extras, and initializeVariables pads the daily list back one year with zero days. Each
 * filter method builds its own cached list from the daily list, oldest first, and calls
 * setValueToGraph only when its tab is the selected one. The hourly list is read from Realm in a
 * background task. setValueToGraph uses the title and selectedFilter to choose the total text, the
 * units, the axis labels and a goal line read from a JSON preference.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.PhysicalActivityTable;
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
 * Implements OnClickListener itself, so the back button, the help icon and the five tab rows are
 * all handled in onClick, which switches on the view id.
 */
public class FitnessBarFullGraphActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Metric title from the intent. Every switch in this class compares against these exact
     * strings: totals, units, goal key, Realm column and unit conversion. An unrecognised title
     * gives blank units, a zero goal, an unchanged total text and no hourly bars.
     */
    private String mTitle = "";
    /**
     * Source name used to filter Realm rows and to choose between hourly interval queries and the
     * daily-summary query. It stays empty when the extra is absent, and an empty extra becomes
     * manual.
     */
    private String source = "";
    private BarChart mBarChart;
    private TextView tvActionBarTitle;
    /**
     * Header texts filled by setValueToGraph: the total over the shown range, the date range, the
     * unit label and the goal text.
     */
    private TextView tvTotalValue,
            tvRange,
            tvUnit, tvGoal;
    /**
     * Indicators under the five tabs. onClick shows the chosen one and hides the other four, while
     * onCreate only makes the starting tab's indicator visible.
     */
    private View viewOneDay,
            viewOneWeek,
            viewOneMonth,
            viewThreeMonth,
            viewOneYear;
    /**
     * English short month labels indexed by Calendar.MONTH, which runs from 0 to 11, so index 0 is
     * January.
     */
    private String[] mMonths = new String[]{
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"
    };
    /**
     * Selected tab: 1 today, 2 week, 3 month, 4 three months, 5 year. It defaults to the week
     * view. getGoal and getUnitValueForGoal also read it to scale the goal by 7 on tab 4 and by 30
     * on tab 5.
     */
    private int selectedFilter = 2;
    /**
     * dataGraphValueList holds the daily values passed in, newest first. The other lists are
     * per-tab caches, oldest first. OneWeek and OneMonth hold the latest 7 and 30 days. WeeksList
     * holds the three-month weekly sums and MonthsList the yearly monthly sums.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList,
            // Hourly data of the current day
            dataGraphTempOneDayList,
            dataGraphTempOneWeekList,
            dataGraphTempOneMonthList,
            dataGraphTempMonthsList,
            dataGraphTempWeeksList;

    /**
     * Timestamps that match dataGraphValueList by index. Replaced by the intent extra when it is
     * present, then extended by initializeVariables.
     */
    private ArrayList<Long> datesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_bar_full_graph);

        // findAllViews must run before initializeVariables, which writes the title into
        // tvActionBarTitle. The data must also be loaded before filterGraphDataAccordingToFilters
        // reads it.
        findAllViews();
        initializeVariables();
        setListeners();

        // Makes the help icon visible; onClick opens the help dialog when it is tapped.
        findViewById(R.id.iv_help).setVisibility(View.VISIBLE);
        filterGraphDataAccordingToFilters();
    }

    /**
     * Filter graph data according to Filters
     */
    private void filterGraphDataAccordingToFilters() {
        // The selected tab's filter runs first and the other four follow, so every cache is filled
        // up front. Each filter draws only when selectedFilter matches it, so at most one
        // synchronous draw happens here. The one-day filter only starts a background task, so with
        // filter 1 the chart shows its no-data text until that task finishes. A value outside 1 to
        // 5 shows no indicator and fills no cache.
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
            default:
                break;
        }
    }

    /**
     * Set listeners to views
     */
    private void setListeners() {
        // The back row, the five tab rows and the help icon all use this activity as their
        // listener.
        findViewById(R.id.rel_back).setOnClickListener(this);
        findViewById(R.id.rl_one_day).setOnClickListener(this);
        findViewById(R.id.rl_one_week).setOnClickListener(this);
        findViewById(R.id.rl_one_month).setOnClickListener(this);
        findViewById(R.id.rl_three_month).setOnClickListener(this);
        findViewById(R.id.rl_one_year).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
    }

    /**
     * Initialize all required variables
     */
    private void initializeVariables() {
        // Every list starts empty, so any extra that is missing leaves an empty list for the size
        // checks in the filters and in onClick.
        dataGraphValueList = new ArrayList<>();
        dataGraphTempOneDayList = new ArrayList<>();
        dataGraphTempOneWeekList = new ArrayList<>();
        dataGraphTempOneMonthList = new ArrayList<>();
        dataGraphTempMonthsList = new ArrayList<>();
        dataGraphTempWeeksList = new ArrayList<>();
        datesList = new ArrayList<>();
        if (getIntent() != null) {

            // The same title string labels the action bar and selects the metric in every switch
            // below.
            if (getIntent().hasExtra("title")) {
                tvActionBarTitle.setText(getIntent().getStringExtra("title"));
                mTitle = getIntent().getStringExtra("title");
            }

            if (getIntent().hasExtra("default_source")) {
                source = getIntent().getStringExtra("default_source");
                // An empty source string becomes manual, which getOneDayValueFromDB queries hour
                // by hour.
                if (source.equals(""))
                    source = "manual";
            }
            if (getIntent().hasExtra("selected_filter")) {
                // The 2 passed to getIntExtra cannot apply because hasExtra was checked first.
                // When the extra is absent, the field's own default of 2 stays.
                selectedFilter = getIntent().getIntExtra("selected_filter", 2);
            }
            if (getIntent().hasExtra("dates_list")) {
                // The cast checks only that the extra is an ArrayList. The element type is checked
                // only when an element is read as a Long.
                datesList = (ArrayList<Long>) getIntent().getSerializableExtra("dates_list");
            }
            if (getIntent().hasExtra("graph_value_list")) {
                // Same unchecked cast for the values. This list replaces the empty one created
                // above.
                dataGraphValueList = (ArrayList<FitnessGraphDataBean>) getIntent().getSerializableExtra("graph_value_list");

                // datesList runs parallel to dataGraphValueList, newest first, so its last element
                // is the oldest day. When that day lies less than a year back, dates back to the
                // same day one year ago are appended.
                if (datesList != null && datesList.size() > 0) {
                    // differenceCalendar holds the oldest supplied date. currentCalendar is moved
                    // back one year below to mark the far end of the padding range.
                    Calendar currentCalendar = Calendar.getInstance();
                    Calendar differenceCalendar = Calendar.getInstance();
                    differenceCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                    Calendar yearBackCalendar = Calendar.getInstance();
                    yearBackCalendar.add(Calendar.YEAR, -1);

                    // Pads only when the oldest supplied date is later than this moment one year
                    // ago; older lists are left as they are.
                    if (differenceCalendar.after(yearBackCalendar)) {

                        currentCalendar.add(Calendar.YEAR, -1);

                        // All dates between given two dates
                        datesList.addAll(Utils.getDatesBetweenTwoDatesWithoutStartDate(differenceCalendar.getTimeInMillis(), currentCalendar.getTimeInMillis()));

                        // Starting at the current value count, each extra date gets a zero-valued
                        // bean, so both lists end up the same length and aligned by index. For
                        // example, with 200 values and 365 dates after padding, beans for indexes
                        // 200 to 364 are added.
                        if (dataGraphValueList != null) {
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
     * Initialize views
     */
    private void findAllViews() {
        // Looks up all views and sets up the chart once. Settings that change per range, such as
        // label count, formatters, data and the goal line, are applied later in setValueToGraph.
        mBarChart = findViewById(R.id.bar_chart);
        tvActionBarTitle = findViewById(R.id.tv_title);
        tvTotalValue = findViewById(R.id.tv_total_value);
        tvRange = findViewById(R.id.tv_range);
        tvUnit = findViewById(R.id.tv_unit);
        tvGoal = findViewById(R.id.tv_goal);
        viewOneDay = findViewById(R.id.view_one_day);
        viewOneWeek = findViewById(R.id.view_one_week);
        viewOneMonth = findViewById(R.id.view_one_month);
        viewThreeMonth = findViewById(R.id.view_three_month);
        viewOneYear = findViewById(R.id.view_one_year);

        // Fixed offsets (left, top, right, bottom) replace the chart's automatic padding. The
        // larger left value leaves room for the y-axis labels drawn outside the chart.
        mBarChart.setViewPortOffsets(100f, 50f, 30f, 50f);

        // hide the description
        mBarChart.getDescription().setEnabled(false);

        // enable touch gestures
        mBarChart.setTouchEnabled(true);

        // Taps highlight bars, and double-tap zoom is turned off, so the range is changed through
        // the tabs.
        mBarChart.setClickable(true);
        mBarChart.setPinchZoom(false);
        mBarChart.setDoubleTapToZoomEnabled(false);

        // Auto-scaling to the visible bars is off, so the y range covers the whole data set, plus
        // the goal adjustment made in setValueToGraph.
        mBarChart.setAutoScaleMinMaxEnabled(false);
        mBarChart.setDrawGridBackground(false);

        // maximum distance for highlighting a bar
        mBarChart.setMaxHighlightDistance(300f);

        // This text shows while the chart has no data. That happens before the hourly task
        // returns, or when the first list drawn is empty, because setValueToGraph returns early on
        // an empty list.
        mBarChart.setNoDataTextColor(Color.WHITE);
        // Each createFromAsset call loads the font file again. The asset name must match the file
        // in assets exactly.
        mBarChart.setNoDataTextTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setGranularity(1f); // only intervals of 1
        // Seven labels is only the starting value; setValueToGraph sets the count for each range.
        xAxis.setLabelCount(7);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-SEMIBOLD.TTF"));
        // Five labels, not forced, so the library may choose nearby round steps. The minimum of 0
        // below keeps every bar starting from the baseline.
        leftAxis.setLabelCount(5, false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setDrawGridLines(true);
        // Dashed grid lines: 5 units of line, 3 of space, phase 0.
        leftAxis.enableGridDashedLine(5, 3, 0);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setGridLineWidth(.5f);
        leftAxis.setAxisLineColor(Color.WHITE);

        // Only the left axis carries labels and the goal line.
        mBarChart.getAxisRight().setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // For each tab, a click on the tab already selected is ignored. Otherwise the indicator
        // moves and the chart is redrawn from that tab's cache, or the cache is rebuilt when it is
        // empty.
        switch (v.getId()) {
            case R.id.rel_back:
                finish();
                break;
            case R.id.iv_help:
                // The help dialog is built fresh on every tap from help_layout. Its WebView shows
                // an HTML page bundled in the app's assets folder.
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.help_layout, null);
                WebView webView = layout.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/fitnessgraph.html");
                ImageButton crossButton = layout.findViewById(R.id.cross_button);
                // setCancelable(true) lets the back key close the dialog, in addition to the cross
                // button.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                // The custom view is attached after create() and before show(), so it is in place
                // when the dialog first appears.
                alertDialog.setView(layout);
                alertDialog.show();

                // The cross button is inside the custom layout and the builder has no handle on
                // it, so it needs its own listener that cancels the dialog.
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                break;
            case R.id.rl_one_day:
                if (selectedFilter != 1) {
                    selectedFilter = 1;
                    viewOneDay.setVisibility(View.VISIBLE);
                    viewOneWeek.setVisibility(View.INVISIBLE);
                    viewOneMonth.setVisibility(View.INVISIBLE);
                    viewThreeMonth.setVisibility(View.INVISIBLE);
                    viewOneYear.setVisibility(View.INVISIBLE);

                    // For today, an empty cache means the background task has not returned yet or
                    // found nothing, so it is started again. Its onPostExecute then draws, because
                    // selectedFilter is now 1.
                    if (dataGraphTempOneDayList.size() > 0)
                        setValueToGraph(dataGraphTempOneDayList, 1);
                    else
                        filterOneDayData();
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

                    // This cache is filled in onCreate whenever the daily list has entries. If it
                    // is empty, the fallback finds nothing and the chart keeps its previous bars.
                    if (dataGraphTempOneWeekList.size() > 0)
                        setValueToGraph(dataGraphTempOneWeekList, 2);
                    else
                        filterOneWeekData();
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

                    // Same as the week tab, with the 30-day cache.
                    if (dataGraphTempOneMonthList.size() > 0)
                        setValueToGraph(dataGraphTempOneMonthList, 3);
                    else
                        filterOneMonthData();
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

                    // Tab 4 uses the weekly sums kept in dataGraphTempWeeksList.
                    if (dataGraphTempWeeksList.size() > 0)
                        setValueToGraph(dataGraphTempWeeksList, 4);
                    else
                        filterThreeMonthsData();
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

                    // Tab 5 uses the monthly sums kept in dataGraphTempMonthsList.
                    if (dataGraphTempMonthsList.size() > 0)
                        setValueToGraph(dataGraphTempMonthsList, 5);
                    else
                        filterOneYearData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filter three months data
     * Sum the last 3 months data week wise and reverse the list
     */
    private void filterThreeMonthsData() {

        // Walks the newest-first daily list, adding each day to a running sum and closing a bucket
        // on every Sunday. Each bucket therefore covers a Sunday and the later days back to the
        // previous bucket, and it is dated on that Sunday. If today is a Wednesday, the first
        // bucket sums Wednesday, Tuesday, Monday and Sunday, and the next one sums a full Saturday
        // back to Sunday.
        if (dataGraphValueList != null) {
            // The cutoff is local midnight exactly three months back. The check below compares
            // milliseconds exactly, so the loop stops early only when a stored date equals that
            // midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -3);/* Before 3 months */
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            float value = 0;
            for (int i = 0; i < dataGraphValueList.size(); i++) {
                // The cutoff day adds to the open sum and closes the last bucket, and the loop
                // stops, so older padded days are left out.
                if (dataGraphValueList.get(i).getCreationData() == calendar.getTimeInMillis()) {
                    value = value + dataGraphValueList.get(i).getValue();

                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    dataBean.setValue(value);
                    dataGraphTempWeeksList.add(dataBean);
                    value = 0;
                    break;
                } else {
                    Calendar localCalendar = Calendar.getInstance();
                    localCalendar.setTimeInMillis(dataGraphValueList.get(i).getCreationData());

                    // The check names Sunday directly rather than the locale's first day of the
                    // week, so weekly buckets always start on Sunday.
                    if (localCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                        // Sunday
                        value = value + dataGraphValueList.get(i).getValue();
                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                        dataBean.setValue(value);
                        dataGraphTempWeeksList.add(dataBean);
                        value = 0;
                    } else if (i + 1 < dataGraphValueList.size()) {
                        value = value + dataGraphValueList.get(i).getValue();
                    } else {
                        // With no cutoff match, the last day of the list closes the final bucket,
                        // which may cover fewer than seven days.
                        value = value + dataGraphValueList.get(i).getValue();
                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                        dataBean.setValue(value);
                        dataGraphTempWeeksList.add(dataBean);
                        value = 0;
                    }
                }
            }
        }
        // Reversing puts the oldest week first, so bar 0 is the earliest. This also runs when
        // dataGraphValueList is null, leaving the cache empty.
        Collections.reverse(dataGraphTempWeeksList);
        if (selectedFilter == 4)
            setValueToGraph(dataGraphTempWeeksList, 4);
    }

    /**
     * Filter one day data
     * Load today's hourly data from the database in background
     */
    private void filterOneDayData() {
        // The Realm queries run on the shared thread pool, so this returns at once. The cache and
        // the chart are updated later in onPostExecute on the main thread.
        new GraphValueAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Filter one week data
     * Get last 7 days data and reverse the list
     */
    private void filterOneWeekData() {
        // Reads dataGraphValueList without a null check, so it relies on the list created in
        // initializeVariables or the one from the extra.
        if (dataGraphValueList.size() > 0) {
            // Takes the newest 7 days. The i < size guard gives fewer bars when the list is
            // shorter, and the reverse below puts today last.
            for (int i = 0; i < 7; i++) {
                if (i < dataGraphValueList.size()) {
                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    dataBean.setValue(dataGraphValueList.get(i).getValue());
                    dataGraphTempOneWeekList.add(dataBean);
                }
            }
            Collections.reverse(dataGraphTempOneWeekList);
            if (selectedFilter == 2)
                setValueToGraph(dataGraphTempOneWeekList, 2);
        }
    }

    /**
     * Filter one month data
     * Get last 30 days data and reverse the list
     */
    private void filterOneMonthData() {
        // Same as the week filter, but with up to 30 of the newest days, reversed so the oldest
        // comes first.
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
                setValueToGraph(dataGraphTempOneMonthList, 3);
        }
    }

    /**
     * Filter one year data
     */
    private void filterOneYearData() {

        // Groups consecutive days by calendar month. The sum closes when the next, older day falls
        // in another month, and the bucket is dated with the oldest day of that month it reached.
        // For example, values for the 2nd and 1st of a month, followed by the last day of the
        // month before, give a bucket dated the 1st that holds the first two values. Only MONTH is
        // compared, not YEAR.
        if (dataGraphValueList != null) {
            float value = 0;

            for (int i = 0; i < dataGraphValueList.size(); i++) {
                if (i + 1 < dataGraphValueList.size()) {
                    value = value + dataGraphValueList.get(i).getValue();

                    Calendar currentCal = Calendar.getInstance();
                    Calendar nextCal = Calendar.getInstance();
                    currentCal.setTimeInMillis(dataGraphValueList.get(i).getCreationData());
                    nextCal.setTimeInMillis(dataGraphValueList.get(i + 1).getCreationData());

                    if (currentCal.get(Calendar.MONTH) != nextCal.get(Calendar.MONTH)) {
                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                        dataBean.setValue(value);
                        dataGraphTempMonthsList.add(dataBean);
                        value = 0;
                    }

                } else {
                    // The last day always closes the final bucket, even when its month is only
                    // partly covered.
                    value = value + dataGraphValueList.get(i).getValue();
                    FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                    dataBean.setCreationData(dataGraphValueList.get(i).getCreationData());
                    dataBean.setValue(value);
                    dataGraphTempMonthsList.add(dataBean);
                    value = 0;
                }

            }
        }

        // Oldest month first after reversing, the same order as the other caches.
        Collections.reverse(dataGraphTempMonthsList);
        if (selectedFilter == 5)
            setValueToGraph(dataGraphTempMonthsList, 5);
    }


    /**
     * Turns a timestamp into a localized short weekday name from string resources. A DAY_OF_WEEK
     * outside Sunday to Saturday gives an empty label.
     */
    private String getWeekDayForGraph(long creationDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String value = "";
        switch (dayWeek) {
            case Calendar.SUNDAY:
                value = getString(R.string.text_sun);
                break;
            case Calendar.MONDAY:
                value = getString(R.string.text_mon);
                break;
            case Calendar.TUESDAY:
                value = getString(R.string.text_tue);
                break;
            case Calendar.WEDNESDAY:
                value = getString(R.string.text_wed);
                break;
            case Calendar.THURSDAY:
                value = getString(R.string.text_thu);
                break;
            case Calendar.FRIDAY:
                value = getString(R.string.text_fri);
                break;
            case Calendar.SATURDAY:
                value = getString(R.string.text_sat);
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Day of month followed by the English month label, with no zero padding; day 5 with month
     * index 2 gives 5 Mar.
     */
    private String getMonthDate(long creationDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        return (calendar.get(Calendar.DAY_OF_MONTH) + " " + mMonths[calendar.get(Calendar.MONTH)]);
    }

    /**
     * Month label only. It is used for both the three-month weekly bars and the yearly bars, so
     * several weekly bars in the same month repeat the same label.
     */
    private String getMonth(long creationDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        return mMonths[calendar.get(Calendar.MONTH)];
    }

    /**
     * Hour from 0 to 23 in the device time zone, without a leading zero.
     */
    private String getHourOfDay(long creationDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }


    /**
     * Add values to Bar chart
     *
     * @param dataList ArrayList of graph data beans
     * @param mType    1 , 2 , 3 , 4 , 5
     */
    private void setValueToGraph(final ArrayList<FitnessGraphDataBean> dataList, final int mType) {
        // Reset overall maximum in Activity.
        mBarChart.getAxisLeft().resetAxisMaximum();

        // A null or empty list returns without touching the chart, so the previous range's bars,
        // texts and goal line stay on screen.
        if (dataList != null && dataList.size() > 0) {
            Calendar firstCalendar = Calendar.getInstance();
            Calendar lastCalendar = Calendar.getInstance();
            // The range text starts at the first entry, which the filters make the oldest one, and
            // always ends with Today.
            firstCalendar.setTimeInMillis(dataList.get(0).getCreationData());
            lastCalendar.setTimeInMillis(dataList.get(dataList.size() - 1).getCreationData());

            // getUnitText returns an empty string for steps and for unknown titles.
            tvUnit.setText(getUnitText());

            // The label count follows the bar count. Hourly uses one label per 3 bars and the week
            // one per bar. The 30-day view uses one per 6 bars, so 30 bars get 5 labels. The
            // three-month view is fixed at 3, and the year view uses one per 2 bars.
            switch (mType) {
                case 1:
                    mBarChart.getXAxis().setLabelCount(dataList.size() / 3);
                    tvRange.setText("Today");
                    break;
                case 2:
                    mBarChart.getXAxis().setLabelCount(dataList.size());

                    tvRange.setText( mMonths[firstCalendar.get(Calendar.MONTH)] + " " + firstCalendar.get(Calendar.DAY_OF_MONTH) + " - Today");
                    break;
                case 3:
                    mBarChart.getXAxis().setLabelCount(dataList.size() / 6);

                    tvRange.setText( mMonths[firstCalendar.get(Calendar.MONTH)] + " " + firstCalendar.get(Calendar.DAY_OF_MONTH) + " - Today");
                    break;
                case 4:
                    mBarChart.getXAxis().setLabelCount(3);
                    tvRange.setText( mMonths[firstCalendar.get(Calendar.MONTH)] + " " + firstCalendar.get(Calendar.DAY_OF_MONTH) + " - Today");
                    break;
                case 5:
                    mBarChart.getXAxis().setLabelCount(dataList.size() / 2);
                    // The year view adds the start year because its range can cross a year
                    // boundary.
                    tvRange.setText(mMonths[firstCalendar.get(Calendar.MONTH)] + " " + firstCalendar.get(Calendar.DAY_OF_MONTH) +
                            " " + firstCalendar.get(Calendar.YEAR)+ " - Today");
                    break;
            }
            // Sums every bar. The i == 0 branch only seeds the total, so the result equals a plain
            // sum over the list.
            float totalValue = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    totalValue = dataList.get(i).getValue();
                } else
                    totalValue = totalValue + dataList.get(i).getValue();
            }
            // Titles outside these cases leave the previous total text in place. A total of zero
            // or less shows N/A.
            switch (mTitle) {
                // Steps are rounded up and grouped with US separators, so 12345.2 becomes 12,346.
                case "Steps":
                    if (totalValue > 0)
                        tvTotalValue.setText("Total - " + NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(totalValue)));
                    else
                        tvTotalValue.setText("N/A");
                    break;
                // Distance is truncated to an int before Utils.conertDistancetoMilesAndYard
                // formats it.
                case "Distance":
                    if (totalValue > 0)
                        tvTotalValue.setText("Total - " + Utils.conertDistancetoMilesAndYard((int) totalValue));
                    else
                        tvTotalValue.setText("N/A");
                    break;
                // The duration total is divided by 60 and truncated before formatting, so 7350
                // becomes 122.
                case "Duration":
                    if (totalValue > 0)
                        tvTotalValue.setText("Total - " + Utils.convertMinuteToDayAndHours((int) (totalValue / 60)));
                    else
                        tvTotalValue.setText("N/A");
                    break;
                // Activity-level minutes are passed on unchanged apart from truncation to an int.
                case "Sedentary":
                case "Light":
                case "Moderate":
                case "Vigorous":
                case "MVPA":
                    if (totalValue > 0)
                        tvTotalValue.setText("Total - " + Utils.convertMinuteToDayAndHours((int) (totalValue)));
                    else
                        tvTotalValue.setText("N/A");
                    break;
                // Calories are rounded up, grouped with US separators, and given the Cal suffix.
                case "Calories":
                    if (totalValue > 0)
                        tvTotalValue.setText("Total - " + (NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(totalValue))) + " Cal");
                    else
                        tvTotalValue.setText("N/A");
                    break;
            }

            // Each bar sits at x = its list index, so the x formatter can map a position straight
            // back to dataList.
            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

            for (int i = 0; i < dataList.size(); i++) {
                yVals1.add(new BarEntry(i, dataList.get(i).getValue()));
            }

            // The anonymous formatter captures dataList and mType, so its labels always match the
            // data drawn in this call. Positions past the end of the list get an empty label.
            mBarChart.getXAxis().setValueFormatter(new DayAxisValueFormatter(mBarChart) {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String data = "";
                    if ((int) value < dataList.size()) {
                        switch (mType) {
                            case 1:
                                // Hours
                                data = getHourOfDay(dataList.get((int) value).getCreationData());
                                break;
                            // The week view rounds the axis position, while the other views
                            // truncate it.
                            case 2:
                                // Weeks from Sunday to Saturday
                                data = getWeekDayForGraph(dataList.get(Math.round(value)).getCreationData());
                                break;
                            case 3:
                                // Month date
                                data = getMonthDate(dataList.get((int) value).getCreationData());
                                break;
                            case 4:
                                // Week Months
                                data = getMonth(dataList.get((int) value).getCreationData());
                                break;
                            case 5:
                                // Year Months
                                data = getMonth(dataList.get((int) value).getCreationData());
                                break;
                            default:
                                break;
                        }
                    }
                    return data;
                }
            });

            // Values above 999 are shown in thousands. If the thousands round to more than 1, a
            // whole K is shown (2500 becomes 3K); otherwise one decimal is kept (1200 becomes
            // 1.2K). Smaller values round to whole numbers when they round above 1 (250.4 becomes
            // 250), and otherwise keep one decimal (0.5 stays 0.5). NumberFormat drops a trailing
            // .0, so 1.0 shows as 1.
            mBarChart.getAxisLeft().setValueFormatter(new MyAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String data = "";

                    if (value > 999) {
                        float newValue = (value / 1000f);
                        if (Math.round(newValue) > 1)
                            data = NumberFormat.getNumberInstance(Locale.US).format(Math.round(newValue)) + "K";
                        else
                            data = (NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f", (newValue)))) + "K");
                    } else if (Math.round(value) > 1)
                        data = NumberFormat.getNumberInstance(Locale.US).format(Math.round(value));
                    else
                        data = (NumberFormat.getNumberInstance(Locale.US).format(Float.parseFloat(String.format(Locale.US, "%.1f", (value)).replace(",", ""))));
                    return data;
                }
            });

            // Old limit lines are removed first so switching ranges never stacks them. The new
            // line sits at getGoal(), which is 0 when no goal is stored.
            mBarChart.getAxisLeft().removeAllLimitLines();
            LimitLine goalLimitLine = new LimitLine(getGoal(), "");
            goalLimitLine.setLineColor(ContextCompat.getColor(this, R.color.white));
            goalLimitLine.setLineWidth(2f);
            goalLimitLine.disableDashedLine();
            mBarChart.getAxisLeft().addLimitLine(goalLimitLine);

            // getUnitValueForGoal parses the preference again, and an empty result clears the goal
            // text. The label is picked by mType, while getGoal scales by selectedFilter, so the
            // two agree only because every caller passes mType equal to selectedFilter.
            if (getUnitValueForGoal().length() > 0) {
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
                    default:
                        break;
                }
            } else
                tvGoal.setText("");

            // After the first draw, the existing data set is reused and only its entries are
            // replaced. Colors, typeface and the bar width chosen when it was first built carry
            // over to every later range.
            if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);
                mBarChart.getData().notifyDataChanged();
                mBarChart.notifyDataSetChanged();
            } else {
                BarDataSet set1;
                // This label never shows, because the legend is disabled further down.
                set1 = new BarDataSet(yVals1, "The year 2017");
                set1.setDrawIcons(false);
                set1.setHighLightColor(Color.WHITE);
                set1.setColor(Color.WHITE);

                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                // Value labels above the bars are off. The text size and typeface only matter if
                // they are turned back on.
                data.setDrawValues(false);
                data.setValueTypeface(Typeface.createFromAsset(getAssets(), "OPENSANS-REGULAR.TTF"));

                // Bar width is a fraction of the x spacing of 1. Type 5 keeps the library's
                // default width.
                switch (mType) {
                    case 1:
                        data.setBarWidth(0.50f);
                        break;
                    case 2:
                        data.setBarWidth(0.3f);
                        break;
                    case 3:
                        data.setBarWidth(0.40f);
                        break;
                    case 4:
                        data.setBarWidth(0.3f);
                        break;
                    default:
                        break;
                }

                mBarChart.setData(data);
            }

            // keep the goal line inside the visible range
            if (mBarChart.getAxisLeft().getAxisMaximum() < getGoal())
                mBarChart.getAxisLeft().setAxisMaximum(getGoal());

            // Recomputes the axis ranges before drawing. The one-second animation on both axes
            // replays on every range switch.
            mBarChart.notifyDataSetChanged();
            mBarChart.getLegend().setEnabled(false);
            mBarChart.animateXY(1000, 1000);
            mBarChart.invalidate();
        }
    }

    /**
     * Converts one hourly Realm sum into the unit shown for the current title. Steps and activity
     * minutes pass unchanged, and distance is multiplied by 1.09361 to match the yd label.
     * Duration is divided by 60 to match min, so 1800 becomes 30. Calories are scaled by 0.001
     * only for the healthkit and googlefit sources, and unknown titles give 0.
     */
    private float convertValueInRequiredUnitForGraph(float valueOfActivity) {
        switch (mTitle) {
            case "Steps":
            case "Sedentary":
            case "Light":
            case "Moderate":
            case "Vigorous":
            case "MVPA":
                break;
            case "Distance":
                valueOfActivity = (float) (valueOfActivity * 1.09361);
                break;
            case "Duration":
                valueOfActivity = valueOfActivity / 60;
                break;
            case "Calories":
                if (source.equals("healthkit") || source.equals("googlefit"))
                    valueOfActivity = (float) (valueOfActivity * 0.001);
                break;
            default:
                valueOfActivity = 0;
                break;
        }
        return valueOfActivity;
    }

    /**
     * Unit shown next to the axis. Steps and unknown titles get an empty string.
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
            case "Moderate":
            case "Vigorous":
            case "MVPA":
                unit = "min";
                break;
        }
        return unit;
    }

    /**
     * Reads the goal preference as JSON. Each metric's key holds an object whose first key name,
     * not its value, is the goal number. If the steps object's first key is 10000, the goal is
     * 10000 on tabs 1 to 3, 70000 on tab 4 and 300000 on tab 5.
     */
    private float getGoal() {
        // An unmatched title keeps tag at -1, no case matches, and the goal stays 0.
        int tag = -1;
        float goal = 0;

        // An empty preference returns 0 without parsing any JSON.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                switch (mTitle) {
                    case "Steps":
                        tag = 0;
                        break;
                    case "Distance":
                        tag = 1;
                        break;
                    case "Calories":
                        tag = 2;
                        break;
                    case "Duration":
                        tag = 3;
                        break;
                    case "Sedentary":
                        tag = 4;
                        break;
                    case "Light":
                        tag = 5;
                        break;
                    case "MVPA":
                        tag = 6;
                        break;
                    case "Moderate":
                        tag = 7;
                        break;
                    case "Vigorous":
                        tag = 8;
                        break;
                }

                switch (tag) {
                    case 0:
                        JSONObject stepsJsonObject = jsonObject.optJSONObject("steps");
                        if (stepsJsonObject != null && stepsJsonObject.names() != null && stepsJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(stepsJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(stepsJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(stepsJsonObject.names().getString(0));
                        break;
                    // Distance goals get the same 1.09361 factor as the hourly values. Turning the
                    // double product into a String and back yields a float.
                    case 1:
                        JSONObject distanceJsonObject = jsonObject.optJSONObject("distance");
                        if (distanceJsonObject != null && distanceJsonObject.names() != null && distanceJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(String.valueOf(Float.parseFloat(distanceJsonObject.names().getString(0)) * (1.09361))) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(String.valueOf(Float.parseFloat(distanceJsonObject.names().getString(0)) * (1.09361))) * 30;
                            else
                                goal = Float.parseFloat(String.valueOf(Float.parseFloat(distanceJsonObject.names().getString(0)) * (1.09361)));
                        break;
                    case 2:
                        JSONObject caloriesJsonObject = jsonObject.optJSONObject("calories");
                        if (caloriesJsonObject != null && caloriesJsonObject.names() != null && caloriesJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(caloriesJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(caloriesJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(caloriesJsonObject.names().getString(0));
                        break;
                    // Duration goals are divided by 60, so a key of 1800 gives 30, then multiplied
                    // by 7 or 30 for the weekly and monthly views.
                    case 3:
                        JSONObject durationJsonObject = jsonObject.optJSONObject("duration");
                        if (durationJsonObject != null && durationJsonObject.names() != null && durationJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(String.valueOf(Float.parseFloat(durationJsonObject.names().getString(0)) / 60)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(String.valueOf(Float.parseFloat(durationJsonObject.names().getString(0)) / 60)) * 30;
                            else
                                goal = Float.parseFloat(String.valueOf(Float.parseFloat(durationJsonObject.names().getString(0)) / 60));
                        break;
                    case 4:
                        JSONObject sedentaryJsonObject = jsonObject.optJSONObject("sedentary");
                        if (sedentaryJsonObject != null && sedentaryJsonObject.names() != null && sedentaryJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(sedentaryJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(sedentaryJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(sedentaryJsonObject.names().getString(0));
                        break;
                    case 5:
                        JSONObject lightJsonObject = jsonObject.optJSONObject("light");
                        if (lightJsonObject != null && lightJsonObject.names() != null && lightJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(lightJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(lightJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(lightJsonObject.names().getString(0));
                        break;
                    // The MVPA title reads the exerciseMinute key, the same name as its Realm
                    // column.
                    case 6:
                        JSONObject mvpaJsonObject = jsonObject.optJSONObject("exerciseMinute");
                        if (mvpaJsonObject != null && mvpaJsonObject.names() != null && mvpaJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(mvpaJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(mvpaJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(mvpaJsonObject.names().getString(0));
                        break;
                    case 7:
                        JSONObject moderteJsonObject = jsonObject.optJSONObject("moderate");
                        if (moderteJsonObject != null && moderteJsonObject.names() != null && moderteJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(moderteJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(moderteJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(moderteJsonObject.names().getString(0));
                        break;
                    case 8:
                        JSONObject vigorousJsonObject = jsonObject.optJSONObject("vigorous");
                        if (vigorousJsonObject != null && vigorousJsonObject.names() != null && vigorousJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                goal = Float.parseFloat(vigorousJsonObject.names().getString(0)) * 7;
                            else if (selectedFilter == 5)
                                goal = Float.parseFloat(vigorousJsonObject.names().getString(0)) * 30;
                            else
                                goal = Float.parseFloat(vigorousJsonObject.names().getString(0));
                        break;
                }
            } catch (JSONException e) {
                // Malformed JSON logs the stack trace and returns the goal computed so far,
                // normally 0. Float.parseFloat on a non-numeric key throws NumberFormatException,
                // which is not caught here.
                e.printStackTrace();
            }
        }
        return goal;
    }

    /**
     * Builds the goal text with the same key lookup and the same 7 or 30 multiplier as getGoal,
     * but formatted for display. Distance is passed to Utils.conertDistancetoMilesAndYard without
     * the 1.09361 factor, calories are rounded up with Cal, and minutes go through
     * Utils.convertMinuteToDayAndHours. A missing or empty goal object returns an empty string.
     */
    private String getUnitValueForGoal() {
        int tag = -1;

        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {

            try {
                JSONObject jsonObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                switch (mTitle) {
                    case "Steps":
                        tag = 0;
                        break;
                    case "Distance":
                        tag = 1;
                        break;
                    case "Calories":
                        tag = 2;
                        break;
                    case "Duration":
                        tag = 3;
                        break;
                    case "Sedentary":
                        tag = 4;
                        break;
                    case "Light":
                        tag = 5;
                        break;
                    case "MVPA":
                        tag = 6;
                        break;
                    case "Moderate":
                        tag = 7;
                        break;
                    case "Vigorous":
                        tag = 8;
                        break;
                }

                switch (tag) {
                    // Steps are multiplied as ints, so a key of 10000 gives 70000 on tab 4. For
                    // tabs 1 to 3 the key text is returned exactly as stored.
                    case 0:
                        JSONObject stepsJsonObject = jsonObject.optJSONObject("steps");
                        if (stepsJsonObject != null && stepsJsonObject.names() != null && stepsJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return String.valueOf(Integer.parseInt(stepsJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return String.valueOf(Integer.parseInt(stepsJsonObject.names().getString(0)) * 30);
                            else
                                return stepsJsonObject.names().getString(0);
                        else
                            return "";
                    case 1:
                        JSONObject distanceJsonObject = jsonObject.optJSONObject("distance");
                        if (distanceJsonObject != null && distanceJsonObject.names() != null && distanceJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.conertDistancetoMilesAndYard(Double.parseDouble(distanceJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return Utils.conertDistancetoMilesAndYard(Double.parseDouble(distanceJsonObject.names().getString(0)) * 30);
                            else
                                return Utils.conertDistancetoMilesAndYard(Double.parseDouble(distanceJsonObject.names().getString(0)));
                        else
                            return "";
                    case 2:
                        JSONObject caloriesJsonObject = jsonObject.optJSONObject("calories");
                        if (caloriesJsonObject != null && caloriesJsonObject.names() != null && caloriesJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return (NumberFormat.getNumberInstance(Locale.US).format((Math.ceil(Double.parseDouble(caloriesJsonObject.names().getString(0)) * 7)))) + " Cal";
                            else if (selectedFilter == 5)
                                return (NumberFormat.getNumberInstance(Locale.US).format((Math.ceil(Double.parseDouble(caloriesJsonObject.names().getString(0)) * 30)))) + " Cal";
                            else
                                return (NumberFormat.getNumberInstance(Locale.US).format((Math.ceil(Double.parseDouble(caloriesJsonObject.names().getString(0)))))) + " Cal";
                        else
                            return "";
                    // Duration multiplies first and then divides by 60 with integer division, so a
                    // key of 1800 on tab 4 gives 12600 / 60 = 210.
                    case 3:
                        JSONObject durationJsonObject = jsonObject.optJSONObject("duration");
                        if (durationJsonObject != null && durationJsonObject.names() != null && durationJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.convertMinuteToDayAndHours((Integer.parseInt(durationJsonObject.names().getString(0)) * 7) / 60);
                            else if (selectedFilter == 5)
                                return Utils.convertMinuteToDayAndHours((Integer.parseInt(durationJsonObject.names().getString(0)) * 30) / 60);
                            else
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(durationJsonObject.names().getString(0)) / 60);
                        else
                            return "";
                    // The activity-level minute goals are passed to the formatter with only the 7
                    // or 30 multiplier applied.
                    case 4:
                        JSONObject sedentaryJsonObject = jsonObject.optJSONObject("sedentary");
                        if (sedentaryJsonObject != null && sedentaryJsonObject.names() != null && sedentaryJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(sedentaryJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(sedentaryJsonObject.names().getString(0)) * 30);
                            else
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(sedentaryJsonObject.names().getString(0)));
                        else
                            return "";
                    case 5:
                        JSONObject lightJsonObject = jsonObject.optJSONObject("light");
                        if (lightJsonObject != null && lightJsonObject.names() != null && lightJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(lightJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(lightJsonObject.names().getString(0)) * 30);
                            else
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(lightJsonObject.names().getString(0)));
                        else
                            return "";
                    case 6:
                        JSONObject mvpaJsonObject = jsonObject.optJSONObject("exerciseMinute");
                        if (mvpaJsonObject != null && mvpaJsonObject.names() != null && mvpaJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(mvpaJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(mvpaJsonObject.names().getString(0)) * 30);
                            else
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(mvpaJsonObject.names().getString(0)));
                        else
                            return "";
                    case 7:
                        JSONObject moderteJsonObject = jsonObject.optJSONObject("moderate");
                        if (moderteJsonObject != null && moderteJsonObject.names() != null && moderteJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(moderteJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(moderteJsonObject.names().getString(0)) * 30);
                            else
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(moderteJsonObject.names().getString(0)));
                        else
                            return "";
                    case 8:
                        JSONObject vigorousJsonObject = jsonObject.optJSONObject("vigorous");
                        if (vigorousJsonObject != null && vigorousJsonObject.names() != null && vigorousJsonObject.names().length() > 0)
                            if (selectedFilter == 4)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(vigorousJsonObject.names().getString(0)) * 7);
                            else if (selectedFilter == 5)
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(vigorousJsonObject.names().getString(0)) * 30);
                            else
                                return Utils.convertMinuteToDayAndHours(Integer.parseInt(vigorousJsonObject.names().getString(0)));
                        else
                            return "";
                }
            } catch (JSONException e) {
                // On malformed JSON the stack trace is logged and the method falls through to an
                // empty string.
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Loads today's hourly values for the current metric off the main thread, then stores them in
     * dataGraphTempOneDayList in onPostExecute.
     */
    private class GraphValueAsyncTask extends AsyncTask<ArrayList<FitnessGraphDataBean>, Void, ArrayList<FitnessGraphDataBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<FitnessGraphDataBean> doInBackground(ArrayList<FitnessGraphDataBean>... params) {
            // Realm instances are confined to the thread that opened them, so this background
            // thread opens its own and closes it after the queries.
            // This local list shadows the activity's list, which is only written on the main thread.
            ArrayList<FitnessGraphDataBean> dataGraphTempOneDayList = new ArrayList<>();
            Realm realm = Realm.getDefaultInstance();
            // Each title maps to its PhysicalActivityTable column. An unlisted title returns an
            // empty list.
            switch (mTitle) {
                case "Steps":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("numberOfSteps", realm));
                    break;
                case "Distance":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("Distance", realm));
                    break;
                case "Duration":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("Duration", realm));
                    break;
                case "Calories":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("caloriesBurned", realm));
                    break;
                case "Sedentary":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("sedentary", realm));
                    break;
                case "Light":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("light", realm));
                    break;
                case "MVPA":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("exerciseMinute", realm));
                    break;
                case "Moderate":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("moderate", realm));
                    break;
                case "Vigorous":
                    dataGraphTempOneDayList.addAll(getOneDayValueFromDB("vigorous", realm));
                    break;
            }
            // Closed before returning. The beans are built from float sums, not Realm objects, so
            // the main thread can still use them.
            realm.close();
            return dataGraphTempOneDayList;
        }

        @Override
        protected void onPostExecute(ArrayList<FitnessGraphDataBean> fitnessGraphDataBeen) {
            super.onPostExecute(fitnessGraphDataBeen);
            // The activity's cache is cleared and refilled rather than appended to, so running the
            // task again still leaves one set of hourly bars.
            if (fitnessGraphDataBeen != null) {
                dataGraphTempOneDayList.clear();
                dataGraphTempOneDayList.addAll(fitnessGraphDataBeen);
            }

            // Draws only if the today tab is still selected. Otherwise the cache is used when that
            // tab is chosen later.
            if (fitnessGraphDataBeen != null && fitnessGraphDataBeen.size() > 0 && selectedFilter == 1)
                setValueToGraph(fitnessGraphDataBeen, 1);
        }

        /**
         * Takes timestamps from Utils.getHoursBetweenTwoDates, called with the end of today and
         * the current moment. It returns one bean per pair of consecutive timestamps, dated at the
         * second one, so n timestamps give n - 1 beans.
         */
        private ArrayList<FitnessGraphDataBean> getOneDayValueFromDB(String keyType, Realm realm) {
            ArrayList<FitnessGraphDataBean> hourlyValueList = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();

            // HOUR_OF_DAY 24 on a lenient Calendar rolls over to 00:00 of the next day, which
            // marks the end of today.
            calendar.set(Calendar.HOUR_OF_DAY, 24);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            ArrayList<Long> datesList = Utils.getHoursBetweenTwoDates(calendar.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
            if (datesList != null && datesList.size() > 0) {
                for (int i = 0; i < datesList.size(); i++) {
                    if (i < datesList.size() - 1) {
                        FitnessGraphDataBean dataBean = new FitnessGraphDataBean();
                        dataBean.setCreationData(datesList.get(i + 1));
                        // These sources are summed per interval. Any other source gets today's
                        // single summary value on the first bean and zero on the rest.
                        if (source.equals("googlefit") || source.equals("healthkit") || source.equals("manual") || source.equals("moves")) {
                            // The GMT calendars only carry millisecond bounds, which do not depend
                            // on the time zone, so the query uses the same instants as datesList.
                            Calendar startHour = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            Calendar endHour = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            startHour.setTimeInMillis(datesList.get(i));
                            endHour.setTimeInMillis(datesList.get(i + 1));
                            // The interval is half-open, start inclusive and end exclusive, so a
                            // row exactly on a boundary is counted once. Rows must match the
                            // stored user id and source, and values of zero or less are skipped.
                            // Steps compare against int 0, the other columns against double 0.0.
                            if (mTitle.equals("Steps"))
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(PhysicalActivityTable.class).greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).lessThan("creationDate", endHour.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0).sum(keyType)))));
                            else
                                dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(PhysicalActivityTable.class).greaterThanOrEqualTo("creationDate", startHour.getTimeInMillis()).lessThan("creationDate", endHour.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).sum(keyType)))));
                        } else {
                            // Other sources only have a daily summary, shown in the first hour
                            if (i != 0)
                                dataBean.setValue(0);
                            else {
                                // The summary row is matched by a year-month-day string with no
                                // zero padding. The month is + 1 because Calendar months start at
                                // 0, and the string is passed through
                                // App.returnSummaryDateForGraph.
                                Calendar summaryCalendarValue = Calendar.getInstance();
                                summaryCalendarValue.set(Calendar.HOUR_OF_DAY, 0);
                                summaryCalendarValue.set(Calendar.MINUTE, 0);
                                summaryCalendarValue.set(Calendar.SECOND, 0);
                                summaryCalendarValue.set(Calendar.MILLISECOND, 0);

                                if (mTitle.equals("Steps"))
                                    dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(PhysicalActivityTable.class).equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0).sum(keyType)))));
                                else
                                    dataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.valueOf(realm.where(PhysicalActivityTable.class).equalTo("summariesDate", App.returnSummaryDateForGraph(summaryCalendarValue.get(Calendar.YEAR) + "-" + (summaryCalendarValue.get(Calendar.MONTH) + 1) + "-" + summaryCalendarValue.get(Calendar.DAY_OF_MONTH))).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).sum(keyType)))));
                            }
                        }
                        // Every interval gets a bean, including zero-valued hours, so each bar
                        // stays aligned with its hour in the sequence.
                        hourlyValueList.add(dataBean);
                    }
                }
            }
            return hourlyValueList;
        }
    }
}
