package com.obvolio.radar.tv.gift.data;

import java.util.List;

/**
 * The gift dictionary: its version and the gifts. Not successful when the reply carried no
 * dictionary.
 */
public class GiftData {

    private boolean success;
    private String version;
    private List<GiftItemInfo> giftItems;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<GiftItemInfo> getGiftItems() {
        return giftItems;
    }

    public void setGiftItems(List<GiftItemInfo> giftItems) {
        this.giftItems = giftItems;
    }
}
