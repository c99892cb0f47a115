package com.obvolio.radar.tv.present.main;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.bean.im.NewContactResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.main.view.ShareCheckView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.LoginGiftUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.chat.UnreadManager;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Main Presenter
 */

public class ShareCheckPresenter extends BasePresenter {

    private ShareCheckView view;

    public ShareCheckPresenter(ShareCheckView view) {
        this.view = view;

        //注册未读监听
        UnreadManager.getInstance().addUnreadListener(networkListener);
        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(recentContactObserver, true);
    }

    /**
     * 检查分享照片
     *
     * @param activity activity
     */
    public void checkShareImage(final FragmentActivity activity) {
        addSubscription(Observable.timer(3, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (App.currentUser != null) {
                            LogUtil.debug("MainPresent", "开始检查分享图片");
                            Subscription shareImageSubscription = ObvoLioApi.ApiFactory.getInstance()
                                    .checkShareImageExist("checkShare", "fb", App.currentUser.getUid())
                                    .compose(SchedulerTransformer.create())
                                    .subscribe(new Subscriber<ShareImageExistResponse>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(ShareImageExistResponse shareImageExistResponse) {
                                            if (!shareImageExistResponse.isState()) {
                                                //生成分享图片
                                                generateShareImage(activity);
                                            }
                                        }
                                    });
                            addSubscription(shareImageSubscription);
                        }
                    }
                }));
    }

    /**
     * 生成图片
     *
     * @param activity 对象
     */
    private void generateShareImage(final FragmentActivity activity) {
        if (!activity.isFinishing()) {
            GenerateShareImageUtil.generateShareImage(activity,
                    GenerateShareImageUtil.ShareType.TYPE_FB, App.currentUser,
                    new GenerateShareImageUtil.ShareImageCallback() {
                        @Override
                        public void onImageReady(ShareImage image) {
                            if (!activity.isFinishing()) {
                                Intent intent = new Intent();
                                intent.setClass(activity, RadarService.class);
                                intent.setAction("com.obvolio.radar.tv.action_share_portrait");
                                intent.putExtra("filePath", image.getImagePath());
                                activity.startService(intent);
                            }
                        }

                        @Override
                        public void onImageError(Exception e) {
                        }
                    });
        }
    }

    /**
     * 订阅对象
     */
    public void initSubscriptions() {

        ObvoLioApi.ApiFactory.getInstance().getNewContacts("getNewContacts")
                .compose(SchedulerTransformer.<NewContactResponse>create())
                .subscribe(new AbstractSubscriber<NewContactResponse>() {
                    @Override
                    public void onNext(NewContactResponse newContactResponse) {
                        EventBus.getInstance().post("event_load_new_contact", newContactResponse.getData().getCount());
                    }
                });
    }

    @Override
    public void detach() {
        super.detach();

        //取消未读监听
        UnreadManager.getInstance().removeUnreadListener(networkListener);

        NIMClient.getService(MsgServiceObserve.class)
                .observeRecentContact(recentContactObserver, false);
    }

    /**
     * 检查登录状态
     */
    public void checkLoginState() {
        final String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        final int loginRetry = LoginGiftUtil.getLoginGift(App.getAppContext(), uid);
        if (loginRetry >= 0) {
            //延迟1.5秒后显示
            addSubscription(Observable.timer(1500, TimeUnit.MILLISECONDS)
                    .compose(SchedulerTransformer.<Long>create())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            view.showLoginRetry(loginRetry);
                        }
                    }));
        } else {
            clearCachedUid();
            view.showLoginRetry(-1);
        }
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void clearCachedUid() {
        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        LoginGiftUtil.clearLoginGift(App.getAppContext(), uid);
    }

    public void onStop() {

    }

    /**
     * 未读数监听
     */
    private UnreadManager.UnreadListener networkListener = new UnreadManager.UnreadListener() {
        @Override
        public void onTotalUnreadChanged(int unread) {
        }

        @Override
        public void onOtherUnreadChanged(int unread) {
        }
    };

    /**
     * 有未读的最近联系人时通知视图
     */
    private Observer<List<RecentContact>> recentContactObserver =
            new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContacts) {
                    onRecentContacts(recentContacts);
                }

                void onRecentContacts(List<RecentContact> recentContacts) {
                    for (RecentContact recentContact : recentContacts) {
                        if (recentContact.getUnreadCount() > 0) {
                            view.setEmailStatus(1);
                        }
                    }
                }
            };

    /**
     * 检查审核状态
     */
    public void loadVerifyInfo() {
        addSubscription(ObvoLioApi.ApiFactory.getInstance()
                .getVerifyInfo("getVerifyCodeInfo")
                .compose(ResponseCheckTransformer.<VerifyInfo>create())
                .compose(SchedulerTransformer.<VerifyInfo>create())
                .subscribe(new ErrorSubscriber<VerifyInfo>(view) {

                    @Override
                    public void onNext(VerifyInfo verifyInfo) {
                        if (verifyInfo != null && verifyInfo.getData() != null
                                && verifyInfo.getData().getEmailStatus() == 0
                                && verifyInfo.getData().getEmailAward() > 0) {
                            view.showVerifyAward(verifyInfo.getData());
                        }
                    }

                    @Override
                    protected void onFail(Throwable t, String code) {

                    }
                }));
    }
}
