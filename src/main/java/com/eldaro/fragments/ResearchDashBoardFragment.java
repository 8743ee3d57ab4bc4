/*
 * Builds a tabbed ViewPager of up to three study-list child fragments, Studies, Interventions and
 * Events. Each is added only when its preference flag is on, and a missing flag counts as on.
 * currentPage picks which child gets true as its first constructor argument and which tab opens
 * first, while subCurrentPage goes to every child unchanged. When a tab is selected, the child the
 * pager shows is found by a tag built from the pager id and current item, and told to load from
 * its service. findFragmentFromViewPager uses the same lookup to refresh that child's list, and
 * the options menu adds a help dialog.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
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

/**
 * Both constructors keep their arguments only in fields. An instance made with the no-argument
 * constructor therefore has currentPage and subCurrentPage at 0 and opens as if page 0 were asked
 * for.
 */
public class ResearchDashBoardFragment extends BaseFragment {

    public static final int ID = 4198;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private PagerAdapter adapter;

    /**
     * Child pages in tab order. The list is cleared at the start of every onCreateView, so
     * rebuilding the view does not stack a second set of pages on the first.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * 0 selects Studies, 1 Interventions and 2 Events; any other value is treated like 0.
     */
    private int currentPage;
    /**
     * Handed unchanged to each child's constructor and not read anywhere else in this class.
     */
    private int subCurrentPage;
    public ResearchDashBoardFragment() {

    }

    public  ResearchDashBoardFragment(int currentPage, int subCurrentPage) {
        this.currentPage = currentPage;
        this.subCurrentPage = subCurrentPage;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_research_dash_board, container, false);
        tabs = view.findViewById(R.id.tabs_research);
        tabs.setIndicatorColor(0xFF5599DB);
        tabs.setIndicatorHeight(5);

        fragments.clear();
        String[] TITLES;
        // For page 0, Studies is the child built with true. Each tab adds its fragment and its
        // title in the same step, so TITLES[i] always names fragments.get(i). With all three flags
        // on, the order is Studies, Interventions, Events.
        if( currentPage == 0) {
            ArrayList<String> arrList =new ArrayList<>();
            if(App.getBoolean(App.PREF.studies,true)){
                fragments.add(new StudyFragment(true, subCurrentPage));
                arrList.add("Studies");
            }

            if(App.getBoolean(App.PREF.interventions,true)){
                fragments.add(new InterVentionStudyFragment(false, subCurrentPage));
                arrList.add("Interventions");
            }

            if(App.getBoolean(App.PREF.eventBased,true)) {
                fragments.add(new EventBasedStudyFragment(false, subCurrentPage));
                arrList.add("Events");
            }

            TITLES=arrList.toArray(new String[arrList.size()]);

        } else if( currentPage == 1) {

            // Page 1 builds only the Interventions child with true; the flag checks and tab order
            // match page 0.
            ArrayList<String> arrList =new ArrayList<>();
            if(App.getBoolean(App.PREF.studies,true)){
                fragments.add(new StudyFragment(false, subCurrentPage));
                arrList.add("Studies");
            }

            if(App.getBoolean(App.PREF.interventions,true)){
                fragments.add(new InterVentionStudyFragment(true, subCurrentPage));
                arrList.add("Interventions");
            }
            if(App.getBoolean(App.PREF.eventBased,true)) {
                fragments.add(new EventBasedStudyFragment(false, subCurrentPage));
                arrList.add("Events");
            }

            TITLES=arrList.toArray(new String[arrList.size()]);

        } else if( currentPage == 2) {

            // Page 2 builds only the Events child with true.
            ArrayList<String> arrList =new ArrayList<>();
            if(App.getBoolean(App.PREF.studies,true)){
                fragments.add(new StudyFragment(false, subCurrentPage));
                arrList.add("Studies");
            }

            if(App.getBoolean(App.PREF.interventions,true)){
                fragments.add(new InterVentionStudyFragment(false, subCurrentPage));
                arrList.add("Interventions");
            }
            if(App.getBoolean(App.PREF.eventBased,true)) {
                fragments.add(new EventBasedStudyFragment(true, subCurrentPage));
                arrList.add("Events");
            }

            TITLES=arrList.toArray(new String[arrList.size()]);

        } else {
            // Any other currentPage value builds the same set as page 0, with Studies given true.
            ArrayList<String> arrList =new ArrayList<>();

            if(App.getBoolean(App.PREF.studies,true)){
                fragments.add(new StudyFragment(true, subCurrentPage));
                arrList.add("Studies");
            }
            if(App.getBoolean(App.PREF.interventions,true)){
                fragments.add(new InterVentionStudyFragment(false, subCurrentPage));
                arrList.add("Interventions");
            }
            if(App.getBoolean(App.PREF.eventBased,true)) {
                fragments.add(new EventBasedStudyFragment(false, subCurrentPage));
                arrList.add("Events");
            }

            TITLES=arrList.toArray(new String[arrList.size()]);
        }

