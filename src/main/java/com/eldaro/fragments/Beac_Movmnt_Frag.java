/*
 * Lists the user's beacon movement entries for a chosen date, fetched page by page from the
 * location service. Each request goes through restartLoader with a bundle built by loadData.
 * onLoadFinished stores the raw JSON response in App preferences under BEACONS_DETAILED, and
 * getBeaconData rebuilds rows from that stored string into the shared data list the SimpleAdapter
 * reads. currentpage and totalpage drive paging: refresh and date changes go back to page 1, and
 * load-more steps forward until the server's total is passed. Failed loads post a message to the
 * handler, which shows a dialog.
 */
package com.eldaro.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the beacon movement entries of the user for a selected date
 */
public class Beac_Movmnt_Frag extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
		DatePickerDialog.OnDateSetListener,
		View.OnClickListener, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener,
		IMessenger {
	/**
	 * Loaders Requests
	 */

	private static final int GET_BEACON_DATA = 4626;
	/**
	 * Message handler specific
	 */
	private static final int SHOW_DIALOG = 1;
	SmoothProgressBar smoothProgressBar;
	TextView dateView;
	PullAndLoadListView list;
	SimpleAdapter beaconsadapter;
	/**
	 * Rows backing the adapter; each map holds becon_title, date, time and rule, where rule is
	 * already a colour string.
	 */
	List<HashMap<String, String>> data;
	Date date;
	int currentpage = 1;
	/**
	 * Page count from the last response's "total" field; onLoadMore compares currentpage against
	 * it.
	 */
	int totalpage;

	/**
	 * Handler for message manage messages related to UI updates
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case (SHOW_DIALOG):
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					// The fragment may be detached when the message arrives;
					// commitAllowingStateLoss lets the dialog be added even after the activity
					// saved its state.
					if (getActivity() != null)
						getActivity().getSupportFragmentManager()
								.beginTransaction()
								.add(df, "Msg").commitAllowingStateLoss();

					break;
				default:
					super.handleMessage(msg);
			}
		}
	};


	/**
	 * @param inflater           interface for initializing any activity UI from layout XML file
	 * @param container          Parent layout of the fragment
	 * @param savedInstanceState information of instance states
	 * @return layout {@link View}
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onViewCreated(Beac_Movmnt_Frag.this);
		// creates layout from fragment_beacon_movement XML file
		final View rootView = inflater.inflate(R.layout.fragment_beacon_movement, container, false);
		data = new ArrayList<>();
		currentpage = 1;
		dateView = rootView.findViewById(R.id.date);
		dateView.setOnClickListener(this);
		// Runs while currentpage is 1, so the list is cleared and then refilled from the last
		// stored response before the network answer arrives.
		getBeaconData();
		date = new Date();
		dateView.setText(App.getDateFormat().format(date));
		list = rootView.findViewById(R.id.lst_beacon_data);
		beaconsadapter = new SimpleAdapter(getActivity(), data, R.layout.steps_comm_listitem,
				new String[]{"becon_title", "date", "time"},
				new int[]{R.id.step_time, R.id.step_act, R.id.step_duration}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView colorView = v.findViewById(R.id.step_color);
				// rule is always one of the two hex colours set by creatItem, so parseColor gets a
				// valid value.
				colorView.setBackgroundColor(Color.parseColor(data.get(position).get("rule")));
				return v;
			}
		};
		list.setAdapter(beaconsadapter);
		list.setOnRefreshListener(this);
		list.setOnLoadMoreListener(this);
		try {
			getActivity().getSupportLoaderManager().restartLoader(GET_BEACON_DATA, loadData("getbeacondata", App.getDateFormatOfService().format(date), 1), Beac_Movmnt_Frag.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Clears the rows only for page 1; later pages append to what is shown. If the stored string
	 * is empty or lacks "userbeacondata", a JSONException is caught and the list keeps whatever it
	 * had at that point.
	 */
	private void getBeaconData() {
		try {
			if (currentpage == 1)
				data.clear();
			JSONObject obj = new JSONObject(App.getString(App.PREF.BEACONS_DETAILED, ""));
			JSONArray mdata = obj.getJSONArray("userbeacondata");
			for (int i = 0; i < mdata.length(); i++) {
				JSONObject item = mdata.getJSONObject(i);
				data.add(creatItem(
						item.getString("becon_title")+ "  ",
						App.getApp().convertDateFormat(item.getString("date")) + "  ",
						App.getApp().getDateTimeFromUTCForBeacon(item.getString("date") + " " + item.getString("time")) + "  ",
						item.getString("rule")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No ids are handled, so every message is reported as not consumed.
	 */
	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
		switch (id) {
			default:
				return false;
		}
	}

	/**
	 * Arguments are positional: title, date, time, rule. A rule of "1" becomes green "#006600";
	 * any other value, such as "0", becomes red "#E33B40".
	 */
	private HashMap<String, String> creatItem(String... data) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("becon_title", data[0]);
		item.put("date", data[1]);
		item.put("time", data[2]);
		item.put("rule", data[3].equals("1") ? "#006600" : "#E33B40");
		return item;
	}

	/**
	 * Builds {"method":..., "params":{user_id, date, page, time_zone}}, with page sent as a string
	 * and time_zone as the device's default zone ID. The bundle carries the URL and the request
	 * text for onCreateLoader.
	 */
	protected Bundle loadData(String method, String date, int Page) throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("method", method);
		JSONObject params = new JSONObject();
		params.put("user_id", App.getString(App.PREF.USERID, ""));
		params.put("date", date);
		params.put("page", "" + Page);
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();

		Log.d("Time zone","="+tz.getDisplayName());
		params.put("time_zone", tz.getID());

		jsonobj.put("params", params);
		Bundle data = new Bundle();
		data.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
		data.putString("json_req_str", jsonobj.toString());
		return data;
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

		// Reads back the two keys that loadData put in the bundle.
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> jsonObjectLoader, JSONObject jsonObject) {
		if (jsonObject != null) {
			App.putString(App.PREF.BEACONS_DETAILED, jsonObject.toString());
			try {
				// If "total" is missing, totalpage keeps its previous value.
				totalpage = jsonObject.getInt("total");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With currentpage above 1, the freshly stored page is appended to the existing rows.
			getBeaconData();
		} else {
			// A null result keeps the list that is already shown, raises the alert and steps the
			// page counter back so the same page is asked for again.
			if (currentpage > 1)
				currentpage--;
			handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message,
					false, false, true, 0, 0));
		}
		// Both completion calls run, so whichever gesture started the load, refresh or load-more,
		// stops its indicator.
		beaconsadapter.notifyDataSetChanged();
		list.onRefreshComplete();
		list.onLoadMoreComplete();
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			case R.id.date:

				// The picker opens on the day seven days back and is limited to the range from
				// then to now. For example, opening it on the 20th allows the 13th through the
				// 20th.
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				c.add(Calendar.DAY_OF_YEAR, -7);
				DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.getDatePicker().setMaxDate(new Date().getTime());
				dpd.getDatePicker().setMinDate(c.getTime().getTime());
				dpd.show();

				break;
			default:

		}
	}

	@Override
	public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
		// Keeps the picked date so later refresh and load-more requests ask for the same day.
		date = App.getDate(year, month, day);
		dateView.setText(App.getDateFormat().format(date));
		Toast.makeText(getActivity(), App.getDateFormat().format(App.getDate(year, month, day).getTime()), Toast.LENGTH_LONG).show();
		try {
			// a new date starts again from the first page
			currentpage = 1;
			getActivity().getSupportLoaderManager().restartLoader(GET_BEACON_DATA, loadData("getbeacondata", App.getDateFormatOfService().format(date), 1), Beac_Movmnt_Frag.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		try {
			// The page is incremented before the check. With totalpage 3 and currentpage 3, it
			// becomes 4, no request is sent, and only the indicator stops. The counter stays at 4
			// until a refresh or a new date resets it.
			currentpage++;
			if (currentpage <= totalpage)
				getActivity().getSupportLoaderManager().restartLoader(GET_BEACON_DATA, loadData("getbeacondata", App.getDateFormatOfService().format(date), currentpage), Beac_Movmnt_Frag.this);
			else
				list.onLoadMoreComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		try {
			// Resetting to page 1 makes getBeaconData replace the rows instead of appending.
			currentpage = 1;
			getActivity().getSupportLoaderManager().restartLoader(GET_BEACON_DATA, loadData("getbeacondata", App.getDateFormatOfService().format(date), 1), Beac_Movmnt_Frag.this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
