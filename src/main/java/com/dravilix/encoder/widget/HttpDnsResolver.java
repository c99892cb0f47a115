/*
 * Rewrites a streaming URL so that it points at an IP address taken from an HTTP lookup service.
 * resolveWithTimeout parses the URL on an executor thread, queries the lookup endpoint with the
 * parsed parts as query parameters, and rebuilds scheme, IP, original host, app and path into a
 * new URL. Every outcome, including the timeout, is posted as a message to ResultHandler, which
 * passes only the first one of each resolve to the listener. Both handlers are built without a
 * Looper argument, so the constructing thread needs a Looper, and listener calls run on that
 * thread. The shared scheme field is set while parsing and read when the result is built.
 */
package com.dravilix.encoder.widget;

import android.os.Handler;
import android.os.Message;

import com.dravilix.encoder.utils.HttpUtils;
import com.dravilix.encoder.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsResolver {
    private String host;
    private String ip;
    private String finalUrl;
    private JSONArray ipArray;
    /**
     * True while a resolve waits for its first result; ResultHandler clears it when it delivers
     * one, so later messages for that resolve are dropped.
     */
    private boolean busy;
    private final ExecutorService executor;
    private ResultHandler resultHandler;
    private Handler handler;
    private ResolveListener callback;
    /**
     * Overwritten each time a URL is split, so it holds the scheme of the last parsed URL.
     */
    private String scheme = "rtmp://";

    private HttpDnsResolver() {
        this.busy = true;
        this.executor = Executors.newCachedThreadPool();
        this.resultHandler = new ResultHandler();
        this.handler = new Handler();
    }

    public HttpDnsResolver(ResolveListener listener) {
        this();
        this.setCallback(listener);
    }

    public void setCallback(ResolveListener listener) {
        this.callback = listener;
    }

    /**
     * Uses a 2000 ms timeout.
     */
    public void resolve(final String url) {
        this.resolveWithTimeout(url, 2000);
    }

    /**
     * Timeout is in milliseconds. The timer is cancelled only when a new resolve starts: after a
     * result it still posts failure -203, which is dropped only because busy is already false.
     */
    public void resolveWithTimeout(final String url, final int timeout) {
        // Drops the pending timer of an earlier resolve so it cannot fail this one.
        this.handler.removeCallbacksAndMessages(null);
        this.busy = true;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                HashMap urlMap = HttpDnsResolver.this.parseUrl(url);
                if (urlMap != null) {
                    // The first request passes hasRetry false, so any failure of this request is
                    // reported directly.
                    HttpDnsResolver.this.requestHost(urlMap, null, false, "http://httpdns.example/d/10086");
                } else {
                    HttpDnsResolver.this.postResult(2,-202, 0, null);
                }
            }
        });
        // If this fires first, the listener gets onFailed(-203) and the later HTTP result is
        // dropped.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpDnsResolver.this.postResult(1, -203, 0,null);
            }
        }, (long)timeout);
    }

    /**
     * hasRetry true requests lastApi, and any failure then re-requests api with hasRetry false, so
     * a request is retried at most once.
     */
    private void requestHost(final HashMap<String, String> urlMap, String lastApi, final boolean hasRetry, final String api) {
        String finalUrl = !hasRetry?api:lastApi;
        // The query string carries every parsed part except path, such as host, app and stream.
        HttpUtils.get(this.appendParams(finalUrl, urlMap), new HttpUtils.Callback() {
            @Override
            public void onSuccess(String result) {
                Log.d("Yf_DNS", "http get success:" + result);
                // Reset first so that a failed parse cannot reuse an address from an earlier
                // response.
                HttpDnsResolver.this.ip = null;
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // A missing host key throws before ips is read, so ip stays null and the
                    // request counts as failed.
                    HttpDnsResolver.this.host = resultObj.getString("host");
                    HttpDnsResolver.this.ipArray = resultObj.getJSONArray("ips");
                    // An empty or missing ips array leaves ip null, so no address of an earlier
                    // resolve is used below.
                    if(HttpDnsResolver.this.ipArray != null && HttpDnsResolver.this.ipArray.length() > 0){
                        HttpDnsResolver.this.ip = HttpDnsResolver.this.ipArray.getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (HttpDnsResolver.this.ip != null) {
                    HttpDnsResolver.this.finalUrl = HttpDnsResolver.this.scheme + HttpDnsResolver.this.ip + "/" + urlMap.get("host") + "/" + urlMap.get("app") + (urlMap.get("path") != null ? "/" + urlMap.get("path") : "");
                    Log.d("Yf_DNS", "finalUrl:" + HttpDnsResolver.this.finalUrl);
                    HttpDnsResolver.this.postResult(0,0, 0,HttpDnsResolver.this.finalUrl);
                } else if (hasRetry) {
                    HttpDnsResolver.this.requestHost(urlMap, null, false, api);
                } else {
                    // -201 means the response held no usable IP.
                    HttpDnsResolver.this.postResult(1,-201, 0, null);
                }
            }

            @Override
            public void onFailed(int code) {
                Log.d("Yf_DNS", "http get failed:" + code);
                if (!hasRetry) {
                    // The HTTP failure code goes to onFailed as it is.
                    HttpDnsResolver.this.postResult(1,code, 0,null);
                } else {
                    HttpDnsResolver.this.requestHost(urlMap, null, false, api);
                }

            }

            @Override
            public void onError(Exception e) {
                Log.d("Yf_DNS", "http get error:" + e);
                if (!hasRetry) {
                    // The exception travels as the message object and reaches onError.
                    HttpDnsResolver.this.postResult(2,0, 0,e);
                } else {
                    HttpDnsResolver.this.requestHost(urlMap, null, false, api);
                }

            }
        });
    }

    /**
     * what selects the listener call: 0 is success with the URL in obj, 1 is failure with the code
     * in arg1, 2 is error with the exception in obj; sending moves the result from worker threads
     * to the handler's thread.
     */
    private void postResult(int what, int arg1, int arg2, Object obj) {
        if (this.resultHandler != null) {
            Message msg = this.resultHandler.obtainMessage(what, arg1, arg2, obj);
            this.resultHandler.sendMessage(msg);
        }

    }

    // Splits scheme://host/app/path into host, app, path and stream
    public HashMap<String, String> parseUrl(String url) {
        String[] urls = this.splitUrl(url);
        if (urls != null) {
            HashMap map = new HashMap();

            for(int i = 0; i < urls.length; ++i) {
                Log.d("Yf_DNS", "Params:" + i + "," + urls[i]);
                if (0 == i) {
                    map.put("host", urls[0]);
                }

                if (1 == i) {
                    map.put("app", urls[1]);
                } else if (2 == i) {
                    // Segments from the third on are joined back with slashes, so path keeps any
                    // deeper levels.
                    StringBuilder sb = new StringBuilder();
                    sb.append(urls[2]);

                    for(int j = 3; j < urls.length; ++j) {
                        sb.append("/").append(urls[j]);
                    }

                    String path = sb.toString();
                    map.put("path", path);
                    if (path.contains("?")) {
                        // stream is the path without its query string.
                        String stream = path.split("\\?")[0];
                        map.put("stream", stream);
                    } else {
                        map.put("stream", path);
                    }

                    return map;
                }
            }

            // Reached only with fewer than three segments, so the map lacks path and stream, and
            // also app when only a host was given.
            return map;
        } else {
            return null;
        }
    }

    /**
     * Appends every key except path as key=value, with ? before the first and & before the rest;
     * the order follows HashMap iteration, and values are appended as they stand.
     */
    private String appendParams(String urlWithoutParams, HashMap<String, String> urlMap) {
        String url = urlWithoutParams;
        if (urlMap != null) {
            StringBuffer sb = null;
            Iterator iterator = urlMap.keySet().iterator();

            while(true) {
                while(true) {
                    String key;
                    do {
                        if (!iterator.hasNext()) {
                            // An empty map, or one holding only path, leaves the URL unchanged.
                            if (sb != null) {
                                url = urlWithoutParams + sb.toString();
                            }

                            return url;
                        }

                        key = (String)iterator.next();
                    } while("path".equals(key));

                    String value = urlMap.get(key);
                    if (sb == null) {
                        sb = new StringBuffer();
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }

                    sb.append(key);
                    sb.append("=");
                    sb.append(value);
                }
            }
        } else {
            return url;
        }
    }

    private String[] splitUrl(String url) {
        String[] urls = null;
        String[] rtmpUrls = url.split("rtmp://");
        if (rtmpUrls.length > 1 && rtmpUrls[1] != null) {
            Log.d("Yf_DNS", "body ur:" + rtmpUrls[1]);
            scheme = "rtmp://";
            urls = rtmpUrls[1].split("/");
        } else {
            String[] httpUrls = url.split("http://");
            if (httpUrls.length > 1 && httpUrls[1] != null) {
                Log.d("Yf_DNS", "body ur:" + httpUrls[1]);
                scheme = "http://";
                urls = httpUrls[1].split("/");
            }
        }

        return urls;
    }

    /**
     * onFailed gets -201, -203 or an HTTP failure code, and onError gets an exception or null.
     */
    public interface ResolveListener {
        void onSuccess(String finalUrl);
        void onFailed(int errno);
        void onError(Exception e);
    }

    private class ResultHandler extends Handler {
        private ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // With no callback set, every message is dropped and busy stays true.
            if (HttpDnsResolver.this.busy && HttpDnsResolver.this.callback != null) {
                HttpDnsResolver.this.busy = false;
                switch(msg.what) {
                    case 0: {
                        if (HttpDnsResolver.this.callback != null) {
                            HttpDnsResolver.this.callback.onSuccess((String)msg.obj);
                        }
                        break;
                    }
                    case 1: {
                        if (HttpDnsResolver.this.callback != null) {
                            HttpDnsResolver.this.callback.onFailed(msg.arg1);
                        }
                        break;
                    }
                    case 2: {
                        if (HttpDnsResolver.this.callback != null) {
                            HttpDnsResolver.this.callback.onError((Exception)msg.obj);
                        }
                    }
                }
            }

        }
    }
}
