package com.eldaro.fragments.studyntrial;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists on-site study trials for the category passed in the fragment arguments. Pages load through
 * pull-to-refresh (page 1) and load-more (the following pages).
 */
public class OnSiteTrialCatDes extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullToRefreshListView.OnRefreshListener, PullAndLoadListView.OnLoadMoreListener  {
	private ListView mListView;
	private SimpleAdapter mAdapter;
	/**
	 * Last page requested. While it is 1, the next successful response replaces the list instead
	 * of appending to it.
	 */
	int pagecount=1;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Page count taken from the server's "total". Load-more requests nothing once pagecount passes
	 * it.
	 */
	int totalpages=1;
	/**
	 * Called to do initial creation of a fragment. This is called after onAttach(Activity) and before
	 * onCreateView(LayoutInflater, ViewGroup, Bundle).
	 *
	 * @param savedInstanceState If the fragment is being re-created from a previous saved state,
	 *                           this is the state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		/* Create an Adapter for the notification list */
		mAdapter = new SimpleAdapter(getActivity(), list , R.layout.studyn_trial_des,
				new String[] {"description", "start_date", "end_date","address"},
				new int[] {R.id.description, R.id.start_date,R.id.end_date,R.id.address}){
			/**
			 * Get a View that displays the data at the specified position in the data set. You can either
			 * create a View manually or inflate it from an XML layout file. When the View is inflated, the
			 * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
			 * You can also create an entirely new View object and return it.
			 *
			 * @param position    The position of the item within the adapter's data set of the item whose view
			 *                    we want.
			 * @param convertView The old view to reuse, if possible. Note: You should check that this view
			 *                    is non-null and of an appropriate type before using. If it is not possible to convert
			 *                    this view to display the correct data, this method can create a new view.
			 * @param parent      The parent that this view will eventually be attached to
			 * @return A View corresponding to the data at the specified position.
			 */
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				return super.getView(position, convertView, parent);
			}
		};
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		/* Inflate the fragment layout */
		View view = inflater.inflate(R.layout.fragment_notification, container, false);
		/* Get the notification list view from fragment layout */
		mListView = view.findViewById(R.id.notification);

		((PullAndLoadListView)mListView).setOnLoadMoreListener(this);

		((PullAndLoadListView)mListView).setOnRefreshListener(this);
		/* Set the adapter for the Notification List */
		mListView.setAdapter(mAdapter);
		((PullAndLoadListView)mListView).prepareForRefresh();
		((PullAndLoadListView)mListView).onRefresh();
		return view;
	}
	/**
	 * The request has the form {method, service_key, params{user_id, domain_id, page, category}}.
	 * The fragment must be created with arguments, because getArguments() is dereferenced here.
	 */
	private void getData(int page) {

		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put("method","getonsitestudytrial");
			jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY,""));
			JSONObject params = new JSONObject();
			params.put("user_id",  App.getString(App.PREF.USERID,""));
			params.put("domain_id",  App.getString(App.PREF.DOMAIN_CODE,""));
			params.put("page",page);
			params.put("category",getArguments().getString("category",""));
             jsonobj.put("params",params);
			//Creating bundle object to pass required data to the loader
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STDNTRL_URL);
			bundle.putString("json_req_str", jsonobj.toString());			
			
			// restartLoader cancels any load still running under the same id, so only the newest
			// page request delivers. The id 125 must match the case in onLoadFinished.
			getActivity().getSupportLoaderManager().restartLoader(123+2, bundle, this);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	
	/**
	 * Does nothing unless the list's empty view is a TextView.
	 */
	public void setEmptyText(CharSequence emptyText) {
	    View emptyView = mListView.getEmptyView();

	    if (emptyView instanceof TextView) {
	        ((TextView) emptyView).setText(emptyText);
	    }
	   
	}
	
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The request body falls back to "" if the bundle has no "json_req_str".
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str",""), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// A null result changes no rows and shows no message. A failed page is given back, so the
		// next load-more asks for it again.
		if((data==null || data.optInt("success")!=1) && pagecount>1){
			pagecount--;
		}
		((PullAndLoadListView)mListView).onLoadMoreComplete();
		((PullAndLoadListView)mListView).onRefreshComplete();
		if(data!=null){

			switch (loader.getId()) {
			case (123+2):
				try{
					if (data.getInt("success")==1)
					{
						// Page 1 replaces the existing rows. Any later page appends to them.
						if((pagecount) == 1){
							list.clear();
						}
						 JSONArray studyArr = data.getJSONArray("studyArr");

						 // "total" counts pages, not rows.
						 totalpages=data.getInt("total");
						 						
						 // A row without one of these keys throws JSONException and ends the loop.
						 // Rows added before it stay in the list.
						 for (int i = 0; i < studyArr.length(); i++) {
							 HashMap<String, String> map = new HashMap<String, String>();
								// "id" is stored but not bound to any view.
								map.put("id", studyArr.getJSONObject(i)
										.getString("id"));
								map.put("description", studyArr.getJSONObject(i)
										.getString("description"));
								map.put("start_date", studyArr.getJSONObject(i)
										.getString("start_date"));
									map.put("end_date", studyArr.getJSONObject(i)
										.getString("end_date"));
                                    map.put("address", studyArr.getJSONObject(i)
											.getString("address"));
								
								list.add(map);
						}

						mAdapter.notifyDataSetChanged();

						}
					else
					{
						setEmptyText(data.getString("errstr"));
					}


				}catch(JSONException e)
				{
					e.printStackTrace();
				}
		       // Runs after both branches, so an empty list replaces the server's errstr with
		       // no_data_found.
		       if(list.isEmpty()){
		            setEmptyText(getResources().getString(R.string.no_data_found));
		       }
				break;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadMore() {
		 pagecount++;
			// Example: with total 3, the fourth load-more (pagecount 4) only closes the footer.
			// pagecount still advances, and the next refresh resets it.
			if(ConstantUtil.isNetworkAvailable(getActivity()) && pagecount<=totalpages){
			getData(pagecount);
			}else{
				if(pagecount<=totalpages) pagecount--;
				((PullAndLoadListView)mListView).onLoadMoreComplete();
			}
	}

	@Override
	public void onRefresh() {
		// Resetting first makes the page-1 response clear the list.
		pagecount=1;
		if(ConstantUtil.isNetworkAvailable(getActivity())){
		getData(1);
		}else{
			((PullAndLoadListView)mListView).onRefreshComplete();
		}
	}
}
