/*
 * Wraps a native muxer that takes encoded audio and video packets, relays its events to a
 * MuxListener through a Handler, and in live mode polls the muxer's buffer every 500 ms to adapt
 * the video bitrate. start() stores the Params and sets both the ceiling and the current bitrate;
 * start_ is handed this instance, whose on* methods report events. onMuxStarted starts the polling
 * task, and stop() or onMuxFinished ends it. onBufferOverflow and the polling task lower, revert
 * or raise currentBitrate and ask the listener to restart the encoder through applyBitrate. All of
 * these share the timing fields below and read params, so start() must run before any of them.
 */
package com.dravilix.encoder.device;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.valrirel.fangyan.core.shooting.jni.NativeMuxer;
import com.valrirel.fangyan.core.shooting.jni.Parameters;
import com.dravilix.encoder.entity.Params;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.widget.MixAudioConfig;
import com.dravilix.encoder.widget.Muxer.MuxListener;
import com.dravilix.encoder.widget.YfEncoderKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装NativeMuxer，并根据缓存情况自动调整码率
 */
public class AdaptiveMuxer {
    private NativeMuxer nativeMuxer;

    // 当前启动参数
    private Params params;
    private Context context;
    private MuxListener listener;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread; every listener call posted through it runs on that thread.
     */
    private Handler handler;

    /**
     * When true, start() copies four audio fields from audioParams into the Params, so audioParams
     * must be non-null whenever this flag is set.
     */
    private boolean audioParamsEnabled;
    private MixAudioConfig audioParams;

    private boolean hasError = false;
    /**
     * Set by stop() and cleared by start() and onMuxFinished; toMuxErrorCode reads it to decide
     * how native error 4 is reported.
     */
    private boolean stopped = false;

    public class Stats {
        public boolean enabled;
        public String url;
        public int width;
        public int height;
        public int fps;
        public int bitrate;
        public int keyInterval;
        public int level;
        public boolean profile;
        public int mirror;
        public int gopSize;
        public boolean hardwareEncode;
    }

    public AdaptiveMuxer(MuxListener listener, Context context) {
        this.context = context;
        this.listener = listener;

        this.nativeMuxer = new NativeMuxer();
        this.handler = new Handler();
    }

    /**
     * Only takes effect at the next start(), because the override is applied there.
     */
    public void setAudioOverride(boolean enabled, MixAudioConfig audio) {
        this.audioParamsEnabled = enabled;
        this.audioParams = audio;
    }

