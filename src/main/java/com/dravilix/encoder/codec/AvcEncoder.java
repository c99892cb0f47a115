/*
 * Wraps an Android MediaCodec encoder. The parent BaseVideoEncoder overlays and scales each frame
 * into scaleOutData, and offer then feeds that buffer to the codec and drains any ready output in
 * the same call. start must succeed before offer does anything, and stop releases the codec. The
 * color-format choice is static, so it is shared by every instance: configureCodec and
 * getDstFormat both record the first format that works (semi-planar is tried before planar) and
 * reuse it. Encoded buffers go to the EncoderCallback, except while an SPS has reported a size
 * different from the configured one.
 */
package com.dravilix.encoder.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.callback.EncoderCallback;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.utils.Log;

import java.nio.ByteBuffer;

public class AvcEncoder extends BaseVideoEncoder{
	
	private static final String TAG = "YfAvcEncoder";
	private MediaCodec codec;
	private EncoderCallback listener;
	private boolean started;
	private byte[] scaledData;
	
	private boolean sizeChanged;
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;
	ByteBuffer outputBuffer;
	byte[] frameBytes;
	
	private long lastOutputPts; //用于防止多帧一样的pts
	private long lastInputPts; //用于实现丢帧
	private int inputCount;
	private int outputCount;
	
	private static final int[] colorFormats = { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ,
		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar  };
	/**
	 * Stays -1 until a probe succeeds. After that it is 0 or 1, indexing colorFormats, and later
	 * configureCodec calls and getDstFormat reuse it without probing again.
	 */
	private static int colorFormatIndex = -1; //编解码的colorFormat索引

	public AvcEncoder(EncoderCallback listener) {
		this.listener = listener;
	}

	@Override
  	public boolean start( Params params) {
		// A call made while already started returns true without reconfiguring. super.start must
		// run first because the log line and createFormat read the Params it stores.
		boolean result = true;
		if(!started){
			super.start(params);
			Log.d(TAG,"start avcEncoder!width:"+mParams.getFrameWidth()+",height:"+mParams.getFrameHeight());
			this.lastOutputPts = -1;
			this.lastInputPts = -1;
			if(configureCodec(params)){
				this.started = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
  	@Override
	public boolean stop() {
  		Log.d(TAG,"stop avcEncoder!");
		boolean result = true;
		if(this.started){
			if(null != codec){
				// stop() can throw IllegalStateException. It is caught here so that release() and
				// nulling the codec still run.
				try {
					this.codec.stop();
					Log.e(TAG, "encoder stop finish:"+inputCount+","+outputCount);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				this.codec.release();
				this.codec = null;
			}
			this.started = false;
			this.lastOutputPts = -1;
			this.lastInputPts = -1;
		}
		return result;
	}

	@Override
	public void offer(byte[] data,int width,int height,int sampleSize,long timestamp) {
		if (!this.started) {
			Log.w(TAG, "encoder is not started");
			return;
		}
		// Throttles input to roughly 30 fps in microseconds. If the last accepted frame was at
		// 100,000 and this one is at 120,000, the gap of 20,000 is under 33,000, so the frame is
		// handed back unencoded. A frame at 140,000 passes. A timestamp at or below the last one
		// is never throttled.
		if (timestamp > this.lastInputPts && (timestamp - this.lastInputPts) < 33*1000) {
			this.listener.recycleVideoData(data);
			return;
		}
		// Fills scaleOutData with the overlaid, scaled frame that is queued below.
		super.offer(data, width, height, sampleSize, timestamp);
		if (frameBytes == null) {
			// Allocated once at the YUV420 frame size, for example 1,382,400 bytes for 1280x720.
			// Each encoded output buffer is copied into it.
			frameBytes = new byte[mParams.getFrameWidth() * mParams.getFrameHeight() * 3/2];
		}
		
		EncoderCallback listener = this.listener;
		final MediaCodec codec = this.codec;
		try {
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();

			this.scaledData = scaleOutData;
			int length = scaledData.length;
			if (length > 0) {
				// A timeout of -1 blocks until the codec frees an input buffer.
				int inputBufferIndex = codec.dequeueInputBuffer(-1);
				if (inputBufferIndex >= 0) {
					final ByteBuffer buffer = inputBuffers[inputBufferIndex];
					buffer.clear();
					final int inBuffCap = buffer.capacity();
					if (length <= inBuffCap) { // 如果length小于Buff容量，则直接送入Buff中
						buffer.put(scaledData, 0, length);
						codec.queueInputBuffer(inputBufferIndex, 0, length,
								timestamp, 0);
						inputCount++;
					} else { // 超出Buff容量的部分被截断
						Log.d(TAG, "inBuffCap:" + inBuffCap + ",length:"
								+ length);
						buffer.put(scaledData, 0, inBuffCap);
						codec.queueInputBuffer(inputBufferIndex, 0,
								inBuffCap, timestamp, 0);
						int byteCount = length - inBuffCap;
						int index = 0 + inBuffCap;
					}
				}
			}
			
			// Set after queuing, so the next throttle check measures from this frame.
			this.lastInputPts = timestamp;
			
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// A timeout of 0 makes this non-blocking. Output can lag input by several calls and is
			// drained on later offers.
			int outputBufferIndex = codec.dequeueOutputBuffer(info, 0);
			
			// The format-changed code is negative, so the loop below does not run on this call,
			// and pending output waits for the next offer.
			if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
				Log.d(TAG,"encoder output format changed: "+codec.getOutputFormat());
			}
			//已经完成了编码的原始数据，可以recycle
			listener.recycleVideoData(data);
			
			while (outputBufferIndex >= 0) {
				// Keeps output pts strictly increasing. If the last output was at 66,000 and the
				// codec returns 66,000 again, the value is bumped to 67,000.
				if(lastOutputPts >= info.presentationTimeUs){
					Log.e(TAG,"invalid encode pts: "+lastOutputPts+" >= "+info.presentationTimeUs);
					info.presentationTimeUs = lastOutputPts + 1000;
				}
				lastOutputPts = info.presentationTimeUs;
				outputBuffer = outputBuffers[outputBufferIndex];
				
				if (info.size > 0) {
					outputBuffer.position(info.offset);
					outputBuffer.get(frameBytes, 0, info.size);
					
					// Codec-config buffers carry the SPS. The native call parses the width and
					// height from it into size.
					if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						int[] size = new int[2];
						Log.d(TAG, "check null:"+frameBytes+","+size[0]+","+size[1]);
						RecorderJni.getVideoSizeBySps(frameBytes, size);
						Log.d(TAG, "actually output size:"+size[0]+","+size[1]);
						// Either orientation counts as a match, and a zero dimension counts as
						// unparsed. With 1280x720 configured, 720x1280 is accepted, while 1280x736
						// triggers onVideoSizeChange.
						if (!(((size[0] == mParams.getFrameWidth() || size[0] == mParams.getFrameHeight())
								&&(size[1] == mParams.getFrameHeight() || size[1] == mParams.getFrameWidth()))  
								|| size[0] == 0 || size[1] == 0)) {	
							listener.onVideoSizeChange(size[0], size[1]);
							sizeChanged = true;
						} else {
							sizeChanged = false;
						}
					}
					
					// Once a size change is flagged, that config buffer and every later buffer is
					// withheld until another config buffer matches again.
					if(!sizeChanged){ 
						// Passes the timestamp of the frame queued on this call alongside the
						// adjusted output pts. The two need not belong to the same frame.
						listener.onVideoEncode(info.flags,info.size, frameBytes,timestamp,info.presentationTimeUs);
						outputCount ++;
					}
				}
				codec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = codec.dequeueOutputBuffer(info, 0);
			}
		} catch (Throwable e) {
			// Resetting lastOutputPts means the next output's pts is not compared against a value
			// from before the failure.
			e.printStackTrace();
			this.lastOutputPts = -1;
		}
	}
	
	/**
	 * Returns false only when no format yields a started codec. On success the codec is left
	 * started in this.codec.
	 */
	private boolean configureCodec(Params params){
		final MediaFormat format = createFormat(params);
		if(colorFormatIndex < 0){
			for(int i=0; i<colorFormats.length ; i++){
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormats[i]);
				Log.d(TAG,"尝试配置colorformat:"+colorFormats[i]);
				this.codec = createEncoder(format, params);
				if(null != codec){
					Log.d(TAG,"配置成功:"+colorFormats[i]);
					colorFormatIndex = i;
					return true;
				}
			}
			return false;
		} else{
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormats[colorFormatIndex]);
			this.codec = createEncoder(format, params);
			Log.d(TAG,"colorformat:"+colorFormats[colorFormatIndex]+","+colorFormatIndex);
			return null != codec;
		}
	}
	
