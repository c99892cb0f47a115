/*
 * Parses the end-of-stream reply text in two steps. The String overload builds a JSONObject, and
 * the JSONObject overload reads code, state, message and, on success, the data block.
 */
package com.obvolio.radar.tv.service.stream.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.stream.result.EndPushStreamResult;

import org.json.JSONObject;

/**
 * @description 观看直播推流解析
 */
public class EndPushStreamResultParser {

    public static EndPushStreamResult parseEndPushStreamResult(String r) {
        EndPushStreamResult result = null;
        // Null, empty or malformed text all give null.
        if (!TextUtils.isEmpty(r)) {
            try {
                JSONObject json = new JSONObject(r);
                result = parseEndPushStreamResult(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static EndPushStreamResult parseEndPushStreamResult(JSONObject json) {
        if (json == null) {
            return null;
        }

        EndPushStreamResult r = new EndPushStreamResult();
        try {
            r.setCode(json.getInt("code"));
            r.setState(json.getBoolean("state"));
            r.setMessage(json.getString("message"));

            // Only code 200 with state true reads data. A getter failure earlier, such as a
            // missing "message", still returns the partly filled object: code and state are set,
            // and there is no info.
            if (r.getCode() == 200 && r.isState() == true) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    r.setEndPushStreamInfo(EndPushStreamInfoParser.parseEndPushStreamInfo(data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }
}
