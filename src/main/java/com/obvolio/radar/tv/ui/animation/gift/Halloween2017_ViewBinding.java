/*
 * ButterKnife binding that fills the five view fields of a Halloween2017 from its inflated layout
 * and clears them on unbind; ButterKnife.bind finds this class by its name. findRequiredViewAsType
 * fails if an id is missing or the view has another type.
 */
package com.obvolio.radar.tv.ui.animation.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class Halloween2017_ViewBinding<T extends Halloween2017> implements Unbinder {
    protected T target;

    public Halloween2017_ViewBinding(T target, View view) {
        this.target = target;

        target.gift = Utils.findRequiredViewAsType(view, R.id.gift, "field 'gift'", ImageView.class);
        target.giftBag = Utils.findRequiredViewAsType(view, R.id.gift_bag, "field 'giftBag'", ImageView.class);
        target.giftLL = Utils.findRequiredViewAsType(view, R.id.gift_ll, "field 'giftLL'", LinearLayout.class);
        target.tvGiftCount = Utils.findRequiredViewAsType(view, R.id.tv_gift_count, "field 'tvGiftCount'", TextView.class);
        target.giftBag1 = Utils.findRequiredViewAsType(view, R.id.gift_bag_pre, "field 'giftBag1'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gift = null;
        target.giftBag = null;
        target.giftLL = null;
        target.tvGiftCount = null;
        target.giftBag1 = null;

        this.target = null;
    }
}
