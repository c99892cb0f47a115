/*
 * Custom attachment holding a single content string, stored under the content key and tagged with
 * the LocalNotifyAttachment type.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotifyAttachment extends CustomAttachment {

    private String content;

    public LocalNotifyAttachment(String content) {
        this.content = content;
    }

    public LocalNotifyAttachment() {

    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_LOCAL_NOTIFY;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing content key gives an empty string.
        this.content = data.optString("content");
    }

    @Override
    protected JSONObject packData() {
        JSONObject dataObject = new JSONObject();
        try {
            // A null content leaves the key out, and any JSONException is ignored, so an empty
            // object may be returned.
            dataObject.put("content", content);
        } catch (JSONException e) {

        }
        return dataObject;
    }

    public String getContent() {
        return content;
    }
}
