/*
 * Callback for a click on a guest row, giving the view and its position.
 */
package com.obvolio.radar.tv.guest.adapter;

import android.view.View;

public interface OnGuestClickListener {

    void onClick(View v, int position);
}
