/*
 * Screen where the user writes a journal note with a date and time, sends it to the server through
 * a loader, and resets the form on success. onCreate snapshots the calendar into the date and time
 * fields, which fill the visible labels and seed the pickers; each picker callback stores the new
 * choice and rewrites its label. The add button validates the three text fields, builds an
 * "addnote" JSON request and restarts loader ADD_JOURNAL. onCreateLoader shows the progress bar,
 * and onLoadFinished hides it and then clears the form, toasts the server's error, or posts a
 * dialog through the handler when no response arrived.
 */
package com.eldaro.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateJournalActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /** Loader id for adding a journal and handler message id for showing a dialog. */
    private static final int ADD_JOURNAL = 210, SHOW_DIALOG = 1;

    /** The toolbar. */
    private Toolbar mToolbar;

    private TextView tvDate, tvActionBarTitle, tvTime;

    private ProgressBar pbProgress;

    private EditText etJournal;

    /**
     * Created once in initializeVariables and read only by getHourAndMinuteFromCalendar, so every
     * later "current" date and time is the moment the activity was created.
     */
    private Calendar c;

    /**
     * month and mSelectedMonth are zero-based like Calendar.MONTH, while mnth is one-based for
     * label strings. The mSelected fields hold the last picker choice and are passed back as each
     * picker's initial value; setCurrentDateTime does not reset them.
     */
    private int month, year, day, mnth, hour, minute,
            mSelectedMinute, mSelectedHour, mSelectedYear, mSelectedMonth, mSelectedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_journal);
        // Order matters: the Calendar must exist before it is read, and the views must be found
        // before the toolbar, listeners and labels use them.
        initializeVariables();
        getHourAndMinuteFromCalendar();
        initializeViews();
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            tvActionBarTitle.setText(R.string.add_journal);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        setListeners();

        // Fills the date and time labels, so a fresh screen passes validation for those two
        // fields.
        setCurrentDateTime();
    }

    private void setCurrentDateTime() {
        // The date string is built without zero padding from the one-based month; for
        // Calendar.MONTH 0 and day 5 it is year + "-1-5".
        tvDate.setText(App.getApp().convertDateinLocal(year + "-" + mnth + "-" + day));
        tvTime.setText(Utils.updateTime(hour, minute));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the keyboard is also hidden after returning from another
        // screen.
        Utils.hideSoftKeyboard(this);
    }

    /**
     * Initialize variables.
     */
    private void initializeVariables() {
        c = Calendar.getInstance();
    }

    /**
     * Initialize views.
     */
    private void initializeViews() {
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);
        etJournal = findViewById(R.id.et_journal);
        pbProgress = findViewById(R.id.progressbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow is the home item; it hides the keyboard first and closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideSoftKeyboard(this);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void setListeners() {
        tvDate.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        findViewById(R.id.btn_add_journal).setOnClickListener(this);
    }

    private void hitAddJournalApi() {

        // Only the journal text is trimmed, so a note of spaces counts as blank, while the labels
        // are compared as they stand. The nested checks toast only the first blank field, in the
        // order journal, date, time.
        if (etJournal.getText().toString().trim().equalsIgnoreCase("")
                || tvDate.getText().toString().equalsIgnoreCase("")
                || tvTime.getText().toString().equalsIgnoreCase("")) {
            if (etJournal.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this,
                        getString(R.string.text_journal) + " "
                                + getResources().getString(R.string.field_blank),
                        Toast.LENGTH_SHORT).show();
            } else if (tvDate.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this,
                        getString(R.string.date) + " "
                                + getResources().getString(R.string.field_blank),
                        Toast.LENGTH_SHORT).show();
            } else if (tvTime.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(this,
                        getString(R.string.time) + " "
                                + getResources().getString(R.string.field_blank),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (ConstantUtil.isNetworkAvailable(this)) {
                String timeSelected = tvTime.getText().toString().trim();
                // Only on API level 23 are AM and PM rewritten before lowercasing; "10:30 PM"
                // there becomes "10:30 p.m.", elsewhere "10:30 pm".
                if (Build.VERSION.SDK_INT == 23) {
                    timeSelected = timeSelected.replace("PM", "P.M.").replace("AM", "A.M.");
                }
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "addnote");
                    JSONObject params = new JSONObject();
                    // Missing preferences are sent as empty strings rather than stopping the
                    // request.
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                    // The untrimmed note text is sent, although validation used the trimmed text.
                    params.put("note_content", etJournal.getText().toString());
                    // Date label and lowercased time are joined with no separator, e.g. the date
                    // text followed directly by "10:30 pm", before conversion to UTC.
                    params.put("note_date_time", App.getUtcDateTimeFromLocalForJournal(tvDate.getText().toString().trim() + timeSelected.toLowerCase()));

                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.DOC_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    // restartLoader discards any earlier loader with this id and starts a new
                    // request with the new bundle on each tap.
                    getSupportLoaderManager().restartLoader(ADD_JOURNAL, bundle, this);
                } catch (JSONException e) {
                    // A JSON failure is only printed; no request is sent and the user sees
                    // nothing.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this,
                        getResources().getString(R.string.connection_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Shown here when the request starts and hidden again at the top of onLoadFinished.
        pbProgress.setVisibility(View.VISIBLE);
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // Hidden before any parsing, so a missing "success" or "errstr" key, which makes
            // getString throw, still leaves the bar hidden.
            pbProgress.setVisibility(View.GONE);
            if (data != null) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case ADD_JOURNAL:

                            // On success the note is cleared and the labels return to the
                            // creation-time values held in the fields.
                            etJournal.setText("");

                            setCurrentDateTime();

                            break;

                        default:
                            break;
                    }
                } else {
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }

            } else {
                // A null result means no usable response; the handler shows a generic alert built
                // from these string ids.
                handler.sendMessage(App.createMessage(SHOW_DIALOG,
                        R.string.aleart_title, R.string.alert_message, false,
                        false, true, 0, 0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.print(data);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * No messages are handled; every id returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                selectDateFromDatePicker();
                break;
            case R.id.tv_time:
                selectTimeFromTimePicker();
                break;
            case R.id.btn_add_journal:
                // The keyboard is hidden before submitting, so toasts and the progress bar are not
                // covered.
                Utils.hideSoftKeyboard(CreateJournalActivity.this);
                hitAddJournalApi();
                break;
            default:
                break;
        }
    }


    private void selectDateFromDatePicker() {
        // Opens at the stored selection. The callback keeps the zero-based month for the next
        // opening and adds one for the label; picking month index 2 and day 14 gives year +
        // "-3-14".
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDate) {
                mSelectedMonth = selectedMonth;
                mSelectedDay = selectedDate;
                mSelectedYear = selectedYear;
                int selctmnth = selectedMonth + 1;
                tvDate.setText(App.getApp().convertDateinLocal(selectedYear + "-" + selctmnth + "-" + selectedDate));
            }
        }, mSelectedYear, mSelectedMonth, mSelectedDay);
        datePickerDialog.show();
    }

    private void selectTimeFromTimePicker() {
        // Uses 24-hour mode when the device setting says so; hourOfDaySelected is 0 to 23 either
        // way and is stored to seed the next opening.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDaySelected, int minuteSelected) {
                mSelectedHour = hourOfDaySelected;
                mSelectedMinute = minuteSelected;
                tvTime.setText(Utils.updateTime(hourOfDaySelected, minuteSelected));
            }
        }, mSelectedHour, mSelectedMinute, DateFormat.is24HourFormat(this));
        timePickerDialog.show();

    }


    /**
     * Also copies year, month and day, and seeds every mSelected field so both pickers first open
     * at the creation time.
     */
    private void getHourAndMinuteFromCalendar() {
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        mnth = month + 1;
        mSelectedMonth = month;
        mSelectedDay = day;
        mSelectedYear = year;

        mSelectedHour = hour;
        mSelectedMinute = minute;
    }

    /**
     * A no-argument Handler binds to the looper of the creating thread, here the main thread.
     * commitAllowingStateLoss lets the dialog be added even after the activity state was saved, at
     * the cost of losing it on restore.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

}
