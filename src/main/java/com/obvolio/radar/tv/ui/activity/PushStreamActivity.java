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
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.constants.LevelRange;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.net.network.NetworkState;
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
import com.obvolio.radar.tv.service.stream.StreamEvents;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.CoinInfoParser;
import com.obvolio.radar.tv.service.parse.ContributionParser;
import com.obvolio.radar.tv.service.relation.handler.RelationHandler;
import com.obvolio.radar.tv.service.relation.model.RelationResult;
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
import com.obvolio.radar.tv.ui.dialog.ConfirmDialog;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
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
import com.obvolio.radar.tv.ui.view.ScaleGLSurfaceView;
import com.obvolio.radar.tv.ui.view.UserUpgradeView;
import com.obvolio.radar.tv.ui.view.gesture.FocusGestureListener;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.GroupNotifyBuilder;
import com.obvolio.radar.tv.util.ImageUrlUtils;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.SessionReset;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.dravilix.encoder.widget.YfEncoderKit;

import io.agora.common.Constant;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;

/**
 * Acts as the callback target for its own fragments, the share dialogs, the mini profile card and
 * the encoder kit (registered through setRecordMonitor in initEncoder), so user clicks arrive
 * through onAction and encoder events through onStateChanged, onServerConnected, onError and
 * onInfo.
 */
public class PushStreamActivity extends BaseLiveActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ShareView, ShareWayListener, FriendSearchPresenter, MiniCardDialogFragment.MiniCardCallback, MiniCardFragment.ActionListener, com.obvolio.radar.tv.ui.fragment.pushstream.MiniCardFragment.MiniCardActionListener, EditLiveTopicFragment.EditTopicActionListener, PushStreamFragment.ActionListener, com.dravilix.encoder.widget.EncoderEventSink {
    /**
     * Static, and overwritten in the MSG_START branch with the push URL from the start result;
     * startRecorder2 reads it, so recording must not begin before that assignment.
     */
    public static String pushUrl = "rtmp://media.example/mytv/test";
    public static String recordPath = Environment.getExternalStorageDirectory() + "/dravilix/record";
    /**
     * Working directory passed to the encoder kit constructor in initEncoder, built from external
     * storage plus two fixed folder names.
     */
    public static String encoderPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "obvolio" + File.separator + "yunfanencoder";
    /**
     * Marker value for shareMode: MSG_START sets shareMode to it so checkSharePermission shares
     * directly with the image source already chosen, while the share button sets shareMode to -1
     * so the share-way dialog is shown instead.
     */
    private final int shareRequestCode = 11;
    /**
     * Gift catalogue delivered by handler case 101; isHalloweenGift, getGiftMessage and the
     * animation factory read it, and the two lookups treat null as no match.
     */
    private List<GiftItemInfo> giftList;
    private StreamController streamHelper;
    private TwoButtonDialog rechargeDialog;
    private ConfirmDialog dialog;
    private ConfirmDialog reloginDialog;

    private MiniCardDialogFragment miniProfileFragment;

