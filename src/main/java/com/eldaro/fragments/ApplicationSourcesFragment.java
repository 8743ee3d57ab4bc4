/*
 * Shows the user's registered devices and lets them pick which data sources each one uses, with a
 * separate switch that connects or disconnects Google Fit through the host activity. A request is
 * sent through a NetworkLoader, and the reply's deviceTokenData is split into per-source bit
 * groups on two parallel lists: one the adapter shows and one backup copy. When the fragment's
 * menu is hidden, save() compares the two lists, sends only the changed devices, and on success
 * stores the new value for this handset and reloads the list. Dialogs for failed requests are
 * posted through a Handler.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.DefaultDeviceAdapter;
import com.eldaro.db.UserTable;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.DeviceDefaultList;
import com.eldaro.utils.App;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSourcesFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, PullToRefreshListView.OnRefreshListener,
        LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
    private Switch swGoogleFit;
    private PullToRefreshListView defaultlistview;
    /**
     * Loader id for fetching the device list; onLoadFinished uses it to route the reply to
     * setDataToList.
     */
    private static final int DEVICELISTLOADER = 4112;
    private DefaultDeviceAdapter mAdapter;
    private SmoothProgressBar smoothProgressBar;
    /**
     * Loader id for the update request sent by save(); a success reply stores this handset's new
     * value and then reloads the list.
     */
    final int UPDATE_DEVICES = 100222;
    /**
     * Working entries that the adapter displays; the adapter holds this same list object, so it is
     * refilled in place rather than replaced.
     */
    private ArrayList<DeviceDefaultList> deviceDefaultLists = new ArrayList<>();
    /**
     * Clones taken at load time, matched to deviceDefaultLists by index; save() sends only entries
     * whose source fields differ from these.
     */
    private ArrayList<DeviceDefaultList> deviceDefaultListsBKP = new ArrayList<>();

    /**
     * Message code handled by the handler to show a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built before any view exists, over the still-empty list that setDataToList fills later.
        mAdapter = new DefaultDeviceAdapter(getActivity(), this, deviceDefaultLists);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_application_sources, container, false);
        swGoogleFit = view.findViewById(R.id.sconnect_fit);
        // The switch is on unless every FIT_DISABLED bit is set in the stored default value; 585
        // is used only when no value has been stored yet.
        swGoogleFit.setChecked((App.getInt(App.PREF.DEFAULT_VALUE, 585)& DeviceConstants.FIT_DISABLED)!= DeviceConstants.FIT_DISABLED ?true:false);
        swGoogleFit.setOnCheckedChangeListener(this);
        defaultlistview = view.findViewById(R.id.default_device_list);
        defaultlistview.setOnRefreshListener(this);
        smoothProgressBar = view.findViewById(R.id.google_now);
        // The request starts before the adapter is attached; the adapter already exists from
        // onCreate and the reply arrives later, so the order is harmless.
        getDeviceList();
        defaultlistview.setAdapter(mAdapter);
        return view;
    }

    /**
     * Sets the switch state from code without firing onCheckedChanged, so the host's connect or
     * disconnect is not triggered again.
     */
    public void changeFitStatus(boolean b) {
        swGoogleFit.setOnCheckedChangeListener(null);
        swGoogleFit.setChecked(b);
        swGoogleFit.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Needs NavigationActivity as the host; any other activity makes this cast throw.
        if (isChecked){
            ((NavigationActivity) getActivity()).connectFit(this);
        }else{
            ((NavigationActivity) getActivity()).disconnect(this);
        }

    }


    public void getDeviceList(){
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("user_id", App.getString(App.PREF.USERID, ""));
            jsonObject1.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));

            // Request envelope is {service_key, method, params:{user_id, domain_id}}; save() and
            // loadData build the same shape with other methods.
            jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, "YOUR_SERVICE_KEY"));
            jsonObject.put("method", "getuserdevices");
            jsonObject.put("params", jsonObject1);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
            bundle.putString("json_req_str", jsonObject.toString());


            if (getActivity() != null) {
                // restartLoader discards any loader already running under this id, so each call,
                // including pull-to-refresh, sends a new request. Nothing is sent while the
                // fragment is detached.
                getActivity().getSupportLoaderManager().restartLoader(DEVICELISTLOADER, bundle, this);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        String url = args.getString(WebUtils.URL_PARAM);
        String json = args.getString("json_req_str");

        // Both loader ids use the same network loader; only the URL and JSON taken from the bundle
        // differ.
        return new NetworkLoader(getActivity(), url, json, 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            if (smoothProgressBar != null) smoothProgressBar.setVisibility(View.GONE);
            if (data != null) {
                // Only a success value of "1" is handled, so any other reply just ends the refresh
                // spinner.
                if(data.getString("success").equalsIgnoreCase("1")){
                    switch (loader.getId()) {
                        case DEVICELISTLOADER:
                            setDataToList(data);
                            break;

                        case UPDATE_DEVICES:
                            JSONArray deviceArray = data.getJSONArray("dataArr");
                            for (int j = 0; j < deviceArray.length(); j++) {
                                String deviceToken = deviceArray.getJSONObject(j).getString("DeviceToken");
                                // Only the entry whose token equals this handset's Build.SERIAL is
                                // written locally, both to the user table and to preferences, so
                                // the Fit switch reads the new value next time.
                                if (deviceToken.equals(Build.SERIAL)) {
                                    if (getActivity() != null) {
                                        UserTable.getInstance(getActivity(), App.getString(App.PREF.USERID, "")).setDefaultVal(deviceArray.getJSONObject(j).getInt("default_value")).save();
                                    }
                                    App.putInt(App.PREF.DEFAULT_VALUE, Integer.parseInt(deviceArray.getJSONObject(j).getString("default_value")));
                                }
                            }
                            // Reloads from the server, so the working list and the backup match
                            // again after the update.
                            getDeviceList();
                            break;
                    }
                }
            }else {
                // A null result is treated as a network failure; the error dialog goes through the
                // handler.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
            // Skipped when a JSON key is missing, because the exception jumps past it.
            defaultlistview.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.print(data);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Created on the thread that builds the fragment, so dialogs are added on that thread.
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments so only the done menu remains.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        switch (i) {
            case R.id.action_help:
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout, null);
                ImageButton crossButton = layout.findViewById(R.id.cross_button);


                WebView webView = layout.findViewById(R.id.webView);
                // The help text is an HTML page bundled in the app's assets, shown in a dialog
                // that the cross button closes.
                webView.loadUrl("file:///android_asset/Settings_and_Status.html");

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity()).setCancelable(true);
                final AlertDialog alertDialog = builder1.create();
                alertDialog.setView(layout);

                crossButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds both lists from deviceTokenData. If parsing fails partway, the entries read so far
     * stay in both lists at the same indexes. An empty DeviceName is shown as "Unknown".
     */
    private void setDataToList(JSONObject jObjData) {
        if (jObjData != null) {
            JSONArray jrr = null;
            try {
                jrr = jObjData.getJSONArray("deviceTokenData");
                deviceDefaultLists.clear();
                deviceDefaultListsBKP.clear();
                if (jrr != null) {
                    for (int i = 0; i < jrr.length(); i++) {
                        JSONObject jobj = jrr.getJSONObject(i);
                        DeviceDefaultList device = new DeviceDefaultList();

                        device.id = jobj.getString("id");
                        device.DeviceType = jobj.getString("DeviceType");
                        device.DeviceToken = jobj.getString("DeviceToken");
                        device.RegistrationID = jobj.getString("RegistrationID");
                        device.DeviceName = jobj.getString("DeviceName").equals("")?"Unknown":jobj.getString("DeviceName");

                        // Each source occupies its own bit group inside default_value
                        int beacon = jobj.getInt("default_value") & 0xe00;
                        // Worked example: a default_value of 0x412 gives beacon 0x400, geofence
                        // 0x2 and fit 0x10. The kit group is 0, so kit_default becomes
                        // KIT_DISABLED, and the same 0-to-DISABLED rule applies to each group.
                        device.beacon_default = beacon == 0 ? DeviceConstants.BECON_DISABLED : beacon;

                        int geofence = jobj.getInt("default_value") & 0x7;
                        device.geofence_default = geofence == 0 ? DeviceConstants.GEOFENCE_DISABLED : geofence;

                        int fit = jobj.getInt("default_value") & 0x38;
                        device.fit_default = fit == 0 ? DeviceConstants.FIT_DISABLED : fit;


                        // 448 is 0x1C0, bits 6 to 8: geofence uses bits 0 to 2, fit bits 3 to 5
                        // and beacon bits 9 to 11, so the four groups do not overlap.
                        int kit = jobj.getInt("default_value") & 448;
                        device.kit_default = kit == 0 ? DeviceConstants.KIT_DISABLED : kit;

                        deviceDefaultLists.add(device);
                        // A clone rather than the same object, so edits to the displayed entry
                        // leave the backup unchanged for comparison in save().
                        deviceDefaultListsBKP.add(device.clone());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        if(mAdapter !=null) mAdapter.isAlreadychecked = true;
        mAdapter.notifyDataSetChanged();
        defaultlistview.onRefreshComplete();
    }


    /**
     * Sends updatedevicestatus for devices whose source settings changed since the last load. The
     * progress bar is hidden again at once when nothing changed.
     */
    public void save() {
        if (smoothProgressBar != null) smoothProgressBar.setVisibility(View.VISIBLE);
        if (deviceDefaultListsBKP!=null && !deviceDefaultListsBKP.isEmpty()){
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("method", "updatedevicestatus");
                jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

                JSONObject paramObj = new JSONObject();

                paramObj.put("user_id", App.getString(App.PREF.USERID, ""));
                paramObj.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                JSONArray devices = new JSONArray();
                for(int i = 0; i < deviceDefaultListsBKP.size(); i++){
                    // Assumes both lists have the same size and order, which holds because
                    // setDataToList fills them in one loop.
                    if(deviceDefaultListsBKP.get(i).beacon_default!=deviceDefaultLists.get(i).beacon_default || deviceDefaultListsBKP.get(i).geofence_default!=deviceDefaultLists.get(i).geofence_default || deviceDefaultListsBKP.get(i).fit_default!=deviceDefaultLists.get(i).fit_default || deviceDefaultListsBKP.get(i).kit_default!=deviceDefaultLists.get(i).kit_default){
                        JSONObject device = new JSONObject();
                        device.put("device_token", deviceDefaultLists.get(i).DeviceToken);
                        device.put("device_udid", deviceDefaultLists.get(i).DeviceToken);
                        // The value sent is the OR of the four fields. For example, beacon 0x400,
                        // geofence 0x2, fit 0x10 and kit 0x80 give 0x492. A field that holds a
                        // DISABLED constant adds that constant's bits.
                        int val = deviceDefaultLists.get(i).beacon_default | deviceDefaultLists.get(i).geofence_default | deviceDefaultLists.get(i).kit_default;

                        int defult_val = val |deviceDefaultLists.get(i).fit_default;
                        device.put("default_value",defult_val);
                        devices.put(device);
                    }
                }
                paramObj.put("devices", devices);
                jsonobj.put("params", paramObj);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                if(devices.length()>0) {
                    if (getActivity() != null) {
                        getActivity().getSupportLoaderManager().restartLoader(UPDATE_DEVICES, bundle, this);
                    }
                }else{
                    smoothProgressBar.setVisibility(View.GONE);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hiding the menu (for example when the user leaves this page) is what triggers the save,
        // so changes are sent without an explicit button.
        if(!menuVisible)save();
    }

    /**
     * Builds a googlefit request for apiMethod for this user. dates[0] is sent as end_date and
     * dates[1] as start_date, both formatted in UTC with a 12-hour clock and AM/PM marker. The
     * datasets array of jObj becomes dataArr, and a null or empty jObj sends none.
     */
    protected JSONObject loadData(String apiMethod, JSONObject jObj, Date[] dates) throws JSONException {
        // Create json to read user data
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("method", apiMethod);

        JSONObject paramObj = new JSONObject();

        paramObj.put("user_id", App.getString(App.PREF.USERID, ""));
        if(dates!=null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            paramObj.put("end_date", sdf.format(dates[0]));
            paramObj.put("start_date", sdf.format(dates[1]));
        }
        paramObj.put("source", "googlefit");
        paramObj.put("device_type", "android");
        if (jObj != null && jObj.length() > 0) {
            paramObj.put("dataArr", jObj.getJSONArray("datasets"));
        }

        jsonobj.put("params", paramObj);
        jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
        return jsonobj;
    }

    @Override
    public void onRefresh() {
        getDeviceList();
    }

    @Override
    public boolean onMessage(int what, Bundle bundle, int arg1, String msg1, Object extraData) {
        switch (what) {
            case 1:
                break;
        }

        return false;
    }

}
