/*
 * Runs the dashboard: a set of swipeable pages (fitness, medical and nutrition, each shown unless
 * its preference is false) under a sync bar that shows the last sync time. Network requests go
 * through the activity's loader manager, and onLoadFinished tells them apart by loader id. Id 130
 * stores the user's preferences. Id 200 is a sync request whose success starts a default-source
 * request. GET_DEFAULT_DEVICE updates the sync text, saves the sync dates and reloads the current
 * page. mPreferenceType is set when the view is built or a page is selected; it picks both the
 * request a tap on the sync icon sends and which saved date setSyncedTimeOnDashBoard shows.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.AsynkTask.GoogleFitDashboardSyncAsyncTask;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.customviews.CustomViewPager;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.interfaces.OnSeconderyItemClickListner;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be a NavigationActivity that also implements OnSeconderyItemClickListner and
 * OnNavigationCallBack. Page selection casts context to NavigationActivity, and onResume calls
 * navigationCallBack without a null check.
 */
public class DashBoard_V3 extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {


    private GraphPagerAdapter mPagerAdapter;
    /**
     * Page fragments in pager order. The titles array is built alongside in the same order, so
     * title i names page i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private OnSeconderyItemClickListner onSeconderyItemClickListner;
    private ImageView mSyncIcon;
    private TextView mSyncDate;
    private Animation syncRotateAnimation;
    private LinearLayout mTabsLinearLayout;
    private PagerSlidingTabStrip mtabStrip;
    private TextView mTabsText;
    private RelativeLayout rlSyncing;
    private OnNavigationCallBack navigationCallBack;
    private Context context;
    /**
     * Set to true by rotateSyncIcon. While it is true, a default-source response, or
     * setSyncedTimeOnDashBoard called with syncingValue 1, stops the sync icon animation.
     */
    private boolean syncing = false;
    /**
     * The page last looked up or chosen. Until a page change or a default-source response replaces
     * it, it holds the FitnessFragment made in onCreateView, which is not one of the pager's
     * pages.
     */
    private Fragment fragment;
    private String type;
    private boolean syncPressed = false;
    /**
     * Either "fitness" or "medical" in the shown code. The sync and date code also accepts "labs".
     * Any other value makes hitSyncingService and setSyncedTimeOnDashBoard do nothing.
     */
    private String mPreferenceType = "fitness";
    private CustomViewPager mViewPager;

    /**
     * Message what value that the handler turns into an error dialog.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Loader id of the default-source request; kept distinct from 130 and 200 so onLoadFinished
     * can route its result.
     */
    public static final int GET_DEFAULT_DEVICE = 5122;

    @Override
    public void onAttach(Activity activity) {
        // Assigned before the casts, so context is set even when a cast throws.
        context = activity;
        // A failed cast is only logged. If the first cast fails, the second is never tried and
        // navigationCallBack stays null.
        try {
            onSeconderyItemClickListner = (OnSeconderyItemClickListner) activity;
            navigationCallBack = (OnNavigationCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // syncingValue 1 stops a running sync animation before the text is redrawn from saved
        // preferences.
        navigationCallBack.selectNavigationItem(1);
        setSyncedTimeOnDashBoard(mPreferenceType, 1);

    }

    /**
     * context is set by this constructor, and again to the host activity in onAttach, so a
     * fragment made with the no-arg constructor also gets it.
     */
    public DashBoard_V3(Context context) {
        this.context = context;
    }

    public DashBoard_V3() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mtabStrip, which onCreateView assigns earlier. The layout stored here is also what
        // the page-change listener walks, one TextView child per tab.
        mTabsLinearLayout = ((LinearLayout) mtabStrip.getChildAt(0));
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            mTabsText = (TextView) mTabsLinearLayout.getChildAt(i);
            // The first tab starts white to match pager item 0; every other tab takes
            // color_tab_selected.
            if (i == 0)
                mTabsText.setTextColor(getResources().getColor(R.color.white));
            else
                mTabsText.setTextColor(getResources().getColor(R.color.color_tab_selected));
        }
    }

