package com.obvolio.radar.tv.util.chat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unread counts for the badges: all conversations (total), the conversations other than the local
 * message boxes (other), and unread friend requests (new contacts). Recounted from the recent
 * contacts and system messages whenever they change.
 */
public class UnreadManager {

    public interface UnreadListener {
        default void onTotalUnreadChanged(int count) {
        }

        default void onOtherUnreadChanged(int count) {
        }
    }

    public interface NewContactListener {
        void onNewContactCountChanged(int count);
    }

    private static final UnreadManager instance = new UnreadManager();

    private final List<UnreadListener> unreadListeners = new CopyOnWriteArrayList<>();
    private final List<NewContactListener> newContactListeners = new CopyOnWriteArrayList<>();
    private int totalUnread;
    private int otherUnread;
    private int newContactCount;
    private boolean observing;

    public static UnreadManager getInstance() {
        return instance;
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            recount();
        }
    };

    private final Observer<RecentContact> deletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            recount();
        }
    };

    private final Observer<Integer> systemUnreadObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer count) {
            recount();
        }
    };

    private final Observer<SystemMessage> systemObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            recount();
        }
    };

    /** Starts counting for the logged-in user (after IM login). */
    public void start() {
        if (!observing) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
            NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(deletedObserver, true);
            NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(systemUnreadObserver, true);
            NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemObserver, true);
            observing = true;
        }
        recount();
    }

    /** Counts again and tells the listeners whose count changed. */
    public void recount() {
        int total = 0;
        int other = 0;
        for (RecentContact rc : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            total += rc.getUnreadCount();
            if (!LocalSessionIds.isLocalSessionId(rc.getContactId())) {
                other += rc.getUnreadCount();
            }
        }
        int newContacts = 0;
        List<SystemMessage> requests = NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByTypeBlock(Collections.singletonList(SystemMessageType.AddFriend), 0, Integer.MAX_VALUE);
        for (SystemMessage m : requests) {
            if (m.isUnread()) {
                newContacts++;
            }
        }
        boolean totalChanged = total != totalUnread;
        boolean otherChanged = other != otherUnread;
        boolean newChanged = newContacts != newContactCount;
        totalUnread = total;
        otherUnread = other;
        newContactCount = newContacts;
        for (UnreadListener l : unreadListeners) {
            if (totalChanged) {
                l.onTotalUnreadChanged(total);
            }
            if (otherChanged) {
                l.onOtherUnreadChanged(other);
            }
        }
        if (newChanged) {
            for (NewContactListener l : newContactListeners) {
                l.onNewContactCountChanged(newContacts);
            }
        }
    }

    public int getTotalUnread() {
        return totalUnread;
    }

    public int getOtherUnread() {
        return otherUnread;
    }

    public int getNewContactCount() {
        return newContactCount;
    }

    /** The unread count of one conversation, or -1 when it is not in the recent list. */
    public int getUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        for (RecentContact rc : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            if (rc.getContactId().equals(sessionId) && rc.getSessionType() == sessionType) {
                return rc.getUnreadCount();
            }
        }
        return -1;
    }

    public void addUnreadListener(UnreadListener listener) {
        if (!unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public void removeUnreadListener(UnreadListener listener) {
        unreadListeners.remove(listener);
    }

    public void addNewContactListener(NewContactListener listener) {
        if (!newContactListeners.contains(listener)) {
            newContactListeners.add(listener);
        }
    }

    public void removeNewContactListener(NewContactListener listener) {
        newContactListeners.remove(listener);
    }

    public void clear() {
        totalUnread = 0;
        otherUnread = 0;
        newContactCount = 0;
    }
}
