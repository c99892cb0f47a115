/*
 * ImageView that draws its image and then erases a band along the inside of its clip bounds, as a
 * plain or rounded rectangle, so the border comes out transparent instead of painted. Stroke
 * width, colour and corner radius are read once, at construction, from the StrokeImageView
 * styleable. The content is also padded by the stroke width so the image sits inside the band.
 * With a stroke width of zero, only the image is drawn.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

public class StrokeCircleView extends ImageView {
    private static final String TAG = StrokeCircleView.class.getSimpleName();

    private Rect clipRect;
    private RectF strokeBounds;
    private Paint strokePaint;
    private float strokeWidth;
    private float halfStrokeWidth;
    private int strokeColor;
    private float cornerRadius;

    public StrokeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeImageView);
        // Indexes 0 to 2 of the styleable are stroke width, colour and corner radius; width and
        // radius default to 0, colour to white.
        strokeWidth = attributes.getDimension(0, 0.f);
        strokeColor = attributes.getColor(1, Color.WHITE);
        cornerRadius = attributes.getDimension(2, 0.f);
        // The TypedArray is recycled only after every value has been read; it must not be touched
        // afterwards.
        attributes.recycle();

        clipRect = new Rect();
        strokeBounds = new RectF();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // CLEAR erases the pixels under the stroke instead of painting them
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Width and colour are applied only for a positive width; otherwise onDraw skips the
        // stroke entirely.
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }
        // Truncated to whole pixels, e.g. a 5 px stroke gives 2.
        halfStrokeWidth = (int) (strokeWidth / 2.f);
        // Padding by the full width keeps the image content out of the erased band.
        setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the stroke can erase over it.
        super.onDraw(canvas);
        if (strokeWidth > 0) {
            canvas.getClipBounds(clipRect);
            // A stroke is centred on its path, so insetting by half the width keeps the band
            // inside the clip; e.g. clip 0..100 with a 4 px stroke gives a path at 2..98 and a
            // band covering 0..100.
            clipRect.inset((int) halfStrokeWidth, (int) halfStrokeWidth);
            if (cornerRadius > 0) {
                // drawRoundRect needs a RectF, so the integer clip rectangle is copied into it.
                strokeBounds.set(clipRect);
                canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius, strokePaint);
            } else {
                canvas.drawRect(clipRect, strokePaint);
            }
        }
    }

}
