/*
 * Holds a key and value pair, set only by the constructor, that travels between Android components
 * as a Parcelable. writeToParcel writes key then value, and the Parcel constructor reads them back
 * in that same order, so the two must stay in step.
 */
package com.obvolio.radar.tv.flow.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra form field (key and value) sent with an upload.
 */
public class ParamItem implements Parcelable {

    private String key;
    private String value;

    public ParamItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    protected ParamItem(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild items and arrays from a Parcel.
     */
    public static final Creator<ParamItem> CREATOR = new Creator<ParamItem>() {
        @Override
        public ParamItem createFromParcel(Parcel in) {
            return new ParamItem(in);
        }

        @Override
        public ParamItem[] newArray(int size) {
            return new ParamItem[size];
        }
    };
}
