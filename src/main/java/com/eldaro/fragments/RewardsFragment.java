/*
 * Builds a two-tab ViewPager, Redeem and Earned History, over a redeem child fragment and an
 * earned-history child fragment, and binds the tab strip to it. onCreateOptionsMenu stores the
 * menu so the page listener can show the redeem action only while the Redeem child is current.
 * That action calls openRedeemGiftCard, which forwards to the current Redeem child found by the
 * pager's fragment tag. The help action opens a dialog with a bundled help page.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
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

public class RewardsFragment extends BaseFragment {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private GraphPagerAdapter adapter;

    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Saved by onCreateOptionsMenu. Until then it is null, and page changes leave the redeem
     * action as the menu resource declared it.
     */
    private Menu menu;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);

        // Titles follow the order in which the two fragments are added below, so tab 0 is Redeem.
        final String[] TITLES= {"Redeem","Earned History"};


        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        tabs = view.findViewById(R.id.tabs_history);
        tabs.setIndicatorColor(0xFF5599DB);
        tabs.setAllCaps(false);
        tabs.setIndicatorHeight(5);
        // Cleared first so that a rebuilt view does not add a second pair of pages.
        fragments.clear();
        fragments.add(new RedeemRewardsFrag());
        fragments.add(new EarnedHistoryRewardsFragment());

        pager = view.findViewById(R.id.pager_history);
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);
        // Opens on Redeem; onPageSelected is what later shows or hides the redeem action.
        pager.setCurrentItem(0);
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tag uses R.id.pager_history directly; it matches pager.getId() because the
                // pager was found by that id. The position argument is not used.
                Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem());
                // Visibility changes only when a child, the menu and its redeem item all exist:
                // the action is shown on the Redeem child and hidden on Earned History.
                if (currentFragment != null && menu != null && menu.findItem(R.id.action_redeem_reward) != null) {
                    if(currentFragment instanceof RedeemRewardsFrag) {
                        menu.findItem(R.id.action_redeem_reward).setVisible(true);
                    } else if(currentFragment instanceof EarnedHistoryRewardsFragment) {
                        menu.findItem(R.id.action_redeem_reward).setVisible(false);
                    }
               }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu != null) {
            this.menu = menu;
            inflater.inflate(R.menu.menu_redeem_reward, menu);
        }
        // super gets the stored menu, which is the one just passed in whenever that one is
        // non-null.
        super.onCreateOptionsMenu( this.menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem());
        switch (item.getItemId()) {
            case R.id.action_help :
                final LayoutInflater inflaternew = (LayoutInflater) getActivity()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View layout = inflaternew.inflate(R.layout.help_layout, null);
                ImageButton crossButton = layout.findViewById(R.id.cross_button);
                WebView webView = layout.findViewById(R.id.webView);
                // The help page loads only when a child is found for the current tab; otherwise
                // the dialog still opens with an empty WebView.
                if (currentFragment != null) {
                    webView.loadUrl("file:///android_asset/report.html");
                }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(layout);
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

                alertDialog.show();

                // The help case returns false and the redeem case true; other ids go to the
                // superclass.
                return false;
            case R.id.action_redeem_reward :
                openRedeemGiftCard();
                return true;
             default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Does nothing unless the current child is a RedeemRewardsFrag. pager is assigned only in
     * onCreateView, so calls must come after the view exists.
     */
    public void openRedeemGiftCard(){
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_history + ":" + pager.getCurrentItem());
        if(currentFragment != null && currentFragment instanceof RedeemRewardsFrag){
            ((RedeemRewardsFrag) currentFragment).getRewardGiftCard();
        }
    }
}
