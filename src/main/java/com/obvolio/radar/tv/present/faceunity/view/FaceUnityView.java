/*
 * Receives the loaded paster data. As an AuthErrorListener it can also be passed to
 * ErrorSubscriber.
 */
package com.obvolio.radar.tv.present.faceunity.view;

import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;

public interface FaceUnityView extends AuthErrorListener {
    void showPaster(FaceUnityDataResponse faceUnityDataResponse);
}
