/*
 * Shows recommended friends as rows with a rounded avatar, name, signature and an add-friend
 * button. bindHolder fills each row from the list entry at its position and loads the avatar
 * through Glide into an AuthorizedHeadImageTarget. Each FriendViewHolder holds the adapter only
 * weakly and forwards avatar and add-friend taps to the adapter's OnItemActionListener with the
 * current position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.ui.image.AuthorizedHeadImageTarget;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendRecommendAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FriendRecommendResponse.FriendRecommendInfo> friends;
    /**
     * Package-private so that FriendViewHolder can read it at click time. It may be null, in which
     * case taps are ignored.
     */
    OnItemActionListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FriendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public FriendRecommendAdapter(Context context, List<FriendRecommendResponse.FriendRecommendInfo> friends, OnItemActionListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener=listener;
    }

    public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_recommend, parent, false);
        return  new FriendViewHolder(view,this);
    }

    public void bindHolder(FriendViewHolder holder, int position) {
        FriendRecommendResponse.FriendRecommendInfo contact=friends.get(position);
        // A null entry leaves the row's views as they were.
        if(contact!=null){
            holder.nameView.setText(contact.getName());
            holder.signatureView.setText(contact.getSignature());
            // Rounded corners are applied to the bitmap before Glide hands it to the target that
            // draws into the AuthorizedView.
            Glide.with(context).load(contact.getUserimg()).placeholder(R.drawable.icon_user_round_default)
                    .transform(new BitmapTransformation[]{new RoundedCornersTransformation(context)})
                    .into(new AuthorizedHeadImageTarget(holder.avatarView,0));
        }
    }

    @Override
    public int getItemCount() {
        return friends!=null?friends.size():0;
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private WeakReference<FriendRecommendAdapter> adapterRef;
        private AuthorizedView avatarView;
        private TextView nameView;
        private TextView signatureView;
        private TextView addFriendView;
        private View dividerView;

        public FriendViewHolder(View view, FriendRecommendAdapter adapter) {
            super(view);
            // A weak reference, so the holder does not by itself keep the adapter reachable;
            // clicks after the adapter is collected are ignored.
            adapterRef = new WeakReference<>(adapter);
            avatarView = (AuthorizedView) view.findViewById(R.id.headImage);
            nameView = (TextView) view.findViewById(R.id.nick_name);
            signatureView = (TextView) view.findViewById(R.id.signature);
            addFriendView = (TextView) view.findViewById(R.id.contact_add_friend);
            dividerView = view.findViewById(R.id.divider);
            avatarView.setOnClickListener(this);
            addFriendView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FriendRecommendAdapter adapter = adapterRef.get();
            int position = getAdapterPosition();
            // Clicks are dropped when the adapter is gone, when the holder has no adapter position
            // (for instance during removal), or when no listener is set.
            if (adapter != null && position != RecyclerView.NO_POSITION && adapter.listener != null) {
                // Avatar taps are reported through onItemLongClick and add-friend taps through
                // onItemClick, so the listener tells the two buttons apart by which method is
                // called.
                if (v == avatarView) {
                    adapter.listener.onItemLongClick(v, position);
                } else if (v == addFriendView) {
                    adapter.listener.onItemClick(v, position);
                }
            }
        }
    }
}
