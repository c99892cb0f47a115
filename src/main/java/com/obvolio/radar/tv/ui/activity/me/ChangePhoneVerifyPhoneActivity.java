/*
 * Phone-verification step of the mobile change flow, using a ChangePhonePresenter on top of
 * BaseChangeVerifyPhoneActivity. After the base class handles a successful code check, a
 * confirmation dialog is shown, and only its OK button ends the flow.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.present.verify.AbstractVerifyCodePresenter;
import com.obvolio.radar.tv.present.verify.ChangePhonePresenter;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.EventBus;

public class ChangePhoneVerifyPhoneActivity extends BaseChangeVerifyPhoneActivity {

    /**
     * Only the session id is passed; unlike the email variant, no phone is prefilled or locked.
     */
    public static Intent newIntent(Context context, String session_id) {
        return new Intent(context, ChangePhoneVerifyPhoneActivity.class)
                .putExtra("session_id", session_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("Change Mobile");
    }

    @Override
    protected AbstractVerifyCodePresenter createPresenter() {
        return new ChangePhonePresenter(this);
    }

    @Override
    public void styleSubmitButton(TextView btnSubmit) {
        btnSubmit.setText("SUBMIT");
    }

    @Override
    public void showCheckResult(CheckVerifyCodeResponse data) {
        super.showCheckResult(data);
        DialogUtil.showConfirmDialog(this, null, "You have successfully changed your mobile phone.",
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is set before finish so the caller receives RESULT_OK, and
                        // the change-phone event is posted so listeners on the app's EventBus can
                        // react.
                        setResult(RESULT_OK);
                        finish();
                        EventBus.getInstance().post("event_change_phone_success", null);
                    }
                });
    }
}
