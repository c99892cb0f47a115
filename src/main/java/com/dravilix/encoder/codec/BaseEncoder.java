/*
 * Base for a MediaCodec audio or video encoder. The subclass chooses the track, builds the
 * MediaFormat, and receives encoded output and consumed input through hooks. initCodec creates,
 * configures and starts the codec. Each offer may drop or duplicate the frame, then, under a lock,
 * drains output without waiting and feeds one input buffer. release queues end-of-stream, drains
 * until the codec reports it, then stops and frees the codec. Frame dropping uses the FrameCounter
 * singleton's measured fps through a FrameDiscarder. Frame insertion triggers when the pts gap
 * exceeds one frame at the minimum fps.
 */
package com.dravilix.encoder.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.dravilix.encoder.codec.callback.BaseEncoderCallback;
import com.dravilix.encoder.entity.EncoderConfig;
import com.dravilix.encoder.framedrop.FrameDiscarder;
import com.dravilix.encoder.utils.CodecUtils;
import com.dravilix.encoder.utils.FrameCounter;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaCodec编码类，初始化编码器，处理编码数据
 */
public abstract class BaseEncoder {
	private static final String TAG = "YfBaseEncoder";
	private static final boolean VERBOSE = false; //需要打开详细打印的时候改成true

	protected MediaCodec mEncoder; //Mediacodec编码器
	protected EncoderConfig mParams; //编码参数
	protected ByteBuffer[] encoderInputBuffers; //输入Buff
	protected ByteBuffer[] encoderOutputBuffers; //输出Buff
	protected BaseEncoderCallback mEncoderCallback; //编码回调对象
	protected MediaFormat mFormat; //编码格式
	
	private MediaCodec.BufferInfo mBufferInfo; //该对象用来接受输出的Buff
	protected long lastDTS = -1; //上次编码完成的DTS
	protected long lastPTS = -1; //上次输入提交的pts
	protected boolean mOutputDone; //编码器输出数据已完成
	private ByteBuffer mEncodedData;	//当前编码好的buffer
	
	private int inputCount;
	private int outputCount;
	
	/**
	 * Shared by offerInternal and release, so the codec cannot be stopped while a frame is being
	 * fed or drained.
	 */
	private final byte[] mAudioLock = new byte[0]; //锁定对象
	private int mMaxFramesPerSec = 30;
	private int mMinFramesPerSec = 15;
	/**
	 * Gap above which a frame is inserted: 1,000,000/15 = 66,666 µs at the defaults.
	 */
	private int mMaxFrameCost = 1000 * 1000/mMinFramesPerSec;
	/**
	 * 1,000,000/30 = 33,333 µs at the defaults. It is recomputed by setMaxFPS.
	 */
	private int mMinFrameCost = 1000 * 1000/mMaxFramesPerSec;

	private FrameCounter mFrameCounter; //帧计数器，统计FPS
	/**
	 * Set by setMaxFPS so the discarder picks up the new rate on the next frame.
	 */
	private  boolean resetFrameDiscarder;
	private FrameDiscarder mFrameDiscarder; //视频帧丢弃器
	
	private boolean mEnableDropFrame;
	private boolean mEnableInsertFrame;
	
	public BaseEncoder(EncoderConfig yParams) {
		this.mParams = yParams;
		// Frame adjustment is off when the config disables it, and otherwise on only for video.
		// isVideoTrack runs inside the constructor, so subclass implementations must not rely on
		// their own instance fields.
		boolean enable = this.mParams.isFrameAdjustDisabled() ? false : isVideoTrack();
		mEnableDropFrame = enable;
		mEnableInsertFrame = enable;
		mFrameCounter = FrameCounter.getInstance();
	}

