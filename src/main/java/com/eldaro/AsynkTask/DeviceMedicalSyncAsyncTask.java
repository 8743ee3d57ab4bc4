/*
 * Sends requestParams to the given URL when requestType is 2 and returns the JSON reply, or null,
 * to the MedicalSourcesFragment. Any other request type makes no call and still reports a null
 * response.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;

import com.eldaro.fragments.MedicalSourcesFragment;
import com.eldaro.utils.WebUtils;

import org.json.JSONObject;

public class DeviceMedicalSyncAsyncTask extends AsyncTask<JSONObject, Void, JSONObject>
{
    private MedicalSourcesFragment context;
    private String mUrl;
    private String requestParams;
    private int requestType;

    public DeviceMedicalSyncAsyncTask(MedicalSourcesFragment context, String url, String requestParams, int requestType) {
        this.context = context;
        mUrl = url;
        this.requestParams = requestParams;
        this.requestType = requestType;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(JSONObject... jsonObjects) {
        JSONObject response = null;
        if(requestType == 2)
        {

            // The parameters are sent exactly as the caller built them; no service key is added by
            // this task.
            response = WebUtils.getServerStreamEntity(mUrl, requestParams, requestType);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Runs on the UI thread with no null check on the fragment, which must accept a null
        // response from a failed or skipped request.
        context.sendResponse(jsonObject);

    }
}
