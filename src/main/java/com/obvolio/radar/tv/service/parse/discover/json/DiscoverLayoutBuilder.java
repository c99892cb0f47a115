/*
 * Flattens a DiscoverModule into an ordered list of DiscoverItem rows, each tagged with a view
 * type from a fixed pattern and filled by taking entries from the front of copies of the module's
 * lists. Rows come in groups of five: banner, hash group, three local groups, a mixed row, then
 * three small squares. The mixed row cycles through types 4, 5, 6 and 7. Entries are consumed
 * across rows, so each appears at most once, and a row whose first slot finds its source empty is
 * dropped.
 */
package com.obvolio.radar.tv.service.parse.discover.json;

import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverBanner;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverHashGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverLocalGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverModule;

import java.util.ArrayList;

/**
 * 对模块数据分开处理操作类
 */

public class DiscoverLayoutBuilder {

    /**
     * Read by index modulo 20, so iteration 23 reuses slot 3, type 4. Types 4 and 5 put a
     * rectangle left or right of three small squares; 6 and 7 put a big square left or right of
     * two.
     */
    private static int[] LAYOUT_PATTERN = {0, 1, 2, 4, 3,
                                    0, 1, 2, 5, 3,
                                    0, 1, 2, 6, 3,
                                    0, 1, 2, 7, 3};
    //返回item集
    public static ArrayList<DiscoverItem> buildItems(DiscoverModule module){
        // Copies let takeFirstType remove entries without changing the lists returned by the
        // module. With no rectangles the method returns null, not an empty list.
        ArrayList<DiscoverFlow> rectangles = new ArrayList(module.getRectangles());
        if(rectangles==null||rectangles.size()==0){
            return null;
        }
        ArrayList<DiscoverFlow> bigSqares = new ArrayList(module.getBigSqares());
        ArrayList<DiscoverType> smallSqares = new ArrayList(module.getSmallSqares());
        ArrayList<DiscoverHashGroup> hashGroups = new ArrayList(module.getHashGroup());
        ArrayList<DiscoverLocalGroup> localGroups = new ArrayList(module.getLocalGroups());
        ArrayList<DiscoverBanner> banners = new ArrayList(module.getBanners());

        ArrayList<DiscoverItem> items = new ArrayList<>();

        // Five rows per rectangle or big square: 2 rectangles and 1 big square give 15 iterations
        // over slots 0 to 14, whose mixed rows are types 4, 5 and 6.
        int loopVal = rectangles.size() + bigSqares.size();
        for (int i = 0; i<loopVal*5; i++){
            DiscoverItem item = new DiscoverItem();
            ArrayList<DiscoverType> types = new ArrayList<>();
            int viewType = LAYOUT_PATTERN[i % LAYOUT_PATTERN.length];
            item.setViewType(viewType);
            item.setDiscoverTypes(types);
            switch (viewType){
                case 0:
                    types.add(takeFirstType(banners));
                    break;
                case 1:
                    types.add(takeFirstType(hashGroups));
                    break;
                case 2:
                    for (int k =0;k<3;k++){
                        types.add(takeFirstType(localGroups));
                    }
                    break;
                case 3:
                    for (int k =0;k<3;k++){
                        types.add(takeFirstType(smallSqares));
                    }
                    break;
                case 4:
                    for (int k =0;k<4;k++){
                        if(k==0){
                            types.add(takeFirstType(rectangles));
                        }else {
                            types.add(takeFirstType(smallSqares));
                        }

                    }
                    break;
                case 5:
                    for (int k =0;k<4;k++){
                        if(k==3){
                            types.add(takeFirstType(rectangles));
                        }else {
                            types.add(takeFirstType(smallSqares));
                        }

                    }
                    break;
                case 6:
                    for (int k =0;k<3;k++){
                        if(k==0){
                            types.add(takeFirstType(bigSqares));
                        }else {
                            types.add(takeFirstType(smallSqares));
                        }

                    }
                    break;
                case 7:
                    for (int k =0;k<3;k++){
                        if (k == 2) {
                            types.add(takeFirstType(bigSqares));
                        }else {
                            types.add(takeFirstType(smallSqares));
                        }

                    }
                    break;
            }

            // Only the first slot decides whether a row is kept. A type 4 row with a rectangle but
            // one small square is kept as [rect, square, null, null]. Type 5 starts with a small
            // square, so it can be kept without its rectangle.
            if(item.getDiscoverTypes().get(0)!=null){
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Removes and returns the head, or null when the list is empty, which the rows use to mark a
     * missing entry.
     */
    public static DiscoverType takeFirstType(ArrayList<? extends DiscoverType> discoverTypes){
        int realSize = discoverTypes.size();
        if(realSize>0){
            return discoverTypes.remove(0);
        }
        return null;
    }

}
