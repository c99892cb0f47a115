/*
 * Shows one pending friend request: a header with the sender's avatar, name, id and level badges,
 * followed by the session's system messages from a FriendRequestPresent. Results come back through
 * showSystemMessages, which enables or disables the ignore and accept buttons by the newest
 * message's status. They can also come through showEmptySystemMessages, which opens a P2P chat
 * with the sender and closes this screen. Ignore returns result code 100 with the session id, and
 * accept passes the request to the presenter. Taps on the header's avatar, name or id open the
 * sender's profile.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.chat.FriendRequestPresent;
import com.obvolio.radar.tv.present.im.search.SystemMessageView;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.adapter.SystemMessageAdapter;
import com.obvolio.radar.tv.ui.image.icons.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.icons.StreamerRankIcons;
import com.obvolio.radar.tv.ui.view.recyclerview.HeaderRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class AcceptFriendRequestChatActivity extends BaseNavActivity implements View.OnClickListener, SystemMessageView, OnItemClickListener {

    TextView nameView;
    TextView idView;
    ImageView avatarView;
    ImageView levelView;
    ImageView streamLevelView;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_ignore)
    TextView tvIgnore;
    @BindView(R.id.tv_accept)
    TextView tvAccept;

    private String sessionId;
    private SystemMessageAdapter adapter;
    private FriendRequestPresent presenter;

    /**
     * Callers build the launch intent here so the "session_id" extra key matches what onCreate
     * reads.
     */
    public static Intent createIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, AcceptFriendRequestChatActivity.class);
        intent.putExtra("session_id", sessionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate and pairs with the exit animation set
        // in finish.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        // Binding sets recyclerView, which the next line uses, and routes ignore and accept clicks
        // to onClick.
        ButterKnife.bind(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated with the recycler as parent for its layout params but not attached; the header
        // adapter below places it at position 0.
        View headView = getLayoutInflater().inflate(R.layout.include_head_user_info, recyclerView, false);
        avatarView = (ImageView) headView.findViewById(R.id.iv_avatar);
        levelView = (ImageView) headView.findViewById(R.id.iv_level);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        idView = (TextView) headView.findViewById(R.id.tv_id);
        streamLevelView = (ImageView) headView.findViewById(R.id.iv_stream_level);
        // These three header views share this activity's onClick, which opens the sender's profile
        // for each of them.
        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        idView.setOnClickListener(this);

        sessionId = getIntent().getStringExtra("session_id");
        // The cached user info may be null, in which case the level section below hides both
        // badges.
        NimUserInfo userInfo = UserInfoCache.getInstance().getUserInfo(sessionId);
        String avatarUrl = UserInfoCache.getInstance().getAvatarUrl(sessionId);
        Glide.with(this)
                .load(avatarUrl)
                .placeholder(R.drawable.message_user_avatar_default)
                .transform(BubbleTransforms.getInstance(this).getAvatarTransform())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(avatarView);
        String nickName = UserInfoCache.getInstance().getDisplayName(sessionId);
        nameView.setText(nickName);

        showTitle("Friend Request");
        idView.setText("LID: " + sessionId);

        // Levels come from the user's extension map and must be Integers. For example, a
        // streamer_level of 3 shows rank icon 3, while -1, a missing key or a non-Integer value
        // hides that badge.
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            Object level = userInfo.getExtensionMap().get("level");
            if (level != null && level instanceof Integer) {
                int audienceLevel = (Integer) level;
                levelView.setVisibility(View.VISIBLE);
                levelView.setImageResource(ConsumeLevelIcons.getLevelIcon(audienceLevel));
            } else levelView.setVisibility(View.GONE);
            Object streamerLevel = userInfo.getExtensionMap().get("streamer_level");
            if (streamerLevel != null && streamerLevel instanceof Integer) {
                int streamLevel = (Integer) streamerLevel;
                if (streamLevel >= 0) {
                    streamLevelView.setVisibility(View.VISIBLE);
                    streamLevelView.setImageResource(StreamerRankIcons.getRankIcon(streamLevel));
                } else streamLevelView.setVisibility(View.GONE);
            } else streamLevelView.setVisibility(View.GONE);
        } else {
            levelView.setVisibility(View.GONE);
            streamLevelView.setVisibility(View.GONE);
        }

        // Wrapping the adapter in a HeaderRecyclerAdapter shifts every message down one position,
        // and both onItemClick and showSystemMessages account for that shift.
        adapter = new SystemMessageAdapter(this);
        adapter.setOnItemClickListener(this);
        HeaderRecyclerAdapter headerAdapter = new HeaderRecyclerAdapter(adapter);
        headerAdapter.addHeaderView(headView);
        recyclerView.setAdapter(headerAdapter);

        // The adapter is attached before loading begins, so showSystemMessages has an adapter to
        // fill.
        presenter = new FriendRequestPresent(sessionId, this);
        presenter.init();
        presenter.loadSystemMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accept_friend_request_chat_setting;
    }

    @Override
    @OnClick({R.id.tv_ignore, R.id.tv_accept})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore:
                // The enabled check stops a second ignore. After the presenter call, the result is
                // set for the caller and the button is disabled.
                if (v.isEnabled()) {
                    presenter.ignoreRequest();
                    Intent intent = new Intent();
                    intent.putExtra("session_id", sessionId);
                    // Result code 100 carries the session id back to the caller, and the screen
                    // stays open.
                    setResult(100, intent);
                    v.setEnabled(false);
                }
                break;
            case R.id.tv_accept:
                if (v.isEnabled()) {
                    // Unlike ignore, accept sets no result and does not disable its button here.
                    presenter.acceptRequest();
                }
                break;
            case R.id.tv_name:
            case R.id.iv_avatar:
            case R.id.tv_id:
                startActivity(ViewProfileActivity.createProfileIntent(this, sessionId));
                break;
        }
    }


    @Override
    public void showSystemMessages(List<SystemMessage> messages) {
        adapter.setItems(messages);
        adapter.notifyDataSetChanged();
        if (messages != null && messages.size() > 0) {
            // With the header at position 0, the last message sits at position messages.size();
            // for 3 messages that is position 3.
            recyclerView.scrollToPosition(messages.size());
            // Only the newest message decides the buttons: init enables both, ignored leaves only
            // accept enabled, passed disables both, and any other status leaves them unchanged.
            SystemMessage systemMessage = messages.get(messages.size() - 1);
            if (systemMessage.getStatus() == SystemMessageStatus.init) {
                tvIgnore.setEnabled(true);
                tvAccept.setEnabled(true);
            } else if (systemMessage.getStatus() == SystemMessageStatus.ignored) {
                tvIgnore.setEnabled(false);
                tvAccept.setEnabled(true);
            } else if (systemMessage.getStatus() == SystemMessageStatus.passed) {
                tvIgnore.setEnabled(false);
                tvAccept.setEnabled(false);
            }
        }
    }

    @Override
    public void showEmptySystemMessages() {
        // With no messages, the sender's chat opens directly and the caller gets RESULT_OK with
        // the session id.
        ImUtil.openSession(this, sessionId, SessionTypeEnum.P2P.getValue());
        Intent data = new Intent();
        data.putExtra("session_id", sessionId);
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation runs on every finish, including the one from showEmptySystemMessages.
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the base class teardown.
        presenter.release();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is the header view
        SystemMessage message = (SystemMessage) adapter.getItem(position - 1);
        int viewId = view.getId();
        if (viewId == R.id.iv_avatar) {
            // Only taps on an item's avatar open a profile, and it uses that message's sender
            // account.
            startActivity(ViewProfileActivity.createProfileIntent(this, message.getFromAccount()));
        }
    }
}
