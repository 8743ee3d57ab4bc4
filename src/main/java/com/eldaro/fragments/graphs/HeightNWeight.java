/*
 * Draws a height, weight and BMI graph from a JSON response cached under HEIGHTWEIGHT, then
 * refreshes it from the network through loader GET_GRAPH_DATA. getInstance fixes the static
 * graphType and sourceType and turns a "default" source into the configured Height/Weight source
 * before building the fragment. onResume draws the cache and then fetches. onLoadFinished passes
 * fresh data to renderGraph, which caches it and builds either all three series or only the one
 * named by fragment_seriese, colouring each series from the response. Failures in getting source
 * data or in loading are reported through the handler as a GenericDialog. onAttach sets type and
 * registers with the IMessenger activity under HEIGHT_WEIGHT_ID.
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
 * The Class HeightNWeight.
 */
public class HeightNWeight extends GraphFragment {

    /** The Constant SHOW_DIALOG. */
    private static final int SHOW_DIALOG = 1;

    /** The filter. */
    private String filter = "oneweek";

    /**
     * Gets the single instance of HeightNWeight.
     *
     * @param map the map
     * @param position the graph position
     * @return single instance of HeightNWeight
     */
    public static HeightNWeight getInstance(HashMap<String, String> map,
            int position) {
        // graphType and sourceType are static, so these values are shared by every GraphFragment,
        // not only by the instance built here.
        GraphFragment.graphType =
                position;

        sourceType = 0;
        // The map must hold a "source" key, or this line throws a NullPointerException.
        if (map.get("source").equals("default")) {
            try {
                // The source and its display name are read from DEFAULT_SOURCE_LIST under
                // "Height/Weight". If that preference is empty or lacks a key, the JSONException
                // is caught and the map keeps "default". If the first put succeeds and the second
                // fails, only the source is replaced.
                map.put("source", new JSONObject(App.getString(
                        App.PREF.DEFAULT_SOURCE_LIST,
                        "")).getJSONObject("default_source").getString(
                        "Height/Weight"));

                map.put("source_name", new JSONObject(App.getString(
                        App.PREF.DEFAULT_SOURCE_LIST,
                        "")).getJSONObject("default_source_name").getString(
                        "Height/Weight"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();

        // The HashMap goes into the arguments as a Serializable, and the fragment reads it back
        // from there.
        bundle.putSerializable("map", map);

        HeightNWeight frag = new HeightNWeight();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        // An empty filter from the server falls back to "oneweek", so a fetch always sends a
        // non-empty filter.
        this.filter =
                (filter.equals("") ? "oneweek" : filter);
    }

    @Override
    public void onResume() {
        super.onResume();

        title.setText(getString(R.string.detailed_heightnwait));

        // The current source and this fragment go to the activity as message 4689. The message is
        // skipped if onAttach could not set iMessenger.
        if (iMessenger != null)
            iMessenger
            .onMessage(
                    4689,
                    null,
                    0,
                    source,
                    this);

        try {
            String jstring = App.getString(App.PREF.HEIGHTWEIGHT, null);

            // A cached response is drawn, then fetched again. An empty cache also starts
            // loadNetworkData, and the no-data state holds until its result arrives. A malformed
            // cache shows no data and starts no fetch.
            if (jstring != null) {
                // A cached response is drawn first and then refreshed. Because renderGraph never
                // checks a success flag, a cached error response goes down the same path and ends
                // in the catch there.
                renderGraph(new JSONObject(jstring));
                noData(false);
                loadNetworkData();
            }
            else {
                loadNetworkData();
                noData(true);
            }
        }
        catch (JSONException e) {
            noData(true);
            e.printStackTrace();
        }
    }

    @Override
    protected void renderGraph(JSONObject jdata) {
        // maxima is set before the series are built, because getSeriese and updatePlot in
        // GraphFragment run after this point.
        maxima = 8;

        try {
            for (XYSeries itm : xySerieses)
                plot.removeSeries(itm);

            xySerieses.clear();

            // The response is cached before any key is read. A response that is missing keys is
            // still stored, and each onResume draws it again and ends in noData(true).
            App.putString(App.PREF.HEIGHTWEIGHT, jdata.toString());

            setFilter(
                    jdata.getString("filter"));
            // Unlike the optional source elsewhere, getString makes "source" required. A response
            // without it stops here and leaves the plot empty.
            source = jdata.getString("source");
            initGrapgFormater();

            // An empty fragment_seriese draws all three series. "Weight", "Height" or "BMI" draws
            // only that one. Any other value adds no series, but updatePlot and noData(false)
            // still run.
            if (fragment_seriese.equals("")) {
                xySerieses.add(
                        getSeriese(
                                jdata.getString("yaxisData_weight"),
                                "Weight"));

                xySerieses.add(
                        getSeriese(
                                jdata.getString("yaxisData_height"),
                                "Height"));

                xySerieses.add(
                        getSeriese(
                                jdata.getString("yaxisData_bmi"),
                                "BMI"));

                formatter1.getVertexPaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString("weight_color1")));

                // Replacing "#" with "#bb" adds an alpha byte, so the line is drawn partly
                // transparent in the vertex colour. For example, "#3366cc" becomes "#bb3366cc" in
                // Color.parseColor's #AARRGGBB form.
                formatter1
                        .getLinePaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "weight_color1")
                                                .replace(
                                                        "#", "#bb")));

                formatter2.getVertexPaint()
                        .setColor(
                                Color.parseColor(jdata.getString(
                                        "height_color1")));
                formatter2
                        .getLinePaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "height_color1")
                                                .replace(
                                                        "#", "#bb")));

                formatter3.getVertexPaint()
                        .setColor(
                                Color.parseColor(jdata.getString(
                                        "bmi_color1")));

                formatter3
                        .getLinePaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "bmi_color1")
                                                .replace(
                                                        "#", "#bb")));

                // The border paints are only set when the filter differs from weekdaysids[0]. The
                // casts need the formatters to be MyBarFormatter instances for that filter. If
                // they are not, a ClassCastException reaches the catch and shows no data.
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter1).getBorderPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "weight_color1")));
                    ((MyBarFormatter)
                            formatter2).getBorderPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "height_color1")));
                    ((MyBarFormatter)
                            formatter3).getBorderPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "bmi_color1")));
                }

                // A formatter may have no fill paint, so each one is checked before it is
                // coloured.
                if (formatter1.getFillPaint() != null)
                    formatter1.getFillPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "weight_color1")));

                if (formatter2.getFillPaint() != null)
                    formatter2.getFillPaint()
                            .setColor(
                                    Color.parseColor(jdata.getString(
                                            "height_color1")));

                if (formatter3.getFillPaint() != null)
                    formatter3.getFillPaint()
                            .setColor(
                                    Color.parseColor(jdata.getString(
                                            "bmi_color1")));

                plot.addSeries(
                        xySerieses.get(0),
                        formatter1);
                plot.addSeries(
                        xySerieses.get(1),
                        formatter2);
                plot.addSeries(
                        xySerieses.get(2),
                        formatter3);

            }
            else if (fragment_seriese.equals("Weight")) {

                // In the single-series branches the list was just cleared and holds one series, so
                // index 0 is always the series added here. It is paired with the formatter for its
                // place in the full set.
                xySerieses.add(
                        getSeriese(
                                jdata.getString("yaxisData_weight"),
                                "Weight"));

                formatter1
                        .getVertexPaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "weight_color1")));

                formatter1
                        .getLinePaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "weight_color1")
                                                .replace(
                                                        "#", "#bb")));

                if (!getFilter().equals(weekdaysids[0]))
                    ((MyBarFormatter) formatter1).getBorderPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "weight_color1")));

                if (formatter1.getFillPaint() != null)
                    formatter1.getFillPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "weight_color1")));

                plot.addSeries(
                        xySerieses.get(0),
                        formatter1);
            }
            else if (fragment_seriese.equals("Height")) {
                xySerieses.add(
                        getSeriese(
                                jdata.getString("yaxisData_height"),
                                "Height"));


                formatter2
                        .getVertexPaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "height_color1")));

                formatter2
                        .getLinePaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "height_color1")
                                                .replace(
                                                        "#", "#bb")));

                if (!getFilter().equals(weekdaysids[0]))
                    ((MyBarFormatter) formatter2).getBorderPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "height_color1")));

                if (formatter2.getFillPaint() != null)
                    formatter2.getFillPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "height_color1")));

                plot.addSeries(
                        xySerieses.get(0),
                        formatter2);
            }
            else if (fragment_seriese.equals("BMI")) {
                xySerieses.add(
                        getSeriese(
                                jdata.getString("yaxisData_bmi"),
                                "BMI"));

                formatter3
                        .getVertexPaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "bmi_color1")));

                formatter3
                        .getLinePaint()
                        .setColor(
                                Color.parseColor(
                                        jdata.getString(
                                                "bmi_color1")
                                                .replace(
                                                        "#", "#bb")));

                if (!getFilter().equals(weekdaysids[0]))
                    ((MyBarFormatter) formatter3).getBorderPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "bmi_color1")));

                if (formatter3.getFillPaint() != null)
                    formatter3.getFillPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "bmi_color1")));

                plot.addSeries(
                        xySerieses.get(0),
                        formatter3);
            }

            // updatePlot and noData(false) run for every branch, including a fragment_seriese that
            // matches none of them.
            updatePlot();

            noData(false);

        }
        catch (Exception e) {
            // Any failure while building, such as a missing key or an unparsable colour, shows the
            // no-data state. Series already removed at the top are not restored.
            noData(true);
            e.printStackTrace();
        }
    }

    @Override
    public void loadNetworkData() {
        // Offline, only a toast is shown and no load is started. Nothing here changes the no-data
        // state.
        if (ConstantUtil.isNetworkAvailable(getActivity()))
            try {
                String sourceValue;

                // For the "Moves App" label only the first word is compared. For example, "Moves
                // App" gives "Moves", which can then match a source stored as "moves".
                if (sourceView.getText().toString().equals("Moves App"))
                    sourceValue =
                    sourceView.getText().toString().split(" ")[0];
                else
                    sourceValue = sourceView.getText().toString();

                // Because && binds tighter than ||, the test reduces to: sourceType is 0, or the
                // source label is empty. In either case the source is reset to the default
                // Height/Weight source before the fetch.
                if (!sourceValue.trim().equalsIgnoreCase(
                        source.trim()) && sourceType == 0 ||
                        sourceView.getText().toString().equals("") ||
                        sourceType == 0) {
                    // If DEFAULT_SOURCE_LIST is empty or lacks these keys, the JSONException skips
                    // the load and shows the alert dialog instead.
                    source = new JSONObject(App.getString(
                            App.PREF.DEFAULT_SOURCE_LIST,
                            "")).getJSONObject("default_source").getString(
                            "Height/Weight");

                    source_name = new JSONObject(App.getString(
                            App.PREF.DEFAULT_SOURCE_LIST,
                            "")).getJSONObject("default_source_name").getString(
                            "Height/Weight");

                }

                // GET_GRAPH_DATA is the id onLoadFinished checks before rendering.
                getActivity().getSupportLoaderManager().restartLoader(
                        GET_GRAPH_DATA,
                        loadData("bodyweightheightwaist", filter),
                        this);

            }
            catch (JSONException e) {
                e.printStackTrace();
                // The dialog is posted through the handler, which adds it only if the fragment
                // still has an activity.
                handler.sendMessage(App.createMessage(
                        SHOW_DIALOG,
                        R.string.aleart_title,
                        R.string.alert_message,
                        false,
                        false,
                        true,
                        0,
                        0));
            }
        else
            Toast.makeText(
                    getActivity(),
                    getResources().getString(R.string.connection_error),
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The superclass sees every load first. This class then only draws results from
        // GET_GRAPH_DATA.
        super.onLoadFinished(loader, data);

        if (data != null) {
            if (loader.getId() == GET_GRAPH_DATA) {
                renderGraph(data);
            }
        }
        else {
            // A null result from any loader shows the alert dialog. The plot and its cached data
            // stay unchanged.
            handler.sendMessage(App.createMessage(
                    SHOW_DIALOG,
                    R.string.aleart_title,
                    R.string.alert_message,
                    false,
                    false,
                    true,
                    0,
                    0));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // type is set before the cast, so it holds "Height/Weight" even when the activity is
            // not an IMessenger and the cast fails.
            type = "Height/Weight";
            iMessenger = (IMessenger) activity;

            // The fragment registers with the activity as message 3 under HEIGHT_WEIGHT_ID and
            // passes itself as the object. Without IMessenger the registration is skipped and the
            // exception is only printed.
            iMessenger
            .onMessage(3, null, FragIDs.HEIGHT_WEIGHT_ID, null, this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), FullGraphActivity.class);

        intent.putExtra(
                "fragments_id_key",
                FragIDs.HEIGHT_WEIGHT_ID);

        // source_name is sent together with the source and filter, so the full-screen view can
        // label the source that this graph used.
        intent.putExtra("source", source);

        intent.putExtra("source_name", source_name);

        intent.putExtra("filter", filter);

        startActivity(intent);
    }

    /** The handler. */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SHOW_DIALOG is handled here. Any other message goes to the default Handler.
            switch (msg.what) {
            case SHOW_DIALOG:
                // The dialog is built from the Bundle that App.createMessage put into the message.
                DialogFragment df = GenericDialog.newInstance(msg.getData());

                // A detached fragment has no activity, so the dialog is dropped.
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(df, "Msg")
                            .commitAllowingStateLoss();
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    /** The Constant GET_GRAPH_DATA. */
    protected final int GET_GRAPH_DATA = 1001;
}
