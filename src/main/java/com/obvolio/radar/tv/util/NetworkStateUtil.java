/*
 * Tracks whether any activity of the app is started, using one process-wide instance fed by
 * activity lifecycle callbacks. register installs the handler. The handler counts starts and
 * stops, and notifies ForegroundListeners when the count moves between zero and one.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.app.Application;

import java.util.List;

public class NetworkStateUtil {

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    private List<ForegroundListener> listeners;

    /**
     * Number of activities started and not yet stopped. register must run before the first
     * activity starts, or unmatched stops push the count below zero.
     */
    private int foregroundCount;


    public static NetworkStateUtil INSTANCE = new NetworkStateUtil();

    private NetworkStateUtil() {

    }

    public static NetworkStateUtil getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
    }

    public boolean isInForeground() {
        return foregroundCount > 0;
    }

    private void dispatchForeground(Activity activity, boolean isBackground) {
        if (listeners != null) {
            for (ForegroundListener listener : listeners) {
                if (isBackground)
                    listener.onBackground(activity);
                else
                    listener.onForeground(activity);
            }
        }
    }

    private class ActivityLifecycleHandler extends ActivityLifecycleAdapter {
        @Override
        public void onActivityStarted(Activity activity) {
            // The listener runs before the increment, so isInForeground still returns false inside
            // onForeground.
            if (foregroundCount == 0) {
                LogUtil.d("BackgroundUtil", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                dispatchForeground(activity, false);
            }
            foregroundCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decrementing first makes isInForeground false by the time onBackground runs.
            foregroundCount--;

            if (foregroundCount == 0) {
                LogUtil.d("BackgroundUtil", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                dispatchForeground(activity, true);
            }
        }
    }
}
