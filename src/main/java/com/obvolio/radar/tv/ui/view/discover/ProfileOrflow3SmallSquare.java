/*
 * Shows three equal square flow tiles and fills them from one discover item. The constructors all
 * reach init, which inflates the layout, finds the three FlowView children, stores them in slot
 * order and sets each tile to a third of the screen width. bind then passes the i-th DiscoverType
 * of the item to the i-th tile, so the list position of an entry chooses its tile.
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

public class ProfileOrflow3SmallSquare
        extends FrameLayout
        implements ItemBinder<DiscoverItem> {

    /**
     * Holds the three tiles in the order bind indexes them, so the first entry always lands in the
     * first tile.
     */
    private ArrayList<ItemBinder<DiscoverType>> binders;

    public ProfileOrflow3SmallSquare(Context context) {
        this(context, null);
    }

    public ProfileOrflow3SmallSquare(Context context,
                                     AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileOrflow3SmallSquare(Context context,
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
                R.layout.profileorflow_3_small_square_layout,
                this);

        // getChildCount only sets the initial capacity here; the list grows to the three tiles
        // added below either way.
        binders = new ArrayList<>(getChildCount());

        flowView1 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_1);
        flowView2 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_2);
        flowView3 = (FlowView) findViewById(R.id.profileorflow_horizontal_3_3);

        binders.add(flowView1);
        binders.add(flowView2);
        binders.add(flowView3);

        //初始化三选项尺寸
        flowView1.getLayoutParams().width = screenWidth * 1 / 3;
        // With integer maths a 1080-pixel screen gives 360 by 360, while 1000 gives 333, leaving
        // one pixel of the width unused.
        flowView1.getLayoutParams().height = screenWidth * 1 / 3;
        flowView2.getLayoutParams().width = screenWidth * 1 / 3;
        flowView2.getLayoutParams().height = screenWidth * 1 / 3;
        flowView3.getLayoutParams().width = screenWidth * 1 / 3;
        flowView3.getLayoutParams().height = screenWidth * 1 / 3;
    }

    @Override
    public void bind(DiscoverItem item) {
        // If the item, its list or the list contents are missing, nothing is rebound and the tiles
        // keep their earlier data.
        if (item != null) {
            ArrayList<DiscoverType> discoverTypes = item.getDiscoverTypes();
            if (null != discoverTypes && discoverTypes.size() > 0) {
                for (int i = 0;
                     i < discoverTypes.size();
                     i++) {
                    // Relies on the list holding at most three entries: a fourth would make
                    // binders.get throw, and with fewer the remaining tiles keep their earlier
                    // data.
                    binders.get(i)
                            .bind(discoverTypes.get(i));
                }
            }
        }
    }
}
