/*
 * Part of the backend stand-in (see StandInServer): the live part's operations.
 * Rooms (table "live_rooms", by room id = the streamer's uid): going live ("goLive") opens the
 * caller's room with its topic and place and answers the push and pull addresses, which point at
 * this stand-in's own host (the setting); "endLive" closes it with its summary (views, likes,
 * coins, time), kept as the streamer's last stream ("getLastStreamData"). Watching ("watch") adds
 * the caller to the room's viewers, "setRoomOnline" reports a viewer in (type 1) or out (type 2)
 * and answers the room's counters and its top givers, "getRoomOnline" the viewers (a page),
 * "setLike" likes, "getAnchorInfo" the streamer and his room, live or not.
 * Gifts: the dictionary ("dictGift", table "live_gifts", with its version; each gift's panel picture
 * "icon" and chat-row picture "msg_icon", plain placeholders served at "/gift-icon"
 * and "/gift-msg-icon" for a gift of the dictionary, and its banner line "message"), "sendGift" takes
 * [{"id","num"}], charges the sender's coins (profile "coin", as getCoin answers) and credits
 * the streamer's bucks (profile "buck"); a gift of type 99 is free, "params" (the share platform) is needed
 * and each viewer gets FREE_GIFTS_PER_DAY of them a day ("checkGiftLimit" answers whether one is
 * left). Room gift list ("getRoomGiftList": each gift sent, newest first, a page at a time).
 * Guests ("linkMicAdd", "linkMicCheck", "linkMicCancel"): ret 1000 accepted; 1001 the guest's
 * level is below the room's minimum, 1002 the streamer's level is below the guest minimum, 1003 the
 * room has its most guests, 1006 the guest is not in the room, 1007 the room was not opened for
 * guests (it must be restarted), 1008 the account is banned from streaming.
 * Moderation: "imRoomRole" (admins and mutes in the room; its black-list actions are
 * MeOperations', and with the caller's room also the room's black list, whose viewers watch and
 * setRoomOnline refuse), "getSpeUser" (a room's admins or muted), "report" (reports kept in
 * "live_reports"; a repeat report of the same user by the same reporter within 5 minutes is
 * refused, ret 1). Danmaku: "consume" charges the sender DANMAKU_PRICE coins and answers the
 * balance before it. Others: "chooseSdk", "getSwitch", "getPaster"
 * (the face stickers, table "live_pasters"), "hashTag" (the go-live suggestions: the tags of the
 * rooms' topics), HTTP-DNS ("/d/10086": the stand-in's own address).
 * Answers are the {"code","state","message","data"} shape; 309 for an unknown token.
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.fail;
import static com.obvolio.radar.tv.standin.AccountOperations.intOf;
import static com.obvolio.radar.tv.standin.AccountOperations.ok;
import static com.obvolio.radar.tv.standin.AccountOperations.str;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveOperations {

    public static final int FREE_GIFT_TYPE = 99;
    public static final int FREE_GIFTS_PER_DAY = 3;
    public static final int DEFAULT_LINK_MIC_MAX = 3;
    /** Rows a page of the room's gift and viewer lists (their fragments' page size). */
    static final int ROOM_GIFT_PAGE = 10;
    /** Room config for guests: the lowest consume level of a guest, the lowest streamer level. */
    public static final int GUEST_MIN_LEVEL = 1;
    public static final int GUEST_MIN_STREAMER_LEVEL = 1;
    /** The SDK a room is opened with, as the app numbers them: 2 Agora (guests possible), 1 the RTMP encoder. */
    public static final int SDK_AGORA = 2;
    /** The paid action a danmaku is ("consume"), and its price in coins (the app's LevelRange.DANMU_PRICE). */
    static final int DANMAKU_ACTION = 10001;
    static final int DANMAKU_PRICE = 1;

    private static final Gson GSON = new Gson();

    private LiveOperations() {
    }

    /** One live room; the streamer's uid is its id. */
    public static class Room {
        public String rid;
        public String anchorUid;
        public String imRoomId;
        public String topic;
        public String country;
        public String state;
        public String city;
        public int sdk;
        public boolean live;
        public long startedAt;
        public long endedAt;
        public int likes;
        public int coins;
        public int linkMicMax = DEFAULT_LINK_MIC_MAX;
        public int guestMinLevel = GUEST_MIN_LEVEL;
        public final Set<String> viewers = new LinkedHashSet<>();
        public final Set<String> watched = new LinkedHashSet<>();
        public final Set<String> guests = new LinkedHashSet<>();
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> muted = new LinkedHashSet<>();
        /** The room's black list: viewers the streamer or an admin blocked in the room. */
        public final Set<String> blocked = new LinkedHashSet<>();
        public final List<Map<String, Object>> gifts = new ArrayList<>();
    }

    public static void register(StandInServer s) {
        seedGifts(s.state);

        // the SDK the server assigns the caller (its profile's "sdk", else Agora) and its guest
        // limits: as many guests as a room takes once the caller's streamer level is high enough
        s.onMethod("chooseSdk", (call, state) -> {
            StandInState.Account a = state.caller(call);
            Object sdk = a == null ? null : a.profile.get("sdk");
            int streamerLevel = intOf(level(a, "streamer_level").get("lvl"));
            return ok(StandInServer.obj("sdk", sdk == null ? SDK_AGORA : sdk,
                    "max", streamerLevel >= GUEST_MIN_STREAMER_LEVEL ? DEFAULT_LINK_MIC_MAX : 0,
                    "nowAnchorLevel", streamerLevel, "minAnchorLevel", GUEST_MIN_STREAMER_LEVEL,
                    "nowViewLevel", intOf(level(a, "level").get("lvl")), "minViewLevel", GUEST_MIN_LEVEL));
        });

        // switches by name (table "app_switches": name -> value), each as {"value"}: the stream part
        // reads switchSdk as JSON text, the me page reads "mission"
        s.onMethod("getSwitch", (call, state) -> ok(StandInServer.obj(
                "switchSdk", StandInServer.obj("value", state.table("app_switches").getOrDefault("switchSdk", 0)),
                "mission", StandInServer.obj("value", state.table("app_switches").getOrDefault("mission", "0")))));

        s.onMethod("goLive", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            if (Boolean.TRUE.equals(a.profile.get("banned"))) {
                return fail(313, "banned");
            }
            Room room = room(state, a.uid);
            synchronized (room) {
                room.topic = call.get("topic", "");
                room.country = call.get("country", "");
                room.state = call.get("state", "");
                room.city = call.get("city", "");
                room.sdk = parseInt(call.get("useSdk", String.valueOf(SDK_AGORA)), SDK_AGORA);
                room.live = true;
                room.startedAt = System.currentTimeMillis();
                room.endedAt = 0;
                room.likes = 0;
                room.coins = 0;
                room.viewers.clear();
                room.watched.clear();
                room.guests.clear();
                room.gifts.clear();
            }
            return ok(StandInServer.obj(
                    "rid", room.rid,
                    "pushUrl", streamUrl("rtmp", room.rid),
                    "pullUrl", streamUrl("rtmp", room.rid),
                    "channelName", parseInt(room.rid, 0),
                    "buck", bucks(state, a.uid),
                    "active_score", 0,
                    "streamer_level", GSON.toJson(level(a, "streamer_level")),
                    "broadcast", new ArrayList<>()));
        });

        s.onMethod("endLive", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, a.uid);
            if (room == null || !room.live) {
                return fail(404, "not live");
            }
            synchronized (room) {
                room.live = false;
                room.endedAt = System.currentTimeMillis();
                room.viewers.clear();
                room.guests.clear();
            }
            return ok(StandInServer.obj(
                    "views", String.valueOf(room.watched.size()),
                    "like", String.valueOf(room.likes),
                    "coins", String.valueOf(room.coins),
                    "stream_time", duration(room.endedAt - room.startedAt)));
        });

        s.onMethod("getLastStreamData", (call, state) -> {
            StandInState.Account a = state.caller(call);
            Room room = existing(state, call.get("streamer_id", ""));
            if (room == null || room.startedAt == 0) {
                return fail(404, "no stream");
            }
            StandInState.Account streamer = state.accounts.get(room.anchorUid);
            long end = room.live ? System.currentTimeMillis() : room.endedAt;
            return ok(StandInServer.obj(
                    "consume_lvl", streamer == null ? 1 : intOf(level(streamer, "level").get("lvl")),
                    "streamer_lvl", streamer == null ? 1 : intOf(level(streamer, "streamer_level").get("lvl")),
                    "follow", a != null && AccountOperations.following(state, a.uid).contains(room.anchorUid) ? 1 : 0,
                    "live_time", duration(end - room.startedAt),
                    "coins", room.coins,
                    "likes", room.likes,
                    "views", room.watched.size()));
        });

        s.onMethod("watch", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, call.get("rid", ""));
            if (room == null) {
                return fail(404, "no such room");
            }
            boolean blocked = room.blocked.contains(a.uid);
            synchronized (room) {
                if (room.live && !blocked) {
                    room.viewers.add(a.uid);
                    room.watched.add(a.uid);
                }
            }
            Map<String, Object> data = StandInServer.obj(
                    "rid", room.rid,
                    "allow_watch", blocked ? 0 : 1,
                    "status", room.live ? 1 : 2,
                    "buck", bucks(state, room.anchorUid),
                    "active_score", 0,
                    "spotlike", room.likes,
                    "is_new", !Boolean.TRUE.equals(a.profile.get("watched_before")),
                    "linkMicMax", room.linkMicMax,
                    "nowlink", new ArrayList<>(room.guests),
                    "streamer_level", GSON.toJson(levelOf(state, room.anchorUid, "streamer_level")),
                    "broadcast", new ArrayList<>(),
                    "gift", giftList(state));
            a.profile.put("watched_before", true);
            return ok(data);
        });

        s.onMethod("setRoomOnline", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, call.get("rid", ""));
            if (room == null) {
                return fail(404, "no such room");
            }
            int type = parseInt(call.get("type", "1"), 1);
            if (type != 2 && room.blocked.contains(a.uid)) {
                return fail(403, "blocked in this room");
            }
            synchronized (room) {
                if (type == 2) {
                    room.viewers.remove(a.uid);
                } else if (room.live && !a.uid.equals(room.anchorUid)) {
                    room.viewers.add(a.uid);
                    room.watched.add(a.uid);
                }
            }
            return ok(StandInServer.obj(
                    "takttime", 30,
                    "online", room.viewers.size(),
                    "watch", room.watched.size(),
                    "open", room.live ? 1 : 0,
                    "type", type,
                    "contribution", contributions(state, room),
                    "linkuid", new ArrayList<>(room.guests),
                    "nowLike", room.likes,
                    "nowTotal", room.watched.size()));
        });

        s.onMethod("getRoomOnline", (call, state) -> {
            Room room = existing(state, call.get("rid", ""));
            if (room == null) {
                return fail(404, "no such room");
            }
            StandInState.Account me = state.caller(call);
            List<Map<String, Object>> list = new ArrayList<>();
            int rank = 0;
            for (String uid : new ArrayList<>(room.viewers)) {
                StandInState.Account v = state.accounts.get(uid);
                rank++;
                String name = v == null ? uid : str(v.profile.getOrDefault("name", uid));
                String img = v == null ? "" : str(v.profile.get("user_img"));
                Map<String, Object> lvl = levelOf(state, uid, "level");
                list.add(StandInServer.obj("uid", uid, "name", name, "userimg", img,
                        "lvl", lvl.get("lvl"), "ranking", rank, "level", lvl, "streamer_level", levelOf(state, uid, "streamer_level"),
                        "is_real", 1, "isFollow", me != null && AccountOperations.following(state, me.uid).contains(uid) ? 1 : 0));
            }
            int page = Math.max(1, parseInt(call.get("page", "1"), 1));
            int pages = Math.max(1, (list.size() + ROOM_GIFT_PAGE - 1) / ROOM_GIFT_PAGE);
            return ok(StandInServer.obj("num", room.viewers.size(), "list", DiscoverOperations.page(list, page, ROOM_GIFT_PAGE),
                    "page", page, "totalPage", pages, "totalpage", pages, "total", list.size()));
        });

        s.onMethod("setLike", (call, state) -> {
            if (state.caller(call) == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, call.get("rid", ""));
            if (room == null || !room.live) {
                return fail(404, "not live");
            }
            synchronized (room) {
                room.likes += Math.max(1, parseInt(call.get("num", "1"), 1));
            }
            return ok(StandInServer.obj("like", room.likes));
        });

        // the streamer (rid = the streamer's uid) and his room, live (live_status 1) or not (2), with
        // each field GetAnchorResponse and FeaturedResponseParser read
        s.onMethod("getAnchorInfo", (call, state) -> {
            StandInState.Account streamer = state.accounts.get(call.get("rid", ""));
            if (streamer == null) {
                return fail(404, "no such streamer");
            }
            Room room = room(state, streamer.uid);
            Map<String, Object> data = DiscoverOperations.roomOf(streamer, room);
            data.put("id", room.rid);
            data.put("imRoomid", room.imRoomId);
            data.put("imRoomAdmin", room.anchorUid);
            data.put("picture", str(streamer.profile.get("user_img")));
            data.put("fans", AccountOperations.fansOf(state, streamer.uid));
            data.put("country", str(room.country));
            data.put("state", str(room.state));
            data.put("city", str(room.city));
            data.put("status", room.live ? 1 : 2);
            data.put("title", str(room.topic));
            data.put("like", room.likes);
            data.put("spotlike", room.likes);
            data.put("push_url", room.live ? streamUrl("rtmp", room.rid) : "");
            return ok(data);
        });

        s.onMethod("dictGift", (call, state) -> {
            Map<String, Object> gifts = state.table("live_gifts");
            String version = String.valueOf(state.table("live_gift_meta").getOrDefault("version", "1"));
            return ok(StandInServer.obj("version", version, "list", giftList(state)));
        });

        s.onMethod("checkGiftLimit", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            int left = FREE_GIFTS_PER_DAY - freeGiftsToday(state, a.uid);
            return left > 0 ? ok(StandInServer.obj("left", left)) : fail(402, "free gift limit reached");
        });

        s.onMethod("sendGift", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, call.get("streamer", ""));
            if (room == null || !room.live) {
                return fail(404, "not live");
            }
            List<Map<String, Object>> wanted;
            try {
                wanted = GSON.fromJson(call.get("gifts", "[]"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
            } catch (RuntimeException e) {
                return fail(500, "parameter error");
            }
            boolean shared = !call.get("params", "").isEmpty();
            List<Map<String, Object>> success = new ArrayList<>();
            List<Map<String, Object>> errors = new ArrayList<>();
            int paid = 0;
            synchronized (a) {
                int balance = intOf(a.profile.get("coin"));
                for (Map<String, Object> w : wanted == null ? new ArrayList<Map<String, Object>>() : wanted) {
                    String id = str(w.get("id")).replace(".0", "");
                    int num = Math.max(1, intOf(w.get("num")));
                    @SuppressWarnings("unchecked")
                    Map<String, Object> gift = (Map<String, Object>) state.table("live_gifts").get(id);
                    if (gift == null) {
                        errors.add(StandInServer.obj("id", id, "code", 404, "msg", "no such gift"));
                        continue;
                    }
                    if (intOf(gift.get("type")) == FREE_GIFT_TYPE) {
                        int left = FREE_GIFTS_PER_DAY - freeGiftsToday(state, a.uid);
                        if (!shared || left < num) {
                            errors.add(StandInServer.obj("id", id, "code", 402, "msg", "free gift limit reached"));
                            continue;
                        }
                        countFreeGifts(state, a.uid, num);
                    } else {
                        int cost = intOf(gift.get("price")) * num;
                        if (cost > balance) {
                            errors.add(StandInServer.obj("id", id, "code", 401, "msg", "not enough coins"));
                            continue;
                        }
                        balance -= cost;
                        paid += cost;
                    }
                    success.add(StandInServer.obj("id", intOf(id), "num", num, "name", gift.get("name")));
                }
                a.profile.put("coin", balance);
            }
            synchronized (room) {
                room.coins += paid;
                for (Map<String, Object> g : success) {
                    room.gifts.add(StandInServer.obj("uid", a.uid, "id", g.get("id"), "num", g.get("num"),
                            "time", System.currentTimeMillis()));
                }
            }
            StandInState.Account streamer = state.accounts.get(room.anchorUid);
            if (streamer != null) {
                synchronized (streamer) {
                    streamer.profile.put("buck", bucks(state, room.anchorUid) + paid);
                }
            }
            // the gift log the period rankings read (DiscoverOperations)
            state.table("gifts").put(state.newId(), StandInServer.obj("from", a.uid, "to", room.anchorUid,
                    "coins", paid, "time", System.currentTimeMillis()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", a.uid);
            data.put("user_name", str(a.profile.getOrDefault("name", a.uid)));
            data.put("user_image", str(a.profile.get("user_img")));
            data.put("my_coin", intOf(a.profile.get("coin")));
            data.put("streamer_buck", bucks(state, room.anchorUid));
            data.put("streamer_score", room.coins);
            data.put("lvl", intOf(level(a, "level").get("lvl")));
            data.put("inc_exp", paid);
            data.put("inc_lvl", 0);
            data.put("success_cnt", success.size());
            data.put("error_cnt", errors.size());
            data.put("success", success);
            data.put("error", errors);
            data.put("streamer_level", levelOf(state, room.anchorUid, "streamer_level"));
            return ok(data);
        });

        // the room's gifts, newest first, ROOM_GIFT_PAGE a page: who sent which gift how many times
        s.onMethod("getRoomGiftList", (call, state) -> {
            Room room = existing(state, call.get("streamer_id", ""));
            List<Map<String, Object>> list = new ArrayList<>();
            if (room != null) {
                synchronized (room) {
                    for (Map<String, Object> g : room.gifts) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> gift = (Map<String, Object>) state.table("live_gifts").get(str(g.get("id")));
                        StandInState.Account u = state.accounts.get(str(g.get("uid")));
                        list.add(0, StandInServer.obj("uid", str(g.get("uid")), "name", u == null ? str(g.get("uid")) : DiscoverOperations.name(u),
                                "consumeLevel", intOf(levelOf(state, str(g.get("uid")), "level").get("lvl")),
                                "giftImg", gift == null ? "" : str(gift.get("icon")), "giftMsg", gift == null ? "" : str(gift.get("name")),
                                "combo", intOf(g.get("num"))));
                    }
                }
            }
            int page = Math.max(1, parseInt(call.get("page", "1"), 1));
            return ok(StandInServer.obj("page", page, "totalPage", Math.max(1, (list.size() + ROOM_GIFT_PAGE - 1) / ROOM_GIFT_PAGE),
                    "list", DiscoverOperations.page(list, page, ROOM_GIFT_PAGE)));
        });

        s.onMethod("linkMicAdd", (call, state) -> linkMic(call, state, true));
        s.onMethod("linkMicCheck", (call, state) -> linkMic(call, state, false));
        s.onMethod("linkMicCancel", (call, state) -> {
            if (state.caller(call) == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, call.get("anchoruid", ""));
            if (room != null) {
                synchronized (room) {
                    room.guests.remove(call.get("linkuid", ""));
                }
            }
            return ok(StandInServer.obj("ret", 1000));
        });

        s.onMethod("imRoomRole", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            Room room = roomOfIm(state, call.get("roomid", call.get("rid", "")));
            String target = call.get("target", call.get("uid", ""));
            String action = call.get("action", "");
            if (action.endsWith("BlackList")) {
                // the user's own black list; with a room of his (or one he administers) also the
                // room's: a viewer blocked there leaves it and may not come back
                Object answer = MeOperations.blackList(call, state, a);
                if (room != null && (a.uid.equals(room.anchorUid) || room.admins.contains(a.uid))
                        && Boolean.TRUE.equals(((Map<?, ?>) answer).get("state"))) {
                    synchronized (room) {
                        if ("setBlackList".equals(action)) {
                            room.blocked.add(target);
                            room.viewers.remove(target);
                            room.guests.remove(target);
                        } else {
                            room.blocked.remove(target);
                        }
                    }
                }
                return answer;
            }
            if (room == null) {
                room = existing(state, a.uid);
            }
            if (room == null) {
                return fail(404, "no such room");
            }
            if (!a.uid.equals(room.anchorUid) && !room.admins.contains(a.uid)) {
                return fail(403, "not allowed");
            }
            synchronized (room) {
                switch (action) {
                    case "setAdmin":
                    case "1":
                        room.admins.add(target);
                        break;
                    case "cancelAdmin":
                    case "-1":
                        room.admins.remove(target);
                        break;
                    case "mute":
                    case "muteUser":
                    case "2":
                        room.muted.add(target);
                        break;
                    case "cancelMute":
                    case "unMuteUser":
                    case "-2":
                        room.muted.remove(target);
                        break;
                    default:
                        return fail(500, "parameter error");
                }
            }
            return ok(StandInServer.obj("admins", new ArrayList<>(room.admins), "muted", new ArrayList<>(room.muted)));
        });

        s.onMethod("getSpeUser", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            Room room = existing(state, a.uid);
            if ("muteUser".equals(call.get("type")) || "blockUser".equals(call.get("type"))) {
                return ok(MeOperations.specialUsers(state, a, room, call.get("type")));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            if (room != null) {
                Set<String> who = "2".equals(call.get("status", "1")) ? room.muted : room.admins;
                for (String uid : who) {
                    StandInState.Account u = state.accounts.get(uid);
                    list.add(StandInServer.obj("uid", uid, "name", u == null ? uid : str(u.profile.getOrDefault("name", uid))));
                }
            }
            return ok(list);
        });

        s.onMethod("report", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            String ruid = call.get("ruid", call.get("reportUid", ""));
            if (ruid.isEmpty()) {
                return fail(500, "parameter error");
            }
            // one report of the same user by the same reporter in 5 minutes
            Map<String, Object> last = state.table("live_report_times");
            String key = a.uid + "/" + ruid;
            long now = System.currentTimeMillis();
            synchronized (last) {
                Object before = last.get(key);
                if (before != null && now - (Long) before < 5 * 60 * 1000L) {
                    Map<String, Object> again = fail(200, "reported already"); // refused: state false
                    again.put("ret", 1);
                    return again;
                }
                last.put(key, now);
            }
            String id = "r" + state.newId();
            state.table("live_reports").put(id, StandInServer.obj("from", a.uid, "ruid", ruid,
                    "type", call.get("type", ""), "tid", call.get("tid", ""), "reason", call.get("reason", call.get("remark", ""))));
            Map<String, Object> taken = ok(StandInServer.obj("id", id));
            taken.put("ret", 0);
            return taken;
        });

        // paid actions: a danmaku (actionid DANMAKU_ACTION) costs the caller DANMAKU_PRICE coins;
        // the answer is the balance before it, which the app sends the danmaku on when it is at least the price
        s.onMethod("consume", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return fail(309, "token invalid");
            }
            if (parseInt(call.get("actionid", ""), 0) != DANMAKU_ACTION) {
                return fail(500, "parameter error");
            }
            synchronized (a) {
                int balance = intOf(a.profile.get("coin"));
                if (balance >= DANMAKU_PRICE) {
                    a.profile.put("coin", balance - DANMAKU_PRICE);
                }
                return ok(StandInServer.obj("coin", balance));
            }
        });

        // the go-live screen's hashtag suggestions: the tags in the rooms' topics, most used first
        s.onMethod("hashTag", (call, state) -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (Object o : state.table("live_rooms").values()) {
                for (String tag : DiscoverOperations.tags(str(((Room) o).topic))) {
                    counts.merge("#" + tag, 1, Integer::sum);
                }
            }
            List<String> tags = new ArrayList<>(counts.keySet());
            tags.sort((x, y) -> counts.get(y) - counts.get(x));
            return ok(StandInServer.obj("array", tags));
        });

        // the face stickers of the go-live screen (table "live_pasters"), shown while there are any
        s.onMethod("getPaster", (call, state) -> {
            List<Object> info = new ArrayList<>(state.table("live_pasters").values());
            return ok(StandInServer.obj("show", !info.isEmpty(), "info", info,
                    "ver", String.valueOf(state.table("live_paster_meta").getOrDefault("version", "0"))));
        });

        // a gift's pictures, plain placeholders in a colour of its own: in the gift panel ("icon") and in the
        // room's chat rows ("msg_icon"); 404 for a gift not in the dictionary
        s.onPath("/gift-icon", (call, state) -> giftPicture(call, state, true));
        s.onPath("/gift-msg-icon", (call, state) -> giftPicture(call, state, false));

        // HTTP-DNS of the stream hosts: the addresses of this stand-in.
        s.onPath("/d/10086", (call, state) -> StandInServer.obj(
                "host", call.get("host", call.get("dn", "")),
                "ips", java.util.Collections.singletonList(StandInServer.get() == null ? "127.0.0.1" : StandInServer.get().host())));
    }

    private static Object giftPicture(StandInServer.Call call, StandInState state, boolean panel) throws java.io.IOException {
        Map<String, Object> gift = state.<Map<String, Object>>table("live_gifts").get(call.get("id", ""));
        if (gift == null) {
            return state.answer(404, "no such gift");
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(panel ? 120 : 16, panel ? 80 : 16,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.getHSBColor(intOf(gift.get("id")) * 0.27f % 1, 0.7f, 0.7f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Object linkMic(StandInServer.Call call, StandInState state, boolean add) {
        if (state.caller(call) == null) {
            return fail(309, "token invalid");
        }
        Room room = existing(state, call.get("anchoruid", ""));
        String guest = call.get("linkuid", "");
        StandInState.Account streamer = room == null ? null : state.accounts.get(room.anchorUid);
        StandInState.Account g = state.accounts.get(guest);
        int ret;
        if (room == null || !room.live) {
            ret = 1006;
        } else if (streamer != null && Boolean.TRUE.equals(streamer.profile.get("banned"))) {
            ret = 1008;
        } else if (room.sdk != SDK_AGORA) {
            ret = 1007;
        } else if (!room.viewers.contains(guest) && !room.guests.contains(guest)) {
            ret = 1006;
        } else if (g != null && intOf(level(g, "level").get("lvl")) < room.guestMinLevel) {
            ret = 1001;
        } else if (streamer != null && intOf(level(streamer, "streamer_level").get("lvl")) < GUEST_MIN_STREAMER_LEVEL) {
            ret = 1002;
        } else if (!room.guests.contains(guest) && room.guests.size() >= room.linkMicMax) {
            ret = 1003;
        } else {
            ret = 1000;
            if (add) {
                synchronized (room) {
                    room.guests.add(guest);
                }
            }
        }
        Map<String, Object> config = StandInServer.obj("vlevel", room == null ? GUEST_MIN_LEVEL : room.guestMinLevel, "Level_min", GUEST_MIN_STREAMER_LEVEL,
                "Level_max1", 0, "Level_max2", 0, "Level_mintotal", room == null ? DEFAULT_LINK_MIC_MAX : room.linkMicMax,
                "Level_max1total", 0, "Level_max2total", 0);
        return ok(StandInServer.obj("ret", ret, "info", StandInServer.obj("config", config)));
    }

    // ---- state helpers ---------------------------------------------------------------------

    /** The streamer's room, made on first use. */
    public static Room room(StandInState state, String uid) {
        Map<String, Object> rooms = state.table("live_rooms");
        synchronized (rooms) {
            Room room = (Room) rooms.get(uid);
            if (room == null) {
                room = new Room();
                room.rid = uid;
                room.anchorUid = uid;
                Map<String, Object> imRooms = state.table("im_rooms");
                Object im = imRooms.get(uid);
                if (im == null) {
                    im = state.newId();
                    imRooms.put(uid, im);
                }
                room.imRoomId = String.valueOf(im);
                rooms.put(uid, room);
            }
            return room;
        }
    }

    public static Room existing(StandInState state, String rid) {
        return (Room) state.table("live_rooms").get(rid);
    }

    private static Room roomOfIm(StandInState state, String imRoomId) {
        for (Object o : state.table("live_rooms").values()) {
            Room r = (Room) o;
            if (r.imRoomId.equals(imRoomId) || r.rid.equals(imRoomId)) {
                return r;
            }
        }
        return null;
    }

    /** Adds a gift to the dictionary (and moves the dictionary to a new version). */
    public static void addGift(StandInState state, int id, String name, int price, int type) {
        state.table("live_gifts").put(String.valueOf(id), StandInServer.obj("id", id, "name", name,
                "price", price, "exp", price, "type", type, "icon", "http://cdn.app-backend.example/gift-icon?id=" + id,
                "msg_icon", "http://cdn.app-backend.example/gift-msg-icon?id=" + id, "image", "", "message", "sent a " + name, "gift_tag", "", "is_random", false));
        Map<String, Object> meta = state.table("live_gift_meta");
        meta.put("version", String.valueOf(parseInt(str(meta.getOrDefault("version", "0")), 0) + 1));
    }

    /** Adds a face sticker (its effect bundle is downloaded from bundleUrl) and moves the list to a new version. */
    public static void addPaster(StandInState state, String id, String name, String bundleUrl) {
        state.table("live_pasters").put(id, StandInServer.obj("id", id, "name", name, "icon", "", "bundle", bundleUrl));
        Map<String, Object> meta = state.table("live_paster_meta");
        meta.put("version", String.valueOf(parseInt(str(meta.getOrDefault("version", "0")), 0) + 1));
    }

    private static void seedGifts(StandInState state) {
        if (state.table("live_gifts").isEmpty()) {
            addGift(state, 3, "Rose", 10, 1);
            addGift(state, 12, "Rocket", 500, 2);
            addGift(state, 15, "Plane", 200, 2);
            addGift(state, 1001, "Heart", 0, FREE_GIFT_TYPE);
        }
    }

    private static List<Object> giftList(StandInState state) {
        List<Object> list = new ArrayList<>(state.table("live_gifts").values());
        list.sort((x, y) -> intOf(((Map<?, ?>) x).get("id")) - intOf(((Map<?, ?>) y).get("id")));
        return list;
    }

    /** The room's top three givers by the coins of their gifts, as ContributionBean reads them. */
    private static List<Object> contributions(StandInState state, Room room) {
        Map<String, Integer> byUser = new LinkedHashMap<>();
        synchronized (room) {
            for (Map<String, Object> g : room.gifts) {
                Object gift = state.table("live_gifts").get(str(g.get("id")));
                int price = gift == null ? 0 : intOf(((Map<?, ?>) gift).get("price"));
                byUser.merge(str(g.get("uid")), price * intOf(g.get("num")), Integer::sum);
            }
        }
        List<Object> out = new ArrayList<>();
        byUser.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(3).forEach(e -> {
            StandInState.Account u = state.accounts.get(e.getKey());
            out.add(StandInServer.obj("uid", parseInt(e.getKey(), 0), "score", e.getValue(),
                    "name", u == null ? e.getKey() : DiscoverOperations.name(u), "userimg", u == null ? "" : str(u.profile.get("user_img")),
                    "consume_level", intOf(levelOf(state, e.getKey(), "level").get("lvl"))));
        });
        return out;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static int freeGiftsToday(StandInState state, String uid) {
        Object n = state.table("live_free_gifts").get(uid + "/" + today());
        return n == null ? 0 : intOf(n);
    }

    private static void countFreeGifts(StandInState state, String uid, int num) {
        state.table("live_free_gifts").put(uid + "/" + today(), freeGiftsToday(state, uid) + num);
    }

    private static int bucks(StandInState state, String uid) {
        StandInState.Account a = state.accounts.get(uid);
        return a == null ? 0 : intOf(a.profile.get("buck"));
    }

    private static Map<String, Object> level(StandInState.Account a, String key) {
        int lvl = a == null ? 1 : Math.max(1, intOf(a.profile.getOrDefault(key, 1)));
        return StandInServer.obj("lvl", lvl, "percent", 0);
    }

    private static Map<String, Object> levelOf(StandInState state, String uid, String key) {
        return level(state.accounts.get(uid), key);
    }

    static String streamUrl(String scheme, String rid) {
        StandInServer s = StandInServer.get();
        String host = s == null ? System.getProperty("standin.host", "127.0.0.1") : s.host();
        String port = s == null ? System.getProperty("standin.port", "0") : String.valueOf(s.port());
        return scheme + "://" + host + ":" + port + "/live/" + rid;
    }

    /** A stream's length as the end screens read it: whole seconds. */
    private static String duration(long ms) {
        return String.valueOf(Math.max(0, ms / 1000));
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

}
