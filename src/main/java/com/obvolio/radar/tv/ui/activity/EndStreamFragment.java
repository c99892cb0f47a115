/*
 * Shows the end-of-stream summary for a streamer: avatar, name and id, user and streamer level
 * icons, like, online, coin and duration counts, a verified badge and, for other viewers, a follow
 * button. start packs fields of a StreamInfoBean into arguments and replaces the fl_end_stream
 * container. onViewCreated then reads those arguments into fields, binds views, renders them and
 * wires listeners, in that order. The following flag is state shared by the follow button, the
 * follow callback and the handler. onStart may set a preference that asks for a rating dialog.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.present.share.ShareImagePresenter;
import com.obvolio.radar.tv.present.share.ShareView;
import com.obvolio.radar.tv.service.share.ShareWayListener;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchPresenter;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.image.LevelIconUtils;
import com.obvolio.radar.tv.ui.image.StreamerImages;
import com.obvolio.radar.tv.ui.view.ShareButton;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;

/**
 * 主播结束当前直播界面;
 */

public class EndStreamFragment extends TokenErrorFragment implements View.OnClickListener, ShareWayListener {
    /**
     * Close button; its click either hands closing to a FriendSearchPresenter host or finishes the
     * host activity.
     */
    private View submitView;
    /**
     * Only bound when type is 1; otherwise it stays null.
     */
    private ShareButton shareButton;
    /**
     * Built in setListeners with the no-op shareListener and not otherwise called in this class.
     */
    private ShareImagePresenter followPresenter;
    private UserInfoController userInfoService;

    private boolean anchor;  //是否主播
    private String anchorUid; //主播ID
    private int level; //主播用户等级
    /**
     * Defaults to -1 when the argument is missing, unlike level, which defaults to 0.
     */
    private int streamerLevel;
    private String anchorName;  //主播昵称
    private String anchorImg;   //主播头像
    private String likesCount;  //收到的点赞数
    private String onlineCount;  //在线人数
    private String bucks;  //获得的星币数
    private String duration;    //直播时长
    private int type;   //结束类型，为1时显示分享按钮
    private int isReal;
    /**
     * Set from the arguments, set true at once by requestFollow, and reset to false by a failed
     * follow or a -348 handler message; each change is followed by updateFollowButton.
     */
    private boolean following;

    private ImageView userImage, authorizedIcon, levelIcon, streamerLevelIcon;
    private TextView anchorNameView, anchorIdView;
    private RelativeLayout followLayout;
    private ImageView followImage;
    private TextView followText;
    private TextView likeCountView;
    private TextView onlineCountView;
    private TextView bucksView;
    private TextView durationView;

    /**
     * Bundle keys must match those read in readArguments; each StreamInfoBean getter feeds the key
     * beside it, so for example getTitle becomes the anchor uid and getCount the end type.
     * commitAllowingStateLoss lets the replace run even after the activity has saved its state, at
     * the cost that the fragment may be missing after a restore.
     */
    public static void start(FragmentActivity activity, StreamInfoBean streamInfo, boolean isAnchor, boolean isFollowed) {
        Fragment fragment = new EndStreamFragment();
        Bundle bundle = new Bundle();
        bundle.putString("anchorImg", streamInfo.getLocation());
        bundle.putString("end_pull_anchor_uid", streamInfo.getTitle());
        bundle.putBoolean("isAnchor", isAnchor);
        bundle.putInt("level", streamInfo.getRank());
        bundle.putString("anchorName", streamInfo.getCover());
        bundle.putBoolean("isFollowing", isFollowed);
        bundle.putString("likesCount", streamInfo.getNotice());
        bundle.putString("onlineCount", streamInfo.getTag());
        bundle.putString("bucks", streamInfo.getSummary());
        bundle.putString("duration", streamInfo.getExtra());
        bundle.putInt("type", streamInfo.getCount());
        bundle.putInt("isReal", streamInfo.getSort());
        bundle.putInt("streamerLevel", streamInfo.getStatus());
        Log.d("EndStreamActivity", "start: " + bundle.toString());

        fragment.setArguments(bundle);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_end_stream, fragment, " EndStreamActivity")
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_stream_end, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化用户信息服务
        userInfoService = new UserInfoController(getActivity(), handler);
        // readArguments must run before bindViews, because bindViews checks type to decide whether
        // to set up the share button.
        readArguments();
        bindViews(view);
        renderViews();
        setListeners();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        anchorImg = bundle.getString("anchorImg");
        anchorUid = bundle.getString("end_pull_anchor_uid");
        anchor = bundle.getBoolean("isAnchor", false);
        level = bundle.getInt("level", 0);
        streamerLevel = bundle.getInt("streamerLevel", -1);
        anchorName = bundle.getString("anchorName");
        following = bundle.getBoolean("isFollowing", false);  //当前用户是否已经关注过当前主播

