/*
 * Lists a team's members between label rows, from TeamMemberWrap items held by
 * BaseRecyclerAdapter. Each wrap's type is used as the view type: NORMAL gives a member row and
 * any other value a label row. A member row shows the team display name from TeamManager, an owner
 * or manager badge unless showRole is off, the avatar from UserInfoCache, and the nickname when
 * there is one. Both holders get the base adapter's click and long-click listeners when they are
 * created.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class RvTeamMemberAdapter extends BaseRecyclerAdapter {

    /**
     * When false, role badges stay hidden for every member, whatever the member type.
     */
    private boolean showRole;

    public RvTeamMemberAdapter(Context context, boolean showRole) {
        super(context);
        this.showRole = showRole;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns only BaseViewHolder subclasses.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TeamMemberWrap.NORMAL) {
            return new ViewHolder(layoutInflater.inflate(R.layout.item_list_team_member, parent, false), itemClickListener, itemLongClickListener);
        } else {
            return new LabelViewHolder(layoutInflater.inflate(R.layout.item_team_label, parent, false), itemClickListener, itemLongClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the wrap's own type, which createItemViewHolder compares with
        // TeamMemberWrap.NORMAL.
        return ((TeamMemberWrap) getItem(position)).type;
    }

    public void bindItemViewHolder(BaseViewHolder baseHolder, int position) {
        TeamMemberWrap wrap = (TeamMemberWrap) getItem(position);
        if (baseHolder instanceof ViewHolder) {
            TeamMember member = wrap.teamMember;
            ViewHolder holder = (ViewHolder) baseHolder;
            // The name is resolved through TeamManager by team id and account rather than read
            // from the member object.
            String showName = TeamManager.getInstance().getTeamMemberDisplayName(member.getTid(), member.getAccount());
            holder.tvName.setText(showName);
            // Owners and managers each get their own badge text and background. Other member types
            // hide the role view, clearing a badge left on a recycled row.
            if (member.getType() == TeamMemberType.Owner) {
                holder.tvRole.setVisibility(View.VISIBLE);
                holder.tvRole.setText(R.string.group_setting_ownerBadge);
                holder.tvRole.setBackgroundResource(R.drawable.team_role_bg);
            } else if (member.getType() == TeamMemberType.Manager) {
                holder.tvRole.setVisibility(View.VISIBLE);
                holder.tvRole.setText(R.string.group_setting_adminBadge);
                holder.tvRole.setBackgroundResource(R.drawable.team_manager_bg);
            } else {
                holder.tvRole.setVisibility(View.GONE);
            }
            // This runs after the type check, so a false showRole overrides any badge set above.
            if (!showRole) {
                holder.tvRole.setVisibility(View.GONE);
            }

            // The placeholder shows until the avatar loads, and DiskCacheStrategy.SOURCE caches
            // the original download on disk.
            String imageUrl = UserInfoCache.getInstance().getAvatarUrl(wrap.teamMember.getAccount());
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.message_user_avatar_default)
                    .transform(BubbleTransforms.getInstance(context).getAvatarTransform())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.ivAvatar);

            NimUserInfo nimUserInfo = UserInfoCache.getInstance().getUserInfo(wrap.teamMember.getAccount());
            // The nickname line is shown only when cached user info exists and its nickname is
            // non-empty. Otherwise the line is hidden, which also clears a recycled row.
            if (nimUserInfo != null && !TextUtils.isEmpty(ImUtil.getNickname(nimUserInfo))) {
                String nickname = ImUtil.getNickname(nimUserInfo);
                holder.desc.setText(nickname);
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
        } else if (baseHolder instanceof LabelViewHolder) {
            ((LabelViewHolder) baseHolder).tvLabel.setText(wrap.label);
        }
    }

    /**
     * Member row. ButterKnife.bind fills the annotated fields from the row view in the
     * constructor.
     */
    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_role)
        TextView tvRole;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.contacts_item_desc)
        TextView desc;

        public ViewHolder(View view, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Section label row, bound the same way with only the label view.
     */
    public static class LabelViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_label)
        TextView tvLabel;

        public LabelViewHolder(View view, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            super(view, clickListener, longClickListener);
            ButterKnife.bind(this, view);
        }
    }
}
