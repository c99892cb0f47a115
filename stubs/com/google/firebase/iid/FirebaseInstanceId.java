/*
 * Stand-in (plain) for Firebase instance id (com.google.firebase.iid), whose served versions lack
 * FirebaseInstanceIdService: there is no Firebase project here, so the push token is one made on
 * this device (the first time it is asked for), as Firebase hands an app its token.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private String token;

    public synchronized String getToken() {
        if (token == null) {
            token = "device-" + java.util.UUID.randomUUID();
        }
        return token;
    }
}
