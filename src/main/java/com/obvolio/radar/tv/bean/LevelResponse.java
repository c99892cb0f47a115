/*
 * Carries a user's level data from the reply's "data" object, bound by Gson through
 * @SerializedName keys. LevelInfo holds a plain level track (lvl, exp, level_exp, next_exp,
 * next_coin) and a streamer track (streamer_lvl, streamer_exp, streamer_next_exp,
 * streamer_next_coin), plus like, favorites and follower counts and a streamer description. All
 * numbers are ints, so absent keys read as 0 rather than null.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

public class LevelResponse extends ObvoLioResponse {

    /**
     * Public and also exposed through getData and setData, so both reach the same object.
     */
    @SerializedName("data")
    public LevelInfo data;

    public LevelInfo getData() {
        return data;
    }

    public void setData(LevelInfo data) {
        this.data = data;
    }

    public static class LevelInfo {

        @SerializedName("lvl")
        private int lvl;

        @SerializedName("exp")
        private int exp;

        /**
         * Stored exactly as sent; nothing in this class derives progress from exp, level_exp and
         * next_exp.
         */
        @SerializedName("level_exp")
        private int levelExp;

        @SerializedName("next_exp")
        private int nextExp;

        @SerializedName("next_coin")
        private int nextCoin;

        @SerializedName("streamer_lvl")
        private int streamerLvl;

        @SerializedName("streamer_exp")
        private int streamerExp;

        @SerializedName("like")
        private int like;

        @SerializedName("favorites")
        private int favorites;

        @SerializedName("follower")
        private int follower;

        @SerializedName("streamer_next_exp")
        private int streamerNextExp;

        @SerializedName("streamer_next_coin")
        private int streamerNextCoin ;

        /**
         * The only String in LevelInfo; unlike the int fields it stays null when the key is
         * missing.
         */
        @SerializedName("streamer_desc")
        private String streamerDesc;



        /**
         * None of these accessors validate or clamp, so negative or out-of-range values pass
         * through unchanged.
         */
        public int getLvl() {
            return lvl;
        }

        public void setLvl(int lvl) {
            this.lvl = lvl;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getLevelExp() {
            return levelExp;
        }

        public void setLevelExp(int levelExp) {
            this.levelExp = levelExp;
        }

        public int getNextExp() {
            return nextExp;
        }

        public void setNextExp(int nextExp) {
            this.nextExp = nextExp;
        }

        public int getNextCoin() {
            return nextCoin;
        }

        public void setNextCoin(int nextCoin) {
            this.nextCoin = nextCoin;
        }

        public int getStreamerLvl() {
            return streamerLvl;
        }

        public void setStreamerLvl(int streamerLvl) {
            this.streamerLvl = streamerLvl;
        }

        public int getStreamerExp() {
            return streamerExp;
        }

        public void setStreamerExp(int streamerExp) {
            this.streamerExp = streamerExp;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getFavorites() {
            return favorites;
        }

        public void setFavorites(int favorites) {
            this.favorites = favorites;
        }

        public int getFollower() {
            return follower;
        }

        public void setFollower(int follower) {
            this.follower = follower;
        }

        public int getStreamerNextExp() {
            return streamerNextExp;
        }

        public void setStreamerNextExp(int streamerNextExp) {
            this.streamerNextExp = streamerNextExp;
        }

        public int getStreamerNextCoin() {
            return streamerNextCoin;
        }

        public void setStreamerNextCoin(int streamerNextCoin) {
            this.streamerNextCoin = streamerNextCoin;
        }

        public String getStreamerDesc() {
            return streamerDesc;
        }

        public void setStreamerDesc(String streamerDesc) {
            this.streamerDesc = streamerDesc;
        }
    }
}
