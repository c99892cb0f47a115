/*
 * Gson maps the JSON "invite" object to PartnerInviteInfo and reads its "code" string from that
 * object. Both classes implement Serializable, so the nested object can be serialized along with
 * the bean.
 */
package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The partner's invitation: the invite code others enter.
 */
public class PartnerInviteBean implements Serializable {

    /**
     * The JSON key is "invite", not the field name.
     */
    @SerializedName("invite")
    private PartnerInviteInfo partnerInviteInfo;

    public PartnerInviteInfo getPartnerInviteInfo() {
        return partnerInviteInfo;
    }

    /**
     * This inner class must stay Serializable, or serializing the outer bean fails.
     */
    public static class PartnerInviteInfo implements Serializable {
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }
    }
}
