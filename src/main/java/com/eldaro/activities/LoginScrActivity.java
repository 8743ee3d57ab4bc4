/*
 * Checks the e-mail and password fields, then posts a JSON "login" request through a NetworkLoader
 * while a non-cancelable progress dialog is shown. onLoadFinished reads the reply. With success
 * "1" it saves the user's values to App preferences and to UserTable, registers three sync
 * accounts and starts the next screen in a fresh task. Otherwise it shows the server's errstr, or,
 * when there is no reply at all, a GenericDialog posted through the handler.
 */
package com.eldaro.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.db.DBManager;
import com.eldaro.db.UserTable;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.synAda.AccountGeneral;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in by e-mail and password. It keeps what the other screens read (user id, service
 * key, domain, e-mail, name and profile), then opens the main screen, or the profile wizard while
 * the profile is not filled in.
 */
public class LoginScrActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener, IMessenger {

	private EditText edit_email;
	private EditText edit_password;
	private ProgressDialog pd;

	/**
	 * Loader ids and Handler message codes are separate namespaces, so sharing the value 1 causes
	 * no clash.
	 */
	private static final int LOGIN_LOADER = 1;
	private static final int SHOW_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		edit_email = findViewById(R.id.login_email);
		edit_password = findViewById(R.id.login_password);
		Button login = findViewById(R.id.login_btn);
		login.setOnClickListener(this);
		findViewById(R.id.login_forgot_password).setOnClickListener(this);
		findViewById(R.id.login_signup).setOnClickListener(this);
		// One dialog serves every attempt: onCreateLoader shows it and onLoadFinished dismisses
		// it, and being non-cancelable it stays up until the reply arrives.
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage(getResources().getString(R.string.text_please_wait));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Checks run in order and stop at the first failure: blank e-mail, bad format, blank
			// password, no network. The e-mail is trimmed; the password is sent exactly as typed.
			String email = edit_email.getText().toString().trim();
			if (email.equals("")) {
				Toast.makeText(this, getResources().getString(R.string.email_field_blank), Toast.LENGTH_SHORT).show();
			} else if (!ConstantUtil.isValidEmail(email)) {
				Toast.makeText(this, getResources().getString(R.string.email_invalid), Toast.LENGTH_SHORT).show();
			} else if (edit_password.getText().toString().equals("")) {
				Toast.makeText(this, getResources().getString(R.string.password_field_blank), Toast.LENGTH_SHORT).show();
			} else if (!ConstantUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			} else {
				startLoader(email);
				Utils.hideSoftKeyboard(this);
			}
			break;
		case R.id.login_forgot_password:
			startActivity(new Intent(this, ForgetPassActivity.class));
			break;
		case R.id.login_signup:
			App.putString(App.PREF.SIGNUPTYPE, "app");
			startActivity(new Intent(this, SignupScrActivity.class));
			break;
		default:
			break;
		}
	}

	private void startLoader(String email) {
		// Builds {"method":"login","params":{...}}; a JSONException is only logged, and the
		// request is still sent with whatever was put before it.
		JSONObject jsonobj = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jsonobj.put("method", "login");
			params.put("email", email);
			params.put("password", edit_password.getText().toString());
			params.put("domain_name", "qs");
			params.put("device_type", "android");
			params.put("device_name", Build.MODEL);
			params.put("device_token", Build.SERIAL);
			params.put("device_udid", Build.SERIAL);
			params.put("registration_id", App.getString(App.PREF.REG_ID, ""));
			jsonobj.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
		bundle.putString("json_req_str", jsonobj.toString());
		// restartLoader discards any previous loader and its result, so each tap sends a new
		// request with this bundle.
		getSupportLoaderManager().restartLoader(LOGIN_LOADER, bundle, this);
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		pd.show();
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		pd.dismiss();
		try {
			// A null result means no reply came back; the alert is posted to the handler so the
			// dialog fragment is shown outside this loader callback.
			if (data == null) {
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
						R.string.alert_message, false, false, true, 0, 0));
			} else if (data.getString("success").equalsIgnoreCase("1")) {
				// The data object is fetched first, so if it is absent nothing is saved; a
				// required key missing further down stops after the earlier values are already
				// stored.
				JSONObject profile = data.getJSONObject("data");
				App.putString(App.PREF.USERID, data.getString("userid"));
				App.putString(App.PREF.SERVICE_KEY, data.getString("service_key"));
				App.putString(App.PREF.DOMAIN_CODE, data.getString("domain_id"));
				App.putString(App.PREF.EMAIL, data.getString("email"));
				App.putString(App.PREF.USER_NAME, data.getString("user_name"));
				App.putString(App.PREF.AGE, data.getString("age"));
				App.putString(App.PREF.PROFILE, data.toString());
				App.putString(App.PREF.FIRST_NAME, profile.optString("FirstName"));
				App.putString(App.PREF.LAST_NAME, profile.optString("LastName"));
				App.putString(App.PREF.IMAGE, profile.optString("Image"));
				// This device's sync defaults, and the key SyncAdapter sends, for the sync accounts.
				App.putInt(App.PREF.DEFAULT_VALUE, data.optInt("default_value", 585));
				// The same default and the whole reply go into the UserTable row for this userid.
				UserTable.getInstance(this, data.getString("userid")).setDefaultVal(data.optInt("default_value", 585))
						.setData(data.toString()).save();
				addSyncAccounts();
				// The wizard goes on after the last stage the server has: 0 names, 1 contact,
				// 2 details. After the names come the research-panel opt-in and the contact step.
				Intent intent;
				// Example: profilecompleted "1" opens the main screen whatever the stage; a
				// missing stage reads as "" and opens InformScrActivity. Only the main-screen path
				// marks the user as logged in.
				String stage = data.optString("stage");
				if (data.optString("profilecompleted").equals("1") || stage.equals("2")) {
					App.putBoolean(App.PREF.IS_LOGEDIN, true);
					intent = new Intent(this, NavigationActivity.class);
				} else if (stage.equals("1")) {
					intent = new Intent(this, Profile_Activity.class);
				} else if (stage.equals("0")) {
					intent = new Intent(this, CongratulationActivity.class);
				} else {
					intent = new Intent(this, InformScrActivity.class);
				}
				// Clearing the task drops this login screen from the back stack, so back from the
				// next screen does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				// If errstr is missing this throws, and no message appears.
				Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The accounts SyncAdapter uploads for, by the names it tells them apart with; the system
	 * syncs each of them now and then.
	 */
	private void addSyncAccounts() {
		// Each account is added with no password; if it already exists, addAccountExplicitly
		// returns false, which is ignored, and its sync settings are applied again. The periodic
		// sync runs every 60 * 60 = 3600 seconds.
		String authority = DBManager.USER_URI.getAuthority();
		for (String name : new String[]{"Google Fit Account", "Geofence Account", "Beacon Account"}) {
			Account account = new Account(name, AccountGeneral.ACCOUNT_TYPE);
			AccountManager.get(this).addAccountExplicitly(account, null, null);
			ContentResolver.setSyncAutomatically(account, authority, true);
			ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, 60 * 60);
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
		return false;
	}

	/**
	 * Runs on the main thread; SHOW_DIALOG builds a GenericDialog from the message's bundle, and
	 * any other code goes to the default handling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_DIALOG) {
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				df.show(getSupportFragmentManager().beginTransaction(), "Msg");
			} else {
				super.handleMessage(msg);
			}
		}
	};
}
