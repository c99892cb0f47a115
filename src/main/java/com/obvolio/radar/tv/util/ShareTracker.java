package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.App;

/**
 * Counts the user's successful shares (kept in prefs as "share_success_count").
 */
public class ShareTracker {

    public static void track() {
        int count = PrefsUtil.getInt(App.getAppContext(), "share_success_count", 0) + 1;
        PrefsUtil.putInt(App.getAppContext(), "share_success_count", count);
        LogUtil.debug("ShareTracker", "share succeeded, count = " + count);
    }
}
