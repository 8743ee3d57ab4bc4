/*
 * Fetches the medical record from the server on a background thread and turns the JSON reply into
 * a MedicalResponseBean for MedicalFragment. onPreExecute shows the progress bar. doInBackground
 * sends the request with the stored service key, caches the raw reply and parses it with
 * medicalClusterDataParsing. onPostExecute hides the bar, then either hands the bean to the
 * fragment or, when no bean was produced, posts a SHOW_DIALOG message to the handler, which adds a
 * GenericDialog to the fragment's activity. The parser groups the reply into eight named
 * categories, each a list of beans pairing a converted date with a list of display strings.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.eldaro.Bean.MedicalBean;
import com.eldaro.Bean.MedicalDataBean;
import com.eldaro.Bean.MedicalResponseBean;
import com.eldaro.R;
import com.eldaro.fragments.MedicalFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements IMessenger, but its onMessage handles no ids, so results reach the fragment only
 * through onPostExecute.
 */
public class MedicalAsynkTask extends AsyncTask<MedicalResponseBean, Void, MedicalResponseBean> implements IMessenger {
    /**
     * Receives the parsed bean and hosts the error dialog; both onPostExecute and the handler
     * check it for null before using it.
     */
    private MedicalFragment context;
    private String mUrl, requestJson;
    /**
     * A value of 1 sends requestJson as the request body with service_key put inside it; any other
     * value appends the key to mUrl as a query parameter instead.
     */
    private int requestType;
    /**
     * Must be non-null before execute is called, because onPreExecute and onPostExecute use it
     * without a check.
     */
    private SmoothProgressBar smoothProgressBar;
    private ArrayList<MedicalBean> medicalFinalList = new ArrayList<>();
    /**
     * The message what-code that makes the handler show the error dialog; it is the only case the
     * handler acts on.
     */
    private static final int SHOW_DIALOG = 1;

    public MedicalAsynkTask() {

    }

