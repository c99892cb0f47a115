/*
 * Holds a partner's money, points, coin and buck figures plus two exchange values, filled by Gson
 * from snake_case JSON keys. The first five fields share their keys and types with PartnerWallet,
 * and here they also have setters so callers can update a loaded account. The fields are public as
 * well, so they can be assigned directly.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Partner Account
 */
@SuppressWarnings("unused")
public class PartnerAccount {

    /**
     * Money amounts are doubles, so sums of them can carry binary rounding; the point, coin and
     * buck counts below are whole numbers.
     */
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

    /**
     * The two exchange fields have getters but no setters, unlike the five fields above.
     */
    @Expose
    @SerializedName("exchange_buck")
    public int exchangeBuck;

    @Expose
    @SerializedName("exchange_coin")
    public int exchangeCoin;

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getAvailableMoney() {
        return availableMoney;
    }

    public void setAvailableMoney(double availableMoney) {
        this.availableMoney = availableMoney;
    }

    public long getAvailablePoints() {
        return availablePoints;
    }

    public void setAvailablePoints(long availablePoints) {
        this.availablePoints = availablePoints;
    }

    public long getMaximumCoin() {
        return maximumCoin;
    }

    public void setMaximumCoin(long maximumCoin) {
        this.maximumCoin = maximumCoin;
    }

    public long getMaximumBuck() {
        return maximumBuck;
    }

    public void setMaximumBuck(long maximumBuck) {
        this.maximumBuck = maximumBuck;
    }

    public int getExchangeBuck() {
        return exchangeBuck;
    }

    public int getExchangeCoin() {
        return exchangeCoin;
    }

}
