/*
 * Gson-mapped media entry with one-letter JSON keys. width and height start at NO_SIZE (-1) and
 * keep that value when the reply omits w or h.
 */
package com.obvolio.radar.tv.flow.bean.up;

import com.google.gson.annotations.SerializedName;

public class ImageUrl {
    public static final int NO_SIZE = -1;

    @SerializedName("u")
    public String url;
    @SerializedName("v")
    public String video;

    @SerializedName("w")
    public int width = NO_SIZE;

    @SerializedName("h")
    public int height = NO_SIZE;
}
