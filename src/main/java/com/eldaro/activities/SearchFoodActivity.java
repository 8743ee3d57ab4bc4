/*
 * Lets the user find foods by typed query or by scanning a code, then adds a chosen food to a
 * per-user cart stored in Realm. Each text change, scan result or add-to-cart request becomes a
 * loader request. Its id (SEARCH_FOOD, SEARCH_SCANNED_FOOD or FOOD_DETAIL) picks both the
 * NetworkLoader built in onCreateLoader and the parser run in onLoadFinished. The search parsers
 * refill one list shared with the adapter and then notify it. The detail parser writes the cart
 * food and a new serving in one Realm transaction, refreshes the cart badge and hands off to
 * FoodCartActivity. The scanner is a back-stack fragment in fl_qr_code; back presses and scan
 * results pop it and restore the views that startScan hid.
 */
package com.eldaro.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.FoodCartServingSizeBean;
import com.eldaro.Bean.FoodListBean;
import com.eldaro.Bean.SearchFoodBean;
import com.eldaro.Bean.SearchFoodTypeBean;
import com.eldaro.R;
import com.eldaro.adapters.FoodSearchBrandAdapter;
import com.eldaro.fragments.QRCodeScannerFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loader callback and click listener, so every request and every button press is
 * routed through the id switches below rather than through separate listener objects.
 */
public class SearchFoodActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {

    /**
     * Loader ids; restarting a loader with one of these ids replaces any request still running
     * under the same id, so only the latest query of each kind reaches onLoadFinished.
     */
    private static final int SEARCH_FOOD = 201;
    private static final int SEARCH_SCANNED_FOOD = 202;
    private static final int FOOD_DETAIL = 203;
    /**
     * Handler message code; it shares the value 1 with the camera request code below, but the two
     * never meet, since one is a Message.what and the other a permission request code.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * resume the scan.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;

    private EditText etSearchFood;
    private RecyclerView rvFoodSearch;
    private TextView tvNoResult, tvCartCount;
    private FoodSearchBrandAdapter mFoodBrandAdapter;
    /**
     * Same list instance handed to the adapter in initializeVariables; the parsers clear and
     * refill it in place, so reassigning the field would detach it from the adapter.
     */
    private ArrayList<SearchFoodTypeBean> mSearhedFoodList;
    private ProgressBar pbProgress;
    private RelativeLayout rlCart;
    private ImageView ivQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below are ordered: views must exist before checkIntentData may start the
        // scanner. The adapter must be built before it is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_food);

