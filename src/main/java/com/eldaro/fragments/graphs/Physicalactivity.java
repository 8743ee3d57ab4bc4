/*
 * Draws a physical-activity graph from a JSON payload with up to six series: calories, sedentary,
 * light, MVPA, moderate and vigorous. getInstance resolves a "default" source from the stored
 * default source list and passes the map in as fragment arguments. onResume draws any cached
 * payload and calls loadNetworkData, which restarts a loader whose result reaches renderGraph
 * through onLoadFinished. renderGraph stores each payload in preferences, rebuilds the plot's
 * series and formatter colors, and switches the no-data state. Errors open a GenericDialog through
 * a Handler, and a click opens FullGraphActivity with the current source and filter.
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

/**
 * Works through inherited state: plot, xySerieses, formatter1 to formatter6, source, source_name,
 * sourceView, title and fragment_seriese. An empty fragment_seriese means the combined six-series
 * view; otherwise it names the one series to draw.
 */
public class Physicalactivity extends GraphFragment {
    /**
     * Message what value that handler turns into a dialog; loadNetworkData and onLoadFinished send
     * it on failure.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * Time-range key sent with each load and passed to the full-graph screen; "oneweek" until a
     * payload supplies another.
     */
    private String filter = "oneweek";

    /**
     * Loader id for this graph's request; onLoadFinished renders only results that carry this id.
     */
    protected final int GET_GRAPH_DATA = 1003;

    public Physicalactivity() {
    }

