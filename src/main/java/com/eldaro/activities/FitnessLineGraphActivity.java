package com.eldaro.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.eldaro.Bean.FitnessDashboardSubCategoryBean;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphSourceBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.FitnessGraphVaribaleBean;
import com.eldaro.R;
import com.eldaro.adapters.FitnessGraphSourceAdapter;
import com.eldaro.adapters.GraphVariableValueAdapter;
import com.eldaro.customviews.customfitnessgraph.DayAxisValueFormatter;
import com.eldaro.customviews.customfitnessgraph.MyAxisValueFormatter;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Shows one fitness variable as a line chart with a goal line, plus a list of its values below the
 * chart.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {
    public static final int GET_SOURCE = 201;
    private RecyclerView rvGraphValue;
    private LinearLayoutManager mLinearLayoutManager;
    private GraphVariableValueAdapter mGraphVariableValueAdapter;
    private FitnessGraphSourceAdapter mFitnessGraphSourceAdapter;
    private LineChart mLineChart;
    private TextView tvActionBarTitle, tvUnit, tvVariable, tvGoal, tvSource, tvNoResult;
    private ProgressBar mProgressBar, mGraphProgressBar;
    private String mTitle, source = "", type = "";
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneWeekList, dataGraphValueList;
    private ArrayList<FitnessGraphSourceBean> sourceList;
    private ArrayList<FitnessGraphValueBean> dataList;
    private ArrayList<FitnessGraphVaribaleBean> variableList;
    private ArrayList<Long> datesList;
    private ArrayList<Integer> weekDayList;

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
        dataList.clear();

        dataGraphValueList.clear();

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
                float val = dataList.get(i).getValue();
                yVals.add(new Entry(i, val));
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
            LimitLine ll1 = new LimitLine(getGoal(), "");
            ll1.setLineColor(ContextCompat.getColor(this, R.color.white));
            ll1.setLineWidth(2f);
            ll1.disableDashedLine();
            mLineChart.getAxisLeft().addLimitLine(ll1);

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
                    ((LineData) mLineChart.getData()).getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) ((LineData) mLineChart.getData()).getDataSetByIndex(0);
                set1.setValues(yVals);
                ((LineData) mLineChart.getData()).notifyDataChanged();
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

}
