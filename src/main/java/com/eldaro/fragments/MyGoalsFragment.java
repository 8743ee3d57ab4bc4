/*
 * Shows a static goals screen: after passing itself to BaseFragment.onViewCreated, it inflates
 * fragment_my_goals with no data loading or listeners.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;

public class MyGoalsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_goals,
                container, false);
    }
}
