/*
 * Runs a form that logs one food or drink entry to a server. The meal name field offers
 * suggestions that fill calories and serving size, and the date and time labels start at the
 * current moment. The date and time pickers rewrite both the labels and the shared date field. The
 * add button checks the fields, rejects a moment later than now and checks the network. It then
 * sends a JSON request through a loader, which shows a progress dialog until the reply arrives. A
 * reply whose success value is "1" closes the screen.
 */
package com.eldaro.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.adapters.AutoCompleteAdapter;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.CustomDatePicker;
import com.eldaro.widget.CustomTimePicker;
import com.eldaro.widget.DelayAutoCompleteTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, date-set, time-set and loader listener, so the pickers and the
 * network reply all report back to this object.
 */
public class AddFoodLogAct extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, LoaderManager.LoaderCallbacks<JSONObject> {

	private TextView date_of_log, time_of_log;
	private Spinner meal_type, unit_of_distance;
	private EditText add_note, no_of_serving, serving_size, calories;
	/**
	 * A modal dialog that cannot be cancelled; onCreateLoader shows it and onLoadFinished
	 * dismisses it.
	 */
	private ProgressDialog pd;
	private DelayAutoCompleteTextView meal_name;

	/**
	 * Loader id for the save request; onLoadFinished acts on this id only.
	 */
	private static final int FOOD_LOG_LOADER = 301;
	private static final int FOOD_SEARCH_API = 302;

