/*
 * Shows three profile pages, "Basic", "Contact" and "Profile", in a tabbed ViewPager. It forwards
 * image results and capture requests to the ProfileSetting page, which it finds by its
 * "android:switcher" tag in the child fragment manager instead of keeping a reference.
 */
package com.eldaro.fragments.mysetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.imagecropper.Crop;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyProfileFrag extends BaseFragment {

	/* Private Widgets */
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	/**
	 * Main Adapter
	 */
	private GraphPagerAdapter adapter;

	/**
	 * The list is cleared on each onCreateView, so recreating the view does not stack duplicate
	 * pages.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		// Tab Titles
		final String[] TITLES = new String[] { "Basic", "Contact", "Profile" };
		View view = inflater.inflate(R.layout.fragment_history, container, false);
		tabs = view.findViewById(R.id.tabs_history);
		// Opaque blue indicator, 5 units tall, drawn under the selected tab.
		tabs.setIndicatorColor(0xFF5599DB);
		tabs.setIndicatorHeight(5);

		fragments.clear();
		// The page order must match TITLES, and onActivityResult relies on the profile page being
		// third.
		fragments.add(new BasicProfileSetting());
		fragments.add(new ProfileContactSetting());
		fragments.add(new ProfileSetting());

		// Create ViewPager
		pager = view.findViewById(R.id.pager_history);
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
		pager.setAdapter(adapter);

		// Setup PageMargin
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful image edit, camera or crop results are forwarded, and only to the page
		// tagged with position 2; nothing happens if that page has not been created.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ProfileSetting.EDIT_IMAGE_INTENT:
			case ProfileSetting.CAMERA_IMGE_INTENT:
			case Crop.REQUEST_CROP:
				// Image results are handled by the profile settings page
				Fragment profile = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":2");
				if (profile != null) {
					profile.onActivityResult(requestCode, resultCode, data);
				}
				break;
			}
	    }
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up the page that is currently shown; image capture starts only when that page is a
	 * ProfileSetting, and otherwise the call does nothing.
	 */
	public void findViewPager(String exisitingFragmentTag){

		Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history +":" + pager.getCurrentItem());
		if (fragment instanceof ProfileSetting){
			ProfileSetting profileSetting = (ProfileSetting) fragment;
			profileSetting.ImageCapture(exisitingFragmentTag);
		}

	}

}
