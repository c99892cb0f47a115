/*
 * Stand-in (plain) for the Aliyun short-video SDK: the camera light modes.
 * Only the members the app calls.
 */
package com.aliyun.struct.recorder;

public enum FlashType {
    ON, OFF, AUTO, TORCH
}
