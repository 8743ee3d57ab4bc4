/*
 * Runs a manual medical-visit entry screen. The user sets the visit date and time, visit type,
 * organization and provider, fills optional diagnoses, reasons, procedures, immunizations and
 * medications, and submits everything as one JSON request. On creation it binds the views, seeds
 * one empty row per section and requests dropdown lists. sendDataToMedicalManual stores those
 * lists, which then serve as autocomplete sources and as the allowed values checked on submit. The
 * four list sections are shown through adapters over bean lists. Medication rows are inflated by
 * hand, and getMedicationList must copy their views back into beans before any check or send. A
 * successful sendResponse resets every section.
 */
package com.eldaro.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldaro.AsynkTask.MedicalManualAddAsynkTask;
import com.eldaro.AsynkTask.MedicalManualAsynkTask;
import com.eldaro.Bean.BaseResponseBean;
import com.eldaro.Bean.MedicalManualExpendBean;
import com.eldaro.Bean.MedicalManualMedicationBean;
import com.eldaro.Bean.MedicalManualResponseBean;
import com.eldaro.R;
import com.eldaro.adapters.MedicalManualDiagnosesAdapter;
import com.eldaro.adapters.MedicalManualImmunizationsAdapter;
import com.eldaro.adapters.MedicalManualProceduresAdapter;
import com.eldaro.adapters.MedicalManualReasonsAdapter;
import com.eldaro.adapters.MedicalMedicationManualAdapter;
import com.eldaro.adapters.SpinnerAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.ExpandableHeightListView;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view registered in findAllViews, so onClick dispatches on
 * the view id. The date, time and start-date pickers use their own anonymous callbacks.
 */
