/*
 * Reads an OkHttp response body and returns the integer "code" in its JSON. It returns -1 when
 * reading or parsing fails, and 0 when "code" is absent.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class ModifyResultParser {
    public static int parseModifyResult(Response response) {
        String result;
        int res = -1;
        try {
            // string() consumes the body, so the response cannot be read again after this call.
            result = response.body().string();
            LogUtil.debug("debug_log", "-->修改用户信息 结果 =" + result);
            JSONObject obj = new JSONObject(result);
            res = obj.optInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            res = -1;
        }
        return res;
    }
}
