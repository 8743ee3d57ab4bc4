// Stand-in for Google Fit (play-services-fitness), written for this project; not the library.
package com.google.android.gms.fitness;

/** Name of an activity type number (the value of the "activity" field). */
public final class zza {

    private static final String[] NAMES = {
        "in_vehicle", "biking", "on_foot", "still", "unknown", "tilting", null, "walking", "running"
    };

    private zza() {
    }

    /** The activity's name, or "unknown" for numbers this stand-in does not know. */
    public static String getName(int activity) {
        if (activity >= 0 && activity < NAMES.length && NAMES[activity] != null) {
            return NAMES[activity];
        }
        return "unknown";
    }
}
