/*
 * Holds where an overlay image goes (x and y, both starting at 0) along with the image bytes and
 * their size; only the position has setters.
 */
package com.dravilix.encoder.entity;
/**
 * An overlay image (I420 bytes) and where it goes on the frame.
 */
public class Logo {
    private int x = 0;
    private int y = 0;
    private byte[] logoData;
    private int logoWidth = 0;
    private int logoHeight = 0;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public byte[] getLogoData() {
        return logoData;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

}
