/*
 * Turns a user's avatar, name and uid into a share picture for one of three targets and reports
 * the result through a ShareImageCallback. A worker thread first looks up a JSON entry in shared
 * preferences and reuses the stored image when it equals the new one and its file still exists.
 * Otherwise it loads the avatar with Glide, inflates the target's layout and hands a ShareImageJob
 * to a main-looper handler. The handler fills the views, adds the view to the window invisibly,
 * draws it into a bitmap and starts a second thread that writes a JPEG. Message codes 4, 3 and
 * then 1 or 2 carry the job through these steps, and on success the image's JSON, file path
 * included, is stored for later reuse.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 生成分享图片
 */
public class GenerateShareImageUtil {

    /**
     * 生成分享图片
     *
     * @param activity 获取windows面板
     * @param type     分享类型
     * @param info     用户信息
     * @param callback 异步生成图片后的回调
     * @return 返回用于异步生成图片后让activity显示回调的handler
     */
    public static Handler generateShareImage(final Activity activity, final ShareType type, final
        UserInfoBean info, final ShareImageCallback callback) {

        // The handler is created before the null check so the caller always gets one back. It runs
        // on the main Looper, so callback methods run on the main thread, except for the null-info
        // error below, which runs on the caller's thread.
        final Handler handler = createCallbackHandler(callback);

        if (info == null) {
            // The callback is used here without a null check, so callers must pass one.
            callback.onImageError(new Exception("null"));
            return handler;
        }

        //不能阻塞UI线程，但是需要顺序执行!
        new Thread(new Runnable() {
            @Override public void run() {
                // The preference lookup and Glide's blocking get() run here, off the main thread;
                // the later steps are ordered by the handler's messages.
                generateOrReuse(activity, type, info, handler);
            }
        }).start();

        return handler;
    }

    /**
     * 复用或者创建分享图片
     *
     * @param activity 容器
     * @param type     用来生成图片的布局
     * @param info     个人信息用来生成图片
     * @param handler  生成完毕后给activity回调让其显示的回调hander
     */
    private static void generateOrReuse(final Activity activity,
        final ShareType type,
        final UserInfoBean info,
        final Handler handler) {
        //新的图片信息
        final ShareImage newImage = new ShareImage();
        // Only avatar, uid and name go into the new image; its path is set later by
        // saveImageAsync.
        newImage.setAvatar(info.getUserimg());
        newImage.setUid(info.getUid());
        newImage.setName(info.getName());
        //从sp获取缓存的图片信息
        final String json = getCachedImagePath(activity, newImage, type);
        //缓存图片信息
        final ShareImage oldImage = TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json,
            ShareImage.class);

        // The job carries state between threads: activity and type now, the image below, then the
        // view and bitmaps in renderShareImage, and the error on failure.
        final ShareImageJob job = new ShareImageJob();
        job.activity = activity;
        job.type = type;

        //如果要显示的图片已经存在，则直接显示
        if (oldImage != null && oldImage.equals(newImage)) {
            // A matching entry is reused only if its file is still on disk; a deleted file falls
            // through to regeneration.
            if (new File(oldImage.getImagePath()).exists()) {
                Log.d("GenerateShareImageUtil", "使用已存在的文件");
                job.image = oldImage;
                // The reused job has no view or bitmaps and goes straight to the success case.
                handler.sendMessage(createSuccessMessage(job));
                //结束直接返回，不能往下走
                return;
            }
        }

        Log.d("GenerateShareImageUtil", "需要重新生成文件");
        job.image = newImage;

