/*
 * Shows a contribution ranking list in three tiers chosen purely by position: the first row uses
 * the high layout, the next two the middle layout, and all others the low layout.
 * onCreateViewHolder inflates the layout and holder subclass for the tier. onBindViewHolder fills
 * the views the tiers share from the ContributionBean at the same position, then adds
 * tier-specific medals, colours and rank labels. ContributionViewHolder routes avatar clicks and
 * row clicks to two separate callbacks held by the adapter.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.ImageUrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContributionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContributionBean> contributions;

    private LayoutInflater inflater;
    /**
     * Receives row clicks by position; set once in the constructor.
     */
    private PositionCallback clickListener;
    /**
     * Receives avatar clicks together with the bean. It is null until setOnItemClickListener is
     * called, and avatar clicks are dropped until then.
     */
    private OnItemClickListener listener;
    private Context context;

    public ContributionAdapter2(Context context, List<ContributionBean> contributions, PositionCallback listener) {
        this.context = context;
        this.clickListener = listener;
        inflater = LayoutInflater.from(context);
        this.contributions = contributions;
    }

    /**
     * 设置子条目点击事件（头像击事件）
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives type 1, positions 1 and 2 give type 2, and position 3 onward
        // gives type 3, whatever the data holds.
        switch (position) {
            case 0:
                return 1;
            case 1:
            case 2:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which reports NO_ID when stable ids are off.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_contribution_high, parent, false);
            holder = new HighViewHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_contribution_middle, parent, false);
            holder = new MiddleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_contribution_low, parent, false);
            holder = new LowViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created in onCreateViewHolder extends ContributionViewHolder, so this cast
        // holds for all three tiers.
        ContributionViewHolder holderContribution = (ContributionViewHolder) holder;
        ContributionBean contributionBean = contributions.get(position);

        if (contributionBean != null) {
            Glide.with(context).load(ImageUrlUtils.toImageUrl(contributionBean.getUserimg()))
                    .placeholder(R.drawable.icon_user_round_default).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(holderContribution.avatarView);


            // Both branches set visibility because a recycled holder may still show the badge from
            // its previous bean.
            if (contributionBean.getIs_real() == 1) {
                holderContribution.authorizedView.setVisibility(View.VISIBLE);
            } else {
                holderContribution.authorizedView.setVisibility(View.GONE);
            }
            StreamerImages.setLevelIcon(contributionBean.getAnchor_level(), holderContribution.levelView);

            int contributionLevel = Integer.valueOf(contributionBean.getConsume_level());
            StreamerImages.setRankImage(context, contributionLevel, holderContribution.rangeView);
            holderContribution.nickView.setText(contributionBean.getName());
            holderContribution.shellView.setText(CoinFormatter.format(contributionBean.getScore()));
        }
        ContributionViewHolder base = (ContributionViewHolder) holder;
        StreamerImages.setGenderIcon(contributionBean.getSex(), base.genderView);

        // Tier decorations are re-applied on every bind. RecyclerView only reuses a holder for the
        // same view type, so each branch sees its own holder subclass.
        if (holder instanceof HighViewHolder) {
            HighViewHolder viewHolder = (HighViewHolder) holder;
            Glide.with(context).load(Integer.valueOf(R.drawable.img_contribute_top_0)).into(viewHolder.honorView);
            holderContribution.shellView.setTextColor(Color.parseColor("#EE2668"));
            holderContribution.avatarView.setBorderColor(Color.parseColor("#f8b800"));
        } else if (holder instanceof MiddleViewHolder) {
            MiddleViewHolder viewHolder = (MiddleViewHolder) holder;
            holderContribution.shellView.setTextColor(Color.parseColor("#EE2668"));
            // Positions 1 and 2 share the middle layout and differ only by rank image, honor image
            // and avatar border colour.
            if (position == 1) {
                viewHolder.rankImage.setImageResource(R.drawable.img_rank_top_1);
                Glide.with(context).load(Integer.valueOf(R.drawable.img_contribute_top_1)).into(viewHolder.honorView);
                holderContribution.avatarView.setBorderColor(Color.parseColor("#9fa1a7"));
            } else if (position == 2) {
                viewHolder.rankImage.setImageResource(R.drawable.img_rank_top_2);
                Glide.with(context).load(Integer.valueOf(R.drawable.img_contribute_top_2)).into(viewHolder.honorView);
                holderContribution.avatarView.setBorderColor(Color.parseColor("#c49b83"));
            }
        } else if (holder instanceof LowViewHolder) {
            LowViewHolder viewHolder = (LowViewHolder) holder;
            // Shows the one-based rank; for example, position 3 renders "NO:   4".
            viewHolder.rankText.setText("NO:   " + (position + 1));

            holderContribution.shellView.setTextColor(Color.parseColor("#000000"));
            // A fully transparent border, so low-tier avatars show no ring.
            holderContribution.avatarView.setBorderColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty ranking.
        return contributions == null ? 0 : contributions.size();
    }


    /**
     * Shared views for all three tiers. A click on a view whose id is circle_iv_head_portrait goes to
     * OnItemClickListener with the bean. Every other click, including on the row itself, goes to
     * PositionCallback with the position.
     */
    public class ContributionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView levelView;// 主播等级
        protected ImageView rangeView;// 贡献等级图标
        protected TextView nickView;// 昵称
        protected TextView shellView;// 贝壳数
        protected ImageView genderView;//性别
        private ImageView authorizedView;// 认证图标
        private CircleImageView avatarView;// 头像

        public ContributionViewHolder(View view) {
            super(view);
            levelView = (ImageView) view.findViewById(R.id.contributor_streamer_level);
            rangeView = (ImageView) view.findViewById(R.id.range_img);
            nickView = (TextView) view.findViewById(R.id.nick_name);
            shellView = (TextView) view.findViewById(R.id.shell_value);
            genderView = (ImageView) view.findViewById(R.id.contribution_gender_img);
            authorizedView = (ImageView) view.findViewById(R.id.authorized_iv_mini);
            avatarView = (CircleImageView) view.findViewById(R.id.circle_iv_head_portrait);
            view.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's position at click time rather than at bind
            // time.
            int position = getAdapterPosition();
            if (v.getId() == R.id.circle_iv_head_portrait) {
                // position 0 is the list's header view
                ContributionBean contributionBean = contributions.get(position - 1);
                if (contributionBean != null && listener != null) {
                    listener.onChildClick(v, position, contributionBean);
                }
            } else {
                if (clickListener != null) {
                    clickListener.onPositionSelected(position);
                }
            }
        }
    }

    /**
     * Top row: adds the honor image that onBindViewHolder fills with the first-place artwork.
     */
    public class HighViewHolder extends ContributionViewHolder {
        protected ImageView honorView;

        public HighViewHolder(View view) {
            super(view);
            honorView = (ImageView) view.findViewById(R.id.honor_img);
        }
    }

    /**
     * Second and third rows: adds the rank image and honor image that onBindViewHolder chooses by
     * position.
     */
    public class MiddleViewHolder extends ContributionViewHolder {
        private ImageView rankImage;
        protected ImageView honorView;

        public MiddleViewHolder(View view) {
            super(view);
            rankImage = (ImageView) view.findViewById(R.id.rank_img);
            honorView = (ImageView) view.findViewById(R.id.honor_img);
        }
    }

    /**
     * Remaining rows: adds the text label that shows the numeric rank.
     */
    public class LowViewHolder extends ContributionViewHolder {
        private TextView rankText;

        public LowViewHolder(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.rank);
        }


    }

}
