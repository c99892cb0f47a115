/*
 * Prepares each raw frame for encoding. The frame must be 4 bytes per pixel. A native overlay
 * composites either the logo or the second frame onto it and writes a YUV420-sized buffer, which
 * is then scaled to the configured size in scaleOutData for subclasses to read after super.offer.
 * start stores the Params that offer depends on, so it must come first.
 */
package com.dravilix.encoder.codec;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.entity.YfLogo;
import com.dravilix.encoder.utils.FileUtils2;
import com.dravilix.encoder.utils.Log;

public class BaseVideoEncoder {

	private static final String TAG = "Yf_BaseVideoEncoder";

	/**
	 * Stays -1 until the first mode-0 offer fetches it from AvcEncoder.
	 */
	private int dstFormat = -1;

	/**
	 * Sized once from Params and never resized.
	 */
	protected byte[] scaleOutData;
	private byte[] blendOutData;
	private byte[] tempConvertData;
	/**
	 * 录制参数
	 */
	protected Params mParams;
	private byte[] secondFrameData;
	private int mSecondFramePositionX;
	private int mSecondFramePositionY;
	private int secondFrameWidth = 0;
	private int secondFrameHeight = 0;
	private YfLogo mYfLogo;
	
	/**
	 * test write data
	 */
	private boolean WRITE_DATA = false;

	public boolean start(Params params) {
		this.mParams = params;
		return false;
	}

	public boolean stop() {
		return false;
	}

	public void onSecondFrameAvailable(byte[] secondFrameData, int width,
			int height) {
		this.secondFrameData = secondFrameData;
		this.secondFrameWidth = width;
		this.secondFrameHeight = height;
	}
	
	/**
	 * 清除缓冲帧
	 */
	public void clearSecondFrame() {
		this.secondFrameData = null;
		this.secondFrameWidth = 0;
		this.secondFrameHeight = 0;
	}

	public void offer(byte[] data, int width, int height, int sampleSize,
			long timestamp) {
		// Reallocated whenever the input size changes, for example 1,382,400 bytes for 1280x720.
		if (blendOutData == null
				|| blendOutData.length != width * height * 3 / 2) {
			blendOutData = new byte[width * height * 3 / 2];
		}

		if (scaleOutData == null) {
			scaleOutData = new byte[mParams.getFrameHeight()
					* mParams.getFrameWidth() * 3 / 2];
		}

		// Buffers are allocated even when data is null.
		if (data == null) {
			Log.d(TAG, "pbo data is null!");
			return;
		}

		// Substitutes an empty 0x0 frame, so the native call always gets an array.
		if (secondFrameData == null) {
			Log.d(TAG, "secondFrameData is null!");
			secondFrameData = new byte[0];
			secondFrameWidth = 0;
			secondFrameHeight = 0;
		}
		
		if (mParams.getEncoderMode() == 0) {
			if (dstFormat == -1) {
				dstFormat = AvcEncoder.getDstFormat();
				Log.d(TAG,"get dstFormat:"+dstFormat);
			}
		}

		// A 1280x720 frame must be 3,686,400 bytes.
		if (data.length != width * height * 4) {
			Log.d(TAG, "data.length:" + data.length + ",mImgWidth:" + width
					+ ",mImgHeight:" + height);
			Log.d(TAG, "invalid img width or img height!");
			return;
		}
		//step1:图片叠加
		if (mYfLogo != null) {
			RecorderJni.getInstance().ImgOverlayProxy(
					width,
					height,
					data,
					mYfLogo.getWidth(),
					mYfLogo.getHeight(),
					mYfLogo.getData(),
					mYfLogo.getX(),
					mYfLogo.getY(),
					blendOutData,
					mParams.getEncoderMode() == 0 ? dstFormat
							: 0);
		} else {
			RecorderJni.getInstance().ImgOverlayProxy(width, height, data,
					secondFrameWidth, secondFrameHeight, secondFrameData,
					mSecondFramePositionX, mSecondFramePositionY, blendOutData,
					mParams.getEncoderMode() == 0 ? dstFormat
							: 0);
		}
		
		// One-shot dump: the blended buffer is written to a file once, then the flag is cleared.
		if (WRITE_DATA) {
			WRITE_DATA = false;
			FileUtils2.write(blendOutData, "/sdcard/outdata");
		}

		//step2:将一个size转到另一个size
		if (!mParams.isLandscape()) {
			RecorderJni.getInstance().ScaleI420(width, height,
					mParams.getFrameHeight(), mParams.getFrameWidth(),
					blendOutData, scaleOutData);
		} else {
			RecorderJni.getInstance().ScaleI420(width, height,
					mParams.getFrameWidth(), mParams.getFrameHeight(),
					blendOutData, scaleOutData);
		}
	}
	
	public void addLogoOverlay(YfLogo logo) {
		// A null argument is ignored, so this method cannot remove an existing logo.
		if (logo != null) {
			this.mYfLogo = logo;
		}
	}

	public void setSecondFramePosition(int x, int y) {
		mSecondFramePositionX = x;
		mSecondFramePositionY = y;
	}
}
