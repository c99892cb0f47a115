/*
 * Reports a selection to its implementer as one int, positionRatio.
 */
package com.obvolio.radar.tv.ui.adapter;

public interface PositionCallback {
    void onPositionSelected(int positionRatio);
}
