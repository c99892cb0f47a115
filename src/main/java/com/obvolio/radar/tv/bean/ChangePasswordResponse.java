/*
 * The answer's data object holds a single integer, ret, read through getData().getRet().
 */
package com.obvolio.radar.tv.bean;

public class ChangePasswordResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int ret;

        public int getRet() {
            return ret;
        }

    }
}
