package com.obvolio.radar.tv.present.verify.remote;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;

import rx.b_2;

/**
 * Remote source for the cash-out switch state shown by CashOutView.
 */
public interface CashOutApi {
    b_2<CheckCashOutResponse> getCashOutSwitch();
}
