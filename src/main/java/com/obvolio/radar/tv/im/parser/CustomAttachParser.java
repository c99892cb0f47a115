/*
 * Turns the attach string of an incoming custom message into a typed attachment. The JSON "type"
 * value selects one of nine CustomAttachment subclasses, and that object is then filled from the
 * nested "data" object through fromJson. The attachment classes in this package return these same
 * constants from getType, so the parser and those classes must agree on each string. Input that is
 * not JSON, lacks "type" or names an unknown type yields null.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.AlertStreamerAttachment;
import com.obvolio.radar.tv.im.data.CustomAttachment;
import com.obvolio.radar.tv.im.data.GoodsDeliveryAttachment;
import com.obvolio.radar.tv.im.data.UserUPdateAttachment;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * Each constant is compared with equals against the incoming "type" value, so spelling and
     * case must match exactly.
     */
    public static String TYPE_PAY_COIN = "pay_coin";

    public static String TYPE_USER_UPDATE = "user_update";

    // 本地Notify
    public static String TYPE_LOCAL_NOTIFY = "LocalNotifyAttachment";

    public static String TYPE_UIDS_NOTIFY = "type_uids_notify";

    public static String TYPE_ALERT_STREAMER = "alert_msg";

    // 分享直播间的消息扩展
    public static String TYPE_SHARE_LIVE = "share_live";

    // 撤回消息
    public static String TYPE_REVOKE_MESSAGE = "revoke_message";

    // 邀请加入群组
    public static String TYPE_INVITATION_JOIN_GROUP = "inviteGroupMember";

    // 群组通知
    public static String TYPE_GROUP_NOTIFICATION = "type_group_notification";

    @Override
    public MsgAttachment parse(String attach) {
        LogUtil.debug("debug_log", "CustomAttachParser---> parse()" + attach);
        CustomAttachment attachment = null;
        try {
            JSONObject json = new JSONObject(attach);
            // getString throws JSONException when "type" is absent, and the catch turns that into
            // a null result.
            String type = json.getString("type");
            if (TYPE_PAY_COIN.equals(type)) {
                attachment = new GoodsDeliveryAttachment();
            } else if (TYPE_USER_UPDATE.equals(type)) {
                attachment = new UserUPdateAttachment();
                // A user_update message also calls SdkLauncher.prefetchChooseSdk() at parse time,
                // before its data is read.
                SdkLauncher.prefetchChooseSdk();
            } else if (TYPE_LOCAL_NOTIFY.equals(type)) {
                attachment = new LocalNotifyAttachment();
            } else if (TYPE_UIDS_NOTIFY.equals(type)) {
                attachment = new UidNotifyAttachment();
            } else if (TYPE_ALERT_STREAMER.equals(type)) {
                attachment = new AlertStreamerAttachment();
            } else if (TYPE_SHARE_LIVE.equals(type)) {      //分享直播Notify
                attachment = new LiveShareAttachment();
            } else if (TYPE_REVOKE_MESSAGE.equals(type)) {
                attachment = new RevokeMessageAttachment();
            }else if (TYPE_INVITATION_JOIN_GROUP.equals(type)) {
                attachment = new InvitationJoinGroupAttachment();
            }else if (TYPE_GROUP_NOTIFICATION.equals(type)) {
                attachment = new GroupNotifactionAttachment();
            } else {
                attachment = null;
            }

            if (attachment != null) {
                // optJSONObject returns null when "data" is missing or is not an object, and that
                // value is passed to fromJson as is. An exception thrown inside fromJson leaves
                // the already created attachment as the return value.
                attachment.fromJson(json.optJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachment;
    }
}
