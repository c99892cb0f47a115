/*
 * Shows one post with its author, text, images or video, and a pager with a likes tab and a
 * comments tab. The user can like or unlike the post, write or reply to comments, and mention
 * friends. The post is loaded by concatenating a local source (the post passed in the intent, or a
 * database lookup by id) with a server fetch, and every emitted post is rendered again. When both
 * sources finish and no usable post remains, a delete event is posted and the screen closes. Like
 * and comment requests run through FlowApiManager and their results are broadcast on EventBus. The
 * tab counts combine a baseline (totalLikeNum, totalCommentNum) with local deltas, and each
 * fragment report resets the baseline. All requests are cancelled in onDestroy.
 */
package com.obvolio.radar.tv.flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenranix.library.image.ImageGrid;
import cn.fenranix.library.image.ImageGridAdapter;
import cn.fenranix.library.image.ImageInfo;
import cn.fenranix.library.image.ImageLoader;
import cn.fenranix.library.image.OnItemClickListener;
import cn.fenranix.library.image.preview.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.base.ScrollToHideFooterBehavior;
import com.obvolio.radar.tv.flow.api.ApiParamHelper;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.listener.FragmentListener;
import com.obvolio.radar.tv.flow.listener.StringCallback;
import com.obvolio.radar.tv.flow.bean.AddCommentResponse;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.AddComment;
import com.obvolio.radar.tv.flow.bean.bus.DeleteFlow;
import com.obvolio.radar.tv.flow.bean.bus.OperateLike;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.compose.FlowPostPresenter;
import com.obvolio.radar.tv.flow.compose.MentionHighlighter;
import com.obvolio.radar.tv.flow.compose.UserSearchPresenter;
import com.obvolio.radar.tv.flow.compose.view.UserSearchCallback;
import com.obvolio.radar.tv.flow.convert.EditTextLimiter;
import com.obvolio.radar.tv.flow.convert.FlowTextUtil;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.callback.LoadCallback;
import com.obvolio.radar.tv.flow.image.FlowVideoCover;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;
import com.obvolio.radar.tv.present.uikit.contact.ContactOptions;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.image.RoundedCornersTransformation2;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ListUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.widget.SelectionEditText;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 动态详情
 * 点赞
 * 展示on comments on like
 * edit comment
 * 查看profile详情
 * 跟POST BUS
 */

