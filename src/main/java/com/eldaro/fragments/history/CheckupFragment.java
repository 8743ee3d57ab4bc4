/*
 * Fragment that lists the user's checkups page by page and drives the add, edit, view and delete
 * flows for them. Each list fetch and each delete is a JSON request sent through a NetworkLoader
 * under its own loader id, and onLoadFinished routes the reply by that id. Paging state lives in
 * currentpage and totalpage: a refresh resets to page 1, load-more advances, and a failed fetch
 * rolls the advance back. Each list reply also refills the static checkup_ques_array, which is
 * handed to AddNewCheckup when a new checkup is started. Deletes take two steps: a confirm dialog
 * records the row in rowid, and the confirmation message sends the request.
 */
package com.eldaro.fragments.history;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.HistoryAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ImmunizationList;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of checkups with pull-to-refresh, load-more, edit, view and delete. The last
 * successful first-page response is cached in preferences and shown at startup, before the
 * network refresh.
 */
public class CheckupFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<JSONObject>,
		OnButtonClick, IMessenger, PullAndLoadListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener 
		{

	/**
	 * Separate loader ids keep a pending fetch and a pending delete from replacing each other, and
	 * let onLoadFinished tell their replies apart.
	 */
	private static final int GET_CHECKUP_LOADER = 4165;
	private static final int DELETE_LOADER = 4149;
	/**
	 * Request codes for the add/edit launches and the view-only launch; onActivityResult does not
	 * check which one returned.
	 */
	protected static final int ADD_NEW_CHECKUP_INTENT = 1002;
	protected static final int NON_EDIT_CHECKUP_INTENT = 1023;
	private static final int SHOW_DIALOG = 1;

	PullAndLoadListView checkuplist;
	private Button add_new_checkup;

	private HistoryAdapter mAdapter;
	private ArrayList<ImmunizationList> checkupLists = new ArrayList<ImmunizationList>();

	private ProgressDialog pd;
	/**
	 * Index into checkupLists of the row awaiting delete confirmation; -1 means none is pending.
	 */
	private int rowid = -1;

	private boolean showProgess = false;
	
	/**
	 * totalpage comes from the reply's total field and bounds onLoadMore; currentpage is the last
	 * page requested.
	 */
	int totalpage,currentpage=1;
	
	private SmoothProgressBar smoothProgressBar;

	/**
	 * Static, so every instance shares it and it survives fragment recreation; each list reply
	 * replaces its contents.
	 */
	public static ArrayList<HashMap<String, String>> checkup_ques_array = new ArrayList<HashMap<String, String>>();

	// Shows a GenericDialog built from the message data
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog is added only while the fragment is attached; commitAllowingStateLoss
			// lets it be added even after the activity has saved its state.
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				if (CheckupFragment.this.getActivity() != null) {
					CheckupFragment.this.getActivity()
							.getSupportFragmentManager().beginTransaction()
							.add(df, "Msg").commitAllowingStateLoss();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	public static CheckupFragment newInstance() {
		CheckupFragment checkupfragment = new CheckupFragment();
		return checkupfragment;
	}

	private void applyTheme() {
		Theme theme = Theme.getInstance(getActivity());

		add_new_checkup.setBackgroundDrawable(theme
				.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0,
						0));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	
	}

	private void setDataToList(JSONObject dataToList) {
		if (dataToList != null) {
			try {
				JSONArray jrr = dataToList.getJSONArray("checkupData");
				totalpage = dataToList.getInt("total");
				// Page 1 replaces the list; any later page is appended to it.
				if (currentpage == 1) {
					checkupLists.clear();
				}
				for (int i = 0; i < jrr.length(); i++) {
					JSONObject jobj = jrr.getJSONObject(i);
					ImmunizationList checkup = new ImmunizationList();
					checkup.setId(jobj.getString("id"));
					checkup.setUser_id(jobj.getString("user_id"));
					checkup.setCheckup_name(jobj.getString("checkup_name"));
					checkup.setTaking_date(jobj.getString("checkup_date"));
					checkup.setTaking_time(jobj.getString("checkup_time"));
					checkup.setStatus(jobj.getString("status"));
					checkupLists.add(checkup);
				}

				JSONArray questions = dataToList
						.getJSONArray("checkupListData");
				if (questions != null) {
					checkup_ques_array.clear();
					for (int i = 0; i < questions.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("checkup_id",
								questions.getJSONObject(i).getString(
										"checkup_question_id"));
						hm.put("checkup_ques", questions.getJSONObject(i)
								.getString("checkup_question"));
						// Every question map starts with an empty ans value for AddNewCheckup to
						// fill in.
						hm.put("ans", "");
						checkup_ques_array.add(hm);
					}

				}

			} catch (Exception e) {
				// A missing or malformed field stops parsing here, and the rows already added stay
				// in the list.
				e.printStackTrace();
			}

		}
		// Runs even for null or failed data, so the list redraws and both the load-more and
		// refresh indicators are cleared.
		mAdapter.notifyDataSetChanged();
		checkuplist.onLoadMoreComplete();
		checkuplist.onRefreshComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_immunization, container,
				false);
		View emptyView = view.findViewById(android.R.id.empty);
		checkuplist = view
				.findViewById(R.id.immunizationlist);
		checkuplist.setEmptyView(emptyView);


		smoothProgressBar = view
				.findViewById(R.id.google_now);
		add_new_checkup = view
				.findViewById(R.id.add_new_immunization);
		add_new_checkup.setOnClickListener(this);
		add_new_checkup.setText(getString(R.string.add_new_checkup));

		// The adapter holds the same list object that setDataToList clears and refills, so
		// notifyDataSetChanged is enough to redraw it.
		mAdapter = new HistoryAdapter(getActivity(), checkupLists, 2);
		checkuplist.setAdapter(mAdapter);
		checkuplist.setOnItemClickListener(this);
		checkuplist.setOnLoadMoreListener(this);
		checkuplist.setOnRefreshListener(this);
		mAdapter.setClick(this);
		applyTheme();
		try {
			// Shows the cached first page at once; if nothing parseable is cached, the
			// JSONException is caught and the list stays empty until the refresh below.
			setDataToList(new JSONObject(App.getString(App.PREF.CHECKUP, "")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Puts the list into its refreshing state and starts a refresh.
		checkuplist.prepareForRefresh();
		checkuplist.onRefresh();
		return view;
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Only deletes show the top progress bar; list fetches rely on the list's own refresh and
		// load-more indicators.
		if (id == DELETE_LOADER) {
			if (smoothProgressBar == null) {
				showProgess = true;
			} else if (!smoothProgressBar.isShown()) {
				smoothProgressBar.setVisibility(View.VISIBLE);

			}
		}
		return new NetworkLoader(getActivity(),
				bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"),
				1);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			if (smoothProgressBar != null) {
				smoothProgressBar.setVisibility(View.GONE);

			}
			if (data != null) {
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case DELETE_LOADER:
						// rowid guards against a delete reply with no pending row, and it is reset
						// so a later reply cannot remove a second row.
						if (rowid != -1) {
							checkupLists.remove(rowid);
							mAdapter.notifyDataSetChanged();
							rowid = -1;
							Toast.makeText(getActivity(),
									getString(R.string.checkup_deleted),
									Toast.LENGTH_SHORT).show();
						}
						break;
					case GET_CHECKUP_LOADER:
						// Only a successful first-page list response is cached.
						if (currentpage == 1) {
							App.putString(App.PREF.CHECKUP, data.toString());
						}
						setDataToList(data);
						break;
					default:
						break;
					}
				} else {
					// A failed fetch rolls back the page so load-more can retry it.
					endFetchOnFailure(loader);
					Toast.makeText(getActivity(), data.getString("errstr"),
							Toast.LENGTH_LONG).show();
				}
			} else {
				endFetchOnFailure(loader);

				// A null reply means the request itself failed, so a generic alert is shown
				// through the handler.
				handler.sendMessage(App.createMessage(
						SHOW_DIALOG,
						R.string.aleart_title,
						R.string.alert_message,
						false,
						false,
						true,
						0, 0));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.print(data);

	}

	/**
	 * Example: a load-more for page 3 fails, currentpage goes back to 2, and the next onLoadMore
	 * asks for page 3 again. Page 1 is never decremented, and failed deletes leave paging alone.
	 */
	private void endFetchOnFailure(Loader<JSONObject> loader) {
		if (loader.getId() == GET_CHECKUP_LOADER) {
			if (currentpage > 1) {
				currentpage--;
			}
			checkuplist.onLoadMoreComplete();
			checkuplist.onRefreshComplete();
		}
	}

	/**
	 * id is the row's position in checkupLists, not the checkup's server id.
	 */
	public void doDeleteClick(int id) {
		JSONObject jsonobj = new JSONObject(), params = new JSONObject();
		try {
			jsonobj.put("method", "deletecheckup");
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("checkupid", checkupLists.get(id).getId());
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CHECKUP);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER,
					bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getCheckupData(int page) {
		JSONObject jsonobj = new JSONObject(), params = new JSONObject();
		try {
			jsonobj.put("method", "getcheckups");
			params.put("userid", App.getString(App.PREF.USERID, ""));
			// The page number is sent as a string.
			params.put("page", ""+page);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CHECKUP);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GET_CHECKUP_LOADER,
					bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK restarts from page 1, so an added or edited checkup appears after a full
		// reload.
		if (resultCode == Activity.RESULT_OK) {
			currentpage = 1;
			getCheckupData(1);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_immunization:
			Intent intent = new Intent(getActivity(), AddNewCheckup.class);
			// Passes the question list from the latest reply or the cache; it stays empty until
			// one of them has filled it.
			intent.putExtra("question", checkup_ques_array);
			getParentFragment().startActivityForResult(intent,
					ADD_NEW_CHECKUP_INTENT);
			break;
		default:
			break;
		}

	}

	/**
	 * Edit opens AddNewCheckup with the row and is_editable set to true; all three button
	 * callbacks return false.
	 */
	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		// edit button
		ImmunizationList checkupList = (ImmunizationList) mAdapter.getItem(id);
		Intent intent = new Intent(getActivity(), AddNewCheckup.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", checkupList);
		bundle.putString("is_editable", "true");
		intent.putExtras(bundle);
		getParentFragment().startActivityForResult(intent,
				ADD_NEW_CHECKUP_INTENT);

		return false;
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		//delete code
		Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title),
				getString(R.string.delete_dialog), true, "Yes", true, "No",
				true, this);
		DialogFragment df = GenericDialog
				.newInstance(bundle);
		df.show(getChildFragmentManager()
				.beginTransaction(), "Msg");
		// Stored after the dialog is shown; onMessage reads it when the user confirms.
		rowid = id;
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {

		return false;
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		// A SHOW_DIALOG message is taken as confirmation of the pending delete and sends it for
		// rowid.
		switch (id) {
		case SHOW_DIALOG:
			doDeleteClick(rowid);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImmunizationList checkupList = (ImmunizationList) parent.getAdapter()
				.getItem(position);
		Intent intent = new Intent(getActivity(), AddNewCheckup.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", checkupList);
		// Setting is_editable to false opens the entry read-only.
		bundle.putString("is_editable", "false");
		intent.putExtras(bundle);
		getParentFragment().startActivityForResult(intent,
				NON_EDIT_CHECKUP_INTENT);
	}

	@Override
	public void onLoadMore() {
		// Example: with totalpage 3 and currentpage 3, the increment gives 4, so no request is
		// sent and only the indicator is stopped. currentpage stays past the end until a refresh
		// resets it.
		currentpage++;
		if(currentpage<=totalpage){
			getCheckupData(currentpage);
		}else{
			checkuplist.onLoadMoreComplete();
		}
		
	}

	@Override
	public void onRefresh() {
		// Resets paging so that setDataToList clears the list when page 1 arrives.
		currentpage = 1;
		getCheckupData(1);
	}
}
