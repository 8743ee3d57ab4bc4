/*
 * Builds a header and a four-tab pager for one person. onCreateView finds the header views, fills
 * them from the stored profile JSON, then attaches MyPagerAdapter. The adapter creates a
 * Connected_Frag for tab 0 and a Condition_Frag for tabs 1 to 3, using the tab position as the
 * list type. Every tab gets the userid from this fragment's arguments, which newInstance doesn't
 * set, so the caller must supply them before the view is created.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.widget.PagerSlidingTabStrip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header shows the signed-in user's picture and first name. Below it a "Connected" tab lists
 * the connections of the "userid" argument, and three tabs that user's conditions, symptoms and
 * treatments.
 */
public class Connected_Detail_Frag extends BaseFragment implements View.OnClickListener {
    public final static int ID = 4198;
    private OnFragmentInteractionListener mListener;
    private TextView People_age, People_places, people_name;
    private ImageView profile_image;
    private FrameLayout frame;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    public static PeopleFragment ctx;
    private MyPagerAdapter adapter;
    private Theme mTheme;
    /**
     * Used as the tab indicator color.
     */
    private int currentColor = 0xFF5599DB;

    public static Connected_Detail_Frag newInstance() {
        return new Connected_Detail_Frag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.fragment_connected_detail, container, false);
        // findAllviews must run before applyTheme, which writes into profile_image and
        // people_name.
        findAllviews(rootView);
        applyTheme();

        String id = getArguments().getString("userid");

        tabs = rootView.findViewById(R.id.tabs_people_connected);
        tabs.setIndicatorColor(currentColor);
        tabs.setIndicatorHeight(5);

        // Get the view pager.
        pager = rootView.findViewById(R.id.pager_people_connected);
        // Set the pager with an adapter.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Set the margin between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
        return rootView;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles are indexed by position, and getItem uses the same order. Positions 1 to 3 go
         * straight to Condition_Frag as list types, so reordering the titles changes which list
         * each tab loads.
         */
        private final String[] TITLES = {"Connected", "Conditions", "Symptoms", "Treatments"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // getArguments here belongs to the enclosing fragment. getCount caps positions at 3,
            // so the null return after the switch is not reached.
            switch (position) {
                case 0:
                    Fragment tab1 = new Connected_Frag();
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", getArguments().getString("userid"));
                    tab1.setArguments(bundle);
                    return tab1;
                case 1:
                case 2:
                case 3:
                    // The person's conditions, symptoms or treatments (Condition_Frag list types).
                    return Condition_Frag.newInstance(getArguments().getString("userid"), position);


            }

            return null;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void applyTheme() {
        mTheme = Theme.getInstance(getActivity());

        ImageLoader imageLoader = new ImageLoader(getActivity());
        try {
            // The profile is stored as a JSON string under PROFILE, with Image and FirstName
            // inside a data object. An empty entry or a missing key throws JSONException, which is
            // printed. The header then keeps whatever was already set; for example, if FirstName
            // is missing, the image is shown but the name is not.
            JSONObject userdata = new JSONObject(App.getPreferences().getString(App.PREF.PROFILE.name(), ""));
            imageLoader.DisplayImage(userdata.getJSONObject("data").getString("Image"), profile_image);
            people_name.setText(userdata.getJSONObject("data").getString("FirstName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void findAllviews(View rootView) {
        profile_image = rootView.findViewById(R.id.user_image_people);
        people_name = rootView.findViewById(R.id.people_name);
        People_age = rootView.findViewById(R.id.people_age);

    }

    private void setListners() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so the detached fragment no longer holds it.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
    }

    public interface OnFragmentInteractionListener {


        public void onFragmentInteraction(Uri uri);
    }
}
