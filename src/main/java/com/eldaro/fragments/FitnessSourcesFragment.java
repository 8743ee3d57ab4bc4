/*
 * Runs fitness-source linking as a chain of requests on the activity's loader manager, each under
 * its own loader id that onLoadFinished switches on. The token request always comes first: its
 * reply stores the non-empty credentials in App preferences, then either loads the source list or
 * launches ConnectActivity, as mTokenType says. A list reply refills sourceList and
 * mConnectedSourceList together and posts the raw names; that post's reply starts the
 * default-source fetch, whose reply is cached. Apart from this chain, the refresh menu item starts
 * two sync tasks whose replies come back through sendResponse and are counted in
 * mSyncResponseCount. A failed token or list request shows an error dialog posted through handler.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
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

import com.eldaro.AsynkTask.SyncAsyncTask;
import com.eldaro.Bean.ConnectedSourceBean;
import com.eldaro.R;
import com.eldaro.activities.ConnectActivity;
import com.eldaro.adapters.FitnessSourceAdapter;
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

/**
 * Lists the fitness sources (devices and apps) linked through Human API, the fitness tab of
 * SourcesDashboardFragment. Like MedicalSourcesFragment, every action first fetches the public
 * token, and mTokenType then decides whether the source list loads or the connect screen opens
 * in wellness mode. As in DeviceFragment, each loaded list is reported to the server
 * (addsourceconnect), after which the default sources are fetched again.
 */
public class FitnessSourcesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject> {

    /**
     * Request code given to startActivityForResult when connectHumanApi opens ConnectActivity.
     */
    static final int HUMANAPI_AUTH = 1;

    /**
     * One loader id per kind of request, so onCreateLoader builds the right loader and
     * onLoadFinished can tell the replies apart. Calling restartLoader again with the same id
     * replaces the earlier request of that kind.
     */
    private static final int DEVICE_UPDATE_LOADER = 102;
    private static final int SOURCE_LIST_LOADER = 104;
    private static final int PUBLIC_TOKEN_LOADER = 105;
    private static final int GET_DEFAULT_DEVICE = 110;
    /**
     * Message code that handler turns into a dialog; onCreateView also compares dialogShow with it
     * to decide whether to load at once.
     */
    private static final int SHOW_DIALOG = 1;
    private FitnessSourceAdapter mAdapter;
    /**
     * Shown by mAdapter, which holds this same list, so it is refilled in place and never
     * replaced.
     */
    private ArrayList<ConnectedSourceBean> sourceList = new ArrayList<>();
    /**
     * Raw source names of the listed entries (e.g. "fitbit"), as reported to the server.
     */
    private ArrayList<String> mConnectedSourceList = new ArrayList<>();
    /**
     * "list" loads the source list after the token arrives and "apiFitness" opens ConnectActivity.
     */
    private String mTokenType = "list";
    /**
     * Set by the constructor and by getListOfDevices and getListOfDevicesOnResume; only
     * onCreateView reads it.
     */
    public int dialogShow = 0;
    private SmoothProgressBar mSmoothProgressBar;
    /**
     * Number of sync replies since the last refresh tap; it is reset to 0 before the two tasks
     * start, so sendResponse can tell which reply is the second.
     */
    private int mSyncResponseCount = 0;
    private Menu menu;

    /**
     * A Handler built with no arguments posts to the looper of the thread that creates the
     * fragment. The dialog is skipped once the fragment is detached, and commitAllowingStateLoss
     * keeps the add from throwing after the activity has saved its state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * A dialogShow of SHOW_DIALOG (1) makes onCreateView request the token, and so the list, as
     * soon as the view is built.
     */
    public FitnessSourcesFragment(int dialogShow) {
        this.dialogShow = dialogShow;
    }

