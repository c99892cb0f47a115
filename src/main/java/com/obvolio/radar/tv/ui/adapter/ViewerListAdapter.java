/*
 * Lists the viewers of a room with avatar, two level icons, name, a certification mark and a
 * follow button, and reports row taps to an InterestItemClickListener. Click listeners are
 * attached once per holder in createItemViewHolder and read the current adapter position at tap
 * time. bindItemViewHolder only draws the bean at that position. The follow button sends a follow
 * request and, on success, updates both the bean and the icon. The signed-in user's own row hides
 * the button, using the uid read from preferences when the adapter is built.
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
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 观众列表适配器
 */
public class ViewerListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ViewerListResponse.ViewerBean> viewers;
    private InterestAdapter.InterestItemClickListener itemClickListener;
    /**
     * Read once in the constructor, so a later change of the stored uid is not seen by this
     * adapter.
     */
    String currentUid;


    public static class ViewerViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private ImageView streamerLevelView;
        private ImageView consumeLevelView;
        private TextView nameView;
        private ImageView certificationView;
        private ImageView followView;
        private View rootView;

        public ViewerViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_viewer_circle_image_view);
            streamerLevelView = itemView.findViewById(R.id.item_viewer_streamer_level);
            consumeLevelView = itemView.findViewById(R.id.item_viewer_consume_level);
            nameView = itemView.findViewById(R.id.item_viewer_user_name);
            certificationView = itemView.findViewById(R.id.item_viewer_certification_iv);
            followView = itemView.findViewById(R.id.item_viewer_follow_iv);
            rootView = itemView.findViewById(R.id.viewer_list_root);
        }
    }

    public ViewerListAdapter(Context context, List<ViewerListResponse.ViewerBean> viewers) {
        this.context = context;
        this.viewers = viewers;
        currentUid = PrefsUtil.getString(context, "uid");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewerViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public ViewerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_viewer_list, parent, false);
        final ViewerViewHolder holder = new ViewerViewHolder(itemView);
        // The position is read at tap time rather than captured at bind, so taps stay correct
        // after items move. It can be NO_POSITION if the item is being removed.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // Taps are ignored for a stale holder or for a viewer already followed, so a
                // second tap sends no second request.
                if (position != RecyclerView.NO_POSITION && !viewers.get(position).isFollow()) {
                    final ViewerListResponse.ViewerBean bean = viewers.get(position);
                    RelationshipUtil.follow2(bean.getUid(), new RelationshipUtil.ResultCallback2<RelationResponse>() {
                        @Override
                        public void onSuccess2(RelationResponse response) {
                            // The bean's follow flag is updated with the icon, so the next bind
                            // draws the followed state from isFollow().
                            bean.setIsFollow(1);
                            holder.followView.setImageResource(R.drawable.icon_mini_follow);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                        }
                    });
                }
            }
        });
        return holder;
    }

    public void bindItemViewHolder(final ViewerViewHolder holder, int position) {
        // The bean's uid is compared with equals below, so every viewer needs a non-null uid.
        final ViewerListResponse.ViewerBean bean = viewers.get(position);
        Glide.with(context)
                .load(bean.getUserImg())
                .placeholder(R.drawable.user_defualt)
                .dontAnimate()
                .into(holder.avatarView);

        // Both level objects are dereferenced directly, so each bean must carry a streamer level
        // and a consume level.
        StreamerImages.setLevelIcon(bean.getStreamerLevel().getLvl(),holder.streamerLevelView);
        StreamerImages.setRankImage(context,bean.getConsumeLevel().getLvl(),holder.consumeLevelView);

        holder.nameView.setText(bean.getName());
        // 主播认证
        holder.certificationView.setVisibility(bean.isReal() ? View.VISIBLE : View.GONE);
        //是否关注
        if (bean.getUid().equals(currentUid)) {
            //自己关注隐藏
            holder.followView.setVisibility(View.GONE);
        } else {
            // The button is made visible explicitly on each bind because a recycled holder may
            // have hidden it for the user's own row.
            holder.followView.setVisibility(View.VISIBLE);
            holder.followView.setImageResource(bean.isFollow() ? R.drawable.icon_mini_follow : R.drawable.unfollow);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return viewers != null ? viewers.size() : 0;
    }

    public void setOnViewerClickListener(InterestAdapter.InterestItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
