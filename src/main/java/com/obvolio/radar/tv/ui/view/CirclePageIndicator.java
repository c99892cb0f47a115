/*
 * Draws one dot per page of the attached ViewPager's adapter and fills the current page's dot. It
 * registers itself as the pager's page-change listener, so onPageSelected moves the filled dot.
 * The page count is read from the adapter on every measure and draw, but adapter changes are not
 * observed, so callers must call refresh or notifyDataSetChanged after the count changes.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The dot radius is 3 dp. Dots sit 3 radii apart centre to centre, which leaves one radius
        // of space between neighbours.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        pagePaint.setColor(0x88FFFFFF);
    }

    public void setViewPager(ViewPager view) {
        // Attaching the same pager again returns early, so the listener is never added twice.
        if (viewPager == view) {
            return;
        }
        // The old pager's listener is removed so that pager stops moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
        }
        invalidate();
    }

    public void notifyDataSetChanged() {
        refresh();
    }

    /** Reads the page count and current page again, after the pager's adapter changed. */
    public void refresh() {
        if (viewPager != null) {
            currentPage = viewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size fits the dots exactly. With r = 6 px, 4 pages and no padding, width is 12 + 18
        // * 3 + 1 = 67 px and height is 13 px.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        int count = getCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + radius * 2
                + radius * 3 * Math.max(count - 1, 0) + 1);
        setMeasuredDimension(resolveSize(Math.max(getSuggestedMinimumWidth(), width), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With one page or no adapter, no dots are drawn, although onMeasure still reserves room
        // for one dot.
        if (count <= 1) {
            return;
        }
        float gap = radius * 3;
        float cy = getPaddingTop() + radius;
        // The row is centred in the actual width, so any extra width from the layout is split
        // evenly on both sides.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + gap * i, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
