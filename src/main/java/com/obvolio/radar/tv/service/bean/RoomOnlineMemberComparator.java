/*
 * Orders two RoomOnlineMember objects by the same rules as RoomOnlineMember.compareByRank, with
 * the first argument in the place of this member: same uid is equal, different ranks sort by rank,
 * same rank sorts by LevelRange placement, then score high to low, then uid text. Any exception
 * yields 0.
 */
package com.obvolio.radar.tv.service.bean;

import com.obvolio.radar.tv.constants.LevelRange;

import java.util.Comparator;

public class RoomOnlineMemberComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // The casts are outside the try, so a non-member argument throws ClassCastException.
        return compareMembers((RoomOnlineMember) o1, (RoomOnlineMember) o2);
    }


    public int compareMembers(RoomOnlineMember a, RoomOnlineMember b) {
        int result = -1;
        try {
            if (b == null) {
                // A null b compares equal, while a null a throws inside the try and also ends as
                // 0.
                result = 0;
            } else if (a.getUid().equals(b.getUid())) {//如果ID相同， 那么相等
                result = 0;
            } else if (a.getRank() == b.getRank()) {
                //uid 在等级区间内的成员排在区间外的成员之后
                long aUidValue = a.getUidValue();
                // Each uid is parsed once here rather than once per range test.
                long bUidValue = b.getUidValue();
                if (aUidValue >= LevelRange.minLevel && aUidValue <= LevelRange.maxLevel) {
                    if (bUidValue >= LevelRange.minLevel && bUidValue <= LevelRange.maxLevel) {
                        if (b.getScore() - a.getScore() != 0) {
                            result = b.getScore() - a.getScore();
                        } else {
                            result = a.getUid().compareTo(b.getUid());
                        }
                    } else {
                        // a in range and b out gives 1, placing a after b.
                        result = 1;
                    }
                } else if (bUidValue < LevelRange.minLevel || bUidValue > LevelRange.maxLevel) {
                    result = b.getScore() - a.getScore() != 0 ?
                            b.getScore() - a.getScore() : a.getUid().compareTo(b.getUid());
                }
            } else {//档位不同时按档位比较
                result = b.getRank() > 0 && a.getRank() > 0 ?
                        a.getRank() - b.getRank() : b.getRank() - a.getRank();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }
}
