/*
 * Loads the Me page data for one user and hands it out through two channels. The stored user from
 * the local database and then the server copy go to the MeDataView callback. Up to three thumbnail
 * URLs from the user's posts, together with a hidden flag, go to the MeView. UserInfoController is
 * given UserInfoHandler, whose messages either schedule a retry or store the user and connect the
 * replayed observable. setView must come before loadUserInfo or refresh, and destroy stops both
 * subscriptions, drops pending messages and clears the view and callback.
 */
package com.obvolio.radar.tv.present.me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.db.DbUserManager;
import com.obvolio.radar.tv.flow.api.FlowApi;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.convert.FlowUtil;
import com.obvolio.radar.tv.net.ApiClient;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.controller.UserInfoController;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.util.ListUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;

/**
 * MeFragment里的presenter。
 */
public class MePresenter {

    private final static String TAG = MePresenter.class.getSimpleName();

    private final Context context;
    /**
     * 用户id
     */
    private final String uid;
    /**
     * Receives the hidden flag and thumbnails; loadFlows does nothing while it is null, and
     * destroy clears it.
     */
    private MeView view;
    /**
     * 用户信息
     */
    private UserInfoBean userInfo;
    /**
     * 用户信息获取管理器
     */
    private UserInfoController userInfoManager;
    /**
     * Set by destroy so that handler messages and flow responses arriving afterwards are ignored.
     */
    private boolean destroyed;
    /**
     * 最大重试次数
     */
    private final int maxRetry = 3;
    /**
     * 重试次数
     */
    private int retryCount = 0;

    /**
     * Emits the userInfo field as it is when connected. Replay keeps that value for the concat in
     * loadUserInfo, which subscribes only after the local read completes. Nothing is emitted until
     * the handler calls connect.
     */
    private ConnectableObservable<UserInfoBean> userInfoSubject;

    private Subscription subscription;
    private Subscription flowSubscription;
    private UserInfoHandler userInfoHandler;
    private MeDataView callback;

    /**
     * The handler is bound to the main looper, so controller results and retries are handled on
     * the main thread.
     */
    public MePresenter(Context context, String uid, MeDataView callback) {
        this.context = context;
        this.uid = uid;
        userInfoHandler = new UserInfoHandler(Looper.getMainLooper());
        userInfoManager = new UserInfoController(context, userInfoHandler);
        this.callback = callback;
        flowApiManager = new FlowApiManager();
    }

    public void setView(MeView view) {
        this.view = view;
    }

    public void loadUserInfo() {
        // A fresh load gets the full retry allowance again.
        retryCount = 0;
        // Starts the server fetch; the controller was built with userInfoHandler, which handles
        // its success and failure codes.
        userInfoManager.fetchUserInfoPaged(uid, 0, 1);

        Observable<UserInfoBean> localUser = Observable.fromCallable(new Callable<UserInfoBean>() {
            @Override
            public UserInfoBean call() throws Exception {
                // A missing map or a missing "user" entry yields null, which the filter below
                // drops.
                Map<String, Object> message = DbUserManager.fetchUser(context, uid);
                UserInfoBean detail = null;
                if (message != null) {
                    detail = (UserInfoBean) message.get("user");
                }
                LogUtil.debug(TAG, "call: " + detail);
                return detail;
            }
        }).compose(SchedulerTransformer.<UserInfoBean>create());

        userInfoSubject = Observable.create(new Observable.OnSubscribe<UserInfoBean>() {
            @Override
            public void call(Subscriber<? super UserInfoBean> subscriber) {
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    LogUtil.debug(TAG, "call2: " + userInfo);
                    subscriber.onNext(userInfo);
                    subscriber.onCompleted();
                }
            }
        }).replay(); // the server's user reaches the screen also when it comes before the local one is read

        // Delivers the local user first, then the server user; with the filter, an absent local
        // record simply waits for the server one.
        subscription = Observable.concat(localUser, userInfoSubject)
                .filter(new Func1<UserInfoBean, Boolean>() {
                    @Override
                    public Boolean call(UserInfoBean meDetail) {
                        return meDetail != null ? Boolean.TRUE : Boolean.FALSE;
                    }
                }).subscribe(new AbstractSubscriber<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        LogUtil.debug(TAG, "onNext: " + userInfoBean);
                        try {
                            // A failing callback is only logged here.
                            handleUserInfo(userInfoBean);
                        } catch (Exception e) {
                            LogUtil.error(TAG, "MePresenter,onNext: ", e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error(TAG, "MePresenter,onError: ", e);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtil.debug(TAG, "onCompleted: ");
                    }
                });

