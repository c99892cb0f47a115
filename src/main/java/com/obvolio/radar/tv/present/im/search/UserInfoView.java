/*
 * FeaturedView for IMMessageWrap items that also shows a user's profile bean, a forbidden flag and
 * an integer relation value.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoGsonBean;

public interface UserInfoView extends FeaturedView<IMMessageWrap> {

    void showUserInfo(UserInfoGsonBean userInfoGsonBean);

    void setForbidden(boolean forbidden);

    void setRelation(int relation);
}
