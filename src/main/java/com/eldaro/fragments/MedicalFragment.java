/*
 * Shows the user's medical records in one of two layouts, "cluster" or "list", chosen by viewType.
 * A render first parses the cached App.PREF.MEDICAL JSON, then loadData asks the server for the
 * user's preferences. sendDataOfPrefrence stores those under App.PREF.PREFRENCES and requests
 * fresh dashboard data with method "medicalview", whose parsed result comes in through
 * sendDataToMedical or sendListDataToMedical. Both render paths drop each medication whose name
 * matches, ignoring case, an entry of the preferences' result.medical array, then bind or refresh
 * the adapter for the current layout and switch between the ListView and the no-data layout.
 * MedicalPrefrencesFragment rewrites the same PREFRENCES entry, so its choices apply here on the
 * next render.
 */
package com.eldaro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.AsynkTask.MedicalAsynkTask;
import com.eldaro.AsynkTask.MedicalListViewAsyncTask;
import com.eldaro.AsynkTask.PrefrencesAsyncTask;
import com.eldaro.Bean.MedicalAllDataBean;
import com.eldaro.Bean.MedicalBean;
import com.eldaro.Bean.MedicalDataBean;
import com.eldaro.Bean.MedicalListViewBean;
import com.eldaro.Bean.MedicalListViewDataBean;
import com.eldaro.Bean.MedicalListViewResponseBean;
import com.eldaro.Bean.MedicalResponseBean;
import com.eldaro.R;
import com.eldaro.activities.AllDataActivity;
import com.eldaro.adapters.MedicalAdapter;
import com.eldaro.adapters.MedicalAllDataResponseBean;
import com.eldaro.adapters.MedicalListViewAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class for Medical functionality
 */
public class MedicalFragment extends BaseFragment {

    /**
     * One ListView serves both layouts; it holds whichever adapter the current viewType last
     * bound.
     */
    private ListView mMedicalListView;
    private MedicalAdapter mAdapter;
    private MedicalListViewAdapter mListAdapter;
    /**
     * Cluster-mode rows; setAdapter replaces this reference with each parsed response's list
     * rather than filling it.
     */
    private ArrayList<MedicalBean> mMedicalList;
    /**
     * Medication names to hide, copied from result.medical of the stored preferences JSON by
     * prepareListOfPrefrence.
     */
    private ArrayList<String> mPrefList;
    private String title;
    /**
     * Set only by the DashBoard_V3 constructor; null when either other constructor builds the
     * fragment.
     */
    private DashBoard_V3 fragment;
    private Menu menu;
    private ArrayList<MedicalListViewBean> mMedicalListViewList;
    private ArrayList<MedicalListViewDataBean> mMedicalListViewSubList;
    private MedicalResponseBean medicalResponseBean;
    private RelativeLayout mNodataLayout;
    private SmoothProgressBar smoothProgressBar;
    /**
     * "cluster" or "list" picks the parser, the dashboard task and the adapter; any other value
     * matches no branch, so nothing is parsed or bound and a dashboard load sends nothing.
     */
    private String viewType="cluster";
    private boolean menuClicked = false;
    /**
     * Result of checkInnerList: true means no cluster row has inner data worth showing.
     */
    private boolean nullList = true;
    private boolean nullValueFinalList = true;
    private TextView tvNotificationCount;

    /**
     * Android recreates fragments through a public no-argument constructor, so after recreation
     * fragment is null.
     */
    public MedicalFragment(){

    }

    /**
     * Keeps no reference to the given dashboard fragment.
     */
    public MedicalFragment(MedicalDashBoardFragment medicalDashBoardFragment) {
    }

    public MedicalFragment(DashBoard_V3 dashBoard_V3) {
        this.fragment=dashBoard_V3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setNotificationCount();
        // onCreateView also calls loadData and runs before onResume, so a fresh view sends this
        // preferences request twice.
        loadData("preferences", "preferences");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_medical, container, false);

