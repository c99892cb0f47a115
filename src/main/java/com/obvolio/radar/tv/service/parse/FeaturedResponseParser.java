/*
 * Parses a full response envelope that holds one live room under "data" into FeaturedItemInfo.
 * Unlike FeaturedItemParser, it reads "code", "state", the data object and nineteen room keys with
 * get calls. Any one of these that is missing or of the wrong type makes the whole method return
 * null. Only is_real, sdk, channelName and broadcast are optional.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedResponseParser {

    public static FeaturedItemInfo parseFeaturedResponse(String jsonData) {
        boolean isSuccess;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The value is discarded; the call only makes a missing or non-numeric "code" fail the
            // parse.
            jsonObject.getInt("code");
            isSuccess = jsonObject.getBoolean("state");

            JSONObject liveItem = jsonObject.getJSONObject("data");

            if (liveItem != null) {
                // id, imRoomid, uid and status must be numeric here and are turned into text
                // below, so {"id":15} ends up as "15" while a non-numeric id fails the parse.
                int id = liveItem.getInt("id");
                int im_roomid = liveItem.getInt("imRoomid");
                String imRoomAdmin = liveItem.getString("imRoomAdmin");
                int uid = liveItem.getInt("uid");
                String uname = liveItem.getString("uname");
                int sex = liveItem.getInt("sex");
                String picture = liveItem.getString("picture");
                String country = liveItem.getString("country");
                String state = liveItem.getString("state");
                String city = liveItem.getString("city");
                int live_status = liveItem.getInt("live_status");
                String push_url = liveItem.getString("push_url");
                String pull_url = liveItem.getString("pull_url");
                int status = liveItem.getInt("status");
                int fans = liveItem.getInt("fans");
                String userimg = liveItem.getString("userimg");
                String signature = liveItem.getString("signature");
                int online_num = liveItem.getInt("online_num");
                int level = liveItem.getInt("level");
                // These four optional keys fall back to 0 or an empty string.
                int is_real = liveItem.optInt("is_real");
                int sdk = liveItem.optInt("sdk");
                int channelName = liveItem.optInt("channelName");
                String broadcast = liveItem.optString("broadcast");
                // Keys that FeaturedItemParser reads but this method does not, such as
                // streamer_level, live_date and giftTop, are left unset on this bean.
                FeaturedItemInfo featuredItem = new FeaturedItemInfo();
                featuredItem.setUserimg(userimg);
                featuredItem.setCity(city);
                featuredItem.setCountry(country);
                featuredItem.setState(state);
                featuredItem.setFans(fans);
                // Concatenating with an empty string converts the int to text for the String
                // setters.
                featuredItem.setId("" + id);
                featuredItem.setImRoomid("" + im_roomid);
                featuredItem.setLevel(level);
                featuredItem.setUname(uname);
                featuredItem.setStatus("" + status);
                featuredItem.setSignature(signature);
                featuredItem.setSex(sex);
                featuredItem.setPush_url(push_url);
                featuredItem.setPull_url(pull_url);
                featuredItem.setPicture(picture);
                featuredItem.setImRoomAdmin(imRoomAdmin);
                featuredItem.setUid("" + uid);
                featuredItem.setLive_status(live_status);
                featuredItem.setOnline_num(online_num);
                featuredItem.setIs_real(is_real);
                featuredItem.setSdk(sdk);
                featuredItem.setChannelName(channelName);
                featuredItem.setBroadcast(broadcast);
                return featuredItem;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for every failure, including text that is not valid JSON.
        return null;
    }

}
