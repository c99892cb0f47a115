/*
 * Part of the backend stand-in (see StandInServer): the "me" operations. Profiles (getUserInfo,
 * editUser), follow/unfollow/isfollow and the fans/following lists (follows are the table "follows"
 * of AccountOperations), coins (getCoin), the coin shop (dictProduct, dictActivityProduct, orderList)
 * and in-app orders (/iab/checkout creates the server order, /iab/response takes the store's receipt
 * and delivers the product's coins once), the preset profile lists (getDetailConfig), the phone-code
 * countries (countryMobileMap), level, privacy and user settings (a profile's ageprivacy is its user
 * setting "age": 1 shown, the default, 0 hidden), and feedback (table "feedback"). Answers use the
 * {"code","state","message","data"} shape; 309 for an unknown token. Contributors (getRank) are summed from the gift log
 * (table "gifts", which the live part's sendGift fills). Also:
 * password change (changePwd), verification codes (sendVerifyCode/verifyCode, getVerifyCodeInfo),
 * the steps of an email or phone change (changeMail*, changePhone*), cash-out (cashOutSwitch and
 * its /cashout page), the partner program (pp*: invitees, claims, tasks, exchanges and their ledger,
 * invite codes), the muted/blocked lists and blocking (imRoomRole's black-list actions, which
 * LiveOperations hands here).
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.fail;
import static com.obvolio.radar.tv.standin.AccountOperations.intOf;
import static com.obvolio.radar.tv.standin.AccountOperations.ok;
import static com.obvolio.radar.tv.standin.AccountOperations.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class MeOperations {

    /** The profile fields editUser may change, by the form names the app sends. */
    private static final List<String> EDITABLE = Arrays.asList("name", "nickname", "birthday", "sex", "signature",
            "user_title", "work", "school", "sports", "music", "books", "movies", "food", "travel", "hometown",
            "personality", "relationship");

    /** The server's IM account that tells a buyer of a delivered purchase (the "pay_coin" message). */
    static final String PAY_ACCOUNT = "pay_service";

    /** Verification codes one account may have sent a day. */
    static final int VERIFY_SENDS_PER_DAY = 5;

    /** An SMS code may be sent again after 60 s, an email link after 120 s (the app's countdowns). */
    static final long SMS_COOLDOWN_MS = 60000;
    static final long EMAIL_COOLDOWN_MS = 120000;

    /** How long a code sent stays good. */
    static final long CODE_TTL_MS = 600000;

    private MeOperations() {
    }

    public static void register(StandInServer s) {
        seed(s.state);

        s.onMethod("getUserInfo", (call, state) -> {
            StandInState.Account me = state.caller(call);
            String id = call.get("id", me != null ? me.uid : "");
            StandInState.Account a = state.accounts.get(id);
            if (a == null) {
                return fail(306, "no such user");
            }
            return ok(profile(state, a, me));
        });

        s.onMethod("editUser", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String name = call.get("name", call.get("nickname", ""));
            if (!name.isEmpty()) {
                StandInState.Account other = AccountOperations.byName(state, name);
                if (other != null && other != me) {
                    return fail(311, "name already taken");
                }
            }
            for (String key : EDITABLE) {
                String v = call.get(key);
                if (v != null && !v.isEmpty()) {
                    me.profile.put("nickname".equals(key) ? "name" : key, "birthday".equals(key) ? AccountOperations.birthdayText(v) : v);
                }
            }
            String img = call.get("userimg");
            if (img != null && !img.isEmpty()) {
                // sent as a JSON array of URLs (EditUserParams) or as one URL
                String first = img.startsWith("[") ? img.replaceAll("^\\[\"?|\"?(,.*)?\\]$", "").replace("\\/", "/") : img;
                me.profile.put("user_img", first);
            }
            return ok(null);
        });

        StandInServer.Handler follow = (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String target = call.get("follow_uid", "");
            if (!state.accounts.containsKey(target) || target.equals(me.uid)) {
                return fail(500, "parameter error");
            }
            if ("unfollow".equals(call.get("method"))) {
                AccountOperations.following(state, me.uid).remove(target);
            } else {
                AccountOperations.follow(state, me.uid, target);
            }
            return ok(StandInServer.obj("relation", relation(state, me.uid, target)));
        };
        s.onMethod("follow", follow);
        s.onMethod("unfollow", follow);

        s.onMethod("getRelation", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(StandInServer.obj("relation", relation(state, me.uid, call.get("uid2", ""))));
        });

        s.onMethod("isfollow", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(AccountOperations.following(state, me.uid).contains(call.get("follow_uid", "")) ? 1 : 0);
        });

        s.onMethod("myFans", (call, state) -> {
            // no anchorid: the caller's own fans
            String uid = call.get("anchorid", state.caller(call) != null ? state.caller(call).uid : "");
            List<String> fans = new ArrayList<>();
            Map<String, Set<String>> follows = state.table("follows");
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uid)) {
                    fans.add(e.getKey());
                }
            }
            return page(state, state.caller(call), fans, call.get("page", "1"));
        });

        s.onMethod("myFollow", (call, state) -> page(state, state.caller(call),
                new ArrayList<>(AccountOperations.following(state,
                        call.get("anchorid", state.caller(call) != null ? state.caller(call).uid : ""))), call.get("page", "1")));

        // contributors of a streamer: the table "contributions" (streamer uid -> giver uid -> score)
        s.onMethod("getRank", (call, state) -> {
            StandInState.Account anchor = state.accounts.get(call.get("anchorId", ""));
            if (anchor == null) {
                return fail(500, "parameter error");
            }
            // the coins each giver sent the anchor, from the gift log (LiveOperations)
            Map<String, Object> givers = new java.util.HashMap<>();
            for (Object o : state.table("gifts").values()) {
                Map<?, ?> gift = (Map<?, ?>) o;
                if (anchor.uid.equals(gift.get("to"))) {
                    givers.merge(str(gift.get("from")), intOf(gift.get("coins")), (x, y) -> intOf(x) + intOf(y));
                }
            }
            List<Map.Entry<String, Object>> ranked = new ArrayList<>(givers.entrySet());
            ranked.sort((x, y) -> intOf(y.getValue()) - intOf(x.getValue()));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> e : ranked) {
                StandInState.Account g = state.accounts.get(e.getKey());
                if (g != null) {
                    list.add(StandInServer.obj("uid", Long.parseLong(g.uid), "score", intOf(e.getValue()),
                            "name", str(g.profile.get("name")), "userimg", str(g.profile.get("user_img")),
                            "anchor_level", intOf(level(g, "streamer_exp").get("lvl")),
                            "consume_level", intOf(level(g, "exp").get("lvl")), "is_live", 0,
                            "is_real", intOf(g.profile.get("is_real")), "sex", intOf(g.profile.get("sex")),
                            "signature", str(g.profile.get("signature"))));
                }
            }
            Map<String, Object> answer = ok(list);
            answer.put("extra", StandInServer.obj("streamer_level", level(anchor, "streamer_exp"),
                    "streamer_info", StandInServer.obj("uid", anchor.uid, "name", str(anchor.profile.get("name")),
                            "userimg", str(anchor.profile.get("user_img")), "is_real", intOf(anchor.profile.get("is_real")))));
            return answer;
        });

        s.onMethod("getCoin", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(StandInServer.obj("coin", intOf(me.profile.get("coin")), "buck", intOf(me.profile.get("buck"))));
        });

        // actionType 1 checks the current password, 2 sets the new one (the current one again with it)
        s.onMethod("changePwd", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String newPwd = call.get("newpwd", "");
            int ret = !me.password.equals(call.get("oldpwd", "")) ? 1001
                    : !"2".equals(call.get("actionType")) ? 1000
                    : newPwd.length() < 8 || newPwd.length() > 16 ? 1002
                    : newPwd.equals(me.password) ? 1004 : 1000;
            if (ret == 1000 && "2".equals(call.get("actionType"))) {
                me.password = newPwd;
            }
            Map<String, Object> answer = ret == 1000 ? ok(null) : fail(500, "password not changed");
            answer.put("data", StandInServer.obj("ret", ret));
            return answer;
        });

        // A verification code (EMAILBIND: a link to the account's email; SMSBIND: an SMS to number in
        // country): the server records the code it would send (see sendCode). 1006: already verified;
        // 1007: the number is another account's verified one.
        s.onMethod("sendVerifyCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String type = call.get("verifyType", "");
            boolean email = "EMAILBIND".equals(type);
            String to = email ? me.email : call.get("number", "");
            if (to.isEmpty() || !email && !"SMSBIND".equals(type)) {
                return fail(500, "parameter error");
            }
            int ret = intOf(me.profile.get(email ? "email_status" : "phone_status")) == 1
                    && (email || to.equals(me.profile.get("phone"))) ? 1006
                    : !email && phoneOwner(state, to) != null ? 1007
                    : sendCode(state, me, type, to, call.get("country", ""), email ? EMAIL_COOLDOWN_MS : SMS_COOLDOWN_MS);
            return codeAnswer(state, me, ret, "");
        });

        // The code sent by sendVerifyCode, typed back: marks the email or the number as verified.
        s.onMethod("verifyCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String type = call.get("verifyType", "");
            Map<String, Object> sent = takeCode(state, me, type, call.get("code", ""));
            if (sent.containsKey("error")) {
                return sent.get("error");
            }
            if ("EMAILBIND".equals(type)) {
                if (!me.email.equalsIgnoreCase(str(sent.get("to")))) {
                    return fail(1003, "wrong code");
                }
                me.profile.put("email_status", 1);
            } else {
                me.profile.put("phone", sent.get("to"));
                me.profile.put("phone_country", sent.get("country"));
                me.profile.put("phone_status", 1);
            }
            return ok(verifyInfo(me));
        });

        // Changing the email (after changeMailPwd): an SMS code to the account's verified phone, or to
        // the number given when none is verified ("changeMailGetCode"), typed back
        // ("changeMailVerifyCode"), then the new email ("changeMailSetMail"): it is set, unverified,
        // and its verification link recorded (EMAILBIND). Changing the phone: a code to the verified
        // phone ("changePhoneCode", "changePhoneVerifyCode"), the password (changePhoneVerifyPwd), a
        // code to the new number ("changePhoneNewCode", "changePhoneVerifyNewCode"), which is then
        // the verified phone. Each step takes the secret key the step before answered (table
        // "change_keys": key -> {uid, what, step}).
        s.onMethod("changeMailGetCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            Map<String, Object> key = changeKey(state, me, call, "email", "pwd", "code");
            if (key == null) {
                return me == null ? fail(309, "token expired") : fail(500, "secret key invalid");
            }
            boolean bound = intOf(me.profile.get("phone_status")) == 1;
            String number = call.get("number", "");
            int ret = number.isEmpty() || bound && !number.equals(me.profile.get("phone")) ? 1001
                    : sendCode(state, me, "changeMail", number, call.get("country", ""), SMS_COOLDOWN_MS);
            if (ret == 1000) {
                key.put("step", "code");
            }
            return codeAnswer(state, me, ret, call.get("secretkey"));
        });

        s.onMethod("changeMailVerifyCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            Map<String, Object> key = changeKey(state, me, call, "email", "code");
            if (key == null) {
                return me == null ? fail(309, "token expired") : fail(500, "secret key invalid");
            }
            Map<String, Object> sent = takeCode(state, me, "changeMail", call.get("code", ""));
            if (sent.containsKey("error")) {
                return sent.get("error");
            }
            key.put("step", "verified");
            return ok(StandInServer.obj("secretkey", call.get("secretkey")));
        });

        s.onMethod("changeMailSetMail", (call, state) -> {
            StandInState.Account me = state.caller(call);
            Map<String, Object> key = changeKey(state, me, call, "email", "verified");
            if (key == null) {
                return me == null ? fail(309, "token expired") : fail(500, "secret key invalid");
            }
            String email = call.get("email", "").trim();
            StandInState.Account other = state.byEmail(email);
            int ret = !email.contains("@") ? 1001 : other == me ? 1006 : other != null ? 1007
                    : sendCode(state, me, "EMAILBIND", email, "", EMAIL_COOLDOWN_MS);
            if (ret == 1000) {
                state.table("change_keys").remove(call.get("secretkey"));
                me.email = email;
                me.profile.put("email_status", 0);
            }
            return codeAnswer(state, me, ret, "");
        });

        s.onMethod("changePhoneCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            int ret = intOf(me.profile.get("phone_status")) != 1 ? 1001
                    : sendCode(state, me, "changePhoneOld", str(me.profile.get("phone")),
                    str(me.profile.get("phone_country")), SMS_COOLDOWN_MS);
            return codeAnswer(state, me, ret, "");
        });

        s.onMethod("changePhoneVerifyCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            Map<String, Object> sent = takeCode(state, me, "changePhoneOld", call.get("code", ""));
            if (sent.containsKey("error")) {
                return sent.get("error");
            }
            return ok(StandInServer.obj("secretkey", newChangeKey(state, me, "phone", "old")));
        });

        s.onMethod("changePhoneNewCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            Map<String, Object> key = changeKey(state, me, call, "phone", "pwd", "code");
            if (key == null) {
                return me == null ? fail(309, "token expired") : fail(500, "secret key invalid");
            }
            String number = call.get("number", "");
            StandInState.Account owner = phoneOwner(state, number);
            int ret = number.isEmpty() ? 1001 : owner == me ? 1006 : owner != null ? 1007
                    : sendCode(state, me, "changePhoneNew", number, call.get("country", ""), SMS_COOLDOWN_MS);
            if (ret == 1000) {
                key.put("step", "code");
            }
            return codeAnswer(state, me, ret, call.get("secretkey"));
        });

        s.onMethod("changePhoneVerifyNewCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (changeKey(state, me, call, "phone", "code") == null) {
                return me == null ? fail(309, "token expired") : fail(500, "secret key invalid");
            }
            Map<String, Object> sent = takeCode(state, me, "changePhoneNew", call.get("code", ""));
            if (sent.containsKey("error")) {
                return sent.get("error");
            }
            state.table("change_keys").remove(call.get("secretkey"));
            me.profile.put("phone", sent.get("to"));
            me.profile.put("phone_country", sent.get("country"));
            me.profile.put("phone_status", 1);
            return ok(StandInServer.obj("secretkey", ""));
        });

        // Cash-out is a web page of this server: the switch hands out its address with a one-time
        // ticket (table "cashout_tickets": ticket -> uid); the page answers the ticket holder's pearls.
        s.onMethod("cashOutSwitch", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String ticket = "t" + state.newId();
            state.table("cashout_tickets").put(ticket, me.uid);
            StandInServer server = StandInServer.get();
            return ok(StandInServer.obj("url", "http://" + server.host() + ":" + server.port() + "/cashout?ticket=" + ticket));
        });

        s.onPath("/cashout", (call, state) -> {
            Object uid = state.table("cashout_tickets").remove(call.get("ticket", ""));
            StandInState.Account a = uid == null ? null : state.accounts.get(uid);
            if (a == null) {
                return fail(309, "ticket expired");
            }
            return ok(StandInServer.obj("uid", a.uid, "current_buck", intOf(a.profile.get("current_buck"))));
        });

        // Partner program (PartnerApi): the partner's invitees are the accounts whose profile
        // "inviter" is the partner. An invitee earns the partner points by the tasks it finishes (see
        // finishedTasks); claiming moves the unclaimed ones (earned less "partner_claimed") to the
        // partner's EXP ("partner_exp"), which stays as the partner's points to exchange for coins or
        // bucks (less those spent, "partner_spent"; each exchange kept in the table
        // "partner_exchanges").
        s.onMethod("ppLevelInfo", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(partnerLevel(me, 0));
        });

        s.onMethod("ppInviteeList", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            List<StandInState.Account> invitees = new ArrayList<>();
            for (StandInState.Account a : state.accounts.values()) {
                if (me.uid.equals(a.profile.get("inviter"))) {
                    invitees.add(a);
                }
            }
            invitees.sort((x, y) -> x.uid.compareTo(y.uid));
            int pageNo = Math.max(1, intOf(call.get("page", "1")));
            List<Object> list = new ArrayList<>();
            for (int i = (pageNo - 1) * 20; i < Math.min(invitees.size(), pageNo * 20); i++) {
                StandInState.Account a = invitees.get(i);
                list.add(StandInServer.obj("uid", a.uid, "name", str(a.profile.get("name")),
                        "userimg", str(a.profile.get("user_img")), "streamer_level", level(a, "streamer_exp").get("lvl"),
                        "consume_level", level(a, "exp").get("lvl"), "total_points", intOf(a.profile.get("partner_claimed")),
                        "available_points", unclaimed(state, a), "activity", 0,
                        "reg_time", intOf(a.profile.get("reg_time")), "last_login_time", intOf(a.profile.get("last_login_time"))));
            }
            return ok(StandInServer.obj("page", pageNo, "totalpage", (invitees.size() + 19) / 20, "list", list));
        });

        // A claim takes what is unclaimed now: a second claim of the same points gives nothing.
        s.onMethod("ppClaim", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            StandInState.Account invitee = state.accounts.get(call.get("invitee_uid", ""));
            if (invitee == null || !me.uid.equals(invitee.profile.get("inviter"))) {
                return fail(500, "not your invitee");
            }
            int points;
            synchronized (invitee.profile) {
                points = unclaimed(state, invitee);
                invitee.profile.put("partner_claimed", intOf(invitee.profile.get("partner_claimed")) + points);
            }
            synchronized (me.profile) {
                me.profile.put("partner_exp", intOf(me.profile.get("partner_exp")) + points);
            }
            return ok(partnerLevel(me, points));
        });

        s.onMethod("ppTaskDetail", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            StandInState.Account a = state.accounts.get(call.get("fuid", ""));
            if (a == null || !me.uid.equals(a.profile.get("inviter"))) {
                return fail(500, "not your invitee");
            }
            List<Object> tasks = new ArrayList<>();
            int done = 0;
            for (Object[] t : starterTasks(state, a)) {
                tasks.add(StandInServer.obj("name", t[0], "point", STARTER_POINTS,
                        "progressComplete", Math.min((int) t[1], (int) t[2]), "progressTotal", t[2]));
                done += (int) t[1] >= (int) t[2] ? 1 : 0;
            }
            return ok(StandInServer.obj("totalStarterTask", tasks.size(), "completeStarterTask", done,
                    "streamerLevel", levelProgress(intOf(a.profile.get("streamer_exp")), STREAMER_LEVEL_POINTS),
                    "contributorLevel", levelProgress(intOf(a.profile.get("exp")), CONTRIBUTOR_LEVEL_POINTS),
                    "partnerLevel", levelProgress(intOf(me.profile.get("partner_exp")), 0),
                    "starterTasksList", tasks));
        });

        s.onMethod("ppFinishedList", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            StandInState.Account a = state.accounts.get(call.get("invitee_uid", ""));
            if (a == null || !me.uid.equals(a.profile.get("inviter"))) {
                return fail(500, "not your invitee");
            }
            List<Map<String, Object>> done = finishedTasks(state, a);
            int pageNo = Math.max(1, intOf(call.get("page", "1")));
            return ok(StandInServer.obj("page", pageNo, "totalpage", (done.size() + 19) / 20,
                    "list", DiscoverOperations.page(done, pageNo, 20)));
        });

        s.onMethod("ppExchangeInfo", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            Map<String, Object> account = wallet(me);
            account.put("exchange_coin", POINTS_PER_COIN);
            account.put("exchange_buck", POINTS_PER_BUCK);
            return ok(account);
        });

        // type coin or buck, number of them (whole): costs number * the points each; no more than
        // the partner's points left (1001).
        s.onMethod("ppDoExchange", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            boolean coin = "coin".equals(call.get("type"));
            if (!coin && !"buck".equals(call.get("type")) || !call.get("number", "").matches("[1-9][0-9]{0,8}")) {
                return fail(500, "parameter error");
            }
            int number = Integer.parseInt(call.get("number"));
            int cost = number * (coin ? POINTS_PER_COIN : POINTS_PER_BUCK);
            synchronized (me.profile) {
                if (cost > intOf(wallet(me).get("available_points"))) {
                    return fail(1001, "not enough points");
                }
                me.profile.put("partner_spent", intOf(me.profile.get("partner_spent")) + cost);
                me.profile.put(coin ? "coin" : "buck", intOf(me.profile.get(coin ? "coin" : "buck")) + number);
            }
            String id = state.newId();
            state.table("partner_exchanges").put(id, StandInServer.obj("id", id, "uid", me.uid,
                    "type", coin ? "coin" : "buck", "number", number, "points", cost, "time", System.currentTimeMillis() / 1000));
            return ok(wallet(me));
        });

        // The partner's ledger: its exchanges, newest first (type 1 coins, 2 bucks), 20 a page.
        s.onMethod("ppExchangeList", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            int coins = 0;
            int bucks = 0;
            for (Object e : state.table("partner_exchanges").values()) {
                Map<?, ?> x = (Map<?, ?>) e;
                if (me.uid.equals(x.get("uid"))) {
                    boolean coin = "coin".equals(x.get("type"));
                    coins += coin ? intOf(x.get("number")) : 0;
                    bucks += coin ? 0 : intOf(x.get("number"));
                    mine.add(StandInServer.obj("type", coin ? 1 : 2, "coins", x.get("number"), "time", x.get("time"), "id", x.get("id")));
                }
            }
            mine.sort((x, y) -> Long.compare(Long.parseLong(str(y.get("id"))), Long.parseLong(str(x.get("id")))));
            int pageNo = Math.max(1, intOf(call.get("page", "1")));
            return ok(StandInServer.obj("page", pageNo, "totalpage", (mine.size() + 19) / 20, "total_coin", coins,
                    "total_buck", bucks, "list", DiscoverOperations.page(mine, pageNo, 20)));
        });

        // The partner's own invite code, made on first ask (table "partner_codes": code -> uid).
        s.onMethod("ppGetMyCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(StandInServer.obj("invite", StandInServer.obj("code", partnerCode(state, me))));
        });

        // Taking someone's invite code makes its owner the caller's partner ("inviter") and gives the
        // caller INVITE_COINS. ret false with code: 1001 no such code, 1002 the caller's own, 1003 the
        // owner has PARTNER_MAX_INVITEES, 1004 the caller already took one, 1005 the account is more
        // than 7 days old ("reg_time", seconds), 1006 a code was taken on this device already.
        s.onMethod("ppUseCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            Map<String, Object> devices = state.table("partner_code_devices");
            synchronized (devices) {
                StandInState.Account owner = state.accounts.get(str(state.table("partner_codes").get(call.get("code", "").trim())));
                String device = call.get("device_id", "");
                int code = owner == null ? 1001 : owner == me ? 1002 : invitees(state, owner) >= PARTNER_MAX_INVITEES ? 1003
                        : me.profile.containsKey("inviter") ? 1004
                        : pastCodeTime(me) ? 1005
                        : !device.isEmpty() && devices.containsKey(device) ? 1006 : 0;
                if (code != 0) {
                    return ok(StandInServer.obj("ret", false, "code", code));
                }
                me.profile.put("inviter", owner.uid);
                me.profile.put("coin", intOf(me.profile.get("coin")) + INVITE_COINS);
                if (!device.isEmpty()) {
                    devices.put(device, me.uid);
                }
                return ok(StandInServer.obj("ret", true, "code", 1000, "uid", owner.uid,
                        "name", str(owner.profile.get("name")), "coin", INVITE_COINS));
            }
        });

        // The password step of changing the email (the first step) or the phone (after the old phone's
        // code, whose secret key it carries): a right one gets the secret key for the next steps
        // (see changeKey). A verified email can't be changed (1002).
        StandInServer.Handler checkPwd = (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            boolean email = "changeMailPwd".equals(call.get("method"));
            Map<String, Object> key = email ? null : changeKey(state, me, call, "phone", "old");
            if (!email && key == null) {
                return fail(500, "secret key invalid");
            }
            int ret = !me.password.equals(call.get("pwd", "")) ? 1001
                    : email && intOf(me.profile.get("email_status")) == 1 ? 1002 : 1000;
            Map<String, Object> data = StandInServer.obj("ret", ret, "verifyInfo", verifyInfo(me));
            if (ret == 1000 && email) {
                data.put("secretkey", newChangeKey(state, me, "email", "pwd"));
            } else if (ret == 1000) {
                key.put("step", "pwd");
                data.put("secretkey", call.get("secretkey"));
            }
            return ok(data);
        };
        s.onMethod("changeMailPwd", checkPwd);
        s.onMethod("changePhoneVerifyPwd", checkPwd);

        s.onMethod("getVerifyCodeInfo", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(verifyInfo(me));
        });

        // The phone-code countries (table "countries"), grouped under the first letter of their name.
        s.onMethod("countryMobileMap", (call, state) -> {
            List<Map<String, Object>> all = new ArrayList<>(state.<Map<String, Object>>table("countries").values());
            all.sort((x, y) -> str(x.get("name")).compareTo(str(y.get("name"))));
            Map<String, List<Object>> groups = new TreeMap<>();
            for (Map<String, Object> c : all) {
                groups.computeIfAbsent(str(c.get("name")).substring(0, 1).toUpperCase(), k -> new ArrayList<>()).add(c);
            }
            return ok(StandInServer.obj("array", groups));
        });

        s.onMethod("getLevel", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            // LevelResponse reads plain numbers: the user's level, then the streamer's under streamer_
            Map<String, Object> data = level(me, "exp");
            Map<String, Object> streamer = level(me, "streamer_exp");
            for (String key : new String[]{"lvl", "exp", "next_exp", "next_coin"}) {
                data.put("streamer_" + key, streamer.get(key));
            }
            return ok(data);
        });

        s.onMethod("setPrivacy", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            me.profile.put("lbsprivacy", intOf(call.get("status")));
            return ok(intOf(call.get("status")));
        });

        s.onMethod("getUserSystem", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(settings(state, me));
        });

        s.onMethod("setUserSystem", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            settings(state, me).put(call.get("type", ""), call.get("val", ""));
            return ok(settings(state, me));
        });

        s.onMethod("feedback", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            state.table("feedback").put(state.newId(), StandInServer.obj("uid", me.uid, "msg", call.get("msg", "")));
            return ok(null);
        });

        // The preset profile lists (table "profile_config"), sent in full when the app's stored
        // version (confver) is not the server's.
        s.onMethod("getDetailConfig", (call, state) -> {
            Map<String, Object> config = state.table("profile_config");
            boolean refresh = !config.get("configVersion").equals(call.get("confver"));
            return ok(StandInServer.obj("refresh", refresh, "configVersion", config.get("configVersion"),
                    "configInfo", refresh ? config.get("configInfo") : null));
        });

        // The coin shop: the packs on sale (table "products") but those only sold in a campaign,
        // fewest coins first.
        s.onMethod("dictProduct", (call, state) -> {
            Set<Object> inCampaign = new java.util.HashSet<>();
            for (Object act : state.table("activity_products").values()) {
                inCampaign.addAll((List<?>) ((Map<?, ?>) act).get("product"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> product : state.<Map<String, Object>>table("products").values()) {
                if (!inCampaign.contains(product.get("pid"))) {
                    list.add(product);
                }
            }
            list.sort((x, y) -> intOf(x.get("coins")) - intOf(y.get("coins")));
            return ok(list);
        });

        // A discount campaign (table "activity_products", by act_id): its packs while it runs.
        s.onMethod("dictActivityProduct", (call, state) -> {
            Map<?, ?> act = (Map<?, ?>) state.table("activity_products").get(call.get("act_id", ""));
            if (act == null) {
                return fail(500, "no such activity");
            }
            Map<?, ?> activity = (Map<?, ?>) act.get("activity");
            long now = System.currentTimeMillis() / 1000;
            boolean running = now >= intOf(activity.get("starttime")) && now < intOf(activity.get("endtime"));
            return ok(StandInServer.obj("activity", activity, "product", running ? act.get("product") : new ArrayList<>()));
        });

        // The caller's recharge history: its orders, newest first, 20 a page (status 2 delivered, 1 not).
        s.onMethod("orderList", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> order : state.<Map<String, Object>>table("orders").values()) {
                if (me.uid.equals(order.get("uid"))) {
                    Map<?, ?> product = (Map<?, ?>) state.table("products").get(str(order.get("productId")));
                    mine.add(StandInServer.obj("order_id", order.get("orderid"), "product_id", order.get("productId"),
                            "prodcut_title", product.get("title"), "product_sub_title", product.get("subTitle"),
                            "status", Boolean.TRUE.equals(order.get("delivered")) ? 2 : 1,
                            "create_time", order.get("time"), "pay_time", order.get("pay_time")));
                }
            }
            mine.sort((x, y) -> Long.compare(Long.parseLong(str(y.get("order_id")).substring(1)),
                    Long.parseLong(str(x.get("order_id")).substring(1))));
            int pageNo = Math.max(1, intOf(call.get("page", "1")));
            return ok(StandInServer.obj("limit", 20, "now_page", pageNo, "total_page", (mine.size() + 19) / 20,
                    "total_num", mine.size(), "list", DiscoverOperations.page(mine, pageNo, 20)));
        });

        // In-app billing: the server order comes first (IabUrls.checkoutUrl) ...
        s.onPath("/iab/checkout", (call, state) -> {
            String product = call.get("productId", "");
            if (!state.table("products").containsKey(product)) {
                return fail(500, "no such product");
            }
            String orderId = "o" + state.newId();
            state.table("orders").put(orderId, StandInServer.obj("orderid", orderId, "productId", product,
                    "uid", call.get("orderInfo", ""), "delivered", false, "time", System.currentTimeMillis() / 1000,
                    "pay_time", 0));
            return ok(StandInServer.obj("orderid", orderId));
        });

        // ... then the store's receipt (IabUrls.responseUrl): a known, paid, undelivered order gives its
        // coins, and the buyer is told over IM (the "pay_coin" message the coin shop waits for)
        s.onPath("/iab/response", (call, state) -> {
            Map<String, Map<String, Object>> orders = state.table("orders");
            String receipt = call.get("orderJson", "");
            Map<String, Object> order = orders.get(call.get("orderId", ""));
            if (order == null) {
                // the store's own order id: the server order travels as the purchase's developer payload
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"developerPayload\":\"([^\"]*)\"").matcher(receipt);
                order = m.find() ? orders.get(m.group(1)) : null;
            }
            StandInState.Account buyer = state.accounts.get(call.get("uid", ""));
            if (order == null || buyer == null || receipt.isEmpty()
                    || !receipt.contains("\"productId\":\"" + order.get("productId") + "\"")) {
                return fail(500, "receipt not accepted");
            }
            synchronized (order) {
                if (!Boolean.TRUE.equals(order.get("delivered"))) {
                    order.put("delivered", true);
                    order.put("pay_time", System.currentTimeMillis() / 1000);
                    int coins = intOf(((Map<?, ?>) state.table("products").get(str(order.get("productId")))).get("coins"));
                    buyer.profile.put("coin", intOf(buyer.profile.get("coin")) + coins);
                    com.netease.nimlib.sdk.NimStore.get().serverSendCustom(PAY_ACCOUNT, buyer.uid, new com.google.gson.Gson()
                            .toJson(StandInServer.obj("type", "pay_coin", "data", StandInServer.obj("total",
                                    intOf(buyer.profile.get("coin")), "add", coins))));
                }
            }
            return ok(StandInServer.obj("coin", intOf(buyer.profile.get("coin"))));
        });
    }

    /**
     * The server's catalogues: the coin packs (table "products": pid -> title, subTitle,
     * priceDescription and the coins it gives), the discount campaign that sells the last two
     * (table "activity_products"), the phone-code countries (table "countries": short name -> sname,
     * name, code) and the preset profile lists (table "profile_config").
     */
    static void seed(StandInState state) {
        Map<String, Object> products = state.table("products");
        if (!products.isEmpty()) {
            return;
        }
        int[] coins = {250, 500, 1000, 1500, 2500, 5000, 100, 200};
        String[] prices = {"$0.99", "$1.99", "$3.99", "$5.99", "$9.99", "$19.99", "$0.49", "$0.99"};
        for (int i = 0; i < coins.length; i++) {
            products.put("obvolio_coin_" + (i + 1), StandInServer.obj("pid", "obvolio_coin_" + (i + 1),
                    "title", String.valueOf(coins[i]), "subTitle", "coins", "priceDescription", prices[i], "coins", coins[i]));
        }
        long now = System.currentTimeMillis() / 1000;
        state.table("activity_products").put("christmas_pay_2017", StandInServer.obj("activity",
                StandInServer.obj("act_id", "christmas_pay_2017", "starttime", now, "endtime", now + 30L * 24 * 3600),
                "product", Arrays.asList("obvolio_coin_7", "obvolio_coin_8")));
        String[][] countries = {{"BR", "Brazil", "55"}, {"CA", "Canada", "1"}, {"FR", "France", "33"},
                {"DE", "Germany", "49"}, {"IN", "India", "91"}, {"ID", "Indonesia", "62"}, {"JP", "Japan", "81"},
                {"MX", "Mexico", "52"}, {"GB", "United Kingdom", "44"}, {"US", "United States", "1"}};
        for (String[] c : countries) {
            state.table("countries").put(c[0], StandInServer.obj("sname", c[0], "name", c[1], "code", c[2]));
        }
        Map<String, Object> config = state.table("profile_config");
        config.put("configVersion", "1");
        config.put("configInfo", StandInServer.obj(
                "relationShip", Arrays.asList("Single", "In a relationship", "Married"),
                "personality", Arrays.asList("Outgoing", "Calm", "Funny", "Curious"),
                "sports", Arrays.asList("Football", "Basketball", "Swimming", "Running"),
                "music", Arrays.asList("Pop", "Rock", "Jazz", "Hip hop"),
                "food", Arrays.asList("Pizza", "Sushi", "Noodles", "Salad"),
                "movies", Arrays.asList("Comedy", "Action", "Drama", "Animation"),
                "books", Arrays.asList("Novels", "Comics", "History", "Poetry"),
                "travel", Arrays.asList("Beaches", "Mountains", "Cities", "Road trips")));
    }

    /** 0 none, 1 a follows b, 2 b follows a, 4 both (friends). */
    static int relation(StandInState state, String a, String b) {
        boolean out = AccountOperations.following(state, a).contains(b);
        boolean in = AccountOperations.following(state, b).contains(a);
        return out && in ? 4 : out ? 1 : in ? 2 : 0;
    }

    /** The getUserInfo "data": what UserInfoParser and UserInfoGsonBean read. */
    static Map<String, Object> profile(StandInState state, StandInState.Account a, StandInState.Account viewer) {
        // a's last reported position and its time; none while a's "Show my distance" is off
        Map<String, Object> pos = DiscoverOperations.position(state, a.uid);
        boolean located = pos != null && !DiscoverOperations.distanceHidden(a);
        String picture = str(a.profile.get("user_img"));
        Map<String, Object> p = StandInServer.obj(
                "uid", a.uid, "name", str(a.profile.get("name")), "login_id", a.email,
                "birthday", str(a.profile.get("birthday")), "sex", intOf(a.profile.get("sex")),
                "userimg", str(a.profile.get("user_img")), "signature", str(a.profile.get("signature")),
                "user_title", str(a.profile.get("user_title")), "location", str(a.profile.get("hometown")),
                "exp", level(a, "exp"), "streamer_exp", level(a, "streamer_exp"),
                "like", intOf(a.profile.get("like")),
                "favorites", AccountOperations.following(state, a.uid).size(),
                "follower", AccountOperations.fansOf(state, a.uid),
                "is_follow", viewer != null && AccountOperations.following(state, viewer.uid).contains(a.uid) ? 1 : 0,
                "is_real", intOf(a.profile.get("is_real")), "coin", intOf(a.profile.get("coin")),
                "buck", intOf(a.profile.get("buck")), "lbsprivacy", intOf(a.profile.get("lbsprivacy")),
                "ageprivacy", intOf(settings(state, a).get("age")),
                "loc", StandInServer.obj("lat", located ? str(pos.get("lat")) : "", "lon", located ? str(pos.get("lng")) : "",
                        "time", pos == null ? "0" : str(pos.get("time"))),
                "userimglist", picture.isEmpty() ? new ArrayList<Object>() : Arrays.asList(picture),
                "contribution", new ArrayList<Object>());
        // invite 1: a may still take a partner's code; codeInfo: a's own code, when a is a partner
        p.put("invite", !a.profile.containsKey("inviter") && !pastCodeTime(a) ? 1 : 0);
        String code = codeOf(state, a);
        String site = "http://" + StandInServer.get().host() + ":" + StandInServer.get().port() + "/partner/";
        p.put("codeInfo", code == null ? StandInServer.obj("st", false) : StandInServer.obj("st", true, "info",
                StandInServer.obj("code", code, "use_num", String.valueOf(invitees(state, a)),
                        "total_num", String.valueOf(PARTNER_MAX_INVITEES), "share_url", site + "invite?code=" + code,
                        "help_url", site + "help")));
        p.put("phone", str(a.profile.get("phone")));
        p.put("current_buck", intOf(a.profile.get("current_buck")));
        p.put("wyd", wyd(state, viewer, a));
        p.put("reg_time", intOf(a.profile.get("reg_time")));
        // a's live room (LiveOperations), which the profile's live entry opens
        LiveOperations.Room room = LiveOperations.existing(state, a.uid);
        p.put("isLive", room != null && room.live);
        if (room != null) {
            p.put("roomInfo", StandInServer.obj("id", room.rid, "imRoomid", room.imRoomId, "live_status", room.live ? 1 : 2,
                    "push_url", LiveOperations.streamUrl("rtmp", room.rid), "pull_url", LiveOperations.streamUrl("rtmp", room.rid),
                    "sdk", room.sdk, "last_live_time", room.startedAt / 1000));
        }
        p.put("otherDetail", StandInServer.obj("about", str(a.profile.get("signature")),
                "relationship", str(a.profile.get("relationship")), "work", str(a.profile.get("work")),
                "school", str(a.profile.get("school")), "hometown", str(a.profile.get("hometown")),
                "personality", list(a.profile.get("personality")), "sports", list(a.profile.get("sports")),
                "music", list(a.profile.get("music")), "food", list(a.profile.get("food")),
                "movies", list(a.profile.get("movies")), "books", list(a.profile.get("books")),
                "travel", list(a.profile.get("travel"))));
        return p;
    }

    /** The viewer's "what are you doing" greeting to a, as setWyd would answer it now (1000 = may send). */
    static Map<String, Object> wyd(StandInState state, StandInState.Account viewer, StandInState.Account a) {
        Map<String, Object> sent = state.table("wyd");
        int today = 0;
        int ret = 1000;
        if (viewer != null) {
            long dayStart = System.currentTimeMillis() - 24L * 3600 * 1000;
            synchronized (sent) {
                for (Map.Entry<String, Object> e : sent.entrySet()) {
                    if (e.getKey().startsWith(viewer.uid + ">") && ((Number) e.getValue()).longValue() > dayStart) {
                        today++;
                    }
                }
                ret = DiscoverOperations.blocked(state, a.uid, viewer.uid) ? 1004
                        : sent.containsKey(viewer.uid + ">" + a.uid) ? 1003
                        : today >= DiscoverOperations.WYD_PER_DAY ? 1002 : 1000;
            }
        }
        return StandInServer.obj("ret", ret, "totalTimes", today);
    }

    /**
     * Has the server "send" a code for slot (table "verify_codes", uid:slot -> {code, to, country,
     * time}, and "verify_sends", one entry a send): 1005 within cooldown of the slot's last send,
     * 1002 after VERIFY_SENDS_PER_DAY sends in a day, else 1000 (the code recorded).
     */
    static int sendCode(StandInState state, StandInState.Account me, String slot, String to, String country, long cooldown) {
        Map<String, Object> codes = state.table("verify_codes");
        Map<String, Object> sends = state.table("verify_sends");
        long now = System.currentTimeMillis();
        synchronized (codes) {
            Object last = codes.get(me.uid + ":" + slot);
            if (last != null && now - ((Number) ((Map<?, ?>) last).get("time")).longValue() < cooldown) {
                return 1005;
            }
            if (sendsToday(state, me) >= VERIFY_SENDS_PER_DAY) {
                return 1002;
            }
            String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            codes.put(me.uid + ":" + slot, StandInServer.obj("code", code, "to", to, "country", country, "time", now));
            sends.put(me.uid + ":" + state.newId(), now);
            return 1000;
        }
    }

    static int sendsToday(StandInState state, StandInState.Account me) {
        int today = 0;
        for (Map.Entry<String, Object> e : state.table("verify_sends").entrySet()) {
            if (e.getKey().startsWith(me.uid + ":")
                    && System.currentTimeMillis() - ((Number) e.getValue()).longValue() < 24L * 3600 * 1000) {
                today++;
            }
        }
        return today;
    }

    /** The answer to a send: what VerifyCodeResponse reads. */
    static Map<String, Object> codeAnswer(StandInState state, StandInState.Account me, int ret, String secretkey) {
        return ok(StandInServer.obj("ret", ret, "msg", "", "ttl", CODE_TTL_MS / 1000, "nowtimes", sendsToday(state, me),
                "totaltimes", VERIFY_SENDS_PER_DAY, "secretkey", secretkey));
    }

    /**
     * The record of the code sent for slot, used up, when code is it; else {"error": the failure
     * answer}: 1003 a wrong code (or none sent), 1004 a code older than CODE_TTL_MS.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> takeCode(StandInState state, StandInState.Account me, String slot, String code) {
        Map<String, Object> codes = state.table("verify_codes");
        synchronized (codes) {
            Object sent = codes.get(me.uid + ":" + slot);
            if (!(sent instanceof Map) || code.isEmpty() || !code.equals(((Map<?, ?>) sent).get("code"))) {
                return StandInServer.obj("error", fail(1003, "wrong code"));
            }
            codes.remove(me.uid + ":" + slot);
            if (System.currentTimeMillis() - ((Number) ((Map<?, ?>) sent).get("time")).longValue() > CODE_TTL_MS) {
                return StandInServer.obj("error", fail(1004, "code expired"));
            }
            return (Map<String, Object>) sent;
        }
    }

    /** A new secret key for a change of what (email/phone), at step. */
    static String newChangeKey(StandInState state, StandInState.Account me, String what, String step) {
        String key = "k" + state.newId() + Long.toHexString(Double.doubleToLongBits(Math.random()));
        state.table("change_keys").put(key, StandInServer.obj("uid", me.uid, "what", what, "step", step));
        return key;
    }

    /** The caller's secret key (field "secretkey") for a change of what at one of steps, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> changeKey(StandInState state, StandInState.Account me, StandInServer.Call call,
                                         String what, String... steps) {
        Object key = state.table("change_keys").get(call.get("secretkey", ""));
        if (me == null || !(key instanceof Map)) {
            return null;
        }
        Map<String, Object> k = (Map<String, Object>) key;
        return me.uid.equals(k.get("uid")) && what.equals(k.get("what")) && Arrays.asList(steps).contains(k.get("step"))
                ? k : null;
    }

    /** The account whose verified phone number is number, or null. */
    static StandInState.Account phoneOwner(StandInState state, String number) {
        for (StandInState.Account a : state.accounts.values()) {
            if (intOf(a.profile.get("phone_status")) == 1 && number.equals(a.profile.get("phone"))) {
                return a;
            }
        }
        return null;
    }

    /** The getVerifyCodeInfo "data": the account's email and phone and whether each is verified. */
    static Map<String, Object> verifyInfo(StandInState.Account a) {
        return StandInServer.obj("email", a.email, "emailStatus", intOf(a.profile.get("email_status")),
                "emailAward", 0, "phone", str(a.profile.get("phone")),
                "phoneStatus", intOf(a.profile.get("phone_status")), "phoneState", str(a.profile.get("phone_country")),
                "phonecode", str(a.profile.get("phone_country")));
    }

    /** Points an invitee earns its partner: each starter task, each streamer and contributor level past 1. */
    static final int STARTER_POINTS = 100;
    static final int STREAMER_LEVEL_POINTS = 200;
    static final int CONTRIBUTOR_LEVEL_POINTS = 100;

    /** Coins for taking an invite code; invitees a partner may have. */
    static final int INVITE_COINS = 100;
    static final int PARTNER_MAX_INVITEES = 100;

    /** The partner's points one coin or one buck costs. */
    static final int POINTS_PER_COIN = 1;
    static final int POINTS_PER_BUCK = 100;

    /** An invitee's starter tasks: {name, progress, total}, from its account's state. */
    static List<Object[]> starterTasks(StandInState state, StandInState.Account a) {
        return Arrays.asList(
                new Object[]{"Verify your email", intOf(a.profile.get("email_status")), 1},
                new Object[]{"Verify your phone", intOf(a.profile.get("phone_status")), 1},
                new Object[]{"Set a profile photo", str(a.profile.get("user_img")).isEmpty() ? 0 : 1, 1},
                new Object[]{"Follow 3 people", AccountOperations.following(state, a.uid).size(), 3});
    }

    /**
     * An invitee's finished tasks as ItemBean reads them (type 1 starter task, 2 streamer level, 3
     * contributor level), each dated when the server first saw it done (table "partner_task_times").
     */
    static List<Map<String, Object>> finishedTasks(StandInState state, StandInState.Account a) {
        List<Object[]> done = new ArrayList<>();
        for (Object[] t : starterTasks(state, a)) {
            if ((int) t[1] >= (int) t[2]) {
                done.add(new Object[]{t[0], STARTER_POINTS, 1});
            }
        }
        for (int l = 2; l <= intOf(level(a, "streamer_exp").get("lvl")); l++) {
            done.add(new Object[]{"Streamer level " + l, STREAMER_LEVEL_POINTS, 2});
        }
        for (int l = 2; l <= intOf(level(a, "exp").get("lvl")); l++) {
            done.add(new Object[]{"Contributor level " + l, CONTRIBUTOR_LEVEL_POINTS, 3});
        }
        Map<String, Object> times = state.table("partner_task_times");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] t : done) {
            Object time = times.computeIfAbsent(a.uid + ":" + t[0], k -> System.currentTimeMillis() / 1000);
            list.add(StandInServer.obj("title", t[0], "points", t[1], "time", time, "type", t[2]));
        }
        return list;
    }

    /** The points an invitee has earned its partner that the partner hasn't claimed. */
    static int unclaimed(StandInState state, StandInState.Account a) {
        int earned = 0;
        for (Map<String, Object> t : finishedTasks(state, a)) {
            earned += intOf(t.get("points"));
        }
        return Math.max(0, earned - intOf(a.profile.get("partner_claimed")));
    }

    /** A level's progress (PartnerTaskInfo.LevelProgress): 1000 EXP a level, point what the next one earns. */
    static Map<String, Object> levelProgress(int exp, int point) {
        return StandInServer.obj("currentLevel", 1 + exp / 1000, "nextLevel", 2 + exp / 1000, "point", point,
                "progressComplete", exp % 1000, "progressTotal", 1000, "percent", (exp % 1000) / 10f);
    }

    /** The partner's money and points (PartnerWallet): 100 points are 1 money, less what was spent. */
    static Map<String, Object> wallet(StandInState.Account a) {
        int exp = intOf(a.profile.get("partner_exp"));
        int left = Math.max(0, exp - intOf(a.profile.get("partner_spent")));
        return StandInServer.obj("total_money", exp / 100.0, "available_money", left / 100.0,
                "available_points", left, "maximum_coin", left / POINTS_PER_COIN, "maximum_buck", left / POINTS_PER_BUCK);
    }

    /** The partner's invite code (table "partner_codes": code -> uid; a partner is who has one), or null. */
    static String codeOf(StandInState state, StandInState.Account a) {
        for (Map.Entry<String, Object> e : state.table("partner_codes").entrySet()) {
            if (a.uid.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    /** How many accounts took a's invite code. */
    static int invitees(StandInState state, StandInState.Account a) {
        int n = 0;
        for (StandInState.Account x : state.accounts.values()) {
            n += a.uid.equals(x.profile.get("inviter")) ? 1 : 0;
        }
        return n;
    }

    /** An invite code may be taken in the account's first 7 days ("reg_time", seconds; 0 unknown). */
    static boolean pastCodeTime(StandInState.Account a) {
        long regTime = intOf(a.profile.get("reg_time"));
        return regTime > 0 && System.currentTimeMillis() / 1000 - regTime > 7 * 24 * 3600;
    }

    /** The account's invite code, made on first ask. */
    static String partnerCode(StandInState state, StandInState.Account a) {
        Map<String, Object> codes = state.table("partner_codes");
        synchronized (codes) {
            if (codeOf(state, a) != null) {
                return codeOf(state, a);
            }
            String code = Long.toString(Long.parseLong(a.uid) * 7919 + 100000, 36).toUpperCase();
            codes.put(code, a.uid);
            return code;
        }
    }

    /** The partner's level (PartnerProfile / PartnerLevel): 1000 EXP a level, 1 money per 100 EXP. */
    static Map<String, Object> partnerLevel(StandInState.Account a, int increase) {
        int exp = intOf(a.profile.get("partner_exp"));
        return StandInServer.obj("name", str(a.profile.get("name")), "increase_points", increase,
                "partner_money", wallet(a).get("available_money"), "partner_exp", exp, "partner_level_exp", exp % 1000,
                "partner_lvl", 1 + exp / 1000, "partner_percent", (exp % 1000) / 10, "partner_desc", "");
    }

    /**
     * imRoomRole's "setBlackList" / "removeBlackList": the caller blocks or unblocks target (table
     * "blacklist": owner -> set of uids).
     */
    @SuppressWarnings("unchecked")
    static Object blackList(StandInServer.Call call, StandInState state, StandInState.Account me) {
        String target = call.get("target", "");
        if (!state.accounts.containsKey(target) || target.equals(me.uid)) {
            return fail(500, "parameter error");
        }
        Map<String, Object> all = state.table("blacklist");
        synchronized (all) {
            Object set = all.get(me.uid);
            Set<Object> blocked = java.util.concurrent.ConcurrentHashMap.newKeySet();
            if (set instanceof Set) {
                blocked.addAll((Set<Object>) set);
            }
            if ("setBlackList".equals(call.get("action"))) {
                blocked.add(target);
            } else {
                blocked.remove(target);
            }
            all.put(me.uid, blocked);
        }
        // the server keeps the user's IM blacklist in step (the chat settings read it there)
        com.netease.nimlib.sdk.NimStore.get().setBlack(me.uid, target, "setBlackList".equals(call.get("action")));
        return ok(null);
    }

    /**
     * The settings' muted users (those muted in the owner's live room) or blocked users (the table
     * "blacklist": owner -> set of uids), as BlockRecordParser reads them.
     */
    static List<Object> specialUsers(StandInState state, StandInState.Account owner, LiveOperations.Room room, String type) {
        List<Object> list = new ArrayList<>();
        java.util.Collection<?> who = "muteUser".equals(type)
                ? (room == null ? new ArrayList<String>() : new ArrayList<>(room.muted))
                : state.table("blacklist").get(owner.uid) instanceof Set
                ? new ArrayList<>((Set<?>) state.table("blacklist").get(owner.uid)) : new ArrayList<String>();
        for (Object uid : who) {
            StandInState.Account u = state.accounts.get(String.valueOf(uid));
            if (u != null) {
                list.add(StandInServer.obj("room_id", room == null ? "" : room.imRoomId, "target", u.uid,
                        "operator", owner.uid, "opt_time", "0", "lvl", String.valueOf(level(u, "exp").get("lvl")),
                        "name", str(u.profile.get("name")), "userimg", str(u.profile.get("user_img")),
                        "sex", intOf(u.profile.get("sex"))));
            }
        }
        return list;
    }

    /** An edited list field: sent as a JSON array, or as one value. */
    static List<Object> list(Object value) {
        String v = str(value).trim();
        List<Object> out = new ArrayList<>();
        if (v.startsWith("[")) {
            out.addAll(new com.google.gson.Gson().fromJson(v, List.class));
        } else if (!v.isEmpty()) {
            out.add(v);
        }
        return out;
    }

    static Map<String, Object> level(StandInState.Account a, String kind) {
        int exp = intOf(a.profile.get(kind));
        int lvl = 1 + exp / 1000;
        return StandInServer.obj("lvl", lvl, "exp", exp, "level_exp", exp % 1000, "next_exp", lvl * 1000 - exp,
                "next_coin", 0, "percent", (exp % 1000) / 10);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> settings(StandInState state, StandInState.Account a) {
        Map<String, Object> all = state.table("user_settings");
        return (Map<String, Object>) all.computeIfAbsent(a.uid, k -> {
            Map<String, Object> fresh = new java.util.concurrent.ConcurrentHashMap<>();
            fresh.put("age", "1");
            return fresh;
        });
    }

    /** One page (20 a page) of users, as MyFansParser reads it. */
    static Map<String, Object> page(StandInState state, StandInState.Account viewer, List<String> uids, String pageText) {
        int limit = 20;
        int pageNo = Math.max(1, intOf(pageText));
        List<Object> list = new ArrayList<>();
        for (int i = (pageNo - 1) * limit; i < Math.min(uids.size(), pageNo * limit); i++) {
            StandInState.Account a = state.accounts.get(uids.get(i));
            if (a == null) {
                continue;
            }
            list.add(StandInServer.obj("uid", a.uid, "userimg", str(a.profile.get("user_img")),
                    "name", str(a.profile.get("name")), "signature", str(a.profile.get("signature")),
                    "sex", intOf(a.profile.get("sex")),
                    "isfollow", viewer != null && AccountOperations.following(state, viewer.uid).contains(a.uid) ? 1 : 0,
                    "is_real", intOf(a.profile.get("is_real")),
                    "level", level(a, "exp"), "streamer_level", level(a, "streamer_exp")));
        }
        return ok(StandInServer.obj("totalpage", (uids.size() + limit - 1) / limit, "limit", limit,
                "nowpage", pageNo, "totalnum", uids.size(), "list", list));
    }
}
