package com.obvolio.radar.tv.flow.compose.view;

import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

/**
 * Gets a user lookup's outcome by name: found user, not found, or failure.
 */
public interface UserSearchCallback {
    void onUserLoaded(String name, UserInfoBean user);
    void onUserNotFound(String name);
    void onUserError(String name);
}
