/*
 * Loads a user's info through ProfileRepositoryImpl and passes the response's data to
 * UserInfoView. fetchUserInfo returns the repository observable with SchedulerTransformer applied
 * but not subscribed, so it can be used on its own. loadUserInfo subscribes to it, reports data or
 * errors to the view, and registers the subscription.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.privacy.repository.ProfileRepository;
import com.obvolio.radar.tv.present.privacy.repository.ProfileRepositoryImpl;
import com.obvolio.radar.tv.present.privacy.view.UserInfoView;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

import rx.Observable;
import rx.Subscription;

public class UserInfoPresent extends BasePresenter {

    private UserInfoView view;
    private ProfileRepository repository;
    public UserInfoPresent(UserInfoView view) {
        super();
        this.view = view;
        repository = new ProfileRepositoryImpl();
    }
    /**
     * param and index are forwarded unchanged to repository.getUserInfo, which decides what they
     * select.
     */
    public void loadUserInfo(String param,final int index){
        Observable<UserInfoResponse> observable = fetchUserInfo(param, index);
        Subscription subscription = observable.subscribe(new ErrorSubscriber<UserInfoResponse>(view) {
            @Override
            public void onNext(UserInfoResponse response) {
                handleResponse(response);
            }

            public void handleResponse(UserInfoResponse response){
                // No success flag is checked here; whatever getData returns, null included, goes
                // to the view.
                UserInfoGsonBean userInfo = response.getData();
                view.onGetUserInfoSuccess(userInfo);
            }

            @Override
            protected void onFail(Throwable e, String errorMessage) {
                // Only the Throwable is passed on; the errorMessage from ErrorSubscriber is not
                // used.
                view.onGetUserInfoError(e);
            }
        });
        addSubscription(subscription);

    }

    public Observable<UserInfoResponse> fetchUserInfo(String param, final int index) {
        final Observable<UserInfoResponse> observable = repository.getUserInfo(param, index);
        return observable.compose(SchedulerTransformer.<UserInfoResponse>create());
    }
}