    /**
     * 启动录制
     *
     * @return 是否启动成功
     */
    public boolean start(Params params) {
        Log.v("YfMuxer", "start: " + this + " error=" + hasError);
        stopped = false;
        // The caller's Params object itself is kept and, with the override on, changed in place;
        // Parameters.create below therefore sees the overridden audio fields.
        this.params = params;
        if (audioParamsEnabled) {
            this.params.setAudioBitRate(this.audioParams.getAudioBitRate());
            this.params.setAudioChannel(this.audioParams.getAudioChannel());
            this.params.setAudioChannelCount(this.audioParams.getAudioChannelCount());
            this.params.setAudioSampleRate(this.audioParams.getAudioSampleRate());
        }
        // Both start at the configured frame bitrate, so automatic raises can never go above the
        // starting value.
        maxBitrate = currentBitrate = this.params.getFrameBitRate();

        boolean result = false;
        // Any Throwable, including a failing native call, is printed here and start() returns
        // false.
        try {
            Parameters para = Parameters.create(params, context);
            // The && skips start_ when setParameters_ fails; the muxer counts as started only if
            // both calls succeed.
            if (this.nativeMuxer.setParameters_(para) && this.nativeMuxer.start_(this, params.getEncoderMode())) {
                hasError = false;
                result = true;
            } else {
                Log.e("YfMuxer", "start muxer error!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 停止录制
     */
    public void stop() {
        // Set before the native stop so that an error 4 arriving while stopping maps to code 5,
        // not 2.
        stopped = true;
        // The polling task is removed before the native muxer stops, so it stops reading the
        // buffer of a stopping muxer.
        stopBufferCallback();
        Log.v("YfMuxer", "stop: " + this + " error=" + hasError);
        try {
            this.nativeMuxer.stop_();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 写音频数据
     */
    public boolean sendAudioData(int track, int len, byte[] data, long pts, long timebase, int flags) {
        // Returns false both when the native write reports failure and when it throws.
        boolean result = false;
        try {
            result = this.nativeMuxer.sendAudioData_(track, len, data, pts, timebase, flags);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 写视频数据
     */
    public boolean sendFrameData(int track, int len, byte[] data, long pts, long timebase) {
        // Returns false both when the native write reports failure and when it throws.
        boolean result = false;
        try {
            result = this.nativeMuxer.sendFrameData_(track, len, data, pts, timebase);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @return 当前缓存时间, ms
     */
    public int getBufferMs() {
        return (this.nativeMuxer == null ? 0 : this.nativeMuxer.getBufferMs());
    }

    public void dropFrames(boolean drop) {
        if (this.nativeMuxer != null)
            this.nativeMuxer.dropFrames(drop);
    }


    private long lastAdjustTime = -1; // 上次调整码率时间
    private long lastRaiseTime = -1; // 上次升码率时间
    private long lastHalfBufferTime = 0; // 上次出现缓存过半的情况
    private long lastActiveBufferTime = 0;// 上次出现缓存有一定量的情况
    private long lastHighBufferTime = 0;// 上次出现缓存过70%的情况
    private int bitrateBeforeRaise = -1; // 在提升码率前的值,当提升后缓存频繁溢出时返回此码率
    private int bufferSnapshot = -1;
    private int uploadSpeedKb = 0; // kb
    private int currentBitrate; // 当前码率
    private int maxBitrate;  // 最大码率
    private int minAdjustIntervalMs = 10000; // 最小码率调整间隔,两次降码率的间隔时间。
    /**
     * Ring of recent buffer readings in ms; onMuxStarted replaces it with a 5-slot array, matching
     * the sampleIndex % 5 indexing.
     */
    private int[] bufferSamples = new int[10];
    /**
     * raiseWaitMs is the window after a raise in which reaching half buffer reverts it;
     * stableWaitMs is the quiet time needed before a raise; bitrateStep is added per raise.
     */
    private int raiseWaitMs = 30 * 1000, stableWaitMs = 120 * 1000, bitrateStep = 100;
    private int lowBufferPercent = 20;// 低于说明缓存量小了
    private int sampleIndex = 0;
    int bufferMs;
    /**
     * Percentage applied on an overflow drop, e.g. an upload speed of 800 kb gives 800 * 85 / 100
     * = 680.
     */
    private int bitrateRatioPercent = 85;
    /**
     * Together with windowMs: three overflows within 120 s trigger an overflow-driven drop.
     */
    private final int sampleCount = 3; // 判断所需的溢出次数
    private final int windowMs = 120 * 1000; // 时间窗口2分钟
    /**
     * Result codes of checkAdjustNeeded; onBufferOverflow acts only on a positive result.
     */
    private final int codeNoSamples = -2;
    private final int codeUnknown = -1;
    private final int codeNeedAdjust = 1;
    private final int codeNotReached = -3;
    private int lastAdjustValue;

    /**
     * lastAdjustTime = -1 keeps tryIncreaseBitrate from raising until some adjustment has
     * happened. bitrateBeforeRaise starts at the current rate, so a revert cannot go below it.
     */
    public void onMuxStarted(final String url) {
        Log.v("YfMuxer", "onStarted: url=" + url + " error=" + hasError);
        lastAdjustTime = -1;
        lastRaiseTime = -1;
        lastHalfBufferTime = 0;
        lastHighBufferTime = 0;
        lastActiveBufferTime = 0;
        bufferSnapshot = 0;
        raiseWaitMs = 30 * 1000;
        sampleIndex = 0;
        uploadSpeedKb = 0;
        bitrateBeforeRaise = currentBitrate;

        hasError = false;
        bufferSamples = new int[5];
        overflowTimes.clear();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMuxStart(url);
            }
        });
        // The flag prevents posting a second polling task when the muxer is restarted while one is
        // already running.
        if (!bufferCallbackRunning) {
            startBufferCallback();
        }
    }

    /**
     * @param speedKb 以kb为单位的速度
     */
    public void onUploadSpeed(final int speedKb) {
        Log.verbose("YfMuxer", "onMuxUploadSpeed: speedKb=" + speedKb);
        // A positive speed is required before the polling task samples the buffer, and it sets the
        // target of an overflow-driven drop.
        uploadSpeedKb = speedKb;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMuxSpeed(speedKb);
            }
        });

    }

    public void onMuxSuccess() {
        Log.w("YfMuxer", "onMuxSuccess");
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMuxSuccess();
            }
        });
    }

    private int minBitrate;
    private boolean autoAdjust;

    /**
     * kbps becomes the floor that every decrease is clamped to; enable gates both overflow
     * handling and buffer sampling.
     */
    public void adjustQualityAuto(boolean enable, int kbps, int inKbps) {
        Log.d("YfMuxer",        "adjustQualityAuto:" + enable + "," + kbps);
        autoAdjust = enable;
        minBitrate = kbps;
        lastAdjustValue = inKbps;
    }

    /**
     * minRatio becomes the percentage applied on an overflow-driven drop, and raiseStepKb the
     * amount added per raise.
     */
    public void setAdjustParams(int lowBufferPercent, int stableWaitMs, int raiseStepKb, int minRatio) {
        this.lowBufferPercent = lowBufferPercent;
        this.stableWaitMs = stableWaitMs;
        this.bitrateStep = raiseStepKb;
        this.bitrateRatioPercent = minRatio;
    }

    public void onBufferOverflow() {
        Log.v("YfMuxer", "onBufferOverflow");
        final long curTime = SystemClock.elapsedRealtime();

        // 距上次调整不足最小调整间隔时不处理
        if (!autoAdjust || params.getNetReportInterval() <= 0 || (curTime - lastAdjustTime) < minAdjustIntervalMs) {
            Log.v("YfMuxer",         "but is not time to adjust quality:" + (autoAdjust) + "," + (params.getNetReportInterval()) + "," + (curTime - lastAdjustTime) + "," + (minAdjustIntervalMs));
            return;
        }
        // 升码率后1.1秒内且之后未出现缓存过半时，交由onBufferMsCallback处理
        if ((curTime - lastRaiseTime) < 1100 && (lastHalfBufferTime - lastRaiseTime) < 0) {
            Log.d("YfMuxer",             "提高码率时间在1.1秒内且最后一次缓存过半的回调时间小于提高码率的时间，交由onBufferMsCallback处理");
            return ;
        } else if (minBitrate == currentBitrate) {
            Log.d("YfMuxer",             "已处于最低码率，不再降码率");
            return;
        }

        // Relies on overflowTimes, which only the polling task fills, so without live polling this
        // never returns a positive code.
        int ret = checkAdjustNeeded();
        listener.onBufferHandleCallback(currentBitrate, bufferSnapshot, 103);
        if (ret > 0) {
            int newBitrate;
            // Example: speed 800 and current 600 give 680, which is not below 600, so the fallback
            // below yields 600 * 85 / 100 = 510, then clamped up to minBitrate.
            if (uploadSpeedKb > 0) {
                newBitrate = uploadSpeedKb * bitrateRatioPercent / 100;
            } else {
                newBitrate = currentBitrate * bitrateRatioPercent / 100;
            }
            // Clearing means the next drop needs three fresh overflows within the window.
            overflowTimes.clear();

            if (newBitrate >= currentBitrate) {
                Log.d("YfMuxer", "计算得到的码率大于等于当前码率:" + newBitrate);
                newBitrate = currentBitrate * bitrateRatioPercent / 100;
            }

            newBitrate = Math.max(newBitrate, minBitrate);
            if (isBitrateLocked((float) newBitrate)) {
                return;
            }

            Log.d("YfMuxer","resultBitrate:" + newBitrate);
            currentBitrate = newBitrate;

            listener.onBufferHandleCallback(currentBitrate, bufferSnapshot, 102);
            // Starts the 10 s cooldown for the next overflow drop and the 15 s cooldown checked in
            // shouldHoldBitrate.
            lastAdjustTime = curTime;

            applyBitrate(newBitrate);
        }
    }

    /**
     * Always returns false here, so both callers go on to apply the new bitrate.
     */
    private boolean isBitrateLocked(float resultBitrate) {
        return false;
    }

    private boolean dropFramesEnabled = false;

    public void setDropFrames(boolean enable) {
        this.dropFramesEnabled = enable;
    }

    // 缓存溢出时间记录
    private List<Long> overflowTimes = new ArrayList<Long>();
    /**
     * 上次缓存溢出的时间
     */
    private long lastOverflowTime;
    private boolean bufferCallbackRunning;
    /**
     * Re-posts itself before any early return, so polling continues every 500 ms until
     * stopBufferCallback removes it.
     */
    private Runnable bufferCheckTask = new Runnable() {

        @Override
        public void run() {
            bufferMs = getBufferMs();
            Log.verbose("YfMuxer", "buffer ms:" + bufferMs +"," + sampleIndex%5);
            listener.onBufferHandleCallback(currentBitrate, bufferMs, -100);
            listener.onBufferMsCallback(bufferMs);
            handler.postDelayed(this, 500);

            // 缓存溢出
            if (bufferMs > params.getBufferSecs() * 1000) {
                overflowTimes.add(SystemClock.elapsedRealtime());
                dropFrames(dropFramesEnabled);

                // Notifies the listener's own onBufferOverflow, not this class's method.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBufferOverflow();
                    }
                });
                Log.d("YfMuxer", "onBufferOverflow~~~period:" + (SystemClock.elapsedRealtime() - lastOverflowTime));
                lastOverflowTime = SystemClock.elapsedRealtime();
            }
            // 缓存波动情况
            if (!autoAdjust || params.getNetReportInterval() <= 0) {
                return;
            }

