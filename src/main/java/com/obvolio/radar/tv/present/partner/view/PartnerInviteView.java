/*
 * Receives the user's own code response or an error with its code. Auth errors come through
 * AuthErrorListener.
 */
package com.obvolio.radar.tv.present.partner.view;

import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface PartnerInviteView extends AuthErrorListener {

    void showInvite(PartnerInviteResponse response);

    void showError(Throwable throwable, String code);

}
