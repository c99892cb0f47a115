/*
 * Single-line distance label inflated from distance_layout; its text is either set as given
 * through setDistance or computed from coordinates through updateDistance.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DistanceUtil;

/**
 * 自定义view 距离
 */

public class DistanceView extends LinearLayout {

    private TextView distanceText;

    public DistanceView(Context context) {
        this(context,null);
    }

    public DistanceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DistanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21, so this overload
     * can only be used there.
     */
    public DistanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        //加载布局
        inflate(context, R.layout.distance_layout,this);

        distanceText = (TextView) findViewById(R.id.distance_text);

    }

    public void setDistance(String distance){
        distanceText.setText(distance);
    }

    /**
     * 根据纬度经度变化更新距离
     * @param lat 纬度
     * @param lng 经度
     */
    public void updateDistance(double lat,double lng){

        // DistanceUtil measures from the current location and formats the number; the unit suffix
        // " mi " is appended here with spaces on both sides, so the text ends in a space.
        double distanceToCurrentLocation = DistanceUtil.distanceToCurrentLocation(lat,lng);

        String formatDistance = DistanceUtil.formatDistance(distanceToCurrentLocation) +" mi ";

        distanceText.setText(formatDistance);

    }

}
