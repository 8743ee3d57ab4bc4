/*
 * Screen for adding a new treatment entry or editing an existing one, then sending it to the
 * server. onCreate wires the views, then filldata reads the intent extras and picks one of three
 * modes: new entry, edit of a "real" treatment, or edit of an "other" treatment. Status and
 * condition lists are fetched through loaders. Each loader uses its own id, and onLoadFinished
 * switches on that id to fill statusData or cond_arr_list, whose adapters back the spinners and
 * the checkable list. On save, doPositiveClick builds a method/params JSON request from the stored
 * ids and widget state and restarts the save loader; a successful reply finishes the activity with
 * RESULT_OK.
 */
package com.eldaro.activities;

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
import com.eldaro.fragments.history.TreatmentFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.TreatmentList;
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

/**
 * The activity is its own click listener and its own loader callback, so every network result
 * comes back through onLoadFinished on this instance.
 */
public class Add_New_Treatment extends FragmentActivity  implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger{
	private DelayAutoCompleteTextView selecttreatment,selectsubtreatment;
	private Spinner selectstatus,otherstatus;
	private TextView  treatment_name;
	private LinearLayout llayoutbtn;
	private ListView lvcondlist;
	private TextView savetreatment;
	private boolean showProgess = false;
	/**
	 * Set only when editing an entry of type "other"; it switches doPositiveClick to the
	 * editothertreatments request.
	 */
	private boolean isOthertreat = false;
	/**
	 * True only when the extras carry "is_editable", and in that case treatmentList is set. Later
	 * code dereferences treatmentList whenever this flag is true.
	 */
	private boolean is_editable = false;
	private EditText other_treatment;
	/**
	 * Holds the id of the chosen treatment, not its name. It stays "" until a row is picked or
	 * edit mode fills it, and it is sent as treatment_id or treatment_list.
	 */
	String treatment = "";
	String subtreatment = "";
	String othertretid = "";
	private SmoothProgressBar smoothProgressBar;
	SimpleAdapter condAdapter;
	/**
	 * Backs a single adapter shared by both status spinners. Row 0 is always a placeholder whose
	 * id is "".
	 */
	private ArrayList<HashMap<String, String>> statusData;
	private SimpleAdapter statusAdapter;
	/**
	 * Backs condAdapter, so a list position here is the same position as the checked row in
	 * lvcondlist.
	 */
	public ArrayList<HashMap<String, String>> cond_arr_list = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String, String>> treatment_array = new ArrayList<HashMap<String,String>>();
	public ArrayList<HashMap<String, String>> sub_treatment_array = new ArrayList<HashMap<String,String>>();
	Bundle bundle;
	TreatmentList treatmentList;
	/**
	 * Loader ids; onLoadFinished uses loader.getId() to tell which request a reply belongs to.
	 */
	private static final int GETTREATMENTLIST = 4354;
	private static final int GETSUBTREATMENTLIST = 4355;
	private static final int SAVETREATMENT = 4356;
	private static final int CONDITIONLIST = 4357;
	private static final int GETSTATUSLIST = 4358;
	/**
	 * Message code the handler turns into a GenericDialog.
	 */
	private static final int SHOW_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_symptom);
		findAllView();
		applyTheme();
		condAdapter=new SimpleAdapter(this, cond_arr_list,R.layout.symptom_cond_listitem, new String[] { "common_name" },new int[] { android.R.id.text1 });
		lvcondlist.setAdapter(condAdapter);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}
		// The treatment field stays unclickable until edit mode enables it or a GETTREATMENTLIST
		// reply arrives.
		selecttreatment.setClickable(false);
		// The save-button area stays hidden until a treatment is picked or a real treatment is
		// being edited.
		llayoutbtn.setVisibility(View.GONE);
		filldata();

		
	}

	/**
	 * When extras exist but lack "is_editable", nothing is loaded here. Without extras, only the
	 * status list is fetched.
	 */
	private void filldata() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("is_editable")) {
				treatmentList = (TreatmentList) bundle.getSerializable("item");
				is_editable = true;
				savetreatment.setText(getString(R.string.update_treatment));
				if(getActionBar() != null) getActionBar().setTitle(getString(R.string.update_treatment));
				selecttreatment.setClickable(true);
				selecttreatment.setEnabled(true);
				// Type is compared ignoring case. Any type other than "real" or "other" gets only
				// the title and button-text changes made above.
				if(treatmentList.getTreatment_type().equalsIgnoreCase("real"))
				{
					getStatusList();
					llayoutbtn.setVisibility(View.VISIBLE);
					// An empty name or the literal text "null" counts as no name. The field then
					// shows only a hint and treatment stays "".
					if(treatmentList.getTreatment_name().equalsIgnoreCase("") || treatmentList.getTreatment_name().equalsIgnoreCase("null"))
					{
						selecttreatment.setHint("Treatment Name");
					}
					else
					{
						selecttreatment.setText(treatmentList.getTreatment_name());
						treatment_name.setText(treatmentList.getTreatment_name());
						// The id must be set before the sub-treatment adapter below is built,
						// because that adapter receives it.
						treatment = treatmentList.getTreatment_id();
					}
					
					if(treatmentList.getSub_treatment_name().equalsIgnoreCase("") || treatmentList.getSub_treatment_name().equalsIgnoreCase("null"))
					{
						selectsubtreatment.setHint("Sub Treatment Name");
					}
					else
					{
						selectsubtreatment.setText(treatmentList.getSub_treatment_name());
						subtreatment = treatmentList.getSub_treatment_id();
					}
					selectsubtreatment.setThreshold(1);
					selectsubtreatment.setAdapter(new AutoCompleteAdapter(Add_New_Treatment.this,sub_treatment_array, R.layout.autocomplete_item, new String[] { "sub_common_name" }, new int[] { R.id.item },7,treatment));
					// The condition reply reaches setCondtoList, which reapplies the saved
					// condition checks because is_editable is already true.
					doConditionSearch();
					
					other_treatment.setVisibility(View.GONE);
					otherstatus.setVisibility(View.GONE);
					selecttreatment.setEnabled(true);
					selecttreatment.setTextColor(Color.BLACK);
					
					selectsubtreatment.setEnabled(true);
				}
				else if(treatmentList.getTreatment_type().equalsIgnoreCase("other"))
				{
					other_treatment.setVisibility(View.VISIBLE);
					otherstatus.setVisibility(View.VISIBLE);
					// In "other" edit mode the name cannot be changed; only its status can.
					other_treatment.setEnabled(false);
					other_treatment.setClickable(false);
					
					if(!treatmentList.getTreatment_name().equalsIgnoreCase("") && !treatmentList.getTreatment_name().equalsIgnoreCase("null"))
					{
						other_treatment.setText(treatmentList.getTreatment_name());
						treatment = treatmentList.getTreatment_id();
					}
					isOthertreat = true;
					othertretid = treatmentList.getId();
					selecttreatment.setVisibility(View.GONE);
					// Loads statuses so otherstatus can be preselected from treatmentList.
					getStatusList();
				}
				
			}
			
		}else
		{
			getStatusList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void applyTheme(){
		Theme theme = Theme.getInstance(this);
		savetreatment.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	private void findAllView() {
		savetreatment = findViewById(R.id.save_condition);
		selecttreatment = findViewById(R.id.selectcond);
		selectsubtreatment = findViewById(R.id.spnr_subcond);
		selectstatus = findViewById(R.id.spnr_status);
		otherstatus = findViewById(R.id.other_sym_status);
		treatment_name = findViewById(R.id.condition_name);
		lvcondlist = findViewById(R.id.lvCheckBox);
		smoothProgressBar = findViewById(R.id.google_now);
		llayoutbtn = findViewById(R.id.llayoutbtn);
		other_treatment = findViewById(R.id.other_symptom);
		other_treatment.setHint(R.string.add_other_treat);
		savetreatment.setText(R.string.save_treatment);
		savetreatment.setOnClickListener(this);
		
		// A static flag in TreatmentFragment hides the other-treatment input and its status
		// spinner.
		if(TreatmentFragment.othertreatresent)
		{
			other_treatment.setVisibility(View.GONE);
			otherstatus.setVisibility(View.GONE);
		}

		selectsubtreatment.setHint(getString(R.string.sub_treatment_name));
		selecttreatment.setHint(getString(R.string.treatment_name));

	
			// Sub-treatment stays disabled until a parent treatment exists, because its adapter
			// needs the parent id.
			selectsubtreatment.setEnabled(false);
		
		selecttreatment.setThreshold(1);
		selecttreatment.setAdapter(new AutoCompleteAdapter(this,treatment_array, R.layout.autocomplete_item, new String[] { "common_name" }, new int[] { R.id.item },6));

		selecttreatment.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));

		// Picking a treatment stores its name and id and clears any sub-treatment from the
		// previous parent. It then shows the save area, hides the keyboard, rebuilds the
		// sub-treatment adapter with the new id, and reloads the conditions.
		selecttreatment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> treatmentRow = (HashMap<String, String>) adapterView.getItemAtPosition(position);
				selecttreatment.setText(treatmentRow.get("common_name"));
				treatment_name.setText(treatmentRow.get("common_name"));
				treatment = treatmentRow.get("id");
				selectsubtreatment.setText("");
				subtreatment = "";
				llayoutbtn.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(selecttreatment.getWindowToken(), 0);
				selectsubtreatment.setEnabled(true);
				selectsubtreatment.setThreshold(1);
				// A new adapter is built on each pick so sub-treatment lookups carry the newly
				// chosen treatment id.
				selectsubtreatment.setAdapter(new AutoCompleteAdapter(Add_New_Treatment.this,sub_treatment_array, R.layout.autocomplete_item, new String[] { "sub_common_name" }, new int[] { R.id.item },7,treatment));
				doConditionSearch();

			}
		});

		selectsubtreatment.setLoadingIndicator((ProgressBar) findViewById(R.id.subsymp_loading_indicator));
		selectsubtreatment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> subTreatmentRow = (HashMap<String, String>) adapterView.getItemAtPosition(position);
				selectsubtreatment.setText(subTreatmentRow.get("sub_common_name"));
				// Only the sub_id is kept; the visible text alone is not sent.
				subtreatment = subTreatmentRow.get("sub_id");
			}
		});

		
		statusData = new ArrayList<HashMap<String, String>>();
		statusAdapter = new SimpleAdapter(this, statusData, R.layout.appointment_spinner_item, new String[] { "status" }, new int[] { R.id.item });
		selectstatus.setAdapter(statusAdapter);
		// Because both spinners share one adapter, they always show the same rows and are given
		// the same selection index.
		otherstatus.setAdapter(statusAdapter);
	}

	/**
	 * Parses the condition_name JSON array and checks every list row whose common_name matches an
	 * entry, ignoring case. Rows with duplicate names are all checked. For example, with
	 * [{"common_name":"asthma"}] and list rows "Flu","Asthma", row 1 is checked.
	 */
	private void setEditCondList() {
		if(!is_editable)
			return;
		if(treatmentList.getCondition_name().equals(null) && treatmentList.getCondition_name().equals(""))
		{
			return;
		}
		try {
			// Text that is not a JSON array throws JSONException, which is caught, so no rows get
			// checked.
			JSONArray jrr = new JSONArray(treatmentList.getCondition_name());
			for (int i = 0; i < jrr.length(); i++) 
			{
				for (int j = 0; j < cond_arr_list.size(); j++) 
				{
					if (jrr.getJSONObject(i).getString("common_name").equalsIgnoreCase(cond_arr_list.get(j).get("common_name"))) 
					{
						lvcondlist.setItemChecked(j, true);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_condition:
			// Only the visible text is checked, not the stored id, so typed text without a picked
			// row passes with treatment still "".
			if (selecttreatment.getText().toString().trim().equalsIgnoreCase("") && other_treatment.getText().toString().trim().equalsIgnoreCase("")) {
				Toast.makeText(this, getResources().getString(R.string.pls_slct_trtmnt), Toast.LENGTH_SHORT).show();
			} else {
				// Connectivity is tested before the request is built, so nothing is queued while
				// offline.
				if (ConstantUtil.isNetworkAvailable(Add_New_Treatment.this)) {
					doPositiveClick();
				} else {
					Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
				}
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
			// Going back up also reports RESULT_OK, the same as a successful save.
			setResult(RESULT_OK);
			finish();
			return true;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The progress bar is shown each time a loader is created, and onLoadFinished hides it
		// again.
		if (smoothProgressBar == null) {
			showProgess = true;
		} else if (!smoothProgressBar.isShown())
			smoothProgressBar.setVisibility(View.VISIBLE);
		switch (id) {
		// Save passes 1 as the last NetworkLoader argument; every other id passes 2. GET requests
		// never put "json_req_str" in the bundle, so they pass null there.
		case SAVETREATMENT:
			return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
		default:
			break;
		}
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 2);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			if(smoothProgressBar != null)smoothProgressBar.setVisibility(View.GONE);
			
			if (data != null) {
			// Only success "1" is dispatched by loader id. Any other reply just toasts the
			// server's errstr, in both branches.
			if (data.getString("success").equalsIgnoreCase("1")) {
				switch (loader.getId()) {
				case CONDITIONLIST: 
					setCondtoList(data);
					break;
				case SAVETREATMENT:
					// The server's errstr is shown as the confirmation text before the screen
					// closes.
					Toast.makeText(this,data.getString("errstr"), Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
					break;
				case GETSTATUSLIST:
					setStatusList(data);
				break;
				case GETTREATMENTLIST:
					selecttreatment.setClickable(true);
				break;

				default:
					break;
				}
			}
			else if(data.getString("errstr").equalsIgnoreCase("No result found")){
				Toast.makeText(this,data.getString("errstr"), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this,data.getString("errstr"), Toast.LENGTH_LONG).show();
			}
			}else{
				// A null reply means no usable response arrived, so a generic alert is posted
				// through the handler.
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true,0,0));				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds statusData with a placeholder at row 0, so server item i sits at row i+1. If
	 * treat_status matches the item at i=2, index becomes 3. With no match, or when not editing,
	 * index stays 0 and the placeholder is selected. If several items match, the last one wins.
	 */
	private void setStatusList(JSONObject data) {
		try {
			int index=0;
			JSONArray jStatusData = data.getJSONArray("resultArr");
			if(jStatusData != null){
				statusData.clear();

				//adding item -select status in the first location
				HashMap<String, String> hm0 = new HashMap<String, String>();
				hm0.put("status", "Select Status");
				hm0.put("id", "");
				hm0.put("type", "");
				statusData.add(hm0);
				for(int i=0; i<jStatusData.length(); i++)
				{
					HashMap<String, String> hm = new HashMap<String, String>();
					if(is_editable)
					{
						if(treatmentList.getTreat_status().equals(jStatusData.getJSONObject(i).getString("status")))
						{
								index = i+1;
						}
					}
					hm.put("status",jStatusData.getJSONObject(i).getString("status"));
					hm.put("id",jStatusData.getJSONObject(i).getString("id"));
					hm.put("type", jStatusData.getJSONObject(i).getString("type"));
					statusData.add(hm);
				}
				// The adapter is notified before setSelection so the spinners already hold the new
				// rows.
				statusAdapter.notifyDataSetChanged();
				selectstatus.setSelection(index);
				otherstatus.setSelection(index);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void setCondtoList(JSONObject dataToList) {
		if (dataToList != null) {
			try {
				// A missing "user_Conditions" key throws before clear(), leaving the old list
				// untouched. The exception is caught below.
				JSONArray jUserConditions = dataToList.getJSONArray("user_Conditions");
				cond_arr_list.clear();
				if (jUserConditions != null) {
					for(int i=0; i<jUserConditions.length(); i++)
					{
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("condition_id", jUserConditions.getJSONObject(i).getString("condition_id"));
						hm.put("common_name", jUserConditions.getJSONObject(i).getString("common_name"));
						cond_arr_list.add(hm);
					}
				}
				lvcondlist.setVisibility(View.VISIBLE);
				// Multiple choice lets isItemChecked and setItemChecked track each row
				// independently.
				lvcondlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				condAdapter.notifyDataSetChanged();
				// Checks are applied only after the list has been refilled and notified, so row
				// positions line up with cond_arr_list.
				if (is_editable)
					setEditCondList();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}

	/**
	 * doing save click
	 */
	private void doPositiveClick() {
		// Builds {"method":..., "params":{...}}. A real treatment sends addtreatment or
		// edittreatment, and an other treatment sends editothertreatments.
		try {
			JSONObject jsonobj = new JSONObject();
			JSONObject params = new JSONObject();
			if(!isOthertreat)
			{
				
			StringBuilder conditionStr = new StringBuilder();
			// Checked positions index cond_arr_list directly because condAdapter is backed by
			// that list. The ids are joined with a trailing comma, e.g. "3,7,".
			for (int i = 0; i < lvcondlist.getAdapter().getCount(); i++) {
				if (lvcondlist.isItemChecked(i)) {
					conditionStr.append(cond_arr_list.get(i).get("condition_id"));
					conditionStr.append(",");
				}
			}
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			// A position below 0 means no selection, so "" is sent. The placeholder at position 0
			// also yields "" through its empty id.
			params.put("treatment_status", (selectstatus.getSelectedItemPosition()<0 ? "" :statusData.get(selectstatus.getSelectedItemPosition()).get("id")));
			// The sub-treatment id is sent only while its field has text.
			if(!selectsubtreatment.getText().toString().trim().equalsIgnoreCase("")){
			params.put("subtreatment", subtreatment);
			}
			params.put("user_other_treatment", other_treatment.getText().toString().trim());
			params.put("other_treatment_status", (otherstatus.getSelectedItemPosition()<0 ? "" :(otherstatus.getSelectedItemPosition()<0 ? "" :statusData.get(otherstatus.getSelectedItemPosition()).get("id"))));
			params.put("user_condition", conditionStr);

			
			// Editing sends the id as treatment_id; adding sends it as treatment_list. Both are
			// skipped when the treatment field is empty.
			if (is_editable) {
				if(!selecttreatment.getText().toString().trim().equalsIgnoreCase(""))
				{
					params.put("treatment_id", treatment);
				}
				jsonobj.put("method", "edittreatment");
			} else 
			{
				if(!selecttreatment.getText().toString().trim().equalsIgnoreCase("")){
				params.put("treatment_list", treatment);
				}
				jsonobj.put("method", "addtreatment");
			}
			}
			else{
				// Other treatments send only the user, the name text, the record id and the status
				// id.
				jsonobj.put("method", "editothertreatments");
				params.put("user_id", App.getString(App.PREF.USERID, ""));
				params.put("user_other_treatment", other_treatment.getText().toString().trim());
				params.put("id", ""+othertretid);
				params.put("status", (otherstatus.getSelectedItemPosition()<0 ? "" :(otherstatus.getSelectedItemPosition()<0 ? "" :statusData.get(otherstatus.getSelectedItemPosition()).get("id"))));
			}

			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.TREATMENT);
			bundle.putString("json_req_str", jsonobj.toString());
			// restartLoader drops any earlier save loader, so the new request bundle is always the
			// one used.
			getSupportLoaderManager().restartLoader(SAVETREATMENT, bundle, Add_New_Treatment.this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * GET request for the user's conditions; its reply fills cond_arr_list through setCondtoList.
	 */
	public void doConditionSearch() {
		 if (ConstantUtil.isNetworkAvailable(Add_New_Treatment.this)){
					String parameters = "&user_id="+App.getString(App.PREF.USERID, "");
					Bundle bundle = new Bundle();
					bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY+"?method=getuserconditions"+parameters);
					getSupportLoaderManager().restartLoader(CONDITIONLIST, bundle, Add_New_Treatment.this);
				}else{
					Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
				}
	}
	
	
	/**
	 * Get status list
	 */
	public void getStatusList() {
		if (ConstantUtil.isNetworkAvailable(this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=getstatuslist");
			sb.append("&user_id=").append( App.getString(App.PREF.USERID, ""));
			sb.append("&key=treatment");
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY+ sb.toString());
			getSupportLoaderManager().restartLoader(GETSTATUSLIST, bundle, this);
		} else {
			Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public boolean onMessage(int messageCode,Bundle data, int arg2, String arg3, Object arg4) {
		switch (messageCode) {
		default:
			return false;
		}
	}
	
	/**
	 * Handler built with no looper argument binds to the thread that creates the activity.
	 * commitAllowingStateLoss lets the dialog be added even after the activity's state has been
	 * saved.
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
}
