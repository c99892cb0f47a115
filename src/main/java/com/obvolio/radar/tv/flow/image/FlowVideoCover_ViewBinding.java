/*
 * Connects FlowVideoCover's three annotated image fields to the views with the ids blur_cover,
 * cover and play, and clears them again. The constructor must run after the layout has been
 * inflated into the source view.
 */
package com.obvolio.radar.tv.flow.image;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class FlowVideoCover_ViewBinding<T extends FlowVideoCover> implements Unbinder {
    protected T target;

    public FlowVideoCover_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not an ImageView, naming the
        // field in the message.
        target.ivBlurCover = Utils.findRequiredViewAsType(source, R.id.blur_cover, "field 'ivBlurCover'", ImageView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'ivCover'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.play, "field 'ivPlay'", ImageView.class);
    }

    /**
     * Nulls the fields and drops the target, so a second unbind throws IllegalStateException.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivBlurCover = null;
        target.ivCover = null;
        target.ivPlay = null;

        this.target = null;
    }
}
