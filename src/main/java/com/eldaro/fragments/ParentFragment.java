/*
 * A base fragment that, on every resume, sends message target 12 with empty arguments to the
 * IMessenger given through setiMessenger, if one is set.
 */
package com.eldaro.fragments;

import android.support.v4.app.Fragment;

import com.eldaro.interfaces.IMessenger;

public class ParentFragment extends Fragment {
	IMessenger iMessenger;
	@Override
	public void onResume() {
		super.onResume();
		if (iMessenger != null)
			iMessenger.onMessage(12, null, 0, null, null);
	}
	
	public IMessenger getiMessenger() {
		return iMessenger;
	}
	public void setiMessenger(IMessenger iMessenger) {
		this.iMessenger = iMessenger;
	}

}
