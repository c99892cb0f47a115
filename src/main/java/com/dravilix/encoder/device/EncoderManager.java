/*
 * Runs audio and video encoding for a capture pipeline, with an optional second audio encoder, and
 * gives each encoder its own HandlerThread. start builds a FrameProcessManager from Params plus
 * the stored overlay size and logo. It then starts audio unless the stream type is 1 and video
 * unless the stream type is 2. Callers queue raw buffers, and each buffer is posted as a task that
 * calls offer on its encoder from that encoder's thread. Encoded output and buffer recycling go
 * back through EncoderCallback. reconfigure either changes the bitrate in place or does a full
 * release followed by start.
 */
package com.dravilix.encoder.device;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.valrirel.fangyan.core.shooting.jni.AvcSoftEncoder;
import com.dravilix.encoder.codec.AudioEncoder;
import com.dravilix.encoder.codec.BaseEncoder;
import com.dravilix.encoder.codec.VideoEncoder;
import com.dravilix.encoder.codec.callback.AudioEncoderCallback;
import com.dravilix.encoder.codec.callback.VideoEncoderCallback;
import com.dravilix.encoder.entity.EncoderConfig;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.entity.YfLogo;
import com.dravilix.encoder.callback.EncoderCallback;
import com.dravilix.encoder.utils.EncoderEnv;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.widget.MixAudioConfig;

public class EncoderManager {


	private HandlerThread videoThread;
	private HandlerThread secondThread;
	private Handler videoHandler;
	private Handler secondHandler;

	private HandlerThread audioThread;
	private Handler audioHandler;
	private BaseEncoder videoEncoder;
	private BaseEncoder audioEncoder;
	/**
	 * The fps limits are cached so reconfigure can reapply them to a newly built encoder after a
	 * restart.
	 */
	private int maxFps = 30;
	private int minFps = 15;
	private BaseEncoder secondAudioEncoder;
	private EncoderCallback encodeListener;
	/**
	 * The drop and insert flags are cached for the same reason as the fps limits.
	 */
	private boolean dropFrames;
	private boolean insertFrames;
	private FrameProcessManager frameProcessor;
	/**
	 * Overlay size is kept here because setSize may be called before start, when no
	 * FrameProcessManager exists yet.
	 */
	private int width;
	private int height;
	/**
	 * Holds the most recently processed video frame; each posted task keeps its own reference, so
	 * overwriting this field does not change tasks already queued.
	 */
	private byte[] frameBuffer;
	private YfLogo config;
	private MixAudioConfig audioSettings;
	/**
	 * When true, startAudioEncoder overwrites the caller's Params with audioSettings, which must
	 * then be non-null.
	 */
	private boolean useCustomAudio;

