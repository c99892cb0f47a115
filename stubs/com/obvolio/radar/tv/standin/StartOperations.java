/*
 * Part of the backend stand-in (see StandInServer): the operations the app's start calls. The
 * token check (checkToken: 200 with the login data for a token the state knows, 309 for any other),
 * the sensitive words (reservedWord, from the table "sensitive_words": "version" and the lists
 * "chat" and "default"), device activation (activate, recorded in "activated_devices"), the launch
 * ads (dictLaunch, from "launch_ads"; their images in "launch_ad_images", served at
 * /launch-ad-image?id=..), the following lists of the moments API (getFollowEachOther,
 * getMyfollowUidList, from "follows": follower uid -> set of uids) and the update check
 * (checkUpdate, from "app_release": version, url, force).
 * Answers are the {"code","state","message","data"} shapes the app's parsers read.
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class StartOperations {

    /** Page size of getMyfollowUidList. */
    static final int UID_PAGE = 100;

    private StartOperations() {
    }

    public static void register(StandInServer s) {
        s.onMethod("checkToken", (call, state) -> {
            StandInState.Account a = state.caller(call);
            if (a == null) {
                return answer(309, false, "token invalid", null);
            }
            return answer(200, true, "", StandInServer.obj("uid", Long.parseLong(a.uid),
                    "name", str(a.profile.get("name")), "email", a.email, "token", a.token,
                    "user_img", str(a.profile.get("user_img")), "doBind", false,
                    "login_gift", a.profile.containsKey("login_gift") ? a.profile.get("login_gift") : 0));
        });

        s.onMethod("reservedWord", (call, state) -> {
            Map<String, Object> words = state.table("sensitive_words");
            String version = str(words.get("version"));
            boolean refresh = !version.isEmpty() && !version.equals(call.get("word_version", ""));
            Map<String, Object> data = StandInServer.obj("refresh", refresh, "version", version);
            if (refresh) {
                data.put("array", StandInServer.obj("chat", list(words.get("chat")), "default", list(words.get("default"))));
            }
            return answer(200, true, "", data);
        });

        s.onMethod("activate", (call, state) -> {
            String device = call.get("device_id", "");
            if (device.isEmpty()) {
                return answer(500, false, "device_id missing", null);
            }
            Map<String, Object> devices = state.table("activated_devices");
            boolean first = devices.putIfAbsent(device, System.currentTimeMillis()) == null;
            return answer(200, true, first ? "activated" : "already activated", null);
        });

        s.onMethod("dictLaunch", (call, state) -> {
            Map<String, Map<String, Object>> ads = state.table("launch_ads");
            List<Object> data = new ArrayList<>(new TreeMap<>(ads).values());
            return answer(200, true, "", data);
        });

        s.onPath("/launch-ad-image", (call, state) -> {
            Map<String, byte[]> images = state.table("launch_ad_images");
            byte[] image = images.get(call.get("id", ""));
            return image != null ? image : state.answer(404, "no such image");
        });

        s.onMethod("getFollowEachOther", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            List<String> mutual = new ArrayList<>();
            for (String uid : following(state, me.uid)) {
                if (following(state, uid).contains(me.uid)) {
                    mutual.add(uid);
                }
            }
            return answer(200, true, "", mutual);
        });

        s.onMethod("getMyfollowUidList", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return answer(309, false, "token invalid", null);
            }
            List<String> all = new ArrayList<>(following(state, me.uid));
            int total = Math.max(1, (all.size() + UID_PAGE - 1) / UID_PAGE);
            int page = Math.min(Math.max(1, parseInt(call.get("page", "1"))), total);
            List<String> slice = all.subList(Math.min(all.size(), (page - 1) * UID_PAGE), Math.min(all.size(), page * UID_PAGE));
            return answer(200, true, "", StandInServer.obj("list", new ArrayList<>(slice), "nowpage", page, "totalpage", total));
        });

        s.onMethod("checkUpdate", (call, state) -> {
            Map<String, Object> release = state.table("app_release");
            String latest = str(release.get("version"));
            if (latest.isEmpty() || compareVersions(latest, call.get("version", "")) <= 0) {
                return answer(200, false, "no update", null);
            }
            return answer(200, true, "", StandInServer.obj("version", latest, "url", str(release.get("url")),
                    "force", Boolean.TRUE.equals(release.get("force"))));
        });
    }

    /** Adds a launch ad (type "1" once only, "2" once a day) with its image to the state. */
    public static void addLaunchAd(StandInState state, String id, String type, byte[] image) {
        Map<String, Map<String, Object>> ads = state.table("launch_ads");
        ads.put(id, StandInServer.obj("launch_screen_id", id, "title", "ad " + id, "type", type, "seconds", 3,
                "image_url", "http://cdn.app-backend.example/launch-ad-image?id=" + id, "redirect_url", ""));
        Map<String, byte[]> images = state.table("launch_ad_images");
        images.put(id, image);
    }

    @SuppressWarnings("unchecked")
    static Set<String> following(StandInState state, String uid) {
        Map<String, Set<String>> follows = state.table("follows");
        Set<String> set = follows.get(uid);
        return set == null ? Collections.<String>emptySet() : set;
    }

    /** Dot-separated numbers compared part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseInt(pa[i]) : 0;
            int y = i < pb.length ? parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Object o) {
        return o instanceof List ? (List<String>) o : new ArrayList<String>();
    }

    private static Map<String, Object> answer(int code, boolean ok, String message, Object data) {
        Map<String, Object> m = StandInServer.obj("code", code, "state", ok, "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }
}
