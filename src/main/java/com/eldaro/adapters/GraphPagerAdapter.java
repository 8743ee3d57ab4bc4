/*
 * Supplies a fixed list of fragments to a view pager, one page per fragment, with optional tab
 * titles.
 */
package com.eldaro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GraphPagerAdapter extends FragmentPagerAdapter {

    private String[] TITLES;
    ArrayList<Fragment> graphs;

    public GraphPagerAdapter(FragmentManager fm, ArrayList<Fragment> graphs, String[] titles) {
        super(fm);
        TITLES = titles;
        this.graphs = graphs;
    }

    public GraphPagerAdapter(FragmentManager fm, ArrayList<Fragment> graphs) {
        super(fm);
        this.graphs = graphs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Works only after the three-argument constructor, because the two-argument one leaves
        // TITLES null. The titles array needs an entry for every page.
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
         return graphs.get(position);
    }

    @Override
    public int getCount() {
        return graphs.size();
    }
}
