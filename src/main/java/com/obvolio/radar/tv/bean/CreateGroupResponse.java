/*
 * Carries the group counts returned after creating a group chat, split into public, hashtag and
 * private groups.
 */
package com.obvolio.radar.tv.bean;

/**
 * 创建群聊返回
 */
public class CreateGroupResponse extends ObvoLioResponse {

    public Data data;

    /**
     * Public fields with snake_case names; the private group has a member count and limit but no
     * left count, unlike the other two kinds.
     */
    public static class Data {
        /**
         * 公共群组存量
         */
        public int local_member;
        /**
         * 公共群组限额
         */
        public int local_limit;
        /**
         * 公共群组可创建个数
         */
        public int local_left;
        /**
         * hashtag群组存量
         */
        public int hash_member;
        /**
         * hashtag群组限额
         */
        public int hash_limit;
        /**
         * hashtag群组可创建个数
         */
        public int hash_left;
        /**
         * 私有群组存量
         */
        public int private_member;
        /**
         * 私有群组限额
         */
        public int private_limit;
    }
}
