/*
 * Drives one chat session on top of ChatPresent2, adding friend-relation display, a local unfriend
 * tip, mute handling and push control. initSubscriptions registers a friend-change listener that
 * reloads the peer's relation, and detach unregisters it, so the two calls must come in pairs.
 * After each history load, onMessagesLoaded may save a tip message locally and prepend it to the
 * shared messages list that the view shows. refreshState fills the forbidden and pushEnabled
 * fields asynchronously. sendMessage and resendMessage read those fields, either sending with push
 * set accordingly or saving a failed message plus a notice locally.
 */
package com.obvolio.radar.tv.present.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.bean.im.CheckIMForbidResponse;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.bean.im.SwitchOperationResponse;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.im.search.UserInfoView;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SentMessageRecorder;
import com.obvolio.radar.tv.util.chat.MessageTypes;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ConversationPresenter extends ChatPresent2 {
    /**
     * Mute flag read by sendMessage and resendMessage. checkForbidden sets it from the cached pref
     * or the server, and sendMessage clears it whenever IM is logged in.
     */
    private boolean forbidden = false;
    /**
     * Copied into each outgoing message's enablePush; stays false until checkBlindNotify sets it.
     */
    private boolean pushEnabled = false;

    private UserInfoView userInfoView;
    /**
     * Kept so that detach can pass the same instance to observeFriendChanges with false.
     */
    private BlacklistManager.FriendListListener listener;

    /**
     * The same view serves as the parent's view and as the UserInfoView this class updates
     * directly.
     */
    public ConversationPresenter(String account, int type, UserInfoView view) {
        super(account, type, view);
        this.userInfoView = view;
    }

    @Override
    public void initSubscriptions() {
        // Parent subscriptions come first, then the friend listener, then an initial relation load
        // for the current peer.
        super.initSubscriptions();
        listener = new BlacklistManager.FriendListListener() {
            @Override
            public void onFriendsAdded(List<String> accounts) {
                // Only friend changes that include this P2P peer trigger a refetch; other accounts
                // and team sessions are ignored.
                if (sessionType == SessionTypeEnum.P2P && accounts.contains(sessionId)) {
                    loadRelation();
                }
            }

            @Override
            public void onBlacklistAdded(List<String> accounts) {

            }

            @Override
            public void onFriendsRemoved(List<String> accounts) {
                if (sessionType == SessionTypeEnum.P2P && accounts.contains(sessionId)) {
                    loadRelation();
                }
            }

            @Override
            public void onBlacklistRemoved(List<String> accounts) {

            }
        };
        // Passing true registers the listener; detach passes false with the same instance.
        BlacklistManager.getInstance().observeFriendChanges(listener, true);

        loadRelation();
    }

    @Override
    protected void onMessagesLoaded(List<IMMessage> msgs, List<IMMessageWrap> list) {
        super.onMessagesLoaded(msgs, list);
        // msgs is the batch just loaded, and its size later decides whether the tip is also shown
        // at once.
        insertUnfriendTip(msgs);
    }

    /**
     * Runs only for a P2P peer who is not a friend. It queries the oldest stored messages and adds
     * the tip unless one with the same text already exists.
     */
    private void insertUnfriendTip(List<IMMessage> msgs) {
        if (sessionType == SessionTypeEnum.P2P && !BlacklistManager.getInstance().isFriend(sessionId)) {
            // An empty message with time 0 is the query anchor. With QUERY_NEW and a limit of 10,
            // the query returns up to the 10 earliest stored messages of the session.
            IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
            NIMClient.getService(MsgService.class)
                    .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, 10, true)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onHistoryLoaded((List<IMMessage>) result);
                        }

                        public void onHistoryLoaded(List<IMMessage> msgList) {
                            // The same string is used as the message text and as the key for the
                            // duplicate check below.
                            String prompt = App.getAppContext().getString(R.string.unfriend_tip);
                            CustomMessageConfig config = new CustomMessageConfig();
                            // The tip must not raise the session's unread count.
                            config.enableUnreadCount = false;
                            List<String> idList = new ArrayList<>();
                            idList.add(sessionId);

                            IMMessage notify = MessageBuilder.createCustomMessage(sessionId, sessionType, prompt,
                                    new UidNotifyAttachment(prompt, idList), config);
                            // With no stored history, the tip is saved at the current time and
                            // shown immediately.
                            if (msgList == null || msgList.size() == 0) {
                                // 本地插入一条提示消息
                                NIMClient.getService(MsgService.class)
                                        .saveMessageToLocalEx(notify, false, System.currentTimeMillis());
                                prependLocalMessage(notify);
                                return;
                            }
                            boolean insert = true;
                            for (IMMessage message : msgList) {
                                // Only messages of type 9 are examined. Their attachment is cast
                                // to UidNotifyAttachment, and a content containing the prompt
                                // counts as an existing tip.
                                if (MessageTypes.getMessageType(message) != 9) {
                                    continue;
                                }
                                UidNotifyAttachment attachment = (UidNotifyAttachment) message.getAttachment();
                                if (attachment.getContent().contains(prompt)) {
                                    insert = false;
                                    break;
                                }
                            }

                            if (insert) {
                                // The tip's time is one millisecond before the earliest queried
                                // message, so it sorts first; an oldest message at 1000 gives the
                                // tip 999.
                                NIMClient.getService(MsgService.class)
                                        .saveMessageToLocalEx(notify, false,
                                                msgList.get(0).getTime() - 1);

                                // Index 0 is where prependLocalMessage inserts. With 20 or more
                                // loaded messages the tip is only saved, not added to the list now.
                                if (msgs.size() < 20) {
                                    prependLocalMessage(notify);
                                }
                            }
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

    // 发送本地消息到界面
    private void prependLocalMessage(IMMessage message) {
        // Wraps the raw message through MessageWrapper, then inserts it at position 0 of the
        // shared messages list before telling the view that one item was inserted there.
        Observable.just(message)
                .compose(new MessageWrapper())
                .subscribe(new AbstractSubscriber<IMMessageWrap>() {
                    @Override
                    public void onNext(IMMessageWrap or) {
                        addWrap(or);
                    }

                    public void addWrap(IMMessageWrap msg) {
                        messages.add(0, msg);
                        userInfoView.insertItems(messages, 0, 1);
                    }
                });
    }

    /**
     * Only P2P sessions have a relation to fetch. Errors go to the empty onFail, and only a
     * successful response updates the view.
     */
    private void loadRelation() {
        if (sessionType == SessionTypeEnum.P2P) {
            Observable<RelationResponse> observable = RelationshipUtil.queryRelation(sessionId);
            addSubscription(observable.compose(ResponseCheckTransformer.<RelationResponse>create())
                    .compose(SchedulerTransformer.<RelationResponse>create())
                    .subscribe(new ErrorSubscriber<RelationResponse>(this.userInfoView) {
                        @Override
                        public void onNext(RelationResponse response) {
                            onRelationLoaded(response);
                        }

                        @Override
                        protected void onFail(Throwable e, String errorMsg) {

                        }

                        public void onRelationLoaded(RelationResponse response) {
                            if (response.isSuccessful()) {
                                userInfoView.setRelation(response.getData().getRelation());
                            }
                        }
                    }));
        }
    }

    /**
     * Follows the given account, which need not be sessionId, yet the view's relation is set from
     * the response. Failures are ignored.
     */
    public void follow(String account) {
        RelationshipUtil.follow2(account, new RelationshipUtil.ResultCallback2<RelationResponse>() {
            @Override
            public void onSuccess2(RelationResponse response) {
                if (response.isSuccessful()) {
                    userInfoView.setRelation(response.getData().getRelation());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Each check updates its own flag asynchronously, so sendMessage may still see old values for
     * a short time.
     */
    public void refreshState() {
        checkForbidden();
        checkBlindNotify();
    }

    // 是否开启推送：群聊和好友总是推送，陌生人由 me_blindmessage_notification 开关决定
    private void checkBlindNotify() {
        // Session types other than Team and P2P leave pushEnabled at its previous value.
        if (sessionType == SessionTypeEnum.Team) {
            pushEnabled = true;
        } else if (sessionType == SessionTypeEnum.P2P) {
            if (BlacklistManager.getInstance().isFriend(sessionId)) {
                pushEnabled = true;
            } else {
                // The switch named me_blindmessage_notification is read for this peer's sessionId.
                Observable<SwitchOperationResponse> observable = ObvoLioApi.ApiFactory.getInstance()
                        .getSwitchOperation("getSwitchOperation", sessionId, "me_blindmessage_notification");
                addSubscription(observable.compose(ResponseCheckTransformer.<SwitchOperationResponse>create())
                        .compose(SchedulerTransformer.<SwitchOperationResponse>create())
                        .subscribe(new ErrorSubscriber<SwitchOperationResponse>(this.userInfoView) {
                            @Override
                            public void onNext(SwitchOperationResponse response) {
                                onSwitchLoaded(response);
                            }

                            @Override
                            protected void onFail(Throwable e, String errorMsg) {

                            }

                            public void onSwitchLoaded(SwitchOperationResponse response) {
                                // Push is on only when the returned data equals "0"; any other
                                // value, including null, turns it off.
                                pushEnabled = "0".equals(response.getData());
                            }
                        }));
            }
        }
    }

    // 是否已被禁言或取消禁言
    private void checkForbidden() {
        // 未登录 IM 时先读取本地缓存的禁言状态，网络可用时再向服务器查询
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            // The cached value, stored under is_forbid in im_forbid with a default of false, is
            // shown at once. When IM is logged in, none of this runs and forbidden keeps its last
            // value.
            forbidden = PrefsUtil.getBoolean(App.getAppContext(), "im_forbid", "is_forbid", false);
            userInfoView.setForbidden(forbidden);
            if (NetworkState.isNetworkAvailable(App.getAppContext())) {
                // A successful response overwrites the flag, updates the view and writes the value
                // back to the same pref, so the next check made while not logged in reads it.
                Observable<CheckIMForbidResponse> observable = ObvoLioApi.ApiFactory.getInstance()
                        .checkIMForbid("checkIfForbidIM");
                addSubscription(observable.compose(ResponseCheckTransformer.<CheckIMForbidResponse>create())
                        .compose(SchedulerTransformer.<CheckIMForbidResponse>create())
                        .subscribe(new ErrorSubscriber<CheckIMForbidResponse>(this.userInfoView) {
                            @Override
                            public void onNext(CheckIMForbidResponse response) {
                                handleForbidResponse(response);
                            }

                            @Override
                            protected void onFail(Throwable e, String errorMsg) {

                            }

                            public void handleForbidResponse(CheckIMForbidResponse response) {
                                if (response.isSuccessful()) {
                                    forbidden = response.getData().isForbid();
                                    userInfoView.setForbidden(forbidden);
                                    PrefsUtil.putBoolean(App.getAppContext(),
                                            "im_forbid", "is_forbid", forbidden);
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void resendMessage(IMMessage message) {
        // When forbidden, the message is neither resent nor marked as failed; the call just
        // returns.
        if (!forbidden) {
            super.resendMessage(message);
            return;
        }
    }

    @Override
    public void sendMessage(IMMessage message, boolean resend) {
        // A logged-in status overrides any cached mute, so the check below sees false.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            forbidden = false;
        }
        if (forbidden) {
            // 被禁言，自己显示一条发送失败的消息和一个提示消息
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            // Marked failed and saved locally with enableUnreadCount off; this message never
            // reaches super.sendMessage.
            message.setStatus(MsgStatusEnum.fail);
            message.setConfig(config);
            NIMClient.getService(MsgService.class)
                    .saveMessageToLocalEx(message, false, System.currentTimeMillis());

            // The failed message goes first and the notice second, both added to the view in one
            // call.
            List<IMMessage> msgList = new ArrayList<>(2);
            String tip = "You have been banned from using the chat feature. If you have any questions, please contact support@mail.example.";
            IMMessage notification = MessageBuilder.createCustomMessage(sessionId, sessionType, tip,
                    new LocalNotifyAttachment(tip), config);
            NIMClient.getService(MsgService.class)
                    .saveMessageToLocalEx(notification, false, System.currentTimeMillis());

            msgList.add(message);
            msgList.add(notification);
            addMessages(msgList);
        } else {
            // A FORBIDDEN status triggers a login with the stored credentials, and the send goes
            // ahead without waiting for the login result.
            if (NIMClient.getStatus() == StatusCode.FORBIDDEN) {
                LoginInfo loginInfo = loadLoginInfo();
                if (loginInfo != null) {
                    NIMClient.getService(AuthService.class).login(loginInfo);
                }
            }
            // An existing config is kept so that only enablePush changes.
            CustomMessageConfig config = message.getConfig();
            if (config == null) {
                config = new CustomMessageConfig();
            }
            config.enablePush = pushEnabled;
            message.setConfig(config);
            super.sendMessage(message, resend);
        }
        // P2P sends are recorded whether the message was sent or blocked by the mute.
        if (sessionType == SessionTypeEnum.P2P) {
            SentMessageRecorder.record(sessionId);
        }
    }

    /**
     * Returns null unless both the stored account and the stored token are non-empty.
     */
    private LoginInfo loadLoginInfo() {
        String account = PrefsUtil.getString(App.getAppContext(), "im_account");
        String token = PrefsUtil.getString(App.getAppContext(), "im_token");
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Unregisters the listener added in initSubscriptions, using the same instance.
        BlacklistManager.getInstance().observeFriendChanges(listener, false);
    }

    public void loadUserInfo() {
        // Fetches the peer's profile. Only SchedulerTransformer is applied here, and the
        // subscriber checks isSuccessful before updating the view.
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getUserInfo("getUserInfo", sessionId, 0)
                .compose(SchedulerTransformer.<UserInfoResponse>create())
                .subscribe(new AbstractSubscriber<UserInfoResponse>() {
                    @Override
                    public void onNext(UserInfoResponse response) {
                        onUserInfoLoaded(response);
                    }

                    public void onUserInfoLoaded(UserInfoResponse response) {
                        if (response.isSuccessful()) {
                            userInfoView.showUserInfo(response.getData());
                        }
                    }
                }));
    }
}
