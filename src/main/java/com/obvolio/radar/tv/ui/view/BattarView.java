package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The combo button of the gift panel: counts down the time left to send the same gift again.
 */
public class BattarView extends TextView {

    private long timeMillis;

    public BattarView(Context context) {
        super(context);
    }

    public BattarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the time left in tenths of a second, e.g. 2300 ms as "2.3". */
    public void setTime(long millis) {
        timeMillis = Math.max(0, millis);
        setText(String.valueOf(timeMillis / 100 / 10.0));
    }
}
