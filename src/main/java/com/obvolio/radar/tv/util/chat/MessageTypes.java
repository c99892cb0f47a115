/*
 * Classifies a chat message into a small integer code from its direction, message type and
 * attachment class, and derives visibility, unread counting and message-kind checks from that
 * code. getMessageType runs an ordered chain of tests and the first match decides; every predicate
 * calls it again and checks the code against its own set, so changing a code means updating the
 * sets below as well.
 */
package com.obvolio.radar.tv.util.chat;

import com.obvolio.radar.tv.im.parser.InvitationJoinGroupAttachment;
import com.obvolio.radar.tv.im.parser.LiveShareAttachment;
import com.obvolio.radar.tv.im.parser.LocalNotifyAttachment;
import com.obvolio.radar.tv.im.parser.RevokeMessageAttachment;
import com.obvolio.radar.tv.im.parser.UidNotifyAttachment;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息类型
 */
public class MessageTypes {

    /**
     * 获取信息类型：
     * 0 不可见，1/2 自己/对方文本，3/4 自己/对方图片，5 提醒，7 入群提醒，8 本地提醒，
     * 9 鼓励提醒，10/11 自己/对方分享直播，12 撤回提醒，13/14 对方/自己邀请入群
     */
    public static int getMessageType(IMMessage message) {
        // Order matters: text and tip are decided by message type before any attachment test, and
        // an invitation attachment is matched before the notification and custom checks, so it
        // gets 13 or 14 whatever its message type.
        MsgAttachment attachment = message.getAttachment();
        if (message.getMsgType() == MsgTypeEnum.text) {//文本消息
            // Incoming text gives 2 and outgoing text 1; images follow the same rule with 4 and 3.
            if (isIncoming(message)) {//对方发送的消息
                return 2;
            } else {//自己发送的消息
                return 1;
            }
        } else if (message.getMsgType() == MsgTypeEnum.tip) {//提醒（文本）消息不可见
            return 0;
        } else if (attachment instanceof ImageAttachment) {//图片消息
            if (isIncoming(message)) {
                return 4;
            } else {
                return 3;
            }
        } else if (attachment instanceof AudioAttachment) {//语音消息

        } else if (attachment instanceof VideoAttachment) {//视频消息

        } else if (attachment instanceof LocationAttachment) {//地图消息

        } else if (attachment instanceof InvitationJoinGroupAttachment) {//邀请入群
            if (isIncoming(message)) {//对方邀请
                return 13;
            } else {
                return 14;
            }
        } else if (message.getMsgType() == MsgTypeEnum.notification) {//入群提醒
            return 7;
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            // Within custom messages, an attachment class not matched here leaves the chain and
            // ends at the default 0, so the message is hidden.
            if (attachment instanceof LocalNotifyAttachment) {//本地自定义消息提醒消息
                return 8;
            } else if (attachment instanceof UidNotifyAttachment) {
                // A revoke attachment that is also a UidNotifyAttachment gives 12; any other
                // UidNotifyAttachment gives 9.
                if (attachment instanceof RevokeMessageAttachment) {//撤回消息提醒（自定义）消息
                    return 12;
                } else {//鼓励消息提醒
                    return 9;
                }
            } else if (attachment instanceof LiveShareAttachment) {//分享直播消息
                if (isIncoming(message)) {
                    return 11;
                } else {
                    return 10;
                }
            }
        } else if (message.getMsgType() == MsgTypeEnum.tip) {//提醒消息(文本）
            return 5;
        }
        //默认设置成消息不可见
        return 0;
    }

    /**
     * 判断聊天消息是否可见： 图片消息、文本消息、撤回消息提醒（自定义）消息、分享直播消息、邀请入群通知
     *
     * @return
     */
    public static boolean isVisibleMessage(IMMessage message) {
        int type = getMessageType(message);
        // Codes 1 to 4 and 10 to 14 are visible; all other codes, including 0 and 7 to 9, are not.
        return (type == 4
                || type == 2
                || type == 3
                || type == 1
                || type == 12
                || type == 11
                || type == 10
                || type == 13
                || type == 14);
    }

    /**
     * 判断聊天消息是否可以累计到未读消息中 图片消息、文本消息、分享直播消息、邀请入群通知
     *
     * @param message
     * @return
     */
    public static boolean isUnreadCountable(IMMessage message) {
        int type = getMessageType(message);
        // Same set as isVisibleMessage minus 12, so a revoke notice is shown but not counted as
        // unread.
        return (type == 4
                || type == 2
                || type == 3
                || type == 1
                || type == 11
                || type == 10
                || type == 13
                || type == 14);
    }

    /**
     * 是否是接受到的消息
     *
     * @param message
     * @return true:接受到的消息
     */
    public static boolean isIncoming(IMMessage message) {
        // Any direction other than In, including a null direction, counts as outgoing.
        return message.getDirect() == MsgDirectionEnum.In;
    }

    /**
     * 图片消息
     *
     * @param message
     * @return
     */
    public static boolean isImageMessage(IMMessage message) {
        int type = getMessageType(message);
        return (type == 4
                || type == 3
        );
    }

    /**
     * 文本消息
     *
     * @param message
     * @return
     */
    public static boolean isTextMessage(IMMessage message) {
        int type = getMessageType(message);
        return (type == 2
                || type == 1
        );
    }

    /**
     * 自己发送的文本、图片、分享直播消息
     *
     * @param message
     * @return
     */
    public static boolean isMediaMessage(IMMessage message) {
        int type = getMessageType(message);
        // Only outgoing kinds count: 1 own text, 3 own image, 10 own live share; their incoming
        // counterparts are excluded.
        return (type == 1
                || type == 3
                || type == 10
        );
    }
}
