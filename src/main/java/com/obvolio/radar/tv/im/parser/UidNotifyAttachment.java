/*
 * Custom attachment pairing a content string with a list of user ids, read from the content and
 * uids keys and written back under them. RevokeMessageAttachment inherits all of this handling.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UidNotifyAttachment extends CustomAttachment {

    private String content;
    private List<String> uids;

    public UidNotifyAttachment(String content, List<String> uids) {
        this.content = content;
        this.uids = uids;
    }

    public UidNotifyAttachment() {
    }

    public String getContent() {
        return content;
    }

    public List<String> getUids() {
        return uids;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_UIDS_NOTIFY;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            this.content = data.optString("content");
            // A missing uids key, or one that is not an array, gives an empty list rather than
            // null.
            JSONArray uidsArray = data.optJSONArray("uids");
            List<String> uidsList = new ArrayList<>();
            for (int uidIndex = 0; uidsArray != null && uidIndex < uidsArray.length(); uidIndex++) {
                // If reading an element throws, the catch leaves uids as it was, which is null on
                // a fresh instance, while content is already set.
                uidsList.add(uidsArray.getString(uidIndex));
            }
            this.uids = uidsList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected JSONObject packData() {
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("content", content);
            // The list is wrapped in a new JSONArray, so it serializes as a JSON array.
            dataObject.put("uids", new JSONArray(uids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }
}
