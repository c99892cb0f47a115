/*
 * Shows the join requests sent to the user's groups together with group notification messages, in
 * one list with the newest first. onCreate asks the SDK for join-request system messages. Requests
 * are grouped per (applicant, group) pair, and only the first message of each pair becomes a row.
 * It then loads the local group-notification chat history, and each message with a
 * group-notification attachment becomes a row before the list is sorted. A pending request can be
 * accepted, through the app server and then the SDK, or rejected through the SDK. The outcome
 * updates the message status and deletes the pair's stored messages, using messagesBySession and
 * messagesByUuid to find them.
 */
package com.obvolio.radar.tv.ui.activity.im;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caij.rvadapter.BaseViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.caij.rvadapter.adapter.BaseRecyclerAdapter;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.im.parser.GroupNotifactionAttachment;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.ui.activity.BaseNavActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.ui.activity.im.group.HashGroupDetailActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;
import com.obvolio.radar.tv.ui.view.recyclerview.XRecyclerView;
import com.obvolio.radar.tv.util.BubbleTransforms;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.chat.MessageSummary;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * The activity is its own item click, long-click and load-more listener. Load more is switched off
 * in onCreate and onLoadMore does nothing, so the whole list comes from the two queries started in
 * onCreate.
 */
public class GroupNotificationActivity extends BaseNavActivity implements OnItemLongClickListener, OnItemClickListener,
        XRecyclerView.LoadMoreListener {

    @BindView(R.id.recycler_view)
    XRecyclerView recyclerView;

    /**
     * Filter passed to querySystemMessageByType. onCreate adds only ApplyJoinTeam, so only join
     * requests are fetched.
     */
    List<SystemMessageType> messageTypes = new ArrayList<>();

    /**
     * Maps each (applicant, group) pair to every join-request system message received for it, in
     * SDK order. Only the first message of each list has a row, so removing a row must delete
     * every message in its list.
     */
    private Map<SessionKey, List<SystemMessage>> messagesBySession = new HashMap<>();

    private NotificationAdapter adapter;

    /**
     * Every message returned by loadMessages, keyed by uuid, so that removeMessage can find and
     * delete the chat message linked to a system message. It is a synchronized map because
     * removeMessage reads it inside its Rx deletion task while SDK callbacks fill it.
     */
    private Map<String, IMMessage> messagesByUuid = Collections.synchronizedMap(new HashMap<String, IMMessage>());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        showTitle(getString(R.string.group_groupNotice_title));
        adapter = new NotificationAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener((OnItemClickListener) this);
        adapter.setOnItemLongClickListener((OnItemLongClickListener) this);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).colorResId(R.color.conm_div_color).sizeResId(R.dimen.divider_height).build());
        // Both queries fetch up to Integer.MAX_VALUE entries in one call, so there is never a
        // further page to load.
        recyclerView.setLoadMoreEnable(false);

        messageTypes.add(SystemMessageType.ApplyJoinTeam);
        // The two loads run in sequence: history is loaded only after system messages succeed, so
        // that handleHistory can sort rows from both sources together. On failure or exception
        // nothing happens, and the screen stays empty with no history loaded.
        NIMClient.getService(SystemMessageService.class).querySystemMessageByType(messageTypes, 0, Integer.MAX_VALUE)
                .setCallback(new RequestCallback<List<SystemMessage>>() {
                    @Override
                    public void onSuccess(List<SystemMessage> param) {
                        addMessages(param);
                        loadMessages();
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * Keeps only accounts not yet in UserInfoCache and requests them only when at least one is
     * missing. Rows already bound show whatever UserInfoCache returns for unknown users until the
     * refresh arrives.
     */
    private void fetchMissingUsers(List<String> accounts) {
        List<String> missingUser = new ArrayList<>();
        for(String account : accounts) {
            if(!UserInfoCache.getInstance().hasUser(account)) {
                missingUser.add(account);
            }
        }
        if(!missingUser.isEmpty()) {
            requestUserInfo(missingUser);
        }
    }

    private void requestUserInfo(List<String> accounts) {
        UserInfoCache.getInstance().fetchUsers(accounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                onUserInfoResult(code, result, exception);
            }

            public void onUserInfoResult(int code, List<NimUserInfo> result, Throwable exception) {
                // Only a 200 result with at least one user triggers a full redraw, so that bound
                // rows pick up the new names and avatars. Any other result leaves the list as it
                // is.
                if(code == 200 && result != null && !result.isEmpty()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counterpart to onResume. The session marked as being viewed is cleared as soon as the
        // screen stops being visible.
        ImUtil.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the screen is visible, ImUtil is told the local group-notification session is
        // being viewed, as a P2P session.
        ImUtil.setChattingAccount(LocalSessionIds.getGroupNotificationSessionId(), SessionTypeEnum.P2P);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Adds one row per new (applicant, group) pair and files every message under its pair. For
     * example, messages A(u1,g1), B(u1,g1), C(u2,g1) give rows for A and C, map entries [A,B] and
     * [C], and missing users [u1,u2]. A null or empty input still calls fetchMissingUsers, with an
     * empty list, which requests nothing. The input is returned unchanged, and onCreate ignores
     * it.
     */
    private List<SystemMessage> addMessages(List<SystemMessage> messages) {
        List<String> missing = new ArrayList<>(20);
        if(messages != null && messages.size() > 0) {
            for(SystemMessage message : messages) {
                SessionKey key = new SessionKey(message.getFromAccount(), message.getTargetId());
                List<SystemMessage> sessionMessages = messagesBySession.get(key);
                if(sessionMessages == null) {
                    sessionMessages = new ArrayList<>();
                    // A row is added only the first time a pair is seen, so later messages of the
                    // same pair never get rows of their own. Their order is fixed later by the
                    // sort in handleHistory.
                    adapter.addItem(new NotificationItem(message));
                    // Several pairs can share an applicant, so the check keeps each account once
                    // in the fetch request.
                    if(!missing.contains(message.getFromAccount())) {
                        missing.add(message.getFromAccount());
                    }
                    messagesBySession.put(key, sessionMessages);
                }
                sessionMessages.add(message);
            }
        }
        fetchMissingUsers(missing);
        return messages;
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        final NotificationItem item = (NotificationItem) adapter.getItem(position);
        DialogUtil.showListDialog(this, null, new String[]{getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // System-message rows go through removeMessage, so that every message of the pair
                // and its linked chat messages are deleted. History rows delete only their own
                // chat message.
                if(item.systemMessage != null) {
                    removeMessage(item.systemMessage);
                } else {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(item.imMessage);
                }

                adapter.removeItem(item);
                adapter.notifyItemRemoved(position);
            }
        });

        return true;
    }

    /**
     * If the message's pair has stored messages, each one is deleted in an Rx task built by
     * RxRetry. Every result and error of that task is ignored. The pair's map entry and any
     * adapter row are left in place, and callers deal with the row. Without a stored list, only
     * the given message is deleted.
     */
    private void removeMessage(final SystemMessage message) {
        SessionKey key = new SessionKey(message.getFromAccount(), message.getTargetId());
        final List<SystemMessage> sessionMessages = messagesBySession.get(key);
        if(sessionMessages != null && sessionMessages.size() > 0) {
            RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Object>() {
                @Override
                public Object getValue() throws Exception {
                    for(SystemMessage systemMessage : sessionMessages) {
                        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(systemMessage.getMessageId());
                        // Reads a string stored under this message's id in the "sysid_msgid"
                        // preferences. When one is present it is used as a uuid to look up the
                        // linked chat message loaded by loadMessages. If history has not loaded,
                        // no chat message is found and only the system message is deleted.
                        String sysId = PrefsUtil.getString(GroupNotificationActivity.this, "sysid_msgid", String.valueOf(systemMessage.getMessageId()), null);
                        if(!TextUtils.isEmpty(sysId)) {
                            IMMessage imMessage = messagesByUuid.get(sysId);
                            if(imMessage != null) {
                                NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
                            }
                        }
                    }
                    return null;
                }
            }).compose(SchedulerTransformer.create()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
        } else {
            // Covers a message with no pair entry, or an empty list, by deleting just that
            // message.
            NIMClient.getService(SystemMessageService.class).deleteSystemMessage(message.getMessageId());
        }
    }

    /**
     * The anchor is an empty message in the group-notification session with time Long.MAX_VALUE.
     * Querying toward older messages from it, with a limit of Integer.MAX_VALUE, returns the
     * session's whole history from the newest back.
     */
    public void loadMessages() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(LocalSessionIds.getGroupNotificationSessionId(), SessionTypeEnum.P2P, Long.MAX_VALUE);
        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_OLD;
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, direction, Integer.MAX_VALUE, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        handleHistory(param);
                    }

                    public void handleHistory(List<IMMessage> result) {
                        // Every message is indexed by uuid, including those without a
                        // group-notification attachment, so removeMessage can still find linked
                        // ones. Only messages with the attachment become rows.
                        for(IMMessage message : result) {
                            if(message.getAttachment() instanceof GroupNotifactionAttachment) {
                                adapter.addItem(new NotificationItem(message));
                            }
                            messagesByUuid.put(message.getUuid(), message);
                        }
                        if(adapter.getItems() != null) {
                            // Sorts the adapter's item list in place, mixing system-message and
                            // history rows by timestamp. For example, timestamps 100, 300, 200
                            // become 300, 200, 100. A raw Comparator is used because the adapter's
                            // items are untyped.
                            Collections.sort(adapter.getItems(), new Comparator() {
                                @Override
                                public int compare(Object item1, Object item2) {
                                    return compareItems((NotificationItem) item1, (NotificationItem) item2);
                                }

                                public int compareItems(NotificationItem item1, NotificationItem item2) {
                                    // The explicit three-way comparison avoids subtracting longs
                                    // and truncating the result to int, which could flip the sign
                                    // for timestamps far apart. Equal timestamps return 0, and
                                    // Collections.sort is stable, so their order is kept.
                                    return (item1.timestamp > item2.timestamp) ? -1 : ((item1.timestamp < item2.timestamp) ? 1 : 0);
                                }
                            });
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failures are only logged. System-message rows stay in SDK order,
                        // unsorted, and no history rows are added.
                        LogUtil.log("GroupNotificationActivity", "load message on fail " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.log("GroupNotificationActivity", "load message on onException " + exception.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(View v, int p) {
        NotificationItem item = (NotificationItem) adapter.getItem(p);
        if(item.imMessage != null) {
            if(item.imMessage.getAttachment() instanceof GroupNotifactionAttachment) {
                String tid = ((GroupNotifactionAttachment) item.imMessage.getAttachment()).getTid();
                int type = ImUtil.resolveGroupType(tid, SessionTypeEnum.Team.getValue());
                if(type == ImUtil.GROUP_TYPE_HASH) {
                    startActivity(HashGroupDetailActivity.newIntent(this, tid));
                } else if(type == ImUtil.GROUP_TYPE_LOCAL) {
                    startActivity(LocalGroupDetailActivity.newIntent(this, tid));
                }
            }
        }
    }

    /**
     * Uses three view types. Type 1 is a pending join request (status init) with accept and delete
     * buttons. Type 2 is a request in any other status. Type 3 is a history notification row. It
     * is an inner class so its handlers can call removeMessage, startActivity and the activity's
     * strings.
     */
    public class NotificationAdapter extends BaseRecyclerAdapter {
        public NotificationAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            NotificationItem item = (NotificationItem) getItem(position);
            SystemMessage sys = item.systemMessage;
            IMMessage imMessage = item.imMessage;
            // The type follows the message status, so a request set to passed or declined followed
            // by notifyDataSetChanged is rebound from type 1 to type 2, with the processed layout.
            // The imMessage local is not used.
            return sys != null ? (sys.getStatus() == SystemMessageStatus.init ? 1 : 2) : 3;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            if(viewType == 1) {
                holder = BaseViewHolder.create(context, parent, R.layout.item_group_notication);
                holder.setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemMessage message = ((NotificationItem) getItem(holder.getAdapterPosition())).systemMessage;
                        acceptRequest(message);
                    }
                });
                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final SystemMessage message = ((NotificationItem) getItem(holder.getAdapterPosition())).systemMessage;
                        // Rejects the applicant through the SDK with an empty reason. On success
                        // the message is marked declined in memory, the row is redrawn as
                        // processed, and the pair's stored messages are deleted.
                        NIMClient.getService(TeamService.class).rejectApply(message.getTargetId(), message.getFromAccount(), "")
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {
                                        handleRejectSuccess(param);
                                    }

                                    public void handleRejectSuccess(Void result) {
                                        message.setStatus(SystemMessageStatus.declined);
                                        notifyDataSetChanged();
                                        removeMessage(message);
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        // Codes 809 and 509 both save a final status with
                                        // setSystemMessageStatus: passed for 809 and declined for
                                        // 509. Each then redraws, shows a toast and deletes the
                                        // pair's stored messages. Any other code, and any
                                        // exception, leaves the row pending.
                                        if (code == 809) {
                                            SystemMessageStatus status = SystemMessageStatus.passed;
                                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
                                            message.setStatus(status);
                                            notifyDataSetChanged();
                                            ToastUtil.show(NotificationAdapter.this.context, "This application is expired.");
                                            removeMessage(message);
                                        } else if (code == 509) {
                                            SystemMessageStatus status = SystemMessageStatus.declined;
                                            NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
                                            message.setStatus(status);
                                            notifyDataSetChanged();
                                            ToastUtil.show(NotificationAdapter.this.context, "This application is expired.");
                                            removeMessage(message);
                                        }
                                    }

                                    @Override
                                    public void onException(Throwable exception) {

                                    }
                                });
                    }
                });
                // Tapping the avatar or the name of a request opens the applicant's profile. Type
                // 2 rows repeat the same two handlers.
                holder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemMessage message = ((NotificationItem) getItem(holder.getAdapterPosition())).systemMessage;
                        startActivity(ViewProfileActivity.createProfileIntent(view.getContext(), message.getFromAccount()));
                    }
                });
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemMessage message = ((NotificationItem) getItem(holder.getAdapterPosition())).systemMessage;
                        startActivity(ViewProfileActivity.createProfileIntent(view.getContext(), message.getFromAccount()));
                    }
                });
            } else if(viewType == 2) {
                holder = BaseViewHolder.create(context, parent, R.layout.item_group_notication_processed);
                holder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemMessage message = ((NotificationItem) getItem(holder.getAdapterPosition())).systemMessage;
                        startActivity(ViewProfileActivity.createProfileIntent(view.getContext(), message.getFromAccount()));
                    }
                });
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SystemMessage message = ((NotificationItem) getItem(holder.getAdapterPosition())).systemMessage;
                        startActivity(ViewProfileActivity.createProfileIntent(view.getContext(), message.getFromAccount()));
                    }
                });
            } else {
                holder = BaseViewHolder.create(context, parent, R.layout.item_group_notication_self);
            }
            // Row-wide long-click and click listeners forward to the activity's listeners, which
            // onCreate sets through setOnItemClickListener and setOnItemLongClickListener. They
            // are needed by every view type, so they are attached after the branches.
            holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            });
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, p);
                }
            });
            return holder;
        }

        /**
         * Accepting takes two steps. The app server's enterGroup call runs first, and only a
         * response whose state is true goes on to passApply in the SDK. If the server refuses,
         * codes 608 and 612 show their toasts and any other code shows nothing. Errors that reach
         * onFail are dropped here.
         */
        private void acceptRequest(final SystemMessage message) {
            ObvoLioApi.ApiFactory.getInstance().enterGroup("enterGroup", message.getTargetId(), message.getFromAccount())
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber(GroupNotificationActivity.this) {
                        @Override
                        public void onNext(Object groupAboutResponse) {
                            handleResponse((GroupAboutResponse) groupAboutResponse);
                        }

                        @Override
                        protected void onFail(Throwable e, String msg) {
                        }

                        public void handleResponse(GroupAboutResponse response) {
                            if(response != null) {
                                if(response.isState()) {
                                    NIMClient.getService(TeamService.class).passApply(message.getTargetId(), message.getFromAccount())
                                            .setCallback(new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void p) {
                                                    handleSuccess(p);
                                                }

                                                // Mirrors the reject success path with status
                                                // passed: the row becomes a processed one and the
                                                // pair's stored messages are deleted.
                                                public void handleSuccess(Void param) {
                                                    message.setStatus(SystemMessageStatus.passed);
                                                    NotificationAdapter.this.notifyDataSetChanged();
                                                    removeMessage(message);
                                                }

                                                @Override
                                                public void onFailed(int code) {
                                                    LogUtil.log("onFailed", String.valueOf(code));
                                                    // Handles the same two codes as the reject path,
                                                    // with the same statuses, toast and deletion. Other
                                                    // codes are only logged.
                                                    if(code == 809) {
                                                        SystemMessageStatus status = SystemMessageStatus.passed;
                                                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
                                                        message.setStatus(status);
                                                        NotificationAdapter.this.notifyDataSetChanged();
                                                        ToastUtil.show(NotificationAdapter.this.context, "This application is expired.");
                                                        removeMessage(message);
                                                    } else if(code == 509) {
                                                        SystemMessageStatus status = SystemMessageStatus.declined;
                                                        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
                                                        message.setStatus(status);
                                                        NotificationAdapter.this.notifyDataSetChanged();
                                                        ToastUtil.show(NotificationAdapter.this.context, "This application is expired.");
                                                        removeMessage(message);
                                                    }
                                                }

                                                @Override
                                                public void onException(Throwable exception) {

                                                }
                                            });
                                } else {
                                    if (response.data != null && response.data.code == 608) { // 人满
                                        ToastUtil.show(GroupNotificationActivity.this,
                                                GroupNotificationActivity.this.getString(R.string.team_member_max_hint));
                                    } else if (response.data != null && response.data.code == 612) { // 群删除
                                        ToastUtil.show(GroupNotificationActivity.this,
                                                GroupNotificationActivity.this.getString(R.string.group_invitation_deletedToast));
                                    }
                                }
                            }
                        }
                    });
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            int type = getItemViewType(position);
            NotificationItem item = (NotificationItem) getItem(position);
            if(type == 1) {
                SystemMessage message = item.systemMessage;
                ImageView avatarView = (ImageView) holder.getView(R.id.iv_avatar);
                Glide.with(context).load(UserInfoCache.getInstance().getAvatar(message.getFromAccount()))
                        .transform(BubbleTransforms.getInstance(context).getAvatarTransform()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
                holder.setText(R.id.tv_name, UserInfoCache.getInstance().getDisplayName(message.getFromAccount()));
                // Pending rows get the group name from TeamManager.getTeamName. Processed rows
                // below read it from the Team object and add a summary of the status.
                holder.setText(R.id.tv_join_group_info, String.format(context.getString(R.string.group_groupNotice_joinRequest01), TeamManager.getInstance().getTeamName(message.getTargetId())));
            } else if (type == 2) {
                SystemMessage message = item.systemMessage;
                ImageView avatarView = (ImageView) holder.getView(R.id.iv_avatar);
                Glide.with(context).load(UserInfoCache.getInstance().getAvatar(message.getFromAccount()))
                        .transform(BubbleTransforms.getInstance(context).getAvatarTransform())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
                holder.setText(R.id.tv_name, UserInfoCache.getInstance().getDisplayName(message.getFromAccount()));
                holder.setText(R.id.tv_hint, MessageSummary.getSystemMessageSummary(context, message));
                holder.setText(R.id.tv_join_group_info, String.format(context.getString(R.string.group_groupNotice_joinRequest01), TeamManager.getInstance().getTeamById(message.getTargetId()).getName()));
            } else {
                GroupNotifactionAttachment attachment = (GroupNotifactionAttachment) item.imMessage.getAttachment();
                String tid = attachment.getTid();
                // Notification rows show the group's own name and icon, with the attachment text
                // as the body. They rely on TeamManager having a Team for the attachment's group
                // id.
                Team team = TeamManager.getInstance().getTeamById(tid);
                holder.setText(R.id.tv_name, team.getName());
                holder.setText(R.id.tv_join_group_info, attachment.getContent());

                ImageView avatarView = (ImageView) holder.getView(R.id.iv_avatar);
                Glide.with(context).load(team.getIcon()).transform(BubbleTransforms.getInstance(context).getAvatarTransform())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatarView);
            }

        }
    }


    /**
     * One list row. It holds either a system message or a chat message and leaves the other null,
     * since the adapter and the click handlers tell rows apart by which field is set. The
     * timestamp is copied from the message at construction and is used only for sorting.
     */
    private static class NotificationItem {
        private long timestamp;
        public SystemMessage systemMessage;
        public IMMessage imMessage;

        public NotificationItem(SystemMessage systemMessage) {
            this.systemMessage = systemMessage;
            timestamp = systemMessage.getTime();
        }

        public NotificationItem(IMMessage imMessage) {
            this.imMessage = imMessage;
            timestamp = imMessage.getTime();
        }
    }

    /**
     * Key for messagesBySession, made of the applicant's account and the target group id. hashCode
     * sums the two strings' hashes, so equal keys always hash alike. Both fields must be non-null,
     * because equals and hashCode call methods on them.
     */
    private static class SessionKey {
        public String account;
        public String targetId;

        public SessionKey(String userId, String teamId) {
            this.account = userId;
            this.targetId = teamId;
        }

        @Override
        public boolean equals(Object o) {
            SessionKey key = (SessionKey)o;
            return account.equals(key.account) && targetId.equals(key.targetId);
        }

        @Override
        public int hashCode() {
            return account.hashCode() + targetId.hashCode();
        }
    }
}
