/*
 * The summary sits in a Data object: six integer figures, plus live_time, which is held as text
 * rather than a number.
 */
package com.obvolio.radar.tv.bean;

/**
 * The anchor's last stream: its summary figures.
 */
public class LastStreamInfo extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The getters keep the underscored field names, such as getConsume_lvl for consume_lvl.
     */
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

        public int getStreamer_lvl() {
            return streamer_lvl;
        }

        public int getFollow() {
            return follow;
        }

        public String getLive_time() {
            return live_time;
        }

        public int getCoins() {
            return coins;
        }

        public int getLikes() {
            return likes;
        }

        public int getViews() {
            return views;
        }

    }
}
