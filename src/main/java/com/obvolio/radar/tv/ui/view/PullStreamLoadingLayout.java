package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The cover over a live stream while it loads: the room's picture as background and a progress
 * spinner.
 */
public class PullStreamLoadingLayout extends FrameLayout {

    private ProgressBar progressBar;

    public PullStreamLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public PullStreamLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /** Shows or hides the whole loading cover. */
    public void setPullStreamLoadingViewVisibility(int visibility) {
        setVisibility(visibility);
    }
}