	public EncoderManager(EncoderCallback listener) {
		this.encodeListener = listener;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean start(Params params) {
		// Each start replaces the processor, so the overlay size and logo are reapplied from the
		// stored fields.
		frameProcessor = new FrameProcessManager(params);
		frameProcessor.setOverlayPosition(width, height);
		if (config != null) {
			frameProcessor.setOverlay(config);
		}

		// stream type 1 carries no audio, stream type 2 carries no video
		if (params.getStreamType() != 1) {
			startAudioEncoder(params);
		}

		if (params.getStreamType() != 2) {
			startVideoEncoder(params);
		}

		return true;
	}

	private void startVideoEncoder(Params params) {
		videoThread = new HandlerThread("video_encoder", Process.THREAD_PRIORITY_AUDIO);
		videoThread.start();
		videoHandler = new Handler(videoThread.getLooper());

		VideoEncoderCallback callback = new VideoEncoderCallback() {
			@Override
			public void recycle(byte[] data) {
				encodeListener.recycleVideoData(data);
			}

			@Override
			public boolean onEncode(int type, int flag, byte[] data, long timestamp, long pts) {
				return encodeListener.onVideoEncode(type, flag, data, timestamp, pts);
			}
		};

		// Mode 0 selects the hardware VideoEncoder and any other value selects AvcSoftEncoder;
		// both report through the same callback.
		if (params.getEncoderMode() == 0) {
			Log.d("YfEncoderManager2", "start hard encoder");
			videoEncoder = new VideoEncoder(createConfig(true, params), callback);
		} else {
			Log.d("YfEncoderManager2", "start sw encoder");
			videoEncoder = new AvcSoftEncoder(createConfig(true, params), callback);
		}

		videoHandler.removeCallbacksAndMessages(null);
		videoEncoder.initCodec();
	}

	private void startAudioEncoder(Params params) {
		audioThread = new HandlerThread("audio_encoder", Process.THREAD_PRIORITY_AUDIO);
		audioThread.start();
		audioHandler = new Handler(audioThread.getLooper());

		// This mutates the Params object itself, so a later restart with the same object keeps the
		// custom audio values.
		if(useCustomAudio){
			params.setAudioBitRate(audioSettings.getAudioBitRate());
			params.setAudioChannel(audioSettings.getAudioChannel());
			params.setAudioChannelCount(audioSettings.getAudioChannelCount());
			params.setAudioSampleRate(audioSettings.getAudioSampleRate());
		}

		audioEncoder = new AudioEncoder(createConfig(false, params), new AudioEncoderCallback() {
			@Override
			public void recycle(byte[] data) {
				encodeListener.recycleAudioData(data);
			}

			@Override
			public boolean onEncode(int type, int flag, byte[] data, long timestamp, long pts) {
				// The trailing 0 tags output from the primary audio encoder; the second encoder
				// passes 1.
				return encodeListener.onAudioEncode(type, flag, data, timestamp, pts, 0);
			}
		});
		audioHandler.removeCallbacksAndMessages(null);

		audioEncoder.initCodec();
	}

	private EncoderConfig createConfig(boolean isVideo, Params params) {
		// For video, the first dimension is frameWidth when landscape and frameHeight otherwise,
		// so a 1280x720 portrait frame yields 720 then 1280. The bitrate is multiplied by 1000, so
		// 800 becomes 800000.
		return isVideo ?
				EncoderConfig.create(params.getFrameMime(), params.isLive(),
						params.isEnableHEVC(),
						params.isUseInputSurface(),
						params.isLandscape() ? params.getFrameWidth() : params.getFrameHeight(),
						params.isLandscape() ? params.getFrameHeight() : params.getFrameWidth(),
						params.getFrameBitRate() * 1000, params.getFrameRate(), params.getFrameIInterval())
				: EncoderConfig.create(params.getAudioMime(), params.getAudioSampleRate(), params.getAudioProfile(),
						params.getAudioChannelCount(), params.getAudioBitRate());
	}

	public void reconfigure(Params params) {
		// On SDK 19 or later with the hardware encoder, only the bitrate changes and other Params
		// changes such as size are not applied. Every other case rebuilds the whole pipeline, and
		// the cached fps and frame flags are pushed into the new encoder.
		if(EncoderEnv.sdkVersion >= 19 && videoEncoder instanceof VideoEncoder){
			videoEncoder.resetBitrate(params.getFrameBitRate());
		}else{
			release();
			start(params);
			if(videoEncoder != null){
				videoEncoder.setMaxFPS(maxFps);
				videoEncoder.setMinFPS(minFps);
				videoEncoder.enableDropFrame(dropFrames);
				videoEncoder.enableInsertFrame(insertFrames);
			}
		}
	}

	/**
	 * The value is stored even without an encoder, so it takes effect after the next reconfigure
	 * restart.
	 */
	public void setDropFrame(boolean value) {
		dropFrames = value;
		if (this.videoEncoder != null) {
			videoEncoder.enableDropFrame(dropFrames);
		}
	}

	public void setMaxFps(int value) {
		this.maxFps = value;
		if (this.videoEncoder != null) {
			this.videoEncoder.setMaxFPS(value);
		}
	}

	public void setAudioSettings(boolean custom,MixAudioConfig config) {
		this.useCustomAudio = custom;
		this.audioSettings = config;
	}


	/**
	 * Unlike start, this ignores the stream type. It creates the encoder before its thread, and
	 * initCodec runs before the method returns true.
	 */
	public boolean startSecondAudioEncoder(final Params params) {
		secondAudioEncoder = new AudioEncoder(createConfig(false, params), new AudioEncoderCallback() {
			@Override
			public void recycle(byte[] data) {
				encodeListener.recycleSecondAudioData(data);
			}

			@Override
			public boolean onEncode(int type, int flag, byte[] data, long timestamp, long pts) {
				return encodeListener.onAudioEncode(type, flag, data, timestamp, pts, 1);
			}
		});

		secondThread = new HandlerThread("second_encoder", Process.THREAD_PRIORITY_AUDIO);
		secondThread.start();
		secondHandler = new Handler(secondThread.getLooper());
		secondAudioEncoder.initCodec();
		return true;
	}

	/**
	 * Tears down only the second audio path and the processor's second frame; the main audio and
	 * video encoders keep running.
	 */
	public void stop() {
		if(secondHandler != null){
			secondHandler.removeCallbacksAndMessages(null);
		}

		if(secondAudioEncoder != null){
			secondAudioEncoder.release();
		}

		if (secondThread != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				secondThread.quitSafely();
			} else {
				secondThread.quit();
			}
		}

		if (this.frameProcessor != null) {
			this.frameProcessor.clearSecondFrame();
		}
	}

