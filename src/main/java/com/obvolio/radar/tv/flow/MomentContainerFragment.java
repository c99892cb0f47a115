/*
 * Hosts two feed fragments and switches between them by showing one and hiding the other in the
 * child fragment manager. It also runs post creation from a new photo, an album pick or a recorded
 * video. A navigation-icon event expands three animated buttons. Their taps request permissions
 * and launch the camera, selector, crop or editor screens, and onActivityResult passes the
 * resulting paths or video to the creation screen. Upload-result broadcasts and local post queries
 * set a pending-moments flag that is pushed to every registered ToggleCallback. Event-bus
 * subscriptions and the receiver are paired with lifecycle callbacks: onCreate with onDestroy, and
 * onCreateView or onViewCreated with onDestroyView.
 */
package com.obvolio.radar.tv.flow;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obvolio.obvolioTV.crop.AliyunVideoCrop;
import com.obvolio.obvolioTV.editor.EditorActivity;
import com.obvolio.obvolioTV.record.CameraActivity;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.callback.ToggleCallback;
import com.obvolio.radar.tv.flow.compose.FlowView;
import com.obvolio.radar.tv.flow.convert.CameraCapture;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.database.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.menu.FlowMenuPopup;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.obvolio.radar.tv.widget.IsolateTouchViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import me.nereo.multi_image_selector.bean.Video;

public class MomentContainerFragment extends Fragment implements View.OnClickListener, FlowView, QueueListener {

    /**
     * Filled in by readArguments. When true, isFlowVisible treats the feed as always on screen;
     * otherwise visibility depends on the home page index last received from the event bus.
     */
    private boolean fromFlowPage = false;
    /**
     * These values serve both as type-popup row indexes and as switchFragment indexes. Row 0 shows
     * firstFragment and row 1 shows secondFragment.
     */
    private final int friendsType = 1;
    private final int popularType = 0;
    /**
     * Built fresh on first creation, or looked up by fragmentTag after a restore. The restore path
     * reuses the instances the child manager already holds instead of adding duplicates.
     */
    private MomentFragment firstFragment, secondFragment;

    TextView tipsView;
    TextView secondTipsView;

    private ImageView leftIcon, rightIcon, titleIcon;

    private LinearLayout postFailureLayout;
    private ImageView postFailureIcon;
    private ImageView redoView, giveUpView;

    private FrameLayout preparePhotoContainer, touchContainer;
    private ImageView takePhotoView, choosePhotoView, takeVideoView;
    private LinearLayout activitiesEntrance;
    private ImageView activityImage;
    private TextView activityText;
    private Point screenSize;
    private File cameraFile;

    private rx.Observable<View> choosePhotoSubject;
    private rx.Observable<View> changeTypeSubject;
    private rx.Observable<Integer> homePageSubject;
    private rx.Observable newNoticeSubject;
    private String uid;
    private String flowId;
    private Toast toast;
    private boolean newMomentFlag;
    private Set<ToggleCallback> changeListeners;
    private FlowMenuPopup typePopup;

    private List<String> typeNames;
    private List<Integer> typeTextColors;
    private List<Integer> typeIcons;
    private FlowNoticeDao flowNoticeDao;
    /**
     * 0 while the three create buttons are collapsed. It becomes 1 only when the show animation
     * ends without being cancelled. It goes back to 0 when a hide animation ends uncancelled, or
     * when hidePhotoButtons hides the buttons directly because they were never positioned.
     */
    private int preparePhotoViewState = 0;
    private FlowApiManager flowApiManager;
    /**
     * Starts at -1, so the first switchFragment call always commits a transaction. showTypePopup
     * also reads it to decide which row is highlighted.
     */
    private int currentFragmentIndex = -1;
    /**
     * Zero means not resolved yet; showTypePopup loads both colors from resources the first time
     * it runs.
     */
    private int colorNormal = 0;
    private int colorSelected = 0;
    private Timer timer;
    private rx.Observable<Boolean> newDataSubject;
    private rx.Observable<Object> flowGuideSubject;

    public MomentContainerFragment() {
    }

    /**
     * Reuses the current arguments bundle when one exists, so UID and FLOW_ID already stored there
     * are kept. The flag is written under the same key readArguments reads. When no bundle exists,
     * the new one is only returned, not attached to the fragment.
     */
    public Bundle buildArguments(boolean fromFlowPage) {
        Bundle bundle;
        if (getArguments() == null) {
            bundle = new Bundle();
        } else {
            bundle = getArguments();
        }
        bundle.putBoolean("", fromFlowPage);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state both feed fragments are new instances, and initViews later adds the
        // first one. After a restore they must come from the child manager by tag.
        if (savedInstanceState == null) {
            firstFragment = MomentFragment.newInstance("", 0);
            secondFragment = MomentFragment.newInstance("", 1);
        } else {
            FragmentManager fm = getChildFragmentManager();
            firstFragment = (MomentFragment) fm.findFragmentByTag(fragmentTag(0));
            secondFragment = (MomentFragment) fm.findFragmentByTag(fragmentTag(1));
            // The second fragment is only added the first time the user switches to it. After a
            // restore it may therefore be absent from the manager, and a new instance is created
            // here.
            if (secondFragment == null) {
                secondFragment = MomentFragment.newInstance("", 1);
            }
        }

        // Has to run before the view is created, because the event handlers and isFlowVisible read
        // fromFlowPage.
        readArguments();

        // Lives from here until onDestroy, so upload results are still handled while the
        // fragment's view is torn down and rebuilt.
        uploadReceiver = new UploadResultReceiver();
        // From API 33 the receiver is not exported, so only this app's upload results reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(uploadReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(uploadReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        }
        flowNoticeDao = new FlowNoticeDao();
        flowApiManager = new FlowApiManager();
        // Registered for the whole fragment lifetime and released by unsubscribeNewNotice in
        // onDestroy. The handler only reloads the banner while the fragment is visible.
        subscribeNewNotice();
    }

    @Override
    public void onMessageShown(String message) {
        // Stores the toast so onQueueEmpty can cancel it once the message queue has drained. Each
        // new message replaces the stored reference.
        if (!isDetached()) {
            toast = ToastUtil2.createToast(getContext(), message, true);
        }
    }

