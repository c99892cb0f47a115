/*
 * Holds a partner's level data as Gson reads it: a points increase, money, the level number, two
 * experience values, a percent and a description. Every field is private with a getter and no
 * setter, so outside code cannot change a loaded instance except through reflection.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Partner Level
 */
@SuppressWarnings("unused")
public class PartnerLevel {

    @Expose
    @SerializedName("increase_points")
    private int increasePoints;

    @Expose
    @SerializedName("partner_money")
    private double partnerMoney;

    @Expose
    @SerializedName("partner_lvl")
    private int partnerLevel;

    @Expose
    @SerializedName("partner_exp")
    private long partnerExp;

    @Expose
    @SerializedName("partner_level_exp")
    private long partnerLevelExp;

    /**
     * Stored as sent; nothing here derives it from partnerExp and partnerLevelExp.
     */
    @Expose
    @SerializedName("partner_percent")
    private float partnerPercent;

    /**
     * Null when the JSON has no "partner_desc" key.
     */
    @Expose
    @SerializedName("partner_desc")
    private String partnerDesc;

    public int getIncreasePoints() {
        return increasePoints;
    }

    public double getPartnerMoney() {
        return partnerMoney;
    }

    public int getPartnerLevel() {
        return partnerLevel;
    }

    public long getPartnerExp() {
        return partnerExp;
    }

    public long getPartnerLevelExp() {
        return partnerLevelExp;
    }

    public float getPartnerPercent() {
        return partnerPercent;
    }

    public String getPartnerDesc() {
        return partnerDesc;
    }

}
