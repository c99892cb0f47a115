/*
 * Stand-in (plain) for Firebase instance id (com.google.firebase.iid), whose served versions lack
 * FirebaseInstanceIdService: there is no Firebase project here, so no push token (null).
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
