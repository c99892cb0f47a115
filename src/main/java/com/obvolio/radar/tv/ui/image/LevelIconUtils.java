/*
 * Maps a numeric level to display values: a clamped lookup in the level-value table, and an icon
 * resource id chosen per five-level band above level 10.
 */
package com.obvolio.radar.tv.ui.image;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.icons.ConsumeLevelIcons;
import com.obvolio.radar.tv.ui.image.icons.IconIdTable;

public class LevelIconUtils {

  public static int getLevelValue(int level) {
    // Levels are 1-based: level 1 reads index 0, anything below 1 clamps to the first entry,
    // anything past the table clamps to the last.
    if (--level < 0) {
      level = 0;
    } else if (level >= ConsumeLevelIcons.values.length) {
      level = ConsumeLevelIcons.values.length - 1;
    }
    return ConsumeLevelIcons.values[level];
  }

  public static int getLevelIconRes(int level) {
    int resId;
    if (level <= 10) {
      resId = 0;
    } else {
      // One icon per five levels, starting above level 10
      level = ((level + 4) / 5) - 3;
      if (level < IconIdTable.ids.length) {
        resId = IconIdTable.ids[level];
      } else {
        resId = R.drawable.icon_live_avatar_level_100;
      }
    }
    return resId;
  }
}
