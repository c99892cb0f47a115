package com.obvolio.obvolioTV.editor.paster;

import android.graphics.Rect;
import android.view.View;

import com.aliyun.qupai.editor.AliyunPasterController;
import com.obvolio.obvolioTV.editor.effects.ToolbarListener;

/**
 * A caption or sticker placed on the video: its view (tagged with this object, so the editor finds
 * it among the overlay views), its place, and whether the user is still editing it.
 */
public abstract class PasterUi implements PasterInteractor {

    protected final View view;
    protected final AliyunPasterController controller;
    private ToolbarListener listener;
    private boolean finished;
    private boolean moving;

    protected PasterUi(View view, AliyunPasterController controller) {
        this.view = view;
        this.controller = controller;
        view.setTag(this);
    }

    /** Opens the overlay for editing again. */
    public void startEditing() {
        finished = false;
    }

    @Override
    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isVisibleAt(long timeMills) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Ends editing: the overlay stays where it is. */
    @Override
    public void resetPosition() {
        finished = true;
        moving = false;
        if (listener != null) {
            listener.showEditorControls();
        }
    }

    @Override
    public boolean contains(float x, float y) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        return rect.contains((int) x, (int) y);
    }

    @Override
    public void move(float dx, float dy) {
        moving = true;
        view.setTranslationX(view.getTranslationX() + dx);
        view.setTranslationY(view.getTranslationY() + dy);
    }

    @Override
    public boolean isMoving() {
        return moving;
    }

    @Override
    public void onRelease() {
        moving = false;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
