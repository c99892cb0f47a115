/*
 * Shares a user's profile to several targets from one entry point: share() checks a busy flag,
 * builds a share URL from the environment and both user ids, then dispatches on an integer type to
 * Facebook, Twitter, Instagram, in-app contacts, Messenger, email, SMS or the clipboard. Image
 * targets either reuse the user image as a screenshot or first render a share image through
 * GenerateShareImageUtil's callback. Targets started with startActivityForResult report back
 * through onShareActivityResult, which the host activity must forward and which reads the
 * useScreenshot and userImagePath state left by the last share() call. Outcomes reach ShareView as
 * numbered showShareResult codes, errors or toasts.
 */
package com.obvolio.radar.tv.present.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.partner.ClipboardPresenter;
import com.obvolio.radar.tv.service.share.SocialLauncher;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.ui.activity.contacts.RecentContactSelectActivity;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ShareTracker;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ShareImagePresenter extends BasePresenter {
    private ShareView view;
    private SocialLauncher shareService;
    private ClipboardPresenter linkCopier;
    /**
     * Busy flag set by share() and cleared on each target's completion path; while it is true,
     * further share() calls are turned away with a message.
     */
    private boolean sharing;
    /**
     * Mode of the last share() call, kept in a field because the Facebook, Twitter and Instagram
     * paths and onShareActivityResult branch on it after share() has returned.
     */
    private boolean useScreenshot;
    private Context context;
    /**
     * Screenshot file path recorded by share() in screenshot mode; the group-picker result sends
     * this file, so it must be set before that result arrives.
     */
    private String userImagePath;
    /**
     * Request codes for the two contact pickers, matched in onShareActivityResult's if-else chain,
     * so they must stay distinct from 231 to 235 used there.
     */
    private final int requestCodeContact = 1000;
    private final int requestCodeContactAlt = 1001;

    /**
     * The Context is kept for toasts and is also handed to the launcher and the clipboard helper;
     * the presenter starts out not busy.
     */
    public ShareImagePresenter(Context context, ShareView view) {
        this.view = view;
        this.shareService = new SocialLauncher(context);
        this.linkCopier = new ClipboardPresenter(context);
        sharing = false;
        this.context = context;

    }

    /**
     * Type selects the target: 1 Facebook, 2 Twitter, 3 Instagram, 0 contact picker, 4 Messenger,
     * 5 email, 6 SMS, 7 copy link.
     */
    public void share(Activity activity, UserInfoBean shareObject, String inviteMsg, int type, boolean useScreenshot) {


        // Only one share may run at a time; the guard comes before any field is written, so a
        // rejected call does not overwrite useScreenshot or userImagePath.
        if (sharing) {
            view.showMessage("Are sharing, please wait");
            return;
        }
        // With no signed-in user or no target profile there are no ids to build a URL from, so the
        // call returns without marking the presenter busy.
        if (App.currentUser == null || shareObject == null)
            return;
        sharing = true;
        this.useScreenshot = useScreenshot;

        // In screenshot mode the user image field is treated as a local file path, and it is kept
        // here for the group-picker result.
        if (useScreenshot) {
            userImagePath = shareObject.getUserimg();
        }
        // The URL sets aid to the shared profile's uid and uid to the current user's, e.g. aid 42
        // and current user 7 give "?aid=42&uid=7"; test builds take the prefix from a string
        // resource, and the other builds use a fixed host per environment.
        String shareUrl = null;
        if (DebugConfig.isTestEnv) {
            shareUrl = App.getAppContext().getString(R.string.facebook_share_url) + shareObject.getUid() + "&uid="
                    + App.currentUser.getUid();
        } else if (DebugConfig.isPreviewEnv) {
            shareUrl = "http://www.preview.sharesite.example/share/?aid=" + shareObject.getUid() + "&uid="
                    + App.currentUser.getUid();
        } else {
            shareUrl = "http://m.sharesite.example/share/?aid=" + shareObject.getUid() + "&uid="
                    + App.currentUser.getUid();
        }
        if (type == 1) {
            shareToFacebook(activity, shareObject, inviteMsg, shareUrl);
        } else if (type == 2) {
            shareToTwitter(activity, shareObject, inviteMsg, shareUrl);
        } else if (type == 3) {
            saveShareImage(activity, shareObject, shareUrl);
        } else if (type == 0) {
            // Screenshot mode sends an image, so it opens the picker in mode 2 with
            // requestCodeContactAlt; otherwise it uses mode 1 with requestCodeContact, whose
            // result goes to ImUtil.shareLiveStream.
            if (useScreenshot) {
                openGroupPicker(activity);
            } else {
                openContactPicker(activity);
            }
        } else if (type == 4) {
            shareViaMessenger(activity, shareObject, inviteMsg, shareUrl);
        } else if (type == 5) {
            shareViaEmail(activity, shareObject, inviteMsg, shareUrl);
        } else if (type == 6) {
            shareViaSms(activity, shareObject, inviteMsg, shareUrl);
        } else if (type == 7) {
            copyLink(activity, shareUrl);
        }


    }

    private void openContactPicker(Activity activity) {
        Intent i = RecentContactSelectActivity.newIntent(activity, 1, "share");
        activity.startActivityForResult(i, requestCodeContact);
    }


    private void openGroupPicker(Activity activity) {
        Intent i = RecentContactSelectActivity.newIntent(activity, 2, "share");
        activity.startActivityForResult(i, requestCodeContactAlt);
    }


    /**
     * Base share address without a query, chosen as in share(): production by default, replaced by
     * the test value if isTestEnv and otherwise by the preview value if isPreviewEnv, so test wins
     * when both flags are set.
     */
    public static String getShareBaseUrl() {
        String shareUrlBase = "http://m.sharesite.example/share";

        if (DebugConfig.isTestEnv)
            shareUrlBase = "http://www.test.sharesite.example/share";
        else if (DebugConfig.isPreviewEnv)
            shareUrlBase = "http://www.preview.sharesite.example/share";

        return shareUrlBase;
    }

    /**
     * share to instagram
     */
    private void saveShareImage(final Activity activity, final UserInfoBean shareObject, final String inviteCode) {
        // Screenshot mode posts the existing file directly; otherwise a TYPE_IN image is rendered
        // first and posted from the callback.
        if (useScreenshot) {
            int code = shareService.shareImageToInstagram(shareObject.getUserimg());
            // Busy is cleared here only when the launcher returns 1; any other code leaves it set.
            if (1 == code)
                sharing = false;
        } else {
            GenerateShareImageUtil.generateShareImage(activity, GenerateShareImageUtil.ShareType.TYPE_IN,
                    shareObject, new GenerateShareImageUtil.ShareImageCallback() {
                        @Override
                        public void
                        onImageReady(ShareImage shareImage) {
                            int code = shareService.shareImageToInstagram(shareImage.getImagePath());
                            if (1 == code)
                                sharing = false;
                        }

                        @Override
                        public void onImageError(Exception e) {
                            // Rendering failed, so the error is reported and the presenter is
                            // freed so that the user can retry.
                            view.showShareError(e);
                            sharing = false;
                        }
                    });
        }
    }

    /**
     * share to twitter
     */
    private void shareToTwitter(final Activity activity, final UserInfoBean shareObject, final String inviteMsg, final String shareUrl) {
        // Screenshot mode sends only the image file, with no URL or text; busy is not cleared in
        // this method, and onShareActivityResult clears it.
        if (useScreenshot) {
            shareService.shareToTwitter(null, null, Uri.fromFile(new File(shareObject.getUserimg())));
        } else {
            GenerateShareImageUtil.generateShareImage(activity, GenerateShareImageUtil.ShareType.TYPE_TW,
                    shareObject, new GenerateShareImageUtil.ShareImageCallback() {
                        @Override
                        public void onImageReady(ShareImage shareImage) {
                            try {
                                // Tweet text is "name:", then the invite message when present, a
                                // space and the twitter_share_content string, e.g. "Ann:join us
                                // <content>".
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append(shareObject.getName()).append(":");
                                if (!TextUtils.isEmpty(inviteMsg)) {
                                    stringBuilder.append(inviteMsg);
                                }
                                stringBuilder.append(" ");
                                stringBuilder.append(activity.getString(R.string.twitter_share_content));

                                // new URL throws MalformedURLException only for a malformed
                                // shareUrl; in that case the error is printed and nothing is
                                // posted.
                                shareService.shareToTwitter(new URL(shareUrl), stringBuilder.toString(), Uri.fromFile(new File(shareImage.getImagePath())));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onImageError(Exception e) {
                            view.showShareError(e);
                            sharing = false;
                        }
                    });
        }
    }

    /**
     * share to Facebook
     */
    private void shareToFacebook(final Activity activity, final UserInfoBean shareObject, final String inviteMsg, final String shareUrl) {
        // Screenshot mode posts the local image as a photo; otherwise a link post is built around
        // a server-side share image, if one exists.
        if (useScreenshot) {
            shareImageToFacebook(shareObject.getUserimg());
        } else {
            fetchShareImageAndShare(activity, shareObject, inviteMsg, shareUrl);
        }
    }

    /**
     * Busy is cleared in every Facebook callback, but only success shows the toast and reports
     * result 1.
     */
    private void shareImageToFacebook(String imagePath) {
        shareService.sharePhoto(imagePath, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sharing = false;
                showShareToast();
                LogUtil.debug("debug_log", "ShareImagePresent shareScreenShotImageToFacebook " + " onSuccess");
                view.showShareResult(1);
            }

            @Override
            public void onCancel() {
                sharing = false;
                LogUtil.debug("debug_log", "ShareImagePresent shareScreenShotImageToFacebook " + " onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                sharing = false;
                LogUtil.debug("debug_log", "ShareImagePresent shareScreenShotImageToFacebook " + " onError");
            }
        });
    }

    private void showShareToast() {
        ToastUtil2.createToast(context,context.getString(R.string.livestream_toast_share));
    }

    /**
     * Asks the server whether a share image exists for this uid under the "fb" key. If state is
     * true, its data is used as the picture; otherwise, and also when the request fails, the user
     * image is used, so a link post follows in every case.
     */
    private void fetchShareImageAndShare(final Activity activity, final UserInfoBean shareObject, final String inviteMsg, final String shareUrl) {
        // The subscription is handed to addSubscription from the base presenter, with
        // SchedulerTransformer applied to the request.
        addSubscription(ObvoLioApi.ApiFactory.getInstance().checkShareImageExist("checkShare", "fb", shareObject.getUid())
                .compose(SchedulerTransformer.<ShareImageExistResponse>create())
                .subscribe(new ErrorSubscriber<ShareImageExistResponse>(view) {

                    @Override
                    protected void onFail(Throwable e, String errorMsg) {
                        shareLinkToFacebook(activity, shareObject, inviteMsg, shareObject.getUserimg(), shareUrl);
                    }

                    @Override
                    public void onNext(ShareImageExistResponse shareImageExistResponse) {
                        if (shareImageExistResponse.isState()) {
                            shareLinkToFacebook(activity, shareObject, inviteMsg, shareImageExistResponse.getData(), shareUrl);
                        } else {
                            shareLinkToFacebook(activity, shareObject, inviteMsg, shareObject.getUserimg(), shareUrl);

                        }
                    }
                }));
    }

    private void shareLinkToFacebook(Activity activity, final UserInfoBean shareObject, String inviteMsg, final String imgUrl, String shareUrl) {
        // The quote is "name:", the optional invite message, a space and facebook_share_title; the
        // facebook_share_content string becomes the description.
        final String sharePhotoDesc = activity.getString(R.string.facebook_share_content);

        StringBuilder shareQuoteBuilder = new StringBuilder();
        shareQuoteBuilder.append(shareObject.getName()).append(":");
        if (!TextUtils.isEmpty(inviteMsg)) {
            shareQuoteBuilder.append(inviteMsg);
        }
        shareQuoteBuilder.append(" ");
        shareQuoteBuilder.append(activity.getString(R.string.facebook_share_title));
        // Appending the current time in milliseconds gives each share a distinct picture URL, e.g.
        // "img.jpg" becomes "img.jpg?time=" followed by the millis.
        String photoUrl = imgUrl + "?time=" + System.currentTimeMillis();
        shareService.shareLink(shareUrl, shareQuoteBuilder.toString(), sharePhotoDesc, Uri.parse(photoUrl), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Result 1 and tracking happen only for a non-null result; a cancel does nothing
                // and errors go to the view.
                if (result != null) {
                    view.showShareResult(1);
                    ShareTracker.track();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                view.showShareError(error);
            }
        });
        // Busy is cleared as soon as the dialog is requested rather than in the callbacks, so
        // another share can start while this one is still open.
        sharing = false;
    }

    /**
     * The host activity must forward activity results here. Busy is cleared for any request code,
     * the launcher sees the result first, and then the request code selects which showShareResult
     * value to report; the room and user arguments are used only by the contact picker branches.
     */
    public void onShareActivityResult(String roomName, String roomImage, String userName, String userImage, boolean isVodRoom, int requestCode, int resultCode, Intent data) {
        sharing = false;
        shareService.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 231) {
            LogUtil.debug("ShareImagePresent", "ShareImagePresent-->Twitter 分享 回调");
            LogUtil.debug("ShareImagePresent", "ShareImagePresent-->resultCode= " + resultCode);
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    Uri uri = data.getData();
                    LogUtil.debug("ShareImagePresent", "ShareImagePresent-->Twitter 分享 回调 bundle=" + bundle + "  uri=" + uri);
                    view.showShareResult(2);
                    ShareTracker.track();
                }
            }
            // In screenshot mode, result 2, tracking and the toast follow regardless of the
            // resultCode or data that came back.
            if (useScreenshot) {
                view.showShareResult(2);
                ShareTracker.track();
                showShareToast();
            }
        } else if (requestCode == 232) {
            LogUtil.debug("ShareImagePresent", "ShareImagePresent-->resultCode= " + resultCode);
            // Request 232 reports result 3 and tracks whatever the resultCode is; the toast
            // appears only in screenshot mode.
            view.showShareResult(3);
            ShareTracker.track();
            if (useScreenshot) {
                showShareToast();
            }
        } else if (requestCode == requestCodeContact) {
            // RESULT_OK means one chosen session whose id and type come from extras; resultCode
            // 1000 means a list of ids, each sent as a P2P session.
            if (resultCode == Activity.RESULT_OK) {
                String contactId = data.getStringExtra("session_id");
                int sessionType = data.getIntExtra("session_type", -1);

                // Non-screenshot shares send the room and user details through
                // ImUtil.shareLiveStream; the branch below sends the screenshot file instead.
                ImUtil.shareLiveStream(contactId, SessionTypeEnum.typeOfValue(sessionType), roomName, roomImage, userName, userImage, isVodRoom);
                ShareTracker.track();
                view.showShareResult(4);
                ToastUtil2.createToast(App.getAppContext(), "Shared");
            } else if (resultCode == 1000) {
                List<String> ids = data.getStringArrayListExtra("session_ids");
                for (String id : ids) {
                    ImUtil.shareLiveStream(id, SessionTypeEnum.P2P, roomName, roomImage, userName, userImage, isVodRoom);
                }
                ToastUtil2.createToast(App.getAppContext(), "Shared");
                ShareTracker.track();
                view.showShareResult(4);
            }
        }else if (requestCode == requestCodeContactAlt) {
            // Mirrors the contact branch above, but sends roomImage and the userImagePath file
            // through ImUtil.sendShareImage.
            if (resultCode == Activity.RESULT_OK) {
                String contactId = data.getStringExtra("session_id");
                int sessionType = data.getIntExtra("session_type", -1);
                ImUtil.sendShareImage(contactId, SessionTypeEnum.typeOfValue(sessionType),roomImage,new File(userImagePath));
                ShareTracker.track();
                view.showShareResult(4);
                ToastUtil2.createToast(App.getAppContext(), "Shared");
            } else if (resultCode == 1000) {
                List<String> ids = data.getStringArrayListExtra("session_ids");
                for (String id : ids) {
                    ImUtil.sendShareImage(id, SessionTypeEnum.P2P,roomImage,new File(userImagePath));
                }
                ToastUtil2.createToast(App.getAppContext(), "Shared");
                ShareTracker.track();
                view.showShareResult(4);

            }
        } else if (requestCode == 233) {
            LogUtil.debug("ShareImagePresent", "ShareImagePresent-->Messager 分享 回调");
            ShareTracker.track();
            view.showShareResult(5);
            if (useScreenshot) {
                showShareToast();
            }
        } else if (requestCode == 234) {
            LogUtil.debug("ShareImagePresent", "ShareImagePresent-->Email 分享 回调");
            ShareTracker.track();
            view.showShareResult(6);
        } else if (requestCode == 235) {
            LogUtil.debug("ShareImagePresent", "ShareImagePresent-->Sms 分享 回调");
            ShareTracker.track();
            view.showShareResult(7);
        }
    }

    public void shareViaMessenger(final Activity activity, final UserInfoBean shareObject, final String inviteMsg, final String shareUrl) {
        // Busy is cleared before launching, because this path may end without any activity result,
        // for example when Messenger is missing and only a toast is shown.
        sharing = false;
        Intent msgShareIntent = new Intent();
        msgShareIntent.setAction(Intent.ACTION_SEND);
        // Screenshot mode attaches the image file as a stream; otherwise the message is the text
        // built by buildShareText.
        if (useScreenshot) {
            msgShareIntent.setType("image/*");
            msgShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareObject.getUserimg())));
        } else {
            msgShareIntent.setType("text/plain");
            msgShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(activity, shareObject, inviteMsg, shareUrl));
        }

        // Pinning the package limits the chooser to Messenger, and the install check keeps the
        // chooser from opening when that package is absent.
        msgShareIntent.setPackage("com.facebook.orca");
        if (isAppInstalled(activity, "com.facebook.orca")) {
            activity.startActivityForResult(Intent.createChooser(msgShareIntent, "Messenger"), 233);
        } else {
            ToastUtil2.createToast(activity,"You haven’t installed Messenger yet");
        }
    }

    public void shareViaEmail(final Activity activity, final UserInfoBean shareObject, final String inviteMsg, final String shareUrl) {
        sharing = false;
        String shareText = buildShareText(activity, shareObject, inviteMsg, shareUrl);
        // ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps; the subject is left
        // empty and the body is the share text.
        Intent msgShareIntent = new Intent(Intent.ACTION_SENDTO);
        msgShareIntent.setData(Uri.parse("mailto:"));
        msgShareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        msgShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivityForResult(Intent.createChooser(msgShareIntent, "Email"), 234);
    }

    public void shareViaSms(final Activity activity, final UserInfoBean shareObject, final String inviteMsg, final String shareUrl) {
        sharing = false;
        String shareText = buildShareText(activity, shareObject, inviteMsg, shareUrl);
        // smsto: carries no number here; the text goes in the sms_body extra, and the result
        // returns under request code 235.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sendIntent.putExtra("sms_body", shareText);
        activity.startActivityForResult(sendIntent, 235);
    }

    /**
     * Copies only the URL and starts no activity, so no result will arrive and busy is cleared
     * here.
     */
    public void copyLink(Context context, String shareUrl) {
        sharing = false;
        linkCopier.copyText(shareUrl);
        ToastUtil2.createToast(App.getAppContext(), context.getString(R.string.livestream_toast_copylink));

    }

    /**
     * Builds "name:", the optional invite message, a space, twitter_share_content, a space and the
     * URL; e.g. name Ann, message "come" and URL u give "Ann:come <content> u", and an empty
     * message gives "Ann: <content> u".
     */
    private String buildShareText(Activity activity, UserInfoBean shareObject, String inviteMsg, String shareUrl) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(shareObject.getName()).append(":");
        if (!TextUtils.isEmpty(inviteMsg)) {
            stringBuilder.append(inviteMsg);
        }

        stringBuilder.append(" ");
        stringBuilder.append(activity.getString(R.string.twitter_share_content));
        stringBuilder.append(" ");
        stringBuilder.append(shareUrl);
        return stringBuilder.toString();
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which leaves packageInfo
     * null and makes the result false.
     */
    private static boolean isAppInstalled(Context context, String uri) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
