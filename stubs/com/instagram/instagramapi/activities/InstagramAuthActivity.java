/*
 * Stand-in (plain) for InstagramKit's sign-in screen: Instagram sign-in can't be had here, so it
 * tells the engine's callback the sign-in was cancelled and closes.
 */
package com.instagram.instagramapi.activities;

import android.app.Activity;
import android.os.Bundle;

import com.instagram.instagramapi.engine.InstagramEngine;
import com.instagram.instagramapi.interfaces.InstagramLoginCallbackListener;

public class InstagramAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstagramLoginCallbackListener callback = InstagramEngine.getInstance(this).getInstagramLoginButtonCallback();
        if (callback != null) {
            callback.onCancel();
        }
        finish();
    }
}
