/*
 * Lets a user either log a body-measurement entry (height, weight, waist, with date and time) or
 * edit their saved body goals (height, weight, waist, BMI), depending on the integer "entry_type"
 * passed in the launching intent. onCreate shows the matching widgets and, in goal mode, fills
 * them from the goals cached in preferences. The submit button runs addtoLog, which validates the
 * fields and builds a JSON request in doPositiveClick (entry) or hitAddGoalApi (goal). Both start
 * the same loader, WEIGHT_LOADER, against WebUtils.BODY_URL. onLoadFinished then resets the form
 * for another entry, or caches the returned goals and closes the screen.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.MEditText;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as pd, date, date_of_log and time_of_log are not declared here and come from
 * ManualEntryActivity. This class also serves as the loader callback and click listener that the
 * superclass wires up.
 */
public class BodyWeightActivity extends ManualEntryActivity {
    /**
     * Both the entry request and the goal request restart this one loader ID, so a new submission
     * replaces any request still in flight.
     */
    private static final int WEIGHT_LOADER = 21;
    Theme theme;
    /**
     * Mode read from the intent: 1 means a dated log entry. Any other value is handled as goal
     * editing by addtoLog and onLoadFinished, but onCreate only sets up the layout for 1 and 2.
     */
    private int entryType;
    private EditText edt_weight, edt_waist, editBmi;
    private RadioButton weight_radiobtn, waist_radiobtn;
    private RadioGroup weight_radiogrp, waist_radiogrp;
    private Spinner spnr_feet, spnr_finches;
    private Button add_to_log;

    private RadioButton sel_radio_btn;
    private LinearLayout llTime;
    private LinearLayout llDate;
    private View viewTime;
    private View viewDate;
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;
    private TextView inches_lebel, feet_label;
    /**
     * The what-code that the handler below recognises for posting a GenericDialog built from the
     * message's data bundle.
     */
    private static final int SHOW_DIALOG = 1;

    private RadioButton lbRadioButton;
    private RadioButton kgRadioButton;
    private RadioButton inchRadioButton;
    private RadioButton cmRadioButton;

    /**
     * Shows the dialog through a posted message rather than directly. commitAllowingStateLoss
     * means adding the fragment will not throw if the activity state has already been saved.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The switch has only a default case, so every message type returns false.
     */
    @Override
    public boolean onMessage(int type, Bundle bundle, int id, String title, Object arg2) {

        switch (type) {
            default:
                return false;
        }
    }

    /**
     * findAllViews must run before applyTheme and the mode setup, because both use the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_weight);
        findAllViews();
        applyTheme();


        // If the intent has no "entry_type" extra, entryType keeps its default of 0 and neither
        // layout branch runs.
        if (null != getIntent() && getIntent().hasExtra("entry_type")) {
            entryType = getIntent().getIntExtra("entry_type", 0);
            // Entry mode shows the date and time pickers and hides BMI. setDateTime (inherited) is
            // assumed to fill the date and time fields, which addtoLog requires to be non-empty.
            if (entryType == 1) {
                llTime.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                viewDate.setVisibility(View.VISIBLE);
                viewTime.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_bmi).setVisibility(View.GONE);
                findViewById(R.id.ll_bmi).setVisibility(View.GONE);
                add_to_log.setText(getString(R.string.add_to_log));
                setDateTime();
            } else if (entryType == 2) {
                llTime.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                viewDate.setVisibility(View.GONE);
                viewTime.setVisibility(View.GONE);
                findViewById(R.id.tv_bmi).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bmi).setVisibility(View.VISIBLE);
                add_to_log.setText(getString(R.string.text_update_goal));
                setValueOfGoalsIfExist();
            }
        }
    }

    /**
     * Submits through the same path as the button. It always returns false, whatever the
     * validation or network outcome.
     */
    @Override
    protected boolean saveLog() {
        addtoLog();
        return false;
    }

