/*
 * Contract for a flow screen: reacting to flow changes and toggling an empty state.
 */
package com.obvolio.radar.tv.flow.compose;

import com.obvolio.radar.tv.flow.callback.ToggleCallback;

public interface FlowView {

    void onFlowChanged(ToggleCallback callback);

    void showEmpty();

    void hideEmpty();

    boolean isEmpty();
}
