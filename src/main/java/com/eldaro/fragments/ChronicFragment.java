/*
 * Shows a paged list of workflows loaded from a JSON web service, and lets the user delete a
 * workflow or switch its status. Each request is built as a JSON string and run through the
 * activity's LoaderManager under its own loader id. onCreateLoader shows the progress bar, and
 * onLoadFinished sends each reply by loader id to list parsing, row removal or a status change.
 * mWorkFlowList is shared with the adapter, while pageCount and mCanLoadMore coordinate paging
 * between the scroll listener and the loader callbacks. onCreateView runs its setup steps in a
 * fixed order because later steps use the list and views created by earlier ones.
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

public class ChronicFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /**
     * Variables
     */
    private int pageCount = 1;
    /**
     * SHOW_DIALOG is a Handler message code; the other three are loader ids that tell the loader
     * callbacks which request a reply belongs to.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int GET_WORKFLOW_LIST = 101;
    private static final int DELETE_WORKFLOW = 102;
    private static final int PLAY_PAUSE_WORKFLOW = 103;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItemPosition;
    /**
     * Server-reported number of workflows, taken from "total" on a list reply or "workflow_counts"
     * on a delete reply. It starts at 0, so the scroll listener asks for no further pages until
     * the first list reply arrives.
     */
    private int totalWorkflow;
    private WorkFlowListBean mDeletedItem;
    /**
     * Held by reference, like mDeletedItem. If a page-1 reload clears the list and creates new
     * beans before the reply comes, indexOf returns -1 and the reply changes nothing.
     */
    private WorkFlowListBean mPlayPauseItem;
    private ArrayList<WorkFlowListBean> mWorkFlowList;
    private boolean mCanLoadMore = true;
    /**
     * Read only by onCreateLoader, and only for list loads of page 1.
     */
    private boolean isProgressShow = true;
    /**
     * When true, onCreateView starts the first-page load.
     */
    private boolean isServiceHit = true;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Instances
     */
    private Activity mActivity;
    private TextView tvNoResult;
    private ProgressBar pbLoading;
    private RecyclerView rvWorkFlowList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WorkFlowListAdapter mWorkFlowAdapter;

    /**
     * A SHOW_DIALOG message passes its data bundle to GenericDialog. commitAllowingStateLoss lets
     * the dialog be added even after the activity has saved its state; the dialog is then lost if
     * the state is restored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // getActivity() is null once the fragment is detached, so a late message adds
                    // no dialog.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_workflow_list, container, false);

        // The list must exist before setAdapterToRecyclerView hands it to the adapter, and the
        // views must be found before listeners, text or the first load touch them.
        initializeVaribales();
        findAllViews(view);
        setAdapterToRecyclerView();
        setListeners();
        setData();
        // The first load asks for page 1 with an empty remind id and with the centre progress bar
        // shown.
        if (isServiceHit)
            hitGetWorkFlowList(true, "", pageCount);

        return view;
    }

    /**
     * Only sets the empty-state text; the list and delete replies decide whether it is visible.
     */
    private void setData() {
        if (mActivity != null && !mActivity.isFinishing())
            tvNoResult.setText(mActivity.getResources().getString(R.string.text_no_workflow));
    }

    /**
     * Set Listeners
     */
    private void setListeners() {
        rvWorkFlowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mLinearLayoutManager.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

                // mCanLoadMore works as a gate: true means another page may be requested. It is
                // cleared before the request and set back to true in onLoadFinished for every
                // loader id, so each scroll event does not fire a new request.
                if (mCanLoadMore) {
                    // Fires when the last row is on screen. For example, with 10 items and 5
                    // visible from position 5, 5 + 5 >= 10. findFirstVisibleItemPosition returns
                    // -1 when no row is laid out, and that case is skipped.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        // For example, 10 loaded of 25 total asks for page 2. The remind id of the
                        // last loaded item goes with the request as the point to continue from.
                        if (mWorkFlowList.size() < totalWorkflow) {
                            pageCount = pageCount + 1;
                            mCanLoadMore = false;
                            hitGetWorkFlowList(false, mWorkFlowList.get(mWorkFlowList.size() - 1).getWorkFlowRemindId(), pageCount);
                        }
                    }
                }

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 without the centre progress bar, since the
                // swipe indicator is already showing. pageCount 1 makes getWorkFlowListData clear
                // the list before adding rows.
                pageCount = 1;
                hitGetWorkFlowList(false, "", pageCount);
            }
        });
    }

    /**
     * Initialize Variables
     */
    private void initializeVaribales() {
        pageCount = 1;
        // Casting here fails early if the host is not an AppCompatActivity. onLoadFinished later
        // casts the same activity to NavigationActivity.
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowList = new ArrayList<>();
    }

    /**
     * Find Ids
     */
    private void findAllViews(View view) {
        tvNoResult = view.findViewById(R.id.tv_no_result);
        rvWorkFlowList = view.findViewById(R.id.rv_workflow_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        pbLoading = view.findViewById(R.id.progressbar);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorDarkBlue);
        // MULTIPLY with white tints the spinner drawable.
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Hit Get WorkFlow List Service
     */
    public void hitGetWorkFlowList(boolean isProgress, String mRemindId, int mPageCount) {
        // Both values are kept in fields because onCreateLoader and getWorkFlowListData read them
        // from there and not from the bundle.
        isProgressShow = isProgress;
        pageCount = mPageCount;
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("method", "get_workflow_list_new");
                    JSONObject paramsObj = new JSONObject();
                    // The user id comes from stored preferences and falls back to an empty string.
                    paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsObj.put("device_type", "android");
                    paramsObj.put("remind_id", mRemindId);
                    paramsObj.put("cate_id", "1");
                    jsonObj.put("params", paramsObj);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonObj.toString());
                    // restartLoader starts a new load for this id, and a result from an earlier
                    // load under the same id is no longer delivered. A newer page or refresh
                    // therefore replaces an older pending one.
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_LIST, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // No loader will run, so onLoadFinished will not reopen the paging gate or stop
                // the swipe indicator; both are done here.
                mCanLoadMore = true;
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Hit Delete WorkFlow Service
     */
    public void hitDeleteWorkFlow(String mDeletedWorkFlowId, int mPosition, String mType) {

        // onLoadFinished finds the row to change by the item stored here, so a later play/pause
        // request or a refresh does not shift it.
        mDeletedItem = mWorkFlowList.get(mPosition);
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("method", "delete_workflow_new");
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsObj.put("workflow_id", mDeletedWorkFlowId);
                    paramsObj.put("type", mType);
                    jsonObj.put("params", paramsObj);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonObj.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(DELETE_WORKFLOW, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds the same request shape as hitDeleteWorkFlow with the caller's type, but under
     * PLAY_PAUSE_WORKFLOW, so onLoadFinished changes the row's status instead of removing it.
     */
    public void hitPlayPauseWorkFlow(String mWorkFlowId, int mPosition, String mType) {
        mPlayPauseItem = mWorkFlowList.get(mPosition);
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("method", "delete_workflow_new");
                    JSONObject paramsObj = new JSONObject();
                    paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsObj.put("workflow_id", mWorkFlowId);
                    paramsObj.put("type", mType);
                    jsonObj.put("params", paramsObj);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonObj.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(PLAY_PAUSE_WORKFLOW, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Later pages and refreshes load without the centre progress bar, while delete and status
        // requests always show it.
        if (id == GET_WORKFLOW_LIST) {
            if (pageCount == 1 && isProgressShow)
                pbLoading.setVisibility(View.VISIBLE);
        } else {
            pbLoading.setVisibility(View.VISIBLE);
        }
        // The URL and request string come from the bundle built by the hit methods; a missing
        // request string becomes "".
        return new NetworkLoader(mActivity, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // This runs for every loader id and also for a null reply, so spinners always stop and
        // paging reopens even when a request fails.
        pbLoading.setVisibility(View.GONE);
        mCanLoadMore = true;

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null reply leaves the list and empty-state view unchanged.
        if (data != null) {
            if (loader.getId() == GET_WORKFLOW_LIST) {
                getWorkFlowListData(data);
            } else if (loader.getId() == DELETE_WORKFLOW) {
                try {
                    if (data.getInt("success") == 1) {
                        // A delete reply carries the new total, which is kept both in the field
                        // used for paging and in preferences.
                        totalWorkflow = data.getInt("workflow_counts");
                        App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("workflow_counts"));
                        // remove(Object) removes the first element equal to the stored item.
                        mWorkFlowList.remove(mDeletedItem);
                        if (mWorkFlowList.size() > 0)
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
                    // The row is found by object, so its current index is used even if rows were
                    // added or removed since the request.
                    int position = mWorkFlowList.indexOf(mPlayPauseItem);
                    if (data.getInt("success") == 1 && position >= 0) {
                        // Status "0" becomes the only "1", and every other row is reset to "0".
                        // For example, statuses 1,0,0 after switching the second row become 0,1,0.
                        // Only this activation calls hitGeofenceService; any status other than "0"
                        // or "1" is left as it is.
                        if (mWorkFlowList.get(position).getWorkFlowStatus().equals("0")) {
                            for (int i = 0; i < mWorkFlowList.size(); i++) {
                                if (i == position) {
                                    mWorkFlowList.get(i).setWorkFlowStatus("1");
                                } else {
                                    mWorkFlowList.get(i).setWorkFlowStatus("0");
                                }
                            }
                            mWorkFlowAdapter.notifyDataSetChanged();
                            ((NavigationActivity) mActivity).hitGeofenceService();
                        } else if (mWorkFlowList.get(position).getWorkFlowStatus().equals("1")) {
                            // Switching a "1" row back to "0" leaves the other rows unchanged.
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
     * Nothing is released here, because the list and adapter belong to the fragment rather than
     * the loader.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int what, Bundle data, int arg1, String strArg, Object objArg) {
        // Returns false for every message.
        return false;
    }

    /**
     * Reads the pageCount stored when the request was sent to decide whether to replace or append.
     * A reply whose success is not 1 leaves the list and views unchanged.
     */
    private void getWorkFlowListData(JSONObject data) {
        try {
            if (data.getInt("success") == 1) {

                totalWorkflow = data.getInt("total");
                App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("total"));
                // Page 1 replaces the whole list, so a refresh drops rows that the server no
                // longer returns.
                if (pageCount == 1) {
                    mWorkFlowList.clear();
                }
                JSONArray workflowArray = data.getJSONArray("result");
                if (workflowArray != null) {
                    if (workflowArray.length() > 0) {
                        for (int i = 0; i < workflowArray.length(); i++) {
                            JSONObject workFlowObject = workflowArray.getJSONObject(i);
                            WorkFlowListBean workFlowListBean = new WorkFlowListBean();
                            // A missing key throws JSONException, which stops the loop. Items
                            // parsed before it stay in the list, and the adapter is notified.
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
                }
                // Both branches notify the adapter; only the visibility of the empty-state text
                // differs.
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
            mWorkFlowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set Data to Recyclerview
     */
    private void setAdapterToRecyclerView() {
        // The scroll listener reads positions from this same manager to decide when to ask for the
        // next page.
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowList.setLayoutManager(mLinearLayoutManager);
        // The adapter shares mWorkFlowList, so changes to the list show up after a notify call. A
        // click opens the details screen with type "1" in the DashboardSelfHelpFragment that
        // hosts this tab's SelfHelpFragment.
        mWorkFlowAdapter = new WorkFlowListAdapter(mActivity, this, mWorkFlowList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                Bundle bundle = new Bundle();
                // The position indexes mWorkFlowList directly, which is the same list the adapter
                // shows.
                bundle.putString("workflowId", mWorkFlowList.get(position).getWorkFlowId());
                bundle.putString("workflowName", mWorkFlowList.get(position).getWorkFlowName());
                bundle.putString("type", "1");
                WorkFlowDetailsFragment workFlowDetailsFragment = new WorkFlowDetailsFragment();
                workFlowDetailsFragment.setArguments(bundle);

                ((DashboardSelfHelpFragment) getParentFragment().getParentFragment()).openFragment(workFlowDetailsFragment);
            }
        }, true);
        rvWorkFlowList.setAdapter(mWorkFlowAdapter);
    }

    /**
     * Delete Workflow Popup
     */
    public void showDeletePopup(final String mDeletedWorkFlowId, final int mDeletedPosition) {
        if (mActivity != null && !mActivity.isFinishing()) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View v = inflater.inflate(R.layout.layout_workflow_cancel_popup, null);
            final Dialog dialog = new Dialog(mActivity);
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
                    // The dialog closes before the request is sent, so it cannot be pressed twice
                    // for the same delete.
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
