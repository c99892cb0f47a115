// Stand-in (working) for the NetEase IM SDK (com.netease.nimlib): only the members this app calls, over a local in-memory store (NimStore).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageImpl;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentContactImpl;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamImpl;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.TeamMemberImpl;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's "server" and every account's local database in one place. Each account has its own
 * history (one copy of each message), recent list, system-message box, friends, blacklist and observers;
 * teams and user info are shared. A message from another account is that account's own send call.
 * Observers and callbacks run on the main thread.
 */
public final class NimStore {

    /**
     * Every account and the IM server's side live in this one in-memory store, so nothing outlasts
     * the process and several accounts can be logged in at once; the NetEase SDK keeps one
     * logged-in account's local database on the device and reaches a remote IM server.
     */
    private static NimStore instance = new NimStore();

    public static synchronized NimStore get() {
        return instance;
    }

    /** Forgets every account, message and team (a fresh install with a fresh server). */
    public static synchronized void reset() {
        instance = new NimStore();
    }

    /** One account's local database and observers. */
    public static final class Local {
        public final String account;
        public StatusCode status = StatusCode.UNLOGIN;
        public final List<MessageImpl> messages = new ArrayList<>();
        public final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        public final List<SystemMessage> systemMessages = new ArrayList<>();
        public final Set<String> friends = new LinkedHashSet<>();
        public final Set<String> blacklist = new LinkedHashSet<>();
        public final Set<String> muted = new LinkedHashSet<>();
        public final Map<String, TeamMessageNotifyTypeEnum> teamNotify = new HashMap<>();
        public String chattingAccount;
        public SessionTypeEnum chattingType = SessionTypeEnum.None;
        final Map<String, List<Observer>> observers = new HashMap<>();

        Local(String account) {
            this.account = account;
        }
    }

    static final class TeamData {
        final TeamImpl team;
        final Map<String, TeamMemberImpl> members = new LinkedHashMap<>();

        TeamData(TeamImpl team) {
            this.team = team;
        }
    }

    final Map<String, Local> locals = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, NimUserInfoImpl> users = new HashMap<>();
    final Map<String, TeamData> teams = new LinkedHashMap<>();
    final List<MsgAttachmentParser> parsers = new ArrayList<>();
    /** Chat rooms: room id -> account -> enter time. */
    final Map<String, Map<String, Long>> rooms = new HashMap<>();
    /** Observers registered before any account logged in (the app registers early); they follow the logged-in account. */
    private final Local unbound = new Local(null);
    private String current;
    private long nextSystemId = 1;
    private long nextTeamId = 10000;
    private long clock;

    // ---------------------------------------------------------------- accounts

    /** The server side registers an account and its IM token (as the app's server does with the IM service). */
    public synchronized void registerUser(String account, String token, String name, String avatar) {
        tokens.put(account, token);
        NimUserInfoImpl u = user(account);
        if (name != null) {
            u.name = name;
        }
        if (avatar != null) {
            u.avatar = avatar;
        }
    }

    public synchronized NimUserInfoImpl user(String account) {
        NimUserInfoImpl u = users.get(account);
        if (u == null) {
            u = new NimUserInfoImpl(account);
            users.put(account, u);
        }
        return u;
    }

    public synchronized boolean hasUser(String account) {
        return users.containsKey(account);
    }

    public synchronized Local local(String account) {
        if (account == null) {
            return unbound;
        }
        Local l = locals.get(account);
        if (l == null) {
            l = new Local(account);
            locals.put(account, l);
        }
        return l;
    }

    public synchronized String currentAccount() {
        return current;
    }

