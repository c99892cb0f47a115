/*
 * Stand-in (plain) for the Aliyun short-video SDK: how an imported clip is shown.
 * Only the members the app calls.
 */
package com.aliyun.struct.common;

public enum AliyunDisplayMode {
    DEFAULT
}
