/*
 * Shows a dashboard list of fitness and health readings grouped by category, and starts the
 * requests that refresh, sync or set the default source for those readings. Each request goes
 * through the activity's LoaderManager under a fixed id, and onLoadFinished routes the JSON reply
 * by that id: 125 fetches the dashboard, 196 syncs and then reloads it, 126 sets a default source
 * and then reloads, and GET_DEFAULT_DEVICE fetches the default-source list. updateDashBoard turns
 * the dashboard reply into sourceDataList, which is the same list the adapter was built with. It
 * clears and refills that list in place and then tells the adapter to redraw. The last reply is
 * cached in preferences so that a new view can show it before the network answers.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.eldaro.Bean.FitnessDashboardDataBean;
import com.eldaro.Bean.FitnessDashboardResponseBean;
import com.eldaro.Bean.FitnessDashboardSubCategoryBean;
import com.eldaro.Bean.UserDetailsTable;
import com.eldaro.R;
import com.eldaro.activities.FitnessBarGraphActivity;
import com.eldaro.activities.FitnessLineGraphActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.FitnessDashboardAdapter;
import com.eldaro.adapters.SourceAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.interfaces.OnSeconderyItemClickListner;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles replies for every loader it starts and, as an IMessenger, receives the button clicks
 * from the GenericDialog shown by makeItDefault.
 */
