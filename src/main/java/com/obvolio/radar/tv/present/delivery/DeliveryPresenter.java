/*
 * Loads stored in-app purchase records whose is_delivery field is 0 and passes them to the view.
 * initSubscriptions wraps the blocking IabOrderDao query in an observable, applies the shared
 * SchedulerTransformer for threading, and registers the subscription with addSubscription so
 * BasePresenter can track it. The list reaches the view through showDeliveries, called from
 * onNext. onFail adds no handling of its own, so any reaction to a failed query comes only from
 * ErrorSubscriber.
 */
package com.obvolio.radar.tv.present.delivery;

import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.List;

import rx.Subscription;

public class DeliveryPresenter extends BasePresenter {

    /**
     * Data access object for the stored purchase records, supplied by the caller.
     */
    private IabOrderDao api;
    private DeliveryView view;

    public DeliveryPresenter(IabOrderDao api, DeliveryView view) {
        this.api = api;
        this.view = view;
    }

    /**
     * Runs the query once per call, and each call registers another subscription.
     */
    public void initSubscriptions() {
        Subscription subscription =
                RxRetry.fromCallable(
                        new RxRetry.ThrowingSupplier<List<IabSuccessInfo>>() {
                            @Override
                            public List<IabSuccessInfo> getValue() throws Exception {
                                // Integer 0 is matched against the is_delivery field, so only rows
                                // holding 0 are returned.
                                return api.queryByField("is_delivery", Integer.valueOf(0));
                            }
                        })
                        .compose(SchedulerTransformer.<List<IabSuccessInfo>>create())
                        .subscribe(
                                new ErrorSubscriber<List<IabSuccessInfo>>(view) {
                                    @Override
                                    public void onNext(List<IabSuccessInfo> abSuccessInfos) {
                                        deliver(abSuccessInfos);
                                    }

                                    @Override
                                    protected void onFail(Throwable e, String msg) {

                                    }

                                    public void deliver(List<IabSuccessInfo> abSuccessInfos) {
                                        DeliveryPresenter.this.view.showDeliveries(abSuccessInfos);
                                    }
                                });
        addSubscription(subscription);
    }
}
