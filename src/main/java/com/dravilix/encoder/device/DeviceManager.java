/*
 * Captures camera video and microphone audio for an encoder and hands both to a DeviceCallback,
 * using timestamps from a PtsTracker. Rendered frames arrive from the PboRenderer through onFrame.
 * Audio comes from an AudioRecordThread whose loop runs on a static handler thread shared by every
 * instance. sendAudioData and onVideoFrame share flags: video is held back until audio has been
 * sent once, and audio after its first chunk is held back until the first video frame. Background
 * or mix audio written into the AudioBuffer is processed against the microphone, may be played on
 * an AudioTrack, and is sent. startPreview creates the renderer, and configureCamera or
 * startRecord must set params before any audio thread starts.
 */
package com.dravilix.encoder.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.valrirel.fangyan.core.shooting.jni.Audioproc;
import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.audio.AudioBuffer;
import com.dravilix.encoder.camera.CameraFactory;
import com.dravilix.encoder.camera.CameraManager;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.entity.PtsTracker;
import com.dravilix.encoder.framedrop.PictureSaveTask;
import com.dravilix.encoder.render.preview.BaseRenderer;
import com.dravilix.encoder.render.preview.PboRenderer;
import com.dravilix.encoder.filter.BaseFilter;
import com.dravilix.encoder.callback.CameraStateListener;
import com.dravilix.encoder.callback.DeviceCallback;
import com.dravilix.encoder.callback.FrameProcessor;
import com.dravilix.encoder.utils.ByteUtils;
import com.dravilix.encoder.utils.EncoderEnv;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.utils.Pools2;
import com.dravilix.encoder.widget.ClockSource;
import com.dravilix.encoder.widget.MixAudioConfig;
import com.dravilix.encoder.widget.TimestampSource;
import com.dravilix.encoder.widget.YfEncoderKit;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class DeviceManager implements BaseRenderer.FrameListener {
    /**
     * Chunk size in bytes that queueMixAudio sends out of the mixer; createAudioRecord declares
     * its own local of the same name, which hides this field there.
     */
    private final int bufferSize = 4096; //buffer size(bytes)
    private Context context;
    private CameraManager cameraKit;
    private PboRenderer renderer;
    private GLSurfaceView glView;
    private CameraStateListener frameListener;
    /**
     * Set again by startRecord and cleared after the first video frame is sent, so
     * onFirstVideoFrameSent fires once per recording.
     */
    private boolean waitingForFirstFrame = true;
    private boolean recording;
    /**
     * Audio after the first chunk is sent only while this is set; startRecord sets it at once for
     * stream type 2, otherwise the first video frame sets it.
     */
    private boolean videoStarted;
    private long lastTimestamp;
    private boolean audioRendering;
    /**
     * Starts true and becomes false after the first audio send or notifyAudioRendering;
     * startRecord does not set it back, so in a later session audio again waits for the first
     * video frame.
     */
    private boolean waitingForAudio = true;
    private int msgStart = 1880;
    private int msgStop = 1881;
    private int msgError = 1882;
    private FileOutputStream fileStream = null;
    FileOutputStream fileStreamA = null;
    FileOutputStream fileStreamB = null;
    private PtsTracker ptsTracker;
    private AudioBuffer audioMixer;
    /**
     * Set by setMixAudio; together with backgroundAudio and playbackEnabled it moves the record
     * loop off the direct microphone path.
     */
    private boolean mixingEnabled = false;
    /**
     * Set by setMixConfig; when true, startRecord starts no record thread and stopMixing sends
     * whatever is left in the mixer before releasing it.
     */
    private boolean mixAudio;
    private Params params;
    private AudioTrack audioTrack;
    private AudioRecordThread recordThread;
    private AudioPlayThread playThread;
    private DeviceCallback encoderListener;
    private boolean playing;
    /**
     * Written by the audio router callback and the headset receiver and read by the record loop;
     * false selects the headphone branches, which play processed audio and mix music into the sent
     * stream.
     */
    private boolean usingSpeakers=true;
    private boolean audioMuted = false;
    private int processMode = 0; //passed to Audioproc
    private int stateRecording = 1;
    private int statePlaying = 2;
    private int stateMixing = 3;
    /**
     * Set by setUsingBackgroundAudio; while true, stopRecord keeps the record thread alive and the
     * loop writes processed audio to the AudioTrack.
     */
    private boolean playbackEnabled;
    private AudioRouter audioManager = null;
    private int minRecordBufferSize;
    /**
     * Read buffers come from these pools and are allocated when a pool returns null;
     * releaseRecordBuffer and releasePlayBuffer let the listener give sent arrays back.
     */
    final static Pools2.Pool<byte[]> recordBufferPool;
    final static Pools2.Pool<byte[]> playBufferPool;
    /**
     * Static, so every DeviceManager shares these two loopers; a running record loop occupies the
     * audio_source thread until it stops.
     */
    private static final HandlerThread audioSourceThread = new HandlerThread("audio_source");
    private static final HandlerThread audioPlayerThread = new HandlerThread("audio_player");
    boolean backgroundAudio;
    /**
     * Only the record loop uses these three work buffers; each iteration takes a fresh readBuffer,
     * so an array already handed to the listener is not overwritten by a later read.
     */
    private byte[] readBuffer;
    private boolean deviceReady = false;
    private byte[] processedAudio;
    private byte[] mixedAudio;
    byte[] pendingBuffer;

    static {
        //build buffer pools
        audioSourceThread.start();//start audio thread
        audioPlayerThread.start();
        recordBufferPool = new Pools2.Pool<>(16);
        playBufferPool = new Pools2.Pool<>(8);
    }

    /**
     * Creates the camera wrapper through CameraFactory and starts the audio router with false; no
     * renderer exists until startPreview.
     */
    public DeviceManager(Context cxt, DeviceCallback encoderListener) {
        this.encoderListener = encoderListener;
        context = cxt;
        ptsTracker = new PtsTracker();
        audioMixer = new AudioBuffer();
        cameraKit = CameraFactory.create();
        initAudioManager(false);
    }

    private void updateSpeakerState() {
        // Runs from the router callback and treats the speaker as in use whenever the router lists
        // SPEAKER_PHONE among its devices.
        usingSpeakers = audioManager.getAudioDevices().contains(AudioRouter.AudioDevice.SPEAKER_PHONE);
        Log.d("YfDeviceManager", "mUsingSpeakers:" + usingSpeakers);
    }

    /**
     * Creates the renderer and connects it to the view; setProcessor and the camera callbacks use
     * the renderer without a null check, so this must come first.
     */
    public void startPreview(GLSurfaceView view) {
        glView = view;
        // GLSurfaceView requires the client version to be set before setRenderer.
        glView.setEGLContextClientVersion(2);
        renderer = new PboRenderer(this); //this receives the rendered frames
        glView.setRenderer(renderer);
        // Frames are drawn only when a render is requested; the requestRender call after it asks
        // for the first draw.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//draw only if there is data
        glView.requestRender();
        renderer.attachView(glView);
        // Camera events are routed only from this point, after the renderer they update exists.
        cameraKit.setCameraListener(cameraCallback);
    }

    public void setFrameListener(CameraStateListener frameListener) {
        this.frameListener = frameListener;
    }

    public void startCameraCallback() {
        if (cameraKit != null) {
            // Forwards each preview buffer with the size the camera currently reports; params is
            // null if neither configureCamera nor startRecord has run.
            cameraKit.setPreviewCallback(new CameraManager.CameraPreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (frameListener != null) {
                        frameListener.onPreviewFrame(data,
                                cameraKit.getCurrentPreviewSize()[0],
                                cameraKit.getCurrentPreviewSize()[1]);
                    }
                }
            }, params);
        }
    }

    public void addCameraBuffer(byte[] buffer) {
        if (cameraKit != null) {
            cameraKit.addBuffer(buffer);
        }
    }

    /**
     * Dereferences renderer directly, so calling this before startPreview throws.
     */
    public void setProcessor(FrameProcessor processor) {
        renderer.setProcessor(processor);
    }

    /**
     * Recreates the audio router and reads whether the speaker is in use.
     *
     * @param enable passed on to the audio router when it starts
     */
    private void initAudioManager(boolean enable) {
        // Releases any earlier router so at most one is open at a time.
        if (audioManager != null)
            audioManager.close();

        // The callback keeps usingSpeakers in step as the router's device list changes.
        audioManager = AudioRouter.create(context, new Runnable() {
            public void run() {
                updateSpeakerState();
            }
        });
        Log.d("YfDeviceManager", "Initializing the audio manager...");

        audioManager.start(enable);
        // Read at once as well, because the callback may not fire until the device list changes.
        usingSpeakers = audioManager.getAudioDevices().contains(AudioRouter.AudioDevice.SPEAKER_PHONE);
    }

    /**
     * Resets counters and timestamps, starts microphone capture when needed and tells the renderer
     * to record; returns false only when there is no camera and the stream type is not 2.
     */
    public boolean startRecord(final Params params) {
        this.params = params;
        pendingBuffer = null;
        frameCount = 0;
        sampleCount = 0;
        // Stream type 2 may record without a camera.
        if (cameraKit == null && this.params.getStreamType() != 2) {
            Log.w("YfDeviceManager", "can't start record, camera is not init.");
            return false;
        }
        Log.d("YfDeviceManager", "mUsingSpeakers:" + usingSpeakers);
        ptsTracker.reset();

        // Stream type 1 and setMixConfig(true) both skip the microphone thread.
        if (this.params.getStreamType() != 1 && !mixAudio) {
            startRecordThread();
        }

        setRecordingState(true);
        // For stream type 2 audio passes at once; otherwise sendAudioData lets only the first
        // chunk through until onVideoFrame sets this.
        videoStarted = this.params.getStreamType() == 2;
        audioRendering = false;
        waitingForFirstFrame = true;
        recording = true;
        return true;
    }

    /**
     * a thread to collect audio data
     */
    public void startRecordThread() {
        // A second call while a thread exists does nothing; AudioRecordThread.start clears
        // recordThread on failure so a later call can retry.
        if (recordThread == null) {
            recordThread = new AudioRecordThread(audioSourceThread.getLooper());
            recordThread.start(params);
        }
    }

    public void startPlayThread() {
        if (playThread == null) {
            playThread = new AudioPlayThread(audioPlayerThread.getLooper());
            playThread.start(params);
        }
    }

    /**
     * when camera size is changed should reconfigure camera.
     *
     * @param restart is at recording status.
     */
    public boolean reconfigureCamera(boolean restart, Params params) {
        // The result of continueRecord is ignored; true means only that the camera accepted the
        // new params.
        if (cameraKit.reconfigure(params) == true) {
            if (restart) {
                continueRecord();
            }
            return true;
        }
        return false;
    }

    public void setFlash(boolean enable) {
        if (cameraKit != null) {
            cameraKit.setFlash(enable);
        }
    }

    public boolean isCameraOpen() {
        return cameraKit != null ? cameraKit.isOpen() : false;
    }

    /**
     * reconfigure params
     */
    public void resetParams(Params params) {
        if (renderer != null) {
            Log.d("YfDeviceManager", "reset params:" + params.getFrameBitRate());
            renderer.updateParams(params);
        }
    }

    /**
     * stop pushing data to surface and stop the audio recording.
     */
    public void stopRecord() {
        // The router is closed here but resetAudioSource below opens a new one, so after a full
        // stop a router is still running.
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
        // Nothing more is done when the camera is absent or stopped, unless the stream type is 2,
        // which records without a camera.
        if ((cameraKit == null || cameraKit.isStopped()) && (params == null || params.getStreamType() != 2)) {
            Log.d("YfDeviceManager", "camera is not open, no need stop record.");
            return;
        }

        // Returns to the default source and clears mixing and background state; a changed source
        // restarts the record thread before the stop below.
        resetAudioSource();
        setRecordingState(false);

        // With playback on, the microphone thread keeps feeding the echo processing after
        // recording stops.
        if (!playbackEnabled) {
            stopRecordThread();
        }
        recording = false;
        videoStarted = false;
        ptsTracker.stop();
    }

    private void setRecordingState(boolean record) {
        if (renderer != null) {
            renderer.setRecording(record);
        }
    }

    /**
     * request audio thread to quit and no longer generates audio data
     */
    private void stopRecordThread() {
        Log.d("YfDeviceManager", "stop audio recorder");
        if (recordThread != null) {
            recordThread.stop();
            recordThread = null;
        }
    }

    /**
     * request to quit and no longer play audio
     */
    private void stopPlayThread() {
        Log.d("YfDeviceManager", "stop audio play");
        if (playThread != null) {
            playThread.stop();
            playThread = null;
        }
    }

    public boolean addFilter(BaseFilter filter) {
        if (renderer != null) {
            renderer.addFilter(filter);
        }
        // Reports the EncoderEnv flag whether or not a renderer existed to take the filter.
        return EncoderEnv.enabled;
    }

    public boolean removeFilter(int type) {
        if (renderer != null) {
            renderer.removeFilter(type);
        }
        return true;
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    /**
     * continue to recording at case camera status(switch front-facing and rear-facing etc.)
     */
    public boolean continueRecord() {
        Log.d("YfDeviceManager", "continueRecord.!!!");
        boolean result = false;
        if (cameraKit == null) {
            Log.w("YfDeviceManager", "can't continue record, camera is not init.");
        } else if (recording != true) {
            Log.w("YfDeviceManager", "state error.");
        } else {
            setRecordingState(true);
            result = true;
        }
        return result;
    }

    public void destroy() {
        stopRecord();
        // stopRecord leaves the play thread (and the record thread while playback is on) running
        // and recreates the audio router for a later session; after destroy none is used again.
        stopPlayThread();
        stopRecordThread();
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
        // The camera is closed only if it reports ready.
        if (isCameraReady()) {
            cameraKit.close();
        }
        if (renderer != null) {
            renderer.destroy();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public int getCameraWidth() {
        return cameraKit != null ? cameraKit.getCameraWidth() : 0;
    }

    public int getCameraHeight() {
        return cameraKit != null ? cameraKit.getCameraHeight() : 0;
    }

    public boolean isFrontCamera() {
        return cameraKit.isFrontCamera();
    }

    public boolean isFlashOn() {
        return cameraKit.isFlashOn();
    }

    public boolean setAutoFocus(boolean autoFocus) {
        return cameraKit.setAutoFocus(autoFocus);
    }

    public boolean isZoomSupported() {
        return cameraKit.isZoomSupported();
    }

    public boolean setFocusArea(Rect place) {
        return cameraKit.setFocusArea(place);
    }

    public boolean setZoom(int factor) {
        return cameraKit.setZoom(factor);
    }

    public boolean setExposure(int level) {
        return cameraKit.setExposure(level);
    }

    public int[] getPreviewSize() {
        return cameraKit.getPreviewSize();
    }

    public void resumeCameraPreview() {
        if (renderer != null) {
            renderer.initBuffers();
        }
    }

    public void pause() {
        if (renderer != null) {
            renderer.setRecording(false);
        }
    }

    public void setFrameRate(int frameRate) {
        if (params != null) {
            params.setFrameRate(frameRate);
            resetParams(params);
        }
    }

    public void setDefaultCamera(boolean frontCamera) {
        // Camera id 1 is used for the front camera and 0 for the back one, as in switchCamera.
        cameraKit.setCameraId(frontCamera ? 1 : 0);
    }

    public boolean switchCamera(boolean restart, Params params) {
        // Toggles between ids 1 and 0; when setCameraId fails, short-circuit evaluation skips the
        // reconfigure and false is returned.
        return cameraKit.setCameraId(cameraKit.isFrontCamera() ? 0 : 1) && reconfigureCamera(restart, params);
    }

    /**
     * configure camera parameters.
     */
    public boolean configureCamera(Params params) {
        this.params = params;
        return cameraKit.configure(params);
    }

    public void startSecondAudio() {
        // Sets the flag first so the record thread restarted by setAudioSource already takes the
        // background path.
        backgroundAudio = true;
        initAudioManager(true);
        setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        startMixing();
    }

    public void resetAudioSource() {
        initAudioManager(false);
        setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        setMixAudio(false);
        backgroundAudio = false;
    }

    private void setAudioSource(int audioSource) {
        // The AudioRecord reads its source from params when it is created, so a change takes
        // effect only by stopping and restarting the thread; an equal source leaves it running.
        // params must already be set.
        if (params.getAudioSource() != audioSource) {
            stopRecordThread();
            params.setAudioSource(audioSource);
            startRecordThread();
        }
    }

    private void startMixing() {
        audioMixer.clear();
    }

    private void stopMixing() {
        Log.d("YfDeviceManager", "stopSecondAudioThread,enable mix audio:" + mixAudio);
        if (mixAudio) {
            // Leftover mixer bytes are sent before release so the tail is not lost.
            byte[] data = audioMixer.drain();
            if (data != null && data.length > 0) {
                sendAudioData(data, data.length);
                Log.e("YfDeviceManager", "clear rest data:" + data.length);
            }
        }
        audioMixer.release();
    }

    /**
     * 后台音乐
     */
    public void pushAudio(byte[] buffer, int realSize) {
        // Data is dropped unless background, mix or playback audio is active.
        if (backgroundAudio || mixingEnabled
                || playbackEnabled) {
            audioMixer.write(buffer, realSize);
        }
    }

    public void setMixConfig(boolean enable, MixAudioConfig config){
        mixAudio = enable;
        if(mixAudio){
            startMixing();
        }
    }

    public void queueMixAudio(byte[] data, int realSize) {
        audioMixer.write(data, realSize);
        // Strictly more than 4096 must be buffered: with 10000 bytes two chunks are sent and 1808
        // stay; exactly 4096 stays too.
        while (audioMixer.available() > bufferSize) {
            byte[] mixedAudio = audioMixer.read(bufferSize, true);
            sendAudioData(mixedAudio, bufferSize);
        }
    }

    public boolean setCameraId(int cameraId) {
        return cameraKit.setCameraId(cameraId);
    }

    public boolean isCameraReady() {
        return cameraKit != null && cameraKit.isReady();
    }

    public void releaseRecordBuffer(byte[] buffer) {
        recordBufferPool.put(buffer);
    }

    public void releasePlayBuffer(byte[] buffer) {
        playBufferPool.put(buffer);
    }

    /**
     * after the audio mixed the background audio data, play background audio data.
     */
    public void setUsingBackgroundAudio(boolean enable) {
        Log.d("YfDeviceManager", "mUsingSpeakers: " + usingSpeakers);
        //if audio mixed enabled then avoid disabling audio play and record threads.
        if (!mixingEnabled && !backgroundAudio) {
            if (enable) {
                startPlayThread();
                startRecordThread();
                startMixing();
            } else {
                stopPlayThread();
                // A recording session still needs the microphone, so the record thread is kept.
                if (isRecording() != true) {
                    stopRecordThread();
                }
                stopMixing();
            }
        }
        playbackEnabled = enable;
    }

    public boolean isMixAudio() {
        return mixingEnabled;
    }

    public void setMixAudio(boolean enable) {
        // With playback on, the mixer and threads belong to setUsingBackgroundAudio, so only the
        // source and flag change.
        if (!playbackEnabled) {
            if (enable) {
                initAudioManager(true);
                startMixing();
            } else {
                stopMixing();
            }
        }
        // VOICE_COMMUNICATION while mixing and DEFAULT otherwise; setAudioSource restarts capture
        // only when this differs from the current source.
        setAudioSource(enable ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.DEFAULT);
        mixingEnabled = enable;
    }

    /**
     * Reads microphone PCM on the audio_source looper: start builds and starts the AudioRecord and
     * posts itself, run loops until stop clears running, and stop releases the recorder.
     */
    final class AudioRecordThread extends Handler implements Runnable {
        private AudioRecord audioRecord;
        private volatile boolean running;
        private Audioproc audioProc;
        AudioBuffer.Segment chunk;

        public AudioRecordThread(Looper looper) {
            super(looper);
        }

        public void start(final Params params) {
            Log.d("YfDeviceManager", "AudioSource begin");
            // A thread already running is not started twice.
            if (running) {
                return;
            }
            // Any failure while creating or starting the recorder is logged and the recorder
            // released; running stays false, the loop is never posted and recordThread is cleared
            // so a later startRecordThread tries again.
            try {
                audioRecord = createAudioRecord(params);

                //Echo Canceler
                if(EncoderEnv.isAECAvailable()) {
                    // Each platform effect reported as available is created for this session and
                    // then turned off; one whose create returns null is skipped.
                    AcousticEchoCanceler aec = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                    if (aec != null) {
                        Log.d("YfDeviceManager", "aec:" + aec.getEnabled());
                        if (aec.setEnabled(false) == AudioEffect.SUCCESS) {
                            Log.d("YfDeviceManager", "aec-->success");
                        }
                    }
                }else{
                    Log.d("YfDeviceManager", "isAECAailable:false");
                }

                // Noise Suppression
                if(EncoderEnv.isNSAvailable()) {
                    NoiseSuppressor ns = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                    if (ns != null) {
                        Log.d("YfDeviceManager", "ns:" + ns.getEnabled());
                        if (ns.setEnabled(false) == AudioEffect.SUCCESS) {
                            android.util.Log.d("TAG", "ns-->success");
                        }
                    }
                }else{
                    Log.d("YfDeviceManager", "isNSAvailable:false");
                }

                //Automatic Gain Control
                if(EncoderEnv.isAGCAvailable()) {
                    AutomaticGainControl agc = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                    if (agc != null) {
                        Log.d("YfDeviceManager", "agc:" + agc.getEnabled());
                        if (agc.setEnabled(false) == AudioEffect.SUCCESS) {
                            android.util.Log.d("TAG", "agc-->success");
                        }
                    }
                }else{
                    Log.d("YfDeviceManager", "isAGCAvailable:false");
                }

                audioRecord.startRecording(); //start listening AudioRecord
                // Must be set before the post, since run loops only while it is true.
                running = true;
                post(this);
            } catch (Throwable e) {
                e.printStackTrace();
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                recordThread = null;
            }
        }

        public void stop() {
            // A thread whose start failed never set running, so stopping it does nothing.
            if (running == false) {
                return;
            }
            // Drops the posted run if it has not begun; a loop that is already running ends once
            // running is false.
            removeCallbacksAndMessages(null);
            try {
                audioRecord.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            audioRecord = null;
            running = false;
        }

        @Override
        public void run() {
            // Held in a local so the loop keeps its recorder even after stop sets the field to
            // null.
            AudioRecord record = audioRecord;
            if (record == null) {
                return;
            }

            try {
                while (running) {
                    // A new buffer each iteration; arrays sent earlier are left to the listener
                    // until released.
                    readBuffer = recordBufferPool.get();
                    if (readBuffer == null) {
                        readBuffer = new byte[960];
                    }
                    // 960 bytes per read, which at 48000 Hz, mono, 16-bit is 10 ms; a result of
                    // zero or less sends nothing.
                    int realSize = record.read(readBuffer, 0, 960);
                    if (realSize > 0) {
                        //plain microphone input goes straight to the encoder
                        if (!backgroundAudio && !mixingEnabled
                                && (!playbackEnabled || usingSpeakers)) {
                            sendAudioData(readBuffer, realSize);

                        } else {
                            processedAudio = playBufferPool.get();
                            if (processedAudio == null) {
                                processedAudio = new byte[realSize];
                            }

                            // Mixer data is processed only when more than one read's worth is
                            // buffered; otherwise the microphone is passed through unchanged.
                            if (audioMixer.available() > realSize) {
                                if (audioProc == null) {
                                    // Created lazily on the first mixed read and released after
                                    // the loop ends.
                                    audioProc = new Audioproc(1, 0, 1, 0, processMode, 0, 1, 480, 48000, 1);
                                }
                                chunk = audioMixer.peek();
                                //audio process
                                if (audioProc.process(readBuffer, chunk.data, processedAudio, 0, chunk.length, 0, 480, new int[1]) != 0) {
                                    Log.e("YfDeviceManager", "Audio process error");
                                }

                                // Read once: stopPlayThread may null the track on another thread.
                                AudioTrack track = audioTrack;
                                if (track != null && playbackEnabled) {
                                    track.write(processedAudio, 0, processedAudio.length);
                                }

                                // With background music on headphones, the music chunk is mixed
                                // into what gets sent; on the speaker the microphone already picks
                                // it up.
                                if (backgroundAudio && !usingSpeakers) {
                                    mixedAudio = recordBufferPool.get();
                                    if (mixedAudio == null) {
                                        mixedAudio = new byte[realSize];
                                    }
                                    RecorderJni.MixPcm(processedAudio, chunk.data, chunk.length, mixedAudio);
                                }
                                // Drops the chunk just used and then consumes one read's length
                                // from the mixer.
                                audioMixer.reset();
                                audioMixer.consume(realSize);
                            } else {
                                //no music, only input
                                processedAudio = ByteUtils.copyRange(readBuffer, 0, realSize);
                                // Nothing to mix: with headphones the main send is this read's
                                // microphone audio, as with the speaker.
                                mixedAudio = readBuffer;
                            }

                            // In plain headphone playback, processed audio is fed back into the
                            // mixer so the next reads have a reference to process against.
                            if (playbackEnabled && !usingSpeakers && audioTrack != null
                                    && !backgroundAudio && !mixingEnabled) {
                                Log.e("YfDeviceManager", "on audio data available while audio playback for aec");
                                byte[] echoBuffer = processedAudio.clone();
                                pushAudio(echoBuffer.clone(), echoBuffer.length);
                            }
                            if (processedAudio == null) {
                                processedAudio = new byte[realSize];
                            }
                            if(mixedAudio == null){
                                mixedAudio = new byte[realSize];
                            }
                            // Background audio on the speaker sends the raw microphone, on
                            // headphones the mix; either way processedAudio goes out as second
                            // audio with the timestamp of that send.
                            if (backgroundAudio) {
                                if (usingSpeakers) {
                                    onSecondAudioData(processedAudio, realSize, sendAudioData(readBuffer, realSize));
                                } else {
                                    onSecondAudioData(processedAudio, realSize, sendAudioData(mixedAudio, realSize));
                                }
                            } else if (mixingEnabled || playbackEnabled) {
                                sendAudioData(processedAudio, realSize);
                            }
                        }
                    }
                    Thread.yield();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                audioMixer.reset();
            }

            if (audioProc != null) {
                audioProc.release();
                audioProc = null;
            }

            Log.i("YfDeviceManager", "read audio data finished");
        }

        private AudioRecord createAudioRecord(final Params params) {
            // Ten milliseconds of 2-byte samples: 48000 Hz mono gives 1 × 2 × 480 = 960 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(params.getAudioChannelCount()
                    * 2 * (params.getAudioSampleRate() / 100));

            minRecordBufferSize = android.media.AudioRecord.getMinBufferSize(params.getAudioSampleRate(),
                    params.getAudioChannel(), params.getAudioFormat());
            // Twice the platform minimum, but never less than the 10 ms size.
            int bufferSize = Math.max(minRecordBufferSize * 2, buffer.capacity());
            AudioRecord record = new AudioRecord(params.getAudioSource(),
                    params.getAudioSampleRate(), params.getAudioChannel(),
                    params.getAudioFormat(), bufferSize);
            return record;
        }
    }

    /**
     * Owns the playback AudioTrack: start creates it and posts play to the audio_player looper,
     * and the record loop writes to it while playbackEnabled is set.
     */
    private class AudioPlayThread extends Handler implements Runnable {

        public AudioPlayThread(Looper looper) {
            super(looper);
        }

        void start(final Params params) {
            int minBufferSize = AudioTrack.getMinBufferSize(params.getAudioSampleRate(),
                    4, params.getAudioFormat());

            // The track goes in the shared audioTrack field, where the record loop finds it, and
            // uses twice the minimum buffer in streaming mode.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, params.getAudioSampleRate(),
                    AudioFormat.CHANNEL_OUT_MONO, params.getAudioFormat(),
                    minBufferSize * 2, AudioTrack.MODE_STREAM);
            playing = true;
            post(this);
        }

        @Override
        public void run() {
            Log.d("YfDeviceManager", "----play audio---start");
            audioTrack.play();
        }

        void stop() {
            if (playing == true) {
                // Cancels a play that was posted but has not run; the track is then stopped,
                // released and cleared so the record loop stops writing to it.
                removeCallbacksAndMessages(null);
                try {
                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                playing = false;
            }
        }
    }

    /**
     * Keeps the renderer in step with camera switches and closes and passes them to the frame
     * listener; switching sets the preview up again with the current params.
     */
    private final CameraManager.CameraListener cameraCallback = new CameraManager.CameraListener() {
        @Override
        public void onCameraSwitched(CameraManager camera, boolean front) {
            renderer.onCameraChanged(front, false, camera.isOpen());
            renderer.setupPreview(camera, params);
            if (frameListener != null) {
                if (front) {
                    frameListener.onSwitchToFront();
                } else {
                    frameListener.onSwitchToBack();
                }
            }
        }

        @Override
        public void onCameraClosed() {
            // Recording to the renderer stops before the closed state is applied.
            renderer.setRecording(false);
            renderer.onCameraChanged(false, true, false);
            if (frameListener != null) {
                frameListener.onCameraClosed();
            }
        }

        @Override
        public void onCameraError(int errorCode) {
            Log.d("YfDeviceManager", "camera error:" + errorCode);
        }
    };

    /**
     * Updates usingSpeakers from wired headset plugs, the becoming-noisy broadcast and Bluetooth
     * headset profile changes.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String receiverAction = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(receiverAction)) {
                if (intent.hasExtra("state")) {
                    // A state of 0 means unplugged and 1 plugged; other values, or a missing
                    // extra, leave the flag unchanged.
                    if (intent.getIntExtra("state", 0) == 0) {
                        Log.d("YfDeviceManager", "headset is now disconnected");
                        usingSpeakers = true;

                    } else if (intent.getIntExtra("state", 0) == 1) {
                        Log.d("YfDeviceManager", " headset is now connected");
                        usingSpeakers = false;

                    }
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(receiverAction)) {
                Log.d("YfDeviceManager", "using speaker");
                usingSpeakers = true;
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(receiverAction)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Reads the profile state from the default adapter instead of the intent; states
                // other than connected or disconnected change nothing.
                if (BluetoothHeadset.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    Log.d("YfDeviceManager", "bluetooth headset is now connected");
                    usingSpeakers = false;
                } else if (BluetoothHeadset.STATE_DISCONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    Log.d("YfDeviceManager", "bluetooth headset is now disconnected");
                    usingSpeakers = true;
                }
            }
        }
    };

    /**
     * Reset by startRecord.
     */
    int frameCount = 0;
    int sampleCount = 0;

    /**
     * Hands audio data to the encoder listener.
     *
     * @return the timestamp given to the data, or 0 if nothing was sent
     */
    long sendAudioData(byte[] data, int length) {
        long sentTime = 0;
        if(data != null) {
            PtsTracker.initAudio((float) length);
            // First chunk after startRecord: waitingForAudio is true, so it is sent and the flag
            // cleared; later chunks need videoStarted, so until the first video frame they return
            // 0 unsent.
            if (recording && (videoStarted || waitingForAudio)) {
                audioRendering = true;
                waitingForAudio = false;
                sentTime = ptsTracker.nextAudioTimestamp();
                encoderListener.onAudioOrigData(data,length, sentTime);
            }
        }
        return sentTime;
    }

    /**
     * Marks the input audio as started, so video frames are passed on.
     */
    public void notifyAudioRendering() {
        Log.d("YfDeviceManager", "notify input audio start rendering");
        audioRendering = true;
        waitingForAudio = false;
    }

    public final void setClockSource(ClockSource clockSource) {
        ptsTracker.setClockSource(clockSource);
    }

    public final void setTimestampSource(TimestampSource timestamps) {
        ptsTracker.setTimestampSource(timestamps);
    }

    void onSecondAudioData(byte[] audio, int nbSamples, long sentTime) {
        if (recording) {
            encoderListener.onSecondAudioData(audio, nbSamples, sentTime);
        }
    }

    /**
     * Stamps and forwards a rendered frame, firing onFirstVideoFrameAvailable on the first frame
     * of a recording.
     */
    private void onVideoFrame(byte[] frame,int width,int height,int length, long sentTime) {
        if (recording) {
            if (!videoStarted) {
                videoStarted = true;
                Log.d("YfDeviceManager", "onFirstVideoFrameAvailable");
                encoderListener.onFirstVideoFrameAvailable();
            }
            // Frames are held back until audio has been sent once or notifyAudioRendering is
            // called.
            if (!waitingForAudio || audioRendering) {
                // Frame timestamps come from ptsTracker; the timestamp passed in from the renderer
                // is not used here.
                lastTimestamp = ptsTracker.nextVideoTimestamp();
                encoderListener.onVideoOrigData(frame,width,height,length,lastTimestamp);
                if (waitingForFirstFrame) {
                    waitingForFirstFrame = false;
                    encoderListener.onFirstVideoFrameSent(lastTimestamp);
                }
            }
        }
    }

    @Override
    public void onDrawFinished(long timestamp) {
        encoderListener.onSurfaceFrameAvailable(timestamp);
    }


    @Override
    public void onFrame(byte[] frame, int width, int height, long timestamp) {
        // The whole array length is passed as the frame length.
        onVideoFrame(frame, width, height, frame.length, timestamp);
    }

    public long getLastTimestamp(){
        return lastTimestamp;
    }

    /**
     * set up timestamp
     * @param lastTimestamp previous timestamp
     */
    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
        // Also seeds ptsTracker, so later timestamps continue from this base.
        ptsTracker.setBaseTimestamp(lastTimestamp);
    }

    /**
     * save current bitmap
     */
    public void savePicture(File dst, YfEncoderKit.OnPictureSaveListener listener,Context context) {
        if (renderer != null) {
            // Capture runs through the renderer; without startPreview nothing is saved and the
            // listener is not called.
            renderer.captureBitmap(new PictureSaveTask(dst, listener, context));
        }
    }
}
