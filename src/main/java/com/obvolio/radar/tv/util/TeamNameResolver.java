package com.obvolio.radar.tv.util;

/**
 * Keeps a button from acting twice on a quick double tap: a click counts only when the last
 * counted one was at least 500 ms ago.
 */
public class TeamNameResolver {

    private static final long MIN_INTERVAL_MS = 500L;
    private static long lastClickTime;

    public static synchronized boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
