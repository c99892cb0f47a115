/*
 * Keeps one process-wide holder for a contact data source and drops it whenever the friend or
 * blacklist set changes. The instance is created eagerly at class load, and its constructor
 * subscribes to BlacklistManager, so every friend added, updated or deleted and every blacklist
 * add or remove resets the held source to null until setContact supplies a new one.
 */
package com.obvolio.radar.tv.util.chat;

import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.contact.core.data.ContactDataSource;

import java.util.List;

/**
 * 联系人缓存
 */
public class ContactCache {
    private static ContactCache instance = new ContactCache();

    private ContactDataSource contact;

    /**
     * Private so the eager instance is the only one; each callback ignores which uids changed and
     * discards the whole cached source.
     */
    private ContactCache() {
        BlacklistManager.getInstance().registerFriendListListener(new BlacklistManager.FriendListListener() {
            @Override
            public void onFriendsAddedOrUpdated(List<String> uidList) {
                contact = null;
            }

            @Override
            public void onFriendsDeleted(List<String> uidList) {
                contact = null;
            }

            @Override
            public void onBlacklistAdded(List<String> uidList) {
                contact = null;
            }

            @Override
            public void onBlacklistRemoved(List<String> uidList) {
                contact = null;
            }
        }, true);
    }

    public void setContact(ContactDataSource contact) {
        this.contact = contact;
    }

    public static ContactCache getInstance() {
        return instance;
    }
}