        initializeVariables();
        initializeViews();
        // Runs before setListeners, so the setText("") inside startScan happens while no
        // TextWatcher is attached and fires no empty search on this launch path.
        checkIntentData();
        setListeners();
        setAdapterToRecyclerView();
    }

    private void checkIntentData() {
        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra("isQrCode")) {
            startScan();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so the badge reflects cart changes made in other screens,
        // such as FoodDetailActivity.
        setFoodCartCount();
    }

    private void initializeVariables() {
        mSearhedFoodList = new ArrayList<>();
        // The adapter keeps a reference to mSearhedFoodList, which is why that list is only ever
        // mutated, never replaced.
        mFoodBrandAdapter = new FoodSearchBrandAdapter(this, mSearhedFoodList);
    }

    private void initializeViews() {
        etSearchFood = findViewById(R.id.et_food_search);
        rvFoodSearch = findViewById(R.id.rv_food_search);
        tvNoResult = findViewById(R.id.tv_no_result);
        tvCartCount = findViewById(R.id.tv_cart_count);
        pbProgress = findViewById(R.id.progressbar);
        rlCart = findViewById(R.id.rl_cart);
        ivQRCode = findViewById(R.id.iv_qr_code);
    }

    private void setListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivQRCode.setOnClickListener(this);
        rlCart.setOnClickListener(this);

        // Searches as the user types, with no debounce: every edit triggers a request.
        etSearchFood.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts the SEARCH_FOOD loader, so an older query still in flight is
                // superseded by the newer one.
                hitFoodSearchApi(s.toString(), false, SEARCH_FOOD);
            }
        });

        // Touching the results list dismisses the keyboard. Returning false leaves the touch
        // unconsumed, so scrolling and item clicks still work.
        rvFoodSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideSoftKeyboard(SearchFoodActivity.this);
                return false;
            }
        });
    }

    private void setAdapterToRecyclerView() {
        rvFoodSearch.setLayoutManager(new LinearLayoutManager(this));
        rvFoodSearch.setAdapter(mFoodBrandAdapter);
    }

    @Override
    public boolean onMessage(int id, Bundle data, int intArg, String stringArg, Object object) {
        return false;
    }

    /**
     * Trims and URL-encodes the query and appends it to the plain search URL or the scan URL. For
     * example, "peanut butter " becomes "peanut+butter". The empty json_req_str carries no request
     * body.
     */
    private void hitFoodSearchApi(String searchString, boolean isQRScanned, int id) {
        final Bundle bundleRequest = new Bundle();
        try {
            if (isQRScanned) {
                bundleRequest.putString(WebUtils.URL_PARAM, WebUtils.NUTRITION_FOOD_QR_CODE_URL + (URLEncoder.encode(searchString.trim(), "UTF-8")));
            } else {
                bundleRequest.putString(WebUtils.URL_PARAM, WebUtils.NUTRITION_FOOD_URL + (URLEncoder.encode(searchString.trim(), "UTF-8")));
            }
            bundleRequest.putString("json_req_str", "");
            // restartLoader rather than initLoader, so a new query under the same id discards the
            // previous loader instead of reusing its cached result.
            getSupportLoaderManager().restartLoader(id, bundleRequest, this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Shows the spinner for every request; onLoadFinished hides it whatever the outcome.
        pbProgress.setVisibility(View.VISIBLE);
        // Both search ids use the five-argument NetworkLoader with the "food_search" tag;
        // FOOD_DETAIL uses the four-argument form.
        return (id == SEARCH_FOOD ||
                id == SEARCH_SCANNED_FOOD) ?
                new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
                        bundle.getString("json_req_str", ""), 2, "food_search") :
                new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
                        bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        pbProgress.setVisibility(View.GONE);

        // A null result means no usable response came back, so no parser runs and an alert dialog
        // is queued through the handler instead.
        if (data != null) {
            switch (loader.getId()) {
                case SEARCH_FOOD:
                    getSearchedDataFromResponse(data);
                    break;

                case SEARCH_SCANNED_FOOD:
                    getScannedDataFromResponse(data);
                    break;

                case FOOD_DETAIL:
                    try {
                        // Food detail is stored only when success is 1. A missing success key
                        // throws JSONException, which is caught, so nothing is saved and the
                        // screen stays as it is.
                        if (data.getInt("success") == 1) {
                            getDataFromServerResponse(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message,
                    false, false, true, 0, 0));
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    /**
     * Rebuilds the result list as up to two sections, "Branded Foods" then "Common Foods". Each
     * section is added only when its array is non-empty. For example, 3 branded and 0 common hits
     * give one section of 3 items.
     */
    private void getSearchedDataFromResponse(JSONObject data) {
        try {
            // Clearing first keeps results from an earlier query from mixing with this one, even
            // when parsing fails below.
            mSearhedFoodList.clear();
            JSONArray brandedArray = data.getJSONArray("branded");
            // Both arrays are read before either is parsed. If either key is missing, the
            // JSONException leaves the list empty and the no-result view is shown.
            JSONArray commonArray = data.getJSONArray("common");

            if (brandedArray != null && brandedArray.length() > 0) {
                SearchFoodTypeBean foodTypeBean = new SearchFoodTypeBean();
                foodTypeBean.setFoodCategoryName("Branded Foods");
                ArrayList<SearchFoodBean> brandedList = new ArrayList<>();

                for (int i = 0; i < brandedArray.length(); i++) {
                    JSONObject brandedFoodObject = brandedArray.getJSONObject(i);
                    SearchFoodBean brandedFoodBean = new SearchFoodBean();

                    // Branded items are identified by nix_item_id and carry brand and serving
                    // data; common items below get only a tag_id and a name.
                    brandedFoodBean.setFoodId(brandedFoodObject.getString("nix_item_id"));
                    brandedFoodBean.setFoodName(brandedFoodObject.getString("food_name"));
                    brandedFoodBean.setFoodBrand(brandedFoodObject.getString("brand_name"));

                    if (brandedFoodObject.optString("serving_qty") != null) {
                        brandedFoodBean.setFoodQuantity(brandedFoodObject.optString("serving_qty"));
                    }

                    if (brandedFoodObject.optString("serving_unit") != null) {
                        brandedFoodBean.setFoodUnit(brandedFoodObject.optString("serving_unit"));
                    }

                    JSONObject imageObject = brandedFoodObject.optJSONObject("photo");
                    if (imageObject != null) {
                        brandedFoodBean.setFoodImage(imageObject.getString("thumb"));
                    }

                    brandedList.add(brandedFoodBean);
                }
                // A section joins the list only after its whole loop succeeds. A parse error
                // inside the common loop therefore drops that section but keeps the branded one
                // already added.
                foodTypeBean.setFoodCategoryList(brandedList);
                mSearhedFoodList.add(foodTypeBean);
            }

            if (commonArray != null && commonArray.length() > 0) {
                SearchFoodTypeBean foodTypeBean = new SearchFoodTypeBean();
                foodTypeBean.setFoodCategoryName("Common Foods");
                ArrayList<SearchFoodBean> commonList = new ArrayList<>();

                for (int i = 0; i < commonArray.length(); i++) {
                    JSONObject commonFoodObject = commonArray.getJSONObject(i);
                    SearchFoodBean commonFoodBean = new SearchFoodBean();

                    commonFoodBean.setTagId(commonFoodObject.getString("tag_id"));
                    commonFoodBean.setFoodName(commonFoodObject.getString("food_name"));

                    JSONObject imageObject = commonFoodObject.optJSONObject("photo");
                    if (imageObject != null) {
                        commonFoodBean.setFoodImage(imageObject.getString("thumb"));
                    }
                    commonList.add(commonFoodBean);
                }
                foodTypeBean.setFoodCategoryList(commonList);
                mSearhedFoodList.add(foodTypeBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The empty check runs after the try, so it also covers the error path: any failure that
        // leaves the list empty shows tvNoResult.
        if (mSearhedFoodList.size() > 0) {
            rvFoodSearch.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            mFoodBrandAdapter.notifyDataSetChanged();
        } else {
            rvFoodSearch.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scan responses come back as one "foods" array, shown as a single "Foods" section. The same
     * clear, parse and show-or-hide steps as the text search are used.
     */
    private void getScannedDataFromResponse(JSONObject data) {
        try {
            mSearhedFoodList.clear();
            JSONArray foodsArray = data.getJSONArray("foods");

            if (foodsArray != null && foodsArray.length() > 0) {
                SearchFoodTypeBean foodTypeBean = new SearchFoodTypeBean();
                foodTypeBean.setFoodCategoryName("Foods");
                ArrayList<SearchFoodBean> brandedList = new ArrayList<>();

                for (int i = 0; i < foodsArray.length(); i++) {
                    JSONObject foodObject = foodsArray.getJSONObject(i);
                    SearchFoodBean brandedFoodBean = new SearchFoodBean();

                    brandedFoodBean.setFoodId(foodObject.getString("nix_item_id"));
                    brandedFoodBean.setFoodName(foodObject.getString("food_name"));
                    // Uses optString here, unlike the text search's getString, so a scanned item
                    // without a brand_name still gets listed, with an empty brand.
                    brandedFoodBean.setFoodBrand(foodObject.optString("brand_name"));

                    if (foodObject.optString("serving_qty") != null) {
                        brandedFoodBean.setFoodQuantity(foodObject.optString("serving_qty"));
                    }

                    if (foodObject.optString("serving_unit") != null) {
                        brandedFoodBean.setFoodUnit(foodObject.optString("serving_unit"));
                    }

                    JSONObject imageObject = foodObject.optJSONObject("photo");
                    if (imageObject != null) {
                        brandedFoodBean.setFoodImage(imageObject.getString("thumb"));
                    }

                    brandedList.add(brandedFoodBean);
                }
                foodTypeBean.setFoodCategoryList(brandedList);
                mSearhedFoodList.add(foodTypeBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mSearhedFoodList.size() > 0) {
            rvFoodSearch.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            mFoodBrandAdapter.notifyDataSetChanged();
        } else {
            rvFoodSearch.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.rl_cart:
                openFoodCartActivity();
                break;

            case R.id.iv_qr_code:
                // Below Android M, or when the permission is already held, the scan starts at
                // once. Otherwise the scan starts later from onRequestPermissionsResult once the
                // user grants it.
                if (hasPermission(this, Manifest.permission.CAMERA,
                        MY_PERMISSIONS_REQUEST_CAMERA)) {
                    startScan();
                }
                break;
        }
    }

    private void startScan() {
        // Hides the QR icon and the credit text while the scanner is shown; popScanFragment shows
        // them again.
        ivQRCode.setVisibility(View.GONE);
        findViewById(R.id.tv_powerd_by).setVisibility(View.GONE);
        Utils.hideSoftKeyboard(this);
        // When reached from the QR button the TextWatcher is attached, so clearing the text also
        // fires a SEARCH_FOOD request with an empty query.
        etSearchFood.setText("");
        // Added to the back stack so that popBackStack in popScanFragment, or the back key,
        // removes the scanner. commitAllowingStateLoss lets the commit go through even after the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_qr_code,
                new QRCodeScannerFragment(), QRCodeScannerFragment.class.toString())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Returns true only when the permission is already usable. When it returns false a request
     * dialog has been launched, and the outcome arrives asynchronously in
     * onRequestPermissionsResult with reqId as the request code.
     */
    public boolean hasPermission(Activity activity, String permission, int
            reqId) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity,
                    permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                ActivityCompat.requestPermissions(activity, new String[]{
                        permission}, reqId);
            }
        }
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // grantResults can be empty when the request is interrupted, so length is checked
                // before index 0; an empty result is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(this, "Permission denied!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Public entry point for adding a food; it only queues the FOOD_DETAIL request, and the cart
     * write happens when that response arrives.
     */
    public void AddFoodToCart(String foodId, boolean isBranded) {
        hitGetFoodDetailApi(foodId, isBranded);
    }

    /**
     * Both flow modes finish this activity after launching the cart. CLEAR_TOP clears any
     * activities above an existing FoodCartActivity in the task.
     */
    private void openFoodCartActivity() {
        // foodTime and foodType are forwarded only when both extras came in; with only one
        // present, neither is passed on.
        if(getIntent().hasExtra("foodType") && getIntent().hasExtra("foodTime")){
            Intent intent = new Intent(SearchFoodActivity.this, FoodCartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("foodTime", getIntent().getStringExtra("foodTime"));
            intent.putExtra("foodType", getIntent().getStringExtra("foodType"));
            startActivity(intent);
            finish();
        } else{
            startActivity(new Intent(SearchFoodActivity.this, FoodCartActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /**
     * Opens the detail screen without waiting for a result; is_branded tells it how to read
     * food_id.
     */
    public void showFoodDetail(String foodId, boolean isBranded) {
        startActivity(new Intent(SearchFoodActivity.this, FoodDetailActivity.class)
                .putExtra("food_id",foodId).putExtra("is_branded", isBranded));
    }

    /**
     * Posts {"method":"get_food_details","params":{...}} to BODY_URL. Params hold the stored user
     * id plus item_id for branded foods, or item_name otherwise, with the passed string used as
     * the name.
     */
    private void hitGetFoodDetailApi(String foodId, boolean isBranded) {
        // Does nothing once the activity is finishing, and shows a toast instead when there is no
        // network.
        if (!isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(this)) {
                JSONObject requestObject = new JSONObject();
                try {
                    requestObject.put("method", "get_food_details");

                    JSONObject paramsObject = new JSONObject();
                    paramsObject.put("user_id", App.getString(App.PREF.USERID, ""));

                    if (isBranded) {
                        paramsObject.put("item_id", foodId);
                    } else {
                        paramsObject.put("item_name", foodId);
                    }

                    requestObject.put("params", paramsObject);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                    bundle.putString("json_req_str", requestObject.toString());
                    getSupportLoaderManager().restartLoader(FOOD_DETAIL, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the detailed food to the cart inside one Realm transaction. It then commits, refreshes
     * the badge and opens the cart screen, which finishes this activity.
     */
    private void getDataFromServerResponse(JSONObject data) {
        try {
            Realm realm = Realm.getDefaultInstance();

            if (realm != null) {
                // A transaction is begun only if none is open on this instance, so the single
                // commit below closes whichever transaction is active.
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }

                JSONObject foodObject = data.getJSONObject("result");
                if (foodObject != null) {

                    FoodListBean foodListBean = new FoodListBean();
                    FoodCartServingSizeBean servingSizeBean = new FoodCartServingSizeBean();

                    foodListBean.setFoodId(foodObject.optString("item_id"));
                    servingSizeBean.setFoodId(foodObject.optString("item_id"));

                    // New serving ids continue from the highest stored one. For example, a stored
                    // maximum of 4 gives 5, and an empty table, where max returns null, gives 1.
                    Number currentIdNum = realm.where(FoodCartServingSizeBean.class).max("servingId");
                    int nextId;
                    if (currentIdNum == null) {
                        nextId = 1;
                    } else {
                        nextId = currentIdNum.intValue() + 1;
                    }
                    servingSizeBean.setServingId(nextId);
                    servingSizeBean.setFoodQuantity(foodObject.optString("nf_serving_size_qty"));

                    // Marks the row as a cart entry that is not yet logged; the loggedFood lookup
                    // below may switch isFoodAdded to 1.
                    foodListBean.setIsCartFood(1);
                    foodListBean.setIsFoodAdded(0);
                    foodListBean.setUserId(App.getString(App.PREF.USERID, ""));
                    foodListBean.setBrandName(foodObject.optString("brand_name"));
                    foodListBean.setFoodItemId(foodObject.optString("item_id"));
                    foodListBean.setFoodName(foodObject.optString("item_name"));
                    foodListBean.setFoodQuantitiy(foodObject.optString("nf_serving_size_qty"));
                    foodListBean.setFoodType(foodObject.optString("meal_type"));

                    // optString yields an empty string for an absent key and "null" for a JSON
                    // null, so both cases leave the nutrient unset. Only text that is actually
                    // present is passed to parseDouble. The same test guards each nutrient below.
                    if (foodObject.optString("nf_calories") != null
                            && !foodObject.optString("nf_calories").equals("null")
                            && foodObject.optString("nf_calories").length() > 0) {
                        foodListBean.setFoodCalorie(Double.parseDouble(foodObject.optString("nf_calories")));
                        // Calories are the only value also copied onto the serving, giving each
                        // serving its own calorie figure.
                        servingSizeBean.setServingCalorie(Double.parseDouble(foodObject.optString("nf_calories")));
                    }

                    if (foodObject.optString("nf_total_fat") != null
                            && !foodObject.optString("nf_total_fat").equals("null")
                            && foodObject.optString("nf_total_fat").length() > 0) {
                        foodListBean.setFoodFat(Double.parseDouble(foodObject.optString("nf_total_fat")));
                    }

                    if (foodObject.optString("nf_cholesterol") != null
                            && !foodObject.optString("nf_cholesterol").equals("null")
                            && foodObject.optString("nf_cholesterol").length() > 0) {
                        foodListBean.setFoodCholesterol(Double.parseDouble(foodObject.optString("nf_cholesterol")));
                    }

                    if (foodObject.optString("nf_sodium") != null
                            && !foodObject.optString("nf_sodium").equals("null")
                            && foodObject.optString("nf_sodium").length() > 0) {
                        foodListBean.setFoodSodium(Double.parseDouble(foodObject.optString("nf_sodium")));
                    }

                    if (foodObject.optString("nf_protein") != null
                            && !foodObject.optString("nf_protein").equals("null")
                            && foodObject.optString("nf_protein").length() > 0) {
                        foodListBean.setFoodProtein(Double.parseDouble(foodObject.optString("nf_protein")));
                    }

                    if (foodObject.optString("nf_sugars") != null
                            && !foodObject.optString("nf_sugars").equals("null")
                            && foodObject.optString("nf_sugars").length() > 0) {
                        foodListBean.setFoodSugars(Double.parseDouble(foodObject.optString("nf_sugars")));
                    }

                    if (foodObject.optString("nf_calcium_dv") != null
                            && !foodObject.optString("nf_calcium_dv").equals("null")
                            && foodObject.optString("nf_calcium_dv").length() > 0) {
                        foodListBean.setFoodCalcium(Double.parseDouble(foodObject.optString("nf_calcium_dv")));
                    }

                    if (foodObject.optString("nf_iron_dv") != null
                            && !foodObject.optString("nf_iron_dv").equals("null")
                            && foodObject.optString("nf_iron_dv").length() > 0) {
                        foodListBean.setFoodIron(Double.parseDouble(foodObject.optString("nf_iron_dv")));
                    }

                    if (foodObject.optString("nf_dietary_fiber") != null
                            && !foodObject.optString("nf_dietary_fiber").equals("null")
                            && foodObject.optString("nf_dietary_fiber").length() > 0) {
                        foodListBean.setFoodFiber(Double.parseDouble(foodObject.optString("nf_dietary_fiber")));
                    }

                    if (foodObject.optString("nf_total_carbohydrate") != null
                            && !foodObject.optString("nf_total_carbohydrate").equals("null")
                            && foodObject.optString("nf_total_carbohydrate").length() > 0) {
                        foodListBean.setFoodCarbohydrate(Double.parseDouble(foodObject.optString("nf_total_carbohydrate")));
                    }

                    if (foodObject.optString("nf_serving_weight_grams") != null
                            && !foodObject.optString("nf_serving_weight_grams").equals("null")
                            && foodObject.optString("nf_serving_weight_grams").length() > 0) {
                        foodListBean.setFoodWeight(Double.parseDouble(foodObject.optString("nf_serving_weight_grams")));
                    }

                    // The full nutrient array is stored as its raw JSON text.
                    if (foodObject.optJSONArray("full_nutrients") != null) {
                        foodListBean.setFoodAttributes(foodObject.optJSONArray("full_nutrients").toString());
                    }

                    // The serving is stored first so that the managed copy returned here, rather
                    // than the unmanaged bean, goes into the food's serving list.
                    FoodCartServingSizeBean cartServingBean = realm.copyToRealmOrUpdate(servingSizeBean);
                    // Looks for this user's existing cart row for the same item, so repeated adds
                    // stack on that row instead of starting a fresh count.
                    FoodListBean cartFood = realm.where(FoodListBean.class)
                            .equalTo("foodId", foodObject.optString("item_id"))
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("isCartFood", 1)
                            .findFirst();
                    // With an existing row whose counter is 2, the new serving is appended to the
                    // stored list and the bean gets counter 3 plus all stored servings. A first
                    // add gets counter 1 and just this serving.
                    if (cartFood != null) {
                        RealmList<FoodCartServingSizeBean> servingList = cartFood.getFoodCartServingSize();
                        if (servingList != null) {
                            // This adds to the managed list of the stored row, inside the open
                            // transaction; the bean then copies the enlarged list.
                            servingList.add(cartServingBean);
                            foodListBean.setCartCounter(cartFood.getCartCounter() + 1);
                            foodListBean.getFoodCartServingSize().addAll(servingList);
                        }
                    } else {
                        foodListBean.setCartCounter(1);
                        foodListBean.getFoodCartServingSize().add(cartServingBean);
                    }

                    foodListBean.setFoodImage(foodObject.optString("nf_food_image"));
                    foodListBean.setFoodUnit(foodObject.optString("nf_serving_size_unit"));
                    foodListBean.setFoodLogDate(foodObject.optString("food_log_date"));
                    foodListBean.setCreatedDate(foodObject.optLong("created_date"));
                    // A food already in the day's log stays logged while it is in the cart.
                    FoodListBean loggedFood = realm.where(FoodListBean.class)
                            .equalTo("foodId", foodObject.optString("item_id"))
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("isFoodAdded", 1)
                            .findFirst();
                    // Overrides the meal type, log date and created date parsed above with the
                    // values from the logged row.
                    if (loggedFood != null) {
                        foodListBean.setIsFoodAdded(1);
                        foodListBean.setFoodType(loggedFood.getFoodType());
                        foodListBean.setFoodLogDate(loggedFood.getFoodLogDate());
                        foodListBean.setCreatedDate(loggedFood.getCreatedDate());
                    }
                    // Inserts the bean, or updates the stored row that has the same primary key,
                    // together with its serving list.
                    realm.copyToRealmOrUpdate(foodListBean);
                }

                realm.commitTransaction();
                realm.close();
                // The badge is refreshed after the commit, so its count includes the food just
                // added.
                setFoodCartCount();
                openFoodCartActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge shows the sum of cartCounter over this user's cart rows, not the number of rows.
     * For example, two foods with counters 2 and 1 show "3"; with no cart rows the badge is
     * hidden.
     */
    public void setFoodCartCount() {
        // Skipped when the views are not yet bound; the Realm instance opened here is closed
        // before returning.
        if (tvCartCount != null) {
            Realm realm = Realm.getDefaultInstance();
            if (realm != null) {
                if (realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, ""))
                        .equalTo("isCartFood", 1).count() > 0) {
                    tvCartCount.setVisibility(View.VISIBLE);
                    tvCartCount.setText("" + realm.where(FoodListBean.class)
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("isCartFood", 1)
                            .sum("cartCounter"));
                } else {
                    tvCartCount.setVisibility(View.GONE);
                }
                realm.close();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the UI thread, where adding a fragment is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_DIALOG:
                    // The message's data Bundle carries the dialog's title and text, as built by
                    // App.createMessage in onLoadFinished.
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // commitAllowingStateLoss lets the dialog be added even when the response
                    // arrives after the activity state was saved.
                    getSupportFragmentManager().beginTransaction()
                            .add(df, "Msg").commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // While the scanner fragment fills fl_qr_code, back closes only the scanner and restores
        // the hidden views; otherwise back behaves normally.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_qr_code);
        if (fragment != null
                && (fragment instanceof QRCodeScannerFragment)) {
            popScanFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public entry point for a finished scan. It sends the trimmed code as a SEARCH_SCANNED_FOOD
     * request, then closes the scanner.
     */
    public void setQrCodeScanResult(String scanResult, String scanFormat) {
        hitFoodSearchApi(scanResult.trim(), true, SEARCH_SCANNED_FOOD);
        popScanFragment();
    }

    /**
     * Reverses the visibility changes made in startScan and pops the scanner's back-stack entry.
     */
    private void popScanFragment() {
        ivQRCode.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_powerd_by).setVisibility(View.VISIBLE);
        getSupportFragmentManager().popBackStack();
    }
}
