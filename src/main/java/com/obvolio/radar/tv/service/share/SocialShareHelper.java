/*
 * Holds share state and sends prepared content to a SocialLauncher. A handler on the constructing
 * thread's looper receives messages carrying a local file path: code 244 shares to Twitter with
 * shareUrl and shareText, and code 245 decodes the image, adds the watermark drawables, saves it
 * as instagram.jpg and sends it to Instagram. facebookCallback turns Facebook outcomes into
 * ShareResultListener success or failure calls.
 */
package com.obvolio.radar.tv.service.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.ShareButton;
import com.obvolio.radar.tv.util.ImageUtil;
import com.obvolio.radar.tv.util.LogUtil;

import java.net.URL;

public class SocialShareHelper {
    private final static String TAG = ShareButton.class.getName();
    private Context context;
    private final int shareModeNone = 0;
    private final int shareModeImage = 1;
    private final int shareModeLink = 2;
    private int shareState = -1;
    private String shareUrl = "";
    private String shareText;
    private int pendingRequest = -1;
    private ShareResultListener listener;
    protected SocialLauncher launcher;

    public SocialShareHelper(Context context) {
        this.context = context;
        launcher = new SocialLauncher(context);
    }

    /**
     * Any exception from decoding, watermarking or saving is caught and logged, and no share is
     * started.
     */
    private void shareImage(final String imgUrl) {
        try {
            Bitmap bitmap = ImageUtil.decodeBitmap(imgUrl, 500, 500);

            Bitmap target = ImageUtil.addWatermark(context, bitmap, R.drawable.watermark_text, R.drawable.watermark_logo);

            String filePath = ImageUtil.saveBitmap(target, 100, "instagram.jpg");
            launcher.shareImageToInstagram(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancel and error both count as failure; with no listener set, outcomes are dropped.
     */
    FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object result) {
            handleShareResult((Sharer.Result) result);
        }

        public void handleShareResult(Sharer.Result result) {
            LogUtil.debug("debug_log", TAG + "-->facebook 分享成功 回调");
            if (listener != null)
                listener.onShareSuccess();
        }

        @Override
        public void onCancel() {
            if (listener != null)
                listener.onShareFailed();
        }

        @Override
        public void onError(FacebookException e) {
            if (listener != null)
                listener.onShareFailed();
        }
    };

    /**
     * Holds the path from the most recent handler message.
     */
    private String filePath = "";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes 244 and 245 choose Twitter or Instagram; other codes are ignored.
            switch (msg.what) {
                case 244://图片下载成功
                    LogUtil.debug("debug_log", TAG + "-->Twitter 分享  图片下载成功  开始分享");
                    filePath = (String) msg.obj;
                    try {
                        LogUtil.debug("debug_log", TAG + "-->开始分享 Twitter分享  shareUrl=" + shareUrl + " fileUrl=" + filePath);
                        // A shareUrl that is not a valid URL makes the URL constructor throw,
                        // which is caught and logged, so no tweet is composed.
                        launcher.shareToTwitter(new URL(shareUrl), shareText, Uri.parse(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error("debug_log", TAG + "-->e=" + e);
                    }

                    break;
                case 245://分享到Instagram
                    filePath = (String) msg.obj;
                    shareImage(filePath);
                    break;
                default:
                    break;
            }
        }
    };

}
