/*
 * Reads the envelope of a user info answer (code, state, message) into UserInfoData and hands the
 * data string to UserInfoParser only when state is true and code is 200. The string overload
 * returns null for empty or invalid JSON and otherwise delegates to the JSONObject overload.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponseParser {

    public static UserInfoData parseResponse(final String json) {
        if(TextUtils.isEmpty(json)){
            return null;
        }
        UserInfoData userInfoData=null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            userInfoData = parseResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoData;
    }

    public static UserInfoData parseResponse(final JSONObject jsonObject) {
        if(jsonObject==null) return null;
        UserInfoData userInfoData =new UserInfoData();
        // Every exception is caught, so a missing code, state or message returns a partly filled
        // UserInfoData rather than null. For example, with code and state but no message, both are
        // set and userInfo stays null.
        try {
            userInfoData.setCode(jsonObject.getInt("code"));
            userInfoData.setState(jsonObject.getBoolean("state"));
            userInfoData.setMessage(jsonObject.getString("message"));
            // Both checks must pass: state true with code 500 leaves userInfo null.
            if(userInfoData.isState() && userInfoData.getCode() == 200){
                userInfoData.setUserInfo(UserInfoParser.parseUserInfo(jsonObject.getString("data")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return userInfoData;
    }
}
