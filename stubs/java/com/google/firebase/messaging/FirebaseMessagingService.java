// Stand-in for Firebase Cloud Messaging (firebase-messaging), written for this project; not the library.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that receives push messages. Without Firebase, a message arrives when the service
 * is started with an intent: the intent's extras become the RemoteMessage, and
 * onMessageReceived runs on a background thread. An intent with the action NEW_TOKEN hands its
 * "token" extra to onNewToken instead, as Firebase does when it issues the device a token.
 */
public class FirebaseMessagingService extends Service {

    /** Stand-in only: the action of an intent that carries a new device token. */
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    /** Called with each received message, off the main thread. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called with the device's token when Firebase issues a new one. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null && NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (intent == null || intent.getExtras() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final RemoteMessage message = new RemoteMessage(intent.getExtras());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(message);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
