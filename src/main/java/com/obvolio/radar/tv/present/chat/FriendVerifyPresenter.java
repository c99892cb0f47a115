/*
 * Shows incoming friend-verification requests grouped by sender and lets the user delete them,
 * ignore them (which also blacklists the sender) or accept them through the NIM SDK.
 * registerObservers hooks new system messages and unread-count changes to loadFriendMessages,
 * which pages through all AddFriend system messages in the background and rebuilds the list of
 * FriendMessageWrap. detach unhooks both observers. The wraps field holds the last delivered list
 * and is what deleteWrap indexes into, so the view's positions must match that list.
 */
package com.obvolio.radar.tv.present.chat;

import com.obvolio.radar.tv.bean.FriendMessageWrap;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.im.search.FriendMessageView;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class FriendVerifyPresenter extends BasePresenter {
    private FriendMessageView view;

    /**
     * The only type here is AddFriend, and it is the filter passed to every
     * querySystemMessageByTypeBlock call.
     */
    List<SystemMessageType> messageTypes;

    /**
     * Starts empty and is replaced by each completed load.
     */
    private List<FriendMessageWrap> wraps;

    public FriendVerifyPresenter(FriendMessageView view) {
        this.view = view;
        this.messageTypes = new ArrayList<>();
        this.messageTypes.add(SystemMessageType.AddFriend);
        this.wraps = new ArrayList<>();
    }

    public void initSubscriptions() {
        // Marks the local friend-request session as the current P2P chatting account.
        ImUtil.setChattingAccount(LocalSessionIds.getFriendRequestSessionId(), SessionTypeEnum.P2P);
    }

    public void clearP2pSession() {
        // Sets the friend-request session first, then ends with no chatting account set.
        ImUtil.setChattingAccount(LocalSessionIds.getFriendRequestSessionId(), SessionTypeEnum.P2P);
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    public void registerObservers() {
        // A new receive observer is created on every call, while unreadCountObserver is created
        // once with the presenter; detach unregisters whichever instances the fields hold then.
        systemMessageObserver = new Observer<SystemMessage>() {

            @Override
            public void onEvent(SystemMessage systemMessage) {
                onSystemMessage(systemMessage);
            }

            public void onSystemMessage(SystemMessage systemMessage) {
                // Only AddFriend system messages trigger a reload, and other types are ignored.
                if (systemMessage.getType() == SystemMessageType.AddFriend) {
                    loadFriendMessages();
                }
            }
        };
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);

        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(unreadCountObserver, true);
    }

    /**
     * Any change in the unread count reloads the whole list, whatever the new count is.
     */
    private Observer<Integer> unreadCountObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            onUnreadCountChanged(integer);
        }

        public void onUnreadCountChanged(Integer integer) {
            loadFriendMessages();
        }
    };

    Observer<SystemMessage> systemMessageObserver;




    @Override
    public void detach() {
        super.detach();
        // Passing false unregisters the same observer instances that registerObservers passed with
        // true.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, false);

        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(unreadCountObserver, false);
    }


    public void loadFriendMessages() {
        Observable<List<FriendMessageWrap>> observable = RxRetry.fromCallable(new RxRetry
                .ThrowingSupplier<List<FriendMessageWrap>>() {
            @Override
            public List<FriendMessageWrap> getValue() throws Exception {
                return queryFriendMessages();
            }

            public List<FriendMessageWrap> queryFriendMessages() throws Exception {
                // Wraps are rebuilt from scratch on every load into a new list, which replaces the
                // wraps field once it is delivered.
                List<FriendMessageWrap> wraps = new ArrayList<>();

                // Pages through the stored messages 20 at a time, advancing offset by the number
                // returned and stopping at the first page shorter than 20. With 45 messages the
                // pages hold 20, 20 and 5, and the loop stops after the third. With exactly 40, a
                // fourth query returns 0 and ends the loop.
                boolean finish = false;
                int offset = 0;
                int count = 20;
                do {
                    List<SystemMessage> messages = NIMClient.getService
                            (SystemMessageService.class).querySystemMessageByTypeBlock
                            (messageTypes, offset, count);
                    offset += messages.size();
                    finish = messages.size() < count;
                    for (SystemMessage msg : messages) {
                        // The cast relies on AddFriend system messages carrying an AddFriendNotify
                        // attachment.
                        AddFriendNotify notify = (AddFriendNotify) msg.getAttachObject();
                        // Only received verification requests are grouped. Any other add-friend
                        // event, or a missing attachment, is marked read if unread and left out of
                        // the list.
                        if (notify != null && notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                            boolean matched = false;
                            // Linear search by sender account, so all requests from one account
                            // collect into one wrap in query order, and unreadCount counts the
                            // unread ones among them.
                            for (FriendMessageWrap wrap : wraps) {
                                if (wrap.account.equals(msg.getFromAccount())) {
                                    wrap.systemMessages.add(msg);
                                    if (msg.isUnread()) {
                                        wrap.unreadCount++;
                                    }
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                // A first-seen sender gets a new wrap, so wraps are ordered by
                                // each sender's first message in the query results.
                                FriendMessageWrap wrap = new FriendMessageWrap(msg.getFromAccount());
                                wrap.systemMessages.add(msg);
                                if (msg.isUnread()) {
                                    wrap.unreadCount++;
                                }
                                wraps.add(wrap);
                            }
                        } else {
                            if (msg.isUnread()) {
                                NIMClient.getService(SystemMessageService.class)
                                        .setSystemMessageRead(msg.getMessageId());
                            }
                        }
                    }
                } while (!finish);
                return wraps;
            }

        });
        addSubscription(observable.compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<List<FriendMessageWrap>>() {
            @Override
            public void onNext(List<FriendMessageWrap> groupMessageWraps) {
                onMessagesLoaded(groupMessageWraps);
            }

            public void onMessagesLoaded(List<FriendMessageWrap> groupMessageWraps) {
                // The field is replaced before the view is told, so deleteWrap later indexes the
                // same list the view shows.
                wraps = groupMessageWraps;
                view.showFriendMessages(wraps);
            }

        }));
    }


    /**
     * Marks each unread message read, then deletes it from storage. The removal uses position
     * against the wraps field, and the code never checks that this entry is the wrap passed in.
     */
    public void deleteWrap(FriendMessageWrap wrap, int position) {
        for (SystemMessage msg : wrap.systemMessages) {
            if (msg.isUnread()) {
                NIMClient.getService(SystemMessageService.class).setSystemMessageRead(msg.getMessageId());
            }
            NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msg.getMessageId());
        }
        wraps.remove(position);
        view.removeFriendMessageAt(wraps, position);
    }


    /**
     * Only messages still in init status become ignored, both in memory and in storage; passed or
     * already ignored messages are left as they are. Every ignored sender is blacklisted either
     * way.
     */
    public void ignoreWraps(List<FriendMessageWrap> ignored) {
        for (int i = 0; i < ignored.size(); i++) {
            FriendMessageWrap wrap = ignored.get(i);
            for (int j = 0; j < wrap.systemMessages.size(); j++) {
                SystemMessage systemMessage = wrap.systemMessages.get(j);
                if (systemMessage.getStatus() == SystemMessageStatus.init) {
                    systemMessage.setStatus(SystemMessageStatus.ignored);
                    NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(systemMessage.getMessageId(), SystemMessageStatus.ignored);
                }
            }
            addToBlackList(wrap.account);
        }
        // Redrawn right away, without waiting for the blacklist calls.
        view.refreshFriendMessages();
    }

    /**
     * The outcome of the blacklist request is not reported anywhere.
     */
    private void addToBlackList(String account) {
        NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onBlackListed(param);
            }

            public void onBlackListed(Void param) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * The removal is requested only when the account is currently blacklisted, and its outcome is
     * not reported.
     */
    private void removeFromBlackListIfExists(String account) {
        if (NIMClient.getService(FriendService.class).isInBlackList(account)) {
            NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new
                    RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            onBlackListRemoved(param);
                        }


                        public void onBlackListRemoved(Void param) {

                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }
    }

    public void acceptRequests(final List<FriendMessageWrap> selectedWraps) {
        for (int i = 0; i < selectedWraps.size(); i++) {
            final FriendMessageWrap wrap = selectedWraps.get(i);
            final int index = i;
            // One accept request is sent per wrap. Callbacks arrive later, and on success every
            // message in that wrap is set to passed in memory and in storage.
            NIMClient.getService(FriendService.class).ackAddFriendRequest(wrap.account, true).setCallback
                    (new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            onAccepted(param);
                        }

                        public void onAccepted(Void param) {
                            for (int j = 0; j < wrap.systemMessages.size(); j++) {
                                SystemMessage systemMessage = wrap.systemMessages.get(j);
                                systemMessage.setStatus(SystemMessageStatus.passed);
                                NIMClient.getService(SystemMessageService.class).setSystemMessageStatus
                                        (systemMessage.getMessageId(), SystemMessageStatus.passed);
                            }

                            // Only the callback for the last selected wrap hides loading, whether
                            // that request succeeds or fails.
                            if (index == selectedWraps.size() - 1) {
                                view.hideLoading();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            if (index == selectedWraps.size() - 1) {
                                view.hideLoading();
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            if (index == selectedWraps.size() - 1) {
                                view.hideLoading();
                            }
                        }
                    });
            // Issued right after the accept request is sent, without waiting for its result.
            removeFromBlackListIfExists(wrap.account);

        }
    }
}
