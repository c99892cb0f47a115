/*
 * Runs the streamer's side of a live broadcast: a topic editor first, then, once the server
 * accepts the start request, a streaming overlay, an Agora broadcaster channel and an IM chat
 * room. Server replies come back either as messages to the single Handler, which switches on
 * msg.what, or as RadarService broadcasts caught by StreamDataReceiver, and both paths read and
 * write the same fields. Once live, setRoomOnline sends typed presence reports: type 1 on going
 * live and on each scheduled repeat, 3 on onStop or an answered call, and 2 on close. Each report
 * carries this instance's sessionId, and the first successful reply starts the repeating loop. A
 * return more than a minute after a stop ends the stream, and gifts from chat play an animation
 * followed by a fading notice bar.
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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.LevelRange;
import com.obvolio.radar.tv.bean.LianMaiInfo;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.share.ShareImagePresenter;
import com.obvolio.radar.tv.present.share.ShareView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.service.bean.LiveRoomInfo;
import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.service.bean.TimeRange;
import com.obvolio.radar.tv.service.handler.GiftDictionaryHandler;
import com.obvolio.radar.tv.service.location.callback.ConnectionCallback;
import com.obvolio.radar.tv.service.location.callback.LocationCallback;
import com.obvolio.radar.tv.service.location.googlelocate.beam.LocationInfo;
import com.obvolio.radar.tv.service.location.googlelocate.client.GoogleLocator;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.CoinInfoParser;
import com.obvolio.radar.tv.service.parse.ContributionParser;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.session.UserInfoUtil;
import com.obvolio.radar.tv.service.share.ShareWayDialog;
import com.obvolio.radar.tv.service.share.ShareWayListener;
import com.obvolio.radar.tv.service.share.SocialShareHelper;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.service.stream.result.EndPushStreamResult;
import com.obvolio.radar.tv.service.stream.result.StartPushStreamResult;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchPresenter;
import com.obvolio.radar.tv.ui.animation.BoxAnimation;
import com.obvolio.radar.tv.ui.animation.GiftUtil;
import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.bean.GiftAppearanceAnimation;
import com.obvolio.radar.tv.ui.animation.factory.GiftAnimationFactory;
import com.obvolio.radar.tv.ui.animation.plane.listener.AnimationListener;
import com.obvolio.radar.tv.ui.animation.valentine.ValentineHeart;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.dialog.ConfirmDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.BannedActivity;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.EditLiveTopicFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerAndGiftFragment;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.FocusView;
import com.obvolio.radar.tv.ui.view.UserUpgradeView;
import com.obvolio.radar.tv.ui.view.gesture.ViewTouchForwarder;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.GroupNotifyBuilder;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.SessionReset;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.agora.openlive.ui.GridVideoViewContainer;
import io.agora.openlive.ui.LianmaiBaseActivity;
import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class PushAgoraStreamActivity extends LianmaiBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        ShareView, ShareWayListener, FriendSearchPresenter,
        MiniCardDialogFragment.MiniCardCallback, MiniCardFragment.ActionListener,
        com.obvolio.radar.tv.ui.fragment.pushstream.MiniCardFragment.MiniCardActionListener,
        EditLiveTopicFragment.EditTopicActionListener, PushStreamFragment.ActionListener {
    /**
     * Overwritten with the server's push URL on each successful start. Being static, the value is
     * shared by every instance of this screen and outlives it.
     */
    public static String streamUrl = "rtmp://stream.example/mytv/test";

    /**
     * Agora channel number from the start reply. It stays 0 until MSG_START succeeds, and
     * joinLiveChannel passes it as decimal text, for example 0 becomes "0".
     */
    private int channelName = 0;
    private String pushUrl;

    /**
     * A Google location connection failure hides the location line in the topic editor.
     */
    private ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            if (pushFragment != null) {
                pushFragment.hideLocation();
            }
        }
    };

    /**
     * Single dispatch point for replies from StreamController, GiftDictionaryHandler,
     * UserInfoController, RelationHandler and GoogleLocator, all built with this handler, plus the
     * activity's own delayed messages. Every message is dropped once onDestroy has set
     * activityFinishing.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityFinishing) {
                return;
            }
            // The transaction is begun for every message, but only the successful start branch
            // commits it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (msg.what) {
                // The start request failed, so the Go Live button that startStreamRequest disabled
                // is enabled again and the streamer can retry.
                case StreamController.MSG_START_FAILED:
                    ToastUtil.show(getApplicationContext(), "开播失败");
                    ToastUtil.show(App.getAppContext(), "开播长连接请求失败");

                    pushFragment.setStartEnabled(true);
                    break;
                // Both of these codes just ask the gift dictionary handler to load again.
                case -101:
                    if (giftDictionaryHandler != null) {
                        giftDictionaryHandler.loadGifts();
                    }
                    break;
                case -100:
                    if (giftDictionaryHandler != null) {
                        giftDictionaryHandler.loadGifts();
                    }
                    break;
                // A non-empty list here triggers a reload of the locally stored gifts. An empty or
                // null list is ignored.
                case 100:
                    List danmuList = (List) msg.obj;
                    if (danmuList != null && danmuList.size() != 0 && giftDictionaryHandler != null) {
                        giftDictionaryHandler.loadLocalGifts();
                    }
                    break;
                // Gift dictionary delivered. The first non-empty delivery also triggers one
                // network load, and firstGiftLoad keeps later deliveries from triggering more.
                // Each non-empty list is forwarded to the stream fragment.
                case 101:
                    giftItems = (List<GiftItemInfo>) msg.obj;
                    if (giftItems != null && giftItems.size() > 0) {
                        if (firstGiftLoad) {
                            firstGiftLoad = false;
                            if (giftDictionaryHandler != null) {
                                giftDictionaryHandler.loadGifts();
                            }
                        }
                        if (streamFragment != null) {
                            streamFragment.setGiftItems(giftItems);
                        }
                    } else {
                        PrefsUtil.putString(getApplication(), "gift_version", "");
                        PrefsUtil.putString(getApplication(), "share_gift_version", "");
                        if (giftDictionaryHandler != null) {
                            giftDictionaryHandler.loadGifts();
                        }
                    }
                    break;

                // Stream ended on the server. Local teardown comes before the summary: the
                // receiver is removed so no more room-online replies arrive, and the scheduler is
                // stopped so no more type-1 reports go out.
                case StreamController.MSG_END:
                    markStopped();
                    unregisterStreamReceiver();

                    if (reportScheduler != null) {
                        reportScheduler.shutdownNow();
                        reportScheduler = null;
                    }
                    // 关播的时候，发送roomType=2
                    {
                        // -2 is sticky: setRoomOnline never overwrites it, so roomType stays -2
                        // even though this call still sends type 2.
                        roomType = -2;
                        setRoomOnline(roomId, 2, 0L);
                    }
                    // The end summary opens only when the reply succeeded, carried end info and
                    // the current user is loaded. The stream fragment is told about the end
                    // whenever the reply succeeded with end info, user or not.
                    if (msg.obj != null && msg.obj instanceof EndPushStreamResult) {
                        EndPushStreamResult endPullStreamResult = (EndPushStreamResult) msg.obj;
                        if (endPullStreamResult.isState() && endPullStreamResult.getEndPushStreamInfo() != null) {
                            EndPushStreamInfo endPullStreamInfo = endPullStreamResult.getEndPushStreamInfo();
                            StreamInfoBean streamInfoBean = new StreamInfoBean();
                            UserInfoBean userInfoBean = App.currentUser;
                            if (userInfoBean != null) {
                                streamInfoBean.setTitle(userInfoBean.getUid());
                                streamInfoBean.setCover(userInfoBean.getName());
                                streamInfoBean.setLocation(userInfoBean.getUserimg());
                                streamInfoBean.setRank(userInfoBean.getGrade());
                                streamInfoBean.setTag(endPullStreamInfo.getViews());
                                streamInfoBean.setNotice(endPullStreamInfo.getLike());
                                streamInfoBean.setExtra(endPullStreamInfo.getStream_time());
                                streamInfoBean.setSummary(endPullStreamInfo.getCoins());
                                streamInfoBean.setCount(1);
                                streamInfoBean.setSort(userInfoBean.getIs_real());
                                streamInfoBean.setStatus(userInfoBean.getStreamerLvl());

                                EndStreamFragment.start(PushAgoraStreamActivity.this, streamInfoBean, true, false);

                            }
                            if (streamFragment != null) {
                                streamFragment.onStreamEnded(endPullStreamInfo);
                            }
                        }
                    }
                    break;
                // Start-stream reply. share() runs with shareMode 11 only when the result succeeded.
                // Go Live is re-enabled whatever the result.
                case StreamController.MSG_START:
                    ToastUtil.show(App.getAppContext(), "开播长连接请求成功");
                    {
                        // endTime - lastShareTime is how long the start request took, since
                        // lastShareTime was set in startStreamRequest. For example, a request sent
                        // at 1000 and answered at 1850 logs 850 ms.
                        long endTime = System.currentTimeMillis();
                        LogUtil.info("YfRecorder_Live", "开播接口返回时间：" + (endTime - lastShareTime));
                        pushFragment.setStartEnabled(true);
                        if (msg.obj != null && msg.obj instanceof StartPushStreamResult) {
                            StartPushStreamResult startLiveStreamResult = (StartPushStreamResult) msg.obj;
                            if (startLiveStreamResult.isState()) {
                                shareMode = 11;
                                share();
                                StartPushStreamInfo startLiveStreamInfo = startLiveStreamResult.getStartPushStreamInfo();
                                // From here on the start info is the source of the room id, push
                                // URL and channel number that later steps read.
                                streamUrl = startLiveStreamInfo.getPushUrl();
                                roomId = startLiveStreamInfo.getRid();
                                // The stream fragment is built once and reused if the streamer
                                // starts again. replace swaps it in for the topic editor in
                                // fragment_layout, and commitAllowingStateLoss lets this late
                                // reply commit even after state was saved.
                                if (streamFragment == null) {
                                    streamFragment = new PushStreamFragment();
                                    streamFragment.setActionListener(PushAgoraStreamActivity.this);
                                }
                                streamFragment.setStartInfo(startLiveStreamInfo);
                                transaction.replace(R.id.fragment_layout, streamFragment);
                                transaction.commitAllowingStateLoss();
                                // 创建时，发送roomId和roomType=1
                                {
                                    // Order matters in this block. The gift handler posts its
                                    // results to this same handler, and the first type-1 report
                                    // must carry the new roomId. channelName and pushUrl must be
                                    // set before joinLiveChannel builds its options, and
                                    // showViewerFragment reads roomId.
                                    giftDictionaryHandler = new GiftDictionaryHandler(getApplication(), handler);
                                    giftDictionaryHandler.loadLocalGifts();

                                    setRoomOnline(roomId, 1, 0L);

                                    channelName = startLiveStreamInfo.getChannelName();
                                    pushUrl = startLiveStreamInfo.getPushUrl();
                                    loginOrJoinRoom();
                                    joinLiveChannel();
                                    showViewerFragment();
                                }
                            } else {
                                // 309 asks for relogin. 312 shows the inappropriate-topic tip. 313
                                // shows the ban dialog. 314 fetches the SDK choice again. 603
                                // and 604 close with result -10. Any other code leaves the topic
                                // editor open for another try.
                                switch (startLiveStreamResult.getCode()) {
                                    case 309:
                                        showReloginDialog(PushAgoraStreamActivity.this);
                                        break;
                                    case 312:
                                        showTips(getString(R.string.top_inappropriate_tips), handler);
                                        break;
                                    case 313:
                                        showBanDialog();
                                        break;
                                    case 314:
                                        SdkLauncher.prefetchChooseSdk();
                                        break;
                                    case 603:
                                    case 604:
                                        closeActivity();
                                        setResult(-10);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // endTime1 - endTime measures only this branch's own work, separate from
                        // the request time logged above.
                        long endTime1 = System.currentTimeMillis();
                        LogUtil.info("YfRecorder_Live", "开播时间" + (endTime1 - endTime));
                        break;
                    }
                // Sent 200 ms after handleStop, this passes anchor status 10 to the fragment.
                // Message 60002 from checkStopTimeout passes status 11 on the return.
                case 60001:
                    if (streamFragment != null && !activityFinishing) {
                        streamFragment.sendAnchorStatus(10);
                    }
                    break;
                case 60002:
                    if (streamFragment != null && !activityFinishing) {
                        streamFragment.sendAnchorStatus(11);
                    }
                    break;
                // A location fix from GoogleLocator is shown in the topic editor and kept for
                // startStreamRequest, which sends its country, area and city.
                case 351:
                    LogUtil.debug("debug_log", "YfRecorder_Live-->定位成功");
                    if (msg.obj != null && msg.obj instanceof LocationInfo) {
                        LocationInfo locationInfo = (LocationInfo) msg.obj;
                        if (pushFragment != null && locationInfo != null) {
                            pushFragment.showLocation(locationInfo);
                            PushAgoraStreamActivity.this.locationInfo = locationInfo;
                        }
                    }
                    break;
                // On a location failure only the location line is hidden. locationInfo keeps any
                // earlier fix.
                case -351:
                    LogUtil.debug("debug_log", "YfRecorder_Live-->定位失败");
                    String failureJsonStr = (String) msg.obj;
                    if (pushFragment != null) {
                        pushFragment.hideLocation();
                    }
                    break;
                // User info reply from openUserInfo opens the mini card for that user with type 2,
                // passing the streamer's own uid.
                case 342:
                    if (activityFinishing) {
                        return;
                    }

                    if (msg.obj != null && msg.obj instanceof UserInfoData) {
                        UserInfoData requestResult = (UserInfoData) msg.obj;
                        UserInfoBean userInfoBean = requestResult.getUserInfo();
                        showMiniCard(userInfoBean, App.getCurrentUid(), 2);
                    }
                    break;

                case 348:
                    if (msg.obj != null && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData requestResult = (ChangeFollowStateData) msg.obj;
                    }
                    showTips(getString(R.string.following_anchor), handler);

                    break;
                case 349:
                    if (msg.obj != null && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData requestResult = (ChangeFollowStateData) msg.obj;
                        miniProfileFragment.setFollowIcon(false);
                    }
                    break;
                // Follow-status reply from UserInfoController.fetchStatus sets the card's follow
                // icon to the returned validity.
                case 347:
                    if (msg.obj != null && msg.obj instanceof SimpleStateData) {
                        SimpleStateData requestResult = (SimpleStateData) msg.obj;
                        miniProfileFragment.setFollowIcon(requestResult.isValid());
                    }
                    break;
                // Block and mute replies from RelationHandler show a toast and a tip only on
                // success. Failures show nothing.
                case 352:
                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult relationResult = (RelationResult) msg.obj;
                        if (relationResult.isSuccess()) {
                            ToastUtil.show(getApplicationContext(), "拉黑成功");
                            showTips(getString(R.string.you_have_blocked_this_user), handler);
                        }
                    }
                    break;
                case 353:
                    if (msg.obj != null && msg.obj instanceof RelationResult) {
                        RelationResult relationResult = (RelationResult) msg.obj;
                        if (relationResult.isSuccess()) {
                            ToastUtil.show(getApplicationContext(), "禁言成功");
                            showTips(getString(R.string.you_have_muted_this_user), handler);
                        }
                    }
                    break;
                case 60000:
                    streamService.stopStream();
                    break;
                // Go Live taps land here through onAction and run the start request on this
                // handler.
                case 600003:
                    startStreamRequest();
                    break;
                // Level-up notice from the USER_LEVEL_UP broadcast. arg1 is the level image index,
                // and the bundle holds the full intent extras, from which the parcelable notice is
                // read. Removing queued copies means only this newest notice is shown.
                case 600004:
                    final int userLevelImage = msg.arg1;
                    handler.removeMessages(600004);
                    UpgradeNotice upgradeNotice = null;
                    Bundle dataBundle = msg.getData();
                    if (dataBundle != null) {
                        upgradeNotice = dataBundle.getParcelable("user_level_bean");
                    }
                    userLevelView.showUpgradeNotice(userLevelImage, upgradeNotice);
                    break;
                // switch_camera taps land here, and the engine flips between the front and back
                // cameras.
                case 600005:
                    worker().getRtcEngine().switchCamera();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Last location fix, from the handler or the LOCALTION_SUCCESS broadcast. While it is null,
     * the start request sends empty place fields.
     */
    private LocationInfo locationInfo;

    private MiniCardDialogFragment miniProfileFragment; // 个人资料
    private FrameLayout miniInfoLayout;
    /**
     * Created on the first openUserInfo call and stopped in onDestroy.
     */
    private UserInfoController userInfoService;

    /**
     * Time of the last accepted openUserInfo call, used for its 300 ms debounce.
     */
    private long lastSubscribeTime;

    /**
     * 举报+拉黑
     */
    private RelationHandler reportService;
    /**
     * Created in initViews with this handler, whose MSG_ constants from StreamController the
     * handler switches on.
     */
    private StreamController streamService;

    /**
     * Gift dictionary from handler case 101. While it is null, gift lookups fall back to defaults.
     */
    private List<GiftItemInfo> giftItems;
    /**
     * Share image source chosen in onImageSourceSelected. -1 means none was chosen, which makes
     * the automatic share after going live do nothing.
     */
    private int imageSource = -1;
    /**
     * Trimmed live topic, captured in startStreamRequest and reused as the text of every later
     * share.
     */
    private String shareText;

    private ViewerAndGiftFragment viewerFragment;

    /**
     * Room id from the start reply. It is null before then, which keeps checkStopTimeout from
     * stopping a stream that never started.
     */
    private String roomId;

    private ShareImagePresenter presenter;
    private SocialShareHelper linkMicHelper;

    /**
     * Set true once the Agora channel is joined and toggled by connectivity changes. The periodic
     * report sends type 1 only while it is true.
     */
    private boolean isPushStream = false;
    private View viewerContainer;
    private FrameLayout fragmentLayout;
    private GoogleLocator locationService;
    private Observable<String> miniCardSubscription;
    private PushStreamFragment streamFragment;
    private EditLiveTopicFragment pushFragment;
    /**
     * Set early in onDestroy. The handler, the report task and loginOrJoinRoom all check it so
     * they stop acting on a closing screen.
     */
    private boolean activityFinishing = false;
    /**
     * IM chat room id from the GET_IMROOMIDE broadcast. loginOrJoinRoom treats empty or "0" as
     * unknown, and block, mute and the mini card pass it along.
     */
    private String imRoomId;
    private GiftDictionaryHandler giftDictionaryHandler;
    private ConfirmDialog reloginDialog;
    /**
     * Set by the startActivityForResult override and cleared by onResume. While it is set,
     * handleStop and onResume treat a trip to a screen this activity started as not leaving the
     * stream.
     */
    private boolean returningFromActivity = false;
    private TwoButtonDialog rechargeDialog;
    private FrameLayout giftContainer;
    private boolean dialogShowing = false;
    private AnimationElement animationView;
    private boolean stopped = false;
    private long pauseTime = 0L;
    /**
     * True until the first report loop starts. Only while it is true does a room-online reply set
     * reportInterval from the server.
     */
    private boolean firstReport = true;
    /**
     * Number of times the report loop was started. checkStopTimeout restarts the loop on return
     * only when it is above 0, so a pause before the first successful report restarts nothing.
     */
    private int reportCount = 0;
    /**
     * Report period in seconds. It is 3 until the first successful room-online reply replaces it
     * with the server's update time.
     */
    private int reportInterval = 3;
    private boolean firstGiftLoad = true;
    private Observable countDownSubscription;
    private Observable<Boolean> hideEventSubscription;
    /**
     * True means no gift animation is running. It is cleared on receive and on animation start,
     * and set again on animation end or when no animation could be built.
     */
    private boolean giftShowing = true;
    private TelephonyManager telephonyManager = null;
    private CallStateListener phoneStateListener = null;
    private TextView testText;
    private SharedPreferences preferences;
    private GestureDetector gestureDetector;
    private UserUpgradeView userLevelView;
    /**
     * Last report type: -1 before any report, then the type of each setRoomOnline call (1, 3 or
     * 2). Once it is -2, setRoomOnline never changes it.
     */
    private int roomType = -1;
    /**
     * True until a room-online reply succeeds. While it is true and roomType is 1, each failed
     * reply for this session resends type 1.
     */
    private boolean firstSetRoomOnline = true;
    /**
     * Makes a server-side end (room status 2 or 3) run endStream only once, however many replies
     * report it.
     */
    private boolean firstCallEnd = true;
    private FocusView focusView;
    /**
     * Registered in initViews and removed at MSG_END or in onDestroy. It is null after removal.
     */
    private StreamDataReceiver streamReceiver;
    /**
     * Time when startStreamRequest sent the start request, used for the duration log in MSG_START.
     */
    private long lastShareTime;

    /**
     * Creation time in milliseconds as text. It is sent with each room-online request and compared
     * with the reply's echo, so replies for another instance are ignored.
     */
    private String sessionId;

    /**
     * Single-thread scheduler for the repeated type-1 report, or null when none. handleStop and
     * showReloginDialog only shut it down without nulling it, which checkStopTimeout detects
     * through isShutdown.
     */
    private ScheduledExecutorService reportScheduler;

    /**
     * 11 after a successful start, giving an automatic share that needs an image source. -1 comes
     * from the share button and opens the share dialog.
     */
    private int shareMode;
    private ShareWayDialog shareHelper;
    private final int requestCode = 11;
    private String screenshotPath;

    NetworkChangeReceiver networkReceiver;

    /**
     * Finishes with the same slide-out transition that onBackPressed uses.
     */
    @Override
    public void closeActivity() {
        finish();
        overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
    }

    /**
     * The dialog can't be cancelled, so the only way out is OK, which closes the screen. It is
     * shown for start reply code 313.
     */
    private void showBanDialog() {
        String title = getString(R.string.warning);
        String message = getString(R.string.ban_message);
        String ok = getString(R.string.ok);
        OneButtonDialog banDialog = new OneButtonDialog(this);
        banDialog.setContent(title, message, ok);
        banDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        banDialog.setCancelable(false);
        banDialog.show();
    }

    /**
     * Drives the IM side toward the chat room, and each branch may lead back here. Without a login
     * and without stored credentials, it asks the service for a token, and the IM_LOGIN_SUCCESS
     * broadcast calls this again. With a known room id, it enters the room through the stream
     * fragment. Otherwise it requests the id, and the GET_IMROOMIDE broadcast calls this again.
     * For example, a logged-in streamer whose imRoomId is "0" first requests the id, then enters
     * on the second call.
     */
    private void loginOrJoinRoom() {
        if (!activityFinishing) {
            String imAccount = PrefsUtil.getString(getApplicationContext(), "im_account");
            String imToken = PrefsUtil.getString(getApplicationContext(), "im_token");
            if (!App.isImLoggedIn && (TextUtils.isEmpty(imAccount) || TextUtils.isEmpty(imToken))) {
                ServiceNavigator.startUpdateImToken(getApplication());
            } else if (!TextUtils.isEmpty(imRoomId) && !"0".equals(imRoomId)) {
                if (streamFragment != null) {
                    streamFragment.enterRoom(imRoomId, roomId);
                }
            } else {
                requestImRoomId(roomId);
            }
        }
    }

    /**
     * On each connectivity change, records whether a network is available in owner.isPushStream,
     * which gates the periodic live report.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        PushAgoraStreamActivity owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (!NetworkState.isNetworkAvailable(owner.getApplication())) {
                    ToastUtil.show(context, "网络不可以用");
                    owner.isPushStream = false;
                } else {
                    ToastUtil.show(context, "网络可以用");
                    owner.isPushStream = true;
                }
            }
        }
    }

    /**
     * Handles RadarService replies for the actions listed in registerStreamReceiver. Each branch
     * matches one action string and reads that reply's own extra keys.
     */
    class StreamDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtil.info("debug_log", "PullStreamDataReceiver:onReceive: action = " + action);
                // The online member list is forwarded as raw text for the stream fragment to
                // parse.
                if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE".equals(action)) {
                    String response_data = intent.getStringExtra("getRoomOnlie_response_data");
                    if (streamFragment != null) {
                        streamFragment.parseMembers(response_data);
                    }
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                    // Replies whose echoed session id differs from this instance's are ignored. A
                    // successful reply with data ends the retry phase and goes to
                    // handlePullStreamResponse. A failed reply is resent as type 1 only before any
                    // success and while roomType is 1, so a first report that fails twice is sent
                    // three times.
                    String response_data = intent.getStringExtra("setRoomOnlie_response_data");
                    boolean result = intent.getBooleanExtra("setRoomOnlie_response_result", false);
                    String sessionId = intent.getStringExtra("setRoomOnlie_response_SESSION_ID");

                    if (TextUtils.equals(sessionId, PushAgoraStreamActivity.this.sessionId)) {
                        if (result && response_data != null) {
                            firstSetRoomOnline = false;
                            handlePullStreamResponse(action, response_data);
                        } else {
                            if (firstSetRoomOnline && roomType == 1) {
                                setRoomOnline(roomId, 1, 0L);
                            }

                        }
                    }
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN".equals(action)) {
                    // A coin balance reply goes through handleUserCoin to the stream fragment.
                    String response_data = intent.getStringExtra("get_user_coin_response_data");
                    if (response_data != null) {
                        handleUserCoin(response_data);
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                    LogUtil.info("debug_log", "PushStreamDataReceiver:onReceive: setLike = " + intent.getStringExtra("like"));
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                    // The room id is stored when present, and loginOrJoinRoom runs either way. If
                    // the id is still empty or "0", it is requested again.
                    GetIMRoomInfo getIMRoomInfo = (GetIMRoomInfo) intent.getSerializableExtra("get_imroomid");
                    if (getIMRoomInfo != null) {
                        imRoomId = getIMRoomInfo.getIMRoomId();
                    }
                    loginOrJoinRoom();
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS".equals(action)) {
                    // Location delivered by broadcast rather than through the handler is treated
                    // the same as handler message 351.
                    LocationInfo locationInfo = (LocationInfo) intent.getSerializableExtra("localtion");
                    if (pushFragment != null && locationInfo != null) {
                        LogUtil.debug("debug_log", "YfRecorder_Live pushStreamDataReceiver -->定位成功");
                        pushFragment.showLocation(locationInfo);
                        PushAgoraStreamActivity.this.locationInfo = locationInfo;
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {
                    // Danmu payment reply. A coin balance below LevelRange.DANMU_PRICE blocks danmu
                    // and offers a recharge. A JSON error is printed and otherwise ignored.
                    CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(intent.getStringExtra("cosume"));
                    if (codeResponseDataInfo != null && codeResponseDataInfo.getCode() == 200) {
                        String jsonData = codeResponseDataInfo.getData();
                        try {
                            JSONObject jb = new JSONObject(jsonData);
                            if (jb.getLong("coin") < LevelRange.DANMU_PRICE) {
                                streamFragment.clearPendingMessages();
                                showRechargeDialog(1);
                            } else {
                                streamFragment.sendNextPending();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                    loginOrJoinRoom();
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP".equals(action)) {
                    // Only a nonzero image index with level type 6 is shown. The notice is routed
                    // through the handler so a newer level-up replaces any still queued.
                    int levelImgIndex = intent.getIntExtra("user_level_up", 0);
                    int levelType = intent.getIntExtra("user_level_type", -1);
                    if (levelImgIndex != 0 && levelType == 6) {
                        handler.removeMessages(600004);
                        Message message = Message.obtain();
                        message.what = 600004;
                        message.arg1 = levelImgIndex;
                        message.setData(intent.getExtras());
                        handler.sendMessage(message);
                    }
                } else if ("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT".equals(action)) {
                    // A pushed gift update reloads the dictionary, but only once the gift handler
                    // exists, which happens after MSG_START.
                    LogUtil.debug("debug_log", "Push Update gift onReceive: ");
                    if (giftDictionaryHandler != null) {
                        giftDictionaryHandler.loadGifts();
                    }
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("location_changed".equals(key)) {
        }
    }

    /**
     * sessionId is set before any room-online request so replies can be matched to this instance.
     * Location lookup starts only when the caller passed userAgreeToLocate as true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = String.valueOf(System.currentTimeMillis());

        setTAG("YfRecorder_Live");

        if (getIntent().getBooleanExtra("userAgreeToLocate", false)) {
            startLocate();
        }

        initUIandEvent();
        linkMicHelper = new SocialShareHelper(this);
        presenter = new ShareImagePresenter(this, this);
        preferences = App.getAppContext().getSharedPreferences("params", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Countdown-stop events carry a guest uid as text, which must parse as an int. That
        // guest's remote view is removed and its countdown stopped.
        countDownSubscription = EventBus.getInstance().register("event_count_down_stop_guest");
        countDownSubscription.subscribe(new AbstractSubscriber() {

            @Override
            public void onNext(Object o) {
                removeGuest((String) o);

            }

            public void removeGuest(String suid) {
                int uid = Integer.parseInt(suid);
                LogUtil.debug("debug_log", "YfRecorder_Live--> 取消连麦的观众 uid =" + uid);
                doRemoveRemoteUi(uid);
                stopCountDown(uid);

            }
        });
        subscribeHideEvent();
    }

    /**
     * Hide events close the viewer-and-gift panel. The event's Boolean value is not consulted.
     */
    private void subscribeHideEvent() {
        hideEventSubscription = EventBus.getInstance().register("event_hide_streamer_and_gift_list");
        hideEventSubscription.subscribe(new AbstractSubscriber() {

            @Override
            public void onNext(Object o) {
                onHideEvent((Boolean) o);

            }

            public void onHideEvent(Boolean isHideEvent) {
                if (viewerFragment != null) {
                    viewerFragment.hide(viewerContainer);
                }
            }
        });
    }

    @Override
    protected void initUIandEvent() {
        initViews();
    }

    /**
     * After the base class handles the join, the mixed-stream layout is set and isPushStream turns
     * true, which lets the report task start sending type 1.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        worker().getRtcEngine().setVideoCompositingLayout(createVidpositingLayout());
        isPushStream = true;
    }

    /**
     * Each time a small co-host view is bound, the mixed layout is rebuilt and the stream
     * fragment's touches are forwarded to the small-video dock through a GestureDetector built on
     * first use. streamFragment must already exist. Touches return false, so they are not
     * consumed, while the message editor or the mini info panel is visible.
     */
    @Override
    protected void bindToSmallVideoView(final int uid, final int status, final Map<Integer, Integer> argsUid) {
        super.bindToSmallVideoView(uid, status, argsUid);

        worker().getRtcEngine().setVideoCompositingLayout(createVidpositingLayout());
        streamFragment.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (streamFragment.isEditVisible() || miniInfoLayout.getVisibility() == View.VISIBLE) {
                    return false;
                }
                if (gestureDetector == null) {
                    ViewTouchForwarder viewTouchForwarder = new ViewTouchForwarder(mSmallVideoViewDock);
                    gestureDetector = new GestureDetector(PushAgoraStreamActivity.this, viewTouchForwarder);
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Connects the locator with this handler for its results. The first fix is dispatched and
     * location updates are stopped right after it.
     */
    private void startLocate() {
        locationService = new GoogleLocator(this, handler);
        locationService.setErrorListener(connectionCallback);
        locationService.connect();
        locationService.setLocationCallback(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                LogUtil.debug("debug_log", "YfRecorder_Live --> 查询地理位置  latitude =" + location.getLatitude());
                locationService.dispatchLocation(location);
                locationService.stopLocationUpdates();
            }
        });
    }

    /**
     * A return from an activity this screen started only clears the flag. Any other return runs
     * the pause check. If that check ended the stream, the chatting account is left as it was.
     * Exceptions from the check are printed and ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!returningFromActivity) {
                if (checkStopTimeout()) {
                    return;
                }
            } else {
                returningFromActivity = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the IM chatting account to "all" while the screen is in front. onPause sets it back
        // to the SDK's none value.
        ImUtil.setChattingAccount("all", SessionTypeEnum.None);
    }

    /**
     * Called on resume and when a phone call ends. pauseTime is 0 until a stop, is only set in
     * handleStop and is cleared here, so this measures the time since the latest stop. More than one minute
     * away ends the stream: 61000 ms calls stopStream and returns true, so onResume does nothing
     * more. Otherwise the report loop is restarted if needed, and message 60002 tells the stream
     * fragment about the return.
     */
    private boolean checkStopTimeout() {
        if (pauseTime != 0L) {
            long time = System.currentTimeMillis() - pauseTime;
            // Clearing it here means a second call, for example from both onResume and the call
            // listener, measures nothing and returns false.
            pauseTime = 0L;
            LogUtil.info("YfRecorder_Live", "房间内上报返回结果time =" + time);
            if (time > TimeUnit.MINUTES.toMillis(1) && roomId != null) {
                // 超过了1分钟，exit
                streamService.stopStream();
                return true;
            } else {
                // The loop restarts at the last known interval only if it ran before and is now
                // absent or shut down. For example, after handleStop shut it down, a 30 s absence
                // restarts it at reportInterval seconds.
                if (reportCount > 0 && (reportScheduler == null || reportScheduler.isShutdown())) {
                    startRegularReport(reportInterval);
                }
            }
            handler.sendEmptyMessage(60002);
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears the IM chatting account while the screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("YfRecorder_Live", "onPause()");
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handleStop();
    }

    /**
     * Shared by onStop and an answered phone call, and skipped while returningFromActivity is set.
     * It records the pause start for checkStopTimeout, schedules anchor status 10 after 200 ms,
     * shuts the report loop down without nulling it and reports type 3. Exceptions are printed and
     * ignored.
     */
    private void handleStop() {
        try {
            LogUtil.info("YfRecorder_Live", "onStop()");
            if (!returningFromActivity) {
                pauseTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(60001, 200L);
                if (reportScheduler != null) {
                    reportScheduler.shutdownNow();
                }
                {
                    setRoomOnline(roomId, 3, 0L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Republishes the base class's guest count as an event_count_update event, boxed as an
     * Integer.
     */
    @Override
    protected void onGuestLisChange(int peer) {
        EventBus.getInstance().post("event_count_update", Integer.valueOf(peer));
    }

    /**
     * Cleanup runs after super.onDestroy. activityFinishing is set early so a handler message or
     * report tick during teardown does nothing. The final type-2 report still goes out because
     * setRoomOnline does not check that flag. The three EventBus subscriptions are unregistered
     * under the same keys they were registered with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        removeGiftNoticeCallbacks();
        activityFinishing = true;
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        unregisterStreamReceiver();

        if (reportScheduler != null) {
            reportScheduler.shutdownNow();
            reportScheduler = null;
        }
        if (giftDictionaryHandler != null) {
            giftDictionaryHandler.release();
        }
        if (userInfoService != null) {
            userInfoService.stopLoading();
        }
        if (streamService != null) {
            streamService.release();
        }

        {
            roomType = -2;
            setRoomOnline(roomId, 2, 0L);
        }
        markStopped();
        presenter.detach();
        removePhoneListener();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        EventBus.getInstance().unregister("event_count_down_stop_guest", countDownSubscription);
        EventBus.getInstance().unregister("event_live_stream_show_mini_card", miniCardSubscription);
        EventBus.getInstance().unregister("event_hide_streamer_and_gift_list", hideEventSubscription);
    }

    /**
     * The field is nulled after unregistering, so MSG_END followed by onDestroy unregisters only
     * once.
     */
    private void unregisterStreamReceiver() {
        if (streamReceiver != null) {
            unregisterReceiver(streamReceiver);
        }
        streamReceiver = null;
    }

    /**
     * Order matters here. The worker thread must exist before event() and the engine are used, and
     * the layout must be set before setupLocalPreview looks up the grid container. The receiver is
     * registered before StreamController is created, so it is in place before any request is sent.
     */
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // prepare the RtcEngine instance
        App app = (App) getApplication();
        app.initWorkerThread();

        event().addEventHandler(this);

        setContentView(R.layout.activity_push_agora_stream);

        setupLocalPreview();

        fragmentLayout = findViewById(R.id.fragment_layout);

        focusView = findViewById(R.id.iv);
        giftContainer = (FrameLayout) findViewById(R.id.dynamic_gift_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The topic editor is the first fragment in fragment_layout, and MSG_START later replaces
        // it with the stream fragment.
        pushFragment = new EditLiveTopicFragment();
        fragmentTransaction.add(R.id.fragment_layout, pushFragment);
        fragmentTransaction.commitAllowingStateLoss();

        findView();
        pushFragment.setActionListener(this);
        miniProfileFragment = MiniCardDialogFragment.newInstance();
        miniProfileFragment.setCallback(this);

        miniInfoLayout = ((FrameLayout) findViewById(R.id.push_stream_mini_info_frgment_layout));

        testText = ((TextView) findViewById(R.id.test_tv));
        testText.setVisibility(View.GONE);

        userLevelView = ((UserUpgradeView) findViewById(R.id.user_level_up));

        registerStreamReceiver();

        streamService = new StreamController(getApplication(), handler);
        // Without a cached current user, the service is asked to fetch one. The end summary,
        // endStream and the share paths skip their work while it is null.
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(getApplication());
        }

        setupPhoneListener();

        // Mini-card events carry a uid string and open that user's card through openUserInfo.
        miniCardSubscription = EventBus.getInstance().register("event_live_stream_show_mini_card");
        miniCardSubscription.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                openCard(s);
            }

            public void openCard(String str) {
                openUserInfo(str);
            }
        });
    }


    /**
     * Adds the viewer-and-gift panel for this room and anchor. Tapping its container hides it, and
     * onBackPressed hides it first when it is shown.
     */
    private void showViewerFragment() {
        viewerFragment = ViewerAndGiftFragment.newInstance(roomId, String.valueOf(anchorUid));
        getSupportFragmentManager().beginTransaction().add(R.id.live_stream_viewer_and_gift_container, viewerFragment).commitAllowingStateLoss();
        viewerContainer = findViewById(R.id.live_stream_viewer_and_gift_container);
        viewerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewerFragment.hide(v);
            }
        });
    }

    /**
     * The anchor's own surface is registered under anchorUid in both mUidsList and slice, so code
     * walking mUidsList must skip the anchor. App.getCurrentUid() must be numeric.
     */
    private void setupLocalPreview() {
        anchorUid = Integer.parseInt(App.getCurrentUid());
        doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER, true);

        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // -1 is MATCH_PARENT for both sides, so the preview fills its cell.
        surface.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, anchorUid));
        // The preview starts before any channel join, so the streamer sees the camera while still
        // editing the topic.
        worker().preview(true, surface, anchorUid);
        mUidsList.put(anchorUid, surface);

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        slice.put(anchorUid, surface);

        mGridVideoViewContainer.initViewContainer(getApplicationContext(), anchorUid, slice);

        SeekBar lightSB = findViewById(R.id.light_pb);
        SeekBar smoothSB = findViewById(R.id.smooth_pb);

        lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        smoothSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * Listens for call state changes while the screen lives. removePhoneListener in onDestroy
     * stops it with LISTEN_NONE.
     */
    private void setupPhoneListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void removePhoneListener() {
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    /**
     * Plays a gift animation. The gift id comes from getUserId(). If the current animation view is
     * in the same category as that id, it is reused with the new gift's look. Otherwise a new view
     * is made: variant 2 for the gift isHalloweenGift matches, 1 for all others.
     * pendingGiftMessage is kept for the notice shown when the animation starts. If no view could
     * be built, giftShowing is set back to true at once.
     */
    @Override
    public void onGiftReceived(CustomMessageInfo info) {
        giftShowing = false;
        pendingGiftMessage = info;
        // 播放礼物特效动画
        boolean isSpecialGift;
        if (isHalloweenGift(info)) {
            isSpecialGift = true;
        } else {
            isSpecialGift = false;
        }
        {
            String giftid = info.getUserId();
            /**如果动画view 已经有了 并且是和在相同类别里的礼物 则不重新创建 而是重新设置显示参数即可*/
            if (animationView != null && GiftUtil.isGiftInSameCategory(animationView, giftid)) {
                if (animationView != null && animationView instanceof ValentineHeart) {
                    ((ValentineHeart) animationView).setGiftAppearance(info);
                } else if (animationView instanceof GiftAppearanceAnimation) {
                    ((GiftAppearanceAnimation) animationView).setGiftAppearance(info);
                } else if (animationView instanceof BoxAnimation) {
                    ((BoxAnimation) animationView).setCustomMessageInfo(info);
                }
            } else {
                /**动画view为空 或者礼物不在同一类别里时 重新获取动画view*/
                animationView = createGiftAnimation(giftid, isSpecialGift ? 2 : 1, info);
            }

            if (animationView == null) {
                giftShowing = true;
            }
            showAnimation(animationView);
        }
    }

    /**
     * Builds the view through the factory, which also receives the gift list, and returns null
     * when the factory gives none. The listener links animation and notice: on start it shows the
     * notice for pendingGiftMessage, and on end it cancels the notice fade and hides the bar.
     */
    private AnimationElement createGiftAnimation(String giftid, int animationNum, CustomMessageInfo info) {
        AnimationElement animationView = GiftAnimationFactory.getInstance().createGiftAnimation(this, giftid, animationNum, info, giftItems);
        if (animationView != null) {
            animationView.addInterpolator(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    giftShowing = true;
                    hideGiftAnimation();
                }

                @Override
                public void onAnimationStart() {
                    giftShowing = false;
                    showNextGift();
                }
            });
        }

        return animationView;
    }

    /**
     * A newly attached view replaces everything in giftContainer, including the gift notice bar,
     * which showGiftNotice adds back when it finds the bar detached. The view is set INVISIBLE
     * before start is called.
     */
    private void showAnimation(AnimationElement animationView) {
        if (animationView != null) {
            View downView = (View) animationView;
            if (downView.getParent() == null) {
                giftContainer.removeAllViews();
                giftContainer.addView(downView);
            }
            downView.setVisibility(View.INVISIBLE);
            animationView.start();
        }
    }

    /**
     * True only when the gift list is loaded and the entry whose id matches has that exact image
     * name. Ids are compared as strings, so 15 matches "15".
     */
    private boolean isHalloweenGift(CustomMessageInfo info) {
        String gifid = info.getUserId();
        if (giftItems != null) {
            for (GiftItemInfo giftItemInfo : giftItems) {
                if (gifid.equals(String.valueOf(giftItemInfo.getId()))) {
                    if ("helloween_15".equals(giftItemInfo.getImage())) {
                        LogUtil.debug("debug_log", "isHalloweenAeroplane: gift Image " + giftItemInfo.getImage());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isGiftShowing() {
        return giftShowing;
    }

    /**
     * Stops a pending notice post from running after onDestroy.
     */
    private void removeGiftNoticeCallbacks() {
        if (giftNoticeView != null && giftNoticeRunnable != null) {
            giftNoticeView.removeCallbacks(giftNoticeRunnable);
        }
    }

    /**
     * Positions the notice bar and shows it 32 ms later. Gifts for which GiftUtil.is3021Gift is
     * true use a cached centre point. All others use a cached point just below the anchor level
     * view. Both points are computed only once, so later layout changes do not move the bar. A
     * null message or a destroyed activity shows nothing, and before API 17, which has no
     * isDestroyed, activityFinishing is checked instead.
     */
    private void showGiftNotice(CustomMessageInfo info) {
        if (info == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 ? isDestroyed() : activityFinishing) {
            return;
        }
        if (GiftUtil.is3021Gift(info.getUserId())) {
            if (animationNoticePosition == null) {
                animationNoticePosition = GiftUtil.getCenterPoint(this);
            }
            noticePosition = animationNoticePosition;
        } else {
            if (defaultNoticePosition == null) {
                try {
                    View giftContainer = findViewById(R.id.push_stream_fragment_anchor_level_percent_view);
                    int[] contentLocation = new int[2];
                    giftContainer.getLocationInWindow(contentLocation);

                    int[] rootLocation = new int[2];
                    this.giftContainer.getLocationInWindow(rootLocation);

                    // x is the level view's window x, and y is its window y minus giftContainer's,
                    // plus its height. For example, a level view at window (24, 600) that is 40 px
                    // tall, with giftContainer at window y 100, puts the bar at y 540.
                    int x = contentLocation[0];
                    int y = contentLocation[1] - rootLocation[1];
                    y += giftContainer.getHeight();
                    defaultNoticePosition = new Point(x, y);
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: 0");
                } catch (Exception e) {
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    defaultNoticePosition = new Point();
                    defaultNoticePosition.y = ScreenUtils.dpToPx(this, 150.0F);
                    defaultNoticePosition.x = 12;
                }
            }
            noticePosition = defaultNoticePosition;
        }

        // There are three cases. On first use the bar is created and added. A bar detached by
        // showAnimation is added back hidden. An attached bar is just hidden until the runnable
        // shows it. topMargin is set only when adding, so an attached bar keeps its old position.
        if (giftNoticeView == null) {
            Log.d("YfRecorder_Live", "sendLocalGiftNotice: 3");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = noticePosition.y;
            giftNoticeView = new GiftNoticeView(PushAgoraStreamActivity.this);
            giftNoticeView.setPortraitClickListener(new GiftNoticeView.PortraitClickListener() {
                @Override
                public void onClick(View v, CustomMessageInfo msg) {
                    openUserInfo(msg.getSenderAccount());
                }
            });
            giftContainer.addView(giftNoticeView, params);

        } else if (giftNoticeView.getParent() == null) {
            Log.d("YfRecorder_Live", "sendLocalGiftNotice: 4");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = noticePosition.y;
            giftNoticeView.setVisibility(View.INVISIBLE);
            giftContainer.addView(giftNoticeView, params);
        } else {
            Log.d("YfRecorder_Live", "sendLocalGiftNotice: 5");
            giftNoticeView.setVisibility(View.INVISIBLE);
        }
        // One runnable is reused. Removing its pending post before posting again means a burst of
        // gifts within 32 ms shows only the last one.
        if (giftNoticeRunnable == null) {
            giftNoticeRunnable = new GiftNoticeRunnable();
        }
        giftNoticeRunnable.setGiftMessage(info);
        giftNoticeView.removeCallbacks(giftNoticeRunnable);
        giftNoticeView.postDelayed(giftNoticeRunnable, 32L);
    }

    /**
     * Falls back to a fixed English line when the list is not loaded or has no matching id.
     */
    private String getGiftMessage(CustomMessageInfo msg) {
        if (giftItems != null) {
            for (GiftItemInfo giftItemInfo : giftItems) {
                if (msg.getUserId().equals(String.valueOf(giftItemInfo.getId()))) {
                    return giftItemInfo.getMessage();
                }
            }
        }
        return "sent a gift!";
    }

    /**
     * Holds the latest gift message. When run, it shows the bar with that message and its text,
     * then starts the shared fade animation.
     */
    public class GiftNoticeRunnable implements Runnable {
        private CustomMessageInfo giftMessage;

        public void setGiftMessage(CustomMessageInfo giftMessage) {
            this.giftMessage = giftMessage;
        }


        @Override
        public void run() {
            giftNoticeView.setVisibility(View.VISIBLE);
            giftNoticeView.showNotice(giftMessage, getGiftMessage(giftMessage));
            prepareGiftAnimation(giftNoticeView);
            giftAnimatorSet.start();
        }
    }

    /**
     * Cancelling the set also stops the pending fade-out, so a bar hidden here does not fade
     * later.
     */
    private void hideGiftAnimation() {
        if (giftAnimatorSet != null) {
            giftAnimatorSet.cancel();
        }
        if (giftNoticeView != null) {
            giftNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Called when an animation starts. It shows the notice for the most recently received gift.
     */
    private void showNextGift() {
        showGiftNotice(pendingGiftMessage);
    }

    /**
     * Last gift received, read by the notice shown when an animation starts.
     */
    private CustomMessageInfo pendingGiftMessage;
    private GiftNoticeRunnable giftNoticeRunnable;
    private Animator giftAnimatorSet;
    private Animator fadeInAnimator, fadeOutAnimator;
    /**
     * Cached notice positions. noticePosition holds whichever one applies to the current gift.
     */
    private Point animationNoticePosition, defaultNoticePosition, noticePosition;

    private GiftNoticeView giftNoticeView;// 礼物宣传View

    /**
     * Built once and bound to the first view passed in. The fade-out waits for both the 8300 ms
     * delay and the 300 ms fade-in from alpha 0.5 to 1. So the bar is fully visible from 0.3 s to
     * about 8.3 s and transparent by 8.6 s.
     */
    private void prepareGiftAnimation(View view) {
        if (giftAnimatorSet == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1);
            fadeInAnimator.setDuration(300);
            fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            fadeOutAnimator.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(fadeOutAnimator).after(8 * 1000 + 300).after(fadeInAnimator);
            giftAnimatorSet = animatorSet;
        }
    }

    /**
     * Asks RadarService to charge for a danmu. The reply comes back as the COMSUME_SUCCESS
     * broadcast, where the balance decides whether queued danmu are sent.
     */
    private void consumeDanmu(String senderId) {
        Intent msgIntent = new Intent(this, RadarService.class);
        msgIntent.setAction("com.obvolio.radar.tv.action_consume_danmu");
        msgIntent.putExtra("suid", senderId);
        startService(msgIntent);
    }

    /**
     * The reply arrives as the GET_IMROOMIDE broadcast, which stores the id and calls
     * loginOrJoinRoom again.
     */
    private void requestImRoomId(String request_anchor) {
        Intent msgIntent = new Intent(this, RadarService.class);
        msgIntent.setAction("com.obvolio.radar.tv.action_get_imroomid");
        msgIntent.putExtra("rid", request_anchor);
        startService(msgIntent);
    }

    /** The co-host uids (a JSON list) now in the mixed picture, as the base activity lays it out. */
    private String linkMicUids = "[]";

    /**
     * Stores the text as given. No parsing happens here.
     */
    public void updateLinkMicUids(String uids) {
        linkMicUids = uids;
    }

    /**
     * Sends a presence report through RadarService with the type, a time value and this instance's
     * sessionId, whose echo lets StreamDataReceiver discard other instances' replies. roomType
     * follows each call except once it is -2. For example, after MSG_END set -2, a type-3 call
     * from handleStop still sends 3 but leaves roomType at -2. A null roomId is passed on as it
     * is.
     */
    private void setRoomOnline(String request_anchor, int roomtype, long time) {
        if (roomType != -2) {
            roomType = roomtype;
        }
        Intent msgIntent = new Intent(this, RadarService.class);
        msgIntent.setAction("com.obvolio.radar.tv.action_set_room_online");
        msgIntent.putExtra("rid", request_anchor);
        msgIntent.putExtra("type", roomtype);
        msgIntent.putExtra("time", time);
        msgIntent.putExtra("setRoomOnlie_response_SESSION_ID", sessionId);

        startService(msgIntent);
    }

    private void registerStreamReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
        filter.addAction("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
        streamReceiver = new StreamDataReceiver();
        // From API 33 a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(streamReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(streamReceiver, filter);
        }
    }

    /**
     * Replaces any running loop with a new single-thread scheduler that runs at once and then
     * every time seconds, so 3 gives reports at 0, 3 and 6 s. Each tick runs on the scheduler's
     * thread, sends type 1 only while isPushStream is true, and shuts the loop down once
     * activityFinishing is set. A period of 0 or less makes scheduleAtFixedRate throw
     * IllegalArgumentException.
     */
    private void startRegularReport(int time) {

        LogUtil.debug("YfRecorder_Live", " regularlyReport(int time) 被调用了 time = " + System.currentTimeMillis());
        Runnable reportScheme = new Runnable() {

            @Override
            public void run() {
                LogUtil.debug("YfRecorder_Live", "房间内上报返回结果 regularlyReport isPushStream = " + isPushStream);
                if (activityFinishing) {
                    if (reportScheduler != null) {
                        reportScheduler.shutdownNow();
                        reportScheduler = null;
                    }
                    return;
                }
                if (isPushStream) {
                    setRoomOnline(roomId, 1, 0L);
                }
            }
        };

        if (reportScheduler != null) {
            reportScheduler.shutdownNow();
            reportScheduler = null;
        }
        reportScheduler = Executors.newSingleThreadScheduledExecutor();
        reportScheduler.scheduleAtFixedRate(reportScheme, 0L, time, TimeUnit.SECONDS);
        firstReport = false;
        reportCount++;
    }

    private void markStopped() {
        stopped = true;
    }


    /**
     * Joins the Agora channel named by channelName as anchorUid, with options built from pushUrl.
     * Both values come from the start reply, so this must follow the assignments in MSG_START.
     */
    protected void joinLiveChannel() {
        String optionInfo = SdkLauncher.buildStreamJson(pushUrl, true);
        LogUtil.info("YfRecorder_Live", roomId + "----anchorUid = " + anchorUid + ",anchorUid=" + pushUrl + ",optionlInfo = " + optionInfo);
        worker().joinChannel("" + channelName, optionInfo, anchorUid);
    }

    protected void leaveLiveChannel() {
        doLeaveChannel();
    }

    /**
     * Click dispatcher for the fragments' buttons, keyed by view id.
     */
    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.back:
                closeActivity();
                break;
            case R.id.stream_begin:
            case R.id.iv_go_live:
                // Logs the start tap with the current uid, or an empty string when the user is not
                // loaded.
                Answers.getInstance().logCustom(new CustomEvent("Obvolio Begin Stream")
                .putCustomAttribute("uid", (App.currentUser != null ? App.currentUser.getUid() : "")));
                // Removing before sending collapses several quick taps into one queued start
                // request.
                handler.removeMessages(600003);
                handler.sendEmptyMessage(600003);

                break;
            case R.id.share:
                shareMode = -1;
                share();
                break;
            case R.id.fragment_push_stream_end:
                leaveLiveChannel();
                closeActivity();
                break;
            case R.id.anchor_level_percent_view:
            case R.id.push_stream_frgment_anchorpearnumberview:
                openRecords();
            case R.id.continuousgiftsview_1:
            case R.id.continuousgiftsview_2:
                if (view instanceof ContinuousGiftsView) {
                    ContinuousGiftsView continuousGiftsView = (ContinuousGiftsView) view;
                    CustomMessageInfo customMessageInfo = continuousGiftsView.getCustomMessageInfo();
                    if (customMessageInfo != null) {
                        openUserInfo(customMessageInfo.getSenderAccount());
                    }
                }
                break;
            case R.id.viewer_and_gift_root:
                ToastUtil.show(this, "show viewer and gift");
                viewerFragment.show(viewerContainer);
                break;
            case R.id.switch_camera:
                handler.sendEmptyMessage(600005);
                break;
            // Block and mute both take the target uid from the view's tag and pass the IM room id.
            // Results come back on the handler as RelationResult messages.
            case R.id.fragment_mini_info_card_report_layout_block:
                if (reportService == null) {
                    reportService = new RelationHandler(getApplication(), handler);
                }
                String uid3 = (String) view.getTag();
                reportService.block(uid3, imRoomId);

                break;
            case R.id.fragment_mini_info_card_report_layout_report:
                if (reportService == null) {
                    reportService = new RelationHandler(getApplication(), handler);
                }
                String uid2 = (String) view.getTag();
                reportService.mute(uid2, imRoomId);
                break;
            // Opens the streamer's own card, and is skipped while the current uid is empty.
            case R.id.anchoravatarandonlineusers:
                if (!TextUtils.isEmpty(App.getCurrentUid())) {
                    RoomOnlineMember roomOnlineMember = new RoomOnlineMember();
                    roomOnlineMember.setUid(App.getCurrentUid());
                    openUserInfo(roomOnlineMember.getUid());
                }
                break;
            case R.id.stop:
                confirmExit();
                break;
            // Sending a danmu first asks the service to charge the current user. The actual send
            // happens in the COMSUME_SUCCESS branch.
            case R.id.push_stream_messageeditview:
                if (App.currentUser != null) {
                    consumeDanmu(App.currentUser.getUid());
                }
                break;
            // The tag holds the mute state. Null or false mutes the microphone and stores true,
            // while true unmutes it and stores false. So the first tap mutes and the second tap
            // unmutes.
            case R.id.enable_audio:
                Object tag = view.getTag();
                boolean enable = tag != null && (boolean) tag ? false : true;

                worker().getRtcEngine().muteLocalAudioStream(enable);
                view.setTag(enable);
                break;
            case R.id.tv_user_joined_message:
                openUserInfo((String) view.getTag());
                break;
            default:
                break;
        }
    }

    public void openRecords() {
        RecordsActivity.start(this, App.getCurrentUid(), true, 3);
    }

    /**
     * On Yes, the stream is stopped through StreamController only when a network is available.
     * Cancel only dismisses.
     */
    private void confirmExit() {
        DialogUtil.showTwoButtonDialog(this, getString(R.string.exit_confirm_message), null, "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkState.isNetworkAvailable(getApplication())) {
                            streamService.stopStream();
                        } else { // If no network, just finish the Activity
                            closeActivity();
                        }
                        dialog.dismiss();
                    }
                }, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Validates and sends the start request. If the sensitive-word filter returns anything
     * non-empty for the topic, only a tip is shown. Otherwise the place fields come from the last
     * fix, or are empty if there is none. Go Live then stays disabled until the MSG_START or
     * MSG_START_FAILED reply.
     */
    private void startStreamRequest() {
        lastShareTime = System.currentTimeMillis();
        String country = "";
        String area = "";
        String city = "";
        if (locationInfo != null) {
            country = locationInfo.getCountryName();
            area = locationInfo.getArea();
            city = locationInfo.getCity();
        }
        shareText = pushFragment.getTopic().trim();
        if (!TextUtils.isEmpty(SensitiveWordFilter.filterDefault(getApplication(), shareText))) {
            showTips(getString(R.string.top_inappropriate_tips), handler);
        } else {
            com.obvolio.radar.tv.service.bean.LocationInfo gpsInfo = UserInfoUtil.getLocation(getApplicationContext());
            // Casting to Object lets the conditional mix a Double and a String. For example, 12.5
            // becomes "12.5", and no stored location gives "".
            String longitude = String.valueOf(gpsInfo != null ? (Object) Double.valueOf(gpsInfo.getLongitude()) : "");
            String latitude = String.valueOf(gpsInfo != null ? (Object) Double.valueOf(gpsInfo.getLatitude()) : "");
            pushFragment.setStartEnabled(false);
            streamService.start(shareText, country, area, city, longitude, latitude);
            KeyboardUtil.hideKeyboard(this);
        }
    }

    /**
     * Acts only when the user is not already followed. Success shows the tip and fills the card's
     * follow icon, and failure is ignored.
     */
    @Override
    public void onFollowClicked(boolean follow, String belongsId) {
        if (!follow) {
            RelationshipUtil.follow2(belongsId, new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse responseObj) {
                    showTips(getString(R.string.following_anchor), handler);
                    if (miniProfileFragment != null) {
                        miniProfileFragment.setFollowIcon(true);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
        }
    }

    /**
     * Fetches the user's info and follow status, whose replies open the card and set its icon.
     * Calls within 300 ms of the last accepted one are dropped. For example, after a call accepted
     * at 1000, one at 1200 is dropped and one at 1300 goes through.
     */
    @Override
    public void openUserInfo(String uid) {
        long subscribeTime = System.currentTimeMillis();
        if ((subscribeTime - lastSubscribeTime) >= 300L) {
            lastSubscribeTime = subscribeTime;
            if (userInfoService == null) {
                userInfoService = new UserInfoController(getApplication(), handler);
            }
            userInfoService.fetchUserInfo(uid, 1);
            userInfoService.fetchStatus(uid);
        }
    }


    /**
     * Writes into the fragment's existing argument bundle when it has one, so reopening the card
     * reuses the same fragment. The fragment is added only when it is not already added.
     */
    private void showMiniCard(final UserInfoBean userInfoBean, final String uuid, final int type) {
        Bundle args = miniProfileFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            args.putSerializable("userinfo", userInfoBean);
            args.putString("uid", uuid);
            args.putInt("type", type);
            args.putString("roomId", imRoomId);
            miniProfileFragment.setArguments(args);
        } else {
            args.putSerializable("userinfo", userInfoBean);
            args.putString("uid", uuid);
            args.putInt("type", type);
            args.putString("roomId", imRoomId);
        }
        if (!miniProfileFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(miniProfileFragment, MiniCardDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }


    @Override
    protected void showLianMaiMiniCard(UserInfoBean userInfoBean, String uuid, int type) {
        showMiniCard(userInfoBean, uuid, type);
    }

    /**
     * Only hides the layout. The followClicked flag is not used.
     */
    @Override
    public void hideMiniInfo(boolean followClicked) {
        miniInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Back is handled in order. An open viewer panel is hidden. If a fragment with the end-stream
     * tag is present, default back runs. A visible mini info panel swallows back. Otherwise the
     * stream fragment handles it when live, and the topic editor screen closes with the slide-out
     * transition.
     */
    @Override
    public void onBackPressed() {
        if (viewerFragment != null && viewerFragment.isShown()) {
            viewerFragment.hide(viewerContainer);
        } else if (getSupportFragmentManager().findFragmentByTag(" EndStreamActivity") != null) {
            super.onBackPressed();
            overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
        } else {
            if (miniInfoLayout == null || miniInfoLayout.getVisibility() != View.VISIBLE) {
                if (streamFragment != null) {
                    streamFragment.handleBackPressed();
                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
                }
            }
        }
    }


    @Override
    public void showShareError(Throwable error) {
        ToastUtil.show(this, "share error");
    }

    @Override
    public void showShareResult(int resultCode) {
    }

    // FriendSearchPresenter's search side: the streamer's screen runs no search, so these do nothing.
    @Override
    public void startSearch() {
    }

    @Override
    public void search(String keyword) {
    }

    @Override
    public void setPage(int page) {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void requestSearch(boolean loadMore, String content) {
    }

    @Override
    public void setLoading(boolean value) {
    }

    @Override
    public void addItem(CustomMessageInfo info) {
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * Tears down live state before asking: it stops the report loop, clears the stored session,
     * reports type 2, cancels notifications and leaves the Agora channel. The dialog can't be
     * cancelled and is built once, then reused. Button 1 clears the session only, and button 2
     * restarts to the splash screen.
     */
    private void showReloginDialog(Context context) {

        if (reportScheduler != null) {
            reportScheduler.shutdownNow();
        }

        SessionReset.clearSession(App.getAppContext());
        {
            setRoomOnline(roomId, 2, 0L);
        }
        GroupNotifyBuilder.cancelAll(this);
        leaveLiveChannel();

        if (reloginDialog == null) {
            String content = getString(R.string.relogin);
            String confirm = getString(R.string.exit);
            String cancel = getResources().getString(R.string.sure);
            reloginDialog = new ConfirmDialog(context, "", content, confirm, cancel);
            reloginDialog.setTitleVisibility(View.GONE);
            reloginDialog.setCancelable(false);
            reloginDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.customdialog_2_button_1:
                            reloginDialog.dismiss();
                            SessionReset.clearSessionOnly(PushAgoraStreamActivity.this);
                            break;
                        case R.id.customdialog_2_button_2:
                            reloginDialog.dismiss();
                            SessionReset.restartToSplash(PushAgoraStreamActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    /**
     * flag 0 uses the gift text and 1 the danmu text, while any other value keeps the gift text.
     * The dialog is built once, and later calls only update its texts. The right button opens the
     * recharge screen.
     */
    private void showRechargeDialog(int flag) {
        String title = getResources().getString(R.string.recharge);
        String content = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        switch (flag) {
            case 0:
                content = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
                break;
            case 1:
                content = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
                break;
            default:
                break;
        }
        String confirm = getResources().getString(R.string.common_button_cancel);
        String cancel = getResources().getString(R.string.recharge);
        if (rechargeDialog == null) {
            rechargeDialog = new TwoButtonDialog(this, content, confirm, cancel, new TwoButtonDialog.ButtonClickListener() {
                @Override
                public void onLeftClick(View v) {
                    if (rechargeDialog != null) {
                        rechargeDialog.dismiss();
                    }
                }

                @Override
                public void onRightClick(View v) {
                    Intent intent = new Intent(PushAgoraStreamActivity.this, RechargeStarCoinActivity.class);
                    startActivity(intent);
                    rechargeDialog.dismiss();
                }
            });
        } else {
            rechargeDialog.setMessage(content);
            rechargeDialog.setLeftText(confirm);
            rechargeDialog.setRightText(cancel);
        }
        rechargeDialog.show();
    }

    /**
     * Handles a successful room-online reply. Code 310 ends with type 2, 309 asks for relogin and
     * 200 updates the room. The first 200 starts the report loop at the server's update time.
     * Status 0 stops the stream, or closes the screen when offline. The first status 2 or 3 stops
     * the loop, ends with type 1 and skips the anchor refresh through the labelled break. Every
     * other path then refreshes the anchor name, online count, coins and likes.
     */
    private void handlePullStreamResponse(String action, String response_data) {
        CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(response_data);
        if (codeResponseDataInfo != null) {
            responseSwitch:
            switch (codeResponseDataInfo.getCode()) {
                case 310:
                    endStream(2);
                    break;
                default:
                    if (codeResponseDataInfo.getCode() == 200) {
                        LiveRoomInfo liveRoomInfo = ContributionParser.parseLiveRoomInfo(codeResponseDataInfo.getData());
                        if (liveRoomInfo != null) {
                            if (firstReport) {
                                LogUtil.info("debug_log", "PullStreamDataReceiver:onReceive: action = " + action + " updateTime = " + liveRoomInfo.getUpdateTime());
                                reportInterval = liveRoomInfo.getUpdateTime();
                                startRegularReport(reportInterval);
                            }
                            // Co-host views are reconciled on every 200 reply, before the status
                            // check.
                            syncLinkMicUsers(liveRoomInfo.getLinkMicUids());
                            switch (liveRoomInfo.getStatus()) {
                                case 0:
                                    if (reportScheduler != null) {
                                        reportScheduler.shutdownNow();
                                        reportScheduler = null;
                                    }
                                    if (NetworkState.isNetworkAvailable(getApplication())) {
                                        if (streamService == null) {
                                            streamService = new StreamController(getApplication(), handler);
                                        }
                                        streamService.stopStream();
                                    } else {
                                        closeActivity();
                                    }
                                    break;
                                case 2:
                                case 3:
                                    if (reportScheduler != null) {
                                        reportScheduler.shutdownNow();
                                        reportScheduler = null;
                                    }
                                    if (firstCallEnd) {
                                        endStream(1);
                                        firstCallEnd = false;
                                        // the stream has just ended, the anchor info is not refreshed
                                        break responseSwitch;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (streamFragment != null) {
                                if (App.currentUser == null) {
                                    ServiceNavigator.startGetUserInfo(App.getAppContext());
                                }
                                RoomOnlineMember member = new RoomOnlineMember();
                                member.setUid(App.getCurrentUid());


                                // The name falls back to "live" while the current user is not
                                // loaded. The image URL comes from a RoomOnlineMember built with
                                // only the current uid.
                                streamFragment.bindAnchor(App.currentUser == null ? "live" : App.currentUser.getName(), member.getImgUrl(), liveRoomInfo.getOnlineCount());
                                streamFragment.setBuckValue(liveRoomInfo.getCoinCount());
                                streamFragment.setLikeCount(liveRoomInfo.getLikeCount());
                            }
                        }
                    } else if (codeResponseDataInfo.getCode() == 309) {
                        showReloginDialog(this);
                    }
                    break;
            }
        }
    }

    /**
     * Ends the stream locally after the server says so, passing type 1 for room status 2 or 3 and
     * type 2 for code 310 to BannedActivity. Opening that screen, closing this one and stopping
     * the loop happen only when the current user is loaded. The stream fragment is told in either
     * case, with null end info.
     */
    private void endStream(int type) {
        markStopped();
        StreamInfoBean streamInfoBean = new StreamInfoBean();
        UserInfoBean userInfoBean = App.currentUser;
        if (userInfoBean != null) {
            streamInfoBean.setTitle(userInfoBean.getUid());
            streamInfoBean.setCover(userInfoBean.getName());
            streamInfoBean.setLocation(ImageUrlUtils.toImageUrl(userInfoBean.getUserimg()));
            streamInfoBean.setRank(userInfoBean.getGrade());
            streamInfoBean.setSort(userInfoBean.getIs_real());
            streamInfoBean.setStatus(userInfoBean.getStreamerLvl());

            BannedActivity.start(this, streamInfoBean, true, type);
            closeActivity();
            if (reportScheduler != null) {
                reportScheduler.shutdownNow();
                reportScheduler = null;
            }
        }
        if (streamFragment != null) {
            streamFragment.onStreamEnded((EndPushStreamInfo) null);
        }
    }

    /**
     * Reconciles local link-mic views with the server's list. Local guests missing from the list
     * are closed, skipping the anchor's own view, which is also kept in mUidsList. Listed uids
     * with no local view get a cancel request. A null list changes nothing. App.getCurrentUid() must
     * parse as an int.
     */
    private void syncLinkMicUsers(List<Integer> uidList) {
        if (uidList != null) {
            for (Integer uid : mUidsList.keySet()) {
                if (uid.intValue() != Integer.parseInt(App.getCurrentUid()) && !uidList.contains(uid)) {
                    notifyWatcherCloseGuest(uid);
                }
            }
            for (Integer uid : uidList) {
                if (!mUidsList.containsKey(uid)) {
                    cancelLinkMic(uid.intValue());
                }
            }
        }
    }

    /**
     * Sends a cancel for a uid the server lists without a local view. The reply and any error are
     * ignored.
     */
    private void cancelLinkMic(int uid) {
        ObvoLioApi.ApiFactory.getInstance().linkMicCancel("linkMicCancel", String.valueOf(anchorUid), String.valueOf(uid), 2)
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((GuestResponse) o);
                    }

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                    }

                    public void handleResponse(GuestResponse guestResponse) {
                    }
                });
    }

    /**
     * Needs a successful reply with non-empty data. The parsed value becomes the stream fragment's
     * coin figure.
     */
    private void handleUserCoin(String response_data) {
        CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(response_data);
        if (codeResponseDataInfo != null) {
            if (codeResponseDataInfo.isState()) {
                String data = codeResponseDataInfo.getData();
                if (!TextUtils.isEmpty(data)) {
                    TimeRange coinInfo = CoinInfoParser.parseCoinInfo(data);
                    if (streamFragment != null) {
                        streamFragment.setBuckValue(coinInfo.getValue());
                    }
                }
            }
        }
    }

    /**
     * Marks the coming stop as a trip to a started activity, so handleStop and onResume skip the
     * pause logic.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        returningFromActivity = true;
    }

    /**
     * Only checks permission here. shareMode decides what follows.
     */
    public void share() {
        checkSharePermission();
    }

    @Override
    public void onImageSourceSelected(int source) {
        imageSource = source;
    }

    /**
     * With shareMode 11, nothing happens unless an image source was chosen, and with permission
     * the share is sent at once. Any other mode opens the share dialog. In both cases, a missing
     * READ_EXTERNAL_STORAGE permission is requested with code 1203, and this call shares nothing.
     */
    private void checkSharePermission() {
        if (shareMode == 11) {
            if (imageSource != -1) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1203);
                } else {
                    sendShareRequest();
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1203);
            } else {
                shareScreenshot();
            }
        }

    }

    /**
     * Shares the topic with the chosen image source through the presenter. Nothing happens without
     * a current user.
     */
    public void sendShareRequest() {
        if (App.currentUser != null) {
            if (App.currentUser == null) {
                ServiceNavigator.startGetUserInfo(this);
            }
            presenter.share(this, App.currentUser, shareText, imageSource, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are offered to the share presenter only when the user is loaded, with the user's
        // name, image and real-name flag (is_real equal to 1).
        if (App.currentUser != null) {
            presenter.onShareActivityResult(App.getCurrentUid(), App.currentUser.getName(), App.currentUser.getUserimg(), shareText, App.currentUser.getIs_real() == 1 ? true : false, requestCode, resultCode, data);
        }
        if (streamFragment != null && streamFragment.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reuses one dialog with extras shown, and needs a current user.
     */
    private void shareScreenshot() {
        if (App.currentUser != null) {
            if (shareHelper == null) {
                shareHelper = new ShareWayDialog(this, -1, this);
            }
            shareHelper.setHideExtras(false);
            shareHelper.show();
        }
    }

    /**
     * A screenshot share builds a fresh dialog flagged as coming from a screenshot and keeps the
     * file uri for onShareWaySelected.
     */
    @Override
    public void onScreenShotClicked(String uri) {
        super.onScreenShotClicked(uri);
        screenshotPath = uri;
        shareHelper = new ShareWayDialog(this, -1, true, this);
        shareHelper.show();
    }

    /**
     * For screenshots, a bare UserInfoBean carries the screenshot path in its image field, so the
     * presenter shares the picture. Otherwise the current user is shared. A missing user triggers
     * a fetch, but the share still runs in this call.
     */
    @Override
    public void onShareWaySelected(int shareWay, boolean isFromScreenshot) {
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(this);
        }
        if (isFromScreenshot) {
            UserInfoBean info = new UserInfoBean();
            info.setUserimg(screenshotPath);
            presenter.share(this, info, shareText, shareWay, isFromScreenshot);
        } else {
            presenter.share(this, App.currentUser, shareText, shareWay, isFromScreenshot);
        }
    }

    @Override
    public void onMiniCardDismissed() {
    }

    @Override
    public void onReported() {
        showTips(getString(R.string.report_successful), handler);
    }

    /**
     * Besides showing the tip, the fragment announces the block in chat and drops the user from
     * its online list.
     */
    @Override
    public void onUserBlocked(String uuid) {
        showTips(getString(R.string.you_have_blocked_this_user), handler);
        if (streamFragment != null) {
            streamFragment.sendBlockedMessage(uuid);
            streamFragment.removeOnlineMember(uuid);
        }
    }

    @Override
    public void onMuted() {
        showTips(getString(R.string.you_have_muted_this_user), handler);
    }

    /**
     * uidStr must parse as an int.
     */
    public void showGuestCountDown(String uidStr) {
        showCountDown(Integer.parseInt(uidStr));
    }

    /**
     * Looks the uid up in the fragment's online members by string equality. It returns the first
     * match's alias, uid and score, or null when not live, when the list is null or when nothing
     * matches.
     */
    @Override
    protected LianMaiInfo getLianMaiUserName(int uid) {
        if (streamFragment != null) {
            List<RoomOnlineMember> users = streamFragment.getMembers();
            if (users != null) {
                for (RoomOnlineMember user : users) {
                    if (user.getUid().equals(String.valueOf(uid))) {
                        LianMaiInfo info = new LianMaiInfo();
                        info.setUserName(user.getAlias());
                        info.setUid(user.getUid());
                        info.setLevel(user.getScore());
                        return info;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
    }

    /**
     * Sends a chat message of type 21 carrying the uid after a 7 second timer.
     */
    public void sendGestureUidChange(String uid) {
        Observable.timer(7L, TimeUnit.SECONDS).subscribe(new GestureUidSubscriber(uid));
    }

    /**
     * The timer's emitted value is ignored. Only the stored uid is sent.
     */
    private class GestureUidSubscriber<T> implements Action1<T> {
        private String gestureUid;

        public GestureUidSubscriber(String uid) {
            gestureUid = uid;
        }

        @Override
        public void call(T t) {
            if (streamFragment != null) {
                streamFragment.sendChatMessage("gesture uid change", App.currentUser, 21, gestureUid);
            }
        }
    }

    /**
     * Treats an answered call like leaving the screen. OFFHOOK runs handleStop and marks the call
     * active. The next IDLE after an active call runs checkStopTimeout, so a call longer than a
     * minute ends a live stream. RINGING followed by IDLE changes nothing, so a missed call does
     * not pause.
     */
    private class CallStateListener extends PhoneStateListener {

        /**
         * True between an OFFHOOK and the next IDLE.
         */
        public boolean callActive = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.info("YfRecorder_Live", "Call state idle, incoming number is " + incomingNumber);
                    if (callActive) {
                        checkStopTimeout();
                    }
                    callActive = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.info("YfRecorder_Live", "Call state ringing, incoming number is " + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    handleStop();
                    LogUtil.info("YfRecorder_Live", "Call state offHook, incoming number is " + incomingNumber);
                    callActive = true;
                    break;
                default:
                    LogUtil.info("YfRecorder_Live", "Call state changed : state=" + state + " incomming number is " + incomingNumber);
                    break;
            }
        }
    }
}
