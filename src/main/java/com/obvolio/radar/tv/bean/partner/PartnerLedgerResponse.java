/*
 * Extends the common ObvoLioResponse with a PartnerLedgerBean payload that Gson maps from the JSON
 * key data.
 */
package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

public class PartnerLedgerResponse extends ObvoLioResponse {
    @SerializedName("data")
    private PartnerLedgerBean data;

    public PartnerLedgerBean getData() {
        return data;
    }

    public void setData(PartnerLedgerBean data) {
        this.data = data;
    }
}
