/*
 * Shows one category of stored health readings (height and weight, steps, activity, cholesterol,
 * blood pressure, glucose, temperature, sleep or mood) as a two-column grid of tiles with a date
 * label. Each loader method parses a JSON string from App preferences, clears and refills the
 * shared data list through creatItem, and sets the date text. setPosition picks the loader by
 * index, records CURRENT_FRAG_ID and notifies the adapter. The index comes from the fragment
 * arguments, from onResume, or from onMessage, which the host activity can call once onAttach has
 * registered this fragment with it. onCreateView must run before any loader, because the loaders
 * write to listView and date.
 */
package com.eldaro.fragments.graphs;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.adapters.CurrentDetailAdapter;
import com.eldaro.fragments.BodyMeasurement;
import com.eldaro.fragments.ParentFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.FragIDs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardDetails extends ParentFragment implements IMessenger {
	/**
	 * Static, so it is shared by every instance; setPosition sets it to the FragIDs value of the
	 * category last shown.
	 */
	public static int CURRENT_FRAG_ID = 0;
	GridView listView;
	SimpleAdapter adapter;
	TextView date;
	IMessenger iMessenger;
	/**
	 * The adapter is built over this list, and the loaders clear and refill it in place, so the
	 * adapter always sees the current rows; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Set to a category label by each loader except getMoodData, which leaves it unchanged.
	 */
	String type = "";
	/**
	 * Last index given to setPosition; onResume and the 4689 refresh message reload this same
	 * category.
	 */
	int position = 0;
	/**
	 * Set only by the one-argument constructor; when it is null, onCreateView builds no adapter
	 * and the grid gets none.
	 */
	BodyMeasurement context;
	public DashBoardDetails(){
		
	}
	public DashBoardDetails(BodyMeasurement context){
		this.context=context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.detail_height_nweight, container,
				false);
		listView = v.findViewById(R.id.detailed_list);
		date = v.findViewById(R.id.date);
		// Fills data with height and weight rows before the adapter exists; setPosition below then
		// reloads whichever category the arguments ask for.
		getHeightNWeightData();
		if(context!=null){
			// Each row map is bound by key: title, value, unit and intencity go to the matching
			// views in detailed_list_item.
			adapter = new CurrentDetailAdapter(context,
					data,
					R.layout.detailed_list_item,
					new String[] { "title", "value", "unit", "intencity" },
					new int[] { R.id.title, R.id.value, R.id.unit,
							R.id.intencity }) {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					TextView value = v.findViewById(R.id.value);
					// Mood values are shown as a bold label in the unit field
					if (DashBoardDetails.this.data.get(position).get("value").startsWith("mood")) {
						value.setBackgroundDrawable(null);
						value.setText("");
						// From here on, value refers to the unit view, so the mood text replaces
						// any unit the JSON supplied.
						value = v.findViewById(R.id.unit);
						String mood = DashBoardDetails.this.data.get(position).get("value")
								.replace("mood", "");
						// Example: "moodverygood" becomes "verygood" and is shown as "Very Good",
						// "moodsad" is shown as "Poor", and "moodfair" becomes "Fair" by
						// capitalising its first letter.
						if (mood.equalsIgnoreCase("verygood")) {
							mood = "Very Good";
						} else if (mood.equalsIgnoreCase("sad")) {
							mood = "Poor";
						} else {
							// getMoodIcon never returns the bare prefix, so the remaining word
							// always has at least one character to capitalise.
							mood = mood.substring(0, 1).toUpperCase()
									+ mood.substring(1);
						}
						value.setText(mood);
						value.setTypeface(null, Typeface.BOLD);
					} else {
						value.setBackgroundDrawable(null);
					}

					return v;
				}
			};
		}
		listView.setAdapter(adapter);
		try {
			// setPosition runs before the cast below. With no arguments, or when adapter is null,
			// the exception is caught here; in the no-arguments case position stays 0, and
			// onResume then loads height and weight.
			this.setPosition(getArguments().getInt("position", 0));
			((CurrentDetailAdapter) adapter).setEditable(getArguments()
					.getBoolean("isEditable", false));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the current category from preferences, so values saved while the fragment was
		// paused appear when it returns.
		setPosition(position);
	}

	// Arguments: value, unit, title, intensity, color1, color2
	private HashMap<String, String> creatItem(String... data) {
		// Needs at least five arguments. An empty color1 defaults to "#006600". color2 is built
		// from the fifth argument by inserting "bb" after the "#", for example "#FF0000" becomes
		// "#bbFF0000", and an empty fifth argument gives "#bb4D944D". The sixth argument is not
		// read.
		HashMap<String, String> item1 = new HashMap<String, String>();
		item1.put("value", data[0]);
		item1.put("unit", data[1]);
		item1.put("title", data[2]);
		item1.put("intencity", data[3]);
		item1.put("color1", data[4].equals("") ? "#006600" : data[4]);
		item1.put(
				"color2",
				(data[4].equals("") ? "#4D944D" : data[4]).replace("#", "#bb"));
		// Placeholder values such as "", " min", "null" or "%" become a plain "No Data" tile with
		// a blank unit and intensity.
		if (item1.get("value").equals("")
				|| item1.get("value").equals("No Data")
				|| item1.get("value").equals(" min")
				|| item1.get("value").equals("null")
				|| item1.get("value").equals("%")) {
			item1.put("value", "No Data");
			item1.put("unit", "");
			item1.put("intencity", "");
		}
		return item1;
	}

	private String formatCalories(String value) {
		try {
			// Parsing works in either case: "123.456" becomes "123.46", while a non-numeric value
			// such as "N/A" is returned unchanged.
			return String.format("%.2f", Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	private void getHeightNWeightData() {
		type = "Height/Weight";
		try {
			data.clear();
			// If the preference is missing or any key is absent, a JSONException is caught.
			// Because data was already cleared, the grid then shows only the rows added before the
			// failure.
			JSONObject jdata = new JSONObject(App.getString(
					App.PREF.HEIGHTWEIGHT, ""));
			data.add(creatItem(jdata.getString("bmiValue_current"),
					jdata.getString("bmi_unit"), "BMI",
					jdata.getString("bmi_intensity"),
					jdata.getString("bmi_color1"),
					jdata.getString("bmi_color2")));
			data.add(creatItem(jdata.getString("heightValue_current"), "",
					"Height", jdata.getString("height_intensity"),
					jdata.getString("height_color1"),
					jdata.getString("height_color2")));

			data.add(creatItem(jdata.getString("weightValue_current"),
					jdata.getString("weight_unit"), "Weight",
					jdata.getString("weight_intensity"),
					jdata.getString("weight_color1"),
					jdata.getString("weight_color2")));

			data.add(creatItem(jdata.getString("waistValue_current"), "",
					"Waist", jdata.getString("waist_intensity"),
					jdata.getString("waist_color1"),
					jdata.getString("waist_color2")));

			
			// The same date rule is repeated in every loader except mood. A blank date leaves the
			// label's previous text in place. A non-blank date with a blank source clears the
			// label. "Not Synced" is shown as it is. Any other date is converted from UTC by App
			// and upper-cased.
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
				} else {
					date.setText(jdata.getString("date"));
				}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getStepsData() {
		type = "Steps";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(App.PREF.STEPS, ""));
			// Step tiles pass an empty intensity, so their intencity view stays blank.
			data.add(creatItem(jdata.getString("distance_val"),
					jdata.getString("distance_unit"), "Distance", "",
					jdata.getString("distance_color1"),
					jdata.getString("distance_color2")));
			data.add(creatItem(jdata.getString("duration_val"),
					jdata.getString("time_unit"), "Duration", "",
					jdata.getString("time_color1"),
					jdata.getString("time_color2")));
			// The same steps_color is passed for both colour arguments; creatItem derives color2
			// from the first of them.
			data.add(creatItem(jdata.getString("total_steps"), "",
					"Total Steps", "", jdata.getString("steps_color"),
					jdata.getString("steps_color")));
			// Steps is the only loader that rebinds the adapter to the grid; the others rely on
			// the notifyDataSetChanged call at the end of setPosition.
			listView.setAdapter(adapter);
			
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getCholesterolData() {

		type = "Cholesterol";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(
					App.PREF.CHOLESTEROL, ""));
			data.add(creatItem(jdata.getString("hdl_val"),
					jdata.getString("hdl_unit"), "HDL",
					jdata.getString("hdl_intensity"),
					jdata.getString("hdl_color1"),
					jdata.getString("hdl_color2")));
			data.add(creatItem(jdata.getString("ldl_val"),
					jdata.getString("ldl_unit"), "LDL",
					jdata.getString("ldl_intensity"),
					jdata.getString("ldl_color1"),
					jdata.getString("ldl_color2")));
			// Cholesterol shows three tiles in this order: HDL, LDL, Triglycerides.
			data.add(creatItem(jdata.getString("triglycerides_val"),
					jdata.getString("triglycerides_unit"), "Triglycerides",
					jdata.getString("triglycerides_intensity"),
					jdata.getString("triglycerides_color1"),
					jdata.getString("triglycerides_color2")));
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getBloodPressureData() {
		type = "Pressure";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(
					App.PREF.BLOODPRESSURE, ""));
			// The tiles appear in insertion order, so diastolic comes before pulse and systolic.
			data.add(creatItem(jdata.getString("diastolic_val"),
					jdata.getString("diastolic_unit"), "Diastolic",
					jdata.getString("diastolic_intensity"),
					jdata.getString("diastolic_color1"),
					jdata.getString("diastolic_color2")));
			data.add(creatItem(jdata.getString("pulse_val"),
					jdata.getString("pulse_unit"), "Pulse",
					jdata.getString("pulse_intensity"),
					jdata.getString("pulse_color1"),
					jdata.getString("pulse_color2")));
			data.add(creatItem(jdata.getString("systolic_val"),
					jdata.getString("systolic_unit"), "Systolic",
					jdata.getString("systolic_intensity"),
					jdata.getString("systolic_color1"),
					jdata.getString("systolic_color2")));
			
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getPhycalActivityData() {
		type = "PhysicalData";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(
					App.PREF.PHYCALACTIVITY, ""));
			// Numeric calories are shown with two decimals, e.g. "123.456" becomes "123.46". The
			// default locale is used, so the separator may be a comma. An empty value takes the
			// else branch and becomes "No Data".
			if (!jdata.getString("calories_val").equals(""))
				data.add(creatItem(
						formatCalories(jdata.getString("calories_val")),
						jdata.getString("calorie_unit"),
						"Calories",
						jdata.getString("calorie_intensity"),
						jdata.getString("calorie_color1"),
						jdata.getString("calorie_color2")));
			else
				data.add(creatItem(jdata.getString("calories_val"),
						jdata.getString("calorie_unit"), "Calories",
						jdata.getString("calorie_intensity"),
						jdata.getString("calorie_color1"),
						jdata.getString("calorie_color2")));
			// The activity-level tiles pass no unit or intensity; only the value and colours come
			// from the JSON.
			data.add(creatItem(jdata.getString("exerciseMinute_val"), "",
					"MVPA", "", jdata.getString("exerciseMinute_color1"),
					jdata.getString("exerciseMinute_color2")));
			data.add(creatItem(jdata.getString("vigorous_val"), "",
					"Vigorous", "", jdata.getString("vigorous_color1"),
					jdata.getString("vigorous_color2")));
			data.add(creatItem(jdata.getString("moderate_val"), "",
					"Moderate", "", jdata.getString("moderate_color1"),
					jdata.getString("moderate_color2")));
			data.add(creatItem(jdata.getString("light_val"), "", "Light", "",
					jdata.getString("lightt_color1"),
					jdata.getString("lightt_color2")));
			data.add(creatItem(jdata.getString("sedentary_val"), "",
					"Sedentary", "",
					jdata.getString("sedentary_color1"),
					jdata.getString("sedentary_color2")));
			
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getBloodGlucoseData() {

		type = "Glucose";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(
					App.PREF.BLOODGLUCOSE, ""));
			// Glucose and temperature each produce a single tile.
			data.add(creatItem(jdata.getString("gluose_value"),
					jdata.getString("gluose_unit"), "Glucose",
					jdata.getString("gluose_intensity"),
					jdata.getString("gluose_color1"),
					jdata.getString("gluose_color2")));
			
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getTempratureData() {

		type = "Temperature";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(
					App.PREF.TEMPRATURE, ""));
			data.add(creatItem(jdata.getString("temperature_value"),
					jdata.getString("temp_unit"), "Temperature",
					jdata.getString("temp_intensity"),
					jdata.getString("temp_color1"),
					jdata.getString("temp_color2")));
			
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getSleepData() {

		type = "SleepRecord";
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(App.PREF.SLEEP, ""));
			data.add(creatItem(jdata.getString("current_awake"),
					jdata.getString("awake_unit"), "Awake",
					jdata.getString("awake_intensity"),
					jdata.getString("awake_color1"),
					jdata.getString("awake_color2")));
			// The rem, deep and light keys feed the Efficiency, Number Of Wakeups and Time In Bed
			// tiles respectively.
			data.add(creatItem(jdata.getString("current_rem"),
					jdata.getString("rem_unit"), "Efficiency",
					jdata.getString("rem_intensity"),
					jdata.getString("rem_color1"),
					jdata.getString("rem_color2")));
			data.add(creatItem(jdata.getString("current_deep"),
					jdata.getString("deep_unit"), "Number Of Wakeups",
					jdata.getString("deep_intensity"),
					jdata.getString("deep_color1"),
					jdata.getString("deep_color2")));
			data.add(creatItem(jdata.getString("current_light"),
					jdata.getString("light_unit"), "Time In Bed",
					jdata.getString("light_intensity"),
					jdata.getString("light_color1"),
					jdata.getString("light_color2")));
			data.add(creatItem(jdata.getString("current_total_sleep"),
					jdata.getString("sleep_unit"), "Total Sleep",
					jdata.getString("sleep_intensity"),
					jdata.getString("sleep_color1"),
					jdata.getString("sleep_color2")));
			
			if(!jdata.getString("date").trim().equals("")){
			if(!jdata.getString("source").trim().equals("")){
			if (!jdata.getString("date").equalsIgnoreCase("Not Synced")) {
				date.setText(App.getApp()
						.getDateTimeFromUTC(jdata.getString("date")).toUpperCase());
			} else {
				date.setText(jdata.getString("date"));
			}
			}else{
				date.setText("");
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private String getMoodIcon(double value) {
		// Maps a score to a mood value: 0.01 or less gives sad, up to 1.0 gives fair, up to 2.0
		// gives good, up to 3.0 gives verygood, and anything higher gives excellent. For example,
		// 2.5 gives "moodverygood", which the adapter shows as "Very Good".
		if (value <= 0.01) {
			return "moodsad";
		} else if (value <= 1.0 && value > 0.01) {
			return "moodfair";
		} else if (value <= 2.0) {
			return "moodgood";
		} else {
			if (value <= 3.0)
				return "moodverygood";
			else if (value <= 4.0)
				return "moodexcellent";
			else
				return "moodexcellent";

		}
	}

	private void getMoodData() {
		try {
			data.clear();
			JSONObject jdata = new JSONObject(App.getString(App.PREF.MOOD, ""));
			// getDouble is used, so a non-numeric score throws a JSONException and stops filling
			// the list at that tile. Mood values always start with "mood", so creatItem's "No
			// Data" check never matches them.
			data.add(creatItem(getMoodIcon(jdata
					.getDouble("mental_today_val")), jdata
					.getString("mental_unit"), "Mental", jdata
					.getString("mental_intensity"), jdata
					.getString("mental_color1"), jdata
					.getString("mental_color2")));
			data.add(creatItem(
					getMoodIcon(jdata.getDouble("general_today_val")),
					jdata.getString("general_unit"), "Overall",
					jdata.getString("general_intensity"),
					jdata.getString("general_color1"),
					jdata.getString("general_color2")));
			data.add(creatItem(
					getMoodIcon(jdata.getDouble("physical_today_val")),
					jdata.getString("physical_unit"), "Physical",
					jdata.getString("physical_intensity"),
					jdata.getString("physical_color1"),
					jdata.getString("physical_color2")));
			// Mood carries no date, so the label is always cleared.
			date.setText("");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setPosition(int position) {
		this.position = position;
		// listView must already be set by onCreateView; a message that arrives before the view
		// exists would fail here.
		listView.setNumColumns(2);
		// Indexes 0 to 8 map to height and weight, steps, physical activity, cholesterol, blood
		// pressure, glucose, temperature, sleep and mood. Any other index leaves data and
		// CURRENT_FRAG_ID unchanged but still refreshes the adapter.
		switch (position) {
		case 0:
			CURRENT_FRAG_ID = FragIDs.HEIGHT_WEIGHT_ID;
			getHeightNWeightData();
			break;
		case 1: {
			CURRENT_FRAG_ID = FragIDs.STEPS_ID;
			getStepsData();
		}

			break;
		case 2: {
			CURRENT_FRAG_ID = FragIDs.PHYSICAL_ACTIVITY_ID;
			getPhycalActivityData();
		}

			break;
		case 3: {
			CURRENT_FRAG_ID = FragIDs.CHOLESTROL_ID;
			getCholesterolData();
		}

			break;
		case 4: {
			CURRENT_FRAG_ID = FragIDs.BLOOD_PRESSURE_ID;
			getBloodPressureData();
		}

			break;
		case 5: {
			CURRENT_FRAG_ID = FragIDs.BLOOD_GLUCOSE_ID;
			getBloodGlucoseData();
		}

			break;
		case 6: {
			CURRENT_FRAG_ID = FragIDs.TEMPRATURE_ID;
			getTempratureData();
		}

			break;
		case 7: {
			CURRENT_FRAG_ID = FragIDs.SLEEP_ID;
			getSleepData();
		}

			break;
		case 8: {
			CURRENT_FRAG_ID = FragIDs.MOOD_ID;
			getMoodData();
		}

			break;
		default:
			break;
		}
		// adapter is null when the fragment was built without a context.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onMessage(int id, Bundle d, int intarg, String strngarg,
			Object obj) {
		// 4689 refreshes the current page; any other id selects that page
		if (id == 4689) {
			setPosition(position);
		} else {
			setPosition(id);
		}
		// Returns false in every case, after the reload.
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// Registers with the host through message 3, passing DASHBOART_DETAIL_ID and this
			// fragment, so that the host can later call onMessage. If the activity is not an
			// IMessenger, the cast fails, the error is caught and no registration happens.
			iMessenger = (IMessenger) activity;
			iMessenger.onMessage(3, null,
					FragIDs.DASHBOART_DETAIL_ID, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

}
