/*
 * ImageView that, when adjust-view-bounds is on, derives one measured side from the other using
 * the drawable's intrinsic aspect ratio. Two styled booleans read once in the constructor choose
 * which side follows, and setting both throws. With no drawable, no intrinsic size,
 * adjust-view-bounds off or neither flag set, measuring falls back to the standard ImageView
 * logic.
 */
package com.obvolio.radar.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obvolio.radar.tv.R;

public class AspectImageView extends AppCompatImageView {

    private static final String TAG = AspectImageView.class.getSimpleName();

    /**
     * Holds the last value given to setAdjustViewBounds and starts false. onMeasure also checks
     * getAdjustViewBounds, so either source being true enables custom sizing.
     */
    private boolean adjustViewBoundsEnabled; // 决定了是否可以调整view的大小去适应图片本身的尺寸
    private final boolean widthFollowHeight; // viewWidth 跟随 viewHeight 变换
    private final boolean heightFollowWidth;  // viewHeight跟随 viewWidth 变换

    public AspectImageView(Context context) {
        this(context, null);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position in the R.styleable.AspectImageView array, so indices 0
        // and 1 must match that array's order. A missing attribute defaults to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectImageView);

        widthFollowHeight = a.getBoolean(0, false);
        heightFollowWidth = a.getBoolean(1, false);

        a.recycle();

        // With both flags true each side would depend on the other, so construction fails instead.
        if (widthFollowHeight && heightFollowWidth) {
            throw new RuntimeException(
                    "AspectRatioImageView could not set both width_follow_height and height_follow_width true");
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        adjustViewBoundsEnabled = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }


    /**
     * 按图片本身的宽高比，由一边的尺寸计算另一边的尺寸
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // If ImageView adjustViewBounds is true, we have to check
            // ImageView drawable bounds before looking for its parent size.
            boolean adjustViewBounds = getAdjustViewBounds();//查看此 ImageView是否调整边界以保持原始图片纵横比。
            if (!adjustViewBoundsEnabled && !adjustViewBounds) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);//让父类处理
            } else {//自己处理
                int dw = d.getIntrinsicWidth();//图片本身的真实宽度
                int dh = d.getIntrinsicHeight();//图片本身的真实高度

                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);

                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);

                // Drawables without an intrinsic size report -1, and this guard also keeps dw and
                // dh from being divisors when zero.
                if (dw > 0 && dh > 0) { // 如果图片有自身宽高
                    if (widthFollowHeight) {
                        // The spec size is used whatever its mode, and integer division truncates.
                        // Example: heightSize 300 with a 400x200 drawable gives width 300*400/200
                        // = 600.
                        widthSize = heightSize * dw / dh;
                        setMeasuredDimension(widthSize, heightSize);
                    } else if (heightFollowWidth) {
                        // Example: widthSize 500 with a 400x300 drawable gives height 500*300/400
                        // = 375.
                        heightSize = widthSize * dh / dw;
                        setMeasuredDimension(widthSize, heightSize);
                    } else {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                } else {//保持不变
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
