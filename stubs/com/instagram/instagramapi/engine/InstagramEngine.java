/*
 * Stand-in (plain) for InstagramKit's InstagramEngine: the intent extra names of its sign-in
 * screen and the callback that screen tells.
 */
package com.instagram.instagramapi.engine;

import android.content.Context;

import com.instagram.instagramapi.interfaces.InstagramLoginCallbackListener;

public class InstagramEngine {
    public static final String TYPE = "type";
    public static final String IS_LOGIN_BUTTON = "is_login_button";
    public static final String SCOPE = "scope";

    private static InstagramEngine instance;
    private InstagramLoginCallbackListener loginButtonCallback;

    /**
     * The context is ignored in this stub; the one engine is made on the first call.
     */
    public static synchronized InstagramEngine getInstance(Context context) {
        if (instance == null) {
            instance = new InstagramEngine();
        }
        return instance;
    }

    public void setInstagramLoginButtonCallback(InstagramLoginCallbackListener callback) {
        loginButtonCallback = callback;
    }

    public InstagramLoginCallbackListener getInstagramLoginButtonCallback() {
        return loginButtonCallback;
    }
}
