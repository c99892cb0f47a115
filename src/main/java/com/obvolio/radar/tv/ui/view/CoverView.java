/*
 * A FrameLayout that rounds its four corners by erasing them after normal drawing. init reads one
 * shared radius and optional per-corner radii from layout attributes and puts the view on a
 * hardware layer. draw lets the framework paint the background and children first, then clears a
 * wedge at each corner with a transparent paint, so children are cut off at the corners too. The
 * background setters lower a fully opaque color background to alpha 254 before passing it on.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;

public class CoverView extends FrameLayout {
    private int topLeftRadius;
    private int bottomLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private RectF rectF = new RectF();
    private Rect rect = new Rect();
    Path topLeftPath = new Path();
    Path topRightPath = new Path();
    Path bottomLeftPath = new Path();
    Path bottomRightPath = new Path();
    private Paint paint;
    private Paint clearPaint;
    public CoverView(Context context) {
        super(context);
        init(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CoverView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public CoverView(Context context, AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attrs) {


        // Clearing pixels with PorterDuff CLEAR in draw makes them transparent on this view's own
        // layer, not on whatever is drawn behind the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                || isInEditMode()) {
            setLayerType(LAYER_TYPE_HARDWARE,null);
        }

        // Index 0 gives one radius for all four corners; indices 1 to 4 each override one corner
        // and fall back to that shared value, so a single attribute rounds every corner.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CoverView);
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = ta.getDimensionPixelSize(0, 0);
        topLeftRadius = ta.getDimensionPixelSize(1, topLeftRadius);
        topRightRadius = ta.getDimensionPixelSize(2, topRightRadius);
        bottomLeftRadius = ta.getDimensionPixelSize(3, bottomLeftRadius);
        bottomRightRadius = ta.getDimensionPixelSize(4, bottomRightRadius);
        // The TypedArray must be recycled after the last read; no attribute can be read from it
        // after this.
        ta.recycle();

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(0x00000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A FrameLayout starts with the will-not-draw flag set, in which case the framework can
        // skip straight to drawing the children; clearing the flag makes sure the overridden draw
        // below runs.
        setWillNotDraw(false);
    }
    @Override
    public void setBackground(Drawable background) {
        // Only a fully opaque ColorDrawable is changed. The passed drawable itself gets alpha 254,
        // and the replacement is built from the color read after that change. Any other drawable
        // passes through as it is.
        if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = ((ColorDrawable) background);
            if (colorDrawable.getAlpha() == 255)
            {
                background.setAlpha(254);
                background = new ColorDrawable(colorDrawable.getColor());
            }
        }
        super.setBackground(background);
    }
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Below Jelly Bean this deprecated setter gets the same alpha change as setBackground; on
        // later versions the drawable passes through unchanged.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
            if (background instanceof ColorDrawable) {
                ColorDrawable colorDrawable = ((ColorDrawable) background);
                if (colorDrawable.getAlpha() == 255) {
                    background.setAlpha(254);
                    background = new ColorDrawable(colorDrawable.getColor());
                }
            }
        }
        super.setBackgroundDrawable(background);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void draw(Canvas canvas) {

        // The check happens before super.draw so that, with every radius at zero, the view draws
        // as a plain FrameLayout and no paths are built.
        boolean hasRadius = topLeftRadius != 0 || bottomLeftRadius != 0 || topRightRadius !=0 || bottomRightRadius != 0;
        super.draw(canvas);

        if(!hasRadius)
            return;

        int state = canvas.save();

        // radius is half the larger side. A corner keeps its own radius only while the width is
        // more than twice that radius; otherwise it uses a quarter of the larger side. Example:
        // 100x60 with top-left radius 60 gives 100 > 120 false, so size1 = 50 / 2 = 25. Only the
        // width is checked, not the height.
        float radius = getWidth() / 2f > getHeight() / 2f ?  getWidth() / 2f : getHeight() / 2f;
        float size1 = getWidth() > topLeftRadius * 2 ? topLeftRadius : radius / 2;
        float size2 = getWidth() > topRightRadius * 2 ? topRightRadius : radius / 2;
        float size3 = getWidth() > bottomLeftRadius * 2 ? bottomLeftRadius : radius / 2;
        float size4 = getWidth() > bottomRightRadius * 2 ? bottomRightRadius : radius / 2;

        // Each path starts on one edge, follows a quarter arc of a circle with that corner's
        // radius, runs to the corner point and back to the start. This encloses only the sliver
        // between the arc and the corner. Top-left: (0,s), then the arc from 180 to 270 degrees
        // ending at (s,0), then (0,0), then back to (0,s).
        topLeftPath.reset();
        topLeftPath.moveTo(0,size1);
        rectF.set(0, 0, size1 * 2, size1 * 2);
        topLeftPath.arcTo(rectF,180,90,false);
        topLeftPath.lineTo(0,0);
        topLeftPath.lineTo(0,size1);
        canvas.drawPath(topLeftPath, clearPaint);

        topRightPath.reset();
        topRightPath.moveTo(getWidth() - size2,0);
        // The arc's bounding square hugs the right edge, and the 270 to 360 degree sweep runs from
        // the top edge to the right edge.
        rectF.set(getWidth() - size2 * 2, 0, getWidth(), size2 * 2);
        topRightPath.arcTo(rectF,270,90,false);
        topRightPath.lineTo(getWidth(),0);
        topRightPath.lineTo(getWidth() - size2,0);
        canvas.drawPath(topRightPath,clearPaint);

        bottomRightPath.reset();
        bottomRightPath.moveTo(getWidth(),getHeight() - size4);
        // Bottom-right uses size4 and sweeps 0 to 90 degrees, from the right edge down to the
        // bottom edge.
        rectF.set(getWidth() - size4 * 2, getHeight() - size4 * 2, getWidth(), getHeight());
        bottomRightPath.arcTo(rectF,0,90,false);
        bottomRightPath.lineTo(getWidth(),getHeight());
        bottomRightPath.lineTo(getWidth(),getHeight() - size4);
        canvas.drawPath(bottomRightPath,clearPaint);

        bottomLeftPath.reset();
        bottomLeftPath.moveTo(size3,getHeight());
        // Bottom-left uses size3 and sweeps 90 to 180 degrees, from the bottom edge up to the left
        // edge.
        rectF.set(0, getHeight() - size3 * 2, size3 * 2, getHeight());
        bottomLeftPath.arcTo(rectF,90,90,false);
        bottomLeftPath.lineTo(0,getHeight());
        bottomLeftPath.lineTo(size3,getHeight());
        canvas.drawPath(bottomLeftPath,clearPaint);

        canvas.restoreToCount(state);

    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
    }

    @TargetApi(21)
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

}
