package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A button of the streamer's and viewer's action bar that switches between an "open" and a
 * "closed" icon each time it is toggled.
 */
public class PushAndplayerActionItem extends ImageView {

    private int resOpen;
    private int resClose;
    private int currentRes;

    public PushAndplayerActionItem(Context context) {
        super(context);
    }

    public PushAndplayerActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResOpen(int resOpen) {
        this.resOpen = resOpen;
    }

    public void setResClose(int resClose) {
        this.resClose = resClose;
    }

    public void setCurrentres(int res) {
        currentRes = res;
        setImageResource(res);
    }

    public void toggle() {
        setCurrentres(currentRes == resOpen ? resClose : resOpen);
    }
}
