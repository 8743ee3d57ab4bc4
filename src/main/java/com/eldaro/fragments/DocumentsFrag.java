/*
 * Hosts the documents area: journal, records and contacts pages, each included only when its
 * preference flag is set (default true), shown in a pager under a tab strip. Activity results with
 * RESULT_OK are routed by request code to the child fragment of the matching class, found through
 * findChild, and the contacts child passes them on again. The options menu adds a help item that
 * opens a dialog with a local HTML page.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.eldaro.R;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.utils.App;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class DocumentsFrag extends BaseFragment {
	private GraphPagerAdapter adapter;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
		ArrayList<String> titles = new ArrayList<String>();
		View view = inflater.inflate(R.layout.fragment_history, container,
				false);
		tabs = view.findViewById(R.id.tabs_history);
		tabs.setIndicatorColor(-11167269);
		tabs.setIndicatorHeight(5);
		// The fragments field survives view recreation, so it is emptied before the flags are read
		// again.
		fragments.clear();

		if (App.getBoolean(App.PREF.journal,true)) {
			fragments.add(new JournalFragment());
			titles.add(getString(R.string.text_journal));
		}

		if (App.getBoolean(App.PREF.records,true)) {
			fragments.add(new ManageDoc());
			titles.add(getString(R.string.records));

		}

		if (App.getBoolean(App.PREF.contacts,true)) {
			fragments.add(new DocumentContactFragment());
			titles.add(getString(R.string.contacts));
		}

		// Titles were added alongside pages, so their order matches the pager's; with records off,
		// for example, contacts moves to index 1.
		String[] TITLES = titles.toArray(new String[titles.size()]);

		pager = view.findViewById(R.id.pager_history);
		adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments,
				TITLES);
		pager.setAdapter(adapter);
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);

		return view;

	}
	/**
	 * Forwards by child type: 1003 and 1005 go to the contacts tab, and 10001 goes to the records
	 * tab, when that tab is present. DocumentContactFragment then routes 1003 and 1005 on to its
	 * own children.
	 */
	@Override
	public void onActivityResult( int requestCode,  int
			resultCode,  Intent data) {
		// Only successful results are forwarded; cancelled or failed ones stop here.
		if(resultCode== Activity.RESULT_OK){
			switch(requestCode){
				case InsuranceFrag.EDIT_INSURANCE_INTENT:
				case EContactDoc.EDIT_CONTACT_INTENT:

					// Looked up by class rather than by index because the pages present depend on
					// the preferences; if the contacts tab is off, the result is discarded.
					Fragment contactFragment = findChild(DocumentContactFragment.class);
					if (contactFragment != null)
						contactFragment.onActivityResult(requestCode, resultCode, data);

					break;
				case ManageDoc.EDIT_RECORD_INTENT:

					Fragment recordsFragment = findChild(ManageDoc.class);
					if (recordsFragment != null)
						recordsFragment.onActivityResult(requestCode, resultCode, data);
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Returns the first child fragment that is an instance of type, or null when the child list is
	 * null or none matches.
	 */
	private Fragment findChild(Class<?> type) {
		List<Fragment> children = getChildFragmentManager().getFragments();
		if (children != null) {
			for (Fragment f : children) {
				if (type.isInstance(f)) return f;
			}
		}
		return null;
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Unlike the dashboard tabs, this screen adds the history menu, which holds the help
		// action handled below.
		inflater.inflate(R.menu.history_menu, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_help:

				// Inflates the help layout with no parent, loads document.html from the app's
				// assets into its WebView, and shows it in a cancelable dialog; the cross button
				// cancels that same dialog.
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.help_layout, null);
				ImageButton cross_btn = layout.findViewById(R.id.cross_button);
				WebView webview = layout.findViewById(R.id.webView);
				webview.loadUrl("file:///android_asset/document.html");
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity()).setCancelable(true);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.setView(layout);
				cross_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						alertDialog.cancel();
					}
				});
				alertDialog.show();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}

		return false;
	}


}
