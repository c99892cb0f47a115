/*
 * Gson fills data with the count of waiting contacts. getCount is 0 when the key is missing, and
 * getData is null when the whole data object is missing.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * Answer of getNewContacts: "data.count", how many new contacts (friend requests) wait.
 */
public class NewContactResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * setCount lets code change the count locally without a new reply.
     */
    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
