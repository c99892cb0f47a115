/*
 * Callback for a click inside an item, carrying the view, an action code and an arbitrary payload.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onChildClick(View view, int action, Object obj);
}
