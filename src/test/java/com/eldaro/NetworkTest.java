/*
 * Drives the app's network screens end to end under Robolectric against the test server started
 * before each test, the way two or more users would. Accounts are created and linked through
 * direct server calls (account, people, connect), then a user logs in and the test walks the
 * screens: openNetwork and openPeople reach a tab, child waits for the tab's fragment, and rows
 * waits for a list to fill and lays it out so its rows can be read and clicked. Results are
 * checked on screen, in toasts, and again through the server, often from the other user's side
 * after a fresh log-in.
 */
package com.eldaro;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.activities.NavigationActivity;
import com.eldaro.fragments.AcceptCargiverFrag;
import com.eldaro.fragments.AdvanceSearchFrag;
import com.eldaro.fragments.Caregiverfrag;
import com.eldaro.fragments.Condition_Frag;
import com.eldaro.fragments.Connected_Detail_Frag;
import com.eldaro.fragments.Connected_Frag;
import com.eldaro.fragments.NetworkDashBoardFragment;
import com.eldaro.fragments.PeopleFragment;
import com.eldaro.fragments.PeopleSharingFragment;
import com.eldaro.fragments.Requests_Frag;
import com.eldaro.fragments.RequestedCaregiverFrag;
import com.eldaro.fragments.Researcherfrag;
import com.eldaro.fragments.Suggested_Frag;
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

import static com.eldaro.NavigationTest.call;
import static com.eldaro.NavigationTest.logIn;
import static com.eldaro.NavigationTest.shown;
import static com.eldaro.NavigationTest.tapMenu;
import static org.junit.Assert.assertEquals;

