/*
 * Shows the user's studies as a paged list loaded from the server, lets the user open a study's
 * participation link or download its consent form, and lets the user pick several studies to
 * delete. Each server call puts a JSON request string into a Bundle and restarts a loader on the
 * activity's loader manager under its own id, and onLoadFinished then handles the result according
 * to that id. Paging is tracked in currentpage and totalpage. The rows are held in the shared data
 * list of string maps, which backs the SimpleAdapter, and the is_checkbox_show and is_checked keys
 * in each row drive the row checkboxes. Delete mode is switched by deleteButtonShowHide, and a
 * successful delete reloads the list from page 1.
 */
package com.eldaro.fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;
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
 * The fragment serves as its own loader callbacks, as the list's refresh and load-more listener,
 * as the click listener for the three text controls, and as the change listener for the select-all
 * checkbox.
 */
public class MainStudyFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger, View.OnClickListener, CheckBox.OnCheckedChangeListener {
    /**
     * This is the Message.what value that the handler turns into an alert dialog.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * The three loader ids must be different from each other, because onLoadFinished and
     * onCreateLoader tell the requests apart only by id.
     */
    private static final int GET_STUDY_LOADER = 1005;
    private static final int GET_STUDY_URL_LOADER = 1006;
    private static final int DELETE_STUDY_LOADER = 1007;
    /**
     * This request code is used when the parent fragment starts HistoryDescription for a study
     * link.
     */
    protected static final int WEBVIEW_INTENT = 202;
    private PullAndLoadListView listView;
    SimpleAdapter studyAdapter;
    private ProgressDialog mDialog;
    /**
     * Each map is built by creatItem, so all twelve keys are present in every row. getView,
     * checkCheckBoxValue and onClick call equals directly on the values of these keys.
     */
    List<HashMap<String, String>> data;
    /**
     * This value is read from the response's "total" field and compared with currentpage in
     * onLoadMore, so it is treated as the number of pages. It stays 0 until the first page has
     * loaded.
     */
    int totalpage;
    private SmoothProgressBar smoothProgressBar;
    /**
     * The page number starts at 1. It goes up before a load-more request, is set back to 1 on
     * refresh, and is moved back down when a later page fails to load.
     */
    int currentpage = 1;
    int position = -1;
    /**
     * When this is true, onCreateView starts loading the first page right away.
     */
    private boolean preLoading;
    private TextView tvDelete;
    private TextView tvCancel;
    private TextView tvSelectAll;
    private CheckBox cbSelectAll;
    private View viewOptions;
    /**
     * This is true while the list is in selection mode. It decides whether a press on tv_delete
     * enters that mode or sends the delete request.
     */
    private boolean deleteClicked = false;

    @Override
    public boolean onMessage(int msgId, Bundle msgData, int what, String arg1, Object object) {
        switch (msgId) {
            default:
                break;
        }
        return false;
    }

    public MainStudyFrag() {
    }