	/**
	 * Returns a created, configured and started codec, or null. A partly built codec is released
	 * before null is returned.
	 */
	private static final MediaCodec createEncoder(MediaFormat format,Params params) {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(params.getFrameMime());
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Throwable e) {
            e.printStackTrace();
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
        return codec;
    }
	
	private static MediaFormat createFormat(final Params params) {
		MediaFormat format = null;
		// In portrait the dimensions are swapped, so width 1280 and height 720 produce a 720x1280
		// format.
		if(params.isLandscape()){
			format = MediaFormat.createVideoFormat(params.getFrameMime(),
					params.getFrameWidth(),params.getFrameHeight());
		}else{
			format = MediaFormat.createVideoFormat(params.getFrameMime(),
					params.getFrameHeight(), params.getFrameWidth());
		}
	
		Log.d(TAG,"resolution:"+params.getFrameWidth()+","+params.getFrameHeight());
		Log.d(TAG,"framerate:"+params.getFrameBitRate()+","+params.getFrameRate());
		Log.d(TAG,"i interval:"+params.getFrameIInterval());
		// The bitrate parameter is multiplied by 1000 for the bits-per-second key, so 800 becomes
		// 800,000. The int cast on the I-frame interval drops any fraction.
		format.setInteger(MediaFormat.KEY_BIT_RATE,
				params.getFrameBitRate() * 1000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE,
				params.getFrameRate());
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
				(int)params.getFrameIInterval());
		return format;
	}
	
	/**
	 * 获取本芯片支持的原始视频编码类型
	 * */
	public static int getDstFormat(){
		// Once the index is known, it maps straight to a return code. Otherwise the codec is
		// probed with a freshly constructed Params, the test codec is released, and the index is
		// cached so configureCodec skips probing. Returns -1 if neither format works.
		if(colorFormatIndex == 0){
			Log.d(TAG, "dst format:25");
			return 25;
		} else if(colorFormatIndex == 1){
			Log.d(TAG, "dst format:0");
			return 0;
		} else {
			MediaCodec codec = null;
			Params params = new Params();
			MediaFormat format = createFormat(params);
			for(int i=0; i<colorFormats.length ; i++){
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormats[i]);
				codec = createEncoder(format, params);
				if(null != codec){
					codec.release();
					codec = null;
					colorFormatIndex = i;
					break;
				}
			}	
			
			if(colorFormatIndex == 0 ){
				return 25;
			} else if (colorFormatIndex == 1){
				return 0;
			} else {
				Log.e(TAG,"not support COLOR_FormatYUV420Planar and COLOR_FormatYUV420SemiPlanar.");
				return -1;
			}
		}
	}
}
