/*
 * Holds the RxJava subscriptions that a presenter starts, so that detach can cancel all of them at
 * once. The composite is created lazily on the first addSubscription.
 */
package com.obvolio.radar.tv.present;

import com.obvolio.radar.tv.net.retrofit.ok.CallCanceler;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {
    private CallCanceler apiCallCanceler;
    private CompositeSubscription subscriptions;

    private void createSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    /**
     * Starts the presenter's own loading; presenters that load on start override it.
     */
    public void initSubscriptions() {
    }

    public void detach() {
        if (apiCallCanceler != null) {
            apiCallCanceler.cancelAll();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // A CompositeSubscription that has been unsubscribed immediately unsubscribes anything
            // added to it later. Nulling it here means the next addSubscription starts a fresh,
            // working composite.
            subscriptions = null;
        }
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            createSubscriptions();
        }
        subscriptions.add(subscription);
    }
}
