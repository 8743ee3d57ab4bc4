package com.eldaro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Fragment containing tabs for current and archived event-based studies: index 0 holds
 * EventBasedScreeningFragment ("Current") and index 1 holds EventBasedMainStudyFragment
 * ("Archive").
 */
public class EventBasedStudyFragment extends BaseFragment {

    /** GraphPagerAdapter class object */
    private GraphPagerAdapter adapter;

    /** TabsViewPager variable */
    private ViewPager pager;

    /** PagerSlidingTabStrip variable */
    private PagerSlidingTabStrip tabs;

    /** Array list of fragment */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Index of the tab shown first: 0 is "Current", 1 is "Archive". It also decides which child is
     * built with true when preLoading is set.
     */
    private int subCurrentPage;

    /** boolean Preloading */
    private boolean preLoading;

    public EventBasedStudyFragment() {
    }

    /**
     * When the system recreates this fragment, it uses the no-argument constructor, so these two
     * values fall back to false and 0.
     */
    public EventBasedStudyFragment(boolean preLoading, int subCurrentPage) {
        this.preLoading = preLoading;
        this.subCurrentPage = subCurrentPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);

        String[] TITLES = {"Current", "Archive"};

        View view = inflater.inflate(R.layout.fragment_event_based_study, container, false);

        tabs = view.findViewById(R.id.tabs_event_based_study);
        tabs.setIndicatorColor(0xFF5599DB);
        tabs.setAllCaps(false);
        tabs.setIndicatorHeight(5);

        // Cleared because onCreateView can run again on the same instance. With preLoading, only
        // the page at subCurrentPage is created with true, and only the values 0 and 1 add pages.
        fragments.clear();
        if (preLoading) {
            if (subCurrentPage == 0) {
                fragments.add(new EventBasedScreeningFragment(true));
                fragments.add(new EventBasedMainStudyFragment(false));
            } else if (subCurrentPage == 1) {
                fragments.add(new EventBasedScreeningFragment(false));
                fragments.add(new EventBasedMainStudyFragment(true));
            }
        } else {
            fragments.add(new EventBasedScreeningFragment(false));
            fragments.add(new EventBasedMainStudyFragment(false));
        }

        pager = view.findViewById(R.id.pager_event_based_study);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);
        pager.setCurrentItem(subCurrentPage);

        // 4 dp converted to pixels for the gap between pages, e.g. 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The visible child is found through the "android:switcher:<pager id>:<position>"
                // tag; it is null until that page has been created.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_event_based_study + ":" + pager.getCurrentItem());
                if (fragment != null) {
                    if (fragment instanceof EventBasedScreeningFragment) {
                        ((EventBasedScreeningFragment) fragment).setRefresh();
                    } else if (fragment instanceof EventBasedMainStudyFragment) {
                        ((EventBasedMainStudyFragment) fragment).setRefresh();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    /**
     * Passes the result of a study page opened by a child on to that child: 205 (current) goes to
     * the first child fragment and 206 (archive) to the second. Only RESULT_OK is passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EventBasedScreeningFragment.WEBVIEW_INTENT:
                    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_event_based_study + ":0");
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;

                case EventBasedMainStudyFragment.WEBVIEW_INTENT:
                    Fragment fragment1 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_event_based_study + ":1");
                    if (fragment1 != null) {
                        fragment1.onActivityResult(requestCode, resultCode, data);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Asks the visible page to load its list again. Needs onCreateView to have run, because it
     * reads pager.
     */
    public void hitEventBasedStudyService() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_event_based_study + ":" + pager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof EventBasedScreeningFragment) {
                ((EventBasedScreeningFragment) fragment).setRefresh();
            } else if (fragment instanceof EventBasedMainStudyFragment) {
                ((EventBasedMainStudyFragment) fragment).setRefresh();
            }
        }
    }

    /**
     * Like hitEventBasedStudyService, except that the current page also collapses its open row
     * (refreshCurrentStudyList).
     */
    public void refreshEventBasedStudyList() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_event_based_study + ":" + pager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof EventBasedScreeningFragment) {
                ((EventBasedScreeningFragment) fragment).refreshCurrentStudyList();
            } else if (fragment instanceof EventBasedMainStudyFragment) {
                ((EventBasedMainStudyFragment) fragment).setRefresh();
            }
        }
    }
}
