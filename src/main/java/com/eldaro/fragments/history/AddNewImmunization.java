/*
 * Screen for adding, editing or viewing one immunization log entry. onCreate fills the views with
 * the current date and time and a type spinner backed by the shared
 * ImmunizationFrag.immun_type_array, then setEditabledata overwrites them from an item passed in
 * the intent extras. The date and time pickers write back into the two text views, and
 * doPositiveClick reads those views when it builds the add or edit JSON request. The request runs
 * through a NetworkLoader; onCreateLoader shows the progress dialog and onLoadFinished dismisses
 * it, closing the screen with RESULT_OK on success.
 */
package com.eldaro.fragments.history;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ImmunizationList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.CustomDatePicker;
import com.eldaro.widget.CustomTimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewImmunization extends FragmentActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener, LoaderManager.LoaderCallbacks<JSONObject> {
	private Button add_to_log;
	private ImmunizationList immunizationListItem;
	/**
	 * Set to true whenever an item arrives in the extras, view-only mode included; it selects the
	 * edit method and adds the entry id to the request.
	 */
	private boolean is_editable = false;
	private TextView date_of_log;
	private TextView time_of_log;
	/**
	 * Holds the last value picked from either picker, but it is only shown through the formatters;
	 * submission reads the text views instead.
	 */
	private Date date;
	private ProgressDialog pd;
	/**
	 * Loader id checked again in onLoadFinished, so a successful reply under any other id does
	 * nothing.
	 */
	private final static int ADDIMMUNIZATION_LOADER = 69;
	SimpleDateFormat sdf, sdf_time;
	private Bundle bundle;
	private SimpleAdapter typeAdapter;
	private Spinner immun_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_immunization);
		sdf = App.getDateFormat();
		sdf_time = App.getTimeFormat();
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}
		pd = new ProgressDialog(this);
		pd.setMessage("Please wait...");
		findAllViews();
		applyTheme();
		setDateTime();

		// Each map in the shared array supplies the label under immun_type; doPositiveClick later
		// reads immun_id from the map at the same position.
		typeAdapter = new SimpleAdapter(this,
				ImmunizationFrag.immun_type_array,
				R.layout.appointment_spinner_item, new String[] { "immun_type" },
				new int[] { R.id.item });
		immun_type.setAdapter(typeAdapter);

		// Must run after the adapter is set, because setSelection on the spinner needs its items
		// in place.
		setEditabledata();

	}

	// -----------------------------------------------------------
	protected void findAllViews() {
		add_to_log = findViewById(R.id.immun_add_to_log);
		date_of_log = findViewById(R.id.date_of_log);
		time_of_log = findViewById(R.id.time_of_log);
		immun_type = findViewById(R.id.spnr_immun_type);
		date_of_log.setOnClickListener(this);
		date_of_log.requestFocus();
		time_of_log.setOnClickListener(this);
		add_to_log.setOnClickListener(this);
	}

	// -----------------------------------------------------------
	private void applyTheme() {
		Theme theme = Theme.getInstance(this);
		add_to_log.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_changepass, 0, 0, 0));
	}

	// -----------------------------------------------------------
	protected void setDateTime() {
		date = new Date();
		time_of_log.setText(sdf_time.format(date));
		date_of_log.setText(sdf.format(date));
	}

	// -----------------------------------------------------------
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		pd.show();
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"),
				1);
	}

	// -----------------------------------------------------------
	void setEditabledata() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// The key's presence alone marks an existing entry; its value only decides between
			// edit and view-only below.
			if (bundle.containsKey("is_editable")) {
				immunizationListItem = (ImmunizationList) bundle
						.getSerializable("item");
				is_editable = true;
				add_to_log.setText(getString(R.string.update_immunization));
				if (getActionBar() != null) {
					getActionBar().setTitle(
							getString(R.string.edit_immunization));
				}
				// The stored date and time are joined with a space and converted from UTC to local
				// for display, once for the date view and once for the time view.
				date_of_log
						.setText(App.getApp().getLocalDateFromUTC(
								immunizationListItem.getTaking_date() + " "
										+ immunizationListItem.getTaking_time()));
				time_of_log
						.setText(App.getApp().getLocalTimeFromUTC(
								immunizationListItem.getTaking_date() + " "
										+ immunizationListItem.getTaking_time()));

				// A type stored as the text null leaves the spinner at its first position; a match
				// selects that row and locks the spinner so an existing entry keeps its type.
				if (!immunizationListItem.getImmunization_type().equals("null")) {
					for (int i = 0; i < ImmunizationFrag.immun_type_array
							.size(); i++) {
						if (ImmunizationFrag.immun_type_array.get(i)
								.get("immun_type")
								.equalsIgnoreCase(immunizationListItem.getImmunization_type())) {
							immun_type.setSelection(i);
							immun_type.setEnabled(false);
							break;
						}
					}
				}

				// View-only mode disables both pickers and hides the submit button, so
				// doPositiveClick cannot be reached.
				if (bundle.getString("is_editable").equalsIgnoreCase("false")) {
					if (getActionBar() != null) {
						getActionBar().setTitle(
								getString(R.string.view_immunization));
					}
					date_of_log.setEnabled(false);
					time_of_log.setEnabled(false);
					add_to_log.setVisibility(View.GONE);
				}

			}
		}

	}

	// ----------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();

	}

	// -----------------------------------------------------------
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

		try {
			pd.dismiss();
			if (data != null) {
				// The server returns success as a string, and errstr carries the message for both
				// success and failure.
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case ADDIMMUNIZATION_LOADER:
						Toast.makeText(this, data.getString("errstr"),
								Toast.LENGTH_LONG).show();
						// RESULT_OK tells the caller to reload its list.
						setResult(RESULT_OK);
						finish();
						break;
					default:
						break;
					}
				} else {
					Toast.makeText(this, data.getString("errstr"),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.result_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// -----------------------------------------------------------
	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	// -----------------------------------------------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immun_add_to_log:

			// Position 0 counts as no choice, so the first entry of the type array is never sent.
			if (immun_type.getSelectedItemPosition() == 0) {
				Toast.makeText(this,
						getResources().getString(R.string.pls_slct_immun),
						Toast.LENGTH_SHORT).show();

			} else if (ConstantUtil.isNetworkAvailable(this))
				doPositiveClick();
			else
				Toast.makeText(this,
						getResources().getString(R.string.connection_error),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.date_of_log:
			CustomDatePicker datepicker = new CustomDatePicker();
			datepicker.show(getSupportFragmentManager(), "datepicker");
			break;
		case R.id.time_of_log:
			CustomTimePicker timePicker = new CustomTimePicker();
			timePicker.show(getSupportFragmentManager(), "timpepicker");
			break;

		default:
			break;
		}

	}

	// -----------------------------------------------------------
	public void doPositiveClick() {
		JSONObject jsonobj = new JSONObject(), params = new JSONObject();
		try {
			if (is_editable) {
				jsonobj.put("method", "editimunization");
				params.put("imunizationid", immunizationListItem.getId());
			} else {
				jsonobj.put("method", "addimunization");
			}
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put(
					"immunization_type",
					ImmunizationFrag.immun_type_array.get(
							immun_type.getSelectedItemPosition()).get(
							"immun_id"));

			// Date and time text are concatenated with no separator and converted to UTC; only
			// parts 0 and 1 of the split are sent, so the result must hold the date before the
			// first hyphen and the time after it.
			String[] dateSplitted = App.getApp()
					.getUtcDateTimeFromLocal(
							date_of_log.getText().toString()
									+ time_of_log.getText().toString()).split(
							"-");
			params.put("taking_date", dateSplitted[0]);
			params.put("taking_time", dateSplitted[1]);

			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.IMMUNIZATION);
			bundle.putString("json_req_str", jsonobj.toString());
			// restartLoader drops any earlier request under this id, so each tap sends a fresh
			// one.
			getSupportLoaderManager().restartLoader(ADDIMMUNIZATION_LOADER,
					bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// ---------------------------------------------------------------

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		date = App.getDate(year, monthOfYear, dayOfMonth);
		if (date_of_log != null)
			date_of_log.setText(sdf.format(date));
	}

	// ---------------------------------------------------------------
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		try {
			// Builds a 12-hour string for sdf_time to parse. For example, hourOfDay 14 and minute
			// 5 give 2:5:00 PM, and hourOfDay 12 gives 0:5:00 PM. If parsing fails, the exception
			// is only logged and the view keeps its old time.
			date = sdf_time.parse((hourOfDay >= 12 ? hourOfDay - 12
					: hourOfDay) + ":" + minute + ":00"
					+ (hourOfDay >= 12 ? " PM" : " AM"));
			if (time_of_log != null)
				time_of_log.setText(sdf_time.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

}
