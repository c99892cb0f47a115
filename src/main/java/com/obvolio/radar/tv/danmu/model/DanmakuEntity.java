/*
 * Carries one danmaku's data (sender avatar URL, nickname, badge, type, text and an optional
 * bitmap) and can be sent through a Parcel. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, because values are read back by position. The bitmap is not
 * written, so a copy created from a Parcel always has a null image and shows no gift image.
 */
package com.obvolio.radar.tv.danmu.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹幕
 */
public class DanmakuEntity implements Parcelable {

    private String avatarUrl;
    private String nickname;
    private String badge;

    /**
     * priority and duration have no accessors; they are set only when read back from a Parcel and
     * stay 0 otherwise.
     */
    private int priority;
    private int duration;
    private int type;
    private String content;
    private Bitmap image;

    /**
     * Leaves type at 0, which DanmakuHelper builds as a text-only item unless setType(1) is
     * called.
     */
    public DanmakuEntity() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.nickname);
        dest.writeString(this.badge);
        dest.writeInt(this.priority);
        dest.writeInt(this.duration);
        dest.writeInt(this.type);
        dest.writeString(this.content);
    }

    protected DanmakuEntity(Parcel in) {
        this.avatarUrl = in.readString();
        this.nickname = in.readString();
        this.badge = in.readString();
        this.priority = in.readInt();
        this.duration = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
    }

    /**
     * Android uses this to recreate instances from a Parcel through the protected constructor.
     */
    public static final Creator<DanmakuEntity> CREATOR = new Creator<DanmakuEntity>() {
        @Override
        public DanmakuEntity createFromParcel(Parcel source) {
            return new DanmakuEntity(source);
        }

        @Override
        public DanmakuEntity[] newArray(int size) {
            return new DanmakuEntity[size];
        }
    };
}
