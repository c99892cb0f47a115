/*
 * Shows a scrolling list of nearby entries that a MessageDispatcher presenter supplies, and only
 * loads it once location permission is granted and location services are on. The permission check
 * requests a location fix. onLocationReceived passes the fix to a LocationPresenter, and a
 * successful position report calls loadNearby. Results come back through showNearbyPage and
 * showNearby, which push the shared nearbyDatas list into the adapter on the main thread.
 * Event-bus subscriptions drive several other features: a fan of three function buttons, a mode
 * popup, updates to wyd codes, toasts for posts and removal of blocked users. Subscriptions made
 * in onCreateView are released in onDestroyView, and those made in onCreate are released in
 * onDestroy. nearbyPosition, set by onUserClick, tells the wyd handler which entry to update.
 */
package com.obvolio.radar.tv.ui.fragment.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.bean.Type;
import com.obvolio.radar.tv.flow.FlowCreationActivity;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.common.TextQueue;
import com.obvolio.radar.tv.present.location.LocationPresenter;
import com.obvolio.radar.tv.present.positionreport.view.PositionReportView;
import com.obvolio.radar.tv.present.nearby.MessageDispatcher;
import com.obvolio.radar.tv.present.nearby.view.NearbyView;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.location.LocationPresent;
import com.obvolio.radar.tv.service.location.LocationView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.radar.tv.ui.activity.guide.GuideContainerView;
import com.obvolio.radar.tv.ui.activity.guide.GuidePrefs;
import com.obvolio.radar.tv.ui.activity.im.group.CreateGroupActivity;
import com.obvolio.radar.tv.ui.adapter.NearbyAdapter;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.view.NearbyGuideView;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.ChangeTypePopup;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LocationUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

/**
 * Serves as the presenter's view, the location callback target, the adapter's click listener and
 * the popup's mode listener, so all of these call back into this one instance.
 */
public class NearbyFragment extends Fragment implements NearbyView, LocationView, NearbyAdapter.OnUserClickListener, ChangeTypePopup.ChangeTypeListener {


    /**
     * Bound views are valid only between ButterKnife.bind in onCreateView and unbinder.unbind in
     * onDestroyView.
     */
    @BindView(R.id.nearby_recyclerview)
    RecyclerView nearbyRecyclerview;
    Unbinder unbinder;

    @BindView(R.id.discover_pull_refresh)
    PullRefreshLayout discoverPullRefresh;
    /**
     * The three function buttons are first placed exactly over the anchor view and then animated
     * outward from it by showFuncButtons.
     */
    @BindView(R.id.iv_func_start_streaming)
    ImageView ivStartStreaming;
    @BindView(R.id.iv_func_create_group)
    ImageView ivCreateGroup;
    @BindView(R.id.iv_func_send_flow)
    ImageView ivSendFlow;
    @BindView(R.id.nearby_func_container)
    FrameLayout flNearbyFuncContainer;
    /**
     * Overlay that takes a touch-down while the function buttons are open and closes them.
     */
    @BindView(R.id.itv_isolate_touch_event)
    FrameLayout flFuncOverlay;


    @BindView(R.id.tv_nearby_location_permission)
    TextView nearbyLocationSettingsTv;
    /**
     * Panel shown when either location permission is missing or location services are off; hidden
     * once both hold.
     */
    @BindView(R.id.nearby_no_location_permission_root)
    View nearbyPermissionRoot;


