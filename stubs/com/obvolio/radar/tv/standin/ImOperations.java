/*
 * Stand-in (working) for the chat part of the app's backend: the IM token (and the user's IM
 * registration), the IM ban check, group operations the server does on the IM service (hash and local
 * groups, leave, kick, admins, owner), the room and system message boxes, and user switches. The IM
 * service itself is the SDK stand-in's store (com.netease.nimlib.sdk.NimStore), which plays the IM
 * cloud the real server talks to.
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.ok;
import static com.obvolio.radar.tv.standin.AccountOperations.str;

import com.netease.nimlib.sdk.NimStore;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public class ImOperations {

    /** Groups a user may own, per kind (local, hash, private). */
    static final int GROUP_LIMIT = 5;

    private static KeyPair keys;

    /**
     * The key pair of this deployment: the server encrypts IM tokens with the public key; the app is
     * built with the private one (RsaUtil.PRIVATE_KEY), which a test sets from {@link #privateKeyPem()}.
     */
    static synchronized KeyPair keys() throws Exception {
        if (keys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            keys = g.generateKeyPair();
        }
        return keys;
    }

    public static String privateKeyPem() throws Exception {
        return Base64.getEncoder().encodeToString(keys().getPrivate().getEncoded());
    }

    static Map<String, Object> answer(int code, boolean state, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("state", state);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** A message in a user's box (type "1" room messages, "2" system messages ...), as other operations post them. */
    public static Map<String, Object> postBoxMessage(StandInState state, String uid, String type, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", state.newId());
        m.put("type", type);
        m.put("type2", 0);
        m.put("content", content);
        m.put("send_time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("read_time", "0");
        m.put("is_del", "0");
        box(state, uid).add(m);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> box(StandInState state, String uid) {
        Map<String, Object> boxes = state.table("im_boxes");
        return (List<Map<String, Object>>) boxes.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    static String role(String tid, String uid) {
        for (TeamMember m : NimStore.get().members(tid)) {
            if (m.getAccount().equals(uid)) {
                return m.getType().name();
            }
        }
        return null;
    }

    static boolean manages(String tid, String uid) {
        String r = role(tid, uid);
        return "Owner".equals(r) || "Manager".equals(r);
    }

    /** Groups the user owns, by kind. */
    static int owned(String uid, String kind) {
        int n = 0;
        for (Team t : NimStore.get().teamsOf(uid)) {
            String ext = t.getExtServer() == null ? "" : t.getExtServer();
            String k = ext.contains("\"HASH\"") ? "hash" : ext.contains("\"LOCAL\"") ? "local" : "private";
            if (k.equals(kind) && uid.equals(t.getCreator())) {
                n++;
            }
        }
        return n;
    }

    public static void register(StandInServer s) {

        s.onMethod("getIMToken", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            Map<String, Object> tokens = state.table("im_tokens");
            String token = (String) tokens.get(me.uid);
            if (token == null) {
                token = Long.toHexString(new SecureRandom().nextLong()) + Long.toHexString(System.nanoTime());
                tokens.put(me.uid, token);
            }
            NimStore.get().registerUser(me.uid, token, str(me.profile.get("name")), str(me.profile.get("user_img")));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, keys().getPublic());
            String sealed = Base64.getEncoder().encodeToString(c.doFinal(token.getBytes("UTF-8")));
            return ok(StandInServer.obj("uid", me.uid, "token", sealed));
        });

        s.onMethod("checkIfForbidIM", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            return ok(StandInServer.obj("forbid", Boolean.TRUE.equals(state.table("im_forbid").get(me.uid))));
        });

        s.onMethod("createGroupAuth", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            for (String kind : new String[]{"local", "hash", "private"}) {
                int n = owned(me.uid, kind);
                d.put(kind + "_member", n);
                d.put(kind + "_limit", GROUP_LIMIT);
                d.put(kind + "_left", Math.max(0, GROUP_LIMIT - n));
            }
            return ok(d);
        });

        StandInServer.Handler createGroup = (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            boolean hash = "createHashGroup".equals(call.get("method"));
            String kind = hash ? "hash" : "local";
            if (owned(me.uid, kind) >= GROUP_LIMIT) {
                return answer(200, false, "group limit", StandInServer.obj("code", 607, "tid", null));
            }
            String name = call.get("groupName", "");
            if (name.trim().isEmpty()) {
                return answer(200, false, "name required", StandInServer.obj("code", 400, "tid", null));
            }
            Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
            fields.put(TeamFieldEnum.Name, name);
            fields.put(TeamFieldEnum.Introduce, call.get("desc", ""));
            fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("type", hash ? "HASH" : "LOCAL");
            ext.put("createtime", System.currentTimeMillis() / 1000);
            for (Map.Entry<String, String> f : call.fields.entrySet()) {
                if (!f.getKey().equals("method") && !f.getKey().equals("token") && !f.getKey().equals("groupName")
                        && !f.getKey().equals("desc") && !f.getKey().equals("sign")) {
                    ext.put(f.getKey(), f.getValue());
                }
            }
            fields.put(TeamFieldEnum.Ext_Server, new com.google.gson.Gson().toJson(ext));
            Team team = NimStore.get().createTeam(me.uid, fields, TeamTypeEnum.Advanced, new ArrayList<String>());
            // the discover operations read the groups from tables "hash_groups" / "local_groups"
            int hours = Integer.parseInt(call.get("validTime", "0"));
            state.table(kind + "_groups").put(team.getId(), StandInServer.obj("group_id", team.getId(), "groupName", name,
                    "desc", call.get("desc", ""), "image", call.get("image", ""), "category", call.get("category", ""),
                    "latitude", call.get("lat", ""), "longitude", call.get("lng", ""),
                    "members", new java.util.LinkedHashSet<>(Collections.singleton(me.uid)),
                    "expire", hours > 0 ? System.currentTimeMillis() / 1000 + hours * 3600L : 0L));
            return ok(StandInServer.obj("code", 200, "tid", team.getId()));
        };
        s.onMethod("createHashGroup", createGroup);
        s.onMethod("createLocalGroup", createGroup);

        s.onMethod("getGroupMemberAndType", (call, state) -> {
            List<String> owner = new ArrayList<>();
            List<String> managers = new ArrayList<>();
            List<String> members = new ArrayList<>();
            for (TeamMember m : NimStore.get().members(call.get("tid", ""))) {
                if (m.getType() == TeamMemberType.Owner) {
                    owner.add(m.getAccount());
                } else if (m.getType() == TeamMemberType.Manager) {
                    managers.add(m.getAccount());
                } else {
                    members.add(m.getAccount());
                }
            }
            return ok(StandInServer.obj("owner", owner, "managers", managers, "members", members));
        });

        s.onMethod("enterGroup", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            // the app reads 612 as a deleted group and 608 as a full one
            String tid = call.get("tid", "");
            Team team = NimStore.get().teamFor(null, tid);
            if (team == null) {
                return answer(200, false, "no such group", StandInServer.obj("code", 612, "tid", tid));
            }
            if (team.getMemberCount() >= team.getMemberLimit()) {
                return answer(200, false, "group full", StandInServer.obj("code", 608, "tid", tid));
            }
            Map<String, Object> black = state.table("im_group_black");
            Object list = black.get(tid);
            if (list instanceof List && ((List<?>) list).contains(call.get("target", me.uid))) {
                return answer(200, false, "blocked", StandInServer.obj("code", 403, "tid", tid));
            }
            return ok(StandInServer.obj("code", 200, "tid", tid));
        });

        s.onMethod("leaveGroup", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            String tid = call.get("tid", "");
            if ("Owner".equals(role(tid, me.uid))) {
                return answer(200, false, "owner must transfer first", null);
            }
            return NimStore.get().serverRemoveMember(tid, me.uid, me.uid) ? ok(null) : answer(200, false, "not a member", null);
        });

        s.onMethod("removeGroup", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String tid = call.get("tid", "");
            if (me == null || !"Owner".equals(role(tid, me.uid))) {
                return answer(200, false, "only the owner", null);
            }
            NimStore.get().dismissTeam(tid, me.uid);
            state.table("hash_groups").remove(tid);
            state.table("local_groups").remove(tid);
            return ok(null);
        });

        s.onMethod("kickMember", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String tid = call.get("tid", "");
            String target = call.get("kickUser", "");
            if (me == null || !manages(tid, me.uid) || "Owner".equals(role(tid, target))
                    || ("Manager".equals(role(tid, me.uid)) && "Manager".equals(role(tid, target)))) {
                return answer(200, false, "not allowed", null);
            }
            if ("1".equals(call.get("forbid"))) {
                @SuppressWarnings("unchecked")
                List<String> black = (List<String>) state.table("im_group_black")
                        .computeIfAbsent(tid, k -> new CopyOnWriteArrayList<String>());
                if (!black.contains(target)) {
                    black.add(target);
                }
            }
            return NimStore.get().serverRemoveMember(tid, me.uid, target) ? ok(null) : answer(200, false, "not a member", null);
        });

        s.onMethod("groupBlackList", (call, state) -> {
            Object list = state.table("im_group_black").get(call.get("tid", ""));
            return ok(list == null ? new ArrayList<String>() : list);
        });

        s.onMethod("appointAdm", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String tid = call.get("tid", "");
            if (me == null || !"Owner".equals(role(tid, me.uid))) {
                return answer(200, false, "only the owner", null);
            }
            // SetAdminActivity sends opt 1 to appoint an admin and 2 to revoke one
            TeamMemberType type = "1".equals(call.get("opt")) ? TeamMemberType.Manager : TeamMemberType.Normal;
            return NimStore.get().serverSetRole(tid, me.uid, call.get("target", ""), type) ? ok(null)
                    : answer(200, false, "not a member", null);
        });

        s.onMethod("changeGroupOwner", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String tid = call.get("tid", "");
            String target = call.get("newOwner", "");
            if (me == null || !"Owner".equals(role(tid, me.uid)) || role(tid, target) == null) {
                return answer(200, false, "not allowed", StandInServer.obj("code", 609, "tid", tid));
            }
            // an owner who leaves is out of the group before it changes hands, so the leaver's
            // device hears of the removal and not of a group it still seems to own
            if ("1".equals(call.get("leave"))) {
                NimStore.get().serverRemoveMember(tid, me.uid, me.uid);
            }
            NimStore.get().serverSetRole(tid, me.uid, target, TeamMemberType.Owner);
            return ok(StandInServer.obj("code", 200, "tid", tid));
        });

        s.onMethod("editGroupInfo", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String tid = call.get("tid", "");
            if (me == null || !manages(tid, me.uid)) {
                return answer(200, false, "not allowed", StandInServer.obj("code", 403, "tid", tid));
            }
            Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
            if (call.fields.containsKey("groupName")) {
                fields.put(TeamFieldEnum.Name, call.get("groupName"));
            }
            if (call.fields.containsKey("desc")) {
                fields.put(TeamFieldEnum.Introduce, call.get("desc"));
            }
            if (call.fields.containsKey("img")) {
                fields.put(TeamFieldEnum.ICON, call.get("img"));
            }
            NimStore.get().serverUpdateTeam(tid, me.uid, fields);
            return ok(StandInServer.obj("code", 200, "tid", tid));
        });

        // a hash group's posts: the moments with its hashtag, newest first; type 2 is the page older than "time"
        s.onMethod("getHashGroupFlow", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            Object group = state.table("hash_groups").get(call.get("gid", ""));
            if (group == null) {
                return answer(200, false, "no such group", null);
            }
            String tag = str(((Map<?, ?>) group).get("groupName")).replaceFirst("^#", "").toLowerCase();
            List<FlowOperations.Post> tagged = new ArrayList<>();
            for (FlowOperations.Post p : FlowOperations.posts(state).values()) {
                if (FlowOperations.hashtags(p.content).contains(tag) && FlowOperations.visibleTo(state, p, me.uid)) {
                    tagged.add(p);
                }
            }
            String cursor = "2".equals(call.get("type")) ? call.get("time", "") : "";
            return ok(FlowOperations.page(state, tagged, cursor, "2", me.uid));
        });

        // ---------------------------------------------------------------- room and system message boxes

        s.onMethod("getNewClassesMessage", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            Map<String, Object> latest = new LinkedHashMap<>();
            Map<String, Integer> unread = new HashMap<>();
            for (Map<String, Object> m : box(state, me.uid)) {
                String type = str(m.get("type"));
                if ("0".equals(m.get("read_time"))) {
                    unread.merge(type, 1, Integer::sum);
                }
                latest.put(type, m);
            }
            for (Map.Entry<String, Object> e : latest.entrySet()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) e.getValue());
                copy.put("unread", unread.getOrDefault(e.getKey(), 0));
                e.setValue(copy);
            }
            return ok(latest);
        });

        s.onMethod("getClassesMessage", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            String type = call.get("messageType", "");
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> m : box(state, me.uid)) {
                if (type.equals(str(m.get("type")))) {
                    all.add(0, m);
                }
            }
            int size = 20;
            int totalPage = Math.max(1, (all.size() + size - 1) / size);
            int page = Math.min(Math.max(1, intOf(call.get("page"), 1)), totalPage);
            List<Map<String, Object>> slice = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
            // the answer shows them as they were (unread ones still unread); reading them marks them read
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> m : slice) {
                shown.add(new LinkedHashMap<>(m));
                if ("0".equals(m.get("read_time"))) {
                    m.put("read_time", String.valueOf(System.currentTimeMillis() / 1000));
                }
            }
            return ok(StandInServer.obj("page", page, "totalPage", totalPage, "list", shown));
        });

        s.onMethod("setAllMessageRead", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            for (Map<String, Object> m : box(state, me.uid)) {
                if ("0".equals(m.get("read_time"))) {
                    m.put("read_time", String.valueOf(System.currentTimeMillis() / 1000));
                }
            }
            return ok(null);
        });

        s.onMethod("deleteMessageByMessageID", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            String id = call.get("messageID", "");
            box(state, me.uid).removeIf(m -> id.equals(str(m.get("id"))));
            return ok(null);
        });

        s.onMethod("deleteMessageByType", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            String type = call.get("messageType", "");
            box(state, me.uid).removeIf(m -> type.equals(str(m.get("type"))));
            return ok(null);
        });

        // ---------------------------------------------------------------- friend suggestions and phone contacts

        s.onMethod("getRecommendFriend", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            List<String> friends = NimStore.get().local(me.uid).friends.isEmpty() ? Collections.<String>emptyList()
                    : new ArrayList<>(NimStore.get().local(me.uid).friends);
            List<Object> list = new ArrayList<>();
            for (StandInState.Account a : state.accounts.values()) {
                if (!a.uid.equals(me.uid) && !friends.contains(a.uid)) {
                    list.add(StandInServer.obj("uid", a.uid, "name", str(a.profile.get("name")),
                            "userimg", str(a.profile.get("user_img")), "signature", str(a.profile.get("signature"))));
                }
            }
            return ok(list);
        });

        s.onMethod("pullContacts", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            // the phone book: each number with its name there
            Map<String, String> book = new LinkedHashMap<>();
            for (Map<?, ?> contact : new com.google.gson.Gson().fromJson(call.get("contacts", "[]"), Map[].class)) {
                book.put(str(contact.get("phoneNumber")), str(contact.get("name")));
            }
            state.table("im_phone_contacts").put(me.uid, book);
            return ok(null);
        });

        s.onMethod("getContacts", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            @SuppressWarnings("unchecked")
            Map<String, String> book = (Map<String, String>) state.table("im_phone_contacts").get(me.uid);
            List<Object> out = new ArrayList<>();
            if (book != null) {
                for (String n : book.keySet()) {
                    StandInState.Account user = null;
                    for (StandInState.Account a : state.accounts.values()) {
                        if (n.equals(str(a.profile.get("phone")))) {
                            user = a;
                        }
                    }
                    if (user == null) {
                        out.add(StandInServer.obj("name", book.get(n), "number", n, "type", "invite"));
                    } else if (!user.uid.equals(me.uid)) {
                        boolean following = NimStore.get().local(me.uid).friends.contains(user.uid);
                        out.add(StandInServer.obj("uid", user.uid, "name", book.get(n),
                                "nickname", str(user.profile.get("name")), "userimg", str(user.profile.get("user_img")),
                                "number", n, "type", following ? "following" : "follow", "is_new", false));
                    }
                }
            }
            return ok(out);
        });

        // new contacts: the caller's phone contacts who have an account and whom the caller doesn't follow yet
        s.onMethod("getNewContacts", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            @SuppressWarnings("unchecked")
            Map<String, String> book = (Map<String, String>) state.table("im_phone_contacts").get(me.uid);
            int count = 0;
            for (StandInState.Account a : state.accounts.values()) {
                if (book != null && book.containsKey(str(a.profile.get("phone"))) && !a.uid.equals(me.uid)
                        && !NimStore.get().local(me.uid).friends.contains(a.uid)) {
                    count++;
                }
            }
            return ok(StandInServer.obj("count", count));
        });

        // ---------------------------------------------------------------- user switches ("1" on, "0" off)

        s.onMethod("setSwitchOperation", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            String value = call.get("sval", "0");
            switches(state, me.uid).put(call.get("skey", ""), value);
            return ok(value);
        });

        s.onMethod("getSwitchOperation", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            String owner = call.get("oid", me.uid);
            return ok(switches(state, owner).getOrDefault(call.get("skey", ""), "1"));
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> switches(StandInState state, String uid) {
        return (Map<String, String>) state.table("im_switches").computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
    }
}
