/*
 * Shows the clinical components fetched from the server, sorted by name, next to the user's stored
 * clinical preferences, and posts each toggle back to the server. onCreateView reads the cached
 * preference JSON into mPrefList and then starts the fetch through ClinicalManualAsynkTask.
 * sendDataToClinicalPrefences takes a response bean, sorts its list and builds the adapter from
 * both lists. sendCheckdValueOnServer sends one component's state through loader 120.
 * onLoadFinished then refreshes the cache, rebuilds mPrefList and redraws the adapter with the
 * updated pair of lists.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldaro.AsynkTask.ClinicalManualAsynkTask;
import com.eldaro.Bean.ClinicalManualDataBean;
import com.eldaro.Bean.ClinicalManualResponseBean;
import com.eldaro.R;
import com.eldaro.adapters.ClinicalPrefrencesAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalPrefrencesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
	/**
	 * Message code that the handler turns into a GenericDialog built from the message's data
	 * bundle.
	 */
	private static final int SHOW_DIALOG = 1;
	private ClinicalPrefrencesAdapter mPrefenceAdapter;
	private ListView mPrefrenceListView;
	/**
	 * Replaced as a whole by each successful response, so the adapter and onLoadFinished always
	 * work on the list that arrived last.
	 */
	private ArrayList<ClinicalManualDataBean> mClinicalPrefList = new ArrayList<ClinicalManualDataBean>();
	/**
	 * Names from the cached "clinical" array. They are refilled only when the cached JSON reports
	 * success 1.
	 */
	private ArrayList<String> mPrefList = new ArrayList<String>();
	private ArrayList<ClinicalManualDataBean> list = new ArrayList<ClinicalManualDataBean>();
	private ProgressBar pbProgress;
	private RelativeLayout mNoData;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_clinical_prefrences,
				container, false);
		mPrefrenceListView = view.findViewById(R.id.lv_clinical_prefrences);
		pbProgress = view.findViewById(R.id.progressbar);
		mNoData = view.findViewById(R.id.rl_no_data);
		// Runs synchronously before the fetch starts, so mPrefList is already filled when the
		// response builds the adapter.
		prepareListOfPrefrence();
		loadData();
		return view;
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {

		switch (id) {

		default:
			break;
		}

		return false;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends the fetch again on every resume, so the list is rebuilt from fresh server data
		// each time the fragment returns to the foreground.
		loadData();

	}

	/**
	 * method which are prepared list of prefrences
	 */
	private void prepareListOfPrefrence() {
		try {
			// If nothing usable is stored, or the text is not valid JSON, the constructor throws
			// and the catch leaves mPrefList as it was.
			JSONObject object = new JSONObject(App.getString(App.PREF.PREFRENCES, ""));
			if (object != null) {
				int success = object.getInt("success");
				if (success == 1) {
					// The list is cleared only after success is confirmed. A missing "result" or
					// "clinical" key after this point throws and leaves the list empty.
					mPrefList.clear();
					JSONObject res = object.getJSONObject("result");
					JSONArray jArray = res.getJSONArray("clinical");
					for (int i = 0; i < jArray.length(); i++) {
						// toString() stores every entry as text, so a numeric entry such as 5
						// becomes "5".
						mPrefList.add(jArray.get(i).toString());

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * method which is used to load the data for the listview from the server
	 */
	private void loadData() {

		// Without a network only a toast is shown, and the list keeps whatever it last displayed.
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("method", "clinicalcomp");
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("userid",
						App.getString(App.PREF.USERID, ""));
				// "manual" goes at the top level of the request, beside "method", not inside
				// "params".
				jsonObject.put("manual", "0");
				jsonObject.put("params", jsonParams);
				
				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM,
						WebUtils.BODY_URL);
				bundle.putString("json_req_str", jsonObject.toString());
				new ClinicalManualAsynkTask(this, WebUtils.DATA_URL,
						jsonObject.toString(), 1, "prefrences", pbProgress)
						.execute(new ClinicalManualResponseBean[] {});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), R.string.connection_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * method which is used to sort the data and pass it to the adapter of
	 * the listview
	 * 
	 * @param clinicalPrefResponseBean
	 */
	public void sendDataToClinicalPrefences(
			ClinicalManualResponseBean clinicalPrefResponseBean) {
		if (clinicalPrefResponseBean != null) {
			// An error code of 1 counts as success. Any other code shows the server's error text
			// and leaves the current list on screen.
			if (clinicalPrefResponseBean.getErrCode() == 1) {
				mClinicalPrefList = clinicalPrefResponseBean
						.getClinicalManualList();

				// A null or empty list swaps the list view for the no-data layout.
				if (mClinicalPrefList != null && mClinicalPrefList.size() > 0) {
					mNoData.setVisibility(View.GONE);
					mPrefrenceListView.setVisibility(View.VISIBLE);
					if (mPrefList != null) {
						Collections.sort(mClinicalPrefList,
								new Comparator<ClinicalManualDataBean>() {
									@Override
									public int compare(
											ClinicalManualDataBean lhs,
											ClinicalManualDataBean rhs) {
										// The sort ignores case by lowercasing both names, so
										// "aspirin" sorts before "Beta". Every name must be
										// non-null, or the comparator throws.
										return lhs.getName().toLowerCase()
												.compareTo(rhs.getName().toLowerCase());
									}
								});
						// A new adapter is built for each response and gets this fragment, the
						// sorted components and the preference names.
						mPrefenceAdapter = new ClinicalPrefrencesAdapter(this, mClinicalPrefList, mPrefList);
						mPrefrenceListView.setAdapter(mPrefenceAdapter);
					}

				} else {
					mNoData.setVisibility(View.VISIBLE);
					mPrefrenceListView.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(getActivity(),
						clinicalPrefResponseBean.getErrString(),
						Toast.LENGTH_LONG).show();

			}
		}

	}

	/**
	 * Sends one component's state. "unchecked" is "1" when isChecked is true and "0" when it is
	 * false, and the request is sent only when a network is present.
	 */
	public void sendCheckdValueOnServer(String name,  boolean isChecked) {
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("method", "setpreferences");
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("userid",
						App.getString(App.PREF.USERID, ""));
				jsonParams.put("type", "clinical");
				jsonParams.put("comp", name);
				if (isChecked) {
					jsonParams.put("unchecked", "1");
				} else {
					jsonParams.put("unchecked", "0");
				}
				jsonObject.put("params", jsonParams);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM,
						WebUtils.DATA_URL);
				bundle.putString("json_req_str", jsonObject.toString());

				// Restarting loader 120 drops any request still pending under that id, so with
				// rapid toggles only the latest result is delivered.
				getActivity().getSupportLoaderManager().restartLoader(120, bundle, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), R.string.connection_error,
					Toast.LENGTH_LONG).show();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());

				// The dialog is skipped once the activity is gone or finishing.
				// commitAllowingStateLoss lets it commit even after the state has been saved.
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getSupportFragmentManager()
					.beginTransaction().add(df, "Msg")
					.commitAllowingStateLoss();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The spinner shown here is hidden again in onLoadFinished.
		pbProgress.setVisibility(View.VISIBLE);
		return new NetworkLoader(getActivity(),
				bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str", ""), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject response) {
		pbProgress.setVisibility(View.GONE);
		if (response != null) {
			try {
				int success = response.getInt("success");
				if (success == 1) {
					Toast.makeText(getActivity(), response.getString("errstr"),
							Toast.LENGTH_LONG).show();
					// On success the whole response becomes the stored preference JSON, so the
					// server's reply decides which components are checked.
					App.putString(App.PREF.PREFRENCES,
							response.toString());
					prepareListOfPrefrence();
					// This needs sendDataToClinicalPrefences to have created the adapter before
					// any toggle result arrives.
					mPrefenceAdapter.notifyAdapter(mPrefList,
							mClinicalPrefList);
				} else {
					Toast.makeText(getActivity(), response.getString("errstr"),
							Toast.LENGTH_LONG).show();
					// On failure the adapter is still redrawn from the unchanged stored
					// preferences.
					prepareListOfPrefrence();
					mPrefenceAdapter.notifyAdapter(mPrefList,
							mClinicalPrefList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null response shows the alert dialog through the handler, then redraws from the
			// stored preferences.
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
			prepareListOfPrefrence();
			mPrefenceAdapter.notifyAdapter(mPrefList,
					mClinicalPrefList);
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}
}
