// Stand-in for Firebase Cloud Messaging (firebase-messaging), written for this project; not the library.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A received push message: its data payload as string key/value pairs. */
public final class RemoteMessage {

    private final Map<String, String> data;

    /** Builds the message from a bundle; every non-null extra becomes a data entry. */
    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        this.data = Collections.unmodifiableMap(map);
    }

    public Map<String, String> getData() {
        return data;
    }
}
