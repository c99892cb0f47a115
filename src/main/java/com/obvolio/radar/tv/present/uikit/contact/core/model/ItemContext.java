package com.obvolio.radar.tv.present.uikit.contact.core.model;

import android.content.Context;

/**
 * What a contact row's view holder may need while binding: the screen's context.
 */
public class ItemContext {

    public final Context context;

    public ItemContext(Context context) {
        this.context = context;
    }
}
