/*
 * Enqueues work for AppOreoService on every broadcast it receives, which starts place-visit
 * listening through that service's onCreate.
 */
package com.dorvirio.sample;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoStartBroadcastReceiver extends BroadcastReceiver {
	 
    @Override
    public void onReceive(Context context, Intent intent) {
        AppOreoService.enqueueWork(context, new Intent(context, AppOreoService.class));
    }
}
