/*
 * Password check at the start of the email change flow. createCheckPwdCall sends the entered
 * password with the changeMailPwd action, and onPasswordVerified forwards the returned secret key
 * and phone details to ChangeEmailVerifyPhoneActivity, then finishes so that Back skips this
 * screen.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class EmailCheckPwdActivity extends BaseCheckPwdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Change Email");
    }

    @Override
    protected void onPasswordVerified(CheckPwdResponse.Data data) {
        // The secret key fills the session_id extra, and the phone status decides there whether
        // the phone input is locked.
        startActivity(ChangeEmailVerifyPhoneActivity.newIntent(this, data.getSecretkey(), data
                        .getVerifyInfo().getPhoneStatus(),
                data.getVerifyInfo().getPhone(), data.getVerifyInfo().getPhoneState(),
                data.getVerifyInfo().getPhonecode()));
        finish();
    }

    @Override
    protected Observable<CheckPwdResponse> createCheckPwdCall(String password) {
        return ObvoLioApi.ApiFactory.getInstance().checkPwd("changeMailPwd", password);
    }

    @Override
    public void initLabel(TextView tvLabel) {
        tvLabel.setText("Please enter your current password");
    }
}
