package com.obvolio.radar.tv.ui.activity.im;

import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.fragment.im.ChatFragment;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Chat screen for the account passed as the "session_id" extra. The chat fragment is added once
 * the user's info is known, or once fetching it fails.
 */
public class FriendRequestChatActivity extends BaseNavActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String sessionId = getIntent().getStringExtra("session_id");
        // The title is set from the cache at once and set again after the fetch completes.
        showTitle(UserInfoCache.getInstance().getDisplayName(sessionId));

        // If the info is cached, the chat shows immediately. Otherwise it waits for the fetch, and
        // onFailed or onException still shows the chat.
        if (UserInfoCache.getInstance().getUserInfo(sessionId) == null) {
            UserInfoCache.getInstance().fetchUserInfo(sessionId, new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    onUserInfoLoaded((NimUserInfo) response);
                }

                public void onUserInfoLoaded(NimUserInfo user) {
                    // The title is changed only while the activity is not finishing.
                    if (!isFinishing()) {
                        showTitle(UserInfoCache.getInstance().getDisplayName(sessionId));
                    }

                    showChatFragment(sessionId);
                }

                @Override
                public void onFailed(int code) {
                    showChatFragment(sessionId);
                }

                @Override
                public void onException(Throwable exception) {
                    showChatFragment(sessionId);
                }
            });
        } else {
            showChatFragment(sessionId);
        }
    }

    private void showChatFragment(String sessionId) {
        // Each onCreate path calls this at most once. A chat that the fragment manager restored
        // from saved state is kept, so a recreated screen does not stack a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
            return;
        }
        final ChatFragment messageFragment = ChatFragment.newInstance(sessionId);
        getSupportFragmentManager().beginTransaction().
                add(R.id.fl_content, messageFragment)
                .commitAllowingStateLoss();
    }

}
