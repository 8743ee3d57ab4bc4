/*
 * Fragment that shows the user's immunization records as a paged, pull-to-refresh list built from
 * JSON responses of network loaders. onCreateView first shows the cached first-page response, then
 * starts a refresh. onRefresh and onLoadMore call getimmunizationData, and onLoadFinished sends
 * the result to setDataToList by loader id. Adapter buttons open the add/edit activity or a delete
 * dialog, and the dialog's answer runs doDeleteClick. These paths share currentpage, totalpage,
 * rowid and the row list.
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

public class ImmunizationFrag extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,LoaderManager.LoaderCallbacks<JSONObject>,OnButtonClick,IMessenger,PullAndLoadListView.OnLoadMoreListener,PullToRefreshListView.OnRefreshListener
{

	PullAndLoadListView immunizationlist;
	private HistoryAdapter mAdapter;
	private Button add_new_immunization;
	/**
	 * Rows backing mAdapter, the same list given to it in onCreate; setDataToList and the delete
	 * branch change it in place and then call notifyDataSetChanged.
	 */
	private ArrayList<ImmunizationList> immunizationLists = new ArrayList<ImmunizationList>();
	private ProgressDialog pd;
	private SmoothProgressBar smoothProgressBar;
	private boolean showProgess = false;
	private static final int GETIMMUNIZATION_LOADER = 4164;
	/**
	 * One-based page to request next; totalpage is the response's "total" field, and onLoadMore
	 * stops requesting once currentpage passes it.
	 */
	int currentpage = 1;
	int totalpage;

	/**
	 * Rebuilt on each parse that reaches "imunizationsType"; index 0 is always the "Select
	 * Immunization" entry with id "-1", and the server types follow.
	 */
	public static ArrayList<HashMap<String, String>> immun_type_array = new ArrayList<HashMap<String, String>>();
	protected static final int ADD_NEW_IMMUN_INTENT = 1001;
	protected static final int NON_EDIT_IMMUN_INTENT = 1101;
	private static final int DELETE_LOADER = 4145;
	/**
	 * Adapter position of the row the delete dialog was opened for; -1 means no delete is pending.
	 */
	int rowid = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new HistoryAdapter(getActivity(), immunizationLists,1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_immunization, container, false);
		View emptyView = view.findViewById(android.R.id.empty);
		immunizationlist = view.findViewById(R.id.immunizationlist);
		immunizationlist.setEmptyView(emptyView);
		smoothProgressBar = view.findViewById(R.id.google_now);
		add_new_immunization = view.findViewById(R.id.add_new_immunization);
		add_new_immunization.setOnClickListener(this);
		immunizationlist.setAdapter(mAdapter);
		immunizationlist.setOnItemClickListener(this);
		mAdapter.setClick(this);
		applyTheme();
		// Show cached data until the refresh completes
		try {
		// When the cached string is not a JSON object, the constructor throws, the catch logs it,
		// and the list stays empty until the refresh answers.
		setDataToList(new JSONObject(App.getString(App.PREF.IMUNIZATION,"")));
		} catch (JSONException e) {
			e.printStackTrace();
		}


		immunizationlist.setOnLoadMoreListener(this);
		immunizationlist.setOnRefreshListener(this);
		immunizationlist.prepareForRefresh();
		immunizationlist.onRefresh();

		return view;
	}

	private void applyTheme() {
		Theme theme = Theme.getInstance(getActivity());
		add_new_immunization.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));

	}

	/**
	 * Turns one page of response JSON into rows, appending to what is already there except on page
	 * 1, where the list is cleared first; e.g. 10 rows on screen plus a page-2 reply of 10 gives
	 * 20. Any missing key throws into the catch, which logs it. Rows parsed before the throw stay
	 * in the list. Either way the adapter is notified and both loading indicators are ended.
	 */
	private void setDataToList(JSONObject dataToList) {

		if(dataToList!=null){
		
			JSONArray jrr;
			try {
				jrr = dataToList.getJSONArray("userImunizations");
				// Read before the clear, so a reply without "total" leaves the old rows in place.
				totalpage=dataToList.getInt("total");
				if (currentpage == 1)immunizationLists.clear() ;
				if (jrr != null) {
					for (int i = 0; i < jrr.length(); i++){
						JSONObject jobj = jrr.getJSONObject(i);
						ImmunizationList immunization = new ImmunizationList();
						immunization.setId(jobj.getString("id"));
						immunization.setUser_id(jobj.getString("user_id"));
						immunization.setImmunization_id(jobj.getString("imunization_id"));
						immunization.setTaking_date(jobj.getString("taking_date"));
						immunization.setTaking_time(jobj.getString("taking_time"));
						immunization.setStatus(jobj.getString("status"));
						immunization.setImmunization_type(jobj.getString("imunization_type"));
						immunizationLists.add(immunization);

					}
				}

				// Parsed after the rows, so a reply lacking this array still keeps its rows but
				// leaves the old type list unchanged.
				JSONArray immunizationTypes = dataToList.getJSONArray("imunizationsType");

				if(immunizationTypes!=null) {
					immun_type_array.clear();
					HashMap<String,String> hm0=new HashMap<>();
					hm0.put("immun_id", "-1");
					hm0.put("immun_type","Select Immunization");
					immun_type_array.add(hm0);

					for(int i=0;i<immunizationTypes.length();i++) {
						HashMap<String,String> hm=new HashMap<>();
						hm.put("immun_id", immunizationTypes.getJSONObject(i).getString("id"));
						hm.put("immun_type", immunizationTypes.getJSONObject(i).getString("imunization_type"));
						immun_type_array.add(hm);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				immunizationlist.onLoadMoreComplete();
				immunizationlist.onRefreshComplete();
		}
		}
		mAdapter.notifyDataSetChanged();
		immunizationlist.onLoadMoreComplete();
		immunizationlist.onRefreshComplete();
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Only a delete shows the thin progress bar; list loads use the list's own refresh and
		// load-more indicators. The bundle must carry the URL and the "json_req_str" body set by
		// the request builders below.
		if(id == DELETE_LOADER) {
			if(smoothProgressBar==null) {
				showProgess = true;
			}
			else {
				if(!smoothProgressBar.isShown()) {
					smoothProgressBar.setVisibility(View.VISIBLE);

				}
			}

		}
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"),1);
	}



	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Hides the progress bar for every result. On a success of "1" the result is routed by
		// loader id. Otherwise the server's "errstr" is shown as a toast and a failed list load
		// rolls back its page.
		try {
			if(smoothProgressBar!=null) {
				smoothProgressBar.setVisibility(View.GONE);
			}
			if (data != null) {
				if (data.optString("success").equalsIgnoreCase("1")) {
					// A successful first-page list response overwrites the cache that
					// onCreateView reads.
					if (loader.getId() == GETIMMUNIZATION_LOADER && currentpage == 1) App.putString(App.PREF.IMUNIZATION,data.toString());
					switch (loader.getId()) {


						case DELETE_LOADER:
							// Removes by position, so it depends on the list not having been
							// reloaded between the dialog and this answer.
							if (rowid!=-1) {
								immunizationLists.remove(rowid);
								mAdapter.notifyDataSetChanged();
								rowid=-1;
								Toast.makeText(getActivity(),getString(R.string.immun_deleted),Toast.LENGTH_SHORT).show();
							}
							break;

						case GETIMMUNIZATION_LOADER:
							setDataToList(data);
							break;


						default:
							break;
					}
				}else {
					onImmunizationLoadFailed(loader);
					Toast.makeText(getActivity(),data.getString("errstr"),Toast.LENGTH_LONG).show();

				}
			}else{

				// A null result means no usable response came back, so a dialog is posted instead
				// of a toast.
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0,0));
				onImmunizationLoadFailed(loader);
			}
		}catch (JSONException e){ e.printStackTrace();}

		System.out.print(data);
	}

	/**
	 * Undoes the increment onLoadMore made, so the next load-more asks for the same page again;
	 * e.g. a failed page 3 sets currentpage back to 2. Delete failures are left untouched, so
	 * rowid keeps its value.
	 */
	private void onImmunizationLoadFailed(Loader<JSONObject> loader) {
		if (loader.getId() == GETIMMUNIZATION_LOADER) {
			if (currentpage > 1) currentpage--;
			immunizationlist.onLoadMoreComplete();
			immunizationlist.onRefreshComplete();
		}
	}

	private static final int SHOW_DIALOG = 1;
	/**
	 * Turns a SHOW_DIALOG message into a GenericDialog built from the message's bundle. It is
	 * skipped when the fragment has no activity. commitAllowingStateLoss lets the transaction go
	 * through even after the activity has saved its state.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DIALOG:
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					if(getActivity() != null) getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
					break;

				default:
					super.handleMessage(msg);
					break;
			}
		}
	};


	/**
	 * Builds {"method":"deleteimunization","params":{userid, imunizationid}} for the row at
	 * position id. It then sends it through DELETE_LOADER. restartLoader makes each delete a fresh
	 * request rather than replaying an earlier result.
	 */
	public void doDeleteClick(int id) {
		JSONObject jsonobj= new JSONObject();
		try {
			jsonobj.put("method","deleteimunization");
			JSONObject params= new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID,""));
			// The row's own id, as editimunization sends it. id must be a valid index into
			// immunizationLists.
			params.put("imunizationid", immunizationLists.get(id).getId());
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.IMMUNIZATION);
			bundle.putString("json_req_str",jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER, bundle, this);

		} catch (JSONException e){
			e.printStackTrace();
		}

	}

	/**
	 * Requests one page of records together with the type list; the page number is sent as a
	 * string. Restarting GETIMMUNIZATION_LOADER replaces any list request still in flight.
	 */
	public void getimmunizationData(int page){
		JSONObject jsonobj= new JSONObject();
		try {
			jsonobj.put("method", "getimunizations");
			JSONObject params= new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID,""));
			params.put("page",page+"");
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.IMMUNIZATION);
			bundle.putString("json_req_str",jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GETIMMUNIZATION_LOADER, bundle, this);

		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so an OK result from any launched activity reloads from
		// page 1, which clears the list when the reply arrives.
		if (resultCode == Activity.RESULT_OK){
			currentpage = 1;
			getimmunizationData(1);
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
		Intent intent=null;
		switch (v.getId()) {
			case R.id.add_new_immunization:
				intent=new Intent(getActivity(), AddNewImmunization.class);
				// Started from the parent fragment, which passes on the request code
				// ADD_NEW_IMMUN_INTENT.
				getParentFragment().startActivityForResult(intent, ADD_NEW_IMMUN_INTENT);
				break;

			default:
				break;
		}

	}


	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		Intent intent=null;
		ImmunizationList item = (ImmunizationList) mAdapter.getItem(id);
		intent = new Intent(getActivity(),AddNewImmunization.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", item);
		bundle.putString("is_editable","true");
		intent.putExtras(bundle);
		getParentFragment().startActivityForResult(intent, ADD_NEW_IMMUN_INTENT);
		return false;
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		// The dialog is given this fragment as its listener, and the answer comes back through
		// onMessage. rowid is stored so that a "Yes" knows which row to delete.
		Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title), getString(R.string.delete_dialog), true, "Yes", true, "No", true, this);
		DialogFragment df = GenericDialog.newInstance(bundle);
		df.show(getChildFragmentManager().beginTransaction(), "Msg");
		rowid=id;
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		return false;
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
		switch (id) {
			// Positive answer of the delete dialog
			case 1:
				doDeleteClick(rowid);
				break;

			default:
				break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row tap opens the record read-only: is_editable "false" and a request code of its own.
		ImmunizationList item = (ImmunizationList) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(),AddNewImmunization.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("item", item);
		bundle.putString("is_editable","false");
		intent.putExtras(bundle);
		getParentFragment().startActivityForResult(intent, NON_EDIT_IMMUN_INTENT);

	}

	@Override
	public void onLoadMore() {
		currentpage=currentpage+1;
		if(currentpage<=totalpage) {
			getimmunizationData(currentpage);

		}
		else {
			immunizationlist.onLoadMoreComplete();

		}

	}

	@Override
	public void onRefresh() {
		currentpage=1;
		getimmunizationData(currentpage);
	}
}
