package com.obvolio.radar.tv.service.stream.model;

/**
 * The end-of-stream summary a viewer sees, named by meaning; stored in the StreamInfoBean slots
 * the end screen (EndStreamFragment) reads: title = uid, cover = name, location = avatar,
 * rank = consume level, status = streamer level, tag = views, notice = likes, summary = coins,
 * extra = live time, sort = verified, enabled = following.
 */
public class StreamEndInfo extends StreamInfoBean {

    /** The summary an end message carries (EndLiveInfoParser's bean) as an end-screen info; null stays null. */
    public static StreamEndInfo of(StreamInfoBean summary) {
        if (summary == null || summary instanceof StreamEndInfo) {
            return (StreamEndInfo) summary;
        }
        StreamEndInfo info = new StreamEndInfo();
        info.setTag(summary.getTag());
        info.setNotice(summary.getNotice());
        info.setSummary(summary.getSummary());
        info.setExtra(summary.getExtra());
        return info;
    }

    public void setUid(String uid) {
        setTitle(uid);
    }

    public void setName(String name) {
        setCover(name);
    }

    public void setAvatar(String avatar) {
        setLocation(avatar);
    }

    public void setIsReal(int isReal) {
        setSort(isReal);
    }

    public void setConsumeLevel(int level) {
        setRank(level);
    }

    public void setStreamerLevel(int level) {
        setStatus(level);
    }

    public void setFollow(boolean follow) {
        setEnabled(follow);
    }

    public void setLiveTime(String liveTime) {
        setExtra(liveTime);
    }

    public void setCoins(int coins) {
        setSummary(String.valueOf(coins));
    }

    public void setLikes(int likes) {
        setNotice(String.valueOf(likes));
    }

    public void setViews(int views) {
        setTag(String.valueOf(views));
    }
}
