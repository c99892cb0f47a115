/*
 * Shows one member's profile, point-claim state and task progress, and sends user actions to a
 * MemberTaskPresenter. newInstance stores the member as a serialized argument. onCreate reads it
 * back, builds the presenter with it and registers this fragment as both claim view and task view.
 * onViewCreated asks the presenter for task detail and, when a member is known, draws the header
 * at once. showSummary, showMember and showClaimedMember implement the two view interfaces given
 * to the presenter. Both view references are set again in onViewCreated and cleared in
 * onDestroyView before the views are unbound.
 */
package com.obvolio.radar.tv.partner.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.presenter.MemberTaskPresenter;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerTaskInfo;
import com.obvolio.radar.tv.partner.util.PartnerFormatter;
import com.obvolio.radar.tv.partner.ui.activity.TrackRecordActivity;
import com.obvolio.radar.tv.partner.ui.view.ExchangeView;
import com.obvolio.radar.tv.partner.ui.view.MemberActionView;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.LevelIconMapper;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

/**
 * Member detail screen showing the member's points, claim state and task progress.
 */
public class MemberFragment extends ImmersiveFragment implements MemberActionView, ExchangeView {

    @BindView(R.id.tool_bar) Toolbar mToolbar;
    @BindView(R.id.tv_title) TextView tvTitle;

    /**
     * Claim card: the top block, plus the overlay mRlClaimAnim, which showClaimedMember slides
     * upward while tvMemberPointInClaim is hidden.
     */
    @BindView(R.id.ll_claim_top) LinearLayout mLlClaimTop;
    @BindView(R.id.rl_claim_anim) RelativeLayout mRlClaimAnim;
    @BindView(R.id.iv_portrait) ImageView ivPortrait;
    @BindView(R.id.tv_member_name) TextView tvMemberName;
    @BindView(R.id.tv_member_point_in_claim) TextView tvMemberPointInClaim;
    @BindView(R.id.iv_streamer_level) ImageView ivStreamerLevel;
    @BindView(R.id.iv_watcher_level) ImageView ivWatcherLevel;
    @BindView(R.id.tv_join_date) TextView tvJoinedDate;
    @BindView(R.id.tv_last_login_date) TextView tvLastLoginDate;
    // Claim animation view
    @BindView(R.id.tv_member_point_anim) TextView tvMemberPointAnim;

    @BindView(R.id.tv_member_point) TextView tvMemberPoint;   // total points
    /**
     * Claim button. setClaimEnabled turns its clickability on and off, and showClaimedMember
     * switches it off as soon as the claim animation begins.
     */
    @BindView(R.id.tv_claim_point) TextView tvClaimPoint;

    // Starter Tasks
    @BindView(R.id.tv_starter_task_progress) TextView tvStarterTaskProgress;
    /**
     * Completed and total starter task counts from the summary, shown as two separate numbers.
     */
    @BindView(R.id.tv_starter_task_progress_total) TextView tvStarterTaskProgressTotal;
    @BindView(R.id.iv_task_collapse_indicator) ImageView ivStarterTaskCollapseIndicator;
    /**
     * Holds the eight starter task rows. onMainStarterTaskClick switches it between VISIBLE and
     * GONE.
     */
    @BindView(R.id.rl_sub_starter_tasks) View starterSubTask;

    // Starter level tasks
    @BindView(R.id.tv_share_title) TextView tvStarterShareTitle;
    /**
     * Each starter row has a title, point reward, progress bar and progress text. showSummary
     * fills each row from the task at the matching list index, from share at 0 through charge at
     * 7.
     */
    @BindView(R.id.tv_share_point) TextView tvStarterSharePoint;
    @BindView(R.id.pb_share) ProgressBar pbShare;
    @BindView(R.id.tv_share_progress) TextView tvShareProgress;

    @BindView(R.id.tv_stream_title) TextView tvStarterStreamTitle;
    @BindView(R.id.tv_stream_point) TextView tvStarterStreamPoint;
    @BindView(R.id.pb_stream) ProgressBar pbStream;
    @BindView(R.id.tv_stream_progress) TextView tvStreamProgress;

