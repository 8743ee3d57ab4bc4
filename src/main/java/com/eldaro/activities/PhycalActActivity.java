/*
 * Screen that either logs one physical-activity entry (entry type 1) or edits the user's fitness
 * goals (entry type 2), chosen by the "entry_type" intent extra. On creation it requests the lists
 * of activity and intensity types through a NetworkLoader and caches the parsed ActivityList on
 * the App object. The activity and intensity pickers read from that cached list. Submitting goes
 * through addtoLog, which builds a JSON request posted under PHY_POST_LOADER. onLoadFinished then
 * either clears the form for another entry or stores the returned goals and closes the screen. The
 * Handler shows dialogs and the list pickers.
 */
package com.eldaro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldaro.R;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ActivityList;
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

public class PhycalActActivity extends ManualEntryActivity {

    /**
     * Loader IDs that onCreateLoader and onLoadFinished switch on: one for fetching the type
     * lists, one for posting an entry or goal update.
     */
    private static final int PHYSICAL_DATA_LOADER = 16;
    private static final int PHY_POST_LOADER = 17;

    /**
     * Handler message codes; the two list codes are also passed to CreateListDialog as dtype, so a
     * pick in the dialog knows which field to fill.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int GET_ACTIVITY_DIALOG = 18;
    private static final int GET_INTENSITY_DIALOG = 19;

    private TextView intensity, phy_act_value;
    private EditText energy, sedentary, light, exerciseMinute, moderate, vigorous;
    private Spinner unit_of_energy;
    private Button add_to_log;
    /**
     * 1 means log mode and 2 means goal mode; any other value, including 0 when the extra is
     * absent, leaves the inflated layout unchanged, and addtoLog then takes the goal branch
     * because it only tests for 1.
     */
    private int entryType;
    /**
     * Index of the last item picked in each list dialog, -1 until the user picks one.
     */
    private int selectedAct = -1, selectedIntense = -1;
    private LinearLayout llDate, llTime;
    private View viewDate, viewTime;
    Theme theme;

    private Toolbar mToolbar;
    private TextView tvActionBarTitle;

