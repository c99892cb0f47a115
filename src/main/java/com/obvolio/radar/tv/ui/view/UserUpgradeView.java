package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.im.data.UpgradeNotice;

/**
 * The banner on a live screen when the user (or the streamer) reaches a new level; it shows the
 * level for a few seconds.
 */
public class UserUpgradeView extends FrameLayout {

    private static final long SHOW_MS = 3000;

    private final TextView text;
    private int level;

    public UserUpgradeView(Context context) {
        this(context, null);
    }

    public UserUpgradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** The viewer reached this level. */
    public void showLevelUp(int level, UpgradeNotice notice) {
        show(level);
    }

    /** The streamer reached this level. */
    public void showUpgradeNotice(int level, UpgradeNotice notice) {
        show(level);
    }

    private void show(int level) {
        this.level = level;
        text.setText("LV " + level);
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
}
