/*
 * Shows a user's clinical test results in a single ListView, either as flat "cluster" items or as
 * groups with inner item lists, and drops every entry whose name is in the user's saved clinical
 * exclusions. When the view is created, it first renders the clinical JSON cached under
 * App.PREF.CLINICAL. It then calls loadData("preferences"), and onResume repeats that call.
 * sendDataOfPrefrence saves a preferences response and requests "clinical". The parsed result
 * returns through sendDataToClinical or sendListDataToClinical. The type field picks the parser,
 * network task and adapter on every path, and setViewTypeFunctionality switches it and reloads.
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

import com.eldaro.AsynkTask.ClinicalAsynkTask;
import com.eldaro.AsynkTask.ClinicalListViewAsyncTask;
import com.eldaro.AsynkTask.PrefrencesAsyncTask;
import com.eldaro.Bean.ClinicalBean;
import com.eldaro.Bean.ClinicalDataComponentBean;
import com.eldaro.Bean.ClinicalListViewBean;
import com.eldaro.Bean.ClinicalListViewDataBean;
import com.eldaro.Bean.ClinicalListViewResponseBean;
import com.eldaro.Bean.ClinicalResponseBean;
import com.eldaro.R;
import com.eldaro.activities.AllDataActivity;
import com.eldaro.activities.MedicalClinicalWebViewActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.ClinicalAdapter;
import com.eldaro.adapters.ClinicalListViewMainAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main fragment on clinical page
 */

public class ClinicalFragment extends BaseFragment {

    /**
     * Both view types share this ListView; its adapter is swapped between mAdapter for "cluster"
     * and mListAdapter for "list".
     */
    private ListView mClinicalListView;
    private ClinicalAdapter mAdapter;
    private ArrayList<ClinicalBean> mClinicalList ;
    private RelativeLayout mNodataLayout;
    private SmoothProgressBar smoothProgressBar;
    private DashBoard_V3 fragment;
    private Menu menu;
    private boolean menuClicked = false;
    private TextView tvNotificationCount;
    /**
     * Holds "cluster" or "list". Any other value makes the type branches in onCreateView,
     * getDataFromPrefrence and loadData do nothing.
     */
    private String type= "cluster";
    private ClinicalListViewMainAdapter mListAdapter;
    private ArrayList<ClinicalListViewBean> mClinicalListViewList;
    /**
     * Names to hide, compared ignoring case against test names or item names.
     * prepareListOfPrefrence rebuilds it before each filtering pass.
     */
    private ArrayList<String> mPrefList = new ArrayList<>();
    ArrayList<ClinicalListViewDataBean>  mClinicalListViewSubList;

    /**
     * Android re-creates fragments through the public no-argument constructor, so it has to stay.
     */
    public ClinicalFragment() {
    }

    public ClinicalFragment(DashBoard_V3 fragment){
        this.fragment = fragment;
    }
    public ClinicalFragment(MedicalDashBoardFragment fragment) {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refreshes the badge and restarts the preferences-then-clinical chain each time the fragment
     * returns to the foreground. On first display onCreateView has already started the same chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        setNotificationCount();
        loadData("preferences");
    }

