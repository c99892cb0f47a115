/*
 * Receives a level request's outcome: the LevelResponse on success, or the Throwable on failure.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface LevelView extends AuthErrorListener {
    void onLevelSuccess(LevelResponse response);
    void onLevelError(Throwable e);
}
