/*
 * ImageView subclass that paints a white band with a dashed horizontal line across its vertical
 * centre. It also punches transparent half circles into the band's left and right edges.
 * initPaints sets up a software layer and the two paints once. onDraw recomputes the geometry from
 * the current size and padding on every pass.
 */
package com.obvolio.radar.tv.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class LevelUpLine extends ImageView {

    private float dp;
    private int topPadding;
    private int bottomPadding;
    private int contentHeight;
    private int radius;

    private Rect clipBounds = new Rect();

    private Paint linePaint = new Paint();
    private Paint gapPaint = new Paint();

    private Path linePath = new Path();

    public LevelUpLine(Context context) {
        this(context, null);
    }

    public LevelUpLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelUpLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public LevelUpLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer gives the view its own bitmap, so the CLEAR circles below leave
            // transparent pixels there.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        linePaint.setColor(Color.parseColor("#EFEFEF"));
        linePaint.setStyle(Paint.Style.STROKE);

        dp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                this.getContext().getResources().getDisplayMetrics()
        );

        // The stroke is 2dp wide with 5dp dashes and 5dp gaps, and the pattern starts 2dp into its
        // first dash.
        float lineWidth = 2 * dp;

        float pathWidth = 5 * dp;
        float pathGap = 5 * dp;

        linePaint.setStrokeWidth(lineWidth);
        linePaint.setPathEffect(new DashPathEffect(new float[]{pathWidth, pathGap}, 2 * dp));

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        gapPaint.setColor(Color.parseColor("#FFFFFFFF"));
        // CLEAR erases whatever lies under the circles, so this paint's colour has no visible
        // effect.
        gapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        gapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(clipBounds);

        topPadding = this.getPaddingTop();
        bottomPadding = this.getPaddingBottom();
        // Geometry comes from the content height. The radius is half of it, and the line and
        // circle centres sit one radius below the top padding, i.e. mid-content.
        contentHeight = this.getHeight() - topPadding - bottomPadding;
        radius = contentHeight / 2;

        int width = this.getWidth();
        linePath.reset();
        // The line is inset by the radius plus 5dp at each end so it stops short of the notches.
        // For example, width 400, radius 40, dp 2 and no padding give a line from x 50 to 350 at y
        // 40.
        linePath.moveTo(radius + (5 * dp), radius + topPadding);
        linePath.lineTo(width - radius - (5 * dp), radius + topPadding);

        canvas.save();
        // The layer is cleared and then filled white, and this fill also covers whatever
        // super.onDraw drew.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(linePath, linePaint);
        // The circles are centred on the left and right edges, so only their inner halves fall
        // inside the view and show as notches.
        canvas.drawCircle(0, radius + topPadding, radius, gapPaint);
        canvas.drawCircle(width, radius + topPadding, radius, gapPaint);
        canvas.restore();
    }
}
