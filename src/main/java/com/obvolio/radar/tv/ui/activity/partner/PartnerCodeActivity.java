/*
 * Lets a signed-in user redeem a partner code and reports the outcome. The verify button's click
 * reads the trimmed input and passes it to PartnerCodePresenter.useCode, and the result comes back
 * through the PartnerCodeView callbacks showCode or showError. On success it shows a reward dialog
 * and calls RelationshipUtil.addFriendWithRetry for the partner's uid. On failure it maps the
 * returned code to a tip message. Views must be bound before setupEmailLink runs, since that
 * method attaches the span and the verify listener to them.
 */
package com.obvolio.radar.tv.ui.activity.partner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.ChooseSdkKeys;
import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.present.partner.PartnerCodePresenter;
import com.obvolio.radar.tv.present.partner.view.PartnerCodeView;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.handler.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.chat.RelationshipUtil;
import com.obvolio.radar.tv.util.CoinFormatter;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.ScreenUtils;

public class PartnerCodeActivity extends BaseActivity implements View.OnClickListener, PartnerCodeView {
    private NavigationView navigationView;
    private EditText codeInput;
    private TextView verifyButton;
    private TextView emailLink;
    private PartnerCodePresenter presenter;

    /**
     * Read once in onCreate and used only when the success dialog is confirmed, as the suffix of
     * the per-user "code used" preference key.
     */
    private String uid;

    public static void start(Context context) {
        Intent intent = new Intent(context, PartnerCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_code);

        uid = PrefsUtil.getString(this, "uid");

        // bindViews must run before setupEmailLink, which dereferences emailLink and verifyButton;
        // the other order would throw a NullPointerException.
        bindViews();
        findView();
        setupEmailLink();

        presenter = new PartnerCodePresenter(this);
    }

    /**
     * Makes the address inside the partner_code_email string clickable and also registers the
     * verify button's listener.
     */
    private void setupEmailLink() {
        LabeledTriangleDrawable spanTriangle = new LabeledTriangleDrawable(ContextCompat
                .getColor(this, R.color.partner_code_email_color), new SpanClickHelper.OnSpanClickListener() {
            @Override
            public void onClick(View textView, SpanClickHelper span) {
                // ACTION_SEND with a text/plain type and EXTRA_EMAIL pre-fills the recipient, and
                // the chooser lets the user pick which client handles it.
                Intent email = new Intent(Intent.ACTION_SEND);
                String emailAddress = "partnerships@company.example";
                String[] emails = new String[]{emailAddress};
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, emails);
                startActivity(Intent.createChooser(email, "Choose Email Client"));
            }
        });

        String emailMessage = getString(R.string.partner_code_email);
        SpannableString spannableString = new SpannableString(emailMessage);
        String emailAddress = "partnerships@company.example";
        // The string resource must contain the address literally; if indexOf returns -1, setSpan
        // gets a negative start and throws.
        int email_start = emailMessage.indexOf(emailAddress);
        spannableString.setSpan(spanTriangle, email_start, email_start + emailAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailLink.setText(spannableString);

        // Without LinkMovementMethod the TextView does not pass touches to the span, so the click
        // listener would never fire.
        emailLink.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is fully transparent, so no highlight box is drawn when the span
        // is pressed.
        emailLink.setHighlightColor(0);

        verifyButton.setOnClickListener(this);
    }

    private void bindViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.partner_code_title));
        codeInput = (EditText) findViewById(R.id.et_partner_code);
        verifyButton = (TextView) findViewById(R.id.tv_partner_code_verify);
        emailLink = (TextView) findViewById(R.id.tv_partner_code_email_click);
    }

    @Override
    public void showCode(PartnerCodeResponse partnerCodeResponse) {
        // Nothing is shown when the response state is false or the data is null; only a populated
        // bean leads to the dialog or to an error tip.
        if (partnerCodeResponse.isState()) {
            PartnerCodeResponse.PartnerCodeBean partnerCodeBean = partnerCodeResponse.getData();
            if (partnerCodeBean != null) {
                if (partnerCodeBean.isRet()) {
                    showSuccessDialog(partnerCodeBean);
                    RelationshipUtil.addFriendWithRetry(partnerCodeBean.getUid(), 5);
                } else {
                    // Codes 1001 and 1002 share one message. Any code not listed leaves message
                    // empty, and showMessage is still called with it.
                    int code = partnerCodeBean.getCode();
                    String message = "";
                    switch (code) {
                        case 1001:
                        case 1002:
                            message = getString(R.string.partner_code_not_valid);
                            break;
                        case 1003:
                            message = getString(R.string.partner_code_max_used);
                            break;
                        case 1004:
                            // This case shows a toast and leaves message empty, so it falls
                            // through to showMessage with an empty string.
                            ToastUtil.show(this, "Partner Code has used.");
                            break;
                        case 1005:
                            message = getString(R.string.partner_code_over_seven_days);
                            break;
                        case 1006:
                            message = getString(R.string.partner_code_device_already_used);
                            break;
                    }
                    showMessage(message);
                }
            }
        }
    }

    @Override
    public void showError(Throwable error, String message) {
        // Ignores both the throwable and the message and always shows the same generic toast.
        ToastUtil.show(this, "error");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_partner_code_verify:
                // The input is trimmed first, so input made only of spaces counts as empty and
                // sends no request.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    presenter.useCode(code);
                }
                break;
        }
    }

    private void showSuccessDialog(final PartnerCodeResponse.PartnerCodeBean bean) {
        // The dialog shows the reward as "+" and the formatted coin amount, plus a message built
        // from the partner's name.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_verify_email_coin, null);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        ImageView title = (ImageView) view.findViewById(R.id.iv_title);
        title.setImageResource(R.drawable.icon_free_coins);
        TextView coin = (TextView) view.findViewById(R.id.tv_coin);
        coin.setText("+" + CoinFormatter.format(bean.getCoin()));

        String text = getString(R.string.parner_code_message, bean.getName());
        content.setText(text);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.Thank_Dialog);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The width is 80% of the screen width, for example 864 px on a 1080 px wide screen, and
        // the height wraps the content.
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth(this) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog cannot be cancelled and the close icon is hidden, so the OK button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the dialog, finishes the activity and records in preferences that this
                // uid has used a partner code.
                dialog.dismiss();
                PartnerCodeActivity.this.finish();
                PrefsUtil.putBoolean(App.getAppContext(), ChooseSdkKeys.partnerCodeUsePrefix + uid, true);
            }
        });

        view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Passes the message to BaseActivity.showTips together with this activity's handler.
     */
    private void showMessage(String message) {
        showTips(message, handler);
    }


    /**
     * Passes every message straight to BaseHandler, which is given this activity.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
