/*
 * Draws a filled, anti-aliased triangle that points one of four ways, used as a guide arrow. The
 * direction code and colour come from styled attributes at construction, and setDirection and
 * setColor can change them later. onMeasure sizes the view so the triangle is equilateral. onDraw
 * rebuilds one reusable path from three reusable points on every pass. Direction 1 points left, 2
 * up, 3 right and 4 down, and any other value is drawn like 4.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.R;

/**
 * 引导箭头
 */
public class GuideArrow extends View {

    private final String defaultColor = "#CCE32064";
    /**
     * Fallback edge length in dp. initAttributes turns it into pixels, and onMeasure uses it only
     * when a dimension is UNSPECIFIED.
     */
    private final int defaultSize = 40;

    /**
     * 箭头方向
     */
    private int direction = 1;
    /**
     * 控件大小
     */
    private int arrowSize;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 路径
     */
    private Path path;
    /**
     * 点A,B,C
     */
    private PointF vertexA, vertexB, vertexC;

    public GuideArrow(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GuideArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GuideArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){

        if (attrs == null) {
            direction = 1;
        }

        // Direction is read from attribute index 1 and colour from index 0. When either is not set
        // it falls back to direction 1 or defaultColor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GuideArrow);
        direction = ta.getInt(1, 1);
        int color = ta.getColor(0, Color.parseColor(defaultColor));
        ta.recycle();

        //初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        //默认的控件大小
        arrowSize = (int) (context.getResources().getDisplayMetrics().density * defaultSize + 0.5f);

        //初始化路径和顶点
        path = new Path();
        vertexA = new PointF();
        vertexB = new PointF();
        vertexC = new PointF();
    }

    /**
     * Out-of-range values fall back to 1, so this setter only stores 1 to 4. The new value is read
     * by the next measure and draw pass.
     */
    public void setDirection(int direction){
        if (direction >= 1 && direction <= 4){
            this.direction = direction;
        }else {
            this.direction = 1;
        }
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    public void setColor(String color){
        setColor(Color.parseColor(color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth = arrowSize;
        int desiredHeight = arrowSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = widthSize;
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = heightSize;
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        // Both sides first take the larger of the two before one side is shortened. For example,
        // an AT_MOST spec of 300 by 200 becomes 300 by 300.
        if (width != height){
            width = width > height ? width : height;
            height = width;
        }

        // sqrt(3)/2 turns the base into the height of an equilateral triangle. A 300 px wide up or
        // down arrow gets height (int) 259.8 = 259, and a left or right arrow 80 px tall gets
        // width 69.
        if (direction == 2 || direction == 4){
            height = (int) (width * 1.73205f / 2.0f);
        }else if (direction == 1 || direction == 3){
            width = (int) (height * 1.73205f / 2.0f);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Vertices are recomputed from the current size each time, so the shape follows any
        // resize. A, B and C are reused fields, so drawing allocates no points.
        path.reset();
        // Apex A sits at the middle of the left edge and the base runs down the right edge, giving
        // a left-pointing arrow.
        if (direction == 1){
            vertexA.x = 0;
            vertexA.y = getHeight() / 2.0f;
            vertexB.x = getWidth();
            vertexB.y = 0;
            vertexC.x = getWidth();
            vertexC.y = getHeight();
        }else if (direction == 2){
            vertexA.x = 0;
            vertexA.y = getHeight();
            vertexB.x = getWidth();
            vertexB.y = getHeight();
            vertexC.x = getWidth() / 2.0f;
            vertexC.y = 0;
        }else if (direction == 3){
            vertexA.x = 0;
            vertexA.y = 0;
            vertexB.x = 0;
            vertexB.y = getHeight();
            vertexC.x = getWidth();
            vertexC.y = getHeight() / 2.0f;
        }else { //default and 4
            vertexA.x = 0;
            vertexA.y = 0;
            vertexB.x = getWidth();
            vertexB.y = 0;
            vertexC.x = getWidth() / 2.0f;
            vertexC.y = getHeight();
        }
        path.moveTo(vertexA.x, vertexA.y);
        path.lineTo(vertexB.x, vertexB.y);
        path.lineTo(vertexC.x, vertexC.y);
        // close joins C back to A so the filled triangle has all three sides.
        path.close();
        canvas.drawPath(path, paint);
    }
}
