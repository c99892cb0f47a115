/*
 * Inflates login_item_layout into itself and exposes its icon and text views through setters, one
 * text setter taking a string resource id and one a plain string.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class LoginItemView extends FrameLayout {

    private TextView text;
    private ImageView icon;

    public LoginItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginItemView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initView(context);
    }

    /**
     * Runs from the constructor, so icon and text are found before any setter can be called.
     */
    private void initView(Context context) {
        inflate(context, R.layout.login_item_layout, this);
        icon = (ImageView) findViewById(R.id.icon);
        text = (TextView) findViewById(R.id.text);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Returns the inner view itself, so callers can change it beyond setIcon.
     */
    public ImageView geticon() {
        return icon;
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText(String txt) {
        text.setText(txt);
    }
}
