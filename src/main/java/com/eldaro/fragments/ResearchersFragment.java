/*
 * Shows the static researchers layout, inflated unattached into the given container, with no data
 * loading, listeners or state of its own.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;

public class ResearchersFragment extends BaseFragment {


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        return inflater.inflate(R.layout.fragment_researchers, container, false);
    }

}
