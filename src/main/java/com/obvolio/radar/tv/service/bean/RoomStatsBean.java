/*
 * Plain mutable record of ten public fields. Unlike the other beans here it is not Serializable.
 * Only type, score, rank, label and tag have getters; level, title, flag, index and order have
 * setters only, so code reads those through the public fields. Integer fields default to 0 and
 * strings to null.
 */
package com.obvolio.radar.tv.service.bean;

public class RoomStatsBean {
    public int type;
    public int level;
    public String title;
    public int score;
    public int rank;
    public int flag;
    public int index;
    public int order;
    public String label;
    public String tag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTag() {
        return tag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
