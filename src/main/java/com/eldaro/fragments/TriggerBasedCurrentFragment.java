/*
 * Shows a paged list of trigger messages fetched from the study web service, and lets the user
 * mark entries as read or delete them. Page requests, read requests and delete requests are each
 * sent through a NetworkLoader under their own loader id, and onLoadFinished sends each JSON reply
 * to the matching handler. The list rows are backed by the shared data list of string maps. The
 * delete button, the row checkboxes and the select-all checkbox change "is_checkbox_show" and
 * "is_checked" flags in that list and then ask the adapter to redraw. A finished delete reloads
 * the list from page 1, and loading more pages raises currentpage until it passes totalpage.
 */
package com.eldaro.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.TriggerEventActivity;
import com.eldaro.activities.TriggerEventUrlActivity;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loader callback, pull-to-refresh and load-more listener, click listener and
 * select-all checkbox listener, so all of these callbacks share the fields below.
 */
public class TriggerBasedCurrentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger, View.OnClickListener,CompoundButton.OnCheckedChangeListener {


    /**
     * Row models for the adapter, one map per trigger, holding "1"/"0" strings for flags. The
     * adapter reads this list in place, so every change must be followed by notifyDataSetChanged.
     */
    List<HashMap<String, String>> data;
    SimpleAdapter triggerAdapter;
    protected static final int WEBVIEW_INTENT = 207;
    private static final int SHOW_DIALOG = 1;
    /**
     * The loader ids are all different, so restarting one kind of request only replaces an earlier
     * request of the same kind.
     */
    private static final int GET_TRIGGER_LOADER = 1022;
    private static final int READ_TRIGGER_MESSAGE = 1023;
    private static final int DELETE_TRIGGER_MESSAGE = 1024;
    /**
     * currentpage is 1-based: page 1 replaces the list and later pages are appended. totalpage is
     * taken from the "total" field of each page reply.
     */
    int currentpage = 1, totalpage;
    /**
     * Modal progress dialog, shown only while a delete request is running.
     */
    private ProgressDialog mDialog;
    int position = -1;
    private SmoothProgressBar smoothProgressBar;
    int listPostion = 0;
    private PullAndLoadListView listView;
    private TextView tvDelete, tvSelectAll, tvCancel;
    /**
     * True while delete mode is active. It decides whether the next tap on the delete label enters
     * delete mode or sends the delete request.
     */
    private boolean deleteClicked = false;
    private View viewOptions;
    private CheckBox cbSelectAll;

    /**
     * When true, onCreateView starts a refresh as soon as the list and its listeners are set up.
     */
    private boolean preLoading;

    public TriggerBasedCurrentFragment() {

    }

