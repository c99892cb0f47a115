/*
 * The answer's data object holds one string, url, read through getData().getUrl().
 */
package com.obvolio.radar.tv.bean;

public class CheckCashOutResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

    }
}
