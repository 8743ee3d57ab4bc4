/*
 * Shows the user's beacons in a list, first from a cached JSON response kept in preferences and
 * then from the server through a NetworkLoader, and lets the user add, associate or delete
 * beacons. Three loader ids share one set of LoaderCallbacks: onCreateLoader builds the request
 * from a bundle, and onLoadFinished picks a branch by loader id to refresh the list, store the
 * device value, or drop a deleted row. An action-bar switch starts or stops place monitoring and
 * communications, may ask to turn on Bluetooth, and sends a device status built from the stored
 * default value with beacon flag bits set or cleared. Deleting spans a dialog: onButtonClick2
 * records the row in rowid, onMessage sends the delete request on a positive answer, and a
 * successful result removes that row.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvirio.sample.AppService;
import com.gimbal.android.CommunicationManager;
import com.gimbal.android.PlaceManager;
import com.eldaro.R;
import com.eldaro.activities.Add_New_Beacon;
import com.eldaro.activities.Associate_beacon_Act;
import com.eldaro.adapters.BeaconAdapter;
import com.eldaro.db.UserTable;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.BeaconList;
import com.eldaro.utils.App;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconFragment extends BaseFragment implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick,
		IMessenger {
	/**
	 * Request codes for started activities; only ASSOCIATE_BEACON_INTENT results are handled in
	 * this fragment.
	 */
	protected static final int ADD_BEACON_INTENT = 1021;
	protected static final int ASSOCIATE_BEACON_INTENT = 1022;
	private static final String TAG = BeaconFragment.class.getSimpleName();

	/**
	 * Loader ids in the activity's LoaderManager; restartLoader with one of them replaces a
	 * running request of that kind, and onLoadFinished switches on them.
	 */
	private static final int GET_BEACON_LOADER = 4128;
	private static final int UPDATE_DEVICE_FIT_STATUE = 1003;
	private static final int DELETE_LOADER = 4129;

	/** UI **/
	private Button add_to_beacon;
	private ListView beaconListView;
	public static ArrayList<HashMap<String, String>> symp_type_array = new ArrayList<HashMap<String, String>>();

	/** Progress Bars **/

	private SmoothProgressBar smoothProgressBar;
	/**
	 * Set when a loader starts before the view exists; onResume then shows the bar and clears the
	 * flag.
	 */
	private boolean showProgess = false;
	/**
	 * Starts true and is reset to true in onCreateView; switching off sets it false for the rest
	 * of this view's life.
	 */
	private boolean isEnable = true;
	/**
	 * Backing list shared with mAdapter; setDataToList and the delete branch change it in place,
	 * so the adapter only needs notifyDataSetChanged.
	 */
	private ArrayList<BeaconList> beaconlists = new ArrayList<BeaconList>();
	/**
	 * Created in onCreate, which runs before onCreateView uses it.
	 */
	private BeaconAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(this);
		View rootView = inflater.inflate(R.layout.fragment_con_beacon,
				container, false);

		isEnable = true;
		add_to_beacon = rootView.findViewById(R.id.add_new_beacon);
		beaconListView = rootView.findViewById(R.id.caregiverlist);
		smoothProgressBar = rootView
				.findViewById(R.id.google_now);
		add_to_beacon.setOnClickListener(this);
		// Row buttons call back into onButtonClick1 and onButtonClick2 with the row position as
		// id.
		mAdapter.setOnButtonClick(this);
		beaconListView.setAdapter(mAdapter);
		applyTheme();
		return rootView;
	}

	private static final String PROXIMITY_SERVICE_ENABLED_KEY = "proximity.service.enabled";

	/**
	 * Request code for the system Bluetooth prompt; onActivityResult stores the answer under the
	 * proximity preference.
	 */
	private static final int REQUEST_ENABLE_BT = 100;
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps the beacons menu from being added again each time the menu is
		// rebuilt.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.beacons, menu);
		MenuItem item = menu.findItem(R.id.beacon_switch);
		SwitchCompat aSwitch = (SwitchCompat) MenuItemCompat
                .getActionView(item);
		// Registered before the saved state is applied below, so restoring a checked state on an
		// unchecked switch also runs this listener.
		aSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Turning on starts communications, place monitoring and AppService, then
						// checks Bluetooth; monitoring is started even when Bluetooth is missing
						// or off.
						if (isChecked) {
							CommunicationManager.getInstance()
									.startReceivingCommunications();
							PlaceManager.getInstance().startMonitoring();
							getActivity().startService(new Intent(getActivity(), AppService.class));
							BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
									.getDefaultAdapter();
							// A null default adapter means the device has no Bluetooth, so only a
							// toast is shown.
							if (mBluetoothAdapter == null) {
								Toast.makeText(getActivity(),
										"Blutooth is Not Supported",
										Toast.LENGTH_SHORT).show();
							} else {
								if (!mBluetoothAdapter.isEnabled()) {
									turnONBluetooth();
								}

							}
							// The status is sent only when the stored value is none of the listed
							// values and lacks the enabled bit. The new value keeps every other
							// bit, clears the disabled and syncable bits and sets the enabled bit;
							// a value holding disabled plus syncable ends up with just enabled in
							// their place.
							if (isEnable) {
								if (App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2124
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2132
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2148
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2122
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2146
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2121
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2145
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2130
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 1100
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 1108
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 1124
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2129
										&& !((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.BECON_ENABLED) == DeviceConstants.BECON_ENABLED)) {
									updateBeaconStatus((App.getInt(
											App.PREF.DEFAULT_VALUE, 585)
											& ~DeviceConstants.BECON_DISABLED & ~DeviceConstants.BECON_SYNCABLE)
											| DeviceConstants.BECON_ENABLED);
								}
							} else {
								updateBeaconStatus((App.getInt(
										App.PREF.DEFAULT_VALUE, 585)
										& ~DeviceConstants.BECON_DISABLED & ~DeviceConstants.BECON_SYNCABLE)
										| DeviceConstants.BECON_ENABLED);

							}

						} else {
							// isEnable stays false until onCreateView runs again.
							isEnable = false;
							PlaceManager.getInstance().stopMonitoring();
							CommunicationManager.getInstance()
									.stopReceivingCommunications();
							if (isEnable) {
								if (App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2124
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2132
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2148
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2122
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2146
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2121
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2145
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2130
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 1100
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 1108
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 1124
										&& App.getInt(App.PREF.DEFAULT_VALUE, 585) != 2129
										&& !((App.getInt(App.PREF.DEFAULT_VALUE, 585) & DeviceConstants.BECON_ENABLED) == DeviceConstants.BECON_ENABLED)) {
									updateBeaconStatus((App.getInt(
											App.PREF.DEFAULT_VALUE, 585)
											& ~DeviceConstants.BECON_ENABLED & ~DeviceConstants.BECON_SYNCABLE)
											| DeviceConstants.BECON_DISABLED);
								}
							} else {
								// Mirror of the enabling step: clears the enabled and syncable
								// bits and sets the disabled bit.
								updateBeaconStatus((App.getInt(
										App.PREF.DEFAULT_VALUE, 585)
										& ~DeviceConstants.BECON_ENABLED & ~DeviceConstants.BECON_SYNCABLE)
										| DeviceConstants.BECON_DISABLED);

							}

						}
						// Saved for the next menu build; onActivityResult may overwrite it with
						// the answer to the Bluetooth prompt.
						App.putBoolean(App.PREF.PROXIMITY_SERVICE_ENABLED_KEY,
								isChecked);

					}
				});
		// Defaults to true when never saved, so on a first visit the switch turns on and the
		// listener starts monitoring.
		if (App.getBoolean(App.PREF.PROXIMITY_SERVICE_ENABLED_KEY, true)) {

			aSwitch.setChecked(true);
		} else {
			aSwitch.setChecked(false);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Help opens a dialog whose WebView loads a bundled asset page; the cross button cancels
		// it. Every item, help included, is still passed to super.
		if (item.getItemId() == R.id.action_help) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.help_layout, null);
			ImageButton crossButton = layout
					.findViewById(R.id.cross_button);
			WebView mWebView = layout.findViewById(R.id.webView);
			mWebView.loadUrl("file:///android_asset/locations.html");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setCancelable(true);
			final AlertDialog alertDialog = builder.create();

			alertDialog.setView(layout);

			crossButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});

			alertDialog.show();

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter wraps beaconlists before the cached data is parsed, since setDataToList
		// notifies it.
		mAdapter = new BeaconAdapter(beaconlists, getActivity(), 1);

		try {

			// If nothing valid is cached, parsing throws, the exception is only logged and the
			// list stays empty until the network result.
			setDataToList(new JSONObject(App.getString(App.PREF.BEACONSLIST, "")));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs here and again in onResume; the second restartLoader replaces the first request.
		loadBeacons();
		// The options menu, and so the switch, is shown only on KitKat or later, excluding
		// releases whose version string is 4.4.0, 4.4.1 or 4.4.2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&  
				  (!Build.VERSION.RELEASE.equals("4.4.1")&& !Build.VERSION.RELEASE.equals("4.4.2")&& !Build.VERSION.RELEASE.equals("4.4.0"))){
			
			setHasOptionsMenu(true);
		}else{
			setHasOptionsMenu(false);
		}
	}

	private void applyTheme() {
		Theme theme = Theme.getInstance(getActivity());
		add_to_beacon.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_changepass, 0, 0, 0));

	}

	@Override
	public void onResume() {
		super.onResume();

		loadBeacons();

		// Covers loaders started before the view existed; see onCreateLoader.
		if (showProgess) {
			smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess = false;
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		if (smoothProgressBar == null) {
			// view not created yet, show the progress bar in onResume
			showProgess = true;
		} else {
			if (!smoothProgressBar.isShown()) {
				smoothProgressBar.setVisibility(View.VISIBLE);
			}
		}
		// Each request builder puts the URL under WebUtils.URL_PARAM and the body under
		// "json_req_str"; a missing bundle would fail here.
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);

	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			if (smoothProgressBar != null) {
				// The bar is hidden for every result, success or not.
				smoothProgressBar.setVisibility(View.GONE);
			}
			if (data != null) {
				// success is compared as the string "1"; a missing key throws JSONException, which
				// is only logged.
				if (data.getString("success").equalsIgnoreCase("" + 1)) {
					switch (loader.getId()) {
					case GET_BEACON_LOADER:
						// The raw response is cached so the next onCreate can show the list before
						// the network answers.
						App.putString(App.PREF.BEACONSLIST, data.toString());
						setDataToList(data);
						break;
					case UPDATE_DEVICE_FIT_STATUE:
						// Finds the first entry whose DeviceToken equals this device's serial and
						// stores its default_value in the user table, when attached, and in
						// preferences.
						JSONArray deviceArray = data.getJSONArray("dataArr");
						for (int i = 0; i < deviceArray.length(); i++) {
							JSONObject object = deviceArray.getJSONObject(i);
							if (object.getString("DeviceToken").equals(
									Build.SERIAL)) {
								if (getActivity() != null) {
									UserTable
											.getInstance(
													getActivity(),
													App.getString(
															App.PREF.USERID, ""))
											.setDefaultVal(
													object.getInt("default_value"))
											.save();
								}
								App.putInt(App.PREF.DEFAULT_VALUE,
										object.getInt("default_value"));
								break;
							}
						}
						break;
					case DELETE_LOADER:
						// -1 means no delete is pending; resetting after removal keeps a later
						// result from removing another row.
						if (rowid != -1) {
							beaconlists.remove(rowid);
							mAdapter.notifyDataSetChanged();
							rowid = -1;
						}
						break;
					}
				} else {
					Toast.makeText(getActivity(), data.getString("errstr"),
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A null result posts SHOW_DIALOG so the alert is shown through the handler.
				handler.sendMessage(App.createMessage(SHOW_DIALOG,
						R.string.aleart_title, R.string.alert_message, false,
						false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.print(data);
	}

	private static final int SHOW_DIALOG = 1;
	/**
	 * Adds the GenericDialog with commitAllowingStateLoss so it can still be added after state is
	 * saved; nothing is shown when detached.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				final DialogFragment df = GenericDialog.newInstance(msg
						.getData());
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

	/**
	 * Requests page 1 of the stored user's beacons; the result is cached and shown under
	 * GET_BEACON_LOADER.
	 */
	public void loadBeacons() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "beaconslist");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("page", "1");
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GET_BEACON_LOADER,
					bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The list is cleared only after "userbeacons" is read, so a response without it leaves the
	 * old rows. A missing field in an entry stops parsing there and keeps the earlier entries.
	 * notifyDataSetChanged runs in every case, including null input.
	 */
	private void setDataToList(JSONObject dataToList) {
		if (dataToList != null) {
			try {
				JSONArray jrr = dataToList.getJSONArray("userbeacons");
				beaconlists.clear();
				if (jrr != null) {
					for (int i = 0; i < jrr.length(); i++) {
						JSONObject jobj = jrr.getJSONObject(i);
						BeaconList beacon = new BeaconList();
						beacon.setId(jobj.getString("id"));
						beacon.setFactory_id(jobj.getString("factory_id"));
						beacon.setBeacon_id(jobj.getString("becon_id"));
						beacon
								.setBeacon_title(jobj.getString("becon_title"));
						beacon.setBeacon_desc(jobj
								.getString("becon_description"));
						beacon.setBeacon_status(jobj
								.getString("becon_status"));
						beacon.setTotal_caregiver(jobj
								.getString("total_caregiver"));

						beaconlists.add(beacon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_beacon:
			Intent intent = new Intent(getActivity(), Add_New_Beacon.class);
			// Started from the parent fragment, so the result goes to the parent's
			// onActivityResult, not this one.
			getParentFragment().startActivityForResult(intent, ADD_BEACON_INTENT);
			break;

		}
	}

	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		// id is the adapter position; the associate screen gets that beacon's id, and a RESULT_OK
		// reloads the list.
		Intent intent = new Intent(getActivity(), Associate_beacon_Act.class);
		intent.putExtra("beacon_id", ((BeaconList) mAdapter.getItem(id)).getId());
		startActivityForResult(intent, ASSOCIATE_BEACON_INTENT);
		return false;
	}

	/**
	 * Row position waiting for delete confirmation, or -1 when none.
	 */
	int rowid = -1;

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		// The dialog reports back to this fragment's onMessage; rowid is set before the user can
		// answer.
		Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title),
				getString(R.string.delete_dialog), true, "Yes", true, "No", true,
				this);
		DialogFragment df = GenericDialog.newInstance(bundle);
		df.show(getChildFragmentManager().beginTransaction(), "Msg");
		rowid = id;
		return false;
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		switch (id) {
		// Only a positive answer sends the delete; any exception from the row lookup is logged and
		// no request is sent.
		case GenericDialog.POSITIVE_CLICKE:
			try {
				BeaconList item = (BeaconList) mAdapter.getItem(rowid);
				doDeleteClick(rowid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Sends the row's factory id and beacon id; the row leaves the list only when the server
	 * reports success.
	 */
	public void doDeleteClick(int id) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "deletebeacon");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("factory_id", beaconlists.get(id).getFactory_id());
			params.put("beacon_id", beaconlists.get(id).getId());
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER,
					bundle, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {

		return false;
	}

	private void showToastMessage(final String message) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The user's answer arrives in onActivityResult with REQUEST_ENABLE_BT.
	 */
	private void turnONBluetooth() {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "received callback for activity result with request code "
				+ requestCode + " , result code " + resultCode + " , data "
				+ data);
		// OK stores the proximity flag as true and cancel stores it as false; an OK from the
		// associate screen reloads the list.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			Log.d(TAG, "enabled BT. Start oauth session.");
			App.putBoolean(App.PREF.PROXIMITY_SERVICE_ENABLED_KEY, true);
		} else if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == Activity.RESULT_CANCELED) {
			App.putBoolean(App.PREF.PROXIMITY_SERVICE_ENABLED_KEY, false);
		} else if (requestCode == ASSOCIATE_BEACON_INTENT
				&& resultCode == Activity.RESULT_OK) {
			loadBeacons();
		}

	}

	/**
	 * Sends the new value with Build.SERIAL as both token and udid to KEY_URL. The local
	 * DEFAULT_VALUE changes only when the response's matching device entry is stored in
	 * onLoadFinished.
	 */
	private void updateBeaconStatus(int status) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "updatedevicestatus");
			jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			JSONArray devices = new JSONArray();
			JSONObject device = new JSONObject();
			device.put("device_token", Build.SERIAL);
			device.put("device_udid", Build.SERIAL);
			device.put("default_value", status);
			devices.put(device);
			params.put("devices", devices);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(
					UPDATE_DEVICE_FIT_STATUE, bundle, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
