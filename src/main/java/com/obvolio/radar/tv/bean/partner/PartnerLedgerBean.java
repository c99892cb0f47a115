/*
 * Gson fills one page of ledger entries: the page and totalpage, the coin and buck totals, and the
 * list. Each PartnerLedgerInfo gives an entry's type, its amount in coins and its time in seconds.
 * All classes are Serializable and have only getters.
 */
package com.obvolio.radar.tv.bean.partner;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the partner's ledger: the exchanges of points into star coins (type 1) or star bucks,
 * and the totals of each.
 */
public class PartnerLedgerBean implements Serializable {

    @SerializedName("page")
    private int page;
    /**
     * The key is lower-case "totalpage" while the field is camel-case. The annotation links the
     * two.
     */
    @SerializedName("totalpage")
    private int totalPage;
    /**
     * total_coin and total_buck are separate ints, and each defaults to 0 when missing.
     */
    @SerializedName("total_coin")
    private int totalCoin;
    @SerializedName("total_buck")
    private int totalBuck;
    @SerializedName("list")
    private List<PartnerLedgerInfo> ledgerInfos;

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public int getTotalBuck() {
        return totalBuck;
    }

    public List<PartnerLedgerInfo> getLedgerInfos() {
        return ledgerInfos;
    }

    public static class PartnerLedgerInfo implements Serializable {
        /**
         * Type 1 marks a coin entry, and any other value is treated as bucks, per the class
         * comment.
         */
        @SerializedName("type")
        private int type;
        /**
         * The amount is read from the key "coins" for both kinds of entry.
         */
        @SerializedName("coins")
        private int coins;
        /** seconds */
        @SerializedName("time")
        private long time;

        public int getType() {
            return type;
        }

        public int getCoins() {
            return coins;
        }

        public long getTime() {
            return time;
        }
    }
}
