package com.obvolio.radar.tv.present.uikit.login;

import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.present.uikit.UikitCacheHolder;
import com.obvolio.radar.tv.service.IMService;

/**
 * Runs once IM login has succeeded (CurrentUser already holds the account): builds the chat
 * caches and starts the background IM service that turns incoming messages into notices.
 */
public class UikitLoginHelper {

    public static void onLoginSuccess() {
        UikitCacheHolder.getInstance().buildAll();
        Context context = App.getAppContext();
        if (context != null) {
            context.startService(new Intent(context, IMService.class));
        }
    }
}
