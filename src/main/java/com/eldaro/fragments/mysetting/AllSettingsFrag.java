/*
 * Hosts three settings pages in a ViewPager with a sliding tab strip, pairing the titles
 * Customize, Show and Preferences in order with the fragments added below.
 */
package com.eldaro.fragments.mysetting;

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
import com.eldaro.fragments.BaseFragment;
import com.eldaro.fragments.ConfigurationSettingParentFragment;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class AllSettingsFrag extends BaseFragment {

	private ViewPager pager;

	private PagerSlidingTabStrip tabs;

	private GraphPagerAdapter adapter;

	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onViewCreated(this);

		String[] TITLES = new String[] { "Customize", "Show",	"Preferences"};
		final View v = inflater.inflate(R.layout.fragment_history, container,
				false);
		tabs = v.findViewById(R.id.tabs_history);
		tabs.setIndicatorColor(0xFF5599DB);
		tabs.setIndicatorHeight(5);

		// The list is a field that outlives the view, so clearing it stops pages from piling up
		// each time the view is recreated.
		fragments.clear();
		fragments.add(new ConfigurationSettingParentFragment());
		fragments.add(new Visibility());
		fragments.add(new Settings());

		pager = v.findViewById(R.id.pager_history);
		// The child fragment manager ties the nested pages to this fragment's lifecycle.
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments,TITLES);

		pager.setAdapter(adapter);

		// Converts 4 dp to pixels for the current screen; at a density of 2 the margin is 8
		// pixels.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
