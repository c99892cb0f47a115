/*
 * Shows a viewer's guest-list panel for one live room and keeps it in step with the streamer
 * through IM custom notifications. onViewCreated reads the room id, streamer name and avatar URL
 * from the arguments, shows the join state and starts listening. Notifications of types 4, 12, 13,
 * 14 and 16 are parsed and routed by handleNotification, which switches the panel between view
 * states 1 and 4 and reports to the parent fragment through GuestCallback. The button's tag holds
 * the current view state, so onClick knows whether to join or leave. onDestroyView undoes each
 * registration made in observeEvents.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.ui.view.SoundWaveView;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 观众用户的互动栏
 *
 */
public class WatcherGuestFragment extends TokenErrorFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_start_name)
    TextView tvStartName;
    @BindView(R.id.tv_end_name)
    TextView tvEndName;
    @BindView(R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.rl_connect)
    RelativeLayout rlConnect;
    @BindView(R.id.tv_streamer_name)
    TextView tvStreamerName;
    @BindView(R.id.ll_streamer_info)
    RelativeLayout llStreamerInfo;
    @BindView(R.id.iv_avatar2)
    ImageView ivAvatar2;
    @BindView(R.id.iv_avatar3)
    ImageView ivAvatar3;
    @BindView(R.id.iv_avatar1)
    ImageView ivAvatar1;

    @BindView(R.id.wave_view)
    SoundWaveView waveView;


    /**
     * The room id doubles as the receiver account for every guest notification this fragment
     * sends.
     */
    private String roomId;
    private GuestCallback parentCallback;
    private String streamerName;
    private String streamerAvatarUrl;
    private CompositeSubscription subscriptions;
    /**
     * Kept as a field so onDestroyView can pass the same Observable back to EventBus.unregister.
     */
    Observable<Object> subscription;
    /**
     * Remembered so a second "joined" notification does not stack another dialog over one still
     * showing.
     */
    private Dialog guestListDialog;
    private Observer<CustomNotification> customNotificationObserver;


    /**
     * Stores the room id under UserKeys.uidKey and the name and URL under plain keys;
     * onViewCreated reads them back with the same keys, so both sides must change together.
     */
    public static WatcherGuestFragment newInstance(String roomId, String name, String url) {
        Bundle args = new Bundle();
        WatcherGuestFragment fragment = new WatcherGuestFragment();
        args.putString(UserKeys.uidKey, roomId);
        args.putString("name", name);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_comtent, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent fragment must implement GuestCallback, otherwise this cast throws; every
        // later state change is reported through it.
        parentCallback = (GuestCallback) getParentFragment();
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(getContext());
        }

        // Read before showJoinState, because setViewState(1) fills the streamer name and avatar
        // from these fields.
        roomId = getArguments().getString(UserKeys.uidKey);
        streamerName = getArguments().getString("name");
        streamerAvatarUrl = getArguments().getString("url");

        // Created before observeEvents, which adds the event-bus subscription to it.
        subscriptions = new CompositeSubscription();
        showJoinState();
        observeEvents();
    }

    /**
     * Puts the panel in state 1 and tells the parent, so a fresh panel always starts as "not on
     * the guest list".
     */
    private void showJoinState() {
        setViewState(1);
        parentCallback.onStatusChanged(1);
    }

    private void observeEvents() {
        /**
         * 监听服务器信息推送做主播的列表: 加入主播列表or结束连麦
         */

        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                onNotification(customNotification);
            }

            // Parses the content twice: once as a JSONObject only to read "type", then fully into
            // GuestCustomNotificationMessage when the type is one this panel handles. Bad JSON is
            // caught and printed, so the observer keeps running.
            public void onNotification(CustomNotification customNotification) {
                String content = customNotification.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int type = jsonObject.optInt("type");
                    // Any other type, or a missing "type" (optInt gives 0), is ignored.
                    if (type == 4 || type == 12 || type == 13 || type == 14 || type == 16) {
                        GuestCustomNotificationMessage msg = JsonUtil.fromJson(content, GuestCustomNotificationMessage.class);
                        handleNotification(customNotification,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registering with true must be paired with the false call in onDestroyView, or
        // notifications would keep reaching a fragment whose views are gone.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);

        // Another part of the app can post this event to force the panel back to state 1 without a
        // server notification.
        subscription = EventBus.getInstance().register("event_stop_self_guest");
        subscriptions.add(subscription.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                setViewState(1);
                parentCallback.onStatusChanged(1);
            }
        }));
    }

    /**
     * Branches on the message type. Types 12 and 16 change only this panel, while types 4, 13 and
     * 14 also drive the parent's state.
     */
    private void handleNotification(CustomNotification customNotification, GuestCustomNotificationMessage msg) {

        // Replies with state 11 to the account that sent the notification, then resets both the
        // panel and the parent; note the parent gets status 0 here, not 1.
        if(msg.getType() == 4){
            sendAction(11,customNotification.getFromAccount());
            parentCallback.onStateChanged(4);
            setViewState(1);
            parentCallback.onStatusChanged(0);
            parentCallback.onStateReset();
        }else if(msg.getType() == 12){ //已加入连麦
            setViewState(4);
            parentCallback.onStatusChanged(1);

            // Shows the dialog only when none exists or the previous one was dismissed.
            if(guestListDialog == null || !guestListDialog.isShowing()){
                guestListDialog =  DialogUtil.showConfirmDialog(getActivity(),null,"You have joined the Guest List."
                        ,getString(R.string.ok),null);
            }
        }else if(msg.getType() == 13){
            // The view reset happens inside cancelLinkMic, and only after the server call
            // succeeds; the stored uid is posted so other listeners can react to the ending.
            cancelLinkMic();
            parentCallback.onStatusChanged(1);
            String uid = PrefsUtil.getString(App.getAppContext(),"uid");
            EventBus.getInstance().post("event_lian_mai_ending_state",uid);
        }else if(msg.getType() == 14){
            LogUtil.logFile("debug_log","WatcherGuestFragment  --> 倒计时期间 观众收到主播结束连麦的消息");
            // Only the parent is told; the panel's own view state is left as it was.
            parentCallback.onStateChanged(14);
            parentCallback.onStatusChanged(1);
        }else if(msg.getType() == 16){
            // The message decides the state: state 4 if the user is still in the streamer's
            // request list, otherwise state 1.
            if(msg.exsitInStreamerRequestGuestingList)
            setViewState(4);
            else
            setViewState(1);
        }

    }

    /**
     * 退出连麦
     */
    private void cancelLinkMic() {
        // Calls the API for this room and the current user; ResponseCheckTransformer rejects bad
        // responses and SchedulerTransformer sets the threads before the subscriber runs.
        ObvoLioApi.ApiFactory.getInstance().linkMicCancel("linkMicCancel",roomId, App.getCurrentUid(),1)
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ErrorSubscriber(this) {
                    @Override
                    public void onNext(Object response) {
                        GuestResponse resp = (GuestResponse) response;
                        handleResponse(resp);
                    }
                    @Override
                    protected void onFail(Throwable throwable, String error) {

                    }

                    public void handleResponse(GuestResponse response) {
                        // Runs only on a successful response; on failure the panel keeps its
                        // current state.
                        parentCallback.onStateChanged(13);
                        setViewState(1);
                    }
                });
    }

    /**
     * 发送连麦相关的自定义通知
     */

    private void sendAction(int state, String receiver) {
        // Always attaches the payload from ImUtil.buildGuestData, so the receiver gets the same
        // sender data as join and leave requests.
        ImUtil.sendGuestNotification(state, receiver, ImUtil.buildGuestData());
    }

    /**
     * 观众发送加入连麦请求
     */
    private void requestJoin(String receiver) {
        // Without a loaded user the request is not sent; instead a user-info fetch starts, and the
        // user must press Join again.
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(getContext());
        } else {
            ImUtil.sendGuestNotification(2, receiver, ImUtil.buildGuestData());
        }
    }

    /**
     * 1: 未加入嘉宾列表; 4: 已在嘉宾列表中
     */
    public void setViewState(int state) {
        // The button tag records the last state applied, so a repeated call with the same state
        // returns at once without reloading images or restarting the wave animation; e.g.
        // setViewState(4) twice in a row does the work once. States other than 1 and 4 still set
        // the tag but change no views.
        if (btnOk.getTag() == null || (int) btnOk.getTag() != state) {
            if (state == 1) {
                rlConnect.setVisibility(View.GONE);
                llStreamerInfo.setVisibility(View.VISIBLE);
                btnOk.setText("Join");
                tvTitle.setText("Join the Guest List?");
                tvStreamerName.setText(streamerName);
                Glide.with(this).load(streamerAvatarUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatar1);

                waveView.stopAnimation();
            } else if (state == 4) {
                rlConnect.setVisibility(View.VISIBLE);
                llStreamerInfo.setVisibility(View.GONE);
                btnOk.setText("Leave");
                tvTitle.setText("You are already on the Guest List");
                // State 4 reads App.currentUser for the viewer's name and avatar.
                tvStartName.setText(App.currentUser.getName());
                tvEndName.setText(streamerName);
                Glide.with(this).load(App.currentUser.getUserimg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatar2);
                Glide.with(this).load(streamerAvatarUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAvatar3);

                waveView.startAnimation();
            }

            // Must be set after the views change; onClick reads it to pick join or leave.
            btnOk.setTag(state);
        }
    }

    @OnClick(R.id.btn_ok)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The tag is never null here, because onViewCreated sets it through showJoinState
                // before the user can click.
                int state = (int) view.getTag();
                if (state == 1) {
                    parentCallback.onRequestJoin();
                    joinGuestList();
                } else if (state == 4) {
                    leaveGuestList(roomId);
                }
                // Runs after both join and leave, so the parent resets even though joining only
                // sends a request and leaves the view in state 1 until a 12 or 16 notification
                // arrives.
                parentCallback.onStateReset();
                break;
        }
    }

    /**
     * 加入额连麦列表请求
     */
    private void joinGuestList() {
        requestJoin(roomId);
    }

    /**
     * 退出观众连麦列表
     */
    private void leaveGuestList(String streamerId) {
        if (App.currentUser == null) {
            ServiceNavigator.startGetUserInfo(getContext());
        } else {
            // Unlike joining, leaving switches the panel to state 1 at once, without waiting for a
            // reply.
            ImUtil.sendGuestNotification(3, streamerId, ImUtil.buildGuestData());
            setViewState(1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the observer added in observeEvents.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        subscriptions.unsubscribe();
        // When a user is loaded, sends state 9 to the room on every view teardown.
        if (App.currentUser != null)
            ImUtil.sendGuestNotification(9, roomId, ImUtil.buildGuestData());
        EventBus.getInstance().unregister("event_stop_self_guest", subscription);
    }

    /**
     * Implemented by the parent fragment. onStateChanged gets notification or result codes (4, 13,
     * 14), while onStatusChanged gets 0 or 1.
     */
    public interface GuestCallback {
        void onStateChanged(int state);

        void onStateReset();
        void onRequestJoin();

        void onStatusChanged(int state);

    }
}
