/*
 * Holds a fixed table of default header background drawables.
 */
package com.obvolio.radar.tv.ui.image.icons;

import com.obvolio.radar.tv.R;

public class IconIdTable {

    /**
     * Eighteen resource ids in name order, so index n is icon_default_header_bgN for n from 0 to
     * 17; callers must keep indexes in that range.
     */
    public static int[] ids=new int[]{
            R.drawable.icon_default_header_bg0,
            R.drawable.icon_default_header_bg1,
            R.drawable.icon_default_header_bg2,
            R.drawable.icon_default_header_bg3,
            R.drawable.icon_default_header_bg4,
            R.drawable.icon_default_header_bg5,
            R.drawable.icon_default_header_bg6,
            R.drawable.icon_default_header_bg7,
            R.drawable.icon_default_header_bg8,
            R.drawable.icon_default_header_bg9,
            R.drawable.icon_default_header_bg10,
            R.drawable.icon_default_header_bg11,
            R.drawable.icon_default_header_bg12,
            R.drawable.icon_default_header_bg13,
            R.drawable.icon_default_header_bg14,
            R.drawable.icon_default_header_bg15,
            R.drawable.icon_default_header_bg16,
            R.drawable.icon_default_header_bg17  ,
    };

}
