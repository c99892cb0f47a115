/*
 * Holds a user's profile and converts it to and from an org.json JSONObject. fromJson and toJson
 * use the same keys: uid, name, sex, level, image, signature, forceFollow, is_real and
 * streamer_level. real is an int here, read and written under is_real.
 */
package com.obvolio.radar.tv.service.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private int real;
    private String uid;
    private String name;
    private String sex;
    private String image;
    private String signature;
    private int forceFollow;
    private int level;
    private int streamerLevel;

    public int getReal() {
        return real;
    }

    public void setReal(int real) {
        this.real = real;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getForceFollow() {
        return forceFollow;
    }

    public void setForceFollow(int forceFollow) {
        this.forceFollow = forceFollow;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStreamerLevel() {
        return streamerLevel;
    }

    public void setStreamerLevel(int streamerLevel) {
        this.streamerLevel = streamerLevel;
    }

    /**
     * Reads keys in a fixed order with getString and getInt, which throw JSONException on a
     * missing or mistyped key; the exception is only printed, so fields read before the failing
     * key keep their new values and the rest keep their old ones.
     */
    public void fromJson(JSONObject obj) {

        try {

            // E.g. if name is missing, uid is updated and every later field is left as it was.
            setUid(obj.getString("uid"));

            setName(obj.getString("name"));

            setSex(obj.getString("sex"));

            setLevel(obj.getInt("level"));
            setImage(obj.getString("image"));

            setSignature(obj.getString("signature"));
            setForceFollow(obj.getInt("forceFollow"));

            setReal(obj.getInt("is_real"));
            setStreamerLevel(obj.getInt("streamer_level"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the object even when a put throws, since the exception is only printed.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);

            obj.put("name", name);

            obj.put("sex", sex);

            obj.put("image", image);

            obj.put("signature", signature);

            obj.put("level", level);
            obj.put("forceFollow", forceFollow);

            obj.put("is_real", real);
            obj.put("streamer_level", streamerLevel);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