    /**
     * new Handler() binds to the looper of the thread that builds this fragment; messages sent
     * from onLoadFinished are handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df;
                    df = GenericDialog.newInstance(msg.getData());
                    // The dialog is added only while the activity exists and isn't finishing.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state, instead of throwing.
                    if(getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();

                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        // The view is inflated first because every findViewById below reads from it.
        View view = inflater.inflate(R.layout.dashboard_item_list, container, false);

        // Loaded once per view and started by rotateSyncIcon on each sync.
        syncRotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_sync_rotate);

        // Placeholder until a real page is looked up; it is never added to the pager.
        fragment = new FitnessFragment();
        mSyncIcon = view.findViewById(R.id.iv_sync_icon);
        rlSyncing = view.findViewById(R.id.rl_syncing);
        mSyncDate = view.findViewById(R.id.tv_sync_date);
        mViewPager = view.findViewById(R.id.vp_dashboard);
        mtabStrip = view.findViewById(R.id.ts_dashboard);
        // Colour 0 is fully transparent in ARGB, so the dividers between tabs don't show.
        mtabStrip.setDividerColor(0);

        // Emptied so a rebuilt view doesn't append a second set of pages.
        mFragments.clear();

        String[] TITLES;
        ArrayList<String> list = new ArrayList<>();

            // Each section is shown unless its preference is false; an unset preference counts as
            // true. Example: medical false, the others unset gives pages [Fitness, Nutrition] with
            // the same titles.
            if (App.getBoolean(App.PREF.fitness, true)) {
                mFragments.add(new FitnessFragment(this));
                list.add("Fitness");
            }
            if (App.getBoolean(App.PREF.medical, true)) {
                mFragments.add(new com.eldaro.fragments.MedicalDashBoardFragment(this));
                list.add("Medical");
            }
            if (App.getBoolean(App.PREF.nutrition, true)) {
                mFragments.add(new FoodListFragment(this));
                list.add("Nutrition");
            }


            // The array must be built after all the adds so its order matches mFragments.
            TITLES = list.toArray(new String[list.size()]);

            mPagerAdapter = new GraphPagerAdapter
                    (getChildFragmentManager(), mFragments, TITLES);

        // The tab strip is bound after the adapter is set, so it reads the titles of the pages
        // that now exist.
        mViewPager.setAdapter(mPagerAdapter);
        mtabStrip.setViewPager(mViewPager);
        // The pager neither saves nor restores its own state through the parent's view state, so a
        // rebuilt dashboard doesn't return to the page it was on.
        mViewPager.setSaveFromParentEnabled(false);

        mtabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Recolours the tabs, then finds the new page and sets up the sync bar, bottom bar and
            // page data for its type.
            public void onPageSelected(int position) {
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    mTabsText = (TextView) mTabsLinearLayout.getChildAt(i);
                    if (i == position)
                        mTabsText.setTextColor(getResources().getColor(R.color.white));
                    else
                        mTabsText.setTextColor(getResources().getColor(R.color.color_tab_selected));
                }
                // Tag under which the pager adapter registers the page fragment
                fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_dashboard + ":" + mViewPager.getCurrentItem());


                // context comes from onAttach. The page may not be found if the adapter has not
                // yet added it under that tag.
                if (context != null && fragment != null) {

                    // Fitness page: shows the sync bar with the saved fitness date, reloads the
                    // page's dashboard data and asks the activity to check permissions.
                    if (fragment instanceof FitnessFragment) {
                        mPreferenceType = "fitness";
                        rlSyncing.setVisibility(View.VISIBLE);
                        // syncingValue 0 leaves any running sync animation alone.
                        setSyncedTimeOnDashBoard(mPreferenceType, 0);
                        ((NavigationActivity) context).setBottomBarVisibility(true);
                        ((NavigationActivity) context).setPreferenceType("fitness");
                        ((FitnessFragment) fragment).loadData("getdashboard", 125);
                        ((NavigationActivity)context).checkPermissions();

                    } else if (fragment instanceof com.eldaro.fragments.MedicalDashBoardFragment) {
                        // Medical page: same sync bar handling with the medical date, and the page
                        // reloads its preferences.
                        mPreferenceType = "medical";
                        rlSyncing.setVisibility(View.VISIBLE);
                        setSyncedTimeOnDashBoard(mPreferenceType, 0);
                        ((NavigationActivity) context).setBottomBarVisibility(true);
                        ((NavigationActivity) context).setPreferenceType("medical");
                        ((com.eldaro.fragments.MedicalDashBoardFragment) fragment).loadData("preferences", "preferences");

                    } else if (fragment instanceof FoodListFragment) {

                        // mPreferenceType is left as it was, but the sync bar is hidden, so the
                        // sync icon can't be tapped on this page.
                        rlSyncing.setVisibility(View.GONE);
                        ((NavigationActivity) context).setBottomBarVisibility(false);
                    }
                }
            }
        });
        // The pager is already on item 0, so this call fires no onPageSelected and none of the
        // first tab's setup runs here. mPreferenceType is matched to the first page here, and the
        // sync text is set just below for it.
        if (!mFragments.isEmpty() && mFragments.get(0) instanceof FitnessFragment) {
            mPreferenceType = "fitness";
        } else if (!mFragments.isEmpty() && mFragments.get(0) instanceof com.eldaro.fragments.MedicalDashBoardFragment) {
            mPreferenceType = "medical";
        }
        mViewPager.setCurrentItem(0);

        // Shows the saved date at once, before any network answer arrives.
        setSyncedTimeOnDashBoard(mPreferenceType, 0);

        // Fetches the user's preferences under loader id 130.
        loadData();

        mSyncIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new sync; restartLoader in the request paths replaces an
                // unfinished request with the same id.
                hitSyncingService();

            }
        });
        return view;
    }

    /**
     * With a non-empty HUMAN_API_TOKEN it sends the token sync request (loader 200). Otherwise it
     * marks the fitness page as first load and asks for the default source straight away. Example:
     * with the token unset, "" has length 0, so the else branch runs.
     */
    public void sendResponse(Boolean response) {
        if (App.getString(App.PREF.HUMAN_API_TOKEN, "").length() > 0) {
            hitHumanApiSyncingService();
        } else {
            if (fragment != null && fragment instanceof FitnessFragment) {
                App.putBoolean(App.PREF.ISFIRSTDASHBOARD, true);
                ((FitnessFragment) fragment).isFirst = true;
            }
            getDefaltSourceList();
        }

    }

