/*
 * Shows a paged list of researcher entries fetched from the server in a pull-to-refresh, load-more
 * list. Each row shows the sender's name, image, message, time and a read state. onRefresh and
 * onLoadMore build a request for the current page and restart loader 125. onLoadFinished turns the
 * JSON rows into string maps in reseList and redraws, while page and total, shared by these three
 * methods, track paging. Tapping a row marks it read, may switch screens by its type, and sends a
 * read request on loader 129, whose result is ignored.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Researcherfrag extends BaseFragment implements
        LoaderManager.LoaderCallbacks<JSONObject>, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,
        PullAndLoadListView.OnLoadMoreListener{
    /**
     * Created anew in each onCreateView; the row code uses it to show each row's Image value.
     */
    public ImageLoader imageLoader;

    SimpleAdapter adapter;
    private PullAndLoadListView listView;
    /**
     * Rows shown by the adapter, one map per JSON object, with every field kept as a string. The
     * row code reads message, final_time, FirstName, LastName, Image and is_read, and the click
     * handler reads type and id. The list is changed in place, so the adapter must be notified
     * after each change.
     */
    ArrayList<HashMap<String, String>> reseList = new ArrayList<HashMap<String, String>>();
    OnNavigationCallBack navigationCallBack;
    /**
     * page is the last page number asked for, counting from 1. total is the bound from the last
     * response that onLoadMore compares page against. Both start at 1.
     */
    int page = 1, total = 1;

    @Override
    public void onAttach(Activity activity) {

        try {

            // Set only when the host activity implements OnNavigationCallBack; otherwise the
            // failed cast is printed and the field stays null.
            navigationCallBack = (OnNavigationCallBack) activity;

        } catch (Exception e) {

            e.printStackTrace();
        }

        super.onAttach(activity);
    }
    /**
     * Runs on every resume, after the superclass, so the navigation list marks this screen again
     * whenever it returns to the front.
     */
    public void onResume() {

        super.onResume();
        /* For Selecting the proper item of NagigationList */
        navigationCallBack.selectNavigationItem(10);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_researcher, container, false);


        imageLoader = new ImageLoader(getActivity());

        listView = view.findViewById(R.id.researcher);
        // SimpleAdapter binds message and final_time to the two text views by itself; the getView
        // override adds the sender name, image and read state.
        adapter = new SimpleAdapter(getActivity(),
                reseList, R.layout.researcher_item_row,
                new String[] {"message", "final_time"},
                new int[] {R.id.message, R.id.time})
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder h;
                // super.getView is called in both branches, so SimpleAdapter always binds the two
                // text fields and creates the row when none is recycled. The holder is made once
                // per new row and kept in its tag, so recycled rows skip the view lookups.
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent);

                    h = new ViewHolder();

                    h.sendr_image = convertView
                            .findViewById(R.id.sender_image);
                    h.name = convertView
                            .findViewById(R.id.sender_name);

                    convertView.setTag(h);

                } else {
                    convertView = super.getView(position, convertView, parent);
                    h = (ViewHolder) convertView.getTag();
                }

                // The name is FirstName, a space and LastName; a missing key shows as the text
                // null, because a null map value is concatenated as that word.
                h.name.setText(reseList.get(position).get("FirstName") + " " + reseList.get(position).get("LastName"));

                imageLoader.DisplayImage(reseList.get(position).get("Image"), h.sendr_image);

                // A row counts as read only when is_read is exactly "1". The flag is set in both
                // branches because a recycled row may still carry the previous row's state. Rows
                // must hold an is_read value, since equals is called on it.
                if(reseList.get(position).get("is_read").equals("1")){

                    convertView.setActivated(true);
                } else {
                    convertView.setActivated(false);
                }
                return convertView;
            }

        };

        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // The list is put in its refreshing state and told to refresh right after its listeners
        // and adapter are set, so the first load needs no pull.
        listView.prepareForRefresh();
        listView.onRefresh();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Click positions run one above reseList indexes: position 1 maps to reseList.get(0). The
        // row is marked read in the data and on the tapped view at once, so it shows as read
        // without a reload.
        reseList.get(position - 1).put("is_read", "1");
        view.setActivated(true);

        // follow_request goes to the people screen, caregiver_request to caregivers and
        // geofence_request to location. Any condition, symptom or treatment add or edit goes to
        // history, each with arguments 1 and true. Any other type stays here. Rows must carry a
        // type value, and every type then sends the read request below.
        if(reseList.get(position - 1).get("type").equals("follow_request")) {
            ((NavigationActivity) getActivity()).replaceFragment(FragIDs.PEOPLE_FRAG_ID, 1, true);
        } else if(reseList.get(position - 1).get("type").equals("caregiver_request")) {
            ((NavigationActivity) getActivity()).replaceFragment(FragIDs.CAREGIVER_FRAG_ID, 1, true);
        } else if(reseList.get(position - 1).get("type").equals("geofence_request")) {
            ((NavigationActivity) getActivity()).replaceFragment(FragIDs.LOCATION_FRAG_ID, 1, true);
        }  else if(reseList.get(position - 1).get("type").equals("condition_add")|| reseList
                .get(position - 1).get("type").equals("condition_edit")||reseList
                .get(position - 1).get("type").equals("symptom_add")
                ||reseList
                .get(position - 1).get("type").equals("symptom_edit")
                ||reseList
                .get(position - 1).get("type").equals("treatment_add")
                ||reseList
                .get(position - 1).get("type").equals("treatment_edit")
                ) {
            ((NavigationActivity) getActivity()).replaceFragment(FragIDs.HISTORY_ID, 1, true);
        }
        // Loader 129 is kept apart from the list loader 125, so marking a row read does not
        // replace a page load, and onLoadFinished drops its result. The row id must parse as an
        // int, or parseInt throws here.
        getActivity().getSupportLoaderManager().restartLoader(129,
                readNotification(Integer.parseInt(reseList.get(position - 1).get("id"))), this);
    }

    /**
     * Holds the two views the override fills itself, so they are found once per new row.
     */
    private class ViewHolder {
        ImageView sendr_image;
        TextView name;
    }
    /**
     * For Data Fetching from Server
     */
    private Bundle getResearcher() {
        // service_key sits at the top level, and user_id and page inside params. Empty strings are
        // sent when the preferences hold no value.
        JSONObject jsonobj = null, params = null;
        Bundle bundle = new Bundle();
        try {
            jsonobj = new JSONObject();
            jsonobj.put("method", "researcherlist");
            params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("page", page + "");
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
            jsonobj.put("params", params);
            // onCreateLoader reads both entries back: the endpoint under WebUtils.URL_PARAM and
            // the request text under json_req_str. If building the JSON throws, the exception is
            // printed and a bundle missing one or both entries is returned.
            bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
            bundle.putString("json_req_str", jsonobj.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * For Read Notification
     */
    private Bundle readNotification(int nid) {
        // Builds the read request for one notification. Unlike getResearcher, it sends no
        // service_key, puts notification_id as a number rather than a string, and targets
        // WebUtils.NOTIFICATION_URL.
        JSONObject jsonobj = null, params = null;
        Bundle bundle = new Bundle();
        try {
            jsonobj = new JSONObject();
            jsonobj.put("method", "readnotification");
            params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("notification_id", nid);
            jsonobj.put("params", params);
            bundle.putString(WebUtils.URL_PARAM, WebUtils.NOTIFICATION_URL);
            bundle.putString("json_req_str", jsonobj.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Loaders 125 and 129 are both made here from their bundle; a missing request text becomes
        // an empty string.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
        // Read replies on loader 129 end here, before the list or its refresh indicators are
        // touched.
        if (loader.getId() == 129) {
            return;
        }
        String err = "No Data Found";
        try {
            // A null result, or a success value other than "1", shows the toast and leaves the
            // list as it was. A reply without success makes getString throw, and the catch below
            // handles it.
            if (result == null || !result.getString("success").equals("1")) {

                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG)
                        .show();


            } else {

                err = result.getString("errstr");
                JSONArray rows = result.getJSONArray("researcherArr");
                // Page 1 replaces the rows, and later pages append to them.
                if (page == 1) {
                    reseList.clear();
                }
                for (int i = 0; i < rows.length(); i++) {
                    HashMap<String, String> row = new HashMap<String, String>();
                    // Each row copies every key of its JSON object, with getString turning numbers
                    // and booleans into text.
                    Iterator<String> keys = rows.getJSONObject(i).keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        row.put(key, rows.getJSONObject(i).getString(key));
                    }
                    reseList.add(row);
                }
                // total is updated only on success; onLoadMore compares the next page number with
                // it.
                total = result.getInt("total");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs whatever the outcome, so the adapter redraws and both the refresh and load-more
            // indicators stop, even after an error or an empty reply.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }
    @Override
    public void onLoadMore() {

        // page is raised before the checks and is not rolled back when no request goes out. With
        // total 3 and page 3, page becomes 4, 4 <= 3 fails and the indicator is completed. Only
        // onRefresh sets page back to 1.
        ++page;

        if (ConstantUtil.isNetworkAvailable(getActivity()) && page <= total) {
            // Restarting loader 125 with a fresh bundle drops any earlier page request on that id
            // and sends the new page number.
            getActivity().getSupportLoaderManager().restartLoader(
                    125, getResearcher(), this);

        } else
            listView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Resets paging. When offline no request goes out, and the refresh indicator is
        // completed here.
        page = 1;
        if (ConstantUtil.isNetworkAvailable(getActivity())) {

            getActivity().getSupportLoaderManager().restartLoader(
                    125, getResearcher(), this);

        } else
            listView.onRefreshComplete();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

}
