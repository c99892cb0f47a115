/*
 * Stand-in (plain) for the Aliyun short-video SDK: the camera recorder.
 * Only the members the app calls.
 */
package com.aliyun.recorder.supply;

import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

public interface AliyunIRecorder {
    void setDisplayView(GLSurfaceView view);

    void setMediaInfo(MediaInfo info);

    void setGop(int gop);

    void setVideoQuality(VideoQuality quality);

    void setExposureCompensationRatio(float ratio);

    void setFocusMode(int mode);

    void setFocus(Object point);

    void setZoom(float zoom);

    void setBeautyLevel(int level);

    void setBeautyStatus(boolean on);

    int getCameraCount();

    void setCamera(CameraType type);

    int switchCamera();

    void setLight(FlashType type);

    void setRecordCallback(RecordCallback callback);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setOnTextureIdCallback(OnTextureIdCallBack callback);

    void setOutputPath(String path);

    void setRotation(int rotation);

    void startPreview();

    void stopPreview();

    void startRecording();

    void stopRecording();

    Uri finishRecordingForEdit();

    AliyunIClipManager getClipManager();

    String version();

    void destroy();
}
