/*
 * Parses a start-of-stream reply into a StartPushStreamResult, reading the status fields leniently
 * and reading the data block only on success.
 */
package com.obvolio.radar.tv.service.stream.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPushStreamResultParser {

    public static StartPushStreamResult parseStartPushStreamResult(String r) {
        StartPushStreamResult result = null;
        // Null or empty text returns null without parsing, and malformed JSON is caught and also
        // returns null.
        if (!TextUtils.isEmpty(r)) {
            try {
                JSONObject json = new JSONObject(r);
                result = parseStartPushStreamResult(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static StartPushStreamResult parseStartPushStreamResult(JSONObject r) {
        if (r == null) {
            return null;
        }
        StartPushStreamResult startPushStreamResult = new StartPushStreamResult();
        try {
            // opt getters give defaults for missing fields, so a reply without code reads as 0 and
            // is treated as a failure.
            startPushStreamResult.setCode(r.optInt("code"));
            startPushStreamResult.setState(r.optBoolean("state"));
            startPushStreamResult.setMessage(r.optString("message"));

            if (startPushStreamResult.isState() && startPushStreamResult.getCode() == 200) {

                // getJSONObject throws when data is absent or not an object. The catch then
                // returns the result with info left null.
                startPushStreamResult.setStartPushStreamInfo(StartPushStreamInfoParser.parseStartPushStreamInfo(r.getJSONObject("data")));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return startPushStreamResult;

    }

}
