/*
 * Fills an AdapterView with team entries from a single shared layout. Each entry is a
 * TeamMemberWrap of one of three kinds: a normal member, an add entry or a delete entry. Normal
 * members show the avatar looked up by account in UserInfoCache, plus a role badge for managers
 * and owners. The add entry shows an add icon. The list starts empty, and setMembers replaces it
 * by reference.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.TeamMemberWrap;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    private Context context;
    private List<TeamMemberWrap> members;
    private final LayoutInflater inflater;

    public TeamMemberAdapter(Context context) {
        this.context = context;
        this.members = new ArrayList<>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The wrap's type doubles as the view type, so it must lie between 0 and
        // getViewTypeCount() - 1, that is 0 to 2.
        return members.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only new views are inflated and tagged; a recycled view already carries the holder
        // created in this step.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_team_member, parent, false);
            convertView.setTag(new TeamMemberViewHolder(convertView));
        }

        TeamMemberViewHolder holder = (TeamMemberViewHolder) convertView.getTag();
        if (type == TeamMemberWrap.NORMAL) {
            TeamMember teamMember = members.get(position).teamMember;
            String account = teamMember.getAccount();
            String imageUrl = UserInfoCache.getInstance().getAvatarUrl(account);
            // SOURCE disk caching keeps the original download, and the rounded transformation is
            // applied to each load.
            Glide.with(context)
                    .load(imageUrl).placeholder(R.drawable.message_user_avatar_default)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation2(context)})
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.avatarView);
            // The badge is set or hidden on every bind because views are recycled. Managers get
            // the admin text and manager background, owners get the owner text and role
            // background, and everyone else gets no badge.
            if (teamMember.getType() == TeamMemberType.Manager) {
                holder.roleView.setVisibility(View.VISIBLE);
                holder.roleView.setText(R.string.group_setting_adminBadge);
                holder.roleView.setBackgroundResource(R.drawable.detail_team_manager_bg);
            } else if (teamMember.getType() == TeamMemberType.Owner) {
                holder.roleView.setVisibility(View.VISIBLE);
                holder.roleView.setText(R.string.group_setting_ownerBadge);
                holder.roleView.setBackgroundResource(R.drawable.detail_team_role_bg);
            } else {
                holder.roleView.setVisibility(View.GONE);
            }
        } else if (type == TeamMemberWrap.ADD) {
            holder.roleView.setVisibility(View.GONE);
            holder.avatarView.setImageResource(R.drawable.icon_add_member);
        } else if (type == TeamMemberWrap.DELETE) {
            holder.roleView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Does not notify, so the caller calls notifyDataSetChanged after setting the new list.
     */
    public void setMembers(List<TeamMemberWrap> members) {
        this.members = members;
    }

    public static class TeamMemberViewHolder {

        TextView roleView;
        ImageView avatarView;

        public TeamMemberViewHolder(View itemView) {
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
