/*
 * Screen for entering step activity, either as a timed log entry or as a fitness goal, chosen by
 * the integer "entry_type" intent extra that onCreate reads. Value 1 shows the date and time rows
 * and sends an "addeditstepsnew" request. Value 2 hides those rows, pre-fills the fields from the
 * cached goals preference and sends an "addgoal" request. Both requests are JSON bodies started
 * under one loader id, so onLoadFinished handles either reply and branches on entryType again. The
 * fields date_of_log, time_of_log, date, pd and theme are inherited from ManualEntryActivity, and
 * findAllViews must run before any of them are used.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.MEditText;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class StepCommunicationActivity extends ManualEntryActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject> {

    /**
     * Loader id shared by the log request and the goal request. Because restartLoader reuses this
     * id, a new submission replaces the loader still holding an earlier one.
     */
    private static final int STEPS_LOADER = 12;
    private static final int SHOW_DIALOG = 1;
    private TextView tvActionBarTitle;
    private Toolbar mToolbar;
    private EditText edit_step;
    private Spinner spnr_stepscom, unit_of_distance;
    private EditText distance;
    private EditText duration;
    private Button add_to_log;
    /**
     * 1 means log mode and 2 means goal mode. It stays 0 when the intent has no "entry_type"
     * extra, and addtoLog treats every value other than 1 as goal mode.
     */
    private int entryType;
    private LinearLayout llDate, llTime;
    private View viewDate, viewTime;

    /**
     * Shows a GenericDialog built from the message's Bundle. The handler is created when the
     * activity is constructed, so messages run on the UI thread. commitAllowingStateLoss lets the
     * dialog be added even after the activity state was saved, where a plain commit would throw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment dialogFragment = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(dialogFragment, "Msg").commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_communication);
        findAllViews();
        applyTheme();
        // Without the extra neither branch runs, so the date and time rows keep their layout
        // visibility and no goal values are loaded.
        if (getIntent() != null && getIntent().hasExtra("entry_type")) {
            entryType = getIntent().getIntExtra("entry_type", 0);
            if (entryType == 1) {
                llTime.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                viewDate.setVisibility(View.VISIBLE);
                viewTime.setVisibility(View.VISIBLE);
                add_to_log.setText(getString(R.string.add_to_log));
                setDateTime();
            } else if (entryType == 2) {
                llTime.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                viewDate.setVisibility(View.GONE);
                viewTime.setVisibility(View.GONE);
                add_to_log.setText(getString(R.string.text_update_goal));
                setValueOfGoalsIfExist();
            }
        }
    }

    /**
     * Validates in a fixed order and toasts only the first failure. Log mode needs at least one of
     * steps, duration or distance, then a non-blank date, then a non-blank time, then a date not
     * after now, and finally a network connection. For example, blank steps with duration "30"
     * passes the first check. Goal mode checks only the network, so blank fields are sent as they
     * are.
     */
    private void addtoLog() {
        Utils.hideSoftKeyboard(StepCommunicationActivity.this);
        if (entryType == 1) {
            if (edit_step.getText().toString().trim().equals("") &&
                    duration.getText().toString().trim().equals("") && distance.getText().toString().trim().equals("")) {
                Toast.makeText(StepCommunicationActivity.this, getResources().getString(R.string.text_atleast_one_field), Toast.LENGTH_SHORT).show();
            } else if (date_of_log.getText().toString().trim().equals("")) {

                Toast.makeText(StepCommunicationActivity.this, getResources().getString(R.string.date_blank), Toast.LENGTH_SHORT).show();
            } else if (time_of_log.getText().toString().trim().equals("")) {
                Toast.makeText(StepCommunicationActivity.this, getResources().getString(R.string.time_blank), Toast.LENGTH_SHORT).show();
            } else if (new Date().before(date)) {
                Toast.makeText(StepCommunicationActivity.this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
            } else {
                if(ConstantUtil.isNetworkAvailable(StepCommunicationActivity.this)) {
                    doPositiveClick();
                } else {
                    Toast.makeText(StepCommunicationActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if(ConstantUtil.isNetworkAvailable(StepCommunicationActivity.this)) {
                hitAddGoalAPi();
            } else {
                Toast.makeText(StepCommunicationActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected boolean saveLog() {
        addtoLog();
        return false;
    }

    @Override
    public boolean onMessage(int id, Bundle msg, int What, String msgtext, Object loading) {
        switch (id) {
        }
        return false;
    }

    @Override
    protected void findAllViews() {
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);

        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_step_communication));
        add_to_log = findViewById(R.id.bp_add_to_log);
        date_of_log = findViewById(R.id.date_of_log);
        time_of_log = findViewById(R.id.time_of_log);
        edit_step = findViewById(R.id.step_com_val);
        distance = findViewById(R.id.edit_distance);
        duration = findViewById(R.id.act_duration);
        llDate = findViewById(R.id.date_pan);
        llTime = findViewById(R.id.time_pan);
        viewDate = findViewById(R.id.view_date);
        viewTime = findViewById(R.id.view_time);
        spnr_stepscom = findViewById(R.id.spnr_stepscom);
        unit_of_distance = findViewById(R.id.spnr_distance_unit);
        date_of_log.setOnClickListener(this);
        date_of_log.requestFocus();
        time_of_log.setOnClickListener(this);
        add_to_log.setOnClickListener(this);
    }


    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // pd is the inherited progress dialog. It is dismissed before any branch, so it closes
            // whatever the reply holds.
            pd.dismiss();
            if (data != null) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    // Skips the toast when the activity is already finishing.
                    if(!isFinishing()) {
                        Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    }
                    // Log mode keeps the screen open for another entry. It clears all three inputs
                    // and resets the unit spinner to its first item.
                    if (entryType == 1) {
                        edit_step.setText("");
                        duration.setText("");
                        distance.setText("");
                        unit_of_distance.setSelection(0);
                        setDateTime();
                    } else {
                        // Goal mode caches the returned "result" and "convert_val" objects as JSON
                        // strings in preferences, where setValueOfGoalsIfExist reads them next
                        // time, and then closes the screen.
                        App.putString(App.PREF.FITNESS_GOALS, data.optJSONObject("result").toString());
                        App.putString(App.PREF.FITNESS_GOALS_GRAPH, data.optJSONObject("convert_val").toString());
                        finish();
                    }
                } else {
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();

                }

            } else {
                handler.sendMessage(App.createMessage(SHOW_DIALOG,
                        R.string.aleart_title, R.string.alert_message,
                        false, false, true, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.print(data);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    private void applyTheme() {
        findViewById(R.id.bp_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
    }

    /**
     * Builds {"method":"addeditstepsnew","params":{...}} from the raw text of all three fields,
     * sending blank ones as empty strings, plus the selected unit's name. It then starts the
     * loader with the body URL and the request string, and the reply arrives in onLoadFinished.
     */
    public void doPositiveClick() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "addeditstepsnew");
            JSONObject objParam = new JSONObject();
            objParam.put("userid", App.getString(App.PREF.USERID, ""));
            objParam.put("steps_walked", edit_step.getText().toString());
            objParam.put("duration", duration.getText().toString());
            objParam.put("distance", distance.getText().toString());
            objParam.put("distance_unit", unit_of_distance.getSelectedItem().toString());
            App.getApp();
            // The date and time texts are joined without a separator and converted to UTC by App.
            // The result is split on "-", with element 0 becoming steps_date and element 1
            // becoming steps_time, so the converted string is expected to carry the date before
            // the hyphen and the time after it.
            String dateTime = App.getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString());
            String[] arrDateTime = dateTime.split("-");
            objParam.put("steps_date", arrDateTime[0]);
            objParam.put("steps_time", arrDateTime[1]);
            objParam.put("timezone_offset", App.getTimeZone());
            obj.put("params", objParam);

            /**
             *  Preparing Bundle Object to start AyscLoader
             */
            Bundle args = new Bundle();
            args.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            args.putString("json_req_str", obj.toString());
            getSupportLoaderManager().restartLoader(STEPS_LOADER, args, StepCommunicationActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bp_add_to_log:
                saveLog();
                break;

            default:
                super.onClick(view);
        }
    }

    /**
     * Encodes each goal as an object whose single key is the entered value. For example, steps
     * "8000", duration "30" and distance "5" in "km" give goals_val
     * {"steps":{"8000":""},"duration":{"30":""},"distance":{"5":"km"}}. A blank field becomes an
     * empty key, which setValueOfGoalsIfExist skips when reading back. The user key here is
     * "user_id", while the log request uses "userid".
     */
    public void hitAddGoalAPi() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "addgoal");
            JSONObject objParam = new JSONObject();
            JSONObject goalValueObject = new JSONObject();
            JSONObject stepValObj = new JSONObject();
            JSONObject durationObj = new JSONObject();
            JSONObject distanceObj = new JSONObject();
            objParam.put("user_id", App.getString(App.PREF.USERID, ""));

            stepValObj.put(edit_step.getText().toString(), "");
            durationObj.put(duration.getText().toString(), "");
            distanceObj.put(distance.getText().toString(), unit_of_distance.getSelectedItem().toString());

            goalValueObject.put("steps", stepValObj);
            goalValueObject.put("duration", durationObj);
            goalValueObject.put("distance", distanceObj);
            objParam.put("goals_val", goalValueObject);
            obj.put("params", objParam);

            /**
             *  Preparing Bundle Object to start AyscLoader
             */
            Bundle args = new Bundle();
            args.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            args.putString("json_req_str", obj.toString());
            getSupportLoaderManager().restartLoader(STEPS_LOADER, args, StepCommunicationActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-fills the form from the FITNESS_GOALS preference, which holds optional "steps",
     * "duration" and "distance" objects in the shape built by hitAddGoalAPi. For each object the
     * first key name is the value, and for distance that key's string is the unit. With
     * {"distance":{"5":"Mi"}} the field shows 5 and the spinner moves to index 0. "km" selects
     * index 1, and any other unit leaves the spinner as it is. Malformed JSON is printed and stops
     * further filling.
     */
    private void setValueOfGoalsIfExist() {
        try {
            if (App.getString(App.PREF.FITNESS_GOALS, "").length() > 0) {
                JSONObject objGoals = new JSONObject(App.getString(App.PREF.FITNESS_GOALS, ""));
                JSONObject objSteps = objGoals.optJSONObject("steps");
                if (objSteps != null && objSteps.names() != null && objSteps.names().length() > 0) {
                    String stepsWalked = objSteps.names().getString(0);
                    if (stepsWalked != null && stepsWalked.length() > 0) {
                        edit_step.setText(stepsWalked);
                        // Puts the cursor after the inserted text.
                        edit_step.setSelection(edit_step.length());

                    }
                }

                JSONObject objDuration = objGoals.optJSONObject("duration");
                if (objDuration != null && objDuration.names() != null && objDuration.names().length() > 0) {
                    String duration = objDuration.names().getString(0);
                    if (duration != null && duration.length() > 0) {
                        this.duration.setText(duration);
                        this.duration.setSelection(this.duration.length());
                    }
                }

                JSONObject objDistance = objGoals.optJSONObject("distance");
                if (objDistance != null && objDistance.names() != null && objDistance.names().length() > 0) {
                    String distanceValue = objDistance.names().getString(0);
                    String distanceUnit = objDistance.getString(objDistance.names().getString(0));

                    if (distanceValue != null && distanceValue.length() > 0) {
                        this.distance.setText(distanceValue);
                        this.distance.setSelection(this.distance.length());
                    }
                    if (distanceUnit != null && distanceUnit.length() > 0) {
                        if (distanceUnit.equalsIgnoreCase("Mi")) {
                            unit_of_distance.setSelection(0);
                        } else if (distanceUnit.equalsIgnoreCase("km")) {
                            unit_of_distance.setSelection(1);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