        // This still runs on the worker thread; all view work from here on happens in handler
        // messages.
        renderShareImage(job, handler);
    }

    /**
     * 渲染分享图片
     *
     * @param job     记录了关键参数
     * @param handler 回调处理
     */
    private static void renderShareImage(final ShareImageJob job, Handler handler) {
        // In the Glide request, Integer.MIN_VALUE for both sizes asks for the original size, and
        // get() blocks until the bitmap is loaded, which is why this runs off the main thread. A
        // failed load throws and ends up as an error message.
        try {
            //同步加载
            final Bitmap avatar = Glide.with(job.activity)
                .load(job.image.getAvatar())
                .asBitmap()
                .centerCrop()
                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();

            final LayoutInflater inflater = (LayoutInflater) job.activity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
            final int layoutId = getLayoutResId(job.type);
            if (layoutId < 0) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = new Exception("类型不支持");
                handler.sendMessage(message);
            } else {
                // Inflating against a throwaway RelativeLayout without attaching keeps the root's
                // layout_width and layout_height as LayoutParams, which the bitmap size below is
                // read from.
                final View view = inflater.inflate(layoutId, new RelativeLayout(job.activity),
                    false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The layout roots must declare fixed pixel sizes: MATCH_PARENT or WRAP_CONTENT is
                // negative, so createBitmap throws and the catch turns that into an error. RGB_565
                // uses two bytes per pixel, so a 720×1280 view needs about 1.8 MB.
                job.shareBitmap = Bitmap.createBitmap(params.width, params.height, Bitmap
                    .Config.RGB_565);
                job.view = view;
                job.avatarBitmap = avatar;
                //将图片生成放回到主线程
                Message message = Message.obtain();
                // Code 4 moves filling the views and attaching them to the window onto the main
                // thread.
                message.what = 4;
                message.obj = job;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            //异常消息
            handler.sendMessage(createErrorMessage(job, e));
        }
    }

    private static Message createSuccessMessage(ShareImageJob job) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = job;
        return message;
    }

    private static Message createErrorMessage(ShareImageJob job, Exception e) {
        Message message = Message.obtain();
        // The exception is stored on the job so case 2 can pass it to onImageError.
        job.error = e;
        message.what = 2;
        message.obj = job;
        return message;
    }

    private static int getLayoutResId(ShareType type) {
        switch (type) {
            case TYPE_IN:
                return R.layout.item_in_share_image_view;
            case TYPE_FB:
                return R.layout.item_face_book_share_image_view;
            case TYPE_TW:
                return R.layout.item_tw_share_image_view;
            default:
                // -1 marks a type with no layout.
                return -1;
        }
    }

    /**
     * Message codes are 1 for success, 2 for error, 3 to draw the view into the bitmap, and 4 to
     * bind data and attach the view. A new image runs through 4, then 3, then 1 or 2; a reused
     * image sends 1 directly.
     */
    private static Handler createCallbackHandler(final ShareImageCallback listener) {
        return new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {//成功生成图片
                        final ShareImageJob data = (ShareImageJob) msg.obj;
                        // The cache is written before the finishing check, so the image is stored
                        // for reuse even when the activity is closing and the callback is skipped.
                        cacheShareImage(data.activity, data.type, data.image);
                        if (data.activity.isFinishing()) return;
                        ((ViewGroup) data.activity.getWindow()
                            .findViewById(android.R.id.content)).removeView(data.view);
                        // By this point the hidden view added in case 4 has been taken off the
                        // content frame.
                        listener.onImageReady(data.image);
                        break;
                    }
                    case 2: {
                        final ShareImageJob data = (ShareImageJob) msg.obj;
                        if (data.activity.isFinishing()) return;
                        ((ViewGroup) data.activity.getWindow()
                            .findViewById(android.R.id.content)).removeView(data.view);
                        listener.onImageError(data.error);
                        break;
                    }
                    case 3: {//绘制图片
                        final ShareImageJob data = (ShareImageJob) msg.obj;
                        // The job's bitmap was sized from the layout params. Drawing copies the
                        // view into it here on the main thread, and writing the file then moves
                        // back to a worker thread.
                        Canvas canvas = new Canvas(data.shareBitmap);
                        data.view.draw(canvas);
                        //异步保存图片
                        saveImageAsync(data, this);
                        break;
                    }
                    case 4: {
                        //设置头像图片放主线程
                        final ShareImageJob data = (ShareImageJob) msg.obj;
                        if (data.activity.isFinishing()) return;
                        final View view = data.view;
                        final TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                        final TextView tvUid = (TextView) view.findViewById(R.id.tv_uid);
                        final ImageView ivAvatar = (ImageView) data.view.findViewById(R.id
                            .iv_avatar);
                        ivAvatar.setImageBitmap(data.avatarBitmap);
                        tvName.setText(data.image.getName());
                        // The uid is shown with a fixed "LID: " prefix, e.g. uid 123 shows "LID:
                        // 123".
                        tvUid.setText("LID: " + data.image.getUid());
                        //加入背板装载
                        view.setVisibility(View.INVISIBLE);
                        data.activity.getWindow()
                            .addContentView(view, view.getLayoutParams());
                        // 发送消息开始生成图片
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = data;
                        // Drawing is posted as a new message rather than done here, so it runs
                        // after this message has been handled.
                        sendMessage(message);
                        break;
                    }
                }
            }
        };
    }

    /**
     * 生成完毕，异步保存
     */
    private static void saveImageAsync(final ShareImageJob data, final Handler handler) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    final String path = buildImageFilePath(data);
                    final File file = new File(path);
                    // Missing folders are created first; if mkdirs fails, the job goes to the
                    // error case and no file is written.
                    if (!file.getParentFile().exists()) {
                        if (!file.getParentFile().mkdirs()) {
                            throw new Exception("创建文件夹失败");
                        }
                    }
                    final FileOutputStream outputStream = new FileOutputStream(file);
                    //压缩成大小适合的图片
                    data.shareBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    outputStream.close();
                    // The path is set only after the write has finished, so the JSON cached in
                    // case 1 points to a complete file.
                    data.image.setImagePath(path);
                    Message message = createSuccessMessage(data);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    //异常消息
                    Message message = createErrorMessage(data, e);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private static String buildImageFilePath(ShareImageJob data) {
        PackageManager pm = App.getAppContext().getPackageManager();
        // This stays 0 if the package lookup fails, so the path is still built, just without the
        // real version.
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(App.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Same hash inputs as buildCacheKey, e.g. "<external
        // storage>/obvolio/share/fb<hash>.file", so each app version writes its own file.
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/obvolio/share/" +
            data.type.getValue() +
            HashUtil.hash(data.image.getName() +
                data.image.getUid() +
                versionCode) +
            ".file";
    }

    /**
     * 从sp获取缓存的分享图片信息
     */
    public static String getCachedImagePath(Context context, ShareImage image, ShareType type) {
        // Returns the stored JSON, or an empty string when this name, uid, type and version have
        // no entry, which generateOrReuse treats as no cache.
        return PrefsUtil.getString(context, "generate_share_image_sp",
            buildCacheKey(image, type), "");
    }

    /**
     * 存在sp中
     */
    public static void cacheShareImage(Context ctx, ShareType type, ShareImage image) {
        // Overwrites any earlier entry for the same key, so each name, uid, type and version keeps
        // only one image.
        PrefsUtil.putString(ctx, "generate_share_image_sp",
            buildCacheKey(image, type), JsonUtil.toJson(image));
    }

    private static String buildCacheKey(ShareImage image, ShareType type) {
        PackageManager pm = App.getAppContext().getPackageManager();
        // As in buildImageFilePath, this stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(App.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The key is the prefix, the type value and a hash of name, uid and version code, e.g.
        // "generate_share_image_info_key_tw<hash>". A changed name or a new app version gives a
        // new key and a fresh image.
        return "generate_share_image_info_key_" +
            type.getValue() +
            HashUtil.hash(image.getName() + image.getUid() + versionCode);
    }

    /**
     * Only three types
     */
    public enum ShareType {
        /**
         * Each value's string goes into both the cache key and the file name.
         */
        TYPE_IN("in"), TYPE_FB("fb"), TYPE_TW("tw");

        private final String value;

        ShareType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Mutable holder passed as Message.obj between the worker threads and the main-thread handler;
     * each stage writes its fields before sending the job on.
     */
    static class ShareImageJob {
        Activity activity;
        Bitmap shareBitmap;
        Bitmap avatarBitmap;
        Exception error;
        View view;
        GenerateShareImageUtil.ShareType type;
        ShareImage image;
    }

    /**
     * Both methods are called from the main-thread handler, except onImageError for null info,
     * which runs directly on the caller's thread.
     */
    public interface ShareImageCallback {
        void onImageReady(ShareImage image);

        void onImageError(Exception e);
    }
}
