package com.obvolio.radar.tv.util;

public final class ImageUrlUtils {

    public static String thumbPathPrefix = "uploads/min";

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
