/*
 * Tracks a page number and whether more pages may be loaded, optionally capped by a page limit.
 */
package com.obvolio.radar.tv.present.partner;

public class PageCounter {
    /**
     * Starts at 0, so the first nextPage() returns 1 and isFirstPage() then becomes true.
     */
    private int page;
    private int offset = 0;
    private int limit = 0;
    private boolean finished = false;

    private int pageSize = 20;

    private boolean limitSet = false;

    public PageCounter() {}

    public PageCounter(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        limitSet = true;
    }

    /**
     * Without a limit this stays true. With limit 3 it turns false once page reaches 3.
     */
    public boolean hasMore() {
        return !finished && (!limitSet || page < limit);
    }

    /**
     * Zero is accepted, which moves the counter back to before the first page.
     */
    public void setPage(int page) {
        if (page < 0) {
            throw new IllegalArgumentException();
        }
        this.page = page;
    }

    public boolean isFirstPage() {
        return page == 1;
    }

    public int nextPage() {
        return ++page;
    }
}
