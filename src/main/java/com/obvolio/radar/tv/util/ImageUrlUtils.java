package com.obvolio.radar.tv.util;

public final class ImageUrlUtils {

    public static String thumbPathPrefix = "uploads/min";

    /** What a full image URL starts with; a path without it lives on the app's server. */
    public static final String IMAGE_PREFIX = "http";

    /**
     * A server path ("uploads/a.jpg" or "/uploads/a.jpg") becomes a URL on the current server, as
     * the app's other image URLs are built on NetRequestManager.baseUrl; a full URL is returned as
     * it is, and no path (null or empty) gives null, so callers fall back to the uid's avatar.
     */
    public static String toImageUrl(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith(IMAGE_PREFIX)) {
            return path;
        }
        String base = com.obvolio.radar.tv.net.api.NetRequestManager.baseUrl;
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * 将地址中的 uploads 替换为 uploads/min，得到小图地址
     */
    public static String replaceUploadsWithThumb(String imagepath) {
        if (imagepath != null) {
            // Paths that already contain "uploads/min" are left alone. Otherwise every "uploads"
            // is replaced, so "a/uploads/b.jpg" becomes "a/uploads/min/b.jpg".
            if (!imagepath.contains(thumbPathPrefix)) {
                int indexStartUploads = imagepath.indexOf("uploads") + String.valueOf("uploads").length() + 1;
                imagepath = imagepath.replace("uploads", thumbPathPrefix);
            }
        }
        LogUtil.i("StringUtility", "small icon --->" + imagepath);
        return imagepath;
    }

}
