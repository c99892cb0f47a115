/*
 * Parcelable level-up notice holding the new level, the previous level, a type code and the nested
 * UpgradeLinkMic thresholds. UserUPdateAttachment builds one for each parsed update and puts it on
 * the level-up broadcast Intent as the user_level_bean extra. The Parcel constructor reads fields
 * in the order writeToParcel writes them, with linkMic last, so both must change together.
 */
package com.obvolio.radar.tv.im.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeNotice implements Parcelable {
    //当前升级等级
    private int level;
    //上一次等级
    private int lastLevel;
    //2 消费等级 6 主播等级
    private int type;

    /**
     * UserUPdateAttachment always sets a non-null instance here, though its thresholds stay 0 when
     * the message has no linkMic.
     */
    private UpgradeLinkMic linkMic;

    public UpgradeNotice() {
    }

    protected UpgradeNotice(Parcel in) {
        level = in.readInt();
        lastLevel = in.readInt();
        type = in.readInt();
        // The class loader lets Parcel find UpgradeLinkMic's CREATOR. A null written by
        // writeParcelable reads back as null.
        linkMic = in.readParcelable(UpgradeLinkMic.class.getClassLoader());
    }

    public static final Creator<UpgradeNotice> CREATOR = new Creator<UpgradeNotice>() {
        @Override
        public UpgradeNotice createFromParcel(Parcel in) {
            return new UpgradeNotice(in);
        }

        @Override
        public UpgradeNotice[] newArray(int size) {
            return new UpgradeNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(level);
        parcel.writeInt(lastLevel);
        parcel.writeInt(type);
        // The flags are passed through unchanged to the nested parcelable.
        parcel.writeParcelable(linkMic, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLastLevel() {
        return lastLevel;
    }

    public void setLastLevel(int lastLevel) {
        this.lastLevel = lastLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UpgradeLinkMic getLinkMic() {
        return linkMic;
    }

    public void setLinkMic(UpgradeLinkMic linkMic) {
        this.linkMic = linkMic;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UpgradeNotice{");
        sb.append("level=").append(level);
        sb.append(", lastLevel=").append(lastLevel);
        sb.append(", type=").append(type);
        sb.append(", linkMic=").append(linkMic);
        sb.append('}');
        return sb.toString();
    }
}