/** The network's jobs: people and follow requests, sharing, caregivers, researchers, history. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Runs before every test, so each test starts with the test server up.
     */
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /** A finished account named first + " Lee"; the log-in reply (userid, service_key, email). */
    static JSONObject account(String first, String usertype) throws Exception {
        // System.nanoTime keeps each address distinct, so one test can make several accounts and
        // tests never collide on a sign-up.
        String email = "net" + System.nanoTime() + "@example.com";
        call(WebUtils.KEY_URL, "newsignup", new JSONObject().put("email", email).put("first_name", first)
                .put("last_name", "Lee").put("age", "30").put("password", AccountTest.PASSWORD)
                .put("confirm_password", AccountTest.PASSWORD).put("domain_name", "qs").put("usertype", usertype));
        // The account is verified before the log-in call that follows it.
        call(WebUtils.KEY_URL, "verifycontinue", new JSONObject().put("email", email));
        JSONObject login = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        // Sets stage 2 and profilecompleted 1 with the log-in's own userid and key, which is what
        // the doc comment calls a finished account.
        call(WebUtils.USER, "updateuserinfo", new JSONObject().put("userid", login.getString("userid"))
                .put("service_key", login.getString("service_key")).put("stage", "2").put("profilecompleted", "1"));
        // The returned log-in reply is what every other helper reads userid, service_key and email
        // from.
        return login;
    }

    /**
     * Adds who's service_key to params and sends it to the people endpoint; JSONObject.put returns
     * the same object, so the caller's params now carry the key too.
     */
    static JSONObject people(JSONObject who, String method, JSONObject params) throws Exception {
        return call(WebUtils.PEOPLE_URL, method, params.put("service_key", who.getString("service_key")));
    }

    /** from asks to follow to, and to accepts, through the server. */
    static void connect(JSONObject from, JSONObject to) throws Exception {
        // The request is sent under from's key, naming to as the followerid.
        people(from, "sendfollowrequest", new JSONObject().put("followerid", to.getString("userid")));
        // Takes the hash of the first pending request to `to`, so this works only when from's
        // request is the only one waiting.
        String hash = people(to, "requested", new JSONObject()).getJSONArray("userRequests").getJSONObject(0).getString("hash");
        // Answering with the hash and "accept" under to's key makes the two connected.
        people(to, "followeraccept", new JSONObject().put("hash", hash).put("response", "accept"));
    }

    /**
     * Waits until the parent holds a child fragment of the type that has a view, then returns it.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        Ui.waitFor(type.getSimpleName(), () -> find(parent, type) != null);
        return find(parent, type);
    }

    /**
     * Walks the parent's child fragments in order and returns the first of the type whose view
     * exists; fragments without a view are skipped, so a half-built one is never returned, and
     * null means none yet.
     */
    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Clicks tab index of the strip with id tabsId, reaching the tab views as children of the
     * strip's first child.
     */
    static void tab(Fragment host, int tabsId, int index) {
        ((ViewGroup) ((ViewGroup) host.getView().findViewById(tabsId)).getChildAt(0)).getChildAt(index).performClick();
    }

    /**
     * Menu item 2 opens the network dashboard, which is returned once it is the shown fragment.
     */
    static NetworkDashBoardFragment openNetwork(NavigationActivity nav) {
        shown(nav);
        tapMenu(nav, 2);
        Ui.waitFor("the network", () -> shown(nav) instanceof NetworkDashBoardFragment);
        return (NetworkDashBoardFragment) shown(nav);
    }

    /**
     * Tab indexes as the tests use them: 0 connected people, 1 requests, 2 suggestions, 3 search.
     */
    static PeopleFragment openPeople(NavigationActivity nav, int tab) {
        PeopleFragment people = child(openNetwork(nav), PeopleFragment.class);
        tab(people, R.id.tabs_history, tab);
        return people;
    }

    /** The list with id in f once it shows count rows (after its header row), laid out. */
    static ListView rows(Fragment f, int id, int count) {
        // The id must name a ListView inside f's view.
        ListView list = (ListView) f.getView().findViewById(id);
        // The adapter counts header rows too, so the wait adds them: count 1 with one header waits
        // for an adapter count of 2.
        int header = list.getHeaderViewsCount();
        Ui.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count + header);
        // Without an exact measure and a layout the list creates no row views and getChildAt
        // returns null; the 1080 by 6000 size is tall enough for every row these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /**
     * Reads the text of the TextView with id inside a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an alert dialog and presses its positive button, which is how the accept, reject
     * and sharing steps are confirmed.
     */
    static void confirm() {
        Ui.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void oneFindsTheOtherAndAsksToFollowTheOtherAcceptsAndBothAreConnected() throws Exception {
        // Usertype "1" is the plain user in these tests; carers use "1,2" and researchers "1,2,3".
        JSONObject ann = account("Annie", "1");
        JSONObject bob = account("Bobby", "1");
        NavigationActivity nav = logIn(ann.getString("email"));
        AdvanceSearchFrag search = child(openPeople(nav, 3), AdvanceSearchFrag.class);
        ((EditText) search.getView().findViewById(R.id.people_name)).setText(bob.getString("email"));
        search.getView().findViewById(R.id.submit_btn).performClick();
        ListView found = rows(search, R.id.suggestedlist, 1);
        // Child 0 is the header, so child 1 is the first found person.
        assertEquals("Bobby Lee", text(found.getChildAt(1), R.id.text_name));
        // In the search results edit_doc_detail is the button that sends the follow request.
        found.getChildAt(1).findViewById(R.id.edit_doc_detail).performClick();
        Ui.waitForToast("Your request has been sent");

        NavigationActivity bobs = logIn(bob.getString("email"));
        Requests_Frag requests = child(openPeople(bobs, 1), Requests_Frag.class);
        ListView asking = rows(requests, R.id.connectedlist, 1);
        assertEquals("Annie Lee", text(asking.getChildAt(1), R.id.text_name));
        // In the requests list delete_doc_detail is the button that accepts, as the toast after
        // the confirm shows.
        asking.getChildAt(1).findViewById(R.id.delete_doc_detail).performClick();
        confirm();
        Ui.waitForToast("You are now connected with Annie Lee");
        // Waiting for zero rows checks that the accepted request has left the list.
        rows(requests, R.id.connectedlist, 0);
        // Going back before reopening the people tab makes the connected list load afresh.
        bobs.onBackPressed();
        Connected_Frag bobsConnected = child(openPeople(bobs, 0), Connected_Frag.class);
        assertEquals("Annie Lee", text(rows(bobsConnected, R.id.connectedlist, 1).getChildAt(1), R.id.text_name));

        // A new log-in as Annie checks the connection from her side as well.
        Connected_Frag annsConnected = child(openPeople(logIn(ann.getString("email")), 0), Connected_Frag.class);
        assertEquals("Bobby Lee", text(rows(annsConnected, R.id.connectedlist, 1).getChildAt(1), R.id.text_name));
    }

    @Test
    public void aSuggestedPersonIsAskedToFollow() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject bob = account("Bobby", "1");
        Suggested_Frag suggested = child(openPeople(logIn(ann.getString("email")), 2), Suggested_Frag.class);
        ListView list = (ListView) suggested.getView().findViewById(R.id.connectedlist);
        // More than one adapter row means the header plus at least one suggestion.
        Ui.waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Whatever number of suggestions arrived is passed to rows, which subtracts nothing but
        // waits for that count plus the header.
        View first = rows(suggested, R.id.connectedlist, list.getAdapter().getCount() - 1).getChildAt(1);
        assertEquals("Bobby Lee", text(first, R.id.text_name));
        // For a suggested person the same button reads "Follow".
        assertEquals("Follow", text(first, R.id.edit_doc_detail));
        first.findViewById(R.id.edit_doc_detail).performClick();
        Ui.waitForToast("Your request has been sent");
        // The server side confirms Bobby now has Annie's request waiting.
        JSONArray asking = people(bob, "requested", new JSONObject()).getJSONArray("userRequests");
        assertEquals(ann.getString("userid"), asking.getJSONObject(0).getString("UserID"));
    }

    @Test
    public void aSharingSwitchChangesWhatTheConnectionSees() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject bob = account("Bobby", "1");
        connect(ann, bob);
        NavigationActivity bobs = logIn(bob.getString("email"));
        Connected_Frag connected = child(openPeople(bobs, 0), Connected_Frag.class);
        // tv_share on a connected row opens the sharing screen for that connection.
        rows(connected, R.id.connectedlist, 1).getChildAt(1).findViewById(R.id.tv_share).performClick();
        Ui.waitFor("the sharing", () -> shown(bobs) instanceof PeopleSharingFragment);
        // Three sharing switches are expected, the first being Conditions.
        ListView switches = rows(shown(bobs), R.id.lv_sharing_features, 3);
        assertEquals("Conditions", text(switches.getChildAt(0), R.id.tv_comp_name));
        switches.getChildAt(0).findViewById(R.id.sw_component).performClick();
        // Turning a switch off asks for confirmation before it is sent.
        confirm();
        // The first sharing entry's status turns 0 once the change reaches the server.
        Ui.eventually("the change stored", () -> people(bob, "sharingdetails", new JSONObject().put("follower_id", ann.getString("userid")))
                .getJSONArray("resultArr").getJSONObject(0).getInt("status") == 0);

        Connected_Frag annsConnected = child(openPeople(logIn(ann.getString("email")), 0), Connected_Frag.class);
        GridView shared = (GridView) rows(annsConnected, R.id.connectedlist, 1).getChildAt(1).findViewById(R.id.grid_view_people);
        // With Conditions no longer shared, Annie sees 2 of the 3 features, Symptoms first.
        assertEquals(2, shared.getAdapter().getCount());
        assertEquals("Symptoms", ((TextView) shared.getAdapter().getView(0, null, shared)).getText().toString());
    }

    @Test
    public void theSharingSwitchesStillActForTheConnectionAfterTheScreenIsRotated() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject bob = account("Bobby", "1");
        connect(ann, bob);
        // logInScreen returns the controller so the activity can be recreated as on a rotation.
        ActivityController<NavigationActivity> screen = NavigationTest.logInScreen(bob.getString("email"));
        Connected_Frag connected = child(openPeople(screen.get(), 0), Connected_Frag.class);
        rows(connected, R.id.connectedlist, 1).getChildAt(1).findViewById(R.id.tv_share).performClick();
        Ui.waitFor("the sharing", () -> shown(screen.get()) instanceof PeopleSharingFragment);
        // recreate builds a new activity, so screen.get() is read again afterwards rather than
        // kept.
        screen.recreate();
        // The sharing screen must come back after the recreate with its three switches working.
        ListView switches = rows(shown(screen.get()), R.id.lv_sharing_features, 3);
        switches.getChildAt(0).findViewById(R.id.sw_component).performClick();
        confirm();
        Ui.eventually("the change stored", () -> people(bob, "sharingdetails", new JSONObject().put("follower_id", ann.getString("userid")))
                .getJSONArray("resultArr").getJSONObject(0).getInt("status") == 0);
    }

    @Test
    public void aCaregiverRequestIsAcceptedAndTheCaregiverListed() throws Exception {
        JSONObject ann = account("Annie", "1");
        // Usertype "1,2" makes the caregiver account.
        JSONObject carer = account("Carer", "1,2");
        // The caregiver request goes to the profile endpoint under the carer's key, addressed by
        // Annie's email.
        call(WebUtils.PROFILE, "sendcaregiverrequest", new JSONObject().put("email", ann.getString("email"))
                .put("service_key", carer.getString("service_key")));
        NavigationActivity nav = logIn(ann.getString("email"));
        NetworkDashBoardFragment hub = openNetwork(nav);
        // Network tab 1 is Caregivers; inside it tab 1 holds requested caregivers.
        tab(hub, R.id.tabs_network, 1);
        Caregiverfrag caregivers = child(hub, Caregiverfrag.class);
        tab(caregivers, R.id.tabs_history, 1);
        RequestedCaregiverFrag requested = child(caregivers, RequestedCaregiverFrag.class);
        ListView asking = rows(requested, R.id.caregiverlist, 1);
        assertEquals("Carer Lee", text(asking.getChildAt(1), R.id.text_name));
        // Here too delete_doc_detail accepts the request, after which the requested list is empty.
        asking.getChildAt(1).findViewById(R.id.delete_doc_detail).performClick();
        rows(requested, R.id.caregiverlist, 0);

        // Going back and reopening the network reloads the caregiver lists, so the accepted carer
        // is read fresh.
        nav.onBackPressed();
        hub = openNetwork(nav);
        tab(hub, R.id.tabs_network, 1);
        // The Caregivers tab opens on its accepted list, which shows the carer's name in
        // caregiver_name.
        AcceptCargiverFrag accepted = child(child(hub, Caregiverfrag.class), AcceptCargiverFrag.class);
        assertEquals("Carer Lee", text(rows(accepted, R.id.caregiverlist, 1).getChildAt(1), R.id.caregiver_name));
    }

    @Test
    public void aResearchersMessageIsListedAndOpensItsScreen() throws Exception {
        JSONObject ann = account("Annie", "1");
        // Usertype "1,2,3" makes the researcher account, whose follow request shows under network
        // tab 2.
        JSONObject researcher = account("Rita", "1,2,3");
        people(researcher, "sendfollowrequest", new JSONObject().put("followerid", ann.getString("userid")));
        NavigationActivity nav = logIn(ann.getString("email"));
        NetworkDashBoardFragment hub = openNetwork(nav);
        tab(hub, R.id.tabs_network, 2);
        Researcherfrag researchers = child(hub, Researcherfrag.class);
        ListView list = rows(researchers, R.id.researcher, 1);
        assertEquals("Rita Lee", text(list.getChildAt(1), R.id.sender_name));
        assertEquals("Rita Lee wants to follow you", text(list.getChildAt(1), R.id.message));
        // Clicking the message opens another network dashboard, told apart from hub by identity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Ui.waitFor("the people", () -> shown(nav) != hub && shown(nav) instanceof NetworkDashBoardFragment);
        // Opening the message marks it read, so Annie's notification count falls to "0" on the
        // server.
        Ui.eventually("the message read", () -> "0".equals(call(WebUtils.NOTIFICATION_URL, "getnotificationcount", new JSONObject()
                .put("service_key", ann.getString("service_key"))).getString("notification_count")));
    }

    @Test
    public void loadingMoreResearchersMessagesAddsTheNextPageToTheList() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject researcher = account("Rita", "1,2,3");
        // Eleven messages are sent so that the first page shows 10 and one is left over.
        for (int i = 0; i < 11; i++) {
            people(researcher, "sendfollowrequest", new JSONObject().put("followerid", ann.getString("userid")));
        }
        NetworkDashBoardFragment hub = openNetwork(logIn(ann.getString("email")));
        tab(hub, R.id.tabs_network, 2);
        Researcherfrag researchers = child(hub, Researcherfrag.class);
        ((com.costum.android.widget.PullAndLoadListView) rows(researchers, R.id.researcher, 10)).onLoadMore();
        rows(researchers, R.id.researcher, 11);
    }

    @Test
    public void theNetworkOpensOnTheTabItIsAskedForWithTheOtherShownTabsBesideIt() throws Exception {
        NavigationActivity nav = logIn(account("Annie", "1").getString("email"));
        // NetworkDashBoardFragment is put in the container directly with its two int arguments
        // instead of through the menu.
        shown(nav);
        nav.getSupportFragmentManager().beginTransaction().replace(R.id.container, new NetworkDashBoardFragment(2, 0)).commit();
        Ui.waitFor("the network", () -> shown(nav) instanceof NetworkDashBoardFragment);
        ViewPager pager = (ViewPager) shown(nav).getView().findViewById(R.id.pager_network);
        // With (2, 0) there are 3 pages and the current one is titled Researchers.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Researchers", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        // With this preference false, (1, 0) opens on the page titled Caregivers.
        App.putBoolean(App.PREF.people, false);
        nav.getSupportFragmentManager().beginTransaction().replace(R.id.container, new NetworkDashBoardFragment(1, 0)).commit();
        // The wait ends only when a pager other than the first one is shown, so the new dashboard
        // is read, not the old.
        Ui.waitFor("the caregivers", () -> shown(nav).getView() != null && shown(nav).getView().findViewById(R.id.pager_network) != pager);
        ViewPager caregivers = (ViewPager) shown(nav).getView().findViewById(R.id.pager_network);
        assertEquals("Caregivers", caregivers.getAdapter().getPageTitle(caregivers.getCurrentItem()));
    }

    @Test
    public void aNewResearchersMessageShowsItsOwnTextAfterARefresh() throws Exception {
        JSONObject ann = account("Annie", "1");
        people(account("Rita", "1,2,3"), "sendfollowrequest", new JSONObject().put("followerid", ann.getString("userid")));
        NavigationActivity nav = logIn(ann.getString("email"));
        NetworkDashBoardFragment hub = openNetwork(nav);
        tab(hub, R.id.tabs_network, 2);
        Researcherfrag researchers = child(hub, Researcherfrag.class);
        ListView list = rows(researchers, R.id.researcher, 1);
        // Rex's request is sent after the list has loaded, so only a refresh can show it.
        people(account("Rex", "1,2,3"), "sendfollowrequest", new JSONObject().put("followerid", ann.getString("userid")));
        ((com.costum.android.widget.PullToRefreshListView) list).onRefresh();
        rows(researchers, R.id.researcher, 2);
        // After the refresh Rex's newer message is child 1, at the top, with his own text rather
        // than Rita's.
        assertEquals("Rex Lee", text(list.getChildAt(1), R.id.sender_name));
        assertEquals("Rex Lee wants to follow you", text(list.getChildAt(1), R.id.message));
    }

    @Test
    public void aConnectedPersonsPageShowsTheirConnectionsAndHistory() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject bob = account("Bobby", "1");
        connect(ann, bob);
        NavigationActivity nav = logIn(ann.getString("email"));
        Connected_Frag connected = child(openPeople(nav, 0), Connected_Frag.class);
        ListView list = rows(connected, R.id.connectedlist, 1);
        // Clicking a connected person opens their page.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Ui.waitFor("the page", () -> shown(nav) instanceof Connected_Detail_Frag);
        Connected_Detail_Frag page = (Connected_Detail_Frag) shown(nav);
        Connected_Frag theirs = child(page, Connected_Frag.class);
        // The page's connected list is Bobby's, so it shows Annie.
        assertEquals("Annie Lee", text(rows(theirs, R.id.connectedlist, 1).getChildAt(1), R.id.text_name));
        tab(page, R.id.tabs_people_connected, 1);
        Condition_Frag conditions = child(page, Condition_Frag.class);
        // The conditions tab hides google_now once it has loaded, and Bobby has no conditions to
        // list.
        Ui.waitFor("the conditions", () -> conditions.getView().findViewById(R.id.google_now).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) conditions.getView().findViewById(R.id.connectedlist)).getAdapter().getCount());
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        NavigationActivity nav = logIn(account("Annie", "1").getString("email"));
        AdvanceSearchFrag search = child(openPeople(nav, 3), AdvanceSearchFrag.class);
        // Submitting with every field blank shows the filter_req message and searches nothing.
        search.getView().findViewById(R.id.submit_btn).performClick();
        Ui.waitForToast(nav.getString(R.string.filter_req));
    }

    @Test
    public void aRejectedRequestConnectsNoOne() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject bob = account("Bobby", "1");
        people(ann, "sendfollowrequest", new JSONObject().put("followerid", bob.getString("userid")));
        Requests_Frag requests = child(openPeople(logIn(bob.getString("email")), 1), Requests_Frag.class);
        // In the requests list edit_doc_detail is the reject button.
        rows(requests, R.id.connectedlist, 1).getChildAt(1).findViewById(R.id.edit_doc_detail).performClick();
        confirm();
        Ui.waitForToast("The request has been rejected");
        // Both the pending request and any connection are gone on Annie's side afterwards.
        assertEquals(0, people(ann, "requested", new JSONObject()).getJSONArray("userRequests").length());
        assertEquals(0, people(ann, "connected", new JSONObject()).getJSONArray("connectedUser").length());
    }
}
