/*
 * Implements ProfileRepository by forwarding each call to the shared ObvoLioApi instance, with the
 * remote method name as a string first and the call's arguments after it. No state is kept here;
 * every method returns the api's Observable as it is.
 */
package com.obvolio.radar.tv.present.privacy.repository;

import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

/**
 * The profile data from the app's server, through ObvoLioApi.
 */
public class ProfileRepositoryImpl implements ProfileRepository {

    @Override
    public Observable<LevelResponse> getLevel() {
        return ObvoLioApi.ApiFactory.getInstance().getLevel("getLevel");
    }

    @Override
    public Observable<UserInfoResponse> getUserInfo(String uid, int contribution) {
        return ObvoLioApi.ApiFactory.getInstance().getUserInfo("getUserInfo", uid, contribution);
    }

    @Override
    public Observable<PrivacyResponse> setPrivacy(int status) {
        return ObvoLioApi.ApiFactory.getInstance().setPrivacy("setPrivacy", status);
    }
}
