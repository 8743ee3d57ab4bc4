/*
 * Shows a trigger message in an untitled, dimmed popup that ignores touches outside it, and
 * reports the trigger as read to the study endpoint. onCreate acts only when the intent's "type"
 * extra is "message". The read report goes through the support loader manager: hitTriggerRead
 * packs the URL and JSON body into a Bundle, and onCreateLoader builds a NetworkLoader from that
 * Bundle. The response is not inspected.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity displays the message of a trigger event.
 * 
 *
 */
public class TriggerEventActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>{
	private TextView  tvMessage;
	private static final int READ_TRIGGER_MESSAGE = 293;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView sets the content.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_trigger_event);
		setFinishOnTouchOutside(false);
		// dimAmount runs from 0 (no dimming) to 1 (fully dark) for whatever lies behind this
		// window.
		getWindow().getAttributes().dimAmount = 0.8f;
		
		tvMessage = findViewById(R.id.tv_message);
		
		// The null and hasExtra checks come before getStringExtra so that equals is not called on
		// a missing extra. A missing "message" does not stop the read report when "id" is present.
		if(getIntent() != null && getIntent().hasExtra("type") && getIntent().getStringExtra("type").equals("message")) {
			if(getIntent().hasExtra("message")) {
				tvMessage.setText(getIntent().getStringExtra("message"));
			}
			if(getIntent().hasExtra("id")) {
			hitTriggerRead(getIntent().getStringExtra("id"));
			}
		}
		
		findViewById(R.id.rl_cancel_popup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * This service is used to hit the read trigger request and mark the trigger notification as read.
	 */
	private void hitTriggerRead(String triggerId) {
		// With no network the read report is dropped without notice.
		if (ConstantUtil.isNetworkAvailable(this)) {
			JSONObject jsonobj = new JSONObject();

			try {
				jsonobj.put("method", "sendtoarchive");

				JSONObject params = new JSONObject();
				params.put("user_id", App.getString(App.PREF.USERID, ""));
				params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
				params.put("action", "read");
				params.put("trigger_id", triggerId);
				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
				bundle.putString("json_req_str", jsonobj.toString());

				// restartLoader replaces any earlier loader with this id, so each call sends a
				// fresh request.
				getSupportLoaderManager().restartLoader(READ_TRIGGER_MESSAGE, bundle, this);

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
	}
	
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The URL and body come from the Bundle that hitTriggerRead built.
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str", ""), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {		
	}
}
