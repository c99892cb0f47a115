/*
 * Stand-in for the app's push server (working): a MINA text-line server on this machine's loopback
 * speaking the lines the app's push connection (com.jalrino.socket.push) speaks. The app sends
 * {"head":{"cmd":"auth",...},"body":{"user_id":N}} to authenticate and a bare "1" as its heartbeat;
 * the server answers the auth with a head whose err is 0 (a known account) or 1 (unknown), and
 * pushes events as "notify" lines to the sessions authenticated as the user they are for (type 3
 * goes to every authenticated session). The app finds it by the setting standin.host /
 * standin.push.port (system properties).
 */
package com.obvolio.radar.tv.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {

    private static final String UID = "uid";

    private final StandInState state;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    private final Gson gson = new Gson();
    /** Heartbeats received, by uid ("" before auth). */
    public final Map<String, AtomicInteger> heartbeats = new ConcurrentHashMap<>();
    /** Auth attempts answered, in order: "uid:err". */
    public final List<String> auths = java.util.Collections.synchronizedList(new ArrayList<String>());

    PushServer(StandInState state) {
        this.state = state;
    }

    void open() throws IOException {
        TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
        codec.setDecoderMaxLineLength(200 * 1024);
        codec.setEncoderMaxLineLength(200 * 1024);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setReuseAddress(true);
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                received(session, message.toString().trim());
            }

            @Override
            public void exceptionCaught(IoSession session, Throwable cause) {
                session.closeNow();
            }
        });
        acceptor.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.push.port", 0)));
        System.setProperty("standin.push.port", String.valueOf(port()));
    }

    void close() {
        acceptor.unbind();
        acceptor.dispose(false);
    }

    public int port() {
        return acceptor.getLocalAddress().getPort();
    }

    private void received(IoSession session, String line) {
        if ("1".equals(line)) {
            Object uid = session.getAttribute(UID);
            heartbeats.computeIfAbsent(uid == null ? "" : uid.toString(), k -> new AtomicInteger()).incrementAndGet();
            return;
        }
        JsonObject request;
        try {
            request = gson.fromJson(line, JsonObject.class);
        } catch (RuntimeException notJson) {
            return;
        }
        if (request == null || !request.has("head")) {
            return;
        }
        JsonObject head = request.getAsJsonObject("head");
        if (!"auth".equals(head.has("cmd") ? head.get("cmd").getAsString() : "")) {
            return;
        }
        String uid = request.has("body") && request.getAsJsonObject("body").has("user_id")
                ? request.getAsJsonObject("body").get("user_id").getAsString() : "";
        boolean known = state.accounts.containsKey(uid);
        if (known) {
            session.setAttribute(UID, uid);
        } else {
            session.removeAttribute(UID);
        }
        auths.add(uid + ":" + (known ? 0 : 1));
        Map<String, Object> answer = StandInServer.obj("head", StandInServer.obj("cmd", "auth",
                "time", System.currentTimeMillis() / 1000,
                "req_id", head.has("req_id") ? head.get("req_id").getAsString() : "",
                "msg_id", "", "err", known ? 0 : 1, "err_info", known ? "success" : "unknown user"));
        session.write(gson.toJson(answer));
    }

    /**
     * Pushes a "notify" line with content {type, msg} to the sessions authenticated as uid (type 3:
     * to every authenticated session). Returns how many sessions it went to.
     */
    public int notify(String uid, int type, String msg) {
        int sent = 0;
        for (IoSession session : acceptor.getManagedSessions().values()) {
            Object authed = session.getAttribute(UID);
            if (authed == null || (type != 3 && !authed.equals(uid))) {
                continue;
            }
            String target = type == 3 ? authed.toString() : uid;
            // the app matches the spaced form , "cmd": "notify" (a JSON writer's ", " and ": ")
            String line = "{\"head\": {\"time\": " + System.currentTimeMillis() / 1000 + ", \"cmd\": \"notify\""
                    + ", \"req_id\": \"" + UUID.randomUUID() + "\", \"msg_id\": \"\", \"err\": 0, \"err_info\": \"success\"}, "
                    + "\"body\": {\"user_id\": " + gson.toJson(Long.parseLong(target)) + ", \"content\": "
                    + gson.toJson(StandInServer.obj("type", type, "msg", msg)) + "}}";
            session.write(line);
            sent++;
        }
        return sent;
    }

    /** The uids with an authenticated session now. */
    public List<String> online() {
        List<String> uids = new ArrayList<>();
        for (IoSession session : acceptor.getManagedSessions().values()) {
            Object uid = session.getAttribute(UID);
            if (uid != null) {
                uids.add(uid.toString());
            }
        }
        return uids;
    }
}
