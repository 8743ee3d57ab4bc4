/*
 * Lets the user either log one sleep duration with a date and time or edit sleep goals, chosen by
 * the "entry_type" extra read in onCreate: 1 shows the date, time and duration rows, 2 shows the
 * goal rows prefilled from the stored goals preference. The add button goes through saveLog, which
 * checks the network and then builds either an "addeditsleep" or an "addgoal" JSON request. Both
 * requests are handed in a Bundle to the same loader id, and onLoadFinished handles the reply by
 * entryType. findAllViews must run before applyTheme and the entryType branches, which use the
 * views it looks up.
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
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * Implements the JSONObject loader callbacks so the server reply for both request kinds comes back
 * to onLoadFinished.
 */
public class SleepActivity extends ManualEntryActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>
{
    private MEditText edit_duration;
    private MEditText editAwake;
    private MEditText editTimeInBed;
    private MEditText editEfficiency;
    private MEditText editWakeups;
    /**
     * What value handler treats as "show a GenericDialog built from the message's data Bundle";
     * every other what value goes to the default Handler handling.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * Shared by doPositiveClick and hitAddGoalApi; restartLoader with the same id replaces any
     * loader already running under it, so only the latest submit is delivered.
     */
    private static final int SLEEP_LOADER = 14;
    /**
     * Posting a message moves the dialog's fragment transaction out of the loader callback to a
     * later pass of the main loop; commitAllowingStateLoss lets the commit go through even after
     * the activity state was saved.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(df,"Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    private View viewDate;
    private View viewTime;
    /**
     * 1 means manual log entry and 2 means goal editing; any other value, including the default 0,
     * makes saveLog and onLoadFinished take the goal path.
     */
    private int entryType;
    private Button add_to_log;
    private LinearLayout llDate;
    private LinearLayout llTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        findAllViews();
        applyTheme();
        // Without the extra neither branch runs, so no rows are hidden or shown and nothing is
        // prefilled.
        if(getIntent()!=null&&getIntent().hasExtra("entry_type"))
        {
            entryType = getIntent().getIntExtra("entry_type", 0);
            // 1: manual log entry, 2: goal entry
            if(entryType == 1)
            {
                // Log mode shows the date and time rows and hides the four goal-only rows along
                // with their divider views.
                llTime.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                viewDate.setVisibility(View.VISIBLE);
                viewTime.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_awake).setVisibility(View.GONE);
                findViewById(R.id.view_awake).setVisibility(View.GONE);
                findViewById(R.id.ll_time_inbed).setVisibility(View.GONE);
                findViewById(R.id.view_time_in_bed).setVisibility(View.GONE);
                findViewById(R.id.ll_efficiency).setVisibility(View.GONE);
                findViewById(R.id.view_efficiency).setVisibility(View.GONE);
                findViewById(R.id.ll_wakeups).setVisibility(View.GONE);
                findViewById(R.id.view_wakeups).setVisibility(View.GONE);
                add_to_log.setText(getString(R.string.add_to_log));
                // setDateTime is also called after a successful save, which resets the fields for
                // the next entry.
                setDateTime();
            }
            else if(entryType == 2)
            {
                // Goal mode is the reverse: date and time rows hidden, awake, time in bed,
                // efficiency and wakeups rows shown.
                llTime.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
                viewDate.setVisibility(View.GONE);
                viewTime.setVisibility(View.GONE);
                findViewById(R.id.ll_awake).setVisibility(View.VISIBLE);
                findViewById(R.id.view_awake).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_time_inbed).setVisibility(View.VISIBLE);
                findViewById(R.id.view_time_in_bed).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_efficiency).setVisibility(View.VISIBLE);
                findViewById(R.id.view_efficiency).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_wakeups).setVisibility(View.VISIBLE);
                findViewById(R.id.view_wakeups).setVisibility(View.VISIBLE);
                add_to_log.setText(getString(R.string.text_update_goal));
                // Prefills from the FITNESS_GOALS preference, which onLoadFinished rewrites after
                // each successful goal update.
                setValueOfGoalsIfExist();
            }
        }
    }
    /**
     * Returns true when a request was sent and false when offline or when validation fails; goal
     * mode sends without validating any field.
     */
    @Override
    protected boolean saveLog()
    {
        Utils.hideSoftKeyboard(this);
        if(ConstantUtil.isNetworkAvailable(SleepActivity.this))
        {
            if(entryType == 1)
            {
                // Evaluated left to right, so checking stops at the first field whose validateText
                // returns false.
                if (edit_duration.validateText(true)&&date_of_log.validateText(true)&&time_of_log.validateText(true)) {
                    doPositiveClick();
                } else {
                    return false;
                }
            }
            else
            {
                // No validation here, so an empty goal field is sent as an empty-string key.
                hitAddGoalApi();
            }
        }
        else
        {
            Toast.makeText(SleepActivity.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;

    @Override
    protected void findAllViews()
    {
        // Looks up every view used later and wires clicks; date_of_log and time_of_log are not
        // declared in this class and are assigned here.
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        tvActionBarTitle.setText(getResources().getString(R.string.title_activity_sleep));
        llDate=findViewById(R.id.date_pan);
        llTime=findViewById(R.id.time_pan);
        viewDate=findViewById(R.id.view_date);
        viewTime=findViewById(R.id.view_time);
        add_to_log=findViewById(R.id.bp_add_to_log);
        date_of_log=findViewById(R.id.date_of_log);
        time_of_log=findViewById(R.id.time_of_log);
        edit_duration=findViewById(R.id.duration_log);
        editAwake=findViewById(R.id.awake_log);
        editTimeInBed=findViewById(R.id.timeinbed_log);
        editEfficiency=findViewById(R.id.efficiency_log);
        editWakeups=findViewById(R.id.wakeups_log);

        // Clicks on the date and time fields reach onClick and fall through to super.onClick,
        // since only the add button is handled locally.
        date_of_log.setOnClickListener(this);
        date_of_log.requestFocus();
        time_of_log.setOnClickListener(this);
        add_to_log.setOnClickListener(this);
        // The same filter goes on duration, awake, time in bed and efficiency; editWakeups gets no
        // input filter.
        edit_duration.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4,1)});
        editAwake.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4,1)});
        editTimeInBed.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4,1)});
        editEfficiency.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(4,1)});
    }

    /**
     * No id is handled, so every message returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int arg1, String arg2, Object arg3)
    {
        switch (id)
        {
            default:
                return false;
        }
    }
    private void applyTheme()
    {
        // Gives the add button a state-list background built by the theme from the
        // color_changepass array.
        findViewById(R.id.bp_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
    }
    /**
     * A reply with success "1" shows errstr as a toast, then either clears the duration and resets
     * date and time for another log, or stores the returned result and convert_val objects in
     * preferences and closes the screen. Any other success value only shows errstr, and a null
     * reply shows the alert dialog. A missing success or errstr key throws JSONException, which is
     * only printed.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data)
    {
        try
        {
            pd.dismiss();
            if (data != null)
            {
                if(data.getString("success").equalsIgnoreCase("1"))
                {
                    // The success toast is skipped while the activity is finishing.
                    if(!isFinishing())
                        Toast.makeText(SleepActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    if(entryType == 1)
                    {
                        edit_duration.setText("");
                        setDateTime();
                    }
                    else
                    {
                        // FITNESS_GOALS holds the goals in the same key-as-value form that
                        // setValueOfGoalsIfExist reads back next time goal mode opens.
                        App.putString(App.PREF.FITNESS_GOALS,data.optJSONObject("result").toString());
                        App.putString(App.PREF.FITNESS_GOALS_GRAPH,data.optJSONObject("convert_val").toString());
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(SleepActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // Sent through handler so the dialog is added outside this callback.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        System.out.print(data);

    }

    /**
     * Builds the addeditsleep request: the whole duration field is sent as duration_in_minute
     * while duration_in_hour is always "0".
     */
    public void doPositiveClick()
    {
        JSONObject jsonRequest = new JSONObject();
        try
        {
            jsonRequest.put("method", "addeditsleep");
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID,""));
            params.put("duration_in_hour", "0");
            params.put("duration_in_minute", edit_duration.getText().toString());
            App.getApp();
            // Date and time text are concatenated with no separator before conversion;
            // arrDateTime[0] is sent as the date and arrDateTime[1] as the time, so the converted
            // string must split on '-' into at least those two parts.
            String utcDateTimeFromLocal = App.getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString());
            String arrDateTime[] = utcDateTimeFromLocal.split("-");
            params.put("sleep_record_date", arrDateTime[0]);
            params.put("sleep_record_time", arrDateTime[1]);
            params.put("timezone_offset", App.getTimeZone());
            jsonRequest.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", jsonRequest.toString());
            // The reply arrives in onLoadFinished, which branches on entryType rather than on
            // which request was sent.
            getSupportLoaderManager().restartLoader(SLEEP_LOADER, bundle, this);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the add button is handled here; saveLog's boolean result is not used.
            case R.id.bp_add_to_log:
                saveLog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    /**
     * Builds the addgoal request, where each goal travels as the only key of its own object with
     * an empty string value; for example a sleep entry of 7.5 becomes "sleep":{"7.5":""}. This
     * request names the user as user_id, while addeditsleep uses userid.
     */
    public void hitAddGoalApi() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("method", "addgoal");
            JSONObject params = new JSONObject();
            JSONObject goalValueObject = new JSONObject();
            JSONObject sleepObject = new JSONObject();
            JSONObject awakeObject = new JSONObject();
            JSONObject timeInBedObject = new JSONObject();
            JSONObject efficiencyObject = new JSONObject();
            JSONObject wakeupsObject = new JSONObject();

            params.put("user_id", App.getString(App.PREF.USERID,""));
            // Trimmed so surrounding spaces do not become part of the key.
            sleepObject.put(edit_duration.getText().toString().trim(), "");
            awakeObject.put(editAwake.getText().toString().trim(), "");
            timeInBedObject.put(editTimeInBed.getText().toString().trim(), "");
            efficiencyObject.put(editEfficiency.getText().toString().trim(), "");
            wakeupsObject.put(editWakeups.getText().toString().trim(), "");

            goalValueObject.put("sleep",sleepObject);
            goalValueObject.put("awake",awakeObject);
            goalValueObject.put("timeinbed",timeInBedObject);
            goalValueObject.put("efficiency",efficiencyObject);
            goalValueObject.put("wakeups",wakeupsObject);
            params.put("goals_val", goalValueObject);
            jsonRequest.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", jsonRequest.toString());
            this.getSupportLoaderManager().restartLoader(SLEEP_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reverse of hitAddGoalApi: parses the stored goals JSON, takes each category's first key as
     * its value and puts it in the matching field. A category that is missing, not an object,
     * empty, or whose first key is empty leaves its field untouched; unparseable JSON throws
     * before any field is filled and is only printed.
     */
    private void setValueOfGoalsIfExist()
    {

        if(App.getString(App.PREF.FITNESS_GOALS,"").length()>0)
        {
            try
            {

                JSONObject goalObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS,""));
                JSONObject sleepObject = goalObject.optJSONObject("sleep");

                // each goal is stored as the first key of its object
                if(sleepObject!=null&&sleepObject.names()!=null&&sleepObject.names().length()>0)
                {
                    String value  = sleepObject.names().getString(0);
                    if(value!=null&&value.length()>0)
                    {
                        edit_duration.setText(value);
                        // Places the cursor after the prefilled text.
                        edit_duration.setSelection(edit_duration.length());
                    }
                }
                JSONObject awakeObject = goalObject.optJSONObject("awake");
                if(awakeObject!=null&&awakeObject.names()!=null&&awakeObject.names().length()>0)
                {
                    String value  = awakeObject.names().getString(0);
                    if(value!=null&&value.length()>0)
                    {
                        editAwake.setText(value);
                        editAwake.setSelection(editAwake.length());
                    }
                }
                JSONObject timeinbedObject = goalObject.optJSONObject("timeinbed");
                if(timeinbedObject!=null&&timeinbedObject.names()!=null&&timeinbedObject.names().length()>0)
                {
                    String value  = timeinbedObject.names().getString(0);
                    if(value!=null&&value.length()>0)
                    {
                        editTimeInBed.setText(value);
                        editTimeInBed.setSelection(editTimeInBed.length());
                    }

                }
                JSONObject efficiencyObject = goalObject.optJSONObject("efficiency");
                if(efficiencyObject!=null&&efficiencyObject.names()!=null&&efficiencyObject.names().length()>0)
                {
                    String value = efficiencyObject.names().getString(0);
                    if(value!=null&&value.length()>0)
                    {
                        editEfficiency.setText(value);
                        editEfficiency.setSelection(editEfficiency.length());
                    }

                }
                JSONObject wakeupsObject = goalObject.optJSONObject("wakeups");
                if(wakeupsObject!=null&&wakeupsObject.names()!=null&&wakeupsObject.names().length()>0)
                {
                    String value = wakeupsObject.names().getString(0);
                    if(value!=null&&value.length()>0)
                    {
                        editWakeups.setText(value);
                        editWakeups.setSelection(editWakeups.length());
                    }
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

}
