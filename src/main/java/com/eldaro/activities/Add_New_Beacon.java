/*
 * Runs a form for activating a beacon: the user types a title, an id and a description, and the
 * button sends an "activatebeacon" request through a NetworkLoader. Every server reply arrives in
 * onLoadFinished, which branches on the loader id to tell activation replies from study-beacon
 * list replies. After a successful activation the fields are cleared; if the caller's list size is
 * above one, the study beacons are fetched and those not yet set up are shown in a dialog,
 * otherwise the activity returns RESULT_OK and closes. Picking a listed beacon refills the title
 * field and updates the stored list size, which controls what the next successful activation does.
 */
package com.eldaro.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.StudyBeaconBean;
import com.eldaro.R;
import com.eldaro.adapters.StudyBeaconAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_New_Beacon extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
    /**
     * Loader id for the activation request; onLoadFinished uses it to tell this reply from the
     * study-beacon list reply.
     */
    private final static int ACTIVATE_BEACON_LOADER = 0x1101;

    private TextView tvActionBarTitle;
    private EditText beacon_title, beacon_id, beacon_desc;
    private Button activate_beacon;
    private Toolbar mToolbar;
    private SmoothProgressBar smoothProgressBar;
    /**
     * Set when onCreateLoader runs before the progress bar has been looked up; onResume then shows
     * the bar and clears the flag.
     */
    private boolean showProgess = false;
    /**
     * Taken from the "listSize" extra (default 0) and replaced by the dialog list size when a
     * beacon is picked; above one, a successful activation fetches the study list instead of
     * finishing.
     */
    private int beaconListSize = 0;
    /**
     * Message code the handler turns into a GenericDialog when a request returns no data.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Loader id for the study-beacon list request sent by hitGetStudyBeaconService.
     */
    public static final int GET_STUDY_BEACONS_LOADER = 0x1415;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beacon);
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_add_beacon));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The action bar's own title is blanked because the toolbar's TextView already shows
            // the screen title.
            getSupportActionBar().setTitle("");

        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        // findAllview must run first, because applyTheme uses the button it looks up.
        findAllview();
        applyTheme();

    }

    @Override
    public boolean onMessage(int what, Bundle data, int arg1, String arg2,
                             Object obj) {
        // No message code is handled here, so every message returns false.
        switch (what) {


            default:
                return false;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it returns the same result and popup
            // extras as the back key.
            case android.R.id.home:


                onBackPressed();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }


    private void applyTheme() {
        Theme theme = Theme.getInstance(this);

        // The button background comes from the theme as a state list built from the
        // color_changepass array.
        activate_beacon.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));

    }

    private void findAllview() {
        beacon_desc = findViewById(R.id.beacon_description);
        beacon_title = findViewById(R.id.beacon_title);
        beacon_id = findViewById(R.id.beacon_id);
        activate_beacon = findViewById(R.id.activate_beacon);
        smoothProgressBar = findViewById(R.id.google_now);

        activate_beacon.setOnClickListener(this);

        if (getIntent() != null) {
            if (getIntent().hasExtra("beacon_title")) {
                // The literal text "null" is not copied into the field.
                if (!getIntent().getStringExtra("beacon_title").equals("null")) {
                    beacon_title.setText(getIntent().getStringExtra("beacon_title"));
                }
                // Puts the cursor after any prefilled text.
                beacon_title.setSelection(beacon_title.length());
                // The list size is read only when a "beacon_title" extra is present; otherwise it
                // stays 0 and a successful activation finishes the screen.
                beaconListSize = getIntent().getIntExtra("listSize", 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the progress bar that onCreateLoader could not show while it had not yet been
        // looked up.
        if (showProgess) {
            smoothProgressBar.setVisibility(View.VISIBLE);
            showProgess = false;
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        if (smoothProgressBar == null) {
            showProgess = true;
        } else {
            // Shows the bar only if it is not already showing, so a second request does not set it
            // again.
            if (!smoothProgressBar.isShown())
                smoothProgressBar.setVisibility(View.VISIBLE);
        }
        // The bundle must carry the URL under WebUtils.URL_PARAM and the request body under
        // "json_req_str"; both request methods fill these keys.
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // The bar is hidden first so it goes away whatever the reply holds.
            if (smoothProgressBar != null)
                smoothProgressBar.setVisibility(View.GONE);
            if (data != null) {
                // A missing "success" key throws a JSONException, which the outer catch swallows,
                // so nothing else happens for that reply.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case ACTIVATE_BEACON_LOADER:
                            // The server's "errstr" text is shown as the toast even on success.
                            Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                            beacon_desc.setText("");
                            beacon_title.setText("");
                            beacon_id.setText("");
                            // For example, listSize 3 clears the form and fetches the list, while
                            // listSize 1 or 0 returns RESULT_OK at once.
                            if (beaconListSize > 1) {
                                hitGetStudyBeaconService();
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }

                            break;
                        case GET_STUDY_BEACONS_LOADER:
                            try {
                                if (data.getInt("success") == 1) {
                                    // Status 1 and status 3 are handled the same way; any other
                                    // status shows nothing.
                                    if (data.getInt("status") == 1) {
                                        ArrayList<StudyBeaconBean> notSetupbeaconList = new ArrayList<StudyBeaconBean>();
                                        JSONArray beaconResult = data.optJSONArray("beacon_result");
                                        if (beaconResult != null && beaconResult.length() > 0) {
                                            for (int i = 0; i < beaconResult.length(); i++) {
                                                JSONObject beaconObject = beaconResult.getJSONObject(i);

                                                StudyBeaconBean bean = new StudyBeaconBean();
                                                // Only beacons whose is_setup is 0 are kept; a
                                                // missing key throws and ends the whole parse.
                                                if(beaconObject.getInt("is_setup")==0) {
                                                    bean.setBeaconTitle(beaconObject.getString("beacon_name"));
                                                    bean.setTriggerId(beaconObject.getString("trigger_id"));
                                                    bean.setStartTime(beaconObject.getString("start_date_time"));
                                                    bean.setEndTime(beaconObject.getString("end_date_time"));
                                                    bean.setIsBeaconSetup(beaconObject.getInt("is_setup"));
                                                    bean.setStudyTitle(beaconObject.getString("study_title"));
                                                    notSetupbeaconList.add(bean);
                                                }
                                            }

                                            // Removes duplicate titles: a later beacon with the
                                            // same title replaces the earlier value but keeps its
                                            // first position, so titles A, B, A' give the list
                                            // [A', B].
                                            LinkedHashMap<String, StudyBeaconBean> map = new LinkedHashMap<String, StudyBeaconBean>();
                                            for (int i = 0; i < notSetupbeaconList.size(); i++) {
                                                map.put(notSetupbeaconList.get(i).getBeaconTitle(), notSetupbeaconList.get(i));
                                            }

                                            notSetupbeaconList.clear();
                                            for (Map.Entry<String, StudyBeaconBean> e : map.entrySet()) {
                                                notSetupbeaconList.add(e.getValue());
                                            }

                                            // If filtering leaves nothing, no dialog is shown and
                                            // the screen stays open with empty fields.
                                            if (notSetupbeaconList != null && notSetupbeaconList.size() > 0) {
                                                showStudyBeaconList(notSetupbeaconList);
                                            }
                                        }


                                    } else if (data.getInt("status") == 3) {
                                        ArrayList<StudyBeaconBean> notSetupbeaconList = new ArrayList<StudyBeaconBean>();
                                        JSONArray beaconResult = data.optJSONArray("beacon_result");
                                        if (beaconResult != null && beaconResult.length() > 0) {
                                            for (int i = 0; i < beaconResult.length(); i++) {
                                                JSONObject beaconObject = beaconResult.getJSONObject(i);

                                                StudyBeaconBean bean = new StudyBeaconBean();
                                                if(beaconObject.getInt("is_setup")==0) {
                                                    bean.setBeaconTitle(beaconObject.getString("beacon_name"));
                                                    bean.setTriggerId(beaconObject.getString("trigger_id"));
                                                    bean.setStartTime(beaconObject.getString("start_date_time"));
                                                    bean.setEndTime(beaconObject.getString("end_date_time"));
                                                    bean.setIsBeaconSetup(beaconObject.getInt("is_setup"));
                                                    bean.setStudyTitle(beaconObject.getString("study_title"));
                                                    notSetupbeaconList.add(bean);
                                                }
                                            }

                                            LinkedHashMap<String, StudyBeaconBean> map = new LinkedHashMap<String, StudyBeaconBean>();
                                            for (int i = 0; i < notSetupbeaconList.size(); i++) {
                                                map.put(notSetupbeaconList.get(i).getBeaconTitle(), notSetupbeaconList.get(i));
                                            }

                                            notSetupbeaconList.clear();
                                            for (Map.Entry<String, StudyBeaconBean> e : map.entrySet()) {
                                                notSetupbeaconList.add(e.getValue());
                                            }


                                            if (notSetupbeaconList != null && notSetupbeaconList.size() > 0) {
                                                showStudyBeaconList(notSetupbeaconList);
                                            }
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } else {
                    // When success is not "1", the server's error text is the only feedback.
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                // A null reply means the request failed, so a generic alert dialog is posted
                // through the handler.
                Message dialogMessage = App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                        R.string.alert_message, false, false, true, 0, 0);
                handler.sendMessage(dialogMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.print(data);

    }


    /**
     * Shows a message dialog built from the message data
     */
    Handler handler = new Handler() {

        // Runs on the main thread, so the dialog fragment can be added from here.
        public void handleMessage(Message mesg) {
            switch (mesg.what) {

                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(mesg.getData());
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state is saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(mesg);
                    break;
            }
        }
    };

    /**
     * Nothing is kept from the loader's data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The activation button is the only view that uses this listener.
            case R.id.activate_beacon:
                doPositiveClick();
                break;


            default:
                break;
        }

    }

    private void doPositiveClick() {
        // The title is checked after trimming but the id is checked as typed, so an id of spaces
        // passes this check.
        if (!beacon_title.getText().toString().trim().equalsIgnoreCase("") && !beacon_id.getText().toString().equalsIgnoreCase("")) {
            if (ConstantUtil.isNetworkAvailable(this)) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "activatebeacon");
                    JSONObject params = new JSONObject();
                    // User and domain come from stored preferences, with an empty string when
                    // missing.
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                    // The id is sent as typed, while the description and title are trimmed.
                    params.put("factory_id", beacon_id.getText().toString());
                    params.put("beacon_desc", beacon_desc.getText().toString().trim());
                    params.put("beacon_name", beacon_title.getText().toString().trim());
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    // restartLoader drops any earlier loader with this id, so each click sends a
                    // new request instead of giving back an old reply.
                    getSupportLoaderManager().restartLoader(ACTIVATE_BEACON_LOADER, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the first blank field is reported, with the title checked before the id.
            if (beacon_title.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, getString(R.string.beacon_title) + " " + getResources().getString(R.string.field_blank),
                        Toast.LENGTH_SHORT).show();
            } else if (beacon_id.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this, getString(R.string.beacon_id) + " " + getResources().getString(R.string.field_blank),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Popup message extras from the caller are passed back unchanged so the calling screen can
        // still show them.
        if (getIntent().hasExtra("beaconPopUpMsg"))
            intent.putExtra("beaconPopUpMsg", getIntent().getStringExtra("beaconPopUpMsg"));
        if (getIntent().hasExtra("geofencePopUpMsg"))
            intent.putExtra("geofencePopUpMsg", getIntent().getStringExtra("geofencePopUpMsg"));
        // The result is always RESULT_OK here, whether or not a beacon was activated.
        setResult(RESULT_OK, intent);
        finish();
    }

    // requests the study beacons of the user
    public void hitGetStudyBeaconService() {

        if (ConstantUtil.isNetworkAvailable(Add_New_Beacon.this)) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "studybeacons");
                // This request carries the stored service key, which the activation request does
                // not send.
                jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                // The list comes from the STUDY address, not the LOCATION_URL used for activation.
                bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
                bundle.putString("json_req_str", jsonobj.toString());
                // The response is handled under GET_STUDY_BEACONS_LOADER in onLoadFinished.
                getSupportLoaderManager().restartLoader(GET_STUDY_BEACONS_LOADER, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(Add_New_Beacon.this, getString(R.string.connection_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showStudyBeaconList(final ArrayList<StudyBeaconBean> beaconList) {

        // The dialog cannot be cancelled, so only its two buttons or picking a beacon closes it.
        final Dialog dialog = new Dialog(Add_New_Beacon.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(
                R.layout.study_beacons_dialog_layout, null);
        ListView lvStudyBeacons = dialogView.findViewById(R.id.lv_study_beacons);

        StudyBeaconAdapter studyBeaconAdapter = new StudyBeaconAdapter(Add_New_Beacon.this, beaconList);
        lvStudyBeacons.setAdapter(studyBeaconAdapter);
        dialog.setContentView(dialogView);

        // sets a click listener for the text view
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        // This button does the same as cancel; it only dismisses the dialog and stores nothing.
        dialogView.findViewById(R.id.tv_dont_show).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        lvStudyBeacons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Storing the shown list size means, for example, that after picking from 4
                // beacons the next success fetches the list again, while picking from a list of 1
                // makes the next success finish.
                beaconListSize = beaconList.size();
                // Only the title is filled; the id and description were cleared after the last
                // activation and must be typed again.
                beacon_title.setText(beaconList.get(position).getBeaconTitle());
                dialog.dismiss();
            }
        });


        // Shown over the form, which stays open with the cleared fields behind it.
        dialog.show();
    }
}
