/*
 * Holds a contribution list answer: a message, a list of ContributionBean entries and an extra
 * block pairing one user's info with a level summary. ContributeExtra links a ContributeUserInfo
 * to a ContributeSummary. The summary's only derived values come from getValue, getMaxValue and
 * getProgress, which turn the raw level numbers into a current value, a maximum and a progress
 * figure. Everything else is a plain holder filled through setters.
 */
package com.obvolio.radar.tv.service.userinfo.data;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.ContributionBean;

import java.util.List;

public class ContributeListData extends CodeResponseDataInfo {

    /**
     * Shadows whatever message the parent keeps: the overrides below read and write this field, so
     * calls through the parent type also see it.
     */
    private String message;
    private List<ContributionBean> contributions;


    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null until setExtra runs, so callers must check it before reaching the user or the summary.
     */
    private ContributeExtra extra;

    public List<ContributionBean> getContributions() {
        return contributions;
    }

    public void setContributions(List<ContributionBean> contributions) {
        this.contributions = contributions;
    }

    public ContributeExtra getExtra() {
        return extra;
    }

    public void setExtra(ContributeExtra extra) {
        this.extra = extra;
    }


    public static class ContributeSummary {
        /**
         * Count and limit, like exp and nextCoin below, have setters but no getter, and nothing in
         * this class reads them.
         */
        private int count;
        private int total;
        private int used;
        private int remaining;
        private int limit;
        private float ratio;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getUsed() {
            return used;
        }

        public void setUsed(int used) {
            this.used = used;
        }

        public int getRemaining() {
            return remaining;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setCount(int count) {
            this.count = count;
        }



        public float getRatio() {
            return ratio;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        // the streamer level the answer's "streamer_level" carries (ContributeListParser)
        private int lvl;
        private int exp;
        private int levelExp;
        private int nextExp;
        private int nextCoin;
        private long percent;

        public void setLvl(int lvl) {
            this.lvl = lvl;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setLevelExp(int levelExp) {
            this.levelExp = levelExp;
        }

        public void setNextExp(int nextExp) {
            this.nextExp = nextExp;
        }

        public void setNextCoin(int nextCoin) {
            this.nextCoin = nextCoin;
        }

        public void setPercent(long percent) {
            this.percent = percent;
        }

        public int getLevel() {
            return lvl;
        }

        /** The points reached in the level. */
        public int getValue() {
            return levelExp;
        }

        /** The level's span: the points reached in it and those the next level still needs. */
        public int getMaxValue() {
            // With levelExp 30 and nextExp 70 the span is 100, so getValue and getMaxValue give 30
            // of 100. The int sum wraps if both values are near Integer.MAX_VALUE.
            return levelExp + nextExp;
        }

        public int getProgress() {
            // The cast keeps only the low 32 bits of the long percent. A percent of 45 reads as
            // 45, but values outside the int range wrap.
            return (int) percent;
        }
    }

    /**
     * Both parts stay null until their setters run; getSummary and getUser return them as stored.
     */
    public static class ContributeExtra {
        private ContributeUserInfo user;
        private ContributeSummary summary;

        public ContributeUserInfo getUser() {
            return user;
        }

        public void setUser(ContributeUserInfo user) {
            this.user = user;
        }

        public void setSummary(ContributeSummary summary) {
            this.summary = summary;
        }

        public ContributeSummary getSummary() {
            return summary;
        }
    }

    /**
     * Uid has a setter but no getter. isReal is an int rather than a boolean, so callers compare
     * it against a number.
     */
    public static class ContributeUserInfo {
        private String uid;
        private String name;
        private String userImg;
        private int score;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        private int isReal;

        public int getIsReal() {
            return isReal;
        }

        public void setIsReal(int isReal) {
            this.isReal = isReal;
        }
    }
}
