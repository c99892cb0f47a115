/*
 * Stand-in (plain) for Agora RTC's engine: no media and no network. It keeps the channel state the app
 * sets, and reports what a host would: joining a channel succeeds (onJoinChannelSuccess on the main
 * thread), leaving reports onLeaveChannel. Members are those the app calls.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the settings and channel state the app passes in, without any media or network, and
 * returns 0 from its setters. Joining and leaving post their callbacks to the main looper, so
 * those callbacks arrive after the call has returned.
 */
public class RtcEngine {

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int channelProfile;
    private boolean previewing;
    private boolean speakerphone;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private VideoCompositingLayout compositingLayout;
    private VideoCanvas localVideo;
    private final Map<Integer, VideoCanvas> remoteVideos = new HashMap<>();
    private final Map<Integer, Integer> remoteStreamTypes = new HashMap<>();
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * The context and appId are ignored, and no engine is set up.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static void destroy() {
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int getClientRole() {
        return clientRole;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, final int optionalUid) {
        channel = channelName;
        // A zero uid is replaced by a non-negative one taken from the clock's low 31 bits.
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        joinedAt = System.currentTimeMillis();
        final String joined = channelName;
        final int joinedUid = uid;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(joined, joinedUid, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        // Leaving when not joined reports no onLeaveChannel.
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public int setupLocalVideo(VideoCanvas local) {
        localVideo = local;
        return 0;
    }

    public VideoCanvas getLocalVideo() {
        return localVideo;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        remoteVideos.put(remote.uid, remote);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        remoteStreamTypes.put(uid, streamType);
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setVideoCompositingLayout(VideoCompositingLayout layout) {
        compositingLayout = layout;
        return 0;
    }

    public int clearVideoCompositingLayout() {
        compositingLayout = null;
        return 0;
    }

}
