/*
 * Shows a paged, pull-to-refresh list of workflow notifications and lets the user mark them read
 * or delete them. Every server call goes through the activity's LoaderManager. The list uses
 * loader id 101, with the last message's id as max_id for later pages, and read/delete actions use
 * id 102. Each call is built as a JSON request with "method" and "params" in a bundle, which
 * onCreateLoader turns into a NetworkLoader. onLoadFinished dispatches on the loader id: list
 * replies go to getWorkFlowMessageData, and read/delete replies change the in-memory list
 * according to the shared type string, which the click, long-press and dialog handlers set before
 * each call. onCreateView must finish its setup steps before any request, because replies and
 * scrolling use the views, layout manager and adapter created there.
 */
package com.eldaro.fragments.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.WorkFlowMessageListBean;
import com.eldaro.R;
import com.eldaro.activities.TriggerEventActivity;
import com.eldaro.adapters.WorkFlowMessageAdapter;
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

public class WOrkFlowMessageListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {

    private static final int SHOW_DIALOG = 1;
    /**
     * Loader ids for the two kinds of request. Restarting either id replaces any earlier load
     * under that id, so only the latest list request and the latest read/delete request deliver
     * results.
     */
    private static final int GET_WORKFLOW_MESSAGE_LIST = 101;
    private static final int READ_DELETE_WORKFLOW_MESSAGE = 102;
    /**
     * Captured once in initializeVaribales. If the fragment has no activity at that point, setData
     * and hitGetWorkFlowMessageList do nothing.
     */
    private Activity mActivity;

    private RecyclerView rvWorkFlowMessageList;
    private TextView tvNoResult;
    private TextView tvMarkAllRead, tvDeleteAll, tvBottomMessage;
    private View viewOptions;
    private ProgressBar pbLoading;

    /**
     * Changed in place by clear, add and remove, and each change is followed by
     * notifyDataSetChanged on the adapter that received this list.
     */
    private ArrayList<WorkFlowMessageListBean> mWorkFlowMessageList;
    /**
     * Set by onLongClick and removed from the list only when a later "delete" reply reports
     * success.
     */
    private WorkFlowMessageListBean mDeletedItem;
    private WorkFlowMessageAdapter mWorkFlowMessageAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * pageCount 1 means the next list reply replaces the list, and a higher value means it is
     * appended. totalMessage holds the server's notification_count and caps paging: more pages are
     * requested only while the list holds fewer items than this.
     */
    private int firstVisibleItemPosition, visibleItemCount, totalItemCount,
            pageCount = 1, totalMessage;
    /**
     * mCanLoadMore true means another page may be requested. It is false while a page request is in
     * flight and set back to true when any list load finishes.
     */
    private boolean mCanLoadMore = true, isProgressShow = true, isUnread = false,
            isServiceHit;

    /**
     * The pending read/delete action: "read", "allRead", "delete" or "allDelete". It keeps its
     * last value between calls. "read" hides the loading spinner and suppresses the error dialog.
     */
    private String type = "read";

    public WOrkFlowMessageListFragment() {

    }

    /**
     * With isServiceHit true, onCreateView requests page 1 at once and shows the spinner. The
     * no-argument constructor leaves it false, so nothing loads until the user refreshes.
     */
    public WOrkFlowMessageListFragment(boolean isServiceHit) {
        this.isServiceHit = isServiceHit;
    }

