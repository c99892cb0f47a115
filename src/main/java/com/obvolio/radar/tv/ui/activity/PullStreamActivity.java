/*
 * Runs the viewer screen for one live room: it reads the room from the launching intent, plays the
 * room's pull URL in an embedded player, and wires the chat overlay, gift panel, mini profile,
 * viewer list and gesture window fragments around it. Background controllers report back as codes
 * to a single handler, while a service and the gift request report as broadcasts to an inner
 * receiver. Both update shared fields such as the gift list, the coin balance and the readiness
 * flags that decide when the one-time freshman gift is sent. Two scheduled executors work off the
 * UI thread: one flushes queued gift sends every second, the other repeats the room presence
 * report at a server-given interval. The screen can also join a co-host video channel through its
 * base class, stops for phone calls, restarts playback on errors and network recovery, and
 * releases all of this in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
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
import com.obvolio.radar.tv.gift.codec.GiftListEncoder;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.gift.parser.MysendGiftinfosParser;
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
import com.obvolio.radar.tv.service.bean.LiveRoomInfo;
import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;
import com.obvolio.radar.tv.service.handler.GiftDictionaryHandler;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.service.stream.StreamEvents;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.ContributionParser;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.share.ShareResultListener;
import com.obvolio.radar.tv.service.share.ShareWayDialog;
import com.obvolio.radar.tv.service.share.ShareWayListener;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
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
import com.obvolio.radar.tv.ui.fragment.pullstream.GestureWindowFragment;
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
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.GroupNotifyBuilder;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SessionReset;
import com.obvolio.radar.tv.util.TeamNameResolver;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dravilix.player.widget.YfCloudPlayer;
import com.dravilix.player.widget.YfPlayerKit;

import io.agora.common.Constant;
import io.agora.openlive.ui.GridVideoViewContainer;
import io.agora.openlive.ui.LianmaiBaseActivity;
import io.agora.openlive.ui.VideoViewEventListener;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class PullStreamActivity extends LianmaiBaseActivity implements LastStreamView,
		PayView, ShareView, ShareWayListener, FriendSearchView,
		MiniCardDialogFragment.MiniCardCallback, MiniCardFragment.ActionListener,
		PullStreamFragment.ActivityCallback, PullStreamFragment.GestureListenerProvider,
		PullStreamFragment.ActionListener, PullStreamGiftFragment.ActionListener,
		YfCloudPlayer.OnBufferingUpdateListener, YfCloudPlayer.OnCompletionListener,
		YfCloudPlayer.OnErrorListener, YfCloudPlayer.OnInfoListener, YfCloudPlayer.OnPreparedListener
{

	/**
	 * Stream type sent with every stream-info request made by message 5001, while requestStream
	 * takes its type as a parameter instead. Being static, the value is shared by every instance
	 * of this screen.
	 */
	private static int streamType = 1;

	/**
	 * Follow state last applied by setLinkingState while the profile being handled is the
	 * anchor's. It is handed to the end-of-stream screen so that screen starts from the same
	 * state.
	 */
	private boolean isLinkingSelf;
	private int onlineNum;
	/**
	 * True while a tip from tipsQueue is on screen. Message 100000 clears it only when the queue
	 * has run empty, so showTips knows whether it must start the display itself.
	 */
	private boolean tipsShowing;
	private TextView debugText;
	private long coinBalance;
	private FreeGiftDialog freeGiftDialog;
	/**
	 * Full gift dictionary most recently accepted by message 101, including the types the gift
	 * panel hides. Animation lookups, gift notice texts and the freshman and free gift searches
	 * all read this list.
	 */
	private List<GiftItemInfo> giftList;
	/**
	 * Gift list carried by the watch response; mergeServerGifts puts the gifts it names but
	 * giftList lacks in front of giftList.
	 */
	private List<GiftItemInfo> serverGiftList;
	/**
	 * Ids of serverGiftList, rebuilt on each merge; a type-3 gift reaches the panel only when its
	 * id is in here.
	 */
	private SparseBooleanArray giftIdSet;
	/**
	 * Start of the watch timer. It is first set in onCreate and set again at the first rendered
	 * frame, so the exit rating check counts time from the first picture.
	 */
	private long watchStartTime;
	private long watchEndTime;
	private StreamController streamRequestHandler;
	private UserUpgradeView userUpgradeView;
	private int sharePlatform;
	private ShareImagePresenter sharePresenter;
	private ShareWayDialog shareHelper;
	private DiscountDialog discountDialog;
	private PurchasePresenter purchasePresenter;
	private TextView watermarkLid;
	private TextView watermarkDate;
	private View pullstreamWatermark;
	private TextView watermarkLidOverlay;
	private TextView watermarkDateOverlay;
	private ImageView hideStop;
	private LastStreamPresenter lastStreamPresenter;
	/**
	 * Cached positions for the gift notice: effectNoticePosition serves gifts accepted by
	 * GiftUtil.is3021Gift, defaultNoticePosition serves the rest, and each is computed once.
	 * noticePosition is whichever one the last notice used.
	 */
	private Point noticePosition;
	private Point defaultNoticePosition;
	private Point effectNoticePosition;
	private GiftNoticeView giftNoticeView;
	private CustomMessageInfo customMessageInfo;
	private GiftNoticeRunnable giftNoticeRunnable;
	private Animator fadeAnimatorSet;
	private Animator fadeInAnimator;
	private Animator fadeOutAnimator;
	private FeaturedItemInfo featuredItemInfo;
	/**
	 * Live status taken from the intent; the value 2 makes onCreate load the last stream's summary
	 * for the end screen.
	 */
	private int liveStatus;
	/**
	 * Runs the periodic presence report. It is created on the first successful presence response
	 * and shut down on destroy, on forced logout or on a 309 response.
	 */
	private ScheduledExecutorService roomOnlineExecutor;
	private FrameLayout surfaceViewContainer;
	private GestureWindowFragment gestureWindowFragment;
	private ViewerAndGiftFragment viewerGiftFragment;
	private View viewerGiftContainer;
	private Observable<String> miniCardSubject;
	private Observable<Boolean> hideListSubject;
	private GestureHandler gestureListener;
	private GiftDictionaryHandler giftService;
	private UserInfoController userInfoService;
	private RelationHandler reportService;
	private TwoButtonDialog rechargeDialog;
	private ConfirmDialog networkDialog;
	private ConfirmDialog reloginDialog;
	private FrameLayout anchorPausedLayout;
	private ImageView anchorAvatarIcon;
	private TextView anchorAvatarText;
	private FrameLayout dynamicGiftContainer;
	private Aeroplane aeroplane;
	private boolean hasSentGift;
	private AnimationElement currentAnimation;
	private int isReal;
	private String broadcast;
	/**
	 * Flushes pendingGifts to the server at a fixed period, from onCreate until onDestroy.
	 */
	private ScheduledExecutorService giftReportExecutor;
	private GiftManager.Listener giftCallback;
	/**
	 * Time of the last accepted showUserProfile call; taps that come within 300 ms of it are
	 * dropped.
	 */
	private long lastClickTime;
	/**
	 * Timestamp string created once per onCreate and sent with each presence request. DataReceiver
	 * ignores any presence response whose echoed id differs, so responses meant for another
	 * instance are not applied here.
	 */
	private String sessionId;
	private String screenShotPath;
	/**
	 * Window-coordinate bounds of the close button, refreshed on every touch while the overlay is
	 * hidden; touches inside them still reach the views.
	 */
	int hideStopLeft;
	int hideStopTop;
	int hideStopRight;
	int hideStopBottom;
	private YfPlayerKit player;
	private boolean isFullScreen;
	private ConnectivityReceiver connectivityReceiver;
	private PullStreamFragment streamFragment;
	private PullStreamGiftFragment giftFragment;
	private PullStreamLoadingLayout loadingLayout;
	private MiniCardDialogFragment miniProfileFragment;
	private FrameLayout miniInfoLayout;
	private String imRoomId;
	private String streamId;
	private DataReceiver dataReceiver;
	private String anchorUid;
	private String anchorName;
	private int channelName;
	private String anchorAvatarUrl;
	/**
	 * Pull URL used for every start and restart. onCreate replaces it with the intent's pull URL
	 * when that is non-empty; otherwise this default stays.
	 */
	private String fallbackUrl = "rtmp://play.live3721.com/mytv/test";
	/**
	 * Re-resolves fallbackUrl after I/O errors and timeouts. On success the resolved address is
	 * played through playStream. On failure or error the unresolved fallbackUrl is restarted, but
	 * only while the network is available, so offline errors wait for ConnectivityReceiver.
	 */
	private com.dravilix.player.widget.HttpDnsResolver dnsResolver = new com.dravilix.player.widget.HttpDnsResolver(new com.dravilix.player.widget.HttpDnsResolver.ResolveListener()
	{

		@Override
		public void onSuccess(String source)
		{
			LogUtil.d("PullStreamActivity", "get yfdns url success:" + source);
			playStream(source);
		}

		@Override
		public void onFailed(int code)
		{
			if (NetworkState.isNetworkAvailable(getApplication()))
			{
				startPlayback(fallbackUrl);
			}
			LogUtil.d("PullStreamActivity", "get yfdns url failed:" + code);
		}

		@Override
		public void onError(Exception e)
		{
			if (NetworkState.isNetworkAvailable(getApplication()))
			{
				startPlayback(fallbackUrl);
			}
			LogUtil.d("PullStreamActivity", "get yfdns url error:" + e);
		}
	});
	private boolean isPlayerStopped = false;
	/**
	 * Starts true so that only the first successful presence response starts the periodic report;
	 * startRoomOnlineReport clears it.
	 */
	private boolean needRoomReport = true;
	/**
	 * Holds waiting tips. showTips pushes to the front and showNextTip polls the front, so the
	 * newest waiting tip is shown first.
	 */
	private LinkedBlockingDeque<String> tipsQueue = new LinkedBlockingDeque<>();
	/**
	 * Set in onDestroy before the base teardown. Once it is true, the handler, the presence task
	 * and checkImLogin stop acting.
	 */
	private boolean isDestroyed = false;
	private final int requestCode;
	private final int giftListCode;
	/**
	 * True until the first video-rendering-start event, which resets watchStartTime once and turns
	 * this off.
	 */
	private boolean firstFrameShown;
	/**
	 * Lets flushPendingDisplay show the gift tip only once per screen.
	 */
	private boolean displayPending;
	/**
	 * While true, each list accepted by message 101 also asks the gift service for a fresh load.
	 * Message 100 clears it before forwarding its list as 101, so that forward does not ask again.
	 */
	private boolean needRefreshGifts;
	private Handler handler;
	/**
	 * True until the first play outcome is logged. Whichever comes first, a rendering start in
	 * onInfo or an error in onError other than I/O or timeout, is the only one reported.
	 */
	private boolean firstStatsSent;
	/**
	 * Set once joinLinkMicChannel runs. After that the link-mic button is ignored and guest
	 * avatars and the gesture window are left alone; releasePlayer and doLeaveChannel leave the
	 * channel only when it is set.
	 */
	private boolean isLinking;
	/**
	 * Gifts chosen but not yet sent. The UI thread adds to it and the report executor drains it,
	 * both under a lock on the list itself. A non-empty queue also postpones level-up notices by 3
	 * seconds.
	 */
	ArrayList<GiftItemInfo> pendingGifts;
	/**
	 * Whether the last profile or follow action concerns the anchor. setLinkingState and the
	 * follow success path touch the anchor's follow UI only while it is true.
	 */
	private boolean isAnchorSelf;
	/**
	 * Start of the presence timer; the leave report sends the seconds elapsed since it. It is
	 * reset when the first rebuffering after the initial load ends.
	 */
	private long startMillis;
	/**
	 * False while a gift animation is running. isAnimationIdle exposes it, and the send button is
	 * re-enabled whenever it turns true.
	 */
	private boolean isAnimationIdleFlag;
	private GestureDetector gestureDetector;
	/**
	 * True while the stream overlay fragment is shown; a rightward fling hides the overlay and
	 * clears it. While it is false, onAction ignores clicks and dispatchTouchEvent routes touches
	 * to the gesture detector.
	 */
	boolean isControlsVisible;
	private TelephonyManager telephonyManager;
	private CallStateListener phoneStateListener;
	/**
	 * Type of the last presence request. onDestroy sets -2 before the leave report, and
	 * setRoomOnline never overwrites -2. Failure retries happen only while the value is 1.
	 */
	private int roomOnlineType;
	/**
	 * True until the first successful presence response; failed responses are retried only before
	 * that point.
	 */
	private boolean isInitialized;
	private long bufferStartTime;
	/**
	 * Starts at -1, so the first buffering start makes it 0 and shows the plain progress bar for
	 * the initial load. Each later rebuffer raises it and shows the stall view instead.
	 */
	private long bufferCount;
	private long playStartTime;
	private boolean firstVideoRendered;
	/**
	 * Readiness flags for the freshman gift. Message 101 sets giftListReady and giftTipReady,
	 * allowed watch data sets watchReady, and the first frame or the anchor's first decoded video
	 * sets firstVideoRendered. canShowFreshmanGiftTip is called after each of these events, so
	 * whichever comes last triggers the send.
	 */
	private boolean giftListReady;
	private boolean watchReady;
	private boolean giftTipReady;
	/**
	 * freshmanGiftSent makes sendFreshmanGift run once. freeGiftPending and giftAnimating stay
	 * true until the gift listener sees the combo end or cancel, and while giftAnimating is true,
	 * back press cancels the combo instead of leaving.
	 */
	private boolean freshmanGiftSent;
	private boolean freeGiftPending;
	private boolean giftAnimating;
	/**
	 * Set from the watch data's isNew flag; without it the freshman gift is never sent.
	 */
	private boolean hasFreshmanGift;
	/**
	 * Restarts fallbackUrl whenever the player surface is created while nothing is playing, such
	 * as when the surface comes back after being destroyed. The other two callbacks only log.
	 */
	SurfaceHolder.Callback surfaceCallback;
	/**
	 * Cleared when this screen starts another activity or opens records, and set again in
	 * onResume. onPause sends the went-to-background room message only while it is true.
	 */
	private boolean isInForeground;
	private ShareResultListener facebookShareCallback;

	/**
	 * The flags that mark one-time work (firstFrameShown, displayPending, needRefreshGifts,
	 * firstStatsSent) start true here. bufferCount starts at -1 so that the first buffering event
	 * counts as the initial load.
	 */
	public PullStreamActivity()
	{
		requestCode = 1222;
		giftListCode = 101;
		firstFrameShown = true;
		displayPending = true;
		needRefreshGifts = true;
		// Single sink for results from the gift, user-info, stream and relation controllers and
		// for messages this class posts to itself. Each case matches a code that its sender posts.
		handler = new BaseHandler(this)
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Messages still queued when onDestroy begins are dropped, because the views and
				// services they touch may already be released.
				if (isDestroyed)
				{
					return;
				}
				switch (msg.what)
				{
					// Hides the close button again; this is posted when a leftward fling brings
					// the overlay back.
					case -5000:
						hideStop.setVisibility(View.GONE);
						break;
					// Leaves the stream and finishes the activity.
					case -1000:
						exitStream(true);
						finish();
						break;
					case -517:
						LogUtil.i("PullStreamActivity", "送礼失败");
						break;
					// A failed stream-info request is retried after 5 seconds. Removing any
					// pending 5001 first keeps at most one retry queued, however often failures
					// arrive.
					case StreamController.MSG_STREAM_INFO_FAILED:
					{
						handler.removeMessages(5001);
						handler.sendEmptyMessageDelayed(5001, 5000L);
						break;
					}
					// Watch failure: asks the relation handler to watch again at once, each time
					// this code arrives while the stream id is set.
					case -515:
						if (reportService != null && !TextUtils.isEmpty(streamId))
						{
							reportService.watch(streamId);
						}
						LogUtil.i("PullStreamActivity", "-->watch: 观看失败");
						break;
					// Share finished without a free gift: posts the share chat message with a last
					// argument of 1, while the granted case, 512, uses 2.
					case -512:
						streamFragment.sendShareMessage("shared the live", imRoomId, null, 12, 1);
						break;
					// Posted one second after onCreate to start the IM room join.
					case -500:
						checkImLogin();
						break;
					case -350:
						ToastUtil.show(getApplication(), "举报失败");
						break;
					// Room info failed: retries through 5002 after 5 seconds, replacing any retry
					// already queued.
					case -343:
					{
						removeMessages(5002);
						sendEmptyMessageDelayed(5002, 5000L);
						break;
					}
					// Either failure code reloads the gift dictionary from the gift service.
					case -101:
					case -100:
						if (giftService != null)
						{
							giftService.loadGifts();
						}
						break;
					// Gift list from the gift service. needRefreshGifts is cleared first, and a
					// non-empty list is then forwarded as 101 with arg1 0, so the forward is
					// merged with server gifts and does not request yet another load. An empty or
					// null list is dropped.
					case 100:
					{
						needRefreshGifts = false;
						List<?> gifts = (List<?>) msg.obj;
						if (gifts != null && gifts.size() != 0)
						{
							Message.obtain(this, 101, msg.obj).sendToTarget();
						}
						break;
					}
					// Gift list to display. An arg1 of 101 marks a list already merged by
					// handleWatchData, so it is not merged twice; any other list is merged when
					// server gifts are known.
					case 101:
					{
						giftList = (List<GiftItemInfo>) msg.obj;
						if (msg.arg1 != 101 && giftList != null && serverGiftList != null)
						{
							giftList = mergeServerGifts(giftList);
						}
						if (giftList != null && giftList.size() > 0)
						{
							// Types 1 and 2 always reach the panel, type 3 only when the server
							// list has its id, and every other type stays hidden. Example: gifts
							// (id 5, type 1), (id 7, type 3) and (id 9, type 98) with server ids
							// {7} give a panel of 5 and 7, while 9 stays in giftList for
							// findFreshmanGift.
							List<GiftItemInfo> shownGifts = new ArrayList<>();
							for (GiftItemInfo info : giftList)
							{
								LogUtil.i("PullStreamActivity", "GiftItemInfo_s: " + info.getId() + ", type : " + info.getType());
								if (info.getType() != 1 && info.getType() != 2)
								{
									if (info.getType() == 3 && giftIdSet != null && giftIdSet.get(info.getId()))
									{
										shownGifts.add(info);
									}
									continue;
								}
								shownGifts.add(info);
							}
							// Nothing displayable: clears the stored gift version and reloads,
							// leaving the readiness flags unset so the freshman gift keeps
							// waiting.
							if (shownGifts.size() <= 0)
							{
								PrefsUtil.putString(getApplication(), "gift_version", "");
								if (giftService != null)
								{
									giftService.loadGifts();
								}
								break;
							}
							if (giftFragment != null)
							{
								giftFragment.setGifts(shownGifts);
							}
							// Both flags feed canShowFreshmanGiftTip, which is checked right after
							// in case the watch data and first frame have already arrived.
							giftListReady = true;
							giftTipReady = true;
							Log.d("PullStreamActivity", "freshmanGiftTip: checkedShowFreshmanGiftTip : " + firstVideoRendered
									+ ", sentFreshmanGift() : " + hasSentFreshmanGift() + ", hasFreshmanGift():" + hasFreshmanGift());
							if (canShowFreshmanGiftTip())
							{
								sendFreshmanGift();
							}
							// The stream fragment receives the full list, not the filtered one, so
							// the hidden types stay available to it.
							if (streamFragment != null)
							{
								streamFragment.setGiftList(giftList);
								streamFragment.refreshGiftList(giftList);
							}
							if (needRefreshGifts && giftService != null)
							{
								giftService.loadGifts();
							}
							break;
						}
						// Null or empty list: clears both stored gift versions and reloads.
						PrefsUtil.putString(getApplication(), "gift_version", "");
						PrefsUtil.putString(getApplication(), "share_gift_version", "");
						if (giftService != null)
						{
							giftService.loadGifts();
						}
						break;
					}
					// User info fetched for a profile tap opens the mini profile.
					case 342:
						if (!isDestroyed && msg.obj != null && msg.obj instanceof UserInfoData)
						{
							UserInfoBean bean = ((UserInfoData) msg.obj).getUserInfo();
							showMiniProfile(bean, anchorUid);
						}
						break;
					// Coin balance: stored, then shown in the gift panel.
					case 343:
						if (msg.obj != null && msg.obj instanceof CoinBalance)
						{
							CoinBalance balance = (CoinBalance) msg.obj;
							coinBalance = balance.getCoin();
							giftFragment.setStarCoin(coinBalance);
						}
						break;
					// Follow status: a valid result sets following, anything else sets not
					// following. setLinkingState applies it only while the anchor's profile is in
					// focus.
					case 347:
						if (msg.obj != null && msg.obj instanceof SimpleStateData)
						{
							if (((SimpleStateData) msg.obj).isValid())
							{
								setLinkingState(true);
								break;
							}
							setLinkingState(false);
						}
						break;
					// Report result: a true state shows a success tip, while a false state or
					// missing body shows a failure toast.
					case 350:
						if (msg.obj != null && msg.obj instanceof ReportResponseInfo)
						{
							if (((ReportResponseInfo) msg.obj).isState())
							{
								showTips(getString(R.string.report_successful), handler);
								break;
							}
							ToastUtil.show(getApplication(), "举报失败");
							break;
						}
						ToastUtil.show(getApplication(), "举报失败");
						break;
					// Free gift granted after a share: opens the free gift dialog and posts the
					// share message with a last argument of 2.
					case 512:
						showFreeGiftDialog();
						streamFragment.sendShareMessage("shared the live", imRoomId, null, 12, 2);
						break;
					// Watch succeeded; only a body with code 200 is applied.
					case 515:
						LogUtil.i("PullStreamActivity", "-->watch: 观看成功");
						if (msg.obj != null && msg.obj instanceof WatchResponseInfo)
						{
							WatchResponseInfo response = (WatchResponseInfo) msg.obj;
							if (response.getCode() == 200)
							{
								handleWatchData(this, response.getWatchDatainfo());
							}
						}
						break;
					// Stream info result, passed on to the stream fragment.
					case StreamController.MSG_STREAM_INFO:
						if (msg.obj != null && msg.obj instanceof CodeResponseDataInfo)
						{
							streamFragment.handleCodeResponse((CodeResponseDataInfo) msg.obj);
						}
						break;
					// Gift send result. With at least one success, the stream fragment shows the
					// sent gifts and both balance copies take the server's coin value; zero
					// successes change nothing.
					case 517:
						if (msg.obj != null && msg.obj instanceof MysendGiftinfos)
						{
							MysendGiftinfos giftinfos = (MysendGiftinfos) msg.obj;
							if (giftinfos.getSuccess_cnt() != 0)
							{
								streamFragment.handleGiftInfos(giftinfos);
								coinBalance = giftinfos.getMy_coin();
								giftFragment.setStarCoin(giftinfos.getMy_coin());
								LogUtil.i("PullStreamActivity", "送礼成功");
							}
							break;
						}
						LogUtil.i("PullStreamActivity", "送礼失败");
						break;
					// Balance check. Below LevelRange.MIN_DANMU_COIN, the low-balance state and
					// the recharge dialog appear and the gift panel keeps its old balance;
					// otherwise the gift panel gets the new value.
					case 518:
						if (msg.obj != null && msg.obj instanceof Long)
						{
							long coin = (Long) msg.obj;
							coinBalance = coin;
							if (coin < LevelRange.MIN_DANMU_COIN)
							{
								streamFragment.showLowBalance();
								showRechargeDialog(1);
								break;
							}
							streamFragment.hideLowBalance();
							giftFragment.setStarCoin(coin);
						}
						break;
					// Level-up notice: while gifts are still queued, it is re-posted every 3
					// seconds. A copy is sent because the looper recycles the message being
					// handled after this call, so that message cannot be queued again.
					case 1235:
						if (pendingGifts != null && pendingGifts.size() > 0)
						{
							Message delayed = new Message();
							delayed.what = msg.what;
							delayed.obj = msg.obj;
							delayed.setData(msg.peekData());
							handler.sendMessageDelayed(delayed, 3000L);
							break;
						}
						if (msg.obj != null && msg.obj instanceof Integer)
						{
							// removeMessages drops the other queued notices so only this level is
							// shown; the notice detail travels in the bundle under
							// user_level_bean.
							int level = (Integer) msg.obj;
							handler.removeMessages(1235);
							Bundle data = msg.getData();
							UpgradeNotice notice = data == null ? null : (UpgradeNotice) data.getParcelable("user_level_bean");
							userUpgradeView.showLevelUp(level, notice);
						}
						break;
					// Shows the close button; this is posted 600 ms after a rightward fling hides
					// the overlay.
					case 5000:
						hideStop.setVisibility(View.VISIBLE);
						break;
					// Stream-info request, sent after a failure delay or right after watch data.
					// The controller is created lazily here in case no earlier request built one.
					case 5001:
						if (streamRequestHandler == null)
						{
							streamRequestHandler = new StreamController(App.getAppContext(), handler);
						}
						streamRequestHandler.requestStreamInfo(streamId, streamType);
						break;
					// Room-info request, used as the failure retry and also queued when the gift
					// button opens the panel.
					case 5002:
						if (userInfoService == null)
						{
							userInfoService = new UserInfoController(App.getAppContext(), this);
						}
						userInfoService.fetchRoomInfo();
						break;
					// First presence report, posted 500 ms after onCreate: type 1 with no elapsed
					// time.
					case 5003:
						setRoomOnline(streamId, 1, 0L);
						break;
					// Advances the tip queue. An empty queue clears tipsShowing so the next
					// showTips displays at once; otherwise the newest waiting tip is shown.
					case 100000:
						if (!hasQueuedTips())
						{
							tipsShowing = false;
							break;
						}
						showNextTip();
						break;
					default:
						break;
				}
			}
		};
		firstStatsSent = true;
		isLinking = false;
		pendingGifts = new ArrayList<>();
		isAnchorSelf = true;
		startMillis = System.currentTimeMillis();
		isAnimationIdleFlag = true;
		gestureDetector = null;
		isControlsVisible = true;
		telephonyManager = null;
		phoneStateListener = null;
		roomOnlineType = -1;
		isInitialized = true;
		bufferStartTime = 0L;
		bufferCount = -1L;
		playStartTime = 0L;
		firstVideoRendered = false;
		giftListReady = false;
		watchReady = false;
		giftTipReady = false;
		freshmanGiftSent = false;
		freeGiftPending = false;
		giftAnimating = false;
		hasFreshmanGift = false;
		surfaceCallback = new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				LogUtil.d("PullStreamActivity", "surfaceCreated!!" + holder);
				if (!isPlaying())
				{
					startPlayback(fallbackUrl);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
			{
				LogUtil.d("PullStreamActivity", "surfaceChanged!!" + holder);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				LogUtil.d("PullStreamActivity", "surfaceDestroyed!!" + holder);
			}
		};
		isInForeground = true;
		// Share-result callback: success requests the free gift for share platform 1, and a cancel
		// only logs.
		facebookShareCallback = new ShareResultListener()
		{
			@Override
			public void onShareSuccess()
			{
				LogUtil.d("debug_log", "PullStreamActivity-->Facebook 分享成功回调");
				shareForFreeGift(1);
			}

			@Override
			public void onShareFailed()
			{
				LogUtil.d("debug_log", "PullStreamActivity-->Facebook 分享回调  取消分享");
			}
		};
	}

	// Puts the gifts that only the server list knows in front of the given list.
	private List<GiftItemInfo> mergeServerGifts(List<GiftItemInfo> gifts)
	{
		// giftIdSet is rebuilt from the server list on every merge, so it never keeps ids from an
		// older watch response.
		if (giftIdSet != null)
		{
			giftIdSet.clear();
		}
		else
		{
			giftIdSet = new SparseBooleanArray();
		}
		for (GiftItemInfo info : serverGiftList)
		{
			giftIdSet.put(info.getId(), true);
		}
		// The sorted copy is searched by id, while the unsorted copy keeps the caller's order for
		// the result.
		ArrayList<GiftItemInfo> sortedGifts = new ArrayList<>(gifts);
		ArrayList<GiftItemInfo> mergedGifts = new ArrayList<>(gifts);
		Comparator<GiftItemInfo> idComparator = new Comparator<GiftItemInfo>()
		{
			@Override
			public int compare(GiftItemInfo first, GiftItemInfo second)
			{
				return first.getId() < second.getId() ? -1 : first.getId() == second.getId() ? 0 : 1;
			}
		};
		Collections.sort(sortedGifts, idComparator);
		// Walking the server list backwards and inserting each missing gift at index 0 keeps
		// server order at the front. Example: gifts [3, 1] and server [2, 3, 4] give [4, 3, 1] and
		// then [2, 4, 3, 1], with 3 skipped because it is present. serverGiftList must be
		// non-null, which both callers check.
		for (int i = serverGiftList.size() - 1; i >= 0; i--)
		{
			GiftItemInfo info = serverGiftList.get(i);
			if (Collections.binarySearch(sortedGifts, info, idComparator) < 0)
			{
				mergedGifts.add(0, info);
			}
		}
		return mergedGifts;
	}

	/**
	 * Applies a successful watch response. The target handler receives the merged gift list, and
	 * stream info is requested at the end whatever allow_watch was.
	 */
	private void handleWatchData(Handler target, WatchDatainfo watchDatainfo)
	{
		streamFragment.setSpotLikeCount(watchDatainfo.getSpotLikeCount());
		// allow_watch 1 opens the room, 0 leaves and shows the blocked dialog, and any other value
		// does neither.
		if (watchDatainfo.getAllow_watch() == 1)
		{
			streamFragment.setWatchData(watchDatainfo);
			watchReady = true;
			// The freshman flag is stored before the check, so this call can fire the send if the
			// gift list and first frame are already in.
			setHasFreshmanGift(watchDatainfo.isNew());
			Log.d("PullStreamActivity", "freshmanGiftTip: isNew : " + watchDatainfo.isNew());
			if (canShowFreshmanGiftTip())
			{
				sendFreshmanGift();
			}
			// The maximum link-mic count is stored in preferences under link_mic_max.
			int linkMicMax = watchDatainfo.getLinkMicMax();
			PrefsUtil.putInt(App.getAppContext(), "link_mic_max", linkMicMax);
		}
		else if (watchDatainfo.getAllow_watch() == 0)
		{
			exitStream(true);
			finish();
			Intent intent = new Intent(PullStreamActivity.this, BlockedDialog.class);
			startActivity(intent);
		}
		// Status 2 shows the blurred cover with the paused text.
		if (watchDatainfo.getStatus() == 2)
		{
			showCoverImage(true);
		}
		// The merged list is posted with arg1 101 so that message 101 skips its own merge. Without
		// a local giftList yet, the server list waits for the next 101 to merge it.
		serverGiftList = watchDatainfo.getGiftItemList();
		if (giftList != null && serverGiftList != null)
		{
			List<GiftItemInfo> mergedGifts = mergeServerGifts(giftList);
			Message.obtain(target, 101, 101, 101, mergedGifts).sendToTarget();
		}
		updateGuestAvatars(watchDatainfo.getNowlinkuids());
		// An uptime of 0 is already in the past, so the stream-info request is handled as soon as
		// the queue reaches it.
		handler.sendEmptyMessageAtTime(5001, 0L);
	}

	/**
	 * Queues a gift for the next report flush. The price is checked against the gift panel's
	 * balance, and too little coin opens the gift recharge dialog instead. Nothing is deducted
	 * locally; the balance changes only when the send result arrives.
	 */
	private void sendGift(Object data)
	{
		if (data != null && data instanceof GiftItemInfo)
		{
			GiftItemInfo item = (GiftItemInfo) data;
			if (item.getPrice() > giftFragment.getStarCoin())
			{
				showRechargeDialog(0);
			}
			else
			{
				synchronized (pendingGifts)
				{
					pendingGifts.add(item);
				}
				LogUtil.d("debug_log", "PullStreamActivity -->  发送礼物");
				// The first queued gift other than id 1001 marks the user as a gift sender in
				// preferences; exitStream reads that flag for the rating prompt.
				if (!hasSentGift && item.getId() != 1001)
				{
					LogUtil.d("debug_log", "PullStreamActivity -->  发送礼物  + id = " + item.getId());
					hasSentGift = true;
					PrefsUtil.putBoolean(this, "had_send_gift", true);
				}
			}
		}
	}

	/**
	 * Maps the last-stream summary into the generic StreamInfoBean slots that the end screen
	 * reads. Consumer level goes to rank, streamer level to status, follow to enabled and live
	 * time to extra; coins, likes and views go as strings into summary, notice and tag.
	 */
	@Override
	public void showLastStream(LastStreamInfo info)
	{
		LastStreamInfo.Data d = info.getData();
		StreamInfoBean data = new StreamInfoBean();
		data.setRank(d.getConsume_lvl());
		data.setStatus(d.getStreamer_lvl());
		data.setEnabled(d.getFollow() == 1);
		data.setExtra(d.getLive_time());
		data.setSummary(String.valueOf(d.getCoins()));
		data.setNotice(String.valueOf(d.getLikes()));
		data.setTag(String.valueOf(d.getViews()));
		showStreamEnd(data);
	}

	/**
	 * Without a summary the end screen still opens, with only the anchor fields filled.
	 */
	@Override
	public void onLastStreamFailed()
	{
		showStreamEnd((StreamInfoBean) null);
	}

	/**
	 * Returns one shared listener, created lazily; onCreate's own detector uses a separate
	 * instance.
	 */
	@Override
	public GestureDetector.OnGestureListener getGestureListener()
	{
		if (gestureListener == null)
		{
			gestureListener = new GestureHandler();
		}
		return gestureListener;
	}

	@Override
	public void hideFuPage()
	{
		// Closes the page only when the fragment has one and it is showing.
		if (streamFragment.getFuPage() == null || !streamFragment.isFuPageShowing())
		{
			return;
		}
		streamFragment.closeFuPage();
	}

	/**
	 * Stops playback during a phone call; restartStream starts fallbackUrl again after the call
	 * ends.
	 */
	private void pausePlayback()
	{
		if (player != null)
		{
			player.stopPlayback();
		}
	}

	private void restartStream()
	{
		if (fallbackUrl != null)
		{
			startPlayback(fallbackUrl);
		}
	}

	/**
	 * Order matters here: the intent is parsed before any view exists, the layout is set before
	 * views are looked up, and the player starts before the fragments are wired. After that, the
	 * timed messages (-500 after 1 s, 5003 after 0.5 s) and the gift report executor drive the
	 * rest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sessionId = String.valueOf(System.currentTimeMillis());
		// Without a featured item in the intent, setup stops here, before any layout, receiver or
		// service is created.
		if (parseIntentItem())
		{
			return;
		}
		if (liveStatus == 2)
		{
			lastStreamPresenter = new LastStreamPresenter(this);
			lastStreamPresenter.loadLastStream(anchorUid);
		}
		// Starts a user-info load when no user is cached yet; the rest of onCreate still runs with
		// a null user.
		if (App.currentUser == null)
		{
			ServiceNavigator.startGetUserInfo(getApplication());
		}
		setContentView(R.layout.activity_pull_stream);
		// ConnectivityReceiver reacts to network loss and recovery; it is the first thing
		// unregistered in onDestroy.
		final IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, mIntentFilter);

		// The gift listener is registered before any gift list can arrive, so the end of the
		// freshman combo is seen.
		registerGiftListener();
		surfaceViewContainer = findViewById(R.id.surface_view_container);
		registerBroadcastReceivers();
		player = (YfPlayerKit) findViewById(R.id.surface_view);
		anchorPausedLayout = findViewById(R.id.anchor_paused_layout);
		disableClick(anchorPausedLayout);
		anchorAvatarIcon = findViewById(R.id.anchor_avatar_icon);
		anchorAvatarText = findViewById(R.id.anchor_avatar_text);
		showCoverImage(false);
		dynamicGiftContainer = findViewById(R.id.dynamic_gift_container);
		findView();
		loadingLayout = findViewById(R.id.pull_stream_loading);
		// Full screen follows the starting orientation; createLayoutParams picks centered gravity
		// for landscape and a 16:9 box for portrait.
		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		isFullScreen = isLandscape;
		FrameLayout.LayoutParams imageParams = createLayoutParams(isFullScreen);
		applyLayoutParams(imageParams);
		// Software decoding, both delays at 2000 ms, smoothing and the surface callback are set
		// before the first start so they apply to it.
		player.setHardwareDecoder(false);
		player.setDelayTimeMs(2000, 2000);
		player.enableVideoSmoothing(true);
		player.setSurfaceCallBack(surfaceCallback);
		this.player.setVideoLayout(1);
		LogUtil.d("PullStreamActivity", "OnCreateis，FullScreen:" + isFullScreen);
		if (fallbackUrl != null)
		{
			playStream(fallbackUrl);
		}
		debugText = findViewById(R.id.test_tv);
		debugText.setVisibility(View.GONE);
		// The mini profile dialog is created once and reused; showMiniProfile only refreshes its
		// arguments.
		miniProfileFragment = MiniCardDialogFragment.newInstance();
		miniProfileFragment.setActionListener(this);
		miniInfoLayout = findViewById(R.id.pull_stream_mini_info_frgment_layout);
		streamFragment = (PullStreamFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
		gestureWindowFragment =
				(GestureWindowFragment) getSupportFragmentManager().findFragmentById(R.id.yf_pull_gesture_window_fragment);
		gestureWindowFragment.setActionListener(this);
		streamFragment.setAnchorInfo(anchorName, anchorAvatarUrl, anchorUid);
		// The IM room join is delayed one second through message -500.
		handler.sendEmptyMessageDelayed(-500, 1000);
		streamFragment.showWatcherGuest(anchorName, anchorAvatarUrl, onlineNum);
		giftFragment = (PullStreamGiftFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
		giftFragment.setActionListener(this);
		streamFragment.setActionListener(this);
		streamFragment.setAnchorUid(anchorUid);
		streamFragment.setGuestUid(broadcast);
		userUpgradeView = findViewById(R.id.user_level_up);
		// The gift queue is flushed every 1000 ms.
		startGiftReport(1000);
		reportService = new RelationHandler(getApplication(), handler);
		reportService.watch(streamId);
		handler.sendEmptyMessageDelayed(5003, 500);
		// The local gift dictionary loads first; the handler then asks for a fresh load, as
		// described at message 101.
		giftService = new GiftDictionaryHandler(getApplication(), handler);
		giftService.loadLocalGifts();
		userInfoService = new UserInfoController(getApplication(), handler);
		userInfoService.fetchStatus(anchorUid);
		Answers.getInstance().logCustom(new CustomEvent("Obvolio Watch Steam").putCustomAttribute("uid"
				, App.currentUser != null ? App.currentUser.getUid() : ""));
		watchStartTime = System.currentTimeMillis();
		hasSentGift = PrefsUtil.getBoolean(this, "had_send_gift");
		sharePresenter = new ShareImagePresenter(this, this);
		purchasePresenter = new PurchasePresenter(this, this);
		gestureDetector = new GestureDetector(this, new GestureHandler());
		// Touches on the overlay root go to the gesture detector, which handles the flings that
		// hide and show the overlay.
		streamFragment.setRootTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		});
		pullstreamWatermark = findViewById(R.id.pullstream_watermark);
		hideStop = findViewById(R.id.hide_stop);
		// The close button is shown while the overlay is hidden, and a tap on it behaves like
		// back.
		hideStop.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ToastUtil.show(PullStreamActivity.this, "close");
				onBackPressed();
			}
		});

		// The main and overlay watermarks get the same anchor id and date.
		watermarkLid = findViewById(R.id.watermark_lid);
		watermarkDate = findViewById(R.id.watermark_date);
		watermarkLidOverlay = pullstreamWatermark.findViewById(R.id.watermark_lid);
		watermarkDateOverlay = pullstreamWatermark.findViewById(R.id.watermark_date);
		updateWatermark();
		initTelephonyListener();
		// The viewer-and-gift list is added to its container, and tapping the container outside
		// the list hides it.
		viewerGiftFragment = ViewerAndGiftFragment.newInstance(streamId, anchorUid);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.live_stream_viewer_and_gift_container, viewerGiftFragment).commitAllowingStateLoss();
		viewerGiftContainer = findViewById(R.id.live_stream_viewer_and_gift_container);
		viewerGiftContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				viewerGiftFragment.hide(view);
			}
		});
		// Event-bus requests to show a user's mini card carry that user's id string.
		miniCardSubject = EventBus.getInstance().register("event_live_stream_show_mini_card");
		miniCardSubject.subscribe(new rx.functions.Action1()
		{
			@Override
			public void call(Object uid)
			{
				showUserProfile((String) uid);
			}
		});
		initHideListEvent();
	}

	/**
	 * Any hide event hides the viewer-and-gift list; the boolean payload is not consulted.
	 */
	private void initHideListEvent()
	{
		hideListSubject = EventBus.getInstance().register("event_hide_streamer_and_gift_list");
		hideListSubject.subscribe(new AbstractSubscriber()
		{
			@Override
			public void onNext(Object aBoolean)
			{
				hideList((Boolean) aBoolean);
			}

			private void hideList(Boolean hide)
			{
				if (viewerGiftFragment != null)
				{
					viewerGiftFragment.hide(viewerGiftContainer);
				}
			}
		});
	}

	/**
	 * Asks for link-mic permission only when a user is signed in.
	 */
	@Override
	public void addGuest()
	{
		if (streamFragment != null && App.currentUser != null)
		{
			streamFragment.requestLinkMicPermission();
		}
	}

	/**
	 * Starts the worker thread, registers this screen for engine events and joins the channel
	 * named by the intent's channel number, using the current and anchor uids.
	 */
	@Override
	protected void initUIandEvent()
	{
		((App) getApplication()).initWorkerThread();
		event().addEventHandler(this);
		joinLinkMicChannel("" + channelName, App.getCurrentUid(), anchorUid);
	}

	/**
	 * Listens for call state so playback stops during calls; removeTelephonyListener detaches it
	 * in onDestroy.
	 */
	private void initTelephonyListener()
	{
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new CallStateListener();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void removeTelephonyListener()
	{
		if (telephonyManager != null && phoneStateListener != null)
		{
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	/**
	 * While the overlay is hidden, a touch inside the close button's bounds goes to the views as
	 * usual. Every other touch goes only to the gesture detector, so a leftward fling can bring
	 * the overlay back.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean result;
		if (!isControlsVisible)
		{
			updateHideStopBounds();
			if (ev.getRawX() >= hideStopLeft && ev.getRawX() <= hideStopRight && ev.getRawY() >= hideStopTop && ev.getRawY() <= hideStopBottom)
			{
				result = super.dispatchTouchEvent(ev);
			}
			else
			{
				result = gestureDetector.onTouchEvent(ev);
			}
		}
		else
		{
			result = super.dispatchTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Reads the close button's window location and size. Right is left plus width and bottom is
	 * top plus height; for example, left 900 and width 120 give right 1020.
	 */
	private void updateHideStopBounds()
	{
		int[] rect = new int[2];
		hideStop.getLocationInWindow(rect);
		LogUtil.d("debug_log", "PullStreamActivity  rect[0] = " + rect[0] + "  rect[1] =" + rect[1]);
		int width = hideStop.getWidth();
		int height = hideStop.getHeight();
		LogUtil.d("debug_log", "PullStreamActivity  width = " + width + "  height =" + height);
		hideStopLeft = rect[0];
		hideStopTop = rect[1];
		hideStopRight = hideStopLeft + width;
		hideStopBottom = hideStopTop + height;
		LogUtil.d("debug_log", "PullStreamActivity --> hideStopLeft =" + hideStopLeft + "  hideStopTop =" + hideStopTop + " " +
				"hideStopRight =" + hideStopRight + "  hideStopBottom = " + hideStopBottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	/**
	 * The date comes from the device clock in the default locale, in yyyy.MM.dd form, and is fixed
	 * when onCreate runs.
	 */
	private void updateWatermark()
	{
		watermarkLid.setText("LID:" + anchorUid);
		long millis = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
		String txt = sf.format(millis);
		watermarkDate.setText(txt);

		watermarkLidOverlay.setText("LID:" + anchorUid);
		watermarkDateOverlay.setText(txt);
	}

	/**
	 * Copies the room, anchor and stream fields from the intent's featured item. Returns true when
	 * the extra is missing or of another type, which makes onCreate stop.
	 */
	private boolean parseIntentItem()
	{
		Serializable obj = getIntent().getSerializableExtra("featured_item");
		if (obj instanceof FeaturedItemInfo)
		{
			featuredItemInfo = (FeaturedItemInfo) obj;
			imRoomId = featuredItemInfo.getImRoomid();
			streamId = featuredItemInfo.getId();
			channelName = featuredItemInfo.getChannelName();

			anchorUid = featuredItemInfo.getUid();
			anchorName = featuredItemInfo.getUname();
			anchorAvatarUrl = featuredItemInfo.getUserimg();
			onlineNum = featuredItemInfo.getOnline_num();
			String streamUrl = featuredItemInfo.getPull_url();
			isReal = featuredItemInfo.getIs_real();
			broadcast = featuredItemInfo.getBroadcast();
			liveStatus = featuredItemInfo.getLive_status();
			// An empty pull URL keeps the default fallbackUrl.
			if (!TextUtils.isEmpty(streamUrl))
			{
				fallbackUrl = streamUrl;
			}
			return false;
		}
		return true;
	}

	/**
	 * The new intent is not parsed, so the room stays the one from onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	/**
	 * Plays a received gift message. The current animation is reused when GiftUtil puts the new
	 * gift in its category, and it is fed the new message according to its subtype; otherwise the
	 * factory builds a new one. A null result leaves the screen idle and re-enables sending.
	 */
	@Override
	public void showCustomMessage(CustomMessageInfo customMessageInfo)
	{
		this.isAnimationIdleFlag = false;
		this.customMessageInfo = customMessageInfo;
		int type = 1;
		// Type 2 selects the variant for the gift whose image name is helloween_15; every other
		// gift uses type 1.
		if (isHalloweenGift(customMessageInfo))
		{
			type = 2;
		}
		String giftId = customMessageInfo.getUserId();
		if (currentAnimation == null || !GiftUtil.isGiftInSameCategory(currentAnimation, giftId))
		{
			currentAnimation = createAnimation(giftId, type, customMessageInfo);
		}
		else
		{
			if (currentAnimation != null && currentAnimation instanceof ValentineHeart)
			{
				((ValentineHeart) currentAnimation).setGiftAppearance(customMessageInfo);
			}
			else if (currentAnimation instanceof GiftAppearanceAnimation)
			{
				((GiftAppearanceAnimation) currentAnimation).setGiftAppearance(customMessageInfo);
			}
			else if (currentAnimation instanceof BoxAnimation)
			{
				((BoxAnimation) currentAnimation).setCustomMessageInfo(customMessageInfo);
			}
		}
		if (currentAnimation == null)
		{
			isAnimationIdleFlag = true;
			if (giftFragment != null)
			{
				giftFragment.setSendEnabled(true);
			}
		}
		showAnimation(currentAnimation);
	}

	/**
	 * Builds the animation from the factory with the current giftList. On start, the listener
	 * marks the screen busy and shows the notice; on end, it marks the screen idle, re-enables
	 * sending and hides the notice.
	 */
	private AnimationElement createAnimation(String giftId, int type, CustomMessageInfo customMessageInfo)
	{
		AnimationElement element = GiftAnimationFactory.getInstance().createGiftAnimation(this, giftId, type, customMessageInfo, giftList);
		if (element != null)
		{
			element.addInterpolator(new AnimationListener()
			{
				@Override
				public void onAnimationEnd()
				{
					isAnimationIdleFlag = true;
					if (giftFragment != null)
					{
						giftFragment.setSendEnabled(true);
					}
					hideGiftNotice();
				}

				@Override
				public void onAnimationStart()
				{
					isAnimationIdleFlag = false;
					resumeGiftNotice();
				}
			});
		}

		return element;
	}

	/**
	 * A detached view replaces whatever the container holds, including the gift notice, which
	 * showGiftNotice re-adds when it finds the notice has no parent. The view is set invisible
	 * before start is called.
	 */
	private void showAnimation(AnimationElement animationView)
	{
		if (animationView != null)
		{
			View view = (View) animationView;
			if (view.getParent() == null)
			{
				dynamicGiftContainer.removeAllViews();
				dynamicGiftContainer.addView(view);
			}

			view.setVisibility(View.INVISIBLE);
			animationView.start();
		}
	}

	/**
	 * Compares the message's gift id, as a string, with each gift id; a list not loaded yet gives
	 * false.
	 */
	private boolean isHalloweenGift(CustomMessageInfo customMessageInfo)
	{
		boolean isHalloweenGift = false;
		String giftId = customMessageInfo.getUserId();
		if (giftList != null)
		{
			for (GiftItemInfo giftItemInfo : giftList)
			{
				String gift = String.valueOf(giftItemInfo.getId());
				if (giftId.equals(gift) && "helloween_15".equals(giftItemInfo.getImage()))
				{
					isHalloweenGift = true;
					break;
				}
			}
		}
		return isHalloweenGift;
	}

	@Override
	public boolean isAnimationIdle()
	{
		return isAnimationIdleFlag;
	}

	/**
	 * Drops a pending notice display; called from onDestroy.
	 */
	private void cancelGiftNotice()
	{
		if (giftNoticeView != null && giftNoticeRunnable != null)
		{
			giftNoticeView.removeCallbacks(giftNoticeRunnable);
		}
	}

	/**
	 * Shows the gift notice for a message. Placement is chosen first, then the view is created or
	 * re-attached, and the display runs 32 ms later through the shared runnable, replacing any
	 * display still pending.
	 */
	private void showGiftNotice(CustomMessageInfo customMessageInfo)
	{
		if (customMessageInfo == null)
		{
			return;
		}
		// Activity.isDestroyed does not exist before API 17, so the field set in onDestroy is used
		// there.
		boolean destroyed = Build.VERSION.SDK_INT >= 17 ? isDestroyed() : isDestroyed;
		if (!destroyed)
		{
			if (GiftUtil.is3021Gift(customMessageInfo.getUserId()))
			{
				if (effectNoticePosition == null)
				{
					effectNoticePosition = GiftUtil.getCenterPoint(this);
				}
				noticePosition = effectNoticePosition;
			}
			else
			{
				// Default position, just below the anchor avatar row and measured relative to the
				// gift container. Example: row top 200, container top 50 and row height 80 give y
				// 230. If the lookup throws, y falls back to 150 dp and x to 12.
				if (defaultNoticePosition == null)
				{
					try
					{
						View anchorLayout = findViewById(R.id.anchoravatarandonlineusers);
						int[] rect = new int[2];
						anchorLayout.getLocationInWindow(rect);

						int[] containerRect = new int[2];
						dynamicGiftContainer.getLocationInWindow(containerRect);

						int x = rect[0];
						int y = rect[1] - containerRect[1];
						int height = anchorLayout.getHeight();
						defaultNoticePosition = new Point(x, y + height);
						Log.d("PullStreamActivity", "sendLocalGiftNotice: 0");
					}
					catch (Exception e)
					{
						Log.d("PullStreamActivity", "sendLocalGiftNotice: ");
						e.printStackTrace();
						defaultNoticePosition = new Point();
						defaultNoticePosition.y = ScreenUtils.dp2px(this, 150.0F);
						defaultNoticePosition.x = 12;
					}
				}
				noticePosition = defaultNoticePosition;
			}

			// Only the top margin from noticePosition is used, set when the view is added; a view
			// that is still attached keeps its earlier margin.
			if (giftNoticeView == null)
			{
				Log.d("PullStreamActivity", "sendLocalGiftNotice: 3");
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = noticePosition.y;
				giftNoticeView = new GiftNoticeView(this);
				dynamicGiftContainer.addView(giftNoticeView, params);
			}
			else if (giftNoticeView.getParent() == null)
			{
				Log.d("PullStreamActivity", "sendLocalGiftNotice: 4");
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = noticePosition.y;
				giftNoticeView.setVisibility(View.INVISIBLE);
				dynamicGiftContainer.addView(giftNoticeView, params);
			}
			else
			{
				Log.d("PullStreamActivity", "sendLocalGiftNotice: 5");
				giftNoticeView.setVisibility(View.INVISIBLE);
			}

			// Tapping the notice portrait opens the sender's profile; the listener is set only
			// once.
			if (giftNoticeView.getPortraitClickListener() == null)
			{
				giftNoticeView.setPortraitClickListener(new GiftNoticeView.PortraitClickListener()
				{
					@Override
					public void onClick(View v, CustomMessageInfo customMessageInfo)
					{
						showUserProfile(customMessageInfo.getSenderAccount());
					}
				});
			}

			if (giftNoticeRunnable == null)
			{
				giftNoticeRunnable = new GiftNoticeRunnable();
			}
			giftNoticeRunnable.setMessage(customMessageInfo);
			giftNoticeView.removeCallbacks(giftNoticeRunnable);
			giftNoticeView.postDelayed(giftNoticeRunnable, 32);
		}
	}

	private void hideGiftNotice()
	{
		if (giftNoticeView != null)
		{
			giftNoticeView.setVisibility(View.GONE);
		}
	}

	private void resumeGiftNotice()
	{
		showGiftNotice(customMessageInfo);
	}

	/**
	 * Returns the gift's own message text, or the default phrase when the gift is unknown or the
	 * list is not loaded.
	 */
	private String getGiftMessage(CustomMessageInfo customMessageInfo)
	{
		if (giftList != null)
		{
			for (GiftItemInfo giftItemInfo : giftList)
			{
				if (customMessageInfo.getUserId().equals(String.valueOf(giftItemInfo.getId())))
				{
					return giftItemInfo.getMessage();
				}
			}
		}
		return "sent a gift!";
	}

	/**
	 * Builds the fade set once, bound to the view of the first call. fadeOut waits for both an
	 * 8300 ms delay and fadeIn, which start together, so alpha goes from 0.5 to 1 over 0–300 ms
	 * and from 1 to 0 over 8300–8600 ms.
	 */
	private void startAlphaAnimation(View view)
	{
		if (fadeAnimatorSet == null)
		{
			fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
			fadeInAnimator.setDuration(300);
			fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
			fadeOutAnimator.setDuration(300);

			AnimatorSet set = new AnimatorSet();
			set.play(fadeOutAnimator).after(8300).after(fadeInAnimator);
			fadeAnimatorSet = set;
		}
	}

	private void cancelAlphaAnimation()
	{
		if (fadeAnimatorSet != null)
		{
			fadeAnimatorSet.cancel();
		}
	}

	private boolean hasQueuedTips()
	{
		return !tipsQueue.isEmpty();
	}

	private void showNextTip()
	{
		String tip = tipsQueue.poll();
		if (tip != null)
		{
			showTipsQueued(tip, handler, false, false);
		}
	}

	/**
	 * Marks a tip as showing and hands it to the base display. The front and back flags would also
	 * queue a copy, but showNextTip passes neither.
	 */
	private void showTipsQueued(String msg, Handler handler, boolean front, boolean back)
	{
		tipsShowing = true;
		if (front)
		{
			tipsQueue.offerFirst(msg);
		}
		else if (back)
		{
			tipsQueue.offer(msg);
		}
		super.showTips(msg, handler);
	}

	/**
	 * Every tip is queued at the front and shown at once if none is showing. Example: with a tip
	 * on screen, A then B arrive, the queue becomes [B, A], and the next advance shows B.
	 */
	@Override
	public void showTips(String msg, Handler handler)
	{
		tipsQueue.offerFirst(msg);
		if (!tipsShowing)
		{
			showNextTip();
		}
	}

	/**
	 * IM join flow. With no login and no stored account or token, a token update is started. With
	 * a room id that is neither empty nor 0, the stream fragment joins that room. Otherwise the
	 * room id is fetched, and its broadcast calls this method again.
	 */
	private void checkImLogin()
	{
		if (isDestroyed)
		{
			return;
		}
		String account = PrefsUtil.getString(getApplicationContext(), "im_account");
		String token = PrefsUtil.getString(getApplicationContext(), "im_token");
		if (!App.isImLoggedIn && (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)))
		{
			ServiceNavigator.startUpdateImToken(getApplication());
		}
		else if (!TextUtils.isEmpty(imRoomId) && !"0".equals(imRoomId))
		{
			if (streamFragment != null)
			{
				streamFragment.joinChatRoom(imRoomId, streamId);
			}
		}
		else
		{
			startGetImRoomService(streamId);
		}
	}

	/**
	 * One receiver handles every service result this screen listens for; on API 33 and up it is
	 * registered as not exported.
	 */
	private void registerBroadcastReceivers()
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
		mIntentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
		mIntentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
		mIntentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
		mIntentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
		mIntentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
		mIntentFilter.addAction("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
		dataReceiver = new DataReceiver();
		if (Build.VERSION.SDK_INT >= 33)
		{
			registerReceiver(dataReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(dataReceiver, mIntentFilter);
		}
	}

	/**
	 * Asks the service for the stream's IM room id; the answer comes back as the GET_IMROOMIDE
	 * broadcast.
	 */
	private void startGetImRoomService(String streamId)
	{
		Intent intent = new Intent(this, RadarService.class);
		intent.setAction("com.obvolio.radar.tv.action_get_imroomid");
		intent.putExtra("rid", streamId);
		startService(intent);
	}

	/**
	 * Sends a presence request through the service: type 1 while watching, with time 0, and type 2
	 * on leaving, with the seconds watched. The session id is echoed in the response so
	 * DataReceiver can match it.
	 */
	private void setRoomOnline(String streamId, int type, long timespan)
	{
		// Once onDestroy sets -2, the value is kept.
		if (roomOnlineType != -2)
		{
			roomOnlineType = type;
		}
		LogUtil.i("PullStreamActivity", "setRoomOnline---startServiceSetRoomOnline");
		Intent intent = new Intent(this, RadarService.class);
		intent.setAction("com.obvolio.radar.tv.action_set_room_online");
		intent.putExtra("rid", streamId);
		intent.putExtra("type", type);
		intent.putExtra("time", timespan);
		intent.putExtra("setRoomOnlie_response_SESSION_ID", sessionId);
		startService(intent);
	}

	/**
	 * updateTime is in seconds and comes from the server; scheduleAtFixedRate rejects zero or
	 * negative periods. A running executor is replaced, and the task shuts its own executor down
	 * if it fires after destroy.
	 */
	private void startRoomOnlineReport(int updateTime)
	{
		final Runnable streamReport = new Runnable()
		{

			@Override
			public void run()
			{
				LogUtil.i("PullStreamActivity", "setRoomOnline---regularlySetRoomOnlineReport");
				if (isDestroyed)
				{
					if (roomOnlineExecutor != null)
					{
						roomOnlineExecutor.shutdownNow();
						roomOnlineExecutor = null;
					}
				}
				else
				{
					setRoomOnline(streamId, 1, 0L);
				}
			}
		};
		if (roomOnlineExecutor != null)
		{
			roomOnlineExecutor.shutdownNow();
			roomOnlineExecutor = null;
		}
		roomOnlineExecutor = Executors.newSingleThreadScheduledExecutor();
		roomOnlineExecutor.scheduleAtFixedRate(streamReport, 0L, updateTime, TimeUnit.SECONDS);
		needRoomReport = false;
	}

	/**
	 * time is in milliseconds and defaults to 60000 when it is zero or negative. Each run copies
	 * and clears the queue under its lock, then encodes and sends outside the lock.
	 */
	private void startGiftReport(int time)
	{
		final Runnable giftReport = new Runnable()
		{

			@Override
			public void run()
			{
				LogUtil.i("PullStreamActivity", "regularlysendGiftReport");
				if (pendingGifts != null && pendingGifts.size() > 0)
				{
					ArrayList<GiftItemInfo> infos = new ArrayList<GiftItemInfo>();
					synchronized (pendingGifts)
					{
						infos.addAll(pendingGifts);
						pendingGifts.clear();
					}
					String string = GiftListEncoder.encode(infos);
					sendGiftRequest(string, "");
				}
			}
		};
		if (time <= 0)
		{
			time = 60 * 1000;
		}
		giftReportExecutor = Executors.newSingleThreadScheduledExecutor();
		giftReportExecutor.scheduleAtFixedRate(giftReport, 0L, time, TimeUnit.MILLISECONDS);
	}

	/**
	 * Posts gifts to the server. The callback runs on the HTTP client's thread, so a parsed
	 * success is rebroadcast and then applied by DataReceiver on the main thread. plat is empty
	 * for normal gifts and holds the share platform for a free gift.
	 */
	private void sendGiftRequest(String gifts, String plat)
	{
		NetRequestManager.sendGift(getApplicationContext(), anchorUid, gifts, plat, new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				LogUtil.i("PullStreamActivity", "sent gift fail :" + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				String result = response.body().string();
				LogUtil.i("PullStreamActivity", "sent gift success :" + result);
				if (!TextUtils.isEmpty(result))
				{
					CodeResponseDataInfo dataInfo = CodeResponseDataParser.parseCodeResponseData(result);
					if (dataInfo != null && dataInfo.isState())
					{
						String data = dataInfo.getData();
						if (!TextUtils.isEmpty(data))
						{
							MysendGiftinfos mysendGiftinfos = MysendGiftinfosParser.parseMysendGiftinfos(data);
							Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
							intent.putExtra("send_gift_success", mysendGiftinfos);
							sendBroadcast(intent);
						}
					}
				}
			}
		});
	}

	/**
	 * Attaches all five player listeners and starts the URL. A null player or empty URL does
	 * nothing, and exceptions are only printed. startPlayback alone reuses the listeners set here.
	 */
	public void playStream(String streamUrl)
	{
		try
		{
			if (player != null && !TextUtils.isEmpty(streamUrl))
			{
				player.setOnPreparedListener(this);
				player.setOnErrorListener(this);
				player.setOnBufferingUpdateListener(this);
				player.setOnInfoListener(this);
				player.setOnCompletionListener(this);
				startPlayback(streamUrl);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Points the player at the URL and starts it; every restart goes through here.
	 */
	private void startPlayback(String streamUrl)
	{
		if (player != null)
		{
			player.setVideoPath(streamUrl);
			player.start();
		}
	}

	/**
	 * Back press closes things in order: first the viewer list, then a running freshman combo,
	 * then the chat input or mini info, then the gift panel or state the fragment handles. Only
	 * after all of these does it leave the stream.
	 */
	@Override
	public void onBackPressed()
	{
		if (viewerGiftFragment != null && viewerGiftFragment.isShown())
		{
			viewerGiftFragment.hide(viewerGiftContainer);
		}
		else if (giftAnimating)
		{
			GiftManager.getInstance().notifyComboUpdated(-1);
		}
		else if ((streamFragment == null || !streamFragment.hideChatInput())
				&& (miniInfoLayout == null || miniInfoLayout.getVisibility() != View.VISIBLE))
		{
			if (giftFragment != null)
			{
				if (giftFragment.isShowing())
				{
					streamFragment.showGuestPanel();
					return;
				}

				if (streamFragment.handleBackPressed())
				{
					return;
				}
			}
			LogUtil.d("PullStreamActivity", "onBackPressed");
			// A viewer who is currently a co-host, meaning their uid is in mUidsList, is asked to
			// confirm; confirming cancels the link-mic and leaves. The uid must parse as an int.
			if (App.currentUser != null && !anchorUid.equals(App.getCurrentUid()) &&
					mUidsList.containsKey(Integer.parseInt(App.getCurrentUid())))
			{
				DialogUtil.showTwoButtonDialog(this, null,
						"Are you sure you want to end your guest session?",
						getString(R.string.ok),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								cancelLinkMic();
								setResult(Activity.RESULT_OK);
								exitStream(true);
							}
						}, "Cancel", null);
			}
			else
			{
				setResult(Activity.RESULT_OK);
				exitStream(true);
			}
		}
	}

	/**
	 * Leaving from the profile counts as a back-button exit, so no normal end screen opens.
	 */
	@Override
	public void endStreamInProfile()
	{
		super.endStreamInProfile();
		setResult(Activity.RESULT_OK);
		exitStream(true);
	}

	/**
	 * Tells the server that the link-mic with the anchor is cancelled; neither the result nor an
	 * error is acted on.
	 */
	private void cancelLinkMic()
	{
		if (App.currentUser != null)
		{
			ObvoLioApi.ApiFactory.getInstance().linkMicCancel(
					"linkMicCancel",
					String.valueOf(anchorUid),
					App.currentUser.getUid(),
					2)
					.compose(ResponseCheckTransformer.create())
					.compose(SchedulerTransformer.create())
					.subscribe(new ErrorSubscriber(this)
					{
						@Override
						public void onNext(Object data)
						{
							onCancelResponse((GuestResponse) data);
						}

						@Override
						protected void onFail(Throwable throwable, String errorMsg)
						{
						}

						public void onCancelResponse(GuestResponse item)
						{
						}
					});
		}
	}

	/**
	 * Releases the player once; the channel is left only if it was joined.
	 */
	public void releasePlayer()
	{
		if (player != null)
		{
			player.release(true);
			player = null;
		}
		LogUtil.d("PullStreamActivity", "这个activity已经onDestroy");

		if (isLinking)
		{
			doLeaveChannel();
		}
	}

	/**
	 * Requests stream info with the given type; the result arrives as MSG_STREAM_INFO or its
	 * failure code.
	 */
	@Override
	public void requestStream(int type)
	{
		if (streamRequestHandler == null)
		{
			streamRequestHandler = new StreamController(App.getAppContext(), handler);
		}
		streamRequestHandler.requestStreamInfo(streamId, type);
	}

	public void applyLayoutParams(FrameLayout.LayoutParams layoutParams)
	{
	}

	/**
	 * Landscape centers the view at full size (gravity 17 is Gravity.CENTER). Portrait uses the
	 * screen width and 9/16 of it as height. The division is integral before the 0.5 is added, so
	 * 1080 gives 607 and 720 gives 405.
	 */
	protected FrameLayout.LayoutParams createLayoutParams(boolean isFullScreen)
	{
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		if (isFullScreen)
		{
			layoutParams.gravity = 17;
			LogUtil.d("PullStreamActivity", "设置全屏" + layoutParams.width + "___"
					+ layoutParams.height);
		}
		else
		{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			layoutParams.gravity = Gravity.NO_GRAVITY;
			layoutParams.width = metrics.widthPixels;
			layoutParams.height = (int) (layoutParams.width * 9 / 16 + 0.5F); // 16:9 mode
			LogUtil.d("PullStreamActivity",
					"设置窗口模式宽高" + layoutParams.width + "___" + layoutParams.height);
		}
		return layoutParams;
	}

	@Override
	public void onBufferingUpdate(YfCloudPlayer mediaPlayer, int percent)
	{
		LogUtil.d("PullStreamActivity", "onBufferingUpdate --------------------------》");
	}

	/**
	 * When playback completes, the same URL is started again.
	 */
	@Override
	public void onCompletion(YfCloudPlayer mediaPlayer)
	{
		startPlayback(fallbackUrl);
		LogUtil.d("PullStreamActivity", "onCompletion --------------------------》");
	}

	/**
	 * Most info events only update the hidden debug text and log. Rendering start, buffering and
	 * I/O events also drive the UI. Always returns false.
	 */
	@Override
	public boolean onInfo(YfCloudPlayer mediaPlayer, int what, int extra)
	{
		LogUtil.d("PullStreamActivity", "onInfo from VideoViewDemo:" + what + "__" + extra
				+ ",w x h = " + mediaPlayer.getVideoWidth() + " x " + mediaPlayer.getVideoHeight());
		StringBuilder sb = new StringBuilder();

		switch (what)
		{
			// An I/O code here re-resolves fallbackUrl through dnsResolver.
			case YfCloudPlayer.MEDIA_ERROR_IO:
			{
				dnsResolver.resolve(fallbackUrl);
				sb.append("onError_IO异常:").append(extra).append(":")
						.append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			case 1:
			{
				sb.append("onInfo_UNKNOWN：").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			case 2:
			{
				sb.append("onInfo_：start as next").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			// First rendered frame: removes the loading background, progress bar and cover, resets
			// the watch timer once, marks the video as rendered for the freshman gift and logs the
			// first play success.
			case YfCloudPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			{
				if (loadingLayout != null)
				{
					loadingLayout.setBackgroundDrawable(null);
					loadingLayout.setProgressBarVisibility(View.GONE);
				}
				hideCover();
				sb.append("onInfo_视频开始渲染:").append(SystemClock.elapsedRealtime() - playStartTime);
				if (firstFrameShown)
				{
					watchStartTime = System.currentTimeMillis();
					firstFrameShown = !firstFrameShown;
				}

				if (!firstVideoRendered)
				{
					firstVideoRendered = true;
					if (canShowFreshmanGiftTip())
					{
						sendFreshmanGift();
					}
				}

				try
				{
					if (firstStatsSent)
					{
						LogDispatcher.getInstance().log(
								Constant.MEDIA_SDK_VERSION,
								"onInfo",
								"" + System.currentTimeMillis(),
								"" + System.currentTimeMillis(),
								"0",
								"0",
								StreamEvents.pullStreamSuccess,
								StreamEvents.pullStreamEvent,
								"");
						firstStatsSent = false;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 700:
			{
				sb.append("onInfo_视频卡顿：").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			// 开始缓冲
			case YfCloudPlayer.MEDIA_INFO_BUFFERING_START:
			{
				// bufferCount goes from -1 to 0 on the initial load, which shows the progress bar;
				// values of 1 and higher show the stall view without a background.
				bufferStartTime = SystemClock.elapsedRealtime();
				// 多次缓冲
				bufferCount++;
				loadingLayout.setVisibility(View.VISIBLE);
				if (bufferCount > 0L)
				{
					loadingLayout.setProgressBarVisibility(View.GONE);
					loadingLayout.setPullStreamLoadingViewVisibility(View.VISIBLE);
					loadingLayout.setBackgroundDrawable(null);
				}
				else
				{
					loadingLayout.setPullStreamLoadingViewVisibility(View.GONE);
					loadingLayout.setProgressBarVisibility(View.VISIBLE);
				}
				sb.append("onInfo_开始").append(bufferCount != 0L ? "第" + bufferCount + "次" : "")
						.append("缓冲...");
				break;
			}
			// 结束缓冲
			case YfCloudPlayer.MEDIA_INFO_BUFFERING_END:
			{
				// Ending the first rebuffer resets startMillis, so the leave report times from
				// there. bufferStartTime then holds the stall duration in ms.
				if (bufferCount == 1L)
				{
					startMillis = System.currentTimeMillis();
				}
				loadingLayout.setVisibility(View.GONE);
				loadingLayout.setPullStreamLoadingViewVisibility(View.GONE);
				bufferStartTime = SystemClock.elapsedRealtime() - bufferStartTime;
				sb.append("onInfo_缓冲结束，所花时间为：").append(bufferStartTime);
				break;
			}
			case 703:
			{
				sb.append("onInfo_网络带宽：").append(what).append("_").append(extra).append("_")
						.append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			case 800:
			{
				sb.append("onInfo_交错异常").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			case 801:
			{
				sb.append("onInfo_无法seek：").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			// MediaData更新
			case 802:
			{
				sb.append("onInfo_mediadata更新：").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			case 911:
			{
				sb.append("onInfo_真实IP地址回调：" + formatIpAddress(extra));
				break;
			}
			// 视频方向改变
			case 10001:
			{
				sb.append("onInfo_video rotation changed：").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			// 音频开始渲染
			case 10002:
			{
				sb.append("onInfo_音频开始渲染：").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
			default:
			{
				sb.append("onError_不懂。。。:").append(what).append("_").append(extra).append("_").append(SystemClock.elapsedRealtime() - playStartTime);
				break;
			}
		}
		debugText.setText(sb);
		LogUtil.i("PullStreamActivity", sb.toString());
		return false;
	}

	/**
	 * Shows the stream fragment's gift tip the first time only.
	 */
	private void flushPendingDisplay()
	{
		if (displayPending)
		{
			streamFragment.showGiftTip();
			displayPending = !displayPending;
		}
	}

	private boolean hasFreshmanGift()
	{
		return hasFreshmanGift;
	}

	private void setHasFreshmanGift(boolean value)
	{
		this.hasFreshmanGift = value;
	}

	private boolean hasSentFreshmanGift()
	{
		return freshmanGiftSent;
	}

	/**
	 * True when the freshman gift may be sent. Otherwise, once the first frame, the watch data and
	 * the gift list are all in, the gift tip is shown instead, once, through flushPendingDisplay.
	 */
	private boolean canShowFreshmanGiftTip()
	{
		boolean result = hasFreshmanGift() && firstVideoRendered && giftTipReady && !hasSentFreshmanGift();
		if (result)
		{
			return true;
		}
		else
		{
			if (firstVideoRendered && watchReady && giftListReady)
			{
				onGiftStateCleared();
			}
		}
		return false;
	}

	/**
	 * Runs once. Hands the type-98 gift to GiftManager and ends its combo with state 2; the
	 * listener clears the flags when the combo reports 3 or -1. Without such a gift, the flags
	 * clear at once, all GiftManager listeners are cleared and the gift tip is shown.
	 */
	private void sendFreshmanGift()
	{
		if (hasSentFreshmanGift())
		{
			return;
		}
		freshmanGiftSent = true;
		freeGiftPending = true;
		giftAnimating = true;

		GiftItemInfo giftItemInfo = findFreshmanGift();
		if (giftItemInfo != null)
		{
			GiftManager.getInstance().setGift(giftItemInfo);
			GiftManager.getInstance().notifyComboEnded(2);
		}
		else
		{
			freeGiftPending = false;
			giftAnimating = false;
			GiftManager.getInstance().clearListeners();
			onGiftStateCleared();
		}
	}

	private void onGiftStateChanged()
	{
		flushPendingDisplay();
	}

	private void onGiftStateCleared()
	{
		flushPendingDisplay();
	}

	private GiftItemInfo findFreshmanGift()
	{
		if (giftList == null)
		{
			return null;
		}
		for (GiftItemInfo infos : giftList)
		{
			if (infos.getType() == 98)
			{
				return infos;
			}
		}
		return null;
	}

	/**
	 * State 3 ends the freshman combo and clears the manager's gift; -1, which back press sends,
	 * cancels it. Either way the listener removes itself and the gift tip is shown.
	 */
	private void registerGiftListener()
	{
		if (giftCallback == null)
		{
			giftCallback = new NoOpGiftListener()
			{
				@Override
				public void onComboUpdated(int state)
				{
					super.onComboUpdated(state);
					if (state == 3)
					{
						freeGiftPending = false;
						giftAnimating = false;
						GiftManager.getInstance().setGift((GiftItemInfo) null);
						GiftManager.getInstance().removeListener(this);
						onGiftStateChanged();
					}
					else if (state == -1)
					{
						freeGiftPending = false;
						giftAnimating = false;
						GiftManager.getInstance().removeListener(this);
						onGiftStateChanged();
					}
				}
			};
		}
		GiftManager.getInstance().addListener(giftCallback);
	}

	private void unregisterGiftListener()
	{
		GiftManager.getInstance().removeListener(giftCallback);
	}

	/**
	 * Formats the int as four dotted bytes, highest byte first. The masks keep the sign bits out,
	 * so 0xC0A80001 gives 192.168.0.1.
	 */
	public static String formatIpAddress(int ipAdress)
	{
		return (ipAdress >> 24 & 0xFF) + "." + (ipAdress >> 16 & 0xFF) + "."
				+ (ipAdress >> 8 & 0xFF) + "." + (ipAdress & 0xFF);
	}

	/**
	 * I/O and timeout errors retry through dnsResolver and return early, skipping the stats log
	 * and the direct restart. Every other error logs the first failure once and restarts
	 * fallbackUrl if the network is up. Always returns false.
	 */
	@Override
	public boolean onError(YfCloudPlayer mediaPlayer, int what, int extra)
	{
		LogUtil.d("PullStreamActivity", "onError from VideoViewDemo:" + what + "__" + extra);
		StringBuilder sb = new StringBuilder();
		long errorTime = SystemClock.elapsedRealtime() - playStartTime;
		switch (what)
		{
			case -1010:
				sb.append("onError_支持有误:").append(extra).append(":").append(errorTime);
				break;
			case -1007:
				sb.append("onError_格式异常:").append(extra).append(":").append(errorTime);
				break;
			case YfCloudPlayer.MEDIA_ERROR_IO:
				if (dnsResolver != null && !TextUtils.isEmpty(fallbackUrl))
				{
					dnsResolver.resolve(fallbackUrl);
				}
				sb.append("onError_IO异常:").append(extra).append(":").append(errorTime);
				debugText.setText(sb);
				LogUtil.i("PullStreamActivity", sb.toString());
				return false;
			case -110:
				sb.append("onError_超时:").append(extra).append(":").append(errorTime);
				debugText.setText(sb);
				LogUtil.i("PullStreamActivity", sb.toString());
				if (dnsResolver != null && !TextUtils.isEmpty(fallbackUrl))
				{
					dnsResolver.resolve(fallbackUrl);
				}
				return false;
			case 1:
				sb.append("onError_unknown:").append(extra).append(":").append(errorTime);
				break;
			case 100:
				sb.append("onError_服务器已挂:").append(extra).append(":").append(errorTime);
				break;
			case 200:
				sb.append("onError_播放异常").append(extra).append(":").append(errorTime);
				break;
			default:
				sb.append("onError_不懂。。。:").append(what).append("_").append(extra).append("_").append(errorTime);
				break;
		}

		try
		{
			if (firstStatsSent)
			{
				LogDispatcher.getInstance().log(
						Constant.MEDIA_SDK_VERSION,
						"onError",
						"" + System.currentTimeMillis(),
						"" + System.currentTimeMillis(),
						"0",
						"0",
						StreamEvents.pullStreamFail,
						StreamEvents.pullStreamEvent,
						"");
				firstStatsSent = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (NetworkState.isNetworkAvailable(getApplication()))
		{
			startPlayback(fallbackUrl);
		}
		debugText.setText(sb);
		LogUtil.i("PullStreamActivity", sb.toString());
		return false;
	}

	@Override
	public void onPrepared(YfCloudPlayer mediaPlayer)
	{
		debugText.setText("播放器准备完毕");
	}

	public boolean isPlaying()
	{
		return player == null ? false : player.isPlaying();
	}

	/**
	 * Called when connectivity returns while nothing is playing; restarts fallbackUrl.
	 */
	public void onNetworkRestored()
	{
		LogUtil.i("PullStreamActivity", "wifi连接成功");
		debugText.setText("网络恢复重新拉流");
		startPlayback(fallbackUrl);
	}

	/**
	 * Clicks from the fragments arrive here by view id and are ignored while the overlay is
	 * hidden.
	 */
	@Override
	public void onAction(View v)
	{
		if (!isControlsVisible)
		{
			return;
		}
		switch (v.getId())
		{
			case R.id.stop:
			{
				onBackPressed();
				break;
			}
			// The anchor avatar opens the anchor's profile.
			case R.id.anchoravatarandonlineusers:
			{
				RoomOnlineMember member = new RoomOnlineMember();
				member.setUid(anchorUid);
				showUserProfile(member.getUid());
				break;
			}
			case R.id.continuousgiftsview_1:
			case R.id.continuousgiftsview_2:
			{
				if (v instanceof ContinuousGiftsView)
				{
					CustomMessageInfo customMessage = ((ContinuousGiftsView) v).getCustomMessageInfo();
					if (customMessage != null)
					{
						showUserProfile(customMessage.getSenderAccount());
					}
				}
				break;
			}
			case R.id.pull_stream_messageeditview:
			{
				if (userInfoService == null)
				{
					userInfoService = new UserInfoController(App.getAppContext(), handler);
				}
				userInfoService.fetchCount(anchorUid);
				break;
			}
			case R.id.fragment_gift_zhanwei:
			{
				streamFragment.showGuestPanel();
				break;
			}
			// The send button carries the gift in its tag.
			case R.id.btn_gift_send:
			{
				sendGift(v.getTag());
				break;
			}
			case R.id.tv_user_joined_message:
			{
				String uid = (String) v.getTag();
				showUserProfile(uid);
				break;
			}
			case R.id.gift:
			{
				giftFragment.showGiftList();
				streamFragment.openGiftPanel();
				userInfoService.fetchRoomInfo();
				handler.sendEmptyMessage(5002);
				break;
			}
			case R.id.fragment_mini_info_card_report_layout_report:
			{
				if (reportService == null)
				{
					reportService = new RelationHandler(getApplication(), handler);
				}
				String uid = (String) v.getTag();
				reportService.report(uid, "", "");
				break;
			}
			case R.id.share:
			{
				requestSharePermission();
				break;
			}
			// Opening records clears isInForeground, so the pause that follows does not send the
			// background message.
			case R.id.anchor_level_percent_view:
			{
				openRecords();
				isInForeground = false;
				break;
			}
			case R.id.viewer_and_gift_root:
			{
				ToastUtil.show(this, "show viewer and gift");
				viewerGiftFragment.show(viewerGiftContainer);
				break;
			}
			// The follow button's tag holds its current follow state, and
			// TeamNameResolver.canClick decides whether this tap is acted on.
			case R.id.follow:
			{
				if (TeamNameResolver.canClick())
				{
					boolean state = (Boolean) v.getTag();
					isAnchorSelf = true;
					onFollowChanged(state, anchorUid);
				}
				break;
			}
			// Link-mic is ignored once linking. With the SDK switch on, the player is released
			// only when the container has more than one child; then the channel is joined and the
			// gesture window is hidden, detached and removed.
			case R.id.btn_link_mic:
			{
				if (isLinking)
				{
					return;
				}
				if (SdkLauncher.isSdkSwitchOn())
				{
					if (player != null && surfaceViewContainer.getChildCount() > 1)
					{
						player.release(true);
						surfaceViewContainer.removeViewAt(0);
						player = null;
					}
					initUIandEvent();

					if (gestureWindowFragment != null)
					{
						gestureWindowFragment.setWindowVisibility(View.GONE);
						gestureWindowFragment.setActionListener((GestureWindowFragment.ActionListener) null);

						getSupportFragmentManager().beginTransaction().remove(gestureWindowFragment)
								.commitAllowingStateLoss();
					}
				}
				break;
			}
			default:
				break;
		}
	}

	public void openRecords()
	{
		RecordsActivity.start(this, anchorUid, true, 3);
	}

	/**
	 * An empty click listener makes the cover take taps, so they do not reach the views below it.
	 */
	private void disableClick(View layout)
	{
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	/**
	 * Shows the cover with the anchor's avatar blurred at radius 20, and isPause adds the paused
	 * text. It needs featuredItemInfo, which is set whenever onCreate gets this far.
	 */
	@Override
	public void showCoverImage(boolean isPause)
	{
		anchorPausedLayout.setVisibility(View.VISIBLE);
		if (isPause)
		{
			anchorAvatarText.setVisibility(View.VISIBLE);
		}
		else
		{
			anchorAvatarText.setVisibility(View.GONE);
		}
		Glide.with(getApplication()).load(featuredItemInfo.getUserimg())
				.placeholder(R.drawable.status_bar_small_logo)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new BlurTransformation(this, 20.0F)})
				.dontAnimate()
				.into(anchorAvatarIcon);
	}

	@Override
	public void hideCover()
	{
		if (anchorPausedLayout != null)
		{
			anchorPausedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Notifies the fragment, releases the player and finishes. A non-back exit opens the normal
	 * end screen. A back exit sets the rating-prompt flag when watching lasted over 600 s or a
	 * gift was ever sent; for example, 11 minutes gives 660 s.
	 */
	public void exitStream(boolean backButtonPressed)
	{
		if (streamFragment != null)
		{
			streamFragment.onExit();
		}
		releasePlayer();
		finish();
		if (!backButtonPressed)
		{
			startNormalEndActivity();
		}
		if (backButtonPressed)
		{
			int watchDuration = getWatchDurationSeconds();
			if (watchDuration > 600 || hasSentGift)
			{
				PrefsUtil.putBoolean(this, "trigger_pop_rating_dialog", true);
				LogUtil.d("debug_log", "   EndStreamActivity -->3 满足弹窗  hasSendGift = " + hasSentGift + "  watchTime= "
						+ watchDuration);
			}
		}
	}

	/**
	 * Releases playback but keeps the activity; a non-back end shows the end screen.
	 */
	@Override
	public void onStreamEnd(boolean backButtonPressed, StreamInfoBean streamInfo)
	{
		if (streamFragment != null)
		{
			streamFragment.onExit();
		}
		releasePlayer();
		if (!backButtonPressed)
		{
			showStreamEnd(streamInfo);
		}
	}

	/**
	 * Type 0 uses the gift message and 1 the danmu message; other values keep the gift text. The
	 * dialog is built once, and later calls only refresh its texts.
	 */
	private void showRechargeDialog(int type)
	{
		getResources().getString(R.string.recharge);
		String message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
		switch (type)
		{
			case 0:
				message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
				break;
			case 1:
				message = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
				break;
			default:
				break;
		}
		String cancle = getResources().getString(R.string.common_button_cancel);
		String recharge = getResources().getString(R.string.recharge);
		if (rechargeDialog == null)
		{
			rechargeDialog = new TwoButtonDialog(this, message, cancle, recharge,
					new TwoButtonDialog.ButtonClickListener()
					{
						@Override
						public void onLeftClick(View view)
						{
							if (rechargeDialog != null && rechargeDialog.isShowing())
							{
								rechargeDialog.dismiss();
							}
						}

						@Override
						public void onRightClick(View view)
						{
							Intent rechargeIntent = new Intent(PullStreamActivity.this, RechargeStarCoinActivity.class);
							startActivity(rechargeIntent);
							rechargeDialog.dismiss();
						}
					});
		}
		else
		{
			rechargeDialog.setMessage(message);
			rechargeDialog.setLeftText(cancle);
			rechargeDialog.setRightText(recharge);
		}
		rechargeDialog.show();
	}

	/**
	 * Applies the follow state only while the anchor is the subject; otherwise the call is
	 * ignored.
	 */
	public void setLinkingState(boolean enabled)
	{
		if (isAnchorSelf)
		{
			isLinkingSelf = enabled;
			if (streamFragment != null)
			{
				streamFragment.setFollowState(enabled);
			}
		}
	}

	/**
	 * Only a false state, meaning not yet following, issues a follow; a true state does nothing.
	 * On success the anchor UI, tip, follow state and mini profile icon update; failures are
	 * ignored.
	 */
	@Override
	public void onFollowChanged(boolean state, String uid)
	{
		if (!state)
		{
			RelationshipUtil.follow2(uid, new RelationshipUtil.ResultCallback2<RelationResponse>()
			{
				@Override
				public void onSuccess2(RelationResponse item)
				{
					if (isAnchorSelf)
					{
						streamFragment.followStreamer();
					}
					showTips(getString(R.string.following_anchor), handler);
					setLinkingState(true);
					if (miniProfileFragment != null)
					{
						miniProfileFragment.setFollowIcon(true);
					}
				}

				@Override
				public void onFailure(Throwable e)
				{
				}
			});
		}
	}

	/**
	 * Limited to one call per 300 ms. Sets isAnchorSelf for the follow handling, then fetches the
	 * user's info and follow status.
	 */
	@Override
	public void showUserProfile(String uid)
	{
		long time = System.currentTimeMillis();
		if (time - lastClickTime >= 300L)
		{
			lastClickTime = time;
			if (userInfoService == null)
			{
				userInfoService = new UserInfoController(getApplication(), handler);
			}
			if (anchorUid.equals(uid))
			{
				isAnchorSelf = true;
			}
			else
			{
				isAnchorSelf = false;
			}
			userInfoService.fetchUserInfo(uid, 1);
			userInfoService.fetchStatus(uid);
		}
	}

	@Override
	public void hideMiniInfo(boolean enabled)
	{
		miniInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Writes the arguments in place and adds the dialog only when it is not already added.
	 */
	private void showMiniProfile(UserInfoBean info, String uid)
	{
		Bundle args = miniProfileFragment.getArguments();
		if (args == null)
		{
			args = new Bundle();
			miniProfileFragment.setArguments(args);
		}
		args.putSerializable("userinfo", info);
		args.putString("uid", uid);
		args.putInt("type", 1);
		if (!miniProfileFragment.isAdded())
		{
			getSupportFragmentManager().beginTransaction()
					.add(miniProfileFragment, MiniCardDialogFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
	}

	private void showMiniProfileWithType(UserInfoBean info, String uid, int type)
	{
		Bundle args = miniProfileFragment.getArguments();
		if (args == null)
		{
			args = new Bundle();
			miniProfileFragment.setArguments(args);
		}
		args.putSerializable("userinfo", info);
		args.putString("uid", uid);
		args.putInt("type", type);
		if (!miniProfileFragment.isAdded())
		{
			getSupportFragmentManager().beginTransaction()
					.add(miniProfileFragment, MiniCardDialogFragment.class.getSimpleName())
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void showLianMaiMiniCard(UserInfoBean info, String uid, int type)
	{
		showMiniProfileWithType(info, uid, type);
	}

	private void startNormalEndActivity()
	{
		Intent intent = new Intent(this, PullStreamNormalEndActivity.class);
		intent.putExtra("end_pull_anchor_uid", anchorUid);
		startActivity(intent);
	}

	/**
	 * Fills the display slots that the end screen reads: name into cover, uid into title, avatar
	 * URL into location and isReal into sort; a null summary gets a fresh bean. The mini profile
	 * is removed afterwards.
	 */
	private void showStreamEnd(StreamInfoBean data)
	{
		if (data != null)
		{
			data.setCover(anchorName);
			data.setTitle(anchorUid);
			data.setLocation(anchorAvatarUrl);
			data.setSort(isReal);
			EndStreamFragment.start(this, data, false, isLinkingSelf);
		}
		else
		{
			StreamInfoBean temp = new StreamInfoBean();
			temp.setCover(anchorName);
			temp.setTitle(anchorUid);
			temp.setLocation(anchorAvatarUrl);
			temp.setSort(isReal);
			EndStreamFragment.start(this, temp, false, isLinkingSelf);
		}
		if (miniProfileFragment != null)
		{
			getSupportFragmentManager().beginTransaction().remove(miniProfileFragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void showShareError(Throwable e)
	{
		ToastUtil.show(this, "share error");
	}

	@Override
	public void showShareResult(int item)
	{
		shareForFreeGift(item);
	}

	// FriendSearchView's list side: the viewer screen shows no search results, so these do nothing.
	@Override
	public void showResult(boolean type, String message)
	{
	}

	@Override
	public void showStreamResult(boolean on, StreamInfoBean data)
	{
	}

	@Override
	public void setRefreshing(boolean on)
	{
	}

	@Override
	public boolean canLoadMore()
	{
		return false;
	}

	@Override
	public void setLoading(boolean on)
	{
	}

	@Override
	public void addItem(CustomMessageInfo info)
	{
	}

	@Override
	public void setTotalCount(int count)
	{
	}

	@Override
	public void clearList()
	{
	}

	@Override
	public void showMessage(String msg)
	{
		ToastUtil.show(this, msg);
	}

	private void dismissNetworkDialog()
	{
		if (networkDialog != null && networkDialog.isShowing())
		{
			networkDialog.dismiss();
		}
	}

	/**
	 * Opens the network dialog activity only while the screen is alive and in the foreground.
	 */
	private void checkNetworkAndShow(Context context)
	{
		if (!isDestroyed && !ActivityUtil.isInBackground(this))
		{
			NetworkDialogActivity.start(this);
		}
	}

	/**
	 * Forced logout: stops presence reporting, sends the leave report with the seconds since
	 * startMillis, clears notifications, releases the player and shows a dialog that cannot be
	 * cancelled. Its first button clears only the session; the second restarts at the splash
	 * screen.
	 */
	private void onForceLogout(Context context)
	{
		if (roomOnlineExecutor != null)
		{
			roomOnlineExecutor.shutdownNow();
		}
		setRoomOnline(streamId, 2, (System.currentTimeMillis() - startMillis) / 1000L);
		GroupNotifyBuilder.cancelAll(this);
		if (player != null)
		{
			player.release(true);
			player = null;
		}
		if (reloginDialog == null)
		{
			String reloginDescription = getString(R.string.relogin);
			String exit = getString(R.string.exit);
			String sure = getResources().getString(R.string.sure);
			reloginDialog = new ConfirmDialog(context, "", reloginDescription, exit, sure);
			reloginDialog.setCancelable(false);
			reloginDialog.setOnButtonClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch (v.getId())
					{
						case R.id.customdialog_2_button_1:
						{
							reloginDialog.dismiss();
							SessionReset.clearSessionOnly(PullStreamActivity.this);
							break;
						}
						case R.id.customdialog_2_button_2:
						{
							reloginDialog.dismiss();
							SessionReset.restartToSplash(PullStreamActivity.this);
							break;
						}
						default:
							break;
					}
				}
			});
		}
		reloginDialog.setTitleVisibility(View.GONE);
		if (!reloginDialog.isShowing())
		{
			reloginDialog.show();
		}
	}

	/**
	 * Handles a presence response. Code 200 applies room data and, on the first such response,
	 * starts periodic reporting at the server's interval. Code 309 stops reporting, clears the
	 * session and forces logout. Other codes are ignored.
	 */
	private void handleRoomData(String action, String dataString)
	{
		CodeResponseDataInfo dataInfo = CodeResponseDataParser.parseCodeResponseData(dataString);
		if (dataInfo != null)
		{
			switch (dataInfo.getCode())
			{
				case 200:
				{
					LiveRoomInfo bean = ContributionParser.parseLiveRoomInfo(dataInfo.getData());
					if (needRoomReport)
					{
						LogUtil.i(
								"debug_log",
								"PullStreamDataReceiver:onReceive: action = "
										+ action + " updateTime = " + bean.getUpdateTime());
						startRoomOnlineReport(bean.getUpdateTime());
					}
					if (streamFragment != null)
					{
						streamFragment.setBaseLikeCount(bean.getLikeCount());
						streamFragment.showWatcherGuest(anchorName, anchorAvatarUrl, bean.getOnlineNum());
						streamFragment.setAuthorizedVisibility(isReal);
						streamFragment.setGuestUid(bean.getGuestUid());
					}
					break;
				}
				case 309:
				{
					if (roomOnlineExecutor != null)
					{
						roomOnlineExecutor.shutdownNow();
						roomOnlineExecutor = null;
					}
					SessionReset.clearSession(App.getAppContext());
					onForceLogout(this);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Activity.startActivity routes through this overload, so launches such as the recharge or end
	 * screens also clear isInForeground.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	{
		super.startActivityForResult(intent, requestCode, options);
		isInForeground = false;
	}

	/**
	 * A co-host, meaning their own userId is in mUidsList, tells the room it went to the
	 * background with message type 19 and value 2, unless isInForeground was already cleared when
	 * another screen was opened. onResume sends value 1.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
		if (mUidsList.containsKey(Integer.parseInt(userId)) && streamFragment != null && isInForeground)
		{
			LogUtil.d("debug_log", "PullStreamActivity--> 发送退到后台消息");
			streamFragment.sendRoomMessageWithType("", imRoomId, null, 19, 2);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ImUtil.setChattingAccount("all", SessionTypeEnum.None);
		if (mUidsList.containsKey(Integer.parseInt(userId)) && streamFragment != null)
		{
			streamFragment.sendRoomMessageWithType("", imRoomId, null, 19, 1);
		}
		isInForeground = true;
	}

	/**
	 * Teardown order: isDestroyed is set before the base teardown, so handler messages and tasks
	 * stop acting. Receivers, executors, controllers and presenters are then released, and
	 * roomOnlineType is locked at -2 before the final leave report. The handler queue is cleared
	 * after that report. Example: leaving 90 s after startMillis sends time 90.
	 */
	@Override
	protected void onDestroy()
	{
		if (connectivityReceiver != null)
		{
			unregisterReceiver(connectivityReceiver);
		}
		if (streamRequestHandler != null)
		{
			streamRequestHandler.release();
		}
		isDestroyed = true;
		super.onDestroy();

		cancelGiftNotice();
		if (player != null)
		{
			player.release(true);
			player = null;
		}
		cancelAlphaAnimation();
		unregisterGiftListener();
		if (dataReceiver != null)
		{
			unregisterReceiver(dataReceiver);
		}
		if (roomOnlineExecutor != null)
		{
			roomOnlineExecutor.shutdownNow();
			roomOnlineExecutor = null;
		}
		if (giftReportExecutor != null)
		{
			giftReportExecutor.shutdownNow();
			giftReportExecutor = null;
		}
		if (giftService != null)
		{
			giftService.release();
		}
		if (userInfoService != null)
		{
			userInfoService.stopLoading();
		}
		if (reportService != null)
		{
			reportService.release();
		}
		if (aeroplane != null)
		{
			aeroplane.cancelFlight();
		}
		roomOnlineType = -2;
		setRoomOnline(streamId, 2, (System.currentTimeMillis() - startMillis) / 1000L);
		handler.removeCallbacksAndMessages(null);
		if (sharePresenter != null)
		{
			sharePresenter.detach();
		}
		if (purchasePresenter != null)
		{
			purchasePresenter.detach();
		}
		removeTelephonyListener();
		EventBus.getInstance().post("WATCH_LIVE_ACTIVITY_FINISH", (Object) null);
		EventBus.getInstance().unregister("event_live_stream_show_mini_card", miniCardSubject);
		EventBus.getInstance().unregister("event_hide_streamer_and_gift_list", hideListSubject);
	}

	/**
	 * Reuses the share dialog once it is built; screenshot shares build a new one in
	 * onScreenShotClicked.
	 */
	private void shareScreenshot()
	{
		if (shareHelper == null)
		{
			UserInfoBean info = new UserInfoBean();
			info.setUid(anchorUid);
			info.setName(anchorName);
			info.setUserimg(anchorAvatarUrl);
			shareHelper = new ShareWayDialog(this, 124, this);
		}
		shareHelper.setHideExtras(false);
		shareHelper.show();
	}

	@Override
	public void onScreenShotClicked(String filePath)
	{
		super.onScreenShotClicked(filePath);
		this.screenShotPath = filePath;
		shareHelper = new ShareWayDialog(this, 124, true, this);
		shareHelper.show();
	}

	/**
	 * A screenshot share carries only the file path, in the image slot; other shares carry the
	 * anchor's uid, name and avatar. The room id is the item's broadcast field.
	 */
	@Override
	public void onShareWaySelected(int type, boolean isScreenShot)
	{
		UserInfoBean info = new UserInfoBean();
		if (isScreenShot)
		{
			info.setUserimg(screenShotPath);
		}
		else
		{
			info.setUid(anchorUid);
			info.setName(anchorName);
			info.setUserimg(anchorAvatarUrl);
		}
		String roomId = featuredItemInfo == null ? null : featuredItemInfo.getBroadcast();
		sharePresenter.share(this, info, roomId, type, isScreenShot);
	}

	/**
	 * Storage permission is requested with code 1203; granting it opens the share dialog in
	 * onRequestPermissionsResult.
	 */
	private void requestSharePermission()
	{
		int result = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 1203);
		}
		else
		{
			shareScreenshot();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1203 && grantResults != null && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			shareScreenshot();
		}
	}

	/**
	 * The share presenter sees every result first, and the stream fragment then gets a chance to
	 * handle it before the base class does. Result code 10 shows the report-success tip.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String roomId = featuredItemInfo == null ? null : featuredItemInfo.getBroadcast();
		sharePresenter.onShareActivityResult(anchorUid, anchorName, anchorAvatarUrl, roomId, isReal == 1, requestCode, resultCode, data);
		if (streamFragment != null && !streamFragment.onActivityResultHandled(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == 10)
		{
			LogUtil.d("debug_log", "PullStreamActivity--> 举报成功");
			showTips(getString(R.string.report_successful), handler);
		}
	}

	/**
	 * Asks the server whether the share earns a free gift. The callback runs off the main thread,
	 * so it posts 512 on a true state and -512 otherwise; request failures and parse errors are
	 * ignored.
	 */
	private void shareForFreeGift(final int item)
	{
		this.sharePlatform = item;
		if (App.currentUser != null)
		{
			NetRequestManager.checkFreeGift(this, anchorUid, item, new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					String result = response.body().string();
					LogUtil.d("debug_log", "PullStreamActivity-->判断免费礼物  返回结果=" + result);
					try
					{
						if (new JSONObject(result).optBoolean("state"))
						{
							LogUtil.d("debug_log", "PullStreamActivitysent gift-->发送免费礼物");
							handler.obtainMessage(512).sendToTarget();
							dismissScreenShotDialog();
						}
						else
						{
							handler.obtainMessage(-512).sendToTarget();
						}
						Answers.getInstance().logCustom(new CustomEvent("Obvolio Share Free Gift ").putCustomAttribute("uid"
								, App.currentUser != null ? App.currentUser.getUid() : "").putCustomAttribute("sharePlateForm", Integer.valueOf(item)));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Picks the first type-99 gift, or an empty GiftItemInfo when there is none. The dialog and
	 * its gift are fixed on first use, and confirming sends that one gift with the current share
	 * platform.
	 */
	private void showFreeGiftDialog()
	{
		if (freeGiftDialog == null)
		{
			GiftItemInfo freeGift = new GiftItemInfo();
			if (giftList != null && giftList.size() > 0)
			{
				for (GiftItemInfo info : giftList)
				{
					if (info.getType() == 99)
					{
						freeGift = info;
						break;
					}
				}
			}
			freeGiftDialog = new FreeGiftDialog(this, freeGift);
			final GiftItemInfo selectedGift = freeGift;
			freeGiftDialog.setClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					freeGiftDialog.dismiss();
					ArrayList<GiftItemInfo> list = new ArrayList<>();
					list.add(selectedGift);
					String gifts = GiftListEncoder.encode(list);
					sendGiftRequest(gifts, "" + sharePlatform);
					LogUtil.d("debug_log",
							"PullStreamActivitysent gift-->showFreeGiftDialog发送免费礼物  gifts = " + gifts);
				}
			});
		}
		freeGiftDialog.setCanceledOnTouchOutside(false);
		freeGiftDialog.setCancelable(false);
		freeGiftDialog.show();
	}

	/**
	 * Seconds since watchStartTime, truncated; for example, 125500 ms gives 125.
	 */
	private int getWatchDurationSeconds()
	{
		watchEndTime = System.currentTimeMillis();
		LogUtil.d("debug_log", "PullStreamActivity --> starTime =" + watchStartTime + " --> endTime= " + watchEndTime);
		return (int) ((watchEndTime - watchStartTime) / 1000);
	}

	/**
	 * The discount dialog is built once with the first type. Later calls update its duration and
	 * toggle it through the handler.
	 */
	@Override
	public void showPayProgress(final int type, long data)
	{
		if (discountDialog == null)
		{
			discountDialog = new DiscountDialog(this, type, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					purchasePresenter.purchase(type);
				}
			});
		}
		discountDialog.setDuration2(data);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				toggleDiscountDialog();
			}
		});
	}

	@Override
	public void onPayFailed()
	{
		toggleDiscountDialog();
	}

	/**
	 * Shows the dialog if it is hidden and hides it if it is shown.
	 */
	private void toggleDiscountDialog()
	{
		if (discountDialog != null)
		{
			if (discountDialog.isShowing())
			{
				discountDialog.dismiss();
			}
			else
			{
				discountDialog.show();
			}
		}
	}

	@Override
	public void onReported()
	{
		showTips(getString(R.string.report_successful), handler);
	}

	@Override
	public void onUserBlocked(String uid)
	{
	}

	@Override
	public void onMuted()
	{
	}

	/**
	 * Joins the co-host channel. It records that linking has started, stores the anchor uid as an
	 * int in the base class, configures the engine with value 2 (the same value removeRemoteUi
	 * uses) and joins as the current uid. Both uids must parse as ints.
	 */
	private void joinLinkMicChannel(String channelName, String myUid, String anchorUidText)
	{
		isLinking = true;
		super.anchorUid = Integer.parseInt(anchorUidText);
		doConfigEngine(2, false);
		mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
		mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener()
		{
			@Override
			public void onItemDoubleClick(View v, Object item)
			{
			}
		});
		worker().joinChannel(channelName, "", Integer.parseInt(myUid));
	}

	/**
	 * When enabled, the engine is configured with value 1, and 1 s later this viewer's tile is
	 * rendered and preprocessing is enabled. Otherwise preprocessing stops and removeRemoteUi
	 * reverts the engine.
	 */
	private void switchToBroadcaster(boolean enabled)
	{
		int userSize = mUidsList.size();
		final int uid = config().mUid;
		Log.e("PullStreamActivity", "doSwitchToBroadcaster " + userSize + " " + (uid & 0xFFFFFFFFL) + " " + enabled);

		if (enabled)
		{
			doConfigEngine(1, false);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					doRenderRemoteUi(uid);
					worker().enablePreProcessor();
				}
			}, 1000);
		}
		else
		{
			worker().disablePreProcessor();
			removeRemoteUi(userSize, uid);
		}
	}

	/**
	 * Reverts the engine to value 2 and removes the tile 1 s later.
	 */
	private void removeRemoteUi(int userSize, final int uid)
	{
		doConfigEngine(2, false);
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				doRemoveRemoteUi(uid);
			}
		}, 1000);
	}

	/**
	 * When the anchor's video is first decoded, loading and cover are hidden 300 ms later, and
	 * this counts as the first frame for the freshman gift. If the loading view is not there yet,
	 * the check re-posts itself.
	 */
	@Override
	public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed)
	{
		super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
		LogUtil.i("PullStreamActivity", "onFirstRemoteVideoDecoded ---->uid = " + uid + ",anchorUid = " + anchorUid + ",(uid).equals(anchorUid) = " + ("" + uid).equals(anchorUid));

		if (("" + uid).equals(anchorUid))
		{
			final Runnable checkPlayerReady = new Runnable()
			{
				@Override
				public void run()
				{
					if (loadingLayout != null)
					{
						loadingLayout.setProgressBarVisibility(View.GONE);
						hideCover();
						if (!firstVideoRendered)
						{
							firstVideoRendered = true;
							if (canShowFreshmanGiftTip())
							{
								sendFreshmanGift();
							}
						}
					}
					else
					{
						handler.post(this);
					}
				}
			};
			handler.postDelayed(checkPlayerReady, 300L);
		}
	}

	/**
	 * Signals apply only after joining. 14 removes this viewer's tile, stops the countdown and
	 * cancels; 13, while broadcasting, drops back to viewer, shows the end state and cancels; 4
	 * starts the countdown. The viewer's uid comes from the uid preference and must parse as an
	 * int.
	 */
	@Override
	public void onSignalMessage(int signal)
	{
		if (isLinking)
		{
			LogUtil.d("debug_log", "PullStreamActivity--> messageType = " + signal);

			if (signal == 14)
			{
				LogUtil.d("debug_log", "PullStreamActivity  --> 倒计时时 观众收到主播结束连麦的消息");
				int currentUid = Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "uid"));
				doRemoveRemoteUi(currentUid);
				stopCountDown(currentUid);
				cancelLinkMic();
			}
			else if (isBroadcaster() && signal == 13)
			{
				LogUtil.d("debug_log", "PullStreamActivity  --> 连麦过程中  观众收到主播结束连麦的消息  结束连麦");
				switchToBroadcaster(!isBroadcaster());
				showEndState(0);
				cancelLinkMic();
			}
			else if (signal == 4)
			{
				LogUtil.d("debug_log", "PullStreamActivity  -->主播同意观众连麦请求  开始连麦 先显示倒计时 倒计时结束 调连麦接口");
				showCountDown(Integer.parseInt(PrefsUtil.getString(getApplicationContext(), "uid")));
			}
		}
	}

	/**
	 * Looks up the co-host's display name, uid and score in the online member list; returns null
	 * when the member is not found or the list is missing.
	 */
	@Override
	protected LianMaiInfo getLianMaiUserName(int uid)
	{
		if (streamFragment != null)
		{
			List<RoomOnlineMember> list = streamFragment.getRoomOnlineMembers();
			if (list != null)
			{
				for (RoomOnlineMember roomOnlineMember : list)
				{
					if (roomOnlineMember.getUid().equals(String.valueOf(uid)))
					{
						LianMaiInfo lianmai = new LianMaiInfo();
						lianmai.setUserName(roomOnlineMember.getAlias());
						lianmai.setUid(roomOnlineMember.getUid());
						lianmai.setLevel(roomOnlineMember.getScore());
						return lianmai;
					}
				}
			}
		}
		return null;
	}

	/** Shows or hides the top bar of the viewer overlay (hidden while co-host tiles are shown). */
	public void setTopUiVisibility(int visibility)
	{
		if (streamFragment != null)
		{
			streamFragment.setTopVisibility(visibility);
		}
	}

	/**
	 * Besides the base update, tells the stream fragment that its status changed, always with
	 * value 1.
	 */
	@Override
	public void setGuestBtnState(int btnState)
	{
		super.setGuestBtnState(btnState);
		if (streamFragment != null)
		{
			streamFragment.onStatusChanged(1);
		}
	}

	/**
	 * Guest avatars go to the gesture window only before the channel is joined.
	 */
	public void updateGuestAvatars(List<Integer> items)
	{
		if (!isLinking && gestureWindowFragment != null)
		{
			gestureWindowFragment.showUsers(items);
		}
	}

	public void setGestureWindowVisibility(int visibility)
	{
		if (gestureWindowFragment != null && !isLinking)
		{
			gestureWindowFragment.setWindowVisibility(visibility);
		}
	}

	/**
	 * The base leave runs only after a join.
	 */
	@Override
	protected void doLeaveChannel()
	{
		if (isLinking)
		{
			super.doLeaveChannel();
		}
	}

	/**
	 * Receives service results on the main thread; each action updates its matching state.
	 */
	class DataReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action != null)
			{
				if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action))
				{
					String response = intent.getStringExtra("setRoomOnlie_response_data");
					boolean success = intent.getBooleanExtra("setRoomOnlie_response_result", false);
					// Responses for other sessions are ignored. Success clears isInitialized and
					// handles the data; failure retries only before the first success and while
					// the last type was 1.
					if (TextUtils.equals(intent.getStringExtra("setRoomOnlie_response_SESSION_ID"), sessionId))
					{
						if (success && response != null)
						{
							isInitialized = false;
							handleRoomData(action, response);
							LogUtil.d("PullStreamActivity", "onReceive: startServiceSetRoomOnline success");
						}
						else
						{
							LogUtil.d("PullStreamActivity", "onReceive: startServiceSetRoomOnline failure");
							if (isInitialized && roomOnlineType == 1)
							{
								setRoomOnline(streamId, 1, 0L);
							}
						}
					}
				}
				else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action))
				{
					LikeReportResponseDatainfo likeReportResponseDatainfo = (LikeReportResponseDatainfo) intent
							.getSerializableExtra("like");
					LogUtil.i("debug_log", "PullStreamActivityPullStreamDataReceiver:onReceive: setLike = ");
				}
				else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action))
				{
					// Takes the new room id if one is given, then retries the IM join.
					GetIMRoomInfo getIMRoomInfo = (GetIMRoomInfo) intent.getSerializableExtra("get_imroomid");
					if (getIMRoomInfo != null)
					{
						imRoomId = getIMRoomInfo.getIMRoomId();
					}
					checkImLogin();
				}
				else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS".equals(action))
				{
					// With zero successes, the server's error message is shown when there is one.
					// Otherwise the fragment shows the gifts and both balance copies take the
					// server's coin value.
					MysendGiftinfos mysendGiftinfos = (MysendGiftinfos) intent.getSerializableExtra("send_gift_success");
					if (mysendGiftinfos != null)
					{
						if (mysendGiftinfos.getSuccess_cnt() == 0)
						{
							if (mysendGiftinfos.getError_cnt() > 0 && mysendGiftinfos.getGiftError() != null
									&& mysendGiftinfos.getGiftError().getMsg() != null)
							{
								showTips(mysendGiftinfos.getGiftError().getMsg(), handler);
							}
						}
						else
						{
							streamFragment.handleGiftInfos(mysendGiftinfos);
							coinBalance = mysendGiftinfos.getMy_coin();
							giftFragment.setStarCoin(mysendGiftinfos.getMy_coin());
						}
					}
				}
				else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action))
				{
					// Balance after a consume, read from the coin field of the data JSON. Below
					// LevelRange.MIN_DANMU_COIN the low-balance state and the recharge dialog
					// appear; otherwise the gift panel updates.
					CodeResponseDataInfo parseCodeResponseData = CodeResponseDataParser.parseCodeResponseData(intent.getStringExtra("cosume"));
					if (parseCodeResponseData != null && parseCodeResponseData.getCode() == 200)
					{
						String data = parseCodeResponseData.getData();
						try
						{
							long coin = new JSONObject(data).optLong("coin");
							coinBalance = coin;
							if (coin < LevelRange.MIN_DANMU_COIN)
							{
								streamFragment.showLowBalance();
								showRechargeDialog(1);
							}
							else
							{
								streamFragment.hideLowBalance();
								giftFragment.setStarCoin(coin);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action))
				{
					checkImLogin();
				}
				else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP".equals(action))
				{
					// Only level type 2 with a non-zero level is shown, and earlier queued notices
					// are dropped. With gifts pending, the notice waits 3 seconds, and message
					// 1235 keeps deferring it while gifts remain.
					int newLevel = intent.getIntExtra("user_level_up", 0);
					int levelType = intent.getIntExtra("user_level_type", -1);
					if (newLevel != 0 && levelType == 2)
					{
						handler.removeMessages(1235);
						Message message = new Message();
						message.what = 1235;
						message.obj = newLevel;
						message.setData(intent.getExtras());
						if (pendingGifts != null && pendingGifts.size() > 0)
						{
							handler.sendMessageDelayed(message, 3000);
						}
						else
						{
							handler.sendMessage(message);
						}
					}
				}
				else if ("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT".equals(action))
				{
					// A pushed gift update reloads the dictionary.
					LogUtil.d("debug_log", "Push Update gift onReceive: ");
					try
					{
						if (giftService != null)
						{
							giftService.loadGifts();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Network loss shows a toast and the network dialog. Recovery dismisses the dialog and
	 * restarts playback if nothing is playing.
	 */
	public class ConnectivityReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			{
				if (!NetworkState.isNetworkAvailable(getApplication()))
				{
					ToastUtil.show(getApplication(), "网络不可用了");
					checkNetworkAndShow(PullStreamActivity.this);
				}
				else
				{
					ToastUtil.show(getApplication(), "网络可用了");
					dismissNetworkDialog();
					if (!isPlaying())
					{
						onNetworkRestored();
					}
				}
			}
		}
	}

	/**
	 * Display step of the gift notice: shows the view with the gift's message and runs the fade
	 * set, creating the set on the first run.
	 */
	public class GiftNoticeRunnable implements Runnable
	{
		private CustomMessageInfo message;

		public void setMessage(CustomMessageInfo message)
		{
			this.message = message;
		}

		@Override
		public void run()
		{
			giftNoticeView.setVisibility(View.VISIBLE);
			giftNoticeView.showNotice(message, getGiftMessage(message));
			startAlphaAnimation(giftNoticeView);
			fadeAnimatorSet.start();
		}
	}

	/**
	 * Stops playback when a call goes off-hook and restarts it when the line returns to idle after
	 * a call; ringing alone does nothing.
	 */
	private class CallStateListener extends PhoneStateListener
	{

		public boolean wasInCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			switch (state)
			{
				case TelephonyManager.CALL_STATE_IDLE:
					LogUtil.i("PullStreamActivity", "Call state idle, incoming number is " + incomingNumber);
					if (wasInCall)
					{
						restartStream();
					}
					wasInCall = false;
					break;

				case TelephonyManager.CALL_STATE_RINGING:
					LogUtil.i("PullStreamActivity", "Call state ringing, incoming number is " + incomingNumber);
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					pausePlayback();
					LogUtil.i("PullStreamActivity", "Call state offHook, incoming number is " + incomingNumber);
					wasInCall = true;
					break;
				default:
					LogUtil.i("PullStreamActivity", "Call state changed : state=" + state + " incomming number is " + incomingNumber);
					break;
			}
		}
	}

	/**
	 * Drives the flings that hide and show the overlay, both from the root touch listener and from
	 * dispatchTouchEvent.
	 */
	private class GestureHandler implements GestureDetector.OnGestureListener
	{
		/**
		 * Returns true only while the overlay is hidden. While it is shown, the root touch
		 * listener returns false for the down event, so the overlay's views still receive the
		 * touch.
		 */
		@Override
		public boolean onDown(MotionEvent ev)
		{
			return !isControlsVisible;
		}

		@Override
		public void onShowPress(MotionEvent ev)
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev)
		{
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent ev)
		{
			Log.d("WEI", "Long Press........");
		}

		/**
		 * Fling handling in priority order: close the page, then the more panel, then the chat
		 * input. Only a mostly horizontal fling with none of these open toggles the overlay: right
		 * hides it and shows the close button 600 ms later, left shows it and hides the close
		 * button.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			boolean ret = false;
			String flingWay;
			// The direction label is used only in the log.
			if (Math.abs(velocityY) > Math.abs(velocityX))
			{
				flingWay = velocityY > 0.f ? "向下" : "向上";
			}
			else
			{
				flingWay = velocityX > 0.f ? "向右" : "向左";
			}
			Log.d("WEI", "Fling " + velocityX + "," + velocityY
					+ " " + flingWay);

			if (streamFragment != null)
			{
				if (streamFragment.getFuPage() != null && streamFragment.isFuPageShowing())
				{
					streamFragment.closeFuPage();
				}
				else if (isControlsVisible && streamFragment.isMorePanelShowing())
				{
					streamFragment.hideMorePanel();
				}
				else if (isControlsVisible && streamFragment.isInputShowing())
				{
					streamFragment.hideChatInput();
				}
				else if (Math.abs(velocityY) < Math.abs(velocityX))
				{
					if (velocityX > 0.f)
					{
						showOrHideAddGuestBtn(View.GONE);
						if (isControlsVisible)
						{
							getSupportFragmentManager().beginTransaction()
									.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
									.hide(streamFragment).commitAllowingStateLoss();
							isControlsVisible = !isControlsVisible;
							handler.sendEmptyMessageDelayed(5000, 600);
							return true;
						}
					}
					if (velocityX < 0.f)
					{
						showOrHideAddGuestBtn(View.VISIBLE);
						if (!isControlsVisible)
						{
							getSupportFragmentManager().beginTransaction()
									.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
									.show(streamFragment).commitAllowingStateLoss();
							isControlsVisible = !isControlsVisible;
							handler.sendEmptyMessage(-5000);
							ret = true;
						}
					}
				}
			}
			return ret;
		}
	}
}