    public MainStudyFrag(boolean preLoading) {
        this.preLoading = preLoading;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootview = inflater.inflate(R.layout.main_study_frag, container, false);
        // The dialog is shown only while the delete loader runs, and it cannot be cancelled.
        mDialog = new ProgressDialog(getActivity());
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
        // The adapter binds four keys to four text views, and getView adds the per-row checkbox,
        // the consent icon and the click handlers on top of that.
        studyAdapter = new SimpleAdapter(getActivity(), data, R.layout.study_list_item, new String[]{"study_title", "start_date", "labelText", "buttonText"}, new int[]{R.id.assess_name, R.id.assess_status, R.id.tv_status, R.id.sync_status}) {
            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                View v = super.getView(pos, convertView, parent);
                TextView action = v.findViewById(R.id.sync_status);
                ImageView mConsentDownload = v.findViewById(R.id.iv_consent_download);
                mConsentDownload.setVisibility(View.VISIBLE);
                CheckBox cbSelect = v.findViewById(R.id.cb_select);
                // The listener is removed before setChecked is called, because a recycled view
                // still holds the previous row's listener. That listener would otherwise write
                // this row's state into another row's map.
                cbSelect.setOnCheckedChangeListener(null);


                // The checkbox is shown only in selection mode, and its checked state is restored
                // from is_checked.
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


                final int color = Color.parseColor("#07b989");
                action.setBackgroundColor(color);
                // The consent icon appears only for rows whose buttonText is "Finished", ignoring
                // case, which replaces the VISIBLE state set a few lines above.
                if (data.get(pos).get("buttonText").equalsIgnoreCase("Finished")) {
                    mConsentDownload.setVisibility(View.VISIBLE);

                } else {
                    mConsentDownload.setVisibility(View.GONE);
                }

                mConsentDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty link, or one whose text is "null", does nothing. Otherwise the
                        // form is queued with DownloadManager under the study title, and the
                        // download is shown in the notification bar.
                        if (!data.get(pos).get("download_consent_form").equalsIgnoreCase("") && !data.get(pos).get("download_consent_form").equalsIgnoreCase("null")) {
                            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(data.get(pos).get("download_consent_form"));
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setTitle(data.get(pos).get("study_title"));
                            request.setDescription("Download in progress");
                            /* Show the download in the notification bar. */
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            downloadManager.enqueue(request);
                            Toast.makeText(getActivity(), R.string.consnt_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on rows that are "Finished" or "Expired" are ignored.
                        if (!data.get(pos).get("buttonText").equalsIgnoreCase("Finished") && !data.get(pos).get("buttonText").equalsIgnoreCase("Expired")) {
                            // The click is reported through App.trackEventUsingMixPanel before the
                            // request is made.
                            App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(pos).get("buttonText") + " button is Clicked in archive study");
                            // A screening study (type "0") whose user is eligible for the main
                            // study is requested as type "1". For example, type "0" with
                            // eligible_for_main "1" sends study_type "main", while type "0" with
                            // eligible_for_main "0" sends "screening".
                            if (data.get(pos).get("type").equals("0") && data.get(pos).get("eligible_for_main").equals("1")) {
                                getMainStudyUrl("1", data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
                            } else {
                                getMainStudyUrl(data.get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
                            }
                        }
                    }
                });
                // Each tick stores the new state in the row, then brings the select-all box up to
                // date and redraws the list.
                cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            data.get(pos).put("is_checked", "1");
                        } else {
                            data.get(pos).put("is_checked", "0");
                        }
                        checkCheckBoxValue();
                        studyAdapter.notifyDataSetChanged();
                    }
                });
                return v;
            }
        };
        listView.setAdapter(studyAdapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        // The first page is loaded through the list's refresh path, so the refresh header is shown
        // while it runs.
        if (preLoading) {
            listView.prepareForRefresh();
            listView.onRefresh();
        }
        return rootview;
    }

    /**
     * Ticks the select-all box only when every row has is_checked equal to "1", and stops at the
     * first row that is unchecked. An empty list leaves the box unticked. For example, rows ticked
     * as 1, 1, 0 give false.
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
        // The listener is taken off while the box is changed, because onCheckedChanged would
        // otherwise overwrite is_checked on every row. With it removed, unticking the box leaves
        // the two ticked rows in the example as they are.
        cbSelectAll.setOnCheckedChangeListener(null);

        if (allSelect) {
            cbSelectAll.setChecked(true);
        } else {
            cbSelectAll.setChecked(false);
        }
        // The listener is attached again after every call, even outside selection mode.
        cbSelectAll.setOnCheckedChangeListener(MainStudyFrag.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returning activity, whatever its request or result code, reloads the list from the
        // first page.
        setRefresh();

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds {method: getstudymain, params: {user_id, domain_id, page}} with the page number sent
     * as a string. restartLoader replaces any list load that is still running under the same id.
     */
    public void loadStudyPage() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("method", "getstudymain");

            JSONObject params = new JSONObject();

            params.put("user_id",App.getString(App.PREF.USERID, ""));
            params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", currentpage + "");
            jsonRequest.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonRequest.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for a study's participation link, and the result is handled in the
     * GET_STUDY_URL_LOADER branch of onLoadFinished.
     */
    public void getMainStudyUrl(String study_type, String study_id, String subdomain) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("method", "participatestudy");

            JSONObject params = new JSONObject();

            params.put("user_id",App.getString(App.PREF.USERID, ""));
            params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", study_id);
            // "0" (ignoring case) is sent as "screening", and any other type is sent as "main".
            params.put("study_type",  study_type.equalsIgnoreCase("0") ? "screening" : "main");
            params.put("subdomain", subdomain);

            jsonRequest.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonRequest.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_URL_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        if (id == DELETE_STUDY_LOADER) {
            mDialog.show();
        }
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        if (loader.getId() == DELETE_STUDY_LOADER) {
            mDialog.dismiss();
        }
        Utils.destroyLoader((AppCompatActivity) getActivity(), loader.getId());
        if (data != null) {
            try {

                switch (loader.getId()) {
                    case GET_STUDY_LOADER:
                        // Only a success value of 1 fills the list. Any other value rolls the page
                        // back and shows the server's errstr text.
                        if (data.getInt("success") == 1) {

                            setDataToList(data, loader);

                        } else {
                            onStudyListFailed();
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case GET_STUDY_URL_LOADER:
                        // If the fragment is no longer attached, the link response is dropped.
                        if (getActivity() == null)
                            break;
                        Intent intent = new Intent(getActivity(), HistoryDescription.class);
                        // An empty link, or one whose text is "null", shows the no_link message
                        // instead of opening the page.
                        if (!data.getString("url").equalsIgnoreCase("") && !data.getString("url").equalsIgnoreCase("null")) {
                            intent.putExtra("url", data.getString("url"));
                            intent.putExtra("is_from_study", "study");

                            // The page is opened from the parent fragment using the WEBVIEW_INTENT
                            // request code.
                            getParentFragment().startActivityForResult(intent, WEBVIEW_INTENT);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_link), Toast.LENGTH_LONG).show();

                        }

                        break;
                    case DELETE_STUDY_LOADER:
                        // A response to the delete request reloads page 1 without reading any
                        // fields from it.
                        setRefresh();

                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null response rolls back a failed list load, and for every loader id it shows a
            // general alert through the handler.
            if (loader.getId() == GET_STUDY_LOADER) {
                onStudyListFailed();
            }
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }

    }

    /**
     * Page 1 leaves selection mode, unticks the select-all box without firing its listener, and
     * clears the rows before adding new ones. Later pages are added to the end of the list.
     */
    private void setDataToList(JSONObject data, Loader<JSONObject> loader) {
        if (data != null) {
            try {
                JSONArray studyArray = data.getJSONArray("studyArr");
                totalpage = data.getInt("total");
                // status is always empty, and it is stored under the study_status key.
                String status = "";
                if (currentpage == 1) {
                    deleteButtonShowHide(false);
                    cbSelectAll.setOnCheckedChangeListener(null);
                    cbSelectAll.setChecked(false);
                    this.data.clear();
                }
                for (int i = 0; i < studyArray.length(); i++) {
                    JSONObject item = studyArray.getJSONObject(i);
                    if (currentpage == 1) {
                        // The second column shows both dates as one string, "<start> to <end>",
                        // each formatted by convertDateFormatForStudy. Rows on page 1 always start
                        // with no checkbox shown and not ticked.
                        this.data.add(creatItem(item.getString("study_title"), App.getApp().convertDateFormatForStudy(item.getString("start_date")) + " to " + App.getApp().convertDateFormatForStudy(item.getString("end_date")), status, item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"), item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form"), "0", "0"));
                    } else {
                        // A later page that arrives during selection mode shows its checkboxes and
                        // copies the select-all state. For example, on page 2 with select-all
                        // ticked, the flags are "1" and "1".
                        if (cbSelectAll.getVisibility() == View.VISIBLE) {

                            if (cbSelectAll.isChecked()) {
                                this.data.add(creatItem(item.getString("study_title"), App.getApp().convertDateFormatForStudy(item.getString("start_date")) + " to " + App.getApp().convertDateFormatForStudy(item.getString("end_date")), status, item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"), item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form"), "1", "1"));
                            } else {
                                this.data.add(creatItem(item.getString("study_title"), App.getApp().convertDateFormatForStudy(item.getString("start_date")) + " to " + App.getApp().convertDateFormatForStudy(item.getString("end_date")), status, item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"), item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form"), "1", "0"));
                            }
                        } else {
                            this.data.add(creatItem(item.getString("study_title"), App.getApp().convertDateFormatForStudy(item.getString("start_date")) + " to " + App.getApp().convertDateFormatForStudy(item.getString("end_date")), status, item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"), item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form"), "0", "0"));

                        }


                    }
                }
            } catch (Exception e) {
                // A parse error stops adding the rest of the page, but the rows already added stay
                // and the code below still runs.
                e.printStackTrace();
            }
        }
        // The delete controls are shown only when there is at least one row.
        if (this.data != null && this.data.size() > 0) {
            tvDelete.setVisibility(View.VISIBLE);
            viewOptions.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
            viewOptions.setVisibility(View.GONE);
        }

        // The adapter is notified after every page, followed by completing both the pull-to-refresh
        // and load-more indicators.
        studyAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }


    /**
     * Arguments are matched by position, so callers must pass all twelve values in this order.
     * Index 10 is is_checkbox_show and index 11 is is_checked.
     */
    private HashMap<String, String> creatItem(String... data) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("study_title", data[0]);
        item.put("start_date", data[1]);
        item.put("study_status", data[2]);
        item.put("study_id", data[3]);
        item.put("type", data[4]);
        item.put("subdomain", data[5]);
        item.put("labelText", data[6]);
        item.put("buttonText", data[7]);
        item.put("eligible_for_main", data[8]);
        item.put("download_consent_form", data[9]);
        item.put("is_checkbox_show", data[10]);
        item.put("is_checked", data[11]);
        return item;

    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    /**
     * Undoes the increment from onLoadMore, so the next load-more asks for the same page again.
     * For example, if page 3 fails, currentpage goes back to 2, and the next onLoadMore asks for
     * page 3 again. Page 1 stays at 1.
     */
    private void onStudyListFailed() {
        if (currentpage > 1) {
            currentpage--;
        }
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogFragment df;
            switch (msg.what) {
                case SHOW_DIALOG:

                    // The message data built by App.createMessage becomes the dialog's arguments.
                    df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();

                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };

    @Override
    public void onLoadMore() {
        // The page number is raised before it is checked. With totalpage 3 and currentpage 3, it
        // becomes 4, no request is made, and only the load-more indicator is stopped.
        currentpage++;
        if (currentpage <= totalpage) {
            loadStudyPage();
        } else {
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Every refresh starts again from page 1, and setDataToList then replaces the rows instead
        // of adding to them.
        currentpage = 1;
        loadStudyPage();
    }

    public int getCurrentPage() {
        return currentpage;
    }

    public void setRefresh() {
        // This does nothing until onCreateView has created the list.
        if (listView != null) {
            listView.prepareForRefresh();
            onRefresh();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                // Toggling the box triggers onCheckedChanged only while the fragment is attached
                // as its listener.
                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(false);
                } else {
                    cbSelectAll.setChecked(true);
                }
                break;
            case R.id.tv_cancel:
                // Cancel leaves selection mode and clears both flags on every row.
                deleteButtonShowHide(false);
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("is_checkbox_show", "0");
                    data.get(i).put("is_checked", "0");
                }
                studyAdapter.notifyDataSetChanged();
                // The listener is removed before unticking, so leaving selection mode does not run
                // the select-all handler.
                cbSelectAll.setOnCheckedChangeListener(null);
                cbSelectAll.setChecked(false);
                break;
            case R.id.tv_delete:
                // The first press shows the checkboxes and enters selection mode, and the next
                // press, now labelled "done", sends the delete request.
                if (!deleteClicked) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).put("is_checkbox_show", "1");
                    }
                    studyAdapter.notifyDataSetChanged();
                    cbSelectAll.setOnCheckedChangeListener(this);
                    deleteButtonShowHide(true);
                } else {
                    // Joins the ids of ticked rows with commas and no leading comma. For example,
                    // row 0 unticked, row 1 with id 7 ticked and row 2 with id 9 ticked give
                    // "7,9".
                    String studyId = "";
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).get("is_checked").equals("1")) {
                            if (i == 0) {
                                studyId += (data.get(i).get("study_id"));
                            } else {
                                if (studyId.length() > 0) {
                                    studyId += "," + data.get(i).get("study_id");
                                } else {
                                    studyId += (data.get(i).get("study_id"));
                                }
                            }

                        }

                    }
                    // If no row is ticked, the request is not sent and an alert asks the user to
                    // select at least one study.
                    if (studyId != null && studyId.length() > 0) {
                        hitStudyDelete(studyId);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_select_atleast_one_alert), Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }


    /**
     * Sends {method: deletestudy, params: {user_id, domain_id, action: selecteddelete, study_id}},
     * where study_id is the comma-separated list. The DELETE_STUDY_LOADER id brings up the
     * progress dialog.
     */
    private void hitStudyDelete(String studyId) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("method", "deletestudy");

            JSONObject params = new JSONObject();

            params.put("user_id",App.getString(App.PREF.USERID, ""));
            params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("action", "selecteddelete");
            params.put("study_id", studyId);


            jsonRequest.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonRequest.toString());
            getActivity().getSupportLoaderManager().restartLoader(DELETE_STUDY_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void deleteButtonShowHide(boolean isShow) {
        // This does nothing while the fragment is detached, because the labels come from
        // getResources(). deleteClicked is kept in step with the tv_delete label.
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
        studyAdapter.notifyDataSetChanged();
    }
}
