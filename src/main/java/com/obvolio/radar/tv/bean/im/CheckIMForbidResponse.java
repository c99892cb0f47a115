/*
 * Gson reads the reply into data, and isForbid gives its single flag. setData lets code replace
 * that object. The flag is false when its key is missing, and getData is null when the data object
 * is missing.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

/**
 * Whether the current user is banned from chatting: data.forbid.
 */
public class CheckIMForbidResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean forbid;

        public boolean isForbid() {
            return forbid;
        }

    }
}
