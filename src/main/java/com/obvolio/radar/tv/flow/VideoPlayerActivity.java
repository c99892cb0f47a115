/*
 * Plays a video or shows a file on a screen the user can dismiss by dragging from the top edge.
 * The intent extras built by the static helpers are passed unchanged to ExoPlayerFragment.
 * Fragments register ScrollChecker callbacks, and the back key is ignored while any of them
 * reports that it can still scroll up.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.callback.ScrollChecker;
import com.obvolio.radar.tv.flow.callback.ScrollCheckListener;
import com.obvolio.radar.tv.partner.ui.activity.BasePartnerActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.widget.SwipeBackHelper;
import com.obvolio.radar.tv.widget.SwipeBackLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放视频, 展示文件
 */

public class VideoPlayerActivity extends BasePartnerActivity
        implements ScrollCheckListener {

    public static Intent createIntent(Context context, String videoPath) {
        // Paths containing "http:" or "https:" get type 1 and anything else gets type 0; for
        // example, a local file path yields 0.
        return createIntentWithType(context, videoPath,
                (videoPath.contains("http:") || videoPath.contains("https:")) ? 1 : 0);
    }

    public static Intent createIntentWithType(Context context, String videoPath, int videoType) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("arg_video_path", videoPath)
                .putExtra("arg_video_type", videoType);
        return intent;
    }

    /**
     * Adds the image path to the same intent and returns it, so the call can be chained after
     * createIntent.
     */
    public static Intent withImagePath(Intent intent, String imagePath) {
        intent.putExtra("ARG_IMAGE_PATH", imagePath);
        return intent;
    }

    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeBackHelper = new SwipeBackHelper();
        // attach installs the content layout inside the swipe-back layout, taking the place of
        // setContentView; dragging is set to start from the top edge.
        swipeBackHelper.attach(this, R.layout.activity_base_fitsystem_layout);
        swipeBackHelper.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        swipeBackHelper.setDragThreshold(0.3f);
        swipeBackHelper.setBackgroundAlpha(0.8f);
        swipeBackHelper.getSwipeBackLayout().setEnableFlingBack(false);

        LogUtil.debug("VideoPlayerActivity", "onCreate: " + (savedInstanceState == null));
        // Only on a fresh start; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            addFragment(R.id.fragmentContainer, ExoPlayerFragment.newInstance(getIntent().getExtras()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        boolean consumed = false;
        // A single checker reporting canScrollUp is enough to swallow the back press; with no
        // checkers registered, back behaves normally.
        for (ScrollChecker listener : listeners) {
            if (listener.canScrollUp()) {
                consumed = true;
                break;
            }
        }
        if (!consumed) {
            super.onBackPressed();
        }
    }

    private List<ScrollChecker> listeners = new ArrayList<>();

    @Override
    public void setScrollChecker(ScrollChecker checker) {
        // Checkers are appended and never removed, and each one is polled on every back press.
        listeners.add(checker);
    }
}
