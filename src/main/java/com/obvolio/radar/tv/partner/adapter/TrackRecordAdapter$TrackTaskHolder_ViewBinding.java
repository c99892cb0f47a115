/*
 * Fills a track task row holder's four required widgets (icon, title, points and time text) from
 * the inflated row and clears them on unbind. The row's background and spacer views are not
 * handled here; the holder looks those up itself and tolerates their absence. A second unbind
 * throws because the target is already null.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class TrackRecordAdapter$TrackTaskHolder_ViewBinding<T extends TrackRecordAdapter.TrackTaskHolder> implements Unbinder {
    protected T target;

    public TrackRecordAdapter$TrackTaskHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.ivMarkIcon = Utils.findRequiredViewAsType(source, R.id.iv_mark_icon, "field 'ivMarkIcon'", ImageView.class);
        target.tvTaskTitle = Utils.findRequiredViewAsType(source, R.id.tv_task_title, "field 'tvTaskTitle'", TextView.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.tvTaskDate = Utils.findRequiredViewAsType(source, R.id.tv_task_date, "field 'tvTaskDate'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivMarkIcon = null;
        target.tvTaskTitle = null;
        target.tvPoint = null;
        target.tvTaskDate = null;
        this.target = null;
    }
}