public class PostDetailActivity extends BaseActivity implements
        View.OnClickListener, CommentListFragment.OnUserClickListener,
        StringCallback, FragmentListener, UserSearchCallback,
        LoadCallback, QueueListener {
    /**
     * Intent extra keys read by readIntentExtras; EXTRA_TYPE carries one of the Type constants and
     * decides the initial page, whether the app bar is expanded, and whether the comment input
     * opens.
     */
    public static final String EXTRA_FLOW = "extra_flow";
    public static final String EXTRA_FLOW_ID = "extra_flow_id";
    public static final String EXTRA_TYPE = "extra_type"; // like/comment/chat
    public static final String EXTRA_COMMENT_ITEM = "extra_comment_item"; // 具体的评论

    /**
     * Highlights @ tokens in the comment box, using the rules in MentionCallback and the same
     * 140-character limit as EditTextLimiter and isValidComment.
     */
    private MentionHighlighter mentionHelper;

    /**
     * Values for EXTRA_TYPE. Only STATUS_ALL opens with the app bar expanded, only STATUS_LIKE
     * stays on the likes page, and only STATUS_CHAT also opens the comment input.
     */
    static final class Type {
        static final int STATUS_ALL = 0;
        static final int STATUS_LIKE = 1;
        static final int STATUS_COMMENT = 2;
        static final int STATUS_CHAT = 3;
    }

    /**
     * Request code for the contact picker started from MentionCallback.onTagChosen, matched again
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_USER = 61;
    private View commentSubmitView;

    private ImageView likeButton, chatButton;
    private View emptyMaskLayer;
    private FlowApiManager apiManager;
    private FlowPostPresenter actionDialogHelper;

    /**
     * Index 0 holds the FlowLikeFragment and index 1 the CommentListFragment. The casts in
     * toggleLike and sendComment depend on this order. The same list instance is handed to
     * pagerAdapter, so adding to it and calling notifyDataSetChanged updates the pager.
     */
    private ArrayList<Fragment> fragments; // 包括点赞、评论
    private int totalLikeNum, totalCommentNum; // 评论的总数

    /**
     * This is the change applied on top of totalLikeNum since the screen opened or the like
     * fragment last reported a count; it is always -1, 0 or 1.
     */
    private int likeDelta;
    /**
     * Comments posted from this screen since totalCommentNum was last set; setCommentCount resets
     * it to zero.
     */
    private int commentDelta;
    /**
     * Like state (0 or 1) at the last baseline; setLikeCount folds likeDelta into it, and the like
     * and unlike handlers compare against it.
     */
    private int likeStatus;
    /**
     * Target of the current reply, set by onUserClick and reused across replies; its name is
     * prepended to the comment text in submitComment, and null means a plain comment.
     */
    private PostUser replyUser;
    /**
     * Text in the comment box at the moment the input was last hidden; sendComment takes a copy of
     * it as the draft to restore if sending fails.
     */
    private String savedCommentText;

    /**
     * The post load subscription; it is unsubscribed in onDestroy.
     */
    private Subscription subscription;
    /**
     * Created on the first tap on an @ span to look up that user by name; results come back
     * through onUserLoaded, onUserNotFound or onUserError, and it is released in onDestroy.
     */
    private UserSearchPresenter reportHelper;

    /**
     * Color of @ spans in the post text; hashTagColor takes the same value for # spans.
     */
    private int highlightColor;
    private int hashTagColor;
    /**
     * Built lazily by getMentionPatterns; patterns holds the @ pattern first and the # pattern
     * second.
     */
    private Pattern atPattern;
    private List<Pattern> patterns;
    /**
     * Display names inserted through the contact picker; isMentionedUser checks these first and
     * then friendList.
     */
    private Set<String> mentionedNames = new HashSet<>();
    private List<NimUserInfo> friendList = new ArrayList<>();

    /**
     * Null until a post arrives, and replaced by every load emission, including a null from the
     * server when the post no longer exists.
     */
    private FlowPost flowPost;
    /**
     * Both dialogs are kept so that onDestroy can dismiss them if they are still showing.
     */
    private Dialog ownPostDialog;
    private Dialog otherPostDialog;
    private LinkedList<Long> recentTimestamps = new LinkedList<>();
    private final long timeoutMillis = 60 * 1000;
    private final int retryCount = 5;
    private Observable<DeleteFlow> deleteFlowSubscriber;
    /**
     * Taken from the intent post when there is one, otherwise from EXTRA_FLOW_ID; it drives the
     * database and server loads and goes into the delete event on failure.
     */
    private String flowId;

    private int postType;
    private int commentItemIndex;

    /**
     * Filled from flowPost on the first image tap and reused for later previews.
     */
    private List<String> imageUrls;

    private TextView tipsView;

    private ImageView portraitView;
    private TextView nameView;
    private TextView nickNameView;
    private ImageView certifiedMark;
    private TextView contentView;
    private TextView dateView;
    private View locationLayout;
    private TextView locationView;
    private ImageGrid pictureGrid;
    private ImageGridAdapter imageGridAdapter;
    private FlowVideoCover videoCover;

    private TabLayout tabLayout;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ViewPager viewPager;
    private PostPagerAdapter pagerAdapter;

    /**
     * When this layout is visible, back and a tap on the mask close it instead of leaving the
     * screen.
     */
    private ViewGroup commentInputLayout;
    private ViewGroup bottomActionLayout;
    /**
     * Shows the error text when a whitespace-only comment is submitted.
     */
    private TextView suggestionView;

    private SelectionEditText commentEdit;

    /**
     * keyboardShown and lastKeyboardToggle (in System.nanoTime units) together suppress keyboard
     * show/hide calls repeated within 200000 ns, which is 0.2 ms.
     */
    private boolean keyboardShown = false;
    private long lastKeyboardToggle = 0;

    /**
     * Comments that were posted successfully from this screen, appended in sendComment.
     */
    private List<Comment> comments = new ArrayList<>(2);

    /**
     * Passes the whole post, so the header can render at once and the database lookup is skipped;
     * type is one of the Type constants.
     */
    public static Intent createFlowIntent(Context context, int type, FlowPost flowPost) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FLOW, flowPost);
        return intent;
    }

    /**
     * Passes only the post id, so the local part of the load reads the post from FlowDatabaseApi
     * before the server result arrives.
     */
    public static Intent createFlowIdIntent(Context context, int type, String flowId) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_FLOW_ID, flowId);
        return intent;
    }

    /**
     * Adds the index of a specific comment; readIntentExtras defaults it to -1 when absent.
     */
    public static Intent withCommentItem(Intent intent, int commentItemIndex) {
        intent.putExtra(EXTRA_COMMENT_ITEM, commentItemIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the entry animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        highlightColor = Color.parseColor("#ee2668");
        hashTagColor = highlightColor;
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.flow_base_background));
        }

        // Must run first, because postType, flowPost and flowId from the intent are needed by the
        // app bar setup, initPostState and the load below.
        readIntentExtras();
        apiManager = new FlowApiManager();
        findViewById(R.id.icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // The action bar shows no home, up or title; the layout's own icon_left and icon_right
        // handle back and the post menu.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle("");
        appBar = (AppBarLayout) findViewById(R.id.main_appbar);
        // Opening on likes, comments or chat collapses the header so that the tabs are in view.
        appBar.setExpanded(postType == Type.STATUS_ALL);
        Observable<FlowPost> localObservable = (flowPost != null ?
                Observable.just(flowPost) :
                FlowDatabaseApi.getFlowPost(flowId));
        // Views and counts are set up before subscribing, so renderPost in onNext finds every view
        // already bound.
        initPostState();
        // concat subscribes to the server fetch only after the local source completes, so a post
        // from the server renders after, and replaces, the local one.
        subscription = Observable.concat(
                localObservable, apiManager.getMoment(flowId)
                        .filter(new Func1<BaseGsonResponse<List<FlowPost>>, Boolean>() {
                            @Override
                            public Boolean call(
                                    BaseGsonResponse<List<FlowPost>> listBaseGsonResponse) {
                                // A failed response says nothing of the post, so any post loaded
                                // earlier stays.
                                return listBaseGsonResponse.isSuccess();
                            }
                        })
                        .map(new Func1<BaseGsonResponse<List<FlowPost>>, FlowPost>() {
                            @Override
                            public FlowPost call(
                                    BaseGsonResponse<List<FlowPost>> listBaseGsonResponse) {
                                // An empty or data-less response (the post is gone) maps to null
                                // rather than to an error. onPostLoaded then stores that null over
                                // any post loaded earlier.
                                if (listBaseGsonResponse.isSuccess()
                                        && listBaseGsonResponse.getData() != null
                                        && !listBaseGsonResponse.getData().isEmpty()) {
                                    return listBaseGsonResponse.getData().get(0);
                                }
                                return null;
                            }
                        })
        )
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPostLoaded((FlowPost) o);
                    }

                    // A null post from the server clears flowPost and skips rendering; the views
                    // keep the last post that was drawn.
                    void onPostLoaded(FlowPost dbFlowPost) {
                        flowPost = dbFlowPost;
                        if (flowPost != null) {
                            renderPost();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        if (flowPost == null || "0".equals(flowPost.getStatus())) {
                            onFailure(true, flowId);
                        }
                    }
                });

        initEmpty();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.finish_right_in,
                R.anim.finish_right_out);
    }

    /**
     * When the intent carries both a post and EXTRA_FLOW_ID, the post's own id wins.
     */
    private void readIntentExtras() {
        postType = getIntent().getIntExtra(EXTRA_TYPE, Type.STATUS_ALL);
        commentItemIndex = getIntent().getIntExtra(EXTRA_COMMENT_ITEM, -1);
        flowPost = (FlowPost) getIntent().getSerializableExtra(EXTRA_FLOW);
        if (flowPost != null) {
            flowId = flowPost.getId();
        } else {
            flowId = getIntent().getStringExtra(EXTRA_FLOW_ID);
        }
    }

    /**
     * Counts are seeded only from a post passed in the intent; when only an id was given they stay
     * 0 until the fragments report through onFragmentEvent.
     */
    private void initPostState() {
        if (flowPost != null) {
            totalLikeNum = flowPost.getTotalLike();
            likeStatus = flowPost.getIsLike();
            totalCommentNum = flowPost.getTotalCommentNum();
        }
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        tipsView = (TextView) findViewById(R.id.tips_activity);
        portraitView = (ImageView) findViewById(R.id.portrait);
        certifiedMark = (ImageView) findViewById(R.id.poster_certificated_mark);
        nameView = (TextView) findViewById(R.id.poster);
        nickNameView = (TextView) findViewById(R.id.poster_nick_name);
        contentView = (TextView) findViewById(R.id.post_content);
        // Lets taps on the content text reach the clickable spans that buildSpannableText
        // attaches.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        dateView = (TextView) findViewById(R.id.post_date);
        locationLayout = findViewById(R.id.location_layout);
        locationView = (TextView) findViewById(R.id.location_text);
        pictureGrid = (ImageGrid) findViewById(R.id.post_picture_layout);
        videoCover = (FlowVideoCover) findViewById(R.id.flow_video_cover);
        videoCover.setActivity(this);
        bottomActionLayout = (ViewGroup) findViewById(R.id.bottom_action_layout);
        commentInputLayout = (ViewGroup) findViewById(R.id.input_layout);
        suggestionView = (TextView) findViewById(R.id.suggestion);
        // Runs once after the first layout (it removes itself first). It tells the footer's
        // ScrollToHideFooterBehavior to stay visible; if the layout params or behavior are not of
        // the expected types, the exception is logged and the footer is left as it is.
        bottomActionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    bottomActionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ScrollToHideFooterBehavior itemBehavior = (ScrollToHideFooterBehavior)
                            ((CoordinatorLayout.LayoutParams) bottomActionLayout.getLayoutParams()).getBehavior();
                    itemBehavior.setKeepVisibility(true);
                    bottomActionLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.error("debug_log", "PostDetailActivity,onGlobalLayout: ", e);
                }
            }
        });

        commentEdit = (SelectionEditText) findViewById(R.id.comment_edit);
        mentionHelper = new MentionHighlighter(commentEdit, 140, new MentionCallback());
        mentionHelper.attach();
        commentSubmitView = findViewById(R.id.comment_submit);
        likeButton = (ImageView) findViewById(R.id.action_like);
        chatButton = (ImageView) findViewById(R.id.action_chat);
        emptyMaskLayer = findViewById(R.id.empty_mask_layer);

        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // Starts empty, so the pager has no pages until renderPost adds both fragments once a post
        // exists.
        fragments = new ArrayList<>(2);

        pagerAdapter = new PostPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are created from the adapter's pages and titles, so there are none until the
        // fragments are added; setTabTitle guards against this.
        tabLayout.setupWithViewPager(viewPager);

        // Repeats the expansion state without animation, so the screen does not open
        // mid-animation.
        appBar.setExpanded(postType == Type.STATUS_ALL, false);
        // With only an id in the intent, flowPost is still null here and this call draws nothing;
        // the load subscription renders later.
        renderPost();
    }

    /**
     * Called from initViews and on each load emission. Each call redraws the header from flowPost,
     * creates the two fragments only on the first call with a post, and selects the page again
     * according to postType.
     */
    private void renderPost() {
        if (flowPost != null) {
            // getIsLike 0 means not liked; any other value shows the liked icon.
            likeButton.setImageResource((flowPost.getIsLike() == 0) ? R.drawable.ic_flow_like_not_2 : R.drawable.ic_flow_like_2);
            Glide
                    .with(this)
                    .load(FlowTextUtil.buildImageUrl(flowPost.getUid(), true))
                    .transform(
                            new BitmapTransformation[]{new RoundedCornersTransformation2(this, 3.0F)}
                    )
                    .placeholder(R.drawable.ic_flow_like_portrait)
                    .into(portraitView);
            certifiedMark.setVisibility(flowPost.isCertificated() ? View.VISIBLE : View.GONE);
            nameView.setText(flowPost.getUser().getName());
            if (!TextUtils.isEmpty(flowPost.getUser().getNickname())) {
                nickNameView.setText(flowPost.getUser().getNickname());
                nickNameView.setVisibility(View.VISIBLE);
            } else {
                nickNameView.setVisibility(View.GONE);
            }
            // Null or whitespace-only content hides the text view completely.
            if (flowPost.getContent() == null || TextUtils.getTrimmedLength(flowPost.getContent()) == 0) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(buildSpannableText(flowPost.getContent()));
            }
            dateView.setText(FlowTextUtil.formatTimeText(this, flowPost.getTime()));
            if (TextUtils.isEmpty(flowPost.getLocation())) {
                locationLayout.setVisibility(View.GONE);
            } else {
                locationLayout.setVisibility(View.VISIBLE);
                locationView.setText(flowPost.getLocation());
            }
            imageGridAdapter = new ImageGridAdapter();
            List<ImageInfo> imageInfos = FlowUtil.getImageInfos(flowPost);
            imageGridAdapter.setImages(imageInfos);
            // Loads the large image centre-cropped, shows the thumbnail request until it arrives,
            // and caches both with DiskCacheStrategy.ALL.
            pictureGrid.setImageLoader(new ImageLoader() {
                @Override
                public void load(Context context, ImageView imageView, ImageInfo imageInfo) {
                    Glide
                            .with(PostDetailActivity.this)
                            .load(imageInfo.bigImageUrl)
                            .centerCrop()
                            .placeholder(R.drawable.flow_post_pic_bg)
                            .dontAnimate()
                            .thumbnail(Glide.with(PostDetailActivity.this).load(imageInfo.thumbnailUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }
            });
            // Opens a read-only preview at the tapped position; the URL list is built only on the
            // first tap.
            pictureGrid.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(ViewGroup parent, View view, int position, int id) {
                    if (imageUrls == null) {
                        imageUrls = FlowUtil.getImageUrls(flowPost);
                    }
                    ImagePreview.builder().setPosition(position).setImages(new ArrayList<>(imageUrls))
                            .setEditable(false).start(PostDetailActivity.this);
                }
            });
            pictureGrid.setAdapter(imageGridAdapter);
            // This local list shadows the imageUrls field and is used only to check whether the
            // first entry is a video.
            List<ImageUrl> imageUrls = FlowTextUtil.parseImageUrls(flowPost.getUrl());
            // A video URL on the first entry swaps the grid for the video cover. An empty list
            // leaves both visibilities unchanged from the layout or the previous render.
            if (!imageUrls.isEmpty()) {
                ImageUrl imageUrl = imageUrls.get(0);
                if (!TextUtils.isEmpty(imageUrl.video)) {
                    pictureGrid.setVisibility(View.GONE);
                    videoCover.setVisibility(View.VISIBLE);
                    videoCover.bindData(imageUrl);
                } else {
                    pictureGrid.setVisibility(View.VISIBLE);
                    videoCover.setVisibility(View.GONE);
                }
            }
        }
        // The fragments are added only once, both keyed by the post id; the comment fragment also
        // receives the poster's uid.
        if (flowPost != null && (fragments == null || fragments.isEmpty())) {
            FlowLikeFragment likeFragment = FlowLikeFragment.newInstance(flowPost.getId());
            fragments.add(likeFragment);
            CommentListFragment commentFragment = CommentListFragment.newInstance(flowPost.getId(), flowPost.getUid());
            fragments.add(commentFragment);
            pagerAdapter.notifyDataSetChanged();
        }
        // Every type except STATUS_LIKE shows the comments page. STATUS_CHAT also opens the input,
        // and because renderPost runs once per emission, this can repeat.
        if (flowPost != null && postType != Type.STATUS_LIKE) {
            viewPager.setCurrentItem(1);
            if (postType == Type.STATUS_CHAT) {
                showCommentInput();
                commentEdit.setHint(R.string.flow_add_comment_hint);
            }
        }
    }


    /**
     * A tap on an @ span passes its label (the name without @) here; the lookup result arrives in
     * onUserLoaded, onUserNotFound or onUserError.
     */
    @Override
    public void onResult(String s) {
        if (reportHelper == null) {
            reportHelper = new UserSearchPresenter(this);
        }
        reportHelper.loadUser(s);
    }

    /**
     * The looked-up user's profile opens from the user bean.
     */
    @Override
    public void onUserLoaded(String tag, UserInfoBean user) {
        startActivity(ViewProfileActivity.createUserIntent(this, user));
    }

    @Override
    public void onUserNotFound(String username) {
        onMessageShown(getString(R.string.flow_user_errorToast));
    }

    @Override
    public void onUserError(String username) {
        ToastUtil.show(this, "GET USER INFO OF NAME:'" + username + "' met an error");
    }

    /**
     * 高亮@某人，显示所有#话题
     */
    private List<Pattern> getMentionPatterns() {
        if (patterns == null) {
            patterns = new ArrayList<>(2);
            atPattern = Pattern.compile("()((?:@)[\\S&&[^@#]]+?)(\\s+?)");
            /**
             * 使用非法符号 [^~!@#$%\^&*()\-_+=\{\}\|\[\];:"'”’,.<>?/·！…（）【】、；：“”《》，。？]
             Java正则表达式：
             [^~!@#$%\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]
             加上Emoji: &&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]
             */
            Pattern hashPattern = Pattern.compile("()(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？" +
                    "]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+)");
            patterns.add(atPattern);
            patterns.add(hashPattern);
        }
        return patterns;
    }

    /**
     * Returns "" for null or blank text, and the plain string when there is no @ or #. Otherwise
     * it attaches one clickable span per match. Setting spans does not change the text, so the
     * match indices stay valid while the matcher keeps scanning.
     */
    private CharSequence buildSpannableText(String content) {
        if (content != null && TextUtils.getTrimmedLength(content) != 0) {
            if (content.contains("@") || content.contains("#")) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
                for (Pattern pattern : getMentionPatterns()) {
                    Matcher matcher = pattern.matcher(spannableStringBuilder);
                    while (matcher.find()) {
                        int startIndex = matcher.start(2);
                        int endIndex = matcher.end(2);
                        // The first character of group 2 is the @ or # that starts each pattern,
                        // so it tells which kind of span to build.
                        String firstChar = spannableStringBuilder.subSequence(startIndex, startIndex + 1).toString();
                        if (TextUtils.equals(firstChar, "@")) {
                            LabeledTriangleDrawable drawable = new LabeledTriangleDrawable(highlightColor,
                                    new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                                        @Override
                                        public void onClick(View widget, LabeledTriangleDrawable span) {
                                            onResult(span.getLabel());
                                        }
                                    });
                            // For @ the label drops the @: "@amy" gets the label "amy", which
                            // onResult looks up.
                            drawable.setLabel(spannableStringBuilder.subSequence(startIndex + 1, endIndex).toString());
                            spannableStringBuilder.setSpan(drawable, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (TextUtils.equals(firstChar, "#")) {
                            LabeledTriangleDrawable drawable = new LabeledTriangleDrawable(hashTagColor,
                                    new SpanClickHelper.OnSpanClickListener<LabeledTriangleDrawable>() {
                                        @Override
                                        public void onClick(View widget, LabeledTriangleDrawable span) {
                                            startActivity(HashTagActivity.createIntent(PostDetailActivity.this, span.getLabel()));
                                        }
                                    });
                            // For # the label keeps the #: "#trip" is passed whole to
                            // HashTagActivity.
                            drawable.setLabel(spannableStringBuilder.subSequence(startIndex, endIndex).toString());
                            spannableStringBuilder.setSpan(drawable, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return spannableStringBuilder;
            }
            return content;
        }
        return "";
    }

    /**
     * Tells MentionCallback whether a typed @ token is a real mention: either a name inserted
     * through the picker, or a name found in friendList.
     */
    private boolean isMentionedUser(String name) {
        if (mentionedNames.contains(name)) {
            return true;
        }
        int n = friendList.size();
        for (int i = 0; i < n; i++) {
            NimUserInfo info = friendList.get(i);
            if (TextUtils.equals(info.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts the chosen account's display name plus a space at the cursor; no @ is added here.
     * The name is recorded before the text changes, so any check triggered by the edit already
     * finds it, and the trailing space lets the @ pattern close the token.
     */
    void insertMention(String account) {
        String alias = UserInfoCache.getInstance().getDisplayName(account);
        mentionedNames.add(alias);
        Editable editable = commentEdit.getText();
        int selectionStart = commentEdit.getSelectionStart();
        editable.replace(selectionStart,
                selectionStart,
                alias + " ");
    }

    public void showReportSuccess() {
        ToastUtil2.createToast(this, getString(R.string.flow_report_flow_success), true);
    }

    @Override
    public void onMessageShown(String message) {
        ToastUtil2.createToast(this, message, true);
    }

    /**
     * The tips view is hidden once the queue reports empty.
     */
    @Override
    public void onQueueEmpty() {
        tipsView.setVisibility(View.GONE);
    }

    /**
     * 1 shows the liked icon and any other value shows the not-liked icon.
     */
    private void updateLikeIcon(int likeStatus) {
        if (likeStatus == 1) {
            likeButton.setImageResource(R.drawable.ic_flow_like_2);
        } else {
            likeButton.setImageResource(R.drawable.ic_flow_like_not_2);
        }
    }

    /**
     * Every listener routes to onClick. The comment box is capped at 140 characters through a
     * Handler-based limiter.
     */
    private void bindClickListeners() {
        portraitView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        commentSubmitView.setOnClickListener(this);
        emptyMaskLayer.setOnClickListener(this);
        EditTextLimiter.addLengthLimit(commentEdit, new Handler(), 140);
        findViewById(R.id.icon_right).setOnClickListener(this);
    }

    /**
     * Rules that MentionHighlighter applies to the comment box. "@" is the only tag, and a token
     * counts as known only when isMentionedUser accepts it. Typing the tag opens the contact
     * picker. Colors are parsed on first use, with 0 meaning not yet set. Unlike atPattern, its
     * token may contain #, and group 1 takes any text before the @.
     */
    private class MentionCallback implements MentionHighlighter.ActionRule {
        public Pattern mentionPattern;
        private List<String> mentionList;
        private int highlightColor, plainColor;

        @Override
        public List<String> getTags() {
            if (mentionList == null) {
                mentionList = new ArrayList<>(1);
                mentionList.add("@");
            }
            return mentionList;
        }

        @Override
        public Pattern getPattern() {
            if (mentionPattern == null) {
                mentionPattern = Pattern.compile("(\\G|[\\s\\S]*?)((?:@)[\\S&&[^@]]+?)(\\s+?)");
            }
            return mentionPattern;
        }

        @Override
        public boolean isKnownTag(String start, String token) {
            return TextUtils.equals("@", start) && isMentionedUser(token);
        }

        /**
         * Opens a single-select contact picker; the choice returns to onActivityResult with
         * REQUEST_CODE_SELECT_USER and is inserted by insertMention.
         */
        @Override
        public void onTagChosen(String start) {
            ContactSelectActivity.Option option = ContactOptions.createOption(null, 1, getString(R.string.flow_choose_friend_title));
            option.multi = false;
            option.maxSelectedTip = getString(R.string.flow_choose_friend_over_capacity);
            ContactSelectActivity.startForResult(PostDetailActivity.this, option, REQUEST_CODE_SELECT_USER, 2);
        }

        @Override
        public int foregroundColorOf(String start, String token) {
            if (highlightColor == 0) {
                highlightColor = Color.parseColor("#ee2668");
            }
            return highlightColor;
        }

        @Override
        public int backgroundColorOf(String start, String token) {
            if (plainColor == 0) {
                plainColor = Color.parseColor("#ebebeb");
            }
            return plainColor;
        }
    }

    /**
     * Does nothing until tabLayout has a tab at the given position, for example before the
     * fragments exist.
     */
    private void setTabTitle(int position, final String titleString) {
        LogUtil.debug("debug_log", "PostDetailActivity --> 显示导航条内容 =" + titleString);
        if (tabLayout != null && tabLayout.getTabCount() > position) {
            tabLayout.getTabAt(position).setText(titleString);
        }
    }

    /**
     * For both fragments, the event value is the count they loaded.
     */
    @Override
    public void onFragmentEvent(Fragment fragment, int event) {
        if (fragment instanceof FlowLikeFragment) {
            setLikeCount(event);
        } else if (fragment instanceof CommentListFragment) {
            setCommentCount(event);
        }
    }

    public void setLikeCount(int likeCount) {
        // The fragment's count becomes the new baseline, so the current like state becomes
        // likeStatus and likeDelta starts again from zero. The tab title shows the count directly.
        likeStatus += likeDelta;
        likeDelta = 0;
        totalLikeNum = likeCount;
        setTabTitle(0, formatCount(0, likeCount));
    }

    /**
     * The fragment's count becomes the new baseline and commentDelta starts again from zero.
     * Example: with total 5 and one comment sent, the title shows 6; a later report of 6 sets
     * total 6 and delta 0.
     */
    public void setCommentCount(int commentCount) {
        totalCommentNum = commentCount;
        commentDelta = 0;
        setTabTitle(1, formatCount(1, commentCount));
    }

    @Override
    public void onUserClick(String uid, String username) {
        animateFooter(false);
        showCommentInput();
        if (uid == null) {
            replyUser = null;
            commentEdit.setHint(R.string.flow_add_comment_hint);
        } else {
            if (replyUser == null) {
                replyUser = new PostUser();
            }
            replyUser.setUid(uid);
            replyUser.setName(username);
            commentEdit.setHint("@" + username);
        }
        commentEdit.setText("");
    }

    /**
     * Only the picker's request is handled. The first entry of "RESULT_DATA" is inserted, and an
     * empty or missing list is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_USER:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> selected = intent.getStringArrayListExtra("RESULT_DATA");
                    if (!ListUtils.isListEmpty(selected)) {
                        insertMention(selected.get(0));
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_detail, menu);
        return true;
    }

    /**
     * Returning false keeps the options menu from showing; post actions are reached through
     * icon_right.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This cancels the post load, the like, dislike and comment requests and the mention
        // lookups, so their callbacks do not touch views after destroy. Open dialogs are
        // dismissed so they are not left attached to a destroyed window.
        apiManager.unsubscribeAll();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (reportHelper != null) {
            reportHelper.release();
        }
        if (ownPostDialog != null && ownPostDialog.isShowing()) {
            ownPostDialog.dismiss();
        }
        if (otherPostDialog != null && otherPostDialog.isShowing()) {
            otherPostDialog.dismiss();
        }
        LogUtil.debug("debug_log", "PostDetailActivity --> 取消注册 TAG_DELETE_FLOW");
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow", deleteFlowSubscriber);
    }

    /**
     * While the comment input is open, back closes it and brings the footer back; only the next
     * back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (commentInputLayout != null && commentInputLayout.getVisibility() == View.VISIBLE) {
            hideCommentInput(true);
            animateFooter(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A like tap asks for the opposite of the post's current like state. With no post it passes
     * false, and toggleLike then does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_right) {
            showPostActions();
        } else if (v.getId() == R.id.empty_mask_layer) {
            hideCommentInput(true);
            animateFooter(true);
        } else if (v.getId() == R.id.action_like) {
            toggleLike(flowPost != null && flowPost.getIsLike() != 1);
        } else if (v.getId() == R.id.action_chat) {
            onUserClick(null, null);
        } else if (v.getId() == R.id.comment_submit) {
            submitComment();
        } else if (v.getId() == R.id.portrait) {
            openPosterProfile();
        } else if (v.getId() == R.id.poster) {
            openPosterProfile();
        }
    }

    /**
     * Needs a signed-in user and a loaded post. The poster gets the delete dialog; anyone else
     * gets the report dialog.
     */
    private void showPostActions() {
        if (App.currentUser == null) {
            return;
        }
        if (flowPost != null) {
            if (TextUtils.equals(flowPost.getUid(), App.currentUser.getUid())) {
                showOwnPostMenu(flowPost);
            } else {
                showOtherPostMenu(flowPost);
            }
        }
    }

    /**
     * The dialog is shown only while the activity is alive and is kept so that onDestroy can
     * dismiss it.
     */
    private void showOwnPostMenu(FlowPost flowPost) {
        if (!ActivityUtil.isActivityDead(this)) {
            ownPostDialog = getActionDialogHelper().showDeleteDialog(flowPost);
        }
    }

    private void showOtherPostMenu(FlowPost flowPost) {
        if (!ActivityUtil.isActivityDead(this)) {
            otherPostDialog = getActionDialogHelper().showReportDialog(flowPost);
        }
    }

    /**
     * Created on first use, with this activity as both the context and the callback.
     */
    private FlowPostPresenter getActionDialogHelper() {
        if (actionDialogHelper == null) {
            actionDialogHelper = new FlowPostPresenter(this, this);
        }
        return actionDialogHelper;
    }

    /**
     * true shows the report-success toast; false goes to onReportFailed.
     */
    @Override
    public void onSuccess(boolean isReport, String uid) {
        if (isReport) {
            showReportSuccess();
        } else {
            onReportFailed();
        }
    }

    /**
     * With isReport true, the moment id is posted as a delete_flow event so other screens can drop
     * it, and the screen closes; the load's onCompleted uses this path when the post is missing.
     */
    @Override
    public void onFailure(boolean isReport, String momentId) {
        if (isReport) {
            DeleteFlow eventObject = new DeleteFlow();
            eventObject.flowId = momentId;
            EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.delete_flow", eventObject);
            finish();
        } else {
            onDeleteFailed();
        }
    }

    private void onDeleteFailed() {

    }

    private void onReportFailed() {

    }

    /**
     * The mask sits behind the open input; onClick closes the input when the mask is tapped.
     */
    private void setEmptyMaskVisible(boolean visible) {
        if (visible) {
            emptyMaskLayer.setVisibility(View.VISIBLE);
        } else {
            emptyMaskLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Gluing to ScrollToHideFooterBehavior
     */
    private void animateFooter(final boolean visible) {
        if (visible) {
            if (Build.VERSION.SDK_INT >= 14) {
                ViewCompat.animate(bottomActionLayout)
                        .alpha(1)
                        .translationY(0)
                        .setDuration(200L)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(View view) {
                                bottomActionLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            } else {
                bottomActionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 14) {
                ViewCompat.animate(bottomActionLayout)
                        .alpha(0)
                        .translationY(bottomActionLayout.getHeight())
                        .setDuration(200L)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                bottomActionLayout.setVisibility(View.GONE);
                            }
                        })
                        .start();
            } else {
                bottomActionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the input together with its mask, then requests the keyboard.
     */
    private void showCommentInput() {
        setEmptyMaskVisible(true);
        commentInputLayout.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * Saves the current text before anything else, so sendComment's draft holds exactly what was
     * in the box when it closed.
     */
    private void hideCommentInput(boolean removeFocus) {
        savedCommentText = commentEdit.getText().toString();
        setEmptyMaskVisible(false);
        if (removeFocus) {
            commentEdit.clearFocus();
        }
        commentInputLayout.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Skips the call when the keyboard is marked shown and was toggled less than 0.2 ms ago.
     * Otherwise it makes the box focusable, focuses it, and shows the keyboard, forcing it with
     * toggleSoftInput when no view holds focus.
     */
    private void showKeyboard() {
        if (keyboardShown && System.nanoTime() - lastKeyboardToggle < 200000L) {
            return;
        }
        keyboardShown = true;
        lastKeyboardToggle = System.nanoTime();
        commentEdit.setVisibility(View.VISIBLE);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() == null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }

    /**
     * Skipped only when the keyboard is marked hidden and was toggled less than 0.2 ms ago;
     * otherwise it hides the keyboard for the box's window and records the time.
     */
    private void hideKeyboard() {
        if (keyboardShown || System.nanoTime() - lastKeyboardToggle >= 200000L) {
            keyboardShown = false;
            lastKeyboardToggle = System.nanoTime();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }
    }

    /**
     * true sends a like and false sends an unlike; nothing happens without a post. The icon, tab
     * count and event change only when the response reports success. The subscription is handed to
     * apiManager so that onDestroy cancels it.
     */
    private void toggleLike(boolean newLikeStatus) {
        if (flowPost != null) {
            if (newLikeStatus) {
                Subscription likeSubscription = apiManager.likeMoment(flowPost.getId())
                        .compose(SchedulerTransformer.create())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object baseResponse) {
                                handleLikeResponse((BaseGsonResponse<String>) baseResponse);
                            }

                            void handleLikeResponse(BaseGsonResponse<String> baseResponse) {
                                if (baseResponse.isSuccess()) {
                                    updateLikeIcon(1);
                                    Animation animation = AnimationUtils.loadAnimation(PostDetailActivity.this, R.anim.anim_flow_add_like);
                                    animation.setInterpolator(new CycleInterpolator(0.5f));
                                    likeButton.startAnimation(animation);
                                    // likeStatus is the like state at the last baseline (screen
                                    // open or like count report), so likeDelta is measured against it
                                    // rather than against the last tap. Example: with totalLikeNum
                                    // 10 and the post not liked at open, a like shows 11 and a
                                    // later unlike shows 10. If the post was liked at open, a like
                                    // shows 10 and an unlike shows 9.
                                    if (likeStatus == 1) {
                                        likeDelta = 0;
                                    } else {
                                        likeDelta = 1;
                                    }
                                    setTabTitle(0, formatCount(0, totalLikeNum + likeDelta));
                                    // Type 1 marks a like (the unlike handler uses 2). The event
                                    // carries the new total so other screens showing the post can
                                    // update it.
                                    OperateLike operateLike = new OperateLike();
                                    operateLike.type = 1;
                                    operateLike.momentId = flowPost.getId();
                                    operateLike.totalLikeNum = totalLikeNum + likeDelta;
                                    EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLike);
                                    if (fragments != null && fragments.size() > 0) {
                                        ((FlowLikeFragment) fragments.get(0)).refreshLikeState(true);
                                    }
                                    // Updating the post makes the next tap in onClick send an
                                    // unlike.
                                    flowPost.setIsLike(1);
                                }
                            }
                        });
                apiManager.addSubscription(likeSubscription);
            } else {
                Subscription dislikeSubscription = apiManager.dislikeMoment(flowPost.getId())
                        .compose(SchedulerTransformer.create())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object baseResponse) {
                                handleDislikeResponse((BaseGsonResponse<String>) baseResponse);
                            }

                            void handleDislikeResponse(BaseGsonResponse<String> baseResponse) {
                                if (baseResponse.isSuccess()) {
                                    // Example: with the post liked at the baseline and
                                    // totalLikeNum 10, likeDelta becomes -1 and the tab shows 9;
                                    // if it was not liked at the baseline, it shows 10.
                                    updateLikeIcon(0);
                                    if (likeStatus == 1) {
                                        likeDelta = -1;
                                    } else {
                                        likeDelta = 0;
                                    }
                                    setTabTitle(0, formatCount(0, totalLikeNum + likeDelta));
                                    OperateLike operateLike = new OperateLike();
                                    operateLike.type = 2;
                                    operateLike.momentId = flowPost.getId();
                                    operateLike.totalLikeNum = totalLikeNum + likeDelta;
                                    EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.operate_like", operateLike);
                                    if (fragments != null && fragments.size() > 0) {
                                        ((FlowLikeFragment) fragments.get(0)).refreshLikeState(false);
                                    }
                                    flowPost.setIsLike(0);
                                }
                            }
                        });
                apiManager.addSubscription(dislikeSubscription);
            }
        }
    }

    private void openPosterProfile() {
        if (flowPost != null) {
            startActivity(ViewProfileActivity.createUidIntent(this, flowPost.getUid()));
        }
    }

    /**
     * Accepts 1 to 140 characters that are not all whitespace: "   " fails the trimmed-length
     * check and 141 characters fail the length check.
     */
    private boolean isValidComment(String com) {
        return !TextUtils.isEmpty(com) && com.length() <= 140 && TextUtils.getTrimmedLength(com) != 0;
    }

    /**
     * 点击发送
     */
    private void submitComment() {
        String commentText = commentEdit.getText().toString();
        if (flowPost != null && isValidComment(commentText)) {
            hideCommentInput(true);
            animateFooter(true);
            commentText = ApiParamHelper.prependMention(replyUser != null ? replyUser.getName() : null, commentText);
            sendComment(commentText);
            commentEdit.setText("");
        } else if (commentText != null && TextUtils.getTrimmedLength(commentText) == 0) {
            suggestionView.setText("不能全为空白字符");
        }
    }

    /**
     * 调用接口
     */
    private void sendComment(final String commentText) {
        // The draft is copied now, because savedCommentText changes again whenever the input is
        // hidden.
        final String draft = savedCommentText;
        Subscription commentSubscription = apiManager.addComment(flowPost.getId(), commentText)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleCommentResponse((BaseGsonResponse<AddCommentResponse>) response);
                    }

                    void handleCommentResponse(BaseGsonResponse<AddCommentResponse> response) {
                        LogUtil.debug("debug_log", "onNext: " + response);
                        // A ret of 1000 counts as success: the delta, tab title and add_comment
                        // event are updated and the comment is added to the list fragment. A ret
                        // of 1003 shows the banned notice; any other ret does nothing.
                        if (response.getData().getRet() == 1000) {
                            commentDelta += 1;
                            setTabTitle(1, formatCount(1, commentDelta + totalCommentNum));
                            AddComment addComment = new AddComment();
                            addComment.momentId = flowPost.getId();
                            addComment.comment = response.getData().getComment();
                            addComment.totalCommentNum = totalCommentNum + commentDelta;
                            EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.add_comment", addComment);
                            if (fragments.size() >= 2) {
                                CommentListFragment fragment = (CommentListFragment) fragments.get(1);
                                Comment comment = response.getData().getComment();
                                // Before display, the comment gets the current user's name and
                                // nickname; with no current user, the name is set to the comment's
                                // uid and the nickname is empty.
                                comment.setName((App.currentUser == null) ? comment.getUid() : App.currentUser.getName());
                                comment.setNickname((App.currentUser == null) ? "" : App.currentUser.getNickname());
                                fragment.addComment(comment);
                                comments.add(comment);
                            }
                        } else if (response.getData().getRet() == 1003) {
                            FlowUtil.showBannedNoticeDialog(PostDetailActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The draft is restored only if the box is still empty, so text typed
                        // since is kept; the input reopens so the user can retry.
                        LogUtil.error("debug_log", "PostDetailActivity,writeComment: ", e);
                        if (TextUtils.isEmpty(commentEdit.getText())) {
                            commentEdit.setText(draft);
                        }
                        animateFooter(false);
                        showCommentInput();
                    }
                });
        apiManager.addSubscription(commentSubscription);
    }

    /**
     * which 0 gives the like-count string and 1 the comment-count string, with the count run
     * through CountFormatter; any other value gives "".
     */
    private String formatCount(int which, int count) {
        String result = "";
        if (which == 0) {
            result = getString(R.string.flow_like_count, CountFormatter.formatNumber(count));
        } else if (which == 1) {
            result = getString(R.string.flow_comment_count, CountFormatter.formatNumber(count));
        }
        return result;
    }

    private void initEmpty() {
    }

    // Adapter for the viewpager using FragmentPagerAdapter
    public class PostPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>(2);

        /**
         * The list passed in replaces the empty initial list, so the adapter and the activity
         * share one list.
         */
        public PostPagerAdapter(FragmentManager fm, ArrayList<Fragment> frags) {
            super(fm);
            fragments = frags;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (fragments.contains(object)) {
                return POSITION_UNCHANGED;
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(
                            R.string.flow_like_count,
                            flowPost != null ? CountFormatter.formatNumber(flowPost.getTotalLike()) : "0"
                    );
                case 1:
                    return getString(
                            R.string.flow_comment_count,
                            flowPost != null ? CountFormatter.formatNumber(flowPost.getTotalCommentNum()) : "0"
                    );
                default:
                    return String.valueOf(position);
            }
        }
    }
}
