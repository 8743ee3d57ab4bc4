/*
 * Loads the domains associated with the current user from a web service and lists them with their
 * logos; tapping a row opens HistoryDescription for that domain's address. onCreateView starts the
 * request through getDomain when the network is available. The activity's loader manager then
 * builds a NetworkLoader in onCreateLoader, and onLoadFinished fills the shared list that backs
 * the adapter. A missing reply instead posts a message to the handler, which shows a
 * GenericDialog. The list and adapter are created once per fragment, so they outlive a rebuilt
 * view.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, AdapterView.OnItemClickListener, IMessenger {
    private SimpleAdapter mAdapter;
    private ListView mListView;
    SmoothProgressBar smoothProgressBar;
    /**
     * Backing data for mAdapter and the click handler: each map holds subdomain, company_name,
     * domainurl and logo, and its index is the row's position.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    protected ImageLoader imageLoader;

    private static final int SHOW_DIALOG = 1;
    /**
     * Shows dialogs from messages: SHOW_DIALOG builds a GenericDialog from the message bundle and
     * adds it only while an activity is attached. commitAllowingStateLoss lets the add go through
     * even after state was saved.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG: {
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public boolean onMessage(int what, Bundle bundle, int arg1, String arg2, Object obj) {

        // No message type is handled here; every call returns false.
        switch (what) {

            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        imageLoader = new ImageLoader(getActivity());

        // The subclass keeps SimpleAdapter's binding of the two text keys and adds the logo, which
        // has no view in the from/to arrays.
        mAdapter = new SimpleAdapter(getActivity(), list, R.layout.domain_item,
                new String[]{"subdomain", "company_name"}, new int[]{
                R.id.subdomain, R.id.company_name}){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ImageView imageView = v.findViewById(R.id.img_domain);
                // Runs on every bind, including recycled views, so a reused row gets the logo of
                // its new position.
                imageLoader.DisplayImage(list.get(position).get("logo"), imageView);
                return v;
            }
        };

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_domainitem_list, container, false);

        // Set up the list view
        mListView = view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        smoothProgressBar = view.findViewById(R.id.google_now);
        mListView.setOnItemClickListener(this);

        // Without a network the request is never made and no dialog appears; the list keeps
        // whatever rows it already had.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            getDomain();
        }
        return view;
    }

    private void getDomain() {
        // The request carries the method name, the service key and a params object with the stored
        // user and domain ids; the loader receives the endpoint and this JSON text in its bundle.
        JSONObject request = new JSONObject();
        try {
            request.put("method", "getassociatedomains");
            request.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            request.put("params", params);
            Bundle b = new Bundle();
            b.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
            b.putString("json_req_str", request.toString());
            // restartLoader drops any running loader with id 125 and starts a new one, so each
            // call issues a fresh request; 125 is also the id that onLoadFinished checks.
            getActivity().getSupportLoaderManager().restartLoader(125, b, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_help:

                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout, null);
                ImageButton cross_btn = layout.findViewById(R.id.cross_button);
                WebView webview = layout.findViewById(R.id.webView);
                webview.loadUrl("file:///android_asset/domains.html");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity()).setCancelable(true);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setView(layout);
                cross_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.cancel();
                    }
                });
                alertDialog.show();

                break;

            default:
                break;
        }
        // Both the help action and any other item fall through to the base class after the switch.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes the same list the adapter shows, so the extras come from the tapped
        // row.
        Intent intent = new Intent(getActivity(), HistoryDescription.class);
        intent.putExtra("url", list.get(position).get("domainurl"));
        intent.putExtra("subdomain", list.get(position).get("subdomain"));
        intent.putExtra("is_from_domain", true);
        startActivity(intent);
    }

    /**
     * Sets the text of the list's empty view, if that view is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        // mListView is set in onCreateView, so this must not be called before the view exists.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // The progress bar is shown here and hidden in onLoadFinished, whether or not data came
        // back.
        smoothProgressBar.setVisibility(View.VISIBLE);
        // A bundle without json_req_str yields an empty request string.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str",
                ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        smoothProgressBar.setVisibility(View.GONE);
        // null means no response came back, so a dialog is posted and the list is left untouched. A
        // reply that arrives after the screen was left goes the same way, and the handler drops
        // its dialog.
        if (null != data && isAdded()) {
            switch (loader.getId()) {
                case 125:
                    try {
                        // Only success == 1 replaces the rows; any other value keeps the old rows
                        // and shows errstr. A missing key throws and is caught below, leaving
                        // the rows read before it.
                        if (data.getInt("success") == 1) {
                            // Clearing before parsing means a new successful reply fully replaces
                            // earlier rows, for example on a second load.
                            list.clear();
                            JSONArray array = data.getJSONArray("domains");
                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("subdomain", array.getJSONObject(i)
                                        .getString("subdomain"));
                                map.put("company_name", array.getJSONObject(i)
                                        .getString("company_name"));
                                map.put("domainurl", array.getJSONObject(i)
                                        .getString("domainurl"));
                                map.put("logo", array.getJSONObject(i)
                                        .getString("logo"));
                                list.add(map);
                            }
                        } else {
                            setEmptyText(data.getString("errstr"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on both branches; if the error branch ran with no rows, the check below
                    // overwrites errstr with no_data_found in the empty view.
                    mAdapter.notifyDataSetChanged();
                    if (list.isEmpty()) {
                        setEmptyText(getResources().getString(R.string.no_data_found));
                    }
                    break;

                default:
                    break;
            }
        } else {
            // The handler passes this message's data bundle to GenericDialog.newInstance, and
            // drops it if the fragment has no activity.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> arg0) {

    }
}
