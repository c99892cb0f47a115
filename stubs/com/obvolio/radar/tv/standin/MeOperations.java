/*
 * Part of the backend stand-in (see StandInServer): the "me" operations. Profiles (getUserInfo,
 * editUser), follow/unfollow/isfollow and the fans/following lists (follows are the table "follows"
 * of AccountOperations), coins (getCoin), in-app orders (/iab/checkout creates the server order,
 * /iab/response takes the store's receipt and delivers the product's coins once), level, privacy
 * and user settings, and feedback (table "feedback"). Answers use the {"code","state","message",
 * "data"} shape; 309 for an unknown token. Contributors (getRank) are read from the table
 * "contributions" (streamer uid -> giver uid -> score), which the gift operations fill.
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
            String uid = call.get("anchorid", "");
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
                new ArrayList<>(AccountOperations.following(state, call.get("anchorid", ""))), call.get("page", "1")));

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
