/*
 * Parses a ranking response whose "data" is an array of user rows into UserListData holding
 * UserProfileInfo objects. parsePeriodRank reads code, state and message strictly, and any
 * exception makes it return null. parseRankList maps the rows and has its own failure mode: it
 * returns null, not an empty list, for an empty array or a malformed row. That null is stored as
 * the user list without failing the outer parse.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import com.obvolio.radar.tv.service.userinfo.bean.UserProfileInfo;
import com.obvolio.radar.tv.service.userinfo.data.UserListData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodRankParser {
    public static UserListData parsePeriodRank(String json) {
        UserListData ulData = new UserListData();
        try {
            JSONObject jobj = new JSONObject(json);
            // These envelope keys use get..., so a response missing any of them returns null
            // instead of a partly filled object.
            int code = jobj.getInt("code");
            boolean state = jobj.getBoolean("state");
            String message = jobj.getString("message");
            ulData.setCode(code);
            ulData.setState(state);
            ulData.setMessage(message);
            if (state) {
                // This throws when "data" is absent or is not an array, which makes the whole
                // result null. When state is false, the user list is simply not set.
                JSONArray jdData = jobj.getJSONArray("data");
                // This may be null for an empty array or a malformed row, and it is stored as is.
                List<UserProfileInfo> userList = parseRankList(jdData);
                ulData.setUsers(userList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("debug_log", "PeriodRankParser--> 解析错误 e=" + e);
            ulData = null;
        }
        return ulData;
    }

    /**
     * A null array throws NullPointerException at the length call. This method's catch does not
     * handle it, so it propagates; parsePeriodRank's broader catch does handle it. All row fields
     * use opt..., so missing keys give "" or 0.
     */
    public static List<UserProfileInfo> parseRankList(JSONArray jdData) {
        List<UserProfileInfo> userList = null;
        try {
            // An empty array returns null, not an empty list.
            if (jdData.length() > 0) {
                userList = new ArrayList<UserProfileInfo>();
                for (int i = 0; i < jdData.length(); i++) {
                    JSONObject eachuserInfo = jdData.getJSONObject(i);
                    UserProfileInfo uProfileInfo = new UserProfileInfo();
                    String id = eachuserInfo.optString("id");
                    String uid = eachuserInfo.optString("uid");
                    String uname = eachuserInfo.optString("uname");
                    int sex = eachuserInfo.optInt("sex");
                    String picture = eachuserInfo.optString("picture");
                    long last_live_time = eachuserInfo.optLong("last_live_time");
                    long next_live_time = eachuserInfo.optLong("next_live_time");
                    String title = eachuserInfo.optString("title");
                    String broadcast = eachuserInfo.optString("broadcast");
                    long reg_time = eachuserInfo.optLong("reg_time");
                    String country = eachuserInfo.optString("country");
                    // This "state" is a per-row location field, stored through setState next to
                    // country and city. It is separate from the response's boolean state.
                    String state2 = eachuserInfo.optString("state");
                    String city = eachuserInfo.optString("city");
                    int live_status = eachuserInfo.optInt("live_status");
                    String push_url = eachuserInfo.optString("push_url");
                    String pull_url = eachuserInfo.optString("pull_url");
                    int status = eachuserInfo.optInt("status");
                    int fans = eachuserInfo.optInt("fans");
                    String userimg = eachuserInfo.optString("userimg");
                    String sign = eachuserInfo.optString("signature");
                    int online_num = eachuserInfo.optInt("online_num");
                    int level = eachuserInfo.optInt("level");
                    int streamer_level = eachuserInfo.optInt("streamer_level");
                    int score = eachuserInfo.optInt("score");
                    int is_follow = eachuserInfo.optInt("is_follow");
                    int is_real = eachuserInfo.optInt("is_real");
                    int sdk = eachuserInfo.optInt("sdk");
                    // The "channelName" key is read as an int, so a non-numeric string gives 0.
                    int channel = eachuserInfo.optInt("channelName");

                    uProfileInfo.setId(id);
                    uProfileInfo.setUid(uid);
                    // Several keys are renamed on the way in: uname to nickname, sex to gender,
                    // userimg to avatar, level to rank level, and streamer_level to star level.
                    uProfileInfo.setNickname(uname);
                    uProfileInfo.setGender(sex);
                    uProfileInfo.setPicture(picture);
                    uProfileInfo.setLastLiveTime(last_live_time);
                    uProfileInfo.setNextLiveTime(next_live_time);
                    uProfileInfo.setTitle(title);
                    uProfileInfo.setBroadcast(broadcast);
                    uProfileInfo.setRegTime(reg_time);
                    uProfileInfo.setCountry(country);
                    uProfileInfo.setState(state2);
                    uProfileInfo.setCity(city);
                    uProfileInfo.setLiveStatus(live_status);
                    uProfileInfo.setPushUrl(push_url);
                    uProfileInfo.setPullUrl(pull_url);

                    uProfileInfo.setStatus(status);
                    uProfileInfo.setFanCount(fans);
                    uProfileInfo.setAvatar(userimg);
                    uProfileInfo.setSignature(sign);
                    uProfileInfo.setOnlineNum(online_num);
                    uProfileInfo.setRankLevel(level);
                    uProfileInfo.setStarLevel(streamer_level);
                    // an entry's score is the coins of the period, which the ranking row shows (getCoins)
                    uProfileInfo.setCoins(score);
                    uProfileInfo.setFollowState(is_follow);
                    uProfileInfo.setIsReal(is_real);
                    uProfileInfo.setSdk(sdk);
                    uProfileInfo.setChannel(channel);

                    userList.add(uProfileInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One malformed row throws away the whole list rather than skipping that row.
            userList = null;
        }
        return userList;
    }
}
