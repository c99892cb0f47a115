package com.obvolio.radar.tv.present.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.im.search.FeaturedView;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.change.ChangeNotifier;
import com.obvolio.radar.tv.present.uikit.change.ChangeNotifierHub;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.parse.FeaturedResponseParser;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.MessageTypes;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Presenter for a single chat session, identified by sessionId and sessionType. The messages list
 * holds history at the front and newer items at the end. Every index passed to the view refers to
 * a position in this list.
 */
public class ChatPresent2 extends ChatPresent {
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected volatile List<IMMessageWrap> messages;
    private FeaturedView<IMMessageWrap> view;
    private Observer<List<IMMessage>> messageObserver;
    private Observer<IMMessage> msgStatusObserver;
    private Observer<AttachmentProgress> progressObserver;
    private rx.Observable<String> clearHistorySub;
    private ChangeNotifier.ChangeListener changeListener;
    private rx.Observable<String> deleteChatSub;
    private Observer<CustomNotification> customNotifyObserver;

    private IMMessage unreadMessage;
    private IMMessage newMessageAnchor;
    private IMService.RevokeListener imServiceListener;
    private boolean blocked = false;

    public ChatPresent2(String sessionId, int sessionType, FeaturedView<IMMessageWrap> mView) {
        super();
        this.view = mView;
        this.sessionId = sessionId;
        // The int session type is mapped through the SDK enum here. All later checks compare
        // against this enum value.
        this.sessionType = SessionTypeEnum.typeOfValue(sessionType);
        messages = new ArrayList<>();
    }

    @Override
    public void initSubscriptions() {
        // The block flag is read only for P2P sessions. It is stored per account: the prefs file
        // is "sp_block_file_name" plus the current account id, and the key inside it is the
        // sessionId.
        if (sessionType == SessionTypeEnum.P2P) {
            blocked = PrefsUtil.getBoolean(App.getAppContext(), "sp_block_file_name" + CurrentUser.getAccountId(), sessionId, false);
        }

        messageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> event) {
                onMessagesReceived(event);
            }

