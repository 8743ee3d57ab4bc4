package com.eldaro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.dorvirio.GeofenceTransitionsIntentService;
import com.eldaro.R;
import com.eldaro.activities.GeoRequestActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.ConnectedAdapter;
import com.eldaro.db.UserTable;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.GeofenceList;
import com.eldaro.utils.App;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GPS tab of LocationFragment: the geofences the user's caregivers set up and the user
 * accepted (ConnectedAdapter type 4), with a play/pause action per row, a button to the pending
 * geofence requests (GeoRequestActivity) and a switch that turns geofencing on or off for this
 * device. Active geofences are registered with location services under the id "name#id", which
 * GeofenceTransitionsIntentService splits again when it records an entry or exit.
 *
 * The device setting is the geofence group (bits 0-2) of default_value: 1 means off and 2 means on
 * for this device; ConnectedAdapter offers play/pause only while bit 0x01 is clear.
 */
public class ConnGeofenceFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
        OnButtonClick, CompoundButton.OnCheckedChangeListener {

    private static final int GEO_REQUEST_INTENT = 1025;
    private static final int GET_GEOFENCE_LOADER = 4138;
    private static final int UPDATE_GEOFENCE_STATUS = 4139;
    private static final int SHOW_DIALOG = 1;

    private ArrayList<GeofenceList> geofenceLists = new ArrayList<GeofenceList>();
    private ConnectedAdapter mAdapter;
    private SmoothProgressBar smoothProgressBar;
    private Switch swGeofence;

    public ConnGeofenceFrag() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ConnectedAdapter(geofenceLists, getActivity(), 4);
        mAdapter.setClick(this);
        getGeofenceList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.fragment_conn_geofence, container, false);
        smoothProgressBar = rootView.findViewById(R.id.google_now);
        swGeofence = rootView.findViewById(R.id.geofence_switch);
        // Checked while the stored setting is not "off"; the listener is attached afterwards so
        // that showing the setting sends nothing.
        swGeofence.setChecked((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.GEOFENCE_DISABLED) != DeviceConstants.GEOFENCE_DISABLED);
        swGeofence.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.geofence_requests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), GeoRequestActivity.class), GEO_REQUEST_INTENT);
            }
        });
        ListView geofenceListView = rootView.findViewById(R.id.geofencelist);
        geofenceListView.setAdapter(mAdapter);
        return rootView;
    }

    /**
     * Registers every active geofence (geofence_status "1") when geofencing is on for this
     * device. Without the location permission it asks NavigationActivity for it instead;
     * LocationFragment.findViewPager calls this again once the permission is granted.
     */
    public void enableLocation() {
        if ((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.GEOFENCE_DISABLED) == DeviceConstants.GEOFENCE_DISABLED) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ((NavigationActivity) getActivity()).checkPermissions();
            return;
        }
        GeofencingRequest.Builder request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        int count = 0;
        for (GeofenceList item : geofenceLists) {
            if (item.getGeofence_status().equals("1")) {
                request.addGeofence(buildGeofence(item.getName() + "#" + item.getId(), item.getLatitude(),
                        item.getLongitude(), item.getRadius()));
                count++;
            }
        }
        // A GeofencingRequest must hold at least one geofence.
        if (count > 0) {
            getGeofencingClient().addGeofences(request.build(), getGeofencePendingIntent());
        }
    }

    /**
     * Radius is in km as the rows show it, e.g. "0.5" becomes 500 m.
     */
    private Geofence buildGeofence(String requestId, String lat, String lng, String radius) {
        return new Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(Double.parseDouble(lat), Double.parseDouble(lng), Float.parseFloat(radius) * 1000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    private GeofencingClient getGeofencingClient() {
        return LocationServices.getGeofencingClient(getActivity());
    }

    /**
     * Transitions go to GeofenceTransitionsIntentService. Location services add the event to the
     * intent, so from Android 12 on it has to be mutable.
     */
    private PendingIntent getGeofencePendingIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getService(getActivity(), 0,
                new Intent(getActivity(), GeofenceTransitionsIntentService.class), flags);
    }

    /**
     * Requests the accepted geofences of the stored user:
     * {"method":"connectedgeofence","params":{"userid":".."}}; the rows come back in
     * "geofence_connected", with the fields of GeoRequestActivity's "geofence_request" rows.
     */
    private void getGeofenceList() {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("method", "connectedgeofence");
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, ""));
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_GEOFENCE_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends this device's new default_value, as BeaconFragment does for the beacon group.
     */
    private void updateGeoStatus(int status) {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("method", "updatedevicestatus");
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            JSONArray devices = new JSONArray();
            JSONObject device = new JSONObject();
            device.put("device_token", Build.SERIAL);
            device.put("device_udid", Build.SERIAL);
            device.put("default_value", status);
            devices.put(device);
            params.put("devices", devices);
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(UPDATE_GEOFENCE_STATUS, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On sets the group to 2 and off to 1, e.g. 585 (off) becomes 586 and back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int value = App.getInt(App.PREF.DEFAULT_VALUE, 585);
        if (isChecked) {
            updateGeoStatus((value & ~DeviceConstants.GEOFENCE_DISABLED & ~DeviceConstants.GEOFENCE_SYNCABLE) | DeviceConstants.GEOFENCE_ENABLED);
        } else {
            updateGeoStatus((value & ~DeviceConstants.GEOFENCE_ENABLED & ~DeviceConstants.GEOFENCE_SYNCABLE) | DeviceConstants.GEOFENCE_DISABLED);
        }
    }

    /**
     * Puts the switch back to the stored setting without sending anything.
     */
    private void showStoredSetting() {
        if (swGeofence == null) {
            return;
        }
        swGeofence.setOnCheckedChangeListener(null);
        swGeofence.setChecked((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.GEOFENCE_DISABLED) != DeviceConstants.GEOFENCE_DISABLED);
        swGeofence.setOnCheckedChangeListener(this);
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        if (smoothProgressBar != null) {
            smoothProgressBar.setVisibility(View.VISIBLE);
        }
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        if (smoothProgressBar != null) {
            smoothProgressBar.setVisibility(View.GONE);
        }
        if (data == null) {
            if (loader.getId() == UPDATE_GEOFENCE_STATUS) {
                showStoredSetting();
            }
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            return;
        }
        try {
            if (!data.getString("success").equals("1")) {
                if (loader.getId() == UPDATE_GEOFENCE_STATUS) {
                    showStoredSetting();
                }
                Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                return;
            }
            switch (loader.getId()) {
                case GET_GEOFENCE_LOADER:
                    setDataToList(data);
                    enableLocation();
                    break;
                case UPDATE_GEOFENCE_STATUS:
                    // The reply lists the user's devices; this device's entry is found by serial
                    // and its default_value stored, as in BeaconFragment.
                    JSONArray deviceArray = data.getJSONArray("dataArr");
                    for (int i = 0; i < deviceArray.length(); i++) {
                        JSONObject object = deviceArray.getJSONObject(i);
                        if (object.getString("DeviceToken").equals(Build.SERIAL)) {
                            UserTable.getInstance(getActivity(), App.getString(App.PREF.USERID, ""))
                                    .setDefaultVal(object.getInt("default_value")).save();
                            App.putInt(App.PREF.DEFAULT_VALUE, object.getInt("default_value"));
                            break;
                        }
                    }
                    // The rows offer play/pause only while geofencing is on.
                    mAdapter.notifyDataSetChanged();
                    if ((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.GEOFENCE_DISABLED) == DeviceConstants.GEOFENCE_DISABLED) {
                        getGeofencingClient().removeGeofences(getGeofencePendingIntent());
                    } else {
                        enableLocation();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    /**
     * Replaces the rows with the "geofence_connected" array; a missing array keeps the current
     * rows.
     */
    private void setDataToList(JSONObject dataToList) {
        try {
            JSONArray jrr = dataToList.getJSONArray("geofence_connected");
            geofenceLists.clear();
            for (int i = 0; i < jrr.length(); i++) {
                JSONObject jobj = jrr.getJSONObject(i);
                GeofenceList geofence = new GeofenceList();
                geofence.setId(jobj.getString("id"));
                geofence.setCaregiver_id(jobj.getString("caregiver_id"));
                geofence.setName(jobj.getString("name"));
                geofence.setLatitude(jobj.getString("latitude"));
                geofence.setLongitude(jobj.getString("longitude"));
                geofence.setRadius(jobj.getString("radius"));
                geofence.setStatus(jobj.getString("status"));
                geofence.setGeofence_status(jobj.getString("geofence_status"));
                geofence.setFirstname(jobj.getString("FirstName"));
                geofence.setLastname(jobj.getString("LastName"));
                geofence.setState_name(jobj.getString("state_name"));
                geofence.setImage(jobj.getString("Image"));
                geofence.setCountry_name(jobj.getString("country_name"));
                geofenceLists.add(geofence);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Play/pause of a row, after ConnectedAdapter has asked for confirmation and set the row's
     * geofence_status. "add" registers the geofence under its id ("Home#12"); "remove" carries
     * the id with the new status appended ("Home#12#0"), so the status is cut off to find the
     * registered geofence.
     */
    @Override
    public boolean onButtonClick1(int position, Bundle data) {
        if (data.getString("type").equals("add")) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ((NavigationActivity) getActivity()).checkPermissions();
            } else {
                getGeofencingClient().addGeofences(new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                        .addGeofence(buildGeofence(data.getString("id"), data.getString("lat"), data.getString("lng"), data.getString("rad")))
                        .build(), getGeofencePendingIntent());
            }
        } else {
            String id = data.getString("id");
            getGeofencingClient().removeGeofences(Collections.singletonList(id.substring(0, id.lastIndexOf('#'))));
        }
        return false;
    }

    @Override
    public boolean onButtonClick2(int position, Bundle data) {
        return false;
    }

    @Override
    public boolean onButtonClick3(int position, Bundle data) {
        return false;
    }

    /**
     * A request accepted in GeoRequestActivity becomes a connected geofence, so the list is
     * loaded again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GEO_REQUEST_INTENT && resultCode == Activity.RESULT_OK) {
            getGeofenceList();
        }
    }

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
}
