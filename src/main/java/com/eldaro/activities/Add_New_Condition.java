/*
 * Lets the user pick a condition, an optional sub-condition and a status, then saves them to the
 * server as a new entry or as an edit of the one passed in the extras. Each list is fetched
 * through a support Loader, and the loader id decides both how onCreateLoader builds the request
 * and how onLoadFinished handles the JSON reply. Condition and sub-condition rows are held in
 * condition_array and sub_condition_array, and status rows in statusData. Each list starts with a
 * placeholder row, so spinner position 0 means nothing chosen. In edit mode, each list preselects
 * the entry that matches conditionList once its data arrives. Picking a condition then triggers
 * the sub-condition request for that condition.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ConditionList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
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
 * Loader callbacks run on the main thread, so the result handlers below update the spinners
 * directly.
 */
public class Add_New_Condition extends FragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
	private TextView add_condition, savecondition;
	private Spinner selectcond, selectsubcond, selectstatus;
	/**
	 * Spinner positions index straight into this list, and once loaded, row 0 is the placeholder
	 * with id "-1".
	 */
	public ArrayList<HashMap<String, String>> condition_array = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled the same way as condition_array but keyed by "sub_id" and "sub_common_name", with a
	 * "-1" placeholder at row 0.
	 */
	public ArrayList<HashMap<String, String>> sub_condition_array = new ArrayList<HashMap<String, String>>();
	String cond_id = "";
	/**
	 * Sent as the sub-condition on save. It is cleared when a condition is picked and only updated
	 * for spinner positions above 0.
	 */
	String subcon_id = "";
	private ConditionList conditionList;
	/**
	 * Set only when the extras contain the key "is_editable"; its value is never read. When true,
	 * the save uses the edit method and each loaded list preselects the stored entry.
	 */
	private boolean is_editable = false;
	/**
	 * These ids pick the request in onCreateLoader and route the reply in onLoadFinished, so each
	 * must stay distinct.
	 */
	private static final int GETCONDITIONLIST = 0x1112;
	private static final int GETSUBCONDITIONLIST = 0x1113;
	private static final int SAVECONDITION = 0x1114;
	private static final int GETSTATUSLIST = 0x1115;
	private TextView condition_name;
	private LinearLayout llayoutbtn;
	SmoothProgressBar smoothProgressBar;
	private static final int SHOW_DIALOG = 1;
	/**
	 * Adds the GenericDialog with commitAllowingStateLoss, so posting after the activity state is
	 * saved does not throw, though the dialog may then be lost on restore.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogFragment df;
			switch (msg.what) {
			case SHOW_DIALOG:
				df = GenericDialog.newInstance(msg.getData());
				getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Built once in findAllView over statusData; setStatusList refills that same list and notifies
	 * this adapter instead of replacing it.
	 */
	private SimpleAdapter statusAdapter;
	private ArrayList<HashMap<String, String>> statusData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_condition);
		// Views must be bound first because applyTheme and filldata both touch them.
		findAllView();
		applyTheme();
		filldata();
		if (getActionBar() != null) {

			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setDisplayShowHomeEnabled(true);
		}
		// Stays unclickable until the condition list request succeeds and onLoadFinished makes it
		// clickable again.
		selectcond.setClickable(false);
		// The button row is shown only after a real condition is picked in the selection listener.
		llayoutbtn.setVisibility(View.GONE);
		// An empty search makes the query end in "&search=".
		doConditionSearch("");
	}

	/**
	 * Runs before the condition list request, so conditionList and is_editable are already set
	 * when setDataToList checks them.
	 */
	private void filldata() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("is_editable")) {
				conditionList = (ConditionList) bundle.getSerializable("item");
				is_editable = true;
				savecondition.setText(getString(R.string.updatecondition));
				if (getActionBar() != null) {
					getActionBar().setTitle(getString(R.string.editcondition));
				}
				// Blocks the user from changing the condition in edit mode, while setEditable
				// still selects it in code.
				selectcond.setEnabled(false);

				// In edit mode and when there are no extras at all, the status list is requested
				// here.
				getStatusList();

			}
		} else {
			getStatusList();
		}
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {

		switch (id) {

		default:
			break;
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void applyTheme() {
		Theme theme = Theme.getInstance(this);
		savecondition.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	private void findAllView() {

		add_condition = findViewById(R.id.add_condition);
		savecondition = findViewById(R.id.save_condition);
		selectcond = findViewById(R.id.selectcond);
		selectsubcond = findViewById(R.id.spnr_subcond);
		selectstatus = findViewById(R.id.spnr_status);
		condition_name = findViewById(R.id.condition_name);
		smoothProgressBar = findViewById(R.id.google_now);
		llayoutbtn = findViewById(R.id.llayoutbtn);
		add_condition.setOnClickListener(this);
		savecondition.setOnClickListener(this);
		selectsubcond.setEnabled(false);
		selectcond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the placeholder row and is ignored. Picking a real row resets
				// subcon_id and requests that condition's sub-conditions.
				if (position > 0) {
					condition_name.setText(condition_array.get(selectcond.getSelectedItemPosition()).get("common_name"));
					llayoutbtn.setVisibility(View.VISIBLE);
					cond_id = condition_array.get(selectcond.getSelectedItemPosition()).get("id");
					subcon_id = "";
					doSubConditionSearch("");
					selectsubcond.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		selectsubcond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Leaves subcon_id unchanged when the placeholder is picked.
				if (position > 0) {
					subcon_id = sub_condition_array.get(position).get("sub_id");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The status spinner starts bound to an empty list, and setStatusList fills it in place
		// later.
		statusData = new ArrayList<HashMap<String, String>>();
		statusAdapter = new SimpleAdapter(this, statusData, R.layout.appointment_spinner_item, new String[] { "status" }, new int[] { R.id.item });
		selectstatus.setAdapter(statusAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_condition:
			// Position 0 is the placeholder in both spinners. The sub-condition spinner is not
			// checked, so it is optional.
			if (selectcond.getSelectedItemPosition() == 0) {
				Toast.makeText(Add_New_Condition.this, getResources().getString(R.string.pls_slct_cond), Toast.LENGTH_SHORT).show();
			} else if (selectstatus.getSelectedItemPosition() == 0) {
				Toast.makeText(Add_New_Condition.this, getResources().getString(R.string.pls_slct_status), Toast.LENGTH_SHORT).show();
			} else {
				if (ConstantUtil.isNetworkAvailable(this)) {
					doPositiveClick();
				} else {
					Toast.makeText(Add_New_Condition.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	// Preselects the condition being edited and loads its sub-conditions.
	private void setEditable() {
		// Skips preselection when the stored name is the text "null". The match ignores case and
		// the first match wins, and the sub-condition list is then requested for that row.
		if (is_editable && !conditionList.getCommon_name().equals("null")) {
			SimpleAdapter typeAdapter = new SimpleAdapter(Add_New_Condition.this, condition_array, R.layout.appointment_spinner_item, new String[] { "common_name" }, new int[] { R.id.item });
			selectcond.setAdapter(typeAdapter);
			for (int i = 0; i < condition_array.size(); i++) {
				if (condition_array.get(i).get("common_name").equalsIgnoreCase(conditionList.getCommon_name())) {
					selectcond.setSelection(i);
					doSubConditionSearch("");
					break;
				}
			}
		}
	}

	// Preselects the sub-condition being edited.
	private void setEditableList() {
		// Skips when the stored sub-condition name is "null" or empty. The id is copied here as
		// well as the spinner position being set.
		if (is_editable && (!conditionList.getSub_condition_name().equals("null") && !conditionList.getSub_condition_name().equals(""))) {
			for (int i = 0; i < sub_condition_array.size(); i++) {
				if (sub_condition_array.get(i).get("sub_common_name").equalsIgnoreCase(conditionList.getSub_condition_name())) {
					subcon_id = sub_condition_array.get(i).get("sub_id");
					selectsubcond.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// Every request shows the progress bar, and onLoadFinished hides it again whatever the
		// outcome.
		if (smoothProgressBar != null) {
			if (!smoothProgressBar.isShown()) {
				smoothProgressBar.setVisibility(View.VISIBLE);
			}

		}
		final Loader<JSONObject> loader;
		switch (id) {
		case SAVECONDITION:
			// A save passes 1 as the last argument and every other id passes 2. The list requests
			// put no "json_req_str" in the bundle, so Bundle.getString gives null for them.
			loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
			break;

		default:
			loader = new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 2);
			break;
		}

		return loader;
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	/**
	 * We received something to dispatch
	 * 
	 */
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

		try {
			if (smoothProgressBar != null) {
				smoothProgressBar.setVisibility(View.GONE);
			}
			// A null reply, meaning no usable response, is shown as a generic alert dialog through
			// the handler instead of a toast.
			if (data != null) {
				// "success" is compared as the string "1". A missing key throws JSONException,
				// which is caught below and only logged.
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case GETCONDITIONLIST:
						selectcond.setClickable(true);
						setDataToList(data, 1);

						break;
					case GETSUBCONDITIONLIST:
						setDataToList(data, 2);
						break;
					case SAVECONDITION:
						// On a successful save, the caller gets RESULT_OK and the server's
						// "errstr" text is shown as the confirmation toast.
						setResult(RESULT_OK);

						finish();
						Toast.makeText(Add_New_Condition.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
						break;
					case GETSTATUSLIST:
						setStatusList(data);
						break;
					default:
						break;
					}
				} else {
					// This branch runs for any failed request, not only the sub-condition one. A
					// "No result found" reply empties the sub-condition list and unbinds its
					// adapter.
					if (data.getString("errstr").equalsIgnoreCase("No result found")) {
						sub_condition_array.clear();
						selectsubcond.setAdapter(null);
						Toast.makeText(Add_New_Condition.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Add_New_Condition.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setStatusList(JSONObject data) {
		try {
			JSONArray jStatusData = data.getJSONArray("resultArr");

			if (jStatusData != null) {
				statusData.clear();

				// The placeholder sits at row 0, so server item i lands at row i+1. For example,
				// with server statuses ["Active","Resolved"] and an edited status of "Resolved",
				// index becomes 2.
				HashMap<String, String> hm0 = new HashMap<String, String>();
				hm0.put("status", "Select Status");
				hm0.put("id", "");
				hm0.put("type", "");
				statusData.add(hm0);
				// Stays 0, the placeholder, when not editing or when no status matches. If several
				// match, the last one wins.
				int index = 0;
				for (int i = 0; i < jStatusData.length(); i++) {
					HashMap<String, String> hm = new HashMap<String, String>();
					if (is_editable) {
						if (conditionList.getConStatus().equals(jStatusData.getJSONObject(i).getString("status"))) {
							index = i + 1;
						}
					}
					hm.put("status", jStatusData.getJSONObject(i).getString("status"));
					hm.put("id", jStatusData.getJSONObject(i).getString("id"));
					hm.put("type", jStatusData.getJSONObject(i).getString("type"));
					statusData.add(hm);
				}
				statusAdapter.notifyDataSetChanged();
				selectstatus.setSelection(index);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void doPositiveClick() {

		try {
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			// Sends the id of the selected status row. It is empty for the placeholder, and ""
			// when nothing is selected (position -1).
			params.put("condition_status", selectstatus.getSelectedItemPosition() < 0 ? "" : statusData.get(selectstatus.getSelectedItemPosition()).get("id"));

			JSONObject jsonObject = new JSONObject();
			// Edit and add use different key names: condition_id/subcondition_id for
			// "editcondition", and condition_list/subcondition for "addcondition".
			if (is_editable) {
				if (selectcond.getSelectedItemPosition() != -1) {
					params.put("condition_id", condition_array.get(selectcond.getSelectedItemPosition()).get("id"));
				}
				// The sub-condition is sent only when the spinner has a selected item. After a "No
				// result found" reply its adapter is null, so it is left out.
				if (selectsubcond.getSelectedItem() != null && !selectsubcond.getSelectedItem().toString().trim().equalsIgnoreCase("")) {
					params.put("subcondition_id", subcon_id);
				}
				jsonObject.put("method", "editcondition");
			} else {
				if (selectcond.getSelectedItemPosition() != -1) {
					params.put("condition_list", condition_array.get(selectcond.getSelectedItemPosition()).get("id"));
				}
				if (selectsubcond.getSelectedItem() != null && !selectsubcond.getSelectedItem().toString().trim().equalsIgnoreCase("")) {
					params.put("subcondition", subcon_id);
				}
				jsonObject.put("method", "addcondition");
			}

			jsonObject.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY);
			bundle.putString("json_req_str", jsonObject.toString());

			// restartLoader drops any earlier save loader with this id, so each click sends a new
			// request.
			getSupportLoaderManager().restartLoader(SAVECONDITION, bundle, Add_New_Condition.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * spnrtype 1 fills the condition spinner and 2 fills the sub-condition spinner. Any other
	 * value does nothing.
	 */
	private void setDataToList(JSONObject dataToList, int spnrtype) {
		if (dataToList != null) {
			try {
				JSONArray jResultArr = dataToList.getJSONArray("resultArr");
				if (spnrtype == 1) {
					// The list is cleared and the placeholder re-added before refilling, so row 0
					// is always the placeholder after a successful parse.
					condition_array.clear();
					if (jResultArr != null) {

						HashMap<String, String> hm0 = new HashMap<String, String>();
						hm0.put("id", "-1");
						hm0.put("common_name", "Select Condition");
						condition_array.add(hm0);
						for (int i = 0; i < jResultArr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("id", jResultArr.getJSONObject(i).getString("id"));
							hm.put("common_name", jResultArr.getJSONObject(i).getString("common_name"));
							condition_array.add(hm);
						}

					}
					SimpleAdapter typeAdapter = new SimpleAdapter(Add_New_Condition.this, condition_array, R.layout.appointment_spinner_item, new String[] { "common_name" }, new int[] { R.id.item });
					selectcond.setAdapter(typeAdapter);
					// Preselection must run after the new adapter is set, because it looks up rows
					// by spinner position.
					if (is_editable) {
						setEditable();
					}

				} else if (spnrtype == 2) {
					sub_condition_array.clear();
					if (jResultArr != null) {

						HashMap<String, String> hm0 = new HashMap<String, String>();
						hm0.put("sub_id", "-1");
						hm0.put("sub_common_name", "Select Sub Condition");
						sub_condition_array.add(hm0);
						for (int i = 0; i < jResultArr.length(); i++) {
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("sub_id", jResultArr.getJSONObject(i).getString("sub_id"));
							hm.put("sub_common_name", jResultArr.getJSONObject(i).getString("sub_common_name"));
							sub_condition_array.add(hm);
						}
					}
					SimpleAdapter typeAdapter = new SimpleAdapter(Add_New_Condition.this, sub_condition_array, R.layout.appointment_spinner_item, new String[] { "sub_common_name" }, new int[] { R.id.item });
					selectsubcond.setAdapter(typeAdapter);
					if (is_editable) {
						setEditableList();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a GET query, for example "?method=getstatuslist&user_id=<id>&key=condition" appended
	 * to WebUtils.HISTORY. The reply is handled by setStatusList.
	 */
	public void getStatusList() {
		if (ConstantUtil.isNetworkAvailable(this)) {
			StringBuilder sb = new StringBuilder();
			sb.append("?method=getstatuslist");
			sb.append("&user_id=").append(App.getString(App.PREF.USERID, ""));
			sb.append("&key=condition");

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY + sb.toString());
			getSupportLoaderManager().restartLoader(GETSTATUSLIST, bundle, this);
		} else {
			Toast.makeText(Add_New_Condition.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}

	public void doConditionSearch(String search) {
		if (ConstantUtil.isNetworkAvailable(this)) {
			// The search text is appended as given. With "" the URL ends in
			// "key=condition&search=".
			String searchParam = "&search=" + search;
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY + "?" + "method=gethistorylist&key=condition" + searchParam);
			getSupportLoaderManager().restartLoader(GETCONDITIONLIST, bundle, this);
		} else {
			Toast.makeText(Add_New_Condition.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}

	public void doSubConditionSearch(String search) {
		if (ConstantUtil.isNetworkAvailable(this)) {
			String searchParam = "&search=" + search;
			// Reads the id of the row at the condition spinner's current selection, so it must
			// only be called after condition_array is loaded.
			String conditionParam = "&cid=" + condition_array.get(selectcond.getSelectedItemPosition()).get("id");
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY + "?" + "method=getsubhistorylist&key=subcondition" + searchParam + conditionParam);
			getSupportLoaderManager().restartLoader(GETSUBCONDITIONLIST, bundle, this);
		} else {
			Toast.makeText(Add_New_Condition.this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}
	}

}
