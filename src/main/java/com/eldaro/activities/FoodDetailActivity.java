/*
 * Shows nutrition details in one of two modes picked from the launching intent: a single food, or
 * a total of every food logged on one date. In single-food mode the food is looked up in the local
 * Realm store first, and only if it is absent is a get_food_details request sent through a loader.
 * A successful response is saved to Realm and then rendered through the same display path as a
 * local hit. In summary mode the stored full_nutrients JSON of each logged food is added up per
 * attribute id and turned into daily-value percentages. The rows are then sorted by name and bound
 * to the RecyclerView. A null network response is reported through a Handler message that opens a
 * dialog.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.FoodAttributesBean;
import com.eldaro.Bean.FoodDetailAttributesBean;
import com.eldaro.Bean.FoodListBean;
import com.eldaro.R;
import com.eldaro.adapters.FoodDetailAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodDetailActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {
    /**
     * Loader id given to restartLoader; onLoadFinished switches on loader.getId() against it to
     * send the response to getDataFromServerResponse.
     */
    private static final int GET_FOOD_DETAIL = 202;
    /**
     * Message.what value that the handler turns into a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;
    private TextView tvTitle, tvBrandName, tvFoodName, tvFoodCalorie, tvCalorieValue;
    private CircleImageView civFoodImage;
    private RecyclerView rvFoodDeatil;
    /**
     * Made visible when the loader is created and hidden again in onLoadFinished.
     */
    private ProgressBar pbProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        // Must run before setVisibilityAndData and both mode branches, because they read the view
        // fields assigned here.
        initializeViews();
        setListeners();
        setVisibilityAndData();
        // Single-food mode needs both extras; with is_branded true, food_id is matched as an item
        // id, otherwise it is matched as a food name. If neither this nor the summary extra is
        // present, nothing is loaded.
        if (getIntent().hasExtra("food_id") && getIntent().hasExtra("is_branded")) {
            findViewById(R.id.rl_food_info).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_calorie_value).setVisibility(View.GONE);
            tvTitle.setText(R.string.text_food_detail);
            checkExistanceInDatabase(getIntent().getStringExtra("food_id"), getIntent().getBooleanExtra("is_branded", false));
        } else if (getIntent().hasExtra("food_summary_date")) {
            findViewById(R.id.rl_food_info).setVisibility(View.GONE);
            findViewById(R.id.rl_calorie_value).setVisibility(View.VISIBLE);
            // The title comes from its own extra, show_date, while food_summary_date is the exact
            // string compared against stored foodLogDate values.
            tvTitle.setText(getIntent().getStringExtra("show_date"));
            showSummaryDetail(getIntent().getStringExtra("food_summary_date"));
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * dialog is added on that thread even if a message is sent from elsewhere.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state has been saved; the dialog may then be lost on restore instead of
                    // throwing.
                    getSupportFragmentManager().beginTransaction()
                            .add(df, "Msg").commitAllowingStateLoss();

                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Reads the current user's foods flagged isFoodAdded == 1 for the given date and builds
     * per-attribute totals plus a calorie total. Every query runs inside a transaction that is
     * committed and closed at the end. When no food matches, the detail views are swapped for the
     * empty-summary message.
     */
    private void showSummaryDetail(String foodSummaryDate) {
        Realm realm = Realm.getDefaultInstance();
        if (realm != null) {
            if (!realm.isInTransaction())
                realm.beginTransaction();
            RealmResults<FoodListBean> foodList = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("isFoodAdded", 1).equalTo("foodLogDate", foodSummaryDate).findAll();
            if (foodList != null && foodList.size() > 0) {
                findViewById(R.id.tv_percentage).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_powerd_by).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_detail).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_no_summary).setVisibility(View.GONE);
                // Maps attr_id to a running sum kept as text, so each addition parses the old
                // total back to double.
                HashMap<String, String> attrMap = new HashMap<>();
                for (int i = 0; i < foodList.size(); i++) {
                    // Foods whose attribute text is null, empty or the literal "null" add nothing.
                    // A malformed array is logged and skipped only for that food.
                    if (foodList.get(i).getFoodAttributes() != null && foodList.get(i).getFoodAttributes().length() > 0 && !foodList.get(i).getFoodAttributes().equals("null")) {
                        try {
                            JSONArray attrArray = new JSONArray(foodList.get(i).getFoodAttributes());
                            if (attrArray.length() > 0) {
                                for (int j = 0; j < attrArray.length(); j++) {
                                    JSONObject attrObject = attrArray.getJSONObject(j);
                                    if (attrMap.containsKey(attrObject.getString("attr_id"))) {
                                        // Example: one food gives attr "203" value "10" and
                                        // another gives "2.5", so the entry becomes "12.5".
                                        attrMap.put(attrObject.getString("attr_id"), String.valueOf(Double.parseDouble(attrMap.get(attrObject.getString("attr_id"))) + Double.parseDouble(attrObject.getString("value"))));
                                    } else {
                                        attrMap.put(attrObject.getString("attr_id"), attrObject.getString("value"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // HashMap iteration order is undefined, which is why attrList is sorted by name
                // before display.
                Iterator<Map.Entry<String, String>> it = attrMap.entrySet().iterator();
                ArrayList<FoodDetailAttributesBean> attrList = new ArrayList<>();
                // The calorie total is a Realm sum over the same query. It is rounded to at most
                // one decimal with US symbols, parsed back and regrouped, so 1234.56 shows as
                // "1,234.6Cal", with no space before the unit.
                tvCalorieValue.setText(NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("isFoodAdded", 1).equalTo("foodLogDate", foodSummaryDate).sum("foodCalorie")))) + "Cal");
                while (it.hasNext()) {
                    Map.Entry pair = it.next();
                    // Attribute metadata is matched by user and attrId; a summed attribute with no
                    // metadata row is dropped from the list.
                    FoodAttributesBean bean = realm.where(FoodAttributesBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("attrId", String.valueOf(pair.getKey())).findFirst();
                    if (bean != null) {
                        FoodDetailAttributesBean foodDetailAttributesBean = new FoodDetailAttributesBean();
                        foodDetailAttributesBean.setAttrId(bean.getAttrId());
                        foodDetailAttributesBean.setFoodAttrName(bean.getFoodAttrName());
                        // Same rounding as the calorie total: 12.5 stays "12.5", and 1500.04
                        // becomes "1,500".
                        foodDetailAttributesBean.setFoodValue(NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(String.valueOf(pair.getValue()))))));
                        foodDetailAttributesBean.setUserId(bean.getUserId());
                        foodDetailAttributesBean.setFoodTag(bean.getFoodTag());
                        foodDetailAttributesBean.setFoodUnit(bean.getFoodUnit());
                        try {
                            // The US-locale parse accepts the grouping commas added above.
                            // Example: value "12.5" and daily value "50" give 12.5 / 50 * 100 =
                            // 25, shown "25%". A missing or zero value on either side shows "-".
                            // If parsing fails, the daily value is left unset but the row is still
                            // added.
                            if (bean.getDailyValue() != null && NumberFormat.getInstance(Locale.US).parse(bean.getDailyValue()).doubleValue() > 0 && NumberFormat.getInstance(Locale.US).parse(foodDetailAttributesBean.getFoodValue()).doubleValue() > 0)
                                foodDetailAttributesBean.setDailyValue(new DecimalFormat("##.#").format((NumberFormat.getInstance(Locale.US).parse(foodDetailAttributesBean.getFoodValue()).doubleValue() / NumberFormat.getInstance(Locale.US).parse(bean.getDailyValue()).doubleValue()) * 100) + "%");
                            else
                                foodDetailAttributesBean.setDailyValue("-");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        attrList.add(foodDetailAttributesBean);
                    }
                }
                if (attrList.size() > 0) {
                    // String.compareTo orders names by character code, so uppercase names come
                    // before lowercase ones.
                    Collections.sort(attrList, new Comparator<FoodDetailAttributesBean>() {
                        @Override
                        public int compare(FoodDetailAttributesBean lhs, FoodDetailAttributesBean rhs) {
                            return lhs.getFoodAttrName().compareTo(rhs.getFoodAttrName());
                        }
                    });
                    // The layout manager and adapter are set only when at least one row exists;
                    // otherwise the list stays empty.
                    rvFoodDeatil.setLayoutManager(new LinearLayoutManager(this));
                    rvFoodDeatil.setAdapter(new FoodDetailAdapter(FoodDetailActivity.this, attrList));
                }
            } else {
                // No logged foods for this user and date: hide the totals and show the no-summary
                // text.
                findViewById(R.id.tv_percentage).setVisibility(View.GONE);
                findViewById(R.id.tv_powerd_by).setVisibility(View.GONE);
                findViewById(R.id.rl_detail).setVisibility(View.GONE);
                findViewById(R.id.tv_no_summary).setVisibility(View.VISIBLE);
            }
            // Commits the transaction opened at the top, even though this path only reads, and
            // then releases the instance.
            realm.commitTransaction();
            realm.close();
        }
    }

    private void setVisibilityAndData() {
        // Hides the search and cart areas of the toolbar layout, which this screen does not use,
        // and shows the title in their place.
        findViewById(R.id.rl_food_search).setVisibility(View.GONE);
        findViewById(R.id.rl_cart).setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
    }


    private void initializeViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvBrandName = findViewById(R.id.tv_food_brand);
        tvFoodName = findViewById(R.id.tv_food_name);
        tvFoodCalorie = findViewById(R.id.tv_food_calorie);
        tvCalorieValue = findViewById(R.id.tv_calorie_value);
        civFoodImage = findViewById(R.id.civ_food_image);
        rvFoodDeatil = findViewById(R.id.rv_food_details);
        pbProgress = findViewById(R.id.progressbar);
    }

    private void setListeners() {
        // The back arrow is the only view wired to onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * A branded lookup matches foodId; otherwise the same argument is compared with foodName. The
     * first stored row for the current user is shown, and the network is used only when none
     * exists.
     */
    public void checkExistanceInDatabase(String foodId, boolean isBranded) {
        Realm realm = Realm.getDefaultInstance();
        if (realm != null) {
            FoodListBean foodBean;
            if (isBranded)
                foodBean = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodId", foodId).findFirst();
            else
                foodBean = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodName", foodId).findFirst();
            if (foodBean != null)
                showFoodDetails(foodBean);
            else
                hitGetFoodDetailApi(foodId, isBranded);
            // Closing comes after showFoodDetails because foodBean is a managed Realm object, and
            // it stops being readable once its Realm is closed.
            realm.close();
        }

    }

    @Override
    public boolean onMessage(int requestCode, Bundle data, int notused, String pkey, Object lastResult) {
        return false;
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // Returns null when the activity is finishing, so no request starts. Otherwise it shows
        // the spinner and passes the URL and JSON body from the bundle built in
        // hitGetFoodDetailApi.
        NetworkLoader loader = null;
        if (!isFinishing()) {
            pbProgress.setVisibility(View.VISIBLE);
            loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null response opens the alert dialog. A response with success equal to 1 is routed by
        // loader id. Any other success value shows the server's errstr as a toast. A missing
        // success or errstr key throws JSONException, which is caught and logged.
        if (!isFinishing()) {
            try {
                pbProgress.setVisibility(View.GONE);
                if (data != null) {
                    if (data.getInt("success") == 1) {
                        switch (loader.getId()) {
                            case GET_FOOD_DETAIL:
                                getDataFromServerResponse(data);
                                break;
                        }
                    } else {
                        Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Builds a body such as {"method":"get_food_details","params":{"user_id":...,"item_id" or
     * "item_name":...}}. restartLoader discards any earlier loader with the same id, so each call
     * sends a new request. When the device is offline, only a toast is shown.
     */
    private void hitGetFoodDetailApi(String foodId, boolean isBranded) {
        if (!isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(this)) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "get_food_details");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    if (isBranded)
                        params.put("item_id", foodId);
                    else
                        params.put("item_name", foodId);
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    getSupportLoaderManager().restartLoader(GET_FOOD_DETAIL, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps the "result" object onto a fresh FoodListBean, stores it with copyToRealmOrUpdate,
     * commits, closes, then displays it. The bean passed to showFoodDetails is the unmanaged
     * original, so it can still be read after the Realm is closed.
     */
    private void getDataFromServerResponse(JSONObject data) {
        try {
            Realm realm = Realm.getDefaultInstance();
            if (realm != null) {
                if (!realm.isInTransaction())
                    realm.beginTransaction();
                JSONObject foodObject = data.getJSONObject("result");
                FoodListBean foodListBean = new FoodListBean();
                if (foodObject != null) {
                    foodListBean.setFoodId(foodObject.optString("item_id"));
                    // Foods fetched here start with the cart and added flags and the cart counter
                    // at zero, which keeps them out of the date summary query until something sets
                    // isFoodAdded.
                    foodListBean.setIsCartFood(0);
                    foodListBean.setIsFoodAdded(0);
                    foodListBean.setCartCounter(0);
                    foodListBean.setUserId(App.getString(App.PREF.USERID, ""));
                    foodListBean.setBrandName(foodObject.optString("brand_name"));
                    // item_id is stored both as foodId, which the branded lookup matches, and as
                    // foodItemId.
                    foodListBean.setFoodItemId(foodObject.optString("item_id"));
                    foodListBean.setFoodName(foodObject.optString("item_name"));
                    foodListBean.setFoodQuantitiy(foodObject.optString("nf_serving_size_qty"));
                    foodListBean.setFoodType(foodObject.optString("meal_type"));
                    // optString gives "" for a missing key and "null" for a JSON null. Either one
                    // skips the setter and leaves the bean's default value, while any other
                    // non-numeric text throws NumberFormatException from parseDouble.
                    if (foodObject.optString("nf_calories") != null && !foodObject.optString("nf_calories").equals("null") && foodObject.optString("nf_calories").length() > 0)
                        foodListBean.setFoodCalorie(Double.parseDouble(foodObject.optString("nf_calories")));
                    if (foodObject.optString("nf_total_fat") != null && !foodObject.optString("nf_total_fat").equals("null") && foodObject.optString("nf_total_fat").length() > 0)
                        foodListBean.setFoodFat(Double.parseDouble(foodObject.optString("nf_total_fat")));
                    if (foodObject.optString("nf_cholesterol") != null && !foodObject.optString("nf_cholesterol").equals("null") && foodObject.optString("nf_cholesterol").length() > 0)
                        foodListBean.setFoodCholesterol(Double.parseDouble(foodObject.optString("nf_cholesterol")));
                    if (foodObject.optString("nf_sodium") != null && !foodObject.optString("nf_sodium").equals("null") && foodObject.optString("nf_sodium").length() > 0)
                        foodListBean.setFoodSodium(Double.parseDouble(foodObject.optString("nf_sodium")));
                    if (foodObject.optString("nf_protein") != null && !foodObject.optString("nf_protein").equals("null") && foodObject.optString("nf_protein").length() > 0)
                        foodListBean.setFoodProtein(Double.parseDouble(foodObject.optString("nf_protein")));
                    if (foodObject.optString("nf_sugars") != null && !foodObject.optString("nf_sugars").equals("null") && foodObject.optString("nf_sugars").length() > 0)
                        foodListBean.setFoodSugars(Double.parseDouble(foodObject.optString("nf_sugars")));
                    // Calcium and iron are read from the _dv keys, not from absolute amounts.
                    if (foodObject.optString("nf_calcium_dv") != null && !foodObject.optString("nf_calcium_dv").equals("null") && foodObject.optString("nf_calcium_dv").length() > 0)
                        foodListBean.setFoodCalcium(Double.parseDouble(foodObject.optString("nf_calcium_dv")));
                    if (foodObject.optString("nf_iron_dv") != null && !foodObject.optString("nf_iron_dv").equals("null") && foodObject.optString("nf_iron_dv").length() > 0)
                        foodListBean.setFoodIron(Double.parseDouble(foodObject.optString("nf_iron_dv")));
                    if (foodObject.optString("nf_dietary_fiber") != null && !foodObject.optString("nf_dietary_fiber").equals("null") && foodObject.optString("nf_dietary_fiber").length() > 0)
                        foodListBean.setFoodFiber(Double.parseDouble(foodObject.optString("nf_dietary_fiber")));
                    if (foodObject.optString("nf_total_carbohydrate") != null && !foodObject.optString("nf_total_carbohydrate").equals("null") && foodObject.optString("nf_total_carbohydrate").length() > 0)
                        foodListBean.setFoodCarbohydrate(Double.parseDouble(foodObject.optString("nf_total_carbohydrate")));
                    if (foodObject.optString("nf_serving_weight_grams") != null && !foodObject.optString("nf_serving_weight_grams").equals("null") && foodObject.optString("nf_serving_weight_grams").length() > 0)
                        foodListBean.setFoodWeight(Double.parseDouble(foodObject.optString("nf_serving_weight_grams")));
                    // The full_nutrients array is kept as raw JSON text. Both display paths later
                    // parse it into attr_id and value pairs.
                    if (foodObject.optJSONArray("full_nutrients") != null)
                        foodListBean.setFoodAttributes(foodObject.optJSONArray("full_nutrients").toString());
                    foodListBean.setFoodImage(foodObject.optString("nf_food_image"));
                    foodListBean.setFoodUnit(foodObject.optString("nf_serving_size_unit"));
                    // The log date and creation time come from the server, not from the device.
                    foodListBean.setFoodLogDate(foodObject.optString("food_log_date"));
                    foodListBean.setCreatedDate(foodObject.optLong("created_date"));
                    realm.copyToRealmOrUpdate(foodListBean);
                }
                realm.commitTransaction();
                realm.close();
                showFoodDetails(foodListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showFoodDetails(FoodListBean foodBean) {
        // A missing, empty or "null" image URL falls back to the placeholder drawable; otherwise
        // Picasso loads the image asynchronously into the circular view.
        if (foodBean.getFoodImage() != null && foodBean.getFoodImage().length() > 0 && !foodBean.getFoodImage().equals("null")) {
            Picasso.with(this).load(foodBean.getFoodImage()).into(civFoodImage);
        } else {
            civFoodImage.setImageResource(R.drawable.ic_nutri_placeholder);
        }
        if (foodBean.getFoodName() != null && foodBean.getFoodName().length() > 0 && !foodBean.getFoodName().equals("null")) {
            tvFoodName.setText(foodBean.getFoodName());
        }
        // The subtitle joins brand, quantity and unit as far as each is usable, for example brand
        // "Farm", quantity "2" and unit "cup" give "Farm, 2 cup". A brand needs at least two
        // characters, while the other parts need only one.
        if (foodBean.getBrandName() != null && foodBean.getBrandName().length() > 1 && !foodBean.getBrandName().equals("null")) {
            if (foodBean.getFoodQuantitiy() != null && foodBean.getFoodQuantitiy().length() > 0 && !foodBean.getFoodQuantitiy().equals("null")) {
                if (foodBean.getFoodUnit() != null && foodBean.getFoodUnit().length() > 0 && !foodBean.getFoodUnit().equals("null")) {
                    tvBrandName.setText(foodBean.getBrandName() + ", " + foodBean.getFoodQuantitiy() + " " + foodBean.getFoodUnit());
                } else {
                    tvBrandName.setText(foodBean.getBrandName() + ", " + foodBean.getFoodQuantitiy());
                }
            } else {
                tvBrandName.setText(foodBean.getBrandName());
            }
        } else if (foodBean.getFoodQuantitiy() != null && foodBean.getFoodQuantitiy().length() > 0 && !foodBean.getFoodQuantitiy().equals("null")) {
            if (foodBean.getFoodUnit() != null && foodBean.getFoodUnit().length() > 0 && !foodBean.getFoodUnit().equals("null")) {
                tvBrandName.setText(foodBean.getFoodQuantitiy() + " " + foodBean.getFoodUnit());
            } else {
                tvBrandName.setText(foodBean.getFoodQuantitiy());
            }
        } else {
            tvBrandName.setText("");
        }
        if (foodBean.getFoodCalorie() > 0) {
            // Uses the same rounding and grouping as the summary, with a line break before "Cal".
            // Zero or negative calories show "0".
            tvFoodCalorie.setText(NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(foodBean.getFoodCalorie()))) + System.getProperty("line.separator") + "Cal");
        } else {
            tvFoodCalorie.setText("0" + System.getProperty("line.separator") + "Cal");
        }
        // Each full_nutrients entry is paired with the user's attribute metadata by attr_id.
        // Unlike the summary, the value is shown exactly as stored, without rounding.
        if (foodBean.getFoodAttributes() != null && foodBean.getFoodAttributes().length() > 0 && !foodBean.getFoodAttributes().equals("null")) {
            try {
                JSONArray attrArray = new JSONArray(foodBean.getFoodAttributes());
                if (attrArray.length() > 0) {
                    ArrayList<FoodDetailAttributesBean> attrList = new ArrayList<>();
                    for (int i = 0; i < attrArray.length(); i++) {
                        JSONObject attrObject = attrArray.getJSONObject(i);
                        // A Realm instance and transaction are opened and closed for each entry,
                        // so no instance stays open across iterations.
                        Realm realm = Realm.getDefaultInstance();
                        if (!realm.isInTransaction())
                            realm.beginTransaction();
                        FoodAttributesBean bean = realm.where(FoodAttributesBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("attrId", attrObject.getString("attr_id")).findFirst();
                        if (bean != null) {
                            FoodDetailAttributesBean foodDetailAttributesBean = new FoodDetailAttributesBean();
                            foodDetailAttributesBean.setAttrId(bean.getAttrId());
                            foodDetailAttributesBean.setFoodAttrName(bean.getFoodAttrName());
                            foodDetailAttributesBean.setFoodValue(attrObject.getString("value"));
                            foodDetailAttributesBean.setUserId(bean.getUserId());
                            foodDetailAttributesBean.setFoodTag(bean.getFoodTag());
                            foodDetailAttributesBean.setFoodUnit(bean.getFoodUnit());
                            try {
                                // Same percentage rule as the summary: a stored value of "5"
                                // against a daily value of "20" shows "25%", while a zero or
                                // missing value on either side shows "-".
                                if (bean.getDailyValue() != null && NumberFormat.getInstance(Locale.US).parse(bean.getDailyValue()).doubleValue() > 0 && NumberFormat.getInstance(Locale.US).parse(foodDetailAttributesBean.getFoodValue()).doubleValue() > 0)
                                    foodDetailAttributesBean.setDailyValue(new DecimalFormat("##.#").format((NumberFormat.getInstance(Locale.US).parse(foodDetailAttributesBean.getFoodValue()).doubleValue() / NumberFormat.getInstance(Locale.US).parse(bean.getDailyValue()).doubleValue()) * 100) + "%");
                                else
                                    foodDetailAttributesBean.setDailyValue("-");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            attrList.add(foodDetailAttributesBean);
                        }
                        realm.commitTransaction();
                        realm.close();
                    }
                    if (attrList.size() > 0) {
                        // Restores a stable alphabetical order, because entries arrive in server
                        // order and unmatched ones were skipped.
                        Collections.sort(attrList, new Comparator<FoodDetailAttributesBean>() {
                            @Override
                            public int compare(FoodDetailAttributesBean lhs, FoodDetailAttributesBean rhs) {
                                return lhs.getFoodAttrName().compareTo(rhs.getFoodAttrName());
                            }
                        });
                        rvFoodDeatil.setLayoutManager(new LinearLayoutManager(this));
                        rvFoodDeatil.setAdapter(new FoodDetailAdapter(FoodDetailActivity.this, attrList));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping back just finishes the activity, with no extra cleanup.
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
