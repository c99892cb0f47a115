/*
 * Screen callbacks for sending and checking a verification code. They cover messages, progress,
 * the chosen country, send and check results and a separate verification error message. Auth
 * errors come through AuthErrorListener.
 */
package com.obvolio.radar.tv.present.verify.view;

import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface VerifyCodeView extends AuthErrorListener {
    void showMessage(String msg);
    void showProgress(boolean active);
    void showCountry(Country country);
    void showSendResult(VerifyCodeResponse response);
    void showVerifyError(String msg);
    void showCheckResult(CheckVerifyCodeResponse response);
    void showVerifyCodeResult(VerifyCodeResponse response);
}
