/*
 * Shows a list of on/off settings fetched from the server and sends a change back whenever a row's
 * switch is flipped. onCreateView builds the list and starts a GETSETTING fetch. onLoadFinished
 * fills settingData from the result array and redraws the adapter. A switch toggle starts an
 * UPDATE_SETTING request, and when that succeeds a fresh GETSETTING fetch runs, so the switches
 * show the state the server stored. Every request passes through createQuery, which builds a
 * Bundle holding a URL and a JSON body, and then through load. A null response posts a SHOW_DIALOG
 * message to the handler, which adds a GenericDialog.
 */
package com.eldaro.fragments.mysetting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Visibility extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
    /**
     * Loader ids; onLoadFinished switches on loader.getId() to tell a settings fetch from an
     * update reply.
     */
    private static final int GETSETTING = 5001;
    private static final int UPDATE_SETTING = 5002;

    /**
     * Message code that the handler answers by showing a GenericDialog built from the message's
     * data.
     */
    private static final int SHOW_DIALOG = 1;
    private TextView empty;
    private ListView listView;
    private SimpleAdapter adapter;
    private ProgressDialog pd;
    /**
     * Backing list shared with the adapter; each map holds the keys name, status and type. The
     * adapter keeps this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<HashMap<String, String>> settingData = new ArrayList<HashMap<String, String>>();

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.visibility, container, false);
        // Not cancelable, so the user cannot dismiss it while a request runs; onCreateLoader shows
        // it and onLoadFinished dismisses it.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage("loading");
        findAllView(view);
        // restartLoader makes each new view fetch afresh rather than reuse an earlier result.
        load(GETSETTING, createQuery("getnewdashboardsettings"));
        return view;
    }

    @Override
    public boolean onMessage(int messageId, Bundle data, int status, String source, Object extra) {
        // No message id is handled here, so every id returns false.
        switch (messageId) {
            default:
                return false;
        }
    }

    void findAllView(View view) {
        // Only "name" is bound to text1; the switch in each row is set by hand in getView.
        adapter = new SimpleAdapter(getActivity(), settingData, R.layout.visibility_item,
                new String[] { "name" }, new int[] { android.R.id.text1 }) {


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                Switch _switch = v.findViewById(R.id._switch);
                // The listener is cleared before setChecked because rows are recycled; otherwise
                // setting the state of a reused view would fire the previous row's listener and
                // send an update the user never asked for.
                _switch.setOnCheckedChangeListener(null);
                // Status "1" turns the switch on; any other value, such as "0", leaves it off.
                if (settingData.get(position).get("status").equals("1")) {
                    _switch.setChecked(true);
                } else {
                    _switch.setChecked(false);
                }
                // The row's map is stored as the tag, so the listener reads the type of whatever
                // row this view shows at click time.
                _switch.setTag(settingData.get(position));
                _switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        HashMap<String, String> map = (HashMap<String, String>) buttonView.getTag();
                        // Status goes out as the string "1" or "0". Because createQuery then gets
                        // three arguments, the type and the status are added to params.
                        String status = "0";
                        if (isChecked) {
                            status = "1";
                        } else {
                            status = "0";
                        }
                        // For a row whose server "source" was stored as type, turning the switch
                        // on sends updatenewdashboardsettings with that type and status "1".
                        load(UPDATE_SETTING, createQuery("updatenewdashboardsettings", map.get("type"), status));
                    }
                });
                return v;
            }

        };
        listView = view.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        empty = view.findViewById(android.R.id.empty);

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle arg1) {
        Loader<JSONObject> loader = null;
        // Runs for every request, so the dialog covers both the first fetch and each toggle
        // update.
        if (pd != null) {
            pd.show();
        }
        // load never passes a null Bundle, so arg1 here carries the URL and the JSON body that
        // createQuery built.
        if (arg1 != null) {

            loader = new NetworkLoader(getActivity(), arg1.getString(WebUtils.URL_PARAM),
                    arg1.getString("json_req_str"), 1);
        }
        return loader;
    }

    /** Without a network createQuery gives null, and then no loader is started. */
    private void load(int id, Bundle query) {
        if (query != null) {
            // restartLoader drops any running loader with the same id, so a second toggle made
            // before the first reply arrives replaces the pending update.
            getActivity().getSupportLoaderManager().restartLoader(id, query, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> arg0) {

    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        try {
            // The dialog is dismissed first, so it closes on every outcome, even when parsing
            // below throws.
            if (pd != null) {
                pd.dismiss();
            }
            if (data != null) {
                // success is read here as a string and compared with "1" ignoring case; any other
                // value goes to the errstr toast branch.
                if (data.getString("success").equalsIgnoreCase("1")) {

                    switch (loader.getId()) {
                        case GETSETTING:

                            // Inside the success branch the same field is read again, this time as
                            // an int.
                            if (data.getInt("success") == 1) {
                                // Cleared before refilling, so each repeat fetch after an update
                                // does not duplicate rows.
                                settingData.clear();
                                JSONArray jarray = data.getJSONArray("result");

                                for (int i = 0; i < jarray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", jarray.getJSONObject(i).getString("name"));
                                    map.put("status", jarray.getJSONObject(i).getString("status"));
                                    // The server's "source" field is stored under "type", the key
                                    // the switch listener sends back.
                                    map.put("type", jarray.getJSONObject(i).getString("source"));
                                    settingData.add(map);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG);
                            }
                            break;
                        case UPDATE_SETTING:
                            // After an update the whole list is fetched again, so the switches
                            // reflect stored values rather than only local taps.
                            load(GETSETTING, createQuery("getnewdashboardsettings"));
                            break;
                    }
                } else {
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                    // Redrawing from the unchanged settingData after a failed request puts a
                    // toggled switch back to its previous status.
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Null data means no response was produced; the dialog is shown through the
                // handler, which adds it with a fragment transaction.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false,
                        false, true, 0, 0));
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the progress dialog has already been dismissed above.
            e.printStackTrace();
        }
    }

    /**
     * strings[0] is the method name. Only with at least three strings do strings[1] and strings[2]
     * become type and status. For example, createQuery("getnewdashboardsettings") sends params
     * holding only user_id. Returns null when the network is down (after a toast) or when building
     * the JSON fails.
     */
    public Bundle createQuery(String... strings) {
        JSONObject jsonobj = null;
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            jsonobj = new JSONObject();
            try {
                jsonobj.put("method", strings[0]);
                jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                if (strings.length > 2) {
                    params.put("type", strings[1]);
                    params.put("status", strings[2]);
                }

                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                // Every request from this screen goes to WebUtils.BODY_URL; NetworkLoader receives
                // the URL and the body string.
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());

                return bundle;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it uses the
     * looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // Skipped when the fragment is detached. commitAllowingStateLoss lets the
                    // dialog be added even after the activity has saved its state.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item shows a bundled asset page in a WebView inside an AlertDialog; the cross
        // button cancels that dialog.
        if (item.getItemId() == R.id.action_help) {
            // Bring up the AlertDialog here
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.help_layout, null);
            ImageButton mCancelBtn = layout.findViewById(R.id.cross_button);
            WebView mWebView = layout.findViewById(R.id.webView);
            mWebView.loadUrl("file:///android_asset/My_Settings.html");
            AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(getActivity()).setCancelable(true);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setView(layout);

            mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();
        }
        // The superclass result is returned even when the help item was handled here.
        return super.onOptionsItemSelected(item);
    }

}