    public FitnessSourcesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items put there by other fragments, so only the devices menu is
        // shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.devices, menu);
        // Kept for checkSyncMenu, which reads it and so can run only after this method has run at
        // least once.
        this.menu = menu;
        checkSyncMenu();
    }

    /**
     * Refresh is shown only when a public token is stored.
     */
    public void checkSyncMenu() {
        MenuItem syncItem = menu.findItem(R.id.action_refresh);
        syncItem.setVisible(!App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, "").equals(""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            if (ConstantUtil.isNetworkAvailable(getActivity())) {
                // Uses the access token saved by the last successful token reply; with none stored
                // the id is sent empty.
                String url = WebUtils.BODY_VALIDIC + "?method=synchumanapi&validic_id=" + App.getString(App.PREF.HUMAN_API_TOKEN, "");
                mSyncResponseCount = 0;
                // Two sync tasks run, as on the medical tab; the progress bar stays until both
                // have reported through sendResponse.
                new SyncAsyncTask(this, url, "", 2).execute();
                new SyncAsyncTask(this, url, "", 2).execute();
                mSmoothProgressBar.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.action_help) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.help_layout, null);
            ImageButton crossButton = convertView.findViewById(R.id.cross_button);
            WebView webview = convertView.findViewById(R.id.webView);
            // Help text comes from a page bundled in the app's assets, so it opens without a
            // network.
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_fitness_sources, container, false);
        mSmoothProgressBar = view.findViewById(R.id.google_now);
        ListView lvFitnessSources = view.findViewById(R.id.lv_fitness_source);
        // Built here, where the fragment is attached, because the adapter takes its inflater from
        // the activity. It shows sourceList, which every load refills in place.
        mAdapter = new FitnessSourceAdapter(this, sourceList);
        lvFitnessSources.setAdapter(mAdapter);

        view.findViewById(R.id.tv_connect_fitness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTokenType = "apiFitness";
                getPublicToken();
            }
        });

        if (dialogShow == SHOW_DIALOG) {
            getPublicToken();
        }
        return view;
    }

    public void getPublicToken() {
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            try {
                // NO_WRAP keeps line breaks out of the encoded id, e.g. user id "42" becomes "NDI=".
                String userId = Base64.encodeToString(App.getString(App.PREF.USERID, "").getBytes("UTF-8"), Base64.NO_WRAP);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_VALIDIC + "?method=gethumancredentials&user=" + userId);
                bundle.putString("json_req_str", "");
                if (getActivity() != null) {
                    // restartLoader, unlike initLoader, sends a new request even when a finished
                    // result is already held under this id.
                    getActivity().getSupportLoaderManager().restartLoader(PUBLIC_TOKEN_LOADER, bundle, this);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void getSourceList() {
        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.BASE_URL + "ext/humanapi/v1/human/sources?access_token=" + App.getString(App.PREF.HUMAN_API_TOKEN, ""));
        bundle.putString("json_req_str", "");
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().restartLoader(SOURCE_LIST_LOADER, bundle, this);
        }
    }

    private void connectHumanApi() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("client_id", "YOUR_HUMANAPI_CLIENT_ID");
        bundle.putString("auth_url", WebUtils.HUMAN_API_URL);
        bundle.putString("client_user_id", App.getString(App.PREF.EMAIL, ""));
        bundle.putString("user_id", App.getString(App.PREF.USERID, ""));
        bundle.putString("language", "en");
        bundle.putString("mode", "wellness");
        // The token is added only when one is stored; otherwise the connect screen starts without
        // it.
        if (!App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, "").equals("")) {
            bundle.putString("public_token", App.getString(App.PREF.HUMAN_PUBLIC_TOKEN, ""));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, HUMANAPI_AUTH);
    }

    private void sendConnectedSourceList() {
        try {
            JSONObject job = new JSONObject();
            job.put("method", "addsourceconnect");
            job.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            JSONArray sourceArray = new JSONArray();
            for (int i = 0; i < mConnectedSourceList.size(); i++) {
                sourceArray.put(mConnectedSourceList.get(i));
            }
            // The flag is 1 only for an empty list: with no fitness entries the server gets source
            // [] and all_disconnected 1, and with two entries it gets both names and 0.
            params.put("all_disconnected", sourceArray.length() > 0 ? 0 : 1);
            params.put("source", sourceArray);
            job.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
            bundle.putString("json_req_str", job.toString());
            if (getActivity() != null) {
                getActivity().getSupportLoaderManager().restartLoader(DEVICE_UPDATE_LOADER, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the default source of each measurement; the reply is cached in DEFAULT_SOURCE_LIST
     * for the graphs.
     */
    private void getDefaultSourceList() {
        // When offline nothing is sent and no message is shown, so DEFAULT_SOURCE_LIST keeps its
        // previous value.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            try {
                JSONObject job = new JSONObject();
                job.put("method", "getdefaultsource");
                job.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                job.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", job.toString());
                getActivity().getSupportLoaderManager().restartLoader(GET_DEFAULT_DEVICE, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        switch (id) {
            case SOURCE_LIST_LOADER:
                // Both Human API requests build the same kind of loader and differ only in their
                // last argument.
                return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 2, "human_api");
            case PUBLIC_TOKEN_LOADER:
                return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 2, "public_token");
            default:
                // addsourceconnect and getdefaultsource are JSON posts.
                return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null result means the request failed.
        if (data == null) {
            // The background report and default-source requests fail silently.
            if (loader.getId() == SOURCE_LIST_LOADER || loader.getId() == PUBLIC_TOKEN_LOADER) {
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
            return;
        }
        switch (loader.getId()) {
            case SOURCE_LIST_LOADER:
                // Both lists are cleared and filled together, so entry i of sourceList always
                // belongs to entry i of mConnectedSourceList.
                sourceList.clear();
                mConnectedSourceList.clear();
                try {
                    JSONArray jsonArray = data.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject sourceObj = jsonArray.getJSONObject(i);
                        // Fitness entries have a source and no sourceName (those with a sourceName
                        // are medical). The name is shown capitalised, e.g. "fitbit" as "Fitbit".
                        if (!sourceObj.optString("source").equals("") && sourceObj.optString("sourceName").equals("")) {
                            String source = sourceObj.getString("source");
                            ConnectedSourceBean bean = new ConnectedSourceBean();
                            bean.setId(sourceObj.getString("id"));
                            // The non-empty check above ensures substring(0, 1) has a character to
                            // read; only the first letter changes.
                            bean.setSource(source.substring(0, 1).toUpperCase() + source.substring(1));
                            sourceList.add(bean);
                            mConnectedSourceList.add(source);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the entries read before the bad one stay listed, and the
                    // list is not reported to the server.
                    e.printStackTrace();
                    if (mAdapter != null) {
                        mAdapter.notifyAdapter(sourceList);
                    }
                    break;
                }
                if (mAdapter != null) {
                    mAdapter.notifyAdapter(sourceList);
                }
                sendConnectedSourceList();
                break;

            case PUBLIC_TOKEN_LOADER:
                try {
                    // Only non-empty values replace the stored ones.
                    if (data.getInt("success") == 1) {
                        JSONObject object = data.getJSONObject("data");
                        if (!object.getString("human_public_token").equals("")) {
                            App.putString(App.PREF.HUMAN_PUBLIC_TOKEN, object.getString("human_public_token"));
                            // Rebuilding the options menu runs onCreateOptionsMenu and so
                            // checkSyncMenu again, which now shows refresh because a token is
                            // stored.
                            if (getActivity() != null) getActivity().supportInvalidateOptionsMenu();
                        }
                        if (!object.getString("human_access_token").equals("")) {
                            App.putString(App.PREF.HUMAN_API_TOKEN, object.getString("human_access_token"));
                        }
                        if (!object.getString("human_id").equals("")) {
                            App.putString(App.PREF.VALIDIC_KEY, object.getString("human_id"));
                        }
                    }
                    // mTokenType is not reset here; after "apiFitness" it stays so until
                    // getListOfDevices or getListOfDevicesOnResume sets it back to "list".
                    if (mTokenType.equals("list")) {
                        getSourceList();
                    } else if (mTokenType.equals("apiFitness")) {
                        connectHumanApi();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DEVICE_UPDATE_LOADER:
                // The report's reply is not read; only its arrival starts the next step.
                getDefaultSourceList();
                break;

            case GET_DEFAULT_DEVICE:
                // optString turns a numeric 1 into "1" as well, so the check holds whether the
                // server sends a number or a string.
                if (data.optString("success").equals("1")) {
                    App.putString(App.PREF.DEFAULT_SOURCE_LIST, data.toString());
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    public void disconnectSource() {
        // Removing a source happens inside the same connect screen used for linking, so this only
        // opens it.
        connectHumanApi();
    }

    /**
     * Called when the tab is selected: fetches the token and then the source list.
     */
    public void getListOfDevices(int id) {
        // Setting "list" first makes the token reply load the list even after the connect button
        // set "apiFitness".
        dialogShow = id;
        mTokenType = "list";
        getPublicToken();
    }

    /**
     * Called from SourcesDashboardFragment.onResume, e.g. on coming back from the connect screen.
     */
    public void getListOfDevicesOnResume(int id) {
        dialogShow = id;
        mTokenType = "list";
        getPublicToken();
    }

    /**
     * Called by each SyncAsyncTask, with null when its request failed. Only the second response
     * hides the progress bar, and the list reloads if it reports success.
     */
    public void sendResponse(JSONObject jsonObject) {
        // For example, the first reply raises the count to 1 and does nothing; the second raises
        // it to 2, hides the bar, and reloads the list only if that second reply reports success.
        // Any further reply leaves the count above 2 and is ignored.
        mSyncResponseCount++;
        if (mSyncResponseCount == 2) {
            mSmoothProgressBar.setVisibility(View.GONE);
            if (jsonObject != null && jsonObject.optInt("success") == 1) {
                getSourceList();
            }
        }
    }
}
