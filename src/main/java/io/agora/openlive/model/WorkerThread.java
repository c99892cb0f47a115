/*
 * One EngineConfig is shared with MyEngineEventHandler, so settings written here and by engine
 * events live in one place. The engine is built lazily by ensureRtcEngineReadyLock: joinChannel,
 * configEngine, starting a preview and getRtcEngine create it if needed, while leaveChannel,
 * stopping a preview and exit act only on an existing engine. exit destroys it, and the next call
 * that needs it builds a new one.
 */
package io.agora.openlive.model;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Owns the RTC engine and its configuration for the live screens. The engine is made on first use;
 * its calls are cheap and return at once, so they run on the caller's thread, and the engine's
 * events arrive on the main thread.
 */
public class WorkerThread {

    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler(mEngineConfig);
    private RtcEngine mRtcEngine;
    private boolean mPreProcessorEnabled;

    public WorkerThread(Context context) {
        // The application context keeps this long-lived object from holding on to an activity.
        this.mContext = context.getApplicationContext();
        this.mEngineConfig.mUid = 0;
    }

    private RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            mRtcEngine = RtcEngine.create(mContext, "", mEngineEventHandler.mRtcEventHandler);
            // The live-broadcast profile and video are set only when the engine is made.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public final void joinChannel(final String channel, String optionalInfo, int uid) {
        ensureRtcEngineReadyLock().joinChannel(null, channel, optionalInfo, uid);
        mEngineConfig.mChannel = channel;
    }

    public final void leaveChannel(String channel) {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        int clientRole = mEngineConfig.mClientRole;
        mEngineConfig.reset();
        // Only the channel is cleared; role, profile and uid carry over to the next join.
        mEngineConfig.mClientRole = clientRole;
    }

    public final void configEngine(int cRole, int vProfile) {
        mEngineConfig.mClientRole = cRole;
        mEngineConfig.mVideoProfile = vProfile;
        // ensureRtcEngineReadyLock runs first, so mRtcEngine is non-null on the next line.
        ensureRtcEngineReadyLock().setVideoProfile(vProfile, true);
        mRtcEngine.setClientRole(cRole);
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            // Hidden render mode fills the view and crops the video that overflows.
            ensureRtcEngineReadyLock().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
        }
    }

    public void enablePreProcessor() {
        mPreProcessorEnabled = true;
    }

    public void disablePreProcessor() {
        mPreProcessorEnabled = false;
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        return ensureRtcEngineReadyLock();
    }

    public final void exit() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            // Cleared before destroy so later calls create a fresh engine.
            mRtcEngine = null;
            RtcEngine.destroy();
        }
    }
}
