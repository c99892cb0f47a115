/*
 * Plays one video inside a fragment with ExoPlayer, shows a still image until the player first
 * becomes ready, and offers a long-press option that saves the video to device storage. onCreate
 * reads the arguments, registers with the video cache proxy and builds one media source, from
 * either the raw path or the proxy URL. The lifecycle callbacks then build and release the player
 * around that source, and fields carry the resume position and play flag across each release.
 * Progress reports from onCacheAvailable steer the save choice, which runs CopyFileTask or
 * DownloadTask off the main thread, and a failed copy falls back to a download. When the host
 * activity is a ScrollCheckListener, it calls canScrollUp before scrolling, and that call pauses
 * playback or returns the screen to portrait.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.obvolio.obvolioTV.record.OrientationDetector;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.convert.PlayerListener;
import com.obvolio.radar.tv.flow.download.DownloadReceiver;
import com.obvolio.radar.tv.flow.download.VideoStorage;
import com.obvolio.radar.tv.flow.callback.ScrollCheckListener;
import com.obvolio.radar.tv.flow.callback.ScrollChecker;
import com.obvolio.radar.tv.net.request.RequestSender;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Acts as the cache listener for the proxy, as an event listener on its own player, and as the
 * scroll checker handed to the host activity in onAttach.
 */
public class ExoPlayerFragment extends Fragment implements com.danikula.videocache.CacheListener, Player.EventListener, ScrollChecker {
    private static final String TAG = ExoPlayerFragment.class.getName();
    @BindView(R.id.player_container)
    FrameLayout mPlayerContainer;
    @BindView(R.id.exo_video_view)
    PlayerView simpleExoPlayerView;
    @BindView(R.id.player_click_view)
    FrameLayout mPlayerClickView;
    @BindView(R.id.iv_play)
    ImageView mPlayView;
    @BindView(R.id.transition_view)
    ImageView mTransitionView;
    @BindView(R.id.transition_container)
    FrameLayout mTransitionContainer;
    /**
     * A single static meter is shared by every instance. The same object goes to the data source
     * factory and to the player builder, so both read one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(App.getAppContext()).build();
    private String videoPath;
    private String imagePath;
    private Uri videoUri;
    private SimpleExoPlayer player;
    private int videoRotation;
    private int videoType;

    private com.danikula.videocache.HttpProxyCacheServer videoCache;
    /**
     * Written by updateResumePosition when the player is released and read by initializePlayer to
     * seek before prepare.
     */
    private int resumeWindowIndex;
    private long resumePosition;
    private OrientationDetector orientationListener;
    private int initialOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Holds the last rotation in degrees that the listener applied, so a new orientation is
     * requested only when the mapped rotation changes. It starts at ORIENTATION_UNKNOWN, which
     * never equals 0, 90, 180 or 270, so the first reading always applies.
     */
    private int lastRequestedOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * 0 means no image resource, which is also what getInt returns when the key is absent.
     */
    private int imagePathRes;
    /**
     * Starts true so the first player plays at once, then holds the value saved by releasePlayer
     * for the next player.
     */
    private boolean playWhenReady = true;

