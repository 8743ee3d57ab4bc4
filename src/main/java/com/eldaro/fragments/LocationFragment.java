/*
 * Builds a tabbed pager of location setup pages and attaches a tab strip to it; each page is
 * included only when its preference flag is on, and the flag defaults to true. Successful results
 * for the beacon add and associate requests are handed to the last page, but only when that page
 * is a BeaconFragment. When a network load finishes, the device fit loader's reply is searched for
 * this device's entry, and its default value is stored. A null reply instead posts a message to
 * the handler, which shows a generic dialog.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.eldaro.db.UserTable;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    private final static int SHOW_DIALOG = 1;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private GraphPagerAdapter adapter;
    /**
     * This is the only loader id that onLoadFinished acts on; replies for other ids are ignored.
     */
    private static final int UPDATE_DEVICE_FIT_STATUE = 1003;
    private int currentPage;

    public LocationFragment() {

    }

    /**
     * The index counts only the enabled pages, so with the indoor/outdoor page turned off, index 0
     * is the GPS page.
     */
    public LocationFragment(int page) {
        currentPage = page;
    }

    @Override
    public boolean onMessage(int what, Bundle bundle, int arg1, String arg2, Object obj) {
        // No message id is matched, so every call returns false.
        switch (what) {
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        tabs = view.findViewById(R.id.tabs_history);
        tabs.setIndicatorHeight(5);
        tabs.setIndicatorColor(0xFF5599DB);
        tabs.setTabPaddingLeftRight(5);
        ArrayList<String> list = new ArrayList<>();
        // Clearing first keeps pages from piling up when the view is recreated, and keeps
        // fragments and the title list aligned index for index.
        fragments.clear();
        if (App.getBoolean(App.PREF.indoorOutdoor, true)) {
            fragments.add(new MovementFrag());
            list.add(getString(R.string.indoorOutdoor));
        }
        if (App.getBoolean(App.PREF.gpsSetup, true)) {
            fragments.add(new ConnGeofenceFrag());
            list.add(getString(R.string.gpsSetup));
        }
        if (App.getBoolean(App.PREF.beaconSetup, true)) {
            fragments.add(new BeaconFragment());
            list.add(getString(R.string.beaconSetup));
        }
        // The titles stay parallel to fragments, so the tab at position i names the page at
        // position i.
        String[] TITLES = list.toArray(new String[list.size()]);

        pager = view.findViewById(R.id.pager_history);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        // Converts 4dp to pixels with the screen density; for example, density 2.0 gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);

        return view;
    }

    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are passed on, and only to the beacon page, which is the last
        // page when it is shown.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BeaconFragment.ADD_BEACON_INTENT:
                case BeaconFragment.ASSOCIATE_BEACON_INTENT:
                    // The beacon page is looked up by its pager tag at position fragments.size() -
                    // 1, which is 2 when all three pages are shown. If the beacon page is off,
                    // another page is last and the instanceof check skips forwarding.
                    Fragment beacons = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":" + (fragments.size() - 1));
                    if (beacons instanceof BeaconFragment) {
                        beacons.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int i, Bundle bundle) {
        // The args bundle must be non-null and carry the URL and request body under these keys.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    /**
     * Dialogs are posted through this handler rather than shown directly from the loader callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    // The fragment may be detached by the time the message is handled, so there
                    // may be no activity to add the dialog to.
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A missing success key or a missing array key throws JSONException, which is
                // caught below and only printed.
                if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case UPDATE_DEVICE_FIT_STATUE:
                            JSONArray deviceArray = jsonObject.getJSONArray("dataArr");
                            for (int i = 0; i < deviceArray.length(); i++) {
                                JSONObject object = deviceArray.getJSONObject(i);
                                // The device entry is matched by its token against Build.SERIAL,
                                // and the break stops at the first match.
                                if (object.getString("DeviceToken").equals(Build.SERIAL)) {
                                    if (getActivity() != null) {
                                        // The user table is written only while attached, but the
                                        // preference on the next line is written either way.
                                        UserTable.getInstance(getActivity(), App.getString(App.PREF.USERID, "")).setDefaultVal(object.getInt("default_value")).save();
                                    }
                                    App.putInt(App.PREF.DEFAULT_VALUE, object.getInt("default_value"));
                                    break;
                                }
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // A null result is treated as a failed request and shown as an alert dialog.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    public void findViewPager() {
        // The page is looked up by the current item's tag, and location is enabled only when the
        // geofence page is the one showing.
        Fragment currentFrag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem());
        if (currentFrag instanceof ConnGeofenceFrag) {
            ((ConnGeofenceFrag) currentFrag).enableLocation();
        }
    }
}
