/*
 * Shows the host's pending guest requests in a four-column grid and runs the invite flow. Custom
 * IM notifications come in through the observer registered in onViewCreated. handleNotification
 * then adds or removes entries or replies to the sender, and refreshGuestList re-sorts a copy by
 * the current user's contribution ranking and join time before handing it back to the adapter.
 * Tapping a cell selects at most one guest, and the begin button checks that this guest is still
 * in the chat room before passing it to GuestPresenter. Results come back through the GuestView
 * callbacks, count changes and close requests go to the parent through ParentCallback, and
 * onDestroyView releases both observers.
 */
package com.obvolio.radar.tv.guest.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caij.rvadapter.a.b;
import com.caij.rvadapter.b_2;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.guest.GuestCustomNotificationMessage;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.guest.adapter.GuestListItem;
import com.obvolio.radar.tv.guest.presenter.GuestPresenter;
import com.obvolio.radar.tv.guest.view.GuestView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Must be a child of a fragment that implements ParentCallback, because onViewCreated casts
 * getParentFragment() with no check and later code calls it unguarded.
 */
public class GuestListFragment extends TokenErrorFragment implements b_2, GuestView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_invite1)
    TextView tvInvite1;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_guest_count)
    TextView tvGuestCount;
    @BindView(R.id.tv_begin)
    TextView tvBegin;

    private GuestPresenter presenter;

    private ParentCallback parentCallback;
    private String roomId;
    /**
     * Chat room id, used only for the membership lookup in checkGuestInRoom; roomId goes to
     * GuestPresenter instead.
     */
    private String imRoomId;
    b<GuestCustomNotificationMessage.Data> adapter;
    private Observer<CustomNotification> notificationObserver;
    /**
     * Kept so that onDestroyView can unregister this same observable from EventBus.
     */
    rx.Observable<Object> contributionObservable;
    /**
     * Created in onViewCreated, so it is bound to the main looper; onGuestAccepted posts the close
     * request here so that it runs after the current callback returns.
     */
    private Handler handler;

    /**
     * onGuestCountChanged receives the count after and then before each addGuest or removeGuest,
     * for example (3, 2) when a third guest is added.
     */
    public interface ParentCallback {
        void onCloseRequested();
        void onGuestRemoved(String uid);
        void onGuestCountChanged(int currentCount, int previousCount);
    }

    public GuestListFragment() {
    }

    /**
     * The fragment reads both arguments back in onViewCreated, so it must be created here; roomId
     * is stored under UserKeys.uidKey.
     */
    public static GuestListFragment newInstance(String roomId, String imRoomId) {
        Bundle args = new Bundle();
        GuestListFragment fragment = new GuestListFragment();
        args.putString(UserKeys.uidKey, roomId);
        args.putString("pull_stream_IMroomid", imRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_wait_response, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException when the parent does not implement ParentCallback; with no
        // parent the field stays null.
        parentCallback = (ParentCallback) getParentFragment();
        roomId = getArguments().getString(UserKeys.uidKey);
        imRoomId = getArguments().getString("pull_stream_IMroomid");
        handler = new Handler();
        presenter = new GuestPresenter(roomId, this);

        // Starts loading user info early, because the contribution sort and onGuestAccepted both
        // depend on App.currentUser.
        if (App.currentUser == null) ServiceNavigator.startGetUserInfo(getContext());

        // The adapter must exist before the observers are registered, since every notification
        // handler uses it.
        initRecyclerView();
        registerObservers();
    }

    private void initRecyclerView() {
        adapter = new b<>(getActivity());
        adapter.a(new GuestListItem(null));
        // Every kind of change notification recomputes the empty or content panels and the count
        // label, so the add, remove and refresh paths never update them directly.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyState();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                updateEmptyState();
            }
        });
        adapter.a(this);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Sized for two grid rows, each a quarter of the screen width plus 18dp. For example, a
        // 1080 px width with dpToPx giving 54 yields (270 + 54) * 2 = 648 px.
        layoutParams.height = (int) (((ScreenUtils.getScreenWidth(getActivity()) / 4f) + ScreenUtils.dpToPx(getActivity(), 18f)) * 2);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getResources().getColor(R.color.transparent))
                .size(ScreenUtils.dpToPx(getActivity(), 18f))
                .build());
        // Starts with no data, so the observer shows the empty panel and "(0)"; begin stays
        // disabled until a cell is selected.
        adapter.a((List<GuestCustomNotificationMessage.Data>) null);
        adapter.notifyDataSetChanged();
        tvBegin.setEnabled(false);
    }

    private void registerObservers() {
        notificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                handleCustomNotification(message);
            }

            // Reads only the type field first, so a full GuestCustomNotificationMessage is mapped
            // only for the seven listed types; all other types are ignored.
            public void handleCustomNotification(CustomNotification notification) {
                String content = notification.getContent();
                try {
                    JSONObject json = new JSONObject(content);
                    int type = json.optInt("type");
                    // only handle the notification types relevant to the guest list
                    if (type == 2 || type == 3 || type == 11 || type == 9 || type == 14 || type == 15 || type == 16) {
                        GuestCustomNotificationMessage guestNotification = JsonUtil.fromJson(content, GuestCustomNotificationMessage.class);
                        handleNotification(notification, guestNotification);
                    }
                } catch (Exception e) {
                    // Bad JSON or a mapping failure is logged and the notification is dropped, so
                    // no exception reaches the SDK callback.
                    LogUtil.log("debug_log", "GuestListFragment -->  handleCustomNotification failed: " + e);
                }
            }
        };
        // Passing true registers the observer; onDestroyView passes false with the same instance
        // to unregister it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);

        // A contribution update re-sorts the list, because the ranking comes from
        // App.currentUser's contribution list.
        contributionObservable = EventBus.getInstance().register("event_contribution_update");
        contributionObservable.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                refreshGuestList();
            }
        });
    }

    private void reportGuestEvent(int eventID, String uid) {
        ImUtil.sendGuestNotification(eventID, uid, ImUtil.buildGuestData());
    }


    /**
     * Type 2 adds a guest, and types 3, 11 and 9 remove one. Types 14 and 15 forward the guest uid
     * on EventBus, and type 16 answers whether the guest is listed. Replies go to the sender's
     * account.
     */
    private void handleNotification(CustomNotification notification, GuestCustomNotificationMessage guestNotification) {
        if (guestNotification.getType() == 2) {
            // Duplicates are skipped, so a repeated type 2 neither adds the guest again nor resets
            // its join time. The event 12 reply below is sent in both cases.
            if ((adapter.a() == null || !adapter.a().contains(guestNotification.getData()))) {
                guestNotification.getData().setJoinTime(System.currentTimeMillis());
                addGuest(guestNotification.getData());
            }
            reportGuestEvent(12, notification.getFromAccount());
        } else if (guestNotification.getType() == 3) {
            removeGuest(guestNotification.getData());
        } else if (guestNotification.getType() == 11) {
            removeGuest(guestNotification.getData());
        } else if (guestNotification.getType() == 9) {
            removeGuest(guestNotification.getData());
        } else if (guestNotification.getType() == 14) {
            LogUtil.log("debug_log", "GuestListFragment -->  主播收到收到观众结束连麦的消息  取消连麦窗口");
            EventBus.getInstance().post("event_count_down_stop_guest", guestNotification.getData().getUid());
        } else if (guestNotification.getType() == 15) {
            LogUtil.log("debug_log", "GuestListFragment -->  连麦期间 观众主动结束连麦， 主播端收到观众的结束消息");
            String uid = guestNotification.getData().getUid();
            EventBus.getInstance().post("event_lian_mai_ending_state", uid);
        } else if (guestNotification.getType() == 16) {
            // An empty or missing list counts as "not present", so the type 16 reply carries
            // false.
            boolean exist = adapter.a() != null && adapter.a().size() > 0 && adapter.a().contains(guestNotification.getData());
            ImUtil.sendGuestNotificationWithFlag(16, notification.getFromAccount(), exist, ImUtil.buildGuestData());
        }
        // Runs after every handled type, even one that did not change the list.
        refreshGuestList();
    }

    /**
     * Sorts guests that appear in the user's contribution list first, by their position in it, and
     * everyone else after them. Join time is the tie-breaker. The sorted list reaches the adapter
     * in onNext.
     */
    private void refreshGuestList() {
        // An empty list has nothing to rank and no item to update.
        if (adapter.getItemCount() == 0) return;
        // Sort a copy taken here so the adapter's live list is not touched off the main thread.
        final List<GuestCustomNotificationMessage.Data> guests = new ArrayList<>(adapter.a());
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {

                    public List<GuestCustomNotificationMessage.Data> loadSortedGuests() throws Exception {
                        // sort the list by contribution
                        if (guests.size() == 1) {
                            // A single guest triggers no comparison, so its index is looked up
                            // directly: the first contribution entry with a matching uid sets it,
                            // and a miss leaves it as it was.
                            if (App.currentUser != null) {
                                List<ContributionBean> contributions = App.currentUser.getContribution();
                                if (contributions != null && contributions.size() > 0) {
                                    GuestCustomNotificationMessage.Data guest = guests.get(0);
                                    for (int i = 0; i < contributions.size(); i++) {
                                        ContributionBean contributionBean = contributions.get(i);
                                        if (guest.getUid().equals(String.valueOf(contributionBean.getUid()))) {
                                            guest.setContributionIndex(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Example: contribution uids [u7, u3] and guests A (u3, joined at
                            // 200), B (u9, joined at 100) and C (u7, joined at 300) sort to C
                            // (index 0), A (index 1), B (index -1). Elements of the copy are the
                            // same objects the adapter holds, so the indexes set here show on its
                            // items.
                            Collections.sort(guests,
                                    new Comparator<GuestCustomNotificationMessage.Data>() {
                                        @Override
                                        public int compare(GuestCustomNotificationMessage.Data o1, GuestCustomNotificationMessage.Data o2) {
                                            return compareGuests(o1, o2);
                                        }

                                        public int compareGuests(GuestCustomNotificationMessage.Data guestData1, GuestCustomNotificationMessage.Data guestData2) {
                                            // Reset on every comparison, so a guest who left the
                                            // contribution list ranks as -1 even if an earlier
                                            // pass set an index.
                                            guestData1.setContributionIndex(-1);
                                            guestData2.setContributionIndex(-1);
                                            if (App.currentUser != null) {
                                                List<ContributionBean> contributions = App.currentUser.getContribution();
                                                if (contributions != null && contributions.size() > 0) {
                                                    for (int i = 0; i < contributions.size(); i++) {
                                                        ContributionBean contributionBean = contributions.get(i);
                                                        if (guestData1.getUid().equals(String.valueOf(contributionBean.getUid()))) {
                                                            guestData1.setContributionIndex(i);
                                                        }
                                                        if (guestData2.getUid().equals(String.valueOf(contributionBean.getUid()))) {
                                                            guestData2.setContributionIndex(i);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With no user loaded, each comparison requests user
                                                // info again; all indexes stay -1, so the order
                                                // falls back to join time alone.
                                                ServiceNavigator.startGetUserInfo(getContext());
                                            }

                                            // A ranked guest always sorts before an unranked one,
                                            // and two ranked guests sort by ascending index; an
                                            // equal index or two unranked guests fall through to
                                            // join time.
                                            if (guestData1.getContributionIndex() < 0 && guestData2.getContributionIndex() >= 0) {
                                                return 1;
                                            } else if (guestData1.getContributionIndex() >= 0 && guestData2.getContributionIndex() < 0) {
                                                return -1;
                                            } else if (guestData1.getContributionIndex() >= 0 && guestData2.getContributionIndex() >= 0) {
                                                if (guestData1.getContributionIndex() < guestData2.getContributionIndex()) {
                                                    return -1;
                                                } else if (guestData1.getContributionIndex() > guestData2.getContributionIndex()) {
                                                    return 1;
                                                }
                                            }

                                            // Earlier joiners come first. When everything is equal
                                            // the result is 0, and because Collections.sort is
                                            // stable those guests keep their previous relative
                                            // order.
                                            if (guestData1.getJoinTime() != guestData2.getJoinTime()) {
                                                return guestData1.getJoinTime() < guestData2.getJoinTime() ? -1 : guestData1.getJoinTime() > guestData2.getJoinTime() ? 1 : 0;
                                            }

                                            return 0;
                                        }
                                    });
                        }
                        return guests;
                    }

                    @Override
                    public Object getValue() throws Exception {
                        return loadSortedGuests();
                    }
                }).compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<List<GuestCustomNotificationMessage.Data>>() {
                    @Override
                    public void onNext(List<GuestCustomNotificationMessage.Data> dataList) {
                        updateGuestList(dataList);
                    }

                    public void updateGuestList(List<GuestCustomNotificationMessage.Data> dataList) {
                        // notifyDataSetChanged redraws the grid and also fires the empty-state
                        // observer set up in initRecyclerView.
                        adapter.a(dataList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows the empty panel when there are no items and the content panel otherwise; the label
     * reads, for example, "(3)" for three guests.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() <= 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }
        tvGuestCount.setText(String.format("(%s)", adapter.getItemCount()));
    }

    @OnClick({R.id.tv_begin, R.id.tv_invite2, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_begin:
                // send invitation to the guest
                inviteSelectedGuest();
                break;
            case R.id.tv_invite2:
                break;
            case R.id.tv_ok:
                // ParentCallback must have been set in onViewCreated, or this click fails.
                parentCallback.onCloseRequested();
                break;
        }
    }

    @Override
    public void a(View view, int position) {
        boolean hasSelect = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            GuestCustomNotificationMessage.Data data = adapter.a(i);
            if (i == position) {
                data.setSelect(!data.isSelect());
            } else {
                data.setSelect(false);
            }
            hasSelect |= data.isSelect();
        }
        tvBegin.setEnabled(hasSelect);
        adapter.notifyDataSetChanged();
    }

    private void inviteSelectedGuest() {
        GuestCustomNotificationMessage.Data guestInData = null;
        // The click handler allows at most one selection, so the last match found is the only one;
        // with none, nothing happens.
        for (GuestCustomNotificationMessage.Data data : adapter.a()) {
            if (data.isSelect()) {
                guestInData = data;
            }
        }

        if (guestInData != null) {
            checkGuestInRoom(guestInData);
        }
    }

    /**
     * Asks the chat room service whether the selected uid is still in imRoomId. Only then is the
     * guest handed to GuestPresenter, whose result comes back through onGuestAccepted or
     * onAddError.
     */
    private void checkGuestInRoom(final GuestCustomNotificationMessage.Data data) {
        List<String> accountIDs = new ArrayList<>();
        accountIDs.add(data.getUid());
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(imRoomId, accountIDs)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable throwable) {
                        boolean memberStillInRoom = false;
                        if (members != null && members.size() > 0) {
                            for (ChatRoomMember m : members) {
                                // The account must match and have a positive enter time to count
                                // as present.
                                if (m.getAccount().equals(data.getUid()) && m.getEnterTime() > 0) {
                                    memberStillInRoom = true;
                                    presenter.addGuest(data);
                                    break;
                                }
                            }
                        }

                        // Also reached when the lookup returns null or an empty list, whatever the
                        // result code; the guest is then dropped from the grid.
                        if (!memberStillInRoom) {
                            Toast.makeText(App.getAppContext(), "This person is no longer available!", Toast.LENGTH_SHORT).show();
                            removeGuest(data);
                        }
                    }
                });
    }

    @Override
    public void onGuestAccepted(String guestId) {
        if (App.currentUser != null) {
            ImUtil.sendGuestNotification(4, guestId, ImUtil.buildGuestData());
            for (GuestCustomNotificationMessage.Data data : adapter.a()) {
                if (data.getUid().equals(guestId)) {
                    removeGuest(data);
                    tvBegin.setEnabled(false);
                    break;
                }
            }
            parentCallback.onGuestRemoved(guestId);
            // Posted rather than called directly, so the parent closes this panel only after
            // onGuestRemoved and the current callback have finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    parentCallback.onCloseRequested();
                }
            });
        } else {
            ServiceNavigator.startGetUserInfo(getContext());
        }
    }

    private void addGuest(GuestCustomNotificationMessage.Data data) {
        // The count before the change is captured so the parent receives both values, for example
        // (3, 2).
        int previousCount = adapter.getItemCount();
        adapter.a(data);
        adapter.notifyDataSetChanged();
        parentCallback.onGuestCountChanged(adapter.getItemCount(), previousCount);
    }

    private void removeGuest(GuestCustomNotificationMessage.Data data) {
        int previousCount = adapter.getItemCount();
        adapter.b(data);
        adapter.notifyDataSetChanged();
        parentCallback.onGuestCountChanged(adapter.getItemCount(), previousCount);
    }

    @Override
    public void onAddError(GuestResponse response, GuestCustomNotificationMessage.Data data) {
        if (response.getData().getRet() == 1001 || response.getData().getRet() == 1002) {
            showErrorDialog(response);
        } else if (response.getData().getRet() == 1007) {
            showRestartHint();
        } else if (response.getData().getRet() == 1006) {
            removeGuest(data);
        } else if (response.getData().getRet() == 1008) {
            DialogUtil.showConfirmDialog(getActivity(), null,
                    "Your account has been banned from streaming. For questions please contact accounts@company.example.",
                    getString(R.string.ok), null);
        } else if (response.getData().getRet() == 1003) {
            DialogUtil.showConfirmDialog(getActivity(), null, "You have reached the max guests allowed.", getString(R.string.ok), null);
        }
    }

    private void showRestartHint() {
        DialogUtil.showConfirmDialog(getActivity(), null,
                "Streamer needs to restart the stream in order for Guesting to work properly.",
                getString(R.string.ok), null);
    }

    private void showErrorDialog(GuestResponse response) {
        // Builds a custom dialog whose OK button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_guest_error, null);
        ((TextView) contentView.findViewById(R.id.tv_title)).getPaint().setFakeBoldText(true);
        TextView tvContributorLevel = contentView.findViewById(R.id.tv_contributor_level);
        TextView tvStreamerLevel = contentView.findViewById(R.id.tv_streamer_level);

        // Both level values are wrapped by highlightLevel and placed into string resources, then
        // parsed as HTML so the colored numbers render.
        String contributorHint = String.format(getString(R.string.contributor_level_error_hint), highlightLevel(response.getData().getInfo().getConfig().getVlevel()));
        String streamerHint = String.format(getString(R.string.streamer_level_error_hint), highlightLevel(response.getData().getInfo().getConfig().getLevel_min()));

        tvContributorLevel.setText(Html.fromHtml(contributorHint));
        tvStreamerLevel.setText(Html.fromHtml(streamerHint));

        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * For example, level 5 yields <font color="#ee2668">5</font> followed by a trailing space,
     * meant for Html.fromHtml.
     */
    public static String highlightLevel(int level) {
        return "<font color=\"#ee2668\">" + level + "</font> ";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, false);
        EventBus.getInstance().unregister("event_contribution_update", contributionObservable);
    }
}
