/*
 * Lists geofence requests sent to the stored user and lets the user accept or decline each one.
 * onCreate binds ConnectedAdapter to connctedarray and calls loadGeofenceRequests, which runs
 * REQ_GEO_LOADER. A row button calls doUpdateClick through UPDATE_LOADER and stores the row
 * position in rowid. onLoadFinished tells the two responses apart by loader id. A list response
 * replaces the rows through setDataToList. A successful update removes the stored row, sets
 * RESULT_OK and closes the screen. The progress bar is shown in onCreateLoader and hidden in
 * onLoadFinished.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.adapters.ConnectedAdapter;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.GeofenceList;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoRequestActivity extends AppCompatActivity implements OnButtonClick, LoaderManager.LoaderCallbacks<JSONObject> {
	private Toolbar mToolbar;
	private TextView tvActionBarTitle;
	private SmoothProgressBar smoothProgressBar;
	/**
	 * The two loader ids are how onLoadFinished tells a list response from a status-update
	 * response.
	 */
	private static final int REQ_GEO_LOADER = 113;
	private static final int UPDATE_LOADER = 114;

	private ListView connectedlist;

	/**
	 * This list backs mAdapter. It is changed in place and followed by notifyDataSetChanged.
	 */
	private ArrayList<GeofenceList> connctedarray = new ArrayList<GeofenceList>();
	ConnectedAdapter mAdapter;
	/**
	 * Position of the row awaiting a status update; -1 means none. The button callbacks set it,
	 * and a successful UPDATE_LOADER result resets it.
	 */
	private int rowid=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_connected);
		mToolbar = findViewById(R.id.toolbar);
		tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		tvActionBarTitle.setText(getResources().getString(R.string.title_activity_georequest));
		smoothProgressBar = findViewById(R.id.google_now);
		// Enabling Up / Back navigation
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("");
		}
		// The back arrow replaces the default Up icon. Taps on it arrive as android.R.id.home in
		// onOptionsItemSelected.
		mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
		connectedlist=findViewById(R.id.connectedlist);
		mAdapter=new ConnectedAdapter(connctedarray,this,5);
		connectedlist.setAdapter(mAdapter);
		mAdapter.setClick(this);
		loadGeofenceRequests();

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean action = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation also returns RESULT_OK, the same result given after a successful
				// update.
				setResult(RESULT_OK);
				finish();
				action = true;
				break;
			default:
				action = super.onOptionsItemSelected(item);
				break;
		}
		return action;
	}

	public void loadGeofenceRequests() {

		JSONObject jsonobj = new JSONObject();
		JSONObject params;
		try {

			jsonobj.put("method", "requestedgeofence");

			params = new JSONObject();
			// The user id comes from preferences and is "" when none is stored.
			params.put("userid", App.getString(App.PREF.USERID, ""));

			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getSupportLoaderManager().restartLoader(REQ_GEO_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both values are sent as strings. status is 2 from onButtonClick1 or 1 from onButtonClick2.
	 */
	public void doUpdateClick(int status,String geofenceid) {

		JSONObject jsonobj = new JSONObject();
		JSONObject params;
		try {

			jsonobj.put("method", "updategeostatus");

			params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			// Appending "" turns a null id into the text "null" rather than leaving the field out.
			params.put("geofenceid", geofenceid + "");
			params.put("status", status + "");
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getSupportLoaderManager().restartLoader(UPDATE_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onButtonClick1(final int id, Bundle data) {
		// id is used as the adapter position. It picks the geofence to update and is kept so that
		// row can be removed after the server confirms.
		rowid=id;
		doUpdateClick(2,((GeofenceList) mAdapter.getItem(id)).getId());
		return false;
	}

	@Override
	public boolean onButtonClick2(final int id, Bundle data) {
		rowid=id;
		doUpdateClick(1,((GeofenceList) mAdapter.getItem(id)).getId());
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		// The third button does nothing.
		return false;
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Shown whenever either loader is created, and hidden in onLoadFinished whichever loader
		// finishes.
		if (!smoothProgressBar.isShown()) {
			smoothProgressBar.setVisibility(View.VISIBLE);
		}
		return new NetworkLoader(GeoRequestActivity.this, bundle.getString(
				WebUtils.URL_PARAM), bundle
				.getString("json_req_str"), 1);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> arg0) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		System.out.print(data);
		try {
			// The bar is hidden before parsing, so a JSONException below still leaves it hidden.
			smoothProgressBar.setVisibility(View.GONE);
			if (data != null) {
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
						case REQ_GEO_LOADER:
							setDataToList(data);
							break;
						case UPDATE_LOADER:
							// On success, the server's "errstr" text is shown as the confirmation
							// message.
							Toast.makeText(GeoRequestActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
							// Example: tapping the button on row 2 sets rowid to 2. A success
							// reply then removes row 2, resets rowid to -1, returns RESULT_OK and
							// closes the screen. With rowid still -1, only the toast appears and
							// the screen stays open.
							if(rowid != -1) {
								connctedarray.remove(rowid);
								mAdapter.notifyDataSetChanged();
								rowid = -1;
								setResult(RESULT_OK);
								finish();
							}
							break;
					}
				} else {
					// A failure leaves rowid set, and the next button tap overwrites it.
					Toast.makeText(GeoRequestActivity.this,data.getString("errstr"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(GeoRequestActivity.this,
						getResources().getString(R.string.result_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the list contents with the "geofence_request" array. Every field read below is
	 * required. A missing key ends parsing through the catch and leaves the current rows untouched.
	 */
	private void setDataToList(JSONObject dataToList) {
		try {
			JSONArray jrr = dataToList.getJSONArray("geofence_request");
			ArrayList<GeofenceList> parsed = new ArrayList<GeofenceList>();
			for (int i = 0; i < jrr.length(); i++) {
				GeofenceList geofence = new GeofenceList();
				JSONObject jobj = jrr.getJSONObject(i);
				// Every field is read with getString, which also turns JSON numbers into their
				// text.
				geofence.setId(jobj.getString("id"));
				geofence.setCaregiver_id(jobj.getString("caregiver_id"));
				geofence.setName(jobj.getString("name"));
				geofence.setLatitude(jobj.getString("latitude"));
				geofence.setRadius(jobj.getString("radius"));
				geofence.setLongitude(jobj.getString("longitude"));
				geofence.setStatus(jobj.getString("status"));
				geofence.setGeofence_status(jobj.getString("geofence_status"));

				// These keys start with capitals and must match the response's keys exactly,
				// because JSON lookups are case-sensitive.
				geofence.setFirstname(jobj.getString("FirstName"));
				geofence.setLastname(jobj.getString("LastName"));
				geofence.setState_name(jobj.getString("state_name"));
				geofence.setImage(jobj.getString("Image"));
				geofence.setCountry_name(jobj.getString("country_name"));
				parsed.add(geofence);
			}
			connctedarray.clear();
			connctedarray.addAll(parsed);
			mAdapter.notifyDataSetChanged();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onStop() {
		// Only delegates to the superclass, so a running loader is not stopped here.
		super.onStop();
	}
}
