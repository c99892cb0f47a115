/*
 * Flattens a user profile into a raw map of IM user fields, taking the icon and real-user keys
 * from ImKeys.
 */
package com.obvolio.radar.tv.im.mapper;

import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class UserInfoMapper {
    /**
     * Builds a new HashMap on each call; a null bean throws NullPointerException at the first
     * getter.
     */
    public static Map toUserInfoMap(UserInfoBean userInfoBean) {
        HashMap map = new HashMap<>();
        map.put("uid", userInfoBean.getUid());
        map.put("uname", userInfoBean.getName());
        map.put(ImKeys.uiconKey, userInfoBean.getUserimg());
        map.put("ulevel", userInfoBean.getGrade());
        map.put("streamerLevel", userInfoBean.getStreamerLvl());
        map.put(ImKeys.isRealKey, userInfoBean.getIs_real());
        return map;
    }
}
