/*
 * Stand-in (plain) for the Aliyun short-video SDK: how a video is fitted into the output size.
 * Only the members the app calls.
 */
package com.aliyun.struct.common;

public enum ScaleMode {
    LB, PS
}
