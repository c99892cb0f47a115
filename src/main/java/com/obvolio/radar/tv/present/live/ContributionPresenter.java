/*
 * Decides which top contributors the view should show again when a fresh ranking list arrives.
 * setTopThree matches each new entry against the previous list by uid through findExisting, asks
 * isBetterPlacement whether it is new or has moved up, calls the view with a 1-based rank for
 * those entries, and then keeps the new list for the next comparison.
 */
package com.obvolio.radar.tv.present.live;

import com.obvolio.radar.tv.present.live.view.ContributionView;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class ContributionPresenter {

    private ContributionView view;
    private List<ContributionBean> contributionBeans;

    public ContributionPresenter(ContributionView view) {
        this.view = view;
    }

    public void setTopThree(List<ContributionBean> beans) {
        LogUtil.log("debug_log", "StreamOnlineChangePresent --> setTheThreeContribution()  mFirstThreeContribution.size() = " + (beans == null ? 0 : beans.size()));
        // Nothing is shown on the first call or after a null list, because contributionBeans is
        // then null; such calls only store the list.
        if (contributionBeans != null && beans != null && beans.size() > 0) {
            // Walks from the last index up, so the view receives rank 3 before rank 1.
            for (int i = beans.size() - 1; i >= 0; i--) {
                ContributionBean contributionBean = beans.get(i);
                if (isBetterPlacement(contributionBean, i)) {
                    view.showContribution(contributionBean, i + 1);
                }
            }
        }
        contributionBeans = beans;
    }

    private boolean isBetterPlacement(ContributionBean bean, int i) {
        ContributionBean first = findExisting(bean);
        // && binds before ||, so a known uid counts only when its score rose and its index fell;
        // e.g. old index 2, new index 0, score 80 to 95 gives true, while the same index or a
        // lower score gives false.
        return first == null || bean.getScore() > first.getScore() && i < contributionBeans.indexOf(first);
    }

    /**
     * Returns the first earlier entry whose uid matches by ==, or null when there is no earlier
     * list or no match.
     */
    private ContributionBean findExisting(ContributionBean bean) {
        if (contributionBeans != null) {
            for (ContributionBean b : contributionBeans) {
                if (b.getUid() == bean.getUid()) {
                    return b;
                }
            }
        }
        return null;
    }


}