        pager = view.findViewById(R.id.pager_research);
        // The adapter receives the fragment list and the titles in the same order, so each tab
        // label lines up with its page.
        adapter = new GraphPagerAdapter(getChildFragmentManager(), fragments, TITLES);
        pager.setAdapter(adapter);
        // Every tab is built and laid out up front, so a tab's lists are there when its selection
        // below asks them to load.
        pager.setOffscreenPageLimit(2);
        // currentPage is turned into the item index here, skipping tabs that were left out.
        // ViewPager clamps an index past the last tab to the last tab.
        int currentItem = currentPage;
        // Worked cases: currentPage 2 with Studies off and Interventions on gives 1, which is
        // Events in [Interventions, Events]. With both off it gives 0, Events alone. currentPage 1
        // with Studies off gives 0, Interventions first. Page 0 and any other value keep their raw
        // number.
        if ((currentPage == 1 || currentPage == 2) && !App.getBoolean(App.PREF.studies,true)) currentItem--;
        if (currentPage == 2 && !App.getBoolean(App.PREF.interventions,true)) currentItem--;
        pager.setCurrentItem(currentItem);
        // 4 dp is turned into pixels for the screen density, and the cast drops any fraction; at
        // density 2.0 the gap is 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);

        // The position argument is not used: the listener reads pager.getCurrentItem() and finds
        // the child by the tag "android:switcher:" + pager id + ":" + item. When no fragment
        // carries that tag, or it is none of the three types, nothing is loaded.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
                if (currentFragment != null) {
                    if (currentFragment instanceof StudyFragment) {
                        ((StudyFragment) currentFragment).hitStudyService();
                    }
                    else if (currentFragment instanceof InterVentionStudyFragment) {
                        ((InterVentionStudyFragment) currentFragment).hitInterVentionStudyService();
                    }
                    else if (currentFragment instanceof EventBasedStudyFragment) {
                        ((EventBasedStudyFragment) currentFragment).hitEventBasedStudyService();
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
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Asked for before super.onCreate so that the host calls onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The help menu resource is inflated into the host's menu only when a menu is given; super
        // is called either way.
        if(menu != null) {
            inflater.inflate(R.menu.history_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up only to decide whether the help page loads. When no child carries the tag, the
        // dialog still opens, but its WebView stays empty.
        Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        switch (item.getItemId()) {
            case R.id.action_help :
                final LayoutInflater inflaternew = (LayoutInflater) getActivity()
                        .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View layout = inflaternew.inflate(R.layout.help_layout, null);
                ImageButton crossButton = layout.findViewById(R.id.cross_button);
                WebView webView = layout.findViewById(R.id.webView);
                    if (currentFragment != null) {
                        // The help page is read from the app's bundled assets and is the same page
                        // whichever tab is showing.
                        webView.loadUrl("file:///android_asset/Researcher.html");
                    }
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(layout);
                // The cross button cancels the dialog, and setCancelable(true) also lets the back
                // key close it.
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

                alertDialog.show();

                // The help case returns false; every other item id goes to the superclass.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

   /**
    * Refreshes the list of whichever child is showing, found with the same tag lookup as
    * onPageSelected; a missing or unmatched child is ignored. pager is assigned only in
    * onCreateView, so this must not be called before the view exists.
    */
   public void findFragmentFromViewPager(){
       Fragment currentFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
       if(currentFragment != null){
            if(currentFragment instanceof StudyFragment) {
                ((StudyFragment) currentFragment).refreshStudyList();
            }
           else if(currentFragment instanceof InterVentionStudyFragment) {
               ((InterVentionStudyFragment) currentFragment).refreshInterVentionStudyList();
            }
           else if(currentFragment instanceof EventBasedStudyFragment) {
               ((EventBasedStudyFragment) currentFragment).refreshEventBasedStudyList();
           }
       }
   }


}
