/*
 * Shows one person's conditions, symptoms or treatments in a list, chosen by the list_type
 * argument. onCreate sends the request through a loader whose id encodes the list type.
 * onLoadFinished reads that id back, and setDataToList copies the matching JSON array into the
 * conditions list that the adapter displays. The request can start before the view exists, so a
 * flag holds the progress bar state until onResume. Tapping a row opens a screen with that row's
 * description.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.adapters.ConditionAdapter;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Condition_Frag extends BaseFragment implements View.OnClickListener, OnButtonClick, LoaderManager.LoaderCallbacks<JSONObject>, AdapterView.OnItemClickListener {
	private ListView conditionListView;
	/**
	 * Filled in place by setDataToList and handed to the adapter in onCreateView. The field is
	 * never reassigned, so the fragment and the adapter keep working on one list object.
	 */
	private ArrayList<HashMap<String,String>> conditions = new ArrayList<HashMap<String,String>>();
	/**
	 * Set when onCreateLoader runs before onCreateView has found the progress bar. onResume uses
	 * it once.
	 */
	private boolean showProgess = false;
	private SmoothProgressBar smoothProgressBar;
	ConditionAdapter mAdapter;
	private Theme theme;
	private ProgressDialog pd;

	/**
	 * There is one loader id per list type, so onLoadFinished can tell from loader.getId() which
	 * JSON array to read. The three values must stay distinct.
	 */
	private final static int CONDITION_LOADER = 0x1040;
	private final static int SYMPTOM_LOADER = 0x1041;
	private final static int TREATMENT_LOADER = 0x1042;

	private final static int ADD_NEW_INS_INTENT = 1002;

	/**
	 * list_type 1, 2 or 3 selects conditions, symptoms or treatments. Any other value makes
	 * loadList start no loader, and the list stays empty.
	 */
	public static Fragment newInstance(String userid,int list_type) {
		Condition_Frag fragment = new Condition_Frag();
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		bundle.putInt("list_type",list_type);
		fragment.setArguments(bundle);
		return fragment;
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loading starts here, before onCreateView, so the loader may be created while
		// smoothProgressBar is still null.
		loadList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onViewCreated(this);
		View rootView = inflater.inflate(R.layout.fragment_conditions, container, false);
		conditionListView=rootView.findViewById(R.id.connectedlist);
		View emptyView = rootView.findViewById(android.R.id.empty);
		// The empty view is shown whenever conditions has no rows, including before the first
		// response arrives.
		conditionListView.setEmptyView(emptyView);
		smoothProgressBar=rootView.findViewById(R.id.google_now);
		mAdapter = new ConditionAdapter(getActivity(), conditions);
		conditionListView.setAdapter(mAdapter);
		conditionListView.setOnItemClickListener(this);

		return rootView;
	}

	/**
	 * Every list type sends the same method name and parameters. otheruserid is the person being
	 * viewed, and userid is the signed-in user from preferences, or an empty string if unset. Only
	 * the loader id differs, and it decides which array is read from the reply.
	 */
	public void loadList() {
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("method","getuserconditionslist");
			JSONObject params=new JSONObject();
			params.put("otheruserid",getArguments().getString("userid"));
			params.put("userid", App.getString(App.PREF.USERID, ""));
			jsonobj.put("params",params);
			Bundle data = new Bundle();
			data.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
			data.putString("json_req_str", jsonobj.toString());
			if(getArguments() != null){

				if(getArguments().getInt("list_type") == 1)
				{
					// The loaders belong to this fragment's LoaderManager, so they end with the
					// fragment. restartLoader drops any earlier result and sends a new request.
					getLoaderManager().restartLoader(CONDITION_LOADER,data, this);
				}
				else if(getArguments().getInt("list_type") == 2)
				{
					getLoaderManager().restartLoader(SYMPTOM_LOADER,data,this);
				}
				else if(getArguments().getInt("list_type") == 3)
				{
					getLoaderManager().restartLoader(TREATMENT_LOADER,data,this);
				}


			}


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


    @Override
    public void onResume(){
        super.onResume();
        // Shows the bar that onCreateLoader deferred, then clears the flag so later resumes don't
        // show it again.
        if (showProgess){
			smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess = false;
		}

    }

	/**
	 * Called for each restartLoader. If the view isn't built yet, the progress bar request is
	 * recorded in showProgess instead of shown.
	 */
	@Override
	public android.support.v4.content.Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Show progress bar
		if (smoothProgressBar == null)
			showProgess = true;
		else if (!smoothProgressBar.isShown())
			smoothProgressBar.setVisibility(View.VISIBLE);



		// The bundle built in loadList supplies the URL and the JSON request body.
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
	 	System.out.print(data);
		try{
			if(smoothProgressBar != null)
				smoothProgressBar.setVisibility(View.GONE);

			if (data != null) {
				 // success must be the string 1, with case ignored; otherwise errstr holds the
				 // message to show. A missing success or errstr key throws JSONException, which is
				 // caught and printed.
				 if ( data.getString("success").equalsIgnoreCase("1")) {

					// A loader id not listed here falls through the switch and leaves the list
					// unchanged.
					switch (loader.getId()) {
						case CONDITION_LOADER:
							setDataToList(data, 1);
							break;

						case SYMPTOM_LOADER:
							setDataToList(data, 2);
							break;

						case TREATMENT_LOADER:
							setDataToList(data, 3);
							break;
					}

				 } else
					Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();


			} else
				Toast.makeText(getActivity(), getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Clearing first means each response replaces the list rather than adding to it. A missing
	 * field throws and stops the loop; the adapter is still refreshed.
	 */
	private void setDataToList(JSONObject dataToList,int list_type) {
		try{
			conditions.clear();

			// All three branches write the same keys, condition_name, condition_id and
			// description, so ConditionAdapter sees one row shape. For example, a symptom's
			// symptom_name and symptom_id land under condition_name and condition_id. Any other
			// list_type leaves the list cleared and empty.
			if(list_type == 1){

				final JSONArray jrr = dataToList.getJSONArray("user_conditions");
				for(int i= 0; i < jrr.length();i++){

					final JSONObject jobj=jrr.getJSONObject(i);
					HashMap<String, String> hm = new HashMap<String,String>();
					hm.put("condition_name", jobj.getString("condition_name"));
					hm.put("condition_id", jobj.getString("condition_id"));
					hm.put("description",jobj.getString("description"));
					conditions.add(hm);
				}

			}else if(list_type == 2){
				final JSONArray jrr = dataToList.getJSONArray("user_symptoms");
				for(int i= 0; i < jrr.length();i++){

					final JSONObject jobj=jrr.getJSONObject(i);
					HashMap<String, String> hm = new HashMap<String,String>();
					hm.put("condition_name", jobj.getString("symptom_name"));
					hm.put("condition_id", jobj.getString("symptom_id"));
					hm.put("description", jobj.getString("description"));
					conditions.add(hm);
				}

			}else if(list_type == 3){
				final JSONArray jrr = dataToList.getJSONArray("user_treatments");
				for(int i= 0; i < jrr.length();i++){

					final JSONObject jobj=jrr.getJSONObject(i);
					HashMap<String, String> hm = new HashMap<String,String>();
					hm.put("condition_name",jobj.getString("treatment_name"));
					hm.put("condition_id",jobj.getString("treatment_id"));
					hm.put("description",jobj.getString("description"));
					conditions.add(hm);
				}

			}

			mAdapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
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
 public void onClick(View view) {


 }


	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		return false;
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		return false;
	}






	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent =new Intent(getActivity(), HistoryDescription.class);
		// position indexes conditions directly, which is the same list the adapter shows. Only
		// the description is passed on.
		intent.putExtra("description",conditions.get(position).get("description"));
		startActivity(intent);


	}
}
