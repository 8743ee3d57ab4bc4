/*
 * Drives the nutrition screens under Robolectric as a logged-in user would, against the test
 * server started before each test. nutritionTab reaches the Nutrition page of the health
 * dashboard; search, the food cart and the day's summary are then driven by clicks, and what gets
 * stored is checked through serverLog. Some tests log food straight to the server with logBanana
 * and use backTo to make the main screen resume and reload it. Layout is checked with at and seen
 * in window coordinates, and the weight and food graphs are read back through graph and last.
 * RecyclerView rows exist only after row has measured and laid the list out.
 */
package com.eldaro;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.eldaro.activities.AddFoodLogAct;
import com.eldaro.activities.FoodCartActivity;
import com.eldaro.activities.FoodDetailActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.SearchFoodActivity;
import com.eldaro.fragments.DashBoardOptionsFragment;
import com.eldaro.fragments.DashBoard_V3;
import com.eldaro.fragments.FoodListFragment;
import com.eldaro.fragments.FoodWeightFrag;
import com.eldaro.fragments.QRCodeScannerFragment;
import com.eldaro.fragments.graphs.FoodNCalories;
import com.eldaro.fragments.graphs.GraphFragment;
import com.eldaro.fragments.graphs.WeightNFood;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nutrition jobs, each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    /**
     * Runs before every test, so each test starts with the test server up.
     */
    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /** The health dashboard's Nutrition tab, reached from the home menu. */
    static FoodListFragment nutritionTab(NavigationActivity nav) {
        // NavigationTest.shown is called first, before the menu is tapped.
        NavigationTest.shown(nav);
        // Menu item 0 opens the home tiles, from which the health dashboard tile is clicked.
        NavigationTest.tapMenu(nav, 0);
        Ui.waitFor("tiles", () -> NavigationTest.shown(nav) instanceof DashBoardOptionsFragment);
        NavigationTest.shown(nav).getView().findViewById(R.id.ll_health_dashboard).performClick();
        Ui.waitFor("the health dashboard", () -> NavigationTest.shown(nav) instanceof DashBoard_V3);
        DashBoard_V3 dashboard = (DashBoard_V3) NavigationTest.shown(nav);
        ((ViewPager) dashboard.getView().findViewById(R.id.vp_dashboard)).setCurrentItem(2, false);
        // The tab is used only once resumed, since its view and data come with it.
        Ui.waitFor("the nutrition tab", () -> food(dashboard) != null && food(dashboard).isResumed());
        return food(dashboard);
    }

    /**
     * Returns the dashboard's first FoodListFragment child, or null; unlike the network helpers it
     * does not check for a view.
     */
    private static FoodListFragment food(DashBoard_V3 dashboard) {
        for (Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            if (f instanceof FoodListFragment) {
                return (FoodListFragment) f;
            }
        }
        return null;
    }

    /** The row view of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        // A measure spec of 0 is unspecified with size 0, and the layout then sizes the list to
        // 1080 by 4000, which binds view holders for the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // findViewHolderForAdapterPosition gives null for a position not laid out, so asking for a
        // row beyond the bound area fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(View list) {
        // The view must be a RecyclerView; without an adapter the count is 0, so waits can start
        // before the list is filled.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Where the view stands in the window. */
    static Rect at(View view) {
        // Location in the window plus the view's size: a view at (0, 300) that is 1080 by 120
        // gives Rect(0, 300, 1080, 420).
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    /** Whether the user sees the whole view, clear of the tab strip, once the tab is scrolled to it. */
    static boolean seen(View view, View strip) {
        // requestRectangleOnScreen with immediate true makes scrolling parents bring the whole
        // view into sight at once, before visibility is measured.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        // The visible rect must equal the full window rect, so a view partly clipped fails, and it
        // must not overlap the tab strip.
        return view.getGlobalVisibleRect(shown) && shown.equals(at(view)) && !Rect.intersects(shown, at(strip));
    }

    /** The user comes back to the main screen from the screens above it. */
    static void backTo(NavigationActivity nav) {
        // Pausing then resuming the activity makes it go through onResume as on a return from the
        // screens above.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(nav);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(nav);
        // Idling the main looper runs what the resume posted before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a food name in the search and returns the search's food list. */
    static RecyclerView search(SearchFoodActivity search, String query) {
        ((EditText) search.findViewById(R.id.et_food_search)).setText(query);
        // The wait ends when the progress bar is gone and either the list or the no-result text is
        // visible.
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_food_search);
        Ui.waitFor("results for " + query, () -> search.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && (list.getVisibility() == View.VISIBLE || search.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE));
        return list;
    }

    static JSONArray serverLog() throws Exception {
        // Reads the food log of the logged-in user from the ids stored at log-in.
        return NavigationTest.call(WebUtils.BODY_URL, "get_user_food_log", new JSONObject()
                .put("user_id", App.getString(App.PREF.USERID, "")).put("service_key", App.getString(App.PREF.SERVICE_KEY, ""))
                .put("updated_date", "")).getJSONArray("result");
    }

    /** Logs servings of a banana for today's meal of the given type, as the server's own client would. */
    static void logBanana(String userId, String serviceKey, String servings, String mealType) throws Exception {
        // nf_serving_size_qty carries the servings as a string, so "1.5" is one and a half
        // servings.
        JSONObject banana = new JSONObject().put("item_name", "Banana").put("nf_serving_size_qty", servings);
        // The server answers success "1" when the food is stored; the date is today in Locale.US
        // so its digits and form stay the same under any default locale.
        assertEquals("1", NavigationTest.call(WebUtils.BODY_URL, "add_user_food", new JSONObject()
                .put("user_id", userId).put("service_key", serviceKey)
                .put("food_logs_data", new JSONArray().put(banana)).put("meal_type", mealType)
                .put("food_log_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))).getString("success"));
    }

    /** Checks the breakfast total and the day's intake show these calories, then opens the day's summary and checks it shows them too. */
    static FoodDetailActivity checkCaloriesAndOpenSummary(View screen, String calories) {
        // Breakfast reads "Total: 105", the intake "105 cal intake", and the summary "105Cal" with
        // no space.
        assertEquals("Total: " + calories, text(screen, R.id.tv_calorie_breakfast));
        assertEquals(calories + " cal intake", text(screen, R.id.tv_cal_intake));
        screen.findViewById(R.id.tv_view_summary).performClick();
        // Ui.next gives the FoodDetailActivity the click started.
        FoodDetailActivity summary = Ui.next(FoodDetailActivity.class);
        assertEquals(calories + "Cal", text(summary.getWindow().getDecorView(), R.id.tv_calorie_value));
        return summary;
    }

    @Test
    public void aFoodFoundByNameIsLoggedForBreakfastShownInTheDaySummarizedAndDeleted() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        FoodListFragment log = nutritionTab(nav);
        log.getView().findViewById(R.id.tv_food_search).performClick();
        SearchFoodActivity search = Ui.next(SearchFoodActivity.class);
        // The banana search returns sections, the first being Common Foods holding the Banana row.
        RecyclerView sections = search(search, "banana");
        assertEquals("Common Foods", text(row(sections, 0), R.id.tv_food_type));
        RecyclerView foods = (RecyclerView) row(sections, 0).findViewById(R.id.rv_food_item);
        assertEquals("Banana", text(row(foods, 0), R.id.tv_common_food_name));
        // iv_add_to_cart opens the cart with that food in it.
        row(foods, 0).findViewById(R.id.iv_add_to_cart).performClick();

        FoodCartActivity cart = Ui.next(FoodCartActivity.class);
        assertEquals(1, count(cart.findViewById(R.id.rv_cart_food)));
        // One banana serving is 105 calories.
        assertEquals("105\nCal", text(cart.getWindow().getDecorView(), R.id.tv_calorie_value));
        // Choosing breakfast before adding makes the logged meal_type "1".
        cart.findViewById(R.id.tv_breakfast).performClick();
        cart.findViewById(R.id.tv_add_to_cart).performClick();
        // The cart finishes once the meal is logged.
        Ui.waitFor("the meal logged", cart::isFinishing);
        assertEquals("Banana", serverLog().getJSONObject(0).getString("item_name"));
        assertEquals("1", serverLog().getJSONObject(0).getString("meal_type"));

        // Back on the main screen the tab must reload the log to show the new row.
        backTo(nav);
        View screen = log.getView();
        Ui.waitFor("the breakfast row", () -> count(screen.findViewById(R.id.rv_breakfast)) == 1
                && screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // Day and search controls on top, then each meal's heading with its total over its rows;
        // all of it in the tab, none under the tab strip.
        Ui.waitFor("the tab laid out", () -> !screen.isLayoutRequested());
        // Breakfast's heading must sit below the date and QR controls, its total inside the
        // heading, its rows below the heading and above lunch.
        Rect breakfast = at(screen.findViewById(R.id.rl_breakfast));
        Rect total = at(screen.findViewById(R.id.tv_calorie_breakfast));
        Rect rows = at(screen.findViewById(R.id.rv_breakfast));
        assertTrue(at(screen.findViewById(R.id.iv_next_date)).bottom <= breakfast.top && at(screen.findViewById(R.id.iv_qr_code)).bottom <= breakfast.top);
        assertTrue(total.top < breakfast.bottom && total.bottom > breakfast.top && breakfast.bottom <= rows.top);
        assertTrue(rows.bottom <= at(screen.findViewById(R.id.rl_lunch)).top);
        View strip = NavigationTest.shown(nav).getView().findViewById(R.id.ts_dashboard);
        // Each of these views, top to bottom, must be fully visible once scrolled to and clear of
        // the tab strip.
        for (int id : new int[] {R.id.iv_prevoius_date, R.id.iv_qr_code, R.id.rl_dinner, R.id.tv_no_dinner}) {
            // The resource name is the failure message, so a failing id is named.
            assertTrue(screen.getResources().getResourceEntryName(id), seen(screen.findViewById(id), strip));
        }
        assertEquals("Banana", text(row((RecyclerView) screen.findViewById(R.id.rv_breakfast), 0), R.id.tv_food_name));
        FoodDetailActivity summary = checkCaloriesAndOpenSummary(screen, "105");
        // The day summary lists 10 nutrient rows.
        assertEquals(10, count(summary.findViewById(R.id.rv_food_details)));

        row((RecyclerView) screen.findViewById(R.id.rv_breakfast), 0).findViewById(R.id.iv_delete).performClick();
        // The delete button opens a plain dialog whose tv_yes confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        Ui.waitFor("the row deleted", () -> screen.findViewById(R.id.tv_no_breakfast).getVisibility() == View.VISIBLE);
        // After the delete the server holds no food for the user.
        assertEquals(0, serverLog().length());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aServingAndAHalfShowsItsCaloriesWhereTheDecimalSeparatorIsAComma() throws Exception {
        // Checks the German locale is in force: default formatting writes 1.5 as "1,5".
        assertEquals("1,5", String.format("%.1f", 1.5));
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        FoodListFragment log = nutritionTab(nav);
        logBanana(App.getString(App.PREF.USERID, ""), App.getString(App.PREF.SERVICE_KEY, ""), "1.5", "1");
        backTo(nav);
        View screen = log.getView();
        Ui.waitFor("the breakfast row", () -> count(screen.findViewById(R.id.rv_breakfast)) == 1);
        // 1.5 servings of 105 calories is 157.5, and the screen shows it with a point under the
        // German locale.
        assertEquals("157.5", text(row((RecyclerView) screen.findViewById(R.id.rv_breakfast), 0), R.id.tv_food_calorie));
        checkCaloriesAndOpenSummary(screen, "157.5");
    }

    @Test
    public void aScannedBarcodeShowsTheFoodsDetailAndTwoServingsAreLoggedForLunch() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        FoodListFragment log = nutritionTab(nav);
        // The camera permission is granted before the QR icon is clicked so the scanner fragment
        // is added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        log.getView().findViewById(R.id.iv_qr_code).performClick();
        SearchFoodActivity search = Ui.next(SearchFoodActivity.class);
        Ui.waitFor("the scanner", () -> search.getSupportFragmentManager().findFragmentById(R.id.fl_qr_code) != null);
        ((QRCodeScannerFragment) search.getSupportFragmentManager().findFragmentById(R.id.fl_qr_code))
                .handleResult(new Result("074236521138", null, null, BarcodeFormat.UPC_A));
        RecyclerView sections = (RecyclerView) search.findViewById(R.id.rv_food_search);
        // A scan gives one section, titled Foods, with the food's brand line.
        Ui.waitFor("the scanned food", () -> sections.getVisibility() == View.VISIBLE && count(sections) == 1);
        assertEquals("Foods", text(row(sections, 0), R.id.tv_food_type));
        RecyclerView foods = (RecyclerView) row(sections, 0).findViewById(R.id.rv_food_item);
        assertEquals("Dairy Meadow, 1 container", text(row(foods, 0), R.id.tv_brand_name));

        // iv_info opens the food's detail screen.
        row(foods, 0).findViewById(R.id.iv_info).performClick();
        FoodDetailActivity detail = Ui.next(FoodDetailActivity.class);
        Ui.waitFor("the food's detail", () -> "Greek Yogurt, Plain".equals(text(detail.getWindow().getDecorView(), R.id.tv_food_name)));
        assertEquals("100\nCal", text(detail.getWindow().getDecorView(), R.id.tv_food_calorie));
        assertEquals("Dairy Meadow, 1 container", text(detail.getWindow().getDecorView(), R.id.tv_food_brand));

        // The same row's add button then opens the cart.
        row(foods, 0).findViewById(R.id.iv_add_to_cart).performClick();
        FoodCartActivity cart = Ui.next(FoodCartActivity.class);
        ((EditText) row((RecyclerView) cart.findViewById(R.id.rv_cart_food), 0).findViewById(R.id.et_food_value)).setText("2");
        cart.findViewById(R.id.tv_lunch).performClick();
        cart.findViewById(R.id.tv_add_to_cart).performClick();
        Ui.waitFor("the meal logged", cart::isFinishing);
        JSONObject logged = serverLog().getJSONObject(0);
        assertEquals("2", logged.getString("meal_type"));
        // Two servings of the 100-calorie food store 200 calories.
        assertEquals(200, logged.getDouble("nf_calories"), 0.001);
    }

    @Test
    public void aServingSizeChangedTwiceScalesTheCartsNutrientsFromTheFood() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        nutritionTab(nav).getView().findViewById(R.id.tv_food_search).performClick();
        SearchFoodActivity search = Ui.next(SearchFoodActivity.class);
        RecyclerView foods = (RecyclerView) row(search(search, "banana"), 0).findViewById(R.id.rv_food_item);
        row(foods, 0).findViewById(R.id.iv_add_to_cart).performClick();
        FoodCartActivity cart = Ui.next(FoodCartActivity.class);
        EditText servings = (EditText) row((RecyclerView) cart.findViewById(R.id.rv_cart_food), 0).findViewById(R.id.et_food_value);
        for (String size : new String[] {"2", "3"}) {
            // Each size is committed with the keyboard's done action before the next is typed.
            servings.setText(size);
            servings.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        View screen = cart.getWindow().getDecorView();
        // The values are scaled from one serving, not from the previous size: 3 × 105 is 315,
        // protein 3 × 1.3 is 3.9 and fat 3 × 0.4 is 1.2; scaling from 2 servings would give 630
        // calories.
        assertEquals("315\nCal", text(screen, R.id.tv_calorie_value));
        assertEquals("3.9g Protein", text(screen, R.id.tv_protien_value));
        assertEquals("1.2g Fat", text(screen, R.id.tv_fat_value));
    }

    @Test
    public void aLoggedFoodAddedToTheCartAgainStaysInTheDaysLog() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        FoodListFragment log = nutritionTab(nav);
        // Meal type "4" logs the banana for dinner.
        logBanana(App.getString(App.PREF.USERID, ""), App.getString(App.PREF.SERVICE_KEY, ""), "1", "4");
        backTo(nav);
        View screen = log.getView();
        Ui.waitFor("the dinner row", () -> count(screen.findViewById(R.id.rv_dinner)) == 1);

        screen.findViewById(R.id.tv_food_search).performClick();
        SearchFoodActivity search = Ui.next(SearchFoodActivity.class);
        RecyclerView foods = (RecyclerView) row(search(search, "banana"), 0).findViewById(R.id.rv_food_item);
        row(foods, 0).findViewById(R.id.iv_add_to_cart).performClick();
        // The cart is opened but nothing is added, then the main screen resumes.
        Ui.next(FoodCartActivity.class);
        backTo(nav);
        Ui.waitFor("the log reloaded", () -> screen.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // The dinner still has one row and the intake stays 105, not 210.
        assertEquals(1, count(screen.findViewById(R.id.rv_dinner)));
        assertEquals("105 cal intake", text(screen, R.id.tv_cal_intake));
    }

    @Test
    public void aSecondUserOnTheDeviceGetsTheFoodTheyLoggedBeforeTheFirstUsersSync() throws Exception {
        // The second user's food is stored on the server before the first user ever logs in on the
        // device.
        String second = NavigationTest.finishedAccount();
        JSONObject login = NavigationTest.call(WebUtils.KEY_URL, "login", new JSONObject().put("email", second)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
        logBanana(login.getString("userid"), login.getString("service_key"), "1", "4");
        NavigationActivity first = NavigationTest.logIn(NavigationTest.finishedAccount());
        View synced = nutritionTab(first).getView();
        // The first user's log has finished loading before logout.
        Ui.waitFor("the first user's log synced", () -> synced.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        first.logout();
        // Logout leads to the pre-login page.
        Ui.next(org.taptwo.android.widget.viewflow.example.PreLoginPage.class);

        View screen = nutritionTab(NavigationTest.logIn(second)).getView();
        // The second user's dinner row must come from the server even though the first user synced
        // first.
        Ui.waitFor("the second user's dinner row", () -> count(screen.findViewById(R.id.rv_dinner)) == 1);
        assertEquals("Banana", text(row((RecyclerView) screen.findViewById(R.id.rv_dinner), 0), R.id.tv_food_name));
    }

    @Test
    public void anEmptySearchShowsNothingFoundAndAnUnknownBarcodeNoFood() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        nutritionTab(nav).getView().findViewById(R.id.tv_food_search).performClick();
        SearchFoodActivity search = Ui.next(SearchFoodActivity.class);
        // "apple" shows a visible result list.
        assertEquals(View.VISIBLE, search(search, "apple").getVisibility());
        // A scan result set directly on the search screen; for this code the list hides and the
        // no-result text shows.
        search.setQrCodeScanResult("000000000000", "UPC_A");
        Ui.waitFor("the barcode looked up", () -> search.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(View.GONE, search.findViewById(R.id.rv_food_search).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());

        // Searching again brings the results back after a scan found nothing.
        assertEquals(View.VISIBLE, search(search, "apple").getVisibility());
        // A query of only spaces hides the list and shows the no-result text.
        assertEquals(View.GONE, search(search, "  ").getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());
    }

    /** The weight and food graphs screen, opened from the main screen's toolbar menu. */
    static FoodWeightFrag weightScreen(NavigationActivity nav) {
        // The toolbar's weight-and-food action opens the graphs screen.
        FoodWeightFrag weights = NavigationTest.tapToolbarMenu(nav, R.id.action_weight_food, FoodWeightFrag.class);
        Ui.waitFor("the weights loaded", () -> "".equals(text(weights.getView(), R.id.target_weight)));
        return weights;
    }

    /**
     * Returns the first child graph fragment of the given type, or null.
     */
    static GraphFragment graph(FoodWeightFrag weights, Class<? extends GraphFragment> type) {
        for (Fragment graph : weights.getChildFragmentManager().getFragments()) {
            if (type.isInstance(graph)) {
                return (GraphFragment) graph;
            }
        }
        return null;
    }

    /** The last value a graph draws for a series, 0 when there is none. */
    static double last(GraphFragment graph, String series) {
        // Walks every series of the plot and takes the first one whose title matches.
        for (Object s : ((XYPlot) graph.getView().findViewById(R.id.mySimpleXYPlot)).getSeriesSet()) {
            XYSeries xy = (XYSeries) s;
            // An empty series, or one whose last y is null, is passed over, so 0 comes back when
            // nothing is drawn: a servings series of [1, 2] gives 2.
            if (series.equals(xy.getTitle()) && xy.size() > 0 && xy.getY(xy.size() - 1) != null) {
                return xy.getY(xy.size() - 1).doubleValue();
            }
        }
        return 0;
    }

    @Test
    public void theQuickFoodLogTakesASuggestionAndShowsInTheFoodGraph() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        FoodWeightFrag weights = weightScreen(nav);
        weights.getView().findViewById(R.id.add_to_log_food).performClick();
        AddFoodLogAct quick = Ui.next(AddFoodLogAct.class);
        AutoCompleteTextView name = (AutoCompleteTextView) quick.findViewById(R.id.meal_name);
        name.requestFocus();
        // A partial name is typed so the field offers suggestions.
        name.setText("banan");
        Ui.waitFor("suggestions", () -> name.getAdapter().getCount() > 0);
        name.showDropDown();
        ListPopupWindow suggestions = ShadowListPopupWindow.getLatestListPopupWindow();
        // The drop-down list is measured and laid out so item 0 exists to be clicked.
        suggestions.getListView().measure(0, 0);
        suggestions.getListView().layout(0, 0, 1080, 1000);
        // Picking the first suggestion fills the name as Banana and the calories as 105.
        suggestions.performItemClick(0);
        assertEquals("Banana", name.getText().toString());
        assertEquals("105", text(quick.getWindow().getDecorView(), R.id.calories_eat));
        AccountTest.type(quick, R.id.edt_no_of_serv, "2");
        // Logging two servings shows the toast and finishes the quick log.
        quick.findViewById(R.id.food_add_to_log).performClick();
        Ui.waitForToast("Your food has been logged");
        assertTrue(quick.isFinishing());

        backTo(nav);
        GraphFragment food = graph(weights, FoodNCalories.class);
        ((ViewGroup) food.getView().findViewById(R.id.timeline)).getChildAt(0).performClick();
        // The food graph's last points are 2 servings and 105 calories.
        Ui.waitFor("the servings drawn", () -> last(food, "No. of Serv") == 2);
        assertEquals(105, last(food, "Calories"), 0.001);
    }

    @Test
    public void anEmptyQuickFoodLogIsRefused() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        weightScreen(nav).getView().findViewById(R.id.add_to_log_food).performClick();
        AddFoodLogAct quick = Ui.next(AddFoodLogAct.class);
        quick.findViewById(R.id.food_add_to_log).performClick();
        // With no meal name the toast joins the meal_name and field_blank strings with a space,
        // and the screen stays open.
        Ui.waitForToast(quick.getString(R.string.meal_name) + " " + quick.getString(R.string.field_blank));
        assertFalse(quick.isFinishing());
    }

    @Test
    public void theTargetWeightIsSavedAndTheWeightGraphShowsTheCurrentWeight() throws Exception {
        NavigationActivity nav = NavigationTest.logIn(NavigationTest.finishedAccount());
        FoodWeightFrag weights = weightScreen(nav);
        weights.getView().findViewById(R.id.edit_btn).performClick();
        // The edit button shows a DialogFragment tagged "dialog".
        Ui.waitFor("the dialog", () -> nav.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog dialog = ((DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.curr_weight)).setText("82");
        ((EditText) dialog.findViewById(R.id.target_weight)).setText("75");
        // time_label takes today and date_label a day three months later.
        Calendar day = Calendar.getInstance();
        pickDate(dialog, R.id.time_label, day);
        day.add(Calendar.MONTH, 3);
        pickDate(dialog, R.id.date_label, day);
        // Submitting saves 82 as current and 75 as target weight.
        dialog.findViewById(R.id.submit_btn).performClick();
        Ui.waitForToast("Your target weight has been saved");
        Ui.waitFor("the weights shown", () -> "75".equals(text(weights.getView(), R.id.target_weight)));
        assertEquals("82", text(weights.getView(), R.id.curr_weight));
        GraphFragment weight = graph(weights, WeightNFood.class);
        // The weight graph's last point is the current weight, 82.
        Ui.waitFor("the weight drawn", () -> last(weight, "Weight") == 82);
    }

    private static void pickDate(Dialog dialog, int label, Calendar day) {
        // Clicking a date label opens a DatePickerDialog, taken as the latest dialog.
        dialog.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based like updateDate's, so Calendar.MONTH is passed as is.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the chosen date reach the label before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
