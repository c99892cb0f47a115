/*
 * Common contract for list rows: a view type plus a selection flag.
 */
package com.obvolio.radar.tv.im.data;

public interface ChatItem {


    /**
    * 返回数据类型
    * */
    int getItemType();

    /**
     * 是否被选中
     */
    boolean isSelected();

    void setSelected(boolean selected);

}
