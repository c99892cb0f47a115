/*
 * Parses an alert-streamer custom attachment, reading only its message text. Its packData returns
 * null, so toJson emits an object holding just the type.
 */
package com.obvolio.radar.tv.im.data;

import com.obvolio.radar.tv.im.parser.CustomAttachParser;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertStreamerAttachment extends CustomAttachment {

    private String message;

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_ALERT_STREAMER;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // If the message key is missing, JSONException is logged and message keeps its
            // previous value, null on a fresh instance.
            message = data.getString("message");
        }catch (JSONException e){
            LogUtil.error("debug_log", "AlertStreamerAttachment,parseData: ", e);
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public String getMessage() {
        return message;
    }
}
