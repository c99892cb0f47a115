/*
 * Drives a camera-and-microphone pipeline that encodes audio and video and hands the packets to a
 * muxer, either for local recording or for a live push, and exposes it to the app as one
 * controller. Device callbacks feed raw or filtered frames into EncoderManager, whose encode
 * callbacks pass data to AdaptiveMuxer; muxer callbacks move the record state from preparing to
 * recording, report errors and adapt the bitrate. A single int state (idle, prepared, record
 * preparing, recording, error) decides which calls take effect, and every change is reported to
 * the EncoderEventSink monitor. A live push first queries a remote config, which may turn on UDP
 * URL rewriting or HTTP DNS resolution before the muxer starts. The activity's onStop and onResume
 * calls tear the session down and restore it, and a one-second Handler timer runs from
 * construction until release.
 */
package com.dravilix.encoder.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.auth.AuthManager;
import com.dravilix.encoder.callback.CameraStateListener;
import com.dravilix.encoder.callback.DeviceCallback;
import com.dravilix.encoder.callback.EncoderCallback;
import com.dravilix.encoder.callback.FrameProcessor;
import com.dravilix.encoder.codec.BaseEncoder;
import com.dravilix.encoder.config.YfConfigManager;
import com.dravilix.encoder.device.AdaptiveMuxer;
import com.dravilix.encoder.device.DeviceManager;
import com.dravilix.encoder.device.EncoderManager;
import com.dravilix.encoder.entity.EncoderState;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.filter.BaseFilter;
import com.dravilix.encoder.utils.EncoderEnv;
import com.dravilix.encoder.utils.EncoderPaths;
import com.dravilix.encoder.utils.FrameCounter;
import com.dravilix.encoder.utils.Log;
import com.dravilix.net.K2Pagent;

import java.io.File;

/**
 * Instances are built only through the public constructors, which chain to the private one so that
 * each kit wires the same encoder, device and muxer objects and starts the timer.
 */
public class YfEncoderKit {
    private static final String TAG = "YfEncoderKit";
    public static final boolean TEST = false;

    public enum YfFilterType {
        NONE, BEAUTY, BEAUTY_LOW, BEAUTY_MID, LOGO
    }

    private Context mContext;
    private RecorderJni mJni;
    private Handler mHandler;

    private DeviceManager mDevice;
    private EncoderManager mEncoder;
    private AdaptiveMuxer mMuxer;
    private Params mParams;
    private Params mInitialParams;
    private boolean setFrontCameraDefault = false;
    private YfFilterType[] mFilterType = {YfFilterType.NONE};
    private YfFilterType[] cacheType = {YfFilterType.NONE};

    /**
     * Current pipeline state, one of the STATE_ constants; change it only through setRecordState,
     * so that the monitor is told and mOldState is kept.
     */
    private int mRecordState = STATE_IDLE;
    private int mOldState = STATE_IDLE;
    /**
     * Set by storeState when the activity stops during a push, so that restoreState restarts it;
     * startRecordNormal clears it once a start succeeds.
     */
    private boolean mNeedAutoRecord = false;
    /**
     * When true, stopping the timer or disabling the record timer resets mRecordTime to zero.
     */
    private boolean mAutoResetTimer = true;
    private int mRecordTime = 0;
    private boolean mEnableRecorderTimer;
    /**
     * Starts true, so openCamera works before any lifecycle call; onStop clears it and onResume
     * sets it again.
     */
    private boolean mActivityPrepared = true;
    private boolean mSurfacePrepared;
    /**
     * While true, captured audio is replaced with silence rather than dropped (see
     * onAudioOrigData).
     */
    private boolean mAudioPaused = false;
    private boolean mVideoPaused = false;

    private int encodeSpeedAbnormalCount = 0;
    private int framerateAbnormalCount = 0;
    private int pushSpeedAbnormalCount = 0;
    private int availableFramePerSec = 0;

    private long mLastDts;
    private boolean mEnableHEVC;

    private EncoderCallbackContainer mMainEncoderCallback;

