/*
 * Builds a LoginData from the data part of a login or register answer. parse returns null for
 * null, empty or malformed text. parseJson does not fail on missing keys, because it reads each
 * one with an opt method and that method's default.
 */
package com.obvolio.radar.tv.service.login.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.login.data.LoginData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataParser {

    public static LoginData parse(String json) {
        LoginData response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject userJSON = new JSONObject(json);
                response = parseJson(userJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public static LoginData parseJson(JSONObject js) {
        LoginData response = null;
        if (js != null) {
            response = new LoginData();
            try {
                // optInt gives 0 when uid is missing or not numeric, so uid becomes "0"; for
                // example, 42 becomes "42".
                response.setUid("" + js.optInt("uid"));
                response.setName(js.optString("name"));
                response.setEmail(js.optString("email"));
                response.setToken(js.optString("token"));
                // The image URL is read from the user_img key.
                response.setImageUrl(js.optString("user_img"));
                response.setDoBind(js.optBoolean("doBind"));
                response.setLoginGift(js.optInt("login_gift"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
