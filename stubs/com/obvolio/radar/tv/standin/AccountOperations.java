/*
 * Part of the backend stand-in (see StandInServer): the account operations. Register, check whether
 * an email is taken, log in, send the password email (recorded in the table "sent_emails"), the
 * avatar upload (files kept in the table "files"), the recommended streamers and batch follow.
 * Answers are the {"code","state","message","data"} shape CodeResponseDataParser and the login
 * callbacks read; codes as the screens read them: 301 malformed email, 302 email taken, 303 bad
 * password, 306 no such account, 311 name taken, 400 wrong password, 500 missing parameter,
 * 309 unknown token.
 */
package com.obvolio.radar.tv.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class AccountOperations {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    private AccountOperations() {
    }

    public static void register(StandInServer s) {
        s.onMethod("checkEmail", (call, state) -> {
            String email = call.get("login_id", "");
            Map<String, Object> answer = !EMAIL.matcher(email).matches() ? fail(301, "email format error")
                    : state.byEmail(email) != null ? fail(302, "account already exists") : ok(null);
            answer.put("login_id", email);
            return answer;
        });

        s.onMethod("register", (call, state) -> {
            String email = call.get("login_id", "");
            String password = call.get("password", "");
            String name = call.get("name", "");
            if (email.isEmpty() || password.isEmpty()) {
                return fail(500, "parameter error");
            }
            if (!EMAIL.matcher(email).matches()) {
                return fail(301, "email format error");
            }
            synchronized (state) {
                if (state.byEmail(email) != null) {
                    return fail(302, "account already exists");
                }
                if (!name.isEmpty() && byName(state, name) != null) {
                    return fail(311, "name already taken");
                }
                StandInState.Account a = state.createAccount(email, password);
                a.profile.put("name", name);
                a.profile.put("birthday", birthdayText(call.get("birthday", "")));
                a.profile.put("sex", call.get("sex", ""));
                a.profile.put("user_img", "");
                a.profile.put("reg_time", System.currentTimeMillis() / 1000);
                a.profile.put("last_login_time", System.currentTimeMillis() / 1000);
                return ok(loginData(a));
            }
        });

        s.onMethod("login", (call, state) -> {
            String email = call.get("login_id", "");
            String password = call.get("password", "");
            if (!EMAIL.matcher(email).matches()) {
                return fail(301, "email format error");
            }
            if (password.isEmpty()) {
                return fail(303, "password format error");
            }
            StandInState.Account a = state.byEmail(email);
            if (a == null) {
                return fail(306, "account does not exist");
            }
            if (!password.equals(a.password)) {
                return fail(400, "password error");
            }
            a.profile.put("last_login_time", System.currentTimeMillis() / 1000);
            return ok(loginData(a));
        });

        s.onMethod("sendPwdEmail", (call, state) -> {
            String email = call.get("login_id", "");
            if (!EMAIL.matcher(email).matches()) {
                return fail(301, "email format error");
            }
            StandInState.Account a = state.byEmail(email);
            if (a == null) {
                return fail(306, "account does not exist");
            }
            state.table("sent_emails").put(state.newId(),
                    StandInServer.obj("to", a.email, "uid", a.uid, "kind", "reset_password"));
            return ok(null);
        });

        // RequestSender.uploadFile: multipart fileData to the upload host; answers the file's URL
        s.onPath("/upload/", (call, state) -> {
            byte[] data = call.files.get("fileData");
            if (data == null || data.length == 0) {
                return fail(500, "no file");
            }
            String id = state.newId();
            state.table("files").put(id, data);
            String ext = call.get("fileExt", ".jpg");
            return ok("http://" + s.host() + ":" + s.port() + "/upload/files/" + id + ext);
        });

        s.onMethod("getRecommendStreamer", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            Set<String> mine = following(state, me.uid);
            List<StandInState.Account> others = new ArrayList<>();
            for (StandInState.Account a : state.accounts.values()) {
                if (!a.uid.equals(me.uid) && !mine.contains(a.uid)) {
                    others.add(a);
                }
            }
            // streamers first (highest streamer level), then the most followed
            Collections.sort(others, Comparator
                    .comparingInt((StandInState.Account a) -> -intOf(a.profile.get("streamer_level")))
                    .thenComparingInt(a -> -fansOf(state, a.uid)));
            List<Object> list = new ArrayList<>();
            for (StandInState.Account a : others.subList(0, Math.min(20, others.size()))) {
                list.add(StandInServer.obj("uid", a.uid, "name", str(a.profile.get("name")),
                        "sex", str(a.profile.get("sex")), "signature", str(a.profile.get("signature")),
                        "force", 0, "level", intOf(a.profile.get("level")),
                        "streamer_level", intOf(a.profile.get("streamer_level")),
                        "is_real", intOf(a.profile.get("is_real"))));
            }
            return ok(list);
        });

        s.onMethod("bat_follow", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            int n = 0;
            for (String uid : call.get("follow_uids", "").split("[,;\\s]+")) {
                if (!uid.isEmpty() && state.accounts.containsKey(uid) && !uid.equals(me.uid)) {
                    follow(state, me.uid, uid);
                    n++;
                }
            }
            return n == 0 ? fail(500, "parameter error") : ok(null);
        });
    }

    /** The uids the user follows (the table "follows": follower uid -> set of uids). */
    public static Set<String> following(StandInState state, String uid) {
        Map<String, Set<String>> follows = state.table("follows");
        return follows.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    public static void follow(StandInState state, String follower, String target) {
        following(state, follower).add(target);
    }

    public static int fansOf(StandInState state, String uid) {
        int n = 0;
        Map<String, Set<String>> follows = state.table("follows");
        for (Set<String> set : follows.values()) {
            if (set.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    public static StandInState.Account byName(StandInState state, String name) {
        for (StandInState.Account a : state.accounts.values()) {
            if (name.equalsIgnoreCase(str(a.profile.get("name")))) {
                return a;
            }
        }
        return null;
    }

    /** The login "data" LoginDataParser reads. */
    static Map<String, Object> loginData(StandInState.Account a) {
        return StandInServer.obj("uid", Long.parseLong(a.uid), "name", str(a.profile.get("name")),
                "email", a.email, "token", a.token, "user_img", str(a.profile.get("user_img")),
                "doBind", false, "login_gift", 0);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = StandInServer.obj("code", 200, "state", true, "message", "");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        return StandInServer.obj("code", code, "state", false, "message", message);
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** A birthday kept as the app reads it ("yyyy-MM-dd hh:mm:ss"), from the "yyyyMMdd" or "yyyy-MM-dd" it sends. */
    static String birthdayText(String b) {
        return b.replaceFirst("^(\\d{4})-?(\\d{2})-?(\\d{2})$", "$1-$2-$3 00:00:00");
    }

    /** A whole number from a JSON number or a form value ("3", "3.0"); 0 when there is none. */
    static int intOf(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
