/*
 * Builds a tabbed network screen from up to three child fragments: People, Caregivers and
 * Researchers. onCreateView adds each child only when its stored preference allows it, and records
 * a matching title in the same order. Both lists go to a GraphPagerAdapter on a ViewPager, which
 * is then bound to a tab strip. The constructor arguments choose the opening tab and which child
 * receives the sub-page index. The soft keyboard is hidden whenever the selected page changes.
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
import com.eldaro.utils.Utils;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class NetworkDashBoardFragment extends BaseFragment {
	public static final int ID = 4198; 
	/**
	 * Cleared and refilled on every onCreateView, so a recreated view does not stack duplicate
	 * children.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private PagerAdapter adapter;
	/**
	 * Set only by the two-argument constructor; a fragment built through the no-argument
	 * constructor keeps 0 for both, so it opens on People and passes 0 to PeopleFragment.
	 */
	private int currentPage;
	private int subCurrent;

	public NetworkDashBoardFragment() {
		super();
	}

	public NetworkDashBoardFragment(int currentPage, int subCurrent) {
		super();
		this.currentPage = currentPage;
		this.subCurrent = subCurrent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_network_dash_board,
				container, false);

		final ArrayList<String> list = new ArrayList<>();

		this.tabs = view
				.findViewById(R.id.tabs_network);
		this.tabs.setIndicatorColor(0xFF5599DB);
		this.tabs.setIndicatorHeight(5);

		fragments.clear();
		// currentPage picks which child receives subCurrent: 0 gives it to People, any other
		// value to Caregivers.
		if (currentPage == 0) {
			// People needs both its own flag and FIRST_COMMUNITY. Every flag defaults to true when
			// unset, so with no stored preferences all three tabs appear.
			if (App.getBoolean(App.PREF.people, true)
					&& App.getBoolean(App.PREF.FIRST_COMMUNITY, true)) {
				fragments.add(new PeopleFragment(subCurrent));
				list.add("People");
			}
			if (App.getBoolean(App.PREF.caregivers, true)) {
				fragments.add(new Caregiverfrag());
				list.add("Caregivers");
			}
		} else {
			if (App.getBoolean(App.PREF.people, true)
					&& App.getBoolean(App.PREF.FIRST_COMMUNITY, true)) {
				fragments.add(new PeopleFragment());
				list.add("People");
			}
			if (App.getBoolean(App.PREF.caregivers, true)) {
				fragments.add(new Caregiverfrag(subCurrent));
				list.add("Caregivers");
			}
		}
		if (App.getBoolean(App.PREF.researchers, true)) {
			fragments.add(new Researcherfrag());
			list.add("Researchers");
		}

		// Titles were added alongside their fragments, so TITLES[i] labels fragments.get(i).
		String[] TITLES = list.toArray(new String[list.size()]);

		this.pager = view.findViewById(R.id.pager_network);
		this.adapter = new GraphPagerAdapter(this.getChildFragmentManager(),
				fragments, TITLES);

		this.pager.setAdapter(adapter);
		// currentPage names a tab (0 People, 1 Caregivers, 2 Researchers), so its position is looked
		// up among the tabs shown; a hidden tab gives -1, which the pager turns into the first tab.
		this.pager.setCurrentItem(list.indexOf(currentPage == 0 ? "People" : currentPage == 1 ? "Caregivers" : "Researchers"));

		// 4 dp converted to pixels for this display, e.g. 4 px at density 1.0 or 12 px at density
		// 3.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		this.pager.setPageMargin(pageMargin);
		// The adapter is already on the pager at this point, so the strip can build its tabs from
		// it.
		this.tabs.setViewPager(this.pager);

		// The listener is registered through the strip, and only page selection does any work.
		this.tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				Utils.hideSoftKeyboard(NetworkDashBoardFragment.this
						.getActivity());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return view;
	}
}
