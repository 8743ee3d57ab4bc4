/*
 * Fetches a patient's medical history from a web service off the UI thread and turns the JSON
 * reply into per-date groups of labelled string lists for a MedicalFragment. onPreExecute shows
 * the progress bar. doInBackground adds the service key to the request, calls WebUtils, caches the
 * raw reply in preferences and parses it. onPostExecute hides the bar and either hands the parsed
 * bean to the fragment or posts a message that the Handler turns into an alert dialog. Parsing
 * files each non-empty section of the Vitals, dmp, Immunizations and Problems parts under its
 * converted date, merges same-section beans per date and sorts the dates latest first.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.eldaro.Bean.MedicalBean;
import com.eldaro.Bean.MedicalListViewBean;
import com.eldaro.Bean.MedicalListViewDataBean;
import com.eldaro.Bean.MedicalListViewResponseBean;
import com.eldaro.R;
import com.eldaro.fragments.MedicalFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doInBackground never reads its params array, so every input has to come through the
 * five-argument constructor fields; the same response bean type is what onPostExecute receives.
 */
public class MedicalListViewAsyncTask extends AsyncTask<MedicalListViewResponseBean, Void, MedicalListViewResponseBean> implements IMessenger {
    /**
     * Receives the parsed result, and its activity hosts the error dialog; both handleMessage and
     * onPostExecute check it for null before use.
     */
    private MedicalFragment context;
    /**
     * Endpoint passed to WebUtils; when requestType is not 1, the service key is appended to it
     * after an '&' as an extra query parameter.
     */
    private String mUrl;
    /**
     * Request body. With requestType 1 it must parse as a JSON object, or no request is sent and
     * the task ends with a null result.
     */
    private String requestJson;
    /**
     * Chooses how the service key travels: 1 puts it into the JSON body, any other value puts it
     * in the URL. The value is also passed on to WebUtils.getServerStreamEntity.
     */
    private int requestType;
    /**
     * Shown in onPreExecute and hidden in onPostExecute, both on the UI thread; neither call
     * checks it for null, so it must be supplied.
     */
    private SmoothProgressBar smoothProgressBar;
    private ArrayList<MedicalBean> medicalFinalList = new ArrayList<>();
    /**
     * Message code for the alert dialog; any other code is passed to the default Handler handling.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the task, and the message sent from onPostExecute is handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is shown only while a fragment reference and its activity exist.
            // Messages arriving without them are dropped.
            if (context != null && context.getActivity() != null) {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        // The Bundle carried by the message, built by App.createMessage in
                        // onPostExecute, supplies the dialog's content.
                        DialogFragment df = GenericDialog.newInstance(msg.getData());
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where a plain commit would throw
                        // IllegalStateException; a dialog added that way may be lost if the
                        // activity is restored.
                        context.getActivity().getSupportFragmentManager().beginTransaction()
                                .add(df, "Msg").commitAllowingStateLoss();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        }

    };

    public MedicalListViewAsyncTask() {
    }

    /**
     * All five values are stored as given with no checks; with a null fragment the reply is still
     * fetched, cached and parsed, but nothing is delivered and no dialog appears.
     */
    public MedicalListViewAsyncTask(MedicalFragment context, String url, String requestJson, int requestType,
                                    SmoothProgressBar smoothProgressBar) {
        this.context = context;
        this.mUrl = url;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.smoothProgressBar = smoothProgressBar;
    }


