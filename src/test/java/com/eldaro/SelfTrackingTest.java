/*
 * Drives the health dashboard, the manual entry and goal screens, and the graph screens as a user
 * would, then checks what they draw and what the service stores. Each test logs in its own
 * account; accountWith seeds readings by calling the body service directly, the same way the entry
 * screens do, before the app opens. Static helpers find dashboard rows by category, fill entry
 * screens from id and value pairs, flatten view trees into their texts, and wait on dialogs and
 * pickers. Readings are dated in UTC, mostly an hour back, so they fall on today's date for the
 * dashboard and graphs.
 */
package com.eldaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.eldaro.activities.BloodPressureActivity;
import com.eldaro.activities.BodyWeightActivity;
import com.eldaro.activities.ChooseManualEntryTypeActivity;
import com.eldaro.activities.CholestrolActivity;
import com.eldaro.activities.FastingGlucoseActivity;
import com.eldaro.activities.FitnessBarFullGraphActivity;
import com.eldaro.activities.FitnessBarGraphActivity;
import com.eldaro.activities.FitnessGraphOneDayDataActivity;
import com.eldaro.activities.FitnessLineFullGraphActivity;
import com.eldaro.activities.FitnessLineGraphActivity;
import com.eldaro.activities.FullGraphActivity;
import com.eldaro.activities.ManageDataLogActivity;
import com.eldaro.activities.MyMoodManEntryActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.PhycalActActivity;
import com.eldaro.activities.SleepActivity;
import com.eldaro.activities.StepCommunicationActivity;
import com.eldaro.activities.TemperatureActivity;
import com.eldaro.fragments.BodyMeasurement;
import com.eldaro.fragments.DashBoardOptionsFragment;
import com.eldaro.fragments.DashBoard_V3;
import com.eldaro.fragments.FitnessFragment;
import com.eldaro.fragments.graphs.BloodPressure;
import com.eldaro.fragments.graphs.FoodNCalories;
import com.eldaro.fragments.graphs.GraphFragment;
import com.eldaro.fragments.graphs.Sleep;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-tracking jobs, each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SelfTrackingTest {

    /**
     * Only starts the server; unlike SelfHelpTest there is no log-in here, since each test logs in
     * with an account that fits it.
     */
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /** A call of the logged-in user, as the app makes it. */
    static JSONObject call(String method) throws Exception {
        // Sends the user id and service key saved by the last log-in to the body service; before
        // any log-in both are empty strings.
        return NavigationTest.call(WebUtils.BODY_URL, method, new JSONObject().put("user_id", App.getString(App.PREF.USERID, ""))
                .put("service_key", App.getString(App.PREF.SERVICE_KEY, "")));
    }

    /** What the fitness dashboard gets from the service for the logged-in user. */
    static JSONObject dashboard() throws Exception {
        // The dashboard method takes the id as "userid", not "user_id" as in call(); tests read
        // "result" for readings and "user_goals" for goals.
        return NavigationTest.call(WebUtils.DASHBOARD, "getdashboard", new JSONObject()
                .put("userid", App.getString(App.PREF.USERID, "")).put("service_key", App.getString(App.PREF.SERVICE_KEY, "")));
    }

    /**
     * Formats the time one hour back in UTC with the given pattern, but never earlier than today's
     * midnight. At 14:10 it gives 13:10; at 00:30, one hour back is 23:30 of the day before, so
     * 00:00 of today is used instead.
     */
    static String anHourAgo(String pattern) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Kept on today's date, so that a run just after midnight still logs for today.
        LocalDateTime then = now.minusHours(1).isBefore(now.toLocalDate().atStartOfDay()) ? now.toLocalDate().atStartOfDay() : now.minusHours(1);
        return DateTimeFormatter.ofPattern(pattern, Locale.US).format(then);
    }

    /**
     * Only systolic varies; diastolic 84 and pulse 70 are fixed, and date and time are sent as
     * separate fields.
     */
    static JSONObject bloodPressure(String systolic) throws Exception {
        return new JSONObject().put("systolic", systolic).put("diastolic", "84").put("pulse", "70")
                .put("bp_record_date", anHourAgo("yyyy/MM/dd")).put("bp_record_time", anHourAgo("HH:mm:ss"));
    }

    static JSONObject steps(String count) throws Exception {
        return new JSONObject().put("steps_walked", count).put("steps_date", anHourAgo("yyyy/MM/dd")).put("steps_time", anHourAgo("HH:mm:ss"));
    }

    /** Steps logged at noon of a past day. */
    static JSONObject steps(String count, LocalDate day) throws Exception {
        // put replaces the date and time set by steps(count), so the reading falls at noon on day
        // instead of an hour back.
        return steps(count).put("steps_date", DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.US).format(day)).put("steps_time", "12:00:00");
    }

    /** Opens the steps bar graph once the dashboard has fetched the readings it reads. */
    static FitnessBarGraphActivity stepsGraph(NavigationActivity nav, long readings) {
        // The wait asks for exactly readings rows in the local PhysicalActivityTable, so the graph
        // opens only once every seeded reading has been fetched; the chart only needs data, not a
        // non-zero maximum.
        Ui.waitFor("the steps row", () -> row(nav, "Steps") != null);
        Ui.waitFor("the readings fetched", () -> io.realm.Realm.getDefaultInstance()
                .where(com.eldaro.Bean.PhysicalActivityTable.class).count() == readings);
        row(nav, "Steps").performClick();
        FitnessBarGraphActivity bars = Ui.next(FitnessBarGraphActivity.class);
        BarChart chart = (BarChart) bars.findViewById(R.id.bar_chart);
        Ui.waitFor("the bars", () -> chart.getData() != null);
        return bars;
    }

    /** An account with readings sent as the entry screens send them: method, params, method, params... */
    static String accountWith(Object... methodsAndReadings) throws Exception {
        // Logs in through the key service with domain "qs" to get the userid and service key, then
        // sends each reading in order with them and a "+00:00" offset, expecting success "1" each
        // time. The reading objects passed in are changed in place. An odd count of arguments
        // fails with an index error.
        String email = NavigationTest.finishedAccount();
        JSONObject login = NavigationTest.call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        for (int i = 0; i < methodsAndReadings.length; i += 2) {
            JSONObject reading = ((JSONObject) methodsAndReadings[i + 1]).put("userid", login.getString("userid"))
                    .put("service_key", login.getString("service_key")).put("timezone_offset", "+00:00");
            assertEquals("1", NavigationTest.call(WebUtils.BODY_URL, (String) methodsAndReadings[i], reading).getString("success"));
        }
        return email;
    }

    /** Opens the health dashboard from the home menu's dashboard tiles. */
    static void openDashboard(NavigationActivity nav) {
        // Menu position 0 shows the dashboard tiles, as the wait shows; the health dashboard tile
        // then opens DashBoard_V3.
        NavigationTest.tapMenu(nav, 0);
        Ui.waitFor("tiles", () -> NavigationTest.shown(nav) instanceof DashBoardOptionsFragment);
        NavigationTest.shown(nav).getView().findViewById(R.id.ll_health_dashboard).performClick();
        Ui.waitFor("the health dashboard", () -> NavigationTest.shown(nav) instanceof DashBoard_V3);
    }

    static NavigationActivity dashboardOf(String email) {
        NavigationActivity nav = NavigationTest.logIn(email);
        NavigationTest.shown(nav);
        openDashboard(nav);
        return nav;
    }

    /** The fitness dashboard's row of a category, laid out as the list shows it, or null. */
    static View row(NavigationActivity nav, String category) {
        // Returns null instead of failing while another screen is shown, so it can be polled
        // inside wait conditions.
        if (!(NavigationTest.shown(nav) instanceof DashBoard_V3)) {
            return null;
        }
        for (Fragment f : NavigationTest.shown(nav).getChildFragmentManager().getFragments()) {
            if (f instanceof FitnessFragment && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(android.R.id.list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Each row is built fresh from the adapter rather than taken from the list's
                    // children, so every position can be checked whether or not it is on screen.
                    View row = list.getAdapter().getView(i, null, list);
                    // The width is exact at 1080 and the height unspecified, so the row takes its
                    // natural height before its texts are read or it is tapped.
                    row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    row.layout(0, 0, 1080, row.getMeasuredHeight());
                    if (category.equals(((TextView) row.findViewById(R.id.tv_category_name)).getText().toString())) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth first, in child order; any TextView subclass such as a Button counts. For a day row
     * this gives, for example, ["Today", "8,200"].
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the bottom bar's "Add data", then log or goal, and gives the list of metrics. */
    static ListView addData(NavigationActivity nav, int logOrGoal) {
        // The bottom bar must be visible first; callers pass R.id.tv_manual_entry for a reading or
        // R.id.tv_goal_entry for a goal.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.bottom_bar).getVisibility());
        nav.findViewById(R.id.btn_bottom_add).performClick();
        Ui.next(ChooseManualEntryTypeActivity.class).findViewById(logOrGoal).performClick();
        return (ListView) Ui.next(ManageDataLogActivity.class).findViewById(R.id.manual_list);
    }

    static <T extends Activity> T open(ListView metrics, int row, Class<T> screen) {
        // No row view is passed; the same number is used for position and id.
        metrics.performItemClick(null, row, row);
        return Ui.next(screen);
    }

    /** Types into a screen: text for a text field, a position for a spinner, a tap for a radio button. */
    static void fill(Activity screen, Object... idsAndValues) {
        // Values are read in pairs: a spinner takes an Integer position and a text field a String,
        // and any other type fails the cast. A radio button is tapped, and its paired value is
        // skipped.
        for (int i = 0; i < idsAndValues.length; i += 2) {
            View view = screen.findViewById((Integer) idsAndValues[i]);
            if (view instanceof Spinner) {
                ((Spinner) view).setSelection((Integer) idsAndValues[i + 1]);
            } else if (view instanceof RadioButton) {
                view.performClick();
            } else {
                ((TextView) view).setText((String) idsAndValues[i + 1]);
            }
        }
    }

    /** The dialog the screen shows (not a progress dialog). */
    static AlertDialog shownDialog() {
        // A ProgressDialog is an AlertDialog too and may be the newest while the screen loads, so
        // it is skipped to reach the real dialog.
        Ui.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(Activity screen, int id, int item) {
        // Taps the field, then picks the item at position item in the list dialog it opens.
        screen.findViewById(id).performClick();
        shadowOf(shownDialog()).clickOnItem(item);
    }

    /** Opens a graph's source or variable picker and gives its list once the choices are laid out in it. */
    static RecyclerView choices(Activity graph, int picker, int count) {
        graph.findViewById(picker).performClick();
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_source_varibale);
        // Waits for the exact count and for no pending layout, so the rows exist when they are
        // read or tapped.
        Ui.waitFor(count + " choices", () -> list.getAdapter().getItemCount() == count && !list.isLayoutRequested());
        return list;
    }

    static void tapRow(RecyclerView list, int position) {
        // Same layout step as SelfHelpTest.row; a position outside the 4000-pixel area has no
        // holder and the click fails.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aReadingAndAGoalShowOnTheDashboardAndTheMetricsGraph() throws Exception {
        NavigationActivity nav = dashboardOf(NavigationTest.finishedAccount());
        // Row 4 of the metrics list opens the blood pressure screen, both for the reading and for
        // the goal.
        BloodPressureActivity reading = open(addData(nav, R.id.tv_manual_entry), 4, BloodPressureActivity.class);
        fill(reading, R.id.edit_systolic, "118", R.id.edit_diastolic, "76", R.id.edit_pulse, "64");
        reading.findViewById(R.id.bp_add_to_log).performClick();
        Ui.waitForToast("Blood pressure added to your log");

        BloodPressureActivity goal = open(addData(nav, R.id.tv_goal_entry), 4, BloodPressureActivity.class);
        fill(goal, R.id.edit_systolic, "120", R.id.edit_diastolic, "80", R.id.edit_pulse, "70");
        goal.findViewById(R.id.bp_add_to_log).performClick();
        // The goal screen shows no toast; it finishes when the goal is saved.
        Ui.waitFor("the goal saved", goal::isFinishing);

        // Going back to the tiles and opening the dashboard again makes it show the new reading.
        nav.onBackPressed();
        Ui.waitFor("tiles", () -> NavigationTest.shown(nav) instanceof DashBoardOptionsFragment);
        NavigationTest.shown(nav).getView().findViewById(R.id.ll_health_dashboard).performClick();
        Ui.waitFor("the blood pressure row", () -> row(nav, "Blood Pressure") != null);
        assertTrue(texts(row(nav, "Blood Pressure")).containsAll(Arrays.asList("Systolic", "118", "Diastolic", "76", "Pulse", "64")));
        // The dashboard fetches the readings the graph reads into Realm; the graph opens on them.
        Ui.waitFor("the readings fetched", () -> io.realm.Realm.getDefaultInstance()
                .where(com.eldaro.Bean.BloodPressureTable.class).count() > 0);
        row(nav, "Blood Pressure").performClick();
        FitnessLineGraphActivity graph = Ui.next(FitnessLineGraphActivity.class);
        LineChart chart = (LineChart) graph.findViewById(R.id.line_chart);
        Ui.waitFor("the graph", () -> chart.getData() != null && chart.getData().getYMax() > 0);
        // The chart's maximum is 118, the systolic, which is the highest of the three values 118,
        // 76 and 64; the goal line text uses the goal's 120.
        assertEquals(118f, chart.getData().getYMax(), 0.01f);
        assertEquals("Goal: 120 mm Hg", ((TextView) graph.findViewById(R.id.tv_goal)).getText().toString());
    }

    @Test
    public void everyOtherMetricsReadingAndGoalAreSaved() throws Exception {
        NavigationActivity nav = dashboardOf(NavigationTest.finishedAccount());
        ListView metrics = addData(nav, R.id.tv_manual_entry);
        // Each row holds the list position, the screen class, the expected toast, then id and
        // value pairs for fill. Position 4, blood pressure, is left out.
        Object[][] readings = {
                {0, BodyWeightActivity.class, "Body measurements added to your log", R.id.spnr_feet, 5, R.id.spnr_finches, 9, R.id.edt_weight, "154", R.id.edt_waist, "32"},
                {1, StepCommunicationActivity.class, "Steps added to your log", R.id.step_com_val, "8200", R.id.act_duration, "60", R.id.edit_distance, "3"},
                {2, PhycalActActivity.class, "Activity added to your log", R.id.edit_energy, "250", R.id.act_exercise_minute, "30"},
                {3, CholestrolActivity.class, "Cholesterol added to your log", R.id.edit_ldl, "100", R.id.edit_hdl, "50", R.id.edit_triglycerides, "140"},
                {5, FastingGlucoseActivity.class, "Glucose added to your log", R.id.edit_fasting, "95"},
                {6, TemperatureActivity.class, "Temperature added to your log", R.id.edit_temp, "98.6"},
                {7, SleepActivity.class, "Sleep added to your log", R.id.duration_log, "420"},
                {8, MyMoodManEntryActivity.class, "Your mood has been saved", R.id.gengd, 0, R.id.phyvg, 0, R.id.mntlex, 0},
        };
        for (Object[] reading : readings) {
            Activity screen = open(metrics, (Integer) reading[0], (Class<? extends Activity>) reading[1]);
            // The activity screen needs its activity and intensity picked from list dialogs before
            // its fields are typed.
            if (screen instanceof PhycalActActivity) {
                pick(screen, R.id.phy_act_val, 0);
                pick(screen, R.id.edit_intensity, 1);
            }
            fill(screen, Arrays.copyOfRange(reading, 3, reading.length));
            // The mood screen saves with its own button; every other screen uses bp_add_to_log.
            screen.findViewById(screen instanceof MyMoodManEntryActivity ? R.id.mood_add_to_log : R.id.bp_add_to_log).performClick();
            Ui.waitForToast((String) reading[2]);
        }
        JSONObject result = dashboard().getJSONObject("result");
        for (String category : Arrays.asList("BMI", "Steps", "PhysicalActivity", "Cholesterol", "Glucose", "Temperature", "Sleep", "Mood")) {
            // Each of the eight categories has exactly one reading at the service after the loop.
            assertEquals(category, 1, result.getJSONArray(category).length());
        }
        assertEquals("5' 8\"", result.getJSONArray("BMI").getJSONObject(0).getString("height"));
        assertEquals("154.0 lbs", result.getJSONArray("BMI").getJSONObject(0).getString("weight"));
        assertEquals("30 min", result.getJSONArray("PhysicalActivity").getJSONObject(0).getString("exerciseMinute"));

        metrics = addData(nav, R.id.tv_goal_entry);
        // Goal rows have no toast column, so their pairs start at index 2 and each save is
        // confirmed by the screen finishing.
        Object[][] goals = {
                {0, BodyWeightActivity.class, R.id.spnr_feet, 5, R.id.spnr_finches, 9, R.id.edt_weight, "150", R.id.edt_waist, "31", R.id.edit_bmi, "22"},
                {1, StepCommunicationActivity.class, R.id.step_com_val, "10000", R.id.act_duration, "60", R.id.edit_distance, "3"},
                {2, PhycalActActivity.class, R.id.edit_energy, "300", R.id.act_sed, "600", R.id.act_light, "60", R.id.act_exercise_minute, "30", R.id.act_moderate, "20", R.id.act_vigorous, "10"},
                {3, CholestrolActivity.class, R.id.edit_ldl, "100", R.id.edit_hdl, "60", R.id.edit_triglycerides, "150"},
                {5, FastingGlucoseActivity.class, R.id.edit_fasting, "100"},
                {6, TemperatureActivity.class, R.id.edit_temp, "98.6"},
                {7, SleepActivity.class, R.id.duration_log, "480", R.id.awake_log, "30", R.id.timeinbed_log, "510", R.id.efficiency_log, "90", R.id.wakeups_log, "2"},
        };
        for (Object[] goal : goals) {
            Activity screen = open(metrics, (Integer) goal[0], (Class<? extends Activity>) goal[1]);
            fill(screen, Arrays.copyOfRange(goal, 2, goal.length));
            screen.findViewById(R.id.bp_add_to_log).performClick();
            Ui.waitFor("the goal saved", screen::isFinishing);
        }
        JSONObject saved = dashboard().getJSONObject("user_goals");
        // The service keeps 23 goal keys from these seven screens; the height goal is keyed "68",
        // which is 5 × 12 + 8 inches for 5 feet 8.
        assertEquals(23, saved.length());
        assertEquals("68", saved.getJSONObject("height").names().getString(0));
        assertEquals("mg/dL", saved.getJSONObject("bg").getString("100"));
    }

    @Test
    public void aTemperatureTypedAfterAUnitChangeOnTheEmptyFieldIsConvertedOnTheNextChange() throws Exception {
        NavigationActivity nav = dashboardOf(NavigationTest.finishedAccount());
        TemperatureActivity reading = open(addData(nav, R.id.tv_manual_entry), 6, TemperatureActivity.class);
        // The unit is changed while the field is empty; the looper runs 200 ms so any work posted
        // by the change is done before more input.
        fill(reading, R.id.unit_of_temp, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // 37 is typed under spinner position 1, then position 0 is chosen; the stored value 98.6
        // is 37 °C in °F.
        fill(reading, R.id.edit_temp, "37", R.id.unit_of_temp, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        reading.findViewById(R.id.bp_add_to_log).performClick();
        Ui.waitForToast("Temperature added to your log");
        assertEquals("98.6", dashboard().getJSONObject("result").getJSONArray("Temperature").getJSONObject(0).getString("temperature"));
    }

    @Test
    public void anotherSourceIsMadeTheDashboardsDefault() throws Exception {
        // The steps come from two sources: 4000 in a Google Fit upload covering the last two
        // hours, and 6000 entered manually an hour back. The dashboard first shows the manual
        // 6000.
        String fitTime = anHourAgo("yyyy-MM-dd hh:mm:ss a");
        JSONObject fit = new JSONObject().put("source", "googlefit").put("offset_time", "+00:00")
                .put("start_date", DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US).format(LocalDateTime.now(ZoneOffset.UTC).minusHours(2)))
                .put("end_date", DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US).format(LocalDateTime.now(ZoneOffset.UTC)))
                .put("dataArr", new JSONArray().put(new JSONObject().put("name", "com.google.step_count.delta").put("data_point",
                        new JSONArray().put(new JSONObject().put("fields", new JSONObject().put("steps", "4000"))
                                .put("start_time", fitTime).put("end_time", fitTime)))));
        NavigationActivity nav = dashboardOf(accountWith("addgooglefitdata", fit, "addeditstepsnew", steps("6000")));
        Ui.waitFor("the steps row", () -> row(nav, "Steps") != null);
        assertTrue(texts(row(nav, "Steps")).contains("6000"));
        // The second source icon asks whether to make that source the default; after confirming,
        // the row shows 4000 and the service reports "googlefit" as the steps default.
        row(nav, "Steps").findViewById(R.id.iv_source2).performClick();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor("Google Fit first", () -> row(nav, "Steps") != null && texts(row(nav, "Steps")).contains("4000"));
        assertEquals("googlefit", call("getdefaultsource").getJSONObject("default_source").getString("Steps"));
        row(nav, "Steps").performClick();
        FitnessBarGraphActivity bars = Ui.next(FitnessBarGraphActivity.class);
        // The graph's source picker lists both sources.
        assertEquals(Arrays.asList("Google Fit", "Manual"), texts(choices(bars, R.id.tv_source, 2)));
    }

    /** The current readings under the body-measurement graphs, as "title value". */
    static List<String> currentReadings(BodyMeasurement graphs) {
        List<String> rows = new ArrayList<>();
        GridView grid = (GridView) graphs.getView().findViewById(R.id.detailed_list);
        // Items are maps with "title" and "value"; a grid with no adapter yet gives an empty list,
        // so the helper can be polled.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Map<?, ?> item = (Map<?, ?>) grid.getAdapter().getItem(i);
            rows.add(item.get("title") + " " + item.get("value"));
        }
        return rows;
    }

    @Test
    public void theBodyMeasurementGraphsFilterOpenFullScreenAndLogAReadingFromTheEditMenu() throws Exception {
        NavigationActivity nav = dashboardOf(accountWith("addeditbloodpressure", bloodPressure("131")));
        Ui.waitFor("the blood pressure row", () -> row(nav, "Blood Pressure") != null);
        // Tapping the category image, not the row, opens the body measurement graphs, titled by
        // sub_titles entry 4.
        row(nav, "Blood Pressure").findViewById(R.id.iv_category_image).performClick();
        Ui.waitFor("the graphs", () -> NavigationTest.shown(nav) instanceof BodyMeasurement);
        BodyMeasurement graphs = (BodyMeasurement) NavigationTest.shown(nav);
        Ui.waitFor("the current readings", () -> currentReadings(graphs).contains("Systolic 131"));
        assertEquals(nav.getResources().getStringArray(R.array.sub_titles)[4], NavigationTest.title(nav));

        BloodPressure graph = null;
        // The last BloodPressure child found is used.
        for (Fragment f : graphs.getChildFragmentManager().getFragments()) {
            if (f instanceof BloodPressure) {
                graph = (BloodPressure) f;
            }
        }
        XYPlot plot = (XYPlot) graph.getView().findViewById(R.id.mySimpleXYPlot);
        ((ViewGroup) graph.getView().findViewById(R.id.timeline)).getChildAt(0).performClick();
        Ui.waitFor("the one-day graph", () -> plot.getSeriesSet().size() == 3 && plot.getSeriesSet().iterator().next().size() == 24);

        graph.getView().findViewById(R.id.source).performClick();
        AlertDialog sources = shownDialog();
        // The account has only one source of blood pressure, so the source dialog lists one entry.
        assertEquals(1, shadowOf(sources).getAdapter().getCount());
        sources.dismiss();

        plot.performClick();
        Ui.next(FullGraphActivity.class);

        // The edit menu item opens the blood pressure entry screen; the new reading of 125 becomes
        // the first BP result, and no goals are stored.
        shadowOf(nav).clickMenuItem(R.id.action_edit);
        BloodPressureActivity entry = Ui.next(BloodPressureActivity.class);
        fill(entry, R.id.edit_systolic, "125", R.id.edit_diastolic, "82", R.id.edit_pulse, "66");
        entry.findViewById(R.id.bp_add_to_log).performClick();
        Ui.waitForToast("Blood pressure added to your log");
        JSONObject board = dashboard();
        assertEquals("125", board.getJSONObject("result").getJSONArray("BP").getJSONObject(0).getString("systolic"));
        assertEquals(0, board.getJSONObject("user_goals").length());
    }

    @Test
    public void aSleepLoggedFromTheGraphsEditMenuShowsInTheSleepGraphOnReturn() throws Exception {
        // The seeded sleep is dated yesterday, so today's "Total" point starts at 0 and becomes
        // 420 after logging from the edit menu and going back.
        NavigationActivity nav = dashboardOf(accountWith("addeditsleep", new JSONObject().put("duration_in_hour", "0")
                .put("duration_in_minute", "300").put("sleep_record_date", DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.US)
                        .format(LocalDate.now(ZoneOffset.UTC).minusDays(1))).put("sleep_record_time", "12:00:00")));
        Ui.waitFor("the sleep row", () -> row(nav, "Sleep") != null);
        row(nav, "Sleep").findViewById(R.id.iv_category_image).performClick();
        Ui.waitFor("the graphs", () -> NavigationTest.shown(nav) instanceof BodyMeasurement);
        Fragment sleep = NavigationTest.shown(nav).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Sleep).findFirst().get();
        Ui.waitFor("the sleep graph", () -> ((XYPlot) sleep.getView().findViewById(R.id.mySimpleXYPlot)).getSeriesSet().size() == 5);
        assertEquals(0, NutritionTest.last((Sleep) sleep, "Total"), 0.001);

        shadowOf(nav).clickMenuItem(R.id.action_edit);
        SleepActivity entry = Ui.next(SleepActivity.class);
        fill(entry, R.id.duration_log, "420");
        entry.findViewById(R.id.bp_add_to_log).performClick();
        Ui.waitForToast("Sleep added to your log");
        NutritionTest.backTo(nav);
        Ui.waitFor("today's sleep drawn", () -> NutritionTest.last((Sleep) sleep, "Total") == 420);
    }

    @Test
    public void aSleepGoalWithDecimalsIsDrawnOnTheSleepGraph() throws Exception {
        NavigationActivity nav = dashboardOf(accountWith("addeditsleep", new JSONObject().put("duration_in_hour", "7")
                .put("duration_in_minute", "0").put("sleep_record_date", DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.US)
                        .format(LocalDate.now(ZoneOffset.UTC))).put("sleep_record_time", "00:00:00")));
        Ui.waitFor("the sleep row", () -> row(nav, "Sleep") != null);
        // The goal is stored as a JSON key "450.5" under "sleep" in the app's graph goals, and the
        // chart must draw it as one limit line at 450.5.
        App.putString(App.PREF.FITNESS_GOALS_GRAPH, new JSONObject().put("sleep", new JSONObject().put("450.5", "")).toString());
        row(nav, "Sleep").performClick();
        FitnessLineGraphActivity graph = Ui.next(FitnessLineGraphActivity.class);
        Ui.waitFor("the goal line", () -> ((LineChart) graph.findViewById(R.id.line_chart)).getAxisLeft().getLimitLines().size() == 1);
        assertEquals(450.5f, ((LineChart) graph.findViewById(R.id.line_chart)).getAxisLeft().getLimitLines().get(0).getLimit(), 0.01f);
    }

    @Test
    public void theFoodGraphFetchedWhenTheWeightScreenOpensIsShownInsteadOfTheNoDataNote() throws Exception {
        // The meal date uses the default time zone, not UTC; the weight screen's food graph must
        // then plot 105 calories and hide the no-data view.
        NavigationActivity nav = NavigationTest.logIn(accountWith("addfoodsdrink", new JSONObject().put("name", "Banana")
                .put("serving_size", "1").put("num_of_servings", "2").put("calories", "105")
                .put("meal_date", DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US).format(LocalDate.now()))));
        GraphFragment food = NutritionTest.graph(NutritionTest.weightScreen(nav), FoodNCalories.class);
        Ui.waitFor("the calories drawn", () -> NutritionTest.last(food, "Calories") == 105);
        assertEquals(View.VISIBLE, food.getView().findViewById(R.id.mySimpleXYPlot).getVisibility());
        assertEquals(View.GONE, food.getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void theBarAndLineGraphsShowTheDaysAndOpenTheirFullAndOneDayScreens() throws Exception {
        // Two steps readings today add up: 5000 + 3200 = 8200, the bar maximum and today's row
        // value. The one-day screen lists both readings.
        NavigationActivity nav = dashboardOf(accountWith("addeditstepsnew", steps("5000"), "addeditstepsnew", steps("3200"),
                "addedittemperature", new JSONObject().put("temperature", "99.1").put("temperature_unit", "F")
                        .put("temp_record_date", anHourAgo("yyyy/MM/dd")).put("temp_record_time", anHourAgo("HH:mm:ss"))));
        Ui.waitFor("the steps row", () -> row(nav, "Steps") != null);
        row(nav, "Steps").performClick();
        FitnessBarGraphActivity bars = Ui.next(FitnessBarGraphActivity.class);
        BarChart chart = (BarChart) bars.findViewById(R.id.bar_chart);
        Ui.waitFor("the bars", () -> chart.getData() != null && chart.getData().getYMax() > 0);
        assertEquals(8200f, chart.getData().getYMax(), 0.01f);
        RecyclerView days = (RecyclerView) bars.findViewById(R.id.rv_variable_value);
        tapRow(days, 1);
        assertEquals(Arrays.asList("Today", "8,200"), texts(days.findViewHolderForAdapterPosition(1).itemView));
        FitnessGraphOneDayDataActivity oneDay = Ui.next(FitnessGraphOneDayDataActivity.class);
        assertTrue(texts(oneDay.getWindow().getDecorView()).containsAll(Arrays.asList("5,000", "3,200")));
        // The variable picker offers three choices; choosing the second shows "Distance" as the
        // variable name.
        RecyclerView variables = choices(bars, R.id.tv_variable_name, 3);
        assertEquals(Arrays.asList("Steps", "Distance", "Duration"), texts(variables));
        variables.getChildAt(1).performClick();
        assertEquals("Distance", ((TextView) bars.findViewById(R.id.tv_variable_name)).getText().toString());
        // The one-month button opens the full bar graph, and the one-year button on the
        // temperature graph opens the full line graph.
        bars.findViewById(R.id.rl_one_month).performClick();
        Ui.next(FitnessBarFullGraphActivity.class);

        row(nav, "Temperature").performClick();
        FitnessLineGraphActivity line = Ui.next(FitnessLineGraphActivity.class);
        LineChart lineChart = (LineChart) line.findViewById(R.id.line_chart);
        Ui.waitFor("the line", () -> lineChart.getData() != null && lineChart.getData().getYMax() > 0);
        assertEquals(99.1f, lineChart.getData().getYMax(), 0.01f);
        line.findViewById(R.id.rl_one_year).performClick();
        Ui.next(FitnessLineFullGraphActivity.class);
    }

    @Test
    public void aPastDayWithTwoReadingsShowsTheirSumInItsRowAndBar() throws Exception {
        LocalDate yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        // Both readings are yesterday at noon, so two local rows must be fetched before the graph
        // opens; their sum, 8200, is the day's bar and row value.
        FitnessBarGraphActivity bars = stepsGraph(dashboardOf(accountWith("addeditstepsnew", steps("5000", yesterday),
                "addeditstepsnew", steps("3200", yesterday))), 2);
        assertEquals(8200f, ((BarChart) bars.findViewById(R.id.bar_chart)).getData().getYMax(), 0.01f);
        // Header, today, then yesterday; on a Monday yesterday opens the last week's block.
        RecyclerView days = (RecyclerView) bars.findViewById(R.id.rv_variable_value);
        int position = LocalDate.now(ZoneOffset.UTC).getDayOfWeek() == DayOfWeek.MONDAY ? 3 : 2;
        tapRow(days, position);
        assertEquals("8,200", texts(days.findViewHolderForAdapterPosition(position).itemView).get(1));
    }

    @Test
    public void theThreeMonthGraphCountsASundaysStepsOnce() throws Exception {
        // previous(SUNDAY) is strictly before today, so on a Sunday this is the Sunday a week
        // earlier. The three-month graph must show the 3000 once, both in its total and as its
        // highest bar.
        LocalDate sunday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previous(DayOfWeek.SUNDAY));
        FitnessBarGraphActivity bars = stepsGraph(dashboardOf(accountWith("addeditstepsnew", steps("3000", sunday))), 1);
        bars.findViewById(R.id.rl_three_month).performClick();
        FitnessBarFullGraphActivity full = Ui.next(FitnessBarFullGraphActivity.class);
        assertEquals("Total - 3,000", ((TextView) full.findViewById(R.id.tv_total_value)).getText().toString());
        assertEquals(3000f, ((BarChart) full.findViewById(R.id.bar_chart)).getData().getYMax(), 0.01f);
    }

    @Test
    public void aReadingsReplyWithoutItsResultLeavesTheNextReadingsToBeFetched() throws Exception {
        // After the first reading has been fetched, a loader with id 4003 is handed a reply that
        // has success but no result. A second reading is then added at the service, and reopening
        // the dashboard must still fetch both readings, so the graph shows 8200.
        NavigationActivity nav = NavigationTest.logIn(accountWith("addeditstepsnew", steps("5000")));
        Ui.waitFor("the readings fetched", () -> io.realm.Realm.getDefaultInstance()
                .where(com.eldaro.Bean.PhysicalActivityTable.class).count() == 1);
        android.support.v4.content.Loader<JSONObject> loader = new android.support.v4.content.Loader<>(nav);
        loader.registerListener(4003, (l, d) -> {});
        nav.onLoadFinished(loader, new JSONObject().put("success", "1"));
        NavigationTest.call(WebUtils.BODY_URL, "addeditstepsnew", steps("3200").put("userid", App.getString(App.PREF.USERID, ""))
                .put("service_key", App.getString(App.PREF.SERVICE_KEY, "")).put("timezone_offset", "+00:00"));
        openDashboard(nav);
        assertEquals(8200f, ((BarChart) stepsGraph(nav, 2).findViewById(R.id.bar_chart)).getData().getYMax(), 0.01f);
    }

    @Test
    public void theDashboardsSyncUploadsGoogleFitStepsAndShowsThem() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        NavigationTest.shown(nav);
        // Connects Google Fit, then inserts a derived step delta of 4321 for a 30-second interval
        // ending 30 seconds ago.
        nav.connectFit(nav);
        DataSet steps = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED).setStreamName("estimated_steps").setAppPackageName("com.google.android.gms").build());
        long now = System.currentTimeMillis();
        steps.add(steps.createDataPoint().setTimeInterval(now - 60000, now - 30000, TimeUnit.MILLISECONDS));
        steps.getDataPoints().get(0).getValue(DataType.TYPE_STEP_COUNT_DELTA.getFields().get(0)).setInt(4321);
        Fitness.insertData(steps);
        openDashboard(nav);
        // The dashboard's sync icon must bring those steps into the steps row and set the sync
        // date text to start with "Last synced".
        NavigationTest.shown(nav).getView().findViewById(R.id.iv_sync_icon).performClick();
        Ui.waitFor("the Google Fit steps", () -> row(nav, "Steps") != null && texts(row(nav, "Steps")).contains("4321"));
        assertTrue(((TextView) NavigationTest.shown(nav).getView().findViewById(R.id.tv_sync_date)).getText().toString().startsWith("Last synced"));
    }

    @Test
    public void anEmptyReadingIsRefusedOnTheScreen() throws Exception {
        NavigationActivity nav = dashboardOf(NavigationTest.finishedAccount());
        BloodPressureActivity reading = open(addData(nav, R.id.tv_manual_entry), 4, BloodPressureActivity.class);
        // Systolic is left empty; the screen shows the field-blank toast with the field's name,
        // and no BP reading reaches the service.
        fill(reading, R.id.edit_diastolic, "76", R.id.edit_pulse, "64");
        reading.findViewById(R.id.bp_add_to_log).performClick();
        Ui.waitForToast(reading.getString(R.string.systolic) + " " + reading.getString(R.string.field_blank));
        assertEquals(0, dashboard().getJSONObject("result").getJSONArray("BP").length());
    }

    @Test
    public void aValueOutOfRangeIsRefusedAndTheMessageShown() throws Exception {
        NavigationActivity nav = dashboardOf(NavigationTest.finishedAccount());
        TemperatureActivity reading = open(addData(nav, R.id.tv_manual_entry), 6, TemperatureActivity.class);
        // A temperature of 150 is refused with a toast, and no temperature reaches the service.
        fill(reading, R.id.edit_temp, "150");
        reading.findViewById(R.id.bp_add_to_log).performClick();
        Ui.waitForToast("Please enter a valid temperature");
        assertEquals(0, dashboard().getJSONObject("result").getJSONArray("Temperature").length());
    }
}