    @BindView(R.id.tv_profile_title) TextView tvStarterProfileTitle;
    @BindView(R.id.tv_profile_point) TextView tvStarterProfilePoint;
    @BindView(R.id.pb_profile) ProgressBar pbProfile;
    @BindView(R.id.tv_profile_progress) TextView tvProfileProgress;

    @BindView(R.id.tv_register_title) TextView tvStarterRegisterTitle;
    @BindView(R.id.tv_register_point) TextView tvStarterRegisterPoint;
    @BindView(R.id.pb_register) ProgressBar pbRegister;
    @BindView(R.id.tv_register_progress) TextView tvRegisterProgress;

    @BindView(R.id.tv_contact_title) TextView tvStarterContactTitle;
    @BindView(R.id.tv_contact_point) TextView tvStarterContactPoint;
    @BindView(R.id.pb_contact) ProgressBar pbContact;
    @BindView(R.id.tv_contact_progress) TextView tvContactProgress;

    @BindView(R.id.tv_create_flow_title) TextView tvStarterCreateFlowTitle;
    @BindView(R.id.tv_create_flow_point) TextView tvStarterCreateFlowPoint;
    @BindView(R.id.pb_create_flow) ProgressBar pbCreateFlow;
    @BindView(R.id.tv_create_flow_progress) TextView tvCreateFlowProgress;

    @BindView(R.id.tv_login_title) TextView tvStarterLoginTitle;
    @BindView(R.id.tv_login_point) TextView tvStarterLoginPoint;
    @BindView(R.id.pb_login) ProgressBar pbLogin;
    @BindView(R.id.tv_login_progress) TextView tvLoginProgress;

    @BindView(R.id.tv_charge_title) TextView tvStarterChargeTitle;
    @BindView(R.id.tv_charge_point) TextView tvStarterChargePoint;
    @BindView(R.id.pb_charge) ProgressBar pbCharge;
    @BindView(R.id.tv_charge_progress) TextView tvChargeProgress;

    // Other level tasks
    @BindView(R.id.tv_streamer_level_point) TextView tvStreamerLevelPoint;
    /**
     * Each level block below uses a 0 to 1000 bar scale set in showSummary, so the bar can show
     * tenths of a percent.
     */
    @BindView(R.id.pb_streamer_level) ProgressBar pbStreamerLevel;
    @BindView(R.id.tv_streamer_level_progress) TextView tvStreamerLevelProgress;
    @BindView(R.id.tv_streamer_level_current) TextView tvStreamerLevelCurrent;
    @BindView(R.id.tv_streamer_level_current2) TextView tvStreamerLevelCurrent2;
    @BindView(R.id.tv_streamer_level_next) TextView tvStreamerLevelNext;

    @BindView(R.id.tv_consume_level_point) TextView tvConsumeLevelPoint;
    @BindView(R.id.pb_consume_level) ProgressBar pbConsumeLevel;
    @BindView(R.id.tv_consume_level_progress) TextView tvConsumeLevelProgress;
    @BindView(R.id.tv_consume_level_current) TextView tvConsumeLevelCurrent;
    @BindView(R.id.tv_consume_level_current2) TextView tvConsumeLevelCurrent2;
    @BindView(R.id.tv_consume_level_next) TextView tvConsumeLevelNext;

    @BindView(R.id.tv_partner_level_point) TextView tvPartnerLevelPoint;
    @BindView(R.id.pb_partner_level) ProgressBar pbPartnerLevel;
    @BindView(R.id.tv_partner_level_progress) TextView tvPartnerLevelProgress;
    @BindView(R.id.tv_partner_level_current) TextView tvPartnerLevelCurrent;
    @BindView(R.id.tv_partner_level_current2) TextView tvPartnerLevelCurrent2;
    @BindView(R.id.tv_partner_level_next) TextView tvPartnerLevelNext;

    /**
     * Set in onCreateView and used in onDestroyView to release the bound views.
     */
    private Unbinder unbinder;

