/*
 * Parses a paged room-search response into RoomSearchData: the envelope's state and code, the
 * paging numbers under "data", and a list of RoomSearchBean built from the "info" array by
 * parseRoomSearchBean. A missing required key such as "state", "code" or "info" makes the whole
 * result null. Missing keys inside each room entry fall back to defaults instead.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSearchResultParser {
    /**
     * Log tag holding the fully qualified class name.
     */
    private final static String TAG = RoomSearchResultParser.class.getName();

    public static RoomSearchData parseRoomSearchResult(JSONObject jsonObject) {
        // A null input skips every step and returns this empty object, not null.
        RoomSearchData roomSearchData = new RoomSearchData();
        try {
            if (jsonObject != null) {
                // "state" and "code" are required; without either, the JSONException branch below
                // returns null.
                boolean isSuccess = jsonObject.getBoolean("state");
                roomSearchData.setCode(jsonObject.getInt("code"));
                roomSearchData.setState(isSuccess);

                // When state is false, only code and state are stored and the "data" block is
                // never read.
                if (isSuccess) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    int total = dataObject.optInt("total");
                    int limit = dataObject.optInt("limit");
                    int page = dataObject.optInt("page");
                    int totalpage = dataObject.optInt("totalpage");
                    roomSearchData.setTotal(total);
                    roomSearchData.setTotalPage(totalpage);
                    roomSearchData.setLimit(limit);
                    // The current page number is kept in the extra field.
                    roomSearchData.setExtra(page);

                    // 解析房间信息
                    JSONArray jsonArray = dataObject.getJSONArray("info");
                    // getJSONArray above throws when "info" is absent or not an array, so that
                    // case returns null. An empty array stores a null bean list rather than an
                    // empty one.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<RoomSearchBean> roomSearchBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be an object; otherwise the exception discards the
                            // whole result, including beans already built.
                            JSONObject object = jsonArray.getJSONObject(i);
                            RoomSearchBean roomSearchBean = parseRoomSearchBean(object);
                            roomSearchBeans.add(roomSearchBean);
                        }

                        roomSearchData.setSearchBeans(roomSearchBeans);
                    } else {
                        roomSearchData.setSearchBeans(null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug("debug_log", TAG + "-->" + e);
            roomSearchData = null;
        }

        return roomSearchData;
    }

    /**
     * Copies one room entry field by field using opt reads, so it never throws on missing keys:
     * text fields default to an empty string and numbers to 0. The "live_status" key is stored
     * through setLiveStatue and "nickname" through setNickName.
     */
    private static RoomSearchBean parseRoomSearchBean(JSONObject jsonObject) {
        RoomSearchBean roomSearchBean = new RoomSearchBean();
        String id = jsonObject.optString("id");
        String imRoomid = jsonObject.optString("imRoomid");
        String uid = jsonObject.optString("uid");
        String uname = jsonObject.optString("uname");
        int sex = jsonObject.optInt("sex");
        String picture = jsonObject.optString("picture");
        int liveStatue = jsonObject.optInt("live_status");
        String pushUrl = jsonObject.optString("push_url");
        String pullUrl = jsonObject.optString("pull_url");
        int status = jsonObject.optInt("status");
        int fans = jsonObject.optInt("fans");
        String userImg = jsonObject.optString("userimg");
        String signature = jsonObject.optString("signature");
        int onlineNum = jsonObject.optInt("online_num");
        int level = jsonObject.optInt("level");
        int streamerLevel = jsonObject.optInt("streamer_level");
        String liveDate = jsonObject.optString("live_date");
        int follow = jsonObject.optInt("follow");
        int is_real = jsonObject.optInt("is_real");
        int sdk = jsonObject.optInt("sdk");
        int channelName = jsonObject.optInt("channelName");
        String broadcast = jsonObject.optString("broadcast");
        String nickname= jsonObject.optString("nickname");

        roomSearchBean.setId(id);
        roomSearchBean.setImRoomid(imRoomid);
        roomSearchBean.setUid(uid);
        roomSearchBean.setUname(uname);
        roomSearchBean.setSex(sex);
        roomSearchBean.setPicture(picture);
        roomSearchBean.setLiveStatue(liveStatue);
        roomSearchBean.setPushUrl(pushUrl);
        roomSearchBean.setPullUrl(pullUrl);
        roomSearchBean.setStatus(status);
        roomSearchBean.setFans(fans);
        roomSearchBean.setUserImg(userImg);
        roomSearchBean.setSignature(signature);
        roomSearchBean.setOnlineNum(onlineNum);
        roomSearchBean.setLevel(level);
        roomSearchBean.setStreamerLevel(streamerLevel);
        roomSearchBean.setLiveDate(liveDate);
        roomSearchBean.setFollow(follow);
        roomSearchBean.setIs_real(is_real);
        roomSearchBean.setSdk(sdk);
        roomSearchBean.setChannelName(channelName);
        roomSearchBean.setBroadcast(broadcast);
        roomSearchBean.setNickName(nickname);
        return roomSearchBean;
    }


}
