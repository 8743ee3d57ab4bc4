/*
 * Runs each documents job end to end under Robolectric against the local test server. Every test
 * starts logged in through the real login screen and opens its screen from the home menu, the
 * toolbar or a hub tab. It fills the forms with the AccountTest and Ui helpers and checks both
 * what the lists show and what the service stores. The logged-in email and the main activity with
 * its controller are set up fresh before each test and shared by the helpers. Forms are separate
 * activities, so closes and back replay the result or the pause and resume the main screen would
 * get on a real return. stored and mine query the service directly so that checks do not rest on
 * the screen alone.
 */
package com.eldaro;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldaro.activities.AddAppointment;
import com.eldaro.activities.AddNewContact;
import com.eldaro.activities.AddNewInsurance;
import com.eldaro.activities.AddNewRecAct;
import com.eldaro.activities.CreateJournalActivity;
import com.eldaro.activities.LoginScrActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.ShowImageActivity;
import com.eldaro.activities.ViewAppointment;
import com.eldaro.fragments.AddProviderDailogFragment;
import com.eldaro.fragments.Appointment;
import com.eldaro.fragments.DocumentContactFragment;
import com.eldaro.fragments.DocumentsFrag;
import com.eldaro.fragments.DomainFragment;
import com.eldaro.fragments.EContactDoc;
import com.eldaro.fragments.InsuranceFrag;
import com.eldaro.fragments.JournalFragment;
import com.eldaro.fragments.ManageDoc;
import com.eldaro.fragments.graphs.CalanderFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static com.eldaro.Ui.open;
import static com.eldaro.Ui.rows;
import static com.eldaro.Ui.shows;
import static com.eldaro.Ui.started;
import static com.eldaro.Ui.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The documents jobs (journal, appointments, contacts, insurance, records, domains), each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** A 1x1 PNG, as a picked photo of a record. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * This is the account created for this test. The domains test registers the same email on a
     * second domain.
     */
    private String email;
    /**
     * The controller is kept so back() can pause and resume the main screen as if a form had
     * closed over it.
     */
    private ActivityController<NavigationActivity> navigation;
    private NavigationActivity nav;

    @Before
    public void logIn() throws Exception {
        TestServer.start();
        email = NavigationTest.finishedAccount();
        LoginScrActivity login = AccountTest.openLogin();
        AccountTest.type(login, R.id.login_email, email);
        AccountTest.type(login, R.id.login_password, AccountTest.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        navigation = Robolectric.buildActivity(NavigationActivity.class, started(NavigationActivity.class)).setup();
        nav = navigation.get();
        NavigationTest.shown(nav);
    }

    /** Back on the main screen after another screen closed. */
    private void back() {
        // A pause followed by a resume is what the main screen sees when an activity started over
        // it finishes. The tests then wait for the lists to show the change.
        navigation.pause().resume();
    }

    /** The form closes and hands its result back to the screen that started it. */
    private void closes(Activity form, Intent started) {
        // Waits for the form to finish, then feeds its result code back with the intent that
        // started it so the main screen's result handling runs. The data is always passed as null.
        Ui.waitFor(form.getClass().getSimpleName() + " closed", form::isFinishing);
        shadowOf(nav).receiveResult(started, shadowOf(form).getResultCode(), null);
    }

    /** Opens the Documents hub from the home menu and shows the given tab. */
    private <T extends Fragment> T documentsTab(int tab, Class<T> screen) {
        // Home menu row 5 opens the Documents hub, whose pager is R.id.pager_history.
        NavigationTest.tapMenu(nav, 5);
        Ui.waitFor("documents", () -> NavigationTest.shown(nav) instanceof DocumentsFrag);
        return tab(NavigationTest.shown(nav), R.id.pager_history, tab, screen);
    }

    /** Swipes a hub's pager to the tab once the hub shows, and returns that tab's screen. */
    private static <T extends Fragment> T tab(Fragment hub, int pagerId, int tab, Class<T> screen) {
        // The pager's pages appear as the hub's child fragments. Setting the item before they
        // exist would find nothing to show.
        Ui.waitFor("the tabs", () -> !hub.getChildFragmentManager().getFragments().isEmpty());
        ((ViewPager) hub.getView().findViewById(pagerId)).setCurrentItem(tab);
        // The page is looked up again on each poll and only returned once its view exists, because
        // the pager may still be attaching it.
        Ui.waitFor("tab " + tab, () -> child(hub, screen) != null && child(hub, screen).getView() != null);
        return child(hub, screen);
    }

    /**
     * Returns the first child fragment of the wanted class in the child manager's order, or null
     * when there is none.
     */
    private static <T extends Fragment> T child(Fragment hub, Class<T> screen) {
        for (Fragment fragment : hub.getChildFragmentManager().getFragments()) {
            if (screen.isInstance(fragment)) {
                return screen.cast(fragment);
            }
        }
        return null;
    }

    /**
     * A RecyclerView binds holders only during layout, so it is measured and laid out at a fixed
     * 1080x4000 first. A position that does not fit or lies past the adapter gives null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Builds a fresh row from the adapter instead of reading a child view, so rows can be checked
     * without a layout pass.
     */
    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /** Selects an entry of a form's list once the list is filled (entry 0 is its "Select ..." line). */
    private static void pick(View parent, int id, int position) {
        // The lists fill asynchronously, so this waits until the adapter holds more than position
        // entries. For example, position 1 needs at least two: the "Select ..." line and one real
        // choice.
        Spinner spinner = (Spinner) parent.findViewById(id);
        Ui.waitFor("the list", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
    }

    private static void pick(Activity screen, int id, int position) {
        pick(screen.getWindow().getDecorView(), id, position);
    }

    /** Taps a date field and sets the date in the picker it opens. */
    private static void pickDate(Activity screen, int id, int year, int month, int day) {
        // The previous dialog is kept so the wait can tell the newly opened picker from an older
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // The date field reacts to a touch, not a click, so a synthetic ACTION_DOWN at 0,0 is
        // dispatched.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Ui.waitFor("the date picker", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in DatePicker. Passing 1980, 4, 2 means 2 May 1980, which the
        // insurance test later reads as 1980-05-02.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the date set", () -> !picker.isShowing());
    }

    private static void confirm() {
        // Presses the positive button of the newest alert dialog once it is showing and waits for
        // it to close. The delete confirmations use this.
        Ui.waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the answer", () -> !question.isShowing());
    }

    /** Request parameters naming the logged-in user, with the session's key. */
    private static JSONObject mine() throws Exception {
        // Both values come from the preferences the login wrote, and a value that is absent
        // becomes an empty string.
        return new JSONObject().put("userid", App.getString(App.PREF.USERID, "")).put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
    }

    /** What the service holds for this user under the list method's reply key. */
    private static JSONArray stored(String url, String method, String key) throws Exception {
        // getJSONArray throws if the reply lacks the key, so a broken list call fails the test
        // rather than counting as empty.
        return NavigationTest.call(url, method, mine()).getJSONArray(key);
    }

    private static File png() throws Exception {
        // Decodes the PNG constant into a new temp file, which is then picked in a form or
        // uploaded directly.
        File file = File.createTempFile("scan", ".png");
        Files.write(file.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        return file;
    }

    @Test
    public void aJournalNoteWrittenShowsInTheListAndCanBeDeleted() throws Exception {
        // While the journal is enabled, tab 0 of the Documents hub is the journal.
        JournalFragment journal = documentsTab(0, JournalFragment.class);
        RecyclerView list = (RecyclerView) journal.getView().findViewById(R.id.rv_journal_list);
        journal.getView().findViewById(R.id.btn_add_journal).performClick();
        CreateJournalActivity write = open(CreateJournalActivity.class, started(CreateJournalActivity.class));
        AccountTest.type(write, R.id.et_journal, "Slept well, walked 3 km");
        write.findViewById(R.id.btn_add_journal).performClick();
        // A saved note clears the text field, and that is the only sign of success the editor
        // gives. The editor stays open, so the test finishes it by hand and replays the return
        // with back().
        Ui.waitFor("the note saved", () -> ((TextView) write.findViewById(R.id.et_journal)).getText().length() == 0);
        write.finish();
        back();
        Ui.waitFor("the note listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(shows(row(list, 0).itemView, "Slept well, walked 3 km"));

        // The delete icon asks through a custom dialog whose tv_yes confirms, and the service must
        // then hold no notes.
        row(list, 0).itemView.findViewById(R.id.iv_journal_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Ui.waitFor("the note gone", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, stored(WebUtils.DOC_URL, "getnote", "result").length());
    }

    @Test
    public void theNoteChosenIsTheOneDeletedWhenTheSearchChangesMeanwhile() throws Exception {
        // Both notes are stored straight through the service with the same note time. The short
        // sleep spaces the two requests, and the later one is expected to be listed first.
        for (String note : new String[] {"Slept badly", "Ran 5 km"}) {
            NavigationTest.call(WebUtils.DOC_URL, "addnote", mine().put("note_content", note).put("note_date_time", "2024-03-01 08:00:00"));
            Thread.sleep(5);
        }
        JournalFragment journal = documentsTab(0, JournalFragment.class);
        RecyclerView list = (RecyclerView) journal.getView().findViewById(R.id.rv_journal_list);
        Ui.waitFor("the notes listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(shows(row(list, 0).itemView, "Ran 5 km"));

        // The delete is confirmed and the search changes before the reply arrives. The note
        // removed must still be the one tapped, not whatever the filtered list now shows at index
        // 0.
        row(list, 0).itemView.findViewById(R.id.iv_journal_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        TextView search = (TextView) journal.getView().findViewById(R.id.et_search_journal);
        search.setText("Slept");
        View progress = journal.getView().findViewById(R.id.progressbar);
        // The progress bar turning GONE marks the delete as finished.
        Ui.waitFor("the note deleted", () -> progress.getVisibility() == View.GONE);
        assertEquals(1, stored(WebUtils.DOC_URL, "getnote", "result").length());
        // Clearing the search restores the full list, which now holds only the other note.
        search.setText("");
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(shows(row(list, 0).itemView, "Slept badly"));
    }

    /** Opens the appointments calendar from the main screen's toolbar menu. */
    private Appointment appointments() {
        return NavigationTest.tapToolbarMenu(nav, R.id.action_appointments, Appointment.class);
    }

    /**
     * The calendar's child fragment keeps per-day data keyed by yyyy-MM-dd dates. A key for a day
     * means the calendar marks that day.
     */
    private static Map<?, ?> calendarDays(Appointment calendar) {
        return ((CalanderFragment) calendar.getChildFragmentManager().getFragments().get(0)).getExtraData();
    }

    /** On the new appointment's open provider form: adds "Dr Rivera", 5551234567, and waits for the form to close. */
    private static void addProvider(AddAppointment add) {
        // The provider form is a dialog fragment tagged fragment_add_contact, and its dialog holds
        // the name, the number and a type list.
        Dialog provider = ((AddProviderDailogFragment) add.getSupportFragmentManager().findFragmentByTag("fragment_add_contact")).getDialog();
        ((TextView) provider.findViewById(R.id.edt_name)).setText("Dr Rivera");
        ((TextView) provider.findViewById(R.id.edt_contact)).setText("5551234567");
        pick(provider.getWindow().getDecorView(), R.id.spinner_contact, 1);
        provider.findViewById(R.id.add).performClick();
        // The dialog fragment leaves the manager once the provider is saved, which is what the
        // wait observes.
        Ui.waitFor("the provider added", () -> add.getSupportFragmentManager().findFragmentByTag("fragment_add_contact") == null);
    }

    @Test
    public void anAppointmentAddedWithANewProviderShowsOnItsCalendarDay() throws Exception {
        // The calendar is opened first so it is on screen, and refreshes, when the form returns.
        Appointment calendar = appointments();
        shadowOf(nav).clickMenuItem(R.id.action_add_appointment);
        AddAppointment add = open(AddAppointment.class, started(AddAppointment.class));
        add.findViewById(R.id.add_provider).performClick();
        Ui.waitFor("the provider form", () -> add.getSupportFragmentManager().findFragmentByTag("fragment_add_contact") != null);
        addProvider(add);
        // Entry 1 of each list is its first real choice. The provider just added becomes entry 1
        // of the provider list.
        pick(add, R.id.select_con_type, 1);
        pick(add, R.id.select_provider, 1);
        pick(add, R.id.select_status, 1);
        pick(add, R.id.select_purpose, 1);
        AccountTest.type(add, R.id.appointment_description, "Yearly check");
        add.findViewById(R.id.appointment_add_to_log).performClick();
        Ui.waitFor("the form closed", add::isFinishing);
        back();

        ListView day = (ListView) calendar.getView().findViewById(R.id.day_details);
        waitForRows(day, 1);
        // No date was picked, so the appointment is expected on today, under the calendar's
        // yyyy-MM-dd key.
        assertTrue(calendarDays(calendar).containsKey(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(shows(row(day, 0), "Check-up"));
        assertEquals("Dr Rivera", stored(WebUtils.CONTACT_URL, "getecontacts", "contactData").getJSONObject(0).getString("name"));
    }

    @Test
    public void theNewProviderFormStillAddsAProviderAfterTheScreenIsRotated() throws Exception {
        // Built with an empty intent, as a fresh add form.
        ActivityController<AddAppointment> screen = Robolectric.buildActivity(AddAppointment.class, new Intent()).setup();
        screen.get().findViewById(R.id.add_provider).performClick();
        Ui.waitFor("the provider form", () -> screen.get().getSupportFragmentManager().findFragmentByTag("fragment_add_contact") != null);
        // recreate stands for a rotation. The provider dialog comes back through the fragment
        // manager and must still save from the new activity.
        screen.recreate();
        AddAppointment add = screen.get();
        addProvider(add);
        assertEquals("Dr Rivera", stored(WebUtils.CONTACT_URL, "getecontacts", "contactData").getJSONObject(0).getString("name"));
    }

    @Test
    public void anAppointmentShowsItsDayAndTimeAndCanBeEditedAndDeleted() throws Exception {
        Date at = new Date();
        // Appointments are stored in UTC. The local date and time strings are joined and
        // converted, and the result is split on '-', with its first two parts sent as the date and
        // the time.
        String[] utc = App.getUtcDateTimeFromLocal(App.getDateFormat().format(at) + App.getTimeFormat().format(at)).split("-");
        NavigationTest.call(WebUtils.CONTACT_URL, "addecontact", mine().put("contact_name", "Dr Chen").put("contact", "5551110000").put("contact_type", "1"));
        // The appointment refers to its provider by the contacts_id the service assigned.
        String doctor = stored(WebUtils.CONTACT_URL, "getecontacts", "contactData").getJSONObject(0).getString("contacts_id");
        NavigationTest.call(WebUtils.APPOINTMENT_URL, "addappointment", mine().put("status", "1").put("purpose", "1")
                .put("provider", doctor).put("type", "1").put("appointment_date", utc[0]).put("appointment_time", utc[1])
                .put("specialty", "Cardiology").put("description", "Bring the ECG"));
        Appointment calendar = appointments();
        ListView day = (ListView) calendar.getView().findViewById(R.id.day_details);
        waitForRows(day, 1);

        day.performItemClick(row(day, 0), 0, 0);
        ViewAppointment view = open(ViewAppointment.class, started(ViewAppointment.class));
        assertEquals("Appointment with Dr Chen", ((TextView) view.findViewById(R.id.appointment_with)).getText().toString());
        assertEquals(App.getDateFormat().format(at), ((TextView) view.findViewById(R.id.appointment_date)).getText().toString());
        assertEquals(App.getTimeFormat().format(at), ((TextView) view.findViewById(R.id.appointment_time)).getText().toString());
        shadowOf(view).clickMenuItem(R.id.action_edit);
        AddAppointment edit = open(AddAppointment.class, started(AddAppointment.class));
        // The edit form fills its saved values asynchronously. Waiting for the stored purpose and
        // for a provider selection keeps the later pick from being overwritten when they arrive.
        Ui.waitFor("the saved purpose", () -> ((Spinner) edit.findViewById(R.id.select_purpose)).getSelectedItemPosition() == 1);
        Ui.waitFor("the providers", () -> ((Spinner) edit.findViewById(R.id.select_provider)).getSelectedItemPosition() >= 0);
        // Purpose entry 2 is expected to show as Consultation once the list reloads.
        pick(edit, R.id.select_purpose, 2);
        edit.findViewById(R.id.appointment_add_to_log).performClick();
        Ui.waitFor("the form closed", edit::isFinishing);
        back();
        Ui.waitFor("the new purpose", () -> rows(day).getCount() == 1 && shows(row(day, 0), "Consultation"));

        day.performItemClick(row(day, 0), 0, 0);
        ViewAppointment again = open(ViewAppointment.class, started(ViewAppointment.class));
        // Deleting from the view screen closes it. The day's list and the calendar's marked days
        // must then both be empty.
        again.findViewById(R.id.appointment_delete).performClick();
        Ui.waitFor("the screen closed", again::isFinishing);
        back();
        waitForRows(day, 0);
        assertTrue(calendarDays(calendar).isEmpty());
    }

    @Test
    public void anEmergencyContactAddedShowsInTheListAndCanBeEditedViewedAndDeleted() throws Exception {
        // Tab 2 of the Documents hub is itself a hub, and index 1 of its contacts pager holds the
        // emergency contacts.
        DocumentContactFragment hub = documentsTab(2, DocumentContactFragment.class);
        Fragment contacts = tab(hub, R.id.pager_contacts, 1, EContactDoc.class);
        ListView list = (ListView) contacts.getView().findViewById(R.id.contactlist);
        waitForRows(list, 0);
        contacts.getView().findViewById(R.id.doc_add_new_rec).performClick();
        Intent form = started(AddNewContact.class);
        AddNewContact add = open(AddNewContact.class, form);
        AccountTest.type(add, R.id.edit_ename, "Maria Lopez");
        AccountTest.type(add, R.id.edit_contact, "5550001111");
        AccountTest.type(add, R.id.notes_on_contact, "Sister");
        // Contact type entry 5 is expected to show as Family in the row and in the edit form.
        pick(add, R.id.spinner_cont_type, 5);
        add.findViewById(R.id.contact_add_record).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Maria Lopez"));
        assertTrue(shows(row(list, 0), "Family"));

        // The row's edit icon opens the same form filled in for editing, with the saved type
        // selected.
        row(list, 0).findViewById(R.id.edit_contact).performClick();
        Intent editing = started(AddNewContact.class);
        AddNewContact edit = open(AddNewContact.class, editing);
        assertEquals("Family", ((Spinner) edit.findViewById(R.id.spinner_cont_type)).getSelectedItem());
        AccountTest.type(edit, R.id.edit_contact, "5550002222");
        edit.findViewById(R.id.contact_add_record).performClick();
        closes(edit, editing);
        Ui.waitFor("the new number", () -> shows(row(list, 0), "5550002222"));

        // Tapping the row itself opens the form as a read-only view: the fields are filled and the
        // save button is gone.
        list.performItemClick(row(list, 0), 1, 0);
        AddNewContact view = open(AddNewContact.class, started(AddNewContact.class));
        assertEquals("Maria Lopez", ((TextView) view.findViewById(R.id.edit_ename)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.contact_add_record).getVisibility());

        row(list, 0).findViewById(R.id.delete_contact).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.CONTACT_URL, "getecontacts", "contactData").length());
    }

    @Test
    public void anEmergencyContactsNameAndNumberShowInTheirOwnPlaces() throws Exception {
        // Stored straight through the service with type 6, so only the row's layout is under test
        // here.
        NavigationTest.call(WebUtils.CONTACT_URL, "addecontact", mine().put("contact_name", "Maria Lopez").put("contact", "5550001111").put("contact_type", "6"));
        DocumentContactFragment hub = documentsTab(2, DocumentContactFragment.class);
        ListView list = (ListView) tab(hub, R.id.pager_contacts, 1, EContactDoc.class).getView().findViewById(R.id.contactlist);
        waitForRows(list, 1);
        assertEquals("Maria Lopez", ((TextView) row(list, 0).findViewById(R.id.text_name)).getText().toString());
        assertEquals("5550001111", ((TextView) row(list, 0).findViewById(R.id.text_contact)).getText().toString());
    }

    @Test
    public void anInsuranceCardAddedShowsInTheListWithItsDetailAndCanBeEditedAndDeleted() throws Exception {
        DocumentContactFragment hub = documentsTab(2, DocumentContactFragment.class);
        Fragment cards = tab(hub, R.id.pager_contacts, 0, InsuranceFrag.class);
        ListView list = (ListView) cards.getView().findViewById(R.id.insurancelist);
        waitForRows(list, 0);
        cards.getView().findViewById(R.id.doc_add_new_rec).performClick();
        Intent form = started(AddNewInsurance.class);
        AddNewInsurance add = open(AddNewInsurance.class, form);
        AccountTest.type(add, R.id.ins_plan_name, "Blue Shield Gold");
        AccountTest.type(add, R.id.ins_plan_code, "BSG-1");
        AccountTest.type(add, R.id.ins_group_no, "G-77");
        AccountTest.type(add, R.id.ins_subscr_id, "S-1234");
        AccountTest.type(add, R.id.ins_subscr_name, "Ann Lee");
        AccountTest.type(add, R.id.ins_phone_no, "5553334444");
        AccountTest.type(add, R.id.ins_email, "claims@example.com");
        // Type entry 1 is expected as Dental on the detail screen.
        pick(add, R.id.spinner_ins_type, 1);
        pickDate(add, R.id.ins_date_of_birth, 1980, 4, 2);
        pickDate(add, R.id.expiration_date, 2030, 11, 31);
        add.findViewById(R.id.ins_btn_add_insurance).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Blue Shield Gold"));

        list.performItemClick(row(list, 0), 1, 0);
        AddNewInsurance detail = open(AddNewInsurance.class, started(AddNewInsurance.class));
        assertEquals("Dental", ((TextView) detail.findViewById(R.id.ins_plan_type)).getText().toString());
        // The detail screen shows the birth date as yyyy-MM-dd, while the edit form below shows
        // the same date as MM-dd-yyyy.
        assertEquals("1980-05-02", ((TextView) detail.findViewById(R.id.ins_date_of_birth)).getText().toString());

        row(list, 0).findViewById(R.id.edit_insurance).performClick();
        Intent editing = started(AddNewInsurance.class);
        AddNewInsurance edit = open(AddNewInsurance.class, editing);
        assertEquals("05-02-1980", ((TextView) edit.findViewById(R.id.ins_date_of_birth)).getText().toString());
        AccountTest.type(edit, R.id.ins_plan_name, "Blue Shield Platinum");
        edit.findViewById(R.id.ins_btn_add_insurance).performClick();
        closes(edit, editing);
        Ui.waitFor("the new name", () -> shows(row(list, 0), "Blue Shield Platinum"));

        row(list, 0).findViewById(R.id.insurance_delete).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.INSURANCE_URL, "getinsurance", "insuranceData").length());
    }

    /** Adds "Blood test March", a scan in the first category, from the records page and waits for its row. */
    private void addRecord(ManageDoc records, ListView list) throws Exception {
        records.getView().findViewById(R.id.doc_add_new_rec).performClick();
        Intent form = started(AddNewRecAct.class);
        AddNewRecAct add = open(AddNewRecAct.class, form);
        add.findViewById(R.id.attch_files).performClick();
        // The attach button starts a file chooser. Its intent is answered with a file URI to the
        // PNG, as a picker would answer it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File scan = png();
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        // The form shows only the picked file's name, not its path.
        assertEquals(scan.getName(), ((TextView) add.findViewById(R.id.filepath)).getText().toString());
        AccountTest.type(add, R.id.add_doc_title, "Blood test March");
        pick(add, R.id.rec_cat, 1);
        add.findViewById(R.id.doc_add_record).performClick();
        closes(add, form);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "Blood test March"));
    }

    @Test
    public void aRecordUploadedWithTitleAndCategoryShowsInTheListAndCanBeEditedAndDeleted() throws Exception {
        ManageDoc records = documentsTab(1, ManageDoc.class);
        ListView list = (ListView) records.getView().findViewById(R.id.doclist);
        waitForRows(list, 0);
        addRecord(records, list);
        // Category entry 1 is expected to show as Lab report, and entry 2, picked below, as
        // Prescription.
        assertTrue(shows(row(list, 0), "Lab report"));

        row(list, 0).findViewById(R.id.edit_doc_detail).performClick();
        Intent editing = started(AddNewRecAct.class);
        AddNewRecAct edit = open(AddNewRecAct.class, editing);
        AccountTest.type(edit, R.id.add_doc_title, "Blood test April");
        pick(edit, R.id.rec_cat, 2);
        edit.findViewById(R.id.doc_add_record).performClick();
        closes(edit, editing);
        Ui.waitFor("the new title", () -> shows(row(list, 0), "Blood test April") && shows(row(list, 0), "Prescription"));

        row(list, 0).findViewById(R.id.delete_doc_detail).performClick();
        confirm();
        waitForRows(list, 0);
        assertEquals(0, stored(WebUtils.USER, "getdocuments", "documentData").length());
    }

    @Test
    public void aRecordUploadedWithTheJournalTabSwitchedOffShowsInTheList() throws Exception {
        // With the journal switched off in the preferences, the records page moves to tab 0, and
        // adding must still work from there.
        App.putBoolean(App.PREF.journal, false);
        ManageDoc records = documentsTab(0, ManageDoc.class);
        ListView list = (ListView) records.getView().findViewById(R.id.doclist);
        waitForRows(list, 0);
        addRecord(records, list);
    }

    @Test
    public void theAssociatedDomainsListTheOtherAppsOfTheAccount() throws Exception {
        // Checking the same email on another domain answers success "777" with that domain's user
        // and domain ids. Linking those ids makes the logged-in account list the domain.
        JSONObject other = NavigationTest.call(WebUtils.KEY_URL, "checkemail", new JSONObject().put("email", email).put("domain_name", "fitclinic"));
        assertEquals("777", other.getString("success"));
        NavigationTest.call(WebUtils.KEY_URL, "paasassociated", new JSONObject().put("user_id", other.getString("user_id"))
                .put("domain_id", other.getString("domain_id")));
        DomainFragment domains = NavigationTest.tapToolbarMenu(nav, R.id.action_domains, DomainFragment.class);
        ListView list = (ListView) domains.getView().findViewById(android.R.id.list);
        waitForRows(list, 1);
        assertTrue(shows(row(list, 0), "fitclinic"));

        // A reply whose second entry lacks its logo still shows the first.
        Loader<JSONObject> request = new Loader<>(nav);
        // Registering a listener gives the loader an id so it can be passed to onLoadFinished. The
        // id and the empty listener serve only that.
        request.registerListener(125, (loader, data) -> { });
        domains.onLoadFinished(request, new JSONObject().put("success", 1).put("domains", new JSONArray()
                .put(new JSONObject().put("subdomain", "dayclinic").put("company_name", "Dayclinic").put("domainurl", "").put("logo", ""))
                .put(new JSONObject().put("subdomain", "nightclinic"))));
        // Idling the main looper lets the list redraw. The first row must still show, although the
        // second entry has only a subdomain.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(list.getChildAt(0), "dayclinic"));
    }

    @Test
    public void leavingTheDomainsBeforeTheirListArrivesKeepsTheAppRunning() throws Exception {
        Menu menu = ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu();
        Ui.waitFor("the toolbar menu", () -> menu.findItem(R.id.action_domains) != null);
        // The action runs and its transaction is forced through at once, so back is pressed while
        // the list request is still out.
        menu.performIdentifierAction(R.id.action_domains, 0);
        nav.getSupportFragmentManager().executePendingTransactions();
        assertTrue(NavigationTest.shown(nav) instanceof DomainFragment);
        nav.onBackPressed();
        // Half a second of real time lets the late reply arrive. The domains screen must stay gone
        // and the app must keep running.
        long end = System.currentTimeMillis() + 500;
        Ui.waitFor("the reply", () -> System.currentTimeMillis() > end);
        assertFalse(NavigationTest.shown(nav) instanceof DomainFragment);
    }

    @Test
    public void anImageRecordOpensInTheFullScreenViewer() throws Exception {
        // Uploads an image record straight through the multipart helper. The req field carries the
        // method, the session key and JSON params, and doc_filename names the file to attach. A
        // success of "1" means the service stored it.
        HashMap<String, String> form = new HashMap<>();
        form.put("req", "method=adddocument&service_key=" + App.getString(App.PREF.SERVICE_KEY, "") + "&params="
                + new JSONObject().put("userid", App.getString(App.PREF.USERID, "")).put("doc_title", "Scan").put("category", "Imaging"));
        form.put("doc_filename", png().getPath());
        assertEquals("1", WebUtils.getServerStreamEntity(WebUtils.USER, form, 1).getString("success"));
        ManageDoc records = documentsTab(1, ManageDoc.class);
        ListView list = (ListView) records.getView().findViewById(R.id.doclist);
        waitForRows(list, 1);
        // Tapping an image record opens the full-screen viewer, which loads the picture
        // asynchronously, and its back icon finishes it.
        list.performItemClick(row(list, 0), 1, 0);
        ShowImageActivity image = Ui.next(ShowImageActivity.class);
        ImageView picture = (ImageView) image.findViewById(R.id.myZoomageView);
        Ui.waitFor("the picture", () -> picture.getDrawable() != null);
        image.findViewById(R.id.iv_back).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void formsSentEmptyAreRefusedOnScreenAndNothingIsStored() throws Exception {
        // Each form is opened with no record and sent empty. The toast names the first required
        // field, followed by the blank-field text.
        CreateJournalActivity note = open(CreateJournalActivity.class, new Intent());
        note.findViewById(R.id.btn_add_journal).performClick();
        Ui.waitForToast(note.getString(R.string.text_journal) + " " + note.getString(R.string.field_blank));

        AddNewContact contact = open(AddNewContact.class, new Intent());
        contact.findViewById(R.id.contact_add_record).performClick();
        Ui.waitForToast(note.getString(R.string.contact_name) + " " + note.getString(R.string.field_blank));

        // The insurance form is opened with is_add set to "true", as on the add path.
        AddNewInsurance card = open(AddNewInsurance.class, new Intent().putExtra("is_add", "true"));
        card.findViewById(R.id.ins_btn_add_insurance).performClick();
        Ui.waitForToast(note.getString(R.string.ins_plan_name) + " " + note.getString(R.string.field_blank));

        AddNewRecAct record = open(AddNewRecAct.class, new Intent());
        record.findViewById(R.id.doc_add_record).performClick();
        Ui.waitForToast(note.getString(R.string.add_title) + " " + note.getString(R.string.field_blank));

        AddAppointment appointment = open(AddAppointment.class, new Intent());
        appointment.findViewById(R.id.appointment_add_to_log).performClick();
        // The appointment form checks the status first. Its provider dialog, sent empty, asks for
        // a contact name.
        Ui.waitForToast(note.getString(R.string.select_status) + " " + note.getString(R.string.field_blank));
        appointment.findViewById(R.id.add_provider).performClick();
        Ui.waitFor("the provider form", () -> appointment.getSupportFragmentManager().findFragmentByTag("fragment_add_contact") != null);
        ((AddProviderDailogFragment) appointment.getSupportFragmentManager().findFragmentByTag("fragment_add_contact"))
                .getDialog().findViewById(R.id.add).performClick();
        Ui.waitForToast("Please enter contact name");

        // Every form must stay open, and each list on the service must still be empty.
        assertFalse(note.isFinishing() || contact.isFinishing() || card.isFinishing() || record.isFinishing() || appointment.isFinishing());
        assertEquals(0, stored(WebUtils.DOC_URL, "getnote", "result").length());
        assertEquals(0, stored(WebUtils.CONTACT_URL, "getecontacts", "contactData").length());
        assertEquals(0, stored(WebUtils.INSURANCE_URL, "getinsurance", "insuranceData").length());
        assertEquals(0, stored(WebUtils.USER, "getdocuments", "documentData").length());
    }
}
