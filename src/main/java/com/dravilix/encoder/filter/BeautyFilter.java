package com.dravilix.encoder.filter;

import android.content.Context;

/**
 * The beauty filter of the live camera: setMode sets its mode, setLevel its level (the app passes 1 and 5).
 */
public class BeautyFilter extends BaseFilter {

    private final Context context;
    private int mode;
    private int level;

    public BeautyFilter(Context context) {
        this.context = context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }
}
