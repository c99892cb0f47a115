package com.obvolio.radar.tv.ui.view.recyclerview;

import android.view.View;

/**
 * A long click on a list item, with the item's position.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
