package com.obvolio.radar.tv.ui.image.icons;

import com.obvolio.radar.tv.R;

/**
 * Consume (viewer) level icons: one icon per band of five levels, levels 1 to 100. values[i] is
 * the icon of level i + 1.
 */
public class ConsumeLevelIcons {

    private static final int[] bands = new int[]{
            R.drawable.img_level_big1, R.drawable.img_level_big6, R.drawable.img_level_big11,
            R.drawable.img_level_big16, R.drawable.img_level_big21, R.drawable.img_level_big26,
            R.drawable.img_level_big31, R.drawable.img_level_big36, R.drawable.img_level_big41,
            R.drawable.img_level_big46, R.drawable.img_level_big51, R.drawable.img_level_big56,
            R.drawable.img_level_big61, R.drawable.img_level_big66, R.drawable.img_level_big71,
            R.drawable.img_level_big76, R.drawable.img_level_big81, R.drawable.img_level_big86,
            R.drawable.img_level_big91, R.drawable.img_level_big96};

    public static final int[] values = new int[bands.length * 5];

    static {
        for (int i = 0; i < values.length; i++) {
            values[i] = bands[i / 5];
        }
    }

    /** Levels below 1 or above 100 clamp to the first or last icon. */
    public static int getLevelIcon(int level) {
        int index = Math.max(0, Math.min(level - 1, values.length - 1));
        return values[index];
    }

    public static int getRankIcon(int level) {
        return getLevelIcon(level);
    }

    public static int getIcon(int level) {
        return getLevelIcon(level);
    }
}
