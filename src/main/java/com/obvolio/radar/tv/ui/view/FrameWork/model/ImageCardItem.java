/*
 * Holds one image card's data: the drawable id and red-dot flag that ImageCardAdapter reads when
 * binding, plus kind, sort order and priority fixed at construction.
 */
package com.obvolio.radar.tv.ui.view.FrameWork.model;

public class ImageCardItem {

    public int imageRes;
    public String url;
    /**
     * Defaults to false until setHasRedDot is called.
     */
    private boolean hasRedDot;

    private int sortOrder;

    private int priority;

    private int kind;


    public ImageCardItem(int kind,int sortOrder, int priority) {
        this.kind = kind;
        this.sortOrder = sortOrder;
        this.priority = priority;
    }


    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getPriority() {
        return priority;
    }

    public void setImageRes(int res) {
        imageRes = res;
    }
}
