/*
 * Shows the user's symptom history in a list with pull-to-refresh and load-more, fetched page by
 * page from the server through loaders told apart by id, and lets the user add, edit, view or
 * delete entries. Refresh and load-more both go through getSymptomData, which restarts the fetch
 * loader; onLoadFinished then dispatches by loader id to setDataToList or removes the row held in
 * rowid. Deleting takes two steps: the adapter's second button stores rowid and shows a confirm
 * dialog, and onMessage then picks the request by symptom type. currentpage and totalpage are
 * shared by the paging callbacks, and a failed fetch rolls currentpage back.
 */
package com.eldaro.fragments.history;

import android.app.Activity;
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
import com.eldaro.activities.Add_New_Symptom;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.adapters.HistoryAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.SymptomList;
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

public class SymptomsFragment extends BaseFragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick, IMessenger,
		PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {
	PullAndLoadListView symptomListView;
	private Button add_new_symp;
	/**
	 * Activities are started from the parent fragment with this code; onActivityResult here checks
	 * only RESULT_OK, not the request code.
	 */
	protected static final int ADD_NEW_SYMP_INTENT = 1005;
	private HistoryAdapter mAdapter;
	private SmoothProgressBar smoothProgressBar;
	/**
	 * onLoadFinished switches on these three ids, and onPageLoadFailed acts only on the fetch id.
	 */
	private static final int GETSYMPTOM_LOADER = 151;
	private static final int DELETE_LOADER = 4245;
	private static final int DELETE_OTHER_LOADER = 4246;
	View emptyView;
	/**
	 * Static, so its value is shared by every instance. othersympresent becomes true when a loaded
	 * row has type "other" and false after an "other" delete succeeds.
	 */
	public static ArrayList<HashMap<String, String>> symp_type_array = new ArrayList<HashMap<String, String>>();
	public static boolean othersympresent = false;
	/**
	 * totalpage comes from the response's "total" field and is compared with currentpage in
	 * onLoadMore, so it counts pages.
	 */
	int currentpage = 1, totalpage;

	private void applyTheme() {

		Theme theme = Theme.getInstance(getActivity());

		add_new_symp.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0,0,0));
	}

	private ArrayList<SymptomList> symplists = new ArrayList<SymptomList>();
	/**
	 * -1 means no delete is pending. onButtonClick2 sets it, and the delete loaders use it and
	 * reset it.
	 */
	int rowid = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter wraps symplists itself, so setDataToList clears and refills that list in
		// place instead of replacing it.
		mAdapter = new HistoryAdapter(symplists, getActivity(), 4, 2);
	}

	private void setDataToList(JSONObject dataToList) {
		if (dataToList != null) {
			try {
				JSONArray jrr = dataToList.getJSONArray("user_Symptoms");
				// getJSONArray and getInt throw if a key is missing; the catch below then skips
				// the rows, but the completion calls at the end still run.
				totalpage = dataToList.getInt("total");
				// Page 1 replaces the list and later pages append. A refresh sets currentpage to
				// 1, which clears the list; load-more then asks for page 2, and its rows are added
				// after the first page's.
				if (currentpage == 1) {
					symplists.clear();
				}

				if (jrr != null) {

					for (int i = 0; i < jrr.length(); i++) {
						JSONObject jobj = jrr.getJSONObject(i);
						SymptomList symptomlist = new SymptomList();

						symptomlist.setSymptoms_name(jobj
								.getString("symptoms_name"));
						symptomlist.setSymtoms_id(jobj
								.getString("symtoms_id"));
						symptomlist.setId(jobj.getString("id"));
						symptomlist
								.setSub_symptoms_name(jobj
										.getString("sub_symptoms_name"));
						symptomlist.setSub_symtoms_id(jobj
								.getString("sub_symtoms_id"));
						symptomlist.setSymptom_type(jobj
								.getString("symptom_type"));
						symptomlist.setDescription(jobj
								.getString("description"));
						symptomlist.setSympStatus(jobj.getString("SympStatus"));
						// condition_name is kept as the text of its JSON array, not as parsed
						// values.
						symptomlist.setCondition_name(jobj.getJSONArray(
								"condition_name").toString());
						if (jobj.getString("symptom_type").equalsIgnoreCase(
								"other")) {
							othersympresent = true;
						}
						symplists.add(symptomlist);
					}

				}
			} catch (Exception e) {
				// A parse error partway through the array keeps the rows already added.
				e.printStackTrace();
			}
		}
		// Runs even when the data is null, so both list indicators always stop.
		mAdapter.notifyDataSetChanged();
		 symptomListView.onLoadMoreComplete();
		 symptomListView.onRefreshComplete() ;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_immunization, container,false);
		
		emptyView=view.findViewById(android.R.id.empty);
		
		symptomListView = view
				.findViewById(R.id.immunizationlist);
		symptomListView.setEmptyView(emptyView);

		smoothProgressBar = view
				.findViewById(R.id.google_now);
		add_new_symp = view
				.findViewById(R.id.add_new_immunization);
		add_new_symp.setOnClickListener(this);
		
		add_new_symp.setText(getString(R.string.add_new_symptom));
		symptomListView.setAdapter(mAdapter);
		
		symptomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SymptomList item=(SymptomList) parent.getAdapter().getItem(position);
				Intent intent=new Intent(getActivity(),HistoryDescription.class);
				intent.putExtra("description", item.getDescription());
				startActivity(intent);
			}
		});

		mAdapter.setClick(this);
		symptomListView.setOnLoadMoreListener(this);
		symptomListView.setOnRefreshListener(this);
		symptomListView.prepareForRefresh() ;
		symptomListView.onRefresh();
		applyTheme();
		return view;
	}
	
	private boolean showProgess = false;

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

		// The progress bar is shown only for deletes; fetches rely on the list's own refresh and
		// load-more indicators.
		if (id == DELETE_LOADER || id == DELETE_OTHER_LOADER) {
			if (smoothProgressBar == null) {
				showProgess = true;
			} else if (!smoothProgressBar.isShown()) {
				smoothProgressBar.setVisibility(View.VISIBLE);
			}
		}

		// All three loader ids are built the same way; only the URL and request text in the bundle
		// differ.
		return new NetworkLoader(getActivity(),
				bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
		
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

		try {

			if (smoothProgressBar != null)
				smoothProgressBar.setVisibility(View.GONE);
			if (data != null) {
				// Compares the "success" field as a string with "1"; any other value is treated as
				// a server error.
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {

					case GETSYMPTOM_LOADER:
						setDataToList(data);
						break;

					// rowid is reset to -1 after the removal, so a repeated callback with no
					// pending delete removes nothing. Only this branch shows the deleted toast.
					case DELETE_LOADER:
						if (rowid != -1) {
							symplists.remove(rowid);
							mAdapter.notifyDataSetChanged();
							rowid = -1;
							Toast.makeText(getActivity(),getString(R.string.symptom_deleted),Toast.LENGTH_SHORT).show();
							
						}
						break;
					case DELETE_OTHER_LOADER:
						if (rowid != -1) {
							symplists.remove(rowid);
							mAdapter.notifyDataSetChanged();
							rowid = -1;
						}
						othersympresent = false;
						break;
					default:
						break;

					}
				} else {
					// The server's "errstr" text is shown, then a failed fetch rolls back its
					// page.
					Toast.makeText(getActivity(), data.getString("errstr"),
							Toast.LENGTH_LONG).show();
					onPageLoadFailed(loader);
				}
			
			}else{
				// A null result is handled as a network failure: the empty view is restored and an
				// alert dialog is posted through the handler.
				symptomListView.setEmptyView(emptyView);
				onPageLoadFailed(loader);
				handler.sendMessage(App.createMessage(
						SHOW_DIALOG, R.string.aleart_title,
						R.string.alert_message, false, false, true, 0, 0));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.print(data);

	}

	/**
	 * Undoes the increment made by onLoadMore before it asked for a page. If page 3 fails,
	 * currentpage goes back to 2, so the next load-more asks for page 3 again; page 1 stays at 1.
	 */
	private void onPageLoadFailed(Loader<JSONObject> loader) {
		if (loader.getId() == GETSYMPTOM_LOADER) {
			if (currentpage > 1) {
				currentpage--;
			}
			symptomListView.onLoadMoreComplete();
			symptomListView.onRefreshComplete();
		}
	}

	/**
	 * The id is a position in symplists. This request sends the row's symptom id, while
	 * doOtherSympDeleteClick sends the row id.
	 */
	public void doDeleteClick(int id) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "updatesymptomsstatus");

			JSONObject params = new JSONObject();

			params.put("user_id", App.getString(App.PREF.USERID, ""));

			params.put("symptom_id", symplists.get(id).getSymtoms_id());

			jsonobj.put("params", params);

			Bundle bundle = new Bundle();

			bundle.putString(WebUtils.URL_PARAM, WebUtils.SYMPTOMS);
			bundle.putString("json_req_str", jsonobj.toString());

			// restartLoader drops any earlier loader with this id, so each call sends a new
			// request with the new bundle.
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER,
					bundle, this);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	public void doOtherSympDeleteClick(int id) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "deleteothersymptoms");

			JSONObject params = new JSONObject();

			params.put("user_id", App.getString(App.PREF.USERID, ""));

			params.put("id", symplists.get(id).getId());

			jsonobj.put("params", params);

			Bundle bundle = new Bundle();

			bundle.putString(WebUtils.URL_PARAM, WebUtils.SYMPTOMS);
			bundle.putString("json_req_str", jsonobj.toString());

			getActivity().getSupportLoaderManager().restartLoader(
					DELETE_OTHER_LOADER, bundle, this);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * The page number is sent as a string. Restarting GETSYMPTOM_LOADER means a newer page request
	 * replaces one still running.
	 */
	private void getSymptomData(int page) {

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "getusersymptoms");

			JSONObject params = new JSONObject();

			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("page", page +"");
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();

			bundle.putString(WebUtils.URL_PARAM, WebUtils.SYMPTOMS);
			bundle.putString("json_req_str", jsonobj.toString());

			getActivity().getSupportLoaderManager().restartLoader(
					GETSYMPTOM_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any successful result from the add or edit screen reloads from page 1, which clears the
		// list first.
		if (resultCode == Activity.RESULT_OK) {
			currentpage=1;
			getSymptomData(currentpage);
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
			Intent intent=new Intent(getActivity(),Add_New_Symptom.class);
			// Launched from the parent fragment, so the result is delivered through the parent.
			getParentFragment().startActivityForResult(intent,ADD_NEW_SYMP_INTENT);

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onButtonClick1(int id, Bundle data) {

		// Edit opens the same add screen with the item as a Serializable extra and the
		// "is_editable" flag set.
		SymptomList item = (SymptomList) mAdapter.getItem(id);
		Intent intent=new Intent(getActivity(),Add_New_Symptom.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("item", item);
		bundle.putString("is_editable","true");
		intent.putExtras(bundle);
		getParentFragment().startActivityForResult(intent,ADD_NEW_SYMP_INTENT);
		return false;
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		// This fragment is passed as the dialog's listener. rowid is stored now, and the choice
		// comes back later through onMessage.
		Bundle bundle = GenericDialog.createBundle(
				getString(R.string.popup_title),
				getString(R.string.delete_dialog), true, "Yes", true, "No",
				true, this);
		DialogFragment df = GenericDialog.newInstance(bundle);
		df.show(getChildFragmentManager().beginTransaction(), "Msg");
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

		switch (id) {

		// Message id 1 from the dialog deletes the stored row; any other id does nothing.
		case 1:
			try {
				SymptomList item = (SymptomList) mAdapter.getItem(rowid);

				// Rows of type "other" are deleted with deleteothersymptoms by row id, and other
				// rows with updatesymptomsstatus.
				if (item.getSymptom_type().equalsIgnoreCase("other")) {
					doOtherSympDeleteClick(rowid);
				} else {
					doDeleteClick(rowid);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;

		default:
			break;

		}

		return false;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				// The activity may be gone by the time the message runs. commitAllowingStateLoss
				// keeps the add from throwing after state has been saved.
				if (getActivity() != null)
					getActivity().getSupportFragmentManager()
							.beginTransaction().add(df, "Msg")
							.commitAllowingStateLoss();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private static final int SHOW_DIALOG = 1;

	@Override
	public void onLoadMore() {
		// currentpage is incremented before the check. With totalpage 3 and currentpage 3, it
		// becomes 4, which is over 3, so only the load-more indicator is stopped.
		currentpage++;
		if(currentpage <= totalpage){
			getSymptomData(currentpage);
		}else{
			symptomListView.onLoadMoreComplete(); ;
		}
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes setDataToList clear the list before it adds the new rows.
		currentpage=1;
		getSymptomData(currentpage);
		
		
	}

}
