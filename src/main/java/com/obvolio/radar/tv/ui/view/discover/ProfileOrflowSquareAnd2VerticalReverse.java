/*
 * Shows two small square flow tiles followed by one large square tile and fills them from a single
 * discover item. init inflates the layout, marks the third tile with setBigImage, stores the three
 * tiles in slot order and sizes them from the screen width. bind assigns entries by position, so
 * the third entry goes to the large tile.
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

public class ProfileOrflowSquareAnd2VerticalReverse
        extends FrameLayout
        implements ItemBinder<DiscoverItem> {

    /**
     * Index 2 is the large tile; the item's third entry is the one shown large.
     */
    private ArrayList<ItemBinder<DiscoverType>> binders;

    public ProfileOrflowSquareAnd2VerticalReverse(Context context) {
        this(context, null);
    }

    public ProfileOrflowSquareAnd2VerticalReverse(Context context,
                                                  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileOrflowSquareAnd2VerticalReverse(Context context,
                                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private FlowView flowView1;
    private FlowView flowView2;
    private FlowView flowView3;

    private int screenWidth;

    private void init(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);

        inflate(context,
                R.layout.profileorflow_square_and_2_vertical_reverse_layout,
                this);

        binders = new ArrayList<>(getChildCount());

        flowView1 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_1);
        flowView2 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_2);
        flowView3 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_3);

        // Flagged before it joins the binder list and before any data reaches it.
        flowView3.setBigImage(true);

        binders.add(flowView1);
        binders.add(flowView2);
        binders.add(flowView3);

        //初始化三选项尺寸
        flowView1.getLayoutParams().width = screenWidth * 1 / 3;
        // Small tiles are a third of the screen width, square: 360 by 360 on a 1080-pixel screen.
        flowView1.getLayoutParams().height = screenWidth * 1 / 3;
        flowView2.getLayoutParams().width = screenWidth * 1 / 3;
        flowView2.getLayoutParams().height = screenWidth * 1 / 3;

        // The large tile is two thirds square, 720 by 720 on a 1080-pixel screen, the same as the
        // two small tiles together.
        flowView3.getLayoutParams().width = screenWidth * 2 / 3;
        flowView3.getLayoutParams().height = screenWidth * 2 / 3;
    }

    @Override
    public void bind(DiscoverItem item) {
        // Null or empty input does nothing, and the tiles keep their previous content.
        if (item != null) {
            ArrayList<DiscoverType> discoverTypes = item.getDiscoverTypes();
            if (null != discoverTypes && discoverTypes.size() > 0) {
                for (int i = 0;
                     i < discoverTypes.size();
                     i++) {
                    // More than three entries make binders.get throw; with two entries the large
                    // tile is not rebound.
                    binders.get(i)
                            .bind(discoverTypes.get(i));
                }
            }
        }
    }
}
