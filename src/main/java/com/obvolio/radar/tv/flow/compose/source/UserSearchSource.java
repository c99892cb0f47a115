/*
 * Gives presenters a user lookup by name as an observable of the server's wrapped reply.
 */
package com.obvolio.radar.tv.flow.compose.source;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import rx.Observable;

public interface UserSearchSource {
    Observable<BaseGsonResponse<UserInfoBean>> findUser(String name);
}