        // Within this class only this method writes MEDICALVIEWTYPE; on a newly constructed
        // fragment it writes "cluster".
        if (viewType.equals("cluster")) {
            App.putString(App.PREF.MEDICALVIEWTYPE, "cluster");
        }
        else if (viewType.equals("list")) {
            App.putString(App.PREF.MEDICALVIEWTYPE, "list");
        }
        // New lists on every view creation, so rows from an earlier view are dropped here.
        mMedicalList = new ArrayList<>();
        mPrefList = new ArrayList<>();
        mMedicalListViewList = new ArrayList<>();
        mMedicalListView = view.findViewById(R.id.lv_medical);
        smoothProgressBar = view.findViewById(R.id.google_now);
        mNodataLayout = view.findViewById(R.id.rl_no_data);

        // Both adapters exist from the start so setViewTypeFunctionality can call notifyAdapter on
        // either; the ListView starts on the cluster adapter whatever viewType is.
        mListAdapter = new MedicalListViewAdapter(MedicalFragment.this, mMedicalListViewList);
        mAdapter = new MedicalAdapter(MedicalFragment.this, mMedicalList);
        mMedicalListView.setAdapter(mAdapter);
        // Fills mPrefList from stored preferences; setAdapter and setAdapterForList reload it
        // themselves before filtering.
        prepareListOfPrefrence();
        // Shows the last cached response at once while the network chain runs; an empty cache
        // makes new JSONObject throw, so nothing is rendered from cache.
        getDataFromPrefrence(App.getString(App.PREF.MEDICAL, ""));
        loadData("preferences", "preferences");


