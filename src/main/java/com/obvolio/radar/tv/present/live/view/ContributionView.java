/*
 * Shows one contributor at its 1-based place, as called by ContributionPresenter.
 */
package com.obvolio.radar.tv.present.live.view;

import com.obvolio.radar.tv.service.bean.ContributionBean;

public interface ContributionView {
    void showContribution(ContributionBean bean, int no);
}
