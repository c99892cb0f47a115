/*
 * Connects a member row's widgets to the fields of a MemberAdapter.MemberHolder, and releases them
 * again. The constructor looks up each id in the source view with ButterKnife's required-view
 * helpers, which fail when the layout lacks that id, and writes the result into the matching
 * holder field. unbind sets all those fields and the kept target to null. A binding can be unbound
 * once: a second call finds the target already gone and throws.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

public class MemberAdapter$MemberHolder_ViewBinding<T extends MemberAdapter.MemberHolder> implements Unbinder {
    /**
     * Holder being filled; it becomes null once unbind has run, and the guard in unbind uses that
     * to detect a repeated call.
     */
    protected T target;

    public MemberAdapter$MemberHolder_ViewBinding(T target, View source) {
        this.target = target;
        // The description string names the holder field, so a failed lookup reports which field
        // could not be filled.
        target.mIvActiveMark = Utils.findRequiredViewAsType(source, R.id.iv_active_mark, "field 'mIvActiveMark'", ImageView.class);
        target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
        target.mIvStreamerLevel = Utils.findRequiredViewAsType(source, R.id.iv_streamer_level, "field 'mIvStreamerLevel'", ImageView.class);
        target.mIvWatcherLevel = Utils.findRequiredViewAsType(source, R.id.iv_watcher_level, "field 'mIvWatcherLevel'", ImageView.class);
        target.mTvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mTvMemberName'", TextView.class);
        target.mTvMemberPoint = Utils.findRequiredViewAsType(source, R.id.tv_member_point, "field 'mTvMemberPoint'", TextView.class);
        target.mTvMemberPointClaim = Utils.findRequiredViewAsType(source, R.id.tv_member_point2, "field 'mTvMemberPointClaim'", TextView.class);
        target.mTvMemberPointAnim = Utils.findRequiredViewAsType(source, R.id.tv_member_point_anim, "field 'mTvMemberPointAnim'", TextView.class);
        target.mTvClaimPoint = Utils.findRequiredViewAsType(source, R.id.tv_claim_point, "field 'mTvClaimPoint'", TextView.class);
        // These two lookups have no cast because the holder declares both fields as plain View;
        // the adapter only changes their background, visibility, translation and animation.
        target.viewClaimAnimView = Utils.findRequiredView(source, R.id.rl_claim_anim, "field 'viewClaimAnimView'");
        target.llClaimTop = Utils.findRequiredView(source, R.id.ll_claim_top, "field 'llClaimTop'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIvActiveMark = null;
        target.mIvPortrait = null;
        target.mIvStreamerLevel = null;
        target.mIvWatcherLevel = null;
        target.mTvMemberName = null;
        target.mTvMemberPoint = null;
        target.mTvMemberPointClaim = null;
        target.mTvMemberPointAnim = null;
        target.mTvClaimPoint = null;
        target.viewClaimAnimView = null;
        target.llClaimTop = null;
        // The target reference is cleared last, so any later unbind call trips the null check
        // above instead of touching the holder.
        this.target = null;
    }
}