    /**
     * The server reports success as the string "1" in "success". "errstr" is shown as a toast in
     * both the success and failure cases.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // The progress dialog is dismissed first, so it closes even when parsing below throws
            // a JSONException.
            pd.dismiss();
            if (null != data) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    // The success toast is skipped once the activity is finishing, but the reset
                    // or caching below still runs.
                    if (!isFinishing())
                        Toast.makeText(BodyWeightActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    // After a successful entry the form is reset to its defaults (blank values,
                    // first spinner items, lb and inches) and the date and time are refreshed,
                    // ready for the next entry.
                    if (entryType == 1) {
                        edt_weight.setText("");
                        edt_waist.setText("");
                        spnr_feet.setSelection(0);
                        spnr_finches.setSelection(0);
                        weight_radiogrp.check(R.id.lb);
                        waist_radiogrp.check(R.id.waist_in_inches);
                        setDateTime();
                    } else {
                        // In goal mode the "result" and "convert_val" objects are cached for later
                        // screens. setValueOfGoalsIfExist reads FITNESS_GOALS back on the next
                        // visit.
                        App.putString(App.PREF.FITNESS_GOALS, data.optJSONObject("result").toString());
                        App.putString(App.PREF.FITNESS_GOALS_GRAPH, data.optJSONObject("convert_val").toString());
                        finish();
                    }
                } else {
                    Toast.makeText(BodyWeightActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                // A null result is treated as a failed request and shown as a generic alert dialog
                // via the handler.
                Message msg = App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false,
                        false, true, 0, 0);
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.print(data);
    }

    /**
     * Gives the submit button a state-list background drawn from the theme's color array.
     */
    private void applyTheme() {
        theme = Theme.getInstance(this);
        findViewById(R.id.bp_add_to_log).setBackgroundDrawable(
                theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
    }

    /**
     * Binds every view field and hooks the date, time and submit views to this activity's onClick.
     * The toolbar title is set from a string resource because the action bar's own title is
     * blanked.
     */
    @Override
    protected void findAllViews() {
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
        }
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_body_weight));
        add_to_log = findViewById(R.id.bp_add_to_log);
        weight_radiogrp = findViewById(R.id.weight_radiogrp);
        waist_radiogrp = findViewById(R.id.waist_radiogrp);
        spnr_feet = findViewById(R.id.spnr_feet);
        spnr_finches = findViewById(R.id.spnr_finches);
        llDate = findViewById(R.id.date_pan);
        llTime = findViewById(R.id.time_pan);
        viewDate = findViewById(R.id.view_date);
        viewTime = findViewById(R.id.view_time);
        edt_weight = findViewById(R.id.edt_weight);
        edt_waist = findViewById(R.id.edt_waist);
        editBmi = findViewById(R.id.edit_bmi);
        time_of_log = findViewById(R.id.time_of_log);
        date_of_log = findViewById(R.id.date_of_log);
        inches_lebel = findViewById(R.id.inches_lebel);
        feet_label = findViewById(R.id.feet_lebel);
        lbRadioButton = findViewById(R.id.lb);
        kgRadioButton = findViewById(R.id.kg);
        inchRadioButton = findViewById(R.id.waist_in_inches);
        cmRadioButton = findViewById(R.id.cm);
        // These spinner listeners are empty. The selected items are read directly when a request
        // is built.
        spnr_finches.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnr_feet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        time_of_log.setOnClickListener(this);
        date_of_log.setOnClickListener(this);
        add_to_log.setOnClickListener(this);
    }

    /**
     * Builds the "addeditbodyweightheightwaist" request from the current form. Any field left
     * blank is sent as an empty string, and its unit is also sent empty.
     */
    public void doPositiveClick() {
        int sel_weight_radiobtn_id = weight_radiogrp.getCheckedRadioButtonId();
        weight_radiobtn = findViewById(sel_weight_radiobtn_id);
        int sel_waist_radiobtn_id = waist_radiogrp.getCheckedRadioButtonId();
        waist_radiobtn = findViewById(sel_waist_radiobtn_id);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("method", "addeditbodyweightheightwaist");
            JSONObject jParams = new JSONObject();
            jParams.put("userid", App.getString(App.PREF.USERID, ""));
            // The first spinner item, "feet" (compared case-insensitively), means no selection.
            // Otherwise the text before "ft" is sent; for example, an item "5 ft" gives "5".
            if (spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet")) {
                jParams.put("height_in_feets", "");
            } else {
                jParams.put("height_in_feets", spnr_feet.getSelectedItem().toString().split("ft")[0].trim());
            }

            // Same placeholder rule for inches: an item such as "7 inch" is split on "inch" and
            // sent as "7".
            if (spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches")) {
                jParams.put("height_in_inches", "");
            } else {
                jParams.put("height_in_inches", spnr_finches.getSelectedItem().toString().split("inch")[0].trim());
            }

            if (edt_weight.getText().toString().trim().equals("")) {
                jParams.put("weight_unit", "");
                jParams.put("weight", "");
            } else {
                // The weight unit is the checked radio button's visible label, so it follows the
                // layout text, for example lb or kg.
                jParams.put("weight_unit", weight_radiobtn.getText().toString().trim());
                jParams.put("weight", edt_weight.getText().toString());

            }

            if (edt_waist.getText().toString().trim().equals("")) {
                jParams.put("waist", "");
                jParams.put("waist_unit", "");
            } else {
                jParams.put("waist", edt_waist.getText().toString());
                // The waist unit is derived from the checked ID rather than the label: the inches
                // button gives "inch", anything else gives "cm".
                jParams.put("waist_unit", waist_radiogrp.getCheckedRadioButtonId() == R.id.waist_in_inches ? "inch" : "cm");
            }

            // UTC date and time come back joined by "-"
            String[] dateTimeParts = App.getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString()).split("-");
            // Index 1 requires the UTC string to contain at least one "-"; without one, this line
            // throws ArrayIndexOutOfBoundsException, which the JSONException catch does not
            // handle.
            jParams.put("log_date", dateTimeParts[0]);
            jParams.put("log_time", dateTimeParts[1]);
            jParams.put("timezone_offset", App.getTimeZone());
            jObj.put("params", jParams);
            // The loader receives the target URL and the serialized request in its args bundle.
            // restartLoader discards any earlier request for WEIGHT_LOADER.
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", jObj.toString());
            getSupportLoaderManager().restartLoader(WEIGHT_LOADER, bundle, BodyWeightActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the submit button is handled here. The date and time views fall through to the
     * superclass, which presumably opens its pickers.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bp_add_to_log:
                addtoLog();
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Hides the keyboard, then validates and submits. Goal mode skips field validation entirely
     * and only checks the network.
     */
    private void addtoLog() {
        Utils.hideSoftKeyboard(this);
        if (entryType == 1) {
            // Both date and time must be non-empty before any measurement check. Otherwise the
            // first blank one is reported: date before time.
            if (!date_of_log.getText().toString().trim().equals("") && !time_of_log.getText().toString().trim().equals("")) {
                {
                    // Three combinations are accepted: only waist with no height or weight; feet,
                    // inches and weight with no waist; or all four. For example, feet and inches
                    // chosen with only waist typed matches none of them. Each accepted case
                    // refuses a date and time later than now (date comes from the superclass),
                    // then needs a network connection before sending.
                    if (spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet") && spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches") && edt_weight.getText().toString().trim().equals("") && !edt_waist.getText().toString().trim().equals("")) {
                        if (new Date().before(date)) {
                            Toast.makeText(this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                        } else {
                            if (ConstantUtil.isNetworkAvailable(BodyWeightActivity.this)) {

                                doPositiveClick();
                            } else {
                                Toast.makeText(BodyWeightActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (!spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet") && !spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches") && !edt_weight.getText().toString().trim().equals("") && edt_waist.getText().toString().trim().equals("")) {
                        if (new Date().before(date)) {
                            Toast.makeText(this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                        } else {
                            if (ConstantUtil.isNetworkAvailable(BodyWeightActivity.this)) {

                                doPositiveClick();
                            } else {
                                Toast.makeText(BodyWeightActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (!spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet") && !spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches") && !edt_weight.getText().toString().trim().equals("") && !edt_waist.getText().toString().trim().equals("")) {
                        if (new Date().before(date)) {
                            Toast.makeText(this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                        } else {
                            if (ConstantUtil.isNetworkAvailable(BodyWeightActivity.this)) {

                                doPositiveClick();
                            } else {
                                Toast.makeText(BodyWeightActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // When no combination matches, only the first missing field is reported,
                        // checked in the order feet, inches, waist, weight. For example, weight
                        // typed with no height gives the feet message.
                        if (spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet")) {
                            Toast.makeText(BodyWeightActivity.this, getString(R.string.feet) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                        } else if (spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches")) {
                            Toast.makeText(BodyWeightActivity.this, getString(R.string.inches) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                        } else if (edt_waist.getText().toString().trim().equals("")) {
                            Toast.makeText(BodyWeightActivity.this, getString(R.string.waist) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                        } else if (edt_weight.getText().toString().trim().equals("")) {
                            Toast.makeText(BodyWeightActivity.this, getString(R.string.weight) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                if (date_of_log.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.date_blank),
                            Toast.LENGTH_SHORT).show();
                } else if (time_of_log.getText().toString().trim().equals("")) {
                    Toast.makeText(this, getResources().getString(R.string.time_blank),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Goal mode only checks connectivity before sending. All goal fields are optional.
            if (ConstantUtil.isNetworkAvailable(BodyWeightActivity.this)) {
                hitAddGoalApi();

            } else {
                Toast.makeText(BodyWeightActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds the "addgoal" request. Each of height, weight, waist and BMI is a one-key object
     * mapping the value to its unit, and a blank field becomes {"": ""}.
     */
    private void hitAddGoalApi() {
        int sel_weight_radiobtn_id = weight_radiogrp.getCheckedRadioButtonId();
        weight_radiobtn = findViewById(sel_weight_radiobtn_id);
        int sel_waist_radiobtn_id = waist_radiogrp.getCheckedRadioButtonId();
        waist_radiobtn = findViewById(sel_waist_radiobtn_id);
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("method", "addgoal");
            JSONObject jParams = new JSONObject();
            jParams.put("user_id", App.getString(App.PREF.USERID, ""));
            // Each goal is sent as a single {value: unit} pair
            JSONObject goalValueObject = new JSONObject();
            JSONObject heightUnitObject = new JSONObject();
            JSONObject weightUnitObject = new JSONObject();
            JSONObject waistUnitObject = new JSONObject();
            JSONObject bmiUnitObject = new JSONObject();
            // With both spinners chosen, for example "5 ft" and "6 inch", the numbers 5 and 6 go
            // through Utils.convertFootAndInchToInch, and the result is stored with unit "inch".
            if (!spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet") && !spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches")) {
                heightUnitObject.put(Utils.convertFootAndInchToInch(Integer.parseInt(spnr_feet.getSelectedItem().toString().split("ft")[0].trim()), Integer.parseInt(spnr_finches.getSelectedItem().toString().split("inch")[0].trim())), "inch");
            } else if (!spnr_feet.getSelectedItem().toString().equalsIgnoreCase("feet")) {
                // Feet alone are converted with 0 extra inches.
                heightUnitObject.put(Utils.convertFootAndInchToInch(Integer.parseInt(spnr_feet.getSelectedItem().toString().split("ft")[0].trim()), 0), "inch");
            } else if (!spnr_finches.getSelectedItem().toString().equalsIgnoreCase("inches")) {
                // Inches alone are sent as the raw spinner number, with no conversion.
                heightUnitObject.put(spnr_finches.getSelectedItem().toString().split("inch")[0].trim(), "inch");
            } else {
                heightUnitObject.put("", "");
            }

            if (edt_weight.getText().toString().trim().equals("")) {
                weightUnitObject.put("", "");
            } else {
                weightUnitObject.put(edt_weight.getText().toString(), weight_radiobtn.getText().toString().trim());

            }

            if (edt_waist.getText().toString().trim().equals("")) {
                waistUnitObject.put("", "");
            } else {
                waistUnitObject.put(edt_waist.getText().toString(), waist_radiogrp.getCheckedRadioButtonId() == R.id.waist_in_inches ? "inch" : "cm");
            }
            // BMI is always sent, even when blank, with an empty unit. It is never validated here.
            bmiUnitObject.put(editBmi.getText().toString(),"");

            goalValueObject.put("height", heightUnitObject);
            goalValueObject.put("weight", weightUnitObject);
            goalValueObject.put("waist", waistUnitObject);
            goalValueObject.put("bmi", bmiUnitObject);
            jParams.put("goals_val", goalValueObject);
            jObj.put("params", jParams);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", jObj.toString());
            getSupportLoaderManager().restartLoader(WEIGHT_LOADER, bundle, BodyWeightActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses hitAddGoalApi's encoding: for each goal, the first key is the value and its string
     * value is the unit. If there is no cache, or the JSON is malformed, the form is left as laid
     * out; the JSONException is only printed.
     */
    private void setValueOfGoalsIfExist() {
        String cachedGoals = App.getString(App.PREF.FITNESS_GOALS, "");
        int goalLength = cachedGoals.length();
        try {
            if (goalLength > 0) {
                JSONObject goalObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS, ""));
                JSONObject heightObject = goalObject.optJSONObject("height");
                // A height key that is not an integer string throws NumberFormatException from
                // parseInt, which this catch does not handle.
                if (heightObject != null && heightObject.names() != null && heightObject.names().length() > 0) {
                    String keyOfHeight = heightObject.names().getString(0);
                    if (keyOfHeight != null && keyOfHeight.length() > 0) {
                        // The stored height is total inches, which Utils splits into whole feet
                        // and leftover inches to select the spinners.
                        int foot = Utils.convertInchToFoot(Integer.parseInt(keyOfHeight));
                        int inches = Utils.getRemainingInches(Integer.parseInt(keyOfHeight));
                        // The feet spinner index equals the foot count, with index 0 as the "feet"
                        // placeholder. So only 1 to 8 feet can be selected, and anything else
                        // falls back to the placeholder.
                        if (foot > 0 && foot <= 8) {
                            spnr_feet.setSelection(foot);
                        } else {
                            spnr_feet.setSelection(0);
                        }
                        if (inches >= 0 && inches <= 11) {
                            // The inches spinner is offset by one for its placeholder, so 0 to 11
                            // inches map to indexes 1 to 12. For example, 10 leftover inches
                            // selects index 11.
                            spnr_finches.setSelection(inches + 1);
                        } else {
                            spnr_finches.setSelection(0);
                        }
                    }
                }

                JSONObject weightObject = goalObject.optJSONObject("weight");
                String keyOfWeight;
                String valueOfWeightKey;
                if (weightObject != null && weightObject.names() != null && weightObject.names().length() > 0) {
                    keyOfWeight = weightObject.names().getString(0);
                    // The unit is read from the same first key. A unit other than lb or kg leaves
                    // the weight radio group unchanged.
                    valueOfWeightKey = weightObject.getString(weightObject.names().getString(0));
                    if (keyOfWeight != null && keyOfWeight.length() > 0) {
                        edt_weight.setText(keyOfWeight);
                        // Moving the cursor to the end of the text lets the user append to or
                        // delete the restored value directly.
                        edt_weight.setSelection(edt_weight.length());

                    }
                    if (valueOfWeightKey != null && valueOfWeightKey.length() > 0) {
                        if (valueOfWeightKey.equalsIgnoreCase("lb")) {
                            lbRadioButton.setChecked(true);
                        } else if (valueOfWeightKey.equalsIgnoreCase("kg")) {
                            kgRadioButton.setChecked(true);
                        }
                    }

                }


                JSONObject waistObject = goalObject.optJSONObject("waist");
                String keyOfWaist;
                String valueOfWaistKey;
                if (waistObject != null && waistObject.names() != null && waistObject.names().length() > 0) {
                    keyOfWaist = waistObject.names().getString(0);
                    valueOfWaistKey = waistObject.getString(waistObject.names().getString(0));
                    if (keyOfWaist != null && keyOfWaist.length() > 0) {
                        edt_waist.setText(keyOfWaist);
                        edt_waist.setSelection(edt_waist.length());
                    }
                    if (valueOfWaistKey != null && valueOfWaistKey.length() > 0) {
                        // Only "inch" and "cm" select a waist radio button, matching the two unit
                        // strings that the goal request sends.
                        if (valueOfWaistKey.equalsIgnoreCase("inch")) {
                            inchRadioButton.setChecked(true);
                        } else if (valueOfWaistKey.equalsIgnoreCase("cm")) {
                            cmRadioButton.setChecked(true);
                        }
                    }
                }

                JSONObject bmiObject = goalObject.optJSONObject("bmi");
                if (bmiObject != null && bmiObject.names() != null && bmiObject.names().length() > 0) {
                    // For BMI only the key is restored, because hitAddGoalApi stores the BMI value
                    // with an empty unit.
                    String keyOfBMI = bmiObject.names().getString(0);
                    if (keyOfBMI != null && keyOfBMI.length() > 0) {
                        editBmi.setText(keyOfBMI);
                        editBmi.setSelection(editBmi.length());
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
