package com.obvolio.obvolioTV.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar above the record button: the recorded clips one after the other, the clip being
 * recorded, the minimum length mark, and a marker on the last clip before it is deleted.
 */
public class RecordTimelineView extends View {

    private final Paint paint = new Paint();
    private final List<Integer> segments = new ArrayList<>();
    private int duration;
    private int maxDuration = 1;
    private int minDuration;
    private boolean marker;
    private int durationColor;
    private int selectColor;
    private int offsetColor;
    private int backgroundColor;

    public RecordTimelineView(Context context) {
        this(context, null);
    }

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int durationColor, int selectColor, int offsetColor, int backgroundColor) {
        this.durationColor = durationColor;
        this.selectColor = selectColor;
        this.offsetColor = offsetColor;
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** Length of the clip being recorded. */
    public void setDuration(int duration) {
        this.duration = duration;
        invalidate();
    }

    /** Keeps the clip just recorded as a segment. */
    public void commitSegment() {
        segments.add(duration);
        duration = 0;
        invalidate();
    }

    public boolean hasMarker() {
        return marker;
    }

    /** Marks (or unmarks) the last segment; a second toggle after clearMarker removes it. */
    public void toggleMarker() {
        if (segments.isEmpty()) {
            marker = false;
        } else {
            marker = !marker;
        }
        invalidate();
    }

    /** Drops the marked last segment. */
    public void clearMarker() {
        if (marker && !segments.isEmpty()) {
            segments.remove(segments.size() - 1);
        }
        marker = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(backgroundColor);
        float x = 0;
        for (int i = 0; i < segments.size(); i++) {
            float w = width * (float) segments.get(i) / maxDuration;
            paint.setColor(marker && i == segments.size() - 1 ? selectColor : durationColor);
            canvas.drawRect(x, 0, x + w, height, paint);
            x += w;
        }
        paint.setColor(durationColor);
        canvas.drawRect(x, 0, x + width * (float) duration / maxDuration, height, paint);
        paint.setColor(offsetColor);
        float min = width * (float) minDuration / maxDuration;
        canvas.drawRect(min, 0, min + 2, height, paint);
    }
}
