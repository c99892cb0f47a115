package com.obvolio.radar.tv.bean;

/**
 * The anchor's last stream: its summary figures.
 */
public class LastStreamInfo extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int consume_lvl;
        private int streamer_lvl;
        private int follow;
        private String live_time;
        private int coins;
        private int likes;
        private int views;

        public int getConsume_lvl() {
            return consume_lvl;
        }

        public void setConsume_lvl(int consume_lvl) {
            this.consume_lvl = consume_lvl;
        }

        public int getStreamer_lvl() {
            return streamer_lvl;
        }

        public void setStreamer_lvl(int streamer_lvl) {
            this.streamer_lvl = streamer_lvl;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public String getLive_time() {
            return live_time;
        }

        public void setLive_time(String live_time) {
            this.live_time = live_time;
        }

        public int getCoins() {
            return coins;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

    }
}
