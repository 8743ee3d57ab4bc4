/*
 * Builds a pager of up to three source tabs (fitness, medical, application), each included only
 * when its preference flag is true (default true). When a page is selected, and again on resume,
 * the current child is found by tag and told to refresh its list; selecting the application page
 * instead stores APPS_VALUE as true.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.utils.App;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class SourcesDashboardFragment extends BaseFragment {


    public static final int ID = 4198;
    private static final int PUBLIC_TOKEN_LOADER = 105;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private PagerAdapter adapter;
    private int currentPage = 0;

    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_sources_dashboard, container, false);
        // This local list of titles shadows the tab strip field, which is why the strip is reached
        // through this.tabs below.
        ArrayList<String> tabs = new ArrayList<>();
        this.tabs = view.findViewById(R.id.tabs_sources);
        this.tabs.setIndicatorColor(0xFF5599DB);
        this.tabs.setIndicatorHeight(5);
        // Cleared because onCreateView can run again while this field keeps its old pages.
        fragments.clear();
        if (App.getBoolean(App.PREF.fitnessSource, true)) {
            fragments.add(new FitnessSourcesFragment(1));
            tabs.add(getString(R.string.fitness));
        }
        if (App.getBoolean(App.PREF.medicalSource, true)) {
            fragments.add(new MedicalSourcesFragment(0));
            tabs.add(getString(R.string.medical));
        }
        if (App.getBoolean(App.PREF.application, true)) {
            fragments.add(new ApplicationSourcesFragment());
            tabs.add(getString(R.string.application));
        }
        // Titles are added in step with fragments, so index i names page i.
        final String[] TITLES = tabs.toArray(new String[tabs.size()]);
        pager = view.findViewById(R.id.pager_sources);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        this.tabs.setViewPager(pager);
        this.tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the current item rather than the position argument; a missing tag gives
                // null, which matches no instanceof check, so nothing happens.
                Fragment fg = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_sources + ":" + pager.getCurrentItem());
                if (fg instanceof FitnessSourcesFragment) ((FitnessSourcesFragment) fg).getListOfDevices(1);
                else if(fg instanceof MedicalSourcesFragment) ((MedicalSourcesFragment)fg).getListOfSources(1);
                else if(fg instanceof ApplicationSourcesFragment)App.putBoolean(App.PREF.APPS_VALUE, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // pager is set in onCreateView, which runs before onResume; the application page gets no
        // refresh here.
        Fragment fg = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_sources + ":" + pager.getCurrentItem());
        if (fg instanceof FitnessSourcesFragment) ((FitnessSourcesFragment) fg).getListOfDevicesOnResume(1);
        else if(fg instanceof MedicalSourcesFragment) ((MedicalSourcesFragment)fg).getListOfSourcesOnResume(1);
     }


}
