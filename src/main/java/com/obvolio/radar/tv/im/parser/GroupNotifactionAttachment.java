/*
 * Custom attachment for group notifications that carries a content text and a tid, read from and
 * written to the data object under those two keys.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotifactionAttachment extends CustomAttachment {
    private String content;
    private String tid;

    public GroupNotifactionAttachment(String content, String tid) {
        this.content = content;
        this.tid = tid;
    }

    public GroupNotifactionAttachment() {
    }

    public String getContent() {
        return content;
    }

    public String getTid() {
        return tid;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_GROUP_NOTIFICATION;
    }

    @Override
    protected void parseData(JSONObject data) {
        // optString gives an empty string for a missing key, so parsed fields are never null.
        this.content = data.optString("content");
        this.tid = data.optString("tid");
    }

    @Override
    protected JSONObject packData() {
        JSONObject dataObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field set through the
            // constructor is left out.
            dataObject.put("content", content);
            dataObject.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }
}
