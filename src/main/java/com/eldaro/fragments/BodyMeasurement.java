/*
 * Shows a swipeable set of nine health graph pages above a detail pane, and keeps the action-bar
 * title, the arrow hints and the detail pane in step with the selected page. onCreateView builds a
 * source map from the arguments, fills graphs in a fixed order and installs DashBoardDetails under
 * the tag listdetail. Each page change runs setClildFragmentAtPosition, which retitles the bar,
 * sets the shared static GraphFragment.graphType, starts the page's loadNetworkData and passes the
 * position to the detail pane. Loader results go to the graph whose list index equals the loader
 * id, and a null result raises an alert through handler.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldaro.Bean.FitnessDashboardDataBean;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.graphs.BloodGlucose;
import com.eldaro.fragments.graphs.BloodPressure;
import com.eldaro.fragments.graphs.Cholesterol;
import com.eldaro.fragments.graphs.DashBoardDetails;
import com.eldaro.fragments.graphs.GraphFragment;
import com.eldaro.fragments.graphs.HeightNWeight;
import com.eldaro.fragments.graphs.MyMood;
import com.eldaro.fragments.graphs.Physicalactivity;
import com.eldaro.fragments.graphs.Sleep;
import com.eldaro.fragments.graphs.Steps;
import com.eldaro.fragments.graphs.Temprature;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.utils.App;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The Class BodyMeasurement.
 */
