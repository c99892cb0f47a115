/*
 * Stand-in (plain) for Firebase's FirebaseMessagingService (com.google.firebase.messaging), which
 * is not served here in a version the app fits: a service told of each push message. No Firebase
 * project exists here, so messages come only from whoever calls onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
