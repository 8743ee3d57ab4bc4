/*
 * Keeps process-wide state and helpers. onCreate stores the instance in a static field and
 * initialises Realm. The preference and dialog-message helpers reach the application only through
 * that field, so they must not run before onCreate. The instance also carries the sign-up and
 * profile requests and the datalist replies from screen to screen, in memory only, so they are
 * gone once the process ends. Every date helper funnels into convert, which tries its input
 * patterns in order and formats the first that parses, either within the device zone or between
 * UTC and the device zone.
 */
package com.eldaro.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eldaro.pojo.ActivityList;
import com.eldaro.pojo.CountryList;
import com.eldaro.pojo.CountyList;
import com.eldaro.pojo.StateList;
import com.eldaro.widget.GenericDialog;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import io.realm.Realm;

/**
 * The application: its preferences (keys are the enum names), the dialog messages the screens
 * send to their handlers, and the date conversions between the screens and the web service.
 */
public class App extends Application {

	/**
	 * Each constant is stored under its name(), so renaming one, even only its case, orphans the
	 * value saved under the old name; MEDICAL and medical are two separate keys.
	 */
	public enum PREF {
		AGE, alerts, application, APPS_VALUE, ASSESSMENT, BEACONS_DETAILED, beaconSetup,
		BEACONSLIST, BLOODGLUCOSE, BLOODPRESSURE, bodysystems, caregivers, CHECKUP, checkups,
		CHOLESTEROL, CLINICAL, CLINICALVIEWTYPE, CONDITIONS, CONNECT_VALIDIC, CONNECTED_DEVICES,
		contacts, DASHBOARD, DASHBOARD_COACH_MARKS, DEFAULT_SOURCE_LIST, DEFAULT_VALUE,
		DOMAIN_CODE, dtx, EMAIL, eventBased, faq, FBIMAGE, feedback, FIRST_CARE, FIRST_COMMUNITY,
		FIRST_NAME, FIRST_RESEARCH, FIRST_SELFCARE, fitness, FITNESS_GOALS, FITNESS_GOALS_GRAPH,
		fitnessSource, FOODGRAPHWEIGHT, GEOFENCE_DATA, gpsSetup, HAS_INVITED, HEIGHTWEIGHT,
		HUMAN_API_TOKEN, HUMAN_PUBLIC_TOKEN, IMAGE, IMUNIZATION, indoorOutdoor, interventions,
		IS_EVENT_BASED_UPDATE, IS_IMAGE_UPDATE, IS_LOGEDIN, IS_PANEL, ISFIRSTDASHBOARD, journal,
		JOURNAL_COACH_MARKS, LAST_GOOGLE_FIT_SYNC_DATE, LAST_MEDICAL_CLINICAL_DATE, LAST_NAME,
		LAST_SYNC_DATE, MEDICAL, medical, medicalSource, MEDICALVIEWTYPE, MIDDLE_NAME, MOOD,
		myHealth, NORESULT, NOTIFICATION_COUNT, NOTIFICATION_SOUND_ON, nutrition, people,
		PHYCALACTIVITY, physician, PREFRENCES, PROFILE, programs, PROXIMITY_SERVICE_ENABLED_KEY,
		quizzify, records, REG_ID, REPORT_COACH_MARKS, RESEARCH_COACH_MARKS, researchers,
		rewards, selfAssessments, SERVICE_KEY, SIGNUPTYPE, SLEEP, SOURCES_COACH_MARKS, STEPS,
		studies, symptomChecker, TEMPRATURE, TREATMENT, USER_NAME, USERID, VALIDIC_KEY,
		VIBRATE_ON_NOTIFICATION, videos, WORKFLOW_COUNT
	}

	/**
	 * These and VALIDIC can also be passed to the Enum-keyed helpers; since only the name is used
	 * as the key, equal names in two enums would share one stored value.
	 */
	public enum SETTING {
		ASSESSREQ, DEMOREQ, HOWIFEEL, NEWSREQ, NO_OF_SURVEY, STUDYREQ, SURVERYREQ, TRIALREQ, WANTTOCAREREQ
	}

	public enum VALIDIC {
		US_VAL_ID, US_ACC_TKN, ORG_VAL_ID, ORG_ACC_TKN
	}

