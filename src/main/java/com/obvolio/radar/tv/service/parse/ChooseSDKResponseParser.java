/*
 * Parses a response envelope into a ChooseSDKResponseInfo, keeping the "data" object as JSON text.
 * The String overload returns null for null, empty or invalid text.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.ChooseSDKResponseInfo;

import org.json.JSONObject;

public class ChooseSDKResponseParser {
    public static ChooseSDKResponseInfo parseChooseSDKResponse(String str) {
        ChooseSDKResponseInfo info = null;

        if (!TextUtils.isEmpty(str)) {
            try {
                info = parseChooseSDKResponse(new JSONObject(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public static ChooseSDKResponseInfo parseChooseSDKResponse(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        ChooseSDKResponseInfo chooseSDKResponseInfo = new ChooseSDKResponseInfo();
        try {
            chooseSDKResponseInfo.setState(obj.optBoolean("state"));
            chooseSDKResponseInfo.setCode(obj.optInt("code"));
            chooseSDKResponseInfo.setMessage(obj.optString("message"));
            // If "data" is absent or not an object, optJSONObject yields null and toString throws.
            // The catch below then leaves data unset while state, code and message stay filled.
            chooseSDKResponseInfo.setData(obj.optJSONObject("data").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chooseSDKResponseInfo;
    }
}
