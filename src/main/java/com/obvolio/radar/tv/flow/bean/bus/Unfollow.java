/*
 * Message naming the uid of a user. MessagePoster posts it through postUnfollowMsg.
 */
package com.obvolio.radar.tv.flow.bean.bus;

public class Unfollow {
    public String uid;
}
