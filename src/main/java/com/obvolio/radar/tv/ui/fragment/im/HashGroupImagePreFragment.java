/*
 * Shows one post's images full screen, one at a time, in a BigImageView, along with the poster's
 * avatar, name, verify badge, post time and a follow button. newInstance packs the post, start
 * index and navigation flag into arguments, which onViewCreated reads. Taps on the image move
 * currentPosition through imageUrls via loadImage, using the host ImageViewerCallback's swipe
 * offset, and tell the host when either end is passed. A long press offers to save the image,
 * which downloads it through Glide, copies it to external storage and notifies the media scanner.
 * Other taps follow the poster, open the post's detail screen or open the profile.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.piasy.biv.view.BigImageView;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.flow.PostDetailActivity;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.im.keyboard.SystemUtils;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashImagePreIndView;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DateTimeUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Subscriber;

public class HashGroupImagePreFragment extends TokenErrorFragment implements View.OnClickListener {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.iv_follow)
    ImageView ivFollow;
    @BindView(R.id.pidn)
    HashImagePreIndView pidn;
    @BindView(R.id.big_image_view)
    BigImageView biv;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_verify)
    ImageView ivVerify;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Returned by ButterKnife.bind in onCreateView and released last in onDestroyView, after the
     * code that still uses the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_to_flow)
    ImageView ivToFlow;
    /**
     * Runs the delayed reload from resetToFirstImage; its pending posts are dropped in
     * onDestroyView.
     */
    private Handler handler;
    /**
     * Index into imageUrls of the image on screen, kept within 0..size-1 by the tap handler.
     */
    private int currentPosition;
    private List<String> imageUrls;
    private FlowApiManager flowApiManager;
    private FlowPost flowPost;

    /**
     * The keys "obj", "image_position" and "is_navigation" must match the ones onViewCreated
     * reads; the post must be Serializable to travel in the Bundle.
     */
    public static HashGroupImagePreFragment newInstance(FlowPost flowPost, int position,
                                                        boolean isNavigationVisible) {
        Bundle args = new Bundle();
        args.putSerializable("obj", flowPost);
        args.putInt("image_position", position);
        args.putBoolean("is_navigation", isNavigationVisible);
        HashGroupImagePreFragment fragment = new HashGroupImagePreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_flow_image_preview, parent, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // The shown callback is registered before the first loadImage, so the progress bar that
        // loadImage shows is always hidden again by onMainImageShown.
        setupBigImageView(biv);
        // flowPost has to be restored before imageUrls, the indicator and the header fields, which
        // all derive from it.
        flowPost = (FlowPost) getArguments().getSerializable("obj");
        imageUrls = FlowUtil.getImageUrls(flowPost);
        pidn.setImageCount(imageUrls.size());
        if (getArguments().getBoolean("is_navigation")) {
            pidn.setVisibility(View.VISIBLE);
        } else {
            pidn.setVisibility(View.GONE);
        }
        // getTime must hold a decimal long, or parseLong throws NumberFormatException and the view
        // setup stops here.
        tvTime.setText(DateTimeUtil.formatTimeAgo(Long.parseLong(flowPost.getTime())));
        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);

        currentPosition = getArguments().getInt("image_position");
        loadImage(currentPosition);
        biv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ImageViewerCallback) {
                    ImageViewerCallback activity = (ImageViewerCallback) getActivity();
                    // The host's swipe offset is divided by the view width, for example 150 px on
                    // a 1000 px view gives 0.15. Below 0.2 in either direction steps back, and 0.2
                    // or more steps forward. A host that does not implement ImageViewerCallback
                    // makes the tap do nothing.
                    float offset = activity.getSwipeOffset() * 1.0f / biv.getWidth();
                    if (Math.abs(offset) < 0.2) {
                        if (currentPosition == 0) {
                            activity.onFirstImageSwiped();
                        } else {
                            currentPosition--;
                            loadImage(currentPosition);
                        }
                    } else {
                        // At the last index (size 3, position 2) the host is told instead of
                        // moving; the else-if keeps the index from passing size-1.
                        if (imageUrls.size() == currentPosition + 1) {
                            activity.onLastImageSwiped();
                        } else if (imageUrls.size() > currentPosition + 1) {
                            currentPosition++;
                            loadImage(currentPosition);
                        }
                    }
                }
            }
        });
        ivToFlow.setOnClickListener(this);

        // The avatar loads the "uploads/min" variant of the user image, cropped to the center and
        // then to a circle. DiskCacheStrategy.SOURCE caches the downloaded original.
        Glide.with(this)
                .load(flowPost.getUser().getImage().replace("uploads", "uploads/min"))
                .bitmapTransform(new Transformation[]{new CenterCrop(getActivity()), new CircleCropTransformation(getActivity())})
                .placeholder(R.drawable.icon_avator)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivAvatar);
        tvName.setText(flowPost.getUser().getName());
        // The follow button stays hidden until the relation request below answers with a code that
        // updateFollowIcon shows it for.
        ivFollow.setVisibility(View.GONE);
        ivFollow.setOnClickListener(this);
        if (flowPost.getIsReal() == 1) {
            ivVerify.setVisibility(View.VISIBLE);
        } else {
            ivVerify.setVisibility(View.GONE);
        }

        flowApiManager = new FlowApiManager();
        ObvoLioApi.ApiFactory.getInstance()
                .getRelation("getRelation", flowPost.getUid())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(HashGroupImagePreFragment.this) {
                    @Override
                    protected void onFail(Throwable e, String errorMsg) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleRelation((RelationResponse) o);
                    }

                    public void handleRelation(RelationResponse relationResponse) {
                        if (relationResponse.isSuccessful()) {
                            // Relation codes 1 and 4 count as followed, which hides the button.
                            // Any other code shows the unfollow icon. An unsuccessful response
                            // leaves the button hidden.
                            if (relationResponse.getData().getRelation() == 4 || relationResponse.getData().getRelation() == 1) {
                                updateFollowIcon(1);
                            } else {
                                updateFollowIcon(0);
                            }
                        }
                    }


                });

    }

    /**
     * relation 1 sets the follow drawable and hides the view; any other value sets the unfollow
     * drawable and makes it visible.
     */
    private void updateFollowIcon(int relation) {
        if (relation == 1) {
            ivFollow.setImageResource(R.drawable.follow);
            ivFollow.setVisibility(View.GONE);
        } else {
            ivFollow.setImageResource(R.drawable.unfollow);
            ivFollow.setVisibility(View.VISIBLE);
        }
    }


    private void loadImage(int position) {
        // The isDetached check also covers the delayed call posted by resetToFirstImage.
        // Out-of-range positions are ignored, so the tap handler's bounds are checked twice.
        if (isDetached()) return;

        if (position < imageUrls.size() && position >= 0) {
            String url = imageUrls.get(position);

            String previewUrl = "";
            // Every occurrence of "uploads" is replaced, so ".../uploads/a.jpg" becomes
            // ".../uploads/min/a.jpg" for the thumbnail; the full URL stays the main image.
            if (url.contains("uploads")) {
                previewUrl = url.replace("uploads", "uploads/min");
            }
            Uri uri = Uri.parse(url);
            biv.showImage(Uri.parse(previewUrl), uri);
            // Stays visible until onMainImageShown fires for the main image, and the indicator
            // marks the new index.
            progressBar.setVisibility(View.VISIBLE);
            pidn.setSelectIndex(position);
        }
    }

    private void setupBigImageView(final BigImageView biv) {
        biv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // The dialog is only shown while the activity exists and ActivityUtil does not
                // report it as dead. The single list entry means any selection saves. Returning
                // true consumes the long press even when no dialog appears.
                if ((getActivity() != null) && !ActivityUtil.isActivityDead(getActivity())) {
                    DialogUtil.showListDialog(getActivity(), null, new String[] {
                            getString(R.string.save_image)
                    }, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            saveImage(biv);
                            dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });
        // com.github.piasy.biv.view.ImageSaveCallback - 图片保存回调接口，用于 BigImageViewer 回调 client 图片保存结果。
        biv.setImageSaveCallback(new com.github.piasy.biv.view.ImageSaveCallback() {
            @Override public void onSuccess(String uri) {
            }

            @Override public void onFail(Throwable t) {
            }
        });
        biv.setImageShownCallback(new com.github.piasy.biv.view.ImageShownCallback() {
            @Override public void onThumbnailShown() {
            }

            // Only the main image clears the spinner; a thumbnail appearing leaves it running.
            @Override public void onMainImageShown() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Without the write permission nothing happens, and no permission request is made here. A null
     * current file, for example before any image has loaded, is also skipped.
     */
    private void saveImage(final BigImageView biv) {
        // 检查是否有外部存储写入的权限。
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            File imageFile = biv.getCurrentImageFile();
            if (imageFile != null) {
                saveImageFromUrl(imageFile.getPath());
            }
        }
    }

    /**
     * The path of the cached file is loaded again through Glide and the result is copied to
     * external storage. Errors at any stage end in the subscriber's onError.
     */
    private void saveImageFromUrl(final String url) {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {
            @Override
            public Object getValue() throws Exception {
                return loadImageFile();
            }

            // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the file is fetched at
            // full size. get() blocks its thread until the file is ready.
            public File loadImageFile() throws Exception {
                return Glide
                        .with(getActivity())
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            }
        })
                .map(new rx.functions.Func1() {
                    @Override
                    public Object call(Object source) {
                        return copyToGallery((File) source);
                    }

                    public File copyToGallery(File file) {
                        String imageType = "png";
                        try {
                            // The detected type decides the file name's extension; if detection
                            // throws IOException, "png" is kept.
                            imageType = ImageUtil.getImageType(file).getValue();
                        } catch (IOException e) {
                            // keep the png default
                        }
                        // Target folder is "obvolio/image" under external storage. The name comes
                        // from ImageUtil.buildFileName with the detected type.
                        File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/obvolio/image",
                                ImageUtil.createImageFileName(imageType));
                        // Returning the copy passes it downstream, so the toast and the media scan
                        // point at the new location rather than Glide's cache.
                        FileUtil.copyFile(file, destFile);
                        return destFile;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(Object o) {
                        showSavedImage((File) o);
                    }

                    public void showSavedImage(File file) {
                        // The callback can arrive after the fragment left its activity, so a null
                        // activity skips the toast and the scan. The media scanner notice lets
                        // gallery apps list the copied file.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Image saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                        SystemUtils.notifyMediaScanner(getActivity(), file.getAbsolutePath());
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending reloads are cancelled and the shown callback is cleared before unbind nulls biv
        // and progressBar, so neither the callback nor the posted Runnable can touch views that
        // are no longer bound.
        handler.removeCallbacksAndMessages(null);
        biv.setImageShownCallback(null);
        unbinder.unbind();
    }

    /**
     * The position is reset immediately, so isFirstImage is true at once, while the image reload
     * waits 500 ms. Nothing is scheduled when already at index 0.
     */
    public void resetToFirstImage() {
        if (currentPosition != 0) {
            currentPosition = 0;
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    loadImage(currentPosition);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_follow) {
            // Following is optimistic: the follow icon is set and shrunk to 0.3 scale over 200 ms,
            // then hidden when the animation ends, before the server answers.
            final AnimatorSet set = new AnimatorSet();
            RelationshipUtil.follow2(flowPost.getUser().getUid(), new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse result) {
                    if (result != null && result.getData() != null) {
                        if (result.getData().getRelation() != 0) {
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // Listeners are removed before cancel because cancelling fires onAnimationEnd,
                    // which would hide the button again. The null check covers a failure that
                    // arrives after the views were unbound.
                    set.removeAllListeners();
                    set.cancel();
                    if (ivFollow != null) {
                        ivFollow.setScaleX(1f);
                        ivFollow.setScaleY(1f);
                        updateFollowIcon(0);
                    }
                }

            });
            ivFollow.setImageResource(R.drawable.follow);
            set.playTogether(ObjectAnimator.ofFloat(ivFollow, View.SCALE_X, 1f, 0.3f),
                    ObjectAnimator.ofFloat(ivFollow, View.SCALE_Y, 1f, 0.3f));
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ivFollow.setVisibility(View.GONE);
                }
            });
            set.setDuration(200);
            set.start();
        } else if (v.getId() == R.id.iv_to_flow) {
            // The moment is fetched again by id. The map turns an unsuccessful or empty response
            // into null, and openFlowDetail ignores null.
            flowApiManager.getMoment(flowPost.getId())
                    .map(new rx.functions.Func1() {
                        public FlowPost extractFirstPost(BaseGsonResponse<List<FlowPost>> result) {
                            return result.isSuccess() && result.getData() != null && !result.getData().isEmpty() ? result.getData().get(0) : null;
                        }

                        @Override
                        public Object call(Object listBaseGsonResponse) {
                            return extractFirstPost((BaseGsonResponse) listBaseGsonResponse);
                        }
                    })
                    .compose(SchedulerTransformer.create())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            openFlowDetail((FlowPost) o);
                        }

                        public void openFlowDetail(FlowPost flowPost) {
                            if (flowPost != null) {
                                // Status "0" shows a deleted-flow toast instead of opening
                                // PostDetailActivity.
                                if ("0".equals(flowPost.getStatus())) {
                                    ToastUtil2.createToast(getActivity(), "This flow was deleted");
                                } else {
                                    Intent intent = PostDetailActivity.createFlowIdIntent(getActivity(), 0, flowPost.getId());
                                    startActivity(intent);
                                }

                            }
                        }
                    });
        } else if (v.getId() == R.id.iv_avatar || v.getId() == R.id.tv_name){
            // Avatar and name taps both open the profile of the post's uid.
            startActivity(ViewProfileActivity.createProfileIntent(getActivity(), flowPost.getUid()));
        }
    }

    /**
     * Bound to the close view by the generated binding's debouncing click listener; it finishes
     * the host activity.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        getActivity().finish();
    }

    public boolean isFirstImage() {
        return currentPosition == 0;
    }

    /**
     * With three URLs, position 2 gives true. With an empty list, size-1 is -1, so this is false
     * at position 0.
     */
    public boolean isLastImage() {
        return currentPosition == imageUrls.size() - 1;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The host activity implements this so the tap handler can read the last swipe distance in
     * pixels and hand control back when the user moves past the first or last image.
     */
    public interface ImageViewerCallback {
        float getSwipeOffset();
        void onLastImageSwiped();
        void onFirstImageSwiped();
    }
}
