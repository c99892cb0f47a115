/*
 * Holds only MuxListener, the callback contract through which a live stream mixer reports buffer
 * delay, push rate, buffer overflow, errors, start, success, finished recordings and requests to
 * restart the encoder with a new bitrate and size.
 */
package com.dravilix.encoder.widget;

/**
 * 直播混流器
 */
public class Muxer {
    public interface MuxListener {
        /** 实时输出当前缓冲时延，时间单位是毫秒。 */
        void onBufferMsCallback(int delayMS);

        void onInfo(int type, int ext1, int ext2, Object obj);

        /** 回调当前推流码率。 */
        void onMuxSpeed(int speed);

        void onBufferHandleCallback(int audioCount, int videoCount, int seq);

        /** 缓冲区溢出。 */
        void onBufferOverflow();

        /** 混流错误。 */
        void onMuxError(int errorCode, String msg);

        /** 用于录制文件混流完成。 */
        void onMuxFinished(String path, int time);

        /** 混流成功。 */
        void onMuxSuccess();

        void onMuxStart(String path);


        /** 当混流器要求编码器重设分辨率时 */
        void needRestartEncoder(int bitrate,int width,int height);
    }
}
