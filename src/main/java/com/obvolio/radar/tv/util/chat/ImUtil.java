/*
 * Static helpers built on the NIM SDK that open chat screens, create and fill teams, filter team
 * notifications, write local-only hint messages, send custom notifications, and make server calls
 * for mutual follows, blacklisting and a WYD report. Opening a chat goes from openSession through
 * openSessionByAction and startSession to one of the intent builders. For teams, the team's kind,
 * read from its server extension JSON, decides which settings screen the chat's nav icon opens.
 * Most work finishes in asynchronous SDK or Rx callbacks, so each method returns before its
 * outcome is known. The only shared mutable state is the pair of chatting fields, which
 * setChattingAccount keeps in step with the SDK.
 */
package com.obvolio.radar.tv.util.chat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.WYDReportResponse;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.BlockCustomNotificationMessage;
import com.obvolio.radar.tv.bean.im.EachOtherResponse;
import com.obvolio.radar.tv.bean.im.GroupExt;
import com.obvolio.radar.tv.im.parser.GroupNotifactionAttachment;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.RevokeMessageAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.im.ChatActivity;
import com.obvolio.radar.tv.ui.activity.im.LiveChatActivity;
import com.obvolio.radar.tv.ui.activity.im.P2PChatSettingActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.TeamChatSettingActivity;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IM 消息会话辅助类<br>
 * 可以初始化和启动各类型的消息会话（如单聊、群聊等）
 */
public class ImUtil {

    private final static String TAG = "IMUtil";

    /**
     * These mirror the account and session type last passed to setChattingAccount. At startup
     * they hold the SDK's "none" values.
     */
    public static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    public static SessionTypeEnum chattingSessionType = SessionTypeEnum.None;

    /**
     * Action codes are passed to ChatActivity.createIntent unchanged. Only ACTION_OPEN_LIVE_CHAT
     * is also checked in this class, where it routes to LiveChatActivity and skips the group-type
     * lookup.
     */
    public static int ACTION_OPEN_CHAT = 1;
    public static int ACTION_OPEN_SETTING = 2;
    public static int ACTION_OPEN_DETAIL = 3;
    public static int ACTION_OPEN_LIVE_CHAT = 4;
    public static int ACTION_OPEN_OTHER = 5;
    public static int ACTION_OPEN_GUEST = 6;

    /**
     * Team kinds come from resolveGroupType and decide which detail or settings screen a team
     * chat's nav icon opens. P2P chats always carry GROUP_TYPE_NORMAL.
     */
    public static int GROUP_TYPE_NORMAL = 1;
    public static int GROUP_TYPE_HASH = 2;
    public static int GROUP_TYPE_LOCAL = 3;

    public static String keyIsAccept = "key_is_accept";

    // -----------发起聊天-----------

    /**
     * 启动聊天
     *
     * @param context     上下文
     * @param id          id
     * @param sessionType 聊天类型：单聊{@link SessionTypeEnum#P2P}、群聊{@link SessionTypeEnum#Team}
     */
    public static void openSession(Context context, String id, int sessionType) {
        // Opens the plain chat screen, so the team kind is looked up in the team cache before the
        // intent is built.
        openSessionByAction(context, id, sessionType, ACTION_OPEN_CHAT);
    }

    public static void openSessionByAction(Context context, String id, int sessionType, int action) {
        // Live chat screens have nav actions that do nothing, so the team lookup is skipped and
        // GROUP_TYPE_NORMAL is passed instead.
        if (action == ACTION_OPEN_LIVE_CHAT) {
            startSession(context, id, sessionType, action, GROUP_TYPE_NORMAL);
        } else {
            int resultType = resolveGroupType(id, sessionType);
            startSession(context, id, sessionType, action, resultType);
        }
    }

    /**
     * Maps a session to a group kind by parsing the cached team's extServer JSON into GroupExt.
     * Any session type other than P2P is treated as a team. A team missing from TeamManager gives
     * GROUP_TYPE_NORMAL, and so do an extension that parses to null and a type other than "LOCAL"
     * or "HASH". Example: a type field of "HASH" returns 2, but "hash" returns 1 because the
     * comparison is case-sensitive.
     */
    public static int resolveGroupType(String id, int sessionType) {
        int type = GROUP_TYPE_NORMAL;
        if (sessionType == SessionTypeEnum.P2P.getValue())
            return type;
        else {
            Team t = TeamManager.getInstance().getTeamById(id);
            if (t == null) {
                type = GROUP_TYPE_NORMAL;
            } else {
                GroupExt groupExt = JsonUtil.fromJson(t.getExtServer(), GroupExt.class);
                if (groupExt == null) {
                    type = GROUP_TYPE_NORMAL;
                } else {
                    // The literal is on the left, so a null groupExt.type does not throw and falls
                    // through to GROUP_TYPE_NORMAL.
                    if ("LOCAL".equals(groupExt.type))
                        type = GROUP_TYPE_LOCAL;
                    else if ("HASH".equals(groupExt.type))
                        type = GROUP_TYPE_HASH;
                }
            }
            return type;
        }
    }

