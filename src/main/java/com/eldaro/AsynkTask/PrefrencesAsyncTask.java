/*
 * Fetches preference data in the background and sends the JSON reply to one of two fragments,
 * chosen by the type string. Each constructor fills one target: the ClinicalFragment constructor
 * sets context, and the MedicalFragment constructor sets fragment. The service key is added the
 * same way as in the other request tasks: inside the JSON body for request type 1, appended to the
 * URL for any other type. The progress bar is shown before the request and hidden after it, so it
 * must not be null.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.view.View;

import com.eldaro.Bean.ClinicalBean;
import com.eldaro.fragments.ClinicalFragment;
import com.eldaro.fragments.MedicalFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefrencesAsyncTask extends AsyncTask<JSONObject, Void, JSONObject> {

    private ClinicalFragment context;
    private String mUrl;
    private int requestType;
    private String requestJson;
    private SmoothProgressBar smoothProgressBar;
    private ArrayList<ClinicalBean> clinicalFinalList = new ArrayList<>();
    /**
     * Must be non-null and must match the constructor used; a value other than "clinical" or
     * "medical" delivers the reply to neither fragment.
     */
    private String type;
    private MedicalFragment fragment;

    /**
     * Leaves fragment null, so this constructor must be paired with type "clinical".
     */
    public PrefrencesAsyncTask(ClinicalFragment context, String mUrl, String requestJson, int requestType, SmoothProgressBar smoothProgressBar, String type) {
        this.context = context;
        this.mUrl = mUrl;
        this.type = type;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.smoothProgressBar = smoothProgressBar;
    }

    /**
     * Leaves context null, so this constructor must be paired with type "medical".
     */
    public PrefrencesAsyncTask(MedicalFragment mContext, String mUrl, String requestJson, int requestType, SmoothProgressBar smoothProgressBar, String type) {
        this.fragment = mContext;
        this.mUrl = mUrl;
        this.type = type;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.smoothProgressBar = smoothProgressBar;
    }

    @Override
    protected void onPreExecute() {
        smoothProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected JSONObject doInBackground(JSONObject... voids) {
        JSONObject response = null;
        {

            try {
                // Type 1 keeps an existing service_key in the body and otherwise adds the stored
                // key before sending.
                if (requestType == 1) {
                    JSONObject jsonObject = new JSONObject(requestJson);
                    if (jsonObject.has("service_key")) {
                        response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                    } else {
                        jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                        response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                    }

                } else {
                    // The key is joined with '&', so mUrl must already contain a query string.
                    response = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        smoothProgressBar.setVisibility(View.GONE);

        // A null reply is passed on too, so the receiving fragment sees null when the request
        // failed or the JSON could not be built.
        if (type.equals("clinical")) {
            context.sendDataOfPrefrence(jsonObject);

        } else if (type.equals("medical")) {
            fragment.sendDataOfPrefrence(jsonObject);

        }
    }
}
