/*
 * Hosts a two-page ViewPager with a tab strip and a floating add button: one page lists workflow
 * programs and the other lists workflow messages. The page chosen through the constructor decides
 * which child is built with a true flag, which page the pager opens on, and which tab
 * onActivityCreated draws white. onCreateView must run first, since it caches the activity, binds
 * the views and attaches the adapter and listeners that later callbacks read. Selecting a page
 * recolors the tabs, shows the add button only on the list page, and asks the shown page to reload
 * its data.
 */
package com.eldaro.fragments.workflow;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Fragment for workflow data fragment
 */
public class WorkFlowDataFragment extends BaseFragment {

    private Activity mActivity;
    private ViewPager vpWorkFlow;
    private PagerSlidingTabStrip workFlowTabStrip;
    private FloatingActionButton floatingActionButton;
    /**
     * Page index to open: 0 for the program list, 1 for the message list; any other value leaves
     * the pager with no pages.
     */
    private int currentPage;
    private GraphPagerAdapter mPagerAdapter;
    /**
     * Pages in pager order, list first and messages second, which the casts in onPageSelected rely
     * on.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Tab strip's first child, holding one TextView per tab; cached in onActivityCreated and
     * reused when a page is selected.
     */
    private LinearLayout mTabsLinearLayout;
    private TextView mTabsText;

    /**
     * Leaves currentPage at 0, so the list page opens; the framework also uses this constructor
     * when it re-creates the fragment.
     */
    public WorkFlowDataFragment() {
    }

    public WorkFlowDataFragment(int position) {
        currentPage = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The strip was given its pager in onCreateView, so its tab views exist by now.
        mTabsLinearLayout = (LinearLayout) workFlowTabStrip.getChildAt(0);
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            mTabsText = (TextView) mTabsLinearLayout.getChildAt(i);
            if (mActivity != null && !mActivity.isFinishing()) {
                // With currentPage 1, tab 0 gets the unselected color and tab 1 white, matching
                // the page set by setCurrentItem.
                if (i == currentPage) {
                    mTabsText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                } else {
                    mTabsText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_workflow_unselected));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onViewCreated(this);

        View view = inflater.inflate(R.layout.fragment_workflow_data, container, false);

        initializeVaribales();

        findAllViews(view);

        setAdapterToViewPager();

        setListeners(view);

        return view;
    }

    /**
     * Method for set adapter to viewpager and tabviewer
     */
    private void setAdapterToViewPager() {
        mFragments.clear();
        // The page being opened gets true: with currentPage 0 the list page gets true and the
        // message page false, and the reverse for 1.
        if (currentPage == 0) {
            mFragments.add(new WorkFlowListFragment(true));
            mFragments.add(new WOrkFlowMessageListFragment(false));
        } else if (currentPage == 1) {
            mFragments.add(new WorkFlowListFragment(false));
            mFragments.add(new WOrkFlowMessageListFragment(true));
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            mPagerAdapter = new GraphPagerAdapter(getChildFragmentManager(), mFragments, new String[]{mActivity.getResources().getString(R.string.text_programs), mActivity.getResources().getString(R.string.text_message)});
        }
        vpWorkFlow.setAdapter(mPagerAdapter);
        workFlowTabStrip.setViewPager(vpWorkFlow);
        // Opens on the requested page once the adapter and tab strip are attached.
        vpWorkFlow.setCurrentItem(currentPage);
    }

    /**
     * Method for set OnClickListener
     */
    private void setListeners(View view) {

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the shown page by the "android:switcher:<pager id>:<position>" tag used
                // for pager pages; before the page is attached the lookup yields null and the
                // click does nothing.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_workflow + ":" + vpWorkFlow.getCurrentItem());
                if (fragment != null) {
                    // Only the program list page opens the template chooser, through the parent
                    // WorkFlowFragment.
                    if (fragment instanceof WorkFlowListFragment) {
                        ((WorkFlowFragment) getParentFragment()).openFragment(new WorkFlowChooseTemplateFragment());
                    }
                }
            }
        });

        workFlowTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    mTabsText = (TextView) mTabsLinearLayout.getChildAt(i);
                    if (i == position) {
                        mTabsText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    } else {
                        mTabsText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_workflow_unselected));
                    }
                }

                // Page 0 is taken as the list and page 1 as the message list when casting below.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_workflow + ":" + vpWorkFlow.getCurrentItem());
                if (fragment != null) {
                    if (position == 0) {
                        // The add button belongs to the list page only; each branch reloads the
                        // shown page with the arguments false, an empty string and 1.
                        floatingActionButton.setVisibility(View.VISIBLE);
                        ((WorkFlowListFragment) fragment).hitGetWorkFlowList(false, "", 1);
                    } else if (position == 1) {
                        floatingActionButton.setVisibility(View.GONE);
                        ((WOrkFlowMessageListFragment) fragment).hitGetWorkFlowMessageList(false, "", 1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Method for initializing variables
     */
    private void initializeVaribales() {
        mActivity = (AppCompatActivity) getActivity();
        mFragments = new ArrayList<Fragment>();
        // Sets the parent's toolbar, assuming the parent is a WorkFlowFragment.
        if (mActivity != null && !mActivity.isFinishing()) {
            ((WorkFlowFragment) getParentFragment()).setToolbarIcon(R.drawable.sidemenu, 0, mActivity.getResources().getString(R.string.text_self_help), false);
        }
    }

    /**
     * Method for finding all views
     */
    private void findAllViews(View view) {
        vpWorkFlow = view.findViewById(R.id.vp_workflow);
        workFlowTabStrip = view.findViewById(R.id.ts_workflow);
        floatingActionButton = view.findViewById(R.id.fab_add_workflow);
    }

    /**
     * Method for opening fragment
     */
    public void openFragment(Fragment fragemnt) {
        ((WorkFlowFragment) getParentFragment()).openFragment(fragemnt);
    }

}
