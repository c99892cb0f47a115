/*
 * Stand-in (plain) for the Aliyun short-video SDK: the encoding quality.
 * Only the members the app calls.
 */
package com.aliyun.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
