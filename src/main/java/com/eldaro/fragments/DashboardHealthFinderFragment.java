/*
 * Builds a tabbed screen whose pages are chosen from preferences. Each of three child fragments is
 * added, with its title, only when its flag (default true) is set. The pages then go to a
 * GraphPagerAdapter on a ViewPager that is bound to a PagerSlidingTabStrip. The fragments and
 * titles lists are filled in the same order, so title i names page i. It turns on its options menu
 * only to empty it.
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
import com.eldaro.fragments.myinfospace.KnoledgeBase;
import com.eldaro.utils.App;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class DashboardHealthFinderFragment extends BaseFragment {
	private GraphPagerAdapter adapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager faqViewPager;
	private PagerSlidingTabStrip faqTabStrip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_dashboard_health,
				container, false);
		ArrayList<String> titles = new ArrayList<String>();
		faqTabStrip = view.findViewById(R.id.tabs_faq);
		faqTabStrip.setIndicatorColor(-11167269);
		faqTabStrip.setIndicatorHeight(5);
		// The list is a field that outlives the view, so clearing it keeps a recreated view from
		// holding the earlier pages twice.
		fragments.clear();

		if (App.getBoolean(App.PREF.symptomChecker,true)) {
			fragments.add(new SymptomCheckerFragment());
			titles.add(getString(R.string.symptomChecker));
		}

		if (App.getBoolean(App.PREF.checkups,true)) {
			fragments.add(new KnoledgeBase());
			titles.add(getString(R.string.checkups));

		}

		if (App.getBoolean(App.PREF.bodysystems,true)) {
			fragments.add(new BodySystemFragment());
			titles.add(getString(R.string.bodysystems));
		}

		// With checkups off, for example, this holds two titles and the pager shows symptom
		// checker at 0 and body systems at 1.
		String[] TITLES = titles.toArray(new String[titles.size()]);
		faqViewPager = view.findViewById(R.id.pager_faq);
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments,
				TITLES);
		faqViewPager.setAdapter(adapter);
		faqViewPager.setCurrentItem(0);
		// Four density-independent pixels converted to screen pixels; at a density of 2.0 this
		// gives 8.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		faqViewPager.setPageMargin(pageMargin);
		faqTabStrip.setViewPager(faqViewPager);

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
        menu.clear();
    }



	
}
