package com.obvolio.radar.tv.bean;

/**
 * Answer to "positionReport": the switches of the discover and group features for the reported
 * position (1 on, 0 off).
 */
public class PositionReportResponse extends ObvoLioResponse {

    public static class Data {
        private int discover;
        private int group;

        public int getDiscover() {
            return discover;
        }

        public int getGroup() {
            return group;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }
}
