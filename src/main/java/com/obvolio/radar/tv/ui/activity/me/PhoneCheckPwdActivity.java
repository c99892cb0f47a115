/*
 * Password-check step for changing the phone number, plugged into BaseCheckPwdActivity. It builds
 * the check request from the session id in its launch intent. When the password is verified, it
 * opens the phone verification screen with the returned secret key and then closes itself.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class PhoneCheckPwdActivity extends BaseCheckPwdActivity {

    private String sessionId;

    /**
     * Callers should launch through this so the session id is stored under the key that onCreate
     * reads.
     */
    public static Intent createIntent(Context context, String sessionId) {
        return new Intent(context, PhoneCheckPwdActivity.class)
                .putExtra("session_id", sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Change Mobile");
        sessionId = getIntent().getStringExtra("session_id");
    }

    @Override
    protected void onPasswordVerified(CheckPwdResponse.Data data) {
        startActivity(ChangePhoneVerifyPhoneActivity.newIntent(this, data.getSecretkey()));
        finish();
    }

    @Override
    protected Observable<CheckPwdResponse> createCheckPwdCall(String pwd) {
        // sessionId is set in onCreate, so this call depends on onCreate having run first.
        return ObvoLioApi.ApiFactory.getInstance().checkPwdForChangePhone("changePhoneVerifyPwd", pwd, sessionId);
    }

    @Override
    public void initLabel(TextView textView) {
        textView.setText("Enter your password to confirm.");
    }

}
