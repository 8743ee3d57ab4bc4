/*
 * Base fragment whose onViewCreated(Fragment) overload passes the fragment's activity and simple
 * class name to screen tracking.
 */
package com.eldaro.fragments;

import android.support.v4.app.Fragment;

import com.eldaro.utils.GoogleAnalyticsUsingFirebase;

public class BaseFragment extends Fragment {

    public void onViewCreated(Fragment context) {
        GoogleAnalyticsUsingFirebase.sendScreenTracking(context.getActivity(), context.getClass().getSimpleName());
    }
}
