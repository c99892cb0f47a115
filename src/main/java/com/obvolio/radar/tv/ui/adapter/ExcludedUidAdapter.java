/*
 * Extends the featured adapter so that opening a hash tag is skipped when the tag equals the
 * stored excludedUid, ignoring case; any other tag goes through the parent's handling.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.View;

import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;

import java.util.List;

public class ExcludedUidAdapter extends FeaturedAdapter {

    private String excludedUid;

    public ExcludedUidAdapter(Context context, View cameraButton,
                              List<FeaturedItemInfo> featuredItemInfo,
                              FeaturedClickListener listener,
                              String excludedUid) {
        super(context, cameraButton, featuredItemInfo, listener);
        this.excludedUid = excludedUid;
    }

    @Override
    protected void openHashTag(String hashTag) {
        // excludedUid must be non-null here, or this comparison throws a NullPointerException.
        if (!excludedUid.equalsIgnoreCase(hashTag)) {
            super.openHashTag(hashTag);
        }
    }
}
