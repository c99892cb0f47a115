/*
 * Source of the cash-out switch state, delivered as an RxJava Observable.
 */
package com.obvolio.radar.tv.present.verify.remote;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;

import rx.Observable;

public interface CashOutApi {
    Observable<CheckCashOutResponse> getCashOutSwitch();
}
