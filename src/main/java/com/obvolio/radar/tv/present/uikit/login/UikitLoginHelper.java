package com.obvolio.radar.tv.present.uikit.login;

import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.uikit.UikitCacheHolder;

/**
 * Runs once IM login has succeeded (CurrentUser already holds the account): builds the chat
 * caches and starts the background IM service that turns incoming messages into notices.
 */
public class UikitLoginHelper {

    public static void onLoginSuccess() {
        UikitCacheHolder.getInstance().buildAll();
        Context context = App.getAppContext();
        if (context != null) {
            // named by class name so that login does not depend on the service's own classes
            context.startService(new Intent().setClassName(context, "com.obvolio.radar.tv.service.IMService"));
        }
    }
}
