package com.eldaro.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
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
import com.eldaro.Bean.FitnessGraphSourceBean;
import com.eldaro.Bean.FitnessGraphVaribaleBean;
import com.eldaro.R;
import com.eldaro.adapters.FitnessGraphSourceAdapter;
import com.eldaro.adapters.FitnessGraphVariableAdapter;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {
    private String mTitle;
    private FitnessGraphSourceAdapter mFitnessGraphSourceAdapter;
    private ProgressBar mProgressBar;
    private android.widget.TextView tvActionBarTitle, tvSource, tvVariable;
    private String type = "";
    private String source = "";
    private ArrayList<FitnessGraphSourceBean> sourceList;
    private ArrayList<FitnessGraphVaribaleBean> variableList;
    private ArrayList<Integer> weekDayList;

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
            case 1:
                weekDay = getString(R.string.text_sun);
                break;
            case 2:
                weekDay = getString(R.string.text_mon);
                break;
            case 3:
                weekDay = getString(R.string.text_tue);
                break;
            case 4:
                weekDay = getString(R.string.text_wed);
                break;
            case 5:
                weekDay = getString(R.string.text_thu);
                break;
            case 6:
                weekDay = getString(R.string.text_fri);
                break;
            case 7:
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
        TextView tvHeader = (TextView) dialogLayout.findViewById(R.id.tv_header);
        RecyclerView rvVaribale = (RecyclerView) dialogLayout.findViewById(R.id.rv_source_varibale);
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
        // mProgressBar must be assigned here, before getConnectedSources() starts loader 201,
        // because onCreateLoader and onLoadFinished use it without a null check.
        mProgressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressbar);
        TextView tvHeader = (TextView) dialogLayout.findViewById(R.id.tv_header);
        RecyclerView rvSource = (RecyclerView) dialogLayout.findViewById(R.id.rv_source_varibale);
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
            getSupportLoaderManager().restartLoader(201, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        if (id == 201) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        NetworkLoader loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM),
                args.getString("json_req_str"), 1);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The bar is hidden for every finished load, whatever its id or result, including a null
        // response.
        mProgressBar.setVisibility(View.GONE);
        if (loader.getId() == 201) {
            if (data != null) {


                try {
                    // The old sources are cleared before parsing. getJSONArray throws if
                    // "sourcelist" is absent, which is caught below.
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

                        mFitnessGraphSourceAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
                WebView view = (WebView) layout.findViewById(R.id.webView);
                view.loadUrl("file:///android_asset/fitnessgraph.html");
                ImageButton crossButton = (ImageButton) layout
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
}
