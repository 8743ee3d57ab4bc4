/*
 * Shows a paged, pull-to-refresh list of the user's treatments fetched from a web service, and
 * lets the user open a description, add, edit or delete entries. Each request is a JSON object
 * holding a method name and params, put into a Bundle and started with restartLoader under a
 * loader id; onLoadFinished switches on that id to fill the list or drop a row. Paging state
 * (currentpage, totalpage) is shared by onRefresh, onLoadMore, setDataToList and
 * onTreatmentLoadFailed. rowid carries the row chosen for deletion from onButtonClick2, through
 * the confirm dialog's onMessage, to the delete result.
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
import com.eldaro.activities.Add_New_Treatment;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.adapters.HistoryAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.TreatmentList;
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

public class TreatmentFragment extends BaseFragment implements View.OnClickListener,LoaderManager.LoaderCallbacks<JSONObject>,OnButtonClick,IMessenger,PullAndLoadListView.OnLoadMoreListener,PullToRefreshListView.OnRefreshListener{
	
	/**
	 * Request code for the add and edit screens; onActivityResult does not check it, so any
	 * RESULT_OK reloads page 1.
	 */
	protected static final int ADD_NEW_TREAT_INTENT = 1006;
	public static ArrayList<HashMap<String,String>> treat_type_array = new ArrayList<HashMap<String,String>>();
	/**
	 * Static, so it is shared across instances: set when any loaded row has type "other", cleared
	 * after an other-treatment delete succeeds.
	 */
	public static boolean othertreatresent = false;
	
	private Button add_new_treatment;
	PullAndLoadListView treatmentListView;
	private HistoryAdapter mAdapter;
	/**
	 * Loader ids let onLoadFinished tell results apart; restartLoader with an id that is already
	 * running replaces that load.
	 */
	private static final int GETTREATMENT_LOADER = 153;
	private static final int DELETE_LOADER = 4247;
	private static final int DELETE_OTHER_LOADER = 4248;
	private static final int SHOW_DIALOG = 1;
	
	private ArrayList<TreatmentList> treatmentlists = new ArrayList<TreatmentList>();
	private ProgressDialog pd;
	private SmoothProgressBar smoothProgressBar;
	/**
	 * Index into treatmentlists of the row awaiting deletion, or -1 when none is pending.
	 */
	int rowid = -1;
	private boolean showProgess = false; 
	/**
	 * 1-based page last requested; totalpage comes from the response's "total" field and is the
	 * upper bound onLoadMore checks against.
	 */
	int currentpage = 1;
	int totalpage;
	
	private void applyTheme(){
		Theme theme = Theme.getInstance(getActivity());
		add_new_treatment.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0,0));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter wraps this same list instance, so in-place changes followed by
		// notifyDataSetChanged redraw the rows.
		mAdapter = new HistoryAdapter(treatmentlists,getActivity(),5,"");
	}
	
	/**
	 * Shows dialogs posted by onLoadFinished; commitAllowingStateLoss avoids an exception if state
	 * was already saved, and nothing is shown once detached.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				if(getActivity() != null){
					getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
				}
	};
	};
	
	
	
	/**
	 * Page 1 replaces the rows and later pages append. A missing key throws into the catch,
	 * keeping rows parsed so far. The adapter and both list indicators are updated even for null
	 * input, so the spinners always stop.
	 */
	private void setDataToList(JSONObject dataToList){
		if (dataToList != null) {
			JSONArray jrr;
			try {
				jrr = dataToList.getJSONArray("user_Treatment");
				totalpage = dataToList.getInt("total");
				if(currentpage == 1) treatmentlists.clear();
				
				if (jrr != null) {
					for (int i = 0; i < jrr.length(); i++){
						JSONObject jobj = jrr.getJSONObject(i);
						TreatmentList treatmentList = new TreatmentList();
						treatmentList.setTreatment_id(jobj
								.getString("treatment_id"));
						treatmentList.setId(jobj.getString("id"));
						treatmentList.setTreatment_name(jobj.getString("treatment_name"));
						treatmentList.setDescription(jobj.getString("description"));
						treatmentList.setSub_treatment_name(jobj.getString("sub_treatment_name"));
						treatmentList.setSub_treatment_id(jobj.getString("sub_treatment_id"));
						treatmentList.setTreatment_type(jobj.getString("treatment_type"));
						treatmentList.setTreat_status(jobj.getString("treat_status"));
						// The condition array is stored as its JSON text, not parsed.
						treatmentList.setCondition_name(jobj.getJSONArray("condition_name").toString());
						
						if(jobj.getString("treatment_type").equalsIgnoreCase("other")){
							othertreatresent = true;
						}						
						treatmentlists.add(treatmentList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAdapter.notifyDataSetChanged();
		treatmentListView.onLoadMoreComplete();
		treatmentListView.onRefreshComplete();
	}
		
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_immunization, container,false);
		
		View emptyView = view.findViewById(android.R.id.empty);
		// The layout and ids are shared with the immunization screen; only the button text
		// differs.
		treatmentListView = view.findViewById(R.id.immunizationlist);
		treatmentListView.setEmptyView(emptyView);
		smoothProgressBar = view.findViewById(R.id.google_now);
		add_new_treatment = view.findViewById(R.id.add_new_immunization);
		add_new_treatment.setOnClickListener(this);
		add_new_treatment.setText(getString(R.string.add_new_treatment));
		treatmentListView.setAdapter(mAdapter);
		treatmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,	int position, long id) {
				TreatmentList item = (TreatmentList) parent.getAdapter().getItem(position);
			        // Tapping a row opens HistoryDescription with just that row's description
			        // text.
			        Intent intent = new Intent(getActivity(),HistoryDescription.class);
			        intent.putExtra("description", item.getDescription());
			        startActivity(intent);

			}
		});
		mAdapter.setClick(this);
		applyTheme();
		
		
		treatmentListView.setOnRefreshListener(this);
		treatmentListView.setOnLoadMoreListener(this);
		
		// Starting a refresh here calls onRefresh, so page 1 is requested as soon as the view is
		// built.
		treatmentListView.prepareForRefresh();
		treatmentListView.onRefresh();
		return view;
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int loaderid, Bundle bundle) {
		
		// Only delete requests use the top progress bar; page loads rely on the list's own refresh
		// and load-more indicators.
		if(loaderid == DELETE_LOADER || loaderid == DELETE_OTHER_LOADER ){
			if(smoothProgressBar == null){
				showProgess = true;
			}else if(!smoothProgressBar.isShown()){
				smoothProgressBar.setVisibility(View.VISIBLE);
			}
		}
		// Every loader is a NetworkLoader posting the JSON string from the bundle to the URL from
		// the bundle.
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> widget) {
		
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// The progress bar is hidden for every result, whether it succeeded or not.
		try {
			if(smoothProgressBar != null){
				smoothProgressBar.setVisibility(View.GONE);
			}
			if(data != null){
				// Success is the string "1"; any other value shows the server's errstr and rolls
				// back paging.
				if(data.getString("success").equalsIgnoreCase("1")){
					switch(loader.getId()){
					case GETTREATMENT_LOADER:
						// The raw response is cached on each successful page load, so the
						// preference holds the last page fetched.
						App.putString(App.PREF.TREATMENT, data.toString()); // Setting  Treatment Json data
						setDataToList(data);
						break;
						
					case DELETE_LOADER:	
						// The row is removed locally only after the server confirms, and rowid is
						// reset so a later result cannot remove another row.
						if(rowid != -1 ){
							treatmentlists.remove(rowid);
							mAdapter.notifyDataSetChanged(); 
							 rowid = -1;										
							Toast.makeText(getActivity(), getString(R.string.treatment_deleted), Toast.LENGTH_SHORT).show();
						}
						break;
						
					case DELETE_OTHER_LOADER:						
						if(rowid != -1 ){
							treatmentlists.remove(rowid);
							mAdapter.notifyDataSetChanged(); 
							 rowid = -1;
						}
						// Cleared even when no row was pending.
						othertreatresent = false;
						break;
						}
					}else{
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
						onTreatmentLoadFailed(loader);
					}	
				}else{
					onTreatmentLoadFailed(loader);
					handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, 
							false, false, true, 0, 0));
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.print(data);
	}
	
	/**
	 * Only page loads are rolled back: after a failed load of page 3, currentpage returns to 2, so
	 * the next load-more asks for page 3 again.
	 */
	private void onTreatmentLoadFailed(Loader<JSONObject> loader){
		if(loader.getId() == GETTREATMENT_LOADER){
			if(currentpage > 1) currentpage--;
			treatmentListView.onLoadMoreComplete();
			treatmentListView.onRefreshComplete();
		}
	}
	
	/**
	 * id is an index into treatmentlists; a bad index throws and is caught, so no request is sent.
	 */
	public void doDeleteClick(int id){
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "updatetreatmentstatus");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("treatment_id",treatmentlists.get(id).getTreatment_id());
		
			jsonobj.put("params", params);
			
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.TREATMENT);
			bundle.putString("json_req_str", jsonobj.toString());
			
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER, bundle, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
/**
 * Rows of type "other" are deleted by their row "id", not by treatment_id.
 */
