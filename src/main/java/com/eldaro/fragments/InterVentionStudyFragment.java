/*
 * Hosts two tabbed child pages, a screening page first and a main-study page second, in a
 * ViewPager driven by a tab strip. Both constructor flags, preLoading and subCurrentPage, are read
 * only in onCreateView: they choose which child is built with true and which page opens first.
 * Later calls find the live child by its pager tag and refresh it. These calls include a page
 * change, the public refresh methods, and activity results. The public refresh methods read the
 * pager, so they need onCreateView to have run first.
 */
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
 * Fragment containing tabs for current and archived intervention studies
 */
public class InterVentionStudyFragment extends BaseFragment {
	
	/** GraphPagerAdapter class object */
	private GraphPagerAdapter adapter;
	
	/** TabsViewPager variable */
	private ViewPager pager;

	/** PagerSlidingTabStrip variable */
	private PagerSlidingTabStrip tabs;
	
	/** Array list of fragment */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Index of the page to open first and, with preLoading set, of the child built with true; 0 is
	 * screening and 1 is main study.
	 */
	private int subCurrentPage;
	
	/** boolean Preloading */
	private boolean preLoading;
	
	/**
	 * Leaves preLoading false and subCurrentPage 0, so both children get false and the first page
	 * opens.
	 */
	public InterVentionStudyFragment (){}
	
	public InterVentionStudyFragment(boolean preLoading,int subCurrentPage){
		
		this.preLoading = preLoading;
		
		this.subCurrentPage = subCurrentPage;
		
	}

	// called on creation of the fragment's view
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) 
	{  
		super.onViewCreated(this);
		
        /* Create array of page title */
		String[] TITLES; 
			
		TITLES = new String[] { 
				 "Current",
				 "Archive" };
						
		
		/* View variable */
		View view = inflater.inflate(R.layout.fragment_inter_vention_study, container, false);
		
		/* PagerSlidingTabStrip class object */
		tabs = view.findViewById(R.id.tabs_intervention_study);
		tabs.setIndicatorColor(0xFF5599DB);
	    tabs.setAllCaps(false);
	    tabs.setIndicatorHeight(5);
	    
	    /* Adding fragments in arraylist */
	    fragments.clear();
	    // With preLoading, only the child at subCurrentPage gets true; any other index leaves the
	    // list empty.
	    if(preLoading){
	    	if(subCurrentPage == 0){
	    		fragments.add(new InterVentionScreeningFragment(true));
	    		fragments.add(new InterVentionMainStudyFragment(false));
	    	}else if(subCurrentPage == 1){
	    		fragments.add(new InterVentionScreeningFragment(false));
	    		fragments.add(new InterVentionMainStudyFragment(true));
	    	}
	    	
	    }else{
	    	// Without preLoading, both children get false whatever subCurrentPage holds.
	    	fragments.add(new InterVentionScreeningFragment(false));
			fragments.add(new InterVentionMainStudyFragment(false));
	    }
		
		/* ViewPager class object */
		pager = view.findViewById(R.id.pager_intervention_study);
		// The list order fixes the positions: screening at 0 and main study at 1, matching TITLES
		// and the position-based tags used below.
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments,TITLES);
		pager.setAdapter(adapter);
		// Runs after setAdapter so the requested page exists when it is selected.
		pager.setCurrentItem(subCurrentPage);
		
		// Converts 4 dp to pixels for the current screen density; at density 2.0 this gives 8 px,
		// and the int cast drops any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		
		pager.setPageMargin(pageMargin);
		// Binds the strip after the pager has its adapter, so the strip can build one tab per
		// title.
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	
            	// Looks up the shown child by the tag "android:switcher:" plus pager id plus
            	// position, and tells it to refresh; a child not yet attached yields null and is
            	// skipped.
            	Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_intervention_study + ":" + pager.getCurrentItem());
                   if(fragment!=null){
                	   if (fragment instanceof InterVentionScreeningFragment) {
                		   ((InterVentionScreeningFragment) fragment).setRefresh();                        
                       }else if (fragment instanceof InterVentionMainStudyFragment) {
                    	   ((InterVentionMainStudyFragment) fragment).setRefresh();                        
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
	
	/***
	 * Passes the activity result on to the child fragment for the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Results other than RESULT_OK are dropped and never reach a child.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case InterVentionScreeningFragment.WEBVIEW_INTENT:
				// Request 203 goes to the first page and 204 to the second, found by their pager
				// tags.
				Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_intervention_study + ":0");
				// If that page's fragment is not attached, the result is lost.
				if (fragment != null) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
				
				break;

			case InterVentionMainStudyFragment.WEBVIEW_INTENT:
				Fragment fragment1 = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_intervention_study + ":1");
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
	 * call intervention study service
	 */
	public void hitInterVentionStudyService(){
		
		// Refreshes only the child on the current page, found by the same tag pattern; it reads
		// pager, so it needs onCreateView to have run.
		Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_intervention_study + ":" + pager.getCurrentItem());
        if(fragment!=null){
     	   if (fragment instanceof InterVentionScreeningFragment) {
     		   ((InterVentionScreeningFragment) fragment).setRefresh();                        
            }else if (fragment instanceof InterVentionMainStudyFragment) {
         	   ((InterVentionMainStudyFragment) fragment).setRefresh();                        
            }
        }
		
	}

	/**
	 * Works like hitInterVentionStudyService, except that a screening page calls
	 * refreshCurrentStudyList instead of setRefresh.
	 */
	public void refreshInterVentionStudyList() {
		
		Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_intervention_study + ":" + pager.getCurrentItem());
        if(fragment!=null){
     	   if (fragment instanceof InterVentionScreeningFragment) {
     		   ((InterVentionScreeningFragment) fragment).refreshCurrentStudyList();                        
            }else if (fragment instanceof InterVentionMainStudyFragment) {
         	   ((InterVentionMainStudyFragment) fragment).setRefresh();                        
            }
        }
		
	}

}
