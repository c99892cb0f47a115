/*
 * Shows one conversation, one-to-one or team, from the intent that createIntent builds: the
 * session id, the session type, the title bar action, the open action and the group type. It adds
 * a hash group fragment or a plain chat fragment to the content frame, and the activity keeps a
 * reference to that fragment so back presses can reach it. The title is rebuilt on each resume
 * from the team cache, the team avatar cache or the user cache. UnreadManager drives the back
 * badge from creation until destroy. Back goes to the fragment first; when this screen is the
 * task's only one, it opens the home screen before closing.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.fragment.im.ChatFragment;
import com.obvolio.radar.tv.ui.fragment.im.HashGroupChatFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.TeamAvatarCache;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;

/**
 * A conversation: one-to-one or team. The title is the other user or the team, the right icon
 * opens the settings or detail screen the caller chose, and the back button carries the unread
 * count of the other conversations.
 */
public class ChatActivity extends BaseActivity implements NavigationView.NavigationListener, UnreadManager.UnreadListener {

    /** The right icon of the title bar and what its click opens. */
    public interface NavAction extends Serializable {
        /**
         * Runs with the chat screen as the context. The action travels in the intent as a
         * serializable extra, so each implementation and everything it holds must be serializable
         * too.
         */
        void onNavRightIconClick(Context context);

        /**
         * An id of 0 keeps the title bar's default right image, because onCreate sets the image
         * only for a non-zero id.
         */
        int getRightIconResId();
    }

    /** A fragment that handles back itself (closing a panel) before the screen closes. */
    public interface BackHandler {
        /**
         * Returns true when the fragment used up the back press, so the screen stays open. Returns
         * false to let the chat close.
         */
        boolean handleBack();
    }

    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected NavAction navAction;
    /**
     * Read from the intent and kept as is. It is ImUtil.ACTION_OPEN_CHAT when the extra is absent.
     */
    protected int action;
    /**
     * Chooses the fragment in createFragment, together with the session type.
     */
    protected int groupType;
    protected NavigationView navigationView;
    private TextView unreadView;
    /**
     * The content fragment: either just added, or found again after re-creation. onBackPressed
     * asks it to handle back first.
     */
    private Fragment fragment;

    /**
     * Builds the intent that onCreate reads. sessionType is the SDK's int value of a
     * SessionTypeEnum, which onCreate turns back into the enum with typeOfValue.
     */
    public static Intent createIntent(Context context, String sessionId, int sessionType, NavAction navAction,
                                      int action, int groupType) {
        return new Intent(context, ChatActivity.class)
                .putExtra("session_id", sessionId)
                .putExtra("type", sessionType)
                .putExtra("obj", navAction)
                .putExtra("action", action)
                .putExtra("group_type", groupType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        sessionId = getIntent().getStringExtra("session_id");
        // A missing type falls back to a one-to-one chat.
        sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra("type", SessionTypeEnum.P2P.getValue()));
        navAction = (NavAction) getIntent().getSerializableExtra("obj");
        action = getIntent().getIntExtra("action", ImUtil.ACTION_OPEN_CHAT);
        groupType = getIntent().getIntExtra("group_type", ImUtil.GROUP_TYPE_NORMAL);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setClickCallback(this);
        // With no action, or with an icon id of 0, the default right image stays. A right click
        // then does nothing when navAction is null.
        if (navAction != null && navAction.getRightIconResId() != 0) {
            navigationView.setRightImage(navAction.getRightIconResId());
        }
        unreadView = (TextView) findViewById(R.id.tv_unread_count);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On re-creation the fragment manager has already restored the fragment, so adding a new
        // one would put a second chat in fl_content.
        if (savedInstanceState == null) {
            fragment = createFragment(groupType);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        }
        // Registered here and removed in onDestroy. The current count is shown at once instead of
        // waiting for the next change.
        UnreadManager.getInstance().addUnreadListener(this);
        showUnreadCount(UnreadManager.getInstance().getOtherUnread());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // also when the user comes back from a rename in the group's settings
        showTitle();
    }

    protected void showTitle() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamManager.getInstance().getTeamById(sessionId);
            // A team missing from the cache shows its id as the title. A named team shows its
            // name.
            if (team == null || !TextUtils.isEmpty(team.getName())) {
                navigationView.setTitle(team == null ? sessionId : team.getName());
            } else {
                // a private group has no name of its own: its members' names, as its chat row shows
                TeamAvatarCache.getInstance().loadAvatar(sessionId, new TeamAvatarCache.AvatarListener() {
                    @Override
                    public void onAvatarLoaded(String tid, String name, Bitmap avatar) {
                        // The name arrives through the cache callback, so the title may change
                        // after showTitle has returned.
                        navigationView.setTitle(name);
                    }
                });
            }
        } else {
            navigationView.setTitle(UserInfoCache.getInstance().getDisplayName(sessionId));
        }
    }

    /** Hash groups show their photo posts above the chat; other chats are plain. */
    protected Fragment createFragment(int groupType) {
        // The hash group fragment is used only for teams. A one-to-one session that carries the
        // hash group type still gets the plain chat.
        if (sessionType == SessionTypeEnum.Team && groupType == ImUtil.GROUP_TYPE_HASH) {
            return HashGroupChatFragment.newInstance(sessionId, sessionType.getValue());
        }
        return ChatFragment.newInstance(sessionId, sessionType.getValue());
    }

    protected void showUnreadCount(int msgCount) {
        if (msgCount > 0) {
            unreadView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 shows as 99+, and 42 shows as 42. A count of 0 or
            // less hides the badge.
            unreadView.setText(msgCount > 99 ? "99+" : String.valueOf(msgCount));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /** Opened from a notice with nothing under it: back goes to the home screen. */
    protected void returnToMain() {
        // Only when no other screen of the task lies below this one. Otherwise back simply reveals
        // the screen underneath.
        if (isTaskRoot()) {
            ServiceNavigator.openMainActivity(this);
        }
    }

    @Override
    public void onOtherUnreadChanged(int count) {
        showUnreadCount(count);
    }

    @Override
    public void onBackPressed() {
        // The instanceof test is also false for a null fragment, so back then goes straight on to
        // closing.
        if (fragment instanceof BackHandler && ((BackHandler) fragment).handleBack()) {
            return;
        }
        // Opens the home screen before the chat finishes, so closing the chat does not leave the
        // task empty.
        returnToMain();
        super.onBackPressed();
    }

    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public void onRightClick() {
        if (navAction != null) {
            navAction.onNavRightIconClick(this);
        }
    }

    @Override
    public void onRightIcon2Click() {
    }

    @Override
    protected void onDestroy() {
        // Removed before the superclass teardown, so no later count is sent to a destroyed screen.
        UnreadManager.getInstance().removeUnreadListener(this);
        super.onDestroy();
    }
}
