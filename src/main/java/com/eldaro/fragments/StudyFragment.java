/*
 * Hosts a two-tab pager whose first page is ScreeningFrag and second is MainStudyFrag, and passes
 * refresh requests and activity results down to them. Child fragments are found by the tag
 * "android:switcher:" plus the pager id plus a position, which needs onCreateView to have run
 * first so that pager is set. The two constructor values choose which page opens first and which
 * child gets true when it is created.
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

public class StudyFragment extends BaseFragment {

	ArrayList<Fragment> fragments=new ArrayList<>();

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private GraphPagerAdapter adapter;
	private boolean preLoading;
	private int subCurrentPage;

	public StudyFragment() {
	}

	/**
	 * preLoading marks that the page at index currentPage should be created with true; currentPage
	 * is also the tab opened first.
	 */
	public StudyFragment(boolean preLoading, int currentPage) {
		this.preLoading = preLoading;
		this.subCurrentPage = currentPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		String[] TITLES = {"Current", "Archive"};

		View view = inflater.inflate(R.layout.fragment_history, container, false);

		tabs = view.findViewById(R.id.tabs_history);
		tabs.setIndicatorColor(0xff5599DB);
		tabs.setAllCaps(false);
		tabs.setIndicatorHeight(5);
		// Cleared so that a recreated view does not add a second pair of pages to the list.
		fragments.clear();
		if (preLoading) {
			// Only indexes 0 and 1 add pages here; any other value with preLoading set leaves the
			// list empty.
			if (subCurrentPage == 0) {
				fragments.add(new ScreeningFrag(true));
				fragments.add(new MainStudyFrag(false));
			} else if (subCurrentPage == 1) {
				fragments.add(new ScreeningFrag(false));
				fragments.add(new MainStudyFrag(true));
			}
		} else {
			fragments.add(new ScreeningFrag(false));
			fragments.add(new MainStudyFrag(false));
		}
		pager = view.findViewById(R.id.pager_history);

		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
		pager.setAdapter(adapter);
		pager.setCurrentItem(subCurrentPage);

		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// The child is looked up by its pager tag and cast by position, so position 0 must
				// stay a ScreeningFrag and position 1 a MainStudyFrag.
				Fragment fragment = getChildFragmentManager().findFragmentByTag(("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem()));
				if (fragment != null) {
					if (position == 0)
						((ScreeningFrag) fragment).setRefresh();
					else if (position == 1)
						((MainStudyFrag) fragment).setRefresh();

				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return view;
	}

	/*
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {


		// Only RESULT_OK results are forwarded. 201 goes to the first page and 202 to
		// the second.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case 201: {

					Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":0");
					if (f != null) {
						f.onActivityResult(requestCode, resultCode, data);
					}
					break;
				}
				case 202:
					Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":1");
					if (f != null) {
						f.onActivityResult(requestCode, resultCode, data);
					}
					break;
				default:
					break;

			}
		}
	}

	public void hitStudyService() {

		// Acts on the visible page only, and picks the method by the child's actual type rather
		// than by its position.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem()));
		if (fragment != null) {
			if (fragment instanceof ScreeningFrag)
				((ScreeningFrag) fragment).setRefresh();
			else if (fragment instanceof MainStudyFrag) {
				((MainStudyFrag) fragment).setRefresh();
			}

		}
	}

	public void refreshStudyList() {

		// The screening page reloads its current list here, while the main study page gets the
		// same refresh as in hitStudyService.
		Fragment fragment = getChildFragmentManager().findFragmentByTag(("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem()));
		if (fragment != null) {
			if (fragment instanceof ScreeningFrag)
				((ScreeningFrag) fragment).refreshCurrentStudyList();
			else if (fragment instanceof MainStudyFrag) {
				((MainStudyFrag) fragment).setRefresh();
			}

		}
	}
}
