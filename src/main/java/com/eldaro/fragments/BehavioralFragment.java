/*
 * Shows the user's workflow list in a paged RecyclerView and sends list, delete and play/pause
 * requests to the server through NetworkLoader. onCreateView builds the views and loads page 1.
 * Scrolling to the end asks for the next page, using the last item's remind id as a cursor, and
 * swipe-refresh starts again at page 1. Each request starts through restartLoader under its own
 * id, and onLoadFinished uses that id to parse the list or update the held items. mWorkFlowList
 * backs the adapter; pageCount, mCanLoadMore and totalWorkflow control paging; delete and
 * play/pause store their target item before the request so the response can find it.
 */
package com.eldaro.fragments;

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
import com.eldaro.fragments.workflow.WorkFlowDetailsFragment;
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
 * Serves as the loader callback for all three request kinds; its IMessenger hook returns false for
 * every message.
 */
public class BehavioralFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,IMessenger {

    /**
     * Loader ids, one per request kind, so restartLoader replaces only a pending request of the
     * same kind and onLoadFinished can tell the responses apart.
     */
    private static final int GET_WORKFLOW_LIST = 101;
    private static final int DELETE_WORKFLOW = 102;
    private static final int PLAY_PAUSE_WORKFLOW = 103;
    /**
     * Message.what value that the handler below turns into a dialog.
     */
    private static final int SHOW_DIALOG = 1;
    private TextView tvNoResult;
    private WorkFlowListAdapter mWorkFlowAdapter;
    private ArrayList<WorkFlowListBean> mWorkFlowList;
    private RecyclerView rvWorkFlowList;
    /**
     * Page number of the latest list request. hitGetWorkFlowList sets it before the loader starts,
     * and onCreateLoader and getWorkFlowListData then read it to treat page 1 as a fresh list.
     */
    private int pageCount = 1;
    private Activity mActivity;
    /**
     * Holds the target item for delete requests.
     */
    private WorkFlowListBean mPendingDeleteItem;
    /**
     * Item whose play/pause request is pending. The response looks it up again with indexOf; if
     * the item has left the list, indexOf gives -1 and the response changes nothing.
     */
    private WorkFlowListBean mPlayPauseItem;
    private LinearLayoutManager mLinearLayoutManager;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItemPosition;
    /**
     * Keeps next-page requests from overlapping. It is cleared when a next-page request starts and
     * set again when any load finishes or when no network is available.
     */
    private boolean mCanLoadMore = true;
    /**
     * Server count of workflows from the latest list or delete response; paging stops once the
     * list holds this many.
     */
    private int totalWorkflow;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar pbLoading;
    /**
     * Whether the current list request may show pbLoading; swipe-refresh and next-page requests
     * pass false.
     */
    private boolean isProgressShow = true;
    /**
     * Nothing in this class sets it to false, so each onCreateView starts a page-1 load.
     */
    private boolean isServiceHit = true;

    // Shows a GenericDialog built from the message data
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // A detached fragment skips the dialog. commitAllowingStateLoss still adds it
                    // after the activity has saved its state, but such a dialog is not restored.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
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

		View view = inflater.inflate(R.layout.fragment_workflow_list, container, false);

        // Order matters: the list and views must exist before the adapter is built, and the
        // adapter must exist before listeners or the first request, because onLoadFinished
        // notifies it.
        initializeVaribales();
        findAllViews(view);
        setAdapterToRecyclerView();
        setListeners();
        setData();

        // First load shows the progress bar and sends an empty remind id, since no item exists yet
        // to act as a cursor.
        if(isServiceHit)
        hitGetWorkFlowList(true ,"",pageCount);

