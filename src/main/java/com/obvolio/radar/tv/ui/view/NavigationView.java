/*
 * Builds a horizontal bar in code. It holds a 48 dp back icon, a single-line title that takes the
 * remaining width, and three right-hand controls that stay GONE until a setter reveals them. The
 * view listens to all four controls itself and routes each click to one NavigationListener method.
 * The text button and rightIv both map to onRightClick, and clicks are ignored while no listener
 * is set.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the app's screens: a back button on the left, the title in the middle, and on
 * the right a text button, an icon button and a second icon. Clicks go to the NavigationListener.
 */
public class NavigationView extends LinearLayout implements View.OnClickListener {

    public interface NavigationListener {
        void onLeftClick();

        void onRightClick();

        void onRightIcon2Click();
    }

    private final ImageView leftIv;
    private final TextView tvTitle;
    private final TextView rightTv;
    private final ImageView rightIv;
    private final ImageView rightIv2;
    private NavigationListener listener;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));

        leftIv = new ImageView(context);
        leftIv.setImageResource(android.R.drawable.ic_menu_revert);
        leftIv.setContentDescription("back");
        addView(leftIv, new LayoutParams(dp(48), dp(48)));

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Zero width with weight 1 makes the title fill the space between the fixed-size controls.
        // A long title is then cut at one line instead of pushing those controls off the bar.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTv = new TextView(context);
        rightTv.setGravity(Gravity.CENTER);
        rightTv.setPadding(dp(12), 0, dp(12), 0);
        rightTv.setVisibility(GONE);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));

        // rightIv2 is added before rightIv, so when both are visible, rightIv sits at the far
        // right.
        rightIv2 = new ImageView(context);
        rightIv2.setVisibility(GONE);
        addView(rightIv2, new LayoutParams(dp(48), dp(48)));

        rightIv = new ImageView(context);
        rightIv.setVisibility(GONE);
        addView(rightIv, new LayoutParams(dp(48), dp(48)));

        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        rightIv.setOnClickListener(this);
        rightIv2.setOnClickListener(this);
    }

    private int dp(float dp) {
        // Converts dp to pixels using the screen density, rounded. For example, 48 dp at density
        // 2.75 is 132 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setClickCallback(NavigationListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setRightText(String text) {
        // Setting text also reveals the button, which starts GONE.
        rightTv.setText(text);
        rightTv.setVisibility(VISIBLE);
    }

    /** The right text button. */
    public TextView getRightTv() {
        return rightTv;
    }

    public void setRightImage(int resId) {
        // As in setRightText, setting an image also makes the icon visible.
        rightIv.setImageResource(resId);
        rightIv.setVisibility(VISIBLE);
    }

    public void setRightIvVisible(boolean visible) {
        rightIv.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftIv) {
            listener.onLeftClick();
        } else if (v == rightTv || v == rightIv) {
            listener.onRightClick();
        } else if (v == rightIv2) {
            listener.onRightIcon2Click();
        }
    }
}
