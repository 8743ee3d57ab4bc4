/*
 * Presents two tabbed pages, accepted and requested caregivers, in a ViewPager driven by a
 * PagerSlidingTabStrip, opening on the page given to the constructor. A help menu item opens a
 * local HTML page in a dialog with its own close button.
 */
package com.eldaro.fragments;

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
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * The Class Caregiverfrag.
 */
public class Caregiverfrag extends BaseFragment {

    /**
     * The tabs.
     */
    private PagerSlidingTabStrip tabs;

    /**
     * The pager.
     */
    private ViewPager pager;

    /**
     * The adapter.
     */
    private GraphPagerAdapter adapter;

    /**
     * Instantiates a new caeregiverfrag.
     */
    public Caregiverfrag() {

    }

    /**
     * The current page.
     */
    private int currentPage;

    /**
     * Instantiates a new caregiverfrag.
     *
     * @param currentPage the current page
     */
    public Caregiverfrag(int currentPage) {
        // Only stored; when the system recreates a fragment it uses the no-argument constructor,
        // so currentPage is then 0 and the first tab opens.
        this.currentPage = currentPage;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
         * android.view.ViewGroup, android.os.Bundle)
         */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        // Titles line up by index with the fragments list: Accepted is page 0 and Requested page
        // 1.
        String[] TITLES = {"Accepted", "Requested"};
        View view = inflater.inflate(R.layout.fragment_history, container,
                false);

        tabs = view.findViewById(R.id.tabs_history);
        tabs.setIndicatorColor(0xff5599db);
        tabs.setAllCaps(false);
        tabs.setIndicatorHeight(5);
        // The list outlives the view, so clearing it first keeps a rebuilt view at two pages
        // instead of four.
        fragments.clear();
        fragments.add(new AcceptCargiverFrag());
        fragments.add(new RequestedCaregiverFrag());

        pager = view.findViewById(R.id.pager_history);
        adapter = new GraphPagerAdapter(getChildFragmentManager(),
                fragments, TITLES);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        // Converts 4 dp to pixels for this screen's density, for example 8 px at density 2.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The strip is bound last, once the pager already has its adapter and start page.
        tabs.setViewPager(pager);
        return view;
    }

    /**
     * The fragments.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this the fragment never gets onCreateOptionsMenu, and the help item would not
        // appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.history_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.action_help:
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the AlertDialog becomes its container through
                // setView.
                View layout = inflater.inflate(R.layout.help_layout, null);
                ImageButton cross_button = layout.findViewById(R.id.cross_button);

                WebView myWebView = layout.findViewById(R.id.webView);

                myWebView.loadUrl("file:///android_asset/caregiver.html");
                android.app.AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(
                        getActivity()).setCancelable(true);
                final AlertDialog alertDialog = dialogbuilder.create();


                alertDialog.setView(layout);

                // The close button cancels the dialog; setCancelable(true) also lets the back key
                // close it.
                cross_button.setOnClickListener(new View.OnClickListener() {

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
        // Reached only for the help item, which returns false after showing the dialog; other
        // items go to the superclass.
        return false;
    }
}
