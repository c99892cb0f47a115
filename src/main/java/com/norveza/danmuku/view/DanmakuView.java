/*
 * Creates its controller on prepare() or the first add(), and every draw and touch goes through
 * it. release() drops the controller, so drawing and tap handling stop until prepare() or add()
 * creates a new one.
 */
package com.norveza.danmuku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norveza.danmuku.core.DanmakuController;
import com.norveza.danmuku.model.Danmaku;

/**
 * The view that shows flying comments over the live video. prepare() readies it, add() queues a
 * danmaku, release() stops it; a tap on a touchable danmaku is passed to its listener.
 */
public class DanmakuView extends View {

    public static final int TYPE_NORMAL = 1;

    private DanmakuController controller;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void prepare() {
        if (controller == null) {
            controller = new DanmakuController(this);
            controller.start();
        }
    }

    public void add(Danmaku danmaku) {
        prepare();
        controller.addDanmaku(TYPE_NORMAL, danmaku);
        // Requests a redraw so onDraw passes the controller a canvas soon after the add.
        invalidate();
    }

    public void release() {
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller != null) {
            // Within each frame, the controller gets the canvas through prepare() before draw() is
            // called.
            controller.prepare(canvas);
            controller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift counts as a tap, and only a touchable danmaku with a listener consumes it.
        if (controller != null && event.getAction() == MotionEvent.ACTION_UP) {
            Danmaku d = controller.findAt(event.getX(), event.getY());
            if (d != null && d.isTouchable() && d.getOnClickListener() != null) {
                d.getOnClickListener().onDanmakuClick(d);
                return true;
            }
        }
        // The gesture is claimed on the down event only when a danmaku is under the finger, so the
        // matching up event comes here. Touches on empty space go to the views below.
        return controller != null && event.getAction() == MotionEvent.ACTION_DOWN
                && controller.findAt(event.getX(), event.getY()) != null;
    }
}
