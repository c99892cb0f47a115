/*
 * Carries a post being composed across Android components as a Parcelable. The post holds an image
 * list or a video, along with location, text and author fields. Each public constructor sets mType
 * from the kind of media it is given. The Parcel constructor and writeToParcel must read and write
 * fields in exactly the same order, because a Parcel holds no field names.
 */
package com.obvolio.radar.tv.flow.bean.up;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FlowContentHolder implements Parcelable {

    public static int TYPE_IMAGE = 0;
    public static int TYPE_VIDEO = 1;

    public String tempID;

    public List<String> mImages;
    public String mVideo;
    public String mVideoThumbnail;
    /**
     * Defaults to TYPE_VIDEO. Both public constructors overwrite it, and the Parcel constructor
     * reads it back.
     */
    public int mType = TYPE_VIDEO;
    public String mLocation;
    public String mLat;
    public String mLng;
    public String mFlowText;

    public String mUserName;
    public String mNickname;
    public String mUid;
    public int isReal;
    public int startFrom;

    public FlowContentHolder(String video) {
        mType = TYPE_VIDEO;
        mVideo = video;
    }

    public FlowContentHolder(List<String> images) {
        mType = TYPE_IMAGE;
        mImages = images;
    }

    /**
     * Reads fields in the order writeToParcel writes them. mUid comes before mUserName and
     * mNickname comes last, which differs from the declaration order.
     */
    protected FlowContentHolder(Parcel in) {
        tempID = in.readString();
        // createStringArrayList returns null when a null list was written. For example, a holder
        // built from a video keeps mImages null after a round trip.
        mImages = in.createStringArrayList();
        mVideo = in.readString();
        mVideoThumbnail = in.readString();
        mType = in.readInt();
        mLocation = in.readString();
        mLat = in.readString();
        mLng = in.readString();
        mFlowText = in.readString();
        mUid = in.readString();
        mUserName = in.readString();
        isReal = in.readInt();
        startFrom = in.readInt();
        mNickname = in.readString();
    }

    public static final Creator<FlowContentHolder> CREATOR = new Creator<FlowContentHolder>() {
        @Override
        public FlowContentHolder createFromParcel(Parcel in) {
            return new FlowContentHolder(in);
        }

        @Override
        public FlowContentHolder[] newArray(int size) {
            return new FlowContentHolder[size];
        }
    };

    /**
     * Sets all three location fields together, and passing nulls clears them.
     */
    public void setLocation(String location, String lat, String lng) {
        mLocation = location;
        mLat = lat;
        mLng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tempID);
        dest.writeStringList(mImages);
        dest.writeString(mVideo);
        dest.writeString(mVideoThumbnail);
        dest.writeInt(mType);
        dest.writeString(mLocation);
        dest.writeString(mLat);
        dest.writeString(mLng);
        dest.writeString(mFlowText);
        dest.writeString(mUid);
        dest.writeString(mUserName);
        dest.writeInt(isReal);
        dest.writeInt(startFrom);
        dest.writeString(mNickname);
    }
}
