/*
 * Shows a video's cover image with a play button, sized from the bound ImageUrl's width and
 * height. bindData stores the data, prepares the blurred background and registers a one-shot
 * pre-draw listener; onPreDraw then loads the cover image once layout has run. onMeasure keeps the
 * full available width and picks the height from the image shape: a square area for portrait
 * images, or a height matching the aspect ratio for landscape ones. Tapping the background or the
 * play icon opens the video player.
 */
package com.obvolio.radar.tv.flow.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.VideoPlayerActivity;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.ui.image.BlurTransformation;
import com.obvolio.radar.tv.util.LogUtil;

public class FlowVideoCover extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnPreDrawListener {
    private static final String TAG = FlowVideoCover.class.getName();
    private final float aspectRatio = 0.62857145F;
    /**
     * Bound data; both measuring and loading read its width, height, url and video.
     */
    private ImageUrl imageUrl;
    @BindView(R.id.blur_cover)
    ImageView ivBlurCover;
    @BindView(R.id.cover)
    ImageView ivCover;
    @BindView(R.id.play)
    ImageView ivPlay;

    private BlurTransformation blurTransform;
    private Activity hostActivity;

    public FlowVideoCover(Context context) {
        this(context, null);
    }

    public FlowVideoCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowVideoCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(final Context context, AttributeSet attrs, int defStyleAttr) {
        blurTransform = new BlurTransformation(context, 20f);
        // The layout preview gets a 1024x768 sample so measuring yields a landscape height instead
        // of 0.
        if (isInEditMode()) {
            imageUrl = new ImageUrl();
            imageUrl.width = 1024;
            imageUrl.height = 768;
        }
        View view = inflate(context, R.layout.widget_flow_video_cover, this);
        // Binding must happen right after inflation, because the click setup below uses the bound
        // views.
        ButterKnife.bind(this, view);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the data carries a video; the intent also passes the
                // image URL to the player.
                if (imageUrl != null && imageUrl.video != null) {
                    Intent intent = VideoPlayerActivity.createIntent(context, imageUrl.video);
                    VideoPlayerActivity.withImagePath(intent, imageUrl.url);
                    if (hostActivity == null) {
                        context.startActivity(intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        };

        ivBlurCover.setOnClickListener(listener);
        ivPlay.setOnClickListener(listener);
    }

    /**
     * Example for a landscape image: 1024x768 at an available width of 1080 gives a height of
     * 1080*768/1024 = 810, and both image views are measured at 1080x810. Products are computed as
     * long so that paramsW*height cannot overflow an int.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paramsW = View.MeasureSpec.getSize(widthMeasureSpec);
        long width = 0;
        long height = 0;
        if (this.imageUrl != null) {
            width = this.imageUrl.width;
            height = this.imageUrl.height;
        }
        int paramsH = 0;
        // With no data, or a zero or negative dimension, the height stays 0 and the image views
        // are not re-measured.
        if (height > 0 && width > 0) {
            if (height > width) {
                int blur = View.MeasureSpec.makeMeasureSpec(paramsW, MeasureSpec.EXACTLY);
                if (height > 0) {
                    // For a portrait image the cover is narrowed to keep its ratio inside a
                    // square. For example, 600x1000 at a width of 500 gives a 300x500 cover over a
                    // 500x500 blurred backdrop.
                    this.ivCover.measure(View.MeasureSpec.makeMeasureSpec((int) (paramsW * width / height),
                            MeasureSpec.EXACTLY), blur);
                } else {
                    this.ivCover.measure(View.MeasureSpec.makeMeasureSpec((int) (paramsW * 1080L / 1920L),
                            MeasureSpec.EXACTLY), blur);
                }
                this.ivBlurCover.measure(blur, blur);
                paramsH = paramsW;
            } else {
                // Images whose height does not exceed their width, squares included, take this
                // branch.
                int blur = View.MeasureSpec.makeMeasureSpec(paramsW, MeasureSpec.EXACTLY);
                int cover;
                if (width > 0) {
                    paramsH = (int) (paramsW * height / width);
                    cover = View.MeasureSpec.makeMeasureSpec((int) (paramsW * height / width), MeasureSpec.EXACTLY);
                } else {
                    paramsH = (int) (paramsW * 1080L / 1920L);
                    cover = View.MeasureSpec.makeMeasureSpec((int) (paramsW * 1080L / 1920L), MeasureSpec.EXACTLY);
                }
                this.ivCover.measure(blur, cover);
                this.ivBlurCover.measure(blur, cover);
            }
        }

        // The play icon may take up to the whole computed area but no more.
        int playW = MeasureSpec.makeMeasureSpec(paramsW, MeasureSpec.AT_MOST);
        int playH = MeasureSpec.makeMeasureSpec(paramsH, MeasureSpec.AT_MOST);
        ivPlay.measure(playW, playH);

        setMeasuredDimension(paramsW, paramsH);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Stores the activity handed in here; taps launch the player through the context passed to the
     * constructor.
     */
    public void setActivity(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * Passing null keeps the old images but still re-measures, which collapses the height to 0.
     */
    public void bindData(ImageUrl data) {
        this.imageUrl = data;
        if (this.imageUrl != null) {
            try {
                if (!TextUtils.isEmpty(this.imageUrl.url)) {
                    // Removing before adding keeps the pre-draw listener from being registered
                    // twice when data is rebound before the next draw.
                    if (ivCover.getViewTreeObserver().isAlive()) {
                        ivCover.getViewTreeObserver().removeOnPreDrawListener(this);
                        ivCover.getViewTreeObserver().addOnPreDrawListener(this);
                    }

                    // Only portrait images get a blurred copy behind the cover to fill the square.
                    // Zeroing the bounds hides the previous image until the next layout.
                    if (this.imageUrl.width < this.imageUrl.height) {
                        ivBlurCover.layout(0, 0, 0, 0);
                        Glide.with(getContext()).load(this.imageUrl.url)
                                .transform(blurTransform)
                                .into(this.ivBlurCover);
                    } else {
                        // Landscape images cancel any pending blur load and empty the background
                        // view, so a recycled view shows no stale backdrop.
                        Glide.clear(this.ivBlurCover);
                        ivBlurCover.setImageDrawable(null);
                    }

                } else {
                    // Without a URL the cover is emptied and the background shows the placeholder
                    // drawable instead.
                    ivCover.setImageDrawable(null);
                    ivBlurCover.setImageResource(R.drawable.flow_post_pic_bg);
                }
            } catch (Exception e) {
            }
        }
        // The measured height depends on the new dimensions, so a new layout pass is needed as
        // well as a redraw.
        requestLayout();
        invalidate();

    }

    public ImageView getBackCoverView() {
        return ivBlurCover;
    }

    /**
     * Detaches itself and then loads the URL into the cover.
     */
    @Override
    public void onGlobalLayout() {
        ivCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        Glide.with(getContext()).load(this.imageUrl.url)
                .into(this.ivCover);

        LogUtil.log(TAG, "bindData: ");
    }

    /**
     * Runs once per bind: it removes itself, then loads the cover now that the view has been laid
     * out. Returning true lets the current frame draw.
     */
    @Override
    public boolean onPreDraw() {
        if (ivCover.getViewTreeObserver().isAlive()) {
            ivCover.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        if (this.imageUrl != null) {
            Glide.with(getContext()).load(this.imageUrl.url)
                    .into(this.ivCover);
        }

        LogUtil.log(TAG, "bindData: ");
        return true;
    }

}
