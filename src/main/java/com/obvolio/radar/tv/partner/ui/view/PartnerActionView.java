package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.PartnerAccount;

/**
 * Screen callbacks for acting on one partner account, with BaseView states added.
 */
public interface PartnerActionView extends BaseView {
    void showMemberDetail(PartnerAccount member);
    void showError(String error);
    void removeMember(PartnerAccount member);
    void updateMember(PartnerAccount member);
    void showToast(String msg);
    /** Back to the exchange form itself (no retry prompt over it). */
    void showContent();

}
