/*
 * Turns file URIs into content URIs served by the app's FileProvider, returning other schemes and
 * null unchanged.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UriUtil {

	public static Uri toContentUri(Context context, Uri fileUri) {
		if (fileUri == null)
			return null;
		// file 类型的 uri 转为 FileProvider 的 content uri，其它类型直接返回。
		String scheme = fileUri.getScheme();
		if ("file".equals(scheme)) {
			File originalFile = new File(fileUri.getPath());
			fileUri = getFileUri(context, originalFile);

		}
		return fileUri;
	}

	public static Uri getFileUri(Context context, File file) {
		// The authority must match the provider declared in the manifest, and FileProvider throws
		// IllegalArgumentException for a file outside its configured paths.
		return FileProvider.getUriForFile(context, "com.obvolio.obvolioTV.fileprovider", file);
	}
}
