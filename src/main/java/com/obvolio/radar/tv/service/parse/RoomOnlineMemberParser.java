/*
 * Converts one online-member JSON object into a RoomOnlineMember. "ranking" becomes its rank, and
 * the "lvl" value nested inside the "level" object becomes its score.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

public class RoomOnlineMemberParser {

    public static RoomOnlineMember parseRoomOnlineMember(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RoomOnlineMember member = new RoomOnlineMember();
        try {
            member.setUid(jsonObject.optString("uid"));
            member.setAlias(jsonObject.optString("name"));
            member.setRank(jsonObject.optInt("ranking"));
            JSONObject rankObj = jsonObject.optJSONObject("level");
            member.setImgUrl(jsonObject.optString("userimg"));
            // When "level" is absent or not an object, the score is left unset, and the log line
            // below prints whatever getScore returns by default.
            if (rankObj != null) {
                member.setScore(rankObj.optInt("lvl"));
            }
            LogUtil.info("RoomOnlineMemberParser", "lvl = " + member.getScore());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return member;
    }

}
