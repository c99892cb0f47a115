/*
 * Custom attachment for sharing a live stream. It carries a user id, a display name, an image, a
 * broadcast value and an is_real flag. parseData and packData use the same keys, with one rename:
 * the name field travels as "uname". The setters can change fields after parsing, and packData
 * writes whatever values they hold.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShareAttachment extends CustomAttachment {

    // 分享直播
    private String uid;
    /**
     * Held here as name but serialized under the JSON key "uname".
     */
    private String name;
    private String userimg;
    private String broadcast;
    /**
     * false when the object is built with the no-argument constructor, or when the data has no
     * usable is_real value.
     */
    private boolean is_real;

    public LiveShareAttachment(String uid, String name, String userimg, String broadcast, boolean is_real) {
        this.uid = uid;
        this.name = name;
        this.userimg = userimg;
        this.broadcast = broadcast;
        this.is_real = is_real;
    }

    public LiveShareAttachment() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }


    public boolean is_real() {
        return is_real;
    }

    public void setIs_real(boolean is_real) {
        this.is_real = is_real;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_SHARE_LIVE;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            this.uid = data.optString("uid");
            // Reads "uname", the key packData writes.
            this.name = data.optString("uname");
            this.userimg = data.optString("userimg");
            this.broadcast = data.optString("broadcast");
            // optBoolean returns false for a missing key and also accepts the strings "true" and
            // "false".
            this.is_real = data.optBoolean("is_real");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("uid", uid);
            dataObject.put("uname", name);
            dataObject.put("userimg", userimg);
            dataObject.put("broadcast", broadcast);
            // The boolean is always written, whereas a null string field drops its key.
            dataObject.put("is_real", is_real);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataObject;
    }
}
