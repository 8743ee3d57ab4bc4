/*
 * Shows the user's insurance records in a pull-to-refresh, load-more list, fetching them page by
 * page as JSON from the insurance endpoint through a NetworkLoader and deleting one after a
 * confirmation dialog. Page loads and deletes share this fragment as loader callback and are told
 * apart by loader id, so onLoadFinished routes a successful fetch to setDataToList and a
 * successful delete to removal of the row whose id was stored when the dialog opened. currentpage
 * and totalpage drive paging: a refresh, or an OK result from the add or edit screen, resets to
 * page 1, which clears the list, while load-more advances the page and rolls it back if the fetch
 * fails. Adding, editing and viewing details all open AddNewInsurance with different extras.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.eldaro.activities.AddNewInsurance;
import com.eldaro.adapters.InsuranceAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.InsuranceList;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, loader, adapter button, dialog message and list paging listener, so every
 * callback below reads and writes this one instance's fields.
 */
public class InsuranceFrag extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick, AdapterView.OnItemClickListener, IMessenger, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	/**
	 * Loader ids passed to restartLoader; onLoadFinished switches on them, and only the delete id
	 * shows the progress bar in onCreateLoader.
	 */
	private static final int GETINSURANCE_LOADER = 4130;
	private static final int DELETE_LOADER = 4144;
	protected static final int EDIT_INSURANCE_INTENT = 1003;
	private static final int INSURANCE_DETAIL_INTENT = 1004;

	private ArrayList<InsuranceList> insurancearray = new ArrayList<InsuranceList>();
	private PullAndLoadListView insurancelist;
	private Button add_new_insurance;
	InsuranceAdapter mAdapter;
	private SmoothProgressBar smoothProgressBar;
	private ProgressDialog pd;
	private OnFragmentInteractionListener mListener;
	private boolean showProgess = false;
	/**
	 * Static, so it is shared by every instance; setDataToList clears it on each successful fetch,
	 * including later pages, so it holds only the types from the latest response.
	 */
	public static ArrayList<String> ins_type_arr = new ArrayList<String>();
	private Theme theme;
	/**
	 * Page numbers start at 1; totalpage is the "total" value from the last fetch and caps
	 * onLoadMore.
	 */
	int currentpage = 1;
	int totalpage;
	private static final int SHOW_DIALOG = 1;
	/**
	 * -1 means no row is selected for deletion.
	 */
	int rowid = -1;
	private String deleteid;
	/**
	 * Shows GenericDialog on the activity's fragment manager; commitAllowingStateLoss lets it be
	 * added even after state is saved, and nothing is shown once the fragment is detached.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			DialogFragment df;
			switch (msg.what) {
			case SHOW_DIALOG:
				df = GenericDialog.newInstance(msg.getData());
				if (getActivity() != null)
					getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
				break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_insurance, container, false);
		View emptyView = view.findViewById(android.R.id.empty);
		insurancelist = view.findViewById(R.id.insurancelist);
		insurancelist.setEmptyView(emptyView);
		insurancelist.setOnItemClickListener(this);
		insurancelist.setOnLoadMoreListener(this);
		insurancelist.setOnRefreshListener(this);
		smoothProgressBar = view.findViewById(R.id.google_now);
		add_new_insurance = view.findViewById(R.id.doc_add_new_rec);
		add_new_insurance.setOnClickListener(this);
		mAdapter = new InsuranceAdapter(getActivity(), insurancearray);
		insurancelist.setAdapter(mAdapter);
		mAdapter.setClick(this);
		// Fires the refresh listener set above, so the first page is requested through onRefresh
		// rather than a direct call.
		insurancelist.prepareForRefresh();
		insurancelist.onRefresh();
		applyTheme();
		return view;
	}

	private void applyTheme() {
		theme = Theme.getInstance(getActivity());
		add_new_insurance.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	/**
	 * id is a list position and must be valid, or get throws. Builds
	 * {"method":"deleteinsurance","params":{userid, insuranceid}}; restartLoader drops any earlier
	 * delete loader so this request always runs.
	 */
	public void doDeleteClick(int id) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "deleteinsurance");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("insuranceid", insurancearray.get(id).getInsurance_id());
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.INSURANCE_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request shape as delete, with an empty keyword and the page number sent as a string,
	 * for example "2".
	 */
	public void loadInsurancePage(int page) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "getinsurance");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("keyword", "");
			params.put("page", "" + page);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.INSURANCE_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GETINSURANCE_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The bar is shown only for deletes; if the view is not built yet, showProgess defers
		// showing it to onResume.
		if (id == DELETE_LOADER) {
			if (smoothProgressBar == null) {
				showProgess = true;
			} else if (!smoothProgressBar.isShown()) {
				smoothProgressBar.setVisibility(View.VISIBLE);
			}
		}
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	/**
	 * A response counts as success only when "success" equals "1", ignoring case; a missing key
	 * throws JSONException, which is caught and only printed.
	 */
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		System.out.print(data);
		try {
			if (smoothProgressBar != null) {
				smoothProgressBar.setVisibility(View.GONE);
			}
			if (data != null) {
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case GETINSURANCE_LOADER:
						setDataToList(data);
						break;
					case DELETE_LOADER:
						// rowid is looked up from the insurance id remembered when the delete
						// dialog opened. Resetting it to -1 after removal stops a later delete
						// response from removing a second row.
						rowid = findInsurance(deleteid);
						if (rowid != -1) {
							insurancearray.remove(rowid);
							mAdapter.notifyDataSetChanged();
							rowid = -1;
						}
						break;
					}
				} else {
					// Only page fetches roll back the page counter; a failed delete leaves paging
					// alone.
					if (loader.getId() == GETINSURANCE_LOADER)
						onPageLoadFailed();
					Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
				}
			} else {
				if (loader.getId() == GETINSURANCE_LOADER)
					onPageLoadFailed();
				// A null result means no usable response, so a generic alert replaces the server's
				// error text.
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page 1 replaces the list while later pages append, so 10 rows from page 1 plus 10 from page
	 * 2 give 20. Any missing key throws partway; rows parsed before that stay, and the catch still
	 * ends both list spinners.
	 */
	private void setDataToList(JSONObject dataToList) {
		try {
			JSONArray insurances = dataToList.getJSONArray("insuranceData");
			totalpage = dataToList.getInt("total");
			if (currentpage == 1) {
				insurancearray.clear();
			}
			JSONObject jobj;
			ins_type_arr.clear();
			for (int i = 0; i < insurances.length(); i++) {
				jobj = insurances.getJSONObject(i);
				InsuranceList insurance = new InsuranceList();
				insurance.setJsonObject(jobj);
				insurance.setInsurance_id(jobj.getString("insurance_id"));
				insurance.setPlan_name(jobj.getString("plan_name"));
				insurance.setCoverage_type(jobj.getString("coverage_type"));
				insurance.setGroup_number(jobj.getString("group_number"));
				insurance.setPlan_code(jobj.getString("plan_code"));
				insurance.setSucbscriber_name(jobj.getString("sucbscriber_name"));
				insurance.setSucbscriber_number(jobj.getString("sucbscriber_number"));
				// Both date fields pass through App's convertDateFormat before being stored; the
				// other fields are copied as received.
				insurance.setDob(App.getApp().convertDateFormat(jobj.getString("dob")));
				insurance.setExpiration_date(App.getApp().convertDateFormat(jobj.getString("expiration_date")));
				insurance.setPhone(jobj.getString("phone"));
				insurance.setEmail(jobj.getString("email"));
				insurance.setAlternate_email(jobj.getString("alternate_email"));
				insurance.setAddress(jobj.getString("address"));
				insurance.setStatus(jobj.getString("status"));
				insurance.setCreation_date(jobj.getString("creation_date"));
				insurance.setInsurance_type(jobj.getString("insurance_type"));
				insurancearray.add(insurance);
			}
			JSONArray jarr_ins_type = dataToList.getJSONArray("insuranceType");
			for (int j = 0; j < jarr_ins_type.length(); j++) {
				jobj = jarr_ins_type.getJSONObject(j);
				ins_type_arr.add(jobj.getString("insurance_type"));
			}
			mAdapter.notifyDataSetChanged();
			insurancelist.onLoadMoreComplete();
			insurancelist.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
			insurancelist.onLoadMoreComplete();
			insurancelist.onRefreshComplete();
		}
	}

	/**
	 * Undoes the increment made by onLoadMore so the same page is requested next time, for example
	 * 3 back to 2, but never goes below 1.
	 */
	private void onPageLoadFailed() {
		if (currentpage > 1) {
			currentpage = currentpage - 1;
		}
		insurancelist.onLoadMoreComplete();
		insurancelist.onRefreshComplete();
	}

	/**
	 * Linear search for the first row with a matching id; returns -1 when none matches, such as
	 * after a reload dropped the row.
	 */
	private int findInsurance(String insuranceId) {
		for (int i = 0; i < insurancearray.size(); i++) {
			if (insurancearray.get(i).getInsurance_id().equals(insuranceId)) {
				return i;
			}
		}
		return -1;
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doc_add_new_rec:
			Intent intent = new Intent(getActivity(), AddNewInsurance.class);
			intent.putExtra("is_add", "true");
			// Started from the parent fragment, so the result is delivered through the parent's
			// onActivityResult.
			getParentFragment().startActivityForResult(intent, EDIT_INSURANCE_INTENT);
			break;
		}
	}

	/**
	 * id is the adapter position of the tapped row; the edit screen receives the row's whole
	 * stored JSON.
	 */
	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		InsuranceList item = (InsuranceList) mAdapter.getItem(id);
		Intent docIntent = new Intent(getActivity(), AddNewInsurance.class);
		docIntent.putExtra("ins_json", item.getJsonObject().toString());
		docIntent.putExtra("is_editable", "true");
		getParentFragment().startActivityForResult(docIntent, EDIT_INSURANCE_INTENT);

		return false;
	}

	/**
	 * Any request code with RESULT_OK reloads from page 1, which clears and rebuilds the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			currentpage = 1;
			loadInsurancePage(currentpage);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the list, then shows a progress bar that onCreateLoader deferred because the
		// view did not exist yet.
		mAdapter.notifyDataSetChanged();
		if (showProgess) {
			smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess = false;
		}
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		// Passes this fragment as the dialog's listener, so the Yes and No choices arrive in
		// onMessage.
		Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title), getString(R.string.delete_dialog), true, "Yes", true, "No", true, this);
		DialogFragment df = GenericDialog.newInstance(bundle);
		// Attached to the child fragment manager, unlike the alert dialogs, which go on the
		// activity's.
		df.show(getChildFragmentManager().beginTransaction(), "Msg");
		// Remember the insurance id so the confirm callback and the delete response both act
		// on the same row, wherever it sits after a reload.
		rowid = id;
		deleteid = insurancearray.get(id).getInsurance_id();
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			InsuranceList item = (InsuranceList) parent.getItemAtPosition(position);
			Intent docIntent = new Intent(getActivity(), AddNewInsurance.class);
			docIntent.putExtra("is_detail", "true");
			docIntent.putExtra("detail_json", item.getJsonObject().toString());
			// Started from this fragment, not the parent, so its result comes to onActivityResult
			// here.
			startActivityForResult(docIntent, INSURANCE_DETAIL_INTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMessage(int id, Bundle data, int which, String input, Object identifier) {
		switch (id) {
		case 1:
			// Dialog button id 1 confirms the delete of the row holding the remembered insurance id.
			rowid = findInsurance(deleteid);
			if (rowid != -1)
				doDeleteClick(rowid);
			break;
		}
		// Any other button id, such as No, leaves the list unchanged.
		return false;
	}

	/**
	 * With totalpage 3 and currentpage 3, the page becomes 4, which is over the cap, so only the
	 * load-more spinner is stopped.
	 */
	@Override
	public void onLoadMore() {
		currentpage = currentpage + 1;
		if (currentpage <= totalpage) {
			loadInsurancePage(currentpage);
		} else {
			insurancelist.onLoadMoreComplete();
		}
	}

	/**
	 * Resetting to page 1 makes setDataToList clear the list before the new rows arrive.
	 */
	@Override
	public void onRefresh() {
		currentpage = 1;
		loadInsurancePage(1);
	}
}
