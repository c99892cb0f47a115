/*
 * Stand-in (plain) for InstagramKit (com.instagram.instagramapi), which is not served here: the
 * names of the permission scopes a sign-in asks for.
 */
package com.instagram.instagramapi.utils;

public class InstagramKitLoginScope {
    public static final String BASIC = "basic";
    public static final String COMMENTS = "comments";
    public static final String LIKES = "likes";
    public static final String RELATIONSHIP = "relationships";
    public static final String PUBLIC_ACCESS = "public_content";
    public static final String FOLLOWER_LIST = "follower_list";
}
