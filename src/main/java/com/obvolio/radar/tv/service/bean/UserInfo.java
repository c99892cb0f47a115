/*
 * Maps a user record from JSON through Gson's SerializedName keys, such as is_real for real and
 * userimg for userImg, and exposes the fields through getters. Only uid has a setter. Identity
 * rests on the uid alone, through equals and hashCode.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("age")
    private int age;
    @SerializedName("city")
    private String city;
    @SerializedName("is_real")
    private boolean real;
    @SerializedName("name")
    private String name;
    @SerializedName("sex")
    private String sex;
    @SerializedName("signature")
    private String signature;
    @SerializedName("uid")
    private String uid;
    @SerializedName("userimg")
    private String userImg;
    /**
     * Has no SerializedName, so Gson matches it under its own field name; it starts false.
     */
    private boolean visible = false;

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public boolean isReal() {
        return this.real;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public String getUserImg() {
        return userImg;
    }

    /**
     * Two users are equal when their uids match, including when both are null; all other fields
     * are ignored. A FeaturedItemInfo with the same uid is equal too, as FeaturedItemInfo.equals
     * holds the other way round.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof UserInfo) {
            UserInfo otherUserInfo = (UserInfo) obj;
            // When the uids differ, control falls through to the FeaturedItemInfo test and then
            // returns false.
            if (TextUtils.equals(otherUserInfo.getUid(), this.getUid())) {
                return true;
            }
        }
        if (obj instanceof FeaturedItemInfo) {
            return TextUtils.equals(((FeaturedItemInfo) obj).getUid(), this.getUid());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0, in line with equals treating two null uids as equal.
        return uid == null ? 0 : uid.hashCode();
    }
}
