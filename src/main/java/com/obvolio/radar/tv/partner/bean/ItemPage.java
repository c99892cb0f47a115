/*
 * Holds one page of item results that Gson fills from the "page", "totalpage" and "list" keys,
 * read back through getters.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class ItemPage {

    @Expose
    @SerializedName("page")
    public int pageNumber;

    @Expose
    @SerializedName("totalpage")
    public int totalPages;

    @Expose
    @SerializedName("list")
    private List<ItemBean> items;


    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Null when the JSON has no "list" key, since the field has no initializer.
     */
    public List<ItemBean> getItems() {
        return items;
    }

}
