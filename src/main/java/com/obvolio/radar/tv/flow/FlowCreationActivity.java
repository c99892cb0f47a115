/*
 * Runs the screen where a user writes a post: text with @mentions and #tags, images (the picker is
 * capped at nine) or a single video, and an optional location. Intent extras seed the starting
 * images, video or tag. The add-photo dialog leads through permission requests to picker, camera,
 * recorder, crop and editor screens, and onActivityResult folds their results into selectedFiles,
 * videoPath and videoThumbnail. MentionHighlighter watches the editor using EditorCallback's
 * triggers and pattern, while HashTagAdapter offers team names as tag suggestions in a chooser
 * placed under the cursor. Location comes from the tracker plus an address lookup, or from the
 * location picker, and is recorded as two bits in locationFlags that publishing checks before
 * posting hands the media to FileUploadService.
 */
package com.obvolio.radar.tv.flow;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;
import cn.fenranix.library.image.preview.ImagePreview;

import com.bumptech.glide.Glide;
import com.obvolio.obvolioTV.crop.AliyunVideoCrop;
import com.obvolio.obvolioTV.editor.EditorActivity;
import com.obvolio.obvolioTV.record.CameraActivity;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.api.LocationApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.flow.bean.up.FlowContentHolder;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.flow.compose.MentionHighlighter;
import com.obvolio.radar.tv.flow.convert.CameraCapture;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.convert.LocationLoader;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.upload.FileUploadService;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.service.location.geocode.GoogleLocationService;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ListUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.permission.PermissionUtils2;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionDenied;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionGranted;
import com.obvolio.radar.tv.util.permission.annotation.OnMPermissionNeverAskAgain;
import com.obvolio.radar.tv.widget.SelectionEditText;
import com.obvolio.radar.tv.widget.SwipeBackLayout;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.bean.Video;

/**
 * Serves as the click listener for its own title, location, chooser and video views, and as the
 * tag listener that MentionHighlighter calls with typed '#' words.
 */
public class FlowCreationActivity extends BaseActivity implements View.OnClickListener, MentionHighlighter.TagListener {

    private static final String TAG = FlowCreationActivity.class.getSimpleName();

    /**
     * Image-only entry point; fromSource defaults to 0, and publishing later passes that value on
     * with the post.
     */
    public static Intent createIntent(Context context, ArrayList<String> files) {
        return createIntent(context, files, 0);
    }

    /**
     * files becomes the initial selectedFiles. Because readIntentExtras checks this extra first,
     * an intent carrying it never has its video extras read.
     */
    public static Intent createIntent(Context context, ArrayList<String> files, int fromSource) {
        Intent intent = new Intent(context, FlowCreationActivity.class);
        intent.putStringArrayListExtra(KEY_EXTRA_FILES, files);
        intent.putExtra(KEY_EXTRA_FROM, fromSource);
        return intent;
    }

    /**
     * In onCreate the tag is inserted at the start of the editor followed by a space; an empty or
     * absent tag leaves the editor blank.
     */
    public static Intent createTagIntent(Context context, String hashTag, int fromSource) {
        Intent intent = new Intent(context, FlowCreationActivity.class);
        intent.putExtra("hash_tag", hashTag);
        intent.putExtra(KEY_EXTRA_FROM, fromSource);
        return intent;
    }

