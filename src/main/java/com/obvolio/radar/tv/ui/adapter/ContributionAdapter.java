/*
 * Lists the online members of a room as circular avatars, each with an optional level badge and,
 * for the top three contributors, a crown; row taps go to an OnItemClickListener. The adapter
 * itself is the click listener of every row: binding stores the row position in the view tag, and
 * onClick reads it back. The member list is held by reference. findMember and removeMember search
 * it by uid, and setContributions swaps in the ranking that later binds use to place crowns. None
 * of these calls notify RecyclerView, so callers do that after changing data.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    private LayoutInflater inflater;

    /**
     * Set once in the constructor and called directly by onClick on every tap, so the constructor
     * needs a non-null listener.
     */
    private final OnItemClickListener itemClickListener;

    private List<RoomOnlineMember> members;
    private List<ContributionBean> contributions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ContributionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ContributionAdapter(Context context, List<RoomOnlineMember> members, OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        this.members = members;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ContributionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.push_play_online_item_recycler_layout, parent, false);
        // One shared listener serves every row and tells rows apart by the position tag set in
        // bindItemViewHolder.
        itemView.setOnClickListener(this);
        return new ContributionViewHolder(itemView);
    }

    public void bindItemViewHolder(ContributionViewHolder holder, int position) {
        RoomOnlineMember item = members.get(position);
        // The tag is rewritten on each bind because recycled views move to new positions; onClick
        // unboxes it as an Integer.
        holder.itemView.setTag(position);
        try {
            //show头像
            if (item.getUid().equals(App.currentUser.getUid())) {
                long timestamps = PrefsUtil.getLong(context, "modify_userimg_timestamps");
                Glide.with(context)
                        .load(item.getImgUrl())
                        .dontAnimate()
                        .placeholder(R.drawable.user_defualt)
                        .signature(new com.bumptech.glide.signature.StringSignature(item.getImgUrl() + timestamps))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .into(holder.avatarView);
            } else {
                Glide.with(context)
                        .load(item.getImgUrl())
                        .dontAnimate()
                        .placeholder(R.drawable.user_defualt)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .into(holder.avatarView);
            }
            //show level

            int levelRes = LevelIconUtils.getLevelIconRes(item.getScore());
            // A result of 0 means there is no icon for the score, and the badge is then hidden so
            // a recycled view does not keep an old one.
            if (levelRes != 0) {
                Glide.with(context)
                        .load(Integer.valueOf(levelRes))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .into(holder.levelView);
                holder.levelView.setVisibility(View.VISIBLE);
            } else {
                holder.levelView.setVisibility(View.GONE);
            }

            //show contribution
            if (contributions != null && contributions.size() > 0) {
                // Only the first three contributions are checked, and index 0, 1 or 2 picks crown
                // 1, 2 or 3. Each miss hides the crown, while a match shows it and stops the loop:
                // a member matching entry 1 is hidden at i=0, then given crown2 at i=1. The
                // contribution uid is turned into a string before comparing.
                for (int i = 0; i < contributions.size() && i < 3; i++) {
                    ContributionBean contributionBean = contributions.get(i);
                    if (item.getUid().equals("" + contributionBean.getUid())) {
                        int res = R.drawable.icon_crown1;
                        switch (i) {
                            case 0:
                                res = R.drawable.icon_crown1;
                                break;
                            case 1:
                                res = R.drawable.icon_crown2;
                                break;
                            case 2:
                                res = R.drawable.icon_crown3;
                                break;
                        }
                        holder.crownView.setImageResource(res);
                        holder.crownView.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.crownView.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.crownView.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String[] rankTitles = null;

    @Override
    public int getItemCount() {
        // At most 20 rows are shown: 35 members give 20, 7 give 7, and a null list gives 0.
        return members == null ? 0 : (members.size() > 20 ? 20 : members.size());
    }

    /**
     * Linear search by uid with TextUtils.equals. On a match the index goes into index[0], so
     * callers pass an array of at least one element. On a miss index[0] is left untouched and null
     * is returned.
     */
    public RoomOnlineMember findMember(String uid, int[] index) {
        if (members != null) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                RoomOnlineMember member = members.get(i);
                if (TextUtils.equals(member.getUid(), uid)) {
                    index[0] = i;
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findMember, but the first matching member is also removed from the list and
     * returned. The caller notifies the adapter of the removal at the reported index.
     */
    public RoomOnlineMember removeMember(String uid, int[] index) {
        if (members != null) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                RoomOnlineMember member = members.get(i);
                if (TextUtils.equals(member.getUid(), uid)) {
                    index[0] = i;
                    return members.remove(i);
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        itemClickListener.onItemClick(v, position);
    }

    /**
     * Takes effect only on the next bind, since no change is notified here.
     */
    public void setContributions(List<ContributionBean> contributions) {
        this.contributions = contributions;
    }

    public static class ContributionViewHolder extends RecyclerView.ViewHolder {

        public ContributionViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_tv);
            levelView = (ImageView) itemView.findViewById(R.id.item_tv_level);
            crownView = (ImageView) itemView.findViewById(R.id.item_contribution_icon);
        }

        public ImageView avatarView;
        public ImageView levelView;
        public ImageView crownView;
    }
}
