/*
 * Maps a geofencing status code to a message from the app's string resources, which the
 * transitions service then logs as an error.
 */
package com.dorvirio;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.eldaro.R;

public class GeofenceErrorMessages {

	/**
	 * The private constructor keeps this static-only holder from being instantiated.
	 */
	private GeofenceErrorMessages() {
	}

	public static String getErrorString(Context context, int errorCode) {
		Resources mResources = context.getResources();
		String string;
		switch (errorCode) {
		case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
			string = mResources
					.getString(R.string.geofence_not_available);
			break;
		case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
			string = mResources
					.getString(R.string.geofence_too_many_geofences);
			break;
		case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
			string = mResources
					.getString(R.string.geofence_too_many_pending_intents);
			break;
		// Any code other than the three listed ones gets the generic unknown-error message.
		default:
			string = mResources.getString(R.string.unknown_geofence_error);
		}
		return string;
	}
}
