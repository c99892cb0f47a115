/*
 * Plain holder for one video tile: uid, surface, status and volume are public fields set by the
 * constructor, while type, user name and the count flag go through accessors;
 * SmallVideoViewAdapter swaps mView and type on an existing instance instead of making a new one.
 */
package io.agora.openlive.model;

import android.view.SurfaceView;

/**
 * One tile of the co-host video: the uid, its surface, and the tile type (1 countdown before the
 * link, 2 linked).
 */
public class VideoViewInfo {
    public int mUid;
    public SurfaceView mView;
    public int mStatus;
    public int mVolume;
    private int type;
    private String userName;
    private boolean showCount;

    public VideoViewInfo(int uid, SurfaceView view, int status, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status;
        this.mVolume = volume;
    }

    public int getmUid() {
        return mUid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    @Override
    public String toString() {
        // Masked to unsigned, so a uid above Integer.MAX_VALUE prints as its positive value: -1
        // prints 4294967295.
        return "VideoViewInfo{" + (mUid & 0xFFFFFFFFL) + ", " + mView + ", " + type + "}";
    }
}
