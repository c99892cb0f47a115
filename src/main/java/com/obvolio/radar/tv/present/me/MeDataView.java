/*
 * Receives user data; MePresenter calls both methods in order for each user: the UserInfoBean
 * first, then its MeDetail.
 */
package com.obvolio.radar.tv.present.me;

import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

public interface MeDataView {

    void showUserInfo(UserInfoBean userInfoBean);

    void showMeDetail(MeDetail meDetail);
}
