/*
 * Gson reads a reply holding one page of gift-sending records into data: the page number, the
 * total page count and the records. Each record has the sender's id, name and level, plus the gift
 * image, the gift message and a combo count. No setters exist, so only Gson writes these fields.
 */
package com.obvolio.radar.tv.bean;

import java.util.List;

public class RoomGiftListResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int page;
        private int totalPage;
        /**
         * The annotation ties this field to the JSON key "list", so renaming the field does not
         * change what gets filled.
         */
        @com.google.gson.annotations.SerializedName("list")
        private List<GiftSendBean> giftSendBeans;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<GiftSendBean> getGiftSendBeans() {
            return giftSendBeans;
        }

    }

    public static class GiftSendBean {
        @com.google.gson.annotations.SerializedName("uid")
        private String userId;
        @com.google.gson.annotations.SerializedName("name")
        private String userName;
        /**
         * The level comes from the JSON key "consumeLevel" and is 0 when the key is missing.
         */
        @com.google.gson.annotations.SerializedName("consumeLevel")
        private int userLevel;
        private String giftImg;
        private String giftMsg;
        private int combo;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public String getGiftImg() {
            return giftImg;
        }

        public String getGiftMsg() {
            return giftMsg;
        }

        public int getCombo() {
            return combo;
        }

    }
}
