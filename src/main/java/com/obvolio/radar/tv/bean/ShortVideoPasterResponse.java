package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import java.util.List;

public class ShortVideoPasterResponse extends ObvoLioResponse {

    @com.google.gson.annotations.SerializedName("data")
    private Data pasterData;

    public Data getPasterData() {
        return pasterData;
    }

    public void setPasterData(Data pasterData) {
        this.pasterData = pasterData;
    }

    public static class Data {
        private boolean refresh;
        private String ver;
        private List<PasterInfo> info;

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public List<PasterInfo> getInfo() {
            return info;
        }

        public void setInfo(List<PasterInfo> info) {
            this.info = info;
        }

    }
}
