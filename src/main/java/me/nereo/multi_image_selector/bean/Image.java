/*
 * Holds one picture's path, name and time and carries it between screens as a Parcelable; its
 * identity is the file path alone.
 */
package me.nereo.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A picture on the device that the selector lists: its file, name and time.
 */
public class Image implements Parcelable {

    public String filePath;
    public String name;
    public long time;

    public Image(String filePath, String name, long time) {
        this.filePath = filePath;
        this.name = name;
        this.time = time;
    }

    /**
     * Reads in the order writeToParcel writes (path, name, time); changing one order without the
     * other mixes up the fields.
     */
    protected Image(Parcel in) {
        filePath = in.readString();
        name = in.readString();
        time = in.readLong();
    }

    public String getFilePath() {
        return filePath;
    }

    /** 1 for a picture; a video says 2. */
    public int getMediaType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        return TextUtils.equals(filePath, ((Image) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(name);
        dest.writeLong(time);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
