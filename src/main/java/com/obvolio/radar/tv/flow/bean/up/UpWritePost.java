/*
 * Holds the fields of a post to write and moves them between components as a Parcelable.
 * generateMap turns the fields into the request parameters for adding a moment. The Parcel
 * constructor and writeToParcel must keep the same field order, or values land in the wrong
 * fields.
 */
package com.obvolio.radar.tv.flow.bean.up;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpWritePost implements Parcelable {
    /**
     * Has no SerializedName and is not put in generateMap's map. It is carried only through the
     * Parcel.
     */
    public String flowId;

    @SerializedName("content")
    public String content;

    @SerializedName("url")
    public String url;

    @SerializedName("location")
    public String location;

    @SerializedName("lat")
    public String lat;

    @SerializedName("lng")
    public String lng;
    @SerializedName("files")
    public ArrayList<String> files;

    public UpWritePost() {
    }

    protected UpWritePost(Parcel in) {
        flowId = in.readString();
        content = in.readString();
        url = in.readString();
        location = in.readString();
        lat = in.readString();
        lng = in.readString();
        files = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flowId);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(location);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeStringList(files);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UpWritePost> CREATOR = new Parcelable.Creator<UpWritePost>() {
        @Override
        public UpWritePost createFromParcel(Parcel in) {
            return new UpWritePost(in);
        }

        @Override
        public UpWritePost[] newArray(int size) {
            return new UpWritePost[size];
        }
    };


    /**
     * Always puts method and type. It also puts content and url even when they are null, since
     * HashMap keeps null values. location, lat and lng are added only when non-null, so an unset
     * location leaves those keys absent. files and flowId never enter the map.
     */
    public Map<String, String> generateMap() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "addMoments");
        map.put("type", "1");
        map.put("content", content);
        map.put("url", url);

        if (location != null) {
            map.put("location", location);
        }
        if (lat != null) {
            map.put("lat", lat);
        }
        if (lng != null) {
            map.put("lng", lng);
        }
        return map;
    }

}
