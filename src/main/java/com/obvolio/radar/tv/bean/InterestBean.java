/*
 * Holds one interest name and whether it is chosen, for selectable interest lists; it implements
 * Serializable.
 */
package com.obvolio.radar.tv.bean;

import java.io.Serializable;

public class InterestBean implements Serializable {

    private String interestName;
    /**
     * Defaults to false until setChose is called.
     */
    private boolean isChose;

    public String getInterestName() {
        return interestName;
    }

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }
}
