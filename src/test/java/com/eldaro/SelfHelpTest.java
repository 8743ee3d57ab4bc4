/*
 * Drives the programs, self-help tabs, reports and rewards screens through their views, starting
 * from a log-in of a finished account before each test. Each test then checks what the screens
 * show and also what the service has stored, by calling its methods directly with the logged-in
 * user's id and key. Helpers find added child fragments by type, lay out recycler rows so that
 * view holders exist, pick a template through its consent dialog, and read back programs, messages
 * and reward orders. Some tests seed programs with started() instead of the chooser, so the
 * screens open on existing data.
 */
package com.eldaro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.Bean.RewardsGiftCardBean;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.TriggerEventActivity;
import com.eldaro.fragments.AlertsFragment;
import com.eldaro.fragments.ChronicFragment;
import com.eldaro.fragments.ComparisonFragment;
import com.eldaro.fragments.DashboardSelfHelpFragment;
import com.eldaro.fragments.EarnedHistoryRewardsFragment;
import com.eldaro.fragments.MyHealthFragment;
import com.eldaro.fragments.MyReportFragment;
import com.eldaro.fragments.RedeemRewardsFrag;
import com.eldaro.fragments.RewardsFragment;
import com.eldaro.fragments.SelfHelpFragment;
import com.eldaro.fragments.workflow.WOrkFlowMessageListFragment;
import com.eldaro.fragments.workflow.WorkFlowChooseTemplateFragment;
import com.eldaro.fragments.workflow.WorkFlowDataFragment;
import com.eldaro.fragments.workflow.WorkFlowDetailsFragment;
import com.eldaro.fragments.workflow.WorkFlowFragment;
import com.eldaro.fragments.workflow.WorkFlowInitialFragment;
import com.eldaro.fragments.workflow.WorkFlowListFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The self-help jobs (programs, templates, messages and alerts) and the reports and rewards, each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SelfHelpTest {

    /** The stand-in's templates (stubs/server/workflow_methods.py). */
    private static final String BLOOD_PRESSURE = "5a1000000000000000000001";
    private static final String GLUCOSE = "5a1000000000000000000002";
    private static final String MOVE_MORE = "5a1000000000000000000003";

    /**
     * The activity logged in by logIn(); tests that use it open screens from its menu.
     */
    private NavigationActivity nav;

    /**
     * Runs before every test, so each test begins with the server started and a fresh logged-in
     * navigation screen.
     */
    @Before
    public void logIn() throws Exception {
        TestServer.start();
        nav = NavigationTest.logIn(NavigationTest.finishedAccount());
    }

    /** The reply of a method on one of the service's addresses, for this user, with the given key and value pairs. */
    private static JSONObject stored(String url, String method, String... params) {
        // Builds the body from the user id and service key kept after log-in, then adds params as
        // key and value pairs. For example, stored(url, "get_workflow_list", "remind_id", "")
        // sends user_id, service_key and remind_id set to the empty string. An odd count of params
        // throws inside the try, and that failure is rethrown as an AssertionError like any other.
        try {
            JSONObject body = new JSONObject().put("user_id", App.getString(App.PREF.USERID, ""))
                    .put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
            for (int i = 0; i < params.length; i += 2) {
                body.put(params[i], params[i + 1]);
            }
            return NavigationTest.call(url, method, body);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user's programs as the service lists them under "result"; optJSONArray gives null when
     * that key is missing.
     */
    private static JSONArray programs() {
        return stored(WebUtils.QUANTEXTUALSELF, "get_workflow_list", "remind_id", "").optJSONArray("result");
    }

    /**
     * The condition asks for both an added fragment and its view, so the returned fragment can be
     * searched for views at once; the lookup is repeated because find gives no handle across
     * calls.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        Ui.waitFor(type.getSimpleName(), () -> find(parent, type) != null && find(parent, type).getView() != null);
        return find(parent, type);
    }

    /**
     * Only direct children of parent are searched, and only added ones; the first match wins and
     * null means none.
     */
    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and the 1080 by 4000 layout makes the list bind
     * holders for the rows that fit in it. A position outside that area gives null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Waits for exactly count items, not at least count, so a list that is still filling or has
     * extra rows keeps the wait going.
     */
    private static RecyclerView rows(Fragment screen, int id, int count) {
        RecyclerView list = (RecyclerView) screen.getView().findViewById(id);
        Ui.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /**
     * The resource id the status image's drawable was created from, read through its Robolectric
     * shadow, so it can be compared with R.drawable ids.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_workflow_status)).getDrawable()).getCreatedFromResId();
    }

    /** The rows of a pull-to-refresh list (without its header) once there are count of them. */
    private static ListAdapter rows(ListView list, int count) {
        Ui.waitForRows(list, count);
        return Ui.rows(list);
    }

    /** On the template chooser: taps the template and its add button; the consent it shows. */
    private static Dialog consent(Fragment host, String template) {
        // Finds each template row by its shown name and taps the first match; if no name matches,
        // nothing is tapped.
        WorkFlowChooseTemplateFragment chooser = child(host, WorkFlowChooseTemplateFragment.class);
        RecyclerView templates = (RecyclerView) chooser.getView().findViewById(R.id.rv_workflow_template);
        Ui.waitFor("templates", () -> templates.getAdapter().getItemCount() > 0);
        for (int i = 0; i < templates.getAdapter().getItemCount(); i++) {
            if (text(row(templates, i).itemView, R.id.tv_workflow_name).equals(template)) {
                row(templates, i).itemView.performClick();
                break;
            }
        }
        WorkFlowDetailsFragment details = child(host, WorkFlowDetailsFragment.class);
        // Waits for a loaded program, meaning a non-empty name and a hidden progress bar, so that
        // the add tap acts on it and not on a screen still loading.
        Ui.waitFor("the program", () -> text(details.getView(), R.id.tv_user_name).length() > 0 && details.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        details.getView().findViewById(R.id.tv_add_my_workflow).performClick();
        // The newest dialog is the consent opened by the add tap just above.
        return ShadowDialog.getLatestDialog();
    }

    /** On the template chooser: starts the template's program, ticking its consent; the consent's text. */
    private static String start(Fragment host, String template) {
        // The box is ticked before Continue is tapped; continuingWithoutTickingTheConsentIsRefused
        // shows that Continue alone keeps the dialog open and stores nothing.
        Dialog consent = consent(host, template);
        ((CheckBox) consent.findViewById(R.id.cb_accept)).setChecked(true);
        consent.findViewById(R.id.tv_continue).performClick();
        // The message is read from the same dialog object after Continue, so it still works once
        // the dialog has closed.
        return ((TextView) consent.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Starts a template's program as the consent's Continue does: the service stores it and the app keeps the count. */
    private static void started(String templateId) {
        // Calls the same service method as the consent's Continue and keeps the returned
        // "workflow_counts" as the app's program count; optInt gives 0 when the key is missing.
        App.putInt(App.PREF.WORKFLOW_COUNT, stored(WebUtils.QUANTEXTUALSELF, "add_admin_created_workflow_new", "template_id", templateId).optInt("workflow_counts"));
    }

    private static JSONArray messages() {
        // The user's program messages under "notificationlist"; an empty max_id is passed as the
        // start.
        return stored(WebUtils.QUANTEXTUALSELF, "get_workflow_notifications", "max_id", "").optJSONArray("notificationlist");
    }

    /**
     * Menu position 7 leads to WorkFlowFragment, as the wait shows; the programs list and messages
     * live in its WorkFlowDataFragment child.
     */
    private WorkFlowDataFragment programsHub() {
        NavigationTest.tapMenu(nav, 7);
        Ui.waitFor("programs", () -> NavigationTest.shown(nav) instanceof WorkFlowFragment);
        return child(NavigationTest.shown(nav), WorkFlowDataFragment.class);
    }

    /**
     * The dialog is held in a local so that the final wait watches this question, even if another
     * dialog opens after the tap.
     */
    private static void confirm() {
        Ui.waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the answer", () -> !question.isShowing());
    }

    @Test
    public void theSelfHelpHubStartsADtxProgramFromItsButtonAndOpensItsDetails() throws Exception {
        // Menu position 6 opens the self-help hub, as the wait for DashboardSelfHelpFragment
        // shows.
        NavigationTest.tapMenu(nav, 6);
        Ui.waitFor("self help", () -> NavigationTest.shown(nav) instanceof DashboardSelfHelpFragment);
        DashboardSelfHelpFragment hub = (DashboardSelfHelpFragment) NavigationTest.shown(nav);
        SelfHelpFragment tabs = child(hub, SelfHelpFragment.class);
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.vp_workflow);
        // With the programs tab on, the pager has three pages and the journal is the second one,
        // at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(nav.getString(R.string.text_journal), pager.getAdapter().getPageTitle(1));
        // The first tab's content is waited for before the add button is tapped.
        child(tabs, ChronicFragment.class);
        tabs.getView().findViewById(R.id.fab_add_workflow).performClick();
        // The chooser lists two templates here, and the second one is in the chronic care
        // category.
        RecyclerView templates = rows(child(hub, WorkFlowChooseTemplateFragment.class), R.id.rv_workflow_template, 2);
        assertEquals("Chronic care", text(row(templates, 1).itemView, R.id.tv_category));
        start(hub, "Blood pressure check");

        // After the consent, the tabs and the programs tab are looked up again from the hub, and
        // the new program is expected as their only row.
        ChronicFragment dtx = child(child(hub, SelfHelpFragment.class), ChronicFragment.class);
        RecyclerView programs = rows(dtx, R.id.rv_workflow_list, 1);
        assertEquals("Blood pressure check", text(row(programs, 0).itemView, R.id.tv_workflow_name));
        row(programs, 0).itemView.performClick();
        WorkFlowDetailsFragment details = child(hub, WorkFlowDetailsFragment.class);
        Ui.waitFor("the program's details", () -> text(details.getView(), R.id.tv_user_name).equals("Dr. Ana Ruiz"));
        // The details of a program already started hide the add button.
        assertEquals(View.GONE, details.getView().findViewById(R.id.tv_add_my_workflow).getVisibility());
    }

    @Test
    public void aTemplateChosenByCategoryStartsAfterItsConsentAndShowsInThePrograms() throws Exception {
        NavigationTest.tapMenu(nav, 7);
        Ui.waitFor("programs", () -> NavigationTest.shown(nav) instanceof WorkFlowFragment);
        WorkFlowFragment hub = (WorkFlowFragment) NavigationTest.shown(nav);
        // The third option on the initial screen opens the template chooser, which is looked up
        // next.
        child(hub, WorkFlowInitialFragment.class).getView().findViewById(R.id.tv_third_option).performClick();
        WorkFlowChooseTemplateFragment chooser = child(hub, WorkFlowChooseTemplateFragment.class);
        // All three templates are listed before a category is chosen, and only one is left after
        // the second category is picked.
        rows(chooser, R.id.rv_workflow_template, 3);
        chooser.getView().findViewById(R.id.ll_template).performClick();
        ListView categories = (ListView) chooser.getView().findViewById(R.id.lv_template_category);
        Ui.waitFor("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        // performItemClick needs a row view, so one is built from the adapter for position 1;
        // position and id are both 1.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        assertEquals("Behavioral health", text(chooser.getView(), R.id.tv_template));
        RecyclerView templates = rows(chooser, R.id.rv_workflow_template, 1);
        assertEquals("Move more", text(row(templates, 0).itemView, R.id.tv_workflow_name));
        // start returns the consent text, so this checks the wording shown for this template.
        assertEquals("I agree to get a nudge when I walk less than 5000 steps.", start(hub, "Move more"));

        RecyclerView programs = rows(child(child(hub, WorkFlowDataFragment.class), WorkFlowListFragment.class), R.id.rv_workflow_list, 1);
        assertEquals("Move more", text(row(programs, 0).itemView, R.id.tv_workflow_name));
        // The service also has the program; its first listed entry carries the template's name as
        // trigger_name.
        assertEquals("Move more", programs().getJSONObject(0).getString("trigger_name"));
    }

    @Test
    public void programsOpenedOnTheirMessagesTabStayThereAfterTheScreenIsRotated() throws Exception {
        // Uses its own controller instead of nav, because recreate() is only available on an
        // ActivityController.
        ActivityController<NavigationActivity> screen = NavigationTest.logInScreen(NavigationTest.finishedAccount());
        started(GLUCOSE);
        // WorkFlowFragment is built with 1, and after recreate() the pager is expected on index 1,
        // the messages page.
        screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, new WorkFlowFragment(1)).commit();
        Ui.waitFor("programs", () -> NavigationTest.shown(screen.get()) instanceof WorkFlowFragment);
        screen.recreate();
        WorkFlowDataFragment hub = child(NavigationTest.shown(screen.get()), WorkFlowDataFragment.class);
        assertEquals(1, ((ViewPager) hub.getView().findViewById(R.id.vp_workflow)).getCurrentItem());
    }

    @Test
    public void programsCanBePlayedPausedAndDeleted() throws Exception {
        started(GLUCOSE);
        started(MOVE_MORE);
        // Two programs are seeded; the glucose log is expected as the second row and starts with
        // the play icon.
        WorkFlowListFragment list = child(programsHub(), WorkFlowListFragment.class);
        RecyclerView programs = rows(list, R.id.rv_workflow_list, 2);
        assertEquals("Glucose log", text(row(programs, 1).itemView, R.id.tv_workflow_name));
        assertEquals(R.drawable.ic_workflow_play, icon(row(programs, 1).itemView));

        // Tapping the status icon turns the glucose log on, shown by the pause icon and by
        // workflow_status "1" for the service's second program while the first stays "0". A second
        // tap pauses it again and sets "0".
        row(programs, 1).itemView.findViewById(R.id.iv_workflow_status).performClick();
        Ui.waitFor("the glucose log running", () -> icon(row(programs, 1).itemView) == R.drawable.ic_workflow_pause);
        assertEquals(R.drawable.ic_workflow_play, icon(row(programs, 0).itemView));
        assertEquals("0", programs().getJSONObject(0).getString("workflow_status"));
        assertEquals("1", programs().getJSONObject(1).getString("workflow_status"));
        row(programs, 1).itemView.findViewById(R.id.iv_workflow_status).performClick();
        Ui.waitFor("paused", () -> icon(row(programs, 1).itemView) == R.drawable.ic_workflow_play);
        assertEquals("0", programs().getJSONObject(1).getString("workflow_status"));

        // Deleting asks for confirmation in a dialog; its yes button removes the program, leaving
        // the glucose log as the only row on screen and the only program at the service.
        row(programs, 0).itemView.findViewById(R.id.iv_workflow_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        rows(list, R.id.rv_workflow_list, 1);
        assertEquals("Glucose log", text(row(programs, 0).itemView, R.id.tv_workflow_name));
        assertEquals(1, programs().length());
    }

    @Test
    public void aProgramsMessagesCanBeReadMarkedReadAndDeleted() throws Exception {
        started(BLOOD_PRESSURE);
        // The message list is fetched once between the two starts; its result is not used.
        messages();
        started(MOVE_MORE);
        WorkFlowDataFragment hub = programsHub();
        ((ViewPager) hub.getView().findViewById(R.id.vp_workflow)).setCurrentItem(1);
        WOrkFlowMessageListFragment inbox = child(hub, WOrkFlowMessageListFragment.class);
        RecyclerView list = rows(inbox, R.id.rv_workflow_list, 2);
        assertEquals("A short walk would do you good today", text(row(list, 0).itemView, R.id.tv_message));

        // Tapping a message opens TriggerEventActivity with its text, and the service then reports
        // the first message as read ("1").
        row(list, 0).itemView.performClick();
        TriggerEventActivity opened = Ui.next(TriggerEventActivity.class);
        assertEquals("A short walk would do you good today", ((TextView) opened.findViewById(R.id.tv_message)).getText().toString());
        Ui.waitFor("read", () -> "1".equals(messages().optJSONObject(0).optString("is_read")));
        // Mark-all-read hides its own button when done, and the second message is then read at the
        // service too.
        inbox.getView().findViewById(R.id.tv_all_read).performClick();
        Ui.waitFor("all read", () -> inbox.getView().findViewById(R.id.tv_all_read).getVisibility() == View.GONE);
        assertEquals("1", messages().optJSONObject(1).optString("is_read"));

        // A long press asks to delete the message; after the confirmation one row and one stored
        // message are left.
        row(list, 1).itemView.performLongClick();
        confirm();
        rows(inbox, R.id.rv_workflow_list, 1);
        assertEquals(1, messages().length());
    }

    @Test
    public void theAlertsTabListsTheProgramsMessagesAndDeletesThemAll() throws Exception {
        started(BLOOD_PRESSURE);
        NavigationTest.tapMenu(nav, 6);
        Ui.waitFor("self help", () -> NavigationTest.shown(nav) instanceof DashboardSelfHelpFragment);
        SelfHelpFragment tabs = child(NavigationTest.shown(nav), SelfHelpFragment.class);
        ((ViewPager) tabs.getView().findViewById(R.id.vp_workflow)).setCurrentItem(2);
        AlertsFragment alerts = child(tabs, AlertsFragment.class);
        RecyclerView list = rows(alerts, R.id.rv_workflow_list, 1);
        assertEquals("Time to measure your blood pressure", text(row(list, 0).itemView, R.id.tv_message));

        // Delete-all asks for confirmation first; afterwards the list is empty and the service has
        // no messages left.
        alerts.getView().findViewById(R.id.tv_all_delete).performClick();
        confirm();
        rows(alerts, R.id.rv_workflow_list, 0);
        assertEquals(0, messages().length());
    }

    private RewardsFragment rewardsTab() {
        // Menu position 3 opens the reports; the first page is waited for before the pager moves
        // to page 2, where the rewards fragment lives.
        NavigationTest.tapMenu(nav, 3);
        Ui.waitFor("reports", () -> NavigationTest.shown(nav) instanceof MyReportFragment);
        Fragment reports = NavigationTest.shown(nav);
        child(reports, MyHealthFragment.class);
        ((ViewPager) reports.getView().findViewById(R.id.pager_reports)).setCurrentItem(2);
        return child(reports, RewardsFragment.class);
    }

    /** Asks to redeem; the grid of gift cards it shows. */
    private GridView giftCards() {
        // The previous newest dialog is remembered so that the wait ends only when the redeem menu
        // item shows a new one, not on a dialog left over from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(nav).clickMenuItem(R.id.action_redeem_reward);
        Ui.waitFor("the gift cards", () -> ShadowDialog.getLatestDialog() != before);
        return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
    }

    /** Asks to redeem, picks the gift card and redeems the points. */
    private void redeem(RewardsFragment rewards, String card, String points) {
        GridView cards = giftCards();
        // There is no break, so every card whose description matches is tapped.
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            if (((RewardsGiftCardBean) cards.getAdapter().getItem(i)).getDescription().equals(card)) {
                cards.performItemClick(cards.getAdapter().getView(i, null, cards), i, i);
            }
        }
        // The amount dialog is a DialogFragment tagged "MyDialogFragment" in the rewards
        // fragment's child manager; both the fragment and its dialog must exist before the points
        // are typed.
        Ui.waitFor("the amount", () -> rewards.getChildFragmentManager().findFragmentByTag("MyDialogFragment") != null
                && ((DialogFragment) rewards.getChildFragmentManager().findFragmentByTag("MyDialogFragment")).getDialog() != null);
        Dialog amount = ((DialogFragment) rewards.getChildFragmentManager().findFragmentByTag("MyDialogFragment")).getDialog();
        ((TextView) amount.findViewById(R.id.et_points_to_redeem)).setText(points);
        amount.findViewById(R.id.submit_btn).performClick();
    }

    private static JSONArray orders() {
        // The first page of the user's reward history at the rewards service, listed under "Data".
        return stored(WebUtils.REWARD_URL, "getrewardhistory", "page", "1").optJSONArray("Data");
    }

    @Test
    public void theReportsShowTheMyHealthAndComparisonPages() throws Exception {
        NavigationTest.tapMenu(nav, 3);
        Ui.waitFor("reports", () -> NavigationTest.shown(nav) instanceof MyReportFragment);
        Fragment reports = NavigationTest.shown(nav);
        // Both report pages load a service URL with the user id as a query parameter, for example
        // BASE_URL + "pages/myhealth?user_id=" + the id.
        String user = "?user_id=" + App.getString(App.PREF.USERID, "");
        WebView health = (WebView) child(reports, MyHealthFragment.class).getView().findViewById(R.id.wb_report);
        Ui.waitFor("my health", () -> (WebUtils.BASE_URL + "pages/myhealth" + user).equals(shadowOf(health).getLastLoadedUrl()));
        WebView comparison = (WebView) child(reports, ComparisonFragment.class).getView().findViewById(R.id.wb_report);
        Ui.waitFor("the comparison", () -> (WebUtils.BASE_URL + "pages/comparison" + user).equals(shadowOf(comparison).getLastLoadedUrl()));
    }

    @Test
    public void redeemingPointsLowersTheBalanceAndShowsInTheHistory() throws Exception {
        // The account starts with 500 points; redeeming 200 leaves 300 current points while the
        // total earned stays 500.
        RewardsFragment rewards = rewardsTab();
        RedeemRewardsFrag redeem = child(rewards, RedeemRewardsFrag.class);
        Ui.waitFor("the balance", () -> text(redeem.getView(), R.id.tv_current_earned_points_val).equals("500"));
        redeem(rewards, "Amazon.com gift card", "200");
        Ui.waitForToast("Your Amazon.com gift card order has been placed");
        Ui.waitFor("the new balance", () -> text(redeem.getView(), R.id.tv_current_earned_points_val).equals("300"));
        assertEquals("500", text(redeem.getView(), R.id.tv_total_earned_points_val));
        ListView history = (ListView) redeem.getView().findViewById(R.id.reward_history_list);
        // The history gets one order row showing the 200 points, "$2.00" and the order id the
        // service holds for its first order.
        View order = rows(history, 1).getView(0, null, history);
        assertEquals("200", text(order, R.id.txt_pointss));
        assertEquals("$2.00", text(order, R.id.txt_amount));
        assertEquals(orders().getJSONObject(0).getString("order_id"), text(order, R.id.txt_orderid));

        ((ViewPager) rewards.getView().findViewById(R.id.pager_history)).setCurrentItem(1);
        ListView earned = (ListView) child(rewards, EarnedHistoryRewardsFragment.class).getView().findViewById(R.id.earned_reward_list);
        View study = rows(earned, 1).getView(0, null, earned);
        assertEquals("Health profile", text(study, R.id.tv_study_name));
        assertEquals("500", text(study, R.id.tv_rewards));
    }

    @Test
    public void continuingWithoutTickingTheConsentIsRefused() throws Exception {
        NavigationTest.tapMenu(nav, 7);
        Ui.waitFor("programs", () -> NavigationTest.shown(nav) instanceof WorkFlowFragment);
        WorkFlowFragment hub = (WorkFlowFragment) NavigationTest.shown(nav);
        // Opens the chooser the same way as
        // aTemplateChosenByCategoryStartsAfterItsConsentAndShowsInThePrograms, but taps Continue
        // without ticking the box.
        child(hub, WorkFlowInitialFragment.class).getView().findViewById(R.id.tv_third_option).performClick();
        Dialog consent = consent(hub, "Glucose log");
        consent.findViewById(R.id.tv_continue).performClick();
        // Refusal shows the accept-terms toast, keeps the consent open and leaves the service with
        // no programs.
        Ui.waitForToast(nav.getString(R.string.text_accept_terms));
        assertTrue(consent.isShowing());
        assertEquals(0, programs().length());
    }

    @Test
    public void aNewGiftCardRowShowsTheCardsNameAndPoints() throws Exception {
        child(rewardsTab(), RedeemRewardsFrag.class);
        GridView cards = giftCards();
        // The card at adapter position 1 is built as a fresh row to check its name and its minimum
        // and maximum points labels.
        View starbucks = cards.getAdapter().getView(1, null, cards);
        assertEquals("Starbucks card", text(starbucks, R.id.tv_card_name));
        assertEquals("Min points: 500", text(starbucks, R.id.tv_min_point));
        assertEquals("Max points: 500", text(starbucks, R.id.tv_max_point));
    }

    @Test
    public void redeemingMorePointsThanTheBalanceIsRefused() throws Exception {
        RewardsFragment rewards = rewardsTab();
        RedeemRewardsFrag redeem = child(rewards, RedeemRewardsFrag.class);
        Ui.waitFor("the balance", () -> text(redeem.getView(), R.id.tv_current_earned_points_val).equals("500"));
        // Asking for 600 of the 500 points is refused: a toast, no order at the service and an
        // unchanged balance.
        redeem(rewards, "Amazon.com gift card", "600");
        Ui.waitForToast("Not enough Study reward point to redeem");
        assertEquals(0, orders().length());
        assertEquals("500", text(redeem.getView(), R.id.tv_current_earned_points_val));
    }

    @Test
    public void aLoneDecimalPointAsTheAmountIsRefused() throws Exception {
        RewardsFragment rewards = rewardsTab();
        RedeemRewardsFrag redeem = child(rewards, RedeemRewardsFrag.class);
        Ui.waitFor("the balance", () -> text(redeem.getView(), R.id.tv_current_earned_points_val).equals("500"));
        // A lone "." is sent as the amount; the refusal shows the given toast and no order is
        // created.
        redeem(rewards, "Amazon.com gift card", ".");
        Ui.waitForToast("The supplied input entity was invalid.");
        assertEquals(0, orders().length());
    }

    @Test
    public void withTheProgramsTabTurnedOffTheJournalFirstShowsNoAddButton() throws Exception {
        // The flag is set before the hub opens, so the tabs are built without the programs tab:
        // the journal becomes page 0 and the add button is hidden.
        App.putBoolean(App.PREF.dtx, false);
        NavigationTest.tapMenu(nav, 6);
        Ui.waitFor("self help", () -> NavigationTest.shown(nav) instanceof DashboardSelfHelpFragment);
        SelfHelpFragment tabs = child(NavigationTest.shown(nav), SelfHelpFragment.class);
        assertEquals(nav.getString(R.string.text_journal), ((ViewPager) tabs.getView().findViewById(R.id.vp_workflow)).getAdapter().getPageTitle(0));
        assertEquals(View.GONE, tabs.getView().findViewById(R.id.fab_add_workflow).getVisibility());
    }
}