    /**
     * Cached data is rendered before the network request starts, so the screen can show the last
     * known results while loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_clinical, container, false);
       // Stores the current view type. setViewTypeFunctionality changes type without writing this
       // preference.
       if(type.equals("cluster")){
           App.putString(App.PREF.CLINICALVIEWTYPE,"cluster");
        } else if(type.equals("list")){
            App.putString(App.PREF.CLINICALVIEWTYPE,"list");
        }
        mClinicalListViewList = new ArrayList<>();
        mClinicalListViewSubList = new ArrayList<>();
        mClinicalList = new ArrayList<>();
        smoothProgressBar = view.findViewById(R.id.google_now);
        mClinicalListView = view.findViewById(R.id.lv_clinical);
        mNodataLayout = view.findViewById(R.id.rl_no_data);
        mListAdapter = new ClinicalListViewMainAdapter(this, mClinicalListViewList);
        mAdapter = new ClinicalAdapter(this,mClinicalList);
        // The cluster adapter is attached first; setAdapter or setAdapterForList replace it once
        // data is parsed.
        mClinicalListView.setAdapter(mAdapter);
        prepareListOfPrefrence();
        // If nothing valid is cached, parsing fails inside getDataFromPrefrence and the list stays
        // empty until the network result arrives.
        getDataFromPrefrence(App.getString(App.PREF.CLINICAL, ""));
        loadData("preferences");
        return view;
    }

    /**
     * Parses the cached response with the current type's parser and renders it with mode 0, which
     * always attaches a new adapter. A JSONException is printed and otherwise ignored.
     */
    private void getDataFromPrefrence(String preferenceData) {
        try {
            if(type.equals("cluster")){
                ClinicalResponseBean clinicalResponseBean = new ClinicalAsynkTask().clinicalDataClusterParsing(new JSONObject(preferenceData));
                setAdapter(clinicalResponseBean, 0);
            } else if (type.equals("list")){
                ClinicalListViewResponseBean clinicalResponseBean = new ClinicalListViewAsyncTask().clinicalDataListParsing(new JSONObject(preferenceData));
                setAdapterForList(clinicalResponseBean, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On errCode 1 this takes the grouped list, reloads exclusions and strips matching items from
     * every group's inner list. Groups left empty are still shown. Visibility changes only when at
     * least one group exists. Any other code shows errString as a toast if the fragment is
     * attached, and a null bean does nothing.
     */
    private void setAdapterForList(ClinicalListViewResponseBean clinicalResponseBean, int type) {
        if(clinicalResponseBean != null) {
            if (clinicalResponseBean.getErrCode() == 1) {
                mClinicalListViewList = clinicalResponseBean.getClinicalFinalList();
                prepareListOfPrefrence();
                if (mClinicalListViewList != null && mClinicalListViewList.size() > 0) {

                    for(int i=0;i<mClinicalListViewList.size();i++){
                        mClinicalListViewSubList = mClinicalListViewList.get(i).getClinicalFinalList();
                        if (mClinicalListViewSubList != null && mClinicalListViewSubList.size() > 0 && mPrefList != null && mPrefList.size() > 0) {
                            for (int j=0; j< mClinicalListViewSubList.size(); j++) {
                                for (int k = 0; k < mPrefList.size(); k++) {
                                    // Removing at j shifts the next item into j, so j-- makes the
                                    // loop's j++ revisit it. For example, with [A,B,C] and
                                    // exclusion "b", B is removed at j=1, j drops to 0, and C is
                                    // then checked at j=1. The break stops comparing a removed
                                    // item against further exclusions.
                                    if (mClinicalListViewSubList.get(j).getName().equalsIgnoreCase(mPrefList.get(k))) {
                                        mClinicalListViewSubList.remove(j);
                                        j--;
                                        break;
                                    }
                                }

                            }
                        }
                    }
                    mClinicalListView.setVisibility(View.VISIBLE);
                    mNodataLayout.setVisibility(View.GONE);
                    // This int shadows the type field. 0 (cached load) always attaches a new
                    // adapter. 1 (network result) updates mListAdapter only when it is the
                    // attached adapter, otherwise it builds and attaches a new one, as after a
                    // switch from cluster.
                    if(type==0){
                        mListAdapter = new ClinicalListViewMainAdapter(this, mClinicalListViewList);
                        mClinicalListView.setAdapter(mListAdapter);
                    }else if(type==1){
                        if(mListAdapter!=null && mClinicalListView.getAdapter()==mListAdapter){
                            mListAdapter.notifyAdapter(mClinicalListViewList);
                        }else {
                            mListAdapter = new ClinicalListViewMainAdapter(this, mClinicalListViewList);
                            mClinicalListView.setAdapter(mListAdapter);
                        }
                    }
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), clinicalResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reads the stored preferences JSON and keeps the string form of each entry in
     * result.clinical. mPrefList is cleared only after success equals 1, so a missing or failed
     * response keeps the previous exclusions. A success response lacking result or clinical leaves
     * the list empty, because the clear has already run when the lookup throws.
     */
    private void prepareListOfPrefrence() {
        try {
            JSONObject preferenceData = new JSONObject(App.getString(App.PREF.PREFRENCES,""));
            if (preferenceData != null) {
                if (preferenceData.getInt("success") == 1) {
                    mPrefList.clear();
                    JSONArray mArray = preferenceData.getJSONObject("result").getJSONArray("clinical");
                    for (int i = 0; i < mArray.length(); i++) {
                        mPrefList.add(mArray.get(i).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as setAdapterForList, but on a flat list matched by getTestName, with
     * checkForNoData deciding between the list and the no-data layout.
     */
    private void setAdapter(ClinicalResponseBean clinicalResponseBean, int flag) {
        if(clinicalResponseBean != null) {
            if (clinicalResponseBean.getErrCode() == 1) {
                mClinicalList = clinicalResponseBean.getClinicalMainList();
                prepareListOfPrefrence();
                if(mClinicalList != null && mClinicalList.size() > 0) {
                    if (mPrefList != null && mPrefList.size() > 0) {
                        for (int i = 0; i < mClinicalList.size(); i++) {
                            for (int j = 0; j < mPrefList.size(); j++) {
                                // Same index rewind as the grouped version: with [X,Y] and
                                // exclusion "y", Y is removed at i=1, i returns to 0, the loop
                                // ends and [X] remains.
                                if (mClinicalList.get(i).getTestName().equalsIgnoreCase(mPrefList.get(j))) {
                                    mClinicalList.remove(i);
                                    i--;
                                    break;
                                }
                            }

                        }
                    }
                    // Runs after filtering, so a list emptied by exclusions shows the no-data
                    // layout while the empty adapter is still attached below.
                    checkForNoData();
                    // 0 always attaches a new adapter; 1 reuses mAdapter only when it is the one
                    // currently attached to the ListView.
                    if (flag == 0) {
                        mAdapter = new ClinicalAdapter(this, mClinicalList);
                        mClinicalListView.setAdapter(mAdapter);
                    } else if (flag == 1) {
                        if (mAdapter != null && mClinicalListView.getAdapter()==mAdapter) {
                            mAdapter.notifyAdapter(mClinicalList);
                        } else {
                            mAdapter = new ClinicalAdapter(this, mClinicalList);
                            mClinicalListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // Reached for a null or empty list. Only an empty list changes visibility,
                    // because checkForNoData ignores null.
                    checkForNoData();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), clinicalResponseBean.getErrString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Only the cluster path calls this; the list path sets visibility directly and never shows the
     * no-data layout.
     */
    private void checkForNoData() {
        if(mClinicalList!=null) {
            if (mClinicalList.size() == 0) {
                mClinicalListView.setVisibility(View.GONE);
                mNodataLayout.setVisibility(View.VISIBLE);
            } else {
                mClinicalListView.setVisibility(View.VISIBLE);
                mNodataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The list travels as a Serializable extra, so its elements must serialize. The hosting
     * activity starts AllDataActivity, so request code 101 returns to the activity's
     * onActivityResult, not to this fragment. The fragment must be attached when this is called.
     */
    public void showFullData(ArrayList<ClinicalDataComponentBean> mSubList, String title,String filter){
        Intent intent = new Intent(getActivity(),AllDataActivity.class);
        intent.putExtra("arrayList",mSubList);
        intent.putExtra("type","clinical");
        intent.putExtra("title",title);
        intent.putExtra("filter",filter);
        getActivity().startActivityForResult(intent,101);
    }

    /**
     * Builds {"method", "service_key", "params":{"userid"}} and posts it to WebUtils.DATA_URL.
     * "clinical" starts the task matching type, "preferences" starts the preferences task for the
     * clinical section, and any other method starts nothing. It returns silently when detached and
     * shows connection_error when offline.
     */
    public void loadData(final String method) {
        if(getActivity() == null) return;
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject jsonobj = new JSONObject();
            try {

                jsonobj.put("method", method);
                jsonobj.put("service_key",App.getString(App.PREF.SERVICE_KEY,""));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userid", App.getString(App.PREF.USERID, ""));
                jsonobj.put("params", jsonObject);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                if(method.equals("clinical")){
                    if(type.equals("cluster")){
                        new ClinicalAsynkTask(ClinicalFragment.this, WebUtils.DATA_URL, jsonobj.toString(),1, smoothProgressBar).execute();
                    }else if(type.equals("list")){
                        new ClinicalListViewAsyncTask(ClinicalFragment.this, WebUtils.DATA_URL, jsonobj.toString(),1, smoothProgressBar).execute();
                    }
                } else if(method.equals("preferences")) {
                    new PrefrencesAsyncTask(ClinicalFragment.this, WebUtils.DATA_URL, jsonobj.toString(), 1, smoothProgressBar, "clinical").execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    public void sendDataToClinical(ClinicalResponseBean clinicalResponseBean) {
        setAdapter(clinicalResponseBean,1);
    }

    /**
     * A success of 1 requests clinical data. The progress bar is hidden whenever "success" can be
     * read; if the key is missing, the JSONException skips the hide and the bar stays visible.
     */
    public void sendResponse(JSONObject jsonObject) {
        if(jsonObject != null) {
            try {
                if(jsonObject.getInt("success")==1){
                    loadData("clinical");
                }
                smoothProgressBar.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host must be a NavigationActivity, or the cast throws ClassCastException.
     */
    public void sendGraphValueToFragment(String learningName,String learningInfo) {
        ((NavigationActivity)getActivity()).setClinicalGraph(learningName,learningInfo);
    }

    /**
     * The response is saved before requesting clinical data so that the filtering of that result
     * uses these exclusions. A null response does nothing.
     */
    public void sendDataOfPrefrence(JSONObject jsonObject) {
        if(jsonObject != null) {
            App.putString(App.PREF.PREFRENCES, jsonObject.toString());
            loadData("clinical");
        }
    }

    /**
     * Mode 1 keeps the attached list adapter when possible instead of rebuilding it.
     */
    public void sendListDataToClinical(ClinicalListViewResponseBean clinicalResponseBean) {
        setAdapterForList(clinicalResponseBean,1);
    }

    /**
     * Same as showFullData with type "clinicalList" and request code 105, again delivered to the
     * host activity.
     */
    public void showFullDataForClinicalList(ArrayList<ClinicalListViewDataBean> mClinicalComponentList, String testname,String filter) {
        Intent intent = new Intent(getActivity(),AllDataActivity.class);
        intent.putExtra("arrayList",mClinicalComponentList);
        intent.putExtra("type","clinicalList");
        intent.putExtra("title",testname);
        intent.putExtra("filter",filter);
        getActivity().startActivityForResult(intent,105);
    }

    /**
     * Launched from the fragment itself, passing the test name and type "info".
     */
    public void openWebView(String name) {
        Intent intent = new Intent(getActivity(),MedicalClinicalWebViewActivity.class);
        intent.putExtra("testname",name);
        intent.putExtra("type","info");
        startActivity(intent);
    }

    /**
     * Shows the stored notification count, hides the badge when it is 0, and does nothing while
     * tvNotificationCount is null.
     */
    public void setNotificationCount() {
        if (tvNotificationCount != null) {
            if (App.getInt(App.PREF.NOTIFICATION_COUNT, 0) != 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText("" + App.getInt(App.PREF.NOTIFICATION_COUNT, 0));
            } else {
                tvNotificationCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the data of the view being left and notifies its adapter, then re-renders the cache
     * with the new type and restarts the preferences-then-clinical chain. Any exception, such as
     * adapters not yet built before onCreateView, is printed and stops the remaining steps.
     */
    public void setViewTypeFunctionality(String type){
        try {
            this.type = type;
            if(this.type.equals("cluster")) {
                mClinicalListViewList.clear();
                mListAdapter.notifyAdapter(mClinicalListViewList);
            } else if(this.type.equals("list")) {
                mClinicalList.clear();
                mAdapter.notifyAdapter(mClinicalList);
            }
            getDataFromPrefrence(App.getString(App.PREF.CLINICAL, ""));
            loadData("preferences");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
