/*
 * Callback reporting whether a share succeeded or failed.
 */
package com.obvolio.radar.tv.service.share;

public interface ShareResultListener {
    void onShareSuccess();

    void onShareFailed();

}
