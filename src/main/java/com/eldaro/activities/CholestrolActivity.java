/*
 * Collects LDL, HDL and triglyceride values, each with a unit, and sends them to a web service
 * either as a dated log entry or as a goal, chosen by the "entry_type" intent extra (1 for a log,
 * 2 for a goal). onCreate shows or hides the date and time rows to match that mode. The submit
 * button and saveLog both run addtoLog, which checks input and the network, builds a JSON request
 * and restarts loader BLOOD_CHL_LOADER with it. onLoadFinished handles the reply: a logged reading
 * clears the form for the next entry, while a goal update stores the returned goals and closes the
 * screen. In goal mode, goals stored earlier are loaded back into the form when it opens.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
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
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.MEditText;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CholestrolActivity extends ManualEntryActivity {

    /**
     * Both the log request and the goal request use this one loader id, so restartLoader makes a
     * new submission replace any request still pending.
     */
    private static final int BLOOD_CHL_LOADER = 12;
    Theme theme;
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;
    private Button add_to_log;
    private Spinner unit_of_ldl, unit_of_hdl, unit_of_trig;
    private EditText edit_ldl, edit_hdl, triglycerides;
    /**
     * Stays 0 when the extra is absent; addtoLog only checks for 1, so 0 is handled like goal
     * mode.
     */
    private int entryType;
    private LinearLayout llDate, llTime;
    private View viewDate,viewTime;
    private static final int SHOW_DIALOG = 1;

    /**
     * Dialogs are shown through a message so that any code holding the handler can ask for one;
     * commitAllowingStateLoss lets the fragment be added even after the activity state has been
     * saved.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(df, "Msg")
                            .commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cholestrol);
        findAllViews();
        applyTheme();
        if (getIntent() != null && getIntent().hasExtra("entry_type")) {
            entryType = getIntent().getIntExtra("entry_type", 0);
            // Log mode needs the date and time pickers, and setDateTime fills them before the user
            // edits anything.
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

    @Override
    public void onLoadFinished(Loader<JSONObject> arg0, JSONObject data) {

        try {
            // The progress dialog is dismissed before parsing, so it also closes when the reply is
            // null or malformed.
            pd.dismiss();
            if (data != null) {
                // The success flag is compared as text, so "1" counts as success but a numeric 1
                // read through getString would also become "1"; in both outcomes "errstr" holds
                // the message shown to the user.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    if (!isFinishing())
                        Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    // After a logged reading the values are cleared, every unit spinner goes back
                    // to its first entry and the date and time are reset, ready for another
                    // reading.
                    if(entryType==1) {
                        edit_hdl.setText("");
                        edit_ldl.setText("");
                        triglycerides.setText("");
                        unit_of_ldl.setSelection(0);
                        unit_of_hdl.setSelection(0);
                        unit_of_trig.setSelection(0);
                        setDateTime();
                    }else{
                        // The stored "result" object is what setValueOfGoalsIfExist later parses
                        // to pre-fill the goal form.
                        App.putString(App.PREF.FITNESS_GOALS, data.optJSONObject("result").toString());
                        App.putString(App.PREF.FITNESS_GOALS_GRAPH, data.optJSONObject("convert_val").toString());
                        finish();
                    }
                } else
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
            }else{
                // A null reply shows the generic alert dialog through the handler instead of a
                // toast.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                        R.string.alert_message, false, false, true, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.print(data);
    }

    @Override
    protected boolean saveLog() {
        // Submits through the same path as the button; the return value is always false.
        addtoLog();
        return false;
    }

    @Override
    public boolean onMessage(int id, Bundle args, int arg1, String arg2, Object arg3) {
        // No message ids are handled here, so every id returns false.
        switch (id) {
            default:
                return false;
        }
    }

    @Override
    protected void findAllViews() {
        mToolbar = findViewById(R.id.toolbar);
        // The title view is looked up inside the toolbar, so the layout must nest tv_title within
        // the toolbar.
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_cholestrol));
        add_to_log = findViewById(R.id.bp_add_to_log);
        // date_of_log and time_of_log are shared fields; their clicks are passed on to
        // super.onClick by this class's onClick.
        date_of_log = findViewById(R.id.date_of_log);
        time_of_log = findViewById(R.id.time_of_log);
        edit_ldl = findViewById(R.id.edit_ldl);
        edit_hdl = findViewById(R.id.edit_hdl);
        unit_of_hdl = findViewById(R.id.unit_of_hdl);
        unit_of_trig = findViewById(R.id.unit_of_triglycerides);
        unit_of_ldl = findViewById(R.id.unit_of_ldl);
        triglycerides = findViewById(R.id.edit_triglycerides);

        llDate=findViewById(R.id.date_pan);
        llTime=findViewById(R.id.time_pan);
        viewDate=findViewById(R.id.view_date);
        viewTime=findViewById(R.id.view_time);

        date_of_log.setOnClickListener(this);
        date_of_log.requestFocus();
        time_of_log.setOnClickListener(this);

        add_to_log.setOnClickListener(this);
    }

    private void applyTheme() {
        theme = Theme.getInstance(this);
        findViewById(R.id.bp_add_to_log).setBackgroundDrawable(
                theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
    }

    /**
     * Builds the "addeditcholesterol" request from the three values, their units and the chosen
     * date and time, then starts the loader.
     */
    public void doPositiveClick() {
        JSONObject json = new JSONObject();

        try {
            json.put("method", "addeditcholesterol");
            JSONObject inside = new JSONObject();
            inside.put("userid", App.getString(App.PREF.USERID, ""));
            inside.put("ldl", edit_ldl.getText().toString());
            inside.put("ldl_unit", unit_of_ldl.getSelectedItem().toString().trim());
            inside.put("hdl", edit_hdl.getText().toString());
            inside.put("hdl_unit", unit_of_hdl.getSelectedItem().toString().trim());
            inside.put("triglycerides",triglycerides.getText().toString());
            inside.put("triglycerides_unit", unit_of_trig.getSelectedItem().toString().trim());
            App.getApp();
            // Date text and time text are joined without a separator and converted to UTC; only
            // the text before the first '-' is sent as the date and the text between the first and
            // second '-' as the time.
            String[] dateTimeParts = App.getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString()).split("-");
            inside.put("cholesterol_record_date", dateTimeParts[0]);
            inside.put("cholesterol_record_time", dateTimeParts[1]);
            inside.put("timezone_offset", App.getTimeZone());
            json.put("params", inside);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", json.toString());
            // onLoadFinished receives this loader's reply, and entryType decides how that reply is
            // handled.
            getSupportLoaderManager().restartLoader(BLOOD_CHL_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled here; every other click, including the date and time
        // fields, goes to the parent class.
        switch (v.getId()) {
            case R.id.bp_add_to_log:
                addtoLog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void addtoLog() {
        Utils.hideSoftKeyboard(this);
        // Log mode needs all five fields filled, and a date later than now is refused before any
        // network check.
        if(entryType==1) {
            if (!edit_ldl.getText().toString().equals("") && !edit_hdl.getText().toString().equals("") && !triglycerides.getText().toString().equals("") && !date_of_log.getText().toString().equals("") &&
                    !time_of_log.getText().toString().equals("")) {
                Date currentDate=new Date();

                // date is the picked log date held by the parent class; compared with the current
                // moment, so picking a later day gives the invalid_date toast.
                if (currentDate.before(date)) {
                    Toast.makeText(CholestrolActivity.this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
                }else {
                    if (ConstantUtil.isNetworkAvailable(this))
                        doPositiveClick();
                    else
                        Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only the first empty field is reported, in the order LDL, HDL, triglycerides,
                // date, time.
                if (edit_ldl.getText().toString().equals(""))
                    Toast.makeText(CholestrolActivity.this, getString(R.string.ldl)+" "+getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                else if (edit_hdl.getText().toString().trim().equals(""))
                    Toast.makeText(CholestrolActivity.this, getString(R.string.hdl)+" "+getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                else if (triglycerides.getText().toString().trim().equals(""))
                    Toast.makeText(CholestrolActivity.this, getString(R.string.triglycerides)+" "+getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                else if (date_of_log.getText().toString().trim().equals(""))
                    Toast.makeText(CholestrolActivity.this, getResources().getString(R.string.date_blank), Toast.LENGTH_SHORT).show();
                else if (time_of_log.getText().toString().trim().equals(""))
                    Toast.makeText(CholestrolActivity.this, getResources().getString(R.string.time_blank), Toast.LENGTH_SHORT).show();
            }
        }else{
            // Goal mode does no field checks, so empty values are sent as they are.
            if(ConstantUtil.isNetworkAvailable(this)){
                hitAddGoalApi();
            }else{
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the "addgoal" request; note the user key here is "user_id", unlike "userid" in the
     * log request.
     */
    public void hitAddGoalApi() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "addgoal");
            JSONObject inside = new JSONObject();
            JSONObject goalVal = new JSONObject();
            JSONObject ldl=new JSONObject();
            JSONObject hdl=new JSONObject();
            JSONObject triglyceride=new JSONObject();

            inside.put("user_id", App.getString(App.PREF.USERID, ""));

            // Each measure becomes an object whose single key is the typed value and whose value
            // is the unit, e.g. 120 with mg/dL gives "ldl": {"120": "mg/dL"}; an empty field gives
            // the key "".
            ldl.put(edit_ldl.getText().toString(),unit_of_ldl.getSelectedItem().toString().trim());
            hdl.put(edit_hdl.getText().toString(),unit_of_hdl.getSelectedItem().toString().trim());
            triglyceride.put(triglycerides.getText().toString(),unit_of_trig.getSelectedItem().toString().trim());

            goalVal.put("ldl",ldl);
            goalVal.put("hdl",hdl);
            goalVal.put("triglyceride",triglyceride);
            inside.put("goals_val", goalVal);

            json.put("params", inside);


            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", json.toString());
            getSupportLoaderManager().restartLoader(BLOOD_CHL_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads back the same value-as-key shape that hitAddGoalApi sends, from the goals stored after
     * a successful update; with nothing stored the form stays empty.
     */
    private void setValueOfGoalsIfExist() {
        if (App.getString(App.PREF.FITNESS_GOALS, "").length() > 0) {

            try {
                JSONObject goalsObj = new JSONObject(App.getString(App.PREF.FITNESS_GOALS,""));
                JSONObject ldlObj = goalsObj.optJSONObject("ldl");
                if(ldlObj!=null){
                    if(ldlObj.names()!=null && ldlObj.names().length()>0){
                        // The first key is the goal value and the string it maps to is the unit,
                        // e.g. {"120": "mg/dL"} fills 120 and selects mg/dL.
                        String ldlValue=ldlObj.names().getString(0);
                        String ldlUnit=ldlObj.getString(ldlObj.names().getString(0));
                        if(ldlValue!=null && ldlValue.length()>0) {
                            edit_ldl.setText(ldlValue);
                            // Moves the cursor to the end of the filled text.
                            edit_ldl.setSelection(edit_ldl.length());
                        }
                        if(ldlUnit!=null && ldlUnit.length()>0){
                            // Assumes the unit spinner lists mg/dL at position 0 and mmol/L at
                            // position 1; any other unit leaves the spinner unchanged.
                            if(ldlUnit.equalsIgnoreCase("mg/dL")){
                                unit_of_ldl.setSelection(0);
                            }else if(ldlUnit.equalsIgnoreCase("mmol/L")){
                                unit_of_ldl.setSelection(1);
                            }
                        }
                    }
                }

                // Same handling as LDL.
                JSONObject hdlObj = goalsObj.optJSONObject("hdl");
                if(hdlObj!=null){
                    if(hdlObj.names()!=null && hdlObj.names().length()>0){
                        String hdlValue=hdlObj.names().getString(0);
                        String hdlUnit=hdlObj.getString(hdlObj.names().getString(0));
                        if(hdlValue!=null && hdlValue.length()>0) {
                            edit_hdl.setText(hdlValue);
                            edit_hdl.setSelection(edit_hdl.length());
                        }

                        if(hdlUnit!=null && hdlUnit.length()>0){
                            if(hdlUnit.equalsIgnoreCase("mg/dL")){
                                unit_of_hdl.setSelection(0);
                            }else if(hdlUnit.equalsIgnoreCase("mmol/L")){
                                unit_of_hdl.setSelection(1);
                            }
                        }
                    }
                }

                // The key is the singular "triglyceride", matching the key used in goals_val.
                JSONObject triglycerideObj = goalsObj.optJSONObject("triglyceride");
                if(triglycerideObj!=null){
                    if(triglycerideObj.names()!=null && triglycerideObj.names().length()>0){
                        String triglycerideValue=triglycerideObj.names().getString(0);
                        String triglycerideUnit=triglycerideObj.getString(triglycerideObj.names().getString(0));
                        if(triglycerideValue!=null && triglycerideValue.length()>0) {
                            triglycerides.setText(triglycerideValue);
                            triglycerides.setSelection(triglycerides.length());
                        }

                        if(triglycerideUnit!=null && triglycerideUnit.length()>0){
                            if(triglycerideUnit.equalsIgnoreCase("mg/dL")){
                                unit_of_trig.setSelection(0);
                            }else if(triglycerideUnit.equalsIgnoreCase("mmol/L")){
                                unit_of_trig.setSelection(1);
                            }
                        }
                    }
                }


            } catch (JSONException e) {
                // A parse error stops the remaining measures from being filled, but the fields
                // already set keep their values.
                e.printStackTrace();
            }
        }

    }
}