    /**
     * Shows the error dialog posted from onLoadFinished, only while an activity is attached, using
     * commitAllowingStateLoss so a saved state does not make the commit throw.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_DIALOG:
                DialogFragment df = GenericDialog.newInstance(msg.getData());
                if (null != getActivity()) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().add(df, "Msg")
                            .commitAllowingStateLoss();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater
                .inflate(R.layout.fragment_workflow_message_list, container,
                        false);
        // Order matters: setData needs mActivity and tvNoResult, and setAdapterToRecyclerView
        // creates the layout manager the scroll listener reads and the adapter that replies
        // notify, so it must run before the first request.
        initializeVaribales();
        findAllViews(view);
        setListeners();
        setData();
        setAdapterToRecyclerView();

        if (isServiceHit) {
            // Hitting Api to get message list

            hitGetWorkFlowMessageList(true, "", pageCount);
        }

        return view;
    }

    private void setData() {
        if (mActivity != null && !mActivity.isFinishing()) {
            tvNoResult.setText(mActivity.getResources().getString(
                    R.string.text_no_message));
        }
    }

    private void initializeVaribales() {
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowMessageList = new ArrayList<>();
    }

    private void findAllViews(View view) {

        rvWorkFlowMessageList = view
                .findViewById(R.id.rv_workflow_list);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        swipeRefreshLayout = view
                .findViewById(R.id.swipe_refresh);
        tvMarkAllRead = view.findViewById(R.id.tv_all_read);
        tvDeleteAll = view.findViewById(R.id.tv_all_delete);
        tvBottomMessage = view.findViewById(R.id.tv_bottom_message);
        viewOptions = view.findViewById(R.id.view_options);
        pbLoading = view.findViewById(R.id.progressbar);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorDarkBlue);
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                PorterDuff.Mode.MULTIPLY);

    }

    private void setListeners() {
        tvMarkAllRead.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);

        // Asks for the next page when the last item comes into view. For example, with 5 visible
        // rows, first visible position 15, 20 loaded items and totalMessage 35, 5 + 15 >= 20 and
        // 20 < 35, so page 2 is requested with the 20th item's id as max_id. The check
        // firstVisibleItemPosition >= 0 rejects RecyclerView.NO_POSITION (-1), so an empty list
        // never reaches get(size - 1).
        rvWorkFlowMessageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = mLinearLayoutManager.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItemPosition = mLinearLayoutManager
                        .findFirstVisibleItemPosition();

                if (mCanLoadMore
                        && (visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                        && firstVisibleItemPosition >= 0
                        && mWorkFlowMessageList.size() < totalMessage) {
                    pageCount++;
                    // Blocks further page requests until onLoadFinished for the list loader sets
                    // the flag back, so fast scrolling sends one request per page.
                    mCanLoadMore = false;
                    hitGetWorkFlowMessageList(

                    false,
                            mWorkFlowMessageList.get(
                                    mWorkFlowMessageList.size() - 1)
                                    .getMessageId(), pageCount);
                }
            }
        });

        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Refresh restarts at page 1 with an empty max_id and no centre spinner,
                        // because the swipe indicator already shows progress. The reply then
                        // clears and rebuilds the list.
                        pageCount = 1;
                        hitGetWorkFlowMessageList(false, "", pageCount);
                    }
                });
    }

    /**
     * Stores isProgressShow and pageCount in fields, because onCreateLoader and
     * getWorkFlowMessageData read them from there and not from the bundle. Passing an empty maxId
     * asks for the newest messages. Nothing is sent if mActivity is null or finishing.
     */
    public void hitGetWorkFlowMessageList(boolean isProgressShow,
            String maxId,
            int pageCount) {
        this.isProgressShow = isProgressShow;
        this.pageCount = pageCount;

        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject request = new JSONObject();
                try {
                    request.put("method", "get_workflow_notifications");

                    JSONObject params = new JSONObject();
                    // Falls back to an empty user id when none is stored in preferences.
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("device_type", "android");
                    params.put("max_id", maxId);

                    request.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM,
                            WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", request.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Uses the activity's LoaderManager, so replies still arrive at this
                        // fragment through the callbacks passed here.
                        getActivity().getSupportLoaderManager()
                                .restartLoader(GET_WORKFLOW_MESSAGE_LIST,
                                        bundle,
                                        this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // No load finishes to reopen paging or stop the refresh spinner, so it is done here.
                mCanLoadMore = true;
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(mActivity, R.string.connection_error,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a read_workflow_notification request. The action picks which params go with user_id:
     * for example, action 2 with id "42" sends is_delete "1" and notification_id "42", and any
     * action other than 0 to 3 sends user_id alone. Callers must set type before calling, because
     * onLoadFinished uses type, not the action, to update the list.
     */
    private void hitMessageReadDelete(int action, String messageId) {
        // action 0 = read message
        // action 1 = read all
        // action 2 = delete message
        // action 3 = delete all

        JSONObject request = new JSONObject();
        try {
            request.put("method", "read_workflow_notification");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));

            if (action == 0) {
                params.put("notification_id", messageId);
            } else if (action == 1) {
                params.put("all_read", "1");
            } else if (action == 2) {
                params.put("is_delete", "1");
                params.put("notification_id", messageId);
            } else if (action == 3) {
                params.put("is_delete", "1");
            }

            request.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
            bundle.putString("json_req_str", request.toString());

            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getSupportLoaderManager()
                        .restartLoader(READ_DELETE_WORKFLOW_MESSAGE, bundle,
                                this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        // Reads pageCount, isProgressShow and type as the caller set them before restarting the
        // loader. The spinner shows for a list request only on page 1 with progress requested, and
        // for a read/delete request for every type except "read".
        if (id == GET_WORKFLOW_MESSAGE_LIST) {
            if (pageCount == 1 && isProgressShow) {
                pbLoading.setVisibility(View.VISIBLE);
            }
        } else if (id == READ_DELETE_WORKFLOW_MESSAGE) {
            if (!type.equals("read")) {
                pbLoading.setVisibility(View.VISIBLE);
            }
        }
        return new NetworkLoader(mActivity,
                bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        // Both indicators are hidden on every reply, including a null one, so a failed call never
        // leaves a spinner running.
        pbLoading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        if (loader.getId() == GET_WORKFLOW_MESSAGE_LIST) {
            // allow the next page to be requested
            mCanLoadMore = true;
        }
        if (data != null) {

            if (loader.getId() == GET_WORKFLOW_MESSAGE_LIST) {
                getWorkFlowMessageData(data);
            } else {
                if (loader.getId() == READ_DELETE_WORKFLOW_MESSAGE) {
                    try {
                        // A missing or non-integer notification_count is logged and leaves
                        // totalMessage unchanged, and the reply is still handled below.
                        totalMessage = data.getInt("notification_count");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // A reply without "success" counts as applied because optInt defaults to 1.
                    // With success 0 the type branches are skipped, but the labels below are still
                    // refreshed and the adapter notified.
                    if (data.optInt("success", 1) != 1) {
                        // The server did not apply the change, so the list is left as it is.
                    } else if (type.equalsIgnoreCase("allRead")) {

                        // Only loaded items are marked read here. Items on pages not yet fetched
                        // get their state from the server when loaded.
                        for (int i = 0; i < mWorkFlowMessageList.size(); i++) {
                            mWorkFlowMessageList.get(i).setIsRead("1");
                        }

                        isUnread = false;
                        tvMarkAllRead.setVisibility(View.GONE);

                    } else if (type.equalsIgnoreCase("delete")) {

                        // mDeletedItem comes from the last long-press, so a refresh before the
                        // reply does not shift it.
                        mWorkFlowMessageList.remove(mDeletedItem);
                    } else if (type.equalsIgnoreCase("allDelete")) {
                        // Hides every control and resets pageCount to 1, so the next load after a
                        // delete-all starts from the first page.
                        tvDeleteAll.setVisibility(View.GONE);
                        tvMarkAllRead.setVisibility(View.GONE);
                        viewOptions.setVisibility(View.GONE);
                        tvBottomMessage.setVisibility(View.GONE);
                        mWorkFlowMessageList.clear();
                        pageCount = 1;

                    }

                    if (mActivity != null && !mActivity.isFinishing()) {

                        // The label shows the server count, not the loaded count: one loaded item
                        // gives "delete(N)", and more give "delete all(N)". For example, 20 loaded
                        // of 35 shows the delete-all text with (35). An empty list hides the
                        // controls and shows the no-result text.
                        if (mWorkFlowMessageList.size() > 0) {
                            if (mWorkFlowMessageList.size() == 1) {
                                tvDeleteAll.setText(getString(R.string.text_delete)
                                        + "("
                                        + totalMessage
                                        + ")");

                            } else if (mWorkFlowMessageList.size() > 1) {
                                tvDeleteAll
                                        .setText(getString(
                                                R.string.text_delete_all) + "("
                                                + totalMessage + ")");
                            }
                            tvNoResult.setVisibility(View.GONE);
                        } else {
                            tvDeleteAll.setVisibility(View.GONE);
                            tvMarkAllRead.setVisibility(View.GONE);
                            viewOptions.setVisibility(View.GONE);
                            tvBottomMessage.setVisibility(View.GONE);
                            tvNoResult.setVisibility(View.VISIBLE);
                        }
                    }

                    // Notified for every read/delete reply that has data, including "read"
                    // replies, where the click handler has already updated the item.
                    mWorkFlowMessageAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // No dialog appears while type is "read", which it is at start and after a tap.
            // Because type keeps its last value, a failed list load after an allRead or delete
            // still shows the dialog.
            if (!type.equals("read")) {
                handler.sendMessage(App.createMessage(SHOW_DIALOG,
                        R.string.aleart_title,
                        R.string.alert_message, false, false, true, 0, 0));
            }

        }

    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int what, Bundle data, int arg1, String arg2,
            Object arg3) {
        return false;
    }

    /**
     * Acts only when "success" is 1. Page 1 clears the list first, and later pages append. Any
     * unread item sets isUnread, which page 1 and an "allRead" reply clear.
     */
    private void getWorkFlowMessageData(JSONObject data) {
        try {
            // getInt throws if "success" is missing or not a number. The catch below then only
            // notifies the adapter and leaves the controls as they were.
            if (data.getInt("success") == 1) {
                totalMessage = data.getInt("notification_count");
                // Also saves the count under the NOTIFICATION_COUNT preference, on every
                // successful list reply.
                App.putInt(App.PREF.NOTIFICATION_COUNT,
                        data.getInt("notification_count"));

                // isUnread is reset only for page 1, so an unread item on any loaded page keeps
                // the mark-all-read button visible. For example, page 1 all read and page 2 with
                // one unread item gives isUnread true.
                if (pageCount == 1) {
                    mWorkFlowMessageList.clear();
                    isUnread = false;
                }

                // getJSONArray throws if "notificationlist" is missing. The exception is caught
                // below, and the list shows what is left in it.
                JSONArray messageArray = data.getJSONArray("notificationlist");

                if (messageArray != null && messageArray.length() > 0) {

                    for (int i = 0; i < messageArray.length(); i++) {

                        JSONObject messageObject = messageArray.getJSONObject(i);
                        WorkFlowMessageListBean messageListBean = new WorkFlowMessageListBean();
                        // Each item needs string values for id, message, final_time and is_read. A
                        // missing key throws, which stops the loop and keeps the items already
                        // added.
                        messageListBean.setMessageId(messageObject
                                .getString("id"));
                        messageListBean.setMessage(messageObject
                                .getString("message"));
                        messageListBean.setFinalTime(messageObject
                                .getString("final_time"));
                        messageListBean.setIsRead(messageObject
                                .getString("is_read"));

                        // Only the exact string "0" counts as unread, and any other value is
                        // treated as read.
                        if (messageObject.getString("is_read").equals("0")) {
                            isUnread = true;
                        }

                        mWorkFlowMessageList.add(messageListBean);
                    }
                }
                // A non-empty list shows the bottom message, the delete button and the options
                // bar, and shows mark-all-read only when isUnread is true. An empty list hides
                // them all and shows the no-result text.
                if (mWorkFlowMessageList != null) {
                    if (mWorkFlowMessageList.size() > 0) {
                        tvBottomMessage.setVisibility(View.VISIBLE);
                        tvDeleteAll.setVisibility(View.VISIBLE);
                        viewOptions.setVisibility(View.VISIBLE);

                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (mWorkFlowMessageList.size() == 1) {
                                tvDeleteAll.setText(getString(R.string.text_delete)
                                        + "("
                                        + totalMessage
                                        + ")");

                            } else if (mWorkFlowMessageList.size() > 1) {
                                tvDeleteAll
                                        .setText(getString(
                                                R.string.text_delete_all) + "("
                                                + totalMessage + ")");
                            }
                        }
                        if (isUnread) {
                            tvMarkAllRead.setVisibility(View.VISIBLE);
                        } else {
                            tvMarkAllRead.setVisibility(View.GONE);
                        }

                        mWorkFlowMessageAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(View.GONE);
                    } else {
                        tvBottomMessage.setVisibility(View.GONE);
                        tvDeleteAll.setVisibility(View.GONE);
                        tvMarkAllRead.setVisibility(View.GONE);
                        viewOptions.setVisibility(View.GONE);
                        mWorkFlowMessageAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
            // Notifies the adapter so that items added before the failure appear, although the
            // button visibility is not updated on this path.
            mWorkFlowMessageAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterToRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowMessageList.setLayoutManager(mLinearLayoutManager);
        // A tap marks the item read and redraws the list first, then reports it with type "read"
        // so the reply stays silent, then opens TriggerEventActivity with the message text. type
        // is set before the request because onLoadFinished reads it for the reply.
        mWorkFlowMessageAdapter = new WorkFlowMessageAdapter(mActivity, this,
                mWorkFlowMessageList, new RecyclerViewClickListener() {

                    @Override
                    public void onRecyclerItemClick(int position) {

                        if (mActivity != null && !mActivity.isFinishing()) {

                            type = "read";

                            mWorkFlowMessageList.get(position).setIsRead("1");
                            mWorkFlowMessageAdapter.notifyDataSetChanged();
                            hitMessageReadDelete(0, mWorkFlowMessageList.get(
                                    position).getMessageId());
                            Intent intent = new Intent(mActivity,
                                    TriggerEventActivity.class);
                            intent.putExtra("type", "message");
                            intent.putExtra("message",
                                    mWorkFlowMessageList.get(position)
                                            .getMessage());
                            startActivity(intent);

                        }
                    }
                });
        rvWorkFlowMessageList.setAdapter(mWorkFlowMessageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Mark-all-read is sent at once. Delete-all first asks for confirmation, and only when the
        // list has items.
        switch (v.getId()) {
        case R.id.tv_all_read:
            type = "allRead";
            hitMessageReadDelete(1, "");
            break;

        case R.id.tv_all_delete:
            if (mWorkFlowMessageList != null
                    && mWorkFlowMessageList.size() > 0) {
                showDeleteConfirmationDialog(1, "");
            }
            break;

        default:
            break;
        }
    }

    /**
     * A deleteType of 0 deletes one message, and any other value deletes all. For delete-all, the
     * prompt uses the single-message text when only one item is loaded. type is set only in the
     * positive button, so cancelling leaves the previous type and mDeletedItem in place.
     */
    public void showDeleteConfirmationDialog(final int deleteType,
            final String messageId) {

        String msg = "";
        if (mActivity != null && !mActivity.isFinishing()) {
            if (deleteType != 0) {
                if (mWorkFlowMessageList.size() == 1) {
                    msg = getString(R.string.text_delete_message);

                } else if (mWorkFlowMessageList.size() > 1) {
                    msg = getString(R.string.text_delete_all_messages);
                }
            } else {
                msg = getString(R.string.text_delete_message);
            }

            new AlertDialog.Builder(mActivity)
                    .setTitle("Alert")
                    .setMessage(msg)
                    .setIcon(R.drawable.app_icon)
                    .setPositiveButton(
                            android.R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (deleteType != 0) {
                                        type = "allDelete";
                                        hitMessageReadDelete(3, "");
                                    } else {
                                        type = "delete";
                                        hitMessageReadDelete(2, messageId);
                                    }

                                    dialog.cancel();
                                }
                            }

                    )
                    .setNegativeButton(
                            android.R.string.no,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            }

                    ).show();
        }
    }

    /**
     * position must be a valid index into the current list, or get throws
     * IndexOutOfBoundsException.
     */
    public void onLongClick(int position) {
        // Saved for onLoadFinished, which removes this item once the server confirms the delete.
        mDeletedItem = mWorkFlowMessageList.get(position);
        showDeleteConfirmationDialog(0, mWorkFlowMessageList.get(position)
                .getMessageId());

    }

}
