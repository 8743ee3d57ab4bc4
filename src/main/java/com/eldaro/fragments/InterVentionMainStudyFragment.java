/*
 * Shows the user's archived time-based studies as a paged, pull-to-refresh list, lets them open a
 * study's web page or download its consent form, and lets them select studies to delete. Each
 * request is a JSON body run through a NetworkLoader on the activity's loader manager, and
 * onLoadFinished sends the reply onward by loader id. Study replies are turned by setDataToList
 * into string maps in data, which back the SimpleAdapter: page 1 replaces the rows and later pages
 * append to them. The per-row "is_checkbox_show" and "is_checked" flags, together with
 * deleteClicked, currentpage, totalpage and loadingMore, are the state shared between the list
 * callbacks, the click handlers and the loader callbacks.
 */
package com.eldaro.fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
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

public class InterVentionMainStudyFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
        PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message code read by handler to show a GenericDialog. It is matched against Message.what,
     * not against loader ids.
     */
    private static final int SHOW_DIALOG = 1;
    SimpleAdapter studyAdapter;
    /**
     * currentpage is the 1-based page last requested. totalpage comes from the reply's "total"
     * field, and onLoadMore compares currentpage against it, so it acts as a page count.
     */
    int currentpage = 1, totalpage;
    /**
     * Rows backing studyAdapter, each a map of strings with the keys set in creatItem. They are
     * changed in place and then redrawn with notifyDataSetChanged.
     */
    List<HashMap<String, String>> data;
    private PullAndLoadListView listView;
    private TextView tvDelete, tvCancel, tvSelectAll;
    private CheckBox cbSelectAll;
    private View viewOptions;
    int position = -1;
    /**
     * True while selection mode is on. Only deleteButtonShowHide sets it, and it decides whether
     * tapping tv_delete opens selection mode or sends the delete request.
     */
    private boolean deleteClicked = false;
    /**
     * Request code used when the parent fragment starts HistoryDescription.
     */
    protected static final int WEBVIEW_INTENT = 204;
    /**
     * Loader ids that onCreateLoader and onLoadFinished branch on. Because restartLoader is used,
     * a new request under one id replaces any pending request under that id.
     */
    private static final int GET_STUDY_LOADER = 1012, GET_STUDY_URL_LOADER = 1013, DELETE_STUDY_LOADER = 1014;
    private SmoothProgressBar smoothProgressBar;
    /**
     * When true, onCreateView starts a refresh as soon as the list exists, with no pull from the
     * user.
     */
    private boolean preLoading;
    /**
     * Non-cancelable progress dialog. It is shown only when the delete loader is created and
     * dismissed when that loader finishes.
     */
    private ProgressDialog mDialog;
    /**
     * Set after a load-more request goes out and cleared by loadStudyPage, so a failed reply can
     * tell a load-more from a refresh and roll currentpage back.
     */
    private boolean loadingMore;

    public InterVentionMainStudyFragment() {

    }

    /**
     * Stores the preLoading flag that onCreateView reads to decide whether to load straight away.
     */
    public InterVentionMainStudyFragment(boolean preLoading) {
        this.preLoading = preLoading;
    }

    /**
     * No message id is handled, so every call returns false.
     */
    @Override
    public boolean onMessage(int id, android.os.Bundle data, int arg1,
                             String actionTag, Object obj) {
        switch (id) {

            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootview = inflater.inflate(
                R.layout.fragment_inter_vention_main_study, container, false);

        // Built once per view; onCreateLoader shows it only for DELETE_STUDY_LOADER.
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

        data = new ArrayList<>();
        // The four keys map by position to the four view ids: study_title to assess_name,
        // start_date to assess_status, labelText to tv_status and buttonText to sync_status.
        studyAdapter = new SimpleAdapter(getActivity(), data, R.layout.study_list_item, new String[]{"study_title",
                "start_date", "labelText", "buttonText"}, new int[]{R.id.assess_name,
                R.id.assess_status, R.id.tv_status, R.id.sync_status}) {

            // Row views are recycled, so every listener here is attached again on each bind and
            // captures the current pos. This keeps clicks tied to the row now shown.
            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                View v = super.getView(pos, convertView, parent);
                TextView action = v.findViewById(R.id.sync_status);

                final ImageView mConsentDownload = v
                        .findViewById(R.id.iv_consent_download);
                mConsentDownload.setVisibility(View.VISIBLE);

                final CheckBox cbSelect = v.findViewById(R.id.cb_select);
                // The listener is detached before setChecked. Otherwise the recycled view's old
                // listener would fire and write "is_checked" into the row it showed before.
                cbSelect.setOnCheckedChangeListener(null);
                // Rows come only from creatItem, so both flag keys are always present. Values are
                // compared as the strings "1" and "0".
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

                // Every row gets the same green action background, whatever its status.
                int color = Color.parseColor("#07b989");
                action.setBackgroundColor(color);
                // The consent form can only be downloaded for finished studies
                if (data.get(pos).get("buttonText").equalsIgnoreCase("Finished")) {
                    mConsentDownload.setVisibility(View.VISIBLE);
                } else {
                    mConsentDownload.setVisibility(View.GONE);
                }

                mConsentDownload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An empty string and the literal text "null", which is how getString
                        // renders a JSON null, both mean there is no form, and the tap does
                        // nothing.
                        if(!data.get(pos).get("download_consent_form").equalsIgnoreCase("") &&
                                !data.get(pos).get("download_consent_form").equalsIgnoreCase("null")) {

                            // The download goes to the system DownloadManager, titled with the
                            // study title, and its notification stays after it completes. The
                            // toast only confirms that the download was queued.
                            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(getActivity().DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(data.get(pos).get("download_consent_form"));
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setTitle(data.get(pos).get("study_title"));
                            request.setDescription("Download in progress");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadManager.enqueue(request);
                            Toast.makeText(getActivity(), R.string.consnt_msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Taps on Finished or Expired rows are ignored. Any other status logs an
                        // event through App with the button text and then requests the study URL.
                        if (!data.get(pos).get("buttonText").equalsIgnoreCase("Finished") &&
                                !data.get(pos).get("buttonText").equalsIgnoreCase("Expired")) {
                            App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName
                                    (), data.get(pos).get("buttonText") + " is Clicked in intervention archive study");

                            // A screening study whose user is eligible continues with the main study
                            if (data.get(pos).get("type").equals("0") && data.get
                                    (pos).get("eligible_for_main").equals("1")) {
                                // Passing "1" makes getMainStudyUrl send study_type "main". In the
                                // else branch the stored type is passed as is: "0" becomes
                                // screening and any other value becomes main.
                                getMainStudyUrl("1", data
                                        .get(pos).get("study_id"), data.get(pos).get("subdomain"));
                            } else {
                                getMainStudyUrl(data
                                        .get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
                            }
                        }
                    }
                });

                // A row toggle updates that row's map, then works out the select-all box again and
                // redraws the list.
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
        // The fragment itself handles both load-more at the bottom and pull-to-refresh at the top.
        listView.setAdapter(studyAdapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        // Puts the list into its refreshing state and starts a refresh as if the user had pulled.
        if (preLoading) {
            listView.prepareForRefresh();
            listView.onRefresh();

        }


        return rootview;
    }

    /**
     * Sets the select-all box only when every row is checked, and stops at the first unchecked
     * row. For example, rows checked, checked, unchecked give false. An empty list skips the loop
     * and leaves it false.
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

        // The select-all listener is detached here so that setChecked does not run
        // onCheckedChanged and overwrite every row. It is attached again afterwards, so select-all
        // stays live after any row toggle.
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
        // Reloads the list from page 1, whatever the request or result code, then passes the
        // result on.
        setRefresh();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the gettimebasedstudyarchive request for currentpage. The user and domain ids come
     * from preferences and default to "", and the page is sent as a string. loadingMore is cleared
     * here, so onLoadMore sets it only after this call.
     */
    public void loadStudyPage() {
        loadingMore = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "gettimebasedstudyarchive");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", "" + currentpage);
            jsonObject.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonObject.toString());
            // The loader manager belongs to the activity, so these ids are shared with anything
            // else that uses it.
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the participatestudy request. is_timebased_study is always "1", and only a study_type
     * of "0" (any case) is sent as "screening". The reply arrives under GET_STUDY_URL_LOADER,
     * where its "url" field is opened.
     */
    public void getMainStudyUrl(String study_type, String study_id, String subdomain) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "participatestudy");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", study_id);
            params.put("is_timebased_study", "1");
            params.put("study_type", study_type.equalsIgnoreCase("0") ? "screening" : "main");
            params.put("subdomain", subdomain);
            jsonObject.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonObject.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_URL_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every id gets a NetworkLoader built from the bundle's URL and body, so the bundle must be
     * one of the three the request builders make. Only a delete request also shows the blocking
     * dialog.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        if (id == DELETE_STUDY_LOADER) {
            mDialog.show();
        }

        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString
                ("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The dialog is dismissed before anything else, so it closes even when data is null.
        if (loader.getId() == DELETE_STUDY_LOADER) {
            mDialog.dismiss();
        }
        // The finished loader is destroyed through Utils before the reply is read; the reply is
        // already held in data.
        Utils.destroyLoader((AppCompatActivity) getActivity(), loader.getId());
        if (data != null) {
            try {
                switch (loader.getId()) {
                    case GET_STUDY_LOADER:
                        // Only success == 1 fills the list. Any other value stops both list
                        // indicators and shows the server's errstr. A missing key throws a
                        // JSONException, which is caught below.
                        if (data.getInt("success") == 1) {
                            setDataToList(data, loader);
                        } else {
                            listView.onRefreshComplete();
                            listView.onLoadMoreComplete();
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case GET_STUDY_URL_LOADER:
                        // The reply can arrive after the fragment has detached, and there is then
                        // no context for the intent.
                        if (getActivity() == null)
                            break;
                        Intent intent = new Intent(getActivity(), HistoryDescription.class);
                        // An empty URL, or one rendered as the text "null", shows a no-link toast
                        // instead of opening anything.
                        if (data.getString("url").equalsIgnoreCase("") || data.getString("url")
                                .equalsIgnoreCase("null")) {
                            Toast.makeText(getActivity(), getString(R.string.no_link), Toast.LENGTH_LONG).show();
                        } else {
                            intent.putExtra("url", data.getString("url"));
                            intent.putExtra("is_from_study", "study");
                            // Started from the parent fragment with WEBVIEW_INTENT, so the parent
                            // fragment receives the result.
                            getParentFragment().startActivityForResult(intent, WEBVIEW_INTENT);
                        }
                        break;


                    // The delete reply is not inspected; any non-null reply reloads from page 1.
                    case DELETE_STUDY_LOADER:
                        setRefresh();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // A failed load-more gives its page back so the next load-more requests it again.
            if (loader.getId() == GET_STUDY_LOADER) {
                // For example, a load-more that moved currentpage from 2 to 3 and then failed sets
                // it back to 2, so the next load-more asks for page 3 again.
                if (loadingMore) {
                    loadingMore = false;
                    currentpage--;
                }
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            // A null reply from any loader shows the generic alert dialog through handler.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message,
                    false, false, true, 0, 0));

        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog
                            .newInstance(msg.getData());
                    // Skipped when the fragment has detached. commitAllowingStateLoss lets the
                    // dialog be added even after the activity's state has been saved.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(df, "Msg").commitAllowingStateLoss();

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * On page 1 it turns off selection mode, unchecks select-all and clears the rows before adding
     * the new ones; later pages append. Each row's date text is two UTC times converted to local
     * time and joined with " to ", and study_status is always "".
     */
    private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {
        if (dataToList != null) {
            try {
                JSONArray studyArray = dataToList.getJSONArray("studyArr");
                totalpage = dataToList.getInt("total");
                if (currentpage == 1) {
                    deleteButtonShowHide(false);
                    // Detaching first keeps setChecked(false) from writing to rows. The listener
                    // stays detached until selection mode or a row toggle attaches it again.
                    cbSelectAll.setOnCheckedChangeListener(null);
                    cbSelectAll.setChecked(false);
                    data.clear();
                }

                String status = "";

                for (int i = 0; i < studyArray.length(); i++) {
                    JSONObject item = studyArray.getJSONObject(i);

                    if (currentpage == 1) {
                        data.add(creatItem(item.getString("study_title"),
                                App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date_time")) + " to " + App.getApp()
                                        .getLocalDateFromUTCForStudy(item.getString("end_date_time")), status,
                                item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"),
                                item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form")
                                , "0", "0"));
                    } else {
                        // Further pages follow the current selection mode
                        if (cbSelectAll.getVisibility() == View.VISIBLE) {
                            if (cbSelectAll.isChecked()) {
                                data.add(creatItem(item.getString("study_title"),
                                        App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date_time")) + " to " + App.getApp()
                                                .getLocalDateFromUTCForStudy(item.getString("end_date_time")), status,
                                        item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"),
                                        item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form")
                                        , "1", "1"));

                            } else {
                                data.add(creatItem(item.getString("study_title"),
                                        App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date_time")) + " to " + App.getApp()
                                                .getLocalDateFromUTCForStudy(item.getString("end_date_time")), status,
                                        item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"),
                                        item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form")
                                        , "1", "0"));
                            }

                        } else {
                            data.add(creatItem(item.getString("study_title"),
                                    App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date_time")) + " to " + App.getApp()
                                            .getLocalDateFromUTCForStudy(item.getString("end_date_time")), status,
                                    item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("labelText"),
                                    item.getString("buttonText"), item.getString("eligible_for_main"), item.getString("download_consent_form")
                                    , "0", "0"));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The delete and options bar are shown only when at least one row exists.
        if (data != null && data.size() > 0) {
            tvDelete.setVisibility(View.VISIBLE);
            viewOptions.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
            viewOptions.setVisibility(View.GONE);
        }

        // Runs on every call, so both refresh and load-more indicators end even after a parse
        // error.
        studyAdapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();

    }

    /**
     * Values are matched to keys by position, so callers must pass twelve in this order: title,
     * date range, status, id, type, subdomain, labelText, buttonText, eligible_for_main, consent
     * URL, checkbox shown, checked. Fewer than twelve throws ArrayIndexOutOfBoundsException.
     */
    private HashMap<String, String> creatItem(String... data) {
        HashMap<String, String> item = new HashMap<>();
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
    public void onLoaderReset(Loader<JSONObject> arg0) {

    }

    /**
     * The page is moved forward before the check. For example, with totalpage 3, a currentpage of
     * 2 becomes 3 and page 3 is loaded; a currentpage of 3 becomes 4, and only the footer is
     * stopped.
     */
    @Override
    public void onLoadMore() {
        currentpage++;
        if (currentpage <= totalpage) {
            loadStudyPage();
            // Set after loadStudyPage because that method clears the flag.
            loadingMore = true;
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Going back to page 1 makes setDataToList clear the rows and leave selection mode.
     */
    @Override
    public void onRefresh() {
        currentpage = 1;
        loadStudyPage();
    }

    /**
     * Returns the last requested page; after a load-more past totalpage this can be beyond the
     * last page.
     */
    public int getCurrentPage() {
        return currentpage;

    }

    /**
     * Does nothing until onCreateView has set listView, so an activity result that arrives before
     * the view exists is ignored.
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
            // Flips the header checkbox. onCheckedChanged then marks all rows, but only while its
            // listener is attached.
            case R.id.tv_select_all:
                if (cbSelectAll.isChecked()) {
                    cbSelectAll.setChecked(false);
                } else {
                    cbSelectAll.setChecked(true);
                }
                break;

            // Leaves selection mode, hides and unchecks every row, and unchecks select-all with
            // its listener detached so no row update runs.
            case R.id.tv_cancel:
                deleteButtonShowHide(false);
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).put("is_checkbox_show", "0");
                    data.get(i).put("is_checked", "0");
                }
                studyAdapter.notifyDataSetChanged();
                cbSelectAll.setOnCheckedChangeListener(null);
                cbSelectAll.setChecked(false);
                break;

            // The first tap shows every row's checkbox and switches on selection mode. The next
            // tap, with deleteClicked set, gathers the checked ids and sends the delete request.
            case R.id.tv_delete:
                if (!deleteClicked) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).put("is_checkbox_show", "1");

                    }
                    studyAdapter.notifyDataSetChanged();
                    cbSelectAll.setOnCheckedChangeListener(this);
                    deleteButtonShowHide(true);
                } else {
                    // Collect the checked study ids as a comma separated list
                    String studyId = "";
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).get("is_checked").equals("1")) {
                            // Joins the ids with commas and no leading comma. For example, checked
                            // rows 0 and 2 with ids 7 and 9 give "7,9", and checked rows 1 and 3
                            // with ids 4 and 5 give "4,5".
                            if (i == 0) {
                                studyId = studyId + data.get(i).get("study_id");
                            } else {
                                if (studyId.length() > 0) {
                                    studyId = studyId + "," + data.get(i).get("study_id");

                                } else {
                                    studyId = studyId + data.get(i).get("study_id");
                                }
                            }
                        }
                    }
                    // If nothing is checked, no request is sent and a toast asks for at least one
                    // selection.
                    if (studyId != null && studyId.length() > 0) {
                        hitStudyDelete(studyId);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string
                                        .text_select_atleast_one_alert),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends deletestudy with action "selecteddelete" and the comma-joined ids. The dialog is shown
     * in onCreateLoader, and any non-null reply reloads page 1.
     */
    private void hitStudyDelete(String studyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "deletestudy");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("action", "selecteddelete");
            params.put("study_id", studyId);
            jsonObject.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonObject.toString());
            getActivity().getSupportLoaderManager().restartLoader(DELETE_STUDY_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Changes nothing when detached, because getResources needs an attached fragment. Otherwise it
     * sets deleteClicked, switches the button label between the done and delete strings, and shows
     * or hides cancel and the select-all controls.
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
     * Select-all handler: sets every row's "is_checked" to match and redraws. getView detaches
     * each row's listener before binding, so the redraw does not feed back into the rows.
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
        studyAdapter.notifyDataSetChanged();

    }


}
