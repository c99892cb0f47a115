/*
 * Starts and stops the chat caches together for one signed-in session. buildAll fills the user
 * info, team and blacklist caches and then starts the unread counter; clearAll empties the user
 * info and team caches and the unread counter.
 */
package com.obvolio.radar.tv.present.uikit;

import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.util.chat.UnreadManager;

/**
 * Holds the chat caches of the signed-in user: built after IM login, cleared at logout.
 */
public class UikitCacheHolder {

    private static final UikitCacheHolder instance = new UikitCacheHolder();

    public static UikitCacheHolder getInstance() {
        return instance;
    }

    public void buildAll() {
        UserInfoCache.getInstance().build();
        TeamManager.getInstance().build();
        BlacklistManager.getInstance().build();
        UnreadManager.getInstance().start();
    }

    /**
     * BlacklistManager holds no lists to empty, since its lookups ask the IM service each time.
     */
    public void clearAll() {
        UserInfoCache.getInstance().clear();
        TeamManager.getInstance().clear();
        UnreadManager.getInstance().clear();
    }
}
