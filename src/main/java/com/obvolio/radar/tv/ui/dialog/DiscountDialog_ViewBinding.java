/*
 * ButterKnife binding for DiscountDialog: the constructor looks up the four required TextViews in
 * the source view and assigns them to the dialog's package-visible fields, failing with the
 * field's name if one is missing or of the wrong type. unbind clears those fields and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class DiscountDialog_ViewBinding<T extends DiscountDialog> implements Unbinder {
    protected T target;

    public DiscountDialog_ViewBinding(T target, View source) {

        this.target = target;

        target.tv_hour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
        target.tv_minute = Utils.findRequiredViewAsType(source, R.id.tv_minute, "field 'tv_minute'", TextView.class);
        target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'priceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_hour = null;
        target.tv_minute = null;
        target.tv_second = null;
        target.priceTv = null;

        this.target = null;
    }
}
