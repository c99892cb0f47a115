/*
 * Holds one page of member results filled by Gson; the member list is private and reachable only
 * through its getter.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class MemberPage {

    // current page number
    @Expose
    @SerializedName("page")
    public int pageNumber;

    // total available pages
    @Expose
    @SerializedName("totalpage")
    public int totalPages;

    // current page items
    @Expose
    @SerializedName("list")
    private List<MemberBean> members;

    /**
     * Returns null if the JSON lacked a "list" key.
     */
    public List<MemberBean> getMembers() {
        return members;
    }

}
