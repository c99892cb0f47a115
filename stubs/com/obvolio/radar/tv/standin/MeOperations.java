/*
 * Part of the backend stand-in (see StandInServer): the "me" operations. Profiles (getUserInfo,
 * editUser), follow/unfollow/isfollow and the fans/following lists (follows are the table "follows"
 * of AccountOperations), coins (getCoin), in-app orders (/iab/checkout creates the server order,
 * /iab/response takes the store's receipt and delivers the product's coins once), level, privacy
 * and user settings, and feedback (table "feedback"). Answers use the {"code","state","message",
 * "data"} shape; 309 for an unknown token. Contributors (getRank) are read from the table
 * "contributions" (streamer uid -> giver uid -> score), which the gift operations fill. Also:
 * password change (changePwd), verification codes (sendVerifyCode/verifyCode, getVerifyCodeInfo),
 * the password step of an email/phone change, cash-out (cashOutSwitch and its /cashout page),
 * the partner program (ppLevelInfo, ppInviteeList, ppClaim) and the muted/blocked lists.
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

public final class MeOperations {

    /** The profile fields editUser may change, by the form names the app sends. */
    private static final List<String> EDITABLE = Arrays.asList("name", "nickname", "birthday", "sex", "signature",
            "user_title", "work", "school", "sports", "music", "books", "movies", "food", "travel", "hometown",
            "personality", "relationship");

    /** Coins each product gives (the product ids the app offers). */
    private static final Map<String, Integer> PRODUCT_COINS = new java.util.HashMap<>();

    static {
        int[] coins = {250, 500, 1000, 1500, 2500, 5000, 100, 200};
        for (int i = 0; i < coins.length; i++) {
            PRODUCT_COINS.put("obvolio_coin_" + (i + 1), coins[i]);
        }
    }

    /** Verification codes one account may have sent a day. */
    static final int VERIFY_SENDS_PER_DAY = 5;

    private MeOperations() {
    }

    public static void register(StandInServer s) {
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
                    me.profile.put("nickname".equals(key) ? "name" : key, v);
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
            Map<String, Map<String, Object>> all = state.table("contributions");
            Map<String, Object> givers = all.getOrDefault(anchor.uid, new java.util.HashMap<String, Object>());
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
        // country): the server records the code it would send (table "verify_codes", uid:type ->
        // {code, to, country, time}), one send per 120 s, VERIFY_SENDS_PER_DAY a day (table "verify_sends").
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
            Map<String, Object> codes = state.table("verify_codes");
            Map<String, Object> sends = state.table("verify_sends");
            long now = System.currentTimeMillis();
            int ret;
            int today = 0;
            synchronized (codes) {
                for (Map.Entry<String, Object> e : sends.entrySet()) {
                    if (e.getKey().startsWith(me.uid + ":") && now - ((Number) e.getValue()).longValue() < 24L * 3600 * 1000) {
                        today++;
                    }
                }
                Object last = codes.get(me.uid + ":" + type);
                if (intOf(me.profile.get(email ? "email_status" : "phone_status")) == 1
                        && (email || to.equals(me.profile.get("phone")))) {
                    ret = 1006;
                } else if (last != null && now - ((Number) ((Map<?, ?>) last).get("time")).longValue() < 120000) {
                    ret = 1005;
                } else if (today >= VERIFY_SENDS_PER_DAY) {
                    ret = 1002;
                } else {
                    String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                    codes.put(me.uid + ":" + type, StandInServer.obj("code", code, "to", to,
                            "country", call.get("country", ""), "time", now));
                    sends.put(me.uid + ":" + state.newId(), now);
                    today++;
                    ret = 1000;
                }
            }
            return ok(StandInServer.obj("ret", ret, "msg", "", "ttl", 120, "nowtimes", today,
                    "totaltimes", VERIFY_SENDS_PER_DAY, "secretkey", ""));
        });

        // The code sent by sendVerifyCode, typed back: marks the email or the number as verified.
        s.onMethod("verifyCode", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String type = call.get("verifyType", "");
            Object sent = state.table("verify_codes").get(me.uid + ":" + type);
            if (!(sent instanceof Map) || !call.get("code", "").equals(((Map<?, ?>) sent).get("code"))) {
                return fail(1003, "wrong code");
            }
            state.table("verify_codes").remove(me.uid + ":" + type);
            if ("EMAILBIND".equals(type)) {
                me.profile.put("email_status", 1);
            } else {
                me.profile.put("phone", ((Map<?, ?>) sent).get("to"));
                me.profile.put("phone_country", ((Map<?, ?>) sent).get("country"));
                me.profile.put("phone_status", 1);
            }
            return ok(verifyInfo(me));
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
        // "inviter" is the partner; an invitee's unclaimed points ("partner_points") move to the
        // partner's EXP when claimed.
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
                        "consume_level", level(a, "exp").get("lvl"), "total_points", intOf(a.profile.get("partner_points_total")),
                        "available_points", intOf(a.profile.get("partner_points")), "activity", 0,
                        "reg_time", intOf(a.profile.get("reg_time")), "last_login_time", 0));
            }
            return ok(StandInServer.obj("page", pageNo, "totalpage", (invitees.size() + 19) / 20, "list", list));
        });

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
                points = intOf(invitee.profile.remove("partner_points"));
            }
            me.profile.put("partner_exp", intOf(me.profile.get("partner_exp")) + points);
            return ok(partnerLevel(me, points));
        });

        // The first step of changing the email or the phone: the current password; a right one gets a
        // secret key for the next steps (table "change_keys": key -> {uid, what}). A verified email
        // can't be changed (1002).
        StandInServer.Handler checkPwd = (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            boolean email = "changeMailPwd".equals(call.get("method"));
            int ret = !me.password.equals(call.get("pwd", "")) ? 1001
                    : email && intOf(me.profile.get("email_status")) == 1 ? 1002 : 1000;
            Map<String, Object> data = StandInServer.obj("ret", ret, "verifyInfo", verifyInfo(me));
            if (ret == 1000) {
                String key = "k" + state.newId() + Long.toHexString(Double.doubleToLongBits(Math.random()));
                state.table("change_keys").put(key, StandInServer.obj("uid", me.uid, "what", email ? "email" : "phone"));
                data.put("secretkey", key);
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

        s.onMethod("getLevel", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            return ok(StandInServer.obj("exp", level(me, "exp"), "streamer_exp", level(me, "streamer_exp")));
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

        // In-app billing: the server order comes first (IabUrls.checkoutUrl) ...
        s.onPath("/iab/checkout", (call, state) -> {
            String product = call.get("productId", "");
            if (!PRODUCT_COINS.containsKey(product)) {
                return fail(500, "no such product");
            }
            String orderId = "o" + state.newId();
            state.table("orders").put(orderId, StandInServer.obj("orderid", orderId, "productId", product,
                    "uid", call.get("orderInfo", ""), "delivered", false));
            return ok(StandInServer.obj("orderid", orderId));
        });

        // ... then the store's receipt (IabUrls.responseUrl): a known, paid, undelivered order gives its coins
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
                    int coins = PRODUCT_COINS.get(String.valueOf(order.get("productId")));
                    buyer.profile.put("coin", intOf(buyer.profile.get("coin")) + coins);
                }
            }
            return ok(StandInServer.obj("coin", intOf(buyer.profile.get("coin"))));
        });
    }

    /** 0 none, 1 a follows b, 2 b follows a, 4 both (friends). */
    static int relation(StandInState state, String a, String b) {
        boolean out = AccountOperations.following(state, a).contains(b);
        boolean in = AccountOperations.following(state, b).contains(a);
        return out && in ? 4 : out ? 1 : in ? 2 : 0;
    }

    /** The getUserInfo "data": what UserInfoParser and UserInfoGsonBean read. */
    static Map<String, Object> profile(StandInState state, StandInState.Account a, StandInState.Account viewer) {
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
                "loc", StandInServer.obj("lat", "0", "lon", "0", "time", "0"),
                "userimglist", new ArrayList<Object>(), "contribution", new ArrayList<Object>());
        p.put("invite", 0);
        p.put("phone", str(a.profile.get("phone")));
        p.put("current_buck", intOf(a.profile.get("current_buck")));
        p.put("wyd", wyd(state, viewer, a));
        p.put("reg_time", intOf(a.profile.get("reg_time")));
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

    /** The getVerifyCodeInfo "data": the account's email and phone and whether each is verified. */
    static Map<String, Object> verifyInfo(StandInState.Account a) {
        return StandInServer.obj("email", a.email, "emailStatus", intOf(a.profile.get("email_status")),
                "emailAward", 0, "phone", str(a.profile.get("phone")),
                "phoneStatus", intOf(a.profile.get("phone_status")), "phoneState", str(a.profile.get("phone_country")),
                "phonecode", str(a.profile.get("phone_country")));
    }

    /** The partner's level (PartnerProfile / PartnerLevel): 1000 EXP a level, 1 money per 100 EXP. */
    static Map<String, Object> partnerLevel(StandInState.Account a, int increase) {
        int exp = intOf(a.profile.get("partner_exp"));
        return StandInServer.obj("name", str(a.profile.get("name")), "increase_points", increase,
                "partner_money", exp / 100.0, "partner_exp", exp, "partner_level_exp", exp % 1000,
                "partner_lvl", 1 + exp / 1000, "partner_percent", (exp % 1000) / 10, "partner_desc", "");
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
            fresh.put("age", "0");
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
