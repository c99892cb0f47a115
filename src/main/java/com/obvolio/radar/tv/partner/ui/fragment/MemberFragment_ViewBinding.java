/*
 * Binds a MemberFragment's view fields and click handlers to the views under an inflated layout
 * root, and later undoes that binding. The constructor looks up each view by resource id under the
 * source view, casts it to the field's type and stores it on the target. For four views it also
 * installs a debouncing click listener that forwards to a method on the target. It keeps its own
 * references to those four clickable views so unbind can remove their listeners. unbind is meant
 * to run once, after the constructor; a second call throws because the first one clears target.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvolio.radar.tv.R;

/**
 * The type parameter lets a subclass of MemberFragment be bound by this same code, since every
 * field and handler is reached through T rather than a concrete class.
 */
public class MemberFragment_ViewBinding<T extends MemberFragment> implements Unbinder {
    /**
     * The fragment whose fields the constructor fills. unbind sets it to null, and that null is
     * how a repeated unbind call is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can clear this view's click listener. The target's tvClaimPoint points
     * at the same view, but unbind nulls that field before it removes the listeners.
     */
    private View claimPointView;
    /**
     * The chat view has no field on the target, so this reference is the only handle unbind has
     * for removing its listener.
     */
    private View chatView;
    /**
     * Same role as chatView, for the view whose clicks go to onRecordViewClick.
     */
    private View detailView;
    /**
     * Same role as chatView, for the main starter task card; that card is not stored on the target
     * either.
     */
    private View starterTaskView;