        return view;
    }

    private void setData() {
        if (mActivity != null && !mActivity.isFinishing())
        tvNoResult.setText(mActivity.getResources().getString(R.string.text_no_workflow));
    }

    private void setListeners() {

        rvWorkFlowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mLinearLayoutManager.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

                // Loads the next page only when no page request is in flight (mCanLoadMore is true),
                // the last item is in view, the list is not empty (findFirstVisibleItemPosition
                // gives -1 then) and fewer items are held than the server total. Example: with 10
                // items, 4 visible and the first visible at 6, 6 + 4 >= 10 fires the request.
                if (mCanLoadMore && (visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && mWorkFlowList.size() < totalWorkflow) {
                    // pageCount is advanced here and also passed in as an argument, and
                    // hitGetWorkFlowList stores it again.
                    pageCount++;
                    mCanLoadMore = false;

                    // The last held item's remind id is sent as the cursor for the next page.
                    hitGetWorkFlowList(false,mWorkFlowList.get(mWorkFlowList.size()-1).getWorkFlowRemindId(),pageCount);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes getWorkFlowListData clear the list before it adds the
                // new results.
                pageCount = 1;

                // Without network no load will finish to stop the spinner, so it stops here; the
                // call below then only shows the connection toast.
                if (!ConstantUtil.isNetworkAvailable(mActivity))
                    swipeRefreshLayout.setRefreshing(false);
                // isProgressShow is false, so the swipe spinner shows progress instead of
                // pbLoading.
                hitGetWorkFlowList(false,"",pageCount);
            }
        });
    }

    private void initializeVaribales() {
        pageCount = 1;
        // The host must be an AppCompatActivity, or this cast throws ClassCastException; later
        // code also casts it to NavigationActivity.
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowList = new ArrayList<>();
    }

    private void findAllViews(View view) {
        tvNoResult = view.findViewById(R.id.tv_no_result);
        rvWorkFlowList = view.findViewById(R.id.rv_workflow_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        pbLoading = view.findViewById(R.id.progressbar);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorDarkBlue);
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Builds the get_workflow_list_new request and starts it on the activity's loader manager. The
     * fields are stored first because onCreateLoader and getWorkFlowListData read them. The first
     * load and refresh pass an empty remindId.
     */
    public void hitGetWorkFlowList(boolean isProgressShow,String remindId, int pageCount) {
        this.isProgressShow = isProgressShow;
        this.pageCount = pageCount;

        if (mActivity != null && !mActivity.isFinishing()) {

            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                JSONObject requestJson = new JSONObject();
                try {
                    requestJson.put("method", "get_workflow_list_new");

                    JSONObject paramsJson = new JSONObject();

                    paramsJson.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsJson.put("device_type", "android");
                    paramsJson.put("remind_id", remindId);
                    // cate_id is fixed at "2" for every list request from this screen.
                    paramsJson.put("cate_id","2");

                    requestJson.put("params", paramsJson);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", requestJson.toString());

                    // restartLoader drops any pending request under the same id and runs a new one
                    // with this bundle.
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_LIST, bundle, this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Paging is enabled again here, because no load will run to reset it.
                mCanLoadMore = true;
                if(getActivity() != null)
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Takes the target item from the list before any check, so the position must be valid when
     * called or get throws IndexOutOfBoundsException. The request then carries the workflow id and
     * type under the DELETE_WORKFLOW loader.
     */
    public void hitDeleteWorkFlow(String mDeletedWorkFlowId, int mDeletedPosition,String type) {

        this.mPendingDeleteItem = mWorkFlowList.get(mDeletedPosition);

        if (mActivity != null && !mActivity.isFinishing()) {

            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                JSONObject requestJson = new JSONObject();
                try {
                    requestJson.put("method", "delete_workflow_new");

                    JSONObject paramsJson = new JSONObject();

                    paramsJson.put("user_id",  App.getString(App.PREF.USERID, ""));
                    paramsJson.put("workflow_id", mDeletedWorkFlowId);
                    paramsJson.put("type", type);

                    requestJson.put("params", paramsJson);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", requestJson.toString());

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(DELETE_WORKFLOW, bundle, this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if(getActivity() != null)
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Remembers the item at mPosition, then sends a request under PLAY_PAUSE_WORKFLOW whose params
     * carry the workflow id and type. onLoadFinished matches the response back through
     * mPlayPauseItem.
     */
    public void hitPlayPauseWorkFlow(String mWorkFlowId, int mPosition,String type) {
        mPlayPauseItem = mWorkFlowList.get(mPosition);

        if (mActivity != null && !mActivity.isFinishing()) {

            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                JSONObject requestJson = new JSONObject();
                try {
                    requestJson.put("method", "delete_workflow_new");

                    JSONObject paramsJson = new JSONObject();

                    paramsJson.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsJson.put("workflow_id", mWorkFlowId);
                    paramsJson.put("type", type);

                    requestJson.put("params", paramsJson);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", requestJson.toString());

                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(PLAY_PAUSE_WORKFLOW, bundle, this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if(getActivity() != null)
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        // List requests show pbLoading only for page 1 when isProgressShow is set; delete and
        // play/pause requests always show it.
        if (id == GET_WORKFLOW_LIST) {
            if (pageCount == 1 && isProgressShow)
                pbLoading.setVisibility(View.VISIBLE);
        } else {
            pbLoading.setVisibility(View.VISIBLE);
        }

        // The URL and JSON body come from the bundle the hit methods built; the trailing 1 is
        // passed to NetworkLoader unchanged.
        return new NetworkLoader(mActivity, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Every response, null included, resets the progress UI and the paging guard before the
        // code branches on the loader id.
        pbLoading.setVisibility(View.GONE);

        mCanLoadMore = true;
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);

        if (data != null) {
            if (loader.getId() == GET_WORKFLOW_LIST) {

               getWorkFlowListData(data);
            } else if (loader.getId() == DELETE_WORKFLOW) {
                try {
                    // Only success == 1 changes state; a missing key throws JSONException and
                    // leaves the list unchanged.
                    if(data.getInt("success") == 1){

                        // The delete response reports the new count under workflow_counts. It is
                        // kept here for paging and also in preferences.
                        totalWorkflow = data.getInt("workflow_counts");
                        App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("workflow_counts"));
                        // Removes the item stored when the request was sent. Delete keeps its own
                        // item, separate from play/pause, and a refresh does not shift it.
                        mWorkFlowList.remove(mPendingDeleteItem);

                        // After removal the empty-state text shows only when no items remain.
                        if(mWorkFlowList.size() > 0)
                            tvNoResult.setVisibility(View.GONE);
                        else
                            tvNoResult.setVisibility(View.VISIBLE);

                        mWorkFlowAdapter.notifyDataSetChanged();

                        ((NavigationActivity) mActivity).hitGeofenceService();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (loader.getId() == PLAY_PAUSE_WORKFLOW) {
                try {
                    // Position is looked up from the stored item rather than taken from the
                    // request, because the list may have changed while the request was pending.
                    int position = mWorkFlowList.indexOf(mPlayPauseItem);
                    if(data.getInt("success") == 1 && position >= 0){
                       // Starting a paused workflow ("0") sets it to "1" and every other item to
                       // "0", so at most one item is active afterward. For example, statuses 1,0,0
                       // with position 2 become 0,0,1.
                       if(mWorkFlowList.get(position).getWorkFlowStatus().equals("0")){
                           for(int i=0; i < mWorkFlowList.size(); i++){
                               if(i == position)
                                   mWorkFlowList.get(i).setWorkFlowStatus("1");
                               else
                                   mWorkFlowList.get(i).setWorkFlowStatus("0");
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

    /**
     * Nothing to release, because the parsed list lives in this fragment and not in the loader.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int what, Bundle data, int arg1, String arg2, Object obj) {
        return false;
    }

    /**
     * Parses a list response. Page 1 replaces the held items and later pages append to them; any
     * response other than success 1 leaves everything as it was.
     */
    private void getWorkFlowListData(JSONObject data) {
        try {
            if(data.getInt("success") == 1){

                // "total" is the count the scroll listener compares with the list size to decide
                // whether more pages remain.
                totalWorkflow = data.getInt("total");
                App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("total"));

                if (pageCount == 1)
                    mWorkFlowList.clear();

                JSONArray workflowArray = data.getJSONArray("result");
                if (workflowArray != null && workflowArray.length() > 0) {

                    for (int i = 0; i < workflowArray.length(); i++) {
                        JSONObject workFlowObject = workflowArray.getJSONObject(i);

                        WorkFlowListBean workFlowListBean = new WorkFlowListBean();
                        // The id is nested as _id.$oid. Any missing field throws and stops the
                        // loop, but items already added from earlier entries stay in the list.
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

                // Both branches refresh the adapter; the empty-state text shows only when the list
                // ends up with no items.
                if (mWorkFlowList != null) {
                    if (mWorkFlowList.size() > 0) {
                        mWorkFlowAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(View.GONE);
                    } else {
                        mWorkFlowAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After a parse error the adapter still refreshes, so it shows the items added before
            // the failure.
            mWorkFlowAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterToRecyclerView() {

        // Vertical linear layout; the scroll listener reads visible and total counts from this
        // manager.
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowList.setLayoutManager(mLinearLayoutManager);
        // A click opens the details screen through the DashboardSelfHelpFragment that hosts the
        // parent SelfHelpFragment.
        mWorkFlowAdapter = new WorkFlowListAdapter(mActivity, this, mWorkFlowList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int pos) {
                Bundle bundle = new Bundle();
                bundle.putString("workflowId", mWorkFlowList.get(pos).getWorkFlowId());
                bundle.putString("workflowName", mWorkFlowList.get(pos).getWorkFlowName());
                // The details fragment receives the id, the name and a type of "1".
                bundle.putString("type","1");

                WorkFlowDetailsFragment workFlowDetailsFragment = new WorkFlowDetailsFragment();
                workFlowDetailsFragment.setArguments(bundle);
                ((DashboardSelfHelpFragment)getParentFragment().getParentFragment()).openFragment(workFlowDetailsFragment);
            }
        }, true);
        rvWorkFlowList.setAdapter(mWorkFlowAdapter);
    }

    /**
     * Asks for confirmation before deleting. Only Yes sends the delete request, with type "1"; No
     * just closes the dialog.
     */
    public void showDeletePopup(final String mDeletedWorkFlowId, final int mDeletedPosition) {
        if (mActivity != null && !mActivity.isFinishing()) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_workflow_cancel_popup, null);
            final Dialog dialog = new Dialog(mActivity);
            // Back presses and outside taps do not close it, so one of the two buttons must be
            // used.
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(v);

            TextView tvCancelText = v.findViewById(R.id.tv_cancel_text);

            tvCancelText.setText(mActivity.getResources().getString(R.string.text_delete_workflow));

            v.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts, so nothing else is needed to
                    // close it when the response arrives.
                    dialog.cancel();

                    hitDeleteWorkFlow(mDeletedWorkFlowId, mDeletedPosition,"1");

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