    /**
     * The same request the fitness branch of hitSyncingService sends, but with no network check
     * and no icon rotation.
     */
    private void hitHumanApiSyncingService() {
        Bundle bundleRequest = new Bundle();
        bundleRequest.putString(WebUtils.URL_PARAM,
                WebUtils.BODY_VALIDIC + "?method=synchumanapi&validic_id=" + App.getString(App.PREF.HUMAN_API_TOKEN, ""));
        bundleRequest.putString("json_req_str", "");
        // restartLoader drops any earlier loader with id 200 and starts a new one with this
        // bundle.
        getActivity().getSupportLoaderManager().restartLoader(200, bundleRequest, this);
    }

    /**
     * Marks a sync as running, spins the icon and shows "Updating..." until a result or
     * setSyncedTimeOnDashBoard replaces the text.
     */
    private void rotateSyncIcon() {
        syncing = true;
        mSyncIcon.startAnimation(syncRotateAnimation);
        mSyncDate.setText("Updating...");
    }

    private void hitSyncingService() {
        // Without a network it only shows a toast; no icon rotation and no request.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {

            Bundle bundleRequest = new Bundle();
            if (mPreferenceType.equalsIgnoreCase("fitness")) {
                // Fitness sync prefers the GoogleFitDashboardSyncAsyncTask when every FIT_SYNCABLE
                // bit is set in DEFAULT_VALUE (585 is tested when it is unset). Otherwise it uses
                // the token request. With neither, the tap does nothing visible.
                syncPressed = true;
                // Bit 0x20 of the default source value marks Google Fit
                if ((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.FIT_SYNCABLE) == DeviceConstants.FIT_SYNCABLE
                        ) {
                    rotateSyncIcon();
                    new GoogleFitDashboardSyncAsyncTask(this).execute();

                } else if (App.getString(App.PREF.HUMAN_API_TOKEN, "") != null
                        && App.getString(App.PREF.HUMAN_API_TOKEN, "").length() > 0) {
                    rotateSyncIcon();
                    bundleRequest.putString(WebUtils.URL_PARAM,
                            WebUtils.BODY_VALIDIC + "?method=synchumanapi&validic_id=" + App.getString(App.PREF.HUMAN_API_TOKEN, ""));
                    bundleRequest.putString("json_req_str", "");
                    getActivity().getSupportLoaderManager().restartLoader(200, bundleRequest, this);
                }
            } else if (mPreferenceType.equalsIgnoreCase("medical") || mPreferenceType.equalsIgnoreCase("labs")) {
                // Medical and labs sync need a non-empty token; without one the tap does nothing.
                // Example: user id 42 and token abc give BASE_URL +
                // "ext/cron/?user_id=42&validic_access_token=abc".
                if (App.getString(App.PREF.HUMAN_API_TOKEN, "") != null
                        && App.getString(App.PREF.HUMAN_API_TOKEN, "").length() > 0) {
                    rotateSyncIcon();
                    StringBuilder sb = new StringBuilder();
                    sb.append("?user_id=" + App.getString(App.PREF.USERID, ""));
                    sb.append("&validic_access_token=" + App.getString(App.PREF.HUMAN_API_TOKEN, ""));
                    bundleRequest.putString(WebUtils.URL_PARAM,
                            WebUtils.BASE_URL + "ext/cron/" + sb);
                    bundleRequest.putString("json_req_str", "");
                    getActivity().getSupportLoaderManager().restartLoader(200, bundleRequest, this);
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends {"method":"preferences","params":{"userid":...}} to DATA_URL under loader id 130;
     * onLoadFinished stores the reply as a string in PREFRENCES.
     */
    private void loadData() {
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "preferences");
                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.DATA_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                getActivity().getSupportLoaderManager().restartLoader(130, bundle, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Only id 200 gets the extra "fitness_sync" argument and 2; every other id gets 1. A
        // bundle without "json_req_str" gets "" as the body.
        return id == 200 ? new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""),
                2, "fitness_sync") :
                new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""),
                        1);
    }

    /**
     * Routes results by loader id. A result for id 200 starts the default-source request, which
     * ends the sync flow in the GET_DEFAULT_DEVICE case.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // Results that arrive after the fragment is detached or the activity is finishing are
            // dropped.
            if(getActivity()!= null && !getActivity().isFinishing() && isAdded()) {
                if (data != null) {
                    switch (loader.getId()) {
                        case 130: {
                            App.putString(App.PREF.PREFRENCES, data.toString());
                            break;
                        }
                        case 200: {
                            // Uses the field as it stands; it is not looked up again here, so it
                            // may still be the placeholder from onCreateView.
                            if (fragment != null && fragment instanceof FitnessFragment) {
                                App.putBoolean(App.PREF.ISFIRSTDASHBOARD, true);
                                ((FitnessFragment) fragment).isFirst = true;
                            }
                            getDefaltSourceList();
                            break;
                        }
                        case GET_DEFAULT_DEVICE: {
                            try {
                                // The animation stops as soon as the default-source reply comes
                                // in, whatever its content.
                                if (syncing == true)
                                    mSyncIcon.clearAnimation();

                                // Refreshed so the reload below reaches the page shown now.
                                fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_dashboard + ":" + mViewPager.getCurrentItem());
                                // Only the string "1" counts as success; anything else leaves the
                                // text and the saved dates unchanged. A missing key throws
                                // JSONException, which is caught below.
                                if (data.getString("success").equals("1")) {

                                    if (mPreferenceType.equalsIgnoreCase("fitness")) {
                                        // Example: date "Not Synced" and googlefit_sync_date "Not
                                        // Synced" show "No data sources connected". Date "Not
                                        // Synced" with a UTC googlefit_sync_date shows "Last
                                        // synced " plus that date in local time. An empty date
                                        // leaves the text unchanged.
                                        if (!data.getString("date").equals("")) {
                                            if (data.getString("date").equalsIgnoreCase("Not Synced")) {
                                                if (!data.getString("googlefit_sync_date").equals("")) {
                                                    if (data.getString("googlefit_sync_date").equalsIgnoreCase("Not Synced")) {
                                                        mSyncDate.setText("No data sources connected");
                                                    } else {
                                                        mSyncDate.setText("Last synced " + App.getApp().getLocalDateFromUTCForSycing(data.getString("googlefit_sync_date")));
                                                    }
                                                }
                                            } else {
                                                mSyncDate.setText("Last synced " + App.getApp().getLocalDateFromUTCForSycing(data.getString("date")));
                                            }
                                        }
                                        // Only a fitness page that is still attached reloads.
                                        if (fragment instanceof FitnessFragment && fragment.isAdded()) {

                                            ((FitnessFragment) fragment).loadData("getdashboard", 125);
                                        }
                                    } else if (mPreferenceType.equalsIgnoreCase("medical") || mPreferenceType.equalsIgnoreCase("labs")) {
                                        // An empty medical_sync_date leaves the text as it was.
                                        if (!data.getString("medical_sync_date").equals("")) {
                                            if (data.getString("medical_sync_date").equalsIgnoreCase("Not Synced")) {
                                                mSyncDate.setText("No data sources connected");
                                            } else {
                                                mSyncDate.setText("Last synced " + App.getApp().getLocalDateFromUTCForSycing(data.getString("medical_sync_date")));
                                            }
                                        }
                                        // Reloads whichever page matches mPreferenceType, if it is
                                        // still attached.
                                        if (fragment != null && fragment.isAdded()) {
                                            if (mPreferenceType.equalsIgnoreCase("medical") && fragment instanceof com.eldaro.fragments.MedicalDashBoardFragment)
                                                ((com.eldaro.fragments.MedicalDashBoardFragment) fragment).loadData("preferences", "preferences");
                                            else if (mPreferenceType.equalsIgnoreCase("labs") && fragment instanceof ClinicalFragment)
                                                ((ClinicalFragment) fragment).loadData("preferences");
                                        }
                                    }
                                    // All three date keys are saved in this order. A missing key
                                    // throws and stops the rest, so DEFAULT_SOURCE_LIST is stored
                                    // only when all three are present.
                                    if (data.getString("date").equalsIgnoreCase("Not Synced")) {
                                        App.putString(App.PREF.LAST_SYNC_DATE, "No data sources connected");
                                    } else {
                                        App.putString(App.PREF.LAST_SYNC_DATE, App.getApp().getLocalDateFromUTCForSycing(data.getString("date")));
                                    }
                                    if (data.getString("medical_sync_date").equalsIgnoreCase("Not Synced")) {
                                        App.putString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, "No data sources connected");
                                    } else {
                                        App.putString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, App.getApp().getLocalDateFromUTCForSycing(data.getString("medical_sync_date")));
                                    }
                                    if (data.getString("googlefit_sync_date").equalsIgnoreCase("Not Synced")) {
                                        App.putString(App.PREF.LAST_GOOGLE_FIT_SYNC_DATE, "No data sources connected");
                                    } else {
                                        App.putString(App.PREF.LAST_GOOGLE_FIT_SYNC_DATE, App.getApp().getLocalDateFromUTCForSycing(data.getString("googlefit_sync_date")));
                                    }
                                    // The whole reply is kept as a string for use elsewhere.
                                    App.putString(App.PREF.DEFAULT_SOURCE_LIST, data.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } else {
                    // A failed preferences request is silent. Any other failure restores the saved
                    // date, stops the animation and shows an alert through the handler.
                    if (loader.getId() != 130) {
                        setSyncedTimeOnDashBoard(mPreferenceType, 1);
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                    }

                }
            }
        }catch(Exception e){
            // Any other exception here, including a failed cast of context, is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Nothing from a loader result is held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    /**
     * Redraws the sync text from saved preferences rather than from a response. Only syncingValue
     * 1 stops the animation.
     */
    private void setSyncedTimeOnDashBoard(String type, int syncingValue) {
        if (syncingValue == 1 && syncing == true)
            mSyncIcon.clearAnimation();
        // Example: LAST_SYNC_DATE "No data sources connected" with a saved date in
        // LAST_GOOGLE_FIT_SYNC_DATE shows "Last synced " plus that date. An unset LAST_SYNC_DATE
        // shows "Last synced " with nothing after it.
        if (type.equalsIgnoreCase("fitness")) {

            if (App.getString(App.PREF.LAST_SYNC_DATE, "").equalsIgnoreCase("No data sources connected")) {
                if (App.getString(App.PREF.LAST_GOOGLE_FIT_SYNC_DATE, "").equalsIgnoreCase("No data sources connected")) {
                    mSyncDate.setText(App.getString(App.PREF.LAST_SYNC_DATE, ""));
                } else {
                    mSyncDate.setText("Last synced " + App.getString(App.PREF.LAST_GOOGLE_FIT_SYNC_DATE, ""));
                }
            } else {
                mSyncDate.setText("Last synced " + App.getString(App.PREF.LAST_SYNC_DATE, ""));
            }

        } else if (type.equalsIgnoreCase("medical") || type.equalsIgnoreCase("labs")) {
            // An unset medical date leaves the current text in place.
            if (!App.getString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, "").equals("")) {
                if (App.getString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, "").equalsIgnoreCase("No data sources connected"))
                    mSyncDate.setText(App.getString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, ""));
                else
                    mSyncDate.setText("Last synced " + App.getString(App.PREF.LAST_MEDICAL_CLINICAL_DATE, ""));
            }
        }
    }

    /**
     * No ids are handled; every message returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        switch (id) {
            default:
                break;
        }
        return false;
    }


    /**
     * Skips silently when there is no live activity; without a network it only shows a short
     * toast. The body carries the method, the stored SERVICE_KEY and the user id, and is sent to
     * BODY_URL.
     */
    private void getDefaltSourceList() {
        if(getActivity()!= null && !getActivity().isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "getdefaultsource");
                    jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    // The reply arrives in onLoadFinished under GET_DEFAULT_DEVICE.
                    getActivity().getSupportLoaderManager().restartLoader(GET_DEFAULT_DEVICE, bundle, this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Forwards to the current page: fitness, medical and home pages update their notification
     * count, and the nutrition page updates its cart count.
     */
    public void setNotificationCount() {
        // Also updates the field, so later sync results use this page.
        fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_dashboard + ":" + mViewPager.getCurrentItem());

        if (fragment != null && fragment.isAdded()) {

            if (fragment instanceof FitnessFragment) {
                ((FitnessFragment) fragment).setNotificationCount();

            } else if (fragment instanceof MedicalDashBoardFragment) {
                ((MedicalDashBoardFragment) fragment).setNotificationCount();

            }else if (fragment instanceof FoodListFragment) {
                ((FoodListFragment) fragment).setFoodCartCount();

            }else if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).setNotificationCount();

            }
        }
    }
    /**
     * Passes the result only to a nutrition page that is shown and attached. The local variable
     * shadows the field, so the field is left unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_dashboard + ":" + mViewPager.getCurrentItem());
        if (fragment != null && fragment.isAdded()) {

            if (fragment instanceof FoodListFragment) {

                ((FoodListFragment) fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }
}
