/*
 * Fills the date header holder's only text field from the inflated row and nulls it on unbind; the
 * id must exist in the layout, and a second unbind throws because the target is already null.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class TrackRecordAdapter$TrackDateHolder_ViewBinding<T extends TrackRecordAdapter.TrackDateHolder> implements Unbinder {
    protected T target;

    public TrackRecordAdapter$TrackDateHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tvDate = null;
        this.target = null;
    }
}
