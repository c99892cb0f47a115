/*
 * Models a paged viewer list as Gson reads it. The outer response holds ViewerListData, which
 * carries the page, totalpage, total and a list of ViewerBean entries. Each ViewerBean keeps raw
 * int flags and two StreamerLevelBean objects, and isFollow and isReal turn the flags into
 * booleans by comparing them with 1. The paging values are stored as received, with no check that
 * page stays within totalpage.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.util.List;

public class ViewerListResponse extends ObvoLioResponse {

    /**
     * Stays null when the JSON has no data key, so callers of getData need a null check before
     * reading the paging fields.
     */
    @SerializedName("data")
    private ViewerListData data;

    public ViewerListData getData() {
        return data;
    }

    public void setData(ViewerListData data) {
        this.data = data;
    }

    public static class ViewerListData {

        @SerializedName("page")
        private int page;
        @SerializedName("totalpage")
        private int totalPage;
        @SerializedName("total")
        private int total;
        /**
         * The key "list" maps to viewerList. The field is null when the key is absent and an empty
         * list when the server sends [].
         */
        @SerializedName("list")
        private List<ViewerBean> viewerList;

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

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ViewerBean> getViewerList() {
            return viewerList;
        }

        public void setViewerList(List<ViewerBean> viewerList) {
            this.viewerList = viewerList;
        }

    }

    public static class ViewerBean {

        @SerializedName("uid")
        private String uid;
        @SerializedName("userimg")
        private String userImg;
        @SerializedName("name")
        private String name;
        /**
         * The JSON key level is read into consumeLevel, not into a field named level, and it uses
         * the same StreamerLevelBean type as streamer_level.
         */
        @SerializedName("streamer_level")
        private StreamerLevelBean streamerLevel;
        @SerializedName("level")
        private StreamerLevelBean consumeLevel;
        @SerializedName("is_real")
        private int isReal;
        /**
         * The key here is camelCase isFollow, while PeriodRankBean reads is_follow, so the two
         * beans expect different keys.
         */
        @SerializedName("isFollow")
        private int isFollow;
        /**
         * The key ranking maps to rank. It becomes 0 when missing, which is the same value an
         * unranked entry would show.
         */
        @SerializedName("ranking")
        private int rank;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public StreamerLevelBean getConsumeLevel() {
            return consumeLevel;
        }

        public void setConsumeLevel(StreamerLevelBean consumeLevel) {
            this.consumeLevel = consumeLevel;
        }

        public StreamerLevelBean getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(StreamerLevelBean streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsReal() {
            return isReal;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Only exactly 1 counts as following. A value of 0 or 2, or a missing key (stored as 0),
         * gives false.
         */
        public boolean isFollow(){
          return  isFollow ==1 ;
        }

        /**
         * Follows the same rule: true only when is_real is exactly 1.
         */
        public boolean isReal(){
            return  isReal == 1;
        }
    }
}
