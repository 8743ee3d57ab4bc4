/*
 * Shows a paged, pull-to-refresh list of studies with the reward points earned in each, where a
 * study with several surveys can expand to list each survey's reward. Study pages and one study's
 * surveys are both fetched by NetworkLoader as JSON requests to the reward URL, told apart by two
 * loader ids, and onLoadFinished passes each result to the method that fills the matching list.
 * Study rows live in the shared data list as string maps whose openStatus flag tells getView
 * whether to show the nested list. Loaded surveys are cached per study id. Refresh goes back to
 * page 1, load-more steps forward until it passes the server's total, and a response with no body
 * makes the handler show an alert dialog.
 */
package com.eldaro.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ExpandableHeightListView;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnedHistoryRewardsFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener, IMessenger {
	/**
	 * Message.what value that the handler matches to add a GenericDialog.
	 */
	private static final int SHOW_DIALOG = 1;
	/**
	 * Loader ids for the two request kinds; restartLoader with the same id drops the previous
	 * loader, so a new request of one kind replaces one still pending.
	 */
	private static final int GET_STUDY_REWARD_LOADER = 297;
	private static final int GET_SURVEY_LIST_LOADER = 800;
	private SmoothProgressBar smoothProgressBar;
	private PullAndLoadListView listView;
	/**
	 * Backing list of studyAdapter, changed in place; each map holds the keys set by creatItem.
	 */
	List<HashMap<String, String>> data;
	String heading;
	/**
	 * Blocking, non-cancelable dialog that is shown only while a survey list loads.
	 */
	private ProgressDialog mDialog;
	private boolean surveyOpen = false;
	/**
	 * Holds the nested list of the row that getView built most recently, which is the view hidden
	 * when a survey result comes back empty.
	 */
	private ExpandableHeightListView surveyRewardListView;

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		switch (id) {

		default:
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		final View rootview = inflater.inflate(
				R.layout.fragment_earned_history_rewards, container, false);
		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);

		smoothProgressBar = rootview
				.findViewById(R.id.google_now);
		listView = rootview
				.findViewById(R.id.earned_reward_list);

		// Created before the adapter, which keeps this same list as its data.
		data = new ArrayList<HashMap<String, String>>();
		studyAdapter = new SimpleAdapter(

		getActivity(), data, R.layout.row_earned_rewards,
				new String[] { "study_title", "points" }, new int[] {
						R.id.tv_study_name, R.id.tv_rewards }) {

			@Override
			public View getView(final int pos, View convertView,
					ViewGroup parent) {
				// listPostion always holds the last position passed to getView; when the survey
				// list comes back empty, the row last tapped is the one closed.
				listPostion=pos;
				View v = super.getView(pos, convertView, parent);
				surveyRewardListView = v
						.findViewById(R.id.ll_survey_list);
				surveyRewardListView.setExpanded(true);
				final TextView action = v
						.findViewById(R.id.tv_view_more);

				if (data.get(pos).get("is_multiple_survey").equals("1")) {
					surveyRewardListView.setVisibility(View.VISIBLE);
					action.setVisibility(View.VISIBLE);
				} else {
					surveyRewardListView.setVisibility(View.GONE);
					action.setVisibility(View.GONE);
				}
				// This check runs second, so openStatus alone decides the nested list's
				// visibility, and is_multiple_survey only decides the button. For example, a row
				// with "1" and "0" shows the button with its list closed.
				if(data.get(pos).get("openStatus").equals("1")){
					surveyRewardListView.setVisibility(View.VISIBLE);
				}else{
					surveyRewardListView.setVisibility(View.GONE);
				}
				action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggle the survey list; opening it loads the surveys for this study
						if (data.get(pos).get("openStatus").equals("1")) {
							data.get(pos).put("openStatus", "0");
							notifyDataSetChanged();
						} else {
							data.get(pos).put("openStatus", "1");
							// Records which row asked for surveys; setDataTosurveyRewardList reads
							// it back to key the cache and close the row. A second tap before the
							// first load finishes overwrites it.
							position = pos;
							// The adapter is not notified here; the row redraws when the survey
							// result arrives.
							getsurveyRewardList(data.get(pos).get("study_id"));
						}
					}

				});
				// Each row's survey adapter is backed by the surveys loaded for that row's study.
				ArrayList<HashMap<String, String>> rowSurveys = surveyListsByStudy.get(data.get(pos).get("study_id"));
				surveyAdapter = new SimpleAdapter(

				getActivity(), rowSurveys != null ? rowSurveys : new ArrayList<HashMap<String, String>>(),
						R.layout.row_earned_reward_survey, new String[] {
								"survey_name", "user_survey_rewards" },
						new int[] { R.id.tv_survey_name, R.id.tv_rewards });

				surveyRewardListView.setAdapter(surveyAdapter);
				return v;
			}
		};
		listView.setAdapter(studyAdapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);
		listView.prepareForRefresh();
		listView.onRefresh();

		return rootview;
	}

	SimpleAdapter studyAdapter, surveyAdapter;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads currentpage. Only page 1 clears the list before rows are added.
		loadRewardPage(currentpage);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends {"method":"getearnedrewards","params":{user_id, domain_id, page}}, with the ids read
	 * from preferences and defaulting to empty strings. A JSONException is only printed, so no
	 * request starts.
	 */
	public void loadRewardPage(int page) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "getearnedrewards");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			// The page goes out as a string, so 3 is sent as "3".
			params.put("page", page + "");
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.REWARD_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(
					GET_STUDY_REWARD_LOADER, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as loadRewardPage, but it asks for one study's surveys and passes its
	 * study id.
	 */
	private void getsurveyRewardList(String studyId) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "geteranedsurveyrewards");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("study_id", studyId);
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.REWARD_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(
					GET_SURVEY_LIST_LOADER, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// Only survey loads show the blocking dialog; study pages rely on the list's refresh and
		// load-more indicators.
		if (id == GET_SURVEY_LIST_LOADER) {
			mDialog.show();
		}
		return new NetworkLoader(getActivity(),
				args.getString(WebUtils.URL_PARAM),
				args.getString("json_req_str"), 1);

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// A survey load dismisses the dialog whatever its result. A study load that returns null,
		// or whose success is not 1 (optInt gives 0 when the key is missing), stops both list
		// spinners.
		if (loader.getId() == GET_SURVEY_LIST_LOADER) {
			mDialog.dismiss();
		} else if (data == null || data.optInt("success") != 1) {
			// A failed page request gives its page back, so the next load-more asks for it again.
			if (data == null && currentpage > 1) {
				currentpage--;
			}
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}
		// With a null result, either kind of load ends in the alert message below.
		if (data != null)

			try {

				switch (loader.getId()) {

				case GET_STUDY_REWARD_LOADER:
					// getInt throws when "success" is absent, and the catch below only prints the
					// error.
					if (data.getInt("success") == 1) {
						setDataToList(data, loader);
					} else {
						Toast.makeText(getActivity(), data.getString("errstr"),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case GET_SURVEY_LIST_LOADER:
					setDataTosurveyRewardList(data);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		else {
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
		}

	}

	/**
	 * Read from the response's "total"; onLoadMore compares currentpage against it as the page
	 * count.
	 */
	int totalpage;
	int currentpage = 1;

	private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {

		if (dataToList != null) {
			try {
				JSONArray studies = dataToList.getJSONArray("studyArr");
				totalpage = dataToList.getInt("total");
				// Page 1 replaces the rows and later pages append. For example, 10 rows from a
				// refresh plus a page 2 of 10 gives 20.
				if (currentpage == 1) {
					data.clear();

				}
				for (int i = 0; i < studies.length(); i++) {
					JSONObject item = studies.getJSONObject(i);
					// Every newly loaded row starts with its survey list closed.
					String openStatus ="0";
					data.add(creatItem(item.getString("id"),
							item.getString("study_id"), item
									.getString("study_title"), item
									.getString("study_type"), item
									.getString("is_multiple_survey"), item
									.getString("points"), openStatus));
				}

			} catch (Exception e) {
				// Catches any parse error; rows added before the failure stay in the list.
				e.printStackTrace();
			}
		}
		if (data.size() == 0) {

		}
		studyAdapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	/**
	 * Positional arguments; the call must pass them in the order the keys are set below.
	 */
	private HashMap<String, String> creatItem(String... data) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("id", data[0]);
		item.put("study_id", data[1]);
		item.put("study_title", data[2]);
		item.put("study_type", data[3]);
		item.put("is_multiple_survey", data[4]);
		item.put("points", data[5]);
		item.put("openStatus", data[6]);
		return item;
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadMore() {
		// Increments before the check. With currentpage 2 and totalpage 2 it becomes 3, so no
		// request is sent and only the spinner stops. Further calls keep incrementing until a
		// refresh resets it to 1.
		currentpage++;
		if ((currentpage <= totalpage)) {
			loadRewardPage(currentpage);
		} else {
			listView.onLoadMoreComplete();
		}
	}

	ArrayList<HashMap<String, String>> surveyRewardList = new ArrayList<HashMap<String, String>>();
	/**
	 * Survey rows per study_id, used by getView to fill each row's nested list.
	 */
	HashMap<String, ArrayList<HashMap<String, String>>> surveyListsByStudy = new HashMap<String, ArrayList<HashMap<String, String>>>();

	private void setDataTosurveyRewardList(JSONObject jsonObject) {
		if (data != null) {
			try {
				// Scratch list that is cleared for each response and copied into the cache.
				surveyRewardList.clear();
				JSONArray surveys = jsonObject.getJSONArray("survey_list");

				for (int i = 0; i < surveys.length(); i++) {
					JSONObject item = surveys.getJSONObject(i);

					surveyRewardList.add(creatSurveyItem(item.getString("survey_no"),
							item.getString("survey_name"), item.getString("user_survey_rewards")));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stores a copy so the next clear() does not empty the cached list, keyed by the row
		// recorded in position.
		surveyListsByStudy.put(data.get(position).get("study_id"), new ArrayList<HashMap<String, String>>(surveyRewardList));
		// A non-empty result redraws the study list so the tapped row rebuilds its nested adapter
		// from the cache; an empty one closes the row instead.
		if (surveyRewardList.size() > 0) {
			surveyAdapter.notifyDataSetChanged();
			surveyAdapter.notifyDataSetInvalidated();
			studyAdapter.notifyDataSetChanged();
		}else{
			surveyRewardListView.setVisibility(View.GONE);
			data.get(position).put("openStatus","0");
			studyAdapter.notifyDataSetChanged();
			surveyOpen = false;
		}
	}
	private HashMap<String, String> creatSurveyItem(String... data) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("survey_no", data[0]);
		item.put("survey_name", data[1]);
		item.put("user_survey_rewards", data[2]);
		return item;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				// getActivity() is null once the fragment is detached, and the dialog is then
				// skipped. commitAllowingStateLoss lets the commit go through after state has been
				// saved.
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager()
							.beginTransaction().add(df, "Msg")
							.commitAllowingStateLoss();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		};
	};
	/**
	 * Stays -1 until the first row asks for its surveys.
	 */
	int position = -1;
	int listPostion=0;
	@Override
	public void onRefresh() {
		// Reset before loading so setDataToList clears the old rows.
		currentpage=1;
		loadRewardPage(1);
	}

}
