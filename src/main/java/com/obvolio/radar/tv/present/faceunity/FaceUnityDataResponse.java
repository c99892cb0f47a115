/*
 * Holds the getPaster reply: the base response fields plus a data block saying whether the sticker
 * panel shows, a version string and the sticker items.
 */
package com.obvolio.radar.tv.present.faceunity;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.faceunity.FuItemBean;

import java.util.List;

/**
 * The getPaster answer: whether the AR sticker panel is shown, and its stickers.
 */
public class FaceUnityDataResponse extends ObvoLioResponse {

    private FaceUnityData data;

    public FaceUnityData getData() {
        return data;
    }

    public void setData(FaceUnityData data) {
        this.data = data;
    }

    public static class FaceUnityData {
        private boolean show;
        private String ver;
        private List<FuItemBean> info;

        public boolean isShow() {
            return show;
        }

        public String getVer() {
            return ver;
        }

        /**
         * info has no default and stays null unless the reply fills it.
         */
        public List<FuItemBean> getInfo() {
            return info;
        }
    }
}
