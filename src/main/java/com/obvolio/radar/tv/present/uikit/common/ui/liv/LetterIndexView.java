/*
 * Draws 27 labels, A to Z then #, stacked in equal-height cells down the view, and maps a finger's
 * vertical position to one of them. While the finger is down or moving, the listener hears each
 * newly entered label once. Any other action, such as up or cancel, resets the touch state and
 * reports release. Setting the colour redraws the view.
 */
package com.obvolio.radar.tv.present.uikit.common.ui.liv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z (and #) strip beside a list: touching a letter tells the listener, which scrolls the
 * list to that letter's section.
 */
public class LetterIndexView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);

        void onTouchingLetterReleased();
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int normalColor = Color.GRAY;
    /**
     * Index of the label under the finger, or -1 when none; it only serves to skip repeat
     * callbacks while the finger stays in one cell.
     */
    private int touched = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() == 0) {
            return;
        }
        // Each label gets height/27 pixels; e.g. a 540 px view gives 20 px cells and 16 px text,
        // and label i's baseline sits at 20*(i+1)-4, so A is drawn at y=16.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setColor(normalColor);
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fraction of the height times 27 picks the cell: y=100 on a 540 px view gives 5,
        // which is "F". Clamping keeps touches above or below the view on A or #, and the -1 from
        // a zero height clamps to 0.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touched && listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                touched = index;
                return true;
            default:
                touched = -1;
                if (listener != null) {
                    listener.onTouchingLetterReleased();
                }
                return true;
        }
    }
}
