/*
 * Inflates fragment_health and returns it, after handing itself to BaseFragment's onViewCreated;
 * it keeps no state and handles no input.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;

public class HealthFragments extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        return inflater.inflate(R.layout.fragment_health, container, false);
    }
}
