/*
 * Stand-in (plain) for the Aliyun short-video SDK: a text or image overlay placed on the video.
 * Only the members the app calls.
 */
package com.aliyun.struct.effect;

public class EffectText extends EffectBean {
    public int x;
    public int y;
    public int width;
    public int height;

    public EffectText(String font) {
        setPath(font);
    }
}
