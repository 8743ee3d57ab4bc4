/*
 * Shows the user's workflow notifications in a paged, pull-to-refresh list and lets them mark
 * messages read or delete them, one at a time or all at once. onCreateView builds the views and
 * the adapter, then asks for page one. Scrolling to the end asks for the next page, keyed by the
 * id of the last loaded message, and swipe-to-refresh reloads page one. List fetches and
 * read/delete actions use two loader ids, each wrapping a JSON request in a NetworkLoader, and
 * onLoadFinished handles each reply by its loader id. The field type records the last action sent,
 * which decides both the local change a reply applies and whether a failure shows a dialog.
 */
package com.eldaro.fragments;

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

public class AlertsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {

    //Loader Id
    private final static int GET_WORKFLOW_MESSAGE_LIST = 0X65;
    /**
     * Separate ids keep list fetches and read/delete actions from replacing each other.
     * restartLoader with an id already in use drops that earlier loader, so only the latest
     * request of each kind delivers a result.
     */
    private final static int READ_DELETE_WORKFLOW_MESSAGE = 0X66;
    /**
     * Message code the handler turns into a GenericDialog when a read/delete reply or a list reply
     * is missing.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * tvDeleteAll's label carries the server's total count, for example "(12)", and switches
     * between the single and the "all" wording by list size.
     */
    private TextView tvNoResult, tvMarkAllRead, tvDeleteAll, tvBottomMessage;
    private RecyclerView rvWorkFlowMessageList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter is given mWorkFlowMessageList itself, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    private WorkFlowMessageAdapter mWorkFlowMessageAdapter;
    /**
     * Holds every loaded page in order. Page one clears it, and later pages append to it.
     */
    private ArrayList<WorkFlowMessageListBean> mWorkFlowMessageList;
    private ProgressBar pbLoading;
    private View viewOptions;
    private Activity mActivity;