public class FitnessFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
    /**
     * Loader id of the default-source list request. onLoadFinished matches it in its switch with
     * the literal ids 125, 126 and 196.
     */
    public static final int GET_DEFAULT_DEVICE = 5122;
    /**
     * The Message.what value that the handler turns into a GenericDialog. Each failure path in
     * onLoadFinished sends it.
     */
    private static final int SHOW_DIALOG = 1;
    private JSONObject dataobject;
    private TextView empty;
    private ListView mListView;
    /**
     * Either "default" or "graph". makeItDefault sets the first and openGraph sets the second.
     * When the GET_DEFAULT_DEVICE reply arrives, a graph is opened only if the value is "graph".
     */
    private String defaultSourceType = "default";
    private SwipeRefreshLayout slRefresh;
    private SmoothProgressBar smoothProgressBar;
    private View viewGraph;
    /**
     * viewGraph, objGraph and positionGraph are saved by openGraph and read back when the
     * default-source reply arrives, so that gotoGraph gets the row the user tapped.
     */
    private Object objGraph;
    private int positionGraph;
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private Animation rotation;
    /**
     * One entry per category that has data, in the order updateDashBoard parses them. The adapter
     * holds this exact instance, so it must be cleared and refilled, never reassigned.
     */
    private ArrayList<FitnessDashboardResponseBean> sourceDataList = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnSeconderyItemClickListner onSeconderyItemClickListner;
    private TextView tvNotificationCount;
    private Menu menu;
    private ImageView mRefreshImage;
    /**
     * source, typeDefault and position hold the choice passed to makeItDefault until the user
     * confirms it in the dialog, and onMessage then reads them.
     */
    private String source;
    private String typeDefault;
    private GoogleApiClient mClient;
    private FitnessDashboardAdapter mAdapter;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    long DAYMILI = 86400000L;
    private OnNavigationCallBack navigationCallBack;
    private Realm realm;
    private DashBoard_V3 fragment;
    private int position = 0;
    /**
     * True until the first successful dashboard reply after onResume. It works together with the
     * ISFIRSTDASHBOARD preference that onCreateLoader reads.
     */
    public boolean isFirst = true;

    // Shows the generic alert dialog built from the message data
    Handler handler = new Handler() {
        // The Handler is built with no Looper argument, so it uses the looper of the thread that
        // creates the fragment. The dialog transaction therefore runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // The message can arrive after the fragment has been detached.
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * A no-argument constructor is kept so the framework can recreate the fragment. When it is
     * used, the fragment field stays null.
     */
    public FitnessFragment() {

    }

    /**
     * Stores the parent dashboard fragment that creates this one.
     */
    public FitnessFragment(DashBoard_V3 fragment) {
        this.fragment = fragment;
    }

    /**
     * Takes the host activity as the secondary-click listener that gotoGraph calls. If the
     * activity does not implement it, the ClassCastException is only printed and the listener
     * stays null.
     */
    public void onAttach(Activity activity) {
        try {
            onSeconderyItemClickListner = (OnSeconderyItemClickListner) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        // Setting both the preference and isFirst back to true lets the first load after each
        // resume show the top progress bar in onCreateLoader.
        App.putBoolean(App.PREF.ISFIRSTDASHBOARD, true);
        isFirst = true;
        // Refreshes the badge, because the count may have changed while the fragment was paused.
        // This does nothing until the menu has created the badge view.
        setNotificationCount();
        loadData("getdashboard", 125);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the Realm instance that loadData reads the user row from. onDestroy closes it.
        realm = Realm.getDefaultInstance();
        imageLoader = new ImageLoader(getActivity());
        // The adapter is built once here, before any view exists, over sourceDataList. It gets a
        // reference to this fragment so that rows can call back into methods such as openGraph,
        // makeItDefault and showMoreSource.
        mAdapter = new FitnessDashboardAdapter(this, sourceDataList);
        setHasOptionsMenu(true);
    }

    /**
     * Closes Realm and sets the field to null, so that a loadData call arriving later skips the
     * user-row query.
     */
    @Override
    public void onDestroy() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onViewCreated(this);
        // The layout has to supply android.R.id.list, android.R.id.empty, google_now and
        // swipe_refresh, because later code uses all four views without null checks.
        View view = inflater.inflate(R.layout.fragment_fitness, container, false);
        mListView = view.findViewById(android.R.id.list);
        empty = view.findViewById(android.R.id.empty);
        mListView.setAdapter(mAdapter);
        smoothProgressBar = view.findViewById(R.id.google_now);
        slRefresh = view.findViewById(R.id.swipe_refresh);
        setListeners();
        try {
            // Draws the cached last reply straight away, so the list is filled before the network
            // answers. If the cached text does not parse, the JSONException is only printed and
            // the list stays as it was.
            updateDashBoard(new JSONObject(App.getString(App.PREF.DASHBOARD, "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts a fresh load as soon as the view exists. onResume asks again right after, but
        // restartLoader with the same id 125 replaces the first request.
        loadData("getdashboard", 125);
        return view;
    }

    private void setListeners() {
        // A swipe reloads the dashboard. onCreateLoader sees that the swipe spinner is active and
        // does not also show the top progress bar. onLoadFinished stops the swipe spinner.
        slRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData("getdashboard", 125);
            }
        });
    }

    /**
     * Requests the dashboard through a loader whose id is loaderId; every call here uses 125.
     * restartLoader replaces any earlier loader with that id, so calls from onCreateView, onResume
     * and swipe refresh do not pile up.
     */
    public void loadData(String method, int loaderId) {
        // Returns without doing anything while there is no live activity, because every later step
        // needs the activity for network checks, the LoaderManager and toasts.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        RealmQuery<UserDetailsTable> query;
        // Reads the first UserDetailsTable row. If it has an older update date above zero or is
        // marked synced, it asks the host to fetch graph data. This happens before the network
        // check, so it runs even when offline, and it requires the host to be a
        // NavigationActivity.
        if (realm != null && (query = realm.where(UserDetailsTable.class)) != null) {
            UserDetailsTable model = query.findFirst();
            if (model != null && (model.oldUpdateDate > 0L || model.isSynced)) {
                ((NavigationActivity) getActivity()).hitFitnessGraphApi();
            }
        }
        if (ConstantUtil.isNetworkAvailable(getActivity())) {

            JSONObject jsonobj = new JSONObject();
            try {
                // The body has the form {"method": method, "params": {"userid": …, "domain_id": …,
                // "time_zone": …}}, and NetworkLoader sends it to WebUtils.DASHBOARD.
                jsonobj.put("method", method);
                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID,""));
                // domain_id is added only for the getdashboard method, compared without regard to
                // case. Every caller here passes that method.
                if (method.equalsIgnoreCase("getdashboard")) {
                    params.put("domain_id", (App.getString(App.PREF.DOMAIN_CODE,"")));
                }
                // Sends the device's zone ID, such as "Europe/Paris", so the server can work in
                // the user's local time.
                TimeZone tz = TimeZone.getDefault();
                params.put("time_zone", (tz.getID()));
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.DASHBOARD);
                bundle.putString("json_req_str", jsonobj.toString());
                // The activity is checked again right before restartLoader, because the same
                // activity is used for the network check and the toast as well.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportLoaderManager().restartLoader(loaderId, bundle, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When offline, no loader starts and onLoadFinished never runs. So a swipe started
            // while offline stops its spinner only when a later load finishes.
            if (getActivity() != null)
                Toast
                        .makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG)
                        .show();
        }
    }

    /**
     * Opens the graph screen for the category at the given list position, through the host's
     * onItemClick with the FITNESS_GRAPH_TAP tag. parent is passed on unchanged, and the only
     * caller here passes null.
     */
    private void gotoGraph(AdapterView<?> parent, View view, int position, Object obj) {
        // The switch looks at the category name of the first source in the row, not at the row
        // position. Categories with no data are skipped while parsing, so a position does not name
        // a fixed category. For example, with no BMI data, position 0 holds Steps and index 1 is
        // passed.
        switch (sourceDataList.get(position).getFitnessSourceList().get(0).getCategoryName()) {
            case "BMI":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 0, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "Steps":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 1, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "Activity":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 2, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            // The indexes are not in list order. Blood Pressure passes 4 and Cholesterol passes 3,
            // although Blood Pressure is parsed first. A name that is not listed, for example a
            // new category, opens nothing.
            case "Blood Pressure":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 4, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "Cholesterol":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 3, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "Glucose":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 5, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "Temperature":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 6, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "Sleep":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 7, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            case "My Health":
                onSeconderyItemClickListner.onItemClick(null, parent, 2, view, 8, NavigationActivity.FITNESS_GRAPH_TAP, obj);
                break;
            default:
                break;
        }
    }

    private void updateDashBoard(JSONObject jdata) {

        try {
            FitnessDashboardDataBean fitnessSubmodelBean;
            FitnessDashboardSubCategoryBean subCategoryBean;
            if (jdata.toString().equals("")) {
                empty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else if (jdata.getString("success").equals("1")) {
                empty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // Cleared before parsing. If a JSONException stops parsing partway, the list keeps
                // only the categories finished so far, and the finally block still redraws.
                sourceDataList.clear();
                // The server sends "Not Synced" when it has no date. That is stored as the text
                // "No data sources connected". Any other value is converted from UTC to a local
                // display date before it is stored.
                if (!jdata.getString("date").equals("Not Synced")) {
                    App.putString(App.PREF.LAST_SYNC_DATE, App.getApp().getLocalDateFromUTCForSycing(jdata.getString("date")));
                } else {
                    App.putString(App.PREF.LAST_SYNC_DATE, "No data sources connected");
                }

                // The Google Fit sync date is handled the same way, with the same placeholder text
                // when it reads "Not Synced".
                if (!jdata.getString("googlefit_sync_date").equals("Not Synced")) {
                    App.putString(App.PREF.LAST_GOOGLE_FIT_SYNC_DATE, App.getApp().getLocalDateFromUTCForSycing(jdata.getString("googlefit_sync_date")));
                } else {
                    App.putString(App.PREF.LAST_GOOGLE_FIT_SYNC_DATE, "No data sources connected");
                }
                // getJSONObject throws if result is missing. The list was already cleared, so the
                // screen then shows no categories.
                JSONObject result = jdata.getJSONObject("result");

                FitnessDashboardResponseBean bmiDataBean = new FitnessDashboardResponseBean();
                // optJSONArray returns null when the key is missing or is not an array. A null or
                // empty array leaves the category out of sourceDataList entirely.
                JSONArray jsonArray = result.optJSONArray("BMI");
                ArrayList<FitnessDashboardDataBean> fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("BMI");
                        // getString and getInt throw when a key is missing. Each entry must
                        // therefore carry source_image, source_name, source, sort,
                        // last_record_date and every value key of its category, or parsing stops
                        // at that entry.
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        // The sort value from the server is stored on each source. Entries are
                        // added in the order the array gives them, and they are not sorted here.
                        model.setSort(jsonObject.getInt("sort"));
                        // "N/A" in any letter case becomes an empty date. Any other value must be
                        // a UTC date that the helper can convert for syncing display.
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        // Each source gets its own list of named values. The adapter and
                        // openGraphActivity receive the values in the order they are added here,
                        // which for BMI is Height, Weight, Waist, BMI.
                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Height");
                        subCategoryBean.setValue(jsonObject.getString("height"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Weight");
                        subCategoryBean.setValue(jsonObject.getString("weight"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Waist");
                        subCategoryBean.setValue(jsonObject.getString("waist"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("BMI");
                        subCategoryBean.setValue(jsonObject.getString("bmi"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    // A category's bean is added only after its whole array has parsed. If the
                    // third Steps entry lacked "distance", BMI would be listed but Steps and every
                    // later category would not.
                    bmiDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(bmiDataBean);
                }

                // Steps values are Total Steps, Distance and Duration, read from the keys steps,
                // distance and time.
                jsonArray = result.optJSONArray("Steps");
                FitnessDashboardResponseBean stepsDatabean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("Steps");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Total Steps");
                        subCategoryBean.setValue(jsonObject.getString("steps"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Distance");
                        subCategoryBean.setValue(jsonObject.getString("distance"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Duration");
                        subCategoryBean.setValue(jsonObject.getString("time"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    stepsDatabean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(stepsDatabean);
                }
                // The server key is PhysicalActivity, but the category is labelled "Activity".
                // That label is what gotoGraph and onMessage match. "exerciseMinute" fills the
                // MVPA value.
                jsonArray = result.optJSONArray("PhysicalActivity");
                FitnessDashboardResponseBean phyActDatabean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("Activity");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Calories");
                        subCategoryBean.setValue(jsonObject.getString("calories"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Sedentary");
                        subCategoryBean.setValue(jsonObject.getString("sedentary"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Light");
                        subCategoryBean.setValue(jsonObject.getString("light"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("MVPA");
                        subCategoryBean.setValue(jsonObject.getString("exerciseMinute"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Moderate");
                        subCategoryBean.setValue(jsonObject.getString("moderate"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Vigorous");
                        subCategoryBean.setValue(jsonObject.getString("vigorous"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    phyActDatabean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(phyActDatabean);
                }

                // The server key is BP, and the label "Blood Pressure" is the one the two switches
                // match. The diastolic reading comes from the key "distolic" exactly as spelled.
                jsonArray = result.optJSONArray("BP");
                FitnessDashboardResponseBean bpDataBean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("Blood Pressure");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Systolic");
                        subCategoryBean.setValue(jsonObject.getString("systolic"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Diastolic");
                        subCategoryBean.setValue(jsonObject.getString("distolic"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Pulse");
                        subCategoryBean.setValue(jsonObject.getString("pulse"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    bpDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(bpDataBean);
                }

                // Cholesterol values are LDL, HDL and Triglycerides, in that order.
                jsonArray = result.optJSONArray("Cholesterol");
                FitnessDashboardResponseBean cholesterolDataBean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("Cholesterol");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("LDL");
                        subCategoryBean.setValue(jsonObject.getString("ldl"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("HDL");
                        subCategoryBean.setValue(jsonObject.getString("hdl"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Triglycerides");
                        subCategoryBean.setValue(jsonObject.getString("triglycerides"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    cholesterolDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(cholesterolDataBean);
                }

                // Glucose and Temperature each carry one value, named after the category itself.
                jsonArray = result.optJSONArray("Glucose");
                FitnessDashboardResponseBean glucoseDataBean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("Glucose");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Glucose");
                        subCategoryBean.setValue(jsonObject.getString("glucose"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    glucoseDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(glucoseDataBean);
                }

                jsonArray = result.optJSONArray("Temperature");
                FitnessDashboardResponseBean temperatureDataBean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("Temperature");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Temperature");
                        subCategoryBean.setValue(jsonObject.getString("temperature"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    temperatureDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(temperatureDataBean);
                }
                // Sleep uses fitnessSubmodelBean in place of a local model variable. Its value
                // list is built the same way as in the other categories.
                jsonArray = result.optJSONArray("Sleep");
                FitnessDashboardResponseBean sleepDataBean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        fitnessSubmodelBean = new FitnessDashboardDataBean();
                        fitnessSubmodelBean.setCategoryName("Sleep");
                        fitnessSubmodelBean.setSourceImage(jsonObject.getString("source_image"));
                        fitnessSubmodelBean.setSourceName(jsonObject.getString("source_name"));
                        fitnessSubmodelBean.setSource(jsonObject.getString("source"));
                        fitnessSubmodelBean.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            fitnessSubmodelBean.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            fitnessSubmodelBean.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        // This bean is created before Total Sleep but filled and added after it.
                        // The order in the list is therefore Total Sleep, Awake, Time In Bed,
                        // Efficiency, Wakeups.
                        FitnessDashboardSubCategoryBean fitnessDashboardSubCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Total Sleep");
                        subCategoryBean.setValue(jsonObject.getString("timeAsleep"));
                        subArray.add(subCategoryBean);
                        fitnessDashboardSubCategoryBean.setSubCategoryName("Awake");
                        fitnessDashboardSubCategoryBean.setValue(jsonObject.getString("awake"));
                        subArray.add(fitnessDashboardSubCategoryBean);
                        fitnessDashboardSubCategoryBean = new FitnessDashboardSubCategoryBean();
                        fitnessDashboardSubCategoryBean.setSubCategoryName("Time In Bed");
                        fitnessDashboardSubCategoryBean.setValue(jsonObject.getString("timeInBed"));
                        subArray.add(fitnessDashboardSubCategoryBean);
                        fitnessDashboardSubCategoryBean = new FitnessDashboardSubCategoryBean();
                        fitnessDashboardSubCategoryBean.setSubCategoryName("Efficiency");
                        fitnessDashboardSubCategoryBean.setValue(jsonObject.getString("efficiency"));
                        subArray.add(fitnessDashboardSubCategoryBean);
                        fitnessDashboardSubCategoryBean = new FitnessDashboardSubCategoryBean();
                        fitnessDashboardSubCategoryBean.setSubCategoryName("Wakeups");
                        fitnessDashboardSubCategoryBean.setValue(jsonObject.getString("numberOfWakeups"));
                        subArray.add(fitnessDashboardSubCategoryBean);

                        fitnessSubmodelBean.setSubCategoryList(subArray);
                        fitnessList.add(fitnessSubmodelBean);
                    }
                    sleepDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(sleepDataBean);
                }
                // The server key is Mood, but the category is labelled "My Health". gotoGraph
                // sends it to index 8 and onMessage maps it back to the type "Mood".
                jsonArray = result.optJSONArray("Mood");
                FitnessDashboardResponseBean moodDataBean = new FitnessDashboardResponseBean();
                fitnessList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FitnessDashboardDataBean model = new FitnessDashboardDataBean();
                        model.setCategoryName("My Health");
                        model.setSourceImage(jsonObject.getString("source_image"));
                        model.setSourceName(jsonObject.getString("source_name"));
                        model.setSource(jsonObject.getString("source"));
                        model.setSort(jsonObject.getInt("sort"));
                        if (!jsonObject.getString("last_record_date").equalsIgnoreCase("N/A")) {
                            model.setDate(App.getApp().getLocalDateFromUTCForSycing(jsonObject.getString("last_record_date")));
                        } else {
                            model.setDate("");
                        }

                        ArrayList<FitnessDashboardSubCategoryBean> subArray = new ArrayList<>();
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Physical");
                        subCategoryBean.setValue(jsonObject.getString("physical"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Overall");
                        subCategoryBean.setValue(jsonObject.getString("overall"));
                        subArray.add(subCategoryBean);
                        subCategoryBean = new FitnessDashboardSubCategoryBean();
                        subCategoryBean.setSubCategoryName("Mental");
                        subCategoryBean.setValue(jsonObject.getString("mental"));
                        subArray.add(subCategoryBean);
                        model.setSubCategoryList(subArray);
                        fitnessList.add(model);
                    }
                    moodDataBean.setFitnessSourceList(fitnessList);
                    sourceDataList.add(moodDataBean);
                }
                // Goals and their graph conversion values are stored only when both objects are
                // present. Otherwise the values saved earlier are kept.
                if (jdata.optJSONObject("user_goals") != null && jdata.optJSONObject("convert_val") != null) {
                    App.putString(App.PREF.FITNESS_GOALS, jdata.optJSONObject("user_goals").toString());
                    App.putString(App.PREF.FITNESS_GOALS_GRAPH, jdata.optJSONObject("convert_val").toString());
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed. The partly filled list still reaches the adapter
            // through the finally block.
            e.printStackTrace();

        } finally {
            // Runs on every path, including parse failure, so the adapter never shows rows that
            // have been cleared.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // For the dashboard id, the top bar is shown only on the first load since onResume and
        // only when no swipe spinner is running. For example, after the first reply clears
        // ISFIRSTDASHBOARD, a later swipe shows just the swipe spinner. Every other id always
        // shows the bar.
        if (id == 125) {
            if (App.getBoolean(App.PREF.ISFIRSTDASHBOARD, false) && !slRefresh.isRefreshing()) {
                smoothProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            smoothProgressBar.setVisibility(View.VISIBLE);
        }
        if (id == 196) {
            // The sync request uses NetworkLoader with the extra arguments 2 and "fitness_sync".
            // Every other id uses 1. The URL and body come from the bundle built by the caller.
            return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str", ""), 2, "fitness_sync");
        } else {
            return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str", ""), 1);
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> arg0, JSONObject arg1) {
        // A reply that arrives after the activity is gone is dropped, because the views and
        // preferences calls below would need it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Both indicators are hidden for every id before dispatch. Case 196 turns the progress bar
        // back on after a successful reply.
        smoothProgressBar.setVisibility(View.GONE);
        slRefresh.setRefreshing(false);
        switch (arg0.getId()) {
            case 125:
                if (arg1 != null) {
                    // The raw reply is cached before it is parsed, so onCreateView can draw it
                    // next time even if this parse fails partway.
                    App.putString(App.PREF.DASHBOARD, arg1.toString());
                    updateDashBoard(arg1);
                    // Only the first reply after a resume clears ISFIRSTDASHBOARD. Later dashboard
                    // loads in the same session then skip the top progress bar.
                    if (isFirst) {
                        App.putBoolean(App.PREF.ISFIRSTDASHBOARD, false);
                        isFirst = false;
                    }

                } else
                    handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                break;
            // Sync reply: on success value 1 it shows the bar again and reloads the dashboard. On
            // any other value both indicators stay hidden. getInt throws if success is missing or
            // not numeric, and that is caught below.
            case 196:
                try {
                    if (arg1 != null) {
                        if (arg1.getInt("success") == 1) {
                            smoothProgressBar.setVisibility(View.VISIBLE);
                            loadData("getdashboard", 125);
                        }
                    } else
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // A successful default-source reply is cached as text. It opens a graph only when
            // openGraph started the request, using the view, position and object that openGraph
            // saved.
            case GET_DEFAULT_DEVICE:
                try {
                    if (arg1 != null) {
                        if (arg1.getString("success").equals("1")) {
                            App.putString(App.PREF.DEFAULT_SOURCE_LIST, arg1.toString());
                            if (defaultSourceType.equalsIgnoreCase("graph")) {
                                gotoGraph(null, viewGraph, positionGraph, objGraph);
                            }
                        }
                    } else
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The reply to adddefaultsource is not inspected. Both the default-source list and the
            // dashboard are always requested again. defaultSourceType is then still "default", so
            // that list reply opens no graph.
            case 126:
                getDefaltSourceList();
                loadData("getdashboard", 125);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> arg0) {

    }



    /**
     * Requests the user's default sources under GET_DEFAULT_DEVICE. The request body is {"method":
     * "getdefaultsource", "service_key": …, "params": {"user_id": …}}, sent to WebUtils.BODY_URL.
     */
    public void getDefaltSourceList() {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("method", "getdefaultsource");
                jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY,""));

                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID,""));
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                // Because the id is fixed, a second request replaces an earlier one still in
                // flight, and only one reply for that id is delivered.
                getActivity().getSupportLoaderManager().restartLoader(GET_DEFAULT_DEVICE, bundle, this);

            } else {
                // When offline, only a short toast appears. openGraph then has no reply to wait
                // for, so no graph opens.
                Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT)
                        .show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the requested type, source and row position, then asks for confirmation. Nothing is
     * sent until onMessage receives the positive click.
     */
    public void makeItDefault(String type, String source, int position) {
        // Resetting this keeps the default-source refresh that follows the 126 reply from also
        // opening a graph.
        defaultSourceType = "default";
        typeDefault = type;
        this.source = source;
        this.position = position;
        // Passing this fragment as the listener makes the dialog's buttons arrive in onMessage. It
        // is added through the child fragment manager, unlike the handler's dialog, which goes
        // through the activity's manager.
        DialogFragment df = GenericDialog.newInstance(GenericDialog.createBundle(getResources().getString(
                R.string.app_name), "Do You want to make this source default?", true, "Yes", true, "No", true,
                this));
        getChildFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater mMenuInflater) {
        // The menu is cleared first so that entries from the activity or other fragments do not
        // stay next to the dashboard menu.
        menu.clear();
        mMenuInflater.inflate(R.menu.dashboard, menu);
        this.menu = menu;
        MenuItem noticationItem = menu.findItem(R.id.action_notification);
        // Replaces the notification item with a custom layout that holds the count badge. A custom
        // action view takes its own clicks, so those clicks go to the listener below and not to
        // onOptionsItemSelected.
        MenuItemCompat.setActionView(noticationItem, R.layout.notification_count_layout);
        View notificationView = MenuItemCompat.getActionView(noticationItem);
        tvNotificationCount = notificationView.findViewById(R.id.tv_notification_count);
        setNotificationCount();
        // Tapping the badge sets the stored count to zero and hides the badge before opening the
        // notification screen. This requires the host to be a NavigationActivity.
        notificationView.findViewById(R.id.rl_notification).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                App.putInt(App.PREF.NOTIFICATION_COUNT, 0);
                setNotificationCount();
                ((NavigationActivity) getActivity()).openNotificationFragment();
            }
        });
        super.onCreateOptionsMenu(menu, mMenuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                LayoutInflater layoutInflater
                        = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The help popup loads a bundled HTML page into a WebView inside an AlertDialog.
                // The popup's cross button cancels the dialog.
                View viewPopup = layoutInflater.inflate(R.layout.help_layout, null);
                WebView webView = viewPopup.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/fitnessdashboard.html");
                final ImageButton crossButton = viewPopup.findViewById(R.id.cross_button);
                final AlertDialog.Builder alertDial = new AlertDialog.Builder(getActivity()).setCancelable(true);
                final AlertDialog alertDialog = alertDial.create();
                alertDialog.setView(viewPopup);
                alertDialog.show();
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                break;
            case R.id.action_notification:
                ((NavigationActivity) getActivity()).openNotificationFragment();
                break;
            // Refresh starts the sync request under id 196. When offline it does nothing, and no
            // toast appears.
            case R.id.action_refresh:
                if (ConstantUtil.isNetworkAvailable(getActivity())) {
                    Bundle bundle = new Bundle();
                    // The sync call passes its parameters in the URL query, method=synchumanapi
                    // plus validic_id taken from the HUMAN_API_TOKEN preference, and sends an
                    // empty body.
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_VALIDIC + "?" + "method="
                            + "synchumanapi" + "&validic_id=" + App.getString(App.PREF.HUMAN_API_TOKEN,""));
                    bundle.putString("json_req_str", "");
                    smoothProgressBar.setVisibility(View.VISIBLE);
                    getActivity().getSupportLoaderManager().restartLoader(196, bundle, this);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returns false even for the items handled above. Only unknown items are passed to the
        // superclass.
        return false;
    }

    @Override
    public boolean onMessage(int what, Bundle data, int excode, String extext, Object extra) {
        switch (what) {
            // Only the positive button acts. Any other dialog event is ignored, so after "No" the
            // default source stays as it was.
            case GenericDialog.POSITIVE_CLICKE:
                // When offline, confirming does nothing: no request and no toast.
                if (ConstantUtil.isNetworkAvailable(getActivity())) {
                    JSONObject jsonobj = new JSONObject();
                    try {
                        jsonobj.put("method", "adddefaultsource");
                        jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY,""));

                        JSONObject params = new JSONObject();
                        params.put("user_id",  App.getString(App.PREF.USERID,""));
                        // Converts the row's category label into the type name the server expects.
                        // For example, "Blood Pressure" becomes "Pressure" and "My Health" becomes
                        // "Mood". An unknown label keeps the type that was passed to
                        // makeItDefault.
                        switch (sourceDataList.get(position).getFitnessSourceList().get(0).getCategoryName()) {
                            case "BMI":
                                typeDefault = "Height/Weight";
                                break;
                            case "Steps":
                                typeDefault = "Steps";
                                break;
                            case "Activity":
                                typeDefault = "PhysicalData";
                                break;
                            case "Blood Pressure":
                                typeDefault = "Pressure";
                                break;
                            case "Cholesterol":
                                typeDefault = "Cholesterol";
                                break;
                            case "Glucose":
                                typeDefault = "Glucose";
                                break;
                            case "Temperature":
                                typeDefault = "Temperature";
                                break;
                            case "Sleep":
                                typeDefault = "SleepRecord";
                                break;
                            case "My Health":
                                typeDefault = "Mood";
                                break;
                            default:
                                break;
                        }
                        // The body has the form {"method": "adddefaultsource", "service_key": …,
                        // "params": {"user_id", "type", "source"}}. The source is the one saved by
                        // makeItDefault.
                        params.put("type", typeDefault);
                        params.put("source", source);
                        jsonobj.put("params", params);
                        Bundle bundle = new Bundle();
                        bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                        bundle.putString("json_req_str", jsonobj.toString());
                        // The reply arrives under id 126, which refreshes both the default-source
                        // list and the dashboard.
                        getActivity().getSupportLoaderManager().restartLoader(126,
                                bundle, this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Opening a graph needs the current default-source list first. This method marks the request
     * as a graph request, starts it, and saves the tapped row for when the reply comes back.
     */
    public void openGraph(View view, int position, Object object) {
        defaultSourceType = "graph";
        getDefaltSourceList();
        // These fields are set after the request has been started. onLoadFinished reads them only
        // when the GET_DEFAULT_DEVICE reply arrives.
        viewGraph = view;
        positionGraph = position;
        objGraph = object;
    }

    /**
     * Shows every source of one category in a list dialog. The chosen index i and the category row
     * positionSelected go to the adapter, which records which source that row shows.
     */
    public void showMoreSource(ArrayList<FitnessDashboardDataBean> fitnessSourceList, final int positionSelected) {
        AlertDialog.Builder alert  = new AlertDialog.Builder(getActivity());
        final SourceAdapter adapter = new SourceAdapter(FitnessFragment.this, fitnessSourceList);
        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogueInterface, int i) {
                mAdapter.setSelectedValue(positionSelected, i);
            }
        });
        alert.setCancelable(true);
        alert.create().show();
    }

    public void setNotificationCount() {
        // The badge view exists only after onCreateOptionsMenu, so earlier calls, such as from
        // onResume, do nothing.
        if (tvNotificationCount != null) {
            // A count of zero hides the badge. Any other count is shown as text, for example 3
            // becomes "3".
            if (App.getInt(App.PREF.NOTIFICATION_COUNT, 0) != 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText("" + App.getInt(App.PREF.NOTIFICATION_COUNT, 0));
            } else
                tvNotificationCount.setVisibility(View.GONE);
        }
    }

    /**
     * Open graph page for all sources
     * @param type type as per api Source
     * @param defaultSource Source to access graph.
     * @param sourceName Name of selected source.
     * @param subCategoryList Variable list.
     * @param position Selected index of variables.
     * @param componentName Title of activity.
     * @param isBar Show selected graph.(true for bar graph and false for line graph)
     */
    public void openGraphActivity(String type,String defaultSource,String sourceName,ArrayList<FitnessDashboardSubCategoryBean> subCategoryList,int position,String componentName,boolean isBar) {

        // isBar picks the bar-graph activity. Otherwise the line-graph activity starts with the
        // same extras.
        Intent intent;
        if (isBar)
            intent = new Intent(getActivity(), FitnessBarGraphActivity.class);
        else
            intent = new Intent(getActivity(), FitnessLineGraphActivity.class);

        // The graph activities read these extra keys: title, type, selected_position,
        // default_source, source_name and variable_list.
        intent.putExtra("title", componentName);
        intent.putExtra("type", type);
        intent.putExtra("selected_position", position);
        intent.putExtra("default_source", defaultSource);
        intent.putExtra("source_name", sourceName);
        // The ArrayList goes in as a Serializable extra, so every FitnessDashboardSubCategoryBean
        // in it must be serializable for the intent to be delivered.
        intent.putExtra("variable_list",subCategoryList);

        startActivity(intent);
    }

}
