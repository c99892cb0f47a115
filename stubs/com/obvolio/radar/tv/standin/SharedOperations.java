/*
 * Part of the backend stand-in (see StandInServer): the operations of the shared layers that no
 * part's own operations answer. A room's IM room id ("getImRoomId", one per streamer, given out on
 * first ask and kept in the table "im_rooms") and the promotion events ("showActivity", from the
 * table "promotion_event": "act_conf" the list of activities, "skin_conf" the skin window).
 * Answers are the {"code","state","message","data"} shape the app's parsers read; a call that needs
 * a login and carries an unknown token gets 309, a missing parameter 500.
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.fail;
import static com.obvolio.radar.tv.standin.AccountOperations.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SharedOperations {

    private SharedOperations() {
    }

    public static void register(StandInServer s) {
        s.onMethod("getImRoomId", (call, state) -> {
            if (state.caller(call) == null) {
                return fail(309, "token invalid");
            }
            String rid = call.get("rid", "");
            if (rid.isEmpty()) {
                return fail(500, "parameter error");
            }
            Map<String, Object> rooms = state.table("im_rooms");
            Object room;
            synchronized (rooms) {
                room = rooms.get(rid);
                if (room == null) {
                    room = state.newId();
                    rooms.put(rid, room);
                }
            }
            return ok(StandInServer.obj("imRoomid", room, "rid", rid));
        });

        s.onMethod("showActivity", (call, state) -> {
            Map<String, Object> event = state.table("promotion_event");
            return ok(StandInServer.obj(
                    "act_conf", list(event.get("act_conf")),
                    "skin_conf", event.get("skin_conf")));
        });
    }

    private static List<Object> list(Object o) {
        return o instanceof List ? new ArrayList<>((List<?>) o) : new ArrayList<>();
    }
}
