package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenranix.library.image.ImageGrid;

/**
 * Lays out up to four images in a square, split into halves or quarters with a spacing gap.
 */
public class FlowImageGrid extends ImageGrid {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int defaultSize = 100;

    public FlowImageGrid(Context context) {
        super(context);
        createLayoutParams();
    }

    public FlowImageGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        createLayoutParams();
    }

    public FlowImageGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createLayoutParams();
    }

    public FlowImageGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        createLayoutParams();
    }

    /**
     * Converts the 100 dip default to pixels, so at density 2 it becomes 200; the grid holds at
     * most four images.
     */
    private void createLayoutParams() {
        setDefaultSize(defaultSize);
        maxCount = 4;
    }

    public void setDefaultSize(float size) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
    }

    @Override
    protected ImageView obtainImageView(int index) {
        ImageView imageView = imageViewPool.acquire();
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        // Pooled views may carry old params, so they are reset every time.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected boolean hideWhenEmpty() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY and defaultSize only when
        // unspecified.
        int width = getDefaultSize(defaultSize, widthMeasureSpec);
        int height = getDefaultSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Bounds are recomputed on every layout from the current size and padding.
        left = getPaddingLeft();
        top = getPaddingTop();
        right = getWidth() - getPaddingRight();
        bottom = getHeight() - getPaddingBottom();

        // One image fills the square, two split it side by side, three put one on the left and two
        // stacked on the right, and four form a 2x2 grid. More than four are not laid out.
        if (childCount == 1) {
            getChildAt(0).layout(left, top, right, bottom);
        } else if (childCount == 2) {
            layoutLeft(getChildAt(0), left, top, right, bottom);
            layoutRight(getChildAt(1), left, top, right, bottom);
        } else if (childCount == 3) {
            layoutLeft(getChildAt(0), left, top, right, bottom);
            layoutTopRight(getChildAt(1), left, top, right, bottom);
            layoutBottomRight(getChildAt(2), left, top, right, bottom);
        } else if (childCount == 4) {
            layoutTopLeft(getChildAt(0), left, top, right, bottom);
            layoutTopRight(getChildAt(1), left, top, right, bottom);
            layoutBottomLeft(getChildAt(2), left, top, right, bottom);
            layoutBottomRight(getChildAt(3), left, top, right, bottom);
        }
    }

    @Override
    protected void resetSingleImageLayout(int size) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Collapses every child to zero size.
            getChildAt(i).layout(0, 0, 0, 0);
        }
    }

    /**
     * With right - left = 200 and spacing 10, the left cell ends at 95 and the right cell starts
     * at 105, leaving a 10 pixel gap.
     */
    private void layoutLeft(View view, int left, int top, int right, int bottom) {
        view.layout(left, // set first child view at left
                top, // set first child start at top
                left + (int) ((right - left - spacing) / 2f), // right should have the half width
                bottom); // bottom should be the height
    }

    private void layoutTopLeft(View view, int left, int top, int right, int bottom) {
        view.layout(left, // set first child view at left
                top, // set first child start at top
                left + (int) ((right - left - spacing) / 2f), // right should have the half width
                top + (int) ((bottom - top - spacing) / 2f)); // bottom should be half height
    }

    /**
     * The vertical split mirrors the horizontal one: with height 200 and spacing 10, top cells end
     * at 95 and bottom cells start at 105.
     */
    private void layoutBottomLeft(View view, int left, int top, int right, int bottom) {
        view.layout(left, // set child view at left
                top + (int) ((bottom - top + spacing) / 2f), //top should be at middle of height
                left + (int) ((right - left - spacing) / 2f), // right should have the half width
                bottom); // bottom should be the height
    }

    private void layoutRight(View view, int left, int top, int right, int bottom) {
        view.layout(left + (int) ((right - left + spacing) / 2f), // left should be set at middle of width
                top, // top should be set at top
                right, // right should be set at width
                bottom);// bottom should be set at height
    }

    private void layoutTopRight(View view, int left, int top, int right, int bottom) {
        view.layout(left + (int) ((right - left + spacing) / 2f), // left should be set at middle of width
                top, // top should be set at top
                right, // right should be set at width
                top + (int) ((bottom - top - spacing) / 2f));
    }

    private void layoutBottomRight(View view, int left, int top, int right, int bottom) {
        view.layout(left + (int) ((right - left + spacing) / 2f), // left should be set at middle of width
                top + (int) ((bottom - top + spacing) / 2f), // top should be set at middle of height
                right, // right should be set at width
                bottom);
    }


}
