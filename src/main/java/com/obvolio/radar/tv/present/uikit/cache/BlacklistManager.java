/*
 * Relays the IM service's friend and blacklist change events to app listeners, and answers friend
 * and blacklist lookups by asking the service directly. build registers two service observers
 * once; each event is then passed to every registered listener. The listener's default methods
 * forward it to several alias callbacks, so a screen may override whichever name it uses. No local
 * copy is kept, so checks reflect what the service reports at the time of the call.
 */
package com.obvolio.radar.tv.present.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Friends and the blacklist of the current user, as the IM service keeps them, with listeners
 * told of each change.
 */
public class BlacklistManager {

    /** Friend and blacklist changes; each list holds the accounts that changed. */
    public interface FriendListListener {
        /**
         * Added-or-updated accounts reach all three hooks in this order; a listener that overrides
         * this method itself stops that forwarding.
         */
        default void onFriendsAdded(List<String> accounts) {
            onFriendsAddedOrUpdated(accounts);
            onFriendAdded(accounts);
            onFriendsUpdated(accounts);
        }

        default void onFriendsAddedOrUpdated(List<String> accounts) {
        }

        default void onFriendAdded(List<String> accounts) {
        }

        default void onFriendsUpdated(List<String> accounts) {
        }

        /**
         * Deleted accounts reach both removal hooks unless this method is overridden.
         */
        default void onFriendsDeleted(List<String> accounts) {
            onFriendsRemoved(accounts);
            onFriendRemoved(accounts);
        }

        default void onFriendsRemoved(List<String> accounts) {
        }

        default void onFriendRemoved(List<String> accounts) {
        }

        default void onFriendsCleared(List<String> accounts) {
        }

        default void onBlacklistAdded(List<String> accounts) {
        }

        default void onBlacklistRemoved(List<String> accounts) {
        }

        default void onTeamsAdded(List<String> teams) {
        }

        default void onTeamsRemoved(List<String> teams) {
        }

        default void onTeamsChanged(List<String> teams) {
        }

        default void onTeamsUpdated(List<String> teams) {
        }
    }

    private static final BlacklistManager instance = new BlacklistManager();

    /**
     * CopyOnWriteArrayList lets the observers loop over a snapshot, so a listener may register or
     * unregister during a callback without disturbing the loop.
     */
    private final List<FriendListListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by build so the IM observers are registered only once for this instance.
     */
    private boolean observing;

    public static BlacklistManager getInstance() {
        return instance;
    }

    private final Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            for (FriendListListener l : listeners) {
                // For each listener the added-or-updated list comes before the deleted list, and
                // an empty list is skipped, so no listener hears of an empty change.
                if (!notify.getAddedOrUpdatedFriendAccounts().isEmpty()) {
                    l.onFriendsAdded(notify.getAddedOrUpdatedFriendAccounts());
                }
                if (!notify.getDeletedFriendAccounts().isEmpty()) {
                    l.onFriendsDeleted(notify.getDeletedFriendAccounts());
                }
            }
        }
    };

    private final Observer<BlackListChangedNotify> blackObserver = new Observer<BlackListChangedNotify>() {
        @Override
        public void onEvent(BlackListChangedNotify notify) {
            for (FriendListListener l : listeners) {
                // Same order as friend changes: additions before removals, empty lists skipped.
                if (!notify.getAddedAccounts().isEmpty()) {
                    l.onBlacklistAdded(notify.getAddedAccounts());
                }
                if (!notify.getRemovedAccounts().isEmpty()) {
                    l.onBlacklistRemoved(notify.getRemovedAccounts());
                }
            }
        }
    };

    /** Starts following the IM service's friend and blacklist changes (after IM login). */
    public void build() {
        // Without this guard a second build would register the observers again and each change
        // would reach listeners twice.
        if (!observing) {
            NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, true);
            NIMClient.getService(FriendServiceObserve.class).observeBlackListChangedNotify(blackObserver, true);
            observing = true;
        }
    }

    public boolean isFriend(String account) {
        // A null account answers false without asking the service.
        return account != null && NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public boolean isBlacklisted(String account) {
        return account != null && NIMClient.getService(FriendService.class).isInBlackList(account);
    }

    public boolean contains(String account) {
        return isBlacklisted(account);
    }

    /**
     * register true adds the listener once, and adding it again is ignored; register false removes
     * it, and removing one that is absent does nothing.
     */
    public void registerObserver(FriendListListener listener, boolean register) {
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * This and the next three register methods are the same call under other names.
     */
    public void addListener(FriendListListener listener, boolean register) {
        registerObserver(listener, register);
    }

    public void observeFriendChanges(FriendListListener listener, boolean register) {
        registerObserver(listener, register);
    }

    public void observeFriendList(FriendListListener listener, boolean register) {
        registerObserver(listener, register);
    }

    public void registerFriendListListener(FriendListListener listener, boolean register) {
        registerObserver(listener, register);
    }
}