    /** Checks the token the server gave out; 200, 302 (wrong token) or 414 (empty). */
    synchronized int login(String account, String token, boolean makeCurrent) {
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            return ResponseCode.RES_EPARAM;
        }
        String known = tokens.get(account);
        if (known != null && !known.equals(token)) {
            return ResponseCode.RES_EUIDPASS;
        }
        tokens.put(account, token);
        user(account);
        Local l = local(account);
        if (makeCurrent) {
            if (current != null && !current.equals(account)) {
                moveObservers(local(current), unbound);
            }
            current = account;
            moveObservers(unbound, l);
        }
        setStatus(l, StatusCode.LOGINED);
        return ResponseCode.RES_SUCCESS;
    }

    synchronized void logout(String account) {
        if (account == null) {
            return;
        }
        Local l = local(account);
        setStatus(l, StatusCode.UNLOGIN);
        if (account.equals(current)) {
            moveObservers(l, unbound);
            current = null;
        }
    }

    /** The server stand-in bans an account: its session ends with FORBIDDEN. */
    public synchronized void forbid(String account) {
        setStatus(local(account), StatusCode.FORBIDDEN);
    }

    synchronized StatusCode status(String account) {
        return account == null ? StatusCode.UNLOGIN : local(account).status;
    }

    private void setStatus(Local l, StatusCode s) {
        l.status = s;
        fire(l, "online", s);
    }

    private void moveObservers(Local from, Local to) {
        for (Map.Entry<String, List<Observer>> e : from.observers.entrySet()) {
            List<Observer> list = to.observers.get(e.getKey());
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                to.observers.put(e.getKey(), list);
            }
            list.addAll(e.getValue());
        }
        from.observers.clear();
    }

    // ---------------------------------------------------------------- observers and the main thread

    synchronized void observe(String account, String event, Observer observer, boolean register) {
        Local l = local(account);
        List<Observer> list = l.observers.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            l.observers.put(event, list);
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    @SuppressWarnings("unchecked")
    void fire(Local l, String event, final Object payload) {
        List<Observer> list = l.observers.get(event);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (final Observer o : new ArrayList<>(list)) {
            post(new Runnable() {
                @Override
                public void run() {
                    o.onEvent(payload);
                }
            });
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private synchronized long now() {
        long t = System.currentTimeMillis();
        clock = Math.max(clock + 1, t);
        return clock;
    }

    // ---------------------------------------------------------------- messages

    public synchronized void registerParser(MsgAttachmentParser parser) {
        parsers.add(parser);
    }

    /** Sends from {@code from}; returns 200 or an error code. The sender's copy is the message itself. */
    synchronized int send(String from, IMMessage message, boolean resend) {
        if (from == null || status(from) != StatusCode.LOGINED) {
            message.setStatus(MsgStatusEnum.fail);
            return status(from) == StatusCode.FORBIDDEN ? ResponseCode.RES_FORBIDDEN : ResponseCode.RES_EXCEPTION;
        }
        MessageImpl m = (MessageImpl) message;
        m.fromAccount = from;
        m.fromNick = user(from).name;
        m.direct = MsgDirectionEnum.Out;
        m.time = now();
        Local sender = local(from);
        List<String> receivers = new ArrayList<>();
        int code = ResponseCode.RES_SUCCESS;
        if (m.sessionType == SessionTypeEnum.Team) {
            TeamData td = teams.get(m.sessionId);
            TeamMemberImpl me = td == null ? null : td.members.get(from);
            if (td == null) {
                code = ResponseCode.RES_TEAM_ENOTEXIST;
            } else if (me == null) {
                code = ResponseCode.RES_ETEAM_MEMBER_NOT_EXIST;
            } else if (me.mute || (td.team.allMute && me.type == TeamMemberType.Normal)) {
                code = ResponseCode.RES_TEAM_MUTED;
            } else {
                for (String a : td.members.keySet()) {
                    if (!a.equals(from)) {
                        receivers.add(a);
                    }
                }
            }
        } else if (m.sessionType == SessionTypeEnum.P2P) {
            if (local(m.sessionId).blacklist.contains(from)) {
                code = ResponseCode.RES_IN_BLACK_LIST;
            } else if (!m.sessionId.equals(from)) {
                receivers.add(m.sessionId);
            }
        } else {
            code = ResponseCode.RES_EPARAM;
        }
        m.status = code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail;
        if (!resend || indexOf(sender, m.uuid) < 0) {
            store(sender, m);
        }
        touchRecent(sender, m.sessionId, m.sessionType, m, false);
        fire(sender, "msgStatus", m);
        fireRecent(sender, m.sessionId, m.sessionType);
        if (code != ResponseCode.RES_SUCCESS) {
            return code;
        }
        for (String r : receivers) {
            deliver(r, m, m.sessionType == SessionTypeEnum.P2P ? from : m.sessionId);
        }
        return code;
    }

    private void deliver(String receiver, MessageImpl original, String sessionId) {
        Local l = local(receiver);
        MessageImpl copy = original.copy();
        copy.sessionId = sessionId;
        copy.direct = MsgDirectionEnum.In;
        copy.status = MsgStatusEnum.unread;
        copy.attachment = reparse(original.attachment);
        store(l, copy);
        boolean countUnread = copy.config == null || copy.config.enableUnreadCount;
        touchRecent(l, sessionId, copy.sessionType, copy, countUnread);
        fire(l, "receiveMessage", new ArrayList<IMMessage>(Collections.singletonList(copy)));
        fireRecent(l, sessionId, copy.sessionType);
    }

    /** A custom attachment reaches the other side as its JSON, read back by the registered parser. */
    private MsgAttachment reparse(MsgAttachment a) {
        if (a == null || a instanceof NotificationAttachment || parsers.isEmpty()
                || a.getClass().getName().startsWith("com.netease.")) {
            return a;
        }
        String json = a.toJson(true);
        for (MsgAttachmentParser p : parsers) {
            MsgAttachment parsed = p.parse(json);
            if (parsed != null) {
                return parsed;
            }
        }
        return a;
    }

    private void store(Local l, MessageImpl m) {
        int i = indexOf(l, m.uuid);
        if (i >= 0) {
            l.messages.set(i, m);
        } else {
            l.messages.add(m);
        }
    }

    private int indexOf(Local l, String uuid) {
        for (int i = 0; i < l.messages.size(); i++) {
            if (l.messages.get(i).uuid.equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    private void touchRecent(Local l, String id, SessionTypeEnum type, MessageImpl m, boolean incoming) {
        RecentContactImpl rc = l.recents.get(key(id, type));
        if (rc == null) {
            rc = new RecentContactImpl(id, type);
            l.recents.put(key(id, type), rc);
        }
        if (rc.last == null || rc.last.getTime() <= m.time) {
            rc.last = m;
        }
        boolean chatting = id.equals(l.chattingAccount) && type == l.chattingType
                || com.netease.nimlib.sdk.msg.MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(l.chattingAccount);
        if (incoming && !chatting) {
            rc.unread++;
            fire(l, "unreadTotal", totalUnread(l));
        }
    }

    private void fireRecent(Local l, String id, SessionTypeEnum type) {
        RecentContactImpl rc = l.recents.get(key(id, type));
        if (rc != null) {
            fire(l, "recent", new ArrayList<RecentContact>(Collections.singletonList(rc)));
        }
    }

    synchronized int totalUnread(Local l) {
        int n = 0;
        for (RecentContactImpl rc : l.recents.values()) {
            n += rc.unread;
        }
        return n;
    }

    /** Writes a message into one account's own history only (local notices, tips, server-synced messages). */
    synchronized void saveLocal(String account, IMMessage message, boolean notify, long time) {
        Local l = local(account);
        MessageImpl m = (MessageImpl) message;
        m.time = time > 0 ? time : now();
        if (m.fromAccount == null) {
            m.fromAccount = account;
        }
        if (m.status == MsgStatusEnum.sending) {
            m.status = m.direct == MsgDirectionEnum.In ? MsgStatusEnum.unread : MsgStatusEnum.success;
        }
        store(l, m);
        boolean incoming = !account.equals(m.fromAccount) && (m.config == null || m.config.enableUnreadCount);
        touchRecent(l, m.sessionId, m.sessionType, m, incoming && notify);
        if (notify) {
            fire(l, "receiveMessage", new ArrayList<IMMessage>(Collections.singletonList(m)));
        }
        fireRecent(l, m.sessionId, m.sessionType);
    }

    synchronized List<IMMessage> history(String account, String sessionId, SessionTypeEnum type) {
        List<IMMessage> out = new ArrayList<>();
        for (MessageImpl m : local(account).messages) {
            if (m.sessionId.equals(sessionId) && m.sessionType == type) {
                out.add(m);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return out;
    }

    synchronized List<IMMessage> byUuid(String account, List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        Local l = local(account);
        for (String u : uuids) {
            int i = indexOf(l, u);
            if (i >= 0) {
                out.add(l.messages.get(i));
            }
        }
        return out;
    }

    synchronized void deleteMessage(String account, IMMessage message) {
        Local l = local(account);
        int i = indexOf(l, message.getUuid());
        if (i >= 0) {
            l.messages.remove(i);
        }
        RecentContactImpl rc = l.recents.get(key(message.getSessionId(), message.getSessionType()));
        if (rc != null && rc.last != null && rc.last.getUuid().equals(message.getUuid())) {
            List<IMMessage> h = history(account, message.getSessionId(), message.getSessionType());
            rc.last = h.isEmpty() ? null : h.get(h.size() - 1);
            fireRecent(l, rc.contactId, rc.sessionType);
        }
    }

    synchronized void clearHistory(String account, String sessionId, SessionTypeEnum type) {
        Local l = local(account);
        for (int i = l.messages.size() - 1; i >= 0; i--) {
            MessageImpl m = l.messages.get(i);
            if (m.sessionId.equals(sessionId) && m.sessionType == type) {
                l.messages.remove(i);
            }
        }
        RecentContactImpl rc = l.recents.get(key(sessionId, type));
        if (rc != null) {
            rc.last = null;
            rc.unread = 0;
        }
    }

    synchronized List<RecentContact> recents(String account) {
        List<RecentContact> out = new ArrayList<RecentContact>(local(account).recents.values());
        Collections.sort(out, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return out;
    }

    synchronized void deleteRecent(String account, String id, SessionTypeEnum type) {
        Local l = local(account);
        RecentContactImpl rc = l.recents.remove(key(id, type));
        if (rc != null) {
            fire(l, "recentDeleted", rc);
            fire(l, "unreadTotal", totalUnread(l));
        }
    }

    /** Stores the contact's tag and extension; like the SDK's updateRecent it tells no observer. */
    synchronized void updateRecent(String account, RecentContact contact) {
        RecentContactImpl rc = local(account).recents.get(key(contact.getContactId(), contact.getSessionType()));
        if (rc != null && rc != contact) {
            rc.tag = contact.getTag();
            rc.extension = contact.getExtension();
        }
    }

    /** Opening a conversation reads it: its unread count goes to 0 while it stays open. */
    synchronized void setChatting(String account, String chatting, SessionTypeEnum type) {
        Local l = local(account);
        l.chattingAccount = chatting;
        l.chattingType = type;
        boolean changed = false;
        for (RecentContactImpl rc : l.recents.values()) {
            boolean match = com.netease.nimlib.sdk.msg.MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chatting)
                    || rc.contactId.equals(chatting) && rc.sessionType == type;
            if (match && rc.unread > 0) {
                rc.unread = 0;
                changed = true;
                fire(l, "recent", new ArrayList<RecentContact>(Collections.singletonList(rc)));
            }
        }
        if (changed) {
            fire(l, "unreadTotal", totalUnread(l));
        }
    }

    synchronized void clearUnread(String account, String id, SessionTypeEnum type) {
        Local l = local(account);
        RecentContactImpl rc = l.recents.get(key(id, type));
        if (rc != null && rc.unread > 0) {
            rc.unread = 0;
            fireRecent(l, id, type);
            fire(l, "unreadTotal", totalUnread(l));
        }
    }

    /** Revoking takes the message out of every copy's history and tells each side. */
    synchronized int revoke(String account, IMMessage message) {
        if (!account.equals(message.getFromAccount())) {
            return ResponseCode.RES_FORBIDDEN;
        }
        List<String> holders = new ArrayList<>();
        holders.add(account);
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            holders.add(message.getSessionId());
        } else {
            TeamData td = teams.get(message.getSessionId());
            if (td != null) {
                holders.addAll(td.members.keySet());
            }
        }
        for (String h : new LinkedHashSet<>(holders)) {
            Local l = local(h);
            int i = indexOf(l, message.getUuid());
            if (i >= 0) {
                MessageImpl copy = l.messages.get(i);
                deleteMessage(h, copy);
                fire(l, "revoke", copy);
            }
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** The app's server (its server API, no login) sends {@code to} a custom message from {@code from}, its attachment as JSON. */
    public synchronized void serverSendCustom(String from, String to, String attachJson) {
        MessageImpl m = new MessageImpl(from, SessionTypeEnum.P2P, MsgTypeEnum.custom);
        for (MsgAttachmentParser p : parsers) {
            m.attachment = m.attachment != null ? m.attachment : p.parse(attachJson);
        }
        m.fromAccount = from;
        m.fromNick = user(from).name;
        m.direct = MsgDirectionEnum.In;
        saveLocal(to, m, true, 0);
    }

    synchronized void sendCustom(String from, CustomNotification n) {
        n.setFromAccount(from);
        n.setTime(now());
        List<String> receivers = new ArrayList<>();
        if (n.getSessionType() == SessionTypeEnum.Team) {
            TeamData td = teams.get(n.getSessionId());
            if (td != null) {
                receivers.addAll(td.members.keySet());
                receivers.remove(from);
            }
        } else if (n.getSessionId() != null) {
            receivers.add(n.getSessionId());
        }
        for (String r : receivers) {
            Local l = local(r);
            if (n.isSendToOnlineUserOnly() && l.status != StatusCode.LOGINED) {
                continue;
            }
            CustomNotification copy = new CustomNotification();
            copy.setSessionId(n.getSessionType() == SessionTypeEnum.Team ? n.getSessionId() : from);
            copy.setSessionType(n.getSessionType());
            copy.setFromAccount(from);
            copy.setTime(n.getTime());
            copy.setContent(n.getContent());
            copy.setApnsText(n.getApnsText());
            copy.setPushPayload(n.getPushPayload());
            copy.setSendToOnlineUserOnly(n.isSendToOnlineUserOnly());
            fire(l, "custom", copy);
        }
    }

    // ---------------------------------------------------------------- system messages

    synchronized void addSystem(String to, SystemMessageType type, String from, String targetId, String content,
                                Object attachObject) {
        Local l = local(to);
        SystemMessage s = new SystemMessage();
        s.setMessageId(nextSystemId++);
        s.setType(type);
        s.setFromAccount(from);
        s.setTargetId(targetId);
        s.setContent(content);
        s.setAttachObject(attachObject);
        s.setTime(now());
        l.systemMessages.add(s);
        fire(l, "system", s);
        fire(l, "systemUnread", systemUnread(l));
    }

    synchronized int systemUnread(Local l) {
        int n = 0;
        for (SystemMessage s : l.systemMessages) {
            if (s.isUnread()) {
                n++;
            }
        }
        return n;
    }

    synchronized List<SystemMessage> systemMessages(String account, List<SystemMessageType> types, int offset, int limit) {
        List<SystemMessage> all = new ArrayList<>();
        List<SystemMessage> box = local(account).systemMessages;
        for (int i = box.size() - 1; i >= 0; i--) {
            if (types == null || types.contains(box.get(i).getType())) {
                all.add(box.get(i));
            }
        }
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(limit, 0), all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    synchronized SystemMessage systemMessage(String account, long id) {
        for (SystemMessage s : local(account).systemMessages) {
            if (s.getMessageId() == id) {
                return s;
            }
        }
        return null;
    }

    synchronized void deleteSystem(String account, long id) {
        Local l = local(account);
        SystemMessage s = systemMessage(account, id);
        if (s != null) {
            l.systemMessages.remove(s);
            fire(l, "systemUnread", systemUnread(l));
        }
    }

    synchronized void readSystem(String account, long id, SystemMessageStatus status) {
        Local l = local(account);
        SystemMessage s = systemMessage(account, id);
        if (s != null) {
            if (status != null) {
                s.setStatus(status);
            }
            if (s.isUnread()) {
                s.setUnread(false);
                fire(l, "systemUnread", systemUnread(l));
            }
        }
    }

    // ---------------------------------------------------------------- friends

    synchronized int addFriend(String from, String to, boolean direct, String msg) {
        if (to == null || to.equals(from)) {
            return ResponseCode.RES_EPARAM;
        }
        if (local(to).blacklist.contains(from)) {
            return ResponseCode.RES_IN_BLACK_LIST;
        }
        if (direct) {
            befriend(from, to);
            addSystem(to, SystemMessageType.AddFriend, from, to, msg,
                    new AddFriendNotify(from, AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, msg));
        } else {
            addSystem(to, SystemMessageType.AddFriend, from, to, msg,
                    new AddFriendNotify(from, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, msg));
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** Answers a pending request from {@code requester}; 404 when there is none. */
    synchronized int ackFriend(String account, String requester, boolean agree) {
        SystemMessage pending = null;
        for (SystemMessage s : local(account).systemMessages) {
            if (s.getType() == SystemMessageType.AddFriend && requester.equals(s.getFromAccount())
                    && s.getAttachObject() instanceof AddFriendNotify
                    && ((AddFriendNotify) s.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST
                    && s.getStatus() == SystemMessageStatus.init) {
                pending = s;
            }
        }
        if (pending == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        pending.setStatus(agree ? SystemMessageStatus.passed : SystemMessageStatus.declined);
        if (agree) {
            befriend(account, requester);
        }
        addSystem(requester, SystemMessageType.AddFriend, account, requester, null, new AddFriendNotify(account,
                agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND, null));
        return ResponseCode.RES_SUCCESS;
    }

    private void befriend(String a, String b) {
        if (local(a).friends.add(b)) {
            fire(local(a), "friends", new com.netease.nimlib.sdk.friend.model.FriendChangedNotify(
                    Collections.singletonList(b), new ArrayList<String>()));
        }
        if (local(b).friends.add(a)) {
            fire(local(b), "friends", new com.netease.nimlib.sdk.friend.model.FriendChangedNotify(
                    Collections.singletonList(a), new ArrayList<String>()));
        }
    }

    synchronized void deleteFriend(String account, String friend) {
        if (local(account).friends.remove(friend)) {
            fire(local(account), "friends", new com.netease.nimlib.sdk.friend.model.FriendChangedNotify(
                    new ArrayList<String>(), Collections.singletonList(friend)));
        }
        if (local(friend).friends.remove(account)) {
            fire(local(friend), "friends", new com.netease.nimlib.sdk.friend.model.FriendChangedNotify(
                    new ArrayList<String>(), Collections.singletonList(account)));
        }
    }

    /** account's IM blacklist gains or loses other (the friend service, or the app's server for its user). */
    public synchronized void setBlack(String account, String other, boolean black) {
        Local l = local(account);
        boolean changed = black ? l.blacklist.add(other) : l.blacklist.remove(other);
        if (changed) {
            List<String> one = Collections.singletonList(other);
            fire(l, "blacklist", new com.netease.nimlib.sdk.friend.model.BlackListChangedNotify(
                    black ? one : new ArrayList<String>(), black ? new ArrayList<String>() : one));
        }
    }

    synchronized void setMute(String account, String other, boolean mute) {
        Local l = local(account);
        boolean changed = mute ? l.muted.add(other) : l.muted.remove(other);
        if (changed) {
            fire(l, "muteList", new MuteListChangedNotify(other, mute));
        }
    }

    // ---------------------------------------------------------------- teams

    synchronized String newTeamId() {
        return String.valueOf(nextTeamId++);
    }

    synchronized TeamData teamData(String tid) {
        return teams.get(tid);
    }

    synchronized void putTeam(TeamData td) {
        teams.put(td.team.id, td);
    }

    /** The team as {@code account} sees it, or null when the team is gone. */
    public synchronized Team teamFor(String account, String tid) {
        TeamData td = teams.get(tid);
        if (td == null) {
            return null;
        }
        TeamImpl t = td.team.copy();
        t.memberCount = td.members.size();
        t.myTeam = account != null && td.members.containsKey(account);
        TeamMessageNotifyTypeEnum n = account == null ? null : local(account).teamNotify.get(tid);
        t.notifyType = n == null ? TeamMessageNotifyTypeEnum.All : n;
        return t;
    }

    public synchronized List<Team> teamsOf(String account) {
        List<Team> out = new ArrayList<>();
        for (TeamData td : teams.values()) {
            if (td.members.containsKey(account)) {
                out.add(teamFor(account, td.team.id));
            }
        }
        return out;
    }

    public synchronized List<TeamMember> members(String tid) {
        TeamData td = teams.get(tid);
        return td == null ? new ArrayList<TeamMember>() : new ArrayList<TeamMember>(td.members.values());
    }

    /** A team notice: written into every member's history (no unread count) and team observers told. */
    synchronized void teamNotice(String tid, String operator, NotificationAttachment a, Set<String> alsoTell) {
        TeamData td = teams.get(tid);
        Set<String> to = new LinkedHashSet<>(alsoTell);
        if (td != null) {
            to.addAll(td.members.keySet());
        }
        long time = now();
        String uuid = null;
        for (String acc : to) {
            MessageImpl m = new MessageImpl(tid, SessionTypeEnum.Team, MsgTypeEnum.notification);
            if (uuid == null) {
                uuid = m.uuid;
            }
            m.uuid = uuid;
            m.attachment = a;
            m.fromAccount = operator;
            m.fromNick = user(operator).name;
            m.time = time;
            m.direct = acc.equals(operator) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
            m.status = MsgStatusEnum.success;
            Local l = local(acc);
            store(l, m);
            touchRecent(l, tid, SessionTypeEnum.Team, m, false);
            fire(l, "receiveMessage", new ArrayList<IMMessage>(Collections.singletonList(m)));
            fireRecent(l, tid, SessionTypeEnum.Team);
            Team seen = teamFor(acc, tid);
            if (seen != null && seen.isMyTeam()) {
                fire(l, "teamUpdate", new ArrayList<Team>(Collections.singletonList(seen)));
            } else {
                TeamImpl gone = td == null ? null : td.team.copy();
                if (gone != null) {
                    gone.myTeam = false;
                    fire(l, "teamRemove", gone);
                }
            }
        }
    }

    // ---------------------------------------------------------------- teams, as the IM server does them (also for the app's server)

    /** Creates a team owned by {@code owner} with {@code members}; when any were invited, everyone gets the InviteMember notice. */
    public synchronized Team createTeam(String owner, Map<com.netease.nimlib.sdk.team.constant.TeamFieldEnum, ? extends java.io.Serializable> fields,
                                       com.netease.nimlib.sdk.team.constant.TeamTypeEnum type, List<String> members) {
        TeamImpl t = new TeamImpl();
        t.id = newTeamId();
        t.creator = owner;
        t.createTime = now();
        if (type != null) {
            t.type = type;
        }
        if (fields != null) {
            for (Map.Entry<com.netease.nimlib.sdk.team.constant.TeamFieldEnum, ? extends java.io.Serializable> e : fields.entrySet()) {
                StandInTeamService.apply(t, e.getKey(), e.getValue());
            }
        }
        TeamData td = new TeamData(t);
        td.members.put(owner, new TeamMemberImpl(t.id, owner, TeamMemberType.Owner));
        List<String> invited = new ArrayList<>();
        if (members != null) {
            for (String a : members) {
                if (a != null && !td.members.containsKey(a)) {
                    td.members.put(a, new TeamMemberImpl(t.id, a, TeamMemberType.Normal));
                    invited.add(a);
                }
            }
        }
        putTeam(td);
        if (!invited.isEmpty()) {
            teamNotice(t.id, owner, new com.netease.nimlib.sdk.team.model.MemberChangeAttachment(
                    com.netease.nimlib.sdk.msg.constant.NotificationType.InviteMember, invited), Collections.<String>emptySet());
        }
        return teamFor(owner, t.id);
    }

    /** Adds the accounts not yet in the team; returns those added. */
    public synchronized List<String> addTeamMembers(String tid, String operator, List<String> accounts) {
        TeamData td = teams.get(tid);
        List<String> added = new ArrayList<>();
        if (td == null) {
            return added;
        }
        for (String a : accounts) {
            if (a != null && !td.members.containsKey(a)) {
                td.members.put(a, new TeamMemberImpl(tid, a, TeamMemberType.Normal));
                added.add(a);
            }
        }
        if (!added.isEmpty()) {
            teamNotice(tid, operator, new com.netease.nimlib.sdk.team.model.MemberChangeAttachment(
                    com.netease.nimlib.sdk.msg.constant.NotificationType.InviteMember, added), Collections.<String>emptySet());
        }
        return added;
    }

    synchronized void joinTeam(String tid, String account, String operator, com.netease.nimlib.sdk.msg.constant.NotificationType why) {
        TeamData td = teams.get(tid);
        td.members.put(account, new TeamMemberImpl(tid, account, TeamMemberType.Normal));
        teamNotice(tid, operator, new com.netease.nimlib.sdk.team.model.MemberChangeAttachment(why,
                Collections.singletonList(account)), Collections.<String>emptySet());
    }

    /** Ends a team: every member gets the DismissTeam notice, then the team is gone for all. */
    public synchronized void dismissTeam(String tid, String operator) {
        TeamData td = teams.get(tid);
        if (td == null) {
            return;
        }
        Set<String> members = new LinkedHashSet<>(td.members.keySet());
        teamNotice(tid, operator, new NotificationAttachment(com.netease.nimlib.sdk.msg.constant.NotificationType.DismissTeam),
                Collections.<String>emptySet());
        teams.remove(tid);
        for (String a : members) {
            TeamImpl gone = td.team.copy();
            gone.myTeam = false;
            fire(local(a), "teamRemove", gone);
        }
    }

    /** The server takes a member out (leave when operator is the member, else kick); false when not a member. */
    public synchronized boolean serverRemoveMember(String tid, String operator, String account) {
        TeamData td = teams.get(tid);
        if (td == null || td.members.remove(account) == null) {
            return false;
        }
        teamNotice(tid, operator, new com.netease.nimlib.sdk.team.model.MemberChangeAttachment(account.equals(operator)
                        ? com.netease.nimlib.sdk.msg.constant.NotificationType.LeaveTeam
                        : com.netease.nimlib.sdk.msg.constant.NotificationType.KickMember,
                Collections.singletonList(account)), Collections.singleton(account));
        return true;
    }

    /** The server changes a member's role: Manager/Normal, or Owner (the old owner becomes Normal). */
    public synchronized boolean serverSetRole(String tid, String operator, String account, TeamMemberType type) {
        TeamData td = teams.get(tid);
        TeamMemberImpl m = td == null ? null : td.members.get(account);
        if (m == null) {
            return false;
        }
        com.netease.nimlib.sdk.msg.constant.NotificationType why;
        if (type == TeamMemberType.Owner) {
            for (TeamMemberImpl other : td.members.values()) {
                if (other.type == TeamMemberType.Owner) {
                    other.type = TeamMemberType.Normal;
                }
            }
            td.team.creator = account;
            why = com.netease.nimlib.sdk.msg.constant.NotificationType.TransferOwner;
        } else {
            why = type == TeamMemberType.Manager ? com.netease.nimlib.sdk.msg.constant.NotificationType.AddTeamManager
                    : com.netease.nimlib.sdk.msg.constant.NotificationType.RemoveTeamManager;
        }
        m.type = type;
        teamNotice(tid, operator, new com.netease.nimlib.sdk.team.model.MemberChangeAttachment(why,
                Collections.singletonList(account)), Collections.<String>emptySet());
        return true;
    }

    /** The server updates team fields (name, introduction, icon, extension...). */
    public synchronized boolean serverUpdateTeam(String tid, String operator,
                                                 Map<com.netease.nimlib.sdk.team.constant.TeamFieldEnum, java.io.Serializable> fields) {
        TeamData td = teams.get(tid);
        if (td == null) {
            return false;
        }
        for (Map.Entry<com.netease.nimlib.sdk.team.constant.TeamFieldEnum, java.io.Serializable> e : fields.entrySet()) {
            StandInTeamService.apply(td.team, e.getKey(), e.getValue());
        }
        teamNotice(tid, operator, new com.netease.nimlib.sdk.team.model.UpdateTeamAttachment(fields),
                Collections.<String>emptySet());
        return true;
    }
}
