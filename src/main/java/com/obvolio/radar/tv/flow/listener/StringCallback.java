/*
 * Single-method callback that hands back one String result.
 */
package com.obvolio.radar.tv.flow.listener;

public interface StringCallback {
    void onResult(String data);
}
