/*
 * Base for custom IM attachments. Subclasses supply a type string, parse incoming JSON and may
 * pack outgoing data, which toJson wraps as an object with type and, when present, data.
 */
package com.obvolio.radar.tv.im.data;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomAttachment implements MsgAttachment {


    /**
     * Null input is skipped, so on this path parseData only ever receives a non-null object.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            parseData(jsonObject);
        }
    }


    @Override
    public String toJson(boolean b) {
        return packData(getType(), packData());
    }


    /**
     * A JSON error is swallowed and whatever was added so far is returned. A null data omits the
     * data key, giving e.g. {"type":"x"}.
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            if (data != null) {
                object.put("data", data);
            }
        } catch (JSONException e) {
        }
        return object.toString();
    }

    protected abstract String getType();

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
