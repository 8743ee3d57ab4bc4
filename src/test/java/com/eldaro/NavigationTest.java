/*
 * Robolectric tests that drive the main screen from a real log-in, with server state set up
 * through direct requests to a test server. The call helper builds request bodies, finishedAccount
 * prepares an account whose profile is complete, and logInScreen types into the log-in screen and
 * builds the main screen from the intent it starts. shown, tapMenu, tapToolbarMenu and title read
 * or drive that screen, and each test waits with the Ui helpers rather than asserting at once,
 * because loads and screen changes finish asynchronously.
 */
package com.eldaro;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.activities.LoginScrActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.SplashScrActivity;
import com.eldaro.fragments.DashBoardOptionsFragment;
import com.eldaro.fragments.DashBoard_V3;
import com.eldaro.fragments.DashboardHealthFinderFragment;
import com.eldaro.fragments.DashboardHealthTopicsFragment;
import com.eldaro.fragments.DashboardSelfHelpFragment;
import com.eldaro.fragments.DocumentsFrag;
import com.eldaro.fragments.HomeFragment;
import com.eldaro.fragments.LocationFragment;
import com.eldaro.fragments.MyReportFragment;
import com.eldaro.fragments.NetworkDashBoardFragment;
import com.eldaro.fragments.NotificationFragment;
import com.eldaro.fragments.ResearchDashBoardFragment;
import com.eldaro.fragments.SourcesDashboardFragment;
import com.eldaro.fragments.myinfospace.KnoledgeBase;
import com.eldaro.fragments.workflow.WorkFlowFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void server() throws Exception {
        // Runs before each test method, so the server requests made by the helpers below have a
        // server to answer them.
        TestServer.start();
    }

    static JSONObject call(String url, String method, JSONObject params) throws Exception {
        // params.remove runs before params is nested, so service_key moves to the top level and
        // leaves the caller's object: {userid:7, service_key:k} gives {method, service_key:k,
        // params:{userid:7}}. When params has no service_key, remove yields null.
        JSONObject body = new JSONObject().put("method", method).put("service_key", params.remove("service_key")).put("params", params);
        return WebUtils.getServerStreamEntity(url, body.toString(), 1);
    }

    /** A verified account whose profile wizard is done, as the wizard leaves it. */
    static String finishedAccount() throws Exception {
        String email = AccountTest.verifiedAccount();
        // Logs in directly, without the UI, only to get the userid and service_key that the
        // profile update must carry.
        JSONObject login = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        // Stage 2 with profilecompleted 1 is the state the finished wizard leaves, so the later
        // log-in goes to the main screen rather than back into the wizard.
        call(WebUtils.USER, "updateuserinfo", new JSONObject().put("userid", login.getString("userid"))
                .put("service_key", login.getString("service_key")).put("stage", "2").put("profilecompleted", "1"));
        return email;
    }

    static NavigationActivity logIn(String email) {
        // get() returns the activity from a controller that setup() has already taken through
        // create, start and resume.
        return logInScreen(email).get();
    }

    /** The main screen the log-in opens, with the controller that can rotate it. */
    static ActivityController<NavigationActivity> logInScreen(String email) {
        LoginScrActivity login = AccountTest.openLogin();
        AccountTest.type(login, R.id.login_email, email);
        AccountTest.type(login, R.id.login_password, AccountTest.PASSWORD);
        // The click only records a started intent; Robolectric does not launch the next activity
        // itself.
        login.findViewById(R.id.login_btn).performClick();
        // Builds the main screen from the intent the log-in click started, so it sees the same
        // extras a real launch would.
        return Robolectric.buildActivity(NavigationActivity.class, Ui.started(NavigationActivity.class)).setup();
    }

    static Fragment shown(NavigationActivity nav) {
        // The container fills only after the screen's asynchronous work, so this polls before the
        // second lookup returns the fragment.
        Ui.waitFor("the screen", () -> nav.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return nav.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void tapMenu(NavigationActivity nav, int row) {
        RecyclerView menu = (RecyclerView) nav.findViewById(R.id.rv_side_menu);
        // A RecyclerView lays out no rows until it is measured and laid out.
        menu.measure(0, 0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // 4000-pixel height leaves room for every row, including the last of the twelve checked
        // below.
        menu.layout(0, 0, 1080, 4000);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Taps an entry of the main screen's toolbar menu; its screen shows with the entry's name as title. */
    static <T extends Fragment> T tapToolbarMenu(NavigationActivity nav, int item, Class<T> screen) {
        // Waits for the first screen so the toolbar menu has been built before it is read.
        shown(nav);
        Menu menu = ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu();
        Ui.waitFor("the toolbar menu", () -> menu.findItem(item) != null && menu.findItem(item).isVisible());
        // The title is read before the tap, because the test then checks that the new screen shows
        // that same name.
        String name = menu.findItem(item).getTitle().toString();
        menu.performIdentifierAction(item, 0);
        Ui.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(nav)));
        assertEquals(name, title(nav));
        return screen.cast(shown(nav));
    }

    static String title(NavigationActivity nav) {
        // Reads the custom title view inside the toolbar, not the Toolbar's own title.
        return ((TextView) nav.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void everyHomeMenuEntryOpensItsHubAndBackReturnsToTheMenu() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        assertTrue(shown(nav) instanceof HomeFragment);
        List<Class<?>> hubs = Arrays.<Class<?>>asList(DashBoardOptionsFragment.class, ResearchDashBoardFragment.class,
                NetworkDashBoardFragment.class, MyReportFragment.class, SourcesDashboardFragment.class, DocumentsFrag.class,
                DashboardSelfHelpFragment.class, WorkFlowFragment.class, DashboardHealthTopicsFragment.class,
                DashboardHealthFinderFragment.class, LocationFragment.class, KnoledgeBase.class);
        RecyclerView menu = (RecyclerView) nav.findViewById(R.id.rv_side_menu);
        // Ties the row count to the list, so a menu row added without a matching hub here fails
        // the test.
        assertEquals(hubs.size(), menu.getAdapter().getItemCount());
        for (int row = 0; row < hubs.size(); row++) {
            tapMenu(nav, row);
            // Waits for any change away from home, so a wrong screen fails on the class check that
            // follows rather than timing out.
            Ui.waitFor(hubs.get(row).getSimpleName(), () -> !(shown(nav) instanceof HomeFragment));
            assertEquals(hubs.get(row), shown(nav).getClass());
            // Back must return to the home menu with the app name as title before the next row is
            // tapped.
            nav.onBackPressed();
            Ui.waitFor("the home menu", () -> shown(nav) instanceof HomeFragment);
            assertEquals(nav.getString(R.string.app_name), title(nav));
        }
    }

    @Test
    public void dashboardTilesOpenTheHealthDashboardAndRefuseResearchToNonPanelMembers() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        shown(nav);
        // Row 0 is the tile screen, the first entry in the hub list above.
        tapMenu(nav, 0);
        Ui.waitFor("tiles", () -> shown(nav) instanceof DashBoardOptionsFragment);
        shown(nav).getView().findViewById(R.id.ll_research_studies).performClick();
        // A user who is not a panel member gets a dialog for the research tile, and the next line
        // checks that the screen did not change.
        Ui.waitFor("the non-panel dialog", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shown(nav) instanceof DashBoardOptionsFragment);
        shown(nav).getView().findViewById(R.id.ll_health_dashboard).performClick();
        Ui.waitFor("the health dashboard", () -> shown(nav) instanceof DashBoard_V3);
        DashBoard_V3 dashboard = (DashBoard_V3) shown(nav);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) dashboard.getView().findViewById(R.id.vp_dashboard);
        // The health dashboard must open with exactly three pages in its pager.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aFollowRequestShowsInTheBadgeAndItsNotificationOpensTheRequests() throws Exception {
        String email = finishedAccount();
        String other = finishedAccount();
        JSONObject me = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        JSONObject them = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", other)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        // The other account sends the request naming this account as follower, and the server must
        // answer success "1".
        assertEquals("1", call(WebUtils.PEOPLE_URL, "sendfollowrequest", new JSONObject().put("userid", them.getString("userid"))
                .put("service_key", them.getString("service_key")).put("followerid", me.getString("userid"))).getString("success"));

        NavigationActivity nav = logIn(email);
        shown(nav);
        TextView badge = (TextView) nav.findViewById(R.id.tv_notification_count);
        // The badge is filled after the main screen starts, so the test polls until it reads "1".
        Ui.waitFor("the badge", () -> "1".equals(badge.getText().toString()));
        nav.findViewById(R.id.rl_notification).performClick();
        Ui.waitFor("notifications", () -> shown(nav) instanceof NotificationFragment);
        NotificationFragment notifications = (NotificationFragment) shown(nav);
        ListView list = (ListView) notifications.getView().findViewById(R.id.notification);
        // The wait for a count above one and the reads at position 1 treat position 0 as not a
        // notification row, so the first notification sits at index 1.
        Ui.waitFor("the row", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Ann Lee wants to follow you", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // The row must show some time text; its value depends on when the request was made, so
        // only a non-empty value is checked.
        assertTrue(((TextView) row.findViewById(R.id.time)).getText().length() > 0);
        // Clicking the notification must open the requests screen and mark it read on the server.
        list.performItemClick(null, 1, 1);
        Ui.waitFor("the requests", () -> shown(nav) instanceof NetworkDashBoardFragment);
        // Marking it read happens asynchronously, so the server count is polled until it reaches
        // "0".
        Ui.eventually("the notification read", () -> "0".equals(call(WebUtils.NOTIFICATION_URL, "getnotificationcount", new JSONObject()
                .put("user_id", me.getString("userid")).put("service_key", me.getString("service_key"))).getString("notification_count")));
    }

    /** Drags the list down from its top, as a user pulls it to refresh. */
    static void pull(ListView list) {
        // Exact specs of 1080 by 1920 give the list a size, so the touch points fall inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Converts a 100 dp drag to pixels from the start at y 20: at density 1 the finger lifts
        // at 120, at density 2 at 220.
        float end = 20 + 100 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The lift comes 100 ms after the press, at the computed end point.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, end, 0));
    }

    @Test
    public void aPullWithoutAConnectionEndsSoThatAPullOnceBackShowsANewNotification() throws Exception {
        String email = finishedAccount();
        JSONObject me = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        NavigationActivity nav = logIn(email);
        shown(nav);
        nav.findViewById(R.id.rl_notification).performClick();
        Ui.waitFor("notifications", () -> shown(nav) instanceof NotificationFragment);
        PullToRefreshListView list = (PullToRefreshListView) shown(nav).getView().findViewById(R.id.notification);
        // The first load must finish, so that the pull below starts a new refresh rather than
        // joining the first one.
        Ui.waitFor("the first load", () -> !list.isRefreshing());

        ConnectivityManager connectivity = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline pull.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(list);
        // The offline pull must report the connection error, and the test name requires the
        // refresh to end so that a later pull can still run.
        Ui.waitForToast(nav.getString(R.string.connection_error));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // A further finished account sends a request while the list is showing, so only a refresh
        // can show it.
        JSONObject them = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", finishedAccount())
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        call(WebUtils.PEOPLE_URL, "sendfollowrequest", new JSONObject().put("userid", them.getString("userid"))
                .put("service_key", them.getString("service_key")).put("followerid", me.getString("userid")));
        pull(list);
        // The second pull, made with the network back, must show the new notification as a row.
        Ui.waitForRows(list, 1);
    }

    @Test
    public void aNotificationThatComesInOnARefreshShowsItsOwnText() throws Exception {
        JSONObject me = NetworkTest.account("Annie", "1");
        NetworkTest.people(NetworkTest.account("Rita", "1"), "sendfollowrequest", new JSONObject().put("followerid", me.getString("userid")));
        NavigationActivity nav = logIn(me.getString("email"));
        shown(nav);
        nav.findViewById(R.id.rl_notification).performClick();
        Ui.waitFor("notifications", () -> shown(nav) instanceof NotificationFragment);
        Fragment notifications = shown(nav);
        // Waits until the one existing request shows, so the refresh below is what brings the
        // second.
        ListView list = NetworkTest.rows(notifications, R.id.notification, 1);
        NetworkTest.people(NetworkTest.account("Rex", "1"), "sendfollowrequest", new JSONObject().put("followerid", me.getString("userid")));
        pull(list);
        NetworkTest.rows(notifications, R.id.notification, 2);
        // Child 1 must show the new request's own message, not the earlier row's.
        assertEquals("Rex Lee wants to follow you", NetworkTest.text(list.getChildAt(1), R.id.message));
    }

    @Test
    public void aDeepLinkAndAPushMessageOpenTheirScreens() throws Exception {
        logIn(finishedAccount());
        // NO_WRAP keeps a line break out of the Base64 value, which goes into the deep link's
        // query string.
        String type = Base64.encodeToString("2".getBytes("UTF-8"), Base64.NO_WRAP);
        Robolectric.buildActivity(SplashScrActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("eldaro://open?type=" + type))).setup();
        // The splash screen forwards the deep link to the main screen, which this picks up as the
        // next started activity.
        NavigationActivity nav = Ui.next(NavigationActivity.class);
        // A type of "2" must open the research hub.
        Ui.waitFor("interventions", () -> shown(nav) instanceof ResearchDashBoardFragment);

        // The intent MyFirebaseMessagingService puts in a "ProfileImageUpdated" notification.
        NavigationActivity pushed = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("fragment_id", 48)).setup().get();
        // fragment_id 48 in the intent must open the notifications screen directly.
        Ui.waitFor("notifications", () -> shown(pushed) instanceof NotificationFragment);
    }

    @Test
    public void theChangePasswordDialogChangesThePasswordOnTheServer() throws Exception {
        String email = finishedAccount();
        NavigationActivity nav = logIn(email);
        shown(nav);
        nav.openChangePasswordDialog();
        // The dialog is added as a fragment tagged change_password, which shows asynchronously.
        Ui.waitFor("the dialog", () -> nav.getSupportFragmentManager().findFragmentByTag("change_password") != null);
        android.app.Dialog dialog = ((android.support.v4.app.DialogFragment) nav.getSupportFragmentManager()
                .findFragmentByTag("change_password")).getDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.curr_pass)).setText(AccountTest.PASSWORD);
        ((android.widget.EditText) dialog.findViewById(R.id.new_pass)).setText("Newer#4567");
        ((android.widget.EditText) dialog.findViewById(R.id.new_pass_conf)).setText("Newer#4567");
        dialog.findViewById(R.id.submit_btn).performClick();
        // The toast confirms that the server accepted the change before the logins below check it.
        Ui.waitForToast("Your password has been changed");
        // The new password must log in with success "1".
        assertEquals("1", call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", "Newer#4567").put("domain_name", "qs")).getString("success"));
        // The old password must now fail with "0", which proves the server changed it.
        assertEquals("0", call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs")).getString("success"));
    }

    @Test
    public void logoutReturnsToThePreLoginPage() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        shown(nav);
        nav.logout();
        // Logout must start the pre-login page as the next activity.
        Ui.next(org.taptwo.android.widget.viewflow.example.PreLoginPage.class);
        // The logged-in preference must be cleared, so a restart would not skip the log-in.
        assertTrue(!App.getBoolean(App.PREF.IS_LOGEDIN, false));
    }
}
