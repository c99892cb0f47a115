/*
 * Looks up a user by name and reports one of three outcomes to a UserSearchCallback: found, not
 * found, or error. Each outcome carries the name that was asked for. Every lookup's subscription
 * goes into one CompositeSubscription. reloadUser can clear it before starting a new lookup, and
 * release() clears it when the owner is done.
 */
package com.obvolio.radar.tv.flow.compose;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.compose.source.UserSearchSource;
import com.obvolio.radar.tv.flow.compose.source.remote.UserSearchRemote;
import com.obvolio.radar.tv.flow.compose.view.UserSearchCallback;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

public class UserSearchPresenter {
    private final UserSearchCallback callback;
    private UserSearchSource api;

    public UserSearchPresenter(UserSearchCallback callback) {
        this.callback = callback;
        api = new UserSearchRemote();
    }

    /**
     * clear() unsubscribes and removes the lookups but leaves the composite usable, so lookups can
     * still be added after a reload or release.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Earlier lookups keep running, so results for several names may arrive in any order; the name
     * passed back tells them apart.
     */
    public void loadUser(String name) {
        reloadUser(name, false);
    }

    public void reloadUser(final String name, boolean cancelExists) {
        // With cancelExists true, pending lookups are cancelled, so only this name's outcome is
        // reported.
        if (cancelExists) {
            subscriptions.clear();
        }
        Subscription sub = api.findUser(name)
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<UserInfoBean>>() {
                    @Override
                    public void onNext(BaseGsonResponse<UserInfoBean> response) {
                        // A false server state means the user was not found. Network and parse
                        // failures go to onError instead.
                        if (response.isState()) {
                            callback.onUserLoaded(name, response.getData());
                        } else {
                            callback.onUserNotFound(name);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onUserError(name);
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * Cancels the lookups still running and drops the finished ones, so no outcome reaches a
     * callback whose screen is gone. The owner calls it when it is destroyed.
     */
    public void release() {
        subscriptions.clear();
    }
}
