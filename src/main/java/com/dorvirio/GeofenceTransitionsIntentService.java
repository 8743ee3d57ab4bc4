/*
 * Handles geofence events delivered by intent, one at a time on the IntentService worker thread.
 * An error event is turned into a message and logged. An enter or exit transition is logged as a
 * summary and written as one row per triggering geofence through the content resolver. Any other
 * transition type is logged as invalid. onHandleIntent drives the flow,
 * getGeofenceTransitionDetails and getTransitionString build the log text, and storeTransition
 * splits each request id and stamps the row with the current UTC time.
 */
package com.dorvirio;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.eldaro.R;
import com.eldaro.db.DBManager;
import com.eldaro.db.GeoTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GeofenceTransitionsIntentService extends IntentService {

	/**
	 * Used both as the worker thread name passed to the superclass and as the log tag.
	 */
	protected static final String TAG = "--service";

	public GeofenceTransitionsIntentService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		if (geofencingEvent.hasError()) {
			String error = GeofenceErrorMessages.getErrorString(this,
					geofencingEvent.getErrorCode());
			Log.e(TAG, error);
		} else {
			int transition = geofencingEvent.getGeofenceTransition();
			// Only enter and exit are stored; dwell or any other transition value falls to the
			// else branch and is only logged.
			if (transition == Geofence.GEOFENCE_TRANSITION_ENTER
					|| transition == Geofence.GEOFENCE_TRANSITION_EXIT) {

				List triggeringGeofences = geofencingEvent
						.getTriggeringGeofences();

				String geofenceTransitionDetails = getGeofenceTransitionDetails(
						this, transition, triggeringGeofences);
				// Details look like "<entered text>: Office#7, Home#3". Each triggering geofence's
				// request id, such as "Office#7", is stored as its own row.
				for (Geofence geofence : (List<Geofence>) triggeringGeofences) {
					storeTransition(transition, geofence.getRequestId());
				}

				Log.i(TAG, geofenceTransitionDetails);
			} else {

				// The transition number is passed as a format argument, so the logged message
				// shows the unexpected value.
				Log.e(TAG, getString(R.string.geofence_transition_invalid_type,
						transition));
			}
		}
	}

	/**
	 * Joins the request ids with ", " after the transition label, so an empty list yields text
	 * ending in ": ".
	 */
	private String getGeofenceTransitionDetails(Context context,
			int geofenceTransition, List triggeringGeofences) {
		String geofenceTransitionString = getTransitionString(geofenceTransition);

		ArrayList triggeringGeofencesIdsList = new ArrayList();
		for (Geofence geofence : (List<Geofence>) triggeringGeofences) {
			triggeringGeofencesIdsList.add(geofence.getRequestId());
		}
		String triggeringGeofencesIdsString = TextUtils.join(", ",
				triggeringGeofencesIdsList);

		return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
	}

	private void storeTransition(int trans, String requestId) {
		
		// Entry is "name#id"; the id part may be missing
		String[] nameAndId = requestId.split("#");
		
		ContentResolver cr = getContentResolver();
		ContentValues cv = new ContentValues();

		// Stores the transition constant exactly as the geofencing API reports it, not a value
		// remapped by this code.
		cv.put(GeoTable.COLUMN_ARRIVAL_DEPARTURE, trans);
		// With no '#' the split has length 1, so only the name and transition are written;
		// "Office#7" gives name "Office" and id "7", while "A#B#C" stores only "A" and "B".
		if (nameAndId.length >= 2) {
			cv.put(GeoTable.COLUMN_GEO_ID, nameAndId[1]);
		}
		cv.put(GeoTable.COLUMN_GEO_NAME, nameAndId[0]);
		
		Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
		// A 12-hour clock with an AM/PM marker; Locale.US keeps the marker and digits fixed, and
		// UTC means 13:05:09 UTC is stored as "01:05:09 PM" whatever the device zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		cv.put(GeoTable.COLUMN_TIME, sdf.format(cal.getTime()));
		cr.insert(DBManager.GEO_URI, cv);
	}

	/**
	 * Only enter and exit have their own labels; every other value maps to the generic
	 * unknown-transition text.
	 */
	private String getTransitionString(int transitionType) {
		String string;
		switch (transitionType) {
		case Geofence.GEOFENCE_TRANSITION_ENTER:
			string = getString(R.string.geofence_transition_entered);
			break;
		case Geofence.GEOFENCE_TRANSITION_EXIT:
			string = getString(R.string.geofence_transition_exited);
			break;
		default:
			string = getString(R.string.unknown_geofence_transition);
		}
		return string;
	}
}
