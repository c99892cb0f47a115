package com.obvolio.radar.tv.service.stream.model;

import java.io.Serializable;

/**
 * A streamer's (or a viewer's consume) level: the level and how far into it, in percent.
 */
public class StreamerLevelBean implements Serializable {

    private int lvl;
    private int percent;
    private long exp;
    private long next_exp;

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getExp() {
        return exp;
    }

    public long getNext_exp() {
        return next_exp;
    }
}