    private UserInfoController userInfoController;
    /**
     * Receives the results of UserInfoController, which is built with this handler in onCreate.
     * Message code 342 with a UserInfoData payload opens the mini card dialog, and codes -3424 and
     * -342 only clear the flag. Every handled code resets requesting, so onUserClick accepts the
     * next tap.
     */
    private Handler requestHandlerObj = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 342:
                    requesting = false;
                    if (msg.obj != null && msg.obj instanceof UserInfoData) {
                        UserInfoBean userInfoBean = ((UserInfoData) msg.obj).getUserInfo();
                        // A single dialog instance is kept. On later results its argument bundle
                        // is overwritten in place with the new user and type 4 instead of building
                        // a new fragment.
                        if (miniProfileFragment == null) {
                            miniProfileFragment = MiniCardDialogFragment.newInstanceWithArgs(1, userInfoBean, 4);
                        } else {
                            Bundle bundle = miniProfileFragment.getArguments();
                            bundle.putSerializable("userinfo", userInfoBean);
                            bundle.putInt("type", 4);
                        }
                        // The dialog is added only to a live activity and only if it is not
                        // already showing. commitAllowingStateLoss lets the add go through even
                        // after the activity has saved its state.
                        if (getActivity() != null && !ActivityUtil.isActivityDead(getActivity()) && !miniProfileFragment.isAdded())
                            ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(miniProfileFragment, MiniCardDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
                    }
                    break;
                case -3424:
                case -342:
                    requesting = false;
                    break;
            }
        }
    };
    /**
     * The list shown by the adapter. It is replaced by showNearbyPage, extended by showNearby,
     * edited in place by the wyd and block handlers, and indexed by nearbyPosition.
     */
    private List<Type> nearbyDatas;
    private ArrayList placeholderList = new ArrayList();
    private NearbyAdapter nearbyAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Created in onActivityCreated, so it is null before then; the null checks in onDestroyView
     * and reloadNearby rely on this.
     */
    private MessageDispatcher nearbyPresenter;
    /**
     * Stays true from a tap in onUserClick until the handler gets a result code, so at most one
     * user-info fetch runs at a time.
     */
    private boolean requesting;


    private MiniCardDialogFragment miniProfileFragment;


    private LocationPresent locationTracker;
    private LocationPresenter locationPresenter;
    private String locationHint;
    private Context context;

    /**
     * Adapter position of the last tapped user; handleWydCode writes the incoming code into the
     * entry at this index.
     */
    private int nearbyPosition;

    private MainActivity mainActivity;


    private Observable<View> funcSubscription;







    /**
     * Animation state shared by showFuncButtons and hideFuncButtons: each cancels the other's
     * running animator before it starts.
     */
    private AnimatorSet hideAnimator;
    /**
     * Window coordinates of the anchor. They stay null until the first show, and while null
     * hideFuncButtons hides the buttons at once without animating.
     */
    private int[] anchorLocation;
    private int anchorWidth;
    private int anchorHeight;
    private AnimatorSet showAnimator;
    /**
     * True while the hide animation runs, so repeated hide calls do not start a second one.
     */
    private boolean hiding;
    /**
     * Translation the buttons had before the show animation; the hide animation moves them back to
     * these values.
     */
    private float translationStartX;
    private float translationStartY;
    private ImageView funcAnchorImage;
    /**
     * True while the show animation runs; showFuncButtons does nothing else while it is set.
     */
    private boolean photoViewShowing;


    private static final String KEY_FLOW_PAGE_IS_SHOWING = "KEY_FLOW_PAGE_IS_SHOWING";

    private final boolean enabled = true;
    /**
     * funcState switches between these two values; handleAnchor reads it to decide whether an
     * anchor event opens or closes the buttons.
     */
    private int funcStateOpened = 1;
    private int funcStateClosed = 0;
    private int funcState = funcStateClosed;
    private final int fixedSourceType = 2;
    private int sourceType = -1;
    private boolean flowPageShowing;


    public NearbyFragment() {
        // Required empty public constructor
    }


    /**
     * Range mode, 0, 1 or 2, set by the popup callbacks and passed to every show and reshow
     * request.
     */
    private int nearbyMode = 0;
    private String param1;
    private String param2;


    private Observable<View> changeTypeSubscription;
    private ChangeTypePopup changeTypePopup;

    private Observable<Integer> wydCodeSubscription;
    /**
     * hasPermissions needs every entry granted, so coarse and fine location must both be granted.
     */
    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Set only when the host activity implements QueueListener; postToast is built lazily from it
     * by createTextQueue.
     */
    private QueueListener toastHost;
    private TextQueue postToast;

    /**
     * Ids of flows posted from this page that have no upload result yet. MomentResultReceiver
     * shows the posted toast only for ids found here, so results for other flows are ignored.
     */
    private final List<String> flowIdsPosting = new ArrayList<>();
    private MomentResultReceiver momentResultReceiver = new MomentResultReceiver();
    private Observable<SentFlow> sentFlowSubscription;

    private Observable blockSubscription;
    /**
     * Set by the block handler so that the next onResume refreshes the adapter.
     */
    private boolean refreshOnResume;


    /**
     * Caches the context and the location hint text; getString works here because the fragment is
     * attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        if (context instanceof QueueListener) {
            toastHost = (QueueListener) context;
        }
        this.context = context;
        locationHint = getString(R.string.discover_hint_locationAndroid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        // Restores the flag before any view exists, so isFlowShowing already returns the stored
        // state when the first anchor event arrives.
        restoreFlowShowing();
        // The controller delivers its results to requestHandlerObj, which needs
        // miniProfileFragment and requesting.
        userInfoController = new UserInfoController(context, requestHandlerObj);
        // Subscribed in onCreate and released in onDestroy, so flows posted while the view is torn
        // down are still tracked.
        observeSentFlow();
        // Registered with the fragment's context in onCreate and paired with the unregister in
        // onDestroy, so the receiver survives view recreation.
        // From API 33 the receiver is not exported, so only this app's upload results reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(momentResultReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(momentResultReceiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        }

        // 拉黑个人
        observeBlockedUser();
    }


    /**
     * Writes the flag into the existing arguments, or into a new bundle if there are none. A new
     * bundle is not attached, so the caller has to pass it to setArguments for restoreFlowShowing
     * to read it.
     */
    public Bundle bundleWithFlowShowing(boolean showing) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putBoolean(KEY_FLOW_PAGE_IS_SHOWING, showing);
        return args;
    }

    /**
     * If the key is missing, getBoolean returns false, so the flow page counts as not showing.
     */
    private void restoreFlowShowing() {
        Bundle args = getArguments();
        if (args != null) {
            flowPageShowing = args.getBoolean(KEY_FLOW_PAGE_IS_SHOWING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Only a touch-down while the send-flow button is visible is consumed and closes the fan.
        // Returning false for every other event lets touches reach the list underneath.
        flFuncOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        if (ivSendFlow.getVisibility() == View.VISIBLE) {
                            hideFuncButtons();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // These three bus subscriptions belong to the view and are undone in onDestroyView.
        observeFuncAnchor();
        observeWydCode();
        observeChangeType();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The scroll listener below also uses this layout manager to find the last visible row.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        nearbyRecyclerview.setLayoutManager(layoutManager);
        nearbyRecyclerview.setHasFixedSize(true);

        nearbyAdapter = new NearbyAdapter(nearbyDatas, getContext(), this);

        nearbyRecyclerview.setAdapter(nearbyAdapter);
        // The presenter reports back to this fragment through the NearbyView methods
        // showNearbyPage, showNearby and onError.
        nearbyPresenter = new MessageDispatcher();
        nearbyPresenter.withSource(this);

        // An empty listener makes the panel clickable, so taps on it are consumed and do not reach
        // the list beneath.
        nearbyPermissionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
         /*
        * 初始化提示语
        * */
        setupLocationHint();

        // Starts the first load indirectly: permission check, location fix, position report and
        // then loadNearby.
        checkLocationPermission();


        // A pull re-enables the presenter and reruns the whole location chain; the spinner stops
        // in updateList or onError.
        discoverPullRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nearbyPresenter.enable();
                checkLocationPermission();
            }
        });
        nearbyRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtil.v("NearbyFragment", "视图已经停止滑动");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtil.v("NearbyFragment", "手指没有离开屏幕，视图正在滑动");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        LogUtil.v("NearbyFragment", "用户在手指离开屏幕之前，由于滑了一下，视图仍然依靠惯性继续滑动");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 距列表末尾不足5条且向下滑动时加载下一页
                if (layoutManager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 5 && dy > 0) {
                    // The stored pager token selects the next page; while it is empty no request
                    // is made. For example, with 20 rows the threshold is 15, so a last visible
                    // index of 15 with dy 12 loads more, while the same index with dy -8 does not.
                    String token = PrefsUtil.getString(App.getAppContext(), "nearby_pager_token");
                    if (!TextUtils.isEmpty(token)){
                        nearbyPresenter.reshow(App.getAppContext(), token,nearbyMode);
                    }
                }
            }
        });
    }
    /**
     * Passes an empty token, unlike the scroll path, which passes the stored pager token.
     */
    private void loadNearby() {
        nearbyPresenter.show(getContext().getApplicationContext(), "", nearbyMode);
    }

    /**
     * Unbinds views, dismisses the presenter, drops the view-scoped bus subscriptions and stops
     * any user-info load, so later callbacks find null views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        if (nearbyPresenter != null) {
            nearbyPresenter.dismiss();
        }

        unobserveFuncAnchor();
        unobserveWydCode();
        unobserveChangeType();
        userInfoController.stopLoading();
    }

    /**
     * Releases what onCreate registered: the sent-flow subscription, the upload-result receiver
     * and the block subscription.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unobserveSentFlow();

        getContext().unregisterReceiver(momentResultReceiver);

        // 拉黑个人
        unobserveBlockedUser();
    }


    /**
     * Replaces the whole list; flag decides whether the guide overlay is scheduled after the
     * adapter is updated.
     */
    @Override
    public void showNearbyPage(List<Type> datas, boolean flag) {
        this.nearbyDatas = datas;
        updateList(flag);
    }

    /**
     * Runs the update through an Observable subscribed on the main thread, so adapter and view
     * work stays on the UI thread whatever thread the presenter calls from. A null or empty list
     * leaves the adapter unchanged but still stops the refresh spinner, and the guide is still
     * scheduled when flag is set.
     */
    private void updateList(final boolean flag) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                setRefreshing(false);

                if (nearbyDatas != null && nearbyDatas.size() > 0) {
                    if (nearbyAdapter != null) {
                        nearbyAdapter.setItems(nearbyDatas);
                    }

                    LogUtil.i("NearbyFragment", "Thread " + Thread.currentThread());
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(flag){
                    showGuideDelayed();
                }
            }
        });
    }

    @Override
    public void showNearby(List<Type> datas) {

        // The batch is appended only when at least one item is not in the list yet; in that case
        // every item of the batch is added.
        if(nearbyDatas != null && !nearbyDatas.containsAll(datas)){
            this.nearbyDatas.addAll(datas);
            updateList(false);
        }
    }

    /**
     * Only stops the refresh spinner, on the main thread; the list already shown stays as it is.
     */
    @Override
    public void onError() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                setRefreshing(false);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * The 200 ms delay gives the RecyclerView time to lay out the new rows before showNearbyGuide
     * measures one of them.
     */
    public void showGuideDelayed(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNearbyGuide();
            }
        },200);
    }
    /**
     * 执行此方法时需要保证第四个item可见，否则无法定位item的位置
     */
    private void showNearbyGuide() {
        // Any exception while finding the row or building the overlay is caught and ignored, so
        // the guide just does not appear.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) nearbyRecyclerview.getLayoutManager();
            int firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
            // 默认显示第4个item
            if(firstVisibleItemIndex <= nearbyAdapter.getItemCount()){
                // getChildAt counts attached children from the first visible row, so adapter
                // position 3 is child 3 minus the first visible index. For example, if position 1
                // is first visible, child 2 is used.
                View item = nearbyRecyclerview.getChildAt(3 - firstVisibleItemIndex);
                int[] loc = new int[2];
                item.getLocationOnScreen(loc);
                int x = loc[0];
                int y = loc[1];



                Activity activity = getActivity();
                if (activity instanceof GuideContainerView) {

                    // Reads the same position 3 from the data; if that entry is not a
                    // NearbyProfile the cast throws and the catch above ends the guide.
                    final NearbyProfile profile = (NearbyProfile) nearbyDatas.get(3);
                    final FrameLayout layout = ((GuideContainerView) activity).getContainer();
                    final View root = activity.getLayoutInflater().inflate(R.layout.view_nearby_guide, layout, false);
                    final View tv = root.findViewById(R.id.fl_top_view);
                    // 设置顶部占位View高度
                    ViewGroup.LayoutParams lp = tv.getLayoutParams();
                    // The top spacer pushes the copied row down to the real row's screen position,
                    // minus 7 dp. For example, y 600 px at density 3 gives 600 - 21 = 579 px.
                    lp.height = y - ScreenUtils.dp2px(getActivity(), 7);
                    tv.setLayoutParams(lp);
                    final View next2 = root.findViewById(R.id.ll_next2);
                    final View next1 = root.findViewById(R.id.ll_next1);
                    final NearbyGuideView gv = (NearbyGuideView) root.findViewById(R.id.ll_next3);
                    // 渲染一条
                    View view = root.findViewById(R.id.layout_item);
                    // Binds the profile with the adapter's own view holder, so the highlighted
                    // copy looks like the real row.
                    NearbyAdapter.LiveViewHolder vh = new NearbyAdapter.LiveViewHolder(view);
                    vh.bind(profile);

                    // The first step sends a wyd report for the shown profile. Success shows a
                    // toast and failure is ignored, and the guide moves to step two in either
                    // case.
                    root.findViewById(R.id.nearby_wyd).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ImUtil.reportWyd(getActivity(), profile.getUid(), new ImUtil.WydCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil2.createToast(getActivity(), "Message sent");
                                }

                                @Override
                                public void onFailure(int ret) {
                                }
                            });

                            next1.setVisibility(View.GONE);
                            next2.setVisibility(View.VISIBLE);
                        }
                    });
                    root.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            next2.setVisibility(View.GONE);
                            gv.setVisibility(View.VISIBLE);
                            // Step three shows the swipe hint; after 500 ms the handle slides to
                            // hint at the gesture.
                            layout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shakeView(root.findViewById(R.id.iv_handler));
                                }
                            }, 500);
                        }
                    });
                    gv.setGuideListener(new NearbyGuideView.GuideListener() {
                        @Override
                        public void onGuideComplete() {
                            // Finishing the gesture stores nearby key 0 and reruns the permission
                            // check, which requests a location if permission is granted.
                            GuidePrefs.saveNearbyKey(getActivity(), 0);
                            checkLocationPermission();
                        }
                    });
                    layout.removeAllViews();
                    layout.addView(root);
                    layout.setVisibility(View.VISIBLE);

                    // The feature key is stored as soon as the overlay is shown, whether or not
                    // the user finishes the steps.
                    GuidePrefs.saveFeatureKey(getContext(),2);
                }
            }
        } catch (Exception e) {

        }
    }


    private void shakeView(View view){
        int screenW = ScreenUtils.getScreenWidth(getActivity());
        // Slides the view right to about the screen centre and back, 800 ms each way. For example,
        // a 1080 px screen at density 3 with a 120 px view gives 540 - 105 - 60 = 375 px.
        int x = screenW / 2  - ScreenUtils.dp2px(getActivity(), 35) - view.getWidth() / 2;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", 0.0F, x);
        animator1.setDuration(800);
        animator1.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationX", x, 0.0f);
        animator2.setDuration(800);
        animator2.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2);
        set.start();
    }


    /**
     * discoverPullRefresh is null after unbinding, so a result that arrives after onDestroyView
     * changes nothing here.
     */
    private void setRefreshing(boolean refreshing) {
        if (discoverPullRefresh != null) {
            discoverPullRefresh.setRefreshing(refreshing);
        }
    }




    /**
     * Each of the three buttons starts its screen, and the fan is then closed whichever button was
     * pressed.
     */
    @OnClick({R.id.iv_func_send_flow, R.id.iv_func_create_group, R.id.iv_func_start_streaming})
    void onFuncItemClick(View v) {
        switch (v.getId()) {
            case R.id.iv_func_send_flow:
                // The 2 passed here is the same value handleSentFlow requires in a SentFlow
                // payload before it tracks the flow.
                startActivity(FlowCreationActivity.createIntent(getContext(), new ArrayList<String>(0), 2));
                break;
            case R.id.iv_func_create_group:
                startActivity(new Intent(getContext(), CreateGroupActivity.class));
                break;
            case R.id.iv_func_start_streaming:
                if (getActivity() != null)
                    ((NearbyActivity) getActivity()).onAvatarClicked();
                break;
            default:
                break;
        }
        hideFuncButtons();
    }

    /**
     * Each event carries the anchor View and toggles the fan. Events are ignored unless
     * isFlowShowing, and observeOn moves the handling to the main thread because it touches views.
     */
    private void observeFuncAnchor() {
        funcSubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_NEARBY_FUNC");
        funcSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleAnchor((View) o);
                    }

                    public void handleAnchor(View anchor) {
                        Log.d("NearbyFragment", "observePrepareSendFlow: " + funcState + isFlowShowing());
                        if (isFlowShowing()) {

                            funcAnchorImage = (ImageView) anchor;
                            if (funcState == funcStateOpened) {
                                hideFuncButtons();
                            } else {
                                showFuncButtons(anchor);
                            }

                        }
                    }
                });
    }


    /**
     * Sizes all three buttons to the anchor's drawn size and stacks them on it. It then moves them
     * apart in 300 ms while they grow from half size in 80 ms. With a 100 px anchor, create group
     * ends at (-150, -130), streaming at (0, -178) and send flow at (+150, -130) from the start
     * translation.
     */
    private void showFuncButtons(View anchor) {
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (!photoViewShowing) {
            if (funcAnchorImage != null)
                funcAnchorImage.setImageResource(R.drawable.icon_nearby_gray);
            photoViewShowing = true;
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            if (anchorLocation == null) {
                anchorLocation = new int[2];
            }
            // The difference between the window coordinates of the anchor and of the container
            // gives the position inside the container. For example, an anchor at (500, 1700) in a
            // container at (0, 200) puts the buttons at (500, 1500).
            anchor.getLocationInWindow(anchorLocation);
            int[] prntLocation = new int[2];
            flNearbyFuncContainer.getLocationInWindow(prntLocation);


            // Multiplies by scale so the buttons match the anchor as drawn, even while the anchor
            // itself is scaled.
            anchorWidth = (int) (anchor.getWidth() * anchor.getScaleX());
            anchorHeight = (int) (anchor.getHeight() * anchor.getScaleY());

            ViewGroup.LayoutParams params = ivSendFlow.getLayoutParams();
            ViewGroup.LayoutParams createGroupParams = ivCreateGroup.getLayoutParams();
            ViewGroup.LayoutParams startStreamingParams = ivStartStreaming.getLayoutParams();
            startStreamingParams.height = anchorHeight;
            createGroupParams.height = anchorHeight;
            params.height = anchorHeight;
            startStreamingParams.width = anchorWidth;
            createGroupParams.width = anchorWidth;
            params.width = anchorWidth;
            ivSendFlow.setX(anchorLocation[0] - prntLocation[0]);
            ivSendFlow.setY(anchorLocation[1] - prntLocation[1]);
            ivCreateGroup.setX(anchorLocation[0] - prntLocation[0]);
            ivCreateGroup.setY(anchorLocation[1] - prntLocation[1]);
            ivStartStreaming.setX(anchorLocation[0] - prntLocation[0]);
            ivStartStreaming.setY(anchorLocation[1] - prntLocation[1]);

            Log.d("NearbyFragment", "showPhotoView: " +
                    ",anchorWidth :" + anchorWidth +
                    ",anchorHeight :" + anchorHeight +
                    ",getPivotX :" + ivSendFlow.getPivotX() +
                    ",getPivotY :" + ivSendFlow.getPivotY() +
                    ",translationX_1 :" + ivSendFlow.getTranslationX() +
                    ",translationY_1 :" + ivSendFlow.getTranslationY() +
                    ",anchor.getWidth() :" + anchor.getWidth() +
                    ",anchor.getHeight() :" + anchor.getHeight() +
                    ",anchorLocation[0] :" + anchorLocation[0] +
                    ",anchorLocation[1] :" + anchorLocation[1] +
                    ",parentLocation[0] :" + prntLocation[0] +
                    ",parentLocation[1] :" + prntLocation[1] +
                    ",anchor_x :" + (anchorLocation[0] - prntLocation[0]) +
                    ",anchor_y :" + (anchorLocation[1] - prntLocation[1])
            );
            translationStartX = ivSendFlow.getTranslationX();
            translationStartY = ivSendFlow.getTranslationY();
            showAnimator = new AnimatorSet();
            showAnimator.addListener(new AnimatorListenerAdapter() {
                // funcState becomes opened only if the animation ends without being cancelled. The
                // flag is reset at each start because the listener belongs to this one animator.
                boolean cancel = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also runs after a cancel, so the in-progress flag is always
                    // cleared.
                    photoViewShowing = false;
                    if (!cancel) {
                        funcState = funcStateOpened;
                    }
                    LogUtil.d("NearbyFragment", "showPhotoView: onAnimationEnd: " +
                            ",cancel :" + cancel +
                            ",nearbyFuncButtonState :" + funcState +
                            ",getPivotX :" + ivSendFlow.getPivotX() +
                            ",getPivotY :" + ivSendFlow.getPivotY() +
                            ",translationX_1 :" + ivSendFlow.getTranslationX() +
                            ",translationY_1 :" + ivSendFlow.getTranslationY()
                    );
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancel = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Buttons become visible only when the animation starts, so they never show
                    // stacked on the anchor beforehand.
                    ivSendFlow.setVisibility(View.VISIBLE);
                    ivCreateGroup.setVisibility(View.VISIBLE);
                    ivStartStreaming.setVisibility(View.VISIBLE);
                    cancel = false;
                }
            });
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", translationStartX, translationStartX - anchorWidth * 1.5f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", translationStartY, translationStartY - anchorHeight * 1.3f);
            PropertyValuesHolder pvhX3 = PropertyValuesHolder.ofFloat("translationX", translationStartX, translationStartX);
            PropertyValuesHolder pvhY3 = PropertyValuesHolder.ofFloat("translationY", translationStartY, translationStartY - anchorHeight * 1.78f);
            PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("translationX", translationStartX, translationStartX + anchorWidth * 1.5f);
            PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("translationY", translationStartY, translationStartY - anchorHeight * 1.3f);
            ObjectAnimator groupAnimator = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, pvhX, pvhY).setDuration(300);
            ObjectAnimator streamingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, pvhX3, pvhY3).setDuration(300);
            ObjectAnimator sendFlowAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, pvhX2, pvhY2).setDuration(300);
            PropertyValuesHolder pvhScaleX1 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
            PropertyValuesHolder pvhScaleY1 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
            PropertyValuesHolder pvhScaleX3 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
            PropertyValuesHolder pvhScaleY3 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
            PropertyValuesHolder pvhScaleX2 = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
            PropertyValuesHolder pvhScaleY2 = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);
            ObjectAnimator groupScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, pvhScaleX1, pvhScaleY1).setDuration(80);
            ObjectAnimator streamingScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, pvhScaleX3, pvhScaleY3).setDuration(80);
            ObjectAnimator sendFlowScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, pvhScaleX2, pvhScaleY2).setDuration(80);
            showAnimator.playTogether(groupAnimator, streamingAnimator, sendFlowAnimator, groupScaleAnimator, streamingScaleAnimator, sendFlowScaleAnimator);
            showAnimator.start();


        }
    }

    /**
     * Cancels a running show and skips if a hide is already running or the buttons are gone. If no
     * show ever measured the anchor, the buttons are hidden at once. Otherwise each button moves
     * from where it is back to the start translation in 300 ms and shrinks to half size over the
     * last 80 ms.
     */
    private void hideFuncButtons() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (!hiding && ivSendFlow.getVisibility() != View.GONE) {
            Log.d("NearbyFragment", "hidePhotoView: " +
                    ",anchorWidth :" + anchorWidth +
                    ",anchorHeight :" + anchorHeight +
                    ",showPhotoViewAnimatorSet :" + showAnimator.isRunning()
            );
            if (anchorLocation == null) {
                ivSendFlow.setVisibility(View.GONE);
                ivCreateGroup.setVisibility(View.GONE);
                ivStartStreaming.setVisibility(View.GONE);
                funcState = funcStateClosed;
                return;

            }
            hiding = true;
            hideAnimator = new AnimatorSet();
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                boolean cancel = false;

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This runs after a cancel too, so the buttons always end GONE. funcState
                    // becomes closed only if the animation was not cancelled.
                    hiding = false;
                    ivSendFlow.setVisibility(View.GONE);
                    ivCreateGroup.setVisibility(View.GONE);
                    ivStartStreaming.setVisibility(View.GONE);
                    if (!cancel) {
                        funcState = funcStateClosed;
                    }
                    if (funcAnchorImage != null && isFlowShowing()) {
                        funcAnchorImage.setImageResource(R.drawable.icon_navigation_discover_selected);
                    }
                    LogUtil.d("NearbyFragment", "hidePhotoView: onAnimationEnd: " +
                            ",cancel :" + cancel +
                            ",nearbyFuncButtonState :" + funcState
                    );
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancel = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cancel = false;
                }
            });
            // The hide starts from the current translations, so a hide that interrupts a
            // half-finished show moves the buttons back smoothly from where they are.
            float translationX1 = ivCreateGroup.getTranslationX();
            float translationX2 = ivStartStreaming.getTranslationX();
            float translationX3 = ivSendFlow.getTranslationX();
            float tranX = translationStartX;


            float translationY1 = ivCreateGroup.getTranslationY();
            float translationY2 = ivStartStreaming.getTranslationY();
            float translationY3 = ivSendFlow.getTranslationY();
            float translationY = translationStartY;


            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", translationX1, tranX);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", translationY1, translationY);
            PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat("translationX", translationX2, tranX);
            PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat("translationY", translationY2, translationY);
            PropertyValuesHolder pvhX3 = PropertyValuesHolder.ofFloat("translationX", translationX3, tranX);
            PropertyValuesHolder pvhY3 = PropertyValuesHolder.ofFloat("translationY", translationY3, translationY);

            ObjectAnimator groupAnimator = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, pvhX, pvhY).setDuration(300);
            ObjectAnimator streamingAnimator = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, pvhX2, pvhY2).setDuration(300);
            ObjectAnimator sendFlowAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, pvhX3, pvhY3).setDuration(300);
            PropertyValuesHolder pvhScaleX1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
            PropertyValuesHolder pvhScaleY1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
            PropertyValuesHolder pvhScaleX2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
            PropertyValuesHolder pvhScaleY2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);
            PropertyValuesHolder pvhScaleX3 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f);
            PropertyValuesHolder pvhScaleY3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f);

            ObjectAnimator groupScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivCreateGroup, pvhScaleX1, pvhScaleY1).setDuration(80);
            // With a 220 ms delay and 80 ms duration, the shrink ends at 300 ms together with the
            // move.
            groupScaleAnimator.setStartDelay(220);
            ObjectAnimator streamingScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivStartStreaming, pvhScaleX2, pvhScaleY2).setDuration(80);
            streamingScaleAnimator.setStartDelay(220);
            ObjectAnimator sendFlowScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(ivSendFlow, pvhScaleX3, pvhScaleY3).setDuration(80);
            sendFlowScaleAnimator.setStartDelay(220);


            hideAnimator.playTogether(groupAnimator, streamingAnimator, sendFlowAnimator, groupScaleAnimator, streamingScaleAnimator, sendFlowScaleAnimator);
            hideAnimator.start();

        }
    }


    /**
     * True when the flow page flag is set or sourceType equals fixedSourceType; anchor events and
     * the icon restore depend on it.
     */
    private boolean isFlowShowing() {
        return flowPageShowing || sourceType == fixedSourceType;
    }

    private void unobserveFuncAnchor() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.TAG_HOME_NEARBY_FUNC", funcSubscription);
    }




    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";


    /**
     * 定位成功后回调
     */
    @Override
    public void onLocationReceived(LocationInfo info) {
        // Each fix is passed to the presenter and stored. Only onPositionReportSuccess calls
        // loadNearby, so a failed report leaves the list as it was. The presenter and its callback
        // are created once and reused for later fixes.
        LogUtil.d("debug_log", "NearbyFragmentonLocationSuccess  this = " + this);
        if (locationPresenter == null) {
            locationPresenter = new LocationPresenter(
                    new PositionReportView() {
                        @Override
                        public void onPositionReportSuccess(PositionReportResponse response) {
                            LogUtil.d("debug_log","NearbyFragment --> onPositionReportSuccess");
                            loadNearby();

                        }

                        @Override
                        public void onPositionReportError(Throwable error, String msg) {
                            LogUtil.d("debug_log", "NearbyFragmentonPositionReportFail  this = " + this);
                        }

                        @Override
                        public void onAuthError() {

                        }
                    }
            );
        }
        locationPresenter.reverseGeocode(info);
        LocationPresenter.saveLocation(info);
    }

    /**
     * A failed fix does nothing here, so no list request follows from it.
     */
    @Override
    public void onLocationFailed() {
    }

    /**
     * Taps are dropped while a fetch is pending. The position is kept so that a later wyd code
     * updates this row.
     */
    @Override
    public void onUserClick(int position, String uid) {
        if (requesting) {
            return;
        }
        requesting = true;
        userInfoController.fetchUserInfo(uid, 1);
        nearbyPosition = position;
    }




    /**
     * Listens for upload results. The payload id is removed whatever the result, so a failed
     * upload also stops being tracked. The posted toast appears only when result is 1 and the id
     * had been tracked, for example result 1 for an id not posted here shows nothing.
     */
    private class MomentResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("result", 0);
            String payload = intent.getStringExtra("payload");

            boolean removed = flowIdsPosting.remove(payload);
            if (result == 1 && removed) {
                createTextQueue();
                postToast.enqueue(getString(R.string.discover_toast_posted), 1);
            }
        }
    }

    /**
     * Writes the code into the wyd of the row at nearbyPosition. Code 1002 is written into every
     * profile in the list. Nothing changes if that row is not a profile; otherwise the whole
     * adapter is refreshed.
     */
    private void observeWydCode() {
        wydCodeSubscription = EventBus.getInstance().register("event_wyd_code");
        wydCodeSubscription.subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                handleWydCode((Integer) o);
            }

            public void handleWydCode(Integer wydCode) {
                Type nearbyBase = nearbyDatas.get(nearbyPosition);
                if (nearbyBase != null && nearbyBase instanceof NearbyProfile) {
                    NearbyProfile profile = (NearbyProfile) nearbyBase;
                    profile.getWyd().setRet(wydCode);

                    if (wydCode == 1002) {
                        int size = nearbyDatas.size();
                        for (int i = 0; i < size; i++) {
                            if (nearbyDatas.get(i) instanceof NearbyProfile) {
                                ((NearbyProfile) nearbyDatas.get(i)).getWyd().setRet(wydCode);
                            }
                        }
                    }
                    nearbyAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void unobserveWydCode() {
        EventBus.getInstance().unregister("event_wyd_code", wydCodeSubscription);
    }



    /*
    *
    * 切换位置范围
    * */

    private void setChangeTypeListener(ChangeTypePopup.ChangeTypeListener listener) {
        // A new popup is built with the listener; observeChangeType calls this only the first
        // time, so the popup is reused afterwards.
        changeTypePopup = new ChangeTypePopup(getContext());
        changeTypePopup.setListener(listener);
    }


    /**
     * 监听切换地点范围
     */
    private void observeChangeType() {
        // Each event carries the view to anchor the popup to. The popup is created lazily with
        // this fragment as listener, so a choice calls one of the onModeSelected methods.
        changeTypeSubscription = EventBus.getInstance().register("tag_nearby_change_type");
        changeTypeSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe((Action1<View>) anchor -> {
            if (changeTypePopup == null) {
                setChangeTypeListener(this);
            }
            changeTypePopup.show(anchor);
        });
    }

    private void unobserveChangeType() {
        EventBus.getInstance().unregister("tag_nearby_change_type", changeTypeSubscription);
    }




    /**
     * Each mode callback stores the mode and reloads, so the next show request uses the new mode.
     */
    @Override
    public void onModeSelectedTwo() {
        nearbyMode = 2;
        reloadNearby();
    }

    @Override
    public void onModeSelectedOne() {
        nearbyMode = 1;
        reloadNearby();
    }

    @Override
    public void onModeSelectedZero() {
        nearbyMode = 0;
        reloadNearby();
    }

    /**
     * Re-enables the presenter and reruns the permission check, so the new mode is loaded once the
     * location chain finishes.
     */
    private void reloadNearby() {
        if(nearbyPresenter != null){
            nearbyPresenter.enable();
        }
        checkLocationPermission();
    }


    /*
    * 检查地址权限
    * */
    private void checkLocationPermission() {
        // Shows the panel if either permission is missing or location services are off; otherwise
        // hides it and asks for a fresh fix. No permission dialog is raised here; the hint's link
        // opens the app's settings screen instead.
        if (!hasPermissions(locationPermissions) || !LocationUtil.isLocationEnabled(getContext().getApplicationContext())) {
            nearbyPermissionRoot.setVisibility(View.VISIBLE);
        }else {
            LogUtil.d("debug_log","NearbyFragment --> 有定位权限");
            nearbyPermissionRoot.setVisibility(View.GONE);
            if (locationTracker == null) {
                locationTracker = new LocationPresent(getContext(), this);
            }
            locationTracker.requestLocation(true);
        }
    }

    /*
    * 请求权限回调
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles only request code 1000. It checks the current grant state with
        // checkSelfPermission rather than reading grantResults, and when granted it calls
        // loadNearby directly, without waiting for a location fix.
        if (requestCode == 1000 && permissions != null && permissions.length > 0) {
            if (hasPermissions(permissions)) {
                LogUtil.d("debug_log","NearbyFragment--> 用户同意权限");
                nearbyPermissionRoot.setVisibility(View.GONE);
                loadNearby();
            } else {
                LogUtil.d("debug_log","NearbyFragment--> 用户拒绝定位权限");
                nearbyPermissionRoot.setVisibility(View.VISIBLE);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*
    *
    * 提示语设置 跳转设置页面
    * */
    private void setupLocationHint() {
        // Makes the phrase "Settings > Permissions" in the hint tappable to open the app's
        // settings. The hint must contain that exact phrase: indexOf returns -1 otherwise, and
        // setSpan rejects that range. LinkMovementMethod sends the taps to the span, and the
        // transparent highlight hides the tap highlight.
        LabeledTriangleDrawable drawable = new LabeledTriangleDrawable(ContextCompat.getColor(context, R.color.partner_code_email_color), new SpanClickHelper.OnSpanClickListener<SpanClickHelper>() {
            @Override
            public void onClick(View widget, SpanClickHelper span) {
                openAppSettings();
            }
        });

        SpannableString spannableString = new SpannableString(locationHint);
        int index = locationHint.indexOf("Settings > Permissions");
        spannableString.setSpan(drawable, index, index + "Settings > Permissions".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nearbyLocationSettingsTv.setText(spannableString);
        nearbyLocationSettingsTv.setMovementMethod(LinkMovementMethod.getInstance());
        nearbyLocationSettingsTv.setHighlightColor(Color.TRANSPARENT);
    }

    /*
    * 跳转设置页面回调
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 matches openAppSettings. resultCode is not read; the permission state is
        // checked again on return.
        if (requestCode == 1001) {
            checkLocationPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /*
    * 跳转设置页面
    * */
    private void openAppSettings() {
        // Opens the system details screen for this app; its return is handled in onActivityResult
        // under code 1001.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        startActivityForResult(intent, 1001);
    }
    /*
    * 所有权限都需符合要求
    * */
    public boolean hasPermissions(String... permissions) {
        // Returns false at the first permission that is not granted; an empty argument list
        // returns true.
        for (String permission : permissions) {
            if (checkPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    /*
    * 某个权限是否符合要求
    * */
    private int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }











    /**
     * Builds the queue once from toastHost and reuses it for both the posting and posted toasts.
     */
    private void createTextQueue() {
        if (postToast == null) {
            postToast = new TextQueue(toastHost);
        }
    }

    /**
     * Only SentFlow events whose payload is the Integer 2 are handled. Their flow id is recorded
     * for MomentResultReceiver and a posting toast is queued.
     */
    private void observeSentFlow() {
        sentFlowSubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow");
        sentFlowSubscription.compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSentFlow((SentFlow) o);
                    }

                    public void handleSentFlow(SentFlow sentFlow) {
                        if (sentFlow == null || !(sentFlow.payload instanceof Integer)
                                || (Integer) sentFlow.payload != 2) {
                            return;
                        }

                        flowIdsPosting.add(sentFlow.flow.getId());

                        createTextQueue();
                        postToast.enqueue(getString(R.string.discover_toast_posting), 1);
                    }
                });
    }

    private void unobserveSentFlow() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowSubscription);
    }




    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter after a block removed a row while away. The refresh is posted to
        // the list's queue, so it runs after onResume returns.
        if(refreshOnResume) {
            LogUtil.d("debug_log", "NearbyFragment -->onResume()  拉黑个人，需要刷新数据");
            nearbyRecyclerview.post(new Runnable() {
                @Override
                public void run() {
                    nearbyAdapter.notifyDataSetChanged();
                }
            });
            refreshOnResume = false;
        }
    }




    private void observeBlockedUser() {

        // Each event carries a uid. The first profile with that uid is removed from the shared
        // list, and the loop stops right after removing so the shifted indexes are never visited.
        // Hash groups are skipped. The map always returns null, so the subscriber only marks that
        // onResume must refresh.
        blockSubscription = EventBus.getInstance().register("event_user_block");
        blockSubscription.compose(SchedulerTransformer.create())
                .map(new Func1<String,
                        List<Type>>() {
                    @Override
                    public List<Type> call(String uid) {
                        if (nearbyDatas == null) {
                            return null;
                        }
                        LogUtil.d("debug_log", "NearbyFragment --》registerBlockObservable()   nearbyDatas.size() = " + nearbyDatas.size());
                        for (int i = 0; i < nearbyDatas.size(); i++) {
                            Type type = nearbyDatas.get(i);
                            if(type instanceof NearbyProfile) {
                                NearbyProfile profile = (NearbyProfile) type;
                                if (profile.getUid().equals(uid)) {
                                    nearbyDatas.remove(type);
                                    break;
                                }
                            }else if(type instanceof NearbyHashgroup){

                            }
                        }
                        LogUtil.d("debug_log", "NearbyFragment --》registerBlockObservable()   nearbyDatas.size() = " + nearbyDatas.size());
                        return null;
                    }
                })
                .subscribe(new Action1<List<Type>
                        >() {
                    @Override
                    public void call(List<Type> nearby) {
                        // 列表中减少了一条数据，回到页面时刷新
                        refreshOnResume = true;
                    }
                });
    }

    private void unobserveBlockedUser() {
        EventBus.getInstance().unregister("event_user_block", blockSubscription);
    }
}
