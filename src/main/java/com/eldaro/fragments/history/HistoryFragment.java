/*
 * Hosts the five history lists as tabs in a ViewPager with a sliding tab strip, adds a help menu
 * action, and routes activity results to the tab that asked for them. The child fragments start
 * their add and edit screens through getParentFragment, so the results arrive in this fragment's
 * onActivityResult. There, getFragmentFromStack finds the matching child by type, and that child's
 * onActivityResult is called directly. The tab titles and the fragments list are built in the same
 * order, so index i of each describes the same tab.
 */
package com.eldaro.fragments.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.eldaro.fragments.BaseFragment;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment{

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private GraphPagerAdapter adapter;

    /**
     * Rebuilt in onCreateView; its order sets the tab order and must match TITLES.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        super.onViewCreated(this);
        final String[] TITLES = {"Condition", "Symptoms", "Treatment", "Immunization", "Checkup"};

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        tabs = view.findViewById(R.id.tabs_history);
        tabs.setIndicatorColor(0xFF5599DB);
        tabs.setIndicatorHeight(5);


        // Cleared first because onCreateView can run again for the same fragment, which would
        // otherwise add a second set of tabs.
        fragments.clear();

        fragments.add(new ConditionFragment());
        fragments.add(new SymptomsFragment());
        fragments.add(new TreatmentFragment());
        fragments.add(new ImmunizationFrag());
        fragments.add(new CheckupFragment());


        pager = view.findViewById(R.id.pager_history);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; for example, a display density of 2.0
        // gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);



        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the help action to appear.
        setHasOptionsMenu(true);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.history_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:

                // inflate the help dialog layout
                LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = li.inflate(R.layout.help_layout, null);
                final ImageButton crossButton = customView.findViewById(R.id.cross_button);
                WebView webView = customView.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/history.html");
                // The dialog cannot be cancelled by back or outside taps; the cross button below
                // is the only way shown to close it.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setCancelable(false);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setView(customView);

                crossButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
                alertDialog.show();

                break;
        }
        // super is still called after the help dialog is shown, and its return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped. Each known request code forwards the unchanged
        // result to the matching child; a null child makes the call throw, which is caught and
        // printed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ConditionFragment.ADD_NEW_COND_INTENT:
                    try {
                        getFragmentFromStack(requestCode).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ImmunizationFrag.ADD_NEW_IMMUN_INTENT:
                    try {
                        getFragmentFromStack(requestCode).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CheckupFragment.ADD_NEW_CHECKUP_INTENT:
                    try {
                        getFragmentFromStack(requestCode).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SymptomsFragment.ADD_NEW_SYMP_INTENT:
                    try {
                        getFragmentFromStack(requestCode).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TreatmentFragment.ADD_NEW_TREAT_INTENT:
                    try {
                        getFragmentFromStack(requestCode).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the first child fragment of the class tied to the request code, or null if none is
     * found. Any code other than the condition, immunization, checkup and treatment codes is
     * matched against SymptomsFragment. For example, ADD_NEW_COND_INTENT (1003) matches the first
     * ConditionFragment in the child fragment manager's list.
     */
    public Fragment getFragmentFromStack(int id) {

        Fragment found = null;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (id == ConditionFragment.ADD_NEW_COND_INTENT) {
                if (child instanceof ConditionFragment) {
                    found = child;
                    break;
                }

            } else if (id == ImmunizationFrag.ADD_NEW_IMMUN_INTENT) {
                if (child instanceof ImmunizationFrag) {
                    found = child;
                    break;
                }
            } else if (id == CheckupFragment.ADD_NEW_CHECKUP_INTENT) {
                if (child instanceof CheckupFragment) {
                    found = child;
                    break;
                }
            } else if (id == TreatmentFragment.ADD_NEW_TREAT_INTENT) {
                if (child instanceof TreatmentFragment) {
                    found = child;
                    break;
                }
            } else {
                if (child instanceof SymptomsFragment) {
                    found = child;
                    break;
                }
            }

        }

        return found;
    }

}
