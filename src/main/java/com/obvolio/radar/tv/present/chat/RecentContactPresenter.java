/*
 * Keeps an ordered in-memory list of wrapped recent contacts, contacts, in step with the NIM SDK
 * and the app's caches, and pushes it to a RecentContactListView. initSubscriptions registers SDK
 * observers, EventBus subscriptions and cache listeners, and detach removes each of them, so the
 * two are called as a pair. Full reloads replace the list, while incremental SDK updates merge
 * into it and move changed or new contacts to the front. Status and delete events touch one row,
 * and team, mute and friend changes redraw or reload the list. The class also maps the connection
 * status to the title, spinner and hint shown by the view, and its nested wrap transformer is also
 * used by RecentContactLoader.
 */
package com.obvolio.radar.tv.present.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.RecentContactWrap;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.im.search.RecentContactListView;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.present.uikit.cache.TeamCallback;
import com.obvolio.radar.tv.present.uikit.cache.TeamManager;
import com.obvolio.radar.tv.present.uikit.cache.UserInfoCache;
import com.obvolio.radar.tv.present.uikit.change.ChangeNotifier;
import com.obvolio.radar.tv.present.uikit.change.ChangeNotifierHub;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.chat.LocalSessionIds;
import com.obvolio.radar.tv.util.chat.MuteManager;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentContactPresenter extends BasePresenter {

    /**
     * Observers are kept in fields so detach can pass the same instances back with false to
     * unregister them.
     */
    private Observer<List<RecentContact>> recentContactObserver;
    private Observer<IMMessage> msgStatusObserver;
    private Observer<RecentContact> contactDeletedObserver;
    /**
     * EventBus observables are kept so detach can unregister each one under the key it was
     * registered with.
     */
    private rx.Observable<Object> reloadSubscription, chatTabSubscription;
    private ChangeNotifier.ChangeListener sessionListener;
    private rx.Observable<Object> friendUpdateSubscription;
    private rx.Observable<List<RecentContact>> recentUpdateSubscription;

    /**
     * Fetched at construction and used both to register and to unregister the message observers.
     */
    MsgServiceObserve msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);

    /**
     * Raw Transformer that maps each RecentContact to a RecentContactWrap, one for one; used by
     * full loads, by the per-contact merge and by RecentContactLoader.
     */
    public static class RecentContactWrapOperator extends Object
            implements rx.Observable.Transformer {
        public RecentContactWrapOperator() {
        }

        @Override
        public Object call(Object source) {
            return this.wrap((rx.Observable) source);
        }

        public rx.Observable<RecentContactWrap> wrap(rx.Observable<RecentContact> source) {
            return source.map(new rx.functions.Func1() {
                public RecentContactWrap toWrapper(RecentContact recentContact) {
                    RecentContactWrap wrap = new RecentContactWrap(recentContact);
                    // Every reader in this class goes through wrap.recentContact, so the field is
                    // set here on each new wrapper.
                    wrap.recentContact = recentContact;
                    return wrap;
                }
                @Override
                public Object call(Object recentContact) {
                    return this.toWrapper((RecentContact) recentContact);
                }
            });
        }
    }

    /**
     * Display order of the list given to the view; the same instance is always passed, and reloads
     * clear and refill it instead of replacing it.
     */
    protected List<RecentContactWrap> contacts;

    private List<SystemMessageType> systemMessageTypes;

    private RecentContactListView view;

    public RecentContactPresenter(RecentContactListView view) {
        this.view = view;
        this.contacts = new ArrayList<RecentContactWrap>();
        this.systemMessageTypes = new ArrayList<SystemMessageType>();
        systemMessageTypes.add(SystemMessageType.AddFriend);
    }

    public void initSubscriptions() {
        // With status FORBIDDEN, the local IM database of the current account is opened before any
        // observer or query below runs.
        if (NIMClient.getStatus() == StatusCode.FORBIDDEN) {
            ImUtil.openLocalImDb(CurrentUser.getAccount());
        }
        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                onRecentContactsUpdated(recentContacts);
                LogUtil.d("fdassdf","RecentContact");
            }
        };
        msgServiceObserve.observeRecentContact(recentContactObserver, true);
        // Events posted under this key must carry a List of RecentContact, since they feed the
        // same merge as the SDK observer; the friend-or-bling key below ignores its payload and
        // reloads everything.
        recentUpdateSubscription = EventBus.getInstance().register("event_recent_contact_update");
        recentUpdateSubscription.subscribe(new rx.functions.Action1<List<RecentContact>>(){
            @Override
            public void call(List<RecentContact> recentContacts) {
                onRecentContactsUpdated(recentContacts);
            }
        });
        friendUpdateSubscription = EventBus.getInstance().register("event_recent_contact_update_by_friend_or_bling");
        friendUpdateSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                reloadRecentContacts();
            }
        });

        msgStatusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                // handle status change
                int curIndex = indexOfRecentMessage(message.getUuid());
                if (curIndex >= 0 && curIndex < contacts.size()) {
                    RecentContact c = contacts.get(curIndex).recentContact;
                    // The status is written into the held RecentContact in place, so only that one
                    // row needs redrawing.
                    c.setMsgStatus(message.getStatus());
                    view.showRecentListAt(contacts, curIndex);

                }
            }
        };
        contactDeletedObserver = new Observer<RecentContact>() {
            @Override
            public void onEvent(RecentContact contact) {
                if (contact == null) {
                    return;
                }

                for (int i = 0; i < contacts.size(); i++) {
                    RecentContactWrap item = contacts.get(i);
                    // A row matches only when both contact id and session type match; only the
                    // first match is removed, and its former index is passed so the view can drop
                    // that position.
                    if (TextUtils.equals(item.recentContact.getContactId(), contact.getContactId())
                            && item.recentContact.getSessionType() == contact.getSessionType()) {
                            contacts.remove(item);
                            view.removeRecentAt(contacts, i);
                        break;
                    }
                }
            }
        };
        msgServiceObserve.observeMsgStatus(msgStatusObserver, true);
        msgServiceObserve.observeRecentContactDeleted(contactDeletedObserver, true);

        sessionListener = new ChangeNotifier.ChangeListener() {
            @Override
            public void onChanged(List<String> sids) {
                onTeamsChanged(sids);
            }
        };
        ChangeNotifierHub.register(sessionListener); // 注册

        // The listener fields used from here on are instance field initializers, already set
        // during construction, so none of them is null here.
        TeamManager.getInstance().addTeamChangeListener(teamListener);
        TeamManager.getInstance().addTeamListener(teamMemberListener);

        MuteManager.getInstance().addMuteListener(userInfoListener);

        BlacklistManager.getInstance().observeFriendList(friendListener, true);

        reloadSubscription = EventBus.getInstance().register("reload_recent_contact");
        reloadSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object event) {
                reloadRecentContacts();
            }
        });
        UnreadManager.getInstance().addUnreadListener(networkListener);

        chatTabSubscription = EventBus.getInstance().register("event_chat_tab_double_click");
        chatTabSubscription.subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object event) {
                onChatTabDoubleClick();
            }
        });
        UnreadManager.getInstance().addNewContactListener(chatTabListener);
        // Seeds the unread count now instead of waiting for the listener's next callback.
        view.setUnreadCount(UnreadManager.getInstance().getOtherUnread());
        AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
        authServiceObserver.observeOnlineStatus(onlineStatusObserver, true);
        // Applies the current status at once, so the title, spinner and hint are set before the
        // first status event.
        updateStatus(NIMClient.getStatus());
    }

    /**
     * Protected so a subclass can change the double-click behaviour; here it scrolls to the next
     * unread row.
     */
    protected void onChatTabDoubleClick() {
        view.scrollToNextUnread();
    }

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            handleStatus(statusCode);
        }

        public void handleStatus(StatusCode statusCode) {
            updateStatus(statusCode);
        }
    };

    /**
     * Any mute-list change redraws the whole list without reloading it.
     */
    private MuteManager.MuteListener userInfoListener = new MuteManager.MuteListener() {

        @Override
        public void onMuteListChanged(List<String> accounts, List<String> teamIds) {
            view.showRecentList(contacts);
        }
    };

    /**
     * Team list changes redraw the list; single-team changes do nothing.
     */
    private TeamManager.TeamChangeListener teamListener = new TeamManager.TeamChangeListener() {
        @Override
        public void onTeamsChanged(List<Team> teams) {
            view.showRecentList(contacts);
        }

        @Override
        public void onTeamChanged(Team team) {

        }
    };

    private TeamManager.TeamListener teamMemberListener = new TeamManager.TeamListener() {
        @Override
        public void onMembersChanged(List<TeamMember> members) {
            view.showRecentList(contacts);
        }

        @Override
        public void onMemberChanged(TeamMember member) {
            view.showRecentList(contacts);
        }
    };

    /**
     * Only the "other" unread count reaches the view; the total count is ignored.
     */
    private UnreadManager.UnreadListener networkListener = new UnreadManager.UnreadListener() {
        @Override
        public void onTotalUnreadChanged(int count) {
        }

        @Override
        public void onOtherUnreadChanged(int count) {
            view.setUnreadCount(count);
        }
    };

    /**
     * Friend additions and removals trigger a full reload because P2P visibility depends on
     * friendship; blacklist changes do nothing here.
     */
    private BlacklistManager.FriendListListener friendListener = new BlacklistManager.FriendListListener() {

        @Override
        public void onFriendsAdded(List<String> accounts) {
            reloadRecentContacts();
        }

        @Override
        public void onFriendsDeleted(List<String> accounts) {
            reloadRecentContacts();

        }

        @Override
        public void onBlacklistAdded(List<String> account) {
        }

        @Override
        public void onBlacklistRemoved(List<String> account) {

        }
    };

    private UnreadManager.NewContactListener chatTabListener = new UnreadManager.NewContactListener() {
        @Override
        public void onNewContactCountChanged(int count) {
            view.setBadge(count);
        }
    };

    /**
     * Maps the status to three outputs. LOGINED gives title "Chat" with no spinner, and CONNECTING
     * gives "Connecting..." with the spinner on. UNLOGIN gives "Disconnected" with no spinner and,
     * while the network is up, the hint "Couldn't Refresh". Any status not listed keeps "Chat"
     * without a spinner.
     */
    private void updateStatus(StatusCode statusCode) {
        String title = "Chat";
        boolean progress = true;

        if (statusCode == StatusCode.LOGINING || statusCode == StatusCode.SYNCING) {
            title = "Loading...";
        } else if (statusCode == StatusCode.CONNECTING) {
            title = "Connecting...";
        } else if (statusCode == StatusCode.LOGINED) {
            progress = false;
        } else if (statusCode == StatusCode.NET_BROKEN || statusCode == StatusCode.UNLOGIN ||
                statusCode == StatusCode.FORBIDDEN) {
            title = "Disconnected";
            progress = false;
        } else {
            progress = false;
        }

        view.showTitle(title);
        view.setLoading(progress);

        // The hint also checks the device network, so a lost connection shows "No Internet
        // Connection" even while the SDK still reports LOGINED.
        if (statusCode == StatusCode.NET_BROKEN || !NetworkState.isNetworkAvailable(App.getAppContext())) {
            view.showHint("No Internet Connection");
        } else {
            if (statusCode== StatusCode.UNLOGIN) {
                view.showHint("Couldn\u2019t Refresh");
            } else {
                view.showHint(null);
            }
        }
    }

    /**
     * Redraws only when a changed id belongs to a listed contact. The scan runs through
     * RxRetry.fromCallable and the scheduler transform, and the subscription is held with
     * addSubscription. Example: ids ["t1","t9"] with a listed contact "t1" stops at the first hit
     * and redraws, while ids that match nothing leave the view alone.
     */
    private void onTeamsChanged(final List<String> ids) {
        addSubscription(RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Boolean>() {
            @Override
            public Boolean getValue() throws Exception {
                return hasMatch();
            }

            public Boolean hasMatch() throws Exception {
                boolean matched = false;
                for (RecentContactWrap r : contacts) {
                    // Only contact ids are compared, so a P2P account id equal to a changed id
                    // also counts as a hit.
                    if (ids.contains(r.recentContact.getContactId())) {
                        matched = true;
                        break;
                    }
                }

                return matched;
            }
        }).compose(SchedulerTransformer.<Boolean>create()).subscribe(new AbstractSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean matched) {
                if (matched) {
                    view.showRecentList(contacts);
                }
            }
        }));
    }

    /**
     * Linear scan that returns the first index whose recent message id equals uuid, or -1 when
     * none does or the list is empty.
     */
    private int indexOfRecentMessage(String uuid) {
        for (int i = 0; i < contacts.size(); i++) {
            if (TextUtils.equals(contacts.get(i).recentContact.getRecentMessageId(), uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Merges a batch into contacts without a full reload. Each visible contact replaces its
     * existing row or is inserted at the front, and the view is redrawn once after the whole
     * batch. Contacts that fail shouldShow are skipped, so a row already listed for one of them
     * stays where it was.
     */
    private void onRecentContactsUpdated(final List<RecentContact> recentContacts) {
        for (RecentContact rc : recentContacts) {
            if (!shouldShow(rc)) {
                continue;
            }

            // Searches by contact id plus session type; an index equal to the size afterwards
            // means no match and is turned into -1 below.
            int index = 0;
            for (; index < contacts.size(); index++) {
                RecentContactWrap item = contacts.get(index);

                if (rc.getContactId().equals(item.recentContact.getContactId()) &&
                        rc.getSessionType() == item.recentContact.getSessionType()) {
                    break;
                }
            }
            if (index >= contacts.size()) {
                index = -1;
            }

            // update
            if (index >= 0) {
                final RecentContactWrap existing = contacts.get(index);
                final int existingIndex = index;
                // Observable.just with no scheduler emits synchronously on subscribe, so existing
                // and existingIndex still describe the list when the wrap is applied, before the
                // next contact is processed.
                rx.Observable.just(rc).compose(new RecentContactWrapOperator()).subscribe(new AbstractSubscriber<RecentContactWrap>() {
                    @Override
                    public void onNext(RecentContactWrap wrap) {
                        applyWrap(wrap);
                    }

                    public void applyWrap(RecentContactWrap wrap) {
                        // Moves the row to the front only when unread did not drop and the update
                        // has a non-empty from-account. Example: a row at 3 with unread 2, updated
                        // to unread 3 from account "a", moves to 0; the same row updated to unread
                        // 0 is replaced at 3.
                        if (rc.getUnreadCount() >= existing.recentContact.getUnreadCount() &&
                                !TextUtils.isEmpty(rc.getFromAccount())) {
                                contacts.remove(existingIndex);
                                contacts.add(0, wrap);
                        } else {
                            contacts.remove(existingIndex);
                            contacts.add(existingIndex, wrap);
                        }
                    }
                });
            } else { // add
                rx.Observable.just(rc).compose(new RecentContactWrapOperator()).subscribe(new AbstractSubscriber<RecentContactWrap>() {
                    @Override
                    public void onNext(RecentContactWrap wrap) {
                        handleWrap(wrap);
                    }

                    public void handleWrap(RecentContactWrap wrap) {
                        // New contacts always go to the front, and only this one contact's missing
                        // user or team info is requested.
                        contacts.add(0, wrap);
                        loadMissingInfo(Collections.singletonList(wrap));
                    }
                });
            }
        }

        view.showRecentList(contacts);
    }

    /**
     * Full reload; a failed query leaves contacts and the view unchanged.
     */
    public void reloadRecentContacts() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int i, List<RecentContact> recentContacts, Throwable e) {
                handleResult(i, recentContacts, e);
            }

            public void handleResult(int i, List<RecentContact> recentContacts, Throwable e) {
                if (e == null) {
                    onRecentContactsLoaded(recentContacts);
                }
            }
        });
    }

    /**
     * Filters through shouldShow, wraps and collects one list; on delivery, replaces contacts and
     * fetches missing info for the whole list.
     */
    private void onRecentContactsLoaded(List<RecentContact> recentContacts) {
        rx.Observable<List<RecentContactWrap>> observable = rx.Observable.from(recentContacts).filter(new rx.functions.Func1() {
            @Override
            public Object call(Object recentContact) {
                return filter((RecentContact) recentContact);
            }

            public Boolean filter(RecentContact recentContact) {
                return shouldShow(recentContact);
            }
        }).compose(new RecentContactWrapOperator()).toList();

        addSubscription(observable.compose(SchedulerTransformer.<List<RecentContactWrap>>create()).subscribe(new AbstractSubscriber<List<RecentContactWrap>>() {
            @Override
            public void onNext(List<RecentContactWrap> recentContactWraps) {
                applyLoaded(recentContactWraps);
            }

            public void applyLoaded(List<RecentContactWrap> recentContactWraps) {
                // Clearing and refilling keeps the same list instance the view already holds.
                contacts.clear();
                contacts.addAll(recentContactWraps);
                view.showRecentList(contacts);
                loadMissingInfo(recentContactWraps);
            }
        }));
    }

    /**
     * Requests user info for P2P accounts missing from UserInfoCache and team info for every team
     * session, then redraws the whole list when either fetch succeeds. Null or empty input, null
     * wrapped contacts and local session ids are skipped.
     */
    private void loadMissingInfo(List<RecentContactWrap> recentContactWraps) {
        if (recentContactWraps == null || recentContactWraps.size() <= 0) {
            return;
        }

        // Each wrapper adds at most one id to each list, so the input size is the most either list
        // can hold.
        List<String> needLoadAccounts = new ArrayList<>(recentContactWraps.size());
        List<String> needLoadTeams = new ArrayList<>(recentContactWraps.size());
        for (RecentContactWrap r : recentContactWraps) {
            RecentContact contact = r.recentContact;
            if (contact == null || LocalSessionIds.isLocalSessionId(contact.getContactId())) {
                continue;
            }

            if (contact.getSessionType() == SessionTypeEnum.P2P) {
                if (!UserInfoCache.getInstance().hasUserInfo(contact.getContactId())) {
                    needLoadAccounts.add(contact.getContactId());
                }
            } else if (contact.getSessionType() == SessionTypeEnum.Team) {
                // Every team id is fetched whether or not it is cached; ids not yet in TeamManager
                // are also added to the user-info request.
                needLoadTeams.add(contact.getContactId());
                if (!TeamManager.getInstance().containsTeam(contact.getContactId())) {
                    needLoadAccounts.add(contact.getContactId());
                }
            }
        }

        if (needLoadAccounts.size() > 0) {
            UserInfoCache.getInstance().fetchUserInfo(needLoadAccounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
                @Override
                public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable e) {
                    handleUserInfos(i, nimUserInfos, e);
                }

                public void handleUserInfos(int i, List<NimUserInfo> nimUserInfos, Throwable e) {
                    // Only result code 200 with a non-empty list redraws; any other outcome leaves
                    // the view as it is.
                    if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty()) {
                        view.showRecentList(contacts);
                    }
                }
            });
        }

        if (needLoadTeams.size() > 0) {
            TeamManager.getInstance().fetchTeams(needLoadTeams,
                    new TeamCallback<List<Team>>() {
                        @Override
                        public void onResult(boolean success, List<Team> result) {
                            if (success) {
                                view.showRecentList(contacts);
                            }
                        }
                    });
        }
    }

    /**
     * Shared hook for full loads and merges; true keeps a contact, and subclasses may override it.
     */
    protected boolean shouldShow(RecentContact recentContact) {
        return isExcluded(recentContact);
    }

    /**
     * True means shown. "root" is never shown, and a true "self_send" extension always is. Local
     * session ids are always shown. P2P contacts are shown only if they are friends, teams only if
     * cached and isMyTeam, and other session types never. The contact id must be non-null.
     */
    public static boolean isExcluded(RecentContact recentContact) {
        if (recentContact.getContactId().equals("root")) {
            return false;
        }

        if (recentContact.getExtension() != null) {
            // The self_send value must be a Boolean or absent; any other type makes this cast
            // throw.
            Boolean isSelfSend = (Boolean)recentContact.getExtension().get("self_send");
            if (isSelfSend != null && isSelfSend) {
                return true;
            }
        }

        // A self_send contact has already returned true above, so it is shown even when it is not
        // a friend or team member.
        boolean excluded = LocalSessionIds.isLocalSessionId(recentContact.getContactId());
        if (!excluded) {
            if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                excluded = BlacklistManager.getInstance().isFriend(recentContact.getContactId());
            } else if (recentContact.getSessionType() == SessionTypeEnum.Team) {
                Team team = TeamManager.getInstance().getTeam(recentContact.getContactId());
                excluded = team != null && team.isMyTeam();
            }
        }
        return excluded;
    }

    /**
     * Calls the base detach first, then undoes each registration made in initSubscriptions: false
     * for the SDK and friend-list observers, and remove or unregister calls for the rest.
     */
    @Override
    public void detach() {
        super.detach();
        msgServiceObserve.observeRecentContact(recentContactObserver, false);
        msgServiceObserve.observeMsgStatus(msgStatusObserver, false);
        msgServiceObserve.observeRecentContactDeleted(contactDeletedObserver, false);
        ChangeNotifierHub.unregister(sessionListener);
        TeamManager.getInstance().removeTeamChangeListener(teamListener);
        TeamManager.getInstance().removeTeamListener(teamMemberListener);
        MuteManager.getInstance().removeMuteListener(userInfoListener);
        // EventBus entries are removed by their key together with the observable returned at
        // registration.
        EventBus.getInstance().unregister("reload_recent_contact",reloadSubscription);

        UnreadManager.getInstance().removeUnreadListener(networkListener);
        BlacklistManager.getInstance().observeFriendList(friendListener, false);
        EventBus.getInstance().unregister("event_chat_tab_double_click", chatTabSubscription);
        UnreadManager.getInstance().removeNewContactListener(chatTabListener);
        AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
        authServiceObserver.observeOnlineStatus(onlineStatusObserver, false);
        EventBus.getInstance().unregister("event_recent_contact_update",recentUpdateSubscription);
        EventBus.getInstance().unregister("event_recent_contact_update_by_friend_or_bling",friendUpdateSubscription);

    }
}