            // Counts only ticks with auto-adjust active; the first 20 (about 10 s) are ignored as
            // warm-up.
            sampleTicks++;
            // 前20次回调及无上传速度时不处理
            if (sampleTicks < 20 || uploadSpeedKb <= 0) {
                return;
            }

            sampleIndex++;
            // sampleIndex is incremented first, so the first stored reading lands in slot 1.
            bufferSamples[sampleIndex % 5] = bufferMs;
            // With 3 buffer seconds and lowBufferPercent 20: at least 2100 ms counts as high,
            // above 1500 ms as half, above 600 ms as active. Each band also refreshes the
            // timestamps of the lower bands.
            if (bufferMs >= params.getBufferSecs() * 1000 * 7 / 10) {
                Log.d("YfMuxer", "缓存过70%~");
                lastHighBufferTime = SystemClock.elapsedRealtime();
                lastActiveBufferTime = SystemClock.elapsedRealtime();
                lastHalfBufferTime = SystemClock.elapsedRealtime();
            } else if (bufferMs > params.getBufferSecs() * 1000 / 2) {
                Log.d("YfMuxer", "缓存过半~");
                lastHalfBufferTime = SystemClock.elapsedRealtime();
                lastActiveBufferTime = SystemClock.elapsedRealtime();
            } else if (bufferMs > params.getBufferSecs() * 1000 * lowBufferPercent / 100) {
                Log.d("YfMuxer", "缓存过" + lowBufferPercent + "%~");
                lastActiveBufferTime = SystemClock.elapsedRealtime();
            }

