package com.obvolio.radar.tv.present.pay.view;

import com.obvolio.radar.tv.present.AuthErrorListener;

/**
 * Pay screen contract; it extends AuthErrorListener, so it can serve as one.
 */
public interface PayView extends AuthErrorListener {

    void showPayProgress(int pos, long duration);

    void onPayFailed();

}
