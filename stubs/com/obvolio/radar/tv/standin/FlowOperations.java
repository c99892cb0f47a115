/*
 * Part of the backend stand-in (see StandInServer): the moments ("flow") operations. Posts with
 * their uploaded pictures or video (table "files", served back at their addresses), likes,
 * comments, a user's moments, hiding users, notices and the red dot, hashtag pages, the video
 * editor's stickers, the place search (path /v2/venues/search) and a user's picture by uid (path /).
 * State: table "flow_posts" (id -> Post), "flow_notices" (uid -> list of Notice), "flow_hidden"
 * (uid -> set of hidden uids), "venues" (id -> {name, lat, lng, address}); blocked users are the
 * shared table "blacklist", follows the shared table "follows", hashtag groups "hash_groups".
 * Photo posts are also listed in the discover table "flows". Times are milliseconds.
 * Answers are the {"code","state","message","data"} shape; an unknown token gets 309.
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.fail;
import static com.obvolio.radar.tv.standin.AccountOperations.intOf;
import static com.obvolio.radar.tv.standin.AccountOperations.ok;
import static com.obvolio.radar.tv.standin.AccountOperations.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class FlowOperations {

    /** Page size of the feeds. */
    static final int PAGE = 20;
    /** Page size of like and comment lists. */
    static final int LIST_PAGE = 20;

    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    private static final AtomicLong CLOCK = new AtomicLong();

    private FlowOperations() {
    }

    /** A stored post. */
    static final class Post {
        String id;
        String uid;
        String type;
        String content;
        String url;
        String location;
        String lat;
        String lng;
        long time;
        final List<String> likers = Collections.synchronizedList(new ArrayList<String>());
        final Map<String, Long> likeTimes = new java.util.concurrent.ConcurrentHashMap<>();
        final List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    }

    /** A stored notice for one user. */
    static final class Notice {
        String uuid;
        long time;
        String type;
        String fromUid;
        String content;
        String momentId;
    }

    public static void register(StandInServer s) {
        s.onMethod("addMoments", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            Post p = new Post();
            p.id = state.newId();
            p.uid = me.uid;
            p.type = call.get("type", "1");
            p.content = call.get("content", "");
            p.url = call.get("url", "");
            p.location = call.get("location");
            p.lat = call.get("lat");
            p.lng = call.get("lng");
            p.time = now();
            posts(state).put(p.id, p);
            listOnDiscover(state, p);
            mentionNotices(state, p, me);
            return ok(StandInServer.obj("ret", 1000, "info", postJson(state, p, me.uid)));
        });

        s.onMethod("delMoments", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            Post p = posts(state).get(call.get("id", ""));
            if (p == null || !p.uid.equals(me.uid)) {
                return fail(500, "no such moment");
            }
            posts(state).remove(p.id);
            state.table("flows").remove(p.id);
            return ok("ok");
        });

        s.onMethod("getMomentsByidByData", (call, state) -> {
            StandInState.Account me = state.caller(call);
            Post p = posts(state).get(call.get("msgid", ""));
            List<Object> list = new ArrayList<>();
            if (p != null) {
                list.add(postJson(state, p, me == null ? null : me.uid));
            }
            return ok(list);
        });

        // the home feed: type 1 = the posts from the cursor time on (oldest first), type 2 = the
        // cursor's own post and those before it (newest first: the app reads a page of just the
        // cursor's post as the end); hidden and blocked users are left out
        s.onMethod("getAllMoments", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            List<Post> visible = new ArrayList<>();
            for (Post p : posts(state).values()) {
                if (visibleTo(state, p, me.uid)) {
                    visible.add(p);
                }
            }
            return ok(page(state, visible, call.get("time", ""), call.get("type", "1"), me.uid, true));
        });

        s.onMethod("getUserOutMoment", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            String suid = call.get("suid", "");
            List<Post> own = new ArrayList<>();
            if (!blocked(state, suid, me.uid)) {
                for (Post p : posts(state).values()) {
                    if (p.uid.equals(suid)) {
                        own.add(p);
                    }
                }
            }
            return ok(StandInServer.obj(
                    "info", page(state, own, call.get("time", ""), call.get("type", "1"), me.uid),
                    "isFollow", AccountOperations.following(state, me.uid).contains(suid) ? 1 : 0,
                    "isHide", hidden(state, me.uid).contains(suid) ? 1 : 0));
        });

        s.onMethod("getHashTagFlow", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String myUid = me == null ? null : me.uid;
            String tag = call.get("hashtag", "").replaceFirst("^#", "");
            List<Post> tagged = new ArrayList<>();
            for (Post p : posts(state).values()) {
                if (hashtags(p.content).contains(tag.toLowerCase()) && (myUid == null || visibleTo(state, p, myUid))) {
                    tagged.add(p);
                }
            }
            String type = call.get("type", "1");
            // type 1 is the first page (newest first), type 2 the page older than the cursor
            List<Object> flows = page(state, tagged, "1".equals(type) ? "" : call.get("time", ""), "2", myUid);
            return ok(StandInServer.obj("group", hashGroup(state, tag, myUid), "flow", flows));
        });

        s.onMethod("addMomentsLike", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            Post p = posts(state).get(call.get("msgid", ""));
            if (p == null) {
                return fail(500, "no such moment");
            }
            boolean counted = false;
            synchronized (p) {
                if (!p.likers.contains(me.uid)) {
                    p.likers.add(0, me.uid);
                    p.likeTimes.put(me.uid, now());
                    counted = true;
                }
            }
            if (counted && !p.uid.equals(me.uid)) {
                notice(state, p.uid, "2", me.uid, "", p.id);
            }
            return ok(StandInServer.obj("real", counted ? 1 : 0));
        });

        s.onMethod("cancelMomentsLike", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            Post p = posts(state).get(call.get("msgid", ""));
            if (p == null) {
                return fail(500, "no such moment");
            }
            p.likers.remove(me.uid);
            p.likeTimes.remove(me.uid);
            return ok("ok");
        });

        s.onMethod("getLikeList", (call, state) -> {
            Post p = posts(state).get(call.get("msgid", ""));
            if (p == null) {
                return fail(500, "no such moment");
            }
            List<Object> likes = new ArrayList<>();
            for (String uid : new ArrayList<>(p.likers)) {
                likes.add(likeJson(state, p, uid));
            }
            return ok(listPage(likes, intOf(call.get("page", "1"))));
        });

        s.onMethod("getCommentList", (call, state) -> {
            Post p = posts(state).get(call.get("msgid", ""));
            if (p == null) {
                return fail(500, "no such moment");
            }
            return ok(listPage(new ArrayList<Object>(p.comments), intOf(call.get("page", "1"))));
        });

        s.onMethod("addComment", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            Post p = posts(state).get(call.get("msgid", ""));
            String msg = call.get("msg", "");
            if (p == null || msg.isEmpty()) {
                return fail(500, "parameter error");
            }
            Map<String, Object> comment = StandInServer.obj("id", state.newId(), "momentId", p.id, "uid", me.uid,
                    "name", name(me), "nickname", str(me.profile.get("nickname")),
                    "image", str(me.profile.get("user_img")), "content", msg,
                    "createTime", String.valueOf(now()), "status", "1", "isreal", intOf(me.profile.get("is_real")));
            p.comments.add(comment);
            if (!p.uid.equals(me.uid)) {
                notice(state, p.uid, "1", me.uid, msg, p.id);
            }
            return ok(StandInServer.obj("ret", 1000, "comment", comment));
        });

        s.onMethod("delComment", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            Post p = posts(state).get(call.get("msgid", ""));
            if (p == null) {
                return fail(500, "no such moment");
            }
            String commentId = call.get("commentId", "");
            synchronized (p.comments) {
                for (Map<String, Object> c : p.comments) {
                    if (commentId.equals(c.get("id"))) {
                        // the commenter or the post's owner may delete it
                        if (!me.uid.equals(c.get("uid")) && !me.uid.equals(p.uid)) {
                            return fail(500, "not allowed");
                        }
                        p.comments.remove(c);
                        return ok("ok");
                    }
                }
            }
            return fail(500, "no such comment");
        });

        s.onMethod("hideMoment", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            hidden(state, me.uid).add(call.get("huid", ""));
            return ok("ok");
        });

        s.onMethod("canceHideMoment", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            hidden(state, me.uid).remove(call.get("huid", ""));
            return ok("ok");
        });

        // notices: type 1 = newer than utime (oldest first), type 2 = older than utime (newest
        // first, utime 0 or empty = from the newest)
        s.onMethod("getTipsByTime", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            long utime = longOf(call.get("utime", "0"));
            boolean newer = "1".equals(call.get("type", "2"));
            List<Notice> mine = new ArrayList<>(notices(state, me.uid));
            List<Notice> picked = new ArrayList<>();
            for (Notice n : mine) {
                if (newer ? n.time > utime : (utime <= 0 || n.time < utime)) {
                    picked.add(n);
                }
            }
            picked.sort(newer ? Comparator.comparingLong((Notice n) -> n.time)
                    : Comparator.comparingLong((Notice n) -> -n.time));
            List<Object> info = new ArrayList<>();
            for (Notice n : picked.subList(0, Math.min(PAGE, picked.size()))) {
                info.add(noticeJson(state, n, me.uid));
            }
            Object read = state.table("flow_notice_read").get(me.uid);
            return ok(StandInServer.obj("lastmaxtime", read == null ? 0L : read, "info", info));
        });

        s.onMethod("delMyTips", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            notices(state, me.uid).clear();
            return ok("ok");
        });

        // the red dot: moments newer than mid/mtime from others, notices newer than tipstime
        s.onMethod("getMomentsRedDot", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            long mtime = longOf(call.get("mtime", "0"));
            long tipsTime = longOf(call.get("tipstime", "0"));
            int moments = 0;
            for (Post p : posts(state).values()) {
                if (p.time > mtime && !p.uid.equals(me.uid) && visibleTo(state, p, me.uid)) {
                    moments = 1;
                    break;
                }
            }
            int tips = 0;
            for (Notice n : new ArrayList<>(notices(state, me.uid))) {
                if (n.time > tipsTime) {
                    tips = 1;
                    break;
                }
            }
            return ok(StandInServer.obj("moments", moments, "tips", tips));
        });

        s.onMethod("setMaxMomentTips", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            state.table("flow_notice_read").put(me.uid, longOf(call.get("utime", "0")));
            return ok(StandInServer.obj());
        });

        s.onMethod("getFollowEachOther", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            List<String> mutual = new ArrayList<>();
            for (String uid : new ArrayList<>(AccountOperations.following(state, me.uid))) {
                if (AccountOperations.following(state, uid).contains(me.uid)) {
                    mutual.add(uid);
                }
            }
            return ok(mutual);
        });

        StandInServer.Handler followingUids = (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token invalid");
            }
            List<Object> uids = new ArrayList<Object>(AccountOperations.following(state, me.uid));
            Map<String, Object> page = listPage(uids, intOf(call.get("page", "1")));
            return ok(StandInServer.obj("list", page.get("list"), "nowpage", page.get("nowpage"),
                    "totalpage", page.get("totalpage")));
        };
        s.onMethod("getMyfollowUidList", followingUids);
        s.onMethod("getDelInbox", followingUids);

        // uploads: the video host answers {state, data:{video, image, w, h}}, the picture host the
        // file's URL (as the shared upload path does for every other upload; this path replaces
        // that registration, so it keeps its answer)
        s.onPath("/upload/", (call, state) -> {
            // an upload host that is down (table "upload_host": "down" -> true) answers HTTP 500
            if (Boolean.TRUE.equals(state.table("upload_host").get("down"))) {
                throw new java.io.IOException("upload host down");
            }
            byte[] data = call.files.get("fileData");
            if (data == null || data.length == 0) {
                return "s3".equals(call.get("ac")) ? StandInServer.obj("state", false) : fail(500, "no file");
            }
            String id = state.newId();
            state.table("files").put(id, data);
            String base = "http://" + s.host() + ":" + s.port() + "/upload/files/" + id;
            if (!call.get("fileName", "").isEmpty()) {
                // a named upload (the share image "fb_<uid>"), as "checkShare" finds it
                state.table("share_images").put(call.get("fileName"), base + call.get("fileExt", ".jpg"));
            }
            // the file is then served (GET) at each address handed out
            StandInServer.Handler serve = (get, st) -> st.table("files").get(id);
            if ("s3".equals(call.get("ac"))) {
                s.onPath("/upload/files/" + id + ".mp4", serve);
                s.onPath("/upload/files/" + id + ".jpg", serve);
                return StandInServer.obj("state", true, "data",
                        StandInServer.obj("video", base + ".mp4", "image", base + ".jpg", "w", 540, "h", 960));
            }
            s.onPath("/upload/files/" + id + call.get("fileExt", ".jpg"), serve);
            return ok(base + call.get("fileExt", ".jpg"));
        });

        // a user's picture at the app's address for it ("/?ct=image&uid=..."): the picture that the
        // user's "user_img" address serves here, or 404 for a user with none; any other call to "/"
        // is an operation the stand-in lacks
        s.onPath("/", (call, state) -> {
            if (!"image".equals(call.get("ct"))) {
                return state.answer(404, "no such operation: " + call.get("method", call.path));
            }
            StandInState.Account a = state.accounts.get(call.get("uid", ""));
            String img = a == null ? "" : str(a.profile.get("user_img"));
            StandInServer.Handler picture = img.isEmpty() ? null : s.pathHandler(java.net.URI.create(img).getPath());
            return picture == null ? state.answer(404, "no picture") : picture.handle(call, state);
        });

        // the video editor's stickers (table "video_pasters": id -> {name, icon}); a client that
        // already has this version gets refresh false
        s.onMethod("getVideoPaster", (call, state) -> {
            Map<String, Object> pasters = state.table("video_pasters");
            String version = Integer.toHexString(new java.util.TreeMap<>(pasters).toString().hashCode());
            boolean refresh = !version.equals(call.get("ver", ""));
            List<Object> info = new ArrayList<>();
            if (refresh) {
                for (Map.Entry<String, Object> e : pasters.entrySet()) {
                    Map<?, ?> p = (Map<?, ?>) e.getValue();
                    info.add(StandInServer.obj("id", intOf(e.getKey()), "name", str(p.get("name")), "icon", str(p.get("icon"))));
                }
            }
            return ok(StandInServer.obj("refresh", refresh, "ver", version, "info", info));
        });

        // the place search: the known venues nearest to ll, up to limit
        s.onPath("/v2/venues/search", (call, state) -> {
            String[] ll = call.get("ll", "0,0").split(",");
            final double lat = dbl(ll[0]);
            final double lng = dbl(ll.length > 1 ? ll[1] : "0");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<String, Object> e : state.table("venues").entrySet()) {
                Map<?, ?> v = (Map<?, ?>) e.getValue();
                double d = km(lat, lng, dbl(str(v.get("lat"))), dbl(str(v.get("lng"))));
                if (d <= 5) {
                    found.add(StandInServer.obj("id", e.getKey(), "name", str(v.get("name")),
                            "location", StandInServer.obj("address", str(v.get("address")),
                                    "lat", dbl(str(v.get("lat"))), "lng", dbl(str(v.get("lng"))),
                                    "distance", (int) Math.round(d * 1000))));
                }
            }
            found.sort(Comparator.comparingInt(v -> (Integer) ((Map<?, ?>) v.get("location")).get("distance")));
            int limit = intOf(call.get("limit", "25"));
            return StandInServer.obj("meta", StandInServer.obj("code", 200),
                    "response", StandInServer.obj("venues", found.subList(0, Math.min(limit, found.size()))));
        });
    }

    // ---- state ----

    static Map<String, Post> posts(StandInState state) {
        return state.table("flow_posts");
    }

    static Set<String> hidden(StandInState state, String uid) {
        Map<String, Set<String>> t = state.table("flow_hidden");
        return t.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    static List<Notice> notices(StandInState state, String uid) {
        Map<String, List<Notice>> t = state.table("flow_notices");
        return t.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<Notice>()));
    }

    static boolean blocked(StandInState state, String owner, String uid) {
        Object set = state.table("blacklist").get(owner);
        return set instanceof Set && ((Set<?>) set).contains(uid);
    }

    /** Not hidden by the viewer, and neither side has blocked the other. */
    static boolean visibleTo(StandInState state, Post p, String viewer) {
        if (p.uid.equals(viewer)) {
            return true;
        }
        return !hidden(state, viewer).contains(p.uid) && !blocked(state, viewer, p.uid) && !blocked(state, p.uid, viewer);
    }

    /** A clock that never gives the same millisecond twice, so time cursors stay exact. */
    static long now() {
        while (true) {
            long last = CLOCK.get();
            long t = Math.max(System.currentTimeMillis(), last + 1);
            if (CLOCK.compareAndSet(last, t)) {
                return t;
            }
        }
    }

    static void notice(StandInState state, String toUid, String type, String fromUid, String content, String momentId) {
        Notice n = new Notice();
        n.uuid = state.newId();
        n.time = now();
        n.type = type;
        n.fromUid = fromUid;
        n.content = content;
        n.momentId = momentId;
        notices(state, toUid).add(n);
    }

    /** "@name" in a new post's text tells that user (type 3). */
    static void mentionNotices(StandInState state, Post p, StandInState.Account me) {
        Matcher m = Pattern.compile("@([\\p{L}\\p{N}_.]+)").matcher(p.content);
        while (m.find()) {
            for (StandInState.Account a : state.accounts.values()) {
                if (!a.uid.equals(me.uid) && m.group(1).equalsIgnoreCase(name(a))) {
                    notice(state, a.uid, "3", me.uid, p.content, p.id);
                }
            }
        }
    }

    static void listOnDiscover(StandInState state, Post p) {
        if (!"1".equals(p.type) || p.url == null || !p.url.startsWith("[")) {
            return;
        }
        try {
            JsonArray images = new JsonParser().parse(p.url).getAsJsonArray();
            if (images.size() == 0) {
                return;
            }
            JsonElement first = images.get(0);
            state.table("flows").put(p.id, StandInServer.obj("flow_id", p.id, "uid", p.uid,
                    "pic_url", first.getAsJsonObject().get("u").getAsString(),
                    "pic_w", first.getAsJsonObject().has("w") ? first.getAsJsonObject().get("w").getAsInt() : 0,
                    "pic_h", first.getAsJsonObject().has("h") ? first.getAsJsonObject().get("h").getAsInt() : 0,
                    "time", p.time));
        } catch (RuntimeException notJson) {
            // a post whose url is not the picture list stays off discover
        }
    }

    static Set<String> hashtags(String content) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(content == null ? "" : content);
        while (m.find()) {
            tags.add(m.group(1).toLowerCase());
        }
        return tags;
    }

    static Object hashGroup(StandInState state, String tag, String myUid) {
        for (Object o : state.table("hash_groups").values()) {
            Map<?, ?> g = (Map<?, ?>) o;
            String name = str(g.get("groupName")).replaceFirst("^#", "");
            if (name.equalsIgnoreCase(tag)) {
                Object members = g.get("members");
                boolean joined = myUid != null && members instanceof Set && ((Set<?>) members).contains(myUid);
                return StandInServer.obj("tid", str(g.get("group_id")), "groupname", "#" + name,
                        "image", str(g.get("image")), "isjoin", joined);
            }
        }
        return null;
    }

    // ---- pages ----

    static List<Object> page(StandInState state, List<Post> list, String cursor, String type, String viewer) {
        return page(state, list, cursor, type, viewer, false);
    }

    /** withCursor: an older page (type 2) holds the post at the cursor time too. */
    static List<Object> page(StandInState state, List<Post> list, String cursor, String type, String viewer, boolean withCursor) {
        long time = cursor == null || cursor.isEmpty() ? -1 : longOf(cursor);
        List<Post> picked = new ArrayList<>();
        if ("1".equals(type)) {
            for (Post p : list) {
                if (time < 0 || p.time >= time) {
                    picked.add(p);
                }
            }
            if (time < 0) {
                // no cursor: the newest page
                picked.sort(Comparator.comparingLong((Post p) -> -p.time));
                picked = new ArrayList<>(picked.subList(0, Math.min(PAGE, picked.size())));
            }
            picked.sort(Comparator.comparingLong((Post p) -> p.time));
        } else {
            for (Post p : list) {
                if (time < 0 || p.time < time || withCursor && p.time == time) {
                    picked.add(p);
                }
            }
            picked.sort(Comparator.comparingLong((Post p) -> -p.time));
        }
        List<Object> out = new ArrayList<>();
        for (Post p : picked.subList(0, Math.min(PAGE, picked.size()))) {
            out.add(postJson(state, p, viewer));
        }
        return out;
    }

    static Map<String, Object> listPage(List<Object> all, int page) {
        int total = Math.max(1, (all.size() + LIST_PAGE - 1) / LIST_PAGE);
        int now = Math.max(1, page);
        int from = (now - 1) * LIST_PAGE;
        return StandInServer.obj("list", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + LIST_PAGE, all.size()))),
                "totalnum", all.size(), "nowpage", now, "totalpage", total);
    }

    // ---- answers ----

    static Map<String, Object> postJson(StandInState state, Post p, String viewer) {
        StandInState.Account owner = state.accounts.get(p.uid);
        List<Object> likes = new ArrayList<>();
        List<String> likers = new ArrayList<>(p.likers);
        for (String uid : likers.subList(0, Math.min(10, likers.size()))) {
            likes.add(likeJson(state, p, uid));
        }
        List<Map<String, Object>> comments = new ArrayList<>(p.comments);
        Map<String, Object> json = StandInServer.obj("id", p.id, "uid", p.uid, "type", p.type,
                "content", p.content, "url", p.url, "time", String.valueOf(p.time), "status", "1",
                "islike", viewer != null && likers.contains(viewer) ? 1 : 0,
                "isreal", owner == null ? 0 : intOf(owner.profile.get("is_real")),
                "totallike", likers.size(), "totalcommentnum", comments.size(),
                "isfollow", viewer != null && AccountOperations.following(state, viewer).contains(p.uid) ? 1 : 0,
                "user", userJson(owner, p.uid), "likes", likes,
                "comment", new ArrayList<>(comments.subList(Math.max(0, comments.size() - 3), comments.size())));
        if (p.location != null) {
            json.put("location", p.location);
            json.put("lat", p.lat);
            json.put("lng", p.lng);
        }
        return json;
    }

    static Map<String, Object> userJson(StandInState.Account a, String uid) {
        return StandInServer.obj("uid", uid, "name", a == null ? uid : name(a),
                "nickname", a == null ? "" : str(a.profile.get("nickname")),
                "image", a == null ? "" : str(a.profile.get("user_img")),
                "isreal", a == null ? 0 : intOf(a.profile.get("is_real")));
    }

    static Map<String, Object> likeJson(StandInState state, Post p, String uid) {
        StandInState.Account a = state.accounts.get(uid);
        Long time = p.likeTimes.get(uid);
        return StandInServer.obj("uid", uid, "name", a == null ? uid : name(a),
                "nickname", a == null ? "" : str(a.profile.get("nickname")),
                "image", a == null ? "" : str(a.profile.get("user_img")),
                "time", String.valueOf(time == null ? p.time : time),
                "isreal", a == null ? 0 : intOf(a.profile.get("is_real")));
    }

    static Map<String, Object> noticeJson(StandInState state, Notice n, String viewer) {
        StandInState.Account from = state.accounts.get(n.fromUid);
        Post p = posts(state).get(n.momentId);
        String url = "";
        if (p != null && p.url != null && p.url.startsWith("[")) {
            try {
                url = new JsonParser().parse(p.url).getAsJsonArray().get(0).getAsJsonObject().get("u").getAsString();
            } catch (RuntimeException notJson) {
                url = "";
            }
        }
        return StandInServer.obj("uuid", n.uuid, "time", n.time, "type", n.type, "msguid", n.fromUid,
                "name", from == null ? n.fromUid : name(from),
                "msguserimg", from == null ? "" : str(from.profile.get("user_img")),
                "content", n.content, "status", 1,
                "isfollow", AccountOperations.following(state, viewer).contains(n.fromUid) ? 1 : 0,
                "moment", StandInServer.obj("id", n.momentId, "url", url, "status", p == null ? "0" : "1",
                        "flowstate", p != null));
    }

    // ---- helpers ----

    static String name(StandInState.Account a) {
        Object n = a.profile.get("name");
        return n == null || String.valueOf(n).isEmpty() ? a.uid : String.valueOf(n);
    }

    static long longOf(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