            // 提升码率后缓存过半则返回之前的码率；未做降码率处理时再尝试升码率
            if (canIncreaseBitrate(bufferMs) && shouldHoldBitrate(bufferMs)) {
                tryIncreaseBitrate(bufferMs);
            }
        }
    };

    /**
     * 升码率后一段时间内出现缓存过半时，返回升码率前的码率
     *
     * @param bufferMs 当前缓存时间, ms
     * @return 已返回之前的码率时为false
     */
    private boolean canIncreaseBitrate(int bufferMs) {
        if (bufferMs < params.getBufferSecs() * 1000 / 2) {
            android.util.Log.d("YfMuxer", "mayReturnBitrateBeforeInc: ");
        } else if (lastRaiseTime != -1 && (lastHalfBufferTime - lastRaiseTime) < raiseWaitMs) {
            Log.d("YfMuxer", "升码率后" + raiseWaitMs / 1000 + "秒内出现缓存过半的情况~");
            if (currentBitrate > bitrateBeforeRaise) {
                applyBitrate(bitrateBeforeRaise);
                // Dated at the half-buffer time, which starts the adjustment cooldowns from that
                // moment.
                lastAdjustTime = lastHalfBufferTime;
                currentBitrate = bitrateBeforeRaise;

                // 本次不应该进入升码率操作
                listener.onBufferHandleCallback(currentBitrate, bufferMs, 100);
                return false;
            } else {
                Log.d("YfMuxer", "已经通过丢帧降码率调整");
            }
        }
        return true;
    }

    /**
     * 最近几次缓存都过70%时降码率
     *
     * @param bufferMs 当前缓存时间, ms
     * @return 未降码率时为true
     */
    private boolean shouldHoldBitrate(int bufferMs) {
        if (SystemClock.elapsedRealtime() - lastAdjustTime < minAdjustIntervalMs + 5000) {
            android.util.Log.d("YfMuxer", "mayDecreaseBitrate: 距离上次调整小于15秒");
            return true;
        } else if (bufferMs < params.getBufferSecs() * 1000 * 7 / 10) {
            android.util.Log.d("YfMuxer", "mayDecreaseBitrate: 缓存小于70%，直接返回");
            return true;
        } else if (currentBitrate == minBitrate) {
            Log.d("YfMuxer", "已处于最低码率，不做处理");
            return true;
        }

        boolean highBufferNear7 = true;
        // With 3 buffer seconds, all five samples must be at least 2100 ms; a single lower sample
        // skips the drop.
        for (int buffer : bufferSamples) {
            if (buffer < (params.getBufferSecs() * 1000 * 7 / 10)) {
                highBufferNear7 = false;
                break;
            }
        }
        // 只要有一次缓存偏少，都不调整
        if (highBufferNear7) {
            // Zeroing the samples means the next drop needs five fresh high readings.
            for (int i = 0; i < bufferSamples.length; i++) {
                bufferSamples[i] = 0;
            }
            listener.onBufferHandleCallback(currentBitrate, bufferSnapshot, 104);
            // 降为当前码率的80%
            int newBitrate = currentBitrate * 80 / 100;
            newBitrate = Math.max(newBitrate, minBitrate);

            if (isBitrateLocked((float) newBitrate)) {
                return false;
            }
            Log.d("YfMuxer", "resultBitrate:" + newBitrate);

            currentBitrate = newBitrate;

            listener.onBufferHandleCallback(currentBitrate, bufferSnapshot, 102);
            applyBitrate(newBitrate);
            lastAdjustTime = SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    private void tryIncreaseBitrate(int bufferMs) {
        // Uses a fixed fifth of capacity, not lowBufferPercent. At least one earlier adjustment is
        // required, and no active-buffer reading may have occurred for stableWaitMs.
        if (bufferMs <= params.getBufferSecs() * 1000 / 5
                && lastAdjustTime != -1 && (SystemClock.elapsedRealtime() - lastActiveBufferTime) > stableWaitMs) {
            // lastRaiseTime starts at -1, so the first raise is never held back by this check.
            if ((SystemClock.elapsedRealtime() - lastRaiseTime) > stableWaitMs) {
                Log.d("YfMuxer", "连续" + stableWaitMs / 1000 + "秒缓存不超过稳定值~");
                bitrateBeforeRaise = currentBitrate;
                // Example: 800 + 100 = 900, capped at maxBitrate; the previous 800 is kept for a
                // possible revert.
                currentBitrate = Math.min(currentBitrate + bitrateStep, maxBitrate);
                applyBitrate(currentBitrate);

                lastRaiseTime = SystemClock.elapsedRealtime();
                // 回调提升码率通知
                listener.onBufferHandleCallback(currentBitrate,bufferMs, 101);
            }
        }
    }

    /**
     * 码率在允许范围内时，通知重启编码器以应用码率
     **/
    private void applyBitrate(int bitrate) {
        if (bitrate > maxBitrate || bitrate < minBitrate) {
            return;
        }
        // The two -1 arguments are passed along with the new bitrate, which is the only value
        // given.
        listener.needRestartEncoder(bitrate, -1, -1);
    }

    /**
     * 开始缓存回调
     */
    private void startBufferCallback() {
        // The buffer task runs only in live mode.
        if (params.getMode() != YfEncoderKit.MODE_LIVE) {
            return;
        }

        Log.v("YfMuxer", "start buffer callback");
        // Set before posting so that onMuxStarted does not schedule a duplicate task.
        bufferCallbackRunning = true;
        this.handler.postDelayed(bufferCheckTask, 500);
    }

    /**
     * 停止缓存回调
     */
    private void stopBufferCallback() {
        bufferCallbackRunning = false;
        // Resetting the tick count repeats the 20-tick warm-up after the next start.
        sampleTicks = 0;
        if (this.handler != null) {
            this.handler.removeCallbacks(this.bufferCheckTask);
        }
    }

    private int sampleTicks = 0;

    /**
     * 判断最近n次缓存溢出是否都在120秒内，是则需要调整码率
     *
     * @return 需要调整时大于0
     */
    private int checkAdjustNeeded() {
        int ret;

        if (overflowTimes.size() >= sampleCount) {
            long firstTime = overflowTimes.get(overflowTimes.size() - sampleCount);
            long lastTime = overflowTimes.get(overflowTimes.size() - 1);
            if (lastTime - firstTime < windowMs) {
                Log.d("YfMuxer", "need adjust bitrate");
                ret = codeNeedAdjust;
            } else {
                Log.d("YfMuxer", "not reach max");
                ret = codeNotReached;
            }
        } else {
            Log.d("YfMuxer", "need not adjust bitrate");
            ret = codeUnknown;
        }

        return ret;
    }

    public void onMuxError(final int err, final String detail) {
        Log.v("YfMuxer", "onError: err=" + err + " detail=" + detail + " error=" + hasError);
        hasError = true;
        // Converted on the calling thread, so the stopped flag is read as of the error, not when
        // the posted task runs.
        final int muxErrorCode = toMuxErrorCode(err);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMuxError(muxErrorCode, detail);
            }
        });
    }


    /**
     * Unlike the other events, the listener is called directly on the calling thread, not posted
     * through the handler.
     */
    public void onMuxFinished(final String file, final int duration) {
        stopped = false;
        Log.v("YfMuxer", "onFinished: file=" + file + " error=" + hasError);
        listener.onMuxFinished(file, duration);
        stopBufferCallback();
    }

    public void onInfo(int err, int progress, int bitrate, Object extra) {
        // Passed straight through to the listener on the calling thread.
        listener.onInfo(err, progress, bitrate, extra);
    }

    /**
     * Native codes 0, 5, 6, 7 and 9 map to 4; 1, 2 and 3 map to 5; 8 maps to 2; 4 maps to 2 while
     * running and falls through to 5 after stop(); all other codes map to -1.
     */
    public final int toMuxErrorCode(int err) {
        switch (err) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 9:
                return 4;
            case 1:
            case 2:
            case 3:
                return 5;
            case 4:
                if (!stopped) {
                    return 2;
                }
                break;
            case 8:
                return 2;
            default:
                return -1;
        }
        return 5;
    }
}
