/*
 * Inflates a row holding an icon, a text and an arrow, and lays it out horizontally with vertical
 * centering. No setters exist here, so the content shown comes from the layout.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class AnchorPearNumberView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;
    private ImageView arrowView;


   public AnchorPearNumberView(Context context) {
        this(context, null);
    }

    public AnchorPearNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorPearNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.anchor_pearl_number_view_layout, this);

        iconView = (ImageView) findViewById(R.id.anchorpearnumberview_icon);
        textView = (TextView) findViewById(R.id.anchorpearnumberview_text);
        arrowView = (ImageView) findViewById(R.id.anchorpearnumberview_arrow);

        // Set after inflation so the three inflated children sit side by side, centered vertically
        // in the row.
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        // Registering a listener makes the view clickable, so taps are consumed here and trigger
        // no action.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
