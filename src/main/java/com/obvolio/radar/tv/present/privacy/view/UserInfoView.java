package com.obvolio.radar.tv.present.privacy.view;

import com.obvolio.radar.tv.present.AuthErrorListener;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

/**
 * UserInfoPresent's result: the loaded user, or the error.
 */
public interface UserInfoView extends AuthErrorListener {

    void onGetUserInfoSuccess(UserInfoGsonBean userInfo);

    void onGetUserInfoError(Throwable e);
}
