/*
 * Gson reads a search reply into data, and data.info holds the matching RoomSearchInfo entries.
 * Each entry carries a numeric uid, two name strings, an image string, a signature and a level.
 * getData returns null when the reply has no data object.
 */
package com.obvolio.radar.tv.bean;

import java.util.List;

public class RoomSearchResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RoomSearchInfo> info;

        public List<RoomSearchInfo> getInfo() {
            return info;
        }

    }

    public static class RoomSearchInfo {
        private int uid;
        /**
         * This field is filled from the JSON key "nickname", so getName returns the nickname.
         */
        @com.google.gson.annotations.SerializedName("nickname")
        private String name;
        /**
         * This field is filled from "uname". It is a different value from getName, so keep the two
         * apart.
         */
        @com.google.gson.annotations.SerializedName("uname")
        private String userName;
        /**
         * The image string comes from the lower-case key "userimg".
         */
        @com.google.gson.annotations.SerializedName("userimg")
        private String userImg;
        private String signature;
        private int level;

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getSignature() {
            return signature;
        }

        public int getLevel() {
            return level;
        }

    }
}