            public void onMessagesReceived(List<IMMessage> event) {
                // Only the last message of a batch is checked for this session. Messages from
                // other sessions in the same batch are dropped later by MessageWrapper.
                if (event.size() > 0 && sessionId.equals(event.get(event.size() - 1).getSessionId())) {
                    sendReadReceipt(event);
                    appendIncoming(event);
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(messageObserver, true);

        msgStatusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage event) {
                onMsgStatus(event);
            }

            // Swaps in the updated message object for the first entry with the same uuid and
            // redraws only that row. Wrappers without a message are skipped.
            public void onMsgStatus(IMMessage imMessage) {
                for (int i = 0; i < messages.size(); ++i) {
                    IMMessage msg = messages.get(i).imMessage;
                    if (msg != null && imMessage != null) {
                        if (msg.getUuid().equals(imMessage.getUuid())) {
                            messages.get(i).imMessage = imMessage;
                            view.changeItem(messages, i);
                            break;
                        }
                    }
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class)
                .observeMsgStatus(msgStatusObserver, true);

        progressObserver = new Observer<AttachmentProgress>() {
            @Override
            public void onEvent(AttachmentProgress event) {
                onProgress(event);
            }

            public void onProgress(AttachmentProgress event) {
                int index = indexOfUuid(event.getUuid());
                if (index >= 0 && index < messages.size()) {
                    // The fraction is turned into a whole percent for the view. For example, 512
                    // of 2048 bytes gives 0.25, which is shown as 25.
                    float value = (float) event.getTransferred() / event.getTotal();
                    LogUtil.log("ChatPresent", "AttachmentProgress " + event.getUuid() + " " + value);
                    view.showProgress(messages.get(index).imMessage.getUuid(), (int) (value * 100), index);
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(progressObserver, true);

        clearHistorySub = EventBus.getInstance().register("clear_message_history");
        clearHistorySub.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onClearHistory((String) o);
            }
            // Clears the local list only. The stored history is not touched here.
            public void onClearHistory(String event) {
                messages.clear();
                view.replaceItems(messages);
            }
        });

        changeListener = new ChangeNotifier.ChangeListener() {
            @Override
            public void onChanged(List<String> account) {
                onUsersChanged(account);
            }
        };
        ChangeNotifierHub.addListener(changeListener);

        deleteChatSub = EventBus.getInstance().register("delete_chat");
        deleteChatSub.subscribe(new AbstractSubscriber<String>() {
            @Override
            public void onNext(String o) {
                onDeleteChat(o);
            }

            public void onDeleteChat(String account) {
                if (account.equals(sessionId)) {
                    view.closeChat();
                }
            }
        });

        // A notification with JSON "type" equal to 1 updates the block flag for any session type.
        // The flag is not persisted here. Content that fails to parse is ignored.
        customNotifyObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification event) {
                onCustomNotification(event);
            }

            public void onCustomNotification(CustomNotification message) {
                String content = message.getContent();
                try {
                    JSONObject json = new JSONObject(content);
                    int id = json.optInt("type", 0);
                    if (id == 1) {
                        BlockCustomNotificationMessage notificationMessage = JsonUtil.fromJson(content, BlockCustomNotificationMessage.class);
                        blocked = notificationMessage.getData().isBlock();

                    }
                } catch (Exception e) {
                }
            }
        };

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotifyObserver, true);

        imServiceListener = new IMService.RevokeListener() {
            // Only revokes for this exact session id and type are handled.
            @Override
            public void onMessageRevoked(IMMessage recall, IMMessage local) {
                if (recall.getSessionType()!= sessionType || !recall.getSessionId().equals(sessionId)) {
                    return;
                }
                Iterator<IMMessageWrap> iterator = messages.iterator();
                int index = 0;
                boolean removed = false;
                while (iterator.hasNext()) {
                    IMMessageWrap wrapper = iterator.next();
                    if (wrapper.imMessage != null && wrapper.imMessage.getUuid().equals(recall.getUuid())) {
                        iterator.remove();
                        removed = true;
                        // If the revoked message was an anchor, the anchor is repointed to the
                        // local replacement. Only one anchor is updated, and the unread anchor is
                        // checked first.
                        if ((unreadMessage != null) && unreadMessage.isTheSame(recall)) {
                            unreadMessage = local;
                        } else if ((newMessageAnchor != null) && newMessageAnchor.isTheSame(recall)) {
                            newMessageAnchor = local;
                        }
                        break;
                    }
                    index++;
                }

                // The index passed to the view is the position the removed item held.
                if (removed) {
                    view.removeItemAt(messages, index);
                }
            }
        };

        // Each registration in this method has a matching unregister call in detach(). Keep the
        // two lists in step.
        IMService.setRevokeListener(true, imServiceListener);
    }

    /**
     * P2P sessions redraw when the peer's account changed. Team sessions redraw only if a loaded
     * message came from one of the changed accounts.
     */
    private void onUsersChanged(List<String> accounts) {
        if (sessionType == SessionTypeEnum.P2P) {
            if (accounts.contains(sessionId)) {
                view.refreshItems(messages);
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            refreshTeamMembers(accounts);
        }
    }

    /**
     * A single full redraw is enough, so the loop stops at the first matching sender.
     */
    private void refreshTeamMembers(List<String> accounts) {
        if (messages == null || messages.size() <= 0) {
            return;
        }
        for (IMMessageWrap wrapper : messages) {
            if (wrapper.imMessage != null && accounts.contains(wrapper.imMessage.getFromAccount())) {
                view.refreshItems(messages);
                return;
            }
        }
    }

    private IMMessage firstLoadedMessage() {
        for (IMMessageWrap wrapper : messages) {
            if (wrapper != null && wrapper.imMessage != null) {
                return wrapper.imMessage;
            }
        }
        return null;
    }

    private int indexOfUuid(String uuid) {
        for (int index = 0; index < messages.size(); ++index) {
            IMMessage msg = messages.get(index).imMessage;
            if (msg != null && TextUtils.equals(msg.getUuid(), uuid)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * A receipt is sent only for P2P sessions, and only for the newest incoming message in the
     * batch. Tip and notification messages never count as incoming.
     */
    public void sendReadReceipt(List<IMMessage> messages) {
        if (sessionType == SessionTypeEnum.P2P && (messages.size() > 0)) {
            IMMessage msg = findLastIncoming(messages);
            if (isIncoming(msg)) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(sessionId, msg);
            }
        }
    }

    private IMMessage findLastIncoming(List<IMMessage> messages) {
        for (int index = messages.size() - 1; index >= 0; --index) {
            if (isIncoming(messages.get(index))) {
                return messages.get(index);
            }
        }
        return null;
    }

    private boolean isIncoming(IMMessage msg) {
        return msg != null && msg.getDirect() == MsgDirectionEnum.In
                && msg.getMsgType() != MsgTypeEnum.tip && msg.getMsgType() != MsgTypeEnum.notification;
    }

    private void appendIncoming(final List<IMMessage> msgList) {
        addSubscription(rx.Observable.from(msgList)
                .compose(new MessageWrapper())
                .toList()
                .compose(SchedulerTransformer.<List<IMMessageWrap>>create())
                .subscribe(new AbstractSubscriber<List<IMMessageWrap>>() {
                    @Override
                    public void onNext(List<IMMessageWrap> wrappers) {
                        onMessagesWrapped(wrappers);
                    }

                    // Inserts the batch after the newest loaded message whose time is less than or
                    // equal to the first new message's time. For example, with loaded times [10,
                    // 20, 30] and a new time of 25, the batch goes in at index 2. If nothing
                    // qualifies, the batch goes in at index 0.
                    public void onMessagesWrapped(List<IMMessageWrap> wrappers) {
                        if (wrappers.isEmpty()) {
                            return;
                        }
                        IMMessageWrap firstWrapper = wrappers.get(0);
                        int index = -1;
                        if (messages.size() > 0) {
                            for (int i = messages.size() - 1; i >= 0; --i) {
                                IMMessageWrap wrapper = messages.get(i);
                                if (firstWrapper != null && firstWrapper.imMessage != null) {
                                    if (wrapper != null && wrapper.imMessage != null) {
                                        if (firstWrapper.imMessage.getTime() >= wrapper.imMessage.getTime()) {
                                            index = i+ 1;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (index == -1) {
                            index = 0;
                        }

                        messages.addAll(index, wrappers);
                        view.insertItems(messages, index, wrappers.size());
                        // Scrolling and recording the new-message anchor happen only for a countable
                        // message from someone else that is not currently visible. The anchor is set
                        // once, to the last message of the batch, and is kept until clearNewMessageAnchor().
                        boolean visible = view.isItemVisible(wrappers.size());
                        if (firstWrapper != null && firstWrapper.imMessage != null) {
                            if (MessageTypes.isUnreadCountable(firstWrapper.imMessage)) {
                                if (!firstWrapper.imMessage.getFromAccount().equals(CurrentUser.getAccountId()) && !visible) {
                                    view.addNewMessageCount(wrappers.size());
                                    if (newMessageAnchor == null) {
                                        newMessageAnchor = wrappers.get(wrappers.size() - 1).imMessage;
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    public void loadHistory() {
        // The history is reloaded with 20 messages beyond the unread count. For example, 5 unread
        // messages means 25 are fetched. An anchor time of Long.MAX_VALUE queries from the newest
        // message backwards.
        final int count = getUnreadCount();
        view.showUnreadCount(count);
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, Long.MAX_VALUE);
        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
        InvocationFuture<List<IMMessage>> future = NIMClient.getService(MsgService.class).
                queryMessageListEx(anchor, direction, count + 20, false);

        future.setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                onHistoryLoaded(param);
            }

            public void onHistoryLoaded(List<IMMessage> param) {
                // The list is cleared in the callback, before the wrapped history is added back at
                // index 0.
                messages.clear();
                sendReadReceipt(param);
                markUnreadAnchor(param, count);
            }

            @Override
            public void onFailed(int code) {
                LogUtil.log("ChatPresent", "load message on fail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.log("ChatPresent", "load message on onException " + exception.getMessage());
            }
        });
    }


    private int getUnreadCount() {
        return UnreadManager.getInstance().getUnreadCount(sessionId, sessionType);
    }

    /**
     * Marks the unread boundary. Walking from the end, unreadMessage becomes the unreadCount-th
     * visible message. For example, with a count of 3 it is the third visible message from the
     * end. With a count of 0, or too few visible messages, the counter never reaches 0 and
     * unreadMessage is left unchanged.
     */
    private void markUnreadAnchor(final List<IMMessage> msgList, final int unreadCount) {
        addSubscription(toWrapObservable(msgList)
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        findUnreadAnchor((List<IMMessageWrap>) o);
                    }

                    public void findUnreadAnchor(List<IMMessageWrap> wrappers) {
                        int unreadCount2 = unreadCount;
                        for (int index = wrappers.size() - 1; index >= 0; --index) {
                            IMMessageWrap wrapper = wrappers.get(index);
                            if (wrapper != null && wrapper.imMessage != null) {
                                if (MessageTypes.isVisibleMessage(wrapper.imMessage)) {
                                    unreadCount2--;
                                    if (unreadCount2 == 0) {
                                        unreadMessage = wrapper.imMessage;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<IMMessageWrap>>create())
                .subscribe(new AbstractSubscriber<List<IMMessageWrap>>() {
                    @Override
                    public void onNext(List<IMMessageWrap> wrappers) {
                        onWrappersLoaded(wrappers);
                    }

                    public void onWrappersLoaded(List<IMMessageWrap> wrappers) {
                        messages.addAll(0, wrappers);
                        view.insertItems(messages, 0, wrappers.size());
                        // Loading is turned on only when more than 15 wrappers came back.
                        if (wrappers.size() > 15) {
                            view.setLoading(true);
                        } else {
                            view.setLoading(false);
                        }
                        view.jumpToItem(messages.size() - 1);
                        onMessagesLoaded(msgList, wrappers);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Matches with isTheSame rather than uuid. Returns -1 for null or for a message that is not
     * loaded.
     */
    public int indexOfMessage(IMMessage message) {
        if (message != null) {
            for (int index = 0; index < messages.size(); ++index) {
                IMMessageWrap wrapper = messages.get(index);
                if (wrapper != null && wrapper.imMessage != null) {
                    if (wrapper.imMessage.isTheSame(message)) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getUnreadAnchorIndex() {
        return indexOfMessage(unreadMessage);
    }

    @Override
    public void jumpToUnread() {
        // Puts a marker item with wrapType 1000 at the unread anchor's position, then passes that
        // position to the view.
        final int index = getUnreadAnchorIndex();
        if (index != -1) {
            IMMessageWrap holder = new IMMessageWrap();
            holder.wrapType = IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE;
            messages.add(index, holder);
            view.insertItems(messages, index, 1);
            view.smoothScrollToItem(index);
        }
    }

    @Override
    public int getNewMessageAnchorIndex() {
        return indexOfMessage(newMessageAnchor);
    }

    @Override
    public void clearNewMessageAnchor() {
        newMessageAnchor = null;
    }

    @Override
    public boolean isMentionName(String name) {
        List<TeamMember> members = TeamManager.getInstance().getTeamMembers(sessionId);
        if (members == null || members.size() == 0) {
            return true;
        }

        if (App.getAppContext().getString(R.string.mention_all_member).equals(name)) {
            return true;
        }

        for (TeamMember member : members) {
            String n = UserInfoCache.getInstance().getDisplayName(member.getAccount());
            if (n.equals(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void jumpToNewMessage() {
        // Inserts a marker at the new-message anchor's position and then passes that same position
        // to scrollItemToTop.
        final int index = getNewMessageAnchorIndex();
        if (index != -1) {
            IMMessageWrap holder = new IMMessageWrap();
            holder.wrapType = IMMessageWrap.UNREAD_MESSAGE_DIVIDE_LINE_TYPE;
            messages.add(index, holder);
            view.insertItems(messages, index, 1);
            view.scrollItemToTop(index);
        }
    }

    @Override
    public void revokeMessage(final IMMessage message) {
        NIMClient.getService(MsgService.class).revokeMessage(message)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        onRevoked(param);
                    }

                    public void onRevoked(Void param) {
                        int index = indexOfMessage(message);
                        if (index >= 0) {
                            messages.remove(index);
                            view.removeItemAt(messages, index);
                        }
                        ImUtil.revokeMessage(message);
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    @Override
    public void forwardMessage(IMMessage message, final String sessionId, final SessionTypeEnum sessionType) {
        // A null forward means the SDK could not build a forward for this message type.
        final IMMessage forward = MessageBuilder.createForwardMessage(message, sessionId, sessionType);
        if (forward == null) {
            Toast.makeText(App.getAppContext(), "unsupport forward", Toast.LENGTH_SHORT).show();
            return;
        }
        NIMClient.getService(MsgService.class).sendMessage(forward, false).setCallback(new
                RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        onForwardSent(param);
                    }

                    public void onForwardSent(Void param) {
                        // The forwarded copy is shown here only when its target is this same
                        // session. Otherwise it appears only in the target session.
                        if (sessionId.equals(ChatPresent2.this.sessionId) && sessionType == ChatPresent2.this.sessionType) {
                            IMMessageWrap wrapper = new IMMessageWrap();
                            wrapper.imMessage = forward;
                            messages.add(wrapper);
                            view.insertItems(messages, messages.size() - 1, 1);
                            view.scrollToLastItem();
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

    @Override
    public void loadHostInfo(String mUid) {

        // The try covers only the uid parse and issuing the request. An exception inside the
        // callback is not caught here.
        try {
            final String uId = mUid;
            LogUtil.log("debug_log", "ChatPresent--> 消息推送 主播 uid = " + uId);
            NetRequestManager.fetchHostInfo(App.getAppContext(), Integer.parseInt(uId), new Callback(){
                @Override
                public void onFailure(Call call, IOException e) {}

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            LogUtil.log("debug_log", "ChatPresent-->获取主播信息  返回结果 =" + json);
                            FeaturedItemInfo item = FeaturedResponseParser.parseFeaturedResponse(json);
                            if (item != null) {
                                // A live_status of 1 shows the featured item. Any other status
                                // falls back to the last stream info.
                                if (item.getLive_status() == 1) {
                                    rx.Observable.just(item)
                                            .compose(SchedulerTransformer.<FeaturedItemInfo>create())
                                            .subscribe(new AbstractSubscriber<FeaturedItemInfo>() {
                                                @Override
                                                public void onNext(FeaturedItemInfo featuredItemInfo) {
                                                    onFeaturedLoaded(featuredItemInfo);
                                                }

                                                public void onFeaturedLoaded(FeaturedItemInfo item) {
                                                    view.showFeaturedItem(item);
                                                }
                                            });
                                } else {
                                    fetchLastStreamInfo(uId);
                                }


                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void fetchLastStreamInfo(final String uId) {
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getLastStreamData("getLastStreamData", uId)
                .compose(SchedulerTransformer.<LastStreamInfo>create())
                .subscribe(new ErrorSubscriber<LastStreamInfo>(view){
                    @Override
                    public void onNext(LastStreamInfo lastStreamInfo) {
                        onLastStreamInfo(lastStreamInfo);
                    }

                    @Override
                    protected void onFail(Throwable e, String message) {

                    }

                    public void onLastStreamInfo(LastStreamInfo item) {
                        if (item != null) {
                            // Only a response code of 200 is shown. Failures are ignored.
                            if (item.getCode() == 200) {
                                view.showStreamInfo(uId,item);
                            }
                        }
                    }
                }));
    }
    /**
     * Hook for subclasses, called after the unread-anchored history has been added.
     */
    protected void onMessagesLoaded(List<IMMessage> msgList, List<IMMessageWrap> wrappers) {}

    @Override
    public void refresh() {
        // Pages backwards from the oldest loaded message, or from the newest stored message when
        // no message is loaded. Each page is 20 messages.
        IMMessage anchor = firstLoadedMessage();
        if (anchor == null) {
            anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, Long.MAX_VALUE);
        }
        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
        InvocationFuture<List<IMMessage>> future = NIMClient.getService(MsgService.class).
                queryMessageListEx(anchor, direction, 20, false);

        future.setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                onRefreshLoaded(param);
            }

            public void onRefreshLoaded(List<IMMessage> param) {
                prependMessages(param);
            }

            @Override
            public void onFailed(int code) {
                LogUtil.log("ChatPresent", "load message on fail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.log("ChatPresent", "load message on onException " + exception.getMessage());
            }
        });
    }

    protected void prependMessages(List<IMMessage> messageList) {
        addSubscription(toWrapObservable(messageList)
                .compose(SchedulerTransformer.<List<IMMessageWrap>>create())
                .subscribe(new AbstractSubscriber<List<IMMessageWrap>>() {
                    @Override
                    public void onNext(List<IMMessageWrap> wrappers) {
                        onWrappersPrepended(wrappers);
                    }

                    public void onWrappersPrepended(List<IMMessageWrap> wrappers) {
                        messages.addAll(0, wrappers);
                        view.insertItems(messages, 0, wrappers.size());
                        // A full page of 20 suggests more history may exist, so loading stays on.
                        view.setLoading(wrappers.size() >= 20);
                        view.scrollItemToTop(wrappers.size() - 1);
                    }
                }));
    }

    /**
     * Wraps and filters the messages, then reverses the list. Callers insert the result at index
     * 0.
     */
    protected final rx.Observable<List<IMMessageWrap>> toWrapObservable(List<IMMessage> messageList) {
        return rx.Observable.from(messageList)
                .compose(new MessageWrapper())
                .toList()
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        reverseWrappers((List<IMMessageWrap>) o);
                    }

                    public void reverseWrappers(List<IMMessageWrap> wrappers) {
                        Collections.reverse(wrappers);
                    }
                });
    }

    @Override
    public void detach() {
        super.detach();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(msgStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(progressObserver, false);
        EventBus.getInstance().unregister("clear_message_history", clearHistorySub);
        EventBus.getInstance().unregister("delete_chat", deleteChatSub);
        ChangeNotifierHub.removeListener(changeListener);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotifyObserver, false);
        IMService.setRevokeListener(false, imServiceListener);
    }

    @Override
    public void sendText(String text) {
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        if (sessionType == SessionTypeEnum.Team) {
            // The first group is empty. A mention is "@" followed by characters that are not
            // whitespace, "@" or "#", and it must be followed by whitespace. For example, "hi @Ann
            // there" yields "@Ann", but a trailing "hi @Ann" yields nothing.
            Pattern pattern = Pattern.compile("(" + "" + ")" + "(@[\\S&&[^@#]]+?(?=\\s+?))");
            Matcher matcher = pattern.matcher(text);
            List<TeamMember> groupMembers = TeamManager.getInstance().getTeamMembers(sessionId);
            List<String> members = new ArrayList<>();
            TeamMember myself = TeamManager.getInstance().getMember(sessionId, CurrentUser.getAccountId());
            while (matcher.find()) {
                String name = matcher.group().replace("@", "").trim();
                // The "all members" label becomes the all-members identifier only for a Manager or
                // Owner. For anyone else it falls through to the name lookup below.
                if (App.getAppContext().getString(R.string.mention_all_member).equals(name)) {
                    if (myself.getType() == TeamMemberType.Manager || myself.getType() == TeamMemberType.Owner) {
                        members.add("kAllGroupMembersIdentifier");
                        continue;
                    }
                }
                // The first member whose display name matches is used. Repeating a mention in the
                // text adds that account again.
                for (TeamMember member : groupMembers) {
                    String n = UserInfoCache.getInstance().
                            getDisplayName(member.getAccount());
                    if (n.equals(name)) {
                        members.add(member.getAccount());
                        break;
                    }
                }

            }

            // A mention list is attached only when at least one name resolved. Mentioned accounts
            // get a forced push of "displayName:content".
            if (members.size() > 0) {
                Map<String, Object> remoteInfo = new HashMap<>();
                remoteInfo.put("mention", members);
                message.setRemoteExtension(remoteInfo);
                LogUtil.log("ChatPresent", members.toString());

                MemberPushOption pushOption = new MemberPushOption();
                pushOption.setForcePush(true);
                pushOption.setForcePushContent(UserInfoCache.getInstance()
                        .getDisplayName(CurrentUser.getAccountId()) + ":" + message.getContent());
                pushOption.setForcePushList(members);
                message.setMemberPushOption(pushOption);
            }
        }

        sendMessage(message, false);
    }

    /**
     * When App.currentUser is null, a user-info fetch is started, but this send still goes out
     * without location.
     */
    public void sendMessage(final IMMessage message, boolean resend) {
        List<IMMessage> messageList = new ArrayList<>(1);
        UserInfoBean userInfoBean = App.currentUser;
        if (userInfoBean == null) {
            ServiceNavigator.startGetUserInfo(App.getAppContext());
        }
        if (userInfoBean != null) {
            if (userInfoBean.getLbsPrivacy() == 1) {
                // Coordinates are added only when lbsPrivacy is 1 and the group type is hash or
                // local. Any existing remote extension, such as the mention list, is kept.
                if (ImUtil.resolveGroupType(sessionId, sessionType.getValue()) == ImUtil.GROUP_TYPE_HASH
                        || ImUtil.resolveGroupType(sessionId, sessionType.getValue()) == ImUtil.GROUP_TYPE_LOCAL) {
                    LocationInfo locationInfo = UserInfoUtil.getLocation(App.getAppContext());
                    Map<String, Object> remoteExtension = message.getRemoteExtension();
                    if (remoteExtension == null) {
                        remoteExtension = new HashMap<>();
                    }

                    if (locationInfo != null) {
                        remoteExtension.put("latitude", locationInfo.getLatitude());
                        remoteExtension.put("longitude", locationInfo.getLongitude());
                    }
                    message.setRemoteExtension(remoteExtension);
                }
            }
        }
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onSent(param);
            }

            public void onSent(Void param) {
                // A successful P2P send clears the block flag, both in memory and in prefs.
                if (sessionType == SessionTypeEnum.P2P) {
                    if (blocked) {
                        blocked = false;
                        PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" + CurrentUser.getAccountId(), sessionId, false);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                // 7101: the message was rejected because of a block; show the block hint locally
                if (code == 7101) {
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableUnreadCount = false;
                    String text = App.getAppContext().getString(R.string.block_hint);
                    IMMessage tip = MessageBuilder.createCustomMessage(sessionId, sessionType, text,
                            new LocalNotifyAttachment(text), config);
                    NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
                    if (sessionType == SessionTypeEnum.P2P) {
                        if (!blocked) {
                            blocked = true;
                            PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" + CurrentUser.getAccountId(), sessionId, true);
                        }
                    }
                } else if (code != 408) {
                    if (sessionType == SessionTypeEnum.P2P) {
                        if (blocked) {
                            blocked = false;
                            PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" + CurrentUser.getAccountId(), sessionId, false);
                        }
                    }
                }
                LogUtil.log("ChatPresent", "send message on onFailed " + code);

            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.log("ChatPresent", "send message on onException " + exception.getMessage());
            }
        });

        // The message is added to the list as soon as sending is started, regardless of the
        // result.
        messageList.add(message);
        addMessages(messageList);
    }

    protected void addMessages(List<IMMessage> messageList) {
        addSubscription(rx.Observable.from(messageList)
                .compose(new MessageWrapper())
                .toList()
                .compose(SchedulerTransformer.<List<IMMessageWrap>>create())
                .subscribe(new AbstractSubscriber<List<IMMessageWrap>>() {

                    @Override
                    public void onNext(List<IMMessageWrap> wrappers) {
                        onWrappersAdded(wrappers);
                    }

                    // New wrappers go to the end of the list.
                    public void onWrappersAdded(List<IMMessageWrap> wrappers) {
                        messages.addAll(wrappers);
                        view.insertItems(messages, messages.size() - wrappers.size(), wrappers.size());
                        view.scrollToLastItem();
                    }
                }));
    }

    @Override
    public void stopChatting() {
        ImUtil.setChattingAccount(sessionId, sessionType);
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void startChatting() {
        ImUtil.setChattingAccount(sessionId, sessionType);
        NotificationManager notificationManager = (NotificationManager) App.getAppContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id for a session is sessionId.hashCode().
        notificationManager.cancel(sessionId.hashCode());

        if (sessionType == SessionTypeEnum.Team) {
            NIMClient.getService(MsgService.class).queryRecentContacts()
                    .setCallback(new RequestCallback<List<RecentContact>>() {
                        @Override
                        public void onSuccess(List<RecentContact> param) {
                            onRecentsLoaded(param);
                        }

                        public void onRecentsLoaded(List<RecentContact> param) {
                            if (param != null) {
                                for (RecentContact recent : param) {
                                    // Clears the "mention" flag on this team's recent contact,
                                    // saves it, and posts a recent contact update event. The loop
                                    // stops at the first matching contact.
                                    if (recent.getContactId().equals(sessionId)) {
                                        Map<String, Object> extension = recent.getExtension();
                                        if (extension != null && extension.containsKey("mention")
                                                && (Boolean) extension.get("mention")) {
                                            extension.put("mention", false);
                                            recent.setExtension(extension);
                                            NIMClient.getService(MsgService.class).updateRecent(recent);
                                            List<RecentContact> recents = new ArrayList<>(1);
                                            recents.add(recent);
                                            EventBus.getInstance().post("event_recent_contact_update", recents);
                                        }
                                        break;
                                    }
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

    @Override
    public void sendImage(final String path) {
        addSubscription(RxRetry.fromCallable(new RxRetry.ThrowingSupplier<String>() {
            @Override
            public String getValue() throws Exception {
                return compressPath();
            }

            public String compressPath() throws Exception {
                return ImageUtil.compressImage(path, App.getAppContext());
            }
        })
                .compose(SchedulerTransformer.<String>create())
                .subscribe(new AbstractSubscriber<String>() {
                    @Override
                    public void onNext(String compressPath) {
                        onImageReady(compressPath);
                    }

                    public void onImageReady(String compressPath) {
                        sendImageFile(compressPath);
                    }
                }));
    }

    @Override
    public void resendMessage(IMMessage message) {
        if (!blocked) {
            int index = lastIndexOfUuid(message);
            if (index >= 0) {
                messages.remove(index);
                view.removeItemAt(messages, index);
            }
            sendMessage(message, true);
        }
    }

    /**
     * Matches by uuid from the end of the list, so the newest copy wins.
     */
    private int lastIndexOfUuid(IMMessage message) {
        for (int index = messages.size() - 1; index >= 0; --index) {
            IMMessage cached = messages.get(index).imMessage;
            if (cached != null) {
                if (cached.getUuid().equals(message.getUuid())) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public void deleteMessage(IMMessage message) {
        // The local list row is removed first, and then the message is deleted from the stored
        // history.
        final int index = lastIndexOfUuid(message);
        if (index >= 0) {
            messages.remove(index);
            view.removeItemAt(messages, index);
        }

        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
    }

    @Override
    public void sendImages(ArrayList<String> images) {
        addSubscription(rx.Observable.from(images)
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return compressImage(s);
                    }

                    public String compressImage(String path) {
                        try {
                            return ImageUtil.compressImage(path, App.getAppContext());
                        } catch (java.io.IOException e) {
                            throw rx.exceptions.Exceptions.propagate(e);
                        }
                    }
                })
                .compose(SchedulerTransformer.<String>create())
                .subscribe(new AbstractSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        onImageReady(s);
                    }

                    public void onImageReady(String compressPath) {
                        sendImageFile(compressPath);
                    }
                }));
    }

    private void sendImageFile(String compressPath) {
        IMMessage message = MessageBuilder.createImageMessage(sessionId, sessionType, new File(compressPath), "image");
        // Push nick is turned off on this message's config. A config is created first if the
        // message has none.
        message.setPushContent("You've received a photo.");
        CustomMessageConfig config = message.getConfig();
        if (config == null) {
            config = new CustomMessageConfig();
            message.setConfig(config);
        }

        config.enablePushNick = false;
        sendMessage(message, false);
    }

    protected class MessageWrapper implements rx.Observable.Transformer<IMMessage, IMMessageWrap> {
        @Override
        public rx.Observable<IMMessageWrap> call(rx.Observable<IMMessage> o) {
            return wrapMessages(o);
        }

        public rx.Observable<IMMessageWrap> wrapMessages(rx.Observable<IMMessage> messageObservable) {
            return messageObservable
                    .filter(new rx.functions.Func1<IMMessage, Boolean>() {
                        @Override
                        public Boolean call(IMMessage o) {
                            return shouldKeep(o);
                        }
                        // Drops null messages, messages from other sessions, and notification
                        // messages without an attachment.
                        public Boolean shouldKeep(IMMessage msg) {
                            if (msg == null || !sessionId.equals(msg.getSessionId())) {
                                return false;
                            }
                            if (msg.getMsgType() == MsgTypeEnum.notification) {
                                return msg.getAttachment() != null;
                            }
                            return true;
                        }
                    })
                    .map(new rx.functions.Func1<IMMessage, IMMessageWrap>() {
                        @Override
                        public IMMessageWrap call(IMMessage o) {
                            return toWrapper(o);
                        }
                        public IMMessageWrap toWrapper(IMMessage msg) {
                            IMMessageWrap holder = new IMMessageWrap();
                            holder.imMessage = msg;
                            return holder;
                        }
                    });
        }
    }
}