	/**
	 * 初始化编码器
	 */
	public void initCodec() {
		// Must run before offer or feedInputBuffer. Creation or configuration failure surfaces as
		// IllegalStateException.
		try {
			mEncoder = MediaCodec.createEncoderByType(isVideoTrack() ? mParams
					.getVideoMime() : mParams.getAudioMime());
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("create encoder failed", e);
		}
		mFormat = createMediaFormat(); //调用音视频实现类中的方法填充MediaFormat
		if (!configEncoder()) { //配置编码器
			throw new IllegalStateException("configure encoder failed");
		}
		// The hook runs after configure and before start, the only window in which the codec
		// accepts setup such as an input surface.
		beforeCodecStart(); //给运行编码器之前的机会
		mEncoder.start(); //启动编码器
		encoderInputBuffers = mEncoder.getInputBuffers(); //获取输入输出Buff队里
		encoderOutputBuffers = mEncoder.getOutputBuffers(); //获取输入输出Buff队里
		mBufferInfo = new MediaCodec.BufferInfo(); //创建一个BufferInfo用来接收输出数据
	}

	/**
	 * 配置编码器
	 */
	public boolean configEncoder() {
		// Reports failure as false rather than throwing, and initCodec turns that into an
		// exception.
		boolean ret = true;
		try {
			mEncoder.configure(mFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	public void offer(byte[] data, int length, long pts) {
		// Returns false only for a dropped frame, which dropOrInsertFrame has already recycled.
		if (dropOrInsertFrame(data, length, pts)) {
			offerInternal(data, length, pts);
		}
	}

	protected void offerInternal(byte[] data, int length, long pts) {
		synchronized (mAudioLock) {
			// Draining first frees output buffers before feedInputBuffer blocks waiting for an
			// input buffer.
			this.drainOutputBuffer(false);
			this.feedInputBuffer(data, length, pts, 0);
		}
	}
	
	/**
	 * Returns true to encode the frame normally. The discarder is only created once FrameCounter
	 * has a measured fps.
	 */
	protected boolean dropOrInsertFrame(byte[] data, int length, long pts) {
		if (mEnableDropFrame) {
			if (mFrameCounter.isReady()) {
				if (mFrameDiscarder == null) {
					mFrameDiscarder = new FrameDiscarder(mMaxFramesPerSec,
							mFrameCounter.getFps());
				}
				if (resetFrameDiscarder) {
					mFrameDiscarder.setFrameInfo(mMaxFramesPerSec,
							mFrameCounter.getFps());
					resetFrameDiscarder = false;
				}
			}
		}

		// The first frame, or the first after a feed failure, has lastPTS -1 and is never dropped
		// or duplicated.
		if (lastPTS != -1) {
			if (mEnableDropFrame && pts > lastPTS && mFrameDiscarder != null
					&& mFrameDiscarder.shouldDiscard()) {
				Log.w(TAG, "compactly pts:" + pts + "," + lastPTS + ","
						+ mMinFrameCost); //丢帧
				mEncoderCallback.recycle(data); //回收被丢帧的buff
				return false;
			} else if (mEnableInsertFrame
					&& (pts - lastPTS) > mMaxFrameCost) { // 插帧
				// Example: with lastPTS at 100,000 and pts at 200,000, the gap of 100,000 exceeds
				// 66,666. A copy of this frame is queued at 150,000, then the frame itself at
				// 200,000.
				Log.w(TAG, "sparse pts:" + pts + "," + lastPTS + ","
						+ mMaxFrameCost);
				
				//插一帧
				offerInternal(data, length, (lastPTS + pts) / 2);
				//正常发送
				return true;
			}
		}
		return true;
	}
	
	public void enableDropFrame(boolean enable) {
		mEnableDropFrame = enable;
	}
	
	public void enableInsertFrame(boolean enable) {
		mEnableInsertFrame = enable;
	}
	
	/**
	 * max must be non-zero or the division throws ArithmeticException.
	 */
	public void setMaxFPS(int max) {//丢帧频率高
		mMaxFramesPerSec = max;
		mMinFrameCost = 1000 * 1000/mMaxFramesPerSec;
		resetFrameDiscarder = true;
		Log.d(TAG, "set max fps:" + mMaxFramesPerSec + "," + mMinFrameCost);
	}
	
	/**
	 * For example, min 10 gives a 100,000 µs insertion threshold. The discarder is not reset
	 * because it only uses the max rate.
	 */
	public void setMinFPS(int min) {//插帧频率低
		mMinFramesPerSec = min;
		mMaxFrameCost = 1000 * 1000/mMinFramesPerSec;
		Log.d(TAG, "set max fps:" + mMinFramesPerSec + "," + mMaxFrameCost);
	}

	/**
	 * 将输入的数据提交给编码器进行编码
	 */
	public boolean feedInputBuffer(byte[] data, int length, long pts, int flag) {
		try {
			// Zero length queues an empty buffer carrying flag, which is how release sends
			// end-of-stream. This path returns before onInputBufferConsumed and is the only way to
			// get false.
			if (length == 0) {
				int inputBufferIndex = mEncoder.dequeueInputBuffer(-1);
				if (inputBufferIndex >= 0) {
					Log.e(TAG, "queue end of stream input buffer !");
					mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, flag);
					return true;
				} else {
					Log.e(TAG, "queue input buffer time out!");
					return false;
				}
			} else {
				if (length > 0) {
					int inputBufferIndex = mEncoder.dequeueInputBuffer(-1);
					if (inputBufferIndex >= 0) {
						final ByteBuffer buffer = encoderInputBuffers[inputBufferIndex];
						buffer.clear();
						final int inBuffCap = buffer.capacity();
						if (length <= inBuffCap) { // 如果length小于Buff容量，则直接送入Buff中
							buffer.put(data, 0, length);
							mEncoder.queueInputBuffer(inputBufferIndex, 0,
									length, pts, flag);
							inputCount++;
							// lastPTS advances only after a buffer has been queued.
							lastPTS = pts;
						} else { // 超出Buff容量的部分被截断
							Log.d(TAG, "inBuffCap:" + inBuffCap + ",length:"
									+ length);
							buffer.put(data, 0, inBuffCap);
							mEncoder.queueInputBuffer(inputBufferIndex,
									0, inBuffCap, pts, flag);
							inputCount++;
							lastPTS = pts;
							int byteCount = length - inBuffCap;
							int index = 0 + inBuffCap;
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Clearing lastPTS suspends drop and insert decisions until a frame is queued
			// successfully.
			lastPTS = -1;
		}
		// Called for every non-zero length, including negative lengths and failures where nothing
		// was queued.
		onInputBufferConsumed(data);
		
		return true;
	}
	
	public boolean isOutputDone(){
		return mOutputDone;
	}
	
	public void signalEndOfStream(){
	}

	public void resetBitrate(int bitrate) {}

	/**
	 * With signalEndOfStream false, returns at the first empty poll. With it true, keeps polling
	 * until the end-of-stream buffer arrives. Returns INFO_TRY_AGAIN_LATER normally, -1 after
	 * end-of-stream, or -10086 on an exception.
	 */
	@TargetApi(18)
	public int drainOutputBuffer(boolean signalEndOfStream) {
		try {
			int outputBufIndex;
			while (true) {
				outputBufIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0); 
				if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					if (!signalEndOfStream || this.mOutputDone) {
						if (signalEndOfStream) {
							Log.d(TAG, "handle end of stream");
						}
						break;
					}
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// Buffer arrays are refetched because the old indices no longer match after
					// this change.
					encoderOutputBuffers = mEncoder.getOutputBuffers();
				} else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					Log.d(TAG, "encoder output format changed: "
							+ mEncoder.getOutputFormat());
				} else if (outputBufIndex < 0) {
					Log.w(TAG,
							"unexpected result from encoder.dequeueOutputBuffer: "
									+ outputBufIndex);
				} else { 
					mEncodedData = encoderOutputBuffers[outputBufIndex];
					if (mEncodedData == null) {
						throw new RuntimeException("encoderOutputBuffer "
								+ outputBufIndex + " was null");
					}
					
					// Zero-size buffers, such as a bare end-of-stream marker, are released without
					// reaching the hook.
					if (mBufferInfo.size != 0) {
						// adjust the ByteBuffer values to match BufferInfo
						mEncodedData.position(mBufferInfo.offset);
						mEncodedData
								.limit(mBufferInfo.offset + mBufferInfo.size);
						onOutputBufferDrained(mEncodedData, mBufferInfo);
						// Records the presentation time of the last delivered output.
						this.lastDTS = mBufferInfo.presentationTimeUs;
						outputCount++;
					}
					

					// Released before the end-of-stream check, so that buffer is returned too.
					mEncoder.releaseOutputBuffer(outputBufIndex, false);
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						// End-of-stream that was not requested leaves mOutputDone false.
						if (!signalEndOfStream) {
							Log.w(TAG, "reached end of stream unexpectedly");
						} else {
							this.mOutputDone = signalEndOfStream;
						}
						outputBufIndex = -1;
						break;
					}
				}
			}
			return outputBufIndex;
		} catch (Exception retry) {
			Log.d(TAG, "drain output exception");
			retry.printStackTrace();
			lastDTS = -1;
			return -10086;
		}
	}

	/**
	 * 释放编码器所占用的资源
	 */
	@TargetApi(18)
	public void release() {
		Log.d(TAG, "releasing encoder objects");
		try {
			if (mEncoder != null) {
				synchronized (mAudioLock) {
					// Loops until the end-of-stream buffer is queued, then drains everything left.
					// A later call finds mEncoder null and does nothing.
					if (!mOutputDone) {
						while (!feedInputBuffer(null, 0, //结束输入
								lastPTS, //pts
								MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
						}
						drainOutputBuffer(true); //输出所有数据
					}
					// The finally block frees and nulls the codec even if stop throws.
					try {
						mEncoder.stop();
					} finally {
						mEncoder.release();
						mEncoder = null;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Probes HEVC encoding by starting a 640x368, 600,000 bps, 20 fps encoder and then freeing it.
	 * Returns false if no color format is reported or any step throws.
	 */
	public static boolean testHevcCodec() {
		boolean ret = false;
		int colorFormat = CodecUtils.getSupportedColorFormat(true);
		if (colorFormat >= 0) {
			MediaCodec mediaCodec = null;
			try {
				mediaCodec = MediaCodec.createEncoderByType("video/hevc");
				MediaFormat format = MediaFormat.createVideoFormat("video/hevc", 640,
						368);
				format.setInteger(MediaFormat.KEY_BIT_RATE, 600000);
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

				format.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
				format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

				mediaCodec
						.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mediaCodec.start();
				ret = true;
			} catch (Exception e) {
				 e.printStackTrace();
				if (mediaCodec != null) {
					mediaCodec.release();
				}
				return false;
			}

			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	// ****************************以下方法由子类实现******************************
	/**
	 * 该方法由子类实现，表明该子类是音频还是视频编码器
	 */
	protected abstract boolean isVideoTrack();

	/**
	 * 该方法由子类实现，主要是提供一个MediaFormat To MediaCodec中
	 */
	protected abstract MediaFormat createMediaFormat();

	/**
	 * 启动编码器之前
	 */
	protected void beforeCodecStart(){};
	
	/**
	 * 如果要处理输出数据
	 */
	protected abstract void onOutputBufferDrained(ByteBuffer mEncodedData, MediaCodec.BufferInfo mBufferInfo);
	
	/**
	 * 输入数据提交给编码器之后回调
	 */
	protected abstract void onInputBufferConsumed(byte[] data);
}
