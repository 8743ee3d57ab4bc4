/*
 * Shows a paged list of caregiver requests and lets the user accept or reject each one over the
 * network through loaders. Pull-to-refresh calls onRefresh, which asks for page 1 through
 * buildPageRequest. Scrolling calls onLoadMore, which asks for the next page until the server's
 * total is passed. Both page loaders land in onLoadFinished: successes go to setDataToList and
 * failures go to completeFailedLoad, which closes the list's refresh or load-more state. The row
 * buttons store the request id in pendingReqId and call doUpdateClick, and a successful reply
 * removes that row from caregiverlists, the list the adapter was built with.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.CaregiverAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.CareGiverList;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestedCaregiverFrag extends BaseFragment implements
        View.OnClickListener,
        LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, OnButtonClick, PullAndLoadListView.OnLoadMoreListener,
        PullToRefreshListView.OnRefreshListener {

    /**
     * Value of message.what that makes the handler open a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * These loader ids let onLoadFinished tell apart the first page, a following page and an
     * accept or reject reply.
     */
    private static final int LOADDATA_LOADER = 4131;
    private static final int LOADMORE_LOADER = 4132;
    private static final int UPDATE_LOADER = 4133;
    private PullAndLoadListView caregiverlst;
    private CaregiverAdapter mAdapter;
    private SmoothProgressBar smoothProgressBar;
    private boolean showProgess = false;
    private ArrayList<CareGiverList> caregiverlists = new ArrayList<>();
    private Toolbar mToolbar;
    /**
     * totalpage holds the server's "total" from the last page reply and bounds currentpage in
     * onLoadMore; currentpage is reset to 1 by onRefresh and stepped back after a failed
     * load-more.
     */
    int totalpage, currentpage;
    /**
     * Adapter position of the row whose accept or reject is in flight, or -1 when none;
     * onLoadFinished removes a row only while this is not -1.
     */
    int rowid = -1;
    /**
     * Holds the request id of the row waiting for an accept or reject reply.
     */
    private String pendingReqId;

    public RequestedCaregiverFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.fragment_caregiver, container, false);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
        caregiverlst = rootView.findViewById(R.id.caregiverlist);
        // Listeners are set before onRefresh is called on the list so any callback it raises
        // reaches this fragment.
        caregiverlst.setOnRefreshListener(this);
        caregiverlst.setOnLoadMoreListener(this);
        caregiverlst.onRefresh();
        // mAdapter comes from onCreate, which the fragment lifecycle runs before onCreateView, so
        // it is not null here.
        mAdapter.setOnButtonClick(this);
        caregiverlst.setAdapter(mAdapter);
        return rootView;
    }

    /**
     * No message id is handled, so every call returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle bundle, int arg1, String arg2,
                             Object obj) {
        boolean isActionSucessfull = false;
        switch (id) {
            default:
                isActionSucessfull = false;
                break;

        }
        return isActionSucessfull;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built with the caregiverlists instance itself; setDataToList and the
        // update branch change that list and then call notifyDataSetChanged.
        mAdapter = new CaregiverAdapter(getActivity(), caregiverlists, 1);
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // Only the accept or reject request asks for the progress bar; when the bar field is null,
        // only showProgess is set.
        if (id == UPDATE_LOADER) {
            if (smoothProgressBar == null) {
                showProgess = true;
            } else if (!smoothProgressBar.isShown()) {
                smoothProgressBar.setVisibility(View.VISIBLE);
            }
        }

        // args must carry both the URL and the request string, as built by buildPageRequest or
        // doUpdateClick.
        return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> arg0) {
    }

    /**
     * A reply counts as successful only when its "success" string equals "1", ignoring case;
     * otherwise "errstr" is shown in a toast and the page state is unwound.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // The bar is hidden before the reply is read, so a parse error below still leaves it
            // hidden.
            if (smoothProgressBar != null) {
                smoothProgressBar.setVisibility(View.GONE);
            }
            if (data != null) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case LOADDATA_LOADER:
                        case LOADMORE_LOADER:
                            setDataToList(data, loader);
                            break;
                        case UPDATE_LOADER:
                            // The row is found by its request id, not by rowid, so it is removed
                            // even if its position changed since the click. If no row matches,
                            // nothing is removed, but the adapter is still notified and rowid is
                            // cleared.
                            if (rowid != -1) {
                                for (int i = 0; i < caregiverlists.size(); i++) {
                                    if (caregiverlists.get(i).getId().equals(pendingReqId)) {
                                        caregiverlists.remove(i);
                                        break;
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                rowid = -1;
                            }

                            break;
                    }
                } else {
                    Toast.makeText(getActivity(), data.getString("errstr"),
                            Toast.LENGTH_LONG).show();
                    completeFailedLoad(loader);
                }
            } else {
                // A null reply posts SHOW_DIALOG with the alert title and message strings, and
                // then closes the page state.
                handler.sendMessage(App.createMessage(SHOW_DIALOG,
                        R.string.aleart_title, R.string.alert_message, false, false,
                        true, 0, 0));
                completeFailedLoad(loader);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without "success" or "errstr" lands here, and completeFailedLoad still
            // closes the list's spinner for page loads.
            completeFailedLoad(loader);
        }

    }

    /**
     * Built with the default constructor, so it is bound to the looper of the thread that creates
     * the fragment. The getActivity check skips the dialog if the fragment is detached when the
     * message runs, and commitAllowingStateLoss lets the dialog be added after the activity has
     * saved its state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int param = message.what;
            switch (param) {
                case SHOW_DIALOG:
                    DialogFragment dialoUser = GenericDialog
                            .newInstance(message.getData());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(dialoUser, "Msg").commitAllowingStateLoss();
                    }
                    break;

                default:
                    super.handleMessage(message);
            }
        }
    };

    /**
     * Builds loader arguments for one page: the method, the user id and domain code from
     * preferences with "" as fallback, and the page as a number, serialised under "json_req_str"
     * next to the profile URL. For example, method "caregiverrequest" and page 2 give params with
     * user_id, domain_id and page 2.
     */
    public Bundle buildPageRequest(String method, int page) throws JSONException {
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("method", method);
        JSONObject params = new JSONObject();
        params.put("user_id", App.getString(App.PREF.USERID, ""));
        params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
        params.put("page",page);
        jsonobj.put("params", params);
        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
        bundle.putString("json_req_str",jsonobj.toString());
        return bundle;
    }

    /**
     * Closes whichever list indicator the failed loader had opened; a failed update needs nothing
     * closed. For a load-more, currentpage also steps back so a retry asks for the same page:
     * currentpage 2 is raised to 3 by onLoadMore, the request fails, and it returns to 2.
     */
    private void completeFailedLoad(Loader<JSONObject> loader) {
        if (loader.getId() == LOADDATA_LOADER) caregiverlst.onRefreshComplete();
        if (loader.getId() == LOADMORE_LOADER) {
            currentpage--;
            caregiverlst.onLoadMoreComplete();
        }
    }

    /**
     * A LOADDATA_LOADER reply replaces the list and a LOADMORE_LOADER reply appends to it.
     * "user_caregivers" and "total" are read before the clear, so a reply missing either throws
     * before anything is cleared and the old rows stay. A field missing in one row stops the loop
     * there and keeps the rows already added.
     */
    private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {

        if (dataToList != null) {
            try {
                JSONArray jrr = dataToList.getJSONArray("user_caregivers");
                totalpage = dataToList.getInt("total");
                if (loader.getId() == LOADDATA_LOADER) caregiverlists.clear();
                if (jrr != null) {


                    for (int i = 0; i < jrr.length(); i++) {

                        JSONObject jobj = jrr.getJSONObject(i);
                        CareGiverList careListRow = new CareGiverList();
                        careListRow.setId(jobj.getString("Id"));
                        careListRow.setCaregiver_id(jobj.getString("caregiver_id"));
                        careListRow.setFirstName(jobj.getString("FirstName"));
                        careListRow.setLastName(jobj.getString("LastName"));
                        careListRow.setImage(jobj.getString("Image"));
                        careListRow.setState_name(jobj.getString("state_name"));
                        careListRow.setCountry_name(jobj.getString("country_name"));


                        caregiverlists.add(careListRow);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (caregiverlst.isShown() && caregiverlists.size() == 0) {
        }

        // This runs even after a parse error, so the adapter and the matching list indicator are
        // updated on every call.
        mAdapter.notifyDataSetChanged();
        if (loader.getId() == LOADDATA_LOADER) caregiverlst.onRefreshComplete();
        if (loader.getId() == LOADMORE_LOADER) caregiverlst.onLoadMoreComplete();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * id is the adapter position. The row's request id is kept in pendingReqId before sending so
     * onLoadFinished can find the row, and status 1 is sent as "accept".
     */
    @Override
    public boolean onButtonClick1(int id, Bundle bundle) {
        rowid = id;
        CareGiverList clist = (CareGiverList) mAdapter.getItem(id);
        pendingReqId = clist.getId();
        doUpdateClick(1, clist.getId());
        return false;
    }

    /**
     * Same as onButtonClick1 but with status 2, which doUpdateClick sends as "reject".
     */
    @Override
    public boolean onButtonClick2(int id, Bundle bundle) {
        rowid = id;
        CareGiverList clist = (CareGiverList) mAdapter.getItem(id);
        pendingReqId = clist.getId();
        doUpdateClick(2, clist.getId());
        return false;
    }

    /**
     * Any status other than 1 is sent as "reject". The request runs on the activity's loader
     * manager rather than the fragment's one used for pages. Because restartLoader reuses
     * UPDATE_LOADER, an earlier update still running is replaced and only the latest click's reply
     * is delivered.
     */
    public void doUpdateClick(int status, String id) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "respondtocaregiver");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("req_id", id);
            params.put("response", status == 1 ? "accept" : "reject");
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(UPDATE_LOADER, bundle, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onButtonClick3(int id, Bundle bundle) {
        return false;
    }

    @Override
    public void onLoadMore() {
        try {
            // currentpage is raised before the check; past the last page the indicator is closed
            // but currentpage stays raised until the next refresh. With totalpage 3 and
            // currentpage 3, it becomes 4 and no request is made.
            currentpage++;
            if(currentpage<=totalpage){
                getLoaderManager().restartLoader(LOADMORE_LOADER, buildPageRequest("caregiverrequest",currentpage), this);
            }else{
                caregiverlst.onLoadMoreComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Refresh always restarts from page 1, so setDataToList clears the list when the reply
            // arrives.
            currentpage=1;
            getLoaderManager().restartLoader(LOADDATA_LOADER, buildPageRequest("caregiverrequest",currentpage), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
