/*
 * Turns a URL into a local cache file name: a hash of the whole URL plus the URL's short
 * extension, if it has one.
 */
package com.obvolio.radar.tv.flow.convert;

import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.HashUtil;

/**
 * 文件名转换方法，
 */
public class FileNameUtil {

	/**
	 * 由url获得缓存到本地的文件名
	 */
	public static String toCacheFileName(String url) {
		String extension = extractExtension(url);
		String hash = HashUtil.hash(url);
		// When HashUtil gives null, String.hashCode is used instead, and it can be negative.
		if (hash == null) {
			hash = String.valueOf(url.hashCode());
		}
		if (!TextUtils.isEmpty(extension)) {
			return hash + '.' + extension;
		} else {
			return hash;
		}
	}

	// 取出url最后一段中不超过4个字符的后缀名
	private static String extractExtension(String url) {
		String extension;
		int lastDotPos = url.lastIndexOf('.');
		int lastSlashPos = url.lastIndexOf('/');
		// The dot must follow the last slash and at most four characters may follow it: "a/b.jpeg"
		// gives "jpeg", "a/b.jpeg2" gives none.
		if (lastDotPos != -1 && lastDotPos > lastSlashPos
				&& url.length() < lastDotPos + 2 + 4)
		{
			extension = url.substring(lastDotPos + 1, url.length());
		} else {
			extension = "";
		}
		return extension;
	}
}
