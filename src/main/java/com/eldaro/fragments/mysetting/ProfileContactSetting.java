/*
 * A profile screen for editing the user's contact details, built on AbstractProfile. onCreateView
 * finds the views, fills them from the stored profile JSON and disables them; fillData and
 * getdatalist then start loaders for the state, county and country lists. Each loader result comes
 * back through onLoadFinished, which parses the list into the App object; the picker click
 * handlers read those lists back to build their selection dialogs. The selected* index fields and
 * the *id string fields are state shared between fillData, the pickers and doPositiveClick.
 * update() validates the fields and calls doPositiveClick, which posts the UPDATE request; on
 * success, onLoadFinished stores the new profile and calls fillData again.
 */
package com.eldaro.fragments.mysetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldaro.R;
import com.eldaro.pojo.CountryList;
import com.eldaro.pojo.CountyList;
import com.eldaro.pojo.StateList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.FloatLabel;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileContactSetting extends AbstractProfile {
	/**
	 * Loader ids. getStateList, getCountyList, getdatalist and doPositiveClick pass them to
	 * restartLoader, and onLoadFinished switches on loader.getId() to tell which request finished.
	 * Reusing an id replaces the earlier loader of that id.
	 */
	static final int STATELIST = 2;
	static final int COUNTYLIST = 3;
	static final int LOADDATA = 4098;
	static final int UPDATE = 4099;
	private FloatLabel st_addr1, st_addr2, phone_no, city, postalcode, state, country,
			county_inf, ethinicity, origin;
	/**
	 * List positions of the current country, state and county, with -1 meaning none. The state and
	 * ethnicity pickers open only when selectedcountry > -1, and the county picker only when
	 * selectedstate > -1.
	 */
	private int selectedcountry = -1, selectedstate = -1, selectedcounty = -1;

	/**
	 * Position in the ethnicity array picked in this session. It stays -1 until the user picks
	 * one, and then doPositiveClick falls back to findEthnicity on the shown text.
	 */
	private int selectedEthnicity = -1;
	/**
	 * Ids sent by doPositiveClick. fillData sets them from the stored profile and the pickers
	 * overwrite them.
	 */
	private String stateid, countyid, countryid, originid, originname;

	/**
	 * Shows GenericDialog alerts built from the message's Bundle. When the fragment is detached,
	 * getActivity() is null and the dialog is skipped. commitAllowingStateLoss lets the dialog be
	 * added even after the activity has saved its state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DIALOG:
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					if (getActivity() != null)
						getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
					break;

				default:
					super.handleMessage(msg);
					break;
			}
		}

	};

	@Override
	public boolean onMessage(int message, Bundle data, int arg1, String arg2, Object arg3) {
		// The switch has only a default branch, so this returns false for every message.
		switch (message) {

			default:
				return false;
		}
	}

	/**
	 * The "what" code that handler and the error paths use to show the alert dialog.
	 */
	private static final int SHOW_DIALOG = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class builds the outer view, and this screen's layout is inflated into its
		// container view.
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.fragment_profile_contact_setting, v.findViewById(R.id.container), true);

		// findViewById
		findAllViews(v);
		// fillData
		fillData();

		// enableAllViews
		enableAllViews(getActivity(), v, false);
		getdatalist();
		return v;
	}

	/**
	 * Requests the country list under loader id LOADDATA, for example KEY_URL +
	 * "?method=datalist&key=country&user_id=<id>". Unlike the state and county requests, it also
	 * sets request_type 2 and an empty json_req_str in the loader args. The result is parsed in
	 * the LOADDATA branch of onLoadFinished.
	 */
	public void getdatalist() {

		if (ConstantUtil.isNetworkAvailable(getActivity())) {

			StringBuilder builder = new StringBuilder();
			builder.append("?method=datalist");
			builder.append("&key=country");
			builder.append("&user_id=").append(App.getString(App.PREF.USERID, ""));

			Bundle b = new Bundle();
			b.putString("json_req_str", "");
			b.putInt("request_type", 2);
			b.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL + builder.toString());
			getLoaderManager().restartLoader(LOADDATA, b, this);
		} else {

			Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Requests the states for country_id under STATELIST; onLoadFinished stores the parsed
	 * StateList in App. If the network is down, only a toast is shown and the old list is kept.
	 */
	public void getStateList(String country_id) {

		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			StringBuilder builder = new StringBuilder();
			builder.append("?method=datalist");
			builder.append("&user_id=").append(App.getString(App.PREF.USERID, ""));
			builder.append("&key=state");
			builder.append("&country_id=").append(country_id);
			Bundle b = new Bundle();
			b.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL + builder.toString());
			getLoaderManager().restartLoader(STATELIST, b, this);
		} else {

			Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Requests the counties for state_id under COUNTYLIST, which is handled the same way as the
	 * state request.
	 */
	public void getCountyList(String state_id) {

		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			StringBuilder builder = new StringBuilder();
			builder.append("?method=datalist");
			builder.append("&user_id=").append(App.getString(App.PREF.USERID, ""));
			builder.append("&key=county");
			builder.append("&state_id=").append(state_id);
			Bundle b = new Bundle();
			b.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL + builder.toString());
			getLoaderManager().restartLoader(COUNTYLIST, b, this);
		} else {

			Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Dialog types passed as dtype to CreateListDialog, which uses them to decide which field a
	 * tap updates. Their values overlap the loader ids but are never compared with them.
	 */
	private static final int SHOW_COUNTY_DIALOG = 2;
	private static final int SHOW_COUNTRY_DIALOG = 3;
	private static final int SHOW_STATE_DIALOG = 1;
	private static final int SHOW_ETHINICITY_DIALOG = 4;
	private static final int SHOW_ORIGIN_DIALOG = 5;

	/**
	 * Builds a single-choice list dialog. The which index in the click handler is the position in
	 * the array the adapter was built from. Each branch reads the same App list at that index, so
	 * the adapter and the branch must use the same array.
	 */
	private AlertDialog CreateListDialog(ArrayAdapter mAdapter, final int dtype, int title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.app_icon).setTitle(getString(title));
		builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dtype == SHOW_COUNTRY_DIALOG) {
					// Choosing a country invalidates the dependent picks. The state and county
					// positions go back to -1 and their text is cleared, so the county picker
					// stays locked until a state is chosen. States for the new country are then
					// fetched.
					selectedcountry = which;
					selectedstate = -1;
					selectedcounty = -1;
					state.getEditText().setText(null);
					county_inf.getEditText().setText(null);
					country.getEditText().setText(App.getApp().getCountryList().getCountry()[which].toString());
					countryid = App.getApp().getCountryList().getCountry()[selectedcountry].getCountry_id();
					getStateList(countryid);

				}
				if (dtype == SHOW_ORIGIN_DIALOG) {
					// Origin is picked from the country list and kept as its own id and name.
					// countryid is left alone.
					originid = ((App) getActivity().getApplication()).getCountryList().getCountry()[which].getCountry_id();
					originname = ((App) getActivity().getApplication()).getCountryList().getCountry()[which].getCountry_name();
					origin.getEditText().setText(((App) getActivity().getApplication()).getCountryList().getCountry()[which].toString());

				}
				else if (dtype == SHOW_ETHINICITY_DIALOG) {
					selectedEthnicity = which;
					ethinicity.getEditText().setText(((App) getActivity().getApplication()).getStateList().getEthnicity()[which].toString());
				}
				else if (dtype == SHOW_STATE_DIALOG) {
					// Choosing a state resets the county the same way and fetches the counties for
					// the chosen stateid.
					selectedstate = which;
					selectedcounty = -1;
					county_inf.getEditText().setText(null);
					state.getEditText().setText(App.getApp().getStateList().getData()[which].toString());
					stateid = App.getApp().getStateList().getData()[selectedstate].getState_id();
					getCountyList(stateid);

				} else if (dtype == SHOW_COUNTY_DIALOG) {
					selectedcounty = which;
					county_inf.getEditText().setText(App.getApp().getCountyList().getData()[which].toString());
					countyid = App.getApp().getCountyList().getData()[selectedcounty].getCounty_id();

				}
			}
		});
		builder.setCancelable(true);
		return builder.create();

	}

	/**
	 * Builds {"method":"updatecontactinfo","params":{...}} from the trimmed field texts and the
	 * stored ids, and posts it to PROFILE_URL under loader id UPDATE. It uses the activity's
	 * loader manager, but this fragment is still the callback, so the result lands in the UPDATE
	 * branch of onLoadFinished. Any exception here, not only JSONException, shows the generic
	 * alert dialog instead.
	 */
	public void doPositiveClick() {

		try {
			JSONObject data = new JSONObject();
			data.put("method", "updatecontactinfo");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("address1", st_addr1.getEditText().getText().toString().trim());
			params.put("address2", st_addr2.getEditText().getText().toString().trim());
			params.put("city", city.getEditText().getText().toString().trim());
			params.put("postal_code", postalcode.getEditText().getText().toString().trim());
			// When no ethnicity was picked, the shown name is looked up in the list; if it is not
			// found, both name and id are sent as empty strings.
			int ethnicity = selectedEthnicity > -1 ? selectedEthnicity : findEthnicity(ethinicity.getEditText().getText().toString());
			// Example: selectedEthnicity is -1 and the field shows text that matches entry 2. Then
			// the name and id of entry 2 are sent.
			params.put("ethnicity", ethnicity > -1 ? ((App) getActivity().getApplication()).getStateList().getEthnicity()[ethnicity].getEthnicity_name() : "");
			params.put("ethnicity_id",ethnicity > -1 ? ((App) getActivity().getApplication()).getStateList().getEthnicity()[ethnicity].getEthnicity_id():"");
			params.put("origin_id", originid);
			params.put("origin_name", originname);
			params.put("country_id", !countryid.equalsIgnoreCase("") ? countryid : "");
			params.put("state_id", !stateid.equalsIgnoreCase("") ? stateid : "");
			params.put("county_id", !countyid.equalsIgnoreCase("") ? countyid : "");
			params.put("phone_number", phone_no.getEditText().getText().toString().trim());
			data.put("params", params);
			Bundle b = new Bundle();
			b.putString(WebUtils.URL_PARAM, WebUtils.PROFILE_URL);
			b.putString("json_req_str", data.toString());
			getActivity().getSupportLoaderManager().restartLoader(UPDATE, b, this);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
		}

	}

	/**
	 * Returns the index of the first entry whose ethnicity name equals name exactly, with case
	 * counted. Returns -1 if the state list or its ethnicity array is null, or if nothing matches.
	 */
	private int findEthnicity(String name) {
		StateList list = ((App) getActivity().getApplication()).getStateList();
		if (list != null && list.getEthnicity() != null)
			for (int i = 0; i < list.getEthnicity().length; i++)
				if (name.equals(list.getEthnicity()[i].getEthnicity_name()))
					return i;
		return -1;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is needed so that onCreateOptionsMenu is called and the help item appears.
		setHasOptionsMenu(true);
	}

	@Override
	protected void findAllViews(View v) {
		st_addr1 = v.findViewById(R.id.inf_addr1);
		st_addr2 = v.findViewById(R.id.inf_addr2);
		phone_no = v.findViewById(R.id.inf_phone);
		city = v.findViewById(R.id.inf_city);
		postalcode = v.findViewById(R.id.inf_postal);
		state = v.findViewById(R.id.inf_state);
		country = v.findViewById(R.id.inf_country);
		county_inf = v.findViewById(R.id.inf_county);
		smoothProgressBar = v.findViewById(R.id.google_now);
		// This screen hides the logout and change-password controls that the shared layout
		// contains.
		v.findViewById(R.id.logout).setVisibility(View.GONE);
		v.findViewById(R.id.change_pass).setVisibility(View.GONE);
		ethinicity = v.findViewById(R.id.inf_ethinicity);
		origin = v.findViewById(R.id.inf_origin);

		ethinicity.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The ethnicity entries come from the StateList, so the picker waits for a
				// country, and the check is on that list's getData() length. A null list throws
				// inside the try, which gives the same no-data toast.
				if (selectedcountry > -1)
					try {
						if (((App) getActivity().getApplication()).getStateList().getData().length > 0) {
							CreateListDialog(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ((App) getActivity().getApplication()).getStateList().getEthnicity()), SHOW_ETHINICITY_DIALOG, R.string.ethinicity).show();
						} else {
							Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				else
					Toast.makeText(getActivity(), getString(R.string.pls_sel_country), Toast.LENGTH_SHORT).show();
			}
		});


		origin.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Origin is picked from the country list with no dependency on other picks. Any
				// exception here also ends in the no-data toast.
				try {
					if (((App) getActivity().getApplication()).getCountryList() != null && ((App) getActivity().getApplication()).getCountryList().getCountry().length > 0) {
						CreateListDialog(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ((App) getActivity().getApplication()).getCountryList().getCountry()), SHOW_ORIGIN_DIALOG, R.string.origin_list).show();
					} else {
						Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});


		county_inf.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The county picker needs a chosen state and a loaded, non-empty county list.
				// Otherwise a toast says which of the two is missing.
				if (selectedstate > -1)
					if (App.getApp().getCountyList() != null && App.getApp().getCountyList().getData().length > 0) {
						CreateListDialog(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getCountyList().getData()), SHOW_COUNTY_DIALOG, R.string.county_list).show();
					} else {
						Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_LONG).show();
					}
				else
					Toast.makeText(getActivity(), getString(R.string.pls_sel_state), Toast.LENGTH_LONG).show();
			}
		});

		state.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The state picker needs a chosen country and a loaded state list.
				if (selectedcountry > -1)
					if (App.getApp().getStateList() != null && App.getApp().getStateList().getData().length > 0) {
						CreateListDialog(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getStateList().getData()), SHOW_STATE_DIALOG, R.string.state_list).show();
					} else {
						Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_LONG).show();
					}
				else
					Toast.makeText(getActivity(), getString(R.string.pls_sel_country), Toast.LENGTH_LONG).show();
			}
		});

		country.getEditText().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The country picker depends only on the country list having been loaded by
				// getdatalist.
				if (App.getApp().getCountryList() != null && App.getApp().getCountryList().getCountry().length > 0) {
					CreateListDialog(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, App.getApp().getCountryList().getCountry()), SHOW_COUNTRY_DIALOG, R.string.country_list).show();
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_dat_list), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void fillData() {
		try {

			// Reads the profile JSON saved in preferences. The "data" object is read before the
			// success check, so a missing "data" key throws and the fields stay as they were. Any
			// missing key inside "data" also throws, which leaves the fields set before it filled
			// and the rest unchanged.
			JSONObject user = new JSONObject(App.getString(App.PREF.PROFILE, ""));
			JSONObject userdata = user.getJSONObject("data");
			if (user.getString("success").equals("1")) {
				state.getEditText().setText(userdata.getString("state_name"));
				country.getEditText().setText(userdata.getString("country_name"));
				ethinicity.getEditText().setText(userdata.getString("ethnicity"));
				origin.getEditText().setText(userdata.getString("origin_name"));
				county_inf.getEditText().setText(userdata.getString("county_name"));
				phone_no.getEditText().setText(userdata.getString("phone_no"));
				city.getEditText().setText(userdata.getString("city"));
				postalcode.getEditText().setText(userdata.getString("postal_code"));
				st_addr2.getEditText().setText(userdata.getString("street_address2"));
				st_addr1.getEditText().setText(userdata.getString("street_address1"));
				// list positions are derived from the stored ids
				selectedcountry = userdata.getInt("country_id") - 1;
				selectedstate = userdata.getInt("state_id") - 1;
				selectedcounty = userdata.getInt("county_id") - 1;
				originid = userdata.getInt("origin_id") + "";
				originname = userdata.getString("origin_name");
				countryid = userdata.getInt("country_id") + "";
				stateid = userdata.getInt("state_id") + "";
				countyid = userdata.getInt("county_id") + "";
				// Loads the state and county lists for the stored ids, so the pickers can open for
				// the saved values.
				getStateList(userdata.getInt("country_id") + "");
				getCountyList(userdata.getInt("state_id") + "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean update() {
		if (st_addr1.getEditText().getText().toString().trim().equals("") || phone_no.getEditText().getText().toString().trim().equals("") || city.getEditText().getText().toString().trim().equals("") || county_inf.getEditText().getText().toString().trim().equals("") || state.getEditText().getText().toString().trim().equals("") || country.getEditText().getText().toString().trim().equals("") || ethinicity.getEditText().getText().toString().trim().equals("") || postalcode.getEditText().getText().toString().trim().equals("")) {
			if (st_addr1.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.inf_addr1) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (country.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.txt_country) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (state.getEditText().getText().toString().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.txt_state) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (county_inf.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.txt_county) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (city.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.inf_city) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (postalcode.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.inf_postalcode) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (phone_no.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.inf_phone) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (ethinicity.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), getString(R.string.ethinicity) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			}

		}
		else {

			// The length is measured on untrimmed text, so a postal code of "123" is rejected and
			// "12345" passes. The format string takes the field label and the minimum of 5.
			if (postalcode.getEditText().getText().toString().length() < 5) {
				Toast.makeText(getActivity(), String.format(getResources().getString(R.string.invalid_length_postal_code), "Postal Code", 5), Toast.LENGTH_SHORT).show();
			} else {
				if (ConstantUtil.isNetworkAvailable(getActivity())) {
					doPositiveClick();
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
		return false;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// The progress bar is hidden for every loader result, whether it succeeded or failed.
		if (smoothProgressBar != null) {
			smoothProgressBar.setVisibility(View.GONE);
		}
		try {
			// A null result, or a JSON key missing from it, shows the generic alert dialog through
			// handler.
			if (data != null) {

				switch (loader.getId()) {

					case UPDATE:
						// The server's errstr is shown on both success and failure. On success,
						// the returned JSON becomes the stored profile and the image flag and URL
						// are updated. fillData then reloads the fields and starts new state and
						// county loads.
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
						if (data.getString("success").equals("1")) {
							App.putString(App.PREF.PROFILE, data.toString());
							App.putBoolean(App.PREF.IS_IMAGE_UPDATE, true);
							App.putString(App.PREF.IMAGE, data.getJSONObject("data").getString("Image"));
							fillData();
							refresh();

						}

						break;

					case LOADDATA:
						// The whole response is stored raw in App, then that stored copy is
						// converted to a CountryList with Gson. The pickers read this parsed
						// object.
						if (data.getString("success").equalsIgnoreCase("1")) {
							App.getApp().putJsonDataList(data);
							Gson gson = new Gson();
							App.getApp().setCountryList(gson.fromJson(App.getApp().getJsonDataList().toString(), CountryList.class));
						} else {
							Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
						}

						break;
					case COUNTYLIST:
						// The county response is handled the same way as the country response,
						// with the result kept as the CountyList.
						if (data.getString("success").equalsIgnoreCase("1")) {
							App.getApp().putJsonCountyList(data);
							Gson gsoncounty = new Gson();
							App.getApp().setCountyList(gsoncounty.fromJson(App.getApp().getJsonCountyList().toString(), CountyList.class));
						} else {
							Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
						}
						break;

					case STATELIST:
						// The state response is parsed into a StateList, which the state and
						// ethnicity pickers read from.
						if (data.getString("success").equalsIgnoreCase("1")) {
							App.getApp().putJsonStateList(data);
							Gson gsonstate = new Gson();
							App.getApp().setStateList(gsonstate.fromJson(App.getApp().getJsonStateList().toString(), StateList.class));

						} else {
							Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
						}
						break;
				}

			} else {
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Supplies the help item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.history_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The help item opens a dialog with a WebView that shows a bundled help page, and the
		// cross button cancels it. Every item still goes on to the superclass handler.
		if (item.getItemId() == R.id.action_help) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			final View layout = layoutInflater.inflate(R.layout.help_layout, null);
			ImageButton crossButton = layout.findViewById(R.id.cross_button);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
			WebView webView = layout.findViewById(R.id.webView);
			webView.loadUrl("file:///android_asset/Account_Settings.html");
			final AlertDialog alertDialog = builder.create();
			alertDialog.setView(layout);
			crossButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			alertDialog.show();
		}


		return super.onOptionsItemSelected(item);
	}
}
