/*
 * Turns a 4-byte-per-pixel frame into a scaled YUV frame for encoding. processFrame asks
 * RecorderJni to draw the logo, or else the second frame, onto an overlay buffer, then scales that
 * buffer to the size in params. The output array is reused on every call, so a caller must finish
 * with it before the next call.
 */
package com.dravilix.encoder.device;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.entity.Logo;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.utils.CodecUtils;
import com.dravilix.encoder.utils.FileUtils2;
import com.dravilix.encoder.utils.Log;

/**
 * process video frame
 */
public class FrameProcessManager {
    protected byte[] processedFrame;
    private byte[] secondFrame;
    private int secondX = 0;
    private int secondY = 0;
    private byte[] overlayBuffer;
    private Logo overlay;
    private int overlayX;
    private int overlayY;
    private int dstFormat = -1;
    private boolean dumpNextFrame = false;
    Params params;

    public FrameProcessManager(Params params) {
        this.params = params;
    }

    public void setSecondFrame(byte[] secondFrame, int x, int y) {
        this.secondFrame = secondFrame;
        this.secondX = x;
        this.secondY = y;
    }

    public void clearSecondFrame() {
        this.secondFrame = null;
        this.secondX = 0;
        this.secondY = 0;
    }

    public byte[] processFrame(byte[] frameData, int recordWidth, int recordHeight) {

        // Sized for 4:2:0 at the record size: 1280×720 gives 1,382,400 bytes; reallocated when the
        // size changes.
        if (overlayBuffer == null || (overlayBuffer.length != ((recordWidth * recordHeight * 3) / 2))) {
            overlayBuffer = new byte[(recordWidth * recordHeight * 3) / 2];
        }
// Update buffer
        if (processedFrame == null) {
            // Sized once from params on the first call and not resized if the frame size changes
            // later.
            processedFrame = new byte[((params.getFrameHeight() * params.getFrameWidth()) * 3 / 2)];
        }

        if (frameData == null) {
            Log.d("Yf_FrameProcessManager", "pbo data is null!");
        } else {

            // An empty array with position 0,0 stands in when no second frame is set.
            if (secondFrame == null) {
                Log.d("Yf_FrameProcessManager", "secondFrameData is null!");
                secondFrame = new byte[0];
                secondX = 0;
                secondY = 0;
            }

            // The destination format is looked up once, for encoder mode 0 only; other modes pass
            // 0.
            if (params.getEncoderMode() == 0 && dstFormat == -1) {
                dstFormat = CodecUtils.getDstFormat(params.isEnableHEVC());
                Log.d("Yf_FrameProcessManager", "get dstFormat:" + dstFormat);
            }

            // Input must be width × height × 4 bytes; otherwise the input is returned unprocessed.
            if (frameData.length != recordWidth * recordHeight * 4) {
                Log.e("Yf_FrameProcessManager", "data.length:" + frameData.length
                        + ",mImgWidth:" + recordWidth + ",mImgHeight:" + recordHeight);
                Log.e("Yf_FrameProcessManager", "invalid img width or img height!");
            } else {
                // A set logo takes priority over the second frame.
                if (overlay != null) {
                    RecorderJni.getInstance().ImgOverlayProxy(recordWidth, recordHeight, frameData,
                            overlay.getX(), overlay.getY(), overlay.getLogoData(), overlay.getLogoWidth(),
                            overlay.getLogoHeight(), overlayBuffer, params.getEncoderMode() == 0 ? dstFormat : 0);
                } else {
                    RecorderJni.getInstance().ImgOverlayProxy(recordWidth, recordHeight, frameData,
                            secondX, secondY, secondFrame, overlayX, overlayY, overlayBuffer, params.getEncoderMode() == 0 ? dstFormat : 0);
                }

                if (dumpNextFrame) {
                    dumpNextFrame = false;
                    FileUtils2.dump(overlayBuffer, "/sdcard/outdata");
                }

                // In portrait the target width and height from params are swapped.
                if (!params.isLandscape()) {
                    RecorderJni.getInstance().ScaleI420(recordWidth, recordHeight, params.getFrameHeight(),
                            params.getFrameWidth(), overlayBuffer, processedFrame);
                } else {
                    RecorderJni.getInstance().ScaleI420(recordWidth, recordHeight, params.getFrameWidth(),
                            params.getFrameHeight(), overlayBuffer, processedFrame);
                }
                // Returns the shared processedFrame; a null or mis-sized input is returned as
                // given.
                frameData = processedFrame;
            }
        }
        return frameData;
    }

    public void setOverlay(Logo logo) {
        // Passing null keeps the current logo, so once one is set it stays in use.
        if (logo != null) {
            this.overlay = logo;
        }
    }

    public void setOverlayPosition(int x, int y) {
        this.overlayX = x;
        this.overlayY = y;
    }
}
