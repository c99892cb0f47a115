/*
 * Keeps the guest video tiles of an Agora live channel in step with who is in the channel, for
 * subclasses that act as the host side or as a viewer side. Engine callbacks such as onUserJoined
 * and onUserOffline go through doRenderRemoteUi and doRemoveRemoteUi. These update the shared
 * per-uid maps (mUidsList, types, userAddedTime) on the UI thread and then call
 * switchToSmallVideoView, which refreshes the main grid, rebinds the two tile lists and reassigns
 * high and low remote stream types. Countdown placeholders, close buttons and pause or end events
 * from the app EventBus change the same maps and tile labels, and server link-mic calls report
 * added and cancelled guests. Subclasses override hooks such as addGuest, getLianMaiUserName,
 * showLianMaiMiniCard and onGuestLisChange, which do nothing here.
 */
package io.agora.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.LianMaiInfo;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.privacy.view.UserInfoView;
import com.obvolio.radar.tv.present.privacy.UserInfoPresent;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchView;
import com.obvolio.radar.tv.ui.fragment.pullstream.GestureWindowFragment;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SoftKeyboardWatcher;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.agora.openlive.model.AGEventHandler;
import io.agora.openlive.model.ConstantApp;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoCompositingLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * Implements AGEventHandler so engine callbacks land here. The callbacks that change tiles move
 * their work onto the UI thread with runOnUiThread before touching the maps or views.
 */
public abstract class LianmaiBaseActivity extends BaseActivity implements UserInfoView, GestureWindowFragment.ActionListener, io.agora.openlive.model.AGEventHandler {

    protected static String TAG = "LianmaiBaseActivity";

    protected GridVideoViewContainer mGridVideoViewContainer;
    protected SmallVideoViewAdapter mTopAdapter;

    /**
     * Ordered map from uid to the SurfaceView shown for it. Insertion order decides tile order and
     * the order of small regions in createVidpositingLayout. Key 0 may hold a surface parked
     * before the local uid is known, and onJoinChannelSuccess moves that surface to the real uid.
     */
    protected final LinkedHashMap<Integer, SurfaceView> mUidsList = new LinkedHashMap<>();
    /**
     * Holds the surface for the uid shown in the main grid. switchToSmallVideoView compares
     * against it so the grid is re-initialised only when that surface changes.
     */
    protected LinkedHashMap<Integer, SurfaceView> slice = new LinkedHashMap<>();
    /**
     * Cache of display names by uid, filled from user info results so setLianMainUserName can skip
     * another lookup.
     */
    protected Map<Integer, String> names = new HashMap<>();
    //保存 远端添加到连麦列表 进来的uid的类型
    private Map<Integer, Integer> types = new HashMap<>();

