/*
 * Turns incoming Firebase data messages into status-bar notifications that open NavigationActivity
 * at a screen chosen by the message's type. onMessageReceived passes the data map to handleData,
 * which parses the JSON held under "aps" and calls sendNotification; only "trigger_study" messages
 * also carry push_type, t_id, id and an image URL taken from "a-u". sendNotification picks the
 * intent extras, raises a stored notification count shown as the launcher badge, and builds the
 * notification (with a channel on Android O and later, and a downloaded picture when one is
 * given). It then applies the sound and vibration preferences, sends a local broadcast and posts
 * the notification. onNewToken keeps the push token in preferences.
 */
package com.eldaro.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.utils.App;
import com.eldaro.utils.FragIDs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebasePushService";

    /**
     * Fetched again on every sendNotification call and used only to post the finished
     * notification.
     */
    private NotificationManager mNotificationManager;
    private int uniqueId = 0;
    private String imageUrl, message;
    private Object iconColor;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handle data payload of FCM messages.
        handleData(remoteMessage.getData());
    }

    /**
     * The device's push token: kept where the log-in and sign-up read it to send as registration_id.
     */
    @Override
    public void onNewToken(String token) {
        App.putString(App.PREF.REG_ID, token);
    }

    /**
     * this method handles the data message
     */
    private void handleData(Map<String, String> data) {
        JSONObject jsonObject = null;
        try {
            // Any JSONException, such as a missing "alert" or "type" or a non-JSON "aps" value, is
            // caught below, so that message is logged and no notification is shown.
            jsonObject = new JSONObject(data.get("aps"));

            // Only this type reads push_type, t_id and id, so only trigger_study messages fail
            // when those keys are absent; "a-u" is read from the raw data map, not from the parsed
            // JSON.
            if (jsonObject.getString("type").equals("trigger_study")) {
                sendNotification(jsonObject.getString("alert"), jsonObject.getString("type"), jsonObject.getString("push_type"),
                        jsonObject.getString("t_id"), jsonObject.getString("id"), jsonObject, data.get("a-u"));
            } else
                sendNotification(jsonObject.getString("alert"), jsonObject.getString("type"), "", "", "", jsonObject, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * This method handles the notification to show/process on statusbar
     */

    private void sendNotification(String msg, String type, String push_type, String t_id, String id, JSONObject jsonobject, String image_url) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = null;

        // Each branch below puts a "fragment_id" telling NavigationActivity which screen to open;
        // a type that matches no branch still produces a notification, just with no extras.
        Intent intent = new Intent(this, NavigationActivity.class);
        if (type.equals("study_invitation")
                || type.equals("study_reminder")
                || type.equals("survey_reminder")) {
            intent.putExtra("fragment_id", FragIDs.STUDY_FRAG_ID);
        } else if (type.equals("intervention_study_invitation")
                || type.equals("intervention_study_reminder")
                || type.equals("intervention_survey_reminder")) {
            intent.putExtra("fragment_id", FragIDs.INTERVENTION_STUDY_FRAG_ID);

        } else if (type.equals("event_based_study_invitation")
                || type.equals("timebased_survey_reminder")
                || type.equals("timebased_study_reminder")) {
            intent.putExtra("fragment_id", FragIDs.EVENT_BASED_STUDY_FRAG_ID);
        } else if (type.equals("trigger_study")) {
            intent.putExtra("message", msg);
            intent.putExtra("push_type", push_type);
            intent.putExtra("trigger_id", t_id);
            intent.putExtra("id", id);
            // The picture is fetched only for a non-empty URL; a failed download leaves bitmap
            // null and the big-text layout is used instead.
            if (image_url != null && image_url.length() > 0)
                bitmap = getBitmapfromUrl(image_url);
        } else if (type.equals("ProfileImageUpdated")) {
            intent.putExtra("fragment_id", FragIDs.NOTIFICATION_FRAG_ID);
        } else if (type.equals("follow_request")) {
            intent.putExtra("fragment_id", FragIDs.REQUESTED_PEOPLE_FRAGMENT);
        } else if (type.equals("follow_accept")) {
            intent.putExtra("fragment_id", FragIDs.CONNECTED_PEOPLE_FRAGMENT);
        } else if (type.equals("caregiver_request")) {
            intent.putExtra("fragment_id", FragIDs.REQUESTED_CAREGIVER_FRAGMENT);
        } else if (type.equals("caregiver_accept")) {
            intent.putExtra("fragment_id", FragIDs.CONNECTED_CAREGIVER_FRAGMENT);
        } else if (type.equals("geofence_request") || type.equals("geofence_accept")) {
            intent.putExtra("fragment_id", FragIDs.LOCATION_FRAG_ID);
        } else if (type.equals("beacon_associate") || type.equals("beacon_deassociate")) {
            intent.putExtra("fragment_id", FragIDs.BEACON_FRAGMENT);
        } else if (type.equals("condition_add") || type.equals("condition_edit") ||
                type.equals("symptom_add") || type.equals("symptom_edit") ||
                type.equals("treatment_add") || type.equals("treatment_edit")) {
            intent.putExtra("fragment_id", FragIDs.HISTORY_ID);
        } else if (type.equals("beacon_not_setup")) {
            intent.putExtra("fragment_id", FragIDs.BEACON_FRAGMENT);
            intent.putExtra("type", "add_new_beacon");
            // If "b_name" is missing the error is logged and the notification still goes out
            // without the beacon_name extra.
            if (jsonobject != null)
                try {
                    intent.putExtra("beacon_name", jsonobject.getString("b_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        else if(type.equals("workflow_notification")){
            intent.putExtra("fragment_id", FragIDs.DASHBOARD_SELFHELP_FRAGMENT);
        }



        // The running total lives in preferences, so it counts across messages: a stored 3 becomes
        // 4 here and the badge below shows 4.
        App.putInt(App.PREF.NOTIFICATION_COUNT, App.getInt(App.PREF.NOTIFICATION_COUNT, 0) + 1);

        // Launchers without badge support throw here; the exception is only logged so the
        // notification is still posted.
        try {
            Badges.setBadge(this, App.getInt(App.PREF.NOTIFICATION_COUNT, 0));
        } catch (BadgesNotSupportedException badgesNotSupportedException) {
            Log.d(TAG, badgesNotSupportedException.getMessage());
        }

        // NEW_TASK together with CLEAR_TASK replaces any existing task, so NavigationActivity
        // starts fresh and reads this message's extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // PendingIntents that differ only in extras are matched by request code, so a random code
        // from 0 to 999 keeps each notification's extras apart; with FLAG_UPDATE_CURRENT, two
        // notifications that draw the same code share one PendingIntent holding the later extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, new Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = null;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later post nothing without a channel, and there the channel's own sound
        // and vibration settings apply in place of the builder's setSound and setVibrate below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A single fixed ID, so every message goes to the same channel named after the app;
            // creating an existing channel again does not add a second one.
            String CHANNEL_ID = "my_channel_01";
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
            // A trigger_study message with a downloaded picture gets the big-picture layout and
            // large icon; every other case gets big-text so a long message can be expanded.
            if (type.equals("trigger_study"))
                if (bitmap != null)
                    mBuilder = new NotificationCompat.Builder(this)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(getNotificationIcon())
                            .setColor(getColor())
                            .setChannelId(CHANNEL_ID)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                            .setContentText(msg);
                else {
                    mBuilder = new NotificationCompat.Builder(this)
                            .setSmallIcon(getNotificationIcon())
                            .setColor(getColor())
                            .setChannelId(CHANNEL_ID)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentText(msg);
                }
            else
                mBuilder =
                        new NotificationCompat.Builder(this).setSmallIcon(getNotificationIcon())
                                .setColor(getColor())
                                .setChannelId(CHANNEL_ID)
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                                .setContentText(msg);
        } else {
            // Same three layouts as above, built without a channel ID for devices below Android O.
            if (type.equals("trigger_study"))
                if (bitmap != null)
                    mBuilder = new NotificationCompat.Builder(this)
                            .setLargeIcon(bitmap)
                            .setSmallIcon(getNotificationIcon())
                            .setColor(getColor())
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)).setContentText(msg);
                else {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(msg);
                    mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getNotificationIcon())
                            .setColor(getColor())
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(bigTextStyle)
                            .setContentText(msg);
                }
            else
                mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getNotificationIcon())
                        .setColor(getColor())
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg);
        }
        // Every branch above assigns a builder, so this block runs for each message.
        if (mBuilder != null) {
            mBuilder.setContentIntent(contentIntent);
            // Tapping the notification fires contentIntent and removes the notification.
            mBuilder.setAutoCancel(true);
            // Both preferences default to true when never stored.
            if (App.getBoolean(App.PREF.NOTIFICATION_SOUND_ON, true)) {
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder.setSound(alarmSound);
            }

            // This preference governs the LED as well as vibration: blue, 500 ms on and 500 ms
            // off.
            if (App.getBoolean(App.PREF.VIBRATE_ON_NOTIFICATION, true)) {
                /***** Let's configure the LED *****/
                mBuilder.setLights(Color.BLUE, 500, 500);

                // The first value is an initial delay and the rest alternate on and off, so these
                // nine values give four 500 ms pulses, starting after 500 ms.
                long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};
                mBuilder.setVibrate(pattern);
            }

            // The action string is the activity's full class name,
            // "com.eldaro.activities.NavigationActivity". A receiver must register the same
            // string, so moving or renaming the class changes the action.
            intent = new Intent(NavigationActivity.class.getPackage().getName() + "." +
                    NavigationActivity.class.getSimpleName());

            // The broadcast carries no extras; it only tells in-process receivers for this action
            // that a message arrived.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // A random ID from 0 to 9999 gives each message its own entry instead of replacing the
            // last one; a repeated ID replaces the earlier notification.
            mNotificationManager.notify(new Random().nextInt(10000), mBuilder.build());
        }
    }

    /**
     * Blocking HTTP download decoded to a Bitmap; onMessageReceived is called off the main thread,
     * which is where this runs. Any exception (malformed URL, network or stream error) yields
     * null, as does data BitmapFactory cannot decode, and the connection is closed in every case.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        // Lollipop (API 21) and later get app_icon; older versions get ic_oreo_trans.
        return useWhiteIcon ? R.drawable.app_icon : R.drawable.ic_oreo_trans;
    }

    private int getColor() {
        int color = 0;
        // The test is strictly above 21, so API 21 gets app_icon but the color 0, which the
        // builder treats as no accent color.
        if (Build.VERSION.SDK_INT > 21) {
            color = getResources().getColor(R.color.color_app);
        }
        return color;
    }

}
