/*
 * Screen callbacks for the cash-out flow: messages, a progress toggle and the fetched switch
 * result, plus auth errors.
 */
package com.obvolio.radar.tv.present.verify.view;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface CashOutView extends AuthErrorListener {
    void showMessage(String msg);
    void showProgress(boolean active);
    void showCashOutSwitch(CheckCashOutResponse response);
}