    public MedicalAsynkTask(MedicalFragment context, String mUrl, String requestJson, int requestType, SmoothProgressBar smoothProgressBar) {
        this.context = context;
        this.mUrl = mUrl;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.smoothProgressBar = smoothProgressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        smoothProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected MedicalResponseBean doInBackground(MedicalResponseBean... params) {
        JSONObject response = null;
        try {
            // JSON body requests: requestJson is parsed here, so a string that is not valid JSON
            // throws before any network call is made.
            if (requestType == 1) {
                JSONObject jsonObject = new JSONObject(requestJson);
                // A service_key already supplied by the caller is sent unchanged; otherwise the
                // stored key, or an empty string when none is saved, is inserted.
                if (jsonObject.has("service_key")) {
                    response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                } else {
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }
            } else {
                // The key is joined with '&', so mUrl is expected to already carry a query string
                // for this request type.
                response = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }
        } catch (JSONException e) {
            // Reached only when requestJson cannot be parsed; response stays null, the task
            // returns null and onPostExecute shows the alert dialog.
            e.printStackTrace();
        }
        MedicalResponseBean bean = null;
        if (response != null) {
            // The raw reply is cached under PREF.MEDICAL before parsing, so it is stored even when
            // the parser later hits a missing key.
            App.putString(App.PREF.MEDICAL, response.toString());
            // medicalClusterDataParsing returns a bean for every non-null reply, so a null result
            // from this task means no reply was obtained at all.
            bean = medicalClusterDataParsing(response);
        }
        return bean;
    }

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread that
     * creates the task, so the task must be constructed on the main thread for the fragment
     * transaction to run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context != null) {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        DialogFragment df = GenericDialog.newInstance(msg.getData());
                        if (context != null && context.getActivity() != null) {
                            // commitAllowingStateLoss lets the dialog be added even after the
                            // activity has saved its state, where a plain commit would throw.
                            context.getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(df, "Msg").commitAllowingStateLoss();
                        }
                        break;

                    default:
                        // Other what-codes fall through to the default Handler behaviour; nothing
                        // else is posted to this handler.
                        super.handleMessage(msg);
                }
            }
        }
    };

    @Override
    protected void onPostExecute(MedicalResponseBean medicalResponseBean) {
        super.onPostExecute(medicalResponseBean);
        // Hidden before the context check so the bar is cleared even when the fragment is gone.
        smoothProgressBar.setVisibility(View.GONE);
        if (context != null) {
            // A reply whose success is 0 still produces a bean and goes to the fragment; only a
            // missing reply triggers the alert.
            if (medicalResponseBean != null) {
                context.sendDataToMedical(medicalResponseBean);
            } else {
                // The alert is routed through the handler rather than built here, so the same
                // SHOW_DIALOG path adds the dialog to the activity.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                        R.string.alert_message, false,
                        false, true, 0, 0));
            }
        }
    }


    /**
     * Always returns a new bean for a non-null reply. errstr and success are copied first; the
     * category list is built only when success is 1. Every getX call needs its key, and a missing
     * one throws a JSONException that is caught below. The bean then keeps only the fields set
     * before the failure and never receives its main list.
     */
    public MedicalResponseBean medicalClusterDataParsing(JSONObject response) {
        MedicalResponseBean responseBean = new MedicalResponseBean();
        if (response != null) {
            try {
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));
                // medical_sync_date is read before the success check, so the last-sync preference
                // is updated even for failed replies. The literal Not Synced is replaced by a
                // readable message instead of being passed to the date converter.
                if (!response.getString("medical_sync_date").equals("Not Synced")) {
                    App.putString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, App.getApp().getLocalDateFromUTCForSycing(response.getString("medical_sync_date")));
                } else {
                    App.putString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, "No data sources connected");

                }
                if (response.getInt("success") == 1) {
                    // nameList fixes the display order and map holds each category's beans under
                    // the same name; a new category needs an entry in both, or its name maps to
                    // null in the final list.
                    ArrayList<String> nameList = new ArrayList<>();
                    HashMap<String, ArrayList<MedicalDataBean>> map = new HashMap<>();
                    //Result
                    JSONObject result = response.getJSONObject("result");
                    // VITAL JSON
                    JSONObject vitalObject = result.getJSONObject("Vitals");
                    // The Vitals object is required, but its inner result array may be absent,
                    // which leaves the Vitals category with an empty list.
                    JSONArray vitalArray = vitalObject.optJSONArray("result");
                    ArrayList<MedicalDataBean> mVitalArrayList = new ArrayList<>();
                    if (vitalArray != null && vitalArray.length() > 0) {
                        for (int i = 0; i < vitalArray.length(); i++) {
                            JSONObject vitalSubObject = vitalArray.getJSONObject(i);
                            String resultDate = vitalSubObject.optString("dateTime");
                            // Entries whose dateTime is empty, equal to TZ or shorter than ten
                            // characters are skipped, which also keeps substring from throwing.
                            // Otherwise only the first ten characters go to convertDate and the
                            // rest is ignored.
                            if (!resultDate.equals("") && !resultDate.equals("TZ") && resultDate.length() >= 10) {
                                String dateresultConverted = App.getApp().convertDate(resultDate.substring(0, 10));
                                JSONArray vitalSubArray = vitalSubObject.optJSONArray("results");
                                ArrayList<String> mVitalList = new ArrayList<>();
                                if (vitalSubArray != null && vitalSubArray.length() > 0) {
                                    for (int j = 0; j < vitalSubArray.length(); j++) {
                                        JSONObject vitalValueObject = vitalSubArray.getJSONObject(j);
                                        // Readings with an empty name or value are dropped.
                                        if (!vitalValueObject.optString("name").equals("") && !vitalValueObject.optString("value").equals("")) {
                                            // Worked example: name Pulse, value 72, unit bpm gives
                                            // "Pulse  -  72(bpm)"; with an empty unit or a unit of
                                            // 1 the same reading gives "Pulse  -  72".
                                            if (!vitalValueObject.optString("unit").equals("") && !vitalValueObject.optString("unit").equals("1")) {
                                                mVitalList.add(vitalValueObject.optString("name") + "  -  " + vitalValueObject.optString("value") +
                                                        "(" + vitalValueObject.optString("unit") + ")");

                                            } else {
                                                mVitalList.add(vitalValueObject.optString("name") + "  -  " + vitalValueObject.optString("value"));
                                            }
                                        }
                                    }

                                }
                                // A bean is added for every accepted date, even when none of its
                                // readings passed the filter, so a date can be shown with an empty
                                // list.
                                MedicalDataBean bean = new MedicalDataBean();
                                bean.setDate(dateresultConverted);
                                bean.setValueList(mVitalList);
                                mVitalArrayList.add(bean);
                            }
                        }
                    }
                    map.put("Vitals", mVitalArrayList);
                    nameList.add("Vitals");
                    //dmp
                    JSONArray dmpArray = result.getJSONArray("dmp");
                    ArrayList<MedicalDataBean> mDiagnosesList = new ArrayList<>();
                    ArrayList<MedicalDataBean> mMedicationList = new ArrayList<>();
                    ArrayList<MedicalDataBean> mProcedureList = new ArrayList<>();
                    ArrayList<MedicalDataBean> mReasonsList = new ArrayList<>();

                    for (int i = 0; i < dmpArray.length(); i++) {
                        JSONObject dmpSubJson = dmpArray.getJSONObject(i);
                        //Diagnoses
                        JSONArray diagnosesArray = dmpSubJson.getJSONArray("Diagnoses");
                        MedicalDataBean diagnosesBean = new MedicalDataBean();
                        ArrayList<String> mDiagnoses = new ArrayList<>();
                        // The inner arrays are flattened into one list per dmp element, so
                        // duplicates are removed across all sub-arrays of that element but not
                        // across elements.
                        for (int j = 0; j < diagnosesArray.length(); j++) {
                            JSONArray diagnosesSubArray = diagnosesArray.getJSONArray(j);
                            for (int k = 0; k < diagnosesSubArray.length(); k++) {
                                // Empty strings and the placeholder "No data available for this
                                // section" are filtered out. Repeats within one date are skipped
                                // after trimming, which is how they are stored.
                                if (!diagnosesSubArray.getString(k).equals("")
                                        && !diagnosesSubArray.getString(k).
                                        equals("No data available for this section")) {
                                    if (!mDiagnoses.contains(diagnosesSubArray.getString(k).trim())) {
                                        mDiagnoses.add(diagnosesSubArray.getString(k).trim());
                                    }
                                }
                            }
                        }
                        // Elements with no usable diagnoses add no bean, so the category can end
                        // up with an empty list.
                        if (mDiagnoses.size() > 0) {
                            diagnosesBean.setDate(App.getApp().convertDate(dmpSubJson.getString("_id")));
                            diagnosesBean.setValueList(mDiagnoses);
                            mDiagnosesList.add(diagnosesBean);
                        }
                        //Medication
                        JSONArray medicationArray = dmpSubJson.getJSONArray("Medications");
                        MedicalDataBean medicationBean = new MedicalDataBean();
                        ArrayList<String> mMedication = new ArrayList<>();
                        for (int j = 0; j < medicationArray.length(); j++) {
                            JSONArray medicationSubArray = medicationArray.getJSONArray(j);
                            for (int k = 0; k < medicationSubArray.length(); k++) {
                                // The same filtering and trim-based de-duplication as for
                                // diagnoses.
                                if (!medicationSubArray.getString(k).equals("")
                                        && !medicationSubArray.getString(k).
                                        equals("No data available for this section")) {
                                    if (!mMedication.contains(medicationSubArray.getString(k).trim())) {
                                        mMedication.add(medicationSubArray.getString(k).trim());
                                    }
                                }
                            }
                        }
                        if (mMedication.size() > 0) {
                            medicationBean.setValueList(mMedication);
                            medicationBean.setDate(App.getApp().convertDate(dmpSubJson.getString("_id")));
                            mMedicationList.add(medicationBean);
                        }
                        //Procedures
                        JSONArray procedureArray = dmpSubJson.getJSONArray("Procedures");
                        MedicalDataBean procedureBean = new MedicalDataBean();
                        ArrayList<String> mProcedure = new ArrayList<>();
                        for (int j = 0; j < procedureArray.length(); j++) {
                            JSONArray procedureSubArray = procedureArray.getJSONArray(j);
                            for (int k = 0; k < procedureSubArray.length(); k++) {
                                // The same filtering and trim-based de-duplication as for
                                // diagnoses.
                                if (!procedureSubArray.getString(k).equals("")
                                        && !procedureSubArray.getString(k).
                                        equals("No data available for this section")) {
                                    if (!mProcedure.contains(procedureSubArray.getString(k).trim())) {
                                        mProcedure.add(procedureSubArray.getString(k).trim());
                                    }
                                }
                            }
                        }
                        if (mProcedure.size() > 0) {
                            procedureBean.setValueList(mProcedure);
                            procedureBean.setDate(App.getApp().convertDate(dmpSubJson.getString("_id")));
                            mProcedureList.add(procedureBean);
                        }
                        //Reasons
                        JSONArray reasonsArray = dmpSubJson.getJSONArray("Reasons");
                        MedicalDataBean reasonsBean = new MedicalDataBean();
                        ArrayList<String> mReasons = new ArrayList<>();
                        for (int j = 0; j < reasonsArray.length(); j++) {
                            JSONArray reasonsSubArray = reasonsArray.getJSONArray(j);
                            for (int k = 0; k < reasonsSubArray.length(); k++) {
                                // The same filtering and trim-based de-duplication as for
                                // diagnoses.
                                if (!reasonsSubArray.getString(k).equals("")
                                        && !reasonsSubArray.getString(k).
                                        equals("No data available for this section")) {
                                    if (!mReasons.contains(reasonsSubArray.getString(k).trim())) {
                                        mReasons.add(reasonsSubArray.getString(k).trim());
                                    }
                                }
                            }
                        }
                        if (mReasons.size() > 0) {
                            reasonsBean.setValueList(mReasons);
                            reasonsBean.setDate(App.getApp().convertDate(dmpSubJson.getString("_id")));
                            mReasonsList.add(reasonsBean);
                        }
                    }
                    // Category lists are stored even when empty, so every name in nameList has a
                    // non-null entry.
                    map.put("Diagnoses", mDiagnosesList);
                    map.put("Medications", mMedicationList);
                    map.put("Procedures", mProcedureList);
                    map.put("Reasons", mReasonsList);
                    nameList.add("Diagnoses");
                    nameList.add("Medications");
                    nameList.add("Procedures");
                    nameList.add("Reasons");
                    //Immunization Json
                    JSONArray immunizationArray = result.getJSONArray("Immunizations");
                    ArrayList<MedicalDataBean> mImmunizationList = new ArrayList<>();
                    for (int i = 0; i < immunizationArray.length(); i++) {
                        JSONObject mImmunizationObject = immunizationArray.getJSONObject(i);
                        MedicalDataBean bean = new MedicalDataBean();
                        JSONArray immunizationSubArray = mImmunizationObject.getJSONArray("name");

                        ArrayList<String> mImmunization = new ArrayList<>();
                        for (int j = 0; j < immunizationSubArray.length(); j++) {
                            if (!immunizationSubArray.getString(j).equals("") &&
                                    !immunizationSubArray.getString(j).
                                            equals("No data available for this section")) {
                                if (!mImmunization.contains(immunizationSubArray.getString(j).trim())) {
                                    mImmunization.add(immunizationSubArray.getString(j).trim());
                                }

                            }
                        }
                        if (mImmunization.size() > 0) {
                            bean.setValueList(mImmunization);
                            bean.setDate(App.getApp().convertDate(mImmunizationObject.getString("_id")));
                            mImmunizationList.add(bean);
                        }
                    }
                    map.put("Immunizations", mImmunizationList);
                    nameList.add("Immunizations");
                    // problems json
                    JSONArray problemsArray = result.getJSONArray("Problems");
                    ArrayList<MedicalDataBean> mProblemsList = new ArrayList<>();
                    for (int i = 0; i < problemsArray.length(); i++) {
                        JSONObject mProblemJsonObject = problemsArray.getJSONObject(i);
                        MedicalDataBean bean = new MedicalDataBean();
                        ArrayList<String> mProblems = new ArrayList<>();
                        // A problem carries a single optional name, so each bean holds at most one
                        // entry. The contains check on a fresh list never matches, and names that
                        // are empty or equal to the placeholder produce no bean.
                        if (!mProblemJsonObject.optString("name").equals("") &&
                                !mProblemJsonObject.optString("name").equals("No data available for this section")) {
                            if (!mProblems.contains(mProblemJsonObject.optString("name"))) {
                                mProblems.add(mProblemJsonObject.optString("name").trim());
                            }

                        }
                        if (mProblems != null && mProblems.size() > 0) {
                            // An empty id is stored as the date unchanged instead of being
                            // converted, so the problem is shown without a date.
                            if (!mProblemJsonObject.optString("id").equals("")) {
                                bean.setDate(App.getApp().convertDate(mProblemJsonObject.optString("id")));
                            } else {
                                bean.setDate(mProblemJsonObject.optString("id"));
                            }

                            bean.setValueList(mProblems);
                            mProblemsList.add(bean);

                        }
                    }
                    map.put("Problems", mProblemsList);
                    nameList.add("Problems");
                    // Allergies json
                    result.getJSONArray("Allergies");
                    ArrayList<MedicalDataBean> mAllergyList = new ArrayList<>();
                    map.put("Allergies", mAllergyList);
                    nameList.add("Allergies");
                    // Builds eight MedicalBeans in nameList order: Vitals, Diagnoses, Medications,
                    // Procedures, Reasons, Immunizations, Problems, Allergies. Each pairs a
                    // category name with its list from the map.
                    ArrayList<MedicalBean> medicalFinalList = new ArrayList<>();
                    if (nameList != null) {
                        for (int i = 0; i < nameList.size(); i++) {
                            MedicalBean bean = new MedicalBean();
                            bean.setMedicationName(nameList.get(i));
                            bean.setMedicalFinalList(map.get(nameList.get(i)));
                            medicalFinalList.add(bean);
                        }
                    }
                    // The main list is set only here, after every category parsed without error.
                    responseBean.setMedicalMainList(medicalFinalList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return responseBean;
    }


    /**
     * No message ids are handled; the method always returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        switch (id) {

        }
        return false;
    }
}
