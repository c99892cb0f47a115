/*
 * Holds one member of a room's online list and defines its sort order through compareTo and
 * compareByRank: by rank, then numeric uids inside LevelRange after those outside it, then score
 * high to low, then uid text. Equality and hashing use only the uid. getImgUrl normalizes the
 * image URL on read, building one from the uid when none is set.
 */
package com.obvolio.radar.tv.service.bean;

import android.text.TextUtils;

import com.obvolio.radar.tv.constants.LevelRange;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.obvolio.radar.tv.util.LogUtil;

public class RoomOnlineMember implements Comparable {
    private int score;
    private int rank;
    private String uid;
    private String imgUrl;
    private String alias;

    @Override

    public int compareTo(Object o) {
        // The cast is outside compareByRank's try, so a non-member throws ClassCastException,
        // while null reaches compareByRank and yields 0.
        RoomOnlineMember m = (RoomOnlineMember) o;

        return compareByRank(m);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getUid() {
        return uid;
    }

    public String getImgUrl() {
        // The result is stored back in imgUrl, so later calls skip the rebuild; a set value
        // without IMAGE_PREFIX goes through toImageUrl first.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = buildImageUrl();
        } else if (!imgUrl.contains(ImageUrlUtils.IMAGE_PREFIX)) {
            imgUrl = ImageUrlUtils.toImageUrl(imgUrl);
        }

        LogUtil.debug("RoomOnlineMember","getImgUrl----->"+imgUrl);
        return imgUrl;
    }

    private String buildImageUrl() {
        // The key hashes the uid plus the word image, e.g. uid 42 hashes 42image.
        String key = HashUtil.hash(uid + "image");


        StringBuilder sb = new StringBuilder(NetRequestManager.baseUrl);

        sb.append("?")
                .append("ct=image").append("&")
                .append("uid=").append(uid).append("&")
                .append("key=").append(key).append("&")
                .append("isthumb");
        LogUtil.debug("RoomOnlineMember", sb.toString());
        return sb.toString();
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

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RoomOnlineMember)) {
            return false;
        }
        // A member with a null uid equals nothing, not even itself.
        return this.uid != null && this.uid.equals(((RoomOnlineMember) obj).getUid());
    }

    public int compareByRank(RoomOnlineMember m) {
        //档位相同时按积分比较
        int result = -1;
        try {
            if (m == null) {
                result = 0;
            } else if (this.getUid().equals(m.getUid())) {//如果ID相同， 那么相等
                result = 0;
            } else if (this.rank == m.getRank()) {
                //uid 在等级区间内的成员排在区间外的成员之后
                if (getUidValue() >= LevelRange.minLevel && this.getUidValue() <= LevelRange.maxLevel) {
                    if (m.getUidValue() >= LevelRange.minLevel && m.getUidValue() <= LevelRange.maxLevel) {
                        if (m.getScore() - this.getScore() != 0) {
                            // Equal scores fall back to uid order.
                            result = m.getScore() - this.getScore();
                        } else {
                            result = this.getUid().compareTo(m.getUid());
                        }
                    } else {
                        result = 1;
                    }
                } else if (m.getUidValue() < LevelRange.minLevel || m.getUidValue() > LevelRange.maxLevel) {
                    // Equal scores fall back to uid order.
                    result = m.getScore() - this.getScore() != 0 ? m.getScore() - this.getScore() : this.getUid().compareTo(m.getUid());
                }
            } else {//档位不同时按档位比较
                // Two positive ranks sort low first (2 against 5 gives -3); otherwise a rank of 0
                // or below sorts after a positive one (0 against 5 gives 5).
                result = m.getRank() > 0 && this.rank > 0 ? this.rank - m.getRank() : m.getRank() - this.rank;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null uid on this member, makes the pair compare as equal.
            result = 0;
        }
        return result;
    }


    public long getUidValue() {


        long value = 0;
        try {
            // Null or non-numeric uids fail parsing and count as 0 in the LevelRange tests.
            value = Long.parseLong(uid);
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();

        }

        return value;
    }

    @Override
    public String toString() {
        return uid
                + "---------------"
                + score;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