	/** Dates as the screens show them and as the service takes them. */
	private static final String UI_DATE = "MM-dd-yyyy";
	/**
	 * A 12-hour clock with an AM/PM marker, which Locale.US writes as AM or PM.
	 */
	private static final String UI_TIME = "hh:mm a";
	private static final String SERVICE_DATE = "yyyy-MM-dd";
	private static final String SERVICE_TIME = "HH:mm:ss";
	private static final String SERVICE_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static App app;

	/** The sign-up request being built across the sign-up screens. */
	private JSONObject jsonSignup;

	/** The profile request being built across the account screens. */
	private JSONObject jsonUserInfo;

	/** The datalist replies as received, and the pick lists read from them. */
	private JSONObject jsonDataList;
	private JSONObject jsonStateList;
	private JSONObject jsonCountyList;
	private CountryList countryList;
	private StateList stateList;
	private CountyList countyList;

	/** The activity and intensity types of the physical-activity screen, as last received. */
	private ActivityList actlist;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Realm must be initialised before any Realm use; Application.onCreate runs before any
		// activity, service or receiver of the process is created.
		Realm.init(this);
	}

	public static App getApp() {
		return app;
	}

	public JSONObject getJsonSignup() {
		return jsonSignup;
	}

	public void putJsonSignup(JSONObject jsonSignup) {
		// Stores the object passed in, not a copy, so screens that keep editing it after this call
		// change what is stored here.
		this.jsonSignup = jsonSignup;
	}

	public JSONObject getJsonUserInfo() {
		return jsonUserInfo;
	}

	public void putJsonUserInfo(JSONObject jsonUserInfo) {
		this.jsonUserInfo = jsonUserInfo;
	}

	public JSONObject getJsonDataList() {
		return jsonDataList;
	}

	public void putJsonDataList(JSONObject jsonDataList) {
		this.jsonDataList = jsonDataList;
	}

	public JSONObject getJsonStateList() {
		return jsonStateList;
	}

	public void putJsonStateList(JSONObject jsonStateList) {
		this.jsonStateList = jsonStateList;
	}

	public JSONObject getJsonCountyList() {
		return jsonCountyList;
	}

	public void putJsonCountyList(JSONObject jsonCountyList) {
		this.jsonCountyList = jsonCountyList;
	}

	public CountryList getCountryList() {
		return countryList;
	}

	public void setCountryList(CountryList countryList) {
		this.countryList = countryList;
	}

	public StateList getStateList() {
		return stateList;
	}

	public void setStateList(StateList stateList) {
		this.stateList = stateList;
	}

	public CountyList getCountyList() {
		return countyList;
	}

	public void setCountyList(CountyList countyList) {
		this.countyList = countyList;
	}

	public ActivityList getActlist() {
		return actlist;
	}

	public void setActlist(ActivityList actlist) {
		this.actlist = actlist;
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	public static String getString(Enum<?> key, String def) {
		// The key is key.name(), e.g. PREF.USERID is kept under "USERID"; a value saved under that
		// name with another type makes this throw ClassCastException.
		return getPreferences().getString(key.name(), def);
	}

	public static void putString(Enum<?> key, String value) {
		// apply writes to disk in the background, and a get right after it in this process already
		// sees the new value.
		getPreferences().edit().putString(key.name(), value).apply();
	}

	public static boolean getBoolean(Enum<?> key, boolean def) {
		return getPreferences().getBoolean(key.name(), def);
	}

	/** Returns whether the value was written (Settings stores its flags inside an if). */
	public static boolean putBoolean(Enum<?> key, boolean value) {
		// commit blocks until the write to disk finishes, unlike the apply of putString and
		// putInt.
		return getPreferences().edit().putBoolean(key.name(), value).commit();
	}

	public static int getInt(Enum<?> key, int def) {
		return getPreferences().getInt(key.name(), def);
	}

	public static void putInt(Enum<?> key, int value) {
		getPreferences().edit().putInt(key.name(), value).apply();
	}

	/**
	 * A handler message whose data is a GenericDialog bundle; a text id of 0 takes the default
	 * button label.
	 */
	public static Message createMessage(int what, int title, int msg, boolean ispos, boolean isneg,
			boolean iscancelable, int pos, int neg) {
		Message message = Message.obtain();
		message.what = what;
		// Only the button ids fall back when 0; title and msg must be real string resources, since
		// getString of 0 throws Resources.NotFoundException.
		Bundle bundle = GenericDialog.createBundle(app.getString(title), app.getString(msg), ispos,
				app.getString(pos == 0 ? android.R.string.ok : pos), isneg,
				app.getString(neg == 0 ? android.R.string.cancel : neg), iscancelable);
		message.setData(bundle);
		return message;
	}

	public static void trackEventUsingMixPanel(Context context, String screen, String event) {
		Log.d("Analytics", screen + ": " + event);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device's offset from UTC, as "+HH:mm". */
	public static String getTimeZone() {
		// The offset at the current instant includes daylight saving; milliseconds divided by
		// 60000 give minutes, e.g. 19800000 gives 330, written "+05:30".
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		// The sign is written first and the hours and minutes come from the absolute value,
		// because / and % keep the sign; -210 minutes gives "-03:30", not a negative minute part.
		return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60,
				Math.abs(minutes) % 60);
	}

	public static Date getDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so the result is midnight and carries no time of day from now;
		// month is zero-based as in Calendar, so 0 is January.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	public static SimpleDateFormat getDateFormat() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps digits, month names and AM/PM in English whatever the device language.
		return new SimpleDateFormat(UI_DATE, Locale.US);
	}

	public static SimpleDateFormat getTimeFormat() {
		return new SimpleDateFormat(UI_TIME, Locale.US);
	}

	public static SimpleDateFormat getDateFormatOfService() {
		return new SimpleDateFormat(SERVICE_DATE, Locale.US);
	}

	public static String getAge(int year, int month, int day) {
		return String.valueOf(Utils.getAge(year, month, day));
	}

	/**
	 * Reads value with the first input pattern that fits it and writes it with the output
	 * pattern; a value that fits none comes back as it was.
	 */
	private static String convert(String value, TimeZone from, TimeZone to, String output, String... inputs) {
		if (value == null) {
			return null;
		}
		// Trimming and folding runs of spaces into one lets text with a double space still fit
		// patterns that have a single space.
		String text = value.trim().replaceAll("\\s+", " ");
		for (String input : inputs) {
			SimpleDateFormat parser = new SimpleDateFormat(input, Locale.US);
			parser.setTimeZone(from);
			// Non-lenient parsing rejects out-of-range fields, e.g. month 13, instead of rolling
			// them into the next year.
			parser.setLenient(false);
			try {
				// parse(String) may stop before the end of the text and ignore the rest, so a
				// pattern that fits only the start of the value still wins; the order of inputs
				// decides which fields are kept.
				Date date = parser.parse(text);
				SimpleDateFormat formatter = new SimpleDateFormat(output, Locale.US);
				formatter.setTimeZone(to);
				return formatter.format(date);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		// The original value, not the trimmed text, is returned when no pattern fits.
		return value;
	}

	private static String local(String value, String output, String... inputs) {
		return convert(value, TimeZone.getDefault(), TimeZone.getDefault(), output, inputs);
	}

	private static String fromUtc(String value, String output) {
		// A date-only value is read as midnight UTC, so in a zone behind UTC it shows as the
		// evening of the day before, e.g. 19:00 at -05:00.
		return convert(value, UTC, TimeZone.getDefault(), output, SERVICE_DATE_TIME, "yyyy-MM-dd HH:mm",
				"yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd'T'HH:mm:ss", SERVICE_DATE);
	}

	private static String toUtc(String value, String output) {
		// Every pattern begins with a UI date, so a time on its own fits none and comes back
		// unchanged.
		return convert(value, TimeZone.getDefault(), UTC, output, UI_DATE + " " + UI_TIME, UI_DATE + UI_TIME,
				UI_DATE + " hh:mma", UI_DATE + "hh:mma", UI_DATE);
	}

	/** Local "MM-dd-yyyy" + "hh:mm a" to UTC date and time joined by the one '-'. */
	public static String getUtcDateTimeFromLocal(String dateTime) {
		// E.g. 02:00 AM local at +05:30 gives a time part of 20:30:00 on the day before.
		return toUtc(dateTime, "yyyy/MM/dd-HH:mm:ss");
	}

	public static String getUtcDateTimeFromLocalForJournal(String dateTime) {
		return toUtc(dateTime, SERVICE_DATE_TIME);
	}

	public static String convertDateToRequiredFormatForService(String date) {
		// yyyy-M-d also reads two-digit months and days, and the output pads them, so 3 and 03
		// both become 03.
		return local(date, SERVICE_DATE, "yyyy-M-d");
	}

	public static String convertTimeToFormat(String utcDateTime) {
		return fromUtc(utcDateTime, UI_DATE + " " + UI_TIME);
	}

	/** "d M yyyy" to the short day label of the graphs. */
	public static String returnFormatedDate(String date) {
		return local(date, "MMM dd", "d M yyyy");
	}

	public static String returnMonthAndDate(String date) {
		return local(date, "MMM dd", "yyyy-M-d");
	}

	public static String returnSelectedDateForService(String date) {
		return local(date, SERVICE_DATE, UI_DATE, "yyyy-M-d");
	}

	/** "MMM dd yyyy", as the nutrition screen shows its day with the year after it. */
	public static String returnSelectedDateOfNutrition(String date) {
		return local(date, SERVICE_DATE, "MMM dd yyyy");
	}

	public static String returnSummaryDateForGraph(String date) {
		return local(date, SERVICE_DATE, "yyyy-M-d");
	}

	public String convertDate(String date) {
		return local(date, UI_DATE, "yyyy-M-d");
	}

	public String formatDate(String date) {
		return local(date, SERVICE_DATE, "yyyy-M-d");
	}

	public String formatNutritionDate(String date) {
		return local(date, SERVICE_DATE, "yyyy-M-d");
	}

	public String convertDateLocalNutritton(String date) {
		return local(date, UI_DATE, "yyyy-M-d");
	}

	public String convertDateinLocal(String date) {
		return local(date, UI_DATE, "yyyy-M-d");
	}

	/** The list view's "MM-dd-yyyy" to "MM dd, yyyy", read by position in checkGraphFilter. */
	public String convertDateForClinicalGraph(String date) {
		return local(date, "MM dd, yyyy", UI_DATE);
	}

	public String convertDateForService(String date) {
		return local(date, SERVICE_DATE, UI_DATE);
	}

	public String convertDob(String date) {
		return local(date, SERVICE_DATE, UI_DATE);
	}

	public String convertDateOfBirth(String date) {
		return local(date, UI_DATE, SERVICE_DATE);
	}

	public String convertDateFormat(String date) {
		return local(date, UI_DATE, SERVICE_DATE, SERVICE_DATE_TIME);
	}

	public String convertDateFormatForStudy(String date) {
		return local(date, "MMM dd, yyyy", SERVICE_DATE, SERVICE_DATE_TIME);
	}

	public String getDateTimeFromUTC(String dateTime) {
		return fromUtc(dateTime, UI_DATE + " " + UI_TIME);
	}

	public String getDateTimeFromUTCForBeacon(String dateTime) {
		return fromUtc(dateTime, UI_DATE + " " + UI_TIME);
	}

	public String getLocalDate(String dateTime) {
		// The local day can differ from the UTC day, e.g. 23:00 UTC at +05:30 is 04:30 on the next
		// day.
		return fromUtc(dateTime, UI_DATE);
	}

	public String getLocalDateFromUTC(String dateTime) {
		return fromUtc(dateTime, UI_DATE);
	}

	public String getLocalTimeFromUTC(String dateTime) {
		return fromUtc(dateTime, UI_TIME);
	}

	public String getLocalDateFromUTCForDashboard(String dateTime) {
		return fromUtc(dateTime, "MMM dd, yyyy");
	}

	public String getLocalDateFromUTCForStudy(String dateTime) {
		return fromUtc(dateTime, "MMM dd, yyyy");
	}

	public String getLocalDateFromUTCForSycing(String dateTime) {
		return fromUtc(dateTime, UI_DATE + " " + UI_TIME);
	}

	public String getUTCDateFromLocal(String dateTime) {
		// A date without a time is read as local midnight, so east of UTC it gives the day before;
		// e.g. midnight at +05:30 is 18:30 UTC.
		return toUtc(dateTime, SERVICE_DATE);
	}

	public String getUTCTimeFromLocal(String dateTime) {
		// The output is on a 24-hour clock, e.g. 10:30 PM at +05:30 gives 17:00:00.
		return toUtc(dateTime, SERVICE_TIME);
	}
}
