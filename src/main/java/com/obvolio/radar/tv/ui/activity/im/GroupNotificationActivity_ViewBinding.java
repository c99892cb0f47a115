/*
 * Binds the layout's recycler_view to the activity's recyclerView field when ButterKnife.bind
 * runs, and unbind sets it back to null. Because the target is cleared on the first unbind, a
 * second unbind throws IllegalStateException.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.view.View;

import butterknife.Unbinder;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;

public class GroupNotificationActivity_ViewBinding<T extends GroupNotificationActivity> implements Unbinder {

    protected T target;

    public GroupNotificationActivity_ViewBinding(final T target, View view) {
        this.target = target;
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;
        this.target = null;
    }
}
