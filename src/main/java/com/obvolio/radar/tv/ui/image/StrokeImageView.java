/*
 * ImageView that draws its image and then a coloured border along the inside of its clip bounds,
 * as a plain or rounded rectangle. Stroke width, colour, corner radius and a no-padding flag are
 * read once, at construction, from the StrokeImageView styleable. Unless the flag is set, the
 * content is padded by the stroke width so the border does not cover the image. With the flag set,
 * the border overlaps the image's edge.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;

public class StrokeImageView extends ImageView {
  private static final String TAG = StrokeCircleView.class.getSimpleName();

  private Rect clipRect;
  private RectF strokeBounds;
  private Paint strokePaint;
  private float strokeWidth;
  private float halfStrokeWidth;
  private int strokeColor;
  private float cornerRadius;
  private boolean noPadding;

  public StrokeImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StrokeImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFromAttributes(attrs);
  }

  private void initFromAttributes(AttributeSet attrs) {
    final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeImageView);
    strokeWidth = attributes.getDimension(0, 0.f);
    strokeColor = attributes.getColor(1, Color.WHITE);
    cornerRadius = attributes.getDimension(2, 0.f);
    // Index 3 defaults to false, so a view pads its content unless the attribute says otherwise.
    noPadding = attributes.getBoolean(3, false);
    attributes.recycle();

    clipRect = new Rect();
    strokeBounds = new RectF();
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    // With zero width the paint keeps its defaults, and onDraw draws no border.
    if (strokeWidth > 0) {
      strokePaint.setStrokeWidth(strokeWidth);
      strokePaint.setColor(strokeColor);
    }
    // Truncated to whole pixels, e.g. a 3 px stroke gives 1.
    halfStrokeWidth = (int) (strokeWidth / 2.f);
    if (!noPadding) {
      setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The image is drawn first so the border paints over it.
    super.onDraw(canvas);
    if (strokeWidth > 0) {
      canvas.getClipBounds(clipRect);
      // Insetting by half the width keeps the centred stroke inside the clip bounds; e.g. clip
      // 0..100 with a 4 px stroke puts the path at 2..98.
      clipRect.inset((int) halfStrokeWidth, (int) halfStrokeWidth);
      if (cornerRadius > 0) {
        strokeBounds.set(clipRect);
        canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius, strokePaint);
      } else {
        canvas.drawRect(clipRect, strokePaint);
      }
    }
  }
}
