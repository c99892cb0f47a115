/*
 * A square view that draws a single circle whose diameter is the size from its layout attributes,
 * 20 px by default. When selected it fills the circle with the selected color; otherwise it draws
 * a 5 px ring in the unselected color. Changing the size triggers a new layout and a redraw, and
 * setting a color also switches the view to the selected state.
 */
package com.obvolio.obvolioTV;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.R;

public class PaintSizeView extends View {

    private Paint paint;
    private int size;
    private int selectedColor;
    private int unselectedColor;
    private boolean selected;
    public PaintSizeView(Context context) {
        this(context,null);
    }

    public PaintSizeView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PaintSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // indices into R.styleable.PaintSizeView
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PaintSizeView);
        // Index 1 holds the initial selected state, 0 the size, and 2 and 3 the two colors; both
        // colors default to white.
        selected = ta.getBoolean(1, false);
        size =ta.getDimensionPixelSize(0,20);
        selectedColor = ta.getColor(2
                ,Color.parseColor("#ffffff"));
        unselectedColor = ta.getColor(3
                ,Color.parseColor("#ffffff"));
        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are replaced, so the view is always size by size pixels
        // whatever the layout asks for.
        setMeasuredDimension(size,size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DebugLog.log("debug"," --> left = "+getLeft()+" top = "+getTop()+" width = "+getWidth()+
                "  height = "+getHeight());
        if(isSelected()){
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
        }else{
            paint.setColor(unselectedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            // The radius is pulled in by the stroke width so the ring stays inside the bounds; for
            // a 20 px view the radius is 10 - 5 = 5.
            canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2-5,paint);
        }

    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        requestLayout();
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setColor(int color) {
        this.selectedColor = color;
        // Setting a color switches to the filled style, so the new color is visible at once.
        setSelected(true);
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

}
