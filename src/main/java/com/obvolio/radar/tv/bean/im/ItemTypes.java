/*
 * Integer tags for search list rows. TEAMS codes are BASE 0x20000 plus a low byte for the group
 * kind (0x20001 normal, 0x20002 advanced), well apart from the top-level codes -2 to 6.
 */
package com.obvolio.radar.tv.bean.im;

public interface ItemTypes {
    interface TEAMS {
        /**
         * 基础部分占用16位
         */
        int BASE = 0x20000;

        /**
         * 低位，标记群组类型，占用一个字节
         */
        int NORMAL_TEAM = BASE + 0x01; //普通群
        int ADVANCED_TEAM = BASE + 0x02; //高级群
    }

    /**
     * 功能提示item，二维扫描，多人聊天
     */
    int FUNC = 0;
    int FRIEND = 1;
    int TEAM = 2;
    int TEAM_MEMBER = 3;
    int MSG = 4;
    int LABEL = 5;
    int RECNET = 6; //搜索历史item，文字和删除
    int TEXT = -2; //只有一个无图单文本的item
}
