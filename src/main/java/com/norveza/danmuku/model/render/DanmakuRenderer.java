/*
 * Keeps two lists under the instance lock: waiting danmaku sorted by priority, and danmaku on
 * screen. addDanmaku measures each danmaku and queues it. Each draw() first moves waiting danmaku
 * on screen, in order, while the layout strategy finds them a line. It then shifts every on-screen
 * danmaku left by STEP, drops those past the left edge and paints the rest. draw() does nothing
 * until start(), and it asks for another frame while either list is non-empty.
 */
package com.norveza.danmuku.model.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.norveza.danmuku.core.layout.DanmakuLayoutStrategy;
import com.norveza.danmuku.core.resource.DanmakuResources;
import com.norveza.danmuku.model.Danmaku;
import com.norveza.danmuku.view.DanmakuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the waiting and the on-screen danmaku, moves those on screen from right to left on each
 * draw, and draws them: avatar, name, text on its background, image. Higher priority waits less.
 */
public class DanmakuRenderer {

    /** Pixels moved per drawn frame. */
    private static final float STEP = 4f;

    /**
     * Used only to request the next animation frame.
     */
    private final DanmakuView view;
    private final List<Danmaku> waiting = new ArrayList<>();
    private final List<Danmaku> onScreen = new ArrayList<>();
    private DanmakuLayoutStrategy layoutStrategy;
    private DanmakuResources resources;
    private int width;
    private int height;
    private boolean started;

    public DanmakuRenderer(Context context, DanmakuView view) {
        this.view = view;
    }

    public void setResources(DanmakuResources resources) {
        this.resources = resources;
    }

    public void setLayoutStrategy(DanmakuLayoutStrategy layoutStrategy) {
        this.layoutStrategy = layoutStrategy;
    }

    /**
     * Only the height is passed on, and only to a strategy set before this call, so
     * setLayoutStrategy must come first.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (layoutStrategy != null) {
            layoutStrategy.setHeight(height);
        }
    }

    public void start() {
        started = true;
    }

    public synchronized void addDanmaku(int type, Danmaku danmaku) {
        danmaku.setDisplayType(type);
        measure(danmaku);
        waiting.add(danmaku);
        // The list is re-sorted high priority first after each add. Collections.sort is stable, so
        // equal priorities keep arrival order. Example: priorities 1, 5, 5 added in that order
        // wait as 5, 5, 1, with the first 5 ahead.
        Collections.sort(waiting, new Comparator<Danmaku>() {
            @Override
            public int compare(Danmaku a, Danmaku b) {
                return b.getPriority() - a.getPriority();
            }
        });
    }

    /**
     * Returns copies so callers can iterate without holding the lock.
     */
    public synchronized List<Danmaku> getWaiting() {
        return new ArrayList<>(waiting);
    }

    public synchronized List<Danmaku> getOnScreen() {
        return new ArrayList<>(onScreen);
    }

    private void measure(Danmaku d) {
        // Without resources, widths come from a fresh default TextPaint; drawOne then paints
        // nothing past the avatar.
        TextPaint paint = resources == null ? new TextPaint() : resources.getTextPaint();
        int w = d.avatarWidth; // the avatar's place, taken before its picture arrives (drawOne leaves it)
        int h = d.avatarHeight;
        if (!TextUtils.isEmpty(d.name)) {
            paint.setTextSize(d.nameTextSize);
            w += (int) paint.measureText(d.name);
        }
        if (!TextUtils.isEmpty(d.text)) {
            paint.setTextSize(d.textSize);
            // The text block adds its left margin and right padding, and its height counts the
            // text size plus top and bottom padding. Example: avatar 40x40, name 60 px, text 100
            // px, margin 8 and padding right 10 give width 218. With text size 24 and paddings 6
            // and 6, the height is max(40, 36) = 40.
            w += d.textBackgroundMarginLeft + (int) paint.measureText(d.text.toString()) + d.textBackgroundPaddingRight;
            h = Math.max(h, d.textSize + d.textBackgroundPaddingTop + d.textBackgroundPaddingBottom);
        }
        if (d.image != null) {
            w += d.imageSize;
            h = Math.max(h, d.imageSize);
        }
        d.width = w;
        d.height = h;
    }

