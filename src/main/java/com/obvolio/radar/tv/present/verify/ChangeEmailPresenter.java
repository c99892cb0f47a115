/*
 * Verification-code presenter for changing the account email. It sends changeMailGetCode and
 * changeMailVerifyCode through the shared flow in its parent class. The last send time is stored
 * under a preferences key built from the current user's uid, so each account has its own resend
 * wait. The key is fixed when the presenter is constructed.
 */
package com.obvolio.radar.tv.present.verify;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.present.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.util.PrefsUtil;

import rx.Observable;

public class ChangeEmailPresenter extends AbstractVerifyCodePresenter {

    private final String cooldownKey;

    public ChangeEmailPresenter(VerifyCodeView verifyCodeView) {
        super(verifyCodeView);
        // With no signed-in user, every such presenter shares the default key.
        cooldownKey = App.currentUser == null
                ? "default_change_email_time"
                : App.currentUser.getUid() + "_change_email_time";
    }

    @Override
    protected Observable<VerifyCodeResponse> requestSendCode(String codeType, String wfid, String phone, String captcha) {
        return ObvoLioApi.ApiFactory.getInstance().getVerifyCodeInfoForChange("changeMailGetCode", wfid, phone, captcha);
    }

    @Override
    protected Observable<CheckVerifyCodeResponse> requestVerifyCode(String verifyName, String code) {
        return ObvoLioApi.ApiFactory.getInstance().verifyCodeV2("changeMailVerifyCode", verifyName, code);
    }

    @Override
    public long getTimeSinceCodeSent() {
        // If a code was sent at 1,000,000 ms and this runs at 1,045,000 ms, it returns 45,000.
        // With no stored time the default of 0 makes the result the full current time, which
        // exceeds any wait.
        return System.currentTimeMillis()
                - PrefsUtil.getLong(App.getAppContext(), cooldownKey, "phone_verify_code_time", 0L);
    }

    @Override
    public void markCodeSent() {
        PrefsUtil.putLong(App.getAppContext(), cooldownKey, "phone_verify_code_time", System.currentTimeMillis());
    }
}
