/*
 * Lists the signed-in user's registered devices with per-device default settings and sends edits
 * back to the server. getDeviceList builds a "getuserdevices" JSON request and restarts a
 * NetworkLoader. onLoadFinished dispatches on the loader id: a list result goes to setDataToList,
 * which fills deviceDefaultLists (shared with the adapter) and a cloned snapshot list. save runs
 * when the menu is hidden, compares the live list with the snapshot and posts the changed entries
 * as "updatedevicestatus". A successful update stores this device's value locally and reloads the
 * list.
 */
package com.eldaro.fragments.mysetting;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.DefaultDeviceAdapter;
import com.eldaro.db.UserTable;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.DeviceDefaultList;
import com.eldaro.utils.App;
import com.eldaro.utils.App.PREF;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogedInDevices extends BaseFragment implements PullToRefreshListView.OnRefreshListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

	private DefaultDeviceAdapter mAdapter;
	private PullToRefreshListView defaultlistview;
	/**
	 * DEVICELISTLOADER is the loader id for the device list request; SHOW_DIALOG is the Handler
	 * message code that opens the alert dialog.
	 */
	private static final int DEVICELISTLOADER = 4112, SHOW_DIALOG=1;
	private SmoothProgressBar smoothProgressBar;
	/**
	 * Loader id for the update request; both requests share onCreateLoader and onLoadFinished,
	 * which tell them apart by this id.
	 */
	final int UPDATE_DEVICES = 100222;
	
	private ArrayList<DeviceDefaultList> deviceDefaultLists = new ArrayList<DeviceDefaultList>();
	/**
	 * Snapshot of each entry as loaded, cloned so adapter edits to deviceDefaultLists do not reach
	 * it; save diffs against it index by index.
	 */
	private ArrayList<DeviceDefaultList> deviceDefaultListsBKP = new ArrayList<DeviceDefaultList>();
	
	/**
	 * Shows the dialog on the main thread; commitAllowingStateLoss lets the transaction go through
	 * even after the activity has saved its state.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage (Message msg) {
			switch(msg.what){
			   case SHOW_DIALOG:
		    		DialogFragment df = GenericDialog.newInstance(msg.getData());
		    		if(getActivity()!=null)
		    			getActivity().getSupportFragmentManager().beginTransaction()
		    				.add(df, "Msg")
			    			.commitAllowingStateLoss();
		    	break;
		    	default:
		    		super.handleMessage(msg);
		    		break;
		    	}
			}
		};
	@Override
	public boolean onMessage(int what, Bundle data, int arg1, String arg2, Object messanger) {
		switch(what){
		default:
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The adapter gets the same list instance that setDataToList refills in place, so
		// notifyDataSetChanged is enough to show new data.
		mAdapter = new DefaultDeviceAdapter(getActivity(), this, deviceDefaultLists);

	}

	protected void findAllView(View rootview){
		defaultlistview  = rootview.findViewById(R.id.default_device_list);
		defaultlistview.setOnRefreshListener(this);
		smoothProgressBar = rootview.findViewById(R.id.google_now);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View rootview = inflater.inflate(R.layout.fragment_default_device, container, false);
		findAllView(rootview);
		// Starts the request before the adapter is attached; the result comes back later through
		// onLoadFinished.
		getDeviceList();
		defaultlistview.setAdapter(mAdapter);
		return rootview;
	}

	@Override
	public void onRefresh() {
		getDeviceList();
	}

	
	/**
	 * Builds the request as service_key, method and a params object holding user_id and domain_id,
	 * all read from App preferences. The loader is restarted rather than initialised so each
	 * pull-to-refresh sends a new request. No request is sent once the activity is gone or
	 * finishing.
	 */
	protected void getDeviceList(){
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("user_id", App.getString(PREF.USERID, ""));
			jsonObject1.put("domain_id", App.getString(PREF.DOMAIN_CODE, ""));
			jsonObject.put("service_key", App.getString(PREF.SERVICE_KEY, "SERVICE_KEY_PLACEHOLDER"));
			jsonObject.put("method", "getuserdevices");
			jsonObject.put("params", jsonObject1);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);  
			bundle.putString("json_req_str", jsonObject.toString()); 
			if(getActivity() != null && !getActivity().isFinishing())
				getActivity().getSupportLoaderManager().restartLoader(DEVICELISTLOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Builds the loader from the URL and JSON string in the bundle; both request types come
		// through here.
		return new NetworkLoader(getActivity(), 
				bundle.getString(WebUtils.URL_PARAM), 
				bundle.getString("json_req_str"),
				1); 
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try{
			if(smoothProgressBar !=null)
				smoothProgressBar.setVisibility(View.GONE);
			// A null result means the request failed, and it gets the alert dialog; a response
			// whose success is not "1" only ends the refresh.
			if(data != null) {
				if(data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					// An update result: for the entry whose DeviceToken matches Build.SERIAL, this
					// device's default_value is written to the user table and to preferences, then
					// the list is fetched again.
					case UPDATE_DEVICES:
						JSONArray jsonArray = data.getJSONArray("dataArr");
						for (int i = 0; i < jsonArray.length(); i++) {
							if(jsonArray.getJSONObject(i).getString("DeviceToken").equals(Build.SERIAL)) {
								if(getActivity()!=null)
									UserTable.getInstance(getActivity(), App.getString(PREF.USERID, "" ))
											.setDefaultVal(jsonArray.getJSONObject(i).getInt("default_value"))
											.save();
								// Reads default_value as a string and parses it, while the line
								// above reads it with getInt; a non-numeric value throws
								// NumberFormatException, which the JSONException catch does not
								// handle.
								App.putInt(PREF.DEFAULT_VALUE, Integer.parseInt(jsonArray.getJSONObject(i).getString("default_value")));
							}
						}
						getDeviceList();
						break;

					case DEVICELISTLOADER:
						setDataToList(data);
						break;
					}
				}
			}
			else{
	    		handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
	    	}
			// Stops the pull-to-refresh spinner whatever the outcome; the catch below does the
			// same for malformed JSON.
			defaultlistview.onRefreshComplete();
		}
		catch (JSONException e) {
			e.printStackTrace();
			defaultlistview.onRefreshComplete();
		}
		System.out.print(data);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.done, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_help:
			final AlertDialog alertDialog ;
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
			View layout = inflater.inflate(R.layout.help_layout, null);
			ImageButton crossButton = layout.findViewById(R.id.cross_button);
			WebView view = layout.findViewById(R.id.webView);
			view.loadUrl("file:///android_asset/My_Settings.html");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
			alertDialog = builder.create();
			alertDialog.setView(layout);
			crossButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					alertDialog.cancel();
				}
			});
			alertDialog.show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds both lists from "deviceTokenData". Each entry's default_value is split into four
	 * fields by bit masks, and any field that comes out zero is replaced with its DeviceConstants
	 * disabled value.
	 */
	private void setDataToList(JSONObject dataToList){
		if(dataToList != null){
			try {
				JSONArray jrr = dataToList.getJSONArray("deviceTokenData");
				// Both lists are cleared together and then filled in step, so index i refers to
				// the same device in each; save depends on this.
				deviceDefaultLists.clear();
				deviceDefaultListsBKP.clear();
				if(jrr != null){
					for(int i=0; i<jrr.length(); i++){
						JSONObject jobj = jrr.getJSONObject(i);
						DeviceDefaultList deviceDefault = new DeviceDefaultList();
						deviceDefault.id = jobj.getString("id");
						deviceDefault.DeviceType = jobj.getString("DeviceType");
						deviceDefault.DeviceToken = jobj.getString("DeviceToken");
						deviceDefault.RegistrationID = jobj.getString("RegistrationID");
						// An empty device name is shown as "Unknown".
						deviceDefault.DeviceName = jobj.getString("DeviceName").equals("") ? "Unknown" : jobj.getString("DeviceName");
						// 3584 keeps bits 9–11, 7 keeps bits 0–2, 56 keeps bits 3–5 and 448 keeps
						// bits 6–8. For default_value 521: beacon 512, geofence 1, fit 8, and kit
						// 0, so kit becomes KIT_DISABLED.
						int beaconDefault = jobj.getInt("default_value") & 3584;
						if(beaconDefault == 0){
							beaconDefault = DeviceConstants.BECON_DISABLED;
						}
						deviceDefault.beacon_default = beaconDefault;
						
						int geofenceDefault = jobj.getInt("default_value") & 7;
						if(geofenceDefault == 0){
							geofenceDefault = DeviceConstants.GEOFENCE_DISABLED;
						}
						deviceDefault.geofence_default = geofenceDefault;
						
						int fitDefault = jobj.getInt("default_value") & 56;
						if(fitDefault == 0){
							fitDefault = DeviceConstants.FIT_DISABLED;
						} 
						deviceDefault.fit_default = fitDefault;
						
						int kitDefault = jobj.getInt("default_value") & 448;
						if(kitDefault == 0){
							kitDefault = DeviceConstants.KIT_DISABLED;
						}	
						deviceDefault.kit_default = kitDefault;
						deviceDefaultLists.add(deviceDefault);
						// The snapshot takes a clone, so adapter edits to the live entry do not
						// change it.
						deviceDefaultListsBKP.add(deviceDefault.clone());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The flag is set on the adapter before it refreshes; the adapter decides what it does
		// with it.
		if(mAdapter != null){
			mAdapter.isAlreadychecked = true;
		}
		mAdapter.notifyDataSetChanged();
		defaultlistview.onRefreshComplete();
	}
	
	/**
	 * Shows the progress bar, then sends one entry for each device whose four defaults differ from
	 * the snapshot. If nothing changed, or the activity is gone, the request is skipped and the
	 * bar is hidden again. An empty snapshot sends nothing and leaves the bar as it is.
	 */
	public void save(){
		if(smoothProgressBar!=null)
			smoothProgressBar.setVisibility(View.VISIBLE);
		if(deviceDefaultListsBKP != null && !deviceDefaultListsBKP.isEmpty()){
			try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("method", "updatedevicestatus");
				jsonobj.put("service_key", App.getString(PREF.SERVICE_KEY, ""));
				JSONObject params = new JSONObject();
				params.put("user_id", App.getString(PREF.USERID, ""));
				params.put("domain_id", App.getString(PREF.DOMAIN_CODE, ""));
				JSONArray devices = new JSONArray();
				// Compares by index, so the snapshot and the live list are taken to be the same
				// length and order, as setDataToList fills them.
				for(int i=0;i<deviceDefaultListsBKP.size();i++){
					if(deviceDefaultListsBKP.get(i).beacon_default
							!=deviceDefaultLists.get(i).beacon_default ||
							deviceDefaultListsBKP.get(i).geofence_default
							!=deviceDefaultLists.get(i).geofence_default ||
							deviceDefaultListsBKP.get(i).fit_default
							!=deviceDefaultLists.get(i).fit_default ||
							deviceDefaultListsBKP.get(i).kit_default
							!=deviceDefaultLists.get(i).kit_default){
						JSONObject device = new JSONObject();
						device.put("device_token", deviceDefaultLists.get(i).DeviceToken);
						device.put("device_udid", deviceDefaultLists.get(i).DeviceToken);	
						// Recombines the four fields into one default_value with OR; for beacon
						// 512, geofence 1, fit 8 and kit 64 this gives 585.
						int i1 = (deviceDefaultLists.get(i).beacon_default|
								deviceDefaultLists.get(i).geofence_default|
								deviceDefaultLists.get(i).kit_default|
								deviceDefaultLists.get(i).fit_default);
						device.put("default_value", i1);
						devices.put(device);
					}
				}
				
				params.put("devices", devices);
				jsonobj.put("params", params);
				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);  
				bundle.putString("json_req_str", jsonobj.toString()); 
				// The device token is sent as both device_token and device_udid.
				if(devices.length()>0 && getActivity()!= null && !getActivity().isFinishing())
					getActivity().getSupportLoaderManager().restartLoader(UPDATE_DEVICES, bundle, this);
				else
					smoothProgressBar.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(!menuVisible){
			save();
		}
	}
	
	/**
	 * Builds a googlefit/android request for the given method. returnDate[0] is formatted as
	 * end_date and returnDate[1] as start_date, in UTC with a 12-hour clock and AM/PM. A non-empty
	 * obj must contain a "datasets" array, or getJSONArray throws.
	 */
	protected JSONObject loadData(String method, JSONObject obj, Date[] returnDate) throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("method", method);
		JSONObject params = new JSONObject();
		params.put("user_id", App.getString(PREF.USERID, ""));
		if(returnDate != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			params.put("end_date", dateFormat.format(returnDate[0]));
			params.put("start_date", dateFormat.format(returnDate[1]));
		}
		params.put("source", "googlefit");
		params.put("device_type", "android");
		if(obj!=null && obj.length()>0)
			params.put("dataArr", obj.getJSONArray("datasets"));
		jsonobj.put("params", params);
		jsonobj.put("service_key", App.getString(PREF.SERVICE_KEY, ""));
		return jsonobj;
	}
	
}
