package com.obvolio.radar.tv.present.main.view;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.present.AuthErrorListener;

/**
 * Share Check View
 */

public interface ShareCheckView extends AuthErrorListener {

    /**
     * 显示登录重试
     *
     * @param loginRetry 显示重试
     */
    void showLoginRetry(int loginRetry);

    /**
     * 显示验证奖励
     *
     * @param data 视图数据
     */
    void showVerifyAward(VerifyInfo.Data data);

    /**
     * Set Email Status
     *
     * @param emailStatus email status
     */
    void setEmailStatus(int emailStatus);
}
