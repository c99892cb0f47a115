package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.PartnerAccount;

/**
 * Screen callbacks for acting on one partner account, with BaseView states added.
 */
public interface PartnerActionView extends BaseView {
    void showExchangeInfo(PartnerAccount member);
    void showError(String error);
    void showCoinExchanged(PartnerAccount member);
    void showBuckExchanged(PartnerAccount member);
    void showToast(String msg);
    /** Back to the exchange form itself (no retry prompt over it). */
    void showContent();

}