    @Override
    public boolean onMessage(int what, Bundle data, int arg1, String arg2, Object object) {
        switch (what) {

            default:

        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the bar stays visible for the
        // whole network call and parse.
        smoothProgressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Runs on a worker thread. Returns null when the request JSON cannot be parsed or WebUtils
     * gives no response; otherwise returns the parsed bean, which is non-null even when the server
     * reports failure.
     */
    @Override
    protected MedicalListViewResponseBean doInBackground(MedicalListViewResponseBean... params) {
        MedicalListViewResponseBean responseBean = null;
        JSONObject responseJson = null;
        try {
            // For requestType 1 the key goes into the JSON body; the request is parsed only to
            // check for and add that key.
            if (requestType == 1) {
                JSONObject jsonObject = new JSONObject(requestJson);
                if (jsonObject.has("service_key")) {
                    // A request that already carries service_key is sent as the original string,
                    // unchanged.
                    responseJson = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                } else {
                    // Adds the stored service key, or an empty string when none is saved, then
                    // sends the re-serialised object.
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    responseJson = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }
            } else {
                // Any other request type sends requestJson untouched and carries the key in the
                // query string instead.
                responseJson = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }

        } catch (JSONException e) {
            // A JSONException anywhere in this block leaves responseJson null, so nothing is
            // cached and the task returns null, which onPostExecute turns into the alert dialog.
            e.printStackTrace();
        }

        if (responseJson != null) {
            // The raw reply is saved under the MEDICAL preference before parsing, so it is stored
            // even if parsing stops partway through.
            App.putString(App.PREF.MEDICAL, responseJson.toString());
            // Parsing runs here on the worker thread, keeping the long JSON walk off the UI
            // thread.
            responseBean = medicalListDataParsing(responseJson);
        }
        return responseBean;
    }

    /**
     * Runs on the UI thread with whatever doInBackground returned.
     */
    @Override
    protected void onPostExecute(MedicalListViewResponseBean medicalResponseBean) {
        super.onPostExecute(medicalResponseBean);
        // The bar is hidden whatever the outcome, including when the fragment is null.
        smoothProgressBar.setVisibility(View.GONE);
        if (context != null) {
            // A bean arrives whenever a response came back, including one whose success flag is
            // not 1, so the fragment receives failures too; only a null result reaches the dialog
            // path.
            if (medicalResponseBean != null) {
                context.sendListDataToMedical(medicalResponseBean);
            } else {
                // The message goes through the handler rather than opening a dialog directly, so
                // the fragment and activity checks in handleMessage apply; the other arguments
                // pass straight into App.createMessage.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                        R.string.alert_message, false, false, true, 0, 0));
            }
        }
    }

    /**
     * Builds a response bean from the server JSON; a null argument gives an empty bean. errstr and
     * success are copied first, and the result is parsed into per-date beans only when success is
     * 1. A JSONException in the result part stops parsing and leaves the final list unset, so
     * partial data is discarded while the error fields already set are kept.
     */
    public MedicalListViewResponseBean medicalListDataParsing(JSONObject jsonResponseObject) {
        MedicalListViewResponseBean medicalResponseBean = new MedicalListViewResponseBean();
        if (jsonResponseObject != null) {
            try {
                // getString and getInt throw when errstr or success is missing; the outer catch
                // then returns a bean holding only the fields set before the failure.
                medicalResponseBean.setErrString(jsonResponseObject.getString("errstr"));
                medicalResponseBean.setErrCode(jsonResponseObject.getInt("success"));
                if (jsonResponseObject.getInt("success") == 1) {
                    // dateList holds each date that got at least one entry, in first-seen order,
                    // and is sorted at the end; datemap maps those same strings to their section
                    // beans. Every branch that adds a date puts it into both, so the two stay in
                    // step.
                    ArrayList<String> dateList = new ArrayList<>();
                    // Each value is the list of section beans (Vitals, Diagnoses and so on)
                    // gathered for one date, possibly with several beans of the same section until
                    // the merge step.
                    HashMap<String, ArrayList<MedicalListViewDataBean>> datemap = new HashMap<>();
                    try {
                        // result and its Vitals object are required: if either is missing,
                        // getJSONObject throws and no list is built. The inner Vitals result
                        // array, by contrast, is read with optJSONArray and may be absent.
                        JSONObject resultJsonObject = jsonResponseObject.getJSONObject("result");
                        JSONObject vitalJsonObject = resultJsonObject.getJSONObject("Vitals");
                        JSONArray vitalArray = vitalJsonObject.optJSONArray("result");
                        if (vitalArray != null && vitalArray.length() > 0) {
                            for (int v = 0; v < vitalArray.length(); v++) {
                                // Stays empty unless dateTime is usable, and an empty date skips
                                // the whole reading below.
                                String vitalDate = "";
                                JSONObject vitalResultObject = vitalArray.getJSONObject(v);
                                String resultDate = vitalResultObject.optString("dateTime");
                                // Only the first ten characters of dateTime are converted, so
                                // anything after them is ignored; values that are empty, equal to
                                // "TZ" or shorter than ten characters give no date.
                                if (!resultDate.equals("")&&!resultDate.equals("TZ")&&resultDate.length()>=10) {
                                    vitalDate = App.getApp().convertDate(resultDate.substring(0,
                                            10));
                                }
                                    // Each reading holds its own results array of name, value and
                                    // unit items.
                                    JSONArray subVitalArray = vitalResultObject.optJSONArray("results");
                                    // A reading is used only when it has a date and at least one
                                    // result item.
                                    if (subVitalArray != null && subVitalArray.length() > 0&&!vitalDate.equals("")) {
                                        // Three branches follow, repeated for every section below:
                                        // no dates yet, a date already seen, or a new date. The
                                        // first and last act the same, creating a fresh bean list
                                        // and registering the date; only the middle one appends to
                                        // the list already in the map.
                                        if (dateList != null && dateList.size() != 0) {
                                            if (dateList.contains(vitalDate)) {
                                                // The date is known, so its existing bean list is
                                                // fetched and this reading's Vitals bean is appended
                                                // to it; mVitalData is used only if the map has no
                                                // entry for the date.
                                                ArrayList<MedicalListViewDataBean> mVitalDataList = datemap.get(vitalDate);
                                                ArrayList<MedicalListViewDataBean> mVitalData = new ArrayList<>();
                                                ArrayList<String> mVitalList1 = new ArrayList<>();
                                                // Every result item is turned into one display
                                                // string; the same loop body appears in all three
                                                // branches.
                                                for (int v1 = 0; v1 < subVitalArray.length(); v1++) {
                                                    JSONObject vitalSubObject = subVitalArray.getJSONObject(v1);
                                                    String vitalSubData = "";
                                                    // Items lacking a name or a value produce an empty
                                                    // string and are skipped just below.
                                                    if ((!vitalSubObject.optString("name").equals("") && !vitalSubObject.optString("value").equals(""))) {
                                                        // The unit is shown in parentheses unless it is
                                                        // empty or "1": name Pulse, value 72, unit bpm gives
                                                        // "Pulse  -  72(bpm)", while unit 1 gives "Pulse  -
                                                        // 72".
                                                        if (vitalSubObject.optString("unit").equals("") || vitalSubObject.optString("unit").equals("1")) {
                                                            vitalSubData = vitalSubObject.optString("name") + "  -  " + vitalSubObject.optString("value");
                                                        } else {
                                                            vitalSubData = vitalSubObject.optString("name") + "  -  " + vitalSubObject.optString("value") + "(" + vitalSubObject.optString("unit") + ")";
                                                        }
                                                    }
                                                    // An identical formatted string is kept only once
                                                    // per reading; duplicates across readings on the
                                                    // same date are not removed here.
                                                    if (!vitalSubData.equals("") && !mVitalList1.contains(vitalSubData)) {
                                                        mVitalList1.add(vitalSubData);
                                                    }
                                                }
                                                // A bean is added only if at least one item survived
                                                // the filtering, so a reading with only blank items
                                                // leaves the date's list untouched.
                                                if (mVitalList1 != null && mVitalList1.size() > 0) {
                                                    MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                                    bean.setMedicationName("Vitals");
                                                    bean.setMedicationDataList(mVitalList1);
                                                    if (mVitalDataList != null) {
                                                        mVitalDataList.add(bean);
                                                        datemap.put(vitalDate, mVitalDataList);
                                                    } else {
                                                        mVitalData.add(bean);
                                                        datemap.put(vitalDate, mVitalData);
                                                    }
                                                }


                                            } else {
                                                // A date not yet in dateList: a new list is built,
                                                // and the date is registered only if this reading
                                                // yields items, so dates without content never
                                                // appear in the output.
                                                ArrayList<MedicalListViewDataBean> mVitalDataList = new ArrayList<>();
                                                ArrayList<String> mVitalList1 = new ArrayList<>();
                                                for (int v1 = 0; v1 < subVitalArray.length(); v1++) {
                                                    JSONObject vitalSubObject = subVitalArray.getJSONObject(v1);
                                                    String vitalSubData = "";
                                                    if (!vitalSubObject.optString("name").equals("") && !vitalSubObject.optString("value").equals("")) {
                                                        if (vitalSubObject.optString("unit").equals("") || vitalSubObject.optString("unit").equals("1")) {
                                                            vitalSubData = vitalSubObject.optString("name") + "  -  " + vitalSubObject.optString("value");
                                                        } else {
                                                            vitalSubData = vitalSubObject.optString("name") + "  -  " + vitalSubObject.optString("value") + "(" + vitalSubObject.optString("unit") + ")";
                                                        }
                                                    }
                                                    if (!vitalSubData.equals("") && !mVitalList1.contains(vitalSubData)) {
                                                        mVitalList1.add(vitalSubData);
                                                    }
                                                }
                                                if (mVitalList1 != null && mVitalList1.size() > 0) {
                                                    MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                                    bean.setMedicationName("Vitals");
                                                    bean.setMedicationDataList(mVitalList1);
                                                    mVitalDataList.add(bean);
                                                    // The date enters dateList and datemap together,
                                                    // keeping the two in step for the merge and sort at
                                                    // the end.
                                                    dateList.add(vitalDate);
                                                    datemap.put(vitalDate, mVitalDataList);
                                                }
                                            }
                                        } else {
                                            // First date of the whole parse; handled the same way
                                            // as a new date.
                                            ArrayList<MedicalListViewDataBean> mVitalDataList = new ArrayList<>();
                                            ArrayList<String> mVitalList1 = new ArrayList<>();
                                            for (int v1 = 0; v1 < subVitalArray.length(); v1++) {
                                                JSONObject vitalSubObject = subVitalArray.getJSONObject(v1);
                                                String vitalSubData = "";
                                                if (!vitalSubObject.optString("name").equals("") && !vitalSubObject.optString("value").equals("")) {
                                                    if (vitalSubObject.optString("unit").equals("") || vitalSubObject.optString("unit").equals("1")) {
                                                        vitalSubData = vitalSubObject.optString("name") + "  -  " + vitalSubObject.optString("value");
                                                    } else {
                                                        vitalSubData = vitalSubObject.optString("name") + "  -  " + vitalSubObject.optString("value") + "(" + vitalSubObject.optString("unit") + ")";
                                                    }
                                                }
                                                if (!vitalSubData.equals("") && !mVitalList1.contains(vitalSubData)) {
                                                    mVitalList1.add(vitalSubData);
                                                }
                                            }
                                            if (mVitalList1 != null && mVitalList1.size() > 0) {
                                                MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                                bean.setMedicationName("Vitals");
                                                bean.setMedicationDataList(mVitalList1);
                                                mVitalDataList.add(bean);
                                                dateList.add(vitalDate);
                                                datemap.put(vitalDate, mVitalDataList);
                                            }
                                        }
                                    }
                                }

                        }
                        // dmp is required: if it is missing, getJSONArray throws and no final list
                        // is built. Each entry carries an _id date and four sections, each an
                        // array of string arrays.
                        JSONArray dmpJsonArray = resultJsonObject.getJSONArray("dmp");
                        for (int l = 0; l < dmpJsonArray.length(); l++) {

                            JSONObject dmpObject = dmpJsonArray.getJSONObject(l);
                            String dmpArrayDate = "";
                            // _id is read with getString, so an entry without it throws and ends
                            // the parse; a present _id goes through App.getApp().convertDate, the
                            // same converter used for vital dates.
                            if (!dmpObject.getString("_id").equals("")) {
                                dmpArrayDate = App.getApp().convertDate(dmpObject.getString("_id"));
                            }
                            // Diagnoses, Medications, Procedures and Reasons each follow the
                            // vitals three-branch pattern, and each produces at most one bean per
                            // dmp entry.
                            JSONArray diagnosesArray = dmpObject.getJSONArray("Diagnoses");
                            if (dateList != null && dateList.size() != 0) {
                                // Dates from vitals and dmp share one list, so a dmp entry on a
                                // date that already has vitals appends to that date's beans.
                                if (dateList.contains(dmpArrayDate)) {
                                    ArrayList<String> mDiagnoses = new ArrayList<>();
                                    // Fetched fresh from the map because earlier sections, or
                                    // earlier dmp entries, may already have added beans for this
                                    // date.
                                    ArrayList<MedicalListViewDataBean> mDiagnosesDataList = datemap.get(dmpArrayDate);
                                    ArrayList<MedicalListViewDataBean> mDiagnosesData = new ArrayList<>();
                                    for (int k = 0; k < diagnosesArray.length(); k++) {
                                        // Each element must itself be an array; a plain string
                                        // element makes getJSONArray throw and stops the parse.
                                        JSONArray diagnosesArray1 = diagnosesArray.getJSONArray(k);
                                        for (int k1 = 0; k1 < diagnosesArray1.length(); k1++) {
                                            // Empty strings and the placeholder text are skipped;
                                            // the placeholder check is an exact match on the
                                            // untrimmed string.
                                            if (!diagnosesArray1.getString(k1).equals("") && !diagnosesArray1.getString(k1).equals("No data available for this section")) {
                                                // The duplicate check compares the trimmed string,
                                                // which is also the string stored.
                                                if (!mDiagnoses.contains(diagnosesArray1.getString(k1).trim())) {
                                                    mDiagnoses.add(diagnosesArray1.getString(k1).trim());
                                                }
                                            }
                                        }
                                    }
                                    // Only a section with at least one surviving entry produces a
                                    // bean, labelled with the section name that the merge step
                                    // later groups by.
                                    if (mDiagnoses != null && mDiagnoses.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Diagnoses");
                                        bean.setMedicationDataList(mDiagnoses);
                                        if (mDiagnosesDataList != null) {
                                            mDiagnosesDataList.add(bean);
                                            datemap.put(dmpArrayDate, mDiagnosesDataList);
                                        } else {
                                            mDiagnosesData.add(bean);
                                            datemap.put(dmpArrayDate, mDiagnosesData);
                                        }
                                    }

                                } else {
                                    // A dmp date not seen before: Diagnoses can register it here,
                                    // and the sections after it in the same entry then see it as
                                    // known.
                                    ArrayList<MedicalListViewDataBean> mDiagnosesDataList = new ArrayList<>();
                                    ArrayList<String> mDiagnoses = new ArrayList<>();
                                    for (int k = 0; k < diagnosesArray.length(); k++) {
                                        JSONArray diagnosesArray1 = diagnosesArray.getJSONArray(k);
                                        for (int k1 = 0; k1 < diagnosesArray1.length(); k1++) {
                                            if (!diagnosesArray1.getString(k1).equals("") && !diagnosesArray1.getString(k1).equals("No data available for this section")) {
                                                if (!mDiagnoses.contains(diagnosesArray1.getString(k1).trim())) {
                                                    mDiagnoses.add(diagnosesArray1.getString(k1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mDiagnoses != null && mDiagnoses.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Diagnoses");
                                        bean.setMedicationDataList(mDiagnoses);
                                        mDiagnosesDataList.add(bean);
                                        // Registering the date here means the Medications,
                                        // Procedures and Reasons steps of the same entry take the
                                        // known-date branch and append to this list.
                                        dateList.add(dmpArrayDate);
                                        datemap.put(dmpArrayDate, mDiagnosesDataList);
                                    }

                                }
                            } else {
                                // Reached only when no date has been registered yet by vitals or
                                // earlier dmp entries; acts like the new-date branch.
                                ArrayList<MedicalListViewDataBean> mDiagnosesDataList = new ArrayList<>();
                                ArrayList<String> mDiagnoses = new ArrayList<>();
                                for (int k = 0; k < diagnosesArray.length(); k++) {
                                    JSONArray diagnosesArray1 = diagnosesArray.getJSONArray(k);
                                    for (int k1 = 0; k1 < diagnosesArray1.length(); k1++) {
                                        if (!diagnosesArray1.getString(k1).equals("") && !diagnosesArray1.getString(k1).equals("No data available for this section")) {
                                            if (!mDiagnoses.contains(diagnosesArray1.getString(k1).trim())) {
                                                mDiagnoses.add(diagnosesArray1.getString(k1).trim());
                                            }
                                        }
                                    }
                                }
                                if (mDiagnoses != null && mDiagnoses.size() > 0) {
                                    MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                    bean.setMedicationName("Diagnoses");
                                    bean.setMedicationDataList(mDiagnoses);
                                    mDiagnosesDataList.add(bean);
                                    dateList.add(dmpArrayDate);
                                    datemap.put(dmpArrayDate, mDiagnosesDataList);
                                }

                            }


                            // Medications run after Diagnoses for the same entry, so if Diagnoses
                            // registered the date this takes the known-date branch.
                            JSONArray medicationArray = dmpObject.getJSONArray("Medications");
                            if (dateList != null && dateList.size() != 0) {
                                if (dateList.contains(dmpArrayDate)) {
                                    ArrayList<String> mMedication = new ArrayList<>();
                                    ArrayList<MedicalListViewDataBean> mMedicationDataList = datemap.get(dmpArrayDate);
                                    ArrayList<MedicalListViewDataBean> mMedicationData = new ArrayList<>();
                                    for (int m = 0; m < medicationArray.length(); m++) {
                                        JSONArray medicationArray1 = medicationArray.getJSONArray(m);
                                        for (int m1 = 0; m1 < medicationArray1.length(); m1++) {
                                            if (!medicationArray1.getString(m1).equals("") && !medicationArray1.getString(m1).equals("No data available for this section")) {
                                                // Strings are trimmed before the duplicate check and
                                                // storage, so entries differing only in surrounding
                                                // spaces collapse to one.
                                                if (!mMedication.contains(medicationArray1.getString(m1).trim())) {
                                                    mMedication.add(medicationArray1.getString(m1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mMedication != null && mMedication.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Medications");
                                        bean.setMedicationDataList(mMedication);
                                        if (mMedicationDataList != null) {
                                            mMedicationDataList.add(bean);
                                            datemap.put(dmpArrayDate, mMedicationDataList);
                                        } else {
                                            mMedicationData.add(bean);
                                            datemap.put(dmpArrayDate, mMedicationData);
                                        }
                                    }

                                } else {
                                    ArrayList<MedicalListViewDataBean> mMedicationDataList = new ArrayList<>();
                                    ArrayList<String> mMedication = new ArrayList<>();
                                    for (int m = 0; m < medicationArray.length(); m++) {
                                        JSONArray medicationArray1 = medicationArray.getJSONArray(m);
                                        for (int m1 = 0; m1 < medicationArray1.length(); m1++) {
                                            if (!medicationArray1.getString(m1).equals("") && !medicationArray1.getString(m1).equals("No data available for this section")) {
                                                if (!mMedication.contains(medicationArray1.getString(m1).trim())) {
                                                    mMedication.add(medicationArray1.getString(m1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mMedication != null && mMedication.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Medications");
                                        bean.setMedicationDataList(mMedication);
                                        mMedicationDataList.add(bean);
                                        dateList.add(dmpArrayDate);
                                        datemap.put(dmpArrayDate, mMedicationDataList);
                                    }
                                }
                            } else {
                                ArrayList<MedicalListViewDataBean> mMedicationDataList = new ArrayList<>();
                                ArrayList<String> mMedication = new ArrayList<>();
                                for (int m = 0; m < medicationArray.length(); m++) {
                                    JSONArray medicationArray1 = medicationArray.getJSONArray(m);
                                    for (int m1 = 0; m1 < medicationArray1.length(); m1++) {
                                        if (!medicationArray1.getString(m1).equals("") && !medicationArray1.getString(m1).equals("No data available for this section")) {
                                            if (!mMedication.contains(medicationArray1.getString(m1).trim())) {
                                                mMedication.add(medicationArray1.getString(m1).trim());
                                            }
                                        }
                                    }
                                }
                                if (mMedication != null && mMedication.size() > 0) {
                                    MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                    bean.setMedicationName("Medications");
                                    bean.setMedicationDataList(mMedication);
                                    mMedicationDataList.add(bean);
                                    dateList.add(dmpArrayDate);
                                    datemap.put(dmpArrayDate, mMedicationDataList);
                                }
                            }


                            // Procedures follow the same pattern, appending a "Procedures" bean
                            // for this entry's date.
                            JSONArray procedureArray = dmpObject.getJSONArray("Procedures");
                            if (dateList != null && dateList.size() != 0) {
                                if (dateList.contains(dmpArrayDate)) {
                                    ArrayList<String> mProcedure = new ArrayList<>();
                                    ArrayList<MedicalListViewDataBean> mProcedureDataList = datemap.get(dmpArrayDate);
                                    ArrayList<MedicalListViewDataBean> mProcedureData = new ArrayList<>();
                                    for (int n = 0; n < procedureArray.length(); n++) {
                                        JSONArray procedureArray1 = procedureArray.getJSONArray(n);
                                        for (int n1 = 0; n1 < procedureArray1.length(); n1++) {
                                            if (!procedureArray1.getString(n1).equals("") && !procedureArray1.getString(n1).equals("No data available for this section")) {
                                                if (!mProcedure.contains(procedureArray1.getString(n1).trim())) {
                                                    mProcedure.add(procedureArray1.getString(n1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mProcedure != null && mProcedure.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Procedures");
                                        bean.setMedicationDataList(mProcedure);
                                        if (mProcedureDataList != null) {
                                            mProcedureDataList.add(bean);
                                            datemap.put(dmpArrayDate, mProcedureDataList);
                                        } else {
                                            mProcedureData.add(bean);
                                            datemap.put(dmpArrayDate, mProcedureData);
                                        }
                                    }

                                } else {
                                    ArrayList<MedicalListViewDataBean> mProcedureDataList = new ArrayList<>();
                                    ArrayList<String> mProcedure = new ArrayList<>();
                                    for (int n = 0; n < procedureArray.length(); n++) {
                                        JSONArray procedureArray1 = procedureArray.getJSONArray(n);
                                        for (int n1 = 0; n1 < procedureArray1.length(); n1++) {
                                            if (!procedureArray1.getString(n1).equals("") && !procedureArray1.getString(n1).equals("No data available for this section")) {
                                                if (!mProcedure.contains(procedureArray1.getString(n1).trim())) {
                                                    mProcedure.add(procedureArray1.getString(n1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mProcedure != null && mProcedure.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Procedures");
                                        bean.setMedicationDataList(mProcedure);
                                        mProcedureDataList.add(bean);
                                        dateList.add(dmpArrayDate);
                                        datemap.put(dmpArrayDate, mProcedureDataList);
                                    }

                                }
                            } else {
                                ArrayList<MedicalListViewDataBean> mProcedureDataList = new ArrayList<>();
                                ArrayList<String> mProcedure = new ArrayList<>();
                                for (int n = 0; n < procedureArray.length(); n++) {
                                    JSONArray procedureArray1 = procedureArray.getJSONArray(n);
                                    for (int n1 = 0; n1 < procedureArray1.length(); n1++) {
                                        if (!procedureArray1.getString(n1).equals("") && !procedureArray1.getString(n1).equals("No data available for this section")) {
                                            if (!mProcedure.contains(procedureArray1.getString(n1).trim())) {
                                                mProcedure.add(procedureArray1.getString(n1).trim());
                                            }
                                        }
                                    }
                                }
                                if (mProcedure != null && mProcedure.size() > 0) {
                                    MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                    bean.setMedicationName("Procedures");
                                    bean.setMedicationDataList(mProcedure);
                                    mProcedureDataList.add(bean);
                                    dateList.add(dmpArrayDate);
                                    datemap.put(dmpArrayDate, mProcedureDataList);
                                }
                            }


                            // Reasons are the last section of each dmp entry and follow the same
                            // pattern.
                            JSONArray reasonsArray = dmpObject.getJSONArray("Reasons");
                            if (dateList != null && dateList.size() != 0) {
                                if (dateList.contains(dmpArrayDate)) {
                                    ArrayList<String> mReasons = new ArrayList<>();
                                    ArrayList<MedicalListViewDataBean> mReasonsDataList = datemap.get(dmpArrayDate);
                                    ArrayList<MedicalListViewDataBean> mReasonsData = new ArrayList<>();
                                    for (int o = 0; o < reasonsArray.length(); o++) {
                                        JSONArray reasonsArray1 = reasonsArray.getJSONArray(o);
                                        for (int o1 = 0; o1 < reasonsArray1.length(); o1++) {
                                            if (!reasonsArray1.getString(o1).equals("") && !reasonsArray1.getString(o1).equals("No data available for this section")) {
                                                if (!mReasons.contains(reasonsArray1.getString(o1).trim())) {
                                                    mReasons.add(reasonsArray1.getString(o1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mReasons != null && mReasons.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Reasons");
                                        bean.setMedicationDataList(mReasons);
                                        if (mReasonsDataList != null) {
                                            mReasonsDataList.add(bean);
                                            datemap.put(dmpArrayDate, mReasonsDataList);
                                        } else {
                                            mReasonsData.add(bean);
                                            datemap.put(dmpArrayDate, mReasonsData);
                                        }
                                    }


                                } else {
                                    ArrayList<MedicalListViewDataBean> mReasonsDataList = new ArrayList<>();
                                    ArrayList<String> mReasons = new ArrayList<>();
                                    for (int o = 0; o < reasonsArray.length(); o++) {
                                        JSONArray reasonsArray1 = reasonsArray.getJSONArray(o);
                                        for (int o1 = 0; o1 < reasonsArray1.length(); o1++) {
                                            if (!reasonsArray1.getString(o1).equals("") && !reasonsArray1.getString(o1).equals("No data available for this section")) {
                                                if (!mReasons.contains(reasonsArray1.getString(o1).trim())) {
                                                    mReasons.add(reasonsArray1.getString(o1).trim());
                                                }
                                            }
                                        }
                                    }
                                    if (mReasons != null && mReasons.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Reasons");
                                        bean.setMedicationDataList(mReasons);
                                        mReasonsDataList.add(bean);
                                        dateList.add(dmpArrayDate);
                                        datemap.put(dmpArrayDate, mReasonsDataList);
                                    }

                                }
                            } else {
                                ArrayList<MedicalListViewDataBean> mReasonsDataList = new ArrayList<>();
                                ArrayList<String> mReasons = new ArrayList<>();
                                for (int o = 0; o < reasonsArray.length(); o++) {
                                    JSONArray reasonsArray1 = reasonsArray.getJSONArray(o);
                                    for (int o1 = 0; o1 < reasonsArray1.length(); o1++) {
                                        if (!reasonsArray1.getString(o1).equals("") && !reasonsArray1.getString(o1).equals("No data available for this section")) {
                                            if (!mReasons.contains(reasonsArray1.getString(o1).trim())) {
                                                mReasons.add(reasonsArray1.getString(o1).trim());
                                            }
                                        }
                                    }
                                }
                                if (mReasons != null && mReasons.size() > 0) {
                                    MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                    bean.setMedicationName("Reasons");
                                    bean.setMedicationDataList(mReasons);
                                    mReasonsDataList.add(bean);
                                    dateList.add(dmpArrayDate);
                                    datemap.put(dmpArrayDate, mReasonsDataList);
                                }
                            }
                        }
                        // Immunizations is required; each entry has an _id date and a flat name
                        // array of strings rather than an array of arrays.
                        JSONArray immunization = resultJsonObject.getJSONArray("Immunizations");
                        for (int i = 0; i < immunization.length(); i++) {

                            JSONObject mImmunizationObject = immunization.getJSONObject(i);
                            String immunizationDate = "";
                            // getString throws if _id is missing, ending the parse as with dmp
                            // entries.
                            if (!mImmunizationObject.getString("_id").equals("")) {
                                immunizationDate = App.getApp().convertDate(mImmunizationObject.getString("_id"));
                            }
                            JSONArray mArray = mImmunizationObject.getJSONArray("name");
                            // Unlike the dmp path, an immunization whose date comes out empty is
                            // skipped entirely.
                            if (!immunizationDate.equals("")) {
                                if (dateList != null && dateList.size() != 0) {
                                    if (dateList.contains(immunizationDate)) {
                                        ArrayList<String> mImmunization = new ArrayList<>();
                                        ArrayList<MedicalListViewDataBean> mImmunizationDataList = datemap.get(immunizationDate);
                                        ArrayList<MedicalListViewDataBean> mImmunizationData = new ArrayList<>();
                                        // Names are filtered, trimmed and de-duplicated the same
                                        // way as dmp section entries, giving one "Immunizations"
                                        // bean per entry.
                                        for (int r1 = 0; r1 < mArray.length(); r1++) {
                                            if (!mArray.getString(r1).equals("") && !mArray.getString(r1).equals("No data available for this section")) {
                                                if (!mImmunization.contains(mArray.getString(r1).trim())) {
                                                    mImmunization.add(mArray.getString(r1).trim());
                                                }
                                            }
                                        }
                                        if (mImmunization != null && mImmunization.size() > 0) {
                                            MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                            bean.setMedicationName("Immunizations");
                                            bean.setMedicationDataList(mImmunization);
                                            if (mImmunizationDataList != null) {
                                                mImmunizationDataList.add(bean);
                                                datemap.put(immunizationDate, mImmunizationDataList);
                                            } else {
                                                mImmunizationData.add(bean);
                                                datemap.put(immunizationDate, mImmunizationData);
                                            }
                                        }

                                    } else {
                                        ArrayList<MedicalListViewDataBean> mImmunizationDataList = new ArrayList<>();
                                        ArrayList<String> mImmunization = new ArrayList<>();
                                        for (int r1 = 0; r1 < mArray.length(); r1++) {
                                            if (!mArray.getString(r1).equals("") && !mArray.getString(r1).equals("No data available for this section")) {
                                                if (!mImmunization.contains(mArray.getString(r1).trim())) {
                                                    mImmunization.add(mArray.getString(r1).trim());
                                                }
                                            }
                                        }
                                        if (mImmunization != null && mImmunization.size() > 0) {
                                            MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                            bean.setMedicationName("Immunizations");
                                            bean.setMedicationDataList(mImmunization);
                                            mImmunizationDataList.add(bean);
                                            dateList.add(immunizationDate);
                                            datemap.put(immunizationDate, mImmunizationDataList);
                                        }

                                    }
                                } else {
                                    ArrayList<MedicalListViewDataBean> mImmunizationDataList = new ArrayList<>();
                                    ArrayList<String> mImmunization = new ArrayList<>();
                                    for (int r1 = 0; r1 < mArray.length(); r1++) {
                                        if (!mArray.getString(r1).equals("") && !mArray.getString(r1).equals("No data available for this section")) {
                                            if (!mImmunization.contains(mArray.getString(r1).trim())) {
                                                mImmunization.add(mArray.getString(r1).trim());
                                            }
                                        }
                                    }
                                    if (mImmunization != null && mImmunization.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Immunizations");
                                        bean.setMedicationDataList(mImmunization);
                                        mImmunizationDataList.add(bean);
                                        dateList.add(immunizationDate);
                                        datemap.put(immunizationDate, mImmunizationDataList);
                                    }
                                }

                            }
                        }
                        // Problems is required; each object contributes one problem through its id
                        // date and its name.
                        JSONArray problemsArray = resultJsonObject.getJSONArray("Problems");
                        for (int i = 0; i < problemsArray.length(); i++) {

                            JSONObject mProblemJsonObject = problemsArray.getJSONObject(i);
                            String problemsDate = "";
                            // optString is used here, so a missing id gives an empty date and the
                            // problem is skipped instead of ending the parse.
                            if (!mProblemJsonObject.optString("id").equals("")) {
                                problemsDate = App.getApp().convertDate(mProblemJsonObject.optString("id"));
                            }
                            if (!problemsDate.equals("")) {
                                if (dateList != null && dateList.size() != 0) {
                                    if (dateList.contains(problemsDate)) {
                                        ArrayList<MedicalListViewDataBean> mProblemsDataList = datemap.get(problemsDate);
                                        ArrayList<String> mProblems = new ArrayList<>();
                                        ArrayList<MedicalListViewDataBean> mProblemsData = new ArrayList<>();
                                        // A problem adds at most one string, so each becomes its
                                        // own one-item bean until the merge step joins them.
                                        if (!mProblemJsonObject.optString("name").equals("") && !mProblemJsonObject.optString("name").equals("No data available for this section")) {
                                            mProblems.add(mProblemJsonObject.optString("name").trim());
                                        }
                                        if (mProblems != null && mProblems.size() > 0) {
                                            MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                            bean.setMedicationName("Problems");
                                            bean.setMedicationDataList(mProblems);
                                            if (mProblemsDataList != null) {
                                                mProblemsDataList.add(bean);
                                                datemap.put(problemsDate, mProblemsDataList);
                                            } else {
                                                mProblemsData.add(bean);
                                                datemap.put(problemsDate, mProblemsData);
                                            }
                                        }
                                    } else {
                                        ArrayList<MedicalListViewDataBean> mProblemsDataList = new ArrayList<>();
                                        ArrayList<String> mProblems = new ArrayList<>();
                                        if (!mProblemJsonObject.optString("name").equals("") && !mProblemJsonObject.optString("name").equals("No data available for this section")) {
                                            mProblems.add(mProblemJsonObject.optString("name").trim());
                                        }
                                        if (mProblems != null && mProblems.size() > 0) {
                                            MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                            bean.setMedicationName("Problems");
                                            bean.setMedicationDataList(mProblems);
                                            mProblemsDataList.add(bean);
                                            dateList.add(problemsDate);
                                            datemap.put(problemsDate, mProblemsDataList);
                                        }
                                    }
                                } else {
                                    ArrayList<MedicalListViewDataBean> mProblemsDataList = new ArrayList<>();
                                    ArrayList<String> mProblems = new ArrayList<>();
                                    if (!mProblemJsonObject.optString("name").equals("") && !mProblemJsonObject.optString("name").equals("No data available for this section")) {
                                        mProblems.add(mProblemJsonObject.optString("name").trim());
                                    }
                                    if (mProblems != null && mProblems.size() > 0) {
                                        MedicalListViewDataBean bean = new MedicalListViewDataBean();
                                        bean.setMedicationName("Problems");
                                        bean.setMedicationDataList(mProblems);
                                        mProblemsDataList.add(bean);
                                        dateList.add(problemsDate);
                                        datemap.put(problemsDate, mProblemsDataList);
                                    }
                                }

                            }
                        }

                        resultJsonObject.getJSONArray("Allergies");
                        // merge entries of the same section within each date
                        if (dateList != null) {
                            // For each date, beans with the same section name are folded into the
                            // first of them: [Vitals A, Diagnoses B, Vitals C] becomes [Vitals
                            // A+C, Diagnoses B]. Items are joined with addAll, so the same string
                            // from two beans can appear twice in the merged list.
                            for (int e = 0; e < dateList.size(); e++) {
                                ArrayList<MedicalListViewDataBean> list = datemap.get(dateList.get(e));
                                if (list != null && list.size() > 0) {
                                    for (int e1 = 0; e1 < list.size(); e1++) {
                                        for (int e2 = 0; e2 < list.size(); e2++) {
                                            // Compares every pair of distinct beans by section
                                            // name; the e1 != e2 check stops a bean from being
                                            // merged into itself.
                                            if (list.get(e1).getMedicationName().equals(list.get(e2).getMedicationName()) && e1 != e2) {
                                                // The earlier bean's data list grows in place with
                                                // the later bean's items.
                                                list.get(e1).getMedicationDataList().addAll(list.get(e2).getMedicationDataList());
                                                list.remove(list.get(e2));
                                                // After a removal the later beans shift down one
                                                // place, so e2 is stepped back to re-check the slot
                                                // that now holds the next bean. Trace: e1=0, e2=2
                                                // matches, C is removed, e2 drops to 1, the loop
                                                // raises it to 2, and with size 2 the inner loop
                                                // ends.
                                                e2--;
                                            }
                                        }

                                    }

                                }
                                // The list was changed in place, so this put stores the same
                                // object that was fetched above.
                                datemap.put(dateList.get(e), list);
                            }
                        }
                        ArrayList<MedicalListViewBean> medicalFinalList = new ArrayList<>();
                        // The sort parses each date string with this pattern, so it has to match
                        // the strings that convertDate produces.
                        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                        // Sorts dateList itself, so datemap keys are untouched and the lookups
                        // below still find each date.
                        Collections.sort(dateList, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                int i = 0;
                                // Comparing rhs to lhs reverses the natural order, so later dates
                                // come first: when rhs is the later date the result is positive
                                // and lhs moves behind it. A date that fails to parse compares as
                                // 0 against anything.
                                try {
                                    //compare date
                                    i = dateFormat.parse(rhs).compareTo(dateFormat.parse(lhs));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return i;
                            }

                        });
                        // One MedicalListViewBean per date, in sorted order, each holding that
                        // date's merged section beans in the order the sections were first added.
                        if (dateList != null) {
                            for (int e = 0; e < dateList.size(); e++) {
                                MedicalListViewBean bean = new MedicalListViewBean();
                                bean.setMedicationDate(dateList.get(e));
                                bean.setMedicalFinalList(datemap.get(dateList.get(e)));
                                medicalFinalList.add(bean);
                            }
                        }
                        // Reached only when every step above succeeded; on any JSONException in
                        // the result part the list is never set here.
                        medicalResponseBean.setMedicalFinalList(medicalFinalList);
                    } catch (JSONException e) {
                        // A missing required object or array lands here, after errstr and success
                        // were set but before the list is set.
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // Catches a missing errstr or success, or a success value that is not an integer.
                e.printStackTrace();
            }
        }
        // Always returns a bean, never null; the caller tells success from failure by its error
        // code and whether the list was set.
        return medicalResponseBean;
    }


}
