/*
 * Unlike most answers here, data is itself a list, not an object wrapping one; each entry carries
 * a user's uid, name, image and signature as strings.
 */
package com.obvolio.radar.tv.bean;

import java.util.List;

public class FriendRecommendResponse extends ObvoLioResponse {

    private List<FriendRecommendInfo> data;

    public List<FriendRecommendInfo> getData() {
        return data;
    }

    public static class FriendRecommendInfo {
        private String uid;
        private String name;
        private String userimg;
        private String signature;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getSignature() {
            return signature;
        }

    }
}
