package com.obvolio.radar.tv.bean;

/**
 * An album folder on the device: its path, first image, image count, and whether it is the chosen one.
 */
public class ImageFolder {

    private String dir;
    private String imgPath;
    private String name;
    private int count;
    private boolean selected;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
