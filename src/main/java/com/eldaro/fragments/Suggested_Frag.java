/*
 * Shows a paged list of suggested users from a people web service and lets the user send a follow
 * request to any row. Each request is built as a JSON string, put in a Bundle and run through the
 * activity's support LoaderManager. onLoadFinished routes each reply by loader id: it either fills
 * the list or updates the relation of one row. currentpage, totalpage, isSearch and searchParams
 * are shared by pull-to-refresh, load-more, search and back handling, so while a search is active,
 * later page requests reuse its filter. A null reply posts an alert dialog through the Handler.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.SuggestedAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ConnectedList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Suggested_Frag extends ABSFragment implements OnButtonClick, LoaderManager.LoaderCallbacks<JSONObject>,IMessenger,PullAndLoadListView.OnLoadMoreListener,PullToRefreshListView.OnRefreshListener{

    private static final int ADD_NEW_INS_INTENT=1002;
    /**
     * Loader ids that onLoadFinished and finishFailedPageLoad use to tell replies apart.
     * restartLoader replaces any loader with the same id on the activity's LoaderManager, so these
     * must stay distinct.
     */
    private static final int SUGGESTED_LOADER = 4137;
    private static final int FOLLOW_REQ_LOADER = 4144;
    /**
     * Handler message code for showing a GenericDialog built from the message's Bundle.
     */
    private static final int SHOW_DIALOG = 1;
    private static Suggested_Frag ctx;
    private PullAndLoadListView suggestedlist;
    private SmoothProgressBar smoothProgressBar;
    private ArrayList<ConnectedList> suggestedarray = new ArrayList<ConnectedList>();
    /**
     * Set when a follow request starts before onCreateView has found the progress bar; onResume
     * then shows the bar and clears the flag.
     */
    private boolean showProgess=false;
    private boolean isSearch=false;
    private JSONObject searchParams;
    /**
     * One-based page last requested. Load-more increments it before requesting, and a failed page
     * load steps it back, but not below 1; totalpage holds the reply's "total" and is compared
     * with it as a page count.
     */
    int currentpage=1;
    int totalpage;

    /**
     * Index into suggestedarray of the row whose follow request is in flight, so its reply can
     * update that row; -1 until the first request.
     */
    int position=-1;
    private SuggestedAdapter mAdapter;


    /**
     * Use this factory method to create a new instance of
     * this Suggested_Frag.
     *
     * @return A new instance of fragment Suggested_Frag.
     */
    public static Fragment newInstance() {
        return new Suggested_Frag();
    }

    public Suggested_Frag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // The adapter wraps this same list instance, so setDataToList changes suggestedarray in
        // place and then only notifies the adapter.
        mAdapter=new SuggestedAdapter(getActivity(),suggestedarray,3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_requests, container, false);
        suggestedlist=view.findViewById(R.id.connectedlist);
        smoothProgressBar=view.findViewById(R.id.google_now);
        suggestedlist.setAdapter(mAdapter);
        mAdapter.setClick(this);
        suggestedlist.setOnLoadMoreListener(this);
        suggestedlist.setOnRefreshListener(this);
        // Puts the list into refresh mode on creation, so the first page is requested through the
        // same refresh path as a pull-to-refresh.
        suggestedlist.prepareForRefresh();
        suggestedlist.onRefresh();
        return view;
    }


    /**
     * Builds {"method":"suggested","params":{...,"page":"N"}} with the page sent as a string, e.g.
     * page 3 gives "3". restartLoader replaces any running SUGGESTED_LOADER, so only the latest
     * page request reports back.
     */
    public void loadSuggestedPage(int currentpage) {

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "suggested");
            // During a search, userid, domain_id and page are written into the stored searchParams
            // object itself, so the search filters go out with every later page.
            JSONObject params = (isSearch && searchParams != null) ? searchParams : new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", ""+currentpage);
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(SUGGESTED_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches up on a follow request that started before the progress bar view existed.
        if(showProgess){
            smoothProgressBar.setVisibility(View.VISIBLE);
            showProgess=false;
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        // Both branches build the same NetworkLoader from the bundle's URL and JSON string. Only
        // follow requests also show the progress bar, or defer it through showProgess if the view
        // isn't inflated yet.
        NetworkLoader loader ;
        switch (id)
        {
            case FOLLOW_REQ_LOADER:
                if(smoothProgressBar == null)
                    showProgess = true;
                else if( !smoothProgressBar.isShown()){
                    smoothProgressBar.setVisibility(View.VISIBLE);
                }
                loader = new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM)
                        ,bundle.getString("json_req_str"), 1);
                break;
            default:
                loader = new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM)
                        ,bundle.getString("json_req_str"),1);

                break;

        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * The progress bar is hidden for every reply. A "success" value of "1" (any case) is handled
     * by loader id. Any other value toasts the server's errstr and rolls back a page load.
     * Exceptions such as a missing "success" key are printed and dropped.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        try{
            if(smoothProgressBar != null){
                smoothProgressBar.setVisibility(View.GONE);
            }
            if (data != null) {

                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case SUGGESTED_LOADER:
                            setDataToList(data);
                            break;
                        case FOLLOW_REQ_LOADER:
                            // Only a row still marked "follow" is changed, to "resend"; other
                            // relations are left as they are, and the server's message is toasted
                            // either way.
                            if(suggestedarray.get(position).getRelation().equalsIgnoreCase("follow")){
                                suggestedarray.get(position).setRelation("resend");
                                mAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
                else {
                    finishFailedPageLoad(loader);

                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();

                }
            }
            else {
                finishFailedPageLoad(loader);
                // A null reply rolls back a page load and hands a dialog request to the handler
                // instead of adding the dialog fragment inside the loader callback.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only page loads are rolled back. If load-more moved from 2 to 3 and page 3 fails,
     * currentpage returns to 2, and both list indicators are ended. A failed follow request leaves
     * paging untouched.
     */
    private void finishFailedPageLoad(Loader<JSONObject> loader) {
        if (loader.getId() == SUGGESTED_LOADER) {
            if (currentpage > 1) {
                currentpage--;
            }
            suggestedlist.onLoadMoreComplete();
            suggestedlist.onRefreshComplete();
        }
    }

    /**
     * Parses "similar_condtion_users" into ConnectedList rows: page 1 replaces the list and later
     * pages append to it. A parse error on any user stops the loop but keeps the rows already
     * added. The adapter is still notified and both indicators are ended after the catch.
     */
    private void setDataToList(JSONObject dataToList) {
        try {
            JSONArray similarUsers = dataToList.getJSONArray("similar_condtion_users");
            totalpage=dataToList.getInt("total");
            if (currentpage==1) {
                suggestedarray.clear();
            }
            for (int i = 0; i < similarUsers.length(); i++) {
                JSONObject userObj = similarUsers.getJSONObject(i);
                ConnectedList connectedList = new ConnectedList();
                connectedList.setUserId(userObj.getString("UserID"));
                connectedList.setFirstname(userObj.getString("FirstName"));
                connectedList.setLastname(userObj.getString("LastName"));
                connectedList.setUsername(userObj.getString("UserName"));
                connectedList.setImage(userObj.getString("Image"));
                connectedList.setEmail(userObj.getString("Email"));

                // A Dob that is neither empty nor the text "null" is stored. If it splits on "-"
                // into three parts, they go in order to Utils.getAge, e.g. "1950-04-12" gives
                // getAge(1950, 4, 12). A Dob with any other shape leaves age unset. A non-numeric
                // part throws and ends this page's parsing.
                if(!userObj.getString("Dob").equals("") && !userObj.getString("Dob").equals("null")){
                    connectedList.setDob(userObj.getString("Dob"));
                    String[] dob = userObj.getString("Dob").split("-");
                    if(dob.length == 3)
                        connectedList.setAge(""+Utils.getAge(Integer.parseInt(dob[0]),Integer.parseInt(dob[1]),Integer.parseInt(dob[2])));

                }else{
                    // Without a usable Dob, the server's own Age field is used as is.
                    connectedList.setAge(userObj.getString("Age"));
                }

                connectedList.setState_name(userObj.getString("state_name"));
                connectedList.setCountry_name(userObj.getString("country_name"));
                connectedList.setRelation(userObj.getString("relation"));
                connectedList.setHash(userObj.getString("hash"));
                suggestedarray.add(connectedList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mAdapter.notifyDataSetChanged();
        suggestedlist.onLoadMoreComplete();
        suggestedlist.onRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * The adapter's first button sends a follow request for the row whose list index is id.
     */
    @Override
    public boolean onButtonClick1(int id, Bundle data) {
        doFollowRequest(id);
        return false;
    }

    /**
     * Builds a "sendfollowrequest" call with that row's user id as followerid, and records the
     * index in position for onLoadFinished. Because there is a single FOLLOW_REQ_LOADER, a second
     * tap before the reply replaces both the request and position.
     */
    public void doFollowRequest(int id){
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "sendfollowrequest");
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("followerid",suggestedarray.get(id).getUserId());
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(FOLLOW_REQ_LOADER, bundle, this);
            position=id;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onButtonClick2(int id, Bundle data) {
        return false;
    }

    @Override
    public boolean onButtonClick3(int id, Bundle data) {
        return false;
    }

    /**
     * Command 1 runs a search from the Bundle keys people_name, cond_name, location, age_from and
     * age_to. It requests page 1 and keeps the params as searchParams with isSearch set, so
     * load-more and refresh reuse the filter. When offline it only shows a toast, and the earlier
     * list and search state stay as they were.
     */
    @Override
    public boolean onMessage(int command, Bundle data, int arg1, String arg2, Object arg3) {
        switch (command) {
            case 1:

                if (ConstantUtil.isNetworkAvailable(getActivity())) {
                    JSONObject jsonobj = new JSONObject();
                    try {
                        jsonobj.put("method", "suggested");
                        JSONObject params = new JSONObject();
                        params.put("userid", App.getString(App.PREF.USERID, ""));
                        params.put("user_name", data.getString("people_name").trim());
                        params.put("user_name", data.getString("people_name").trim());
                        params.put("page", "1");
                        params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                        params.put("select_condition", data.getString("cond_name").trim());
                        params.put("select_subcondition", data.getString("cond_name").trim());
                        params.put("location", data.getString("location").trim());
                        params.put("age_from", data.getString("age_from").trim());
                        params.put("age_to", data.getString("age_to").trim());
                        jsonobj.put("params", params);
                        Bundle bundle = new Bundle();
                        bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
                        bundle.putString("json_req_str", jsonobj.toString());
                        getActivity().getSupportLoaderManager().restartLoader(SUGGESTED_LOADER, bundle, this);
                        currentpage=1;
                        searchParams=params;
                        isSearch=true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
               else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.connection_error),Toast.LENGTH_LONG).show();
                }
                break;
        }
        return false;
    }

    /**
     * Leaving a search reloads page 1 of the unfiltered list; the method returns false in either
     * case.
     */
    @Override
    public boolean onBackPress(){
        if(isSearch){
            isSearch=false;
            currentpage=1;
            loadSuggestedPage(1);
        }
        return false;
    }
    /**
     * Adds the GenericDialog only while the fragment is attached; commitAllowingStateLoss lets the
     * add go through even after the activity has saved its state.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_DIALOG:
                    DialogFragment newFragment = GenericDialog.newInstance(msg.getData());
                    if(getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(newFragment, "Msg").commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
            }
        };
    };


    /**
     * currentpage is incremented before the check. For example, with 5 of 5 pages loaded it
     * becomes 6, which exceeds totalpage, so no request is sent and only the load-more indicator
     * is ended.
     */
    @Override
    public void onLoadMore() {

        currentpage=currentpage+1;
        if(currentpage<=totalpage) {
            loadSuggestedPage(currentpage);
        }else {
            suggestedlist.onLoadMoreComplete();
        }

    }

    /**
     * isSearch is left as it is, so pulling to refresh during a search reloads page 1 of that
     * search.
     */
    @Override
    public void onRefresh() {
        currentpage=1;
        loadSuggestedPage(1);
    }
}
