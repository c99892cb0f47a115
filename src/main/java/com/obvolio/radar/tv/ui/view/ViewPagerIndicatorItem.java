/*
 * Builds a vertical, centred pair of an icon over a title in code; setText and setIconRes only
 * update those two child views.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of ViewPagerIndicator: an icon above its title, centred.
 */
public class ViewPagerIndicatorItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    /**
     * Both children are created once here, so the fields can be final and are set before any
     * setter runs.
     */
    public ViewPagerIndicatorItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** 0 leaves no icon. */
    public void setIconRes(int resId) {
        // GONE rather than INVISIBLE lets the title centre on its own. A later nonzero id makes
        // the icon visible again.
        if (resId == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(resId);
        }
    }
}
