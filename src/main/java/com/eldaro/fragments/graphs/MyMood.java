/*
 * Draws mood as three series (overall, physical and mental) from a JSON response cached under
 * MOOD, and keeps it current through loader GET_GRAPH_DATA. onCreateView adds a mood bar layout to
 * the base graph view and hides the source label. onResume draws the cache and then calls
 * loadNetworkData, which loads from WebUtils.MOOD_URL. onLoadFinished passes results to
 * renderGraph, which caches a successful response, builds either all three series or only the one
 * named by fragment_seriese, and colours each from the response. onAttach registers the fragment
 * with the IMessenger activity under MOOD_ID.
 */
package com.eldaro.fragments.graphs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidplot.xy.XYSeries;
import com.eldaro.R;
import com.eldaro.activities.FullGraphActivity;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the height and weight graph, no source is read from the response and the source label is
 * hidden. The source and source_name sent by onClick are whatever the superclass holds.
 */
public class MyMood extends GraphFragment {

    /**
     * onLoadFinished compares the loader id with this value, so only loads started by
     * loadNetworkData are drawn.
     */
    protected final int GET_GRAPH_DATA = 1009;

    /** The filter. */
    private String filter = "oneweek";

    public static MyMood getInstance(String source) {
        Bundle bundle = new Bundle();

        // The "source" argument is always an empty string.
        bundle.putString("source", "");

        MyMood frag = new MyMood();
        frag.setArguments(bundle);

        return frag;
    }

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        // An empty filter from the server falls back to "oneweek".
        this.filter = (filter.equals("") ? "oneweek" : filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With attachToRoot set to true, inflate returns the root, so v is the superclass's view
        // with mood_bar added to it. findViewById below therefore searches the whole graph layout.
        View v = inflater.inflate(
                R.layout.mood_bar,
                (ViewGroup) super.onCreateView(
                        inflater,
                        container,
                        savedInstanceState),
                true);

        moodBar = v.findViewById(R.id.mood_bar);

        // INVISIBLE hides the source label but keeps its space, so the rest of the layout does not
        // move.
        sourceView.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        title.setText(getString(R.string.detailed_mood));

        try {
            String jstring = App.getString(App.PREF.MOOD, null);

            // A cached response is drawn, then fetched again. An empty cache also starts
            // loadNetworkData, and a malformed cache shows no data without fetching.
            if (jstring != null) {
                // A cached response is drawn first and then refreshed. If the cached success is
                // not "1", renderGraph shows its errstr and noData(false) still runs.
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
        try {
            // Only a success of "1" is cached and drawn. Any other value shows errstr and keeps
            // the earlier series.
            if (jdata.getString("success").equals("1")) {
                // maxima is 8 only while the series are built. It is set to 3 before updatePlot is
                // called below.
                maxima = 8;

                for (XYSeries itm : xySerieses) {
                    plot.removeSeries(itm);
                }

                xySerieses.clear();

                // The cache is written before the keys are read, so a successful response that is
                // missing keys is stored and fails again on each onResume.
                App.putString(App.PREF.MOOD, jdata.toString());

                setFilter(jdata.getString("filter"));

                initGrapgFormater();

                // An empty fragment_seriese draws all three series. "General", "Physical" or
                // "Mental" draws only that one. Any other value adds no series but still resets
                // the range colour and updates the plot.
                if (fragment_seriese.equals("")) {
                    xySerieses.add(
                            getSeriese(
                                    jdata.getString("yaxisData_general"),
                                    "Overall",
                                    0.1f));

                    xySerieses.add(
                            getSeriese(
                                    jdata.getString("yaxisData_physical"),
                                    "Physical",
                                    0.1f));

                    xySerieses.add(
                            getSeriese(
                                    jdata.getString("yaxisData_mental"),
                                    "Mental",
                                    0.1f));

                    formatter1.getVertexPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "general_color1")));
                    // "#" becomes "#bb" to add an alpha byte, so the line is partly transparent.
                    // For example, "#3366cc" becomes "#bb3366cc".
                    formatter1
                            .getLinePaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "general_color1")
                                                    .replace(
                                                            "#", "#bb")));

