/*
 * Parses a response envelope into CodeResponseDataInfo. When the data text looks like a user
 * record, it also builds register info through LoginDataParser. Null, empty or invalid text gives
 * null.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.parser.LoginDataParser;

import org.json.JSONObject;

public class CodeResponseDataParser {

    public static CodeResponseDataInfo parseCodeResponseData(String str) {
        CodeResponseDataInfo info = null;

        if (!TextUtils.isEmpty(str)) {
            try {
                info = parseCodeResponseData(new JSONObject(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public static CodeResponseDataInfo parseCodeResponseData(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        CodeResponseDataInfo codeResponseDataInfo = new CodeResponseDataInfo();
        try {
            codeResponseDataInfo.setState(obj.optBoolean("state"));
            codeResponseDataInfo.setCode(obj.optInt("code"));
            // optString returns a nested object or array as its JSON text, and an empty string
            // when the key is absent.
            codeResponseDataInfo.setData(obj.optString("data"));
            codeResponseDataInfo.setMessage(obj.optString("message"));
            String dataObj = obj.optString("data");
            // The test is a plain substring search over the whole data text, not a key lookup.
            // Data such as {"uid":1,"user_img":"a","email":"b"} passes; data lacking any of the
            // three words leaves register info unset.
            if (!TextUtils.isEmpty(dataObj) && dataObj.contains("uid") && dataObj.contains("user_img") && dataObj.contains("email")) {
                codeResponseDataInfo.setRegisterInfo(LoginDataParser.parse(dataObj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return codeResponseDataInfo;
    }
}
