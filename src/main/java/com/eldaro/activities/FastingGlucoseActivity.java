/*
 * Screen for entering a fasting blood-glucose value and unit, either as a dated log reading
 * (entry_type 1) or as a goal (entry_type 2, with the date and time rows hidden). It extends
 * ManualEntryActivity, which supplies date_of_log, time_of_log, pd, setDateTime and the default
 * click handling. The add button and saveLog both go through addtoLog, which checks the network
 * and then calls doPositiveClick for a log or hitAddGoalApi for a goal; both restart
 * BLOOD_GLUCOSE_LOADER. onLoadFinished clears the form after a log, or stores the returned goals
 * in preferences and finishes.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.MEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class FastingGlucoseActivity extends ManualEntryActivity {

	private Button add_to_log;

	private MEditText edit_fasting;

	private Spinner unit_of_fasting;

	/**
	 * Stays 0 when the extra is absent; any value other than 1 takes the goal path in addtoLog and
	 * onLoadFinished.
	 */
	private int entryType;// 1-> Log, 2 -> Goal

	private LinearLayout llTime, llDate;

	private static final int SHOW_DIALOG = 1, BLOOD_GLUCOSE_LOADER = 23;

	Theme theme;

	private View viewDate, viewTime;

	private Toolbar mToolbar;

	private TextView tvActionBarTitle;

	/**
	 * Shows a GenericDialog built from the message bundle; commitAllowingStateLoss lets it be
	 * added after the state was saved.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case SHOW_DIALOG:
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
					break;

				default:
					super.handleMessage(msg);
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fasting_glucose);
		findAllViews();
		applyTheme();
		// Type 1 shows the date and time rows and fills them, type 2 hides them and pre-fills any
		// stored goal, and other values keep the layout defaults and button text.
		if (getIntent() != null) {
			if (getIntent().hasExtra("entry_type")) {
				entryType = getIntent().getIntExtra("entry_type", 0);
				if (entryType == 1) {
					llTime.setVisibility(View.VISIBLE);
					llDate.setVisibility(View.VISIBLE);

					viewDate.setVisibility(View.VISIBLE);
					viewTime.setVisibility(View.VISIBLE);
					add_to_log.setText(getString(R.string.add_to_log));
					setDateTime();
				} else if (entryType == 2) {

					llTime.setVisibility(View.GONE);
					llDate.setVisibility(View.GONE);
					viewDate.setVisibility(View.GONE);
					viewTime.setVisibility(View.GONE);
					add_to_log.setText(getString(R.string.text_update_goal));
					setValueOfGoalsIfExist();

				}
			}

		}
	}

	private void applyTheme() {
		theme = Theme.getInstance(this);
		// The add button's background comes from the theme's state list built from the
		// color_changepass array.
		findViewById(R.id.bp_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));

	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
		switch (id) {
			default:
				return false;
		}
	}

	@Override
	protected void findAllViews() {

		// Superclass hook, run before applyTheme; sets up the toolbar and title, and wires the
		// date, time and add views to this activity's onClick.
		mToolbar = findViewById(R.id.toolbar);

		tvActionBarTitle = mToolbar
				.findViewById(R.id.tv_title);

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
		}
		mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
		tvActionBarTitle.setText(getResources().getString(R.string.title_activity_fasting_glucose));

		llDate = findViewById(R.id.date_pan);
		llTime = findViewById(R.id.time_pan);
		viewDate = findViewById(R.id.view_date);
		viewTime = findViewById(R.id.view_time);
		add_to_log = findViewById(R.id.bp_add_to_log);
		date_of_log = findViewById(R.id.date_of_log);
		time_of_log = findViewById(R.id.time_of_log);
		edit_fasting = findViewById(R.id.edit_fasting);
		unit_of_fasting = findViewById(R.id.unit_of_fast_glucose);
		date_of_log.setOnClickListener(this);
		time_of_log.setOnClickListener(this);
		add_to_log.setOnClickListener(this);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			// Dismissed before parsing, so a JSONException from a missing key still closes the
			// dialog.
			pd.dismiss();
			if (data != null) {
				if (data.getString("success").equalsIgnoreCase("1")) {
					// On success the toast text still comes from "errstr", and it is shown only
					// while the activity is not finishing.
					if (!isFinishing())
						Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
					if (entryType == 1) {
						edit_fasting.setText("");
						unit_of_fasting.setSelection(0);
						setDateTime();
					} else {
						// The goal path stores the "result" and "convert_val" objects as JSON
						// strings, then closes the screen.
						App.putString(App.PREF.FITNESS_GOALS, data.optJSONObject("result").toString());
						App.putString(App.PREF.FITNESS_GOALS_GRAPH, data.optJSONObject("convert_val").toString());
						finish();
					}

				} else {
					Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
				}

			} else {
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.print(data);
	}

	@Override
	protected boolean saveLog() {

		addtoLog();
		return false;
	}

	public void doPositiveClick() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "addeditbloodglucose");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("measurement_unit", unit_of_fasting.getSelectedItem().toString().trim());
			params.put("measurement", edit_fasting.getText().toString().trim());
			// The UTC string is split on "-", with part 0 sent as the date and part 1 as the time,
			// so it must contain a hyphen only between those two parts.
			String dateAndTime = App.getApp().getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString());
			String[] dateSplitted = dateAndTime.split("-");
			params.put("blood_record_date", dateSplitted[0]);
			params.put("blood_record_time", dateSplitted[1]);
			params.put("timezone_offset", App.getTimeZone());
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getSupportLoaderManager().restartLoader(BLOOD_GLUCOSE_LOADER, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void addtoLog() {
		Utils.hideSoftKeyboard(FastingGlucoseActivity.this);
		if (ConstantUtil.isNetworkAvailable(this)) {
			// For a log, value, date and time are validated in turn, each only after the previous
			// one passes; the goal path sends without validation.
			if (entryType == 1) {
				if (edit_fasting.validateText(true))
					if (date_of_log.validateText(true))
						if (time_of_log.validateText(true)) {
							doPositiveClick();
						}
			} else {
				hitAddGoalApi();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the add button is handled here; date and time clicks fall through to the
		// superclass.
		switch (v.getId()) {
			case R.id.bp_add_to_log:
				addtoLog();
				break;
			default:

				super.onClick(v);
				break;
		}
	}

	public void hitAddGoalApi() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "addgoal");
			JSONObject params = new JSONObject();
			JSONObject goalValueObject = new JSONObject();
			JSONObject glucoseObject = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			// The value is the JSON key and the unit its value, e.g. {"bg":{"5.4":"mmol/L"}}.
			glucoseObject.put(edit_fasting.getText().toString().trim(), unit_of_fasting.getSelectedItem().toString().trim());
			goalValueObject.put("bg",glucoseObject);
			params.put("goals_val",goalValueObject);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getSupportLoaderManager().restartLoader(BLOOD_GLUCOSE_LOADER, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads back the shape hitAddGoalApi sends: the first key under "bg" is the value and its
	 * string is the unit. "mg/dL" selects spinner item 0, "mmol/L" item 1, and any other unit
	 * leaves the selection as it is. The cursor is moved to the end of the restored value.
	 */
	private void setValueOfGoalsIfExist() {
		if(App.getString(App.PREF.FITNESS_GOALS,"").length()>0){
			try {
				JSONObject goalsObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS,""));
				JSONObject bgObject = goalsObject.optJSONObject("bg");
				if(bgObject!=null) {
					if (bgObject.names() != null && bgObject.names().length() > 0) {


						String value = bgObject.names().getString(0);
						String unit = bgObject.getString(bgObject.names().getString(0));
						if (value != null &&
								value.length() > 0) {
							edit_fasting.setText(value);
							edit_fasting.setSelection(edit_fasting.length());
						}
						if (unit != null &&
								unit.length() > 0) {
							if (unit.equalsIgnoreCase("mg/dL")) {
								unit_of_fasting.setSelection(0);
							} else if (unit.equalsIgnoreCase("mmol/L")) {
								unit_of_fasting.setSelection(1);
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
