/*
 * Holds one palette colour as an ARGB int, plus a selected flag that ColorAdapter recomputes on
 * each bind and PaintColorFragment sets on click.
 */
package com.obvolio.obvolioTV.editor.effects.paint;

public class ColorInfo {
    private int color;
    private boolean selected;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public String toString() {
        return "ColorInfo{color=" + this.color + ", selected=" + this.selected + '}';
    }

}
