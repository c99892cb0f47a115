/*
 * Stand-in (plain) for Agora RTC's video compositing layout (the mixed picture of a co-host stream).
 */
package io.agora.rtc.video;

public class VideoCompositingLayout {

    public static class Region {
        public int uid;
        public double x;
        public double y;
        public double width;
        public double height;
        public int zOrder;
        public double alpha;
        public int renderMode;
    }

    public int canvasWidth;
    public int canvasHeight;
    public String backgroundColor;
    public Region[] regions;
}
