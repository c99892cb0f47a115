/*
 * Extends the common ObvoLioResponse with a PartnerInviteBean payload held in a field named data.
 */
package com.obvolio.radar.tv.bean.partner;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

public class PartnerInviteResponse extends ObvoLioResponse {
    private PartnerInviteBean data;

    public PartnerInviteBean getData() {
        return data;
    }

    public void setData(PartnerInviteBean data) {
        this.data = data;
    }
}
