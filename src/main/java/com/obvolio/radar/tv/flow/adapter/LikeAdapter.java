/*
 * Feeds a RecyclerView with the users who liked a post and shows one placeholder row when the list
 * is null or empty. Each PostLike is wrapped in a LikeItem whose avatar URL is resolved as the
 * item is added: the like's own image first, else a URL built from its uid. Clicks on the portrait
 * or name pass the LikeItem and its position to clickListener. Mutators do not notify the
 * RecyclerView, so the caller must do so after each change.
 */
package com.obvolio.radar.tv.flow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.holder.EmptyViewHolder;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter {

    /**
     * avatarUrl is normally filled in by the adapter; getAvatarUrl resolves it the same way only
     * when it is still null.
     */
    public static class LikeItem {
        public String avatarUrl;
        public PostLike like;

        public String getAvatarUrl() {
            if (avatarUrl == null) {
                avatarUrl = ImageUrlUtils.toImageUrl(like.getImage());
                if (avatarUrl == null) {
                    avatarUrl = FlowTextUtil.buildImageUrl(like.getUid(), true);
                }
            }

            return avatarUrl;
        }
    }

    private final Context context;
    /**
     * Null until setLikes or appendLikes runs; both null and empty give the placeholder row.
     */
    private List<LikeItem> likeItems;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations;
    LayoutInflater inflater;
    private String emptyText;

    private LikeClickListener clickListener;


    public interface LikeClickListener {
        void onItemClick(View view, int position, Object object);
    }

    public LikeAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Counts real likes only, while getItemCount returns 1 for the placeholder.
     */
    public int getLikeCount() {
        return likeItems == null ? 0 : likeItems.size();
    }

    /**
     * Replaces all items. A null input gives a new empty list, so the placeholder shows;
     * otherwise a new list is built.
     */
    public void setLikes(List<PostLike> likes) {
        if (likes == null) {
            likeItems = new ArrayList<>();
        } else {
            likeItems = new ArrayList<>(likes.size());
            for (PostLike like : likes) {
                LikeItem item = new LikeItem();
                // Resolved here so that the first bind does not have to build the URL.
                item.avatarUrl = resolveAvatarUrl(like);
                item.like = like;
                likeItems.add(item);
            }
        }
    }

    /**
     * Prefers the like's own image and falls back to a URL built from its uid, in the same order
     * as LikeItem.getAvatarUrl.
     */
    private String resolveAvatarUrl(PostLike like) {
        String url = ImageUrlUtils.toImageUrl(like.getImage());
        if (url == null) {
            url = FlowTextUtil.buildImageUrl(like.getUid(), true);
        }
        return url;
    }

    /**
     * Adds a page at the end without checking for repeats; a null page is ignored, and an empty
     * one adds nothing.
     */
    public void appendLikes(List<PostLike> likes) {
        if (likes == null) {
            return;
        }
        if (likeItems == null) {
            likeItems = new ArrayList<>();
        }
        for (PostLike like : likes) {
            LikeItem item = new LikeItem();
            item.avatarUrl = resolveAvatarUrl(like);
            item.like = like;
            likeItems.add(item);
        }
    }

    /**
     * Removes only the first like whose uid matches, and reports whether anything was removed
     * rather than giving its index.
     */
    public boolean removeLike(String uid) {
        if (likeItems != null) {
            for (int i=0; i<likeItems.size(); i++) {
                if (TextUtils.equals(uid, likeItems.get(i).like.getUid())) {
                    likeItems.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing until setLikes or appendLikes has created the list.
     */
    public void addLikeFirst(PostLike like) {
        if (likeItems != null) {
            LikeItem item = new LikeItem();
            item.avatarUrl = resolveAvatarUrl(like);
            item.like = like;
            likeItems.add(0, item);
        }
    }

    /**
     * One rounded-corner transformation with a 3.0F radius, created once and shared by all avatar
     * loads.
     */
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] getTransformations() {
        if (transformations == null) {
            transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] {
                    new RoundedCornersTransformation2(context, 3.0F)
            };
        }
        return transformations;
    }

    @Override
    public int getItemViewType(int position) {
        // -10 is the view type of the empty placeholder row
        return position == 0 && (likeItems == null || likeItems.isEmpty()) ?
                -10 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Uses the adapter's context rather than the parent's.
            inflater = LayoutInflater.from(context);
        }
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_flow_list_like, parent, false);
            viewHolder = new LikeViewHolder(view);
        } else if (viewType == -10) {
            viewHolder = new EmptyViewHolder(inflater, parent);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LikeViewHolder) {
            LikeViewHolder viewHolder = (LikeViewHolder) holder;
            LikeItem item = likeItems.get(position);
            // DiskCacheStrategy.ALL keeps both the downloaded image and the transformed result on
            // disk, so repeated binds of the same avatar can be served from disk.
            Glide.with(context)
                    .load(item.getAvatarUrl())
                    .transform(getTransformations())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.portraitView);

            viewHolder.certificationView.setVisibility(item.like.isCertificated() ? View.VISIBLE : View.GONE);
            viewHolder.userNameView.setText(item.like.getName());

            // Hidden when empty, so a recycled row does not keep the previous user's nickname.
            if (!TextUtils.isEmpty(item.like.getNickname())) {
                viewHolder.nickNameView.setText(item.like.getNickname());
                viewHolder.nickNameView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nickNameView.setVisibility(View.GONE);
            }
            viewHolder.dateView.setText(item.like.getDateString(context));
        } else if (holder instanceof EmptyViewHolder) {
            // Read once from resources on the first placeholder bind.
            if (emptyText == null) {
                emptyText = context.getString(R.string.flow_like_empty_text);
            }
            ((EmptyViewHolder) holder).textView.setText(emptyText);
        }
    }

    @Override
    public int getItemCount() {
        return likeItems == null || likeItems.isEmpty() ? 1 : likeItems.size();
    }

    /**
     * Only the portrait and the name receive click listeners; the row itself is not clickable.
     */
    public class LikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView portraitView;
        public TextView userNameView;
        public TextView nickNameView;
        public TextView dateView;
        public TextView likeContentView;
        public ImageView certificationView;

        public LikeViewHolder(View itemView) {
            super(itemView);

            portraitView = (ImageView) itemView.findViewById(R.id.portrait);
            certificationView = (ImageView) itemView.findViewById(R.id.user_certification);
            userNameView = (TextView) itemView.findViewById(R.id.user_name);
            nickNameView = (TextView) itemView.findViewById(R.id.poster_nick_name);
            likeContentView = (TextView) itemView.findViewById(R.id.like_content);
            dateView = (TextView) itemView.findViewById(R.id.date);
            portraitView.setOnClickListener(this);
            userNameView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION covers a holder detached from the data; both clickable views report the
            // same LikeItem.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && clickListener != null) {
                if(v.getId() == R.id.portrait) {
                    clickListener.onItemClick(v, position, likeItems.get(position));
                } else if (v.getId() == R.id.user_name) {
                    clickListener.onItemClick(v, position, likeItems.get(position));
                }
            }
        }
    }
}
