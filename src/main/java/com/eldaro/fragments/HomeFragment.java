/*
 * Shows a profile header, a notification badge and a two-column grid of menu tiles, and sends tile
 * clicks to NavigationActivity. onCreateView stores the context and inflates the layout, then runs
 * initViews, setListeners, setData and setAdapter in that order, then starts a loader that asks
 * the server for the notification count. The count is shared through the App preference
 * NOTIFICATION_COUNT: the loader callback writes it, the badge click resets it, and
 * setNotificationCount reads it to show or hide the badge, as does onResume. Clicking a tile marks
 * only that item selected and passes its stored id to changeFragment.
 */
package com.eldaro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.SideMenuModel;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.SideMenuAdapter;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements RecyclerViewClickListener, LoaderManager.LoaderCallbacks<JSONObject> {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private TextView tvNotificationCount;
    private Theme theme;
    private CircleImageView profile_image;
    private JSONObject userdata;
    private ArrayList<SideMenuModel> sideMenuList;
    private SideMenuAdapter navAdapter;
    private View view;
    private Context context;
    /**
     * Loader id used both when starting the request and in onLoadFinished, where it picks how the
     * result is handled.
     */
    private static final int GET_NOTIFICATION_COUNT = 1010;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        // initViews must run before setData and setAdapter, since they use profile_image and
        // recyclerView; context is set first because applyTheme and dpToPx read it.
        initViews();
        setListeners();
        setData();
        setAdapter();
        hitGetNotificationCountService();
        // Shows the count already stored from an earlier session right away; a newer count from
        // the loader replaces it when the response arrives.
        setNotificationCount();

        return view;
    }


    private void setListeners() {
        view.findViewById(R.id.fl_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationActivity) context).openEditProfileFragment();
            }
        });
        view.findViewById(R.id.fl_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationActivity) context).openSettingFragment();
            }
        });
        view.findViewById(R.id.rl_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing 0 before opening the notification screen makes setNotificationCount hide
                // the badge.
                App.putInt(App.PREF.NOTIFICATION_COUNT, 0);
                HomeFragment.this.setNotificationCount();
                ((NavigationActivity) getActivity()).openHomeNotificationFragment();
            }
        });

    }

    @Override
    public void onResume() {
        // Re-reads the stored count on return, so a change made while another screen was shown
        // appears on the badge.
        setNotificationCount();
        super.onResume();
    }

    private void initViews() {

        tvNotificationCount = view.findViewById(R.id.tv_notification_count);
        profile_image = view.findViewById(R.id.profile_image);

        recyclerView = view.findViewById(R.id.rv_side_menu);
        applyTheme();
    }

    private void setData() {
        try {
            // With no stored profile the default "" is not valid JSON, so the constructor throws
            // and the catch below skips the whole header, name and email included.
            userdata = new JSONObject(App.getString(App.PREF.PROFILE, ""));
            // A stored IMAGE preference takes priority, and the profile's data.Image is only its
            // default; if "data" or "Image" is missing, getJSONObject or getString throws, and the
            // name and email are then not set either.
            if ((App.getString(App.PREF.IMAGE, userdata.getJSONObject("data").getString("Image")) != null) && (App.getString(App.PREF.IMAGE, userdata.getJSONObject("data").getString("Image")).length() > 0)) {
                Picasso.with(context).load(App.getString(App.PREF.IMAGE, userdata.getJSONObject("data").getString("Image"))).into(profile_image);
            }
            // The name gets a capital first letter, so "anna" shows as "Hi Anna!"; an empty stored
            // name shows "Hi !", and a missing one falls back to "Name".
            String firstName = App.getString(App.PREF.FIRST_NAME, "Name");
            ((TextView) view.findViewById(R.id.username)).setText("Hi " + (firstName.length() > 0 ? firstName.substring(0, 1).toUpperCase() + firstName.substring(1) : "") + "!");
            ((TextView) view.findViewById(R.id.email_id)).setText(App.getString(App.PREF.EMAIL, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {

        theme = Theme.getInstance(context);
    }

    public void setNotificationCount() {
        // Does nothing until initViews has found the badge view, so calls made before the view
        // exists are ignored.
        if (tvNotificationCount != null) {
            if (App.getInt(App.PREF.NOTIFICATION_COUNT, 0) != 0) {
                tvNotificationCount.setVisibility(View.VISIBLE);
                tvNotificationCount.setText(App.getInt(App.PREF.NOTIFICATION_COUNT, 0) + "");
            } else {
                tvNotificationCount.setVisibility(View.GONE);
            }
        }

    }


    private void setAdapter() {

        sideMenuList = new ArrayList<>();
        // A tile is added when at least one of its feature flags is true, and Research, Network
        // and Self help also need their FIRST_ flag. Every flag defaults to true, so a missing
        // preference shows its tile. The last constructor argument is the id later passed to
        // changeFragment. It does not follow list order: programs uses 91, faq uses 92, and
        // Locations (7) is added after Health finder (9).
        if (App.getBoolean(App.PREF.fitness, true) || App.getBoolean(App.PREF.medical, true) || App.getBoolean(App.PREF.nutrition, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.dashboard, getResources().getString(R.string.Dashboard), false, 0));
        }
        if (App.getBoolean(App.PREF.FIRST_RESEARCH, true) && (App.getBoolean(App.PREF.studies, true) || App.getBoolean(App.PREF.interventions, true) || App.getBoolean(App.PREF.eventBased, true)))
            sideMenuList.add(new SideMenuModel(R.drawable.research, getResources().getString(R.string.Research), false, 1));

        if (App.getBoolean(App.PREF.FIRST_CARE, true) && (App.getBoolean(App.PREF.people, true) || App.getBoolean(App.PREF.caregivers, true) || App.getBoolean(App.PREF.researchers, true))) {
            sideMenuList.add(new SideMenuModel(R.drawable.network, getResources().getString(R.string.Network), false, 2));
        }
        if (App.getBoolean(App.PREF.myHealth, true) || App.getBoolean(App.PREF.feedback, true) || App.getBoolean(App.PREF.rewards, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.reports, getResources().getString(R.string.Reports), false, 3));
        }
        if (App.getBoolean(App.PREF.fitnessSource, true) || App.getBoolean(App.PREF.medicalSource, true) || App.getBoolean(App.PREF.application, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.sources, getResources().getString(R.string.Sources), false, 4));
        }
        if (App.getBoolean(App.PREF.journal, true) || App.getBoolean(App.PREF.records, true) || App.getBoolean(App.PREF.contacts, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.document, getResources().getString(R.string.Documents), false, 5));
        }
        if (App.getBoolean(App.PREF.FIRST_SELFCARE, true) && (App.getBoolean(App.PREF.dtx, true) || App.getBoolean(App.PREF.journal, true) || App.getBoolean(App.PREF.alerts, true))) {
            sideMenuList.add(new SideMenuModel(R.drawable.ic_sidemenu_workflow, getResources().getString(R.string.Self_help), false, 6));
        }

        if (App.getBoolean(App.PREF.programs, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.ic_programme, getResources().getString(R.string.programs), false, 91));
        }

        if (App.getBoolean(App.PREF.videos, true) || App.getBoolean(App.PREF.quizzify, true) || App.getBoolean(App.PREF.selfAssessments, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.shape_1, getResources().getString(R.string.Health_topics), false, 8));
        }
        if (App.getBoolean(App.PREF.symptomChecker, true) || App.getBoolean(App.PREF.checkups, true) || App.getBoolean(App.PREF.bodysystems, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.faq, getResources().getString(R.string.Health_finder), false, 9));
        }
        if (App.getBoolean(App.PREF.indoorOutdoor, true) || App.getBoolean(App.PREF.gpsSetup, true) || App.getBoolean(App.PREF.beaconSetup, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.location, getResources().getString(R.string.Locations), false, 7));
        }
        if (App.getBoolean(App.PREF.faq, true)) {
            sideMenuList.add(new SideMenuModel(R.drawable.ic_side_menu_faq, getResources().getString(R.string.faq), false, 92));
        }

        // Item height depends on screen height and number of menu entries
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int finalHeight;
        // Fewer than 8 tiles get a fixed height chosen by screen height in pixels: 1920 px gives
        // 90 dp. With 8 or more tiles on screens taller than 1000 px, the screen height minus 155
        // dp is shared among the rows. Rows are (size + 1) / 2 in integer division, so 11 tiles
        // make 6 rows. At 1920 px and density 3 this gives (1920 - 465) / 6 = 242 px per tile.
        if (sideMenuList.size() < 8) {
            if (height > 2000) {
                finalHeight = dpToPx(100);
            } else if (height > 1800) {
                finalHeight = dpToPx(90);
            } else {
                finalHeight = dpToPx(80);
            }
        } else {
            if (height > 1000) {
                finalHeight = ((height - dpToPx(155)) / ((sideMenuList.size() + 1) / 2));
            } else {
                finalHeight = dpToPx(75);
            }

        }

        // Two columns, which matches the (size + 1) / 2 row count used for the tile height.
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        navAdapter = new SideMenuAdapter(context, sideMenuList, finalHeight, this);
        recyclerView.setAdapter(navAdapter);

    }

    @Override
    public void onRecyclerItemClick(int position) {
        ((NavigationActivity) context).changeCurrentFragmentId();
        // Clearing every item first keeps exactly one tile selected; notifyDataSetChanged then
        // redraws the grid with the new highlight.
        for (int i = 0; i < sideMenuList.size(); i++) {
            sideMenuList.get(i).setSelected(false);
        }
        sideMenuList.get(position).setSelected(true);
        navAdapter.notifyDataSetChanged();

        ((NavigationActivity) context).changeFragment(sideMenuList.get(position).getPosition());
    }


    // dp to px using getResources().getDisplayMetrics().density
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 100 dp at density 2.75 is 275 px; Math.round rounds to the nearest pixel.
        return Math.round(dp * density);

    }

    /**
     * notification start
     */

    private void hitGetNotificationCountService() {
        JSONObject jsonobj = new JSONObject();
        // Without a network no request is sent, and the badge keeps the stored count.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            try {
                jsonobj.put("method", "getnotificationcount");
                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                jsonobj.put("params", params);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.NOTIFICATION_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                // restartLoader drops any earlier loader with this id and starts a new one, so
                // every call sends a fresh request. initLoader would reuse an existing one.
                getActivity().getSupportLoaderManager().restartLoader(GET_NOTIFICATION_COUNT, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // Builds the request from the URL and JSON body that hitGetNotificationCountService put
        // into the bundle.
        return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null result changes nothing, so the badge keeps its last stored value.
        if (data != null) {
            switch (loader.getId()) {
                case GET_NOTIFICATION_COUNT: {
                    try {
                        // The count is saved only when success equals 1. A missing key throws
                        // JSONException, which is caught, and the stored count is left unchanged.
                        if (data.getInt("success") == 1) {
                            // notification_count arrives as a string and must hold a whole number
                            // for Integer.parseInt, for example "3" becomes 3 and shows the badge.
                            App.putInt(App.PREF.NOTIFICATION_COUNT, Integer.parseInt(data.getString("notification_count")));
                            setNotificationCount();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }
    /**
     * notification end
     */

}
