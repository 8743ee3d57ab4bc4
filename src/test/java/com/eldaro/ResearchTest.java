/*
 * Drives the research screens under Robolectric against a test server started before each test:
 * studies, interventions, event-based studies, on-site and virtual trials, self-assessments and
 * challenges. A test usually creates an account, sets up server state through study, logs in,
 * reaches a fragment through the menu, a tab or the toolbar, taps rows and buttons, and then
 * checks both the rows on screen and the server's own lists. The static helpers build on the
 * navigation and network helpers imported from the other test classes. participate acts out
 * opening a page and coming back from it, and screenedArchive prepares a user whose first
 * screening study sits on the archive tab. Some tests also build a fresh NavigationActivity from a
 * push intent to check which screen the notification opens.
 */
package com.eldaro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.activities.HistoryDescription;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.StudynTrialDesActivity;
import com.eldaro.activities.TriggerEventActivity;
import com.eldaro.activities.TriggerEventUrlActivity;
import com.eldaro.fragments.DashboardHealthTopicsFragment;
import com.eldaro.fragments.EventBasedScreeningFragment;
import com.eldaro.fragments.EventBasedStudyFragment;
import com.eldaro.fragments.InterVentionMainStudyFragment;
import com.eldaro.fragments.InterVentionScreeningFragment;
import com.eldaro.fragments.InterVentionStudyFragment;
import com.eldaro.fragments.MainStudyFrag;
import com.eldaro.fragments.NotificationFragment;
import com.eldaro.fragments.ResearchDashBoardFragment;
import com.eldaro.fragments.ScreeningFrag;
import com.eldaro.fragments.SelfAssessFrag;
import com.eldaro.fragments.StudyFragment;
import com.eldaro.fragments.TriggerBasedCurrentFragment;
import com.eldaro.fragments.studyntrial.MainStudy;
import com.eldaro.fragments.studyntrial.OnSiteTrialCat;
import com.eldaro.fragments.studyntrial.OnSiteTrialCatDes;
import com.eldaro.fragments.studyntrial.Screening;
import com.eldaro.fragments.studyntrial.StudynTrial;
import com.eldaro.fragments.studyntrial.VirtualTrial;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.utils.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.eldaro.NavigationTest.call;
import static com.eldaro.NavigationTest.logIn;
import static com.eldaro.NavigationTest.shown;
import static com.eldaro.NavigationTest.tapMenu;
import static com.eldaro.NavigationTest.tapToolbarMenu;
import static com.eldaro.NetworkTest.account;
import static com.eldaro.NetworkTest.child;
import static com.eldaro.NetworkTest.confirm;
import static com.eldaro.NetworkTest.rows;
import static com.eldaro.NetworkTest.tab;
import static com.eldaro.NetworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The research jobs: studies, interventions, event-based studies, trials, assessments, challenges. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

    /**
     * Runs before every test, so each test sees a started server. Later tests also use the value
     * TestServer.start() returns as the prefix of the page URLs they expect.
     */
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /**
     * Calls a method of the study service directly, as the given account, and returns the reply.
     * It bypasses the UI, so tests use it both to set up server state before logging in and to
     * check that state after UI actions.
     */
    static JSONObject study(JSONObject who, String method, JSONObject params) throws Exception {
        // JSONObject.put returns the same object, so the caller's params gets the account's
        // service_key written into it and is then sent as the request body.
        return call(WebUtils.STUDY, method, params.put("service_key", who.getString("service_key")));
    }

    /**
     * Opens the research dashboard through the home menu entry at index 1 and waits until that
     * fragment is the one shown. The cast on the return is safe only because the wait has already
     * passed.
     */
    static ResearchDashBoardFragment openResearch(NavigationActivity nav) {
        shown(nav);
        tapMenu(nav, 1);
        Ui.waitFor("research", () -> shown(nav) instanceof ResearchDashBoardFragment);
        return (ResearchDashBoardFragment) shown(nav);
    }

    /** The research hub from the home menu, on its tab at index. */
    static <T extends Fragment> T researchTab(NavigationActivity nav, int index, Class<T> type) {
        // This goes through openResearch, so the tab is always chosen on a freshly reached
        // dashboard.
        ResearchDashBoardFragment research = openResearch(nav);
        // Switches the dashboard's tab strip to the requested index before the child fragment is
        // looked up, so child finds the page belonging to that tab.
        tab(research, R.id.tabs_research, index);
        return child(research, type);
    }

    /**
     * Gives the child view for an adapter row, skipping header views. ListView.getChildAt counts
     * visible children, headers included, so with one header row(list, 0) is child 1. The index is
     * therefore relative to the first visible row.
     */
    static View row(ListView list, int index) {
        return list.getChildAt(index + list.getHeaderViewsCount());
    }

    /** Taps the row's button, follows the page it opens and comes back from it. */
    static String participate(NavigationActivity nav, View row, int button) {
        // The click must open HistoryDescription, which Ui.next expects to be the next activity
        // started.
        row.findViewById(button).performClick();
        HistoryDescription page = Ui.next(HistoryDescription.class);
        // Hands the navigation activity a RESULT_OK result for the page's intent, as if the user
        // had finished the page and returned. Screens that refresh on that result then update
        // their lists.
        shadowOf(nav).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
        // The url extra is returned so the caller can check which study, stage or survey the page
        // was opened for.
        return page.getIntent().getStringExtra("url");
    }

    /** The studies hub on its archive tab, for a user who has taken the first study's screening. */
    static StudyFragment screenedArchive(JSONObject me) throws Exception {
        // Uses the first entry of the screening list, then joins it as a screening participant
        // through the server. This happens before logging in, so the UI loads with that study
        // already taken.
        String id = study(me, "getstudyscreening", new JSONObject()).getJSONArray("studyArr").getJSONObject(0).getString("study_id");
        study(me, "participatestudy", new JSONObject().put("study_id", id).put("study_type", "screening"));
        // Logs in as the same account only after the server state is set, and goes to the studies
        // child of the research dashboard.
        StudyFragment studies = child(openResearch(logIn(me.getString("email"))), StudyFragment.class);
        // Tab 1 of the history tabs holds MainStudyFrag, the archive list.
        tab(studies, R.id.tabs_history, 1);
        return studies;
    }

    @Test
    public void takingPartInAStudyOpensItsPageAndMovesItToTheArchive() throws Exception {
        NavigationActivity nav = logIn(account("Stella", "1").getString("email"));
        StudyFragment studies = child(openResearch(nav), StudyFragment.class);
        ScreeningFrag current = child(studies, ScreeningFrag.class);
        ListView list = rows(current, R.id.studylist, 3);
        assertEquals("Sleep and Heart Health", text(row(list, 0), R.id.assess_name));
        assertEquals("Participate", text(row(list, 0), R.id.sync_status));
        String url = participate(nav, row(list, 0), R.id.sync_status);
        // The page URL must begin with the server's study page path, which shows the row's button
        // opened the page for that study.
        assertTrue(url, url.startsWith(TestServer.start() + "pages/study?id="));
        assertEquals("Healthy Eating Study", text(row(rows(current, R.id.studylist, 2), 0), R.id.assess_name));

        tab(studies, R.id.tabs_history, 1);
        ListView archive = rows(child(studies, MainStudyFrag.class), R.id.studylist, 1);
        assertEquals("Sleep and Heart Health", text(row(archive, 0), R.id.assess_name));
        // In the archive the same study's button reads "Join main study", the next stage after
        // screening.
        assertEquals("Join main study", text(row(archive, 0), R.id.sync_status));
    }

    @Test
    public void theMainStudyBringsTheStudyBackWithItsSurveys() throws Exception {
        JSONObject me = account("Sam", "1");
        StudyFragment studies = screenedArchive(me);
        NavigationActivity nav = (NavigationActivity) studies.getActivity();
        MainStudyFrag archive = child(studies, MainStudyFrag.class);
        // Joining from the archive must open the page with stage=main, not the screening stage.
        String url = participate(nav, row(rows(archive, R.id.studylist, 1), 0), R.id.sync_status);
        assertTrue(url, url.contains("stage=main"));

        tab(studies, R.id.tabs_history, 0);
        ScreeningFrag current = child(studies, ScreeningFrag.class);
        ListView list = rows(current, R.id.studylist, 3);
        View mine = row(list, 0);
        // Once the main study is joined, the study's row back on the current tab shows a "Surveys"
        // button in place of "Participate".
        assertEquals("Surveys", text(mine, R.id.sync_status));
        mine.findViewById(R.id.sync_status).performClick();
        // Each poll fetches the row again from rows, because the list can rebuild its child views
        // when the survey list arrives. The wait ends when the first row's nested survey list has
        // two entries.
        Ui.waitFor("the surveys", () -> {
            ListView surveys = (ListView) row(rows(current, R.id.studylist, 3), 0).findViewById(R.id.ll_survey_list);
            return surveys.getChildCount() == 2;
        });
        View survey = ((ListView) row(list, 0).findViewById(R.id.ll_survey_list)).getChildAt(0);
        assertEquals("Sleep habits", text(survey, R.id.assess_name));
        url = participate(nav, survey, R.id.sync_status);
        // The first survey's page URL ends with survey=1, so the survey's index is carried in the
        // link.
        assertTrue(url, url.endsWith("&survey=1"));
    }

    @Test
    public void optingOutAndDeletingChangeTheStudyLists() throws Exception {
        JSONObject me = account("Olive", "1");
        NavigationActivity nav = logIn(me.getString("email"));
        StudyFragment studies = child(openResearch(nav), StudyFragment.class);
        ScreeningFrag current = child(studies, ScreeningFrag.class);
        ListView list = rows(current, R.id.studylist, 3);
        // Calls the long-click listener directly instead of simulating a touch. The view passed is
        // the second study's row, and the test expects that study to be the one opted out of.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 2, 2);
        // The opt-out is expected to ask for confirmation, and confirm accepts it before the toast
        // is awaited.
        confirm();
        Ui.waitForToast("You have opted out of Healthy Eating Study");

        tab(studies, R.id.tabs_history, 1);
        MainStudyFrag archive = child(studies, MainStudyFrag.class);
        ListView old = rows(archive, R.id.studylist, 1);
        // The opted-out study appears in the archive with status "Opted out".
        assertEquals("Opted out", text(row(old, 0), R.id.tv_status));
        // Delete is tapped once before any checkbox is checked and once after. With nothing
        // selected, the second tap is refused, as the test deletingWithNothingSelectedIsRefused
        // shows.
        archive.getView().findViewById(R.id.tv_delete).performClick();
        ((android.widget.CheckBox) row(rows(archive, R.id.studylist, 1), 0).findViewById(R.id.cb_select)).setChecked(true);
        archive.getView().findViewById(R.id.tv_delete).performClick();
        // Waits for the archive list to be empty before asking the server, so the delete request
        // has had time to finish.
        rows(archive, R.id.studylist, 0);
        assertEquals(0, study(me, "getstudymain", new JSONObject()).getJSONArray("studyArr").length());
        // Deleting removes the study from the main list only: two screening studies remain on the
        // server.
        assertEquals(2, study(me, "getstudyscreening", new JSONObject()).getJSONArray("studyArr").length());
    }

    @Test
    public void interventionsListTheirStudiesAndTakingPartMovesOne() throws Exception {
        NavigationActivity nav = logIn(account("Ivy", "1").getString("email"));
        InterVentionStudyFragment interventions = researchTab(nav, 1, InterVentionStudyFragment.class);
        InterVentionScreeningFragment current = child(interventions, InterVentionScreeningFragment.class);
        ListView list = rows(current, R.id.studylist, 2);
        assertEquals("Mindful Minutes", text(row(list, 0), R.id.assess_name));
        // The second row is the one joined, with stage=screening in its URL. The current list then
        // drops to one row, and the archive tab shows that study.
        String url = participate(nav, row(list, 1), R.id.sync_status);
        assertTrue(url, url.contains("stage=screening"));
        rows(current, R.id.studylist, 1);
        tab(interventions, R.id.tabs_intervention_study, 1);
        ListView archive = rows(child(interventions, InterVentionMainStudyFragment.class), R.id.studylist, 1);
        assertEquals("Reduce Sugar Program", text(row(archive, 0), R.id.assess_name));
    }

    @Test
    public void leavingTheInterventionsBeforeATappedStudysPageArrivesKeepsTheAppRunning() throws Exception {
        JSONObject me = account("Iris", "1");
        NavigationActivity nav = logIn(me.getString("email"));
        InterVentionStudyFragment interventions = researchTab(nav, 1, InterVentionStudyFragment.class);
        ListView list = rows(child(interventions, InterVentionScreeningFragment.class), R.id.studylist, 2);
        // The tap starts the request for the study's page, and back is pressed at once so that the
        // reply arrives after the user has left the interventions screen.
        row(list, 1).findViewById(R.id.sync_status).performClick();
        nav.onBackPressed();
        // The server still records the study as taken, even though the user left.
        Ui.eventually("the study taken", () -> study(me, "gettimebasedstudycurrent", new JSONObject()).getJSONArray("studyArr").length() == 1);
        // Ui.waitFor serves as a half-second delay here: the condition only turns true once the
        // clock passes end, which gives the late reply time to be handled on the main thread.
        long end = System.currentTimeMillis() + 500;
        Ui.waitFor("the reply", () -> System.currentTimeMillis() > end);
        // getNextStartedActivity removes what it returns, and null means no activity was started.
        // A late reply therefore must not open the study's page after the user has left.
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The back press took the user off the research dashboard, and the late reply must not
        // bring it back.
        assertFalse(shown(nav) instanceof ResearchDashBoardFragment);
    }

    @Test
    public void joiningAnEventBasedStudyFiresItsChallenge() throws Exception {
        JSONObject me = account("Eve", "1");
        NavigationActivity nav = logIn(me.getString("email"));
        EventBasedStudyFragment events = researchTab(nav, 2, EventBasedStudyFragment.class);
        ListView list = rows(child(events, EventBasedScreeningFragment.class), R.id.studylist, 2);
        assertEquals("Morning Activity Challenge", text(row(list, 0), R.id.assess_name));
        participate(nav, row(list, 0), R.id.sync_status);
        // After participating, the first event-based study's button turns to "Surveys". The test
        // waits for that before reading the server's trigger messages.
        Ui.waitFor("the study joined", () -> "Surveys".equals(text(row(rows(child(events, EventBasedScreeningFragment.class), R.id.studylist, 2), 0), R.id.sync_status)));
        JSONArray messages = study(me, "gettriggermessage", new JSONObject()).getJSONArray("trigger_message");
        // Joining fired the study's challenge, stored on the server as its first trigger message.
        assertEquals("Morning Activity Challenge: time to move!", messages.getJSONObject(0).getString("trigger_message"));
    }

    @Test
    public void openingASecondEventBasedStudysSurveysClosesTheFirst() throws Exception {
        JSONObject me = account("Ezra", "1");
        // Joins the first two event-based studies as main participants before logging in, so both
        // rows offer surveys.
        JSONArray events = study(me, "geteventbasedstudycurrent", new JSONObject()).getJSONArray("studyArr");
        for (int i = 0; i < 2; i++) {
            study(me, "participatestudy", new JSONObject().put("study_id", events.getJSONObject(i).getString("study_id")).put("study_type", "main"));
        }
        EventBasedStudyFragment eventStudies = researchTab(logIn(me.getString("email")), 2, EventBasedStudyFragment.class);
        EventBasedScreeningFragment current = child(eventStudies, EventBasedScreeningFragment.class);
        row(rows(current, R.id.studylist, 2), 0).findViewById(R.id.sync_status).performClick();
        // Opening the first study's surveys fills its nested list with one survey.
        Ui.waitFor("the first study's surveys", () -> surveys(current, 0).getChildCount() == 1);
        assertEquals("Activity after alert", text(surveys(current, 0).getChildAt(0), R.id.assess_name));
        row(rows(current, R.id.studylist, 2), 1).findViewById(R.id.sync_status).performClick();
        Ui.waitFor("the second study's surveys", () -> surveys(current, 1).getVisibility() == View.VISIBLE
                && surveys(current, 1).getChildCount() == 1 && "Water intake".equals(text(surveys(current, 1).getChildAt(0), R.id.assess_name)));
        // Once the second study's surveys are visible and filled, the first study's survey list
        // must be hidden with GONE, so only one expanded survey list is shown at a time.
        assertEquals(View.GONE, surveys(current, 0).getVisibility());
    }

    /**
     * Reads the nested survey list of the given event-based study row. The row is fetched again on
     * each call, since the outer list may have rebuilt its views.
     */
    static ListView surveys(EventBasedScreeningFragment current, int index) {
        return (ListView) row(rows(current, R.id.studylist, 2), index).findViewById(R.id.ll_survey_list);
    }

    @Test
    public void onSiteAndVirtualTrialsListTheirTrialsAndTakingPartMovesOne() throws Exception {
        NavigationActivity nav = logIn(account("Tom", "1").getString("email"));
        // Trials are reached from the toolbar's trials action, not from the home menu. The first
        // tab holds the on-site categories.
        StudynTrial trials = tapToolbarMenu(nav, R.id.action_trials, StudynTrial.class);
        ListView categories = rows(child(trials, OnSiteTrialCat.class), R.id.notification, 2);
        // Clicking the first category opens StudynTrialDesActivity, whose fragment lists that
        // category's on-site trials with their addresses.
        categories.performItemClick(row(categories, 0), 1, 1);
        StudynTrialDesActivity cardiology = Ui.next(StudynTrialDesActivity.class);
        OnSiteTrialCatDes onSite = (OnSiteTrialCatDes) cardiology.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertEquals("12 Main Street, Springfield", text(row(rows(onSite, R.id.notification, 2), 0), R.id.address));

        // Tab 1 of the trials screen is the virtual trials page, which has screening and main tabs
        // of its own.
        tab(trials, R.id.tabs_history, 1);
        VirtualTrial virtual = child(trials, VirtualTrial.class);
        Screening screening = child(virtual, Screening.class);
        ListView list = rows(screening, R.id.notification, 2);
        assertEquals("Blood Pressure Trial", text(row(list, 0), R.id.title));
        row(list, 0).findViewById(R.id.action).performClick();
        WebViewActivity page = Ui.next(WebViewActivity.class);
        // The trial page is a WebViewActivity, so the URL is read from the WebView's shadow rather
        // than from an intent extra.
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.my_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestServer.start() + "pages/trial?id="));
        tab(virtual, R.id.tabs_history, 1);
        MainStudy main = child(virtual, MainStudy.class);
        ((com.costum.android.widget.PullToRefreshListView) main.getView().findViewById(R.id.notification)).onRefresh();
        assertEquals("Blood Pressure Trial", text(row(rows(main, R.id.notification, 2), 1), R.id.title));
        ((com.costum.android.widget.PullToRefreshListView) screening.getView().findViewById(R.id.notification)).onRefresh();
        assertEquals("Migraine Relief Trial", text(row(rows(screening, R.id.notification, 1), 0), R.id.title));
    }

    @Test
    public void aSelfAssessmentOpensItsPageAndIsMarkedTaken() throws Exception {
        JSONObject me = account("Ada", "1");
        NavigationActivity nav = logIn(me.getString("email"));
        shown(nav);
        // Home menu entry 8 opens the health topics screen, and its tab 2 holds the
        // self-assessments.
        tapMenu(nav, 8);
        Ui.waitFor("health topics", () -> shown(nav) instanceof DashboardHealthTopicsFragment);
        tab(shown(nav), R.id.tabs_faq, 2);
        SelfAssessFrag assessments = child(shown(nav), SelfAssessFrag.class);
        ListView list = (ListView) assessments.getView().findViewById(R.id.assesslist);
        // Waits for the adapter to hold five assessments, since the list may fill after the
        // fragment is shown.
        Ui.waitFor("the assessments", () -> list.getAdapter().getCount() == 5);
        // A ListView creates its child views only during layout, so the list is measured and laid
        // out at a fixed size tall enough for all five rows before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        assertEquals("Heart risk check", text(list.getChildAt(0), R.id.assess_name));
        list.performItemClick(list.getChildAt(0), 0, 0);
        HistoryDescription page = Ui.next(HistoryDescription.class);
        assertTrue(page.getIntent().getStringExtra("url").startsWith(TestServer.start() + "pages/assessment?id="));
        // Reads the assessments straight from the assessment service to check that opening the
        // first one changed its part_status on the server.
        JSONObject taken = call(WebUtils.ASSESSMENT, "getassessments", new JSONObject().put("cat", "")
                .put("service_key", me.getString("service_key"))).getJSONArray("assessmentData").getJSONObject(0);
        assertEquals("0", taken.getString("part_status"));
    }

    @Test
    public void aChallengeFromTheNotificationListIsReadAndArchived() throws Exception {
        JSONObject me = account("Chloe", "1");
        // Joins the first event-based study as a main participant before logging in, so the
        // account has challenges when the notification list is opened.
        String event = study(me, "geteventbasedstudycurrent", new JSONObject()).getJSONArray("studyArr").getJSONObject(0).getString("study_id");
        study(me, "participatestudy", new JSONObject().put("study_id", event).put("study_type", "main"));
        NavigationActivity nav = logIn(me.getString("email"));
        shown(nav);
        // The notification icon in the navigation activity's layout opens NotificationFragment.
        // Clicking its one row opens the challenges list.
        nav.findViewById(R.id.rl_notification).performClick();
        Ui.waitFor("notifications", () -> shown(nav) instanceof NotificationFragment);
        ListView notes = rows(shown(nav), R.id.notification, 1);
        notes.performItemClick(row(notes, 0), 1, 1);
        Ui.waitFor("challenges", () -> shown(nav) instanceof TriggerBasedCurrentFragment);
        TriggerBasedCurrentFragment challenges = (TriggerBasedCurrentFragment) shown(nav);
        ListView list = rows(challenges, R.id.studylist, 3);
        // The third challenge row is the one checked, and the popup it opens must show the same
        // message.
        assertEquals("Take a 10 minute walk today", text(row(list, 2), R.id.tv_message));
        row(list, 2).findViewById(R.id.tv_action).performClick();
        TriggerEventActivity popup = Ui.next(TriggerEventActivity.class);
        assertEquals("Take a 10 minute walk today", ((TextView) popup.findViewById(R.id.tv_message)).getText().toString());
        // Opening the popup marks that challenge as read on the server, which read checks at index
        // 2.
        Ui.eventually("read", () -> read(me, 2));

        // The same delete, select-all, delete sequence as the studies archive: the first tap comes
        // before the selection, and the second deletes every row. Afterwards the list and the
        // server both hold no messages.
        challenges.getView().findViewById(R.id.tv_delete).performClick();
        challenges.getView().findViewById(R.id.tv_select_all).performClick();
        challenges.getView().findViewById(R.id.tv_delete).performClick();
        rows(challenges, R.id.studylist, 0);
        assertEquals(0, study(me, "gettriggermessage", new JSONObject()).getJSONArray("trigger_message").length());
    }

    /**
     * True when the trigger message at that index has current equal to "0", which the tests read
     * as the message being marked read.
     */
    static boolean read(JSONObject me, int index) throws Exception {
        return "0".equals(study(me, "gettriggermessage", new JSONObject()).getJSONArray("trigger_message")
                .getJSONObject(index).getString("current"));
    }

    @Test
    public void aChallengePushOpensItsPageAndMarksItRead() throws Exception {
        JSONObject me = account("Paul", "1");
        JSONObject challenge = study(me, "gettriggermessage", new JSONObject()).getJSONArray("trigger_message").getJSONObject(0);
        logIn(me.getString("email"));
        // Builds a new NavigationActivity with the extras of a url-type challenge push. Its setup
        // is expected to start TriggerEventUrlActivity for that challenge.
        Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("message", challenge.getString("trigger_message"))
                .putExtra("push_type", "url").putExtra("trigger_id", challenge.getString("trigger_id"))
                .putExtra("id", challenge.getString("id"))).setup();
        TriggerEventUrlActivity page = Ui.next(TriggerEventUrlActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.wb_trigger_event);
        // The page's WebView must load the challenge's attempt_url. The push also marks challenge
        // 0 as read on the server.
        Ui.waitFor("the page", () -> challenge.optString("attempt_url").equals(shadowOf(web).getLastLoadedUrl()));
        Ui.eventually("read", () -> read(me, 0));
    }

    @Test
    public void anInterventionPushOpensTheInterventionsTabWithStudiesSwitchedOff() throws Exception {
        logIn(account("Ines", "1").getString("email"));
        // The studies preference is switched off before the push activity is built, so the push
        // must still land on the interventions tab.
        App.putBoolean(App.PREF.studies, false);
        // The intent MyFirebaseMessagingService puts in an "intervention_study_invitation" notification.
        NavigationActivity pushed = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("fragment_id", 67)).setup().get();
        Ui.waitFor("research", () -> shown(pushed) instanceof ResearchDashBoardFragment);
        ViewPager pager = (ViewPager) shown(pushed).getView().findViewById(R.id.pager_research);
        // The pager's current page title checks which tab is selected without depending on the
        // tab's index.
        assertEquals("Interventions", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    @Test
    public void deletingWithNothingSelectedIsRefused() throws Exception {
        JSONObject me = account("Dora", "1");
        StudyFragment studies = screenedArchive(me);
        NavigationActivity nav = (NavigationActivity) studies.getActivity();
        MainStudyFrag archive = child(studies, MainStudyFrag.class);
        // Waits for the archive to show its one row before tapping delete twice with nothing
        // checked.
        rows(archive, R.id.studylist, 1);
        archive.getView().findViewById(R.id.tv_delete).performClick();
        archive.getView().findViewById(R.id.tv_delete).performClick();
        Ui.waitForToast(nav.getString(R.string.text_select_atleast_one_alert));
        // The refused delete leaves the one main-list study on the server.
        assertEquals(1, study(me, "getstudymain", new JSONObject()).getJSONArray("studyArr").length());
    }

    @Test
    public void aStudyOptedOutOfCannotBeTakenUpAgain() throws Exception {
        JSONObject me = account("Opal", "1");
        String id = study(me, "getstudyscreening", new JSONObject()).getJSONArray("studyArr").getJSONObject(0).getString("study_id");
        // Opts out of the first screening study through the server before logging in. Its archive
        // row then shows "Expired".
        study(me, "studyoptout", new JSONObject().put("study_id", id).put("is_timebased_study", "0"));
        NavigationActivity nav = logIn(me.getString("email"));
        StudyFragment studies = child(openResearch(nav), StudyFragment.class);
        tab(studies, R.id.tabs_history, 1);
        View old = row(rows(child(studies, MainStudyFrag.class), R.id.studylist, 1), 0);
        assertEquals("Expired", text(old, R.id.sync_status));
        old.findViewById(R.id.sync_status).performClick();
        // Runs the main looper's tasks queued for the next second, so that any delayed start would
        // already have happened. peekNextStartedActivity leaves the queue untouched, and null
        // shows that tapping the expired study opened nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
