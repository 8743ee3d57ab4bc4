/*
 * Shows one day's food log, split into four meals, for the day held in `calendar`, and keeps it in
 * step with a server through loaders. onResume and the swipe refresh request the user's food log
 * and the calories burned. The food-log reply is written to the default Realm, and the lists,
 * per-meal totals and calorie bar are then rebuilt by querying Realm, not from the reply itself.
 * Deletes go to the server first; Realm and the lists change only when a successful reply comes
 * back, using the id, position and meal type saved before the request. The date arrows move
 * `calendar` one day at a time and redraw from local data only.
 */
package com.eldaro.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.FoodAttributesBean;
import com.eldaro.Bean.FoodLastUpdatedDateBean;
import com.eldaro.Bean.FoodListBean;
import com.eldaro.R;
import com.eldaro.activities.FoodCartActivity;
import com.eldaro.activities.FoodDetailActivity;
import com.eldaro.activities.SearchFoodActivity;
import com.eldaro.adapters.FoodListAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view wired in setListeners and as the callback for
 * all five loaders, which onLoadFinished tells apart by loader id. Each request goes through
 * restartLoader, so a new request with the same id replaces one still in flight.
 */
public class FoodListFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /**
     * Loader ids passed to restartLoader and read back with loader.getId() in onLoadFinished to
     * choose how a reply is handled. GET_DEFAULT_CALORIE is the only id that never shows the
     * progress bar in onCreateLoader.
     */
    private static final int GET_FOOD = 201;
    private static final int GET_FOOD_ATTRIBUTES = 202;
    private static final int DELETE_FOOD = 203;
    private static final int DELETE_MULTIPLE_FOOD = 204;
    private static final int GET_DEFAULT_CALORIE = 205;

    private RecyclerView rvBreakFast, rvLunch, rvSnacks, rvDinner;

    /**
     * One list per meal, each shown by the adapter of the same name. The code uses meal type 1 for
     * breakfast, 2 for lunch, 3 for snacks and 4 for dinner, both as the delete-icon argument and
     * as the "foodType" string in Realm queries.
     */
    private ArrayList<FoodListBean> mBreakFastList, mLunchList, mSnacksList, mDinnerList;

    private FoodListAdapter mBreakFastAdapter, mLunchAdapter, mSnacksAdapter, mDinnerAdapter;

    private TextView tvFoodDate, tvBreakFastCalorie, tvLunchCalorie, tvSnacksCalorie, tvDinnerCalorie;

    private TextView tvNoBreakFast, tvNoLunch, tvNoSnacks, tvNoDinner;

    /**
     * Calorie summary views filled by setCalorieValues. tvCalBurned shows the calorie goal when
     * one is stored in preferences, and calories burned when none is.
     */
    private TextView tvCalIntake, tvCalBurned, tvCalRemaining;

    private TextView tvViewSummary, tvCartCount;

    private ImageView ivDeleteBreakFast, ivDeleteLunch, ivDeleteSnacks, ivDeleteDinner;

    private ProgressBar pbProgress, pbCalProgress;

    /**
     * The selected day. onResume resets it to the current moment and the arrows add or subtract
     * one day, so it keeps the time of day from onResume. Every Realm query and request builds its
     * date from year, zero-based month plus one, and day; for example the third month is written
     * as 3.
     */
    private Calendar calendar;

    private Realm realm;

    /**
     * Food id of the pending single delete, saved by hitDeleteFoodApi so the DELETE_FOOD reply can
     * find the Realm row to change.
     */
    private String mDeletedFoodId = "";

    /**
     * mDeletedPosition is the row index in the meal list for a single delete; -1 makes the
     * DELETE_FOOD reply skip the Realm and list update. mDeletedFoodType, from 1 to 4, picks which
     * list the reply updates, and hitDeleteAllFoodApi sets it as well.
     */
    private int mDeletedPosition = -1, mDeletedFoodType = 0;
    /**
     * Message what-code posted to handler when a reply is null, so that a GenericDialog is shown.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * The hosting activity, saved in initVariables. Request methods, loader callbacks and the
     * handler check it for null or finishing before they use it.
     */
    private AppCompatActivity mActivity;

    private SwipeRefreshLayout slRefresh;

    private RelativeLayout rlMain;

    private Fragment fragment;
    /**
     * A public no-argument constructor lets the framework recreate the fragment; the fragment
     * field then stays null.
     */
    public FoodListFragment() {

    }
    /**
     * Stores the given dashboard fragment in the fragment field.
     */
    public FoodListFragment(DashBoard_V3 fragment) {
        this.fragment=fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the cart badge and help item appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        // Closes the fragment-wide Realm opened in initVariables, then nulls the field so later
        // checks see that no instance is held.
        if (realm != null && !realm.isClosed())
            realm.close();
        realm = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);



        View view = inflater.inflate(R.layout.fragment_food_list, container, false);

        // The order matters. initVariables creates the adapters that setAdapterToRecyclerView
        // attaches, and initializeViews fills the view fields that setListeners and the later
        // methods use.
        initVariables();

        initializeViews(view);

        setListeners(view);

        setAdapterToRecyclerView();

        return view;
    }

    /**
     * Builds a year-month-day string from calendar and shows App.returnMonthAndDate's result in
     * tvFoodDate. That label text is reused later, as the "show_date" extra and when
     * openFoodCartActivityWithProperInfo formats "foodTime".
     */
    private void setData() {
        tvFoodDate.setText(App.returnMonthAndDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting calendar here means each return to the fragment shows the current day, even if
        // another day was picked with the arrows. The summary is first drawn with 0 calories
        // burned until the GET_DEFAULT_CALORIE reply comes in. Local data is shown before the
        // food-log request goes out, so the lists appear without waiting for the network.
        calendar = Calendar.getInstance();
        setData();
        hitGetDeafultSourceCalorieValueApi();
        tvCalBurned.setText("");
        setCalorieValues(0);
        getFoodDataFromLocalDatabase();
        hitGetFoodApi();
    }

    /**
     * Creates the per-meal lists and adapters once per view. After this the lists are only
     * cleared, filled, or have a row removed in place, each change followed by
     * notifyDataSetChanged on the matching adapter, so the list objects made here are never
     * replaced.
     */
    private void initVariables() {
        // This realm stays open for the fragment, until onDestroy, and is used by hitGetFoodApi;
        // other methods open their own instance, as load results can arrive after onDestroy.
        if (realm != null && !realm.isClosed())
            realm.close();
        realm=Realm.getDefaultInstance();
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        mActivity = (AppCompatActivity) getActivity();

        calendar = Calendar.getInstance();

        mBreakFastList = new ArrayList<>();

        mLunchList = new ArrayList<>();

        mSnacksList = new ArrayList<>();

        mDinnerList = new ArrayList<>();

        mBreakFastAdapter = new FoodListAdapter(mActivity, mBreakFastList, this);

        mLunchAdapter = new FoodListAdapter(mActivity, mLunchList, this);

        mSnacksAdapter = new FoodListAdapter(mActivity, mSnacksList, this);

        mDinnerAdapter = new FoodListAdapter(mActivity, mDinnerList, this);

    }

    /**
     * Each id must exist in fragment_food_list, because the rest of the code calls methods on
     * these fields without null checks.
     */
    private void initializeViews(View view) {

        ivDeleteBreakFast = view.findViewById(R.id.iv_delete_breakfast);

        ivDeleteLunch = view.findViewById(R.id.iv_delete_lunch);

        ivDeleteSnacks = view.findViewById(R.id.iv_delete_snacks);

        ivDeleteDinner = view.findViewById(R.id.iv_delete_dinner);

        tvFoodDate = view.findViewById(R.id.tv_food_date);

        tvBreakFastCalorie = view.findViewById(R.id.tv_calorie_breakfast);

        tvLunchCalorie = view.findViewById(R.id.tv_calorie_lunch);

        tvSnacksCalorie = view.findViewById(R.id.tv_calorie_snacks);

        tvDinnerCalorie = view.findViewById(R.id.tv_calorie_dinner);

        tvNoBreakFast = view.findViewById(R.id.tv_no_breakfast);

        tvNoLunch = view.findViewById(R.id.tv_no_lunch);

        tvNoSnacks = view.findViewById(R.id.tv_no_snacks);

        tvNoDinner = view.findViewById(R.id.tv_no_dinner);

        tvCalIntake = view.findViewById(R.id.tv_cal_intake);

        tvCalBurned = view.findViewById(R.id.tv_cal_burned);

        tvCalRemaining = view.findViewById(R.id.tv_cal_remain);

        tvViewSummary = view.findViewById(R.id.tv_view_summary);

        rvBreakFast = view.findViewById(R.id.rv_breakfast);

        rvLunch = view.findViewById(R.id.rv_lunch);

        rvSnacks = view.findViewById(R.id.rv_snacks);

        rvDinner = view.findViewById(R.id.rv_dinner);

        pbProgress = view.findViewById(R.id.progressbar);

        pbCalProgress = view.findViewById(R.id.pb_cal_progress);

        slRefresh = view.findViewById(R.id.swipe_refresh);

        rlMain = view.findViewById(R.id.rl_main);
    }

    /**
     * The arrows, meal headers, search text and QR icon are not kept as fields. Their clicks reach
     * onClick, which tells them apart by view id.
     */
    private void setListeners(View view) {

        tvViewSummary.setOnClickListener(this);

        ivDeleteBreakFast.setOnClickListener(this);

        ivDeleteLunch.setOnClickListener(this);

        ivDeleteSnacks.setOnClickListener(this);

        ivDeleteDinner.setOnClickListener(this);

        view.findViewById(R.id.iv_prevoius_date).setOnClickListener(this);

        view.findViewById(R.id.iv_next_date).setOnClickListener(this);

        view.findViewById(R.id.rl_breakfast).setOnClickListener(this);

        view.findViewById(R.id.rl_lunch).setOnClickListener(this);

        view.findViewById(R.id.rl_snacks).setOnClickListener(this);

        view.findViewById(R.id.rl_dinner).setOnClickListener(this);

        view.findViewById(R.id.tv_food_search).setOnClickListener(this);

        view.findViewById(R.id.iv_qr_code).setOnClickListener(this);

        // A pull asks the server for calories and the food log again but does not re-read Realm
        // here. The lists refresh once the GET_FOOD reply is stored, and onLoadFinished stops the
        // spinner.
        slRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetDeafultSourceCalorieValueApi();
                hitGetFoodApi();
            }
        });
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
     * attached to two RecyclerViews.
     */
    private void setAdapterToRecyclerView() {
        rvBreakFast.setLayoutManager(new LinearLayoutManager(mActivity));

        rvLunch.setLayoutManager(new LinearLayoutManager(mActivity));

        rvSnacks.setLayoutManager(new LinearLayoutManager(mActivity));

        rvDinner.setLayoutManager(new LinearLayoutManager(mActivity));

        rvBreakFast.setAdapter(mBreakFastAdapter);

        rvLunch.setAdapter(mLunchAdapter);

        rvSnacks.setAdapter(mSnacksAdapter);

        rvDinner.setAdapter(mDinnerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prevoius_date:
                // Going back a day redraws the label, asks for that day's calories burned and
                // re-reads the lists from Realm. No food-log request is sent, so only rows already
                // stored locally show for the new day.
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                setData();
                tvCalBurned.setText("");
                hitGetDeafultSourceCalorieValueApi();
                setCalorieValues(0);
                getFoodDataFromLocalDatabase();
                break;

            case R.id.iv_next_date:
                // There is no upper limit, so future days can be selected. The same redraw as the
                // previous-day case follows.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                setData();
                tvCalBurned.setText("");
                hitGetDeafultSourceCalorieValueApi();
                setCalorieValues(0);
                getFoodDataFromLocalDatabase();
                break;

            case R.id.tv_food_search:
                // Search opens for the meal that matches calendar's hour of day; see
                // setValueOfFoodTypeAccordingToTime.
                setValueOfFoodTypeAccordingToTime(true,false);
                break;

            case R.id.iv_qr_code:
                // If the camera permission is missing, hasPermission starts a request and returns
                // false. The QR flow then continues only from onRequestPermissionsResult when the
                // permission is granted.
                if (hasPermission(mActivity, Manifest.permission.CAMERA,MY_PERMISSIONS_REQUEST_CAMERA))
                    setValueOfFoodTypeAccordingToTime(true,true);
                break;

            case R.id.tv_view_summary:
                // Passes both the displayed label and the service-format date of the selected day,
                // so the detail screen can show one and query by the other.
                startActivity(new Intent(mActivity, FoodDetailActivity.class).
                        putExtra("show_date", tvFoodDate.getText().toString())
                        .putExtra("food_summary_date", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))));
                break;

            case R.id.rl_breakfast:
                // Tapping a meal header opens the cart or the search screen for that meal;
                // openFoodCartActivityWithProperInfo decides which.
                openFoodCartActivityWithProperInfo(getString(R.string.text_breakfast),false,false);
                break;

            case R.id.iv_delete_breakfast:
                // The header delete icons remove a whole meal. The id "" and position 0 go unused
                // on the multiple-delete path, and the third argument is the meal type from 1 to
                // 4.
                showDeletePopup("", 0, 1, true);
                break;

            case R.id.rl_lunch:
                openFoodCartActivityWithProperInfo(getString(R.string.text_lunch),false,false);
                break;

            case R.id.iv_delete_lunch:
                showDeletePopup("", 0, 2, true);
                break;

            case R.id.rl_snacks:
                openFoodCartActivityWithProperInfo(getString(R.string.text_snacks),false,false);
                break;

            case R.id.iv_delete_snacks:
                showDeletePopup("", 0, 3, true);
                break;

            case R.id.rl_dinner:
                openFoodCartActivityWithProperInfo(getString(R.string.text_dinner),false,false);
                break;

            case R.id.iv_delete_dinner:
                showDeletePopup("", 0, 4, true);
                break;
        }
    }

    /**
     * Picks the screen to open. With isSearch it is always SearchFoodActivity, with "isQrCode"
     * added for the QR button. Otherwise it is FoodCartActivity when the user has any cart rows
     * and SearchFoodActivity when not. It then adds the meal name and a "foodTime" label that
     * depends on how far the selected day is from now.
     */
    private void openFoodCartActivityWithProperInfo(String mFoodType,boolean isSearch,boolean isQRCode) {
        Intent intent=null;
        if(isSearch){
            intent=new Intent(mActivity, SearchFoodActivity.class);
            if(isQRCode){
                intent.putExtra("isQrCode",true);
            }
        }else {
            Realm realm=Realm.getDefaultInstance();
            if(realm!=null){
                // Counts cart rows (isCartFood 1) for this user across all dates, not only the
                // selected day.
                if(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("isCartFood",1).count()>0){
                    intent=new Intent(mActivity, FoodCartActivity.class);
                }else {
                    intent=new Intent(mActivity, SearchFoodActivity.class);
                }
                realm.close();
            }
        }
        if(intent!=null){
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front and
            // finishes the activities above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("foodType", mFoodType);
            // calendar keeps the time of day from onResume, so any day reached with the next arrow
            // is later than now and takes this branch.
            if(calendar.getTimeInMillis()>Calendar.getInstance().getTimeInMillis()){
                // The date label is parsed with the selected date's year appended.
                intent.putExtra("foodTime",App.returnSelectedDateOfNutrition(tvFoodDate.getText().toString()+" "+calendar.get(Calendar.YEAR)));
            }else{
                // Whole days back on the local clock (each side's DST offset added), truncated, at
                // 86,400,000 ms per day, so a 23- or 25-hour day counts as one. One step back
                // (86,400,000 ms plus the seconds since onResume) gives 1, "Yesterday"; the current
                // day gives 0, "Today". The product 1000*60*60*24 fits in an int.
                long diff = Calendar.getInstance().getTimeInMillis() + Calendar.getInstance().get(Calendar.DST_OFFSET) - calendar.getTimeInMillis() - calendar.get(Calendar.DST_OFFSET);
                Log.i("difference", "" + diff / (1000 * 60 * 60 * 24));

                // Three days back gives 3 and a formatted date, as in the future branch. Only
                // exact values 1 and 0 give the fixed words.
                int diffDays = (int) (diff / (1000 * 60 * 60 * 24));

                if(diffDays>1){
                    intent.putExtra("foodTime", App.returnSelectedDateOfNutrition(tvFoodDate.getText().toString()+" "+calendar.get(Calendar.YEAR)));
                }else if(diffDays==1){
                    intent.putExtra("foodTime", "Yesterday");
                }else if(diffDays==0){
                    intent.putExtra("foodTime", "Today");
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Requests the user's food log. It sends the last updated date stored from the previous
     * successful reply, or an empty value when none is stored or the stored value is not above 0.
     * It reads the fragment-wide realm, so it runs only between initVariables and onDestroy.
     * Without a network it only shows a toast.
     */
    private void hitGetFoodApi() {
        if (mActivity == null || mActivity.isFinishing()) return;

        if (ConstantUtil.isNetworkAvailable(mActivity)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("method", "get_user_food_log");

                JSONObject paramsObj = new JSONObject();
                paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));

                // getDataFromServerResponse overwrites this row with the reply's "updated_date"
                // after each successful GET_FOOD reply.
                FoodLastUpdatedDateBean dateBean= realm.where(FoodLastUpdatedDateBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).findFirst();

                if(dateBean!=null && dateBean.getLastUpdatedDate()>0){
                    paramsObj.put("updated_date", dateBean.getLastUpdatedDate());
                }else {
                    paramsObj.put("updated_date", "");
                }
                jsonObj.put("params", paramsObj);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonObj.toString());
                mActivity.getSupportLoaderManager().restartLoader(GET_FOOD, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The three fields are saved before the activity and network checks, so they change even when
     * no request is sent. The reply is handled under DELETE_FOOD in onLoadFinished.
     */
    private void hitDeleteFoodApi(String foodId, int mDeletedPosition, int mDeletedFoodType) {
        this.mDeletedFoodId = foodId;

        this.mDeletedPosition = mDeletedPosition;

        this.mDeletedFoodType = mDeletedFoodType;

        if (mActivity == null || mActivity.isFinishing()) return;

        if (ConstantUtil.isNetworkAvailable(mActivity)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("method", "delete_food_log");

                JSONObject paramsObj = new JSONObject();
                paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));
                paramsObj.put("food_log_id", foodId);
                jsonObj.put("params", paramsObj);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonObj.toString());
                mActivity.getSupportLoaderManager().restartLoader(DELETE_FOOD, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the same "delete_food_log" method as a single delete, but with the comma-joined ids
     * built by deleteAllFood. The different loader id makes the reply clear the whole meal.
     * mDeletedPosition is left as it was.
     */
    private void hitDeleteAllFoodApi(String foodId, int mDeletedFoodType) {

        this.mDeletedFoodType = mDeletedFoodType;

        if (mActivity == null || mActivity.isFinishing()) return;

        if (ConstantUtil.isNetworkAvailable(mActivity)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("method", "delete_food_log");

                JSONObject paramsObj = new JSONObject();
                paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));
                paramsObj.put("food_log_id", foodId);
                jsonObj.put("params", paramsObj);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonObj.toString());
                mActivity.getSupportLoaderManager().restartLoader(DELETE_MULTIPLE_FOOD, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks for the nutrition attribute list with empty params. It is called only from the GET_FOOD
     * reply, and only while no attributes are stored for the user.
     */
    private void hitGetFoodAttributesApi() {
        if (mActivity == null || mActivity.isFinishing()) return;

        if (ConstantUtil.isNetworkAvailable(mActivity)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("method", "get_nutrition_attributes");

                JSONObject paramsObj = new JSONObject();
                jsonObj.put("params", paramsObj);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonObj.toString());
                mActivity.getSupportLoaderManager().restartLoader(GET_FOOD_ATTRIBUTES, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks for calories burned on the selected day, sending the user id, the device's default
     * time-zone id and the service-format date. The reply's "calories" integer is passed to
     * setCalorieValues.
     */
    private void hitGetDeafultSourceCalorieValueApi() {
        if (mActivity == null || mActivity.isFinishing()) return;

        if (ConstantUtil.isNetworkAvailable(mActivity)) {
            JSONObject jsonObj = new JSONObject();
            try {

                jsonObj.put("method", "getcaloriesburened");

                JSONObject paramsObj = new JSONObject();

                jsonObj.put("params", paramsObj);

                paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));


                paramsObj.put("time_zone", TimeZone.getDefault().getID());
                paramsObj.put("summaries_date", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));

                jsonObj.put("params", paramsObj);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonObj.toString());
                mActivity.getSupportLoaderManager().restartLoader(GET_DEFAULT_CALORIE, bundle, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the progress bar unless the swipe spinner is already running or the request is the
     * calories one. Deletes also make the activity window ignore touches until onLoadFinished
     * clears the flag, so no second tap can act on rows whose delete is pending.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        // This runs before the activity check below, so the bar is made visible even when null is
        // returned.
        if (!slRefresh.isRefreshing() && id != GET_DEFAULT_CALORIE)
            pbProgress.setVisibility(View.VISIBLE);

        if (mActivity == null || mActivity.isFinishing()) return null;

        if (id == DELETE_FOOD || id == DELETE_MULTIPLE_FOOD) {
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        // The URL and JSON body come from the bundle filled by the hit method that started this
        // loader.
        return new NetworkLoader(mActivity, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Every reply, of any id, clears the untouchable flag, the progress bar and the swipe
        // spinner. Clearing a flag that is not set has no effect.
        if (mActivity == null || mActivity.isFinishing()) return;

        try {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            pbProgress.setVisibility(View.GONE);
            slRefresh.setRefreshing(false);
            if (data != null) {
                // Only "success" equal to 1 is handled by id; any other value shows the server's
                // "errstr" text. A missing key throws JSONException, which is caught at the end
                // with nothing shown.
                if (data.getInt("success") == 1) {

                    switch (loader.getId()) {
                        case GET_FOOD:
                            // Saves the reply to Realm, which also redraws the lists and the
                            // calorie summary.
                            getDataFromServerResponse(data);

                            // Nutrition attributes are fetched only while none are stored for this
                            // user. Once they are, this code does not request them again.
                            Realm attrRealm = Realm.getDefaultInstance();
                            RealmResults<FoodAttributesBean> foodAttr = attrRealm.where(FoodAttributesBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).findAll();

                            if (foodAttr != null) {
                                if (foodAttr.size() == 0) {
                                    hitGetFoodAttributesApi();
                                }
                            } else {
                                hitGetFoodAttributesApi();
                            }
                            attrRealm.close();

                            break;

                        case GET_FOOD_ATTRIBUTES:
                            saveFoodAttributes(data);
                            break;

                        case DELETE_FOOD:

                            // A single delete on a separate Realm instance, inside a write
                            // transaction that commits after the list update.
                            Realm realm = Realm.getDefaultInstance();

                            if (realm != null) {
                                if (!realm.isInTransaction())
                                    realm.beginTransaction();

                                if (mDeletedPosition != -1) {

                                    // Looked up by foodId alone, not by user or date.
                                    FoodListBean foodBean = realm.where(FoodListBean.class).equalTo("foodId", mDeletedFoodId).findFirst();

                                    if (foodBean != null) {
                                        // A cart row is kept but marked as not added, so it stays
                                        // in the cart and drops out of the day queries, which
                                        // require isFoodAdded 1. Any other row is deleted.
                                        if (foodBean.getIsCartFood() == 1) {
                                            foodBean.setIsFoodAdded(0);
                                            realm.copyToRealmOrUpdate(foodBean);
                                        } else {
                                            foodBean.deleteFromRealm();
                                        }
                                    }

                                    switch (mDeletedFoodType) {
                                        case 1:
                                            // Removal uses the position saved when the dialog
                                            // opened. It relies on the list being unchanged since
                                            // then, for example by a GET_FOOD reply or a day
                                            // change.
                                            if (mBreakFastList.size() > 0)
                                                mBreakFastList.remove(mDeletedPosition);

                                            mBreakFastAdapter.notifyDataSetChanged();

                                            if (mBreakFastList.size() > 0) {
                                                tvNoBreakFast.setVisibility(View.GONE);
                                                rvBreakFast.setVisibility(View.VISIBLE);
                                                ivDeleteBreakFast.setVisibility(View.VISIBLE);
                                                // The total is queried inside the open transaction,
                                                // so the changed row is already excluded. The sum is
                                                // rounded to one decimal with "##.#", parsed back,
                                                // then grouped: 1234.56 becomes "1234.6", then
                                                // "Total: 1,234.6"; 250.0 becomes "250".
                                                tvBreakFastCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "1").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));
                                            } else {
                                                tvNoBreakFast.setVisibility(View.VISIBLE);
                                                ivDeleteBreakFast.setVisibility(View.INVISIBLE);
                                                rvBreakFast.setVisibility(View.GONE);
                                                // An empty meal shows "0" without the "Total:"
                                                // prefix, the same as getFoodDataFromLocalDatabase.
                                                tvBreakFastCalorie.setText("0");
                                            }
                                            break;

                                        case 2:
                                            if (mLunchList.size() > 0)
                                                mLunchList.remove(mDeletedPosition);

                                            mLunchAdapter.notifyDataSetChanged();

                                            if (mLunchList.size() > 0) {
                                                tvNoLunch.setVisibility(View.GONE);
                                                rvLunch.setVisibility(View.VISIBLE);
                                                ivDeleteLunch.setVisibility(View.VISIBLE);
                                                tvLunchCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "2").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));
                                            } else {
                                                tvNoLunch.setVisibility(View.VISIBLE);
                                                ivDeleteLunch.setVisibility(View.INVISIBLE);
                                                rvLunch.setVisibility(View.GONE);
                                                tvLunchCalorie.setText("0");
                                            }

                                            break;

                                        case 3:
                                            if (mSnacksList.size() > 0)
                                                mSnacksList.remove(mDeletedPosition);

                                            mSnacksAdapter.notifyDataSetChanged();

                                            if (mSnacksList.size() > 0) {
                                                tvNoSnacks.setVisibility(View.GONE);
                                                rvSnacks.setVisibility(View.VISIBLE);
                                                ivDeleteSnacks.setVisibility(View.VISIBLE);
                                                tvSnacksCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "3").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));
                                            } else {
                                                tvNoSnacks.setVisibility(View.VISIBLE);
                                                ivDeleteSnacks.setVisibility(View.INVISIBLE);
                                                rvSnacks.setVisibility(View.GONE);
                                                tvSnacksCalorie.setText("0");
                                            }

                                            break;

                                        case 4:
                                            if (mDinnerList.size() > 0)
                                                mDinnerList.remove(mDeletedPosition);
                                            mDinnerAdapter.notifyDataSetChanged();

                                            if (mDinnerList.size() > 0) {
                                                tvNoDinner.setVisibility(View.GONE);
                                                rvDinner.setVisibility(View.VISIBLE);
                                                ivDeleteDinner.setVisibility(View.VISIBLE);
                                                tvDinnerCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "4").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));
                                            } else {
                                                tvNoDinner.setVisibility(View.VISIBLE);
                                                ivDeleteDinner.setVisibility(View.INVISIBLE);
                                                rvDinner.setVisibility(View.GONE);
                                                tvDinnerCalorie.setText("0");
                                            }

                                            break;
                                    }


                                }

                                realm.commitTransaction();
                                realm.close();
                            }

                            // After the delete, calories burned are requested again and the
                            // summary is redrawn at once with 0 burned, so intake already reflects
                            // the removed row.
                            hitGetDeafultSourceCalorieValueApi();
                            tvCalBurned.setText("");
                            setCalorieValues(0);

                            break;

                        case DELETE_MULTIPLE_FOOD:

                            // Changes every row of the meal type for this user and date, whether
                            // or not it is marked as added. Cart rows are kept and marked not
                            // added, and all others are deleted.
                            Realm realmAllDelete = Realm.getDefaultInstance();

                            if (realmAllDelete != null) {
                                if (!realmAllDelete.isInTransaction())
                                    realmAllDelete.beginTransaction();

                                // Example for the loop below with rows A (cart), B and C: at i=0,
                                // A is kept. At i=1, B is deleted and i falls back to 0. At i=1
                                // again, C is deleted. Then i=1 is not below size 1, so the loop
                                // ends with only A left.
                                RealmResults<FoodListBean> foodList = realmAllDelete.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "" + mDeletedFoodType).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).findAll();

                                if (foodList != null && foodList.size() > 0) {

                                    // deleted rows drop out of the live results, so the index is stepped back
                                    for (int i = 0; i < foodList.size(); i++) {
                                        if (foodList.get(i).getIsCartFood() == 1) {
                                            foodList.get(i).setIsFoodAdded(0);
                                            realmAllDelete.copyToRealmOrUpdate(foodList.get(i));
                                        } else {
                                            foodList.get(i).deleteFromRealm();
                                            i--;
                                        }
                                    }

                                    realmAllDelete.commitTransaction();
                                    realmAllDelete.close();
                                }

                                // The on-screen list is cleared and shows its empty state whatever
                                // the Realm query found.
                                switch (mDeletedFoodType) {
                                    case 1:
                                        mBreakFastList.clear();
                                        mBreakFastAdapter.notifyDataSetChanged();
                                        tvNoBreakFast.setVisibility(View.VISIBLE);
                                        rvBreakFast.setVisibility(View.GONE);
                                        ivDeleteBreakFast.setVisibility(View.INVISIBLE);
                                        tvBreakFastCalorie.setText("0");
                                        break;

                                    case 2:
                                        mLunchList.clear();
                                        mLunchAdapter.notifyDataSetChanged();
                                        tvNoLunch.setVisibility(View.VISIBLE);
                                        rvLunch.setVisibility(View.GONE);
                                        ivDeleteLunch.setVisibility(View.INVISIBLE);
                                        tvLunchCalorie.setText("0");
                                        break;

                                    case 3:
                                        mSnacksList.clear();
                                        mSnacksAdapter.notifyDataSetChanged();
                                        tvNoSnacks.setVisibility(View.VISIBLE);
                                        rvSnacks.setVisibility(View.GONE);
                                        ivDeleteSnacks.setVisibility(View.INVISIBLE);
                                        tvSnacksCalorie.setText("0");
                                        break;

                                    case 4:
                                        mDinnerList.clear();
                                        mDinnerAdapter.notifyDataSetChanged();
                                        tvNoDinner.setVisibility(View.VISIBLE);
                                        rvDinner.setVisibility(View.GONE);
                                        ivDeleteDinner.setVisibility(View.INVISIBLE);
                                        tvDinnerCalorie.setText("0");
                                        break;
                                }
                            }

                            hitGetDeafultSourceCalorieValueApi();
                            tvCalBurned.setText("");
                            setCalorieValues(0);

                            break;

                        case GET_DEFAULT_CALORIE:

                            // A missing "calories" key throws JSONException, which is caught
                            // below, leaving the summary drawn with 0 burned.
                            setCalorieValues(data.getInt("calories"));

                            break;


                    }


                } else {
                    Toast.makeText(mActivity, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                // A null reply posts a SHOW_DIALOG message with the alert title and message
                // strings; handler turns it into a dialog.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment. commitAllowingStateLoss lets the dialog be added even after the
     * activity's state is saved, at the cost of the dialog not being restored.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);

            }
        }
    };

    /**
     * Stores each entry of "result" as a FoodAttributesBean for the current user, inserted or
     * updated with copyToRealmOrUpdate. getString throws on a missing key, which stops the loop
     * and goes to the catch before the commit.
     */
    private void saveFoodAttributes(JSONObject data) {
        try {
            Realm realm = Realm.getDefaultInstance();

            if (realm != null) {
                if (!realm.isInTransaction())
                    realm.beginTransaction();

                JSONArray attrArray = data.getJSONArray("result");
                if (attrArray != null && attrArray.length() > 0) {
                    for (int i = 0; i < attrArray.length(); i++) {
                        JSONObject attrObject = attrArray.getJSONObject(i);
                        if (attrObject != null) {
                            FoodAttributesBean bean = new FoodAttributesBean();
                            bean.setUserId(App.getString(App.PREF.USERID, ""));
                            bean.setFoodAttrName(attrObject.getString("name"));
                            bean.setFoodTag(attrObject.getString("usda_tag"));
                            bean.setAttrId(attrObject.getString("attr_id"));
                            bean.setFoodUnit(attrObject.getString("unit"));
                            bean.setDailyValue(attrObject.getString("dailyvalue"));
                            realm.copyToRealmOrUpdate(bean);
                        }
                    }
                }

                realm.commitTransaction();
                realm.close();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a GET_FOOD reply. It first saves "updated_date" for the next incremental request,
     * then turns each result into a FoodListBean. After the commit it asks for calories burned,
     * redraws the summary with 0 burned and re-reads the lists from Realm.
     */
    private void getDataFromServerResponse(JSONObject data) {
        try {

            Realm realm = Realm.getDefaultInstance();

            if (realm != null) {
                if (!realm.isInTransaction())
                    realm.beginTransaction();

                FoodLastUpdatedDateBean dateBean = new FoodLastUpdatedDateBean();
                dateBean.setUserId(App.getString(App.PREF.USERID, ""));
                dateBean.setLastUpdatedDate(data.getLong("updated_date"));
                realm.copyToRealmOrUpdate(dateBean);

                JSONArray resultArray = data.getJSONArray("result");
                if (resultArray != null && resultArray.length() > 0) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject foodObject = resultArray.getJSONObject(i);

                        if (foodObject != null) {
                            // Server rows are stored as logged, non-cart entries: isCartFood 0,
                            // isFoodAdded 1 and cartCounter 0. "item_id" is used for both foodId
                            // and foodItemId.
                            FoodListBean foodListBean = new FoodListBean();

                            foodListBean.setFoodId(foodObject.optString("item_id"));

                            foodListBean.setIsCartFood(0);

                            foodListBean.setIsFoodAdded(1);

                            foodListBean.setCartCounter(0);

                            foodListBean.setUserId(App.getString(App.PREF.USERID, ""));

                            foodListBean.setBrandName(foodObject.optString("brand_name"));

                            foodListBean.setFoodItemId(foodObject.optString("item_id"));

                            foodListBean.setFoodName(foodObject.optString("item_name"));

                            foodListBean.setFoodQuantitiy(foodObject.optString("nf_serving_size_qty"));

                            foodListBean.setFoodType(foodObject.optString("meal_type"));

                            // optString gives "" for a missing key, and the literal "null" is
                            // skipped too, so those fields keep their defaults. The US-locale
                            // parse reads the longest leading number: "1,234.5" gives 1234.5 and
                            // "12 g" gives 12. Text with no leading number throws ParseException,
                            // which ends the whole save before the commit.
                            if (foodObject.optString("nf_calories") != null && !foodObject.optString("nf_calories").equals("null") && foodObject.optString("nf_calories").length() > 0)
                                foodListBean.setFoodCalorie(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_calories")).doubleValue());

                            if (foodObject.optString("nf_total_fat") != null && !foodObject.optString("nf_total_fat").equals("null") && foodObject.optString("nf_total_fat").length() > 0)
                                foodListBean.setFoodFat(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_total_fat")).doubleValue());

                            if (foodObject.optString("nf_cholesterol") != null && !foodObject.optString("nf_cholesterol").equals("null") && foodObject.optString("nf_cholesterol").length() > 0)
                                foodListBean.setFoodCholesterol(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_cholesterol")).doubleValue());

                            if (foodObject.optString("nf_sodium") != null && !foodObject.optString("nf_sodium").equals("null") && foodObject.optString("nf_sodium").length() > 0)
                                foodListBean.setFoodSodium(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_sodium")).doubleValue());

                            if (foodObject.optString("nf_protein") != null && !foodObject.optString("nf_protein").equals("null") && foodObject.optString("nf_protein").length() > 0)
                                foodListBean.setFoodProtein(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_protein")).doubleValue());

                            if (foodObject.optString("nf_sugars") != null && !foodObject.optString("nf_sugars").equals("null") && foodObject.optString("nf_sugars").length() > 0)
                                foodListBean.setFoodSugars(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_sugars")).doubleValue());

                            if (foodObject.optString("nf_calcium_dv") != null && !foodObject.optString("nf_calcium_dv").equals("null") && foodObject.optString("nf_calcium_dv").length() > 0)
                                foodListBean.setFoodCalcium(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_calcium_dv")).doubleValue());

                            if (foodObject.optString("nf_iron_dv") != null && !foodObject.optString("nf_iron_dv").equals("null") && foodObject.optString("nf_iron_dv").length() > 0)
                                foodListBean.setFoodIron(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_iron_dv")).doubleValue());

                            if (foodObject.optString("nf_dietary_fiber") != null && !foodObject.optString("nf_dietary_fiber").equals("null") && foodObject.optString("nf_dietary_fiber").length() > 0)
                                foodListBean.setFoodFiber(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_dietary_fiber")).doubleValue());

                            if (foodObject.optString("nf_total_carbohydrate") != null && !foodObject.optString("nf_total_carbohydrate").equals("null") && foodObject.optString("nf_total_carbohydrate").length() > 0)
                                foodListBean.setFoodCarbohydrate(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_total_carbohydrate")).doubleValue());

                            if (foodObject.optString("nf_serving_weight_grams") != null && !foodObject.optString("nf_serving_weight_grams").equals("null") && foodObject.optString("nf_serving_weight_grams").length() > 0)
                                foodListBean.setFoodWeight(NumberFormat.getInstance(Locale.US).parse(foodObject.optString("nf_serving_weight_grams")).doubleValue());


                            // The full nutrient array is kept as its JSON text.
                            if (foodObject.optJSONArray("full_nutrients") != null)
                                foodListBean.setFoodAttributes(foodObject.optJSONArray("full_nutrients").toString());

                            foodListBean.setFoodImage(foodObject.optString("nf_food_image"));

                            foodListBean.setFoodUnit(foodObject.optString("nf_serving_size_unit"));

                            // A row appears under a day only when this string equals the
                            // service-format date that the queries build from calendar.
                            foodListBean.setFoodLogDate(foodObject.optString("food_log_date"));

                            // The lists are sorted on this value, newest first.
                            foodListBean.setCreatedDate(foodObject.optLong("created_date"));

                            realm.copyToRealmOrUpdate(foodListBean);
                        }

                    }
                }

                realm.commitTransaction();
                realm.close();

                hitGetDeafultSourceCalorieValueApi();
                setCalorieValues(0);
                getFoodDataFromLocalDatabase();
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Nothing is released here; the lists hold their own copies of row references.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Returns false for every message, so no message is handled.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        return false;
    }

    /**
     * Rebuilds all four meals for the selected day. Each query filters by user, meal type "1" to
     * "4", isFoodAdded 1 and date, sorted by createdDate newest first. A non-empty meal hides its
     * empty label and shows its total; an empty meal shows "0".
     */
    private void getFoodDataFromLocalDatabase() {
        mBreakFastList.clear();
        mLunchList.clear();
        mSnacksList.clear();
        mDinnerList.clear();

        Realm realm = Realm.getDefaultInstance();

        // The date string is rebuilt from calendar in each query and must match the stored
        // foodLogDate exactly.
        RealmResults<FoodListBean> breakFastList = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "1").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).findAllSorted("createdDate", Sort.DESCENDING);

        if (breakFastList != null && breakFastList.size() > 0) {
            mBreakFastList.addAll(breakFastList);
            tvNoBreakFast.setVisibility(View.GONE);
            rvBreakFast.setVisibility(View.VISIBLE);
            ivDeleteBreakFast.setVisibility(View.VISIBLE);

            tvBreakFastCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "1").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));

            mBreakFastAdapter.notifyDataSetChanged();
        } else {
            tvNoBreakFast.setVisibility(View.VISIBLE);
            rvBreakFast.setVisibility(View.GONE);
            ivDeleteBreakFast.setVisibility(View.INVISIBLE);
            tvBreakFastCalorie.setText("0");
        }

        RealmResults<FoodListBean> lunchList = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "2").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).findAllSorted("createdDate", Sort.DESCENDING);

        if (lunchList != null && lunchList.size() > 0) {
            mLunchList.addAll(lunchList);
            tvNoLunch.setVisibility(View.GONE);
            rvLunch.setVisibility(View.VISIBLE);
            ivDeleteLunch.setVisibility(View.VISIBLE);

            tvLunchCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "2").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));

            mLunchAdapter.notifyDataSetChanged();
        } else {
            tvNoLunch.setVisibility(View.VISIBLE);
            rvLunch.setVisibility(View.GONE);
            ivDeleteLunch.setVisibility(View.INVISIBLE);
            tvLunchCalorie.setText("0");
        }

        RealmResults<FoodListBean> snacksList = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "3").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).findAllSorted("createdDate", Sort.DESCENDING);

        if (snacksList != null && snacksList.size() > 0) {
            mSnacksList.addAll(snacksList);
            tvNoSnacks.setVisibility(View.GONE);
            rvSnacks.setVisibility(View.VISIBLE);
            ivDeleteSnacks.setVisibility(View.VISIBLE);

            tvSnacksCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "3").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));

            mSnacksAdapter.notifyDataSetChanged();
        } else {
            tvNoSnacks.setVisibility(View.VISIBLE);
            rvSnacks.setVisibility(View.GONE);
            ivDeleteSnacks.setVisibility(View.INVISIBLE);
            tvSnacksCalorie.setText("0");
        }

        RealmResults<FoodListBean> dinnerList = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "4").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).findAllSorted("createdDate", Sort.DESCENDING);

        if (dinnerList != null && dinnerList.size() > 0) {
            mDinnerList.addAll(dinnerList);
            tvNoDinner.setVisibility(View.GONE);
            rvDinner.setVisibility(View.VISIBLE);
            ivDeleteDinner.setVisibility(View.VISIBLE);

            tvDinnerCalorie.setText("Total: " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("foodType", "4").equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie")))));

            mDinnerAdapter.notifyDataSetChanged();
        } else {
            tvNoDinner.setVisibility(View.VISIBLE);
            rvDinner.setVisibility(View.GONE);
            ivDeleteDinner.setVisibility(View.INVISIBLE);
            tvDinnerCalorie.setText("0");
        }

        realm.close();
    }

    /**
     * Clearing the menu first prevents duplicate items when the menu is inflated again. The cart
     * item uses a custom action view, and taps on such a view do not reach onOptionsItemSelected,
     * which is why its own click listener is set below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.food_cart, menu);
        MenuItem cartItem = menu.findItem(R.id.action_cart);

        MenuItemCompat.setActionView(cartItem, R.layout.food_cart_count_layout);

        View cartView = MenuItemCompat.getActionView(cartItem);

        tvCartCount = cartView.findViewById(R.id.tv_cart_count);

        // tvCartCount is assigned only here, so setFoodCartCount does nothing before the menu is
        // created.
        setFoodCartCount();

        cartView.findViewById(R.id.rl_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValueOfFoodTypeAccordingToTime(false,false);
            }
        });
    }

    /**
     * handled stays false for the cart and help items; only the default branch returns the
     * superclass result. Help shows a cancelable dialog with a WebView loading a page from the
     * app's assets, closed by its cross button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {

            case R.id.action_cart:

                setValueOfFoodTypeAccordingToTime(false,false);
                break;
            case R.id.action_help:
                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout, null);
                WebView webView = layout.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/fitnessnutrition.html");
                ImageButton crossButton = layout.findViewById(R.id.cross_button);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity).setCancelable(true);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setView(layout);
                alertDialog.show();
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }


    /**
     * Public, so other code can refresh the badge. It shows the sum of cartCounter over all of the
     * user's cart rows; two cart rows with counters 2 and 3 show 5. With no cart rows the badge is
     * hidden.
     */
    public void setFoodCartCount() {

        if (tvCartCount != null) {
            Realm realm = Realm.getDefaultInstance();

            if (realm != null) {
                if (!realm.isInTransaction())
                    realm.beginTransaction();

                if (realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("isCartFood", 1).count() > 0) {
                    tvCartCount.setVisibility(View.VISIBLE);
                    tvCartCount.setText("" + realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("isCartFood", 1).sum("cartCounter"));
                } else {
                    tvCartCount.setVisibility(View.GONE);
                }


                realm.commitTransaction();
                realm.close();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back, so only Yes or No closes
     * it. The arguments are captured as finals for the Yes handler, which starts a whole-meal
     * delete when isMultipleDelete is true and a single-row delete otherwise.
     */
    public void showDeletePopup(final String mDeletedFoodId, final int mDeletedPosition, final int foodType, final boolean isMultipleDelete) {

        if (mActivity == null || mActivity.isFinishing()) return;

        View v = (LayoutInflater.from(mActivity).inflate(R.layout.layout_workflow_cancel_popup, null));


        final Dialog dialog = new Dialog(mActivity);

        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
            dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(v);

        TextView tvCancelText = v.findViewById(R.id.tv_cancel_text);
        tvCancelText.setText(mActivity.getResources().getString(R.string.text_delete_food));

        v.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (isMultipleDelete)
                    deleteAllFood(foodType);
                else
                    hitDeleteFoodApi(mDeletedFoodId, mDeletedPosition, foodType);
            }
        });

        v.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Joins the food ids of the chosen meal list with commas, in list order. Ids a, b and c give
     * "a,b,c", and a one-item list gives just that id. An empty list or a type outside 1 to 4 adds
     * no id, and the request still goes out.
     */
    private void deleteAllFood(int foodType) {
        String foodId = "";

        switch (foodType) {
            case 1:
                if (mBreakFastList.size() > 0) {
                    for (int i = 0; i < mBreakFastList.size(); i++) {
                        if (i == 0)
                            foodId = mBreakFastList.get(i).getFoodId();
                        else
                            foodId = foodId + "," + mBreakFastList.get(i).getFoodId();
                    }
                }
                break;

            case 2:
                if (mLunchList.size() > 0) {
                    for (int i = 0; i < mLunchList.size(); i++) {
                        if (i == 0)
                            foodId = mLunchList.get(i).getFoodId();
                        else
                            foodId = foodId + "," + mLunchList.get(i).getFoodId();
                    }
                }
                break;

            case 3:
                if (mSnacksList.size() > 0) {
                    for (int i = 0; i < mSnacksList.size(); i++) {
                        if (i == 0)
                            foodId = mSnacksList.get(i).getFoodId();
                        else
                            foodId = foodId + "," + mSnacksList.get(i).getFoodId();
                    }
                }
                break;

            case 4:
                if (mDinnerList.size() > 0) {
                    for (int i = 0; i < mDinnerList.size(); i++) {
                        if (i == 0)
                            foodId = mDinnerList.get(i).getFoodId();
                        else
                            foodId = foodId + "," + mDinnerList.get(i).getFoodId();
                    }
                }
                break;
        }

        hitDeleteAllFoodApi(foodId, foodType);
    }

    /**
     * Draws intake, goal or burned, the remaining or over text, and the bar. The goal is read from
     * the FITNESS_GOALS_GRAPH preference as the first key name inside its "calories" object, so
     * {"calories":{"2000":...}} gives 2000. The bar shows intake as a share of the goal: intake
     * 1850 against 2000 gives 92, which is yellow; 1800 gives 90, which is green; 2000 or more is
     * red.
     */
    private void setCalorieValues(int calorieBurned) {

        // Summed over all four meal types, filtered only by user, isFoodAdded 1 and the selected
        // date.
        Realm realm = Realm.getDefaultInstance();
        double calories = realm.where(FoodListBean.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("isFoodAdded", 1).equalTo("foodLogDate", App.convertDateToRequiredFormatForService(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE))).sum("foodCalorie").doubleValue();
        realm.close();

        tvCalIntake.setText(NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(calories))) + " cal intake");

        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject goalObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));

                JSONObject caloriesObject = goalObject.optJSONObject("calories");

                if (caloriesObject != null && caloriesObject.names() != null && caloriesObject.names().length() > 0) {

                    // The goal is the key name parsed as a number, not the value stored under it.
                    double value = Double.parseDouble(caloriesObject.names().getString(0));

                    tvCalBurned.setText(NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value))) + " cal goal");

                    pbCalProgress.setVisibility(View.VISIBLE);

                    if (calories > value) {
                        double diff = calories - value;
                        tvCalRemaining.setText("over " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(diff))));
                    } else if (value > calories) {
                        double diff = value - calories;
                        tvCalRemaining.setText("remaining " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(diff))));
                    } else {
                        tvCalRemaining.setText("remaining 0");
                    }

                    // A goal of 0 or below is treated as 1 to avoid dividing by zero, so any
                    // intake of 1 or more shows as red.
                    if (value <= 0) {
                        value = 1;
                    }
                    int progress = (int) ((calories / value) * 100);

                    if (progress <= 90)
                        pbCalProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.horizontal_progress_bar_green));
                    else if (progress > 90 && progress < 100)
                        pbCalProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.horizontal_progress_bar_yellow));
                    else if (progress >= 100)
                        pbCalProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.horizontal_progress_bar_red));

                    pbCalProgress.setProgress(progress);

                } else {
                    // With no usable goal, burned calories take its place, and the bar compares
                    // burned with intake instead.
                    tvCalBurned.setText(calorieBurned + " cal burned");
                    setValueOfCalorieWhenGoalNotSet(calorieBurned, calories);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvCalBurned.setText(calorieBurned + " cal burned");
            setValueOfCalorieWhenGoalNotSet(calorieBurned, calories);
        }

        // The first word, the number, keeps its own color and the rest turns gray. In "1,850 cal
        // intake" the gray span starts at index 5. An empty text splits into one empty word,
        // giving an empty span.
        Spannable mSpanText = new SpannableString(tvCalIntake.getText().toString());
        String[] splitArray = tvCalIntake.getText().toString().split(" ");

        if (splitArray.length >= 1) {
            mSpanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity,R.color.color_nutrition_gray)), splitArray[0].length(), mSpanText.length(), 0);
        }

        tvCalIntake.setText(mSpanText);

        Spannable mSpanBurnText = new SpannableString(tvCalBurned.getText().toString());
        String[] splitBurnArray = tvCalBurned.getText().toString().split(" ");

        if (splitBurnArray.length >= 1) {
            mSpanBurnText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_nutrition_gray)), splitBurnArray[0].length(), mSpanBurnText.length(), 0);
        }

        tvCalBurned.setText(mSpanBurnText);

        // Here the colors are reversed: the first word, "over" or "remaining", turns gray and the
        // number keeps its own color.
        Spannable mSpanGoalText = new SpannableString(tvCalRemaining.getText().toString());
        String[] splitGoalArray = tvCalRemaining.getText().toString().split(" ");

        if (splitGoalArray.length >= 1) {
            mSpanGoalText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_nutrition_gray)), 0, splitGoalArray[0].length(), 0);
        }

        tvCalRemaining.setText(mSpanGoalText);
    }

    /**
     * Used when no goal is set. The text reads "over" when burned exceeds intake and "remaining"
     * when intake exceeds burned. The bar shows burned as a percentage of intake, truncated: 300
     * burned against 1500 intake gives 20, which is green. An intake of 0 or below is treated as
     * 1, so 0 and 0 gives "remaining 0" and 0.
     */
    private void setValueOfCalorieWhenGoalNotSet(double calorieBurned, double calorieIntake) {
        pbCalProgress.setVisibility(View.VISIBLE);
        if (calorieBurned > calorieIntake) {
            double diff = calorieBurned - calorieIntake;
            tvCalRemaining.setText("over " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(diff))));
        } else if (calorieIntake > calorieBurned) {
            double diff = calorieIntake - calorieBurned;
            tvCalRemaining.setText("remaining " + NumberFormat.getInstance(Locale.US).format(Double.parseDouble(new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US)).format(diff))));
        } else {
            tvCalRemaining.setText("remaining 0");
        }

        if (calorieIntake <= 0) {
            calorieIntake = 1;
        }
        int progress = (int) ((calorieBurned / calorieIntake) * 100);

        if (progress <= 90)
            pbCalProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.horizontal_progress_bar_green));
        else if (progress > 90 && progress < 100)
            pbCalProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.horizontal_progress_bar_yellow));
        else if (progress >= 100)
            pbCalProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.horizontal_progress_bar_red));

        pbCalProgress.setProgress(progress);
    }

    /**
     * Maps calendar's hour to a meal: 0 to 11 breakfast, 12 to 15 lunch, 16 to 18 snacks, 19 and
     * later dinner. Together the two if statements cover 0 to 23, so exactly one screen opens. The
     * hour comes from onResume and is kept through arrow steps.
     */
    private void setValueOfFoodTypeAccordingToTime(boolean isSearch,boolean isQRCode) {
        if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
            openFoodCartActivityWithProperInfo(getString(R.string.text_breakfast),isSearch,isQRCode);
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 16) {
            openFoodCartActivityWithProperInfo(getString(R.string.text_lunch),isSearch,isQRCode);
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 19) {
            openFoodCartActivityWithProperInfo(getString(R.string.text_snacks),isSearch,isQRCode);
        }

        if (calendar.get(Calendar.HOUR_OF_DAY) >= 19) {
            openFoodCartActivityWithProperInfo(getString(R.string.text_dinner),isSearch,isQRCode);
        }
    }

    /**
     * Returns true when the permission is already held or the device is below M. Otherwise it asks
     * for it under reqId and returns false; the answer arrives later, not in this call.
     */
    public boolean hasPermission(Activity activity, String permission, int reqId) {
        boolean granted = true;
        // under marshmallow, you do not have to deal with this permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, reqId);
                granted = false;
            }
        }
        return granted;
    }
    /**
     * Only the camera request code is handled. A grant continues the QR search for the meal
     * matching the current hour, and a denial or a cancelled request shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //granted
                    setValueOfFoodTypeAccordingToTime(true,true);
                } else {
                    //not granted
                    Toast.makeText(mActivity, "Permission denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
    /**
     * Request code passed to hasPermission by the QR button and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0x10;
}
