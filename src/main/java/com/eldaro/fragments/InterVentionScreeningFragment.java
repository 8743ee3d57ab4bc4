/*
 * Shows a paged list of the user's current time-based studies, fetched as JSON through
 * NetworkLoader, with pull-to-refresh and load-more. Every request builds a body of the form
 * {method, params}, with the user and domain ids taken from App preferences, and restarts a loader
 * under its own id. onLoadFinished then routes each result by that id. A study row either expands
 * an inline survey list, fetched on demand into the shared surveyList, or requests a participation
 * URL that opens HistoryDescription. A long press offers opt-out. The callbacks share data,
 * currentpage/totalpage and openSurveyPosition, which marks the single expanded row.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ExpandableHeightListView;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own loader callback and as the refresh and load-more listener, so every network
 * result comes back through onLoadFinished and is told apart only by loader id.
 */
public class InterVentionScreeningFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
		PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger {
	private PullAndLoadListView listView;
	SimpleAdapter studyAdapter;
	SimpleAdapter surveyAdapter;
	/**
	 * Handler message code, a separate namespace from the loader ids below.
	 */
	private static final int SHOW_DIALOG = 1;
	/**
	 * Each kind of request restarts its own loader id, so a repeat of the same kind replaces a
	 * pending one, while different kinds can be in flight together.
	 */
	private static final int GET_STUDY_LOADER = 1008;
	private static final int GET_STUDY_URL_LOADER = 1009;
	private static final int GET_SURVEY_LIST_LOADER = 1010;
	private static final int OPT_OUT_STUDY = 1011;
	/**
	 * Request code for launching HistoryDescription from the parent fragment; onActivityResult
	 * here does not look at it.
	 */
	protected static final int WEBVIEW_INTENT = 203;

	private SmoothProgressBar smoothProgressBar;
	/**
	 * Study rows as string maps with the keys set by creatItem; they are read by both adapters and
	 * by the long-press handler.
	 */
	List<HashMap<String, String>> data;
	/**
	 * When true, onCreateView starts a refresh straight away instead of waiting for a pull.
	 */
	private boolean preLoading;

	private boolean surveyOpen = false;
	/**
	 * Surveys of the one expanded study; the inner adapter of every study row binds to this same
	 * list.
	 */
	ArrayList<HashMap<String, String>> surveyList = new ArrayList<>();

	private ExpandableHeightListView surveyListView;
	/**
	 * Page index starting at 1; onLoadMore raises it before requesting, and a failed study request
	 * lowers it again.
	 */
	int currentpage = 1;

	/**
	 * Total page count from the response's "total"; it stays 0 until the first study response, so
	 * an earlier load-more requests nothing.
	 */
	int totalpage;
	int position = -1;
	int listPostion = 0;
	/**
	 * Index into data of the expanded study; it can point past the end after a refresh shrinks
	 * data, which is why its uses check data.size().
	 */
	int openSurveyPosition = 0;
	/**
	 * Modal dialog used only for the survey-list and opt-out requests.
	 */
	private ProgressDialog mDialog;

	public InterVentionScreeningFragment() {
		super();
	}

	public InterVentionScreeningFragment(boolean preLoading) {
		this.preLoading = preLoading;
	}

	@Override
	public boolean onMessage(int id, Bundle bundle, int intArg, String stringArg, Object extra) {
		switch (id) {
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View rootview = inflater.inflate(R.layout.fragment_inter_vention_screening, container, false);

		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);

		smoothProgressBar = rootview.findViewById(R.id.google_now);
		listView = rootview.findViewById(R.id.studylist);
		data = new ArrayList<HashMap<String, String>>();

		studyAdapter = new SimpleAdapter(getActivity(), data, R.layout.study_list_item, new String[] { "study_title",
				"start_date", "labelText", "buttonText" }, new int[] { R.id.assess_name, R.id.assess_status,
				R.id.tv_status, R.id.sync_status }) {
			@Override
			public View getView(final int pos, View convertView, ViewGroup parent) {
				// Holds the position of the row bound most recently.
				listPostion = pos;
				View v = super.getView(pos, convertView, parent);

				surveyListView = v.findViewById(R.id.ll_survey_list);
				surveyListView.setExpanded(true);
				TextView action = v.findViewById(R.id.sync_status);

				ImageView downloadIcon = v.findViewById(R.id.iv_consent_download);

				if (data.get(pos).get("view_survey_list").equals("1")) {
					surveyListView.setVisibility(View.VISIBLE);

				} else {
					surveyListView.setVisibility(View.GONE);

				}

				// This check overwrites the visibility set just above, so the inner list shows
				// exactly when openStatus is "1"; openStatus only becomes "1" in the click
				// handler's view_survey_list branch.
				if (data.get(pos).get("openStatus").equals("1")) {
					surveyListView.setVisibility(View.VISIBLE);
				} else {
					surveyListView.setVisibility(View.GONE);
				}

				int color = Color.parseColor("#07b989");
				action.setBackgroundColor(color);

				action.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(pos)
								.get("buttonText") + " button is Clicked in intervention current study");
						// Rows with a survey list toggle it; other rows go straight to the
						// participation URL request.
						if (data.get(pos).get("view_survey_list").equals("1")) {

							// Toggle the survey list of this study; load it when opening
							if (data.get(pos).get("openStatus").equals("1")) {
								data.get(pos).put("openStatus", "0");
								notifyDataSetChanged();
							} else {
								// Only one study is open at a time, since all rows share surveyList.
								if (openSurveyPosition < data.size()) {
									data.get(openSurveyPosition).put("openStatus", "0");
								}
								openSurveyPosition = pos;
								data.get(pos).put("openStatus", "1");
								// The row is not redrawn here; setDataToSurveyList calls
								// notifyDataSetChanged once the survey response arrives.
								getSurveyList(data.get(pos).get("study_id"));
							}
						} else {
							getScreeningStudyUrl(data.get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos)
									.get("subdomain"));
						}
					}
				});

				// A new inner adapter is built on every bind of a study row, all over the same
				// surveyList; surveyAdapter keeps the last one built, and that one is notified in
				// setDataToSurveyList.
				surveyAdapter = new SimpleAdapter(getActivity(), surveyList, R.layout.row_study_survey_list,
						new String[] { "survey_name", "start_date", "status" }, new int[] { R.id.assess_name,
								R.id.assess_status, R.id.tv_status }) {
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {

						View v = super.getView(position, convertView, parent);

						TextView action = v.findViewById(R.id.sync_status);

						// An empty "action" hides the button; any other value shows a fixed
						// "Participate" label.
						if (surveyList.get(position).get("action").equals("")) {
							action.setVisibility(View.GONE);
						} else {
							action.setVisibility(View.VISIBLE);
							action.setText("Participate");
							int color = Color.parseColor("#07b989");
							action.setBackgroundColor(color);
						}
						action.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(),
										"Participate button is Clicked in intervention current study survey list");
								// Uses the enclosing study row's fields (pos), not the survey's,
								// so it sends the same request as the study's own button.
								getScreeningStudyUrl(data.get(pos).get("type"), data.get(pos).get("study_id"), data.get(pos).get("subdomain"));
							}
						});

						return v;

					}
				};
				surveyListView.setAdapter(surveyAdapter);
				return v;

			}
		};

		listView.setAdapter(studyAdapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);

		// Shows the refresh header and runs the refresh, which loads page 1 as a pull would.
		if (preLoading) {
			listView.prepareForRefresh();
			listView.onRefresh();
		}

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
				
				// List positions are offset by one from the data positions
				if (pos >= 1 && pos <= data.size() && data.get(pos-1).get("opt_out_enabled").equals("1")) {
					showOptoutConfirmationDialog(data.get(pos-1).get("study_id"));
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}

		});
		return rootview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity reloads the list from page 1, whatever the request or result code.
		setRefresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests the page in currentpage; onRefresh calls it with page 1, and onLoadMore calls it
	 * with the next page.
	 */
	public void loadStudyPage() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "gettimebasedstudycurrent");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("page", currentpage + "");
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getScreeningStudyUrl(String study_type, String study_id, String subdomain) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "participatestudy");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("study_id", study_id);
			// Sends type "0" (compared ignoring case) as "screening"; any other type is sent as
			// "main".
			params.put("is_timebased_study", "1");
			params.put(
					"study_type",
					study_type.equalsIgnoreCase("0") ? "screening"
							: "main");
			params.put("subdomain", subdomain);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_URL_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getSurveyList(String studyId) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "gettimebasedsurveylist");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("study_id", studyId);

			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GET_SURVEY_LIST_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Only these two requests block the screen; the study list uses the list's own indicators,
		// and the URL request shows nothing.
		if (id == GET_SURVEY_LIST_LOADER || id == OPT_OUT_STUDY) {
			mDialog.show();
		}
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		if (loader.getId() == GET_SURVEY_LIST_LOADER || loader.getId() == OPT_OUT_STUDY) {
			mDialog.dismiss();
		}
		Utils.destroyLoader((AppCompatActivity) getActivity(), loader.getId());
		if (data != null) {

			try {
				switch (loader.getId()) {
				case GET_STUDY_LOADER:
					// On success the rows are replaced or appended; otherwise both list indicators
					// are stopped and the server's errstr is shown.
					if (data.getInt("success") == 1) {
						setDataToList(data, loader);
					} else {
						listView.onRefreshComplete();
						listView.onLoadMoreComplete();
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_SHORT).show();
					}
					break;

				case GET_STUDY_URL_LOADER:
					// The result can arrive after the fragment has left its activity, and the
					// Intent needs one.
					if (getActivity() == null)
						break;
					Intent intent = new Intent(getActivity(), HistoryDescription.class);
					// An empty URL and the literal text "null" are both treated as no link.
					if (!(data.getString("url").equalsIgnoreCase("")) && !(data.getString("url").equalsIgnoreCase("null"))) {
						intent.putExtra("url", data.getString("url"));
						intent.putExtra("is_from_study", "study");
						// Started from the parent fragment, so the result is delivered to the
						// parent's onActivityResult.
						getParentFragment().startActivityForResult(intent, WEBVIEW_INTENT);

					} else {
						Toast.makeText(getActivity(), getString(R.string.no_link), Toast.LENGTH_SHORT).show();
					}
					break;

				case GET_SURVEY_LIST_LOADER:
					setDataToSurveyList(data);
					break;
				case OPT_OUT_STUDY:
					// A successful opt-out only shows the server message; the study list is not
					// reloaded here.
					if (data.getInt("success") == 1) {
						Toast.makeText(getActivity(), data.getString("message"), Toast.LENGTH_LONG).show();
					
					}

					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed study response still ends both indicators, so the list does not stay
				// in its loading state.
				if (loader.getId() == GET_STUDY_LOADER) {
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
				}
			}

		} else {
			// A null study response undoes the page step from onLoadMore. For example, if page 3
			// fails, currentpage drops back to 2 and the next load-more asks for page 3 again.
			// Page 1 is never lowered.
			if (loader.getId() == GET_STUDY_LOADER) {
				if (currentpage > 1) {
					currentpage--;
				}
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			// The error dialog is posted for every failed request, whatever its loader id.
			handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
		}

	}

	/**
	 * Handler() with no arguments binds to the looper of the thread that creates the fragment. The
	 * dialog is added with commitAllowingStateLoss, so it is still added after state is saved, and
	 * it is dropped when the fragment has no activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				if (getActivity() != null)
					getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg")
							.commitAllowingStateLoss();
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Page 1 replaces the rows and later pages append to them. A missing key throws inside the
	 * loop, which keeps the rows added before it. The indicators are stopped in every case.
	 */
	private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {
		if (dataToList != null) {
			try {
				JSONArray studies = dataToList.getJSONArray("studyArr");
				totalpage = dataToList.getInt("total");
				if (currentpage == 1) {
					data.clear();
				}

				for (int i = 0; i < studies.length(); i++) {
					JSONObject item = studies.getJSONObject(i);
					String status = "";


					String openStatus = "0";

					// Each date is converted from UTC by App and joined as "start to end";
					// study_status always receives the empty status.
					data.add(creatItem(item.getString("study_title"), App.getApp().getLocalDateFromUTCForStudy(item.getString("start_date_time"))
							+ " to " + App.getApp().getLocalDateFromUTCForStudy(item.getString("end_date_time")), status, item.getString("study_id"), item
							.getString("type"), item.getString("subdomain"), item.getString("view_survey_list"), item.getString("labelText"), item.getString("buttonText"), item.getString("opt_out_enabled"), openStatus));
				}
			} catch (Exception e) {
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
	 * Maps positional arguments to keys, so the order must match the call in setDataToList; fewer
	 * than 11 arguments throws ArrayIndexOutOfBoundsException.
	 */
	private HashMap<String, String> creatItem(String... data) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("study_title", data[0]);
		item.put("start_date", data[1]);
		item.put("study_status", data[2]);
		item.put("study_id", data[3]);
		item.put("type", data[4]);
		item.put("subdomain", data[5]);
		item.put("view_survey_list", data[6]);
		item.put("labelText", data[7]);
		item.put("buttonText", data[8]);
		item.put("opt_out_enabled", data[9]);
		item.put("openStatus", data[10]);

		return item;
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	/**
	 * The page is incremented even when the request is declined. For example, with totalpage 3 a
	 * load-more at page 3 moves currentpage to 4 and only stops the footer; the value stays past
	 * totalpage until onRefresh resets it.
	 */
	@Override
	public void onLoadMore() {
		currentpage++;
		if (currentpage <= totalpage) {
			loadStudyPage();
		} else {
			listView.onLoadMoreComplete();

		}
	}

	/**
	 * Rebuilds surveyList for the study at openSurveyPosition, with each date range converted from
	 * UTC the same way as the study rows.
	 */
	private void setDataToSurveyList(JSONObject jsonObject) {
		if (data != null) {
			try {
				// Cleared before survey_list is read, so a response without that key shows no
				// surveys.
				surveyList.clear();
				JSONArray surveys = jsonObject.getJSONArray("survey_list");
				for (int i = 0; i < surveys.length(); i++) {
					JSONObject item = surveys.getJSONObject(i);
					surveyList.add(creatSurveyItem(item.getString("action"), item.getString("status"), item.getString("survey_no"), item.getString("survey_name"), App
							.getApp().getLocalDateFromUTCForStudy(item.getString("start_date"))
							+ " to " + App.getApp().getLocalDateFromUTCForStudy(item.getString("end_date"))));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both adapters are notified so the expanded row measures its new inner list.
		if (surveyList.size() > 0) {
			surveyAdapter.notifyDataSetChanged();

			studyAdapter.notifyDataSetChanged();
		} else {
			// No surveys: collapse the study row again
			surveyListView.setVisibility(View.GONE);
			// openSurveyPosition was set to the clicked row before the request was sent, so this
			// closes that same row.
			data.get(openSurveyPosition).put("openStatus", "0");
			studyAdapter.notifyDataSetChanged();
			surveyOpen = false;
		}
	}

	/**
	 * Positional order: action, status, survey_no, survey_name, then the formatted date range.
	 */
	private HashMap<String, String> creatSurveyItem(String... data) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("action", data[0]);
		item.put("status", data[1]);
		item.put("survey_no", data[2]);
		item.put("survey_name", data[3]);
		item.put("start_date", data[4]);

		return item;
	}

	/**
	 * Resetting to page 1 makes setDataToList clear the old rows when the response arrives.
	 */
	@Override
	public void onRefresh() {
		currentpage = 1;
		loadStudyPage();
	}

	public int getCurrentPage() {
		return currentpage;
	}

	/**
	 * Like setRefresh, but it also closes the expanded study first.
	 */
	public void refreshCurrentStudyList() {
		if (openSurveyPosition < data.size()) {
			// Collapses the last opened study so the reloaded rows start closed; skipped when that
			// row is no longer in the list.
			data.get(openSurveyPosition).put("openStatus", "0");
			studyAdapter.notifyDataSetChanged();
		}

		if (listView != null) {
			listView.prepareForRefresh();
			onRefresh();
		}

	}

	/**
	 * Does nothing before the view exists, because listView is set only in onCreateView.
	 */
	public void setRefresh() {
		if (listView != null) {
			listView.prepareForRefresh();
			onRefresh();
		}
	}

	 /**
	  * Asks only while the activity is alive and not finishing; Yes sends the opt-out request, and
	  * either button closes the dialog.
	  */
	 public void showOptoutConfirmationDialog(final String studyId) {
 		if (getActivity() != null && !getActivity().isFinishing()) {

 			new AlertDialog.Builder(getActivity())
 					.setTitle(getActivity().getResources().getString(R.string.popup_title))
 					.setMessage(getActivity().getResources().getString(R.string.text_opt_out_alert_message))
 					.setIcon(R.drawable.app_icon)
 					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {
 							hitOptOutApi(studyId);
 							dialog.cancel();
 						}
 					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
 						public void onClick(DialogInterface dialog, int which) {
 							dialog.cancel();

 						}
 					}).show();
 		}
 	}

	/**
	 * Uses the same request shape as the others with method studyoptout; the result is handled in
	 * the OPT_OUT_STUDY case behind the modal dialog.
	 */
	private void hitOptOutApi(String studyId) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "studyoptout");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("study_id", studyId);
			params.put("is_timebased_study", "1");
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(OPT_OUT_STUDY, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