    /** The on-screen danmaku at a point, if any. */
    public synchronized Danmaku findAt(float x, float y) {
        for (Danmaku d : onScreen) {
            if (d.contains(x, y)) {
                return d;
            }
        }
        return null;
    }

    public synchronized void draw(Canvas canvas) {
        if (!started) {
            return;
        }
        // Stops at the first danmaku that cannot be placed, so those behind it wait even if a line
        // would suit them. With no strategy, nothing ever leaves the waiting list.
        Iterator<Danmaku> it = waiting.iterator();
        while (it.hasNext()) {
            Danmaku d = it.next();
            if (layoutStrategy == null || !layoutStrategy.place(d, onScreen)) {
                break;
            }
            it.remove();
            onScreen.add(d);
        }
        Iterator<Danmaku> shown = onScreen.iterator();
        while (shown.hasNext()) {
            Danmaku d = shown.next();
            // The move happens once per drawn frame, so the speed in pixels per second follows the
            // frame rate.
            d.x -= STEP;
            // Removed only once its right edge is left of x 0, that is, fully off screen.
            if (d.x + d.width < 0) {
                shown.remove();
                continue;
            }
            drawOne(canvas, d);
        }
        // Keeps frames coming while anything is queued or visible. Once both lists are empty, no
        // frame is requested until the view is invalidated.
        if (!onScreen.isEmpty() || !waiting.isEmpty()) {
            view.postInvalidateOnAnimation();
        }
    }

    private void drawOne(Canvas canvas, Danmaku d) {
        float left = d.x;
        if (d.avatar != null && resources != null) {
            canvas.drawBitmap(d.avatar, null, new Rect((int) left, (int) d.y, (int) left + d.avatarWidth,
                    (int) d.y + d.avatarHeight), resources.getBitmapPaint());
        }
        left += d.avatarWidth;
        TextPaint paint = resources == null ? null : resources.getTextPaint();
        // Without resources nothing past the avatar is painted.
        if (paint == null) {
            return;
        }
        if (!TextUtils.isEmpty(d.name)) {
            paint.setTextSize(d.nameTextSize);
            paint.setColor(d.nameColor);
            canvas.drawText(d.name, left, d.y + d.nameTextSize, paint);
            left += paint.measureText(d.name);
        }
        if (!TextUtils.isEmpty(d.text)) {
            paint.setTextSize(d.textSize);
            float textWidth = paint.measureText(d.text.toString());
            left += d.textBackgroundMarginLeft;
            if (d.textBackground != null) {
                // The background runs from after the margin to the right padding and covers the
                // full danmaku height, so it grows to the avatar or image height.
                d.textBackground.setBounds((int) left, (int) d.y, (int) (left + textWidth + d.textBackgroundPaddingRight),
                        (int) d.y + d.height);
                d.textBackground.draw(canvas);
            }
            paint.setColor(d.textColor);
            // The baseline sits top padding plus text size below the danmaku's top.
            canvas.drawText(d.text.toString(), left, d.y + d.textBackgroundPaddingTop + d.textSize, paint);
            left += textWidth + d.textBackgroundPaddingRight;
        }
        if (d.image != null && resources != null) {
            canvas.drawBitmap(d.image, null, new Rect((int) left, (int) d.y, (int) left + d.imageSize,
                    (int) d.y + d.imageSize), resources.getBitmapPaint());
        }
    }

    /**
     * Drops everything queued and visible and stops drawing; start() must be called again before
     * draw() paints anything.
     */
    public synchronized void release() {
        started = false;
        waiting.clear();
        onScreen.clear();
    }
}
