/*
 * Drives the viewer overlay from three directions: the hosting screen pushes state in through
 * public setters, the IM chat room pushes messages through an observer registered in joinChatRoom,
 * and taps go out through ActionListener or the screen's ActivityCallback. Every received room
 * message, and every gift this viewer sends, passes through onRoomMessage, which dispatches on the
 * message kind. The setters store fields and call showAnchor, which only draws once the views
 * exist, so they work before or after onViewCreated. joinChatRoom must run before anything can be
 * sent, and leaveChatRoom runs from onExit and onDestroyView.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.norveza.danmuku.model.Danmaku;
import com.norveza.danmuku.view.DanmakuView;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.danmu.DanmakuHelper;
import com.obvolio.radar.tv.danmu.model.DanmakuEntity;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.guest.fragment.WatcherGuestFragment;
import com.obvolio.radar.tv.im.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.im.callback.SendMessageCallback;
import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.im.data.CustomMessageInfo;
import com.obvolio.radar.tv.im.mapper.UserInfoMapper;
import com.obvolio.radar.tv.im.parser.CustomMessageInfoParser;
import com.obvolio.radar.tv.im.parser.EndLiveInfoParser;
import com.obvolio.radar.tv.im.parser.GiftMessageParser;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.RoomOnlineMember;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.parse.RoomOnlineMemberParser;
import com.obvolio.radar.tv.service.stream.model.StreamInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.view.MessageEditView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * The viewer's overlay on a live stream: the anchor's name, avatar and follow button, the viewer
 * and like counts, the room's chat (the IM chat room of the stream), the input to send a comment,
 * the gift button and the link-mic button (it opens the guest panel, WatcherGuestFragment, to join
 * the anchor's guest list). Gifts that arrive in the room (kind 4) go to the screen to be animated;
 * danmaku (kind 8) fly across the lane; the anchor's stream status messages end the stream. The
 * screen hosting it implements its three interfaces.
 */