    /**
     * Created once in onCreate and kept while only the view is destroyed and rebuilt, so task
     * loading and claiming survive view recreation.
     */
    private MemberTaskPresenter presenter;
    /**
     * Null when the fragment was created without arguments. showClaimedMember replaces it with the
     * member passed to it, and onViewCreated draws from this field.
     */
    private MemberBean member;
    /**
     * Set only in onCreate from the argument member, so it stays null when there are no arguments.
     * The chat and record actions use it as the member id.
     */
    private String userUid;

    /**
     * The three colors are read from resources on first use. A value of 0 means not yet loaded.
     */
    private int disabledColor;
    private int mainColor;
    private int completeColor;

    /**
     * Stores the member as a Serializable under the member_item key, which is the same key
     * onCreate reads. Fragment arguments are restored when the system recreates the fragment, so
     * the member is kept.
     */
    public static MemberFragment newInstance(MemberBean item) {
        Bundle args = new Bundle();
        args.putSerializable("member_item", item);
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, member and userUid stay null and the presenter is built with a null
        // member.
        if (getArguments() != null) {
            member = (MemberBean) getArguments().getSerializable("member_item");
            userUid = member.getUid();
        }
        // The views are registered here before any view is bound, and registered again in
        // onViewCreated.
        presenter = new MemberTaskPresenter(member);
        presenter.setClaimView(this);
        presenter.setTaskView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_member, parent, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This second registration is needed because onDestroyView clears both views, and onCreate
        // does not run again when only the view is rebuilt.
        presenter.setClaimView(this);
        presenter.setTaskView(this);

        // With no member, only the uid is available, so the header is reset through the presenter.
        // With a member, the header is drawn right away while task detail loads.
        if (member == null) {
            presenter.loadTaskDetail(userUid);
            presenter.resetView(userUid);
        } else {
            presenter.loadTaskDetail(member.getUid());
            showMember(member);
        }

    }

    @Override public void onDestroyView() {
        // The listener is removed before cancel because cancelling an animation runs
        // onAnimationEnd. That callback would call showMember on views that are about to be
        // unbound.
        mRlClaimAnim.animate().setListener(null).cancel();
        // Both views are detached before unbind so the presenter no longer holds this view
        // hierarchy after the view is destroyed.
        presenter.setClaimView(null);
        presenter.setTaskView(null);
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.tv_claim_point)
    void onClaimViewClick() {
        // Claiming is left to the presenter. While claiming is disabled, this click cannot fire,
        // because setClaimEnabled turns off the button's clickability.
        presenter.claimPoint();
    }

    @OnClick(R.id.tv_conversation)
    void onChatViewClick() {
        // Opens a one-to-one chat session with the member identified by userUid.
        ImUtil.openSessionByAction(getContext(), userUid, SessionTypeEnum.P2P.getValue(), ImUtil.ACTION_OPEN_GUEST);
    }

    @OnClick(R.id.tv_record)
    void onRecordViewClick() {
        // Opens the track record screen for the same userUid.
        startActivity(TrackRecordActivity.createTrackRecordIntent(getContext(), userUid));
    }

    @OnClick(R.id.rl_main_starter_tasks)
    void onMainStarterTaskClick() {
        // Any state other than VISIBLE, including INVISIBLE, expands the rows. The arrow points
        // down when expanded and right when collapsed.
        if (starterSubTask.getVisibility() != View.VISIBLE) {
            starterSubTask.setVisibility(View.VISIBLE);
            ivStarterTaskCollapseIndicator.setImageResource(R.drawable.ic_partner_down_arrow);
        } else {
            starterSubTask.setVisibility(View.GONE);
            ivStarterTaskCollapseIndicator.setImageResource(R.drawable.ic_partner_right_arrow);
        }
    }

