/*
 * Screen for entering body temperature, either as a timed log entry ("entry_type" 1) or as a
 * fitness goal ("entry_type" 2), built on ManualEntryActivity. Log mode validates the temperature,
 * date and time fields and sends an "addedittemperature" request. Goal mode pre-fills from the
 * cached goals preference and sends "addgoal". Both requests share one loader id, and
 * onLoadFinished branches on entryType. A spinner listener converts the typed value between
 * Celsius and Fahrenheit when the unit changes, and previousSelected is set before programmatic
 * selections so they do not cause a conversion.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureActivity extends ManualEntryActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject> {
    private static final int BLOOD_TEMP_LOADER = 19;
    private static final int SHOW_DIALOG = 1;
    private Button add_to_log;
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;
    private LinearLayout llDate, llTime;
    private View viewDate, viewTime;
    private MEditText edit_temp;
    private Spinner unit_of_temp;
    private int entryType;
    /**
     * Last unit index seen by the spinner listener. Index 0 is Fahrenheit and index 1 is Celsius,
     * as both the listener and setValueOfGoalsIfExist use them.
     */
    private int previousSelected = 0;

    /**
     * Adds a GenericDialog built from the message Bundle. commitAllowingStateLoss avoids the
     * exception a plain commit throws after the activity state has been saved.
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
        setContentView(R.layout.activity_temperature);
        findAllViews();
        applyTheme();
        if (getIntent() != null && getIntent().hasExtra("entry_type")) {
            entryType = getIntent().getIntExtra("entry_type", 0);
            if (entryType == 1) {
                llTime.setVisibility(android.view.View.VISIBLE);
                llDate.setVisibility(android.view.View.VISIBLE);
                viewDate.setVisibility(android.view.View.VISIBLE);
                viewTime.setVisibility(android.view.View.VISIBLE);
                add_to_log.setText(getString(R.string.add_to_log));
                setDateTime();
            } else if (entryType == 2) {
                llTime.setVisibility(android.view.View.GONE);
                llDate.setVisibility(android.view.View.GONE);
                viewDate.setVisibility(android.view.View.GONE);
                viewTime.setVisibility(android.view.View.GONE);
                add_to_log.setText(getString(R.string.text_update_goal));
                setValueOfGoalsIfExist();
            }
        }
        // Registered after goal values are loaded, so previousSelected already matches the loaded
        // unit when the spinner reports its initial selection.
        setListeners();

    }
    private void setListeners() {
        unit_of_temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Converts the entered value when the unit changes
                boolean unitChanged = previousSelected != l;
                // l is the selected row's id, and both the comparison and the 0/1 checks treat it
                // as the unit index. The index is recorded even when the field is blank, so a
                // later change is measured from it.
                previousSelected = (int) l;
                // Converts only a non-blank value when the unit really changed. For example, "37"
                // under Celsius followed by a switch to index 0 is parsed as a float, converted by
                // Utils to Fahrenheit and written back with the cursor at the end. The validation
                // rule is swapped first, so the field validates against the new unit.
                if (!edit_temp.getText().toString().trim().equals("") && unitChanged) {
                    if (l == 0) {

                        edit_temp.removeValidation(MEditText.CELSIUS);
                        edit_temp.addValidation(MEditText.FAHRENHEIT);
                        edit_temp.setText("" + Utils.getFahrenheitFromCelcious(Float.parseFloat(edit_temp.getText().toString())));
                        edit_temp.setSelection(edit_temp.length());
                    } else if(l == 1) {
                        edit_temp.removeValidation(MEditText.FAHRENHEIT);
                        edit_temp.addValidation(MEditText.CELSIUS);
                        edit_temp.setText("" + Utils.getCelciousFromFahrenheit(Float.parseFloat(edit_temp.getText().toString())));
                        edit_temp.setSelection(edit_temp.length());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onMessage(int id, Bundle msg, int What, String msgtext, Object loading) {
        switch (id) {
        }
        return false;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            pd.dismiss();
            if (data != null) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    if(!isFinishing()) {
                        Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    }
                    if (entryType == 1) {
                        edit_temp.setText("");
                        // The field is already blank here, so the listener records index 0 without
                        // converting anything.
                        unit_of_temp.setSelection(0);
                        setDateTime();
                    } else {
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
    protected boolean saveLog() {
        Utils.hideSoftKeyboard(TemperatureActivity.this);
        if(ConstantUtil.isNetworkAvailable(TemperatureActivity.this)) {
            if (entryType == 1) {
                if (edit_temp.validateText(true) && date_of_log.validateText(true) && time_of_log.validateText(true)) {
                    doPositiveClick();
                }
            } else {
                hitAddGoalApi();
            }
        } else {
            Toast.makeText(TemperatureActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    private void applyTheme() {
        findViewById(R.id.bp_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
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
        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_temperature));

        llDate = findViewById(R.id.date_pan);
        llTime = findViewById(R.id.time_pan);
        viewDate = findViewById(R.id.view_date);
        viewTime = findViewById(R.id.view_time);
        add_to_log = findViewById(R.id.bp_add_to_log);
        date_of_log = findViewById(R.id.date_of_log);
        time_of_log = findViewById(R.id.time_of_log);
        edit_temp = findViewById(R.id.edit_temp);
        unit_of_temp = findViewById(R.id.unit_of_temp);
        date_of_log.requestFocus();
        date_of_log.setOnClickListener(this);
        time_of_log.setOnClickListener(this);
        add_to_log.setOnClickListener(this);
        edit_temp.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4, 2)});
    }

    /**
     * Sends the temperature text with unit "C" when the spinner item reads "Celsius" (any case)
     * and "F" otherwise. The date and time are joined and converted by App, and splitting the
     * result on "-" gives temp_record_date from element 0 and temp_record_time from element 1.
     */
    public void doPositiveClick() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "addedittemperature");
            JSONObject objParam = new JSONObject();
            objParam.put("userid", App.getString(App.PREF.USERID, ""));
            objParam.put("temperature_unit", unit_of_temp.getSelectedItem().toString().equalsIgnoreCase("Celsius") ? "C" : "F");
            objParam.put("temperature", edit_temp.getText().toString());
            App.getApp();
            String dateTime = App.getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString());
            String[] arrDateTime = dateTime.split("-");
            objParam.put("temp_record_date", arrDateTime[0]);
            objParam.put("temp_record_time", arrDateTime[1]);

            objParam.put("timezone_offset",App.getTimeZone());
            obj.put("params", objParam);

        /*
         *  Preparing Bundle  object to start AyscLoader
         */
            Bundle args = new Bundle();
            args.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            args.putString("json_req_str", obj.toString());
            getSupportLoaderManager().restartLoader(BLOOD_TEMP_LOADER, args, TemperatureActivity.this);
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
     * Sends the goal as {"temperature":{value:unit}}. For example, "98.6" with a non-Celsius item
     * becomes {"temperature":{"98.6":"F"}}. The value is trimmed before it becomes the key.
     */
    public void hitAddGoalApi() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("method", "addgoal");
            JSONObject objParam = new JSONObject();
            JSONObject goalValueObject = new JSONObject();
            JSONObject tempObj = new JSONObject();
            objParam.put("user_id", App.getString(App.PREF.USERID, ""));
            tempObj.put(edit_temp.getText().toString().trim(), unit_of_temp.getSelectedItem().toString().equalsIgnoreCase("Celsius") ? "C" : "F");

            goalValueObject.put("temperature", tempObj);
            objParam.put("goals_val", goalValueObject);

            obj.put("params", objParam);

            /**
             *  Preparing Bundle Object to start AyscLoader
             */
            Bundle args = new Bundle();
            args.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            args.putString("json_req_str", obj.toString());
            getSupportLoaderManager().restartLoader(BLOOD_TEMP_LOADER, args, TemperatureActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the cached goal back in the same shape: the first key of "temperature" is the value,
     * and its string is the unit. "F" selects index 0 and "C" selects index 1. previousSelected is
     * set first, so the listener sees no change and leaves the loaded value unconverted. Any other
     * unit leaves the spinner alone, and bad JSON is printed and stops the filling.
     */
    private void setValueOfGoalsIfExist() {
        try {
            if (App.getString(App.PREF.FITNESS_GOALS, "").length() > 0) {
                JSONObject objGoals = new JSONObject(App.getString(App.PREF.FITNESS_GOALS, ""));
                JSONObject objTemperature = objGoals.optJSONObject("temperature");
                if (objTemperature != null && objTemperature.names() != null && objTemperature.names().length() > 0) {
                    String temperature = objTemperature.names().getString(0);
                    String tempUnit = objTemperature.getString(objTemperature.names().getString(0));
                    if (temperature != null && temperature.length() > 0) {
                        edit_temp.setText(temperature);
                        edit_temp.setSelection(edit_temp.length());
                    }
                    if (tempUnit != null && tempUnit.length() > 0) {
                        if (tempUnit.equalsIgnoreCase("F")) {
                            previousSelected = 0;
                            unit_of_temp.setSelection(0);
                        } else if (tempUnit.equalsIgnoreCase("C")) {
                            previousSelected = 1;
                            unit_of_temp.setSelection(1);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
