/*
 * Stacks two TextViews vertically and centred, both created in code, and exposes setters for each
 * one's text and colour. getUpText reads the upper value back as a String.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count over its caption (likes, followers, following) on the mini profile card and the profile.
 */
public class MiniCardFollowAndFavoritesView extends LinearLayout {

    private TextView upText;
    private TextView downText;

    public MiniCardFollowAndFavoritesView(Context context) {
        super(context);
        init(context);
    }

    public MiniCardFollowAndFavoritesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call init, so both labels exist before any setter runs. upText is added
     * first, so it sits on top.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        upText = new TextView(context);
        downText = new TextView(context);
        addView(upText);
        addView(downText);
    }

    public void setUpText(String text) {
        upText.setText(text);
    }

    public String getUpText() {
        // toString converts whatever CharSequence was set into a String.
        return upText.getText().toString();
    }

    public void setDownText(int resId) {
        downText.setText(resId);
    }

    public void setDownText(CharSequence text) {
        downText.setText(text);
    }

    public void setUpTextColor(int color) {
        upText.setTextColor(color);
    }

    public void setDownTextColor(int color) {
        downText.setTextColor(color);
    }
}
