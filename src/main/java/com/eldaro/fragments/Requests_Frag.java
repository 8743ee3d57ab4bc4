/*
 * Shows a paged list of requests from the people endpoint and lets the user accept or reject a
 * row, or send a follow request. onRefresh and onLoadMore both go through loadRequestsPage with
 * currentpage, and setDataToList writes each REQUESTED_LOADER reply into requestedarray, clearing
 * it only when currentpage is 1. Row buttons reach doFollowRequest, directly or after a yes/no
 * dialog. It stores the row index in position and sends the request on ACCEPT_REQ_LOADER, so that
 * onLoadFinished can drop that row on success. Failed or null replies go to onPageLoadFailed,
 * which unwinds page state only for the list loader.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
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
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.RequestedAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ConnectedList;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requests_Frag extends BaseFragment implements
        OnButtonClick, LoaderManager.LoaderCallbacks<JSONObject>,PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener,IMessenger{
    /**
     * Value of message.what for the handler's dialog case.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * REQUESTED_LOADER carries every page load, and ACCEPT_REQ_LOADER carries every row action
     * whatever its method.
     */
    private static final int REQUESTED_LOADER = 4136;
    private static final int ACCEPT_REQ_LOADER =4146 ;
    private static final int REJECT_REQ_LOADER = 4147;
    private SmoothProgressBar smoothProgressBar;
    private static final int ADD_NEW_INS_INTENT = 1002;
    private ArrayList<ConnectedList> requestedarray = new ArrayList<>();
    private RequestedAdapter mAdapter;
    private PullAndLoadListView requestlist;
    private boolean showProgess = false;
    /**
     * currentpage starts at 1 and totalpage at 0, so onLoadMore makes no request until a reply has
     * set totalpage.
     */
    int totalpage,currentpage=1;
    /**
     * Index into requestedarray of the row waiting for an accept or reject reply, or -1.
     */
    int position=-1;


    private OnFragmentInteractionListener mListener;
    private ProgressDialog pd;

    /**
     * Builds the fragment with no arguments.
     */
    public static Fragment newInstance() {
        Requests_Frag fragment = new Requests_Frag();

        return fragment;
    }

    /**
     * No id is handled, so every call returns false.
     */
    @Override
    public boolean onMessage(int id, Bundle bundle, int arg1, String arg2,
                             Object obj) {
        boolean isActionSucessfull=false;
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
        // The adapter is built with the requestedarray instance, which later code changes before
        // calling notifyDataSetChanged.
        mAdapter=new RequestedAdapter(getActivity(),requestedarray,2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_requests,
                container, false);
        smoothProgressBar = view.findViewById(R.id.google_now);
        requestlist=view.findViewById(R.id.connectedlist);
        // Listeners are set before the refresh calls on the list so any callback they raise
        // reaches this fragment.
        requestlist.setOnRefreshListener(this);
        requestlist.setOnLoadMoreListener(this);
        requestlist.prepareForRefresh();
        requestlist.onRefresh();
        smoothProgressBar = view.findViewById(R.id.google_now);
        requestlist.setAdapter(mAdapter);
        // Hands this fragment to the adapter as its OnButtonClick target, so row buttons reach
        // onButtonClick1 to 3.
        mAdapter.setClick(this);
        return view;
    }


    /**
     * Sends the method "requested" with "userid", the domain code and the page as a string, so
     * page 3 becomes "3". It runs on the activity's loader manager, and restartLoader replaces a
     * page request that is still running.
     */
    public void loadRequestsPage(int currentpage) {
        JSONObject jsonobj=new JSONObject();
        try {
            jsonobj.put("method","requested");
            JSONObject params=new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID,""));
            params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE,""));
            params.put("page",""+currentpage);
            jsonobj.put("params",params);
            Bundle bundle=new Bundle();
            bundle.putString(WebUtils.URL_PARAM,WebUtils.PEOPLE_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(REQUESTED_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showProgess) {
            smoothProgressBar.setVisibility(View.VISIBLE);
            showProgess = false;
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        // Only row actions show the progress bar; page loads build the same kind of loader without
        // it.
        switch (id){
            case ACCEPT_REQ_LOADER:

                if (smoothProgressBar == null) {
                    showProgess = true;
                } else if (!smoothProgressBar.isShown()) {
                    smoothProgressBar.setVisibility(View.VISIBLE);
                }
                return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);


            default:
                return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);

        }

    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        System.out.print(data);

        try {
            if (smoothProgressBar != null) {
                smoothProgressBar.setVisibility(View.GONE);
            }
            if (data != null) {
                // A reply succeeds only when "success" equals "1", ignoring case; for row actions
                // the reply's "errstr" is shown even on success.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()){

                        case REQUESTED_LOADER:
                            setDataToList(data);
                            break;

                        // This branch also handles reject and send-follow replies. Only accept and
                        // reject set position (send-follow clears it), so a send-follow reply leaves
                        // the list as it is.
                        case ACCEPT_REQ_LOADER:
                            Toast.makeText(getActivity(), data.getString("errstr"),
                                    Toast.LENGTH_LONG).show();
                            // Removal uses the index saved at click time, so it matches the
                            // clicked row only while the list order has not changed since then.
                            if(position!=-1){
                                requestedarray.remove(position);
                                mAdapter.notifyDataSetChanged();
                                position=-1;
                            }


                            break;
                        case REJECT_REQ_LOADER:
                            Toast.makeText(getActivity(), data.getString("errstr"),
                                    Toast.LENGTH_LONG).show();
                            break;
                    }

                } else {
                    // onPageLoadFailed runs before the toast, so the list indicators close even if
                    // reading "errstr" throws.
                    onPageLoadFailed(loader.getId());
                    Toast.makeText(getActivity(), data.getString("errstr"),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // A null reply closes the page state and posts the generic alert dialog through
                // the handler.
                onPageLoadFailed(loader.getId());
                handler.sendMessage(App.createMessage(SHOW_DIALOG,
                        R.string.aleart_title, R.string.alert_message, false, false,
                        true, 0, 0));
            }

        } catch (Exception e) {
            // A reply without "success" ends here after the progress bar was hidden, without
            // calling onPageLoadFailed.
            e.printStackTrace();
        }

    }

    /**
     * Bound to the looper of the thread that creates the fragment. The getActivity check skips the
     * dialog once the fragment is detached, and commitAllowingStateLoss allows adding it after the
     * state has been saved.
     */
    Handler  handler = new Handler() {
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
     * Only page loads are unwound. currentpage steps back but not below 1, so a failed refresh
     * stays on page 1 and a failed load of page 3 returns to 2. Both list indicators are closed
     * because either one could be open.
     */
    private void onPageLoadFailed(int loaderId) {
        if (loaderId == REQUESTED_LOADER) {
            if (currentpage > 1) currentpage--;
            requestlist.onLoadMoreComplete();
            requestlist.onRefreshComplete();
        }
    }

    /**
     * When currentpage is 1 the list is replaced, and later pages append to it. "userRequests" and
     * "total" are read before the clear, so a reply missing either keeps the old rows.
     */
    private void setDataToList(JSONObject dataToList) {
        try {

            JSONArray jrr=dataToList.getJSONArray("userRequests");
            totalpage=dataToList.getInt("total");

            if(currentpage==1)             requestedarray.clear();


            for(int i=0;i<jrr.length();i++){

                JSONObject jobj=jrr.getJSONObject(i);
                ConnectedList documentList=new ConnectedList();
                documentList.setId(jobj.getString("id"));
                documentList.setFollower_id(jobj.getString("follower_id"));
                documentList.setParent_id(jobj.getString("parent_id"));
                documentList.setHash(jobj.getString("hash"));
                documentList.setStatus(jobj.getString("status"));
                documentList.setFirstname(jobj.getString("FirstName"));
                documentList.setLastname(jobj.getString("LastName"));
                documentList.setUsername(jobj.getString("UserName"));
                documentList.setImage(jobj.getString("Image"));
                documentList.setEmail(jobj.getString("Email"));
                // A Dob that is empty or the text "null" falls back to the server's "Age".
                // Otherwise Dob is split on "-" and, only when there are three parts, they are
                // passed in order to Utils.getAge: "1950-04-12" gives 1950, 4, 12. A Dob in
                // another shape is stored but sets no age.
                if(!jobj.getString("Dob").equals("")&&!jobj.getString("Dob").equals("null")){
                    documentList.setDob(jobj.getString("Dob"));
                    String[] dob=jobj.getString("Dob").split("-");
                    if(dob.length==3) {
                        // A part that is not a number throws NumberFormatException, which the
                        // catch below takes; the loop stops and only the rows added before it are
                        // kept.
                        documentList.setAge("" + Utils.getAge(Integer.parseInt(dob[0]), Integer.parseInt(dob[1]), Integer.parseInt(dob[2])));
                    }
                } else {
                    documentList.setAge(jobj.getString("Age"));
                }

                documentList.setState_name(jobj.getString("state_name"));
                documentList.setCountry_name(jobj.getString("country_name"));
                documentList.setRelation(jobj.getString("relation"));
                documentList.setUserId(jobj.getString("UserID"));

                requestedarray.add(documentList);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        // This runs after parse errors too, so the adapter and both list indicators are updated on
        // every reply that reaches setDataToList.
        mAdapter.notifyDataSetChanged();

        requestlist.onLoadMoreComplete();
        requestlist.onRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener reference is dropped when the fragment leaves its activity.
        mListener = null;
    }

    @Override
    public boolean onButtonClick1(final int id, Bundle bundle) {

        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage("Do you want to disconnect  this user?")
                .setIcon(R.drawable.app_icon)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
                }).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                doFollowRequest(id,2);
            }
        }).show();


        return false;
    }

    @Override
    public boolean onButtonClick2(final int id, Bundle bundle) {

        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage("Do you want to connect with this user?")
                .setIcon(R.drawable.app_icon)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
                }).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                doFollowRequest(id,1);

            }
        }).show();

        return false;
    }

    @Override
    public boolean onButtonClick3(int id, Bundle bundle) {
        doFollowRequest(id,3);
        return false;
    }

    /**
     * id indexes requestedarray, so it must be a valid row. Types 1 and 2 send the row's hash and
     * store id in position for removal on success; type 3 sends the row's UserID as "followerid"
     * and clears position. Any other type sends only the user and domain with no method. For
     * example, accepting row 2 sends followeraccept with response, hash, userid and domain_id, and
     * sets position to 2.
     */
    public void doFollowRequest(int id,int reqType) {
        JSONObject jsonobj = new JSONObject();
        try {

            JSONObject params = new JSONObject();
            if(reqType==1) {
                jsonobj.put("method", "followeraccept");
                params.put("response","accept");
                params.put("hash",requestedarray.get(id).getHash());
                position=id;
            } else if(reqType==2) {
                jsonobj.put("method", "followerreject");
                params.put("hash", requestedarray.get(id).getHash());
                position=id;
            } else if(reqType==3){
                jsonobj.put("method", "sendfollowrequest");
                params.put("followerid",requestedarray.get(id).getUserId());
                position=-1;
            }

            params.put("userid", App.getString(App.PREF.USERID,""));
            params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE,""));
            jsonobj.put("params",params);
            Bundle bundle=new Bundle();
            bundle.putString(WebUtils.URL_PARAM,WebUtils.PEOPLE_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            // All three actions share ACCEPT_REQ_LOADER, so an action started before the previous
            // reply arrives replaces the earlier request.
            getActivity().getSupportLoaderManager().restartLoader(ACCEPT_REQ_LOADER, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLoadMore() {

        // Same paging rule as a refresh-bound counter: with totalpage 4 and currentpage 4, the
        // raise to 5 fails the check, no request is made, and currentpage stays 5 until a refresh.
        currentpage++;
        if(currentpage<=totalpage){
            loadRequestsPage(currentpage);
        }else{
            requestlist.onLoadMoreComplete();
        }


    }
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes setDataToList replace the list when the reply comes.
        currentpage=1;
        loadRequestsPage(currentpage);
    }

    /**
     * Callback type for the mListener field, which onDetach clears.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
