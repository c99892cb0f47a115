/*
 * Callback contract for item clicks, long clicks and selection, each identified by adapter
 * position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

public interface OnItemActionListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
    void onSelected(int position);
}