    /**
     * Bottom dock, inflated from its ViewStub together with the top dock on the first
     * bindToSmallVideoView; null until then.
     */
    protected View mSmallVideoViewDock;
    protected View mTopVideoViewDock;
    protected String roomName;
    /**
     * Host uid. It is the default main-grid uid, the full-canvas background region when
     * compositing, and the room argument of the link-mic server calls.
     */
    protected int  anchorUid;
    private RecyclerView topRecyclerView;
    protected SmallVideoViewAdapter mSmallVideoViewAdapter;
    private ImageView addGuestIv;
    private ImageView topAddGuestIv;
    private Observable endStateObservable;
    private Observable lianMaiPauseObservable;
    private Observable<Boolean> hideFuPageObservable;
    protected String currentHostCount;
    private UserInfoPresent mUserInfoPresent;
    /**
     * Passed to Integer.parseInt in several places, so it must hold a decimal int or those paths
     * throw NumberFormatException.
     */
    protected String userId; // 观看者的id ，值和uid相同
    private String channel;
    //记录 用户添加到连麦列表的时间
    private Map<Integer, Long> userAddedTime = new HashMap<>();
    /**
     * Set by startActivityForResult so the following onPause leaves audio and video unmuted;
     * onResume clears it again.
     */
    protected boolean isStartActivityForResult = false;
    /**
     * Makes doLeaveChannel send leaveChannel only once per activity instance.
     */
    private boolean isLeaveChannelInvoke = false;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd:hh:ss:mm");
    /**
     * Read by showOrHideAddGuestBtn so an outside show request cannot reveal a button that
     * showAddGuestBtn decided to hide.
     */
    private boolean hasShowAddGuestBtn = false; //是否显示添加连麦按钮
    private UserInfoController userInfoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        super.onCreate(savedInstanceState);
        // Global flag set here and cleared again in finish.
        App.lianMaiActive = true;
        mUserInfoPresent = new UserInfoPresent(this);
        // uiHandler is a field initialiser, so it already exists when it is passed to the
        // controller here.
        userInfoController = new UserInfoController(this,uiHandler);
        userId = PrefsUtil.getString(getApplicationContext(), "uid"); //自己的uid
        // The three EventBus subscriptions made here are unregistered in onDestroy.
        registerEndStateObservable();
        registerLianMaiPauseObserver();
        registerHideFuPager();
    }

    protected void setTAG(String s) {

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LogUtil.info(TAG, "onFirstRemoteVideoDecodedanchorUid = " + uid + ",width x height = " + width + "x" + height + ",elapsed= " + elapsed);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        LogUtil.info(TAG, "onFirstRemoteVideoDecodedanchorUid = " + "" + ",width x height = " + width + "x" + height + ",elapsed= " + elapsed);
    }

    /**
     * Creates a renderer for uid, registers it and refreshes the tiles. The work is posted to the
     * UI thread and skipped once the activity is finishing. If uid already has an entry, the new
     * surface replaces the old one under the same key and keeps its position in the LinkedHashMap
     * order.
     */
    protected void doRenderRemoteUi(final int uid) {
        LogUtil.debug("debug_log", TAG + "--> doRenderRemoteUi() uid = " + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                LogUtil.debug("debug_log", TAG + "--> 小窗口 surfaceV =" + surface);
                // Surfaces other than the host's are placed on top so the small tiles are drawn
                // over the host video.
                if (uid != anchorUid) {
                    surface.setZOrderOnTop(true);
                    surface.setZOrderMediaOverlay(true);
                }
                mUidsList.put(uid, surface);
                // Type 2 marks a live video tile. It overwrites a type 1 countdown placeholder
                // that showCountDown stored for the same uid.
                types.put(uid, 2);

                // The add time is skipped only when this device is the host rendering its own uid;
                // every guest tile gets a timestamp.
                if (!(Integer.parseInt(userId) == uid && uid == anchorUid)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    LogUtil.debug("debug_log", TAG + "-->time =  " + simpleDateFormat.format(currentTimeMillis));
                    userAddedTime.put(uid, currentTimeMillis);
                }
                // The local uid binds to the local preview and every other uid binds to its remote
                // stream. Both use hidden mode, which crops the video to fill the view.
                if (config().mUid == uid) {
                    rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                }

                // The main-grid uid is anchorUid until the bottom adapter exists; after that the
                // adapter's value is used.
                int exceptedUid = anchorUid;
                if (mSmallVideoViewAdapter != null) {
                    exceptedUid = mSmallVideoViewAdapter.getExceptedUid();
                }
                switchToSmallVideoView(exceptedUid, uid, types);

                //房主端上报新增连麦用户
                if (LianmaiBaseActivity.this instanceof PushAgoraStreamActivity) {
                    // Epoch seconds plus the current entry count. For example, 1000 s with 3
                    // entries in mUidsList sends 1003.
                    long time = System.currentTimeMillis()/1000 + mUidsList.size();
                    Log.d("onFirstRemote", String.valueOf(time));
                    // Only the host side reports the new guest. onNext is empty, so the result is
                    // not used and errors are left to AbstractSubscriber.
                    ObvoLioApi.ApiFactory.getInstance().linkMicAdd("linkMicAdd", String.valueOf(anchorUid),
                    String.valueOf(uid), 2, time)
                            .compose(ResponseCheckTransformer.create()).compose(SchedulerTransformer.create())
                            .subscribe(new AbstractSubscriber<GuestResponse>() {
                                @Override
                                public void onNext(GuestResponse guestResponse) {
                                }
                            });
                }
            }
        });
    }

    /**
     * Shared tail of doRenderRemoteUi and doRemoveRemoteUi. It refreshes the main grid if its
     * surface changed, then rebinds both tile lists and reassigns remote stream types for the
     * current entries.
     */
    protected void switchToSmallVideoView(int exceptedUid, int uid, Map<Integer, Integer> types) {
        // Re-initialising only on a changed surface means guest additions and removals do not
        // rebuild the main grid when its uid is unchanged.
        if (slice.get(exceptedUid) == null || !slice.get(exceptedUid).equals(mUidsList.get(exceptedUid))) {
            slice.put(exceptedUid, mUidsList.get(exceptedUid));
            // Do RENDER ops here
            mGridVideoViewContainer.initViewContainer(getApplicationContext(), exceptedUid, slice);
        }
        if (mUidsList.size() <= 1) {
            if (mSmallVideoViewDock != null) {
                mSmallVideoViewDock.setVisibility(View.GONE);
            }
            if (null != mTopVideoViewDock) {
                mTopVideoViewDock.setVisibility(View.GONE);
            }
        }
        bindToSmallVideoView(exceptedUid, uid, types);
        requestRemoteStreamType(mUidsList.size());
    }

    /**
     * On first use, inflates both docks and creates one adapter per dock. On every call it shows
     * both docks, re-evaluates the add-guest button, reattaches listeners and pushes the current
     * maps to both adapters.
     */
    protected void bindToSmallVideoView(int exceptedUid, int uid, Map<Integer, Integer> types) {
        LogUtil.debug("debug_log", TAG + "--> bindToSmallVideoView() anchorUid = " + exceptedUid);
        // Both stubs are inflated in the same step, so mTopVideoViewDock is set whenever
        // mSmallVideoViewDock is.
        if (mSmallVideoViewDock == null) {
            ViewStub bottomStub = findViewById(R.id.small_video_view_dock_bottom);
            mSmallVideoViewDock = bottomStub.inflate();
            ViewStub topStub = findViewById(R.id.small_video_view_dock_top);
            mTopVideoViewDock = topStub.inflate();
        }
        RecyclerView smallVideoList = mSmallVideoViewDock.findViewById(R.id.small_video_view_container);
        topRecyclerView = mTopVideoViewDock.findViewById(R.id.small_video_view_container);

        if (mSmallVideoViewAdapter == null) {
            // The bottom adapter uses LAYER_BOTTOM; the top adapter below is created with layer 1.
            // Both share the same mUidsList and types maps.
            mSmallVideoViewAdapter = new SmallVideoViewAdapter(this, exceptedUid, mUidsList, null, types, VideoViewAdapter.LAYER_BOTTOM);
            smallVideoList.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            smallVideoList.setLayoutManager(linearLayoutManager);

            // A transparent divider sized by video_view_width separates the tiles.
            smallVideoList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                    .colorResId(ics.datepicker.R.color.transparent)
                    .sizeResId(R.dimen.video_view_width)
                    .build());

            smallVideoList.setAdapter(mSmallVideoViewAdapter);
        }

        if (mTopAdapter == null){
            mTopAdapter = new SmallVideoViewAdapter(this, exceptedUid, mUidsList, null, types, 1);
            topRecyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            topRecyclerView.setLayoutManager(linearLayoutManager);
            topRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                    .colorResId(ics.datepicker.R.color.transparent)
                    .sizeResId(R.dimen.video_view_width)
                    .build());
            topRecyclerView.setAdapter(mTopAdapter);
        }

        mSmallVideoViewDock.setVisibility(View.VISIBLE);
        mTopVideoViewDock.setVisibility(View.VISIBLE);
        addGuestIv = mSmallVideoViewDock.findViewById(R.id.small_video_view_add_guest);
        topAddGuestIv = mTopVideoViewDock.findViewById(R.id.small_video_view_add_guest);
        LogUtil.debug("debug_log", TAG + "-->窗口数量 size = " + mUidsList.size());
        showAddGuestBtn();
        // setListener dereferences both adapters, so it must run after both were created above.
        setListener();
        if (mSmallVideoViewAdapter != null) {
            // Both adapters receive the same maps, including userAddedTime, so the top and bottom
            // lists reflect the same entries.
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, exceptedUid, null, null, types, userAddedTime);
        }
        if (mTopAdapter != null){
            mTopAdapter.notifyUiChanged(mUidsList, exceptedUid, null, null, types, userAddedTime);
        }
    }

    /**
     * 显示倒计时
     */
    protected void showCountDown(int uid) {
        // Type 1 marks a countdown placeholder. doRenderRemoteUi later overwrites it with type 2
        // once the uid's video is rendered.
        types.put(uid, 1);
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.debug("debug_log", TAG + "-->time =  " + simpleDateFormat.format(currentTimeMillis));
        userAddedTime.put(uid, currentTimeMillis);

        if (this instanceof PushAgoraStreamActivity) { //房主显示计时
            // An unattached SurfaceView fills the slot so the adapter has an entry for the
            // countdown. Other activity types only record the type and time.
            mUidsList.put(uid, new SurfaceView(this));
            bindToSmallVideoView(anchorUid, uid, types);
        }else if (this instanceof FriendSearchView){ // 好友显示计时
            mUidsList.put(uid, new SurfaceView(this));
            bindToSmallVideoView(anchorUid, uid, types);
        }
    }

    /**
     * 停止倒计时
     */
    protected void stopCountDown(int uid) {
        // Requires mTopAdapter, which exists only after the first bindToSmallVideoView.
        mTopAdapter.stopCountDown(uid);
    }



    /**
     * Decides whether the top add-guest button shows and stores the decision in
     * hasShowAddGuestBtn. Nothing changes while the top list is missing or hidden.
     */
    private void showAddGuestBtn() {
        if (topRecyclerView == null || topRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        //如果是好友端（或房主） 或者 自己已经连麦（被动连麦），或者只有自己， 就不显示添加连麦按钮
        if (this instanceof PushAgoraStreamActivity || Integer.parseInt(userId) == anchorUid
                || mUidsList.containsKey(Integer.parseInt(userId)) || !(mUidsList.size() > 1)) {
            setAddGuestIvVisibility(View.GONE);
            hasShowAddGuestBtn = false;
        } else {
            // The limit is compared with the whole entry count, host included. With link_mic_max
            // 2, two entries show the button and three hide it. With a limit of 0 the button stays
            // hidden, because this branch already requires at least two entries.
            int maxLinkMicUserCount = PrefsUtil.getInt(App.getAppContext(), "link_mic_max");
            // The limit is toasted each time the decision reaches this branch.
            ToastUtil.show(this, "可连麦用户：" + maxLinkMicUserCount);
            //房主设置最多可连麦个数为0时也不显示连麦按钮
            if (mUidsList.size() > maxLinkMicUserCount) {
                setAddGuestIvVisibility(View.GONE);
                hasShowAddGuestBtn = false;
            } else {
                setAddGuestIvVisibility(View.VISIBLE);
                hasShowAddGuestBtn = true;
            }
        }
    }

    /**
     * Wires the top dock's button and adapter callbacks, and observes the bottom adapter so
     * onGuestLisChange receives its item count after any change.
     */
    private void setListener() {
        topAddGuestIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGuest();
            }
        });
        // The close action depends on the tile type the adapter reports and on which side this
        // activity is. Types other than 1, 2 and 3 do nothing.
        mTopAdapter.setCloseListener(new VideoViewAdapter.OnCloseListener() {
            @Override
            public void onClose(View v,int uid, int type) {
                ToastUtil.show(LianmaiBaseActivity.this,"关闭连麦 type =" + type);
                if (type == 2) { //主动
                    if (LianmaiBaseActivity.this instanceof FriendSearchView) { //好友端
                        // On the viewer side the server cancel is started first, then the host is
                        // notified over IM. The notification does not wait for the server result.
                        closeGuestBySelf(uid);
                        ImUtil.sendGuestNotification(15, String.valueOf(anchorUid), ImUtil.buildGuestData());
                    }else if (LianmaiBaseActivity.this instanceof PushAgoraStreamActivity) { //房主端
                        // The host side only sends an IM notice here; its own tile list is not
                        // changed in this branch.
                        notifyWatcherCloseGuest(uid);
                    }
                }else if (type == 1) {//倒计时
                    notifyEachCloseGuest(uid, type);
                }else if (type == 3) {
                    // Type 3 tiles are removed locally with no notification or server call.
                    doRemoveRemoteUi(uid);
                }

            }
        });
        mTopAdapter.setOnItemClickListener(new VideoViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int uid) {
                userInfoController.fetchUserInfo(String.valueOf(uid), 1);
            }
        });
        mTopAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = (int) v.getTag();
                // Switches the local capture camera; the uid read from the tag does not affect it.
                worker().getRtcEngine().switchCamera();
            }
        });
        mTopAdapter.setOnCountDownFinishListener(new VideoViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int uid) {
                LogUtil.debug("debug_log", TAG + "--> 倒计时结束 开始连麦");
                //倒计时为0时 则开始直播显示SurfaceView
                if (LianmaiBaseActivity.this instanceof FriendSearchView){
                    // Only the viewer side acts when a countdown ends. It becomes a broadcaster
                    // and, 1 s later, renders the uid's tile and posts the mask event.
                    doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doRenderRemoteUi(uid);
                            EventBus.getInstance().post("event_mask_visible",true);
                        }
                    },1000);
                }
            }
        });
        // Every kind of change reports the bottom adapter's current item count to
        // onGuestLisChange, which is empty here for subclasses to override.
        mSmallVideoViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                onGuestLisChange(mSmallVideoViewAdapter.getItemCount());
            }
        });
        // The top adapter asks for a name per uid, and setLianMainUserName fills it from the
        // cache, a subclass hook or a network load.
        mTopAdapter.setUserNameListener(new VideoViewAdapter.UserNameListener() {
            @Override
            public void setUserName(int uid) {
                setLianMainUserName(uid);
            }
        });
    }

    protected void onGuestLisChange(int colunm) {
    }

    /**
     * 通知其他人取消连麦
     */
    private void notifyEachCloseGuest(int uid, int type) {
        LogUtil.debug("debug_log", TAG + "--> 倒计时 时取消连麦");
        // Stops the countdown and removes the tile locally before any message is sent.
        stopCountDown(uid);
        doRemoveRemoteUi(uid);
        if (App.currentUser != null) {
            // On the viewer side the IM notice goes to the host, so the target changes from the
            // tile's uid to anchorUid. On the host side it goes to the viewer whose tile closed.
            if (this instanceof FriendSearchView) {
                uid = anchorUid;
            }
            LogUtil.debug("debug_log", TAG + "--> 发送取消连麦的消息 uid = " + uid);
            ImUtil.sendGuestNotification(14, String.valueOf(uid), ImUtil.buildGuestData());
        }
        // setGuestBtnState is an empty hook here; state 1 is passed only on the viewer side.
        if (this instanceof FriendSearchView) {
            setGuestBtnState(1);
        }
    }

    public void setGuestBtnState(int state) {

    }

    /**
     * Asks the server to cancel this guest. Only on success does it drop to the audience role and,
     * 1 s later, remove the tile and post the stop and mask events. onFail is empty, so a failed
     * cancel leaves the role and the tile unchanged.
     */
    protected void closeGuestBySelf(final int uid) {
        ObvoLioApi.ApiFactory.getInstance()
                .linkMicCancel("linkMicCancel", String.valueOf(anchorUid), String.valueOf(uid), 1)
                .compose(ResponseCheckTransformer.create()).compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber<GuestResponse>(this) {
            @Override
            protected void onFail(Throwable e, String msg) {
            }

            @Override
            public void onNext(GuestResponse roomResp) {
                doConfigEngine(Constants.CLIENT_ROLE_AUDIENCE, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doRemoveRemoteUi(uid);
                        EventBus.getInstance().post("event_stop_self_guest",null);
                        EventBus.getInstance().post("event_mask_visible",false);
                    }
                },1000);

            }
        });
    }

    /**
     * 通知被主播取消连麦
     */
    protected void notifyWatcherCloseGuest(int uid) {
        // Nothing is sent while App.currentUser is null.
        if (App.currentUser != null) {
            ImUtil.sendGuestNotification(13, String.valueOf(uid), ImUtil.buildGuestData());
        }
    }

    /**
     * Only the top button follows flag; the bottom button is set GONE on every call. Both buttons
     * are looked up together in bindToSmallVideoView, so checking addGuestIv also covers
     * topAddGuestIv.
     */
    public void setAddGuestIvVisibility(int flag) {
        if (addGuestIv != null){
            addGuestIv.setVisibility(View.GONE);
            topAddGuestIv.setVisibility(flag);
        }
    }

    public void addGuest() {

    }

    /**
     * After 500 ms, gives the tallest remote tile the high stream (type 0) and every other remote
     * tile the low stream (type 1). The local uid is skipped. Heights are read when the runnable
     * runs, from the SurfaceViews then in mUidsList.
     */
    protected void requestRemoteStreamType(final int currentHostCount) {
        LogUtil.info(TAG, "requestRemoteStreamType " + this.currentHostCount);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map.Entry<Integer, SurfaceView> highest = null;
                for (Map.Entry<Integer, SurfaceView> peer : mUidsList.entrySet()) {
                    LogUtil.info(TAG, "requestRemoteStreamType " + LianmaiBaseActivity.this.currentHostCount + " local " + (config().mUid & 0xFFFFFFFFL) + " " + (peer.getKey() & 0xFFFFFFFFL) + " " + peer.getValue().getHeight() + " " + peer.getValue().getWidth());
                    // This keeps the tallest peer other than the local uid as highest. The one it
                    // replaces is switched to stream type 1 (low). On equal heights the earlier
                    // entry stays highest.
                    if (peer.getKey() != config().mUid && (highest == null || highest.getValue().getHeight() < peer.getValue().getHeight())) {
                        if (highest != null) {
                            rtcEngine().setRemoteVideoStreamType(highest.getKey(), 1);
                            LogUtil.info(TAG, "setRemoteVideoStreamType switch highest VIDEO_STREAM_LOW " + LianmaiBaseActivity.this.currentHostCount + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                        }
                        highest = peer;
                    } else if (peer.getKey() != config().mUid && (highest != null && highest.getValue().getHeight() >= peer.getValue().getHeight())) {
                        rtcEngine().setRemoteVideoStreamType(peer.getKey(), 1);
                        LogUtil.info(TAG, "setRemoteVideoStreamType VIDEO_STREAM_LOW " + LianmaiBaseActivity.this.currentHostCount + " " + (peer.getKey() & 0xFFFFFFFFL) + " " + peer.getValue().getWidth() + " " + peer.getValue().getHeight());
                    }
                }

                // Key 0 is never promoted to the high stream. For example, with remote heights
                // 100, 300 and 300 in that order: the first is set low when the second replaces
                // it, the third ties and is set low, and the second gets high.
                if (highest != null && highest.getKey() != 0) {
                    rtcEngine().setRemoteVideoStreamType(highest.getKey(), 0);

                    LogUtil.info(TAG, "setRemoteVideoStreamType VIDEO_STREAM_HIGH " + LianmaiBaseActivity.this.currentHostCount + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                }
            }
        }, 500);
    }

    /**
     * Stores the assigned uid in the engine config and moves a surface parked under key 0 to that
     * uid. The moved surface goes to the end of mUidsList order. If uid already has an entry, only
     * a log line is written.
     */
    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        LogUtil.debug("debug_log", TAG + "--> 加入频道成功  uid= " + uid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (!mUidsList.containsKey(uid)) {
                    boolean isBroadcaster = isBroadcaster();
                    LogUtil.info(TAG, "onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + isBroadcaster);

                    worker().getEngineConfig().mUid = uid;

                    // The argument autoboxes to Integer key 0, because mUidsList is a map and not
                    // a list.
                    SurfaceView surface = mUidsList.remove(0);
                    if (surface != null) {
                        mUidsList.put(uid, surface);
                    }
                    worker().getRtcEngine().setEnableSpeakerphone(true);
                } else {
                    LogUtil.info(TAG, "already added to UI, ignore it " + (uid & 0xFFFFFFFFL) + " " + mUidsList.get(uid));
                }
            }
        });
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        LogUtil.debug("debug_log", TAG + "--> 重新加入加入频道成功  uid= " + uid);
        onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        LogUtil.debug("debug_log", TAG + " --> onUserJoined() uid = " + uid);
        doRenderRemoteUi(uid);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtil.debug(TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        doRemoveRemoteUi(uid);
        ObvoLioApi.ApiFactory.getInstance().linkMicCancel("linkMicCancel", String.valueOf(anchorUid), String.valueOf(uid), 1)
                .compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber<GuestResponse>(this) {
            @Override
            protected void onFail(Throwable e, String msg) {

            }

            @Override
            public void onNext(GuestResponse guestResponse) {

            }
        });
    }

    /**
     * Drops uid from all three per-uid maps on the UI thread, then rebuilds the views. An absent
     * uid is harmless and still triggers the rebuild.
     */
    protected void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mUidsList.remove(uid);
                userAddedTime.remove(uid);
                types.remove(uid);

                int exceptedUid = anchorUid;
                if (mSmallVideoViewAdapter != null) {
                    exceptedUid = mSmallVideoViewAdapter.getExceptedUid();
                }
                LogUtil.info(TAG, "doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (exceptedUid & 0xFFFFFFFFL));
                switchToSmallVideoView(exceptedUid, uid, types);
            }
        });
    }

    /**
     * highProfile picks profile index 3, otherwise DEFAULT_PROFILE_IDX is used. Without an engine
     * the activity finishes instead of configuring.
     */
    protected void doConfigEngine(int cRole, boolean highProfile) {
        int prefIndex = highProfile ? 3 : ConstantApp.DEFAULT_PROFILE_IDX;
        int vProfile = ConstantApp.VIDEO_PROFILES[prefIndex];

        if (worker().getRtcEngine() == null) {
            finish();
            return;
        } else {
            worker().configEngine(cRole, vProfile);
        }
    }

    @Override
    protected void deInitUIandEvent() {
        doLeaveChannel();
        if (event() != null) {
            event().removeEventHandler(this);
        }
        mUidsList.clear();

    }

    /**
     * leaveChannel is sent once because of isLeaveChannelInvoke. The broadcaster cleanup below
     * runs on every call.
     */
    protected void doLeaveChannel() {
        if (worker() != null) {
            if (!isLeaveChannelInvoke) {
                worker().leaveChannel(config().mChannel);
                isLeaveChannelInvoke = true;
            }

            if (isBroadcaster()) {
                worker().preview(false, null, anchorUid);
                //房主离开这页面关闭混图
                worker().getRtcEngine().clearVideoCompositingLayout();
            }
        }
    }

    protected boolean isBroadcaster(int cRole) {
        return cRole == io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER;
    }

    protected boolean isBroadcaster() {
        return isBroadcaster(config().mClientRole);
    }

    /**
     * Returns 0 whether or not an engine existed, so callers cannot tell if muting happened.
     */
    public int muteLocalAudioStream(boolean mute) {
        if (worker() != null && worker().getRtcEngine() != null) {
            worker().getRtcEngine().muteLocalAudioStream(mute);
        }
        return 0;
    }

    public int muteLocaleVideoStream(boolean mute) {
        if (worker() != null && worker().getRtcEngine() != null) {
            worker().getRtcEngine().muteLocalVideoStream(mute);//关闭本地视频
        }
        return 0;
    }


    /**
     * Builds a 360x640 white mixing layout. The host fills the canvas at zOrder 0, and each other
     * uid gets a small region on the right in mUidsList order. The host side also passes the JSON
     * list of guest uids to updateLinkMicUids. Returns null when there are no entries.
     */
    protected VideoCompositingLayout createVidpositingLayout() {
        if (mUidsList.size() <= 0) {
            return null;
        }
        Set<Integer> uidsList = mUidsList.keySet();
        ArrayList<Integer> originalList = new ArrayList<>(uidsList);
        VideoCompositingLayout videoCompositingLayout = new VideoCompositingLayout();
        videoCompositingLayout.canvasWidth = 360;
        videoCompositingLayout.canvasHeight = 640;
        videoCompositingLayout.backgroundColor = "#ffffff";

        VideoCompositingLayout.Region[] regions = new VideoCompositingLayout.Region[originalList.size()];
        //背景
        VideoCompositingLayout.Region background = getRegion(anchorUid, 1, 0, 0, 1.0, 1, 0, 1);
        regions[0] = background;
        // new Integer makes this remove(Object), which takes the host uid out by value and not by
        // index.
        originalList.remove(new Integer(anchorUid));
        if (uidsList.size() > 0) {
            //小窗口
            for (int i = 0; i < originalList.size(); i++) {

                int uid = originalList.get(i);
                if (uid == anchorUid) {
                    continue;
                }
                // Regions stack upward from the bottom in steps of 0.24. i=0 gives y 0.65, i=1
                // gives 0.41 and i=2 gives 0.17. Each region is 0.4 wide and 0.225 tall, at x 0.6,
                // with zOrder i+1.
                double y = 1 - ((0.35 + 0.72 * i / 3));
                VideoCompositingLayout.Region smallRegion = getRegion(uid, 1, 0.6, y, 0.4, 0.225, i + 1, 1);
                regions[i + 1] = smallRegion;

            }
        }
        // The list no longer contains anchorUid, so the JSON holds only guest uids, for example
        // [123,456].
        String uidList = new Gson().toJson(originalList);
        if (this instanceof PushAgoraStreamActivity) {
            ((PushAgoraStreamActivity) this).updateLinkMicUids(uidList);
        }
        videoCompositingLayout.regions = regions;
        return videoCompositingLayout;
    }

    /**
     * Copies the fields into a new Region. The first parameter is the region's uid, which is not
     * always the host.
     */
    private VideoCompositingLayout.Region getRegion(int anchorUid, double alpha, double x, double y,
                                                    double width, double height, int zorder, int renderMode) {
        VideoCompositingLayout.Region region = new VideoCompositingLayout.Region();
        region.uid = anchorUid;
        region.alpha = alpha;
        region.x = x;
        region.y = y;
        region.width = width;
        region.height = height;
        region.zOrder = zorder;
        region.renderMode = renderMode;
        return region;
    }

    @Override
    public void onGetUserInfoSuccess(UserInfoGsonBean bean) {
        String uid = bean.getUid();
        mTopAdapter.getTextView(Integer.parseInt(uid)).setText(bean.getName());
        names.put(Integer.parseInt(bean.getUid()), bean.getName());
    }

    @Override
    public void onGetUserInfoError(Throwable e) {

    }


    protected void showLianMaiMiniCard(UserInfoBean userInfoBean, String mUseName, int type) {

    }

    /**
     * Created during construction, which happens on the main thread, so it is bound to the main
     * Looper. It is handed to userInfoController in onCreate.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 342 must carry a UserInfoData in obj. It opens the mini card with
                // anchorUid as the name argument and type 3.
                case 342:
                    UserInfoData userInfo = (UserInfoData) msg.obj;
                    UserInfoBean userInfoBean = userInfo.getUserInfo();
                    showLianMaiMiniCard(userInfoBean,String.valueOf(anchorUid), 3);
                    break;
            }
        }
    };

    /**
     * The parameter shadows the field, so this.anchorUid refers to the host. It runs only with at
     * least two entries and when the uid is not this device acting as host. Lookup order is the
     * names cache, then getLianMaiUserName, then an async load answered in onGetUserInfoSuccess.
     */
    private void setLianMainUserName(final int anchorUid) {
        if (mUidsList.size() >= 2 && !(userId.equals(String.valueOf(anchorUid)) && this.anchorUid == anchorUid)) {
            LogUtil.debug("debug_log", "LianmaiBaseActivity--> 设置连麦 用户名");
            String userName = names.get(anchorUid);
            if (TextUtils.isEmpty(userName)) {
                LianMaiInfo lianMaiUserName = getLianMaiUserName(anchorUid);

                if (lianMaiUserName != null) {
                    mTopAdapter.getTextView(anchorUid).setText(lianMaiUserName.getUserName());
                    names.put(anchorUid, lianMaiUserName.getUserName());
                } else {
                    mUserInfoPresent.loadUserInfo(String.valueOf(anchorUid), 0);
                }
            } else {
                mTopAdapter.getTextView(anchorUid).setText(userName);
            }
        }
    }

    /**
     * A uid of 0 is replaced with this device's own uid. The state text appears only if the top
     * adapter has a view for that uid.
     */
    protected void showEndState(int uid) {
        if (uid == 0){
            uid = Integer.parseInt(userId);
        }
        if (mTopAdapter != null) {
            TextView stateTv = mTopAdapter.getStateTv(uid);
            if (stateTv != null) {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(getString(R.string.small_video_view_status_ending));
            }
        }
    }

    /**
     * Base version returns null, which sends setLianMainUserName to the network load.
     */
    protected  LianMaiInfo getLianMaiUserName(int uid){
        return null;
    }

    @Override
    public void finish() {
        // Clears the global flag set in onCreate and plays the exit animation after super.finish.
        super.finish();
        App.lianMaiActive = false;
        overridePendingTransition(R.anim.finish_right_in, R.anim.finish_right_out);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter, the three EventBus subscriptions and the top adapter's
        // resources.
        super.onDestroy();
        mUserInfoPresent.detach();
        EventBus.getInstance().unregister("event_lian_mai_ending_state", endStateObservable);
        unRegisterLianMaiPauseObservable();
        if (mTopAdapter != null) {
            mTopAdapter.destroy();
        }
        SdkLauncher.prefetchSdkSwitch();
        unRegisterHideFuPager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Re-evaluates the add-guest button after the change, because showAddGuestBtn does nothing
     * while the top list is hidden.
     */
    public void showOrHideLianMainTopUi(int visibility) {
        if (topRecyclerView != null){
            topRecyclerView.setVisibility(visibility);
        }
        if (this instanceof PullStreamActivity){
            ((PullStreamActivity) this).setTopUiVisibility(visibility);
        }
        showAddGuestBtn();
    }


    /**
     * Acts only when showAddGuestBtn last decided the button may show.
     */
    public void showOrHideAddGuestBtn(int visibility){
        if (topAddGuestIv != null && hasShowAddGuestBtn){
            topAddGuestIv.setVisibility(visibility);
        }
    }

    @Override
    protected void onResume() {
        // Unmutes unless returning from startActivityForResult, then clears the flag so the next
        // pause mutes again.
        super.onResume();
        if (!isStartActivityForResult) {
            muteLocalAudioStream(false);
            muteLocaleVideoStream(false);
        }
        isStartActivityForResult = false;
    }

    @Override
    protected void onPause() {
        // Mutes local audio and video while paused, except when the pause comes from starting an
        // activity for a result.
        super.onPause();
        if (!isStartActivityForResult) {
            muteLocalAudioStream(true);
            muteLocaleVideoStream(true);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The flag is set after super returns. This activity's onPause runs later, so it still
        // sees the flag.
        super.startActivityForResult(intent, requestCode, options);
        isStartActivityForResult = true;
    }

    /*****************************Event Start***************************************************/

    /**
     * 注册暂停连麦的监听事件
     */
    private void registerLianMaiPauseObserver() {
        // The payload is a map with an int under guestingViewerStateKey and a nested map whose
        // "uid" is a decimal string. A missing key fails on the cast or unboxing.
        lianMaiPauseObservable = EventBus.getInstance().register("event_pause_lian_mai");
        lianMaiPauseObservable.subscribe(new AbstractSubscriber<Map<String, Object>>() {
            @Override
            public void onNext(Map<String, Object> map) {
                if (map != null) {
                    int viewerState = (int) map.get(ImKeys.guestingViewerStateKey);
                    String uid = (String) ((Map) map.get(ImKeys.userTagInfoKey)).get("uid");
                    LogUtil.debug("debug_log", TAG + "--> 接收到暂停连麦的消息 viewerState = " + viewerState);
                    showPauseState(Integer.parseInt(uid), viewerState);
                }
            }
        });
    }

    private void unRegisterLianMaiPauseObservable() {
        EventBus.getInstance().unregister("event_pause_lian_mai", lianMaiPauseObservable);
    }

    /**
     * Ignores uids without an entry. State 1 clears the label, state 2 shows the paused text, and
     * any other state leaves the label unchanged.
     */
    private void showPauseState(int uid, int state) {
        if (!mUidsList.containsKey(uid)) {
            return;
        }
        if (mTopAdapter != null) {
            TextView stateTv = mTopAdapter.getStateTv(uid);
            if (state == 1) {
                stateTv.setVisibility(View.GONE);
                stateTv.setText("");
            } else if (state == 2) {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(getString(R.string.lian_mai_paused));
            }
        }
    }

    private void registerEndStateObservable() {
        // The event carries the uid as a decimal string, and "0" is resolved to this device by
        // showEndState.
        endStateObservable = EventBus.getInstance().register("event_lian_mai_ending_state");
        endStateObservable.subscribe(new AbstractSubscriber<String>() {
            @Override
            public void onNext(String s) {
                int uid = Integer.parseInt(s);
                showEndState(uid);
            }
        });
    }

    /***************************** Event End***************************************************/

    @Override
    protected void onStart() {
        super.onStart();
        // Keyboard watching follows the visible lifetime: it is registered here and removed in
        // onStop.
        SoftKeyboardWatcher.register(this, keyboardToggleListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoftKeyboardWatcher.unregister(keyboardToggleListener);
    }

    /**
     * Tracks whether the next hide should act, so repeated callbacks with the same value change
     * nothing.
     */
    private boolean doInvisible = true;
    private SoftKeyboardWatcher.SoftKeyboardCallback keyboardToggleListener = new SoftKeyboardWatcher.SoftKeyboardCallback() {
        @Override
        public void onToggleSoftKeyboard(boolean invisible) {
            // When the callback reports invisible, the top tiles and the button are hidden.
            // Otherwise they come back, and showAddGuestBtn decides again about the button.
            if (invisible){
                if (doInvisible){
                    doInvisible = false;
                    showOrHideLianMainTopUi(View.GONE);
                    setAddGuestIvVisibility(View.GONE);
                }
            }else {
                if (!doInvisible){
                    doInvisible = true;
                    showOrHideLianMainTopUi(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onAction(int userId) {
        // Same user lookup as tapping a top tile.
        userInfoController.fetchUserInfo(String.valueOf(userId), 1);
    }

    @Override
    public boolean isEnableSwipeBack(){
        return false;
    }

    /**
     * Only a true payload calls hideFuPage, which is empty here for subclasses to override.
     */
    private void registerHideFuPager() {
        hideFuPageObservable = EventBus.getInstance().register("event_hide_fu_page");
        hideFuPageObservable.subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean remove) {
                if (remove){
                    hideFuPage();
                }
            }
        });
    }

    public void hideFuPage() {
    }
    private void unRegisterHideFuPager() {
        EventBus.getInstance().unregister("event_hide_fu_page", hideFuPageObservable);
    }
}
