/*
 * Lists FansInfoBean users with an avatar, level and rank icons, gender, name, signature, a follow
 * button and a live marker. onBindViewHolder fills each row. Each holder reaches the adapter
 * through a weak reference and sends taps to its OnItemActionListener, choosing the callback by
 * which view was tapped. The user list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.userinfo.bean.FansInfoBean;
import com.obvolio.radar.tv.ui.image.AuthorizedHeadImageTarget;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private List<FansInfoBean> users;
    private Context context;
    private String tag;
    private OnItemActionListener actionListener;

    public UserListAdapter(Context context, List<FansInfoBean> users, String tag,OnItemActionListener actionListener) {
        this.users = users;
        this.context = context;
        this.tag = tag;
        this.actionListener = actionListener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lff, parent, false), this);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Shows the zero-based adapter position, so the first row reads 0.
        holder.indexText.setText(position+"");

        final FansInfoBean user = users.get(position);
        // A null entry leaves the row as an earlier binding left it, apart from the index.
        if (user != null) {
            // The avatar is circle-cropped and delivered to AuthorizedHeadImageTarget, which also
            // receives the user's follow count.
            Glide.with(context).load(user.getUserImg())
                    .placeholder(R.drawable.user_defualt)
                    .transform(new CircleCropTransformation(context))
                    .into(new AuthorizedHeadImageTarget(holder.headImage,user.getFollowCount()));
            StreamerImages.setLevelIcon(user.getAnchorLevel(), holder.levelIcon);
            // The level string is parsed with Integer.valueOf, so a null or non-numeric level
            // throws NumberFormatException.
            StreamerImages.setRankImage(context,Integer.valueOf(user.getLvl()),holder.rangeIcon);
            holder.nickName.setText(user.getName());
            holder.signature.setText(user.getSignature());
            setFollowIcon(holder.followButton, user);
            String uid = user.getUid();
            // The button is hidden for uid "3" and for the signed-in user's own row. INVISIBLE
            // keeps its space, so the row layout does not shift.
            if ("3".equals(uid)) {
                holder.followButton.setVisibility(View.INVISIBLE);
            } else if (App.currentUser != null && App.currentUser.getUid().equals(uid)) {
                holder.followButton.setVisibility(View.INVISIBLE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }

            StreamerImages.setGenderIcon(user.getSex(),holder.genderIcon);
            holder.genderIcon.setVisibility(View.VISIBLE);

            // The live label appears only when a featured item exists and its live status equals
            // 1. Any other status, or a missing item, hides it.
            FeaturedItemInfo uvItem = user.getFeaturedItem();
            if (uvItem != null) {
                if (uvItem.getLive_status() == 1) {
                    holder.liveStateText.setVisibility(View.VISIBLE);
                } else {
                    holder.liveStateText.setVisibility(View.GONE);
                }
            } else {
                holder.liveStateText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setFollowIcon(ImageView followButton, FansInfoBean user) {
        // A follow flag of exactly 0 selects the unfollow drawable, and any other value
        // selects follow.
        if (user.getNextCoinValue() == 0) //unfollow
            followButton.setImageResource(R.drawable.unfollow);
        else
            followButton.setImageResource(R.drawable.follow);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView followButton;
        private AuthorizedView headImage;
        ImageView levelIcon;
        TextView nickName;
        TextView signature;
        TextView liveStateText;
        ImageView genderIcon;
        TextView indexText;
        ImageView rangeIcon;

        /**
         * Weak, so a holder does not keep the adapter reachable; onClick reads it back on each
         * tap.
         */
        WeakReference<UserListAdapter> adapterRef;

        public UserViewHolder(View itemView, UserListAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<UserListAdapter>(adapter);
            headImage = (AuthorizedView)itemView.findViewById(R.id.headImage);
            levelIcon = (ImageView) itemView.findViewById(R.id.anchor_level);
            rangeIcon =(ImageView) itemView.findViewById(R.id.range);
            nickName = (TextView)itemView.findViewById(R.id.nick_name);
            signature = (TextView)itemView.findViewById(R.id.signature);
            followButton = (ImageView) itemView.findViewById(R.id.follow);
            genderIcon = (ImageView) itemView.findViewById(R.id.gender);
            indexText = (TextView) itemView.findViewById(R.id.index);
            liveStateText = (TextView)itemView.findViewById(R.id.live_state);

            followButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            headImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            UserListAdapter adapter = adapterRef.get();
            int position = getAdapterPosition();
            if (adapter.actionListener != null && position != RecyclerView.NO_POSITION) {
                if (v == followButton) {
                    //follow or unfollow
                    adapter.actionListener.onItemClick(v, position);
                } else if (v == itemView) {
                    //item  view is clicked
                    adapter.actionListener.onSelected(position);
                } else if (v == headImage) {
                    //head image is clicked
                    adapter.actionListener.onItemLongClick(v, position);
                }
            }
        }
    }

}
