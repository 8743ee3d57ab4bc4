/*
 * Shows a paged list of studies from the server and lets the user take part in one through a row's
 * action button. Pulling to refresh sets pagecount to 1 and requests page 1. Loading more raises
 * pagecount and requests that page while it is within totalpages. Both run getData under the
 * GETMAINSTUDY id. onLoadFinished clears list on page 1, appends the rows and stores total in
 * totalpages. The action button sends participatestudytrial under PARTICIPATEMAINSTUDY, and on
 * success WebViewActivity opens with the returned url. A null response undoes the page increment
 * and shows a GenericDialog through the handler.
 */
package com.eldaro.fragments.studyntrial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.utils.WebViewActivity;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainStudy extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
        PullToRefreshListView.OnRefreshListener, PullAndLoadListView.OnLoadMoreListener, IMessenger {
    private ListView mListView;
    private static final int SHOW_DIALOG = 1;
    private SimpleAdapter mAdapter;
    /**
     * Loader ids that onLoadFinished uses to tell a page fetch from a participation reply.
     */
    private static final int GETMAINSTUDY = 1247;
    private static final int PARTICIPATEMAINSTUDY = 1249;

    /**
     * The page last requested. It is rolled back on a failed fetch, so the next load-more asks for
     * the same page again.
     */
    int pagecount = 1;
    /**
     * Backing list shared with mAdapter; rows are cleared and appended in place.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once in onCreate and given to each new list view. The six keys fill the six row
        // views in the same order.
        mAdapter =
            new SimpleAdapter(getActivity(), list, R.layout.studyn_trial_screening, new String[] { "title",
                    "description", "start_date", "end_date", "status", "action" }, new int[] { R.id.title,
                    R.id.description, R.id.start_date, R.id.end_date, R.id.status, R.id.action }) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // The click listener is set on every getView call, so a recycled view always
                    // acts on the row it currently shows.
                    v.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // study_id is stored in the map but not displayed; it is used only for
                            // this request.
                            getParticipate(list.get(position).get("study_id"));
                        }
                    });

                    return v;
                }
            };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // The view found here is cast to PullAndLoadListView for the refresh and load-more calls,
        // so the layout must use that class.
        mListView = view.findViewById(R.id.notification);

        ((PullAndLoadListView) mListView).setOnLoadMoreListener(this);
        ((PullAndLoadListView) mListView).setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        ((PullAndLoadListView) mListView).prepareForRefresh();
        ((PullAndLoadListView) mListView).onRefresh();
        return view;
    }

    /**
     * No network check is made here; onRefresh and onLoadMore check before calling.
     */
    private void getData(int page) {
        JSONObject jsonobj = null;
        jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "getstudytrialmain");
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", page);

            jsonobj.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STDNTRL_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            // Reusing GETMAINSTUDY with restartLoader replaces any page request still in flight.
            getActivity().getSupportLoaderManager().restartLoader(GETMAINSTUDY, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getParticipate(String study_id) {
        JSONObject jsonobj = null;
        jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "participatestudytrial");
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("study_id", study_id);
            // study_type is always "main" for requests made from this list.
            params.put("study_type", "main");
            jsonobj.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STDNTRL_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(PARTICIPATEMAINSTUDY, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setEmptyText(CharSequence text) {
        // The text changes only when the list's empty view is a TextView.
        View emptyView = mListView.getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // A missing body falls back to an empty string.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        if (data != null) {
            try {
                ((PullAndLoadListView) mListView).onLoadMoreComplete();
                ((PullAndLoadListView) mListView).onRefreshComplete();
                switch (loader.getId()) {
                    case GETMAINSTUDY:

                        if (data.getInt("success") == 1) {
                            // Page 1 replaces the contents and later pages append. For example, a
                            // refresh clears the list and loads page 1, then a load-more adds page
                            // 2 below it.
                            if (pagecount == 1) {
                                list.clear();
                            }
                            JSONArray jsonarray = data.getJSONArray("studyArr");
                            // total is treated as the page count that onLoadMore compares against.
                            // With total 3, load-more fetches pages 2 and 3; the next one raises
                            // pagecount to 4 and only ends the spinner.
                            totalpages = data.getInt("total");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("id", jsonarray.getJSONObject(i).getString("id"));
                                map.put("study_id", jsonarray.getJSONObject(i).getString("study_id"));
                                map.put("title", jsonarray.getJSONObject(i).getString("study_title"));
                                map.put("description", jsonarray.getJSONObject(i).getString("study_description"));
                                map.put("start_date", jsonarray.getJSONObject(i).getString("start_date"));
                                map.put("end_date", jsonarray.getJSONObject(i).getString("end_date"));
                                map.put("status", jsonarray.getJSONObject(i).getString("labelText"));
                                map.put("action", jsonarray.getJSONObject(i).getString("buttonText"));
                                list.add(map);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (pagecount > 1) {
                                // A failed page rolls back its increment, so the same page is
                                // asked for on the next load-more.
                                pagecount--;
                            }
                            setEmptyText(data.getString("errstr"));
                        }

                        // The empty text is set only while the activity exists and is not
                        // finishing, because it reads a string from the activity's resources.
                        if (getActivity() == null || getActivity().isFinishing()) {

                        } else {
                            if (list.isEmpty()) {
                                setEmptyText(getActivity().getResources().getString(R.string.no_data_found));
                            }
                        }

                        break;
                    case PARTICIPATEMAINSTUDY:
                        // A participation reply is ignored once the fragment is detached, since
                        // startActivity needs the activity.
                        if (getActivity() == null)
                            break;
                        if (data.getInt("success") == 1) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // The extra key is "stydyurl" as spelled; WebViewActivity must read
                            // that same key.
                            intent.putExtra("stydyurl", data.getString("url"));
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                        }
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Only a failed page fetch undoes the increment; a failed participation leaves
            // pagecount alone.
            if (loader.getId() == GETMAINSTUDY && pagecount > 1) {
                pagecount--;
            }
            ((PullAndLoadListView) mListView).onLoadMoreComplete();
            ((PullAndLoadListView) mListView).onRefreshComplete();
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false,
                    false, true, 0, 0));
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented before the checks, then undone when offline so pagecount still names the
        // last loaded page.
        pagecount++;

        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            if (pagecount <= totalpages) {
                getData(pagecount);
            } else {
                ((PullAndLoadListView) mListView).onLoadMoreComplete();
            }
        } else {
            pagecount--;
            ((PullAndLoadListView) mListView).onLoadMoreComplete();
        }

    }

    /**
     * Shows the GenericDialog for SHOW_DIALOG only when the fragment is attached; all other
     * message codes go to the superclass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    /**
     * Starts at 0, so before the first successful page any load-more (pagecount 2 > 0) only ends
     * the spinner.
     */
    int totalpages = 0;

    @Override
    public boolean onMessage(int messageId, Bundle data, int status, String source, Object extra) {
        // No message id is handled, so every id returns false.
        switch (messageId) {

            default:
                return false;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next reply replace the list rather than append to it.
        pagecount = 1;
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            getData(1);
        } else {
            ((PullAndLoadListView) mListView).onRefreshComplete();
        }
    }

}