    /**
     * Only this constructor sets preLoading; the no-argument one leaves it false.
     */
    public TriggerBasedCurrentFragment(boolean preLoading) {
        this.preLoading = preLoading;

    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {

        boolean isHandle = true;

        switch (id) {
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(this);

        View rootview = inflater.inflate(R.layout.frag_trigger_based_current, container, false);
        // Not cancelable, so the user cannot dismiss it while a delete request is in progress.
        mDialog = new ProgressDialog(getActivity());
        // Set your progress dialog Message
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);

        smoothProgressBar = rootview.findViewById(R.id.google_now);
        listView = rootview.findViewById(R.id.studylist);

        tvDelete = rootview.findViewById(R.id.tv_delete);
        tvCancel = rootview.findViewById(R.id.tv_cancel);
        tvSelectAll = rootview.findViewById(R.id.tv_select_all);
        cbSelectAll = rootview.findViewById(R.id.cb_select_all);
        viewOptions = rootview.findViewById(R.id.view_options);

        tvDelete.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        data = new ArrayList<HashMap<String, String>>();
        // Binds each map's "message", "start_date" and "buttonText" values to the three row text
        // views. getView then adds the per-row checkbox, colour and action-button behaviour.
        triggerAdapter = new SimpleAdapter(getActivity(), data, R.layout.trigger_list_item, new String[]{"message", "start_date", "buttonText"},
                new int[]{R.id.tv_message, R.id.tv_date, R.id.tv_action}) {
            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {

                listPostion = pos;
                View v = super.getView(pos, convertView, parent);

                LinearLayout triggerLayout = v.findViewById(R.id.ll_triggers);
                TextView action = v.findViewById(R.id.tv_action);
                CheckBox cbSelect = v.findViewById(R.id.cb_select);

                // Rows are recycled, so the old listener is removed first; otherwise the
                // setChecked calls below would fire it and write this row's state into another
                // row's map.
                cbSelect.setOnCheckedChangeListener(null);

                // The checkbox is visible only when the row is in delete mode, and its checked
                // state is restored from the map on every bind.
                if (data.get(pos).get("is_checkbox_show").equals("1")) {
                    cbSelect.setVisibility(View.VISIBLE);
                    if (data.get(pos).get("is_checked").equals("1")) {
                        cbSelect.setChecked(true);
                    } else {
                        cbSelect.setChecked(false);
                    }
                } else {
                    cbSelect.setChecked(false);
                    cbSelect.setVisibility(View.GONE);
                }

                if (getActivity() != null) {
                    // Rows with current "1" get a white background and a visible action button,
                    // labelled "Got it" when trigger_action is "1". Rows with current "0" get a
                    // gray background, and their button is hidden only for trigger_action "1".
                    if (data.get(pos).get("current").equals("1")) {

                        triggerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                        action.setVisibility(View.VISIBLE);
                        if (data.get(pos).get("trigger_action").equals("1")) {
                            action.setText("Got it");
                        }

                    } else if (data.get(pos).get("current").equals("0")) {

                        triggerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorGray));
                        if (data.get(pos).get("trigger_action").equals("1")) {
                            action.setVisibility(View.GONE);
                        } else {
                            action.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The same fixed colour is applied to the action button on every bind, whatever
                // the row state.
                int color = Color.parseColor("#07b989");
                action.setBackgroundColor(color);

                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The action button does nothing unless the row is current.
                        if (data.get(pos).get("current").equals("1")) {

                            // Sends the read request before opening the detail screen. A read
                            // reply has no case in onLoadFinished, so only a null reply has a
                            // visible effect: the error dialog.
                            hitTriggerReadDelete(1, data.get(pos).get("id"), "");

                            if (data.get(pos).get("trigger_action").equals("1")) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), TriggerEventActivity.class);
                                    intent.putExtra("type", "message");
                                    intent.putExtra("message", data.get(pos).get("message"));
                                    // The preference flag is set before the activity starts, for
                                    // both the message screen and the URL screen.
                                    App.putBoolean(App.PREF.IS_EVENT_BASED_UPDATE,true);
                                    startActivity(intent);
                                }
                            } else {

                                App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(pos).get("buttonText") + " button is Clicked in event based triggers");

                                // The URL screen opens only when attempt_url is present, non-empty
                                // and not the literal text "null" (in any letter case).
                                if (data.get(pos).get("attempt_url") != null && data.get(pos).get("attempt_url").length() > 0 && !data.get(pos).get("attempt_url").equalsIgnoreCase("null")) {
                                    if (getActivity() != null) {
                                        Intent intent = new Intent(getActivity(), TriggerEventUrlActivity.class);
                                        intent.putExtra("type", "alert");
                                        intent.putExtra("url", data.get(pos).get("attempt_url"));
                                        App.putBoolean(App.PREF.IS_EVENT_BASED_UPDATE,true);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                });

                cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Storing the state in the map lets it survive view recycling, because
                        // getView restores it from the map.
                        if (isChecked) {
                            data.get(pos).put("is_checked", "1");
                        } else {
                            data.get(pos).put("is_checked", "0");
                        }

                        // Rechecks whether every row is now checked, so the select-all box follows
                        // the row boxes.
                        checkCheckBoxValue();
                        triggerAdapter.notifyDataSetChanged();
                    }
                });

                return v;
            }
        };

        listView.setAdapter(triggerAdapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);

        // Puts the list into its refreshing state right after the refresh listener is attached.
        if (preLoading) {
            listView.prepareForRefresh();
            listView.onRefresh();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Unlike the action button, a row tap always opens a screen. It only sends the read
            // request when the row is current.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // list positions are offset by one for the pull-to-refresh header
                if (data.get(position - 1).get("current").equals("1")) {

                    hitTriggerReadDelete(1, data.get(position - 1).get("id"), "");

                }

                if (data.get(position - 1).get("trigger_action").equals("1")) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), TriggerEventActivity.class);
                        intent.putExtra("type", "message");
                        intent.putExtra("message", data.get(position - 1).get("message"));
                        App.putBoolean(App.PREF.IS_EVENT_BASED_UPDATE,true);
                        startActivity(intent);
                    }
                } else {

                    App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(position - 1).get("buttonText") + " button is Clicked in event based triggers");

                    if (data.get(position - 1).get("attempt_url") != null && data.get(position - 1).get("attempt_url").length() > 0 && !data.get(position - 1).get("attempt_url").equalsIgnoreCase("null")) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), TriggerEventUrlActivity.class);
                            intent.putExtra("type", "alert");
                            intent.putExtra("url", data.get(position - 1).get("attempt_url"));
                            App.putBoolean(App.PREF.IS_EVENT_BASED_UPDATE,true);
                            startActivity(intent);
                        }
                    }
                }
            }

        });

        return rootview;
    }

    /**
     * Builds a "sendtoarchive" request with the stored user and domain ids. action 1 marks
     * triggerId as read, 2 deletes without sending any ids, and 3 deletes the comma-separated ids
     * in triggerArray.
     */
    private void hitTriggerReadDelete(int action, String triggerId, String triggerArray) {

        JSONObject requestJson = new JSONObject();
        try {

            requestJson.put("method", "sendtoarchive");

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));

            if (action == 1) {
                params.put("action", "read");
                params.put("trigger_id", triggerId);
            } else if (action == 2) {
                params.put("action", "alldelete");
            } else if (action == 3) {
                params.put("action", "selecteddelete");
                params.put("trigger_id", triggerArray);
            }

            requestJson.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", requestJson.toString());
            // Reads and deletes use different loader ids, so a read started by a tap does not
            // cancel a running delete. Two quick deletes, however, replace each other.
            if (action == 1) {
                getActivity().getSupportLoaderManager().restartLoader(READ_TRIGGER_MESSAGE, bundle, this);
            } else {
                getActivity().getSupportLoaderManager().restartLoader(DELETE_TRIGGER_MESSAGE, bundle, this);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets allSelect only if every row has "is_checked" equal to "1". The loop stops at the first
     * unchecked row, and an empty list leaves it false.
     */
    private void checkCheckBoxValue() {
        boolean allSelect = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).get("is_checked").equals("1")) {
                allSelect = true;
            } else {
                allSelect = false;
                break;
            }
        }

        // The listener is removed during setChecked so that onCheckedChanged does not rewrite
        // every row's flag; it is then attached again.
        cbSelectAll.setOnCheckedChangeListener(null);
        if (allSelect) {
            cbSelectAll.setChecked(true);
        } else {
            cbSelectAll.setChecked(false);
        }
        cbSelectAll.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests the page held in currentpage again, whatever the request or result code.
        loadTriggerMessagePage();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a "gettriggermessage" request for currentpage, passing the page number as a string.
     * Restarting GET_TRIGGER_LOADER replaces any page fetch still running.
     */
    public void loadTriggerMessagePage() {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("method", "gettriggermessage");

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", "" + currentpage);

            requestJson.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", requestJson.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_TRIGGER_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

        // Only deletes show the blocking dialog. Every request goes to the same STUDY endpoint
        // with its JSON string from the bundle.
        if (id == DELETE_TRIGGER_MESSAGE) {
            mDialog.show();
        }
        return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM),
                args.getString("json_req_str"), 1);

    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        // The delete dialog is closed before the null check, so it also closes when the request
        // fails.
        if (loader.getId() == DELETE_TRIGGER_MESSAGE) {
            mDialog.dismiss();
        }
        if (data != null) {

            try {

                switch (loader.getId()) {

                    case GET_TRIGGER_LOADER:

                        // A reply whose "success" is not 1 shows its "errstr" and stops both list
                        // indicators without changing the rows.
                        if (data.getInt("success") == 1) {
                            this.setDataToList(data, loader);
                        } else {
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_SHORT).show();
                            listView.onRefreshComplete();
                            listView.onLoadMoreComplete();
                        }

                        break;

                    case DELETE_TRIGGER_MESSAGE:

                        // The delete reply's content is not inspected: any non-null reply reloads
                        // the list from page 1.
                        setRefresh();
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply missing "success" or "errstr" ends up here. Only page fetches need their
                // spinners stopped.
                if (loader.getId() == GET_TRIGGER_LOADER) {
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete();
                }
            }

        } else {
            // A null reply shows the generic alert dialog through the handler, and stops the
            // spinners for page fetches.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            if (loader.getId() == GET_TRIGGER_LOADER) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
        }

    }


    /**
     * Turns one page reply into row maps and adds them to data. It then updates the delete
     * controls and ends both refresh and load-more states.
     */
    private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {
        if (dataToList != null) {
            try {
                JSONArray triggerMessages = dataToList.getJSONArray("trigger_message");
                totalpage = dataToList.getInt("total");


                // A page 1 result replaces the list and leaves delete mode, so old selection flags
                // are dropped.
                if (currentpage == 1) {
                    deleteButtonShowHide(false);
                    data.clear();
                }

                for (int i = 0; i < triggerMessages.length(); i++) {

                    JSONObject item = triggerMessages.getJSONObject(i);

                    if (currentpage == 1) {
                        data.add(creatItem(item.getString("id"), item.getString("trigger_message"),
                                App.getApp().getLocalDateFromUTCForStudy(item.getString("last_triggered_date")), item.getString("trigger_id"), item.getString("trigger_action"), item.getString("current"), item.getString("buttonText"),
                                item.getString("attempt_url"), "0", "0"));
                    } else {

                        // In delete mode, appended rows show their checkbox, and their checked
                        // state copies the select-all box. For example, when select-all is
                        // checked, page 2 rows are added as "1","1", so the whole list stays
                        // selected.
                        if (cbSelectAll.getVisibility() == View.VISIBLE) {

                            if (cbSelectAll.isChecked()) {
                                data.add(creatItem(item.getString("id"), item.getString("trigger_message"),
                                        App.getApp().getLocalDateFromUTCForStudy(item.getString("last_triggered_date")), item.getString("trigger_id"), item.getString("trigger_action"), item.getString("current"), item.getString("buttonText"),
                                        item.getString("attempt_url"), "1", "1"));
                            } else {
                                data.add(creatItem(item.getString("id"), item.getString("trigger_message"),
                                        App.getApp().getLocalDateFromUTCForStudy(item.getString("last_triggered_date")), item.getString("trigger_id"), item.getString("trigger_action"), item.getString("current"), item.getString("buttonText"),
                                        item.getString("attempt_url"), "1", "0"));
                            }
                        } else {
                            data.add(creatItem(item.getString("id"), item.getString("trigger_message"),
                                    App.getApp().getLocalDateFromUTCForStudy(item.getString("last_triggered_date")), item.getString("trigger_id"), item.getString("trigger_action"), item.getString("current"), item.getString("buttonText"),
                                    item.getString("attempt_url"), "0", "0"));
                        }
                    }
                }
            } catch (Exception e) {
                // Rows added before the failing item stay in the list, and the code below still
                // runs.
                e.printStackTrace();
            }
        }

        // The delete label and options bar are shown only when at least one row exists.
        if (data != null && data.size() > 0) {
            tvDelete.setVisibility(View.VISIBLE);
            viewOptions.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
            viewOptions.setVisibility(View.GONE);
        }

        triggerAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();

    }

    /**
     * The arguments are positional and at least ten are required: id, message, date, trigger id,
     * action, current, button text, URL, checkbox-shown flag and checked flag.
     */
    private HashMap<String, String> creatItem(String... data) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("id", data[0]);
        item.put("message", data[1]);
        item.put("start_date", data[2]);
        item.put("trigger_id", data[3]);
        item.put("trigger_action", data[4]);
        item.put("current", data[5]);
        item.put("buttonText", data[6]);
        item.put("attempt_url", data[7]);
        item.put("is_checkbox_show", data[8]);
        item.put("is_checked", data[9]);
        return item;
    }


    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onLoadMore() {

        // Pre-increments before comparing. For example, with currentpage 2 and totalpage 3, page 3
        // is loaded; the next call makes it 4, which is greater than 3, so only the spinner is
        // stopped.
        if (++currentpage <= totalpage) {
            loadTriggerMessagePage();
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes setDataToList clear the list instead of appending.
        currentpage = 1;
        loadTriggerMessagePage();
    }

    public int getCurrentPage() {
        return currentpage;
    }

    /**
     * Does nothing before onCreateView has created the list view.
     */
    public void refreshCurrentStudyList() {
        if (listView != null) {
            listView.prepareForRefresh();
            onRefresh();
        }
    }

    /**
     * Same as refreshCurrentStudyList; it is also called after a delete reply.
     */
    public void setRefresh() {

        if (listView != null) {
            listView.prepareForRefresh();
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Toggling the box calls onCheckedChanged when its listener is attached, which marks
            // every row.
            case R.id.tv_select_all:

                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(false);
                } else {
                    cbSelectAll.setChecked(true);
                }

                break;

            case R.id.tv_cancel:

                // Leaves delete mode and clears every row's checkbox flags.
                deleteButtonShowHide(false);

                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("is_checkbox_show", "0");
                    data.get(i).put("is_checked", "0");
                }

                triggerAdapter.notifyDataSetChanged();
                // The listener is removed first, so unchecking the box does not go through
                // onCheckedChanged again.
                cbSelectAll.setOnCheckedChangeListener(null);
                cbSelectAll.setChecked(false);

                break;

            case R.id.tv_delete:

                // The first tap enters delete mode by showing every row's checkbox and attaching
                // the select-all listener. The next tap sends the delete.
                if (!deleteClicked) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).put("is_checkbox_show", "1");
                    }
                    triggerAdapter.notifyDataSetChanged();
                    cbSelectAll.setOnCheckedChangeListener(this);
                    deleteButtonShowHide(true);

                } else {

                    // With select-all checked, the all-delete request is sent with no ids.
                    if (cbSelectAll.isChecked()) {

                        hitTriggerReadDelete(2, "", "");

                    } else {
                        // Joins checked row ids with commas and no leading comma. For example,
                        // with row 0 unchecked, row 1 id "7" checked and row 3 id "9" checked, the
                        // result is "7,9".
                        String triggerId = "";
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).get("is_checked").equals("1")) {
                                if (i == 0) {
                                    triggerId = triggerId + data.get(i).get("id");
                                } else {
                                    if (triggerId.length() > 0) {
                                        triggerId = triggerId + "," + data.get(i).get("id");
                                    } else {
                                        triggerId = triggerId + data.get(i).get("id");
                                    }
                                }
                            }
                        }

                        // If nothing is checked, no request is sent and the user is asked to
                        // select at least one row.
                        if (triggerId != null && triggerId.length() > 0) {
                            hitTriggerReadDelete(3, "", triggerId);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.text_select_atleast_one_alert), Toast.LENGTH_LONG).show();
                        }
                    }

                }

                break;
        }
    }

    /**
     * Switches the delete label between its delete and done texts, shows or hides the cancel and
     * select-all controls, and sets deleteClicked. When no activity is attached, nothing changes,
     * including deleteClicked.
     */
    private void deleteButtonShowHide(boolean isShow) {
        if (getActivity() != null) {
            if (isShow) {
                deleteClicked = true;
                tvDelete.setText(getResources().getString(R.string.text_done));
                tvCancel.setVisibility(View.VISIBLE);
                tvSelectAll.setVisibility(View.VISIBLE);
                cbSelectAll.setVisibility(View.VISIBLE);
            } else {
                deleteClicked = false;
                tvDelete.setText(getResources().getString(R.string.text_delete));
                tvCancel.setVisibility(View.GONE);
                tvSelectAll.setVisibility(View.GONE);
                cbSelectAll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener for the select-all box only. It copies the box's state into every loaded row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            for (int i = 0; i < data.size(); i++) {
                data.get(i).put("is_checked", "1");
            }
        } else {

            for (int i = 0; i < data.size(); i++) {
                data.get(i).put("is_checked", "0");
            }
        }

        triggerAdapter.notifyDataSetChanged();
    }

    /**
     * Delivers SHOW_DIALOG messages, built by App.createMessage, to the main-thread UI code.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // commitAllowingStateLoss lets the dialog be added even after the activity has
                    // saved its state. Without an activity, the dialog is dropped.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;

                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    };

}
