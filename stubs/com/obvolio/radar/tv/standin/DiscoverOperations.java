/*
 * Part of the backend stand-in (see StandInServer): the discover operations. Reported positions
 * (table "positions": uid -> {lat, lng, city, time}) and the features a region switches off (table
 * "region_switches": city -> {discover, group}, "0" off), the nearby people and hash groups around a
 * position, the "wyd" greeting (table "wyd": "from>to" -> time), the discover page, the home
 * banners (table "banners": id -> the banner's fields) and their clicks (table "banner_clicks"),
 * the recent and featured lists, search of users and rooms, rankings by period from the gifts
 * (table "gifts": id -> {from, to, coins, time}, written by LiveOperations' "sendGift"), hot hashtags
 * and a hashtag's streams (the live rooms of LiveOperations, hashtags in their topics), and the
 * reverse geocoding the device's Geocoder asks for ("/geocode"). Answers are the {"code","state","message","data"} shape the app's parsers
 * read; 309 is an unknown token.
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.fail;
import static com.obvolio.radar.tv.standin.AccountOperations.intOf;
import static com.obvolio.radar.tv.standin.AccountOperations.ok;
import static com.obvolio.radar.tv.standin.AccountOperations.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiscoverOperations {

    /** People and groups farther than this (km) are not nearby. */
    static final double NEARBY_KM = 50;
    static final int PAGE = 20;
    static final int WYD_PER_DAY = 10;
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    private DiscoverOperations() {
    }

    public static void register(StandInServer s) {
        s.onMethod("positionReport", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            double lat = dbl(call.get("lat"));
            double lng = dbl(call.get("lon"));
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                return fail(500, "parameter error");
            }
            String city = call.get("province", "");
            report(state, me.uid, lat, lng, city);
            // a feature is on where the reported region doesn't switch it off
            Map<?, ?> switches = (Map<?, ?>) state.table("region_switches").get(city);
            return ok(StandInServer.obj("discover", switches == null || !"0".equals(str(switches.get("discover"))) ? 1 : 0,
                    "group", switches == null || !"0".equals(str(switches.get("group"))) ? 1 : 0));
        });

        s.onMethod("getNearby", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            double lat = dbl(call.get("lat"));
            double lng = dbl(call.get("lng"));
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                Map<String, Object> mine = position(state, me.uid);
                if (mine == null) {
                    return fail(500, "no position");
                }
                lat = dbl(mine.get("lat"));
                lng = dbl(mine.get("lng"));
            }
            int sex = (int) dbl(call.get("sex", "0"));
            int offset = (int) Math.max(0, dbl(call.get("page_token", "0")));
            List<Map<String, Object>> people = nearbyPeople(state, me.uid, lat, lng, sex);
            List<Object> page = new ArrayList<>(people.subList(Math.min(offset, people.size()),
                    Math.min(offset + PAGE, people.size())));
            // the hash groups page with the people: moreHash tells that groups are left after this page
            List<Map<String, Object>> all = nearbyGroups(state, lat, lng);
            List<Object> groups = new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size())));
            boolean moreHash = offset + PAGE < all.size();
            boolean end = offset + PAGE >= people.size() && !moreHash;
            Map<String, Object> module = StandInServer.obj("profile", page, "hashgroup", groups);
            return ok(StandInServer.obj("isEnd", end, "moreHash", moreHash,
                    "token", end ? "" : String.valueOf(offset + PAGE), "module", module));
        });

        s.onMethod("setWyd", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String to = call.get("touid", "");
            if (!state.accounts.containsKey(to) || to.equals(me.uid)) {
                return fail(500, "parameter error");
            }
            Map<String, Object> wyd = state.table("wyd");
            int today = 0;
            long dayStart = System.currentTimeMillis() - 24L * 3600 * 1000;
            synchronized (wyd) {
                for (Map.Entry<String, Object> e : wyd.entrySet()) {
                    if (e.getKey().startsWith(me.uid + ">") && ((Number) e.getValue()).longValue() > dayStart) {
                        today++;
                    }
                }
                int ret;
                if (blocked(state, to, me.uid)) {
                    ret = 1004;
                } else if (wyd.containsKey(me.uid + ">" + to)) {
                    ret = 1003;
                } else if (today >= WYD_PER_DAY) {
                    ret = 1002;
                } else {
                    wyd.put(me.uid + ">" + to, System.currentTimeMillis());
                    today++;
                    ret = 1000;
                }
                return ok(StandInServer.obj("ret", ret, "totalTimes", today));
            }
        });

        s.onMethod("getDiscover", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(discoverPage(state, me.uid, call));
        });

        s.onMethod("dictBanner", (call, state) -> {
            List<Object> list = new ArrayList<>();
            for (Object banner : new TreeMap<>(state.<Object>table("banners")).values()) {
                list.add(banner);
            }
            return ok(list);
        });

        s.onMethod("clickBanner", (call, state) -> {
            String bid = call.get("bid", "");
            if (!state.table("banners").containsKey(bid)) {
                return fail(500, "no such banner");
            }
            Map<String, Object> clicks = state.table("banner_clicks");
            synchronized (clicks) {
                clicks.put(bid, intOf(clicks.get(bid)) + 1);
            }
            return ok(null);
        });

        s.onMethod("getRecently", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            List<Map<String, Object>> rooms = liveRooms(state);
            // the most watched first
            Collections.sort(rooms, Comparator.comparingInt((Map<String, Object> r) -> -intOf(r.get("online_num"))));
            return ok(page(rooms, (int) dbl(call.get("page", "1")), (int) dbl(call.get("limit", "20"))));
        });

        s.onMethod("getProfile", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            List<StandInState.Account> others = others(state, me.uid);
            int page = Math.max(1, (int) dbl(call.get("page", "1")));
            List<Object> users = new ArrayList<>();
            int from = (page - 1) * PAGE;
            for (int i = from; i < Math.min(from + PAGE, others.size()); i++) {
                StandInState.Account a = others.get(i);
                Map<String, Object> pos = position(state, a.uid);
                users.add(StandInServer.obj("uid", a.uid, "name", name(a), "userimg", str(a.profile.get("user_img")),
                        "sex", str(a.profile.get("sex")), "signature", str(a.profile.get("signature")),
                        "city", pos == null ? "" : str(pos.get("city")), "is_real", intOf(a.profile.get("is_real"))));
            }
            Map<String, Object> answer = ok(users);
            answer.put("message", from + PAGE >= others.size() ? "END" : "");
            return answer;
        });

        s.onMethod("searchRoom", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String key = call.get("skwd", "").trim().toLowerCase(Locale.US);
            List<Map<String, Object>> found = new ArrayList<>();
            if (!key.isEmpty()) {
                for (StandInState.Account a : others(state, me.uid)) {
                    if (name(a).toLowerCase(Locale.US).contains(key) || a.uid.equals(key)) {
                        found.add(roomOf(a, room(state, a.uid)));
                    }
                }
            }
            int page = Math.max(1, (int) dbl(call.get("page", "1")));
            int total = found.size();
            return ok(StandInServer.obj("total", total, "limit", PAGE, "page", page,
                    "totalpage", (total + PAGE - 1) / PAGE, "info", page(found, page, PAGE)));
        });

        s.onMethod("getPeriodRank", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String type = call.get("rank_type", "streamer");
            long since = since(call.get("period", "daily"));
            // streamers by the coins received, contributors ("consume") by the coins sent
            boolean streamer = !"consume".equals(type);
            Map<String, Integer> coins = new HashMap<>();
            for (Object o : state.table("gifts").values()) {
                Map<?, ?> gift = (Map<?, ?>) o;
                if (dbl(gift.get("time")) >= since) {
                    String uid = str(gift.get(streamer ? "to" : "from"));
                    coins.merge(uid, intOf(gift.get("coins")), Integer::sum);
                }
            }
            List<String> ranked = new ArrayList<>(coins.keySet());
            ranked.removeIf(uid -> !state.accounts.containsKey(uid));
            Collections.sort(ranked, Comparator.comparingInt((String uid) -> -coins.get(uid)).thenComparing(uid -> uid));
            Set<String> mine = following(state, me.uid);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String uid : ranked) {
                StandInState.Account a = state.accounts.get(uid);
                Map<String, Object> row = roomOf(a, room(state, uid));
                row.put("score", coins.get(uid));
                row.put("is_follow", mine.contains(uid) ? 1 : 0);
                rows.add(row);
            }
            return ok(page(rows, (int) dbl(call.get("page", "1")), (int) dbl(call.get("limit", "20"))));
        });

        s.onMethod("getHotHashTag", (call, state) -> {
            Map<String, Integer> counts = new HashMap<>();
            for (Map<String, Object> room : liveRooms(state)) {
                for (String tag : tags(str(room.get("broadcast")))) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
            List<String> hot = new ArrayList<>(counts.keySet());
            Collections.sort(hot, Comparator.comparingInt((String t) -> -counts.get(t)).thenComparing(t -> t));
            return ok(StandInServer.obj("array", hot.subList(0, Math.min(10, hot.size()))));
        });

        s.onMethod("searchHashTag", (call, state) -> {
            String tag = call.get("tag", "").replace("#", "").toLowerCase(Locale.US);
            List<Object> streams = new ArrayList<>();
            for (Map<String, Object> room : liveRooms(state)) {
                if (!tag.isEmpty() && tags(str(room.get("broadcast"))).contains(tag)) {
                    streams.add(room);
                }
            }
            return ok(streams);
        });

        // reverse geocoding of the device's Geocoder: the nearest known place (table "places": id ->
        // {lat, lng, locality, adminArea, countryCode, countryName}) within NEARBY_KM
        s.onPath("/geocode", (call, state) -> {
            double lat = dbl(call.get("lat"));
            double lng = dbl(call.get("lng"));
            Map<?, ?> best = null;
            double bestKm = NEARBY_KM;
            for (Object o : state.table("places").values()) {
                Map<?, ?> place = (Map<?, ?>) o;
                double d = km(lat, lng, dbl(place.get("lat")), dbl(place.get("lng")));
                if (d <= bestKm) {
                    best = place;
                    bestKm = d;
                }
            }
            return ok(best == null ? new ArrayList<>() : Collections.singletonList(best));
        });
    }

    // ---- positions and nearby ----

    static void report(StandInState state, String uid, double lat, double lng, String city) {
        state.table("positions").put(uid, StandInServer.obj("lat", lat, "lng", lng, "city", city,
                "time", System.currentTimeMillis() / 1000));
    }

    static Map<String, Object> position(StandInState state, String uid) {
        Map<String, Map<String, Object>> positions = state.table("positions");
        return positions.get(uid);
    }

    /** Whether a's "Show my distance" is off: shown only when setPrivacy saved 1, as the app reads the switch. */
    static boolean distanceHidden(StandInState.Account a) {
        return intOf(a.profile.get("lbsprivacy")) != 1;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The other users with a reported position within NEARBY_KM, nearest first. A user whose
     * "Show my distance" is off (distanceHidden: profile "lbsprivacy" not 1) is never listed; sex 1
     * or 2 keeps that sex. "privacy" 1 shows the age: the user setting "age" (MeOperations.settings).
     */
    static List<Map<String, Object>> nearbyPeople(StandInState state, String myUid, double lat, double lng, int sex) {
        List<Map<String, Object>> people = new ArrayList<>();
        Map<String, Object> wyd = state.table("wyd");
        for (StandInState.Account a : others(state, myUid)) {
            Map<String, Object> pos = position(state, a.uid);
            if (pos == null || distanceHidden(a)) {
                continue;
            }
            if (sex != 0 && intOf(a.profile.get("sex")) != sex) {
                continue;
            }
            double d = km(lat, lng, dbl(pos.get("lat")), dbl(pos.get("lng")));
            if (d > NEARBY_KM) {
                continue;
            }
            LiveOperations.Room room = room(state, a.uid);
            boolean live = room != null && room.live;
            Map<String, Object> p = StandInServer.obj("discover_type", live ? 1 : 3, "uid", a.uid,
                    "uname", name(a), "name", name(a), "userimg", str(a.profile.get("user_img")),
                    "is_real", intOf(a.profile.get("is_real")), "sex", intOf(a.profile.get("sex")),
                    "privacy", intOf(MeOperations.settings(state, a).get("age")), "birthday", birthday(a),
                    "signature", str(a.profile.get("signature")), "latitude", dbl(pos.get("lat")),
                    "longitude", dbl(pos.get("lng")), "time", pos.get("time"),
                    "wyd", StandInServer.obj("ret", wyd.containsKey(myUid + ">" + a.uid) ? 1003 : 1000, "totalTimes", 0));
            if (live) {
                p.putAll(roomOf(a, room));
                p.put("discover_type", 1);
            }
            p.put("_km", d);
            people.add(p);
        }
        Collections.sort(people, Comparator.comparingDouble((Map<String, Object> p) -> (Double) p.get("_km")));
        for (Map<String, Object> p : people) {
            p.remove("_km");
        }
        return people;
    }

    /** Hash groups (table "hash_groups": id -> {group_id, groupName, image, desc, members, latitude, longitude, expire}) near the position that have not expired. */
    static List<Map<String, Object>> nearbyGroups(StandInState state, double lat, double lng) {
        List<Map<String, Object>> groups = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Object o : state.table("hash_groups").values()) {
            Map<?, ?> g = (Map<?, ?>) o;
            long expire = (long) dbl(g.get("expire"));
            if (expire != 0 && expire <= now) {
                continue;
            }
            if (km(lat, lng, dbl(g.get("latitude")), dbl(g.get("longitude"))) <= NEARBY_KM) {
                groups.add(StandInServer.obj("discover_type", 4, "group_id", str(g.get("group_id")),
                        "groupName", str(g.get("groupName")), "image", str(g.get("image")), "desc", str(g.get("desc")),
                        "member", str(g.get("members") instanceof Set ? ((Set<?>) g.get("members")).size() : intOf(g.get("member"))), "remain_time", expire == 0 ? 0 : (int) (expire - now),
                        "latitude", dbl(g.get("latitude")), "longitude", dbl(g.get("longitude"))));
            }
        }
        return groups;
    }

    static boolean blocked(StandInState state, String owner, String uid) {
        Object set = state.table("blacklist").get(owner);
        return set instanceof Set && ((Set<?>) set).contains(uid);
    }

    // ---- discover page ----

    /**
     * The discover module around the caller's position: picture moments (table "flows": id ->
     * {flow_id, uid, pic_url, pic_w, pic_h, time}) as rectangles and big squares, live streams and
     * nearby profiles as small squares, the hash groups, local groups (table "local_groups") and
     * the banners. page_token is the offset into the moments.
     */
    static Map<String, Object> discoverPage(StandInState state, String myUid, StandInServer.Call call) {
        double lat = dbl(call.get("lat"));
        double lng = dbl(call.get("lng"));
        Map<String, Object> mine = position(state, myUid);
        if ((Double.isNaN(lat) || Double.isNaN(lng)) && mine != null) {
            lat = dbl(mine.get("lat"));
            lng = dbl(mine.get("lng"));
        }
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Map<String, Object>> flows = new ArrayList<>();
        for (Object o : state.table("flows").values()) {
            Map<?, ?> f = (Map<?, ?>) o;
            StandInState.Account a = state.accounts.get(str(f.get("uid")));
            if (a == null || str(f.get("pic_url")).isEmpty()) {
                continue;
            }
            Map<String, Object> pos = position(state, a.uid);
            flows.add(StandInServer.obj("discover_type", 2, "flow_id", str(f.get("flow_id")), "flow_time", str(f.get("time")),
                    "uid", a.uid, "uname", name(a), "userimg", str(a.profile.get("user_img")),
                    "is_real", intOf(a.profile.get("is_real")), "pic_url", str(f.get("pic_url")),
                    "pic_w", dbl(f.get("pic_w")), "pic_h", dbl(f.get("pic_h")),
                    "latitude", pos == null ? 0 : dbl(pos.get("lat")), "longitude", pos == null ? 0 : dbl(pos.get("lng")),
                    "time", (long) dbl(f.get("time"))));
        }
        Collections.sort(flows, Comparator.comparingDouble((Map<String, Object> f) -> -dbl(f.get("time"))));
        int offset = (int) Math.max(0, dbl(call.get("page_token", "0")));
        int size = 4;
        List<Map<String, Object>> page = new ArrayList<>(flows.subList(Math.min(offset, flows.size()),
                Math.min(offset + size, flows.size())));
        boolean end = offset + size >= flows.size();
        List<Object> rectangles = new ArrayList<>();
        List<Object> bigSquares = new ArrayList<>();
        for (int i = 0; i < page.size(); i++) {
            (i % 2 == 0 ? rectangles : bigSquares).add(page.get(i));
        }
        List<Object> small = new ArrayList<>();
        if (offset == 0) {
            for (Map<String, Object> room : liveRooms(state)) {
                room.put("discover_type", 1);
                room.put("name", room.get("uname"));
                small.add(room);
            }
            if (located) {
                for (Map<String, Object> p : nearbyPeople(state, myUid, lat, lng, 0)) {
                    if (intOf(p.get("discover_type")) == 3) {
                        small.add(p);
                    }
                }
            }
        }
        List<Object> localGroups = new ArrayList<>();
        if (offset == 0) {
            for (Object o : state.table("local_groups").values()) {
                Map<?, ?> g = (Map<?, ?>) o;
                if (!located || km(lat, lng, dbl(g.get("latitude")), dbl(g.get("longitude"))) <= NEARBY_KM) {
                    localGroups.add(StandInServer.obj("group_id", str(g.get("group_id")), "groupName", str(g.get("groupName")),
                            "image", str(g.get("image")), "category", str(g.get("category")),
                            "latitude", dbl(g.get("latitude")), "longitude", dbl(g.get("longitude"))));
                }
            }
        }
        List<Object> hashGroups = new ArrayList<>();
        if (offset == 0) {
            for (Map<String, Object> g : located ? nearbyGroups(state, lat, lng) : new ArrayList<Map<String, Object>>()) {
                g.put("member", intOf(g.get("member")));
                hashGroups.add(g);
            }
        }
        List<Object> banners = new ArrayList<>();
        if (offset == 0) {
            for (Object o : new TreeMap<>(state.<Object>table("banners")).values()) {
                Map<?, ?> b = (Map<?, ?>) o;
                banners.add(StandInServer.obj("id", intOf(b.get("id")), "type", intOf(b.get("type")),
                        "image_url", str(b.get("image_url")), "redirect_url", str(b.get("redirect_url")),
                        "uid", str(b.get("uid"))));
            }
        }
        Map<String, Object> module = new LinkedHashMap<>();
        module.put("LA", rectangles);
        module.put("LB", bigSquares);
        module.put("LC", small);
        module.put("LD", hashGroups);
        module.put("LE", localGroups);
        module.put("LF", banners);
        return StandInServer.obj("isEnd", end, "token", end ? "" : String.valueOf(offset + size), "module", module);
    }

    // ---- rooms and rankings ----

    /** The live room of a streamer (LiveOperations' table "live_rooms", by the streamer's uid), or null. */
    static LiveOperations.Room room(StandInState state, String uid) {
        Object room = state.table("live_rooms").get(uid);
        return room instanceof LiveOperations.Room ? (LiveOperations.Room) room : null;
    }

    /** The rooms that are live now, each as the lists show it. */
    static List<Map<String, Object>> liveRooms(StandInState state) {
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Object o : new TreeMap<>(state.table("live_rooms")).values()) {
            if (o instanceof LiveOperations.Room) {
                LiveOperations.Room room = (LiveOperations.Room) o;
                StandInState.Account a = state.accounts.get(room.anchorUid);
                if (a != null && room.live) {
                    rooms.add(roomOf(a, room));
                }
            }
        }
        return rooms;
    }

    /** A user as the room lists show one, with its live room when it is live (live_status 1, else 2). */
    static Map<String, Object> roomOf(StandInState.Account a, LiveOperations.Room room) {
        Map<String, Object> r = StandInServer.obj("id", "", "imRoomid", "", "uid", a.uid, "uname", name(a),
                "nickname", name(a), "sex", intOf(a.profile.get("sex")), "userimg", str(a.profile.get("user_img")),
                "signature", str(a.profile.get("signature")), "level", intOf(a.profile.get("level")),
                "streamer_level", intOf(a.profile.get("streamer_level")), "is_real", intOf(a.profile.get("is_real")),
                "live_status", 2, "online_num", 0, "broadcast", "", "pull_url", "", "sdk", 0, "channelName", 0);
        if (room != null && room.live) {
            r.put("id", room.rid);
            r.put("imRoomid", str(room.imRoomId));
            r.put("live_status", 1);
            r.put("online_num", room.viewers.size());
            r.put("broadcast", str(room.topic));
            r.put("pull_url", LiveOperations.streamUrl("rtmp", room.rid));
            r.put("sdk", room.sdk);
            r.put("channelName", (int) Math.max(0, dbl(room.rid)));
            r.put("city", str(room.city));
            r.put("country", str(room.country));
        }
        return r;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, int page, int limit) {
        page = Math.max(1, page);
        limit = limit <= 0 ? PAGE : limit;
        int from = (page - 1) * limit;
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
    }

    /** Start of the period in ms: the last day, the last 7 days, or all time ("overall"). */
    static long since(String period) {
        long now = System.currentTimeMillis();
        if ("daily".equals(period)) {
            return now - 24L * 3600 * 1000;
        }
        if ("weekly".equals(period)) {
            return now - 7L * 24 * 3600 * 1000;
        }
        return 0;
    }

    static Set<String> tags(String text) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            tags.add(m.group(1).toLowerCase(Locale.US));
        }
        return tags;
    }

    static Set<String> following(StandInState state, String uid) {
        Object set = state.table("follows").get(uid);
        Set<String> out = new LinkedHashSet<>();
        if (set instanceof Set) {
            for (Object o : (Set<?>) set) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    // ---- helpers ----

    static List<StandInState.Account> others(StandInState state, String myUid) {
        List<StandInState.Account> list = new ArrayList<>();
        for (StandInState.Account a : new TreeMap<>(state.accounts).values()) {
            if (!a.uid.equals(myUid)) {
                list.add(a);
            }
        }
        return list;
    }

    static String name(StandInState.Account a) {
        String name = str(a.profile.get("name"));
        return name.isEmpty() && a.email != null ? a.email.substring(0, Math.max(0, a.email.indexOf('@'))) : name;
    }

    /** The birthday in seconds ("yyyy-MM-dd" text or seconds), 0 when unknown. */
    static long birthday(StandInState.Account a) {
        String b = str(a.profile.get("birthday"));
        try {
            if (b.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(b.substring(0, 10)).getTime() / 1000;
            }
            return b.isEmpty() ? 0 : Long.parseLong(b);
        } catch (Exception e) {
            return 0;
        }
    }

    static double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null || String.valueOf(o).isEmpty() ? Double.NaN : Double.parseDouble(String.valueOf(o));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
