/*
 * ORMLite row of table iab_info with a database-generated id and two String columns. Unlike
 * IabSuccessInfo, it holds no user, signature or delivery state, only an order id and its product.
 */
package com.obvolio.radar.tv.service.iab.save;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An order the app's server created for a store purchase: its order id and product.
 */
@DatabaseTable(tableName = "iab_info")
public class IabInfo {

    /**
     * Generated by the database on insert; it reads 0 until the row is stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "order_id")
    private String orderId;
    @DatabaseField(columnName = "product_id")
    private String productId;

    public int getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
