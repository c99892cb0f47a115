/*
 * Schedules one-time tooltip guides over a stream screen's follow, chat, gift and share views.
 * Each instance posts delayed messages to its own GuideHandler on one static HandlerThread shared
 * by all instances, and each step that touches views hops back to the UI thread with
 * runOnUiThread. Shown flags are read from preferences per user in the constructor and written
 * when a guide fires, so each guide appears once per key. Callers construct it, call setViews and
 * optionally setFollowMode, then scheduleGuides; each tip posts its own removal six seconds later,
 * and cancelMessages drops whatever is still pending.
 */
package com.obvolio.radar.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.fenranix.library.guide.ToolTip;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

public class UserGuide {
    private Context context;
    private Handler handler;
    /**
     * Static so the thread is started only once and reused by every later instance.
     */
    private static HandlerThread guideThread;
    private boolean tipsEnabled = true;
    private cn.fenranix.library.guide.TourGuide featureTip;
    private cn.fenranix.library.guide.TourGuide followTip;
    private cn.fenranix.library.guide.TourGuide overlayGuide;
    private boolean followGuideShown;
    private boolean chatGuideShown;
    private View followView;
    private View giftView;
    private View shareView;
    private View chatView;
    private boolean followMode;

    /**
     * A null context returns before the handler is made; any other context must be an Activity,
     * since getActivity casts it.
     */
    public UserGuide(Context context) {
        if (context == null) return;
        this.context = context;
        if (handler == null) {
            if (guideThread == null) {
                guideThread = new HandlerThread("guide");
                guideThread.start();
            }
            handler = new GuideHandler(guideThread.getLooper());
        }
        // Keys append the current user's uid, or nothing when no user is set, so a uid of 42 gives
        // "user_guide_show_follow42"; the first-watch key backs chatGuideShown.
        String firstWatch = "user_guide_first_watch_stream" + (App.currentUser != null ? App.currentUser.getUid() : "");
        String shownFollow = "user_guide_show_follow" + (App.currentUser != null ? App.currentUser.getUid() : "");
        chatGuideShown = PrefsUtil.getBoolean(getActivity(), firstWatch);
        followGuideShown = PrefsUtil.getBoolean(getActivity(), shownFollow);
    }

    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    public void setViews(View followView, View chatView, View giftView, View shareView) {
        this.followView = followView;
        this.chatView = chatView;
        this.giftView = giftView;
        this.shareView = shareView;
    }

    public void setFollowMode(boolean enabled) {
        this.followMode = enabled;
    }

