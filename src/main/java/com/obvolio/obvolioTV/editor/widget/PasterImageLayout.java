/*
 * Gives callers one content view to resize, move, scale and turn. Each method gets that view
 * through getContentView, then changes its layout params or its translation, scale and rotation.
 * Moves add to the current offset, while scale and rotation replace the current values.
 */
package com.obvolio.obvolioTV.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The frame around a picture placed on the video (layout layout_paster_image): its first child is
 * the content, which the user moves, scales and turns.
 */
public class PasterImageLayout extends FrameLayout {

    public PasterImageLayout(Context context) {
        super(context);
    }

    public PasterImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no child the layout itself is returned, so the other methods then act on this frame
     * instead.
     */
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    public void setContentWidth(int width) {
        View content = getContentView();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Layout params are null until the view has been added to a parent; the new width is then
        // dropped, not stored.
        if (params != null) {
            params.width = width;
            content.setLayoutParams(params);
        }
    }

    public void setContentHeight(int height) {
        View content = getContentView();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params != null) {
            params.height = height;
            content.setLayoutParams(params);
        }
    }

    public void moveContent(float dx, float dy) {
        View content = getContentView();
        content.setTranslationX(content.getTranslationX() + dx);
        content.setTranslationY(content.getTranslationY() + dy);
    }

    public void scaleContent(float sx, float sy) {
        View content = getContentView();
        content.setScaleX(sx);
        content.setScaleY(sy);
    }

    public void rotateContent(float degrees) {
        getContentView().setRotation(degrees);
    }
}
