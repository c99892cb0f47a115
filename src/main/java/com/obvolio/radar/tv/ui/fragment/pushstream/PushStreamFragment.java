/*
 * Runs the overlay a broadcaster sees over a live stream: chat list, online-viewer strip, gift
 * animations, danmaku, like effects, event entrances and slide-up panels. Button clicks are passed
 * on to an ActionListener that the host activity sets. After the host calls enterRoom, the
 * fragment joins a NIM chat room, and an observer parses each batch of incoming messages into
 * CustomMessageInfo items. Those items feed chatItems, topMembers, the two gift queues and the
 * score and level views. Member changes reach the visible strip through uiHandler message 1001,
 * chat refreshes through message 1000, and gift queues are drained by scheduled tasks that hop
 * onto uiHandler before touching views. Several paths cast the host activity to
 * FriendSearchPresenter without checking, so the host must implement it; onStreamEnded sends the
 * closing message and stops both message observers.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenranix.library.guide.ToolTip;

import com.norveza.danmuku.model.Danmaku;
import com.norveza.danmuku.view.DanmakuView;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.c_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.danmu.DanmakuHelper;
import com.obvolio.radar.tv.danmu.model.DanmakuEntity;
import com.obvolio.radar.tv.faceunity.FuItemBean;
import com.obvolio.radar.tv.faceunity.FuPageFragment;
import com.obvolio.radar.tv.gift.animation.ContinuousGiftAnimator;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.guest.GuestErrorDialogs;
import com.obvolio.radar.tv.guest.fragment.GuestListFragment;
import com.obvolio.radar.tv.im.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.im.callback.SendMessageCallback;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.im.data.AlertStreamerAttachment;
import com.obvolio.radar.tv.im.data.ChatItem;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.data.MessageGroup;
import com.obvolio.radar.tv.im.data.SimpleMessageInfo;
import com.obvolio.radar.tv.im.data.UpgradeNotice;
import com.obvolio.radar.tv.im.mapper.StreamEndMapper;
import com.obvolio.radar.tv.im.mapper.UserInfoMapper;
import com.obvolio.radar.tv.im.parser.CustomMessageInfoParser;
import com.obvolio.radar.tv.im.parser.GiftMessageParser;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;
import com.obvolio.radar.tv.present.faceunity.FaceUnityPresenter;
import com.obvolio.radar.tv.present.faceunity.view.FaceUnityView;
import com.obvolio.radar.tv.present.live.ContributionPresenter;
import com.obvolio.radar.tv.present.live.TopicAndOnlineBean;
import com.obvolio.radar.tv.present.live.TopicAnimation;
import com.obvolio.radar.tv.present.live.view.ContributionView;
import com.obvolio.radar.tv.present.purchase.PurchasePresenter;
import com.obvolio.radar.tv.present.pay.view.PayCallback;
import com.obvolio.radar.tv.present.pay.view.PayView;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.service.bean.RoomOnlineMemberComparator;
import com.obvolio.radar.tv.service.guest.data.ChooseSdkData;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.RoomOnlineMemberParser;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.stream.model.EndPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.PushAgoraStreamActivity;
import com.obvolio.radar.tv.ui.activity.search.FriendSearchPresenter;
import com.obvolio.radar.tv.ui.adapter.ChatListAdapter;
import com.obvolio.radar.tv.ui.adapter.ContributionAdapter;
import com.obvolio.radar.tv.ui.dialog.DiscountDialog;
import com.obvolio.radar.tv.ui.fragment.BaseSelectFragment;
import com.obvolio.radar.tv.ui.image.CircleCropTransformation;
import com.obvolio.radar.tv.ui.view.AnchorAvatarAndOnlineUsersView;
import com.obvolio.radar.tv.ui.view.AnchorLevelPercentView;
import com.obvolio.radar.tv.ui.view.AnchorPearNumberView;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.MessageEditView;
import com.obvolio.radar.tv.ui.view.PushAndplayerActionItem;
import com.obvolio.radar.tv.ui.view.light.PeriscopeLayout;
import com.obvolio.radar.tv.util.ChatNotifier;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.DensityUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.FriendHelper;
import com.obvolio.radar.tv.util.KeyboardUtil;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.TeamNameResolver;
import com.obvolio.radar.tv.util.TextSpanUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.CountFormatter;
import com.obvolio.radar.tv.util.chat.MessageTypes;
import com.obvolio.radar.tv.util.permission.PermissionUtils;
import com.obvolio.radar.tv.util.promotion.PromotionManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.agora.openlive.ui.LianmaiBaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;

public class PushStreamFragment extends BaseSelectFragment implements View.OnClickListener, Danmaku.OnClickListener, GuestListFragment.ParentCallback, FaceUnityView, ContributionView, ChatNotifier, PermissionUtils.PermissionCallback {

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");


    /**
     * Two gift slots. Each ContinuousGiftsView is paired with the animator of the same number, and
     * GiftQueueTask treats a view alpha of exactly 1 as busy and exactly 0 as free.
     */
    private ContinuousGiftsView giftView1;
    private ContinuousGiftsView giftView2;
    private ContinuousGiftAnimator giftAnimator1;
    private ContinuousGiftAnimator giftAnimator2;
    /**
     * Gift catalogue set by setGiftItems. classifyGifts matches incoming gift ids against it;
     * while it is null, the loop there throws and that batch is dropped by its catch.
     */
    private List<GiftItemInfo> giftItems;
    /**
     * startInfo supplies the activity score when showEventIcon picks the score display. endInfo is
     * stored by onStreamEnded before the end message is built, so sendStreamEvent can attach it to
     * a type-3 message.
     */
    private StartPushStreamInfo startInfo;
    private EndPushStreamInfo endInfo;

    private TextView lidText;
    private TextView dateText;

    /**
     * Loaded per uid from preferences in onActivityCreated and set after the guide shows. While
     * false, each incoming gift batch registers the star-bucks guide again.
     */
    private boolean starBucksGuideShown;

    private BroadcastReceiver mentionReceiver;

    private View actionLayout;
    private View rootView;
    /**
     * Holds a touch listener passed to setTouchListener before onCreateView has set rootView;
     * bindListeners attaches it later.
     */
    private View.OnTouchListener pendingTouchListener;


    private TextView likeCountText;
    private FrameLayout likeCountLayout;
    private ImageView likeCountLabel;

    private UserInfoController userInfoController;

    /**
     * baseCount is the smallest like count setLikeCount will show. startCount is added to
     * extraCount in onLikeTapped to form the displayed total.
     */
    private int baseCount;
    private int startCount;

    /**
     * Registered on the event bus in onViewCreated and unregistered in onDestroyView; each event
     * closes the link-mic, action and FU panels.
     */
    rx.Observable<Object> focusObservable;

    private ViewPager fuPager;
    private CirclePageIndicator pageIndicator;
    private FaceUnityPresenter faceUnityPresenter;
    private FaceUnityDataResponse faceUnityResponse;
    private View faceUnityPanel;

    private TextView halloweenScore;
    private ImageView halloweenEntrance;
    private TextView actScore;
    private ImageView actEntrance;
    private TextView topicText;

    /**
     * eventAct is the first activity of the latest event response and drives the main entrance and
     * the score/countdown label. eventActs keeps the full list so updateEventEntry can read a
     * second activity at index 1.
     */
    private EventResponse.Act eventAct;
    private List<EventResponse.Act> eventActs;
    private Subscription eventSubscription;
    private Subscription focusSubscription;
    /**
     * Seconds left in the event countdown. CountdownTask decrements it on the Timer thread and
     * posts the formatted value to the main thread.
     */
    private long countdownSeconds;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private PurchasePresenter purchasePresenter;
    private DiscountDialog discountDialog;
    /**
     * Shared by every PayView callback. purchaseIndex is the last accepted period (-1 before the
     * first), and duplicateCount counts how many times in a row that same period has been reported
     * again.
     */
    private int purchaseIndex = -1;
    private int duplicateCount = 0;

    private LevelUpReceiver levelUpReceiver;

    /**
     * Single-thread scheduler that runs the two GiftQueueTask instances; shut down in onDetach.
     */
    private ScheduledExecutorService giftScheduler;
    private NumberFormat numberFormat;

    private RecyclerView onlineRecycler;
    /**
     * The adapter is built over displayMembers, not topMembers, so member changes only become
     * visible after message 1001 copies one list into the other.
     */
    private ContributionAdapter onlineAdapter;
    private LinearLayoutManager onlineLayoutManager;
    private View viewerAndGiftRoot;

    private TextView linkMicGuestText;
    private View guestPanel;
    private View actionItemPanel;
    private PushAndplayerActionItem linkMicItem;
    /**
     * Event-bus stream of guest counts; a positive value switches the link-mic icon to its active
     * drawable.
     */
    private rx.Observable<Integer> countObservable;

    /**
     * Set in onCreateView. removeOnlineMember and sendBlockedMessage return early while it is
     * false.
     */
    private boolean viewCreated;

    private TextView notReadMessage;
    private View notReadTips;
    /**
     * Chat messages that arrived while the list was not at the bottom. incrementUnread raises it,
     * onNewMessage lowers it, and scrollToLatest resets it to 0.
     */
    private int unreadCount;

    private ActionListener actionListener;
    private ChatListAdapter chatAdapter;
    /**
     * Chat room id stored by enterRoom. Outgoing messages target it, and incoming messages from
     * any other session id stop the handling of their batch.
     */
    private String imRoomId;
    /**
     * extraCount counts likes received during this session. enterTime is when the latest enter
     * attempt started and is passed to EnterChatRoomCallback.
     */
    private int extraCount;
    private long enterTime;


    private PeriscopeLayout likePeriscope;
    private PushAndplayerActionItem audioItem;
    private PushAndplayerActionItem stopItem;
    private PushAndplayerActionItem fuMaskItem;

    private TextView joinedMessageText;
    private LinearLayout chatLayout;
    private ListView chatList;
    private PushAndplayerActionItem chatItem;
    private PushAndplayerActionItem switchCameraItem;
    private PushAndplayerActionItem filterItem;
    private PushAndplayerActionItem shareItem;

    private MessageEditView messageEdit;
    private AnchorPearNumberView pearNumberView;
    private AbortableFuture<EnterChatRoomResultData> enterFuture;
    private AnchorLevelPercentView levelPercentView;
    private AnchorAvatarAndOnlineUsersView anchorView;

    private String sessionName = "";

    private Observer<List<IMMessage>> msgObserver;

    private DanmakuView danmuView;
    private DanmakuHelper danmakuHelper;

    private String arg1;
    private String arg2;

    /**
     * Combo-type gifts waiting for a free or matching gift slot. classifyGifts fills it, and
     * GiftQueueTask removes the head only after a slot accepts it.
     */
    private Queue<CustomMessageInfo> comboGifts = new LinkedBlockingQueue<>();

    /**
     * Gifts of other types. They are passed to the host activity one per tick, and only while the
     * host reports isGiftShowing.
     */
    private Queue<CustomMessageInfo> normalGifts = new LinkedBlockingQueue<>();

    private int giftCount = 0;

    /**
     * True while the chat list is dragged or flung; message 500 and the idle scroll state clear
     * it.
     */
    private boolean scrolling;
    /**
     * Handler built with the default constructor, so it posts to the looper of the thread that
     * creates the fragment. Codes: 500 clears scrolling, 1000 refreshes the chat and scrolls to
     * the end, 1001 republishes members to the strip, and 1002 and 1003 dismiss the two user
     * guides.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    scrolling = false;
                    break;
                case 1000:
                    try {
                        // A failure to refresh or scroll is printed and swallowed, so a bad chat
                        // item does not crash the handler.
                        chatAdapter.notifyDataSetChanged();
                        scrollToLatest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    try {
                        if (onlineAdapter != null) {

                            // The TreeSet copy sorts by the members' natural ordering and merges
                            // members that compare as equal. displayMembers therefore receives an
                            // ordered list without such duplicates, while topMembers keeps its own
                            // order.
                            TreeSet<RoomOnlineMember> resutl = new TreeSet<>(topMembers);

                            displayMembers.clear();
                            displayMembers.addAll(resutl);

                            onlineAdapter.notifyDataSetChanged();

                            // Only the temporary set is cleared; displayMembers has already
                            // received its own copies of the references.
                            resutl.clear();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    dismissFirstGuide();
                    break;
                case 1003:
                    dismissSecondGuide();
                    break;
            }
        }
    };


    /**
     * Danmaku texts typed while danmaku mode is on. sendNextPending sends the head as type 8, and
     * clearPendingMessages drops the rest.
     */
    private Queue<String> pendingMessages = new LinkedBlockingQueue<>();

    /**
     * Toggled by the edit view's danmaku callbacks; it decides whether onSend queues text or sends
     * it at once. danmakuAvatar caches the promotion icon that showDanmaku attaches to every
     * entry.
     */
    private boolean danmuOn = false;
    private Bitmap danmakuAvatar;

    @Override
    public void onDanmakuClick(Danmaku danmaku) {
        LogUtil.d("debug_log", "PushStreamFragment--> 弹幕 Id = " + danmaku.uid);

        if (getActivity() != null && isAdded() && getActivity() instanceof FriendSearchPresenter) {
            ((FriendSearchPresenter) getActivity()).openUserInfo(danmaku.uid);
        }

    }

    @Override
    public void onGuestRemoved(String message) {
        hideLinkMicPanel();
        if (getActivity() != null && getActivity() instanceof PushAgoraStreamActivity) {
            ((PushAgoraStreamActivity) getActivity()).showGuestCountDown(message);
        }
    }

    @Override
    public void onGuestCountChanged(int count, int old) {
        if (count > 0) {
            linkMicGuestText.setText(CountFormatter.formatNumber(count));
            linkMicGuestText.setVisibility(View.VISIBLE);

            if (count > old) {
                // Each axis scales 1.0 to 1.4 over 300 ms. With REVERSE and 5 repeats this makes 6
                // passes (1.8 s) that end back at scale 1.0.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(linkMicGuestText, "scaleX", 1.0f, 1.4f).setDuration(300);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(linkMicGuestText, "scaleY", 1.0f, 1.4f).setDuration(300);
                scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                scaleX.setRepeatCount(5);
                scaleY.setRepeatMode(ObjectAnimator.REVERSE);
                scaleY.setRepeatCount(5);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleX, scaleY);
                set.start();
            }
        } else {
            linkMicGuestText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCloseRequested() {
        hideLinkMicPanel();
    }

    @Override
    public void onNewMessage() {

        if (!FriendHelper.isScrolledToBottom(chatList)) {
            unreadCount--;
            if (unreadCount <= 0) {
                unreadCount = 0;
                notReadTips.setVisibility(View.GONE);
            } else {
                if (notReadMessage != null) {
                    notReadMessage.setText(FriendHelper.formatUnreadChatRoomsMessage(unreadCount));
                }
            }
        }
    }

    @Override
    public void onAuthError() {

    }


    @Override
    public void showPaster(FaceUnityDataResponse faceUnityResponse) {

        this.faceUnityResponse = faceUnityResponse;

        int visibility = View.GONE;
        if (faceUnityResponse != null) {
            FaceUnityDataResponse.FaceUnityData data = faceUnityResponse.getData();
            if (data != null && data.isShow()) {
                if (data.getInfo() != null && data.getInfo().size() > 0) {
                    visibility = View.VISIBLE;
                }
            }
        }

        fuMaskItem.setVisibility(visibility);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (PermissionUtils.hasPermissions(getContext(), storagePermissions)) {
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsPermanentlyDenied(int requestCode, List<String> perms) {

    }


    @Override
    public List<FuItemBean> getItems(int currentPage) {
        return fuPages.get(currentPage).getItems();
    }

    @Override
    public void onSelectionChanged(int position) {
        // Redraws only the page at position so its selection state repaints.
        fuPages.get(position).getAdapter().notifyDataSetChanged();
    }

    /**
     * One FuPageFragment per 10 mask items, filled by buildFuPages and served by fuPagerAdapter.
     */
    ArrayList<FuPageFragment> fuPages = new ArrayList<>();
    private FragmentPagerAdapter fuPagerAdapter;

    private String formatTime(long time) {
        return PromotionManager.formatCountdown(time);
    }

    /**
     * Whether eventAct is the purchase-type promotion; that decides between a purchase flow and a
     * detail page for the main entrance.
     */
    private boolean isChristmasPay() {
        return PromotionManager.isChristmasPayAct(eventAct);
    }

    /**
     * Opens a DiscountDialog for the presenter's first product, using the index and end time it
     * reports. With no presenter or no products, the main entrance and its score are hidden
     * instead.
     */
    private void showPurchaseDialog() {

        if (purchasePresenter != null && purchasePresenter.hasProducts()) {
            if (!isDetached()) {
                // An open dialog is dismissed first, so only the newest dialog stays on screen.
                if (discountDialog != null && discountDialog.isShowing()) {
                    discountDialog.dismiss();
                }
                final String productId = purchasePresenter.firstProductId();
                final int index = purchasePresenter.productIndex(productId);
                long endTime = purchasePresenter.getEndTime2();
                // The buy button uses the index captured when the dialog was built, not one read
                // at click time.
                discountDialog = new DiscountDialog(getContext(), index, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchasePresenter.purchase(index);
                    }
                });
                discountDialog.setDuration2(endTime);
                discountDialog.show();
            }
        } else {
            updateEventEntry(false);
        }
    }


    /**
     * Gate checked by refreshEventEntry and refreshEventPromotion.
     */
    private boolean showEventEntry = true;

    /**
     * Latest contribution ranking. Position i in this list becomes rank i + 1 for a member whose
     * uid matches.
     */
    private List<ContributionBean> contributions = new ArrayList<>();
    /**
     * Fetches event info once from onCreate. The callbacks may run before onActivityCreated has
     * found the entrance views, so updateEventEntry is also called from there with whatever data
     * has arrived.
     */
    private void initEventInfo() {
        eventSubscription = PromotionManager.fetchEventInfo(new PromotionManager.FetchCallback() {
            @Override
            public void onFetchSuccess(EventResponse response) {
                // A null or unsuccessful response leaves eventAct, eventActs and eventOn
                // untouched.
                if (response == null || !response.isSuccessful()) {
                    return;
                }

                eventOn = PromotionManager.isCachedEventOn() || PromotionManager.isStoredEventOn();

                eventAct = PromotionManager.getFirstActivity(response);
                eventActs = PromotionManager.getActivities(response);

                if(eventAct!=null){
                    refreshEventEntry();

                    refreshEventPromotion();
                }


            }

            @Override
            public void onFetchError() {

                LogUtil.d("debug_log", "getEventInfo onError: ");

                // On failure the cached response is tried first, and the stored one only when the
                // cache yields no first activity. eventActs is taken from the same source as
                // eventAct so the two stay consistent.
                EventResponse response = PromotionManager.getCachedEvent();
                EventResponse stored = PromotionManager.loadStoredEvent();
                eventAct = PromotionManager.getFirstActivity(response);
                if (eventAct == null) {
                    eventAct = PromotionManager.getFirstActivity(stored);
                    eventActs = PromotionManager.getActivities(stored);
                } else {
                    eventActs = PromotionManager.getActivities(response);
                }

                eventOn = PromotionManager.isCachedEventOn() || PromotionManager.isStoredEventOn();

                if (eventAct != null) {
                    // Refreshing views here may run before they are bound, so errors are logged
                    // and dropped rather than thrown from the callback.
                    try {
                        refreshEventEntry();
                        refreshEventPromotion();
                    } catch (Exception e) {
                        LogUtil.e("PushStreamFragment","PushStreamFragment,getEventInfo,onError: ",e);
                    }

                }
            }
        });
    }

    private boolean hasEventInfo() {
        return eventAct != null;
    }

    private boolean eventOn = false;

    /**
     * When the entry is enabled, shows or hides the entrances depending on whether eventAct is
     * set.
     */
    private void refreshEventEntry() {
        if (showEventEntry) {
            updateEventEntry(hasEventInfo());
        }
    }

    private void refreshEventPromotion() {

        if (eventOn && showEventEntry) {
        }
    }

    /**
     * Updates both event entrances. For the main entrance: show plus a purchase-type activity
     * builds a PurchasePresenter whose callbacks reveal the icon once products come back; show
     * otherwise reveals the icon at once; and no show hides the icon and score. Independently,
     * when the second activity in eventActs has the matching name, another presenter drives
     * actEntrance. Both presenters are stored in the same purchasePresenter field.
     */
    private void updateEventEntry(boolean show) {
        if (halloweenEntrance != null && halloweenScore != null) {
            if (show) {
                if (isChristmasPay()) {

                    purchasePresenter = new PurchasePresenter(new PayView() {

                        @Override
                        public void showPayProgress(int period, long timestamp) {
                            // A new period is accepted at once. The same period triggers up to
                            // three retries before the escape through duplicateCount > 3. Example:
                            // purchaseIndex 2 receives period 2 four times, so duplicateCount goes
                            // 1, 2, 3 with a retry each time, then 4 with no retry; any later
                            // report is then accepted and resets the count.
                            if (duplicateCount > 3 || purchaseIndex != period) {
                                purchaseIndex = period;
                                duplicateCount = 0;
                                halloweenEntrance.setVisibility(View.VISIBLE);
                                halloweenEntrance.setOnClickListener(PushStreamFragment.this);
                                // Glide needs a live fragment, so the icon is loaded only while
                                // attached; load errors are logged and the score label is left
                                // unchanged.
                                if (!isDetached()) {
                                    try {
                                        Glide.with(PushStreamFragment.this).load(eventAct.getActIconBean().getSmallIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(halloweenEntrance);
                                        showEventIcon();
                                    } catch (Exception e) {
                                        LogUtil.e("debug_log","PullStreamFragment,showDialogType: ",e);
                                    }
                                }
                            } else {
                                duplicateCount++;
                                if (duplicateCount <= 3) {
                                    LogUtil.d("debug_log", "showDialogType: duplicate product");
                                    retryPurchase();
                                }
                            }
                        }

                        @Override
                        public void onPayFailed() {
                            // The entrance is removed only once the presenter has no products
                            // left; a failed pay with products remaining keeps it.
                            if (!purchasePresenter.hasProducts()) {
                                updateEventEntry(false);
                                dismissDiscount();
                            }
                        }

                        @Override
                        public void onAuthError() {

                        }
                    }, getActivity());

                    // A successful payment reloads products through retryPurchase, which can bring
                    // the next period in through showPayProgress.
                    purchasePresenter.setView(new PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            retryPurchase();
                        }
                    });
                    purchasePresenter.initSubscriptions();
                } else {
                    // Non-purchase activities show their icon directly, and clicks go through
                    // onActivityEntranceClick to the detail page.
                    halloweenEntrance.setVisibility(View.VISIBLE);
                    halloweenEntrance.setOnClickListener(PushStreamFragment.this);
                    try {
                        Glide.with(PushStreamFragment.this).load(eventAct.getActIconBean().getSmallIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(halloweenEntrance);
                        showEventIcon();
                    } catch (Exception e) {
                        LogUtil.e("debug_log","PullStreamFragment,showDialogType: ",e);
                    }

                }

            } else {
                halloweenEntrance.setVisibility(View.GONE);
                halloweenScore.setVisibility(View.GONE);
            }
        }


        // Second activity entry
        EventResponse.Act eventActivity = null;
        // eventActs of size 0 or 1 leaves eventActivity null, so only a second activity with the
        // matching name gets the purchase flow on actEntrance.
        int eventSize = eventActs == null ? 0 : eventActs.size();
        if (eventSize > 1) {
            eventActivity = eventActs.get(1);
        }

        if (eventActivity != null && TextUtils.equals("christmas_pay_2017", eventActivity.getActName())) {
            final EventResponse.Act eventActivity1 = eventActivity;
            // Replaces any presenter built above in purchasePresenter and shares purchaseIndex and
            // duplicateCount with it. handleActivityResult and onDetach therefore reach only this
            // one when both exist.
            purchasePresenter = new PurchasePresenter(new PayView() {

                @Override
                public void showPayProgress(int period, long timestamp) {
                    LogUtil.d("debug_log", "purchase showDialogType: product" + purchaseIndex + ", " + period);
                    // Unlike the main entrance, this path has no escape after three duplicates.
                    // Example: period 5 reported while purchaseIndex is 5 raises duplicateCount
                    // and retries up to a count of 3; only a different period is accepted and
                    // resets the count to 0.
                    if (purchaseIndex == period) {
                        duplicateCount++;
                        if (duplicateCount <= 3) {
                            LogUtil.d("debug_log", "showDialogType: duplicate product" + duplicateCount);
                            retryPurchase();
                        }
                    } else {
                        purchaseIndex = period;
                        duplicateCount = 0;
                        actEntrance.setVisibility(View.VISIBLE);
                        // The click reads purchasePresenter when it happens, so it acts on
                        // whichever presenter is stored at that moment.
                        actEntrance.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (purchasePresenter != null && purchasePresenter.hasProducts()) {
                                    if (!isDetached()) {
                                        if (discountDialog != null && discountDialog.isShowing()) {
                                            discountDialog.dismiss();
                                        }
                                        final String productId = purchasePresenter.firstProductId();
                                        final int index = purchasePresenter.productIndex(productId);
                                        long endTime = purchasePresenter.getEndTime2();
                                        LogUtil.d("debug_log", "blackFridayBuyClick: Purchase" + index);
                                        discountDialog = new DiscountDialog(getContext(), index, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                purchasePresenter.purchase(index);
                                            }
                                        });
                                        discountDialog.setDuration2(endTime);
                                        discountDialog.show();
                                    }
                                } else {
                                    // With no products the entrance and its score stay visible
                                    // instead of opening a dialog.
                                    actEntrance.setVisibility(View.VISIBLE);

                                    actScore.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        if (!isDetached()) {
                            try {
                                Glide.with(PushStreamFragment.this).load(eventActivity1.getActIconBean().getSmallIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).into(actEntrance);
                                showEventIcon();
                            } catch (Exception e) {
                                LogUtil.e("PushStreamFragment","PushStreamFragment,showDialogType: ",e);
                            }

                        }
                    }
                }

                @Override
                public void onPayFailed() {
                    LogUtil.d("PushStreamFragment", "purchase updateView: " + purchasePresenter.hasProducts());
                    // The second entrance and its score disappear only when no products remain,
                    // and any open discount dialog closes with them.
                    if (!purchasePresenter.hasProducts()) {
                        actEntrance.setVisibility(View.GONE);
                        actScore.setVisibility(View.GONE);

                        dismissDiscount();
                    }
                }

                @Override
                public void onAuthError() {

                }
            }, getActivity());

            purchasePresenter.setView(new PayCallback() {
                @Override
                public void onPaySuccess() {
                    retryPurchase();
                }
            });
            purchasePresenter.initSubscriptions();
        } else {
            // Without a matching second activity the second entrance is still made visible.
            actEntrance.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes showEventIcon act once per fragment, so repeated icon loads do not restart the
     * countdown.
     */
    private boolean showTypeHandled = false;

    /**
     * Chooses what the score label under the main entrance shows, based on the show type: "1" runs
     * a countdown to the activity end, "2" shows the activity score from startInfo (or 0 without
     * it), and every other value, or a missing activity or type, hides it.
     */
    private void showEventIcon() {
        if (!showTypeHandled) {
            showTypeHandled = true;
            if (eventAct == null || eventAct.getShowType() == null) {
                halloweenScore.setVisibility(View.GONE);
                return;
            }

            if (TextUtils.equals(eventAct.getShowType(), "0")) {
                halloweenScore.setVisibility(View.GONE);
            } else if (TextUtils.equals(eventAct.getShowType(), "1")) {
                halloweenScore.setVisibility(View.VISIBLE);
                // The end time is compared with the current time in seconds. For example, an end
                // 90 000 s ahead gives countdownSeconds 90 000 and a per-minute countdown.
                countdownSeconds = eventAct.getActEndTime() - System.currentTimeMillis() / 1000;
                startCountdown();
            } else if (TextUtils.equals(eventAct.getShowType(), "2")) {
                halloweenScore.setVisibility(View.VISIBLE);
                if (startInfo != null) {
                    updateActScore(startInfo.getActive_score());
                } else {
                    halloweenScore.setText("0");
                }
            } else if (TextUtils.equals(eventAct.getShowType(), "3")) {
                halloweenScore.setVisibility(View.GONE);
            } else {
                halloweenScore.setVisibility(View.GONE);
            }

        }
    }

    /**
     * More than a day left (86 400 s) ticks once a minute with type 1; otherwise it ticks every
     * second with type 2. Both start at once, and the Timer is reused across restarts. Example: 90
     * 000 s ticks per minute until the value drops below 86 400 (after 61 ticks it is 86 340),
     * then switches to per-second ticks.
     */
    private void startCountdown() {
        if (!isDetached()) {
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }

            if (countdownSeconds > 24 * 60 * 60) {
                countdownTask = new CountdownTask(1);
                countdownTimer.scheduleAtFixedRate(countdownTask, 0, 60 * 1000);
            } else {
                countdownTask = new CountdownTask(2);
                countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
            }

        }
    }

    /**
     * Restarts the presenter's subscriptions so products and pay progress are requested again.
     */
    private void retryPurchase() {
        purchasePresenter.initSubscriptions();
    }

    private void dismissDiscount() {
        if (discountDialog != null) {
            discountDialog.dismiss();
        }
    }

    private void cancelCountdown() {
        // Cancelling the Timer stops every task scheduled on it, including one restarted by
        // CountdownTask.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Called from onDestroy: stops both rx subscriptions, closes the discount dialog and stops the
     * countdown.
     */
    private void releaseSubscriptions() {
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
        }
        if (focusSubscription != null) {
            focusSubscription.unsubscribe();
        }
        dismissDiscount();
        cancelCountdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arg1 = getArguments().getString("param1");
            arg2 = getArguments().getString("param2");
        }
        initEventInfo();

        contributionPresenter = new ContributionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(com.obvolio.radar.tv.R.layout.fragment_push_stream, container, false);
        rootView = contentView.findViewById(com.obvolio.radar.tv.R.id.push_stream_fragment_root_view);

        viewCreated = true;

        return contentView;
    }

    /**
     * Before onCreateView the listener is kept in pendingTouchListener and attached by
     * bindListeners; afterwards it is set on rootView directly.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        if (rootView == null) {
            LogUtil.i("touch","rootView == null : " + (rootView == null));
            pendingTouchListener = listener;
        } else {
            rootView.setOnTouchListener(listener);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        faceUnityPresenter = new FaceUnityPresenter(PushStreamFragment.this);
        faceUnityPresenter.initSubscriptions();

        anchorView = getView().findViewById(com.obvolio.radar.tv.R.id.anchoravatarandonlineusers);
        anchorView.setFollowIvVisibility(View.GONE);

        levelPercentView = getView().findViewById(com.obvolio.radar.tv.R.id.push_stream_fragment_anchor_level_percent_view);
        // The id lookup is replaced at once, so the level view used everywhere is the one inside
        // anchorView.
        levelPercentView = anchorView.getAnchorLevelPercentView();

        halloweenEntrance = getView().findViewById(com.obvolio.radar.tv.R.id.halloween_entrance);
        halloweenScore = getView().findViewById(com.obvolio.radar.tv.R.id.halloween_score);

        actEntrance = getView().findViewById(com.obvolio.radar.tv.R.id.act_entrance_2);
        actScore = getView().findViewById(com.obvolio.radar.tv.R.id.act_score_2);
        topicText = getView().findViewById(com.obvolio.radar.tv.R.id.stream_topic_caption);

        // Applies event data that arrived before the views existed; a later fetch result calls it
        // again through refreshEventEntry.
        updateEventEntry(hasEventInfo());

        onlineRecycler = getView().findViewById(com.obvolio.radar.tv.R.id.recyclerView_online);
        viewerAndGiftRoot = anchorView.getViewerAndGiftRoot();
        actionLayout = getView().findViewById(com.obvolio.radar.tv.R.id.push_Stream_action_layout);
        chatLayout = getView().findViewById(com.obvolio.radar.tv.R.id.chat_layout);
        chatItem = getView().findViewById(com.obvolio.radar.tv.R.id.chat);
        switchCameraItem = getView().findViewById(com.obvolio.radar.tv.R.id.switch_camera);
        filterItem = getView().findViewById(com.obvolio.radar.tv.R.id.filter);
        shareItem = getView().findViewById(com.obvolio.radar.tv.R.id.share);
        audioItem = getView().findViewById(com.obvolio.radar.tv.R.id.enable_audio);
        fuMaskItem = getView().findViewById(com.obvolio.radar.tv.R.id.fu_mask);
        stopItem = getView().findViewById(com.obvolio.radar.tv.R.id.stop);
        pearNumberView = getView().findViewById(com.obvolio.radar.tv.R.id.push_stream_frgment_anchorpearnumberview);
        likePeriscope = getView().findViewById(com.obvolio.radar.tv.R.id.light);

        likeCountText = getView().findViewById(com.obvolio.radar.tv.R.id.like_count_text);
        likeCountLayout = getView().findViewById(com.obvolio.radar.tv.R.id.like_count_layout);
        likeCountLabel = getView().findViewById(com.obvolio.radar.tv.R.id.like_count_label);
        if (eventOn) {
        }
        setupLikeCountView();

        joinedMessageText = getView().findViewById(com.obvolio.radar.tv.R.id.tv_user_joined_message);
        chatList = getView().findViewById(com.obvolio.radar.tv.R.id.chatlist);
        messageEdit = getView().findViewById(com.obvolio.radar.tv.R.id.push_stream_messageeditview);

        // Normal chat text is capped at 75 characters; danmaku mode lowers the cap to 40 and
        // switching back restores 75.
        messageEdit.getEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(75)
        });

        // The adapter shares the chatItems list itself, so items added elsewhere appear once the
        // adapter is notified.
        chatAdapter = new ChatListAdapter(getContext(), chatItems);
        chatList.setAdapter(chatAdapter);

        notReadTips = getView().findViewById(com.obvolio.radar.tv.R.id.not_read_message_tips_layout);
        notReadMessage = getView().findViewById(com.obvolio.radar.tv.R.id.not_read_message);

        chatAdapter.setChatListener(this);

        // Each action item takes an open icon, a closed icon and the initial icon. Only the filter
        // and microphone items have distinct open and closed icons for toggle().
        setItemIcons(chatItem, com.obvolio.radar.tv.R.drawable.icon_chat, com.obvolio.radar.tv.R.drawable.icon_chat, com.obvolio.radar.tv.R.drawable.icon_chat);
        setItemIcons(fuMaskItem, com.obvolio.radar.tv.R.drawable.icon_fu_mask, com.obvolio.radar.tv.R.drawable.icon_fu_mask, com.obvolio.radar.tv.R.drawable.icon_fu_mask);
        setItemIcons(switchCameraItem, com.obvolio.radar.tv.R.drawable.icon_camera, com.obvolio.radar.tv.R.drawable.icon_camera, com.obvolio.radar.tv.R.drawable.icon_camera);
        setItemIcons(filterItem, com.obvolio.radar.tv.R.drawable.icon_filter_open, com.obvolio.radar.tv.R.drawable.icon_filter_close, com.obvolio.radar.tv.R.drawable.icon_filter_open);
        setItemIcons(shareItem, com.obvolio.radar.tv.R.drawable.icon_share, com.obvolio.radar.tv.R.drawable.icon_share, com.obvolio.radar.tv.R.drawable.icon_share);
        setItemIcons(audioItem, com.obvolio.radar.tv.R.drawable.icon_mic_on, com.obvolio.radar.tv.R.drawable.icon_mic_off, com.obvolio.radar.tv.R.drawable.icon_mic_on);
        setItemIcons(stopItem, com.obvolio.radar.tv.R.drawable.icon_close_stream_room, com.obvolio.radar.tv.R.drawable.icon_close_stream_room, com.obvolio.radar.tv.R.drawable.icon_close_stream_room);

        initOnlineList();
        setupDanmu();
        setupGiftViews();
        // Without a current user, 0 is passed as the authorized visibility.
        setAuthorizedVisibility(App.currentUser != null ? App.currentUser.getIs_real() : 0);
        bindListeners();

        lidText = getView().findViewById(com.obvolio.radar.tv.R.id.watermark_lid);
        dateText = getView().findViewById(com.obvolio.radar.tv.R.id.watermark_date);

        setupWatermark();

        if (getActivity() != null) {
            // The preference key is suffixed with the uid, so the star-bucks guide is tracked per
            // account; with no user the bare key is used.
            starBucksGuideShown = PrefsUtil.getBoolean(getActivity(), "user_guide_first_star_bucks" + (App.currentUser != null ? App.currentUser.getUid() : ""));
        }
    }

    /**
     * The like offset needs measured widths, so it is computed now if the layout has run, or after
     * the first global layout. The listener removes itself so it fires once.
     */
    private void setupLikeCountView() {
        if (ViewCompat.isLaidOut(likeCountLayout)) {
            Log.d("PushStreamFragment", "setupLikeCountView: isLaidOut");
            updateLikeOffset();
        } else {
            Log.d("PushStreamFragment", "setupLikeCountView: viewTreeObserver");
            likeCountLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16 only the older, deprecated removal method exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        likeCountLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        likeCountLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    updateLikeOffset();
                }
            });
        }
    }

    /**
     * Centres the floating hearts over the like counter. Example: periscope 200 px wide, counter
     * 80 px, and 10 dp equal to 20 px gives 100 - (40 + 20) = 40 px of offset.
     */
    private void updateLikeOffset() {
        if (!isDetached()) {
            if (likePeriscope.getWidth() != 0 && likeCountLayout.getWidth() != 0) {
                int rightMargin = DensityUtil2.dpToPx(getContext(), 10f);
                int offset = likePeriscope.getWidth() / 2 - (likeCountLayout.getWidth() / 2 + rightMargin);
                likePeriscope.setHorizontalOffset(offset);
                Log.d("PushStreamFragment", "setupLikeCountView: rightMargin " + rightMargin);
                Log.d("PushStreamFragment", "setupLikeCountView: offset " + offset);
            } else {
                int rightMargin = DensityUtil2.dpToPx(likeCountText.getContext(), 10f);
                likePeriscope.setHorizontalOffset(rightMargin);
            }
        }
    }

    private ContributionPresenter contributionPresenter;

    /**
     * A null list re-sends the previous ranking to the presenter and stops there. A non-null list
     * also re-ranks members, stores the ranking, publishes it on the current user and the event
     * bus (or requests user info when there is none), and republishes the strip.
     */
    public void setContributions(List<ContributionBean> list_) {
        if (list_ == null) {
            contributionPresenter.setTopThree(contributions);
        }else {
            contributionPresenter.setTopThree(list_);
        }

        if (list_ != null) {
            ArrayList<RoomOnlineMember> locals = new ArrayList<>(topMembers);
            // Iterates a copy because matching members are removed from and re-added to topMembers
            // inside the loop.
            for (RoomOnlineMember lo : locals) {
                if (list_ != null && list_.size() > 0) {
                    for (int i = 0; i < list_.size(); i++) {
                        ContributionBean remote = list_.get(i);
                        // Member uids are strings and ranking uids numeric, so the ranking uid is
                        // concatenated to a string first. Example: a ranking of uid 7 then uid 9
                        // gives member "9" rank 2.
                        if (lo.getUid().equals("" + remote.getUid())) {
                            removeMember(lo);
                            lo.setRank(i + 1);
                            topMembers.add(lo);
                        }
                    }
                }
            }

            // Re-sorted after re-ranking, because re-added members sit at the end of the list.
            Collections.sort(topMembers, new RoomOnlineMemberComparator());
            contributions = list_;
            if (App.currentUser != null) {
                App.currentUser.setContribution(list_);
                EventBus.getInstance().post("event_contribution_update", (Object) null);
            } else {
                ServiceNavigator.startGetUserInfo(getContext());
            }

            if (onlineAdapter != null) {
                onlineAdapter.setContributions(list_);
            }

            // Posts 1001 so displayMembers is rebuilt on the handler's thread.
            uiHandler.sendEmptyMessage(1001);

        }
    }

    @Override
    public void showContribution(ContributionBean contribution, int rank) {
        LogUtil.d("debug_log","PushStreamFragment -->直播排行变化  streamOnlineChanged  uid = "  +  contribution.getUid());
        sendRankMessage(contribution,rank);

        if (topicAnimation == null) {
            topicAnimation = new TopicAnimation(getActivity(), topicText);
        }
        TopicAndOnlineBean topic = new TopicAndOnlineBean();
        topic.setType(2);
        topic.setContent(contribution.getName());
        topic.setRankValue(rank);
        topicAnimation.addTopic(topic);
    }



    /**
     * Sends an empty text message whose remote extension carries the type 22, the rank and the
     * contributor's uid, name, avatar, levels and real-name flag under ImKeys.userTagInfoKey.
     * Nothing is added to the local chat list.
     */
    public void sendRankMessage(ContributionBean contribution,int rank) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(imRoomId, "");
        Map<String, Object> messageInfoMap = new HashMap<>();

        messageInfoMap.put("imMessageType", 22);
        messageInfoMap.put("rankValue",rank);

        Map<Object, Object> userInfoMap = new HashMap<>();

        userInfoMap.put("uid", String.valueOf(contribution.getUid()));
        userInfoMap.put("uname", contribution.getName());
        userInfoMap.put(ImKeys.uiconKey, contribution.getUserimg());

        userInfoMap.put("ulevel",contribution.getConsume_level());
        userInfoMap.put("streamerLevel",contribution.getAnchor_level());
        userInfoMap.put(ImKeys.isRealKey, contribution.getIs_real());

        messageInfoMap.put(ImKeys.userTagInfoKey, userInfoMap);


        message.setRemoteExtension(messageInfoMap);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), imRoomId, 22));

    }


    /**
     * Counts below baseCount are raised to baseCount. When startCount is non-zero, extraCount is
     * also reset to baseCount - startCount. Example: baseCount 100, startCount 0, total 5 shows
     * 100; a total of 130 shows 130.
     */
    public void setLikeCount(int count) {
        if (count < baseCount) {
            if (startCount != 0) {
                extraCount = baseCount - startCount;
            }
            count = baseCount;
        }
        likeCountText.setText(CountFormatter.formatNumber(count));
    }

    /**
     * Sets the floor that setLikeCount applies.
     */
    public void setLikeBase(int count) {
        baseCount = count;
    }

    /**
     * Registers a context receiver for the level-up broadcast at most once, and unregisters it
     * only if it exists. This keeps paired calls from onViewCreated and onDestroyView balanced.
     */
    private void registerLevelUpReceiver(boolean register) {
        if (register) {
            if (levelUpReceiver == null) {
                levelUpReceiver = new LevelUpReceiver();
                IntentFilter filter = new IntentFilter("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
                getContext().registerReceiver(levelUpReceiver, filter);
            }
        } else {
            if (levelUpReceiver != null) {
                getContext().unregisterReceiver(levelUpReceiver);
                levelUpReceiver = null;
            }
        }
    }

    /**
     * Updates the score of the member the adapter finds for uid, then re-sorts displayMembers only
     * when the score actually changed. topMembers is not touched here.
     */
    private void updateMemberScore(String uid, int score) {
        if (onlineAdapter != null) {
            int[] pos = new int[1];
            RoomOnlineMember member = onlineAdapter.findMember(uid, pos);
            if (member != null && member.getScore() != score) {
                member.setScore(score);
                Collections.sort(displayMembers, new RoomOnlineMemberComparator());
                onlineAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the first member in topMembers with a matching uid. It then asks the adapter to
     * remove the visible entry and animates removal at the position the adapter writes into
     * pos[0].
     */
    public void removeOnlineMember(String uid) {

        if (!viewCreated || isDetached()) {
            return;
        }

        if (topMembers != null) {
            int len = topMembers.size();
            for (int i = 0; i < len; i++) {
                RoomOnlineMember member = topMembers.get(i);
                if (TextUtils.equals(member.getUid(), uid)) {
                    topMembers.remove(i);
                    break;
                }
            }
        }

        if (onlineAdapter != null) {
            int[] pos = new int[1];
            RoomOnlineMember member = onlineAdapter.removeMember(uid, pos);
            if (member != null) {
                onlineAdapter.notifyItemRemoved(pos[0]);
            }
        }
    }

    /**
     * Sends an empty type-20 message whose user info holds only the given uid.
     */
    public void sendBlockedMessage(String uid) {

        if (!viewCreated || isDetached()) {
            return;
        }

        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(imRoomId, "");

        UserInfoBean info = new UserInfoBean();
        info.setUid(uid);

        Map<String, Object> messageInfoMap = new HashMap<>();

        messageInfoMap.put("imMessageType", 20);
        messageInfoMap.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(info));
        message.setRemoteExtension(messageInfoMap);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), imRoomId, 20));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obvolio.radar.tv.action_mention_user");

        mentionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                if (action.equals("com.obvolio.radar.tv.action_mention_user")) {
                    final UserInfoBean userInfoBean = (UserInfoBean) intent.getSerializableExtra("user_info");
                    if (userInfoBean != null) {
                        showMessageEdit();
                        // The edit box is filled with an at-sign, the mentioned user's name and a
                        // trailing space, then the keyboard opens so the user can type.
                        messageEdit.setText(String.format("@%s ", userInfoBean.getName()));
                        KeyboardUtil.showKeyboard(messageEdit);
                    }
                }
            }
        };

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mentionReceiver, intentFilter);

        guestPanel = view.findViewById(com.obvolio.radar.tv.R.id.fl_guest);
        guestPanel.setOnClickListener(this);
        view.findViewById(com.obvolio.radar.tv.R.id.btn_link_mic).setOnClickListener(this);
        actionItemPanel = view.findViewById(com.obvolio.radar.tv.R.id.ll_action_item);
        actionItemPanel.setOnClickListener(this);
        linkMicGuestText = view.findViewById(com.obvolio.radar.tv.R.id.link_mic_guest_text);
        linkMicGuestText.setVisibility(View.GONE);

        view.findViewById(com.obvolio.radar.tv.R.id.action_more).setOnClickListener(this);

        registerLevelUpReceiver(true);

        focusObservable = EventBus.getInstance().register("event_fouse_click");
        focusObservable.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                hideLinkMicPanel();
                hideActionPanel();
                hideFuPanel();
            }
        });

        linkMicItem = view.findViewById(com.obvolio.radar.tv.R.id.btn_link_mic);

        countObservable = EventBus.getInstance().register("event_count_update");
        countObservable.subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer > 0) {
                    linkMicItem.setImageResource(com.obvolio.radar.tv.R.drawable.ic_link_mic);
                } else {
                    linkMicItem.setImageResource(com.obvolio.radar.tv.R.drawable.ic_link_mic_normal);
                }
            }
        });

        linkMicItem.setImageResource(com.obvolio.radar.tv.R.drawable.ic_link_mic_normal);


    }

    /**
     * Replaces whatever sits in the guest container with a new GuestListFragment.
     * commitAllowingStateLoss lets this run after state is saved, at the cost of the transaction
     * not being restored.
     */
    public void showGuestList(String imTeamId, String audienceLid) {
        getChildFragmentManager().beginTransaction()
                .replace(com.obvolio.radar.tv.R.id.fl_guest, GuestListFragment.newInstance(imTeamId, audienceLid))
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mentionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mentionReceiver);
            mentionReceiver = null;
        }

        if (danmakuHelper != null) {
            danmakuHelper.release();
            danmakuHelper = null;
        }


        EventBus.getInstance().unregister("event_fouse_click", focusObservable);
        EventBus.getInstance().unregister("event_count_update", countObservable);

        registerLevelUpReceiver(false);
    }

    /**
     * Shows the user id and today's date as yyyy.MM.dd. A missing current user throws, and the
     * catch leaves both labels unchanged.
     */
    private void setupWatermark() {
        try {
            lidText.setText("LID:" + App.currentUser.getUid());
            long time = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
            String date = formatter.format(time);
            dateText.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The danmaku view is prepared before the helper takes it over.
     */
    private void setupDanmu() {
        danmuView = getView().findViewById(com.obvolio.radar.tv.R.id.danmaku_container_broadcast);
        danmuView.prepare();

        danmakuHelper = new DanmakuHelper(getActivity());
        danmakuHelper.addView(danmuView);
    }

    @Override
    public void onResume() {
        super.onResume();

        registerFirstUserGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (giftScheduler != null) {
            giftScheduler.shutdownNow();
        }

        if (userInfoController != null) {
            userInfoController.stopLoading();
        }

        if (purchasePresenter != null) {
            purchasePresenter.detach();
        }
    }

    private void setupGiftViews() {
        giftView1 = getView().findViewById(com.obvolio.radar.tv.R.id.continuousgiftsview_1);
        giftView2 = getView().findViewById(com.obvolio.radar.tv.R.id.continuousgiftsview_2);

        giftAnimator1 = new ContinuousGiftAnimator(getContext(), giftView1);
        giftAnimator2 = new ContinuousGiftAnimator(getContext(), giftView2);
        // Polls the gift queues every 300 ms from two tasks.
        startGiftScheduler(300);
    }

    public void setGiftItems(List<GiftItemInfo> items) {
        giftItems = items;
        giftView1.setGiftItemInfoList(items);
        giftView2.setGiftItemInfoList(items);
        // The chat adapter also receives the catalogue, presumably to render gift items.
        addGiftsToChat(items);
    }

    public void addGiftsToChat(List<GiftItemInfo> giftItemInfos) {

        if (chatAdapter != null) {
            chatAdapter.addGifts(giftItemInfos);
        }
    }


    /**
     * The first task runs at 0, 300, 600 ms and the second at 200, 500, 800 ms, so the queues are
     * checked alternately after 200 and 100 ms gaps. Both run on one background thread and hand
     * their work to uiHandler.
     */
    private void startGiftScheduler(int period) {
        GiftQueueTask queueTask1 = new GiftQueueTask();
        GiftQueueTask queueTask2 = new GiftQueueTask();
        new GiftQueueTask();
        giftScheduler = Executors.newSingleThreadScheduledExecutor();
        giftScheduler.scheduleAtFixedRate(queueTask1, 0, period, TimeUnit.MILLISECONDS);
        giftScheduler.scheduleAtFixedRate(queueTask2, 200, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets the open, closed and current icons of an action item in that order.
     */
    private void setItemIcons(PushAndplayerActionItem item, int resOpen, int resClose, int current) {
        item.setResOpen(resOpen);
        item.setResClose(resClose);
        item.setCurrentres(current);

    }

    /**
     * One gift-queue tick. It posts to the main thread so queue polling and view access happen
     * there. Each tick hands at most one normal gift to the host and tries to place the head of
     * comboGifts into a slot.
     */
    class GiftQueueTask implements Runnable {

        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    // After detach the posted work does nothing.
                    if (getActivity() == null) {
                        return;
                    }

                    // Normal gifts wait while the host reports isGiftShowing as false. The cast
                    // requires the host to implement FriendSearchPresenter.
                    if (normalGifts.size() > 0 && ((FriendSearchPresenter) getActivity()).isGiftShowing()) {
                        CustomMessageInfo message = normalGifts.poll();
                        handleGift(message);
                        ((FriendSearchPresenter) getActivity()).onGiftReceived(message);
                    }

                    if (comboGifts.size() > 0) {

                        // Peeks without removing. The gift is polled only when a slot accepts it,
                        // so a gift that fits nowhere stays at the head for the next tick.
                        CustomMessageInfo item = comboGifts.element();

                        boolean view1Busy = false;
                        boolean view2Busy = false;

                        // Alpha is compared exactly, so a view partway through a fade counts as
                        // neither busy nor free.
                        if (giftAnimator1.getView().getAlpha() == 1f) {
                            view1Busy = true;
                        }
                        if (giftAnimator2.getView().getAlpha() == 1f) {
                            view2Busy = true;
                        }


                        // Slot 1 busy: a gift equal to slot 1's tag extends its combo. Otherwise
                        // it extends slot 2 if slot 2 is busy and shows the same gift, or starts
                        // in slot 2 if slot 2 is fully hidden.
                        if (view1Busy) {

                            CustomMessageInfo sendGiftInfo = null;
                            // The view tag holds the gift currently on show, and equals() decides
                            // whether a new gift continues that combo.
                            if (item.equals(giftAnimator1.getView().getTag())) {
                                giftAnimator1.show(item);
                                sendGiftInfo = comboGifts.poll();

                                LogUtil.i("PushStreamFragment", "GetGiftTask 1正在显示 目前礼物 与1显示的相同，则 ++ sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                            } else if (giftAnimator2.getView().getAlpha() == 1f) {

                                if (item.equals(giftAnimator2.getView().getTag())) {

                                    giftAnimator2.show(item);
                                    sendGiftInfo = comboGifts.poll();

                                    LogUtil.i("PushStreamFragment", "GetGiftTask 1正在显示 目前礼物 与1显示的不相同，2正在显示 并且当前礼物与2一样，则2的礼物数++ sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_2.getContinuousGiftsView().getAlpha() = " + giftAnimator2.getView().getAlpha());
                                }

                            } else if (giftAnimator2.getView().getAlpha() == 0f) {
                                // Slot 2 is fully hidden, so the different gift starts there while
                                // slot 1 keeps its own.
                                giftAnimator2.show(item);
                                sendGiftInfo = comboGifts.poll();

                                LogUtil.i("PushStreamFragment", "GetGiftTask 1正在显示 目前礼物 与1显示的不相同，2现在没有显示则2直接显示当前礼物 sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_2.getContinuousGiftsView().getAlpha() = " + giftAnimator2.getView().getAlpha());
                            }


                            if (sendGiftInfo != null) {
                                // Only a gift actually removed from the queue is passed on.
                                handleGift(sendGiftInfo);
                            }

                            giftCount++;
                        } else if (view2Busy) {


                            // Reached only when slot 1 is not busy. A gift equal to slot 2's tag
                            // extends that combo; otherwise it starts in slot 1 if slot 1 is fully
                            // hidden, and waits if slot 1 is mid-fade.
                            CustomMessageInfo sendGiftInfo = null;
                            if (item.equals(giftAnimator2.getView().getTag())) {
                                giftAnimator2.show(item);
                                sendGiftInfo = comboGifts.poll();

                                LogUtil.i("PushStreamFragment", "GetGiftTask 2正在显示 目前礼物 与2显示的相同，则 ++ sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_2.getContinuousGiftsView().getAlpha() = " + giftAnimator2.getView().getAlpha());
                            } else if (view1Busy) {

                                if (item.equals(giftAnimator1.getView().getTag())) {

                                    giftAnimator1.show(item);
                                    sendGiftInfo = comboGifts.poll();

                                    LogUtil.i("PushStreamFragment", "GetGiftTask 2正在显示 1正在显示，并且当前礼物与1一样，则1的礼物数++， sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                                }
                            } else if (giftAnimator1.getView().getAlpha() == 0f) {

                                giftAnimator1.show(item);
                                sendGiftInfo = comboGifts.poll();
                                LogUtil.i("PushStreamFragment", "GetGiftTask 2正在显示 1现在没有显示则直接显示当前礼物， sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                            }

                            if (sendGiftInfo != null) {
                                handleGift(sendGiftInfo);
                            }
                            giftCount++;
                        } else if (!view1Busy) {

                            // Reached when neither slot is at alpha 1. The gift starts in slot 1
                            // only if slot 1 is fully hidden; while either view is mid-fade, it
                            // stays queued.
                            CustomMessageInfo sendGiftInfo = null;
                            if (view2Busy) {
                                if (item.equals(giftAnimator2.getView().getTag())) {
                                    giftAnimator2.show(item);
                                    sendGiftInfo = comboGifts.poll();
                                    LogUtil.i("PushStreamFragment", "GetGiftTask //1没有显示 2正在显示，目前礼物 与2显示的相同，则 ++  sendGiftInfo = " + item.getAvatarUrl() + "giftAnimatorManager_2.getContinuousGiftsView().getAlpha() = " + giftAnimator2.getView().getAlpha());
                                } else {
                                    // With slot 2 showing a different gift, slot 1 takes the new
                                    // one.
                                    giftAnimator1.show(item);
                                    sendGiftInfo = comboGifts.poll();
                                    LogUtil.i("PushStreamFragment", "GetGiftTask //1没有显示 2正在显示，目前礼物 与2显示的不相同，1显示当前礼物 sendGiftInfo = " + item.getAvatarUrl() + "giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                                }
                            } else if (giftAnimator1.getView().getAlpha() == 0f) {
                                giftAnimator1.show(item);
                                sendGiftInfo = comboGifts.poll();
                                LogUtil.i("PushStreamFragment", "GetGiftTask //1没有显示 2未显示，则1显示当前礼物 sendGiftInfo = "  + item.getAvatarUrl()+"giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                            }

                            if(sendGiftInfo != null) {
                                handleGift(sendGiftInfo);
                            }
                        } else if (!view2Busy) {
                            // Same placement rule with the roles of the slots reversed.
                            CustomMessageInfo sendGiftInfo = null;

                            if (view1Busy) {
                                if (item.equals(giftAnimator1.getView().getTag())) {
                                    giftAnimator1.show(item);
                                    sendGiftInfo = comboGifts.poll();
                                    LogUtil.i("PushStreamFragment", "GetGiftTask //2没有显示 1正在显示，目前礼物 与1显示的相同，则 ++ sendGiftInfo = " + item.getAvatarUrl()+  "giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                                } else if (giftAnimator2.getView().getAlpha() == 0f) {
                                    giftAnimator2.show(item);
                                    sendGiftInfo = comboGifts.poll();
                                    LogUtil.i("PushStreamFragment", "GetGiftTask //2没有显示 1正在显示，如果目前礼物 与1显示的不相同，2显示当前礼物 sendGiftInfo = " + item.getAvatarUrl() + "giftAnimatorManager_2.getContinuousGiftsView().getAlpha() = " + giftAnimator2.getView().getAlpha());
                                }
                            } else if (giftAnimator1.getView().getAlpha() == 0f) {
                                giftAnimator1.show(item);
                                sendGiftInfo = comboGifts.poll();
                                LogUtil.i("PushStreamFragment", "GetGiftTask //2没有显示 1未显示，则1显示当前礼物 sendGiftInfo = " + item.getAvatarUrl() +  "giftAnimatorManager_1.getContinuousGiftsView().getAlpha() = " + giftAnimator1.getView().getAlpha());
                            }
                            if(sendGiftInfo != null) {
                                handleGift(sendGiftInfo);
                            }
                        }
                    }

                }
            });
        }

        private void handleGift(CustomMessageInfo customMessageInfo) {
        }
    }

    /**
     * Wires every click to onClick, attaches any pending touch listener, and sets up sending,
     * danmaku toggling, tap-to-dismiss, chat item taps, scroll tracking and gift image taps. Must
     * run after all views are bound.
     */
    private void bindListeners() {

        chatLayout.setOnClickListener(this);
        linkMicItem.setOnClickListener(this);
        fuMaskItem.setOnClickListener(this);
        // Applies a touch listener handed over before rootView existed.
        if (pendingTouchListener != null) {
            rootView.setOnTouchListener(pendingTouchListener);
        }

        switchCameraItem.setOnClickListener(this);
        filterItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        audioItem.setOnClickListener(this);
        stopItem.setOnClickListener(this);
        anchorView.setOnClickListener(this);
        pearNumberView.setOnClickListener(this);
        levelPercentView.setOnClickListener(this);
        joinedMessageText.setOnClickListener(this);

        // In danmaku mode the text is queued and the edit view is passed to the action listener.
        // Otherwise it goes out at once as a type-1 message and is echoed into the chat.
        messageEdit.setOnSendMessageListener(new MessageEditView.SendListener() {
            @Override
            public void onSend(String message) {
                if (danmuOn) {
                    pendingMessages.offer(message);
                    if (actionListener != null) {
                        actionListener.onAction(messageEdit);
                    }
                } else {
                    sendStreamEvent(message, imRoomId, null, 1);
                }
            }
        });

        // Switching modes swaps the length limit between 40 and 75 characters and shows a toast.
        messageEdit.setDanmuCallBack(new MessageEditView.DanmuCallback() {
            @Override
            public void onDanmuOn() {
                ToastUtil.show(getContext(), "打开弹幕");
                danmuOn = true;

                messageEdit.getEditText().setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(40)
                });

            }

            @Override
            public void onDanmuOff() {
                ToastUtil.show(getContext(), "关闭弹幕");
                danmuOn = false;

                messageEdit.getEditText().setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(75)
                });
            }
        });

        // A tap on empty overlay space closes the edit box and both panels.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMessageEdit();
                hideLinkMicPanel();
                hideActionPanel();
            }
        });


        // A tap on a chat row first closes the panels. If the edit box is open it is closed;
        // otherwise a CustomMessageInfo row opens the sender's profile.
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideLinkMicPanel();
                hideActionPanel();
                if (messageEdit.getVisibility() == View.VISIBLE) {
                    hideMessageEdit();
                } else {
                    // The list position indexes chatItems directly, because the adapter is built
                    // over that list.
                    ChatItem item = chatItems.get(position);
                    if (item instanceof CustomMessageInfo) {
                        CustomMessageInfo msg = (CustomMessageInfo) item;
                        ((FriendSearchPresenter) getActivity()).openUserInfo(msg.getSenderAccount());
                    }
                }
            }
        });


        // Tracks drag and fling through scrolling. When scrolling stops at the bottom, message
        // 1000 brings in messages held back while the user scrolled.
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://当屏幕停止滚动时
                        LogUtil.i("PushStreamFragment", "chatList --->onScrollStateChanged 滑动停止时调用");
                        scrolling = false;

                        if (FriendHelper.isScrolledToBottom(view)) {
                            uiHandler.sendEmptyMessage(1000);
                        }


                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动时
                        scrolling = true;
                        LogUtil.i("PushStreamFragment", "chatList --->onScrollStateChanged 正在滚动时调用");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://手指做了抛的动作（手指离开屏幕前，用力滑了一下）
                        scrolling = true;
                        LogUtil.i("PushStreamFragment", "chatList --->onScrollStateChanged 手指快速滑动时,在离开ListView由于惯性滑动");
                        break;
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.i("PushStreamFragment", "chatList --->onScroll 滑动时");
            }
        });

        notReadTips.setOnClickListener(this);
        halloweenEntrance.setOnClickListener(this);
        giftView1.setOnImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only while the gift view is more than half visible, so a fading view
                // does not react.
                if(giftView1.getAlpha() > 0.5f) {
                    actionListener.onAction(giftView1);
                }
            }
        });
        giftView2.setOnImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(giftView2.getAlpha() > 0.5f) {
                    actionListener.onAction(giftView2);
                }
            }
        });

        viewerAndGiftRoot.setOnClickListener(this);
    }

    /**
     * True only while the message edit box is on screen.
     */
    public boolean isEditVisible() {
        return messageEdit != null && messageEdit.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the chat entry and action bar, and hides the edit box. Returns true only if the box
     * was visible, which lets handleBackPressed stop there.
     */
    public boolean hideMessageEdit() {
        boolean hidden = false;
        if (chatLayout != null) {
            chatLayout.setVisibility(View.VISIBLE);
        }

        if (chatLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }

        if (messageEdit != null && messageEdit.getVisibility() == View.VISIBLE) {
            messageEdit.setVisibility(View.GONE);
            hidden = true;
        }

        return hidden;

    }

    /**
     * Fills the anchor info from startInfo (nothing happens while it is null), loads the default
     * round avatar, and builds the horizontal member strip over displayMembers. Taps close the
     * panels, then either close the edit box or open the tapped member's profile.
     */
    public void initOnlineList() {
        updateStreamInfo(startInfo);
        Glide.with(this)
                .load(com.obvolio.radar.tv.R.drawable.anchor_defualt)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleCropTransformation(getActivity()))
                .into(anchorView.getAnchorAvatar());

        onlineRecycler.setHasFixedSize(true);
        onlineLayoutManager = new LinearLayoutManager(getActivity());
        onlineLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineRecycler.setLayoutManager(onlineLayoutManager);
        onlineAdapter = new ContributionAdapter(getActivity(), displayMembers, new ContributionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hideLinkMicPanel();
                hideActionPanel();
                if (messageEdit.getVisibility() == View.VISIBLE) {
                    hideMessageEdit();
                } else {
                    // A position past the current list size is ignored, since displayMembers can
                    // shrink between the bind and the tap.
                    if (position < displayMembers.size()) {
                        ((FriendSearchPresenter) getActivity()).openUserInfo(displayMembers.get(position).getUid());
                    }
                }
            }
        });
        onlineRecycler.setAdapter(onlineAdapter);
    }


    /**
     * Shows the activity score only for show type "2". The label's tag stores the highest score
     * seen so far, so the value never goes down. Example: tag 500 and an incoming 400 keep 500; an
     * incoming 650 shows 650 and replaces the tag.
     */
    private void updateActScore(long score) {
        if (eventAct != null && TextUtils.equals(eventAct.getShowType(), "2") && halloweenScore != null) {
            if (numberFormat == null) {
                numberFormat = NumberFormat.getNumberInstance();
            }

            Object tagScore = halloweenScore.getTag();
            if (tagScore != null && tagScore instanceof Long) {
                long old = (long) tagScore;
                if (score > old) {
                    halloweenScore.setText(numberFormat.format(score));
                    halloweenScore.setTag(score);
                } else {
                    halloweenScore.setText(numberFormat.format(old));
                    halloweenScore.setTag(old);
                }
            } else {
                halloweenScore.setText(numberFormat.format(score));
                halloweenScore.setTag(score);
            }

        }
    }

    public void bindAnchor(String name, String imageUrl, int streamerLevel) {
        anchorView.bindAnchor(name, imageUrl, streamerLevel);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null) {
            chatAdapter.removeChatListener(this);
        }

        releaseSubscriptions();
        if (topicAnimation != null) {
            topicAnimation.cancel();
        }
    }

    /**
     * Runs only when an ActionListener is set. Some ids are handled locally first, then the click
     * is forwarded. switch_camera is the one case that can return early, when
     * TeamNameResolver.canClick() is false, and the listener is then not called.
     */
    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            switch (v.getId()) {
                case com.obvolio.radar.tv.R.id.switch_camera:
                    if (!TeamNameResolver.canClick()) {
                        return;
                    }
                    break;
                case com.obvolio.radar.tv.R.id.share:
                    hideLinkMicPanel();
                    break;
                case com.obvolio.radar.tv.R.id.chat_layout:
                    showMessageEdit();
                    break;
                case com.obvolio.radar.tv.R.id.not_read_message_tips_layout:
                    uiHandler.sendEmptyMessage(1000);
                    break;
                case com.obvolio.radar.tv.R.id.filter:
                    filterItem.toggle();
                    break;
                case com.obvolio.radar.tv.R.id.btn_link_mic:
                    onLinkMicClick();
                    break;
                case com.obvolio.radar.tv.R.id.fu_mask:
                    // The mask panel needs storage permission and asks for it with request code
                    // 100. Once granted, the first click inflates the panel and later clicks slide
                    // it in again.
                    if (!PermissionUtils.hasPermissions(getContext(), storagePermissions)) {
                        PermissionUtils.requestPermissions(PushStreamFragment.this, 100, storagePermissions);
                    } else {
                        if (fuPager == null) {
                            inflateFuPanel();

                        } else {
                            showFuPanel();
                        }
                    }

                    break;
                case com.obvolio.radar.tv.R.id.halloween_entrance:
                    onActivityEntranceClick();
                    break;
                case com.obvolio.radar.tv.R.id.action_more:
                    showActionMore();
                    break;
                case com.obvolio.radar.tv.R.id.enable_audio:
                    audioItem.toggle();
                    hideLinkMicPanel();
                    break;
            }
            // Every click that reaches this point, including the locally handled ones, is
            // forwarded with its view.
            actionListener.onAction(v);
        }
    }

    /**
     * Storage read and write permissions checked before opening the mask panel.
     */
    String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtils.handleResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Makes the panel INVISIBLE so it is laid out, then posts the animation so getHeight() is
     * measured. The panel slides up from its own height to 0 and becomes VISIBLE as the animation
     * starts.
     */
    private void showFuPanel() {
        if (faceUnityPanel != null) {
            faceUnityPanel.setVisibility(View.INVISIBLE);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Animator inAnimator = ObjectAnimator.ofFloat(faceUnityPanel, "translationY", faceUnityPanel.getHeight(), 0);
                    inAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            faceUnityPanel.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            faceUnityPanel.requestLayout();
                        }
                    });
                    inAnimator.start();

                }
            });

            hideMainTopUi();
        }

    }

    /**
     * Hides the host's top UI and add-guest button while a bottom panel is open; this only has an
     * effect when the host is a LianmaiBaseActivity.
     */
    private void hideMainTopUi() {
        if (getActivity() != null && getActivity() instanceof LianmaiBaseActivity) {
            ((LianmaiBaseActivity) getActivity()).showOrHideLianMainTopUi(View.GONE);
            ((LianmaiBaseActivity) getActivity()).showOrHideAddGuestBtn(View.GONE);
        }
    }

    /**
     * Slides the mask panel down by its height, sets it GONE at the end and restores the host's
     * top UI. Nothing happens if the panel was never inflated or is already gone.
     */
    private void hideFuPanel() {
        if (faceUnityPanel != null && faceUnityPanel.getVisibility() != View.GONE) {
            Animator outAnimator = ObjectAnimator.ofFloat(faceUnityPanel, "translationY", 0, faceUnityPanel.getHeight());
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    faceUnityPanel.setVisibility(View.GONE);
                }
            });
            outAnimator.start();

            showMainTopUi();
        }
    }

    private void showMainTopUi() {
        if (getActivity() != null && getActivity() instanceof LianmaiBaseActivity) {
            ((LianmaiBaseActivity) getActivity()).showOrHideLianMainTopUi(View.VISIBLE);
            ((LianmaiBaseActivity) getActivity()).showOrHideAddGuestBtn(View.VISIBLE);
        }
    }

    /**
     * Without data containing an item list, this returns before inflating, so fuPager stays null
     * and the next click tries again. Otherwise it builds the pages, inflates the ViewStub once,
     * and attaches the pager and its indicator.
     */
    private void inflateFuPanel() {
        if (faceUnityResponse == null || faceUnityResponse.getData() == null || faceUnityResponse.getData().getInfo() == null) {
            return;
        }
        buildFuPages(faceUnityResponse.getData().getInfo());

        faceUnityPanel = ((ViewStub) getView().findViewById(com.obvolio.radar.tv.R.id.act_test_viewstub_tv_show)).inflate();
        fuPager = faceUnityPanel.findViewById(com.obvolio.radar.tv.R.id.fu_list_pager);
        pageIndicator = faceUnityPanel.findViewById(com.obvolio.radar.tv.R.id.fu_inidcator);
        // The adapter reads fuPages live, so getCount follows the list's size.
        fuPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fuPages.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fuPages == null ? 0 : fuPages.size();
            }
        };

        fuPager.setAdapter(fuPagerAdapter);
        pageIndicator.setViewPager(fuPager);

        // A relayout 500 ms later lets the pager size itself after its pages are attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fuPager.requestLayout();
            }
        }, 500);

        hideMainTopUi();

    }

    /**
     * Copies download progress onto each item when a DownloadInfo exists, and marks an item
     * downloaded when finished equals length. It then appends one page fragment per 10 items to
     * fuPages.
     */
    private void buildFuPages(List<FuItemBean> items) {


        for (FuItemBean g : items) {
            DownloadInfo downloadInfo = c_2.a().a(g.getBundle());
            if (downloadInfo != null) {
                g.setProgress(downloadInfo.getProgress());
                g.setDownloadPerSize(formatDownload(downloadInfo.getFinished(), downloadInfo.getLength()));
                g.setDownload(downloadInfo.getFinished() == downloadInfo.getLength());
            }

        }
        int size = items.size();
        boolean left = false;
        // Examples: 23 items give pageCount 2 and last 3, raised to 3 pages over [0,10), [10,20),
        // [20,23). 20 items give 2 full pages with no remainder. 5 items give one page over [0,5).
        int pageCount = size / 10;
        int last = size % 10;
        if (last != 0) {
            pageCount++;
            left = true;
        }
        for (int i = 0; i < pageCount; i++) {
            int start = i * 10;
            int end = (i + 1) * 10;
            // Only the final page of an uneven split is cut to the remainder; full pages keep end
            // = start + 10.
            if (end >= items.size() && left) {
                end = start + last;
            }
            FuPageFragment fuPageFragment = FuPageFragment.newInstance(items.subList(start, end), i);
            fuPages.add(fuPageFragment);
        }

    }

    private String formatDownload(long finished, long length) {
        return "";
    }

    /**
     * Implemented by the host; receives the clicked view and tells actions apart by its id.
     */
    public interface ActionListener {
        void onAction(View actionView);
    }

    /**
     * A positive guest maximum opens the panel when the host is a LianmaiBaseActivity and shows a
     * restart notice otherwise. A zero or negative maximum shows the level requirement error with
     * the minimum anchor and viewer levels.
     */
    private void onLinkMicClick() {

        ChooseSdkData data = SdkLauncher.getChooseSdk();
        if (data.getMax() > 0) {
            if (getActivity() instanceof LianmaiBaseActivity) {
                showLinkMicPanel();
            } else {
                GuestErrorDialogs.showRestartNotice(getActivity());
            }
        } else {
            GuestErrorDialogs.showStreamerError(getActivity(), data.getMinAnchorLevel(), data.getMinViewLevel());
            SdkLauncher.getChooseSdk();
        }

    }

    /**
     * Same slide-up pattern as showFuPanel, applied to the guest list container, and the host's
     * top UI is hidden.
     */
    private void showLinkMicPanel() {
        guestPanel.setVisibility(View.INVISIBLE);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Animator inAnimator = ObjectAnimator.ofFloat(guestPanel, "translationY", guestPanel.getHeight(), 0);
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        guestPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        guestPanel.requestLayout();
                    }
                });
                inAnimator.start();
            }
        });

        hideMainTopUi();
    }

    /**
     * Slides the guest panel down by its height, sets it GONE at the end and restores the top UI;
     * it does nothing when the panel is already gone.
     */
    private void hideLinkMicPanel() {
        if (guestPanel.getVisibility() != View.GONE) {
            Animator outAnimator = ObjectAnimator.ofFloat(guestPanel, "translationY", 0, guestPanel.getHeight());
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    guestPanel.setVisibility(View.GONE);
                }
            });
            outAnimator.start();

            showMainTopUi();
        }
    }

    /**
     * Slides up the extra action items and hides the main action row as the animation starts.
     */
    private void showActionMore() {
        actionItemPanel.setVisibility(View.INVISIBLE);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Animator inAnimator = ObjectAnimator.ofFloat(actionItemPanel, "translationY", actionItemPanel.getHeight(), 0);
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        rootView.findViewById(com.obvolio.radar.tv.R.id.ll_action).setVisibility(View.INVISIBLE);
                        actionItemPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        actionItemPanel.requestLayout();
                    }
                });
                inAnimator.start();
            }
        });

    }

    /**
     * An open mask panel is closed instead, and the action panel stays. Otherwise the action panel
     * slides down and the main action row comes back when the animation ends.
     */
    private void hideActionPanel() {

        if (faceUnityPanel != null && faceUnityPanel.getVisibility() == View.VISIBLE) {
            hideFuPanel();
            return;
        }

        if (actionItemPanel.getVisibility() != View.GONE) {
            Animator outAnimator = ObjectAnimator.ofFloat(actionItemPanel, "translationY", 0, actionItemPanel.getHeight());
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootView.findViewById(com.obvolio.radar.tv.R.id.ll_action).setVisibility(View.VISIBLE);
                    actionItemPanel.setVisibility(View.GONE);
                }
            });
            outAnimator.start();
        }
    }

    /**
     * Purchase-type activities open the discount dialog. Any other activity with a detail address
     * opens H5Activity with the token appended.
     */
    private void onActivityEntranceClick() {
        if (eventAct == null) {
            return;
        }

        if (isChristmasPay()) {
            showPurchaseDialog();
        } else {
            if (eventAct.getActDetailUrl() != null) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("h5_key", appendToken(eventAct.getActDetailUrl()));
                LogUtil.i("debug_log","PushStreamFragment --> 活动链接 actJumpurl = " + eventAct.getActDetailUrl());
                // Started on the activity with request code 1029, so the result goes to the
                // activity rather than to this fragment.
                getActivity().startActivityForResult(intent, 1029);
            }
        }
    }

    /**
     * Chooses the separator from whether a query already exists. Example: "page" becomes
     * "page?token=..." and "page?x=1" becomes "page?x=1&token=...".
     */
    private String appendToken(String url) {
        if (url.contains("?")) {
            url += "&token=" + PrefsUtil.getString(getContext(), "token");
        } else {
            url += "?token=" + PrefsUtil.getString(getContext(), "token");
        }
        return url;
    }

    /**
     * Shows the edit box and hides the chat entry and action row while typing.
     */
    private void showMessageEdit() {

        if (messageEdit.getVisibility() == View.GONE) {
            messageEdit.setVisibility(View.VISIBLE);
        }
        if (chatLayout != null) {
            chatLayout.setVisibility(View.GONE);
        }

        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Back press closes the topmost layer in order: edit box, guest panel, mask panel, action
     * panel. With nothing open, it asks the host to stop the stream.
     */
    public void handleBackPressed() {
        if (hideMessageEdit()) {
            return;
        }

        if (guestPanel != null && guestPanel.getVisibility() == View.VISIBLE) {
            hideLinkMicPanel();
            return;
        }

        if (faceUnityPanel != null && faceUnityPanel.getVisibility() == View.VISIBLE) {
            hideFuPanel();
            return;
        }

        if (actionItemPanel.getVisibility() == View.VISIBLE) {
            hideActionPanel();
        } else {
            triggerStop();
        }
    }

    /**
     * Forwards a stop action. Without a bound stop item, a plain View carrying the stop id is
     * built so the listener's id-based dispatch still matches.
     */
    private void triggerStop() {
        if (actionListener != null) {
            if (stopItem == null) {

                if (getContext() != null) {
                    View view = new View(getContext());
                    view.setId(com.obvolio.radar.tv.R.id.stop);
                    actionListener.onAction(view);
                }
            } else {
                actionListener.onAction(stopItem);
            }
        }
    }

    /**
     * Keeps the start info for showEventIcon and updates the activity score straight away.
     */
    public void setStartInfo(StartPushStreamInfo info) {
        startInfo = info;
        if (info != null) {
            updateActScore(info.getActive_score());
        }
    }

    private TopicAnimation topicAnimation;

    /**
     * Copies coins, activity score and level progress from the start info into the views, and puts
     * any broadcast messages at the top of the chat. Accessing the streamer level bean assumes it
     * is present.
     */
    public void updateStreamInfo(StartPushStreamInfo info) {
        if (info != null) {
            setBuckValue(info.getBuck());
            updateActScore(info.getActive_score());

            levelPercentView.setmProgress(info.getStreamerLevelBean().getPercent());
            setLevelInfo(info.getStreamerLevelBean().getLvl(), info.getStreamerLevelBean().getPercent());

            ArrayList<SimpleMessageInfo> messages = info.getBroadcastMessageInfos();

            if (messages != null && messages.size() > 0) {
                // Inserted at index 0 so these messages come before any chat already received.
                chatItems.addAll(0, messages);
                refreshChatList();
            }

        }
    }

    public void setBuckValue(long buck) {
        // The long balance is cast to int, so values above Integer.MAX_VALUE wrap.
        levelPercentView.setText(CoinFormatter.format((int) buck));
    }

    private void setLevelInfo(int lvl, float percent) {
        levelPercentView.setLevelIcon(lvl);
        levelPercentView.setmProgress(percent);
    }


    /**
     * topMembers is the working member list changed by messages and rankings. displayMembers is
     * the copy the strip shows, rebuilt by message 1001. chatItems backs the chat adapter.
     */
    private ArrayList<RoomOnlineMember> topMembers = new ArrayList<>();
    private ArrayList<RoomOnlineMember> displayMembers = new ArrayList<>();
    private ArrayList<ChatItem> chatItems = new ArrayList<>();

    /**
     * Returns the live list, not a copy.
     */
    public List<RoomOnlineMember> getMembers() {
        return topMembers;
    }

    /**
     * Parses a response whose data is JSON holding a "list" array of members. Each parsed member
     * gets its rank from contributions (falling back to the current user's ranking), replaces any
     * equal entry, and the list is then re-sorted and republished. A JSON error stops the loop,
     * but members added before it remain.
     */
    public void parseMembers(String data) {
        CodeResponseDataInfo responseDataInfo = CodeResponseDataParser.parseCodeResponseData(data);
        if (responseDataInfo != null && responseDataInfo.isState()) {
            String listInfo = responseDataInfo.getData();
            if (listInfo != null) {
                try {
                    JSONObject listJsonObject = new JSONObject(listInfo);
                    JSONArray topThreeList = listJsonObject.getJSONArray("list");
                    if (topThreeList != null && topThreeList.length() > 0) {
                        for (int i = 0; i < topThreeList.length(); i++) {
                            JSONObject memberJsonObject = topThreeList.getJSONObject(i);
                            RoomOnlineMember member = RoomOnlineMemberParser.parseRoomOnlineMember(memberJsonObject);
                            if (member != null) {

                                // The ranking is taken from the current user only while no ranking
                                // has been stored yet.
                                if (contributions == null && App.currentUser != null) {
                                    contributions = App.currentUser.getContribution();
                                }

                                if (contributions != null && contributions.size() > 0) {
                                    for (int j = 0; j < contributions.size(); j++) {
                                        ContributionBean remote = contributions.get(j);
                                        if (member.getUid().equals("" + remote.getUid())) {
                                            member.setRank(j + 1);
                                        }
                                    }
                                }

                                // Removing before adding keeps a returning member from appearing
                                // twice.
                                removeMember(member);
                                topMembers.add(member);
                            }
                        }

                        Collections.sort(topMembers, new RoomOnlineMemberComparator());
                        uiHandler.sendEmptyMessage(1001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order matters: the room id must be stored before entering, observing and loading the guest
     * list, since all three use it.
     */
    public void enterRoom(String imRoomId, String message) {
        sessionName = message;

        this.imRoomId = imRoomId;

        enterChatRoom(this.imRoomId);

        initMessageObserver();

        showGuestList(PrefsUtil.getString(getActivity(), "uid"), this.imRoomId);
    }

    /**
     * Each failure with code 408 or 415, and every exception, starts a new attempt right away with
     * the same room id. No attempt count is kept here. Other failure codes and detached fragments
     * stop the retries.
     */
    private void enterChatRoom(final String roomId) {

        try {
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
            enterTime = System.currentTimeMillis();
            enterFuture.setCallback(new EnterChatRoomCallback(enterTime, roomId) {

                @Override
                public void onSuccess(EnterChatRoomResultData o) {
                    handleEnterSuccess(o);
                }

                @Override
                public void handleEnterSuccess(EnterChatRoomResultData data) {
                    super.handleEnterSuccess(data);

                    // After a successful entry, the anchor status is announced to the room with
                    // type 11.
                    PushStreamFragment.this.sendAnchorStatus(11);
                }

                @Override
                public void onFailed(int code) {
                    if (!isDetached()) {
                        super.onFailed(code);
                        if (code == 408 || code == 415) {
                            enterChatRoom(roomId);
                        }
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    super.onException(exception);
                    enterChatRoom(roomId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the fixed anchor text as the current user with the given type.
     */
    public void sendAnchorStatus(int imMessageType) {
        sendStreamEvent("anchor paused", imRoomId, App.currentUser, imMessageType);
    }

    /**
     * Sends text to the room with the given type and the user's info (an empty UserInfoBean when
     * null) in the remote extension. Nothing is added locally.
     */
    public void sendChatMessage(String imMessage, UserInfoBean userInfoBean, int imMessageType, String text) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(imRoomId, text);

        UserInfoBean userInfo = userInfoBean == null ? new UserInfoBean() : userInfoBean;

        Map<String, Object> messageInfoMap = new HashMap<>();
        messageInfoMap.put("imMessageType", imMessageType);
        messageInfoMap.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(userInfo));

        message.setRemoteExtension(messageInfoMap);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), imRoomId, imMessageType));
    }

    /**
     * Sends a message as the current user (or an empty user) and then echoes it into the local
     * chat. The imRoomId parameter shadows the field, and the userInfoBean parameter is not used
     * for the user info.
     */
    public void sendStreamEvent(String imMessage, String imRoomId, UserInfoBean userInfoBean, int imMessageType) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(imRoomId, imMessage);

        UserInfoBean userInfo = App.currentUser;
        if (userInfo == null) {
            userInfo = new UserInfoBean();
        }

        Map<String, Object> messageInfoMap = new HashMap<>();

        messageInfoMap.put("imMessageType", imMessageType);
        // Type 3 also carries the streamer uid and, when onStreamEnded has stored end info, its
        // mapped fields.
        if (3 == imMessageType) {
            messageInfoMap.put("streamerId", userInfo.getUid());
            if (endInfo != null) {
                messageInfoMap.put("endLiveInfo", StreamEndMapper.toStreamEndMap(endInfo));
            }
        }


        messageInfoMap.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(userInfo));

        message.setRemoteExtension(messageInfoMap);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), imRoomId, imMessageType));

        // The echo is parsed from the built message, so its kind comes from the same parser used
        // for incoming messages.
        CustomMessageInfo sentMessage = CustomMessageInfoParser.parse(message);
        sentMessage.setSelected(true);

        // Kinds 5, 3, 11, 10 and 2 are not echoed. Kind 8 also appears as danmaku, and every other
        // kind is added to the chat and refreshed.
        if (sentMessage.getKind() != 5
                && sentMessage.getKind() != 3
                && sentMessage.getKind() != 11
                && sentMessage.getKind() != 10
                && sentMessage.getKind() != 2){
            if (sentMessage.getKind() == 8) {
                showDanmaku(sentMessage);
            }

            chatItems.add(sentMessage);
            refreshChatList();

        }

    }

    Observer<List<ChatRoomMessage>> chatObserver;

    /**
     * Creates the chat room observer once, then registers it together with the attachment
     * observer. Calling enterRoom again leaves the existing observer in place.
     */
    private void initMessageObserver() {
        try {
            if (chatObserver == null) {
                chatObserver = new Observer<List<ChatRoomMessage>>() {
                    @Override
                    public void onEvent(List<ChatRoomMessage> messages) {
                        handleMessages(messages);
                    }

                    public void handleMessages(List<ChatRoomMessage> messages) {
                        LogUtil.i("PushStreamFragment","收到消息了----------->");
                        // Incoming messages are ignored once the fragment is detached.
                        if (isDetached()) {
                            return;
                        }

                        for (ChatRoomMessage message : messages) {
                            LogUtil.i("PushStreamFragment","收到消息了----------->" +" message.getSessionId().equals(roomId) = " + message.getSessionId().equals(imRoomId) + ",message.getSessionId() = "+message.getSessionId() + "roomId," +imRoomId);
                            LogUtil.i("PushStreamFragment","收到消息了 = " + message.getContent());
                            LogUtil.d("im_message_log","PushStreamFragment --> 收到云信消息 ="+message.getContent());
                            // A message from another session ends the whole batch; messages after
                            // it and the final refresh are skipped.
                            if (!message.getSessionId().equals(imRoomId)) {
                                return;
                            }
                            CustomMessageInfo customMessageInfo = CustomMessageInfoParser.parse(message);
                            // Messages without a sender account also end the batch.
                            if(TextUtils.isEmpty(customMessageInfo.getSenderAccount())){
                                LogUtil.i("PushStreamFragment","收到消息了----------->" + " customMessageInfo.getUid() = " + customMessageInfo.getSenderAccount()+message);
                                return;
                            }
                            // Per message kind: continue moves to the next message, and the list
                            // is refreshed after the loop. return ends the batch at once and skips
                            // refreshChatList, so those branches must refresh through their own
                            // calls if needed.
                            switch (customMessageInfo.getKind()) {
                                case 1:
                                    chatItems.add(customMessageInfo);
                                    incrementUnread();
                                    continue;
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    handleCustomMessage(customMessageInfo);
                                    return;
                                case 4: {

                                    // Gifts whose client type is 0, 4, 8 or 16 are dropped and end
                                    // the batch.
                                    int fromClient = message.getFromClientType();
                                    LogUtil.i("PushStreamFragment","LogUtil.e(TAG,收到消息了----------->FromClientType" +  fromClient);

                                    switch (fromClient) {
                                        case 0:
                                        case 4:
                                        case 8:
                                        case 16:
                                            LogUtil.i("PushStreamFragment","收到礼物 -- 非法客户端发送");
                                            return;
                                        default: {
                                            LogUtil.i("PushStreamFragment","收到礼物");
                                            MessageGroup group = GiftMessageParser.parse(message);

                                            // The gift group's fields are routed as they stand:
                                            // getStartTime feeds the coin balance, getEndTime the
                                            // activity score, and getCount and getRatio the level
                                            // icon and progress when the group is available.
                                            setBuckValue(group.getStartTime());
                                            updateActScore(group.getEndTime());
                                            if (group.isAvailable()) {
                                                setLevelInfo(group.getCount(), group.getRatio());
                                            }

                                            List<CustomMessageInfo> items = group.getMessages();
                                            // Queued for the gift slots before being added to the
                                            // chat, so the animation and the chat row come from
                                            // the same objects.
                                            classifyGifts(items);

                                            if (!starBucksGuideShown) {
                                                registerStarBucksGuide();
                                            }

                                            chatItems.addAll(items);

                                            // Refreshes only when the user is at the bottom with
                                            // nothing unread; otherwise the rows wait for the next
                                            // refresh.
                                            if (unreadCount == 0 && FriendHelper.isScrolledToBottom(chatList)) {
                                                uiHandler.sendEmptyMessage(1000);
                                            }
                                            return;
                                        }
                                    }
                                }
                                case 5:
                                    // Each like adds a floating heart and raises the displayed
                                    // count.
                                    onLikeTapped();
                                    continue;
                                case 8:
                                    chatItems.add(customMessageInfo);
                                    showDanmaku(customMessageInfo);
                                    continue;
                                case 9:
                                    chatItems.add(customMessageInfo);
                                    continue;
                                case 12:
                                    chatItems.add(customMessageInfo);
                                    continue;
                                case 14:
                                    chatItems.add(customMessageInfo);
                                    continue;
                                case 17:
                                    return;
                                case 18:
                                    // Uses the message type field as the new score of the sender's
                                    // entry in the strip.
                                    if (customMessageInfo.getSenderAccount() != null && customMessageInfo.getSenderAccount().length() != 0) {
                                        updateMemberScore(customMessageInfo.getSenderAccount(), customMessageInfo.getMessageType());
                                    }
                                    continue;
                                case 19: {
                                    LogUtil.d("debug_log", "PushStreamFragment--> 收到连麦观众离开的消息 ");
                                    // The whole remote extension is passed on the event bus for
                                    // the link-mic screen to handle.
                                    Map<String, Object> pauseMessage = message.getRemoteExtension();
                                    EventBus.getInstance().post("event_pause_lian_mai", pauseMessage);
                                    return;
                                }
                                case 20:
                                    removeOnlineMember(customMessageInfo.getSenderAccount());
                                    continue;
                                default:
                                    continue;
                            }

                        }
                        // Runs once per batch and only when the loop finished without return.
                        refreshChatList();
                    }
                };
                // Registration happens only when the observer was just created, so observers are
                // not stacked.
                observeChatRoom(chatObserver, true);

                observeAttachments(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a new chat message only while the user is scrolled away from the bottom. A negative
     * count is clamped to 0 first, so the badge restarts at 1.
     */
    private void incrementUnread() {
        if (!FriendHelper.isScrolledToBottom(chatList)) {
            if (unreadCount <= 0) {
                unreadCount = 0;
            }
            unreadCount++;

            if (notReadMessage != null) {
                notReadMessage.setText(FriendHelper.formatUnreadChatRoomsMessage(unreadCount));
            }
        }
    }

    /**
     * Sorts each gift into the combo or normal queue by looking up its catalogue type. The gift id
     * comes from parsing the item's user id field. A non-numeric id or a missing catalogue throws,
     * and the catch drops the rest of the batch.
     */
    private void classifyGifts(List<CustomMessageInfo> items) {

        try {

            for (CustomMessageInfo item : items) {
                int giftID = Integer.parseInt(item.getUserId());

                // A gift id with no matching catalogue entry is queued nowhere, while a matching
                // id appearing twice in the catalogue is queued twice.
                for (GiftItemInfo itemInfo : giftItems) {
                    if (giftID == itemInfo.getId()) {

                        if (isComboGiftType(itemInfo.getType())) {
                            comboGifts.offer(item);
                        } else {
                            normalGifts.offer(item);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Types 1, 3, 98 and 99 count as combo gifts; every other type goes to the normal queue.
     */
    private boolean isComboGiftType(int type) {
        boolean result = false;
        switch (type) {
            case 1:
            case 3:
            case 98:
            case 99:
                result = true;
                break;
            default:
        }

        return result;
    }


    /**
     * Passes the current user's real-name flag to the anchor view.
     */
    public void setAuthorizedVisibility(int visibility) {
        anchorView.setAuthorizedViewVisibility(visibility);
    }

    public void clearPendingMessages() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            pendingMessages.clear();
        }
    }

    /**
     * Sends the oldest queued danmaku text as a type-8 message; does nothing when the queue is
     * empty.
     */
    public void sendNextPending() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            String msg = pendingMessages.poll();
            if (msg != null) {
                sendStreamEvent(msg, imRoomId, null, 8);
            }
        }
    }


    /**
     * Builds a type-1 danmaku entry from the message. The avatar comes from the helper's
     * translation of the sender account, the badge is the account itself, and the image is the
     * promotion icon loaded once and cached. Does nothing after onDestroyView has released the
     * helper.
     */
    private void showDanmaku(CustomMessageInfo msg) {
        if (danmakuHelper != null) {
            DanmakuEntity entity = new DanmakuEntity();
            entity.setType(1);
            entity.setNickname(msg.getNickname());
            entity.setAvatarUrl(danmakuHelper.translate(msg.getSenderAccount()));
            entity.setContent(msg.getRemark());
            entity.setBadge(msg.getSenderAccount());
            if (danmakuAvatar == null) {
                danmakuAvatar = DanmakuHelper.loadPromotionIcon(getActivity());
            }
            entity.setImage(danmakuAvatar);
            danmakuHelper.addDanmaku(entity, this);
        }
    }

    /**
     * At the bottom, the adapter is notified and message 1000 scrolls to the newest row. Elsewhere
     * only the unread tips appear (when unreadCount is positive), and the new rows wait for
     * message 1000.
     */
    private void refreshChatList() {

        if (FriendHelper.isScrolledToBottom(chatList)) {
            chatAdapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessage(1000);
        } else {
            if (unreadCount > 0) {
                notReadTips.setVisibility(View.VISIBLE);
            }
        }
    }

    private void observeChatRoom(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, register);
    }


    private Dialog streamerAlertDialog;

    /**
     * Watches ordinary messages, not chat room ones, for streamer alert attachments. The observer
     * is created once and reused for later register and unregister calls.
     */
    private void observeAttachments(boolean register) {
        if (register) {
            if (msgObserver == null) {
                msgObserver = new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        handleAttachments(messages);
                    }

                    public void handleAttachments(List<IMMessage> messages) {
                        for (IMMessage msg : messages) {
                            // Text messages are skipped; only attachments of type
                            // AlertStreamerAttachment lead to a dialog.
                            if (!MessageTypes.isTextMessage(msg)) {
                                MsgAttachment attachment = msg.getAttachment();
                                if(attachment instanceof AlertStreamerAttachment) {
                                    showStreamerAlert((AlertStreamerAttachment) attachment);
                                    LogUtil.d("debug_log","attachment onEvent: "+((AlertStreamerAttachment) attachment).getMessage());
                                }
                            }
                        }
                    }
                };
            }

            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(msgObserver, true);
        } else {
            if (msgObserver != null) {
                NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(msgObserver, false);
            }
        }
    }

    /**
     * The alert can be closed only with its button, because outside taps and back are disabled on
     * the dialog.
     */
    private void showStreamerAlert(AlertStreamerAttachment attachment) {
        streamerAlertDialog = DialogUtil.showConfirmDialog(getContext(), getString(com.obvolio.radar.tv.R.string.streamer_alert_title), attachment.getMessage(), getString(com.obvolio.radar.tv.R.string.streamer_alert_ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        streamerAlertDialog.setCanceledOnTouchOutside(false); // 点击外部不隐藏。
        streamerAlertDialog.setCancelable(false); // 按返回键不隐藏
    }

    /**
     * Adds a heart and raises the session count. setLikeCount then applies the baseCount floor.
     * Example: startCount 0 and the 3rd like show 3 unless baseCount is higher.
     */
    private void onLikeTapped() {
        if (likePeriscope != null) {
            likePeriscope.addLikeView();
            extraCount++;
            setLikeCount(startCount + extraCount);
        }
    }


    /**
     * Turns a membership message into a RoomOnlineMember. The score is read from the message type
     * field and the avatar from the title field. Kinds 2 and 6 add or replace the member with its
     * rank and show the nickname in the joined text; kinds 3 and 7 remove it. The list is then
     * re-sorted and republished.
     */
    private void handleCustomMessage(CustomMessageInfo customMessageInfo) {

        if (customMessageInfo != null) {
            RoomOnlineMember roomOnlineMember = new RoomOnlineMember();
            roomOnlineMember.setUid(customMessageInfo.getSenderAccount());
            roomOnlineMember.setAlias(customMessageInfo.getNickname());
            roomOnlineMember.setScore(customMessageInfo.getMessageType());
            roomOnlineMember.setImgUrl(customMessageInfo.getTitle());

            switch (customMessageInfo.getKind()) {
                case 2:
                case 6:
                    if (contributions == null && App.currentUser != null) {
                        contributions = App.currentUser.getContribution();
                    }
                    if (contributions != null && contributions.size() > 0) {
                        for (int i = 0; i < contributions.size(); i++) {
                            ContributionBean remote = contributions.get(i);
                            if (roomOnlineMember.getUid().equals("" + remote.getUid())) {
                                roomOnlineMember.setRank(i + 1);
                            }

                        }
                    }

                    // contains and remove use the member's equals, so a member rebuilt from a new
                    // message replaces its earlier entry.
                    if (topMembers.contains(roomOnlineMember)) {
                        removeMember(roomOnlineMember);

                    }
                    topMembers.add(roomOnlineMember);
                    TextSpanUtil.animateTextChange(joinedMessageText, customMessageInfo.getNickname());
                    // The tag keeps the account of the last joined user shown.
                    joinedMessageText.setTag(customMessageInfo.getSenderAccount());

                    break;
                case 3:
                case 7:
                    removeMember(roomOnlineMember);
                    break;
                default:
                    break;
            }
            Collections.sort(topMembers, new RoomOnlineMemberComparator());
            uiHandler.sendEmptyMessage(1001);
        }


    }

    /**
     * Removes up to two entries equal to the given member.
     */
    private void removeMember(RoomOnlineMember roomOnlineMember) {
        topMembers.remove(roomOnlineMember);
        if (topMembers.contains(roomOnlineMember)) {
            topMembers.remove(roomOnlineMember);
        }
    }

    /**
     * Sends the leave text as type 3 with end info, or as type 15 when endInfo is null. endInfo is
     * stored first so the type-3 message can include it, and both message observers are
     * unregistered afterwards.
     */
    public void onStreamEnded(EndPushStreamInfo endInfo) {

        int imMessageType = 3;
        if (endInfo != null) {
            this.endInfo = endInfo;
        } else {
            imMessageType = 15;
        }
        sendStreamEvent(getString(com.obvolio.radar.tv.R.string.leave_room), imRoomId, null, imMessageType);

        observeChatRoom(chatObserver, false);
        observeAttachments(false);
    }


    /**
     * After 300 ms, selects the last row and tries again until the list reports being at the
     * bottom, then hides the tips and resets the unread count. An empty adapter skips the scroll
     * but still resets.
     */
    private void scrollToLatest() {
        chatList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter.getCount() > 0) {
                    chatList.setSelection(chatAdapter.getCount() - 1);
                    if (!FriendHelper.isScrolledToBottom(chatList)) {
                        scrollToLatest();
                    }
                }

                notReadTips.setVisibility(View.GONE);
                unreadCount = 0;
            }
        }, 300);
    }

    /**
     * Gives the result to the stored purchase presenter and returns false when none exists.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return purchasePresenter != null ? purchasePresenter.onActivityResult(requestCode, resultCode, data) : false;
    }

    /**
     * Countdown tick on the Timer thread. Type 1 subtracts a minute per tick and hands over to
     * per-second ticks below one day; type 2 subtracts a second per tick.
     */
    private class CountdownTask extends TimerTask {
        private final int type;

        public CountdownTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {

            // cancel() stops later runs, but this tick still finishes and posts its update.
            if (isDetached()) {
                cancel();
            }

            if (type == 1) {
                countdownSeconds -= 60;
                // Example: at 86 420 s, a type-1 tick leaves 86 360, which is under 86 400, so
                // this task is cancelled and startCountdown schedules a per-second task on the
                // same Timer.
                if (countdownSeconds < 24 * 60 * 60) {
                    cancel();
                    startCountdown();
                    return;
                }
            } else if (type == 2) {
                countdownSeconds -= 1;
            }

            // Label updates are posted to the main thread because the Timer runs on its own
            // thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    halloweenScore.setText(formatTime(countdownSeconds));
                }
            });
        }
    }


    /**
     * After each layout, shows the first-user guide over the first strip item once the strip has
     * height and the per-uid flag is unset. It then marks the flag, dismisses the guide 3 s later
     * through message 1002, and removes the listener.
     */
    private void registerFirstUserGuide() {
        if (getActivity() != null) {
            onlineRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onlineRecycler.getWidth();
                    int height = onlineRecycler.getHeight();

                    if (getActivity() != null && isAdded() && !PrefsUtil.getBoolean(getActivity(), "user_guide_first_user" + (App.currentUser != null ? App.currentUser.getUid() : "")) && height > 0) {

                        View target = onlineRecycler.getChildAt(0);
                        showFirstGuide(getString(com.obvolio.radar.tv.R.string.push_user_guide_first_user), target);
                        uiHandler.sendEmptyMessageDelayed(1002, 3000);
                        PrefsUtil.putBoolean(getActivity(), "user_guide_first_user" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                        onlineRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Same pattern for the star-bucks guide on the level view. The guide is dismissed 3 s later
     * through message 1003, and starBucksGuideShown stops later gift batches from registering
     * again.
     */
    private void registerStarBucksGuide() {
        if (levelPercentView != null) {
            levelPercentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getActivity() != null && isAdded() && !PrefsUtil.getBoolean(getActivity(), "user_guide_first_star_bucks" + (App.currentUser != null ? App.currentUser.getUid() : ""))) {
                        showSecondGuide(getString(com.obvolio.radar.tv.R.string.push_user_guide_first_star_bucks), levelPercentView);
                        uiHandler.sendEmptyMessageDelayed(1003, 3000);
                        starBucksGuideShown = true;

                        PrefsUtil.putBoolean(getActivity(), "user_guide_first_star_bucks" + (App.currentUser != null ? App.currentUser.getUid() : ""), true);
                        levelPercentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Builds the guide bubble from the shared guide layout with the title hidden, then anchors it
     * to target inside the tips container. The second guide uses the same layout.
     */
    private void showFirstGuide(String message, View target) {
        View contentView = getActivity().getLayoutInflater().inflate(com.obvolio.radar.tv.R.layout.guide_mainactivity_1, null);
        TextView messageTv = contentView.findViewById(com.obvolio.radar.tv.R.id.description);
        contentView.findViewById(com.obvolio.radar.tv.R.id.title).setVisibility(View.GONE);
        messageTv.setText(message);
        messageTv.setVisibility(View.VISIBLE);

        firstGuide = cn.fenranix.library.guide.TourGuide.from(getActivity());
        firstGuide.setParentId(com.obvolio.radar.tv.R.id.pull_show_tips);
        firstGuide.setToolTip(new ToolTip().setGravity(83).setGravity(2).setCustomView(contentView)
                .setShadow(false));
        firstGuide.setHighlightedView(target);
    }

    private void showSecondGuide(String message, View target) {
        View contentView = getActivity().getLayoutInflater().inflate(com.obvolio.radar.tv.R.layout.guide_mainactivity_1, null);
        TextView messageTv = contentView.findViewById(com.obvolio.radar.tv.R.id.description);
        contentView.findViewById(com.obvolio.radar.tv.R.id.title).setVisibility(View.GONE);
        messageTv.setText(message);
        messageTv.setVisibility(View.VISIBLE);

        secondGuide = cn.fenranix.library.guide.TourGuide.from(getActivity());
        secondGuide.setParentId(com.obvolio.radar.tv.R.id.pull_show_tips);
        secondGuide.setToolTip(new ToolTip().setGravity(83).setGravity(2).setCustomView(contentView)
                .setShadow(false));
        secondGuide.setHighlightedView(target);
    }


    private cn.fenranix.library.guide.TourGuide firstGuide;
    private cn.fenranix.library.guide.TourGuide secondGuide;

    private void dismissFirstGuide() {
        if (firstGuide != null) {
            firstGuide.dismiss();
        }
    }

    private void dismissSecondGuide() {
        if (secondGuide != null) {
            secondGuide.dismiss();
        }
    }

    /**
     * Handles the level-up broadcast registered by registerLevelUpReceiver. Type 2 updates the
     * current user's strip score with the new level; type 6 and other types change nothing here.
     */
    private class LevelUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("user_level_up", 0);
            int type = intent.getIntExtra("user_level_type", -1);

            // The notice may be missing; handleLevelUpType2 checks it for null before use.
            UpgradeNotice upgradeNotice = (UpgradeNotice) intent.getParcelableExtra("user_level_bean");

            if (type == 2) {
                handleLevelUpType2(upgradeNotice);
            } else if (type == 6) {
                handleLevelUpType6(upgradeNotice);
            }


        }

        private void handleLevelUpType6(UpgradeNotice upgradeNotice) {
        }

        private void handleLevelUpType2(UpgradeNotice upgradeNotice) {
            if (upgradeNotice != null && App.currentUser != null) {
                updateMemberScore(App.currentUser.getUid(), upgradeNotice.getLevel());
            }
        }
    }

}
