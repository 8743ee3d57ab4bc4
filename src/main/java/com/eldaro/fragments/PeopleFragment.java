package com.eldaro.fragments;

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
 * The People tab of the network dashboard: Connected, Requests, Suggested and Search tabs, opened
 * on the tab given as sub (0 connected people, 1 follow requests).
 */
public class PeopleFragment extends BaseFragment {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private GraphPagerAdapter adapter;

    /**
     * Android recreates fragments through this constructor, so after recreation the first tab
     * shows.
     */
    public PeopleFragment() {

    }

    private int currentPage;

    public PeopleFragment(int sub) {
        this.currentPage = sub;
    }

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        // Titles line up by index with the fragments added below.
        String[] TITLES = {"Connected", "Requests", "Suggested", "Search"};
        View view = inflater.inflate(R.layout.fragment_history, container,
                false);

        tabs = view.findViewById(R.id.tabs_history);
        tabs.setIndicatorColor(0xff5599db);
        tabs.setAllCaps(false);
        tabs.setIndicatorHeight(5);
        // Cleared so that recreating the view does not add the tabs a second time.
        fragments.clear();
        fragments.add(new Connected_Frag());
        fragments.add(new Requests_Frag());
        fragments.add(new Suggested_Frag());
        fragments.add(new AdvanceSearchFrag());

        pager = view.findViewById(R.id.pager_history);
        adapter = new GraphPagerAdapter(getChildFragmentManager(),
                fragments, TITLES);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
        return view;
    }
}
