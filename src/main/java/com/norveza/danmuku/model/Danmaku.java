package com.norveza.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One flying comment: an optional avatar and name, the text on a background, an optional image,
 * where it starts, how it is drawn, and (when touchable) who to tell when it is tapped. The
 * renderer sets its position as it moves.
 */
public class Danmaku {

    /** Told when a touchable danmaku is tapped. */
    public interface OnClickListener {
        void onDanmakuClick(Danmaku danmaku);
    }

    public int marginLeft;
    public Bitmap avatar;
    public int avatarWidth;
    public int avatarHeight;
    /** The sender's uid, for opening the sender's profile on a tap. */
    public String uid;

    public String name;
    public int nameTextSize;
    public int nameColor;

    public CharSequence text;
    public int textSize;
    public int textColor;
    public int textMarginLeft;

    public Drawable textBackground;
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    public Bitmap image;
    public int imageSize;

    private int displayType;
    private int priority;
    private boolean touchable;
    private OnClickListener onClickListener;

    /** Position while on screen, set by the renderer. */
    public float x;
    public float y;
    public int width;
    public int height;
    public int line = -1;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
