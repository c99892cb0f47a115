package com.obvolio.radar.tv.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of share platform icons (0 the app, 1 Facebook, 2 Twitter, 3 Instagram). The items exist
 * from construction, hidden until addShareItem gives one its icon; subclasses handle the clicks.
 */
public class BaseShareButton extends LinearLayout {

    public static final int ITEM_COUNT = 4;

    protected LinearLayout shareLayout;
    protected final List<View> shareItems = new ArrayList<>();
    protected final boolean[] selectedStates = new boolean[ITEM_COUNT];
    /** 4: icons with a selected state per platform. */
    protected int iconType = 4;

    public BaseShareButton(Context context) {
        this(context, null);
    }

    public BaseShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        shareLayout = this;
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < ITEM_COUNT; i++) {
            ImageView item = new ImageView(context);
            item.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 4;
            shareLayout.addView(item, lp);
            shareItems.add(item);
        }
    }

    public int getSize() {
        return shareItems.size();
    }

    /** Shows the item of platform index with the icon resId. */
    public void addShareItem(int index, int resId) {
        setItemIcon(index, resId);
        shareItems.get(index).setVisibility(VISIBLE);
    }

    protected void setItemIcon(int index, int resId) {
        ((ImageView) shareItems.get(index)).setImageResource(resId);
    }
}
