/*
 * Sends one request off the UI thread and hands the parsed reply back to the screen that started
 * it. The constructor stores the URL, body and request type and prepares the dialog. onPreExecute
 * shows the dialog. doInBackground adds the stored service key, calls WebUtils and reads the two
 * status fields. onPostExecute dismisses the dialog and passes the bean on.
 */
package com.eldaro.AsynkTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eldaro.Bean.BaseResponseBean;
import com.eldaro.activities.ClinicalManualData;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a manual lab entry behind a non-cancelable progress dialog and returns success and errstr
 * to ClinicalManualData, or null when no response arrived.
 */
public class ClinicalAddNewAsynkTask extends AsyncTask<BaseResponseBean, Void, BaseResponseBean> {
    private Context context;
    private String mUrl, requestJson;
    private int requestType;
    private ProgressDialog mDialog;

    /**
     * The constructor builds a ProgressDialog, so it needs a context that can show dialogs. That
     * context must also be a ClinicalManualData, because onPostExecute casts it.
     */
    public ClinicalAddNewAsynkTask(Context context, String mUrl, String requestJson, int requestType) {
        this.context = context;
        this.mUrl = mUrl;
        this.requestJson = requestJson;
        this.requestType = requestType;
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("Please wait..");
        mDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog.show();
    }

    @Override
    protected BaseResponseBean doInBackground(BaseResponseBean... params) {
        JSONObject response = null;
        BaseResponseBean responseBean = null;
        try {
            // Type 1 puts the service key inside the JSON body unless the caller already included
            // one. Any other type appends it to the URL, and the "&" there assumes mUrl already
            // has a query string.
            if (requestType == 1) {
                // If requestJson is not valid JSON, the exception is caught below, no request is
                // sent, and the result is null.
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

        // errstr is read before success, so a reply without "success" still yields a bean, with
        // errCode left at 0.
        if (response != null) {
            responseBean = new BaseResponseBean();
            try {
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return responseBean;
    }

    @Override
    protected void onPostExecute(BaseResponseBean baseResponseBean) {
        super.onPostExecute(baseResponseBean);
        // The dialog is dismissed in every case, including a null result, before the result
        // reaches the screen.
        mDialog.dismiss();
        if (context != null) {
            ((ClinicalManualData) context).sendResponse(baseResponseBean);
        }
    }
}
