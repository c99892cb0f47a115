/*
 * Part of the backend stand-in (see StandInServer): push, device tokens and the call log. Starts the
 * push server stand-in (PushServer) beside the HTTP server; push() is how the backend sends a user
 * an event over the long connection. "setDeviceToken" keeps the push token of the calling user
 * (table "device_tokens": uid -> token); "checkShare" answers a user's uploaded share image (table
 * "share_images": name -> URL); "logReport", sent to the log host, keeps the app's server
 * call log (table "call_logs": id -> the record's fields).
 */
package com.obvolio.radar.tv.standin;

import static com.obvolio.radar.tv.standin.AccountOperations.fail;
import static com.obvolio.radar.tv.standin.AccountOperations.ok;

import java.io.IOException;
import java.util.Map;

public final class PushOperations {

    private static PushServer pushServer;

    private PushOperations() {
    }

    public static void register(StandInServer s) {
        synchronized (PushOperations.class) {
            if (pushServer != null) {
                pushServer.close();
            }
            pushServer = new PushServer(s.state);
            try {
                pushServer.open();
            } catch (IOException e) {
                throw new IllegalStateException("push server", e);
            }
        }

        s.onMethod("setDeviceToken", (call, state) -> {
            StandInState.Account me = state.caller(call);
            if (me == null) {
                return fail(309, "token expired");
            }
            String deviceToken = call.get("device_token", "");
            if (deviceToken.isEmpty()) {
                return fail(500, "parameter error");
            }
            state.table("device_tokens").put(me.uid, deviceToken);
            return ok(null);
        });

        // the share image of a user for a platform ("fb"), uploaded under the name "<shareType>_<id>": its URL
        s.onMethod("checkShare", (call, state) -> {
            Object url = state.table("share_images").get(call.get("shareType", "") + "_" + call.get("id", ""));
            Map<String, Object> answer = url == null ? fail(404, "no share image") : ok(null);
            answer.put("data", url == null ? "" : url);
            return answer;
        });

        s.onMethod("logReport", (call, state) -> {
            Map<String, Object> record = StandInServer.obj();
            for (String key : new String[]{"uid", "sdkVersion", "clientIp", "callMethod", "callTime", "rtnTime", "requestTime",
                    "returnCode", "returnString", "callSource", "nodeIp"}) {
                record.put(key, call.get(key, ""));
            }
            state.table("call_logs").put(state.newId(), record);
            return ok(null);
        });
    }

    /** The running push server stand-in. */
    public static synchronized PushServer server() {
        return pushServer;
    }

    /** Sends uid a "notify" event of the type with msg; how many sessions it reached. */
    public static int push(String uid, int type, String msg) {
        PushServer server = server();
        return server == null ? 0 : server.notify(uid, type, msg);
    }
}
