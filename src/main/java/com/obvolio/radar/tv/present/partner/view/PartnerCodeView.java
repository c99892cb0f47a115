/*
 * Receives a code-use response or an error with its code. Auth errors come through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.partner.view;

import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface PartnerCodeView extends AuthErrorListener {

    void showCode(PartnerCodeResponse response);

    void showError(Throwable throwable, String code);
}
