/*
 * Loads the post flow of the hash group named by sessionId, showing a cached copy first and then
 * the network copy, and keeps that cache in preferences under the sessionId key. The constructor
 * listens on the EventBus for hash-group update pushes and refetches when a push names this
 * session; detach unregisters that listener. First-page loads replace what the view shows, while
 * loadFlowPost fetches posts relative to a given post, retries with a delay, and appends them.
 */
package com.obvolio.radar.tv.present.chat;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.im.HashFlowResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.im.search.FlowPostView;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.rx.RxRetry;
import com.jalrino.socket.push.bean.response.PushData;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.Observable;

public class HashGroupFlowPresenter extends BaseFlowPresenter {
    private FlowPostView flowView;

    public HashGroupFlowPresenter(String sessionId, int source, FlowPostView view) {
        super(sessionId, source, view);
        flowView = view;
        // The observable returned by register is kept in a field so detach can pass the same one
        // to unregister.
        hashGroupUpdateSubscription = EventBus.getInstance().register("event_discover_hash_group_update");
        hashGroupUpdateSubscription.subscribe(new Action1<PushData.BodyBean.ContentBean>() {
            @Override
            public void call(PushData.BodyBean.ContentBean contentBean) {
                onHashGroupUpdate(contentBean);
            }

            public void onHashGroupUpdate(PushData.BodyBean.ContentBean contentBean) {
                if (contentBean != null) {
                    // Null pushes are ignored, and a push triggers a refetch only when its msg
                    // equals this presenter's sessionId.
                    if (HashGroupFlowPresenter.this.sessionId.equals(contentBean.getMsg())) {
                        refreshHashGroupFlow();
                    }
                }
            }
        });
        EventBus.getInstance().register("event_discover_hash_group_update");
    }

    public void loadHashGroupFlow() {
        // concat subscribes to the network request only after the cache read completes, so cached
        // posts, if any, reach the view before fresh ones.
        addSubscription(Observable.concat(RxRetry.fromCallable(new RxRetry.ThrowingSupplier<HashFlowResponse>() {
            @Override
            public HashFlowResponse getValue() throws Exception {
                return readCachedFlow();
            }

            public HashFlowResponse readCachedFlow() throws Exception {
                // A missing entry yields the null default, which is empty, so the method returns
                // null and onResponse ignores it.
                String cache = PrefsUtil.getString(App.getAppContext(), "hash_group_flow_sp", sessionId,
                        null);
                HashFlowResponse response = null;
                if (!TextUtils.isEmpty(cache)) {
                    response = JsonUtil.fromJson(cache, HashFlowResponse.class);
                }
                return response;
            }
        }), ObvoLioApi.ApiFactory.getInstance().getHashGroupFlow("getHashGroupFlow", sessionId, 1, new HashMap<String, String>()).doOnNext(new Action1<HashFlowResponse>() {
            @Override
            public void call(HashFlowResponse hashFlowResponse) {
                cacheResponse(hashFlowResponse);
            }

            public void cacheResponse(HashFlowResponse hashFlowResponse) {
                if (hashFlowResponse != null && hashFlowResponse.data != null) {
                    PrefsUtil.putString(App.getAppContext(), "hash_group_flow_sp", sessionId, JsonUtil.toJson(hashFlowResponse));
                }
            }
        })).compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber<HashFlowResponse>(flowView) {
            @Override
            public void onNext(HashFlowResponse hashFlowResponse) {
                onResponse(hashFlowResponse);
            }

            @Override
            protected void onFail(Throwable e, String errorMsg) {

            }

            public void onResponse(HashFlowResponse hashFlowResponse) {
                if (hashFlowResponse != null && hashFlowResponse.data != null) {
                    flowView.showFlowPosts(hashFlowResponse.data);
                }
            }
        }));
    }

    /**
     * Same network request and caching as the second half of loadHashGroupFlow, without reading
     * the cache first.
     */
    private void refreshHashGroupFlow() {
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getHashGroupFlow("getHashGroupFlow",
                sessionId, 1, new HashMap<String, String>()).doOnNext(new Action1<HashFlowResponse>() {
            @Override
            public void call(HashFlowResponse hashFlowResponse) {
                cacheResponse(hashFlowResponse);
            }

            public void cacheResponse(HashFlowResponse hashFlowResponse) {
                if (hashFlowResponse != null && hashFlowResponse.data != null) {
                    PrefsUtil.putString(App.getAppContext(), "hash_group_flow_sp", sessionId, JsonUtil.toJson
                            (hashFlowResponse));
                }
            }
        }).compose(SchedulerTransformer.create()).subscribe(new ErrorSubscriber<HashFlowResponse>(flowView) {
            @Override
            public void onNext(HashFlowResponse hashFlowResponse) {
                onResponse(hashFlowResponse);
            }

            @Override
            protected void onFail(Throwable e, String errorMsg) {

            }

            public void onResponse(HashFlowResponse hashFlowResponse) {
                if (hashFlowResponse != null && hashFlowResponse.data != null) {
                    flowView.showFlowPosts(hashFlowResponse.data);
                }
            }
        }));

    }

    public void loadFlowPost(FlowPost flowPost) {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("msgid", flowPost.getId());
        params.put("time", flowPost.getTime());
        // Request type 2 with the post's id and time. A new RetryWithDelay is built per call, so
        // each call gets its own three retries 5000 ms apart, and only the fourth failure reaches
        // onFail, which shows the error.
        addSubscription(ObvoLioApi.ApiFactory.getInstance().getHashGroupFlow("getHashGroupFlow",
                sessionId, 2, params).retryWhen(new RetryWithDelay(3, 5000)).compose
                (SchedulerTransformer.create()).subscribe(new ErrorSubscriber<HashFlowResponse>(flowView) {
            @Override
            public void onNext(HashFlowResponse hashFlowResponse) {
                onResponse(hashFlowResponse);
            }

            @Override
            protected void onFail(Throwable e, String errorMsg) {
                flowView.showError(e);
            }

            public void onResponse(HashFlowResponse hashFlowResponse) {
                if (hashFlowResponse != null && hashFlowResponse.data != null) {
                    flowView.appendFlowPosts(hashFlowResponse.data);
                }
            }
        }));
    }

    private rx.Observable<PushData.BodyBean.ContentBean> hashGroupUpdateSubscription;


    @Override
    public void detach() {
        super.detach();
        EventBus.getInstance().unregister("event_discover_hash_group_update", hashGroupUpdateSubscription);
    }

    /**
     * Used as a retryWhen handler: each upstream failure either schedules a resubscription after a
     * delay or passes the error on. retryCount is never reset, so an instance's retries are spent
     * across its whole life.
     */
    public class RetryWithDelay implements rx.functions.Func1<Observable<? extends Throwable>, Observable<?>> {
        private final int maxRetries;
        private final int delayMillis;
        private int retryCount;

        public RetryWithDelay(final int maxRetries, final int delayMillis) {
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return buildRetry(attempts);
        }

        public Observable<?> buildRetry(Observable<? extends Throwable> attempts) {
            return attempts.flatMap(new rx.functions.Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    return retryDecision(throwable);
                }

                public Observable<?> retryDecision(Throwable throwable) {
                    // Pre-increment counts the current failure. With maxRetries 3, failures one to
                    // three each wait delayMillis before resubscribing, and the fourth failure, at
                    // count 4, emits the error and ends the retries.
                    if (++retryCount <= maxRetries) {
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(throwable);
                }
            });
        }
    }
}
