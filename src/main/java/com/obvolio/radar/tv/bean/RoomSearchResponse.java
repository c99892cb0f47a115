package com.obvolio.radar.tv.bean;

import java.util.List;

public class RoomSearchResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<RoomSearchInfo> info;

        public List<RoomSearchInfo> getInfo() {
            return info;
        }

        public void setInfo(List<RoomSearchInfo> info) {
            this.info = info;
        }

    }

    public static class RoomSearchInfo {
        private int uid;
        @com.google.gson.annotations.SerializedName("nickname")
        private String name;
        @com.google.gson.annotations.SerializedName("uname")
        private String userName;
        @com.google.gson.annotations.SerializedName("userimg")
        private String userImg;
        private String signature;
        private int level;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

    }
}
