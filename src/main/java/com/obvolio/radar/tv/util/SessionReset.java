/*
 * Ends the current user session: clears group notification data, logs out, clears the head file
 * and closes the push connection. Both public entry points then finish every activity through
 * EnvSwitch; restartToSplash first launches Splash.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.EnvSwitch;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.chat.LogoutHelper;
import com.jalrino.socket.push.MinaPushLongConnManager;

public class SessionReset {
  public static void clearSession(Context context) {
    GroupNotifyBuilder.clearUserSession(context);
    LogoutHelper.logout2(context);
    AppServices.clearHeadFile();

    // Closes the push connection.
    MinaPushLongConnManager.getInstance(App.getAppContext()).closeConnect();
  }

  public static void restartToSplash(Context context) {
    clearSession(context);
    // Splash is started before the existing activities are finished.
    context.startActivity(new Intent(context, Splash.class));
    EnvSwitch.finishAllActivities();
  }

  public static void clearSessionOnly(Context context) {
    clearSession(context);
    EnvSwitch.finishAllActivities();
  }
}
