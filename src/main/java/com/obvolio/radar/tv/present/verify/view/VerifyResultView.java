/*
 * Adds to the verification state callbacks: account and notice messages, the selected country, the
 * result of a code check and a generic API response.
 */
package com.obvolio.radar.tv.present.verify.view;

import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

public interface VerifyResultView extends VerifyStateView {
    void showAccountError(String msg);
    void showVerifyNotice(String msg);
    void showCountry(Country country);
    void showCheckResult(CheckVerifyCodeResponse response);
    void showObvoLioResult(ObvoLioResponse response);
}
