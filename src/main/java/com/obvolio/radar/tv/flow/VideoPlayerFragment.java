/*
 * Full-screen player for one video, given by path, rotation and type arguments. Playback starts on
 * the first onResume, either straight from the path or through the shared proxy cache; later
 * resumes only continue it, onPause pauses, and onDestroy stops, releases and unregisters the
 * cache listener. An orientation sensor turns the player view to follow the device, while player
 * error and info callbacks are logged with buffering and first-frame timing kept in fields. A long
 * click offers to save the video, copying a cached file whose size matches the server's, or else
 * downloading it in the background.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.obvolio.obvolioTV.record.OrientationDetector;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.download.DownloadReceiver;
import com.obvolio.radar.tv.flow.download.VideoStorage;
import com.obvolio.radar.tv.net.request.RequestSender;
import com.obvolio.radar.tv.partner.ui.fragment.ImmersiveFragment;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.dravilix.player.widget.YfCloudPlayer;
import com.dravilix.player.widget.YfPlayerKit;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public class VideoPlayerFragment extends ImmersiveFragment implements SurfaceHolder.Callback, CacheListener,
        YfCloudPlayer.OnBufferingUpdateListener, YfCloudPlayer.OnCompletionListener,
        YfCloudPlayer.OnErrorListener, YfCloudPlayer.OnInfoListener,
        YfCloudPlayer.OnPreparedListener {

    private static final String TAG = "VideoPlayerFragment";

    @BindView(R.id.yf_video_view)
    YfPlayerKit mVideoView;
    @BindView(R.id.player_click_view)
    FrameLayout mPlayerClickView;
    @BindView(R.id.iv_play)
    ImageView mPlayView;

    /**
     * Set from arguments in onCreate; it is both the playback source and the key for the cache
     * listener and the save actions.
     */
    private String videoPath;
    private int videoRotation;
    /**
     * 0 plays videoPath directly; any other value plays through the proxy cache.
     */
    private int videoType;

    /**
     * playbackStarted makes onResume set the source only once; playbackCompleted keeps the play
     * button visible on resume after the video has ended.
     */
    private boolean playbackStarted;
    private boolean playbackCompleted;

    private HttpProxyCacheServer proxyServer;

    private View.OnLongClickListener longClickListener;

    private OrientationDetector orientationSensor;
    /**
     * -1 means not yet captured; the first orientation callback fills it with the view's rotation,
     * and device turns are then added to that base.
     */
    private int initialRotation = -1;
    private int lastRotation;

    /**
     * Timing state used only for log output: startTime is the elapsedRealtime at start,
     * bufferCount counts buffering starts, and firstFrameTime and firstBufferTime are wall-clock
     * stamps.
     */
    private boolean awaitingFirstFrame;
    private int bufferCount;
    private long startTime;
    private long bufferStartTime;
    private long firstFrameTime;
    private long firstBufferTime;

    /**
     * Fed by onCacheAvailable; a save reads cachedFilePath only when cachePercent is 100.
     */
    private int cachePercent;
    private String cachedFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("arg_video_path");
            videoRotation = bundle.getInt("arg_video_rotation", -1);
            videoType = bundle.getInt("arg_video_type", 0);
        }
        Log.d(TAG, "onCreate: path:" + videoPath + " ,videoRotation:" + videoRotation);
        proxyServer = App.getVideoCacheProxy(getContext());
        // The listener is registered under videoPath and removed in onDestroy under the same key,
        // so the path must not change in between.
        proxyServer.registerCacheListener(this, videoPath);

        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Pausing first also shows the play button, so playback is halted behind the
                // dialog.
                if (mVideoView.isPlaying()) pausePlayback();
                DialogUtil.createRecyclerListDialog(getContext(), null,
                        new String[] {
                                getString(R.string.common_button_save)
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Index 0 is the single Save item. The source is chosen in order:
                                // a file the proxy reports as cached, then the file seen by
                                // onCacheAvailable if it reached 100 percent, else a fresh
                                // download of the URL.
                                if (i == 0) {
                                    if (proxyServer.isCached(videoPath)) {
                                        // The proxy URL's path is used as the local file path, the
                                        // same step onResume takes for cached videos.
                                        final String path = Uri.parse(proxyServer.getProxyUrl(videoPath)).getPath();
                                        new CopyFileTask().execute(path, videoPath);
                                    } else if (cachedFilePath != null && cachePercent == 100) {
                                        new CopyFileTask().execute(cachedFilePath, videoPath);
                                    } else {
                                        new DownloadTask(videoPath).execute(videoPath);
                                    }
                                }
                            }
                        }, getString(R.string.common_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                );
                // Returning true consumes the long press, so the plain click handler, which
                // finishes the activity, does not also run.
                return true;
            }
        };

        orientationSensor = new OrientationDetector(getContext());
        orientationSensor.setOrientationListener(new OrientationDetector.OrientationListener() {
            @Override
            public void onOrientationChanged() {
                // The base rotation is read on the first event, after onCreateView may already
                // have applied the argument rotation.
                if (initialRotation == -1)
                    initialRotation = (int) mVideoView.getRotation();
                final int orientation = computeRotation();
                // Skipping an unchanged quadrant avoids rotating and redrawing on every sensor
                // event. Example: with base 90 and the device at 180 degrees, computeRotation
                // gives 180, so the view is set to 270.
                if (lastRotation == orientation) return;

                lastRotation = orientation;
                mVideoView.setRotation(orientation + initialRotation);

                mVideoView.invalidate();
            }
        });

        // Static switch on the player class, turned off again in onDestroy.
        YfPlayerKit.enableRotation(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_video_player, container, false);

        ButterKnife.bind(this, mainView);
        mVideoView.setHardwareDecoder(false);
        mVideoView.setBufferSize(20 * 1024 * 1024);
        mVideoView.enableVideoSmoothing(true);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setSurfaceCallBack(this);
        mVideoView.setOnCompletionListener(this);
        // -1 is the default when no rotation argument was given, and it leaves the view's own
        // rotation in place.
        if (videoRotation != -1) mVideoView.setRotation(videoRotation);
        mPlayerClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug(TAG, "onClick: " + mVideoView.isPlaying());
                if (mVideoView.isPlaying()) pausePlayback();
                // A plain tap closes the whole screen, pausing first if the video is playing.
                getActivity().finish();
            }
        });
        mPlayerClickView.setOnLongClickListener(longClickListener);
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoView.start();
                mPlayView.setVisibility(View.GONE);
                // Clearing the flag lets a later onResume hide the play button again.
                playbackCompleted = false;
            }
        });
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Every pause path shows the play button so playback can be restarted with a tap.
     */
    private void pausePlayback() {
        mVideoView.pause();
        mPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the sensor angle to the view rotation that cancels it, in quarter turns: 45 up to 135
     * gives 270, 135 up to 225 gives 180, 225 up to 315 gives 90, and any other angle or a missing
     * sensor gives 0. Example: a reading of 100 degrees yields 270.
     */
    private int computeRotation() {
        int delta = 0;
        if (orientationSensor != null) {
            final int orientation = orientationSensor.getOrientation();
            if (orientation >= 45 && orientation < 135) delta = 270;
            else if (orientation >= 135 && orientation < 225) delta = 180;
            else if (orientation >= 225 && orientation < 315) delta = 90;
        }
        return delta;
    }

    @Override
    public void onPrepared(YfCloudPlayer mp) {
    }

    /**
     * Builds one log line from the error code, the extra value and the milliseconds since
     * startTime. Codes -110 and -1004 log and return inside the switch, the rest break out to the
     * shared log call, and every path returns false.
     */
    @Override
    public boolean onError(YfCloudPlayer mp, int what, int extra) {
        LogUtil.debug(TAG, "onError from VideoViewDemo:" + what + "__" + extra);
        final StringBuilder builder = new StringBuilder();
        final long duration = SystemClock.elapsedRealtime() - startTime;
        switch (what) {
            case -110:
                builder.append("onError_超时:").append(extra).append(":").append(duration);
                LogUtil.error(TAG, builder.toString());
                return false;
            case 1:
                builder.append("onError_unknown:").append(extra).append(":").append(duration);
                break;
            case 100:
                builder.append("onError_服务器已挂:").append(extra).append(":").append(duration);
                break;
            case -1007:
                builder.append("onError_格式异常:").append(extra).append(":").append(duration);
                break;
            case 200:
                builder.append("onError_播放异常").append(extra).append(":").append(duration);
                break;
            case -1004:
                builder.append("onError_IO异常:").append(extra).append(":").append(duration);
                LogUtil.error(TAG, builder.toString());
                return false;
            case -1010:
                builder.append("onError_支持有误:").append(extra).append(":").append(duration);
                break;
            default:
                builder.append("onError_不懂。。。:").append(what).append("_").append(extra).append("_").append(duration);
                break;
        }
        LogUtil.error(TAG, builder.toString());
        return false;
    }

    @Override
    public void onBufferingUpdate(YfCloudPlayer mp, int percent) {
    }

    /**
     * Logs every info event at error level with the time since startTime and returns false; only
     * codes 3, 701 and 702 change any fields.
     */
    @Override
    public boolean onInfo(YfCloudPlayer mp, int arg1, int arg2) {
        LogUtil.debug(TAG, "onInfo from VideoViewDemo:" + arg1 + "__" + arg2 + ",w x h = " + mp.getVideoWidth() + " x " + mp.getVideoHeight());
        final StringBuilder builder = new StringBuilder();
        switch (arg1) {
            case -1004:
                builder.append("onError_IO异常:").append(arg2).append(":").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 1:
                builder.append("onInfo_UNKNOWN：").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 2:
                builder.append("onInfo_：start as next").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 3:
                builder.append("onInfo_视频开始渲染:").append(SystemClock.elapsedRealtime() - startTime);
                // The first-frame stamp is taken at most once, and the flag is then flipped off.
                if (awaitingFirstFrame) {
                    firstFrameTime = System.currentTimeMillis();
                    awaitingFirstFrame = !awaitingFirstFrame;
                }
                break;
            case 701:
                // 701 and 702 bracket one buffering episode: 701 stamps its start and counts it.
                bufferStartTime = SystemClock.elapsedRealtime();
                bufferCount++;
                builder.append("onInfo_开始")
                        .append(bufferCount != 0 ? "第" + bufferCount + "次" : "")
                        .append("缓冲...");
                break;
            case 10002:
                builder.append("onInfo_音频开始渲染：").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 703:
                builder.append("onInfo_网络带宽：").append(arg1).append("_").append(arg2).append("_").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 10001:
                builder.append("onInfo_video rotation changed：").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 700:
                builder.append("onInfo_视频卡顿：").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 800:
                builder.append("onInfo_交错异常").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 702:
                // firstBufferTime is set when an episode ends while bufferCount is still 1, that
                // is, after the first buffering.
                if (bufferCount == 1) firstBufferTime = System.currentTimeMillis();
                // bufferStartTime is reused to hold the episode's length. Example: a start at 5000
                // ms and an end at 5800 ms give 800.
                bufferStartTime = SystemClock.elapsedRealtime() - bufferStartTime;
                builder.append("onInfo_缓冲结束，所花时间为：").append(bufferStartTime);
                break;
            case 801:
                builder.append("onInfo_无法seek：").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 802:
                builder.append("onInfo_mediadata更新：").append(SystemClock.elapsedRealtime() - startTime);
                break;
            case 911:
                // For this code arg2 is formatted by ipToString as a dotted address.
                builder.append("onInfo_真实IP地址回调：" + ipToString(arg2));
                break;
            default:
                builder.append("onError_不懂。。。:").append(arg1).append("_").append(arg2).append("_").append(SystemClock.elapsedRealtime() - startTime);
                break;
        }
        LogUtil.error(TAG, builder.toString());
        return false;
    }

    @Override
    public void onCompletion(YfCloudPlayer mp) {
        // Marks the end of playback so that onResume keeps the play button visible.
        playbackCompleted = true;
        mPlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any exception from setting the background is swallowed so surface creation goes on.
        try {
            mVideoView.setSurfaceBackgroundColor(Color.WHITE);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public static String ipToString(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append((i >> 24) & 0xFF).append(".");
        sb.append((i >> 16) & 0xFF).append(".");
        sb.append((i >> 8) & 0xFF).append(".");
        sb.append((i & 0xFF));
        return sb.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a path nothing plays, but the orientation sensor below is still enabled.
        if (videoPath != null) {
            if (!playbackStarted) {
                String path = videoType == 0 ? videoPath : proxyServer.getProxyUrl(videoPath);
                if (videoType != 0 && proxyServer.isCached(videoPath)) {
                    // Cached video file has to be set as the path
                    path = Uri.parse(path).getPath();
                }
                mVideoView.setVideoPath(path);
                // startTime is taken just before start, so all timing logs count from this point.
                startTime = SystemClock.elapsedRealtime();
                mVideoView.start();
                mPlayView.setVisibility(View.GONE);
                playbackStarted = true;
            } else {
                // Later resumes continue the existing source; the play button stays if the video
                // had already finished.
                mVideoView.resume();
                if (!playbackCompleted) mPlayView.setVisibility(View.GONE);
            }
        }
        // The sensor runs only while the fragment is resumed and is disabled in onPause.
        if (orientationSensor != null && orientationSensor.canDetectOrientation())
            orientationSensor.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
        if (orientationSensor != null) orientationSensor.disable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YfPlayerKit.enableRotation(false);
        mVideoView.stopPlayback();
        mVideoView.release(true);
        proxyServer.unregisterCacheListener(this, videoPath);
        // Clearing the listener drops the callback that refers to mVideoView.
        if (orientationSensor != null) orientationSensor.setOrientationListener(null);
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Only the first reported file is kept, while the percentage follows every update; the
        // save action copies that file only once it reaches 100.
        if (cachedFilePath == null) cachedFilePath = file.getAbsolutePath();
        cachePercent = percentsAvailable;
        LogUtil.debug(TAG, "onCacheAvailable: " + file.getAbsolutePath() +
                ",\n url" + url + ",\n percentsAvailable" + percentsAvailable);
    }

    /**
     * Downloads the URL passed to execute into the file VideoStorage gives for it, then shows a
     * saved or failed toast from onPostExecute on the main thread.
     */
    private static class DownloadTask extends AsyncTask<String, Object, Boolean> {
        private String url;

        public DownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return download(strings);
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable == null) return;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected Boolean download(String... strings) {
            FileOutputStream out = null;
            InputStream in = null;
            Response response = null;
            try {
                // The response is opened first so its content length can be compared with any
                // existing file; OkHttp reports -1 when the length is unknown, which no file
                // length matches, so the file is fetched again.
                response = RequestSender.get(strings[0]);
                final File file = VideoStorage.getVideoFile(App.getAppContext(), strings[0]);
                if (file.exists() && file.length() == response.body().contentLength()) {
                    LogUtil.debug(TAG, "doInBackground: 文件已经存在" + file.getAbsolutePath());
                    return true;
                }
                // The old file is deleted so the append-mode stream starts from an empty file.
                file.delete();
                in = response.body().byteStream();
                out = new FileOutputStream(file, true);
                final byte[] buffer = new byte[2048];
                int cnt;
                while ((cnt = in.read(buffer)) != -1) {
                    out.write(buffer, 0, cnt);
                }
                out.flush();
                return true;
            } catch (Exception e) {
                LogUtil.exception("debug_log", "DownloadTask,doInBackground: ", e);
                return false;
            } finally {
                // Response, input and output are closed on every path, including the early return
                // for an existing file.
                if (response != null) response.close();
                closeQuietly(in);
                closeQuietly(out);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        protected void onDownloadFinished(Boolean result) {
            LogUtil.debug(TAG, "DownloadTask onPostExecute: " + result);
            if (result) {
                DownloadReceiver.showSavedToast(App.getAppContext());
            } else {
                DownloadReceiver.showSaveFailedToast(App.getAppContext());
            }
        }
    }

    /**
     * Saves from a local file: strings[0] is the source path and strings[1] the video URL, used
     * both for the destination name and for a request that reports the expected size.
     */
    private static class CopyFileTask extends AsyncTask<String, Boolean, Boolean> {
        private String fallbackUrl;

        @Override
        protected Boolean doInBackground(String... strings) {
            return copyFile(strings);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCopyFinished(result);
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            updateProgress(values);
        }

        protected Boolean copyFile(String... strings) {
            final File toFile = VideoStorage.getVideoFile(App.getAppContext(), strings[1]);
            final File fromFile = new File(strings[0]);
            Response response = null;
            try {
                response = RequestSender.get(strings[1]);
                final long size = response.body().contentLength();
                // An existing destination of the right size counts as saved; the toast goes out
                // through publishProgress so it runs on the main thread.
                if (toFile.exists() && toFile.length() == size) {
                    LogUtil.debug(TAG, "CopyFileTask doInBackground: 文件已经存在" + fromFile.getAbsolutePath());
                    publishProgress(true);
                    return true;
                }
                // The source is copied only when its length equals the server's, which rules out a
                // partial cache file. The toast reflects FileUtil.copy's result, but the task
                // returns true either way.
                if (fromFile.exists() && fromFile.length() == size) {
                    LogUtil.debug(TAG, "CopyFileTask doInBackground: 文件有效" + fromFile.getAbsolutePath());
                    publishProgress(FileUtil.copy(fromFile, toFile));
                    return true;
                }
                // A size mismatch or any exception records the URL, so onCopyFinished falls back
                // to a full download.
                fallbackUrl = strings[1];
                return false;
            } catch (Exception e) {
                fallbackUrl = strings[1];
                return false;
            } finally {
                if (response != null) response.close();
            }
        }

        protected void updateProgress(Boolean... values) {
            if (values[0]) {
                DownloadReceiver.showSavedToast(App.getAppContext());
            } else {
                DownloadReceiver.showSaveFailedToast(App.getAppContext());
            }
        }

        protected void onCopyFinished(Boolean result) {
            LogUtil.debug(TAG, "CopyFileTask onPostExecute: " + result);
            if (!result) {
                // Called from onPostExecute, so the fallback task is started on the main thread.
                new DownloadTask(fallbackUrl).execute(fallbackUrl);
            }
        }
    }
}
