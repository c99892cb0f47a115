/*
 * data wraps a list of strings under array, read as getData().getArray().
 */
package com.obvolio.radar.tv.bean;

import java.util.List;

public class HashTagResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> array;

        public List<String> getArray() {
            return array;
        }

    }
}
