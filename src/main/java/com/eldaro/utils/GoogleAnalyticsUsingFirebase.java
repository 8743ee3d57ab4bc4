/*
 * Logs one Firebase Analytics event per call, named by the lowercased screen text and carrying
 * that text in ITEM_NAME; a null context or a null name logs nothing.
 */
package com.eldaro.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

//logs screen-tracking events to Firebase Analytics
public class GoogleAnalyticsUsingFirebase {

    public static void sendScreenTracking(Context context, String event_name) {
        if (context == null || event_name == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Only these four exact, case-sensitive names keep their text unchanged; any other name,
        // e.g. "Settings", is stored as "Settings appeared".
        if (event_name.equals("Login with Email") || event_name.equals("Login with facebook") || event_name.equals("Signup with Email") || event_name.equals("Signup with facebook")) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name);
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event_name + " appeared");
        }

        FirebaseAnalytics.getInstance(context).logEvent(event_name.toLowerCase(), bundle);
    }

}
