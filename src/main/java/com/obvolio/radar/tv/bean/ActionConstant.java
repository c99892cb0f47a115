/*
 * String codes for the pop-up activity display type, kept as strings to match the String-typed
 * showType carried by EventResponse.
 */
package com.obvolio.radar.tv.bean;

public class ActionConstant {
     /**
     *  弹屏倒计时类型 0: 关闭活动 1: 倒计时类型 2: 分数类型 3:图标类型
      */
    public static final String TYPE_GONE = "0";

    public static final String TYPE_COUNT_DOWN = "1";

    public static final String TYPE_SCORE="2";

    /**
     * 弹屏活动老版本的图标
     */
    public static final String TYPE_SHOW_ICON_ONLY="3";
}
