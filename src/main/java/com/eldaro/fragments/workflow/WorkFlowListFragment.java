/*
 * Shows the user's workflows as a paged list loaded from a server, with swipe-to-refresh,
 * load-more on scroll, delete and play/pause. Each action builds a JSON request into a Bundle and
 * restarts a support loader under its own id. onCreateLoader turns that Bundle into a
 * NetworkLoader, and onLoadFinished routes the response by loader id. Responses update
 * mWorkFlowList in place; the adapter holds that same list, so notifyDataSetChanged is enough to
 * redraw. pageCount, mCanLoadMore and totalWorkflow are shared by the scroll listener, the request
 * methods and the response parsing.
 */
package com.eldaro.fragments.workflow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.WorkFlowListBean;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.WorkFlowListAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>WorkFlowListFragment</h1>
 * This class is used to tab to displays the list of WorkFlows
 *
 */


public class WorkFlowListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
    /**
     * Empty-state label, made visible only after a list or delete response leaves mWorkFlowList
     * empty.
     */
    private TextView tvNoResult;
    private RecyclerView rvWorkFlowList;
    private WorkFlowListAdapter mWorkFlowAdapter;
    /**
     * The same list instance is given to the adapter, so it is only cleared, appended or removed
     * from in place after initializeVaribales creates it.
     */
    private ArrayList<WorkFlowListBean> mWorkFlowList;
    /**
     * Local page counter that is never sent to the server; a value of 1 makes a list response
     * replace the items instead of appending, and lets the first load show the progress bar.
     */
    private int pageCount=1;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * These three scroll metrics are refreshed on every onScrolled call and are only read there.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItemPosition;
    /**
     * Cleared when a scroll-triggered request goes out, and set again by onLoadFinished or by the
     * offline branch of hitGetWorkFlowList.
     */
    private boolean mCanLoadMore = true;
    private Activity mActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Captured when the delete request is built and removed from the list with remove(Object) once
     * the server confirms.
     */
    private WorkFlowListBean mDeletedItem;
    /**
     * Captured when the play/pause request is built and looked up again with indexOf when the
     * response arrives.
     */
    private WorkFlowListBean mPlayPauseItem;
    /**
     * Server-reported total, starting at 0, so scroll paging cannot start until the first
     * successful list response.
     */
    private int totalWorkflow;
    private ProgressBar pbLoading;
    private boolean isProgressShow = true;
    /**
     * Loader ids: restartLoader with one of these ids replaces any pending request of the same
     * kind, and onLoadFinished branches on them.
     */
    private static final int GET_WORKFLOW_LIST = 101;
    private static final int DELETE_WORKFLOW = 102;
    private static final int PLAY_PAUSE_WORKFLOW = 103;

    private static final int SHOW_DIALOG=1;
    /**
     * Shows a GenericDialog built from the message's Bundle; commitAllowingStateLoss lets the
     * dialog be added even after the activity has saved its state.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Set only by the second constructor; when it is false, onCreateView sends no list request and
     * the list stays empty until hitGetWorkFlowList is called.
     */
    private boolean isServiceHit;

    public WorkFlowListFragment() {


    }

    public WorkFlowListFragment(boolean isServiceHit){

        this.isServiceHit=isServiceHit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onViewCreated(this);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_workflow_list, container, false);
        // The list must exist before setAdapterToRecyclerView hands it to the adapter, and the
        // views must be found before listeners are attached to them.
        initializeVaribales();
        findAllViews(view);
        setAdapterToRecyclerView();
        setListeners();
        setData();

        if(isServiceHit) {
            // The first load passes an empty remind id and shows the progress bar, because
            // pageCount is 1 here.
            hitGetWorkFlowList(true, "", pageCount);
        }
        return view;
    }

    private void setData() {

        // Only the empty-state text is set here; its visibility is decided by the response
        // handlers.
        if (mActivity != null && !mActivity.isFinishing()) {
            tvNoResult.setText(mActivity.getResources().getString(R.string.text_no_workflow));
        }
    }

    private void setListeners() {
        rvWorkFlowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mLinearLayoutManager.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

                // mCanLoadMore is cleared when a page request goes out and set again only in
                // onLoadFinished, so repeated scroll events cannot send the same page twice.
                if (mCanLoadMore) {
                    // Example: with 5 visible items, the first visible at 15 and 20 items in
                    // total, 5+15>=20 triggers a load if fewer than totalWorkflow items are
                    // loaded. A position of -1 means nothing is laid out, so the
                    // firstVisibleItemPosition >= 0 check skips that case.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount  && (firstVisibleItemPosition >= 0) && mWorkFlowList.size()<totalWorkflow) {
                        pageCount = pageCount + 1;
                        mCanLoadMore = false;

                        // The next page is requested by the remind id of the last loaded item,
                        // with no progress bar shown.
                        hitGetWorkFlowList(false, mWorkFlowList.get(mWorkFlowList.size() - 1).getWorkFlowRemindId(),pageCount);

                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list, and the swipe spinner
                // is the only indicator shown since isProgressShow is false.
                pageCount=1;
                hitGetWorkFlowList(false,"",pageCount);
            }
        });
    }

    private void initializeVaribales() {

        pageCount=1;

        // Cached so the request methods and loader can check isFinishing later.
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowList=new ArrayList<>();

    }

    private void findAllViews(View view) {
        tvNoResult=view.findViewById(R.id.tv_no_result);
        rvWorkFlowList=view.findViewById(R.id.rv_workflow_list);
        swipeRefreshLayout= view.findViewById(R.id.swipe_refresh);
        pbLoading=view.findViewById(R.id.progressbar);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorDarkBlue);
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

    }

    /**
     * No messenger event is handled here; returning false reports it as not consumed.
     */
    @Override
    public boolean onMessage(int eventID, Bundle bundleData, int arg1,
                             String arg2, Object arg3) {
        return false;
    }

    public void hitGetWorkFlowList(boolean isProgressShow, String remindId,int pageCount) {
          // Both values are stored before the loader starts because onCreateLoader and
          // getWorkFlowListData read the fields, not the parameters.
          this.isProgressShow=isProgressShow;
          this.pageCount=pageCount;
          if (mActivity != null && !mActivity.isFinishing()) {

            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("method", "get_workflow_list");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("device_type","android");
                    params.put("remind_id", remindId);

                    jsonRequest.put("params", params);


                    Bundle bundle = new Bundle();
                    // onCreateLoader reads these two keys back to build the NetworkLoader.
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonRequest.toString());

                    if (getActivity() != null && !getActivity().isFinishing()){
                        getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_LIST, bundle,this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // With no network the request is not sent; paging is reopened and the refresh
                // spinner stopped, since no load finishes to do it.
                mCanLoadMore = true;
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends a delete request for one workflow; mDeletedPosition must be a valid index into
     * mWorkFlowList, because the item is fetched before any checks. When offline, only a toast is
     * shown and no paging flags change.
     */
    public void hitDeleteWorkFlow(String mDeletedWorkFlowId, int mDeletedPosition, String type) {

        mDeletedItem = mWorkFlowList.get(mDeletedPosition);
        if (mActivity != null && !mActivity.isFinishing()) {

            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                JSONObject jsonRequest = new JSONObject();

                try {
                    jsonRequest.put("method", "delete_workflow_new");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("workflow_id", mDeletedWorkFlowId);
                    params.put("type", type);


                    jsonRequest.put("params", params);


                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonRequest.toString());

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(DELETE_WORKFLOW, bundle, this);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Sends the play/pause request and remembers the tapped item so the response can find it even
     * if positions change in the meantime; the same valid-index precondition applies as for
     * delete.
     */
    public void hitPlayPauseWorkFlow(String mWorkFlowId, int position, String type) {

        mPlayPauseItem = mWorkFlowList.get(position);

        if (mActivity != null && !mActivity.isFinishing()) {



            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                JSONObject jsonRequest = new JSONObject();

                try {
                    jsonRequest.put("method", "delete_workflow_new");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("workflow_id", mWorkFlowId);
                    params.put("type", type);


                    jsonRequest.put("params", params);


                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonRequest.toString());

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(PLAY_PAUSE_WORKFLOW, bundle, this);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * The progress bar appears for a first-page list load that asked for it and for every delete
     * or play/pause request; later pages and refreshes show none.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        if(id==GET_WORKFLOW_LIST) {

            if(pageCount==1 && isProgressShow){

                pbLoading.setVisibility(View.VISIBLE);
            }

        }else {

            pbLoading.setVisibility(View.VISIBLE);
        }
        return new NetworkLoader(mActivity, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The bar, the paging flag and the swipe spinner are reset on every completion, even when
        // data is null, so a failed request still re-enables scroll paging.
        pbLoading.setVisibility(View.GONE);
        mCanLoadMore=true;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if(data!=null){
            if(loader.getId()==GET_WORKFLOW_LIST) {

                getWorkFlowListData(data);

            }else if(loader.getId()==DELETE_WORKFLOW){

            try {
                // A missing "success" or "workflow_counts" key throws JSONException, which is
                // caught below and leaves the list unchanged.
                if(data.getInt("success")==1){
                    totalWorkflow = data.getInt("workflow_counts");
                    App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("workflow_counts"));

                    // Removes the item saved at request time, so a later play/pause request or a
                    // refresh does not shift it.
                    mWorkFlowList.remove(mDeletedItem);

                    // Deleting the last item switches the screen to the empty-state label.
                    if(mWorkFlowList.size()>0){

                        tvNoResult.setVisibility(View.GONE);
                    }else {

                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                    mWorkFlowAdapter.notifyDataSetChanged();
                    ((NavigationActivity)mActivity).hitGeofenceService();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if(loader.getId()==PLAY_PAUSE_WORKFLOW){

                try {
                    // indexOf returns -1 if the item is no longer in the list, for example after a
                    // refresh replaced the beans, and the check below then skips the update.
                    int position = mWorkFlowList.indexOf(mPlayPauseItem);
                    if(data.getInt("success")==1 && position >= 0){

                        // Only one workflow can be active at a time: activating one pauses the rest
                        if(mWorkFlowList.get(position).getWorkFlowStatus().equals("0")) {

                            for (int i = 0; i < mWorkFlowList.size(); i++) {

                                if (i == position) {

                                    mWorkFlowList.get(i).setWorkFlowStatus("1");
                                } else{
                                    mWorkFlowList.get(i).setWorkFlowStatus("0");
                                }
                            }
                            mWorkFlowAdapter.notifyDataSetChanged();
                            ((NavigationActivity) mActivity).hitGeofenceService();
                        }else if(mWorkFlowList.get(position).getWorkFlowStatus().equals("1")){

                            mWorkFlowList.get(position).setWorkFlowStatus("0");
                            mWorkFlowAdapter.notifyDataSetChanged();
                        }
                }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Parses a successful list response and stores "total" both in totalWorkflow and in
     * preferences. Every result object must carry every key read below; a missing key stops
     * parsing at that object, and the items already appended are kept.
     */
    private void getWorkFlowListData(JSONObject data) {

        try {
            if(data.getInt("success")==1){
                totalWorkflow = data.getInt("total");
                App.putInt(App.PREF.WORKFLOW_COUNT,data.getInt("total"));

                // The clear happens only after the response is confirmed successful, so a failed
                // page-1 load keeps the old items on screen.
                if(pageCount==1){

                    mWorkFlowList.clear();
                }

                JSONArray workflowArray = data.getJSONArray("result");
                if (workflowArray != null && workflowArray.length() > 0) {
                    for (int i = 0; i < workflowArray.length(); i++) {
                        JSONObject workFlowObject = workflowArray.getJSONObject(i);
                        WorkFlowListBean workFlowListBean=new WorkFlowListBean();
                        // The id is read from a nested object under "_id", in its "$oid" field.
                        workFlowListBean.setWorkFlowId(workFlowObject.getJSONObject("_id").getString("$oid"));
                        workFlowListBean.setWorkFlowName(workFlowObject.getString("trigger_name"));
                        workFlowListBean.setWorkFlowRemindId(workFlowObject.getString("workflow_remind_id"));
                        workFlowListBean.setWorkFlowStatus(workFlowObject.getString("workflow_status"));
                        workFlowListBean.setUserName(workFlowObject.getString("creator_name"));
                        workFlowListBean.setCategory(workFlowObject.getString("category"));
                        workFlowListBean.setUniversity(workFlowObject.getString("university"));
                        workFlowListBean.setMessage(workFlowObject.getString("trigger_message"));
                        mWorkFlowList.add(workFlowListBean);
                    }
                }

                if(mWorkFlowList!=null){

                    if(mWorkFlowList.size()>0){
                        mWorkFlowAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(View.GONE);
                    }else {

                        mWorkFlowAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                }



            }


        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse failure, the items appended so far are shown and the empty label is
            // set to match the list size.
            mWorkFlowAdapter.notifyDataSetChanged();
            tvNoResult.setVisibility(mWorkFlowList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setAdapterToRecyclerView() {

        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowList.setLayoutManager(mLinearLayoutManager);
        // The click handler reads mWorkFlowList at the clicked position and opens the details
        // screen with type "1". getParentFragment must be a WorkFlowDataFragment, or the cast
        // throws.
        mWorkFlowAdapter = new WorkFlowListAdapter(mActivity,this,mWorkFlowList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {

                Bundle bundle=new Bundle();
                bundle.putString("workflowId",mWorkFlowList.get(position).getWorkFlowId());
                bundle.putString("workflowName",mWorkFlowList.get(position).getWorkFlowName());
                bundle.putString("type","1");

                WorkFlowDetailsFragment workFlowDetailsFragment=new WorkFlowDetailsFragment();
                workFlowDetailsFragment.setArguments(bundle);
                ((WorkFlowDataFragment)getParentFragment()).openFragment(workFlowDetailsFragment);

            }
        },true);
        rvWorkFlowList.setAdapter(mWorkFlowAdapter);

    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be dismissed by back or an outside
     * tap, so one of the two buttons must be pressed; "yes" sends the delete with type "1".
     */
    public void showDeletePopup(final String mDeletedWorkFlowId, final int mDeletedPosition) {

        View v;
        if (mActivity != null && !mActivity.isFinishing()) {
            v = LayoutInflater.from(mActivity).inflate(R.layout.layout_workflow_cancel_popup, null);
            final Dialog dialog = new Dialog(mActivity);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(v);


            TextView tvCancelText=v.findViewById(R.id.tv_cancel_text);
            tvCancelText.setText(mActivity.getResources().getString(R.string.text_delete_workflow));
            v.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();
                    hitDeleteWorkFlow(mDeletedWorkFlowId, mDeletedPosition, "1");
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
    }
}
