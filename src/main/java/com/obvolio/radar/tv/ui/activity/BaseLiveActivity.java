/*
 * Wraps live-stream screens with two shared behaviours: a screenshot prompt and a reaction to a
 * global close-live event. onCreate builds a ScreenShotObserver, which calls back onScreenShot,
 * and subscribes to the close event on the app EventBus. onDestroy undoes both. The screenshot
 * dialog is created on the first capture and reused after that. Subclasses fill in the two empty
 * hooks, endStreamInProfile and onScreenShotClicked, to act on these events.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.share.ScreenShotDialog;
import com.obvolio.radar.tv.service.share.ScreenShotObserver;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchView;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import rx.Observable;

public class BaseLiveActivity extends BaseActivity implements ScreenShotDialog.OnShareListener, ScreenShotObserver.OnScreenShotListener{
    private static final String TAG = "BaseLiveActivity";

    /**
     * Value posted on the push-stream topic when the streamer's own live ends; subscribers use it
     * to tell this case apart from END_LIVE_LIANMAI.
     */
    public static final int END_LIVE_STREAMER = 1;
    public static final int END_LIVE_LIANMAI = 2;

    private ScreenShotObserver mScreenShotObservable;
    private Observable<Boolean> mCloseLiveObservable;
    private ScreenShotDialog mScreenShotDialog;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The observer reports captures back through onScreenShot because this activity sets
        // itself as its listener.
        mScreenShotObservable = new ScreenShotObserver(this);
        mScreenShotObservable.setListener(this);
        registerCloseListener();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it is not left attached to a
        // window that is being torn down.
        if (mScreenShotDialog != null && mScreenShotDialog.isShowing()) {
            mScreenShotDialog.dismiss();
        }
        super.onDestroy();

        // Unregistering uses the same topic string and the Observable kept from register, so the
        // pair must stay in sync.
        unregisterCloseListener();
        mScreenShotObservable.release();
    }

    private void registerCloseListener() {
        mCloseLiveObservable = EventBus.getInstance().register("event_profile_close_precious_live");
        mCloseLiveObservable.subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                handleClose((Boolean) o);
            }

            // A false payload is ignored. For true, a FriendSearchView subclass ends the stream
            // itself through endStreamInProfile. Any other subclass posts END_LIVE_STREAMER so
            // that the push-stream side can close.
            public void handleClose(Boolean close) {
                LogUtil.debug("debug_log", "BaseLiveActivity --> 关闭直播");
                if (close) {
                    if (BaseLiveActivity.this instanceof FriendSearchView) {
                        BaseLiveActivity.this.endStreamInProfile();
                    } else {
                        EventBus.getInstance().post("event_push_stream_live", Integer.valueOf(END_LIVE_STREAMER));
                    }
                }
            }
        });
    }

    /**
     * Empty hook. It is reached only when this instance is a FriendSearchView and a close event
     * arrives.
     */
    public void endStreamInProfile() {

    }

    private void unregisterCloseListener() {
        EventBus.getInstance().unregister("event_profile_close_precious_live", mCloseLiveObservable);
    }

    @Override
    public void onScreenShot(String path) {
        if (mScreenShotDialog == null) {
            mScreenShotDialog = new ScreenShotDialog(this);
            mScreenShotDialog.setShareListener(this);
            mScreenShotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the path on dismiss keeps a later capture from briefly showing the
                    // previous image.
                    mScreenShotDialog.setImagePath("");
                }
            });
        }
        // The dialog opens only if it is not already showing and the activity is still alive. A
        // second capture while it is open is dropped, toast included.
        if (!mScreenShotDialog.isShowing() & !(ActivityUtil.isActivityDead(this))) {
            mScreenShotDialog.setImagePath(path);
            mScreenShotDialog.show();
            ToastUtil2.createToast(this, getString(R.string.Livestream_toast_screenshot));
        }
    }

    public void onScreenShotClicked(String url) {

    }

    @Override
    public void onShare(String path) {
        // Forwards the dialog's share action to the subclass hook.
        onScreenShotClicked(path);
    }

   public void dismissScreenShotDialog(){
       if(mScreenShotDialog.isShowing()) {
           mScreenShotDialog.dismiss();
       }
    }

}
