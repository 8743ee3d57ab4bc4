package com.dorvirio.sample;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Gimbal event history in the default SharedPreferences as a JSON array under
 * "events", newest first, e.g. [{"id":"P1","type":"PLACE_ENTER","title":"Kitchen","date":1500000000000}].
 */
public class GimbalDAO {

    private static final String EVENTS_KEY = "events";

    /**
     * Returns the stored events in stored order; nothing stored, or unreadable JSON, gives the
     * events read so far (an empty list at worst).
     */
    public static List<GimbalEvent> getEvents(Context context) {
        List<GimbalEvent> events = new ArrayList<GimbalEvent>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = prefs.getString(EVENTS_KEY, null);
        if (jsonString != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    events.add(new GimbalEvent(jsonObject.getString("id"),
                            GimbalEvent.TYPE.valueOf(jsonObject.getString("type")),
                            jsonObject.getString("title"),
                            new Date(jsonObject.getLong("date"))));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return events;
    }

    /**
     * Replaces the stored history with the given events.
     */
    public static void setEvents(Context context, List<GimbalEvent> events) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (GimbalEvent event : events) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", event.getId());
                jsonObject.put("type", event.getType().name());
                jsonObject.put("title", event.getTitle());
                jsonObject.put("date", event.getDate().getTime());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(EVENTS_KEY, jsonArray.toString()).apply();
    }
}
