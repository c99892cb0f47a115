/*
 * Video is a parcelable media item that extends Image with its own path, thumbnail path, preview
 * path and duration. writeToParcel writes the inherited fields first and then thumbnailPath, path,
 * previewPath and duration, and the Parcel constructor reads them back in that same order.
 * getMediaType returns 2, and the preview screen checks for that value before casting an Image to
 * Video and reading its duration.
 */
package me.nereo.multi_image_selector.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Video extends Image {

    private String path;
    private String thumbnailPath;
    private int duration;
    private String previewPath;

    public Video(String path, String name, long time) {
        super(path, name, time);
        this.name = name;
        this.time = time;
        this.path = path;
    }

    /**
     * Reads must stay in the order writeToParcel writes. Reordering either side shifts every
     * following value.
     */
    public Video(Parcel in) {
        super(in);
        thumbnailPath = in.readString();
        path = in.readString();
        previewPath = in.readString();
        duration = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getMediaType() {
        // The preview screen compares against 2 to decide whether to cast to Video and apply its
        // duration rules.
        return 2;
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailPath);
        dest.writeString(path);
        dest.writeString(previewPath);
        dest.writeInt(duration);
    }


}
