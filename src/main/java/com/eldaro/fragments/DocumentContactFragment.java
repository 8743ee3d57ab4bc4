/*
 * Shows two fixed tabs, insurance and emergency contacts, in a pager under a tab strip, and passes
 * successful activity results on to the child that started them. TITLES and the fragments list
 * must stay in the same order.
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

public class DocumentContactFragment extends BaseFragment{
	private GraphPagerAdapter adapter;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
		final String[] TITLES = { "Insurance", "Emergency Contacts" };
		View view = inflater.inflate(R.layout.fragment_document_contact,
				container, false);
		tabs = view.findViewById(R.id.tabs_contacts);
		tabs.setIndicatorColor(-11167269);
		tabs.setIndicatorHeight(5);
		// Clears the pages kept in the field from an earlier view, so the adapter gets exactly the
		// two added below.
		fragments.clear();

		fragments.add(new InsuranceFrag());
		fragments.add(new EContactDoc());

		pager = view.findViewById(R.id.pager_contacts);
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments,
				TITLES);
		pager.setAdapter(adapter);
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// The strip is bound last, after the pager has its adapter.
		tabs.setViewPager(pager);


		return view;

	}
	@Override
	public void onActivityResult( int requestCode,  int resultCode,
			 Intent data) {
		// Non-OK results are dropped. Each known request code selects a child by its index in the
		// child manager's list, so this relies on the insurance page sitting at 0 and the contacts
		// page at 1.
		if(resultCode==Activity.RESULT_OK) {
			switch (requestCode){
				case InsuranceFrag.EDIT_INSURANCE_INTENT:
					Fragment insuranceFragment = getChildFragmentManager().getFragments().get(0);
					insuranceFragment.onActivityResult(requestCode, resultCode, data);
					break;
				case EContactDoc.EDIT_CONTACT_INTENT:
					Fragment econtactFragment = getChildFragmentManager().getFragments().get(1);
					econtactFragment.onActivityResult(requestCode, resultCode, data);
					break;
				default:
					break;
			}
		}
	}

}
