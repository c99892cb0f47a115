package com.obvolio.radar.tv.bean;

/**
 * An album folder on the device: its path, first image, image count, and whether it is the chosen one.
 */
public class ImageFolder {

    private String imgPath;
    private String name;
    private int count;
    private boolean selected;

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }
}
