/*
 * Gson reads the reply's data object into pasterData. The object holds a refresh flag, a version
 * string and the list of PasterInfo entries.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import java.util.List;

public class ShortVideoPasterResponse extends ObvoLioResponse {

    /**
     * The JSON key stays "data" even though the field and its getter use the name pasterData.
     */
    @com.google.gson.annotations.SerializedName("data")
    private Data pasterData;

    public Data getPasterData() {
        return pasterData;
    }

    public static class Data {
        private boolean refresh;
        private String ver;
        private List<PasterInfo> info;

        public boolean isRefresh() {
            return refresh;
        }

        public String getVer() {
            return ver;
        }

        public List<PasterInfo> getInfo() {
            return info;
        }

    }
}
