/*
 * Shows three equal square local-group tiles and fills them from one discover item. Every
 * constructor ends in init, which inflates the layout, collects the three LocalGroupView children
 * into an ordered binder list and sizes each tile. bind hands the item's entries to the tiles by
 * position, so list order decides which tile shows which group.
 */
package com.obvolio.radar.tv.ui.view.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.ArrayList;

public class LocalGroup3SmallSquare
        extends LinearLayout
        implements ItemBinder<DiscoverItem> {

    /**
     * Tiles in slot order; bind looks them up by index, so this order must match the order of the
     * item's entries.
     */
    private ArrayList<ItemBinder<DiscoverType>> binders;

    public LocalGroup3SmallSquare(Context context) {
        this(context, null);
    }

    public LocalGroup3SmallSquare(Context context,
                                  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalGroup3SmallSquare(Context context,
                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private LocalGroupView localGroup1;
    private LocalGroupView localGroup2;
    private LocalGroupView localGroup3;

    private int screenWidth;

    private void init(Context context) {

        screenWidth = ScreenUtils.getScreenWidth(context);

        inflate(context,
                R.layout.profileorflow_3_local_group_layout,
                this);

        binders = new ArrayList<>(getChildCount());

        localGroup1 = (LocalGroupView) findViewById(R.id.local_group_1);
        localGroup2 = (LocalGroupView) findViewById(R.id.local_group_2);
        localGroup3 = (LocalGroupView) findViewById(R.id.local_group_3);

        binders.add(localGroup1);
        binders.add(localGroup2);
        binders.add(localGroup3);

        //初始化三选项尺寸
        localGroup1.getLayoutParams().width = screenWidth * 1 / 3;
        // Integer division truncates: a 1080-pixel screen gives 360 by 360 tiles, and 1081 also
        // gives 360, so the row can fall a pixel or two short of the full width.
        localGroup1.getLayoutParams().height = screenWidth * 1 / 3;
        localGroup2.getLayoutParams().width = screenWidth * 1 / 3;
        localGroup2.getLayoutParams().height = screenWidth * 1 / 3;
        localGroup3.getLayoutParams().width = screenWidth * 1 / 3;
        localGroup3.getLayoutParams().height = screenWidth * 1 / 3;
    }

    @Override
    public void bind(DiscoverItem item) {
        // A null item, a null list or an empty list changes nothing, and every tile keeps whatever
        // it last showed.
        if (item != null) {
            ArrayList<DiscoverType> discoverTypes = item.getDiscoverTypes();
            if (null != discoverTypes && discoverTypes.size() > 0) {
                for (int i = 0;
                     i < discoverTypes.size();
                     i++) {
                    // Entry i goes to tile i. A list longer than three makes binders.get throw,
                    // and a shorter list leaves the later tiles untouched.
                    binders.get(i)
                            .bind(discoverTypes.get(i));
                }
            }
        }
    }
}
