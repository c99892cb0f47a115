package com.dravilix.encoder.filter;

import android.content.Context;

/**
 * The beauty filter of the live camera: b sets its mode, c its level (the app passes 1 and 5).
 */
public class c extends BaseFilter {

    private final Context context;
    private int mode;
    private int level;

    public c(Context context) {
        this.context = context;
    }

    public void b(int mode) {
        this.mode = mode;
    }

    public void c(int level) {
        this.level = level;
    }

    public int getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }
}
