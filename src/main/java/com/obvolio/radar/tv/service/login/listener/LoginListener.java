/*
 * Reports a login: the parsed code response, or an error message.
 */
package com.obvolio.radar.tv.service.login.listener;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;

public interface LoginListener {
    void onSuccess(CodeResponseDataInfo response);

    void onError(Exception e, String msg);
}
