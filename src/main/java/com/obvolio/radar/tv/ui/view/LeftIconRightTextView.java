/*
 * Horizontal row with an icon on the left and text on the right, both created in code. A
 * placeholder image and text are set first, then replaced by values from the LeftIconRightText
 * styled attributes. The public setters change the icon, the text or its colour afterwards.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class LeftIconRightTextView extends LinearLayout {


    private TextView text;
    private ImageView icon;

    public LeftIconRightTextView(Context context, AttributeSet attrs) {
        // -1 is passed on as the default style attribute, both to the superclass and to
        // obtainStyledAttributes.
        this(context, attrs, -1);
    }

    public LeftIconRightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        icon = new ImageView(getContext());
        text = new TextView(getContext());

        // Both children are given one params object, and addView converts it into LinearLayout
        // params for each child.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(params);
        text.setLayoutParams(params);

        icon.setImageResource(R.drawable.icon_chat);
        text.setText("Add Friend");

        // Adding the icon before the text puts it on the left once the horizontal orientation
        // below is set.
        addView(icon);
        addView(text);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        LeftIconRightTextView.this.setLayoutParams(lp);
        LeftIconRightTextView.this.setOrientation(LinearLayout.HORIZONTAL);


        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftIconRightText,
                defStyle, 0);
        // An unset color is detected with hasValue, so any colour given in XML is applied; otherwise
        // the TextView keeps its default colour.
        int textColor = ta.getColor(0, -1);
        // When the attribute is present, its pixel size is applied as px. Otherwise the fallback
        // 12 is applied as sp, so the default text size is 12sp.
        int textSize = ta.getDimensionPixelSize(1, 12);
        String str = ta.getString(2);
        // Index 13 gives the icon resource, which replaces the placeholder image set above.
        int resourceId = ta.getResourceId(13, -1);
        if (ta.hasValue(0)) {
            text.setTextColor(textColor);
        }
        text.setTextSize(ta.hasValue(1) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
        // The text from index 2 replaces the placeholder text set above.
        text.setText(str);
        icon.setImageResource(resourceId);
        ta.recycle();
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }
}
