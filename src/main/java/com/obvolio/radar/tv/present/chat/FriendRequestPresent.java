/*
 * Tracks the add-friend verification requests that one account sent, using the NIM SDK's system
 * messages. init registers an observer that reloads the list whenever a new add-friend message
 * from that account arrives; release unregisters it and detaches, so the two calls must be paired.
 * loadSystemMessages rebuilds the shared requests list. acceptRequest and ignoreRequest then set a
 * status on every entry still pending.
 */
package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.im.search.SystemMessageView;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friend requests one user sent: shows them oldest first, and accepts (they become friends and
 * the chat opens) or ignores them.
 */
public class FriendRequestPresent extends BasePresenter {

    private final String account;
    private final SystemMessageView view;
    private final List<SystemMessage> requests = new ArrayList<>();

    /**
     * Receives every incoming system message; checking type and sender keeps other accounts'
     * requests from triggering a reload.
     */
    private final Observer<SystemMessage> requestObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            if (message.getType() == SystemMessageType.AddFriend && account.equals(message.getFromAccount())) {
                loadSystemMessages();
            }
        }
    };

    public FriendRequestPresent(String account, SystemMessageView view) {
        this.account = account;
        this.view = view;
    }

    public void init() {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(requestObserver, true);
    }

    /** The sender's pending and answered requests; none at all opens the chat instead. */
    public void loadSystemMessages() {
        // Cleared first so repeated loads, such as those from the observer, do not duplicate
        // entries.
        requests.clear();
        List<SystemMessage> all = NIMClient.getService(SystemMessageService.class)
                .querySystemMessageByTypeBlock(Collections.singletonList(SystemMessageType.AddFriend), 0, Integer.MAX_VALUE);
        for (SystemMessage m : all) {
            if (account.equals(m.getFromAccount()) && m.getAttachObject() instanceof AddFriendNotify
                    && ((AddFriendNotify) m.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                // Inserting at index 0 reverses the order the SDK returned.
                requests.add(0, m);
                if (m.isUnread()) {
                    // Loading the list marks each unread match as read in the SDK's store.
                    NIMClient.getService(SystemMessageService.class).setSystemMessageRead(m.getMessageId());
                }
            }
        }
        if (requests.isEmpty()) {
            view.showEmptySystemMessages();
        } else {
            // A copy is passed so that later clear and add calls here do not change the list the
            // view holds; the message objects themselves are shared.
            view.showSystemMessages(new ArrayList<>(requests));
        }
    }

    public void acceptRequest() {
        NIMClient.getService(FriendService.class).ackAddFriendRequest(account, true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Marking happens only after the SDK confirms. On a failure or an exception,
                // statuses and the view stay unchanged.
                mark(SystemMessageStatus.passed);
                // the app keeps as friends those who follow each other (RelationshipUtil.queryRelation)
                RelationshipUtil.follow2(account, new RelationshipUtil.ResultCallback2<RelationResponse>() {
                    @Override
                    public void onSuccess2(RelationResponse response) {
                        // The view is cleared only when the follow call also succeeds.
                        view.showEmptySystemMessages();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    public void ignoreRequest() {
        mark(SystemMessageStatus.ignored);
        // The same messages are sent again so the view redraws them with their new status.
        view.showSystemMessages(new ArrayList<>(requests));
    }

    private void mark(SystemMessageStatus status) {
        for (SystemMessage m : requests) {
            // Only requests still in init change, so an earlier pass or ignore is never
            // overwritten. With three requests of which one is already passed, two are updated.
            if (m.getStatus() == SystemMessageStatus.init) {
                m.setStatus(status);
                NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(m.getMessageId(), status);
            }
        }
    }

    public void release() {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(requestObserver, false);
        detach();
    }
}
