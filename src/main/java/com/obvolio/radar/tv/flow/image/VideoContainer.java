/*
 * Lays out a square cover image with a play icon centred on it, the cover being a quarter of the
 * width left after three gaps of 10 converted by DensityUtil2.dp2px.
 */
package com.obvolio.radar.tv.flow.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.util.DensityUtil2;

public class VideoContainer extends FrameLayout{

    private ImageView coverView;

    private ImageView playIconView;

    private int spacing;

    public VideoContainer(Context context) {
        super(context);
    }

    public VideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects an inflated layout whose first two children are ImageViews, cover then icon;
        // onMeasure and onLayout use these fields, so they rely on this method having run.
        coverView = (ImageView) getChildAt(0);
        playIconView = (ImageView) getChildAt(1);

        spacing = DensityUtil2.dp2px(getContext(), 10f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int cW = MeasureSpec.makeMeasureSpec(((w-spacing*3)/4), MeasureSpec.EXACTLY);
        coverView.measure(cW, cW);
        int pW = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(cW)/2, MeasureSpec.AT_MOST);
        playIconView.measure(pW, pW);

        // With width 1000 and spacing 20 the cover is (1000-60)/4 = 235 square, the icon at most
        // 117, and this view 235 tall.
        int h = (w-spacing*3)/4;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // FrameLayout's placement is overridden: the cover sits at the top-left with its
        // measured-out size and the icon is centred on the cover.
        coverView.layout(0, 0, coverView.getWidth(), coverView.getHeight());
        int l2 = (coverView.getWidth() - playIconView.getWidth()) / 2;
        int r2 = (coverView.getWidth() + playIconView.getWidth()) / 2;
        int t2 = (coverView.getHeight() - playIconView.getHeight()) / 2;
        int b2 = (coverView.getHeight() + playIconView.getHeight()) / 2;

        playIconView.layout(l2, t2, r2, b2);
    }
}
