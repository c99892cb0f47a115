/*
 * Verification-code presenter for changing the account phone number. It sends changePhoneNewCode
 * and changePhoneVerifyNewCode through the shared flow in its parent class. The send time is
 * stored under a per-user key with its own suffix, so its resend wait is tracked apart from the
 * email change.
 */
package com.obvolio.radar.tv.present.verify;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.present.verify.view.VerifyCodeView;
import com.obvolio.radar.tv.util.PrefsUtil;

import rx.Observable;

public class ChangePhonePresenter extends AbstractVerifyCodePresenter {

    private final String cooldownKey;

    public ChangePhonePresenter(VerifyCodeView verifyCodeView) {
        super(verifyCodeView);
        // The uid is read once here; if the user changes later, this presenter keeps the old key.
        cooldownKey = App.currentUser == null
                ? "default_change_phone_time"
                : App.currentUser.getUid() + "_change_phone_time";
    }

    @Override
    protected Observable<VerifyCodeResponse> requestSendCode(String codeType, String wfid, String phone, String captcha) {
        return ObvoLioApi.ApiFactory.getInstance().getVerifyCodeInfoForChange("changePhoneNewCode", wfid, phone, captcha);
    }

    @Override
    protected Observable<CheckVerifyCodeResponse> requestVerifyCode(String verifyName, String code) {
        return ObvoLioApi.ApiFactory.getInstance().verifyCodeV2("changePhoneVerifyNewCode", verifyName, code);
    }

    @Override
    public long getTimeSinceCodeSent() {
        // This returns elapsed milliseconds, for example 30,000 when the stored send time is 30
        // seconds old. The 0 default means "never sent" yields a very large value.
        return System.currentTimeMillis()
                - PrefsUtil.getLong(App.getAppContext(), cooldownKey, "phone_verify_code_time", 0L);
    }

    @Override
    public void markCodeSent() {
        PrefsUtil.putLong(App.getAppContext(), cooldownKey, "phone_verify_code_time", System.currentTimeMillis());
    }
}