    /**
     * These extras are only read when no file-list extra is present; the duration falls back to 0
     * when missing.
     */
    public static Intent createVideoIntent(Context context, String videoPath, String videoThumbnail, long duration, int fromSource) {
        Intent intent = new Intent(context, FlowCreationActivity.class);
        intent.putExtra(KEY_EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(KEY_EXTRA_VIDEO_THUMBNAIL, videoThumbnail);
        intent.putExtra(KEY_EXTRA_VIDEO_DURATION, duration);
        intent.putExtra(KEY_EXTRA_FROM, fromSource);
        return intent;
    }

    private static final String KEY_EXTRA_FILES = "KEY_EXTRA_FILES";
    private static final String KEY_EXTRA_FROM = "KEY_EXTRA_FROM";

    /**
     * Source marker read from the intent and forwarded with the published post, as the SentFlow
     * payload for images or FlowContentHolder.startFrom for video.
     */
    private int fromSource;
    /**
     * Request codes for startActivityForResult, each matched by one branch of onActivityResult;
     * REQUEST_CODE_CROP_VIDEO_FROM_CAMERA also serves the editor launched for an album video.
     */
    private static final int REQUEST_CODE_CHOOSE = 50;
    private static final int REQUEST_CODE_CHOOSE_FRIEND = 61;
    private static final int REQUEST_CODE_CAMERA = 666;
    private static final int REQUEST_CODE_CREATE_VIDEO = 52;
    private static final int REQUEST_CODE_CAMERA_TAKE = 51;
    private static final int REQUEST_CODE_CROP_VIDEO = 53;
    private static final int REQUEST_CODE_LOCATION = 60;
    private static final String KEY_EXTRA_VIDEO_PATH = "KEY_EXTRA_VIDEO_PATH";
    private static final String KEY_EXTRA_VIDEO_THUMBNAIL = "KEY_EXTRA_VIDEO_THUMBNAIL";
    private static final String KEY_EXTRA_VIDEO_DURATION = "KEY_EXTRA_VIDEO_DURATION";
    private static final int REQUEST_CODE_CROP_VIDEO_FROM_CAMERA = 54;
    /**
     * Image limit: the add tile is shown only while fewer than this many tiles exist, and both
     * image pickers receive it as their count.
     */
    private static final int ITEM_SIZE = 9;

    FlowApiManager flowApi;

    private com.obvolio.radar.tv.widget.SwipeBackHelper swipeBackHelper;

    /**
     * Stored by setPendingAction just before the add-photo dialog opens.
     */
    private int pendingAction;
    /**
     * Bit flags: LOCATION_SHOWN (1) means location is attached to the post, 2 means city and
     * coordinates have been filled in. Publishing includes location only when both bits are set.
     */
    private int locationFlags = LOCATION_SHOWN;

    private Dialog discardDialog;
    private TextView leftText;
    private TextView rightText;
    private ImageView portraitView;
    private ImageGrid imageGrid;
    private FrameLayout videoContainer;
    private ImageView videoThumbnailView;
    private ImageView videoPlayView;

    /**
     * Set either from the first address reply for a tracker fix or from the location picker
     * result; only meaningful once bit 2 of locationFlags is set.
     */
    private double latitude;
    private double longitude;

    private TextView locationTextView;
    private ImageView locationIconView;
    private ViewGroup locationLayout;
    private FrameLayout contentContainer;
    private View hashTagChooser;
    private View hashTagParent;
    private RecyclerView hashTagRecycler;
    private HashTagAdapter hashTagAdapter;

    private SelectionEditText postEditor;
    private LinearLayout editorParent;
    private ImageGridAdapter imageGridAdapter;

    /**
     * Tiles handed to the image grid: one per selected path, plus the add tile while the count is
     * below ITEM_SIZE.
     */
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * Paths of the chosen images; publishing, the preview screen and the pickers' preselection all
     * read this list.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    /**
     * Shared add tile; it has no thumbnailUrl, so the grid's image loader draws its resourceId
     * instead.
     */
    private ImageInfo addImageInfo = new ImageInfo();
    /**
     * Output file of the pending camera capture, kept until the camera result arrives so it can be
     * either added to the selection or deleted.
     */
    private File cameraFile;
    private static final int LOCATION_SHOWN = 1;
    private LocationLoader locationTracker;
    private String videoPath;
    private String videoThumbnail;
    private long videoDuration;
    private GoogleLocationService locationService;
    /**
     * Fix whose address was last requested; the reply handler reads its coordinates, so it has to
     * be assigned before requestAddress.
     */
    private Location requestedLocation;
    private String locationCity;
    private Dialog loadingDialog;
    private Pattern hashTagPattern;
    private MentionHighlighter editorHelper;
    /**
     * Reused buffers for the hit tests in dispatchTouchEvent, so no objects are allocated per
     * touch.
     */
    private int[] windowLocation = new int[2];
    private Rect hitRect = new Rect();
    private Set<String> requestedUserIds = new HashSet<>();
    /**
     * Nicknames inserted through the friend picker; isKnownFriend treats these as known even when
     * they are not in friendInfos.
     */
    private Set<String> selectedMentions = new HashSet<>();
    private Handler handler;
    private List<NimUserInfo> friendInfos = new ArrayList<>();
    private List<String> hashTagNames = new ArrayList<>();
    private me.nereo.multi_image_selector.util.VideoThumbLoader videoLoader;
    /**
     * Pixel sizes computed in onCreate from 120dp and 210dp; minChooserTop is the smallest top
     * margin the tag chooser is given.
     */
    private int minChooserTop = 0;
    private int chooserMaxHeight = 0;
    /**
     * Latest system window insets (left, top, right, bottom) captured by the insets listener.
     */
    private Rect systemInsets = new Rect();
    private LocationApiManager locationApi;
    /**
     * Holds the chosen video's thumbnail path while the crop or editor screen runs; it is copied
     * into videoThumbnail when that screen returns OK.
     */
    private String pendingVideoPath;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout id goes to the swipe-back helper here, ahead of initViews, which looks up
        // every view from that layout.
        swipeBackHelper = new com.obvolio.radar.tv.widget.SwipeBackHelper();
        swipeBackHelper.attach(this, R.layout.activity_flow_creation);

        // The gesture starts from the top edge; the 0.3 drag and 0.8 finish values are passed
        // straight to the helper, and fling-back is turned off.
        swipeBackHelper.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        swipeBackHelper.setDragThreshold(0.3f);
        swipeBackHelper.setFinishThreshold(0.8f);
        swipeBackHelper.getSwipeBackLayout().setEnableFlingBack(false);

        // The friend list is read once here; isKnownFriend scans it to decide whether an '@' name
        // counts as known.
        friendInfos = UserInfoCache.getInstance().getFriendInfos();

        // Team names become the hash-tag suggestions. A null team list leaves them empty, and
        // showHashTagChooser then returns without showing anything.
        List<Team> teams = TeamManager.getInstance().getTeams();
        if (teams != null) {
            for (Team team : teams) {
                hashTagNames.add(team.getName());
            }
        }
        minChooserTop = ScreenUtils.dp2px(this, 120.0f);
        chooserMaxHeight = ScreenUtils.dp2px(this, 210.0f);
        // Extras must be read before initViews, because initViews uses videoPath for grid
        // visibility and refreshImageGrid reads selectedFiles.
        Intent intent = getIntent();
        readIntentExtras();
        initViews();
        bindClickListeners();
        // Runs after initViews so postEditor exists; the trailing space separates the tag from
        // whatever the user types next.
        String hashTag = intent.getStringExtra("hash_tag");
        if (!TextUtils.isEmpty(hashTag)) {
            Editable text = postEditor.getText();
            text.insert(0, hashTag + " ");
        }

        // flowApi is only created when it has not already been set.
        if (flowApi == null) {
            flowApi = new FlowApiManager();
        }

        locationApi = new LocationApiManager();
        // Code 1 carries a fix, which is sent for an address lookup before tracking stops; codes 2
        // and 3 stop tracking without a fix; any other code leaves the tracker running.
        locationTracker = new LocationLoader.LocationLoaderBuilder(this)
                .setShowSettingsDialog(true)
                .setLocationLoadedListener(new LocationLoader.LocationLoadedListener() {
                    @Override
                    public void onLocationLoaded(int errorCode, Location location) {
                        if (errorCode == 1) {
                            // 通过经纬度获取地址并展示到View
                            updateLocation(location);

                            locationTracker.stop();
                        } else if (errorCode == 2 || errorCode == 3) {
                            locationTracker.stop();
                        }

                    }
                })
                .build();

        // Opening uses the slide-from-bottom pair; every finish path in this class applies the
        // same pair.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    /**
     * Decides per gesture whether swipe-back may start. On ACTION_DOWN it is disabled when the
     * touch falls inside the editor or the tag chooser, so dragging within those views does not
     * pull the screen, and it is re-enabled on up or cancel. The hit rects come from
     * getLocationInWindow, matching the window-relative x and y of events the activity receives.
     * The event is always passed on to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();

                postEditor.getLocationInWindow(windowLocation);
                hitRect.set(windowLocation[0], windowLocation[1],
                        windowLocation[0] + postEditor.getWidth(),
                        windowLocation[1] + postEditor.getHeight()
                );
                //if the press location is in the postEditor, disable the swipe back
                boolean outSideEditor;
                if (hitRect.contains(x, y)) {
                    swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(false);
                    outSideEditor = false;
                } else {
                    swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(true);
                    outSideEditor = true;
                }

                // The chooser is only tested when the editor missed, and its result replaces the
                // editor branch's setting. Example: a touch at (50, 900) with the chooser spanning
                // y 600 to 1000 disables swipe-back.
                if (outSideEditor) {
                    hashTagChooser.getLocationInWindow(windowLocation);
                    hitRect.set(windowLocation[0], windowLocation[1],
                            windowLocation[0] + hashTagChooser.getWidth(),
                            windowLocation[1] + hashTagChooser.getHeight()
                    );
                    if (hitRect.contains(x, y)) {
                        swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(false);
                    } else {
                        swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swipeBackHelper.getSwipeBackLayout().setEnablePullToBack(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);

    }

    /**
     * The tracker connects each time the screen becomes visible and is released in onStop, so a
     * fix can arrive again after returning.
     */
    @Override
    protected void onStart() {
        super.onStart();
        locationTracker.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationTracker.release();
    }

    /**
     * Sends a fix for an address lookup. The service and its main-looper handler are created on
     * the first call and reused; only message 351 carrying a LocationInfo is acted on.
     */
    private void updateLocation(final Location location) {
        if (locationService == null) {
            locationService = new GoogleLocationService(this, new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 351:
                            if (msg.obj instanceof LocationInfo) {
                                LocationInfo info = (LocationInfo) msg.obj;
                                // City and coordinates are taken from a reply only while the
                                // ready bit is still clear; the bit is then set and the view
                                // refreshed.
                                if (!isLocationReady()) {
                                    locationCity = info.getCity();
                                    latitude = requestedLocation.getLatitude();
                                    longitude = requestedLocation.getLongitude();
                                    locationFlags = locationFlags | 2;
                                    updateLocationView();
                                }
                            }
                            break;
                    }
                }
            });
        }
        // Assigned before the request so that the handler reads this fix's coordinates when the
        // reply arrives.
        requestedLocation = location;
        locationService.requestAddress(location);
    }

    /**
     * A file-list extra takes priority: when it is present the video extras are skipped, so
     * videoPath stays null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        ArrayList<String> extFiles = intent.getStringArrayListExtra(KEY_EXTRA_FILES);
        if (extFiles != null) {
            selectedFiles.addAll(extFiles);
        } else {
            videoPath = intent.getStringExtra(KEY_EXTRA_VIDEO_PATH);
            videoThumbnail = intent.getStringExtra(KEY_EXTRA_VIDEO_THUMBNAIL);
            videoDuration = intent.getLongExtra(KEY_EXTRA_VIDEO_DURATION, 0);
        }
        // Defaults to 0 when the extra is absent.
        fromSource = intent.getIntExtra(KEY_EXTRA_FROM, 0);
    }

    /**
     * Compiled on first use and reused. After an empty group it matches either '@' followed by a
     * lazy run of non-space characters other than '@' and '#' that must be followed by whitespace,
     * or '#' followed by a run of characters outside an excluded set of punctuation and symbol
     * characters.
     */
    private Pattern getHashTagPattern() {
        if (hashTagPattern == null) {
            hashTagPattern = Pattern.compile("()((@[\\S&&[^@#]]+?(?=\\s+?))|(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'\u201d\u2019,.<>?/\u00b7\uff01\u2026\uff08\uff09\u3010\u3011\u3001\uff1b\uff1a\u201c\u201d\u300a\u300b\uff0c\u3002\uff1f]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+(?=$?)))");
        }
        return hashTagPattern;
    }

    private void initViews() {
        hashTagChooser = findViewById(R.id.container_hash_tag_chooser);
        hashTagParent = findViewById(R.id.hash_tag_parent);

        // Tag suggestions form a vertical list with 0.66dp dividers between rows.
        hashTagRecycler = (RecyclerView) hashTagChooser
                .findViewById(R.id.rv_hash_tag);
        hashTagRecycler.setLayoutManager(new LinearLayoutManager(this));
        hashTagRecycler.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.spacing_medium_bt, R.dimen.spacing_medium_bt)
                .color(Color.parseColor("#ff8ab1"))
                .size(ScreenUtils.dp2px(this, 0.66f))
                .build());
        hashTagAdapter = new HashTagAdapter(hashTagNames);
        hashTagRecycler.setAdapter(hashTagAdapter);


        contentContainer = (FrameLayout) findViewById(R.id.fl_container);
        // Applies the top system inset as the container's top padding and shrinks the chooser so
        // it ends above the bottom inset. Example: container height 1920, top padding 72, chooser
        // top margin 600 and bottom inset 900 give 348; a chooser height of 630 is cut to 348,
        // while a smaller height is kept. The resize is skipped until the container has been laid
        // out.
        ViewCompat.setOnApplyWindowInsetsListener(contentContainer, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                LogUtil.debug(TAG, "ViewCompat onApplyWindowInsets: " + insets.getSystemWindowInsetBottom() + ", " + insets.getSystemWindowInsetLeft() +
                        ", " + insets.getSystemWindowInsetRight() + ", " + insets.getSystemWindowInsetTop());
                LogUtil.debug(TAG, "ViewCompat onApplyWindowInsets:Stable " + insets.getStableInsetBottom() + ", " + insets.getStableInsetLeft() +
                        ", " + insets.getStableInsetRight() + ", " + insets.getStableInsetTop());
                systemInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                contentContainer.setPadding(contentContainer.getPaddingLeft(), insets.getSystemWindowInsetTop(),
                        contentContainer.getPaddingRight(), contentContainer.getPaddingBottom());
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hashTagChooser.getLayoutParams();
                int bottom = insets.getSystemWindowInsetBottom();
                if (ViewCompat.isLaidOut(contentContainer)) {
                    int chooserHeight = contentContainer.getHeight() - contentContainer.getPaddingTop() - lp.topMargin - bottom;
                    if (lp.height > chooserHeight) {//If the chooser is too high, reset its height
                        lp.height = chooserHeight;
                    }
                    hashTagChooser.setLayoutParams(lp);
                }
                return insets;
            }
        });
        // These flags let content draw under the system bars, which is why the listener above pads
        // the top inset itself.
        contentContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        leftText = (TextView) findViewById(R.id.text_left);
        rightText = (TextView) findViewById(R.id.text_right);
        portraitView = (ImageView) findViewById(R.id.portrait);
        // The avatar is only loaded when a user with an image URL exists, with rounded corners and
        // a placeholder while loading.
        if (App.currentUser != null && App.currentUser.getUserimg() != null) {
            Glide.with(this)
                    .load(App.currentUser.getUserimg())
                    .transform(new RoundedCornersTransformation2(this, 3))
                    .placeholder(R.drawable.ic_flow_like_portrait)
                    .into(portraitView);
        }

        imageGrid = (ImageGrid) findViewById(R.id.expandable_image_grid);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        videoThumbnailView = (ImageView) findViewById(R.id.video_thumbnail);
        videoPlayView = (ImageView) findViewById(R.id.video_play);
        locationLayout = (ViewGroup) findViewById(R.id.location_layout);
        locationIconView = (ImageView) findViewById(R.id.location_icon);
        locationTextView = (TextView) findViewById(R.id.location_text);

        // Created on the thread running onCreate, the main thread.
        handler = new Handler();
        postEditor = (SelectionEditText) findViewById(R.id.post_editor);
        editorParent = (LinearLayout) findViewById(R.id.ll_editor_parent);

        // The tag listener is set before attach, so this activity receives onMentionInput and
        // onMentionCleared; EditorCallback supplies the triggers, pattern and colors.
        editorHelper = new MentionHighlighter(postEditor, 300, new EditorCallback());
        editorHelper.setTagListener(this);
        editorHelper.attach();

        imageGridAdapter = new ImageGridAdapter();

        // Tiles with a path load that file; the add tile has none and shows its drawable instead.
        imageGrid.setImageLoader(new ImageLoader() {
            @Override
            public void load(Context context, ImageView imageView, ImageInfo imageInfo) {
                if (imageInfo.thumbnailUrl == null) {
                    Glide.with(FlowCreationActivity.this)
                            .load(imageInfo.resourceId)
                            .into(imageView);
                    return;
                }
                Glide.with(FlowCreationActivity.this)
                        .load(imageInfo.thumbnailUrl)
                        .into(imageView);
            }
        });
        // The add tile needs its drawable before refreshImageGrid puts it into the list.
        addImageInfo.resourceId = R.drawable.ic_flow_add;
        // Builds imageInfos from the intent's files before the adapter receives the list.
        refreshImageGrid();
        imageGridAdapter.setImages(imageInfos);
        imageGrid.setAdapter(imageGridAdapter);
        // The last position is the add tile only while fewer than ITEM_SIZE images exist. Example:
        // 3 images give 4 tiles, so tapping position 3 opens the add dialog and tapping 0 to 2
        // opens the preview; with 9 images there is no add tile, so tapping position 8 also
        // previews.
        imageGrid.setOnItemClickListener(new cn.fenranix.library.image.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int totalItemCount) {
                if (position < totalItemCount - 1) {
                    ImagePreview.builder().setImages(selectedFiles)
                            .setPosition(position)
                            .setEditable(true)
                            .start(FlowCreationActivity.this);
                } else {
                    if (selectedFiles.size() < ITEM_SIZE) {
                        setPendingAction(ITEM_SIZE);
                    } else {
                        ImagePreview.builder().setImages(selectedFiles)
                                .setPosition(position)
                                .setEditable(true)
                                .start(FlowCreationActivity.this);
                    }
                }
            }
        });

        // A video replaces the grid; updateVideoState repeats this check and also shows the video
        // container.
        if (!TextUtils.isEmpty(videoPath)) {
            imageGrid.setVisibility(View.GONE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
        }
        videoPlayView.setOnClickListener(this);
        updateVideoState();

        // Returning true consumes an Enter key event; editor actions that arrive without a key
        // event are not consumed.
        postEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    /**
     * The post button is the right title text; its enabled state and color always change together.
     */
    private void setEnterButtonState(boolean isEnabled) {
        if (isEnabled) {
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColor(R.color.flow_mark));
        } else {
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.flow_dark));
        }
    }

    /**
     * With a video, its container is shown, the grid hidden, the thumbnail loaded from
     * videoThumbnail or, without one, by VideoThumbLoader from the video file, and posting is
     * enabled. Without a video the grid is shown again and the post button is left as it was.
     */
    private void updateVideoState() {
        if (!TextUtils.isEmpty(videoPath)) {
            videoContainer.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(videoThumbnail)) {
                Glide.with(this).load(videoThumbnail).into(videoThumbnailView);
            } else {
                videoLoader = new me.nereo.multi_image_selector.util.VideoThumbLoader();
                videoLoader.load(0L, videoPath, videoThumbnailView, 0L);
            }
            setEnterButtonState(true);
        } else {
            videoContainer.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attached after initViews because these views are found there.
     */
    private void bindClickListeners() {
        locationLayout.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        hashTagParent.setOnClickListener(this);

    }

    /**
     * When shown, the layout is made visible, the city replaces the label if known, and icon and
     * text color follow the ready bit. When not shown, the default label and color come back, but
     * the layout's visibility is not changed.
     */
    private void updateLocationView() {
        if (hasLocationFlag()) {
            locationLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(locationCity)) {
                locationTextView.setText(locationCity);
            }
            if (isLocationReady()) {
                locationIconView.setSelected(true);
                locationTextView.setTextColor(Color.parseColor("#01ddc0"));
            } else {
                locationIconView.setSelected(false);
                locationTextView.setTextColor(getResources().getColor(R.color.flow_text_color2));
            }
        } else {
            locationIconView.setSelected(false);
            locationTextView.setTextColor(getResources().getColor(R.color.flow_text_color2));
            locationTextView.setText(getString(R.string.flow_button_location));
        }
    }

    private boolean hasLocationFlag() {
        return (locationFlags & LOCATION_SHOWN) != 0;
    }

    private boolean isLocationReady() {
        return (locationFlags & 2) != 0;
    }

    /**
     * Opens a single-choice contact picker; the chosen id returns in onActivityResult under
     * REQUEST_CODE_CHOOSE_FRIEND.
     */
    void openFriendPicker() {
        ContactSelectActivity.Option option =
                ContactOptions.createOption(null, 1,
                        getString(R.string.flow_choose_friend_title));
        option.multi = false;
        option.maxSelectedTip = getString(R.string.flow_choose_friend_over_capacity);
        ContactSelectActivity.startForResult(this, option, REQUEST_CODE_CHOOSE_FRIEND, 2);

    }

    /**
     * Resolves a user id to a nickname and inserts it at the cursor. Every outcome inserts
     * something: the fetched name on success, otherwise the cache's display name for the id.
     */
    void addMentionedUser(final String userId) {
        requestedUserIds.add(userId);
        UserInfoCache.getInstance().requestUserInfo(userId, new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleUserInfo((NimUserInfo) param);
            }

            @Override
            public void onFailed(int code) {
                handleUserInfo(null);
            }

            @Override
            public void onException(Throwable exception) {
                handleUserInfo(null);
            }

            public void handleUserInfo(NimUserInfo userInfo) {
                String nickName;
                if (userInfo != null) {
                    nickName = userInfo.getName();
                } else {
                    nickName = UserInfoCache.getInstance().getDisplayName(userId);
                }
                insertMention(nickName);
            }
        });
    }

    /**
     * The name is recorded first so isKnownFriend accepts it, then inserted at the cursor with a
     * trailing space, since the '@' branch of the pattern needs whitespace after the name.
     */
    private void insertMention(String nickName) {
        selectedMentions.add(nickName);

        Editable editable = postEditor.getText();
        int cursor = postEditor.getSelectionStart();
        editable.replace(cursor, cursor, nickName + " ");
    }

    /**
     * A name is known if it was inserted through the picker or exactly equals a friend's name; the
     * friend check is a linear scan.
     */
    private boolean isKnownFriend(String name) {
        if (!selectedMentions.contains(name)) {
            int friendNum = friendInfos.size();
            for (int i = 0; i < friendNum; i++) {
                NimUserInfo info = friendInfos.get(i);
                if (TextUtils.equals(info.getName(), name)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Rules MentionHighlighter applies to the editor: '@' and '#' are the triggers, the shared
     * pattern finds candidates, known names get the colors below, and onTagChosen opens the
     * matching picker.
     */
    private class EditorCallback implements MentionHighlighter.ActionRule {

        private List<String> triggers;
        private int backgroundColor;
        private int textColor;

        @Override
        public List<String> getTags() {
            // Built on first use and reused for later calls.
            if (triggers == null) {
                triggers = new ArrayList<>(2);
                triggers.add("@");
                triggers.add("#");
            }
            return triggers;
        }

        @Override
        public Pattern getPattern() {
            return getHashTagPattern();
        }

        @Override
        public boolean isKnownTag(String tag, String filterWord) {
            boolean result = false;
            if (TextUtils.equals("@", tag)) {
                result = isKnownFriend(filterWord);
            }
            if (!result) {
                if (TextUtils.equals("#", tag)) {
                    result = isKnownHashTag(filterWord);
                }
            }

            return result;
        }

        @Override
        public void onTagChosen(String tag) {
            if (TextUtils.equals("@", tag)) {
                openFriendPicker();
            } else if (TextUtils.equals("#", tag)) {
                showHashTagChooser();
            }
        }

        @Override
        public int foregroundColorOf(String filterWord, String tag) {
            // 0 marks the color as not yet parsed; after the first call the parsed value is
            // returned from the cache.
            if (textColor == 0) {
                textColor = Color.parseColor("#ee2668");
            }
            return textColor;
        }

        @Override
        public int backgroundColorOf(String filterWord, String tag) {
            if (backgroundColor == 0) {
                backgroundColor = Color.parseColor("#ebebeb");
            }
            return backgroundColor;
        }
    }

    /**
     * Places the chooser just below the cursor's line and shows it; nothing happens when there are
     * no team names. The top is the editor's y plus its parent's y plus the line bottom minus the
     * scroll, raised to minChooserTop if smaller. Example: parent y 200, editor y 40, line bottom
     * 90 and scroll 30 give 300. With no selection (-1) the previous margin is kept.
     */
    void showHashTagChooser() {
        if (ListUtils.isListEmpty(hashTagNames)) {
            return;
        }
        int cursor = postEditor.getSelectionStart();
        if (cursor != -1) {
            Layout editorLayout = postEditor.getLayout();
            int line = editorLayout.getLineForOffset(cursor);
            int baseBottom = editorLayout.getLineBottom(line);
            int baseTop = baseBottom - postEditor.getScrollY();
            float targetTop = (postEditor.getY() + editorParent.getY()) + baseTop;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hashTagChooser.getLayoutParams();
            if (targetTop > minChooserTop) {
                lp.topMargin = (int) targetTop;
            } else {
                lp.topMargin = minChooserTop;
            }
            hashTagChooser.setLayoutParams(lp);
        }
        showChooser();
    }

    /**
     * Replaces the text from the last '#' before the cursor up to the cursor with the chosen tag
     * plus a space, adding '#' only when the tag lacks one. Example: 'hi #fo' with the cursor at 6
     * and tag 'food' becomes 'hi #food '. The chooser is hidden either way.
     */
    void insertHashTag(String hashTag) {
        Editable editable = postEditor.getText();
        int editorCursor = postEditor.getSelectionStart();
        if (editorCursor >= 0) {
            CharSequence subText = editable.subSequence(0, editorCursor);
            int tagStart = subText.toString().lastIndexOf("#");
            editable.replace(tagStart, editorCursor, (hashTag.startsWith("#") ? hashTag : "#" + hashTag) + " ");
        }
        hideChooser();
    }

    /**
     * Team names may be stored with or without '#', so both forms are checked; for 'abc' the list
     * must hold '#abc' or 'abc'.
     */
    private boolean isKnownHashTag(String hashTag) {
        String hash = "#" + hashTag;
        return hashTagNames.contains(hash) || hashTagNames.contains(hashTag);
    }

    /**
     * Suggestion list for '#': all team names, or only the matching ones while filtering. Both
     * lists are new ArrayList copies, so changes to the caller's list are not seen until setTags
     * runs again.
     */
    private class HashTagAdapter extends RecyclerView.Adapter implements OnItemClickListener {
        private List<String> allTags;
        private boolean filtering = false;
        private List<String> filteredTags = new ArrayList<>();
        private Dialog popupDialog;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public HashTagAdapter(List<String> tags){
            allTags = new ArrayList<>(tags);
        }

        public void setTags(List<String> tags) {
            allTags = new ArrayList<>(tags);
        }

        /**
         * Case-insensitive prefix match; tags stored with '#' are compared against '#' plus the
         * word. Example: the word 'Fo' keeps '#Food' and 'football' but not 'info'. An empty word
         * keeps every tag, and nothing happens while allTags is null.
         */
        public void filterTags(String mention) {
            if (allTags != null) {
                filtering = true;
                filteredTags.clear();
                if (TextUtils.isEmpty(mention)) {
                    filteredTags.addAll(allTags);
                } else {
                    String origin = mention.toLowerCase();
                    String pound = "#" + origin;
                    for (String tag : allTags) {
                        if (tag.startsWith("#")) {
                            if (tag.toLowerCase().startsWith(pound)) {
                                filteredTags.add(tag);
                            }
                        } else {
                            if (tag.toLowerCase().startsWith(origin)) {
                                filteredTags.add(tag);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Returns to the full list; filteredTags keeps its contents but is not read until the next
         * filter.
         */
        public void clearFilter() {
            filtering = false;
            notifyDataSetChanged();
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_flow_hash_tag, parent, false);
            // The adapter itself handles row clicks; no long-click listener is given.
            ViewHolder holder = new ViewHolder(v, this, null);
            return holder;
        }

        public void bindViewHolder(ViewHolder holder, int pos) {
            holder.tag.setText(getTagAt(pos));
        }

        /**
         * Indexes whichever list getItemCount reports, so both must test the same flag.
         */
        private String getTagAt(int position) {
            return filtering ? filteredTags.get(position) : allTags.get(position);
        }

        @Override
        public int getItemCount() {
            return filtering ? filteredTags.size() : allTags.size();
        }

        /**
         * -1 means the row has no valid adapter position; such clicks are ignored.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (position != -1) {
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                String choseName = getTagAt(position);
                insertHashTag(choseName);
            }
        }
    }

    /**
     * Row of the tag list; its TextView is filled in by the generated ViewBinding class.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_hash_tag)
        public TextView tag;

        public ViewHolder(View v, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
            super(v, onItemClickListener, onItemLongClickListener);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * setTags reloads allTags but leaves the filter flag as it is, so a filter just applied by
     * onMentionInput still decides which rows appear.
     */
    private void showChooser() {
        hashTagParent.setVisibility(View.VISIBLE);
        hashTagChooser.setVisibility(View.VISIBLE);
        hashTagAdapter.setTags(hashTagNames);
        hashTagAdapter.notifyDataSetChanged();

    }

    /**
     * Clearing the filter makes the next showing start from the full list.
     */
    private void hideChooser() {
        hashTagParent.setVisibility(View.GONE);
        hashTagChooser.setVisibility(View.GONE);
        hashTagAdapter.clearFilter();
    }

    private boolean isChooserVisible() {
        return hashTagChooser.getVisibility() == View.VISIBLE;
    }

    /**
     * Called for a word typed after a trigger: '#' words filter the list, which is hidden when
     * nothing matches and shown if it was hidden; '@' input is ignored here.
     */
    @Override
    public void onMentionInput(String tag, String mention) {
        if (TextUtils.equals("#", tag)) {
            LogUtil.debug(TAG, "onFilterWordChanged: " + "," +
                    "word :" + mention);
            hashTagAdapter.filterTags(mention);
            if (hashTagAdapter.getItemCount() == 0) {
                hideChooser();
            } else {
                if (!isChooserVisible()) {
                    showChooser();
                }
            }
        }

    }

    @Override
    public void onMentionCleared() {
        hideChooser();
        hashTagAdapter.clearFilter();
    }

    /**
     * Remembers the request and opens the add dialog; the grid passes ITEM_SIZE.
     */
    private void setPendingAction(int pendingAction) {
        this.pendingAction = pendingAction;
        showAddPhotoDialog();
    }

    /**
     * With no images selected the dialog also offers a video option; once images exist only the
     * two photo options remain. The chosen index goes straight to requestSourcePermission, and the
     * dialog is kept so onDestroy can dismiss it.
     */
    private void showAddPhotoDialog() {
        loadingDialog = DialogUtil.showListDialogWithCancel(this, null, selectedFiles.isEmpty() ?
                new String[]{getString(R.string.common_button_takePhoto),
                        getString(R.string.common_button_choosePhoto),
                        getString(R.string.common_button_chooseVideo)} :
                new String[]{getString(R.string.common_button_takePhoto),
                        getString(R.string.common_button_choosePhoto)}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestSourcePermission(0);
                    dialog.dismiss();
                } else if (which == 1) {
                    requestSourcePermission(1);
                    dialog.dismiss();
                } else if (which == 2) {
                    requestSourcePermission(2);
                    dialog.dismiss();
                }

            }
        }, getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each source asks for its permissions under its own request code, and the handlers annotated
     * with that code continue: 101 photo capture, 102 album, 104 video recording.
     */
    private void requestSourcePermission(int sourceIndex) {
        if (sourceIndex == 0) {
            PermissionUtils2.requestPermissions4(this, 101,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA});
        } else if (sourceIndex == 1) {
            PermissionUtils2.requestPermissions4(this, 102,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
        } else if (sourceIndex == 2) {
            PermissionUtils2.requestPermissions4(this, 104,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * Opens the multi-image picker with a camera tile, preselecting the current files and capped
     * at ITEM_SIZE; results return under REQUEST_CODE_CHOOSE.
     */
    @OnMPermissionGranted(30)
    public void onAddPhotoAllPermissionGranted() {
        me.nereo.multi_image_selector.MultiImageSelector.create()
                .showCamera(true)
                .count(ITEM_SIZE)
                .multi()
                .image()
                .origin(selectedFiles)
                .start(this, REQUEST_CODE_CHOOSE);
    }

    /**
     * The returned file is kept so the camera result can either add or delete it.
     */
    @OnMPermissionGranted(101)
    public void onTakePhotoPermissionGranted() {
        cameraFile = CameraCapture.takePhoto(this, null, REQUEST_CODE_CAMERA_TAKE);
    }

    @OnMPermissionDenied(101)
    public void onTakePhotoPermissionDenied() {
        LogUtil.debug("debug_log", "onTakePhotoPermissionDenied: ");
    }

    @OnMPermissionNeverAskAgain(101)
    public void onTakePhotoPermissionNeverAskAgain() {
        LogUtil.debug("debug_log", "onTakePhotoPermissionNeverAskAgain: ");
        // The system will no longer ask, so the user gets an explanation dialog with a single OK
        // button.
        DialogUtil.showConfirmDialog(this, getString(R.string.flow_no_camera_permision_title), getString(R.string.flow_no_camera_permission_msg),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Album picker without a camera tile but with videos; a picked video comes back with result
     * code 1 or 2 instead of RESULT_OK.
     */
    @OnMPermissionGranted(102)
    public void onFromAlbumPermissionGranted() {
        me.nereo.multi_image_selector.MultiImageSelector.create()
                .showCamera(false)
                .count(ITEM_SIZE)
                .multi()
                .image()
                .origin(selectedFiles)
                .withVideo()
                .start(this, REQUEST_CODE_CHOOSE);
    }

    @OnMPermissionDenied(102)
    public void onFromAlbumPermissionDenied() {
        LogUtil.debug("debug_log", "onFromAlbumPermissionDenied: ");
    }

    @OnMPermissionNeverAskAgain(102)
    public void onFromAlbumPermissionNeverAskAgain() {
        LogUtil.debug("debug_log", "onFromAlbumPermissionNeverAskAgain: ");
    }

    /**
     * The recording screen can return an edited path (RESULT_OK), a video to crop (1) or a video
     * to edit (2).
     */
    @OnMPermissionGranted(104)
    public void onTakeVideoPermissionGranted() {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(cameraIntent, REQUEST_CODE_CREATE_VIDEO);
    }

    @OnMPermissionDenied(104)
    public void onTakeVideoPermissionDenied() {
        LogUtil.debug("debug_log", "onTakeVideoPermissionDenied: ");
    }

    @OnMPermissionNeverAskAgain(104)
    public void onTakeVideoPermissionNeverAskAgain() {
        LogUtil.debug("debug_log", "onTakeVideoPermissionNeverAskAgain: ");
    }

    /**
     * The location picker's result sets or clears the location bits in onActivityResult.
     */
    @OnMPermissionGranted(103)
    public void onLocationPermissionGranted() {
        Intent locationIntent = new Intent(this, LocationActivity.class);
        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION);

    }

    @OnMPermissionNeverAskAgain(103)
    public void onLocationPermissionNeverAskAgain() {
        LogUtil.debug("debug_log", "onLocationPermissionNeverAskAgain: ");
    }

    /**
     * The post button publishes images when any are selected, otherwise a video if present; with
     * neither it does nothing and the screen stays open. Publishing hands the work to the upload
     * service, so the activity finishes right away.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == leftText.getId()) {
            showDiscardDialog();
        } else if (view.getId() == rightText.getId()) {
            if (hasSelectedFiles()) {
                publishImageFlow();
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            } else if (hasVideo()) {
                publishVideoFlow();
                finish();
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
        } else if (view.getId() == locationLayout.getId()) {
            requestLocationPermission();
        } else if (view.getId() == hashTagParent.getId()) {
            hideChooser();
        } else if (view.getId() == videoPlayView.getId()) {
            // Plays the current video, passing the thumbnail along.
            Intent intent = VideoPlayerActivity.createIntent(this, videoPath);
            VideoPlayerActivity.withImagePath(intent, videoThumbnail);
            startActivity(intent);
        }

    }

    /**
     * showDiscardDialog returns false only when the dialog is already showing, and then the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!showDiscardDialog()) {
            super.onBackPressed();
        }
    }

    /**
     * Cancels any pending address lookup and closes the add-photo dialog if it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationService != null) {
            locationService.cancelRequest();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the confirm dialog on first use and returns true; later calls show it again and
     * return true, or return false when it is already showing. Confirming dismisses it and
     * finishes the activity with the slide animation.
     */
    private boolean showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = DialogUtil.showTwoButtonDialog(this, null,
                    getString(R.string.flow_dialog_discard_flow_message),
                    getString(R.string.flow_dialog_discard_flow_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                        }
                    }, getString(R.string.common_button_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return true;
        } else {
            if (discardDialog.isShowing()) {
                return false;
            } else {
                discardDialog.show();
                return true;
            }
        }
    }

    private boolean hasSelectedFiles() {
        return selectedFiles != null && !selectedFiles.isEmpty();
    }

    private boolean hasVideo() {
        return !TextUtils.isEmpty(videoPath);
    }

    /**
     * Builds the write request and a local FlowPost, starts the upload service with the files,
     * then saves the post locally and posts a SentFlow event carrying fromSource.
     */
    private void publishImageFlow() {
        UpWritePost write = new UpWritePost();
        String editorText = postEditor.getText().toString();
        // Trailing whitespace is collapsed to one space, and trim also drops leading whitespace in
        // that case. Example: '  hi\n\n' becomes 'hi ', while '  hi' is left unchanged.
        Pattern pattern = Pattern.compile("\\s+$");
        Matcher matcher = pattern.matcher(editorText);
        if (matcher.find()) {
            editorText = editorText.trim();
            editorText += " ";
        }
        write.content = editorText;
        // Location is attached only when it is both shown and filled in.
        if (isLocationReady() && hasLocationFlag()) {
            write.location = locationCity;
            write.lat = String.valueOf(latitude);
            write.lng = String.valueOf(longitude);
        }

        // Without a logged-in user the anonymous id serves as both uid and name.
        final String uid = App.currentUser != null ? App.currentUser.getUid() : App.getAnonymousId();
        final String userName = App.currentUser != null ? App.currentUser.getName() : App.getAnonymousId();

        final FlowPost flowPost = FlowUtil.buildPost(write, selectedFiles, uid, userName);
        flowPost.setIsReal(App.currentUser != null ? App.currentUser.getIs_real() : 0);
        // The post's id is copied into the request so the upload and the locally saved post share
        // one id.
        write.flowId = flowPost.getId();

        startService(FileUploadService.createWriteFlowIntent(this, write, selectedFiles));
        // The save runs on the io scheduler and the subscriber is also called there, so
        // MessagePoster is reached off the main thread.
        rx.Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                FlowRepository.saveSingleFlowPost(App.getAppContext(), flowPost, 2);

                return flowPost;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onFlowSaved((FlowPost) o);

                    }

                    public void onFlowSaved(FlowPost flowPost) {
                        SentFlow sentFlow = new SentFlow();
                        sentFlow.flow = flowPost;
                        sentFlow.payload = fromSource;
                        MessagePoster.postSentFlowMsg(sentFlow);
                    }

                });


    }

    /**
     * Video counterpart: fills a FlowContentHolder and hands it to the upload service, with no
     * local save here. Without a ready location the city is null and both coordinates are empty
     * strings.
     */
    private void publishVideoFlow() {
        FlowContentHolder holder = new FlowContentHolder(videoPath);
        holder.mVideoThumbnail = videoThumbnail;
        holder.startFrom = fromSource;
        if (isLocationReady() && hasLocationFlag()) {
            holder.setLocation(locationCity, String.valueOf(latitude), String.valueOf(longitude));
        } else {
            holder.setLocation(null, "", "");
        }
        String editorText = postEditor.getText().toString();
        // Same trailing-whitespace handling as publishImageFlow, e.g. 'clip  ' becomes 'clip '.
        Pattern pattern = Pattern.compile("\\s+$");
        Matcher matcher = pattern.matcher(editorText);
        if (matcher.find()) {
            editorText = editorText.trim();
            editorText += " ";
        }
        holder.mFlowText = editorText;

        String uid = App.currentUser != null ? App.currentUser.getUid() : App.getAnonymousId();
        String userName = App.currentUser != null ? App.currentUser.getName() : App.getAnonymousId();

        holder.mUid = uid;
        holder.mUserName = userName;
        // The nickname is null for posts made without a logged-in user.
        holder.mNickname = App.currentUser != null ? App.currentUser.getNickname() : null;
        holder.isReal = App.currentUser != null ? App.currentUser.getIs_real() : 0;

        startService(FileUploadService.createWriteVideoIntent(this, holder));
    }

    /**
     * Results reach the handlers annotated with 103.
     */
    private void requestLocationPermission() {
        PermissionUtils2.requestPermissions4(this, 103,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * With no images and no video only the add tile remains and posting is disabled. Otherwise
     * posting is enabled, each path becomes a tile, and the add tile is appended while under
     * ITEM_SIZE; for example 9 paths give 9 tiles and no add tile.
     */
    private void refreshImageGrid() {
        if (selectedFiles.isEmpty() && TextUtils.isEmpty(videoPath)) {
            imageInfos.clear();
            imageInfos.add(addImageInfo);
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.flow_dark));
        } else {
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColor(R.color.flow_mark));
            imageInfos.clear();
            for (String selectImagePath : selectedFiles) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.thumbnailUrl = selectImagePath;
                imageInfos.add(imageInfo);
            }
            if (imageInfos.size() < ITEM_SIZE) {
                imageInfos.add(addImageInfo);
            }
            // Rechecks the video state, which hides the grid again when a video is set.
            updateVideoState();
        }

    }

    /**
     * Replaces the selection with selectedList, where null or empty clears it and disables
     * posting, rebuilds imageInfos in place and reattaches the adapter to the grid.
     */
    private void setSelectedImages(List<String> selectedList) {
        if (selectedList == null || selectedList.isEmpty()) {
            rightText.setEnabled(false);
            rightText.setTextColor(getResources().getColor(R.color.flow_dark));
        } else {
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColor(R.color.flow_mark));
        }
        selectedFiles.clear();
        imageInfos.clear();
        if (selectedList != null) {
            selectedFiles.addAll(selectedList);
            for (String selectImagePath : selectedList) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.thumbnailUrl = selectImagePath;
                imageInfos.add(imageInfo);
            }
        }
        if (imageInfos.size() < ITEM_SIZE) {
            imageInfos.add(addImageInfo);
        }
        // Guards calls that come before initViews has created the grid and adapter.
        if (imageGrid != null && imageGridAdapter != null) {
            imageGrid.setAdapter(imageGridAdapter);
        }
    }

    /**
     * Builds a new list from the selection plus the path, because setSelectedImages clears
     * selectedFiles before copying its argument and would empty it if handed that same list.
     */
    private void addSelectedImage(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        List<String> images = new ArrayList<>(selectedFiles);
        images.add(path);
        setSelectedImages(images);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionUtils2 match results to the annotated handlers.
        PermissionUtils2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Each request code updates the selection, the video or the location from the screen that
     * returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == RESULT_OK) {
                // The image list arrives under 'select_result'; a null list clears the selection.
                List<String> strings = data.getStringArrayListExtra("select_result");
                setSelectedImages(strings);
            } else if (resultCode == 1) {//选择视频请求裁剪
                Video v = (Video) data.getParcelableExtra("result_video");
                // The crop screen answers under REQUEST_CODE_CROP_VIDEO, and the thumbnail path
                // waits in pendingVideoPath until then.
                AliyunVideoCrop.startForResult(this, REQUEST_CODE_CROP_VIDEO, v.getFilePath(), 10);
                pendingVideoPath = v.getThumbnailPath();
            } else if (resultCode == 2) {//选择视频导入编辑
                // Images are cleared so the video being edited is the only media; the editor
                // answers under REQUEST_CODE_CROP_VIDEO_FROM_CAMERA.
                setSelectedImages(Collections.<String>emptyList());
                Video video = (Video) data.getParcelableExtra("result_video");
                Intent editIntent = EditorActivity.createImportIntent(this, video.getFilePath());
                startActivityForResult(editIntent, REQUEST_CODE_CROP_VIDEO_FROM_CAMERA);
                pendingVideoPath = video.getThumbnailPath();
            }
        } else if (requestCode == REQUEST_CODE_CREATE_VIDEO) {
            //使用小视频相机拍完后导入编辑或者裁剪
            if (resultCode == RESULT_OK) {
                //编辑视频过来的
                setSelectedImages(Collections.<String>emptyList());
                // The recorder returned an edited path directly; videoThumbnail is not changed
                // here.
                videoPath = data.getStringExtra("editor_video_path");
                updateVideoState();
            } else if (resultCode == 1) {//选择视频请求裁剪
                Video v = (Video) data.getParcelableExtra("result_video");
                AliyunVideoCrop.startForResult(this, REQUEST_CODE_CROP_VIDEO, v.getFilePath(), 10);
                pendingVideoPath = v.getThumbnailPath();
            } else if (resultCode == 2) {//选择视频导入编辑
                setSelectedImages(Collections.<String>emptyList());
                Video video = (Video) data.getParcelableExtra("result_video");
                Intent editIntent = EditorActivity.createImportIntent(this, video.getFilePath());
                startActivityForResult(editIntent, REQUEST_CODE_CROP_VIDEO_FROM_CAMERA);
                pendingVideoPath = video.getThumbnailPath();
            }
        } else if (requestCode == REQUEST_CODE_CROP_VIDEO_FROM_CAMERA) {
            //相机拍完视频后导入编辑等完成回来
            if (resultCode == RESULT_OK) {
                //编辑视频过来的
                setSelectedImages(Collections.<String>emptyList());
                videoPath = data.getStringExtra("editor_video_path");
                // The thumbnail saved before launching the editor becomes the video's thumbnail.
                videoThumbnail = pendingVideoPath;
                updateVideoState();
            }
        } else if (requestCode == REQUEST_CODE_CROP_VIDEO) {
            //相册导入视频过来，裁剪完视频等回来
            if (resultCode == RESULT_OK) {
                setSelectedImages(Collections.<String>emptyList());
                videoPath = data.getStringExtra("crop_path");
                // The duration defaults to 0 if the crop screen leaves it out.
                videoDuration = data.getLongExtra("duration", 0);
                videoThumbnail = pendingVideoPath;
                updateVideoState();
            }
        } else if (requestCode == REQUEST_CODE_LOCATION) {
            if (resultCode == RESULT_OK) {
                // OR with 3 sets both the shown bit and the ready bit.
                locationFlags = locationFlags | 3;
                locationCity = data.getStringExtra("KEY_LOCATION_NAME");
                latitude = data.getDoubleExtra("KEY_LAT", 0);
                longitude = data.getDoubleExtra("KEY_LNG", 0);
                updateLocationView();
            } else if (resultCode == 25) {
                // Result 25 clears only the shown bit; the ready bit and stored city remain, but
                // publishing skips location because it needs both bits.
                locationFlags = locationFlags & ~LOCATION_SHOWN;
                updateLocationView();
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Paths under 'photos' replace the whole selection.
                ArrayList<String> paths = data.getStringArrayListExtra("photos");
                setSelectedImages(paths);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_TAKE) {
            if (resultCode == RESULT_OK) {
                // On success the captured file is appended and cameraFile reset; on any other
                // result the file is deleted and cameraFile reset only if the file exists.
                if (cameraFile != null) {
                    addSelectedImage(cameraFile.getAbsolutePath());
                    cameraFile = null;
                }
            } else {
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                    cameraFile = null;
                }
            }

        } else if (requestCode == REQUEST_CODE_CHOOSE_FRIEND) {
            if (resultCode == RESULT_OK) {
                // The picker is single-choice, so only the first id is used; a null or empty list
                // is ignored.
                ArrayList<String> results = data.getStringArrayListExtra("RESULT_DATA");
                if (!ListUtils.isListEmpty(results)) {
                    String result = results.get(0);
                    addMentionedUser(result);
                }

            }
        }
    }
}