public class PullStreamFragment extends Fragment implements View.OnClickListener, WatcherGuestFragment.GuestCallback,
        Danmaku.OnClickListener {

    /** Message kinds of the room (imMessageType) this overlay reads. */
    private static final int KIND_CHAT = 1;
    /**
     * The same numbers are written as "imMessageType" into the extension of every message this
     * overlay sends.
     */
    private static final int KIND_GIFT = 4;
    private static final int KIND_STREAM_END = 3;
    private static final int KIND_ANCHOR_PAUSED = 11;
    private static final int KIND_ANCHOR_RESUMED = 10;
    private static final int KIND_DANMAKU = 8;

    /** What the overlay asks of its screen about the stream. */
    public interface ActivityCallback {
        void showCustomMessage(CustomMessageInfo customMessageInfo);

        boolean isAnimationIdle();

        /**
         * Called with 1 right after entry to the chat room is requested.
         */
        void requestStream(int type);

        void showCoverImage(boolean isPause);

        void hideCover();

        /**
         * backButtonPressed is false when the room's end message triggers the call, and streamInfo
         * is what EndLiveInfoParser read from that message.
         */
        void onStreamEnd(boolean backButtonPressed, StreamInfoBean streamInfo);

        void hideFuPage();

        /** A link-mic signal of the room (4 countdown starts, 13 session ends, 14 countdown ends). */
        void onSignalMessage(int signal);
    }

    /** What the viewer does on the overlay that the screen handles. */
    public interface ActionListener {
        void onFollowChanged(boolean state, String uid);

        void showUserProfile(String uid);

        void hideMiniInfo(boolean enabled);

        /** A control of the overlay was tapped (the gift button, a viewer, the share button). */
        default void onAction(View view) {
        }
    }

    /** Gives the overlay the screen's gesture handling (swipe the controls away). */
    public interface GestureListenerProvider {
        GestureDetector.OnGestureListener getGestureListener();
    }

    private ActionListener actionListener;
    private View root;
    private ImageView anchorAvatar;
    private TextView anchorNameView;
    private TextView onlineCountView;
    private TextView likeCountView;
    private TextView followView;
    private ListView chatList;
    private MessageEditView inputLayout;
    private DanmakuHelper danmakuHelper;
    /** Danmaku typed with the switch on, each sent once the screen's coin check (message 518) passes. */
    private final Queue<String> pendingDanmaku = new LinkedList<>();
    /**
     * Follows the input's danmaku switch, and decides in onSend whether typed text waits in
     * pendingDanmaku or goes out at once as chat.
     */
    private boolean danmakuOn;
    private View lowBalanceView;
    private View guestButton;

    /**
     * Backs chatAdapter; lines are only appended, through addChatLine.
     */
    private final List<String> chatLines = new ArrayList<>();
    private ArrayAdapter<String> chatAdapter;
    private final List<RoomOnlineMember> onlineMembers = new ArrayList<>();
    /**
     * Searched by findGift to name sent gifts. setWatchData fills it only while it is still null,
     * whereas setGiftList and refreshGiftList replace it.
     */
    private List<GiftItemInfo> giftList;
    /**
     * Non-null while this overlay is registered for room messages: joinChatRoom registers it once,
     * and leaveChatRoom unregisters it and sets it back to null.
     */
    private Observer<List<ChatRoomMessage>> chatObserver;
    private View.OnTouchListener rootTouchListener;
    private GestureDetector gestureDetector;

    private String anchorName;
    private String anchorAvatarUrl;
    private String anchorUid;
    /**
     * The observer compares each message's session id with this field's current value, so a later
     * joinChatRoom call moves the filter to the new room.
     */
    private String imRoomId;
    private String streamId;
    private String guestUid;
    private boolean following;
    private boolean morePanelShowing;
    private boolean gestureGuideShown;
    /**
     * The shown like count is the sum of this and spotLikeCount; for example a base of 120 plus 5
     * spot likes displays 125.
     */
    private int baseLikeCount;
    private int spotLikeCount;
    private int onlineNum;
    /**
     * Stays GONE until setAuthorizedVisibility receives 1.
     */
    private int authorizedVisibility = View.GONE;
    private WatchDatainfo watchData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here, because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_pull_stream, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that showAnchor and the panel methods can look up views later; before this runs
        // those methods find null and return early.
        root = view;
        anchorAvatar = view.findViewById(R.id.anchor_avatar_icon);
        anchorNameView = view.findViewById(R.id.anchor_name);
        onlineCountView = view.findViewById(R.id.online_count);
        likeCountView = view.findViewById(R.id.like_count);
        followView = view.findViewById(R.id.follow_txt);
        chatList = view.findViewById(R.id.chatlist);
        inputLayout = view.findViewById(R.id.pull_stream_messageeditview);
        inputLayout.setOnSendMessageListener(new MessageEditView.SendListener() {
            @Override
            public void onSend(String message) {
                // a danmaku waits for the screen's coin check (it charges one); a chat line goes at once
                if (danmakuOn) {
                    pendingDanmaku.offer(message);
                    // The screen gets the input view through onAction. Its answer comes back as
                    // hideLowBalance, which sends the oldest waiting danmaku, or as
                    // showLowBalance, which drops all of them.
                    if (actionListener != null) {
                        actionListener.onAction(inputLayout);
                    }
                } else {
                    // Chat lines need no check and are sent with no extra fields.
                    sendRoomMessage(message, KIND_CHAT, null);
                }
            }
        });
        inputLayout.setDanmuCallBack(new MessageEditView.DanmuCallback() {
            @Override
            public void onDanmuOn() {
                danmakuOn = true;
            }

            @Override
            public void onDanmuOff() {
                danmakuOn = false;
            }
        });
        // The helper draws danmaku into the broadcast container and is released in onDestroyView.
        danmakuHelper = new DanmakuHelper(view.getContext());
        danmakuHelper.addView((DanmakuView) view.findViewById(R.id.danmaku_container_broadcast));
        lowBalanceView = view.findViewById(R.id.bonus_hint);
        guestButton = view.findViewById(R.id.btn_link_mic);
        chatAdapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, chatLines);
        chatList.setAdapter(chatAdapter);
        followView.setOnClickListener(this);
        anchorAvatar.setOnClickListener(this);
        view.findViewById(R.id.chat).setOnClickListener(this);
        view.findViewById(R.id.gift).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.viewer_and_gift_root).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        guestButton.setOnClickListener(this);
        // A gesture detector is made only when the hosting activity provides a non-null listener;
        // otherwise touches reach only rootTouchListener.
        if (getActivity() instanceof GestureListenerProvider) {
            GestureDetector.OnGestureListener l = ((GestureListenerProvider) getActivity()).getGestureListener();
            if (l != null) {
                gestureDetector = new GestureDetector(view.getContext(), l);
            }
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                // The detector only watches the event. Whether the touch is consumed is up to
                // rootTouchListener alone, and with none set the touch is not consumed.
                return rootTouchListener != null && rootTouchListener.onTouch(v, event);
            }
        });
        // Draws any anchor data that setters stored before the views existed.
        showAnchor();
    }

    private ActivityCallback callback() {
        // Returns null when the fragment is detached or its host does not implement the interface,
        // so every caller checks for null first.
        return getActivity() instanceof ActivityCallback ? (ActivityCallback) getActivity() : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.follow_txt) {
            // Passes the follow state as it is now, and the label changes only when setFollowState
            // or followStreamer is called. Nothing happens until an anchor uid is known.
            if (actionListener != null && anchorUid != null) {
                actionListener.onFollowChanged(following, anchorUid);
            }
        } else if (id == R.id.anchor_avatar_icon) {
            if (actionListener != null && anchorUid != null) {
                actionListener.showUserProfile(anchorUid);
            }
        } else if (id == R.id.chat) {
            // The input is only shown here; hideChatInput and handleBackPressed hide it again.
            inputLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.gift || id == R.id.share || id == R.id.viewer_and_gift_root) {
            if (actionListener != null) {
                actionListener.onAction(v);
            }
        } else if (id == R.id.back) {
            // the user leaves the room as with Back
            getActivity().onBackPressed();
        } else if (id == R.id.btn_link_mic) {
            // the screen joins the link-mic channel (the player viewer's), then the guest panel shows
            if (actionListener != null) {
                actionListener.onAction(v);
            }
            // Opens the guest panel after the screen has been told of the tap.
            requestLinkMicPermission();
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setAnchorInfo(String name, String avatarUrl, String uid) {
        anchorName = name;
        anchorAvatarUrl = avatarUrl;
        anchorUid = uid;
        showAnchor();
    }

    public void setTopVisibility(int visibility) {
        if (root != null) {
            root.findViewById(R.id.anchoravatarandonlineusers).setVisibility(visibility);
        }
    }

    public void setAnchorUid(String uid) {
        anchorUid = uid;
    }

    /**
     * Redraws every header field from the stored state. The avatar loads only when a URL is set
     * and the fragment is attached, and the authorized badge is set only if the layout contains
     * one.
     */
    private void showAnchor() {
        if (anchorNameView == null) {
            return;
        }
        anchorNameView.setText(anchorName);
        onlineCountView.setText(String.valueOf(onlineNum));
        likeCountView.setText(String.valueOf(baseLikeCount + spotLikeCount));
        followView.setText(following ? R.string.following : R.string.follow);
        if (!TextUtils.isEmpty(anchorAvatarUrl) && getActivity() != null) {
            Glide.with(this).load(anchorAvatarUrl).into(anchorAvatar);
        }
        View authorized = root.findViewById(R.id.authorized_iv_mini);
        if (authorized != null) {
            authorized.setVisibility(authorizedVisibility);
        }
    }

    public void showWatcherGuest(String name, String avatarUrl, int online) {
        anchorName = name;
        anchorAvatarUrl = avatarUrl;
        onlineNum = online;
        showAnchor();
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setAuthorizedVisibility(int isReal) {
        // Any value other than 1, for example 0 or 2, hides the badge.
        authorizedVisibility = isReal == 1 ? View.VISIBLE : View.GONE;
        showAnchor();
    }

    public void setBaseLikeCount(int count) {
        baseLikeCount = count;
        showAnchor();
    }

    public void setSpotLikeCount(int count) {
        spotLikeCount = count;
        showAnchor();
    }

    public int getLikeCount() {
        return baseLikeCount + spotLikeCount;
    }

    public void setGuestUid(int uid) {
        // 0 means no guest and becomes null, which deselects the button; 42 becomes "42" and
        // selects it.
        setGuestUid(uid == 0 ? null : String.valueOf(uid));
    }

    public void setGuestUid(String uid) {
        guestUid = uid;
        if (guestButton != null) {
            // The button stays selected for as long as a guest uid is set.
            guestButton.setSelected(!TextUtils.isEmpty(uid));
        }
    }

    public void setFollowState(boolean following) {
        this.following = following;
        showAnchor();
    }

    public boolean isFollowing() {
        return following;
    }

    /** The viewer now follows the streamer (the follow request succeeded). */
    public void followStreamer() {
        setFollowState(true);
    }

    public void setWatchData(WatchDatainfo data) {
        watchData = data;
        // Only the first gift list from the watch data is kept: a later setWatchData never
        // replaces a list that is already set, but setGiftList does.
        if (data != null && data.getGiftItemList() != null && giftList == null) {
            giftList = data.getGiftItemList();
        }
    }

    public void setRootTouchListener(View.OnTouchListener listener) {
        rootTouchListener = listener;
    }

    public void setGiftList(List<GiftItemInfo> list) {
        giftList = list;
    }

    public void refreshGiftList(List<GiftItemInfo> list) {
        giftList = list;
    }

    /** The gift panel opens over the overlay: the comment input is closed. */
    public void openGiftPanel() {
        hideChatInput();
    }

    /** Closes the gift panel shown over the overlay (the screen's gift fragment). */
    public void hideGiftPanel() {
        // The panel is looked up in the fragment manager that holds this fragment, not in the
        // child manager. It stays added and is only hidden.
        Fragment panel = getFragmentManager() == null ? null : getFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
        if (panel != null && panel.getView() != null) {
            panel.getView().setVisibility(View.GONE);
        }
    }

    /** Shows once how to swipe the controls away. */
    public void showGestureGuide() {
        // The flag belongs to the instance, so the tip shows once per fragment instance, and again
        // after the fragment is created anew.
        if (!gestureGuideShown) {
            gestureGuideShown = true;
            addChatLine(getString(R.string.tips));
        }
    }

    public void showGiftTip() {
        addChatLine(getString(R.string.please_selected_a_gift));
    }

    /** The coin check refused the danmaku (too few coins): it is dropped. */
    public void showLowBalance() {
        // The whole queue is cleared, not just its head, so every danmaku typed before the refusal
        // is lost.
        pendingDanmaku.clear();
        if (lowBalanceView != null) {
            lowBalanceView.setVisibility(View.VISIBLE);
        }
    }

    /** The coin check passed (the danmaku is charged): the next waiting danmaku goes to the room. */
    public void hideLowBalance() {
        if (lowBalanceView != null) {
            lowBalanceView.setVisibility(View.GONE);
        }
        // Sends one danmaku per passed check: with three queued, three hideLowBalance calls are
        // needed to send them all.
        String danmaku = pendingDanmaku.poll();
        if (danmaku != null) {
            sendRoomMessage(danmaku, KIND_DANMAKU, null);
        }
    }

    @Override
    public void onDanmakuClick(Danmaku danmaku) {
        // A danmaku without a uid does nothing when tapped.
        if (actionListener != null && danmaku.uid != null) {
            actionListener.showUserProfile(danmaku.uid);
        }
    }

    private void showDanmaku(CustomMessageInfo info) {
        // The entry takes its nickname by the same target-then-sender rule that chat lines use,
        // its avatar from the sender account through the helper's translate, and the sender
        // account as its badge.
        DanmakuEntity entity = new DanmakuEntity();
        entity.setType(1);
        entity.setNickname(name(info));
        entity.setAvatarUrl(danmakuHelper.translate(info.getSenderAccount()));
        entity.setContent(info.getRemark());
        entity.setBadge(info.getSenderAccount());
        danmakuHelper.addDanmaku(entity, this);
    }

    /** The guest panel (join or leave the anchor's guest list) over the overlay, made on first use. */
    public void showGuestPanel() {
        morePanelShowing = true;
        View panel = root == null ? null : root.findViewById(R.id.fl_guest);
        // Nothing shows until the anchor uid is known, because the guest fragment is built for
        // that anchor.
        if (panel == null || anchorUid == null) {
            return;
        }
        // The guest fragment is added to the child manager only once, and later calls only make
        // the container visible again. The commit runs synchronously and is allowed after the
        // state is saved, so the fragment exists before the container is shown.
        if (getChildFragmentManager().findFragmentById(R.id.fl_guest) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_guest, WatcherGuestFragment.newInstance(anchorUid, anchorName, anchorAvatarUrl))
                    .commitNowAllowingStateLoss();
        }
        panel.setVisibility(View.VISIBLE);
    }

    /** The guest panel's link-mic signals (4 accepted, 13 ended, 14 ended in the countdown) go to the screen. */
    @Override
    public void onStateChanged(int state) {
        ActivityCallback c = callback();
        if (c != null) {
            // Passes the panel's state on unchanged as the signal number.
            c.onSignalMessage(state);
        }
    }

    /** After a join or leave tap, or the anchor's acceptance, the guest panel closes. */
    @Override
    public void onStateReset() {
        hideMorePanel();
    }

    @Override
    public void onRequestJoin() {
    }

    public void requestLinkMicPermission() {
        showGuestPanel();
    }

    public boolean isMorePanelShowing() {
        return morePanelShowing;
    }

    public void hideMorePanel() {
        // Clears the flag even when the container cannot be found.
        morePanelShowing = false;
        View panel = root == null ? null : root.findViewById(R.id.fl_guest);
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public boolean isInputShowing() {
        return inputLayout != null && inputLayout.getVisibility() == View.VISIBLE;
    }

    /** Hides the comment input; false when it was not showing. */
    public boolean hideChatInput() {
        if (!isInputShowing()) {
            return false;
        }
        inputLayout.setVisibility(View.GONE);
        return true;
    }

    /** Closes what is open on the overlay; false when nothing was. */
    public boolean handleBackPressed() {
        // The guest panel closes first, so each Back press closes one layer.
        if (isMorePanelShowing()) {
            hideMorePanel();
            return true;
        }
        return hideChatInput();
    }

    public Fragment getFuPage() {
        // No such page is kept by this overlay: it returns null here, isFuPageShowing returns
        // false, and closeFuPage passes the request on to the screen.
        return null;
    }

    public boolean isFuPageShowing() {
        return false;
    }

    public void closeFuPage() {
        ActivityCallback c = callback();
        if (c != null) {
            c.hideFuPage();
        }
    }

    public boolean onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        // Handles no results and returns false, so the caller deals with them.
        return false;
    }

    /** The guest (link-mic) button's state: 1 idle (no request pending), other values busy. */
    @Override
    public void onStatusChanged(int status) {
        if (guestButton != null) {
            // The button is selected while busy: status 1 deselects it, and 0 or 2 select it.
            guestButton.setSelected(status != 1);
        }
    }

    /** The room's status from the server: 1 live, anything else paused (the cover is shown). */
    public void updateRoomStatus(int status) {
        ActivityCallback c = callback();
        if (c == null) {
            return;
        }
        // The room's pause and resume messages arrive here as 0 and 1.
        if (status == 1) {
            c.hideCover();
        } else {
            c.showCoverImage(true);
        }
    }

    /** The screen leaves the room (it ends or the user goes): the overlay leaves its chat. */
    public void onExit() {
        leaveChatRoom();
    }

    // ---- the room: online viewers -------------------------------------------------------

    /** The room's stream info (getRoomOnline): {"num": n, "list": [member, ...]}. */
    public void handleCodeResponse(CodeResponseDataInfo info) {
        // Nothing changes when the response failed or carried no data; the member list is then
        // kept as it was.
        if (info == null || !info.isState() || TextUtils.isEmpty(info.getData())) {
            return;
        }
        try {
            JSONObject data = new JSONObject(info.getData());
            JSONArray list = data.optJSONArray("list");
            if (list != null) {
                // The list is cleared only when the response contains one, so a response with only
                // "num" updates the count but keeps the old members.
                onlineMembers.clear();
                for (int i = 0; i < list.length(); i++) {
                    RoomOnlineMember member = RoomOnlineMemberParser.parseRoomOnlineMember(list.getJSONObject(i));
                    if (member != null) {
                        onlineMembers.add(member);
                    }
                }
            }
            // Without "num", the count is the number of parsed members; a list of 3 in which one
            // entry fails to parse gives 2.
            onlineNum = data.optInt("num", onlineMembers.size());
            showAnchor();
        } catch (Exception e) {
            // When parsing fails partway, the members may already be cleared and partly refilled.
            e.printStackTrace();
        }
    }

    public List<RoomOnlineMember> getRoomOnlineMembers() {
        // Returns the field itself, which the next handleCodeResponse clears and refills.
        return onlineMembers;
    }

    // ---- the room: chat ------------------------------------------------------------------

    public void joinChatRoom(final String imRoomId, String streamId) {
        // The field is updated before the observer check, so an observer that already exists
        // filters on the new room.
        this.imRoomId = imRoomId;
        this.streamId = streamId;
        // The observer is registered only once until leaveChatRoom clears it; joining again reuses
        // it instead of registering a second one.
        if (chatObserver == null) {
            chatObserver = new Observer<List<ChatRoomMessage>>() {
                @Override
                public void onEvent(List<ChatRoomMessage> messages) {
                    for (ChatRoomMessage message : messages) {
                        // The observer receives messages from every chat room, so messages of
                        // other rooms are skipped here.
                        if (TextUtils.equals(message.getSessionId(), PullStreamFragment.this.imRoomId)) {
                            CustomMessageInfo info = CustomMessageInfoParser.parse(message);
                            if (info.getKind() == KIND_GIFT) {
                                // a gift message carries its gifts as a list, read as the streamer's side reads it
                                for (CustomMessageInfo gift : GiftMessageParser.parse(message).getMessages()) {
                                    // Each gift in a batch becomes its own room message, and gifts
                                    // need no end info.
                                    onRoomMessage(gift, null);
                                }
                            } else {
                                // End info is parsed for every message that is not a gift, but
                                // only the stream-end kind uses it.
                                onRoomMessage(info, EndLiveInfoParser.parse(message));
                            }
                        }
                    }
                }
            };
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatObserver, true);
        }
        // Entering is asynchronous, and the callback is given the start time and the room id.
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(imRoomId))
                .setCallback(new EnterChatRoomCallback(System.currentTimeMillis(), imRoomId));
        ActivityCallback c = callback();
        if (c != null) {
            // Asks the screen for the stream as soon as entry is requested, without waiting for
            // the result.
            c.requestStream(1);
        }
    }

    private void leaveChatRoom() {
        if (chatObserver != null) {
            // Unregisters the same observer instance that was registered, and clearing the field
            // lets a later joinChatRoom register a new one.
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatObserver, false);
            chatObserver = null;
        }
        if (imRoomId != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(imRoomId);
        }
    }

    private void onRoomMessage(CustomMessageInfo info, StreamInfoBean endInfo) {
        // Kinds not listed here, such as 2, are ignored.
        switch (info.getKind()) {
            case KIND_CHAT:
                addChatLine(name(info) + ": " + info.getRemark());
                break;
            case KIND_DANMAKU:
                addChatLine(name(info) + ": " + info.getRemark());
                showDanmaku(info);
                break;
            case KIND_GIFT:
                // Gift lines join the name and the remark with a space instead of ": ".
                addChatLine(name(info) + " " + info.getRemark());
                ActivityCallback c = callback();
                if (c != null) {
                    c.showCustomMessage(info);
                }
                break;
            case KIND_STREAM_END:
                ActivityCallback end = callback();
                if (end != null) {
                    // endInfo is null for gifts; for the stream-end kind it is what
                    // EndLiveInfoParser read.
                    end.onStreamEnd(false, endInfo);
                }
                break;
            case KIND_ANCHOR_PAUSED:
                updateRoomStatus(0);
                break;
            case KIND_ANCHOR_RESUMED:
                updateRoomStatus(1);
                break;
            default:
                break;
        }
    }

    private static String name(CustomMessageInfo info) {
        // The target account is used when present; for gift messages built locally in
        // handleGiftInfos that field holds the sender's user name.
        if (!TextUtils.isEmpty(info.getTargetAccount())) {
            return info.getTargetAccount();
        }
        return info.getSenderAccount();
    }

    private void addChatLine(String line) {
        chatLines.add(line);
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void sendRoomMessage(String text, int kind, Map<String, Object> extra) {
        // Before joinChatRoom nothing is sent or shown, and a danmaku already taken from the queue
        // is lost.
        if (imRoomId == null) {
            return;
        }
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(imRoomId, text);
        // With no current user an empty UserInfoBean is used, so the user tag is still attached.
        UserInfoBean user = App.currentUser == null ? new UserInfoBean() : App.currentUser;
        Map<String, Object> ext = new HashMap<>();
        ext.put("imMessageType", kind);
        ext.put(ImKeys.userTagInfoKey, UserInfoMapper.toUserInfoMap(user));
        if (extra != null) {
            // The extra fields are added last, so a key in extra would replace imMessageType or
            // the user tag.
            ext.putAll(extra);
        }
        message.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new SendMessageCallback(System.currentTimeMillis(), imRoomId, kind));
        if (kind == KIND_CHAT || kind == KIND_DANMAKU) { // the room does not hand the sender's own message back
            addChatLine((TextUtils.isEmpty(user.getName()) ? user.getUid() : user.getName()) + ": " + text);
        }
        if (kind == KIND_DANMAKU) {
            // The danmaku is parsed back from the built message, so it is drawn the same way as
            // one received from others.
            showDanmaku(CustomMessageInfoParser.parse(message));
        }
    }

    public void sendRoomMessageWithType(String text, String roomId, UserInfoBean user, int kind, int value) {
        Map<String, Object> extra = new HashMap<>();
        // Adds value to the extension and sends through sendRoomMessage, to the room that was
        // joined.
        extra.put("value", value);
        sendRoomMessage(text, kind, extra);
    }

    public void sendShareMessage(String text, String roomId, UserInfoBean user, int kind, int value) {
        sendRoomMessageWithType(text, roomId, user, kind, value);
    }

    /**
     * The server's answer to sent gifts: each gift sent ("success", [{"id":..,"num":..}]) goes to
     * the room as a gift message, and is animated here at once.
     */
    public void handleGiftInfos(MysendGiftinfos infos) {
        if (infos == null || TextUtils.isEmpty(infos.getSuccess())) {
            return;
        }
        try {
            // success is a JSON array with one element per gift sent; for example
            // [{"id":7,"num":3}] gives one room message with quantity "3".
            JSONArray sent = new JSONArray(infos.getSuccess());
            for (int i = 0; i < sent.length(); i++) {
                JSONObject gift = sent.getJSONObject(i);
                String giftId = String.valueOf(gift.optInt("id"));
                GiftItemInfo item = findGift(gift.optInt("id"));
                // The name comes from the known gift list when an id matches, otherwise from the
                // element's "name" field, which is an empty string when absent.
                String giftName = item != null ? item.getName() : gift.optString("name");
                Map<String, Object> giftMessage = new HashMap<>();
                giftMessage.put("time", String.valueOf(System.currentTimeMillis()));
                giftMessage.put("lvl", infos.getLvl());
                giftMessage.put("user_id", infos.getUser_id());
                giftMessage.put("user_name", infos.getUser_name());
                giftMessage.put("user_image", infos.getUser_image());
                giftMessage.put("gift_id", giftId);
                giftMessage.put("gift_name", giftName);
                giftMessage.put("combo", "1");
                giftMessage.put("quantity", String.valueOf(gift.optInt("num", 1)));
                giftMessage.put("combo_num", gift.optInt("num", 1));
                // The streamer balance is cut to an int here, but is sent unchanged as
                // streamer_buck alongside it.
                giftMessage.put("buck", (int) infos.getStreamer_buck());
                giftMessage.put("giftText", "sent " + giftName);
                Map<String, Object> extra = new HashMap<>();
                extra.put("streamer_buck", infos.getStreamer_buck());
                // The gift goes under giftMessages as a one-element list, the same list form in
                // which received gift messages are read.
                extra.put("giftMessages", new ArrayList<>(Collections.singletonList(giftMessage)));
                sendRoomMessage(giftName, KIND_GIFT, extra);

                // The sender does not get the room's copy back, so the gift goes to onRoomMessage
                // directly to add its chat line and reach the screen's animation.
                CustomMessageInfo info = new CustomMessageInfo();
                info.setKind(KIND_GIFT);
                info.setSenderAccount(infos.getUser_id());
                info.setTargetAccount(infos.getUser_name());
                info.setUserId(giftId);
                info.setAvatarUrl(giftName);
                info.setExtraValue(String.valueOf(gift.optInt("num", 1)));
                info.setContent("sent " + giftName);
                info.setRemark(giftName);
                onRoomMessage(info, null);
            }
        } catch (Exception e) {
            // A parse error stops the loop, and gifts before the bad element have already been
            // sent and shown.
            e.printStackTrace();
        }
    }

    private GiftItemInfo findGift(int id) {
        if (giftList != null) {
            for (GiftItemInfo g : giftList) {
                if (g.getId() == id) {
                    return g;
                }
            }
        }
        // A linear search that returns null when no gift has the id or no list is set.
        return null;
    }

    @Override
    public void onDestroyView() {
        // Leaves the room before the helper is released, so arriving messages no longer reach
        // showDanmaku.
        leaveChatRoom();
        danmakuHelper.release();
        super.onDestroyView();
    }
}
