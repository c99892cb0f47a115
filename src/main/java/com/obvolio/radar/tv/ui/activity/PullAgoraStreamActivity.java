/*
 * Runs the viewer side of a live room. It joins the anchor's video channel as audience, enters the
 * IM chat room, reports presence to a background service, loads and merges gift lists, batches
 * gift sends, plays gift animations, and takes or releases a guest seat on the anchor's signal.
 * Most background controllers and services report back as numbered messages to uiHandler or as
 * broadcasts to ActionReceiver, and those two dispatchers drive the UI. Shared state includes
 * giftList, watchGiftList, giftIdSet and pendingGifts, plus readiness flags that decide when the
 * one-time freshman gift is offered. onCreate must parse the intent before any layout exists,
 * initViews starts every request and timer, and onDestroy shuts them down and sends a final
 * presence report with the seconds spent in the room.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.LianMaiInfo;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.constants.LevelRange;
import com.obvolio.radar.tv.gift.GiftManager;
import com.obvolio.radar.tv.gift.NoOpGiftListener;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.gift.parser.MysendGiftinfosParser;
import com.obvolio.radar.tv.gift.codec.GiftListEncoder;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.live.anchor.LastStreamPresenter;
import com.obvolio.radar.tv.present.live.anchor.LastStreamView;
import com.obvolio.radar.tv.present.purchase.PurchasePresenter;
import com.obvolio.radar.tv.present.pay.view.PayView;
import com.obvolio.radar.tv.present.share.ShareImagePresenter;
import com.obvolio.radar.tv.present.share.ShareView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.service.bean.LikeReportResponseDatainfo;
import com.obvolio.radar.tv.service.bean.RoomOnlineInfo;
import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.handler.GiftDictionaryHandler;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.RoomOnlineParser;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.share.ShareResultListener;
import com.obvolio.radar.tv.service.share.ShareWayDialog;
import com.obvolio.radar.tv.service.share.ShareWayListener;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.service.stream.model.StreamEndInfo;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.listener.LiveActivityListener;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchView;
import com.obvolio.radar.tv.ui.animation.BoxAnimation;
import com.obvolio.radar.tv.ui.animation.GiftUtil;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.bean.GiftAppearanceAnimation;
import com.obvolio.radar.tv.ui.animation.factory.GiftAnimationFactory;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.animation.valentine.ValentineHeart;
import com.obvolio.radar.tv.ui.dialog.BlockedDialog;
import com.obvolio.radar.tv.ui.dialog.ConfirmDialog;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;
import com.obvolio.radar.tv.ui.dialog.FreeGiftDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.image.BlurTransformation;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.PullStreamLoadingLayout;
import com.obvolio.radar.tv.ui.view.UserUpgradeView;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.SessionReset;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.TeamNameResolver;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.agora.openlive.ui.GridVideoViewContainer;
import io.agora.openlive.ui.LianmaiBaseActivity;
import io.agora.openlive.ui.VideoViewEventListener;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;

/**
 * Implements the callback interfaces of its fragments, presenters and dialogs, so those
 * collaborators call straight back into this activity instead of owning room state themselves.
 */