        return view;
    }

    /**
     * Parses the cached JSON with the current layout's parser and always binds through a new
     * adapter (adapterType 0); the task objects are used here only for their parsing methods.
     * Malformed or empty JSON lands in the catch and leaves the view as it was.
     */
    private void getDataFromPrefrence(String jsonString) {
        MedicalResponseBean medicalResponseBean;
        try {
            if (viewType.equals("cluster")) {
                medicalResponseBean = new MedicalAsynkTask().medicalClusterDataParsing(new JSONObject(jsonString));
                setAdapter(medicalResponseBean,0);
            }
            else if (viewType.equals("list")) {
                MedicalListViewResponseBean listViewResponseBean;
                listViewResponseBean = new MedicalListViewAsyncTask().medicalListDataParsing(new JSONObject(jsonString));
                setAdapterForList(listViewResponseBean,0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads App.PREF.PREFRENCES and copies each element of result.medical into mPrefList as a
     * string. The list is cleared only after success equals 1, so another success value keeps the
     * old names; a missing result or medical key throws after the clear, leaving it empty; an
     * empty stored string throws before it.
     */
    private void prepareListOfPrefrence() {
        JSONObject prefobj = null;

        try {
            prefobj = new JSONObject(App.getString(App.PREF.PREFRENCES, ""));
            if (prefobj != null && prefobj.getInt("success") == 1) {
                mPrefList.clear();
                JSONArray jArray = prefobj.getJSONObject("result").getJSONArray("medical");
                for (int i = 0; i < jArray.length(); i++) {
                    mPrefList.add(jArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides on size alone; when mMedicalList is null neither view changes.
     */
    private void checkForNoData() {
        if (mMedicalList != null) {
            if (mMedicalList.size() == 0) {
                mMedicalListView.setVisibility(View.GONE);
                mNodataLayout.setVisibility(View.VISIBLE);
            } else {
                mMedicalListView.setVisibility(View.VISIBLE);
                mNodataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renders a cluster response. adapterType 0 always builds and binds a new adapter; 1 reuses
     * the existing one through notifyAdapter and rebinds it only when the ListView holds another
     * adapter, as after a layout switch. An errCode other than 1 shows errString as a toast when
     * attached and leaves the rows as they were.
     */
    private void setAdapter(MedicalResponseBean medicalResponseBean, int adapterType) {
        if (medicalResponseBean != null) {
            if (medicalResponseBean.getErrCode() == 1) {
                mMedicalList = medicalResponseBean.getMedicalMainList();
                // Reloaded here so preferences stored just before this response take effect.
                prepareListOfPrefrence();
                if (mMedicalList != null && mMedicalList.size() > 0) {

                    if(mPrefList != null && mPrefList.size() > 0) {
                        // Removing index i shifts later rows down, so i-- makes the loop revisit
                        // the same index and break stops comparing a removed row. Example: BP,
                        // Sugar, Pulse with preferences [sugar]: at i=1 Sugar is removed, i goes
                        // to 0 and back to 1, Pulse is checked, leaving BP, Pulse.
                        for (int i = 0; i < mMedicalList.size(); i++) {
                            for (int j = 0; j < mPrefList.size(); j++) {
                                if (mMedicalList.get(i).getMedicationName().equalsIgnoreCase(mPrefList.get(j))) {
                                    mMedicalList.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }


                    // checkForNoData runs first, then checkInnerList overrides it when rows
                    // remain, so rows can exist yet the no-data layout still shows.
                    checkForNoData();
                    if (mMedicalList.size()>0) {
                        checkInnerList();
                    }
                    // Reached even when filtering emptied the list, so the adapter drops the
                    // filtered rows too.
                    if (adapterType == 0) {
                        mAdapter = new MedicalAdapter(MedicalFragment.this, mMedicalList);
                        mMedicalListView.setAdapter(mAdapter);
                    }
                    else if (adapterType ==1) {
                        if (mAdapter != null) {
                            mAdapter.notifyAdapter(mMedicalList);
                            if (mMedicalListView.getAdapter() != mAdapter) {
                                mMedicalListView.setAdapter(mAdapter);
                            }
                        }
                        else {
                            mAdapter = new MedicalAdapter(MedicalFragment.this, mMedicalList);
                            mMedicalListView.setAdapter(mAdapter);
                        }
                    }

                } else {
                    // A null or empty response list only changes visibility; the adapter keeps its
                    // previous rows.
                    checkForNoData();
                }

            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), medicalResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    /**
     * nullList ends true only when every row's final list is null, or non-empty with every entry's
     * value list null; a row with an empty final list, or any entry with a non-null value list,
     * makes it false. Example: row A with a null final list and row B with one entry holding a
     * value list gives false, so the list is shown.
     */
    private void checkInnerList() {
        // Reset on each call so an earlier result does not carry over.
        nullList = true;
        for (int i = 0; i < mMedicalList.size(); i++) {
            if (mMedicalList.get(i).getMedicalFinalList() != null) {
                if (mMedicalList.get(i).getMedicalFinalList().size() > 0) {
                    for (int j = 0; j < mMedicalList.get(i).getMedicalFinalList().size(); j++) {
                        if (mMedicalList.get(i).getMedicalFinalList().get(j).getValueList() != null && mMedicalList.get(i).getMedicalFinalList().get(j).getValueList().size() >= 0) {
                            nullList = false;
                            nullValueFinalList = nullList;
                            // break leaves only the inner loop; later rows are still scanned
                            // though the result stays false.
                            break;
                        }
                    }
                }
                else if(mMedicalList.get(i).getMedicalFinalList().size() == 0) {
                    nullList = false;
                    nullValueFinalList = nullList;
                }
            }


        }
        if (nullList) {
            mMedicalListView.setVisibility(View.GONE);
            mNodataLayout.setVisibility(View.VISIBLE);
        }
        else {
            mMedicalListView.setVisibility(View.VISIBLE);
            mNodataLayout.setVisibility(View.GONE);
        }

    }

    /*
    * This method receives click event of viewAll button
    */
    public void showFullData(String title,
                             ArrayList<MedicalDataBean> dataList) {
        // Only null is refused; an empty list still opens AllDataActivity.
        if (dataList != null) {
            Intent intent = new Intent(getActivity(), AllDataActivity.class);
            intent.putExtra("arrayList", dataList);
            // "medical" marks this as the cluster data, unlike the "medicalList" extra sent by
            // showFullClinicalData.
            intent.putExtra("type", "medical");
            intent.putExtra("title", title);
            getActivity().startActivity(intent);
        }
    }

    /*
   *This is method is used to load data from server for refresh
   */
    public void loadData(String methodName, String loadType) {

        if (getActivity() != null) {
            if (ConstantUtil.isNetworkAvailable(getActivity())) {

                JSONObject jsonobj = new JSONObject();
                JSONObject params;
                try {
                    jsonobj.put("method", methodName);
                    jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    params = new JSONObject();
                    params.put("userid", App.getString(App.PREF.USERID, ""));
                    jsonobj.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    if (loadType.equalsIgnoreCase("dashboard")) {
                        // viewType is compared case-sensitively, unlike loadType.
                        if (viewType.equals("cluster")){
                            new MedicalAsynkTask(MedicalFragment.this, WebUtils.DATA_URL, jsonobj.toString(), 1, smoothProgressBar).execute(new MedicalResponseBean[]{});
                        }
                        else if (viewType.equals("list")) {
                            new MedicalListViewAsyncTask(MedicalFragment.this, WebUtils.DATA_URL, jsonobj.toString(), 1, smoothProgressBar).execute(new MedicalListViewResponseBean[]{});
                        }


                    } else if (loadType.equalsIgnoreCase("preferences")) {
                        new PrefrencesAsyncTask(MedicalFragment.this, WebUtils.DATA_URL, jsonobj.toString(), 1, smoothProgressBar, "medical").execute(new JSONObject[]{});
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
   	 * This method will send prepared medical as arguments
   	 */
    public void sendDataToMedical(MedicalResponseBean mResponseBean) {
        // Network path: adapterType 1 keeps the existing adapter when one exists.
        setAdapter(mResponseBean, 1);
    }

    /*
    * This method will send prepared all medical data as arguments for showAll data click event
    */
    public void sendDataToMedicalForAllData(MedicalAllDataResponseBean responseBean) {
        // Null response is ignored; errCode 1 with a non-null list opens AllDataActivity with the
        // title field as its title, and any other errCode shows errString.
        ArrayList<MedicalAllDataBean> dataList = new ArrayList<>();
        if (responseBean != null) {
            if (responseBean.getErrCode() == 1) {
                dataList = responseBean.getAllDataList();
                if (dataList != null) {
                    Intent intent = new Intent(getActivity(), AllDataActivity.class);
                    intent.putExtra("arrayList", dataList);
                    intent.putExtra("type", "medical");
                    intent.putExtra("title", title);
                    getActivity().startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(), responseBean.getErrString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
   	 * This method will send result of dismissing preference as arguments
     * and reloads the dashboard data on success
   	 */

    public void sendResponse(JSONObject jObj) {
        try {
            // Hidden before any check, so it also disappears for null or failed responses; a
            // missing success key throws into the catch.
            smoothProgressBar.setVisibility(View.GONE);
            if (jObj != null) {
                if (jObj.getInt("success") == 1) {
                    // On success the dashboard is reloaded for the current layout.
                    loadData("medicalview", "dashboard");

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /*
   	 * This method will send the data for prefrence as argument
   	 */

    public void sendDataOfPrefrence(JSONObject prefObj) {
        if (prefObj != null) {
            // The whole response is stored so prepareListOfPrefrence, here and in the preferences
            // screen, reads the new hidden list; it must precede loadData because the dashboard
            // response is filtered against it.
            App.putString(App.PREF.PREFRENCES, prefObj.toString());
            loadData("medicalview", "dashboard");
        }

    }

    /*
    * This method will send prepared medical list as arguments for list view
    */
    public void sendListDataToMedical(MedicalListViewResponseBean mListResponseBean) {
        // Network path for the list layout, reusing the list adapter when there is one.
        setAdapterForList(mListResponseBean, 1);
    }


    /*
        * This method will send prepared medical as arguments to adapter
        */
    private void setAdapterForList(MedicalListViewResponseBean medicalResponseBean, int adapterType) {
        try {


            if (medicalResponseBean != null) {
                if (medicalResponseBean.getErrCode() == 1) {
                    mMedicalListViewList = medicalResponseBean.getMedicalFinalList();
                    // An empty response only changes visibility; no adapter update follows, so
                    // earlier rows stay in the adapter, hidden.
                    if (mMedicalListViewList.size() == 0) {
                        mMedicalListView.setVisibility(View.GONE);
                        mNodataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMedicalListView.setVisibility(View.VISIBLE);
                        mNodataLayout.setVisibility(View.GONE);
                        prepareListOfPrefrence();
                        if (mMedicalListViewList != null && mMedicalListViewList.size() > 0) {
                            if (mPrefList != null && mPrefList.size()>0) {
                                // Same remove-and-step-back as setAdapter: removing index j shifts
                                // the rest, so j-- rechecks that slot. Example: entries X, Y with
                                // preferences [y]: Y goes at j=1, leaving X.
                                for (int i = 0; i < mMedicalListViewList.size(); i++) {
                                    mMedicalListViewSubList = mMedicalListViewList.get(i).getMedicalFinalList();
                                    if (mMedicalListViewSubList!= null && mMedicalListViewSubList.size() > 0) {
                                        if (mPrefList != null && mPrefList.size()>0) {
                                            for (int j = 0; j < mMedicalListViewSubList.size(); j++) {
                                                for (int k = 0; k < mPrefList.size(); k++) {
                                                    if (mMedicalListViewSubList.get(j).getMedicationName().equalsIgnoreCase(mPrefList.get(k))) {
                                                        mMedicalListViewSubList.remove(j);
                                                        j--;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        // Counts groups, not entries, so groups emptied by filtering still keep
                        // the list visible.
                        if (mMedicalListViewList.size() == 0) {
                            mMedicalListView.setVisibility(View.GONE);
                            mNodataLayout.setVisibility(View.VISIBLE);
                        } else {
                            mMedicalListView.setVisibility(View.VISIBLE);
                            mNodataLayout.setVisibility(View.GONE);
                        }
                        if (adapterType == 0) {
                            mListAdapter = new MedicalListViewAdapter(MedicalFragment.this, mMedicalListViewList);
                            mMedicalListView.setAdapter(mListAdapter);
                        }
                        else if (adapterType ==1) {
                            if (mListAdapter != null) {
                                mListAdapter.notifyAdapter(mMedicalListViewList);
                                if (mMedicalListView.getAdapter() != mListAdapter) {
                                    mMedicalListView.setAdapter(mListAdapter);
                                }
                            }
                            else {
                                mListAdapter = new MedicalListViewAdapter(MedicalFragment.this, mMedicalListViewList);
                                mMedicalListView.setAdapter(mListAdapter);
                            }
                        }
                    }


                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), medicalResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
    * This method receives click event of viewAll button
    */
    public void showFullClinicalData(String title, ArrayList<MedicalListViewDataBean> medicalListViewDataBeanArrayList) {
        // Unlike showFullData there is no null check on the list.
        Intent intent = new Intent(getActivity(), AllDataActivity.class);
        intent.putExtra("arrayList", medicalListViewDataBeanArrayList);
        intent.putExtra("type", "medicalList");
        intent.putExtra("title", title);
        getActivity().startActivity(intent);
    }


    /**
     * Shows the stored count as text, e.g. 3 becomes "3", and hides the badge at 0; does nothing
     * while tvNotificationCount is null.
     */
    public void setNotificationCount () {

        if (tvNotificationCount != null) {
            if (App.getInt(App.PREF.NOTIFICATION_COUNT, 0) != 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(App.getInt(App.PREF.NOTIFICATION_COUNT, 0)+"");
            }
            else {
                tvNotificationCount.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Clears the other layout's list and notifies its adapter, re-renders the cached MEDICAL
     * string with the new parser, then restarts the preferences and dashboard chain. Before
     * onCreateView the lists and adapters are null, so the first call here throws into the catch
     * after viewType has already changed.
     */
    public void setViewTypeFunctionality(String viewType) {
        try {
            this.viewType = viewType;
            if (viewType.equals("cluster")) {
                mMedicalListViewList.clear();
                mListAdapter.notifyAdapter(mMedicalListViewList);
            }
            else if (viewType.equals("list")) {
                mMedicalList.clear();
                mAdapter.notifyAdapter(mMedicalList);
            }
            getDataFromPrefrence(App.getString(App.PREF.MEDICAL, ""));
            loadData("preferences", "preferences");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
