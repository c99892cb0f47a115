/*
 * Holds one store product's id, title, subtitle, price and price description as strings, with
 * plain accessors and a debug string.
 */
package com.obvolio.radar.tv.service.bean;

public class StoreProductBean {
    private String pid;
    private String title;
    private String priceDescription;
    private String subTitle;
    /**
     * Kept as text, so the price shows exactly as the setter received it, with no parsing or
     * formatting here.
     */
    private String price;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Lists pid, title, priceDescription and subTitle but leaves out price.
        return "StoreProductBean{" +
                "pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }
}
