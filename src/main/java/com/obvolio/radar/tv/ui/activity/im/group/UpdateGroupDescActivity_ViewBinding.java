/*
 * Binds the description field of UpdateGroupDescActivity. The constructor looks up et_group_desc
 * in the source view as an EditText and fails if it is missing. unbind nulls the field and the
 * target, and throws if called again after that.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class UpdateGroupDescActivity_ViewBinding<T extends UpdateGroupDescActivity> implements Unbinder {
    protected T target;

    public UpdateGroupDescActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.etGroupDesc = Utils.findRequiredViewAsType(source, R.id.et_group_desc, "field 'etGroupDesc'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.etGroupDesc = null;

        this.target = null;
    }
}
