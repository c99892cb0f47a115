package com.obvolio.radar.tv.bean;

/**
 * Relation to another user: 4 = each other's friend, 5 = blacklisted.
 */
public class RelationResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int relation;

        public int getRelation() {
            return relation;
        }

    }
}
