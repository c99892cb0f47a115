/*
 * Builds a UserProfile from a user JSON object and derives an avatar thumbnail URL from the uid. A
 * JSONException is printed and reported to Crashlytics, and the profile filled so far is returned.
 */
package com.obvolio.radar.tv.service.parse;

import com.crashlytics.android.Crashlytics;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.service.bean.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {
    public static UserProfile parseUserInfo(JSONObject response) {

        UserProfile user = new UserProfile();
        try {
            // Every key except "is_real" is required. A missing key stops parsing at that point,
            // so neither the later fields nor the avatar are set.
            user.setUid(response.getString("uid"));
            user.setName(response.getString("name"));
            user.setSex(response.getString("sex"));
            user.setSignature(response.getString("signature"));
            user.setForceFollow(response.getInt("force"));
            user.setLevel(response.getInt("level"));
            user.setStreamerLevel(response.getInt("streamer_level"));// 获取主播等级
            user.setReal(response.optInt("is_real"));
            // For uid "42" the URL is baseUrl followed by "?isthumb=true&ct=image&uid=42&key=" and
            // then HashUtil.hash of "42image".
            final String key = HashUtil.hash(user.getUid() + "image");
            StringBuilder avatar = new StringBuilder(NetRequestManager.baseUrl);
            avatar.append("?isthumb=true")
                    .append("&ct=").append("image")
                    .append("&uid=").append(user.getUid())
                    .append("&key=").append(key);
            user.setImage(avatar.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return user;
    }
}