    /**
     * 启动一个聊天窗口
     *
     * @param context     上下文
     * @param id          id
     * @param sessionType 聊天类型：单聊{@link SessionTypeEnum#P2P}、群聊{@link SessionTypeEnum#Team}
     */
    public static void startSession(final Context context, final String id, final int sessionType, int action, final int groupType) {

        Intent intent;
        if (action == ACTION_OPEN_LIVE_CHAT) {
            intent = buildLiveChatIntent(context, id, sessionType);
        } else {
            intent = buildChatIntentWithGroup(context, id, sessionType, action, groupType);
        }

        // Both builders return null for a sessionType that is neither P2P nor Team, and in that
        // case no activity is started.
        if (intent != null) {
            context.startActivity(intent);
        }
    }


    /**
     * Works like buildChatIntentWithGroup, except that for teams it resolves the group kind from
     * the team cache instead of taking it from the caller. Returns null for other session types.
     */
    public static Intent buildChatIntent(final Context context, final String id, final int sessionType, int action) {
        Intent intent = null;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            // 单聊
            intent = ChatActivity.createIntent(context, id, sessionType, new ChatActivity.NavAction() {
                @Override
                public void onNavRightIconClick(Context context) {
                    // The context handed to the nav callback is cast to Activity. A non-Activity
                    // context here would throw ClassCastException when the icon is tapped.
                    Intent intent = P2PChatSettingActivity.createIntent((Activity) context, id, sessionType);
                    context.startActivity(intent);
                }

                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_single_chat;
                }
            }, action, GROUP_TYPE_NORMAL);
        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            int groupType = resolveGroupType(id, sessionType);
            intent = buildTeamChatIntent(context, id, action, groupType);
        }

        return intent;
    }

    /**
     * Uses the caller's groupType for teams. For P2P the given groupType is ignored and
     * GROUP_TYPE_NORMAL is sent.
     */
    public static Intent buildChatIntentWithGroup(final Context context, final String id, final int sessionType, int action, final int groupType) {
        Intent intent = null;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            // 单聊
            intent = ChatActivity.createIntent(context, id, sessionType, new ChatActivity.NavAction() {
                @Override
                public void onNavRightIconClick(Context context) {
                    Intent intent = P2PChatSettingActivity.createIntent((Activity) context, id, sessionType);
                    context.startActivity(intent);
                }

                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_single_chat;
                }
            }, action, GROUP_TYPE_NORMAL);

        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            intent = buildTeamChatIntent(context, id, action, groupType);
        }

        return intent;
    }

    /**
     * Always builds a Team chat intent. groupType is fixed in the nav action when the intent is
     * built and is not read again from the team cache on click.
     */
    public static Intent buildTeamChatIntent(final Context context, final String id, int action, final int groupType) {
        Intent intent;
        intent = ChatActivity.createIntent(context, id, SessionTypeEnum.Team.getValue(), new ChatActivity.NavAction() {
            @Override
            public void onNavRightIconClick(Context context) {

                // HASH teams open HashGroupDetailActivity and LOCAL teams open
                // LocalGroupDetailActivity. Every other value, including GROUP_TYPE_NORMAL, opens
                // the team settings screen.
                if (groupType == GROUP_TYPE_HASH) {
                    context.startActivity(HashGroupDetailActivity.newIntent((Activity) context, id));
                } else if (groupType == GROUP_TYPE_LOCAL) {
                    context.startActivity(LocalGroupDetailActivity.newIntent((Activity) context, id));
                } else {
                    context.startActivity(TeamChatSettingActivity.newIntent((Activity) context, id));
                }
            }

            @Override
            public int getRightIconResId() {
                return R.drawable.icon_group_chat_nav_right;
            }
        }, action, groupType);

        return intent;
    }

    /**
     * Both branches give nav actions whose click does nothing, and only the right icon differs
     * between P2P and Team. Any other session type returns null.
     */
    public static Intent buildLiveChatIntent(final Context context, final String id, final int sessionType) {
        Intent intent = null;
        if (sessionType == SessionTypeEnum.P2P.getValue()) {
            // 单聊
            intent = LiveChatActivity.createIntent(context, id, sessionType, new ChatActivity.NavAction() {
                @Override
                public void onNavRightIconClick(Context context) {
                }

                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_single_chat;
                }
            });
        } else if (sessionType == SessionTypeEnum.Team.getValue()) {
            intent = LiveChatActivity.createIntent(context, id, sessionType, new ChatActivity.NavAction() {
                @Override
                public void onNavRightIconClick(Context context) {

                }

                @Override
                public int getRightIconResId() {
                    return R.drawable.icon_group_chat_nav_right;
                }
            });
        }

        return intent;
    }

    /**
     * 创建群聊
     */
    public static void createTeam(Activity ctx, final ArrayList<String> accounts) {
        // A single selected account opens a one-to-one chat instead of creating a team. An empty
        // list passes both checks and goes on to the team creation request.
        if (accounts.size() == 1) {
            // single chat
            final String account = accounts.get(0);
            openSession(ctx, account, SessionTypeEnum.P2P.getValue());
            return;
        }
        // The limit is checked before any request. Example: 199 selected accounts go ahead, while
        // 200 are refused with the team_member_max_hint toast.
        if (accounts.size() >= 200) {
            ToastUtil.show(App.getAppContext(), ctx.getString(R.string.team_member_max_hint));
            return;
        }
        StringBuilder sb = new StringBuilder();

        Iterator<String> it = accounts.iterator();

        String account;
        String currentName = UserInfoCache.getInstance().getUserDisplayName(CurrentUser.getAccount());
        sb.append(currentName).append(",");
        while (it.hasNext()) {
            account = it.next();
            String name = UserInfoCache.getInstance().getUserDisplayName(account);
            sb.append(name);
            if (it.hasNext())
                sb.append(",");
        }


        // 创建群
        TeamTypeEnum type = TeamTypeEnum.Advanced;
        // The team is created as Advanced, with an empty name and invite mode
        // TeamBeInviteModeEnum.NoAuth.
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "");
        fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);

        String msg = "";
        final Activity activity = ctx;
        // The result arrives asynchronously. Failure toasts are shown only while the activity is
        // not finishing.
        NIMClient.getService(TeamService.class).createTeam(fields, type, msg, accounts).setCallback(new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult param) {
                onTeamCreated(param);
            }

            @Override
            public void onFailed(int code) {
                if (activity.isFinishing()) return;
                // Failure codes are compared as raw values. 806 shows team_max_hint, 801 shows
                // team_member_max_hint, and any other code shows a generic network message.
                if (code == 806) {
                    ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.team_max_hint));
                } else if (code == 801) {
                    ToastUtil2.createToast(App.getAppContext(), activity.getString(R.string.team_member_max_hint));
                } else {
                    Toast.makeText(App.getAppContext(), "Network error, please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (activity.isFinishing()) return;
                Toast.makeText(App.getAppContext(), "Network error, please try again.", Toast.LENGTH_LONG).show();
            }

            private void onTeamCreated(CreateTeamResult result) {

                // 开启一个新的 本地聊天会话
                final Team team = result.getTeam();

                // The new team chat opens 300 ms later through a Handler created here, which needs
                // a Looper on the thread running this callback. The finishing check is repeated
                // because the activity may close during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            openSession(activity, team.getId(), SessionTypeEnum.Team.getValue());
                        }
                    }
                }, 300);

                ArrayList<String> members = new ArrayList<>(accounts.size() + 1);
                members.add(CurrentUser.getAccount());
                members.addAll(accounts);
            }
        });
    }

    /**
     * Only accounts not already in existingMembers are added. If none remain, the method returns
     * without calling callback at all. Over the limit it shows a toast and also returns without
     * calling callback.
     */
    /** Adds members when the caller needs no result. */
    public static void addTeamMembers(Activity ctx, String teamId, ArrayList<String> memberList, List<String> existingMembers) {
        addTeamMembers(ctx, teamId, memberList, existingMembers, new RequestCallbackWrapper<List<String>>() {
            @Override
            public void onResult(int code, List<String> result, Throwable exception) {
            }
        });
    }

    /**
     * Filters memberList against existingMembers, checks the combined size, and then asks the SDK
     * to add the remaining accounts. Example: 180 existing plus 25 new gives 205, which is over
     * 200, so only a toast is shown. 175 existing plus 25 new gives exactly 200, and the request
     * is sent. Once a request is made, callback is called without a null check.
     */
    public static void addTeamMembers(Activity ctx, final String teamId, ArrayList<String> memberList, List<String> existingMembers, final RequestCallback<List<String>> callback) {
        final Activity activity = ctx;

        List<String> members = new ArrayList<>();
        Iterator<String> iterator = memberList.iterator();

        String account;
        while (iterator.hasNext()) {
            account = iterator.next();
            // List.contains is a linear scan, so filtering costs the size of memberList times the
            // size of existingMembers. Duplicates inside memberList are not removed, and each copy
            // is counted and sent.
            if (existingMembers.contains(account)) {
                continue;
            }
            members.add(account);
        }

        if (members.size() > 0) {

            if (members.size() + existingMembers.size() > 200) {
                ToastUtil2.createToast(App.getAppContext(), activity.getString(R.string.team_member_max_hint));
                return;
            }

            ArrayList<String> accounts = new ArrayList<>();
            iterator = members.iterator();
            while (iterator.hasNext()) {
                account = iterator.next();
                accounts.add(account);
            }

            NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
                @Override
                public void onSuccess(final List<String> accounts) {
                    onMembersAdded(accounts);
                }

                private void onMembersAdded(List<String> accounts) {
                    // Forwards the list the SDK returns of accounts that were added.
                    callback.onSuccess(accounts);
                }

                @Override
                public void onFailed(int code) {
                    // Code 801 shows the member-limit toast, and any other code shows the network
                    // toast. Either way the code is then forwarded to callback, while onException
                    // forwards without any toast.
                    if (code == 801) {
                        ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.team_member_max_hint));
                    } else {
                        Toast.makeText(App.getAppContext(), "Network error, please try again.", Toast.LENGTH_LONG).show();
                    }
                    callback.onFailed(code);
                }

                @Override
                public void onException(Throwable exception) {
                    callback.onException(exception);
                }

            });
        }


    }

    /**
     * Sends each new invitee a P2P invitation message carrying the team id and its cached name,
     * and separately asks the SDK to add the same accounts to the team. The two kinds of request
     * are independent and asynchronous, so invitations go out whether or not the add succeeds.
     * Nothing is reported back to the caller: outcomes only produce toasts or local hints.
     */
    static public void inviteMembersToTeam(Activity ctx, String teamId, ArrayList<String> memberList, List<String> existingMembers) {
        List<String> members = new ArrayList<>();
        Iterator<String> iterator = memberList.iterator();

        String account;
        while (iterator.hasNext()) {
            account = iterator.next();
            if (existingMembers.contains(account)) {
                continue;
            }
            members.add(account);
        }

        if (members.size() > 0) {

            // Over 50 new accounts this shows a toast, and the method then continues with the
            // invitations and the add.
            if (members.size() > 50) {
                ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.team_member_max_hint));
            }


            ArrayList<String> accounts = new ArrayList<String>();
            iterator = members.iterator();
            while (iterator.hasNext()) {
                account = iterator.next();
                accounts.add(account);
            }

            for (String invitee : members) {

                // The team name is read from TeamManager once for each invitee, when that
                // invitation is built.
                InvitationJoinGroupAttachment attachment = new InvitationJoinGroupAttachment(teamId, TeamManager.getInstance().getTeamName(teamId));
                IMMessage message = MessageBuilder.createCustomMessage(invitee, SessionTypeEnum.P2P, attachment);

                NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(final Void v) {
                        onSent(v);
                    }

                    private void onSent(Void v) {

                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure code 7101 saves a local-only block_hint message in the invitee's
                        // P2P session, with unread counting turned off. Other failure codes and
                        // exceptions are dropped with no feedback.
                        if (code == 7101) {

                            CustomMessageConfig config = new CustomMessageConfig();
                            config.enableUnreadCount = false;

                            String hint = App.getAppContext().getString(R.string.block_hint);
                            IMMessage message = MessageBuilder.createCustomMessage(invitee, SessionTypeEnum.P2P, hint, new LocalNotifyAttachment(hint), config);
                            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);

                        }
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }

            // The accounts that were added are not reported anywhere. Only code 801 produces a
            // toast.
            NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
                @Override
                public void onSuccess(final List<String> accounts) {
                    onAccountsAdded(accounts);
                }

                // 接口调用成功，accounts表示成功加入群的用户列表
                private void onAccountsAdded(List<String> accounts) {

                }

                @Override
                public void onFailed(int code) {
                    if (code == 801) {
                        ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.team_member_max_hint));
                    }

                }

                @Override
                public void onException(Throwable exception) {
                }


            });
        }

    }

    /**
     * Builds the filter the SDK consults for team messages, where shouldIgnore returning true
     * tells the SDK to ignore the message. Only notification messages with a
     * NotificationAttachment are examined, and everything else returns false and is kept. The
     * owner-transfer and add-manager branches also save a local copy into the group-notification
     * session, so calling shouldIgnore has side effects.
     */
    public static IMMessageFilter createTeamMessageFilter() {
        return new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (message.getMsgType() == MsgTypeEnum.notification
                        && message.getAttachment() != null
                        && message.getAttachment() instanceof NotificationAttachment) {
                    NotificationAttachment notification = (NotificationAttachment) message.getAttachment();
                    // A team update is ignored when any changed field is ICON or Introduce, even
                    // if other fields changed with it. Updates that touch neither field are kept.
                    if (notification.getType() == NotificationType.UpdateTeam) {
                        UpdateTeamAttachment n = (UpdateTeamAttachment) notification;
                        for (Map.Entry<TeamFieldEnum, Object> field : n.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                            if (field.getKey() == TeamFieldEnum.Introduce) {
                                return true;
                            }
                        }

                    } else if (notification.getType() == NotificationType.LeaveTeam) {
                        // Leave notices are always ignored.
                        return true;
                    } else if (notification.getType() == NotificationType.KickMember) {

                        // Kick notices are kept only when the team is cached and the current user
                        // is its Owner or a Manager. In every other case, including an uncached
                        // team, they are ignored.
                        String teamId = message.getSessionId();
                        Team t = TeamManager.getInstance().getTeamById(teamId);
                        if (t != null) {
                            TeamMember teamMember = TeamManager.getInstance().getTeamMember(teamId, CurrentUser.getAccount());
                            if (teamMember != null && (teamMember.getType() == TeamMemberType.Owner || teamMember.getType() == TeamMemberType.Manager)) {
                                return false;
                            }
                        }

                        return true;
                    } else if (notification.getType() == NotificationType.TransferOwner) {
                        // Owner transfers are always kept in the team session. When the current
                        // user is among the targets, a copy is also saved locally in the
                        // group-notification session. The copy counts as unread, has push
                        // disabled, and carries the original message's time.
                        MemberChangeAttachment changeAttachment = (MemberChangeAttachment) message.getAttachment();
                        if (changeAttachment.getTargets() != null && changeAttachment.getTargets().contains(CurrentUser.getAccount())) {

                            CustomMessageConfig config = new CustomMessageConfig();

                            GroupNotifactionAttachment attachment = new GroupNotifactionAttachment(TeamNotifier.describeOwnerTransfer(message.getSessionId(), message.getFromAccount(), (MemberChangeAttachment) message.getAttachment()), message.getSessionId());
                            config.enableUnreadCount = true;
                            config.enablePush = false;
                            IMMessage msg = MessageBuilder.createCustomMessage(LocalSessionIds.getGroupNotificationSessionId(), SessionTypeEnum.P2P, "", attachment, config);

                            NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, true, message.getTime());
                        }
                        return false;
                    } else if (notification.getType() == NotificationType.AddTeamManager) {
                        // Saves the same local copy as for owner transfers, but here the team
                        // notice itself is ignored. A targeted user sees only the
                        // group-notification copy, and other members see nothing.
                        MemberChangeAttachment changeAttachment = (MemberChangeAttachment) message.getAttachment();
                        if (changeAttachment.getTargets() != null && changeAttachment.getTargets().contains(CurrentUser.getAccount())) {
                            CustomMessageConfig config = new CustomMessageConfig();

                            GroupNotifactionAttachment attachment = new GroupNotifactionAttachment(TeamNotifier.getNotificationText(message, message.getSessionId()), message.getSessionId());
                            config.enableUnreadCount = true;
                            config.enablePush = false;
                            IMMessage msg = MessageBuilder.createCustomMessage(LocalSessionIds.getGroupNotificationSessionId(), SessionTypeEnum.P2P, "", attachment, config);

                            NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, true, message.getTime());
                        }
                        return true;
                    } else if (notification.getType() == NotificationType.RemoveTeamManager) {
                        // Manager removals are always ignored.
                        return true;
                    }

                }
                return false;
            }
        };
    }

    /**
     * 设置当前聊天账户
     *
     * @param account     新的聊天账户
     * @param sessionType 会话类型
     */
    public static final void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // The static mirror and the SDK are updated together, and changing only one of them would
        // leave chattingAccount out of step with the SDK.
        chattingAccount = account;
        chattingSessionType = sessionType;
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
    }

    /**
     * Sorts the Owner first, then Managers, then everyone else. Within a rank, members go by
     * ascending join time, with ties broken by account string. Example: a normal member who joined
     * at 10 and a Manager who joined at 50 sort Manager first, while two normal members who joined
     * at 10 and 20 sort by time. The raw Comparator casts each argument, so only TeamMember
     * instances may be compared.
     */
    public static Comparator<TeamMember> teamMemberComparator() {
        return new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareMembers((TeamMember) o1, (TeamMember) o2);
            }

            private int compareMembers(TeamMember lhs, TeamMember rhs) {
                // -Integer.MAX_VALUE rather than Integer.MIN_VALUE means negating the result
                // cannot overflow, and sorters only look at the sign.
                if (lhs.getType() == TeamMemberType.Owner && rhs.getType() != TeamMemberType.Owner) {
                    return -Integer.MAX_VALUE;
                } else if (rhs.getType() == TeamMemberType.Owner && lhs.getType() != TeamMemberType.Owner) {
                    return Integer.MAX_VALUE;
                } else if (lhs.getType() == TeamMemberType.Manager && rhs.getType() != TeamMemberType.Manager) {
                    return -Integer.MAX_VALUE;
                } else if (rhs.getType() == TeamMemberType.Manager && lhs.getType() != TeamMemberType.Manager) {
                    return Integer.MAX_VALUE;
                } else {
                    // Two Owners or two Managers reach this join-time comparison, as do two
                    // members who are neither.
                    return lhs.getJoinTime() == rhs.getJoinTime() ? lhs.getAccount().compareTo
                            (rhs.getAccount()) : (lhs.getJoinTime() < rhs.getJoinTime() ? -1 : 1);
                }
            }
        };
    }


    public static void setBadgeText(TextView unreadNumLabel, int unread) {
        unreadNumLabel.setText(formatCount(unread));
    }

    /**
     * Counts above 999 become a fixed string of three bullets. 999 prints "999", 1000 prints the
     * bullets, and zero or negative counts print as plain numbers.
     */
    public static String formatCount(int unread) {
        String text;
        if (unread > 999) {
            text = "•••";
        } else {
            text = String.valueOf(unread);
        }
        return text;
    }

    /**
     * 打开指定 IM 账号的本地数据库
     *
     * @param account IM 账号
     */
    public static void openLocalImDb(String account) {
        // The account is logged before the SDK opens its local cache for it.
        LogUtil.debug(TAG, "open local im db " + account);
        NIMClient.getService(AuthService.class).openLocalCache(account);
    }

    /**
     * Saves a local-only accept-friend hint in the P2P session with contactAccount unless one is
     * already there. The query anchors at an empty message with time Long.MAX_VALUE and walks
     * toward older messages, so it reads at most the newest 40. A hint older than those is not
     * found, and a second one is added. The hint is saved locally with unread count and push
     * turned off, not sent to the contact.
     */
    public static void sendAcceptFriendHint(final String contactAccount) {
        IMMessage anchor = MessageBuilder.createEmptyMessage(contactAccount, SessionTypeEnum.P2P, Long.MAX_VALUE);
        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;

        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, direction, 40, false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                onHistoryLoaded(param);
            }

            private void onHistoryLoaded(List<IMMessage> messages) {
                boolean isEmpty = true;
                String hint = App.getAppContext().getString(R.string.accept_friend_request_hint);

                if (messages != null && messages.size() > 0) {

                    for (IMMessage m : messages) {
                        // Messages whose MessageTypes value is 9 are cast to UidNotifyAttachment,
                        // and the cast throws if another attachment is present. A hint is found by
                        // a substring match against the current localized string, so a hint saved
                        // under another locale is not matched.
                        if (MessageTypes.getMessageType(m) == 9) {
                            UidNotifyAttachment attachment = (UidNotifyAttachment) m.getAttachment();
                            if (attachment.getContent().contains(hint)) {
                                isEmpty = false;
                                break;
                            }
                        }
                    }
                }

                // A new hint is also saved when the query returns null or an empty list.
                if (isEmpty) {
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableUnreadCount = false;
                    config.enablePush = false;
                    List<String> l = new ArrayList<>(1);
                    l.add(contactAccount);

                    IMMessage message = MessageBuilder.createCustomMessage(contactAccount, SessionTypeEnum.P2P, hint, new UidNotifyAttachment(hint, l), config);

                    NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                }
            }

            @Override
            public void onFailed(int code) {
                // Query failures are only logged, and no hint is written.
                LogUtil.debug(TAG, "load message on fail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.debug(TAG, "load message on onException " + exception.getMessage());
            }
        });
    }

    /**
     * Runs the same duplicate check and local save as sendAcceptFriendHint, but with the
     * unfriend_tip string.
     */
    public static void sendUnfriendHint(final String contactAccount) {
        IMMessage anchor = MessageBuilder.createEmptyMessage(contactAccount, SessionTypeEnum.P2P, Long.MAX_VALUE);
        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;

        NIMClient.getService(MsgService.class)
                .queryMessageListEx(anchor, direction, 40, false).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                onHistoryLoaded(param);
            }

            private void onHistoryLoaded(List<IMMessage> messages) {
                boolean isEmpty = true;
                String hint = App.getAppContext().getString(R.string.unfriend_tip);

                if (messages != null && messages.size() > 0) {

                    for (IMMessage m : messages) {
                        if (MessageTypes.getMessageType(m) == 9) {
                            UidNotifyAttachment attachment = (UidNotifyAttachment) m.getAttachment();
                            if (attachment.getContent().contains(hint)) {
                                isEmpty = false;
                                break;
                            }
                        }
                    }
                }

                if (isEmpty) {
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableUnreadCount = false;
                    config.enablePush = false;
                    List<String> l = new ArrayList<>();
                    l.add(contactAccount);

                    IMMessage message = MessageBuilder.createCustomMessage(contactAccount, SessionTypeEnum.P2P, hint, new UidNotifyAttachment(hint, l), config);

                    NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil.debug(TAG, "load message on fail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.debug(TAG, "load message on onException " + exception.getMessage());
            }
        });
    }

    /**
     * Sends a P2P custom notification whose content is the JSON of a
     * GuestCustomNotificationMessage with the given type and data. It goes to online users only,
     * so a recipient who is offline at send time does not get it.
     */
    public static void sendGuestNotification(int type, String account, GuestCustomNotificationMessage.Data data) {
        // 初始化自定义通知
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);

        // to json
        GuestCustomNotificationMessage guestMessage = new GuestCustomNotificationMessage();
        guestMessage.setType(type);
        guestMessage.setData(data);
        String content = JsonUtil.toJson(guestMessage);
        notification.setContent(content);
        notification.setSendToOnlineUserOnly(true);

        // 发送自定义通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Same as sendGuestNotification, but exsitInStreamerRequestGuestingList is also set from
     * isInviting before the message is serialised.
     */
    public static void sendGuestNotificationWithFlag(int type, String account, boolean isInviting, GuestCustomNotificationMessage.Data data) {
        // 初始化自定义通知
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);

        // to json
        GuestCustomNotificationMessage guestMessage = new GuestCustomNotificationMessage();
        guestMessage.setType(type);
        guestMessage.exsitInStreamerRequestGuestingList = isInviting;
        guestMessage.setData(data);
        String content = JsonUtil.toJson(guestMessage);
        notification.setContent(content);
        notification.setSendToOnlineUserOnly(true);

        // 发送自定义通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Copies the current user's fields from App.currentUser into a new Data object. is_real
     * becomes true only when the stored value is exactly 1, and App.currentUser must be set or
     * this throws NullPointerException.
     */
    public static GuestCustomNotificationMessage.Data buildGuestData() {

        GuestCustomNotificationMessage.Data data = new GuestCustomNotificationMessage.Data();
        data.setUname(App.currentUser.getName());
        data.setUid(App.currentUser.getUid());
        data.setUicon(App.currentUser.getUserimg());
        data.setIs_real(App.currentUser.getIs_real() == 1);
        data.setUlevel(App.currentUser.getGrade());
        data.setStreamerLevel(App.currentUser.getStreamerLvl());
        return data;
    }

    /**
     * Saves a local recall hint into the message's session and returns it, without changing the
     * original message. Null input returns null. The hint is stored with the original message's
     * time, so it takes that message's place in time order.
     */
    public static IMMessage revokeMessage(IMMessage message) {

        if (message == null) {
            return null;
        }

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        config.enablePush = false;
        List<String> l = new ArrayList<>(1);
        l.add(message.getFromAccount());

        String hint;
        // For the current user's own messages the hint is a complete sentence. For other senders
        // the %s placeholder is left in the text, and the sender's account is stored in the
        // attachment's list.
        if (message.getFromAccount().equals(CurrentUser.getAccount())) {
            hint = "You've recalled a message.";
        } else {
            hint = "%s has recalled a message.";
        }
        IMMessage revokeHint = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), hint, new RevokeMessageAttachment(hint, l), config);

        NIMClient.getService(MsgService.class).saveMessageToLocalEx(revokeHint, true, message.getTime());
        return revokeHint;
    }

    /**
     * Sends a custom message with a LiveShareAttachment to the given session, with push text that
     * names the streamer. The send result is not observed.
     */
    public static void shareLiveStream(String sessionId, SessionTypeEnum type, String userId, String userName, String intro, String imageUrl, boolean is_vip) {

        IMMessage message;
        LiveShareAttachment attachment = new LiveShareAttachment(userId, userName, intro, imageUrl, is_vip);
        // 创建自定义消息
        message = MessageBuilder.createCustomMessage(sessionId, type, attachment);
        // Example: userName "host1" gives the push text "[Link] Sharing host1's stream".
        String recentContact = String.format("[Link] Sharing %s's stream", userName);
        message.setPushContent(recentContact);
        // 发送给对方
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Sends the file as an ordinary image message with the same stream-share push text. The send
     * result is not observed.
     */
    public static void sendShareImage(String sessionId, SessionTypeEnum type, String userName, File file) {
        // 创建图片消息
        IMMessage message = MessageBuilder.createImageMessage(sessionId, type, file);
        String recentContact = String.format("[Link] Sharing %s's stream", userName);
        message.setPushContent(recentContact);
        // 发送给对方
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Chooses the dialog title. For P2P it is the display name from UserInfoCache, or "the user"
     * when that name is null or equals the raw account id. For every other session type it is the
     * team name from TeamAvatarCache, with no fallback.
     */
    public static void showSendConfirm(Activity activity, String sessionId, SessionTypeEnum type, DialogInterface.OnClickListener clickListener) {
        String title = "";
        if (type == SessionTypeEnum.P2P) {
            title = UserInfoCache.getInstance().getUserDisplayName(sessionId);
            if (title == null || sessionId.equals(title)) {
                title = "the user";
            }
        } else {
            title = TeamAvatarCache.getInstance().getTeamName(sessionId);
        }

        showShareDialog(activity, title, clickListener);
    }

    public static void showShareDialog(Activity ctx, String title, DialogInterface.OnClickListener clickListener) {
        String confirmText;
        String cancelText;
        String content;
        // The "type" extra of the activity's own intent decides the wording. "share" gives Share
        // and "Share to ", while anything else, including a missing extra, gives Send and "Send to
        // ". Example: title "Team A" with type "share" shows "Share to Team A".
        String type = ctx.getIntent().getStringExtra("type");
        if ("share".equals(type)) {
            confirmText = "Share";
            content = "Share to ";
            cancelText = ctx.getString(R.string.common_button_cancel);
        } else {
            confirmText = "Send";
            content = "Send to ";
            cancelText = ctx.getString(R.string.common_button_cancel);
        }
        // The cancel button's listener does nothing, so the dialog is only dismissed.
        DialogUtil.showTwoButtonDialog(ctx, null, content + title, confirmText, clickListener, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * retry counts extra attempts after the first one. Example: syncEachOther(2) makes up to three
     * requests.
     */
    public static void syncEachOther(final int retry) {
        fetchEachOther(retry);
    }

    /**
     * Loads the server's mutual-follow list and makes the SDK friend list match it.
     * ResponseCheckTransformer is applied first. doOnNext then runs the sync before
     * SchedulerTransformer is composed, so friend updates happen upstream of that transformer and
     * before the subscriber's onNext, which does nothing more. An exception thrown during the sync
     * reaches onError and also leads to a retry.
     */
    private static void fetchEachOther(final int retry) {
        LogUtil.debug(TAG, "getFollowEachOther");
        ObvoLioApi.ApiFactory.getInstance().getEachOther("getFollowEachOther")
                .compose(ResponseCheckTransformer.create())
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleResponse((EachOtherResponse) o);
                    }

                    private void handleResponse(EachOtherResponse response) {
                        // getData must not return null, because syncFriends calls toString on the
                        // list first.
                        List<String> accounts = response.getData();
                        syncFriends(accounts);
                    }
                }).compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<EachOtherResponse>() {
                    @Override
                    public void onNext(EachOtherResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Each error, whether from the request or from the sync, starts a new
                        // request with one fewer retry. At 0 the error ends the chain.
                        super.onError(t);
                        if (retry > 0) {
                            syncEachOther(retry - 1);
                        }
                    }

                    private void handleResponse(EachOtherResponse response) {
                    }
                });
    }

    /**
     * Works in two passes. Server accounts that are not local friends are added, and then local
     * friends missing from the server list are deleted, each through RelationshipUtil with 5
     * retries. Example: server list [a, b] and local friends [b, c] add a and delete c.
     */
    private static void syncFriends(List<String> accounts) {
        LogUtil.debug(TAG, "loadEachOther Friend " + accounts.toString());

        for (String uid : accounts) {
            if (!NIMClient.getService(FriendService.class).isMyFriend(uid)) {
                LogUtil.debug(TAG, "ADD Friend " + uid);
                RelationshipUtil.addFriendWithRetry(uid, 5);
            }
        }

        List<String> localFriends = NIMClient.getService(FriendService.class).getFriendAccounts();
        for (String uid : localFriends) {
            // accounts.contains is a linear scan for each local friend.
            if (!accounts.contains(uid)) {
                LogUtil.debug(TAG, "Delete Friend " + uid);
                RelationshipUtil.deleteFriendWithRetry(uid, 5);
            }
        }

    }

    /**
     * Returns the "nickname" entry of the user's extension map, or null when the user, the map or
     * the key is missing. A value under that key that is not a String throws ClassCastException.
     */
    public static String getNickname(NimUserInfo userInfo) {
        String nickname = null;
        if (userInfo != null && userInfo.getExtensionMap() != null && userInfo.getExtensionMap().containsKey("nickname")) {
            nickname = (String) userInfo.getExtensionMap().get("nickname");
        }

        return nickname;
    }

    /**
     * Calls the server's imRoomRole endpoint with "setBlackList" or "removeBlackList" for uid in
     * roomId. A block or unblock custom notification is sent to uid, and callback.onSuccess is
     * called, only after the server reports state true. callback may be null on every path.
     */
    public static void setBlackList(final boolean isAdd, final String uid, String roomId, final BlackListCallback callback) {
        if (isAdd) {
            ObvoLioApi.ApiFactory.getInstance().imRoomRole("imRoomRole", uid, roomId, "setBlackList")
                    .compose(SchedulerTransformer.create())
                    .subscribe(new AbstractSubscriber<ObvoLioResponse>() {
                        @Override
                        public void onNext(ObvoLioResponse response) {
                            handleResult(response);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (callback != null) {
                                callback.onError();
                            }
                        }

                        // A null response or one with state false ends here: no notification
                        // is sent and only onError runs. callback itself may be null.
                        private void handleResult(ObvoLioResponse response) {
                            if (response == null || !response.isState()) {
                                if (callback != null) {
                                    callback.onError();
                                }
                                return;
                            }

                            blockFriend(uid);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
        } else {
            ObvoLioApi.ApiFactory.getInstance().imRoomRole("imRoomRole", uid, roomId, "removeBlackList")
                    .compose(SchedulerTransformer.create())
                    .subscribe(new AbstractSubscriber<ObvoLioResponse>() {
                        @Override
                        public void onNext(ObvoLioResponse response) {
                            handleResult(response);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (callback != null) {
                                callback.onError();
                            }
                        }

                        // On this path a null response or state false returns without calling
                        // either callback method.
                        private void handleResult(ObvoLioResponse response) {
                            if (response == null || !response.isState()) {
                                return;
                            }

                            unblockFriend(uid);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
        }
    }

    private static void blockFriend(String account) {

        sendBlockNotification(account, true);
    }

    private static void unblockFriend(String account) {

        sendBlockNotification(account, false);
    }

    /**
     * Sends uid an online-only P2P custom notification with message type 1 and a Data block flag
     * set to isBlock, serialised as JSON. A recipient who is offline at send time does not get it.
     */
    private static void sendBlockNotification(String account, boolean isBlock) {
        // 初始化自定义通知
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);

        // to json
        BlockCustomNotificationMessage guestMessage = new BlockCustomNotificationMessage();
        guestMessage.setType(1);
        BlockCustomNotificationMessage.Data data = new BlockCustomNotificationMessage.Data();
        data.setBlock(isBlock);
        guestMessage.setData(data);
        String content = JsonUtil.toJson(guestMessage);
        notification.setContent(content);
        notification.setSendToOnlineUserOnly(true);

        // 发送自定义通知
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    /**
     * Runs in two steps: the server call must return state true and data.ret 1000 before the WYD
     * text message is sent. callback.onFailure then receives -1 for a request error, the server's
     * ret for a refused report, or -2 from sendWydMessage when sending fails. onSuccess fires only
     * after the message is sent. callback must not be null, and every response must carry data,
     * because the else branch reads data.ret even when state is false.
     */
    public static void reportWyd(final Context context, final String account, final WydCallback callback) {
        ObvoLioApi.ApiFactory.getInstance().wydReport("setWyd", account)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<WYDReportResponse>() {
                    @Override
                    public void onNext(WYDReportResponse response) {
                        handleResult(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        callback.onFailure(-1);
                    }

                    private void handleResult(WYDReportResponse response) {
                        if (response.isState() && response.data.ret == 1000) {
                            sendWydMessage(context, account, callback);
                        } else {
                            callback.onFailure(response.data.ret);
                        }
                    }
                });
    }

    public static void sendWydMessage(final Context ctx, final String account, final ImUtil.WydCallback callback) {
        String content = ctx.getString(R.string.chat_message_wyd);
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, content);
        // The text comes from chat_message_wyd, and a single-entry remote extension with
        // customeMessageType is attached so it travels with the message to the recipient.
        Map<String, Object> map = new HashMap<>(1);
        map.put("customeMessageType", "kCustomeMessageTypeWYD");
        message.setRemoteExtension(map);

        // Both a failure code and an exception map to -2, so the SDK's own code is not passed to
        // callback.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(final Void v) {
                onSent(v);
            }

            private void onSent(Void v) {
                callback.onSuccess();
            }

            @Override
            public void onFailed(int code) {
                callback.onFailure(-2);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailure(-2);
            }
        });
    }

    public static String formatDuration(long duration) {
        // Only durations strictly over one hour are shown in hours, as Math.round(hours).
        // 5,400,000 ms (1.5 h) gives "2 h", and 7,200,000 ms (2.0 h) gives "2 h".
        if (duration > 3600000) {
            float hour = duration * 1.0f / 1000 / 60 / 60;

            String hourString = String.valueOf(Math.round(hour));

            return hourString + " h";
        } else {
            // Integer division truncates the minutes. 90,000 ms gives "1 min", 59,999 ms gives "0
            // min", and exactly 3,600,000 ms stays in this branch as "60 min".
            long minInt = duration / 1000 / 60;
            return String.valueOf(minInt) + " min";
        }
    }

    /**
     * Receives setBlackList's result. onError covers request errors on both paths and refused
     * responses on the add path.
     */
    public interface BlackListCallback {
        void onSuccess();

        void onError();
    }

    /**
     * onFailure gets a negative ret for local failures and the server's own code when the report
     * is refused.
     */
    public interface WydCallback {
        void onSuccess();

        void onFailure(int ret);
    }

}
