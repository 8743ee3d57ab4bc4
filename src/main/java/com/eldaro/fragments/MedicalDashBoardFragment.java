/*
 * Shows a two-tab pager with a Medical page and a Labs page, plus an options menu for help,
 * notifications and a list/cluster view toggle. onCreateView builds both child pages and wires the
 * tab strip, and onActivityCreated then colours the tab labels, so it relies on the strip already
 * being assigned. Every action on "the current page" finds it again by its pager tag
 * "android:switcher:<pager id>:<index>", so loadData, setMenuVisibility, the icon refresh and the
 * toggle each reach whichever page is showing. Only the visible page may contribute options menu
 * items, and each page's view mode is stored in App preferences, where it drives both the menu
 * icon and the page's layout.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.customviews.CustomViewPager;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.interfaces.OnSeconderyItemClickListner;
import com.eldaro.utils.App;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MedicalDashBoardFragment extends BaseFragment {

    public static final int GET_DEFAULT_DEVICE = 5122;
    /**
     * The message code the handler answers by showing a GenericDialog built from the message's
     * data bundle.
     */
    private static final int SHOW_DIALOG = 1;
    private CustomViewPager mViewPager;
    private GraphPagerAdapter mPagerAdapter;
    private PagerSlidingTabStrip mtabStrip;
    private LinearLayout mTabsLinearLayout;
    private TextView mTabsText;
    private AppCompatActivity mActivity;
    /**
     * Holds the pages in tab order: index 0 is MedicalFragment and index 1 is ClinicalFragment,
     * which matches the title array and the position checks in onPageSelected.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Reassigned by every current-page lookup, so it holds whichever page was showing at the most
     * recent lookup, not a fixed page.
     */
    private Fragment fragment;
    private boolean syncing = false;
    private boolean syncPressed = false;
    private ImageView mSyncIcon;
    private Animation syncRotateAnimation;
    private OnSeconderyItemClickListner onSeconderyItemClickListner;
    private OnNavigationCallBack navigationCallBack;
    private TextView mSyncDate;
    /**
     * Kept from onCreateOptionsMenu so that page changes can refresh the view-type icon. It stays
     * null until the menu is first built, and setViewTypeIcon checks for that.
     */
    private Menu menu;
    /**
     * Starts as "fitness" and becomes "medical" or "labs" only once onPageSelected runs.
     */
    private String mPreferenceType = "fitness";
    private String viewType = "cluster";
    private boolean menuClicked = false;
    private boolean clinicalMenuClicked = false;
    /**
     * Set when the menu is built. setNotificationCount does nothing while it is still null.
     */
    private TextView tvNotificationCount;
    private String type;

    /**
     * The given dashboard is held in fragment only until the first current-page lookup overwrites
     * it.
     */
    public MedicalDashBoardFragment(DashBoard_V3 fragment) {
        super();
        this.fragment = fragment;
    }

    public MedicalDashBoardFragment() {
        super();

    }

    @Override
    public void onAttach(Activity activity) {

        // If the activity does not implement these interfaces, a cast throws, the trace is printed
        // and attaching goes on. A listener that failed to cast stays null, and if the first cast
        // fails the second is never tried.
        try {
            onSeconderyItemClickListner = (OnSeconderyItemClickListner) activity;
            navigationCallBack = (OnNavigationCallBack) activity;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mtabStrip was assigned in onCreateView, which runs before this. Child 0 of the strip is
        // used as the row holding one TextView per tab, and the first tab is coloured as selected
        // because the pager opens on page 0.
        mTabsLinearLayout = (LinearLayout) mtabStrip.getChildAt(0);
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            mTabsText = (TextView) mTabsLinearLayout.getChildAt(i);
            if (i == 0) {
                mTabsText.setTextColor(getResources().getColor(R.color.white));
            } else {
                mTabsText.setTextColor(getResources().getColor(R.color.color_tab_selected));

            }
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        final View view = inflater.inflate(R.layout.fragment_medical_dashboard, container, false);
        mActivity = (AppCompatActivity) getActivity();
        mViewPager = view.findViewById(R.id.vp_medical);
        mtabStrip = view.findViewById(R.id.ts_medical);
        mtabStrip.setDividerColor(Color.TRANSPARENT);
        // Clearing first keeps exactly two pages when the view is created again, for example on
        // returning from the back stack.
        mFragments.clear();
        mFragments.add(new MedicalFragment(MedicalDashBoardFragment.this));
        mFragments.add(new ClinicalFragment(MedicalDashBoardFragment.this));

        // The title array must stay in the same order as mFragments, or the tab labels will not
        // match their pages.
        mPagerAdapter = new GraphPagerAdapter(getChildFragmentManager(), mFragments, new String[]{"Medical", "Labs"});
        mViewPager.setAdapter(mPagerAdapter);

        mtabStrip.setViewPager(mViewPager);
        mtabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Makes the view-type icon match the mode stored for the newly shown page. A null
                // menu is ignored.
                setViewTypeIcon(menu);

                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    mTabsText = (TextView) mTabsLinearLayout.getChildAt(i);
                    if (i == position) {
                        mTabsText.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mTabsText.setTextColor(getResources().getColor(R.color.color_tab_selected));

                    }
                }

                // After a selection getCurrentItem equals position, so this finds the page that
                // was just selected.
                fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_medical + ":" + mViewPager.getCurrentItem());
                // The type is pushed to the host only while it is alive. The cast assumes the host
                // is a NavigationActivity.
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (position == 0) {
                        mPreferenceType = "medical";
                        ((NavigationActivity) mActivity).setPreferenceType("medical");

                    } else if (position == 1) {
                        mPreferenceType = "labs";
                        ((NavigationActivity) mActivity).setPreferenceType("labs");
                    }
                }

                // Hands menu ownership to the new page. On a switch from Medical to Labs, page 0
                // loses its menu and page 1 gains one.
                invalidateFragmentMenus(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    public void loadData(String method, String type) {
        // Forwards to the showing page: MedicalFragment receives both method and type,
        // ClinicalFragment only type. Nothing happens if that page is not yet added.
        fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_medical + ":" + mViewPager.getCurrentItem());
        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof MedicalFragment) {

                ((MedicalFragment) fragment).loadData(method, type);
            } else if (fragment instanceof ClinicalFragment) {

                ((ClinicalFragment) fragment).loadData(type);
            }
        }
    }

    /**
     * A Handler built with no Looper uses the looper of the thread that creates this fragment.
     * Messages it does not recognise go to the default handling.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case SHOW_DIALOG:

                    DialogFragment df = GenericDialog.newInstance(msg.getData());

                    // Committing with state loss allowed lets the dialog be shown even after the
                    // activity has saved its state, though it is then not restored.
                    getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Reads the stored count. Zero hides the badge, and any other value is shown as text, so a
     * stored 3 displays "3".
     */
    public void setNotificationCount() {
       if(tvNotificationCount != null) {
           if (App.getInt(App.PREF.NOTIFICATION_COUNT, 0) != 0) {
               tvNotificationCount.setVisibility(View.VISIBLE);
               tvNotificationCount.setText(App.getInt(App.PREF.NOTIFICATION_COUNT, 0) + "");
           } else {
               tvNotificationCount.setVisibility(View.GONE);
           }
       }
    }

    /**
     * Gives the options menu to whichever page is showing again, working out its index from the
     * page's class rather than from the pager. Nothing happens before the view exists.
     */
    public void setMenuVisibility() {

        if (mViewPager != null) {
            fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_medical + ":" + mViewPager.getCurrentItem());

            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof MedicalFragment) {
                    invalidateFragmentMenus(0);
                } else if (fragment instanceof ClinicalFragment) {
                    invalidateFragmentMenus(1);
                }
            }
        }
    }

    private void invalidateFragmentMenus(int position) {
        // Only the page at position keeps options menu items. With position 1, page 0 is set to
        // false and page 1 to true.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            mPagerAdapter.getItem(i).setHasOptionsMenu(i == position);
        }
        // Asking the activity to rebuild its menu makes onCreateOptionsMenu run again with the new
        // ownership.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items from an earlier build or from other contributors stacking up
        // before this menu is inflated.
        menu.clear();
        this.menu = menu;
        inflater.inflate(R.menu.menu_medical_clinical, menu);
        MenuItem noticationItem = menu.findItem(R.id.action_notification);
        // The notification item gets a custom action view, so taps on it arrive through the
        // rl_notification click listener below.
        MenuItemCompat.setActionView(noticationItem, R.layout.notification_count_layout);
        View notificationView = MenuItemCompat.getActionView(noticationItem);
        tvNotificationCount = notificationView.findViewById(R.id.tv_notification_count);
        setNotificationCount();
        setViewTypeIcon(menu);
        notificationView.findViewById(R.id.rl_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the badge resets the stored count to zero and hides the badge before the
                // notification screen opens.
                App.putInt(App.PREF.NOTIFICATION_COUNT, 0);
                setNotificationCount();
                ((NavigationActivity) getActivity()).openNotificationFragment();
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The icon shows the mode a tap would switch to: with "cluster" stored it shows the list icon
     * and title. A stored value that is neither "cluster" nor "list" leaves the icon as inflated.
     */
    private void setViewTypeIcon(Menu menu) {
        if (menu != null && menu.findItem(R.id.action_view_type) != null) {
            if(mViewPager != null) {
                fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_medical + ":" + mViewPager.getCurrentItem());
                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof MedicalFragment) {
                        // With nothing stored the default is "cluster", so a fresh install shows
                        // the list icon.
                        if (App.getString(App.PREF.MEDICALVIEWTYPE,"cluster").equals("cluster")) {
                            menu.findItem(R.id.action_view_type).setIcon(R.drawable.list);
                            menu.findItem(R.id.action_view_type).setTitle(R.string.action_list_view);
                        } else if (App.getString(App.PREF.MEDICALVIEWTYPE,"cluster").equals("list")) {
                            menu.findItem(R.id.action_view_type).setIcon(R.drawable.cluster_icon);
                            menu.findItem(R.id.action_view_type).setTitle(R.string.action_cluster_view);
                        }
                    } else if (fragment instanceof ClinicalFragment) {
                        if (App.getString(App.PREF.CLINICALVIEWTYPE,"cluster").equals("cluster")) {
                            menu.findItem(R.id.action_view_type).setIcon(R.drawable.list);
                            menu.findItem(R.id.action_view_type).setTitle(R.string.action_list_view);
                        } else if (App.getString(App.PREF.CLINICALVIEWTYPE,"cluster").equals("list")) {
                            menu.findItem(R.id.action_view_type).setIcon(R.drawable.cluster_icon);
                            menu.findItem(R.id.action_view_type).setTitle(R.string.action_cluster_view);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_help:

                // The help dialog shows a bundled HTML asset in a WebView. It can be dismissed
                // with back or with the cross button wired below.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout, null);

                WebView view = layout.findViewById(R.id.webView);
                view.loadUrl("file:///android_asset/fitnessmedical.html");

                ImageButton crossButton = layout.findViewById(R.id.cross_button);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(layout);
                alertDialog.show();

                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                break;

            // Opens notifications without resetting the stored count, unlike a tap on the badge
            // view.
            case R.id.action_notification:

                ((NavigationActivity) getActivity()).openNotificationFragment();

                break;

            case R.id.action_view_type:

                // Before the view exists there is no pager and the tap does nothing. A page that
                // is not yet added is skipped as well.
                if(mViewPager != null) {
                    fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_medical + ":" + mViewPager.getCurrentItem());
                    if (fragment != null && fragment.isAdded()) {

                    if (fragment instanceof MedicalFragment) {
                        // The toggle follows the stored preference, so the first tap switches
                        // away from the saved mode. The new mode is saved and then applied to
                        // the page.
                        if (App.getString(App.PREF.MEDICALVIEWTYPE,"cluster").equals("list")) {
                            // The else branch below covers every stored value other than "list",
                            // including the "cluster" default. For example, "cluster" stored leads
                            // to "list" being saved and applied.
                            viewType = "cluster";
                            item.setIcon(R.drawable.list);
                            item.setTitle(R.string.action_list_view);
                            menuClicked = false;
                            App.putString(App.PREF.MEDICALVIEWTYPE,"cluster");
                        } else {
                            viewType = "list";
                            item.setIcon(R.drawable.cluster_icon);
                            item.setTitle(R.string.action_cluster_view);
                            menuClicked = true;
                            App.putString(App.PREF.MEDICALVIEWTYPE,"list");
                        }
                        ((MedicalFragment) fragment).setViewTypeFunctionality(viewType);

                    } else if (fragment instanceof ClinicalFragment) {
                        // Labs follows its own stored preference, separate from Medical.
                        if (App.getString(App.PREF.CLINICALVIEWTYPE,"cluster").equals("list")) {
                            // As with Medical, any stored value other than "list" switches Labs to
                            // "list". Only CLINICALVIEWTYPE and the clinical flag change, so the
                            // Medical mode stays as it was.
                            type = "cluster";
                            item.setIcon(R.drawable.list);
                            item.setTitle(R.string.action_list_view);
                            clinicalMenuClicked = false;
                            App.putString(App.PREF.CLINICALVIEWTYPE,"cluster");
                        } else {
                            type = "list";
                            item.setIcon(R.drawable.cluster_icon);
                            item.setTitle(R.string.action_cluster_view);
                            clinicalMenuClicked = true;
                            App.putString(App.PREF.CLINICALVIEWTYPE,"list");
                        }

                        ((ClinicalFragment) fragment).setViewTypeFunctionality(type);
                    }
                }
            }

                // The help, notification and view-type cases end here and then return false. Only
                // unrecognised items go to the superclass.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }
}
