package com.obvolio.radar.tv.present.uikit.cache;

/**
 * Result of a TeamManager fetch: success and the result, or false and null.
 */
public interface TeamCallback<T> {
    void onResult(boolean success, T result);
}
