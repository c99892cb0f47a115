/*
 * Binds LocalGroupSettingActivity's two avatar ImageViews by id from the given root view, throwing
 * if either is absent or not an ImageView; unbind nulls both fields and drops the target.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class LocalGroupSettingActivity_ViewBinding<T extends LocalGroupSettingActivity> implements Unbinder {
    protected T target;

    public LocalGroupSettingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivAvatarBg = Utils.findRequiredViewAsType(source, R.id.iv_avatar_bg, "field 'ivAvatarBg'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivAvatar = null;
        target.ivAvatarBg = null;

        this.target = null;
    }
}
