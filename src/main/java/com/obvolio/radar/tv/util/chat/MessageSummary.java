/*
 * Turns IM records into short one-line texts for conversation lists and notices. Recent-contact
 * entries and full messages are both reduced to the same fields and passed to buildSummary, which
 * picks a text by message type; custom messages go on to getAttachmentSummary, which picks by the
 * attachment's class. System messages are summarised separately by their processing status, using
 * string resources for passed and declined and fixed English text for ignored and expired.
 */
package com.obvolio.radar.tv.util.chat;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.im.parser.GroupNotifactionAttachment;
import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息摘要
 */
public class MessageSummary {
    /**
     * 获取系统消息处理状态的描述
     */
    public static String getSystemMessageSummary(Context context, SystemMessage message) {
        // Any status not matched below falls through to the final literal, which, unlike the first
        // two, is not localised through resources.
        String content = "";
        if (message.getStatus() == SystemMessageStatus.passed) {
            content = context.getString(R.string.group_groupNotice_joinRequest02);
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            content = context.getString(R.string.group_groupNotice_joinRequest03);
        } else if (message.getStatus() == SystemMessageStatus.ignored) {
            content = "Request ignored";
        } else if (message.getStatus() == SystemMessageStatus.expired) {
            content = "Request expired";
        } else {
            content = "未处理";
        }
        return content;
    }

    /**
     * 获取最近会话的消息摘要
     */
    public static String getRecentSessionSummary(RecentContact item) {
        // The recent message id is passed where getMessageSummary passes the uuid, so a tip
        // summary can be found again by looking up that message.
        return buildSummary(item.getContent(), item.getFromAccount(), item.getMsgType(), item.getAttachment(), item.getRecentMessageId());
    }

    public static String getMessageSummary(IMMessage message) {
        return buildSummary(message.getContent(), message.getFromAccount(), message.getMsgType(), message.getAttachment(), message.getUuid());
    }

    /**
     * 按消息类型生成摘要
     */
    private static String buildSummary(String content, String fromAccount, MsgTypeEnum msgType, MsgAttachment attachment, String msgId) {
        // msgType must be non-null, since switching on a null enum throws NullPointerException;
        // types without a case below get the generic custom label.
        switch (msgType) {
            case text://文本消息（包含表情）不需要解析直接显示
                return content;
            case image:
                return "[image]";
            case video:
                return "[video]";
            case audio:
                return "[audio]";
            case location:
                return "[location]";
            case file:
                return "[file]";
            case notification:
                // The attachment is cast without a check, so a notification message must carry a
                // NotificationAttachment.
                return TeamNotifier.buildNotificationText(fromAccount, fromAccount, (NotificationAttachment) attachment);
            case tip:
                // Tip records are fetched again by id and the stored message's content is shown;
                // if no message is found the placeholder label is returned instead.
                List<String> list = new ArrayList<>();
                list.add(msgId);
                List<IMMessage> imMessageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(list);
                if (imMessageList != null && imMessageList.size() > 0) {
                    return imMessageList.get(0).getContent();
                }
                return "[tip]";
            case custom:
                return getAttachmentSummary(attachment);
            default:
                return "[custom messages]";
        }
    }

    /**
     * 获取自定义消息附件的描述
     */
    public static String getAttachmentSummary(MsgAttachment attachment) {
        String text = "[custom messages]";
        // Attachment classes are tested in order and the first match wins; an attachment of none
        // of these classes, or null, keeps the generic label.
        if (attachment instanceof LocalNotifyAttachment) {//本地消息描述
            text = ((LocalNotifyAttachment) attachment).getContent();
        } else if (attachment instanceof UidNotifyAttachment) {//远程消息描述
            UidNotifyAttachment localNotifyAttachment = (UidNotifyAttachment) attachment;
            String content = localNotifyAttachment.getContent();

            List realContent = new ArrayList();
            List<String> uids = localNotifyAttachment.getUids();
            // Each uid is replaced by its display name, keeping list order, so the names fill the
            // template's placeholders in turn; for example a content of "%s thanked %s" with uids
            // a and b puts a's name in the first slot and b's in the second.
            for (String uid : uids) {
                realContent.add(UserInfoCache.getInstance().getUserDisplayName(uid));
            }
            content = String.format(content, realContent.toArray());
            text = content;
        } else if (attachment instanceof LiveShareAttachment) {//分享直播消息
            LiveShareAttachment liveShareAttachment = (LiveShareAttachment) attachment;
            String name = liveShareAttachment.getName();
            text = String.format("[Link] Sharing %s's stream", name);
        } else if (attachment instanceof InvitationJoinGroupAttachment) {
            String tid = ((InvitationJoinGroupAttachment) attachment).getTid();
            // When the team is not cached, a fetch is started but its result is ignored here, so
            // this call shows the raw tid in place of the team name.
            Team team = TeamManager.getInstance().getTeamById(tid);
            if (team == null) {
                TeamManager.getInstance().fetchTeamById(tid, new TeamCallback<Team>() {
                    @Override
                    public void onResult(boolean success, Team t) {
                    }
                });
            }
            String teamName = team != null ? team.getName() : tid;
            String content = String.format(App.getAppContext().getString(R.string.group_infoLocal_inviteContent), teamName);
            text = content;
        } else if (attachment instanceof GroupNotifactionAttachment) {
            text = ((GroupNotifactionAttachment) attachment).getContent();
        }
        return text;
    }
}