public void doOtherTreatDeleteClick(int id){
		
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "deleteothertreatments");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("id",treatmentlists.get(id).getId());
			
			jsonobj.put("params", params);
			
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.TREATMENT);
			bundle.putString("json_req_str", jsonobj.toString());
		
			getActivity().getSupportLoaderManager().restartLoader(DELETE_OTHER_LOADER, bundle, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The page number is sent as a string; restarting the same loader id means a refresh
	 * supersedes an in-flight load-more.
	 */
	private void getTreatmentData(int page){
		
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "getusertreatments");
			
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("page", (page+""));
			
			jsonobj.put("params", params);
			
		    Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.TREATMENT);
			bundle.putString("json_req_str", jsonobj.toString());
			
			getActivity().getSupportLoaderManager().restartLoader(GETTREATMENT_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode == Activity.RESULT_OK){
			currentpage =1;
			getTreatmentData(currentpage);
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
		switch(v.getId()){
		case R.id.add_new_immunization:
			Intent intent = new Intent(getActivity(),Add_New_Treatment.class);
			// Started through the parent fragment, so the result is delivered to the parent
			// fragment.
			getParentFragment().startActivityForResult(intent,ADD_NEW_TREAT_INTENT);
			break;
		}

	}

	@Override
	public boolean onButtonClick1(int rowid, Bundle data) {
		
		
		// Edit reuses the add screen, passing the row and the flag is_editable "true".
		TreatmentList item = (TreatmentList) mAdapter.getItem(rowid);
		
			Intent intent = new Intent(getActivity(),Add_New_Treatment.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", item);
			bundle.putString("is_editable", "true");
			intent.putExtras(bundle);
			getParentFragment().startActivityForResult(intent,ADD_NEW_TREAT_INTENT);
		return false;
	}

	@Override
	public boolean onButtonClick2(int position, Bundle data) {
		
		
		
		// Deletion only starts after the dialog calls back into onMessage; this method just
		// records the row.
		Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title), getString(R.string.delete_dialog), 
			true, "Yes", true, "No", true,this);
		DialogFragment df = GenericDialog.newInstance(bundle);
		df.show(getChildFragmentManager().beginTransaction(), "Msg");
	
		rowid = position;
		
	
		
		return false;
	}
	
	@Override
	public boolean onButtonClick3(int rowid, Bundle data) {
		return false;
	}

	@Override
	public boolean onMessage(int msgid, Bundle bundle, int stringResource, String string, Object obj) {
		
		// Only message id 1 starts a delete; the row's treatment type chooses between the two
		// delete requests.
		switch(msgid){
		case 1: 
		try{
			TreatmentList item = (TreatmentList) mAdapter.getItem(rowid);
			
			if(!item.getTreatment_type().equalsIgnoreCase("other"))
			doDeleteClick(rowid);
			else
			doOtherTreatDeleteClick(rowid);
		}catch(Exception e){
			e.printStackTrace();
		}
		break;
		
		}
		return false;
	}

	@Override
	public void onLoadMore() {
		// Incremented before the check: with totalpage 2 and currentpage 2 it becomes 3, no
		// request is sent and only the footer spinner is stopped.
		currentpage = currentpage+1;
		if(currentpage <= totalpage ) 
		getTreatmentData(currentpage);
		else
		treatmentListView.onLoadMoreComplete();
		
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts from page 1, and setDataToList then clears the old rows.
		currentpage = 1;
		getTreatmentData(currentpage);
	}

}
