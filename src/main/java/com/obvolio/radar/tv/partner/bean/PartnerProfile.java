/*
 * Holds a partner's name and level figures loaded by Gson, with setters on the numeric fields so
 * callers can update a loaded profile. Its money, experience, level and percent fields use the
 * same JSON keys as PartnerLevel. The fields are package-private, so classes in this package can
 * also read and write them directly.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PartnerProfile {

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("partner_money")
    double partnerMoney;

    @Expose
    @SerializedName("partner_exp")
    long partnerExp;

    @Expose
    @SerializedName("partner_level_exp")
    long partnerLevelExp;

    @Expose
    @SerializedName("partner_lvl")
    int partnerLevel;

    @Expose
    @SerializedName("partner_percent")
    float partnerPercent;

    // not part of the serialized data
    String description;

    /**
     * The name has a getter but no setter.
     */
    public String getName() {
        return name;
    }

    public double getPartnerMoney() {
        return partnerMoney;
    }

    public void setPartnerMoney(double partnerMoney) {
        this.partnerMoney = partnerMoney;
    }

    public long getPartnerExp() {
        return partnerExp;
    }

    public void setPartnerExp(long partnerExp) {
        this.partnerExp = partnerExp;
    }

    public long getPartnerLevelExp() {
        return partnerLevelExp;
    }

    public void setPartnerLevelExp(long partnerLevelExp) {
        this.partnerLevelExp = partnerLevelExp;
    }

    public int getPartnerLevel() {
        return partnerLevel;
    }

    public void setPartnerLevel(int partnerLevel) {
        this.partnerLevel = partnerLevel;
    }

    public float getPartnerPercent() {
        return partnerPercent;
    }

    public void setPartnerPercent(float partnerPercent) {
        this.partnerPercent = partnerPercent;
    }

    /**
     * The description has a setter but no getter here; a value set on it is readable only through
     * direct field access from within this package.
     */
    public void setDescription(String description) {
        this.description = description;
    }

}
