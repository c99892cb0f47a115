package cn.fenranix.library.guide;

import android.graphics.Color;
import android.view.View;

/**
 * The dimmed layer a guide lays over the screen, with a hole around the highlighted view: its
 * colour, the hole's style, type, padding and drawable, and how clicks on it are handled.
 */
public class Overlay {

    public enum Style {
        Circle, Rectangle, NoHole
    }

    public int backgroundColor = Color.parseColor("#55000000");
    public boolean disableClick;
    public boolean disableClickThroughHole;
    public Style style = Style.Circle;
    /** 0 the hole is drawn as style says; 1 the hole drawable is drawn around the view. */
    public int holeType;
    public int holeDrawable;
    public int holePaddingLeft;
    public int holePaddingTop;
    public int holePaddingRight;
    public int holePaddingBottom;
    public View.OnClickListener onClickListener;

    public Overlay setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Overlay disableClick(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    public Overlay disableClickThroughHole(boolean disable) {
        this.disableClickThroughHole = disable;
        return this;
    }

    public Overlay setStyle(Style style) {
        this.style = style;
        return this;
    }

    public Overlay setHoleType(int holeType) {
        this.holeType = holeType;
        return this;
    }

    public Overlay setHoleDrawable(int holeDrawable) {
        this.holeDrawable = holeDrawable;
        return this;
    }

    public Overlay setHolePadding(int left, int top, int right, int bottom) {
        holePaddingLeft = left;
        holePaddingTop = top;
        holePaddingRight = right;
        holePaddingBottom = bottom;
        return this;
    }
}
