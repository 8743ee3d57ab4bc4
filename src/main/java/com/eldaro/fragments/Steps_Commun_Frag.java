/*
 * Shows a date-filtered list of geofence entered/exited events and pages through them from a
 * network service. Each request is a JSON body built by loadData and sent through loader 1002, and
 * the same id is restarted on first display, date change, pull-to-refresh and load-more. A
 * successful reply is stored in preferences under GEOFENCE_DATA, and getGeofenceData rebuilds the
 * list from that stored copy rather than from the reply object. The fields date, currentpage and
 * totalpage are shared by all of these callbacks and decide which day and page the next request
 * asks for.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Steps_Commun_Frag extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, DatePickerDialog.OnDateSetListener, View.OnClickListener, IMessenger, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {
    TextView dateView;

    PullAndLoadListView list;

    /**
     * Rows backing the adapter; each map holds the keys name, time and notify written by
     * creatItem.
     */
    List<HashMap<String, String>> data;
    SimpleAdapter stepsadapter;
    /**
     * currentpage is the page last asked for, starting at 1; totalpage comes from the reply's
     * total field and caps onLoadMore.
     */
    int currentpage = 1, totalpage;

    private static final int SHOW_DIALOG = 1;
    SmoothProgressBar smoothProgressBar;

    /**
     * Builds a body of the form {"method": dbMethod, "params": {user_id, time_zone, geofence_date,
     * page}} and packs it with the service URL into a Bundle, whose keys onCreateLoader reads
     * back. The page is sent as a string, so page 2 becomes "page":"2".
     */
    protected Bundle loadData(String dbMethod, int page, String date) throws JSONException {

        JSONObject jsonobj = new JSONObject();
        jsonobj.put("method", dbMethod);

        JSONObject params = new JSONObject();
        params.put("user_id", App.getString(App.PREF.USERID, ""));

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        Log.d("Time zone", "=" + tz.getDisplayName());
        // Sends the device's time zone ID rather than its display name, which is only logged
        // above.
        params.put("time_zone", tz.getID());
        params.put("geofence_date", date);
        params.put("page", page + "");
        jsonobj.put("params", params);

        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
        bundle.putString("json_req_str", jsonobj.toString());

        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


    }

    Date date;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is filled from whatever reply was last stored before the network call below
        // starts, so a previous result is shown until the new one arrives.
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.frag_steps_comms, container, false);
        View emptView = rootView.findViewById(android.R.id.empty);
        data = new ArrayList<>();
        currentpage = 1;
        dateView = rootView.findViewById(R.id.date);
        dateView.setOnClickListener(this);
        smoothProgressBar = rootView.findViewById(R.id.google_now);
        getGeofenceData();
        date = new Date();
        dateView.setText(App.getDateFormat().format(date));
        list = rootView.findViewById(R.id.lst_steps);
        list.setEmptyView(emptView);
        // Binds name, time and notify to the three row text views; getView then overrides the
        // status text and colours the marker for the two known notify codes.
        stepsadapter = new SimpleAdapter(getActivity(), data, R.layout.geofence_data_list_item, new String[]{"name", "time", "notify"}, new int[]{R.id.geofence_name, R.id.geofence_time, R.id.geofence_status}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                TextView status = v.findViewById(R.id.geofence_status);
                TextView color = v.findViewById(R.id.geofence_color);

                // Skips styling while the fragment has no live activity, since the colour and
                // string lookups need its context.
                if (getActivity()!=null && !getActivity().isFinishing()){
                    // Notify "1" is shown as entered with the goals colour, and "2" as exited in
                    // red; any other value keeps the text bound from the map.
                    if (data.get(position).get("notify").equals("1")) {

                        color.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_goals));
                        status.setText(getActivity().getResources().getString(R.string.geofence_transition_entered));

                    } else if (data.get(position).get("notify").equals("2")) {

                        color.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
                        status.setText(getActivity().getResources().getString(R.string.geofence_transition_exited));
                    }
                }


                return v;
            }
        };
        list.setAdapter(stepsadapter);
        list.setOnRefreshListener(this);
        list.setOnLoadMoreListener(this);

        try {
            // Restarting rather than initialising loader 1002 makes sure the request carries this
            // view's date and page 1 instead of an earlier loader's arguments.
            getActivity().getSupportLoaderManager().restartLoader(1002, loadData("getoutdoordata", 1, App.getDateFormatOfService().format(date)), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_help:
                // Shows the bundled Commute.html help page in a dialog that cannot be cancelled,
                // so the cross button is its only way to close.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout, null);
                ImageButton crossButton = layout.findViewById(R.id.cross_button);

                WebView webView = layout.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/Commute.html");

                AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity()).setCancelable(false);

                final AlertDialog alertDialog = dialog_builder.create();
                alertDialog.setView(layout);

                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
                break;

        }
        // The help item is handled above but still passed on to the superclass, whose return value
        // is used.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Arguments are positional: name, time and notify in that order; fewer than three throws
     * ArrayIndexOutOfBoundsException.
     */
    private HashMap<String, String> creatItem(String... data) {

        HashMap<String, String> item = new HashMap<>();
        item.put("name", data[0]);
        item.put("time", data[1]);
        item.put("notify", data[2]);

        return item;

    }

    /**
     * Getting geofence data from Application preferences and add to list
     */

    private void getGeofenceData() {

        try {
            // Page 1 starts the list again; for later pages the stored reply's results are added
            // after the rows already shown.
            if (currentpage == 1)
                data.clear();
            // Reads the stored reply rather than a passed-in object. A stored value that is not a
            // JSON object, or that lacks result, throws JSONException, which is logged and leaves
            // the list as it is at that point.
            JSONObject jdata = new JSONObject(App.getString(App.PREF.GEOFENCE_DATA, ""));
            if (jdata != null && jdata.length() > 0) {
                JSONArray mdata = jdata.getJSONArray("result");

                for (int i = 0; i < mdata.length(); i++) {
                    JSONObject item = mdata.getJSONObject(i);
                    // The time column joins the item's date and time with a space before
                    // formatting, for example date "2020-01-05" and time "08:30" give "2020-01-05
                    // 08:30".
                    data.add(creatItem(item.getString("name"), App.convertTimeToFormat(item.getString("date") + " " + item.getString("time")), item.getString("notify")));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        // Creates the network request from the two values loadData put in the Bundle.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);

    }

    @Override
    public void onLoadFinished(Loader<JSONObject> jsonObjectLoader, JSONObject jsonObject) {

        boolean loaded = false;
        if (jsonObject != null) {

            try {
                // Only a reply with success equal to 1 replaces the stored data and page count;
                // any other reply leaves both as they were.
                if (jsonObject.getInt("success") == 1) {
                    App.putString(App.PREF.GEOFENCE_DATA, jsonObject.toString());
                    totalpage = jsonObject.getInt("total");
                    loaded = true;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        // Runs for every result, including null, so both the refresh and the load-more indicators
        // are closed. The list is rebuilt only for page 1 or a successful reply.
        if (loaded || currentpage == 1)
            getGeofenceData();
        stepsadapter.notifyDataSetChanged();
        list.onRefreshComplete();
        list.onLoadMoreComplete();
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

    }

    /**
     * Turns SHOW_DIALOG messages into a GenericDialog built from the message's data, added only
     * while the fragment is attached; commitAllowingStateLoss lets the dialog be added even after
     * the activity has saved its state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:

                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.date:
                Calendar calendar = Calendar.getInstance();
                // Opens the picker on the date currently shown, not on today.
                calendar.setTime(date);
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Newer platforms cap the picker at the current moment, and older ones get a later
                // cap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                else
                    dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + 86400000);
                dpd.show();
                break;

        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Changing the day resets paging to page 1 and restarts the loader, so the list is rebuilt
        // for the new date.
        date = App.getDate(year, monthOfYear, dayOfMonth);
        dateView.setText(App.getDateFormat().format(date));
        Toast.makeText(getActivity(), App.getDateFormat().format(App.getDate(year, monthOfYear, dayOfMonth).getTime()), Toast.LENGTH_LONG).show();
        try {
            currentpage = 1;
            getActivity().getSupportLoaderManager().restartLoader(1002, loadData("getoutdoordata", 1, App.getDateFormatOfService().format(date)), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMessage(int what, Bundle args, int arg1, String arg2, Object obj) {

        // No message is handled here, and false is returned for every call.
        switch (what) {

        }

        return false;
    }

    @Override
    public void onLoadMore() {


        try {
            // The page is advanced before the check. With totalpage 3 and currentpage 3, it
            // becomes 4, no request is sent and only the load-more indicator is closed.
            currentpage++;
            if (currentpage <= totalpage) {
                getActivity().getSupportLoaderManager().restartLoader(1002, loadData("getoutdoordata", currentpage, App.getDateFormatOfService().format(date)), this);
            } else {
                list.onLoadMoreComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

        try {
            // Pull-to-refresh always reloads page 1 of the selected date, which clears the list
            // when the reply arrives.
            currentpage = 1;
            getActivity().getSupportLoaderManager().restartLoader(1002, loadData("getoutdoordata", 1, App.getDateFormatOfService().format(date)), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
