/*
 * Reads a post's image field, stored either as a JSON array of objects with "u" (URL) and optional
 * "w"/"h" sizes or as a comma-separated URL list, into full URLs, thumbnail URLs or ImageInfo
 * records; thumbnails come from rewriting "uploads/moments" to "uploads/min/moments". It also
 * compares posts by their millisecond time strings, shows the banned-posting dialog, and builds a
 * local post from a draft or copies a post back into a draft.
 */
package com.obvolio.radar.tv.flow.convert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;

import cn.fenranix.library.image.ImageInfo;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostUser;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowUtil {

	public static List<String> getThumbUrls(FlowPost flowPost) {
		// A null post or empty field yields an empty immutable list; a value starting with "[" is
		// parsed as JSON, anything else is split on commas.
		String url = flowPost == null ? null : flowPost.getUrl();
		List<String> imageUrls;
		if (url == null || url.isEmpty()) {
			imageUrls = Collections.emptyList();
		} else if (url.startsWith("[")) {
			JSONArray array;
			try {
				array = new JSONArray(url);
				imageUrls = new ArrayList<>(array.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// getString throws when an element lacks "u", so one bad element empties the
					// whole result through the catch below.
					String u = object.getString("u");
					String thumbUrl = u.replaceAll(
							"uploads/moments", "uploads/min/moments");
					LogUtil.logDebug("debug_log", "getPostImageThumbUrls: " + thumbUrl);
					imageUrls.add(thumbUrl);
				}
			} catch (JSONException e) {
				LogUtil.logError("debug_log", "FlowUtil,getPostImageThumbUrls: ", e);
				imageUrls = Collections.emptyList();
			}

		} else {
			String u = url.replaceAll("uploads/moments", "uploads/min/moments");
			// Rewriting happens on the whole string before splitting:
			// "a/uploads/moments/1.jpg,b.jpg" gives "a/uploads/min/moments/1.jpg" and "b.jpg".
			String[] urlArray = u.split(",");
			imageUrls = new ArrayList<>(urlArray.length);
			for (String s : urlArray) {
				imageUrls.add(s);
			}
		}

		return imageUrls;
	}

	public static List<ImageInfo> getImageInfos(FlowPost flowPost) {
		String url = flowPost == null ? null : flowPost.getUrl();
		List<ImageInfo> imageInfos;
		if (url == null || url.isEmpty()) {
			imageInfos = Collections.emptyList();
		} else if (url.startsWith("[")) {
			JSONArray array;
			try {
				array = new JSONArray(url);
				imageInfos = new ArrayList<>(array.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.bigImageUrl = object.getString("u");
					imageInfo.thumbnailUrl = imageInfo.bigImageUrl.replaceAll("uploads/moments", "uploads/min/moments");
					// optInt returns 0 for missing or non-numeric sizes; the comma form carries no
					// sizes, so it stores 0 as well.
					imageInfo.imageWidth = object.optInt("w");
					imageInfo.imageHeight = object.optInt("h");
					imageInfos.add(imageInfo);
				}
			} catch (JSONException e) {
				LogUtil.logError("debug_log", "FlowUtil,getPostImageThumbUrls: ", e);
				imageInfos = Collections.emptyList();
			}

		} else {
			String[] urlArray = url.split(",");
			imageInfos = new ArrayList<>(urlArray.length);
			for (String u : urlArray) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.bigImageUrl = u;
				imageInfo.thumbnailUrl = u.replaceAll("uploads/moments", "uploads/min/moments");
				imageInfo.imageWidth = 0;
				imageInfo.imageHeight = 0;
				imageInfos.add(imageInfo);
			}
		}

		return imageInfos;
	}

	public static List<String> getImageUrls(FlowPost flowPost) {
		List<String> imageUrls;
		// Unlike the two methods above, flowPost must not be null here.
		String url = flowPost.getUrl();
		if (url == null || url.isEmpty()) {
			imageUrls = Collections.emptyList();
		} else if (url.startsWith("[")) {
			JSONArray array;
			try {
				array = new JSONArray(url);
				imageUrls = new ArrayList<>(array.length());
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String imageUrl = object.getString("u");
					imageUrls.add(imageUrl);
					LogUtil.logDebug("debug_log", "getPostImageUrls: " + imageUrl);
				}
			} catch (JSONException e) {
				LogUtil.logError("debug_log", "FlowUtil,getPostImageUrls: ", e);
				imageUrls = Collections.emptyList();
			}
		} else {
			String[] urlArray = url.split(",");
			// Arrays.asList is fixed-size and the empty case is immutable, so callers cannot add
			// to the returned list.
			List<String> urlList = Arrays.asList(urlArray);
			imageUrls = urlList;
		}
		return imageUrls;
	}

	public static int compareByTime(FlowPost left, FlowPost right) {
		long leftTime;
		try {
			// A null post or a time that is not a number counts as 0, so such posts sort before
			// any positive time; order is ascending, 1 meaning left is later.
			leftTime = left == null ? 0 : Long.valueOf(left.getTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			leftTime = 0;
		}
		long rightTime;
		try {
			rightTime = right == null ? 0 : Long.valueOf(right.getTime());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			rightTime = 0;
		}
		if (leftTime > rightTime) {
			return 1;
		} else if (leftTime == rightTime) {
			return 0;
		} else {
			return -1;
		}
	}

	public static int compareMaxTime(String left, String right) {
		long leftTime;
		try {
			// Null becomes Long.MIN_VALUE and sorts below everything, while an unparsable string
			// becomes 0: (null, "5") gives -1, ("x", "5") gives -1, ("x", "-5") gives 1.
			leftTime = left == null ? Long.MIN_VALUE : Long.parseLong(left);
		} catch (NumberFormatException e) {
			leftTime = 0L;
			LogUtil.logError("debug_log", "FlowLoadDataService,getMaxTime: ", e);
		}

		long rightTime;
		try {
			rightTime = right == null ? Long.MIN_VALUE : Long.parseLong(right);
		} catch (NumberFormatException e) {
			rightTime = 0L;
			LogUtil.logError("debug_log", "FlowLoadDataService,getMaxTime: ", e);
		}

		if (leftTime == Long.MIN_VALUE && rightTime == Long.MIN_VALUE) {
			return 0;
		} else if (leftTime == Long.MIN_VALUE) {
			return -1;
		} else if (rightTime == Long.MIN_VALUE) {
			return 1;
		} else if (rightTime > leftTime) {
			return -1;
		} else if (rightTime == leftTime) {
			return 0;
		} else {
			return 1;
		}
	}

	public static Dialog showBannedDialog(Context context) {
		// Both dialog methods show the same banned message with an OK button that only dismisses
		// it; the dialog is returned so the caller can hold or close it.
		Dialog dialog = DialogUtil.showConfirmDialog(context, null, context.getString(R.string.flow_post_flow_banned_msg), context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static Dialog showBannedNoticeDialog(Context context) {
		Dialog dialog = DialogUtil.showConfirmDialog(context, null, context.getString(R.string.flow_post_flow_banned_msg), context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static FlowPost buildPost(UpWritePost post, List<String> paths, String uid, String name) {
		FlowPost fp = new FlowPost();
		String time = String.valueOf(System.currentTimeMillis());
		// The id is "SELF_FLOW" followed by the same millisecond value used as the post time.
		fp.setId("SELF_FLOW" + time);
		fp.setUid(uid);
		fp.setContent(post.content);
		fp.setLocation(post.location);
		fp.setLng(post.lng);
		fp.setLat(post.lat);
		fp.setTime(time);

		PostUser pu = new PostUser();
		pu.setUid(uid);
		pu.setName(name);
		fp.setUser(pu);

		List<ImageUrl> imageUrls = new ArrayList<>(paths.size());
		for (String path : paths) {
			// Each path's pixel size comes from ImageUtil.getImageSize and is stored beside the
			// path.
			Point size = ImageUtil.getImageSize(path);
			ImageUrl url = new ImageUrl();
			url.width = size.x;
			url.height = size.y;
			url.url = path;
			imageUrls.add(url);
		}

		// The image field holds the JSON of these ImageUrl entries, produced by
		// FlowTextUtil.imageUrlsToJson.
		String lowImageUrl = FlowTextUtil.imageUrlsToJson(imageUrls);
		fp.setUrl(lowImageUrl);

		return fp;
	}

	public static void fillUpWritePost(FlowPost flowPost, UpWritePost upWritePost, ArrayList<String> inputImage) {
		upWritePost.flowId = flowPost.getId();
		upWritePost.content = flowPost.getContent();
		upWritePost.location = flowPost.getLocation();
		upWritePost.lng = flowPost.getLng();
		upWritePost.lat = flowPost.getLat();
		// Full image URLs, not thumbnails, are appended to inputImage without clearing it, so
		// existing entries remain.
		List<String> urls = getImageUrls(flowPost);
		for (String u : urls) {
			inputImage.add(u);
		}
	}

}
