/*
 * Posts a JSON request to a server URL on a worker thread while a non-cancelable progress dialog
 * is shown, then hands the response to ConnectActivity. The service key goes into the body for
 * requestType 1 and into the URL for every other type.
 */
package com.eldaro.AsynkTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eldaro.activities.ConnectActivity;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HumanApiAsynkTask extends AsyncTask<JSONObject, Void, JSONObject> {
	private ProgressDialog mDialog;
	private Context context;
	private String mUrl;
	private JSONObject requestJson;
	private int requestType;

	public HumanApiAsynkTask(Context context, String url, JSONObject requestJson, int requestType) {
		this.context = context;
		mUrl = url;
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
	protected JSONObject doInBackground(JSONObject... params) {
		JSONObject response;
		// For type 1 the stored key is added only when the body lacks one, so a key the caller
		// already set is kept.
		if (requestType == 1) {
			if (requestJson.has("service_key")) {
				response = WebUtils.getServerStreamEntity(mUrl, "" + requestJson, requestType);
			} else {
				try {
					requestJson.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response = WebUtils.getServerStreamEntity(mUrl, "" + requestJson, requestType);
			}
		} else {
			// The key is joined with &, so mUrl must already carry a query string.
			response = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), "" + requestJson, requestType);
		}
		return response;
	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		// The context must be a ConnectActivity because it is cast without a check; the dialog is
		// dismissed before the response is delivered.
		if (context != null) {
			if (mDialog != null)
				mDialog.dismiss();
			((ConnectActivity) context).sendResponse(jsonObject);
		}
	}
}
