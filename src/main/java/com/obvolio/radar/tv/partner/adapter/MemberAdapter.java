/*
 * Shows a list of members, each row with a portrait, activity mark, level icons, point totals and
 * a claim button. A full bind (bindMember) sets every widget and resets any running animation.
 * updateMemberPoints copies fresh point values into the matching list entry and posts
 * claimPayload, which routes that row to bindPartialUpdate. That path refreshes only the point
 * labels, records the uid in claimedUsers so the claim button turns disabled, and slides an
 * overlay upward. Claim taps and row taps go from MemberHolder to the MemberClickListener, which
 * each holder copies when it is created.
 */
package com.obvolio.radar.tv.partner.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.util.PartnerFormatter;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.LevelIconMapper.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.LevelIconMapper.StreamerRankIcons;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberAdapter extends RecyclerView.Adapter {

    private Context context;

    public LayoutInflater inflater;

    /**
     * Payload token for partial updates; bindPartialUpdate matches the first payload against it
     * with equals.
     */
    public final String claimPayload;

    private List<MemberBean> members;

    /**
     * Uids whose claim has gone through; this class only ever stores true here and never removes
     * entries, so a claimed member stays disabled even after setMembers or addMembers.
     */
    private Map<String, Boolean> claimedUsers;

    /**
     * Empty handler handed to each new holder, which stores it.
     */
    private ClaimHandler claimHandler;

    private RoundedCornersTransformation2 roundTransform;

    private CircleCropTransformation portraitTransform;

    /**
     * Text colour of the available-points label while the claim button is disabled; mainColor is
     * used while it is enabled.
     */
    private int disabledColor;

    private int mainColor;

    public MemberAdapter(Context context) {
        claimPayload = "UPDATE_CLAIM_VIEW_SUCCESS";
        claimedUsers = new HashMap<>();
        this.context = context;
        // Inflating through the application context means the row layouts do not hold a reference
        // to the passed Context; Glide and the colours still use that Context.
        inflater = LayoutInflater.from(context.getApplicationContext());
        claimHandler = new ClaimHandler() {
        };
        // Starts from an immutable empty list, so getItemCount is 0 until members arrive;
        // addMembers copies into a new list rather than adding to this one.
        members = Collections.emptyList();
        disabledColor = context.getResources().getColor(R.color.partner_program_main_disable);
        mainColor = context.getResources().getColor(R.color.main_color);
        roundTransform = new RoundedCornersTransformation2(context, 4.0f);
        portraitTransform = new CircleCropTransformation(context);
    }

    private MemberBean getMember(int position) {
        return members.get(position);
    }

    /**
     * Keeps the caller's list itself, not a copy, and notifies nothing, so the caller must trigger
     * a refresh; a null list is tolerated by getItemCount and addMembers.
     */
    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    /**
     * Builds a new list of the old rows followed by the new ones, so neither the caller's list nor
     * the immutable empty list is modified; a null argument throws inside addAll, and no notify
     * call is made.
     */
    public void addMembers(List<MemberBean> members) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        List<MemberBean> updatedList = new ArrayList<>();
        updatedList.addAll(this.members);
        updatedList.addAll(members);
        this.members = updatedList;
    }

    /**
     * Linear search by uid, with TextUtils.equals so null uids compare without throwing. The first
     * match gets the new totals written into the stored bean and is refreshed with the claim
     * payload; with no match nothing happens. Example: uids [a, b, c] and an update for b copy the
     * points into entry 1 and call notifyItemChanged(1, claimPayload), which arrives at
     * bindPartialUpdate.
     */
    public void updateMemberPoints(MemberBean member) {
        if (this.members != null) {
            int position = -1;
            int size = members.size();
            for (int count = 0; count < size; ++count) {
                MemberBean bean = members.get(count);
                if (TextUtils.equals(member.getUid(), bean.getUid())) {
                    bean.setTotalPoints(member.getTotalPoints());
                    bean.setAvailablePoints(member.getAvailablePoints());
                    position = count;
                    break;
                }
            }
            if (position != -1) {
                notifyItemChanged(position, claimPayload);
            }
        }
    }

    private interface ClaimHandler {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    /**
     * Inflated with attachToRoot false, as RecyclerView attaches the row itself. The holder
     * receives the listener as it is now, so setListener must run before rows are created to reach
     * them.
     */
    public MemberHolder createMemberHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.item_layout_member, parent, false);
        MemberHolder holder = new MemberHolder(row);
        holder.setClaimHandler(claimHandler);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartialUpdate((MemberHolder) holder, position, payloads);
    }

    /**
     * Partial bind: only the first payload is inspected. Both members are set first, so the
     * animation callbacks and click handlers below see the current bean.
     */
    public void bindPartialUpdate(final MemberHolder holder, int position, List<Object> payloads) {
        MemberBean member = getMember(position);
        holder.setBoundMember(member);
        holder.setDisplayMember(member);
        if (!payloads.isEmpty()) {
            Object action = payloads.get(0);
            if (claimPayload.equals(action)) {
                // The uid is marked before updateClaimState runs, so a member with, say, 500
                // available points still gets the disabled style: available > 0 but claimed is
                // true, giving clickable false.
                claimedUsers.put(member.getUid(), true);
                updateClaimState(holder, member);
                holder.mTvMemberPoint.setText(formatPoints(member.getTotalPoints()));
                holder.mTvMemberPointClaim.setText(formatPoints(member.getAvailablePoints()));
                // mTvMemberPointAnim is not given new text here, so the sliding overlay carries
                // the amount from the last full bind while the label underneath already shows the
                // new balance.
                final MemberBean displayed = holder.getDisplayMember();
                // Captured bean for the callbacks below. If the holder is rebound to another
                // member during the 300 ms slide, isDisplayed is false and the new row's
                // visibility is left alone.
                holder.viewClaimAnimView.animate()
                        .translationY(-holder.viewClaimAnimView.getHeight())
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // While the overlay slides up by its own height, it is shown and
                                // the real claim label is hidden.
                                if (holder.isDisplayed(displayed)) {
                                    holder.viewClaimAnimView.setVisibility(View.VISIBLE);
                                    holder.mTvMemberPointClaim.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Restores the label, hides the overlay and moves it back to 0, so
                                // the next claim animation starts from the resting position.
                                if (holder.isDisplayed(displayed)) {
                                    holder.mTvMemberPointClaim.setVisibility(View.VISIBLE);
                                    holder.viewClaimAnimView.setVisibility(View.INVISIBLE);
                                    holder.viewClaimAnimView.setTranslationY(0);
                                }
                            }
                        })
                        .start();
            } else {
                // Any other payload falls through to RecyclerView's default, which performs a full
                // bind through onBindViewHolder(holder, position), that is bindMember.
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            // With no payload the default handling again leads to a full bind.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindMember((MemberHolder) holder, position);
    }

    /**
     * Full bind of a row. A recycled holder may still be mid-animation from another member, so the
     * last three steps cancel that animation, hide the overlay and reset its translation.
     */
    public void bindMember(final MemberHolder holder, int position) {
        MemberBean member = getMember(position);
        holder.setBoundMember(member);
        holder.setDisplayMember(member);
        setActivityMark(holder, member);
        updateClaimState(holder, member);
        // The portrait is loaded from the thumbnail URL, circle-cropped, with a default image
        // shown while loading.
        Glide.with(context)
                .load(AgeUtil.getThumbPortrait(member.getUserImg()))
                .placeholder(R.drawable.user_defualt)
                .transform(portraitTransform)
                .into(holder.mIvPortrait);

        // An icon id of 0 means there is no icon for the level, so the view is hidden; the image
        // is set in both branches so a recycled row never keeps the previous member's icon.
        int resLevelIcon = StreamerRankIcons.getRankIcon(member.getStreamerLevel());
        if (resLevelIcon == 0) {
            holder.mIvStreamerLevel.setImageResource(resLevelIcon);
            holder.mIvStreamerLevel.setVisibility(View.GONE);
        } else {
            holder.mIvStreamerLevel.setImageResource(resLevelIcon);
            holder.mIvStreamerLevel.setVisibility(View.VISIBLE);
        }
        resLevelIcon = ConsumeLevelIcons.getLevelIcon(member.getConsumeLevel());
        if (resLevelIcon == 0) {
            holder.mIvWatcherLevel.setImageResource(resLevelIcon);
            holder.mIvWatcherLevel.setVisibility(View.GONE);
        } else {
            holder.mIvWatcherLevel.setImageResource(resLevelIcon);
            holder.mIvWatcherLevel.setVisibility(View.VISIBLE);
        }

        holder.mTvMemberName.setText(member.getName());
        holder.mTvMemberPoint.setText(formatPoints(member.getTotalPoints()));
        holder.mTvMemberPointClaim.setVisibility(View.VISIBLE);
        // The same formatted text goes to the claim label and to the overlay that slides during a
        // claim.
        CharSequence availablePointsText = formatPoints(member.getAvailablePoints());
        holder.mTvMemberPointClaim.setText(availablePointsText);
        holder.mTvMemberPointAnim.setText(availablePointsText);
        holder.viewClaimAnimView.animate().cancel();
        holder.viewClaimAnimView.setVisibility(View.INVISIBLE);
        holder.viewClaimAnimView.setTranslationY(0);
    }

    private CharSequence formatPoints(long points) {
        return PartnerFormatter.formatNumberGrouped(points);
    }

    /**
     * Activity values 1, 2 and 3 map to their own marks; any other value shows the third mark.
     */
    private void setActivityMark(MemberHolder holder, MemberBean member) {
        switch (member.getActivity()) {
            case 1:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_1);
                break;
            case 2:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_2);
                break;
            case 3:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_3);
                break;
            default:
                holder.mIvActiveMark.setImageResource(R.drawable.ic_partner_member_no_3);
                break;
        }
    }

    /**
     * The button is enabled only when points are available and the uid is not marked as claimed.
     * Example: 0 available gives disabled whatever the map says; 120 available and no map entry
     * gives enabled.
     */
    private void updateClaimState(MemberHolder holder, MemberBean member) {
        boolean clickable;
        if (member.getAvailablePoints() <= 0) {
            clickable = false;
        } else {
            Boolean claimed = claimedUsers.get(member.getUid());
            // The null check comes first, so comparing the Boolean with false never unboxes null.
            clickable = claimed == null || claimed == false;
        }
        setClaimStyle(holder, clickable);
    }

    /**
     * Besides swapping the backgrounds, this attaches the holder as the claim button's click
     * listener only when enabled; passing null removes it, so taps on a disabled button do
     * nothing.
     */
    private void setClaimStyle(MemberHolder holder, boolean enable) {
        if (enable) {
            holder.llClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top);
            holder.mTvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom);
            holder.mTvClaimPoint.setOnClickListener(holder);
            holder.mTvMemberPointClaim.setGravity(Gravity.RIGHT);
            holder.mTvMemberPointClaim.setTextColor(mainColor);
        } else {
            holder.llClaimTop.setBackgroundResource(R.drawable.bg_partner_claim_point_top_disable);
            holder.mTvClaimPoint.setBackgroundResource(R.drawable.bg_partner_claim_point_bottom_disable);
            holder.mTvClaimPoint.setOnClickListener(null);
            holder.mTvMemberPointClaim.setGravity(Gravity.RIGHT);
            holder.mTvMemberPointClaim.setTextColor(disabledColor);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe because setMembers can store null.
        return members != null ? members.size() : 0;
    }

    /**
     * Copied into each holder at creation; setting it later does not reach holders that already
     * exist.
     */
    private MemberClickListener listener;

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * onClaimClick comes from the claim button, onMemberClick from a tap anywhere else on the row;
     * both receive the holder's bound member, which may be null before the first bind.
     */
    public interface MemberClickListener {

        void onClaimClick(MemberBean data);

        void onMemberClick(MemberBean data);
    }

    /**
     * Row view holder. ButterKnife fills the annotated fields, and the holder is also the click
     * listener for the row and, while enabled, for the claim button.
     */
    static class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_active_mark)
        ImageView mIvActiveMark;

        @BindView(R.id.iv_portrait)
        ImageView mIvPortrait;

        @BindView(R.id.iv_streamer_level)
        ImageView mIvStreamerLevel;

        @BindView(R.id.iv_watcher_level)
        ImageView mIvWatcherLevel;

        @BindView(R.id.tv_member_name)
        TextView mTvMemberName;

        @BindView(R.id.tv_member_point)
        TextView mTvMemberPoint;

        @BindView(R.id.tv_member_point2)
        TextView mTvMemberPointClaim;

        @BindView(R.id.tv_member_point_anim)
        TextView mTvMemberPointAnim;

        @BindView(R.id.tv_claim_point)
        TextView mTvClaimPoint;

        @BindView(R.id.rl_claim_anim)
        View viewClaimAnimView;

        @BindView(R.id.ll_claim_top)
        View llClaimTop;

        private ClaimHandler claimHandler;

        /**
         * Member passed to the click callbacks; displayMember is the one the animation callbacks
         * compare against.
         */
        private MemberBean boundMember;

        MemberBean displayMember;

        private MemberClickListener listener;

        public MemberHolder(View itemView) {
            super(itemView);
            // The fields must be bound before any bind method touches them; the whole row then
            // reports taps to onClick.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void setClaimHandler(ClaimHandler claimHandler) {
            this.claimHandler = claimHandler;
        }

        public void setListener(MemberClickListener listener) {
            this.listener = listener;
        }

        void onClaimPointClick() {
            LogUtil.debug("debug_log", "onClaimPointClick: ");
            if (listener != null) {
                listener.onClaimClick(boundMember);
            }
        }

        public void setBoundMember(MemberBean member) {
            boundMember = member;
        }

        public MemberBean getDisplayMember() {
            return displayMember;
        }

        public void setDisplayMember(MemberBean member) {
            displayMember = member;
        }

        /**
         * Relies on MemberBean.equals and is false while no member has been set.
         */
        public boolean isDisplayed(MemberBean member) {
            return displayMember != null && displayMember.equals(member);
        }

        @Override
        public void onClick(View view) {
            // Only the claim button carries the id tv_claim_point; every other source, which here
            // is the row itself, counts as a member tap.
            if (view.getId() == R.id.tv_claim_point) {
                onClaimPointClick();
            } else {
                if (listener != null) {
                    listener.onMemberClick(boundMember);
                }
            }
        }
    }
}
