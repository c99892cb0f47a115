/*
 * Gson model of a splash-ad response: the JSON array under data becomes a list of Ad entries. Each
 * Ad carries its server fields plus fileUrl and lastShowTime, which have no @Expose mark. With a
 * Gson built to exclude fields lacking @Expose, those two are skipped in both reading and writing
 * while the rest are handled.
 */
package com.obvolio.radar.tv.bean.splash;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.List;

public class SplashAd extends ObvoLioResponse {

    /**
     * The JSON key data maps to this list; it stays null when the key is absent.
     */
    @SerializedName("data")
    private List<Ad> mAds;

    public List<Ad> getAds() {
        return mAds;
    }

    public void setAds(List<Ad> ads) {
        mAds = ads;
    }

    /**
     * One ad entry; type is kept as a string, so it is matched against the TYPE_ constants by
     * value.
     */
    public static class Ad {

        public static final String TYPE_ONCE_PER_VERSION = "1"; //first show after the app version has been upgraded
        /**
         * Compare type with these by equals, not by ==, since they are strings.
         */
        public static final String TYPE_ONCE_PER_DAY = "2";
        @Expose
        @SerializedName("launch_screen_id")
        private String launchScreenId;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * A missing seconds key reads as 0.
         */
        @Expose
        @SerializedName("seconds")
        private int seconds;
        @Expose
        @SerializedName("image_url")
        private String imageUrl;
        @Expose
        @SerializedName("redirect_url")
        private String redirectUrl;
        @SerializedName("fileUrl")
        private String fileUrl;
        /**
         * Held as a long and 0 until set.
         */
        @SerializedName("lastShowTime")
        private long lastShowTime;

        public String getLaunchScreenId() {
            return launchScreenId;
        }

        public void setLaunchScreenId(String launchScreenId) {
            this.launchScreenId = launchScreenId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public long getLastShowTime() {
            return lastShowTime;
        }

        public void setLastShowTime(long time) {
            lastShowTime = time;
        }
    }
}
