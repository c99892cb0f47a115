/*
 * Reports a password-email request: the parsed result, or an error message.
 */
package com.obvolio.radar.tv.service.login.listener;

import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;

public interface SendPwdEmailListener {
    void onSuccess(SendPwdEmailInfo response);

    void onError(Exception e, String msg);
}
