/*
 * Screen shown while a user's email awaits verification. The Continue and Resend buttons each call
 * startLoader, which builds a JSON request and runs it on the support loader manager under its own
 * id. onCreateLoader shows a shared progress dialog that cannot be cancelled. onLoadFinished
 * destroys the loader, dismisses the dialog, and either opens the login screen, shows a toast, or,
 * when no data came back, posts SHOW_DIALOG to the handler, which shows a GenericDialog. Back
 * navigation is disabled and the back control is hidden, so the user leaves through a successful
 * continue.
 */
package com.eldaro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This Activity is used for email Authentication.
 * 
 * 
 */

public class VerifyActivity extends AppCompatActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

	/**
	 * One dialog serves every request; it is created in onCreate, so no loader may start before
	 * then.
	 */
	private ProgressDialog pd;
	private Button btn_continue, btn_resend;
	private static final int CONTINUE_LOADER = 1;
	private static final int RESEND_LOADER = 2;
	private TextView mActionBarTitle;
	/**
	 * Message code that the handler turns into a GenericDialog.
	 */
	private static final int SHOW_DIALOG = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_verification);
		initView();
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");
	}

	/**
	 * No ids are handled, so every message answers false.
	 */
	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		switch (id) {

		default:
			return false;
		}
	}

	/**
	 * initialize the view.
	 */
	public void initView() {
		mActionBarTitle = findViewById(R.id.tv_title);
		mActionBarTitle.setText(getResources().getString(
				R.string.verification_label));

		btn_continue = findViewById(R.id.verify_continue);
		btn_resend = findViewById(R.id.verify_resend);

		btn_continue.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
		// Hidden together with the empty onBackPressed, so the screen offers no way back.
		findViewById(R.id.rel_back).setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Call the loader according to the requested type.
	 * 
	 * @param reqType
	 */
	private void startLoader(int reqType) {

		JSONObject jsonobj = new JSONObject();
		JSONObject params = new JSONObject();

		try {
			// reqType picks the body: continue and resend both send the stored email, resend also
			// adds a fixed domain name, and any other value builds a logout body with the device
			// serial.
			if (reqType == CONTINUE_LOADER) {
				jsonobj.put("method", "verifycontinue");
				params.put("email",
						App.getString(App.PREF.EMAIL, ""));

			} else if (reqType == RESEND_LOADER) {
				jsonobj.put("method", "resendmail");
				params.put("email",
						App.getString(App.PREF.EMAIL, ""));
				params.put("domain_name", "qs");

			} else {
				jsonobj.put("method", "logout");
				params.put("userid",
						App.getString(App.PREF.USERID, ""));
				params.put("device_type", "android");
				params.put("device_token", Build.SERIAL);
				params.put("device_udid", Build.SERIAL);
			}
			jsonobj.put("params", params);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

		// Built even when a JSONException was caught, in which case the body holds only the fields
		// put before the failure.
		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
		bundle.putString("json_req_str", jsonobj.toString());

		// Continue and resend use distinct ids, so they can run together, and restartLoader
		// replaces an older request with the same id.
		if (reqType == CONTINUE_LOADER) {
			getSupportLoaderManager().restartLoader(CONTINUE_LOADER, bundle,
					this);

		} else if (reqType == RESEND_LOADER) {
			getSupportLoaderManager().restartLoader(RESEND_LOADER, bundle, this);

		}
		Log.i("FragmentAlertDialog", "Positive click!");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;

		case R.id.verify_continue:
			startLoader(CONTINUE_LOADER);
			break;

		case R.id.verify_resend:
			startLoader(RESEND_LOADER);
			break;

		}

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int i, Bundle bundle) {
		// Shown on every loader creation and dismissed in onLoadFinished.
		pd.show();
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> jsonObjectLoader, JSONObject data) {

		// Destroying the finished loader keeps the loader manager from delivering the same result
		// to these callbacks again.
		getSupportLoaderManager().destroyLoader(jsonObjectLoader.getId());
		pd.dismiss();
		 
		if (data != null) {
			switch (jsonObjectLoader.getId()) {

			// A response moves on to login only when its success field is 1.
			case CONTINUE_LOADER:
				// optString turns a numeric 1 into "1" as well, and a missing field gives an empty
				// string, which falls through to the error toast.
				if ("1".equalsIgnoreCase(data.optString("success"))) {
					Intent intent = new Intent(this, LoginScrActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, data.optString("errstr"),
							Toast.LENGTH_SHORT).show();
				}
				break;
				
			case RESEND_LOADER:
				try {
					// Unlike the continue case, getString throws when "success" or "errstr" is
					// missing; the exception is only logged and no toast appears.
					if (data.getString("success").equalsIgnoreCase("1")) {
						Toast.makeText(this,
								getResources().getString(R.string.email_sent),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, data.getString("errstr"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			// Null data means the request produced no response, so a generic alert is shown
			// instead.
			handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message,
					false, false, true, 0, 0));
		}
	}

	/**
	 * Built with no looper argument during construction on the main thread, so messages are
	 * handled on the main thread, where fragment transactions can run.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogFragment df;
			switch (msg.what) {

			case SHOW_DIALOG:
				df = GenericDialog.newInstance(msg.getData());
				df.show(getSupportFragmentManager().beginTransaction(), "Msg");
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Left empty so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		// Back is not allowed here
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

	}
}
