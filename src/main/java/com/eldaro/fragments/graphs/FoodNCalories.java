/*
 * Draws a food graph with three series (serving size, number of servings and calories) from a JSON
 * response cached under FOODGRAPHWEIGHT. onResume draws the cache, or calls loadNetworkData when
 * the cache is empty. loadNetworkData either sends message 8 with the filter to the attached
 * IMessenger activity or restarts loader 1004 itself. Results come back through onLoadFinished, or
 * through a RENDER_GRAPH message that re-reads the cache. Both paths end in renderGraph, which
 * rewrites the cache, replaces the series and redraws. onAttach must run first so that iMessenger
 * is set and the fragment is registered under FOOD_CAL_ID.
 */
package com.eldaro.fragments.graphs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.androidplot.xy.XYSeries;
import com.eldaro.R;
import com.eldaro.activities.FullGraphActivity;
import com.eldaro.fragments.FoodWeightFrag;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class FoodNCalories.
 */
public class FoodNCalories extends GraphFragment {

    /** The filter. */
    private String filter = "oneweek";

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        // The server's filter is stored exactly as given, with no fallback for an empty string,
        // and later fetches and onClick send it on.
        this.filter = filter;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            String jstring = App.getString(App.PREF.FOODGRAPHWEIGHT, null);

            // A cached response is drawn with no new fetch. Only an empty cache calls
            // loadNetworkData, and the no-data state stays until a result is drawn. A malformed
            // cache shows no data and fetches nothing.
            if (jstring != null) {
                renderGraph(new JSONObject(jstring));
                noData(false);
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
            // Only a success of "1" changes the plot. Any other value leaves the old series in
            // place and shows the server's errstr. A missing key throws, and the catch below only
            // prints it, so the plot and the no-data state stay as they were.
            if (jdata.getString("success").equals("1")) {
                maxima = 8;

                // The old series are detached from the plot before the list is cleared, because
                // clearing first would lose the references needed to remove them.
                for (XYSeries itm : xySerieses) {
                    plot.removeSeries(itm);
                }

                xySerieses.clear();

                // Rewriting the cache here means the next onResume or RENDER_GRAPH message draws
                // this response.
                App.putString(App.PREF.FOODGRAPHWEIGHT, jdata.toString());

                setFilter(jdata.getString("filter"));

                source = jdata.optString("source");

                initGrapgFormater();

                // The series go in a fixed order so that indexes 0, 1 and 2 pair with formatter1,
                // formatter2 and formatter3 below.
                xySerieses.add(getSeriese(
                        jdata.getString("yaxisData_servingsize"),
                        "Serving Sz"));
                xySerieses.add(getSeriese(
                        jdata.getString("yaxisData_noofserving"),
                        "No. of Serv"));
                xySerieses.add(getSeriese(
                        jdata.getString("yaxisData_calories"),
                        "Calories"));

                plot.addSeries(xySerieses.get(0), formatter1);
                plot.addSeries(xySerieses.get(1), formatter2);
                plot.addSeries(xySerieses.get(2), formatter3);

                updatePlot();

                noData(false);
            }
            else {
                Toast.makeText(getActivity(), jdata.getString("errstr"),
                        Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNetworkData() {
        // The progress bar stays visible on the messenger path. It is hidden offline, on a
        // JSONException, in the RENDER_GRAPH case and in onLoadFinished.
        smoothProgressBar.setVisibility(View.VISIBLE);

        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            // with an attached messenger the activity reloads the graph
            if (iMessenger != null) {
                iMessenger.onMessage(
                        8,
                        null,
                        0,
                        filter,
                        null);
            }
            else {
                try {
                    getActivity().getSupportLoaderManager().restartLoader(
                            1004,
                            loadData("weightmanage", filter),
                            this);
                }
                catch (JSONException e) {
                    smoothProgressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        }
        else {
            smoothProgressBar.setVisibility(View.GONE);
            Toast.makeText(
                    getActivity(),
                    getResources().getString(R.string.connection_error),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
            Object obj) {
        switch (id) {
        case FoodWeightFrag.RENDER_GRAPH:
            try {
                // The cache is read with an empty default, so with nothing cached the JSONObject
                // constructor throws and nothing is drawn. The progress bar is still hidden
                // afterwards.
                renderGraph(new JSONObject(App.getString(
                        App.PREF.FOODGRAPHWEIGHT,
                        "")));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            smoothProgressBar.setVisibility(View.GONE);

            break;
        default:
            return super.onMessage(id, data, intarg, strngarg, obj);

        }

        // A handled RENDER_GRAPH returns false. Any other id returns whatever the superclass
        // returns.
        return false;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Only the weightmanage load (1004) is graph data; GraphFragment handles its own loads.
        if (loader.getId() != 1004) {
            super.onLoadFinished(loader, data);
            return;
        }
        smoothProgressBar.setVisibility(View.GONE);

        // Only successful responses are cached here. A failed response is still passed on, so
        // renderGraph can show its errstr.
        if (data.optString("success").equals("1")) {
            App.putString(App.PREF.FOODGRAPHWEIGHT, data.toString());
        }

        renderGraph(data);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // If the activity does not implement IMessenger, the ClassCastException is caught,
            // iMessenger is not assigned and no registration is sent, so loadNetworkData falls
            // back to the loader.
            iMessenger = (IMessenger) activity;

            iMessenger
            .onMessage(
                    FoodWeightFrag.REGISTER_CLIENTFRAG,
                    null,
                    FragIDs.FOOD_CAL_ID,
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

        // The fragment id, source and filter go to FullGraphActivity so that it can show the same
        // graph.
        intent.putExtra(
                "fragments_id_key",
                FragIDs.FOOD_CAL_ID);

        intent.putExtra("source", source);
        intent.putExtra("filter", filter);

        startActivity(intent);
    }
}
