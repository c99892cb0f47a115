/*
 * Connects UpdateGroupNameActivity's name edit field to its view by id, and clears it on unbind.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class UpdateGroupNameActivity_ViewBinding<T extends UpdateGroupNameActivity> implements Unbinder {
    protected T target;

    public UpdateGroupNameActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup fails, naming the field, if the view is missing or is not an EditText.
        target.etGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'etGroupName'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws, since the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etGroupName = null;

        this.target = null;
    }
}
