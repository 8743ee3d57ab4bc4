/*
 * Inflates the blue button layout as this fragment's view after calling the base fragment's
 * onViewCreated; it has no state or other behaviour.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldaro.R;

public class BlueButtonFragments extends BaseFragment {

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(this);
		return inflater.inflate(R.layout.fragment_blue_button, container,
				false);
	}

}
