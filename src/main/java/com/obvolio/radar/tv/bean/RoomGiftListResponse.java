package com.obvolio.radar.tv.bean;

import java.util.List;

public class RoomGiftListResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int page;
        private int totalPage;
        @com.google.gson.annotations.SerializedName("list")
        private List<GiftSendBean> giftSendBeans;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<GiftSendBean> getGiftSendBeans() {
            return giftSendBeans;
        }

        public void setGiftSendBeans(List<GiftSendBean> giftSendBeans) {
            this.giftSendBeans = giftSendBeans;
        }

    }

    public static class GiftSendBean {
        @com.google.gson.annotations.SerializedName("uid")
        private String userId;
        @com.google.gson.annotations.SerializedName("name")
        private String userName;
        @com.google.gson.annotations.SerializedName("consumeLevel")
        private int userLevel;
        private String giftImg;
        private String giftMsg;
        private int combo;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public void setGiftImg(String giftImg) {
            this.giftImg = giftImg;
        }

        public String getGiftMsg() {
            return giftMsg;
        }

        public void setGiftMsg(String giftMsg) {
            this.giftMsg = giftMsg;
        }

        public int getCombo() {
            return combo;
        }

        public void setCombo(int combo) {
            this.combo = combo;
        }

    }
}
