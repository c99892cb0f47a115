/*
 * Answers whether some content can still scroll upward.
 */
package com.obvolio.radar.tv.flow.callback;

public interface ScrollChecker {
    boolean canScrollUp();
}