	SimpleDateFormat sdf, sdf_time;
	/**
	 * The chosen log moment. setDateTime sets it to now, onDateSet and onTimeSet rewrite it, and
	 * onClick compares it with the current time before saving.
	 */
	Date date = null;
	/**
	 * Backing list for the suggestion adapter. Each map is read by the keys item_name, nf_calories
	 * and nf_serving_size_qty when a suggestion is picked.
	 */
	ArrayList<HashMap<String, String>> foodlist;
	Theme theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfoodlog);
		findAllViews();
		applyTheme();
		// setDateTime writes into the labels that findAllViews looks up, so it must come after
		// findAllViews.
		setDateTime();

		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}

		sdf = App.getDateFormat();
		// The dialog is created after the views are set up. It is only shown from onCreateLoader,
		// which runs after a tap on the add button.
		pd = new ProgressDialog(AddFoodLogAct.this);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		// Returning false for the save item leaves it unhandled, so the framework carries on with
		// its normal menu processing.
		case R.id.save:
			return false;
		}
		return super.onOptionsItemSelected(item);

	}

	private void applyTheme() {
		theme = Theme.getInstance(AddFoodLogAct.this);

		findViewById(R.id.food_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	private void findAllViews() {
		// Instantiate UI Components
		date_of_log = findViewById(R.id.date_of_log_text);
		time_of_log = findViewById(R.id.time_of_log_text);
		meal_type = findViewById(R.id.spinner_meal);

		foodlist = new ArrayList<HashMap<String, String>>();
		meal_name = findViewById(R.id.meal_name);
		// Suggestions start once two characters are typed.
		meal_name.setThreshold(2);
		meal_name.setAdapter(new AutoCompleteAdapter(this, foodlist, R.layout.autocomplete_item, new String[] { "item_name" }, new int[] { R.id.item }, 1));
		meal_name.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));
		meal_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Picking a suggestion copies its name, calories and serving quantity into the
				// form; the number of servings stays as the user typed it.
				HashMap<String, String> meal = (HashMap<String, String>) adapterView.getItemAtPosition(position);
				meal_name.setText(meal.get("item_name"));
				calories.setText(meal.get("nf_calories"));
				serving_size.setText(meal.get("nf_serving_size_qty"));
			}
		});
		no_of_serving = findViewById(R.id.edt_no_of_serv);
		serving_size = findViewById(R.id.edt_servingsize);
		calories = findViewById(R.id.calories_eat);
		add_note = findViewById(R.id.notes_on_log);

		date_of_log.setOnClickListener(this);
		time_of_log.setOnClickListener(this);

		findViewById(R.id.food_add_to_log).setOnClickListener(this);
	}

	/**
	 * Both formats come from App, and the same formats are later used to build the text that
	 * doPositiveClick turns into UTC values.
	 */
	private void setDateTime() {
		sdf = App.getDateFormat();
		sdf_time = App.getTimeFormat();
		date = new Date();
		time_of_log.setText(sdf_time.format(date));
		date_of_log.setText(sdf.format(date));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The day picker replaces the day of the date field and keeps its hour and minute, which
		// onTimeSet maintains, so the future check in onClick compares against this value.
		Calendar old = Calendar.getInstance();
		old.setTime(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(App.getDate(year, monthOfYear, dayOfMonth));
		cal.set(Calendar.HOUR_OF_DAY, old.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, old.get(Calendar.MINUTE));
		date = cal.getTime();
		date_of_log.setText(sdf.format(date));
	}

	public void doPositiveClick() {
		JSONObject jsonobj = new JSONObject();
		try {

			jsonobj.put("method", "addfoodsdrink");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("name", meal_name.getText().toString());
			params.put("serving_size", serving_size.getText().toString().trim());
			params.put("num_of_servings", no_of_serving.getText().toString().trim());
			params.put("calories", calories.getText().toString().trim());
			params.put("meal_type", meal_type.getSelectedItem().toString().trim());
			params.put("notes", add_note.getText().toString().trim());
			// Both UTC values come from one string: the date label text, a space, then the time
			// label text. The labels must therefore hold text in the App date and time formats for
			// the conversion to read them.
			params.put("meal_date", App.getApp().getUTCDateFromLocal(date_of_log.getText().toString() + " " + time_of_log.getText().toString()));
			params.put("meal_time", App.getApp().getUTCTimeFromLocal(date_of_log.getText().toString() + " " + time_of_log.getText().toString()));
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);

			bundle.putString("json_req_str", jsonobj.toString());
			// restartLoader drops any earlier request under this id and starts a new one.
			// onCreateLoader reads the URL and request text from this bundle.
			getSupportLoaderManager().restartLoader(FOOD_LOG_LOADER, bundle, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_of_log_text:
			CustomDatePicker datepicker = new CustomDatePicker();
			// Capping the picker at today keeps later days out of reach. A later time on today is
			// still caught by the check in the add branch.
			datepicker.setMaxDate(new Date());
			datepicker.show(AddFoodLogAct.this.getSupportFragmentManager(), "datepicker");
			break;
		case R.id.time_of_log_text:
			CustomTimePicker timePicker = new CustomTimePicker();
			timePicker.show(getSupportFragmentManager(), "timpepicker");
			break;

		case R.id.food_add_to_log:

			// Meal name, number of servings, serving size, date and time must all be non-blank to
			// submit. Calories is not part of this check.
			if (!meal_name.getText().toString().trim().equals("") && !no_of_serving.getText().toString().trim().equals("") && !serving_size.getText().toString().trim().equals("") && !date_of_log.getText().toString().trim().equals("") && !time_of_log.getText().toString().equals("")) {
				// A moment after now is rejected. Because onTimeSet zeroes the seconds, picking
				// the current minute still passes.
				if (new Date().before(date)) {
					Toast.makeText(AddFoodLogAct.this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
				} else {

					if (ConstantUtil.isNetworkAvailable(AddFoodLogAct.this)) {
						doPositiveClick();
					} else
						Toast.makeText(AddFoodLogAct.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Shows a toast for the first blank field in this order.
				if (meal_name.getText().toString().trim().equals("")) {
					Toast.makeText(AddFoodLogAct.this, getString(R.string.meal_name) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
				} else if (serving_size.getText().toString().trim().equals("")) {
					Toast.makeText(AddFoodLogAct.this, getString(R.string.serving_size) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
				} else if (no_of_serving.getText().toString().trim().equals("")) {
					Toast.makeText(AddFoodLogAct.this, getString(R.string.no_of_servings) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
				} else if (calories.getText().toString().trim().equals("")) {
					Toast.makeText(AddFoodLogAct.this, getString(R.string.serving_size) + " " + getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();

				} else if (date_of_log.getText().toString().trim().equals("")) {
					Toast.makeText(AddFoodLogAct.this, getResources().getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
				} else if (time_of_log.getText().toString().trim().equals("")) {
					Toast.makeText(AddFoodLogAct.this, getResources().getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Date date = null;

		// At hour 12 the text gets hour 0 with PM, and at hour 0 it gets hour 0 with AM; how these
		// parse depends on sdf_time's pattern.
		try {
			// Turns the 24-hour picker values into 12-hour text for sdf_time to parse. For
			// example, 13:05 becomes "1:5:00 PM" and 9:30 becomes "9:30:00 AM". The local date
			// shadows the field; the field gets the picked hour and minute below.
			date = sdf_time.parse((hourOfDay >= 12 ? (hourOfDay - 12) : hourOfDay) + ":" + minute + ":" + "00 " + (hourOfDay >= 12 ? "PM" : "AM"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The label shows the parsed value formatted again, so it follows sdf_time's pattern
		// rather than the raw picker numbers.
		time_of_log.setText(sdf_time.format(date));
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.date);
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		// Zeroing seconds and milliseconds puts the stored moment exactly on the minute, and the
		// future check in onClick compares against that.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		this.date = cal.getTime();
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The dialog is shown for every loader this activity creates and is dismissed in
		// onLoadFinished.
		pd.show();
		NetworkLoader loader = null;
		switch (id) {
		case FOOD_LOG_LOADER:
			// The last argument depends on the id: 1 for the save request, and 2 for the search id
			// and any other id.
			loader = new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
			break;
		case FOOD_SEARCH_API:
			loader = new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 2);
			break;
		default:
			loader = new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 2);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// The dialog is dismissed before the id is checked, so it closes for every loader id,
		// including ones this method otherwise ignores.
		pd.dismiss();
		switch (loader.getId()) {
		case FOOD_LOG_LOADER:
			try {
				if (data != null) {
					// A success value of "1" shows the server's errstr text and closes the screen.
					// Any other value shows errstr and keeps the form open for another try.
					if (data.getString("success").equalsIgnoreCase("1")) {
						Toast.makeText(AddFoodLogAct.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
						AddFoodLogAct.this.finish();
					} else {
						Toast.makeText(AddFoodLogAct.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AddFoodLogAct.this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

}
