/*
 * Collects a user's first, middle, last and nick names, birth date and gender, prefilling first
 * and last name from the stored profile JSON, and sends them to a user-info service. On creation
 * it restarts a loader for a country data list. The continue and skip buttons build a userinfo
 * JSON in the App's holder and restart a second loader. onLoadFinished branches on the loader id:
 * the data list is stored in App, while a userinfo result is saved as the profile before the next
 * screen opens. skipToDasBoard must be set before doPositiveClick, since the request and the
 * navigation both read it.
 */
package com.eldaro.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.CustomDatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InformScrActivity extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener, View.OnClickListener,
		LoaderManager.LoaderCallbacks<JSONObject> {

	private Button skipToDsbrd;
	private Button infr_continue_btn;
	private TextView date_of_birth;
	private EditText fname, mname, lname, nname;
	private RadioGroup gender;
	Date date;
	/**
	 * Set by the click handlers before doPositiveClick runs; it decides profilecompleted in the
	 * request and which screen follows a successful userinfo reply.
	 */
	boolean skipToDasBoard = false;

	private ProgressDialog pd;
	private static final int DATALIST = 1;
	/**
	 * Form body for the userinfo request; onCreateLoader hands it to NetworkLoader only for
	 * LOADER_USERINFO, so it has to be assigned before that loader restarts.
	 */
	HashMap<String, String> data;
	private static final int LOADER_USERINFO = 5;

	private void applyTheme() {
		Theme theme = Theme.getInstance(this);
		skipToDsbrd.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_logout, 0, 0, 0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_screen);
		initView();
		applyTheme();
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Shown in onCreateLoader and dismissed in onLoadFinished; being non-cancelable, it blocks
		// the screen for the whole request.
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Loading data...");
		if (ConstantUtil.isNetworkAvailable(InformScrActivity.this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=datalist");
			sb.append("&key=country");
			sb.append("&user_id=" + App.getString(App.PREF.USERID, ""));

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL + sb.toString());
			// restartLoader discards any existing DATALIST loader, so the country list is
			// requested again on every creation instead of reusing an earlier result.
			getSupportLoaderManager().restartLoader(DATALIST, bundle, this);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.connection_error), Toast.LENGTH_LONG)
					.show();
		}
		date_of_birth.setOnClickListener(this);
	}

	private void initView() {
		skipToDsbrd = findViewById(R.id.skip);
		skipToDsbrd.setOnClickListener(this);
		infr_continue_btn = findViewById(R.id.infr_continue_btn);
		date_of_birth = findViewById(R.id.inf_dob);
		fname = findViewById(R.id.inf_fname);
		mname = findViewById(R.id.inf_mname);
		nname = findViewById(R.id.inf_nickname);
		lname = findViewById(R.id.inf_lname);
		gender = findViewById(R.id.gender_radiobtn);

		infr_continue_btn.setOnClickListener(this);

		try {
			// getString throws when a key is missing, so a missing FirstName also leaves LastName
			// unset; an empty PROFILE value makes the JSONObject constructor throw, and the catch
			// leaves the fields empty.
			JSONObject profile = new JSONObject(App.getString(App.PREF.PROFILE, "")).getJSONObject("data");
			fname.setText(profile.getString("FirstName"));
			lname.setText(profile.getString("LastName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void doPositiveClick() {
		((App) getApplication()).putJsonUserInfo(null);
		((App) getApplication()).putJsonUserInfo(new JSONObject());
		// Reads the holder back after resetting it to a new empty object; the fields below are put
		// into what it returns.
		JSONObject jsonobj = ((App) getApplication()).getJsonUserInfo();

		try {
			jsonobj.put("method", "userinfo");
			// A skip reports profilecompleted 1 and a continue reports 0; stage is always 0 here.
			if (skipToDasBoard)
				jsonobj.put("profilecompleted", 1);
			else
				jsonobj.put("profilecompleted", 0);
			jsonobj.put("stage", 0);
			jsonobj.put("userid", App.getString(App.PREF.USERID, ""));
			jsonobj.put("firstname", fname.getText().toString().trim());
			jsonobj.put("middlename", mname.getText().toString().trim());
			jsonobj.put("lastname", lname.getText().toString().trim());
			jsonobj.put("nickname", nname.getText().toString().trim());
			jsonobj.put("dob", date_of_birth.getText().toString().trim());
			// Any checked id other than radio_male, including -1 when nothing is checked, sends
			// "f".
			jsonobj.put("gender",
					gender.getCheckedRadioButtonId() == R.id.radio_male ? "m"
							: "f");
			jsonobj.put("device_type", "android");
			jsonobj.put("device_udid", Build.SERIAL);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
			bundle.putString("json_req_str", jsonobj.toString());
			data = new HashMap<String, String>();
			// The loader's body joins the method, the stored service key and the JSON text under
			// the key req; the bundle carries the same JSON as json_req_str.
			data.put("req","method=userinfo"+"&service_key="+App.getString(App.PREF.SERVICE_KEY, "")+"&params="+jsonobj.toString());
			getSupportLoaderManager().restartLoader(LOADER_USERINFO, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inf_dob:
			
			CustomDatePicker datepicker = new CustomDatePicker();
			Calendar c = Calendar.getInstance();
	        // The newest date the picker allows is one year before today.
	        c.add(Calendar.YEAR, -1);
			datepicker.setMaxDate(c.getTime());
			datepicker.show(getSupportFragmentManager(), "datepicker");

			break;
		case R.id.infr_continue_btn:
			if (ConstantUtil.isNetworkAvailable(InformScrActivity.this)) {
				if (Utils.validateEditText(this)) {
					// The stored AGE (default "14") is compared as text with the year difference
					// from the chosen date. A mismatch only shows a warning, and the submit still
					// goes ahead.
					if(!(App.getString(App.PREF.AGE, "14").equals(""+WebUtils.getDateDiffrence(new Date(), date)))){
						Toast.makeText(this,
							getString(R.string.dob_not_match_age), Toast.LENGTH_LONG)
							.show();
					}

					skipToDasBoard = false;
						doPositiveClick();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Skip goes straight to submitting, with no network check and no form validation.
		case R.id.skip:
			skipToDasBoard = true;
			doPositiveClick();
			break;
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The dialog shows for both ids. The userinfo loader gets the form map; the data-list
		// loader gets an empty string, because its query is already in the URL.
		pd.show();
		if(id == LOADER_USERINFO)
			return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), data, 1);
		else
			return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), "", 2);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		pd.dismiss();

		if (data != null) {
			try {
				// Only a success value equal to "1", ignoring case, counts as success. A missing
				// success key throws and is only logged, with no toast shown.
				if (data.getString("success").equalsIgnoreCase("1")) {
					Intent intent = null;
					switch (loader.getId()) {
					case DATALIST:
						((App) getApplication()).putJsonDataList(data);
						break;
					case LOADER_USERINFO:
						App.putString(App.PREF.PROFILE, data.toString());
						// On skip, the signup, userinfo and data-list holders are cleared and the
						// user is marked logged in. CLEAR_TASK with NEW_TASK starts
						// NavigationActivity in a fresh task, so Back cannot return to this
						// screen.
						if (skipToDasBoard) {
							((App) getApplication()).putJsonSignup(null);
							((App) getApplication()).putJsonUserInfo(null);
							((App) getApplication()).putJsonDataList(null);

							intent = new Intent(this, NavigationActivity.class);
							App.putBoolean(App.PREF.IS_LOGEDIN, true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
									| Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							intent = new Intent(this, Contact_Detail_Act.class);
						}
						startActivity(intent);
						// Ends this screen for both destinations, so it leaves the back stack once
						// the profile is saved.
						finish();
						break;
					}
				} else {
					Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Keeps the Date for the age check in onClick and shows it in App's date format, which is
		// also the text sent as dob.
		date = App.getDate(year, monthOfYear, dayOfMonth);
		date_of_birth.setText(App.getDateFormat().format(date));
	}

}
