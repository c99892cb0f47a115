/*
 * Fills StPatrickPot's @BindView fields by looking up each id in the source view and casting it to
 * the field's type; unbind() sets them all back to null. ButterKnife.bind(this) in StPatrickPot
 * uses this class, with the pot view as both target and source.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class StPatrickPot_ViewBinding<T extends StPatrickPot> implements Unbinder {
    protected T target;

    public StPatrickPot_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup uses the required variant, so a missing id or a wrong view type fails here
        // instead of leaving a null field.
        target.mBonusLayout = Utils.findRequiredViewAsType(source, R.id.bonus_layout, "field 'mBonusLayout'", LinearLayout.class);
        target.mBonusHint = Utils.findRequiredViewAsType(source, R.id.bonus_hint, "field 'mBonusHint'", TextView.class);
        target.mRainbow = Utils.findRequiredViewAsType(source, R.id.rainbow_layout, "field 'mRainbow'", ViewGroup.class);
        target.mFrontPot = Utils.findRequiredViewAsType(source, R.id.pot_front, "field 'mFrontPot'", ImageView.class);
        target.mBackPot = Utils.findRequiredViewAsType(source, R.id.pot_back, "field 'mBackPot'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBonusLayout = null;
        target.mBonusHint = null;
        target.mRainbow = null;
        target.mFrontPot = null;
        target.mBackPot = null;

        this.target = null;
    }
}