    /**
     * Each case runs on the thread that owns this Handler; SHOW_DIALOG uses
     * commitAllowingStateLoss so the fragment can still be added after the activity state has been
     * saved.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;

                case GET_ACTIVITY_DIALOG:
                    // The adapter wraps the same cached array the click listener indexes into, so
                    // the dialog position maps directly to an array element.
                    CreateListDialog(
                            new ArrayAdapter<>(PhycalActActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    ((App) getApplication()).getActlist().getActivity_type()),
                            msg.what,
                            R.string.title_activity_phycal_act).show();

                    break;

                case GET_INTENSITY_DIALOG:
                    CreateListDialog(
                            new ArrayAdapter<>(PhycalActActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    ((App) getApplication()).getActlist().getIntensity_type()),
                            msg.what,
                            R.string.intensity).show();

                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };



    /**
     * No id is handled here; every message returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int progress, String message, Object userData) {
        switch (id) {

            default:
                return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phycal_act);
        applyTheme();
        findAllViews();
        // Log mode shows the date, time, activity type and intensity rows; goal mode hides them
        // and prefills the fields from stored goals.
        if (getIntent() != null && getIntent().hasExtra("entry_type")) {
            entryType = getIntent().getIntExtra("entry_type", 0);
            if (entryType == 1) {
                llTime.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                viewDate.setVisibility(View.VISIBLE);
                viewTime.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_activity_type).setVisibility(View.VISIBLE);
                findViewById(R.id.view_activity_type).setVisibility(View.VISIBLE);
                findViewById(R.id.edit_intensity).setVisibility(View.VISIBLE);
                findViewById(R.id.view_intensity).setVisibility(View.VISIBLE);
                add_to_log.setText(getString(R.string.add_to_log));
                // Uses the inherited setDateTime; the same call runs again after a successful post
                // to reset the fields.
                setDateTime();
            } else if (entryType == 2) {
                llTime.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                viewDate.setVisibility(View.GONE);
                viewTime.setVisibility(View.GONE);
                findViewById(R.id.ll_activity_type).setVisibility(View.GONE);
                findViewById(R.id.view_activity_type).setVisibility(View.GONE);
                findViewById(R.id.edit_intensity).setVisibility(View.GONE);
                findViewById(R.id.view_intensity).setVisibility(View.GONE);
                add_to_log.setText(getString(R.string.text_update_goal));
                setValueOfGoalsIfExist();
            }
        }
        // The type-list request runs in both modes; restartLoader discards any earlier result for
        // this ID, so each creation sends a fresh request.
        if (ConstantUtil.isNetworkAvailable(this)) {

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("?method=measurementlist");

            Bundle b = new Bundle();
            // The request is a plain URL: BODY_URL followed by the query
            // "?method=measurementlist", with no JSON body.
            b.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL + urlBuilder.toString());
            getSupportLoaderManager().restartLoader(PHYSICAL_DATA_LOADER, b, this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        }
    }

    private void applyTheme() {
        this.theme = Theme.getInstance(this );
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
        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_phycal_act));

        add_to_log = findViewById(R.id.bp_add_to_log);
        date_of_log = findViewById(R.id.date_of_log);
        time_of_log = findViewById(R.id.time_of_log);
        intensity = findViewById(R.id.edit_intensity);
        energy = findViewById(R.id.edit_energy);
        unit_of_energy = findViewById(R.id.spnr_energy_unit);
        phy_act_value = findViewById(R.id.phy_act_val);
        sedentary = findViewById(R.id.act_sed);
        light = findViewById(R.id.act_light);
        exerciseMinute = findViewById(R.id.act_exercise_minute);
        moderate = findViewById(R.id.act_moderate);
        vigorous = findViewById(R.id.act_vigorous);
        llDate = findViewById(R.id.date_pan);
        llTime = findViewById(R.id.time_pan);
        viewDate = findViewById(R.id.view_date);
        viewTime = findViewById(R.id.view_time);
        date_of_log.setOnClickListener(this);
        intensity.setOnClickListener(this);
        phy_act_value.setOnClickListener(this);
        time_of_log.setOnClickListener(this);
        add_to_log.setOnClickListener(this);
    }

    @Override
    protected boolean saveLog() {
        addtoLog();
        return false;
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        pd.show();
        NetworkLoader loader;
        switch (id) {
            case PHYSICAL_DATA_LOADER:
                loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"),
                        2);
                break;
            case PHY_POST_LOADER:
                loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"),
                        1);
                break;
            default:
                loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"),
                        1);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        pd.dismiss();
        switch (loader.getId()) {
            case PHYSICAL_DATA_LOADER:
                try {
                    if (data != null) {
                        // success is compared as the string "1"; if a key is missing, getString
                        // throws JSONException, which is caught below and only printed.
                        if (data.getString("success").equalsIgnoreCase("1")) {
                            Gson gson = new Gson();
                            // The whole response is mapped to ActivityList and stored on the App
                            // object, where onClick and CreateListDialog read it.
                            ActivityList list = gson.fromJson(data.toString(), ActivityList.class);
                            ((App) getApplication()).setActlist(list);
                        } else {
                            Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // A null result is reported with a generic alert, shown through the
                        // handler's SHOW_DIALOG case.
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                                R.string.alert_message, false, false, true, 0, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case PHY_POST_LOADER:
                try {
                    if (data != null) {
                        if (data.getString("success").equalsIgnoreCase("1")) {
                            // On success the server's "errstr" text is shown as the message; the
                            // isFinishing check skips the toast once the screen is closing.
                            if (!isFinishing())
                                Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                            // Both request kinds share PHY_POST_LOADER, so the branch depends on
                            // entryType and not on the loader ID; log mode resets every field to
                            // its placeholder so another entry can be made.
                            if (entryType == 1) {
                                phy_act_value.setText(R.string.phycal_new_actVal);
                                intensity.setText(R.string.intensity);
                                energy.setText("");
                                sedentary.setText("");
                                light.setText("");
                                exerciseMinute.setText("");
                                moderate.setText("");
                                vigorous.setText("");
                                unit_of_energy.setSelection(0);
                                setDateTime();
                            } else {
                                // Goal mode saves the "result" and "convert_val" objects to
                                // preferences; setValueOfGoalsIfExist reads FITNESS_GOALS back the
                                // next time this screen opens in goal mode.
                                App.putString(App.PREF.FITNESS_GOALS, data.optJSONObject("result").toString());
                                App.putString(App.PREF.FITNESS_GOALS_GRAPH, data.optJSONObject("convert_val").toString());
                                finish();
                            }

                        } else {
                            Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    /**
     * Builds the "addeditphysicalactivitynew" request from the current field texts as entered,
     * blanks included, and posts it as a JSON body.
     */
    public void doPositiveClick() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "addeditphysicalactivitynew");
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, ""));
            params.put("activity", phy_act_value.getText().toString());
            params.put("intensity", intensity.getText().toString());
            params.put("sedentary", sedentary.getText().toString());
            params.put("light", light.getText().toString());
            params.put("exerciseMinute", exerciseMinute.getText().toString());
            params.put("moderate", moderate.getText().toString());
            params.put("vigorous", vigorous.getText().toString());
            params.put("energy", energy.getText().toString());
            // Sends "Cal" only when the selected spinner text equals Cal ignoring case; any other
            // item is sent as "kJ".
            params.put("energy_unit", unit_of_energy.getSelectedItem().toString().equalsIgnoreCase("Cal") ? "Cal" : "kJ");
            // Date and time texts are joined without a separator before conversion to UTC.
            String datetime = App.getApp().getUtcDateTimeFromLocal(
                    date_of_log.getText().toString() + time_of_log.getText().toString());
            // Text before the first hyphen becomes the date and text between the first and second
            // hyphens becomes the time, so the converted date part must contain no hyphen of its
            // own.
            String[] arrDateTime = datetime.split("-");
            params.put("activitydate", arrDateTime[0]);
            params.put("activitytime", arrDateTime[1]);
            params.put("timezone_offset", App.getTimeZone());

            json.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", json.toString());
            getSupportLoaderManager().restartLoader(PHY_POST_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * In log mode the first failing check shows a toast and stops; texts are trimmed, so
     * whitespace counts as blank. At least one of the six amount fields must be filled, for
     * example energy alone is enough. Goal mode skips all checks and only needs a network
     * connection.
     */
    private void addtoLog() {
        Utils.hideSoftKeyboard(PhycalActActivity.this);
        if (entryType == 1) {
            if (phy_act_value.getText().toString().trim().equals("")) {
                Toast.makeText(this, getString(R.string.txt_act_value) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
            } else if (intensity.getText().toString().trim().equals("")) {
                Toast.makeText(this, getString(R.string.intensity) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
            } else if (energy.getText().toString().trim().equals("")
                    && sedentary.getText().toString().trim().equals("")
                    && light.getText().toString().trim().equals("")
                    && exerciseMinute.getText().toString().trim().equals("")
                    && moderate.getText().toString().trim().equals("")
                    && vigorous.getText().toString().trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.text_atleast_one_field), Toast.LENGTH_SHORT).show();
            } else if (date_of_log.getText().toString().trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.date_blank), Toast.LENGTH_SHORT).show();
            } else if (time_of_log.getText().toString().trim().equals("")) {
                Toast.makeText(this, getResources().getString(R.string.time_blank), Toast.LENGTH_SHORT).show();
            } else if (new Date().before(date)) {
                Toast.makeText(this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
            } else if (ConstantUtil.isNetworkAvailable(this)) {
                doPositiveClick();
            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (ConstantUtil.isNetworkAvailable(this)) {
                hitAddGoalApi();
            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.bp_add_to_log:
                addtoLog();
                break;
            case R.id.phy_act_val:
                try {
                    // An empty array gives a toast; any exception from reading the cached list is
                    // caught and printed, so the tap then has no visible effect.
                    if (((App) getApplication()).getActlist().getActivity_type().length > 0)
                        handler.sendEmptyMessage(GET_ACTIVITY_DIALOG);
                    else
                        Toast.makeText(this, "No Data on the list", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.edit_intensity:
                try {
                    if (((App) getApplication()).getActlist().getIntensity_type().length > 0)
                        handler.sendEmptyMessage(GET_INTENSITY_DIALOG);
                    else
                        Toast.makeText(this, "No Data on the list", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Other ids, such as the date and time fields, fall through to the parent's
                // handler.
                super.onClick(v);
                break;
        }

    }

    /**
     * Builds a cancelable single-choice list dialog; dtype decides whether the picked item fills
     * the activity field or the intensity field.
     */
    private AlertDialog CreateListDialog(ArrayAdapter adapter, final int dtype, int title) {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
        dialogbuilder.setIcon(R.drawable.app_icon).setTitle(getString(title));
        dialogbuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dtype == GET_ACTIVITY_DIALOG) {
                    selectedAct = which;
                    // which indexes the same array the adapter was built from, so the stored index
                    // and the displayed text always match.
                    phy_act_value.setText(((App) getApplication()).getActlist().getActivity_type()[selectedAct].toString());
                } else if (dtype == GET_INTENSITY_DIALOG) {
                    selectedIntense = which;
                    intensity.setText(((App) getApplication()).getActlist().getIntensity_type()[selectedIntense].toString());
                }
            }
        });
        dialogbuilder.setCancelable(true);
        return dialogbuilder.create();
    }

    /**
     * Encodes each goal as a one-entry object whose key is the typed value, with an empty string
     * as its value, or with the unit for calories. For example, sedentary "30" becomes {"30":""}
     * and energy 2000 in Cal becomes {"2000":"Cal"}.
     */
    public void hitAddGoalApi() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "addgoal");
            JSONObject params = new JSONObject();
            JSONObject goalValue = new JSONObject();
            JSONObject cal = new JSONObject();
            JSONObject seden = new JSONObject();
            // These local objects share names with the EditText fields, so the fields below are
            // reached through this.
            JSONObject light = new JSONObject();
            JSONObject moderate = new JSONObject();
            JSONObject vigorous = new JSONObject();
            JSONObject mvpa = new JSONObject();
            // Uses the key "user_id", unlike the "userid" key in the log request.
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("activity", phy_act_value.getText().toString());
            params.put("intensity", intensity.getText().toString());
            seden.put(sedentary.getText().toString(), "");
            light.put(this.light.getText().toString(), "");
            // The exerciseMinute field's text is stored under the goal key "exerciseMinute".
            mvpa.put(exerciseMinute.getText().toString(), "");
            moderate.put(this.moderate.getText().toString(), "");
            vigorous.put(this.vigorous.getText().toString(), "");
            cal.put(energy.getText().toString(),
                    unit_of_energy.getSelectedItem().toString().equalsIgnoreCase("Cal") ? "Cal" : "kJ");
            goalValue.put("sedentary", seden);
            goalValue.put("light", light);
            goalValue.put("exerciseMinute", mvpa);
            goalValue.put("moderate", moderate);
            goalValue.put("vigorous", vigorous);
            goalValue.put("calories", cal);

            params.put("goals_val", goalValue);
            json.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", json.toString());
            // Uses the same loader ID as the log post, so onLoadFinished picks the goal branch
            // from entryType.
            getSupportLoaderManager().restartLoader(PHY_POST_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverses the encoding in hitAddGoalApi: for each goal category the first key name is the
     * stored value. Missing or empty categories leave their field unchanged.
     */
    private void setValueOfGoalsIfExist() {
        // An empty or absent preference gives length 0, and nothing is prefilled.
        int length = App.getString(App.PREF.FITNESS_GOALS, "").length();
        try {
            if (length > 0) {
                // Malformed stored JSON throws here; the exception is only printed, and no field
                // is filled.
                JSONObject jsonObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS, ""));
                JSONObject values = jsonObject.optJSONObject("calories");
                if (values != null) {
                    if (values.names() != null && values.names().length() > 0) {
                        String calories = values.names().getString(0);
                        // The calories entry's value holds the unit: "Cal" selects spinner
                        // position 0 and "KJ" selects position 1, both ignoring case. Any other
                        // unit leaves the spinner as it is.
                        String caloriesType = values.getString(values.names().getString(0));
                        if (calories != null && calories.length() > 0) {
                            energy.setText(calories);
                            // Places the cursor after the prefilled text.
                            energy.setSelection(energy.length());
                        }
                        if (caloriesType != null && caloriesType.length() > 0) {
                            if (caloriesType.equalsIgnoreCase("Cal")) {
                                unit_of_energy.setSelection(0);
                            } else if (caloriesType.equalsIgnoreCase("KJ")) {
                                unit_of_energy.setSelection(1);
                            }
                        }

                    }
                }
                // The remaining categories use the same pattern, reading only the first key name
                // of each.
                values = jsonObject.optJSONObject("sedentary");
                if (values != null) {
                    if (values.names() != null && values.names().length() > 0) {
                        String sedenatary = values.names().getString(0);
                        if (sedenatary != null && sedenatary.length() > 0) {
                            this.sedentary.setText(sedenatary);
                            this.sedentary.setSelection(this.sedentary.length());
                        }
                    }
                }
                values = jsonObject.optJSONObject("light");
                if (values != null) {
                    if (values.names() != null && values.names().length() > 0) {
                        String light = values.names().getString(0);
                        if (light != null && light.length() > 0) {
                            this.light.setText(light);
                            this.light.setSelection(this.light.length());
                        }
                    }
                }
                values = jsonObject.optJSONObject("moderate");
                if (values != null) {
                    if (values.names() != null && values.names().length() > 0) {
                        String moderate = values.names().getString(0);
                        if (moderate != null && moderate.length() > 0) {
                            this.moderate.setText(moderate);
                            this.moderate.setSelection(this.moderate.length());
                        }
                    }
                }
                values = jsonObject.optJSONObject("vigorous");
                if (values != null) {
                    if (values.names() != null && values.names().length() > 0) {
                        String vigorous = values.names().getString(0);
                        if (vigorous != null && vigorous.length() > 0) {
                            this.vigorous.setText(vigorous);
                            this.vigorous.setSelection(this.vigorous.length());
                        }
                    }
                }
                // The stored key "exerciseMinute" fills the exercise-minute field, matching the
                // key hitAddGoalApi writes.
                values = jsonObject.optJSONObject("exerciseMinute");
                if (values != null) {
                    if (values.names() != null && values.names().length() > 0) {
                        String mvpa = values.names().getString(0);
                        if (mvpa != null && mvpa.length() > 0) {
                            exerciseMinute.setText(mvpa);
                            exerciseMinute.setSelection(exerciseMinute.length());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
