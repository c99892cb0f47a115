/*
 * A compound row view that inflates a layout with a text view and an icon into itself, then writes
 * text into that text view through its setters. The three-argument constructor also reads an
 * optional icon drawable from the view's styled attributes. setDistance and setContent write the
 * given string unchanged. setDistanceFromLocation asks DistanceUtil for the distance from the
 * current location to the given coordinates, formats it, and appends a miles suffix.
 */
package com.obvolio.radar.tv.ui.view.nearby;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DistanceUtil;

public class NearbyIconTextView extends LinearLayout {
    private TextView distanceText;
    private ImageView locationIcon;

    public NearbyIconTextView(Context context) {
        // Passing null attributes means no drawable is found, so the layout's own icon stays.
        this(context, null);
    }

    public NearbyIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearbyIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must run before the attributes are read, because locationIcon is only assigned in
        // initView.
        initView(context);

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NearbyIconTextView, defStyleAttr, 0);
        // first styleable attribute: optional icon drawable
        Drawable drawable = typedArray.getDrawable(0);
        // If no icon attribute is set, the icon from the inflated layout is left as it is.
        if (drawable != null) {
            locationIcon.setImageDrawable(drawable);
        }
        // The TypedArray is recycled after its one read so it can be reused.
        typedArray.recycle();
    }

    public NearbyIconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This path does not read the styled icon attribute.
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children here, so the findViewById
        // calls below search this view.
        inflate(context, R.layout.icon_text_layout, this);
        distanceText = (TextView) findViewById(R.id.distance_text);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
    }

    public void setDistance(String distance) {
        distanceText.setText(distance);
    }

    public void setDistanceFromLocation(double latitude, double longitude) {
        // The text always ends with " mi " and its trailing space.
        String distanceStr = DistanceUtil.formatDistance(DistanceUtil.distanceToCurrentLocation(latitude, longitude)) + " mi ";
        distanceText.setText(distanceStr);
    }

    public void setContent(String text) {
        distanceText.setText(text);
    }
}
