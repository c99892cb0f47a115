/*
 * Builds a MessageGroup from an IM message's remote extension, where one message can carry several
 * gifts. It first reads the sender tag into a UserTagInfo. It then requires a numeric
 * "streamer_buck" start time before reading the end time, count and kind. For kind 4, each entry
 * of the "giftMessages" list becomes a CustomMessageInfo that also takes its streamer level, icon
 * and isReal from that tag. For any kind, a ratio is then read from "percent" and a name from
 * "appVersion". The group and its message list are created up front, so a partial or empty group
 * is returned on every early exit and after any caught exception.
 */
package com.obvolio.radar.tv.im.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.gift.data.Extra;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.MessageGroup;
import com.obvolio.radar.tv.im.data.UserTagInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Map;

public class GiftMessageParser {
    /**
     * Never returns null. The list set on the group here is the one filled below, so gifts added
     * later are visible through the group.
     */
    public static MessageGroup parse(IMMessage message) {
        MessageGroup group = new MessageGroup();
        ArrayList<CustomMessageInfo> messages = new ArrayList<>();
        group.setMessages(messages);
        Map<String, Object> map = message.getRemoteExtension();
        if (map != null && map.size() > 0) {
            // Tag values accept fewer types here than in CustomMessageInfoParser: ulevel and
            // streamerLevel are read only as Integer, and a String form is ignored.
            Object tempUserTagObj = map.get(ImKeys.userTagInfoKey);
            UserTagInfo userTagInfo = new UserTagInfo();
            if (tempUserTagObj != null && tempUserTagObj instanceof Map) {
                Map<?, ?> userTag = (Map<?, ?>) tempUserTagObj;
                LogUtil.debug("debug_log", "GiftMessageParser-->  userTag.size()=" + userTag.size());
                Object tempObj = userTag.get("uid");
                if (tempObj instanceof String) {
                    userTagInfo.setUid((String) tempObj);
                } else if (tempObj instanceof Integer) {
                    userTagInfo.setUid("" + tempObj);
                }
                tempObj = userTag.get("uname");
                if (tempObj instanceof String) {
                    userTagInfo.setUname((String) tempObj);
                }
                tempObj = userTag.get("ulevel");
                if (tempObj instanceof Integer) {
                    userTagInfo.setUlevel((int) tempObj);
                }
                tempObj = userTag.get("streamerLevel");
                if (tempObj instanceof Integer) {
                    LogUtil.debug("debug_log", "CustomMessageInfoParser Streamer Level = " + tempObj);
                    userTagInfo.setStreamerLevel((int) tempObj);
                }

                tempObj = userTag.get(ImKeys.uiconKey);
                if (tempObj != null && tempObj instanceof String) {
                    userTagInfo.setuIcon((String) tempObj);
                }
                tempObj = userTag.get(ImKeys.isRealKey);
                if (tempObj != null) {
                    // isReal is accepted as a Short or a numeric String. An Integer or Boolean
                    // value is ignored, leaving isReal unset on the tag.
                    if (tempObj instanceof Short)
                        userTagInfo.setIsReal((Short) tempObj);
                    if (tempObj instanceof String) {
                        String levelStr = (String) tempObj;
                        try {
                            userTagInfo.setIsReal(Short.parseShort(levelStr));
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
            // Without a start time the group is returned with no messages, even when gifts are
            // present.
            Object streamerStartTime = map.get("streamer_buck");
            if (streamerStartTime == null)
                return group;
            // Any other type, such as Double or String, skips everything below and returns the
            // group empty.
            if (streamerStartTime instanceof Long || streamerStartTime instanceof Integer) {
                if (streamerStartTime instanceof Long) {
                    group.setStartTime((long) streamerStartTime);
                }
                if (streamerStartTime instanceof Integer) {
                    // An Integer is widened through int to long, so 1700 becomes 1700L.
                    group.setStartTime((long) (int) streamerStartTime);
                }
                // The end time is optional and uses the same Long or Integer handling.
                Object streamerEndTime = map.get("streamerActivityScore");
                if (streamerEndTime != null) {
                    if (streamerEndTime instanceof Long) {
                        group.setEndTime((long) streamerEndTime);
                    }
                    if (streamerEndTime instanceof Integer) {
                        group.setEndTime((long) (int) streamerEndTime);
                    }
                }

                Object streamerLevel = map.get("streamer_level");
                if (streamerLevel != null && streamerLevel instanceof Integer) {
                    group.setCount((Integer) streamerLevel);
                }

                Object imMessageType = map.get("imMessageType");
                if (imMessageType == null)
                    return group;
                if (imMessageType instanceof Integer == false)
                    return group;
                int kind = (Integer) imMessageType;
                // One try covers all gifts and the ratio. An exception partway through keeps the
                // gifts already added but skips the rest, including percent and appVersion.
                try {
                    // 投げ銭メッセージ
                    if (kind == 4) {
                        // The raw cast expects a list of maps. If the key is missing, giftMessages
                        // is null and size() throws, which the catch below absorbs.
                        ArrayList<Map> giftMessages = (ArrayList) map.get("giftMessages");
                        for (int i = 0; i < giftMessages.size(); i++) {
                            Map<?, ?> mapMessageGifts = giftMessages.get(i);
                            CustomMessageInfo customMessageInfo = new CustomMessageInfo();
                            customMessageInfo.setKind(kind);
                            customMessageInfo.setRemark(message.getContent());
                            // "time" must be a numeric String, such as "1024", which becomes
                            // sequence 1024. Any other type or text throws and ends the loop.
                            customMessageInfo.setSequence(Long.parseLong((String) mapMessageGifts.get("time")));
                            customMessageInfo.setMessageType((Integer) mapMessageGifts.get("lvl"));
                            Object sender = mapMessageGifts.get("user_id");
                            if (sender instanceof String) {
                                customMessageInfo.setSenderAccount((String) sender);
                            } else if (sender instanceof Integer) {
                                customMessageInfo.setSenderAccount("" + sender);
                            }
                            String userName = (String) mapMessageGifts.get("user_name");
                            customMessageInfo.setTargetAccount(userName);
                            String userimage = (String) mapMessageGifts.get("user_image");
                            customMessageInfo.setNickname(userimage);
                            String giftId = (String) mapMessageGifts.get("gift_id");
                            customMessageInfo.setUserId(giftId);
                            String giftName = (String) mapMessageGifts.get("gift_name");
                            customMessageInfo.setAvatarUrl(giftName);
                            String combo = (String) mapMessageGifts.get("combo");
                            customMessageInfo.setExtraKey(combo);
                            // quantity of any type is stored as text, so 3 becomes "3".
                            Object quantity = mapMessageGifts.get("quantity");
                            if (quantity != null) {
                                if (quantity instanceof String) {
                                    customMessageInfo.setExtraValue((String) quantity);
                                } else {
                                    customMessageInfo.setExtraValue("" + quantity);
                                }
                            }

                            // combo_num becomes the reward coins when it is a String or an
                            // Integer. A non-numeric string throws and ends the loop.
                            Object combo_num = mapMessageGifts.get("combo_num");
                            if (combo_num != null) {
                                if (combo_num instanceof String) {
                                    customMessageInfo.setRewardCoins(Integer.parseInt((String) combo_num));
                                }
                                if (combo_num instanceof Integer) {
                                    customMessageInfo.setRewardCoins((int) combo_num);
                                }
                            }

                            // buck must be a present Integer: a missing value fails to unbox and a
                            // Long fails the cast, whereas CustomMessageInfoParser expects a Long.
                            int buck = (Integer) mapMessageGifts.get("buck");
                            customMessageInfo.setTimestamp((long) buck);
                            String giftText = (String) mapMessageGifts.get("giftText");
                            customMessageInfo.setContent(giftText);

                            LogUtil.debug("GiftMessageParser", "user_id = " + sender
                                    + ",user_name = " + userName
                                    + ",gift_id = " + giftId
                                    + ",gift_name = " + giftName
                                    + ",combo = " + combo
                                    + ",quantity = " + combo_num
                                    + ",buck = " + buck
                                    + ",giftText = " + giftText
                                    + ",user_image = " + userimage
                            );
                            // Every gift in the message shares the sender tag's streamer level,
                            // icon and isReal.
                            customMessageInfo.setStreamerLevel(userTagInfo.getStreamerLevel());
                            customMessageInfo.setTitle(userTagInfo.getuIcon());
                            customMessageInfo.setLevel(userTagInfo.getIsReal());

                            // The raw extra text is always kept as the link URL. Only non-empty
                            // text not starting with "[" is parsed into Extra, so array-shaped
                            // JSON stays as text only. A parse error is logged without dropping
                            // the gift.
                            Object o_extra = mapMessageGifts.get("extra");
                            if (o_extra != null && o_extra instanceof String) {
                                String extra = (String) o_extra;
                                customMessageInfo.setLinkUrl(extra);
                                if (!TextUtils.isEmpty(extra) && !extra.startsWith("[")) {
                                    try {
                                        customMessageInfo.setExtra(new Gson().fromJson(extra, Extra.class));
                                    } catch (Exception e) {
                                        LogUtil.error("debug_log", "GiftMessageParser,parse: ", e);
                                    }
                                }
                            }
                            messages.add(customMessageInfo);
                        }
                    }
                    // Runs for any kind, not only kind 4. A missing percent returns early without
                    // reading appVersion.
                    Object o_ratio = map.get("percent");
                    if (o_ratio == null) {
                        return group;
                    }

                    // The ratio is accepted as a Float, a Double narrowed to float, or an Integer,
                    // so 50 becomes 50.0f. Any other type leaves it unset.
                    if (o_ratio instanceof Float) {
                        group.setRatio((Float) o_ratio);
                    } else if (o_ratio instanceof Double) {
                        group.setRatio((float) ((Double) o_ratio).doubleValue());
                    } else if (o_ratio instanceof Integer) {
                        group.setRatio((float) (Integer) o_ratio);
                    }

                    Object o_appVersion = map.get("appVersion");
                    if (o_appVersion != null && o_appVersion instanceof String) {
                        String appVersion = (String) o_appVersion;
                        group.setName(appVersion);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return group;
    }
}
