/*
 * Shows the user's accepted caregivers as a paged list with pull-to-refresh and load-more. A pull
 * calls onRefresh and reaching the end calls onLoadMore; each restarts a NetworkLoader with a
 * request from buildPageRequest("caregiveraccepted", page). onLoadFinished checks "success" and
 * has setDataToList turn "user_caregivers" rows into CareGiverList items in caregiverlists, which
 * backs the adapter. currentpage and totalpage hold the paging state, and rowid remembers the row
 * picked in the delete dialog until a DELETE_LOADER result removes it. A row's first button opens
 * Associate_beacon_Act; its second shows a Yes/No dialog whose answer returns through onMessage.
 */
package com.eldaro.fragments;

import android.content.Intent;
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
import com.eldaro.activities.Associate_beacon_Act;
import com.eldaro.adapters.CaregiverAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.BeaconList;
import com.eldaro.pojo.CareGiverList;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the list of accepted caregivers with pull to refresh and load more.
 */



public class AcceptCargiverFrag extends BaseFragment
        implements PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener,
        View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick, IMessenger {
    /**
     * Handler message code for showing a GenericDialog from the bundle carried by the message.
     */
    private static final int SHOW_DIALOG = 0x01;


    private SmoothProgressBar smoothProgressBar;
    private CaregiverAdapter mAdapter;
    private boolean showProgess = false;
    private PullAndLoadListView caregiverlst;

    /**
     * Separate loader IDs let results be told apart: a refresh replaces the list and a load-more
     * appends to it; restarting an ID cancels that ID's earlier request.
     */
    private static final int LOADDATA_LOADER = 0x1020;
    private static final int LOADMORE_LOADER = 0x1021;
    private static final int DELETE_LOADER = 0x1022;

    /**
     * The adapter is built over this list in onCreate; rows are added and removed here and the
     * adapter is then told through notifyDataSetChanged.
     */
    private ArrayList<CareGiverList> caregiverlists = new ArrayList<>();
    private Toolbar mToolbar;
    /**
     * totalpage comes from the response's "total" and is compared with page numbers; currentpage
     * is the last page requested, starting at 1.
     */
    int totalpage, currentpage;
    /**
     * -1 means no row is waiting for deletion.
     */
    int rowid = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);

        View rootView = inflater.inflate(R.layout.fragment_caregiver, container, false);
        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
        caregiverlst = rootView.findViewById(R.id.caregiverlist);
        // Listeners are registered before the refresh is started just below, so the opening load
        // reaches this fragment's onRefresh.
        caregiverlst.setOnRefreshListener(this);
        caregiverlst.setOnLoadMoreListener(this);
        caregiverlst.prepareForRefresh();
        caregiverlst.onRefresh();


        // onCreate builds mAdapter and runs before onCreateView, so it is non-null here.
        mAdapter.setOnButtonClick(this);
        caregiverlst.setAdapter(mAdapter);
        return rootView;
    }

    /**
     * this is the handler to handle the UI generic dialog in UI thread
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    //will avoid the java.lang.IllegalStateException: Can not perform this action after onSaveInstanceState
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new CaregiverAdapter(getActivity(), caregiverlists, 2);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // The bundle must carry URL_PARAM and "json_req_str", as built by buildPageRequest.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Three outcomes: success routes by loader ID; a server failure shows "errstr" and resets the
     * list's spinner; a null result or unreadable JSON resets the spinner and shows the generic
     * alert dialog.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            if (data != null) {
                // "success" is compared as text.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case LOADMORE_LOADER:
                        case LOADDATA_LOADER:
                            setDataToList(data, loader);
                            break;
                        case DELETE_LOADER:
                            // The guard ignores a delete result with no chosen row, and resetting
                            // to -1 stops a repeated result from removing another row.
                            if (rowid != -1) {
                                caregiverlists.remove(rowid);
                                mAdapter.notifyDataSetChanged();
                                rowid = -1;
                            }
                            break;
                    }

                } else {
                    // A response without "errstr" throws here and ends in the catch below, which
                    // shows the alert dialog.
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                    completeIndicator(loader);
                }
            } else {
                completeIndicator(loader);
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            completeIndicator(loader);
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }

        System.out.print(data);
    }

    /**
     * A failed load-more steps currentpage back so the next scroll asks for the same page again:
     * moving from page 2 to 3 and failing returns it to 2, and the next onLoadMore requests 3
     * again.
     */
    private void completeIndicator(Loader<JSONObject> loader) {
        if (loader.getId() == LOADDATA_LOADER) {
            caregiverlst.onRefreshComplete();
        } else if (loader.getId() == LOADMORE_LOADER) {
            currentpage--;
            caregiverlst.onLoadMoreComplete();
        }
    }

    /**
     * Builds {"method": method, "params": {"user_id", "beacon_id": "", "page": page}} with the
     * user ID from preferences, plus the WebUtils.PROFILE URL, in the bundle onCreateLoader
     * expects; pages are counted from 1.
     */
    public Bundle buildPageRequest(String method, int page) throws JSONException {
        JSONObject jsonobj = new JSONObject();
        jsonobj.put("method", method);
        JSONObject params = new JSONObject();
        params.put("user_id", App.getString(App.PREF.USERID, ""));
        params.put("beacon_id", "");
        params.put("page", page);
        jsonobj.put("params", params);
        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
        bundle.putString("json_req_str", jsonobj.toString());
        return bundle;
    }

    private void setDataToList(JSONObject data, Loader<JSONObject> loader) {
        if (data != null) {
            try {
                // A missing array or "total" throws before any row is read, leaving the list as it
                // was.
                JSONArray jrr = data.getJSONArray("user_caregivers");
                totalpage = data.getInt("total");
                if (loader.getId() == LOADDATA_LOADER) {
                    // Only a refresh clears the list; load-more results are appended after the
                    // rows already shown.
                    caregiverlists.clear();
                }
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
                        careListRow.setBeacon_status(jobj.getString("beacon_status"));

                        // A beacon_status of "1" shows the row as checked; any other value leaves
                        // it unchecked.
                        if(jobj.getString("beacon_status").equalsIgnoreCase("1")){
                            careListRow.setChecked(true);
                        }else{
                            careListRow.setChecked(false);
                        }


                        caregiverlists.add(careListRow);
                    }
                }
            } catch (Exception e) {
                // An error partway through keeps the rows added before it; the refresh or
                // load-more indicator is still completed below.
                e.printStackTrace();
            }
        }
        mAdapter.notifyDataSetChanged();
        if (loader.getId() == LOADDATA_LOADER) {
            caregiverlst.onRefreshComplete();
        }
        if (loader.getId() == LOADMORE_LOADER) {
            caregiverlst.onLoadMoreComplete();
        }
    }


    @Override
    public boolean onButtonClick1(int id, Bundle data) {
        Intent intent = new Intent(getActivity(), Associate_beacon_Act.class);
        // id is the row's adapter position; the caregiver row's "Id" is sent under the "beacon_id"
        // extra.
        intent.putExtra("beacon_id", ((CareGiverList) mAdapter.getItem(id)).getId());
        startActivity(intent);
        return false;
    }


    @Override
    public boolean onButtonClick2(int id, Bundle data) {
        // The fragment passes itself as the dialog's listener, so the Yes/No answer comes back
        // through onMessage.
        Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title), getString(R.string.delete_dialog), true, "Yes", true, "No", true, this);
        DialogFragment df = GenericDialog.newInstance(bundle);
        df.show(getChildFragmentManager().beginTransaction(), "Msg");
        // Remembers which row the dialog concerns, for onMessage and the DELETE_LOADER result.
        rowid = id;
        return false;
    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        // Only the positive button is handled; every other answer returns false with no change.
        switch (id) {
            case GenericDialog.POSITIVE_CLICKE:
                try {
                    BeaconList item = (BeaconList) mAdapter.getItem(rowid);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onButtonClick3(int id, Bundle data) {
        return false;
    }

    @Override
    public void onLoadMore() {

        try {
            // The page is advanced before the check: with totalpage 3 and currentpage 3 it becomes
            // 4, which exceeds 3, so the footer is closed without a request.
            currentpage++;
            if (currentpage <= totalpage) {
                getLoaderManager().restartLoader(LOADMORE_LOADER, buildPageRequest("caregiveraccepted", currentpage), this);
            } else {
                caregiverlst.onLoadMoreComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Resets paging to page 1, and the LOADDATA_LOADER ID makes the result replace the
            // whole list.
            currentpage = 1;
            getLoaderManager().restartLoader(LOADDATA_LOADER, buildPageRequest("caregiveraccepted", 1), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
