/*
 * Shows a paged list of studies fetched from the server and lets the user expand a study's
 * surveys, open a participation link or opt out of a study. Each request is a JSON body sent
 * through a NetworkLoader, with one loader id per kind of request, and onLoadFinished routes each
 * reply by that id. The paging state in currentpage and totalpage is shared by onRefresh,
 * onLoadMore and the page-reply branch, which rolls the page back on failure. The study rows in
 * data and the single shared surveyList back the nested adapters built in getView, and
 * openSurveyPosition tracks the expanded row. A request that returns no reply raises a dialog
 * posted through the handler.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.AdapterView;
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
import com.eldaro.utils.ExpandableHeightListView;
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

public class ScreeningFrag extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger {
    /**
     * What code handled by the handler; any other code falls through to Handler's default
     * handling.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * Loader ids, one per kind of request. restartLoader with the same id replaces a pending
     * request of that kind, while different kinds can run at the same time.
     */
    private static final int GET_STUDY_LOADER = 1001;
    private static final int GET_STUDY_URL_LOADER = 1002;
    private static final int GET_STUDY_SURVEY_URL_LOADER = 1003;
    private static final int OPT_OUT_STUDY = 1004;
    /**
     * Request code used when the parent fragment launches the participation page.
     */
    protected static final int WEBVIEW_INTENT = 201;
    private SmoothProgressBar smoothProgressBar;
    /**
     * Study rows, one map per study with the keys set in creatItem. Index i matches adapter row i
     * and long-click position i + 1.
     */
    List<HashMap<String, String>> data;
    private PullAndLoadListView listView;
    SimpleAdapter studyAdapter, surveyAdapter;
    /**
     * Points at the survey list of whichever row getView built last, and is replaced each time a
     * row is rendered.
     */
    private ExpandableHeightListView surveyListView;
    private ProgressDialog mDialog;
    private boolean surveyOpen = false;
    /**
     * Single survey list shared by every row's survey adapter. It holds only the surveys of the
     * study at openSurveyPosition.
     */
    ArrayList<HashMap<String, String>> surveyList = new ArrayList<>();
    /**
     * When true, onCreateView starts a refresh as soon as the list is set up.
     */
    private boolean preLoading;
    /**
     * 1-based number of the last requested page.
     */
    int currentpage = 1;
    /**
     * totalpage comes from the reply's total field and is the upper bound that onLoadMore checks.
     */
    int totalpage, position = -1;
    int listPostion = 0;
    /**
     * Index in data of the study whose surveys were last requested; it starts at 0.
     */
    int openSurveyPosition = 0;

    public ScreeningFrag() {
    }

    /**
     * When the system recreates the fragment it uses the empty constructor, so preLoading is false
     * in that case.
     */
    public ScreeningFrag(boolean b) {
        this.preLoading = b;
    }

    /**
     * Handles no message codes; every call returns false, whatever the arguments.
     */
    @Override
    public boolean onMessage(final int what, final Bundle data, final int arg1, final String
            str, final Object msg) {
        switch (what) {
            default:
                return false;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // Nothing is shown once the fragment is detached. commitAllowingStateLoss lets
                    // the dialog be added even after the activity has saved its state, but the
                    // dialog is then not restored.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();

                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        super.onViewCreated(this);
        View rootview = inflater.inflate(R.layout.main_study_frag, container, false);
        // Blocking, non-cancelable dialog. onCreateLoader shows it only for the survey-list and
        // opt-out requests.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        smoothProgressBar = rootview.findViewById(R.id.google_now);

        listView = rootview.findViewById(R.id.studylist);

        data = new ArrayList<>();
        // Each from-key fills the view id at the same index: study_title to assess_name,
        // start_date (which holds the formatted date range) to assess_status, labelText to
        // tv_status and buttonText to sync_status.
        studyAdapter = new SimpleAdapter(getActivity(), data, R.layout.study_list_item, new String[]{"study_title", "start_date", "labelText", "buttonText"}, new int[]{R.id.assess_name, R.id.assess_status, R.id.tv_status, R.id.sync_status}) {


            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                // listPostion holds the last row this adapter rendered.
                listPostion = pos;
                final View v = super.getView(pos, convertView, parent);
                // The field is overwritten for each row, so later code that hides surveyListView
                // acts on the last row rendered.
                surveyListView = v.findViewById(R.id.ll_survey_list);
                surveyListView.setExpanded(true);
                final TextView action = v.findViewById(R.id.sync_status);
                ImageView consentView = v.findViewById(R.id.iv_consent_download);
                if (data.get(pos).get("view_survey_list").equals("1")) {
                    surveyListView.setVisibility(View.VISIBLE);
                } else {
                    surveyListView.setVisibility(View.GONE);
                }

                // This check runs last, so the survey list's visibility follows openStatus alone,
                // and a row with view_survey_list 1 stays collapsed until it is opened.
                if (data.get(pos).get("openStatus").equals("1")) {
                    surveyListView.setVisibility(View.VISIBLE);
                } else {
                    surveyListView.setVisibility(View.GONE);
                }

                int color = Color.parseColor("#07b989");
                action.setBackgroundColor(color);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(pos).get("buttonText") + " button is Clicked in current study");
                        // Rows that have surveys toggle their expansion; all other rows go
                        // straight to the participation request.
                        if (data.get(pos).get("view_survey_list").equals("1")) {

                            // Collapsing needs no request, only a redraw.
                            if (data.get(pos).get("openStatus").equals("1")) {
                                data.get(pos).put("openStatus", "0");
                                notifyDataSetChanged();
                            } else {
                                // Only one study is open at a time, since all rows share surveyList.
                                if (openSurveyPosition < data.size()) {
                                    // The bound check covers a list that shrank after a refresh.
                                    // For example, an old index 5 is skipped once a reload leaves
                                    // 3 rows.
                                    data.get(openSurveyPosition).put("openStatus", "0");
                                }
                                // No redraw happens here. The row shows as open when the survey
                                // reply arrives and setDataToSurveyList notifies studyAdapter.
                                openSurveyPosition = pos;
                                data.get(pos).put("openStatus", "1");
                                getSurveyList(data.get(pos).get("study_id"));
                            }


                        } else {
                            getScreeningStudyUrl(data.get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
                        }
                    }
                });

                // A new adapter is built for each rendered row, but all of them wrap the same
                // surveyList, so every expanded row shows the surveys that were fetched last.
                surveyAdapter = new SimpleAdapter(getActivity(), surveyList, R.layout.row_study_survey_list, new String[]{"survey_name", "start_date", "status"}, new int[]{R.id.assess_name, R.id.assess_status, R.id.tv_status}) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView action = v.findViewById(R.id.sync_status);
                        // An empty action hides the button; any other value shows the fixed label
                        // Participate.
                        if (surveyList.get(position).get("action").equals("")) {
                            action.setVisibility(View.GONE);
                        } else {
                            action.setVisibility(View.VISIBLE);
                            action.setText("Participate");
                            int color = Color.parseColor("#07b989");
                            action.setBackgroundColor(color);
                        }

                        action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), "Participate button  is Clicked in current study survey list");
                                // pos belongs to the outer study row, so the request carries that
                                // study's type, id and subdomain; nothing from the survey row is
                                // sent.
                                getScreeningStudyUrl(data.get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
                            }
                        });

                        return v;
                    }
                };
                surveyListView.setAdapter(surveyAdapter);
                return v;
            }
        };
        listView.setAdapter(studyAdapter);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        // Starts loading the first page at once when preLoading is true; otherwise the list waits
        // for a pull or a call to setRefresh.
        if (preLoading) {
            listView.prepareForRefresh();
            listView.onRefresh();
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // List positions are one ahead of data indexes, so position 0 is skipped and, for
                // example, position 3 reads data index 2. The upper bound keeps out any position
                // past the last study.
                if (pos >= 1 && pos <= data.size() && data.get(pos-1).get("opt_out_enabled").equals("1")) {
                    showOptoutConfirmationDialog(data.get(pos-1).get("study_id"));
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity reloads the study list from page 1, whatever the request or result
        // code.
        setRefresh();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The request body is {method, params: {user_id, domain_id, page}}, with page sent as a
     * string. The reply is handled in the GET_STUDY_LOADER branch, and the call needs an attached
     * activity.
     */
    public void loadStudyPage() {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "getstudyscreening");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", "" + currentpage);
            json.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", json.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_LOADER, bundle, this);

        } catch (JSONException e) {
            // A JSONException is only logged. No loader starts, so a refresh indicator already
            // shown is not stopped here.
            e.printStackTrace();
        }
    }

    public void getScreeningStudyUrl(String study_type, String study_id, String subdomain) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "participatestudy");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", study_id);
            // A type of "0", in any letter case, maps to screening, and every other value, such as
            // "1", maps to main. A null type throws before the request is built and is not caught
            // here.
            params.put("study_type", study_type.equalsIgnoreCase("0") ? "screening" : "main");
            params.put("subdomain", subdomain);
            json.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", json.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_URL_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply goes to setDataToSurveyList, which fills the shared surveyList for the row at
     * openSurveyPosition.
     */
    private void getSurveyList(String studyId) {
        JSONObject json = new JSONObject();
        try {
            json.put("method", "getsurveylist");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", studyId);
            json.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", json.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_SURVEY_URL_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(final int id, final Bundle data) {
        // Only the survey and opt-out requests block the screen. Page loads rely on the list's own
        // indicators, and the participation request shows none.
        if (id == GET_STUDY_SURVEY_URL_LOADER || id ==OPT_OUT_STUDY)
            mDialog.show();

        return new NetworkLoader(getActivity(), data.getString(WebUtils.URL_PARAM), data.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(final Loader<JSONObject> loader, final JSONObject data) {
        // Dismisses the dialog in the same cases in which onCreateLoader showed it.
        if (loader.getId() == GET_STUDY_SURVEY_URL_LOADER || loader.getId() ==OPT_OUT_STUDY)
            mDialog.dismiss();
        Utils.destroyLoader((AppCompatActivity) getActivity(), loader.getId());
        if (data != null) {
            try {
                switch (loader.getId()) {
                    case GET_STUDY_LOADER:
                        if (data.getInt("success") == 1) {
                            setDataToList(data, loader);
                        } else {
                            // Undoes the increment from onLoadMore so that the next load-more asks
                            // for the same page again. For example, a failed page 3 puts
                            // currentpage back at 2.
                            if (currentpage > 1) {
                                currentpage--;
                            }
                            listView.onRefreshComplete();
                            listView.onLoadMoreComplete();
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case GET_STUDY_URL_LOADER:
                        if (getActivity() == null)
                            break;
                        Intent intent = new Intent(getActivity(), HistoryDescription.class);
                        // Both an empty url and the literal text null count as no link.
                        if (data.getString("url").equalsIgnoreCase("") || data.getString("url").equalsIgnoreCase("null")) {
                            Toast.makeText(getActivity(), getString(R.string.no_link), Toast.LENGTH_SHORT).show();
                        } else {
                            intent.putExtra("url", data.getString("url"));
                            intent.putExtra("is_from_study", "study");
                            // Started through the parent fragment, so this fragment must be a
                            // child fragment, and the activity result is delivered to the parent.
                            getParentFragment().startActivityForResult(intent, WEBVIEW_INTENT);
                        }
                        break;
                    case GET_STUDY_SURVEY_URL_LOADER:
                        setDataToSurveyList(data);
                        break;
                    case OPT_OUT_STUDY:
                        // A successful opt-out only shows the server message; the list is not
                        // reloaded here.
                        if (data.getInt("success") == 1) {
                            Toast.makeText(getActivity(), data.getString("message"), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply means the request gave no result. The page loader rolls back as it does
            // for a failed reply, and every kind of request gets the generic alert.
            if (loader.getId() == GET_STUDY_LOADER) {
                if (currentpage > 1) {
                    currentpage--;
                }
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string
                    .aleart_title, R.string
                    .alert_message, false, false, true, 0, 0));
        }
    }


    /**
     * Parses studyArr into rows and then stops both list indicators, even when parsing fails
     * partway; rows added before the failure stay in the list.
     */
    private void setDataToList(final JSONObject dataToList, Loader<JSONObject> loader) {
        if (dataToList != null) {
            try {
                JSONArray studyArray = dataToList.getJSONArray("studyArr");
                // total is kept as the page count that onLoadMore compares currentpage against.
                totalpage = dataToList.getInt("total");
                // Page 1 replaces all rows, so a refresh drops the old ones; later pages append to
                // the list.
                if (currentpage == 1) {
                    data.clear();
                }

                for (int i = 0; i < studyArray.length(); i++) {
                    JSONObject item = studyArray.getJSONObject(i);
                    String status = "";
                    String openStatus = "0";

                    // Arguments are positional and must follow creatItem's key order. The
                    // start_date slot holds the range "start to end", and every new row starts
                    // collapsed with an empty status.
                    data.add(creatItem(item.getString("study_title"), App.getApp().convertDateFormatForStudy(item.getString("start_date")) + " to " + App.getApp().convertDateFormatForStudy(item.getString("end_date")), status, item.getString("study_id"), item.getString("type"), item.getString("subdomain"), item.getString("view_survey_list"),item.getString("labelText"),item.getString("buttonText"),item.getString("opt_out_enabled"),openStatus));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data.size() == 0) {

        }

        studyAdapter.notifyDataSetChanged();

        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    /**
     * Maps the positional arguments to row keys by index. All 11 are required; fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    private HashMap<String, String> creatItem(String... str) {
        HashMap<String, String> item = new HashMap<>();
        item.put("study_title", str[0]);
        item.put("start_date", str[1]);
        item.put("study_status", str[2]);
        item.put("study_id", str[3]);
        item.put("type", str[4]);
        item.put("subdomain", str[5]);
        item.put("view_survey_list", str[6]);
        item.put("labelText", str[7]);
        item.put("buttonText", str[8]);
        item.put("opt_out_enabled", str[9]);
        item.put("openStatus", str[10]);
        return item;
    }

    /**
     * Results are copied into data and surveyList, so no data owned by the loader needs releasing.
     */
    @Override
    public void onLoaderReset(final Loader<JSONObject> loader) {

    }

    /**
     * Increments first, then checks. With totalpage 2 and currentpage 2, it becomes 3, makes no
     * request and only stops the indicator; onRefresh later resets it to 1.
     */
    @Override
    public void onLoadMore() {
        currentpage++;
        if (currentpage <= totalpage) {

            loadStudyPage();
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * A reply with no surveys collapses the open row instead of showing an empty list.
     */
    private void setDataToSurveyList(JSONObject jsonObject) {
        if (data != null) {
            try {
                // The whole survey list is replaced on every fetch, also by a reply without
                // survey_list.
                surveyList.clear();
                JSONArray surveyArray = jsonObject.getJSONArray("survey_list");
                for (int i = 0; i < surveyArray.length(); i++) {
                    JSONObject item = surveyArray.getJSONObject(i);
                    surveyList.add(creatSurveyItem(item.getString("action"), item.getString("status"), item.getString("survey_no"), item.getString("survey_name"), App.getApp().convertDateFormatForStudy(item.getString("start_date")) + " to " + App.getApp().convertDateFormatForStudy(item.getString("end_date"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When surveys were found, the study adapter redraws, so the row at openSurveyPosition
        // appears expanded with the new surveys.
        if (surveyList.size() > 0) {
            surveyAdapter.notifyDataSetChanged();
            surveyAdapter.notifyDataSetInvalidated();
            studyAdapter.notifyDataSetChanged();
        } else {
            // When no surveys were found, the row is marked closed again, so the tap produces no
            // visible expansion.
            surveyListView.setVisibility(View.GONE);
            data.get(openSurveyPosition).put("openStatus", "0");
            studyAdapter.notifyDataSetChanged();
            surveyOpen = false;
        }
    }


    /**
     * Positional, like creatItem. The start_date slot holds the formatted range, and survey_no is
     * stored but not bound to any view.
     */
    private HashMap<String, String> creatSurveyItem(String... str) {
        HashMap<String, String> item = new HashMap<>();
        item.put("action", str[0]);
        item.put("status", str[1]);
        item.put("survey_no", str[2]);
        item.put("survey_name", str[3]);
        item.put("start_date", str[4]);
        return item;
    }


    /**
     * Resetting to page 1 makes setDataToList clear data when the reply arrives, so the old rows
     * stay visible until then.
     */
    @Override
    public void onRefresh() {
        currentpage = 1;
        loadStudyPage();
    }

    public int getCurrentPage() {
        return currentpage;
    }

    /**
     * Unlike setRefresh, this closes the open row before reloading.
     */
    public void refreshCurrentStudyList() {
        // The check skips a row no longer in the list. It closes the last row opened before
        // reloading page 1.
        if (openSurveyPosition < data.size()) {
            data.get(openSurveyPosition).put("openStatus", "0");
            studyAdapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.prepareForRefresh();
            onRefresh();
        }
    }

    /**
     * listView is null until onCreateView runs, so calls made before that do nothing.
     */
    public void setRefresh() {
        if (listView != null) {
            listView.prepareForRefresh();
            onRefresh();
        }
    }

    /**
     * Skips the dialog when the activity is gone or finishing, because it could not be shown then.
     * The request is sent only when the user taps the positive button.
     */
    public void showOptoutConfirmationDialog(final String studyId){
        if(getActivity()!=null && !getActivity().isFinishing()){
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.popup_title))
                    .setMessage(getActivity().getResources().getString(R.string.text_opt_out_alert_message))
                    .setIcon(R.drawable.app_icon)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            hitOptOutApi(studyId);
                            dialog.cancel();
                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * The reply is handled in the OPT_OUT_STUDY branch, and is_timebased_study is always sent as
     * "0".
     */
    private void hitOptOutApi(String studyId){
        JSONObject json = new JSONObject();
        try {
            json.put("method", "studyoptout");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", studyId);
            params.put("is_timebased_study", "0");
            json.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", json.toString());
            getActivity().getSupportLoaderManager().restartLoader(OPT_OUT_STUDY, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
