/*
 * Carries a guest-related custom notification on top of CustomNotificationMessage. The nested Data
 * record holds the user's id, name, icon, levels, real-user flag, UI selection flag, join time and
 * contribution index. The outer class adds a flag for whether that user is already in
 * StreamerRequestGuestingList. Data equality and hashing use only uid, so two records for the same
 * uid match in lists and hash sets whatever their other fields hold.
 */
package com.obvolio.radar.tv.bean.guest;

import com.obvolio.radar.tv.bean.im.CustomNotificationMessage;

/**
 * 实时互动-嘉宾模块
 * 自定义消息
 */

public class GuestCustomNotificationMessage extends CustomNotificationMessage {
    private Data data;

    //该CustomNotification携带的user是否存在于StreamerRequestGuestingList
    public boolean exsitInStreamerRequestGuestingList;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String uid;
        private String uname;
        private String uicon;
        private int ulevel;

        private int streamerLevel;

        private boolean is_real;//此用户是真实用户还是伪用户
        private boolean isSelect;//界面上判断此按钮时候被选中

        private long joinTime;

        /**
         * -1 marks that no contribution index has been set, and any real index, including 0,
         * differs from it.
         */
        private int contributionIndex = -1;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getUicon() {
            return uicon;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public int getUlevel() {
            return ulevel;
        }

        public void setUlevel(int ulevel) {
            this.ulevel = ulevel;
        }

        public int getStreamerLevel() {
            return streamerLevel;
        }

        public void setStreamerLevel(int streamerLevel) {
            this.streamerLevel = streamerLevel;
        }

        public boolean getIs_real() {
            return is_real;
        }

        public void setIs_real(boolean is_real) {
            this.is_real = is_real;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public long getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(long joinTime) {
            this.joinTime = joinTime;
        }

        public int getContributionIndex() {
            return contributionIndex;
        }

        public void setContributionIndex(int contributionIndex) {
            this.contributionIndex = contributionIndex;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Data)) {
                return false;
            }
            Data data = (Data) obj;

            // Compares uid alone. Two records whose uid is null are equal, and a record with uid
            // "a" equals any other with uid "a" even if name, level or selection differ.
            return data.getUid() == null ? uid == null : data.getUid().equals(uid);
        }

        @Override
        public int hashCode() {
            // Hashes only uid, with null mapped to 0, so the hash agrees with equals: records
            // equal by uid always get the same hash.
            return uid == null ? 0 : uid.hashCode();
        }
    }
}
