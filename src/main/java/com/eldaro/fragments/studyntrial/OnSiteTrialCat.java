/*
 * Shows a paged list of on-site trial categories and opens StudynTrialDesActivity for the tapped
 * category. Paging works through pagecount and totalpages. A refresh requests page 1 and clears
 * the list when the reply arrives. Load-more raises pagecount and fetches that page while it is
 * within totalpages. Every fetch runs under LOADONSITECAT. A failed or null reply rolls back the
 * page increment. A null reply only ends both spinners and shows no dialog.
 */
package com.eldaro.fragments.studyntrial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.StudynTrialDesActivity;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnSiteTrialCat extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
        PullAndLoadListView.OnLoadMoreListener {
    private ListView mListView;
    private SimpleAdapter mAdapter;
    /**
     * The only loader id this fragment starts; onLoadFinished acts only on it.
     */
    private final int LOADONSITECAT = 4677;

    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only "category" is shown in each row; the getView override returns the default view
        // unchanged.
        mAdapter =
            new SimpleAdapter(getActivity(), list, R.layout.studyn_trial, new String[] { "category" },
                    new int[] { R.id.category }) {
                public View getView(int position, View convertView, ViewGroup parent) {
                    return super.getView(position, convertView, parent);
                }
            };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        mListView = view.findViewById(R.id.notification);
        // Rows are tapped through this item click listener, which opens the category's detail
        // screen.
        mListView.setOnItemClickListener(this);
        ((PullAndLoadListView) mListView).setOnLoadMoreListener(this);
        ((PullAndLoadListView) mListView).setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        ((PullAndLoadListView) mListView).prepareForRefresh();
        ((PullAndLoadListView) mListView).onRefresh();
        return view;
    }

    private void getData(int page) {
        JSONObject jsonobj = null;
        jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "getonsitestudytrialcategory");
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("page", page);

            jsonobj.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.STDNTRL_URL);
            bundle.putString("json_req_str", jsonobj.toString());
            // Reusing the same id with restartLoader replaces a page request still in flight.
            getActivity().getSupportLoaderManager().restartLoader(LOADONSITECAT, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long item) {
        Intent intent = new Intent(getActivity(), StudynTrialDesActivity.class);
        // The position is reduced by one before indexing list, so the clicked row at position 1
        // maps to list index 0.
        intent.putExtra("category", list.get(position - 1).get("category"));
        startActivity(intent);
    }

    public void setEmptyText(CharSequence text) {
        View emptyView = mListView.getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(text);
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        if (data != null) {
            switch (loader.getId()) {
                case LOADONSITECAT:
                    try {
                        ((PullAndLoadListView) mListView).onLoadMoreComplete();
                        ((PullAndLoadListView) mListView).onRefreshComplete();
                        if (data.getInt("success") == 1) {
                            // Page 1 replaces the contents and later pages append to them.
                            if (pagecount == 1) {
                                list.clear();
                            }
                            JSONArray jsonarray = data.getJSONArray("studyArr");
                            // total bounds load-more: with total 2, only page 2 is fetched after
                            // the first page.
                            totalpages = data.getInt("total");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("category", jsonarray.getJSONObject(i).getString("category"));
                                list.add(map);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (pagecount > 1) {
                                // A failed page undoes its increment, so the next load-more
                                // retries the same page.
                                pagecount--;
                            }
                            setEmptyText(data.getString("errstr"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This check runs even after a JSON error, so an empty list always shows the
                    // no-data text.
                    if (list.isEmpty()) {
                        setEmptyText(getResources().getString(R.string.no_data_found));
                    }
                    break;
            }

        } else {
            // A null reply rolls back the page and ends both spinners, with no dialog.
            if (pagecount > 1) {
                pagecount--;
            }
            ((PullAndLoadListView) mListView).onLoadMoreComplete();
            ((PullAndLoadListView) mListView).onRefreshComplete();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> arg0) {

    }

    @Override
    public void onLoadMore() {
        // Incremented first, then undone when offline so pagecount still names the last loaded
        // page.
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
     * pagecount is the page last requested. totalpages starts at 1, so before the first reply any
     * load-more (page 2 > 1) only ends the spinner.
     */
    int pagecount = 1;
    int totalpages = 1;

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply clear the list before adding rows.
        pagecount = 1;
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            getData(1);
        } else {
            ((PullAndLoadListView) mListView).onRefreshComplete();
        }
    }
}