public class PullAgoraStreamActivity extends LianmaiBaseActivity implements LastStreamView, PayView, ShareView, ShareWayListener, LiveActivityListener,
        MiniCardDialogFragment.MiniCardCallback, MiniCardFragment.ActionListener, PullStreamFragment.ActivityCallback, PullStreamFragment.GestureListenerProvider, PullStreamFragment.ActionListener, PullStreamGiftFragment.ActionListener, FriendSearchView {

    /**
     * Stays true until the first periodic presence timer starts. handleStreamData checks it, so
     * only the first successful presence response sets the report interval and later responses
     * leave the running timer alone.
     */
    private boolean shouldReport = true;
    /**
     * Replaced in parseIntentExtras when the featured item carries a non-empty pull URL. It is
     * read only when the stream is restarted after a call or when the network returns.
     */
    private String pullUrl = "rtmp://play.stream.example/mytv/test";


    /**
     * Created in scheduleGiftReport and shut down with shutdownNow in onDestroy. Its single thread
     * is the only place pendingGifts is drained.
     */
    private ScheduledExecutorService giftReportExecutor;

    private GiftManager.Listener giftListener;
    private CallStateListener callStateListener;
    private TelephonyManager telephonyManager;
    //定时上报的礼物
    ArrayList<GiftItemInfo> pendingGifts = new ArrayList<>();
    private String screenshotPath;
    /**
     * Set when the anchor ends the stream, so a back press then skips the confirmation a
     * guest-seat holder would otherwise see.
     */
    private boolean endedByAnchor = false;
    private Observable<String> miniCardEvent;
    private Observable<Boolean> hideListEvent;
    private DiscountDialog discountDialog;
    private PurchasePresenter purchasePresenter;
    private FreeGiftDialog freeGiftDialog;
    private int sharePlatform;
    private ShareImagePresenter sharePresenter;
    private ShareWayDialog shareDialog;
    private PullStreamFragment pullStreamFragment;
    private PullStreamGiftFragment giftFragment;
    private FeaturedItemInfo featuredItem;
    private String anchorId;
    private String anchorName;
    private String anchorAvatar;
    private String broadcast;
    private int isReal;
    /**
     * Last known follow state for the anchor. It is passed to the end screen so that screen can
     * show the right follow button.
     */
    private boolean following;
    /**
     * Time of the last accepted profile tap. showUserProfile ignores any tap that comes less than
     * 300 ms after it.
     */
    private long lastTapTime;
    private String imRoomId;
    private String roomId;
    private int channelName;
    private int onlineCount;
    /**
     * Set in initViews and used only by watchSeconds for the rating-prompt rule. enterTime, set
     * when the field is initialised, is what the presence exit report measures from.
     */
    private long startTime; //开始看播的时间
    private long endTime;//退出房间的时间
    private long enterTime = System.currentTimeMillis();
    /**
     * Loaded from and saved to the "had_send_gift" preference, so it survives across rooms.
     * finishAndExit reads it to decide whether to flag the rating prompt.
     */
    private boolean hasSentGift;   //是否已经发送了礼物
    private ActionReceiver actionReceiver;
    private boolean shouldShowEndScreen = true;
    /**
     * Pending tips, with the newest at the head. showTips pushes to the front, showNextTip polls
     * from the front, and tipShowing tells whether one is on screen now.
     */
    private LinkedBlockingDeque<String> tipQueue = new LinkedBlockingDeque<>();
    private boolean tipShowing;
    /**
     * Set in onDestroy before super.onDestroy. uiHandler, the presence timer and several callbacks
     * check it so that work arriving late does nothing.
     */
    private boolean destroyed = false;
    private boolean streamStarted = false;
    private final int resultRequestCode = 1222;
    private PullStreamLoadingLayout loadingLayout;
    private TextView testTv;
    private UserUpgradeView upgradeView;
    private MiniCardDialogFragment miniCardFragment;
    private FrameLayout miniInfoLayout;
    private final int giftListWhat = 101;
    private List<GiftItemInfo> giftList;

    /**
     * Gifts that came with the watch response. They are merged in front of the dictionary list,
     * and their ids decide which type-3 gifts may be shown.
     */
    private List<GiftItemInfo> watchGiftList;
    /**
     * Ids from watchGiftList. The gift-list update case keeps a type-3 gift only when its id is
     * set here; types 1 and 2 pass without it.
     */
    private SparseBooleanArray giftIdSet;
    /**
     * Central dispatcher for results from RelationHandler, UserInfoController, StreamController,
     * GiftDictionaryHandler and this class's own timers. For several requests a failure arrives as
     * the negated success code, such as 350/-350, 515/-515, 517/-517, 512/-512 and 343/-343.
     */
    private Handler uiHandler = new BaseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops anything that arrives after onDestroy. removeCallbacksAndMessages there cannot
            // stop a message that a background thread posts later.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                // -5000 and 5000 hide and show the floating close button. The fling gesture posts
                // them when the overlay fragment is shown or hidden.
                case -5000:
                    hideStopView.setVisibility(View.GONE);
                    break;
                case 5000:
                    hideStopView.setVisibility(View.VISIBLE);
                    break;
                case -1000:
                    finishAndExit(true);
                    finish();
                    break;
                // Opens the mini profile card with the fetched user info. showUserProfile requests
                // this info, for the anchor or for any other tapped user.
                case 342://用户信息
                    if (!destroyed && msg.obj != null && msg.obj instanceof UserInfoData) {
                        UserInfoData response = (UserInfoData) msg.obj;
                        UserInfoBean userinfo = response.getUserInfo();
                        showMiniProfile(userinfo, anchorId, 1);
                    }
                    break;
                // Follow-status result. updateFollowState applies it only while the profile in
                // focus is the anchor's.
                case 347://关注结果
                    if (msg.obj != null && msg.obj instanceof SimpleStateData) {
                        SimpleStateData followResult = (SimpleStateData) msg.obj;
                        if (followResult.isValid()) {
                            updateFollowState(true);
                        } else {
                            updateFollowState(false);
                        }
                    }
                    break;
                case 343: //星球币余额 更新UI显示
                    if (msg.obj != null && msg.obj instanceof CoinBalance) {
                        CoinBalance coinBalance = (CoinBalance) msg.obj;
                        myCoin = coinBalance.getCoins();
                        giftFragment.setStarCoin(myCoin);
                    }
                    break;
                // Balance fetch failed: any queued retry is removed first, so repeated failures
                // leave one 5002 retry pending, 5 seconds out.
                case -343:
                    removeMessages(5002);
                    sendEmptyMessageDelayed(5002, 5000);
                    break;
                case -350:
                    ToastUtil.show(PullAgoraStreamActivity.this.getApplication(), "举报失败");
                    break;
                case 350:
                    if (msg.obj != null && msg.obj instanceof ReportResponseInfo) {
                        ReportResponseInfo responseInfo = (ReportResponseInfo) msg.obj;
                        boolean state = responseInfo.isState();
                        if (state) {
                            showTips(getString(R.string.report_successful), uiHandler);
                        } else {
                            ToastUtil.show(PullAgoraStreamActivity.this.getApplication(), "举报失败");
                        }
                    } else {
                        ToastUtil.show(PullAgoraStreamActivity.this.getApplication(), "举报失败");
                    }
                    break;
                case StreamController.MSG_STREAM_INFO:
                    if (msg.obj != null && msg.obj instanceof CodeResponseDataInfo) {
                        CodeResponseDataInfo responseDataInfo = (CodeResponseDataInfo) msg.obj;
                        pullStreamFragment.handleCodeResponse(responseDataInfo);
                    }
                    break;
                // Watch result. Only code 200 is acted on. allow_watch 1 admits the viewer and
                // records the watch data. allow_watch 0 closes the room and opens BlockedDialog.
                // Any other value does neither, but the gift merge below still runs.
                case 515: //观看成功
                    LogUtil.i("PullAgoraStreamActivity", "-->watch: 观看成功");
                    if (msg.obj != null && msg.obj instanceof WatchResponseInfo) {
                        WatchResponseInfo response = (WatchResponseInfo) msg.obj;
                        if (response != null) {
                            switch (response.getCode()) {
                                case 200:
                                    WatchDatainfo watchDatainfo = response.getWatchDatainfo();
                                    pullStreamFragment.setSpotLikeCount(watchDatainfo.getSpotLikeCount());
                                    if (watchDatainfo.getAllow_watch() == 1) { //是否允许观看
                                        pullStreamFragment.setWatchData(watchDatainfo);
                                        watchSucceeded = true;
                                        // Feeds the freshman-gift check. The offer also waits for
                                        // the first anchor frame and a playable gift list, which
                                        // may arrive in any order.
                                        setHasFreshmanGift(watchDatainfo.isNew());

                                        Log.d("PullAgoraStreamActivity", "freshmanGiftTip: isNew : " + watchDatainfo.isNew());

                                        if (shouldShowFreshmanTip()) {
                                            showFreshmanGift();
                                        }

                                        int linkMicMax = watchDatainfo.getLinkMicMax();

                                        // Saved so guest-seat code can read the anchor's guest
                                        // limit without this response.
                                        PrefsUtil.put(App.getInstance(), "link_mic_max", linkMicMax);
                                    } else if (watchDatainfo.getAllow_watch() == 0) {
                                        finishAndExit(true);
                                        finish();
                                        Intent intent = new Intent(PullAgoraStreamActivity.this, BlockedDialog.class);
                                        startActivity(intent);
                                    }
                                    // Status 2 shows the blurred cover together with its text
                                    // line, that is, showCoverImage with true.
                                    if (watchDatainfo.getStatus() == 2) {
                                        showCoverImage(true);
                                    }

                                    watchGiftList = watchDatainfo.getGiftItemList();
                                    // Merges only when the dictionary list has already arrived. If
                                    // it has not, the gift-list update case does the same merge
                                    // when the list comes in, because that message has arg1 not
                                    // equal to 101.
                                    if (giftList != null && watchGiftList != null) {
                                        if (giftIdSet == null) {
                                            giftIdSet = new SparseBooleanArray();
                                        }
                                        for (GiftItemInfo info : watchGiftList) {
                                            if (!giftIdSet.get(info.getId(), false)) {
                                                giftIdSet.put(info.getId(), true);
                                            }
                                        }
                                        // tempList is a copy sorted by id, used for binary search,
                                        // while mergedList keeps the dictionary order. Walking the
                                        // watch gifts from last to first and inserting each
                                        // missing one at index 0 keeps their own order. Example:
                                        // dictionary ids [5,2,9] and watch ids [7,2,4] give
                                        // [4,5,2,9], then [7,4,5,2,9]; id 2 is skipped.
                                        List<GiftItemInfo> tempList = new ArrayList<>(giftList);
                                        List<GiftItemInfo> mergedList = new ArrayList<>(giftList);

                                        Comparator<GiftItemInfo> c = new Comparator<GiftItemInfo>() {
                                            @Override
                                            public int compare(GiftItemInfo o1, GiftItemInfo o2) {
                                                return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
                                            }
                                        };
                                        Collections.sort(tempList, c);

                                        for (int i = watchGiftList.size() - 1; i >= 0; i--) {
                                            GiftItemInfo giftItemInfo = watchGiftList.get(i);
                                            if (Collections.binarySearch(tempList, giftItemInfo, c) < 0) {
                                                mergedList.add(0, giftItemInfo);
                                            }
                                        }
                                        // arg1 = 101 marks the list as already merged, so the
                                        // update case does not merge a second time.
                                        Message message = Message.obtain(uiHandler, 101, 101, 101, mergedList);
                                        message.sendToTarget();
                                    }

                                    // An uptime of 0 is already past, so the stream-info request
                                    // is queued to run as soon as possible after this message.
                                    uiHandler.sendEmptyMessageAtTime(5001, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                // Either closes the tip cycle or shows the next queued tip. Because of this, tips
                // are shown one at a time and never overlap.
                case 100000:   //提示信息
                    if (!hasPendingTips()) {
                        tipShowing = false;
                    } else {
                        showNextTip();
                    }
                    break;
                // Level-up notice. While gifts are still waiting to be sent, a copy is re-posted
                // every 3 seconds; a copy is needed because the Looper recycles the handled
                // Message after dispatch. When the queue is empty, duplicates are removed and the
                // notice with its UpgradeNotice extra is shown.
                case 1235:
                    if (pendingGifts != null && pendingGifts.size() > 0) {
                        Message message = new Message();
                        message.what = msg.what;
                        message.obj = msg.obj;
                        message.setData(msg.getData());
                        uiHandler.sendMessageDelayed(message, 3000);
                    } else {
                        if (msg.obj != null && msg.obj instanceof Integer) {
                            int userLevel = (int) msg.obj;
                            uiHandler.removeMessages(1235);
                            Bundle data = msg.getData();
                            UpgradeNotice notice = data == null ? null : (UpgradeNotice) data.getParcelable("user_level_bean");
                            upgradeView.showLevelUp(userLevel, notice);
                        }
                    }
                    break;
                // Lazily creates the stream controller and asks for stream info in the static
                // streamMode. A failure comes back as MSG_STREAM_INFO_FAILED, which schedules this
                // code again after 5 seconds.
                case 5001:
                    if (streamService == null) {
                        streamService = new StreamController(App.getInstance(), uiHandler);
                    }
                    streamService.requestStreamInfo(roomId, streamMode);
                    break;
                case 5002:
                    if (userInfoController == null) {
                        userInfoController = new UserInfoController(App.getInstance(), uiHandler);
                    }
                    userInfoController.fetchRoomInfo();
                    break;
                // Both dictionary failure codes retry the gift download right away, with no delay
                // or retry limit.
                case -100:
                case -101: //下载礼物字典失败
                    if (giftDictHandler != null) {
                        giftDictHandler.loadGifts();
                    }
                    break;
                // Gifts downloaded: clears pendingInitialGifts and forwards a non-empty list to
                // the update case with arg1 0, so the watch gifts get merged into it.
                case 100://下载礼物
                    pendingInitialGifts = false;
                    List<GiftItemInfo> giftItemInfos = (List<GiftItemInfo>) msg.obj;
                    if (giftItemInfos != null && giftItemInfos.size() != 0) {
                        Message.obtain(uiHandler, 101, msg.obj).sendToTarget();
                    }
                    break;
                // Replaces giftList. When it arrives unmerged, giftIdSet is rebuilt from scratch
                // and the watch gifts are prepended in the same way as in the watch case.
                case 101://更新礼物
                    giftList = (List<GiftItemInfo>) msg.obj;
                    //把进入房间时带来的礼物合并进礼物列表
                    if (msg.arg1 != 101 && giftList != null && watchGiftList != null) {
                        if (giftIdSet != null) {
                            giftIdSet.clear();
                        } else {
                            giftIdSet = new SparseBooleanArray();
                        }
                        for (GiftItemInfo info : watchGiftList) {
                            giftIdSet.put(info.getId(), true);
                        }
                        List<GiftItemInfo> tempList = new ArrayList<>(giftList);
                        List<GiftItemInfo> mergedList = new ArrayList<>(giftList);

                        Comparator<GiftItemInfo> c = new Comparator<GiftItemInfo>() {
                            @Override
                            public int compare(GiftItemInfo o1, GiftItemInfo o2) {
                                return o1.getId() < o2.getId() ? -1 : (o1.getId() == o2.getId() ? 0 : 1);
                            }
                        };
                        Collections.sort(tempList, c);

                        for (int i = watchGiftList.size() - 1; i >= 0; i--) {
                            GiftItemInfo giftItemInfo = watchGiftList.get(i);
                            if (Collections.binarySearch(tempList, giftItemInfo, c) < 0) {
                                mergedList.add(0, giftItemInfo);
                            }
                        }
                        giftList = mergedList;
                    }

                    // Only types 1 and 2, plus type 3 whose id came with the watch response, reach
                    // the gift panel. The pull-stream fragment still receives the full merged list
                    // for lookups.
                    if (giftList != null && giftList.size() > 0) {
                        List<GiftItemInfo> playableGifts = new ArrayList<>();
                        for (GiftItemInfo info : giftList) {
                            LogUtil.i("PullAgoraStreamActivity", "GiftItemInfo_s: " + info.getDynamic_image() + ", adfafa : " + info.isRandom());
                            LogUtil.i("PullAgoraStreamActivity", "GiftItemInfo_s: " + info.getId() + ", type : " + info.getType());
                            if (info.getType() == 1 || info.getType() == 2) {
                                playableGifts.add(info);
                            } else if (info.getType() == 3 && giftIdSet != null && giftIdSet.get(info.getId())) {
                                playableGifts.add(info);
                            }
                        }
                        // No playable gift: clears the stored "gift_version" and downloads again
                        // instead of showing an empty panel.
                        if (playableGifts.size() <= 0) {
                            PrefsUtil.put(PullAgoraStreamActivity.this.getApplication(), "gift_version", "");
                            if (giftDictHandler != null) {
                                giftDictHandler.loadGifts();
                            }
                            break;
                        }
                        if (giftFragment != null) {
                            giftFragment.setGifts(playableGifts);
                        }
                        // Both flags take part in the freshman-gift readiness check in
                        // shouldShowFreshmanTip.
                        giftListReady = true;
                        giftsAvailable = true;

                        Log.d("PullAgoraStreamActivity", "freshmanGiftTip: checkedShowFreshmanGiftTip : " + firstVideoDecoded + ", sentFreshmanGift() : " + hasSentFreshmanGift() + ", hasFreshmanGift():" + hasFreshmanGift());

                        if (shouldShowFreshmanTip()) {
                            showFreshmanGift();
                        }

                        if (pullStreamFragment != null) {
                            pullStreamFragment.setGiftList(giftList);
                            pullStreamFragment.refreshGiftList(giftList);
                        }

                        // While no download result (code 100) has arrived, this list came from
                        // loadLocalGifts, so a network download is started as well.
                        if (pendingInitialGifts && giftDictHandler != null) {
                            giftDictHandler.loadGifts();
                        }
                        break;
                    }
                    // Null or empty list: both stored version strings are cleared before
                    // downloading again.
                    PrefsUtil.put(PullAgoraStreamActivity.this.getApplication(), "gift_version", "");
                    PrefsUtil.put(PullAgoraStreamActivity.this.getApplication(), "share_gift_version", "");
                    if (giftDictHandler != null) {
                        giftDictHandler.loadGifts();
                    }
                    break;
                // Result of the free-gift check after a share: 512 also opens the free-gift
                // dialog, and both codes post the share chat message with a different last
                // argument.
                case 512://免费礼物 分享
                    showFreeGiftDialog();
                    pullStreamFragment.sendShareMessage("shared the live", imRoomId, null, 12, 2);
                    break;
                case -512:
                    pullStreamFragment.sendShareMessage("shared the live", imRoomId, null, 12, 1);
                    break;
                // Below MIN_BARRAGE_COINS the fragment shows the low-balance state and the
                // recharge dialog opens in its barrage wording. The gift panel balance is updated
                // only in the else branch.
                case 518://星球币余额
                    if (msg.obj != null && msg.obj instanceof Long) {
                        long coin = (long) msg.obj;
                        myCoin = coin;
                        if (coin < LevelRange.MIN_BARRAGE_COINS) {
                            pullStreamFragment.showLowBalance();
                            showRechargeDialog(1);
                        } else {
                            pullStreamFragment.hideLowBalance();
                            giftFragment.setStarCoin(coin);
                        }
                    }
                    break;
                // Only a result with at least one gift sent updates the chat effects and the shown
                // balance. A result with zero successes is ignored here.
                case 517: //送礼结果 同时更新星球币
                    if (msg.obj != null && msg.obj instanceof MysendGiftinfos) {
                        MysendGiftinfos mysendGiftinfos = (MysendGiftinfos) msg.obj;
                        if (mysendGiftinfos != null) {
                            int success_cnt = mysendGiftinfos.getSuccess_cnt();
                            if (success_cnt != 0) { //有发送成功的
                                pullStreamFragment.handleGiftInfos(mysendGiftinfos);
                                myCoin = mysendGiftinfos.getMy_coin();
                                giftFragment.setStarCoin(mysendGiftinfos.getMy_coin());
                                LogUtil.i("PullAgoraStreamActivity", "送礼成功");
                            }
                        }
                    } else {
                        LogUtil.i("PullAgoraStreamActivity", "送礼失败");
                    }
                    break;
                case -517:
                    LogUtil.i("PullAgoraStreamActivity", "送礼失败");
                    break;
                // Watch failed: the watch request is repeated at once, with no delay or limit, as
                // long as a room id exists.
                case -515: //观看失败
                    if (null != relationHandler && !TextUtils.isEmpty(roomId)) {
                        relationHandler.watch(roomId);
                    }
                    LogUtil.i("PullAgoraStreamActivity", "-->watch: 观看失败");
                    break;
                case StreamController.MSG_STREAM_INFO_FAILED:
                    uiHandler.removeMessages(5001);
                    uiHandler.sendEmptyMessageDelayed(5001, 5000);
                    break;
                // Posted 1 second after initViews, so the chat-room join runs once the fragment
                // has its anchor info.
                case -500:
                    ensureImRoom();
                    break;
                // First presence report, type 1 with time 0, posted 500 ms after initViews. Its
                // response starts the periodic reports.
                case 5003: //首次进入房间上报房间信息
                    startSetRoomOnline(roomId, 1, 0);
                    break;
                default:
                    break;
            }
        }
    };

    private UserInfoController userInfoController;
    private GestureDetector gestureDetector = null;
    /**
     * True when the anchor's profile is in focus. showUserProfile and the follow button set it,
     * and updateFollowState changes follow state only while it is true.
     */
    private boolean viewingAnchor = true;
    private String sessionId;
    private GestureListener gestureListener;
    private GestureDetector.OnGestureListener gestureCallback = null;
    /**
     * True while the overlay fragment is visible. A right fling clears it and a left fling sets it
     * again, and dispatchTouchEvent and onAction act differently while it is false.
     */
    boolean fullScreen = true;
    /**
     * Window rectangle of the close button, recomputed on every touch while the overlay is hidden.
     */
    int hideStopLeft;
    int hideStopTop;
    int hideStopRight;
    int hideStopBottom;

    private View watermarkView;

    private TextView watermarkLid;
    private TextView watermarkDate;
    private TextView watermarkLidCopy;
    private TextView watermarkDateCopy;

    private View viewerGiftContainer;
    private ViewerAndGiftFragment viewerGiftFragment;
    private ImageView hideStopView;
    private long myCoin;
    private NetworkChangeReceiver networkReceiver;
    private RelationHandler relationHandler;
    /**
     * Type of the last presence request. Starts at -1, and onDestroy sets -2 so the final type-2
     * report cannot overwrite it. ActionReceiver retries a failed report only while this is 1.
     */
    private int roomOnlineType = -1;
    /**
     * Static, so it is shared by every instance of this activity in the process.
     */
    private static int streamMode = 1;
    private LastStreamPresenter lastStreamPresenter;

    private boolean roomOnlineFirst = true;
    private ScheduledExecutorService roomOnlineExecutor;

    private GiftDictionaryHandler giftDictHandler;
    private StreamController streamService;
    /**
     * True until the first download result (code 100) arrives. The update case uses it to start a
     * network download when only the local list has been loaded.
     */
    private boolean pendingInitialGifts = true;
    /**
     * Lets the gesture guide appear once per activity. toggleViewerPanel clears it after the first
     * show.
     */
    private boolean guideVisible = true;  //引导提示条  默认第一次进入 为true
    private GiftNoticeView giftNoticeView;
    /**
     * Positions for the gift notice. Each is computed once and reused for the life of the
     * activity.
     */
    private Point centerPoint;
    private Point noticePoint;
    private Point avatarPoint;
    private GiftNoticeRunnable giftNoticeRunnable;
    private Animator giftAnimatorSet;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;
    /**
     * Message of the gift animation now playing. Each animation start shows the notice again from
     * it.
     */
    private CustomMessageInfo pendingCustomMessage;

    private FrameLayout pausedLayout;
    private ImageView anchorAvatarIcon;
    private TextView anchorAvatarText;

    private FrameLayout dynamicGiftContainer;
    private Aeroplane aeroplane;
    private AnimationElement currentAnimation;

    /**
     * True means no gift animation is running. isAnimationIdle returns it, and the send button is
     * enabled again whenever it turns true.
     */
    private boolean giftAnimating = true;

    //免费送礼相关
    private boolean sentFreshmanGift;  //是否已经送过
    /**
     * Freshman-gift state. freshmanGiftBlocking makes a back press end the flow instead of leaving
     * the room, and all three flags are cleared when GiftManager reports trigger 3 or -1.
     */
    private boolean freshmanGiftActive;
    private boolean freshmanGiftBlocking;
    private boolean hasFreshmanGift;

    private int liveStatus;

    /**
     * Cleared when this activity opens another of its own screens, so the following onPause does
     * not announce to the room that a guest went to the background. onResume sets it again.
     */
    private boolean sendBackgroundMessage = true;
    /**
     * Readiness flags for the freshman gift: first anchor frame decoded, watch admitted, gifts
     * available, and gift list ready.
     */
    private boolean firstVideoDecoded;
    private boolean watchSucceeded;
    private boolean giftsAvailable;
    private boolean giftListReady;

    private ConfirmDialog networkDialog;
    private ConfirmDialog reloginDialog;

    /**
     * Builds the end-screen data from the last-stream response for a room that was opened after it
     * ended. A follow value of 1 means the viewer follows the anchor.
     */
    @Override
    public void showLastStream(LastStreamInfo lastStreamInfo) {
        LastStreamInfo.Data data = lastStreamInfo.getData();
        StreamEndInfo streamInfo = new StreamEndInfo();
        streamInfo.setConsumeLevel(data.getConsume_lvl());
        streamInfo.setStreamerLevel(data.getStreamer_lvl());
        streamInfo.setFollow(data.getFollow() == 1);
        streamInfo.setLiveTime(data.getLive_time());
        streamInfo.setCoins(data.getCoins());
        streamInfo.setLikes(data.getLikes());
        streamInfo.setViews(data.getViews());
        showEndScreen(streamInfo);
    }

    @Override
    public void onLastStreamFailed() {
        showEndScreen(null);
    }

    @Override
    public GestureDetector.OnGestureListener getGestureListener() {
        // Created on first request and then reused. The touch handler set up in initViews uses its
        // own GestureListener.
        if (gestureCallback == null) {
            gestureCallback = new GestureListener();
        }
        return gestureCallback;
    }

    @Override
    public void hideFuPage() {
        if (pullStreamFragment.getFuPage() != null && pullStreamFragment.isFuPageShowing()) {
            pullStreamFragment.closeFuPage();
        }
    }


    /**
     * offHook remembers that a call actually went off-hook, so an IDLE state reported without an
     * earlier call does not restart the stream.
     */
    private class CallStateListener extends PhoneStateListener {
        public boolean offHook = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.i("PullAgoraStreamActivity", "Call state ringing, incoming number is " + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    pauseForCall();
                    LogUtil.i("PullAgoraStreamActivity", "Call state offHook, incoming number is " + incomingNumber);
                    offHook = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.i("PullAgoraStreamActivity", "Call state idle, incoming number is " + incomingNumber);
                    if (offHook) {
                        resumeStream();
                    }
                    offHook = false;
                    break;
                default:
                    LogUtil.i("PullAgoraStreamActivity", "Call state changed : state=" + state + " incomming number is " + incomingNumber);
                    break;
            }
        }
    }

    private void pauseForCall() {
    }

    private void resumeStream() {
        if (pullUrl != null) {
            onPullUrlChanged(pullUrl);
        }
    }


    /**
     * sessionId, taken from the current time in milliseconds, tags presence requests.
     * ActionReceiver accepts only responses carrying this activity's id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = String.valueOf(System.currentTimeMillis());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        App.isInLiveRoom = true;
        // parseIntentExtras returns true when the intent has no FeaturedItemInfo. In that case
        // onCreate returns before setContentView, and nothing else is set up.
        if (!parseIntentExtras()) {
            // A featured item with live status 2 loads the anchor's last stream. showLastStream or
            // onLastStreamFailed then opens the end screen.
            if (liveStatus == 2) {
                lastStreamPresenter = new LastStreamPresenter(this);
                lastStreamPresenter.loadLastStream(anchorId);
            }
            if (App.currentUser == null) {
                ServiceNavigator.startGetUserInfo(getApplication());
            }
        } else {
            return;
        }
        setContentView(R.layout.activity_pull_agora_stream);
        initUIandEvent();
        subscribeHideEvent();
    }

    /**
     * Any value posted on "event_hide_streamer_and_gift_list" hides the viewer-and-gift panel; the
     * Boolean's value is not checked.
     */
    private void subscribeHideEvent() {
        hideListEvent = EventBus.getInstance().register("event_hide_streamer_and_gift_list");
        hideListEvent.subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                onHideEvent((Boolean) o);
            }

            public void onHideEvent(Boolean hidden) {
                if (null != viewerGiftFragment) {
                    viewerGiftFragment.hide(viewerGiftContainer);
                }
            }
        });
    }

    @Override
    public void addGuest() {
        if (null != pullStreamFragment && App.currentUser != null) {
            pullStreamFragment.showGuestPanel();
        }
    }

    @Override
    protected void initUIandEvent() {
        ((App) getApplication()).initWorkerThread();
        event().addEventHandler(this);
        // The channel name is the integer from the featured item turned into a string. The current
        // uid and the anchor id must both parse as ints, or joinVideoChannel throws
        // NumberFormatException.
        joinVideoChannel("" + channelName, App.getCurrentUid(), anchorId);
        initViews();
    }

    private void initViews() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        // Connectivity changes are handled by NetworkChangeReceiver until onDestroy unregisters
        // it.
        registerReceiver(networkReceiver, intentFilter);
        registerGiftCallback();
        registerActionReceiver();

        pausedLayout = findViewById(R.id.anchor_paused_layout);
        disableClickThrough(pausedLayout);
        anchorAvatarIcon = findViewById(R.id.anchor_avatar_icon);
        anchorAvatarText = findViewById(R.id.anchor_avatar_text);
        // The blurred cover stays up from entry until the anchor's first video frame is decoded
        // and hideCover runs.
        showCoverImage(false);

        dynamicGiftContainer = findViewById(R.id.dynamic_gift_container);

        findView();
        //视频加载进度动画
        loadingLayout = findViewById(R.id.pull_stream_loading);
        testTv = findViewById(R.id.test_tv);
        testTv.setVisibility(View.GONE);


        miniCardFragment = MiniCardDialogFragment.newInstance();
        miniCardFragment.setCallback(this);
        //用户迷你资料布局  占满全屏
        miniInfoLayout = findViewById(R.id.pull_stream_mini_info_frgment_layout);
        pullStreamFragment = (PullStreamFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
        pullStreamFragment.setAnchorInfo(anchorName, anchorAvatar, anchorId);
        uiHandler.sendEmptyMessageDelayed(-500, 1000);
        pullStreamFragment.showWatcherGuest(anchorName, anchorAvatar, onlineCount);

        giftFragment = (PullStreamGiftFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        giftFragment.setActionListener(this);
        pullStreamFragment.setActionListener(this);
        pullStreamFragment.setAnchorUid(anchorId);
        pullStreamFragment.setGuestUid(broadcast);
        upgradeView = findViewById(R.id.user_level_up);
        // The gift queue is checked every 1000 ms, so taps within one second go out in one
        // request.
        scheduleGiftReport(1000);
        //进入房间 观看接口
        relationHandler = new RelationHandler(getApplication(), uiHandler);
        // The answer comes back to uiHandler as 515 or -515.
        relationHandler.watch(roomId);            //房间id

        //上报房间信息
        uiHandler.sendEmptyMessageDelayed(5003, 500);


        giftDictHandler = new GiftDictionaryHandler(getApplication(), uiHandler);
        //礼物字典
        giftDictHandler.loadLocalGifts();
        userInfoController = new UserInfoController(getApplication(), uiHandler);
        userInfoController.fetchStatus(anchorId);
        // Logs an analytics event with the viewer's uid, or an empty string when no user is signed
        // in.
        Answers.getInstance().logCustom(new CustomEvent("Obvolio Watch Steam").putCustomAttribute("uid", App.currentUser != null ? App.currentUser.getUid() : ""));
        startTime = System.currentTimeMillis();
        hasSentGift = PrefsUtil.getBoolean(this, "had_send_gift");

        sharePresenter = new ShareImagePresenter(this, this);
        purchasePresenter = new PurchasePresenter(this, this);
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(this, gestureListener);
        // Touches on the fragment's root view go to the gesture detector, which turns horizontal
        // flings into hiding and showing the overlay.
        pullStreamFragment.setRootTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });


        watermarkView = findViewById(R.id.pullstream_watermark);
        hideStopView = findViewById(R.id.hide_stop);
        hideStopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(PullAgoraStreamActivity.this, "close");
                PullAgoraStreamActivity.this.onBackPressed();
            }
        });

        watermarkLid = findViewById(R.id.watermark_lid);
        watermarkDate = findViewById(R.id.watermark_date);

        watermarkLidCopy = watermarkView.findViewById(R.id.watermark_lid);
        watermarkDateCopy = watermarkView.findViewById(R.id.watermark_date);

        // The two watermark TextView pairs get the same anchor id and date, so every watermark in
        // the layout matches.
        updateWatermark();

        //监听来电状态
        listenPhoneState();


        viewerGiftFragment = ViewerAndGiftFragment.newInstance(roomId, anchorId);
        // commitAllowingStateLoss lets the fragment be added even if the state has already been
        // saved, at the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.live_stream_viewer_and_gift_container, viewerGiftFragment).commitAllowingStateLoss();
        viewerGiftContainer = findViewById(R.id.live_stream_viewer_and_gift_container);
        viewerGiftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewerGiftFragment.hide(v);
            }
        });

        // Any uid posted on "event_live_stream_show_mini_card" opens that user's profile through
        // the same debounced path as a tap.
        miniCardEvent = EventBus.getInstance().register("event_live_stream_show_mini_card");
        miniCardEvent.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object uid) {
                onShowMiniCard((String) uid);
            }

            public void onShowMiniCard(String uid) {
                PullAgoraStreamActivity.this.showUserProfile(uid);
            }
        });
    }


    private void listenPhoneState() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unlistenPhoneState() {
        if (null != telephonyManager && null != callStateListener) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * While the overlay is hidden, a touch outside the close button goes only to the gesture
     * detector, so views below it get nothing; a touch inside goes through normally. Example: a
     * button at window (1000,60) sized 80×80 covers x 1000–1080 and y 60–140, so a touch at
     * (1040,100) passes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!fullScreen) {
            updateHideStopRect();
            //全屏隐藏状态下，关闭按钮以外的触摸只交给手势处理
            if (!(ev.getRawX() >= hideStopLeft && ev.getRawX() <= hideStopRight && ev.getRawY() >= hideStopTop && ev.getRawY() <= hideStopBottom)) {
                return gestureDetector.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);

    }


    /**
     * Recomputed from the live view on every call, so the hit rectangle follows any layout change
     * of the button.
     */
    private void updateHideStopRect() {

        int[] rect = new int[]{
                0, 0
        };

        hideStopView.getLocationInWindow(rect);
        LogUtil.d("debug_log", "PullAgoraStreamActivity  rect[0] = " + rect[0] + "  rect[1] =" + rect[1]);
        int width = hideStopView.getWidth();
        int height = hideStopView.getHeight();
        LogUtil.d("debug_log", "PullAgoraStreamActivity  width = " + width + "  height =" + height);
        hideStopLeft = rect[0];
        hideStopTop = rect[1];
        hideStopRight = hideStopLeft + width;
        hideStopBottom = hideStopTop + height;

        LogUtil.d("debug_log", "PullAgoraStreamActivity --> hideStopLeft =" + hideStopLeft + "  hideStopTop =" + hideStopTop + " hideStopRight =" + hideStopRight + "  hideStopBottom = " + hideStopBottom);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The date is formatted once when the views are built, in the default locale as yyyy.MM.dd,
     * and does not change while the room stays open.
     */
    private void updateWatermark() {
        watermarkLid.setText("LID:" + anchorId);
        long currentTimeMillis = System.currentTimeMillis();
        String date = new SimpleDateFormat("yyyy.MM.dd").format(currentTimeMillis);
        watermarkDate.setText(date);

        watermarkLidCopy.setText("LID:" + anchorId);
        watermarkDateCopy.setText(date);
    }

    /**
     * Returns false on success and true when the extra is missing or of another type. Every anchor
     * and room field comes from the featured item.
     */
    private boolean parseIntentExtras() {
        Serializable serializableExtra = getIntent().getSerializableExtra("featured_item");
        if (serializableExtra instanceof FeaturedItemInfo) {
            featuredItem = (FeaturedItemInfo) serializableExtra;
            imRoomId = featuredItem.getImRoomid();
            roomId = featuredItem.getId();
            channelName = featuredItem.getChannelName();
            anchorId = featuredItem.getUid();
            anchorName = featuredItem.getUname();
            anchorAvatar = featuredItem.getUserimg();
            onlineCount = featuredItem.getOnline_num();
            String pull_url = featuredItem.getPull_url();
            isReal = featuredItem.getIs_real();
            broadcast = featuredItem.getBroadcast();
            liveStatus = featuredItem.getLive_status();
            if (!TextUtils.isEmpty(pull_url)) {
                pullUrl = pull_url;
            }
            return false;
        }
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void showCustomMessage(CustomMessageInfo customMessageInfo) {
        // Marks the animation area busy before deciding anything. It is cleared again by the
        // animation's end callback, or just below when no animation can be built.
        giftAnimating = false;
        pendingCustomMessage = customMessageInfo;
        // The gift id is read from getUserId, as in isHalloweenGift and findGiftMessage.
        int windmillType = isHalloweenGift(customMessageInfo) ? 2 : 1;
        String giftId = customMessageInfo.getUserId();
        // A gift in the same category as the one now playing is given to the running animation
        // instead of replacing it; the three instanceof branches pick how its message is updated.
        if (null != currentAnimation && GiftUtil.isGiftInSameCategory(currentAnimation, giftId)) {

            if (null != currentAnimation && currentAnimation instanceof ValentineHeart) {
                ((ValentineHeart) currentAnimation).setGiftAppearance(customMessageInfo);
            } else if (currentAnimation instanceof GiftAppearanceAnimation) {
                ((GiftAppearanceAnimation) currentAnimation).setGiftAppearance(customMessageInfo);
            } else if (currentAnimation instanceof BoxAnimation) {
                ((BoxAnimation) currentAnimation).setCustomMessageInfo(customMessageInfo);
            }
        } else {
            currentAnimation = buildGiftAnimation(giftId, windmillType, customMessageInfo);
        }
        // No animation for this gift: the area is marked idle and sending is enabled again right
        // away, because no end callback will come.
        if (null == currentAnimation) {
            giftAnimating = true;
            if (null != giftFragment) {
                giftFragment.setSendEnabled(true);
            }
        }
        showAnimation(currentAnimation);
    }

    private AnimationElement buildGiftAnimation(String giftId, int windmillType, CustomMessageInfo customMessageInfo) {
        AnimationElement animationElement = GiftAnimationFactory.getInstance().createGiftAnimation(this, giftId, windmillType, customMessageInfo, giftList);
        if (null != animationElement) {
            // Start and end callbacks keep giftAnimating, the send button and the gift notice in
            // step with the animation.
            animationElement.addInterpolator(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    giftAnimating = true;
                    if (null != giftFragment) {
                        giftFragment.setSendEnabled(true);
                    }
                    hideGiftNotice();
                }

                @Override
                public void onAnimationStart() {
                    giftAnimating = false;
                    showGiftNoticeAgain();
                }
            });
        }
        return animationElement;
    }

    /**
     * removeAllViews also removes a gift notice added to the same container, which is why
     * sendLocalGiftNotice re-adds the notice when it has no parent.
     */
    private void showAnimation(AnimationElement currentAnimation) {
        if (null != currentAnimation) {
            View view = (View) currentAnimation;
            if (null == view.getParent()) {
                dynamicGiftContainer.removeAllViews();
                dynamicGiftContainer.addView(view);
            }
            view.setVisibility(View.INVISIBLE);
            currentAnimation.start();
        }
    }


    private boolean isHalloweenGift(CustomMessageInfo customMessageInfo) {
        String giftId = customMessageInfo.getUserId();
        if (null != giftList) {
            Iterator<GiftItemInfo> iterator = giftList.iterator();
            while (iterator.hasNext()) {
                GiftItemInfo next = iterator.next();
                if (giftId.equals(String.valueOf(next.getId())) && "helloween_15".equals(next.getImage())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAnimationIdle() {
        return giftAnimating;
    }

    private void removeGiftNoticeCallback() {
        if (null != giftNoticeView) {
            if (null != giftNoticeRunnable) {
                giftNoticeView.removeCallbacks(giftNoticeRunnable);
            }
        }
    }

    /**
     * Positions and shows the notice strip for a gift message. It returns early for null input or
     * a destroyed activity; below API 17 the destroyed flag stands in for isDestroyed.
     */
    private void sendLocalGiftNotice(CustomMessageInfo customMessageInfo) {
        if (null == customMessageInfo) {
            return;
        }
        boolean activityDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : destroyed;
        if (activityDestroyed) {
            return;
        }
        // Gifts that GiftUtil.is3021Gift accepts show their notice at the screen centre; the
        // others show it under the anchor avatar row.
        boolean special3021 = GiftUtil.is3021Gift(customMessageInfo.getUserId());
        if (special3021) {
            if (null == centerPoint) {
                centerPoint = GiftUtil.getCenterPoint(this);
            }
            noticePoint = centerPoint;
        } else {
            if (null == avatarPoint) {
                try {
                    View v = findViewById(R.id.anchoravatarandonlineusers);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    int[] containerLocation = new int[2];
                    dynamicGiftContainer.getLocationInWindow(containerLocation);
                    int x = location[0];
                    // The y value is relative to the gift container. Example: avatar row top at
                    // window y 200 with height 100 and container top at 50 gives 150 + 100 = 250
                    // px of top margin.
                    int y = (location[1] - containerLocation[1]) + v.getHeight();
                    avatarPoint = new Point(x, y);
                    Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 0");
                } catch (Exception e) {
                    Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    // Fallback when the avatar row cannot be measured: 150 dp from the top and 12
                    // px from the left.
                    avatarPoint = new Point();

                    avatarPoint.y = DensityUtil2.dp2px(this, 150.0F);
                    avatarPoint.x = 12;
                }
            }

            noticePoint = avatarPoint;
        }

        if (null == giftNoticeView) {
            Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 3");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = noticePoint.y;
            giftNoticeView = new GiftNoticeView(this);
            dynamicGiftContainer.addView(giftNoticeView, params);
        } else {
            if (null == giftNoticeView.getParent()) {
                Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 4");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = noticePoint.y;
                giftNoticeView.setVisibility(View.INVISIBLE);
                dynamicGiftContainer.addView(giftNoticeView, params);
            } else {
                Log.d("PullAgoraStreamActivity", "sendLocalGiftNotice: 5");
                giftNoticeView.setVisibility(View.INVISIBLE);
            }
        }
        if (giftNoticeView.getPortraitClickListener() == null) {
            giftNoticeView.setPortraitClickListener(new GiftNoticeView.PortraitClickListener() {
                @Override
                public void onClick(View v, CustomMessageInfo senderInfo) {
                    showUserProfile(senderInfo.getSenderAccount());
                }
            });
        }

        if (null == giftNoticeRunnable) {
            giftNoticeRunnable = new GiftNoticeRunnable();
        }
        giftNoticeRunnable.setMessage(customMessageInfo);
        giftNoticeView.removeCallbacks(giftNoticeRunnable);

        giftNoticeView.postDelayed(giftNoticeRunnable, 32);
    }

    private void hideGiftNotice() {
        if (null != giftNoticeView) {
            giftNoticeView.setVisibility(View.GONE);
        }
    }

    private void showGiftNoticeAgain() {
        sendLocalGiftNotice(pendingCustomMessage);
    }

    /**
     * Shows the stored message in the notice view and starts the shared fade animator. It runs on
     * the UI thread because View.postDelayed queues it there.
     */
    public class GiftNoticeRunnable implements Runnable {
        private CustomMessageInfo message;

        public void setMessage(CustomMessageInfo customMessageInfo) {
            message = customMessageInfo;
        }

        @Override
        public void run() {
            giftNoticeView.setVisibility(View.VISIBLE);
            String giftMessage = findGiftMessage(message);
            giftNoticeView.showNotice(message, giftMessage);
            setupGiftNoticeAnimation(giftNoticeView);
            giftAnimatorSet.start();
        }
    }

    /**
     * Uses the dictionary gift's own text, or "sent a gift!" when the id is missing or the list
     * has not loaded.
     */
    private String findGiftMessage(CustomMessageInfo customMessageInfo) {
        if (null != giftList) {
            Iterator<GiftItemInfo> iterator = giftList.iterator();
            while (iterator.hasNext()) {
                GiftItemInfo next = iterator.next();
                if (customMessageInfo.getUserId().equals(String.valueOf(next.getId()))) {
                    return next.getMessage();
                }
            }
        }
        return "sent a gift!";
    }

    //礼物提示条的淡入淡出动画
    private void setupGiftNoticeAnimation(View view) {
        // Built once, for the first view passed in. fadeOut waits for both the 8300 ms delay and
        // the 300 ms fade-in, which both start with the set, so the strip fades in from half alpha
        // and fades out from about 8.3 to 8.6 seconds.
        if (null == giftAnimatorSet) {
            fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1);
            fadeInAnimator.setDuration(300);
            fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            fadeOutAnimator.setDuration(300);
            AnimatorSet bouncer = new AnimatorSet();
            bouncer.play(fadeOutAnimator).after(8300).after(fadeInAnimator);
            giftAnimatorSet = bouncer;
        }
    }

    private void cancelGiftAnimation() {
        if (null != giftAnimatorSet) {
            giftAnimatorSet.cancel();
        }
    }

    private boolean hasPendingTips() {
        return !tipQueue.isEmpty();
    }

    private void showNextTip() {
        String tip = tipQueue.poll();
        if (null != tip) {
            showTipInternal(tip, uiHandler, false, false);
        }
    }

    /**
     * showNextTip passes false for both flags, so a tip taken from the queue is not queued again.
     * With front or push set, the tip is also kept in the queue.
     */
    private void showTipInternal(String tip, Handler handler, boolean front, boolean push) {
        tipShowing = true;
        if (front) {
            tipQueue.offerFirst(tip);
        } else if (push) {
            tipQueue.offer(tip);
        }
        super.showTips(tip, handler);
    }

    @Override
    public void showTips(String tip, Handler handler) {
        tipQueue.offerFirst(tip);
        if (!tipShowing) {
            showNextTip();
        }
    }

    //进入直播间聊天室  必要时先登录IM或获取imroomid
    private void ensureImRoom() {
        if (!destroyed) {
            String account = PrefsUtil.getString(getApplicationContext(), "im_account");
            String token = PrefsUtil.getString(getApplicationContext(), "im_token");
            if (!App.isImLoggedIn && (TextUtils.isEmpty(account) || TextUtils.isEmpty(token))) {
                ServiceNavigator.startUpdateImToken(getApplication());
            } else if (!TextUtils.isEmpty(imRoomId) && !"0".equals(imRoomId)) {
                if (null != pullStreamFragment) {
                    pullStreamFragment.joinChatRoom(imRoomId, roomId);
                }
            } else {
                startGetImRoomId(roomId);
            }
        }
    }

    /**
     * Reacts to connectivity changes while the activity lives. Losing the network opens the
     * network dialog screen, and regaining it restarts the stream through onWifiRestored.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (!NetworkState.isNetworkAvailable(getApplication())) {
                    ToastUtil.show(getApplication(), "网络不可用了");
                    checkNetwork(PullAgoraStreamActivity.this);
                } else {
                    ToastUtil.show(getApplication(), "网络可用了");
                    dismissNetworkDialog();
                    onWifiRestored();
                }
            }
        }
    }

    /**
     * Only the actions added here reach ActionReceiver. Each one has a matching branch there.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        //用户等级提升广播
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
        //设置房间信息广播
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        //获取imroomid
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        //送礼成功
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
        //用户消费
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");

        //礼物字典更新
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
        actionReceiver = new ActionReceiver();
        registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Runs on the main thread, so it can touch fragments and the balance directly. Each branch
     * checks its action name, and the presence branch also checks the session id.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                String response_data = intent.getStringExtra("setRoomOnlie_response_data");
                boolean response_result = intent.getBooleanExtra("setRoomOnlie_response_result", false);
                String setRoomOnlie_response_SESSION_ID = intent.getStringExtra("setRoomOnlie_response_SESSION_ID");
                // Responses for another activity instance carry a different session id and are
                // ignored.
                if (TextUtils.equals(setRoomOnlie_response_SESSION_ID, sessionId)) {
                    if (response_result && response_data != null) {
                        roomOnlineFirst = false;
                        handleStreamData(action, response_data);
                        LogUtil.d("PullAgoraStreamActivity", "onReceive: startServiceSetRoomOnline success");
                    } else {
                        LogUtil.d("PullAgoraStreamActivity", "onReceive: startServiceSetRoomOnline failure");
                        // A failed report is retried at once only until the first success and only
                        // when the last request was type 1. Exit reports (type 2) and reports
                        // after the first success are not retried.
                        if (roomOnlineFirst && roomOnlineType == 1) {
                            startSetRoomOnline(roomId, 1, 0);
                        }
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                LikeReportResponseDatainfo like = (LikeReportResponseDatainfo) intent.getSerializableExtra("like");
                LogUtil.i("debug_log", "PullAgoraStreamActivity" + "PullStreamDataReceiver:onReceive: setLike = ");
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                GetIMRoomInfo getIMRoomInfo = (GetIMRoomInfo) intent.getSerializableExtra("get_imroomid");

                if (getIMRoomInfo != null) {
                    imRoomId = getIMRoomInfo.getIMRoomId();
                }
                // If the response carried no usable id, ensureImRoom asks the service again.
                ensureImRoom();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS".equals(action)) {
                MysendGiftinfos mysendGiftinfos = (MysendGiftinfos) intent.getSerializableExtra("send_gift_success");
                if (mysendGiftinfos != null) {
                    // Zero gifts sent: the server's error message, when one is present, is shown
                    // as a tip. Otherwise the effects and the balance are updated.
                    if (mysendGiftinfos.getSuccess_cnt() == 0) {
                        if (mysendGiftinfos.getError_cnt() > 0 && mysendGiftinfos.getGiftError() != null
                                && mysendGiftinfos.getGiftError().getMsg() != null) {
                            showTips(mysendGiftinfos.getGiftError().getMsg(), uiHandler);
                        }
                    } else { //发送成功  更新星球币显示
                        pullStreamFragment.handleGiftInfos(mysendGiftinfos);
                        myCoin = mysendGiftinfos.getMy_coin();
                        giftFragment.setStarCoin(mysendGiftinfos.getMy_coin());
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {
                //星球币余额更新
                String response = intent.getStringExtra("cosume");
                CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(response);
                if (codeResponseDataInfo != null && codeResponseDataInfo.getCode() == 200) {
                    String data = codeResponseDataInfo.getData();
                    // Any JSON problem is caught and logged, and the balance stays as it was.
                    try {
                        long coin = new JSONObject(data).optLong("coin");
                        myCoin = coin;
                        if (coin < LevelRange.MIN_BARRAGE_COINS) {
                            pullStreamFragment.showLowBalance();
                            showRechargeDialog(1);
                        } else {
                            pullStreamFragment.hideLowBalance();
                            giftFragment.setStarCoin(coin);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                ensureImRoom();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP".equals(action)) {
                //用户等级提升   更新UI显示
                int user_level_up = intent.getIntExtra("user_level_up", 0);
                int userLevelType = intent.getIntExtra("user_level_type", -1);
                // Only a non-zero level of type 2 is shown. Earlier queued notices are dropped so
                // that only the latest level is shown.
                if (user_level_up != 0 && userLevelType == 2) {
                    uiHandler.removeMessages(1235);
                    Message message = new Message();
                    message.what = 1235;
                    message.obj = user_level_up;
                    message.setData(intent.getExtras());

                    if (pendingGifts != null && pendingGifts.size() > 0) {
                        uiHandler.sendMessageDelayed(message, 3000);
                    } else {
                        uiHandler.sendMessage(message);
                    }
                }
            } else if ("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT".equals(action)) {
                LogUtil.d("debug_log", "Push Update gift onReceive: ");
                try {
                    if (null != giftDictHandler) {
                        giftDictHandler.loadGifts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void startGetImRoomId(String roomId) {
        Intent intent = new Intent(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_imroomid");
        intent.putExtra("rid", roomId);
        startService(intent);
    }


    /**
     * After onDestroy sets roomOnlineType to -2, later calls still send their request but no
     * longer change the stored type.
     */
    private void startSetRoomOnline(String rid, int type, long time) {
        if (roomOnlineType != -2) {
            roomOnlineType = type;
        }

        startServiceSetRoomOnline(rid, type, time);
    }


    private void startServiceSetRoomOnline(String rid, int type, long time) {
        LogUtil.i("PullAgoraStreamActivity", "setRoomOnline---startServiceSetRoomOnline");
        Intent intent = new Intent(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_set_room_online");
        intent.putExtra("rid", rid);
        intent.putExtra("type", type);
        intent.putExtra("time", time);
        // Echoed back in the response broadcast, where ActionReceiver compares it with sessionId.
        intent.putExtra("setRoomOnlie_response_SESSION_ID", sessionId);
        startService(intent);
    }


    /**
     * seconds comes from the server's update interval and must be positive, because
     * scheduleAtFixedRate rejects a period of zero or less. The first report fires at once, and
     * any earlier timer is shut down first, so only one timer runs.
     */
    private void scheduleRoomOnlineReport(int seconds) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("PullAgoraStreamActivity", "setRoomOnline---regularlySetRoomOnlineReport");
                // When the activity is gone, the task stops its own timer instead of reporting.
                if (destroyed) {
                    if (roomOnlineExecutor != null) {
                        roomOnlineExecutor.shutdownNow();
                        roomOnlineExecutor = null;
                    }
                    return;
                }
                startSetRoomOnline(roomId, 1, 0);//房间信息 上报
            }
        };
        if (roomOnlineExecutor != null) {
            roomOnlineExecutor.shutdownNow();
            roomOnlineExecutor = null;
        }
        roomOnlineExecutor = Executors.newSingleThreadScheduledExecutor();
        roomOnlineExecutor.scheduleAtFixedRate(r, 0, seconds, TimeUnit.SECONDS);
        // From now on handleStreamData no longer restarts the timer on later successful responses.
        shouldReport = false;
    }


    /**
     * interval is in milliseconds, and zero or less falls back to 60 000. Each run sends
     * everything queued since the last run as one encoded list.
     */
    private void scheduleGiftReport(int interval) {
        Runnable scheduledGiftReport = new Runnable() {
            @Override
            public void run() {
                LogUtil.i("PullAgoraStreamActivity", "regularlysendGiftReport");
                if (pendingGifts == null || pendingGifts.size() <= 0) return;
                ArrayList<GiftItemInfo> gifts = new ArrayList<>();
                // Copying and clearing under the lock means a tap made during the copy goes into
                // the next batch and is not lost.
                synchronized (pendingGifts) {
                    gifts.addAll(pendingGifts);
                    pendingGifts.clear();
                }
                String giftInfoArray = GiftListEncoder.encode(gifts);
                sendGift(giftInfoArray, "");
            }
        };

        if (interval <= 0) {
            interval = 60 * 1000;
        }
        giftReportExecutor = Executors.newSingleThreadScheduledExecutor();
        giftReportExecutor.scheduleAtFixedRate(scheduledGiftReport, 0, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * OkHttp calls back on its own thread, so the result is sent as a SEND_GIFT_SUCCESS broadcast
     * and handled on the main thread. Gifts in a failed request are not put back in the queue.
     */
    private void sendGift(String gifts, String platform) {
        NetRequestManager.sendGift(getApplicationContext(), anchorId, gifts, platform, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("PullAgoraStreamActivity", "sent gift fail :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.i("PullAgoraStreamActivity", "sent gift success :" + body);
                if (!TextUtils.isEmpty(body)) {
                    CodeResponseDataInfo info = CodeResponseDataParser.parseCodeResponseData(body);
                    if (info != null && info.isState()) {
                        String data = info.getData();
                        if (!TextUtils.isEmpty(data)) {
                            MysendGiftinfos giftinfos = MysendGiftinfosParser.parseMysendGiftinfos(data);
                            Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
                            intent.putExtra("send_gift_success", giftinfos);
                            PullAgoraStreamActivity.this.sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }


    private void onPullUrlChanged(String url) {
    }


    @Override
    public void onBackPressed() {
        // A back press first closes the viewer panel, then ends the freshman flow, then the chat
        // input; it stops if the mini card is visible, then closes the gift panel or lets the
        // fragment handle it, and only then leaves.
        if (viewerGiftFragment != null && viewerGiftFragment.isShown()) {
            viewerGiftFragment.hide(viewerGiftContainer);
        } else if (freshmanGiftBlocking) {
            GiftManager.getInstance().notifyComboUpdated(-1);
        } else if (pullStreamFragment == null || !pullStreamFragment.hideChatInput()) {
            if (miniInfoLayout != null && miniInfoLayout.getVisibility() == View.VISIBLE) return;
            if (null != giftFragment) {
                if (giftFragment.isShowing()) {
                    pullStreamFragment.hideGiftPanel();
                    return;
                }
                if (pullStreamFragment.handleBackPressed()) {
                    return;
                }
            }
            LogUtil.d("PullAgoraStreamActivity", "onBackPressed");
            // A viewer who holds a guest seat must confirm first. A stream the anchor ended skips
            // the confirm. App.getCurrentUid() must be a decimal int.
            if ((App.currentUser != null && !anchorId.equals(App.getCurrentUid())) && mUidsList.containsKey(Integer.parseInt(App.getCurrentUid())) && !endedByAnchor) {
                String ok = getString(R.string.ok);
                DialogUtil.showTwoButtonDialog(this, null,
                        "Are you sure you want to end your guest session?", ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelLinkMic(); //取消连麦
                                setResult(RESULT_OK);
                                finishAndExit(true);
                            }
                        }, "Cancel", null);
            } else {
                setResult(RESULT_OK);
                finishAndExit(true);
            }
        }
    }

    @Override
    public void endStreamInProfile() {
        super.endStreamInProfile();

        // A user holding a guest seat is sent back to the stream with END_LIVE_LIANMAI; anyone
        // else leaves the room. userId must be a decimal int.
        if (mUidsList.containsKey(Integer.parseInt(userId))) {
            EventBus.getInstance().post("event_push_stream_live", Integer.valueOf(END_LIVE_LIANMAI));
        } else {
            setResult(RESULT_OK);
            finishAndExit(true);
        }
    }

    /**
     * Gives up the guest seat on the server. Both the success and the failure results are ignored.
     */
    private void cancelLinkMic() {
        if (App.currentUser != null) {
            ObvoLioApi.ApiFactory.getInstance().linkMicCancel("linkMicCancel", String.valueOf(anchorId), App.currentUser.getUid(), 2)
                    .compose(ResponseCheckTransformer.create())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(PullAgoraStreamActivity.this) {
                        @Override
                        public void onNext(Object o) {
                            handleGuestResponse((GuestResponse) o);
                        }

                        @Override
                        protected void onFail(Throwable e, String message) {
                        }

                        public void handleGuestResponse(GuestResponse response) {
                        }
                    });
        }
    }

    public void leaveChannel() {
        LogUtil.d("PullAgoraStreamActivity", "这个activity已经onDestroy");
        doLeaveChannel();
    }

    @Override
    public void requestStream(int broadType) {
        if (null == streamService) {
            streamService = new StreamController(App.getInstance(), uiHandler);
        }
        streamService.requestStreamInfo(roomId, broadType);
    }

    //显示引导界面
    private void toggleViewerPanel() {
        if (guideVisible) {
            pullStreamFragment.showGestureGuide();
            guideVisible = !guideVisible;
        }
    }


    /*免费送礼相关*/
    private boolean hasFreshmanGift() {
        return hasFreshmanGift;
    }

    private void setHasFreshmanGift(boolean hasFreshmanGift) {
        this.hasFreshmanGift = hasFreshmanGift;
    }


    /**
     * 免费礼物是否已经送过
     */
    private boolean hasSentFreshmanGift() {
        return sentFreshmanGift;
    }

    /**
     * Returns true only when all readiness flags are set and the freshman gift is unused. Called
     * from the watch, gift-list and first-frame paths, whichever runs last sees every flag set;
     * without a freshman gift that call ends the flow and shows the gesture guide.
     */
    private boolean shouldShowFreshmanTip() {
        if (hasFreshmanGift() && firstVideoDecoded && giftsAvailable && !hasSentFreshmanGift()) return true;

        if (firstVideoDecoded && watchSucceeded && giftListReady) {
            onGiftFlowAborted();
        }
        return false;
    }


    private void showFreshmanGift() {
        if (sentFreshmanGift) return;
        // Marked as sent before the lookup, so another check can never offer it twice.
        sentFreshmanGift = true;
        freshmanGiftActive = true;
        freshmanGiftBlocking = true;
        // The type-98 entry in the gift list is the freshman gift. Without one the flow is dropped
        // at once and all GiftManager listeners are cleared.
        GiftItemInfo freeGiftInfo = findFreeGiftInfo();
        if (freeGiftInfo != null) {
            GiftManager.getInstance().setGift(freeGiftInfo);
            GiftManager.getInstance().notifyComboEnded(2);
        } else {
            freshmanGiftActive = false;
            freshmanGiftBlocking = false;
            GiftManager.getInstance().clearListeners();
            onGiftFlowAborted();
        }
    }

    /**
     * 礼物相关流程结束
     */
    private void onGiftFlowFinished() {
        toggleViewerPanel();
    }


    private void onGiftFlowAborted() {
        toggleViewerPanel();
    }


    private GiftItemInfo findFreeGiftInfo() {
        if (null != giftList) {
            Iterator<GiftItemInfo> iterator = giftList.iterator();
            while (iterator.hasNext()) {
                GiftItemInfo next = iterator.next();
                if (next.getType() == 98) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Trigger 3 ends the freshman flow normally, and trigger -1, which onBackPressed sends while
     * the flow blocks, aborts it. Either way the listener removes itself and the gesture guide may
     * appear.
     */
    private void registerGiftCallback() {
        if (null == giftListener) {
            giftListener = new NoOpGiftListener() {
                @Override
                public void onComboUpdated(int trigger) {
                    super.onComboUpdated(trigger);
                    if (trigger == 3) {
                        freshmanGiftActive = false;
                        freshmanGiftBlocking = false;
                        GiftManager.getInstance().setGift((GiftItemInfo) null);
                        GiftManager.getInstance().removeListener(this);
                        onGiftFlowFinished();
                    } else if (trigger == -1) {
                        freshmanGiftActive = false;
                        freshmanGiftBlocking = false;
                        GiftManager.getInstance().removeListener(this);
                        onGiftFlowAborted();
                    }
                }
            };
        }
        GiftManager.getInstance().addListener(giftListener);
    }

    private void unregisterGiftCallback() {
        GiftManager.getInstance().removeListener(giftListener);
    }


    public void onWifiRestored() {
        LogUtil.i("PullAgoraStreamActivity", "wifi连接成功");
        testTv.setText("网络恢复重新拉流");
        onPullUrlChanged(pullUrl);
    }


    /**
     * Every control is ignored while the overlay is hidden. Several cases also change
     * viewingAnchor or sendBackgroundMessage before opening their target.
     */
    @Override
    public void onAction(View view) {
        if (!fullScreen) {
            return;
        } else {
            switch (view.getId()) {
                case R.id.share:
                    requestStoragePermission();
                    break;
                case R.id.anchor_level_percent_view: //lid跳转
                    openRecords();
                    sendBackgroundMessage = false;
                    break;
                case R.id.viewer_and_gift_root:
                    ToastUtil.show(this, "show viewer and gift");
                    viewerGiftFragment.show(viewerGiftContainer);
                    break;
                case R.id.follow:// 主播关注
                    if (TeamNameResolver.canClick()) {
                        // The tag holds the current follow state; onFollowChanged acts only when
                        // it is false.
                        boolean follow = (Boolean) view.getTag();
                        viewingAnchor = true;
                        onFollowChanged(follow, anchorId);
                    }
                    break;
                case R.id.gift://礼物图标
                    giftFragment.showGiftList();
                    pullStreamFragment.openGiftPanel();
                    // Room info is fetched here and once more through message 5002, so the gift
                    // panel opens with a fresh balance.
                    userInfoController.fetchRoomInfo();
                    uiHandler.sendEmptyMessage(5002);
                    break;
                case R.id.fragment_mini_info_card_report_layout_report://举报主播
                    if (relationHandler == null) {
                        relationHandler = new RelationHandler(getApplication(), uiHandler);
                    }
                    String uid = (String) view.getTag();
                    relationHandler.report(uid, "", "");
                    break;
                case R.id.anchoravatarandonlineusers://主播头像区域
                    RoomOnlineMember roomOnlineMember = new RoomOnlineMember();
                    roomOnlineMember.setUid(anchorId);
                    showUserProfile(roomOnlineMember.getUid());
                    break;
                case R.id.stop://点击退出
                    onBackPressed();
                    break;
                case R.id.continuousgiftsview_1:
                case R.id.continuousgiftsview_2:
                    if (view instanceof ContinuousGiftsView) {
                        CustomMessageInfo customMessageInfo = ((ContinuousGiftsView) view).getCustomMessageInfo();
                        if (null != customMessageInfo) {
                            showUserProfile(customMessageInfo.getSenderAccount());
                        }
                    }
                    break;
                case R.id.pull_stream_messageeditview://输入框
                    if (userInfoController == null) {
                        userInfoController = new UserInfoController(App.getInstance(), uiHandler);
                    }
                    userInfoController.fetchCount(anchorId);
                    break;
                case R.id.fragment_gift_zhanwei:
                    pullStreamFragment.hideGiftPanel();
                    break;
                case R.id.btn_gift_send://礼物发送按钮
                    onSendGiftClicked(view.getTag());
                    break;
                case R.id.tv_user_joined_message: //加入房间消息 点击打开迷你资料卡
                    showUserProfile((String) view.getTag());
                    break;
                default:
                    break;
            }
        }
    }

    //余额不足时提示充值，否则加入待上报礼物
    private void onSendGiftClicked(Object tag) {
        if (tag != null && tag instanceof GiftItemInfo) {
            GiftItemInfo info = (GiftItemInfo) tag;
            if (info.getPrice() > giftFragment.getStarCoin()) {
                showRechargeDialog(0);
            } else {
                synchronized (pendingGifts) {
                    pendingGifts.add(info);
                }
                LogUtil.d("debug_log", "PullAgoraStreamActivity -->  发送礼物");
                // Gift id 1001 does not count toward the rating-prompt rule.
                if (!hasSentGift && info.getId() != 1001) {
                    LogUtil.d("debug_log", "PullAgoraStreamActivity -->  发送礼物  + id = " + info.getId());
                    hasSentGift = true;
                    PrefsUtil.put(this, "had_send_gift", true);
                }
            }
        }
    }

    public void openRecords() {
        RecordsActivity.start(this, anchorId, true, 3);
    }

    /**
     * An empty click listener consumes taps, so touches on the pause cover do not reach the views
     * beneath it.
     */
    private void disableClickThrough(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * featuredItem must be set, which parseIntentExtras guarantees before the layout exists. The
     * blur radius is 20, and password only controls the text line.
     */
    @Override
    public void showCoverImage(boolean password) {
        pausedLayout.setVisibility(View.VISIBLE);
        if (password) {
            anchorAvatarText.setVisibility(View.VISIBLE);
        } else {
            anchorAvatarText.setVisibility(View.GONE);
        }
        Glide.with(getApplication()).load(featuredItem.getUserimg())
                .placeholder(R.drawable.status_bar_small_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new BlurTransformation(this, 20))
                .dontAnimate()
                .into(anchorAvatarIcon);
    }

    @Override
    public void hideCover() {
        if (null != pausedLayout) {
            pausedLayout.setVisibility(View.GONE);
        }
    }

    //退出页面 前后的相关统计与操作
    public void finishAndExit(boolean userEnable) {
        if (null != pullStreamFragment) {
            pullStreamFragment.onExit();
        }
        leaveChannel();

        finish();

        if (!userEnable) { //非主动退出
            openNormalEndPage();
        }
        if (userEnable) { //主动退出
            int watchTime = watchSeconds();
            if (watchTime > 10 * 60 || hasSentGift) {
                //送过礼物或观看时间超过10分钟
                PrefsUtil.put(this, "trigger_pop_rating_dialog", true);
                LogUtil.d("debug_log", "   EndStreamActivity -->3 满足弹窗  hasSendGift = " + hasSentGift + "  watchTime= " + watchTime);
            }
        }
    }

    //主播停止直播 结束页面显示

    @Override
    public void onStreamEnd(boolean normal, StreamInfoBean streamInfo) {
        if (null != pullStreamFragment) {
            pullStreamFragment.onExit();
        }

        leaveChannel();
        if (!normal) {
            showEndScreen(StreamEndInfo.of(streamInfo));
        }
        endedByAnchor = true;
    }


    //显示充值对话框  不同提示
    private void showRechargeDialog(int type) {//0：送礼余额不足 1：弹幕余额不足
        getResources().getString(R.string.recharge);
        String msg = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        switch (type) {
            case 0:
                msg = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
                break;
            case 1:
                msg = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
                break;
            default:
                break;
        }
        String leftStr = getResources().getString(R.string.common_button_cancel);
        String rightStr = getResources().getString(R.string.recharge);
        if (rechargeDialog == null) {
            rechargeDialog = new TwoButtonDialog(this, msg, leftStr, rightStr,
                    new TwoButtonDialog.ButtonClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                                rechargeDialog.dismiss();
                            }
                        }

                        @Override
                        public void onRightClick(View v) {
                            Intent intent = new Intent(PullAgoraStreamActivity.this, RechargeStarCoinActivity.class);
                            PullAgoraStreamActivity.this.startActivity(intent);
                            rechargeDialog.dismiss();
                        }
                    });
        } else {
            rechargeDialog.setMessage(msg);
            rechargeDialog.setLeftText(leftStr);
            rechargeDialog.setRightText(rightStr);
        }

        rechargeDialog.show();
    }

    private TwoButtonDialog rechargeDialog;


    //更新关注状态
    public void updateFollowState(boolean follow) {

        if (viewingAnchor) {
            following = follow;
            if (null != pullStreamFragment) {
                pullStreamFragment.setFollowState(follow);
            }
        }
    }

    @Override
    public void onFollowChanged(boolean v, String uid) {
        if (!v) {
            RelationshipUtil.follow2(uid, new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse data) {
                    if (viewingAnchor) {
                        pullStreamFragment.followStreamer();
                    }
                    showTips(getString(R.string.following_anchor), uiHandler);
                    updateFollowState(true);
                    if (miniCardFragment != null) {
                        miniCardFragment.setFollowIcon(true);
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }
    }


    @Override
    public void showUserProfile(String uid) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTapTime < 300) {
            return;
        }
        lastTapTime = currentTimeMillis;
        if (null == userInfoController) {
            userInfoController = new UserInfoController(getApplication(), uiHandler);
        }

        if (anchorId.equals(uid)) {
            viewingAnchor = true;
        } else {
            viewingAnchor = false;
        }
        userInfoController.fetchUserInfo(uid, 1);
        userInfoController.fetchStatus(uid);
    }


    @Override
    public void hideMiniInfo(boolean vonVisible) {
        miniInfoLayout.setVisibility(View.GONE);
    }

    /**
     * 显示用户迷你信息卡
     */
    private void showMiniProfile(UserInfoBean userInfo, String uid, int type) {
        Bundle args = miniCardFragment.getArguments();
        if (null == args) {
            args = new Bundle();
            miniCardFragment.setArguments(args);
        }
        args.putSerializable("userinfo", userInfo);
        args.putString("uid", uid);
        args.putInt("type", type);

        if (!miniCardFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(miniCardFragment,
                            MiniCardDialogFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }

    }


    @Override
    protected void showLianMaiMiniCard(UserInfoBean userInfo, String uid, int type) {
        if (!destroyed) {
            showMiniProfile(userInfo, uid, type);
        }
    }


    //直接跳转到正常结束页面

    private void openNormalEndPage() {
        Intent intent = new Intent(this, PullStreamNormalEndActivity.class);
        intent.putExtra("end_pull_anchor_uid", anchorId);
        startActivity(intent);
    }

    /**
     * A null summary still opens the end screen, showing only the anchor's identity. The mini card
     * is removed so it does not stay over the end screen.
     */
    private void showEndScreen(StreamEndInfo bundle) {
        if (null != bundle) {
            bundle.setUid(anchorId);
            bundle.setName(anchorName);
            bundle.setAvatar(anchorAvatar);
            bundle.setIsReal(isReal);
            EndStreamFragment.start(this, bundle, false, following);
        } else {
            StreamEndInfo endInfo = new StreamEndInfo();
            endInfo.setUid(anchorId);
            endInfo.setName(anchorName);
            endInfo.setAvatar(anchorAvatar);
            endInfo.setIsReal(isReal);
            EndStreamFragment.start(this, endInfo, false, following);
        }
        if (null != miniCardFragment) {
            getSupportFragmentManager().beginTransaction().remove(miniCardFragment).commitAllowingStateLoss();
        }
    }


    /***************************share service code********************************/
    @Override
    public void showShareError(Throwable throwable) {
        ToastUtil.show(this, "share error");
    }

    @Override
    public void showShareResult(int platform) {
        reportShare(platform);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    // FriendSearchView's list side: the viewer screen shows no search results, so these do nothing.
    @Override
    public void showResult(boolean type, String message) {
    }

    @Override
    public void showStreamResult(boolean on, StreamInfoBean data) {
    }

    @Override
    public void setRefreshing(boolean on) {
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void setLoading(boolean on) {
    }

    @Override
    public void addItem(CustomMessageInfo info) {
    }

    @Override
    public void setTotalCount(int count) {
    }

    @Override
    public void clearList() {
    }

    private void dismissNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    /**
     * Opens the network dialog screen only while the activity is alive and the network is still
     * down.
     */
    private void checkNetwork(Context context) {
        if (!destroyed && !NetworkState.isNetworkAvailable(this)) {
            NetworkDialogActivity.start(this);
        }
    }

    //账号失效  停止上报并提示重新登录
    private void showReloginDialog(Context context) {
        if (roomOnlineExecutor != null) {
            roomOnlineExecutor.shutdownNow();
        }
        startSetRoomOnline(roomId, 2, (System.currentTimeMillis() - enterTime) / 1000);
        SessionReset.clearSession(this);
        if (reloginDialog == null) {
            String message = getString(R.string.relogin);
            String exitText = getString(R.string.exit);
            String sureText = getResources().getString(R.string.sure);
            reloginDialog = new ConfirmDialog(context, "", message, exitText, sureText);
            reloginDialog.setCancelable(false);
            reloginDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.customdialog_2_button_1:
                            reloginDialog.dismiss();
                            SessionReset.clearSessionOnly(PullAgoraStreamActivity.this);
                            break;
                        case R.id.customdialog_2_button_2:
                            reloginDialog.dismiss();
                            SessionReset.restartToSplash(PullAgoraStreamActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        reloginDialog.setTitleVisibility(View.GONE);
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    //处理房间信息上报的返回结果
    private void handleStreamData(String action, String data) {
        CodeResponseDataInfo info = CodeResponseDataParser.parseCodeResponseData(data);
        if (info != null) {
            switch (info.getCode()) {
                case 200: {
                    RoomOnlineInfo roomOnlineInfo = RoomOnlineParser.parse(info.getData());
                    if (shouldReport) {
                        LogUtil.i("debug_log", "PullStreamDataReceiver:onReceive: action = " + action + " updateTime = " + roomOnlineInfo.getUpdateInterval());
                        scheduleRoomOnlineReport(roomOnlineInfo.getUpdateInterval());
                    }
                    if (pullStreamFragment != null) {
                        pullStreamFragment.setBaseLikeCount(roomOnlineInfo.getLikeCount());
                        pullStreamFragment.showWatcherGuest(anchorName, anchorAvatar, roomOnlineInfo.getOnlineNum());
                        pullStreamFragment.setAuthorizedVisibility(isReal);
                        pullStreamFragment.updateRoomStatus(roomOnlineInfo.getRoomStatus());
                    }
                    break;
                }
                case 309:
                    if (roomOnlineExecutor != null) {
                        roomOnlineExecutor.shutdownNow();
                        roomOnlineExecutor = null;
                    }
                    SessionReset.clearSession(App.getInstance());
                    showReloginDialog(this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScreenShotClicked(String screenshot) {
        super.onScreenShotClicked(screenshot);
        this.screenshotPath = screenshot;
        // The screenshot path is kept so onShareWaySelected can share the image instead of the
        // anchor's card.
        shareDialog = new ShareWayDialog(this, 124, true, this);
        shareDialog.show();
    }

    @Override
    public void onShareWaySelected(int platform, boolean fromScreenshot) {
        UserInfoBean userInfo = new UserInfoBean();
        if (fromScreenshot) {
            userInfo.setUserimg(screenshotPath);
        } else {
            userInfo.setUid(anchorId);
            userInfo.setName(anchorName);
            userInfo.setUserimg(anchorAvatar);
        }
        // A null featured item gives a null title to the share presenter.
        String streamTitle = featuredItem == null ? null : featuredItem.getBroadcast();
        sharePresenter.share(this, userInfo, streamTitle, platform, fromScreenshot);
    }

    /**
     * Request code 1203 ties the permission answer in onRequestPermissionsResult back to the
     * share.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1203);
        } else {
            shareScreenshot();
        }
    }

    private void shareScreenshot() {
        // Reuses a dialog created earlier, including one opened from a screenshot.
        // setHideExtras(false) is applied on every show.
        if (shareDialog == null) {
            UserInfoBean userInfo = new UserInfoBean();
            userInfo.setUid(anchorId);
            userInfo.setName(anchorName);
            userInfo.setUserimg(anchorAvatar);
            shareDialog = new ShareWayDialog(this, 124, this);
        }
        shareDialog.setHideExtras(false);
        shareDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1203) {
            if (grantResults != null && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareScreenshot();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share presenter sees every result first. Then the fragment may handle it, and result
        // code 10 also shows the report-success tip.
        String streamTitle = featuredItem == null ? null : featuredItem.getBroadcast();
        sharePresenter.onShareActivityResult(anchorId, anchorName, anchorAvatar, streamTitle, isReal == 1, requestCode,
                resultCode, data);

        if (pullStreamFragment != null && !pullStreamFragment.onActivityResultHandled(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == 10) {
            LogUtil.d("debug_log", "PullAgoraStreamActivity--> 举报成功");
            showTips(getString(R.string.report_successful), uiHandler);
        }
    }


    /**
     * Checks whether a share earns a free gift. The answer arrives on an OkHttp thread, so the UI
     * work is posted to uiHandler as 512 or -512.
     */
    private void reportShare(int platform) {
        sharePlatform = platform;
        if (App.currentUser != null) {
            NetRequestManager.checkFreeGift(this, anchorId, platform, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    LogUtil.d("debug_log", "PullAgoraStreamActivity-->判断免费礼物  返回结果=" + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        boolean state = jsonObject.optBoolean("state");
                        if (state) {
                            LogUtil.d("debug_log", "PullAgoraStreamActivity" + "sent gift" + "-->发送免费礼物");
                            uiHandler.obtainMessage(512).sendToTarget();
                            dismissScreenShotDialog();
                        } else {
                            uiHandler.obtainMessage(-512).sendToTarget();
                        }

                        Answers.getInstance().logCustom(new CustomEvent("Obvolio Share Free Gift ").putCustomAttribute("uid", App.currentUser != null ? App.currentUser.getUid() : "").putCustomAttribute("sharePlateForm", Integer.valueOf(platform)));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The first type-99 gift in the list is offered. Without one, an empty GiftItemInfo is used.
     * The dialog and its gift are fixed the first time it is built.
     */
    private void showFreeGiftDialog() {
        if (freeGiftDialog == null) {
            GiftItemInfo freeGift = new GiftItemInfo();
            if (giftList != null && giftList.size() > 0) {
                for (GiftItemInfo info : giftList) {
                    if (info.getType() == 99) {
                        freeGift = info;
                        break;
                    }
                }
            }
            freeGiftDialog = new FreeGiftDialog(this, freeGift);
            final GiftItemInfo finalFreeGift = freeGift;
            freeGiftDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    freeGiftDialog.dismiss();
                    List<GiftItemInfo> temp = new ArrayList<>();
                    temp.add(finalFreeGift);
                    String gifts = GiftListEncoder.encode(temp);
                    sendGift(gifts, "" + sharePlatform);

                    LogUtil.d("debug_log", "PullAgoraStreamActivity" + "sent gift" + "-->showFreeGiftDialog发送免费礼物  gifts = " + gifts);
                }
            });
        }
        freeGiftDialog.setCanceledOnTouchOutside(false);
        freeGiftDialog.setCancelable(false);
        freeGiftDialog.show();


    }

    /**
     * Integer division drops the fraction. Example: 125 400 ms gives 125 seconds.
     */
    private int watchSeconds() {
        endTime = System.currentTimeMillis();
        LogUtil.d("debug_log", "PullAgoraStreamActivity --> starTime =" + startTime + " --> endTime= " + endTime);
        return (int) ((endTime - startTime) / 1000);
    }

    /**
     * The dialog is built once with the first product index, so later calls only change the
     * remaining time and then toggle visibility on the UI thread.
     */
    @Override
    public void showPayProgress(final int i, long remainingTime) {
        if (discountDialog == null) {
            discountDialog = new DiscountDialog(this, i, new View.OnClickListener() {
                @Override
                public void onClick(View v) { //点击购买
                    purchasePresenter.purchase(i);
                }
            });
        }
        discountDialog.setDuration2(remainingTime);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                toggleDiscountDialog();
            }
        });
    }




    @Override
    public void onPayFailed() {
        toggleDiscountDialog();
    }

    /**
     * Each call flips visibility, so a failed payment hides a dialog that is showing.
     */
    private void toggleDiscountDialog() {
        if (discountDialog != null) {
            if (discountDialog.isShowing()) {
                discountDialog.dismiss();
            } else {
                discountDialog.show();
            }
        }
    }

    @Override
    public void onUserBlocked(String account) {

    }

    @Override
    public void onMuted() {
    }

    @Override
    public void onReported() {
        showTips(getString(R.string.report_successful), uiHandler);
    }


    /**
     * The anchor id must parse as an int. The engine is set to role 2 before the join, and the
     * join uses the viewer's numeric uid.
     */
    private void joinVideoChannel(String channel, String uid, String anchor) {
        anchorUid = Integer.parseInt(anchor);

        doConfigEngine(2, false);
        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
            }
        });
        worker().joinChannel(channel, "", Integer.parseInt(uid));
    }

    private void switchRole(boolean role) {
        int maxCount = mUidsList.size();
        int uid = config().mUid;
        // uid & 0xFFFFFFFFL logs the int uid as an unsigned 32-bit value; for example -1 is logged
        // as 4294967295.
        Log.e("PullAgoraStreamActivity", "doSwitchToBroadcaster " + maxCount + " " + (uid & 0xFFFFFFFFL) + " " + role);
        // Taking the seat sets engine role 1 and renders the viewer's own uid 1 second later.
        // Leaving it turns off the preprocessor, returns to role 2 and removes the view after the
        // same delay.
        if (role) { //切换到主播身份
            doConfigEngine(1, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(uid);
                    worker().enablePreProcessor();
                }
            }, 1000);
        } else {
            worker().disablePreProcessor();
            removeRemoteVideo(maxCount, uid);
            EventBus.getInstance().post("event_mask_visible", Boolean.valueOf(false));
        }
    }

    private void removeRemoteVideo(int maxCount, int uid) {
        doConfigEngine(2, false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doRemoveRemoteUi(uid);
            }
        }, 1000);
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        LogUtil.i("PullAgoraStreamActivity", "onFirstRemoteVideoDecoded ---->uid = " + uid + ",anchorUid = " + anchorId + ",(uid).equals(anchorUid) = " + ("" + uid).equals(anchorId));

        if (("" + uid).equals(anchorId)) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (null != loadingLayout) {
                        loadingLayout.setProgressBarVisibility(View.GONE);
                        hideCover();
                        if (!firstVideoDecoded) {
                            firstVideoDecoded = true;
                            if (shouldShowFreshmanTip()) {
                                showFreshmanGift();
                            }
                        }
                    } else {
                        uiHandler.post(this);
                    }
                }
            };
            uiHandler.postDelayed(r, 300);

        }
    }


    @Override
    public void onSignalMessage(int type) {
        LogUtil.d("debug_log", "PullAgoraStreamActivity--> messageType = " + type);
        // Signal 14 drops the countdown for the viewer's stored uid and gives up the seat. Signal
        // 13 is handled only while broadcasting and returns the viewer to audience. Signal 4
        // starts the countdown. The stored "uid" preference must parse as an int.
        if (type == 14) {
            LogUtil.d("debug_log", "PullAgoraStreamActivity  --> 倒计时时 观众收到主播结束连麦的消息");
            int uidETPULLONLINE = Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "uid"));
            doRemoveRemoteUi(uidETPULLONLINE);
            stopCountDown(uidETPULLONLINE);
            cancelLinkMic();
        } else if (isBroadcaster() && type == 13) {
            LogUtil.d("debug_log", "PullAgoraStreamActivity  --> 连麦过程中  观众收到主播结束连麦的消息  结束连麦");
            switchRole(!isBroadcaster());
            showEndState(0);
            cancelLinkMic();
        } else if (type == 4) {
            LogUtil.d("debug_log", "PullAgoraStreamActivity  -->主播同意观众连麦请求  开始连麦 先显示倒计时 倒计时结束 调连麦接口");
            int uidET = Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "uid"));
            showCountDown(uidET);
        }
    }

    @Override
    protected LianMaiInfo getLianMaiUserName(int uidET) {
        if (null != pullStreamFragment) {
            List<RoomOnlineMember> list = pullStreamFragment.getRoomOnlineMembers();
            if (list != null) {
                Iterator<RoomOnlineMember> iterator = list.iterator();
                while (iterator.hasNext()) {
                    RoomOnlineMember next = iterator.next();
                    if (next.getUid().equals(String.valueOf(uidET))) {
                        LianMaiInfo lianMaiInfo = new LianMaiInfo();
                        lianMaiInfo.setUserName(next.getAlias());
                        lianMaiInfo.setUid(next.getUid());
                        lianMaiInfo.setLevel(next.getScore());
                        return lianMaiInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The fragment is told status 1 whatever value is passed in.
     */
    @Override
    public void setGuestBtnState(int ifnct) {
        super.setGuestBtnState(ifnct);
        if (null != pullStreamFragment) {
            pullStreamFragment.onStatusChanged(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置当前聊天账户为空
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Only a viewer who holds a guest seat announces going to the background. A screen opened
        // from this activity clears sendBackgroundMessage, which skips that announcement.
        if (!TextUtils.isEmpty(userId) && mUidsList.containsKey(Integer.parseInt(userId)) && null != pullStreamFragment && sendBackgroundMessage) {
            LogUtil.d("debug_log", "PullAgoraStreamActivity--> 发送退到后台消息");
            pullStreamFragment.sendRoomMessageWithType("", imRoomId, null, 19, 2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImUtil.setChattingAccount("all", SessionTypeEnum.None);
        // A guest-seat holder announces the return whenever the activity resumes.
        if (!TextUtils.isEmpty(userId) && mUidsList.containsKey(Integer.parseInt(userId)) && null != pullStreamFragment) {
            pullStreamFragment.sendRoomMessageWithType("", imRoomId, null, 19, 1);
        }


        sendBackgroundMessage = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // Any screen started from here counts as staying in the room, so the next onPause sends no
        // background message.
        sendBackgroundMessage = false;
    }

    /**
     * Sets roomOnlineType to -2 before the final report, so a failed exit report is never retried.
     * Receivers, timers, handlers, presenters and event subscriptions are all released here.
     */
    @Override
    protected void onDestroy() {

        App.isInLiveRoom = false;
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }
        if (streamService != null) {
            streamService.release();
        }
        destroyed = true;
        super.onDestroy();
        removeGiftNoticeCallback();
        cancelGiftAnimation();
        unregisterGiftCallback();
        if (null != actionReceiver) {
            unregisterReceiver(actionReceiver);
        }

        if (roomOnlineExecutor != null) {
            roomOnlineExecutor.shutdownNow();
            roomOnlineExecutor = null;
        }

        if (giftReportExecutor != null) {
            giftReportExecutor.shutdownNow();
            giftReportExecutor = null;
        }
        if (giftDictHandler != null) {
            giftDictHandler.release();
        }
        if (userInfoController != null) {
            userInfoController.stopLoading();
        }
        if (null != relationHandler) {
            relationHandler.release();
        }

        if (aeroplane != null) {
            aeroplane.release();
        }

        roomOnlineType = -2;
        // The final report sends type 2 with the whole seconds since enterTime.
        startSetRoomOnline(roomId, 2, (System.currentTimeMillis() - enterTime) / 1000);//房间信息(秒为单位) 上报
        uiHandler.removeCallbacksAndMessages(null);
        if (sharePresenter != null) {
            sharePresenter.detach();
        }
        if (purchasePresenter != null) {
            purchasePresenter.detach();
        }
        unlistenPhoneState();

        EventBus.getInstance().post("WATCH_LIVE_ACTIVITY_FINISH", null);


        EventBus.getInstance().unregister("event_live_stream_show_mini_card", miniCardEvent);
        EventBus.getInstance().unregister("event_hide_streamer_and_gift_list", hideListEvent);  //移除监听
    }

    /**
     * A successful share reports platform 1 to the free-gift check; a cancelled share only logs.
     */
    private ShareResultListener shareResultListener = new ShareResultListener() {
        @Override
        public void onShareSuccess() {
            LogUtil.d("debug_log", "PullAgoraStreamActivity-->Facebook 分享成功回调");
            reportShare(1);
        }

        @Override
        public void onShareFailed() {
            LogUtil.d("debug_log", "PullAgoraStreamActivity-->Facebook 分享回调  取消分享");
        }
    };

    private class GestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            LogUtil.d("debug_log", "PullAgoraStreamActivity --> e.getRawX() >= hideStopLeft && e.getRawX() <= hideStopRight && e.getRawY() >= hideStopTop && e.getRawY() <= hideStopBottom) = "
                    + (event.getRawX() >= hideStopLeft && event.getRawX() <= hideStopRight
                    && event.getRawY() >= hideStopTop && event.getRawY() <= hideStopBottom)
                    + " e.getRawX() =" + event.getRawX());
            // While the overlay is hidden, accepting the down event lets dispatchTouchEvent report
            // the touch as handled, and the fling that follows then reaches onFling.
            return !fullScreen;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.d("GestureLog", "Long Press........");
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            // Open panels are closed first. Only after that does a horizontal fling, where |vx| >
            // |vy|, toggle the overlay. Example: velocities (1200, 300) are a right fling, which
            // hides the overlay and shows the close button 600 ms later.
            boolean handled = false;
            Log.d("GestureLog", "Fling " + velocityX + "," + velocityY + " "
                    + (Math.abs(velocityY) > Math.abs(velocityX) ? velocityY > 0.0F ? "向下" : "向上"
                    : velocityX > 0.0F ? "向右" : "向左"));
            if (pullStreamFragment != null) {
                if (pullStreamFragment.getFuPage() != null && pullStreamFragment.isFuPageShowing()) {
                    pullStreamFragment.closeFuPage();
                } else if (fullScreen && pullStreamFragment.isMorePanelShowing()) {
                    pullStreamFragment.hideMorePanel();
                } else if (fullScreen && pullStreamFragment.isInputShowing()) {
                    pullStreamFragment.hideChatInput();
                } else if (Math.abs(velocityY) < Math.abs(velocityX)) {
                    //右滑隐藏界面，左滑恢复
                    if (velocityX > 0.0F) {
                        showOrHideAddGuestBtn(View.GONE);
                        if (fullScreen) {
                            getSupportFragmentManager().beginTransaction()
                                    .setTransition(4097).hide(pullStreamFragment)
                                    .commitAllowingStateLoss();
                            fullScreen = !fullScreen;
                            uiHandler.sendEmptyMessageDelayed(5000, 600);
                            return true;
                        }
                    }
                    if (velocityX < 0.0F) {
                        showOrHideAddGuestBtn(View.VISIBLE);
                        if (!fullScreen) {
                            getSupportFragmentManager().beginTransaction()
                                    .setTransition(4097).show(pullStreamFragment)
                                    .commitAllowingStateLoss();
                            fullScreen = !fullScreen;
                            uiHandler.sendEmptyMessage(-5000);
                            handled = true;
                        }
                    }
                }
            }
            return handled;
        }
    }
}
