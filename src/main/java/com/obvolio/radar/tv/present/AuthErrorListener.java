/*
 * Single-method callback used to report an authentication error to a listener.
 */
package com.obvolio.radar.tv.present;

public interface AuthErrorListener {
    void onAuthError();
}
