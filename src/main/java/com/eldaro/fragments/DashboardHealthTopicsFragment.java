/*
 * Sets up a second tabbed page in the same layout as the health finder, with videos, quiz and
 * self-assessment pages. Each page is added with its title only when its preference (default true)
 * holds. Pages and titles are appended in step and handed to a GraphPagerAdapter, and the tab
 * strip is bound to the pager last. Its options menu is enabled and then cleared, so this screen
 * adds no menu items.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.studyntrial.QuizzifyFragment;
import com.eldaro.utils.App;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class DashboardHealthTopicsFragment extends BaseFragment {
	private GraphPagerAdapter adapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager trialViewPager;
	private PagerSlidingTabStrip trialTabStrip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_dashboard_health,
				container, false);
		ArrayList<String> titles = new ArrayList<String>();
		trialTabStrip = view.findViewById(R.id.tabs_faq);
		trialTabStrip.setIndicatorColor(-11167269);
		trialTabStrip.setIndicatorHeight(5);
		// Without this clear, a view rebuilt for the same fragment instance would append the three
		// pages again to the list kept in the field.
		fragments.clear();

		if (App.getBoolean(App.PREF.videos,true)) {
			fragments.add(new VideosFragment());
			titles.add(getString(R.string.videos));
		}

		if (App.getBoolean(App.PREF.quizzify,true)) {
			fragments.add(new QuizzifyFragment());
			titles.add(getString(R.string.quizzify));

		}

		if (App.getBoolean(App.PREF.selfAssessments,true)) {
			fragments.add(new SelfAssessFrag());
			titles.add(getString(R.string.selfAssessments));
		}

		// If all three preferences are off, both the array and the pager are empty.
		String[] TITLES = titles.toArray(new String[titles.size()]);

		trialViewPager = view.findViewById(R.id.pager_faq);
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments,
				TITLES);
		trialViewPager.setAdapter(adapter);
		trialViewPager.setCurrentItem(0);
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		trialViewPager.setPageMargin(pageMargin);
		trialTabStrip.setViewPager(trialViewPager);

		return view;

	}
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already placed in the shared options menu before this call.
        menu.clear();
    }

}
