/*
 * Lightweight ChatItem carrying a title, subtitle, image URL and link URL, whose list view type is
 * its index.
 */
package com.obvolio.radar.tv.im.data;

public class SimpleMessageInfo  implements ChatItem {
    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    private int index;

    public int getIndex() {
        return index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int getItemType() {
        // The index doubles as the view type, so two rows with different indexes get different
        // view types.
        return getIndex();
    }

    @Override
    public boolean isSelected() {
        // Reports selected in every case, and setSelected ignores its argument, so the selection
        // state cannot change.
        return true;
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