    @Override
    public void showSummary(PartnerTaskInfo summary) {
        // Loaded from resources once and then cached. Zero means it has not been resolved yet.
        if (completeColor == 0) {
            completeColor = getContext().getResources().getColor(R.color.partner_progress_complete_text);
        }

        tvStarterTaskProgress.setText(String.valueOf(summary.getCompletedStarterTasks()));
        tvStarterTaskProgressTotal.setText(String.valueOf(summary.getTotalStarterTasks()));

        List<PartnerTaskInfo.StarterTask> list = summary.getStarterTasks();
        final int taskCount = list.size();
        // Only the first eight tasks are drawn, each into the fixed row for its index. Extra tasks
        // are skipped, and rows past the end of a shorter list keep their previous content.
        for (int index = 0; index < taskCount && index < 8; index++) {
            PartnerTaskInfo.StarterTask task = list.get(index);
            switch (index) {
                case 0:
                    tvStarterShareTitle.setText(task.getName());
                    tvStarterSharePoint.setText(formatPoints(task.getPoint()));
                    pbShare.setMax(task.getProgressTotal());
                    pbShare.setProgress(task.getProgressComplete());
                    // The bar's max and value come straight from the task. For example, 2 of 5
                    // shares fills 40% of the bar, and the text shows both numbers in the plain,
                    // ungrouped format.
                    tvShareProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    // The text changes to the completion color only when completed equals total,
                    // for example 5 of 5. This includes 0 of 0.
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvShareProgress.setTextColor(completeColor);
                    }
                    break;
                // Cases 1 to 7 repeat case 0, each writing to its own row's views.
                case 1:
                    tvStarterStreamTitle.setText(task.getName());
                    tvStarterStreamPoint.setText(formatPoints(task.getPoint()));
                    pbStream.setMax(task.getProgressTotal());
                    pbStream.setProgress(task.getProgressComplete());
                    tvStreamProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvStreamProgress.setTextColor(completeColor);
                    }
                    break;
                case 2:
                    tvStarterProfileTitle.setText(task.getName());
                    tvStarterProfilePoint.setText(formatPoints(task.getPoint()));
                    pbProfile.setMax(task.getProgressTotal());
                    pbProfile.setProgress(task.getProgressComplete());
                    tvProfileProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvProfileProgress.setTextColor(completeColor);
                    }
                    break;
                case 3:
                    tvStarterRegisterTitle.setText(task.getName());
                    tvStarterRegisterPoint.setText(formatPoints(task.getPoint()));
                    pbRegister.setMax(task.getProgressTotal());
                    pbRegister.setProgress(task.getProgressComplete());
                    tvRegisterProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvRegisterProgress.setTextColor(completeColor);
                    }
                    break;
                case 4:
                    tvStarterContactTitle.setText(task.getName());
                    tvStarterContactPoint.setText(formatPoints(task.getPoint()));
                    pbContact.setMax(task.getProgressTotal());
                    pbContact.setProgress(task.getProgressComplete());
                    tvContactProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvContactProgress.setTextColor(completeColor);
                    }
                    break;
                case 5:
                    tvStarterCreateFlowTitle.setText(task.getName());
                    tvStarterCreateFlowPoint.setText(formatPoints(task.getPoint()));
                    pbCreateFlow.setMax(task.getProgressTotal());
                    pbCreateFlow.setProgress(task.getProgressComplete());
                    tvCreateFlowProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvCreateFlowProgress.setTextColor(completeColor);
                    }
                    break;
                case 6:
                    tvStarterLoginTitle.setText(task.getName());
                    tvStarterLoginPoint.setText(formatPoints(task.getPoint()));
                    pbLogin.setMax(task.getProgressTotal());
                    pbLogin.setProgress(task.getProgressComplete());
                    tvLoginProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvLoginProgress.setTextColor(completeColor);
                    }
                    break;
                case 7:
                    tvStarterChargeTitle.setText(task.getName());
                    tvStarterChargePoint.setText(formatPoints(task.getPoint()));
                    pbCharge.setMax(task.getProgressTotal());
                    pbCharge.setProgress(task.getProgressComplete());
                    tvChargeProgress.setText(getString(R.string.partner_task_progress_text,
                            formatAmount(task.getProgressComplete()),
                            formatAmount(task.getProgressTotal())));
                    if (task.getProgressComplete() == task.getProgressTotal()) {
                        tvChargeProgress.setTextColor(completeColor);
                    }
                    break;
                default:
                    break;
            }
        }

        PartnerTaskInfo.LevelProgress levelTask = summary.getStreamerLevel();
        tvStreamerLevelPoint.setText(formatPoints(levelTask.getPoint()));
        // Scaling the percent to 1000 steps keeps one decimal place. A percent of 42 gives 1000 *
        // 42 / 100 = 420, and the int cast drops any fraction toward zero.
        pbStreamerLevel.setMax(1000);
        int p = (int) (1000f * levelTask.getPercent() / 100f);
        pbStreamerLevel.setProgress(p);
        // The text shows the raw completed and total amounts, separate from the percent that sets
        // the bar.
        tvStreamerLevelProgress.setText(getString(R.string.partner_task_progress_text,
                formatAmount(levelTask.getProgressComplete()),
                formatAmount(levelTask.getProgressTotal())));
        tvStreamerLevelCurrent.setText(String.valueOf(levelTask.getCurrentLevel()));
        tvStreamerLevelCurrent2.setText(String.valueOf(levelTask.getNextLevel()));
        tvStreamerLevelNext.setText(String.valueOf(levelTask.getCurrentLevel()));

        // The contributor and partner levels repeat the streamer layout, including the same
        // 1000-step scaling.
        levelTask = summary.getContributorLevel();
        tvConsumeLevelPoint.setText(formatPoints(levelTask.getPoint()));
        pbConsumeLevel.setMax(1000);
        p = (int) (1000f * levelTask.getPercent() / 100f);
        pbConsumeLevel.setProgress(p);
        tvConsumeLevelProgress.setText(getString(R.string.partner_task_progress_text,
                formatAmount(levelTask.getProgressComplete()),
                formatAmount(levelTask.getProgressTotal())));
        tvConsumeLevelCurrent.setText(String.valueOf(levelTask.getCurrentLevel()));
        tvConsumeLevelCurrent2.setText(String.valueOf(levelTask.getNextLevel()));
        tvConsumeLevelNext.setText(String.valueOf(levelTask.getCurrentLevel()));

        levelTask = summary.getPartnerLevel();
        tvPartnerLevelPoint.setText(formatPoints(levelTask.getPoint()));
        pbPartnerLevel.setMax(1000);
        p = (int) (1000f * levelTask.getPercent() / 100f);
        pbPartnerLevel.setProgress(p);
        tvPartnerLevelProgress.setText(getString(R.string.partner_task_progress_text,
                formatAmount(levelTask.getProgressComplete()),
                formatAmount(levelTask.getProgressTotal())));
        tvPartnerLevelCurrent.setText(String.valueOf(levelTask.getCurrentLevel()));
        tvPartnerLevelCurrent2.setText(String.valueOf(levelTask.getNextLevel()));
        tvPartnerLevelNext.setText(String.valueOf(levelTask.getCurrentLevel()));
    }

    /**
     * Points use PartnerFormatter's grouped number format, while formatAmount below uses its plain
     * format for progress counts.
     */
    private String formatPoints(long points) {
        return PartnerFormatter.formatNumberGrouped(points);
    }

    private String formatAmount(long amount) {
        return PartnerFormatter.formatNumber(amount);
    }

    /**
     * Turns a stored timestamp into display text through PartnerFormatter, using the given
     * context.
     */
    private String formatDate(Context context, long time) {
        return PartnerFormatter.formatTimestamp(context, time);
    }

    /**
     * Draws the header from the member passed in without storing it, which is why
     * showClaimedMember assigns the field itself.
     */
    @Override
    public void showMember(MemberBean member) {
        // Load member's portrait
        Glide.with(this)
             .load(AgeUtil.getThumbPortrait(member.getUserImg()))
             .transform(new CircleCropTransformation(getContext()))
             .into(ivPortrait);

        // Points claim state
        updateClaimState(member);

        // Streamer rank view
        int streamerRank
            = LevelIconMapper.StreamerRankIcons.getRankIcon(member.getStreamerLevel());
        // A rank icon of 0 means there is no icon, so the view is hidden. The else branch sets
        // the image and makes the view visible again.
        if (streamerRank == 0) {
            ivStreamerLevel.setVisibility(View.GONE);
        } else {
            ivStreamerLevel.setImageResource(streamerRank);
            ivStreamerLevel.setVisibility(View.VISIBLE);
        }

        // Watcher rank
        int consumeRank
            = LevelIconMapper.ConsumeLevelIcons.getRankIcon(member.getConsumeLevel());
        if (consumeRank == 0) {
            ivWatcherLevel.setVisibility(View.GONE);
        } else {
            ivWatcherLevel.setImageResource(consumeRank);
            ivWatcherLevel.setVisibility(View.VISIBLE);
        }

        // Text views
        tvMemberName.setText(member.getName());
        // Total points go to the summary line. Available points go to both the claim text and the
        // overlay text. So when a claim starts, the overlay slides away showing the value that was
        // on screen before the claim.
        tvMemberPoint.setText(formatPoints(member.getTotalPoints()));
        String memberPoint = formatPoints(member.getAvailablePoints());
        tvMemberPointInClaim.setText(memberPoint);
        tvMemberPointAnim.setText(memberPoint);

        // Both dates are inserted into string resources that supply the surrounding label text.
        tvJoinedDate.setText(getString(R.string.partner_join_obvolio_date,
                formatDate(getContext(), member.getRegTime())));
        tvLastLoginDate.setText(getString(R.string.partner_last_login_date,
                formatDate(getContext(), member.getLastLoginTime())));
    }

    @Override
    public void showClaimedMember(MemberBean member) {
        // Stored first so this member is the one onViewCreated draws if the view is rebuilt later.
        this.member = member;

        // Clicks stop immediately so a claim cannot be triggered again during the animation. The
        // showMember call at the end turns them back on only if available points are still above
        // 0.
        tvClaimPoint.setClickable(false);
        // The overlay rises by its own height over 200 ms. If its height is still 0 it does not
        // move, but the listener still swaps the views at the end.
        mRlClaimAnim.animate().translationY(-mRlClaimAnim.getHeight())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Resetting the translation puts the overlay back at rest for the next
                            // claim. The claim text is then shown again, and showMember refreshes
                            // it with the new values.
                            mRlClaimAnim.setTranslationY(0);
                            mRlClaimAnim.setVisibility(View.INVISIBLE);
                            tvMemberPointInClaim.setVisibility(View.VISIBLE);
                            showMember(member);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // During the slide the overlay takes the place of the claim text. The
                            // claim text is set to INVISIBLE rather than GONE so the layout keeps
                            // its space.
                            mRlClaimAnim.setVisibility(View.VISIBLE);
                            tvMemberPointInClaim.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
    }

    private void updateClaimState(MemberBean member) {
        // Claiming is enabled only for a positive balance, so 0 or a negative value disables it.
        boolean claimEnabled = member.getAvailablePoints() > 0;
        setClaimEnabled(claimEnabled);
    }

    @SuppressWarnings("deprecation")
    private void setClaimEnabled(boolean enabled) {
        // Both colors are loaded together on first use, with disabledColor alone serving as the
        // check.
        if (disabledColor == 0) {
            disabledColor = getContext().getResources().getColor(R.color.partner_program_main_disable);
            mainColor = getContext().getResources().getColor(R.color.main_color);
        }

        // The two states swap the card backgrounds, the button's clickability and the point text
        // color. Gravity is RIGHT in both states.
        if (enabled) {
            mLlClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top);
            tvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom);
            tvClaimPoint.setClickable(true);
            tvMemberPointInClaim.setGravity(Gravity.RIGHT);
            tvMemberPointInClaim.setTextColor(mainColor);
        } else {
            mLlClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top_disable);
            tvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom_disable);
            tvClaimPoint.setClickable(false);
            tvMemberPointInClaim.setGravity(Gravity.RIGHT);
            tvMemberPointInClaim.setTextColor(disabledColor);
        }
    }

}
