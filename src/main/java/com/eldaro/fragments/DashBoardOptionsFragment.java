/*
 * Shows six dashboard tiles. Four of them open a dashboard section at once through the hosting
 * NavigationActivity. The research studies and network tiles first ask the server whether the user
 * is a panel member. That check builds a JSON request and restarts a loader running NetworkLoader,
 * with a blocking progress dialog until onLoadFinished. The type field, set by the click before
 * the request, carries which tile was tapped across the asynchronous call, so the result can open
 * the research or network screen or the matching non-member dialog; the panel flag is also saved
 * to app preferences.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardOptionsFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject> {


    /**
     * Host activity's navigation callback, set in onAttach; onResume uses it to mark the first
     * navigation item.
     */
    private OnNavigationCallBack navigationCallBack;
    /**
     * Progress dialog created in onCreateView, shown when the loader is created and dismissed when
     * it finishes.
     */
    private ProgressDialog mDialog;

    /**
     * Loader id used both to start the request and to route its result in onLoadFinished.
     */
    private static final int CHECK_PANEL_MEMBER = 1;

    private RelativeLayout rlHealthDashboard, rlDataSources, rlMyReport, rlMyGoals, rlMyNetwork, rlResearchStudies;
    /**
     * Which gated tile was tapped last, "research" or "network". It is read only after the
     * response returns, so it must be set before checkPanelMemberStatus runs.
     */
    private String type = "research";

    /****
     * Called first time when attached to activity
     ***/
    @Override
    public void onAttach(Activity activity) {

        try {
            navigationCallBack = (OnNavigationCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        // Navigation item 0 is marked selected each time the fragment comes back to the
        // foreground.
        navigationCallBack.selectNavigationItem(0);
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onViewCreated(this);

        View rootView = inflater.inflate(R.layout.fragment_dash_board_options, container, false);

        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss the dialog while the request is running.
        mDialog.setCancelable(false);

        rootView.findViewById(R.id.ll_health_dashboard).setOnClickListener(this);
        rootView.findViewById(R.id.ll_data_sources).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_goals).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_network).setOnClickListener(this);
        rootView.findViewById(R.id.ll_research_studies).setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onClick(View view) {

        // Plain tiles navigate directly; the research and network tiles set type and go through
        // the server check instead.
        switch (view.getId()) {
            case R.id.ll_health_dashboard:
                ((NavigationActivity) getActivity()).openDashboardOptionsFragment("health");
                break;
            case R.id.ll_research_studies:
                type="research";
                checkPanelMemberStatus();
                break;
            case R.id.ll_my_goals:
                ((NavigationActivity) getActivity()).openDashboardOptionsFragment("goals");
                break;
            case R.id.ll_my_report:
                ((NavigationActivity) getActivity()).openDashboardOptionsFragment("report");
                break;
            case R.id.ll_my_network:
                type="network";
                checkPanelMemberStatus();
                break;
            case R.id.ll_data_sources:
                ((NavigationActivity) getActivity()).openDashboardOptionsFragment("data");
                break;
        }

    }


    /*******
     * Check Panel Member Status
     *****/
    public void checkPanelMemberStatus() {

        // Without a network no request is made and only a short toast is shown.
        if (ConstantUtil.isNetworkAvailable(getActivity())) {

            JSONObject jsonObj = new JSONObject();

            try {

                jsonObj.put("method", "checkpanelmember");

                JSONObject paramsObj = new JSONObject();

                // The user id comes from stored preferences, with an empty string sent when none
                // is stored.
                paramsObj.put("user_id", App.getString(App.PREF.USERID, ""));

                jsonObj.put("params", paramsObj);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
                bundle.putString("json_req_str", jsonObj.toString());

                //Start loader to fetch the panel member status from network
                getActivity().getSupportLoaderManager().restartLoader(CHECK_PANEL_MEMBER, bundle, this);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int loaderID, Bundle bundle) {

        // Showing the dialog here means it appears only when a loader is actually created.
        mDialog.show();
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), CHECK_PANEL_MEMBER);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {

        try {

            // Dismissed before any checks, so the dialog closes even when the response is null or
            // lacks fields.
            mDialog.dismiss();

            if (jsonObject != null) {

                switch (loader.getId()) {

                    case CHECK_PANEL_MEMBER:
                        // Only a success value of 1 is acted on; any other value leaves the screen
                        // unchanged.
                        if (jsonObject.getInt("success") == 1) {

                            // Stores true only when panel_member equals 1; for example, 0 or 2
                            // both store false.
                            App.putBoolean(App.PREF.IS_PANEL, (jsonObject.getInt("panel_member") == 1));

                            if (jsonObject.getInt("panel_member") == 1) {

                                // Any type other than "research" is handled as the network tile.
                                if(type.equals("research")){
                                    ((NavigationActivity) getActivity()).openDashboardOptionsFragment("research");
                                }else{
                                    ((NavigationActivity) getActivity()).openDashboardOptionsFragment("network");
                                }
                                // Open Panel Member Dashboard
                            } else {

                                if(type.equals("research")){
                                    ((NavigationActivity) getActivity()).openNonPanelMemberDialog(getResources().getString(R.string.msg_non_panel_members_my_research));
                                }else{
                                    ((NavigationActivity) getActivity()).openNonPanelMemberDialog(getResources().getString(R.string.msg_non_panel_members_my_connection));
                                }
                            }
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * No data from the loader result is kept, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

    }
}
