/*
 * Callback for a clicked item, giving its View, its position and the data bound there.
 */
package com.obvolio.radar.tv.flow.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position, final Object data);
}
