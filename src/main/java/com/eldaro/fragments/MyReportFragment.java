/*
 * Builds a tabbed report screen whose pages depend on three boolean preferences, each defaulting
 * to true. Fragments and titles are added in the same order, so GraphPagerAdapter can pair them by
 * index. The tab strip is bound to the pager so tabs and pages stay in sync.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.utils.App;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyReportFragment extends BaseFragment {

    public static final int ID = 4198;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private PagerAdapter adapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    private MenuInflater inflater;
    private Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_my_report, container, false);
        ArrayList<String> list=new ArrayList<>();

        tabs = view.findViewById(R.id.tabs_reports);
        // An opaque ARGB colour, with the height passed as a raw number.
        tabs.setIndicatorColor(0xff5599DB);
        tabs.setIndicatorHeight(5);

        // Cleared so that recreating the view does not append pages a second time.
        fragments.clear();

        // For example, with rewards switched off there are two pages titled myHealth and feedback;
        // with all three off the pager is empty.
        if(App.getBoolean(App.PREF.myHealth,true)) { this.fragments.add(new MyHealthFragment());list.add(getString(R.string.myHealth));}
        if(App.getBoolean(App.PREF.feedback,true)) {this.fragments.add(new ComparisonFragment());list.add(getString(R.string.feedback));}
        if(App.getBoolean(App.PREF.rewards,true)) {this.fragments.add(new RewardsFragment());list.add(getString(R.string.rewards));}

        String[] TITLES = list.toArray(new String[list.size()]);

        pager = view.findViewById(R.id.pager_reports);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);
        // Converts 4dp to pixels for the current screen, for example 8 pixels at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        return view;
    }
}
