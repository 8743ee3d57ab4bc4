/*
 * Sends a request in the background through WebUtils.getServerStreamEntity and gives the JSON
 * reply to the FitnessSourcesFragment through sendResponse on the main thread. Only request type 2
 * makes the call; any other type delivers null without any request.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;

import com.eldaro.fragments.FitnessSourcesFragment;
import com.eldaro.utils.WebUtils;

import org.json.JSONObject;

public class SyncAsyncTask extends AsyncTask<JSONObject, Void, JSONObject> {
    private FitnessSourcesFragment context;
    private String mUrl;
    private int requestType;
    private String requestParams;

    public SyncAsyncTask(FitnessSourcesFragment context, String mUrl, String requestParams, int requestType) {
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
        // Runs for null replies too, so sendResponse must handle null, and context must be set.
        context.sendResponse(jsonObject);
    }

}
