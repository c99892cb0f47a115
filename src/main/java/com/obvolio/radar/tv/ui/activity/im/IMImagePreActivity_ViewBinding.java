/*
 * Binds the vp pager of an IMImagePreActivity from the source view and fails if that view is
 * missing. unbind clears the field and the target, so a second unbind throws.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.ProblematicViewPager;

public class IMImagePreActivity_ViewBinding<T extends IMImagePreActivity> implements Unbinder {
    protected T target;

    public IMImagePreActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ProblematicViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vp = null;

        this.target = null;
    }
}
