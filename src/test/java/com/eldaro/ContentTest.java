/*
 * Drives the app's content screens through Robolectric against the local test server. Each test
 * logs in a finished account with the NavigationTest helpers and opens a screen from the home menu
 * or the toolbar. It then waits with Ui.waitFor for the asynchronous loads and checks list rows,
 * loaded URLs, web client callbacks and how back behaves. Small static helpers build on
 * MedicalTest's row, page and tab helpers and are shared between the tests. The server must be
 * running before any test, so the @Before method starts it.
 */
package com.eldaro;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.eldaro.activities.BlogDetailActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.fragments.BlogFragment;
import com.eldaro.fragments.BlueButtonFragments;
import com.eldaro.fragments.BodySystemFragment;
import com.eldaro.fragments.DashBoardOptionsFragment;
import com.eldaro.fragments.DashboardHealthFinderFragment;
import com.eldaro.fragments.DashboardHealthTopicsFragment;
import com.eldaro.fragments.HealthFragments;
import com.eldaro.fragments.MyGoalsFragment;
import com.eldaro.fragments.NotificationFragment;
import com.eldaro.fragments.SelfAssessFrag;
import com.eldaro.fragments.SocialFragment;
import com.eldaro.fragments.SymptomCheckerFragment;
import com.eldaro.fragments.VideosFragment;
import com.eldaro.fragments.myinfospace.KnoledgeBase;
import com.eldaro.fragments.studyntrial.QuizzifyFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static com.eldaro.MedicalTest.page;
import static com.eldaro.MedicalTest.row;
import static com.eldaro.MedicalTest.tab;
import static com.eldaro.NavigationTest.finishedAccount;
import static com.eldaro.NavigationTest.logIn;
import static com.eldaro.NavigationTest.shown;
import static com.eldaro.NavigationTest.tapMenu;
import static com.eldaro.NavigationTest.tapToolbarMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content screens: blog, videos, the health topics and health finder hubs, FAQ, layout-only hubs. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Runs before every test so logins, list requests and page fetches have a service to reach.
     */
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /**
     * The \A delimiter matches only at the start of input, so the Scanner returns the whole body
     * as one token. Try-with-resources closes the stream. The tests use this to prove the test
     * server really answers a URL a page loaded.
     */
    static String served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The fragment must already have its view, otherwise getView returns null and this throws.
     */
    static WebView web(Fragment f) {
        return (WebView) f.getView().findViewById(R.id.my_web);
    }

    /**
     * This is the URL last passed to loadUrl, as Robolectric's shadow records it. It is null if
     * the page never loaded one.
     */
    static String loaded(Fragment f) {
        return shadowOf(web(f)).getLastLoadedUrl();
    }

    /**
     * The position is an adapter index. In the blog list the first post sits at index 1, which is
     * why the blog checks begin there.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static String title(ListView list, int position) {
        return text(list, position, R.id.title);
    }

    /**
     * The first page counts 11 adapter entries with the newest post at index 1. Waiting on both
     * the count and the title keeps the test from reading a half-filled list.
     */
    static ListView openBlog(NavigationActivity nav) {
        ListView list = (ListView) tapToolbarMenu(nav, R.id.action_blog, BlogFragment.class).getView().findViewById(R.id.blog);
        Ui.waitFor("the newest page", () -> list.getAdapter().getCount() == 11 && "Planning a week of meals".equals(title(list, 1)));
        return list;
    }

    @Test
    public void theBlogListsPagesAndSortsPostsAndOpensOne() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        ListView list = openBlog(nav);
        ((PullAndLoadListView) list).onLoadMore();
        Ui.waitFor("the second page", () -> list.getAdapter().getCount() == 14);
        assertEquals("Eating more vegetables", title(list, 13));

        // Toggling the sort reloads from the first page. The count drops back to 11 and the post
        // that was last now comes first.
        shadowOf(nav).clickMenuItem(R.id.action_sort);
        Ui.waitFor("the oldest first", () -> list.getAdapter().getCount() == 11 && "Eating more vegetables".equals(title(list, 1)));
        // The category spinner is the action view of the toolbar's action_datatype item, not a
        // view in the layout.
        Spinner groups = (Spinner) ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_datatype).getActionView();
        // The real spinner reports the choice once, after its layout (Robolectric's own shadow would report it twice).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            groups.setSelection(1);
            Ui.waitFor("grouped by category", () -> "Fitness".equals(text(list, 1, R.id.heading)));
        } finally {
            // The property is cleared in finally so it cannot leak into later tests, even when the
            // wait times out.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // In grouped mode only the first row of a category shows its heading. The next row in the
        // same category hides it.
        assertEquals("A ten minute walk", title(list, 1));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.heading).getVisibility());
        // Tapping a post opens its detail activity, which shows the title and category as text and
        // the body as HTML in a WebView.
        row(list, 2).performClick();
        BlogDetailActivity post = Ui.next(BlogDetailActivity.class);
        assertEquals("Stretching at your desk", ((TextView) post.findViewById(R.id.title)).getText().toString());
        assertEquals("Fitness", ((TextView) post.findViewById(R.id.category)).getText().toString());
        assertTrue(shadowOf((WebView) post.findViewById(R.id.long_des)).getLastLoadDataWithBaseURL().data.contains("writes about fitness"));
    }

    /** Opens the home menu's entry at {@code row} and answers the hub it shows. */
    static Fragment hub(NavigationActivity nav, int row, Class<? extends Fragment> type) {
        // The main screen must show a fragment before the menu is tapped. The wait then holds
        // until the chosen hub has replaced it.
        shown(nav);
        tapMenu(nav, row);
        Ui.waitFor(type.getSimpleName(), () -> type.isInstance(shown(nav)));
        return shown(nav);
    }

    /** Opens the health topics hub from the menu and answers its videos page. */
    static Fragment videos(NavigationActivity nav) {
        // Home menu row 8 opens the health topics hub, and the first page of its pager holds the
        // videos.
        Fragment hub = hub(nav, 8, DashboardHealthTopicsFragment.class);
        Ui.waitFor("the videos", () -> page(hub, R.id.pager_faq, 0) instanceof VideosFragment);
        return page(hub, R.id.pager_faq, 0);
    }

    @Test
    public void videosPlayFullScreenAndBackLeavesFullScreen() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        Fragment videos = videos(nav);
        // The page loads the app's videos URL. The test server's answer to that URL contains the
        // constant's name, which proves the test server served it.
        assertEquals(WebUtils.VIDEOS_URL, loaded(videos));
        assertTrue(served(loaded(videos)).contains("VIDEOS_URL"));

        // Going full screen is simulated by calling the chrome client's onShowCustomView directly
        // with a plain View as the player. The one-element array lets the anonymous callback
        // record that it was hidden.
        View player = new View(nav);
        final boolean[] hidden = {false};
        shadowOf(web(videos)).getWebChromeClient().onShowCustomView(player, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The activity moves the custom view into its full-screen container and makes that
        // container visible.
        FrameLayout full = (FrameLayout) nav.findViewById(R.id.full_screen_container);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(player, full.getChildAt(0));
        // The first back press only leaves full screen. The container hides, the callback is told,
        // and the hub stays shown rather than being popped.
        nav.onBackPressed();
        assertEquals(View.GONE, full.getVisibility());
        assertTrue(hidden[0]);
        assertTrue(shown(nav) instanceof DashboardHealthTopicsFragment);
    }

    @Test
    public void aMailLinkOnTheVideosPageKeepsThePage() throws Exception {
        Fragment videos = videos(logIn(finishedAccount()));
        // A return of true means the client handled the mailto link itself, so the WebView keeps
        // its current page.
        assertTrue(shadowOf(web(videos)).getWebViewClient().shouldOverrideUrlLoading(web(videos), "mailto:help@example.com"));
        assertEquals(WebUtils.VIDEOS_URL, loaded(videos));
    }

    @Test
    public void theHealthTopicsHubOpensItsTabs() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        Fragment hub = hub(nav, 8, DashboardHealthTopicsFragment.class);
        // Tabs create their pages lazily: tab 1 brings up the quiz and tab 2 the self-assessments.
        tab(hub.getView().findViewById(R.id.tabs_faq), 1);
        Ui.waitFor("the quiz", () -> page(hub, R.id.pager_faq, 1) instanceof QuizzifyFragment);
        assertEquals("https://app.example/quiz/", loaded(page(hub, R.id.pager_faq, 1)));
        tab(hub.getView().findViewById(R.id.tabs_faq), 2);
        Ui.waitFor("the self-assessments", () -> page(hub, R.id.pager_faq, 2) instanceof SelfAssessFrag);
    }

    @Test
    public void theHealthFinderHubOpensItsTabsAndBackWalksTheWebHistory() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        // Home menu row 9 opens the health finder hub, and its first page is the symptom checker
        // with its external address.
        Fragment hub = hub(nav, 9, DashboardHealthFinderFragment.class);
        Ui.waitFor("the symptom checker", () -> page(hub, R.id.pager_faq, 0) instanceof SymptomCheckerFragment);
        assertEquals("https://my.quantextualhealth.com/symptomchecker/", loaded(page(hub, R.id.pager_faq, 0)));
        tab(hub.getView().findViewById(R.id.tabs_faq), 2);
        Ui.waitFor("the body systems", () -> page(hub, R.id.pager_faq, 2) instanceof BodySystemFragment);
        // The body systems page loads the knowledge base URL, which the test server also answers.
        assertEquals(WebUtils.KNOWLEDGE_BASE, loaded(page(hub, R.id.pager_faq, 2)));
        assertTrue(served(WebUtils.KNOWLEDGE_BASE).contains("KNOWLEDGE_BASE"));

        tab(hub.getView().findViewById(R.id.tabs_faq), 1);
        // The check-ups tab is a KnoledgeBase fragment loading the check-up base URL.
        Ui.waitFor("the check-ups", () -> page(hub, R.id.pager_faq, 1) instanceof KnoledgeBase);
        WebView checkups = web(page(hub, R.id.pager_faq, 1));
        assertEquals(WebUtils.CHECKUP_BASE, shadowOf(checkups).getLastLoadedUrl());
        // Robolectric's WebView keeps no history itself: the visits are recorded as the engine would.
        shadowOf(checkups).pushEntryToHistory(WebUtils.CHECKUP_BASE);
        // A link to the knowledge base goes through the client, which loads it. The URL loaded is
        // then recorded as the second history entry, so the history holds two pages.
        shadowOf(checkups).getWebViewClient().shouldOverrideUrlLoading(checkups, WebUtils.KNOWLEDGE_BASE);
        shadowOf(checkups).pushEntryToHistory(shadowOf(checkups).getLastLoadedUrl());
        assertEquals(WebUtils.KNOWLEDGE_BASE, checkups.getUrl());
        // Back steps once through the WebView's history, back to the check-up page, instead of
        // leaving the hub.
        nav.onBackPressed();
        assertEquals(WebUtils.CHECKUP_BASE, checkups.getUrl());
        assertTrue(shown(nav) instanceof DashboardHealthFinderFragment);
    }

    @Test
    public void faqAndTheLayoutOnlyHubsOpenWhereTheAppOpensThem() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        // Home menu row 11 opens the KnoledgeBase screen on its own, loading the check-up URL.
        assertEquals(WebUtils.CHECKUP_BASE, loaded(hub(nav, 11, KnoledgeBase.class)));
        assertTrue(served(WebUtils.CHECKUP_BASE).contains("CHECKUP_BASE"));
        nav.onBackPressed();

        // Row 0 opens the dashboard options, and its ll_my_goals tile opens My goals with the
        // matching toolbar title.
        hub(nav, 0, DashBoardOptionsFragment.class).getView().findViewById(R.id.ll_my_goals).performClick();
        Ui.waitFor("my goals", () -> shown(nav) instanceof MyGoalsFragment);
        assertEquals(nav.getString(R.string.title_goals), NavigationTest.title(nav));
        // The codes 55, 56 and 57 passed to replaceFragment select the social, health and blue
        // button screens.
        nav.replaceFragment(55, 1, true);
        Ui.waitFor("social", () -> shown(nav) instanceof SocialFragment);
        nav.replaceFragment(56, 1, true);
        Ui.waitFor("health", () -> shown(nav) instanceof HealthFragments);
        nav.replaceFragment(57, 1, true);
        Ui.waitFor("blue button", () -> shown(nav) instanceof BlueButtonFragments);
    }

    @Test
    public void loadingMoreAfterTheLastPageAsksNothingAndDraftsStayHidden() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        ListView list = openBlog(nav);
        PullAndLoadListView blog = (PullAndLoadListView) list;
        blog.onLoadMore();
        Ui.waitFor("the second page", () -> list.getAdapter().getCount() == 14);
        // A second load more, past the last page, must send no request. Half a second of real time
        // gives any late reply the chance to land, after which the count must still be 14.
        blog.onLoadMore();
        long end = System.currentTimeMillis() + 500;
        Ui.waitFor("half a second", () -> System.currentTimeMillis() > end);
        assertEquals(14, list.getAdapter().getCount());
        // Drafts held by the service must not be listed, so no title from index 1 to 13 may
        // contain "draft".
        for (int i = 1; i < 14; i++) {
            assertFalse(title(list, i).contains("draft"));
        }
    }

    @Test
    public void leavingTheHealthFinderWhileItsPagesLoadCloseTheirLoadingDialogs() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        Fragment hub = hub(nav, 9, DashboardHealthFinderFragment.class);
        tab(hub.getView().findViewById(R.id.tabs_faq), 2);
        // Showing tab 2 makes the pager also create its neighbour at index 1, so both pages exist
        // to be tested.
        Ui.waitFor("the check-ups and body systems", () -> page(hub, R.id.pager_faq, 1) instanceof KnoledgeBase
                && page(hub, R.id.pager_faq, 2) instanceof BodySystemFragment);
        leaveWhileLoading(nav, web(page(hub, R.id.pager_faq, 1)), web(page(hub, R.id.pager_faq, 2)));
    }

    /**
     * Lets each page start loading with its dialog shown, opens another screen over the hub, lets the
     * pages load on, and checks that their dialogs are closed.
     */
    static void leaveWhileLoading(NavigationActivity nav, WebView... pages) {
        // Progress 30 makes each page's chrome client show a loading dialog. getLatestDialog only
        // sees the newest dialog, so the pages are handled one at a time.
        Dialog[] loading = new Dialog[pages.length];
        for (int i = 0; i < pages.length; i++) {
            shadowOf(pages[i]).getWebChromeClient().onProgressChanged(pages[i], 30);
            loading[i] = ShadowDialog.getLatestDialog();
            assertTrue(loading[i].isShowing());
        }
        // Another screen opens over the hub, which stays on the back stack.
        nav.openNotificationFragment();
        // The hub is now off screen but still on the back stack, so its pages and their clients
        // stay alive.
        Ui.waitFor("the notifications", () -> shown(nav) instanceof NotificationFragment);
        for (int i = 0; i < pages.length; i++) {
            // The pages go on loading and report to the client they have then.
            WebChromeClient client = shadowOf(pages[i]).getWebChromeClient();
            // A page may have dropped its chrome client when its screen left, and then it cannot
            // report progress. In either case its dialog must already be closed.
            if (client != null) {
                client.onProgressChanged(pages[i], 60);
            }
            assertFalse(loading[i].isShowing());
        }
    }

    @Test
    public void leavingTheHealthTopicsWhileTheQuizLoadsClosesItsLoadingDialog() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        Fragment hub = hub(nav, 8, DashboardHealthTopicsFragment.class);
        tab(hub.getView().findViewById(R.id.tabs_faq), 1);
        Ui.waitFor("the quiz", () -> page(hub, R.id.pager_faq, 1) instanceof QuizzifyFragment);
        leaveWhileLoading(nav, web(page(hub, R.id.pager_faq, 1)));
    }

    @Test
    public void leavingTheSelfAssessmentsBeforeTheTappedOnesPageArrivesKeepsTheAppRunning() throws Exception {
        NavigationActivity nav = logIn(finishedAccount());
        Fragment hub = hub(nav, 8, DashboardHealthTopicsFragment.class);
        tab(hub.getView().findViewById(R.id.tabs_faq), 2);
        Ui.waitFor("the self-assessments", () -> page(hub, R.id.pager_faq, 2) instanceof SelfAssessFrag);
        // The list fills from the service, so the tap waits until at least one assessment is
        // shown.
        ListView list = (ListView) page(hub, R.id.pager_faq, 2).getView().findViewById(R.id.assesslist);
        Ui.waitFor("the assessments", () -> list.getAdapter().getCount() > 0);
        // Tapping the first assessment asks the service for its page, and back is pressed before
        // that reply arrives.
        list.performItemClick(row(list, 0), 0, 0);
        nav.onBackPressed();
        // Polls the service until the first assessment's part_status reads "0", which shows the
        // tapped request reached it.
        Ui.eventually("the assessment taken", () -> "0".equals(NavigationTest.call(WebUtils.ASSESSMENT, "getassessments", new JSONObject().put("cat", "")
                .put("service_key", App.getString(App.PREF.SERVICE_KEY, ""))).getJSONArray("assessmentData").getJSONObject(0).getString("part_status")));
        // Another half second lets the reply land on a screen that is gone. No activity may start
        // from it, and the hub must not come back.
        long end = System.currentTimeMillis() + 500;
        Ui.waitFor("the reply", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(shown(nav) instanceof DashboardHealthTopicsFragment);
    }
}
