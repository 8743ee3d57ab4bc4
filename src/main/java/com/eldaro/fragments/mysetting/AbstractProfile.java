/*
 * Base for profile screens that switch between a read-only mode and an edit mode with an update
 * and cancel button pair. onClick picks the mode from the update button's text and calls the
 * subclass hooks update, fillData and updateChildView. enableAllViews recursively enables or
 * disables the form, skipping excluded ids and the dob field. onCreateLoader shows the progress
 * bar, deferring it to onResume while the bar is still null, and builds a NetworkLoader whose body
 * and request type depend on the loader id.
 */
package com.eldaro.fragments.mysetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldaro.R;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AbstractProfile extends BaseFragment implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

	protected static final int UPDATE_PROFILE = 4626;
	protected SmoothProgressBar smoothProgressBar;

	protected HashMap<String, String> data;
	private boolean showProgess = false;

	private int[] excludeEnablingViews;

	protected ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onViewCreated(this);

		final View v = inflater.inflate(
				R.layout.fragment_basic_profile_setting, container, false);
		v.findViewById(R.id.update).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);

		// The update and cancel buttons stay out of enableAllViews so they remain usable in both
		// modes.
		setExcludeEnablingViews(new int[] { R.id.update, R.id.cancel });

		applyTheme(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (showProgess) {
			smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess = false;
		}
	}

	protected void updateChildView() {
	}

	// true when id is not one of ids
	private boolean exclude(int id, int[] ids) {
		// Once a match clears res it stays false, so the result is true only when no entry equals
		// id, and a null array excludes nothing. For id update and ids {update, cancel}, the first
		// pass sets false and the second keeps it.
		boolean res = true;
		if (ids != null)
			for (int i : ids) {
				if (res && id != i)
					res = true;
				else
					res = false;
			}
		return res;
	}

	protected void enableAllViews(Context context, View v, boolean enable) {
		enableAllViews(context, v, enable, excludeEnablingViews);
	}

	protected void enableAllViews(Context context, View v, boolean enable,
			int[] excludids) {
		try {
			// An excluded ViewGroup falls to the else branch, where exclude fails again, so
			// neither it nor anything under it is touched. A group that is not excluded is only
			// descended into and is not itself enabled.
			if (v instanceof ViewGroup && exclude(v.getId(), excludids)) {
				ViewGroup vv = (ViewGroup) v;
				for (int i = 0; i < vv.getChildCount(); i++)
					enableAllViews(context, vv.getChildAt(i), enable, excludids);
			} else {
				if (exclude(v.getId(), excludids) && v.getId() != R.id.dob)
					v.setEnabled(enable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected abstract void fillData();

	protected abstract boolean update();

	protected abstract void findAllViews(View v);

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Subclasses may not have set smoothProgressBar yet, so the flag makes onResume show it
		// later.
		if (smoothProgressBar == null)
			showProgess = true;
		else
			if (!smoothProgressBar.isShown())
				smoothProgressBar.setVisibility(View.VISIBLE);

		// bundle is read in every branch. Ids 2, 3 and 4098 send an empty body with type 2,
		// UPDATE_PROFILE sends the data map with type 1, and any other id reads json_req_str and
		// request_type, with type defaulting to 1.
		switch (id) {
		case 2:
		case 3:
		case 4098:
			return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
					"", 2);

		case UPDATE_PROFILE:
			return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
					data, 1);

		default:
			return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
					bundle.getString("json_req_str"),
					bundle.getInt("request_type", 1));
		}
	}

	protected void applyTheme(View v) {

		Theme t = Theme.getInstance(getActivity());
		v.findViewById(R.id.update).setBackgroundDrawable(
				t.getBackgroundStateListDrawable(R.array.color_changepass, 0,
						0, 0));
		v.findViewById(R.id.cancel).setBackgroundDrawable(
				t.getBackgroundStateListDrawable(R.array.color_logout, 0, 0, 0));

	}

	public void setExcludeEnablingViews(int[] excludeEnablingViews) {
		this.excludeEnablingViews = excludeEnablingViews;
	}

	public void refresh() {
		try {
			((Button) getView().findViewById(R.id.update)).setText(getString(R.string.action_edit));
			getView().findViewById(R.id.cancel).setVisibility(View.GONE);

			enableAllViews(getActivity(), getView(), false, excludeEnablingViews);
			updateChildView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.update:

			// The button's text marks the mode: the edit label means view mode, so this switches
			// to editing.
			if (getString(R.string.action_edit).equals(
					((Button) getView().findViewById(R.id.update)).getText()
							.toString())) {

				((Button) getView().findViewById(R.id.update))
						.setText(getString(R.string.update));
				getView().findViewById(R.id.cancel).setVisibility(View.VISIBLE);
				enableAllViews(getActivity(), getView(), true, excludeEnablingViews);
				updateChildView();

			} else {
				// The form returns to view mode only when the subclass's update() returns true;
				// otherwise editing stays open.
				if (update())
					refresh();
			}
			break;
		case R.id.cancel:
			((Button) getView().findViewById(R.id.update))
					.setText(getString(R.string.action_edit));
			// fillData reloads the stored values, discarding typed changes before the fields are
			// locked again.
			fillData();
			enableAllViews(getActivity(), getView(), false, excludeEnablingViews);

			getView().findViewById(R.id.cancel).setVisibility(View.GONE);
			updateChildView();
			break;
		default:
			break;
		}

	}

}
