/*
 * ORMLite maps each annotated field to a column of iab_success_info. id is generated by the
 * database on insert, so it has no setter and reads 0 on an object not yet stored. The row keeps
 * everything IabOrderRequest.buildOrderParams sends, so a pending delivery can be reported again
 * from the stored row.
 */
package com.obvolio.radar.tv.service.iab.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A purchase the store confirmed, kept until the app's server has delivered its coins
 * (is_delivery 0 = not yet, 1 = delivered).
 */
@DatabaseTable(tableName = "iab_success_info")
public class IabSuccessInfo implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "uid")
    private String uid;
    @DatabaseField(columnName = "product_id")
    private String productId;
    @DatabaseField(columnName = "order_id")
    private String orderId;
    @DatabaseField(columnName = "data_signature")
    private String dataSignature;
    /**
     * The store's purchase JSON, stored verbatim. dataSignature has to stay paired with this exact
     * text.
     */
    @DatabaseField(columnName = "order_json")
    private String orderJson;
    /**
     * A plain int column with no check, so values other than 0 and 1 can be stored.
     */
    @DatabaseField(columnName = "is_delivery")
    private int isDelivery;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }
}