    /**
     * Error dialogs are posted as messages, so the dialog is built from the Bundle that
     * App.createMessage attached to the message.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // The dialog is skipped once the fragment is detached. commitAllowingStateLoss
                    // lets it commit even after the activity has saved its state.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(df, "Msg")
                                .commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * graphType and sourceType are assigned from a static method, so they are static and shared by
     * every instance. sourceType 0 makes loadNetworkData use the stored default source.
     */
    public static Physicalactivity getInstance(HashMap<String, String> map, int position){
        graphType = position;
        sourceType = 0;
        // The map must hold a "source" entry, or this equals call throws before any fragment is
        // made.
        if (map.get("source").equals("default")) {
            try {
                // The stored list is parsed once per put. If the first put works and the second
                // lookup fails, source is replaced but source_name keeps its old value. The
                // exception is only printed.
                map.put("source",new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("PhysicalData"));
                map.put("source_name", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("PhysicalData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The map goes in as a Serializable argument, so a recreated fragment gets the same map
        // back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("map",map);
        Physicalactivity frag = new Physicalactivity();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        // An empty filter becomes "oneweek", so getFilter never returns an empty string after this
        // call.
        this.filter = filter.equals("") ? "oneweek" : filter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A cached payload is rendered immediately, then loaded again. Without one, a network load
        // starts and the no-data state shows until onLoadFinished renders the result.
        title.setText(getString(R.string.detailed_phycal_activity));

        // This catch only sees the parse of the cached string, because renderGraph and
        // loadNetworkData handle their own JSON errors. A corrupt cache therefore shows no data
        // and starts no reload during this resume.
        try {
            String jstring = App.getString(App.PREF.PHYCALACTIVITY, null);
            if (jstring != null) {
                // renderGraph stores the payload again and turns no-data off on success. The
                // following noData(false) keeps the graph visible while the fresh load runs.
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

    @Override
    protected void renderGraph(JSONObject jdata) {
        maxima = 8;
        try {

            // Old series come off the plot before the list is cleared, so repeated renders replace
            // series instead of stacking them.
            for (XYSeries itm : xySerieses) {
                plot.removeSeries(itm);
            }
            xySerieses.clear();
            // The payload is cached before any key is read. A payload missing a key is still
            // stored, and it fails the same way on the next resume.
            App.putString(App.PREF.PHYCALACTIVITY, jdata.toString());

            setFilter(jdata.getString("filter"));
            source = jdata.getString("source");

            initGrapgFormater();

            // In the combined view the list indices are fixed: 0 CB, 1 Sedentary, 2 Light, 3 MVPA,
            // 4 Moderate, 5 Vigorous. Each formatter is colored from the matching color key.
            if(fragment_seriese.equals("")) {
                xySerieses.add(getSeriese(jdata.getString("yaxisData_cb"), "CB"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_sedentary"), "Sedentary"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_light"), "Light"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_exerciseMinute"), "MVPA"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_moderate"), "Moderate"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_vigorous"), "Vigorous"));
                formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("calorie_color1")));
                // Replacing "#" with "#bb" turns a six-digit color into ARGB with alpha 0xbb, so
                // lines draw at about 73% opacity; "#00ff00" becomes "#bb00ff00". An eight-digit
                // color would become ten digits, parseColor would throw, and the outer catch would
                // show no data.
                formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("calorie_color1").replace("#", "#bb")));
                formatter4.getVertexPaint().setColor(Color.parseColor(jdata.getString("sedentary_color1")));
                formatter4.getLinePaint().setColor(Color.parseColor(jdata.getString("sedentary_color1").replace("#", "#bb")));
                formatter3.getVertexPaint().setColor(Color.parseColor(jdata.getString("lightt_color1")));
                formatter3.getLinePaint().setColor(Color.parseColor(jdata.getString("lightt_color1").replace("#", "#bb")));
                formatter5.getVertexPaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1")));
                formatter5.getLinePaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1").replace("#", "#bb")));
                formatter2.getVertexPaint().setColor(Color.parseColor(jdata.getString("moderate_color1")));
                formatter2.getLinePaint().setColor(Color.parseColor(jdata.getString("moderate_color1").replace("#", "#bb")));
                formatter6.getVertexPaint().setColor(Color.parseColor(jdata.getString("vigorous_color1")));
                formatter6.getLinePaint().setColor(Color.parseColor(jdata.getString("vigorous_color1").replace("#", "#bb")));

                // Border colors are set only when the filter is not weekdaysids[0]. This casts
                // formatter1 to formatter6 to MyBarFormatter for those filters, and a failed cast
                // ends in the outer catch.
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter3).getBorderPaint().setColor(Color.parseColor(jdata.getString("lightt_color1")));
                    ((MyBarFormatter) formatter4).getBorderPaint().setColor(Color.parseColor(jdata.getString("sedentary_color1")));
                    ((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("calorie_color1")));
                    ((MyBarFormatter) formatter5).getBorderPaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1")));
                    ((MyBarFormatter) formatter2).getBorderPaint().setColor(Color.parseColor(jdata.getString("moderate_color1")));
                    ((MyBarFormatter) formatter6).getBorderPaint().setColor(Color.parseColor(jdata.getString("vigorous_color1")));
                }
                // A formatter whose fill paint is null keeps no fill; only formatters that have
                // one get the series color.
                if (formatter3.getFillPaint() != null) {
                    formatter3.getFillPaint().setColor(Color.parseColor(jdata.getString("lightt_color1")));
                }
                if (formatter4.getFillPaint() != null) {
                    formatter4.getFillPaint().setColor(Color.parseColor(jdata.getString("sedentary_color1")));
                }
                if (formatter1.getFillPaint() != null) {
                    formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("calorie_color1")));
                }
                if (formatter5.getFillPaint() != null) {
                    formatter5.getFillPaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1")));
                }
                if (formatter2.getFillPaint() != null) {
                    formatter2.getFillPaint().setColor(Color.parseColor(jdata.getString("moderate_color1")));
                }
                if (formatter6.getFillPaint() != null) {
                    formatter6.getFillPaint().setColor(Color.parseColor(jdata.getString("vigorous_color1")));
                }

                // The add order differs from the list order. Each get index is still paired with
                // the formatter colored from that series' key, for example index 5 (Vigorous) with
                // formatter6.
                plot.addSeries(xySerieses.get(5), formatter6);
                plot.addSeries(xySerieses.get(3), formatter5);
                plot.addSeries(xySerieses.get(1), formatter4);
                plot.addSeries(xySerieses.get(2), formatter3);
                plot.addSeries(xySerieses.get(4), formatter2);
                plot.addSeries(xySerieses.get(0), formatter1);
            }else if(fragment_seriese.equals("Light")){
                xySerieses.add(getSeriese(jdata.getString("yaxisData_light"), "Light"));
                formatter3.getVertexPaint().setColor(Color.parseColor(jdata.getString("lightt_color1")));
                formatter3.getLinePaint().setColor(Color.parseColor(jdata.getString("lightt_color1").replace("#", "#bb")));
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter3).getBorderPaint().setColor(Color.parseColor(jdata.getString("lightt_color1")));
                }
                if (formatter3.getFillPaint() != null) {
                    formatter3.getFillPaint().setColor(Color.parseColor(jdata.getString("lightt_color1")));
                }
                plot.addSeries(xySerieses.get(0), formatter3);
            }else if(fragment_seriese.equals("Sedentary")) {
                xySerieses.add(getSeriese(jdata.getString("yaxisData_sedentary"), "Sedentary"));
                formatter4.getVertexPaint().setColor(Color.parseColor(jdata.getString("sedentary_color1")));
                formatter4.getLinePaint().setColor(Color.parseColor(jdata.getString("sedentary_color1").replace("#", "#bb")));
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter4).getBorderPaint().setColor(Color.parseColor(jdata.getString("sedentary_color1")));
                }
                if (formatter4.getFillPaint() != null) {
                    formatter4.getFillPaint().setColor(Color.parseColor(jdata.getString("sedentary_color1")));
                }
                plot.addSeries(xySerieses.get(0), formatter4);
            }else if(fragment_seriese.equals("Calories")) {
                xySerieses.add(getSeriese(jdata.getString("yaxisData_cb"), "Calories"));
                formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("calorie_color1")));
                formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("calorie_color1").replace("#", "#bb")));
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("calorie_color1")));
                }
                if (formatter1.getFillPaint() != null) {
                    formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("calorie_color1")));
                }
                plot.addSeries(xySerieses.get(0), formatter1);
            }else if(fragment_seriese.equals("MVPA")) {
                xySerieses.add(getSeriese(jdata.getString("yaxisData_exerciseMinute"), "MVPA"));
                formatter5.getVertexPaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1")));
                formatter5.getLinePaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1").replace("#", "#bb")));
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter5).getBorderPaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1")));
                }
                if (formatter5.getFillPaint() != null) {
                    formatter5.getFillPaint().setColor(Color.parseColor(jdata.getString("exerciseMinute_color1")));
                }
                plot.addSeries(xySerieses.get(0), formatter5);
            }else if(fragment_seriese.equals("Moderate")) {
                xySerieses.add(getSeriese(jdata.getString("yaxisData_moderate"), "Moderate"));
                formatter2.getVertexPaint().setColor(Color.parseColor(jdata.getString("moderate_color1")));
                formatter2.getLinePaint().setColor(Color.parseColor(jdata.getString("moderate_color1").replace("#", "#bb")));
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter2).getBorderPaint().setColor(Color.parseColor(jdata.getString("moderate_color1")));
                }
                if (formatter2.getFillPaint() != null) {
                    formatter2.getFillPaint().setColor(Color.parseColor(jdata.getString("moderate_color1")));
                }
                plot.addSeries(xySerieses.get(0), formatter2);
            }else if(fragment_seriese.equals("Vigorous")) {
                xySerieses.add(getSeriese(jdata.getString("yaxisData_vigorous"), "Vigorous"));
                formatter6.getVertexPaint().setColor(Color.parseColor(jdata.getString("vigorous_color1")));
                formatter6.getLinePaint().setColor(Color.parseColor(jdata.getString("vigorous_color1").replace("#", "#bb")));
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter6).getBorderPaint().setColor(Color.parseColor(jdata.getString("vigorous_color1")));
                }
                if (formatter6.getFillPaint() != null) {
                    formatter6.getFillPaint().setColor(Color.parseColor(jdata.getString("vigorous_color1")));
                }
                plot.addSeries(xySerieses.get(0), formatter6);
            }

            // This goes through setFilter, so the empty-to-"oneweek" default applied above still
            // holds.
            setFilter(jdata.getString("filter"));
            updatePlot();
            noData(false);
        } catch (Exception e) {
            noData(true);
            e.printStackTrace();
        }
    }

    @Override
    public void loadNetworkData() {
        // With no connection a toast is shown and no loader starts, so any cached graph stays on
        // screen.
        if(ConstantUtil.isNetworkAvailable(getActivity())){
            try{
                String sourceValue;
                // "Moves App" is shortened to its first word, "Moves", before it is compared with
                // source, ignoring case and surrounding spaces.
                if(sourceView.getText().toString().equals("Moves App")) {
                    sourceValue = sourceView.getText().toString().split(" ")[0];
                }else{
                    sourceValue = sourceView.getText().toString();
                }
                // Because of the trailing sourceType==0 clause, the source resets whenever
                // sourceType is 0 or the source view is empty. With sourceType 1 and text "Moves
                // App", source "moves" is kept.
                if((!sourceValue.trim().equalsIgnoreCase(source.trim()) && sourceType == 0)  || sourceView.getText().toString().equals("") || sourceType==0) {
                    source = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("PhysicalData");
                    source_name = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("PhysicalData");
                }
                // restartLoader drops any earlier loader with this id, so a filter or source
                // change always runs a new request with the current filter.
                getActivity().getSupportLoaderManager().restartLoader(GET_GRAPH_DATA, loadData("physicalactivitynew", filter), this);
            }catch(JSONException e){
                e.printStackTrace();
                // Reached when the default source list cannot be parsed or lacks the PhysicalData
                // keys; no request is started.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The parent's handling runs first. Null data shows the error dialog whatever the loader
        // id, while only GET_GRAPH_DATA results are rendered.
        super.onLoadFinished(loader, data);
        if (data != null) {
            if (loader.getId() == GET_GRAPH_DATA) {
                renderGraph(data);
            }
        } else {
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // type is set before the messenger call and before super.onAttach.
        type = "PhysicalData";
        try {
            iMessenger = (IMessenger) activity;
            // If the activity does not implement IMessenger, the cast throws, the error is only
            // printed, and no attach message is sent.
            iMessenger.onMessage(3,null,FragIDs.PHYSICAL_ACTIVITY_ID,null,this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Any click opens the full graph with the current source, source name and filter, so it
        // starts from the same data range shown here.
        Intent i = new Intent(getActivity(), FullGraphActivity.class);

        i.putExtra("fragments_id_key", FragIDs.PHYSICAL_ACTIVITY_ID);

        i.putExtra("source", source);
        i.putExtra("source_name", source_name);
        i.putExtra("filter", filter);
        startActivity(i);
    }
}
