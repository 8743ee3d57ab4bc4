package com.eldaro.fragments.studyntrial;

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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.utils.WebViewActivity;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists screening studies page by page. Each row's action button sends a participate request, and
 * a successful reply opens the returned URL in WebViewActivity.
 */
public class Screening extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, PullToRefreshListView.OnRefreshListener, PullAndLoadListView.OnLoadMoreListener, IMessenger {
	private ListView mListView;
	private SimpleAdapter mAdapter;
	int pagecount=1;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Separate loader ids let onLoadFinished tell list responses apart from participate responses.
	 * They also let a participate request run without cancelling a list load.
	 */
	private static final int GETSCREENINGS=1246;
	private static final int PARTICIPATESCREENSTUDY=12490;
	private static final int SHOW_DIALOG = 1;
	/**
	 * Shows GenericDialog from a message bundle. commitAllowingStateLoss lets the add go through
	 * even after state is saved, in which case the dialog is not restored later.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DIALOG:
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					if (getActivity() != null) {
						getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}
	};
	/**
	 * Starts at 0, so a load-more before the first list response requests nothing (pagecount 2 >
	 * 0).
	 */
	int totalpages=0;
	/**
	 * Called when a message is received for this fragment.
	 *
	 * @param requestId The id for the message.
	 * @param infoBundle The message
	 * @param object The optional object that was received to pass information
	 */
	@Override
	public boolean onMessage(int requestId, Bundle infoBundle, int status, String response, Object object) {

		// No request ids are handled, so this always returns false.
		switch (requestId) {

		}
		return false;
	}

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
		mAdapter = new SimpleAdapter(getActivity(), list , R.layout.studyn_trial_screening,
				new String[] {"title","description", "start_date", "end_date","status","action"},
				new int[] {R.id.title,R.id.description, R.id.start_date,R.id.end_date,R.id.status,R.id.action}){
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
				View v = super.getView(position, convertView, parent);
				// The listener is set on every bind, including recycled views, so the button
				// always targets the row now shown.
				View buttonView = v.findViewById(R.id.action);
				buttonView.setOnClickListener(new View.OnClickListener() {
					/**
					 * Called when a view has been clicked.
					 *
					 * @param view The view that was clicked.
					 */
					@Override
					public void onClick(View view) {
						// Sends the "study_id" of this row, not its "id".
						getParticipate(list.get(position).get("study_id"));
					}
				});
				return v;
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
	private void getData(int page) {

		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put("method","getstudytrialscreening");
			jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY,""));
			JSONObject params = new JSONObject();
			params.put("user_id",  App.getString(App.PREF.USERID,""));
			params.put("domain_id",  App.getString(App.PREF.DOMAIN_CODE,""));
			params.put("page",page);
			jsonobj.put("params",params);
			//Creating bundle object to pass required data to the loader
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STDNTRL_URL);
			bundle.putString("json_req_str", jsonobj.toString());


			getActivity().getSupportLoaderManager().restartLoader(GETSCREENINGS, bundle, this);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}


	public void setEmptyText(CharSequence emptyText) {
		View emptyView = mListView.getEmptyView();

		if (emptyView instanceof TextView) {
			((TextView) emptyView).setText(emptyText);
		}

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
	}
	/**
	 * Asks the server to enroll the user in one study, with study_type fixed to "screening".
	 */
	private void getParticipate(String study_id) {

		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put("method","participatestudytrial");
			jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY,""));
			JSONObject params = new JSONObject();
			params.put("user_id",  App.getString(App.PREF.USERID,""));
			params.put("domain_id",  App.getString(App.PREF.DOMAIN_CODE,""));
			params.put("study_id",study_id);
			params.put("study_type","screening");

			jsonobj.put("params",params);
			//Creating bundle object to pass required data to the loader
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.STDNTRL_URL);
			bundle.putString("json_req_str", jsonobj.toString());

			getActivity().getSupportLoaderManager().restartLoader(PARTICIPATESCREENSTUDY, bundle, this);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
	// Any response, including a participate reply, closes both the refresh and load-more
	// indicators. A null response also shows the alert dialog.
	if(data!=null){
			try{
				((PullAndLoadListView)mListView).onLoadMoreComplete();
				((PullAndLoadListView)mListView).onRefreshComplete();
			switch (loader.getId()) {
			case (GETSCREENINGS):
					if (data.getInt("success")==1)
					{
						// Page 1 replaces the existing rows. Later pages append.
						if((pagecount) == 1){
							list.clear();
						}
						 JSONArray studyArr = data.getJSONArray("studyArr");

						 totalpages=data.getInt("total");

						for (int i = 0; i < studyArr.length(); i++) {
							 HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", studyArr.getJSONObject(i)
										.getString("id"));
							map.put("study_id", studyArr.getJSONObject(i)
									.getString("study_id"));
							// Server keys are renamed to the adapter keys: study_title→title,
							// study_description→description, labelText→status, buttonText→action.
							map.put("title", studyArr.getJSONObject(i)
									.getString("study_title"));

																map.put("description", studyArr.getJSONObject(i)
										.getString("study_description"));
								map.put("start_date", studyArr.getJSONObject(i)
										.getString("start_date"));
									map.put("end_date", studyArr.getJSONObject(i)
										.getString("end_date"));
								 map.put("status", studyArr.getJSONObject(i)
										 .getString("labelText"));
								 map.put("action", studyArr.getJSONObject(i)
										 .getString("buttonText"));
								list.add(map);
						}

						mAdapter.notifyDataSetChanged();

						}
					else
					{
						if (pagecount > 1) {
							pagecount--;
						}
						setEmptyText(data.getString("errstr"));
					}
					// Guards the resource lookup when the response arrives after the fragment is
					// detached or the activity is finishing.
					if(getActivity()!=null && !getActivity().isFinishing()) {
						// An empty list replaces any errstr message with no_data_found.
						if (list.isEmpty()) {
							setEmptyText(getActivity().getResources().getString(R.string.no_data_found));
						}
					}
					break;
				case (PARTICIPATESCREENSTUDY):
					if (getActivity() == null)
						break;
					if (data.getInt("success")==1)
					{
						Intent intent=new Intent(getActivity(), WebViewActivity.class);
                        // Extras are looked up by exact key, so this spelling must match the key
                        // the receiving activity reads.
                        intent.putExtra("stydyurl",data.getString("url"));
						startActivity(intent);
					}
					else
					{
						Toast.makeText(getActivity(),data.getString("errstr"),Toast.LENGTH_LONG).show();
					}

					break;
			}

				 }catch (JSONException e) {
		            e.printStackTrace();
		        }
			}else{
				if (loader.getId() == GETSCREENINGS && pagecount > 1) {
					pagecount--;
				}
				((PullAndLoadListView)mListView).onLoadMoreComplete();
				((PullAndLoadListView)mListView).onRefreshComplete();
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
				}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadMore() {
			// Example: with total 2, the third load-more only closes the footer. The next refresh
			// resets pagecount to 1.
			if(ConstantUtil.isNetworkAvailable(getActivity()) && pagecount + 1 <= totalpages){
			pagecount++;
			getData(pagecount);
			}else{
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
