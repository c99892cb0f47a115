/*
 * Renders a ranking of UserProfileInfo entries with avatar, name, coin value, level, rank and
 * gender icons and a follow button. The first three positions use a larger layout with a placing
 * image and a colored avatar border; later positions show a plain 1-based number. The current
 * user's uid, read from preferences at construction, hides the follow button on that user's own
 * row. Taps on the row, the follow button and the avatar are routed by view id in RankViewHolder
 * to the OnItemActionListener with the adapter position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserProfileInfo;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.PrefsUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {

    /**
     * The two view type values only need to differ; createHolder compares against viewTypeBig to
     * pick the layout.
     */
    private final int viewTypeBig = 2016;
    private final int viewTypeNormal = 2017;
    private LayoutInflater inflater;
    private List<UserProfileInfo> users;
    /**
     * Replaced in the constructor by the "uid" preference; bindHolder treats a null or empty value
     * as matching no row.
     */
    private String uid = "";
    private OnItemActionListener listener;
    private String rankType;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((RankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }


    /**
     * The list is kept by reference, and the rank type must be non-null because bindHolder calls
     * equals on it.
     */
    public RankAdapter(Context context, List<UserProfileInfo> users, String rankType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
        this.rankType = rankType;
        this.uid = PrefsUtil.getString(context.getApplicationContext(), "uid");
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their icon until they are bound
     * again.
     */
    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get the big layout; everything from position 3 on gets the normal
        // one.
        if (position == 0 || position == 1 || position == 2) {
            return this.viewTypeBig;
        } else {
            return this.viewTypeNormal;
        }
    }


    public RankViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == this.viewTypeBig) {
            view = this.inflater.inflate(R.layout.item_rank_big_image, parent, false);
        } else {
            view = this.inflater.inflate(R.layout.item_rank, parent, false);
        }

        return new RankViewHolder(view);
    }

    public void bindHolder(RankViewHolder holder, int position) {
        if (this.users.size() == 0) {
            return;
        }

        UserProfileInfo user = this.users.get(position);
        if (null != user) {
            holder.nickName.setText(user.getNickname());
            // Only a live status of 1 shows the live label; for any other value GONE removes it
            // from the layout.
            if (user.getLiveStatus() == 1) {
                holder.liveStateText.setVisibility(View.VISIBLE);
            } else {
                holder.liveStateText.setVisibility(View.GONE);
            } //avatar

            // dontAnimate makes Glide swap the placeholder for the loaded avatar without a
            // transition.
            Glide.with(this.context)
                    .load(user.getAvatar())
                    .placeholder(R.drawable.icon_user_round_default)
                    .dontAnimate()
                    .into(holder.avatar);

            // Each top-three position gets its own border color; from position 3 on, "#00000000"
            // parses to zero alpha, so the border is transparent instead of keeping a recycled
            // row's color.
            if (position == 0) {
                holder.avatar.setBorderColor(Color.parseColor("#f8b800"));
            } else if (position == 1) {
                holder.avatar.setBorderColor(Color.parseColor("#9fa1a7"));
            } else if (position == 2) {
                holder.avatar.setBorderColor(Color.parseColor("#c49b83"));
            } else {
                holder.avatar.setBorderColor(Color.parseColor("#00000000"));

            }
            if (user.getIsReal() == 1) {
                holder.authorizedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authorizedIcon.setVisibility(View.GONE);
            }

            // Only a rank type of exactly "streamer" uses the trophy icon; any other type gets the
            // star coin icon, and the value shown is getCoins in both cases.
            if (this.rankType.equals("streamer")) {
                holder.starIcon.setImageResource(R.drawable.icon_list_trophy_contribution);
                holder.coinValue.setText(CoinFormatter.format(user.getCoins()));
            } else {
                holder.starIcon.setImageResource(R.drawable.icon_star_coin_little);
                holder.coinValue.setText(CoinFormatter.format(user.getCoins()));
            }
            // The follow button becomes INVISIBLE, keeping its space, on the current user's own
            // row and on the row whose uid is the literal "3"; every other row shows it.
            if (!TextUtils.isEmpty(this.uid) && this.uid.equals(user.getUid())) {
                holder.followIcon.setVisibility(View.INVISIBLE);
            } else if ("3".equals(user.getUid())) {
                holder.followIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.followIcon.setVisibility(View.VISIBLE);
            }
            // The icon is set even when the button is hidden: a follow state of 0 shows the
            // unfollow drawable, and any other value shows the follow drawable.
            if (0 == user.getFollowState()) {
                holder.followIcon.setImageResource(R.drawable.unfollow);
            } else {
                holder.followIcon.setImageResource(R.drawable.follow);
            }

            // Positions 0 to 2 show the honor image layout with its own image; later rows show
            // only the number, e.g. position 3 shows "4".
            if (position == 0) {
                holder.honorImage.setImageResource(R.drawable.img_rank_top_0);

                holder.rankNumLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.rankNum.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.rankNumLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.honorImage.setImageResource(R.drawable.img_rank_top_1);
                holder.rankNum.setVisibility(View.GONE);
            } else if (position == 2) {
                holder.rankNumLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.honorImage.setImageResource(R.drawable.img_rank_top_2);
                holder.rankNum.setVisibility(View.GONE);
            } else {
                holder.rankNumLayout.setVisibility(View.GONE);
                holder.onlyRankNum.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setText("" + (position + 1));
            }


        }
        StreamerImages.setLevelIcon(user.getStarLevel(), holder.steamerLevelIcon);//streamerLevel
        StreamerImages.setRankImage(context, user.getRankLevel(), holder.userLevelIcon);//userLevel
        StreamerImages.setGenderIcon(user.getGender(), holder.genderIcon);
    }

    @Override
    public int getItemCount() {
        return null != this.users ? this.users.size() : 0;
    }

    public void setOnItemClickListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView honorImage;
        private TextView nickName;
        private ImageView starIcon;
        private TextView coinValue;
        private TextView rankNum;
        private ImageView followIcon;
        private ImageView steamerLevelIcon;
        private ImageView userLevelIcon;
        private TextView onlyRankNum;
        private LinearLayout rankNumLayout;
        private ImageView genderIcon;
        private TextView liveStateText;
        private CircleImageView avatar;
        private ImageView authorizedIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            this.honorImage = (ImageView) itemView.findViewById(R.id.rank_honor_img);
            this.nickName = (TextView) itemView.findViewById(R.id.rank_nick_name);
            this.starIcon = (ImageView) itemView.findViewById(R.id.rank_star_bucks_or_coin);
            this.coinValue = (TextView) itemView.findViewById(R.id.rank_coin_value);
            this.rankNum = (TextView) itemView.findViewById(R.id.rank_num);
            this.followIcon = (ImageView) itemView.findViewById(R.id.rank_follow);
            this.steamerLevelIcon = (ImageView) itemView.findViewById(R.id.steamer_level);
            this.userLevelIcon = (ImageView) itemView.findViewById(R.id.rank_user_level);
            this.onlyRankNum = (TextView) itemView.findViewById(R.id.only_rank_num);
            this.rankNumLayout = (LinearLayout) itemView.findViewById(R.id.imgeNumRank_ll);
            this.genderIcon = (ImageView) itemView.findViewById(R.id.rank_gender_img);
            this.liveStateText = (TextView) itemView.findViewById(R.id.live_state);
            this.avatar = (CircleImageView) itemView.findViewById(R.id.rank_circle_iv_head_portrait);
            this.authorizedIcon = (ImageView) itemView.findViewById(R.id.rank_authorized_iv);
            // The row, the follow button and the avatar share this listener, and onClick tells
            // them apart by id, so the row's root view must carry the id rank_item for row taps to
            // reach onSelected.
            itemView.setOnClickListener(this);
            this.followIcon.setOnClickListener(this);
            this.avatar.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the item is being removed, or after the data set has
            // changed and before layout has run; such taps are dropped.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Row taps go to onSelected, follow taps to onItemClick and avatar taps to
            // onItemLongClick, each with the adapter position; nothing happens while no listener
            // is set.
            switch (v.getId()) {
                case R.id.rank_item:
                    if (null != listener) {
                        listener.onSelected(position);
                    }
                    break;
                case R.id.rank_follow:
                    if (null != listener) {
                        listener.onItemClick(v, position);
                    }
                    break;
                case R.id.rank_circle_iv_head_portrait:
                    if (null != listener) {
                        listener.onItemLongClick(v, position);
                    }
                    break;
            }

        }
    }
}