    @Override
    public void onQueueEmpty() {
        // With no message shown yet the field is still null and nothing is cancelled.
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * 查找新动态
     */
    private void checkNewMoments() {
        // Queries local posts for the current user, passing null when nobody is signed in. The
        // query runs on the io scheduler and the result arrives on the main thread. Unlike
        // refreshNewMoments, this can only raise the pending flag, never clear it.
        FlowDatabaseApi.
                queryFlowPostsByUid(App.currentUser != null ? App.currentUser.getUid() : null
                ).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object tbFlowPosts) {
                handlePostsLoaded((List<TbFlowPost>) tbFlowPosts);
            }

            public void handlePostsLoaded(List<TbFlowPost> tbFlowPosts) {
                if (tbFlowPosts != null && !tbFlowPosts.isEmpty()) {
                    setHasNewMoments(true);
                }
            }
        });
    }

    /**
     * Runs the same query as checkNewMoments but sets the flag to exactly whether any local posts
     * remain. That lets a finished or banned upload clear a flag that was raised earlier.
     */
    private void refreshNewMoments() {
        FlowDatabaseApi.
                queryFlowPostsByUid(App.currentUser != null ? App.currentUser.getUid() : null
                ).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object tbFlowPosts) {
                handlePostsLoaded((List<TbFlowPost>) tbFlowPosts);
            }

            public void handlePostsLoaded(List<TbFlowPost> tbFlowPosts) {
                if (tbFlowPosts != null && !tbFlowPosts.isEmpty()) {
                    setHasNewMoments(true);
                } else {
                    setHasNewMoments(false);
                }
            }
        });
    }


    private void readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave the fields at their current values. For example, with no bundle
            // at all fromFlowPage stays false.
            uid = args.getString("UID");
            flowId = args.getString("FLOW_ID");
            fromFlowPage = args.getBoolean("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and the notice subscription were set up in onCreate, so they are released
        // here. The view-bound subscriptions were already released in onDestroyView.
        getContext().unregisterReceiver(uploadReceiver);
        flowApiManager.unsubscribeAll();
        if (null != timer)
            timer.cancel();
        unsubscribeNewNotice();
    }

    private void initViews(View root, Bundle savedInstanceState) {
        tipsView = (TextView) root.findViewById(R.id.tv_flow_tips);
        leftIcon = (ImageView) root.findViewById(R.id.icon_left);
        rightIcon = (ImageView) root.findViewById(R.id.icon_right);
        titleIcon = (ImageView) root.findViewById(R.id.title_icon);
        postFailureLayout = (LinearLayout) root.findViewById(R.id.post_failure_layout);
        postFailureIcon = (ImageView) root.findViewById(R.id.post_failure_iv);
        redoView = (ImageView) root.findViewById(R.id.redo);
        giveUpView = (ImageView) root.findViewById(R.id.giveup);
        activitiesEntrance = (LinearLayout) root.findViewById(R.id.activities_entrance);
        activityImage = (ImageView) root.findViewById(R.id.activity_image);
        activityText = (TextView) root.findViewById(R.id.activity_text);
        touchContainer = (FrameLayout) root.findViewById(R.id.itv_isolate_touch_event);
        preparePhotoContainer = (FrameLayout) root.findViewById(R.id.prepare_photo_container);
        takePhotoView = (ImageView) root.findViewById(R.id.flow_take_photo);
        choosePhotoView = (ImageView) root.findViewById(R.id.flow_choose_photo);
        takeVideoView = (ImageView) root.findViewById(R.id.flow_take_video);

        // Only an IsolateTouchViewGroup can report interceptions. The same listener object is used
        // as the intercept hook and as the touch handler, so both share its intercepting flag.
        if (touchContainer instanceof IsolateTouchViewGroup) {
            PhotoViewTouchListener listener = new PhotoViewTouchListener();
            ((IsolateTouchViewGroup) touchContainer).setOnInterceptTouchEventListener(listener);
            touchContainer.setOnTouchListener(listener);
        }

        // The three create buttons get this fragment as their click listener. onClick collapses
        // them before starting the chosen creation flow.
        takePhotoView.setOnClickListener(this);
        choosePhotoView.setOnClickListener(this);
        takeVideoView.setOnClickListener(this);
        // After a restore, the child manager brings back the added fragments with their hidden
        // state. No transaction is committed here, and currentFragmentIndex stays -1 until the
        // user picks a type.
        if (savedInstanceState == null) {
            switchFragment(0);
        }
    }

    private void bindClickListeners() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        redoView.setOnClickListener(this);
        giveUpView.setOnClickListener(this);
        activitiesEntrance.setOnClickListener(this);
    }

    /**
     * @param index fragmnet index, 0 or 1
     */
    private void switchFragment(int index) {
        // Picking the index already shown does nothing. Example: choosing row 1 while index 0 is
        // shown makes the title icon visible, adds secondFragment under tag moment_f_TAG1 on first
        // use or shows it later, and hides firstFragment.
        if (currentFragmentIndex != index) {
            currentFragmentIndex = index;
            final Fragment show, hide;
            if (index == 0) {
                show = firstFragment;
                hide = secondFragment;
                titleIcon.setVisibility(View.GONE);
            } else {
                show = secondFragment;
                hide = firstFragment;
                titleIcon.setVisibility(View.VISIBLE);
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A fragment is added only once; after that, switching just toggles visibility, so its
            // view and state stay in memory.
            if (show.isAdded()) {
                transaction.show(show);
            } else {
                transaction.add(R.id.moment_fragment_container, show, fragmentTag(index));
            }

            if (hide.isAdded()) {
                transaction.hide(hide);
            }
            // Committed asynchronously like any fragment transaction, so the change becomes
            // visible after the pending transactions run.
            transaction.commit();
        }
    }

    /**
     * Both creation and restore go through this method, so the names always match. Index 0 gives
     * moment_f_TAG0.
     */
    private String fragmentTag(int index) {
        return "moment_f_TAG" + index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_moment_container, container, false);
        // initViews must run before bindClickListeners and the subscriptions, because it assigns
        // the views they use. Each subscription made below is undone in onDestroyView.
        initViews(root, savedInstanceState);
        bindClickListeners();
        // check new moments
        checkNewMoments();
        subscribePrepareSend();
        // Passing true registers the new-data listener only if none is held. onDestroyView passes
        // false to release it.
        subscribeNewData(true);
        subscribeChangeType();
        subscribeHomePage();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 视频引导
        flowGuideSubject = EventBus.getInstance().register("event_show_flow_guide");
        // Registered for each view and unregistered in onDestroyView. When the event arrives, the
        // guide preference is saved as false and then the overlay is built. Nothing happens once
        // the fragment has lost its activity.
        flowGuideSubject.compose(SchedulerTransformer.create())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (null != getActivity()) {
                            GuidePrefs.saveFlowKey(MomentContainerFragment.this.getActivity(), false);
                            showFlowGuide();
                        }
                    }
                });
    }

    /**
     * Runs 300 ms later on the fragment view's queue, and only when the host activity is a
     * GuideContainerView. It adds an overlay whose hollow area is sized and placed over the middle
     * child of the host's RecyclerView. Clicks on the overlay are forwarded to that child, so the
     * guided action still takes place.
     */
    private void showFlowGuide() {
        getView().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() instanceof GuideContainerView) {
                    RecyclerView mPagerRecycleView = ((GuideContainerView) getActivity()).getRecyclerView();

                    // Integer division picks the middle child: with 5 children, 5 / 2 = 2 selects
                    // the third; with 4, it selects index 2 as well.
                    final View target1 = mPagerRecycleView.getChildAt(mPagerRecycleView.getChildCount() / 2);
                    int[] startLoc = new int[2];
                    target1.getLocationOnScreen(startLoc);
                    final int x = startLoc[0];
                    final int y = startLoc[1];

                    LogUtil.d("dsfasf", "mPagerRecycleView.getChildCount() " + mPagerRecycleView.getChildCount());
                    LogUtil.d("dsfasf", x + " +++ " + y + "    " + target1.getWidth() + ":"
                            + target1.getHeight());

                    final View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_video_guide, ((GuideContainerView) getActivity()).getContainer(), false);
                    final ImageView target2 = (ImageView) layout.findViewById(R.id.imageView);
                    target2.setImageResource(R.drawable.icon_navigation_flow_selected);
                    View hollow = layout.findViewById(R.id.view2);
                    // Coordinates from getLocationOnScreen are copied directly into the top and
                    // left margins. The hollow view takes exactly the child's measured width and
                    // height.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) hollow.getLayoutParams();
                    lp.width = target1.getWidth();
                    lp.height = target1.getHeight();
                    lp.topMargin = y;
                    lp.leftMargin = x;
                    hollow.setLayoutParams(lp);

                    ImageView iv_tip1 = (ImageView) layout.findViewById(R.id.iv_tip1);

                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) iv_tip1.getLayoutParams();
                    // A negative margin of half the child's width shifts the tip image left. For
                    // example, a 200 px child moves it 100 px.
                    lp2.leftMargin = -target1.getWidth() / 2;
                    iv_tip1.setLayoutParams(lp2);

                    // Making the overlay clickable stops touches there instead of letting them
                    // fall through to the views underneath.
                    layout.setClickable(true);

                    hollow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            target1.performClick();
                        }
                    });

                    target2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clicks the child's own image view and then hides the first guide
                            // step. The second step appears from showPhotoView's end listener once
                            // the buttons have fully expanded.
                            target1.findViewById(R.id.imageView).performClick();
                            layout.findViewById(R.id.fl_guide_1).setVisibility(View.GONE);
                        }
                    });

                    ((GuideContainerView) getActivity()).getContainer().addView(layout);

                    ((GuideContainerView) getActivity()).getContainer().setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        // Each registration made in onCreateView and onViewCreated is undone here, so a recreated
        // view does not receive events twice.
        super.onDestroyView();
        unsubscribePrepareSend();
        subscribeNewData(false);
        unsubscribeChangeType();
        unsubscribeHomePage();
        EventBus.getInstance().unregister("event_show_flow_guide", flowGuideSubject);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the outcome to PermissionUtils2. It is paired with the methods annotated with
        // the matching request code, 10, 11 or 12, as passed in startCreation.
        PermissionUtils2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used by this fragment: 20 for a camera photo, 30 for the image and video
        // selector, 40 for in-app video capture, 50 for cropping and 60 for the editor.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // cameraFile was set by onTakePhotoPermissionGranted. It is cleared before
                // creation starts, so a later result for request 20 cannot reuse the same path.
                if (cameraFile != null) {
                    ArrayList<String> files = new ArrayList<>();
                    files.add(cameraFile.getAbsolutePath());
                    cameraFile = null;
                    startFlowCreation(files);
                }
            } else {
                // delete
                if (cameraFile != null && cameraFile.exists()) {
                    // A cancelled or failed capture leaves the reserved file behind; it is removed
                    // here and the reference is cleared.
                    cameraFile.delete();
                    cameraFile = null;
                }
            }
        } else if (requestCode == 30) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns a list of picked paths that goes straight to the creation
                // screen as a photo post.
                final ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                startFlowCreation(paths);
            } else if (resultCode == 1) { //选择视频之后去裁剪

                // 获取视频路径
                Video video = data.getParcelableExtra("result_video");

                // Result code 1 means a picked video should be cropped. The crop screen answers
                // under request 50 with crop_path and duration, which are handled further below.
                AliyunVideoCrop.startForResult(this, 50, video.getFilePath(), 10);
                Log.d("ShorVideoMain", "TYPE_CROP_VIDEO.: "
                        + " getDuration," + video.getDuration()
                        + " getThumbnailPath," + video.getThumbnailPath()
                        + " getPath," + video.getPath()
                        + " getVideoPath," + video.getFilePath()
                );

            } else if (resultCode == 2) {  //去编辑

                // 获取视频路径
                Video video = data.getParcelableExtra("result_video");

                // Result code 2 sends the picked video to the editor. The editor's result comes
                // back under request 60.
                startActivityForResult(EditorActivity.createImportIntent(getContext(), video.getFilePath()), 60);
                LogUtil.d("ShorVideoMain", "TYPE_SELECT_VIDEO: "
                        + " getDuration," + video.getDuration()
                        + " getThumbnailPath," + video.getThumbnailPath()
                        + " getPath," + video.getPath()
                        + " getVideoPath," + video.getFilePath()
                );


            }
        } else if (requestCode == 40) { //拍摄
            // A plain OK from the capture screen carries a finished video path. It is posted
            // without a thumbnail and with a duration of 0.
            if (resultCode == Activity.RESULT_OK) {
                String videoPath = data.getStringExtra("editor_video_path");
                startFlowCreation(new Video(videoPath, null, 0));
            } else if (resultCode == 1) {  //去裁剪
                Video video = data.getParcelableExtra("result_video");
                // As with the selector, result code 1 from capture routes the video through the
                // crop screen under request 50.
                AliyunVideoCrop.startForResult(this, 50, video.getFilePath(), 10);
                Log.d("ShorVideoMain", "REQUEST_CODE_TAKE_VIDEO TYPE_CROP_VIDEO.: "
                        + " getDuration," + video.getDuration()
                        + " getThumbnailPath," + video.getThumbnailPath()
                        + " getPath," + video.getPath()
                        + " getVideoPath," + video.getFilePath()
                );
            } else if (resultCode == 2) {

                // 获取视频路径
                Video video = data.getParcelableExtra("result_video");
                // Result code 2 from capture opens the editor, whose output is handled under
                // request 60.
                startActivityForResult(EditorActivity.createImportIntent(getContext(), video.getFilePath()), 60);
                LogUtil.d("ShorVideoMain", "REQUEST_CODE_TAKE_VIDEO TYPE_SELECT_VIDEO: "
                        + " getDuration," + video.getDuration()
                        + " getThumbnailPath," + video.getThumbnailPath()
                        + " getPath," + video.getPath()
                        + " getVideoPath," + video.getFilePath()
                );

            }


        } else if (requestCode == 60) { //编辑
            if (resultCode == Activity.RESULT_OK) {
                // The edited video is passed on with a null thumbnail and a duration of 0,
                // matching the direct capture case.
                String videoPath = data.getStringExtra("editor_video_path");
                startFlowCreation(new Video(videoPath, null, 0));
            }
        } else if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("crop_path");
                // Duration falls back to 0 when the crop screen leaves the extra out.
                long duration = data.getLongExtra("duration", 0);
                startFlowCreation(new Video(path, null, duration));
            }
        }
    }

    @OnMPermissionGranted(10)
    public void onTakePhotoPermissionGranted() {
        // Keeps the returned file so the result for request 20 can post it or delete it.
        cameraFile = CameraCapture.takePhoto(this, null, 20);
    }

    @OnMPermissionNeverAskAgain(10)
    public void onTakePhotoPermissionNeverAskAgain() {
        Log.d("debug_log", "onTakePhotoPermissionNeverAskAgain: ");
        // The dialog is shown only while the activity is still alive; otherwise the event is only
        // logged.
        if (getActivity() != null && !ActivityUtil.isActivityDead(getActivity())) {
            DialogUtil.showConfirmDialog(getContext(), getString(R.string.flow_no_camera_permision_title),
                    getString(R.string.flow_no_camera_permission_msg),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Opens the selector without a camera tile, allowing at most 9 items. It offers images with
     * videos and reports under request 30.
     */
    @OnMPermissionGranted(11)
    public void onFromAlbumPermissionGranted() {
        Log.d("debug_log", "onFromAlbumPermissionGranted: ");
        // open the multi image selector
        me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(false)
                .count(9)
                .image()
                .origin(null)
                .withVideo().start(this, 30);
    }


    @OnMPermissionGranted(12)
    public void onTakeVideoPermissionGranted() {
        // The capture screen answers under request 40. Its result codes 1 and 2 lead to crop or
        // editor in onActivityResult.
        Intent videoIntent = new Intent(getContext(), CameraActivity.class);
        startActivityForResult(videoIntent, 40);
    }

    @OnMPermissionNeverAskAgain(12)
    public void onTakeVideoPermissionNeverAskAgain() {
        Log.d("debug_log", "onTakeVideoPermissionNeverAskAgain: ");
        // Same dialog as for photos, since both the video and photo requests include the camera
        // permission.
        if (getActivity() != null && !ActivityUtil.isActivityDead(getActivity())) {
            DialogUtil.showConfirmDialog(getContext(), getString(R.string.flow_no_camera_permision_title),
                    getString(R.string.flow_no_camera_permission_msg),
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Dispatches by view id. Each of the three create buttons collapses the button group first,
     * then requests permissions with the content type startCreation expects: 0 for photo, 1 for
     * album, 2 for video.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_left) {
            onLeftIconClick();
        } else if (v.getId() == R.id.icon_right) {
            showTypePopup(v);
        } else if (v.getId() == R.id.redo) {
            redoUpload();
        } else if (v.getId() == R.id.giveup) {
            giveUpUpload();
        } else if (v.getId() == R.id.activities_entrance) {
            openActivities();
        } else if (v.getId() == R.id.flow_take_photo) {
            hidePhotoButtons();
            startCreation(0);
        } else if (v.getId() == R.id.flow_choose_photo) {
            hidePhotoButtons();
            startCreation(1);
        } else if (v.getId() == R.id.flow_take_video) {
            hidePhotoButtons();
            startCreation(2);
        }
    }

    /**
     * The left icon opens the two-entry create dialog rather than the animated buttons.
     */
    private void onLeftIconClick() {
        showCreateDialog();
    }

    /**
     * The navigation icon that last sent the choose-photo event. Its image is switched between the
     * open-camera and normal states as the buttons expand and collapse.
     */
    private ImageView photoChooseIcon;

    /**
     * Expands the three create buttons out of the source icon. First it cancels any hide animation
     * and returns if a show is already running. It then moves each button onto the icon at the
     * icon's drawn size and animates them apart while they grow from half size. State becomes 1
     * only if the animation finishes.
     */
    private void showPhotoView(View source) {
        if (hidePhotoAnimator != null) {
            // Cancelling the hide animation fires its end listener right away. That hides the
            // buttons and clears hidingPhotoAnim, and this animation's start listener then makes
            // them visible again.
            hidePhotoAnimator.cancel();
        }

        if (showingPhotoAnim)
            return;

        if (photoChooseIcon != null) {
            photoChooseIcon.setImageResource(R.drawable.icon_navigation_flow_selected_camera_open);
        }

        showingPhotoAnim = true;

        if (hidePhotoAnimator != null)
            hidePhotoAnimator.cancel();

        if (photoLocation == null) {
            photoLocation = new int[2];
        }
        // Uses window coordinates for both the source and the buttons' parent, so their difference
        // is the icon's position inside that parent.
        source.getLocationInWindow(photoLocation);

        int[] containerLoc = new int[2];
        ((ViewGroup) takePhotoView.getParent()).getLocationInWindow(containerLoc);
        // Uses the scaled size so the buttons match the icon as drawn. For example, a 48 px icon
        // at scale 1.25 gives 60 px buttons.
        photoWidth = (int) (source.getWidth() * source.getScaleX());
        photoHeight = (int) (source.getHeight() * source.getScaleY());

        ViewGroup.LayoutParams layoutParams = takePhotoView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams1 = choosePhotoView.getLayoutParams();
        layoutParams.height = photoHeight;
        layoutParams.width = photoWidth;
        layoutParams1.height = photoHeight;
        layoutParams1.width = photoWidth;
        ViewGroup.LayoutParams layoutParams2 = takeVideoView.getLayoutParams();
        layoutParams2.height = photoHeight;
        layoutParams2.width = photoWidth;

        // setX stores the difference from the view's left edge as its translation. After these
        // calls every button sits over the icon, and photoOriginX/Y record that translation as the
        // start of the show animation and the target of the hide animation.
        takePhotoView.setX(photoLocation[0] - containerLoc[0]);
        takePhotoView.setY(photoLocation[1] - containerLoc[1]);
        choosePhotoView.setX(photoLocation[0] - containerLoc[0]);
        choosePhotoView.setY(photoLocation[1] - containerLoc[1]);
        takeVideoView.setX(photoLocation[0] - containerLoc[0]);
        takeVideoView.setY(photoLocation[1] - containerLoc[1]);

        photoOriginX = takePhotoView.getTranslationX();
        photoOriginY = takePhotoView.getTranslationY();

        showPhotoAnimator = new AnimatorSet();
        showPhotoAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an animator also calls onAnimationEnd. This flag keeps a cancelled
            // expansion from marking the buttons as shown.
            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                showingPhotoAnim = false;
                if (!cancelled) {
                    // Only a finished expansion sets the state that makes the next icon event, or
                    // the next press on the touch container, collapse the buttons.
                    preparePhotoViewState = 1;

                    /**
                     * 如果显示引导视图，点击视频按钮后显示下一步引导
                     */
                    if (getActivity() instanceof GuideContainerView &&
                            ((GuideContainerView) getActivity()).getContainer().getVisibility() == View.VISIBLE) {
                        int[] lo = new int[2];
                        takeVideoView.getLocationOnScreen(lo);
                        final int x = lo[0];
                        final int y = lo[1];
                        // The second guide step is anchored at the video button's final screen
                        // position. Tapping it clicks the real video button and hides the whole
                        // guide container.
                        View layout = ((GuideContainerView) getActivity()).getContainer().findViewById(R.id.iv_video);
                        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                        lp2.leftMargin = x;
                        lp2.topMargin = y;
                        layout.setLayoutParams(lp2);
                        layout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                takeVideoView.performClick();
                                ((GuideContainerView) getActivity()).getContainer().setVisibility(View.GONE);
                            }
                        });
                        ((GuideContainerView) getActivity()).getContainer().findViewById(R.id.fl_guide_2).setVisibility(View.VISIBLE);
                    }
                }

                LogUtil.d("MomentContainerFragment", "showPhotoView: onAnimationEnd: "
                        + ",cancel :" + cancelled + ",preparePhotoViewState :" + preparePhotoViewState);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Buttons become visible when the animation starts, not when the method is called.
                // A show that is cancelled before starting leaves them as they were.
                takePhotoView.setVisibility(View.VISIBLE);
                choosePhotoView.setVisibility(View.VISIBLE);
                takeVideoView.setVisibility(View.VISIBLE);
                cancelled = false;
            }
        });

        // Example with 100x80 px buttons: take photo ends 150 px left and 104 px up, choose photo
        // 142.4 px straight up, and take video 150 px right and 104 px up, all measured from the
        // icon position.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationX", photoOriginX, photoOriginX - photoWidth * 1.5f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", photoOriginY, photoOriginY - photoHeight * 1.3f);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(takePhotoView, holder1, holder2
        ).setDuration(300);

        PropertyValuesHolder holder10 = PropertyValuesHolder.ofFloat("translationX", photoOriginX, photoOriginX);
        PropertyValuesHolder holder20 = PropertyValuesHolder.ofFloat("translationY", photoOriginY, photoOriginY - photoHeight * 1.78f);

        ObjectAnimator objectAnimator10 = ObjectAnimator.ofPropertyValuesHolder(choosePhotoView, holder10, holder20
        ).setDuration(300);


        PropertyValuesHolder holder100 = PropertyValuesHolder.ofFloat("translationX", photoOriginX, photoOriginX + photoWidth * 1.5f);
        PropertyValuesHolder holder200 = PropertyValuesHolder.ofFloat("translationY", photoOriginY, photoOriginY - photoHeight * 1.3f);

        ObjectAnimator objectAnimator100 = ObjectAnimator.ofPropertyValuesHolder(takeVideoView, holder100, holder200
        ).setDuration(300);


        // The 80 ms scale from half to full size runs alongside the 300 ms moves, so the buttons
        // reach full size early in the flight.
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(takePhotoView, holder3, holder4)
                .setDuration(80);

        PropertyValuesHolder holder30 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder holder40 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);

        ObjectAnimator objectAnimator20 = ObjectAnimator.ofPropertyValuesHolder(choosePhotoView, holder30, holder40)
                .setDuration(80);

        PropertyValuesHolder holder300 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
        PropertyValuesHolder holder400 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);

        ObjectAnimator objectAnimator200 = ObjectAnimator.ofPropertyValuesHolder(takeVideoView, holder300, holder400)
                .setDuration(80);

        showPhotoAnimator.playTogether(objectAnimator1, objectAnimator10, objectAnimator100,
                objectAnimator2, objectAnimator20, objectAnimator200);
        showPhotoAnimator.start();
    }

    private boolean showingPhotoAnim = false, hidingPhotoAnim = false;
    private AnimatorSet showPhotoAnimator, hidePhotoAnimator;
    private int[] photoLocation;
    private float photoOriginX, photoOriginY;
    private int photoWidth, photoHeight;

    /**
     * Collapses the buttons back onto the icon. It first cancels a running show animation, which
     * keeps the state from turning into 1. It returns if a hide is already running or the buttons
     * are gone. Buttons that were never positioned are simply set to GONE.
     */
    private void hidePhotoButtons() {
        if (showPhotoAnimator != null)
            showPhotoAnimator.cancel();

        // The GONE check uses takePhotoView alone, as all three buttons change visibility
        // together.
        if (hidingPhotoAnim || takePhotoView.getVisibility() == View.GONE)
            return;

        // photoLocation is only set by showPhotoView. Without it there is no origin to animate
        // back to, so the buttons are hidden at once and the state is reset.
        if (photoLocation == null) {
            takePhotoView.setVisibility(View.GONE);
            choosePhotoView.setVisibility(View.GONE);
            takeVideoView.setVisibility(View.GONE);
            preparePhotoViewState = 0;
            return;
        }
        hidingPhotoAnim = true;

        hidePhotoAnimator = new AnimatorSet();
        hidePhotoAnimator.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                hidingPhotoAnim = false;

                // The buttons are hidden even when cancelled; a following show makes them visible
                // again in its own start listener.
                takePhotoView.setVisibility(View.GONE);
                choosePhotoView.setVisibility(View.GONE);
                takeVideoView.setVisibility(View.GONE);
                if (!cancelled) {
                    preparePhotoViewState = 0;
                }
                // The icon image is restored only while the feed counts as visible, so another
                // page's icon state is left alone.
                if (null != photoChooseIcon && isFlowVisible()) {
                    photoChooseIcon.setImageResource(R.drawable.icon_navigation_flow_selected);
                }
                LogUtil.d("MomentContainerFragment", "hidePhotoView: onAnimationEnd: "
                        + ",cancel :" + cancelled + ",preparePhotoViewState :" + preparePhotoViewState);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }
        });

        // Starts from the current translation, so collapsing in the middle of an expansion moves
        // back from wherever the buttons stopped.
        float takePhotoX = takePhotoView.getTranslationX();
        float choosePhotoX = choosePhotoView.getTranslationX();
        float takeVideoX = takeVideoView.getTranslationX();

        float takePhotoY = takePhotoView.getTranslationY();
        float choosePhotoY = choosePhotoView.getTranslationY();
        float takeVideoY = takeVideoView.getTranslationY();

        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationX", takePhotoX, photoOriginX);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", takePhotoY, photoOriginY);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(takePhotoView, holder1, holder2)
                .setDuration(300);

        PropertyValuesHolder holder10 = PropertyValuesHolder.ofFloat("translationX", choosePhotoX, photoOriginX);
        PropertyValuesHolder holder20 = PropertyValuesHolder.ofFloat("translationY", choosePhotoY, photoOriginY);
        ObjectAnimator objectAnimator10 = ObjectAnimator.ofPropertyValuesHolder(choosePhotoView, holder10, holder20)
                .setDuration(300);

        PropertyValuesHolder holder100 = PropertyValuesHolder.ofFloat("translationX", takeVideoX, photoOriginX);
        PropertyValuesHolder holder200 = PropertyValuesHolder.ofFloat("translationY", takeVideoY, photoOriginY);
        ObjectAnimator objectAnimator100 = ObjectAnimator.ofPropertyValuesHolder(takeVideoView, holder100, holder200)
                .setDuration(300);

        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(takePhotoView, holder3, holder4)
                .setDuration(80);
        // A 220 ms delay plus an 80 ms shrink ends at 300 ms, together with the move, so the
        // buttons shrink only as they arrive.
        objectAnimator2.setStartDelay(220);

        PropertyValuesHolder holder30 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
        PropertyValuesHolder holder40 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);

        ObjectAnimator objectAnimator20 = ObjectAnimator.ofPropertyValuesHolder(choosePhotoView, holder30, holder40)
                .setDuration(80);
        objectAnimator20.setStartDelay(220);

        PropertyValuesHolder holder300 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
        PropertyValuesHolder holder400 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);

        ObjectAnimator objectAnimator200 = ObjectAnimator.ofPropertyValuesHolder(takeVideoView, holder300, holder400)
                .setDuration(80);
        objectAnimator200.setStartDelay(220);

        hidePhotoAnimator.playTogether(objectAnimator1, objectAnimator10, objectAnimator100, objectAnimator2, objectAnimator20, objectAnimator200);
        hidePhotoAnimator.start();
    }

    /**
     * True only between start and end of the current show set; a cancelled set stops counting as
     * running.
     */
    private boolean isShowPhotoAnimRunning() {
        return showPhotoAnimator != null && showPhotoAnimator.isRunning();
    }

    private boolean isHidePhotoAnimRunning() {
        return hidePhotoAnimator != null && hidePhotoAnimator.isRunning();
    }

    /**
     * Opens the feed-type menu under the anchor and returns early if it is already showing. Names
     * and colors are loaded once. Icons and colors are rebuilt on every call so the row for the
     * current fragment is highlighted. The popup is created once and later refreshed. It is
     * measured before showing so it can be offset to end near the anchor.
     */
    private void showTypePopup(View anchor) {
        if (typePopup != null && typePopup.getPopupWindow() != null && typePopup.getPopupWindow().isShowing())
            return;
        if (colorNormal == 0)
            colorNormal = getResources().getColor(R.color.white);
        if (colorSelected == 0)
            colorSelected = getResources().getColor(R.color.flow_mark);

        if (typeNames == null) {
            typeNames = new ArrayList<>(2);
            typeNames.add(getString(R.string.flow_moment_type_1));
            typeNames.add(getString(R.string.flow_moment_type_2));
        }

        if (typeIcons == null) {
            typeIcons = new ArrayList<>(2);
        }

        if (typeTextColors == null) {
            typeTextColors = new ArrayList<>(2);
        }


        // The rows follow popularType and friendsType: when index 0 is shown, row 0 gets the
        // selected color and the heart-on icon, and row 1 gets the off state. The else branch also
        // covers -1 before any selection.
        if (currentFragmentIndex == popularType) {
            typeTextColors.clear();
            typeTextColors.add(colorSelected);
            typeTextColors.add(colorNormal);
            typeIcons.clear();
            typeIcons.add(R.drawable.ic_flow_heart_on);
            typeIcons.add(R.drawable.ic_flow_connection_off);
        } else {
            typeTextColors.clear();
            typeTextColors.add(colorNormal);
            typeTextColors.add(colorSelected);
            typeIcons.clear();
            typeIcons.add(R.drawable.ic_flow_heart_off);
            typeIcons.add(R.drawable.ic_flow_connection_on);
        }

        // The listener is attached only when the popup is built. A tap dismisses the popup and
        // switches the child fragment; indexes other than 0 or 1 only dismiss it.
        if (typePopup == null) {
            typePopup = new FlowMenuPopup(getContext(), typeNames);
            typePopup.setIconResIds(typeIcons);
            typePopup.setTextColors(typeTextColors);
            typePopup.getOrCreatePopupWindow();
            // Focusable with outside touches and a transparent background lets a tap outside the
            // popup close it.
            typePopup.getPopupWindow().setOutsideTouchable(true);
            typePopup.getPopupWindow().setTouchable(true);
            typePopup.getPopupWindow().setFocusable(true);
            typePopup.getPopupWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            typePopup.setListener(new FlowMenuPopup.ItemClickListener() {
                @Override
                public void onClick(View v, int index) {
                    typePopup.getPopupWindow().dismiss();
                    if (index == popularType) {
                        switchFragment(popularType);
                    } else if (index == friendsType) {
                        switchFragment(friendsType);
                    }
                }
            });
        } else {
            typePopup.setIconResIds(typeIcons);
            typePopup.setTextColors(typeTextColors);
            typePopup.refreshMenu();
        }

        if (screenSize == null) {
            // The 1000 by 1000 starting value is overwritten by the display size on the next line.
            // The result is cached for later calls.
            screenSize = new Point(1000, 1000);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(screenSize);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(screenSize.y, View.MeasureSpec.AT_MOST);
        // Measuring with AT_MOST against the screen gives the content's natural size before it has
        // been shown.
        typePopup.getPopupWindow().getContentView().measure(widthSpec, heightSpec);
        int popupWidth = typePopup.getPopupWindow().getContentView().getMeasuredWidth();
        int popupHeight = typePopup.getPopupWindow().getContentView().getMeasuredHeight();

        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        final int offsetY = DensityUtil2.dpToPx(getContext(), 15);
        final int marginRight = DensityUtil2.dpToPx(getContext(), 15);
        // Shifts the popup left so its right edge lands 15 dp past the anchor's center. Example: a
        // 300 px popup, a 60 px anchor and 45 px for 15 dp give -(300 - 30 - 45) = -225; the right
        // edge then sits 75 px from the anchor's left, which is 45 px past its center.
        int xoffset = -(popupWidth - anchor.getWidth() / 2 - marginRight);
        // The showAsDropDown overload with gravity exists only from KitKat, so older versions fall
        // back to the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            typePopup.getPopupWindow().showAsDropDown(anchor, xoffset, offsetY, Gravity.BOTTOM | Gravity.LEFT);
        } else {
            typePopup.getPopupWindow().showAsDropDown(anchor, xoffset, offsetY);
        }
    }

    /**
     * Asks the upload service to resend failed posts and clears the pending flag at once. A later
     * broadcast from the upload sets it again.
     */
    private void redoUpload() {
        Intent intent = FileUploadService.createResendIntent(getContext());
        getContext().startService(intent);
        setHasNewMoments(false);

    }

    /**
     * Asks the upload service to drop the posts that failed to send, then clears the pending flag.
     */
    private void giveUpUpload() {
        Intent intent = FileUploadService.createDeleteSentFailureIntent(getContext());
        getContext().startService(intent);
        setHasNewMoments(false);
    }

    /**
     * Stores the flag and calls onToggle on every registered callback. It is always called from
     * the main thread in this class: from click handlers, the receiver and main-thread
     * subscribers.
     */
    private void setHasNewMoments(boolean flag) {
        newMomentFlag = flag;
        if (changeListeners == null) {
            changeListeners = new HashSet<>();
        }
        for (ToggleCallback cb : changeListeners) {
            cb.onToggle(flag);
        }
    }

    /**
     * Callbacks go into a HashSet, so registering the same object twice still leads to one call
     * per change. Callbacks are never removed here.
     */
    @Override
    public void onFlowChanged(ToggleCallback callback) {
        if (changeListeners == null) {
            changeListeners = new HashSet<>();
        }
        changeListeners.add(callback);
    }

    /**
     * The FlowView calls map onto the upload actions: showEmpty discards failed posts and
     * hideEmpty resends them.
     */
    @Override
    public void showEmpty() {
        giveUpUpload();
    }

    @Override
    public void hideEmpty() {
        redoUpload();
    }

    /**
     * Reports the pending-moments flag set by setHasNewMoments, not whether any list is empty.
     */
    @Override
    public boolean isEmpty() {
        return newMomentFlag;
    }

    private UploadResultReceiver uploadReceiver;

    /**
     * Inner receiver that calls back into this fragment. It is registered only for the upload
     * result action.
     */
    public class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0. Result 1 rescans local posts. Result -1 shows the
            // banned dialog and then rescans. Any other value, including 0, marks moments as
            // pending.
            int result = intent.getIntExtra("result", 0);
            if (result == 1) {
                refreshNewMoments();
            } else if (result == -1) {
                FlowUtil.showBannedDialog(getContext());
                refreshNewMoments();
            } else {
                setHasNewMoments(true);
            }
        }
    }

    /**
     * Opens the notice screen and hides the entrance. The entrance comes back only when
     * loadNoticeBanner finds notices again.
     */
    private void openActivities() {
        FlowNoticeActivity.start(getContext(), 1);
        activitiesEntrance.setVisibility(View.GONE);
    }


    /**
     * Offers only take photo (which 0) and choose photo (which 1), so video creation is reachable
     * only through the animated buttons. Other indexes leave the dialog open.
     */
    private void showCreateDialog() {
        DialogUtil.createRecyclerListDialog(getContext(), null,
                new String[]{
                        getString(R.string.common_button_takePhoto),
                        getString(R.string.common_button_choosePhoto),
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            startCreation(0);
                            dialog.dismiss();
                        } else if (which == 1) {
                            startCreation(1);
                            dialog.dismiss();
                        }
                    }
                },
                getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Requests the permissions for the chosen content type under its own code: 10 for storage and
     * camera, 11 for storage, 12 for storage, camera and microphone. The granted handlers then
     * launch the matching screen. Any other content type does nothing.
     */
    private void startCreation(int contentType) {
        Log.d("debug_log", "startFlowCreationActivity: ");
        if (contentType == 0) {
            PermissionUtils2.requestPermissions3(this, 10,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA});
        } else if (contentType == 1) {
            PermissionUtils2.requestPermissions3(this, 11,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
        } else if (contentType == 2) {
            PermissionUtils2.requestPermissions3(this, 12,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * Photo posts send every selected path to the creation screen.
     */
    private void startFlowCreation(ArrayList<String> filePaths) {
        Intent intent = FlowCreationActivity.createIntent(getContext(), filePaths, 3);
        startActivity(intent);
    }

    /**
     * Video posts carry the path, thumbnail and duration. Callers pass a null thumbnail, and the
     * duration is 0 unless the crop screen supplied one.
     */
    private void startFlowCreation(Video video) {
        Intent intent = FlowCreationActivity.createVideoIntent(getContext(), video.getFilePath(),
                video.getThumbnailPath(), video.getDuration(), 3);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loads the banner once an activity is attached, so getActivity is available for the image
        // loader.
        super.onActivityCreated(savedInstanceState);
        loadNoticeBanner();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment is not refreshed. Showing it again reloads the banner so it reflects
        // notices that arrived while it was hidden.
        if (!hidden) {
            loadNoticeBanner();
        }
    }

    /**
     * This bus subscription has no scheduler, so the handler runs on whatever thread posts the
     * event. loadNoticeBanner switches threads itself.
     */
    private void subscribeNewNotice() {
        newNoticeSubject = EventBus.getInstance().register(
                "event_flow_new_notification_loaded");
        newNoticeSubject.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                // A hidden fragment skips the reload; onHiddenChanged catches up when it is shown
                // again.
                if (isVisible()) {
                    loadNoticeBanner();
                }
            }
        });
    }

    private void unsubscribeNewNotice() {
        EventBus.getInstance().unregister("event_flow_new_notification_loaded", newNoticeSubject);
    }

    /**
     * The payload is the navigation icon view. Each event toggles the buttons: hide when they are
     * fully shown, otherwise expand them from that icon.
     */
    private void subscribePrepareSend() {
        choosePhotoSubject = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHOOSE_PHOTO");
        choosePhotoSubject
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object view) {
                        handlePhotoChoose((View) view);
                    }

                    public void handlePhotoChoose(View layout) {
                        Log.d("MomentContainerFragment", "observePrepareSendFlow: "
                                + preparePhotoViewState
                                + isFlowVisible()
                        );
                        // Events are ignored unless the feed counts as visible, so the icon does
                        // nothing here while another page is selected.
                        if (isFlowVisible()) {
                            photoChooseIcon = (ImageView) layout;
                            // A half-finished show is still in state 0, so a second event calls
                            // showPhotoView. The showingPhotoAnim check then ignores it.
                            if (preparePhotoViewState == 1) {
                                hidePhotoButtons();
                            } else {
                                showPhotoView(layout);
                            }
                        }
                    }
                });
    }

    private void unsubscribePrepareSend() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHOOSE_PHOTO", choosePhotoSubject);
    }


    /**
     * Set by the new-data event and used up when a page selection arrives while the feed is
     * visible.
     */
    private boolean hasNewData;

    /**
     * With true it registers only if nothing is held, so repeated calls do not stack subscribers.
     * With false it unregisters and clears the field, so the next true registers again.
     */
    private void subscribeNewData(boolean subscribe) {
        if (subscribe) {
            if (newDataSubject == null) {
                newDataSubject = EventBus.getInstance().register("event_flow_has_new_data");
                newDataSubject.compose(SchedulerTransformer.create())
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                handleHasNewData((Boolean) o);
                            }

                            public void handleHasNewData(Boolean hasNew) {
                                if (hasNew) {
                                    hasNewData = true;
                                } else {
                                    hasNewData = false;
                                }
                            }
                        });
            }
        } else {
            // Clearing the field is what lets a recreated view subscribe again.
            if (newDataSubject != null) {
                EventBus.getInstance().unregister("event_flow_has_new_data", newDataSubject);
                newDataSubject = null;
            }
        }
    }

    /**
     * The payload is the view used as the popup anchor. Events arriving while the feed is not
     * visible are ignored.
     */
    private void subscribeChangeType() {
        changeTypeSubject = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHANGE_TYPE");
        changeTypeSubject
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object view) {
                        handleChangeType((View) view);
                    }

                    public void handleChangeType(View target) {
                        if (isFlowVisible()) {
                            showTypePopup(target);
                        }
                    }
                });
    }

    private void unsubscribeChangeType() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_FLOW_CHANGE_TYPE", changeTypeSubject);
    }


    /**
     * Last index received from the home page selection event. It stays -1 until the first event
     * arrives.
     */
    private int homePageIndex = -1;

    private void subscribeHomePage() {
        homePageSubject = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED");
        homePageSubject
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleHomePageSelected((Integer) o);
                    }

                    public void handleHomePageSelected(Integer index) {
                        Log.d("MomentContainerFragment", "observeHomePageSelectionChanged: ");
                        // Home page indexes 2 and 4 collapse the create buttons. The index is
                        // stored before the visibility check below, so the check already uses the
                        // new page.
                        if (index == 2
                                || index == 4) {
                            hidePhotoButtons();
                        }
                        homePageIndex = index;
                        // Pending new data triggers at most one pre-refresh event, fired when the
                        // feed page becomes the selected page.
                        if (hasNewData && isFlowVisible()) {
                            hasNewData = false;
                            EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.pre_refresh_flow", null);
                        }
                    }
                });
    }

    private void unsubscribeHomePage() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_PAGE_SELECTED", homePageSubject);
    }

    /**
     * True whenever the fragment was opened from the flow page. Otherwise it is true only when the
     * last home page index was 3.
     */
    private boolean isFlowVisible() {
        return fromFlowPage
                || (!fromFlowPage && homePageIndex == 3);
    }

    /**
     * Reads notices from the local DAO on a background scheduler. It converts them to FlowNotice,
     * or yields null when there are none, and updates the entrance on the main thread. The
     * entrance shows a count message and the first notice's avatar, or is hidden when nothing was
     * found.
     */
    private void loadNoticeBanner() {
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {
            @Override
            public Object getValue() throws Exception {

                return queryNotices();
            }

            public List<FlowNotice> queryNotices() throws Exception {
                List<TbFlowNotice> queryList = flowNoticeDao.queryReadNotices(10);

                List<FlowNotice> list = null;
                // Returning null for an empty result lets the subscriber treat "no rows" and "no
                // list" the same way.
                if (queryList != null && queryList.size() > 0) {
                    list = new ArrayList<FlowNotice>();
                    for (TbFlowNotice tbFlowNotice : queryList) {
                        list.add(TbFlowNotice.tbFlowNotice2FlowNotice(tbFlowNotice));
                    }

                }
                return list;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showNoticeBanner((List<FlowNotice>) o);
                    }

                    public void showNoticeBanner(List<FlowNotice> notices) {

                        LogUtil.d("debug_log", "MomentContainerFragment --> size = " + (notices != null ? notices.size() : 0));
                        if (notices != null && notices.size() > 0) {
                            activitiesEntrance.setVisibility(View.VISIBLE);
                            int size = notices.size();
                            String s = getString(R.string.flow_new_messages, size);
                            // A count of 1 uses the singular message instead. Any larger count,
                            // for example 3, keeps the plural message with the number inserted.
                            if (size == 1) {
                                s = getString(R.string.flow_new_one_message, size);
                            }
                            activityText.setText(s);
                            final String avatarUrl = UserInfoUtil.buildAvatarUrl(
                                    notices.get(0).getMsgUid(), true);

                            // Only the first notice's sender avatar is loaded, with rounded
                            // corners and a default placeholder until the image arrives.
                            Glide.with(getActivity())
                                    .load(avatarUrl)
                                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{
                                            new RoundedCornersTransformation(getActivity())
                                    }).placeholder(R.drawable.message_user_avatar_default)
                                    .into(activityImage);
                        } else {
                            activitiesEntrance.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Collapses the create buttons on the first press on the container while they are expanded or
     * expanding. The whole gesture is then claimed, so content under the buttons does not react to
     * it. The intercepting flag is set in shouldIntercept and read and reset in onTouch.
     */
    private class PhotoViewTouchListener implements View.OnTouchListener,
            IsolateTouchViewGroup.OnInterceptTouchEventListener {

        /**
         * Set only on ACTION_DOWN in shouldIntercept and cleared on ACTION_UP or ACTION_CANCEL, so
         * it covers exactly one gesture.
         */
        boolean intercepting = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ViewGroup vp = (v instanceof ViewGroup) ? (ViewGroup) v : null;
            // the state before this event is what gets reported
            boolean handled = intercepting;

            // Down and pointer-down events change nothing here; only the end of a gesture resets
            // the flag and allows parent interception again.
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("MomentContainerFragment",
                            "onTouch: "
                                    + ", preparePhotoViewState :" + (preparePhotoViewState == 1)
                                    + ", isHidePhotoViewAnimationRunning() :" + isHidePhotoAnimRunning()
                                    + ", isShowPhotoViewAnimationRunning() :" + isShowPhotoAnimRunning()
                    );
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Resetting at the end of the gesture ensures the next press is judged afresh
                    // by shouldIntercept.
                    intercepting = false;
                    if (vp != null)
                        vp.requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return handled;
        }


        /**
         * Decides on ACTION_DOWN whether to claim the gesture. It claims it when the buttons are
         * fully shown or still expanding, starting a collapse in either case. Move and pointer
         * events keep the decision, and up or cancel end it.
         */
        @Override
        public boolean shouldIntercept(MotionEvent ev) {
            ViewGroup vp = touchContainer;
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("MomentContainerFragment",
                            "onInterceptTouchEvent: "
                                    + ", preparePhotoViewState :" + (preparePhotoViewState == 1)
                                    + ", isHidePhotoViewAnimationRunning() :" + isHidePhotoAnimRunning()
                                    + ", isShowPhotoViewAnimationRunning() :" + isShowPhotoAnimRunning()
                    );
                    // When fully shown, a collapse starts unless one is already running, so a
                    // quick second press does not restart the animation.
                    if (preparePhotoViewState == 1) {
                        intercepting = true;
                        vp.requestDisallowInterceptTouchEvent(true);
                        if (!isHidePhotoAnimRunning()) {
                            hidePhotoButtons();
                        }
                    } else if (isShowPhotoAnimRunning()) {
                        // An expansion in progress is cancelled and reversed by hidePhotoButtons,
                        // which cancels the show set before animating back.
                        intercepting = true;
                        vp.requestDisallowInterceptTouchEvent(true);
                        hidePhotoButtons();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;


                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // the state before this event is what gets reported
                    boolean wasIntercepting = intercepting;
                    // The flag and the parent's permission to intercept are cleared together, so a
                    // later gesture starts from a clean state.
                    intercepting = false;
                    vp.requestDisallowInterceptTouchEvent(false);
                    return wasIntercepting;
                }
            }

            // For every other event the current gesture's decision is repeated, so a claimed
            // gesture stays claimed until it ends.
            return intercepting;
        }
    }
}
