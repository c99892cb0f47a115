/*
 * Carries one item for TopicAnimation's queue: the text to show, a type and a rank.
 */
package com.obvolio.radar.tv.present.live;

public class TopicAndOnlineBean {

    private String content;
    /**
     * Type 2 makes TopicAnimation add a crown icon chosen by rankValue; any other value shows text
     * only.
     */
    private int type;
    /**
     * Read only when type is 2: 1 and 2 pick their own crowns, any other value picks the third.
     */
    private int rankValue;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRankValue() {
        return rankValue;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }

    @Override
    public String toString() {
        return "TopicAndOnlineBean{" +
                "content='" + content + '\'' +
                ", type=" + type +
                ", rankValue=" + rankValue +
                '}';
    }
}
