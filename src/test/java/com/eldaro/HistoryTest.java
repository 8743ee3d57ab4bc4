/*
 * Runs the health-history screens end to end under Robolectric against a test service. The setup
 * logs a user in, then builds a second NavigationActivity that opens on HistoryFragment. Each test
 * uses tab() to reach a pager tab and clicks its add, edit or delete controls. A form is opened
 * from the Intent that Ui.started returns, and closes() sends its result back to that second
 * activity. Assertions check both the rows the tab shows and what the service stores, read with
 * stored() and mine(). The fields set in the setup are shared by all helpers, so every test relies
 * on openHistory having run first.
 */
package com.eldaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.activities.Add_New_Condition;
import com.eldaro.activities.Add_New_Symptom;
import com.eldaro.activities.Add_New_Treatment;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.fragments.Condition_Frag;
import com.eldaro.fragments.Connected_Detail_Frag;
import com.eldaro.fragments.Connected_Frag;
import com.eldaro.fragments.history.AddNewCheckup;
import com.eldaro.fragments.history.AddNewImmunization;
import com.eldaro.fragments.history.CheckupFragment;
import com.eldaro.fragments.history.ConditionFragment;
import com.eldaro.fragments.history.HistoryFragment;
import com.eldaro.fragments.history.ImmunizationFrag;
import com.eldaro.fragments.history.SymptomsFragment;
import com.eldaro.fragments.history.TreatmentFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.eldaro.Ui.open;
import static com.eldaro.Ui.rows;
import static com.eldaro.Ui.shows;
import static com.eldaro.Ui.started;
import static com.eldaro.Ui.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health history jobs (conditions, symptoms, treatments, immunizations, check-ups, another user's history), each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * The activity left by the log-in; the connected-person test navigates inside it rather than
     * inside nav.
     */
    private NavigationActivity home;
    /**
     * The activity holding the history; closes() delivers form results here, so it must be the
     * activity that started the form.
     */
    private NavigationActivity nav;
    /**
     * The history screen in nav; its child fragment manager holds the tab fragments that tab() and
     * child() search.
     */
    private HistoryFragment history;

    /** Logs a new user in and opens the history the way a "condition_add" push message does. */
    @Before
    public void openHistory() throws Exception {
        // The service has to be running before the log-in and before any screen loads its lists.
        TestServer.start();
        home = NavigationTest.logIn(NavigationTest.finishedAccount());
        // A new activity built with fragment_id 32 opens straight on the history, separate from
        // home; setup() carries it through to resumed.
        nav = Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("fragment_id", 32)).setup().get();
        // The fragment is checked by polling, so the test does not depend on when the activity
        // swaps it in.
        Ui.waitFor("the history", () -> NavigationTest.shown(nav) instanceof HistoryFragment);
        history = (HistoryFragment) NavigationTest.shown(nav);
    }

    /**
     * Tab indexes used here are 0 conditions, 1 symptoms, 2 treatments, 3 immunizations and 4
     * check-ups. The pager is only switched once it has attached at least one tab, and the wait
     * ends only when a fragment of the requested class exists and has a view.
     */
    private <T extends Fragment> T tab(int index, Class<T> screen) {
        // Selecting a page before any tab fragment is attached would leave nothing to find
        // afterwards.
        Ui.waitFor("the tabs", () -> !history.getChildFragmentManager().getFragments().isEmpty());
        ((ViewPager) history.getView().findViewById(R.id.pager_history)).setCurrentItem(index);
        // The view check lets callers use getView() on the result without a null check.
        Ui.waitFor("tab " + index, () -> child(screen) != null && child(screen).getView() != null);
        return child(screen);
    }

    /**
     * Matches by class, not by position, because the pager may keep neighbouring tabs attached
     * too; returns the first match, or null while none is attached.
     */
    private <T extends Fragment> T child(Class<T> screen) {
        for (Fragment fragment : history.getChildFragmentManager().getFragments()) {
            if (screen.isInstance(fragment)) {
                return screen.cast(fragment);
            }
        }
        return null;
    }

    /** The form closes and hands its result back to the history that started it. */
    private void closes(Activity form, Intent started) {
        // Polls until the form has called finish, for example after its save request succeeded.
        Ui.waitFor(form.getClass().getSimpleName() + " closed", form::isFinishing);
        // Robolectric does not route a finished activity's result back on its own. receiveResult
        // hands nav the form's result code with no data, matched through the Intent nav used to
        // start the form.
        shadowOf(nav).receiveResult(started, shadowOf(form).getResultCode(), null);
    }

    /**
     * A fresh row is built from the adapter with no view to reuse, so it works even when the list
     * has never been laid out; clicks on its buttons reach the adapter's listeners.
     */
    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** The list once its first load is over. */
    private static ListView loaded(Fragment tab) {
        // All five tabs give their list the same id, so this helper serves every tab.
        PullToRefreshListView list = (PullToRefreshListView) tab.getView().findViewById(R.id.immunizationlist);
        // Waiting out the first load keeps later row counts from being read before the list has
        // been filled.
        Ui.waitFor("the list loaded", () -> !list.isRefreshing());
        return list;
    }

    /**
     * Positions count from the spinner's first entry; the empty-form test shows position 0 is the
     * unchosen entry that the forms refuse.
     */
    private static void pick(Activity screen, int id, int position) {
        Spinner spinner = (Spinner) screen.findViewById(id);
        // Spinner entries arrive from the service, so the wait is for the adapter to have an item
        // at the wanted position.
        Ui.waitFor("the list", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
    }

    private static void confirm() {
        // The dialog is taken only once it is showing, so a dialog left over from an earlier step
        // is not answered by mistake.
        Ui.waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal lets the delete request run before the caller counts rows.
        Ui.waitFor("the answer", () -> !question.isShowing());
    }

    /** Types into a suggestion field and picks the first suggestion the service lists. */
    private static void suggest(Activity screen, int id, String typed) {
        AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(id);
        // The field is focused before the text is set, as it would be while a user types.
        field.requestFocus();
        field.setText(typed);
        // Suggestions come from the service, so the dropdown is opened only once the adapter has
        // at least one entry.
        Ui.waitFor("suggestions for " + typed, () -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        // The popup is a private field of AutoCompleteTextView, reached by reflection to click an
        // entry in it.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        // ListPopupWindow.performItemClick clicks a child view of its list, so the list is
        // measured and laid out first to create those children.
        popup.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        popup.getListView().layout(0, 0, 1080, 1000);
        popup.performItemClick(0);
    }

    /** Request parameters naming the logged-in user, with the session's key. */
    private static JSONObject mine() throws Exception {
        // The same id goes under both user_id and userid, so one object serves service methods
        // that read either key.
        return new JSONObject().put("user_id", App.getString(App.PREF.USERID, "")).put("userid", App.getString(App.PREF.USERID, ""))
                .put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
    }

    /** The date and time a row shows. */
    private static String when(View row) {
        // The immunization test shows the date is written month-day-year, for example 01-15-2020.
        return ((TextView) row.findViewById(R.id.text_contact)).getText().toString();
    }

    /**
     * Builds a fresh row for the question and checks the choice in its radio group; `answered`
     * reads choices back the same way.
     */
    private static void answer(AddNewCheckup form, int question, int choice) {
        ListView questions = (ListView) form.findViewById(R.id.checkup_ques_list);
        ((RadioGroup) questions.getAdapter().getView(question, null, questions).findViewById(R.id.answer_group)).check(choice);
    }

    private static int answered(AddNewCheckup form, int question) {
        ListView questions = (ListView) form.findViewById(R.id.checkup_ques_list);
        // RadioGroup returns -1 when no button is checked, which the tests use to mean an
        // unanswered question.
        return ((RadioGroup) questions.getAdapter().getView(question, null, questions).findViewById(R.id.answer_group)).getCheckedRadioButtonId();
    }

    /** What the service holds for this user under the list method's reply key. */
    private static JSONArray stored(String url, String method, String key) throws Exception {
        // Reads what the service holds rather than the screen, so a test can prove that a delete
        // or an edit reached the service.
        return NavigationTest.call(url, method, mine()).getJSONArray(key);
    }

    @Test
    public void aConditionAddedShowsInItsTabAndCanBeReadEditedAndDeleted() throws Exception {
        ConditionFragment conditions = tab(0, ConditionFragment.class);
        ListView list = loaded(conditions);
        // Every tab's add button has this same id.
        conditions.getView().findViewById(R.id.add_new_immunization).performClick();
        Intent form = started(Add_New_Condition.class);
        Add_New_Condition add = open(Add_New_Condition.class, form);
        // Entry 1 is the condition shown below as Asthma, sub-condition entry 2 is
        // Exercise-induced asthma, and status entry 1 is the one stored as Active.
        pick(add, R.id.selectcond, 1);
        pick(add, R.id.spnr_subcond, 2);
        pick(add, R.id.spnr_status, 1);
        add.findViewById(R.id.save_condition).performClick();
        // The history refreshes its list once it receives the form's result.
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Asthma"));
        assertTrue(shows(row(list, 0), "Exercise-induced asthma"));

        // The first data row is clicked at position 1. The other pull-to-refresh lists here use 1
        // as well, while the connected person's plain list uses 0.
        list.performItemClick(row(list, 0), 1, 0);
        HistoryDescription read = open(HistoryDescription.class, started(HistoryDescription.class));
        // The description is put into the WebView as data, so the test reads the last
        // loadDataWithBaseURL call instead of a URL.
        assertTrue(shadowOf((WebView) read.findViewById(R.id.wb_description)).getLastLoadDataWithBaseURL().data.contains("airways"));

        row(list, 0).findViewById(R.id.edit_contact).performClick();
        Intent editing = started(Add_New_Condition.class);
        Add_New_Condition edit = open(Add_New_Condition.class, editing);
        // The edit form fills its spinners from the saved condition, and the test waits for all
        // three values picked at add time before changing one.
        Ui.waitFor("the saved condition", () -> ((Spinner) edit.findViewById(R.id.spnr_status)).getSelectedItemPosition() == 1
                && ((Spinner) edit.findViewById(R.id.selectcond)).getSelectedItemPosition() == 1
                && ((Spinner) edit.findViewById(R.id.spnr_subcond)).getSelectedItemPosition() == 2);
        // Status entry 3 is stored as Resolved, as the next check shows.
        pick(edit, R.id.spnr_status, 3);
        edit.findViewById(R.id.save_condition).performClick();
        closes(edit, editing);
        // Polled because the save reaches the service only after the form has closed.
        Ui.eventually("the new status", () -> "Resolved".equals(stored(WebUtils.HISTORY, "getuserconditions", "user_Conditions").getJSONObject(0).getString("conStatus")));

        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 0);
        // A count of zero proves the delete was sent to the service, not only dropped from the
        // list.
        assertEquals(0, stored(WebUtils.HISTORY, "getuserconditions", "user_Conditions").length());
    }

    @Test
    public void aConditionPickedInsteadOfAnotherIsSavedWithoutTheOthersSubCondition() throws Exception {
        ConditionFragment conditions = tab(0, ConditionFragment.class);
        ListView list = loaded(conditions);
        conditions.getView().findViewById(R.id.add_new_immunization).performClick();
        Intent form = started(Add_New_Condition.class);
        Add_New_Condition add = open(Add_New_Condition.class, form);
        pick(add, R.id.selectcond, 1);
        pick(add, R.id.spnr_subcond, 2);
        // Idling the main looper for 200 ms lets the sub-conditions of the first pick load before
        // the condition changes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Entry 2 is the condition shown below as Diabetes.
        pick(add, R.id.selectcond, 2);
        Spinner subConditions = (Spinner) add.findViewById(R.id.spnr_subcond);
        // Adapter items are maps, and the wait ends only when item 1 is the new condition's
        // sub-condition, so the old list is gone.
        Ui.waitFor("the other sub-conditions", () -> subConditions.getAdapter().getCount() > 1
                && ((java.util.Map<?, ?>) subConditions.getAdapter().getItem(1)).get("sub_common_name").equals("Type 1"));
        pick(add, R.id.spnr_status, 1);
        add.findViewById(R.id.save_condition).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Diabetes"));
        // An empty sub_condition_id shows the earlier sub-condition pick was not sent with the new
        // condition.
        assertEquals("", stored(WebUtils.HISTORY, "getuserconditions", "user_Conditions").getJSONObject(0).getString("sub_condition_id"));
    }

    @Test
    public void aSymptomPickedFromTheSuggestionsAndAnOtherOneShowInTheirTabAndCanBeEditedAndDeleted() throws Exception {
        // One condition is stored first so that the symptom form lists exactly one of the user's
        // conditions to tick.
        NavigationTest.call(WebUtils.HISTORY, "addcondition", mine().put("condition_list", "1").put("condition_status", "1"));
        SymptomsFragment symptoms = tab(1, SymptomsFragment.class);
        ListView list = loaded(symptoms);
        symptoms.getView().findViewById(R.id.add_new_immunization).performClick();
        Intent form = started(Add_New_Symptom.class);
        Add_New_Symptom add = open(Add_New_Symptom.class, form);
        // The prefixes pick the suggestions shown below as Headache and Throbbing.
        suggest(add, R.id.selectcond, "Head");
        suggest(add, R.id.spnr_subcond, "Thr");
        ListView conditions = (ListView) add.findViewById(R.id.lvCheckBox);
        Ui.waitFor("the user's conditions", () -> conditions.getAdapter().getCount() == 1);
        conditions.setItemChecked(0, true);
        pick(add, R.id.spnr_status, 1);
        // A typed symptom with its own status is saved alongside the picked one, giving two rows.
        AccountTest.type(add, R.id.other_symptom, "Dizziness");
        pick(add, R.id.other_sym_status, 2);
        add.findViewById(R.id.save_condition).performClick();
        closes(add, form);
        // The typed symptom comes first in the list and the picked one second.
        waitForRows(list, 2);
        assertTrue(shows(row(list, 0), "Dizziness"));
        assertTrue(shows(row(list, 1), "Headache"));
        assertTrue(shows(row(list, 1), "Throbbing"));

        row(list, 1).findViewById(R.id.edit_contact).performClick();
        Intent editing = started(Add_New_Symptom.class);
        Add_New_Symptom edit = open(Add_New_Symptom.class, editing);
        // Checks that the edit form restored both the status and the one ticked condition before
        // changing anything.
        Ui.waitFor("the saved status and condition", () -> ((Spinner) edit.findViewById(R.id.spnr_status)).getSelectedItemPosition() == 1
                && ((ListView) edit.findViewById(R.id.lvCheckBox)).getCheckedItemCount() == 1);
        pick(edit, R.id.spnr_status, 3);
        edit.findViewById(R.id.save_condition).performClick();
        closes(edit, editing);
        Ui.eventually("the new status", () -> {
            // Index 1 in the stored array is the picked symptom. Its ticked condition must still
            // be linked after the edit, as shown by the common name.
            JSONObject headache = stored(WebUtils.SYMPTOMS, "getusersymptoms", "user_Symptoms").getJSONObject(1);
            return "Resolved".equals(headache.getString("SympStatus"))
                    && "Asthma".equals(headache.getJSONArray("condition_name").getJSONObject(0).getString("common_name"));
        });

        // The rows are deleted one at a time, each waited on, so both deletes are confirmed
        // separately.
        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.SYMPTOMS, "getusersymptoms", "user_Symptoms").length());
    }

    @Test
    public void aTreatmentPickedFromTheSuggestionsShowsInItsTabAndCanBeEditedAndDeleted() throws Exception {
        TreatmentFragment treatments = tab(2, TreatmentFragment.class);
        ListView list = loaded(treatments);
        treatments.getView().findViewById(R.id.add_new_immunization).performClick();
        Intent form = started(Add_New_Treatment.class);
        Add_New_Treatment add = open(Add_New_Treatment.class, form);
        // The prefixes pick the suggestions shown below as Inhaler and Reliever.
        suggest(add, R.id.selectcond, "Inh");
        suggest(add, R.id.spnr_subcond, "Rel");
        pick(add, R.id.spnr_status, 1);
        add.findViewById(R.id.save_condition).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Inhaler"));
        assertTrue(shows(row(list, 0), "Reliever"));

        row(list, 0).findViewById(R.id.edit_contact).performClick();
        Intent editing = started(Add_New_Treatment.class);
        Add_New_Treatment edit = open(Add_New_Treatment.class, editing);
        Ui.waitFor("the saved status", () -> ((Spinner) edit.findViewById(R.id.spnr_status)).getSelectedItemPosition() == 1);
        // Treatment status entry 2 is stored as Completed.
        pick(edit, R.id.spnr_status, 2);
        edit.findViewById(R.id.save_condition).performClick();
        closes(edit, editing);
        Ui.eventually("the new status", () -> "Completed".equals(stored(WebUtils.TREATMENT, "getusertreatments", "user_Treatment").getJSONObject(0).getString("treat_status")));

        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.TREATMENT, "getusertreatments", "user_Treatment").length());
    }

    @Test
    public void anImmunizationAddedShowsInItsTabAndCanBeViewedEditedAndDeleted() throws Exception {
        ImmunizationFrag immunizations = tab(3, ImmunizationFrag.class);
        ListView list = loaded(immunizations);
        immunizations.getView().findViewById(R.id.add_new_immunization).performClick();
        Intent form = started(AddNewImmunization.class);
        AddNewImmunization add = open(AddNewImmunization.class, form);
        // The date field starts filled, and the new row must begin with that same text.
        String today = ((TextView) add.findViewById(R.id.date_of_log)).getText().toString();
        pick(add, R.id.spnr_immun_type, 1);
        add.findViewById(R.id.immun_add_to_log).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Influenza"));
        assertTrue(when(row(list, 0)).startsWith(today));

        // Clicking a row opens the same form as a read-only view, shown by its save button being
        // gone.
        list.performItemClick(row(list, 0), 1, 0);
        AddNewImmunization view = open(AddNewImmunization.class, started(AddNewImmunization.class));
        assertTrue(shows(view.findViewById(R.id.spnr_immun_type), "Influenza"));
        assertEquals(View.GONE, view.findViewById(R.id.immun_add_to_log).getVisibility());

        row(list, 0).findViewById(R.id.edit_contact).performClick();
        Intent editing = started(AddNewImmunization.class);
        AddNewImmunization edit = open(AddNewImmunization.class, editing);
        // Tapping the date field opens a DatePickerDialog that the test drives directly.
        edit.findViewById(R.id.date_of_log).performClick();
        Ui.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 0 is January and the row must then begin with
        // 01-15-2020.
        picker.updateDate(2020, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the date set", () -> !picker.isShowing());
        edit.findViewById(R.id.immun_add_to_log).performClick();
        closes(edit, editing);
        // Waits until the list again holds one row and that row shows the new date, so the test
        // does not pass on the old row.
        Ui.waitFor("the new date", () -> rows(list).getCount() == 1 && when(row(list, 0)).startsWith("01-15-2020"));

        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.IMMUNIZATION, "getimunizations", "userImunizations").length());
    }

    @Test
    public void aCheckupWithItsAnswersShowsInItsTabAndCanBeViewedEditedAndDeleted() throws Exception {
        CheckupFragment checkups = tab(4, CheckupFragment.class);
        ListView list = loaded(checkups);
        checkups.getView().findViewById(R.id.add_new_immunization).performClick();
        Intent form = started(AddNewCheckup.class);
        AddNewCheckup add = open(AddNewCheckup.class, form);
        AccountTest.type(add, R.id.checkup_name, "Annual physical");
        // Questions 0 and 2 are answered and question 1 is left open, so the view can be checked
        // for each case.
        answer(add, 0, R.id.radioyes);
        answer(add, 2, R.id.radiono);
        add.findViewById(R.id.checkup_add_to_log).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Annual physical"));

        list.performItemClick(row(list, 0), 1, 0);
        AddNewCheckup view = open(AddNewCheckup.class, started(AddNewCheckup.class));
        Ui.waitFor("the answers", () -> ((ListView) view.findViewById(R.id.checkup_ques_list)).getAdapter() != null);
        assertEquals(R.id.radioyes, answered(view, 0));
        // The unanswered question must come back with no button checked.
        assertEquals(-1, answered(view, 1));
        assertEquals(R.id.radiono, answered(view, 2));
        assertEquals(View.GONE, view.findViewById(R.id.checkup_add_to_log).getVisibility());

        row(list, 0).findViewById(R.id.edit_contact).performClick();
        Intent editing = started(AddNewCheckup.class);
        AddNewCheckup edit = open(AddNewCheckup.class, editing);
        Ui.waitFor("the saved checkup", () -> ((ListView) edit.findViewById(R.id.checkup_ques_list)).getAdapter() != null);
        // The edit renames the check-up and answers the question that was left open.
        AccountTest.type(edit, R.id.checkup_name, "Yearly physical");
        answer(edit, 1, R.id.radioyes);
        edit.findViewById(R.id.checkup_add_to_log).performClick();
        closes(edit, editing);
        Ui.waitFor("the new name", () -> rows(list).getCount() == 1 && shows(row(list, 0), "Yearly physical"));
        // The check-up's id is read from the stored list because viewcheckup needs it to return
        // the answers.
        String id = stored(WebUtils.CHECKUP, "getcheckups", "checkupData").getJSONObject(0).getString("id");
        JSONArray answers = NavigationTest.call(WebUtils.CHECKUP, "viewcheckup", mine().put("checkupid", id))
                .getJSONArray("checkupArr").getJSONObject(0).getJSONArray("checkupQAarr");
        // Answer 1 is stored as "1", the value saved for the yes button.
        assertEquals("1", answers.getJSONObject(1).getString("checkup_answer"));

        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.CHECKUP, "getcheckups", "checkupData").length());
    }

    @Test
    public void aConnectedPersonsConditionsSymptomsAndTreatmentsShowOnTheirPage() throws Exception {
        // A second account whose history is written directly through the service with that
        // account's own id and key.
        JSONObject bob = NetworkTest.account("Bobby", "1");
        JSONObject his = new JSONObject().put("user_id", bob.getString("userid")).put("service_key", bob.getString("service_key"));
        // Each call copies `his` through its text, so the puts for one call never carry into the
        // next.
        NavigationTest.call(WebUtils.HISTORY, "addcondition", new JSONObject(his.toString()).put("condition_list", "2").put("condition_status", "1"));
        NavigationTest.call(WebUtils.SYMPTOMS, "addsymptoms", new JSONObject(his.toString()).put("symptoms_list", "103").put("symptoms_status", "1"));
        NavigationTest.call(WebUtils.TREATMENT, "addtreatment", new JSONObject(his.toString()).put("treatment_list", "202").put("treatment_status", "1"));
        // The two users must be connected before the people screen lists the other account.
        NetworkTest.connect(mine(), bob);
        Connected_Frag connected = NetworkTest.child(NetworkTest.openPeople(home, 0), Connected_Frag.class);
        ListView people = NetworkTest.rows(connected, R.id.connectedlist, 1);
        // Clicking the listed person replaces the screen in home with that person's page.
        people.performItemClick(people.getChildAt(1), 1, 1);
        Ui.waitFor("the page", () -> NavigationTest.shown(home) instanceof Connected_Detail_Frag);
        Fragment page = NavigationTest.shown(home);
        String[] names = {"Diabetes", "Fatigue", "Insulin"};
        // Tabs 1 to 3 map to names[0] to names[2], and each list must hold exactly the one entry
        // added above.
        for (int type = 1; type <= 3; type++) {
            ListView their = theirs(page, type);
            Ui.waitFor(names[type - 1], () -> their.getAdapter().getCount() == 1);
            assertTrue(shows(their.getAdapter().getView(0, null, their), names[type - 1]));
        }
        ListView conditions = theirs(page, 1);
        // This list is not pull-to-refresh, so its first entry is clicked at position 0.
        conditions.performItemClick(conditions.getAdapter().getView(0, null, conditions), 0, 0);
        HistoryDescription read = open(HistoryDescription.class, started(HistoryDescription.class));
        // The description opened from another user's condition comes through the same WebView path
        // as the user's own.
        assertTrue(shadowOf((WebView) read.findViewById(R.id.wb_description)).getLastLoadDataWithBaseURL().data.contains("insulin"));
    }

    /** The list of a connected person's page tab (1 conditions, 2 symptoms, 3 treatments). */
    private static ListView theirs(Fragment page, int type) {
        // All three tabs use Condition_Frag and are told apart only by their list_type argument,
        // so the tab must be found by that argument.
        NetworkTest.tab(page, R.id.tabs_people_connected, type);
        Ui.waitFor("tab " + type, () -> theirTab(page, type) != null);
        return (ListView) theirTab(page, type).getView().findViewById(R.id.connectedlist);
    }

    private static Fragment theirTab(Fragment page, int type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            // The view check lets `theirs` read the list straight away.
            if (f instanceof Condition_Frag && f.getArguments().getInt("list_type") == type && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void formsSentEmptyAreRefusedOnScreenAndNothingIsStored() throws Exception {
        // Forms opened with a plain Intent carry no saved entry, so they open for a new entry.
        Add_New_Condition condition = open(Add_New_Condition.class, new Intent());
        // Position 0 leaves the condition unchosen.
        pick(condition, R.id.selectcond, 0);
        condition.findViewById(R.id.save_condition).performClick();
        // Any activity's getString reads the same app resources, so `condition` supplies every
        // expected message.
        Ui.waitForToast(condition.getString(R.string.pls_slct_cond));

        Add_New_Symptom symptom = open(Add_New_Symptom.class, new Intent());
        symptom.findViewById(R.id.save_condition).performClick();
        Ui.waitForToast(condition.getString(R.string.pls_slct_symp));

        Add_New_Treatment treatment = open(Add_New_Treatment.class, new Intent());
        treatment.findViewById(R.id.save_condition).performClick();
        Ui.waitForToast(condition.getString(R.string.pls_slct_trtmnt));

        loaded(tab(3, ImmunizationFrag.class));
        AddNewImmunization immunization = open(AddNewImmunization.class, new Intent());
        immunization.findViewById(R.id.immun_add_to_log).performClick();
        Ui.waitForToast(condition.getString(R.string.pls_slct_immun));

        AddNewCheckup checkup = open(AddNewCheckup.class, new Intent());
        checkup.findViewById(R.id.checkup_add_to_log).performClick();
        Ui.waitForToast(condition.getString(R.string.mandatory));

        // None of the forms may close after a refused save.
        assertFalse(condition.isFinishing() || symptom.isFinishing() || treatment.isFinishing() || immunization.isFinishing() || checkup.isFinishing());
        // Every kind of entry is checked in the service, so no refused form can have stored
        // anything.
        assertEquals(0, stored(WebUtils.HISTORY, "getuserconditions", "user_Conditions").length());
        assertEquals(0, stored(WebUtils.SYMPTOMS, "getusersymptoms", "user_Symptoms").length());
        assertEquals(0, stored(WebUtils.TREATMENT, "getusertreatments", "user_Treatment").length());
        assertEquals(0, stored(WebUtils.IMMUNIZATION, "getimunizations", "userImunizations").length());
        assertEquals(0, stored(WebUtils.CHECKUP, "getcheckups", "checkupData").length());
    }

    @Test
    public void aConditionAlreadyInTheHistoryAndASymptomNotPickedFromTheSuggestionsAreRefused() throws Exception {
        // The condition is stored with status 1 (Active) before the form tries to add it again
        // with another status.
        NavigationTest.call(WebUtils.HISTORY, "addcondition", mine().put("condition_list", "1").put("condition_status", "1"));
        Add_New_Condition condition = open(Add_New_Condition.class, new Intent());
        pick(condition, R.id.selectcond, 1);
        pick(condition, R.id.spnr_status, 2);
        condition.findViewById(R.id.save_condition).performClick();
        Ui.waitForToast("Asthma is already in your history");

        Add_New_Symptom symptom = open(Add_New_Symptom.class, new Intent());
        pick(symptom, R.id.spnr_status, 1);
        // Text typed directly, without picking a suggestion, must be refused even though a status
        // is set.
        AccountTest.type(symptom, R.id.selectcond, "Sore toe");
        symptom.findViewById(R.id.save_condition).performClick();
        Ui.waitForToast("Please pick a symptom from the list");

        assertFalse(condition.isFinishing() || symptom.isFinishing());
        // The stored status stays Active, so the refused duplicate did not overwrite the existing
        // entry.
        assertEquals("Active", stored(WebUtils.HISTORY, "getuserconditions", "user_Conditions").getJSONObject(0).getString("conStatus"));
        assertEquals(0, stored(WebUtils.SYMPTOMS, "getusersymptoms", "user_Symptoms").length());
    }

    /** The check-ups tab's add button, tapped once its list has loaded: the form it opens. */
    private AddNewCheckup newCheckup() {
        // Waiting for the first load before tapping add keeps the form from opening while the tab
        // is still fetching.
        CheckupFragment checkups = tab(4, CheckupFragment.class);
        loaded(checkups);
        checkups.getView().findViewById(R.id.add_new_immunization).performClick();
        // Ui.next is used here because these forms are never closed through closes().
        return Ui.next(AddNewCheckup.class);
    }

    @Test
    public void aCheckupWithANameButNoAnswersIsRefusedAndNothingIsStored() throws Exception {
        AddNewCheckup add = newCheckup();
        AccountTest.type(add, R.id.checkup_name, "Annual physical");
        add.findViewById(R.id.checkup_add_to_log).performClick();
        // A name alone is not enough; at least one question has to be answered.
        Ui.waitForToast(add.getString(R.string.checkup_ans));
        assertFalse(add.isFinishing());
        assertEquals(0, stored(WebUtils.CHECKUP, "getcheckups", "checkupData").length());
    }

    @Test
    public void aQuestionScrolledIntoTheRowOfAnAnsweredOneShowsNoAnswer() throws Exception {
        AddNewCheckup add = newCheckup();
        ListView questions = (ListView) add.findViewById(R.id.checkup_ques_list);
        // The first question's row is built and answered.
        View row = questions.getAdapter().getView(0, null, questions);
        ((RadioGroup) row.findViewById(R.id.answer_group)).check(R.id.radioyes);
        // Scrolling down, the list binds the last question to the first one's row.
        View reused = questions.getAdapter().getView(3, row, questions);
        // -1 means the reused row shows nothing checked, so the first question's answer did not
        // follow the row to question 3.
        assertEquals(-1, ((RadioGroup) reused.findViewById(R.id.answer_group)).getCheckedRadioButtonId());
    }

    @Test
    public void theNextPageOfCheckupsLoadsWithoutSendingTheListBackToItsTop() throws Exception {
        // Eleven check-ups named Visit a to Visit k are stored, one more than the ten rows the
        // first page is expected to show.
        for (int i = 0; i < 11; i++) {
            NavigationTest.call(WebUtils.CHECKUP, "addcheckup", mine().put("checkup_name", "Visit " + (char) ('a' + i))
                    .put("checkup_date", "2020/01/02").put("checkup_time", "10:00:00").put("questions_ids", "").put("ans", ""));
        }
        PullAndLoadListView list = (PullAndLoadListView) loaded(tab(4, CheckupFragment.class));
        waitForRows(list, 10);
        // The list is laid out before and after the selection so that getFirstVisiblePosition
        // reflects the scroll.
        laidOut(list);
        list.setSelection(10);
        laidOut(list);
        int shown = list.getFirstVisiblePosition();
        // The list must really be scrolled down, or the final check would prove nothing.
        assertTrue(shown > 0);
        // What the list does when it is scrolled to its end.
        list.onLoadMore();
        // The next page adds the eleventh row.
        waitForRows(list, 11);
        laidOut(list);
        // The first visible row must not move back before where it was before the next page
        // loaded.
        assertTrue("back at the top", list.getFirstVisiblePosition() >= shown);
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1000 so that it creates and positions its
     * rows.
     */
    private static void laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
    }

    @Test
    public void aRefreshTheServiceRefusesEndsInEveryTabSoTheListCanBePulledAgain() throws Exception {
        // The session ends, as when it has expired.
        NavigationTest.call(WebUtils.KEY_URL, "logout", mine());
        // The tabs are listed in pager order, so index i opens tabs.get(i).
        java.util.List<Class<? extends Fragment>> tabs = java.util.Arrays.asList(ConditionFragment.class, SymptomsFragment.class,
                TreatmentFragment.class, ImmunizationFrag.class, CheckupFragment.class);
        for (int i = 0; i < tabs.size(); i++) {
            PullToRefreshListView list = (PullToRefreshListView) tab(i, tabs.get(i)).getView().findViewById(R.id.immunizationlist);
            // What a pull from the list's top does.
            list.prepareForRefresh();
            list.onRefresh();
            // Every tab must leave the refreshing state after the refused reload; otherwise its
            // list could not be pulled again.
            Ui.waitFor(tabs.get(i).getSimpleName() + " done refreshing", () -> !list.isRefreshing());
        }
        // The refused key is reported to the user with this message.
        Ui.waitForToast("Invalid service key, please log in again");
    }
}
