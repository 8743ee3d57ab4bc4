/*
 * Shows a form for systolic, diastolic and resting pulse values and sends them to a web service,
 * either as a dated log entry or as a goal, depending on the entry_type extra read in onCreate.
 * Both paths build a JSON body with a method name and params, then start loader BLOOD_PR_LOADER
 * with this activity as callback, so every reply arrives in onLoadFinished. entryType, set in
 * onCreate, picks the branch in addtoLog, doPositiveClick and onLoadFinished. Goals are kept in
 * the FITNESS_GOALS preference, written after a successful goal reply and read back to prefill the
 * form.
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
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity defines and displays the Blood Pressure screen
 * 
 */
public class BloodPressureActivity extends ManualEntryActivity{

	/**
	 * Message code the handler answers by showing a GenericDialog built from the message's data
	 * bundle.
	 */
	private static final int SHOW_DIALOG = 1;
    private Button add_to_log ;
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;
    private EditText edit_systolic;
    private EditText edit_diastolic;
    private EditText edit_resting;
    /**
     * Shows dialogs requested from loader callbacks; commitAllowingStateLoss lets the fragment be
     * added even after the activity state was saved, where a plain commit would throw.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog
						.newInstance(msg.getData());
				getSupportFragmentManager().beginTransaction()
						.add(df, "Msg").commitAllowingStateLoss();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		};
	};
	/**
	 * 1 for a manual log entry, 2 for a goal; stays 0 when the intent lacks the entry_type extra,
	 * and any value other than 1 takes the goal path in addtoLog.
	 */
	private int entryType;
	private LinearLayout llTime;
	private LinearLayout llDate;
	private View viewDate;
	private View viewTime;
	/**
	 * One loader id is shared by the log and goal requests, so onLoadFinished tells the replies
	 * apart only through entryType.
	 */
	private static final int BLOOD_PR_LOADER = 11;
	Theme theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure);
		// Views must be bound before the entryType branch below changes their visibility and text.
		findAllViews();
		
		applyTheme();
		
		if (getIntent() != null && getIntent().hasExtra("entry_type")) {
			entryType = getIntent().getIntExtra("entry_type", 0);
			// 1 For manual entry and 2 is For goal set
			if (entryType == 1) {
				llTime.setVisibility(View.VISIBLE);
				llDate.setVisibility(View.VISIBLE);
				viewDate.setVisibility(View.VISIBLE);
				viewTime.setVisibility(View.VISIBLE);
				add_to_log.setText(getString(R.string.add_to_log));
				setDateTime();
			} else if (entryType == 2){
				llTime.setVisibility(View.GONE);
				llDate.setVisibility(View.GONE);
				viewDate.setVisibility(View.GONE);
				viewTime.setVisibility(View.GONE);
				add_to_log.setText(getString(R.string.text_update_goal));
				// Goal mode hides the date and time rows and fills the fields from any saved goal.
				setValueOfGoalsIfExist();
			}
		}
	}
	
	@Override
	protected void findAllViews() {
		mToolbar = findViewById(R.id.toolbar);
		tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
    	if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
		}
		mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
		tvActionBarTitle.setText(getResources().getString(R.string.title_activity_blood_pressure));
		
		add_to_log = findViewById(R.id.bp_add_to_log);
		llDate = findViewById(R.id.date_pan);
		llTime = findViewById(R.id.time_pan);
		viewDate = findViewById(R.id.view_date);
		viewTime = findViewById(R.id.view_time);
		date_of_log=findViewById(R.id.date_of_log);
		time_of_log=findViewById(R.id.time_of_log);
		// Date and time clicks reach onClick here and fall through to the superclass handler.
		date_of_log.setOnClickListener(this);
		date_of_log.requestFocus();
		time_of_log.setOnClickListener(this);
		add_to_log.setOnClickListener(this);
		edit_systolic = findViewById(R.id.edit_systolic);
		edit_diastolic = findViewById(R.id.edit_diastolic);
		edit_resting = findViewById(R.id.edit_pulse);
		
	}

	/**
	 * Runs validation and the request through addtoLog and returns false whatever happens; the
	 * outcome arrives later in onLoadFinished.
	 */
	@Override
	protected boolean saveLog() {
		addtoLog();
		return false;
	}

	private void applyTheme() {
		theme = Theme.getInstance(this);
		// Gives the add button a state list background built from the color_changepass array.
		findViewById(R.id.bp_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}
	
	/**
	 * Manual mode needs all five fields filled and a log moment not after now; goal mode skips
	 * those checks. Both paths need a network before a request goes out, otherwise only a toast is
	 * shown.
	 */
	public void addtoLog() {
		Utils.hideSoftKeyboard(this);
		if (entryType == 1) {
			if (!edit_systolic.getText().toString().equals("") && !edit_diastolic.getText().toString().equals("")
					&& !edit_resting.getText().toString().equals("")
					&& !date_of_log.getText().toString().equals("") && !time_of_log.getText().toString().equals("")) {

				Date currentDate = new Date();
				// date is the inherited field holding the chosen log moment; a value later than
				// now, such as tomorrow's date, is refused.
				if (currentDate.before(date)) {
					Toast.makeText(this, getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
				} else {
					if (ConstantUtil.isNetworkAvailable(this)) {
				    	doPositiveClick();
					} else {
						Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
					}
				}
			} else {

				// Reports only the first blank field in form order, so with systolic and pulse
				// both empty the user sees just the systolic message.
				if (edit_systolic.getText().toString().trim().equals("")) {
					Toast.makeText(this,
							(getString(R.string.systolic) + " " + getString(R.string.field_blank)), Toast.LENGTH_SHORT).show();
				} else if (edit_diastolic.getText().toString().trim().equals("")) {
					Toast.makeText(this,
							(getString(R.string.diastolic) + " " + getString(R.string.field_blank)), Toast.LENGTH_SHORT).show();
				} else if (edit_resting.getText().toString().trim().equals("")) {
					Toast.makeText(this,
							(getString(R.string.resting_pulse) + " " + getString(R.string.field_blank)),
							Toast.LENGTH_SHORT).show();
				} else if (date_of_log.getText().toString().trim().equals("")) {
					Toast.makeText(this, getResources().getString(R.string.date_blank), Toast.LENGTH_SHORT).show();
				} else if (time_of_log.getText().toString().trim().equals("")) {
					Toast.makeText(this, getResources().getString(R.string.time_blank), Toast.LENGTH_SHORT).show();

				}
			}
		} else {
			if (ConstantUtil.isNetworkAvailable(this)) {
		    	hitAddGoalApi();
			} else {
				Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
    public void onClick(View v) {
    switch(v.getId())
    {
    	// Any other id goes to the superclass onClick.
    	case R.id.bp_add_to_log :
    		addtoLog();
    		break;
    	
    	default:
    		super.onClick(v);
    		break;
    	}
	}
	
	 @Override
		public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
			try {
				// The inherited pd is dismissed before the reply is inspected, for null and failed
				// replies as well.
				pd.dismiss();
				if (data != null) {
					// The server's success flag is the string "1"; errstr is shown as a toast on
					// both success and failure.
					if (data.getString("success").equalsIgnoreCase("1")) {

						if (!isFinishing()) {
							Toast.makeText(BloodPressureActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
						}
						
						// Manual mode clears the form and resets the date and time for the next
						// reading, staying on screen.
						if (entryType == 1) {
							edit_systolic.setText("");
							edit_diastolic.setText("");
							edit_resting.setText("");
							setDateTime();
						}
						else	//edit case
						{
						
							// Goal mode caches the returned result and convert_val objects as
							// strings, which setValueOfGoalsIfExist later reads back, then closes
							// the screen.
							App.putString(App.PREF.FITNESS_GOALS, data.optJSONObject("result").toString());
							App.putString(App.PREF.FITNESS_GOALS_GRAPH, data.optJSONObject("convert_val").toString());
							finish();
						}
					} else {
						Toast.makeText(BloodPressureActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				} else {
					// A null reply shows a generic alert dialog posted through the handler.
					handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
							R.string.alert_message, false, false, true, 0, 0));
				}
			} catch (JSONException e) {
				// A missing success or errstr key throws and only the stack trace is printed.
				e.printStackTrace();
			}
			System.out.print(data);
		}

		 @Override
			public boolean onMessage(int id, Bundle args, int msgId, String message,
					Object obj) {
				// No message ids are handled; every call returns false.
				switch (id) {
				default:
					return false;
				}
			}

		 /**
		  * Builds the addeditbloodpressure request from the three fields as raw strings; the date
		  * and time params are added only in manual mode, the timezone offset always.
		  */
		 public void doPositiveClick() {
			
			 JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("method", "addeditbloodpressure");
					JSONObject params = new JSONObject();
					params.put("userid", App.getString(App.PREF.USERID, ""));
					params.put("systolic",edit_systolic.getText().toString());
					params.put("diastolic", edit_diastolic.getText().toString());
					params.put("pulse", edit_resting.getText().toString());
					if(entryType == 1)
					{
						// getUtcDateTimeFromLocal is expected to return date and time joined by
						// "-": index 0 is sent as the date and index 1 as the time. A result with
						// no "-" throws on dateTimeParts[1].
						String utcDateTime = App.getApp().getUtcDateTimeFromLocal(date_of_log.getText().toString() + time_of_log.getText().toString());
						String dateTimeParts[] = utcDateTime.split("-");
						params.put("bp_record_date", dateTimeParts[0]);
						params.put("bp_record_time", dateTimeParts[1]);
					}
					params.put("timezone_offset", App.getTimeZone());
					jsonobj.put("params", params);
					Bundle bundle = new Bundle();
					bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
					bundle.putString("json_req_str", jsonobj.toString());

					// restartLoader drops any earlier loader under the same id, so a second tap
					// replaces a pending request; the reply reaches onLoadFinished through this
					// activity.
					getSupportLoaderManager().restartLoader(BLOOD_PR_LOADER, bundle, this);	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 
			
			}
		 /**
		  * Builds the addgoal request. Each goal value is stored as a key with an empty string
		  * value, e.g. systolic 120 becomes "systolic":{"120":""}; setValueOfGoalsIfExist reads
		  * the first key back the same way.
		  */
		 public void hitAddGoalApi() {

				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("method", "addgoal");
					JSONObject params = new JSONObject();;
					JSONObject jsonObjGoalValue = new JSONObject();
					JSONObject jsonObjSystolic = new JSONObject();
					JSONObject jsonObjDiastolic = new JSONObject();
					JSONObject jsonObjPulse = new JSONObject();
					
					// This request names the user field user_id, where the log request uses
					// userid.
					params.put("user_id", App.getString(App.PREF.USERID, ""));
					jsonObjSystolic.put(edit_systolic.getText().toString(), "");
					jsonObjDiastolic.put(edit_diastolic.getText().toString(), "");
					jsonObjPulse.put(edit_resting.getText().toString(), "");
					
					jsonObjGoalValue.put("systolic", jsonObjSystolic);
					jsonObjGoalValue.put("diastolic", jsonObjDiastolic);
					jsonObjGoalValue.put("pulse", jsonObjPulse);
					
					params.put("goals_val", jsonObjGoalValue);
					jsonobj.put("params", params);
					Bundle bundle = new Bundle();
					bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
					bundle.putString("json_req_str", jsonobj.toString());
					getSupportLoaderManager().restartLoader(BLOOD_PR_LOADER, bundle, this);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			/**
			 * Prefills each field from the first key of its object in the cached FITNESS_GOALS
			 * JSON; a missing object, an object without keys or an empty key leaves that field as
			 * it is, and an empty preference skips parsing.
			 */
			private void setValueOfGoalsIfExist() {
				if (App.getString(App.PREF.FITNESS_GOALS, "").length()>0) {
					JSONObject goalObj;
					try {
						goalObj = new JSONObject(App.getString(
								App.PREF.FITNESS_GOALS, ""));

						JSONObject jsonObjSystolic = goalObj
								.optJSONObject("systolic");
						if (jsonObjSystolic != null
								&& jsonObjSystolic.names() != null
								&& jsonObjSystolic.names().length() > 0) {
							String systolic = jsonObjSystolic.names().getString(0);
							if (systolic != null && systolic.length() > 0) {
								edit_systolic.setText(systolic);
								// Moves the cursor to the end of the prefilled text.
								edit_systolic.setSelection(edit_systolic.length());
							}
						}
						JSONObject jsonObjDiastolic = goalObj
								.optJSONObject("diastolic");
						if (jsonObjDiastolic != null
								&& jsonObjDiastolic.names() != null
								&& jsonObjDiastolic.names().length() > 0) {
							String diastolic = jsonObjDiastolic.names().getString(0);
							if (diastolic != null && diastolic.length() > 0) {
								edit_diastolic.setText(diastolic);
								edit_diastolic.setSelection(edit_diastolic.length());
							}
						}

						JSONObject jsonObjPulse = goalObj
								.optJSONObject("pulse");
						if (jsonObjPulse != null
								&& jsonObjPulse.names() != null
								&& jsonObjPulse.names().length() > 0) {
							String pulse = jsonObjPulse.names().getString(0);
							if (pulse != null && pulse.length() > 0) {
								edit_resting.setText(pulse);
								edit_resting.setSelection(edit_resting.length());
							}
						}
					} catch (JSONException e) {
						// A parse failure only prints the trace; fields set before the failure
						// keep their values.
						e.printStackTrace();
					}
				}
			}
}
