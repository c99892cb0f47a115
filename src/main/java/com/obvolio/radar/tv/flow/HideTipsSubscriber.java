/*
 * The subscriber hides a fragment's tips when an item is emitted. onNext casts the item to Long
 * and calls hideTips, which always hides tipsView and hides secondTipsView too if it is not null.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;

import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

class HideTipsSubscriber extends AbstractSubscriber {
    /**
     * Set fragment before any item arrives, or hideTips throws NullPointerException.
     */
    MomentContainerFragment fragment;

    @Override
    public void onNext(Object aLong) {
        // Any item that is not a Long makes this cast throw ClassCastException.
        hideTips((Long) aLong);
    }

    /**
     * Hides the tips; secondTipsView is optional and skipped when null.
     */
    public void hideTips(Long aLong) {
        fragment.tipsView.setVisibility(View.GONE);
        if (fragment.secondTipsView != null) {
            fragment.secondTipsView.setVisibility(View.GONE);
        }
    }
}
