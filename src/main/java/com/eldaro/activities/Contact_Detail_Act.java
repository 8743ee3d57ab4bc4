/*
 * Collects a user's contact details (address, city, postal code and phone), plus picks from
 * country, state, county, ethnicity and origin lists, and posts them to the user endpoint. The
 * lists load through loaders, and the parsed lists are kept on the App object, where every dialog
 * and the submit step read them. Picking a country fetches its states, and picking a state fetches
 * its counties. Clicks on the picker fields post messages to the handler, which builds a list
 * dialog, and a choice in that dialog stores an index into the App list. Continue or Skip calls
 * doPositiveClick, which builds the request; onLoadFinished then saves the profile and moves on.
 */
package com.eldaro.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.CountryList;
import com.eldaro.pojo.CountyList;
import com.eldaro.pojo.StateList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact_Detail_Act extends FragmentActivity implements
		View.OnClickListener, IMessenger, LoaderManager.LoaderCallbacks<JSONObject> {

	/**
	 * Free-text inputs (EditText) and the picker labels (TextView); the label text only mirrors a
	 * choice, and the submitted ids come from the selected indexes below.
	 */
	private EditText st_addr1, st_addr2, city, postalcode, phone_no;
	private TextView country, state, county_inf, ethinicity, origin;
	private Button inf_btn_continue, skipToDsbrd;
	private TextView mActionBarTitle;
	private ProgressDialog pd;
	private static final int LOADER_USERINFO = 5;
	/**
	 * Indexes into the arrays held by the App lists, where -1 means nothing is chosen and
	 * doPositiveClick then sends an empty string for that field. Choosing a new country resets
	 * state and county to -1, and a new state resets county, so no index points into a list for
	 * another parent.
	 */
	private int selectedcountry = -1, selectedstate = -1, selectedcounty = -1,
			selectedorigin = -1, selectedEthnicity = -1;
	/**
	 * Form body for the user-info request, assigned in doPositiveClick before the loader restarts,
	 * because onCreateLoader reads it only for LOADER_USERINFO.
	 */
	HashMap<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setContentView(R.layout.infromation_2_screen);
		initView();

		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Loading data...");

		// When the App already holds the country JSON, it is parsed into a CountryList without a
		// network call; otherwise the list is fetched. Earlier selections are not restored either
		// way, so all indexes start at -1.
		if (((App) getApplication()).getJsonDataList() != null) {

			Gson gson = new Gson();
			((App) getApplication()).setCountryList(gson.fromJson(((App) getApplication()).getJsonDataList()
					.toString(), CountryList.class));
		} else {
			getDataList();
		}
	}

	private void initView() {
		mActionBarTitle = findViewById(R.id.tv_title);
		mActionBarTitle.setText(getResources()
				.getString(R.string.contact_label));

		inf_btn_continue = findViewById(R.id.inf_btn_continue_contact);
		skipToDsbrd = findViewById(R.id.skip);
		skipToDsbrd.setOnClickListener(this);

		st_addr1 = findViewById(R.id.inf_addr1);
		st_addr2 = findViewById(R.id.inf_addr2);
		phone_no = findViewById(R.id.inf_phone);
		city = findViewById(R.id.inf_city);
		postalcode = findViewById(R.id.inf_postal);

		state = findViewById(R.id.inf_state);
		country = findViewById(R.id.inf_country);
		county_inf = findViewById(R.id.inf_county);
		ethinicity = findViewById(R.id.inf_ethinicity);
		ethinicity.setOnClickListener(this);
		origin = findViewById(R.id.inf_origin);
		origin.setOnClickListener(this);

		inf_btn_continue.setOnClickListener(this);
		county_inf.setOnClickListener(this);
		state.setOnClickListener(this);
		country.setOnClickListener(this);
		findViewById(R.id.rel_back).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;

		}
		return retVal;
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		// Mirrors a chosen string into the matching label; returns false in every case.
		switch (id) {
		case SHOW_STATE_DIALOG:
			state.setText(strngarg);
			break;
		case SHOW_COUNTY_DIALOG:
			county_inf.setText(strngarg);
			break;
		case SHOW_COUNTRY_DIALOG:
			country.setText(strngarg);
			break;
		case SHOW_ETHINICITY_DIALOG:
			ethinicity.setText(strngarg);
			break;
		case SHOW_ORIGIN_DIALOG:
			origin.setText(strngarg);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * These dialog codes are used both as Handler message codes and as the dtype passed to
	 * CreateListDialog.
	 */
	private static final int SHOW_STATE_DIALOG = 1;
	private static final int SHOW_COUNTY_DIALOG = 2;
	private static final int SHOW_COUNTRY_DIALOG = 3;
	private static final int SHOW_ETHINICITY_DIALOG = 4;
	private static final int SHOW_ORIGIN_DIALOG = 5;
	/**
	 * Loader ids form their own numbering, separate from the handler codes, so DATALIST and
	 * SHOW_STATE_DIALOG both being 1 does not clash; likewise LOADER_USERINFO and
	 * SHOW_ORIGIN_DIALOG both being 5.
	 */
	private static final int DATALIST = 1;
	private static final int STATELIST = 2;
	private static final int COUNTYLIST = 3;
	/**
	 * Lies outside the 1 to 5 dialog codes, so the handler's switch can tell the generic alert
	 * apart from the list pickers.
	 */
	private static final int SHOW_DIALOG = 10;

	/**
	 * Shows the adapter's items in a list; the clicked position `which` is used directly as an
	 * index into the same App array the adapter was built from, and dtype picks which field and
	 * index to update.
	 */
	private AlertDialog CreateListDialog(ArrayAdapter adapter, final int dtype,
			int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.app_icon).setTitle(getString(title));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// A new country clears state and county, because they belonged to the previous
				// country, then requests that country's states. For example, tapping row 2 sets
				// selectedcountry to 2, sets both others to -1 and fetches states for country 2's
				// id.
				if (dtype == SHOW_COUNTRY_DIALOG) {
					selectedcountry = which;
					selectedstate = -1;
					selectedcounty = -1;
					state.setText(null);
					county_inf.setText(null);
					country.setText(((App) getApplication()).getCountryList()
							.getCountry()[which].toString());

					String country_id = ((App) getApplication()).getCountryList().getCountry()[selectedcountry]
							.getCountry_id();
					getStateList(country_id);

				}
				// This is a separate if rather than else-if, but dtype matches only one code, so
				// at most one branch runs per click.
				if (dtype==SHOW_ORIGIN_DIALOG) {
					selectedorigin = which;
					origin.setText(((App) getApplication()).getCountryList()
							.getCountry()[which].toString());
					
				}
				else if (dtype == SHOW_ETHINICITY_DIALOG) {
					// Ethnicity values come from the ethnicity array of the state-list response,
					// not from a list of their own.
					selectedEthnicity = which;
					ethinicity.setText(((App) getApplication()).getStateList()
							.getEthnicity()[which].toString());
				} else if (dtype == SHOW_STATE_DIALOG) {
					// A new state clears the county choice and requests counties for that state's
					// id.
					selectedstate = which;
					selectedcounty = -1;
					county_inf.setText(null);
					state.setText(((App) getApplication()).getStateList()
							.getData()[which].toString());

					String state_id = ((App) getApplication()).getStateList()
							.getData()[selectedstate].getState_id();
					getCountyList(state_id);
				} else if (dtype == SHOW_COUNTY_DIALOG) {
					selectedcounty = which;
					county_inf.setText(((App) getApplication()).getCountyList()
							.getData()[which].toString());
				}
			}
		});

		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * Requests the country list, sending the stored user id or an empty string when none is saved.
	 */
	public void getDataList() {
		if (ConstantUtil.isNetworkAvailable(Contact_Detail_Act.this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=datalist");
			sb.append("&key=country");
			sb.append("&user_id="
					+ App.getString(App.PREF.USERID, ""));
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL
					+ sb.toString());
			// restartLoader drops any loader already under DATALIST, so each call sends a fresh
			// request; onCreateLoader shows the progress dialog for it.
			getSupportLoaderManager().restartLoader(DATALIST, bundle, this);
		} else {
			Toast.makeText(
					Contact_Detail_Act.this,
					getResources().getString(
							R.string.connection_error),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Same request shape as getDataList, with key=state and the country id appended; the result is
	 * stored under STATELIST.
	 */
	public void getStateList(String country_id) {
		if (ConstantUtil.isNetworkAvailable(Contact_Detail_Act.this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=datalist");
			sb.append("&user_id="
					+ App.getString(App.PREF.USERID, ""));
			sb.append("&key=state");
			sb.append("&country_id=" + country_id);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL
					+ sb.toString());
			getSupportLoaderManager().restartLoader(STATELIST, bundle, this);
		} else {
			Toast.makeText(
					Contact_Detail_Act.this,
					getResources().getString(
							R.string.connection_error),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Same request shape again, with key=county and the state id; the result is stored under
	 * COUNTYLIST.
	 */
	public void getCountyList(String state_id) {
		if (ConstantUtil.isNetworkAvailable(Contact_Detail_Act.this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=datalist");
			sb.append("&user_id="
					+ App.getString(App.PREF.USERID, ""));
			sb.append("&key=county");
			sb.append("&state_id=" + state_id);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL
					+ sb.toString());
			getSupportLoaderManager().restartLoader(COUNTYLIST, bundle, this);
		} else {
			Toast.makeText(
					Contact_Detail_Act.this,
					getResources().getString(
							R.string.connection_error),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The dialog is non-cancelable and is dismissed only in onLoadFinished, so the screen is
		// blocked while any request runs.
		pd.show();
		// Only the user-info request passes the `data` form body, with mode 1; the list requests
		// pass an empty string and mode 2.
		if (id == LOADER_USERINFO) {
			return new NetworkLoader(this,
					bundle.getString(WebUtils.URL_PARAM), data, 1);
		} else {
			return new NetworkLoader(this,
					bundle.getString(WebUtils.URL_PARAM), "", 2);
		}
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Dismissed before parsing, so the progress dialog also closes on error paths.
		if (pd != null)
			pd.dismiss();
		try {
			if (data != null) {
				// A missing "success" key makes getString throw JSONException, which the catch
				// below turns into the generic alert.
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {

					case DATALIST:
						((App) getApplication()).putJsonDataList(data);
						Gson gson = new Gson();
						((App) getApplication()).setCountryList(gson.fromJson(((App) getApplication()).getJsonDataList()
								.toString(), CountryList.class));
						break;

					case STATELIST:
						((App) getApplication()).putJsonStateList(data);
						Gson gsonstate = new Gson();
						((App) getApplication()).setStateList(gsonstate
								.fromJson(((App) getApplication()).getJsonStateList()
										.toString(), StateList.class));
						break;

					case COUNTYLIST:
						((App) getApplication()).putJsonCountyList(data);
						Gson gsoncounty = new Gson();
						((App) getApplication()).setCountyList(gsoncounty.fromJson(((App) getApplication()).getJsonCountyList()
								.toString(), CountyList.class));
						break;

					case LOADER_USERINFO:

						// The whole response is saved as the stored profile before navigating.
						App.putString(App.PREF.PROFILE, data.toString());

						Intent intent=null;
						// Skip path: clears the cached signup, user-info and country JSON and
						// marks the user logged in. It then opens NavigationActivity if
						// HAS_INVITED is set, otherwise ConfigurationActivity, clearing the task
						// so back cannot return here.
						if (skipToDasBoard) {
							((App) getApplication()).putJsonSignup(null);
							((App) getApplication()).putJsonUserInfo(null);
							((App) getApplication()).putJsonDataList(null);

							App.putBoolean(App.PREF.IS_LOGEDIN,true);
							if (App.getBoolean(App.PREF.HAS_INVITED,false))
								intent = new Intent(this,
										NavigationActivity.class);
							else
								intent = new Intent(this,
										ConfigurationActivity.class);

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						} else {
							 // Continue path: goes on to Profile_Activity, and finish() below
							 // removes this screen either way.
							 intent = new Intent(this,
									Profile_Activity.class);
						}

						startActivity(intent);
						finish();

						break;

					default:
						break;
					}
				} else {
					// Shows the server's "errstr"; if that key is missing, getString throws and
					// the generic alert is shown instead.
					Toast.makeText(Contact_Detail_Act.this,
							data.getString("errstr"),
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A null result from the loader posts the generic alert through the handler.
				handler.sendMessage(App.createMessage(SHOW_DIALOG,
						R.string.aleart_title, R.string.alert_message, false,
						false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false, false,
					true, 0, 0));
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rel_back:
			finish();
			break;

		// Uses the cached list when it is non-empty; otherwise it only starts a fetch, and the
		// user must tap again after it loads, since onLoadFinished opens no dialog.
		case R.id.inf_country:
			try {
				if (((App) getApplication()).getCountryList()!=null
						&& ((App) getApplication()).getCountryList()
						.getCountry().length > 0)
					handler.sendEmptyMessage(SHOW_COUNTRY_DIALOG);
				else
					getDataList();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.no_dat_list),
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.inf_state:
			// A state list only exists after a country is picked; a null list throws inside the
			// try and is reported as no data.
			if (selectedcountry > -1) {
				try {
					if (((App) getApplication()).getStateList()
							.getData().length > 0)
						handler.sendEmptyMessage(SHOW_STATE_DIALOG);
					else {
						Toast.makeText(this, getString(R.string.no_dat_list),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, getString(R.string.no_dat_list),
							Toast.LENGTH_SHORT).show();
				}
			} else
				Toast.makeText(this, getString(R.string.pls_sel_country),
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.inf_county:

			// A county list requires a chosen state; a null list is caught the same way.
			if (selectedstate > -1) {
				try {
					if (((App) getApplication()).getCountyList()
							.getData().length > 0)
						handler.sendEmptyMessage(SHOW_COUNTY_DIALOG);
					else
						Toast.makeText(this, getString(R.string.no_dat_list),
								Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.no_dat_list),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else
				Toast.makeText(this, getString(R.string.pls_sel_state),
						Toast.LENGTH_SHORT).show();

			break;

		case R.id.inf_ethinicity:
			// Display Ethinicity using State List

			if (selectedcountry > -1) {
				try {
					if (((App) getApplication()).getStateList()
							.getData().length > 0)
						handler.sendEmptyMessage(SHOW_ETHINICITY_DIALOG);
					else
						Toast.makeText(this, getString(R.string.no_dat_list),
								Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.no_dat_list),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else
				Toast.makeText(this, getString(R.string.pls_sel_country),
						Toast.LENGTH_SHORT).show();

			break;

		case R.id.inf_origin:
			// Origin reuses the country list but is offered only after a country is picked.
			if (selectedcountry > -1) {
				try {
					if (((App) getApplication()).getCountryList()!=null
							&& ((App) getApplication()).getCountryList()
							.getCountry().length > 0)
						handler.sendEmptyMessage(SHOW_ORIGIN_DIALOG);
					else
						Toast.makeText(this, getString(R.string.no_dat_list),
								Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.no_dat_list),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else
				Toast.makeText(this, getString(R.string.pls_sel_country),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.skip:
			// Skip sets the flag before submitting, so the request is sent with profilecompleted
			// 1; no connectivity check is made on this path.
			skipToDasBoard = true;
			doPositiveClick();
			break;
		case R.id.inf_btn_continue_contact:

			// Continue submits only when a network is available, sending profilecompleted 0.
			if (!ConstantUtil.isNetworkAvailable(Contact_Detail_Act.this)) {
				Toast.makeText(
						Contact_Detail_Act.this,
						getResources().getString(
								R.string.connection_error),
						Toast.LENGTH_SHORT).show();
			} else {
				skipToDasBoard = false;
				doPositiveClick();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Read by doPositiveClick and by onLoadFinished's LOADER_USERINFO branch, so it must be set
	 * before each submit and must not change until the result arrives.
	 */
	boolean skipToDasBoard = false;

	/**
	 * Created during activity construction on the main thread, so messages are handled there and
	 * the dialogs can be shown from handleMessage.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_STATE_DIALOG:

				// Each picker builds a fresh adapter over the current App array, so a list
				// refreshed by a loader shows up the next time it is opened.
				CreateListDialog(
						new ArrayAdapter<>(
								Contact_Detail_Act.this,
								android.R.layout.simple_list_item_1,
								((App) getApplication()).getStateList()
										.getData()), msg.what,
						R.string.state_list).show();
				break;
			case SHOW_COUNTY_DIALOG:
				CreateListDialog(
						new ArrayAdapter<>(
								Contact_Detail_Act.this,
								android.R.layout.simple_list_item_1,
								((App) getApplication()).getCountyList()
										.getData()), msg.what,
						R.string.county_list).show();
				break;
			case SHOW_COUNTRY_DIALOG:
				CreateListDialog(
						new ArrayAdapter<>(
								Contact_Detail_Act.this,
								android.R.layout.simple_list_item_1,
								((App) getApplication()).getCountryList()
										.getCountry()), msg.what,
						R.string.country_list).show();
				break;
			case SHOW_ETHINICITY_DIALOG:
				CreateListDialog(
						new ArrayAdapter<>(
								Contact_Detail_Act.this,
								android.R.layout.simple_list_item_1,
								((App) getApplication()).getStateList()
										.getEthnicity()), msg.what,
						R.string.ethinicity).show();
				break;
			case SHOW_ORIGIN_DIALOG:
				CreateListDialog(
						new ArrayAdapter<>(
								Contact_Detail_Act.this,
								android.R.layout.simple_list_item_1,
								((App) getApplication()).getCountryList()
										.getCountry()), msg.what,
						R.string.origin_list).show();
				break;

			case SHOW_DIALOG:
				// The bundle built by App.createMessage is passed straight to GenericDialog as its
				// arguments.
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				df.show(getSupportFragmentManager().beginTransaction(), "Msg");
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Builds the update request into the user-info JSON shared on App, creating an empty one if
	 * none exists. Keys already in that object are kept unless overwritten here.
	 */
	public void doPositiveClick() {

		JSONObject jsonobj = ((App) getApplication()).getJsonUserInfo();
		if (jsonobj == null) {
			((App) getApplication()).putJsonUserInfo(new JSONObject());
			jsonobj = ((App) getApplication()).getJsonUserInfo();
		}
		try {
			if (skipToDasBoard) {
				// 1 marks the profile as complete when skipping, and 0 when continuing to the
				// profile screen.
				jsonobj.put("profilecompleted", 1);
			} else {
				jsonobj.put("profilecompleted", 0);
			}
			jsonobj.put("stage", 1);
			jsonobj.put("userid", App.getString(App.PREF.USERID, ""));
			jsonobj.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			jsonobj.put("address1", st_addr1.getText().toString().trim());
			jsonobj.put("address2", st_addr2.getText().toString().trim());
			jsonobj.put("city", city.getText().toString().trim());
			// Each picked field reads its entry again by index from the App list; with index -1
			// the value is an empty string and the list is not touched.
			jsonobj.put(
					"ethnicity",
					(selectedEthnicity > -1 ? ((App) getApplication())
							.getStateList().getEthnicity()[selectedEthnicity].getEthnicity_name()
							: ""));
			jsonobj.put(
					"ethnicity_id",
					(selectedEthnicity > -1 ? ((App) getApplication())
							.getStateList().getEthnicity()[selectedEthnicity].getEthnicity_id()
							: ""));
			jsonobj.put(
					"origin_id",
					(selectedorigin > -1 ? ((App) getApplication())
							.getCountryList().getCountry()[selectedorigin].getCountry_id()
							: ""));
			jsonobj.put(
					"origin_name",
					(selectedorigin > -1 ? ((App) getApplication())
							.getCountryList().getCountry()[selectedorigin].getCountry_name()
							: ""));
			jsonobj.put("postal_code", postalcode.getText().toString().trim());
			jsonobj.put(
					"country_id",
					(selectedcountry > -1 ? ((App) getApplication())
							.getCountryList().getCountry()[selectedcountry]
							.getCountry_id() : ""));
			jsonobj.put(
					"state_id",
					(selectedstate > -1 ? ((App) getApplication()).getStateList()
							.getData()[selectedstate].getState_id() : ""));
			jsonobj.put(
					"county_id",
					(selectedcounty > -1 ? ((App) getApplication())
							.getCountyList().getData()[selectedcounty]
							.getCounty_id() : ""));
			jsonobj.put("phone_no", phone_no.getText().toString().trim());
			jsonobj.put("device_type", "android");
			// Build.SERIAL is sent as the device identifier.
			jsonobj.put("device_udid", Build.SERIAL);

			Bundle bundle = new Bundle();
			// The bundle supplies the URL for onCreateLoader; the body itself travels in `data`.
			bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
			bundle.putString("json_req_str", jsonobj.toString());

			data = new HashMap<>();
			// Form body shape: "method=updateuserinfo&service_key=<key>&params=<json>", with the
			// JSON appended as produced by toString.
			data.put("req", "method=updateuserinfo&service_key="
					+ App.getString(App.PREF.SERVICE_KEY, "") + "&params="
					+ jsonobj.toString());
			// Replaces any running user-info loader; the response is handled in onLoadFinished's
			// LOADER_USERINFO case.
			getSupportLoaderManager().restartLoader(LOADER_USERINFO, bundle,
					this);

		} catch (Exception e) {
			// Any failure while building the request is only logged, so no loader starts and the
			// user sees no message.
			e.printStackTrace();
		}
	}

}