public class MedicalManualData extends Activity implements View.OnClickListener
{
    /**
     * Section header labels. Each one toggles its section open or closed in onClick and switches
     * its background and right-hand icon to match.
     */
    private TextView mTitle, mDiagnoses, mReasons, mProcedures, mImmunizations, mMedications;
    private ImageView mMore;
    /**
     * mMainLayout is the root that hides the keyboard on touch and on click. mAddMoreLayout is
     * shown and hidden together with the medication rows.
     */
    private RelativeLayout mMainLayout, mAddMoreLayout;
    /**
     * mStartDate is reassigned for every medication row built, so after setViewOfMedication it
     * points at the last row's start-date view. mDate and mTime show the visit date and time.
     */
    private TextView mDate, mTime, mSerial, mAddMore, mStartDate;
    // Variable for time of current date
    Calendar c = Calendar.getInstance();
    /**
     * Field initializers run in declaration order, so c already holds the moment of construction
     * when these read it. The six values stay fixed for the activity's life and later stand for
     * "now" in the time check and in the form reset.
     */
    private int year = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based, with January as 0, so every date string built from it adds 1.
     */
    private int month = c.get(Calendar.MONTH);
    private int day = c.get(Calendar.DAY_OF_MONTH);
    private int hour = c.get(Calendar.HOUR_OF_DAY);
    private int minute = c.get(Calendar.MINUTE);
    /**
     * sec goes into every time string sent to the server, so the seconds are those at
     * construction, not at selection. mnth is the one-based month; for example, month index 2
     * gives 3.
     */
    private int sec = c.get(Calendar.SECOND), mnth = month + 1;
    // Variables for setting selected date and time
    private int mSelectedMonth = month, mSelectedDay = day, mSelectedYear = year, mStartDateSelectedMonth = month,
            mStartDateSelectedDay = day, mStartDateSelectedYear = year, mSelectedHour = hour, mSelectedMinute = minute;
    // Adapters
    private MedicalManualDiagnosesAdapter mDiagnosesAdapter;
    /**
     * Each adapter stays null until its section is first opened. A non-null adapter is what makes
     * the submit handler re-read and validate that section and show its mismatch message.
     */
    private MedicalManualProceduresAdapter mProceduresAdapter;
    private MedicalManualImmunizationsAdapter mImmunizationsAdapter;
    private MedicalManualReasonsAdapter mReasonsAdapter;
    private MedicalMedicationManualAdapter mMedicationAdapter;
    // ListView
    private ExpandableHeightListView mDiagnosesManualListView, mProceduresManualListView, mReasonsManualListView,
            mImmunizationsManualListView;
    /**
     * Set in findAllViews and passed to every SpinnerAdapter built for the medication rows.
     */
    private Resources res;
    //Linear layout for listview
    private LinearLayout mDiagnosesManualListLayout,mReasonsManualListLayout,mProceduresManualListLayout,
            mImmunizationsManualListLayout, mMedicalManualListLayout;
    // Spinners for all selectable options of medication
    private Spinner mMedicineType, mMedicineUnit, mMedicineFrequencyType, mMedicineDurationType;
    // Proress bar
    private ProgressBar pbProgress;
    // Boolean variable
    private boolean medicationFullList = true, mDiagnosesCorrectData = true,
            mProcedureCorrectData = true, mReasonCorrectData = true, mImmunizationCorrectData = true,
            diagnosesTab, proceduresTab, immunizationsTab, reasonsTab, medicationTab, mDiagnosesClicked = false,
            mReasonsClicked = false, mProceduresClicked = false, mImmunizationsClicked = false,
            mMedicationsClicked = false;
    // Variables for autocomplete textview
    private AutoCompleteTextView mName, mValue, mVisitType, mOrganisationName;
    // EditText variables
    private EditText mProviderName, mInstructions, mMedicineNumber, mMedicineQuantity, mMedicineFrequency,
            mMedicineDuration;
    // String variables
    private String timeSelected, dateSelected, mEditTextValue;
    // Array variables
    private String[] title = { "Select", "Medications", "Immunizations", "Conditions", "Symptoms", "Medications",
            "Immunizations", "Conditions", "Symptoms", "Conditions", "Symptoms" },
            monthsArray = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"},
            medicineType = {"Tablet", "Syrup", "Capsule", "Drop"}, medicineUnit = {"g", "mg","ml"},
            medicineFrequency = {"Per day", "Per week", "Per month", "as-needed"},
            medicineFrequencySend = {"day", "week", "month", "as-needed"},
            medicineDuration = {"Days", "Week", "Month"};
    // Boolean variables
    private boolean mMoreBoolean = true, mDiagnosesFocus = true, mReasonsFocus = true, mProceduresFocus = true,
            mImmunizationsFocus = true;
    // Array list of strings
    private ArrayList<String> mList = new ArrayList<String>(), mProcedureValueList = new ArrayList<String>(),
            mImmunizationValueList = new ArrayList<String>(), mMedicationValueList = new ArrayList<String>(),
            mOrganizationValueList = new ArrayList<String>(), mDiagnosesValueList = new ArrayList<String>(),
            mProblemsValueList = new ArrayList<String>(), mVisitTypeValueList = new ArrayList<String>(),
            mProcedureFinalList = new ArrayList<String>(), mImmunizationFinalList = new ArrayList<String>(),
            mReasonsFinalList = new ArrayList<String>(), mDiagosesFinalList = new ArrayList<String>();
    // ArrayList of beans
    private ArrayList<MedicalManualExpendBean> mProcessList = new ArrayList<MedicalManualExpendBean>(),
            mDiagnosesList = new ArrayList<MedicalManualExpendBean>(),
            mReasonsList = new ArrayList<MedicalManualExpendBean>(),
            mProceduresList = new ArrayList<MedicalManualExpendBean>(),
            mImmunizationsList = new ArrayList<MedicalManualExpendBean>();
    /**
     * Holds one bean per medication row, in the same order as the child views of
     * mMedicalManualListLayout. getMedicationList relies on that pairing by index.
     */
    private ArrayList<MedicalManualMedicationBean> mMedicationsList = new ArrayList<MedicalManualMedicationBean>();
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * addMoreBean replaces the last medication entry on each getMedicationList call.
     * medicationBean is the bean made by the latest addMoreRowForMedication call.
     */
    private MedicalManualMedicationBean addMoreBean, medicationBean;
    private int countDiagnoses = 1, countReasons = 1, countProcedures = 1, countImmunizations = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_manual_data);
        // findAllViews must run first, because it binds the views the next lines write to and
        // seeds the starting section rows.
        findAllViews();
        mTitle.setText("Medical Manual Entry");
        mSimpleDateFormat = App.getDateFormat();
        // The visit date starts at today. convertDate produces the display text and formatDate the
        // value sent. Both receive an unpadded year-month-day string; for example, month index 2
        // and day 5 end in "-3-5".
        mDate.setText(App.getApp().convertDate(year + "-" + mnth + "-" + day));
        dateSelected = App.getApp().formatDate(year + "-" + (month + 1) + "-" + day);
        // Sets the initial time text and timeSelected from the construction-time hour and minute.
        updateTime(hour, minute);
        for (int i = 0; i < title.length; i++)
        {
            mList.add(title[i]);
        }
        // Dropdown lists load last, after the views exist, because the response handler sets
        // adapters on the visit-type and organization fields.
        loadData();
    }

    private void loadData()
    {
        // Without a network only a toast is shown. The value lists then stay empty, so
        // checkVisitTypeValue returns false and a submit cannot get past the visit-type lookup.
        if (ConstantUtil.isNetworkAvailable(this))
        {
            JSONObject jsonobj = new JSONObject();
            try
            {
                // The request holds the method name "medicalmanualdropdown" and a params object
                // carrying only the stored user id.
                jsonobj.put("method", "medicalmanualdropdown");
                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                // The task receives the request as a string along with the progress bar, using
                // request code 1.
                new MedicalManualAsynkTask(this, WebUtils.DATA_URL, jsonobj.toString(), 1, pbProgress).execute();
            }
            catch (JSONException e)
            {
                // If building the JSON fails, only a stack trace is printed and no request is
                // started.
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Find all views and initialize them click listener
     */
    private void findAllViews()
    {
        pbProgress = findViewById(R.id.progressbar);
        mTitle = findViewById(R.id.tv_action_title);
        mDate = findViewById(R.id.tv_date);
        mTime = findViewById(R.id.tv_time);
        mAddMore = findViewById(R.id.tv_add_more);
        mMainLayout = findViewById(R.id.rl_medical_manual);
        mAddMoreLayout = findViewById(R.id.rl_medical_manual_list_expend);
        mDiagnoses = findViewById(R.id.tv_label_diagnoses);
        mReasons = findViewById(R.id.tv_label_reason);
        mProcedures = findViewById(R.id.tv_label_procedures);
        mImmunizations = findViewById(R.id.tv_label_immunization);
        mMedications = findViewById(R.id.tv_label_medication);
        mVisitType = findViewById(R.id.atv_visit_type);
        mOrganisationName = findViewById(R.id.atv_orgnsn_name);
        mProviderName = findViewById(R.id.et_provider_name);
        mDiagnosesManualListView = findViewById(R.id.lv_manual_diagnoses);
        mReasonsManualListView = findViewById(R.id.lv_manual_reasons);
        mProceduresManualListView = findViewById(R.id.lv_manual_procedures);
        mImmunizationsManualListView = findViewById(R.id.lv_manual_immunization);
        mMedicalManualListLayout = findViewById(R.id.ll_manual_medication);
        // Expandable listview
        mReasonsManualListView.setExpanded(true);
        mProceduresManualListView.setExpanded(true);
        mDiagnosesManualListView.setExpanded(true);
        mImmunizationsManualListView.setExpanded(true);
        // All click listeners
        mMainLayout.setOnClickListener(this);
        // Any touch on the root hides the soft keyboard. Returning false leaves the event
        // unconsumed, so the click listener set just above still fires.
        mMainLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mMainLayout.getWindowToken(), 0);
                return false;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add_log).setOnClickListener(this);
        mAddMore.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mTime.setOnClickListener(this);
        mDiagnoses.setOnClickListener(this);
        mReasons.setOnClickListener(this);
        mProcedures.setOnClickListener(this);
        mImmunizations.setOnClickListener(this);
        mMedications.setOnClickListener(this);
        // A threshold of 1 starts autocomplete suggestions after the first typed character.
        mVisitType.setThreshold(1);
        mOrganisationName.setThreshold(1);
        // Resources
        res = getResources();
        // Seeds the starting rows here, before any section is opened, so each adapter and the
        // first setViewOfMedication have one row to show.
        addMoreRowForCommon();
        addMoreRowForMedication();
    }

    /**
     * Add more row for common like diagnosis, reason, procedures and immunizations
     */
    private void addMoreRowForCommon()
    {
        // Builds the seed row: empty value, serial 1, counter 0, clickable, image source "add".
        // The same bean instance goes into all four lists below, so the four sections start out
        // sharing that one entry.
        MedicalManualExpendBean bean = new MedicalManualExpendBean();
        bean.setValue("");
        bean.setClickable(true);
        bean.setCounter(0);
        bean.setSerial(1);
        bean.setImageSource("add");
        mDiagnosesList.add(bean);
        mReasonsList.add(bean);
        mProceduresList.add(bean);
        mImmunizationsList.add(bean);
    }

    /**
     * Add row for medication
     */
    private void addMoreRowForMedication()
    {
        // Appends a blank medication row with empty name and instructions and today's start date
        // in display format. Number, quantity, frequency and duration are all "1", and each
        // spinner is at position 0: Tablet, g, Per day and Days.
        medicationBean = new MedicalManualMedicationBean();
        medicationBean.setName("");
        medicationBean.setInstructions("");
        medicationBean.setStartDate(App.getApp().convertDate(year + "-" + mnth + "-" + day));
        medicationBean.setMedicationNumber("1");
        medicationBean.setMedicationQuantity("1");
        medicationBean.setMedicationFrequency("1");
        medicationBean.setMedicationDuration("1");
        medicationBean.setMedicationType(0);
        medicationBean.setMedicationUnit(0);
        medicationBean.setMedicineFrequencyType(0);
        medicationBean.setMedicineDurationType(0);
        // Counter 0 and clickable true mark a fresh row. getMedicationList sets counter 1 and
        // clickable false on the last row when it saves it.
        medicationBean.setCounter(0);
        medicationBean.setClickable(true);
        mMedicationsList.add(medicationBean);
    }

    @Override
    public void onClick(final View v) {
        // Every registered view lands here. Each case ends in break, including every branch of the
        // submit case, so no case falls into the next.
        switch (v.getId())
        {
            // On Click of back button finish activiy.
            case R.id.iv_back:
                // Back closes the screen without keeping anything entered.
                finish();
                break;
            // On Click to add medical manual data
            case R.id.tv_add_log:
                // Check all data
                if (mDiagnosesAdapter != null)
                {
                    // Submit first re-reads each opened section's entries and checks each one
                    // against the server's value list. Example: entries ["Flu"] against values
                    // ["Cold","Flu"]: j=0 sets false, then j=1 matches, sets true and breaks, so
                    // the entry passes. An entry that matches nothing leaves the flag false and
                    // stops the outer loop. With an empty or null value list, no entry is checked
                    // and the flag stays true.
                    mDiagosesFinalList = mDiagnosesAdapter.getFinalList();
                    // The flag is reset before each check, so a failure from an earlier submit
                    // does not stick once the entries are corrected.
                    mDiagnosesCorrectData = true;
                    if (mDiagosesFinalList != null && mDiagosesFinalList.size() > 0)
                    {
                        for (int i = 0; i < mDiagosesFinalList.size(); i++)
                        {
                            if (mDiagnosesValueList != null && mDiagnosesValueList.size() > 0)
                            {
                                for (int j = 0; j < mDiagnosesValueList.size(); j++)
                                {
                                    if (mDiagosesFinalList.get(i).equals(mDiagnosesValueList.get(j)))
                                    {
                                        mDiagnosesCorrectData = true;
                                        break;
                                    }
                                    else
                                    {
                                        mDiagnosesCorrectData = false;
                                    }
                                }
                                if (!mDiagnosesCorrectData)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }

                if (mReasonsAdapter != null)
                {
                    // Reasons are checked against the problems list from the dropdown response,
                    // using the same matching rule as diagnoses.
                    mReasonsFinalList = mReasonsAdapter.getFinalList();
                    mReasonCorrectData = true;
                    if (mReasonsFinalList != null && mReasonsFinalList.size() > 0)
                    {
                        for (int i = 0; i < mReasonsFinalList.size(); i++)
                        {
                            if (mProblemsValueList != null && mProblemsValueList.size() > 0)
                            {
                                for (int j = 0; j < mProblemsValueList.size(); j++)
                                {
                                    if (mReasonsFinalList.get(i).equals(mProblemsValueList.get(j)))
                                    {
                                        mReasonCorrectData = true;
                                        break;
                                    }
                                    else
                                    {
                                        mReasonCorrectData = false;
                                    }
                                }
                                if (!mReasonCorrectData)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }

                if (mProceduresAdapter != null)
                {
                    // Procedures follow the same rule: each entry must equal some value in the
                    // procedure list, case-sensitively and without trimming.
                    mProcedureFinalList = mProceduresAdapter.getFinalList();
                    mProcedureCorrectData = true;
                    if (mProcedureFinalList != null && mProcedureFinalList.size() > 0)
                    {
                        for (int i = 0; i < mProcedureFinalList.size(); i++)
                        {
                            if (mProcedureValueList != null && mProcedureValueList.size() > 0)
                            {
                                for (int j = 0; j < mProcedureValueList.size(); j++)
                                {
                                    if (mProcedureFinalList.get(i).equals(mProcedureValueList.get(j)))
                                    {
                                        mProcedureCorrectData = true;
                                        break;
                                    }
                                    else
                                    {
                                        mProcedureCorrectData = false;
                                    }
                                }
                                if (!mProcedureCorrectData)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }

                if (mImmunizationsAdapter != null)
                {
                    // Immunizations follow the same rule. The flags are only computed here; the
                    // messages are chosen further down, after the required-field checks.
                    mImmunizationFinalList = mImmunizationsAdapter.getFinalList();
                    mImmunizationCorrectData = true;
                    if (mImmunizationFinalList != null && mImmunizationFinalList.size() > 0)
                    {
                        for (int i = 0; i < mImmunizationFinalList.size(); i++)
                        {
                            if (mImmunizationValueList != null && mImmunizationValueList.size() > 0)
                            {
                                for (int j = 0; j < mImmunizationValueList.size(); j++)
                                {
                                    if (mImmunizationFinalList.get(i).equals(mImmunizationValueList.get(j)))
                                    {
                                        mImmunizationCorrectData = true;
                                        break;
                                    }
                                    else
                                    {
                                        mImmunizationCorrectData = false;
                                    }
                                }
                                if (!mImmunizationCorrectData)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }

                // medicationTab becomes true the first time the medication header is clicked and
                // is never cleared in this class. From then on the medication checks run, even
                // while the section is closed.
                if (medicationTab)
                {
                    // Copies the rows' current view contents into the beans first, so the checks
                    // below see what is typed now rather than the last saved values.
                    getMedicationList("log");
                    medicationFullList = true;
                    // Rows with an empty name are skipped. An empty list leaves medicationFullList
                    // true.
                    for (int i = 0; i < mMedicationsList.size(); i++)
                    {
                        if (!mMedicationsList.get(i).getName().equals(""))
                        {
                            // A named row must have all five other text fields non-empty. The
                            // first named row missing one stops the loop with medicationFullList
                            // false. Spinner positions are not checked.
                            if (!mMedicationsList.get(i).getInstructions().equals("") && !mMedicationsList.get(i).getMedicationNumber().equals("")
                                    && !mMedicationsList.get(i).getMedicationQuantity().equals("") && !mMedicationsList.get(i).getMedicationFrequency().equals("")
                                    && !mMedicationsList.get(i).getMedicationDuration().equals(""))
                            {
                                medicationFullList = true;
                            }
                            else
                            {
                                medicationFullList = false;
                                break;
                            }
                        }
                    }
                }

                // Required fields are checked first, in this order: visit type, organization,
                // provider. Each blank one shows its own toast and stops the submit. Only
                // non-emptiness is tested here, so a lone space passes this step.
                if (!mVisitType.getText().toString().equals(""))
                {
                    if (!mOrganisationName.getText().toString().equals(""))
                    {
                        if (!mProviderName.getText().toString().equals(""))
                        {
                            // Both lookups run before either result is used. When both fail, visit
                            // type is the one reported.
                            boolean visitBoolean = checkVisitTypeValue();
                            boolean organizationBoolean = checkOrganizationValue();
                            boolean medicationBoolean;
                            if (visitBoolean)
                            {
                                if (organizationBoolean)
                                {
                                    // && binds tighter than ||, so the last term is "at least one
                                    // medication row, and the first row's name is non-empty". At
                                    // least one section must hold something, and only the first
                                    // medication row's name counts. Example: all four lists empty
                                    // and medication row 0 named "Aspirin" passes.
                                    if (mDiagosesFinalList.size() > 0 || mReasonsFinalList.size() > 0 ||
                                            mProcedureFinalList.size() > 0 || mImmunizationFinalList.size() > 0 ||
                                            mMedicationsList.size() >= 1 && !mMedicationsList.get(0).getName().equals(""))
                                    {
                                        // Mismatch messages follow in a fixed order: diagnoses,
                                        // reasons, procedures, immunizations. Only the first
                                        // failing section is reported, and a section whose adapter
                                        // is null was never opened and is skipped.
                                        if (mDiagnosesAdapter != null)
                                        {
                                            if (!mDiagnosesCorrectData)
                                            {
                                                Toast.makeText(this, R.string.field_crct_diagnoses, Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                        }
                                        if (mReasonsAdapter != null)
                                        {
                                            if (!mReasonCorrectData)
                                            {
                                                Toast.makeText(this, R.string.field_crct_reasons, Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                        }
                                        if (mProceduresAdapter != null)
                                        {
                                            if (!mProcedureCorrectData)
                                            {
                                                Toast.makeText(this, R.string.field_crct_procedures, Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                        }
                                        if (mImmunizationsAdapter != null)
                                        {
                                            if (!mImmunizationCorrectData)
                                            {
                                                Toast.makeText(this, R.string.field_crct_immunization, Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                        }
                                        // Once the medication section has been used, blank fields
                                        // are reported before unknown names, and both checks must
                                        // pass before sending.
                                        if (medicationTab)
                                        {
                                            if (!medicationFullList)
                                            {
                                                Toast.makeText(this, R.string.field_blank_medication, Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                            else
                                            {
                                                // Medication names are matched against the
                                                // medication list from the dropdown response; see
                                                // checkMedicationValue.
                                                medicationBoolean = checkMedicationValue();
                                                if (medicationBoolean)
                                                {
                                                    sendDataToServer();
                                                    break;
                                                }
                                                else
                                                {
                                                    Toast.makeText(this, R.string.field_crct_medication, Toast.LENGTH_LONG).show();
                                                    break;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // If medication was never opened, its rows are not
                                            // checked here. sendDataToServer still drops any row
                                            // with an empty field, including the blank seed row.
                                            sendDataToServer();
                                            break;
                                        }
                                    }
                                    else
                                    {
                                        Toast.makeText(this, R.string.select_one_field, Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                }
                                else
                                {
                                    Toast.makeText(this, R.string.field_crct_organization, Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }
                            else
                            {
                                Toast.makeText(this, R.string.field_crct_visit, Toast.LENGTH_LONG).show();
                                break;
                            }
                        }
                        else
                        {
                            Toast.makeText(this, R.string.field_blank_provider, Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.field_blank_organization, Toast.LENGTH_LONG).show();
                        break;
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.field_blank_visit_type, Toast.LENGTH_LONG).show();
                    break;
                }
            // On click of date text view select date from date picker
            case R.id.tv_date:
                selectDateFromDatePicker();
                break;
            // On click of time textview select time with time picker
            case R.id.tv_time:
                selectTimeFromTimePicker();
                break;
            // On click of main layout hide soft keyboard
            case R.id.rl_medical_manual:
                // Clicks on the root also hide the keyboard, alongside the touch listener set in
                // findAllViews.
                Utils.hideSoftKeyboard(this);
                break;

            // On click of Diagnoses
            case R.id.tv_label_diagnoses:
                // Header clicks toggle the section. Each opening builds a new adapter over the
                // same bean list, so entries made before closing appear again. Closing only hides
                // the list view and keeps the adapter. The focus flag is read only here, when the
                // adapter is constructed.
                countDiagnoses = 1;
                diagnosesTab = true;
                if (!mDiagnosesClicked)
                {
                    mDiagnosesClicked = true;
                    // The adapter receives the value-list object held at this moment. If the
                    // dropdown response arrives later, the field is reassigned and this adapter
                    // keeps the earlier, empty list until the section is opened again.
                    mDiagnosesAdapter = new MedicalManualDiagnosesAdapter(this, mDiagnosesList, mDiagnosesValueList, mDiagnosesFocus);
                    mDiagnosesManualListView.setAdapter(mDiagnosesAdapter);
                    mDiagnoses.setBackgroundResource(R.drawable.medical_heading_on_drawable);
                    mDiagnoses.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
                    mDiagnosesManualListView.setVisibility(View.VISIBLE);

                }
                else
                {
                    // Closing leaves mDiagnosesAdapter set, so submit still validates this
                    // section's entries while it is hidden.
                    mDiagnosesClicked = false;
                    mDiagnoses.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mDiagnoses.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mDiagnosesManualListView.setVisibility(View.GONE);
                }
                break;

            // On click of Reasons
            case R.id.tv_label_reason:
                countReasons = 1;
                reasonsTab = true;
                if (!mReasonsClicked)
                {
                    mReasonsClicked = true;
                    // Reasons use the problems value list both for suggestions and for the check
                    // on submit.
                    mReasonsAdapter = new MedicalManualReasonsAdapter(this, mReasonsList, mProblemsValueList, mReasonsFocus);
                    mReasonsManualListView.setAdapter(mReasonsAdapter);
                    mReasons.setBackgroundResource(R.drawable.medical_heading_on_drawable);
                    mReasons.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
                    mReasonsManualListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mReasonsClicked = false;
                    mReasons.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mReasons.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mReasonsManualListView.setVisibility(View.GONE);
                }
                break;

            // On click of Procedures
            case R.id.tv_label_procedures:
                countProcedures = 1;
                proceduresTab = true;
                if (!mProceduresClicked)
                {
                    mProceduresClicked = true;
                    mProceduresAdapter = new MedicalManualProceduresAdapter(this, mProceduresList, mProcedureValueList, mProceduresFocus);
                    mProceduresManualListView.setAdapter(mProceduresAdapter);
                    mProcedures.setBackgroundResource(R.drawable.medical_heading_on_drawable);
                    mProcedures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
                    mProceduresManualListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mProceduresClicked = false;
                    mProcedures.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mProcedures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mProceduresManualListView.setVisibility(View.GONE);
                }
                break;

            // On click of Immunizations
            case R.id.tv_label_immunization:
                countImmunizations = 1 ;
                immunizationsTab = true;
                if (!mImmunizationsClicked)
                {
                    mImmunizationsClicked = true;
                    mImmunizationsAdapter = new MedicalManualImmunizationsAdapter(this, mImmunizationsList, mImmunizationValueList, mImmunizationsFocus);
                    mImmunizationsManualListView.setAdapter(mImmunizationsAdapter);
                    mImmunizations.setBackgroundResource(R.drawable.medical_heading_on_drawable);
                    mImmunizations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
                    mImmunizationsManualListView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mImmunizationsClicked = false;
                    mImmunizations.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mImmunizations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mImmunizationsManualListView.setVisibility(View.GONE);
                }
                break;

            // On click of Medication
            case R.id.tv_label_medication:
                // Medication rows are not adapter-backed. Opening rebuilds them from
                // mMedicationsList, and closing first saves the views back with
                // getMedicationList("open") before hiding them.
                medicationTab = true;
                if (!mMedicationsClicked)
                {
                    mMedicationsClicked = true;
                    mMedicalManualListLayout.setVisibility(View.VISIBLE);
                    mAddMoreLayout.setVisibility(View.VISIBLE);
                    mMedicalManualListLayout.requestFocus();
                    mMedications.requestFocus();
                    mMedications.setBackgroundResource(R.drawable.medical_heading_on_drawable);
                    mMedications.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.minus, 0);
                    setViewOfMedication();
                }
                else
                {
                    mMedicationsClicked = false;
                    mAddMoreLayout.setVisibility(View.GONE);
                    mMedicalManualListLayout.setVisibility(View.GONE);
                    mMedicalManualListLayout.clearFocus();
                    // "open" saves the rows without adding one. The views stay in the layout while
                    // hidden, so the next submit can still read them.
                    getMedicationList("open");
                    mMedications.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mMedications.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                }
                break;

            // On click of add more in Medications
            case R.id.tv_add_more:
                // "more" saves the rows and appends a new one only if the last row has a name; see
                // getMedicationList.
                getMedicationList("more");
                break;

            default:
                break;
        }
    }

    /**
     * Check medication value with array list
     * @return
     */
    private boolean checkMedicationValue()
    {
        // Starts true, so an empty list, rows with only empty names, or an empty medication value
        // list all pass. For each named row it scans the value list: a match sets true and breaks,
        // while no match leaves false and the method returns false at once. Example: rows "A" and
        // "B" against values ["A"]: "A" passes, "B" fails, result false. Matching is exact and
        // case-sensitive.
        boolean value = true;
        if (mMedicationsList != null && mMedicationsList.size() > 0)
        {
            for (int i = 0; i < mMedicationsList.size(); i++)
            {
                if (!mMedicationsList.get(i).getName().equals(""))
                {
                    if (mMedicationValueList != null && mMedicationValueList.size() > 0)
                    {
                        for (int j = 0; j < mMedicationValueList.size(); j++)
                        {
                            if (mMedicationsList.get(i).getName().equals(mMedicationValueList.get(j)))
                            {
                                value = true;
                                break;
                            }
                            else
                            {
                                value = false;
                            }
                        }
                        if (!value)
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Check organization value with array list
     * @return
     */
    private boolean checkOrganizationValue()
    {
        // Starts false, so an empty organization list always fails. Both sides are trimmed and
        // then compared case-sensitively, and the first equal value returns true. Example: "Ward A
        // " typed matches "Ward A" in the list, but "ward a" does not.
        boolean value = false;
        if (mOrganizationValueList.size() > 0)
        {
            for (int i = 0; i < mOrganizationValueList.size(); i++)
            {
                if (mOrganizationValueList.get(i).trim().equals(mOrganisationName.getText().toString().trim()))
                {
                    return true;
                }
                else
                {
                    value = false;
                }
            }
        }
        return value;
    }

    /**
     * Check visit type value with array list
     * @return
     */
    private boolean checkVisitTypeValue()
    {
        // Uses the same rule as checkOrganizationValue, against the visit-type list: trimmed,
        // case-sensitive, and false when the list is empty.
        boolean value = false;
        if (mVisitTypeValueList.size() > 0)
        {
            for (int i = 0; i < mVisitTypeValueList.size(); i++)
            {
                if (mVisitTypeValueList.get(i).trim().equals(mVisitType.getText().toString().trim()))
                {
                    return true;
                }
                else
                {
                    value = false;
                }
            }
        }
        return value;
    }

    /**
     * Set view of Medication
     */
    private void setViewOfMedication()
    {
        // All rows are rebuilt from the list on each call. The row fields end up holding the last
        // row's views, which getMedicationList reads back. Earlier rows are read back from the
        // layout's child views.
        mMedicalManualListLayout.removeAllViews();
        for (int i = 0; i < mMedicationsList.size(); i++)
        {
            // Each row is inflated with no parent and appended in list order. After addView, the
            // child index equals the bean's index in mMedicationsList, which getMedicationList
            // depends on.
            View convertView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.medical_manual_item_row, null);
            View mDivider = convertView.findViewById(R.id.view_divider);
            mStartDate = convertView.findViewById(R.id.tv_start_date);
            mName = convertView.findViewById(R.id.atv_name);
            mInstructions = convertView.findViewById(R.id.et_instruction);
            mMedicineNumber = convertView.findViewById(R.id.et_medicine_number);
            mMedicineQuantity = convertView.findViewById(R.id.et_quantity);
            mMedicineFrequency = convertView.findViewById(R.id.et_medicine_frequency);
            mMedicineDuration = convertView.findViewById(R.id.et_dosage_duration);
            mMedicineType = convertView.findViewById(R.id.spn_medicine_type);
            mMedicineUnit = convertView.findViewById(R.id.spn_unit);
            mMedicineFrequencyType = convertView.findViewById(R.id.spn_medicine_frequency_type);
            mMedicineDurationType = convertView.findViewById(R.id.spn_dosage_duration);
            // The divider shows under every row except the last; with three rows, rows 0 and 1
            // show it.
            if (i != mMedicationsList.size()-1)
            {
                mDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                mDivider.setVisibility(View.GONE);
            }
            mName.setThreshold(1);
            mName.requestFocus();
            // Texts are restored from the bean, and the cursor is placed at the end of the name
            // and instructions.
            mInstructions.setText(mMedicationsList.get(i).getInstructions());
            mName.setText(mMedicationsList.get(i).getName());
            mName.setSelection(mName.getText().toString().length());
            mInstructions.setSelection(mInstructions.getText().toString().length());
            mStartDate.setText(mMedicationsList.get(i).getStartDate());
            mMedicineNumber.setText(mMedicationsList.get(i).getMedicationNumber());
            mMedicineQuantity.setText(mMedicationsList.get(i).getMedicationQuantity());
            mMedicineFrequency.setText(mMedicationsList.get(i).getMedicationFrequency());
            mMedicineDuration.setText(mMedicationsList.get(i).getMedicationDuration());
            // Each name field gets its own autocomplete adapter over the medication value list
            // held at build time. Because rows are rebuilt on opening and on add-more, rebuilt
            // rows pick up a list that arrived later.
            mName.setAdapter(new ArrayAdapter<String>(this, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mMedicationValueList));
            // sendDataToServer uses spinner positions to index these same arrays, so array order
            // and spinner order must stay aligned. For example, position 1 shows "Per week" from
            // medicineFrequency, while medicineFrequencySend sends "week".
            mMedicineType.setAdapter(new SpinnerAdapter(this, R.layout.row_medical_autocomplete_textview, medicineType, res));
            mMedicineUnit.setAdapter(new SpinnerAdapter(this, R.layout.row_medical_autocomplete_textview, medicineUnit, res));
            mMedicineFrequencyType.setAdapter(new SpinnerAdapter(this, R.layout.row_medical_autocomplete_textview, medicineFrequency, res));
            mMedicineDurationType.setAdapter(new SpinnerAdapter(this, R.layout.row_medical_autocomplete_textview, medicineDuration, res));
            // Positions come from the bean; a fresh row has 0 in each spinner.
            mMedicineType.setSelection(mMedicationsList.get(i).getMedicationType());
            mMedicineUnit.setSelection(mMedicationsList.get(i).getMedicationUnit());
            mMedicineFrequencyType.setSelection(mMedicationsList.get(i).getMedicineFrequencyType());
            mMedicineDurationType.setSelection(mMedicationsList.get(i).getMedicineDurationType());

            // The listener writes to the start-date view of its own row. The start-date selection
            // fields are shared by all rows.
            final TextView rowStartDate = mStartDate;
            // The listener captures the final local rowStartDate to stay tied to its own row,
            // because mStartDate moves on to later rows as the loop continues.
            mStartDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(MedicalManualData.this, new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDate)
                        {
                            // The chosen date is stored in shared fields, so the next start-date
                            // picker in any row opens on it. Example: picking a date in row 0 and
                            // then opening row 1 starts at row 0's date. The bean is updated only
                            // when getMedicationList reads the row back.
                            mStartDateSelectedMonth = selectedMonth;
                            mStartDateSelectedDay = selectedDate;
                            mStartDateSelectedYear = selectedYear;
                            rowStartDate.setText(App.getApp().convertDate(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate));
                        }
                    }, mStartDateSelectedYear, mStartDateSelectedMonth, mStartDateSelectedDay);
                    // On API 23 and up, the latest selectable date is now. Below that, it is now
                    // plus 24 × 60 × 60 × 1000 = 86,400,000 ms, one day later.
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    }
                    else
                    {
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                    }
                    datePickerDialog.show();
                }
            });
            mMedicalManualListLayout.addView(convertView);
        }
    }

    /**
     * Send Medical manual data to server
     */
    private void sendDataToServer()
    {
        // Called only after all submit checks pass. Without a network only a toast is shown, and
        // nothing entered is cleared.
        if (ConstantUtil.isNetworkAvailable(this))
        {
            JSONObject jsonobj = new JSONObject();
            try
            {
                jsonobj.put("method", "medicalmanual");
                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                // dateSelected comes from formatDate and timeSelected from updateTime, unpadded;
                // for example, "9:5:7" for 9:05 with seconds 7.
                params.put("date", dateSelected);
                params.put("time", timeSelected);
                params.put("visitType", mVisitType.getText().toString());
                // Provider and organization are sent as objects with a single name key. The texts
                // go untrimmed, even though the organization check compared them trimmed.
                JSONObject provider = new JSONObject();
                provider.put("name", mProviderName.getText().toString());
                params.put("provider", provider);
                JSONObject organization = new JSONObject();
                organization.put("name", mOrganisationName.getText().toString());
                params.put("organization", organization);
                // All procedure list
                JSONArray procedureArray = new JSONArray();
                // The four section lists are the adapters' final lists read on submit. A section
                // never opened sends an empty array, because its field keeps its initial empty
                // list.
                for (int i = 0; i < mProcedureFinalList.size(); i++)
                {
                    JSONObject mProcedure = new JSONObject();
                    mProcedure.put("name", mProcedureFinalList.get(i));
                    // Only procedures carry a "type" of "Procedures" next to the name.
                    mProcedure.put("type", "Procedures");
                    procedureArray.put(mProcedure);
                }
                params.put("procedures", procedureArray);
                // All diagnoses list
                JSONArray diagnosesArray = new JSONArray();
                for (int i = 0; i < mDiagosesFinalList.size(); i++)
                {
                    JSONObject mDiagnoses = new JSONObject();
                    mDiagnoses.put("name", mDiagosesFinalList.get(i));
                    diagnosesArray.put(mDiagnoses);
                }
                params.put("diagnoses", diagnosesArray);
                // All reasons list
                JSONArray reasonsArray = new JSONArray();
                for (int i = 0; i < mReasonsFinalList.size(); i++)
                {
                    // Reasons are sent as plain strings, not as objects with a name key like the
                    // other sections.
                    reasonsArray.put(mReasonsFinalList.get(i));
                }
                params.put("reasons", reasonsArray);
                // All immunizations list
                JSONArray immunizationsArray = new JSONArray();
                for (int i = 0; i < mImmunizationFinalList.size(); i++)
                {
                    JSONObject mImmunizations = new JSONObject();
                    mImmunizations.put("name", mImmunizationFinalList.get(i));
                    immunizationsArray.put(mImmunizations);
                }
                params.put("immunizations", immunizationsArray);
                // All medications
                JSONArray medicationArray = new JSONArray();
                for (int i = 0; i < mMedicationsList.size(); i++)
                {
                    JSONObject mMedication = new JSONObject();
                    // Only rows with all six text fields non-empty are sent. After the submit
                    // checks, this drops rows left with an empty name.
                    if (!mMedicationsList.get(i).getName().equals("") && !mMedicationsList.get(i).getInstructions().equals("")
                            && !mMedicationsList.get(i).getMedicationNumber().equals("") && !mMedicationsList.get(i).getMedicationQuantity().equals("")
                            && !mMedicationsList.get(i).getMedicationFrequency().equals("") && !mMedicationsList.get(i).getMedicationDuration().equals(""))
                    {
                        mMedication.put("name", mMedicationsList.get(i).getName());
                        mMedication.put("productName", mMedicationsList.get(i).getName());
                        // instructions joins the typed text with the duration and its unit.
                        // Example: "After food", duration "2" and duration position 1 give "After
                        // food,Refills:2 Week".
                        mMedication.put("instructions", mMedicationsList.get(i).getInstructions() + ",Refills:" +
                                mMedicationsList.get(i).getMedicationDuration() + " " + medicineDuration[mMedicationsList.get(i).getMedicineDurationType()]);
                        // The time part uses the hour, minute and second captured at construction,
                        // not the visit time, and is unpadded: 9, 5 and 7 give "T9:5:7Z" after the
                        // converted start date.
                        mMedication.put("startDate", App.getApp().getUTCDateFromLocal(mMedicationsList.get(i).getStartDate()) + "T"+ hour+":"+minute+":"+sec+"Z");
                        JSONObject details = new JSONObject();
                        JSONObject frequency = new JSONObject();
                        frequency.put("number", mMedicationsList.get(i).getMedicationFrequency());
                        // The frequency unit comes from medicineFrequencySend, so position 3 sends
                        // "as-needed".
                        frequency.put("unit", medicineFrequencySend[mMedicationsList.get(i).getMedicineFrequencyType()]);
                        JSONObject strength = new JSONObject();
                        strength.put("number", mMedicationsList.get(i).getMedicationQuantity());
                        strength.put("unit", medicineUnit[mMedicationsList.get(i).getMedicationUnit()]);
                        JSONObject dosage = new JSONObject();
                        // dosage "form" holds the typed medication number, and "value" holds the
                        // type label such as "Tablet".
                        dosage.put("form", mMedicationsList.get(i).getMedicationNumber());
                        dosage.put("value", medicineType[mMedicationsList.get(i).getMedicationType()]);
                        details.put("frequency", frequency);
                        details.put("strength", strength);
                        details.put("dosage", dosage);
                        mMedication.put("details", details);
                        medicationArray.put(mMedication);
                    }
                }
                params.put("medications", medicationArray);
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                // Sent with request code 1 and without the progress bar that loadData passes.
                new MedicalManualAddAsynkTask(this, WebUtils.DATA_URL, jsonobj.toString(), 1).execute();

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Store the shown medication rows in the medication list and, for "more", add a new row.
     * @param type
     */
    private void getMedicationList(String type)
    {
        // Copies each earlier row's views into its list entry, and writes the last row built over
        // the last list entry with counter 1 and clickable false. The row fields must already hold
        // views, which requires setViewOfMedication to have run.
        addMoreBean = new MedicalManualMedicationBean();
        // With an empty list nothing is read or added, not even for "more".
        if (mMedicationsList.size()>0)
        {
            // Example: three rows give i = 2. Children 0 and 1 are read by index, and row 2 is
            // read through mName and the other row fields.
            int i = mMedicationsList.size() - 1;
            if (i < mMedicationsList.size())
            {
                for (int r = 0; r < i; r++)
                {
                    // Children and beans are paired by index. This holds because
                    // setViewOfMedication adds one child per bean, in list order.
                    View row = mMedicalManualListLayout.getChildAt(r);
                    MedicalManualMedicationBean rowBean = mMedicationsList.get(r);
                    rowBean.setName(((AutoCompleteTextView) row.findViewById(R.id.atv_name)).getText().toString());
                    rowBean.setInstructions(((EditText) row.findViewById(R.id.et_instruction)).getText().toString());
                    rowBean.setStartDate(((TextView) row.findViewById(R.id.tv_start_date)).getText().toString());
                    rowBean.setMedicationNumber(((EditText) row.findViewById(R.id.et_medicine_number)).getText().toString());
                    rowBean.setMedicationQuantity(((EditText) row.findViewById(R.id.et_quantity)).getText().toString());
                    rowBean.setMedicationFrequency(((EditText) row.findViewById(R.id.et_medicine_frequency)).getText().toString());
                    rowBean.setMedicationDuration(((EditText) row.findViewById(R.id.et_dosage_duration)).getText().toString());
                    rowBean.setMedicationType(((Spinner) row.findViewById(R.id.spn_medicine_type)).getSelectedItemPosition());
                    rowBean.setMedicationUnit(((Spinner) row.findViewById(R.id.spn_unit)).getSelectedItemPosition());
                    rowBean.setMedicineFrequencyType(((Spinner) row.findViewById(R.id.spn_medicine_frequency_type)).getSelectedItemPosition());
                    rowBean.setMedicineDurationType(((Spinner) row.findViewById(R.id.spn_dosage_duration)).getSelectedItemPosition());
                }
                addMoreBean.setName(mName.getText().toString());
                addMoreBean.setInstructions(mInstructions.getText().toString());
                addMoreBean.setStartDate(mStartDate.getText().toString());
                addMoreBean.setMedicationNumber(mMedicineNumber.getText().toString());
                addMoreBean.setMedicationQuantity(mMedicineQuantity.getText().toString());
                addMoreBean.setMedicationFrequency(mMedicineFrequency.getText().toString());
                addMoreBean.setMedicationDuration(mMedicineDuration.getText().toString());
                addMoreBean.setMedicationType(mMedicineType.getSelectedItemPosition());
                addMoreBean.setMedicationUnit(mMedicineUnit.getSelectedItemPosition());
                addMoreBean.setMedicineFrequencyType(mMedicineFrequencyType.getSelectedItemPosition());
                addMoreBean.setMedicineDurationType(mMedicineDurationType.getSelectedItemPosition());
                // Even for "open" and "log", the last entry is replaced by a new bean marked
                // clickable false and counter 1. Earlier entries are updated in place and keep
                // their own flags.
                addMoreBean.setClickable(false);
                addMoreBean.setCounter(1);
                mMedicationsList.set(mMedicationsList.size()-1, addMoreBean);
                if (type.equals("more"))
                {
                    // The check reads the entry just written, so it sees the name currently typed
                    // in the last row. Example: a last name of "Aspirin" appends a blank row and
                    // rebuilds the layout with one more child; an empty name shows a toast and
                    // adds nothing.
                    if(mMedicationsList.get(i).getName().equals(""))
                    {
                        Toast.makeText(MedicalManualData.this, "Please fill empty field first", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        addMoreRowForMedication();
                        setViewOfMedication();
                    }
                }
            }
        }
    }

    // Select date from date picker
    private void selectDateFromDatePicker()
    {
        // The picker opens on the last chosen visit date, which is today at first. The chosen date
        // updates both the value sent and the displayed text. Picking a date does not re-run the
        // time check.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDate)
            {
                mSelectedMonth = selectedMonth;
                mSelectedDay = selectedDate;
                mSelectedYear = selectedYear;
                dateSelected = App.getApp().formatDate(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
                mDate.setText(App.getApp().convertDate(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate));
            }
        }, mSelectedYear, mSelectedMonth, mSelectedDay);
        // Uses the same limit as the start-date picker: now on API 23 and up, one day later below
        // that.
        if (Build.VERSION.SDK_INT >= 23)
        {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        else
        {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        }
        datePickerDialog.show();
    }

    // Update textview date
    private void updateDate(int selectedYear, int selectedMonth, int selectedDate)
    {
        // Sets the same fields and texts as the date picker callback. sendResponse calls it to
        // restore the construction-time date.
        mSelectedMonth = selectedMonth;
        mSelectedDay = selectedDate;
        mSelectedYear = selectedYear;
        dateSelected = App.getApp().formatDate(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate);
        mDate.setText(App.getApp().convertDate(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDate));
    }

    //Select time from time picker
    private void selectTimeFromTimePicker()
    {
        // The picker opens on the last accepted hour and minute and follows the device's 24-hour
        // setting.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDaySelected, int minuteSelected)
            {
                // For today's date, any time up to the construction-time clock is accepted.
                // Example: if the screen opened at 14:30, picking 14:30 or 09:00 is accepted,
                // while 15:00 falls to the next branch and is rejected with a toast.
                if (mSelectedDay == day && mSelectedMonth == month && mSelectedYear == year &&
                        (hourOfDaySelected < hour || (hourOfDaySelected == hour && minuteSelected <= minute)))
                {
                    updateTime(hourOfDaySelected, minuteSelected);
                }
                else if (mSelectedDay >= day && mSelectedMonth >= month && mSelectedYear >= year)
                {
                    // This branch compares day, month and year separately. It rejects a later time
                    // today and any date whose three parts are each at least today's. A date with
                    // any lower part falls to the else and is accepted; for example, day 20 of
                    // month index 1 when today is day 10 of month index 2.
                    Toast.makeText(MedicalManualData.this, R.string.field_crct_time, Toast.LENGTH_LONG).show();
                }
                else
                {
                    updateTime(hourOfDaySelected, minuteSelected);
                }
            }
        }, mSelectedHour, mSelectedMinute, DateFormat.is24HourFormat(this));
        timePickerDialog.show();
    }

    // Update time
    private void updateTime(int hours, int mins)
    {
        // Stores the selection for the next picker, then builds two forms: timeSelected for the
        // server, unpadded and using the construction-time seconds, and a 12-hour display text.
        mSelectedHour = hours;
        mSelectedMinute = mins;
        timeSelected = hours + ":" + mins + ":" + sec;
        String timeSet;
        // Converts to 12-hour time: hours 13 to 23 subtract 12 and are PM, 0 becomes 12 AM, 12
        // stays 12 PM, and 1 to 11 are AM. Example: hours 0 and mins 5 give "12:05 AM"; 17 and 30
        // give "5:30 PM".
        if (hours > 12)
        {
            hours -= 12;
            timeSet = "PM";
        }
        else if (hours == 0)
        {
            hours += 12;
            timeSet = "AM";
        }
        else if (hours == 12)
        {
            timeSet = "PM";
        }
        else
        {
            timeSet = "AM";
        }
        String minutes;
        // Only minutes are zero-padded; the hour shows without a leading zero.
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);
        mTime.setText(new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString());
    }

    // Json parsing's response
    public void sendDataToMedicalManual(MedicalManualResponseBean medicalManualResponseBean)
    {
        // A null bean is ignored without a message. Error code 1 means success here; any other
        // code shows the server's error text.
        if (medicalManualResponseBean != null)
        {
            if (medicalManualResponseBean.getErrCode() == 1)
            {
                // The fields are reassigned to the bean's lists rather than refilled. An adapter
                // built earlier keeps the list it was given, while submit checks and rows built
                // afterwards use these.
                mImmunizationValueList = medicalManualResponseBean.getImmunizationList();
                mMedicationValueList = medicalManualResponseBean.getMedicationList();
                mDiagnosesValueList = medicalManualResponseBean.getDiagnosesList();
                mVisitTypeValueList = medicalManualResponseBean.getVisitTypeList();
                mProcedureValueList = medicalManualResponseBean.getProcedureList();
                mProblemsValueList = medicalManualResponseBean.getProblemsList();
                mOrganizationValueList = medicalManualResponseBean.getOrganizationList();
                // Visit type and organization get their suggestion adapters only here, so they
                // offer nothing until the response arrives.
                mVisitType.setAdapter(new ArrayAdapter<String>(this, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mVisitTypeValueList));
                mOrganisationName.setAdapter(new ArrayAdapter<String>(this, R.layout.row_medical_autocomplete_textview, R.id.tv_item, mOrganizationValueList));
            }
            else
            {
                Toast.makeText(this, medicalManualResponseBean.getErrString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Send Json parsing's response for add medical manual
    public void sendResponse(BaseResponseBean baseResponseBean)
    {
        // A null bean shows the generic result error. Code 1 shows the server's message and resets
        // the form; other codes show the message and keep everything entered.
        if (baseResponseBean != null)
        {
            if (baseResponseBean.getErrCode() == 1)
            {
                Toast.makeText(MedicalManualData.this, baseResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                mVisitType.setText("");
                mOrganisationName.setText("");
                mProviderName.setText("");
                // Date and time go back to the construction-time values, not to the clock at the
                // moment of reset.
                updateDate(year, month, day);
                updateTime(hour,minute);
                // The lists are cleared in place, so adapters still bound to them see the reset.
                // The row beans are re-seeded below.
                mDiagnosesList.clear();
                mReasonsList.clear();
                mProceduresList.clear();
                mImmunizationsList.clear();
                mMedicationsList.clear();
                // A section is collapsed only if its adapter exists, meaning it was opened at some
                // point. The adapters are kept, so a later submit still reads their final lists.
                if (mDiagnosesAdapter != null)
                {
                    mDiagnosesClicked = false;
                    mDiagnoses.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mDiagnoses.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mDiagnosesManualListView.setVisibility(View.GONE);
                }
                if (mProceduresAdapter != null)
                {
                    mProceduresClicked = false;
                    mProcedures.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mProcedures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mProceduresManualListView.setVisibility(View.GONE);
                }
                if (mImmunizationsAdapter != null)
                {
                    mImmunizationsClicked = false;
                    mImmunizations.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mImmunizations.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mImmunizationsManualListView.setVisibility(View.GONE);
                }
                if (mReasonsAdapter != null)
                {
                    mReasonsClicked = false;
                    mReasons.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mReasons.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                    mReasonsManualListView.setVisibility(View.GONE);
                }
                // medicationTab stays true, so the next submit still saves and checks the
                // medication rows.
                if (medicationTab)
                {
                    mMedicationsClicked = false;
                    mAddMoreLayout.setVisibility(View.GONE);
                    mMedicalManualListLayout.setVisibility(View.GONE);
                    mMedicalManualListLayout.clearFocus();
                    mMedications.setBackgroundResource(R.drawable.medical_heading_drawable);
                    mMedications.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.medical_plus_white, 0);
                }
                // Re-seeds one blank row per section and rebuilds the medication layout for the
                // new single-row list, keeping the bean-to-child pairing that getMedicationList
                // needs.
                addMoreRowForCommon();
                addMoreRowForMedication();
                setViewOfMedication();
            }
            else
            {
                Toast.makeText(MedicalManualData.this, baseResponseBean.getErrString(), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(this, R.string.result_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set diagnoses focus flag
     * @param mDiagnosesFocus
     */
    public void setDiagnosesFocus(boolean mDiagnosesFocus)
    {
        // The flag is read only when the diagnoses adapter is built on opening the section, so a
        // change applies from the next opening.
        this.mDiagnosesFocus = mDiagnosesFocus;
    }

    /**
     * Set procedures focus flag
     * @param mProceduresFocus
     */
    public void setProceduresFocus(boolean mProceduresFocus)
    {
        // Read only when the procedures adapter is built, so it affects the next opening of that
        // section.
        this.mProceduresFocus = mProceduresFocus;
    }

    /**
     * Set reasons focus flag
     * @param mReasonsFocus
     */
    public void setReasonsFocus(boolean mReasonsFocus)
    {
        // Read only when the reasons adapter is built, so it affects the next opening of that
        // section.
        this.mReasonsFocus = mReasonsFocus;
    }

    /**
     * Set immunizations focus flag
     * @param mImmunizationsFocus
     */
    public void setImmunizationsFocus(boolean mImmunizationsFocus)
    {
        // Read only when the immunizations adapter is built, so it affects the next opening of
        // that section.
        this.mImmunizationsFocus = mImmunizationsFocus;
    }
}