	/**
	 * Applies the size at once when a processor exists and stores it for the processor that the
	 * next start creates.
	 */
	public void setSize(int width, int height){
		if(frameProcessor != null){
			frameProcessor.setOverlayPosition(width, height);
		}

		this.width = width;
		this.height = height;
	}

	/**
	 * Frames pushed before start are dropped, because frameProcessor is still null then.
	 */
	public void pushFrame(byte[] data, int width, int height) {
		if (this.frameProcessor != null) {
			frameProcessor.setSecondFrame(data, width, height);
		}
	}

	public boolean release() {
		// Pending tasks are cleared before any encoder is released, so no queued offer runs
		// against a released codec.
		if (audioHandler != null) {
			audioHandler.removeCallbacksAndMessages(null);
		}

		if (videoHandler != null) {
			videoHandler.removeCallbacksAndMessages(null);
		}

		if (secondHandler != null) {
			secondHandler.removeCallbacksAndMessages(null);
		}

		if(secondAudioEncoder != null){
			secondAudioEncoder.release();
		}

		if (videoEncoder != null) {
			videoEncoder.release();
		}

		if (audioEncoder != null) {
			audioEncoder.release();
		}

		// From API 18, quitSafely lets messages that are already due finish, while quit discards
		// them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			if (audioThread != null) {
				audioThread.quitSafely();
			}

			if (videoThread != null) {
				videoThread.quitSafely();
			}

			if (secondThread != null) {
				secondThread.quitSafely();
			}
		} else {
			if (audioThread != null) {
				audioThread.quit();
			}

			if (videoThread != null) {
				videoThread.quit();
			}

			if (secondThread != null) {
				secondThread.quit();
			}
		}

		return true;
	}

	public void queueAudioFrame(byte[] data, int size, long ts) {
		if (audioHandler != null) {
			// A delay of 0 behaves like post. The -1 values fill the width and height slots, which
			// audio does not use.
			audioHandler.postDelayed(new AudioFrameTask(data, -1, -1, size, ts), 0);
		}
	}

	public void queueSecondAudioFrame(byte[] data, int size, long ts) {
		if (secondHandler != null) {
			secondHandler.postDelayed(new SecondAudioFrameTask(data, -1, -1, size, ts), 0);
		}
	}

	public void queueVideoFrame(byte[] data, int width, int height, int size, long ts) {
		if (videoHandler != null) {
			// Frame processing runs on the caller's thread. The encoder is then given the
			// processed buffer's full length, and the size argument goes unused.
			frameBuffer = frameProcessor.processFrame(data, width, height);
			videoHandler.postDelayed(new VideoFrameTask(frameBuffer, width, height, frameBuffer.length, ts), 0);
		}
	}


	final class VideoFrameTask extends FrameTask {

		public VideoFrameTask(byte[] data, int width, int height, int size, long ts) {
			super(data, width, height, size, ts);
		}

		@Override
		public void run() {
			// The encoder field is read when the task runs, not when it is posted, so a restart
			// between the two sends the frame to the new encoder.
			if (videoEncoder != null) {
				videoEncoder.offer(data, size, timestamp);
			}
		}
	}

	final class SecondAudioFrameTask extends FrameTask{

		public SecondAudioFrameTask(byte[] data, int width, int height, int size, long ts) {
			super(data, width, height, size, ts);
		}

		@Override
		public void run() {
			if (secondAudioEncoder != null) {
				secondAudioEncoder.offer(data, size, timestamp);
			}
		}
	}

	final class AudioFrameTask extends FrameTask {


		public AudioFrameTask(byte[] data, int width, int height, int size, long ts) {
			super(data, width, height, size, ts);
		}

		@Override
		public void run() {
			if (audioEncoder != null) {
				audioEncoder.offer(data, size, timestamp);
			}
		}
	}

	/**
	 * Subclasses pass width and height, or -1 for audio, into offset and flags; the run methods
	 * read only data, size and timestamp.
	 */
	abstract class FrameTask implements Runnable {

		byte[] data;
		int offset;
		int flags;
		int size;
		long timestamp;

		public FrameTask(byte[] data, int offset, int flags, int length, long timeStamp) {
			this.data = data;
			this.size = length;
			this.timestamp = timeStamp;
			this.offset = offset;
			this.flags = flags;
		}
	}
}
