/*
 * Holds the Adjust event tokens as public static fields that are not final, so any code can
 * reassign one at runtime and every later read sees the new value; each string is what an
 * AdjustEvent is built from when that event is sent.
 */
package com.obvolio.radar.tv.analytics;

/**
 * Adjust 广告效果统计 事件
 */
public class AdjustEventTokens {

    public static String eventToken1 = "ADJUST_TOKEN_1";
    public static String eventToken2 = "ADJUST_TOKEN_2";
    public static String eventToken3 = "ADJUST_TOKEN_3";
    public static String eventToken4 = "ADJUST_TOKEN_4";
    public static String eventToken5 = "ADJUST_TOKEN_5";
    public static String eventToken6 = "ADJUST_TOKEN_6";
    public static String eventToken7 = "ADJUST_TOKEN_7";
    public static String eventToken8 = "ADJUST_TOKEN_8";
    public static String eventToken9 = "ADJUST_TOKEN_9";
    public static String eventToken10 = "ADJUST_TOKEN_10";
    public static String skipPictureToken = "ADJUST_TOKEN_SKIP_PICTURE";
    public static String continuePictureToken = "ADJUST_TOKEN_CONTINUE_PICTURE";
}
