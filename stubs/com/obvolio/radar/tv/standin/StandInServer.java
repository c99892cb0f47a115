/*
 * Stand-in for the app's own backend (user API, FlowApi, PartnerApi, uploads, log host), which can't be
 * had here. A small HTTP server on this machine's loopback that keeps its state in memory and answers the
 * request forms the app sends. Each part of the app adds its operations in its own class (see PARTS),
 * which registers handlers by the form's "method" field or by request path.
 */
package com.obvolio.radar.tv.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One request as the handlers see it: path, form or query fields, uploaded files, raw body. */
    public static class Call {
        public String path;
        public String httpMethod;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;

        public String get(String key) {
            return fields.get(key);
        }

        public String get(String key, String def) {
            String v = fields.get(key);
            return v == null || v.isEmpty() ? def : v;
        }
    }

    /** Answers one operation; the returned object is sent as JSON (a String as it is, a byte[] as raw bytes). */
    public interface Handler {
        Object handle(Call call, StandInState state) throws Exception;
    }

    /** The part classes that add operations: each has a static register(StandInServer). */
    private static final String[] PARTS = {
            "com.obvolio.radar.tv.standin.StartOperations",
            "com.obvolio.radar.tv.standin.SharedOperations",
            "com.obvolio.radar.tv.standin.AccountOperations",
            "com.obvolio.radar.tv.standin.MeOperations",
            "com.obvolio.radar.tv.standin.ImOperations",
            "com.obvolio.radar.tv.standin.LiveOperations",
            "com.obvolio.radar.tv.standin.FlowOperations",
            "com.obvolio.radar.tv.standin.DiscoverOperations",
            "com.obvolio.radar.tv.standin.PushOperations",
    };

    private static StandInServer running;

    private final Map<String, Handler> byMethod = new ConcurrentHashMap<>();
    private final Map<String, Handler> byPath = new ConcurrentHashMap<>();
    public final StandInState state = new StandInState();
    private final Gson gson = new Gson();
    private HttpServer server;

    /** Starts one server for this process (port from the setting standin.port, else a free one). */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer s = new StandInServer();
            s.open(Integer.getInteger("standin.port", 0));
            running = s;
        }
        return running;
    }

    public static synchronized StandInServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public void onMethod(String method, Handler h) {
        byMethod.put(method, h);
    }

    public void onPath(String path, Handler h) {
        byPath.put(path, h);
    }

    /** The handler registered for that path, or null. */
    public Handler pathHandler(String path) {
        return byPath.get(path);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    private void open(int port) throws IOException {
        for (String part : PARTS) {
            try {
                Class.forName(part).getMethod("register", StandInServer.class).invoke(null, this);
            } catch (ClassNotFoundException absent) {
                // that part has no operations yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(part, e);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        // the app's setting: its hosts are sent here (see the app's OkHttpProvider)
        System.setProperty("standin.host", host());
        System.setProperty("standin.port", String.valueOf(port()));
    }

    private void serve(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.httpMethod = ex.getRequestMethod();
        call.path = ex.getRequestURI().getPath();
        call.body = readAll(ex.getRequestBody());
        parseForm(ex.getRequestURI().getRawQuery(), call.fields);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, call.body, call.fields, call.files);
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.fields);
        }
        String method = call.get("method");
        Handler h = method != null ? byMethod.get(method) : null;
        if (h == null) {
            h = byPath.get(call.path);
        }
        Object result;
        int status = 200;
        try {
            result = h == null ? state.answer(404, "no such operation: " + (method != null ? method : call.path))
                    : h.handle(call, state);
        } catch (Exception e) {
            status = 500;
            result = state.answer(500, String.valueOf(e));
        }
        state.log(call, method);
        byte[] out = result instanceof byte[] ? (byte[]) result
                : (result instanceof String ? (String) result : gson.toJson(result)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "application/octet-stream"
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException notForm) {
                return;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A JSON object built from key/value pairs, for handlers' answers. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
