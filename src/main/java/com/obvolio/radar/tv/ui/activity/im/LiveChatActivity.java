/*
 * A ChatActivity variant that hides the back view and the navigation's right icon, shows a
 * LiveChatFragment for the session and disables swipe-back. It overrides returnToMain and
 * showUnreadCount with empty bodies, so those calls do nothing here. Like the image preview, it
 * finishes when the shared finish event fires and unregisters that subscription in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.fragment.im.LiveChatFragment;
import com.obvolio.radar.tv.util.EventBus;

import rx.Observable;

public class LiveChatActivity extends ChatActivity {

    private Observable<Object> finishSubscription;

    public static Intent createIntent(Context context, String sessionId, int sessionType, NavAction randomMatch) {
        return new Intent(context, LiveChatActivity.class)
                .putExtra("session_id", sessionId)
                .putExtra("type", sessionType)
                .putExtra("obj", randomMatch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ll_back).setVisibility(View.GONE);
        navigationView.setRightIvVisible(false);
        finishSubscription = EventBus.getInstance().register("WATCH_LIVE_ACTIVITY_FINISH");
        finishSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                finish();
            }
        });
    }

    @Override
    protected Fragment createFragment(int randomType) {
        // randomType is ignored, and the fragment is built from the inherited sessionId and
        // sessionType.
        return LiveChatFragment.newInstance(sessionId, sessionType.getValue());
    }

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    @Override
    protected void returnToMain() {

    }

    @Override
    protected void showUnreadCount(int msgCount) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("WATCH_LIVE_ACTIVITY_FINISH", finishSubscription);
    }
}
