package com.obvolio.radar.tv.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Countries grouped under their index letter, in the server's order.
 */
public class CountryResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private LinkedHashMap<String, List<Country>> array;

        public LinkedHashMap<String, List<Country>> getArray() {
            return array;
        }

    }
}
