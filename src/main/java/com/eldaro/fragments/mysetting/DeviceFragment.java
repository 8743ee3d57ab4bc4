/*
 * Shows the user's connected health-data sources in a fitness tab and a medical tab, and lets the
 * user connect more sources or open a device's sync page. Every network call is a NetworkLoader
 * restarted on the host activity's loader manager with this fragment as callback, and
 * onLoadFinished routes each result by loader id. On create and on resume the fragment asks for a
 * public token. When it arrives, the credentials are saved to App preferences and mTokenType picks
 * the next step: load the source list, or launch ConnectActivity in wellness or medical mode. A
 * loaded source list is split into the two tabs, shown through DeviceAdapter and reported back to
 * the backend. That report in turn triggers a fetch of the default source, whose reply is kept in
 * preferences.
 */
package com.eldaro.fragments.mysetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.ConnectedSourceBean;
import com.eldaro.Bean.ConnectedSourceResponseBean;
import com.eldaro.R;
import com.eldaro.activities.ConnectActivity;
import com.eldaro.adapters.DeviceAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ValDeviceList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.utils.WebViewActivity;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /**
     * Loader ids used to tell requests apart in onCreateLoader and onLoadFinished. They live in
     * the host activity's loader manager, so another loader there with the same id would replace
     * this fragment's request.
     */
    private static final int CONNECT_DEVICE_LOADER = 100;
    private static final int DEVICE_LIST_LOADER = 101;
    private static final int DEVICE_UPDATE_LOADER = 102;
    private static final int DEVICE_STATUS_LOADER = 103;
    private static final int SOURCE_LIST_LOADER = 104;
    private static final int PUBLIC_TOKEN_LOADER = 105;
    /**
     * Request code for ConnectActivity. onActivityResult ignores the code, so a RESULT_OK from
     * this screen or from the web view (code 1001) refreshes the device status the same way.
     */
    static final int HUMANAPI_AUTH = 1;
    /**
     * Handler message code that shows GenericDialog. It has the same value as HUMANAPI_AUTH, but
     * the two are never compared with each other.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * Loader id for the default-source fetch. Like DEVICE_UPDATE_LOADER, it runs without the
     * blocking progress dialog.
     */
    public static final int GET_DEFAULT_DEVICE = 110;
    /**
     * The fragment's ListView/GridView.
     */
    private AbsListView mListView;

    /**
     * The Adapter which will be used to populate the ListView/GridView with
     * Views.
     */

    private DeviceAdapter mAdapter;
    /**
     * Shown in onCreateLoader for foreground requests and dismissed in onLoadFinished for every id
     * except DEVICE_UPDATE_LOADER.
     */
    private ProgressDialog pd;
    private TextView connect_device, mFitness, mMedical, mConnectFitness, mConnectMedical;
    /**
     * Keeps the last parsed fitness and medical lists so the tab buttons can switch between them
     * without a new request.
     */
    private ConnectedSourceResponseBean bean = new ConnectedSourceResponseBean();
    /**
     * Fitness entries have a non-empty "source" and no "sourceName". Medical entries are those
     * with a "sourceName".
     */
    private ArrayList<ConnectedSourceBean> sourceList = new ArrayList<>();
    private ArrayList<ConnectedSourceBean> sourceNameList = new ArrayList<>();
    /**
     * Records which tab is shown, so disconnectSource knows which mode to reopen.
     */
    private boolean mFitnessActive = true, mMedicalActive = false;
    /**
     * Counts sendResponse calls after a refresh. It is reset to 0 before the two sync calls, and
     * the list is reloaded when it reaches 2.
     */
    private int mSuccessSync = 0;
    /* mTokenType decides what happens once the public token is loaded:
       list       : load the connected sources.
       apiFitness : open the Human API connect screen in wellness mode.
       apiMedical : open the Human API connect screen in medical mode.
     */
    private String mTokenType = "list", mConnectType = "fitness";
    /**
     * Raw, uncapitalised source values, sent to the backend by sendConnectedSourceList.
     */
    private ArrayList<String> mConnectedSourceList = new ArrayList<>();
    private SmoothProgressBar mSmoothProgressBar;
    /**
     * Set in onCreateOptionsMenu. checkSyncMenu needs it to be non-null.
     */
    private Menu menu;

    /**
     * No message code is handled, so every call returns false.
     */
    @Override
    public boolean onMessage(int what, Bundle bundle, int number,
                             String method, Object objArg) {
        switch (what) {
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Requests the token and credentials for the stored user id. The id is sent as UTF-8 Base64
     * with NO_WRAP so no line break lands in the query string; for example, "42" becomes "NDI=".
     */
    public void getPublicToken() {
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            try {
                byte[] data = App.getString(App.PREF.USERID, "").getBytes("UTF-8");
                String userId = Base64.encodeToString(data, Base64.NO_WRAP);
                userId.split("");
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_VALIDIC + "?method=gethumancredentials&user=" + userId);
                bundle.putString("json_req_str", "");
                // restartLoader, rather than initLoader, discards any earlier result under this
                // id, so every call makes a new request. The reply is handled in the
                // PUBLIC_TOKEN_LOADER branch.
                getActivity().getSupportLoaderManager().restartLoader(PUBLIC_TOKEN_LOADER, bundle, this);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        } else {
            // When offline no loader starts, so the step chosen by mTokenType does not run.
            Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first keeps items from being duplicated when supportInvalidateOptionsMenu
        // rebuilds the menu after a token arrives.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.devices, menu);
        this.menu = menu;
        checkSyncMenu();
    }

    /**
     * The refresh item is visible only once a public token is stored in preferences, so it appears
     * after the first successful token response.
     */
    public void checkSyncMenu() {
        MenuItem sycItem = menu.findItem(R.id.action_refresh);
        if (App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, "").equals("")) {
            sycItem.setVisible(false);
        } else {
            sycItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                // Both sync calls get the same URL, built from the stored access token.
                String url = WebUtils.BODY_VALIDIC + "?method=synchumanapi&validic_id=" + App.getString(App.PREF.HUMAN_API_TOKEN, "");
                // The counter must be zeroed before the sync calls start, otherwise sendResponse
                // could reach 2 too early or skip past it.
                mSuccessSync = 0;
                syncStatus1(url);
                syncStatus2(url);
                // The bar stays visible until sendResponse has been called twice.
                mSmoothProgressBar.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.action_help) {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Help content is a local HTML asset loaded into a WebView inside an AlertDialog.
            View layout = inflater.inflate(R.layout.help_layout, null);

            ImageButton crossButton = layout.findViewById(R.id.cross_button);
            WebView webView = layout.findViewById(R.id.webView);
            webView.loadUrl("file:///android_asset/device_And_App.html");
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity()).setCancelable(true);
            final AlertDialog alertDialog = builder.create();
            // The custom layout is set on the created dialog, and its cross button cancels that
            // same dialog instance.
            alertDialog.setView(layout);
            crossButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

            alertDialog.show();

        }
        // The superclass result is returned even for items handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        connect_device = view.findViewById(R.id.connect_device);
        mConnectFitness = view.findViewById(R.id.connect_fitness);
        mConnectMedical = view.findViewById(R.id.connect_medical);
        mFitness = view.findViewById(R.id.tv_fitness);
        mMedical = view.findViewById(R.id.tv_medical);
        mSmoothProgressBar = view.findViewById(R.id.google_now);
        mFitness.setOnClickListener(this);
        mMedical.setOnClickListener(this);
        connect_device.setOnClickListener(this);
        mConnectFitness.setOnClickListener(this);
        mConnectMedical.setOnClickListener(this);
        mListView = view.findViewById(R.id.device_list);
        // The dialog must exist before getPublicToken runs below, because onCreateLoader calls
        // pd.show().
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        // mTokenType is still "list" at this point, so the token reply leads to loading the source
        // list.
        getPublicToken();

        try {
            // The stored CONNECTED_DEVICES value is a JSON array of strings. An empty preference
            // is skipped. If the JSON is malformed, the exception is logged and whatever strings
            // were read before the error remain in connectedDevices.
            if (!App.getString(App.PREF.CONNECTED_DEVICES, "").equals("")) {
                JSONArray connectedDevice = new JSONArray(App.getString(App.PREF.CONNECTED_DEVICES, ""));
                for (int i = 0; i < connectedDevice.length(); i++) {
                    connectedDevices.add(connectedDevice.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Fetches the user's sources with the stored access token in the query and an empty body. The
     * result is parsed in the SOURCE_LIST_LOADER branch.
     */
    private void getSourceList() throws JSONException {
        Bundle b = new Bundle();
        b.putString(WebUtils.URL_PARAM, WebUtils.BASE_URL + "ext/humanapi/v1/human/sources?access_token=" + App.getString(App.PREF.HUMAN_API_TOKEN, ""));

        b.putString("json_req_str", "");
        getActivity().getSupportLoaderManager().restartLoader(SOURCE_LIST_LOADER, b, this);
    }

    /**
     * Builds the extras for ConnectActivity. "fitness" maps to mode "wellness", "medical" maps to
     * mode "medical", and any other value leaves mode unset. The public token is added only when
     * one is stored. The result comes back to onActivityResult under HUMANAPI_AUTH.
     */
    private void connectHumanApi(String token) {
        Intent connectIntent = new Intent(getActivity(), ConnectActivity.class);
        Bundle b = new Bundle();
        b.putString("client_id", "YOUR_HUMANAPI_CLIENT_ID");
        b.putString("auth_url", WebUtils.HUMAN_API_URL);
        b.putString("client_user_id", App.getString(App.PREF.EMAIL, ""));
        b.putString("user_id", App.getString(App.PREF.USERID, ""));
        b.putString("language", "en");
        if (token.equals("fitness")) {
            b.putString("mode", "wellness");
        } else if (token.equals("medical")) {
            b.putString("mode", "medical");
        }
        if (!App.getString(App.PREF.HUMAN_PUBLIC_TOKEN,"").equals("")) {
            b.putString("public_token",App.getString(App.PREF.HUMAN_PUBLIC_TOKEN,""));
        }
        connectIntent.putExtras(b);
        startActivityForResult(connectIntent, HUMANAPI_AUTH);
    }

    /**
     * Posts a JSON body of method, service_key and params.user_id to BODY_URL. The
     * DEVICE_STATUS_LOADER branch does nothing with the reply beyond the shared dialog and null
     * handling.
     */
    private void getDevicesStatus() throws JSONException {
        JSONObject job = new JSONObject();
        job.put("method", "getdevicesstatus");
        job.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

        JSONObject params = new JSONObject();
        params.put("user_id", App.getString(App.PREF.USERID, ""));
        job.put("params", params);

        Bundle b = new Bundle();
        b.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
        b.putString("json_req_str", job.toString());
        getActivity().getSupportLoaderManager().restartLoader(DEVICE_STATUS_LOADER, b, this);
    }

    private void syncStatus1(String url) {
    }

    private void syncStatus2(String url) {
    }

    /**
     * The cast requires the adapter item at this position to be a ValDeviceList. A device whose
     * synced flag is "true" (in any letter case) opens its unsync URL; any other value opens its
     * sync URL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ValDeviceList deviceDatas = (ValDeviceList) parent.getAdapter().getItem(
                position);
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        if (deviceDatas.getSynced().equalsIgnoreCase("true")) {
            intent.putExtra("url", deviceDatas.getUnsync_url());
        } else {
            intent.putExtra("url", deviceDatas.getSync_url());
        }
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent arguments) {
        super.onActivityResult(requestCode, resultCode, arguments);
        // Only RESULT_OK triggers the status refresh. Cancelled results do nothing, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                try {
                    getDevicesStatus();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to "list" means the token reply reloads the source list instead of opening the
        // connect screen again after ConnectActivity returns. On first display, onCreateView has
        // already started a token request, and this restart replaces it.
        mTokenType = "list";
        getPublicToken();

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // DEVICE_UPDATE_LOADER and GET_DEFAULT_DEVICE run in the background without the blocking
        // dialog. All other ids, including unknown ones, show it.
        if ((id != DEVICE_UPDATE_LOADER && id != GET_DEFAULT_DEVICE)) {
            pd.show();
        }
        // Ids with the same arguments differ only in how onLoadFinished treats their result.
        // Unknown ids fall to the default case with mode 2.
        switch (id) {
            case CONNECT_DEVICE_LOADER:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
            case DEVICE_UPDATE_LOADER:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
            case DEVICE_LIST_LOADER:
                return new NetworkLoader(getActivity(),
                        args.getString(WebUtils.URL_PARAM),
                        args.getString("json_req_str"), 2);
            case DEVICE_STATUS_LOADER:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
            case SOURCE_LIST_LOADER:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 2, "human_api");
            case PUBLIC_TOKEN_LOADER:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 2, "public_token");
            case GET_DEFAULT_DEVICE:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
            default:
                return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 2);
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject response) {
        // GET_DEFAULT_DEVICE was never shown, but dismissing a dialog that is not showing has no
        // visible effect.
        if (loader.getId() != DEVICE_UPDATE_LOADER) {
            pd.dismiss();
        }
        // A null response means the request failed. Foreground loaders get an error dialog. A
        // failed DEVICE_UPDATE_LOADER is silent and also stops the chain to the default-source
        // fetch.
        if (response == null) {
            if (loader.getId() != DEVICE_UPDATE_LOADER) {
                // Fragment transactions are not allowed directly inside onLoadFinished, so the
                // dialog is added later from the handler.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0,0));
            }
            return;
        }
        switch (loader.getId()) {

            case CONNECT_DEVICE_LOADER:
                try {
                    // On success "1", the returned ids and tokens are stored. Then the apps list
                    // is requested with both tokens in the query string.
                    if (response.getString("success").equalsIgnoreCase("1")) {
                        App.putBoolean(App.PREF.CONNECT_VALIDIC, true);
                        App.putString(App.VALIDIC.US_VAL_ID, response.getString("validic_user_id"));
                        App.putString(App.VALIDIC.US_ACC_TKN, response.getString("validicaccess_token"));
                        App.putString(App.VALIDIC.ORG_VAL_ID, response.getString("organisation_id"));
                        App.putString(App.VALIDIC.ORG_ACC_TKN, response.getString("organisation_token"));
                        Toast.makeText(getActivity(), response.getString("errstr"), Toast.LENGTH_LONG).show();
                        if (ConstantUtil.isNetworkAvailable(getActivity())) {
                            String userToken = "?authentication_token=" + App.getString(App.VALIDIC.US_ACC_TKN, "");
                            String oraganisationToken = "&access_token=" + App.getString(App.VALIDIC.ORG_ACC_TKN, "");
                            Bundle b = new Bundle();
                            b.putString(WebUtils.URL_PARAM, WebUtils.VALIDIC_APPS + userToken + oraganisationToken);
                            // This bundle has no json_req_str, so onCreateLoader passes null as
                            // the body. The DEVICE_LIST_LOADER reply reaches the default case and
                            // is not parsed.
                            getActivity().getSupportLoaderManager().restartLoader(DEVICE_LIST_LOADER, b, this);

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), response.getString("errstr"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

            case DEVICE_UPDATE_LOADER:
                // The source report has finished, so the default-source fetch starts next.
                getDefaltSourceList();
                break;

            case DEVICE_STATUS_LOADER:
                break;

            case SOURCE_LIST_LOADER:
                // Becomes true only if the whole result array parses without a JSONException.
                boolean sourcesParsed = false;
                try {
                    if (sourceList != null && sourceNameList != null) {
                        // All three lists are cleared before refilling so a reload replaces
                        // entries rather than appending. bean refers to the same list objects, so
                        // it sees the change too.
                        sourceList.clear();
                        sourceNameList.clear();
                        mConnectedSourceList.clear();
                        JSONArray jsonArray = response.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject sourceObj = jsonArray.getJSONObject(i);
                            ConnectedSourceBean connectedSourceBean = new ConnectedSourceBean();
                            // An object counts as fitness only when "source" is non-empty and
                            // "sourceName" is empty. Its display name gets a capital first letter,
                            // so "steps" becomes "Steps", while the raw "steps" is what gets
                            // reported.
                            if (!sourceObj.optString("source").equals("") && sourceObj.optString("sourceName").equals("")) {
                                connectedSourceBean.setId(sourceObj.getString("id"));
                                connectedSourceBean.setSource(sourceObj.getString("source").substring(0, 1).toUpperCase() + sourceObj.getString("source").substring(1));
                                sourceList.add(connectedSourceBean);
                                if (mConnectedSourceList != null) {
                                    mConnectedSourceList.add(sourceObj.getString("source"));
                                }
                            }


                            ConnectedSourceBean sourceNameBean = new ConnectedSourceBean();
                            // Any object with a "sourceName" becomes a medical entry. An object
                            // with both fields is therefore medical only, and one with neither is
                            // skipped.
                            if (!sourceObj.optString("sourceName").equals("")) {
                                sourceNameBean.setId(sourceObj.getString("id"));
                                sourceNameBean.setSource(sourceObj.getString("sourceName"));
                                sourceNameList.add(sourceNameBean);
                            }

                        }
                        // bean stores these same list instances, which showFitnessList and
                        // showMedicalList later read back.
                        bean.setSource(sourceList);
                        bean.setSourceName(sourceNameList);
                    }
                    sourcesParsed = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is rebuilt for the tab named by mConnectType. Only the connect
                // buttons change that value, so after a reload the view returns to the last
                // connected mode, not the last tab clicked. Any other value keeps the previous
                // adapter.
                if (sourceList != null) {
                    if (mConnectType.equals("fitness")) {
                        mFitnessActive = true;
                        mMedicalActive = false;
                        mMedical.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
                        mFitness.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.connected_apps_heading_background));
                        mAdapter = new DeviceAdapter(this, sourceList);
                    } else if (mConnectType.equals("medical")) {
                        mFitnessActive = false;
                        mMedicalActive = true;
                        mFitness.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
                        mMedical.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.connected_apps_heading_background));
                        mAdapter = new DeviceAdapter(this, sourceNameList);

                    }
                    mListView.setAdapter(mAdapter);
                }
                // Reporting runs only when parsing completed, so a partial list is not sent.
                // An empty list is reported as all disconnected.
                if (sourcesParsed) {
                    sendConnectedSourceList(mConnectedSourceList);
                }

                break;

            case PUBLIC_TOKEN_LOADER:
                try {
                    // Each non-empty value is stored. A missing key makes getString throw, which
                    // skips the step-selection below.
                    if(response.getInt("success") == 1){
                        JSONObject data = response.getJSONObject("data");
                        if(!data.getString("human_public_token").equals("") && data.getString("human_public_token") != null) {
                            App.putString(App.PREF.HUMAN_PUBLIC_TOKEN, data.getString("human_public_token"));
                            // Rebuilds the menu so checkSyncMenu can show the refresh item now
                            // that a token exists.
                            getActivity().supportInvalidateOptionsMenu();
                        }
                        if(!data.getString("human_access_token").equals("") && data.getString("human_access_token") != null) {
                            App.putString(App.PREF.HUMAN_API_TOKEN, data.getString("human_access_token"));
                        }
                        if(!data.getString("human_id").equals("") && data.getString("human_id") != null) {
                            App.putString(App.PREF.VALIDIC_KEY, data.getString("human_id"));
                        }
                    }
                    // Runs even when success is not 1, using whatever tokens were stored earlier.
                    if (mTokenType.equals("list")) {
                        getSourceList();
                    } else if (mTokenType.equals("apiFitness")) {
                        connectHumanApi("fitness");
                    } else if (mTokenType.equals("apiMedical")) {
                        connectHumanApi("medical");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_DEFAULT_DEVICE:
                try {
                    // The whole response is stored as a string, and only when success is the
                    // string "1".
                    if(response.getString("success").equals("1")){
                        App.putString(App.PREF.DEFAULT_SOURCE_LIST,response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Asks the backend for the user's default source. When offline it does nothing and shows no
     * message.
     */
    public void getDefaltSourceList(){
        if(ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "getdefaultsource");
                jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                jsonobj.put("params", params);
                Bundle b = new Bundle();
                b.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                b.putString("json_req_str", jsonobj.toString());
                getActivity().getSupportLoaderManager().restartLoader(GET_DEFAULT_DEVICE, b, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the connected source names. For example, ["steps","sleep"] sends all_disconnected 0
     * with both names, and an empty list sends all_disconnected 1 with an empty source array. The
     * parameter shadows the field of the same name.
     */
    private void sendConnectedSourceList(ArrayList<String> mConnectedSourceList) {
        JSONObject job = new JSONObject();
        try {
            job.put("method", "addsourceconnect");
            job.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));

            JSONArray sourceArray = new JSONArray();
            if (mConnectedSourceList.size() > 0) {
                for (int i = 0; i < mConnectedSourceList.size(); i++) {
                    sourceArray.put(mConnectedSourceList.get(i));
                }
            }
            if(sourceArray.length() > 0) {
                params.put("all_disconnected", 0);
            } else if(sourceArray.length() == 0){
                params.put("all_disconnected", 1);
            }
            params.put("source", sourceArray);
            job.put("params", params);

            Bundle b = new Bundle();
            b.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            b.putString("json_req_str", job.toString());
            // Runs without the progress dialog, and a failure shows no error. Success triggers
            // getDefaltSourceList.
            getActivity().getSupportLoaderManager().restartLoader(DEVICE_UPDATE_LOADER, b, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * The connect buttons set mConnectType and mTokenType before fetching a fresh token, so the
     * connect screen opens from the token reply with a current token. The tab labels only switch
     * views locally.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connect_device:
                connectDevice("connectdevice");
                break;
            case R.id.connect_fitness:
                mConnectType = "fitness";
                mTokenType = "apiFitness";
                getPublicToken();
                break;
            case R.id.connect_medical:
                mConnectType = "medical";
                mTokenType = "apiMedical";
                getPublicToken();
                break;
            case R.id.tv_fitness:
                showFitnessList();
                break;
            case R.id.tv_medical:
                showMedicalList();
                break;
        }
    }

    /**
     * Switches to the stored medical list without a network call and marks the medical tab active
     * for disconnectSource.
     */
    private void showMedicalList() {

        mMedicalActive = true;
        mFitnessActive = false;
        mFitness.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
        mMedical.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.connected_apps_heading_background));
        sourceNameList = bean.getSourceName();
        // The adapter only exists once the source list has been loaded
        if (sourceNameList != null && mAdapter != null) {
            mAdapter.notifyAdapter(sourceNameList);
        }

    }

    private void showFitnessList() {
        mFitnessActive = true;
        mMedicalActive = false;
        mMedical.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
        mFitness.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.connected_apps_heading_background));
        sourceList = bean.getSource();
        // The adapter only exists once the source list has been loaded
        if (sourceList != null && mAdapter != null) {
            mAdapter.notifyAdapter(sourceList);
        }
    }

    /**
     * Posts the given method with the stored user name to DEVICE_URL. The CONNECT_DEVICE_LOADER
     * branch handles the reply.
     */
    private void connectDevice(String method) {
        Bundle b = null;
        try {
            JSONObject json = new JSONObject();
            json.put("method", method);
            JSONObject params = new JSONObject();
            params.put("user_name", App.getString(App.PREF.USER_NAME, ""));
            json.put("params", params);
            b = new Bundle();
            b.putString(WebUtils.URL_PARAM, WebUtils.DEVICE_URL);
            b.putString("json_req_str", json.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        getActivity().getSupportLoaderManager().restartLoader(CONNECT_DEVICE_LOADER, b, this);
    }

    /**
     * Shows GenericDialog from the message's data bundle. The dialog is added only while the
     * fragment is attached, and commitAllowingStateLoss lets this work even after state has been
     * saved.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Filled from the CONNECTED_DEVICES preference in onCreateView. It is initialised with the
     * fragment, so it exists before that.
     */
    ArrayList<String> connectedDevices = new ArrayList<String>();

    /**
     * Reopens the connect screen in the mode of the active tab. If neither flag is set, nothing
     * happens.
     */
    public void disconnectSource() {
        if (mFitnessActive) {
            connectHumanApi("fitness");
        } else if (mMedicalActive) {
            connectHumanApi("medical");
        }
    }

    /**
     * Each call increments the counter. Only the second call after a refresh hides the bar and,
     * when that response has success 1, reloads the source list. Later calls find the counter past
     * 2 and do nothing.
     */
    public void sendResponse(JSONObject response) {
        mSuccessSync++;
        if(mSuccessSync == 2) {
            mSmoothProgressBar.setVisibility(View.GONE);
            try {
                if (response.getInt("success") == 1) {
                    getSourceList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
