/*
 * Shows blood glucose readings as a single series on the plot provided by GraphFragment, for the
 * chosen source and time filter. getInstance turns a "default" source into the stored default
 * Glucose source before it packs the arguments. onResume draws the payload cached under
 * BLOODGLUCOSE straight away and starts a loader. onLoadFinished passes the fresh response to
 * renderGraph, which redraws the plot and caches the response for the next resume. A failure
 * either shows the no-data state or posts a message that the handler turns into an alert dialog.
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

public class BloodGlucose extends GraphFragment
{
    protected final int GET_GRAPH_DATA = 1006;
    private static final int SHOW_DIALOG  = 1;
    private String filter = "oneweek";

    /**
     * graphType and sourceType are assigned from a static method, so every fragment of this class
     * shares them. A sourceType of 0 makes loadNetworkData use the default Glucose source. If the
     * stored default list cannot be read, the JSONException is caught and the map keeps "default".
     */
    public static BloodGlucose getInstance(HashMap<String, String> map, int position)
    {
        graphType = position;
        sourceType = 0;
        if (map.get("source").equals("default"))
        {
            try
            {
                map.put("source", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("Glucose"));
                map.put("source_name", new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("Glucose"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);
        BloodGlucose frag = new BloodGlucose();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected String getFilter()
    {
        return filter;
    }

    @Override
    protected void setFilter(String filter)
    {
        // An empty filter from the server falls back to "oneweek".
        this.filter = filter.equals("") ? "oneweek" : filter;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        title.setText(getString(R.string.detailed_glucose));
        try
        {
            // A cached payload is rendered, then the server is asked again. A cache that will not
            // parse shows the no-data state.
            String jstring = App.getString(App.PREF.BLOODGLUCOSE, null);
            if (jstring != null)
            {
                renderGraph(new JSONObject(jstring));
                loadNetworkData();
            }
            else
            {
                noData(true);
                loadNetworkData();
            }
        }
        catch (JSONException e)
        {
            noData(true);
            e.printStackTrace();
        }
    }

    @Override
    protected void renderGraph(JSONObject jdata)
    {
        maxima = 8;
        try
        {
            // Old series are taken off the plot before the list is cleared, since clearing the
            // list alone would leave them drawn.
            for (XYSeries itm : xySerieses)
            {
                plot.removeSeries(itm);
            }
            xySerieses.clear();
            // The payload is cached before any field is read. A payload that fails further down is
            // still cached, so the next onResume shows the no-data state for it again.
            App.putString(App.PREF.BLOODGLUCOSE, jdata.toString());
            setFilter(jdata.getString("filter"));
            source = jdata.getString("source");
            initGrapgFormater();
            xySerieses.add(getSeriese(jdata.getString("yaxisData_measurement"), "Blood Glucose"));
            formatter1.getVertexPaint().setColor(Color.parseColor(jdata.getString("gluose_color1")));
            // Putting "bb" in front of the hex color adds an alpha byte, so "#ff0000" becomes
            // "#bbff0000". The line is drawn slightly transparent while the vertices stay opaque.
            formatter1.getLinePaint().setColor(Color.parseColor(jdata.getString("gluose_color1").replace("#", "#bb")));
            // The cast needs formatter1 to be a MyBarFormatter whenever the filter is not
            // weekdaysids[0].
            if (!getFilter().equals(weekdaysids[0]))
            {
                ((MyBarFormatter) formatter1).getBorderPaint().setColor(Color.parseColor(jdata.getString("gluose_color1")));
            }
            if (formatter1.getFillPaint() != null)
            {
                formatter1.getFillPaint().setColor(Color.parseColor(jdata.getString("gluose_color1")));
            }
            plot.addSeries(xySerieses.get(0), formatter1);
            updatePlot();
            noData(false);
        }
        catch (Exception e)
        {
            noData(true);
            e.printStackTrace();
        }

    }

    @Override
    public void loadNetworkData()
    {
        if (ConstantUtil.isNetworkAvailable(getActivity()))
        {
            try
            {
                String sourceValue;
                // A label of "Moves App" is cut to "Moves" before it is compared with source.
                if (sourceView.getText().toString().equals("Moves App"))
                {
                    sourceValue = sourceView.getText().toString().split(" ")[0];
                }
                else
                {
                    sourceValue = sourceView.getText().toString();
                }
                // The default Glucose source replaces source and source_name whenever sourceType
                // is 0 or the label is empty.
                if ((!sourceValue.trim().equalsIgnoreCase(source.trim()) && sourceType == 0) || sourceView.getText().toString().equals("") || sourceType == 0)
                {
                    source = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source").getString("Glucose");
                    source_name = new JSONObject(App.getString(App.PREF.DEFAULT_SOURCE_LIST, "")).getJSONObject("default_source_name").getString("Glucose");
                }
                // restartLoader with the same id drops any load still running for it, so only the
                // latest filter and source reach onLoadFinished.
                getActivity().getSupportLoaderManager().restartLoader(GET_GRAPH_DATA, loadData("bloodglucose", filter), this);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }
        else
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data)
    {
        super.onLoadFinished(loader, data);
        if (data != null)
        {
            if (loader.getId() == GET_GRAPH_DATA)
            {
                renderGraph(data);
            }
        }
        else
        {
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        type = "Glucose";

        try
        {
            // The host must implement IMessenger. If the cast fails, the exception is printed and
            // the fragment still attaches.
            iMessenger = (IMessenger) activity;
            iMessenger.onMessage(3, null, FragIDs.BLOOD_GLUCOSE_ID, null, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onAttach(activity);
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onClick(View view)
    {
        // The full-screen graph opens with the same source, source name and filter shown here.
        Intent intent = new Intent(getActivity(), FullGraphActivity.class);
        intent.putExtra("fragments_id_key", FragIDs.BLOOD_GLUCOSE_ID);
        intent.putExtra("source", source);
        intent.putExtra("source_name", source_name);
        intent.putExtra("filter", filter);
        startActivity(intent);
    }
}
