/*
 * Sends a request in the background through WebUtils.getServerStreamEntity and gives the JSON
 * reply to the MedicalFragment passed in, through sendResponse on the main thread. Only request
 * type 2 makes the call; any other type delivers null without contacting the server.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;

import com.eldaro.fragments.MedicalFragment;
import com.eldaro.utils.WebUtils;

import org.json.JSONObject;

public class MedicalSyncASyncTask extends AsyncTask<JSONObject, Void, JSONObject> {
    private MedicalFragment context;
    private String mUrl;
    private int requestType;
    private String requestParams;

    public MedicalSyncASyncTask(MedicalFragment context, String mUrl, String requestParams, int requestType) {
        this.context = context;
        this.mUrl = mUrl;
        this.requestParams = requestParams;
        this.requestType = requestType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        JSONObject response = null;
        if (requestType == 2)
            response = WebUtils.getServerStreamEntity(mUrl, requestParams, requestType);
        return response;

    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // Called even when the reply is null, so sendResponse must accept null, and context must
        // not be null.
        context.sendResponse(jsonObject);
    }
}
