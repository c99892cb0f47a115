/*
 * Parcelable set of level thresholds for link-mic upgrades: two-link, three-link and max-link
 * levels plus a minimum consumption level. It travels inside UpgradeNotice on a broadcast Intent,
 * so it must round-trip through a Parcel. The Parcel constructor reads the four ints in the order
 * writeToParcel writes them. A new field must be added at the same position in both, or every
 * later value shifts.
 */
package com.obvolio.radar.tv.im.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 升级连麦的权限
 */
public class UpgradeLinkMic implements Parcelable {
    private int twoLinkLevel;
    private int threeLinkLevel;
    private int maxLinkLevel;
    //消费等级最低等级
    private int minLevel;

    public UpgradeLinkMic() {
    }

    protected UpgradeLinkMic(Parcel in) {
        twoLinkLevel = in.readInt();
        threeLinkLevel = in.readInt();
        maxLinkLevel = in.readInt();
        minLevel = in.readInt();
    }

    /**
     * The Parcelable contract requires this public static CREATOR, which Android uses to rebuild
     * instances and arrays from a Parcel.
     */
    public static final Creator<UpgradeLinkMic> CREATOR = new Creator<UpgradeLinkMic>() {
        @Override
        public UpgradeLinkMic createFromParcel(Parcel in) {
            return new UpgradeLinkMic(in);
        }

        @Override
        public UpgradeLinkMic[] newArray(int size) {
            return new UpgradeLinkMic[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(twoLinkLevel);
        parcel.writeInt(threeLinkLevel);
        parcel.writeInt(maxLinkLevel);
        parcel.writeInt(minLevel);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public int getMaxLinkLevel() {
        return maxLinkLevel;
    }

    public void setMaxLinkLevel(int maxLinkLevel) {
        this.maxLinkLevel = maxLinkLevel;
    }

    public int getThreeLinkLevel() {
        return threeLinkLevel;
    }

    public void setThreeLinkLevel(int threeLinkLevel) {
        this.threeLinkLevel = threeLinkLevel;
    }

    public int getTwoLinkLevel() {
        return twoLinkLevel;
    }

    public void setTwoLinkLevel(int twoLinkLevel) {
        this.twoLinkLevel = twoLinkLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UpgradeLinkMic{");
        sb.append("twoLinkLevel=").append(twoLinkLevel);
        sb.append(", threeLinkLevel=").append(threeLinkLevel);
        sb.append(", maxLinkLevel=").append(maxLinkLevel);
        // minLevel is printed under the shorter label min.
        sb.append(", min=").append(minLevel);
        sb.append('}');
        return sb.toString();
    }
}
