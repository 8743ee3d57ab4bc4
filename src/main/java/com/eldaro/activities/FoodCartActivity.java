/*
 * Shows the current user's food cart, stored locally with Realm, and lets the user pick a meal and
 * a day, change serving sizes and send the whole cart to the server as a food log. Each resume
 * reads the cart foods from Realm and turns every stored serving into one FoodCartListBean row in
 * mFoodCartList, which backs the adapter and the calorie, protein, carb and fat totals at the top.
 * The public methods deleteCart, changeServingSize and calculateValueOfFood take edits by list
 * position. Rescaled servings are written back to Realm before totals are redrawn or the
 * add_user_food request is sent through NetworkLoader. A successful reply empties the cart in
 * Realm and closes the screen. mSelectedDay and mSelectedFoodType carry the meal choice from the
 * launching intent into the request and on to SearchFoodActivity.
 */
package com.eldaro.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.FoodCartListBean;
import com.eldaro.Bean.FoodCartServingSizeBean;
import com.eldaro.Bean.FoodListBean;
import com.eldaro.R;
import com.eldaro.adapters.FoodCartListAdapter;
import com.eldaro.customviews.TextviewFont;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, acts as loader callback for the single add-food request (ADD_FOOD_LOG)
 * and implements IMessenger without acting on any message.
 */
