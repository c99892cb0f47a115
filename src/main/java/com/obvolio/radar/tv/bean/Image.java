package com.obvolio.radar.tv.bean;

import java.io.Serializable;

/**
 * A picture on the device, by its file path.
 */
public class Image implements Serializable {

    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
