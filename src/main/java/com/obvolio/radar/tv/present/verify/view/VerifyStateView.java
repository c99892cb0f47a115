/*
 * Base verification screen callbacks: messages, progress, a reset, the verification info and a
 * code response, plus auth errors.
 */
package com.obvolio.radar.tv.present.verify.view;

import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface VerifyStateView extends AuthErrorListener {
    void showMessage(String msg);
    void showProgress(boolean active);
    void reset();
    void showVerifyInfo(VerifyInfo verifyInfo);
    void showVerifyCode(VerifyCodeResponse response);
}
