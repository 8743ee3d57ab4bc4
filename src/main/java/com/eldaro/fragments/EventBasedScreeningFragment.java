/*
 * Shows a paged, pull-to-refresh list of the user's current event-based studies and lets the user
 * act on each one. Every request is a JSON body sent through a NetworkLoader on the activity's
 * loader manager, and onLoadFinished dispatches each reply by loader id. Study rows live in data
 * and drive the outer adapter. One shared surveyList feeds the nested survey list of whichever row
 * is expanded. A row's button either expands that nested list or fetches a participation URL and
 * opens HistoryDescription, and a long press offers opt-out. currentpage, totalpage and
 * openSurveyPosition carry the paging and expansion state between these calls.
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

/**
 * Serves as its own loader callback, load-more listener and refresh listener, so every network
 * reply and every list gesture comes back to this one instance.
 */
public class EventBasedScreeningFragment extends BaseFragment implements LoaderManager
        .LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger {

    /**
     * Message code that the handler turns into a GenericDialog; onLoadFinished sends it whenever a
     * loader returns no JSON.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Each study row is a string map filled by creatItem. The adapter shows four of its keys, and
     * the rest steer the row's button. openStatus "1" marks the row whose survey list is expanded.
     */
    List<HashMap<String, String>> data;
    private boolean surveyOpen = false;


    /**
     * One list backs every nested survey adapter, so it only ever holds the surveys of the study
     * fetched last.
     */
    ArrayList<HashMap<String, String>> surveyList = new ArrayList<>();

    /**
     * 1-based page of the last study request. onLoadMore raises it before requesting, onRefresh
     * resets it to 1, and a failed load steps it back.
     */
    int currentpage = 1;
    private PullAndLoadListView listView;
    SimpleAdapter studyAdapter;
    SimpleAdapter surveyAdapter;
    /**
     * Distinct ids let onLoadFinished tell the four request kinds apart, and restartLoader with
     * the same id replaces a pending request of that kind.
     */
    private static final int GET_STUDY_LOADER = 1015;
    private static final int GET_STUDY_URL_LOADER = 1016;
    private static final int GET_SURVEY_LIST_LOADER = 1017;
    private static final int OPT_OUT_STUDY = 1018;
    /**
     * Read from the reply's "total" and compared against currentpage in onLoadMore, so it is used
     * as the page count; it is 0 until the first reply arrives.
     */
    int totalpage;
    /**
     * Blocking progress dialog, shown only for survey-list and opt-out requests.
     */
    private ProgressDialog mDialog;
    int position = -1;
    int listPostion = 0;
    /**
     * Index in data of the row whose surveys were last requested. An empty survey reply collapses
     * this row, and refreshCurrentStudyList collapses it before reloading.
     */
    int openSurveyPosition = 0;
    private SmoothProgressBar smoothProgressBar;
    private ExpandableHeightListView surveyListView;
    /**
     * Request code used when the parent fragment starts HistoryDescription for a study URL.
     */
    protected static final int WEBVIEW_INTENT = 205;
    /**
     * When true, onCreateView starts a refresh as soon as the list exists.
     */
    private boolean preLoading = false;

    public EventBasedScreeningFragment() {

    }

    public EventBasedScreeningFragment(boolean preLoading) {
        this.preLoading = preLoading;
    }

    /**
     * No id matches the empty switch, so this returns false for every message.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        switch (id) {

        }
        return false;
    }

    // Handler
    Handler handler = new Handler() {
        // Adds the dialog only while an activity is attached; commitAllowingStateLoss lets the add
        // go through even after the activity has saved its state.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootview = inflater.inflate(R.layout.fragment_inter_vention_screening, container, false);
        // Made non-cancelable so the user cannot dismiss it mid-request; onLoadFinished dismisses
        // it when the matching loader finishes.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Loading...");
        mDialog.setCancelable(false);
        smoothProgressBar = rootview.findViewById(R.id.google_now);
        listView = rootview.findViewById(R.id.studylist);
        data = new ArrayList<HashMap<String, String>>();
        // Binds four row keys to four views. "start_date" already holds a "start to end" range
        // built in setDataToList.
        studyAdapter = new SimpleAdapter(getActivity(),
                data, R.layout.study_list_item,
                new String[]{"study_title", "start_date", "labelText", "buttonText"},
                new int[]{R.id.assess_name, R.id.assess_status,
                        R.id.tv_status, R.id.sync_status}) {
            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                // Runs for every row drawn, so listPostion ends up as the last row the list
                // rendered, not the clicked one.
                listPostion = pos;
                View v = super.getView(pos, convertView, parent);
                // The field is reassigned for every row drawn, so it ends up holding the nested
                // list of the last-drawn row; setDataToSurveyList hides that view on an empty
                // reply.
                surveyListView = v.findViewById(R.id.ll_survey_list);
                surveyListView.setExpanded(true);
                TextView action = v.findViewById(R.id.sync_status);
                ImageView consentDownload = v.findViewById(R.id.iv_consent_download);
                if (data.get(pos).get("view_survey_list").equals("1"))
                    surveyListView.setVisibility(View.VISIBLE);
                else
                    surveyListView.setVisibility(View.GONE);
                // This check runs last and sets the visibility in both branches, so openStatus
                // alone decides it. For example, view_survey_list "1" with openStatus "0" ends up
                // GONE.
                if (data.get(pos).get("openStatus").equals("1"))
                    surveyListView.setVisibility(View.VISIBLE);
                else
                    surveyListView.setVisibility(View.GONE);
                int color = Color.parseColor("#07b989");
                action.setBackgroundColor(color);
                // Rows with view_survey_list "1" toggle their survey list, and all other rows
                // request a participation URL. Opening a row only flags it; the redraw happens in
                // setDataToSurveyList once the surveys arrive.
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records an analytics event that carries the row's button text.
                        App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(pos).get("buttonText") + " button is Clicked in event based current study");
                        if (data.get(pos).get("view_survey_list").equals("1")) {
                            if (data.get(pos).get("openStatus").equals("1")) {
                                data.get(pos).put("openStatus", "0");
                                notifyDataSetChanged();
                            } else {
                                // Collapsing every row first keeps at most one survey list
                                // expanded at a time.
                                for (HashMap<String, String> row : data) {
                                    row.put("openStatus", "0");
                                }
                                openSurveyPosition = pos;
                                data.get(pos).put("openStatus", "1");
                                getSurveyList(data.get(pos).get("study_id"));
                            }
                        } else {
                            getScreeningStudyUrl(data.get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
                        }
                    }
                });
                // A new survey adapter is built for each drawn study row over the shared
                // surveyList, and the field keeps the last one, which setDataToSurveyList
                // notifies.
                surveyAdapter = new SimpleAdapter(getActivity(),
                        surveyList, R.layout.row_study_survey_list,
                        new String[]{"survey_name", "start_date", "status"},
                        new int[]{R.id.assess_name, R.id.assess_status,
                                R.id.tv_status}) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView action = v.findViewById(R.id.sync_status);

                        // An empty "action" hides the button; any other value shows a Participate
                        // button.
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
                                App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), "Participate button is Clicked in event" +
                                        " based current study survey list");
                                // Sends the enclosing study's type, id and subdomain captured from
                                // the outer pos; nothing from the survey row itself is sent.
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

        if(preLoading){
            // Puts the header into its refreshing state before onRefresh so the indicator shows
            // during the first load.
            listView.prepareForRefresh();
            listView.onRefresh();
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos is offset by one for the pull-to-refresh header
                if(pos >= 1 && pos <= data.size() && data.get(pos-1).get("opt_out_enabled").equals("1"))
                {
                    showOptoutConfirmationDialog(data.get(pos-1).get("study_id"));
                }

                return false;
            }
        });
        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity, whatever its request or result code, reloads the list from
        // page 1.
        setRefresh();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds {"method":"geteventbasedstudycurrent","params":{user_id, domain_id, page as a
     * string}}. The reply reaches setDataToList, which clears rows only when currentpage is 1, so
     * callers set currentpage before calling.
     */
    public void loadStudyPage(int page) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "geteventbasedstudycurrent");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", page+"");
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonobj.toString());
            // Needs the fragment attached, because the loader manager is taken from the activity.
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the participation URL for one study. A study_type of "0" is sent as "screening" and
     * any other value as "main". The reply is handled under GET_STUDY_URL_LOADER.
     */
    public void getScreeningStudyUrl(String study_type, String study_id, String subdomain) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "participatestudy");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", study_id);
            params.put("is_timebased_study", "2");
            params.put("study_type", study_type.equalsIgnoreCase("0") ? "screening" : "main");
            params.put("subdomain", subdomain);
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_URL_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one study's surveys; onCreateLoader shows the blocking dialog for this id, and the
     * reply goes to setDataToSurveyList.
     */
    private void getSurveyList(String studyId) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "gettimebasedsurveylist");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", studyId);
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_SURVEY_LIST_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Study-page and URL requests show no dialog here; study pages rely on the list's own
        // refresh and load-more indicators.
        if (id == GET_SURVEY_LIST_LOADER || id == OPT_OUT_STUDY) {
            mDialog.show();
        }
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        // Mirrors the show in onCreateLoader, so the dialog is dismissed only for the ids that
        // opened it.
        if (loader.getId() == GET_SURVEY_LIST_LOADER || loader.getId() == OPT_OUT_STUDY) {
            mDialog.dismiss();
        }
        Utils.destroyLoader((AppCompatActivity) getActivity(), loader.getId());
        if (data != null) {
            try {
                switch (loader.getId()) {
                    case GET_STUDY_LOADER:

                        // A success of 1 fills the list. Any other value stops both list
                        // indicators and shows the server's errstr.
                        switch (data.getInt("success")) {
                            case 1:
                                setDataToList(data, loader);
                                break;
                            default:
                                listView.onRefreshComplete();
                                listView.onLoadMoreComplete();
                                Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    case GET_STUDY_URL_LOADER:
                        if (getActivity() == null)
                            break;
                        Intent intent = new Intent(getActivity(), HistoryDescription.class);
                        // An empty URL and the literal string "null" are both treated as no link.
                        if (data.getString("url").equalsIgnoreCase("") || data.getString("url").equalsIgnoreCase("null")) {
                            Toast.makeText(getActivity(), getString(R.string.no_link), Toast.LENGTH_SHORT).show();
                        } else {
                            intent.putExtra("url", data.getString("url"));
                            intent.putExtra("is_from_study", "study");
                            // Sets this flag before the web page opens, for code that reads it
                            // later.
                            App.putBoolean(App.PREF.IS_EVENT_BASED_UPDATE, true);
                            // Started through the parent fragment under WEBVIEW_INTENT.
                            getParentFragment().startActivityForResult(intent, WEBVIEW_INTENT);
                        }
                        break;
                    case GET_SURVEY_LIST_LOADER:
                        setDataToSurveyList(data);
                        break;
                    case OPT_OUT_STUDY:
                        // Only a success of 1 is acted on, by showing the server's message; this
                        // branch does not reload the list.
                        switch (data.getInt("success")) {
                            case 1:
                                Toast.makeText(getActivity(), data.getString("message"), Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (loader.getId() == GET_STUDY_LOADER) {
                // A failed study page steps currentpage back so the next load-more asks for the
                // same page again; for example, a failure on page 3 leaves 2, and onLoadMore then
                // retries 3. Page 1 stays 1.
                if (currentpage > 1) {
                    currentpage--;
                }
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            // Any loader that returns no JSON ends in the generic alert, posted through the
            // handler.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }

    }

    /**
     * Replaces all rows when currentpage is 1 and appends them otherwise; totalpage is updated
     * from every reply. New rows start collapsed with openStatus "0" and an empty status.
     */
    private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {
        if (dataToList != null) {
            try {
                JSONArray studies = dataToList.getJSONArray("studyArr");
                totalpage = dataToList.getInt("total");

                if (currentpage == 1) {
                    data.clear();
                }

                for (int i = 0; i < studies.length(); i++) {
                    JSONObject item = studies.getJSONObject(i);
                    String status = "";
                    String openStatus = "0";
                    // Argument order must match the key order in creatItem, because values are
                    // stored by position.
                    data.add(creatItem(item.getString("study_title"),
                            App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date_time")) + " to " + App.getApp().getLocalDateFromUTCForStudy(item.getString("end_date_time")),
                            status, item.getString("study_id"),
                            item.getString("type"), item.getString("subdomain"),
                            item.getString("view_survey_list"), item.getString("labelText"), item.getString("buttonText"),item.getString("opt_out_enabled"),openStatus));
                }
            } catch (Exception e) {
                // A parse failure stops the loop partway, keeping the rows added before it; the
                // adapter and indicators below are still updated.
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
     * Maps 11 positional values to fixed keys, index 0 to "study_title" through index 10 to
     * "openStatus"; fewer than 11 arguments throws ArrayIndexOutOfBoundsException.
     */
    private HashMap<String, String> creatItem(String... data) {
        HashMap<String, String> item = new HashMap<>();
        item.put("study_title", data[0]);
        item.put("start_date", data[1]);
        item.put("study_status", data[2]);
        item.put("study_id", data[3]);
        item.put("type", data[4]);
        item.put("subdomain", data[5]);
        item.put("view_survey_list", data[6]);
        item.put("labelText", data[7]);
        item.put("buttonText", data[8]);
        item.put("opt_out_enabled", data[9]);
        item.put("openStatus", data[10]);
        return item;
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onLoadMore() {
        // Raised before the bounds check. With totalpage 3, a load-more on page 3 moves
        // currentpage to 4, sends no request and only stops the footer indicator.
        currentpage++;
        if (currentpage <= totalpage) {
            loadStudyPage(currentpage);
        } else {
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Replaces surveyList wholesale with the new reply. A parse failure clears it, which falls
     * through to the empty branch and collapses the row.
     */
    private void setDataToSurveyList(JSONObject jsonObject) {
        if (data != null) {
            try {

                JSONArray surveys = jsonObject.getJSONArray("survey_list");
                surveyList.clear();
                for (int i = 0; i < surveys.length(); i++) {
                    JSONObject item = surveys.getJSONObject(i);
                    surveyList.add(creatSurveyItem(item.getString("action"),
                            item.getString("status"), item.getString("survey_no"),
                            item.getString("survey_name"), App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date"))
                                    + " to " + App.getApp().getLocalDateFromUTCForStudy(item.getString("end_date"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
                surveyList.clear();
            }
        }
        // An empty result collapses the row at openSurveyPosition and hides the nested list instead of
        // showing an empty one.
        if (surveyList.size() > 0) {
            // Both adapters are notified so the expanded study row redraws its nested list with
            // the new surveys.
            surveyAdapter.notifyDataSetChanged();
            studyAdapter.notifyDataSetChanged();
        } else {
            surveyListView.setVisibility(View.GONE);
            // Resets the flag set by the row click, so the next tap on that row fetches again
            // instead of collapsing.
            data.get(openSurveyPosition).put("openStatus", "0");
            studyAdapter.notifyDataSetChanged();
            surveyOpen = false;
        }
    }

    /**
     * Five positional values; "start_date" receives the already formatted "start to end" range.
     */
    private HashMap<String, String> creatSurveyItem(String... data) {
        HashMap<String, String> item = new HashMap<>();
        item.put("action", data[0]);
        item.put("status", data[1]);
        item.put("survey_no", data[2]);
        item.put("survey_name", data[3]);
        item.put("start_date", data[4]);
        return item;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes setDataToList clear the old rows when the reply arrives; until then
        // they stay on screen.
        currentpage = 1;
        loadStudyPage(1);
    }

    public int getCurrentPage() {
        return currentpage;
    }

    public void refreshCurrentStudyList(){

        // Collapses the last opened row, with a bounds check, before reloading from page 1.
        if (openSurveyPosition < data.size()) {
            data.get(openSurveyPosition).put("openStatus", "0");
            studyAdapter.notifyDataSetChanged();
        }


        // listView is null until onCreateView has run, so calls made before then do nothing.
        if(listView != null){
            listView.prepareForRefresh();
            onRefresh();
        }
    }

    /**
     * Reloads from page 1 like refreshCurrentStudyList, but leaves any expanded row as it is until
     * the new rows replace it.
     */
    public void setRefresh(){
        if(listView != null){
            listView.prepareForRefresh();
            onRefresh();
        }
    }

    public void showOptoutConfirmationDialog(final String studyId){
        // Skips the dialog when the activity is gone or finishing. Yes sends the opt-out request
        // and No only closes the dialog.
        if(getActivity() != null && !getActivity().isFinishing()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getResources().getString(R.string.popup_title))
                    .setMessage(getActivity().getResources().getString(R.string.text_opt_out_alert_message))
                    .setIcon(R.drawable.app_icon)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hitOptOutApi(studyId);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Sends "studyoptout" for one study under OPT_OUT_STUDY; onCreateLoader shows the blocking
     * dialog, and a successful reply shows the server's message.
     */
    private void hitOptOutApi(String studyId) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "studyoptout");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", studyId);
            params.put("is_timebased_study", "2");
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(OPT_OUT_STUDY, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
