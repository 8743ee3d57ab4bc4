/*
 * Shows which kinds of information the current user shares with one follower and lets the user
 * change each one. loadData builds a "sharingdetails" JSON request and restarts a NetworkLoader
 * with id GET_DATA. onLoadFinished turns the returned "resultArr" into PeopleSharingBean rows for
 * the list. openPopup asks for confirmation, and only "Yes" leads to sendCheckdValueOnServer,
 * which posts "updatesharingDetails" under id UPDATE_STATUS. follower_id and mDialog must be set
 * in onCreateView before any request runs.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.eldaro.Bean.PeopleSharingBean;
import com.eldaro.R;
import com.eldaro.adapters.PeopleSharingAdapter;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleSharingFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<JSONObject> {
	protected static final int WEBVIEW_INTENT = 533;

	/**
	 * Loader ids let onLoadFinished tell a list fetch apart from a status update.
	 */
	private static final int GET_DATA = 10;
	private static final int UPDATE_STATUS = 11;
	private ListView lvSharing;
	/**
	 * Reused across loads and handed to each new adapter as the same list object.
	 */
	private ArrayList<PeopleSharingBean> sharingList = new ArrayList<PeopleSharingBean>();
	private ProgressDialog mDialog;
	private String follower_id;

	public PeopleSharingFragment() {
	}

	/**
	 * Puts the id in the arguments bundle rather than a field, so the value survives when the
	 * system recreates the fragment through the empty constructor.
	 */
	public PeopleSharingFragment(String follower_id) {
		Bundle args = new Bundle();
		args.putString("follower_id", follower_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		View rootView = inflater.inflate(R.layout.fragment_people_sharing,
				container, false);
		lvSharing = rootView.findViewById(R.id.lv_sharing_features);
		// Read before loadData, because every request body includes this value.
		follower_id = getArguments().getString("follower_id");

		// Built before loadData because onCreateLoader shows this dialog. It is not cancelable, so
		// it blocks the screen until onLoadFinished dismisses it.
		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("Please wait...");
		mDialog.setCancelable(false);

		loadData();

		return rootView;
	}

	/*
	 * getting the information from the server
	 */
	public void loadData() {

		// When offline, no loader starts and only a toast appears, so the list stays as it was.
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("method", "sharingdetails");

				JSONObject params = new JSONObject();
				params.put("userid",
						App.getString(App.PREF.USERID, ""));
				params.put("follower_id", follower_id);

				jsonobj.put("params", params);

				final Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
				bundle.putString("json_req_str", jsonobj.toString());
				// restartLoader drops any earlier loader with this id, so each call sends a fresh
				// request. The bundle carries the URL and JSON body to onCreateLoader.
				getActivity().getSupportLoaderManager().restartLoader(GET_DATA,
						bundle, PeopleSharingFragment.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.connection_error,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Runs for both loader ids, so the update request also shows the wait dialog.
		mDialog.show();
		return new NetworkLoader(getActivity(),
				bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str", ""),
				1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> jsonObjectLoader,
			JSONObject jdata) {
		// Dismissed for every result, including a null one.
		mDialog.dismiss();
		if (jdata != null) {

			// Only GET_DATA results are used, and an UPDATE_STATUS reply falls to default and is
			// ignored.
			switch (jsonObjectLoader.getId()) {
			case GET_DATA:
				try {
					// Any value other than 1 leaves the list and adapter unchanged. A missing key
					// throws and is caught below.
					if (jdata.getInt("success") == 1) {
						// Cleared first so that a repeated load, for example 3 rows fetched twice,
						// shows 3 rows rather than 6.
						sharingList.clear();
						JSONArray sharingArray = jdata.getJSONArray("resultArr");
						for (int i = 0; i < sharingArray.length(); i++) {
							PeopleSharingBean bean = new PeopleSharingBean();
							JSONObject data = sharingArray.getJSONObject(i);
							// A missing or mistyped key throws, which jumps to the catch and skips
							// setting the adapter.
							bean.setStatus(data.getInt("status"));
							bean.setType(data.getInt("type"));
							bean.setName(data.getString("name"));
							bean.setUrl(data.getString("url"));
							sharingList.add(bean);
						}
						PeopleSharingAdapter adapter = new PeopleSharingAdapter(
								PeopleSharingFragment.this, sharingList);
						lvSharing.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {
	}

	/*
	 * setting the data for sending it on server
	 */

	public void sendCheckdValueOnServer(final PeopleSharingBean selectedBean,
			boolean isChecked) {
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("method", "updatesharingDetails");

				JSONObject params = new JSONObject();
				params.put("userid",
						App.getString(App.PREF.USERID, ""));
				params.put("follower_id", follower_id);
				// The bean's type tells the server which category to change. The status is sent as
				// the string "1" or "0".
				params.put("share_type", selectedBean.getType());
				if (isChecked) {
					params.put("status", "1");
				} else {
					params.put("status", "0");
				}

				jsonobj.put("params", params);

				final Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
				bundle.putString("json_req_str", jsonobj.toString());
				getActivity().getSupportLoaderManager().restartLoader(
						UPDATE_STATUS, bundle, PeopleSharingFragment.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), R.string.connection_error,
					Toast.LENGTH_LONG).show();
		}

	}

	/*
	 * method to open the confirmation popup
	 */
	public void openPopup(final PeopleSharingBean peopleSharingBean,
			final boolean isChecked) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle("Alert");
		alertDialogBuilder.setIcon(R.drawable.app_icon);
		// The wording follows the requested state: start sharing when checked, stop sharing when
		// unchecked.
		if (isChecked) {
			alertDialogBuilder
					.setMessage("Please confirm you want to start sharing your "
							+ peopleSharingBean.getName()
							+ " Information with this member");
		} else {
			alertDialogBuilder
					.setMessage("Please confirm you want to stop sharing your "
							+ peopleSharingBean.getName()
							+ " Information with this member");
		}
		// Not cancelable, so the user must press Yes or No.
		alertDialogBuilder.setCancelable(false);

		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					// Passes the same bean and flag on to the update request.
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, send the data to the server
						sendCheckdValueOnServer(peopleSharingBean, isChecked);
					}
				});

		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					// No request is sent, and the dialog code does not change the row's shown
					// state.
					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, just close
						// the dialog
						dialog.cancel();
					}
				}).create();

		// show() builds and displays a new dialog, so the result of the earlier create() is not
		// used.
		alertDialogBuilder.show();

	}

}
