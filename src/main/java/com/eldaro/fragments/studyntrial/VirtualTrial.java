/*
 * Shows two tabs, "Screening" and "Main", by handing a Screening and a MainStudy fragment to a
 * GraphPagerAdapter on the child fragment manager and then binding the tab strip to the pager. The
 * fragment is also a loader callback. onCreateLoader builds a NetworkLoader from the URL and JSON
 * request string in the loader bundle. A null result posts SHOW_DIALOG to the handler, which adds
 * a GenericDialog while the fragment is attached.
 */
package com.eldaro.fragments.studyntrial;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualTrial extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
        IMessenger {

    private static final int SHOW_DIALOG = 1;

    private GraphPagerAdapter adapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    /**
     * Cleared and refilled on every onCreateView, so a recreated view still holds exactly two
     * pages, in the same order as TITLES.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public boolean onMessage(int what, Bundle data, int arg1, String arg2, Object arg3) {
        switch (what) {
        default:
            break;
        }
        return false;
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, where a plain commit would throw. With no activity attached, the message is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_DIALOG:
                DialogFragment df = GenericDialog.newInstance(msg.getData());
                if (null != getActivity()) {
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .add(df, "Msg")
                            .commitAllowingStateLoss();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        // Entry i of this array titles fragments.get(i), so both lists must keep the same order.
        String[] TITLES = { "Screening", "Main" };
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        tabs = view.findViewById(R.id.tabs_history);
        tabs.setIndicatorHeight(5);
        tabs.setIndicatorColor(0xFF5599DB);
        fragments.clear();
        fragments.add(new Screening());
        fragments.add(new MainStudy());

        pager = view.findViewById(R.id.pager_history);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; for example, a density of 2.0 gives 8 px
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // The bundle must carry WebUtils.URL_PARAM and "json_req_str". With a null bundle this
        // line throws a NullPointerException.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        if (data != null) {
            try {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    loader.getId();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when the loader delivered no JSON at all. A reply that lacks "success"
            // instead throws a JSONException above, which is only logged.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                    R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }
}
