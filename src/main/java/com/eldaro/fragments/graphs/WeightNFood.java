/*
 * Shows weight and height as two series on one graph. A load goes either through the attached
 * IMessenger activity, which gets message 8 with the filter and answers with RENDER_GRAPH, or
 * through loader 1004, whose successful results onLoadFinished caches. Both paths end in
 * renderGraph reading the FOODGRAPHWEIGHT cache or the fresh result. On resume a cached response
 * is drawn with no new load; only an empty cache starts one. The progress bar is shown when a load
 * starts and hidden when it ends.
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

public class WeightNFood extends GraphFragment {

    /**
     * Per instance, unlike the static filter in Temprature; each successful render replaces it
     * with the response's filter.
     */
    private String filter = "oneday";

    @Override
    protected String getFilter() {
        return filter;
    }

    @Override
    protected void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            String jstring = App.getString(App.PREF.FOODGRAPHWEIGHT, null);

            if (jstring != null) {
                JSONObject cached = new JSONObject(jstring);
                // The no-data state follows the cached success flag; a successful render below
                // clears it again.
                noData(!"1".equals(cached.optString("success")));
                renderGraph(cached);
            } else {
                // With nothing cached, the no-data state shows until a result arrives.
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

        try {
            // Only a success of "1" touches the plot; otherwise errstr is shown and the previous
            // graph stays. A missing key throws and ends in no data.
            if (jdata.getString("success").equals("1")) {
                maxima = 8;
                for (XYSeries itm : xySerieses) {
                    plot.removeSeries(itm);
                }
                xySerieses.clear();
                setFilter(jdata.getString("filter"));
                source = jdata.getString("source");
                initGrapgFormater();
                xySerieses.add(getSeriese(jdata.getString("yaxisData_weight"), "Weight"));
                xySerieses.add(getSeriese(jdata.getString("yaxisData_height"), "Height"));
                // formatter1 draws weight and formatter2 height, matching the order the series
                // were added.
                plot.addSeries(xySerieses.get(0), formatter1);
                plot.addSeries(xySerieses.get(1), formatter2);

                updatePlot();

                noData(false);

            } else {
                Toast.makeText(getActivity(), jdata.getString("errstr"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            noData(true);
            e.printStackTrace();
        }
    }

    @Override
    public void loadNetworkData() {
        // In the IMessenger path the bar stays visible until RENDER_GRAPH arrives; every other
        // path hides it here or in onLoadFinished.
        smoothProgressBar.setVisibility(View.VISIBLE);
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            if (iMessenger != null) {
                // The activity does the request, so no loader starts while a messenger is
                // attached.
                iMessenger.onMessage(8, null, 0, filter, null);
            } else {

                try {

                    getActivity().getSupportLoaderManager().restartLoader(1004, loadData("weightmanage", filter), this);
                } catch (JSONException e) {
                    smoothProgressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        } else {
            smoothProgressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onMessage(int msgType, Bundle bundle, int indexoption, String strIndexOption, Object obj) {

        switch (msgType) {

            case FoodWeightFrag.RENDER_GRAPH:
                try {

                    // An empty cache makes this parse throw; the error is only logged and the bar
                    // is hidden anyway.
                    renderGraph(new JSONObject(App.getString(App.PREF.FOODGRAPHWEIGHT, "")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                smoothProgressBar.setVisibility(View.GONE);
                return false;
        }

        return super.onMessage(msgType, bundle, indexoption, strIndexOption, obj);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Only the weightmanage load (1004) is graph data; GraphFragment handles its own loads.
        if (loader.getId() != 1004) {
            super.onLoadFinished(loader, data);
            return;
        }
        smoothProgressBar.setVisibility(View.GONE);
        // A null result leaves the current graph with no message.
        if (data == null)
            return;

        // Cached before rendering, only when success is "1".
        if ("1".equals(data.optString("success")))
            App.putString(App.PREF.FOODGRAPHWEIGHT, data.toString());
        renderGraph(data);
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            iMessenger = (IMessenger) activity;
            // Registering as a client lets the activity send RENDER_GRAPH back through onMessage.
            iMessenger.onMessage(FoodWeightFrag.REGISTER_CLIENTFRAG, null, FragIDs.WEIGHT_FOOD_ID, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), FullGraphActivity.class);
        intent.putExtra("fragments_id_key", FragIDs.WEIGHT_FOOD_ID);
        // Unlike Temprature, no source_name extra is passed.
        intent.putExtra("source", source);
        intent.putExtra("filter", filter);
        startActivity(intent);
    }
}
