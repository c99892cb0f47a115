/*
 * Connects TeamMembersActivity's recycler view and letter index fields to views looked up by id in
 * the given root, and clears those fields again on unbind.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.common.ui.liv.LetterIndexView;

public class TeamMembersActivity_ViewBinding<T extends TeamMembersActivity> implements Unbinder {
    protected T target;

    public TeamMembersActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field, if a view is missing or has the wrong
        // type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.livIndex = Utils.findRequiredViewAsType(source, R.id.liv_index, "field 'livIndex'", LetterIndexView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target was already set to null. Each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.livIndex = null;

        this.target = null;
    }
}
