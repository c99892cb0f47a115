package com.dravilix.player.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravilix.player.utils.HttpUtil;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsResolver {
    private ResolveListener listener;
    private String finalUrl;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private String host;
    private String ip;
    private JSONArray hostIps;
    /**
     * Overwritten by splitUrl with the scheme of the URL being resolved, so finalUrl keeps the
     * input's scheme.
     */
    private String scheme = "rtmp://";

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
     * object must be created on a Looper thread, where the timeout and listener callbacks then
     * run.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Cleared by the first delivered message; later messages for the same request are dropped
     * until the next resolve call sets it again.
     */
    private boolean ready = true;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // If a result was already delivered, ready is false and this timeout is discarded by
            // MessageDispatcher.
            dispatch(MsgType.FAILED, HttpDnsError.TIMEOUT, 0, null);
        }
    };

    private MessageDispatcher messageHandler = new MessageDispatcher();

    private HttpDnsResolver() {
    }

    public HttpDnsResolver(ResolveListener listener) {
        setListener(listener);
    }

    public void setListener(ResolveListener listener) {
        this.listener = listener;
    }

    public void resolve(final String url) {
        // Default timeout of 2000 ms.
        resolveWithTimeout(url, (int) 2e3);
    }

    public void resolveWithTimeout(final String url, int timeout) {
        ready = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = parseUrl(url);
                if (params != null) {
                    // reUrl is false, so the lookup goes straight to this endpoint with no
                    // fallback attempt.
                    requestDns(params, null, false, "http://httpdns.cdn-provider.example/d/10086");
                } else {
                    dispatch(MsgType.ERROR, HttpDnsError.PARSE, 0,
                            null);
                }
            }
        });

        // Cancels any pending timeout from an earlier call so the timer restarts for this request.
        timeoutHandler.removeCallbacks(timeoutTask);
        timeoutHandler.postDelayed(timeoutTask, timeout);
    }

    /**
     * When reUrl is true, oldUrl is tried first, and any failure, error or empty IP list retries
     * once against newUrl with reUrl false. When reUrl is false, the outcome is reported directly.
     */
    private void requestDns(final HashMap<String, String> params, final String oldUrl, boolean reUrl, String newUrl) {
        String url = reUrl ? oldUrl : newUrl;
        url = appendQuery(url, params);
        HttpUtil.get(url, new HttpUtil.Callback() {
            @Override
            public void onSuccess(String result) {
                Log.d("Yf_DNS", "http get success:" + result);
                // Reset so a failed JSON parse cannot leave an IP from a previous response in
                // place.
                ip = null;
                try {
                    JSONObject json = new JSONObject(result);
                    host = json.getString("host");
                    hostIps = json.getJSONArray("ips");
                    if (hostIps != null && hostIps.length() > 0)
                        ip = hostIps.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ip != null) {
                    finalUrl = scheme + ip + "/" + params.get("host") + "/" + params.get("app") + (params.get("path") != null ? "/" + params.get("path") : "");
                    Log.d("Yf_DNS", "finalUrl:" + finalUrl);
                    dispatch(MsgType.SUCCESS, 0, 0,
                            finalUrl);
                } else {
                    if (reUrl) {
                        requestDns(params, null, false, newUrl);
                    } else {
                        dispatch(MsgType.FAILED, HttpDnsError.NO_IPS, 0, null);
                    }
                }
            }

            @Override
            public void onFailure(int responseCode) {
                Log.d("Yf_DNS", "http get failed:" + responseCode);
                if (!reUrl) {
                    dispatch(MsgType.FAILED, responseCode, 0, null);
                } else {
                    requestDns(params, null, false, newUrl);
                }

            }

            @Override
            public void onError(Exception e) {
                Log.d("Yf_DNS", "http get error:" + e);
                if (!reUrl) {
                    dispatch(MsgType.ERROR, 0, 0, e);
                } else {
                    requestDns(params, null, false, newUrl);
                }
            }
        });
    }

    /**
     * Reads the field once into a local so a concurrent release() cannot null it between the check
     * and the send; after release, every message is dropped.
     */
    private void dispatch(int what, int arg1, int arg2, Object obj) {
        MessageDispatcher handler = messageHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(message);
        }
    }

    /**
     * The resolver cannot be reused afterwards, because executor and timeoutHandler are nulled.
     */
    public void release() {
        messageHandler = null;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    // Message types delivered to the listener
    private static final class MsgType {
        static final int SUCCESS = 0;
        static final int FAILED = 1;
        static final int ERROR = 2;
    }

    // Error codes reported alongside FAILED or ERROR messages
    private static final class HttpDnsError {
        /**
         * These codes are negative, which keeps them distinct from the HTTP response codes that
         * are also passed to onFailed.
         */
        static final int NO_IPS = -201;
        static final int PARSE = -202;
        static final int TIMEOUT = -203;
    }

    /**
     * Runs on the constructing thread's Looper, so listener callbacks arrive on that thread, at
     * most one per resolve call.
     */
    private class MessageDispatcher extends Handler {
        public void handleMessage(Message msg) {
            if (ready && listener != null) {
                ready = false;
                switch (msg.what) {
                    case MsgType.SUCCESS:
                        if (listener != null)
                            listener.onSuccess((String) msg.obj);
                        break;
                    case MsgType.FAILED:
                        if (listener != null)
                            listener.onFailed(msg.arg1);
                        break;
                    case MsgType.ERROR:
                        if (listener != null)
                            listener.onError((Exception) msg.obj);
                        break;
                }
            }
        }
    }

    public HashMap<String, String> parseUrl(String url) {
        String[] paths = splitUrl(url);
        if (paths != null) {

            HashMap<String, String> params = new HashMap<String, String>();

            for (int i = 0; i < paths.length; i++) {
                Log.d("Yf_DNS", "Params:" + i + "," + paths[i]);
                if (i == 0) {
                    params.put("host", paths[0]);
                }
                if (i == 1) {
                    params.put("app", paths[1]);
                } else if (i == 2) {
                    StringBuilder streamBuilder = new StringBuilder();
                    streamBuilder.append(paths[2]);
                    // Rejoins every segment after the app, so a stream name containing slashes is
                    // kept whole.
                    for (int j = 3; j < paths.length; j++) {
                        streamBuilder.append("/").append(paths[j]);
                    }
                    String path = streamBuilder.toString();
                    params.put("path", path);
                    if (path.contains("?")) {
                        String streamPaths[] = path.split("\\?");
                        params.put("stream", streamPaths[0]);
                    } else {
                        params.put("stream", path);
                    }
                    break;
                }

            }
            return params;
        }
        return null;
    }

    /**
     * Adds every entry except path as a query parameter, in HashMap iteration order, which is
     * unspecified. A null or empty map leaves the URL unchanged.
     */
    private String appendQuery(String url, HashMap<String, String> params) {
        if (params != null) {
            StringBuffer query = null;
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (!"path".equals(key)) {
                    String value = params.get(key);
                    if (query == null) {
                        query = new StringBuffer();
                        query.append("?");
                    } else query.append("&");
                    query.append(key).append("=").append(value);
                }
            }
            if (query != null)
                url = url + query.toString();
        }
        return url;
    }

    private String[] splitUrl(String url) {
        String[] parts = url.split("rtmp://");
        String[] paths = null;
        if (parts.length > 1 && parts[1] != null) {
            Log.d("Yf_DNS", "body ur:" + parts[1]);
            scheme = "rtmp://";
            paths = parts[1].split("/");
        } else {
            parts = url.split("http://");
            if (parts.length > 1 && parts[1] != null) {
                Log.d("Yf_DNS", "body ur:" + parts[1]);
                scheme = "http://";
                paths = parts[1].split("/");
            }
        }
        return paths;
    }

    /**
     * Callbacks are delivered on the Handler's thread, and only the first outcome of each resolve
     * call is passed on.
     */
    public interface ResolveListener {
        void onSuccess(String finalUrl);

        void onFailed(int responseCode);

        void onError(Exception e);
    }
}
