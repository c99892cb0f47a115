/*
 * Draws pulsing concentric rings in a fixed color around its center. A Handler message loop,
 * started by startWave and ended by stopWave, advances frameCount every 500 ms and requests a
 * redraw. onDraw turns that count into zero to four rings. onMeasure supplies the center, and the
 * constructor sets the smallest ring radius from 66 dp.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

/**
 * 倒计时view
 */

public class CountDownWaveView extends View {

    private Paint paint;
    /**
     * Starts at -1, and -1 % 5 is -1 in Java, so onDraw draws no ring before startWave; the first
     * message moves it to 0, which draws one ring.
     */
    private int frameCount = -1;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Half of 66 dp in pixels, set in the constructor, which replaces the 100 given here.
     */
    private float minWaveRadius = 100;

    public CountDownWaveView(Context context) {
        this(context, null);
    }

    public CountDownWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountDownWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        minWaveRadius = ScreenUtils.dipToPx(context,66.0F)/2;
        LogUtil.log("debug_log", "CountDownWaveView  --> minWaveRadius =" + minWaveRadius);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ee2668"));
    }

    public void startWave() {
        handler.sendEmptyMessage(1);
    }

    public void stopWave() {
        // Removes every pending message of this handler, which ends the loop; frameCount is kept,
        // so a later startWave resumes the cycle where it stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // every fifth frame draws nothing, so the rings pulse
        int flag = frameCount % 5;
        if (flag == 4) {
            return;
        }
        // A flag of 0 to 3 draws flag + 1 rings, so frames 0, 1, 2 and 3 show one to four rings
        // and frame 4 is blank, giving a cycle of 2.5 s.
        for (int i = 0; i <= flag; i++) {
            drawCircle(canvas, i);
        }
    }

    private void drawCircle(Canvas canvas, int index) {

        int off = 10;
        // Ring i has radius minWaveRadius + 10 * i + 10 pixels, so with a 33 px minimum the four
        // rings have radii 43, 53, 63 and 73.
        canvas.drawCircle(centerX, centerY, minWaveRadius + index * off + 10, paint);
    }

    /**
     * Each message advances one frame and schedules the next one 500 ms later, so the loop runs
     * until stopWave removes the pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CountDownWaveView.this.frameCount++;
            CountDownWaveView.this.invalidate();
            handler.sendEmptyMessageDelayed(1, 500);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        LogUtil.log("debug_log", "CountDownWaveView  --> centerX =" + centerX + " -- centerY = " + centerY);
    }


}
