/*
 * Receives a page of ledger data or an error with its code. Auth errors come through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.partner.view;

import com.obvolio.radar.tv.bean.partner.PartnerLedgerBean;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface PartnerLedgerView  extends AuthErrorListener {

    void showLedger(PartnerLedgerBean data);

    void showError(Throwable throwable, String code);
}