        // Thumbnails load alongside the user, but only if setView was already called.
        loadFlows();
    }

    /**
     * Reloads only the thumbnails; the user info is not fetched again.
     */
    public void refresh() {
        loadFlows();
    }

    /**
     * 页面销毁时释放订阅和消息。
     */
    public void destroy() {
        destroyed = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (flowSubscription != null) {
            flowSubscription.unsubscribe();
        }
        // A null token removes every pending message, including a scheduled retry.
        userInfoHandler.removeCallbacksAndMessages(null);
        view = null;
        callback = null;
    }

    /**
     * 当在数据库发现user时、当更新真实user的时候
     */
    private void handleUserInfo(UserInfoBean userInfoBean) {
        // callback is null after destroy, so late deliveries are dropped.
        if (callback != null && userInfoBean != null) {
            callback.showUserInfo(userInfoBean);
            callback.showMeDetail(userInfoBean.getMeDetail());
        }
    }

    /**
     * 获取用户信息失败时延迟重试。
     */
    private class UserInfoHandler extends Handler {

        /**
         * Code for the delayed refetch; it must differ from the other case labels in
         * handleMessage, as Java requires.
         */
        private final int MSG_REFRESH = 10020;

        public UserInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Keeps messages that arrive after destroy from fetching again or emitting.
            if (destroyed) {
                return;
            }

            switch (msg.what) {
                case -3424:
                case -342:
                    // With maxRetry 3, the first failure makes the count 1 and schedules a refetch
                    // after 1000 ms, and the second makes it 2 and does the same. The third makes
                    // it 3 and stops retrying until loadUserInfo resets the count.
                    retryCount++;
                    if(retryCount < maxRetry){
                        sendEmptyMessageDelayed(MSG_REFRESH, retryDelay(retryCount));
                    }
                    break;
                case 342:
                    if (msg.obj instanceof UserInfoData) {
                        UserInfoData userInfoData = (UserInfoData) msg.obj;
                        UserInfoBean userInfo = userInfoData.getUserInfo();
                        // The field must be set before connect, because the replayed observable
                        // reads it when connected.
                        if (userInfoData != null && userInfoData.isState() && userInfo != null) {
                            MePresenter.this.userInfo = userInfo;
                            userInfoSubject.connect();
                        }
                    }
                break;
                case MSG_REFRESH:
                    // 当在服务器获取失败, 稍后再试。
                    userInfoManager.fetchUserInfoPaged(uid, 0, 1);
                    break;
            }
        }

        /**
         * Takes the already incremented count: 3 gives 2000 ms, 4 gives 2500 ms, any other count
         * 1000 ms.
         */
        private long retryDelay(int retryCount) {
            switch (retryCount) {
                case 3: return 2000; //两秒
                case 4: return 2500; //两秒半
                default: return 1000; //一秒
            }
        }
    }

    private FlowApi flowApi;
    private FlowApiManager flowApiManager;
    private List<String> friendImages;
    private void loadFlows() {
        if (view == null) {
            return;
        }

        // Created on first use and reused by later refresh calls.
        if (flowApi == null) {
            flowApi = ApiClient.getRetrofit().create(FlowApi.class);
        }
        // Fetches the user's posts, resubscribing through RxRetry with the same maxRetry limit.
        flowSubscription = flowApi.getUserFlows("getUserOutMoment", uid, "0", "1")
                .retryWhen(RxRetry.retryHandler(maxRetry))
                .compose(SchedulerTransformer.<BaseGsonResponse<FlowPageResponse>>create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<FlowPageResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<FlowPageResponse> response) {
                        // Failed responses and responses after destroy leave the view untouched.
                        if (destroyed || !response.isSuccess()) {
                            return;
                        }

                        FlowPageResponse data = response.getData();
                        // The hidden flag is applied even when there are no posts; an empty list
                        // then ends here without new thumbnails.
                        setHidden(data.getIsHide() == 1);
                        List<FlowPost> flows = data.getFlows();
                        if (ListUtils.isListEmpty(flows)) {
                            return;
                        }

                        // Collects at most three URLs post by post. For posts with 2 and 4
                        // thumbnails, needed is 3, so both of the first are added; then needed is
                        // 1, so one is taken from the second and the loop stops. If needed equals
                        // a post's count, the else branch takes them all and stops.
                        friendImages = new ArrayList<>(3);
                        int size = flows.size();
                        for (int i = 0; i < size; i++) {
                            List<String> urls = FlowUtil.getThumbUrls(flows.get(i));
                            int needed = 3 - friendImages.size();
                            if (needed > urls.size()) {
                                int currentSize = urls.size();
                                friendImages.addAll(urls.subList(0, currentSize));
                            } else {
                                friendImages.addAll(urls.subList(0, needed));
                                break;
                            }
                        }

                        showFlowImages(friendImages);
                    }
                });
    }

    private void showFlowImages(List<String> images) {
        if (view != null) {
            view.showFlowImages(images);
        }

    }

    private void setHidden(boolean hidden) {
        if (view != null) {
            view.setHidden(hidden);
        }
    }
}
