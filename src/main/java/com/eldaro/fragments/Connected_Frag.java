/*
 * Shows the current user's connections, or another user's when the arguments carry a userid, as a
 * paged pull-to-refresh list. Refresh and load-more both go through loadConnectedPage, which
 * restarts a NetworkLoader with a JSON request. onLoadFinished routes each reply by loader id. A
 * page reply goes to setDataToList, which replaces or extends connctedarray and notifies the
 * adapter sharing that list; a reject reply removes one row. The fields currentpage, totalpage and
 * position carry state from a request to its reply. Row taps go to the host activity through
 * OnFragmentInteractionListener, and public helpers open email, sharing and web view screens.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.Bean.PeopleConnectedBean;
import com.eldaro.Bean.PeopleConnectedSharingBean;
import com.eldaro.R;
import com.eldaro.activities.MedicalClinicalWebViewActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.ConnectedAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that containing this fragment must implement the
 * {@link com.eldaro.fragments.Connected_Frag.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Connected_Frag#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class Connected_Frag extends ABSFragment implements View.OnClickListener, OnButtonClick,
        LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener,
        PullToRefreshListView.OnRefreshListener, IMessenger {

    /**
     * Message code the handler turns into a GenericDialog; loader results post it rather than
     * showing the dialog directly.
     */
    private static final int SHOW_DIALOG = 1;

    private static final int ADD_NEW_INS_INTENT = 1002;

    /**
     * Loader id for connection pages; onLoadFinished compares against it to tell page replies from
     * reject replies.
     */
    private static final int CONNECTED_LOADER = 4135;

    /**
     * Backing list shared with mAdapter, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<PeopleConnectedBean> connctedarray = new ArrayList<PeopleConnectedBean>();

    private OnFragmentInteractionListener mListener;
    private PullAndLoadListView connectedlist;
    private boolean showProgess = false;
    private SmoothProgressBar smoothProgressBar;
    private ProgressDialog pd;

     ConnectedAdapter mAdapter;

    /**
     * Shows dialogs from a Message so loader callbacks can post one and return.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // The fragment may already be detached when the message runs, and then there
                    // is no activity to add the dialog to.
                    if (getActivity() != null) {
                        // commitAllowingStateLoss keeps the commit from throwing if the activity
                        // has already saved its state.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public static Fragment newInstance() {
        return new Connected_Frag();
    }

    @Override
    public boolean onMessage(int requestType, Bundle parameters, int taskCode, String channel, Object attachment) {
        switch (requestType) {
        }
        return false;
    }

    public Connected_Frag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment instance around connctedarray and gets this
        // fragment; each onCreateView reattaches the same adapter.
        mAdapter = new ConnectedAdapter(this, connctedarray, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requests, container, false);

        connectedlist = view
                .findViewById(R.id.connectedlist);
        connectedlist.setAdapter(mAdapter);
        mAdapter.setClick(this);
        connectedlist.setOnLoadMoreListener(this);
        connectedlist.setOnRefreshListener(this);
        // List positions are offset by one from array indices because of the header row; position
        // 3 maps to connctedarray.get(2).
        connectedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Position 0 is the list's header row.
                if (position < 1 || position > connctedarray.size()) return;
                PeopleConnectedBean person = connctedarray.get(position - 1);
                // Opens the detail screen keyed by the row's follower id; the title argument is
                // left null.
                mListener.onFragmentInteraction(Connected_Detail_Frag.ID, person.getFollower_id(), null);
            }
        });
        // Starts the first display in the list's refreshing state; the refreshing indicator is
        // ended by onRefreshComplete in setDataToList or onConnectedLoadFailed.
        connectedlist.prepareForRefresh();
        connectedlist.onRefresh();

        return view;
    }


    private void sendEmail(String connectedItemEmail,String firstName,String middleName,String lastName) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.setType("text/html");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{connectedItemEmail});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "");
        // The body is two blank lines followed by a signature of first, middle and last name
        // joined by single spaces.
        email.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" +
                "\n" +
                "Regards" +
                "\n"+firstName+" "+middleName+" "+lastName);
        // A chooser lets the user pick which app sends the mail.
        startActivity(Intent.createChooser(email, "Send Email"));
    }

    private void applyTheme() {
        Theme theme = Theme.getInstance(getActivity());
    }

    /**
     * Builds a request of the form {method, params{userid, otheruserid, page}} and hands it to a
     * loader.
     */
    public void loadConnectedPage(int page) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "connected");
            JSONObject params = new JSONObject();
            // With a userid argument the list shown belongs to that user, while userid still
            // identifies the signed-in user making the request.
            if (getArguments() != null && getArguments().containsKey("userid")) {
                params.put("userid", App.getString(App.PREF.USERID, ""));
                params.put("otheruserid", getArguments().getString("userid"));
            } else {
                params.put("otheruserid", App.getString(App.PREF.USERID, ""));
                params.put("userid", App.getString(App.PREF.USERID, ""));
            }
            // The page number is sent as a string, e.g. page 2 becomes "2".
            params.put("page", page + "");
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            // restartLoader discards any earlier request under the same id, so only the newest
            // page request delivers a result.
            getActivity().getSupportLoaderManager().restartLoader(CONNECTED_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * requestId must be a valid index into connctedarray; its row's hash identifies the connection
     * to the server.
     */
    public void doFollowRequest(int requestId, int accept_reject) {
        JSONObject jsonobj = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            jsonobj.put("method", "followerreject");
            params.put("hash", connctedarray.get(requestId).getHash());
            // Remembered so the reply handler knows which row to drop; -1 means no removal is
            // pending.
            position = requestId;
            params.put("userid", App.getString(App.PREF.USERID, ""));
            jsonobj.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(REJECT_REQ_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Separate loader id so reject replies are not parsed as connection pages.
     */
    private static final int REJECT_REQ_LOADER = 4147;

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Both request kinds use the same loader class; the url and JSON body come from the bundle
        // built by the caller.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

    }

    @Override
    public void onLoadFinished(Loader<JSONObject> jsonObjectLoader, JSONObject data) {
        System.out.print(data);
        try {
            if (data != null) {
                // The server signals success with the string "1" in "success"; any other value
                // takes the failure path.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (jsonObjectLoader.getId()) {
                        case CONNECTED_LOADER:
                            setDataToList(data);
                            break;
                        case REJECT_REQ_LOADER:
                            // Removal runs once per request because position is reset to -1
                            // afterwards; a refresh in between also clears it.
                            if (position != -1) {
                                connctedarray.remove(position);

                                mAdapter.notifyDataSetChanged();

                                position = -1;
                            }
                            break;
                    }
                } else {
                    // Rolls paging back before showing the server's "errstr" text.
                    onConnectedLoadFailed(jsonObjectLoader.getId());
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                onConnectedLoadFailed(jsonObjectLoader.getId());
                // A null result gets a generic alert posted through the handler instead of a
                // server message.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only page loads need recovery; a failed reject leaves the list and position unchanged.
     */
    private void onConnectedLoadFailed(int loaderId) {
        if (loaderId == CONNECTED_LOADER) {
            // Undoes onLoadMore's increment so the next load-more asks for the same page again;
            // e.g. a failed page 3 sets currentpage to 2, and the next onLoadMore requests 3. Page
            // 1 is never lowered.
            if (currentpage > 1) {
                currentpage--;
            }
            // Both indicators are ended because the failed request may have come from either
            // gesture.
            connectedlist.onLoadMoreComplete();
            connectedlist.onRefreshComplete();
        }
    }

    /**
     * Parses the "connectedUser" array into beans and appends them to connctedarray.
     */
    private void setDataToList(JSONObject data) {
        try {
            JSONArray jrr = data
                    .getJSONArray("connectedUser");
            // "total" is stored as the page count that onLoadMore compares against.
            totalpage = data.getInt("total");
            // The first page replaces the list; later pages append to it.
            if (currentpage == 1) {
                connctedarray.clear();
            }
            for (int i = 0; i < jrr.length(); i++) {
                JSONObject jobj = jrr.getJSONObject(i);
                PeopleConnectedBean person = new PeopleConnectedBean();
                person.setId(jobj.getString("id"));
                person.setFollower_id(jobj.getString("follower_id"));
                person.setParent_id(jobj.getString("parent_id"));

                ArrayList<PeopleConnectedSharingBean> sharingList = new ArrayList<PeopleConnectedSharingBean>();
                // Each person carries a list of sharing entries built from its "sharing_details"
                // name and url pairs.
                int subobj_length = jobj.getJSONArray("sharing_details").length();
                for (int j = 0; j < subobj_length; j++) {
                PeopleConnectedSharingBean bean = new PeopleConnectedSharingBean();
                bean.setName(jobj.getJSONArray("sharing_details").getJSONObject(j).getString("name"));
                bean.setUrl(jobj.getJSONArray("sharing_details").getJSONObject(j).getString("url"));
                    sharingList.add(bean);
                }
                person.setSharingData(sharingList);
                person.setHash(jobj.getString("hash"));
                person.setStatus(jobj.getString("status"));
                person.setFirstname(jobj.getString("FirstName"));
                person.setLastname(jobj.getString("LastName"));
                person.setUsername(jobj.getString("UserName"));
                person.setImage(jobj.getString("Image"));
                person.setEmail(jobj.getString("Email"));

                // A usable Dob is split on "-" into three integers passed to Utils.getAge in the
                // order given, e.g. "1980-05-12" gives 1980, 5, 12; with any other part count the
                // age is left unset.
                if (!jobj.getString("Dob").equals("") && !jobj.getString("Dob").equals("null")) {
                    person.setDob(jobj.getString("Dob"));
                    String[] dob = jobj.getString("Dob").split("-");
                    if (dob.length == 3) {
                        person.setAge(Utils.getAge(Integer.parseInt(dob[0]), Integer.parseInt(dob[1]), Integer.parseInt(dob[2])) + "");
                    }
                } else {
                    // Without a Dob the server's own "Age" value is used.
                    person.setAge(jobj.getString("Age"));
                }
                person.setUserId(jobj.getString("UserID"));
                person.setState_name(jobj.getString("state_name"));
                person.setCountry_name(jobj.getString("country_name"));

                connctedarray.add(person);
            }

        } catch (Exception e) {
            // Any parse error ends the loop, but rows already added stay and the steps below still
            // run.
            e.printStackTrace();
        }

        // Runs even after a parse error so the list and its refresh or load-more indicators never
        // stay stuck.
        mAdapter.notifyDataSetChanged();

        connectedlist.onLoadMoreComplete();
        connectedlist.onRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with this message.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public boolean onButtonClick1(int position, Bundle data) {
        return false;
    }

    @Override
    public boolean onButtonClick2(int position, Bundle data) {
        // The second adapter button sends a reject request for that row; the position it passes is
        // used as an index into connctedarray.
        doFollowRequest(position, 1);
        return false;
    }

    @Override
    public boolean onButtonClick3(int position, Bundle data) {

        return false;
    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    /**
     * Asks for confirmation before composing mail to the connection, signed with the user's stored
     * names.
     */
    public void sendEmailToConnectedPeople(final PeopleConnectedBean connectedItem) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Email Invitation")
                .setMessage("You want to e-mail " + connectedItem.getFirstname() + " " + connectedItem.getLastname())
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        sendEmail(connectedItem.getEmail(), App.getString(App.PREF.FIRST_NAME, ""), App.getString(App.PREF.MIDDLE_NAME, ""), App.getString(App.PREF.LAST_NAME, ""));

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.app_icon)
                .show();
    }

    /**
     * The host activity must be a NavigationActivity, since it is cast without a check.
     */
    public void manageSharing(PeopleConnectedBean connectedList) {
        ((NavigationActivity) getActivity()).openPeopleSharingFragment(connectedList.getFollower_id());
    }

    /**
     * Page last requested; starts at 1 and is reset by onRefresh.
     */
    int currentpage = 1;
    /**
     * Page count from the last successful page reply.
     */
    int totalpage;
    /**
     * Index of the row awaiting removal after a reject reply, or -1.
     */
    int position = -1;

    @Override
    public void onLoadMore() {
        // Incremented before the check, so past the end it still grows; e.g. totalpage 3 and
        // currentpage 3 give 4, no request, and the indicator is closed.
        currentpage++;
        if (currentpage <= totalpage) {
            loadConnectedPage(currentpage);
        } else {
            connectedlist.onLoadMoreComplete();
        }
    }

    /**
     * Resets paging and drops any pending removal, since indices may no longer match after the
     * list is replaced.
     */
    @Override
    public void onRefresh() {
        currentpage = 1;
        position = -1;
        loadConnectedPage(1);
    }

    /*
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a target screen id, a tag (here a follower id) and an optional title.
         */
        public void onFragmentInteraction(int id, String tag, String title);
    }

    /**
     * The url travels under the "testname" extra, with type "sharing" telling the web view
     * activity how to treat it.
     */
    public void openWebView(String url) {
        Intent intent = new Intent(getActivity(), MedicalClinicalWebViewActivity.class);
        intent.putExtra("testname", url);
        intent.putExtra("type", "sharing");
        startActivity(intent);

    }
}
