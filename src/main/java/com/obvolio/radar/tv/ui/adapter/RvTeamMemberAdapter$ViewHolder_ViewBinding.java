/*
 * Holds the view lookups for RvTeamMemberAdapter.ViewHolder. The constructor finds the avatar,
 * role, name and description views in the row and assigns them to the holder's fields; if any is
 * missing or has the wrong type, it fails and names the field. unbind clears all four fields and
 * the target so the holder no longer holds the views, and a second call throws.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class RvTeamMemberAdapter$ViewHolder_ViewBinding<T extends RvTeamMemberAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public RvTeamMemberAdapter$ViewHolder_ViewBinding(T t, View view) {
        this.target = t;
        t.ivAvatar = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        t.tvRole = Utils.findRequiredViewAsType(view, R.id.tv_role, "field 'tvRole'", TextView.class);
        t.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        t.desc = Utils.findRequiredViewAsType(view, R.id.contacts_item_desc, "field 'desc'", TextView.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.ivAvatar = null;
        t.tvRole = null;
        t.tvName = null;
        t.desc = null;
        this.target = null;
    }
}
