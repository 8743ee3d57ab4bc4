/*
 * Builds a tabbed pager of up to three child fragments, each included only when its preference
 * flag is true (default true), and shows a floating action button only while a ChronicFragment
 * page is current. The button opens a template chooser in the parent DashboardSelfHelpFragment,
 * passing 1 from the chronic page and 2 from any other. The second constructor sets the page shown
 * first.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.workflow.WorkFlowChooseTemplateFragment;
import com.eldaro.utils.App;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class SelfHelpFragment extends BaseFragment {

    private FloatingActionButton floatingActionButton;
    private com.eldaro.widget.PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private GraphPagerAdapter adapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * An index into the enabled tabs, not a fixed tab: with dtx turned off, index 0 is the journal
     * page.
     */
    private int currentPage = 0;

    public SelfHelpFragment() {
    }

    public SelfHelpFragment(int pagerPosition) {
        this.currentPage = pagerPosition;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_workflow_data, container, false);
        ArrayList<String> tabs = new ArrayList<>();
        findAllViews(view);
        tabStrip.setIndicatorColor(0xFF5599DB);
        tabStrip.setIndicatorHeight(5);
        // Cleared because onCreateView runs again whenever the view is recreated while this field
        // persists.
        fragments.clear();
        if (App.getBoolean(App.PREF.dtx, true)) {
            fragments.add(new ChronicFragment());
            tabs.add(getString(R.string.text_dtx));
        }
        if (App.getBoolean(App.PREF.journal, true)) {
            fragments.add(new JournalFragment());
            tabs.add(getString(R.string.text_journal));
        }
        if (App.getBoolean(App.PREF.alerts, true)) {
            fragments.add(new AlertsFragment());
            tabs.add(getString(R.string.alerts_Caps));
        }
        // Titles are added in step with fragments, so index i names page i.
        final String[] TITLES = tabs.toArray(new String[tabs.size()]);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index beyond the enabled pages to the last page.
        viewPager.setCurrentItem(currentPage);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
        // Sets the button for the starting page so it is right before any swipe happens.
        updateFloatingButton(viewPager.getCurrentItem());
        return view;
    }

    private void updateFloatingButton(int position) {
        // The bounds check covers the case of no enabled tabs: position 0 on an empty list hides
        // the button.
        boolean chronic = position < fragments.size() && fragments.get(position) instanceof ChronicFragment;
        floatingActionButton.setVisibility(chronic ? View.VISIBLE : View.GONE);
    }

    private void findAllViews(View view) {
        viewPager = view.findViewById(R.id.vp_workflow);
        tabStrip = view.findViewById(R.id.ts_workflow);
        floatingActionButton = view.findViewById(R.id.fab_add_workflow);
        setListeners(view);
    }

    private void setListeners(View v) {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the current child by a tag built from the pager id and page index; if no
                // fragment has that tag the click does nothing.
                Fragment fg = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_workflow + ":" + viewPager.getCurrentItem());
                if (fg != null) {
                    if (fg instanceof ChronicFragment) {
                        ((DashboardSelfHelpFragment) getParentFragment()).openFragment(new WorkFlowChooseTemplateFragment(1));
                    } else {
                        ((DashboardSelfHelpFragment) getParentFragment()).openFragment(new WorkFlowChooseTemplateFragment(2));
                    }
                }
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The lookup only gates the update; visibility itself is decided from the selected
                // position.
                Fragment fg = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_workflow + ":" + viewPager.getCurrentItem());
                if (fg != null) {
                    // Goes by page type, so it stays correct when a tab is disabled and the
                    // remaining tabs shift position.
                    updateFloatingButton(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
