/*
 * Records a health checkup as a name, a date, a time and yes/no answers to a list of questions,
 * then sends it to the server to add a new entry or update an existing one. When started with an
 * "is_editable" extra it fetches the stored checkup through a NetworkLoader and fills the form
 * from the reply; otherwise the questions arrive in the "question" extra. Each answer lives in
 * checkup_array under "ans", which the adapter's radio buttons set through onButtonClick1 and
 * onButtonClick2. Submitting joins the answered ids and answers into comma-separated strings, and
 * loader ids decide how each reply is handled.
 */
package com.eldaro.fragments.history;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCheckup extends FragmentActivity implements
		android.view.View.OnClickListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener,
		LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick {

	/**
	 * Loader id for the add/edit submission; onLoadFinished switches on loader.getId() to tell it
	 * apart from GET_CHECKUP_DETAIL.
	 */
	private static final int ADDCHECKUP_LOADER = 71;

	private ListView queslist;
	private Button add_to_log;
	private TextView date_of_log, time_of_log;
	private EditText checkup_name;

	private Date date;
	SimpleDateFormat sdf, sdf_time;

	private static final int GET_CHECKUP_DETAIL = 4165;

	private Bundle bundle;
	private ImmunizationList checkupItem;

	private ProgressDialog pd;

	/**
	 * Each map holds "checkup_id", "checkup_ques" and "ans" ("1" yes, "0" no, "" unanswered). The
	 * adapter is given this same list, so radio clicks update it directly and checkAnswer later
	 * reads the answers from it.
	 */
	private ArrayList<HashMap<String, String>> checkup_array = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_checkup);

		sdf = App.getDateFormat();
		sdf_time = App.getTimeFormat();

		if (this.getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			this.getActionBar().setDisplayShowHomeEnabled(true);
		}

		// Shown in onCreateLoader and dismissed in onLoadFinished, so it covers every request.
		pd = new ProgressDialog(this);
		pd.setMessage("Please wait...");

		findAllViews();
		applyTheme();

		// Fills both fields with the current moment; in edit or view mode setEditabledata
		// overwrites them once the detail reply arrives.
		setDateTime();

		if (getIntent().getExtras() != null) {

			// The presence of the key, not its value, selects the server-loaded path and sets
			// is_editable. A value of "true" (any case) gives edit mode, and any other value gives
			// a read-only view.
			if (getIntent().getExtras().containsKey("is_editable")) {
				bundle = getIntent().getExtras();
				checkupItem = (ImmunizationList) bundle
						.getSerializable("item");
				is_editable = true;
				// Asynchronous; the form stays at its defaults until onLoadFinished passes the
				// reply to setEditabledata.
				getCheckupDetail(checkupItem.getId());

				if (getIntent().getExtras().getString("is_editable")
						.equalsIgnoreCase("true")) {
					add_to_log.setText(getString(R.string.update_checkup));
					if (getActionBar() != null)
						getActionBar().setTitle(getString(R.string.edit_checkup));
				} else {
					// Read-only view: the submit button is hidden and the inputs are disabled.
					add_to_log.setVisibility(View.GONE);
					queslist.setEnabled(false);
					date_of_log.setEnabled(false);
					time_of_log.setEnabled(false);
					checkup_name.setFocusable(false);
					if (getActionBar() != null)
						getActionBar().setTitle(getString(R.string.view_checkup));
				}
			} else {
				// The adapter wraps the extra's list itself, so answers are written back into it.
				checkup_array = (ArrayList<HashMap<String, String>>) getIntent()
						.getSerializableExtra("question");

				questionAdapter = new CheckupAdapter(this, checkup_array);
				questionAdapter.setClick(this);
				queslist.setAdapter(questionAdapter);

			}

		}

	}

	protected void findAllViews() {
		add_to_log = findViewById(R.id.checkup_add_to_log);
		date_of_log = findViewById(R.id.date_of_log);
		time_of_log = findViewById(R.id.time_of_log);
		checkup_name = findViewById(R.id.checkup_name);
		queslist = findViewById(R.id.checkup_ques_list);

		date_of_log.setOnClickListener(this);
		date_of_log.requestFocus();
		time_of_log.setOnClickListener(this);
		add_to_log.setOnClickListener(this);

	}

	private void applyTheme() {
		Theme mTheme = Theme.getInstance(this);

		add_to_log
				.setBackgroundDrawable(mTheme.getBackgroundStateListDrawable(
						R.array.color_changepass, 0, 0, 0));

	}

	/** Sets date and time */
	protected void setDateTime() {

		date = new Date();
		time_of_log.setText(sdf_time.format(date));
		date_of_log.setText(sdf.format(date));

	}

	/** Get Checkup Detail to Edit */
	public void getCheckupDetail(String checkup_id) {

		// Builds {"method":"viewcheckup","params":{userid, domain_id, checkupid}}; the Bundle
		// carries the URL and JSON text to onCreateLoader. restartLoader starts a fresh request
		// even if a loader with this id already exists.
		JSONObject jsonobj = new JSONObject();
		try {

			jsonobj.put("method", "viewcheckup");

			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));

			params.put("checkupid", checkup_id);
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CHECKUP);
			bundle.putString("json_req_str", jsonobj.toString());

			getSupportLoaderManager()
					.restartLoader(GET_CHECKUP_DETAIL, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads "checkupArr" and, for each entry, overwrites the form fields, so the last entry wins.
	 * Date and time strings are joined with a space and converted from UTC to local. A missing key
	 * throws JSONException, which onLoadFinished turns into an error toast.
	 */
	void setEditabledata(JSONObject data) throws JSONException {
		if (data != null) {

			JSONArray checArr = data.getJSONArray("checkupArr");

			for (int i = 0; i < checArr.length(); i++) {

				JSONObject jsonObject;
				jsonObject = checArr.getJSONObject(i);
				date_of_log.setText(App.getApp().getLocalDateFromUTC(jsonObject.getString("checkup_date") + " "+jsonObject.getString("checkup_time")));
				time_of_log.setText(App.getApp().getLocalTimeFromUTC(jsonObject.getString("checkup_date") + " "+jsonObject.getString("checkup_time")));
				checkup_name.setText(jsonObject.getString("checkup_name"));
				checkup_name.setEnabled(true);

				JSONArray questions = jsonObject
						.getJSONArray("checkupQAarr");
				if (questions != null) {
					// Clears the list before refilling so repeated loads don't duplicate
					// questions.
					checkup_array.clear();
					for (int j = 0; j < questions.length(); j++) {

						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("checkup_id",
								questions.getJSONObject(j).getString(
										"checkup_question_id"));
						hm.put("checkup_ques",
								questions.getJSONObject(j).getString(
										"checkup_question"));
						hm.put("ans",
								questions.getJSONObject(j).getString(
										"checkup_answer"));

						checkup_array.add(hm);
					}
				}

				questionAdapter = new CheckupAdapter(this, checkup_array);
				questionAdapter.setClick(this);
				queslist.setAdapter(questionAdapter);
			}
		}
	}

	@Override
	public android.support.v4.content.Loader<JSONObject> onCreateLoader(int id,
			Bundle bundle) {
		pd.show();
		// The Bundle built by getCheckupDetail or doPositiveClick supplies the URL and request
		// body.
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader<JSONObject> loader,
			JSONObject data) {

		try {
			pd.dismiss();
			if (data != null) {
				// Only a "success" value of "1" counts as success; any other value shows the
				// server's "errstr". A null reply shows the generic result_error message.
				if (data.getString("success").equalsIgnoreCase("1")) {

					switch (loader.getId()) {

					case ADDCHECKUP_LOADER:

						// On a successful submit the server's "errstr" text is shown, then the
						// caller receives RESULT_OK and the screen closes.
						Toast.makeText(this, data.getString("errstr"),
								Toast.LENGTH_LONG).show();
						setResult(RESULT_OK);
						finish();

						break;

					case GET_CHECKUP_DETAIL:
						try {
							setEditabledata(data);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(this, "OOps Technical Error",
									Toast.LENGTH_LONG).show();
						}
						break;
					}

				}

				else {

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
		System.out.print(data);

	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<JSONObject> loader) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkup_add_to_log:

			// Is_Valid_Person_Name shows its own accept_alpha toast on failure, so an invalid name
			// produces that message followed by invalid_name.
			if (checkup_name.getText().toString().equals("")) {
				Toast.makeText(this, getString(R.string.mandatory), Toast.LENGTH_SHORT).show();
			} else if (!Is_Valid_Person_Name(checkup_name)) {

				Toast.makeText(this, getString(R.string.invalid_name), Toast.LENGTH_SHORT)
						.show();

			} else {

				// The builders are fields reused across clicks; resetting them keeps ids from an
				// earlier attempt from piling up.
				quesans.setLength(0);
				quesid.setLength(0);
				checkAnswer();
				// At least one question must have an answer before anything is sent.
				if(quesans.length() > 0){
					if (ConstantUtil.isNetworkAvailable(this)) {
						doPositiveClick();
					} else {
						Toast.makeText(this, getString(R.string.connection_error),
								Toast.LENGTH_SHORT).show();
					}	
				}
				else{
					Toast.makeText(this, getString(R.string.checkup_ans),
							Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case R.id.date_of_log:

			// The activity implements the date and time set listeners; onDateSet and onTimeSet
			// below write the picked values into the fields.
			DialogFragment datepicker = new CustomDatePicker();
			datepicker.show(getSupportFragmentManager(), "datepicker");

			break;
		case R.id.time_of_log:

			DialogFragment timePicker = new CustomTimePicker();
			timePicker.show(getSupportFragmentManager(), "timpepicker");

			break;

		}

	}

	/**
	 * Checks that the name is not empty and contains only letters and spaces.
	 */
	public boolean Is_Valid_Person_Name(EditText edt) throws NumberFormatException {
		// Accepts only ASCII letters and spaces: "Eye Test" passes, "Test 2" or "Müller" fails. A
		// name of only spaces matches, and doPositiveClick trims it before sending.
		boolean valid = false;

		if (edt.getText().toString().length() <= 0) {

			Toast.makeText(this, getString(R.string.accept_alpha), Toast.LENGTH_SHORT).show();

		} else if (!edt.getText().toString().matches("[a-zA-Z ]+")) {
			Toast.makeText(this, getString(R.string.accept_alpha),
					Toast.LENGTH_SHORT).show();

		} else {
			valid = true;
			edt.getText().toString();
		}

		return valid;
	}

	/**
	 * Filled by checkAnswer with matching ", "-separated lists of answered question ids and their
	 * answers.
	 */
	StringBuilder quesans = new StringBuilder();
	StringBuilder quesid = new StringBuilder();

	public void doPositiveClick() {

		JSONObject jsonobj = new JSONObject();
		try {

			JSONObject params = new JSONObject();

			// is_editable picks "editcheckup" with the stored checkup id; otherwise "addcheckup"
			// creates a new entry.
			if (is_editable) {
				jsonobj.put("method", "editcheckup");
				params.put("checkupid", checkupItem.getId());
			} else {
				jsonobj.put("method", "addcheckup");
			}
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));

			params.put("checkup_name", checkup_name.getText().toString()
					.trim());
			params.put("questions_ids", quesid);
			params.put("ans", quesans);
			// Date and time text are concatenated without a separator and converted to UTC; the
			// part before the first "-" is sent as checkup_date and the next part as checkup_time,
			// so the returned string must contain a "-".
			String[] dateSplitted = App.getApp().getUtcDateTimeFromLocal((date_of_log.getText().toString()+ time_of_log.getText().toString())).split("-");

			params.put("checkup_date", dateSplitted[0]);
			params.put("checkup_time", dateSplitted[1]);

			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CHECKUP);
			bundle.putString("json_req_str", jsonobj.toString());
			// Add and edit share this loader id, so both replies take the same success path.
			getSupportLoaderManager().restartLoader(ADDCHECKUP_LOADER, bundle,
					this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button simply closes the screen without saving.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private CheckupAdapter questionAdapter;

	private boolean is_editable = false;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Only the date field changes; the time field keeps its text, and the request reads both
		// text fields rather than date.
		date = App.getDate(year, monthOfYear, dayOfMonth);

		if (date_of_log != null)
			date_of_log.setText(sdf.format(date));

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		try {

			// Turns the 24-hour picker values into 12-hour text before parsing with sdf_time: 14
			// and 5 give "2:5:00 PM"; noon gives "0:0:00 PM" and midnight "0:0:00 AM".
			String res_time = (hourOfDay >= 12 ? hourOfDay - 12 : hourOfDay)
					+ ":" + minute + ":00 " + (hourOfDay >= 12 ? "PM" : "AM");
			date = sdf_time.parse(res_time);

			if (time_of_log != null)
				time_of_log.setText(sdf_time.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows one row per question with a yes/no RadioGroup. getView calls the activity's
	 * onButtonClick1 and onButtonClick2 directly rather than through click.
	 */
	public class CheckupAdapter extends BaseAdapter {
		LayoutInflater lin;
		private ArrayList<HashMap<String, String>> mItems = new ArrayList<HashMap<String, String>>();

		Context context;
		public OnButtonClick click;

		public ImageLoader imageLoader;

		public OnButtonClick getClick() {
			return click;
		}

		public void setClick(OnButtonClick click) {
			this.click = click;
		}

		public CheckupAdapter(Context context,
				ArrayList<HashMap<String, String>> mItems) {

			this.context = context;
			this.mItems = mItems;
			lin = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View mView = convertView;
			final MyViewHolder mViewHolder;

			if (mView == null) {
				mView = lin.inflate(R.layout.checkup_ques_listitem, null);
				mViewHolder = new MyViewHolder();

				mViewHolder.ques_name = mView
						.findViewById(R.id.question);
				mViewHolder.answer = mView
						.findViewById(R.id.answer_group);

				mView.setTag(mViewHolder);
			} else {
				mViewHolder = (MyViewHolder) mView.getTag();
			}

			// The listener is attached before check() or clearCheck() so the events those calls
			// raise on a recycled row target this position, not the row's old one. check() writes
			// the same answer back, and clearCheck() reports -1, which matches no case.
			mViewHolder.answer
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.radioyes:
								AddNewCheckup.this.onButtonClick1(position, null);
								break;
							case R.id.radiono:
								AddNewCheckup.this.onButtonClick2(position, null);
								break;
							}
						}
					});

			// "ans" must be non-null. "1" selects yes, and any other non-empty value selects no.
			if (!mItems.get(position).get("ans").equalsIgnoreCase("")) {

				mViewHolder.answer
						.check(mItems.get(position).get("ans")
								.equalsIgnoreCase("1") ? R.id.radioyes
								: R.id.radiono);
			} else {
				mViewHolder.answer.clearCheck();
			}

			mViewHolder.ques_name.setText(mItems.get(position).get(
					"checkup_ques"));

			return mView;
		}

		private class MyViewHolder {

			TextView ques_name;
			RadioGroup answer;

		}

	}

	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		// Stores a yes answer; id is the list position passed from the adapter, not a question id.
		checkup_array.get(id).put("ans", "1");
		return false;
	}

	/**
	 * Appends only answered questions, and quesid's length decides whether a separator is needed.
	 * With ids 7, 9, 12 answered "1", "", "0", quesid becomes "7, 12" and quesans "1, 0".
	 */
	private void checkAnswer() {
		for (int i = 0; checkup_array.size() > i; i++) {
			if(!checkup_array.get(i).get("ans").equalsIgnoreCase("")){
				if (quesid.length() > 0){
					quesans.append(", ");
					quesid.append(", ");	
				}
				quesid.append(checkup_array.get(i).get("checkup_id"));
				quesans.append(checkup_array.get(i).get("ans"));
			}
			}
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		// Stores a no answer for the question at this list position.
		checkup_array.get(id).put("ans", "0");
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		// The adapter has no third button, so this does nothing.
		return false;
	}

}
