/*
 * Watches the external image store and reports newly added images that look like screenshots. A
 * ContentObserver with no handler receives change events and, when read storage permission is
 * granted, posts a message to a worker HandlerThread. The worker queries the newest image, keeps
 * it only if its path contains a screenshot keyword, it was added within 10 seconds and it differs
 * from the last reported path, then posts the path to a UI handler, which calls the listener. The
 * constructor starts the thread and registers the observer; release undoes both.
 */
package com.obvolio.radar.tv.service.share;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class ScreenShotObserver {

	// 内容观察者
	private ContentObserver observer;
	// 工作线程
	private HandlerThread workThread = new HandlerThread("work");
	// 工作线程的handler
	private WorkHandler workHandler;
	// 内容解析观察者
	private ContentResolver resolver;
	// 外部存储图片的uri
	private Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	private OnScreenShotListener listener;

	/**
	 * Only the path and the add time are read; rows are ordered by add time so the first row is
	 * the newest.
	 */
	private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images
			.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
	private static final String EXTERNAL_URI_STRING = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

	/**
	 * Remembers the last reported path so repeated change notifications for the same newest image
	 * report it once.
	 */
	private String lastPath = "";
	private Activity activity;

	public ScreenShotObserver(Activity activity) {
		Log.d("debug", "--> ScreenShotObservable()  threadName = " + Thread.currentThread().getName());
		this.activity = activity;
		// The thread must be running before its looper is taken for the handler.
		workThread.start();
		workHandler = new WorkHandler(workThread.getLooper());
		registerObserver(activity);
	}


	// 注册
	private void registerObserver(Context context) {
		resolver = context.getContentResolver();
		// 未指定handler，onChange 在binder线程回调
		observer = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// Without the permission the change is ignored and no query runs.
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ==
						PackageManager.PERMISSION_GRANTED) {
					workHandler.obtainMessage().sendToTarget();
				}

			}
		};
		// 注册内容观察者
		resolver.registerContentObserver(imageUri, true, observer);
	}

	private final class WorkHandler extends Handler {
		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("debug", "--> threadName = " + Thread.currentThread().getName());
			// 数据改变时(新增一条数据)查询相册
			Cursor cursor = resolver.query(imageUri, PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_ADDED
					+ " DESC");
			// moveToFirst is false for an empty result, which reports nothing.
			if (cursor != null && cursor.moveToFirst()) {
				String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
				cursor.close();
				// 处理获取到的第一行数据
				long now = System.currentTimeMillis() / 1000;
				if (isScreenshotName(imagePath) && isRecentlyAdded(now, dateTaken) && !imagePath.equals(lastPath)) {
					lastPath = imagePath;
					Message message = uiHandler.obtainMessage();
					message.obj = imagePath;
					message.sendToTarget();
				}
			} else if (cursor != null) {
				cursor.close();
			}
		}
	}

	private boolean isScreenshotName(String path) {
		// Lowercasing lets names such as "Screenshot_1.png" match the lowercase keyword.
		path = path.toLowerCase();
		return path.contains("screenshot") || path.contains("截屏") || path.contains("截图");
	}

	// 10秒内添加到媒体库的图片才算
	private boolean isRecentlyAdded(long now, long dataAdded) {
		return Math.abs(now - dataAdded) <= 10;
	}

	// UI Handler
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("debug", "--> uiHandler  msg.obj = " + msg.obj);
			if (listener != null && msg.obj instanceof String) {
				listener.onScreenShot((String) msg.obj);
			}
		}
	};

	public interface OnScreenShotListener {
		void onScreenShot(String path);
	}

	public void setListener(OnScreenShotListener listener) {
		this.listener = listener;
	}

	// Unregisters the observer and ends the worker thread, which holds this object and its activity.
	public void release() {
		resolver.unregisterContentObserver(observer);
		workThread.quit();
	}

}
