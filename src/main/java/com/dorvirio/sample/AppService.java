/*
 * Started service that records Gimbal place visits for a logged-in user. onCreate restores the
 * saved event history and registers a listener that turns visit starts and ends into enter and
 * exit events, and onDestroy removes it. Each event is prepended to a history capped at twenty and
 * persisted. A beacon-table row is inserted only when the place id is found in the stored user
 * beacon list. onStartCommand asks to be restarted after the process is killed, and binding is not
 * supported.
 */
package com.dorvirio.sample;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.gimbal.android.CommunicationListener;
import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.eldaro.db.BeaconTable;
import com.eldaro.db.DBManager;
import com.eldaro.utils.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppService extends Service {

	private PlaceEventListener placeEventListener;
	private CommunicationListener communicationListener;
	/**
	 * Newest-first copy of the persisted event history, rebuilt on every onCreate.
	 */
	private LinkedList<GimbalEvent> events;

	private static final int MAX_NUM_EVENTS = 20;

	@Override
	public void onCreate() {

		Log.e("beacn", "inside");

		events = new LinkedList<GimbalEvent>(
				GimbalDAO.getEvents(getApplicationContext()));
		
		Log.e("beacn_events", ""+events);

		placeEventListener = new PlaceEventListener() {

			@Override
			public void onVisitStart(Visit visit) {

				Log.e("beacn", "start");

				// Checked per callback, so logging out stops recording without unregistering the
				// listener; the timestamp comes from the visit's arrival.
				if (App.getBoolean(App.PREF.IS_LOGEDIN, false))
					addEvent(new GimbalEvent(visit.getPlace().getIdentifier(),
							GimbalEvent.TYPE.PLACE_ENTER, visit.getPlace()
									.getName(), new Date(visit
									.getArrivalTimeInMillis())));

			}

			@Override
			public void onVisitEnd(Visit visit) {

				Log.e("beacn", "end");

				// Uses the visit's departure time rather than the time the callback runs.
				if (App.getBoolean(App.PREF.IS_LOGEDIN, false))
					addEvent(new GimbalEvent(visit.getPlace().getIdentifier(),
							GimbalEvent.TYPE.PLACE_EXIT, visit.getPlace()
									.getName(),
							new Date(visit.getDepartureTimeInMillis())));

			}

		};

		// Registration is undone in onDestroy; a restart runs onCreate again and registers a fresh
		// listener.
		PlaceManager.getInstance().addListener(placeEventListener);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e("beacn", "inside");
		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system recreate the service after killing it, possibly
		// redelivering a null intent, which this method does not read.
		return START_STICKY;
	}

	// region Events

	private void addEvent(GimbalEvent event) {

		Log.e("beacn", "add_event");
		
		Log.e("beacn_event_start", ""+event);

		// Removing from the tail before prepending keeps at most 20 entries: 20 stored becomes 19,
		// then 20 again with the new event first.
		while (events.size() >= MAX_NUM_EVENTS) {
			events.removeLast();
		}

		events.add(0, event);
		// The full history is persisted before the type check, so unrecognised event types are
		// still saved.
		GimbalDAO.setEvents(getApplicationContext(), events);

		// Maps enter to 1 and exit to 2 for the arrival/departure column; other types stop here.
		int type = 0;

		if (event.getType() == GimbalEvent.TYPE.PLACE_ENTER) {
			type = 1;
		} else if (event.getType() == GimbalEvent.TYPE.PLACE_EXIT) {
			type = 2;
		} else {
			return;
		}

		ContentResolver cr = getContentResolver();
		ContentValues cv = new ContentValues();
		try {
			// An empty saved string cannot be parsed and raises JSONException, so nothing is
			// inserted until a beacon list has been stored.
			JSONObject beaconList = new JSONObject(App.getString(
					App.PREF.BEACONSLIST, ""));
			Log.e("beaconList", "" + beaconList);

			if (beaconList != null) {

				JSONArray array = beaconList.getJSONArray("userbeacons");

				// Only store visits to beacons assigned to the user
				for (int i = 0; i < array.length(); i++) {

					// Case-insensitive comparison against the Gimbal place identifier; each
					// matching entry triggers its own insert.
					if (array.getJSONObject(i).getString("place_id")
							.equalsIgnoreCase(event.getId())) {

						cv.put(BeaconTable.COLUMN_ARRIVAL_DEPARTURE, type);
						cv.put(BeaconTable.COLUMN_PLACE_ID, event.getId());
						cv.put(BeaconTable.COLUMN_BEACON_NAME, event.getTitle());

						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss aa");

						Calendar cal = Calendar.getInstance();
						cal.setTime(event.getDate());
						
						
						// Formats the event time in UTC with a US-locale 12-hour pattern, e.g.
						// 13:05:09 UTC becomes "01:05:09 PM".
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						
						cv.put(BeaconTable.COLUMN_TIME,
								sdf.format(cal.getTime()));

						cr.insert(DBManager.BEA_URI, cv);

					}

				}

			}

		} catch (JSONException e) {
			// Only a stack trace is printed; the event remains in the saved history.
			e.printStackTrace();
		}

	}

	// endregion

	@Override
	public void onDestroy() {
		PlaceManager.getInstance().removeListener(placeEventListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}
}