    /**
     * Reposts itself before doing any work, so the one-second cadence holds. Each tick bumps and
     * reports the record time only while the record timer is enabled, always reports available and
     * average fps, then resets the shared FrameCounter so the next tick measures a fresh second.
     */
    private Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
            if (mEnableRecorderTimer)
                notifyInfo(INFO_TIME_UPDATE, ++mRecordTime, 0, null);
            notifyInfo(INFO_FRAME, mFrameCounter.getAvailableFps(), mFrameCounter.getAverageFps(), null);
            Log.verbose(TAG, "sent frames per second：" + mFrameCounter.getSentFps());
            Log.verbose(TAG, "available frames per second：" + mFrameCounter.getAvailableFps() + "," + mFrameCounter.getAverageFps());
            mFrameCounter.reset();
        }
    };

    public static final int MODE_VOD = 0;           //Local recording mode
    public static final int MODE_LIVE = 1;          //Live recording mode

    public static final int STATE_ERROR = -1;       //Error
    public static final int STATE_IDLE = 0;         //Idle state
    public static final int STATE_PREPARED = 1;     //Camera is already open
    public static final int STATE_RECORD_PREPARING = 2; //Recording is starting
    public static final int STATE_RECORDING = 3;    //Recording state
    public static final int STATE_UNKNOWN = -2;

    public static final int ERR_CAMERA = 1;         //Unable to open the camera
    public static final int ERR_MUX = 2;
    public static final int ERR_SYSTEM = 3;         //System error
    public static final int ERR_MUX_START = 4;
    public static final int ERR_MUX_END = 5;
    public static final int ERR_AUTH_FAILED = 6;

    public static final int EVENT_NONE = -100;
    public static final int EVENT_RETURN_LAST_SMOOTHING_BITRATE = 100;
    public static final int EVENT_INCREASE_BITRATE = 101;
    public static final int EVENT_DECREASE_BITRATE = 102;
    public static final int EVENT_DROP_FRAME = 103;
    public static final int EVENT_BUFFER_INCREASING = 104;

    public static final int INFO_IP = 100;                     //push,ip
    public static final int INFO_DROP_FRAMES = 101;            //push,Discard frame
    public static final int INFO_PUSH_SPEED = 102;             //push,Real-time speed
    public static final int INFO_FRAME = 103;                  //push,Frame rate
    public static final int INFO_BITRATE_CHANGED = 104;        //push,bitrate changed
    public static final int INFO_CURRENT_BUFFER = 105;        //push,Current buffer size
    public static final int INFO_TIME_UPDATE = 106;            //Recording time in seconds
    public static final int INFO_ADAPTIVE_BITRATE_CALLBACK = 107;         //push
    public static final int INFO_PREVIEW_SIZE_CHANGED = 108;             //Preview size changed

    public static final int INFO_FIRST_VIDEO_FRAME_AVAILABLE = 109;//Data callback, notifications, first valid video frame received
    public static final int INFO_FIRST_VIDEO_FRAME_SENT_TO_ENCODER = 110;//Data callback, notification, first video frame sent to encoder
    public static final int INFO_STOP_VIDEO_FRAME = 111;//Data callback, notification, stop video frame
    public static final int INFO_UDP_SPEED = 112;        // push, push UDP speed (k2 only)
    public static final int INFO_UDP_MSG = 113;          // push, UDP status event (k2 only)

    private YfConfigManager mYfConfig;
    private EncoderEventSink mRecordMonitor;
    private FrameCounter mFrameCounter;

    private static final int MAX_OVER_LOAD_COUNT = 5;
    private static int MIN_FRAME_RATE = 15; // Minimum frame rate

    public static final int STREAM_TYPE_NORMAL = 0;//Normal push flow
    public static final int STREAM_TYPE_VIDEO_ONLY = 1;//video
    public static final int STREAM_TYPE_AUDIO_ONLY = 2;//audio
    public static final int ENCODER_HW = 0;//hardware encoder
    public static final int ENCODER_SF = 1;//software encoder
    private int mNextTime;
    boolean mHasSecondStream;
    private String mOriginLiveUrl;
    /**
     * Receives the result of mYfConfig.query, which startRecord starts in live mode and
     * mQueryConfigRunnable repeats. Success applies the config through startRecordByConfig, and
     * nextTime is kept in seconds for the next scheduled re-query.
     */
    private YfConfigManager.YfConfigCallback mYfConfigCallback = new YfConfigManager.YfConfigCallback() {
        @Override
        public void onSuccess(EncoderState state, int nextTime) {
            mNextTime = nextTime;
            Log.d(TAG, "onSuccess nextTime: " + nextTime);
            startRecordByConfig(state);
        }

        @Override
        public void onLocal(EncoderState state) {
            Log.d(TAG, "onLocal");
        }

        @Override
        public void onFailed(int errorCode, int nextQueryTime) {
            mNextTime = nextQueryTime;
            Log.d(TAG, "onFailed " + errorCode + " nextTime: " + nextQueryTime);
            //Network error when pushing, do not stop pushing
            if (isRecording() && mInitialParams != null && (mInitialParams.getFrameBitRate() == currentBitrate && !adjustQualityAuto || adjustQualityAuto) && mInitialParams.isEnableHttpDns() == mEnableHttpDns && mInitialParams.isEnableUDP() == mEnableUdp) {
                Log.d(TAG, "return InitialBitRate: " + mInitialParams.getFrameBitRate() + "currentBitrate: " + currentBitrate);
                return;
            }
            // Otherwise the running push is stopped and a re-query is scheduled mNextTime seconds
            // later; for example, 30 gives 30000 ms.
            if (isRecording()) {
                stopRecord();
                mHandler.postDelayed(mQueryConfigRunnable, mNextTime * 1000);
            }
            //Reset url
            mParams.setLiveUrl(mOriginLiveUrl);
            // Initial values come from changeMode, enableUDP and enableHttpDNS; the bitrate is
            // restored only when automatic quality is off.
            if (mInitialParams != null) {
                Log.d(TAG, "InitialBitRate: " + mInitialParams.getFrameBitRate());
                Log.d(TAG, "currentBitrate: " + currentBitrate);
                if (!adjustQualityAuto) {
                    currentBitrate = mInitialParams.getFrameBitRate();
                    defaultBitrate = currentBitrate;
                    mParams.setMode(mParams.getMode(), currentBitrate);
                }
                mEnableHttpDns = mInitialParams.isEnableHttpDns();
                mEnableUdp = mInitialParams.isEnableUDP();
                Log.d(TAG, String.format("mEnableHttpDns: %s mEnableUdp: %s", mEnableHttpDns, mEnableUdp));
                // The push restarts through the same two paths as a successful query. Both end in
                // startRecordNormal, which needs STATE_PREPARED; stopRecord above leaves a push it
                // stopped in that state.
                if (mEnableHttpDns) {
                    startRecordYfDNS();
                } else {
                    startRecordNormal();
                }
            }
        }
    };
    private EncoderCallbackContainer mSecondEncoderCallback;
    private K2Pagent mK2Pagent;
    private int mSecondFramePositionX;
    private int mSecondFramePositionY;

    /*** Program configuration related *********************************/
    private boolean adjustQualityAuto;
    /**
     * Lowest bitrate given to setAdjustQualityAuto; the muxer receives it there.
     */
    private int minBitrate;
    /**
     * Bitrate in effect. The muxer's buffer callback and restartEncoder update it, and
     * startRecordNormal resets it to defaultBitrate before each start.
     */
    private int currentBitrate;
    /**
     * Bitrate a new push starts with; set by changeMode, restartEncoder and the failed-query
     * restore.
     */
    private int defaultBitrate;
    /**
     * Last buffer size reported by the muxer, kept so that only changes are notified.
     */
    private int currentBuffer;

    /*** Re-queries the live config ***/
    private Runnable mQueryConfigRunnable = new Runnable() {
        @Override
        public void run() {
            mYfConfig.query(mOriginLiveUrl);
        }
    };

    /*** yfdns process ********************************************/
    private boolean mEnableHttpDns;
    /**
     * Current UDP and HTTP DNS choices. They are set from the query result or from enableUDP and
     * enableHttpDNS, and compared with mInitialParams in the query failure path.
     */
    private boolean mEnableUdp;
    /**
     * Resolves the live URL before a push when HTTP DNS is on. Success swaps in the resolved URL,
     * while failure and error keep the URL already in mParams, so the push starts in all three
     * cases.
     */
    private HttpDnsResolver yfdns = new HttpDnsResolver(new HttpDnsResolver.ResolveListener() {
        @Override
        public void onSuccess(String url) {
            mParams.setLiveUrl(url);
            Log.d(TAG, "get yfdns url success:" + url + "," + this);
            startRecordNormal();
        }

        @Override
        public void onFailed(int errorCode) {
            Log.d(TAG, "get yfdns url failed:" + errorCode);
            startRecordNormal();
        }

        @Override
        public void onError(Exception e) {
            Log.d(TAG, "get yfdns url error:" + e);
            startRecordNormal();
        }
    });

    /*** Mux callback *****************************************/
    private class MuxerCallbackContainer implements Muxer.MuxListener {
        /**
         * Only the main muxer's callback drives state, connection and restart handling; info,
         * speed, buffer, FPS and error reporting apply to any instance.
         */
        private boolean mainMuxer;

        public MuxerCallbackContainer(boolean main) {
            mainMuxer = main;
        }

        @Override
        public void onMuxStart(String url) {
            // onStopped is cleared here, so encoded frames flow to the muxer again after an
            // earlier stop.
            if (mainMuxer) {
                onStopped = false;
                final int state = getRecordState();
                Log.v(TAG, "@@@@@@ onMuxStart: url=" + url + " state=" + getRecordStateString(state));
                // A start that arrives in any other state, such as after stopRecord has moved the
                // state on, leaves the encoder and device idle.
                if (state != STATE_RECORD_PREPARING) {
                    Log.w(TAG, "mux start, but is not recorder preparing state now.");
                    return;
                }
                // The encoder is started before the device begins recording; only then does the
                // state become recording and the record timer turn on.
                mFrameCounter.restart();
                encodeSpeedAbnormalCount = 0;
                framerateAbnormalCount = 0;
                pushSpeedAbnormalCount = 0;
                mEncoder.start(mParams);
                mDevice.startRecord(mParams);
                setRecordState(STATE_RECORDING);
                enableRecorderTimer(true);
            }
        }

        @Override
        public void onMuxFinished(String path, int duration) {
            Log.v(TAG, "@@@@@@ onMuxFinished: url=" + path);
            if (mainMuxer) {
                onServerConnected = false;
                // Success is judged only by a positive duration, so a zero-length result is
                // reported as failed.
                notifyFragment(path, duration > 0);
            }
        }

        @Override
        public void onInfo(int what, int a, int b, Object extra) {
            Log.v(TAG, "@@@@@@ onMux Info: " + what + "," + a + "," + b + "," + extra);
            notifyInfo(what, a, b, extra);
        }

        @Override
        public void onMuxError(int code, String msg) {
            if (mainMuxer) {
                Log.v(TAG, "@@@@@@ onMuxError: err=" + code + " msg=" + msg + " state=" + getRecordStateString(getRecordState()));
                // Only general and start mux errors stop the push; other codes, such as
                // ERR_MUX_END, are just reported. notifyError may turn the report into a delayed
                // reconnect in live mode.
                if (code == ERR_MUX || code == ERR_MUX_START) {
                    stopRecord();
                }
                onServerConnected = false;
            }
            notifyError(code, msg);
        }

        @Override
        public void onMuxSpeed(int speed) {
            // Any nonzero speed shows the link works, so the reconnect count is cleared and a
            // pending restart is cancelled.
            if (speed != 0) {
                resetReconnectCounter();
            }
            notifyInfo(INFO_PUSH_SPEED, speed, 0, null);
        }

        @Override
        public void onMuxSuccess() {
            if (mainMuxer) {
                onServerConnected = true;
                // A link requested before the server connected is started now, and the flag is
                // cleared so it starts only once.
                if (needToHandleSecondStream) {
                    needToHandleSecondStream = false;
                    prepareForLinkInternal();
                }
            }
            if (mRecordMonitor != null) {
                mRecordMonitor.onServerConnected();
            }
        }

        @Override
        public void onBufferOverflow() {
            notifyInfo(INFO_DROP_FRAMES, 0, 0, null);
        }

        @Override
        public void onBufferHandleCallback(int bitrate, int bufferSize, int frameRate) {
            // Each change is reported with the new value first and the old one second; for
            // example, a buffer going from 3 to 5 gives INFO_CURRENT_BUFFER(5, 3). The adaptive
            // callback below goes out on every call.
            if (currentBuffer != bufferSize) {
                notifyInfo(INFO_CURRENT_BUFFER, bufferSize, currentBuffer, null);
                currentBuffer = bufferSize;
            }
            if (bitrate != currentBitrate) {
                notifyInfo(INFO_BITRATE_CHANGED, bitrate, currentBitrate, null);
                currentBitrate = bitrate;
            }
            if (mRecordMonitor != null) {
                mRecordMonitor.onInfo(INFO_ADAPTIVE_BITRATE_CALLBACK, currentBitrate, bufferSize, frameRate);
            }
        }

        @Override
        public void onBufferMsCallback(int bufferSizeMS) {
        }

        @Override
        public void needRestartEncoder(int newBitrate, int width, int height) {
            // Width and height are ignored; only the bitrate changes, and the -1 frame rate leaves
            // the frame rate alone in restartEncoder.
            if (mainMuxer) {
                restartEncoder(newBitrate, -1);
            }
        }

        /**
         * Caps the encoder frame rate for any muxer instance, not only the main one.
         */
        public void needReduceFPS(int reducedFPS) {
            mEncoder.setMaxFps(reducedFPS);
        }
    }
    private MuxerCallbackContainer mMuxerCallback;

    /**
     * Set when a link is requested before the main muxer connects, or when the activity stops
     * during a linked push; onMuxSuccess consumes it.
     */
    boolean needToHandleSecondStream = false;
    private int reconnectCount = 0;
    /**
     * While zero, notifyError schedules no reconnect and every error goes to the monitor;
     * setMaxReconnectCount changes it.
     */
    private int MAX_CONNECT_COUNT = 0;
    /**
     * True from the main muxer's success callback until a finish, error or stop.
     */
    private boolean onServerConnected;
    /**
     * True during a reconnect, so intermediate state changes are hidden from the monitor (see
     * notifyState).
     */
    private boolean blockState = false;
    /**
     * Handler created on the constructing thread's looper; it only runs the delayed reconnect.
     */
    private Handler reconnectCounter = new Handler();

    /**
     * Runs three seconds after an error that notifyError chose to retry.
     */
    private final Runnable reconnectThread = new Runnable() {
        @Override
        public void run() {
            restartRecord();
        }
    };

    /**
     * Bridges the capture device to the encoder and muxer: raw audio and video go to
     * EncoderManager, while frames the device encodes with filters go straight to the muxer.
     */
    private DeviceCallback mOnDeviceCallback = new DeviceCallback() {
        @Override
        public void onAudioOrigData(byte[] data, int size, long pts) {
            // Paused audio becomes a zero-filled buffer of the same size, so the encoder keeps
            // receiving audio at the same pts instead of seeing a gap.
            data = mAudioPaused ? new byte[size] : data;
            mEncoder.queueAudioFrame(data, size, pts);
        }

        @Override
        public void onSurfaceFrameAvailable(long pts) {
            // Counts frames for the availability rate that mTimer reports each second.
            mFrameCounter.countAvailableFrame(pts);
        }

        @Override
        public void onVideoOrigData(byte[] data, int width, int height, int orientation, long pts) {
            mEncoder.queueVideoFrame(data,width,height,orientation,pts);
        }

        @Override
        public void onFirstVideoFrameAvailable() {
            // Posted to mHandler, so the monitor is notified on the handler's thread, whichever
            // thread the device calls from.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyInfo(INFO_FIRST_VIDEO_FRAME_AVAILABLE, 0, 0, null);
                }
            });
        }

        @Override
        public void onFirstVideoFrameSent(final long pts) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyInfo(INFO_FIRST_VIDEO_FRAME_SENT_TO_ENCODER, 0, 0, pts);
                }
            });
        }

        // The frame is counted as sent even when onStopped makes this return false without
        // touching the muxer; the muxer receives the device's last timestamp alongside the frame
        // pts.
        public boolean onVideoEncodeWithFilter(int texture, int size, byte[] mvp, long pts) {
            mFrameCounter.countSentFrame();
            return !onStopped ? mMuxer.sendFrameData(texture, size, mvp, mDevice.getLastTimestamp(), pts) : false;
        }

        public void onMuxFinished(String path, int duration) {
            // Forwarded to the main muxer callback, so finish handling is the same wherever the
            // finish comes from.
            mMuxerCallback.onMuxFinished(path, duration);
        }

        public Context getContext() {
            return mContext;
        }

        public long getFramePTS() {
            return mDevice.getLastTimestamp();
        }

        public void onVideoSizeChange(int width, int height) {

        }

        public void onPreviewSizeChanged(int width, int height) {
            if (mRecordMonitor != null) {
                mRecordMonitor.onInfo(INFO_PREVIEW_SIZE_CHANGED, width, height, null);
            }
        }

        @Override
        public void onSecondAudioData(byte[] data, int size, long pts) {
            // Second-stream audio is ignored unless a link is active; paused audio becomes
            // silence, as for the main stream.
            if (mHasSecondStream) {
                data = mAudioPaused ? new byte[size] : data;
                mEncoder.queueSecondAudioFrame(data, size, pts);
            }
        }
    };
    /**
     * Set when a push stops and cleared by the main muxer's start callback; while true, the encode
     * callbacks drop data instead of sending it to the muxer.
     */
    private boolean onStopped;

    /**
     * Each pipeline object gets its callback already built, so the encoder, device and muxer can
     * report from their first call; the timer starts last and runs until release.
     */
    private YfEncoderKit(Context context, String dir, int streamType) {
        mContext = context;
        Log.d(TAG, "ES VERSION:" + ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion);
        EncoderPaths.init(dir);
        mJni = RecorderJni.getInstance();
        Log.d(TAG, "EncoderKitVersion:" + EncoderEnv.getEncoderKitVersion());
        // Bound to the constructing thread's looper, so timer ticks, re-queries and first-frame
        // notices run on that thread.
        mHandler = new Handler();
        mMainEncoderCallback = new EncoderCallbackContainer();
        mEncoder = new EncoderManager(mMainEncoderCallback);
        mDevice = new DeviceManager(mContext, mOnDeviceCallback);
        mMuxerCallback = new MuxerCallbackContainer(true);
        mMuxer = new AdaptiveMuxer(mMuxerCallback, mContext);
        mParams = new Params();
        mParams.setStreamType(streamType);
        mInitialParams = new Params();
        mYfConfig = new YfConfigManager(mContext, mYfConfigCallback);
        // The frame counter is a shared singleton and is reset here for this kit.
        mFrameCounter = FrameCounter.getInstance();
        mFrameCounter.reset();
        _startTimer();
    }

    /**
     * @param streamType one of STREAM_TYPE_NORMAL, STREAM_TYPE_VIDEO_ONLY, STREAM_TYPE_AUDIO_ONLY
     */
    public void setStreamType(int streamType) {
        mParams.setStreamType(streamType);
    }

    /**
     * Constructor for an audio-only encoder kit.
     *
     * @param context Context (Activity)
     * @param dir     App local files directory (without slash at the end).
     */
    public YfEncoderKit(Context context, String dir) {
        // An audio-only kit skips the camera: enablePushVideo(false) moves straight to
        // STATE_PREPARED, so startRecord can proceed without openCamera.
        this(context, dir, STREAM_TYPE_AUDIO_ONLY);
        enablePushVideo(false);
    }

    public YfEncoderKit(Context context, String dir, int previewWidth, int previewHeight, int frameWidth,
                        int frameHeight, boolean hw, int frameRate) {
        this(context, dir, STREAM_TYPE_NORMAL);
        mParams.setPreviewWidth(previewWidth);
        mParams.setPreviewHeight(previewHeight);
        mParams.setFrameRate(frameRate);
        mParams.setEncoderMode(hw ? ENCODER_HW : ENCODER_SF);
        // Frame sizes are aligned by EncoderPaths before use, so the encoded size can differ from
        // the size requested.
        frameWidth = EncoderPaths.alignFrameSize(frameWidth);
        frameHeight = EncoderPaths.alignFrameSize(frameHeight);
        mParams.setFrameSize(frameWidth, frameHeight);
        // MIN_FRAME_RATE is static, so a low rate lowers it for every later kit in the process;
        // for example, 10 after the default 15 leaves it at 10 from then on.
        MIN_FRAME_RATE = Math.min(MIN_FRAME_RATE, frameRate);
    }

    /*** Whether you can use hardware accelerated encoding **/
    public static boolean canUsingHardEncoder() {
        return !EncoderEnv.isHardEncoderUnsupported();
    }

    /*** Whether you can use filter (deprecated, always true). *********************************/
    @Deprecated
    public static boolean canUsingFilter() {
        return true;
    }

    /*** Get the directory for captured pictures *********************************/
    public String getCaptureDir() {
        return EncoderPaths.getCaptureDir();
    }

    /*** Get the directory for local recordings *********************************/
    public String getVodDirectory() {
        return EncoderPaths.getVodDir();
    }

    /*** Set and get the monitor object for video events. *********************************/
    public YfEncoderKit setRecordMonitor(EncoderEventSink monitor) {
        mRecordMonitor = monitor;
        // A new monitor is told the current state at once, with STATE_UNKNOWN as the old state.
        if (mRecordMonitor != null)
            mRecordMonitor.onStateChanged(getMode(), STATE_UNKNOWN, getRecordState());
        return this;
    }

    /*** Set whether video is horizontal ** */
    public YfEncoderKit setLandscape(boolean isLandscape) {
        mParams.setLandscape(isLandscape);
        return this;
    }

    public YfEncoderKit enableFlipFrontCamera(boolean enable) {
        mParams.setFlipFrontCamera(enable);
        // The device takes the updated params immediately, so a running preview picks up the flip.
        if (mDevice != null) {
            mDevice.resetParams(mParams);
        }
        return this;
    }

    public boolean isFlipFrontCameraEnable(){
        return mParams.isFlipFrontCamera();
    }

    /*** Activity'stateManipulate *********************************/
    public boolean openCamera(GLSurfaceView cameraPreview) {
        // The preview is started even for a null view, but then the state stays unchanged and
        // false is returned. With a view, the camera opens only while the activity is prepared;
        // otherwise restoreState opens it on resume.
        mDevice.startPreview(cameraPreview);
        if (cameraPreview != null)
            mSurfacePrepared = true;
        else
            return false;
        return mActivityPrepared ? openCameraInternal() : false;
    }

    public void onResume() {
        Log.d(TAG, "YfEncoderKit onResume");
        // The first resume after construction does nothing, because mActivityPrepared starts true;
        // only a resume that follows onStop reopens the camera, and only when a surface was given
        // to openCamera.
        if (mActivityPrepared) {
            Log.d(TAG, "mActivityPrepared~~~~resume but return");
        } else {
            mActivityPrepared = true;
            if (mSurfacePrepared) {
                Log.d(TAG, "resume，restoreState");
                restoreState();
            }
        }
    }

    public void setDropVideoFrameOnly(boolean need) {
        mMuxer.setDropFrames(need);
    }

    public void onStop(boolean isBackground) {
        Log.d(TAG, "YfEncoderKit onStop");
        // Guarded so that repeated onStop calls tear down only once; isBackground decides whether
        // an interrupted push restarts on resume.
        if (mActivityPrepared == true) {
            mActivityPrepared = false;
            storeState(isBackground);
        }
    }

    public void onPause() {
        Log.d(TAG, "YfEncoderKit onPause");
        // Only pauses the device; the record state is left for onStop to handle.
        if (mDevice != null)
            mDevice.pause();
    }

    public void release() {
        Log.d(TAG, "YfEncoderKit onRelease");
        // Pending and scheduled config queries are cancelled before the push stops, so none can
        // restart it afterwards.
        mYfConfig.cancel();
        mHandler.removeCallbacks(mQueryConfigRunnable);
        if (isRecording()) {
            stopRecord();
        }
        _stopTimer();

        if (mK2Pagent != null) {
            mK2Pagent.destroy();
            mK2Pagent = null;
        }

        // The device is destroyed last, after the push and the timer have stopped.
        mDevice.destroy();
    }

    public void enablePushAudio(boolean enable) {
        // While disabled, audio keeps flowing as silence (see onAudioOrigData).
        mAudioPaused = !enable;
    }

    private void enablePushVideo(boolean enable) {
        mVideoPaused = !enable;
        // Also marks the pipeline prepared, which is what lets an audio-only kit record without a
        // camera.
        setRecordState(STATE_PREPARED);
    }

    /* Number Record *********************************/
    public boolean isRecording() {
        // True both while the record is preparing and while recording.
        return isRecording(getRecordState());
    }

    private boolean canChangeMode() {
        return !isRecording();
    }

    public boolean changeMode(int newMode, int frameBitRate) {
        Log.i(TAG, "chang mode to: " + newMode);
        // Sets the bitrate for the next start and the value onFailed restores; it always returns
        // true, whether or not a push is running.
        currentBitrate = frameBitRate;
        defaultBitrate = currentBitrate;
        mParams.setMode(newMode, frameBitRate);
        mInitialParams.setFrameBitRate(frameBitRate);
        return true;
    }

    public void setIFrameInternal(float i) {
        Log.d(TAG, "set i frame internal:" + i);
        mParams.setFrameIInterval(i);
    }


    /**
     * Enables or disables automatic quality adjustment.
     *
     * @param isAuto     whether to adjust automatically
     * @param minBitrate lowest bitrate to adjust to
     */
    public void setAdjustQualityAuto(boolean isAuto, int minBitrate) {
        adjustQualityAuto = isAuto;
        this.minBitrate = minBitrate;
        // Frame dropping in the encoder follows the same flag. The muxer receives the frame rate
        // at the time of this call, and setFrameRate does not pass a later rate to the muxer.
        if (mEncoder != null)
            mEncoder.setDropFrame(isAuto);
        if (mMuxer != null)
            mMuxer.adjustQualityAuto(isAuto, minBitrate, mParams.getFrameRate());
    }

    public void setBufferSizeBySec(int sizeSec) {
        // Values below one are raised to one; for example, 0 or -3 become 1.
        mParams.setBufferSecs(Math.max(1, sizeSec));
    }

    public int getMode() {
        return mParams.getMode();
    }

    public boolean getEncodeMode() {
        return mParams.getEncoderMode() == ENCODER_HW;
    }

    @Deprecated
    public boolean isLive() {
        return mParams.isLive();
    }

    public boolean setLiveUrl(String url) {
        Log.i(TAG, "set live url: " + url);
        mParams.setLiveUrl(url);
        // Kept apart from mParams because UDP and DNS handling overwrite the params URL; each new
        // query and restart begins from this one.
        mOriginLiveUrl = url;//Store the initial url
        return true;
    }

    public boolean setVodSaveName(String name) {
        Log.i(TAG, "set vod saveName: " + name);
        mParams.setVodSaveName(name);
        return true;
    }

    public YfEncoderKit setContinuousFocus() {
        mParams.setFocusMode("continuous-picture");
        return this;
    }

    /*** Camera operation *********************************/
    public boolean isFrontCameraUsed() {
        return mDevice.isCameraOpen();
    }

    public boolean canSwitchCamera() {
        return EncoderPaths.canSwitchCamera();
    }

    public boolean switchCamera() {
        // A failed switch stops any push, including one still preparing, and raises a camera error
        // that moves the state to STATE_ERROR.
        if (!EncoderPaths.canSwitchCamera()) {
            Log.d(TAG, "not support switch camera.");
            return false;
        }
        final int state = getRecordState();
        final boolean isRecording = isRecording(state);
        // The device is told only whether recording has fully started, not whether it is still
        // preparing.
        final boolean result = mDevice.switchCamera(state == STATE_RECORDING, mParams);
        if (!result) {
            if (isRecording) {
                stopRecord();
            }
            notifyCameraError();

        }
        return result;
    }

    public boolean supportFlash() {
        return mDevice.isFrontCamera();
    }

    public boolean isFlashOn() {
        return mDevice.isFlashOn();
    }

    public boolean setFlash(boolean enable) {
        mDevice.setFlash(enable);
        // Returns the flash state read back from the device after the request.
        return mDevice.isFlashOn();
    }

    public interface OnPictureSaveListener {
        void onSaved(String path);
    }

    /*** Method to save a picture **/
    public void captureCurrentFrame(String name, OnPictureSaveListener listener) {
        // Builds the path from the capture directory; for example, name shot gives the capture
        // directory plus /shot.jpeg. The device saves the picture and reports through the
        // listener.
        String imageName = EncoderPaths.getCaptureDir() + File.separator + name + ".jpeg";
        File imageFile = new File(imageName);
        mDevice.savePicture(imageFile, listener, mContext);
    }

    public boolean autoFocus() {
        return mDevice.isZoomSupported();
    }

    public boolean manualFocus(Rect area) {
        return mDevice.setFocusArea(area);
    }

    public boolean manualExposureCompensation(int exposure) {
        return mDevice.setExposure(exposure);
    }

    public int[] getExposureCompensationValue() {
        return mDevice.getPreviewSize();
    }

    public boolean manualZoom(int zoom) {
        return mDevice != null ? mDevice.setZoom(zoom) : false;
    }

    public int getMaxZoom() {
        return mDevice != null ? mDevice.getCameraWidth() : 0;
    }

    public int getCurrentZoom() {
        return mDevice != null ? mDevice.getCameraHeight() : 0;
    }

    /*** Video manipulation *********************************/
    public void startRecord() {
        // Live pushes wait for the config query, whose callback later calls startRecordByConfig or
        // the failure path, so this returns before the push begins. Local recording starts at
        // once.
        if (mParams.getMode() == MODE_LIVE) {
            /** init live url **/
            mParams.setLiveUrl(mOriginLiveUrl);
            mYfConfig.query(mOriginLiveUrl);
        } else {
            startRecordNormal();
        }
    }

    private boolean startRecordNormal() {
        // UDP applies only in live mode; it replaces the URL with the one the UDP agent returns,
        // and the auth check below then looks at that URL.
        if (mEnableUdp && mParams.getMode() == MODE_LIVE) {
            String strPlayUrl = getUrlWithUDP(mParams.getLiveUrl());
            mParams.setLiveUrl(strPlayUrl);
        }
        Log.d(TAG, "final url ---> " + mParams.getLiveUrl());
        // An app that is not authorised may still push to an authorised URL. The error goes
        // through notifyError, so in live mode it can become a delayed reconnect attempt instead
        // of reaching the monitor.
        if (mParams.isLive() && !AuthManager.getInstance().isAuthorized(mContext)) {
            if (!AuthManager.getInstance().isAuthorizedUrl(mParams.getLiveUrl())) {
                notifyError(ERR_AUTH_FAILED, "Auth failed!");
                return false;
            }
        }
        // Each start clears retry state and returns to the default bitrate, undoing earlier
        // adaptive changes.
        resetReconnectCounter();
        currentBitrate = defaultBitrate;

        if (EncoderEnv.filterEnabled) {
            mDevice.resetParams(mParams);
        }

        final int state = getRecordState();
        // Starting needs STATE_PREPARED, reached by an opened camera, an audio-only kit or a
        // stopped push; any other state returns false.
        if (state != STATE_PREPARED) {
            Log.d(TAG, "can not start record, state error: " + getRecordStateString(state));
            return false;
        }
        // A true result only means the muxer accepted the start; the state becomes recording
        // later, in onMuxStart.
        final boolean result = _startRecord();
        if (result) {
            setRecordState(STATE_RECORD_PREPARING);
            mNeedAutoRecord = false;
        }
        return result;
    }

    private String getUrlWithUDP(String url) {
        // Release the previous UDP agent
        if (mK2Pagent != null) {
            mK2Pagent.destroy();
            mK2Pagent = null;
        }
        // The agent's callbacks turn UDP speed and messages into INFO_UDP_SPEED and INFO_UDP_MSG
        // for the monitor, and the URL it returns is the one the muxer will push to.
        mK2Pagent = new K2Pagent(K2Pagent.USER_MODE_PUSH, K2Pagent.NET_MODE_UDP, url, 12,
                new byte[]{12}, new K2Pagent.K2PagentCallback() {
            public void onPostSpeed(double speedUp, double speedDown) {
                notifyInfo(INFO_UDP_SPEED, speedUp, speedDown, null);
            }

            public void onPostInfo(String log) {
                notifyInfo(INFO_UDP_MSG, 0, 0, log);
            }
        });
        Log.d(TAG, "get udp url before==== " + url + "," + mK2Pagent.getVersion());
        String strPlayUrl = mK2Pagent.getUrl();
        Log.d(TAG, "udp url ==== " + strPlayUrl);
        return strPlayUrl;
    }

    private void startRecordYfDNS() {
        Log.d(TAG, "startRecordYfDNS:" + this);
        // Resolution is asynchronous; the listener on yfdns starts the push.
        yfdns.resolve(mParams.getLiveUrl());
    }

    public boolean removeFilter(int position) {
        // Removal is refused when filters are disabled in EncoderEnv; addFilter has no such check.
        if (!EncoderEnv.filterEnabled) {
            Log.verbose(TAG, "not enable filter!");
            return false;
        }

        return mDevice.removeFilter(position);
    }

    public boolean addFilter(BaseFilter filter) {
        if (filter == null) {
            return false;
        }
        Log.d(TAG, "add filter:" + filter.getName());
        return mDevice.addFilter(filter);
    }

    public void enableHEVCEncoder(boolean enable) {
        // HEVC is enabled only when it is requested and the codec test passes.
        mEnableHEVC = enable ? BaseEncoder.testHevcCodec() : false;
        mParams.setEnableHEVC(mEnableHEVC);
    }

    private YfEncoderKit configLogo(Bitmap bitmap, float startX, float startY, float width, float height) {
        return this;
    }

    public void stopRecord() {
        Log.d(TAG, "stopRecord");

        // Release the UDP agent
        if (mK2Pagent != null) {
            mK2Pagent.destroy();
            mK2Pagent = null;
        }

        mYfConfig.cancel();
        mHandler.removeCallbacks(mQueryConfigRunnable);

        // In live mode, onStopped is raised early so that frames encoded during shutdown are not
        // sent; _stopRecord also sets it in either mode.
        if (isLive()) {
            onStopped = true;
        }

        // Any linked second stream is shut down before the main one.
        stopHandleLinkStream();

        final int state = getRecordState();
        resetReconnectCounter();
        // STATE_ERROR is included so a failed push can still be torn down; it stays in
        // STATE_ERROR, because only the two record states are moved back to prepared.
        if (state == STATE_RECORDING || state == STATE_RECORD_PREPARING || state == STATE_ERROR) {
            enableRecorderTimer(false);
            if (isRecording())
                setRecordState(STATE_PREPARED);
            _stopRecord();
            // Reports the device's last timestamp divided by 1000; for example, 5,000,000 becomes
            // 5000.
            notifyInfo(INFO_STOP_VIDEO_FRAME, (int) (mDevice.getLastTimestamp() / 1000), 0, null);
        } else {
            Log.d(TAG, "can not stop record, state error: " + getRecordStateString(state));
        }
    }

    private void setAutoResetTimer(boolean auto) {
        mAutoResetTimer = auto;
    }

    private void setRecordState(int state) {
        // Setting the current state again is a no-op, so callers may set the same state twice
        // without a second notification.
        if (mRecordState == state) {
            Log.v(TAG, "the same record state:" + state);
            return;
        }
        Log.d(TAG, "set state:" + getRecordStateString(state));
        mOldState = mRecordState;
        mRecordState = state;
        notifyState(state);
    }

    private int getRecordState() {
        return mRecordState;
    }

    private void restoreState() {
        // Background audio that storeState turned off is turned back on before the camera reopens.
        if (mEnableAudioPlay) {
            mDevice.setUsingBackgroundAudio(true);
        }
        if (openCameraInternal()) {
            if (mNeedAutoRecord) {
                startRecord();
            }
        }
    }

    private void storeState(boolean needAutoRecord) {
        final int state = getRecordState();
        // Auto-restart is remembered only for an active push, and only as isBackground from onStop
        // allows.
        if (state == STATE_RECORDING || state == STATE_RECORD_PREPARING) {
            mNeedAutoRecord = needAutoRecord;
            if (mHasSecondStream) {
                needToHandleSecondStream = true;
            }
        }
        if (mEnableAudioPlay) {
            mDevice.setUsingBackgroundAudio(false);
        }
        // Stops the push and marks the state idle if the camera is ready, then resumes the device
        // preview.
        stopRecord();
        closeCamera(true);
        if (mDevice != null) {
            mDevice.resumeCameraPreview();
        }
    }

    private boolean openCameraInternal() {
        if (openCameraWithNotify(false)) {
            // openCameraWithNotify has already set STATE_PREPARED, so this call is a no-op;
            // because notify is false, the failure is reported here instead.
            setRecordState(STATE_PREPARED);
            return true;
        }
        notifyCameraError();
        return false;
    }

    public YfEncoderKit setDefaultCamera(boolean frontCamera) {
        if (mDevice != null) {
            mDevice.setDefaultCamera(frontCamera);
        }
        setFrontCameraDefault = frontCamera;
        return this;
    }

    private boolean openCameraWithNotify(boolean notify) {
        // Both the activity and a surface must be ready.
        if (!mActivityPrepared || !mSurfacePrepared) {
            Log.d(TAG, "activity or surface is not prepared, can't open camera.");
            return false;
        }
        Log.d(TAG, "ready to openCamera in device:" + mParams);
        if (mDevice.configureCamera(mParams)) {
            setRecordState(STATE_PREPARED);
            return true;
        }
        if (notify) {
            notifyCameraError();
        }
        return false;
    }

    private boolean closeCamera(boolean isBack) {
        Log.d(TAG, "close camera,state:" + getRecordStateString(getRecordState()));
        // Nothing is closed here: the device is only asked whether the camera is ready, and with
        // isBack the state drops to STATE_IDLE.
        boolean isOpened = mDevice.isCameraReady();
        if (isOpened) {
            if (isBack) {
                setRecordState(STATE_IDLE);
            }
            return true;
        }
        return false;
    }

    protected boolean _startRecord() {
        if (isLive()) {
            Log.v(TAG, "start live recorder.");
        } else {
            Log.v(TAG, "start vod recorder.");
        }
        // Further progress arrives through MuxerCallbackContainer, starting with onMuxStart.
        return mMuxer.start(mParams);
    }

    protected void _stopRecord() {
        if (isLive()) {
            Log.v(TAG, "stop live recorder");
        } else {
            Log.v(TAG, "stop vod recorder");
        }
        // Shutdown goes device, then encoder, then muxer, and only the device stop is timed;
        // onStopped stays true until the next onMuxStart.
        onServerConnected = false;
        long stopTime = SystemClock.elapsedRealtime();
        mDevice.stopRecord();
        Log.d(TAG, "stop device use time:" + (SystemClock.elapsedRealtime() - stopTime));
        mEncoder.release();
        mMuxer.stop();
        onStopped = true;
    }

    /**
     * Prepares handling of the linked second stream
     */
    public void prepareForLink() {
        // Before the server connects, the link is deferred and onMuxSuccess starts it.
        if (onServerConnected) {
            prepareForLinkInternal();
        } else {
            needToHandleSecondStream = true;
        }
    }

    private void prepareForLinkInternal() {
        // Starts the second audio encoder before the device's second audio source, then marks the
        // stream active so that decoded data is accepted.
        mEncoder.startSecondAudioEncoder(mParams);
        mDevice.startSecondAudio();
        mHasSecondStream = true;
    }

    public void stopHandleLinkStream() {
        // Only acts while a link is active; the flag is cleared before the encoder stops, so
        // second-stream callbacks stop feeding it.
        if (mHasSecondStream) {
            Log.d(TAG, "stopHandleLinkStream");
            mHasSecondStream = false;
            mEncoder.stop();
            mDevice.resetAudioSource();
        }
    }

    public void onSecondFrameDecoded(byte[] bytes, int width, int height) {
        if (mHasSecondStream) {
            mEncoder.pushFrame(bytes, width, height);
        }
    }

    public void onSecondAudioDecoded(byte[] bytes, int size) {
        // Decoded audio is also accepted when audio mixing is on, even without a link.
        if (mHasSecondStream || mDevice.isMixAudio()) {
            mDevice.pushAudio(bytes, size);
        }
    }

    public void enableMixAudio(boolean enable, MixAudioConfig audioConfig) {
        // The same flag and config go to the device, the muxer and the encoder.
        mDevice.setMixConfig(enable, audioConfig);
        mMuxer.setAudioOverride(enable, audioConfig);
        mEncoder.setAudioSettings(enable, audioConfig);
    }

    public void onMixAudioAvailable(byte[] bytes, int size) {
        mDevice.queueMixAudio(bytes, size);
    }

    /**
     * Whether to enable echo cancellation
     *
     * @param enable Enable flag
     */
    public void enableAEC(boolean enable) {
        // Ignored while a second stream is active.
        if (!mHasSecondStream) {
            mDevice.setMixAudio(enable);
        }
    }

    /*** notification *********************************************/
    private void _startTimer() {
        Log.v(TAG, "start timer: " + mRecordTime);
        // Removing first keeps a single timer pending, even if this is called again.
        mHandler.removeCallbacks(mTimer);
        mHandler.postDelayed(mTimer, 1000);
    }

    private void _stopTimer() {
        Log.v(TAG, "stop timer");
        mHandler.removeCallbacks(mTimer);
        if (mAutoResetTimer) {
            mRecordTime = 0;
        }
    }

    private void enableRecorderTimer(boolean enable) {
        mEnableRecorderTimer = enable;
        // Enabling reports the current time at once; disabling resets it only when auto reset is
        // on.
        if (mEnableRecorderTimer) {
            notifyInfo(INFO_TIME_UPDATE, mRecordTime, 0, null);
        } else if (mAutoResetTimer) {
            mRecordTime = 0;
        }
    }

    private void notifyCameraError() {
        notifyError(ERR_CAMERA, "can not open camera.");
        // The error is sent before the state moves to STATE_ERROR.
        setRecordState(STATE_ERROR);
    }

    private void restartRecord() {
        Log.d(TAG, "开始重连......");
        // blockState hides the prepared and preparing states from the monitor during the retry;
        // resetReconnectCounter clears it, for example on the next nonzero push speed or the next
        // start.
        blockState = true;
        setRecordState(STATE_PREPARED);
        if (_startRecord()) {
            setRecordState(STATE_RECORD_PREPARING);
        }
    }

    private void setMaxReconnectCount(int maxCount) {
        MAX_CONNECT_COUNT = maxCount;
    }

    private void resetReconnectCounter() {
        // Cancels a pending retry as well as zeroing the count.
        reconnectCounter.removeCallbacks(reconnectThread);
        reconnectCount = 0;
        blockState = false;
    }

    private void notifyError(int error, String msg) {
        Log.d(TAG, "notifyError...reonnect count：" + reconnectCount);
        // In live mode, up to MAX_CONNECT_COUNT errors in a row each schedule a restart three
        // seconds later instead of reaching the monitor. For example, with a limit of 3 the first
        // three errors retry and the fourth is reported, unless a nonzero push speed resets the
        // count.
        if (isLive() && reconnectCount < MAX_CONNECT_COUNT) {
            Log.d(TAG, "try to reconnect in 3 second," + reconnectCount + "times tried");
            reconnectCount++;
            reconnectCounter.removeCallbacks(reconnectThread);
            reconnectCounter.postDelayed(reconnectThread, 3000);
            return;
        }

        if (mRecordMonitor != null) {
            mRecordMonitor.onError(getMode(), error, msg);
        }
    }

    private void notifyState(int state) {
        // RECORDING always gets through, so the monitor sees a reconnect complete.
        if (mRecordMonitor != null && (!blockState || state == STATE_RECORDING)) {
            mRecordMonitor.onStateChanged(getMode(), mOldState, state);
        }
    }

    private void notifyFragment(String outputSave, boolean success) {
        if (mRecordMonitor != null) {
            mRecordMonitor.onStatus(getMode(), outputSave, success);
        }
    }

    private void notifyInfo(int what, double a, double b, Object extra) {
        if (mRecordMonitor != null) {
            mRecordMonitor.onInfo(what, a, b, extra);
        }
    }

    private void restartEncoder(int newBitrate, int frameRate) {
        // Skips only when both values match. A frame rate of -1 from the muxer never matches a
        // positive rate, so a bitrate request proceeds even at the same bitrate.
        if (currentBitrate == newBitrate && frameRate == mParams.getFrameRate()) {
            Log.d(TAG, "bitrate is the same:" + newBitrate + ",no need to restart encoder");
            return;
        }
        Log.d(TAG, "restart encoder newBitrate:" + newBitrate + "frameRate:" + frameRate);
        // Non-positive values leave their setting unchanged; for example, restartEncoder(800, -1)
        // with 1000 current sets both bitrates to 800 and keeps the frame rate.
        if (newBitrate > 0) {
            currentBitrate = newBitrate;
            defaultBitrate = currentBitrate;
            mParams.setFrameBitRate(newBitrate);
        }
        if (frameRate > 0) {
            mParams.setFrameRate(frameRate);
        }
        // The encoder is reconfigured only during a push; otherwise the new params apply at the
        // next start.
        if (isRecording()) {
            mEncoder.reconfigure(mParams);
        }
    }

    public long getFramePTS() {
        return mDevice.getLastTimestamp();
    }

    public void resetPTS(long startPTS) {
        mDevice.setLastTimestamp(startPTS);
    }

    boolean isLocalFile(String liveUrl) {
        return new File(liveUrl).exists();
    }

    // inner usage
    private boolean isRecording(int state) {
        return state == STATE_RECORDING || state == STATE_RECORD_PREPARING;
    }

    public static final String getRecordStateString(int state) {
        String result;
        // Every value other than the five named states, including STATE_UNKNOWN, maps to
        // "STATE_UNKNOWN".
        switch (state) {
            case STATE_IDLE:
                result = "STATE_IDLE";
                break;
            case STATE_PREPARED:
                result = "STATE_PREPARED";
                break;
            case STATE_ERROR:
                result = "STATE_ERROR";
                break;
            case STATE_RECORDING:
                result = "STATE_RECORDING";
                break;
            case STATE_RECORD_PREPARING:
                result = "STATE_RECORD_PREPARING";
                break;
            default:
                result = "STATE_UNKNOWN";
        }
        return result;
    }

    private boolean mEnableAudioPlay;

    public void enableAudioPlay(boolean enable) {
        mEnableAudioPlay = enable;
        // Stored so that storeState and restoreState can turn background audio off and on again
        // around a stop.
        mDevice.setUsingBackgroundAudio(mEnableAudioPlay);
    }

    /*** Applies the queried live config *********************************/
    private void startRecordByConfig(EncoderState state) {
        Log.d(TAG, String.format("hardwareEncode:%s, enableUDP:%s, enableHttpDNS:%s,\n codeRate:%s, frameRate:%s, isForceStop:%s",
                state.getEnabled(), state.getRunning(), state.getPaused(), state.getWidth(), state.getHeight(), state.getMirrored()));

        // Bitrate handling
        if ((state.getWidth() > 0) && (mParams.getFrameBitRate() != state.getWidth())) {
            mParams.setMode(mParams.getMode(), state.getWidth());
        }
        // Frame rate handling
        if (state.getHeight() > 0) {
            mParams.setFrameRate(state.getHeight());
        }
        // The URL returns to the original, so the UDP or DNS handling below starts from it.
        mParams.setLiveUrl(mOriginLiveUrl);
        if (mMuxer != null && state.getRegion() != null) {
            // The interval arrives in seconds and is passed on in milliseconds; for example, 5
            // becomes 5000.
            mMuxer.setAdjustParams(state.getRegion().getAdjustStep(), state.getRegion().getAdjustIntervalSec() * 1000,
                    state.getRegion().getAdjustUpperBound(), state.getRegion().getAdjustLowerBound());
        }
        // First push: the state's running flag chooses UDP and its paused flag chooses HTTP DNS.
        if (!isRecording()) {
            Log.d(TAG, "query success! first push!");
            mEnableUdp = state.getRunning();
            mEnableHttpDns = state.getPaused();
            if (mEnableHttpDns) {
                startRecordYfDNS();
            } else {
                startRecordNormal();
            }
        } else if (state.getMirrored() && ((mEnableUdp != state.getRunning()) || (mEnableHttpDns != state.getPaused()))) {
            stopRecord();
            mHandler.postDelayed(mQueryConfigRunnable, mNextTime * 1000);
            mEnableUdp = state.getRunning();
            mEnableHttpDns = state.getPaused();
            if (mEnableHttpDns) {
                startRecordYfDNS();
            } else {
                startRecordNormal();
            }
        } else if ((state.getWidth() > 0) || (state.getHeight() > 0)) {
            mDevice.setFrameRate(state.getHeight());
            restartEncoder(state.getWidth(), state.getHeight());
        } else {
            Log.d(TAG, "nothing to change");
        }
    }

    public void setFrameRate(int frameRate) {
        mParams.setFrameRate(frameRate);
        mDevice.setFrameRate(frameRate);
        // The -1 bitrate keeps the bitrate; the encoder is reconfigured if a push is running.
        restartEncoder(-1, frameRate);
    }

    public void enableUDP(boolean isUDP) {
        // The initial copy is what a failed config query restores.
        mInitialParams.setEnableUDP(isUDP);
        mEnableUdp = isUDP;
    }

    public void enableHttpDNS(boolean isHttpDNS) {
        mInitialParams.setEnableHttpDns(isHttpDNS);
        mEnableHttpDns = isHttpDNS;
    }

    /**
     * Receives encoder output: encoded audio and video go to the muxer unless onStopped is set,
     * and used input buffers return to the device.
     */
    private class EncoderCallbackContainer implements EncoderCallback {

        @Override
        public void recycleAudioData(byte[] data) {
            // Returns the capture buffer to the device for reuse.
            mDevice.releaseRecordBuffer(data);
        }

        @Override
        public void recycleVideoData(byte[] data) {
        }

        public boolean convert(byte[] in, byte[] out) {
            return false;
        }

        @Override
        public boolean onAudioEncode(int size, int index, byte[] data, long pts, long dts, int flag) {
            // Returns the muxer's result, or false once stopped.
            return !onStopped ? mMuxer.sendAudioData(size, index, data, pts, dts, flag) : false;
        }

        @Override
        public boolean onVideoEncode(int size, int index, byte[] data, long pts, long dts) {
            // Video always returns false, whatever the muxer did with the frame, and the frame is
            // counted as sent before the onStopped check.
            mLastDts = dts;
            mFrameCounter.countSentFrame();
            if (!onStopped) {
                mMuxer.sendFrameData(size, index, data, pts, dts);
            }
            return false;
        }

        @Override
        public void onVideoSizeChange(int width, int height) {
        }

        @Override
        public void recycleSecondAudioData(byte[] data) {
            mDevice.releasePlayBuffer(data);
        }

    }

    public void notifyInputAudioStartRender() {
        mDevice.notifyAudioRendering();
    }

    public final void setVideoPtsSource(ClockSource clockSource) {
        mDevice.setClockSource(clockSource);
    }

    public final void setAudioPtsSource(TimestampSource source) {
        mDevice.setTimestampSource(source);
    }

    public void setSecondFramePosition(int secondAreaX, int secondAreaY) {
        mSecondFramePositionX = secondAreaX;
        mSecondFramePositionY = secondAreaY;
        Log.d(TAG, "second video position:" + mSecondFramePositionX + "," + mSecondFramePositionY);
        if (mEncoder != null) {
            // Passed to the encoder's setSize as the second stream's position.
            mEncoder.setSize(mSecondFramePositionX, mSecondFramePositionY);
        }
    }

    public void setCameraStateListener(CameraStateListener listener) {
        mDevice.setFrameListener(listener);
    }

    public void startCallbackPreviewFrame() {
        mDevice.startCameraCallback();
    }

    public void recycleCameraBuffer(byte[] buffer) {
        // Returns a buffer to the device's camera buffer pool.
        mDevice.addCameraBuffer(buffer);
    }

    public void setOnDrawFrameListener(FrameProcessor onDrawFrameListener) {
        mDevice.setProcessor(onDrawFrameListener);
    }

    public static String getSDKVersion() {
        return EncoderEnv.getSdkVersion();
    }

}