        likesCount = bundle.getString("likesCount");
        onlineCount = bundle.getString("onlineCount");
        bucks = bundle.getString("bucks");
        duration = bundle.getString("duration");
        type = bundle.getInt("type", 0);
        isReal = bundle.getInt("isReal", 0);
        // A missing duration becomes an empty string, so formatDurationString and the checks in
        // onStart get a non-null value.
        if (duration == null) {
            duration = "";
        }
        Log.d("EndStreamActivity", "initExtras: " + bundle.toString());
        Log.d("EndStreamActivity", "initExtras: " + anchorImg);
    }

    private void bindViews(View view) {
        userImage = (ImageView) view.findViewById(R.id.user_img);
        authorizedIcon = (ImageView) view.findViewById(R.id.authorized_iv_mini);
        anchorIdView = (TextView) view.findViewById(R.id.anchor_id);
        anchorNameView = (TextView) view.findViewById(R.id.anchor_name);
        levelIcon = (ImageView) view.findViewById(R.id.level_icon);
        streamerLevelIcon = (ImageView) view.findViewById(R.id.end_stream_streamer_level);
        followLayout = view.findViewById(R.id.follow_layout);
        followImage = view.findViewById(R.id.follow_img);
        followText = view.findViewById(R.id.follow_txt);
        likeCountView = view.findViewById(R.id.like_count);
        onlineCountView = view.findViewById(R.id.online_count);
        bucksView = view.findViewById(R.id.bucks);
        durationView = view.findViewById(R.id.stream_duration);
        submitView = view.findViewById(R.id.submit);
        // 类型为1时显示分享按钮
        if (type == 1) {
            shareButton = view.findViewById(R.id.end_stream_share);
            shareButton.setChangeIcon(false);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnShareItemClickListener(this);
        }
    }

    private void renderViews() {
        // A null or empty image path loads the default round avatar directly; otherwise the path
        // goes through ImageUrlUtils, with the same avatar as placeholder.
        if (!TextUtils.isEmpty(anchorImg)) {
            Glide.with(this)
                    .load(ImageUrlUtils.toImageUrl(anchorImg))
                    .placeholder(R.drawable.icon_user_round_default)
                    .into(userImage);
        } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.icon_user_round_default)).into(userImage);
        }
        //等级图标
        levelIcon.setImageResource(LevelIconUtils.getLevelValue(level));
        //主播等级图标
        StreamerImages.setLevelIcon(streamerLevel, streamerLevelIcon);
        anchorNameView.setText(anchorName);
        anchorIdView.setText(anchorUid);
        // The follow button is hidden with INVISIBLE, which keeps its space, when the viewer is
        // the anchor or the logged-in user's uid equals anchorUid. With no logged-in user it is
        // shown.
        if (anchor) {
            followLayout.setVisibility(View.INVISIBLE);
        } else {
            if (App.currentUser != null && App.currentUser.getUid().equals(anchorUid)) {
                followLayout.setVisibility(View.INVISIBLE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
                updateFollowButton();
            }
        }
        onlineCountView.setText(CountFormatter.formatNumberString(onlineCount));
        likeCountView.setText(CountFormatter.formatNumberString(likesCount));
        bucksView.setText(CountFormatter.formatNumberString(bucks));
        durationView.setText(CountFormatter.formatDurationString(duration));
        // Only an isReal of exactly 1 shows the verified badge; any other value removes it from
        // the layout.
        authorizedIcon.setVisibility(isReal == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches background, icon and text between the followed and not-followed looks according to
     * following; called after every change to that flag.
     */
    private void updateFollowButton() {
        if (isFollowing()) {
            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_follow);
            followImage.setImageResource(R.drawable.icon_live_follow_btn_focus);
            followText.setText(R.string.following);

        } else {
            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
            followImage.setImageResource(R.drawable.icon_follow_btn_not_focus);
            followText.setText(R.string.follow);
        }
    }

    private void setListeners() {
        submitView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        followPresenter = new ShareImagePresenter(getActivity(), shareListener);
    }

    private boolean isFollowing() {
        return following;
    }

    /**
     * 请求关注当前主播, 仅在 isFollow 为 true 时执行
     *
     * @param isFollow true 表示执行关注操作
     */
    private void requestFollow(boolean isFollow) {
        // Sets following and redraws before the network call so the button changes at once.
        // onFailure rolls both back, while onSuccess2 keeps the new state. A false argument does
        // nothing, so there is no unfollow path here.
        if (isFollow) {
            following = true;
            updateFollowButton();
            RelationshipUtil.follow2(anchorUid, new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse response) {
                }

                @Override
                public void onFailure(Throwable t) {
                    following = false;
                    updateFollowButton();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == submitView.getId()) {
            //退出 宿主界面实现该接口时交由其处理
            if (getActivity() instanceof FriendSearchPresenter) {
                ((FriendSearchPresenter) this.getActivity()).closeActivity();
            } else  {
                this.getActivity().finish();
            }
        } else if (v.getId() == followLayout.getId()) {
            // When already following, follow is false and requestFollow returns without change, so
            // a tap on a followed button has no effect.
            boolean follow = !isFollowing();
            requestFollow(follow);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are cleared so the handler does not touch the follow views after they
        // are destroyed; of these codes only -348 is handled below.
        handler.removeMessages(100000);
        handler.removeMessages(348);
        handler.removeMessages(-348);
    }

    // handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 请求失败
                case -348:
                    Toast.makeText(App.getAppContext(), getString(R.string.follow_failed), Toast.LENGTH_SHORT).show();
                    following = false;
                    updateFollowButton();
                    break;
            }
        }
    };

    // 分享类型接口
    private ShareView shareListener = new ShareView() {
        @Override
        public void showShareResult(int resultCode) {
        }

        @Override
        public void showMessage(String msg) {
        }

        @Override
        public void showShareError(Throwable e) {
        }

        @Override
        public void onAuthError() {
        }

    };

    @Override
    public void onStart() {
        super.onStart();
        // 满足弹窗；
        if (!TextUtils.isEmpty(duration) && EmailValidator.isDigitsOnly(duration)) {
            int dur = Integer.valueOf(duration);
            if (anchor) {
                if (dur > 600) {
                    PrefsUtil.putBoolean(getActivity(), "trigger_pop_rating_dialog", true);
                    LogUtil.debug("debug_log", "   EndStreamActivity -->1 满足弹窗");
                }
            } else {
                if ((dur > 600) || PrefsUtil.getBoolean(getActivity(), "had_send_gift")) {
                    PrefsUtil.putBoolean(getActivity(), "trigger_pop_rating_dialog", true);
                    LogUtil.debug("debug_log", " EndStreamActivity -->2 满足弹窗");
                }
            }
        }
    }

    @Override
    public void onShareWaySelected(int way, boolean isSuccess) {
        // Share choices are forwarded to the host activity when it implements ShareWayListener and
        // dropped otherwise.
        if (getActivity() instanceof ShareWayListener) {
            ((ShareWayListener) getActivity()).onShareWaySelected(way, isSuccess);
        }
    }
}
