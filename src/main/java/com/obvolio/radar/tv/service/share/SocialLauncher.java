/*
 * Starts shares to Facebook, Twitter and Instagram from an Activity, which several methods cast
 * the context to. Facebook link shares go through a ShareButton that is clicked in code; photo
 * shares use the native ShareDialog when the Facebook app is installed, otherwise they log in with
 * publish permission and post with ShareApi once login succeeds. All Facebook callbacks go through
 * one CallbackManager, so the hosting activity must pass its onActivityResult calls here. Twitter
 * shares use a TweetComposer intent or, for a signed-in session, a ComposerActivity card;
 * Instagram shares open an ACTION_SEND chooser limited to the Instagram package.
 */
package com.obvolio.radar.tv.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareContentValidation;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PackageUtil;
import com.obvolio.radar.tv.util.UriUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.Card;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

public class SocialLauncher {
    private final static String TAG = SocialLauncher.class.getName();
    private Context context;
    /**
     * Shared by every Facebook callback registered here; it only receives results through
     * onActivityResult.
     */
    private CallbackManager callbackManager;
    private ShareDialog facebookShareDialog;
    /**
     * Created on the first link share and reused; each share registers the callback on it again.
     */
    private com.facebook.share.widget.ShareButton facebookShareButton = null;

    public SocialLauncher(Context context) {
        this.context = context;
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Builds the link content and clicks the button in code, so it shares without being placed in
     * a layout.
     */
    public void shareLink(String link, String title, String desc, Uri img, final FacebookCallback<Sharer.Result>
            callback) {
        ShareLinkContent shareLinkContent = buildLinkContent(link, title, desc, img);
        if (facebookShareButton == null) {
            facebookShareButton = new com.facebook.share.widget.ShareButton(context);
        }
        facebookShareButton.registerCallback(callbackManager, callback);
        facebookShareButton.setShareContent(shareLinkContent);
        facebookShareButton.performClick();
    }

    public void shareLink(String link, String title, String desc, Uri img) {
        // Overloads fill in a null callback and then a null image.
        shareLink(link, title, desc, img, null);
    }

    public void shareLink(String link, String title, String desc) {
        shareLink(link, title, desc, null);
    }

    public void sharePhoto(final String imagePath, final FacebookCallback<Sharer.Result> callback) {
        // Checks for the Facebook app package to choose between the native dialog and the
        // login-then-post path.
        if (PackageUtil.isInstalled(context, "com.facebook.katana")) {
            // If the dialog cannot show photo content nothing happens and no callback fires.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                Bitmap image = BitmapFactory.decodeFile(imagePath);
                SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.fromFile(new File(imagePath))).build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                // Validation runs before showing; content it rejects throws and stops the share.
                ShareContentValidation.validateForApiShare(content);
                if (facebookShareDialog == null) {
                    facebookShareDialog = new ShareDialog((Activity) context);
                }
                facebookShareDialog.show(content, ShareDialog.Mode.NATIVE);
                // The callback is registered only when one is given, so a null callback gets no
                // result.
                if (callback != null)
                    facebookShareDialog.registerCallback(callbackManager, callback);
            }
        } else {
            // Without the app, publish permission is requested first, and the login callback below
            // decides what happens next.
            LoginManager.getInstance().logInWithPublishPermissions((Activity) context, Arrays.asList("publish_actions"));
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult result) {
                            handleLoginResult(result);
                        }

                        public void handleLoginResult(LoginResult result) {
                            LogUtil.debug(TAG, "onSuccess registerCallback");
                            // Here the photo is built from the decoded bitmap rather than a file
                            // URI, since ShareApi posts it directly.
                            if (ShareDialog.canShow(SharePhotoContent.class)) {
                                Bitmap image = BitmapFactory.decodeFile(imagePath);
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setBitmap(image)
                                        .build();
                                SharePhotoContent content = new SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build();
                                ShareContentValidation.validateForApiShare(content);
                                ShareApi share = new ShareApi(content);
                                // When ShareApi cannot share, the request ends with no callback.
                                if (share.canShare()) {
                                    share.share(callback);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.debug(TAG, "onCancel registerCallback");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            LogUtil.debug(TAG, "onError registerCallback");
                        }
                    });
        }
    }

    /**
     * Must be called from the activity's onActivityResult, or Facebook share and login callbacks
     * never fire.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any null argument leaves that field unset on the link content.
     */
    private ShareLinkContent buildLinkContent(String link, String title, String desc, Uri img) {
        ShareLinkContent.Builder shareLinkBuilder = new ShareLinkContent.Builder();
        if (link != null)
            shareLinkBuilder.setContentUrl(Uri.parse(link));
        if (title != null)
            shareLinkBuilder.setContentTitle(title);
        if (desc != null)
            shareLinkBuilder.setContentDescription(desc);
        if (img != null)
            shareLinkBuilder.setImageUrl(img);
        return shareLinkBuilder.build();
    }

    // 分享给推特
    public void shareToTwitter(URL url, String text, Uri file) {
        LogUtil.debug("debug_log", TAG + "-->twitter分享");
        TweetComposer.Builder builder = new TweetComposer.Builder(context);
        if (url != null)
            builder.url(url);
        if (text != null)
            builder.text(text);
        if (file != null) {
            //判别机型 6.0 以上兼容
            if (android.os.Build.VERSION.SDK_INT > 23) {
                builder.image(UriUtil.toContentUri(context, file));
            } else {
                builder.image(file);
            }
        }
        Intent shareIntent = builder.createIntent();
        // Read and write grants let the composer open the image URI; the result returns with
        // request code 231.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(shareIntent, 231);
    }

    /**
     * Nothing is started when there is no active Twitter session; the card is added only for a
     * non-null URI.
     */
    public void shareToTwitterComposer(Uri uri) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager()
                .getActiveSession();
        ComposerActivity.Builder builder = new ComposerActivity.Builder(context);
        if (uri != null) builder.card(buildTwitterCard(uri));
        if (session != null) {
            builder.session(session);
            Intent intent = builder.createIntent();
            context.startActivity(intent);
        }
    }

    private Card buildTwitterCard(final Uri uri) {
        Card.AppCardBuilder builder = new Card.AppCardBuilder(this.context);
        builder.imageUri(uri);
        return builder.build();
    }

    /**
     * Returns 0 when the chooser was started and 1 when Instagram is not installed, after showing
     * a toast.
     */
    private int shareToInstagram(String type, String filePath) {
        int result = 0;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.setPackage("com.instagram.android");
        // A null path sends the intent without an attached stream.
        if (filePath != null)
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        boolean installed = isAppInstalled("com.instagram.android");
        if (installed) {
            // The chooser is started with request code 232.
            Intent shareIntent = Intent.createChooser(share, "Share to");
            ((Activity) context).startActivityForResult(shareIntent, 232);
            result = 0;//已安装
        } else {
            ToastUtil.show(context, "未安装Instagram提示");
            ToastUtil2.createToast(context, context.getString(R.string.instagram_not_installed));
            result = 1;//未安装
        }
        return result;
    }

    /**
     * The package lookup throws for a missing package; that is caught and logged, leaving the
     * result false.
     */
    private boolean isAppInstalled(String uri) {
        boolean installed = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            installed = true;
        } else {
            installed = false;
        }
        return installed;
    }

    //分享图片
    public int shareImageToInstagram(String filePath) {
        return shareToInstagram("image/*", filePath);
    }
}
