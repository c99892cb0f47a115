/*
 * Turns a chat-room message into a CustomMessageInfo. The message content is always stored as the
 * remark, and the other fields come from the remote extension map according to its integer
 * "imMessageType". Each kind reads its own keys, while kind 21 parses the content itself as a JSON
 * array of seat indexes. After that, for every integer kind, the user tag map under
 * ImKeys.userTagInfoKey is read. Values arrive loosely typed, so most reads check instanceof and
 * accept an Integer or a String form. Failures are caught per section and printed, so fields set
 * before a failure stay set, and an object is returned even when the map or the type is missing.
 */
package com.obvolio.radar.tv.im.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class CustomMessageInfoParser {
    /**
     * Never returns null: a message with no extension map yields an object that holds only the
     * remark. The message itself must be non-null, because getContent is called on it first.
     */
    public static CustomMessageInfo parse(ChatRoomMessage message) {
        CustomMessageInfo customInfo = new CustomMessageInfo();
        String remark = message.getContent();
        customInfo.setRemark(remark);
        Map<String, Object> map = message.getRemoteExtension();
        Gson gson = new Gson();
        gson.toJson(map);
        LogUtil.debug("CustomMessageInfoParser", "map ----> json");
        // A null or empty map skips everything below, so the kind stays unset.
        if (map != null && map.size() > 0) {
            Object msgType = map.get("imMessageType");
            if (msgType != null) {
                // A type sent as any other Number, such as Long or Double, is not matched, so
                // neither the kind-specific fields nor the tag fields are filled.
                if (msgType instanceof Integer) {
                    int kind = (Integer) msgType;
                    customInfo.setKind(kind);
                    // This try covers only the kind-specific section, so an exception here still
                    // lets the user tag section below run.
                    try {
                        // 投げ銭メッセージ
                        if (kind == 4) {
                            // For kind 4, a single gift map is read. Each cast throws
                            // ClassCastException if the value has a different type; the outer
                            // catch swallows it and keeps the fields already set, in this order.
                            Object o_gifts = map.get("giftMessages");
                            if (o_gifts != null && o_gifts instanceof Map) {
                                Map<?, ?> mapMessageGifts = (Map<?, ?>) o_gifts;
                                customInfo.setNickname((String) mapMessageGifts.get("user_image"));
                                customInfo.setUserId((String) mapMessageGifts.get("gift_id"));
                                customInfo.setAvatarUrl((String) mapMessageGifts.get("gift_name"));
                                customInfo.setExtraKey((String) mapMessageGifts.get("combo"));
                                customInfo.setExtraValue((String) mapMessageGifts.get("quantity"));
                                // "buck" must arrive as a Long here. An Integer value throws at
                                // this cast, and giftText is then never set.
                                customInfo.setTimestamp((Long) mapMessageGifts.get("buck"));
                                customInfo.setContent((String) mapMessageGifts.get("giftText"));
                            }
                        } else if (kind == 3 || kind == 17) {
                            // streamerId may be a String or an Integer. Anything else, including
                            // absence, leaves id at its initial value, which is still stored.
                            Object obj_id = map.get("streamerId");
                            String id = "";
                            if (obj_id instanceof String) {
                                id = (String) obj_id;
                            }

                            // The Integer form is converted by string concatenation, so 1234
                            // becomes "1234".
                            if (obj_id instanceof Integer) {
                                id = "" + obj_id;
                            }
                            customInfo.setSelfAccount(id);
                        } else if (kind == 12) {
                            Object messageTextType = map.get("messageTextType");
                            if (messageTextType != null && messageTextType instanceof Integer) {
                                customInfo.setUnreadCount((Integer) messageTextType);
                            }
                            // Only a String gift_id is copied; a numeric id is ignored here.
                            Object o = map.get("gift_id");
                            if (o instanceof String) {
                                customInfo.setUserId((String) o);
                            }
                        } else if (kind == 14) {
                            // The like count is kept as text, so 25 becomes "25". A non-Integer
                            // count leaves extraValue unchanged.
                            Object likeCount = map.get("likeCount");
                            if (likeCount instanceof Integer) {
                                customInfo.setExtraValue(likeCount.toString());
                            }
                        }
                        // the value is looked up under the String key "17"
                        if (kind == 17) {
                            Object rankingObj = map.get("17");
                            if (rankingObj != null && rankingObj instanceof Integer) {
                                customInfo.setUpgradeLevel((Integer) rankingObj);
                            }
                            if (rankingObj != null && rankingObj instanceof String) {
                                String rankingStr = (String) rankingObj;
                                rankingStr = rankingStr.trim();
                                if (!TextUtils.isEmpty(rankingStr)) {
                                    try {
                                        customInfo.setUpgradeLevel(Integer.parseInt(rankingStr));
                                    } catch (NumberFormatException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        } else if (kind == 17) {
                            // This lookup uses the boxed Integer 17 as the key, and a value found
                            // here goes to the flag rather than to the upgrade level.
                            Object rankingObj = map.get(17);
                            if (rankingObj != null && rankingObj instanceof Integer) {
                                customInfo.setFlag((Integer) rankingObj);
                            }
                            if (rankingObj != null && rankingObj instanceof String) {
                                String rankingStr = (String) rankingObj;
                                rankingStr = rankingStr.trim();
                                if (!TextUtils.isEmpty(rankingStr)) {
                                    try {
                                        customInfo.setFlag(Integer.parseInt(rankingStr));
                                    } catch (NumberFormatException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        } else if (kind == 21) {
                            // For kind 21, the content (the same text saved as the remark) must be
                            // a JSON array. Malformed JSON throws JSONException, which the outer
                            // catch absorbs, leaving the seat indexes unset.
                            String jsonRemark = message.getContent();
                            JSONArray jsonArray = new JSONArray(jsonRemark);

                            ArrayList<Integer> seats = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optInt yields 0 for entries that are not numbers, so [2,"x",5]
                                // becomes [2,0,5].
                                seats.add(jsonArray.optInt(i));
                            }
                            customInfo.setSeatIndexes(seats);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs for every integer kind, including kinds that have no branch above.
                    Object tempUserTagObj = map.get(ImKeys.userTagInfoKey);
                    if (tempUserTagObj != null && tempUserTagObj instanceof Map) {
                        Map<?, ?> userTag = (Map<?, ?>) tempUserTagObj;
                        LogUtil.debug("debug_log", "CustomMessageInfoParser-->  userTag.size()=" + userTag.size());
                        // All tag reads share one try, so a failure stops the remaining tag fields
                        // but keeps the ones already set.
                        try {
                            Object tempObj = userTag.get("uid");
                            if (tempObj instanceof String) {
                                customInfo.setSenderAccount((String) tempObj);
                            } else if (tempObj instanceof Integer) {
                                customInfo.setSenderAccount("" + tempObj);
                            }
                            tempObj = userTag.get("uname");
                            if (tempObj instanceof String) {
                                customInfo.setTargetAccount((String) tempObj);
                            }
                            // ulevel goes into messageType. A string such as "12" is parsed, and
                            // bad text only prints a stack trace.
                            tempObj = userTag.get("ulevel");
                            if (tempObj instanceof Integer) {
                                customInfo.setMessageType((Integer) tempObj);
                            } else if (tempObj instanceof String) {
                                try {
                                    customInfo.setMessageType(Integer.parseInt((String) tempObj));
                                } catch (NumberFormatException exception) {
                                    exception.printStackTrace();
                                }
                            }
                            tempObj = userTag.get("streamerLevel");
                            if (tempObj instanceof Integer) {
                                LogUtil.debug("debug_log", "CustomMessageInfoParser Streamer Level = " + tempObj);
                                customInfo.setStreamerLevel((Integer) tempObj);
                            } else if (tempObj instanceof String) {
                                // Unlike ulevel, a non-numeric streamerLevel string throws here,
                                // and the enclosing catch then skips the icon and isReal fields
                                // read after it.
                                int parseInt = Integer.parseInt((String) tempObj);
                                customInfo.setStreamerLevel(parseInt);
                            }

                            tempObj = userTag.get(ImKeys.uiconKey);
                            if (tempObj != null && tempObj instanceof String) {
                                customInfo.setTitle((String) tempObj);
                            }

                            // isReal accepts an Integer, a Boolean (true becomes 1, false becomes
                            // 0) or a numeric String parsed as a short. "70000" fails that parse
                            // and leaves the level unchanged.
                            tempObj = userTag.get(ImKeys.isRealKey);
                            if (tempObj != null) {
                                if (tempObj instanceof Integer)
                                    customInfo.setLevel(((Integer) tempObj).intValue());
                                else if (tempObj instanceof Boolean) {
                                    customInfo.setLevel(((Boolean) tempObj).booleanValue() ? 1 : 0);
                                }

                                if (tempObj instanceof String) {
                                    String levelStr = (String) tempObj;
                                    try {
                                        customInfo.setLevel(Short.parseShort(levelStr));
                                    } catch (NumberFormatException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return customInfo;
    }
}