    /**
     * The bundle should carry the keys read in onCreate. Those keys are case-sensitive and mix
     * upper and lower case.
     */
    public static ExoPlayerFragment newInstance(Bundle args) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ExoPlayerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment registers as a scroll checker only when the activity implements
        // ScrollCheckListener; any other host never calls canScrollUp.
        if (context instanceof ScrollCheckListener) {
            ((ScrollCheckListener) context).setScrollChecker(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoPath = arguments.getString("arg_video_path");
            imagePath = arguments.getString("ARG_IMAGE_PATH");
            imagePathRes = arguments.getInt("ARG_IMAGE_PATH_RES");
            // An absent rotation reads as -1 and an absent type as 0, which selects direct
            // playback below.
            videoRotation = arguments.getInt("arg_video_rotation", -1);
            videoType = arguments.getInt("arg_video_type", 0);
        }
        mainHandler = new Handler();
        videoCache = App.getVideoCacheProxy(getContext());
        // Registers this fragment as a cache listener. It is paired with videoCache.unregisterCacheListener(this) in
        // onDestroy, so the two calls must stay together.
        videoCache.registerCacheListener(this, videoPath);
        // true attaches the shared bandwidth meter to the factory.
        dataSourceFactory = getDataSourceFactory(true);
        // Type 0 streams videoPath directly and bypasses the cache. Any other type, for example 1,
        // plays the proxy's URL, so the proxy fills its cache and calls onCacheAvailable as bytes
        // arrive.
        playUrl = videoType == 0 ? videoPath : videoCache.getProxyUrl(videoPath);
        videoUri = Uri.parse(playUrl);
        // The media source is built once here. Every later initializePlayer call prepares this
        // same object again after a release.
        mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory,
                new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(videoUri));
        autoRotateEnabled = android.provider.Settings.System
                .getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        autoRotateEnabled = false;
        orientationListener = new OrientationDetector(getContext());
        // Maps the device tilt to a requested screen orientation. It fires only while the detector
        // is enabled, which onResume does only when autoRotateEnabled is set.
        orientationListener.setOrientationListener(new OrientationDetector.OrientationListener() {
            @Override
            public void onOrientationChanged() {
                int deviceRotation = getDeviceRotation();
                // Example: a tilt of 100 maps to 270, which differs from the stored value, so
                // REVERSE_LANDSCAPE is requested and 270 is stored. The next reading of 110 also
                // maps to 270 and changes nothing.
                if (getActivity() != null && lastRequestedOrientation != deviceRotation) {
                    lastRequestedOrientation = deviceRotation;
                    switch (deviceRotation) {
                        case 0:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case 90:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case 180:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case 270:
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Read by onResume, to decide whether to enable the orientation detector, and by canScrollUp.
     */
    private boolean autoRotateEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exo_player, container, false);
        ButterKnife.bind(this, view);
        // The play button always restarts from the beginning instead of resuming from the paused
        // position.
        mPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
            }
        });

        mPlayerClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The save option has three paths. If videoCache.isCached is true for the URL, the file
                // at the cache's URL path is copied. Otherwise, if the cache listener reported a
                // file at 100 percent, that file is copied. Otherwise the video is downloaded
                // directly.
                DialogUtil.createRecyclerListDialog(getContext(), null, new String[]{getString(R.string.common_button_save)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                dialogInterface.dismiss();
                                // Index 0 is the only item, the save entry; any other index does
                                // nothing.
                                if (whichButton == 0) {
                                    if (videoCache.isCached(videoPath)) {
                                        // Only the path part of the proxy URL is passed on as the
                                        // source file. CopyFileTask accepts it only if its length
                                        // matches the server's content length, and otherwise
                                        // downloads instead.
                                        String path = Uri.parse(videoCache.getProxyUrl(videoPath)).getPath();
                                        new CopyFileTask().execute(path, videoPath);
                                    } else if (localFilePath != null && downloadProgress == 100) {
                                        new CopyFileTask().execute(localFilePath, videoPath);
                                    } else {
                                        new DownloadTask(videoPath).execute(videoPath);
                                    }
                                }
                            }
                        }, getString(R.string.common_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
        LogUtil.d(TAG, "onCreateView: ");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A URL or path in imagePath takes priority. The resource id is used only when imagePath
        // is null.
        if (imagePath != null) {
            Glide.with(getContext()).load(imagePath).fitCenter().into(mTransitionView);
        } else if (imagePathRes != 0) {
            mTransitionView.setImageResource(imagePathRes);
        }
        LogUtil.d(TAG, "onViewCreated: imagePath" + imagePath + "imagePathRes" + imagePathRes);
    }

    private boolean enterTransitionEnd = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity();
        // The placeholder container is shown only when there is an image to display.
        // setupViewAfterEnterTransition hides it once the player is first ready.
        if (imagePath != null || imagePathRes != 0) {
            mTransitionContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart: ");
        // The same Util.SDK_INT threshold decides which pair of callbacks is used: onStart/onStop or
        // onResume/onPause. Creation and release must always use the same pair.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below, every onResume builds the player, because onPause released it.
        // Above 23, onStart normally built it already, and the null check catches any case where
        // it did not.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
        // The detector is enabled only here and disabled in onPause, so orientation changes are
        // tracked only while the fragment is resumed.
        if (autoRotateEnabled && orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();

        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy: ");
        videoCache.unregisterCacheListener(this);
        if (orientationListener != null) {
            // Dropping the callback stops the detector from touching this fragment or its activity
            // after destruction.
            orientationListener.setOrientationListener(null);
        }
    }

    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

    /**
     * Passing null instead of the meter builds a factory without bandwidth measurement.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory getDataSourceFactory(boolean useBandwidthMeter) {
        return ((App) (getContext().getApplicationContext()))
                .createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * Becomes false at the first ready state and never resets, even when the player is rebuilt, so
     * the image-to-player swap happens once per fragment.
     */
    private boolean firstPlayerStateChange = true;

    /**
     * A new player is built only when none exists, and it restores the playWhenReady value saved
     * by releasePlayer. The media source is prepared on every call, but only when Util.maybeRequestReadExternalStoragePermission returns
     * false for videoUri.
     */
    private void initializePlayer() {
        // A player kept from an earlier call is reused. Only the prepare step below runs again.
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(getContext(), adaptiveTrackSelectionFactory);
            // One PlayerListener is registered below under four listener types through casts, so
            // it must implement each of those interfaces or the cast throws a ClassCastException.
            eventListener = new PlayerListener(trackSelector);
            player = new SimpleExoPlayer.Builder(getContext(), new com.google.android.exoplayer2.DefaultRenderersFactory(getContext()))
                    .setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
            player.addListener(this);
            player.addListener((Player.EventListener) eventListener);
            player.addMetadataOutput((com.google.android.exoplayer2.metadata.MetadataOutput) eventListener);
            player.addAudioListener((com.google.android.exoplayer2.audio.AudioListener) eventListener);
            player.addVideoListener((VideoListener) eventListener);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            // The built-in controller is switched off. Taps and long presses go to mPlayView and
            // mPlayerClickView instead.
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.setPlayer(player);
            simpleExoPlayerView.setControllerAutoShow(false);
            simpleExoPlayerView.hideController();
            player.setPlayWhenReady(playWhenReady);
            // The play button's visibility matches the restored flag, so a video paused before
            // release comes back paused with the button shown.
            if (playWhenReady) {
                mPlayView.setVisibility(View.GONE);
            } else {
                mPlayView.setVisibility(View.VISIBLE);
            }
        }
        Uri[] uris = new Uri[]{videoUri};
        if (!Util.maybeRequestReadExternalStoragePermission(getActivity(), uris)) {
            // The seek is skipped only when resumeWindowIndex is -1. In every other case the saved
            // window and position are applied before prepare.
            boolean haveResumePosition = resumeWindowIndex != -1;
            if (haveResumePosition) {
                player.seekTo(resumeWindowIndex, resumePosition);
            }
            // The second argument is resetPosition. It is false when a seek was made, so prepare
            // keeps that position instead of starting again at 0.
            player.prepare(mediaSource, !haveResumePosition, false);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Both the play flag and the position are captured before release, because the player
            // cannot be queried afterwards.
            playWhenReady = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            // Both are tied to the released player, so they are cleared here and rebuilt together
            // in initializePlayer.
            trackSelector = null;
            eventListener = null;
        }
    }

    private void updateResumePosition() {
        resumeWindowIndex = player.getCurrentWindowIndex();
        // Clamped at 0 so a negative position is never stored as a seek target.
        resumePosition = Math.max(0, player.getCurrentPosition());
    }

    /**
     * Buckets the detector angle into 90-degree sectors centred on 0, 90, 180 and 270. Example:
     * 200 falls in 135 to 224 and yields 180. Any reading below 45 or from 315 up, including
     * negative values, yields 0.
     */
    private int getDeviceRotation() {
        int rotation = 0;
        if (orientationListener != null) {
            int orientation = orientationListener.getOrientation();
            if (orientation >= 45 && orientation < 135) {
                rotation = 270;
            } else if (orientation >= 135 && orientation < 225) {
                rotation = 180;
            } else if (orientation >= 225 && orientation < 315) {
                rotation = 90;
            }
        }
        return rotation;
    }

    // EventListener implementation
    private PlayerListener eventListener;
    private MediaSource mediaSource;


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        LogUtil.d(TAG, "onTimelineChanged: ");
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        LogUtil.d(TAG, "onTracksChanged: ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogUtil.d(TAG, "onLoadingChanged: " + isLoading);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LogUtil.d(TAG, "onPlayerStateChanged: ");
        // 3: ready, 4: ended
        if (firstPlayerStateChange && playbackState == 3) {
            firstPlayerStateChange = false;
            setupViewAfterEnterTransition();

        }

        if (playbackState == 4) {
            // Seeking to 0 leaves playWhenReady as it is, so a playing video starts again and
            // loops. The play button stays hidden.
            player.seekTo(0L);
            mPlayView.setVisibility(View.GONE);
        } else {
            // The button appears only when the player is paused and ready. A paused player that is
            // still buffering leaves the button as it was.
            if (playWhenReady) {
                mPlayView.setVisibility(View.GONE);
            } else if (playbackState == 3) {
                mPlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        LogUtil.e(TAG, "ExoPlayerFragment,onPlayerError: ", e);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        LogUtil.d(TAG, "onPositionDiscontinuity: ");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        LogUtil.d(TAG, "onPlaybackParametersChanged: ");
    }

    private String playUrl;
    private DefaultTrackSelector trackSelector;
    private Handler mainHandler;

    /**
     * The task is static and uses the application context, so it holds no reference to the
     * fragment. args[0] is the local source path and args[1] is the video URL.
     */
    private static class CopyFileTask extends AsyncTask<String, Boolean, Boolean> {

        private String cachedPath;
        private String failedUrl;

        @Override
        protected Boolean doInBackground(String... args) {
            File desFile = VideoStorage.getVideoFile(App.getAppContext(), args[1]);
            File sourceFile = new File(args[0]);
            Response response = null;
            try {
                // The request is made only to learn the server's content length, which decides
                // whether either file on disk is complete.
                response = RequestSender.get(args[1]);
                long contentLength = response.body().contentLength();
                // An existing destination file of the full length counts as success without
                // copying anything.
                if (desFile.exists() && desFile.length() == contentLength) {
                    LogUtil.d("VideoPlayerFragment", "CopyFileTask doInBackground: 文件已经存在" + sourceFile.getAbsolutePath());
                    cachedPath = desFile.getAbsolutePath();
                    publishProgress(true);
                    return true;
                } else {
                    if (sourceFile.exists() && sourceFile.length() == contentLength) {
                        LogUtil.d("VideoPlayerFragment", "CopyFileTask doInBackground: 文件有效" + sourceFile.getAbsolutePath());
                        boolean copyResult = FileUtil.copyFile(sourceFile, desFile);
                        cachedPath = desFile.getAbsolutePath();
                        // The toast reports the copy result, but the task still returns true, so a
                        // failed copy does not trigger the download fallback.
                        publishProgress(copyResult);
                        return true;
                    } else {
                        // A missing or incomplete source file records the URL so that onResult can
                        // start DownloadTask. This path publishes no progress, so the result toast
                        // comes from that download.
                        failedUrl = args[1];
                        return false;
                    }
                }
            } catch (Exception e) {
                failedUrl = args[1];
                return false;
            } finally {
                // The response is closed on every path, including returns from inside the try
                // block and exceptions.
                if (response != null) response.close();
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... result) {
            showProgressResult(result);
        }

        protected void showProgressResult(Boolean... result) {
            if (result[0]) {
                DownloadReceiver.showSavedToast(App.getAppContext());
                MediaScannerConnection.scanFile(App.getAppContext(),
                        new String[]{cachedPath}, null, null);
            } else {
                DownloadReceiver.showSaveFailedToast(App.getAppContext());
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        protected void onResult(Boolean result) {
            LogUtil.d("VideoPlayerFragment", "CopyFileTask onPostExecute: " + result);
            // A false result means the copy could not be made, and the video is downloaded from
            // the URL instead.
            if (!result) {
                new DownloadTask(failedUrl).execute(failedUrl);
            }
        }
    }

    /**
     * Downloads args[0] into the file that VideoStorage assigns to that URL, then shows a toast
     * and triggers a media scan on the main thread.
     */
    private static class DownloadTask extends AsyncTask<String, Boolean, Boolean> {
        private String sourceUrl;
        private String cachedPath;

        public DownloadTask(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            Response response = null;
            InputStream inputStream = null;
            FileOutputStream fo = null;
            try {
                response = RequestSender.get(args[0]);
                File desFile = VideoStorage.getVideoFile(App.getAppContext(), args[0]);

                // A file of the full content length is kept as it is and reported as saved.
                if (desFile.exists() && desFile.length() == response.body().contentLength()) {
                    LogUtil.d("VideoPlayerFragment", "doInBackground: 文件已经存在" + desFile.getAbsolutePath());
                    cachedPath = desFile.getAbsolutePath();
                    return true;
                } else {
                    // The output stream below opens in append mode, so the file is deleted first.
                    // Without this step, a partial earlier file would get the whole download
                    // appended to it.
                    desFile.delete();
                }
                inputStream = response.body().byteStream();
                fo = new FileOutputStream(desFile, true);
                // Copies in 2048-byte chunks until read returns -1 at the end of the stream.
                byte[] byteArr = new byte[2048];
                int len;
                while ((len = inputStream.read(byteArr)) != -1) {
                    fo.write(byteArr, 0, len);
                }
                fo.flush();
                cachedPath = desFile.getAbsolutePath();
                return true;
            } catch (Exception e) {
                // Any network or file error returns false, which shows the failure toast in
                // onResult.
                LogUtil.e("debug_log", "DownloadTask,doInBackground: ", e);
                return false;
            } finally {
                // The response and both streams are closed on every path, even when one of the
                // earlier close calls fails.
                if (response != null) response.close();
                closeQuietly(inputStream);
                closeQuietly(fo);
            }
        }

        /**
         * Only logs close errors, so one failing close neither skips the others nor changes the
         * returned result.
         */
        private void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        protected void onResult(Boolean result) {
            LogUtil.d("VideoPlayerFragment", "DownloadTask onPostExecute: " + result);
            if (result) {
                DownloadReceiver.showSavedToast(App.getAppContext());
                MediaScannerConnection.scanFile(App.getAppContext(),
                        new String[]{cachedPath}, null, null);
            } else {
                DownloadReceiver.showSaveFailedToast(App.getAppContext());
            }
        }
    }

    /**
     * Path of the cache file the proxy first reported. It stays null until onCacheAvailable runs,
     * which happens only for proxied playback.
     */
    private String localFilePath;
    /**
     * The latest percentage reported for the cache file. 100 allows a save by plain copy.
     */
    private int downloadProgress;

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Only the first reported path is kept, while the percentage is updated on every call.
        if (localFilePath == null) {
            localFilePath = file.getAbsolutePath();
        }
        this.downloadProgress = percentsAvailable;
    }

    private void setupViewAfterEnterTransition() {
        // enterTransitionEnd starts true, so in practice the swap waits only for the first ready
        // state. At that point the player becomes visible and the placeholder turns invisible but
        // keeps its space.
        if (!firstPlayerStateChange && enterTransitionEnd) {
            mPlayerContainer.setVisibility(View.VISIBLE);
            mTransitionContainer.setVisibility(View.INVISIBLE);
        }
        LogUtil.d(TAG, "setupViewAfterEnterTransition: firstPlayerStateChange"
                + firstPlayerStateChange
                + "enterTransitionEnd" + enterTransitionEnd
                + "visibility" + mPlayerContainer.getVisibility()
                + "visibility" + mTransitionContainer.getVisibility()
                + "visibility" + mTransitionView.getVisibility()
        );
    }

    @Override
    public boolean canScrollUp() {
        // If auto-rotate is on and the screen is not portrait, the first scroll-up returns the
        // screen to portrait, turns auto-rotate off and consumes the gesture. Otherwise it calls
        // setPlayWhenReady(false) on any player and lets the gesture through.
        if (autoRotateEnabled && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            autoRotateEnabled = false;
            LogUtil.d(TAG, "onCancel: ");
        } else {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            return false;
        }
        return true;
    }
}
