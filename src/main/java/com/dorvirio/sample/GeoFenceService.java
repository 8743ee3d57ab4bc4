/*
 * Service with no behaviour of its own beyond onBind, which throws UnsupportedOperationException
 * for any bind request.
 */
package com.dorvirio.sample;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GeoFenceService extends Service {

	public GeoFenceService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
