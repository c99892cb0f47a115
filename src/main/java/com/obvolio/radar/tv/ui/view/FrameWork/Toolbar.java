/*
 * A FrameLayout that inflates R.layout.toolbat_layout into itself. It exposes the left icon,
 * search area, more button and red dot as public fields for callers to wire up.
 */
package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.ScreenUtils;

public class Toolbar extends FrameLayout {

    public ImageView leftIcon, moreButton, homeRedDot;
    public LinearLayout searchView;


    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflation must come first, because the findViewById lookups below search the views it
        // adds.
        inflate(context, R.layout.toolbat_layout, this);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        searchView = (LinearLayout) findViewById(R.id.search);
        moreButton = (ImageView) findViewById(R.id.more);
        homeRedDot = (ImageView) findViewById(R.id.toolbar_home_red_dot);

        // On API 19 and later, the top padding equals the status bar height, which moves the
        // inflated content down by that amount.
        if (Build.VERSION.SDK_INT >= 19)
            setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
    }


}
