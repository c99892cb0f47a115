package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.RoomOnlineInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the data of the room-online report (setRoomOnline): "takttime" the report interval,
 * "nowLike" the likes, "online" the viewers, "open" 1 while live. Null for empty or broken text.
 */
public class RoomOnlineParser {

    public static RoomOnlineInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            RoomOnlineInfo info = new RoomOnlineInfo();
            info.setUpdateInterval(json.optInt("takttime"));
            info.setLikeCount(json.optInt("nowLike"));
            info.setOnlineNum(json.optInt("online"));
            info.setRoomStatus(json.optInt("open"));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
