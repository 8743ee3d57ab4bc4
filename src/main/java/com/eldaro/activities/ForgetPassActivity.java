/*
 * Lets the user request a password-reset email. onClick checks the typed address, and startLoader
 * sends a "forgotpassword" JSON request by restarting FORGET_LOADER. onCreateLoader shows the
 * progress dialog and builds a NetworkLoader from the request bundle. onLoadFinished dismisses
 * that dialog and then either shows a toast (closing the screen on success) or posts SHOW_DIALOG
 * to the handler when no response came back. The single ProgressDialog created in onCreate is
 * shared by onCreateLoader and onLoadFinished.
 */
package com.eldaro.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener, IMessenger {

	private EditText edit_email;
	private Button btn_getpass;
	private ProgressDialog pd;

	/**
	 * Loader id that keys the forgot-password request in the LoaderManager.
	 */
	private static final int FORGET_LOADER = 3;
	/**
	 * Message "what" value that handleMessage turns into a GenericDialog.
	 */
	private static final int SHOW_DIALOG = 1;
	private TextView mActionBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		initViews();
		pd = new ProgressDialog(this);
		// Non-cancelable, so the dialog stays up until onLoadFinished dismisses it.
		pd.setCancelable(false);
		pd.setMessage("sending email please wait...");
	}

	public void initViews() {
		mActionBarTitle = findViewById(R.id.tv_title);
		mActionBarTitle
				.setText(getResources().getString(R.string.forgot_label));
		btn_getpass = findViewById(R.id.send_btn);
		edit_email = findViewById(R.id.forgot_pass_edit);

		btn_getpass.setOnClickListener(this);
		findViewById(R.id.rel_back).setOnClickListener(this);
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// restartLoader calls onCreateLoader for every send, so each request shows the dialog
		// again.
		pd.show();
		return new NetworkLoader(ForgetPassActivity.this, bundle.getString(
				WebUtils.URL_PARAM), bundle
				.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		pd.dismiss();
		try {
			if (data != null) {
				// Success means "success" equals "1", ignoring case. A missing key throws
				// JSONException, which is caught below after the dialog is already dismissed.
				if (data.getString("success").equalsIgnoreCase("1")) {
					Toast.makeText(ForgetPassActivity.this,
							getResources().getString(R.string.email_sent),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ForgetPassActivity.this,
							data.getString("errstr"), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// A null result means the loader produced no response. The alert is shown by
				// posting to the handler instead of showing it directly.
				handler.sendMessage(App.createMessage(SHOW_DIALOG,
						R.string.aleart_title, R.string.alert_message, false,
						false, true, 0, 0));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.print(data);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> arg0) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rel_back:
			finish();
			break;
		case R.id.send_btn:
			// The check runs on trimmed text, so input of only spaces counts as blank.
			if (edit_email.getText().toString().trim().equalsIgnoreCase("")) {
				Toast.makeText(ForgetPassActivity.this,
						getResources().getString(R.string.email_field_blank),
						Toast.LENGTH_SHORT).show();
			} else if (!ConstantUtil.isValidEmail(edit_email.getText()
					.toString().trim())) {
				Toast.makeText(ForgetPassActivity.this,
						getResources().getString(R.string.email_invalid),
						Toast.LENGTH_SHORT).show();
			} else {
				startLoader();
				Utils.hideSoftKeyboard(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		switch (id) {

		default:
			break;
		}

		return false;
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage runs there and
	 * can show fragments.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_DIALOG:
				// The Bundle built by App.createMessage is passed straight to GenericDialog as its
				// arguments.
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				df.show(getSupportFragmentManager().beginTransaction(), "Msg");
				break;

			default:
				super.handleMessage(msg);
			}
		};
	};

	private void startLoader() {
		JSONObject jsonobj = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jsonobj.put("method", "forgotpassword");
			jsonobj.put("service_key", "YOUR_SERVICE_KEY");

			// The text is sent trimmed, the same as used for validation.
			params.put("email", edit_email.getText().toString().trim());
			params.put("domain_name", "qs");

			jsonobj.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
		bundle.putString("json_req_str", jsonobj.toString());
		// restartLoader drops any earlier loader with this id. Repeated taps therefore send a new
		// request rather than getting a cached result back.
		getSupportLoaderManager().restartLoader(FORGET_LOADER, bundle, this);
		Log.i("FragmentAlertDialog", "Positive click!");
	}
}
