package com.dravilix.encoder.entity;

/**
 * The logo overlaid on the pushed video.
 */
public class YfLogo extends Logo {

    public byte[] getData() {
        return getLogoData();
    }

    public int getWidth() {
        return getLogoWidth();
    }

    public int getHeight() {
        return getLogoHeight();
    }
}
