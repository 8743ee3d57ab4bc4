/*
 * Drives the app's medical-record and lab screens under Robolectric against the server
 * TestServer.start starts before each test, and checks both what the screens show and what the
 * server stores. Navigation helpers go back to the home menu first and then reach the health
 * dashboard's Medical tab or the Sources hub, so they can be called again mid-test and return the
 * fragments shown at that moment. The text, row and rows helpers flatten a view tree into "text|"
 * pieces, so assertions compare rows as plain strings. login and data seed or read records over
 * the server's API with the userid and service_key of a fresh login. deliver feeds hand-built
 * "clinical" replies straight into the Labs page's parsers, which lets tests set exact ranges,
 * blank names and blank values.
 */
package com.eldaro;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.AsynkTask.ClinicalAsynkTask;
import com.eldaro.AsynkTask.ClinicalListViewAsyncTask;
import com.eldaro.activities.AllDataActivity;
import com.eldaro.activities.ChooseManualEntryTypeActivity;
import com.eldaro.activities.ClinicalFullGraphActivity;
import com.eldaro.activities.ClinicalManualData;
import com.eldaro.activities.ConnectActivity;
import com.eldaro.activities.MedicalClinicalWebViewActivity;
import com.eldaro.activities.ManageDataLogActivity;
import com.eldaro.activities.MedicalManualData;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.fragments.ClinicalFragment;
import com.eldaro.fragments.ClinicalGraphFragment;
import com.eldaro.fragments.DashBoardOptionsFragment;
import com.eldaro.fragments.DashBoard_V3;
import com.eldaro.fragments.MedicalDashBoardFragment;
import com.eldaro.fragments.SourcesDashboardFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static com.eldaro.NavigationTest.call;
import static com.eldaro.NavigationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Medical and lab records, hiding their components, manual entry and the Human API sources. */
@RunWith(RobolectricTestRunner.class)
public class MedicalTest {

    /**
     * Runs before every test, so each test's accounts, logins and seeded records go to a running
     * server.
     */
    @Before
    public void server() throws Exception {
        // Any exception from starting the server fails the test before it begins.
        TestServer.start();
    }

    /** Opens the health dashboard from the home menu and its Medical tab; page 1 is Labs. */
    static MedicalDashBoardFragment medicalTab(NavigationActivity nav, int page) {
        // Starting from home makes the menu tap below land on the same item however deep the
        // previous step left the back stack.
        home(nav);
        // Menu item 0 opens the tile screen that holds the health dashboard tile.
        NavigationTest.tapMenu(nav, 0);
        // The tile is clicked only once the tile fragment is the one shown, because its view is
        // looked up through shown(nav).
        Ui.waitFor("tiles", () -> shown(nav) instanceof DashBoardOptionsFragment);
        shown(nav).getView().findViewById(R.id.ll_health_dashboard).performClick();
        Ui.waitFor("the health dashboard", () -> shown(nav) instanceof DashBoard_V3);
        Fragment dashboard = shown(nav);
        // Index 1 of the dashboard's tab strip is the Medical tab.
        tab(dashboard.getView().findViewById(R.id.ts_dashboard), 1);
        // The pager builds its page asynchronously, so the cast on the next line waits until
        // page() finds it with a view.
        Ui.waitFor("the medical tab", () -> page(dashboard, R.id.vp_dashboard, 1) != null);
        MedicalDashBoardFragment medical = (MedicalDashBoardFragment) page(dashboard, R.id.vp_dashboard, 1);
        // Inside Medical, page 0 holds the visit records (lv_medical) and page 1 the labs
        // (lv_clinical), as the tests below use them.
        tab(medical.getView().findViewById(R.id.ts_medical), page);
        // Only waits for the requested page. The medical fragment is returned, so callers fetch
        // the page again through page() and always get the current instance.
        Ui.waitFor("the page", () -> page(medical, R.id.vp_medical, page) != null);
        return medical;
    }

    /** Goes back to the home menu. */
    static void home(NavigationActivity nav) {
        // Presses back until the home fragment is shown. If the back stack never reaches it, the
        // loop does not end.
        while (!(shown(nav) instanceof com.eldaro.fragments.HomeFragment)) {
            nav.onBackPressed();
            // The condition is always true, so this is a pause between presses rather than a
            // check.
            Ui.waitFor("the screen before", () -> true);
        }
    }

    /**
     * Clicks the tab at this index, assuming the strip's first child is a ViewGroup whose children
     * are the tab views in order.
     */
    static void tab(View strip, int index) {
        ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(index).performClick();
        // An always-true wait, so the click can take effect before the caller looks for the page.
        Ui.waitFor("the tab", () -> true);
    }

