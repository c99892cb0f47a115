package com.obvolio.radar.tv;

import android.app.Activity;
import android.content.Context;

import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The server environment switch (1 test, 2 preview, 3 publish) and the registry of open activities
 * that an environment switch, a logout or an expired session finishes.
 */
public class EnvSwitch {

    private static final String KEY_ENV = "server_env";

    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Applies the saved environment. With none saved it is publish, or test when the setting
     * standin.host points the app's hosts at a server on this machine.
     */
    public static void initEnv(Context context) {
        int def = System.getProperty("standin.host") != null ? 1 : 3;
        setEnv(PrefsUtil.getInt(context, KEY_ENV, def));
    }

    public static void saveEnv(Context context, int env) {
        PrefsUtil.putInt(context, KEY_ENV, env);
    }

    public static void setEnv(int env) {
        DebugConfig.isTestEnv = env == 1;
        DebugConfig.isPreviewEnv = env == 2;
    }

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static synchronized void clearActivities() {
        activities.clear();
    }
}
