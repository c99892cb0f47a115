/*
 * Shows one large flow tile beside three small square ones and fills all four from a single
 * discover item. init inflates the layout, marks the first tile with setBigImage before any
 * binding, collects all four tiles in slot order and sets their sizes from the screen width. bind
 * sends the item's entries to the tiles by position, so the first entry always goes to the large
 * tile.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.ArrayList;

public class ProfileOrflowRectangleAnd3Vertical
        extends FrameLayout
        implements ItemBinder<DiscoverItem> {

    /**
     * Slot order: index 0 is the large tile and indexes 1 to 3 are the small ones; bind depends on
     * this order.
     */
    private ArrayList<ItemBinder<DiscoverType>> binders;

    public ProfileOrflowRectangleAnd3Vertical(Context context) {
        this(context, null);
    }

    public ProfileOrflowRectangleAnd3Vertical(Context context,
                                              AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileOrflowRectangleAnd3Vertical(Context context,
                                              AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private FlowView flowView1;
    private FlowView flowView2;
    private FlowView flowView3;
    private FlowView flowView4;

    private int screenWidth;

    private void init(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);

        inflate(context,
                R.layout.profileorflow_rectangle_and_3_vertical_layout,
                this);

        binders = new ArrayList<>(getChildCount());
        flowView1 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_1);
        // Flagged right after lookup, before anything can bind data into it.
        flowView1.setBigImage(true);
        flowView2 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_2);
        flowView3 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_3);
        flowView4 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_4);

        binders.add(flowView1);
        binders.add(flowView2);
        binders.add(flowView3);
        binders.add(flowView4);

        //初始化三选项尺寸
        flowView2.getLayoutParams().width = screenWidth * 1 / 3;
        // Each small tile is a third of the screen width, square: 360 by 360 on a 1080-pixel
        // screen.
        flowView2.getLayoutParams().height = screenWidth * 1 / 3;
        flowView3.getLayoutParams().width = screenWidth * 1 / 3;
        flowView3.getLayoutParams().height = screenWidth * 1 / 3;
        flowView4.getLayoutParams().width = screenWidth * 1 / 3;
        flowView4.getLayoutParams().height = screenWidth * 1 / 3;

        // The large tile is two thirds wide and a full screen width tall: 720 by 1080 on a
        // 1080-pixel screen, the same height as three 360-pixel small tiles together.
        flowView1.getLayoutParams().width = screenWidth * 2 / 3;
        flowView1.getLayoutParams().height = screenWidth * 1;
    }

    @Override
    public void bind(DiscoverItem item) {
        // Null or empty input leaves all four tiles as they were.
        if (item != null) {
            ArrayList<DiscoverType> discoverTypes = item.getDiscoverTypes();
            if (null != discoverTypes && discoverTypes.size() > 0) {
                for (int i = 0;
                     i < discoverTypes.size();
                     i++) {
                    // Entry 0 fills the large tile. More than four entries make binders.get throw,
                    // and with fewer the later small tiles keep their earlier data.
                    binders.get(i)
                            .bind(discoverTypes.get(i));
                }
            }
        }
    }
}
