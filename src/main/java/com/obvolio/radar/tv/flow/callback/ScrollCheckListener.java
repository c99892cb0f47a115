/*
 * Lets a component be handed a ScrollChecker to consult later.
 */
package com.obvolio.radar.tv.flow.callback;

public interface ScrollCheckListener {
    void setScrollChecker(ScrollChecker checker);
}