public class FoodCartActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
    private TextviewFont tvFoodSearch, tvCalorieValue, tvCalorieLable, tvProteinValue, tvCarbValue, tvFatValue, tvFoodTime, tvBreakFast, tvLunch, tvSnacks, tvDinner, tvToday, tvYesterday, tvCustomDate, tvClearBasket, tvAddToCart, tvNoResult;
    private ImageView ivFoodEditTime;
    private RecyclerView rvCartList;
    private FoodCartListAdapter mCartAdapter;
    private ArrayList<FoodCartListBean> mFoodCartList;
    private TextView tvCartCount;
    /**
     * Tracks whether the day and meal pickers are open, so the edit icon can toggle both panels
     * together.
     */
    private boolean isFoodTimeVisible = false;
    /**
     * mSelectedDay holds "Today", "Yesterday" or a formatted custom date, and mSelectedFoodType
     * holds the meal name. Both start empty and are later matched against English literals when
     * highlighting buttons and building the request.
     */
    private String mSelectedDay = "", mSelectedFoodType = "";
    private Calendar calendar;
    /**
     * Months here are zero-based as Calendar returns them (January is 0). The mSelected* trio
     * seeds the date picker and is updated by it.
     */
    private int year, month, day, mSelectedMonth, mSelectedDate, mSelectedYear;
    /**
     * Running totals that are always rebuilt from zero over mFoodCartList. Calories come from each
     * row's serving calorie, while protein, carbohydrate and fat come from the row's food values.
     */
    private double calorieSum = 0, proteinSum = 0, carboSum = 0, fatSum = 0;
    private LinearLayout llFoodType, llFoodDay, llFoodAttr;
    private RelativeLayout rlFoodTime;
    private View viewProtein, viewCarb, viewFood, viewFoodAttr, viewFoodTime;
    /**
     * Loader id for the add-food request, also used to route the result in onLoadFinished.
     */
    private static final int ADD_FOOD_LOG = 204;
    private ProgressBar pbProgress;
    /**
     * Request code passed to requestPermissions for the camera and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_cart);
        // calendar and the adapter must exist before getDateFromCalendar and
        // setAdapterToRecyclerView use them.
        initializeVariables();
        getDateFromCalendar();
        // The view lookups have to come before setViewsVisibilityAndSetData and setListeners,
        // which dereference those fields straight away.
        initializeViews();
        setViewsVisibilityAndSetData();
        setListeners();
        setAdapterToRecyclerView();
    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        // No message id is handled here, and every call returns false.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge and the list are re-read from Realm on every resume, so cart rows written
        // while this screen was in the background appear when it returns.
        setFoodCartCount();
        getFoodCartListFromLocalDatabase();
    }

    /**
     * Initialize views
     */
    private void initializeViews() {
        ivFoodEditTime = findViewById(R.id.iv_edit_food_time);
        tvFoodSearch = findViewById(R.id.tv_food_search);
        tvCartCount = findViewById(R.id.tv_cart_count);
        tvCalorieValue = findViewById(R.id.tv_calorie_value);
        tvCalorieLable = findViewById(R.id.tv_calorie_label);
        tvProteinValue = findViewById(R.id.tv_protien_value);
        tvCarbValue = findViewById(R.id.tv_carb_value);
        tvFatValue = findViewById(R.id.tv_fat_value);
        tvFoodTime = findViewById(R.id.tv_food_time);
        tvBreakFast = findViewById(R.id.tv_breakfast);
        tvLunch = findViewById(R.id.tv_lunch);
        tvSnacks = findViewById(R.id.tv_snacks);
        tvDinner = findViewById(R.id.tv_dinner);
        tvToday = findViewById(R.id.tv_today);
        tvYesterday = findViewById(R.id.tv_yesterday);
        tvCustomDate = findViewById(R.id.tv_custom_date);
        tvClearBasket = findViewById(R.id.tv_clear_basket);
        tvAddToCart = findViewById(R.id.tv_add_to_cart);
        tvNoResult = findViewById(R.id.tv_no_result);
        //Views
        viewProtein = findViewById(R.id.view_protien);
        viewProtein = findViewById(R.id.view_carb);
        viewProtein = findViewById(R.id.view_food);
        viewProtein = findViewById(R.id.view_food_attr);
        viewProtein = findViewById(R.id.view_food_time);
        //Linear layouts
        llFoodType = findViewById(R.id.ll_food_type);
        llFoodDay = findViewById(R.id.ll_food_day);
        llFoodAttr = findViewById(R.id.ll_food_attr);
        //Relative layouts
        rlFoodTime = findViewById(R.id.rl_food_time);
        //Recyclerviews
        rvCartList = findViewById(R.id.rv_cart_food);
        //Progressbars
        pbProgress = findViewById(R.id.progressbar);
    }

    /**
     * Initialize variables
     */
    private void initializeVariables() {
        // The calendar is taken once, when the activity is created. getDateFromCalendar reads this
        // same instance, so its date stays the creation day until the activity is recreated.
        calendar = Calendar.getInstance();
        // The list is only changed in place (clear, add, remove) and is never reassigned. Every
        // change is followed by notifyDataSetChanged on this adapter.
        mFoodCartList = new ArrayList<>();
        mCartAdapter = new FoodCartListAdapter(this, mFoodCartList);
    }

    /**
     * Set views visibility and set data
     */
    private void setViewsVisibilityAndSetData() {
        // The editable search field is hidden and a plain clickable text takes its place, which
        // opens SearchFoodActivity instead of searching here.
        findViewById(R.id.et_food_search).setVisibility(View.GONE);
        tvFoodSearch.setVisibility(View.VISIBLE);
        // Both extras are required. If either one is missing, the day and meal stay empty strings
        // and no button is highlighted.
        if (getIntent().hasExtra("foodType") && getIntent().hasExtra("foodTime")) {
            mSelectedDay = getIntent().getStringExtra("foodTime");
            mSelectedFoodType = getIntent().getStringExtra("foodType");
            tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
            // Any day string other than the two literals is treated as a custom date, so a
            // formatted date highlights the custom-date button.
            if (mSelectedDay.equals("Today"))
                tvToday.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            else if (mSelectedDay.equals("Yesterday"))
                tvYesterday.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            else
                tvCustomDate.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            // A meal name outside the four literals matches no case and leaves every meal button
            // unhighlighted.
            switch (mSelectedFoodType) {
                case "Breakfast":
                    tvBreakFast.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                    break;
                case "Lunch":
                    tvLunch.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                    break;
                case "Snacks":
                    tvSnacks.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                    break;
                case "Dinner":
                    tvDinner.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                    break;
            }
        }
    }

    /**
     * Set listeners for views
     */
    private void setListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_qr_code).setOnClickListener(this);
        tvFoodSearch.setOnClickListener(this);
        ivFoodEditTime.setOnClickListener(this);
        tvBreakFast.setOnClickListener(this);
        tvLunch.setOnClickListener(this);
        tvSnacks.setOnClickListener(this);
        tvDinner.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        tvYesterday.setOnClickListener(this);
        tvCustomDate.setOnClickListener(this);
        tvClearBasket.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);
        // Touching the detail area hides the keyboard and applies any pending serving-size edits
        // with isAdded false, so totals refresh without sending anything. Returning false lets the
        // touch continue to the scroll view.
        findViewById(R.id.sl_detail).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboard(FoodCartActivity.this);
                calculateValueOfFood(false);
                return false;
            }
        });
    }

    /**
     * Set adapter to recyclerview
     */
    private void setAdapterToRecyclerView() {
        // A vertical linear layout is set before the adapter so that the rows can be measured as
        // soon as they bind.
        rvCartList.setLayoutManager(new LinearLayoutManager(this));
        rvCartList.setAdapter(mCartAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear_basket:
                clearBasket();
                break;
            case R.id.iv_edit_food_time:
                // A single icon toggles both the day and meal panels, with the flag keeping them
                // in step.
                if (isFoodTimeVisible) {
                    isFoodTimeVisible = false;
                    llFoodDay.setVisibility(View.GONE);
                    llFoodType.setVisibility(View.GONE);
                } else {
                    isFoodTimeVisible = true;
                    llFoodDay.setVisibility(View.VISIBLE);
                    llFoodType.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_breakfast:
                // Each meal button stores its localized name, highlights only itself and rebuilds
                // the header as "day, meal". The other meal buttons repeat this pattern.
                mSelectedFoodType = getString(R.string.text_breakfast);
                tvBreakFast.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                tvLunch.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvSnacks.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvDinner.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                break;
            case R.id.tv_snacks:
                mSelectedFoodType = getString(R.string.text_snacks);
                tvBreakFast.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvLunch.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvSnacks.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                tvDinner.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                break;
            case R.id.tv_lunch:
                mSelectedFoodType = getString(R.string.text_lunch);
                tvBreakFast.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvLunch.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                tvSnacks.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvDinner.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                break;
            case R.id.tv_dinner:
                mSelectedFoodType = getString(R.string.text_dinner);
                tvBreakFast.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvLunch.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvSnacks.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvDinner.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                break;
            case R.id.tv_today:
                // Choosing Today also resets the stored picker date, so the next custom pick opens
                // on the calendar's date.
                mSelectedDay = getString(R.string.text_today);
                tvToday.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                tvYesterday.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvCustomDate.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                getDateFromCalendar();//Reset the selected date to the current date
                break;
            case R.id.tv_yesterday:
                mSelectedDay = getString(R.string.text_yesterday);
                tvToday.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvYesterday.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                tvCustomDate.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                getDateFromCalendar();
                break;
            case R.id.tv_custom_date:
                // The custom button is highlighted before the picker opens, but mSelectedDay
                // changes only if the user confirms a date in the dialog.
                tvToday.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvYesterday.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvCustomDate.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                selectDateFromDatePicker();
                break;
            case R.id.tv_add_to_cart:
                // Pending serving edits are applied and saved first, and calculateValueOfFood then
                // sends the request because isAdded is true.
                calculateValueOfFood(true);
                break;
            case R.id.tv_food_search:
                openSearchFoodActivity(false);
                break;
            case R.id.iv_qr_code:
                // The scanner opens at once only when the camera is already granted. Otherwise a
                // request is shown and onRequestPermissionsResult opens it after a grant.
                if (hasPermission(this, Manifest.permission.CAMERA, MY_PERMISSIONS_REQUEST_CAMERA)) {
                    openSearchFoodActivity(true);
                }
                break;
        }
    }

    /**
     * Opens the food search, passing on the current day and meal so a new pick keeps the same
     * selection. FLAG_ACTIVITY_CLEAR_TOP brings an existing SearchFoodActivity in the task to the
     * front and removes the activities above it.
     */
    private void openSearchFoodActivity(boolean isQrCode) {
        Intent intent = new Intent(FoodCartActivity.this, SearchFoodActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (isQrCode) {
            intent.putExtra("isQrCode", true);
        }
        intent.putExtra("foodTime", mSelectedDay);
        intent.putExtra("foodType", mSelectedFoodType);
        startActivity(intent);
    }

    /**
     * Clear basket, remove all cart food items from list and close the screen
     */
    private void clearBasket() {
        // Each row stands for one stored serving. So each call deletes that serving and lowers its
        // parent food's cartCounter once, removing or un-flagging the food when the counter runs
        // out.
        for (int i = 0; i < mFoodCartList.size(); i++) {
            deleteCartFoodFromLocalDatabase(mFoodCartList.get(i).getFoodId(), true, mFoodCartList.get(i).getServingId());
        }
        // The in-memory list is emptied to match Realm before the screen closes.
        mFoodCartList.clear();
        finish();
    }

    /**
     * Set food cart count
     */
    public void setFoodCartCount() {
        // Public and guarded against a null badge, so it does nothing when called before
        // initializeViews has run.
        if (tvCartCount != null) {
            Realm realmObj = Realm.getDefaultInstance();
            if (realmObj != null) {
                // The count decides whether the badge shows at all. The badge text is the sum of
                // cartCounter, not the number of foods: two cart foods with counters 2 and 1 show
                // "3".
                if (realmObj
                        .where(FoodListBean.class)
                        .equalTo("userId", App.getString(App.PREF.USERID, ""))
                        .equalTo("isCartFood", 1)
                        .count() > 0) {
                    tvCartCount.setVisibility(View.VISIBLE);
                    tvCartCount.setText(realmObj
                            .where(FoodListBean.class)
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("isCartFood", 1)
                            .sum("cartCounter") + "");
                } else {
                    tvCartCount.setVisibility(View.GONE);
                }
                // The instance is closed after both queries, because results from a closed Realm
                // cannot be read.
                realmObj.close();
            }
        }
    }

    /**
     * Get cart food items from local database
     */
    private void getFoodCartListFromLocalDatabase() {
        Realm realmObj = Realm.getDefaultInstance();
        if (realmObj != null) {

            // Cart foods are those with isCartFood 1 for the user id stored in preferences.
            RealmResults<FoodListBean> mCartList = realmObj
                    .where(FoodListBean.class)
                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                    .equalTo("isCartFood", 1)
                    .findAll();
            // The list and totals are rebuilt only when at least one cart food exists. With none,
            // the empty-state layout is shown instead.
            if (mCartList != null && mCartList.size() > 0) {
                mFoodCartList.clear();
                calorieSum = 0;
                proteinSum = 0;
                carboSum = 0;
                fatSum = 0;
                // Each cart food expands into one row per stored serving, with the food's fields
                // copied into every row. A food with two servings gives two rows, and a food with
                // no servings gives none.
                for (int i = 0; i < mCartList.size(); i++) {
                    RealmList<FoodCartServingSizeBean> foodServingList = mCartList.get(i).getFoodCartServingSize();
                    if (foodServingList != null && foodServingList.size() > 0) {
                        for (int j = 0; j < foodServingList.size(); j++) {
                            FoodCartListBean foodBean = new FoodCartListBean();
                            foodBean.setFoodId(mCartList.get(i).getFoodId());
                            foodBean.setUserId(mCartList.get(i).getUserId());
                            foodBean.setBrandName(mCartList.get(i).getBrandName());
                            foodBean.setFoodItemId(mCartList.get(i).getFoodItemId());
                            foodBean.setFoodName(mCartList.get(i).getFoodName());
                            foodBean.setFoodQuantitiy(mCartList.get(i).getFoodQuantitiy());
                            foodBean.setFoodType(mCartList.get(i).getFoodType());
                            foodBean.setFoodAttributes(mCartList.get(i).getFoodAttributes());
                            foodBean.setFoodCalorie(mCartList.get(i).getFoodCalorie());
                            foodBean.setFoodFat(mCartList.get(i).getFoodFat());
                            foodBean.setFoodCholesterol(mCartList.get(i).getFoodCholesterol());
                            foodBean.setFoodSodium(mCartList.get(i).getFoodSodium());
                            foodBean.setFoodProtein(mCartList.get(i).getFoodProtein());
                            foodBean.setFoodSugars(mCartList.get(i).getFoodSugars());
                            foodBean.setFoodCalcium(mCartList.get(i).getFoodCalcium());
                            foodBean.setFoodCarbohydrate(mCartList.get(i).getFoodCarbohydrate());
                            foodBean.setFoodIron(mCartList.get(i).getFoodIron());
                            foodBean.setFoodFiber(mCartList.get(i).getFoodFiber());
                            foodBean.setFoodWeight(mCartList.get(i).getFoodWeight());
                            foodBean.setFoodImage(mCartList.get(i).getFoodImage());
                            foodBean.setFoodLogDate(mCartList.get(i).getFoodLogDate());
                            foodBean.setCreatedDate(mCartList.get(i).getCreatedDate());
                            foodBean.setFoodUnit(mCartList.get(i).getFoodUnit());
                            foodBean.setIsCartFood(mCartList.get(i).getIsCartFood());
                            foodBean.setIsFoodAdded(mCartList.get(i).getIsFoodAdded());
                            foodBean.setCartCounter(mCartList.get(i).getCartCounter());
                            // Serving quantity and serving size start out equal.
                            // calculateValueOfFood treats any later difference between them as an
                            // unapplied user edit.
                            foodBean.setFoodServingQuantity(foodServingList.get(j).getFoodQuantity());
                            foodBean.setServingSize(foodServingList.get(j).getFoodQuantity());
                            foodBean.setServingCalorie(foodServingList.get(j).getServingCalorie());
                            foodBean.setServingId(foodServingList.get(j).getServingId());
                            mFoodCartList.add(foodBean);
                        }
                    }
                }
                // Sums over the finished rows. A food with two servings adds its protein, carb and
                // fat values twice, once per row.
                for (int i = 0; i < mFoodCartList.size(); i++) {
                    calorieSum += mFoodCartList.get(i).getServingCalorie();
                    proteinSum += mFoodCartList.get(i).getFoodProtein();
                    carboSum += mFoodCartList.get(i).getFoodCarbohydrate();
                    fatSum += mFoodCartList.get(i).getFoodFat();
                }
                // The totals are ready before this call, because the non-empty branch formats them
                // into the header.
                setViewsAccordingToCartList(false);
            } else {
                setViewsAccordingToCartList(true);
            }
        }
    }

    /**
     * Set views according to cart list
     *
     * @param isFoodCartEmpty : whether cart is empty or not
     */
    private void setViewsAccordingToCartList(boolean isFoodCartEmpty) {
        // The empty state hides the list, totals, nutrient row, meal selector and both action
        // buttons, and shows only the no-result text.
        if (isFoodCartEmpty) {
            rvCartList.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
            tvCalorieLable.setVisibility(View.GONE);
            tvCalorieValue.setVisibility(View.GONE);
            llFoodAttr.setVisibility(View.GONE);
            tvClearBasket.setVisibility(View.GONE);
            tvAddToCart.setVisibility(View.GONE);
            rlFoodTime.setVisibility(View.GONE);
        } else {
            tvNoResult.setVisibility(View.GONE);
            rvCartList.setVisibility(View.VISIBLE);
            // The adapter is refreshed here because the list was rebuilt in place just before.
            mCartAdapter.notifyDataSetChanged();
            tvCalorieLable.setVisibility(View.VISIBLE);
            tvCalorieValue.setVisibility(View.VISIBLE);
            llFoodAttr.setVisibility(View.VISIBLE);
            tvClearBasket.setVisibility(View.VISIBLE);
            tvAddToCart.setVisibility(View.VISIBLE);
            rlFoodTime.setVisibility(View.VISIBLE);
            // Writes the freshly computed sums into the header views.
            setFoodDetailAccordingToCartList();
        }
    }

    /**
     * Set food detail according to cart list
     */
    private void setFoodDetailAccordingToCartList() {
        // Rounds to at most one decimal with "##.#" and US symbols, parses the result back, then
        // formats it with US grouping. For example 1234.56 becomes "1234.6", then 1234.6, then
        // "1,234.6", followed by a line break and "Cal".
        tvCalorieValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(calorieSum))) + System.getProperty("line.separator") + "Cal");
        tvProteinValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(proteinSum))) + "g Protein");
        tvCarbValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(carboSum))) + "g Carb");
        tvFatValue.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(fatSum))) + "g Fat");
        // The texts are read back after formatting so that the unit label can be recolored.
        createSpannableStringForValue(tvProteinValue, tvProteinValue.getText().toString());
        createSpannableStringForValue(tvCarbValue, tvCarbValue.getText().toString());
        createSpannableStringForValue(tvFatValue, tvFatValue.getText().toString());
    }

    /**
     * Grays everything after the first space-separated token. For "12.5g Protein" the token
     * "12.5g" is 5 characters long, so characters 5 to 13, " Protein", turn gray while the number
     * keeps its normal color.
     */
    private void createSpannableStringForValue(TextView tvValue, String spanText) {
        Spannable mSpanText = new SpannableString(spanText);
        String[] splitArray = spanText.split(" ");
        if (splitArray.length >= 1) {
            mSpanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_nutrition_gray)), splitArray[0].length(), spanText.length(), 0);
        }
        tvValue.setText(mSpanText);
    }

    /**
     * Delete cart food items from local database when cart clear or when item deleted from the list
     *
     * @param foodId     : food item id
     * @param isBranded  : food is branded or not
     * @param servingSId : servingSId of the food item
     */
    private void deleteCartFoodFromLocalDatabase(String foodId, boolean isBranded, int servingSId) {
        // Removes a single cart serving and adjusts its parent food inside one Realm transaction,
        // committed at the end.
        Realm realmObj = Realm.getDefaultInstance();
        if (realmObj != null) {
            // A transaction is begun only when none is open, since beginTransaction inside an open
            // one throws. The single commit below closes whichever is open.
            if (!realmObj.isInTransaction())
                realmObj.beginTransaction();

            // The serving is found by servingId alone, and the first match is deleted.
            FoodCartServingSizeBean foodCartServingSizeBean = realmObj
                    .where(FoodCartServingSizeBean.class)
                    .equalTo("servingId", servingSId)
                    .findFirst();
            if (foodCartServingSizeBean != null) {
                foodCartServingSizeBean.deleteFromRealm();
            }
            // The parent food is matched by user, foodId and cart flag, so a food that is no
            // longer in the cart is left untouched.
            FoodListBean foodListBean = realmObj
                    .where(FoodListBean.class)
                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                    .equalTo("foodId", foodId)
                    .equalTo("isCartFood", 1)
                    .findFirst();
            if (foodListBean != null) {
                // When isFoodAdded is 0, the food record exists only as a cart entry. A counter of
                // 2 drops to 1 and the record stays, while a counter of 1 deletes the record.
                if (foodListBean.getIsFoodAdded() == 0) {
                    if ((foodListBean.getCartCounter() - 1) > 0) {
                        foodListBean.setIsCartFood(1);
                        foodListBean.setCartCounter(foodListBean.getCartCounter() - 1);
                        realmObj.copyToRealmOrUpdate(foodListBean);
                    } else {
                        foodListBean.deleteFromRealm();
                    }
                } else if (foodListBean.getIsFoodAdded() == 1) {
                    // When isFoodAdded is 1, the record is always kept. Removing the last cart
                    // serving resets isCartFood and cartCounter to 0, so the record falls out of
                    // the cart queries.
                    if ((foodListBean.getCartCounter() - 1) > 0) {
                        foodListBean.setIsCartFood(1);
                        foodListBean.setCartCounter(foodListBean.getCartCounter() - 1);
                    } else {
                        foodListBean.setIsCartFood(0);
                        foodListBean.setCartCounter(0);
                    }
                    realmObj.copyToRealmOrUpdate(foodListBean);
                }
            }
            realmObj.commitTransaction();
            realmObj.close();
        }
    }

    /**
     * Delete cart food item from cart list
     *
     * @param foodItemId : food id of the cart item
     * @param position   : position of the cart item
     * @param isBranded  : food is branded or not
     * @param servingId  : servingId of the cart item
     */
    public void deleteCart(String foodItemId, int position, boolean isBranded, int servingId) {
        // Realm is updated first, then the row is removed by position, which must be a valid index
        // in mFoodCartList.
        deleteCartFoodFromLocalDatabase(foodItemId, isBranded, servingId);
        mFoodCartList.remove(position);
        // Removing the last row closes the screen. Otherwise the badge and the totals are
        // recomputed from the remaining rows.
        if (mFoodCartList.size() > 0) {
            setFoodCartCount();
            changeComponentValue();
        } else {
            finish();
        }
    }

    /**
     * Change food component values according to food in cart
     */
    private void changeComponentValue() {
        // The sums are reset first because the loop below adds onto them.
        calorieSum = 0;
        proteinSum = 0;
        carboSum = 0;
        fatSum = 0;

        for (int i = 0; i < mFoodCartList.size(); i++) {
            calorieSum += mFoodCartList.get(i).getServingCalorie();
            proteinSum += mFoodCartList.get(i).getFoodProtein();
            carboSum += mFoodCartList.get(i).getFoodCarbohydrate();
            fatSum += mFoodCartList.get(i).getFoodFat();
        }
        // The adapter is refreshed here because deleteCart and calculateValueOfFood change rows
        // without notifying it.
        mCartAdapter.notifyDataSetChanged();
        setFoodDetailAccordingToCartList();
    }

    /**
     * Get the current calendar date and store these values
     */
    private void getDateFromCalendar() {
        // The month stays zero-based, which is the form DatePickerDialog expects for its initial
        // date.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        mSelectedMonth = month;
        mSelectedDate = day;
        mSelectedYear = year;
    }

    /**
     * Open datePicker dialog to choose date
     */
    private void selectDateFromDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker reports a zero-based month, which is stored as-is so that
                        // reopening the dialog shows the same date.
                        mSelectedMonth = monthOfYear;
                        mSelectedDate = dayOfMonth;
                        mSelectedYear = year;
                        // The month is converted to one-based for the date string: monthOfYear 2
                        // becomes 3. The string is joined as year-month-day without zero padding.
                        int selctmnth = (monthOfYear + 1);
                        // The converted text becomes mSelectedDay. hitAddFoodApi later turns it
                        // back into a service date through App.returnSelectedDateForService.
                        mSelectedDay = App.getApp().convertDateLocalNutritton(year + "-" + selctmnth + "-" + dayOfMonth);
                        tvFoodTime.setText(mSelectedDay + ", " + mSelectedFoodType);
                    }
                }, mSelectedYear, mSelectedMonth, mSelectedDate);
        datePickerDialog.show();
    }

    /**
     * Hit add food api
     */

    private void hitAddFoodApi() {
        // Nothing is sent once the activity is finishing. Without a network only a toast is shown
        // and the cart stays as it is.
        if (!isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(this)) {
                // Builds {"method":"add_user_food","params":{user_id, food_logs_data, meal_type,
                // food_log_date}} and hands it to the loader as a string.
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "add_user_food");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    JSONArray foodArray = new JSONArray();
                    for (int i = 0; i < mFoodCartList.size(); i++) {
                        JSONObject foodObject = new JSONObject();
                        // Each row contributes its name and applied serving quantity. A row
                        // missing either one is still appended, as an empty object.
                        if (mFoodCartList.get(i).getFoodName() != null && mFoodCartList.get(i).getFoodServingQuantity() != null) {
                            foodObject.put("item_name", mFoodCartList.get(i).getFoodName());
                            foodObject.put("nf_serving_size_qty", mFoodCartList.get(i).getFoodServingQuantity());
                        }
                        foodArray.put(foodObject);
                    }
                    params.put("food_logs_data", foodArray);
                    // Maps Breakfast, Lunch, Snacks and Dinner to "1" through "4". Any other meal
                    // name adds no meal_type key.
                    switch (mSelectedFoodType) {
                        case "Breakfast":
                            params.put("meal_type", "1");
                            break;
                        case "Lunch":
                            params.put("meal_type", "2");
                            break;
                        case "Snacks":
                            params.put("meal_type", "3");
                            break;
                        case "Dinner":
                            params.put("meal_type", "4");
                            break;
                    }
                    // Today and Yesterday are computed from the clock at send time, not from the
                    // stored calendar. Subtracting one day of the year rolls back across month and
                    // year boundaries, and the month is made one-based before formatting.
                    if (mSelectedDay.equals("Today")) {
                        Calendar calendar = Calendar.getInstance();
                        params.put("food_log_date", App.getApp().formatNutritionDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)));
                    } else if (mSelectedDay.equals("Yesterday")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        params.put("food_log_date", App.getApp().formatNutritionDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)));
                    } else {
                        // Custom days arrive as the display string built in the date picker and
                        // are converted back for the service.
                        params.put("food_log_date", App.returnSelectedDateForService(mSelectedDay));
                    }
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    // The loader reads the URL and the request body from this bundle in
                    // onCreateLoader.
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    // restartLoader discards any earlier request under the same id and starts a
                    // new one, which calls onCreateLoader again.
                    getSupportLoaderManager().restartLoader(ADD_FOOD_LOG, bundle, this);
                } catch (JSONException e) {
                    // On a JSON error the request is not sent and no message is shown.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // The spinner is shown when each request starts and hidden again in onLoadFinished.
        pbProgress.setVisibility(View.VISIBLE);
        return new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        pbProgress.setVisibility(View.GONE);
        // A null result is treated as a failed call and shown as an alert dialog. Its routing
        // relies on the handler below.
        if (data != null) {
            switch (loader.getId()) {
                case ADD_FOOD_LOG:
                    try {
                        // Only success equal to 1 clears the cart in Realm and closes the screen.
                        // A missing success key throws and is caught, which leaves the cart as it
                        // was.
                        if (data.getInt("success") == 1) {
                            clearBasket();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // The alert goes through the handler as a message built by App.createMessage, and
            // handleMessage turns it into a dialog.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));

        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * The message code that handleMessage turns into a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;
    // Creating handler for showing dialog.
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SHOW_DIALOG is handled, and any other code falls through to the default Handler
            // behaviour.
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state, though in that case it may not survive a restore.
                    getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };

    /**
     * Change serving size of food item
     *
     * @param position    : position of item that is selected
     * @param servingSize : serving size of food item that is selected
     */
    public void changeServingSize(int position, String servingSize) {
        // Stores only the new size string, and nothing is recalculated yet. Negative positions are
        // ignored, and the next calculateValueOfFood pass applies the change.
        if (position >= 0)
            mFoodCartList.get(position).setServingSize(servingSize);
    }

    /**
     * Calculate the values of the food item based on serving size selected by the user
     *
     * @param isAdded : call from add to basket button
     */
    public void calculateValueOfFood(boolean isAdded) {
        // Only rows whose chosen size differs from the applied quantity are rescaled, so rows the
        // user has not edited are skipped.
        for (int i = 0; i < mFoodCartList.size(); i++) {
            if (!mFoodCartList.get(i).getServingSize().equals(mFoodCartList.get(i).getFoodServingQuantity())) {
                FoodCartListBean foodBean = mFoodCartList.get(i);
                // Calories per unit are the food's calories divided by its base quantity, then
                // multiplied by the chosen size. For example, 200 calories for quantity 2 at size
                // 3 gives 100 × 3 = 300.
                double conversionValue = mFoodCartList.get(i).getFoodCalorie() / Double.parseDouble(mFoodCartList.get(i).getFoodQuantitiy());
                foodBean.setServingCalorie(conversionValue * Double.parseDouble(mFoodCartList.get(i).getServingSize()));

                foodBean = mFoodCartList.get(i);
                // Protein, carbohydrate and fat are overwritten in place, so they scale from the
                // food's stored values, as calories scale from the unchanged getFoodCalorie; a
                // later edit does not scale the previously scaled value.
                Realm baseRealm = Realm.getDefaultInstance();
                // The stored food is looked up by foodId, and its protein, carb and fat are scaled
                // by the same ratio as the calories.
                FoodListBean baseFood = baseRealm.where(FoodListBean.class).equalTo("foodId", mFoodCartList.get(i).getFoodId()).findFirst();
                conversionValue = baseFood.getFoodProtein() / Double.parseDouble(mFoodCartList.get(i).getFoodQuantitiy());
                foodBean.setFoodProtein(conversionValue * Double.parseDouble(mFoodCartList.get(i).getServingSize()));

                foodBean = mFoodCartList.get(i);
                conversionValue = baseFood.getFoodCarbohydrate() / Double.parseDouble(mFoodCartList.get(i).getFoodQuantitiy());
                foodBean.setFoodCarbohydrate(conversionValue * Double.parseDouble(mFoodCartList.get(i).getServingSize()));

                foodBean = mFoodCartList.get(i);
                conversionValue = baseFood.getFoodFat() / Double.parseDouble(mFoodCartList.get(i).getFoodQuantitiy());
                foodBean.setFoodFat(conversionValue * Double.parseDouble(mFoodCartList.get(i).getServingSize()));
                baseRealm.close();
                // Recording the size as applied makes the next pass skip this row until the size
                // is changed again.
                mFoodCartList.get(i).setFoodServingQuantity(mFoodCartList.get(i).getServingSize());

                // Only the serving's quantity and calories are persisted. The scaled protein, carb
                // and fat live in the in-memory rows alone.
                Realm realmObj = Realm.getDefaultInstance();
                if (realmObj != null) {
                    if (!realmObj.isInTransaction())
                        realmObj.beginTransaction();

                    FoodCartServingSizeBean foodCartServingSizeBean = realmObj
                            .where(FoodCartServingSizeBean.class)
                            .equalTo("servingId", mFoodCartList.get(i).getServingId())
                            .findFirst();
                    if (foodCartServingSizeBean != null) {
                        foodCartServingSizeBean.setFoodQuantity(mFoodCartList.get(i).getServingSize());

                        // Same per-unit formula as above, recomputed for the stored serving
                        // record.
                        double calorieValue = mFoodCartList.get(i).getFoodCalorie() / Double.parseDouble(mFoodCartList.get(i).getFoodQuantitiy());
                        foodCartServingSizeBean.setServingCalorie(calorieValue * Double.parseDouble(mFoodCartList.get(i).getServingSize()));

                        realmObj.copyToRealmOrUpdate(foodCartServingSizeBean);
                    }
                    realmObj.commitTransaction();
                    realmObj.close();
                }
            }
        }
        // The add button sends the request with the updated rows. Every other caller only redraws
        // the totals.
        if (isAdded)
            hitAddFoodApi();
        else
            changeComponentValue();
    }

    /**
     * Call this function whenever you want to check permission
     *
     * @param activity   : Activity
     * @param permission : Manifest.permission.name
     * @param reqId      : any constant number which should be unique in class called as request code.
     */
    public boolean hasPermission(Activity activity, String permission, int reqId) {
        // Runtime permissions exist from API 23. Below that they are granted at install, so the
        // method returns true. When the permission is missing, a request is shown and false is
        // returned, and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, reqId);
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {

                // An empty result array, as when the request is cancelled, is treated as a denial
                // and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openSearchFoodActivity(true);
                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
