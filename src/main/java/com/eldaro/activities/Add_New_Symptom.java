/*
 * Lets the user add or edit a symptom entry and its status and linked conditions, then submits it
 * to the server through the support loader framework. Setup fills the views and asks for the
 * status list, and intent extras can switch the screen into edit mode for either a catalogue
 * ("real") symptom or a free-text ("other") one. Picking a symptom enables the sub-symptom field
 * and loads the user's conditions. Every network call goes through restartLoader, and
 * onLoadFinished routes each reply by loader id to the code that fills the shared lists and
 * adapters. Saving builds a JSON body from the selected state.
 */
package com.eldaro.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.adapters.AutoCompleteAdapter;
import com.eldaro.fragments.history.SymptomsFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.SymptomList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.DelayAutoCompleteTextView;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_New_Symptom extends FragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>,IMessenger {
	/**
	 * Loader ids; the four here resolve to 4370 to 4373, and onLoadFinished switches on them to
	 * route each reply.
	 */
	private static final int GETSYMPTOMLIST = 4369 + 1;
	private static final int GETSUBSYMPTOMLIST = 4369 + 2;
	private static final int SAVESYMPTOM = 4369 + 3;
	private static final int CONDITIONLIST = 4369 + 4;
	private TextView add_condition,savesymptom,symptom_name;
	private DelayAutoCompleteTextView selectsymptom;
	private DelayAutoCompleteTextView selectsubsymptom;
	private Spinner selectstatus,otherstatus;
	private SmoothProgressBar smoothProgressBar;
	private boolean showProgess = false;
	private LinearLayout llayoutbtn;
	/**
	 * is_editable marks edit mode, and isothersym marks that the edited entry is a free-text
	 * symptom, which makes doPositiveClick send editothersymptoms.
	 */
	private boolean is_editable = false,isothersym=false;
	private EditText other_symptom;
	SimpleAdapter condAdapter,statusAdapter;
	private ListView lvcondlist;
	Bundle bundle;
	/**
	 * Resolves to 4377, so it stays distinct from the four ids above.
	 */
	private static final int GETSTATUSLIST = GETSYMPTOMLIST+7;
	/**
	 * Server ids of the chosen symptom, sub-symptom and edited free-text row; they are sent
	 * instead of the visible text when saving.
	 */
	String symptom = "",subsymptom = "",otherSymp = "",othersymid="";
	private static final int SHOW_DIALOG =   1;
	private ArrayList<HashMap<String, String>> statusData;
	SymptomList symptomList;
	/**
	 * Backing data for condAdapter; it is cleared and refilled in place so the adapter built in
	 * onCreate stays bound to it.
	 */
	public ArrayList<HashMap<String, String>> cond_arr_list = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> symptom_array = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> sub_symptom_array = new ArrayList<HashMap<String, String>>();
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_symptom);
		findAllView();
		applyTheme();
		
		// Each row shows only common_name, but doPositiveClick reads condition_id from the same
		// list by position.
		condAdapter = new SimpleAdapter(this, cond_arr_list, R.layout.symptom_cond_listitem, new String[] {"common_name" }, new int[] { android.R.id.text1 });
		lvcondlist.setAdapter(condAdapter);
		if(getActionBar() !=null){
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}
		// Symptom selection starts not clickable; a successful GETSYMPTOMLIST reply or edit mode
		// turns it back on.
		selectsymptom.setClickable(false);
		llayoutbtn.setVisibility(View.GONE);
		// Requested here and again inside filldata, so the status spinners may be refilled more
		// than once; setStatusList clears statusData first, which avoids duplicates.
		getStatusList();
		filldata();
	}
	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
		switch (id){
		case SHOW_DIALOG:
			break;
		default:
			break;
	    }
		return false;
	}
	/**
	 * Edit mode is entered only when the extras contain the key is_editable, and the entry is then
	 * read from the serializable "item" extra.
	 */
	private void filldata() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("is_editable")) {
				symptomList = (SymptomList) bundle.getSerializable("item");
				is_editable = true;
				savesymptom.setText(getString(R.string.updatesymptom));
				if(getActionBar() !=null)getActionBar().setTitle(getString(R.string.editsymptom));
				selectsymptom.setClickable(true);
				selectsymptom.setEnabled(true);
				// A catalogue symptom shows the symptom, sub-symptom and condition controls and
				// hides the free-text field and its status.
				if(symptomList.getSymptom_type().equalsIgnoreCase("real")){
					getStatusList();
					llayoutbtn.setVisibility(View.VISIBLE);
					// The stored name may be empty or the literal text "null", and both are
					// treated as having no value.
					if(!symptomList.getSymptoms_name().equalsIgnoreCase("")&&!symptomList.getSymptoms_name().equalsIgnoreCase("null")){
					selectsymptom.setText(symptomList.getSymptoms_name().trim());
					symptom_name.setText(symptomList.getSymptoms_name().trim()); 
					symptom = symptomList.getSymtoms_id();
					}
					if(!symptomList.getSub_symptoms_name().equalsIgnoreCase("")&&!symptomList.getSub_symptoms_name().equalsIgnoreCase("null")){
						selectsubsymptom.setText(symptomList.getSub_symptoms_name());
						subsymptom = symptomList.getSub_symtoms_id();	
					}
					selectsubsymptom.setThreshold(1);
					// The sub-symptom adapter is built with the restored symptom id, so
					// suggestions are scoped to that symptom as in the item click path.
					selectsubsymptom.setAdapter(new AutoCompleteAdapter(Add_New_Symptom.this,sub_symptom_array,
							R.layout.autocomplete_item, new String[] { "sub_common_name" },
							new int[] { R.id.item }, 5,symptom));
						// Fetches the condition list, whose reply later checks the saved
						// conditions through setEditCondList.
						doConditionSearch();	
					other_symptom.setVisibility(View.GONE);
					otherstatus.setVisibility(View.GONE);
					selectsymptom.setEnabled(true);
					selectsymptom.setTextColor(Color.BLACK);
					selectsubsymptom.setEnabled(true);
				}else if(symptomList.getSymptom_type().equalsIgnoreCase("other")){
					otherstatus.setVisibility(View.VISIBLE);
					other_symptom.setVisibility(View.VISIBLE);
					other_symptom.setEnabled(false);
					other_symptom.setClickable(false);
					if (!symptomList.getSymptoms_name().equalsIgnoreCase("") && !symptomList.getSymptoms_name().equalsIgnoreCase("null")) {
						other_symptom.setText(symptomList.getSymptoms_name());
						symptom = symptomList.getSymtoms_id();
					}
					isothersym = true;
					othersymid = symptomList.getId();
					selectsymptom.setVisibility(View.GONE);
					getStatusList();
				}
			}

		} else {
			getStatusList();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void applyTheme() {
		Theme theme = Theme.getInstance(this);
		// Needs savesymptom from findAllView, which is why onCreate calls findAllView first.
		savesymptom.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}
	/**
	 * Must run after cond_arr_list is filled, because it matches by position; setCondtoList calls
	 * it right after refreshing the list.
	 */
	private void setEditCondList(){
		if(is_editable){
			if(symptomList.getCondition_name() != null && !symptomList.getCondition_name().equals("")){
				try {
					// The stored condition names arrive as a JSON array string of objects with
					// common_name, for example [{"common_name":"Asthma"}].
					JSONArray jrr=new JSONArray(symptomList.getCondition_name());
					for(int i=0;i<jrr.length();i++){
						for(int j=0;j<cond_arr_list.size();j++){ 
							// Names are matched without regard to case, and each match checks the
							// list row at the same index j.
							if(jrr.getJSONObject(i).getString("common_name").equalsIgnoreCase(cond_arr_list.get(j).get("common_name"))){
								lvcondlist.setItemChecked(j, true);
							}
						}
					}
					} 
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Binds views and wires the two autocomplete fields and the status adapter; onCreate runs it
	 * before anything reads these fields.
	 */
	private void findAllView() {
		savesymptom =findViewById(R.id.save_condition);
		selectsymptom = findViewById(R.id.selectcond);
		selectsubsymptom = findViewById(R.id.spnr_subcond);	
		selectstatus =findViewById(R.id.spnr_status);
		otherstatus = findViewById(R.id.other_sym_status); 
		symptom_name = findViewById(R.id.condition_name);
		lvcondlist = findViewById(R.id.lvCheckBox);
		smoothProgressBar =findViewById(R.id.google_now);
		llayoutbtn = findViewById(R.id.llayoutbtn);
		other_symptom =findViewById(R.id.other_symptom);
		savesymptom.setOnClickListener(this);
		// A static flag on SymptomsFragment hides the free-text symptom and its status when that
		// fragment has already set it.
		if(SymptomsFragment.othersympresent){
			otherstatus.setVisibility(View.GONE);
			other_symptom.setVisibility(View.GONE);
		}
		// The sub-symptom field stays disabled until a symptom is picked, since its adapter needs
		// the symptom id.
		selectsubsymptom.setEnabled(false);
		
	        selectsymptom.setThreshold(1);
			
	        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this,symptom_array,
					R.layout.autocomplete_item, new String[] { "common_name" },
					new int[] { R.id.item }, 4);		
			selectsymptom.setAdapter(adapter);
			selectsymptom.setLoadingIndicator((android.widget.ProgressBar) findViewById(R.id.pb_loading_indicator));
			// Picking a symptom stores its id, clears any earlier sub-symptom, reveals the
			// condition and save area, hides the keyboard, and rebuilds the sub-symptom adapter
			// for the new id.
			selectsymptom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
	            	HashMap<String, String> symptomRow = (HashMap<String, String>) adapterView.getItemAtPosition(position);
	                selectsymptom.setText(symptomRow.get("common_name"));
	                symptom_name.setText(symptomRow.get("common_name")); 
	                symptom =symptomRow.get("id");
	                selectsubsymptom.setText("");
	                subsymptom = "";
					llayoutbtn.setVisibility(View.VISIBLE);
	                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    			imm.hideSoftInputFromWindow(selectsymptom.getWindowToken(), 0);
	    			selectsubsymptom.setEnabled(true);
	    			selectsubsymptom.setThreshold(1);  			
	    			AutoCompleteAdapter subadapter = new AutoCompleteAdapter(Add_New_Symptom.this,sub_symptom_array,
	    					R.layout.autocomplete_item, new String[] { "sub_common_name" },
	    					new int[] { R.id.item }, 5,symptom);		
	    			selectsubsymptom.setAdapter(subadapter);
	    			// Conditions are fetched per pick; the request does not include the symptom
	    			// id.
	    			doConditionSearch();
	            }
	        }); 
			selectsubsymptom.setLoadingIndicator((android.widget.ProgressBar) findViewById(R.id.subsymp_loading_indicator));
			selectsubsymptom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
	            	HashMap<String, String> subSymptomRow = (HashMap<String, String>) adapterView.getItemAtPosition(position);
	                
	            	selectsubsymptom.setText(subSymptomRow.get("sub_common_name"));
	                // Only the id is kept for saving; the text is used just to decide whether to
	                // send it.
	                subsymptom = subSymptomRow.get("sub_id");
	            }
	        }); 
			// Both status spinners share this one list and adapter, so a single reply fills both.
			statusData = new ArrayList<HashMap<String, String>>();
			statusAdapter = new SimpleAdapter(this, statusData, R.layout.appointment_spinner_item, new String[] {"status" }, new int[] { R.id.item });
	
			selectstatus.setAdapter(statusAdapter);		
			otherstatus.setAdapter(statusAdapter);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save_condition:
			// The save passes validation if either the catalogue symptom or the free-text symptom
			// has non-blank text.
			if (selectsymptom.getText().toString().trim().equalsIgnoreCase("") && other_symptom.getText().toString().trim().equalsIgnoreCase("")){
				Toast.makeText(this, getResources().getString(R.string.pls_slct_symp), Toast.LENGTH_SHORT).show();
			}else{
				if (ConstantUtil.isNetworkAvailable(Add_New_Symptom.this)) {
					doPositiveClick();		
				} else 
					Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

		// Shows the progress bar for any request; the flag is set only when the bar view is
		// missing.
		if (smoothProgressBar == null) {
			showProgess = true;
		} else if (!smoothProgressBar.isShown()) {
			smoothProgressBar.setVisibility(View.VISIBLE);
		}
		NetworkLoader loader;
		switch (id) {
		case SAVESYMPTOM:
			// The save uses mode 1 of NetworkLoader with the JSON body; every other id uses mode
			// 2, where json_req_str is absent and getString yields null.
			loader = new NetworkLoader(this,bundle.getString(WebUtils.URL_PARAM),bundle.getString("json_req_str"), 1);
			break;
		default:
			loader = new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"),
					2);
			break;
		}
		return loader;
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			if(smoothProgressBar !=null)smoothProgressBar.setVisibility(View.GONE);
			if (data != null) {
				// The server reports success as the string "1"; for any other value errstr is
				// shown as a toast.
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case GETSYMPTOMLIST:
						selectsymptom.setClickable(true);
						break;
					case GETSTATUSLIST:
						setStatusList(data);
						break;
					case SAVESYMPTOM:
						Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
						// RESULT_OK lets the caller know to refresh before this screen closes.
						setResult(RESULT_OK);
						finish();
						break;
					case CONDITIONLIST:
						setCondtoList(data);
						break;
					default:
						break;
					}
				} else {
					if(data.getString("errstr").equalsIgnoreCase("No result found")){
						Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();	
					}else{
					Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// A null reply, such as a failed request, shows an alert dialog through handler
				// rather than a toast.
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
						R.string.alert_message, false, false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds statusData with a "Select Status" placeholder at position 0 whose id is empty, so
	 * choosing it sends an empty status.
	 */
	private void setStatusList(JSONObject data) {
		try { 
			JSONArray jStatusData = data.getJSONArray("resultArr");
			if (jStatusData != null) {
				statusData.clear();
				HashMap<String, String> hm0 = new HashMap<String, String>();
				hm0.put("status", "Select Status");
				hm0.put("id", "");
				hm0.put("type", "");
				statusData.add(hm0);
				int index=0;
				for (int i = 0; i < jStatusData.length(); i++) {
					HashMap<String, String> hm = new HashMap<String, String>();	
					if(is_editable){
						// index is i+1 because of the placeholder; if the saved status equals the
						// third entry (i=2), both spinners select position 3. With no match they
						// stay on the placeholder.
						if(symptomList.getSympStatus().equals(jStatusData.getJSONObject(i).getString("status"))){
							index = i+1;
						}
					}
					hm.put("status", jStatusData.getJSONObject(i).getString("status"));
					hm.put("id", jStatusData.getJSONObject(i).getString("id"));
					hm.put("type", jStatusData.getJSONObject(i).getString("type"));
					statusData.add(hm);
				}
				statusAdapter.notifyDataSetChanged();
				selectstatus.setSelection(index);
				otherstatus.setSelection(index);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Replaces the condition rows with the user's conditions from user_Conditions and enables
	 * multiple checks, then restores saved checks in edit mode.
	 */
	private void setCondtoList(JSONObject dataToList) {
		if (dataToList != null) {

			try {
				JSONArray jUserConditions = dataToList.getJSONArray("user_Conditions");
				cond_arr_list.clear();
				if (jUserConditions != null) {
					for (int i = 0; i < jUserConditions.length(); i++) {
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("condition_id",jUserConditions.getJSONObject(i).getString("condition_id"));
						hm.put("common_name", jUserConditions.getJSONObject(i).getString("common_name"));
						cond_arr_list.add(hm);
					}
				}
				lvcondlist.setVisibility(View.VISIBLE);
				lvcondlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				condAdapter.notifyDataSetChanged();
				if (is_editable) {
					setEditCondList();
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	private void doPositiveClick() {
		try {
			JSONObject params = new JSONObject();
			JSONObject jsonObject = new JSONObject();
			if(!isothersym){
				// Checked ids are joined with a trailing comma, so checked ids 7 and 12 give
				// "7,12,", and no checks give an empty string.
				StringBuilder conditionStr=new StringBuilder();
				for(int i=0;i<lvcondlist.getAdapter().getCount();i++){
					if(lvcondlist.isItemChecked(i)){
						conditionStr .append(cond_arr_list.get(i).get("condition_id"));
						conditionStr .append(",");
					}
				}	
				params.put("user_id",App.getString(App.PREF.USERID, ""));
				params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
				// getSelectedItemPosition is -1 when nothing is selected, which sends "";
				// otherwise the id is looked up in statusData at that position.
				params.put("symptoms_status", selectstatus.getSelectedItemPosition()<0?"":statusData.get(selectstatus.getSelectedItemPosition()).get("id"));
				// The sub-symptom id is sent only while its field still has text, so clearing the
				// field drops it.
				if (!selectsubsymptom.getText().toString().trim().equalsIgnoreCase("")) params.put("subsymptoms", subsymptom);
				params.put("user_other_symptoms", other_symptom.getText().toString().trim());
				params.put("other_symptoms_status", otherstatus.getSelectedItemPosition()<0?"":statusData.get(otherstatus.getSelectedItemPosition()).get("id"));
				params.put("user_condition", conditionStr);
				if(is_editable){
					// Editing sends the id as symptom_id, while adding sends it as symptoms_list.
					if (!selectsymptom.getText().toString().trim().equalsIgnoreCase("")) params.put("symptom_id", symptom);
					jsonObject.put("method", "editsymptoms");
				}else{
					if (!selectsymptom.getText().toString().trim().equalsIgnoreCase(""))  params.put("symptoms_list", symptom);
					jsonObject.put("method", "addsymptoms");
				}
			}else{
				jsonObject.put("method", "editothersymptoms");
				params.put("user_id",App.getString(App.PREF.USERID, ""));
				params.put("user_other_symptoms", other_symptom.getText().toString().trim());
				params.put("id", ""+othersymid);
				params.put("status", otherstatus.getSelectedItemPosition()<0?"":statusData.get(otherstatus.getSelectedItemPosition()).get("id"));
			}
			jsonObject.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.SYMPTOMS);
			bundle.putString("json_req_str", jsonObject.toString());
			// restartLoader discards any earlier loader with this id, so a repeated tap starts a
			// fresh save.
			getSupportLoaderManager().restartLoader(SAVESYMPTOM, bundle, this);

		} catch (JSONException jsnex) {
			jsnex.printStackTrace();
		}
	}
	/**
	 * Shows queued alert dialogs on the main thread; commitAllowingStateLoss lets the dialog be
	 * added even after the activity state is saved.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
				break;

			default:
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Requests the symptom status list as a query on the history endpoint, and the reply is routed
	 * to setStatusList.
	 */
	public void getStatusList() {
		if (ConstantUtil.isNetworkAvailable(Add_New_Symptom.this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=getstatuslist");
			sb.append("&user_id=").append(App.getString(App.PREF.USERID, ""));
			sb.append("&key=symptom");
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY + sb.toString());
			getSupportLoaderManager().restartLoader(GETSTATUSLIST, bundle, this);
		} else {
			Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Requests the user's conditions on the history endpoint, and the CONDITIONLIST reply is
	 * routed to setCondtoList.
	 */
	public void doConditionSearch() {
		if (ConstantUtil.isNetworkAvailable(Add_New_Symptom.this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=getuserconditions");
			sb.append("&user_id=").append(App.getString(App.PREF.USERID, ""));
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY + sb.toString());
			getSupportLoaderManager().restartLoader(CONDITIONLIST, bundle, this);
		} else {
			Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}

}
