/*
 * Maps one featured live-room JSON object onto FeaturedItemInfo, copying the keys one for one.
 * Every read uses an opt call, so a missing key becomes an empty string for a text field and 0 for
 * a numeric one. A bean is returned for any non-null input.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import org.json.JSONObject;

public class FeaturedItemParser {

    public static FeaturedItemInfo parseFeaturedItem(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        FeaturedItemInfo featuredItem = new FeaturedItemInfo();
        try {
            // id, imRoomid and uid are read as text, so a numeric value such as 15 is stored as
            // "15".
            featuredItem.setId(obj.optString("id"));
            featuredItem.setImRoomid(obj.optString("imRoomid"));
            featuredItem.setUid(obj.optString("uid"));
            featuredItem.setUname(obj.optString("uname"));
            featuredItem.setSex(obj.optInt("sex"));
            featuredItem.setPicture(obj.optString("picture"));
            featuredItem.setBroadcast(obj.optString("broadcast"));
            featuredItem.setCountry(obj.optString("country"));
            featuredItem.setState(obj.optString("state"));
            featuredItem.setCity(obj.optString("city"));
            featuredItem.setLive_status(obj.optInt("live_status"));
            featuredItem.setPull_url(obj.optString("pull_url"));
            featuredItem.setPush_url(obj.optString("push_url"));
            featuredItem.setStatus(obj.optString("status"));
            featuredItem.setFans(obj.optInt("fans"));
            featuredItem.setUserimg(obj.optString("userimg"));
            featuredItem.setSignature(obj.optString("signature"));
            featuredItem.setOnline_num(obj.optInt("online_num"));
            featuredItem.setLevel(obj.optInt("level"));
            featuredItem.setLive_date(obj.optString("live_date"));
            featuredItem.setImRoomAdmin(obj.optString("imRoomAdmin"));
            featuredItem.setIs_real(obj.optInt("is_real"));
            featuredItem.setStreamer_level(obj.optInt("streamer_level"));// 主播等级
            // The "giftTop" key feeds the gift rank field, while "state" here is a text field read
            // next to country and city.
            featuredItem.setGiftRank(obj.optInt("giftTop"));
            featuredItem.setSdk(obj.optInt("sdk"));
            // channelName is read as a number; a value that cannot be read as one becomes 0.
            featuredItem.setChannelName(obj.optInt("channelName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return featuredItem;
    }

}
