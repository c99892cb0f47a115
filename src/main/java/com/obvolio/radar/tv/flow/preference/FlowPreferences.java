/*
 * Keeps flow timestamps in a private SharedPreferences file named after this class, reached
 * through the application context. Writes use apply, so they are stored asynchronously. The
 * following-list time is read back with a default of 0 and checked against a one-hour expiry.
 */
package com.obvolio.radar.tv.flow.preference;

import android.content.Context;

import com.obvolio.radar.tv.App;

public class FlowPreferences {
    private static final String prefsName = FlowPreferences.class.getName();

    public static void setLastReturnedDelFlowTime(long lastReturnedDelFlowTime) {
        App.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().putLong("com.obvolio.radar.tv.flow.preference.GET_LAST_RETURNED_DEL_FLOW_TIME", lastReturnedDelFlowTime).apply();
    }

    /**
     * Returns 0 when the time was never stored, which makes isFollowingListExpired true.
     */
    public static long getFollowingListTime() {
        return App.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getLong("com.obvolio.radar.tv.flow.preference.GET_FOLLOWING_LIST_TIME", 0);
    }

    public static void setFollowingListTime(long time) {
        App.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().putLong("com.obvolio.radar.tv.flow.preference.GET_FOLLOWING_LIST_TIME", time).apply();
    }

    /**
     * Expired once more than an hour has passed: a stored 1,000,000 ms with now at 4,700,000 ms
     * gives 3,700,000 > 3,600,000, so it is expired.
     */
    public static boolean isFollowingListExpired() {
        long followingListTime = getFollowingListTime();
        long now = System.currentTimeMillis();
        return (now - followingListTime) > 60L * 60 * 1000;
    }

    /**
     * This key does not use the package prefix of the other keys, so readers must use the exact
     * same string.
     */
    public static void setMutualConnectionListTime(long time) {
        App.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().putLong("flow.preference.KEY_GET_MUTUAL_CONNECTION_LIST_TIME", time).apply();
    }
}
