/*
 * Shows a temperature graph: on resume the last cached response is drawn at once and a network
 * load is started, whose result reaches renderGraph through onLoadFinished and is cached again
 * there. The filter is static, so every Temprature instance and the next getInstance bundle share
 * one range. getInstance also sets the static graph type and source type before building the
 * argument bundle. JSON errors and null loader results go to the handler, which adds an alert
 * dialog while the fragment is attached, and a click opens the full graph screen with the current
 * source, source name and filter.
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

public class Temprature extends GraphFragment {

    /**
     * Message code the handler turns into a GenericDialog; loadNetworkData and onLoadFinished send
     * it on failure.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * Static, so setFilter on any instance changes the range every Temprature fragment loads and
     * shows.
     */
    private static String filter = "oneweek";
    /**
     * Loader id for the temperature request; onLoadFinished renders only loads with this id.
     */
    protected final int GET_GRAPH_DATA = 1007;

    /**
     * The map must hold a "source" entry, or the equals call throws. A "default" source is
     * replaced by the "Temperature" entries of "default_source" and "default_source_name" from the
     * stored default list; on a JSON error the map is left as given.
     */
    public static Temprature getInstance(HashMap<String, String> map, int graphType) {
        Temprature.graphType = graphType;
        // With sourceType 0, the check in loadNetworkData resets source to the stored default on
        // every load.
        sourceType = 0;

        if (map.get("source").equals("default")) {
            try {
                map.put("source", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, ""))
                        .getJSONObject("default_source").getString("Temperature"));
                map.put("source_name", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, ""))
                        .getJSONObject("default_source_name").getString("Temperature"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("filter", filter);
        bundle.putSerializable("map", map);
        Temprature frag = new Temprature();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected String getFilter() {
        // An empty filter falls back to "oneweek" and is stored, so later calls see it too.
        if (filter.equals(""))
            filter = "oneweek";
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        Temprature.filter = filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        title.setText(getString(R.string.detailed_tempreture));
        try {
            // A cached response is drawn at once, then loaded again.
            String jstring = App.getString(App.PREF.TEMPRATURE, null);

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

    @Override
    protected void renderGraph(JSONObject jdata) {
        maxima = 8;
        try {
            // Old series leave the plot before the list is cleared, so repeated renders do not
            // stack lines.
            for (XYSeries itm : xySerieses) {
                plot.removeSeries(itm);
            }
            xySerieses.clear();

            // Stored before parsing, so the next onResume draws this response straight from the
            // cache.
            App.putString(App.PREF.TEMPRATURE, jdata.toString());
            setFilter(jdata.getString("filter"));
            source = jdata.getString("source");
            initGrapgFormater();
            xySerieses.add(getSeriese(jdata.getString("yaxisData_temp"), "Temperature"));
            formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("temp_color1")));
            // The same colour with "bb" put after '#' gives an alpha prefix: "#ff0000" becomes
            // "#bbff0000", a partly transparent line.
            formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("temp_color1").replace("#", "#bb")));
            // For any filter but weekdaysids[0], formatter1 is cast to MyBarFormatter and its
            // border takes the series colour; a failed cast lands in the catch below.
            if (!getFilter().equals(weekdaysids[0]))
                ((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("temp_color1")));
            if (formatter1.getFillPaint() != null)
                formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("temp_color1")));
            plot.addSeries(xySerieses.get(0), formatter1);


            updatePlot();

            noData(false);

        } catch (Exception e) {

            // Any missing key, bad colour string or cast error leaves the graph in the no-data
            // state.
            noData(true);
            e.printStackTrace();
        }


    }

    @Override
    public void loadNetworkData() {
        if (ConstantUtil.isNetworkAvailable(getActivity()))

            try {
                String sourceValue;
                // The "Moves App" label is cut to its first word, "Moves", before it is compared
                // with source.
                if (sourceView.getText().toString().equals("Moves App"))
                    sourceValue = sourceView.getText().toString().split(" ")[0];
                else
                    sourceValue = sourceView.getText().toString();
                // The first clause needs sourceType 0, so the test reduces to an empty label or
                // sourceType 0; e.g. with sourceType 1 and a label of "Fitbit", source is kept.
                if ((!sourceValue.trim().equalsIgnoreCase(source.trim()) && sourceType == 0) || sourceView.getText().toString().equals("") || sourceType == 0) {
                    source = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("Temperature");
                    source_name = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("Temperature");
                }

                // The loader id must match the case in onLoadFinished.
                getActivity().getSupportLoaderManager().restartLoader(GET_GRAPH_DATA, loadData("temperature", filter), this);
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad stored default list is reported through the alert dialog instead of
                // starting a load.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        else
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        super.onLoadFinished(loader, data);
        if (data != null) {
            switch (loader.getId()) {

                case GET_GRAPH_DATA:
                    renderGraph(data);
                    break;
            }
        } else {
            // A null result from any loader shows the alert dialog.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // type is set and the activity is told of this fragment before super.onAttach; an activity
        // that is not an IMessenger only logs the cast error.
        type = "Temperature";
        try {
            iMessenger = (IMessenger) activity;
            iMessenger.onMessage(3, null, FragIDs.TEMPRATURE_ID, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), FullGraphActivity.class);
        intent.putExtra("fragments_id_key", FragIDs.TEMPRATURE_ID);
        intent.putExtra("source", source);
        intent.putExtra("source_name", source_name);
        intent.putExtra("filter", filter);
        startActivity(intent);
    }

    /**
     * Built without a Looper, so it runs on the thread that created the fragment.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog
                            .newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();

                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };

}
