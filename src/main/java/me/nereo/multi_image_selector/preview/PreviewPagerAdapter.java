/*
 * Pages through a list of media for preview, showing still images in a BigImageView and videos in
 * an ExoPlayer view. Items come from setImages() when it was called, and from the constructor's
 * path list otherwise. Each video page owns an ExoVideoHolder, taken from a small pool. Holders
 * are listed while attached so that pause(), resume(), releasePlayers() and the thumbnail loader
 * can reach them. When the system auto-rotate setting is on, an orientation sensor callback asks
 * the host activity for a matching screen orientation. The host drives this through resume(),
 * pause() and detachOrientation().
 */
package me.nereo.multi_image_selector.preview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.piasy.biv.view.BigImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.obvolio.radar.tv.R;
import me.nereo.multi_image_selector.util.OrientationListener;
import me.nereo.multi_image_selector.util.VideoThumbLoader;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.bean.Video;

public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private final List<String> paths;
    private List<Image> images;

    /**
     * Holds only the video holders whose pages are currently attached. instantiateItem adds to it
     * and destroyItem removes from it.
     */
    private ArrayList<ExoVideoHolder> holders = new ArrayList<>();
    private DataSource.Factory dataSourceFactory;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    /**
     * Keeps at most three detached holders, together with their inflated views, for reuse by later
     * video pages.
     */
    private Pools.Pool<ExoVideoHolder> holderPool = new Pools.SimplePool<>(3);
    private VideoThumbLoader orientationState;

    /**
     * A single meter built from the application context when the class loads. It is shared by
     * every player and by the data source factory.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(com.obvolio.radar.tv.App.getAppContext()).build();

    private OrientationListener orientationDetector;
    private Activity activity;
    private int pendingPosition = -1;

    private boolean autoRotate;//是否开启系统自动旋转
    /**
     * Starts at -1 because getScreenRotation only returns 0, 90, 180 or 270, so the first sensor
     * callback always applies an orientation.
     */
    private int currentOrientation = -1;
    private int currentPosition;
    private int lastPosition = -1;
    /**
     * Stays true until the first thumbnail load is scheduled. Only the first video page
     * instantiated therefore gets a cover bitmap.
     */
    private boolean autoPlay = true;

    public PreviewPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        // Sets the image loader for BigImageView each time an adapter is constructed, before any
        // image page calls showImage.
        com.github.piasy.biv.BigImageViewer.initialize(GlideImageLoader.create(context.getApplicationContext()));
        orientationState = new VideoThumbLoader();
        if (context instanceof Activity) {
            setActivity((Activity) context);
        }

        // The setting is read once, when the adapter is constructed. A value of 1 means system
        // auto-rotate is on, and only then does resume() enable the sensor.
        autoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        orientationDetector = new OrientationListener(context);
        orientationDetector.setCallback(new OrientationListener.OrientationCallback() {
            @Override
            public void onChange() {
                if (activity != null) {
                    if (lastPosition != currentPosition) {
                        lastPosition = currentPosition;
                    }
                    int rotation = getScreenRotation();
                    //只有在横竖屏切换时才更新方向
                    if (currentOrientation != rotation) {
                        currentOrientation = rotation;
                        // Example: a sensor reading of 100 maps to 270, which requests reverse
                        // landscape.
                        switch (rotation) {
                            case 0:
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                                break;

                            case 90:
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//正向横屏
                                break;

                            case 180:
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);//反向竖屏
                                break;

                            case 270:
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);//反向横屏
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        });


        initDataSource();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /*
     * 根据系统角度判断需要旋转到哪个角度
     */
    private int getScreenRotation() {
        // Maps the sensor angle to a screen rotation, reversing the direction: 45–134 gives 270,
        // 135–224 gives 180, 225–314 gives 90, and any other value gives 0. Without a detector the
        // result is 0.
        int orientation = 0;
        if (orientationDetector != null) {
            int rota = orientationDetector.getOrientation();
            if (rota >= 45 && rota < 135) {
                orientation = 270;
            } else if (rota >= 135 && rota < 225) {
                orientation = 180;
            } else if (rota >= 225 && rota < 315) {
                orientation = 90;
            } else {
                orientation = 0;
            }
        }
        return orientation;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public Image getImage(int position) {
        // Returns null when setImages was never called, which sends instantiateItem to the
        // plain-path branch.
        return images != null ? images.get(position) : null;
    }

    @Override
    public int getCount() {
        // The image list wins whenever it is set, even if it is shorter than paths.
        return images != null ? images.size() : paths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view;
        final Image image = getImage(position);
        if (image != null) {
            // type 2 is a video item
            if (image.getMediaType() == 2) {
                Video video = (Video) image;
                // A pooled holder brings back its own view. Its player was released in
                // `destroyItem`, so `bindVideo` builds a new one for the new source.
                ExoVideoHolder holder = holderPool.acquire();
                if (holder == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.mis_fragment_preview_exo_video, container, false);
                    holder = new ExoVideoHolder(view);
                } else {
                    view = holder.itemView;
                }
                // Registering the holder lets pause, resume, releasePlayers and the thumbnail
                // callback reach it.
                holders.add(holder);
                holder.setPosition(position);
                holder.bindVideo(video);
                // The tag is how destroyItem tells a video page from an image page and finds its
                // holder.
                view.setTag(holder);
                container.addView(view);
                // Only the first video page to be instantiated gets its cover frame extracted,
                // because loadThumbnail clears autoPlay.
                if (autoPlay){
                    loadThumbnail(video.getPath());
                }
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.mis_fragment_preview_item_pager, container, false);
                BigImageView bigImageView = view.findViewById(R.id.big_image_view);
                String path = image.filePath;
                if (path != null && !path.contains("://")) {
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    path = "file:///" + path;
                } else if (path == null) {
                    path = "";
                }
                bigImageView.showImage(Uri.parse(path));
                container.addView(view);
            }
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.mis_fragment_preview_item_pager, container, false);
            BigImageView bigImageView = view.findViewById(R.id.big_image_view);
            // Same URI normalisation as the image branch, applied to the constructor's path list.
            String path = paths.get(position);
            if (path != null && !path.contains("://")) {
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                path = "file:///" + path;
            } else if (path == null) {
                path = "";
            }
            bigImageView.showImage(Uri.parse(path));
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Video pages stop and release their player. The holder goes back to the pool and builds
        // a new player when a later page reuses it.
        if (((View) object).getTag() instanceof ExoVideoHolder) {
            ExoVideoHolder holder = (ExoVideoHolder) ((View) object).getTag();
            // Pausing before releasing stops the sound right away. releasePlayer then records
            // whether the player was still set to play.
            SimpleExoPlayer player = (SimpleExoPlayer) holder.playerView.getPlayer();
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            holder.releasePlayer();
            // The holder is removed from the list before pooling so that a detached page gets no
            // pause, resume or cover updates.
            holders.remove(holder);
            // SimplePool keeps the holder only while fewer than three are stored. Beyond that it
            // is dropped.
            holderPool.release(holder);
        }
        container.removeView((View) object);
    }


    public void setCurrentPosition(int position) {
        // Read only by the orientation callback, which copies it into lastPosition.
        currentPosition = position;
    }

    /*
     * 暂停所有已绑定的视频
     */
    public void releasePlayers() {
        // Players are not released here, so each one keeps its source and position and can resume
        // from the play button.
        for (ExoVideoHolder holder : holders) {
            holder.stop();
        }
    }

    /**
     * Binds one video page view to its own player. The resume window, position and play intent
     * survive across releasePlayer and preparePlayer, so a page that is paused and then resumed
     * continues where it stopped.
     */
    class ExoVideoHolder implements View.OnClickListener, Player.EventListener {

        private final ImageView playButton;
        private final ImageView coverView;
        private final FrameLayout clickView;
        private SimpleExoPlayer player;
        private Video video;

        private boolean playWhenReady;
        /**
         * -1 means no saved position, so preparePlayer prepares from the start.
         */
        private int resumeWindow = -1;
        private long playbackPosition;

        private View itemView;
        private int position;
        private PlayerView playerView;

        public ExoVideoHolder(View itemView) {
            this.itemView = itemView;

            playerView = (PlayerView) itemView.findViewById(R.id.exo_video_view);

            clickView = (FrameLayout) itemView.findViewById(R.id.player_click_view);
            coverView = (ImageView) itemView.findViewById(R.id.cover);
            playButton = (ImageView) itemView.findViewById(R.id.play);
            playButton.setOnClickListener(this);
            clickView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.play) {
                if (player != null) {
                    playButton.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    // state 4: playback ended
                    if (player.getPlaybackState() == 4) {
                        player.seekTo(0L);//应该从0开始播放
                    } else {
                        playWhenReady = true;
                        player.setPlayWhenReady(playWhenReady);
                    }
                }
            } else if (view.getId() == R.id.player_click_view) {
                // Tapping the video area acts as a toggle. Ended playback restarts from zero, a
                // paused player starts, and a playing one pauses and shows the play button again.
                if (player != null) {
                    boolean playing = player.getPlayWhenReady();
                    if (player.getPlaybackState() == 4) {
                        playWhenReady = true;
                        playButton.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                        player.seekTo(0L);
                        player.setPlayWhenReady(playWhenReady);
                    } else if (!playing) {
                        playWhenReady = true;
                        playButton.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                        player.setPlayWhenReady(playWhenReady);
                    } else {
                        // Pausing leaves the cover hidden, so the current video frame stays
                        // visible under the play button.
                        playWhenReady = false;
                        playButton.setVisibility(View.VISIBLE);
                        player.setPlayWhenReady(playWhenReady);
                    }
                }
            }
        }

        public void bindVideo(Video newVideo) {
            // A different video clears the saved position. Rebinding the same one keeps it, so
            // that video resumes where it left off.
            if (video != newVideo) {
                playbackPosition = 0;
                resumeWindow = -1;
            }
            video = newVideo;
            preparePlayer();
        }

        void setPosition(int position) {
            this.position = position;
        }

        public void stop() {
            // Pauses without releasing and clears playWhenReady, so a later preparePlayer will not
            // start playback by itself.
            playButton.setVisibility(View.VISIBLE);
            playWhenReady = false;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        private void preparePlayer() {
            // The player is built lazily. After releasePlayer sets it to null, the next call here
            // builds a fresh one and attaches it to the same view.
            if (player == null) {
                com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                        new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
                // The adapter-level trackSelector field is overwritten, so it refers to the most
                // recently built player's selector.
                trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(context, trackSelectionFactory);
                player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                        .setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
                player.addListener(this);
                playerView.setUseController(false);
                playerView.setPlayer(player);
                playerView.setControllerAutoShow(false);
                playerView.hideController();
                // Applies the play intent saved by releasePlayer, so a video that was playing
                // before pause() starts again on resume().
                player.setPlayWhenReady(playWhenReady);
                if (playWhenReady) {
                    playButton.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
            boolean haveResumePosition = resumeWindow != -1;
            if (haveResumePosition) {
                // The seek happens before prepare, and prepare is told not to reset the position,
                // so the restored position holds.
                player.seekTo(resumeWindow, playbackPosition);
            }

            // The path is always treated as a local file, so URIs with a scheme are not supported
            // here.
            Uri uri = Uri.fromFile(new File(video.getPath()));
            com.google.android.exoplayer2.source.ProgressiveMediaSource mediaSource = new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(
                    dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            // The second argument resets the position only when there is no saved one. The third
            // keeps the player state.
            player.prepare(mediaSource, !haveResumePosition, false);
        }

        private void releasePlayer() {
            if (player != null) {
                // Captured before release so that preparePlayer can restore both the play intent
                // and the position.
                playWhenReady = player.getPlayWhenReady();
                saveState();
                player.release();
                player = null;
                trackSelector = null;
            }
        }

        private void saveState() {
            resumeWindow = player.getCurrentWindowIndex();
            // Clamps a negative reported position to 0, so a later seek never receives a negative
            // time.
            playbackPosition = Math.max(0, player.getCurrentPosition());
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object o, int reason) {
            Log.d("ExoVideoHolder", "onTimelineChanged: ");
        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray tracks, com.google.android.exoplayer2.trackselection.TrackSelectionArray selections) {
            Log.d("ExoVideoHolder", "onTracksChanged: ");
        }

        @Override
        public void onLoadingChanged(boolean loading) {
            Log.d("ExoVideoHolder", "onLoadingChanged: ");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("ExoVideoHolder", "onPlayerStateChanged: ");
            // state 3: ready
            if (playWhenReady && playbackState == 3) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e("ExoVideoHolder", "ExoPlayerFragment,onPlayerError: ", error);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.d("ExoVideoHolder", "onPositionDiscontinuity: ");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.d("ExoVideoHolder", "onPlaybackParametersChanged: ");
        }
    }

    public void resume() {
        // The sensor is enabled only when system auto-rotate was on at construction and the device
        // can report orientation.
        if (autoRotate && orientationDetector != null && orientationDetector.canDetectOrientation()) {
            orientationDetector.enable();
        }
        for (ExoVideoHolder holder : holders) {
            if (holder.playerView != null) {
                // Rebuilds the players released by pause() and restores each holder's saved
                // position and play intent.
                holder.preparePlayer();
            }
        }
    }

    public void pause() {
        if (orientationDetector != null) {
            // Disabled on every pause, even when it was never enabled.
            orientationDetector.disable();
        }
        for (ExoVideoHolder holder : holders) {
            // Releases every attached player to free its decoder. Holders stay in the list so that
            // resume() can rebuild them.
            holder.releasePlayer();
        }
    }

    public void detachOrientation() {
        if (orientationDetector != null) {
            // With the callback cleared, later sensor events no longer change the activity's
            // orientation.
            orientationDetector.setCallback(null);
        }
    }

    public void initDataSource() {
        // Called once from the constructor. Every media source built afterwards uses this factory,
        // metered by the shared bandwidth meter.
        dataSourceFactory = buildDataSourceFactory(true);
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory reads local and content URIs itself and delegates HTTP(S) URIs
        // to the factory built below.
        return new DefaultDataSourceFactory(context.getApplicationContext(), bandwidthMeter,
                createHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Requests carry a user agent built from the app's name and "MediaPreview".
        return new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(Util.getUserAgent(context.getApplicationContext(), "MediaPreview"),
                bandwidthMeter);
    }

    public void loadThumbnail(final String path) {
        Log.d("debug_log", " --> getThumbBitmap() path = " + path);
        // Empty paths are ignored, and so is every call after the first, because autoPlay is
        // cleared once a load is scheduled.
        if (!TextUtils.isEmpty(path) && autoPlay) {
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // Runs on a background thread, since decoding a frame from a video file can
                    // take a while.
                    return extractFrame((String[]) objects);
                }

                @Override
                protected void onPostExecute(Object o) {
                    // Runs on the main thread, so showThumbnail can touch holder views directly.
                    showThumbnail((Bitmap) o);
                }

                protected Bitmap extractFrame(String... params) {
                    if (params.length > 0) {
                        String videoPath = params[0];
                        Log.d("debug_log", " --> doInBackground() videoPath = " + videoPath);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        Bitmap bitmap = null;
                        try {
                            mediaMetadataRetriever.setDataSource(videoPath);
                            // Takes the frame at time zero. An unreadable path throws a runtime
                            // exception from setDataSource, which is caught, and the result stays
                            // null.
                            bitmap = mediaMetadataRetriever.getFrameAtTime(0);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The retriever is released whether or not frame extraction succeeded.
                            mediaMetadataRetriever.release();
                        } catch (java.io.IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                    return null;
                }

                protected void showThumbnail(Bitmap bitmap) {
                    // The cover is matched by path when the task finishes rather than when it
                    // starts, because the page may have been destroyed or rebound in between.
                    super.onPostExecute(bitmap);
                    Log.d("debug_log", " --> onPostExecute() bitmap = " + bitmap);
                    // The cover is set on the attached holder whose video matches `path`. With no
                    // matching holder, the bitmap is discarded.
                    if (holders != null && bitmap != null) {
                        for (ExoVideoHolder holder : holders) {
                            if (holder.video != null && path.equals(holder.video.getPath())) {
                                holder.coverView.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }.execute(new String[]{path});
            // Cleared right after scheduling, not when the load finishes, so a second video
            // instantiated meanwhile does not start another extraction.
            autoPlay = false;
        }
    }
}
