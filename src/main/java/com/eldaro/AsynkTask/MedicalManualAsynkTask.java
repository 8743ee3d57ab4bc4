/*
 * Runs a network request off the main thread and turns the JSON reply into a
 * MedicalManualResponseBean holding seven string lists: procedures, immunization, medication,
 * diagnoses, organization, problem and visit type. onPreExecute shows the optional progress bar.
 * doInBackground adds the stored service key to the request, calls WebUtils.getServerStreamEntity
 * and hands any non-null reply to medicalManualDataParsing. onPostExecute hides the bar and then
 * either passes the bean to the context or shows a result-error toast when no reply came back.
 */
package com.eldaro.AsynkTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldaro.Bean.MedicalManualResponseBean;
import com.eldaro.R;
import com.eldaro.activities.MedicalManualData;
import com.eldaro.fragments.MedicalPrefrencesFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalManualAsynkTask extends AsyncTask<MedicalManualResponseBean, Void, MedicalManualResponseBean> {
    private Context context;
    private MedicalPrefrencesFragment fragment;
    private String mUrl;
    private String requestJson;
    /**
     * A value of 1 sends the service key inside the JSON body; any other value puts it in the URL.
     */
    private int requestType;
    /**
     * May be null; both onPreExecute and onPostExecute check it before touching it.
     */
    private ProgressBar pbProgress;
    private ProgressDialog mDialog;

    public MedicalManualAsynkTask(Context context, String mUrl, String requestJson, int requestType, ProgressBar pbProgress) {
        this.context = context;
        this.mUrl = mUrl;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.pbProgress = pbProgress;
    }

    /**
     * Builds the bean from a reply shaped as errstr, success and a result object. The error text
     * and code are copied first. The seven arrays are read only when success is 1, and each
     * element's string form is kept unless it equals the placeholder text. When response is
     * non-null the lists are always set, so callers get empty lists rather than unset ones when
     * parsing fails or success is not 1.
     */
    private MedicalManualResponseBean medicalManualDataParsing(JSONObject response) {
        MedicalManualResponseBean responseBean = new MedicalManualResponseBean();
        ArrayList<String> mProcedureList = new ArrayList<>();
        ArrayList<String> mImmunizationList = new ArrayList<>();
        ArrayList<String> mMedicationList = new ArrayList<>();
        ArrayList<String> mDiagnosesList = new ArrayList<>();
        ArrayList<String> mOrganizationList = new ArrayList<>();
        ArrayList<String> mProblemsList = new ArrayList<>();
        ArrayList<String> mVisitTypeList = new ArrayList<>();

        if (response != null) {
            try {
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));
                // For example, success 0 leaves all seven lists empty, while errstr and the code
                // still reach the caller.
                if (response.getInt("success") == 1) {
                    JSONObject result = response.getJSONObject("result");

                    // Sections are read in this fixed order. A missing key throws and stops
                    // parsing, which leaves that list and every later one empty while the earlier
                    // ones stay filled.
                    JSONArray procedure = result.getJSONArray("procedures");
                    for (int i = 0; i < procedure.length(); i++) {
                        // A section sent as a single placeholder entry ends up as an empty list;
                        // real entries next to a placeholder are kept in their order.
                        if (!procedure.get(i).toString().equals("No data available for this section")) {
                            mProcedureList.add(procedure.get(i).toString());
                        }
                    }

                    JSONArray immunization = result.getJSONArray("immunization");
                    for (int i = 0; i < immunization.length(); i++) {
                        if (!immunization.get(i).toString().equals("No data available for this section")) {
                            mImmunizationList.add(immunization.get(i).toString());
                        }
                    }

                    JSONArray medication = result.getJSONArray("medication");
                    for (int i = 0; i < medication.length(); i++) {
                        if (!medication.get(i).toString().equals("No data available for this section")) {
                            mMedicationList.add(medication.get(i).toString());
                        }
                    }

                    JSONArray diagnoses = result.getJSONArray("diagnoses");
                    for (int i = 0; i < diagnoses.length(); i++) {
                        if (!diagnoses.get(i).toString().equals("No data available for this section")) {
                            mDiagnosesList.add(diagnoses.get(i).toString());
                        }
                    }

                    JSONArray organization = result.getJSONArray("organization");
                    for (int i = 0; i < organization.length(); i++) {
                        if (!organization.get(i).toString().equals("No data available for this section")) {
                            mOrganizationList.add(organization.get(i).toString());
                        }
                    }

                    JSONArray problem = result.getJSONArray("problem");
                    for (int i = 0; i < problem.length(); i++) {
                        if (!problem.get(i).toString().equals("No data available for this section")) {
                            mProblemsList.add(problem.get(i).toString());
                        }
                    }

                    JSONArray visittype = result.getJSONArray("visittype");
                    for (int i = 0; i < visittype.length(); i++) {
                        if (!visittype.get(i).toString().equals("No data available for this section")) {
                            mVisitTypeList.add(visittype.get(i).toString());
                        }
                    }
                }

            } catch (JSONException e) {
                // A parse failure is only logged, and the bean is still returned with whatever was
                // parsed before the failure.
                e.printStackTrace();
            }

            // These setters sit outside the try block, so the bean carries its lists even after a
            // JSONException.
            responseBean.setImmunizationList(mImmunizationList);
            responseBean.setMedicationList(mMedicationList);
            responseBean.setDiagnosesList(mDiagnosesList);
            responseBean.setOrganizationList(mOrganizationList);
            responseBean.setProblemsList(mProblemsList);
            responseBean.setProcedureList(mProcedureList);
            responseBean.setVisitTypeList(mVisitTypeList);

        }
        // Never null. A null response yields a bean whose lists and error fields were never set.
        return responseBean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (pbProgress != null)

            pbProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected MedicalManualResponseBean doInBackground(MedicalManualResponseBean... params) {
        JSONObject response = null;
        MedicalManualResponseBean medicalManualResponseBean = null;
        try {
            // Type 1 sends the key inside the JSON body. A service_key already present in
            // requestJson is sent unchanged; otherwise the stored key is added and the body is
            // serialized again.
            if (requestType == 1) {
                // Throws JSONException when requestJson is not a JSON object, which leaves
                // response null and leads to the error toast.
                JSONObject jsonObject = new JSONObject(requestJson);
                if (jsonObject.has("service_key")) {
                    response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                } else {
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }

            } else {
                // Other types append the stored key as a query parameter joined with '&', so mUrl
                // must already carry a query string.
                response = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null reply skips parsing and returns null, which onPostExecute reports as an error.
        if (response != null) {
            medicalManualResponseBean = medicalManualDataParsing(response);
        }
        return medicalManualResponseBean;
    }

    @Override
    protected void onPostExecute(MedicalManualResponseBean medicalManualResponseBean) {
        super.onPostExecute(medicalManualResponseBean);
        if (pbProgress != null)
            pbProgress.setVisibility(View.GONE);
        // With no context, nothing is delivered or shown, though the progress bar is still hidden.
        if (context != null) {
            // The context is cast to MedicalManualData, so it must be of that type or the cast
            // throws.
            if (medicalManualResponseBean != null) {
                ((MedicalManualData) context).sendDataToMedicalManual(medicalManualResponseBean);
            } else if (medicalManualResponseBean == null) {
                Toast.makeText(context, R.string.result_error, Toast.LENGTH_LONG).show();
            }

        }

    }
}
