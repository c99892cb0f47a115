/*
 * Row of image indicators. Nine indicator views are inflated when the view is built, setImageCount
 * shows as many of them as there are images, and setSelectIndex marks one as selected.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

public class HashImagePreIndView extends LinearLayout {
    public HashImagePreIndView(Context context) {
        super(context);
        initIndicators();
    }

    public HashImagePreIndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicators();
    }

    public HashImagePreIndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicators();
    }

    public void initIndicators() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Exactly nine indicators are created, so at most nine images can be shown.
        for (int i = 0; i < 9; i++) {
            View view = inflater.inflate(R.layout.item_ind_view, this, false);
            addView(view);
        }
    }

    public void setImageCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            // A count above nine shows all nine; zero or less hides them all.
            if (i < count) {
                getChildAt(i).setVisibility(VISIBLE);
            } else {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void setSelectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        // index must be from 0 to 8. All indicators are deselected first, so exactly one ends up
        // selected.
        getChildAt(index).setSelected(true);
    }
}
