/*
 * Single callback that hands a PartnerTaskInfo to its implementer to show as a summary.
 */
package com.obvolio.radar.tv.partner.ui.view;

import com.obvolio.radar.tv.partner.bean.PartnerTaskInfo;

public interface ExchangeView {
    void showSummary(PartnerTaskInfo partnerTaskInfo);
}
