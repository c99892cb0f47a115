/*
 * Binds EasterGift's view fields to views in its inflated layout and clears them on unbind;
 * ButterKnife.bind in EasterGift finds this class by its name. The constructor fills every field
 * at once, and unbind may run only once.
 */
package com.obvolio.radar.tv.ui.animation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class EasterGift_ViewBinding<T extends EasterGift> implements Unbinder {
    protected T target;

    public EasterGift_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if an id is missing or the view has
        // another type, so a layout lacking any of these views fails at bind time.
        target.egg1 = Utils.findRequiredViewAsType(source, R.id.iv_egg_1, "field 'egg1'", ImageView.class);
        target.egg2 = Utils.findRequiredViewAsType(source, R.id.iv_egg_2, "field 'egg2'", ImageView.class);
        target.eggShadow1 = Utils.findRequiredViewAsType(source, R.id.iv_egg_shadow_1, "field 'eggShadow1'", ImageView.class);
        target.eggShadow2 = Utils.findRequiredViewAsType(source, R.id.iv_egg_shadow_2, "field 'eggShadow2'", ImageView.class);
        target.rabbit = Utils.findRequiredViewAsType(source, R.id.iv_rabbit, "field 'rabbit'", ImageView.class);
        target.letter = Utils.findRequiredViewAsType(source, R.id.tv_letter, "field 'letter'", TextView.class);
        target.hammer = Utils.findRequiredViewAsType(source, R.id.iv_hammer, "field 'hammer'", ImageView.class);
        target.intactEgg = Utils.findRequiredViewAsType(source, R.id.iv_egg_no_line, "field 'intactEgg'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.egg1 = null;
        target.egg2 = null;
        target.eggShadow1 = null;
        target.eggShadow2 = null;
        target.rabbit = null;
        target.letter = null;
        target.hammer = null;
        target.intactEgg = null;

        // Dropping the target reference lets a later call detect that the bindings are already
        // cleared.
        this.target = null;
    }
}
