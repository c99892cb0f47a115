/*
 * Shows recommended streamers with portrait, level icons, name, gender, signature and a follow
 * toggle, and tracks locally which ones the user has tapped to follow. followedMap, keyed by uid,
 * is shared by binding and clicks: binding seeds unseen users as not followed and draws the icon
 * from the map, while onClick marks a user followed, redraws the tapped icon and forwards the uid
 * to the OnFollowClickListener. Users whose forceFollow is 1 always show the followed icon and
 * ignore taps.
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
import com.obvolio.radar.tv.service.bean.UserProfile;
import com.obvolio.radar.tv.ui.image.AuthorizedHeadImageTarget;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.AuthorizedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendStreamerAdapter
        extends RecyclerView.Adapter<RecommendStreamerAdapter.RecommendStreamerViewHolder>
        implements View.OnClickListener {
    private Context context;
    private List<UserProfile> streamers;//推荐的主播数据
    private LayoutInflater inflater;
    /**
     * Follow state lives only in this adapter instance, so a new adapter starts every user as not
     * followed.
     */
    private Map<String, Boolean> followedMap = new HashMap<>();
    private OnFollowClickListener followListener;

    public RecommendStreamerAdapter(Context context, List<UserProfile> users) {
        this.context = context;
        this.streamers = users;
        inflater = LayoutInflater.from(context);
    }

    public void setOnFollowListener(OnFollowClickListener listener) {
        followListener = listener;
    }

    @Override
    public RecommendStreamerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_streamer, parent, false);
        return new RecommendStreamerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendStreamerViewHolder holder, int position) {
        UserProfile user = getStreamer(position);
        // The first bind of a user records false, so later lookups in onClick find an entry.
        Boolean isFollowed = followedMap.get(user.getUid());
        if (isFollowed == null) {
            isFollowed = false;
            followedMap.put(user.getUid(), isFollowed);
        }

        Glide.with(context)
                .load(user.getImage())
                .placeholder(R.drawable.user_defualt)
                .transform(new CircleCropTransformation(context))
                .into(new AuthorizedHeadImageTarget(holder.portraitView, user.getReal()));

        setLevelIcon(holder.anchorLevelView, user.getLevel());
        holder.anchorNameView.setText(user.getName());
        // "0" picks the male icon. Any other value, including null, picks the female icon.
        holder.genderView.setImageResource("0".equals(user.getSex())
                ? R.drawable.icon_me_male : R.drawable.icon_me_female);
        holder.signatureView.setText(user.getSignature());
        // Forced follows show the followed icon whatever the map holds.
        setFollowIcon(holder.checkBox, user.getForceFollow() == 1, isFollowed);
        // The position is stored as a string tag, and onClick parses it back to find the user.
        holder.checkBox.setTag(String.valueOf(position));
        // The adapter itself is the one click listener shared by every follow icon.
        holder.checkBox.setOnClickListener(this);
        StreamerImages.setLevelIcon(user.getStreamerLevel(), holder.streamerLevelView);
    }

    private UserProfile getStreamer(int position) {
        return streamers.get(position);
    }

    //显示主播身份
    private void setLevelIcon(ImageView view, int level) {
        view.setImageResource(LevelIconUtils.getLevelValue(level));
    }

    //显示主播关注
    private void setFollowIcon(ImageView imageView, boolean isForce, boolean isFollowed) {
        if (isForce) {
            imageView.setImageResource(R.drawable.follow);
        } else if (isFollowed) {
            imageView.setImageResource(R.drawable.follow);
        } else {
            imageView.setImageResource(R.drawable.unfollow);
        }
    }

    @Override
    public int getItemCount() {
        return streamers == null ? 0 : streamers.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position set as a tag at bind time. This runs outside the try block below.
        UserProfile user = getStreamer(Integer.parseInt((String) v.getTag()));
        if (user.getForceFollow() == 1) {
            return;
        }

        try {
            Boolean isFollowed = followedMap.get(user.getUid());
            if (isFollowed == null) {
                isFollowed = false;
            }

            // Only a change from not followed to followed happens here. Tapping an
            // already-followed user leaves the icon and map unchanged but still notifies the
            // listener.
            if (!isFollowed) {
                followedMap.put(user.getUid(), true);
                setFollowIcon((ImageView) v, false, !isFollowed);
            }

            if (followListener != null) {
                followListener.onFollowClick(user.getUid());
            }
        } catch (Exception e) {
            // Any exception from the map update, icon redraw or listener call is printed and
            // swallowed.
            e.printStackTrace();
        }
    }

    public static class RecommendStreamerViewHolder extends RecyclerView.ViewHolder {
        public AuthorizedView portraitView;
        public ImageView streamerLevelView;
        public ImageView anchorLevelView;
        public TextView anchorNameView;
        public ImageView genderView;
        public TextView signatureView;
        public ImageView checkBox;

        public RecommendStreamerViewHolder(View itemView) {
            super(itemView);
            portraitView = itemView.findViewById(R.id.portrait);
            streamerLevelView = itemView.findViewById(R.id.streamer_level);
            anchorLevelView = itemView.findViewById(R.id.anchor_level);
            anchorNameView = itemView.findViewById(R.id.anchor_name);
            genderView = itemView.findViewById(R.id.gender);
            signatureView = itemView.findViewById(R.id.signature);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Called with the uid of each tapped, non-forced streamer.
     */
    public interface OnFollowClickListener {
        void onFollowClick(String uid);
    }
}
