/*
 * Header view for a live stream. It inflates a layout holding the streamer's avatar, title, viewer
 * count, follow and verification icons, a level bar and an online-users list. bindAnchor fills the
 * avatar, name and count in one call, and the follow and verification icons are toggled
 * separately. The level view, the list and the viewer/gift area are handed out through getters for
 * the caller to fill, so this class keeps no stream data of its own.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.text.NumberFormat;

public class AnchorAvatarAndOnlineUsersView extends LinearLayout {

    //头像
    private ImageView headImage;
    //主播title
    private TextView liveTitle;
    //在线人数
    private TextView onlineCount;
    //加关注
    private ImageView followIcon;
    //认证
    private ImageView authorizedIcon;
    //等级和进度
    private AnchorLevelPercentView levelPercentView;
    private RecyclerView onlineRecyclerView;
    private View viewerAndGiftRoot;

    public AnchorAvatarAndOnlineUsersView(Context context) {
        this(context, null);
    }

    public AnchorAvatarAndOnlineUsersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorAvatarAndOnlineUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.anchor_avatar_and_online_users_layout, this);

        headImage = (ImageView) findViewById(R.id.head_image);
        liveTitle = (TextView) findViewById(R.id.live_title);
        onlineCount = (TextView) findViewById(R.id.live_onLine_count);
        followIcon = (ImageView) findViewById(R.id.follow);
        authorizedIcon = (ImageView) findViewById(R.id.authorized_image);
        levelPercentView = (AnchorLevelPercentView) findViewById(R.id.anchor_level_percent_view);
        onlineRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_online);
        viewerAndGiftRoot = findViewById(R.id.viewer_and_gift_root);
    }

    /**
     * These getters return the inflated children so callers can load images, set adapters or
     * change visibility on them directly.
     */
    public ImageView getAnchorAvatar() {
        return headImage;
    }
    public AnchorLevelPercentView getAnchorLevelPercentView() {
        return levelPercentView;
    }
    public RecyclerView getOnlineRecyclerView() {
        return onlineRecyclerView;
    }

    public View getViewerAndGiftRoot() {
        return viewerAndGiftRoot;
    }

    public void bindAnchor(String streamerName,
                           String portraitUrl,
                           int currentStreamViewerCount) {
        // The stored timestamp becomes part of the Glide cache key below. When it changes, the
        // same URL gets a new key, so the avatar is fetched again instead of coming from the
        // cache.
        long modifyUserImgTimestamps = PrefsUtil.getLong(getContext(), "modify_userimg_timestamps");

        // Loads the thumbnail form of the portrait URL rather than the URL as given.
        String url = ImageUrlUtils.replaceUploadsWithThumb(portraitUrl);
        Glide.with(getContext()).load(url)
                .placeholder(R.drawable.anchor_defualt)
                .transform(new CircleCropTransformation(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Glide cache all images
                .signature(new com.bumptech.glide.signature.StringSignature(url+modifyUserImgTimestamps)) // append the timestamp to avoid Glide cache
                .into(headImage);

        liveTitle.setText(streamerName);

        // Uses the default locale's digit grouping; for example, 12345 shows as "12,345" in an
        // English locale.
        NumberFormat format = NumberFormat.getNumberInstance();
        onlineCount.setText(format.format(currentStreamViewerCount));
    }


    public void setFollowIvVisibility(int visibility) {
        followIcon.setVisibility(visibility);
    }


    /**
     * Only the value 1 shows the badge. 0 or any other value hides it with GONE, which also frees
     * its layout space.
     */
    public void setAuthorizedViewVisibility(int isAuth) {
        authorizedIcon.setVisibility(isAuth==1?VISIBLE:GONE);
    }
}
