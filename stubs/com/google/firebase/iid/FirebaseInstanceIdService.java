/*
 * Stand-in (plain) for Firebase's FirebaseInstanceIdService: a service told when the push token
 * changes, which it never does here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
