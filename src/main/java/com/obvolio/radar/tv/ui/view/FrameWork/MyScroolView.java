/*
 * A FrameLayout that lets the superclass measure its children as usual but reports its own width
 * as three times the display width. The height comes from the height spec's size.
 */
package com.obvolio.radar.tv.ui.view.FrameWork;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class MyScroolView extends FrameLayout {


    private int screenWidth;
    private Context context;

    public MyScroolView(Context context) {
        this(context, null);
    }

    public MyScroolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyScroolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);
    }

    public MyScroolView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initScreenWidth(context);
    }

    private void initScreenWidth(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        // Read once at construction from the default display, so later display changes do not
        // update it.
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    private boolean scrollEnabled = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the spec's size is used and its mode is ignored; e.g. a 1080 px display gives a
        // measured width of 3240.
        int criHeight = MeasureSpec.getSize(heightMeasureSpec);
        // three screens wide
        setMeasuredDimension(screenWidth * 3, criHeight);
    }

}
