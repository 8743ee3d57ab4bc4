/*
 * Shows a paged, pull-to-refresh list of event-based archived studies and lets the user open a
 * study link, download a consent form, or select rows and delete them. Loading runs onRefresh or
 * onLoadMore, then loadStudyPage, then a restarted loader built in onCreateLoader, then
 * onLoadFinished, and for a page response setDataToList fills the shared data list that backs the
 * adapter. Each row is a string map whose is_checkbox_show and is_checked flags are read and
 * written by the row checkboxes, the select-all box and the Delete, Cancel and Select-all texts.
 * The deleteClicked flag decides whether Delete enters selection mode or sends the selected ids.
 * The currentpage and totalpage fields are shared by paging and by failure handling.
 */
package com.eldaro.fragments;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * The fragment is its own loader callback, load-more and refresh listener, click listener for the
 * three option texts, and checked-change listener for the select-all box.
 */
public class EventBasedMainStudyFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener, IMessenger, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Message code the handler turns into a GenericDialog; onLoadFinished sends it when a loader
	 * delivers a null response.
	 */
	private static final int SHOW_DIALOG = 1;

	private SmoothProgressBar smoothProgressBar;

	private PullAndLoadListView listView;
	
	/**
	 * Row maps with the keys written by creatItem; the same list instance is given to the
	 * SimpleAdapter, so it is changed in place with clear and add rather than reassigned.
	 */
	List<HashMap<String, String>> data;
	SimpleAdapter studyAdapter;

	/**
	 * currentpage is the last page requested, starting at 1; totalpage comes from the response
	 * field total and is the upper bound checked in onLoadMore.
	 */
	int currentpage = 1, totalpage, position = -1;

	// loader
	private static final int GET_STUDY_LOADER = 1019;
	/**
	 * Loader ids keep the three request types apart in onCreateLoader and onLoadFinished.
	 */
	private static final int GET_STUDY_URL_LOADER = 1020;
	private static final int DELETE_STUDY_LOADER = 1021;
	/**
	 * Request code used when the parent fragment starts HistoryDescription for a study link.
	 */
	protected static final int WEBVIEW_INTENT = 206;

	@Override
	public boolean onMessage(int id, Bundle data, int arg1, String message, Object object) {
		switch (id) {
		}
		return false;
	}

	/**
	 * When true, onCreateView starts a refresh at once instead of waiting for the user to pull.
	 */
	private boolean preLoading;
	private ProgressDialog mDialog;
	private TextView tvDelete, tvCancel, tvSelectAll;
	private CheckBox cbSelectAll;
	private View viewOptions;
	
	public EventBasedMainStudyFragment() {
	}
	public EventBasedMainStudyFragment(boolean preLoading) {
		this.preLoading = preLoading;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup
			container, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(this);
		final View rootView = inflater.inflate(R.layout.fragment_inter_vention_main_study, container, false);
		// Shown only while a delete request runs; it cannot be cancelled, so the list stays
		// blocked until the delete response arrives.
		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);

		smoothProgressBar = rootView.findViewById(R.id.google_now);
		listView = rootView.findViewById(R.id.studylist);
		tvDelete = rootView.findViewById(R.id.tv_delete);
		tvCancel = rootView.findViewById(R.id.tv_cancel);
		tvSelectAll = rootView.findViewById(R.id.tv_select_all);
		cbSelectAll = rootView.findViewById(R.id.cb_select_all);
		viewOptions = rootView.findViewById(R.id.view_options);
		tvDelete.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		data = new ArrayList<HashMap<String, String>>();
		
		// Four map keys are bound to four row views; the getView override adds the checkbox,
		// consent download and action button behaviour on top of that binding.
		studyAdapter = new SimpleAdapter(getActivity(), data, R.layout.study_list_item, new String[] { "study_title", "start_date", "labelText", "buttonText" }, new int[] { R.id.assess_name, R.id.assess_status, R.id.tv_status, R.id.sync_status }) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				TextView action = v.findViewById(R.id.sync_status);
				ImageView mConsentDownload = v.findViewById(R.id.iv_consent_download);
				mConsentDownload.setVisibility(View.VISIBLE);
				CheckBox cbSelect = v.findViewById(R.id.cb_select);
				// The listener is cleared before setChecked because views are recycled; otherwise
				// setting the state would fire the previous row's listener and overwrite its
				// is_checked flag.
				cbSelect.setOnCheckedChangeListener(null);
				
				// A row flag of "1" means selection mode is on; creatItem and the click handlers
				// only ever store "0" or "1" in these two flags.
				if(data.get(position).get("is_checkbox_show").equals("1")) {
					cbSelect.setVisibility(View.VISIBLE);
					if(data.get(position).get("is_checked").equals("1")) {
						cbSelect.setChecked(true);
					} else{
						cbSelect.setChecked(false);
					}
				} else {
					cbSelect.setChecked(false);
					cbSelect.setVisibility(View.GONE);
				}
				
				int color = Color.parseColor("#07b989");
				action.setBackgroundColor(color);
				// The icon is shown only for rows whose buttonText is Finished, ignoring case, so
				// the VISIBLE set a few lines above is always replaced here.
				if(data.get(position).get("buttonText").equalsIgnoreCase("Finished")){
					mConsentDownload.setVisibility(View.VISIBLE);
				}else {
					mConsentDownload.setVisibility(View.GONE);
				}
				
				mConsentDownload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The download is skipped when the consent form value is empty or the
						// literal text null.
						if (!data.get(position).get("download_consent_form")
								.equalsIgnoreCase("")
								&& !data.get(position)
								.get("download_consent_form")
								.equalsIgnoreCase("null")) {

							DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(
									Context.DOWNLOAD_SERVICE);
							Uri uri = Uri.parse(data.get(position).get("download_consent_form"));
							DownloadManager.Request request = new DownloadManager.Request(uri);
							request.setTitle(data.get(position).get("study_title"));
							request.setDescription("Download in progress");
							// The notification shows during the download and stays after it
							// finishes.
							request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							// The system DownloadManager does the transfer in the background; the
							// study title is used as the notification title.
							downloadManager.enqueue(request);
							Toast.makeText(getActivity(),R.string.consnt_msg,Toast.LENGTH_SHORT).show();
						}
					}
				});
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Rows marked Finished or Expired ignore taps on the action button.
						if (!data.get(position).get("buttonText").equalsIgnoreCase("Finished") && !data.get(position).get("buttonText").equalsIgnoreCase("Expired")) {
							App.trackEventUsingMixPanel(getActivity(), getActivity().getClass().getName(), data.get(position).get("buttonText")+" button is "
									+ "Clicked in event based archive study");
							// need to hit webservice and get link
							//if eligible for main=1 type will 1
							if(data.get(position).get("type").equals("0") && data.get(position).get("eligible_for_main").equals("1")) {
								// A screening row that is eligible for main is requested as type
								// "1", which getMainStudyUrl sends as main. Example: type "0" with
								// eligible_for_main "1" gives main, and type "0" with
								// eligible_for_main "0" gives screening.
								getMainStudyUrl("1", data.get(position).get("study_id"), data.get(position).get("subdomain"));
							} else {
								getMainStudyUrl(data.get(position).get("type"), data.get(position).get("study_id"), data.get(position).get("subdomain"));	
							}
						}
					}
				});
				// A row tick updates only that row's flag, then recomputes the select-all state
				// and redraws the list.
				cbSelect.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked) {
							data.get(position).put("is_checked", "1");
						} else{
							data.get(position).put("is_checked", "0");
						}
						checkCheckBoxValue();
						studyAdapter.notifyDataSetChanged();
					}
				});
				return v;
			}
		};
		listView.setAdapter(studyAdapter);
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);

		if (preLoading) {
			listView.prepareForRefresh();
			listView.onRefresh();
		}
		return rootView;
	}

	/**
	 * allSelect ends true only when every row has is_checked "1"; the loop stops at the first row
	 * that is not, and an empty list leaves it false.
	 */
	private void checkCheckBoxValue() {
		boolean allSelect = false;;
		for(int i = 0; i < data.size(); i++) {
			if(data.get(i).get("is_checked").equals("1")){
				allSelect = true;
			} else{
				allSelect = false;
				break;
			}
		}
		// The select-all listener is detached while its state is set, so onCheckedChanged does not
		// rewrite every row. It is reattached afterwards, so after any row change the select-all
		// box is listening even when selection mode is off.
		cbSelectAll.setOnCheckedChangeListener(null);
		if(allSelect) {
			cbSelectAll.setChecked(true);
		} else {
			cbSelectAll.setChecked(false);
		}
		cbSelectAll.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity reloads the list from page 1, whatever the request or result
		// code.
		setRefresh();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void loadStudyPage(int page) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("method", "geteventbasedstudyarchive");
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("user_id", App.getString(App.PREF.USERID, ""));
			jsonParams.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			jsonParams.put("page", "" + page);
			jsonObj.put("params", jsonParams);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonObj.toString());

			// restartLoader replaces any running loader with this id, so only the newest page
			// request delivers a result.
			getActivity().getSupportLoaderManager().restartLoader(GET_STUDY_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getMainStudyUrl(String study_type, String study_id, String subdomain) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("method", "participatestudy");
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("user_id", App.getString(App.PREF.USERID, ""));
			jsonParams.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			jsonParams.put("study_id", study_id);
			// Every participate request from this list sends is_timebased_study as "2".
			jsonParams.put("is_timebased_study", "2");
			// Only type "0" maps to screening; every other type value is sent as main.
			jsonParams.put("study_type", study_type.equalsIgnoreCase("0")?"screening":"main");
			jsonParams.put("subdomain", subdomain);
			jsonObj.put("params", jsonParams);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonObj.toString());

			getActivity().getSupportLoaderManager().restartLoader(
					GET_STUDY_URL_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The blocking dialog is shown only for delete requests; page and link loads use the
		// list's own refresh and load-more indicators.
		if(id == DELETE_STUDY_LOADER) {
			mDialog.show();
		}
		// Each request type runs through the same NetworkLoader, taking the service URL and JSON
		// body that the request builders put in the bundle.
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		if(loader.getId() == DELETE_STUDY_LOADER){
			// The dialog is dismissed before any other handling, so a null delete response also
			// releases the screen.
			mDialog.dismiss();
		}
		Utils.destroyLoader(((AppCompatActivity) getActivity()), loader.getId());
		if (data != null) {
			try {
				switch (loader.getId()) {
				case GET_STUDY_LOADER:
					// A success value other than 1 ends both list spinners and shows the server's
					// errstr text instead of changing the rows.
					if (data.getInt("success") == 1) {
						setDataToList(data, loader);
					} else {
						listView.onRefreshComplete();
						listView.onLoadMoreComplete();
						Toast.makeText(getActivity(), data.getString("errstr"),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case DELETE_STUDY_LOADER:
					// After a delete, the list is reloaded from page 1 whatever the response says.
					setRefresh();
					break;
				case GET_STUDY_URL_LOADER:
				{
					// The response is dropped if the fragment is no longer attached.
					if (getActivity() == null)
						break;
					Intent intent = new Intent(getActivity(),
							HistoryDescription.class);
					// An empty url, or the literal text null, only shows the no_link message.
					if (data.getString("url").equalsIgnoreCase("")
							|| data.getString("url").equalsIgnoreCase("null")) {
						Toast.makeText(getActivity(),
								getString(R.string.no_link),
								Toast.LENGTH_LONG).show();
					} else {

						intent.putExtra("url", data.getString("url"));
						intent.putExtra("is_from_study", "study");
						// The preference flag is set before the study page is opened.
						App.putBoolean(App.PREF.IS_EVENT_BASED_UPDATE, true);

						// On Start Activity Even based main study.
						// This will trigger action in Parent Fragment.
						getParentFragment().startActivityForResult(intent, WEBVIEW_INTENT);
					}
				} break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// For a failed page load, the increment made by onLoadMore is undone so the same page
			// is asked for again next time. Example: a failed load of page 3 sets currentpage back
			// to 2, and the next load-more requests page 3 again; page 1 stays 1.
			if (loader.getId() == GET_STUDY_LOADER) {
				if (currentpage > 1) {
					currentpage--;
				}
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			// Any null response, whatever the loader, shows the generic alert through the handler.
			handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message,
					false, false, true, 0, 0));
		}
	}

	private void setDataToList(JSONObject dataToList, Loader<JSONObject> loader) {
			if (dataToList != null) {
			try {
				JSONArray studyArray = dataToList.getJSONArray("studyArr");
				// total is used as a page count, because onLoadMore compares page numbers with it.
				totalpage = dataToList.getInt("total");

				// Page 1 replaces the whole list and leaves selection mode, with the select-all
				// box detached and unchecked.
				if (currentpage == 1) {
					deleteButtonShowHide(false);
					cbSelectAll.setOnCheckedChangeListener(null);
					cbSelectAll.setChecked(false);
						data.clear();
				}
				// Every row stores this empty string as its study_status.
				String status = "";
				for (int i = 0; i < studyArray.length(); i++) {
					JSONObject item = studyArray.getJSONObject(i);
					// Page 1 rows always start with the checkbox hidden and unticked.
					if (currentpage == 1)
						data.add(creatItem(item.getString("study_title"), App
								.getApp().getLocalDateFromUTCForStudy(
										item.getString("start_date_time"))
								+ " to "
								+ App.getApp().getLocalDateFromUTCForStudy(
										item.getString("end_date_time")),
										status, item.getString("study_id"), item
										.getString("type"), item
										.getString("subdomain"), item
										.getString("labelText"), item
										.getString("buttonText"), item
										.getString("eligible_for_main"), item
										.getString("download_consent_form"),
										"0", "0"));
					else {
						// A visible select-all box means delete mode is on. Rows from later pages then
						// get a visible checkbox, pre-checked only when select-all is checked.
						if(cbSelectAll.getVisibility() == View.VISIBLE) {
							if(cbSelectAll.isChecked()){
								data.add(creatItem(item.getString("study_title"), App
										.getApp().getLocalDateFromUTCForStudy(
												item.getString("start_date_time"))
										+ " to "
										+ App.getApp().getLocalDateFromUTCForStudy(
												item.getString("end_date_time")),
										status, item.getString("study_id"), item
										.getString("type"), item
										.getString("subdomain"), item
										.getString("labelText"), item
										.getString("buttonText"), item
										.getString("eligible_for_main"), item
										.getString("download_consent_form"),
										"1", "1"));
							} else {
								data.add(creatItem(item.getString("study_title"), App
										.getApp().getLocalDateFromUTCForStudy(
												item.getString("start_date_time"))
										+ " to "
										+ App.getApp().getLocalDateFromUTCForStudy(
												item.getString("end_date_time")),
										status, item.getString("study_id"), item
										.getString("type"), item
										.getString("subdomain"), item
										.getString("labelText"), item
										.getString("buttonText"), item
										.getString("eligible_for_main"), item
										.getString("download_consent_form"),
										"1", "0"));
							}
						} else {
							data.add(creatItem(item.getString("study_title"), App
									.getApp().getLocalDateFromUTCForStudy(
											item.getString("start_date_time"))
									+ " to "
									+ App.getApp().getLocalDateFromUTCForStudy(
											item.getString("end_date_time")),
									status, item.getString("study_id"), item
									.getString("type"), item
									.getString("subdomain"), item
									.getString("labelText"), item
									.getString("buttonText"), item
									.getString("eligible_for_main"), item
									.getString("download_consent_form"),
									"0", "0"));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The option bar and Delete text are shown only when the list has at least one row.
		if(data != null && data.size() > 0){
			tvDelete.setVisibility(View.VISIBLE);
			viewOptions.setVisibility(View.VISIBLE);
		} else {
			tvDelete.setVisibility(View.GONE);
			viewOptions.setVisibility(View.GONE);
		}
			
		 studyAdapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}

	/**
	 * Values are read by position, so callers must pass all twelve in this order; fewer arguments
	 * throw an ArrayIndexOutOfBoundsException.
	 */
	private HashMap<String, String> creatItem(String... data) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("study_title", data[0]);
		item.put("start_date", data[1]);
		item.put("study_status", data[2]);
		item.put("study_id", data[3]);
		item.put("type", data[4]);
		item.put("subdomain", data[5]);
		item.put("labelText", data[6]);
		item.put("buttonText", data[7]);
		item.put("eligible_for_main", data[8]);
		item.put("download_consent_form", data[9]);
		item.put("is_checkbox_show", data[10]);
		item.put("is_checked", data[11]);
		return item;
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the check. Example: with totalpage 2 and currentpage 2
		// it becomes 3, no request is sent and the spinner is ended; it stays past totalpage until
		// a refresh sets it back to 1.
		currentpage++;
		if (currentpage <= totalpage) {
			loadStudyPage(currentpage);
		} else {
			listView.onLoadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts paging from page 1, which makes setDataToList clear the list.
		currentpage = 1;
		loadStudyPage(1);
	}

	public int getCurrentPage() {
		return currentpage;
	}

	public void setRefresh() {
		// Before the view exists listView is null, so the call does nothing; otherwise the refresh
		// header is shown and page 1 is requested.
		if (listView != null) {
			listView.prepareForRefresh();
			onRefresh();
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment. The dialog is added with commitAllowingStateLoss so a late response does not
	 * fail after the state is saved, and it is skipped when the fragment is detached.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager().beginTransaction()
					.add(df, "Msg").commitAllowingStateLoss();
				}
				break;
			default:
				super.handleMessage(msg);
			}

		}
	};
	/**
	 * False means the Delete text opens selection mode; true means it reads Done and sends the
	 * selected ids. Only deleteButtonShowHide changes it.
	 */
	private boolean deleteClicked = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_all:
				// Toggling the box fires onCheckedChanged only while its listener is attached,
				// which is the case after the Delete text has opened selection mode.
				if(cbSelectAll.isChecked()){
					cbSelectAll.setChecked(false);
				} else {
					cbSelectAll.setChecked(true);
				}
			break;
		// Cancel hides and unticks every row, then unchecks the select-all box with its listener
		// detached so the rows are not rewritten again.
		case R.id.tv_cancel:
			deleteButtonShowHide(false);
			for(int i = 0; i < data.size(); i++) {
				data.get(i).put("is_checkbox_show", "0");
				data.get(i).put("is_checked", "0");
			}
			studyAdapter.notifyDataSetChanged();
			cbSelectAll.setOnCheckedChangeListener(null);
			cbSelectAll.setChecked(false);
			break;
		case R.id.tv_delete:
		{
			if (!deleteClicked) {
				for(int i = 0; i < data.size(); i++) {
					data.get(i).put("is_checkbox_show", "1");
				}
				studyAdapter.notifyDataSetChanged();
				// The select-all listener is attached only when selection mode opens, so the box
				// does not change rows before then.
				cbSelectAll.setOnCheckedChangeListener(EventBasedMainStudyFragment.this);
				deleteButtonShowHide(true);
			} else {
				String studyId = "";
				// Builds a comma-separated id list of the ticked rows. Example: rows 0 and 2
				// ticked with ids 5 and 9 give "5,9"; if only rows 1 and 2 are ticked, row 1 is
				// added with no comma because the string is still empty.
				for(int i = 0; i < data.size(); i++) {
					if(data.get(i).get("is_checked").equals("1")) {
						if (i == 0) {
							studyId += data.get(i).get("study_id");
						} else {
							if (studyId.length() > 0) {
								studyId += "," + data.get(i).get("study_id");
							} else {
								studyId += data.get(i).get("study_id");
							}
						}
					}
				}
				// With nothing ticked, no request is sent and the user is asked to select at least
				// one study.
				if(studyId != null && studyId.length() > 0){
					hitStudyDelete(studyId);
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.text_select_atleast_one_alert), Toast.LENGTH_LONG).show();
				}
			}
		}
			break;
		}
	}
	
	private void hitStudyDelete(String studyId) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("method", "deletestudy");
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("user_id", App.getString(App.PREF.USERID, ""));
			jsonParams.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			// Sends the selecteddelete action with the comma-separated id list built in onClick.
			jsonParams.put("action", "selecteddelete");
			jsonParams.put("study_id", studyId);
			jsonObj.put("params", jsonParams);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
			bundle.putString("json_req_str", jsonObj.toString());

			getActivity().getSupportLoaderManager().restartLoader(DELETE_STUDY_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void deleteButtonShowHide(boolean isShow) {
		// When the fragment is detached nothing changes, including deleteClicked.
		if (getActivity() != null) {
			if (isShow) {
				deleteClicked = true;
				tvDelete.setText(getResources().getString(R.string.text_done));
				tvCancel.setVisibility(View.VISIBLE);
				tvSelectAll.setVisibility(View.VISIBLE);
				cbSelectAll.setVisibility(View.VISIBLE);
				
			} else {
				deleteClicked = false;
				tvDelete.setText(getResources().getString(R.string.text_delete));
				tvCancel.setVisibility(View.GONE);
				tvSelectAll.setVisibility(View.GONE);
				cbSelectAll.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Select-all writes every row's flag, including rows whose checkbox is hidden, then
		// redraws. Row listeners are cleared while the rows are rebound, so the redraw does not
		// feed back into this method.
		if (isChecked) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).put("is_checked", "1");
			}
		} else {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).put("is_checked", "0");
			}
		}
		studyAdapter.notifyDataSetChanged();
	}
}