    /**
     * Finds a pager page by the "android:switcher:<pager id>:<index>" tag that the support
     * library's FragmentPagerAdapter gives its fragments. For example, pager vp_medical at index 1
     * gives "android:switcher:" + vp_medical + ":1".
     */
    static Fragment page(Fragment host, int pager, int index) {
        Fragment f = host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index);
        // A page whose view is not created yet counts as absent, so waits on page(...) != null
        // also guarantee getView() is usable.
        return f != null && f.getView() != null ? f : null;
    }

    /** The visible texts of a view and its children. */
    static String text(View v) {
        // A view that is not VISIBLE hides its whole subtree, so text in an invisible or gone
        // container never reaches an assertion.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Every TextView, including Buttons and EditTexts, adds its text and a "|". A row showing
        // "Glucose(mg/dL)" then "105" gives "Glucose(mg/dL)|105|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        // Nested ListViews are skipped because their children exist only after layout. Their rows
        // are read through rows(), which lays them out.
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Lays a list out and returns its row at the position. */
    static View row(ListView list, int position) {
        // Lays the list out at a fixed 1080 by 4000 pixels so the adapter creates child views for
        // as many rows as fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The child index is relative to the first visible position. A position outside the
        // laid-out range gives null, and callers then fail on findViewById.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * One line per adapter item, each ending in "\n". A list with no adapter yet gives "", so
     * waits on it keep polling instead of throwing.
     */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // getCount is read on each pass, so a list whose adapter changes while it is read is
        // bounded by its current size.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(text(row(list, i))).append("\n");
        }
        return sb.toString();
    }

    /** Waits until the list's rows show the text. */
    static void waitForRows(ListView list, String expected) {
        // If the wait fails with an AssertionError, it is rethrown with the list's current rows
        // added, so the failure shows what was on screen.
        try {
            Ui.waitFor(expected, () -> rows(list).contains(expected));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in:\n" + rows(list));
        }
    }

    static ListView list(Fragment f, int id) {
        // Casts the view with this id in the fragment's view. It throws if the fragment has no
        // view yet.
        return (ListView) f.getView().findViewById(id);
    }

    /**
     * Logs in through the key API with the shared test password and the "qs" domain. The reply
     * carries the userid and service_key that data() needs.
     */
    static JSONObject login(String email) throws Exception {
        return call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
    }

    /**
     * Adds the login's userid and service_key to params before calling the data API. The caller's
     * params object is changed in place and also sent.
     */
    static JSONObject data(JSONObject login, String method, JSONObject params) throws Exception {
        return call(WebUtils.DATA_URL, method, params.put("userid", login.getString("userid"))
                .put("service_key", login.getString("service_key")));
    }

    /**
     * Sets the text directly, without key events. The view must be an EditText, or the cast
     * throws.
     */
    static void type(View v, String text) {
        ((EditText) v).setText(text);
    }

    /** Picks a lab test in the manual lab entry's search list and types its value. */
    static void enterLab(ClinicalManualData entry, String test, String value) {
        // Typing before the test list has loaded would filter an empty list, so the search waits
        // for entries first.
        Ui.waitFor("the test list", () -> entry.getList().size() > 0);
        // Searches by the first four letters, e.g. "Gluc" for "Glucose". A name shorter than four
        // characters makes substring throw.
        type(entry.findViewById(R.id.et_search), test.substring(0, 4));
        ListView found = (ListView) entry.findViewById(R.id.lv_clinical_manual);
        // Waits until the filtered list shows the name, then picks row 0. This assumes the wanted
        // test is the first match.
        Ui.waitFor("the tests", () -> rows(found).contains(test));
        row(found, 0).findViewById(R.id.tv_component).performClick();
        // The value is typed after the component is picked. An empty string here is how the
        // blank-value test reaches the refusal toast.
        type(entry.findViewById(R.id.et_value), value);
        entry.findViewById(R.id.tv_add_log).performClick();
    }

    /** Opens the manual lab entry with the Labs page's add button. */
    static ClinicalManualData labEntry(NavigationActivity nav) {
        // The bottom add button opens the lab entry only while the Labs page (index 1) is the one
        // shown.
        medicalTab(nav, 1);
        nav.findViewById(R.id.btn_bottom_add).performClick();
        return Ui.next(ClinicalManualData.class);
    }

    @Test
    public void aVisitEnteredOnScreenShowsInTheMedicalViewsAndTheFullList() throws Exception {
        // Uses a fresh account that has finished setup, so the only visit records are those this
        // test makes.
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = NavigationTest.logIn(email);
        medicalTab(nav, 0);
        nav.findViewById(R.id.btn_bottom_add).performClick();
        MedicalManualData entry = Ui.next(MedicalManualData.class);
        // Typing before the visit-type field has its adapter would leave it without its choices,
        // so the test waits for the adapter.
        Ui.waitFor("the choices", () -> ((android.widget.AutoCompleteTextView) entry.findViewById(R.id.atv_visit_type)).getAdapter() != null);
        type(entry.findViewById(R.id.atv_visit_type), "Office Visit");
        type(entry.findViewById(R.id.atv_orgnsn_name), "City Clinic");
        type(entry.findViewById(R.id.et_provider_name), "Dr. Lee");
        // Clicking the diagnoses label gives the diagnoses list its row 0, which the next line
        // lays out and fills.
        entry.findViewById(R.id.tv_label_diagnoses).performClick();
        type(row((ListView) entry.findViewById(R.id.lv_manual_diagnoses), 0).findViewById(R.id.atv_value), "Asthma");
        entry.findViewById(R.id.tv_add_log).performClick();
        Ui.waitForToast("Your visit has been saved");
        // Checks through the API that the visit was stored with its diagnosis, before the screens
        // are checked.
        assertTrue(data(login(email), "medicalview", new JSONObject()).toString().contains("Asthma"));

        // Calling medicalTab again goes home and reopens the dashboard, so the records list is
        // looked up on the newly shown page.
        MedicalDashBoardFragment medical = medicalTab(nav, 0);
        ListView records = list(page(medical, R.id.vp_medical, 0), R.id.lv_medical);
        Ui.waitFor("the diagnosis", () -> rows(records).contains("Asthma"));

        // The view-type menu item switches the records page to its list view, where a row reads as
        // a section label then its entries, e.g. "Diagnoses|Asthma".
        shadowOf(nav).clickMenuItem(R.id.action_view_type);
        waitForRows(records, "Diagnoses|Asthma");
        row(records, 0).findViewById(R.id.btn_view_more).performClick();
        AllDataActivity all = Ui.next(AllDataActivity.class);
        ListView full = (ListView) all.findViewById(R.id.lv_full_data);
        // The full list fills asynchronously, so it is waited on before its first row is clicked.
        waitForRows(full, "Asthma");
        Ui.named(row(full, 0), "Asthma").performClick();
        MedicalClinicalWebViewActivity detail = Ui.next(MedicalClinicalWebViewActivity.class);
        assertEquals("Asthma", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail page loads the knowledge base with the diagnosis as its query, here
        // KNOWLEDGE_BASE + "?query=Asthma".
        assertEquals(WebUtils.KNOWLEDGE_BASE + "?query=Asthma",
                shadowOf((WebView) detail.findViewById(R.id.wv_medical_clinical)).getLastLoadedUrl());
    }

    @Test
    public void labValuesEnteredOnScreenShowInTheLabViewsTheirGraphAndTheFullList() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        ClinicalManualData entry = labEntry(nav);
        // Enters three Glucose results through the same entry screen, one after another.
        for (String value : new String[]{"95", "105", "110"}) {
            enterLab(entry, "Glucose", value);
            Ui.waitForToast("Your lab result has been saved");
            // Clears the recorded toasts so the next waitForToast can only pass on the next save's
            // toast, not on one already shown.
            org.robolectric.shadows.ShadowToast.reset();
        }

        MedicalDashBoardFragment medical = medicalTab(nav, 1);
        ListView labs = list(page(medical, R.id.vp_medical, 1), R.id.lv_clinical);
        // In the default view the Labs rows are per component, labelled "name(unit)".
        Ui.waitFor("the results", () -> rows(labs).contains("Glucose(mg/dL)"));
        // 95, the first value entered, is expected in the component's row.
        assertTrue(rows(labs).contains("95|"));
        row(labs, 0).findViewById(R.id.btn_view_more).performClick();
        AllDataActivity all = Ui.next(AllDataActivity.class);
        String full = rows((ListView) all.findViewById(R.id.lv_full_data));
        // The full list for Glucose must hold all three entered values.
        assertTrue(full, full.contains("95") && full.contains("105") && full.contains("110"));

        shadowOf(nav).clickMenuItem(R.id.action_view_type);
        // In list view the first row is expected to read "Glucose(mg/dL)|95|".
        waitForRows(labs, "Glucose(mg/dL)|95|");
        row(labs, 0).findViewById(R.id.rl_row1).performClick();
        Ui.waitFor("the graph", () -> shown(nav) instanceof ClinicalGraphFragment);
        Fragment graph = shown(nav);
        try {
            // The summary is expected to be Min 95 and Max 110 over the three values, with Avg (95
            // + 105 + 110) / 3 = 310 / 3 = 103.333…, shown as 103.33.
            Ui.waitFor("min, max and avg", () -> text(graph.getView()).contains("Min|95|")
                    && text(graph.getView()).contains("Max|110|") && text(graph.getView()).contains("Avg|103.33|"));
        } catch (AssertionError e) {
            // Rethrows with the graph's flattened text as the message, so a failure shows the
            // summary actually on screen.
            throw new AssertionError(text(graph.getView()), e);
        }
        // Clicking the plot opens the full-screen graph, whose title must name the test.
        graph.getView().findViewById(R.id.mySimpleXYPlot).performClick();
        ClinicalFullGraphActivity fullGraph = Ui.next(ClinicalFullGraphActivity.class);
        Ui.waitFor("the full graph", () -> ((TextView) fullGraph.findViewById(R.id.title)).getText().toString().equals("Glucose"));
    }

    @Test
    public void theLabGraphStillShowsItsTestAndValuesAfterTheScreenIsRotated() throws Exception {
        String email = NavigationTest.finishedAccount();
        // Seeds two Glucose results through the API with today's date and c_id "2", so the graph
        // has values before the app loads.
        for (String value : new String[]{"95", "110"}) {
            data(login(email), "clinicalmanual", new JSONObject().put("c_id", "2").put("name", "Glucose").put("value", value)
                    .put("date", java.time.LocalDate.now().toString()).put("time", "9:0:0"));
        }
        // Uses the activity controller rather than the activity, so the test can recreate the
        // activity the way a rotation does.
        ActivityController<NavigationActivity> screen = NavigationTest.logInScreen(email);
        ListView labs = list(page(medicalTab(screen.get(), 1), R.id.vp_medical, 1), R.id.lv_clinical);
        shadowOf(screen.get()).clickMenuItem(R.id.action_view_type);
        waitForRows(labs, "Glucose(mg/dL)|");
        row(labs, 0).findViewById(R.id.rl_row1).performClick();
        Ui.waitFor("the graph", () -> shown(screen.get()) instanceof ClinicalGraphFragment);
        // Recreation replaces the activity, so screen.get() and shown(...) are read again
        // afterwards instead of reusing the earlier instance.
        screen.recreate();
        Fragment graph = shown(screen.get());
        // The recreated graph must show the same summary: Min 95, Max 110 and Avg (95 + 110) / 2 =
        // 102.5.
        Ui.waitFor("min, max and avg", () -> text(graph.getView()).contains("Min|95|")
                && text(graph.getView()).contains("Max|110|") && text(graph.getView()).contains("Avg|102.5|"));
        assertEquals("Glucose", NavigationTest.title(screen.get()));
        // Each of the two containers must hold exactly one child after recreation, so the expected
        // string is "1 1". A second graph or detail added on restore would make it "2 2".
        assertEquals("one graph and one detail pane", "1 1", ((ViewGroup) graph.getView().findViewById(R.id.graph_frag)).getChildCount()
                + " " + ((ViewGroup) graph.getView().findViewById(R.id.detail_frag)).getChildCount());
    }

    @Test
    public void labsThatArriveWhileNoneAreShownShowInTheListView() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = NavigationTest.logIn(email);
        Fragment labs = page(medicalTab(nav, 1), R.id.vp_medical, 1);
        // The account starts with no labs, so the page must first show its no-data layout.
        Ui.waitFor("no labs", () -> labs.getView().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        // A result is added on the server only after the empty page is shown, so the view switch
        // below has to fetch it.
        data(login(email), "clinicalmanual", new JSONObject().put("c_id", "2").put("name", "Glucose").put("value", "105")
                .put("date", java.time.LocalDate.now().toString()).put("time", "9:0:0"));
        shadowOf(nav).clickMenuItem(R.id.action_view_type);
        ListView results = list(labs, R.id.lv_clinical);
        waitForRows(results, "Glucose(mg/dL)|105|");
        // Besides the row's text, the list itself must become visible again after the empty state.
        Ui.waitFor("the list shown", () -> results.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLabEnteredAfterOneOnAPickedDayIsSavedOnToday() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = NavigationTest.logIn(email);
        ClinicalManualData entry = labEntry(nav);
        // A day ten days back. DatePicker months count from zero, hence getMonthValue() - 1 below.
        java.time.LocalDate past = java.time.LocalDate.now().minusDays(10);
        entry.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(past.getYear(), past.getMonthValue() - 1, past.getDayOfMonth());
        // Confirms the picked date with the dialog's positive button, then waits for the dialog to
        // close before entering values.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the date set", () -> !picker.isShowing());
        for (String value : new String[]{"95", "105"}) {
            enterLab(entry, "Glucose", value);
            Ui.waitForToast("Your lab result has been saved");
            org.robolectric.shadows.ShadowToast.reset();
        }
        // Reads back every lab result the server holds for the account.
        JSONArray saved = data(login(email), "clinical", new JSONObject()).getJSONArray("result");
        assertEquals(saved.toString(), 2, saved.length());
        // Expects result 0 to be today's 105, entered second, and result 1 to be on the picked
        // day, so the picked date applies to the first entry only. "LocalDate + \"T\"" matches the
        // date part of the stored date-time.
        assertTrue(saved.toString(), saved.getJSONObject(0).getString("resultDateTime").startsWith(java.time.LocalDate.now() + "T")
                && saved.getJSONObject(0).toString().contains("\"105\"")
                && saved.getJSONObject(1).getString("resultDateTime").startsWith(past + "T"));
    }

    /** The Labs page, in its cluster or list view, once it shows the account's one Glucose result from the server. */
    static Fragment labsShown(boolean listView) throws Exception {
        // Each call makes a new account, so the one Glucose 105 seeded here is the Labs page's
        // only result.
        String email = NavigationTest.finishedAccount();
        data(login(email), "clinicalmanual", new JSONObject().put("c_id", "2").put("name", "Glucose").put("value", "105")
                .put("date", java.time.LocalDate.now().toString()).put("time", "9:0:0"));
        NavigationActivity nav = NavigationTest.logIn(email);
        Fragment labs = page(medicalTab(nav, 1), R.id.vp_medical, 1);
        // The view-type menu item switches the Labs page from its cluster view to its list view.
        if (listView) {
            shadowOf(nav).clickMenuItem(R.id.action_view_type);
        }
        // In both views the row starts with "Glucose(mg/dL)|", so one wait covers both.
        waitForRows(list(labs, R.id.lv_clinical), "Glucose(mg/dL)|");
        return labs;
    }

    /** A lab result of the day so many days ago; each component is "name|value|unit|reference range", with no flag. */
    static JSONObject result(int daysAgo, String... components) throws Exception {
        // Each component string gives one component object with an empty flag.
        JSONArray parts = new JSONArray();
        for (String component : components) {
            // The limit -1 keeps trailing empty fields, so "|7.1||" splits into four fields: "",
            // "7.1", "" and "". Without it, the trailing empties would be dropped and field[2]
            // would throw.
            String[] field = component.split("\\|", -1);
            parts.put(new JSONObject().put("name", field[0]).put("value", field[1]).put("unit", field[2])
                    .put("refRange", field[3]).put("flag", ""));
        }
        // The date-time is today minus daysAgo at 09:00 UTC, e.g. result(1, ...) is dated
        // yesterday with "T09:00:00Z".
        return new JSONObject().put("resultDateTime", java.time.LocalDate.now().minusDays(daysAgo) + "T09:00:00Z")
                .put("components", parts);
    }

    /**
     * Hands the Labs page a "clinical" reply with these results, as its request for the cluster or list view does
     * (the stand-in's own results always carry a flag and a "low-high" range).
     */
    static void deliver(Fragment labs, boolean listView, JSONObject... results) throws Exception {
        // Wraps the results in the reply shape the parsers read: success 1, an empty errstr and
        // the results array under "result".
        JSONObject reply = new JSONObject().put("success", 1).put("errstr", "").put("result", new JSONArray(java.util.Arrays.asList(results)));
        // Each view has its own parser and setter, so the flag must match the view the page is
        // showing.
        if (listView) {
            ((ClinicalFragment) labs).sendListDataToClinical(new ClinicalListViewAsyncTask().clinicalDataListParsing(reply));
        } else {
            ((ClinicalFragment) labs).sendDataToClinical(new ClinicalAsynkTask().clinicalDataClusterParsing(reply));
        }
    }

    @Test
    public void aLabShownInTheRowOfAResultWithoutANameShowsItsName() throws Exception {
        // Starts in cluster view with the seeded Glucose shown.
        Fragment labs = labsShown(false);
        ListView results = list(labs, R.id.lv_clinical);
        // The newest result has a single component with no name, unit or range, and the older one
        // holds Glucose. The Glucose row must keep its label.
        deliver(labs, false, result(0, "|7.1||"), result(1, "Glucose|105|mg/dL|70-99"));
        waitForRows(results, "Glucose(mg/dL)|");
        // The same check with the order swapped, so the nameless result is the older one.
        deliver(labs, false, result(0, "Glucose|110|mg/dL|70-99"), result(1, "|7.1||"));
        waitForRows(results, "Glucose(mg/dL)|");
    }

    @Test
    public void rangesWithoutAnEqualsSignOrAHyphenShowInTheListViewAndItsFullList() throws Exception {
        // Starts in list view, where each row is one result date showing its first components.
        Fragment labs = labsShown(true);
        ListView results = list(labs, R.id.lv_clinical);
        // The ranges "<5 mg/L", ">60 mL/min" and a bare "0" have neither an equals sign nor a
        // hyphen, and each must still let its row show.
        deliver(labs, true, result(0, "C-Reactive Protein|3|mg/L|<5 mg/L", "eGFR|75|mL/min|>60 mL/min", "Urine Ketones|0|mg/dL|0"),
                result(1, "eGFR|70|mL/min|>60 mL/min", "C-Reactive Protein|4|mg/L|<5 mg/L"),
                result(2, "Urine Ketones|0|mg/dL|0", "Urine Protein|0|mg/dL|0"));
        // Each row should show its result's first two components in reply order, e.g. today's row
        // gives "C-Reactive Protein(mg/L)|3|eGFR(mL/min)|75|".
        waitForRows(results, "C-Reactive Protein(mg/L)|3|eGFR(mL/min)|75|");
        waitForRows(results, "eGFR(mL/min)|70|C-Reactive Protein(mg/L)|4|");
        waitForRows(results, "Urine Ketones(mg/dL)|0|Urine Protein(mg/dL)|0|");
        row(results, 0).findViewById(R.id.btn_view_more).performClick();
        String full = rows((ListView) Ui.next(AllDataActivity.class).findViewById(R.id.lv_full_data));
        // The first row's full list must hold all three of today's components, including the
        // bare-range Urine Ketones.
        assertTrue(full, full.contains("C-Reactive Protein|3|") && full.contains("eGFR|75|") && full.contains("Urine Ketones|0|"));
    }

    /** An arrow as " up", " down", or " -" where none is shown. */
    static String arrow(ImageView arrow) {
        // A hidden arrow or one without a drawable counts as 0, which matches neither arrow
        // resource and so reads " -".
        int drawable = arrow.isShown() && arrow.getDrawable() != null ? shadowOf(arrow.getDrawable()).getCreatedFromResId() : 0;
        return drawable == R.drawable.dashboard_up ? " up" : drawable == R.drawable.dashboard_down ? " down" : " -";
    }

    /** The arrows of a list's rows, row by row: "up", "down", or "-" where none is shown. */
    static String arrows(ListView list, int... ids) {
        // Each entry starts with a space, so trimming at the end gives e.g. "up down down up".
        StringBuilder sb = new StringBuilder();
        // Reads the given arrow ids from every row in adapter order, row by row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (int id : ids) {
                sb.append(arrow(row(list, i).findViewById(id)));
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void resultsBeyondAOneSidedLimitPointTheirArrowTheWayTheyAreOut() throws Exception {
        // The ranges "<=200" and ">=40" each have one limit. Total and LDL Cholesterol are above
        // theirs and HDL is below, so they should point up, down and up.
        JSONObject[] reply = {result(0, "Total Cholesterol|220|mg/dL|<=200 mg/dL", "HDL Cholesterol|35|mg/dL|>=40 mg/dL", "LDL Cholesterol|150|mg/dL|<=130 mg/dL"),
                result(1, "HDL Cholesterol|30|mg/dL|>=40 mg/dL", "Total Cholesterol|230|mg/dL|<=200 mg/dL"),
                result(2, "Total Cholesterol|210|mg/dL|<=200 mg/dL", "HDL Cholesterol|38|mg/dL|>=40 mg/dL")};
        Fragment labs = labsShown(true);
        ListView results = list(labs, R.id.lv_clinical);
        deliver(labs, true, reply);
        waitForRows(results, "Total Cholesterol(mg/dL)|220|");
        // In list view each row is a date showing two components: 220 up and 35 down, then 30 down
        // and 230 up, then 210 up and 38 down.
        assertEquals("up down down up up down", arrows(results, R.id.iv_comparison1, R.id.iv_comparison2));
        row(results, 0).findViewById(R.id.btn_view_more).performClick();
        // Row 0's full list holds today's three components: Total 220 up, HDL 35 down, LDL 150 up.
        assertEquals("up down up", arrows((ListView) Ui.next(AllDataActivity.class).findViewById(R.id.lv_full_data), R.id.iv_comparison));

        // The view-type menu item switches to cluster view, and the same reply is delivered to
        // that view's parser.
        shadowOf(labs.getActivity()).clickMenuItem(R.id.action_view_type);
        deliver(labs, false, reply);
        waitForRows(results, "Total Cholesterol(mg/dL)|");
        // In cluster view each row is a component showing its two latest values: Total 220 and 230
        // both up, HDL 35 and 30 both down, and LDL with a single value 150 up and no second
        // arrow.
        assertEquals("up up down down up -", arrows(results, R.id.iv_comparison1, R.id.iv_comparison2));
        row(results, 0).findViewById(R.id.btn_view_more).performClick();
        // Row 0 is Total Cholesterol, and all three of its values, 220, 230 and 210, are above
        // 200.
        assertEquals("up up up", arrows((ListView) Ui.next(AllDataActivity.class).findViewById(R.id.lv_full_data), R.id.iv_comparison));
        // Again: the refresh the switch started may have replaced the rows meanwhile.
        deliver(labs, false, reply);
        row(results, 1).findViewById(R.id.btn_view_more).performClick();
        // Row 1 is HDL Cholesterol, and all three of its values, 35, 30 and 38, are below 40.
        assertEquals("down down down", arrows((ListView) Ui.next(AllDataActivity.class).findViewById(R.id.lv_full_data), R.id.iv_comparison));
    }

    /** A row's texts, its value's colour and its arrow. */
    static String looks(View row) {
        // The colour is the value text's ARGB colour in hex, so a colour left over from a recycled
        // row shows as a mismatch.
        return text(row) + Integer.toHexString(((TextView) row.findViewById(R.id.tv_value)).getCurrentTextColor())
                + arrow(row.findViewById(R.id.iv_comparison));
    }

    /** Binds each row of the full list into the first row's view, as the list does when scrolling, and compares it with the row as first shown. */
    static void rebindsLikeNew(ListView full) {
        // First records each row as freshly created, through row(), which lays the list out.
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < full.getAdapter().getCount(); i++) {
            shown.add(looks(row(full, i)));
        }
        // Then passes row 0's view as the convertView for every later position, so each must clear
        // whatever row 0 set.
        View recycled = row(full, 0);
        for (int i = 1; i < shown.size(); i++) {
            // A stale text, colour or arrow from row 0 makes the rebound row differ from its first
            // appearance.
            assertEquals(shown.get(i), looks(full.getAdapter().getView(i, recycled, full)));
        }
    }

    @Test
    public void aFullListRowReusedForAResultWithoutAValueNameOrJudgedRangeShowsNothingOfTheRowBefore() throws Exception {
        Fragment labs = labsShown(false);
        ListView results = list(labs, R.id.lv_clinical);
        // The three results differ from row 0 in different ways: a normal value within "<200" with
        // no judgement, and an empty value.
        deliver(labs, false, result(0, "Total Cholesterol|220|mg/dL|<=200 mg/dL"), result(1, "Total Cholesterol|180|mg/dL|<200 mg/dL"),
                result(2, "Total Cholesterol||mg/dL|<=200 mg/dL"));
        waitForRows(results, "Total Cholesterol(mg/dL)|");
        row(results, 0).findViewById(R.id.btn_view_more).performClick();
        rebindsLikeNew((ListView) Ui.next(AllDataActivity.class).findViewById(R.id.lv_full_data));

        shadowOf(labs.getActivity()).clickMenuItem(R.id.action_view_type);
        // In list view, one result holds a component with no name, value-only "|7.1||", beside two
        // normal ones.
        deliver(labs, true, result(0, "Total Cholesterol|220|mg/dL|<=200 mg/dL", "eGFR|75|mL/min|>60 mL/min", "|7.1||"));
        waitForRows(results, "Total Cholesterol(mg/dL)|220|eGFR(mL/min)|75|");
        row(results, 0).findViewById(R.id.btn_view_more).performClick();
        rebindsLikeNew((ListView) Ui.next(AllDataActivity.class).findViewById(R.id.lv_full_data));
    }

    @Test
    public void hidingAComponentHidesItFromTheMedicalAndLabViews() throws Exception {
        String email = NavigationTest.finishedAccount();
        // One login serves all the seeding calls below.
        JSONObject me = login(email);
        String today = java.time.LocalDate.now().toString();
        // Seeds one visit with one diagnosis and one immunization, so hiding diagnoses should
        // leave the immunization visible.
        data(me, "medicalmanual", new JSONObject().put("date", today).put("time", "9:0:0")
                .put("visitType", "Office Visit").put("provider", new JSONObject().put("name", "Dr. Lee"))
                .put("organization", new JSONObject().put("name", "City Clinic"))
                .put("diagnoses", new JSONArray().put(new JSONObject().put("name", "Migraine")))
                .put("immunizations", new JSONArray().put(new JSONObject().put("name", "Tetanus"))));
        // Seeds two labs with different c_ids, so hiding Glucose should leave TSH.
        for (String[] lab : new String[][]{{"2", "Glucose", "105"}, {"9", "TSH", "2.1"}}) {
            data(me, "clinicalmanual", new JSONObject().put("c_id", lab[0]).put("name", lab[1]).put("value", lab[2])
                    .put("date", today).put("time", "9:0:0"));
        }
        NavigationActivity nav = NavigationTest.logIn(email);
        ListView records = list(page(medicalTab(nav, 0), R.id.vp_medical, 0), R.id.lv_medical);
        waitForRows(records, "Migraine");
        // Hides the Diagnoses section through the medical preference switches.
        hide(nav, R.id.lv_medical_prefrences, "Diagnoses");
        // Reopening the tab gives a new page, so the list is looked up again before its rows are
        // checked.
        ListView shownRecords = list(page(medicalTab(nav, 0), R.id.vp_medical, 0), R.id.lv_medical);
        waitForRows(shownRecords, "Tetanus");
        assertTrue(!rows(shownRecords).contains("Migraine"));

        waitForRows(list(page(medicalTab(nav, 1), R.id.vp_medical, 1), R.id.lv_clinical), "Glucose");
        hide(nav, R.id.lv_clinical_prefrences, "Glucose");
        ListView labs = list(page(medicalTab(nav, 1), R.id.vp_medical, 1), R.id.lv_clinical);
        waitForRows(labs, "TSH");
        assertTrue(!rows(labs).contains("Glucose"));
        // The server keeps the hidden names per view, as sent by the app: the medical section as
        // "diagnoses" and the lab by its name "Glucose".
        JSONObject hidden = data(me, "preferences", new JSONObject()).getJSONObject("result");
        // Concatenates the two arrays' JSON texts, so the expected string is ["diagnoses"]
        // followed by ["Glucose"].
        assertEquals("[\"diagnoses\"][\"Glucose\"]", hidden.getJSONArray("medical") + "" + hidden.getJSONArray("clinical"));
    }

    /** Turns a component's switch off on the screen of the bottom bar's Preferences button. */
    static void hide(NavigationActivity nav, int switches, String component) {
        nav.findViewById(R.id.btn_bottom_preferences).performClick();
        // Waits until the shown fragment has a view holding the switch list, since the preferences
        // screen opens asynchronously.
        Ui.waitFor("the components", () -> shown(nav).getView() != null && shown(nav).getView().findViewById(switches) != null);
        ListView components = list(shown(nav), switches);
        waitForRows(components, component + "|");
        // Clears old toasts so the wait at the end passes only on this save's toast.
        org.robolectric.shadows.ShadowToast.reset();
        for (int i = 0; i < components.getAdapter().getCount(); i++) {
            // Matches by name plus "|", so "Glucose" does not also turn off a row whose name only
            // starts with "Glucose". Each matching row's switch is clicked once.
            if (text(row(components, i)).startsWith(component + "|")) {
                row(components, i).findViewById(R.id.sw_component).performClick();
            }
        }
        Ui.waitForToast("Your preferences have been saved");
    }

    /** The Sources hub's Medical tab, opened from the home menu. */
    static Fragment medicalSources(NavigationActivity nav) {
        home(nav);
        // Menu item 4 opens the Sources hub. Its tab 1 is the Medical tab.
        NavigationTest.tapMenu(nav, 4);
        Ui.waitFor("the sources", () -> shown(nav) instanceof SourcesDashboardFragment);
        Fragment sources = shown(nav);
        tab(sources.getView().findViewById(R.id.tabs_sources), 1);
        Ui.waitFor("the medical sources", () -> page(sources, R.id.pager_sources, 1) != null);
        // Looks the page up again instead of reusing the wait's lookup, with the same result once
        // it exists.
        return page(sources, R.id.pager_sources, 1);
    }

    /** On the Human API page the app opens (the stand-in's), follows the source's link (connect_url or disconnect_url). */
    static void choose(String source, String link) throws Exception {
        ConnectActivity connect = Ui.next(ConnectActivity.class);
        // The connect screen's content view has the web view as its first child.
        WebView page = (WebView) ((ViewGroup) connect.findViewById(android.R.id.content)).getChildAt(0);
        JSONArray offered;
        // Fetches the page that the web view last loaded over HTTP and reads the whole body. The
        // "\A" delimiter makes Scanner return everything in one token.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            offered = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("sources");
        }
        for (int i = 0; i < offered.length(); i++) {
            if (offered.getJSONObject(i).getString("name").equals(source)) {
                // Hands the source's link to the web view's client as if it were clicked, so the
                // app handles the connect or disconnect URL itself. A name that matches nothing
                // sends no link, and the finishing wait below then fails.
                shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, offered.getJSONObject(i).getString(link));
            }
        }
        Ui.waitFor("the connection", connect::isFinishing);
        // The connect screen must finish with RESULT_OK for the caller to see the change.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(connect).getResultCode());
    }

    static void link(NavigationActivity nav, String source) throws Exception {
        // Each call reopens the Sources hub from home, so links can be made one after another.
        medicalSources(nav).getView().findViewById(R.id.tv_connect_medical).performClick();
        choose(source, "connect_url");
    }

    @Test
    public void twoLinkedSourcesAreListedOnTheSourcesHubAndTheDevicesTabAndOneIsDisconnected() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        shown(nav);
        link(nav, "Mercy General Hospital");
        link(nav, "Quest Diagnostics");
        String both = "Mercy General Hospital|Disconnect|\nQuest Diagnostics|Disconnect|\n";
        ListView hub = list(medicalSources(nav), R.id.lv_medical_source);
        // The hub must list exactly the two linked sources, each offering Disconnect, compared as
        // the whole rows string.
        Ui.waitFor(both, () -> rows(hub).equals(both));

        home(nav);
        // The devices tab of the data log screen is reached from the self-tracking dashboard's add
        // button and its manual-entry choice.
        SelfTrackingTest.openDashboard(nav);
        nav.findViewById(R.id.btn_bottom_add).performClick();
        Ui.next(ChooseManualEntryTypeActivity.class).findViewById(R.id.tv_manual_entry).performClick();
        ManageDataLogActivity log = Ui.next(ManageDataLogActivity.class);
        log.findViewById(R.id.devices).performClick();
        // The device list appears only after the devices tab is chosen, so both the view and its
        // adapter are waited on.
        Ui.waitFor("the devices", () -> log.findViewById(R.id.device_list) != null
                && ((ListView) log.findViewById(R.id.device_list)).getAdapter() != null);
        log.findViewById(R.id.tv_medical).performClick();
        // The Medical filter of the devices tab must show the same two sources as the hub.
        Ui.waitFor(both, () -> rows((ListView) log.findViewById(R.id.device_list)).equals(both));

        ListView linked = list(medicalSources(nav), R.id.lv_medical_source);
        Ui.waitFor(both, () -> rows(linked).equals(both));
        // Row 1's status button starts the disconnect for the second linked source.
        row(linked, 1).findViewById(R.id.tv_status).performClick();
        choose("Quest Diagnostics", "disconnect_url");
        ListView left = list(medicalSources(nav), R.id.lv_medical_source);
        // Only the first source is left, again compared as the whole rows string.
        Ui.waitFor("Mercy alone", () -> rows(left).equals("Mercy General Hospital|Disconnect|\n"));
    }

    @Test
    public void aLinkedSourcesLabsShowAfterASyncAndItsNewLabAfterTheDashboardsSync() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = NavigationTest.logIn(email);
        shown(nav);
        link(nav, "Mercy General Hospital");
        medicalSources(nav);
        // Waits until the app has stored its public token, which the refresh below relies on.
        Ui.waitFor("the token", () -> !App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, "").equals(""));
        shadowOf(nav).clickMenuItem(R.id.action_refresh);
        JSONObject me = login(email);
        // Polls the server, not the screen, until the medical sync date is no longer "Not Synced".
        Ui.eventually("the sync", () -> !"Not Synced".equals(data(me, "medicalview", new JSONObject()).getString("medical_sync_date")));
        MedicalDashBoardFragment medical = medicalTab(nav, 1);
        ListView labs = list(page(medical, R.id.vp_medical, 1), R.id.lv_clinical);
        // The linked source's lab appears on the Labs page after the sync.
        Ui.waitFor("the source's labs", () -> rows(labs).contains("Hemoglobin A1c(%)"));

        // The source adds a result; the health dashboard's sync brings it in.
        assertEquals("1", call(WebUtils.BODY_VALIDIC, "sourcelab", new JSONObject().put("source", "mercy")
                .put("name", "Glucose").put("value", "142").put("service_key", me.getString("service_key"))).getString("success"));
        // The added result is not on screen before the dashboard syncs, so the check after the
        // click shows that the sync brought it.
        assertTrue(!rows(labs).contains("Glucose"));
        // The sync icon sits on the dashboard that is shown, not on the Labs page.
        shown(nav).getView().findViewById(R.id.iv_sync_icon).performClick();
        waitForRows(labs, "Glucose(mg/dL)|");
        assertTrue(rows(labs).contains("|142|"));
        TextView synced = (TextView) shown(nav).getView().findViewById(R.id.tv_sync_date);
        // After the sync, the dashboard's sync date label changes to a "Last synced" text.
        Ui.waitFor("the sync date", () -> synced.getText().toString().startsWith("Last synced"));
    }

    @Test
    public void anEmptyLabValueIsRefusedOnScreenAndByTheServer() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = NavigationTest.logIn(email);
        ClinicalManualData entry = labEntry(nav);
        // An empty value is entered through the normal lab entry flow.
        enterLab(entry, "Glucose", "");
        // The refusal toast uses the app's own field_value_blank string, so the check does not
        // depend on its wording.
        Ui.waitForToast(entry.getString(R.string.field_value_blank));
        JSONObject me = login(email);
        // Nothing may have reached the server from the refused entry.
        assertEquals(0, data(me, "clinical", new JSONObject()).getJSONArray("result").length());
        // Sends a single-space value straight to the API to check that the server refuses blank
        // values as well.
        JSONObject refused = data(me, "clinicalmanual", new JSONObject().put("c_id", "2").put("name", "Glucose")
                .put("value", " ").put("date", java.time.LocalDate.now().toString()).put("time", "9:0:0"));
        assertEquals("Please enter a value", refused.getString("errstr"));
    }
}
