/*
 * Shows and edits the signed-in user's basic profile. onCreateView inflates the form and then runs
 * findAllViews, fillData and setListeners in that order, since each step needs the one before it.
 * fillData fills the fields from the profile JSON cached in preferences. The date picker and
 * update() share mSelectedYear, mSelectedMonth and mSelectedDay. update() validates the names and
 * sends the form through a loader. onLoadFinished stores a successful reply back into preferences
 * and refills the form, or posts an alert dialog through the handler when no reply arrives.
 */
package com.eldaro.fragments.mysetting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.SignUpAgeAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.FloatLabel;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicProfileSetting extends AbstractProfile {
	Calendar c = Calendar.getInstance();
	private FloatLabel fName;
	private FloatLabel lName;
	private FloatLabel nName;
	private FloatLabel dob;
	private FloatLabel age;
	private FloatLabel email;
	private RadioGroup gender;
	public Button logout;
	public Button changepassword;
	private JSONObject user;
	private Date date;
	private ArrayList<Integer> ageList;
	/**
	 * Age shown as selected in the age list: 30 until fillData reads a non-empty "Age", and 0 when
	 * that value does not parse as an integer.
	 */
	private int selectedAge = 30;

	private static final int SHOW_DIALOG = 1;

	/**
	 * Turns a SHOW_DIALOG message into a GenericDialog built from the message's bundle and passes
	 * any other message to the default handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The activity check covers messages that arrive after the
			// fragment is detached. commitAllowingStateLoss lets the dialog be added even after
			// state was saved.
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog
						.newInstance(msg.getData());
				if (getActivity() != null)
					getActivity().getSupportFragmentManager()
					.beginTransaction()
					.add(df, "Msg")
					.commitAllowingStateLoss();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	};

	/**
	 * Today's date, taken when the fragment is constructed; it becomes the picker's starting date
	 * when the profile has no date of birth.
	 */
	private int year = c.get(Calendar.YEAR);
	private int month = c.get(Calendar.MONTH);
	private int day = c.get(Calendar.DAY_OF_MONTH);
	private String mDobSelected;
	private int mSelectedYear;
	private int mSelectedMonth;
	private int mSelectedDay;

	/**
	 * No message is handled here, so every call returns false.
	 */
	@Override
	public boolean onMessage(int what, Bundle data, int arg1, String arg2, Object obj) {
		switch (what) {
			
		default:
			return false;
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order below matters: fields must exist before fillData writes them, and setListeners
		// checks the date-of-birth text that fillData has just set.
		super.onViewCreated(this);
		View v = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.basic_profile,
				v.findViewById(R.id.container), true);

		// Created before setListeners, which appends the ages to it.
		ageList = new ArrayList<Integer>();

		findAllViews(v);

		fillData();

		setListeners();

		// Called with false on the whole view. Logout and change password are then enabled
		// explicitly so those two buttons stay usable.
		enableAllViews(getActivity(), v, false);

		logout.setEnabled(true);
		changepassword.setEnabled(true);

		// The converted text is split on "-" and read as month, day and year, so "07-15-1990"
		// gives month 6 (moved to the 0-based Calendar form), day 15 and year 1990. A month of 0
		// is left unchanged. An empty result falls back to today's date.
		mDobSelected =
				App.getApp().convertDob(dob.getEditText().getText().toString());

		if (!mDobSelected.equals("")) {
				String dobArray[] = mDobSelected.split("-");
				mSelectedMonth = Integer.parseInt(dobArray[0]);
				if (mSelectedMonth != 0) {
					mSelectedMonth--;
				}
				mSelectedDay = Integer.parseInt(dobArray[1]);
				mSelectedYear = Integer.parseInt(dobArray[2]);
		} else {
				mSelectedMonth = month;
				mSelectedDay = day;
				mSelectedYear = year;
		}

		return v;
	}

	/**
	 * Clicks on the date of birth go to onClick in this fragment.
	 */
	private void setListeners() {
		dob.getEditText().setOnClickListener(this);
		// Age can only be picked directly when no date of birth is set
		if (dob.getEditText().getText().toString().equals("")) {
			age.getEditText().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							selectAge();
						}
					});
		} else {
			age.getEditText().setOnClickListener(null);
		}

		// Both buttons cast the host activity to NavigationActivity, so the fragment must be
		// hosted by one.
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NavigationActivity) getActivity()).logout();
			}

		
			
		});
		
		changepassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((NavigationActivity) getActivity()).openChangePasswordDialog();
			}

		
			
		});
		// Fills ageList with the 87 ages 13 to 99 inclusive, so list index 17 holds age 30.
		int i = 13;
		while (i <= 99) {
			ageList.add(i);
			i++;
		}
	}

	@Override
	public void onCreate(@Nullable
	Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected void findAllViews(View v) {

		fName = v.findViewById(R.id.first_name);
		
		lName = v.findViewById(R.id.last_name);
		
		nName = v.findViewById(R.id.nick_name);
	
		dob = v.findViewById(R.id.dob);
		age = v.findViewById(R.id.age);
		email = v.findViewById(R.id.email);
		gender = v.findViewById(R.id.gender_grp);
		logout = v.findViewById(R.id.logout);
		changepassword = v.findViewById(R.id.change_pass);
	
		smoothProgressBar = v
				.findViewById(R.id.google_now);
		applyTheme();
	}

	/**
	 * Gives both buttons state-list backgrounds built from their color arrays through the shared
	 * Theme instance.
	 */
	private void applyTheme() {
		
		Theme theme = Theme.getInstance(getActivity());
		logout.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_logout, 0, 0, 0));
		changepassword.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_changepass, 0, 0, 0));
		
	}
	
	@Override
	protected void fillData() {
		try {
			// With no cached profile the default "" makes the JSONObject constructor throw. The
			// exception is caught below and the fields stay empty.
			user = new JSONObject(App.getString(App.PREF.PROFILE, ""));
			// "data" is read before "success" is checked, so a reply without "data" also ends in
			// the catch block.
			JSONObject userdata = user.getJSONObject("data");
			if (user.getString("success").equals("1")) {
				fName.getEditText().setText(userdata.getString("FirstName"));
				fName.getEditText().setSelection(fName.getEditText().length());
				lName.getEditText().setText(userdata.getString("LastName"));
				nName.getEditText().setText(userdata.getString("NickName"));
				// "0000-00-00" means no date of birth and is shown as an empty field. Any other
				// value is converted for display.
				if (userdata.getString("Dob").equals("0000-00-00")) {
					dob.getEditText().setText("");
				} else {
					dob.getEditText().setText(App.getApp().convertDateOfBirth(
							userdata.getString("Dob")));
				}
				email.getEditText().setText(userdata.getString("Email"));
				if (!userdata.getString("Age").equals("")) {
					int valueOfAge;
					try {
						valueOfAge = Integer.parseInt(userdata.getString("Age"));
					} catch (NumberFormatException ex) {
						valueOfAge = 0;
					}
					selectedAge = valueOfAge;
					age.getEditText().setText(selectedAge + "");
				}
				// Any gender value other than "m" (any case), including an empty one, checks the
				// female button.
				if (userdata.getString("Gender").equalsIgnoreCase("m")) {
					((RadioButton) gender.findViewById(R.id.gender_male))
					.setChecked(true);
				} else {
					((RadioButton) gender.findViewById(R.id.gender_female))
					.setChecked(true);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always returns false. A valid form starts the request, and any other outcome ends in a
	 * toast. Checks run in order: blank names, invalid first or last name, invalid non-empty
	 * nickname, then network availability.
	 */
	@Override
	protected boolean update() {
		if ((!fName.getEditText().getText().toString().trim()
				.equals(""))
				&& (!lName.getEditText().getText().toString().trim()
						.equals(""))) {

			if (WebUtils.isUserValid(fName.getEditText().getText().toString()
					.trim())
					&& WebUtils.isUserValid(lName
							.getEditText().getText().toString().trim())) {
				if (!nName.getEditText().getText().toString().trim()
						.equals("")
						&& !WebUtils.isUserValid(nName.getEditText().getText()
								.toString().trim())) {
					Toast.makeText(getActivity(),
							getString(R.string.invalid_fname), Toast.LENGTH_SHORT).show();
				} else if (ConstantUtil.isNetworkAvailable(getActivity())) {

					// Compares the stored age with the years between today and the selected date.
					// When they match, the message is shown but the request below is still built
					// and sent.
					if (App.getString(App.PREF.AGE, "14").equals(
							WebUtils.getDateDiffrence(new Date(),
									App.getDate(mSelectedYear, mSelectedMonth,
											mSelectedDay)))) {
						Toast.makeText(getActivity(),
								getString(R.string.date_not_same), Toast.LENGTH_LONG).show();
					}
						try {
							JSONObject data = new JSONObject();
							data.put("method", "updatebasicinfonew");
							JSONObject param = new JSONObject();
							param.put("userid",
									App.getString(App.PREF.USERID, ""));
							param.put("domain_id",
									App.getString(App.PREF.DOMAIN_CODE, ""));
							param.put("firstname", fName.getEditText()
									.getText().toString().trim());
							// With a date of birth set, the age is computed from the selected date
							// fields; otherwise the age field's text is sent as typed.
							if (!dob.getEditText().getText().toString()
									.equals("")) {
								param.put("age",
										App.getAge(mSelectedYear,
												mSelectedMonth, mSelectedDay));
							} else {
								param.put("age", age.getEditText().getText()
										.toString());

							}
							param.put("lastname", lName.getEditText().getText()
									.toString().trim());
							param.put("nickname", nName.getEditText().getText()
									.toString().trim());
							param.put("gender",
									gender.getCheckedRadioButtonId() == R.id.gender_male ? "m"
											: "f");
							param.put("dob", App.getApp().convertDateForService(
									dob.getEditText().getText().toString()
											.trim()));
							data.put("params", param);
							Bundle b = new Bundle();
							b.putString(WebUtils.URL_PARAM, WebUtils.PROFILE_URL);
							b.putString("json_req_str", data.toString());

							// Restarting rather than initialising loader 10001 makes each tap send
							// a fresh request; the reply comes back to onLoadFinished.
							getActivity().getSupportLoaderManager().restartLoader(10001, b, this);
						} catch (JSONException ee) {
							ee.printStackTrace();
						}
					} else {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.connection_error), Toast.LENGTH_SHORT).show();
					}
			} else {
				if (!WebUtils.isUserValid(fName.getEditText().getText().toString()
						.trim())) {
					Toast.makeText(getActivity(),
							getString(R.string.invalid_fname), Toast.LENGTH_SHORT).show();
				} else if (!WebUtils.isUserValid(lName.getEditText().getText()
						.toString().trim())) {
					Toast.makeText(getActivity(),
							getString(R.string.invalid_fname), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (fName.getEditText().getText().toString().trim().equals("")) {
				Toast.makeText(
						getActivity(),
						getString(R.string.inf_fname) + " "
								+ getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			} else if (lName.getEditText().getText().toString().trim()
					.equals("")) {
				Toast.makeText(
						getActivity(),
						getString(R.string.inf_lname) + " "
								+ getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	/**
	 * Opens a date picker that starts at the currently selected date and writes the chosen date
	 * into both the shared fields and the date-of-birth text.
	 */
	private void selectDateFromDatePicker() {
		// Launch Date Picker Dialog

		DatePickerDialog dpd = null;

		 dpd = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mSelectedMonth = monthOfYear;
						mSelectedDay = dayOfMonth;
						mSelectedYear = year;
						// The picker's month is 0-based. The stored field keeps that form for the
						// next picker and for App.getAge, while the text uses month+1, e.g. picker
						// month 6 gives "1990-7-15".
						monthOfYear = monthOfYear + 1;
						dob.getEditText().setText(
								App.getApp().convertDate(
										year + "-" + monthOfYear + "-"
												+ dayOfMonth));

					}
				}, mSelectedYear, mSelectedMonth, mSelectedDay);

		// API 23 and above cap the picker at the current time; older versions cap it 8.64e7 ms
		// (one day) later.
		if (Build.VERSION.SDK_INT >= 23) {
			dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		else {
			dpd.getDatePicker().setMaxDate((long)(System.currentTimeMillis() + 8.64e7));
		}
		dpd.show();

	}

	@Override
	public void onClick(View view) {
		// Views are matched by id; every other click goes to the superclass handler.
		if (dob.getEditText().getId() == view.getId()) {
			selectDateFromDatePicker();
		} else {
			super.onClick(view);
		}
	}

	/**
	 * Shows the ages in a title-less, cancellable dialog. A tap stores the chosen age, writes it
	 * into the age field and closes the dialog.
	 */
	private void selectAge() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.signup_age_dialog_layout, null);
		ListView lvAge = layout.findViewById(R.id.lv_age);
		int index = 0;
		if (selectedAge != 0) {
			lvAge.setAdapter(new SignUpAgeAdapter(getActivity(), ageList,
					selectedAge));
			// A selectedAge outside 13 to 99 finds no match, so index stays 0 and the list opens
			// at the top.
			for (int i = 0; i < ageList.size(); i++) {
				if (ageList.get(i) == selectedAge) {
					index = i;
				}
			}
		} else {
			lvAge.setAdapter(new SignUpAgeAdapter(getActivity(), ageList, 30));
			// Index 17 is age 30 in the list built by setListeners, matching the age the adapter
			// is told to highlight.
			index = 17;
		}
		lvAge.setSelection(index);
		dialog.setContentView(layout);

		lvAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedAge = ageList.get(position);
				age.getEditText().setText(selectedAge + "");
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> arg0, JSONObject data) {
		if (smoothProgressBar != null)
			smoothProgressBar.setVisibility(View.GONE);
		// A null reply (no response) posts the alert through the handler. The handler's activity
		// check then covers a fragment that is no longer attached.
		if(data != null){
		try {
			// The server's "errstr" is shown whether or not the update succeeded. A missing key
			// throws and skips the rest.
			Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
			if (data.getString("success").equals("1")) {
				// The whole reply replaces the cached profile, so fillData below reads it back and
				// it must keep the "success" and "data" layout.
				App.putString(App.PREF.PROFILE, data.toString());
				App.putString(App.PREF.FIRST_NAME, data.getJSONObject("data")
						.getString("FirstName"));
				App.putString(App.PREF.LAST_NAME, data.getJSONObject("data")
						.getString("LastName"));
				App.putString(App.PREF.EMAIL, data.getJSONObject("data")
						.getString("Email"));
				App.putBoolean(App.PREF.IS_IMAGE_UPDATE, true);
				App.putString(App.PREF.IMAGE, data.getJSONObject("data")
						.getString("Image"));

				// Refills the form from the newly stored profile, refreshes the base view and
				// makes sure both buttons remain enabled.
				fillData();
				refresh();
				logout.setEnabled(true);
				changepassword.setEnabled(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}}
		else
		{
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message,
					false, false, true, 0, 0));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.history_menu, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		// Only the help item is handled here. It shows the bundled Account_Settings.html page in a
		// WebView inside a cancellable dialog that the cross button closes. Every item, help
		// included, is still passed on to the superclass.
		if (aItem.getItemId() == R.id.action_help) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.help_layout, null);

			final ImageButton crossButton = layout
					.findViewById(R.id.cross_button);

			WebView webView = layout.findViewById(R.id.webView);

			webView.loadUrl("file:///android_asset/Account_Settings.html");

			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
					.setCancelable(true);

			final AlertDialog alertDialog = alert.create();
			alertDialog.setView(layout);

			crossButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});

			alertDialog.show();

		}

		return super.onOptionsItemSelected(aItem);
	}
}
