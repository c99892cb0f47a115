package com.obvolio.radar.tv.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.ConversationResponse;
import com.obvolio.radar.tv.bean.im.Message;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.RevokeMessageAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.location.LocationPresenter;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationPresent;
import com.obvolio.radar.tv.service.location.LocationView;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.AppStatus;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.chat.MessageSummary;
import com.obvolio.radar.tv.util.chat.MessageTypes;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Started service that registers the NIM message, system, custom-notification, revoke and
 * recent-contact observers for its lifetime. It also polls system messages, Flow notices and the
 * red dot, and drives location updates.
 */
public class IMService extends Service {

    private Observer<List<IMMessage>> messageObserver;
    private Observer<List<RecentContact>> recentContactObserver;
    private Observer<SystemMessage> systemMessageObserver;
    private Observer<CustomNotification> customNotificationObserver;
    private TeamManager.TeamChangeListener teamObserver;
    private BlacklistManager.FriendListListener userStatusListener;

    private Observable<Object> systemMessageSubscription;

    private static Observable<Integer> stopLocationObservable;
    private static Observable<Integer> flowRedDotObservable;
    private FlowNoticeDao flowNoticeStore;
    private Dao<TbFlowPost, Integer> flowRecordDao;

    private static Handler redDotHandler;

    /**
     * Loads the red dot only while a token is stored and the app is active.
     */
    Runnable redDotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(PrefsUtil.getString(App.getAppContext(), "token")) && AppStatus.getInstance().isActive()) {
                LogUtil.debug("debug_log","IMService --> 定时轮循 红点效应数据 "+timeFormat.format(System.currentTimeMillis()));
                loadMomentsRedDot();
            }
        }
    };

    private Timer timer;
    private TimerTask timerTask;

    private static LocationPresent locationPresent;
    private static LocationPresenter locationReporter;
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    
    private Observable flowNoticeSubscription;
    private FlowApiManager flowApiManager;

    private Observer<IMMessage> revokeMessageObserver;
    /**
     * Static, so registrations outlive any one service instance. It is iterated on each revoke
     * event.
     */
    private static List<RevokeListener> revokeListeners = new ArrayList<>();
    private static HandlerThread redDotThread=new HandlerThread("redDot");

    /**
     * Binding is not supported; this service is only started.
     */
    @Override
    public IBinder onBind(final Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        messageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                handleMessages(messages);
            }

            public void handleMessages(List<IMMessage> messages) {
                handleReceivedMessages(messages);
            }
        };

        // The same observer instance must be passed with false in onDestroy to unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);

        systemMessageObserver = new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage message) {
                handleSystemMessage(message);
            }

            public void handleSystemMessage(SystemMessage message) {
                // 被添加为好友
                if (message.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify attachData = (AddFriendNotify) message.getAttachObject();
                    if (attachData != null) {
                        if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {
                            ImUtil.sendAcceptFriendHint(message.getFromAccount());

                        } else if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                            // A request to verify becomes a local text in the friend-request session, as join requests do.
                            NIMClient.getService(MsgService.class).saveMessageToLocalEx(MessageBuilder.createTextMessage(
                                    LocalSessionIds.getFriendRequestSessionId(), SessionTypeEnum.P2P, message.getContent()), false, message.getTime());
                        }
                    }
                // 入群申请
                        }else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
                    // A join request becomes a local text message in the team-notice P2P session.
                    // It is stamped with the system message's time, not the current time.
                    IMMessage msg = MessageBuilder.createTextMessage(LocalSessionIds.getGroupNotificationSessionId(), SessionTypeEnum.P2P, String.format(
                            getString(R.string.group_groupNotice_joinRequest01), TeamManager.getInstance().getTeamName(message.getTargetId())));
                    // Maps the system message id to the uuid of the local copy under
                    // "sysid_msgid", so that copy can be found again by its system message id.
                    PrefsUtil.putString(IMService.this, "sysid_msgid", String.valueOf(message.getMessageId()), msg.getUuid());
                    NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, false, message.getTime())
                            .setCallback(new RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    onSaved((Void) o);
                                }

                                public void onSaved(Void param) {

                                }

                                @Override
                                public void onFailed(int code) {
                                    LogUtil.debug("getSystemMessages", "save fail " + code);
                                }

                                @Override
                                public void onException(Throwable exception) {

                                }
                            });
                }
            }
        };

        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);

        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                handleCustomNotification(customNotification);
            }

            public void handleCustomNotification(CustomNotification customNotification) {
                String content = customNotification.getContent();
                LogUtil.debug("CustomNotification",content);
                try {
                    JSONObject object = new JSONObject(content);
                    // 黑名单状态变更
                    int type = object.optInt("type");
                    if (type == 1) {
                        BlockCustomNotificationMessage message = JsonUtil.fromJson(content, BlockCustomNotificationMessage.class);
                        boolean i = PrefsUtil.getBoolean(App.getAppContext(), "sp_block_file_name" + CurrentUser.getCurrentAccount(), customNotification.getFromAccount(), false);
                        boolean blocked = message.getData().isBlock();
                        // Writes only when the stored flag differs from the new state. A missing
                        // entry reads as false, so an unblock for an unknown account writes
                        // nothing.
                        if (i == !blocked) {
                            PrefsUtil.putBoolean(App.getAppContext(), "sp_block_file_name" +  CurrentUser.getCurrentAccount(), customNotification.getFromAccount(), blocked);
                        }
                    } else if (type == 100) {
                        // Both msg and tid are required. The tip is saved only locally in the team
                        // session, with unread counting and push turned off.
                        String msg = object.optString("msg");
                        String tid = object.optString("tid");
                        if(!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(tid)) {
                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;
                            config.enablePush = false;
                            IMMessage message = MessageBuilder.createCustomMessage(tid,SessionTypeEnum.Team,"",
                                    new LocalNotifyAttachment(msg),config);
                            NIMClient.getService(MsgService.class).saveMessageToLocalEx(message,true,customNotification.getTime());
                        }
                    }
                } catch (Exception ignored) {

                }


            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

        teamObserver = new TeamManager.TeamChangeListener() {
            @Override
            public void onTeamsUpdated(List<Team> teams) {

            }

            @Override
            public void onTeamDismissed(final Team team) {
                // Deletes the recent contact and clears the history of the dismissed team two
                // seconds after the callback. The team is captured as a final variable.
                Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        clearTeamHistory(tick);
                    }

                    public void clearTeamHistory(Long param) {
                        NIMClient.getService(MsgService.class).deleteRecentContact2(team.getId(), SessionTypeEnum.Team);
                        NIMClient.getService(MsgService.class).clearChattingHistory(team.getId(), SessionTypeEnum.Team);
                    }
                });
            }
        };

        TeamManager.getInstance().addTeamChangeListener(teamObserver);

        userStatusListener = new BlacklistManager.FriendListListener() {
            @Override
            public void onFriendAdded(List<String> accounts) { }

            @Override
            public void onFriendRemoved(List<String> accounts) {
                for (String account : accounts) {
                    ImUtil.sendUnfriendHint(account);
                }
            }
            @Override
            public void onBlacklistAdded(List<String> accounts) {

            }

            @Override
            public void onBlacklistRemoved(List<String> accounts) {

            }
        };
        BlacklistManager.getInstance().addListener(userStatusListener, true);

        // This event triggers an immediate fetch, on top of the five-minute timer.
        systemMessageSubscription = EventBus.getInstance().register("event_load_system_message");
        systemMessageSubscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                fetchNewMessages();
            }
        });

        startPolling();
        flowApiManager=new FlowApiManager();
        flowNoticeStore = new FlowNoticeDao();
        observeFlowNotifications();
        registerRevokeObserver();
        LogUtil.debug("debug_log","IMService -->定位 onCreate() ");
        observeEvents();
        initLocation();
        // A fresh thread is made on every create, because onDestroy quits the previous one and a
        // HandlerThread cannot be restarted once it has quit.
        redDotThread=new HandlerThread("redDot");
        redDotThread.start();
        // This must follow start(): getLooper() returns null for a thread that has not started.
        createRedDotHandler();

        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                handleRecentContacts(recentContacts);
            }

            public void handleRecentContacts(List<RecentContact> recentContacts) {
                // Both handlers look only at the first contact of the list.
                applyMentionToRecent(recentContacts);
                markSelfSentRecent(recentContacts);
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("debug_log","IMService -->定位 onStartCommand() ");
        return super.onStartCommand(intent, flags, startId);
    }



    /*
     * App收到的消息
     */
    private void handleReceivedMessages(List<IMMessage> messages) {
        // Only the newest message of a batch can raise a notification; earlier ones in the same
        // batch are ignored.
        if (messages != null && messages.size() > 0) {
            final IMMessage message = messages.get(messages.size() - 1);
            // No notification while chattingAccount is "all", for message types 7 and 5, or for
            // messages from account "root".
            if (!"all".equals(ImUtil.chattingAccount)
                    && MessageTypes.getMessageType(message) != 7
                    && MessageTypes.getMessageType(message) != 5
                    && !"root".equals(message.getFromAccount())) {
                CustomMessageConfig config = message.getConfig();
                // Messages with push turned off return here, as do the user's own messages unless
                // they are revokes, so a revoke of one's own message still updates the
                // notification.
                if ((config != null && !config.enablePush)
                        || (message.getFromAccount().equals(CurrentUser.getCurrentAccount())
                        && !(message.getAttachment() instanceof RevokeMessageAttachment))) {
                    return;
                }

                // P2P follows the per-contact setting in FriendService. Teams follow isTeamMuted,
                // which reports "not muted" for a team that is not cached yet.
                boolean needNotify = message.getSessionType() == SessionTypeEnum.P2P
                        ? NIMClient.getService(FriendService.class).isNeedMessageNotify(message.getSessionId())
                        : !isTeamMuted(message.getSessionId()); // team message notify setting

                if (needNotify) {
                    // The user is viewing this session, so the phone only vibrates: wait 100 ms,
                    // buzz 400 ms, pause 100 ms, buzz 400 ms. The -1 means the pattern is not
                    // repeated.
                    if (message.getSessionId().equals(ImUtil.chattingAccount) && ImUtil.chattingSessionType == message.getSessionType()) {//对话界面
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
                        return;
                    } else {
                        if (message.getSessionType() == SessionTypeEnum.P2P) {
                            loadAvatarAndNotify(this, message);
                        } else if (message.getSessionType() == SessionTypeEnum.Team) {
                            TeamAvatarCache.getInstance().loadAvatar(message.getSessionId(), new TeamAvatarCache.AvatarListener() {
                                @Override
                                public void onAvatarLoaded(String teamId, String teamName, Bitmap bitmap) {
                                    showMessageNotification(IMService.this, message, teamName, bitmap);
                                }
                            });
                        }
                    }
                }
            }
            LogUtil.debug("fdassdf","recv msg");
        }
    }

    public void startPolling() {
        // 1000*60*5 = 300000 ms, five minutes. The first run comes after 3000 ms.
        long pollingInterval = 1000 * 60 * 5;
        schedulePolling(pollingInterval);
    }

    private void schedulePolling(long pollingInterval) {
        // The task runs on the Timer's own thread, not the main thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                fetchNewMessages();
            }
        };

        timer.schedule(timerTask, 3000, pollingInterval);
    }

    /**
     * Both are cancelled; cancelling the timer also ends the task's schedule.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }

        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void fetchNewMessages() {
        String token = PrefsUtil.getString(this, "token");
        // Fetches only while NIM is logged in and a token is stored.
        if (NIMClient.getStatus() == StatusCode.LOGINED && !TextUtils.isEmpty(token)) {
            ObvoLioApi.ApiFactory.getInstance().getConversation("getNewClassesMessage")
                    .compose(ResponseCheckTransformer.create())
                    .flatMap(new Func1<Object, Observable<List<Message>>>() {
                        @Override
                        public Observable<List<Message>> call(Object o) {
                            return toMessageList((ConversationResponse) o);
                        }

                        /**
                         * 转换格式
                         */
                        public Observable<List<Message>> toMessageList(ConversationResponse response) {
                            List<Message> list = new ArrayList<>();
                            // Only the map values are kept. List order follows the map's entry-set
                            // order.
                            for (Map.Entry<String, Message> m : response.getData().entrySet()) {
                                list.add(m.getValue());
                            }
                            return Observable.just(list);
                        }
                    })
                    .compose(SchedulerTransformer.create())
                    .subscribe(new AbstractSubscriber<List<Message>>() {
                        @Override
                        public void onNext(List<Message> messages) {
                            saveUnreadMessages(messages);
                        }

                        public void saveUnreadMessages(List<Message> messages) {
                            boolean flag = false;
                            for (Message m : messages) {
                                if (m.getUnread() > 0) {
                                    // One local text message is written per unread count, so
                                    // unread = 3 gives three identical copies with the same
                                    // content and time.
                                    for (int i = 0; i < m.getUnread(); i++) {
                                        IMMessage msg = MessageBuilder.createTextMessage(LocalSessionIds.getSystemMessageSessionId(m.getType()), SessionTypeEnum.P2P, m.getContent());
                                        // send_time is in seconds and is scaled to milliseconds,
                                        // so "1500" becomes 1500000. A non-numeric value throws
                                        // NumberFormatException here.
                                        NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, false, Long.parseLong(m.getSend_time()) * 1000).setCallback(new RequestCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                onSaved((Void) o);
                                            }

                                            public void onSaved(Void param) {

                                            }

                                            @Override
                                            public void onFailed(int code) {
                                                LogUtil.debug("getSystemMessages", "save fail " + code);
                                            }

                                            @Override
                                            public void onException(Throwable exception) {

                                            }
                                        });
                                        flag = true;
                                    }
                                }
                            }
                            // The flag is set when a save is started, not when it succeeds,
                            // because the save callbacks run later. The reload event is posted at
                            // most once per response.
                            if (flag) {
                                EventBus.getInstance().post("reload_recent_contact", null);
                            }
                        }
                    });
        }
    }

    /**
     * 获取头像信息和名字
     *
     * @param context
     * @param message
     */
    private void loadAvatarAndNotify(final Context context, final IMMessage message) {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<SessionAvatar>() {
                    @Override
                    public SessionAvatar getValue() throws Exception {
                        return loadSessionAvatar();
                    }

                    public SessionAvatar loadSessionAvatar() throws Exception {
                        SessionAvatar sessionAvatar = new SessionAvatar();


                        // Cached info is tried first, then getUserInfo. With neither, the session
                        // id is used as the title.
                        NimUserInfo info=  UserInfoCache.getInstance().getCachedUserInfo(message.getSessionId());
                        if(info==null){
                            info=  UserInfoCache.getInstance().getUserInfo(message.getSessionId());
                        }
                        String sessionName = info == null ? message.getSessionId() :  UserInfoCache.getInstance().getDisplayName(info);
                        sessionAvatar.sessionName = sessionName;

                        Bitmap bitmap = null;
                        try {
                            String avatarUrl =  UserInfoCache.getInstance().getAlias(message.getFromAccount());

                            // The blocking get() needs a background thread. Integer.MIN_VALUE is
                            // Glide's original-size marker. Any failure falls back to the default
                            // avatar drawable.
                            bitmap = Glide.with(context).load(avatarUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .transform(new BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new RoundedCornersTransformation2(context)})
                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        } catch (Exception e) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.message_user_avatar_default);
                        }

                        if (bitmap != null) {
                            sessionAvatar.avatar = bitmap;
                        }

                        return sessionAvatar;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<SessionAvatar>() {
                    @Override
                    public void onNext(SessionAvatar sessionAvatar) {
                        showAvatarNotification(sessionAvatar);
                    }

                    public void showAvatarNotification(SessionAvatar sessionAvatar) {
                        showMessageNotification(context, message, sessionAvatar.sessionName, sessionAvatar.avatar);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showMessageNotification(context, message, message.getSessionId(), BitmapFactory.decodeResource(context.getResources(), R.drawable.message_user_avatar_default));

                    }
                });
    }

    private void showMessageNotification(Context context, IMMessage message, String sessionName, Bitmap avatar) {
        // A negative count is read as "none known" and becomes 1; otherwise this message is added.
        // For example, a stored 2 becomes 3, which gives a body like "[3 messages]Name: text".
        int sum = UnreadManager.getInstance().getUnreadCount(message.getSessionId(), message.getSessionType());
        if (sum < 0) {
            sum = 1;
        } else {
            sum++;
        }
        String title = sessionName;
        String body;
        // Team bodies always carry the sender's name. P2P bodies carry it only when more than one
        // message is counted.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            body = UserInfoCache.getInstance().getDisplayName(message.getFromAccount()) + ": " + MessageSummary.getMessageSummary(message);

        } else {
            if (sum > 1){
                body = UserInfoCache.getInstance().getDisplayName(message.getFromAccount()) + ": " + MessageSummary.getMessageSummary(message);
            }else {
                body = MessageSummary.getMessageSummary(message);
            }

        }
        if (sum > 1) {
            body = "[" + sum + " messages]" + body;
        }
        // Main activity first, chat second: the chat opens on top, and Back returns to the main
        // activity.
        Intent intent1 = Intent.makeMainActivity(new ComponentName(context, MainActivity.class));
        Intent intent2 = ImUtil.buildChatIntent(context, message.getSessionId(), message.getSessionType().getValue(), ImUtil.ACTION_OPEN_OTHER);
        Intent[] intents = {intent1, intent2};
        // A revoke updates the notification text without sound, vibration or priority.
        boolean notify = !(message.getAttachment() instanceof RevokeMessageAttachment);
        // The id is sessionId.hashCode(), so each session keeps one notification that each new
        // message replaces. It is also the PendingIntent request code, and FLAG_UPDATE_CURRENT
        // swaps in the newest intents. Two sessions whose ids share a hash share one slot.
        buildNotification(context, title, body, avatar, message.getSessionId().hashCode(), intents, message.getTime(), notify);
    }

    /**
     * 判断群是否需要屏蔽消息
     *
     * @param tid
     * @return
     */
    private boolean isTeamMuted(String tid) {
        // Returns false for a team that is not cached. A fetch is started, but its result is not
        // used by this call.
        boolean muted = false;
        Team t = TeamManager.getInstance().getTeam(tid);
        if (t != null) {
            muted = t.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute;
        } else {
            TeamManager.getInstance().fetchTeam(tid, new TeamCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result) {

                }
            });
        }
        return muted;
    }

    private void buildNotification(Context context, String title, String body, Bitmap avatar,
                                   int notifyId, Intent[] intents, long timestamp, boolean notify) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSmallIcon(R.drawable.status_bar_small_logo);
        builder.setContentIntent(PendingIntent.getActivities(context, notifyId, intents, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setLargeIcon(avatar);
        builder.setWhen(timestamp);
        // setShowWhen exists only from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setShowWhen(true);
        }
        builder.setAutoCancel(true);

        if (notify) {
            int defaults;
            int priority;
            // With sound off, only vibrate at low priority. Otherwise sound plus vibrate at max
            // priority. When notify is false, no defaults are set at all.
            if (!AppStatus.getInstance().isSoundEnabled()) {
                defaults = Notification.DEFAULT_VIBRATE;
                priority = Notification.PRIORITY_LOW;
            } else {
                defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                priority = Notification.PRIORITY_MAX;
            }

            builder.setDefaults(defaults);
            builder.setPriority(priority);
        }

        Notification notification = builder.getNotification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, notification);
    }


    private void registerRevokeObserver() {
        revokeMessageObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                handleRevoke(message);
            }

            public void handleRevoke(IMMessage revoke) {
                if (revoke == null) {
                    return;
                }

                // Each listener gets the revoked message and the tip built from it.
                IMMessage tip = ImUtil.revokeMessage(revoke);
                if (revokeListeners != null && revokeListeners.size() > 0) { //update ui
                    for (RevokeListener l : revokeListeners) {
                        l.onMessageRevoked(revoke, tip);
                    }
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMessageObserver, true);
    }

    /**
     * true adds and false removes. Adding the same listener twice keeps two entries, and each
     * remove drops one.
     */
    public static void setRevokeListener(boolean flag, RevokeListener l) {
        if (flag) {
            revokeListeners.add(l);
        } else {
            revokeListeners.remove(l);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);

        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, false);

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);

        TeamManager.getInstance().removeTeamChangeListener(teamObserver);

        // false unregisters the listener that was added with true in onCreate.
        BlacklistManager.getInstance().addListener(userStatusListener, false);

        EventBus.getInstance().unregister("event_load_system_message", systemMessageSubscription);

        EventBus.getInstance().unregister("event_flow_red_dot", flowRedDotObservable);
        flowRedDotObservable = null;
        EventBus.getInstance().unregister("event_flow_has_new_notification", flowNoticeSubscription);
        stopTimer();
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMessageObserver, false);
        stopLocation2();
        locationPresent = null;
        removeStopLocationObserver();
        LogUtil.debug("debug_log","IMService --> 定位 onDestroy()");
        // Quitting drops any pending red-dot ticks.
        redDotThread.quit();
        redDotThread=null;
        if(recentContactObserver!=null){
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
            recentContactObserver=null;
        }

    }
    private void createRedDotHandler(){
        redDotHandler=new Handler(redDotThread.getLooper()){

            @Override
            public void handleMessage(final android.os.Message msg) {
                super.handleMessage(msg);

                // The next tick is queued before the token and active checks, so the loop survives
                // the early return and keeps ticking every 2*60*1000 = 120000 ms (two minutes)
                // while logged out or in the background. It ends only through
                // removeCallbacksAndMessages(null) or by quitting the thread.
                redDotHandler.sendMessageDelayed(new android.os.Message(),2*60*1000);
                if (TextUtils.isEmpty(PrefsUtil.getString(App.getAppContext(),"token")) || !AppStatus.getInstance().isActive()) {
                    return;
                }
                LogUtil.debug("debug_log","IMService --> 定时轮循 红点效应数据 "+timeFormat.format(System.currentTimeMillis()));
                loadMomentsRedDot();
            }
        };
    }

    private void loadMomentsRedDot(){
        // All keys are per uid. The record id is looked up by the last read time, and both times
        // are sent as decimal strings.
        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        long maxTime = PrefsUtil.getLong(this, "flow_notice_max_time_" + uid);
        long lastReadTime = PrefsUtil.getLong(this, "flow_last_read_time_"+uid);
        String recordValue=queryFlowRecordValue(lastReadTime);

        flowApiManager.getMomentsRedDot(recordValue,""+lastReadTime,""+maxTime).subscribe(new AbstractSubscriber<BaseGsonResponse<MomentsRedDot>>() {
            @Override
            public void onNext(BaseGsonResponse<MomentsRedDot> response) {
                handleRedDot(response);
            }

            public void handleRedDot(BaseGsonResponse<MomentsRedDot> response) {
                MomentsRedDot momentsRedDot=response.getData();
                if(momentsRedDot!=null){
                    LogUtil.debug("debug_log","IMService --> moments = "+momentsRedDot.getMoments()+"  tips= "+momentsRedDot.getTips());
                    // tips == 1 pulls notices newer than the stored max time. moments == 1 posts
                    // the new-data event. Both may happen on the same response.
                    if(momentsRedDot.getTips()==1) {
                        requestFlowNoticesSince(maxTime);
                    }
                    if(momentsRedDot.getMoments()==1){
                        EventBus.getInstance().post("event_flow_has_new_data", true);

                    }
                }
            }
        });
    }

    /**
     * 查询Flow 的记录位置
     * @param maxTime
     * @return
     */
    private String queryFlowRecordValue(long maxTime) {
        String id = "";
        List<TbFlowPost> tbFlowPosts = queryFlowRecords(maxTime);
        if(tbFlowPosts!=null&&tbFlowPosts.size()>0){
            id=tbFlowPosts.get(0).getId();
        }
        return id;
    }

    /**
     * 查询数据库
     * @param time
     * @return
     */
    private List<TbFlowPost> queryFlowRecords(long time){
        List<TbFlowPost> tbFlowPosts=null;
        try {
            // The DAO is made once on first use and reused.
            if(flowRecordDao == null)
                flowRecordDao = FlowDbHelper.getInstance(App.getAppContext()).getDao(TbFlowPost.class);
            if(flowRecordDao != null)
                tbFlowPosts = flowRecordDao.queryForEq("time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tbFlowPosts;
    }
    // Notifications
    /**
     * 观察 Flow 数据
     */
    private void observeFlowNotifications() {
        flowNoticeSubscription = EventBus.getInstance().register("event_flow_has_new_notification");
        flowNoticeSubscription.subscribe(new Action1() {
            @Override
            public void call(Object o) {

                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                long maxTime = PrefsUtil.getLong(App.getAppContext(), "flow_notice_max_time_" + uid);
                LogUtil.debug("debug_log","IMService--> 收到推送消息 Flow 通知 uid ="+uid+" tipsTime= "+maxTime);
                requestFlowNoticesSince(maxTime);
            }
        });
    }

    private void requestFlowNoticesSince(long time) {
        // The lock covers only issuing the request. The response is handled asynchronously,
        // outside it, and the follow-up requests it starts take the lock again on their own.
        synchronized(this) {
            fetchFlowNotices(""+time);
        }
    }

    /**
     * 网络拉取
     * @param time
     */
    private void fetchFlowNotices(String time) {
        final String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        String type;
        // The type sent is "1" once the first full pull has finished for this uid, and "2" until
        // then.
        if(PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid)) {
            type = "1";
        } else {
            type = "2";
        }
        LogUtil.debug("debug_log","IMService 拉取更多数据--> type = "+type+" time = "+time);
        flowApiManager.getNotice(time, type)
                .map(new Func1<Object, FlowNoticeResponse>() {
                    @Override
                    public FlowNoticeResponse call(Object o) {
                        return toFlowNoticeResponse((BaseGsonResponse<FlowNoticeResponse>) o);
                    }

                    public FlowNoticeResponse toFlowNoticeResponse(BaseGsonResponse<FlowNoticeResponse> response) {
                        FlowNoticeResponse flowNoticeResp = response.getData();
                        List<FlowNotice> notices = flowNoticeResp.getNotices();
                        // The stored last-read time wins. The server's value is used only while
                        // the stored one is 0, and whichever is used is written back before the
                        // notices are saved with it.
                        long lastReadTime = PrefsUtil.getLong(App.getAppContext(), "flow_notice_last_read_time_" + uid);
                        if(lastReadTime==0){
                            lastReadTime= flowNoticeResp.getLastReadTime();
                        }
                        LogUtil.debug("debug_log","IMService-->有新数据 size = "+(notices!=null?notices.size():0)+" lastReadTime = "+lastReadTime);
                        PrefsUtil.putLong(App.getAppContext(), "flow_notice_last_read_time_" + uid, lastReadTime);
                        flowNoticeStore.saveNotices(notices, uid, lastReadTime);
                        return flowNoticeResp;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<FlowNoticeResponse>() {
                    @Override
                    public void onNext(FlowNoticeResponse flowNoticeResp) {
                        onFlowNoticesLoaded(flowNoticeResp);
                    }

                    public void onFlowNoticesLoaded(FlowNoticeResponse flowNoticeResp) {
                        if(flowNoticeResp.getNotices() != null
                                && flowNoticeResp.getNotices().size() > 0) {
                            long originTime = PrefsUtil.getLong(App.getAppContext(), "flow_notice_max_time_" + uid);
                            long newTime = pickFlowNoticeTime(1, flowNoticeResp.getNotices());
                            if(newTime > originTime) {
                                PrefsUtil.putLong(App.getAppContext(), "flow_notice_max_time_" + uid, newTime);
                            }

                            boolean firstPull = PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid);
                            // A page of 20 or more notices may be incomplete, so another request
                            // follows. After the first full pull, only newer notices are fetched,
                            // and only when newTime moved forward; otherwise the same time would
                            // be requested again forever. Before that, paging goes back from the
                            // oldest time in the page.
                            if(flowNoticeResp.getNotices().size() >= 20) {
                                if(firstPull) {
                                    if(newTime > originTime)
                                        requestFlowNoticesSince(newTime);
                                } else {
                                    long since = pickFlowNoticeTime(0, flowNoticeResp.getNotices());
                                    requestFlowNoticesSince(since);
                                }
                            } else {// 第一次拉取和后面轮循都统一认为拉取数据完成了，消息呈现出来
                                PrefsUtil.putBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid, true);
                                EventBus.getInstance().post("event_flow_new_notification_loaded",true);


                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * type == 1 - newTime
     * type == 0 - since
     */
    private long pickFlowNoticeTime(int type, List<FlowNotice> notices) {
        long newTime = 0, since = 0;
        if(notices != null && notices.size() > 0) {
            newTime = notices.get(0).getTime();
            since = notices.get(notices.size() - 1).getTime();
        }

        if(type == 1) { // newTime
            newTime = newTime > since ? newTime : since;
        } else {        // since
            newTime = newTime < since ? newTime : since;
        }

        return newTime;
    }

    /**
     * 发生在被通知人的收到
     */
    public void applyMentionToRecent(List<RecentContact> recentContacts) {
        if (recentContacts != null && recentContacts.size() > 0) {
            // Only the first recent contact is examined. Its latest message is loaded with a
            // blocking query by uuid.
            RecentContact recent = recentContacts.get(0);
            List<String> uuids = new ArrayList<>(1);
            uuids.add(recent.getRecentMessageId());
            List<IMMessage> msgList =
                    NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if (msgList != null && msgList.size() > 0) {
                final IMMessage message = msgList.get(0);
                if (!"all".equals(ImUtil.chattingAccount)
                        && !message.getSessionId().equals(ImUtil.chattingAccount)
                        && message.getSessionType() == SessionTypeEnum.Team && message.getRemoteExtension() != null
                        && message.getRemoteExtension().containsKey("mention")
                        ) {

                    // The "mention" value must be a list of account strings; any other type throws
                    // here.
                    List<String> mentions = (List<String>) message.getRemoteExtension().get("mention");
                    // Matches the current account or the all-members marker, and only when the
                    // recent contact is the same team as the message.
                    if ((mentions.contains(CurrentUser.getCurrentAccount())
                            || mentions.contains("kAllGroupMembersIdentifier")

                    )
                            && recent.getContactId().equals(message.getSessionId())) {
                        Map<String, Object> extension = recent.getExtension();
                        if (extension == null) {
                            extension = new HashMap<>();
                        }
                        extension.put("mention", true);
                        recent.setExtension(extension);
                        NIMClient.getService(MsgService.class).updateRecent(recent);

                        List<RecentContact> recentContacts1 = new ArrayList<>(1);
                        recentContacts1.add(recent);
                        EventBus.getInstance().post("event_recent_contact_update", recentContacts1);

                        // if the team is mute, then show a custom mention notification
                        if ( isTeamMuted(message.getSessionId())) {
                            TeamAvatarCache.getInstance().loadAvatar(message.getSessionId(), new TeamAvatarCache.AvatarListener() {
                                @Override
                                public void onAvatarLoaded(String teamId, String teamName, Bitmap bitmap) {
                                    showMessageNotification(IMService.this, message, teamName, bitmap);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public void markSelfSentRecent(List<RecentContact> recentContacts) {
        if (recentContacts != null && recentContacts.size() > 0) {
            RecentContact contact = recentContacts.get(0);
            // Applies only to P2P contacts whose last message was sent by the current user to an
            // account that is not blacklisted, and only for visible message types.
            if (contact.getSessionType() == SessionTypeEnum.P2P
            && CurrentUser.getCurrentAccount().equals(contact.getFromAccount())
            && !BlacklistManager.getInstance().isBlacklisted(contact.getContactId())) {
                List<String> uuids = new ArrayList<>(1);
                uuids.add(contact.getRecentMessageId());
                List<IMMessage> msgList =  NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgList != null && msgList.size() > 0) {
                    IMMessage message = msgList.get(0);
                    if (MessageTypes.isVisibleMessage(message)) {
                        Map<String, Object> extension = contact.getExtension();
                        boolean flag = false;
                        // self_send is set to true only when the contact has no extension yet, or
                        // already has self_send true. An extension without it, or with it false,
                        // is left alone.
                        if (extension == null) {
                            extension = new HashMap<>();
                            flag = true;
                        } else{
                            Object result = extension.get("self_send");
                            if(result != null && (Boolean) result) {
                                flag = true;
                            }
                        }
                        if(flag) {
                            extension.put("self_send", true);
                            contact.setExtension(extension);
                            NIMClient.getService(MsgService.class).updateRecent(contact);
                            EventBus.getInstance().post("event_recent_contact_update_by_friend_or_bling", null);
                        }
                    }
                }
            }
        }
    }

    public interface RevokeListener {
        void onMessageRevoked(IMMessage message, IMMessage message2);
    }

    private static class SessionAvatar {
        String sessionName;
        Bitmap avatar;
    }
/************************************* 定位 ********************************************/
    /**
     * 事件观察者监由这里绑定
     */
    private void observeEvents() {
        // The observables are static and onDestroy clears them, so these subscribers are attached
        // once per service instance. Event 1 starts location, 2 stops it, and other values are
        // ignored.
        if(stopLocationObservable == null) {
            stopLocationObservable = EventBus.getInstance().register("event_stop_location");
            stopLocationObservable.subscribe(new AbstractSubscriber<Integer>() {
                @Override
                public void onNext(Integer stopEvent) {
                    onStopLocationEvent(stopEvent);
                }

                public void onStopLocationEvent(Integer stopEvent) {
                    if(stopEvent.intValue() == 1) {
                        startLocation();

                    } else if (stopEvent.intValue() == 2) {
                        stopLocation2();
                    }
                }
            });
        }
        if(flowRedDotObservable==null){
            flowRedDotObservable=EventBus.getInstance().register("event_flow_red_dot");
            flowRedDotObservable.subscribe(new AbstractSubscriber<Integer>() {
                @Override
                public void onNext(Integer integer) {
                    onRedDotEvent(integer);
                }

                // The handler is read from the static field on each event, so it is always the one
                // made by the latest onCreate.
                private void onRedDotEvent(Integer integer) {
                    if(integer.intValue()==1){
                        LogUtil.debug("debug_log","IMService-->EVENT_FLOW_RED_DOT 开始");
                        // Each value-1 event adds another self-rescheduling chain on top of any
                        // that is already running. Any other value clears every pending message on
                        // this handler.
                        redDotHandler.obtainMessage().sendToTarget();
                    }else{
                        LogUtil.debug("debug_log","IMService-->EVENT_FLOW_RED_DOT 移除");
                        redDotHandler.removeCallbacksAndMessages(null);
                    }
                }
            });
        }
    }

    private void initLocation() {
        // Both presenters are static. locationReporter is made once per process, locationPresent
        // once per service instance (onDestroy clears it). Each fix is saved and then
        // reverse-geocoded.
        if(locationReporter == null)
            locationReporter = new LocationPresenter(null);
        if(locationPresent == null) {
            locationPresent = new LocationPresent(this, new LocationView() {
                @Override
                public void onLocationReceived(LocationInfo locationInfo) {
                    LocationPresenter.saveLocation(locationInfo);
                    locationReporter.reverseGeocode(locationInfo);
                }

                @Override
                public void onLocationFailed() {

                }
            });
        }
    }
    /**
     * 开始定位
     */
    private void startLocation() {
        if(locationPresent != null) {
            locationPresent.requestLocation(false);
            LogUtil.debug("debug_log","IMService --> 开始定位 mLocationPresent = "+locationPresent);
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation2() {
        if(locationPresent != null) {
            LogUtil.debug("debug_log","IMService --> 停止定位 stopLocation()  stopLocationObservable = "+stopLocationObservable);
            locationPresent.initSubscriptions();
        }
    }
    /**
     * 移除停止定位
     */
    private void removeStopLocationObserver() {
        EventBus.getInstance().unregister("event_stop_location", stopLocationObservable);
        stopLocationObservable = null;
    }

}
