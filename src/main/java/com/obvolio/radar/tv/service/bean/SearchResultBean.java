/*
 * Carries one page of room search results: the page number, whether more pages follow, a message
 * and the RoomStatsBean list.
 */
package com.obvolio.radar.tv.service.bean;

import java.util.ArrayList;

public class SearchResultBean {

    /**
     * The fields are public, so page and message, which have only setters, are read directly.
     */
    public int page;
    public boolean hasMore;
    public String message;
    public ArrayList<RoomStatsBean> items;

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<RoomStatsBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<RoomStatsBean> items) {
        this.items = items;
    }
}
