/*
 * Shows the user's connected medical sources and lets them connect a new one or refresh existing
 * ones. Every flow starts in getPublicToken, which runs a network loader for stored credentials.
 * onLoadFinished saves the returned tokens in App preferences and then, depending on the shared
 * mTokenType field, either loads the source list or opens ConnectActivity, so mTokenType must be
 * set before getPublicToken is called. Refresh starts two sync tasks and waits in sendResponse for
 * both replies before reloading the list. A null loader result posts an error GenericDialog
 * through handler.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.eldaro.AsynkTask.DeviceMedicalSyncAsyncTask;
import com.eldaro.Bean.ConnectedSourceBean;
import com.eldaro.R;
import com.eldaro.activities.ConnectActivity;
import com.eldaro.adapters.MedicalSourceAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalSourcesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /**
     * Request code passed to startActivityForResult when ConnectActivity is opened.
     */
    static final int HUMANAPI_AUTH = 1;

    /**
     * Loader ids that onCreateLoader and onLoadFinished switch on; restartLoader with the same id
     * replaces any earlier request for it.
     */
    private static final int SOURCE_LIST_LOADER = 104;
    private static final int PUBLIC_TOKEN_LOADER = 105;
    /**
     * Used both as the Handler message code and as the dialogShow value that makes onCreateView
     * fetch credentials at once.
     */
    private static final int SHOW_DIALOG = 1;
    private ListView lvMedicalSources;
    private MedicalSourceAdapter mAdapter;
    private ArrayList<ConnectedSourceBean> sourceNameList = new ArrayList<>();
    /**
     * Chooses the follow-up in onLoadFinished once credentials arrive: "list" loads sources,
     * "apiMedical" opens the connect screen, and any other value does neither.
     */
    private String mTokenType = "list";
    private ProgressDialog mDialog;
    /**
     * Read only in onCreateView; a value of 1 (SHOW_DIALOG) triggers an immediate credential
     * fetch.
     */
    public int dialogShow=0;
    private SmoothProgressBar mSmoothProgressBar;
    /**
     * Counts the sync replies of the current refresh; reset to 0 before the two tasks start.
     */
    private int mSyncResponseCount = 0;
    private Menu menu;
    /**
     * Adds a GenericDialog built from the message's Bundle; commitAllowingStateLoss lets it be
     * added even after state is saved, and nothing is shown while detached.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what)
            {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if(getActivity()!=null) {
                       getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }


        }
    };

    /**
     * Passing 1 here makes the view fetch credentials as soon as it is created.
     */
    public MedicalSourcesFragment(int dialogShow) {
        this.dialogShow = dialogShow;
    }

    public MedicalSourcesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating R.menu.devices so only this fragment's items are shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.devices, menu);
        this.menu =menu;
        checkSyncMenu();
    }

    /**
     * Hides the refresh item while no public token is stored, so refresh only appears once a
     * credential fetch has saved one. Must run after onCreateOptionsMenu has set menu, because
     * menu is null before that.
     */
    public void checkSyncMenu() {
        MenuItem syncItem = menu.findItem(R.id.action_refresh);
        if (App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, "").equals(""))
            syncItem.setVisible(false);
        else
            syncItem.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items

        if (item.getItemId() == R.id.action_refresh) {
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                // Both sync tasks use this same URL, built from the stored HUMAN_API_TOKEN (empty
                // if none is stored).
                String url = WebUtils.BODY_VALIDIC + "?method=synchumanapi&validic_id=" + App.getString(App.PREF.HUMAN_API_TOKEN, "");
                // both sync responses of this refresh are counted in sendResponse
                mSyncResponseCount = 0;
                syncStatus1(url);
                syncStatus2(url);
                // Stays visible until sendResponse has counted both replies.
                mSmoothProgressBar.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.action_help) {
            // Help dialog: inflates help_layout, loads a bundled HTML asset into its WebView and
            // lets the cross button cancel the dialog.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.help_layout, null);
            ImageButton crossButton = convertView.findViewById(R.id.cross_button);
            WebView webview = convertView.findViewById(R.id.webView);
            webview.loadUrl("file:///android_asset/device_And_App.html");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setView(convertView);
            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();
        }


        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onMessage(int whatID, Bundle messageData, int count, String username, Object object) {

        switch (whatID) {

            default:
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_medical_sources,
                container, false);
        mSmoothProgressBar = view.findViewById(R.id.google_now);

        lvMedicalSources = view.findViewById(R.id.lv_medical_source);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);

        // Sets mTokenType to "apiMedical" so that, once the credentials load, onLoadFinished opens
        // the connect screen instead of reloading the list.
        view.findViewById(R.id.tv_connect_medical).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mTokenType = "apiMedical";
                getPublicToken();
            }
        });

        if (dialogShow == SHOW_DIALOG) {
            getPublicToken();
        }
        return view;
    }

    /**
     * Base64-encodes the stored user id as UTF-8 and sends it as the user query parameter; NO_WRAP
     * keeps it on one line for the URL. For example, "42" becomes "NDI=". Without network it shows
     * a toast and starts no loader.
     */
    public void getPublicToken() {

        if (ConstantUtil.isNetworkAvailable(getActivity())) {

            try {
                String userId = Base64.encodeToString(App.getString(App.PREF.USERID,"").getBytes("UTF-8"), Base64.NO_WRAP);
                userId.split("");
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_VALIDIC+"?method=gethumancredentials&user="+userId);
                bundle.putString("json_req_str", "");
                if(getActivity()!=null) {
                    // restartLoader discards any earlier result for this id, so each call sends a
                    // fresh request. It is skipped while detached.
                    getActivity().getSupportLoaderManager().restartLoader(PUBLIC_TOKEN_LOADER, bundle, this);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.connection_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void getSourceList() throws JSONException {
        Bundle bundle = new Bundle();
        // Asks for the source list using the stored HUMAN_API_TOKEN; the reply is handled by the
        // SOURCE_LIST_LOADER case of onLoadFinished.
        bundle.putString(WebUtils.URL_PARAM, WebUtils.BASE_URL + "ext/humanapi/v1/human/sources?access_token="+App.getString(App.PREF.HUMAN_API_TOKEN,""));
        bundle.putString("json_req_str", "");
        if(getActivity()!=null) {
            getActivity().getSupportLoaderManager().restartLoader(SOURCE_LIST_LOADER, bundle, this);
        }
    }

    /**
     * Passes client and user details in mode "medical" to ConnectActivity. The public token is
     * added only when one is stored, so a first connection starts without it.
     */
    private void connectHumanApi() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("client_id", "YOUR_HUMANAPI_CLIENT_ID");
        bundle.putString("auth_url", WebUtils.HUMAN_API_URL);
        bundle.putString("client_user_id", App.getString(App.PREF.EMAIL, ""));
        bundle.putString("user_id", App.getString(App.PREF.USERID, ""));
        bundle.putString("language", "en");
        bundle.putString("mode", "medical");

        if (!App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, "").equals("")) {
            bundle.putString("public_token", App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, ""));
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, HUMANAPI_AUTH);
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Every loader gets the URL and the empty request string from the bundle; the two known
        // ids also get a tag telling their replies apart.
        NetworkLoader loader = null;
        switch (id)
        {
            case SOURCE_LIST_LOADER:
                loader = new NetworkLoader(getActivity(),bundle.getString(WebUtils.URL_PARAM),bundle.getString("json_req_str"),2,"human_api");
                break;
            case PUBLIC_TOKEN_LOADER:
                loader = new NetworkLoader(getActivity(),bundle.getString(WebUtils.URL_PARAM),bundle.getString("json_req_str"),2,"public_token");
                break;
            default:
                loader = new NetworkLoader(getActivity(),bundle.getString(WebUtils.URL_PARAM),bundle.getString("json_req_str"),2);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        if(data!=null)
        {
            switch (loader.getId())
            {
                case SOURCE_LIST_LOADER:
                    try {
                        // Rebuilds the list in place and adds only entries whose organization has
                        // a non-empty name. For example, if three results come back and one has no
                        // organization, two rows are shown.
                        if (sourceNameList != null) {
                            sourceNameList.clear();
                            JSONArray jsonArray = data.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);
                                ConnectedSourceBean sourceNameBean = new ConnectedSourceBean();
                                JSONObject organization = object.optJSONObject("organization");
                                if (organization != null && !organization.optString("name").equals("")) {
                                    sourceNameBean.setId(object.getString("id"));
                                    sourceNameBean.setSource(organization.getString("name"));
                                    sourceNameList.add(sourceNameBean);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The adapter is set even after a JSON error, so rows parsed before the
                    // failure are still shown.
                    if (sourceNameList != null) {
                        mAdapter = new MedicalSourceAdapter(this, sourceNameList);
                        lvMedicalSources.setAdapter(mAdapter);
                    }
                    break;

                case PUBLIC_TOKEN_LOADER:
                    try {
                        // Tokens are saved only when success is 1, and each field only when it is
                        // non-empty, so an empty value keeps the one stored earlier. A missing key
                        // throws and also skips the follow-up below, because both are in the same
                        // try block.
                        if(data.getInt("success") == 1){
                            JSONObject object = data.getJSONObject("data");
                            if(!object.getString("human_public_token").equals("") && object.getString("human_public_token")!= null) {
                                App.putString(App.PREF.HUMAN_PUBLIC_TOKEN, object.getString("human_public_token"));
                                // Rebuilds the options menu so checkSyncMenu runs again and shows
                                // refresh.
                                if(getActivity()!=null) getActivity().supportInvalidateOptionsMenu();
                            }
                            if(!object.getString("human_access_token").equals("") && object.getString("human_access_token")!= null) {
                                App.putString(App.PREF.HUMAN_API_TOKEN, object.getString("human_access_token"));
                            }
                            if(!object.getString("human_id").equals("") && object.getString("human_id")!= null)
                            App.putString(App.PREF.VALIDIC_KEY, object.getString("human_id"));
                        }

                        // This follow-up runs even when success is not 1, using whatever tokens
                        // are already stored.
                        if(mTokenType.equalsIgnoreCase("list")) {
                            getSourceList();
                        } else if(mTokenType.equalsIgnoreCase("apiMedical")) {
                            connectHumanApi();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        else
        {
            // Any null result, from either loader, shows the alert dialog through handler.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Disconnecting reuses the connect screen.
     */
    public void disconnectSource() {
        connectHumanApi();
    }

    /**
     * Resets mTokenType to "list" so the credential reply leads to a list reload.
     */
    public void getListOfSources(int id) {
        dialogShow = id;
        mTokenType = "list";
        getPublicToken();
    }

    /**
     * Behaves like getListOfSources.
     */
    public void getListOfSourcesOnResume(int id) {
        dialogShow = id;
        mTokenType = "list";
        getPublicToken();
    }

    /**
     * Starts one of the two identical sync tasks that sendResponse expects for each refresh.
     */
    private void syncStatus1(String mUrl) {
        new DeviceMedicalSyncAsyncTask(this,mUrl,"",2).execute();
    }

    private void syncStatus2(String mUrl) {
        new DeviceMedicalSyncAsyncTask(this,mUrl,"",2).execute();
    }

    /**
     * Acts only on the second call: the count goes 0 to 1 with no effect, then 1 to 2, which hides
     * the bar and checks that call's JSON. Only the second reply's success decides whether the
     * list reloads, and later calls do nothing until refresh resets the count.
     */
    public void sendResponse(JSONObject mJsonObject) {
        mSyncResponseCount += 1;
        if(mSyncResponseCount == 2) {
            mSmoothProgressBar.setVisibility(View.GONE);
            if (mJsonObject != null) {
                try {
                    if (mJsonObject.getInt("success") == 1) {
                        try {
                            getSourceList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
