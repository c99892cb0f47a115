package com.obvolio.radar.tv.bean;

import java.util.List;

public class FriendRecommendResponse extends ObvoLioResponse {

    private List<FriendRecommendInfo> data;

    public List<FriendRecommendInfo> getData() {
        return data;
    }

    public void setData(List<FriendRecommendInfo> data) {
        this.data = data;
    }

    public static class FriendRecommendInfo {
        private String uid;
        private String name;
        private String userimg;
        private String signature;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserimg() {
            return userimg;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

    }
}
