/*
 * Fetches a list of medical component names for MedicalPrefrencesFragment on a background thread.
 * onPreExecute shows the optional progress bar. doInBackground sends the request with the stored
 * service key, using the same body-or-query-string rule as the other medical tasks, and parses the
 * reply. onPostExecute hides the bar and passes the result, possibly null, to the fragment.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.eldaro.Bean.ClinicalBean;
import com.eldaro.Bean.MedicalCompBean;
import com.eldaro.fragments.MedicalPrefrencesFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalCompAsyncTask extends AsyncTask<MedicalCompBean, Void, MedicalCompBean> {
    private MedicalPrefrencesFragment context;
    private String mUrl, requestJson;
    private int requestType;
    /**
     * Optional; both callbacks skip it when null.
     */
    private ProgressBar pbProgress;
    private ArrayList<ClinicalBean> clinicalFinalList = new ArrayList<>();

    public MedicalCompAsyncTask(MedicalPrefrencesFragment context, String mUrl, String requestJson, int requestType,
                                ProgressBar pbProgress) {
        this.context = context;
        this.mUrl = mUrl;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.pbProgress = pbProgress;
    }

    @Override
    protected void onPreExecute() {
        if (pbProgress != null) {
            pbProgress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected MedicalCompBean doInBackground(MedicalCompBean... params) {
        JSONObject response = null;
        try {
            // Type 1 puts service_key into the JSON body unless the caller already set it; other
            // types append it to mUrl after '&'.
            if (requestType == 1) {
                JSONObject jsonObject = new JSONObject(requestJson);
                if (jsonObject.has("service_key")) {
                    response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                } else {
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }
            } else {
                response = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays null when no reply arrives or requestJson is not valid JSON, and that null is
        // passed on to the fragment as it is.
        MedicalCompBean componentBean = null;
        if (response != null) {
            componentBean = medicalDataParsing(response);
        }
        return componentBean;
    }

    private MedicalCompBean medicalDataParsing(JSONObject response) {
        MedicalCompBean responseBean = new MedicalCompBean();
        if (response != null) {
            try {
                // errstr and success are required; if either is missing, the caught exception
                // leaves the bean without a component list.
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));
                if (response.getInt("success") == 1) {
                    ArrayList<String> compList = new ArrayList<>();
                    JSONArray result = response.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        // Each element is converted with toString and put in sentence case, so the
                        // value blood PRESSURE becomes Blood pressure.
                        compList.add((result.get(i).toString().substring(0, 1).toUpperCase() +
                                result.get(i).toString().substring(1).toLowerCase()));
                    }
                    responseBean.setComponentList(compList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return responseBean;
    }

    @Override
    protected void onPostExecute(MedicalCompBean bean) {
        super.onPostExecute(bean);
        if (pbProgress != null) {
            pbProgress.setVisibility(View.GONE);
        }
        if (context != null) {
            // The bean can be null here, so sendDataToMedicalPrefences must handle null.
            context.sendDataToMedicalPrefences(bean);
        }

    }
}