                    formatter2.getVertexPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "physical_color1")));
                    formatter2
                            .getLinePaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "physical_color1")
                                                    .replace(
                                                            "#", "#bb")));

                    formatter3.getVertexPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "mental_color1")));
                    formatter3
                            .getLinePaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "mental_color1")
                                                    .replace(
                                                            "#", "#bb")));

                    // When the filter differs from weekdaysids[0], the formatters are cast to
                    // MyBarFormatter for their border paints. A failed cast is caught below and
                    // shows the no-data state.
                    if (!getFilter().equals(weekdaysids[0])) {
                        ((MyBarFormatter) formatter1).getBorderPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "general_color1")));
                        ((MyBarFormatter)
                                formatter2).getBorderPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "physical_color1")));
                        ((MyBarFormatter)
                                formatter3).getBorderPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "mental_color1")));
                    }

                    // A formatter may have no fill paint, so each one is checked before it is
                    // coloured.
                    if (formatter1.getFillPaint() != null)
                        formatter1.getFillPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "general_color1")));
                    if (formatter2.getFillPaint() != null)
                        formatter2.getFillPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "physical_color1")));
                    if (formatter3.getFillPaint() != null)
                        formatter3.getFillPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "mental_color1")));

                    // The overall series is built first but added to the plot last, after physical
                    // and mental, while keeping its own formatter1.
                    plot.addSeries(
                            xySerieses.get(1),
                            formatter2);
                    plot.addSeries(
                            xySerieses.get(2),
                            formatter3);
                    plot.addSeries(
                            xySerieses.get(0),
                            formatter1);
                }
                else if (fragment_seriese.equals("General")) {
                    // This branch labels the series "General", while the three-series branch
                    // labels the same data "Overall".
                    xySerieses.add(
                            getSeriese(
                                    jdata.getString("yaxisData_general"),
                                    "General",
                                    0.1f));

                    formatter1
                            .getVertexPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "general_color1")));
                    formatter1
                            .getLinePaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "general_color1")
                                                    .replace(
                                                            "#", "#bb")));

                    if (!getFilter().equals(weekdaysids[0]))
                        ((MyBarFormatter) formatter1).getBorderPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "general_color1")));
                    if (formatter1.getFillPaint() != null)
                        formatter1.getFillPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "general_color1")));

                    // Only one series is in the list, so index 0 is that series. It is paired with
                    // the formatter for its place in the full set.
                    plot.addSeries(
                            xySerieses.get(0),
                            formatter1);
                }
                else if (fragment_seriese.equals("Physical")) {
                    xySerieses.add(
                            getSeriese(
                                    jdata.getString("yaxisData_physical"),
                                    "Physical",
                                    0.1f));

                    formatter2
                            .getVertexPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "physical_color1")));
                    formatter2
                            .getLinePaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "physical_color1")
                                                    .replace(
                                                            "#", "#bb")));

                    if (!getFilter().equals(weekdaysids[0]))
                        ((MyBarFormatter) formatter2).getBorderPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "physical_color1")));
                    if (formatter2.getFillPaint() != null)
                        formatter2.getFillPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "physical_color1")));

                    plot.addSeries(
                            xySerieses.get(0),
                            formatter2);
                }
                else if (fragment_seriese.equals("Mental")) {
                    xySerieses.add(
                            getSeriese(
                                    jdata.getString("yaxisData_mental"),
                                    "Mental",
                                    0.1f));

                    formatter3
                            .getVertexPaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "mental_color1")));
                    formatter3
                            .getLinePaint()
                            .setColor(
                                    Color.parseColor(
                                            jdata.getString(
                                                    "mental_color1")
                                                    .replace(
                                                            "#", "#bb")));

                    if (!getFilter().equals(weekdaysids[0]))
                        ((MyBarFormatter) formatter3).getBorderPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "mental_color1")));
                    if (formatter3.getFillPaint() != null)
                        formatter3.getFillPaint()
                                .setColor(
                                        Color.parseColor(
                                                jdata.getString(
                                                        "mental_color1")));

                    plot.addSeries(
                            xySerieses.get(0),
                            formatter3);
                }

                // The range labels get a fixed opaque colour on every successful draw, whichever
                // series are shown.
                plot.getGraphWidget().getRangeLabelPaint().setColor(0xFFFF9900);
                // This 3 replaces the 8 set above, so updatePlot always sees 3 for this graph.
                maxima = 3;

                // The no-data state is cleared before the plot is redrawn.
                noData(false);
                updatePlot();
            }
            else {
                Toast.makeText(getActivity(), jdata.getString("errstr"),
                        Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            // Any failure while building, including null data from the loader or a bad colour
            // string, shows the no-data state. Series already removed at the top are not restored.
            noData(true);

            e.printStackTrace();
        }
    }

    @Override
    public void loadNetworkData() {
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            try {
                // This is the only fragment here that passes an explicit URL to loadData, together
                // with the "mood" name and the current filter.
                getActivity().getSupportLoaderManager().restartLoader(
                        GET_GRAPH_DATA,
                        loadData(WebUtils.MOOD_URL,
                                "mood",
                                filter),
                        this);
            }
            catch (JSONException e) {
                // A failure to build the request is only printed. No load starts and the no-data
                // state from onResume stays.
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.connection_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The superclass sees every load first. Results from GET_GRAPH_DATA are then passed to
        // renderGraph even when they are null.
        super.onLoadFinished(loader, data);

        if (loader.getId() == GET_GRAPH_DATA) {
            renderGraph(data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            iMessenger = (IMessenger) activity;

            // The fragment registers with the activity as message 3 under MOOD_ID, passing itself
            // as the object. The registration is skipped if the activity is not an IMessenger.
            iMessenger.onMessage(
                    3,
                    null,
                    FragIDs.MOOD_ID,
                    null,
                    this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), FullGraphActivity.class);

        // The fragment id, source, source_name and filter go to FullGraphActivity so that it can
        // open the same mood graph in full size.
        intent.putExtra(
                "fragments_id_key",
                FragIDs.MOOD_ID);

        intent.putExtra("source", source);
        intent.putExtra("source_name", source_name);

        intent.putExtra("filter", filter);

        startActivity(intent);
    }

}
