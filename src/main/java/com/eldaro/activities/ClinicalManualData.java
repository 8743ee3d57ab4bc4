/*
 * Runs a lab-results manual entry screen: it loads the list of measurable tests from the server,
 * lets the user find one through a filtered search box, and posts a value with a chosen date and
 * time. loadData starts ClinicalManualAsynkTask, and sendDataToClinicalManual takes a
 * ClinicalManualResponseBean, stores its list and attaches the adapter. Choosing a test goes
 * through setValuesToSearchBox, which fills name, unit, refrange and id for later use by
 * sendDataToServer. The date and time pickers share the mSelected* fields and the creation-time
 * calendar values. sendResponse takes the post's result and either resets the form or re-enables
 * it.
 */
package com.eldaro.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldaro.AsynkTask.ClinicalAddNewAsynkTask;
import com.eldaro.AsynkTask.ClinicalManualAsynkTask;
import com.eldaro.Bean.BaseResponseBean;
import com.eldaro.Bean.ClinicalManualDataBean;
import com.eldaro.Bean.ClinicalManualResponseBean;
import com.eldaro.R;
import com.eldaro.adapters.ManualSearchAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalManualData extends Activity implements View.OnClickListener {

    private RelativeLayout mNormalView, mSearchView;
    private ImageView mSearch;
    private EditText mSearchEditText, mValue;
    private TextView mTime, mDate, mUnit, mTitle;
    private ListView mClinicalManualListView;

    private Date mDateValue;

    private ProgressBar pbProgress;

    /**
     * Replaced wholesale on each successful load, not appended to; getList hands out this same
     * reference.
     */
    private ArrayList<ClinicalManualDataBean> mClinicalManualList = new ArrayList<ClinicalManualDataBean>();

    private ManualSearchAdapter mManualAdapter;

    private String mSearchQuery;
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Indexed by the zero-based Calendar.MONTH value, so month 0 gives "Jan"; only sendResponse
     * uses it, for the date label after a successful post.
     */
    private String[] monthsArray = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Field initializers run in textual order, so c exists before the fields below read it; all of
     * them hold the moment this activity was constructed and never change, serving as "today/now"
     * for the time check and as reset values.
     */
    Calendar c = Calendar.getInstance();
    private int year = c.get(Calendar.YEAR);
    private int month = c.get(Calendar.MONTH);
    private int day = c.get(Calendar.DAY_OF_MONTH);

    private int hour = c.get(Calendar.HOUR_OF_DAY);
    private int minute = c.get(Calendar.MINUTE);
    private int sec = c.get(Calendar.SECOND);

    private String name, unit, refrange, id;

    /**
     * Calendar months are zero-based, so March gives month 2 and mnth 3 for the date strings.
     */
    private int mnth = month + 1, type = 0;

    /**
     * These strings are what sendDataToServer posts; the labels in mDate and mTime are formatted
     * separately for display.
     */
    private String dateSelected, timeSelected;

    /**
     * Picker state, seeded with the creation date and time, updated by each accepted pick and used
     * as the pickers' starting values.
     */
    private int mSelectedMonth = month, mSelectedDay = day, mSelectedYear = year, mSelectedHour = hour, mSelectedMinute = minute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clinical_manual_data);

        // findAllViews must run first, because loadData shows pbProgress and that view is looked
        // up there.
        findAllViews();
        loadData();

        mSimpleDateFormat = App.getDateFormat();

    }

    private void findAllViews() {
        pbProgress = findViewById(R.id.progressbar);

        mTitle = findViewById(R.id.tv_action_title);
        mSearchEditText = findViewById(R.id.et_search);
        mValue = findViewById(R.id.et_value);
        mDate = findViewById(R.id.tv_date);
        mTime = findViewById(R.id.tv_time);
        mUnit = findViewById(R.id.tv_unit);

        mClinicalManualListView = findViewById(R.id.lv_clinical_manual);
        mClinicalManualListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // Rows fill from the bottom, and with normal transcript mode the list scrolls to the end
        // on data changes if the last row was already visible.
        mClinicalManualListView.setStackFromBottom(true);
        mClinicalManualListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles taps after the keyboard is hidden.
                return false;
            }
        });

        mTitle.setText("Labs Manual Entry");

        // The label and dateSelected start from the creation date with a one-based month, for
        // example year + "-3-5" for March 5.
        mDate.setText(App.getApp().convertDate(year + "-" + mnth + "-" + day));
        int selectmnth = month + 1;
        dateSelected = App.getApp().formatDate(year + "-" + selectmnth + "-" + day);
        // Sets both the time label and timeSelected from the creation hour and minute.
        updateTime(hour, minute);

        mDate.setOnClickListener(this);
        mTime.setOnClickListener(this);
        mSearchEditText.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add_log).setOnClickListener(this);
        findViewById(R.id.layout_clinical_manual).setOnClickListener(this);

        mManualAdapter = new ManualSearchAdapter(this);

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String text = charSequence.toString().trim();
                // Filtering is done by the adapter's filter on the trimmed, lower-cased text; each
                // keystroke, including setText calls, triggers it.
                mManualAdapter.getFilter().filter(text.toLowerCase(Locale.getDefault()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Puts the cursor after the existing text when the box gains focus.
                    mSearchEditText.setSelection(mSearchEditText.getText().length());
                    mSearchEditText.requestFocus();
                }
            }
        });
    }

    private void loadData() {
        if (ConstantUtil.isNetworkAvailable(this)) {
            JSONObject jsonobj = new JSONObject();
            try {
                // The request carries "method" and "manual" at the top level, with only the user
                // id inside "params"; a missing user id is sent as an empty string.
                jsonobj.put("method", "clinicalcomp");

                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));

                jsonobj.put("manual", "1");
                jsonobj.put("params", params);

                Bundle requestBundle = new Bundle();
                requestBundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                requestBundle.putString("json_req_str", jsonobj.toString());

                pbProgress.setVisibility(View.VISIBLE);

                // The progress bar is made visible just before the task starts and is passed into
                // the task.
                new ClinicalManualAsynkTask(this, WebUtils.DATA_URL, jsonobj.toString(), 1, "manualData", pbProgress).execute(new ClinicalManualResponseBean[0]);
            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.layout_clinical_manual:
                Utils.hideSoftKeyboard(this);
                // The NORESULT preference defaults to true, so the list is hidden on a background
                // tap only once it has been stored as false.
                if (!App.getBoolean(App.PREF.NORESULT, true))
                    mManualAdapter.hideList();
                break;
            case R.id.tv_add_log:
                Utils.hideSoftKeyboard(this);
                // Checks run in order: a non-empty test name, then a match for the trimmed name
                // via getListValue, then a non-empty value; the first failure shows its own
                // message and nothing is sent.
                if (!mSearchEditText.getText().toString().equals("")) {
                    boolean dataPresent = mManualAdapter.getListValue(mSearchEditText.getText().toString().trim());
                    if (dataPresent) {
                        mManualAdapter.hideList();
                        if (!mValue.getText().toString().equals("")) {
                            // Inputs are locked before the post is sent and unlocked again when
                            // it cannot be sent or sendResponse receives the result.
                            setInputsEnabled(false);
                            sendDataToServer();
                        } else
                            Toast.makeText(this, R.string.field_value_blank, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.field_crct_measure, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.field_test_blank, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_date:
                selectDateFromDatePicker();
                break;
            case R.id.tv_time:
                selectTimeFromTimePicker();
                break;
            case R.id.et_search:
                // Unlike the text watcher, this filters on the untrimmed text.
                mManualAdapter.getFilter().filter(mSearchEditText.getText().toString().toLowerCase(Locale.getDefault()));
                break;
        }
    }

    private void sendDataToServer() {
        if (ConstantUtil.isNetworkAvailable(this)) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("method", "clinicalmanual");

                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                // id, name, unit and refrange are the values last stored by setValuesToSearchBox;
                // the value and the date and time strings come from the current inputs.
                params.put("c_id", id);
                params.put("name", name);
                params.put("value", mValue.getText().toString());
                params.put("unit", unit);
                params.put("refRange", refrange);
                params.put("date", dateSelected);
                params.put("time", timeSelected);
                jsonobj.put("params", params);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());

                new ClinicalAddNewAsynkTask(this, WebUtils.DATA_URL, jsonobj.toString(), 1).execute(new BaseResponseBean[0]);

            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
            setInputsEnabled(true);
        }
    }

    public void sendDataToClinicalManual(ClinicalManualResponseBean responseBean) {
        if (responseBean != null) {
            // An error code of 1 counts as success; any other code shows the server's error
            // string, and a null response is ignored without a message.
            if (responseBean.getErrCode() == 1) {
                mClinicalManualList = responseBean.getClinicalManualList();
                // The adapter is attached to the list only here, after the first successful load,
                // so the list stays empty until then.
                mClinicalManualListView.setAdapter(mManualAdapter);
            } else {
                Toast.makeText(this, responseBean.getErrString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public ArrayList<ClinicalManualDataBean> getList() {
        // Returns the live list, not a copy.
        return mClinicalManualList;
    }

    private void selectDateFromDatePicker() {
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDate) {
                // Kept so the next date dialog opens on this date and the time check can compare
                // against it.
                mSelectedMonth = selectedMonth;
                mSelectedDay = selectedDate;
                mSelectedYear = selectedYear;
                // The picker's month is zero-based: January 9 arrives as month 0, so the strings
                // are built from year + "-1-9".
                int selctmnth = selectedMonth + 1;
                dateSelected = App.getApp().formatDate(selectedYear + "-" + selctmnth + "-" + selectedDate);
                mDate.setText(App.getApp().convertDate(selectedYear + "-" + selctmnth + "-" + selectedDate));
            }
        }, mSelectedYear, mSelectedMonth, mSelectedDay);

        // From API 23 the latest pickable date is now. Below that, the limit is one day later:
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int.
        if (Build.VERSION.SDK_INT >= 23)
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
        else
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis() + (24 * 60 * 60 * 1000));
        dpd.show();
    }

    private void selectTimeFromTimePicker() {
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDaySelected, int minuteSelected) {

                // If the chosen date is the creation date, a time up to the creation hour and
                // minute is accepted; otherwise, when the day, month and year are each at least
                // the creation values, the time is rejected with a toast; any other date accepts
                // the time. For example, with a creation time of 14:30 and today's date, 14:30 is
                // kept and 14:31 is refused.
                if (mSelectedDay == day && mSelectedMonth == month && mSelectedYear == year
                        && (hourOfDaySelected < hour || (hourOfDaySelected == hour && minuteSelected <= minute))) {
                    updateTime(hourOfDaySelected, minuteSelected);
                } else if (mSelectedDay >= day && mSelectedMonth >= month && mSelectedYear >= year) {
                    Toast.makeText(ClinicalManualData.this, R.string.field_crct_time, Toast.LENGTH_LONG).show();
                } else {
                    updateTime(hourOfDaySelected, minuteSelected);
                }
            }
        }, mSelectedHour, mSelectedMinute, DateFormat.is24HourFormat(this));

        tpd.show();
    }

    private void updateTime(int hours, int mins) {
        mSelectedHour = hours;
        mSelectedMinute = mins;

        // timeSelected is 24-hour and unpadded, with the seconds from creation: 9:05 becomes
        // "9:5:" followed by sec.
        timeSelected = hours + ":" + mins + ":" + sec;
        String timeSet = "";
        // Converts to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, 15 becomes 3 PM, and 1 to 11
        // stay AM.
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        // Minutes below 10 get a leading zero for display only, so 5 shows as "05".
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();

        mTime.setText(aTime);
    }

    /**
     * Stores the chosen test's fields for the next post, puts its name in the search box, hides
     * the keyboard and moves focus to the value field.
     */
    public void setValuesToSearchBox(String name, String unit, String refrange, String id) {
        this.name = name;
        this.unit = unit;
        this.refrange = refrange;
        this.id = id;

        // setText fires the text watcher, so the adapter is filtered again with the chosen name.
        mSearchEditText.setText(name);
        mSearchEditText.clearFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        mValue.requestFocus();

        // A unit of "" or "1" hides the unit label; any other unit is shown in parentheses, such
        // as "(mg/dL)".
        if (!unit.equals("") && !unit.equals("1")) {
            mUnit.setVisibility(View.VISIBLE);
            mUnit.setText("(" + unit + ")");
        } else
            mUnit.setVisibility(View.GONE);
    }

    public void sendResponse(BaseResponseBean baseResponseBean) {
        if (baseResponseBean != null) {
            // On success the form goes back to the creation date and time and empties both text
            // fields; clearing the search box refilters with an empty string.
            if (baseResponseBean.getErrCode() == 1) {
                Toast.makeText(this, baseResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                mDate.setEnabled(true);
                mTime.setEnabled(true);
                mValue.setEnabled(true);
                mSearchEditText.setEnabled(true);
                // Built from monthsArray rather than App's date conversion: month 2 and day 5 show
                // as "Mar 5" followed by the year.
                mDate.setText(monthsArray[month] + " " + day + " " + year);
                mSelectedYear = year;
                mSelectedMonth = month;
                mSelectedDay = day;
                // Uses mnth, the one-based creation month, so dateSelected matches the reset
                // label.
                dateSelected = App.getApp().formatDate(year + "-" + mnth + "-" + day);
                updateTime(hour, minute);
                mValue.setText("");
                mSearchEditText.setText("");
            } else {
                Toast.makeText(this, baseResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                setInputsEnabled(true);
            }
        } else {
            Toast.makeText(this, R.string.result_error, Toast.LENGTH_LONG).show();
            setInputsEnabled(true);
        }
    }

    private void setInputsEnabled(boolean enabled) {
        // Exactly these four inputs are locked before a post and unlocked after it fails or is
        // answered.
        mDate.setEnabled(enabled);
        mTime.setEnabled(enabled);
        mValue.setEnabled(enabled);
        mSearchEditText.setEnabled(enabled);
    }
}
