/*
 * Reports the end of a load as either success or failure, each with a flag and a message.
 */
package com.obvolio.radar.tv.flow.callback;

public interface LoadCallback {
    void onSuccess(boolean flag, String message);

    void onFailure(boolean flag, String message);
}
