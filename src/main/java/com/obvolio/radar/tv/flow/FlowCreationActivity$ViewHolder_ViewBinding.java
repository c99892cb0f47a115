/*
 * Binds the hash-tag row's TextView into FlowCreationActivity.ViewHolder.tag on construction and
 * clears it on unbind. Because target is nulled after the first unbind, a second call throws.
 */
package com.obvolio.radar.tv.flow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class FlowCreationActivity$ViewHolder_ViewBinding<T extends FlowCreationActivity.ViewHolder> implements Unbinder {
    protected T target;

    public FlowCreationActivity$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws at bind time if the row layout has no tv_hash_tag view, naming field 'tag' in the
        // message.
        target.tag = Utils.findRequiredViewAsType(source, R.id.tv_hash_tag, "field 'tag'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tag = null;

        this.target = null;
    }
}
