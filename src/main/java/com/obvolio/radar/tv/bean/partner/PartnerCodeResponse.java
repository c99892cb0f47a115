package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.io.Serializable;

/**
 * The answer to using a partner's invite code. data.ret tells whether the code was taken; if so
 * the partner (uid, name) and the coins given, else data.code says why not (1001..1005).
 */
public class PartnerCodeResponse extends ObvoLioResponse implements Serializable {

    @SerializedName("data")
    private PartnerCodeBean data;

    public PartnerCodeBean getData() {
        return data;
    }

    public static class PartnerCodeBean implements Serializable {
        @SerializedName("ret")
        private boolean ret;
        @SerializedName("code")
        private int code;
        @SerializedName("uid")
        private String uid;
        @SerializedName("name")
        private String name;
        @SerializedName("coin")
        private int coin;

        public boolean isRet() {
            return ret;
        }

        public int getCode() {
            return code;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public int getCoin() {
            return coin;
        }
    }
}
