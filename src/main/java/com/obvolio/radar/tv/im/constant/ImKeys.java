/*
 * Holds the keys used in IM message maps, such as the user icon and real-user flag keys, and an IM
 * log prefix.
 */
package com.obvolio.radar.tv.im.constant;

public class ImKeys {
    public static final Object uiconKey = "uicon";
    public final static Object isRealKey = "is_real";
    public static String endLiveKey = "endLive";
    public static String userTagInfoKey = "userTagInfo";
    public static String guestingViewerStateKey = "guestingViewerState";
    public static String imLogPrefix = "IM ---->";
}