    //for paging
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * pageCount counts the pages requested since the last reset to 1. Only the value 1 matters
     * further on: it clears the list and allows the full-screen progress bar. totalMessage is the
     * server's notification_count and caps paging.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItemPosition, pageCount = 1, totalMessage;
    /**
     * isProgressShow is true only for the first load from onCreateView, so refreshes and later
     * pages show no full-screen spinner.
     */
    private boolean mCanLoadMore = true, isProgressShow = true, isUnread = false, isServiceHit = true;
    /**
     * Takes one of "read", "allRead", "delete" or "allDelete". It is set just before each
     * read/delete request and read back when the reply arrives.
     */
    private String type = "read";
    /**
     * The message picked for a single delete. It is removed only after the server confirms.
     */
    private WorkFlowMessageListBean mDeletedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter must exist before the first request, because onCreateLoader and
        // onLoadFinished touch pbLoading, the labels and mWorkFlowMessageAdapter.
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_workflow_message_list, container, false);
        // mActivity is set first, because findAllViews, setData and every request check it.
        initializeVaribales();
        findAllViews(view);
        setListeners();
        setData();
        // The layout manager is created in this step, and the scroll listener added earlier reads
        // it. No scroll event can arrive before the view is returned, so this order works.
        setAdapterToRecyclerView();

        if (isServiceHit) {
            // The first load passes an empty max_id and shows the full-screen progress bar.
            hitGetWorkFlowMessageList(true, "", pageCount);
        }
        return view;
    }

    private void setData() {
        if (mActivity != null && !mActivity.isFinishing()) {
            tvNoResult.setText(mActivity.getResources().getString(R.string.text_no_message));
        }
    }

    private void initializeVaribales() {
        // Kept as a field so the request methods can check isFinishing before they build requests
        // or show UI.
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowMessageList = new ArrayList<>();
    }

    private void findAllViews(View view) {
        rvWorkFlowMessageList = view.findViewById(R.id.rv_workflow_list);
        tvNoResult = view.findViewById(R.id.tv_no_result);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        tvMarkAllRead = view.findViewById(R.id.tv_all_read);
        tvDeleteAll = view.findViewById(R.id.tv_all_delete);
        tvBottomMessage = view.findViewById(R.id.tv_bottom_message);
        viewOptions = view.findViewById(R.id.view_options);
        pbLoading = view.findViewById(R.id.progressbar);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorDarkBlue);
        // MULTIPLY with white leaves the spinner's own colours unchanged.
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    private void setListeners() {
        tvMarkAllRead.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);

        rvWorkFlowMessageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The three values come from the layout manager on every scroll event and are kept
                // in fields only for this check.
                visibleItemCount = mLinearLayoutManager.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                // mCanLoadMore true means a page request is allowed. It is cleared before
                // requesting, so repeated scroll events ask for each page only once, and it is set
                // again in onLoadFinished.
                if (mCanLoadMore) {
                    // Fires when the last visible row reaches the end of the adapter. For example,
                    // 5 visible rows starting at position 15 out of 20 gives 20 >= 20.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // firstVisibleItemPosition is -1 when nothing is laid out. The size check
                        // stops paging once every message the server counts is loaded, for example
                        // 20 loaded out of 35 continues, while 35 out of 35 stops.
                        if (firstVisibleItemPosition >= 0 && mWorkFlowMessageList.size() < totalMessage) {
                            pageCount += 1;
                            mCanLoadMore = false;
                            // The next page is asked for by max_id, the id of the last message
                            // held, so pageCount here only records that this is not the first
                            // page.
                            hitGetWorkFlowMessageList(false, mWorkFlowMessageList.get(mWorkFlowMessageList.size() - 1).getMessageId(), pageCount);
                        }
                    }

                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes getWorkFlowMessageData clear the list before it adds the
                // reply, so a refresh replaces the list instead of appending to it. The swipe
                // spinner is the only indicator shown.
                pageCount = 1;
                hitGetWorkFlowMessageList(false, "", pageCount);
            }
        });
    }


    /**
     * <p>
     * Hits the service to get complete work flow message list
     * </p>
     */

    public void hitGetWorkFlowMessageList(boolean isProgressShow, String maxId, int pageCount) {
        // Both values are stored before the activity check, so onCreateLoader and
        // getWorkFlowMessageData can see them later when the loader runs.
        this.isProgressShow = isProgressShow;
        this.pageCount = pageCount;

        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (ConstantUtil.isNetworkAvailable(mActivity)) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "get_workflow_notifications");
                JSONObject params = new JSONObject();

                // user_id comes from preferences, with an empty default if none is stored.
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                params.put("device_type", "android");
                // An empty max_id asks for the newest messages; a message id asks for messages
                // after it.
                params.put("max_id", maxId);
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                bundle.putString("json_req_str", jsonobj.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The loader belongs to the activity's LoaderManager and this fragment is the
                    // callback, so a second list request replaces one still running.
                    getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_MESSAGE_LIST, bundle, this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_LONG).show();
            // The swipe spinner is stopped here because onLoadFinished will not run for this
            // attempt.
            swipeRefreshLayout.setRefreshing(false);
            if (pageCount > 1) {
                // No page request was started, so the same page can be requested again later.
                this.pageCount = pageCount - 1;
                mCanLoadMore = true;
            }
        }
    }

    // 0: read one, 1: read all, 2: delete one, 3: delete all
    private void hitMessageReadDelete(int unReadDeleteType, String messageId) {
        // Every action goes to the same method, read_workflow_notification. The flags chosen below
        // decide whether it marks read or deletes, and whether it acts on one id or on all.
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "read_workflow_notification");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            if (unReadDeleteType == 0) {
                params.put("notification_id", messageId);
            } else if (unReadDeleteType == 1) {
                // Marking all as read sends no id; only user_id and all_read go out.
                params.put("all_read", "1");
            } else if (unReadDeleteType == 2) {
                params.put("is_delete", "1");
                params.put("notification_id", messageId);
            } else if (unReadDeleteType == 3) {
                // Deleting all sends is_delete without an id, which unReadDeleteType 2 includes.
                params.put("is_delete", "1");
            }
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
            bundle.putString("json_req_str", jsonobj.toString());

            if (getActivity() != null && !getActivity().isFinishing()) {
                // Reusing one id means a fast second action, such as tapping two messages,
                // replaces the first loader, and only the later reply reaches onLoadFinished.
                getActivity().getSupportLoaderManager().restartLoader(READ_DELETE_WORKFLOW_MESSAGE, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int loaderId, Bundle bundle) {
        if (loaderId == GET_WORKFLOW_MESSAGE_LIST) {
            // The full-screen bar shows only for the first page with progress requested. Refreshes
            // and later pages rely on the swipe spinner or nothing.
            if (pageCount == 1 && isProgressShow) {
                pbLoading.setVisibility(View.VISIBLE);
            }
        } else if (loaderId == READ_DELETE_WORKFLOW_MESSAGE) {
            // A single "read" runs quietly in the background, while mark-all and the deletes block
            // with the progress bar.
            if (!type.equals("read")) {
                pbLoading.setVisibility(View.VISIBLE);
            }
        }
        // The bundle built by the request methods always carries both keys. The json default keeps
        // the loader from receiving null if one were absent.
        return new NetworkLoader(mActivity, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Both indicators are hidden for every reply, including failed ones, whichever request
        // started them.
        pbLoading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        // allow the next page to be requested once this one has finished
        if (loader.getId() == GET_WORKFLOW_MESSAGE_LIST) {
            mCanLoadMore = true;
        }

        if (data != null && isAdded()) {
            if (loader.getId() == GET_WORKFLOW_MESSAGE_LIST) {
                getWorkFlowMessageData(data);

            } else if (loader.getId() == READ_DELETE_WORKFLOW_MESSAGE) {
                try {
                    // The read/delete reply also carries the new total, which the delete label
                    // below uses.
                    totalMessage = data.getInt("notification_count");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // When the server reports success, only the branch matching `type` runs. A single
                // "read" falls through all of them but still refreshes the count and the delete label.
                if (data.optInt("success", 1) != 1) {
                    // The server did not apply the change, so the list is left as it is.
                } else if (type.equalsIgnoreCase("allRead")) {
                    for (int i = 0; i < mWorkFlowMessageList.size(); i++) {
                        mWorkFlowMessageList.get(i).setIsRead("1");
                    }
                    isUnread = false;
                    tvMarkAllRead.setVisibility(View.GONE);
                } else if (type.equalsIgnoreCase("delete")) {
                    // mDeletedItem was recorded in onLongClick before the confirmation dialog, so a
                    // refresh before the reply does not shift it.
                    mWorkFlowMessageList.remove(mDeletedItem);
                } else if (type.equalsIgnoreCase("allDelete")) {
                    tvDeleteAll.setVisibility(View.GONE);
                    tvMarkAllRead.setVisibility(View.GONE);
                    viewOptions.setVisibility(View.GONE);
                    tvBottomMessage.setVisibility(View.GONE);
                    mWorkFlowMessageList.clear();
                    // Back to page one, so the next fetch clears and rebuilds the list.
                    pageCount = 1;
                }
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (mWorkFlowMessageList.size() > 0) {
                        if (mWorkFlowMessageList.size() == 1) {
                            // One message left picks the single-delete wording, for example
                            // text_delete + "(1)".
                            tvDeleteAll.setText(getString(R.string.text_delete) + "(" + totalMessage + ")");
                        } else if (mWorkFlowMessageList.size() > 1) {
                            tvDeleteAll.setText(getString(R.string.text_delete_all) + "(" + totalMessage + ")");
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
                // Runs for every read/delete reply that arrives, so the marks set by "mark all
                // read" and any removal are redrawn.
                mWorkFlowMessageAdapter.notifyDataSetChanged();


            }


        } else {
            // A null reply, or any reply while the fragment is detached, ends here. The check
            // reads the last read/delete action even when the failed request was a list fetch.
            if (!type.equals("read")) {
                // The dialog is posted through the handler instead of being shown directly inside
                // the loader callback.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int messageWhat, Bundle data, int intArg, String stringArg, Object objArg) {
        // No messages are handled here; false is returned for every call.
        return false;
    }

    private void getWorkFlowMessageData(JSONObject data) {
        try {
            // When success is not 1, nothing changes and the adapter is not notified.
            int success = data.getInt("success");
            if (success == 1) {
                totalMessage = data.getInt("notification_count");
                // The count is also saved to preferences, where other code using
                // NOTIFICATION_COUNT can read it.
                App.putInt(App.PREF.NOTIFICATION_COUNT, data.getInt("notification_count"));

                if (pageCount == 1) {
                    // Only page one clears the list and resets the unread flag. Later pages keep
                    // what is there and add to it.
                    mWorkFlowMessageList.clear();
                    isUnread = false;
                }
                // getJSONArray throws if notificationlist is missing, which ends in the catch
                // below with the list left untouched.
                JSONArray messageArray = data.getJSONArray("notificationlist");
                if (messageArray != null && messageArray.length() > 0) {
                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject messageObject = messageArray.getJSONObject(i);
                        WorkFlowMessageListBean messageListBean = new WorkFlowMessageListBean();
                        messageListBean.setMessageId(messageObject.getString("id"));
                        messageListBean.setMessage(messageObject.getString("message"));
                        messageListBean.setFinalTime(messageObject.getString("final_time"));
                        messageListBean.setIsRead(messageObject.getString("is_read"));
                        if (messageObject.getString("is_read").equals("0")) {
                            // isUnread is set here, reset when page 1 loads and cleared after a
                            // successful "mark all read". One unread message on any loaded page
                            // keeps that button visible.
                            isUnread = true;
                        }
                        mWorkFlowMessageList.add(messageListBean);
                    }
                }

                // The labels and buttons are worked out again after every page from the whole
                // list, not only from the page just added.
                if (mWorkFlowMessageList != null) {
                    if (mWorkFlowMessageList.size() > 0) {
                        tvBottomMessage.setVisibility(View.VISIBLE);
                        tvDeleteAll.setVisibility(View.VISIBLE);
                        viewOptions.setVisibility(View.VISIBLE);
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (mWorkFlowMessageList.size() == 1) {
                                tvDeleteAll.setText(getString(R.string.text_delete) + "(" + totalMessage + ")");
                            } else if (mWorkFlowMessageList.size() > 1) {
                                tvDeleteAll.setText(getString(R.string.text_delete_all) + "(" + totalMessage + ")");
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
                        tvNoResult.setVisibility(View.VISIBLE);
                        mWorkFlowMessageAdapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // If parsing fails partway through a page, the items already added stay, and the
            // adapter is told to redraw them.
            mWorkFlowMessageAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterToRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowMessageList.setLayoutManager(mLinearLayoutManager);
        // The fragment is passed as an IMessenger along with the click listener, so the adapter
        // can reach this fragment's methods.
        mWorkFlowMessageAdapter = new WorkFlowMessageAdapter(mActivity, this, mWorkFlowMessageList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    type = "read";
                    // The item is marked read locally before the server replies, so the list shows
                    // it as read at once.
                    mWorkFlowMessageList.get(position).setIsRead("1");
                    mWorkFlowMessageAdapter.notifyDataSetChanged();
                    // type is "read", so this request shows no progress bar, and a failure shows
                    // no dialog.
                    hitMessageReadDelete(0, mWorkFlowMessageList.get(position).getMessageId());
                    Intent intent = new Intent(mActivity, TriggerEventActivity.class);
                    intent.putExtra("type", "message");
                    // The message text is read from the list again after the adapter refresh. The
                    // list object has not changed, so position still points to the same message.
                    intent.putExtra("message", mWorkFlowMessageList.get(position).getMessage());
                    startActivity(intent);
                }
            }
        });

        rvWorkFlowMessageList.setAdapter(mWorkFlowMessageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_read:
                type = "allRead";
                hitMessageReadDelete(1, "");
                break;
            case R.id.tv_all_delete:
                // Delete-all opens a confirmation only when messages are loaded, so the dialog
                // text is never left empty.
                if (mWorkFlowMessageList != null && mWorkFlowMessageList.size() > 0)
                    showDeleteConfirmationDialog(1, "");
                break;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread building the fragment, so dialogs are
     * added on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG: {
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, instead of throwing.
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                }
                break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * <p>
     * Shows the popup asking confirmation for deleting message
     * </p>
     */
    public void showDeleteConfirmationDialog(final int deleteType, final String messageId) {
        String msg = "";
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Any nonzero deleteType means delete all. The wording depends on how many messages are
        // loaded, so a list of one reads as a single delete.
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
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // type is set before the request so that onLoadFinished applies the
                        // matching local change once the server replies.
                        if (deleteType != 0) {
                            type = "allDelete";
                            hitMessageReadDelete(3, "");
                        } else {
                            type = "delete";
                            hitMessageReadDelete(2, messageId);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void onLongClick(int position) {
        // The item is kept until the server confirms the delete, then it is removed.
        mDeletedItem = mWorkFlowMessageList.get(position);
        // The id is read now, while position still matches the item recorded above.
        showDeleteConfirmationDialog(0, mWorkFlowMessageList.get(position).getMessageId());

    }
}
