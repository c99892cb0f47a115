/*
 * RelativeLayout variant, extending NoExpanRelativeLayout, that turns only the top system inset
 * into its own top padding. The remaining insets go on with top set to 0, on both the legacy Rect
 * path and the API 20+ WindowInsets path. Any top padding set earlier is overwritten; left, right
 * and bottom padding are kept.
 */
package com.obvolio.radar.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;

/**
 * 可以填充系统时间栏目的RelativeLayout，只将顶部边衬区作为padding
 */
public class FitTopRelativeLayout extends NoExpanRelativeLayout {

    private int topInset;

    public FitTopRelativeLayout(Context context) {
        super(context);
    }

    public FitTopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitTopRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitTopRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Example: a Rect with top 24 sets padding top to 24 and leaves the Rect's top at 0. Views
        // handled later then see no top inset.
        topInset = insets.top;
        setPadding(getPaddingLeft(), topInset, getPaddingRight(), getPaddingBottom());
        insets.top = 0;
        return false;
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        topInset = insets.getSystemWindowInsetTop();
        // A new insets object is built with top 0 and the other three sides unchanged. Returning
        // it lets later views apply left, right and bottom while the top is already taken here.
        WindowInsets updatedInsets = insets.replaceSystemWindowInsets(
                insets.getSystemWindowInsetLeft(),
                0,
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());

        setPadding(getPaddingLeft(), topInset, getPaddingRight(), getPaddingBottom());
        return updatedInsets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
