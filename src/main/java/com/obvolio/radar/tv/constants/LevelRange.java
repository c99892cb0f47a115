package com.obvolio.radar.tv.constants;

/**
 * The uid range [minLevel, maxLevel] that online lists sort after the others (empty range by
 * default: only uid 0 falls in it), and the coins one danmaku costs: a balance below it cannot send.
 */
public class LevelRange {

    public static long minLevel = 0;
    public static long maxLevel = 0;

    public static final int DANMU_PRICE = 1;
    public static final int MIN_DANMU_COIN = DANMU_PRICE;
    public static final int MIN_BARRAGE_COINS = DANMU_PRICE;
}
