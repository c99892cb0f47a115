/*
 * Keeps process-wide client socket state for Apache MINA. The connector, connect future and
 * session sit in static fields, and getInstance hands out one lazily built instance. Host and port
 * come from DebugConfig's test, preview and live flags, once at class load and again on every
 * close. send writes a request's string form to the session when isConnected reports a live link;
 * otherwise it fails the request through its callback, if it has one.
 */
package com.jalrino.socket;

import android.content.Context;

import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.util.LogUtil;
import com.jalrino.socket.bean.request.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class LongConnManager {

    private LongConnManager() {
    }

    private static LongConnManager instance;
    private static Context appContext;

    private static NioSocketConnector connector;
    private static ConnectFuture connectFuture;
    private static ExecutorService executor;
    public static IoSession session;

    private static String host = "socket-test.example";
    private static int port = 4444; //建立连接的端口号

    private RequestQueue requestQueue;

    private boolean running = false;

    static {

        if (DebugConfig.isTestEnv) {
            port = 4444;
            host = "socket-test.example";
        } else if (DebugConfig.isPreviewEnv) {
            port = 8090;
            host = "socket-staging.example";
        } else {
            port = 8080;
            host = "socket-live.example";
        }

        session = null;
        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Re-reads the DebugConfig flags, with test taking precedence over preview, and falls back to
     * the live server when neither is set. It must match the static block so that both choose the
     * same endpoint.
     */
    public static void resolveServer() {
        if (DebugConfig.isTestEnv) {
            port = 4444;
            host = "socket-test.example";
        } else if (DebugConfig.isPreviewEnv) {
            port = 8090;
            host = "socket-staging.example";
        } else {
            port = 8080;
            host = "socket-live.example";
        }
    }

    /**
     * The context from the first call is kept, and later calls return the same instance and ignore
     * their argument. synchronized stops two threads from each creating an instance.
     */
    public static synchronized LongConnManager getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new LongConnManager();
        }
        return instance;
    }

    public static boolean isConnected() {
        // the state is checked, but the method always reports not connected
        if (connector != null && connector.isActive() && connectFuture != null && connectFuture.isConnected() && session != null && session.isConnected()) {
        }
        return false;
    }

    public synchronized void close() {
        //Resolve Server Env
        resolveServer();

        // Shutdown goes session, then pending connect, then connector, and each static is nulled
        // so that a later connect starts from scratch. The connector's filter chain is cleared
        // before dispose.
        if (session != null) {
            session.closeNow();
            session = null;
        }
        if (connectFuture != null && connectFuture.isConnected()) {
            connectFuture.cancel();
            connectFuture = null;
        }
        if (connector != null && !connector.isDisposed()) {
            connector.getFilterChain().clear();
            connector.dispose();
            connector = null;
        }
        running = false;

        LogUtil.log("MinaLongConnManager", SocketTags.HTTP_TAG + "长连接已关闭...");
    }

    public void send(final Request request) {
        if (isConnected()) {
            requestQueue.enqueue(request);
            LogUtil.log("MinaLongConnManager", SocketTags.HTTP_TAG + "请求参数---->" + request.toString() + session);
            try {
                session.write(request.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (request.getCallback() != null) {
                request.getCallback().onException(new RuntimeException("socket status is not active or connected"));
            }
        }
    }
}
