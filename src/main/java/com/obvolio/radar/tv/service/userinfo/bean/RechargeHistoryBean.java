/*
 * Holds one recharge order: order and product identifiers, two product titles, a numeric status
 * and two long times, each written through a setter with no checks. orderId and payTime have
 * setters but no getters here, so outside this class they show up only in toString.
 */
package com.obvolio.radar.tv.service.userinfo.bean;

public class RechargeHistoryBean {
    private String orderId;
    private String productId, productTitle, productSubTitle;
    private int status;
    private long createTime, payTime;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductSubTitle() {
        return productSubTitle;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    @Override
    public String toString() {
        // Quotes every value, numbers included, so status 2 prints as status='2' and an unset time
        // as createTime='0'; a null string prints as 'null'.
        return "RechargeHistoryBean{" +
                "orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productTitle='" + productTitle + '\'' +
                ", productSubTitle='" + productSubTitle + '\'' +
                ", status='" + status + '\'' +
                ", createTime='" + createTime + '\'' +
                ", payTime='" + payTime + '\'' +
                '}';
    }
}