    /**
     * In follow mode only the chat guide is posted, otherwise only the follow guide, each after 3
     * s and only if not already shown; the follow guide then chains the chat guide itself.
     */
    public void scheduleGuides() {
        LogUtil.debug("debug_log", "PullStreamUserGuide--> 显示 首次 观看 引导条");
        if (followMode) {
            if (!chatGuideShown) {
                handler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_CHAT, 3 * 1000L);
            }
        } else {
            if (!followGuideShown) {
                handler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_FOLLOW, 3 * 1000L);
            }
        }
    }

    /**
     * Runs on the UI thread; builds a tooltip inside pull_show_tips from guide_mainactivity_1 with
     * its title hidden, highlights target, and posts the shared removal message for 6 s later.
     */
    private void showFollowTip(String title, View target) {
        View guideView = getActivity().getLayoutInflater().inflate(R.layout.guide_mainactivity_1, null);
        TextView description = (TextView) guideView.findViewById(R.id.description);
        guideView.findViewById(R.id.title).setVisibility(View.GONE);
        description.setText(title);
        description.setVisibility(View.VISIBLE);
        followTip = cn.fenranix.library.guide.TourGuide.from(getActivity());
        followTip.setParentId(R.id.pull_show_tips);
        followTip.setToolTip(new ToolTip()
                .setGravity(Gravity.BOTTOM | Gravity.LEFT)
                .setArrowDirection(2)
                .setCustomView(guideView)
                .setShadow(false));
        followTip.setHighlightedView(target);
        handler.sendEmptyMessageDelayed(MSG_GUIDE_REMOVE_FEATURE_TIPS, 6 * 1000L);
    }


    /**
     * Same steps as showFollowTip but with the caller's layout and ToolTip; each call replaces
     * featureTip, so hideFeatureTips reaches only the latest one.
     */
    private void showFeatureTip(int layoutId, String title, View target, ToolTip toolTip) {
        View guideView = getActivity().getLayoutInflater().inflate(layoutId, null);
        TextView description = (TextView) guideView.findViewById(R.id.description);
        guideView.findViewById(R.id.title).setVisibility(View.GONE);
        description.setText(title);
        description.setVisibility(View.VISIBLE);
        featureTip = cn.fenranix.library.guide.TourGuide.from(getActivity());
        featureTip.setParentId(R.id.pull_show_tips);
        featureTip.setToolTip(toolTip.setCustomView(guideView));
        featureTip.setHighlightedView(target);
        handler.sendEmptyMessageDelayed(MSG_GUIDE_REMOVE_FEATURE_TIPS, 6 * 1000L);
    }

    /**
     * Called from the handler thread, so the dismissals are posted to the UI thread; one removal
     * message closes both the feature tip and the follow tip.
     */
    public void hideFeatureTips() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (featureTip != null) {
                    featureTip.dismiss();
                }
                if (followTip != null) {
                    followTip.dismiss();
                }
            }
        });
    }

    /**
     * Dismisses overlayGuide on the UI thread when it is set.
     */
    public void hideOverlayGuide() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (overlayGuide != null) {
                    overlayGuide.dismiss();
                }
            }
        });
    }

    private Activity getActivity() {
        return ((Activity) context);
    }

    /**
     * Passing null removes every pending message and callback of this instance's handler; other
     * instances sharing the thread keep theirs.
     */
    public void cancelMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Guide types run 11 to 14 by chaining, while the removal codes start at a fixed 15, so a type
     * added after share would collide with them.
     */
    private static final int MSG_GUIDE_TYPE_CHAT = 11;
    private static final int MSG_GUIDE_TYPE_FOLLOW = MSG_GUIDE_TYPE_CHAT + 1;
    private static final int MSG_GUIDE_TYPE_SEND_GIFT = MSG_GUIDE_TYPE_FOLLOW + 1;
    private static final int MSG_GUIDE_TYPE_SHARE = MSG_GUIDE_TYPE_SEND_GIFT + 1;
    private static final int MSG_GUIDE_REMOVE_FEATURE_TIPS = 15;
    private static final int MSG_GUIDE_REMOVE_OVERLAY_GUIDE = MSG_GUIDE_REMOVE_FEATURE_TIPS + 1;

    /**
     * An inner, non-static class, so it reads and writes the outer guide's fields from the
     * background thread.
     */
    public class GuideHandler extends Handler {

        public GuideHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GUIDE_TYPE_CHAT: //引导聊天
                    LogUtil.debug("debug_log", "PullStreamUserGuide--> 聊天 引导条");
                    // With tips off the chat guide is dropped for this run rather than retried,
                    // unlike gift and share.
                    if (!tipsEnabled) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFeatureTip(R.layout.guide_mainactivity_2,
                                    getActivity().getString(R.string.pull_user_guide_chat),
                                    chatView, new ToolTip()
                                            .setGravity(Gravity.TOP | Gravity.LEFT)
                                            .setArrowDirection(2)
                                            .setShadow(false));
                        }
                    });
                    // The flag and preference are set here on the handler thread, before the
                    // posted tip has actually run.
                    chatGuideShown = true;
                    PrefsUtil.putBoolean(getActivity(), "user_guide_first_watch_stream" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                    break;

                case MSG_GUIDE_TYPE_FOLLOW:  //引导关注
                    LogUtil.debug("debug_log", "PullStreamUserGuide--> 关注 引导条");
                    // When followView is not visible nothing is marked shown, so a later
                    // scheduleGuides tries again; this case does not check tipsEnabled.
                    if (followView.getVisibility() == View.VISIBLE) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showFollowTip(getActivity().getString(R.string.pull_user_guide_follow), followView);
                            }
                        });
                        // Chat follows 8 s later, about 11 s after scheduleGuides once its 3 s
                        // delay is added.
                        if (!chatGuideShown) {
                            handler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_CHAT, 8 * 1000L);
                        }
                        followGuideShown = true;
                        PrefsUtil.putBoolean(getActivity(), "user_guide_show_follow" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                    }
                    break;

                case MSG_GUIDE_TYPE_SEND_GIFT: //引导送礼
                    LogUtil.debug("debug_log", "PullStreamUserGuide--> 送礼 引导条");
                    // While tips are off the gift guide reposts itself every 2 s until they are
                    // back on.
                    if (!tipsEnabled) {
                        handler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_SEND_GIFT, 2 * 1000L);
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFeatureTip(R.layout.guide_mainactivity_2,
                                    getActivity().getString(R.string.pull_user_guide_send_gift),
                                    giftView, new ToolTip()
                                            .setGravity(Gravity.TOP | Gravity.CENTER)
                                            .setShadow(false));
                        }
                    });
                    // Share is chained 8 s after the gift tip is posted.
                    handler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_SHARE, 8 * 1000L);
                    break;

                case MSG_GUIDE_TYPE_SHARE: //引导分享
                    LogUtil.debug("debug_log", "PullStreamUserGuide--> 分享 引导条");
                    // Share retries every second while tips are off.
                    if (!tipsEnabled) {
                        handler.sendEmptyMessageDelayed(MSG_GUIDE_TYPE_SHARE, 1 * 1000L);
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showFeatureTip(R.layout.guide_mainactivity_2,
                                    getActivity().getString(R.string.pull_user_guide_to_share),
                                    shareView, new ToolTip()
                                            .setGravity(Gravity.TOP | Gravity.LEFT)
                                            .setArrowDirection(2)
                                            .setShadow(false));
                        }
                    });
                    // Showing share also records the first-watch flag, the same one the chat guide
                    // uses.
                    chatGuideShown = true;
                    PrefsUtil.putBoolean(getActivity(), "user_guide_first_watch_stream" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                    break;

                case MSG_GUIDE_REMOVE_FEATURE_TIPS:
                    LogUtil.debug("debug_log", "PullStreamUserGuide--> 隐藏 引导条");
                    hideFeatureTips();
                    break;

                case MSG_GUIDE_REMOVE_OVERLAY_GUIDE:
                    LogUtil.debug("debug_log", "PullStreamUserGuide--> 隐藏  分享 引导条");
                    hideOverlayGuide();
                    break;
            }
        }
    }
}
