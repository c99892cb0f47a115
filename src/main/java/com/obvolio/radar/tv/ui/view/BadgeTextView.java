/*
 * Notification badge that draws a filled rounded shape behind its centered text. onMeasure makes
 * the view square for a single character and wider otherwise, and drawBadge draws a circle or a
 * pill to match. The fill color comes from a ColorDrawable passed to setBackground, or else from a
 * color resource.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class BadgeTextView extends TextView {

    private Paint paint;
    private RectF rect;
    /**
     * Used only as the source of the fill color in updateColor.
     */
    private Drawable background;
    private int topPadding = 0;

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle, int extra) {
        super(context, attrs, defStyle, extra);
        init(attrs, defStyle, extra);
    }

    public BadgeTextView(Context context) {
        this(context, null);
    }

    private void init(AttributeSet attrs, int defStyle, int extra) {
        setGravity(Gravity.CENTER);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        rect = new RectF();


        // Captured once at construction. onMeasure uses it to widen multi-character badges, so
        // later padding changes don't affect the width.
        topPadding = this.getPaddingTop();

        updateColor();
    }

    private void updateColor() {

        int bColor;
        if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            bColor = colorDrawable.getColor();
        } else {
            // Any background that isn't a plain ColorDrawable, including none, falls back to
            // message_badge_color.
            bColor = ContextCompat.getColor(getContext(), R.color.message_badge_color);
        }
        // updateColor can run before init has created the paint, so the check skips those calls.
        // init calls updateColor again once the paint exists.
        if (paint != null) {
            paint.setColor(bColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The badge is drawn first so the text from super.onDraw lies on top of it.
        drawBadge(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // A single character gives a square, e.g. 30x30. Longer text adds four times the top
        // padding, so a measured width of 40 with 6px top padding becomes 64.
        if (this.getText() == null || this.getText().length() == 1) {
            w = h;
        } else {
            w += topPadding * 4;
        }

        setMeasuredDimension(w, h);
    }

    private void drawBadge(Canvas canvas) {

        String txt = "";
        if (this.getText() == null) {
            txt = "";
        } else {
            txt = this.getText().toString();
        }
        // Matches onMeasure: text of at most one character uses the height as the width, which
        // gives a circle because the corner radius is half the height. Longer text fills the full
        // width as a pill.
        int w = this.getHeight();
        if (txt.length() > 1) {
            w = this.getWidth();
        }


        rect.top = 0;

        rect.bottom = this.getHeight();

        rect.left = 0;
        rect.right = w;
        canvas.drawRoundRect(rect, (this.getHeight()) / 2.0F, (this.getHeight()) / 2.0F, paint);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        this.background = background;
        updateColor();
        postInvalidate();
    }
}
