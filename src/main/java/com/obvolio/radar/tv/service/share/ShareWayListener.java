/*
 * Receives the chosen share channel number and the dialog's hideExtras flag.
 */
package com.obvolio.radar.tv.service.share;

public interface ShareWayListener {
    void onShareWaySelected(int shareWay, boolean hideExtras);
}
