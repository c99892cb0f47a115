/*
 * Stand-in (working) for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache), which
 * is not served here: a small HTTP server on loopback. getProxyUrl gives a player a url on it for
 * a remote file (or the cached file itself once it is complete); the server fetches the file,
 * passes the bytes to the player while writing them to the cache directory, and tells the
 * registered listeners how much is cached. Only the members the app calls.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    /** The cache is trimmed to this size, oldest files first. */
    private static final long MAX_CACHE_SIZE = 512L * 1024 * 1024;

    private final File cacheRoot;
    private final ServerSocket serverSocket;
    private final int port;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheRoot = new File(base, "video-cache");
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        port = serverSocket.getLocalPort();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "video-cache-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The url to play: the cached file when the whole file is cached, else the proxy's url for it.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        try {
            return "http://127.0.0.1:" + port + "/" + URLEncoder.encode(url, "utf-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    File cacheFile(String url) {
        String name = md5(url);
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) {
            name += path.substring(path.lastIndexOf('.'));
        }
        return new File(cacheRoot, name);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    Log.w(TAG, "accept failed", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            String requestLine = reader.readLine();
            long rangeStart = 0;
            String header;
            while ((header = reader.readLine()) != null && !header.isEmpty()) {
                String lower = header.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String from = lower.substring(lower.indexOf("bytes=") + 6).split("-")[0].trim();
                    if (!from.isEmpty()) {
                        rangeStart = Long.parseLong(from);
                    }
                }
            }
            if (requestLine == null || !requestLine.contains(" ")) {
                return;
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "utf-8");
            OutputStream out = socket.getOutputStream();
            File file = cacheFile(url);
            if (file.exists()) {
                serveFile(file, rangeStart, out);
            } else {
                // In this stub a Range header is ignored for a file that is not yet cached: the
                // whole file is fetched and sent with 200 from its first byte. AndroidVideoCache
                // also answers ranges of a file it is still downloading, which lets a player seek
                // ahead before caching ends.
                fetchAndServe(url, file, out);
            }
        } catch (IOException e) {
            Log.w(TAG, "proxy request failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void serveFile(File file, long rangeStart, OutputStream out) throws IOException {
        long length = file.length();
        rangeStart = Math.min(rangeStart, length);
        StringBuilder headers = new StringBuilder(rangeStart > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        headers.append("Content-Length: ").append(length - rangeStart).append("\r\n");
        if (rangeStart > 0) {
            headers.append("Content-Range: bytes ").append(rangeStart).append('-').append(length - 1)
                    .append('/').append(length).append("\r\n");
        }
        headers.append("\r\n");
        out.write(headers.toString().getBytes("utf-8"));
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(rangeStart);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /**
     * Each request for an uncached url opens its own connection and writes the same .download
     * file. AndroidVideoCache instead shares one download per url among all clients that ask for
     * it.
     */
    private void fetchAndServe(final String url, final File file, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            out.write(("HTTP/1.1 " + code + " ERROR\r\nContent-Length: 0\r\n\r\n").getBytes("utf-8"));
            connection.disconnect();
            return;
        }
        long length = connection.getContentLength();
        String type = connection.getContentType();
        StringBuilder headers = new StringBuilder("HTTP/1.1 200 OK\r\n");
        if (length >= 0) {
            headers.append("Content-Length: ").append(length).append("\r\n");
        }
        if (!TextUtils.isEmpty(type)) {
            headers.append("Content-Type: ").append(type).append("\r\n");
        }
        headers.append("\r\n");
        out.write(headers.toString().getBytes("utf-8"));
        File temp = new File(file.getPath() + ".download");
        InputStream in = connection.getInputStream();
        FileOutputStream cache = new FileOutputStream(temp);
        long done = 0;
        int lastPercent = -1;
        boolean complete = false;
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                cache.write(buffer, 0, read);
                out.write(buffer, 0, read);
                done += read;
                int percent = length > 0 ? (int) (done * 100 / length) : 0;
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    notifyListeners(temp, url, percent);
                }
            }
            out.flush();
            complete = length < 0 || done == length;
        } finally {
            cache.close();
            in.close();
            connection.disconnect();
            // A download that is cut short is deleted here, so the next request starts again from
            // byte zero. AndroidVideoCache keeps the partial .download file and resumes the source
            // from the bytes it already holds.
            if (complete && temp.renameTo(file)) {
                notifyListeners(file, url, 100);
                trim();
            } else {
                temp.delete();
            }
        }
    }

    private void notifyListeners(final File file, final String url, final int percents) {
        final List<CacheListener> list;
        synchronized (listeners) {
            List<CacheListener> registered = listeners.get(url);
            list = registered == null ? new ArrayList<CacheListener>() : new ArrayList<>(registered);
        }
        if (list.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percents);
                }
            }
        });
    }

    /** Deletes the least recently used complete files while the cache is over its size. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (File f : files) {
            if (total <= MAX_CACHE_SIZE) {
                break;
            }
            if (!f.getName().endsWith(".download")) {
                total -= f.length();
                f.delete();
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
