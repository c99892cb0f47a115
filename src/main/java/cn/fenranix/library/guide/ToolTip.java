package cn.fenranix.library.guide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

/**
 * What a guide's tooltip shows and where: a title and description (or a custom view), its colour
 * and shadow, its gravity against the highlighted view, the arrow direction, and an adjustment
 * (which edge it aligns to, with an offset in pixels).
 */
public class ToolTip {

    public enum Adjustment {
        START, END
    }

    public String title;
    public String description;
    public int backgroundColor = Color.parseColor("#3498db");
    public boolean shadow = true;
    public int gravity = Gravity.CENTER;
    public View.OnClickListener onClickListener;
    /** 1 the arrow points up, 2 down. */
    public int arrowDirection;
    /** 1 aligns to the highlighted view's left edge, 2 to its right edge. */
    public int alignGravity;
    public Adjustment horizontalAdjustment;
    public Adjustment verticalAdjustment;
    private View customView;
    private int offset;
    private boolean hasOffset;

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setArrowDirection(int arrowDirection) {
        this.arrowDirection = arrowDirection;
        return this;
    }

    /** The edge the tooltip lines up with, along the axis its gravity leaves free. */
    public ToolTip setAdjustment(Adjustment adjustment) {
        this.horizontalAdjustment = adjustment;
        this.verticalAdjustment = adjustment;
        return this;
    }

    public ToolTip setOffset(int offset) {
        this.offset = offset;
        this.hasOffset = true;
        return this;
    }

    public boolean hasAdjustment() {
        return hasOffset;
    }

    public float getAdjustment() {
        return offset;
    }

    public ToolTip setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public View getCustomView() {
        return customView;
    }
}
