/*
 * A text view with a rounded-rectangle background built from layout attributes. init reads a color
 * and a corner radius, builds a GradientDrawable with that radius on all four corners, sets it as
 * the background and applies a fixed 20-pixel padding on every side.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obvolio.radar.tv.R;

public class CustomBgTextView extends AppCompatTextView {

    private int backgroundColor = 0;
    private float cornerRadius = 0.0f;

    public CustomBgTextView(Context context, AttributeSet attributeSet) {
        // Passes -1 as the default style attribute to the three-argument constructor.
        this(context, attributeSet, -1);
    }

    public CustomBgTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    private void init(Context context, AttributeSet attributeSet, int style) {

        TypedArray array = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.CustomBgTextView,
                0, 0);

        // With no color attribute set, the color is 0, which is fully transparent.
        backgroundColor = array.getInteger(0,0);
        //corner radius
        cornerRadius=array.getDimension(1,5);

        GradientDrawable gradientDrawable=new GradientDrawable();
        // GradientDrawable takes eight values, an x and y radius for each corner in turn.
        gradientDrawable.setCornerRadii(new float[]{
                cornerRadius,cornerRadius,
                cornerRadius,cornerRadius,
                cornerRadius,cornerRadius,
                cornerRadius,cornerRadius
        });
        gradientDrawable.setColor(backgroundColor);
        setBackground(gradientDrawable);
        // These are raw pixels, not dp, and they replace any padding set in the layout XML.
        this.setPadding(20,20,20,20);
    }
}
