/*
 * Holds a partner's money, points, coin and buck figures, which Gson fills from the same
 * snake_case keys and types as the first five fields of PartnerAccount. It offers getters only and
 * has no exchange fields, though its public fields can still be assigned directly.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Partner Wallet
 */
@SuppressWarnings("unused")
public class PartnerWallet {

    @Expose
    @SerializedName("total_money")
    public double totalMoney;

    @Expose
    @SerializedName("available_money")
    public double availableMoney;

    @Expose
    @SerializedName("available_points")
    public long availablePoints;

    @Expose
    @SerializedName("maximum_coin")
    public long maximumCoin;

    @Expose
    @SerializedName("maximum_buck")
    public long maximumBuck;

    public double getTotalMoney() {
        return totalMoney;
    }

    public double getAvailableMoney() {
        return availableMoney;
    }

    public long getAvailablePoints() {
        return availablePoints;
    }

    public long getMaximumCoin() {
        return maximumCoin;
    }

    public long getMaximumBuck() {
        return maximumBuck;
    }
}
