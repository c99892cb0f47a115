/*
 * Declares the operations an editor calls on an overlay: hit testing, moving, visibility at a
 * given time, release, listener setup and completion state.
 */
package com.obvolio.obvolioTV.editor.paster;

import com.obvolio.obvolioTV.editor.effects.ToolbarListener;

public interface PasterInteractor {
    void setListener(ToolbarListener listener);

    boolean isVisibleAt(long timeMills);

    void resetPosition();

    boolean contains(float x, float y);

    void move(float dx, float dy);

    boolean isMoving();

    void onRelease();

    boolean isFinished();
}