    /**
     * source is the root the ids are searched under. Every lookup is required: a missing id or a
     * view of the wrong class throws, and the exception text includes the quoted description
     * string. Lookups run in order, so a failure partway leaves the earlier target fields already
     * assigned and no listeners on the later views.
     */
    public MemberFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each view that also needs a click listener, because those views are looked up
        // untyped first and then handed to setOnClickListener.
        View view;
        // The header block: toolbar, title, portrait, the two level badges, name, point total,
        // join and last-login dates, and the claim area's point text, top row and animation
        // container.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'ivPortrait'", ImageView.class);
        target.ivStreamerLevel = Utils.findRequiredViewAsType(source, R.id.iv_streamer_level, "field 'ivStreamerLevel'", ImageView.class);
        target.ivWatcherLevel = Utils.findRequiredViewAsType(source, R.id.iv_watcher_level, "field 'ivWatcherLevel'", ImageView.class);
        target.tvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'tvMemberName'", TextView.class);
        target.tvMemberPoint = Utils.findRequiredViewAsType(source, R.id.tv_member_point, "field 'tvMemberPoint'", TextView.class);
        target.tvJoinedDate = Utils.findRequiredViewAsType(source, R.id.tv_joined_date, "field 'tvJoinedDate'", TextView.class);
        target.tvLastLoginDate = Utils.findRequiredViewAsType(source, R.id.tv_last_login_date, "field 'tvLastLoginDate'", TextView.class);
        target.tvMemberPointInClaim = Utils.findRequiredViewAsType(source, R.id.tv_member_point_in_claim, "field 'tvMemberPointInClaim'", TextView.class);
        target.mLlClaimTop = Utils.findRequiredViewAsType(source, R.id.ll_claim_top, "field 'mLlClaimTop'", LinearLayout.class);
        target.tvMemberPointAnim = Utils.findRequiredViewAsType(source, R.id.tv_member_point_anim, "field 'tvMemberPointAnim'", TextView.class);
        target.mRlClaimAnim = Utils.findRequiredViewAsType(source, R.id.rl_claim_anim, "field 'mRlClaimAnim'", RelativeLayout.class);
        // tv_claim_point is both a field and a click target, so it is found once as a plain View,
        // then cast for the field. That way the same object is stored on the target and given the
        // listener below.
        view = Utils.findRequiredView(source, R.id.tv_claim_point, "field 'tvClaimPoint' and method 'onClaimViewClick'");
        target.tvClaimPoint = Utils.castView(view, R.id.tv_claim_point, "field 'tvClaimPoint'", TextView.class);
        claimPointView = view;
        // The debouncing listener drops clicks that arrive too soon after a previous one, so a
        // quick double tap normally reaches onClaimViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // This calls the final constructor parameter captured by the anonymous class, not
                // this.target. It still works after unbind clears the field, which is why unbind
                // removes the listener as well.
                target.onClaimViewClick();
            }
        });
        // The starter task section: overall progress and total counters, the collapse indicator,
        // then a title, ProgressBar and point text for each of eight tasks: share, stream,
        // profile, register, contact, create flow, login and charge.
        target.tvStarterTaskProgress = Utils.findRequiredViewAsType(source, R.id.tv_starter_task_progress, "field 'tvStarterTaskProgress'", TextView.class);
        target.tvStarterTaskProgressTotal = Utils.findRequiredViewAsType(source, R.id.tv_starter_task_progress_total, "field 'tvStarterTaskProgressTotal'", TextView.class);
        target.ivStarterTaskCollapseIndicator = Utils.findRequiredViewAsType(source, R.id.iv_starter_collapse_indicator, "field 'ivStarterTaskCollapseIndicator'", ImageView.class);
        target.tvStarterShareTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_share_title, "field 'tvStarterShareTitle'", TextView.class);
        target.pbShare = Utils.findRequiredViewAsType(source, R.id.pb_share, "field 'pbShare'", ProgressBar.class);
        target.tvStarterSharePoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_share_point, "field 'tvStarterSharePoint'", TextView.class);
        target.tvStarterStreamTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_stream_title, "field 'tvStarterStreamTitle'", TextView.class);
        target.pbStream = Utils.findRequiredViewAsType(source, R.id.pb_stream, "field 'pbStream'", ProgressBar.class);
        target.tvStarterStreamPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_stream_point, "field 'tvStarterStreamPoint'", TextView.class);
        target.tvStarterProfileTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_profile_title, "field 'tvStarterProfileTitle'", TextView.class);
        target.pbProfile = Utils.findRequiredViewAsType(source, R.id.pb_profile, "field 'pbProfile'", ProgressBar.class);
        target.tvStarterProfilePoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_profile_point, "field 'tvStarterProfilePoint'", TextView.class);
        target.tvStarterRegisterTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_register_title, "field 'tvStarterRegisterTitle'", TextView.class);
        target.pbRegister = Utils.findRequiredViewAsType(source, R.id.pb_register, "field 'pbRegister'", ProgressBar.class);
        target.tvStarterRegisterPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_register_point, "field 'tvStarterRegisterPoint'", TextView.class);
        target.tvStarterContactTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_contact_title, "field 'tvStarterContactTitle'", TextView.class);
        target.pbContact = Utils.findRequiredViewAsType(source, R.id.pb_contact, "field 'pbContact'", ProgressBar.class);
        target.tvStarterContactPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_contact_point, "field 'tvStarterContactPoint'", TextView.class);
        target.tvStarterCreateFlowTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_create_flow_title, "field 'tvStarterCreateFlowTitle'", TextView.class);
        target.pbCreateFlow = Utils.findRequiredViewAsType(source, R.id.pb_create_flow, "field 'pbCreateFlow'", ProgressBar.class);
        target.tvStarterCreateFlowPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_create_flow_point, "field 'tvStarterCreateFlowPoint'", TextView.class);
        target.tvStarterLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_login_title, "field 'tvStarterLoginTitle'", TextView.class);
        target.pbLogin = Utils.findRequiredViewAsType(source, R.id.pb_login, "field 'pbLogin'", ProgressBar.class);
        target.tvStarterLoginPoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_login_point, "field 'tvStarterLoginPoint'", TextView.class);
        target.tvStarterChargeTitle = Utils.findRequiredViewAsType(source, R.id.tv_starter_charge_title, "field 'tvStarterChargeTitle'", TextView.class);
        target.pbCharge = Utils.findRequiredViewAsType(source, R.id.pb_charge, "field 'pbCharge'", ProgressBar.class);
        target.tvStarterChargePoint = Utils.findRequiredViewAsType(source, R.id.tv_starter_charge_point, "field 'tvStarterChargePoint'", TextView.class);
        // One progress text per starter task, in the same order as the title, bar and point rows
        // above.
        target.tvShareProgress = Utils.findRequiredViewAsType(source, R.id.tv_share_progress_text, "field 'tvShareProgress'", TextView.class);
        target.tvStreamProgress = Utils.findRequiredViewAsType(source, R.id.tv_stream_progress_text, "field 'tvStreamProgress'", TextView.class);
        target.tvProfileProgress = Utils.findRequiredViewAsType(source, R.id.tv_profile_progress_text, "field 'tvProfileProgress'", TextView.class);
        target.tvRegisterProgress = Utils.findRequiredViewAsType(source, R.id.tv_register_progress_text, "field 'tvRegisterProgress'", TextView.class);
        target.tvContactProgress = Utils.findRequiredViewAsType(source, R.id.tv_contact_progress_text, "field 'tvContactProgress'", TextView.class);
        target.tvCreateFlowProgress = Utils.findRequiredViewAsType(source, R.id.tv_create_flow_progress_text, "field 'tvCreateFlowProgress'", TextView.class);
        target.tvLoginProgress = Utils.findRequiredViewAsType(source, R.id.tv_login_progress_text, "field 'tvLoginProgress'", TextView.class);
        target.tvChargeProgress = Utils.findRequiredViewAsType(source, R.id.tv_charge_progress_text, "field 'tvChargeProgress'", TextView.class);
        // Three level tracks (streamer, consume, partner), each with current-level text, a
        // ProgressBar and point text. The lines after add a second current-level text, a
        // next-level text and a progress text for each track.
        target.tvStreamerLevelCurrent = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_current, "field 'tvStreamerLevelCurrent'", TextView.class);
        target.pbStreamerLevel = Utils.findRequiredViewAsType(source, R.id.pb_streamer_level, "field 'pbStreamerLevel'", ProgressBar.class);
        target.tvStreamerLevelPoint = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_point, "field 'tvStreamerLevelPoint'", TextView.class);
        target.tvConsumeLevelCurrent = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_current, "field 'tvConsumeLevelCurrent'", TextView.class);
        target.pbConsumeLevel = Utils.findRequiredViewAsType(source, R.id.pb_consume_level, "field 'pbConsumeLevel'", ProgressBar.class);
        target.tvConsumeLevelPoint = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_point, "field 'tvConsumeLevelPoint'", TextView.class);
        target.tvPartnerLevelCurrent = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_current, "field 'tvPartnerLevelCurrent'", TextView.class);
        target.pbPartnerLevel = Utils.findRequiredViewAsType(source, R.id.pb_partner_level, "field 'pbPartnerLevel'", ProgressBar.class);
        target.tvPartnerLevelPoint = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_point, "field 'tvPartnerLevelPoint'", TextView.class);
        target.tvStreamerLevelCurrent2 = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_current2, "field 'tvStreamerLevelCurrent2'", TextView.class);
        target.tvStreamerLevelNext = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_next, "field 'tvStreamerLevelNext'", TextView.class);
        target.tvConsumeLevelCurrent2 = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_current2, "field 'tvConsumeLevelCurrent2'", TextView.class);
        target.tvConsumeLevelNext = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_next, "field 'tvConsumeLevelNext'", TextView.class);
        target.tvPartnerLevelCurrent2 = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_current2, "field 'tvPartnerLevelCurrent2'", TextView.class);
        target.tvPartnerLevelNext = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_next, "field 'tvPartnerLevelNext'", TextView.class);
        target.tvStreamerLevelProgress = Utils.findRequiredViewAsType(source, R.id.tv_streamer_level_progress_text, "field 'tvStreamerLevelProgress'", TextView.class);
        target.tvConsumeLevelProgress = Utils.findRequiredViewAsType(source, R.id.tv_consume_level_progress_text, "field 'tvConsumeLevelProgress'", TextView.class);
        target.tvPartnerLevelProgress = Utils.findRequiredViewAsType(source, R.id.tv_partner_level_progress_text, "field 'tvPartnerLevelProgress'", TextView.class);
        // Stored as a plain View with no cast, so the layout may use any view class at this id.
        target.starterSubTask = Utils.findRequiredView(source, R.id.cv_layout_starter_sub_task, "field 'starterSubTask'");
        // The description names only a method, because no target field is bound to iv_chat.
        view = Utils.findRequiredView(source, R.id.iv_chat, "method 'onChatViewClick'");

        chatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onChatViewClick();
            }
        });
        // The iv_detail view's clicks go to onRecordViewClick. The id and method names differ, so
        // search by either one when tracing this handler.
        view = Utils.findRequiredView(source, R.id.iv_detail, "method 'onRecordViewClick'");

        detailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onRecordViewClick();
            }
        });
        // The whole main starter task card is the click target, and its clicks go to
        // onMainStarterTaskClick.
        view = Utils.findRequiredView(source, R.id.cv_layout_main_starter_task, "method 'onMainStarterTaskClick'");

        starterTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMainStarterTaskClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call, or a call on a binding whose target was already cleared, lands
        // here and throws instead of touching stale views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // This list has to match the constructor's assignments field for field. A field added
        // there and left out here keeps pointing at the old view after unbinding.
        target.mToolbar = null;
        target.tvTitle = null;
        target.ivPortrait = null;
        target.ivStreamerLevel = null;
        target.ivWatcherLevel = null;
        target.tvMemberName = null;
        target.tvMemberPoint = null;
        target.tvJoinedDate = null;
        target.tvLastLoginDate = null;
        target.tvMemberPointInClaim = null;
        target.mLlClaimTop = null;
        target.tvMemberPointAnim = null;
        target.mRlClaimAnim = null;
        target.tvClaimPoint = null;
        target.tvStarterTaskProgress = null;
        target.tvStarterTaskProgressTotal = null;
        target.ivStarterTaskCollapseIndicator = null;
        target.tvStarterShareTitle = null;
        target.pbShare = null;
        target.tvStarterSharePoint = null;
        target.tvStarterStreamTitle = null;
        target.pbStream = null;
        target.tvStarterStreamPoint = null;
        target.tvStarterProfileTitle = null;
        target.pbProfile = null;
        target.tvStarterProfilePoint = null;
        target.tvStarterRegisterTitle = null;
        target.pbRegister = null;
        target.tvStarterRegisterPoint = null;
        target.tvStarterContactTitle = null;
        target.pbContact = null;
        target.tvStarterContactPoint = null;
        target.tvStarterCreateFlowTitle = null;
        target.pbCreateFlow = null;
        target.tvStarterCreateFlowPoint = null;
        target.tvStarterLoginTitle = null;
        target.pbLogin = null;
        target.tvStarterLoginPoint = null;
        target.tvStarterChargeTitle = null;
        target.pbCharge = null;
        target.tvStarterChargePoint = null;
        target.tvShareProgress = null;
        target.tvStreamProgress = null;
        target.tvProfileProgress = null;
        target.tvRegisterProgress = null;
        target.tvContactProgress = null;
        target.tvCreateFlowProgress = null;
        target.tvLoginProgress = null;
        target.tvChargeProgress = null;
        target.tvStreamerLevelCurrent = null;
        target.pbStreamerLevel = null;
        target.tvStreamerLevelPoint = null;
        target.tvConsumeLevelCurrent = null;
        target.pbConsumeLevel = null;
        target.tvConsumeLevelPoint = null;
        target.tvPartnerLevelCurrent = null;
        target.pbPartnerLevel = null;
        target.tvPartnerLevelPoint = null;
        target.tvStreamerLevelCurrent2 = null;
        target.tvStreamerLevelNext = null;
        target.tvConsumeLevelCurrent2 = null;
        target.tvConsumeLevelNext = null;
        target.tvPartnerLevelCurrent2 = null;
        target.tvPartnerLevelNext = null;
        target.tvStreamerLevelProgress = null;
        target.tvConsumeLevelProgress = null;
        target.tvPartnerLevelProgress = null;
        target.starterSubTask = null;

        // Listeners are cleared through the binding's own references because three of the four
        // clickable views have no target field. Without this step, a click on a view that is still
        // alive would reach the fragment through the captured constructor parameter.
        claimPointView.setOnClickListener(null);
        claimPointView = null;
        chatView.setOnClickListener(null);
        chatView = null;
        detailView.setOnClickListener(null);
        detailView = null;
        starterTaskView.setOnClickListener(null);
        starterTaskView = null;
        // Cleared last, so an exception in any step above leaves target set, and a retried unbind
        // does not report that the bindings are already cleared.
        this.target = null;
    }
}