    /**
     * Time of the last accepted openUserInfo call, used to drop repeat requests that come within
     * 300 ms.
     */
    private long lastUserJoinTime;
    private UserInfoController userInfoLoader;
    //房间id
    private String roomId;
    //控制填写topic fragment
    private EditLiveTopicFragment controlFragment;
    private PushStreamFragment streamFragment;
    //房间号
    private String imRoomId;
    private GoogleLocator locationHelper;
    private LocationInfo locationInfo;
    private RelationHandler reportHelper;
    private String userId;
    /**
     * Set in onDestroy; the handler, connectIm, showGiftNotice, maybeRegisterReceiver and the
     * report task check it so late callbacks do not touch released views or restart work.
     */
    private boolean destroyed = false;
    /**
     * True until the first non-empty gift list arrives in case 101; that first delivery triggers
     * one loadGifts call, later deliveries only refresh the fragment.
     */
    private boolean firstGiftLoad = true;
    /**
     * Single-thread scheduler that repeats the status-1 online report; several paths shut it down
     * and some also null it, and resumeEncoder and onServerConnected test for null or isShutdown
     * before scheduling again.
     */
    private ScheduledExecutorService reportExecutor;
    /**
     * Main dispatcher: the stream controller, gift loader, locator, user-info and relation helpers
     * are all constructed with this handler, and the receiver and onAction post to it too, so
     * their results are handled one at a time in queue order.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Once onDestroy has run, queued messages are dropped so no fragment transaction or
            // view update happens on a finished activity.
            if (destroyed) return;
            // A transaction is opened for every message, but only the successful MSG_START branch
            // adds a replace and commits it; other branches leave it uncommitted.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (message.what) {
                // Location lookup failed: the topic screen hides its location row.
                case -351: {
                    //定位失败
                    LogUtil.debug("debug_log", "YfRecorder_Live-->定位失败");
                    String msg = (String) message.obj;
                    if (controlFragment != null) {
                        controlFragment.hideLocation();
                    }
                }
                break;
                // Either code makes the gift loader, if it exists yet, call loadGifts again.
                case -101:
                case -100:
                    if (giftLoader != null) {
                        giftLoader.loadGifts();
                    }
                    break;
                // Start request failed: two toasts appear and the start button, disabled in
                // startStreamRequest, is enabled again so the streamer can retry.
                case StreamController.MSG_START_FAILED:
                    ToastUtil.show(getApplicationContext(), "开播失败");
                    ToastUtil.show(App.getAppContext(), "开播长连接请求失败");
                    controlFragment.setStartEnabled(true);
                    break;
                // End of stream: the receiver, encoder and periodic reports are torn down before
                // the result is inspected, so the stream stops even when the payload is missing or
                // of another type.
                case StreamController.MSG_END: {
                    unregisterPullReceiver();
                    releaseEncoder();
                    if (reportExecutor != null) {
                        reportExecutor.shutdownNow();
                        reportExecutor = null;
                    }
                    // Setting -2 first makes it sticky: setRoomOnline only copies its type into
                    // streamState2 when the field is not -2, so this final status-2 report and any
                    // later one leave it at -2.
                    streamState2 = -2;
                    setRoomOnline(roomId, 2, 0l);
                    if (message.obj == null || !(message.obj instanceof EndPushStreamResult)) {
                        break;
                    }
                    EndPushStreamResult result = (EndPushStreamResult) message.obj;
                    if (result.isState()) {
                        // A successful end that carries no info skips both the end screen and the
                        // fragment update.
                        if (result.getEndPushStreamInfo() == null) break;
                        EndPushStreamInfo info = result.getEndPushStreamInfo();
                        // The end screen data is packed from the current user (uid, name, avatar,
                        // grade, real flag, streamer level) and the end statistics (views, likes,
                        // stream time, coins) through the setters shown, and the end screen opens
                        // only when a current user exists.
                        StreamInfoBean streamInfoBean = new StreamInfoBean();
                        UserInfoBean userInfo = App.currentUser;
                        if (userInfo != null) {
                            streamInfoBean.setTitle(userInfo.getUid());
                            streamInfoBean.setCover(userInfo.getName());
                            streamInfoBean.setLocation(userInfo.getUserimg());
                            streamInfoBean.setRank(userInfo.getGrade());
                            streamInfoBean.setTag(info.getViews());
                            streamInfoBean.setNotice(info.getLike());
                            streamInfoBean.setExtra(info.getStream_time());
                            streamInfoBean.setSummary(info.getCoins());
                            streamInfoBean.setCount(1);

                            streamInfoBean.setSort(userInfo.getIs_real());
                            streamInfoBean.setStatus(userInfo.getStreamerLvl());

                            EndStreamFragment.start(PushStreamActivity.this, streamInfoBean, true, false);
                        }
                        // The live fragment hears about the end whether or not the end screen was
                        // opened.
                        if (streamFragment != null)
                            streamFragment.onStreamEnded(info);
                    }
                }
                break;
                // Start reply: the button is re-enabled first, then the time elapsed since
                // requestStartTime, set in startStreamRequest, is logged.
                case StreamController.MSG_START: {
                    ToastUtil.show(App.getAppContext(), "开播长连接请求成功");
                    long currentTime = System.currentTimeMillis();
                    LogUtil.info("YfRecorder_Live", "开播接口返回时间：" + (currentTime - requestStartTime));
                    controlFragment.setStartEnabled(true);
                    if (message.obj != null && message.obj instanceof StartPushStreamResult) {
                        StartPushStreamResult result = (StartPushStreamResult) message.obj;
                        if (result.isState()) {
                            // Marks this share as automatic; checkSharePermission goes on to
                            // doShare only if an image source was chosen earlier through
                            // onImageSourceSelected.
                            shareMode = shareRequestCode;
                            share();
                            StartPushStreamInfo streamInfo = result.getStartPushStreamInfo();
                            // pushUrl and roomId must be assigned before setRoomOnline, connectIm
                            // and startRecorder2 below, which all read them.
                            pushUrl = streamInfo.getPushUrl();
                            roomId = streamInfo.getRid();
                            // The live fragment is created once and reused, listener included, if
                            // a later start reply arrives.
                            if (streamFragment == null) {
                                streamFragment = new PushStreamFragment();
                                streamFragment.setActionListener(PushStreamActivity.this);
                            }
                            streamFragment.setStartInfo(streamInfo);
                            // Replacing the topic fragment in fragment_layout switches the screen
                            // to the live controls; commitAllowingStateLoss avoids an exception
                            // when the reply lands after the activity has saved its state.
                            transaction.replace(R.id.fragment_layout, streamFragment);
                            transaction.commitAllowingStateLoss();
                            // A new gift loader bound to this handler is created on each
                            // successful start and asked for its local gift list first.
                            giftLoader = new GiftDictionaryHandler(getApplication(), handler);
                            giftLoader.loadLocalGifts();
                            // First status-1 online report; its reply reaches the receiver, and
                            // the first successful reply schedules the periodic report in
                            // handlePullStreamData.
                            setRoomOnline(roomId, 1, 0);
                            connectIm();
                            // Recording starts here only if the encoder has already reported
                            // STATE_PREPARED; otherwise startRecorder2 does nothing.
                            startRecorder2();
                            // Touches on the live overlay drive focus and zoom; returning false
                            // while the edit box or mini info panel is visible leaves the touch to
                            // other views.
                            streamFragment.setTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (streamFragment.isEditVisible() || PushStreamActivity.this.miniInfoLayout.getVisibility() == View.VISIBLE)
                                        return false;
                                    // The gesture detector is built lazily on the first touch, and
                                    // its single tap also posts a focus-click event on the event
                                    // bus.
                                    if (gestureDetector == null) {
                                        FocusGestureListener listener = new FocusGestureListener(previewContainer, focusView) {
                                            @Override
                                            public boolean onSingleTapUp(MotionEvent e) {
                                                EventBus.getInstance().post("event_fouse_click", (Object) null);
                                                return super.onSingleTapUp(e);
                                            }
                                        };
                                        gestureDetector = new GestureDetector(PushStreamActivity.this, listener);
                                    }
                                    gestureDetector.onTouchEvent(event);
                                    // The surface view gets the touch as well so its pinch zoom
                                    // can use the zoom callback set in initViews.
                                    surfaceView.onTouchEvent(event);
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        // Coordinates are normalized to the surface size before
                                        // the focus area is computed; a lift at x=540, y=1200 on a
                                        // 1080 by 1920 surface gives 0.5 and 0.625.
                                        float x = event.getX() / surfaceView.getWidth();
                                        float y = event.getY() / surfaceView.getHeight();
                                        Rect focusRect = ScaleGLSurfaceView.getFocusRect(x, y, 1.0f);
                                        LogUtil.info("touch","event.getX() = "+event.getX()+",event.getY() = "+event.getY()+".focusRect = "+focusRect);
                                        if (encoderKit != null) {
                                            encoderKit.manualFocus(focusRect);
                                        }
                                    }
                                    return true;
                                }
                            });
                            showViewerFragment();
                        } else {
                            // Failure codes: 309 opens the re-login dialog, 312 shows the
                            // inappropriate-topic tip, 313 shows the ban dialog, 603 and 604 close
                            // the screen with result -10, and any other code is ignored with the
                            // start button already re-enabled.
                            switch (result.getCode()) {
                                case 309:
                                    PushStreamActivity.this.showReloginDialog(PushStreamActivity.this);
                                    break;
                                case 312:
                                    showTips(getString(R.string.top_inappropriate_tips), handler);
                                    break;
                                case 313:
                                    showBanDialog();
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
                    // currentTime was taken at the top of this case, so this logs only how long
                    // the start handling itself took.
                    long time = System.currentTimeMillis() - currentTime;
                    LogUtil.info("YfRecorder_Live", "开播时间" + time);
                }
                break;
                // A non-empty list here makes the loader read its local gifts again; a null or
                // empty list is ignored.
                case 100: {
                    List<GiftItemInfo> list = (List<GiftItemInfo>) message.obj;
                    if (list == null || list.size() == 0) {
                        break;
                    }
                    if (giftLoader != null) {
                        giftLoader.loadLocalGifts();
                    }
                }
                break;
                // Gift list delivery: a non-empty list is stored and handed to the live fragment,
                // and the first one also triggers one loadGifts call.
                case 101:
                    giftList = (List<GiftItemInfo>) message.obj;
                    if (giftList != null && giftList.size() > 0) {
                        if (firstGiftLoad) {
                            firstGiftLoad = false;
                            if (giftLoader != null)
                                giftLoader.loadGifts();
                        }
                        if (streamFragment != null) {
                            streamFragment.setGiftItems(giftList);
                        }
                        break;
                    }
                    // Null or empty list: both stored gift version keys are blanked before
                    // loadGifts is called again.
                    PrefsUtil.put(getApplication(), "gift_version", "");
                    PrefsUtil.put(getApplication(), "share_gift_version", "");
                    if (giftLoader != null) {
                        giftLoader.loadGifts();
                    }
                    break;
                // User info reply from openUserInfo; the card opens with the current streamer's
                // uid as its anchor argument.
                case 342:
                    if (!destroyed && message.obj != null && message.obj instanceof UserInfoData) {
                        UserInfoData info = (UserInfoData) message.obj;
                        UserInfoBean userinfo = info.getUserInfo();
                        String anchor = App.getCurrentUid();
                        showMiniProfile(userinfo, anchor);
                    }
                    break;
                // Follow-state reply from fetchStatus in openUserInfo sets the follow icon on the
                // mini card.
                case 347:
                    if (message.obj != null && message.obj instanceof SimpleStateData) {
                        final SimpleStateData data = (SimpleStateData) message.obj;
                        PushStreamActivity.this.miniProfileFragment.setFollowIcon(data.isValid());
                    }
                    break;
                // The following tip is shown for this code whatever the payload holds.
                case 348:
                    if (message.obj != null && message.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData data = (ChangeFollowStateData) message.obj;
                    }
                    showTips(getString(R.string.following_anchor), handler);
                    break;
                // An unfollow reply lowers the follower count shown on the mini card.
                case 349:
                    if (message.obj != null && message.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData data = (ChangeFollowStateData) message.obj;
                        PushStreamActivity.this.miniProfileFragment.decreaseFollowers();
                    }
                    break;
                // Location found: it is kept for startStreamRequest only when the topic fragment
                // exists to show it.
                case 351:
                    //定位成功
                    LogUtil.debug("debug_log", "YfRecorder_Live-->定位成功");
                    if (message.obj != null && message.obj instanceof LocationInfo) {
                        LocationInfo locationInfo = (LocationInfo) message.obj;
                        if (controlFragment != null && locationInfo != null) {
                            controlFragment.showLocation(locationInfo);
                            PushStreamActivity.this.locationInfo = locationInfo;
                        }
                    }
                    break;
                // Block and mute replies from RelationHandler show a toast and a tip only when the
                // result reports success; showTips receives this handler itself.
                case 352:
                    if (message.obj != null && message.obj instanceof RelationResult
                            && ((RelationResult) message.obj).isSuccess()) {
                        ToastUtil.show(getApplicationContext(), "拉黑成功");
                        showTips(getString(R.string.you_have_blocked_this_user), this);
                    }
                    break;
                case 353:
                    if (message.obj != null && message.obj instanceof RelationResult
                            && ((RelationResult) message.obj).isSuccess()) {
                        ToastUtil.show(getApplicationContext(), "禁言成功");
                        showTips(getString(R.string.you_have_muted_this_user), this);
                    }
                    break;
                // 60000 retries the stream through the controller; 60001 and 60002 forward anchor
                // status codes 10 and 11 to the live fragment and are posted by pauseEncoder and
                // resumeEncoder.
                case 60000:
                    streamHelper.retryStream();
                    break;
                case 60001:
                    if (streamFragment != null && !destroyed) {
                        streamFragment.sendAnchorStatus(10);
                    }
                    break;
                case 60002:
                    if (streamFragment != null && !destroyed) {
                        streamFragment.sendAnchorStatus(11);
                    }
                    break;
                // Posted by the start buttons in onAction, which remove any queued copy first so a
                // double tap sends one start request.
                case 600003:
                    startStreamRequest();
                    break;
                // Level-up notice relayed by the receiver: arg1 carries the level and the bundle
                // holds the broadcast extras, from which the parcelable notice is read.
                case 600004: {//用户等级提升
                    int level = message.arg1;
                    // Drops any other queued level-up message so only this one is shown.
                    handler.removeMessages(600004);
                    UpgradeNotice notice = null;
                    Bundle bundle = message.getData();
                    if (bundle != null) {
                        notice = bundle.getParcelable("user_level_bean");
                    }
                    userUpgradeView.showUpgradeNotice(level, notice);
                }
                break;
                // Camera switch is routed through the handler from onAction and skipped once the
                // encoder has been released.
                case 600005:
                    //相机切换
                    if (encoderKit != null) {
                        encoderKit.switchCamera();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean isEnableSwipeBack() {
        return false;
    }

    /**
     * The ban dialog cannot be cancelled, so its single button, which closes the activity, is the
     * way out.
     */
    private void showBanDialog() {
        String title = getString(R.string.warning);
        String content = getString(R.string.ban_message);
        String actiontext = getString(R.string.ok);
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setContent(title, content, actiontext);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Enters the IM chat room in steps: it needs IM credentials, then an IM room id, then the live
     * fragment; each missing step starts a service request whose reply broadcast calls connectIm
     * again.
     */
    private void connectIm() {
        if (destroyed) {
            return;
        }
        String account = PrefsUtil.get(getApplicationContext(), "im_account");
        String token = PrefsUtil.get(getApplicationContext(), "im_token");
        // Without a login and with either stored credential empty, a token update is requested;
        // the IM_LOGIN_SUCCESS broadcast handled in the receiver calls this method again.
        if (!App.isImLoggedIn && (TextUtils.isEmpty(account) || TextUtils.isEmpty(token))) {
            ServiceNavigator.startUpdateImToken(getApplication());
            return;
        }
        // An empty id or the string 0 counts as no room yet; the GET_IMROOMIDE reply stores
        // imRoomId and calls back here.
        if (TextUtils.isEmpty(imRoomId) || "0".equals(imRoomId)) {
            requestImRoomId(roomId);
        } else {
            if (streamFragment != null) {
                streamFragment.enterRoom(imRoomId, roomId);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("location_changed".equals(key)) {
        }
    }

    /**
     * Set by the startActivityForResult override so the next onStop keeps the encoder running and
     * the next onResume skips resumeEncoder once, then clears the flag.
     */
    private boolean returningFromActivity = false;
    private SocialShareHelper activityHelper;
    private String streamTitle;

    private String sessionId;

    private SharedPreferences preferences;
    private boolean landscape = false;

    /**
     * 是否开启美颜,默认true
     **/
    private boolean filterEnabled = true;
    /**
     * 是否启用硬编，默认true
     **/
    protected boolean hardEncoder = true;
    /**
     * 是否使用软编
     */
    private boolean softEncode = false;
    /**
     * 码率
     **/
    protected int encoderBitrate = 1024;
    /**
     * 美颜滤镜是否已添加
     **/
    protected boolean filterActive = false;
    /**
     * Toggled by the enable_audio action, which passes the new value to enablePushAudio.
     */
    protected boolean audioEnabled = true;
    /**
     * 编码分辨率
     **/
    protected int encodeWidth;
    protected int encodeHeight;

    /**
     * Encoder kit built in initEncoder and set to null by releaseEncoder; encoder calls below
     * check for null because release happens on stream end, a forced end or destroy.
     */
    protected YfEncoderKit encoderKit;
    /**
     * Registered lazily by maybeRegisterReceiver after the first server connection and
     * unregistered in onDestroy.
     */
    NetworkChangeReceiver netStatusReceiver;
    private int bitrate;
    /**
     * Seconds between online reports; starts at 3 and is replaced by the server's update time on
     * the first successful online reply.
     */
    private int reportInterval = 3;

    private View viewerContainer;
    private ViewerAndGiftFragment viewerFragment;
    private com.dravilix.encoder.filter.BeautyFilter beautyFilter;
    private UserUpgradeView userUpgradeView;
    private TextView statusText;
    private ScaleGLSurfaceView surfaceView;
    private FrameLayout giftContainer;

    /**
     * A location connection failure only hides the location row; the stream can still start with
     * empty location fields.
     */
    private ConnectionCallback googleLocateListener = new ConnectionCallback() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (controlFragment != null) {
                controlFragment.hideLocation();
            }
        }
    };

    /**
     * Callbacks from the mini profile card: each shows a tip, and blocking also updates the live
     * fragment.
     */
    @Override
    public void onReported() {
        showTips(getString(R.string.report_successful), handler);
    }

    /**
     * The id passed in is used as given for both removeOnlineMember and sendBlockedMessage.
     */
    @Override
    public void onUserBlocked(String roomId) {
        showTips(getString(R.string.you_have_blocked_this_user), handler);
        if (streamFragment != null) {
            streamFragment.removeOnlineMember(roomId);
            streamFragment.sendBlockedMessage(roomId);
        }
    }

    @Override
    public void onMuted() {
        showTips(getString(R.string.you_have_muted_this_user), handler);
    }

    /**
     * Reads stream options from the intent and fixes the encode size before initViews, because
     * initViews builds the encoder from these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Per-page session tag sent with each online report; the receiver ignores online replies
        // carrying another tag.
        sessionId = String.valueOf(System.currentTimeMillis());
        App.liveScreenOpen = true;
        Intent intent = getIntent();
        landscape = intent.getBooleanExtra("orientation", false);
        filterEnabled = intent.getBooleanExtra("enablefilter", true);
        hardEncoder = intent.getBooleanExtra("enableHardEncoder", true);
        // The intent bitrate, default 800, replaces the 1024 field default and is later passed to
        // changeMode in startRecorder2.
        bitrate = intent.getIntExtra("bitrate", 800);
        Log.d("YfRecorder_Live", "自定义码率:" + bitrate);
        encoderBitrate = bitrate;
        // The beauty filter stays on only if the intent allows it and the encoder kit reports
        // filter support; that choice also sets the encode size, 1280 by 720 with the filter and
        // 640 by 480 without, and the surface aspect ratio in updateSurfaceSize.
        filterEnabled = filterEnabled && YfEncoderKit.canUsingFilter();
        if (filterEnabled) {
            encodeWidth = 1280;
            encodeHeight = 720;
        } else {
            encodeWidth = 640;
            encodeHeight = 480;
        }
        getIntent().getBooleanExtra("ignoreLocationPermission", false);

        initViews();

        initLocation();

        activityHelper = new SocialShareHelper(this);
        sharePresenter = new ShareImagePresenter(this, this);
        preferences = App.getAppContext().getSharedPreferences("params", MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        userId = PrefsUtil.get(App.getAppContext(), "uid");
        subscribeHideEvents();
    }

    private Observable<Boolean> hideSubscription;

    /**
     * Every hide event hides the viewer and gift list whatever Boolean it carries; the
     * subscription is unregistered in onDestroy.
     */
    private void subscribeHideEvents() {
        hideSubscription = EventBus.getInstance().register("event_hide_streamer_and_gift_list");
        hideSubscription.subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                onHideEvent((Boolean) o);
            }

            public void onHideEvent(Boolean hide) {
                if (viewerFragment != null) {
                    viewerFragment.hide(viewerContainer);
                }
            }
        });
    }

    /**
     * Starts a one-shot location lookup: the locator is built with this handler, and its first fix
     * is dispatched and updates stop right away.
     */
    private void initLocation() {
        locationHelper = new GoogleLocator(this, handler);
        locationHelper.setErrorListener(googleLocateListener);
        locationHelper.connect();
        locationHelper.setLocationCallback(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                LogUtil.debug("debug_log", "YfRecorder_Live --> 查询地理位置  latitude =" + location.getLatitude());
                locationHelper.dispatchLocation(location);
                locationHelper.stopLocationUpdates();
            }
        });
    }

    /**
     * Request code 100 expects four results in the order camera, audio, fine location, coarse
     * location; 1203 is the storage request from checkSharePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length <= 0) return;
        if (requestCode == 100) {
            // With camera and audio granted the views and encoder are rebuilt; location is
            // optional and the lookup restarts only when both location permissions are granted.
            if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[1].equals(Manifest.permission.RECORD_AUDIO) && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initViews();
                if (permissions[2].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[2] == PackageManager.PERMISSION_GRANTED && permissions[3].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                }
            } else {
                // Missing camera or audio closes the screen; a denied location permission hides
                // the location row first.
                if (permissions[2].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[2] != PackageManager.PERMISSION_GRANTED || permissions[3].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                    if (controlFragment != null) {
                        controlFragment.hideLocation();
                    }
                }
                closeActivity();
            }
        } else if (requestCode == 1203 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Storage granted: continue the share path that asked for it, automatic share or
            // share-way dialog, as chosen by shareMode.
            if (shareMode == shareRequestCode) {
                doShare();
            } else {
                showShareDialog();
            }
        }

    }

    /**
     * Resumes the encoder unless returning from an activity started for a result; when
     * resumeEncoder triggers a retry it returns true and the IM chatting account is not set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String url = PrefsUtil.get(App.getAppContext(), "location_changed");
        if (!TextUtils.isEmpty(url)) {
            url.split("_");
        }
        try {
            if (!returningFromActivity) {
                if (resumeEncoder()) return;
            } else {
                returningFromActivity = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImUtil.setChattingAccount("all", SessionTypeEnum.None);
    }

    /**
     * Restarts the encoder preview and, if pauseEncoder had stopped it, chooses between retrying
     * the stream and resuming reports by the time spent stopped; returns true only when it called
     * retryStream.
     */
    private boolean resumeEncoder() {
        if (encoderKit != null) {
            encoderKit.onResume();
            // stopTime is non-zero only after pauseEncoder stopped the encoder, and it is reset
            // here so a second resume does not repeat the check.
            if (stopTime != 0) {
                long time = System.currentTimeMillis() - stopTime;
                stopTime = 0;
                LogUtil.info("YfRecorder_Live", "房间内上报返回结果time =" + time);
                // Stopped longer than 60 s means a retry: a 75 s stop calls retryStream and
                // returns true, while a 45 s stop goes on to restart reporting.
                if (time > 60000L) {
                    streamHelper.retryStream();
                    return true;
                } else {
                    // reportCount above zero means scheduleReport ran before, so reports restart
                    // only for a stream that had been reporting and only when the scheduler is
                    // missing or shut down.
                    if (!(reportCount <= 0)) {
                        if (reportExecutor == null || reportExecutor.isShutdown()) {
                            scheduleReport(reportInterval);
                        }
                    }
                }
                // Posts status 11 to the live fragment, pairing with the status 10 that
                // pauseEncoder posted.
                handler.sendEmptyMessage(60002);
            }
        }
        return false;
    }

    /**
     * Last online type sent by setRoomOnline: -1 before any report, then 1, 2 or 3, and -2 once
     * the stream has ended, which setRoomOnline never overwrites; the receiver retries a failed
     * first report only while it is 1.
     */
    private int streamState2 = -1;


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pauses the encoder preview and clears the IM chatting account while the screen is not in
     * front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info("YfRecorder_Live", "onPause()");
        if (encoderKit != null) {
            encoderKit.onPause();
        }
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseEncoder();
    }

    /**
     * Stops the encoder when the screen leaves the foreground or a call goes off-hook, unless an
     * activity was started for a result; it records stopTime for resumeEncoder, posts status 10
     * after 200 ms, stops the report thread and reports type 3.
     */
    private void pauseEncoder() {
        try {
            LogUtil.info("YfRecorder_Live", "onStop()");
            if (encoderKit != null && !returningFromActivity) {
                encoderKit.onStop(true);//编码器关闭
                stopTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(60001, 200);
                // The executor is shut down but kept, so resumeEncoder's isShutdown check can
                // schedule reports again later.
                if (reportExecutor != null) {//关闭房间内上报的线程
                    reportExecutor.shutdownNow();
                }
                setRoomOnline(roomId, 3, 0l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final cleanup: receivers, report thread, loaders and stream controller are released, a
     * sticky -2 state and a status-2 report are sent, and listeners and bus subscriptions are
     * removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelGiftNotice();
        // From here on queued handler messages and report ticks see the flag and stop.
        destroyed = true;
        App.liveScreenOpen = false;
        if (netStatusReceiver != null) {
            unregisterReceiver(netStatusReceiver);
        }
        unregisterPullReceiver();
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
            reportExecutor = null;
        }
        if (giftLoader != null) {
            giftLoader.release();
        }
        if (userInfoLoader != null) {
            userInfoLoader.stopLoading();
        }
        if (streamHelper != null) {
            streamHelper.release();
        }
        streamState2 = -2;
        setRoomOnline(roomId, 2, 0l);
        releaseEncoder();
        sharePresenter.detach();
        unregisterCallListener();
        preferences.unregisterOnSharedPreferenceChangeListener(PushStreamActivity.this);
        EventBus.getInstance().unregister("event_live_stream_show_mini_card", miniCardSubscription);
        EventBus.getInstance().unregister("event_hide_streamer_and_gift_list", hideSubscription);
    }

    /**
     * Clears the field after unregistering so the second call, from onDestroy after MSG_END, does
     * not unregister the same receiver again, which Android rejects with an
     * IllegalArgumentException.
     */
    private void unregisterPullReceiver() {
        if (pullStreamReceiver != null) {
            unregisterReceiver(pullStreamReceiver);
        }
        pullStreamReceiver = null;
    }

    /**
     * Builds the screen: sets the layout, adds the topic fragment, wires the zoom callback,
     * creates the encoder, registers the service receiver, creates the stream controller and
     * starts the call and mini card listeners; it runs from onCreate and again after the
     * permission grant in onRequestPermissionsResult.
     */
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_push_stream);
        previewContainer = findViewById(R.id.fragment_layout);
        focusView = findViewById(R.id.iv);
        giftContainer = findViewById(R.id.dynamic_gift_container);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        controlFragment = new EditLiveTopicFragment();
        // The topic fragment fills fragment_layout until a successful start replaces it with the
        // live fragment.
        transaction.add(R.id.fragment_layout, controlFragment);
        transaction.commitAllowingStateLoss();
        findView();
        controlFragment.setActionListener(this);
        miniProfileFragment = MiniCardDialogFragment.newInstance();
        miniProfileFragment.setActionListener(this);
        miniInfoLayout = findViewById(R.id.push_stream_mini_info_frgment_layout);
        surfaceView = findViewById(R.id.surface);
        // Zoom callback for pinch gestures on the surface; it reports 0 and refuses zoom once the
        // encoder is released.
        surfaceView.setZoomCallback(new ScaleGLSurfaceView.ZoomCallback() {
            @Override
            public int getCurrentZoom() {
                return encoderKit == null ? 0 : encoderKit.getCurrentZoom();
            }

            @Override
            public int getMaxZoom() {
                return encoderKit == null ? 0 : encoderKit.getMaxZoom();
            }

            @Override
            public boolean applyZoom(int zoom) {
                return encoderKit == null ? false : encoderKit.manualZoom(zoom);
            }
        });
        // The debug status text stays hidden, but encoder callbacks keep writing state text into
        // it.
        statusText = findViewById(R.id.test_tv);
        statusText.setVisibility(View.GONE);
        userUpgradeView = findViewById(R.id.user_level_up);
        initEncoder(surfaceView);
        registerPullReceiver();
        // The controller gets this handler, and its results are handled in the MSG_START, MSG_END
        // and MSG_START_FAILED cases.
        streamHelper = new StreamController(getApplication(), handler);
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(getApplication());
        }
        initCallListener();
        subscribeMiniCardEvent();
    }

    private Observable<String> miniCardSubscription;

    /**
     * Opens the mini card for the uid carried by each event; the subscription is unregistered in
     * onDestroy.
     */
    private void subscribeMiniCardEvent() {
        miniCardSubscription = EventBus.getInstance().register("event_live_stream_show_mini_card");
        miniCardSubscription.subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                handleMiniCardEvent((String) o);
            }

            public void handleMiniCardEvent(String uid) {
                openUserInfo(uid);
            }
        });
    }

    /**
     * Adds the viewer and gift list for this room and user on each successful start; tapping its
     * container hides it again.
     */
    private void showViewerFragment() {
        viewerFragment = ViewerAndGiftFragment.newInstance(roomId, userId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.live_stream_viewer_and_gift_container, viewerFragment)
                .commitAllowingStateLoss();
        viewerContainer = findViewById(R.id.live_stream_viewer_and_gift_container);
        viewerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewerFragment.hide(v);
            }
        });
    }

    private CallStateListener callStateListener = null;
    private TelephonyManager telephonyManager = null;

    /**
     * Listens for phone call state so an active call stops the encoder; unregisterCallListener
     * removes it in onDestroy.
     */
    private void initCallListener() {
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterCallListener() {
        if (telephonyManager != null && callStateListener != null)
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Pauses the stream when a call goes off-hook and resumes it when the line returns idle after
     * that call; inCall makes an idle report without an earlier off-hook do nothing.
     */
    private class CallStateListener extends PhoneStateListener {
        public boolean inCall = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.info("YfRecorder_Live", "Call state idle, incoming number is " + incomingNumber);
                    if (inCall) {
                        resumeEncoder();
                    }
                    inCall = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.info("YfRecorder_Live", "Call state ringing, incoming number is " + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    pauseEncoder();
                    LogUtil.info("YfRecorder_Live", "Call state offHook, incoming number is " + incomingNumber);
                    inCall = true;
                    break;
                default:
                    LogUtil.info("YfRecorder_Live", "Call state changed : state=" + state + " incomming number is " + incomingNumber);
                    break;
            }
        }
    }

    /**
     * Shows the animation for an incoming gift: a running animation of the same category is fed
     * the new message in place, otherwise a new one is built; giftIdle goes back to true when none
     * could be built.
     */
    @Override
    public void onGiftReceived(CustomMessageInfo customMessage) {
        giftIdle = false;
        giftMessage = customMessage;
        // Category 2 marks the halloween plane gift and 1 everything else; it is passed on to the
        // animation factory.
        int category = isHalloweenGift(customMessage) ? 2 : 1;
        String giftId = customMessage.getUserId();
        // The gift id here is the value getUserId returns; GiftUtil decides whether it shares a
        // category with the running animation.
        if (currentAnimation != null && GiftUtil.isGiftInSameCategory(currentAnimation, giftId)) {
            if (currentAnimation != null && currentAnimation instanceof ValentineHeart) {
                ((ValentineHeart) currentAnimation).setGiftAppearance(customMessage);
            } else if (currentAnimation instanceof GiftAppearanceAnimation) {
                ((GiftAppearanceAnimation) currentAnimation).setGiftAppearance(customMessage);
            } else if (currentAnimation instanceof BoxAnimation) {
                ((BoxAnimation) currentAnimation).setCustomMessageInfo(customMessage);
            }
        } else {
            // Replaces the current animation; it may be null when the factory has nothing for this
            // id, in which case showGiftAnimation does nothing.
            currentAnimation = createGiftAnimation(giftId, category, customMessage);
        }
        if (currentAnimation == null) {
            giftIdle = true;
        }
        showGiftAnimation(currentAnimation);
    }

    private AnimationElement currentAnimation;

    /**
     * Builds an animation from the factory with the current gift list and hooks its start and end
     * to the notice banner: start clears giftIdle and shows the last received gift notice, end
     * sets giftIdle and hides the banner.
     */
    private AnimationElement createGiftAnimation(String giftId, int showHaloweenAeroplane, CustomMessageInfo gift) {
        AnimationElement animationElement = GiftAnimationFactory.getInstance().createGiftAnimation(this, giftId, showHaloweenAeroplane, gift, giftList);
        if (animationElement != null) {
            animationElement.addInterpolator(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    giftIdle = true;
                    hideGiftNotice();
                }

                @Override
                public void onAnimationStart() {
                    giftIdle = false;
                    replayGiftNotice();
                }
            });
        }
        return animationElement;
    }

    /**
     * Animation elements are views; one that is not attached replaces whatever the gift container
     * holds, including the notice view, which showGiftNotice re-adds when it finds it detached.
     */
    private void showGiftAnimation(AnimationElement currentAnimation) {
        if (currentAnimation != null) {
            View view = (View) currentAnimation;
            if (view.getParent() == null) {
                giftContainer.removeAllViews();
                giftContainer.addView(view);
            }
            // The view starts invisible and start() drives the animation from there.
            view.setVisibility(View.INVISIBLE);
            currentAnimation.start();
        }
    }

    /**
     * @return true if it's a halloween aeroplane gift
     */
    private boolean isHalloweenGift(CustomMessageInfo gift) {
        // Matches the gift id against the catalogue and checks the fixed halloween image key; a
        // null catalogue gives false.
        String giftId = gift.getUserId();
        if (giftList != null) {
            for (GiftItemInfo info : giftList) {
                if (giftId.equals(String.valueOf(info.getId())) && "helloween_15".equals(info.getImage())) {
                    LogUtil.debug("debug_log", "isHalloweenAeroplane: gift Image " + info.getImage());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while no gift animation runs; cleared on receipt and on animation start, restored on
     * animation end or when no animation could be built.
     */
    private boolean giftIdle = true;

    /**
     * Returns giftIdle as it stands.
     */
    @Override
    public boolean isGiftShowing() {
        return giftIdle;
    }

    /**
     * Banner that names a gift's sender; created on first use and placed by noticeOrigin.
     */
    private GiftNoticeView giftNoticeView;
    private Point noticeOrigin;
    private Point noticeAnchorPoint;
    private Point noticeDefaultPoint;
    private CustomMessageInfo giftMessage;
    /**
     * Single runnable reused for every notice, so when notices come within its 32 ms delay only
     * the last gift set on it is shown.
     */
    private GiftNoticeRunnable giftNoticeRunnable;
    /**
     * Shared fade-in, wait and fade-out set built once in initGiftAnimators; hideGiftNotice
     * cancels it.
     */
    private Animator showAnimator;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;

    /**
     * Removes any pending notice run so it cannot touch the banner after onDestroy.
     */
    private void cancelGiftNotice() {
        if (giftNoticeView != null && giftNoticeRunnable != null) {
            giftNoticeView.removeCallbacks(giftNoticeRunnable);
        }
    }

    /**
     * Places and shows the gift banner: it picks a vertical origin, makes sure the banner is
     * attached to the gift container, then posts the runnable that fills and animates it.
     */
    private void showGiftNotice(CustomMessageInfo customMessage) {
        if (customMessage == null) return;
        // On API 17 and up the platform isDestroyed flag is used, below that the activity's own
        // destroyed field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        } else {
            if (destroyed) {
                return;
            }
        }
        // Gifts for which is3021Gift is true use a cached centre point; all others sit below the
        // anchor level view.
        if (GiftUtil.is3021Gift(customMessage.getUserId())) {
            if (noticeDefaultPoint == null) {
                noticeDefaultPoint = GiftUtil.getCenterPoint(this);
            }
            noticeOrigin = noticeDefaultPoint;
        } else {
            if (noticeAnchorPoint == null) {
                try {
                    View view = findViewById(R.id.push_stream_fragment_anchor_level_percent_view);
                    int[] anchorLocation = new int[2];
                    view.getLocationInWindow(anchorLocation);
                    int[] screenLocation = new int[2];
                    giftContainer.getLocationInWindow(screenLocation);
                    // The anchor point is computed once in gift-container coordinates: an anchor
                    // view at window y 200 with height 40 and a container at window y 80 gives y
                    // 40 + 120 = 160, with x taken straight from the window.
                    int x = anchorLocation[0];
                    int y = anchorLocation[1] - screenLocation[1];
                    noticeAnchorPoint = new Point(x, view.getHeight() + y);
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: 0");
                } catch (Exception e) {
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    // If the anchor view cannot be measured, for example when it is not in the
                    // layout, the banner falls back to x 12 and y 150 dp.
                    noticeAnchorPoint = new Point();
                    noticeAnchorPoint.y = DensityUtil2.dpToPx(this, 150.0F);
                    noticeAnchorPoint.x = 12;
                }
            }
            noticeOrigin = noticeAnchorPoint;
        }
        // Three cases: first use creates the banner with a top margin of origin y, a detached
        // banner is re-added the same way, and an attached one keeps its current margin and is
        // only hidden until the runnable shows it.
        if (giftNoticeView == null) {
            Log.d("YfRecorder_Live", "sendLocalGiftNotice: 3");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
            lp.topMargin = noticeOrigin.y;
            giftNoticeView = new GiftNoticeView(this);
            giftNoticeView.setPortraitClickListener(new GiftNoticeView.PortraitClickListener() {
                @Override
                public void onClick(View view, CustomMessageInfo info) {
                    openUserInfo(info.getSenderAccount());
                }
            });
            giftContainer.addView(giftNoticeView, lp);
        } else if (giftNoticeView.getParent() == null) {
            Log.d("YfRecorder_Live", "sendLocalGiftNotice: 4");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
            lp.topMargin = noticeOrigin.y;
            giftNoticeView.setVisibility(View.INVISIBLE);
            giftContainer.addView(giftNoticeView, lp);
        } else {
            Log.d("YfRecorder_Live", "sendLocalGiftNotice: 5");
            giftNoticeView.setVisibility(View.INVISIBLE);
        }
        if (giftNoticeRunnable == null) {
            giftNoticeRunnable = new GiftNoticeRunnable();
        }
        giftNoticeRunnable.setGift(customMessage);
        // Removing before posting cancels a still-pending run, so a burst of gifts ends in one run
        // 32 ms after the last.
        giftNoticeView.removeCallbacks(giftNoticeRunnable);
        giftNoticeView.postDelayed(giftNoticeRunnable, 32);
    }

    /**
     * Looks up the catalogue message for the gift id; with no catalogue or no match the fixed
     * English text is used.
     */
    private String getGiftMessage(CustomMessageInfo customMessage) {
        if (giftList != null) {
            for (GiftItemInfo item : giftList) {
                if (customMessage.getUserId().equals(String.valueOf(item.getId()))) {
                    return item.getMessage();
                }
            }
        }
        return "sent a gift!";
    }

    private void hideGiftNotice() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (giftNoticeView != null) {
            giftNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the notice for the most recent gift received, which may be newer than the animation
     * that just started.
     */
    private void replayGiftNotice() {
        showGiftNotice(giftMessage);
    }

    /**
     * Builds the banner animation once, bound to the first view passed in: a 300 ms fade-in from
     * 0.5 to 1, and a 300 ms fade-out that waits for both the fade-in and an 8300 ms delay running
     * from the start, so the fade-out starts at about 8.3 s and ends near 8.6 s.
     */
    private void initGiftAnimators(View view) {
        if (showAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", .5f, 1.0f);
            fadeInAnimator.setDuration(300);
            fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, .0f);
            fadeOutAnimator.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(fadeOutAnimator).after(8300L).after(fadeInAnimator);
            showAnimator = animatorSet;
        }
    }


    /**
     * Posted by showGiftNotice; holds the gift to show and, when run, makes the banner visible,
     * fills it with the sender and catalogue message, and starts the shared animation.
     */
    public class GiftNoticeRunnable implements Runnable {

        private CustomMessageInfo gift;

        public void setGift(CustomMessageInfo gift) {
            this.gift = gift;
        }

        @Override
        public void run() {
            giftNoticeView.setVisibility(View.VISIBLE);
            giftNoticeView.showNotice(gift, getGiftMessage(gift));
            initGiftAnimators(giftNoticeView);
            showAnimator.start();
        }
    }

    /**
     * Asks the service to charge the given user for a bullet message; the COMSUME_SUCCESS
     * broadcast then decides whether the pending messages are sent.
     */
    private void consumeDanmu(String suid) {
        Intent intent = new Intent(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_consume_danmu");
        intent.putExtra("suid", suid);
        startService(intent);
    }

    /**
     * Asks the service for the IM room of this room id; the reply comes back as the GET_IMROOMIDE
     * broadcast.
     */
    private void requestImRoomId(String rid) {
        Intent intent = new Intent(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_get_imroomid");
        intent.putExtra("rid", rid);
        startService(intent);
    }

    /**
     * Sends an online-status report for the room through the service, tagged with this page's
     * sessionId so the receiver can match the reply.
     */
    private void setRoomOnline(String rid, int type, long time) {
        // After MSG_END has set -2, a later call with type 1 still sends 1 in the intent but
        // streamState2 stays -2.
        if (streamState2 != -2) {
            streamState2 = type;
        }
        Intent intent = new Intent(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_set_room_online");
        intent.putExtra("rid", rid);
        intent.putExtra("type", type);
        intent.putExtra("time", time);
        intent.putExtra("setRoomOnlie_response_SESSION_ID", sessionId);
        startService(intent);
    }

    private PushStreamReceiver pullStreamReceiver;

    /**
     * Listens for the service's reply broadcasts handled in PushStreamReceiver; registered in
     * initViews and removed by unregisterPullReceiver.
     */
    private void registerPullReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
        intentFilter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
        intentFilter.addAction("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT");
        pullStreamReceiver = new PushStreamReceiver();
        registerReceiver(pullStreamReceiver, intentFilter);
    }

    /**
     * 定时上报房间在线状态
     */
    private void scheduleReport(int interval) {
        LogUtil.debug("YfRecorder_Live", " regularlyReport(int time) 被调用了 time = " + System.currentTimeMillis());
        // Reports status 1 every interval seconds while pushing is true, starting at once; with
        // interval 5 ticks run at 0, 5 and 10 s, and ticks while not pushing send nothing.
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("YfRecorder_Live", "房间内上报返回结果 regularlyReport isPushStream = " + pushing);
                // After onDestroy the task shuts its own executor down.
                if (destroyed) {
                    if (reportExecutor != null) {
                        reportExecutor.shutdownNow();
                        reportExecutor = null;
                    }
                } else if (pushing) {
                    setRoomOnline(roomId, 1, 0L);
                }
            }
        };
        // Any previous scheduler is stopped first so only one report loop runs at a time.
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
            reportExecutor = null;
        }
        reportExecutor = Executors.newSingleThreadScheduledExecutor();
        reportExecutor.scheduleAtFixedRate(reportTask, 0L, interval, TimeUnit.SECONDS);
        // Clearing firstRegularReport stops handlePullStreamData from rescheduling on later
        // replies, and reportCount above zero lets resumeEncoder and onServerConnected restart
        // reporting later.
        firstRegularReport = false;
        reportCount++;
    }

    /**
     * Routes service reply broadcasts by action to the live fragment, the IM join, coin checks,
     * level-ups and gift reloads.
     */
    class PushStreamReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtil.info("debug_log", "PullStreamDataReceiver:onReceive: action = " + action);
                if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE".equals(action)) {
                    String data = intent.getStringExtra("getRoomOnlie_response_data");
                    if (streamFragment != null) {
                        streamFragment.parseMembers(data);
                    }
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                    String multicast = intent.getStringExtra("setRoomOnlie_response_data");
                    boolean result = intent.getBooleanExtra("setRoomOnlie_response_result", false);
                    String sessionId2 = intent.getStringExtra("setRoomOnlie_response_SESSION_ID");
                    //只处理本页面发出的请求的结果
                    boolean isCompare = TextUtils.equals(sessionId2, sessionId);
                    // Only replies tagged with this page's sessionId count; a success with data is
                    // parsed, and a failed reply is retried with type 1 only while no report has
                    // succeeded yet and the last type sent was 1.
                    if (isCompare) {
                        if (result && multicast != null) {
                            roomOnlineFirst = false;
                            handlePullStreamData(action, multicast);
                        } else if (roomOnlineFirst && streamState2 == 1) {
                            setRoomOnline(roomId, 1, 0);
                        }
                    }
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN".equals(action)) {
                    String data = intent.getStringExtra("get_user_coin_response_data");
                    if (data != null) {
                        handleUserCoin(data);
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                    String likeResult = intent.getStringExtra("like");
                    LogUtil.info("debug_log", "PushStreamDataReceiver:onReceive: setLike = " + likeResult);
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                    // A missing room leaves imRoomId as it was, and connectIm runs again either
                    // way.
                    GetIMRoomInfo room = (GetIMRoomInfo) intent.getSerializableExtra("get_imroomid");
                    if (room != null) {
                        imRoomId = room.getIMRoomId();
                    }
                    connectIm();
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS".equals(action)) {
                    LocationInfo location = (LocationInfo) intent.getSerializableExtra("localtion");
                    if (controlFragment != null && location != null) {
                        LogUtil.debug("debug_log", "YfRecorder_Live pushStreamDataReceiver -->定位成功");
                        controlFragment.showLocation(location);
                        PushStreamActivity.this.locationInfo = location;
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {
                    // Bullet charge reply: with code 200 the remaining coin balance is compared
                    // with the bullet price; below it, pending messages are dropped and the
                    // recharge dialog opens, otherwise the next pending message is sent, and parse
                    // errors are only printed.
                    String json = intent.getStringExtra("cosume");
                    CodeResponseDataInfo responseData = CodeResponseDataParser.parseCodeResponseData(json);
                    if (responseData != null) {
                        int code = responseData.getCode();
                        if (code == 200) {
                            String data = responseData.getData();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                long coin = jsonObject.getLong("coin");
                                if (coin < LevelRange.DANMU_PRICE) {
                                    streamFragment.clearPendingMessages();
                                    showInsufficientCoinDialog(1);
                                } else {
                                    streamFragment.sendNextPending();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                    connectIm();
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP".equals(action)) {
                    int level = intent.getIntExtra("user_level_up", 0);
                    int type = intent.getIntExtra("user_level_type", -1);
                    // Only type 6 with a non-zero level is shown; other level broadcasts are
                    // ignored.
                    if (level == 0 || type != 6) return;
                    handler.removeMessages(600004);
                    Message message = Message.obtain();
                    message.what = 600004;
                    message.arg1 = level;
                    message.setData(intent.getExtras());
                    handler.sendMessage(message);

                } else if ("com.obvolio.radar.tv.ACTION_PUSH_UPDATE_GIFT".equals(action)) {
                    LogUtil.debug("debug_log", "Push Update gift onReceive: ");
                    if (giftLoader != null) {
                        giftLoader.loadGifts();
                    }
                }
            }
        }
    }

    /**
     * Connectivity changes after the first server connection: loss marks the stream as not
     * pushing, and a regained network dismisses the confirm dialog if it shows and restarts
     * recording when not pushing.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (!NetworkState.isNetworkAvailable(getApplication())) {
                    ToastUtil.show(context, "网络不可以用");
                    pushing = false;
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ToastUtil.show(context, "网络可以用 isPushStream = " + pushing);
                    if (encoderKit != null && !pushing) {
                        startRecorder2();
                    }
                }
            }
        }
    }

    /**
     * Share results go to the share presenter when a current user exists; the live fragment then
     * gets the result, and super is called only when its handleActivityResult returns true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (App.currentUser != null) {
            boolean isRealAnchor = App.currentUser.getIs_real() == 1 ? true : false;
            sharePresenter.onShareActivityResult(App.getCurrentUid(), App.currentUser.getName(), App.currentUser.getUserimg(), streamTitle, isRealAnchor, requestCode, resultCode, data);
        }
        if ((streamFragment != null && streamFragment.handleActivityResult(requestCode, resultCode, data))) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles a successful online reply: 310 ends the stream with reason 2, 309 opens re-login,
     * and 200 carries room info that sets the report interval the first time, reacts to the stream
     * status and updates the anchor header.
     */
    private void handlePullStreamData(String action, String multicast) {
        CodeResponseDataInfo responseInfo = CodeResponseDataParser.parseCodeResponseData(multicast);
        if (responseInfo != null) {
            int code = responseInfo.getCode();
            if (code == 310) {
                endStreamForReason(2);
            } else if (code == 200) {
                LiveRoomInfo info = ContributionParser.parseLiveRoomInfo(responseInfo.getData());
                if (info != null) {
                    // Only a reply that comes before any scheduleReport takes the server's update
                    // time as the interval.
                    if (firstRegularReport) {
                        LogUtil.info("debug_log", "PullStreamDataReceiver:onReceive: action = " + action + " updateTime = " + info.getUpdateTime());
                        reportInterval = info.getUpdateTime();
                        scheduleReport(reportInterval);
                    }
                    switch (info.getStreamStatus()) {
                        // Status 0 stops reporting and retries the stream when online, or closes
                        // the screen when offline.
                        case 0:
                            if (reportExecutor != null) {
                                reportExecutor.shutdownNow();
                                reportExecutor = null;
                            }
                            if (NetworkState.isNetworkAvailable(getApplication())) {
                                if (streamHelper == null) {
                                    streamHelper = new StreamController(getApplication(), handler);
                                }
                                streamHelper.retryStream();
                            } else {
                                closeActivity();
                            }
                            break;
                        // Statuses 2 and 3 stop reporting; while reloginPending is true the stream
                        // is ended with reason 1 once, the flag is cleared and the header update
                        // is skipped.
                        case 2:
                        case 3:
                            if (reportExecutor != null) {
                                reportExecutor.shutdownNow();
                                reportExecutor = null;
                            }
                            if (reloginPending) {
                                endStreamForReason(1);
                                reloginPending = false;
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    // The header shows the user's name, or live when no current user is loaded
                    // yet, along with online count, coins and likes.
                    if (streamFragment != null) {
                        UserInfoBean current = App.currentUser;
                        if (current == null) {
                            ServiceNavigator.startGetUserInfo(App.getAppContext());
                        }
                        RoomOnlineMember member = new RoomOnlineMember();
                        member.setUid(App.getCurrentUid());
                        String userName = current == null ? "live" : current.getName();
                        streamFragment.bindAnchor(userName, member.getImgUrl(), info.getOnlineCount());
                        streamFragment.setBuckValue(info.getCoinCount());
                        streamFragment.setLikeCount(info.getLikeCount());
                    }
                }
            } else if (code == 309) {
                showReloginDialog(this);
            }
        }
    }

    /**
     * Ends the stream on a server-side status: the encoder is released, and with a current user
     * the banned screen opens with the given reason, the screen closes and reporting stops; the
     * live fragment is told the stream ended whenever it exists.
     */
    private void endStreamForReason(int state) {
        releaseEncoder();
        StreamInfoBean streamInfoBean = new StreamInfoBean();
        UserInfoBean userInfo = App.currentUser;
        if (userInfo != null) {
            streamInfoBean.setTitle(userInfo.getUid());
            streamInfoBean.setCover(userInfo.getName());
            streamInfoBean.setLocation(ImageUrlUtils.toImageUrl(userInfo.getUserimg()));
            streamInfoBean.setRank(userInfo.getGrade());
            streamInfoBean.setSort(userInfo.getIs_real());
            streamInfoBean.setStatus(userInfo.getStreamerLvl());
            BannedActivity.start(PushStreamActivity.this, streamInfoBean, true, state);
            closeActivity();
            if (reportExecutor != null) {
                reportExecutor.shutdownNow();
                reportExecutor = null;
            }
        }
        if (streamFragment != null) {
            streamFragment.onStreamEnded((EndPushStreamInfo) null);
        }
    }

    /**
     * Coin reply: a successful, non-empty payload is parsed and its getEndTime value is shown as
     * the coin value in the live fragment.
     */
    private void handleUserCoin(String data) {
        CodeResponseDataInfo responseInfo = CodeResponseDataParser.parseCodeResponseData(data);
        if (responseInfo != null) {
            if (responseInfo.isState()) {
                String coinInfo = responseInfo.getData();
                if(!TextUtils.isEmpty(coinInfo)){
                    TimeRange coin = CoinInfoParser.parseCoinInfo(coinInfo);
                    if (streamFragment != null)
                        streamFragment.setBuckValue(coin.getEndTime());
                }
            }
        }
    }

    /**
     * The server reported the session invalid: reporting stops, the session is cleared, a status-2
     * report is sent, notifications are cancelled and recording stops before the dialog asks the
     * user to log in again.
     */
    private void showReloginDialog(Context context) {
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
        }

        SessionReset.clearSession(App.getAppContext());
        setRoomOnline(roomId, 2, 0l);
        GroupNotifyBuilder.cancelAll(PushStreamActivity.this);
        if (encoderKit != null) {
            encoderKit.stopRecord();
        }
        // The dialog is created once and reused; its first button clears the session only, the
        // second restarts the app at the splash screen.
        if (reloginDialog == null) {
            String title = getString(R.string.relogin);
            String extraText = getString(R.string.exit);
            String actionText = getResources().getString(R.string.sure);
            reloginDialog = new ConfirmDialog(context, "", title, extraText, actionText);
            reloginDialog.setTitleVisibility(View.GONE);
            reloginDialog.setCancelable(false);
            reloginDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            reloginDialog.dismiss();
                            SessionReset.clearSessionOnly(PushStreamActivity.this);
                            break;
                        case R.id.customdialog_2_button_2:
                            reloginDialog.dismiss();
                            SessionReset.restartToSplash(PushStreamActivity.this);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Calling again while the dialog is up does not stack a second one.
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    /**
     * Recharge prompt: type 0 and any unknown type use the gift text, type 1 the bullet message
     * text; the dialog is reused and its texts refreshed on later calls.
     */
    private void showInsufficientCoinDialog(int type) {
        getResources().getString(R.string.recharge);
        String content = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        switch (type) {
            case 0:
                content = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
                break;
            case 1:
                content = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
                break;
            default:
                break;
        }
        String cancelText = getResources().getString(R.string.common_button_cancel);
        String rechargeText = getResources().getString(R.string.recharge);
        if (rechargeDialog == null) {
            rechargeDialog = new TwoButtonDialog(this, content, cancelText, rechargeText,
                    new TwoButtonDialog.ButtonClickListener() {
                @Override
                public void onLeftClick(View view) {
                    if (rechargeDialog != null) {
                        rechargeDialog.dismiss();
                    }
                }

                @Override
                public void onRightClick(View view) {
                    Intent intent = new Intent(PushStreamActivity.this, RechargeStarCoinActivity.class);
                    startActivity(intent);
                    rechargeDialog.dismiss();
                }
            });
        } else {
            rechargeDialog.setMessage(content);
            rechargeDialog.setLeftText(cancelText);
            rechargeDialog.setRightText(rechargeText);
        }
        rechargeDialog.show();
    }

    /**
     * Builds the encoder for the given surface: the surface is sized first, then the kit is
     * created at the chosen encode size with a second fixed size of 640 by 360, the softEncode
     * flag and 24 fps, the camera opens with continuous focus and front camera flipping enabled,
     * and the screen orientation is locked.
     */
    public void initEncoder(GLSurfaceView glSurfaceView) {
        updateSurfaceSize(landscape);
        Log.d("YfRecorder_Live", "初始化编码器");
        int fps = 24;
        encoderKit = new YfEncoderKit(this, encoderPath, encodeWidth, encodeHeight, 640, 360, softEncode, fps);
        encoderKit.setContinuousFocus().setLandscape(landscape)
                .enableFlipFrontCamera(true).setRecordMonitor(this)
                .setDefaultCamera(true)
                .openCamera(glSurfaceView);

        // The beauty filter is added in mode 1 at level 5; any failure while adding it finishes
        // the activity.
        if (filterEnabled) {
            try {
                beautyFilter = new com.dravilix.encoder.filter.BeautyFilter(this);
                beautyFilter.setMode(1);
                encoderKit.addFilter(beautyFilter);
                filterActive = true;
                beautyFilter.setLevel(5);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * 销毁编码器.
     */
    private void releaseEncoder() {
        // Stops recording only if the last state from onStateChanged was recording, then releases
        // the kit and clears the field so later null checks skip the encoder.
        Log.d("YfRecorder_Live", "销毁编码器");
        if (encoderKit != null) {
            if (encoderState == YfEncoderKit.STATE_RECORDING) {
                encoderKit.stopRecord();
            }
            encoderKit.release();
            encoderKit = null;
        }
        encoderReleased = true;
    }

    private int availableFps;
    private int averageFps;
    private int pushSpeed;
    private int currentBitrate;
    private int bufferSize;

    /**
     * 更新surface的尺寸
     */
    private void updateSurfaceSize(boolean landscape) {
        // Sizes the preview from the screen width with 16:9 on the long side and 9:16 or 3:4 on
        // the short side by filter choice; portrait at width 1080 gives height 1920 and width 1080
        // with the filter or 1440 without, and landscape gives width 1920.
        this.landscape = landscape;
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        if (landscape) {
            surfaceWidth = screenWidth * 16 / 9;
            if (filterEnabled) {
                surfaceHeight = surfaceWidth * 9 / 16;
            } else {
                surfaceHeight = surfaceWidth * 3 / 4;
            }
        } else {
            surfaceHeight = screenWidth * 16 / 9;
            if (filterEnabled) {
                surfaceWidth = surfaceHeight * 9 / 16;
            } else {
                surfaceWidth = surfaceHeight * 3 / 4;
            }
        }
        layoutParams.width = surfaceWidth;
        layoutParams.height = surfaceHeight;
        Log.d("YfRecorder_Live", "计算出来的宽高:" + surfaceWidth + "___" + surfaceHeight);
        surfaceView.setLayoutParams(layoutParams);
    }

    private int surfaceWidth;
    private int surfaceHeight;
    private boolean encoderReleased = false;

    /**
     * Lets the push success or error event be logged only once per screen, whichever comes first.
     */
    private boolean firstReport = true;

    /**
     * When pauseEncoder stopped the encoder; 0 means it is not stopped.
     */
    private long stopTime = 0;

    /**
     * How many times scheduleReport has run.
     */
    private int reportCount = 0;

    /**
     * True until the first scheduleReport; while true a successful online reply applies the server
     * interval.
     */
    private boolean firstRegularReport = true;

    /**
     * True until the first successful online reply; a failed first reply is retried while it
     * holds.
     */
    private boolean roomOnlineFirst = true;

    /**
     * Starts true and is cleared the first time status 2 or 3 ends the stream in
     * handlePullStreamData.
     */
    private boolean reloginPending = true;

    /**
     * Each call launches first and then sets returningFromActivity, so the coming onStop does not
     * stop the encoder.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        returningFromActivity = true;
    }

    private int encoderState;

    /**
     * Starts pushing when the encoder exists, is not recording yet and has reached STATE_PREPARED:
     * mode 1 with encoderBitrate, a 1 s buffer and pushUrl; callers are the MSG_START branch, the
     * network receiver and onError.
     */
    protected void startRecorder2() {
        LogUtil.info("YfRecorder_Live", "startRecorder()-----> isPushStreamStatePrepared = " + isPushStreamStatePrepared);
        if (encoderKit != null && (encoderKit == null || !encoderKit.isRecording())) {
            if (isPushStreamStatePrepared) {
                Log.d("YfRecorder_Live", "开始录制");
                encoderKit.changeMode(1, encoderBitrate);
                //缓存设置1秒
                encoderKit.setBufferSizeBySec(1);
                encoderKit.setLiveUrl(pushUrl);
                encoderKit.startRecord();
            }
        }
    }

    protected void stopRecorder() {
        if (encoderKit != null) {
            encoderKit.stopRecord();
        }
    }

    /**
     * Set when the encoder reports STATE_PREPARED and not cleared afterwards.
     */
    private boolean isPushStreamStatePrepared = false;

    @Override
    public void onStatus(int mode, String path, boolean success) {

    }

    /**
     * Encoder connected to the push server: the network receiver is registered once, pushing turns
     * true so report ticks send data, and reporting restarts if it ran before and its scheduler is
     * down.
     */
    @Override
    public void onServerConnected() {//推流服务器连接成功
        if (encoderKit != null) {
            ToastUtil.show(this, "推流成功，编码方式:" + (encoderKit.getEncodeMode() ? "硬编" : "软编"));
        }
        maybeRegisterReceiver();
        pushing = true;
        statusText.setText("推流成功,isPushStream:" + pushing);
        LogUtil.info("YfRecorder_Live", "onServerConnected推流成功,isPushStream:" + pushing);
        boolean reportFlag = reportExecutor == null ? true : reportExecutor.isShutdown();
        if (reportCount > 0 && reportFlag) {
            scheduleReport(reportInterval);
        }
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        // Success is logged only if neither success nor error was logged before.
        if (firstReport) {
            LogDispatcher.getInstance().log(Constant.MEDIA_SDK_VERSION, "onServerConnected", startTime + "", endTime + "", (endTime - startTime) + "", 0 + "", StreamEvents.pushStreamSuccess, StreamEvents.pushStreamEvent, "");
            firstReport = false;
        }
    }

    private boolean pushing = false;

    @Override
    public void onStateChanged(int mode, int oldState, int state) {
        // Stored so releaseEncoder knows whether to stop recording; the rest builds the debug
        // status text.
        encoderState = state;
        StringBuilder builder = new StringBuilder("onStateChanged");
        switch (encoderState) {
            case YfEncoderKit.STATE_UNKNOWN:
                builder.append("未知状态");
                break;
            case YfEncoderKit.STATE_ERROR:
                builder.append("错误状态");
                try {
                    if (firstReport) {
                        LogDispatcher.getInstance().log(Constant.MEDIA_SDK_VERSION, "onStateChanged", System.currentTimeMillis() + "", System.currentTimeMillis() + "", "0", "0", StreamEvents.pushStreamError, StreamEvents.pushStreamEvent, "");
                        firstReport = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case YfEncoderKit.STATE_IDLE:
                builder.append("闲置状态");
                break;
            case YfEncoderKit.STATE_PREPARED:
                builder.append("启动硬件");
                isPushStreamStatePrepared = true;
                break;
            case YfEncoderKit.STATE_RECORD_PREPARING:
                builder.append("准备录制");
                break;
            case YfEncoderKit.STATE_RECORDING:
                builder.append("开始录制上传");
                break;
            default:
                break;
        }
        LogUtil.info("YfRecorder_Live", "onStateChanged()-----> isPushStreamStatePrepared = " + isPushStreamStatePrepared);
        LogUtil.info("YfRecorder_Live", "onStateChanged()-----> " + builder.toString());
        statusText.setText(builder.append(" " + encoderState + ",isPushStream:" + pushing));
    }

    /**
     * Encoder error: pushing turns false, a message with the error name is shown, and recording
     * restarts at once when the network is available and the encoder still exists.
     */
    @Override
    public void onError(int mode, int code, String extra) {
        LogUtil.debug("YfRecorder_Live", "onError + push data disconnected,reconfigure and retry");
        String message = "push data disconnected,reconfigure and retry,err: no=" + code + " msg=" + extra;
        pushing = false;
        switch (code) {
            case YfEncoderKit.ERR_CAMERA:
                message += ",相机错误";
                break;
            case YfEncoderKit.ERR_MUX:
                message += ",mux 错误";
                break;
            case YfEncoderKit.ERR_SYSTEM:
                message += ",系统错误";
                break;
            case YfEncoderKit.ERR_MUX_START:
                message += ",开始 muxer 失败";
                break;
            case YfEncoderKit.ERR_MUX_END:
                message += ",停止 muxer 失败";
                break;
            default:
                break;
        }
        statusText.setText(message + ",isPushStream:" + pushing);
        ToastUtil.show(getApplication(), message);
        if (NetworkState.isNetworkAvailable(getApplication()) && encoderKit != null && !pushing) {
            startRecorder2();
        }
    }

    /**
     * Registers the connectivity receiver once, and not after onDestroy.
     */
    protected void maybeRegisterReceiver() {
        Log.d("YfRecorder_Live", "maybeRegisterReceiver" + netStatusReceiver);
        if (!destroyed && netStatusReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            netStatusReceiver = new NetworkChangeReceiver();
            registerReceiver(netStatusReceiver, filter);
        }
    }

    /**
     * Encoder statistics: push speed, frame rates, bitrate and buffer size are stored in fields;
     * the other codes are only logged.
     */
    @Override
    public void onInfo(int what, double arg1, double arg2, Object extra) {
        Log.i("YfRecorder_Live", "####### onInfo: " + what + "," + arg1 + "," + arg2 + "," + extra);
        switch (what) {
            case YfEncoderKit.INFO_IP: {//推流服务器的实际IP地址
                String host = intToIp((int) arg1);
                LogUtil.debug("YfRecorder_Live", "实际推流的IP地址:" + host);
                LogUtil.info("YfRecorder_Live", "IP:" + host);
            }
            break;
            case YfEncoderKit.INFO_DROP_FRAMES: {
                Log.d("YfRecorder_Live", "frames had been dropped");
                LogUtil.info("YfRecorder_Live", "drop frames");
            }
            break;
            case YfEncoderKit.INFO_PUSH_SPEED:
                pushSpeed = (int) arg1;
                break;
            case YfEncoderKit.INFO_FRAME:
                availableFps = (int) arg1;
                averageFps = (int) arg2;
                break;
            case YfEncoderKit.INFO_BITRATE_CHANGED:
                Log.d("YfRecorder_Live", "INFO_BITRATE_CHANGED: " + arg1);
                currentBitrate = (int) arg1;
                break;
            case YfEncoderKit.INFO_CURRENT_BUFFER:
                bufferSize = (int) arg1;
                break;
            case YfEncoderKit.INFO_ADAPTIVE_BITRATE_CALLBACK: {//推流码率控制等消息
                // For the adaptive bitrate code the event kind arrives as an Integer in extra.
                switch ((Integer) extra) {
                    case YfEncoderKit.EVENT_RETURN_LAST_SMOOTHING_BITRATE:
                        LogUtil.info("YfRecorder_Live", "return bitrate");
                        break;
                    case YfEncoderKit.EVENT_INCREASE_BITRATE:
                        LogUtil.info("YfRecorder_Live", "increase bitrate：" + arg2);
                        break;
                    case YfEncoderKit.EVENT_DECREASE_BITRATE:
                        LogUtil.info("YfRecorder_Live", "decrease bitrate：" + arg1);
                        break;
                    case YfEncoderKit.EVENT_DROP_FRAME:
                        LogUtil.info("YfRecorder_Live", "drop frames~");
                        break;
                    case YfEncoderKit.EVENT_BUFFER_INCREASING:
                        LogUtil.info("YfRecorder_Live", "buffer increasing");
                        break;
                    default:
                        break;
                }
            }
            break;
            case YfEncoderKit.INFO_PREVIEW_SIZE_CHANGED: {
                Log.d("YfRecorder_Live", "on preview size changed:" + arg1 + "," + arg2);
                Log.d("YfRecorder_Live", "on preview size changed:" + (float) arg1 / arg2 + "," + (float) encodeWidth / encodeHeight);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Turns a packed IPv4 address with the first octet in the low byte into dotted text;
     * 0x0100A8C0 gives 192.168.0.1.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24 & 0xFF);
    }

    private FocusView focusView;
    private GiftDictionaryHandler giftLoader;
    private FrameLayout previewContainer;
    private FrameLayout miniInfoLayout;
    private GestureDetector gestureDetector;

    /**
     * Click dispatcher for the topic, live and mini card fragments, keyed by view id.
     */
    @Override
    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.back:
                closeActivity();
                break;
            // Both start buttons log a begin-stream analytics event with the uid or an empty
            // string, then post 600003.
            case R.id.stream_begin:
            case R.id.iv_go_live:
                Answers.getInstance().logCustom(new CustomEvent("Obvolio Begin Stream")
                        .putCustomAttribute("uid", App.currentUser != null ? App.currentUser.getUid() : ""));
                handler.removeMessages(600003);
                handler.sendEmptyMessage(600003);
                break;
            // shareMode -1 makes checkSharePermission show the share-way dialog.
            case R.id.share:
                shareMode = -1;
                share();
                break;
            case R.id.fragment_push_stream_end:
                stopRecorder();
                closeActivity();
                break;
            case R.id.anchor_level_percent_view:
                openRecords();
            case R.id.continuousgiftsview_1:
            case R.id.continuousgiftsview_2:
                if (view instanceof ContinuousGiftsView) {
                    CustomMessageInfo message = ((ContinuousGiftsView) view).getCustomMessageInfo();
                    if (message != null) {
                        openUserInfo(message.getSenderAccount());
                    }
                }
                break;
            case R.id.viewer_and_gift_root:
                ToastUtil.show(this, "show viewer and gift");
                viewerFragment.show(viewerContainer);
                break;
            // Filter toggle: the filter is created once in mode 1 if needed and added, or removed
            // with removeFilter(1); filterActive flips only when the encoder exists.
            case R.id.filter:
                if (encoderKit != null) {
                    if (!filterActive) {
                        if (beautyFilter == null) {
                            beautyFilter = new com.dravilix.encoder.filter.BeautyFilter(this);
                            beautyFilter.setMode(1);
                        }
                        encoderKit.addFilter(beautyFilter);
                    } else {
                        encoderKit.removeFilter(1);
                    }
                    filterActive = !filterActive;
                }
                break;
            case R.id.switch_camera://切换摄像头
                handler.sendEmptyMessage(600005);
                break;
            // Block and report read the target uid from the view tag and act in the IM room; the
            // block layout calls block and the report layout calls mute, and their replies come
            // back as 352 and 353.
            case R.id.fragment_mini_info_card_report_layout_block: {
                if (reportHelper == null) {
                    reportHelper = new RelationHandler(getApplication(), handler);
                }
                String uid = (String) view.getTag();
                reportHelper.block(uid, imRoomId);
            }
            break;
            case R.id.fragment_mini_info_card_report_layout_report: {
                if (reportHelper == null) {
                    reportHelper = new RelationHandler(getApplication(), handler);
                }
                String uid = (String) view.getTag();
                reportHelper.mute(uid, imRoomId);
            }
            break;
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
            case R.id.push_stream_frgment_anchorpearnumberview:
            case R.id.push_stream_fragment_anchor_level_percent_view:
                openRecords();
                break;
            // Sending a bullet message first asks the service to charge the current user.
            case R.id.push_stream_messageeditview:
                if (App.currentUser != null) {
                    consumeDanmu(App.currentUser.getUid());
                }
                break;
            case R.id.enable_audio:
                if (encoderKit != null) {
                    audioEnabled = !audioEnabled;
                    encoderKit.enablePushAudio(audioEnabled);
                    ToastUtil.show(this, (audioEnabled ? "恢复" : "暂停") + "推送音频流");
                }
                break;
            case R.id.tv_user_joined_message:
                openUserInfo((String) view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Clears the live-screen flag, finishes and plays the slide-out transition.
     */
    @Override
    public void closeActivity() {
        App.liveScreenOpen = false;
        finish();
        overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
    }

    public void openRecords() {
        RecordsActivity.start(PushStreamActivity.this, App.getCurrentUid(), true, 3);
    }

    /**
     * Exit confirmation: Yes retries the stream through the controller when online, or closes the
     * screen directly when offline.
     */
    private void confirmExit() {
        String message = getString(R.string.exit_confirm_message);
        DialogUtil.showTwoButtonDialog(this, message, null, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkState.isNetworkAvailable(getApplication())) {
                    streamHelper.retryStream();
                } else {
                    closeActivity();
                }
                dialog.dismiss();
            }
        }, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the start request: the topic is trimmed and run through the sensitive word filter,
     * location text comes from the last fix or stays empty, and coordinates come from the stored
     * user location.
     */
    private void startStreamRequest() {
        requestStartTime = System.currentTimeMillis();
        String LocationCountryName = "";
        String LocationArea = "";
        String LocationCity = "";
        if (locationInfo != null) {
            LocationCountryName = locationInfo.getCountryName();
            LocationArea = locationInfo.getArea();
            LocationCity = locationInfo.getCity();
        }
        streamTitle = controlFragment.getTopic().trim();
        // A non-empty filter result stops the request and shows the inappropriate-topic tip.
        if (!TextUtils.isEmpty(SensitiveWordFilter.filterDefault(getApplication(), streamTitle))) {
            showTips(getString(R.string.top_inappropriate_tips), handler);
        } else {
            //请求开播
            com.obvolio.radar.tv.service.bean.LocationInfo info = UserInfoUtil.getLocation(getApplicationContext());
            // With no stored location both values become empty strings.
            String lng = String.valueOf(info == null ? "" : info.getLongitude());
            String lat = String.valueOf(info == null ? "" : info.getLatitude());
            // The button stays disabled until MSG_START or MSG_START_FAILED enables it again.
            controlFragment.setStartEnabled(false);
            streamHelper.start(streamTitle, LocationCountryName, LocationArea, LocationCity, lng, lat);
            KeyboardUtil.hideKeyboard(this);
        }
    }

    private long requestStartTime = 0;

    /**
     * Follows only when not already following; success shows a tip and raises the card's follower
     * count, failure is ignored.
     */
    @Override
    public void onFollowClicked(boolean follow, String anchorId) {
        if (!follow) {
            RelationshipUtil.follow2(anchorId, new RelationshipUtil.ResultCallback2<RelationResponse>() {
                @Override
                public void onSuccess2(RelationResponse response) {
                    showTips(getString(R.string.following_anchor), handler);
                    if (miniProfileFragment != null) {
                        miniProfileFragment.increaseFollowers();
                    }
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        }
    }

    /**
     * Loads profile and follow state for a user; the results return to the handler as 342 and 347.
     */
    @Override
    public void openUserInfo(String uid) {
        long current = System.currentTimeMillis();
        // Taps at 1000 ms and 1200 ms are 200 ms apart, so the second is dropped; a third at 1400
        // ms is 400 ms after the last accepted one and goes through.
        if (current - lastUserJoinTime < 300) return;
        lastUserJoinTime = current;
        if (userInfoLoader == null) {
            userInfoLoader = new UserInfoController(getApplication(), handler);
        }
        userInfoLoader.fetchUserInfo(uid, 1);
        userInfoLoader.fetchStatus(uid);
    }


    /**
     * Fills the card's arguments with the user, the streamer's uid, type 2 and the IM room id,
     * then adds the dialog fragment if it is not added yet.
     */
    private void showMiniProfile(UserInfoBean bean, String anchor) {
        Bundle arguments = miniProfileFragment.getArguments();
        // An existing bundle is updated in place instead of calling setArguments again, which the
        // fragment library refuses once the fragment is active.
        if (arguments == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", bean);
            bundle.putString("uid", anchor);
            bundle.putInt("type", 2);
            bundle.putString("roomId", imRoomId);
            miniProfileFragment.setArguments(bundle);
        } else {
            arguments.putSerializable("userinfo", bean);
            arguments.putString("uid", anchor);
            arguments.putInt("type", 2);
            arguments.putString("roomId", imRoomId);
        }
        if (!miniProfileFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(miniProfileFragment, MiniCardDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideMiniInfo(boolean showStream) {
        miniInfoLayout.setVisibility(View.GONE);
    }


    /**
     * Back handling in order: close the viewer list, leave if the end fragment is present, ignore
     * back while the mini info panel shows, let the live fragment handle it, and otherwise finish.
     */
    @Override
    public void onBackPressed() {

        if (viewerFragment != null && viewerFragment.isShown()) {
            viewerFragment.hide(viewerContainer);
            return;
        }
        if (getSupportFragmentManager().findFragmentByTag(" EndStreamActivity") != null) {
            super.onBackPressed();
            App.liveScreenOpen = false;
            overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
        } else {
            if (miniInfoLayout != null && miniInfoLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            if (streamFragment != null) {
                streamFragment.handleBackPressed();
            } else {
                super.onBackPressed();
                App.liveScreenOpen = false;
                overridePendingTransition(R.anim.push_out_no_alpha, R.anim.push_right_out_no_alpha);
            }
        }
    }

    private ShareImagePresenter sharePresenter;

    @Override
    public void showShareError(Throwable e) {
        ToastUtil.show(this, "share error");
    }

    @Override
    public void showShareResult(int result) {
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
    public void showMessage(String content) {
        ToastUtil.show(this, content);
    }

    /**
     * A screenshot share uses a temporary user bean carrying only the screenshot path as its
     * image; otherwise the current user is shared, which may still be null while it is being
     * fetched.
     */
    @Override
    public void onShareWaySelected(int whichWay, boolean screenshot) {
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(this);
        }
        if (screenshot) {
            UserInfoBean bean = new UserInfoBean();
            bean.setUserimg(screenshotPath);
            sharePresenter.share(this, bean, streamTitle, whichWay, screenshot);
        } else {
            sharePresenter.share(this, App.currentUser, streamTitle, whichWay, screenshot);
        }
    }

    @Override
    public void onMiniCardDismissed() {
    }

    public void share() {
        checkSharePermission();
    }

    /**
     * Remembers the chosen image source; an automatic share waits for it in checkSharePermission.
     */
    @Override
    public void onImageSourceSelected(int shareType) {
        this.shareType = shareType;
    }

    private int shareType = -1;
    private String screenshotPath;

    /**
     * Both modes need READ_EXTERNAL_STORAGE; when it is missing, the request with code 1203
     * resumes the same path in onRequestPermissionsResult.
     */
    private void checkSharePermission() {
        // Automatic mode does nothing until an image source has been chosen.
        if (shareMode == shareRequestCode) {
            if (shareType != -1) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1203);
                } else {
                    doShare();
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1203);
            } else {
                showShareDialog();
            }
        }

    }

    /**
     * Shares the current user with the topic and the chosen image source; nothing happens without
     * a current user.
     */
    public void doShare() {
        if (App.currentUser != null) {
            if (App.currentUser == null) {
                ServiceNavigator.startGetUserInfo(this);
            }
            sharePresenter.share(this, App.currentUser, streamTitle, shareType, false);
        }
    }

    private ShareWayDialog shareHelper;

    private int shareMode;

    /**
     * Without a current user a fetch is started and the dialog is not shown on this call.
     */
    private void showShareDialog() {
        if (App.currentUser != null) {
            shareHelper = new ShareWayDialog(this, -1, this);
        } else {
            ServiceNavigator.startGetUserInfo(this);
            return;
        }
        shareHelper.setHideExtras(false);
        shareHelper.show();
    }

    /**
     * Keeps the screenshot path for onShareWaySelected and opens the share-way dialog in
     * screenshot mode.
     */
    @Override
    public void onScreenShotClicked(String screenShotPath) {
        super.onScreenShotClicked(screenShotPath);
        screenshotPath = screenShotPath;
        shareHelper = new ShareWayDialog(this, -1, true, this);
        shareHelper.show();
    }
}
