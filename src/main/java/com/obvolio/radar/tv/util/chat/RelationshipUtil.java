/*
 * Follows or unfollows a user through the app server and keeps the IM friend list in line with the
 * relation the server returns. A relation value of 4 leads to adding the user as an IM friend, and
 * any other value from queryRelation, or a successful unfollow, leads to removing them. Adding and
 * deleting friends retry after a 408 timeout, waiting five seconds each time, and drop other
 * failures and exceptions without reporting them. Results reach the caller through
 * ResultCallback2, whose success method may receive a response the server marked unsuccessful.
 */
package com.obvolio.radar.tv.util.chat;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.cache.BlacklistManager;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 好友关系检查
 */
public class RelationshipUtil {

    /**
     * 关注
     *
     * @param uid
     * @param callback
     */
    public static void follow2(final String uid, final ResultCallback2<RelationResponse> callback) {
        ObvoLioApi.ApiFactory.getInstance().follow("follow", uid).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<RelationResponse>() {
            @Override
            public void onNext(RelationResponse relationResponse) {
                // The request is treated as allowed when the response state is set or the relation
                // is not 5; only a false state together with relation 5 takes the blocked path
                // below. Callers get onSuccess2 first, then a successful relation of 4 triggers
                // the friend add.
                if (relationResponse.isState() || relationResponse.getData().getRelation() != 5) {//非黑名单模式
                    callback.onSuccess2(relationResponse);
                    //关注成功后判断当前关系，如果是双向关注，则本地执行添加好友操作
                    if (relationResponse.isSuccessful() && relationResponse.getData().getRelation() == 4) {
                        addFriendWithRetry(uid, 5);
                    }
                } else {//黑名单模式
                    //被对方拉黑，弹出提示
                    String msg = App.getAppContext().getString(R.string.profile_block_alert);
                    ToastUtil2.createToast(App.getAppContext(), msg);
                    callback.onFailure(new Throwable());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onFailure(t);
            }
        });
    }

    /**
     * 取消关注
     *
     * @param uid
     * @param callback
     */
    public static void unfollow2(final String uid, final ResultCallback2<ObvoLioResponse> callback) {
        // On a successful response the local flow record for this uid is set to status 0 in a
        // separate fire-and-forget chain on the io scheduler; its outcome never reaches the
        // caller, and the catch only covers exceptions thrown while setting that chain up.
        ObvoLioApi.ApiFactory.getInstance().unfollow("unfollow", uid).doOnNext(new Action1<ObvoLioResponse>() {
            @Override
            public void call(ObvoLioResponse response) {
                if (response.isSuccessful()) {
                    try {
                        //设置关注状态为unFollow
                        FlowDatabaseApi.updateFlowPostStatus(uid, 0).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
                    } catch (Exception e) {
                        LogUtil.error("debug_log", "RelationshipUtil,call: unfollow", e);
                    }
                }
            }
        }).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<ObvoLioResponse>() {
            @Override
            public void onNext(ObvoLioResponse obvoLioResponse) {
                // On success an Unfollow event is posted before the callback runs, then the friend
                // is deleted; an unsuccessful response still reaches onSuccess2, so callers must
                // check isSuccessful.
                if (obvoLioResponse.isSuccessful()) {
                    Unfollow unfollow = new Unfollow();
                    unfollow.uid = uid;
                    MessagePoster.postUnfollowMsg(unfollow);
                }
                callback.onSuccess2(obvoLioResponse);

                //取消关注成功后删除本地好友
                if (obvoLioResponse.isSuccessful()) {
                    deleteFriendWithRetry(uid, 5);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                callback.onFailure(t);
            }
        });
    }

    /**
     * 查询关系
     *
     * @param uid
     */
    public static Observable<RelationResponse> queryRelation(final String uid) {
        // Returns the request without subscribing; the friend add or delete in doOnNext happens
        // only when a caller subscribes and a successful response arrives, and only if the local
        // friend state differs from the server relation.
        return ObvoLioApi.ApiFactory.getInstance().getRelation("getRelation", uid).doOnNext(new Action1<RelationResponse>() {
            @Override
            public void call(RelationResponse relationResponse) {
                if (relationResponse.isSuccessful()) {
                    //判断当前关系切换本地好友状态
                    if (relationResponse.getData().getRelation() == 4) {
                        if (!BlacklistManager.getInstance().isFriend(uid)) {
                            addFriendWithRetry(uid, 5);
                        }
                    } else {
                        if (BlacklistManager.getInstance().isFriend(uid)) {
                            deleteFriendWithRetry(uid, 5);
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除好友，超时（408）时5秒后重试
     *
     * @param uid
     * @param retryCount
     */
    public static void deleteFriendWithRetry(final String uid, final int retryCount) {
        NIMClient.getService(FriendService.class).deleteFriend(uid).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                // Only code 408 is retried, after a five-second timer, with the count reduced by
                // one; with retryCount 5 there can be at most six delete attempts, and at 0 the
                // last 408 is dropped.
                if (code == 408) {
                    if (retryCount > 0) {
                        Observable.timer(5, TimeUnit.SECONDS).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<Long>() {
                            @Override
                            public void onNext(Long integer) {
                                deleteFriendWithRetry(uid, retryCount - 1);
                            }
                        });
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * 添加好友，超时（408）时5秒后重试
     *
     * @param uid
     * @param retryCount
     */
    public static void addFriendWithRetry(final String uid, final int retryCount) {
        // The friend is added directly with an empty verification message, and on success
        // ImUtil.sendAcceptFriendHint is called for that uid.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(uid, VerifyType.DIRECT_ADD, ""))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        //发送添加好友提示
                        ImUtil.sendAcceptFriendHint(uid);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Retries follow the same rule as deleteFriendWithRetry: 408 only, five
                        // seconds apart, at most retryCount extra attempts.
                        if (code == 408) {
                            if (retryCount > 0) {
                                Observable.timer(5, TimeUnit.SECONDS).compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber<Long>() {
                                    @Override
                                    public void onNext(Long integer) {
                                        addFriendWithRetry(uid, retryCount - 1);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }

    /**
     * onSuccess2 carries the server response, and onFailure carries a request error or, for a
     * blocked follow, a bare Throwable.
     */
    public interface ResultCallback2<T> {
        void onSuccess2(T param);

        void onFailure(Throwable t);
    }
}
