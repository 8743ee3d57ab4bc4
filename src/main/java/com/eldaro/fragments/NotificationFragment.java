/*
 * Shows the user's notifications in a pull-to-refresh, load-more list and lets the user open, mark
 * read or delete them through a remote JSON API. getNotifications requests one page under loader
 * id 125, and readNotification sends read or delete requests under id 129. onLoadFinished branches
 * on that id: it fills notiList for 125 and updates the list for 129. The shared field type, set
 * before a read or delete request, decides whether a progress dialog appears and what the reply
 * does to the list. page and total track paging: onRefresh resets page to 1, and onLoadMore
 * advances it until it passes total.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnNavigationCallBack;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, PullAndLoadListView.OnLoadMoreListener, IMessenger, View.OnClickListener, AdapterView.OnItemLongClickListener {
	SimpleAdapter adapter;
	public ImageLoader imageLoader;
	private ProgressDialog mDialog;
	private PullAndLoadListView listView;
	OnNavigationCallBack navigationCallBack;
    private static final int SHOW_DIALOG = 1;
	ArrayList<HashMap<String, String>> notiList=new ArrayList<HashMap<String,String>>();
	private TextView tvMarkAllRead,tvDeleteAll,tvBottomMessage;
	private View viewOptions;
	/**
	 * page is the last requested page, and total is the page count the server reported. total
	 * starts at 1, so load-more does nothing before the first reply arrives.
	 */
	int page=1;
	int total=1;
	/**
	 * Holds the last user action ("read", "allRead", "allDelete" or "delete"), which the loader
	 * callbacks read. It must be set before readNotification runs.
	 */
	private String type="read";
	/**
	 * Drives the visibility of the mark-all-read button.
	 */
	private boolean isUnread=false;
	/**
	 * Shows a GenericDialog built from the message's bundle. commitAllowingStateLoss lets it be
	 * added even after state was saved, and nothing is added if the fragment is detached.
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
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		try
		{
			// If the activity does not implement OnNavigationCallBack, the ClassCastException is
			// printed and navigationCallBack stays null.
			navigationCallBack  = (OnNavigationCallBack) activity;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Highlights navigation entry 10 and sets the title; the cast expects the host to be a
		// NavigationActivity.
		navigationCallBack.selectNavigationItem(10);
		if(((NavigationActivity)getActivity()).getActionBarInstance()!=null){
			((NavigationActivity)getActivity()).setTitleText("Notification");
		}
	}

	@Override
	public boolean onMessage(int target, Bundle messsage, int what,
			final String arg2, Object sender) {
		// No target has a case, so every message returns false.
		switch (target) {
		
		default:
			return false;
		
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		final View view = inflater.inflate(R.layout.fragment_notification, container,false);
		
		// Non-cancelable dialog shown only while a non-"read" request on loader 129 runs; see
		// onCreateLoader and onLoadFinished.
		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("Loading...");
		mDialog.setCancelable(false);
		
		tvMarkAllRead=view.findViewById(R.id.tv_all_read);
		tvDeleteAll=view.findViewById(R.id.tv_all_delete);
		tvBottomMessage=view.findViewById(R.id.tv_message);
		viewOptions=view.findViewById(R.id.view_options);
		imageLoader = new ImageLoader(getActivity());
		
		listView=view.findViewById(R.id.notification);
		
		// Binds message and final_time to the row's text views, and getView adds a background
		// based on read state.
		adapter=new SimpleAdapter(getActivity(),notiList, R.layout.notification_item,new String[]{"message","final_time"},new int[]{R.id.message,R.id.time})
		{
			@Override
			public View getView(final int position,
					View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// A new row stores its views in a ViewHolder tag, and a recycled row reuses that
				// tag. super.getView runs on both paths so SimpleAdapter rebinds the text each
				// time.
				if (convertView == null) {
					convertView = super.getView(position, convertView, parent);
					viewHolder = new ViewHolder();
					viewHolder.rlNotificatonRow = convertView
							.findViewById(R.id.rl_notification_row);
					viewHolder.cross_image = convertView
							.findViewById(R.id.cross_button);
					convertView.setTag(viewHolder);
				} else {
					convertView = super.getView(position, convertView, parent);
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Re-tagged on every bind so the cross button carries the current row's position
				// after recycling.
				viewHolder.cross_image.setTag(position);
				if(getActivity()!= null && !getActivity().isFinishing()){
					// "1" means read and gives a white row; any other value gives gray. The
					// activity check keeps resource lookups from running after the host is gone.
					if(notiList.get(position).get("is_read").equals("1")){
						viewHolder.rlNotificatonRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
					}
					else{
						viewHolder.rlNotificatonRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorGray));
					}
				}
			
				viewHolder.cross_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
					}
				});
				return convertView;
			}
		};
		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		listView.setAdapter(adapter);
		// The listeners are registered first, so this refresh reaches onRefresh and requests page
		// 1 as soon as the view is built.
		listView.prepareForRefresh();
		listView.onRefresh();
		tvMarkAllRead.setOnClickListener(this);
		tvDeleteAll.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// List positions are one ahead of notiList indexes: position p maps to index p-1, e.g.
		// position 1 is entry 0. Positions outside 1..size are ignored.
		if(position<1 || position>notiList.size()){
			return;
		}
		// A row tap marks the entry read with a quiet request ("read" shows no dialog), then
		// navigates by type. An entry whose type matches no branch is only marked read.
		type="read";
		readNotification(Integer.parseInt(notiList.get(position-1).get("id")),0);
		
		// Each branch sends one or more notification types to a screen; beacon_not_setup instead
		// opens the add-beacon activity with the entry's beacon_name.
		if(notiList.get(position-1).get("type").equals("follow_request"))
		{
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.REQUESTED_PEOPLE_FRAGMENT, 1, true);
			
		}
		
		else if(notiList.get(position-1).get("type").equals("follow_accept"))
		{
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.CONNECTED_PEOPLE_FRAGMENT, 1, true);
	        
		}
		else if(notiList.get(position-1).get("type").equals("study_request") || notiList.get(position-1).get("type").equals("study_reminder") || notiList.get(position-1).get("type").equals("survey_reminder")){
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.STUDY_FRAG_ID, 1, true);

		}

		else if(notiList.get(position-1).get("type").equals("intervention_study_invitation") || notiList.get(position-1).get("type").equals("intervention_study_reminder") || notiList.get(position-1).get("type").equals("intervention_survey_reminder")){
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.INTERVENTION_STUDY_FRAG_ID, 1, true);

		}
		else if(notiList.get(position-1).get("type").equals("event_based_study_invitation") || notiList.get(position-1).get("type").equals("timebased_survey_reminder") || notiList.get(position-1).get("type").equals("timebased_study_reminder")){
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.EVENT_BASED_STUDY_FRAG_ID, 1, true);

		}
		else if(notiList.get(position-1).get("type").equals("trigger_study") )
		{
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.TRIGGER_BASED_FRAGMENT, 1, true);
		}

		else if(notiList.get(position-1).get("type").equals("caregiver_request"))
		{
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.REQUESTED_CAREGIVER_FRAGMENT, 1, true);
			
		}
		
		else if(notiList.get(position-1).get("type").equals("caregiver_accept"))
		{
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.CONNECTED_CAREGIVER_FRAGMENT, 1, true);
	        
		}
		else if(notiList.get(position-1).get("type").equals("geofence_request") || notiList.get(position-1).get("type").equals("geofence_accept") || notiList.get(position-1).get("type").equals("study_geofence")){
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.LOCATION_FRAG_ID, 1, true);

		}
		else if(notiList.get(position-1).get("type").equals("beacon_associate") || notiList.get(position-1).get("type").equals("beacon_deassociate") ){
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.BEACON_FRAGMENT, 1, true);

		}
		else if(notiList.get(position-1).get("type").equals("condition_add") || notiList.get(position-1).get("type").equals("condition_edit") ||
				notiList.get(position-1).get("type").equals("symptom_add") || notiList.get(position-1).get("type").equals("symptom_edit") || 
				notiList.get(position-1).get("type").equals("treatment_add") || notiList.get(position-1).get("type").equals("treatment_edit")){
			((NavigationActivity)getActivity()).replaceFragment(FragIDs.HISTORY_ID, 1, true);

		}
		else if(notiList.get(position-1).get("type").equals("beacon_not_setup")){
			((NavigationActivity) getActivity()).openAddBeaconActivity(notiList.get(position-1).get("beacon_name"));
		}
		else if(notiList.get(position-1).get("type").equals("workflow_notification")){
			((NavigationActivity) getActivity()).replaceFragment(FragIDs.WORKFLOW_FRAGMENT, 1, true);
		}
       
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all_read:
			// Mark-all-read is sent at once. Delete-all first asks for confirmation, and only when
			// the list has entries.
			type="allRead";
			readNotification(0,1);
			break;
		case R.id.tv_all_delete:
			type="allDelete";
			if(notiList!=null && notiList.size()>0){
				showDeleteConfirmationDialog(1,0);
			}
			break;
		

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Uses the same offset-by-one mapping as onItemClick. Returning true consumes the long
		// press, so no click follows it.
		if(position<1 || position>notiList.size()){
			return false;
		}
		showDeleteConfirmationDialog(0, Integer.parseInt(notiList.get(position-1).get("id")));
		return true;
	}

	/**
	 * The request carries the stored user and domain ids plus the page. restartLoader with id 125
	 * replaces any running page load, so only the latest page request reports back.
	 */
	private void getNotifications(int page) {
		if(ConstantUtil.isNetworkAvailable(getActivity())){
			JSONObject jsonobj = new JSONObject();
			Bundle bundle = new Bundle();
			try{
				jsonobj.put("method", "getnotifications");
				JSONObject params = new JSONObject();
				params.put("user_id",App.getString(App.PREF.USERID, ""));
				params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE, ""));
				params.put("page",page);
				jsonobj.put("params", params);
				
				bundle.putString(WebUtils.URL_PARAM, WebUtils.NOTIFICATION_URL);
				bundle.putString("json_req_str", jsonobj.toString());
				getActivity().getSupportLoaderManager().restartLoader(125,bundle, NotificationFragment.this);
			}catch (JSONException e) {
				e.printStackTrace();
			}	
		}else {
			// Offline: the page parameter shadows the field, so this.page rolls back a failed
			// load-more so the next try asks for the same page again (page 3 fails, so this.page
			// becomes 2). Both list spinners are stopped.
			if(page>1){
				this.page=page-1;
			}
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
			if(getActivity() != null){
				Toast.makeText(getActivity(), R.string.connection_error,Toast.LENGTH_LONG).show();
			}
		}	
	}
	
	
	// type: 0 read one, 1 read all, 2 delete one, 3 delete all
	private void readNotification(int nid, int type) {
		if(ConstantUtil.isNetworkAvailable(getActivity())){
			JSONObject jsonobj = new JSONObject();
			Bundle bundle = new Bundle();
			try{
				jsonobj.put("method", "readnotification");
				JSONObject params = new JSONObject();
				params.put("user_id",App.getString(App.PREF.USERID, ""));
				params.put("domain_id",App.getString(App.PREF.DOMAIN_CODE, ""));
				
				// Request fields by mode: 0 sends notification_id, 1 sends all_read, 2 sends
				// is_delete plus notification_id, and 3 sends is_delete alone. Any other value
				// sends only the user and domain ids.
				if(type==0){
					params.put("notification_id",nid);
				}
				else if(type==1){
					params.put("all_read","1");
				}
				else if(type==2){
					params.put("is_delete","1");
					params.put("notification_id",nid);
				}
				else if(type==3){
					params.put("is_delete","1");
				}
				
				jsonobj.put("params", params);
				
				bundle.putString(WebUtils.URL_PARAM, WebUtils.NOTIFICATION_URL);
				bundle.putString("json_req_str", jsonobj.toString());
				// Every read and delete request shares id 129, so a new one restarts the loader
				// and drops the earlier result.
				getActivity().getSupportLoaderManager().restartLoader(129,bundle, NotificationFragment.this);
			}catch (JSONException e) {
				e.printStackTrace();
			}	
		}else {
			if(getActivity() != null){
				Toast.makeText(getActivity(), R.string.connection_error,Toast.LENGTH_LONG).show();
			}
		}	
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// A row tap (type "read") runs silently; other read and delete actions show the progress
		// dialog, which the matching check in onLoadFinished dismisses.
		if(id==129 && !type.equals("read")){
			mDialog.show();
		}
		// Both request kinds use the same NetworkLoader, fed the URL and JSON string from the
		// bundle.
		return  new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// err is replaced only inside the success branch, so a reply whose success is not "1"
		// toasts this default text.
		String err="No Data Found";
		if(loader.getId()==129 && !type.equals("read")){
			mDialog.dismiss();
		}
		try{
			 if(data != null){
				if(loader.getId()==125){
					if(data.getString("success").equals("1")){
						err=data.getString("errstr");
						JSONArray notiArray=data.getJSONArray("notificationlist");
						App.putInt(App.PREF.NOTIFICATION_COUNT, Integer.parseInt(data.getString("notification_count")));
					
						// Page 1 replaces the list, and later pages append to it.
						if(page==1){
							notiList.clear();
						}
						total=data.getInt("total");
						
						for(int i=0;i<notiArray.length();i++){
							HashMap<String, String> hm=new HashMap<String, String>();
							JSONObject noti=notiArray.getJSONObject(i);
							hm.put("id", noti.getString("id"));
							hm.put("sender_id", noti.getString("sender_id"));
							hm.put("type", noti.getString("type"));
							// beacon_name is stored only for this type. optString yields an empty
							// string when b_name is absent.
							if(noti.getString("type").equals("beacon_not_setup")){
								hm.put("beacon_name",noti.optString("b_name"));
							}
							hm.put("is_read", noti.getString("is_read"));
							// isUnread is reset in onRefresh and recomputed from the loaded entries
							// in onLoadMore, so it covers every page loaded since the last refresh.
							if(noti.getString("is_read").equals("0")){
								isUnread=true;
							}
							hm.put("UserName", noti.getString("UserName"));
							hm.put("message", noti.getString("message"));
							hm.put("final_time", noti.getString("final_time"));

							notiList.add(hm);
						}
						// Visibility follows the whole loaded list, not just this page. The delete
						// label uses singular text for one entry and appends the server's
						// total_count, e.g. "(12)" when total_count is 12.
						if(notiList.size()>0){
							tvBottomMessage.setVisibility(View.VISIBLE);
							tvDeleteAll.setVisibility(View.VISIBLE);
							viewOptions.setVisibility(View.VISIBLE);
							
							if(getActivity()!= null && !getActivity().isFinishing()){
								if (notiList.size() == 1) {
									tvDeleteAll.setText(getActivity().getResources().getString(R.string.text_delete)+"("+data.getString("total_count")+")");
								} else if (notiList.size() > 1) {
									tvDeleteAll.setText(getActivity().getResources().getString(R.string.text_delete_all)+"("+data.getString("total_count")+")");
								}
							}
							if(isUnread){
								tvMarkAllRead.setVisibility(View.VISIBLE);
							}else{
								tvMarkAllRead.setVisibility(View.GONE);
							}
						}else{
							tvBottomMessage.setVisibility(View.GONE);
							tvDeleteAll.setVisibility(View.GONE);
							tvMarkAllRead.setVisibility(View.GONE);
							viewOptions.setVisibility(View.GONE);
						}
					}
					else{
						Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();	
					}
					
				}
				else if(loader.getId()==129){
					// A read or delete reply first stores the new unread count. allRead then marks
					// every loaded entry read locally without reloading, delete reloads from page
					// 1, and allDelete empties the list and resets paging to 1 of 1.
					App.putInt(App.PREF.NOTIFICATION_COUNT, Integer.parseInt(data.getString("notification_count")));
					if(type.equalsIgnoreCase("allRead")){
						for(int i=0;i<notiList.size();i++){
							notiList.get(i).put("is_read", "1");
						}
						isUnread=false;
						tvMarkAllRead.setVisibility(View.GONE);
					}
					if(type.equalsIgnoreCase("delete")){
						onRefresh();
					}
					else if(type.equalsIgnoreCase("allDelete")){
						tvDeleteAll.setVisibility(View.GONE);
						tvMarkAllRead.setVisibility(View.GONE);
						viewOptions.setVisibility(View.GONE);
						notiList.clear();
						page=1;
						total=1;
					}
					adapter.notifyDataSetChanged();
				}

			}	
			else{

                    // A null result is treated as a failed request. The alert goes through the
                    // handler so its dialog is added with commitAllowingStateLoss, and it is
                    // skipped while type is "read", which covers row taps.
                    if(!type.equals("read"))
                        handler.sendMessage(App.createMessage(SHOW_DIALOG,
                                R.string.aleart_title, R.string.alert_message,
                                false, false, true, 0, 0));

			}
		}catch(JSONException e){
			e.printStackTrace();
		}finally{
			// Runs on every outcome, including JSON errors, so the list redraws and both spinners
			// stop.
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
		}		
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}
	
	@Override
	public void onLoadMore() {
		// Advances before checking. With total 2, a load-more from page 2 makes page 3, which only
		// stops the footer; page stays advanced until onRefresh resets it.
		page=page+1;
		if(page<=total){
			// Recomputed from the entries already shown, so entries marked read locally stop
			// counting before the next page adds its own.
			isUnread=false;
			for(int i=0;i<notiList.size();i++){
				if(notiList.get(i).get("is_read").equals("0")){
					isUnread=true;
					
				}
				else{
				}
			}
			getNotifications(page);
		}
		else{
			listView.onLoadMoreComplete();
		}
		
	}

	@Override
	public void onRefresh() {
		// Resets paging and the unread flag; the page-1 reply then clears and refills notiList.
		page=1;
		isUnread=false;
		getNotifications(page);
	}

	private class ViewHolder {
		RelativeLayout rlNotificatonRow;

		ImageView cross_image;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates history_menu, whose action_help item is handled below.
		inflater.inflate(R.menu.history_menu,menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id=item.getItemId();
			// Help opens a dialog with a WebView showing a bundled asset page, and the cross
			// button cancels it. The method still returns the default handling from super.
			if(id==R.id.action_help){
				     LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				     View layout = inflater.inflate(R.layout.help_layout, null);
				     final ImageButton crossButton=layout.findViewById(R.id.cross_button);
				     WebView webView=layout.findViewById(R.id.webView);
				     String url="file:///android_asset/Notifications.html";
				     webView.loadUrl(url);
				     
				     AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				     .setCancelable(true);
				     final AlertDialog alertDialog = builder.create();
				     alertDialog.setView(layout);
				     crossButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							alertDialog.cancel();
						}
					});
					alertDialog.show();
			}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * deletType 0 deletes the single notification with the given id after confirmation, and any
	 * other value deletes all. The message picks singular or plural wording by list size. Nothing
	 * is shown once the activity is finishing or gone.
	 */
	public void showDeleteConfirmationDialog(final int deletType, final int id) {

		String msg="";
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (deletType == 0) {
				msg=getActivity().getResources().getString(R.string.text_delete_notification);
			} else {
				if (notiList.size() == 1) {
					msg=getActivity().getResources().getString(R.string.text_delete_notification);
				} else if (notiList.size() > 1) {
					msg=getActivity().getResources().getString(R.string.text_delete_all_notification);
				}
			}
			new AlertDialog.Builder(getActivity())
			.setTitle("Alert")
			.setMessage(msg)
			.setIcon(R.drawable.app_icon)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Delete-all keeps the type its caller set ("allDelete" from onClick). A
					// single delete sets "delete" here so the reply reloads the list.
					if (deletType != 0) {
						readNotification(0, 3);
					} else {
						type = "delete";
						readNotification(id,2);
					}
					dialog.cancel();
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
		}
	}
}
