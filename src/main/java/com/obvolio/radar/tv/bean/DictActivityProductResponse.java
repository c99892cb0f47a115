/*
 * Wraps a DiscountProductBean payload for an activity product reply.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.service.bean.DiscountProductBean;

public class DictActivityProductResponse extends ObvoLioResponse {

    private DiscountProductBean data;

    public DiscountProductBean getData() {
        return data;
    }

    public void setData(DiscountProductBean data) {
        this.data = data;
    }

    /**
     * Builds a one-line debug string; a null data prints as "null" because StringBuffer.append
     * writes that text for a null object.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DictActivityProductResponse{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
