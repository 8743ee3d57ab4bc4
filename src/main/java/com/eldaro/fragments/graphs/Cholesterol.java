/*
 * Shows cholesterol readings as up to three plotted series (LDL, HDL, triglycerides) on the plot
 * inherited from GraphFragment. getInstance resolves a "default" source from the stored
 * default-source list and stores the map as fragment arguments. onResume draws any cached JSON at
 * once and then calls loadNetworkData, which restarts a loader; onLoadFinished passes the result
 * to renderGraph. renderGraph caches the payload, rebuilds the series and formatter colours, and
 * shares the filter, source and series list with the click and loader paths. Load or parse
 * failures post SHOW_DIALOG to the handler, which shows a GenericDialog.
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

public class Cholesterol extends GraphFragment {
    /**
     * Loader id passed to restartLoader; onLoadFinished renders only results carrying this id.
     */
    protected final int GET_GRAPH_DATA = 1004;
    /**
     * Starts as "oneweek" and is replaced by the "filter" value of each rendered payload.
     */
    private String filter = "oneweek";
    /**
     * Message code the handler turns into a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Constructor
     */
    public Cholesterol() {
    }

    /**
     * Get instance of this fragment with necessary information.
     *
     * @param map       map contains source as mandatory parameter.
     * @param pos       to which pos this fragment is assigned.
     */
    public static Cholesterol getInstance(HashMap<String, String> map, int pos){

        // Assigned from a static method without an instance, so these are static fields shared by
        // every graph fragment instance, not per-fragment state.
        graphType = pos;
        sourceType = 0;
        // The map must contain "source", or this throws NullPointerException.
        if (map.get("source").equals("default")) {
            try {
                // The stored list is parsed once per lookup. If either lookup throws, the error is
                // only printed, so the map can keep "default" as its source or lack a
                // "source_name".
                map.put("source", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("Cholesterol"));
                map.put("source_name", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("Cholesterol"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);
        Cholesterol fragment = new Cholesterol();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        // An empty filter falls back to "oneweek", so getFilter never returns an empty string.
        this.filter = (filter.equals("")) ? "oneweek" : filter;
    }

    @Override
    public void onResume() {
        super.onResume();
        title.setText(getString(R.string.detailed_cholesterol));
        try {
            // Cached data is shown at once, then fetched again.
            String jstring = App.getString(App.PREF.CHOLESTEROL, null);
            // With no cache, noData(true) marks the graph empty until a loader result is rendered.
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
            // The payload is cached before any parsing, so it becomes the next onResume cache even
            // if drawing it fails below.
            App.putString(App.PREF.CHOLESTEROL, jdata.toString());
            // Old series are detached from the plot before the list is cleared; otherwise each
            // re-render would stack new lines on the old ones.
            for (XYSeries itm : xySerieses)
                plot.removeSeries(itm);
            xySerieses.clear();
            // The filter is set before initGrapgFormater and before the weekdaysids[0] checks
            // below read it back through getFilter.
            setFilter(jdata.getString("filter"));
            source = jdata.getString("source");
            initGrapgFormater();

            // An empty fragment_seriese draws all three series, and a series name draws only that
            // one. Any other value adds nothing, yet the plot is still updated and marked as
            // having data.
            if(fragment_seriese.equals("")) {
                //Adding seriese to AXis.
                xySerieses.add(getSeriese(jdata.getString("yaxisData_ldl"), "LDL"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_hdl"), "HDL"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_triglycerides"), "Triglycerides"));

                //Configuring line or dot colors for LDL.
                formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("ldl_color1")));
                // Replacing "#" with "#bb" adds an alpha byte, so "#ff0000" becomes "#bbff0000"
                // (alpha 187 of 255). The line is therefore partly transparent while the vertices
                // stay opaque. A colour already holding eight hex digits would give ten and make
                // parseColor throw.
                formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("ldl_color1").replace("#", "#bb")));

                //Configuring line or dot colors for HDL.
                formatter2.getVertexPaint().setColor(Color.parseColor(jdata.getString("hdl_color1")));
                formatter2.getLinePaint().setColor(Color.parseColor(jdata.getString("hdl_color1").replace("#", "#bb")));

                //Configuring line or dot colors for TriGlycerides.
                formatter3.getVertexPaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1")));
                formatter3.getLinePaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1").replace("#", "#bb")));

                // For any filter other than weekdaysids[0], the formatters are cast to
                // MyBarFormatter to colour their border. A formatter of another type would throw,
                // and the outer catch handles it.
                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("ldl_color1")));
                    ((MyBarFormatter) formatter2).getBorderPaint().setColor(Color.parseColor(jdata.getString("hdl_color1")));
                    ((MyBarFormatter) formatter3).getBorderPaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1")));
                }
                // Fill paint may be absent depending on the formatter, so it is coloured only when
                // present.
                if(formatter1.getFillPaint()!=null)
                    formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("ldl_color1")));
                if(formatter2.getFillPaint()!=null)
                    formatter2.getFillPaint().setColor(Color.parseColor(jdata.getString("hdl_color1")));
                if(formatter3.getFillPaint()!=null)
                    formatter3.getFillPaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1")));

                // Series are registered in the order triglycerides, LDL, HDL, although the list
                // holds them as LDL, HDL, triglycerides.
                plot.addSeries(xySerieses.get(2), formatter3);
                plot.addSeries(xySerieses.get(0), formatter1);
                plot.addSeries(xySerieses.get(1), formatter2);
            }
            else if(fragment_seriese.equals("LDL"))
            {
                //Adding seriese to AXis.
                xySerieses.add(getSeriese(jdata.getString("yaxisData_ldl"), "LDL"));

                //Configuring line or dot colors for LDL.
                formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("ldl_color1")));
                formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("ldl_color1").replace("#", "#bb")));

                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("ldl_color1")));
                }
                if(formatter1.getFillPaint()!=null)
                    formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("ldl_color1")));
                // The list was cleared above, so the single series is always at index 0.
                plot.addSeries(xySerieses.get(0), formatter1);
            }
            else if(fragment_seriese.equals("HDL"))
            {
                //Adding seriese to AXis.
                xySerieses.add(getSeriese(jdata.getString("yaxisData_hdl"), "HDL"));

                //Configuring line or dot colors for HDL.
                formatter2.getVertexPaint().setColor(Color.parseColor(jdata.getString("hdl_color1")));
                formatter2.getLinePaint().setColor(Color.parseColor(jdata.getString("hdl_color1").replace("#", "#bb")));

                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter2).getBorderPaint().setColor(Color.parseColor(jdata.getString("hdl_color1")));
                }
                if(formatter2.getFillPaint()!=null)
                    formatter2.getFillPaint().setColor(Color.parseColor(jdata.getString("hdl_color1")));
                plot.addSeries(xySerieses.get(0), formatter2);
            }
            else if(fragment_seriese.equals("Triglycerides"))
            {
                //Adding seriese to AXis.
                xySerieses.add(getSeriese(jdata.getString("yaxisData_triglycerides"), "Triglycerides"));

                //Configuring line or dot colors for TriGlycerides.
                formatter3.getVertexPaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1")));
                formatter3.getLinePaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1").replace("#", "#bb")));

                if (!getFilter().equals(weekdaysids[0])) {
                    ((MyBarFormatter) formatter3).getBorderPaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1")));
                }
                if(formatter3.getFillPaint()!=null)
                    formatter3.getFillPaint().setColor(Color.parseColor(jdata.getString("triglycerides_color1")));
                plot.addSeries(xySerieses.get(0), formatter3);
            }
            updatePlot();
            noData(false);
        } catch (Exception e) {
            noData(true);
            e.printStackTrace();
        }
    }


    @Override
    public void loadNetworkData() {
        // When offline, only a toast is shown and no loader starts, so any cached graph stays on
        // screen.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            try {
                String sourceValue;
                // The label "Moves App" is reduced to its first word before it is compared with
                // the source.
                if (sourceView.getText().toString().equals("Moves App"))
                    sourceValue = sourceView.getText().toString().split(" ")[0];
                else
                    sourceValue = sourceView.getText().toString();
                // && binds tighter than ||, so the first clause is covered by the last. The
                // default source is reloaded whenever sourceType is 0 or the label is empty. For
                // example, sourceType 1 with a non-empty label keeps the current source.
                if (!sourceValue.trim().equalsIgnoreCase(source.trim()) && sourceType == 0 || sourceView.getText().toString().equals("") || sourceType == 0) {
                    source = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("Cholesterol");
                    source_name = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("Cholesterol");
                }
                // restartLoader replaces any running request with the same id, and this fragment
                // receives the result through onLoadFinished.
                getActivity().getSupportLoaderManager().restartLoader(GET_GRAPH_DATA, loadData("cholesterol", filter), this);
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached when the stored default-source list is missing or malformed, in which
                // case no request is made.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        super.onLoadFinished(loader, data);
        // A null result shows the alert dialog instead of clearing the current graph.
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
        // type is set before super.onAttach runs.
        type = "Cholesterol";
        try {
            // If the activity does not implement IMessenger, the cast error is only printed, the
            // fragment is not registered, and attaching continues.
            iMessenger = (IMessenger) activity;
            iMessenger.onMessage(3,null, FragIDs.CHOLESTROL_ID,null,this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    /**
     * Opens this graph in full screen mode.
     */
    @Override
    public void onClick(View view) {
        // The current source, source name and filter are passed on, so the full-screen view
        // requests the same data.
        Intent intent = new Intent(getActivity(), FullGraphActivity.class);
        intent.putExtra("fragments_id_key", FragIDs.CHOLESTROL_ID);
        intent.putExtra("source", source);
        intent.putExtra("source_name", source_name);
        intent.putExtra("filter", filter);
        startActivity(intent);
    }

    /**
     * A Handler created without arguments binds to the Looper of the thread constructing the
     * fragment, and dialog work runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // A message arriving after the fragment has detached is dropped.
                    // commitAllowingStateLoss still commits after the state has been saved, but
                    // the dialog may be lost on restore.
                    if(getActivity()!=null)
                    getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
}
