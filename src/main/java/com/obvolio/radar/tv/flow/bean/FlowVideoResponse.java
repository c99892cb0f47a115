package com.obvolio.radar.tv.flow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the video upload host: whether it was stored, and the video and cover urls.
 */
public class FlowVideoResponse {

    @SerializedName("state")
    private boolean state;

    @SerializedName("data")
    private Data data;

    /** The uploaded video and its cover picture. */
    public static class Data {
        @SerializedName("video")
        private String video;

        @SerializedName("image")
        private String image;

        @SerializedName("w")
        private int imageWidth;

        @SerializedName("h")
        private int imageHeight;

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }
    }

    public boolean isState() {
        return state;
    }

    public Data getData() {
        return data;
    }

}