public class BodyMeasurement extends ABSFragment implements
        ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    public static final int ID = 0x101;
    /**
     * Container for the detail pane; its id is the target of the replace transaction in
     * onCreateView.
     */
    FrameLayout detaileFragment;

    /**
     * Graph fragment last found for the current pager item; setClildFragmentAtPosition and
     * getSource both overwrite it before use.
     */
    Fragment fragment;

    /**
     * The navigation callback.
     */
    OnNavigationCallBack navigationCallBack;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            // The host must implement OnNavigationCallBack, because onResume calls
            // navigationCallBack directly; a failed cast is only printed here and leaves the field
            // null.
            navigationCallBack = (OnNavigationCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttach(activity);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.eldaro.interfaces.IMessenger#onMessage(int,
     * android.os.Bundle, int, java.lang.String, java.lang.Object)
     */
    @Override
    public boolean onMessage(int w, Bundle b, int arg1, String arg2,
                             Object params) {
        switch (w) {
            case 0:

                break;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers for options-menu callbacks; onCreateOptionsMenu and onPrepareOptionsMenu only
        // defer to the superclass.
        setHasOptionsMenu(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.
     * LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Source filter handed to the first eight graphs. Opened from navigation, it is source
        // default with an empty name; otherwise both values come from the FitnessDashboardDataBean
        // under the key map. Any exception, such as a missing bean, is printed and leaves map as
        // it stood, possibly null.
        HashMap<String, String> map = null;
        try {
            if (!getArguments().getBoolean("fromNav", false)) {
                FitnessDashboardDataBean bean = (FitnessDashboardDataBean) getArguments().getSerializable("map");
                map = new HashMap<String, String>();
                map.put("source", bean.getSource());
                map.put("source_name", bean.getSourceName());
            } else {
                map = new HashMap<String, String>();
                map.put("source", "default");
                map.put("source_name", "");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        View rootView = inflater.inflate(R.layout.dashboard_main, container,
                false);
        // Titles are indexed by page position, so the array needs one entry per graph, nine in
        // all; a shorter array throws in setClildFragmentAtPosition or onResume.
        subtitles = getResources().getStringArray(R.array.sub_titles);
        mPager = rootView.findViewById(R.id.pager);
        // ViewPager treats a limit below 1 as 1, so the pages next to the current one stay
        // created.
        mPager.setOffscreenPageLimit(0);
        detaileFragment = rootView.findViewById(R.id.detail_frag);
        rightArrow = rootView.findViewById(R.id.right_arrow);
        leftArrow = rootView.findViewById(R.id.left_arrow);

        // Clearing first keeps the list at nine entries when the view is rebuilt. The order fixes
        // each position: HeightNWeight is 0, Steps 1 through Sleep 7 match graphType 1 to 7, and
        // MyMood is 8; the same indexes serve as loader ids in onLoadFinished.
        graphs.clear();
        graphs.add(HeightNWeight.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(Steps.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(Physicalactivity.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(Cholesterol.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(BloodPressure.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(BloodGlucose.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(Temprature.getInstance(map, getArguments().getInt("position", 0)));
        graphs.add(Sleep.getInstance(map, getArguments().getInt("position", 0)));
        // MyMood takes no source map or start position, unlike the other graphs.
        graphs.add(MyMood.getInstance(""));
        mPagerAdapter = new GraphPagerAdapter(getChildFragmentManager(),graphs);
        mPager.setAdapter(mPagerAdapter);

        // Set before setCurrentItem below, so a jump to the requested position reaches
        // onPageSelected.
        mPager.setOnPageChangeListener(this);
        // The detail pane gets a reference back to this fragment and the same arguments it
        // received.
        Fragment detailfrag = new DashBoardDetails(this);
        detailfrag.setArguments(getArguments());
        // replace also drops a detail pane restored after recreation, whose context is null, so
        // panes do not stack.
        getChildFragmentManager().beginTransaction().replace(detaileFragment.getId(), detailfrag, "listdetail").commit();
        // The host must be a NavigationActivity, or the cast throws. The title starts at page 0;
        // when setCurrentItem below moves to another position, onPageSelected retitles it.
        if ((((NavigationActivity) getActivity()).getActionBarInstance() != null))
            ((NavigationActivity) getActivity()).setTitleText(subtitles[0]);
        try {
            // With position 2, for example, the pager opens on Physicalactivity.
            mPager.setCurrentItem(getArguments().getInt("position", 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;

    }

    /**
     * Runs on every page selection. The title and pos update sit in their own try, so a failure
     * there still lets the data load and the detail notification go ahead.
     */
    private void setClildFragmentAtPosition(int position) {
        FragmentManager fm = getChildFragmentManager();
        try {
            if ((((NavigationActivity) getActivity()).getActionBarInstance() != null))
                ((NavigationActivity) getActivity()).setTitleText(subtitles[position]);
            pos = position;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Finds the shown page by a tag of the form android:switcher:<pager id>:<item>; if nothing
        // is stored under that tag, no branch below matches and no data loads for this page.
        fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"
                + mPager.getCurrentItem());
        if (fragment instanceof HeightNWeight) {
            // graphType is static and shared by all graph fragments, so it is set before
            // loadNetworkData starts; the MyMood branch leaves it at the previous page's value.
            GraphFragment.graphType = GraphFragment.HEIGHTWEIGHT;
            ((HeightNWeight)fragment).loadNetworkData();
        } else if (fragment instanceof Steps) {
            GraphFragment.graphType = 1;
            ((Steps) fragment).loadNetworkData();
        }else if (fragment instanceof Physicalactivity) {
            GraphFragment.graphType = 2;
            ((Physicalactivity) fragment).loadNetworkData();
        }else if (fragment instanceof Cholesterol) {
            GraphFragment.graphType = 3;
            ((Cholesterol) fragment).loadNetworkData();
        }else if (fragment instanceof BloodPressure) {
            GraphFragment.graphType = 4;
            ((BloodPressure) fragment).loadNetworkData();
        }else if (fragment instanceof BloodGlucose) {
            GraphFragment.graphType = 5;
            ((BloodGlucose) fragment).loadNetworkData();
        }else if (fragment instanceof Temprature) {
            GraphFragment.graphType = 6;
            ((Temprature) fragment).loadNetworkData();
        }else if (fragment instanceof Sleep ) {
            GraphFragment.graphType = 7;
            ((Sleep) fragment).loadNetworkData();
        }else if (fragment instanceof MyMood ) {
            ((MyMood) fragment).loadNetworkData();
        }


        // The pane added under listdetail must implement IMessenger; it receives the page position
        // as its message code, and a missing pane is skipped.
        IMessenger iMessenger = (IMessenger) fm.findFragmentByTag("listdetail");
        if (iMessenger != null) {
            iMessenger.onMessage(position, null, 0, null, null);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks navigation item 1 as selected each time the screen returns to the front, then
        // restores the title of the page last recorded in pos.
        navigationCallBack.selectNavigationItem(1);
        if ((((NavigationActivity) getActivity()).getActionBarInstance() != null))
            ((NavigationActivity) getActivity()).setTitleText(subtitles[pos]);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle
     * )
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The current position.
     */
    int pos = 0;

    /**
     * The subtitles.
     */
    String[] subtitles;

    /**
     * The pager.
     */
    private ViewPager mPager;

    /**
     * The pager adapter.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Page fragments in pager order; an index here is both the page position and the loader id
     * that onLoadFinished routes by.
     */
    ArrayList<Fragment> graphs = new ArrayList<Fragment>();
    /**
     * Arrow hints beside the pager, hidden at the first and last page by onPageScrolled.
     */
    ImageView leftArrow, rightArrow;

    /**
     * The Constant SHOW_DIALOG.
     */
    private static final int SHOW_DIALOG = 0x01;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#
     * onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Resets the shared static source type to 0 on every scroll callback, including each frame
        // of a drag.
        GraphFragment.sourceType=0;
        // With nine graphs, position 8 hides the right arrow and position 0 the left; each of
        // those branches hides only its own arrow, and only a middle position shows both again.
        if (position == graphs.size() - 1) {
            rightArrow.setVisibility(View.GONE);
        } else if (position == 0) {
            leftArrow.setVisibility(View.GONE);

        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#
     * onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Recorded for onBackPress, which steps back from this value.
        currentPosition = position;
        setClildFragmentAtPosition(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#
     * onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Bound to the looper of the thread that constructs the fragment, where handleMessage then
     * runs.
     */
    Handler handler = new Handler() {
          /*
           * (non-Javadoc)
           *
           * @see android.os.Handler#handleMessage(android.os.Message)
           */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG: {
                    // The dialog's title, text and flags come from the message data built by
                    // App.createMessage.
                    DialogFragment df = GenericDialog.newInstance(msg.getData());

                    // Skipped once the fragment is detached; commitAllowingStateLoss lets the
                    // dialog be added even after the activity has saved its state, where commit
                    // would throw.
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle arg1) {


        return null;
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {

        if (result == null) {

            // A null result shows a generic alert instead of updating any graph.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                    R.string.alert_message, false, false, true, 0, 0));

        } else {
            // The loader id must be a valid index into graphs and that page must implement
            // IMessenger; the result arrives in params with the id as message code.
            IMessenger iMessenger = (IMessenger) graphs.get(loader.getId());

            iMessenger.onMessage(loader.getId(), null, 0, null, result);

        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> arg0) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);


    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPrepareOptionsMenu(android.view.Menu )
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    int currentPosition = 0;

    /**
     * Moves the pager to the current position.
     */
    public void setCurrentPosition(int position) {
        // Moves the pager to the field currentPosition, which onBackPress has just lowered.
        mPager.setCurrentItem(currentPosition);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.eldaro.fragments.ABSFragment#onBackPress()
     */
    @Override
    public boolean onBackPress() {
        boolean performBackPress = false;
        // Steps the pager back one page, for example from position 3 to 2, and consumes the back
        // press. At page 0 the decrement gives -1, so it is undone and false is returned, letting
        // the host handle back.
        if (--currentPosition != -1) {
            setCurrentPosition(currentPosition);
            performBackPress = true;
        } else {
            currentPosition++;
        }
        return performBackPress;
    }

    /**
     * Describes the current page's data source as the source view's text, a hyphen and the
     * fragment's source field; text Device with source default gives Device-default. MyMood, or a
     * page not found under the switcher tag, gives an empty string.
     */
    public String getSource(){
        String source="";
        fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"
                + mPager.getCurrentItem());

        if (fragment instanceof HeightNWeight) {
            source=((HeightNWeight) fragment).sourceView.getText().toString()+"-"+((HeightNWeight)fragment).source;
        }else if (fragment instanceof Steps ) {
            source=((Steps) fragment).sourceView.getText().toString()+"-"+((Steps)fragment).source;
        }else if (fragment instanceof Physicalactivity ) {
            source=((Physicalactivity) fragment).sourceView.getText().toString()+"-"+((Physicalactivity)fragment).source;
        } else if (fragment instanceof Cholesterol ) {
            source=((Cholesterol) fragment).sourceView.getText().toString()+"-"+((Cholesterol)fragment).source;
        }else if (fragment instanceof BloodPressure ) {
            source=((BloodPressure) fragment).sourceView.getText().toString()+"-"+((BloodPressure)fragment).source;
        } else if (fragment instanceof BloodGlucose ) {
            source=((BloodGlucose) fragment).sourceView.getText().toString()+"-"+((BloodGlucose)fragment).source;
        }else if (fragment instanceof Temprature ) {
            source=((Temprature) fragment).sourceView.getText().toString()+"-"+((Temprature)fragment).source;
        }else if (fragment instanceof Sleep ) {
            source=((Sleep) fragment).sourceView.getText().toString()+"-"+((Sleep)fragment).source;
        }

        return source;
    }

}// END CLASS
