/*
 * Binds and clears LabelViewHolder's label view. The constructor finds tv_label in the row and
 * fails if it is missing or is not a TextView. unbind nulls the field and the target, and throws
 * if called a second time.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class RvTeamMemberAdapter$LabelViewHolder_ViewBinding<T extends RvTeamMemberAdapter.LabelViewHolder> implements Unbinder {
    protected T target;

    public RvTeamMemberAdapter$LabelViewHolder_ViewBinding(T t, View view) {
        this.target = t;
        t.tvLabel = Utils.findRequiredViewAsType(view, R.id.tv_label, "field 'tvLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.tvLabel = null;
        this.target = null;
    }
}
