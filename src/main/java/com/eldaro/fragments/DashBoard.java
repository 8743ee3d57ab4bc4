/*
 * Shows a list of dashboard categories, each with a value, date and intensity, and a value badge
 * colored from the row's own color. When the view is created, the last cached response in
 * App.PREF.DASHBOARD is shown first, then, if the network is available, a fresh request is started
 * through NetworkLoader. A successful reply is cached and then rebuilds the shared data list used
 * by the SimpleAdapter. A progress bar is shown when the loader is created and hidden when it
 * finishes.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.interfaces.OnSeconderyItemClickListner;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard extends BaseFragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<JSONObject> {

    private AbsListView mListView;
    private SimpleAdapter mAdapter;
    OnSeconderyItemClickListner onSeconderyItemClickListner;
    OnNavigationCallBack navigationCallBack;
    TextView empty;
    SmoothProgressBar smoothProgressBar;

    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    @Override
    public void onAttach(Activity activity) {
        // Both casts share one try, so if the host lacks the first interface neither field is set;
        // onResume relies on navigationCallBack being present.
        try {
            onSeconderyItemClickListner = (OnSeconderyItemClickListner) activity;
            navigationCallBack = (OnNavigationCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onAttach(activity);

    }


    @Override
    public void onResume() {
        // Marks the first navigation item as selected each time the dashboard becomes visible.
        navigationCallBack.selectNavigationItem(0);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.dashboard_item_list, container, false);
        mListView = view.findViewById(android.R.id.list);
        empty = view.findViewById(android.R.id.empty);

        mAdapter = new SimpleAdapter(getActivity(), data, R.layout.dashboard_items,
                new String[]{"title", "value", "date", "intensity"}, new int[]{R.id.title, R.id.value, R.id.date, R.id.intensity}) {


            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView val = v.findViewById(R.id.value);
                Theme t = Theme.getInstance(DashBoard.this.getActivity());
                // Each row's "color" must be a string Color.parseColor accepts, or building the
                // row throws.
                GradientDrawable d = t.generateShape(Color.parseColor(data.get(position).get("color")), 0, 0, 0, GradientDrawable.OVAL);
                val.setBackgroundDrawable(d);
                return v;
            }
        };
        mListView.setAdapter(mAdapter);
        smoothProgressBar = view.findViewById(R.id.google_now);
        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        try {
            // A cached value that fails to parse as JSON is logged and skipped, leaving the list
            // as it was.
            updateDashBoard(new JSONObject(App.getString(App.PREF.DASHBOARD, "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a connection only the cached dashboard is shown.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "dashboard");
                JSONObject params = new JSONObject();

                params.put("userid", App.getString(App.PREF.USERID, ""));
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                // restartLoader replaces any earlier request under this id, so a new view creation
                // starts a new fetch.
                getActivity().getSupportLoaderManager().restartLoader(125, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long ids) {

    }

    /**
     * Handles three cases: no rows and a failed reply show the empty view; a successful reply
     * rebuilds the rows; a failed reply with rows already present keeps them.
     */
    private void updateDashBoard(JSONObject jdata) {
        try {
            if (data.isEmpty() && !"1".equals(jdata.optString("success"))) {
                empty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else if (jdata.getString("success").equals("1")) {
                empty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // Rows are built in a separate list so a parse error part way leaves the currently
                // shown data untouched.
                ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                JSONArray result = jdata.getJSONArray("result");

                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("title", item.getString("category"));
                    hm.put("date", App.getApp().getLocalDateFromUTCForDashboard(item.getString("current_date")));
                    hm.put("intensity", item.getString("intensity"));
                    hm.put("value", item.getString("current_value"));
                    hm.put("color", item.getString("color1"));
                    rows.add(hm);

                }

                // data is cleared and refilled in place because the adapter holds this same list.
                data.clear();
                data.addAll(rows);
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int loaderType, Bundle bundle) {
        // Shown here and hidden in onLoadFinished, so it stays visible while the request runs.
        smoothProgressBar.setVisibility(View.VISIBLE);
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> jsonObjectLoader, JSONObject jdata) {
        smoothProgressBar.setVisibility(View.GONE);
        if (jdata != null) {
            // Every successful response is cached before display, so the next view creation starts
            // from it.
            if ("1".equals(jdata.optString("success"))) {
                App.putString(App.PREF.DASHBOARD, jdata.toString());
            }
            // Failed replies also pass through, where they show the empty view only if nothing is
            // displayed yet.
            updateDashBoard(jdata);
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

    }
}
