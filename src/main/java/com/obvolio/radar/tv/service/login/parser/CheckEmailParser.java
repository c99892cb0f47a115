/*
 * Builds a CheckEmailInfo from the check-email answer. parse returns null for null, empty or
 * malformed text, and otherwise delegates to parseJson.
 */
package com.obvolio.radar.tv.service.login.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;

import org.json.JSONObject;

public class CheckEmailParser {

    public static CheckEmailInfo parse(String json) {
        CheckEmailInfo response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject userJSON = new JSONObject(json);
                response = parseJson(userJSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public static CheckEmailInfo parseJson(JSONObject js) {
        CheckEmailInfo response = null;
        if (js != null) {
            response = new CheckEmailInfo();
            try {
                // Fields are read in order and stop at the first missing or mistyped one. For
                // example, with no code key, state is set, code stays 0 and login_id stays null,
                // and the object is still returned.
                response.setState(js.getBoolean("state"));
                response.setCode(js.getInt("code"));
                response.setLogin_id(js.getString("login_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

}
